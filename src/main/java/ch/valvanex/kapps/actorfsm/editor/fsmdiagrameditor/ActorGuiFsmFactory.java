/*
 * Builds an FSMView on the model and an ActorGuiFsmController over that view and model, then
 * registers the controller's one mouse input listener for both clicks and mouse motion on the
 * view.
 */
package ch.valvanex.kapps.actorfsm.editor.fsmdiagrameditor;

import ch.ethz.fsmgui.controller.FSMControllerInterface;
import ch.ethz.fsmgui.model.FSMModelInterface;
import ch.ethz.fsmgui.view.FSMView;
import ch.valvanex.kapps.actorfsm.ActorTypeInterface;
import ch.valvanex.kapps.actorfsm.editor.SingleActorFsmEditor;

/**
 * Makes the diagram of a state machine and its controller, and joins them.
 */
public class ActorGuiFsmFactory {

	protected FSMView view;
	protected ActorGuiFsmController controller;
	protected FsmGuiStateMachine model;

	public ActorGuiFsmFactory(SingleActorFsmEditor editor, ActorTypeInterface actorType,
			FsmGuiStateMachine model) {
		this.model = model;
		view = new FSMView(model);
		controller = new ActorGuiFsmController(editor, actorType, model, view);
		view.addMouseListener(controller.getMouseInputListener());
		view.addMouseMotionListener(controller.getMouseInputListener());
	}

	public FSMControllerInterface getController() {
		return controller;
	}

	public FSMView getView() {
		return view;
	}

	public FSMModelInterface getModel() {
		return model;
	}

	public void setStateMachine(FsmGuiStateMachine model) {
		// The field, the controller and the view must all get the same model, or gestures would
		// edit a machine the view does not show.
		this.model = model;
		controller.setModel(model);
		view.setModel(model);
	}
}
