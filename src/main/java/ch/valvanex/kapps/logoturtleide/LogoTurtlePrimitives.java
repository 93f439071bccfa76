/*
 * Registers the turtle commands of Logo, each under a long and a short name, and forwards them to
 * a turtle wrapper that must be set before any of them runs.
 */
package ch.valvanex.kapps.logoturtleide;

import ch.valvanex.kapps.abstractturtleide.TurtleWrapper;
import ch.valvanex.kapps.logoturtleide.virtuoso.logo.PrimitiveGroup;

/**
 * The turtle commands of Logo, acting on the wrapped turtle; angles are in degrees.
 */
public class LogoTurtlePrimitives extends PrimitiveGroup {

	/**
	 * Read when a command runs, not when it is defined, so setTurtleWrapper may come after the
	 * constructor but must come before the first command.
	 */
	private TurtleWrapper turtleWrapper;

	public LogoTurtlePrimitives() {
		define(1, (machine, in) -> {
			turtleWrapper.forward(number(in[0], "FORWARD"));
			return null;
		}, "FORWARD", "FD");
		define(1, (machine, in) -> {
			turtleWrapper.back(number(in[0], "BACK"));
			return null;
		}, "BACK", "BK");
		define(1, (machine, in) -> {
			turtleWrapper.left(number(in[0], "LEFT"));
			return null;
		}, "LEFT", "LT");
		define(1, (machine, in) -> {
			turtleWrapper.right(number(in[0], "RIGHT"));
			return null;
		}, "RIGHT", "RT");
		define(0, (machine, in) -> {
			turtleWrapper.penUp();
			return null;
		}, "PENUP", "PU");
		define(0, (machine, in) -> {
			turtleWrapper.penDown();
			return null;
		}, "PENDOWN", "PD");
	}

	public void setTurtleWrapper(TurtleWrapper turtleWrapper) {
		this.turtleWrapper = turtleWrapper;
	}
}
