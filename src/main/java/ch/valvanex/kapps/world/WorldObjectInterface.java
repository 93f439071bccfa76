package ch.valvanex.kapps.world;

/**
 * An object that lies on a field of a world.
 */
public interface WorldObjectInterface {

    /** The kind of the object; 8 is an actor. */
    int getType();
}
