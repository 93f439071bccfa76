package ch.valvanex.kapps.turingkaraide;

import ch.valvanex.kapps.karaide.Kara;

/**
 * The actor of the Turing worlds, known by its name.
 */
public class TuringKara extends Kara {

	public static final String NAME = "Turing";
	public static final int TYPE = 8;

	public TuringKara() {
		super(NAME);
	}

	public int getType() {
		return TYPE;
	}

	public String getIdentity() {
		return getName();
	}
}
