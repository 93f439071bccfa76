package ch.valvanex.kapps.actorfsm;

/**
 * A command of an actor type, known by its name.
 */
public interface CommandTypeInterface {

	String getName();
}
