package ch.valvanex.kapps.turingkaraide.statetableeditor;

import ch.valvanex.kapps.actorfsm.State;
import ch.valvanex.kapps.actorfsm.editor.statetableeditor.StateEditorUiFactory;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class TuringKaraTransitionHeaderRow extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * This rigid 14-pixel gap sits in the delete button's column and keeps the header columns
	 * aligned with the transition rows.
	 */
	private static final Dimension DELETE_BUTTON_DIMENSION = new Dimension(14,0);
	private final Component DELETE_BUTTON_COMPONENT = Box.createRigidArea(DELETE_BUTTON_DIMENSION);
	
	/**
	 * The constructor builds the header layout for the given state.
	 * 
	 * @param state
	 *            the state to create a transition header for
	 * @param factory
	 *            the factory to create other elements in the ui - mainly the
	 *            column labels
	 */
	public TuringKaraTransitionHeaderRow(State state, StateEditorUiFactory factory) {
		assert (state != null) : "TransitionHeaderRow.constructor: state == null";
		assert (factory != null) : "TransitionHeaderRow.constructor: factory == null";

		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		setAlignmentX(Component.LEFT_ALIGNMENT);
		setBorder(factory.getRowEmptyBorder());
		
		// The order mirrors a transition row: delete slot, sensors, command, then the next state
		// pushed right by the glue.
		add(DELETE_BUTTON_COMPONENT);
		add(new TuringKaraSensorPanel(state));
		add(factory.createCommandColumnLabel());
		add(Box.createHorizontalGlue());
		add(factory.createNextStateColumnLabel());
	}
}
