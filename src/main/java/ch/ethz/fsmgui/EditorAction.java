package ch.ethz.fsmgui;

import ch.ethz.fsmgui.model.FSMModelInterface;
import ch.ethz.fsmgui.model.FSMStateInterface;

import java.util.Vector;

/**
 * One edit of a model, kept for undo: the events that take it back and those that do it again.
 */
public class EditorAction {

	private FSMModelInterface model;
	/**
	 * Kept in the order the edit recorded them.
	 */
	private Vector<FSMEvent> undoEvents = new Vector<FSMEvent>();
	private Vector<FSMEvent> redoEvents = new Vector<FSMEvent>();

	public EditorAction(FSMModelInterface model) {
		this.model = model;
	}

	public EditorAction(FSMModelInterface model, FSMEvent undoEvent, FSMEvent redoEvent) {
		this(model);
		addUndoEvent(undoEvent);
		addRedoEvent(redoEvent);
	}

	public void addUndoEvent(FSMEvent event) {
		undoEvents.add(event);
	}

	public void addRedoEvent(FSMEvent event) {
		redoEvents.add(event);
	}

	/**
	 * Applies the undo events in the reverse order of their recording.
	 */
	public void undo() {
		// Reverse order, so a later step is undone before the earlier one it may depend on (a
		// transition before the state it leads to).
		for (int i = undoEvents.size() - 1; i >= 0; i--) {
			apply(undoEvents.elementAt(i));
		}
	}

	/**
	 * The action whose undo applies the redo events in their recorded order, and whose own redo
	 * action undoes them again.
	 */
	public EditorAction getRedoEditorAction() {
		EditorAction redo = new EditorAction(model);
		// Stored reversed, because undo reverses again. Example: redo events [a, b] become [b, a],
		// and undo applies a, then b.
		for (int i = redoEvents.size() - 1; i >= 0; i--) {
			redo.addUndoEvent(redoEvents.elementAt(i));
		}
		// The undo events, reversed for the same reason, so a redo of the redo applies them as
		// undo() does.
		for (int i = undoEvents.size() - 1; i >= 0; i--) {
			redo.addRedoEvent(undoEvents.elementAt(i));
		}
		return redo;
	}

	private void apply(FSMEvent e) {
		switch (e.getId()) {
		case FSMEvent.STATE_ADDED:
			model.addState(e.getState());
			break;
		case FSMEvent.STATE_DELETED:
			model.removeState(e.getState());
			break;
		// Events of ids not listed here, such as POSITION_CHANGED or marks, are not applied.
		case FSMEvent.ACCEPTING_CHANGED:
			e.getState().setAccepting(((Boolean) e.value).booleanValue());
			break;
		case FSMEvent.START_STATE_CHANGED:
			model.setStartState(e.getState());
			break;
		case FSMEvent.LABEL_CHANGED:
			e.getState().setLabel(e.value);
			break;
		case FSMEvent.TRANSITION_ADDED:
			e.getFromState().addTransition(e.getInput(), e.getToState());
			break;
		case FSMEvent.TRANSITION_DELETED:
			e.getFromState().removeTransition(e.getInput(), e.getToState());
			break;
		case FSMEvent.CLEARED:
			model.clear();
			break;
		case FSMEvent.NAME_CHANGED:
			model.setName((String) e.value);
			break;
		case FSMEvent.MODEL_RESET:
			// Emptied first, then the states are added, then the transitions, which need their
			// states in the model.
			model.clear();
			for (FSMStateInterface s : e.states) {
				model.addState(s);
			}
			// Triples of from, to, input, so the input is at i + 2 and the target at i + 1.
			for (int i = 0; i < e.transitions.size(); i += 3) {
				((FSMStateInterface) e.transitions.elementAt(i)).addTransition(
						e.transitions.elementAt(i + 2), (FSMStateInterface) e.transitions.elementAt(i + 1));
			}
			// Last, once the states are back. It is null when no recorded state was the start
			// state.
			model.setStartState(e.startState);
			break;
		}
	}
}
