package ch.valvanex.kapps.actorfsm.editor.fsmdiagrameditor;

import ch.ethz.fsmgui.controller.FSMControllerInterface;
import ch.ethz.fsmgui.controller.FSMEditorOperations;
import ch.ethz.fsmgui.controller.FSMMouseInputListener;
import ch.ethz.fsmgui.controller.popups.DefaultPopup;
import ch.ethz.fsmgui.model.FSMModelInterface;
import ch.ethz.fsmgui.model.FSMStateInterface;
import ch.ethz.fsmgui.view.FSMView;
import ch.ethz.fsmgui.view.State;
import ch.ethz.fsmgui.view.Transition;
import ch.valvanex.kapps.actorfsm.ActorTypeInterface;
import ch.valvanex.kapps.actorfsm.StateMachine;
import ch.valvanex.kapps.actorfsm.editor.SingleActorFsmEditor;
import ch.valvanex.kapps.actorfsm.editor.UpdateState;

import javax.swing.JOptionPane;
import javax.swing.event.MouseInputListener;

/**
 * Turns the gestures in the diagram into edits of the state machine: a double click makes a new
 * state, a drawn transition a new Transition, a transition dragged away is deleted, a right click
 * on a state opens the state dialog and on free space the context menu.
 */
public class ActorGuiFsmController implements FSMControllerInterface {

	protected SingleActorFsmEditor editor;
	protected ActorTypeInterface actorType;
	protected FsmGuiStateMachine model;
	protected FSMView view;
	protected FSMEditorOperations operations;
	protected FSMMouseInputListener mouseListener;
	protected DefaultPopup popup;
	protected boolean concurrencyEnabled;

	public ActorGuiFsmController(SingleActorFsmEditor editor, ActorTypeInterface actorType,
			FsmGuiStateMachine model, FSMView view) {
		this.editor = editor;
		this.actorType = actorType;
		this.model = model;
		this.view = view;
		operations = new FSMEditorOperations(model, view);
		mouseListener = new FSMMouseInputListener(this);
	}

	public void setModel(FsmGuiStateMachine model) {
		this.model = model;
		// The operations are made again so that they act on the new model.
		operations = new FSMEditorOperations(model, view);
	}

	public void setConcurrencyEnabled(boolean concurrencyEnabled) {
		this.concurrencyEnabled = concurrencyEnabled;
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
		// The menu is made once, at the first right click on free space.
		if (popup == null) {
			popup = new DefaultPopup(this, JOptionPane.getFrameForComponent(view));
		}
		popup.getPopup(x, y).show(view, x, y);
	}

	/** A new state with a free name and the sensors of the actor type; the first one starts. */
	public FSMStateInterface addState(double x, double y) {
		StateMachine machine = model.getStateMachine();
		// The lowest free name is taken: with q0 and q2 in use, a new state is q1.
		int n = 0;
		while (machine.getState("q" + n) != null) {
			n++;
		}
		ch.valvanex.kapps.actorfsm.State state = new ch.valvanex.kapps.actorfsm.State(
				machine, "q" + n, "", actorType.getSensors());
		FsmGuiState guiState = new FsmGuiState(model, state, new UpdateState());
		guiState.setPosition(x, y);
		// While the machine has no start state, a new state becomes it.
		if (machine.getStartState() == null) {
			operations.addStartState(guiState);
		} else {
			operations.addState(guiState);
		}
		return guiState;
	}

	/** The stop state has no transitions. */
	public boolean addTransitionAllowed(FSMStateInterface fromState) {
		return !fromState.isAccepting();
	}

	public void addTransition(Transition transition, int mouseX, int mouseY) {
		FsmGuiState from = (FsmGuiState) transition.from.model;
		// The new transition takes the source state's first free input, which tells it apart from
		// the state's other transitions.
		operations.addTransition(from, transition.to.model, from.nextFreeInput());
	}

	public void changeState(FSMStateInterface state, int mouseX, int mouseY) {
		executeStateDialog(((FsmGuiState) state).getState());
	}

	public void executeStateDialog(ch.valvanex.kapps.actorfsm.State state) {
		editor.getStateDialog().execute(state, actorType);
	}

	public void selectState(State state) {
		view.selectState(state, true);
	}

	/** Shows the transition's state in the table. */
	public void changeTransition(Transition transition, int mouseX, int mouseY) {
		selectState(transition.from);
	}

	public void changeTransition(Transition transition, State fromState, State toState) {
		// A new band dropped on free space had no source transition: nothing was edited.
		if (fromState != null)
			operations.changeTransition(transition, fromState, toState);
	}

	public void selectTransition(Transition transition) {
		view.selectTransition(transition);
	}
}
