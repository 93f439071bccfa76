package ch.valvanex.kapps.actorfsm;

import ch.valvanex.interpreter.StepperInterface;
import ch.valvanex.kapps.world.World;

/**
 * Runs the state machine of one actor on its world. A composite step is a transition: in the
 * current state the first transition that marks a sensor that is true for the actor fires, its
 * commands run one by one, then its target is the current state. The run ends in the final state.
 */
public class SingleActorFsmInterpreter implements StepperInterface {

	private ActorInterface actor;
	private StateMachine stateMachine;
	private World world;
	private State currentState;
	private Transition currentTransition;
	private int currentCommandIndex = -1;

	public SingleActorFsmInterpreter(ActorInterface actor, StateMachine stateMachine, World world) {
		this.actor = actor;
		this.stateMachine = stateMachine;
		this.world = world;
	}

	public State getCurrentState() {
		return currentState;
	}

	/** Null between transitions. */
	public Transition getCurrentTransition() {
		return currentTransition;
	}

	/** -1 when no command is running. */
	public int getCurrentCommandIndex() {
		return currentCommandIndex;
	}

	public void reset() throws Exception {
		// Checked here so that a missing start state is an error at reset. Otherwise the null
		// state would make isFinished report a finished run.
		if (stateMachine.getStartState() == null) {
			throw new Exception("The program has no start state.");
		}
		currentState = stateMachine.getStartState();
		currentTransition = null;
		currentCommandIndex = -1;
	}

	public boolean isFinished() {
		// A null current state, reached through a transition without a target, also counts as
		// finished.
		return currentState == null || currentState.isFinalState();
	}

	public boolean inCompositeStep() {
		return currentTransition != null;
	}

	public void beginCompositeStep() throws Exception {
		// Transitions are tried in their order and sensors in the state's order. The first pair
		// with input 1 and a true sensor is taken.
		for (Transition transition : currentState.getTransitions()) {
			for (SensorTypeInterface sensor : currentState.getSensors()) {
				if (transition.getSensorInput(sensor) == 1 && actor.isSensorTrue(sensor, world)) {
					currentTransition = transition;
					return;
				}
			}
		}
		// No transition fits. The message lists the sensors that are true, and the list is empty
		// when none is.
		StringBuilder trueSensors = new StringBuilder();
		for (SensorTypeInterface sensor : currentState.getSensors()) {
			if (actor.isSensorTrue(sensor, world)) {
				trueSensors.append(trueSensors.length() > 0 ? ", " : "").append(sensor.getName());
			}
		}
		throw new Exception("State " + currentState.getName() + " has no transition for " + trueSensors + ".");
	}

	public boolean hasNextStep() {
		// True until every command of the transition has run. A transition without commands has no
		// step at all.
		return currentCommandIndex + 1 < currentTransition.getCommands().length;
	}

	public void step() throws Exception {
		// Raised before the call, so the index names the running command even when it throws.
		currentCommandIndex++;
		actor.executeCommand(currentTransition.getCommands()[currentCommandIndex], world);
	}

	public void endCompositeStep() {
		// The target may be null, and then the run counts as finished.
		currentState = currentTransition.getTo();
		currentTransition = null;
		currentCommandIndex = -1;
	}
}
