package ch.valvanex.kapps.turingkaraide.statetableeditor;

import ch.valvanex.kapps.actorfsm.State;
import ch.valvanex.kapps.actorfsm.editor.statetableeditor.StateEditorUiFactory;
import ch.valvanex.kapps.actorfsm.editor.statetableeditor.TransitionRow;
import ch.valvanex.kapps.actorfsm.editor.statetableeditor.TransitionRowUi;
import ch.valvanex.util.gui.rieditor.AbstractRowItemUiFactory;
import ch.valvanex.util.gui.rieditor.RowInterface;
import ch.valvanex.util.gui.rieditor.RowUiInterface;

import java.util.Vector;

import javax.swing.JComponent;

public class TuringKaraStateEditorUiFactory extends StateEditorUiFactory {
	public TuringKaraStateEditorUiFactory(State state, Vector nextStateNames,
			AbstractRowItemUiFactory.Clipboard clipboard) {
		super(state, nextStateNames, clipboard);
	}

	/**
	 * creates the row ui for this editor factory
	 * 
	 * @param row
	 *            the row to create an ui for
	 * @return the row ui for the specific row
	 */
	public RowUiInterface createRowUi(RowInterface row) {
		// Rows from this factory always hold a transition, and the cast below relies on that.
		assert (row instanceof TransitionRow) : "StateEditorUiFactory.createRowUi: !row instanceof TransitionRow";
		TransitionRowUi rowUi = 
			new TuringKaraTransitionRowUi((TransitionRow) row, nextStateNames);
		rowUi.createUi(false);
		return rowUi;
	}
	
	/**
	 * creates the header for this rowUi
	 * 
	 * @return header for row editor
	 */
	public JComponent createHeader() {
		// The header uses the Turing sensor panel so its columns line up with
		// TuringKaraTransitionRowUi.
		JComponent panel = new TuringKaraTransitionHeaderRow(state, this);
		return panel;
	}
}
