/*
 * Holds the one shared actor type of the Turing worlds: its list of sensors and its fixed
 * commands. The first getInstance builds four built-in sensors, for 0, 1, # and an empty field,
 * and registers the type as the factory for the sensors a program file defines. A loaded program
 * can clear the list and refill it from built-in sensors by identifier and from sensors made by
 * createSensor.
 */
package ch.valvanex.kapps.turingkaraide;

import ch.valvanex.kapps.actorfsm.ActorTypeInterface;
import ch.valvanex.kapps.actorfsm.CommandTypeInterface;
import ch.valvanex.kapps.actorfsm.SensorFactoryInterface;
import ch.valvanex.kapps.actorfsm.SensorTypeInterface;
import ch.valvanex.kapps.karaide.CommandType;
import ch.valvanex.kapps.karaide.KaraActorKonfig;

import java.util.Vector;

/**
 * The actor type of the Turing worlds: one built-in sensor per symbol and one for a field without
 * symbol; the commands write a symbol, erase it, or move one field. It also makes the sensors a
 * program file defines for a symbol under another name.
 */
public class TuringKaraActorType implements ActorTypeInterface, SensorFactoryInterface {

	/**
	 * TuringKara matches command names against these; WRITE ends in a space, so "write " plus a
	 * symbol is a full command name.
	 */
	public static final String WRITE = "write ", ERASE = "erase", UP = "up", DOWN = "down",
			LEFT = "left", RIGHT = "right";
	private static final String[] SYMBOLS = {"0", "1", "#", ""};
	private static TuringKaraActorType instance;

	private TuringSensor[] systemSensors = new TuringSensor[SYMBOLS.length];
	private Vector<SensorTypeInterface> sensors = new Vector<SensorTypeInterface>();
	private CommandTypeInterface[] commands = {
		new CommandType(WRITE + "0"), new CommandType(WRITE + "1"), new CommandType(WRITE + "#"),
		new CommandType(ERASE), new CommandType(UP), new CommandType(DOWN),
		new CommandType(LEFT), new CommandType(RIGHT)
	};

	private TuringKaraActorType() {
		for (int i = 0; i < SYMBOLS.length; i++) {
			String name = SYMBOLS[i].isEmpty() ? "no symbol" : SYMBOLS[i];
			// The identifiers are "symbol0", "symbol1", "symbol#" and "empty"; addSystemSensor
			// finds the sensors by these.
			systemSensors[i] = new TuringSensor(SYMBOLS[i].isEmpty() ? "empty" : "symbol" + name, name,
					"True when the field holds " + (SYMBOLS[i].isEmpty() ? "no symbol." : "the symbol " + name + "."), SYMBOLS[i]);
			sensors.add(systemSensors[i]);
		}
		// Runs inside getInstance, so the factory is registered the first time the type is asked
		// for.
		KaraActorKonfig.setSensorFactory(this);
	}

	public static synchronized TuringKaraActorType getInstance() {
		if (instance == null) {
			instance = new TuringKaraActorType();
		}
		return instance;
	}

	public SensorTypeInterface[] getSensors() {
		return sensors.toArray(new SensorTypeInterface[0]);
	}

	public CommandTypeInterface[] getCommands() {
		return commands;
	}

	public void removeAllSensors() {
		// This also removes the built-in sensors; addSystemSensor puts them back one at a time.
		sensors.clear();
	}

	public boolean addSystemSensor(String identifier) {
		for (TuringSensor sensor : systemSensors) {
			if (sensor.getIdentifier().equals(identifier)) {
				sensors.add(sensor);
				return true;
			}
		}
		return false;
	}

	public void addSensorTypeInterface(SensorTypeInterface sensor) {
		sensors.add(sensor);
	}

	public boolean areParametersValid(String identifier, String name, String description, String paramString) {
		// Accepts "", 0, 1 or #; null and any other text are refused.
		return paramString != null && (paramString.isEmpty() || TuringObject.isValidSymbol(paramString));
	}

	public SensorTypeInterface createSensor(String identifier, String name, String description, String paramString) {
		return new TuringSensor(identifier, name, description, paramString);
	}
}
