package ch.valvanex.kapps.karaide;

import ch.valvanex.kapps.world.WorldObjectInterface;

import java.util.Hashtable;

/**
 * An actor of a world, looking in one direction. The first actor made of each name is kept as
 * the prototype of that name; the actors of a loaded world are clones of it.
 */
public abstract class Kara implements WorldObjectInterface, Cloneable {

    private static Hashtable<String, Kara> karas = new Hashtable<String, Kara>();

    private String name;
    private int direction;

    protected Kara(String name) {
        this.name = name;
        // Only the first actor of a name is registered; later ones of that name never replace it.
        karas.putIfAbsent(name, this);
    }

    /** The registered prototype of that name, or null. */
    public static Kara getKara(String name) {
        return karas.get(name);
    }

    public String getName() {
        return name;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public Object clone() {
        try {
            // A shallow copy with the same name and direction. No constructor runs, so a clone is
            // never registered as a prototype.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }
}
