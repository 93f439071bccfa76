package ch.valvanex.kapps.actorfsm.editor.statetableeditor;

import ch.valvanex.kapps.actorfsm.CommandTypeInterface;
import ch.valvanex.kapps.actorfsm.Transition;
import ch.valvanex.util.gui.rieditor.RowInterface;
import ch.valvanex.util.gui.rieditor.RowUiInterface;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * A transition in the state table: the components on the left (its delete button), its commands
 * (a click removes one, the box adds one) and its next state.
 */
public class TransitionRowUi extends JPanel implements RowUiInterface {

	private static final long serialVersionUID = 1L;
	protected static final Color HIGHLIGHT = new Color(255, 230, 120);

	protected TransitionRow row;
	protected Transition transition;
	protected Vector nextStateNames;
	protected Vector<JButton> commandButtons = new Vector<JButton>();

	public TransitionRowUi(TransitionRow row, Vector nextStateNames) {
		this.row = row;
		this.nextStateNames = nextStateNames;
		transition = row.getTransition();
	}

	public RowInterface getRow() {
		return row;
	}

	/**
	 * Builds the row. The only rows here, the Turing rows, show their sensors among the header
	 * components and ask for no sensor labels, so none are built.
	 */
	public void createUi(boolean withSensorLabels) {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		setAlignmentX(Component.LEFT_ALIGNMENT);
		setBorder(StateEditorUiFactory.ROW_BORDER);
		for (Component component : createHeaderComponents()) {
			add(component);
		}
		CommandTypeInterface[] commands = transition.getCommands();
		for (int i = 0; i < commands.length; i++) {
			// Each button removes the command at the index it was built with. The table rebuilds
			// the rows on every command change, so the indices stay current.
			int index = i;
			JButton button = new JButton(commands[i].getName());
			button.setMargin(new Insets(0, 2, 0, 2));
			button.setToolTipText("Click to remove");
			button.addActionListener(e -> transition.removeCommand(index));
			commandButtons.add(button);
			add(button);
		}
		JComboBox<Object> addCommand = new JComboBox<Object>();
		// "+" is a placeholder at index 0, so command i sits at combo index i + 1. Choosing "+"
		// adds nothing.
		addCommand.addItem("+");
		for (CommandTypeInterface command : row.getActorType().getCommands()) {
			addCommand.addItem(command.getName());
		}
		addCommand.setMaximumSize(addCommand.getPreferredSize());
		addCommand.addActionListener(e -> {
			int index = addCommand.getSelectedIndex();
			if (index > 0) {
				transition.addCommand(row.getActorType().getCommands()[index - 1]);
			}
		});
		add(addCommand);
		add(Box.createHorizontalGlue());
		// Built from a copy, so the box's model does not share the vector the table refills.
		JComboBox<Object> nextState = new JComboBox<Object>(new Vector<Object>(nextStateNames));
		// Selected before the listener is added; otherwise this first selection would already call
		// setTo.
		nextState.setSelectedItem(transition.getTo().getName());
		nextState.setMaximumSize(nextState.getPreferredSize());
		nextState.addActionListener(e -> transition.setTo(
				transition.getFrom().getStateMachine().getState((String) nextState.getSelectedItem())));
		add(nextState);
	}

	/** The components on the left of the row. */
	protected Component[] createHeaderComponents() {
		return new Component[] {createDeleteButton()};
	}

	protected JButton createDeleteButton() {
		JButton delete = new JButton("x");
		delete.setMargin(new Insets(0, 0, 0, 0));
		// A fixed 14 by 14 size, so the "x" button stays small in the row.
		Dimension size = new Dimension(14, 14);
		delete.setPreferredSize(size);
		delete.setMaximumSize(size);
		delete.setToolTipText("Delete the transition");
		delete.addActionListener(e -> transition.getFrom().removeTransition(transition));
		return delete;
	}

	/** Shows changed sensor inputs; without sensor labels there is nothing to show. */
	public void updateSensorValues() {
	}

	public void setHighlight(boolean highlighted, int commandIndex) {
		// A null background falls back to the parent's colour. Only the command at commandIndex
		// turns orange, and -1 marks none.
		setBackground(highlighted ? HIGHLIGHT : null);
		for (int i = 0; i < commandButtons.size(); i++) {
			commandButtons.get(i).setBackground(highlighted && i == commandIndex ? Color.orange : null);
		}
		repaint();
	}
}
