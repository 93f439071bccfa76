package ch.valvanex.kapps.actorfsm;

import javax.swing.ImageIcon;

/**
 * A sensor of an actor type: a condition of the actor's field that a transition can ask for.
 */
public interface SensorTypeInterface {

	/**
	 * Sensors are keys of a transition's input table, so their equals and hashCode decide which
	 * input is found.
	 */
	String getIdentifier();

	String getName();

	String getDescription();

	ImageIcon getIcon();

	/** The attribute of that name, for example "paramString", or null. */
	Object getAttribute(String name);
}
