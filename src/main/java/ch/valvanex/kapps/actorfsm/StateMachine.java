package ch.valvanex.kapps.actorfsm;

import java.util.Vector;
import java.util.function.Consumer;

/**
 * The program of an actor: its states, one of them the start state. Each change is told to the
 * listeners after it is made.
 */
public class StateMachine {

	private Vector<State> states = new Vector<State>();
	private State startState;
	private Vector<ActorFsmListener> listeners = new Vector<ActorFsmListener>();

	public void addActorFsmListener(ActorFsmListener listener) {
		listeners.add(listener);
	}

	public void removeActorFsmListener(ActorFsmListener listener) {
		listeners.remove(listener);
	}

	void fire(Consumer<ActorFsmListener> event) {
		// A copy is iterated, so a listener may add or remove listeners while it is being told.
		for (ActorFsmListener listener : new Vector<ActorFsmListener>(listeners)) {
			event.accept(listener);
		}
	}

	public void addState(State state) {
		states.add(state);
		fire(l -> l.stateAdded(state));
	}

	/** Removes the state with the transitions that lead to it. */
	public void removeState(State state) {
		// getStates and getTransitions return copies, so transitions can be removed during the
		// loop.
		for (State other : getStates()) {
			for (Transition t : other.getTransitions()) {
				// The removed state keeps its own transitions, including those that lead back to
				// it.
				if (t.getTo() == state && other != state) {
					other.removeTransition(t);
				}
			}
		}
		states.remove(state);
		if (startState == state) {
			startState = null;
		}
		fire(l -> l.stateRemoved(state, startState));
	}

	/** Removes every state but the stop state, which stays as in a new machine. */
	public void clear() {
		// Iterates a copy, since removeState changes the list of states.
		for (State state : getStates()) {
			if (!state.isFinalState()) {
				removeState(state);
			}
		}
	}

	public State[] getStates() {
		return states.toArray(new State[0]);
	}

	public State getState(String name) {
		for (State state : states) {
			// The first state of that name is returned. Names are not checked for uniqueness here.
			if (state.getName().equals(name)) {
				return state;
			}
		}
		return null;
	}

	public State getStartState() {
		return startState;
	}

	public void setStartState(State state) {
		State old = startState;
		startState = state;
		if (state == null) {
			fire(l -> l.setStartStateNull(this));
		} else {
			fire(l -> l.setStartState(old));
		}
	}
}
