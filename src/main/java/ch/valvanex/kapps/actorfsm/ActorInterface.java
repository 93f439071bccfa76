package ch.valvanex.kapps.actorfsm;

import ch.valvanex.kapps.world.World;

/**
 * An actor whose state machine runs on a world.
 */
public interface ActorInterface {

	String getName();

	ActorTypeInterface getActorType();

	/** Whether the sensor is true for the actor's field in the world. */
	boolean isSensorTrue(SensorTypeInterface sensor, World world);

	/**
	 * An exception here passes through SingleActorFsmInterpreter.step to its caller.
	 */
	void executeCommand(CommandTypeInterface command, World world) throws Exception;
}
