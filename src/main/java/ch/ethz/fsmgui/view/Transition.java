/*
 * Models one arrow of a state diagram: it holds its label, highlight, selection and mark state,
 * and the end-point and control coordinates that getCurve turns into a Java2D shape. The public
 * constructor picks the shape kind from the two states: a self-loop is a cubic curve, a pair that
 * already has a reverse transition is a quadratic curve, and anything else is a line. getCurve
 * builds a new shape from the coordinate fields on every call, so those fields must be set before
 * drawing.
 */
package ch.ethz.fsmgui.view;

import java.awt.Shape;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.QuadCurve2D;

public class Transition {

    /**
     * Shape kinds; type holds one of these and getCurve compares against them.
     */
    public static int LINE = 1;
    public static int QUAD = 2;
    public static int CUBIC = 3;
    int type;
    boolean HIGHLIGHTED = false, SELECTED = false;
    public Object mark = ComponentRenderer.MARK_NOT_MARKED;
    public TransitionLabel label;
    public State from, to;
    double fromX, fromY, toX, toY;
    double ctrlFromX, ctrlFromY, ctrlToX, ctrlToY;
    double angle;
    double angleHead;

    GeneralPath headGP = new GeneralPath(GeneralPath.WIND_NON_ZERO, 4);
    GeneralPath sensHeadGP = new GeneralPath(GeneralPath.WIND_NON_ZERO, 4);

    /**
     * Builds a transition that has no target state yet and is always a line, with its loose end at
     * the source's centre; setTo moves that end and setToState attaches a target later.
     */
    Transition(State from, Object input) {
        this.label = new TransitionLabel(this, input);
        this.from = from;
        this.toX = from.getCenterX();
        this.toY = from.getCenterY();

        this.type = LINE;
    }

    public Transition(State from, State to, Object input) {
        this.label = new TransitionLabel(this, input);
        this.from = from;
        this.to = to;
        if (from == to) {
            this.type = CUBIC;
        } else if (to.hasTransitionTo(from)) {
            this.type = QUAD;
        } else {
            this.type = LINE;
        }
    }

    public void setHighlighted(boolean b) {
        HIGHLIGHTED = b;
    }

    public boolean isHighlighted() {
        return HIGHLIGHTED;
    }

    public void setSelected(boolean b) {
        SELECTED = b;
    }

    public boolean isSelected() {
        return SELECTED;
    }

    public void setMark(Object m) {
        this.mark = m;
    }

    public Object getMark() {
        return mark;
    }

    /**
     * Moves only the drawn end point; the target state is not changed.
     */
    public void setTo(double toX, double toY) {
        this.toX = toX;
        this.toY = toY;
    }

    public void setToState(State to) {
        this.to = to;
    }

    public Shape getCurve() {
        if (type == CUBIC) {
            return new CubicCurve2D.Double(fromX, fromY, ctrlFromX, ctrlFromY, ctrlToX, ctrlToY, toX, toY);
        } else if (type == QUAD) {
            return new QuadCurve2D.Double(fromX, fromY, ctrlFromX, ctrlFromY, toX, toY);
        } else if (type == LINE) {
            return new Line2D.Double(fromX, fromY, toX, toY);
        } else {
            // Any other type value gives a zero-length line at the origin.
            return new Line2D.Double(0, 0, 0, 0);
        }
    }
}
