package ch.ethz.fsmgui.model;

import java.util.Set;

/**
 * A state of an FSM model with its outgoing transitions, one set of next states per input.
 */
public interface FSMStateInterface {

	/** Shown by its toString. */
	public Object getLabel();
	public void setLabel(Object label);
	public boolean isAccepting();
	public void setAccepting(boolean accepting);
	public boolean isStartState();

	/** NaN while the state has not been placed. */
	public double getX();
	public double getY();
	public void setPosition(double x, double y);

	/** The inputs of the outgoing transitions, or null without any. */
	public Set getInputs();
	/**
	 * FSMEvent and EditorAction iterate the result without a null check, so it must never be null.
	 */
	public Set getNextStateSet(Object input);
	/**
	 * Transitions are added and removed one target at a time per input.
	 */
	public void addTransition(Object input, FSMStateInterface toState);
	public void removeTransition(Object input, FSMStateInterface toState);
}
