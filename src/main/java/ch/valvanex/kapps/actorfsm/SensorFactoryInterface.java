package ch.valvanex.kapps.actorfsm;

/**
 * Makes the sensors that a program file defines beside the built-in ones.
 */
public interface SensorFactoryInterface {

	boolean areParametersValid(String identifier, String name, String description, String paramString);

	SensorTypeInterface createSensor(String identifier, String name, String description, String paramString);
}
