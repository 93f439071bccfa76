package ch.valvanex.kapps.actorfsm.editor.statetableeditor;

import ch.valvanex.kapps.actorfsm.SensorTypeInterface;
import ch.valvanex.kapps.actorfsm.State;
import ch.valvanex.kapps.actorfsm.Transition;
import ch.valvanex.util.gui.rieditor.AbstractRowItemUiFactory;
import ch.valvanex.util.gui.rieditor.RowInterface;

import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.Border;

/**
 * The row editor parts of the state table of one state: a row per transition of the state.
 */
public abstract class StateEditorUiFactory extends AbstractRowItemUiFactory {

	static final Border ROW_BORDER = BorderFactory.createEmptyBorder(1, 2, 1, 2);

	protected State state;
	/**
	 * Shared with the state table, which refills this same vector in place whenever the states
	 * change.
	 */
	protected Vector nextStateNames;

	public StateEditorUiFactory(State state, Vector nextStateNames, Clipboard clipboard) {
		super(clipboard);
		this.state = state;
		this.nextStateNames = nextStateNames;
	}

	public Border getRowEmptyBorder() {
		return ROW_BORDER;
	}

	public JComponent createCommandColumnLabel() {
		return new JLabel(" Commands");
	}

	public JComponent createNextStateColumnLabel() {
		return new JLabel("Next state ");
	}

	/** A new transition of the state back to itself; the stop state has none. */
	public void addRow() {
		// A final state never gets transitions, so the row is not added.
		if (!state.isFinalState()) {
			state.addTransition(new Transition(state, state));
		}
	}

	/** A transition of this state to the same target, with the same inputs and commands. */
	public void pasteRow(RowInterface row) {
		if (state.isFinalState()) {
			return;
		}
		Transition copied = ((TransitionRow) row).getTransition();
		Transition transition = new Transition(state, copied.getTo());
		// Only the sensors of this state are carried over; inputs the copied transition has for
		// other sensors are dropped.
		for (SensorTypeInterface sensor : state.getSensors()) {
			transition.setSensorInput(sensor, copied.getSensorInput(sensor));
		}
		transition.setCommands(copied.getCommands());
		state.addTransition(transition);
	}
}
