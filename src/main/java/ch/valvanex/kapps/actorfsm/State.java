/*
 * Holds a state's name, description, sensors and flags, and its outgoing transitions in the order
 * they were added. Every setter and every transition change first stores the new value, then calls
 * machine.fire, so a listener always sees the state as already changed. The transition list is
 * only handed out as a copied array.
 */
package ch.valvanex.kapps.actorfsm;

import java.util.Vector;

/**
 * A state of a state machine with the sensors it asks and its outgoing transitions.
 */
public class State {

	/**
	 * Every change is reported through this machine, so a setter or transition change on a state
	 * with a null machine throws NullPointerException.
	 */
	private StateMachine machine;
	private String name;
	private String description;
	private SensorTypeInterface[] sensors;
	private boolean finalState, barrierState, criticalSectionState;
	private Vector<Transition> transitions = new Vector<Transition>();

	public State(StateMachine machine, String name) {
		// Starts with an empty description and an empty sensor array rather than null, so
		// getSensors can be looped over at once.
		this(machine, name, "", new SensorTypeInterface[0]);
	}

	public State(StateMachine machine, String name, String description, SensorTypeInterface[] sensors) {
		this.machine = machine;
		this.name = name;
		this.description = description;
		this.sensors = sensors;
	}

	public StateMachine getStateMachine() {
		return machine;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		machine.fire(l -> l.setName(this, name));
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
		machine.fire(l -> l.setDescription(this));
	}

	public boolean isFinalState() {
		return finalState;
	}

	public void setFinalState(boolean finalState) {
		this.finalState = finalState;
		machine.fire(l -> l.setFinalState(this));
	}

	public boolean isBarrierState() {
		return barrierState;
	}

	public void setBarrierState(boolean barrierState) {
		this.barrierState = barrierState;
		machine.fire(l -> l.setBarrierState());
	}

	public boolean isCriticalSectionState() {
		return criticalSectionState;
	}

	public void setCriticalSectionState(boolean criticalSectionState) {
		this.criticalSectionState = criticalSectionState;
		machine.fire(l -> l.setCriticalSectionState());
	}

	public SensorTypeInterface[] getSensors() {
		return sensors;
	}

	public void setSensors(SensorTypeInterface[] sensors) {
		this.sensors = sensors;
		machine.fire(l -> l.setSensors(this));
	}

	/** The number of transitions. */
	public int size() {
		return transitions.size();
	}

	public Transition[] getTransitions() {
		// A new array on each call, so callers such as StateMachine.removeState can remove
		// transitions while looping over it.
		return transitions.toArray(new Transition[0]);
	}

	public void addTransition(Transition transition) {
		transitions.add(transition);
		machine.fire(l -> l.transitionAdded(transition));
	}

	public void removeTransition(Transition transition) {
		// The index is taken before the removal so listeners learn where the transition stood; a
		// transition not in the list gives -1, and the listeners are told anyway.
		int index = transitions.indexOf(transition);
		transitions.remove(transition);
		machine.fire(l -> l.transitionRemoved(transition, index));
	}

	public String toString() {
		return name;
	}
}
