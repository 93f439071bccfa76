package ch.valvanex.kapps.actorfsm.editor.fsmdiagrameditor;

import ch.ethz.fsmgui.FSMEvent;
import ch.ethz.fsmgui.model.FSMStateInterface;
import ch.valvanex.kapps.actorfsm.State;
import ch.valvanex.kapps.actorfsm.Transition;
import ch.valvanex.kapps.actorfsm.editor.UpdateState;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

/**
 * A state of the machine in the diagram. Each of its transitions is an input of its own, a
 * Character that the transition keeps even while it is removed, so that undo can bring the same
 * transition back.
 */
public class FsmGuiState implements FSMStateInterface {

	protected FsmGuiStateMachine machine;
	protected State state;
	protected UpdateState updateState;
	/**
	 * NaN until a position is set.
	 */
	protected double x = Double.NaN, y = Double.NaN;
	protected Hashtable<Transition, Character> inputs = new Hashtable<Transition, Character>();

	public FsmGuiState(FsmGuiStateMachine machine, State state, UpdateState updateState) {
		this.machine = machine;
		this.state = state;
		this.updateState = updateState;
		// Each existing transition gets its input now, in the state's order: the first gets '1',
		// the second '2'.
		for (Transition transition : state.getTransitions()) {
			getInput(transition);
		}
	}

	public State getState() {
		return state;
	}

	/** The input of the transition; a new transition gets the first free one. */
	public Character getInput(Transition transition) {
		Character input = inputs.get(transition);
		if (input == null) {
			inputs.put(transition, input = nextFreeInput());
		}
		return input;
	}

	/** 1 to 9, then a to z, then further letters. */
	public Character nextFreeInput() {
		for (int n = 1;; n++) {
			// Base-36 digits give '1' to '9' and 'a' to 'z' for n up to 35. For example, n = 10
			// gives 'a', 35 gives 'z' and 36 gives 'A'.
			Character input = n < 36 ? Character.forDigit(n, 36) : (char) ('A' + n - 36);
			// Inputs of removed transitions stay in the table, so they are never handed out again.
			if (!inputs.containsValue(input)) {
				return input;
			}
		}
	}

	protected Transition getTransition(Object input) {
		// Each input value belongs to one transition, so the first match is the only one.
		for (Transition transition : inputs.keySet()) {
			if (inputs.get(transition).equals(input)) {
				return transition;
			}
		}
		return null;
	}

	protected boolean isCurrent(Transition transition) {
		for (Transition t : state.getTransitions()) {
			// Compared by identity, since a removed transition can be added back as the same
			// object.
			if (t == transition) {
				return true;
			}
		}
		return false;
	}

	public Object getLabel() {
		return state.getName();
	}

	public void setLabel(Object label) {
		state.setName(label.toString());
	}

	public boolean isAccepting() {
		return state.isFinalState();
	}

	public void setAccepting(boolean accepting) {
		state.setFinalState(accepting);
	}

	public boolean isStartState() {
		return machine.getStateMachine().getStartState() == state;
	}

	public boolean isBarrierState() {
		return state.isBarrierState();
	}

	public boolean isCriticalSectionState() {
		return state.isCriticalSectionState();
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
		machine.fire(FSMEvent.createSetPositionEvent(this));
		// Moving a state counts as a change of the file.
		machine.setModified();
	}

	public Set getInputs() {
		Set<Character> current = new HashSet<Character>();
		for (Transition transition : state.getTransitions()) {
			current.add(getInput(transition));
		}
		// null, not an empty set, when the state has no transitions.
		return current.isEmpty() ? null : current;
	}

	public Set getNextStateSet(Object input) {
		Set<FSMStateInterface> next = new HashSet<FSMStateInterface>();
		Transition transition = getTransition(input);
		// A removed transition still has its input in the table but leads nowhere.
		if (transition != null && isCurrent(transition)) {
			next.add(machine.getGuiState(transition.getTo()));
		}
		return next;
	}

	/**
	 * Adds the transition of that input: the one that had it before, now leading to toState, or a
	 * new one without sensor inputs and commands.
	 */
	public void addTransition(Object input, FSMStateInterface toState) {
		State to = ((FsmGuiState) toState).getState();
		Transition transition = getTransition(input);
		if (transition == null) {
			transition = new Transition(state, to);
			inputs.put(transition, (Character) input);
			state.addTransition(transition);
		} else if (!isCurrent(transition)) {
			// setTo is called only when the target differs, so listeners hear of no change that
			// did not happen.
			if (transition.getTo() != to) {
				transition.setTo(to);
			}
			// The transition is added again at the end of the state's list, not at its old index.
			state.addTransition(transition);
		} else {
			// already there: show it again, the diagram merges it
			machine.fire(FSMEvent.createAddTransitionEvent(this, toState, input));
		}
	}

	public void removeTransition(Object input, FSMStateInterface toState) {
		Transition transition = getTransition(input);
		// A transition is removed only when its input and its target both fit.
		if (transition != null && isCurrent(transition) && transition.getTo() == ((FsmGuiState) toState).getState()) {
			state.removeTransition(transition);
		}
	}

	public String toString() {
		return state.getName();
	}
}
