package ch.ethz.fsmgui.model;

/**
 * The input symbols of an FSM model.
 */
public interface Alphabet {

	/** The empty input of a transition that needs no symbol. */
	public static final Character EPSILON = Character.valueOf('\u03b5');
}
