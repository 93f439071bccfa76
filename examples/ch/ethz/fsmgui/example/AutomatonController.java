/*
 * Turns the callbacks of an FSMMouseInputListener into edits of one Automaton and into popups over
 * one FSMView. The constructor builds the editor operations from the model and view, then hands
 * this controller to the mouse listener and both popups, which call back into it.
 */
package ch.ethz.fsmgui.example;

import ch.ethz.fsmgui.controller.FSMControllerInterface;
import ch.ethz.fsmgui.controller.FSMEditorOperations;
import ch.ethz.fsmgui.controller.FSMMouseInputListener;
import ch.ethz.fsmgui.controller.popups.BinaryCharTransitionPopup;
import ch.ethz.fsmgui.controller.popups.DefaultPopup;
import ch.ethz.fsmgui.model.FSMModelInterface;
import ch.ethz.fsmgui.model.FSMStateInterface;
import ch.ethz.fsmgui.view.FSMView;
import ch.ethz.fsmgui.view.State;
import ch.ethz.fsmgui.view.Transition;

import java.awt.Frame;

import javax.swing.event.MouseInputListener;

/**
 * The caller's part of the library: turns the gestures of the mouse listener into edits of the
 * automaton and opens the popups.
 */
public class AutomatonController implements FSMControllerInterface {

	private Automaton model;
	private FSMView view;
	private FSMEditorOperations operations;
	private FSMMouseInputListener mouseListener;
	private DefaultPopup popup;
	private BinaryCharTransitionPopup transitionPopup;

	public AutomatonController(Automaton model, FSMView view, Frame frame) {
		this.model = model;
		this.view = view;
		operations = new FSMEditorOperations(model, view);
		mouseListener = new FSMMouseInputListener(this);
		popup = new DefaultPopup(this, frame);
		transitionPopup = new BinaryCharTransitionPopup(this);
	}

	public MouseInputListener getMouseInputListener() {
		return mouseListener;
	}

	public FSMEditorOperations getFSMEditorOperations() {
		return operations;
	}

	public FSMView getView() {
		return view;
	}

	public FSMModelInterface getModel() {
		return model;
	}

	public void changeFSM(int x, int y) {
		// Shows the general popup at the clicked point, in the view's coordinates.
		popup.getPopup(x, y).show(view, x, y);
	}

	public FSMStateInterface addState(double x, double y) {
		// Whenever the automaton has no start state, for example after its start state was
		// removed, the new state becomes the start state.
		FSMStateInterface state = model.new AutomatonState(view.smallestFreeQLabel(), x, y);
		if (model.getStartState() == null) {
			operations.addStartState(state);
		} else {
			operations.addState(state);
		}
		return state;
	}

	public boolean addTransitionAllowed(FSMStateInterface fromState) {
		// Any state, accepting or not, may start a new transition.
		return true;
	}

	public void addTransition(Transition transition, int mouseX, int mouseY) {
		// Leaves choosing the input to the transition popup shown at the mouse.
		transitionPopup.getPopup(transition).show(view, mouseX, mouseY);
	}

	/** Makes the state accepting or not accepting. */
	public void changeState(FSMStateInterface state, int mouseX, int mouseY) {
		// Goes through the editor operations rather than setting the state directly.
		operations.setStateAccepting(state, !state.isAccepting());
	}

	public void selectState(State state) {
		view.selectState(state, true);
	}

	public void changeTransition(Transition transition, int mouseX, int mouseY) {
		transitionPopup.getPopup(transition).show(view, mouseX, mouseY);
	}

	/**
	 * This overload, with source and target states, hands the change to the editor operations; the
	 * overload with mouse coordinates only opens the popup.
	 */
	public void changeTransition(Transition transition, State fromState, State toState) {
		// A new band dropped on free space had no source transition: nothing was edited.
		if (fromState != null)
			operations.changeTransition(transition, fromState, toState);
	}

	public void selectTransition(Transition transition) {
		view.selectTransition(transition);
	}
}
