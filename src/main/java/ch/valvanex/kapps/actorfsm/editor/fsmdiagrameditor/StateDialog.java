/*
 * Modal dialog for one state. execute loads the state's name, description and one checkbox per
 * sensor of the actor type, then blocks until the dialog is hidden. OK runs apply, which writes
 * back only the fields that changed and keeps the dialog open when the name is rejected; Cancel
 * hides it without writing anything.
 */
package ch.valvanex.kapps.actorfsm.editor.fsmdiagrameditor;

import ch.valvanex.kapps.actorfsm.ActorTypeInterface;
import ch.valvanex.kapps.actorfsm.SensorTypeInterface;
import ch.valvanex.kapps.actorfsm.State;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * A modal dialog that edits the name and description of a state and which of the actor type's
 * sensors it uses.
 */
public class StateDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	protected JTextField name = new JTextField(15);
	protected JTextArea description = new JTextArea(3, 15);
	protected JPanel sensorPanel = new JPanel(new GridLayout(0, 1));
	/**
	 * Parallel to sensors: box i stands for sensors[i], which apply relies on.
	 */
	protected Vector<JCheckBox> sensorBoxes = new Vector<JCheckBox>();
	protected SensorTypeInterface[] sensors;
	protected State state;

	public StateDialog(Frame owner) {
		super(owner, "State", true);
		JPanel fields = new JPanel(new BorderLayout(4, 4));
		fields.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		JPanel namePanel = new JPanel(new BorderLayout(4, 0));
		namePanel.add(new JLabel("Name"), BorderLayout.WEST);
		namePanel.add(name, BorderLayout.CENTER);
		fields.add(namePanel, BorderLayout.NORTH);
		fields.add(new JScrollPane(description), BorderLayout.CENTER);
		sensorPanel.setBorder(BorderFactory.createTitledBorder("Sensors"));
		fields.add(sensorPanel, BorderLayout.SOUTH);
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> apply());
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> setVisible(false));
		JPanel buttons = new JPanel();
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	/** Shows the state and waits until the user closes the dialog. */
	public void execute(State state, ActorTypeInterface actorType) {
		this.state = state;
		name.setText(state.getName());
		description.setText(state.getDescription());
		sensors = actorType.getSensors();
		// Cleared because one dialog may be reused for states of different actor types.
		sensorPanel.removeAll();
		sensorBoxes.clear();
		for (SensorTypeInterface sensor : sensors) {
			JCheckBox box = new JCheckBox(sensor.getName(),
					Arrays.asList(state.getSensors()).contains(sensor));
			box.setToolTipText(sensor.getDescription());
			sensorBoxes.add(box);
			sensorPanel.add(box);
		}
		// Packed after the checkboxes are built, since their number depends on the actor type.
		pack();
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	/** Takes the entries over unless the name is empty or another state's. */
	protected void apply() {
		String newName = name.getText().trim();
		State other = state.getStateMachine().getState(newName);
		// Rejects an empty name or one held by a different state; keeping the state's own name
		// passes. The input is trimmed first, so "  A " is checked as "A".
		if (newName.isEmpty() || (other != null && other != state)) {
			JOptionPane.showMessageDialog(this, "\"" + newName + "\" can not be the name of this state.",
					"State", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Each setter runs only when its value differs, so unchanged fields cause no call on the
		// state.
		if (!newName.equals(state.getName())) {
			state.setName(newName);
		}
		if (!description.getText().equals(state.getDescription())) {
			state.setDescription(description.getText());
		}
		// Collected in the actor type's sensor order, not in the state's previous order.
		Vector<SensorTypeInterface> used = new Vector<SensorTypeInterface>();
		for (int i = 0; i < sensors.length; i++) {
			if (sensorBoxes.get(i).isSelected()) {
				used.add(sensors[i]);
			}
		}
		// The comparison goes element by element in order, so the same sensors in a different
		// order count as a change.
		if (!used.equals(Arrays.asList(state.getSensors()))) {
			state.setSensors(used.toArray(new SensorTypeInterface[0]));
		}
		setVisible(false);
	}
}
