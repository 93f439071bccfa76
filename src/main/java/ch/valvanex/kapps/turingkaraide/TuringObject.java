/*
 * Keeps one shared object for each of the symbols 0, 1 and #, handed out by getInstance; because
 * World compares objects by identity, removing getInstance(letter) removes the symbol a field
 * holds.
 */
package ch.valvanex.kapps.turingkaraide;

import ch.valvanex.kapps.world.WorldObjectInterface;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A symbol on a field of a Turing world: 0, 1 or #. There is one instance per symbol.
 */
public class TuringObject implements WorldObjectInterface {

	public static final int TYPE = 1;
	private static final Map<String, TuringObject> SYMBOLS = new LinkedHashMap<String, TuringObject>();

	static {
		for (String letter : new String[] {"0", "1", "#"}) {
			SYMBOLS.put(letter, new TuringObject(letter));
		}
	}

	private String letter;

	private TuringObject(String letter) {
		this.letter = letter;
	}

	public static boolean isValidSymbol(String letter) {
		return SYMBOLS.containsKey(letter);
	}

	public static TuringObject getInstance(String letter) {
		// Returns null for any other letter, "" included.
		return SYMBOLS.get(letter);
	}

	public String getLetter() {
		return letter;
	}

	public int getType() {
		return TYPE;
	}
}
