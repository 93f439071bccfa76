/*
 * Shows a state's sensors as a grid of icon labels, drawn at full strength for a sensor in use and
 * faded otherwise. Built from a State, the panel is a header with every sensor shown as used.
 * Built from a Transition, each click on a label flips that sensor's input on the transition
 * between 0 and 1 and redraws the icon. Both public constructors delegate to the protected one,
 * which makes one label per sensor in array order, and then set each label's look.
 */
package ch.valvanex.kapps.turingkaraide.statetableeditor;

import ch.valvanex.kapps.actorfsm.SensorTypeInterface;
import ch.valvanex.kapps.actorfsm.State;
import ch.valvanex.kapps.actorfsm.Transition;
import ch.valvanex.util.gui.JGridPanel;
import ch.valvanex.util.gui.dndpanel.TrashableInterface;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

public class TuringKaraSensorPanel extends JGridPanel {
	private static final long serialVersionUID = 1L;

	final protected static int MAX_SENSORS_PER_ROW = 4;
	final protected static Border SENSOR_BORDER = new LineBorder(Color.lightGray, 1);

	protected class SensorLabel 
	  extends JLabel implements TrashableInterface {

		private static final long serialVersionUID = 1L;
		
		private SensorTypeInterface sensor;
		private boolean sensorUsed;
		private ImageIcon unselectedIcon;

		public SensorLabel(SensorTypeInterface sensor) {
			this.sensor = sensor;
			sensorUsed = false;
			
			// The label is two pixels wider and taller than the icon to leave room for the
			// one-pixel SENSOR_BORDER on each side, so a 20x20 icon gives a 22x22 label.
			Dimension labelSize = new Dimension(
					sensor.getIcon().getIconWidth()+2,
					sensor.getIcon().getIconHeight()+2
			);
			setPreferredSize(labelSize);
			setMaximumSize(labelSize);
			setSize(labelSize);
			setOpaque(false); //transparent background
			
			setBorder(SENSOR_BORDER);
			
			// mouseListener is a field initializer, so it has already run when the constructor
			// body reaches this line, and the listener is not null.
			addMouseListener(mouseListener);
						
			BufferedImage image = new BufferedImage(
					sensor.getIcon().getIconWidth(), 
					sensor.getIcon().getIconHeight(), 
					BufferedImage.TYPE_4BYTE_ABGR);
			Graphics2D g = (Graphics2D) image.getGraphics();
			// Drawing at 0.25 alpha onto an ABGR image keeps transparency and gives the faded icon
			// used for sensors that are not in use.
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.25f));
			g.drawImage(sensor.getIcon().getImage(), 0, 0, null);
			g.dispose();
			unselectedIcon = new ImageIcon(image);
			
			setSensorVisibility(false);
		}
		
		public void setSensorVisibility(boolean used) {
			sensorUsed = used;
			if (used) {
				setIcon(sensor.getIcon());
			} else {
				setIcon(unselectedIcon);
			}
		}
		
		private MouseAdapter mouseListener = new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// transition is null when the panel was built from a State, so labels in a header
				// ignore clicks.
				if(transition != null) {
					// toggle between unused (0) and true (1)
					transition.setSensorInput(sensor,
							sensorUsed?0:1);
					setSensorVisibility(!sensorUsed);
				}
			}
		};
	}

	protected Transition transition;
	
	protected SensorLabel[] sensorLabels;
	
	protected boolean editable;
	
	protected SensorTypeInterface[] sensors;

    public TuringKaraSensorPanel(State state){
    	this(state.getSensors(),false);
		for (int i=0; i<sensors.length; i++) {
			sensorLabels[i].setSensorVisibility(true);
		}
    }

	public TuringKaraSensorPanel(Transition transition) {
		this(transition.getFrom().getSensors(),true);
		this.transition = transition;
		//set initial sensor values (0: unused, 1: true, 2: false)
		for (int i=0; i<sensors.length; i++) {
			int val = transition.getSensorInput(sensors[i]);
			// This is only checked when assertions are enabled; otherwise a value of 2 is shown as
			// unused.
			assert (val != 2) : "TuringKaraSensorPanel.constructor: FALSE not allowed";
			sensorLabels[i].setSensorVisibility(val == 1);
		}
    }

	protected TuringKaraSensorPanel(SensorTypeInterface[] sensors, boolean editable) {
		super(true, MAX_SENSORS_PER_ROW, sensors.length);

		this.editable = editable;
		this.sensors = sensors;
		
		setBorder(BorderFactory.createEmptyBorder(1, 0, 1, 2));
		
		//add sensors
		sensorLabels = new SensorLabel[sensors.length];
		// Labels are created in the order of the sensors array, so sensorLabels[i] belongs to
		// sensors[i], which both public constructors rely on.
		for (int i=0; i<sensors.length; i++) {
			sensorLabels[i] = new SensorLabel(sensors[i]);
			add(sensorLabels[i]);
		}
    }
}
