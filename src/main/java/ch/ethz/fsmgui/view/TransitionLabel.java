/*
 * Keeps the distinct, non-empty input symbols of one transition, plus a display string made of
 * them sorted and joined with "|". Every add or remove that changes the set rebuilds that string.
 * The FAT label methods merge, subtract or replace inputs from another label one at a time through
 * addInput and removeInput, so empty inputs and duplicates are filtered the same way. Rendering
 * hints are a separate set of marker objects.
 */
package ch.ethz.fsmgui.view;

import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

public class TransitionLabel {

	Transition fat;
	Vector<Object> inputs = new Vector<Object>();
	String labelString;
	double x, y, angle;
	Rectangle2D.Double sensBounds = new Rectangle2D.Double();
	Rectangle2D.Double bounds = new Rectangle2D.Double();

        private Vector<Object> renderingHints = new Vector<Object>();
        
	public void addRenderingHint(Object o) {
		renderingHints.add(o);
	}

	public void removeRenderingHint(Object o) {
		renderingHints.remove(o);
	}

	public boolean hasRenderingHint(Object o) {
		return renderingHints.contains(o);
	}

	public TransitionLabel(Transition fat, Object input) {
		this.fat = fat;
		addInput(input);
	}

	public void addInput(Object input) {
		// Null inputs, and inputs whose toString is empty, are ignored; a label with no inputs
		// keeps a null labelString.
		if (null == input || "".equals(input.toString())) {
			return;
		}
		for (int i = 0; i < inputs.size(); i++) {
			if (input.equals(getInput(i))) {
				return;
			}
		}
		inputs.add(input);
		updateLabelString();
	}

	public void removeInput(Object input) {
		for (int i = 0; i < inputs.size(); i++) {
			if (input.equals(getInput(i))) {
				inputs.remove(getInput(i));
				updateLabelString();
				break;
			}
		}
	}

	public void addFATLabel(TransitionLabel label) {
		for (int i = 0; i < label.inputs.size(); i++) {
			addInput(label.getInput(i));
		}
	}

	public void removeFATLabel(TransitionLabel label) {
		if (label == null) {
			return;
		}
		for (int i = 0; i < label.inputs.size(); i++) {
			removeInput(label.getInput(i));
		}
	}

	public void setFATLabel(TransitionLabel label) {
		clear();
		for (int i = 0; i < label.inputs.size(); i++) {
			addInput(label.getInput(i));
		}
	}

	/**
	 * Each "|"-separated token contributes only its first character, as a Character: "ab|c" gives
	 * a and c. StringTokenizer skips empty tokens, so "a||b" gives a and b, and "" leaves the
	 * label cleared.
	 */
	public void setInputs(String inputString) {
		StringTokenizer tokenizer = new StringTokenizer(inputString, "|");
		clear();
		while (tokenizer.hasMoreTokens()) {
			addInput(new Character(tokenizer.nextToken().charAt(0)));
		}
	}

	/**
	 * Returns the live vector; changes made through it do not rebuild labelString.
	 */
	public Vector getInputs() {
		return inputs;
	}

	public Object getInput(int i) {
		return inputs.elementAt(i);
	}

	public int number() {
		return inputs.size();
	}

	/**
	 * Resets labelString directly instead of calling updateLabelString.
	 */
	public void clear() {
		inputs.clear();
		labelString = null;
	}

	void updateLabelString() {
		String[] inputNames = new String[inputs.size()];
		for (int i = 0; i < inputs.size(); i++) {
			inputNames[i] = inputs.elementAt(i).toString();
		}
		// Sorting by text makes the label independent of insertion order: inputs b then a give
		// "a|b".
		Arrays.sort(inputNames);
		labelString = null;
		if (inputNames.length > 0 && !"".equals(inputNames[0])) {
			labelString = String.valueOf(inputNames[0]);
			for (int i = 1; i < inputNames.length; i++) {
				labelString += "|" + inputNames[i];
			}
		}
	}

	public String getLabelString() {
		return labelString;
	}

	public TransitionLabel copy() {
		// The null input makes the constructor add nothing. The copy shares the owning transition
		// and the input objects, but it has its own vector.
		TransitionLabel copy = new TransitionLabel(fat, null);
		for (int i = 0; i < inputs.size(); i++) {
			copy.inputs.add(inputs.elementAt(i));
		}
		copy.updateLabelString();
		return copy;
	}
}
