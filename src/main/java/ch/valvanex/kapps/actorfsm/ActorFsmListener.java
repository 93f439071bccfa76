/*
 * Callbacks that State, Transition and StateMachine deliver through StateMachine.fire after a
 * change has been made, so a listener reads the new values from the objects it gets. For removals
 * and replacements the old value or old position is passed along as well.
 */
package ch.valvanex.kapps.actorfsm;

/**
 * Is told by a state machine of each change of it, its states and their transitions.
 */
public interface ActorFsmListener {

	/**
	 * Gets the start state that was replaced; the new one is read from the machine.
	 */
	void setStartState(State oldStartState);

	void setStartStateNull(StateMachine fsm);

	void setBarrierState();

	void setCriticalSectionState();

	void concurrencyStatusChanged();

	void setFinalState(State state);

	void setDescription(State state);

	void setName(State state, String newName);

	void setSensors(State state);

	void stateMachineClear(StateMachine fsm);

	void stateAdded(State state);

	/**
	 * newStartState is the machine's start state after the removal, null when the removed state
	 * was the start state.
	 */
	void stateRemoved(State state, State newStartState);

	void transitionAdded(Transition trans);

	void transitionRemoved(Transition trans, int id);

	void transitionInputChanged(Transition trans, SensorTypeInterface input, int index);

	void transitionToChanged(Transition trans, State newToState);

	void transitionCommandAdded(Transition trans, int id);

	void transitionCommandRemoved(Transition trans, CommandTypeInterface tc, int index);

	void transitionCommandsSet(Transition trans);
}
