/*
 * Tabbed state table with one tab per state of the machine, each a RowItemEditor whose rows come
 * from the factory that uiFactory creates. fsmListener keeps it in step: changes to states (added,
 * removed, renamed, new sensors, clear) rebuild every tab, while transition changes rebuild only
 * the rows of the source state's tab. tabStates maps tab index to state. One nextStateNames vector
 * and one clipboard are shared by all tabs, so a transition copied in one tab can be pasted in
 * another. setStateMachine with a non-null machine must come first; it attaches the listener and
 * builds the tabs.
 */
package ch.valvanex.kapps.actorfsm.editor.statetableeditor;

import ch.valvanex.kapps.actorfsm.ActorFsmListener;
import ch.valvanex.kapps.actorfsm.ActorTypeInterface;
import ch.valvanex.kapps.actorfsm.CommandTypeInterface;
import ch.valvanex.kapps.actorfsm.SensorTypeInterface;
import ch.valvanex.kapps.actorfsm.State;
import ch.valvanex.kapps.actorfsm.StateMachine;
import ch.valvanex.kapps.actorfsm.Transition;
import ch.valvanex.kapps.actorfsm.editor.ActorFsmEditorUiFactory;
import ch.valvanex.util.gui.rieditor.AbstractRowItemUiFactory;
import ch.valvanex.util.gui.rieditor.RowItemEditor;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The state table: a tab per state of the machine, listing its transitions. The tabs follow the
 * states of the machine, and a tab's rows follow the transitions of its state.
 */
public class StateTableEditor extends JTabbedPane {

	private static final long serialVersionUID = 1L;

	protected ActorFsmEditorUiFactory uiFactory;
	protected ActorTypeInterface actorType;
	protected StateMachine stateMachine;
	protected AbstractRowItemUiFactory.Clipboard clipboard = new AbstractRowItemUiFactory.Clipboard();
	/**
	 * The same instance is handed to every row factory and refilled in place on each rebuild,
	 * never replaced.
	 */
	protected Vector<String> nextStateNames = new Vector<String>();
	protected Vector<State> tabStates = new Vector<State>();
	protected Hashtable<State, RowItemEditor> editors = new Hashtable<State, RowItemEditor>();
	protected ChangeListener changeListener;
	/**
	 * Set during rebuildTabs so the tab changes made by removeAll and addTab are not forwarded one
	 * by one; a single event follows the rebuild.
	 */
	protected boolean rebuilding;

	public StateTableEditor(ActorFsmEditorUiFactory uiFactory, ActorTypeInterface actorType) {
		this.uiFactory = uiFactory;
		this.actorType = actorType;
		addChangeListener(e -> {
			if (!rebuilding && changeListener != null) {
				changeListener.stateChanged(e);
			}
		});
	}

	/** Told when another tab is selected. */
	public void setChangeListener(ChangeListener listener) {
		changeListener = listener;
	}

	public void setStateMachine(StateMachine machine) {
		// Detached from the previous machine so its changes no longer rebuild these tabs.
		if (stateMachine != null) {
			stateMachine.removeActorFsmListener(fsmListener);
		}
		stateMachine = machine;
		stateMachine.addActorFsmListener(fsmListener);
		rebuildTabs();
	}

	public State getSelectedState() {
		int index = getSelectedIndex();
		// -1 means no tab is selected, as with a machine without states.
		return index < 0 ? null : tabStates.get(index);
	}

	public void setSelectedState(State state) {
		int index = tabStates.indexOf(state);
		if (index >= 0) {
			setSelectedIndex(index);
		}
	}

	/** Shows the state's tab and marks the transition and its command; nulls clear the marks. */
	public void highlight(State state, Transition transition, int commandIndex) {
		// Every tab is cleared first, so marks from an earlier call do not remain.
		for (RowItemEditor editor : editors.values()) {
			editor.highlight(-1, -1);
		}
		if (state != null && editors.containsKey(state)) {
			setSelectedState(state);
			// The row index is the transition's position in getTransitions, the same order
			// updateRows builds rows in. The third transition marks row 2; a transition not in the
			// state gives -1.
			editors.get(state).highlight(Arrays.asList(state.getTransitions()).indexOf(transition), commandIndex);
		}
	}

	protected void rebuildTabs() {
		// The selection is remembered as a State, not an index, because tab positions can shift;
		// it is restored only if that state still has a tab.
		State selected = getSelectedState();
		rebuilding = true;
		removeAll();
		tabStates.clear();
		editors.clear();
		nextStateNames.clear();
		// All names are collected before any editor is built, so each row's next-state list also
		// offers states that come later.
		for (State state : stateMachine.getStates()) {
			nextStateNames.add(state.getName());
		}
		for (State state : stateMachine.getStates()) {
			RowItemEditor editor = new RowItemEditor(
					uiFactory.createStateEditorUiFactory(state, nextStateNames, clipboard),
					"New transition", "Paste transition");
			editors.put(state, editor);
			tabStates.add(state);
			addTab(state.getName(), new JScrollPane(editor));
			updateRows(state);
		}
		if (selected != null) {
			setSelectedState(selected);
		}
		// Reset before the final notification so that it reaches the listener.
		rebuilding = false;
		if (changeListener != null) {
			changeListener.stateChanged(new ChangeEvent(this));
		}
	}

	/**
	 * Replaces all rows of the state's tab; a state without a tab is skipped.
	 */
	protected void updateRows(State state) {
		RowItemEditor editor = editors.get(state);
		if (editor != null) {
			Vector<TransitionRow> rows = new Vector<TransitionRow>();
			for (Transition transition : state.getTransitions()) {
				rows.add(new TransitionRow(transition, actorType));
			}
			editor.setRows(rows);
		}
	}

	protected ActorFsmListener fsmListener = new ActorFsmListener() {
		public void setStartState(State oldStartState) {
		}
		public void setStartStateNull(StateMachine fsm) {
		}
		public void setBarrierState() {
		}
		public void setCriticalSectionState() {
		}
		public void concurrencyStatusChanged() {
		}
		public void setFinalState(State state) {
		}
		public void setDescription(State state) {
		}
		// A rename changes a tab title and the next-state lists of all tabs, so everything is
		// rebuilt.
		public void setName(State state, String newName) {
			rebuildTabs();
		}
		public void setSensors(State state) {
			rebuildTabs();
		}
		public void stateMachineClear(StateMachine fsm) {
			rebuildTabs();
		}
		public void stateAdded(State state) {
			rebuildTabs();
		}
		public void stateRemoved(State state, State newStartState) {
			rebuildTabs();
		}
		public void transitionAdded(Transition trans) {
			// Transition changes refresh only the tab of the transition's source state.
			updateRows(trans.getFrom());
		}
		public void transitionRemoved(Transition trans, int id) {
			updateRows(trans.getFrom());
		}
		public void transitionInputChanged(Transition trans, SensorTypeInterface input, int index) {
		}
		public void transitionToChanged(Transition trans, State newToState) {
			updateRows(trans.getFrom());
		}
		public void transitionCommandAdded(Transition trans, int id) {
			updateRows(trans.getFrom());
		}
		public void transitionCommandRemoved(Transition trans, CommandTypeInterface tc, int index) {
			updateRows(trans.getFrom());
		}
		public void transitionCommandsSet(Transition trans) {
			updateRows(trans.getFrom());
		}
	};
}
