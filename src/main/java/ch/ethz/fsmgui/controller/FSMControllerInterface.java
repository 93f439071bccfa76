/*
 * Declares what the editor needs from a controller: its mouse listener, undoable editor
 * operations, view and model, and the edit requests a mouse listener raises while the user works
 * on states, transitions or the whole machine.
 */
package ch.ethz.fsmgui.controller;

import ch.ethz.fsmgui.model.FSMModelInterface;
import ch.ethz.fsmgui.model.FSMStateInterface;
import ch.ethz.fsmgui.view.FSMView;
import ch.ethz.fsmgui.view.State;
import ch.ethz.fsmgui.view.Transition;

import javax.swing.event.MouseInputListener;

public interface FSMControllerInterface {

	public MouseInputListener getMouseInputListener();
	public FSMEditorOperations getFSMEditorOperations();
	
	public FSMView getView();
	public FSMModelInterface getModel();
	
	public void changeFSM(int x, int y);
	/**
	 * Takes model coordinates and returns the new model state, so a caller can look up its view
	 * state and start dragging it.
	 */
	public FSMStateInterface addState(double x, double y);
	public boolean addTransitionAllowed(FSMStateInterface fromState);
	public void addTransition(Transition transition, int mouseX, int mouseY);
	public void changeState(FSMStateInterface state, int mouseX, int mouseY);
	public void selectState(State state);
	public void changeTransition(Transition transition, int mouseX, int mouseY);
	public void changeTransition(Transition transition, State fromState, State toState);
	public void selectTransition(Transition transition);
	
}
