/*
 * Adapts a StateMachine to the diagram's FSMModelInterface. Each State is wrapped once in an
 * FsmGuiState held in guiStates. Diagram calls such as setStartState, addState, removeState and
 * clear are forwarded to the machine. The machine's ActorFsmListener callbacks become FSMEvents
 * for the registered FSMModelListeners, adding or dropping wrappers as they go. shownTargets
 * records the target each transition was last drawn with, so a delete event can still name the old
 * edge after the target has changed.
 */
package ch.valvanex.kapps.actorfsm.editor.fsmdiagrameditor;

import ch.ethz.fsmgui.FSMEvent;
import ch.ethz.fsmgui.FSMModelListener;
import ch.ethz.fsmgui.model.Alphabet;
import ch.ethz.fsmgui.model.FSMModelInterface;
import ch.ethz.fsmgui.model.FSMStateInterface;
import ch.valvanex.kapps.actorfsm.ActorFsmListener;
import ch.valvanex.kapps.actorfsm.CommandTypeInterface;
import ch.valvanex.kapps.actorfsm.SensorTypeInterface;
import ch.valvanex.kapps.actorfsm.State;
import ch.valvanex.kapps.actorfsm.StateMachine;
import ch.valvanex.kapps.actorfsm.Transition;
import ch.valvanex.kapps.actorfsm.editor.ActorFsmEditor;
import ch.valvanex.kapps.actorfsm.editor.UpdateState;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

/**
 * The state machine of an actor as the diagram sees it. An edit in the diagram changes the
 * machine; every change of the machine, from the diagram or from the state table, is passed on
 * to the diagram as an FSMEvent.
 */
public class FsmGuiStateMachine implements FSMModelInterface, ActorFsmListener {

	protected ActorFsmEditor editor;
	protected StateMachine stateMachine;
	protected UpdateState updateState;
	protected String name = "";
	/**
	 * One wrapper per State, in insertion order, which getAllStates keeps; entries come from the
	 * constructor, addState and stateAdded, and leave through stateRemoved and stateMachineClear.
	 */
	protected LinkedHashMap<State, FsmGuiState> guiStates = new LinkedHashMap<State, FsmGuiState>();
	/** the target each transition is shown with in the diagram */
	protected Hashtable<Transition, State> shownTargets = new Hashtable<Transition, State>();
	protected Vector<FSMModelListener> listeners = new Vector<FSMModelListener>();

	public FsmGuiStateMachine(ActorFsmEditor editor, StateMachine stateMachine, UpdateState updateState) {
		this.editor = editor;
		this.stateMachine = stateMachine;
		this.updateState = updateState;
		// Existing states and transitions are mirrored before this object registers as listener,
		// so only later changes arrive through stateAdded and transitionAdded.
		for (State state : stateMachine.getStates()) {
			guiStates.put(state, new FsmGuiState(this, state, updateState));
			for (Transition transition : state.getTransitions()) {
				shownTargets.put(transition, transition.getTo());
			}
		}
		stateMachine.addActorFsmListener(this);
	}

	public StateMachine getStateMachine() {
		return stateMachine;
	}

	public FsmGuiState getGuiState(State state) {
		return guiStates.get(state);
	}

	void fire(FSMEvent event) {
		// Iterating a copy lets a listener add or remove listeners inside notify without a
		// ConcurrentModificationException.
		for (FSMModelListener listener : new Vector<FSMModelListener>(listeners)) {
			listener.notify(event);
		}
	}

	void setModified() {
		if (editor != null) {
			editor.setModified();
		}
	}

	public void addFSMModelListener(FSMModelListener listener) {
		listeners.add(listener);
	}

	public void removeFSMModelListener(FSMModelListener listener) {
		listeners.remove(listener);
	}

	public Set getAllStates() {
		return new LinkedHashSet<FsmGuiState>(guiStates.values());
	}

	public FSMStateInterface getStartState() {
		return guiStates.get(stateMachine.getStartState());
	}

	/** Makes its state the start state of the machine; null leaves the machine without one. */
	public void setStartState(FSMStateInterface state) {
		// The argument must be an FsmGuiState; any other FSMStateInterface makes the cast throw
		// ClassCastException.
		stateMachine.setStartState(state == null ? null : ((FsmGuiState) state).getState());
	}

