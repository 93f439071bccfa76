/*
 * Moves the single Turing actor over a wrapping grid and lets a state machine read and change the
 * symbol under it. Sensors compare the symbol on the actor's field with their own, and commands
 * either replace that symbol or move the actor one field, all through World's put and remove
 * calls.
 */
package ch.valvanex.kapps.turingkaraide;

import ch.valvanex.kapps.actorfsm.ActorInterface;
import ch.valvanex.kapps.actorfsm.ActorTypeInterface;
import ch.valvanex.kapps.actorfsm.CommandTypeInterface;
import ch.valvanex.kapps.actorfsm.SensorTypeInterface;
import ch.valvanex.kapps.karaide.Kara;
import ch.valvanex.kapps.world.World;
import ch.valvanex.kapps.world.WorldField;
import ch.valvanex.kapps.world.WorldObjectInterface;

/**
 * The actor of the Turing worlds, known by its name. It reads the symbol of its field, writes or
 * erases it, and moves one field; a move past the edge comes in on the other side.
 */
public class TuringKara extends Kara implements ActorInterface {

	public static final String NAME = "Turing";
	/**
	 * Equals the type World's fields treat as an actor, so the actor takes the actor place of a
	 * field, beside any symbol.
	 */
	public static final int TYPE = 8;

	public TuringKara() {
		super(NAME);
	}

	public int getType() {
		return TYPE;
	}

	public String getIdentity() {
		return getName();
	}

	public ActorTypeInterface getActorType() {
		return TuringKaraActorType.getInstance();
	}

	/** The symbol under the actor, "" for none. */
	private String symbolUnder(World world) {
		for (WorldObjectInterface object : world.findObject(this).getStack()) {
			if (object instanceof TuringObject) {
				return ((TuringObject) object).getLetter();
			}
		}
		return "";
	}

	public boolean isSensorTrue(SensorTypeInterface sensor, World world) {
		// A sensor with symbol "" is true on a field without symbol, because symbolUnder returns
		// "" there.
		return symbolUnder(world).equals(sensor.getAttribute("paramString"));
	}

	public void executeCommand(CommandTypeInterface command, World world) throws Exception {
		WorldField field = world.findObject(this);
		int x = field.getX(), y = field.getY();
		String name = command.getName();
		// Writing and erasing both remove the old symbol first; erase stops there, while a write
		// then puts the symbol after the prefix, so "write 1" puts 1.
		if (name.startsWith(TuringKaraActorType.WRITE) || name.equals(TuringKaraActorType.ERASE)) {
			String old = symbolUnder(world);
			if (!old.isEmpty()) {
				world.removeObjectAt(TuringObject.getInstance(old), x, y);
			}
			if (!name.equals(TuringKaraActorType.ERASE)) {
				world.putObjectAt(TuringObject.getInstance(name.substring(TuringKaraActorType.WRITE.length())), x, y);
			}
			return;
		}
		// Left and right change x, up and down change y; any other name leaves both at 0 and is
		// rejected.
		int dx = name.equals(TuringKaraActorType.LEFT) ? -1 : name.equals(TuringKaraActorType.RIGHT) ? 1 : 0;
		int dy = name.equals(TuringKaraActorType.UP) ? -1 : name.equals(TuringKaraActorType.DOWN) ? 1 : 0;
		if (dx == 0 && dy == 0) {
			throw new Exception("Unknown command " + name);
		}
		world.removeObjectAt(this, x, y);
		// floorMod wraps in both directions: moving left from x 0 in a world 10 wide lands on x 9,
		// and moving right from x 9 lands on x 0.
		world.putObjectAt(this, Math.floorMod(x + dx, world.getSizeX()), Math.floorMod(y + dy, world.getSizeY()));
	}
}
