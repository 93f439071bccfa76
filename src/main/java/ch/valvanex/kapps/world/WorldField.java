package ch.valvanex.kapps.world;

/**
 * A field of a world. Its stack has one place for a symbol and one for an actor; an empty place is
 * null.
 */
public class WorldField {

    static final int SYMBOL = 0, ACTOR = 1;

    private int x, y;
    /**
     * Package-private so World writes the places directly. getStack hands out this very array.
     */
    WorldObjectInterface[] stack = new WorldObjectInterface[2];

    WorldField(int x, int y) {
        this.x = x;
        this.y = y;
    }

    static int place(WorldObjectInterface object) {
        // Type 8 is an actor; every other type takes the symbol place.
        return object.getType() == 8 ? ACTOR : SYMBOL;
    }

    public WorldObjectInterface[] getStack() {
        return stack;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
