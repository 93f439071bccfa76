/*
 * Describes the input alphabet of 0 and 1, optionally with epsilon, and lists it by iteration.
 */
package ch.ethz.fsmgui.model;

import java.util.Iterator;
import java.util.Vector;

/**
 * The alphabet of the characters 0 and 1, with or without epsilon.
 */
public class Character01Alphabet implements Alphabet, Iterable<Character> {

	private static final Character ZERO = Character.valueOf('0'), ONE = Character.valueOf('1');
	private boolean epsilon;

	public Character01Alphabet(boolean containsEpsilon) {
		this.epsilon = containsEpsilon;
	}

	public Character getZero() {
		return ZERO;
	}

	public Character getOne() {
		return ONE;
	}

	public boolean containsEpsilon() {
		return epsilon;
	}

	public Iterator<Character> iterator() {
		// Builds a new list on each call, in the order 0, 1, then epsilon if it is present.
		Vector<Character> characters = new Vector<Character>();
		characters.add(ZERO);
		characters.add(ONE);
		if (epsilon) characters.add(EPSILON);
		return characters.iterator();
	}

	public String toString() {
		return epsilon ? "{0, 1, " + EPSILON + "}" : "{0, 1}";
	}
}
