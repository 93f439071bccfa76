package ch.ethz.fsmgui;

import ch.ethz.fsmgui.view.State;
import ch.ethz.fsmgui.view.Transition;

/**
 * Callbacks of an FSMView for what happens to its components on the screen.
 */
public interface FSMViewListener {

	/**
	 * The arguments are components on the screen (view.State, view.Transition), not the model's
	 * states.
	 */
	public void stateSelected(State state);
	public void transitionSelected(Transition trans);
	public void stateHighlighted(State state);
	public void transitionHighlighted(Transition trans);
	public void stateMarked(State state);
	public void transitionMarked(Transition trans);
}
