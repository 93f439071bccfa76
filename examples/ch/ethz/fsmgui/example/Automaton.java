/*
 * Keeps a finite automaton as a set of states, each holding its own transition table, and reports
 * each change to registered listeners as an FSMEvent. Edits made through the automaton and edits
 * made through a state both go through the automaton's fire method. The start state is held only
 * by the automaton, and a state compares itself with it. States are inner instances created with
 * automaton.new AutomatonState, which ties them to this automaton's listeners and start state.
 */
package ch.ethz.fsmgui.example;

import ch.ethz.fsmgui.FSMEvent;
import ch.ethz.fsmgui.FSMModelListener;
import ch.ethz.fsmgui.model.Alphabet;
import ch.ethz.fsmgui.model.Character01Alphabet;
import ch.ethz.fsmgui.model.FSMModelInterface;
import ch.ethz.fsmgui.model.FSMStateInterface;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

/**
 * A small automaton over 0, 1 and epsilon, as a caller of the library hands it to an FSMView.
 */
public class Automaton implements FSMModelInterface {

	private Vector<FSMModelListener> listeners = new Vector<FSMModelListener>();
	private Set<AutomatonState> states = new LinkedHashSet<AutomatonState>();
	private AutomatonState startState;
	private String name;
	private Alphabet alphabet = new Character01Alphabet(true);

	public Automaton(String name) {
		this.name = name;
	}

	void fire(FSMEvent event) {
		// Iterates over a copy, so a listener may add or remove listeners inside notify without
		// disturbing the loop.
		for (FSMModelListener l : new Vector<FSMModelListener>(listeners)) {
			l.notify(event);
		}
	}

	public void addFSMModelListener(FSMModelListener listener) {
		listeners.add(listener);
	}

	public void removeFSMModelListener(FSMModelListener listener) {
		listeners.remove(listener);
	}

	public Set getAllStates() {
		return new LinkedHashSet<AutomatonState>(states);
	}

	public FSMStateInterface getStartState() {
		return startState;
	}

	public void setStartState(FSMStateInterface state) {
		// The cast rejects states of any other implementation, while null passes and clears the
		// start state; the event fires even when nothing changes.
		startState = (AutomatonState) state;
		fire(FSMEvent.createSetStartStateEvent(state));
	}

	public void addState(FSMStateInterface state) {
		// Set.add reports whether the state was new, so adding the same state twice fires one
		// event.
		if (states.add((AutomatonState) state)) fire(FSMEvent.createAddStateEvent(state));
	}

	public void removeState(FSMStateInterface state) {
		AutomatonState removed = (AutomatonState) state;
		// First cuts each transition leading into the removed state, its own loops included, then
		// its outgoing ones, each with its own delete event, so listeners lose all edges before
		// the state goes.
		for (AutomatonState s : states) {
			// The inputs are copied to an array because removeTransition deletes a key whose set
			// empties, which would break an iterator over the live key set.
			for (Object input : s.transitions.keySet().toArray()) {
				s.removeTransition(input, removed);
			}
		}
		for (Object input : removed.transitions.keySet().toArray()) {
			// getNextStateSet returns a copy, so removing from the live set inside this loop is
			// allowed.
			for (Object to : removed.getNextStateSet(input)) {
				removed.removeTransition(input, (FSMStateInterface) to);
			}
		}
		states.remove(state);
		if (startState == state) startState = null;
		fire(FSMEvent.createDeleteStateEvent(state));
	}

	public void clear() {
		for (AutomatonState s : states) {
			// Transitions are dropped without events of their own; listeners get only the single
			// clear event.
			s.transitions.clear();
		}
		states.clear();
		startState = null;
		fire(FSMEvent.createClearAllEvent());
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		fire(FSMEvent.createSetFSMNameEvent(name));
	}

	public Alphabet getAlphabet() {
		return alphabet;
	}

	/** A state of the automaton; its transitions are a set of next states per input. */
	public class AutomatonState implements FSMStateInterface {

		private Object label;
		private boolean accepting;
		private double x = Double.NaN, y = Double.NaN;
		/**
		 * Maps each input to its set of next states; a key never holds an empty set, because
		 * removeTransition drops the key with its last target.
		 */
		Hashtable<Object, Set<FSMStateInterface>> transitions = new Hashtable<Object, Set<FSMStateInterface>>();

		public AutomatonState(Object label, double x, double y) {
			this.label = label;
			this.x = x;
			this.y = y;
		}

		public Object getLabel() {
			return label;
		}

		public void setLabel(Object label) {
			this.label = label;
			fire(FSMEvent.createSetStateLabelEvent(this, label));
		}

		public boolean isAccepting() {
			return accepting;
		}

		public void setAccepting(boolean accepting) {
			this.accepting = accepting;
			fire(FSMEvent.createSetAcceptingEvent(this, accepting));
		}

		public boolean isStartState() {
			return startState == this;
		}

		public double getX() {
			return x;
		}

		public double getY() {
			return y;
		}

		public void setPosition(double x, double y) {
			this.x = x;
			this.y = y;
			fire(FSMEvent.createSetPositionEvent(this));
		}

		public Set getInputs() {
			// Null rather than an empty set when there are no transitions; otherwise a copy, so
			// callers cannot change the table.
			return transitions.isEmpty() ? null : new HashSet<Object>(transitions.keySet());
		}

		public Set getNextStateSet(Object input) {
			Set<FSMStateInterface> next = transitions.get(input);
			return next == null ? new HashSet<FSMStateInterface>() : new HashSet<FSMStateInterface>(next);
		}

		public void addTransition(Object input, FSMStateInterface toState) {
			Set<FSMStateInterface> next = transitions.get(input);
			// Creates the set for a new input on first use; adding ('0', even) twice leaves one
			// entry and fires one event.
			if (next == null) transitions.put(input, next = new HashSet<FSMStateInterface>());
			if (next.add(toState)) fire(FSMEvent.createAddTransitionEvent(this, toState, input));
		}

		public void removeTransition(Object input, FSMStateInterface toState) {
			Set<FSMStateInterface> next = transitions.get(input);
			if (next != null && next.remove(toState)) {
				// Removing the emptied key keeps getInputs returning null once a state's last
				// transition is gone.
				if (next.isEmpty()) transitions.remove(input);
				fire(FSMEvent.createDeleteTransitionEvent(this, toState, input));
			}
		}

		public String toString() {
			return label.toString();
		}
	}
}
