/*
 * Joins a from state to a to state, maps sensors to the input they ask for and keeps the commands
 * in order. Each change fires through the from state's machine, so from must belong to a machine
 * before any setter or command change is called.
 */
package ch.valvanex.kapps.actorfsm;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A transition from one state to another: the sensor inputs it asks for and the commands it runs.
 * A sensor input is 0 (not used), 1 (true) or 2 (false).
 */
public class Transition {

	private State from, to;
	private Hashtable<SensorTypeInterface, Integer> inputs = new Hashtable<SensorTypeInterface, Integer>();
	private Vector<CommandTypeInterface> commands = new Vector<CommandTypeInterface>();

	public Transition(State from, State to) {
		this.from = from;
		this.to = to;
	}

	public static boolean isLegelSensorValue(int value) {
		return value >= 0 && value <= 2;
	}

	public State getFrom() {
		return from;
	}

	public State getTo() {
		return to;
	}

	public void setTo(State to) {
		this.to = to;
		from.getStateMachine().fire(l -> l.transitionToChanged(this, to));
	}

	public int getSensorInput(SensorTypeInterface sensor) {
		// A sensor never set reads as 0, not used; SingleActorFsmInterpreter fires a transition
		// only for a sensor whose input here is 1.
		Integer value = inputs.get(sensor);
		return value == null ? 0 : value;
	}

	public void setSensorInput(SensorTypeInterface sensor, int value) {
		inputs.put(sensor, value);
		from.getStateMachine().fire(l -> l.transitionInputChanged(this, sensor, value));
	}

	public CommandTypeInterface[] getCommands() {
		return commands.toArray(new CommandTypeInterface[0]);
	}

	public void setCommands(CommandTypeInterface[] commands) {
		// The given array is copied into a new Vector, so later writes to the caller's array do
		// not reach the transition.
		this.commands = new Vector<CommandTypeInterface>(Arrays.asList(commands));
		from.getStateMachine().fire(l -> l.transitionCommandsSet(this));
	}

	public void addCommand(CommandTypeInterface command) {
		commands.add(command);
		// The index is the new command's place at the end: after adding a third command, size is 3
		// and listeners get 2.
		from.getStateMachine().fire(l -> l.transitionCommandAdded(this, commands.size() - 1));
	}

	public void removeCommand(int index) {
		// Vector.remove throws ArrayIndexOutOfBoundsException for an index outside 0 to size minus
		// 1, before any listener is told.
		CommandTypeInterface command = commands.remove(index);
		from.getStateMachine().fire(l -> l.transitionCommandRemoved(this, command, index));
	}
}
