package ch.ethz.fsmgui;

import ch.ethz.fsmgui.model.FSMStateInterface;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * A change of an FSM model. A model sends it to its listeners after the change; an EditorAction
 * applies it to a model to undo or redo an edit. The ids are those FSMView.notify reads.
 */
public class FSMEvent {

	/**
	 * Matched by FSMView.notify and EditorAction, so changing a value breaks both.
	 */
	public static final int STATE_ADDED = 1, STATE_DELETED = 2, ACCEPTING_CHANGED = 3,
			START_STATE_CHANGED = 4, LABEL_CHANGED = 5, POSITION_CHANGED = 6,
			TRANSITION_ADDED = 7, TRANSITION_DELETED = 8, CLEARED = 9, NAME_CHANGED = 10,
			MODEL_RESET = 11, REPAINT = 12, MARKS_SET = 13, MARKS_REMOVED = 14;

	private int id;
	private FSMStateInterface state, fromState, toState;
	private Object input;
	private Hashtable marks;
	/**
	 * A Boolean for ACCEPTING_CHANGED, the label for LABEL_CHANGED, the String for NAME_CHANGED;
	 * otherwise null.
	 */
	Object value;
	/** for a reset: the states, the start state and the transitions as from, to, input */
	Vector<FSMStateInterface> states;
	FSMStateInterface startState;
	Vector<Object> transitions;

	private FSMEvent(int id, FSMStateInterface state) {
		this.id = id;
		this.state = state;
	}

	public static FSMEvent createAddStateEvent(FSMStateInterface state) {
		return new FSMEvent(STATE_ADDED, state);
	}

	public static FSMEvent createDeleteStateEvent(FSMStateInterface state) {
		return new FSMEvent(STATE_DELETED, state);
	}

	public static FSMEvent createSetAcceptingEvent(FSMStateInterface state, boolean accepting) {
		FSMEvent e = new FSMEvent(ACCEPTING_CHANGED, state);
		e.value = Boolean.valueOf(accepting);
		return e;
	}

	public static FSMEvent createSetStartStateEvent(FSMStateInterface state) {
		return new FSMEvent(START_STATE_CHANGED, state);
	}

	public static FSMEvent createSetStateLabelEvent(FSMStateInterface state, Object label) {
		FSMEvent e = new FSMEvent(LABEL_CHANGED, state);
		e.value = label;
		return e;
	}

	public static FSMEvent createSetPositionEvent(FSMStateInterface state) {
		return new FSMEvent(POSITION_CHANGED, state);
	}

	public static FSMEvent createAddTransitionEvent(FSMStateInterface from, FSMStateInterface to, Object input) {
		// Transition events have no single state: getState is null, and from, to and input are
		// used.
		FSMEvent e = new FSMEvent(TRANSITION_ADDED, null);
		e.fromState = from;
		e.toState = to;
		e.input = input;
		return e;
	}

	public static FSMEvent createDeleteTransitionEvent(FSMStateInterface from, FSMStateInterface to, Object input) {
		// The same fields as the add event; only the id differs.
		FSMEvent e = createAddTransitionEvent(from, to, input);
		e.id = TRANSITION_DELETED;
		return e;
	}

	public static FSMEvent createSetFSMNameEvent(String name) {
		FSMEvent e = new FSMEvent(NAME_CHANGED, null);
		e.value = name;
		return e;
	}

	public static FSMEvent createClearAllEvent() {
		return new FSMEvent(CLEARED, null);
	}

	/**
	 * Records the given states with their transitions and the start state among them, so that
	 * the model can be rebuilt after it has been cleared.
	 */
	public static FSMEvent createResetModelEvent(Set allStates) {
		// This is what lets a clear be undone. The states themselves are kept, not copies.
		FSMEvent e = new FSMEvent(MODEL_RESET, null);
		e.states = new Vector<FSMStateInterface>();
		e.transitions = new Vector<Object>();
		// Raw types, because the model interface hands out a raw Set.
		for (Iterator i = allStates.iterator(); i.hasNext();) {
			FSMStateInterface s = (FSMStateInterface) i.next();
			e.states.add(s);
			// If several states report being the start state, the last one wins; if none does, it
			// stays null.
			if (s.isStartState()) e.startState = s;
			Set inputs = s.getInputs();
			// null from getInputs means the state has no outgoing transitions.
			if (inputs == null) continue;
			for (Iterator j = inputs.iterator(); j.hasNext();) {
				Object in = j.next();
				for (Iterator k = s.getNextStateSet(in).iterator(); k.hasNext();) {
					// Three entries per transition. Example: even to odd on '1' adds [even, odd,
					// '1'].
					e.transitions.add(s);
					e.transitions.add(k.next());
					e.transitions.add(in);
				}
			}
		}
		return e;
	}

	public static FSMEvent createMarkEvent(Hashtable marks) {
		FSMEvent e = new FSMEvent(MARKS_SET, null);
		e.marks = marks;
		return e;
	}

	public int getId() {
		return id;
	}

	public FSMStateInterface getState() {
		return state;
	}

	public FSMStateInterface getFromState() {
		return fromState;
	}

	public FSMStateInterface getToState() {
		return toState;
	}

	public Object getInput() {
		return input;
	}

	public Hashtable getMarks() {
		return marks;
	}
}
