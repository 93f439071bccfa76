package ch.valvanex.kapps.actorfsm;

/**
 * The sensors and commands of a kind of actor.
 */
public interface ActorTypeInterface {

	/**
	 * New states made in the diagram get this array as their sensors.
	 */
	SensorTypeInterface[] getSensors();

	CommandTypeInterface[] getCommands();

	void removeAllSensors();

	/** Adds the built-in sensor of that identifier; false when there is none. */
	boolean addSystemSensor(String identifier);

	void addSensorTypeInterface(SensorTypeInterface sensor);
}
