package ch.valvanex.kapps.abstractturtleide;

import java.awt.geom.Line2D;

/**
 * A turtle of a turtle world. It starts in the origin looking up, with its pen down; its heading
 * grows clockwise in degrees.
 */
public class Turtle {

    private TurtleWorld world;
    private double x, y, heading;
    private boolean penDown = true;

    Turtle(TurtleWorld world) {
        this.world = world;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getHeading() {
        return heading;
    }

    /** Moves forward, or back for a negative distance, and leaves a line with the pen down. */
    public void move(double distance) {
        // Heading 0 points up and y grows downwards. Moving 10 at heading 90 adds 10 to x and
        // leaves y as it was.
        double newX = x + distance * Math.sin(Math.toRadians(heading));
        double newY = y - distance * Math.cos(Math.toRadians(heading));
        if (penDown) {
            world.getLines().add(new Line2D.Double(x, y, newX, newY));
        }
        x = newX;
        y = newY;
    }

    public void turn(double degrees) {
        // Java's % keeps the sign, so turning -90 from 0 gives -90, not 270. The heading stays
        // between -360 and 360, both exclusive.
        heading = (heading + degrees) % 360;
    }

    public void setPenDown(boolean penDown) {
        this.penDown = penDown;
    }
}
