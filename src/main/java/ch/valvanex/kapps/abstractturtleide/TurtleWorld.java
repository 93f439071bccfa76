package ch.valvanex.kapps.abstractturtleide;

import java.awt.geom.Line2D;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The turtles and the lines they have drawn. The origin is the middle of the world, y grows
 * downwards.
 */
public class TurtleWorld {

    /**
     * Copy-on-write lists let a view iterate the turtles and lines while the script thread adds to
     * them.
     */
    private List<Turtle> turtles = new CopyOnWriteArrayList<Turtle>();
    private List<Line2D> lines = new CopyOnWriteArrayList<Line2D>();

    /** Removes the lines. */
    public void clear() {
        // The turtles stay, with their positions, headings and pens.
        lines.clear();
    }

    public List<Turtle> getTurtles() {
        return turtles;
    }

    public List<Line2D> getLines() {
        return lines;
    }

    public Turtle addTurtle() {
        Turtle turtle = new Turtle(this);
        turtles.add(turtle);
        return turtle;
    }
}