	/** Adds the state to the diagram and to the machine. */
	public void addState(FSMStateInterface state) {
		FsmGuiState guiState = (FsmGuiState) state;
		// The wrapper is stored first, so if the machine reports the addition, stateAdded finds it
		// through containsKey and does not make a second wrapper.
		guiStates.put(guiState.getState(), guiState);
		// Skips the add when the machine already holds this very object under its name.
		if (stateMachine.getState(guiState.getState().getName()) != guiState.getState()) {
			stateMachine.addState(guiState.getState());
		}
	}

	public void removeState(FSMStateInterface state) {
		// The wrapper stays in guiStates until the machine calls stateRemoved.
		stateMachine.removeState(((FsmGuiState) state).getState());
	}

	public void clear() {
		stateMachine.clear();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		fire(FSMEvent.createSetFSMNameEvent(name));
	}

	/** The inputs are the transitions of a state, not the symbols of an alphabet. */
	public Alphabet getAlphabet() {
		return null;
	}

	// ActorFsmListener: the changes of the machine, passed on to the diagram

	public void setStartState(State oldStartState) {
		// The event carries the machine's current start state, read through getStartState, not the
		// old one passed in.
		fire(FSMEvent.createSetStartStateEvent(getStartState()));
	}

	public void setStartStateNull(StateMachine fsm) {
		fire(FSMEvent.createSetStartStateEvent(null));
	}

	public void setBarrierState() {
	}

	public void setCriticalSectionState() {
	}

	public void concurrencyStatusChanged() {
	}

	public void setFinalState(State state) {
		fire(FSMEvent.createSetAcceptingEvent(guiStates.get(state), state.isFinalState()));
	}

	public void setDescription(State state) {
	}

	public void setName(State state, String newName) {
		fire(FSMEvent.createSetStateLabelEvent(guiStates.get(state), newName));
	}

	public void setSensors(State state) {
	}

	public void stateMachineClear(StateMachine fsm) {
		// Emptied before the event, so a listener that reads getAllStates while handling it sees
		// no states.
		guiStates.clear();
		fire(FSMEvent.createClearAllEvent());
	}

	public void stateAdded(State state) {
		// The wrapper already exists when the state came through addState; for a state added
		// elsewhere, such as from the state table, one is made here.
		if (!guiStates.containsKey(state)) {
			guiStates.put(state, new FsmGuiState(this, state, updateState));
		}
		fire(FSMEvent.createAddStateEvent(guiStates.get(state)));
	}

	public void stateRemoved(State state, State newStartState) {
		// remove returns the wrapper, so the event names the shape being deleted; it is null if
		// the state had none.
		fire(FSMEvent.createDeleteStateEvent(guiStates.remove(state)));
	}

	public void transitionAdded(Transition trans) {
		shownTargets.put(trans, trans.getTo());
		FsmGuiState from = guiStates.get(trans.getFrom());
		// Transitions whose source state has no wrapper produce no event.
		if (from != null) {
			fire(FSMEvent.createAddTransitionEvent(from, guiStates.get(trans.getTo()), from.getInput(trans)));
		}
	}

	public void transitionRemoved(Transition trans, int id) {
		FsmGuiState from = guiStates.get(trans.getFrom());
		if (from != null) {
			// The target comes from shownTargets, not trans.getTo(). When a transition A to B is
			// retargeted to C, transitionToChanged calls this while B is still recorded, so the
			// edge A to B is deleted; transitionAdded then records C and draws A to C.
			fire(FSMEvent.createDeleteTransitionEvent(from, guiStates.get(shownTargets.get(trans)), from.getInput(trans)));
		}
	}

	public void transitionInputChanged(Transition trans, SensorTypeInterface input, int index) {
	}

	public void transitionToChanged(Transition trans, State newToState) {
		FsmGuiState from = guiStates.get(trans.getFrom());
		// The edge is redrawn only for a wrapped source for which isCurrent holds. Otherwise the
		// new target is merely recorded, so a later delete event names it.
		if (from != null && from.isCurrent(trans)) {
			transitionRemoved(trans, -1);
			transitionAdded(trans);
		} else {
			shownTargets.put(trans, newToState);
		}
	}

	public void transitionCommandAdded(Transition trans, int id) {
	}

	public void transitionCommandRemoved(Transition trans, CommandTypeInterface tc, int index) {
	}

	public void transitionCommandsSet(Transition trans) {
	}
}
