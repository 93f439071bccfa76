package ch.ethz.fsmgui.view;

import ch.ethz.fsmgui.model.FSMStateInterface;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * The class State is a graphical representation of a model state.
 * The label of the model state can be of any type;
 * <code>toString()</code> is used to obtain its name.
 * Rendering is done by a ComponentRenderer.
 * 
 */

public class State extends JComponent {

	private static final long serialVersionUID = 1L;

	/* The basic definition attributes */
	boolean HIGHLIGHT_CENTER = false;
	boolean HIGHLIGHT_BORDER = false;
	boolean SELECTED = false;
	/**
	 * Compared by identity against the ComponentRenderer mark constants.
	 */
	public Object mark = ComponentRenderer.MARK_NOT_MARKED;

	boolean ACCEPTING = false;
	boolean START = false;

	// the label must suffice the String type
	String label;
	String visibleLabel;
	Shape labelShape;
	float labelOffsX;
	float labelOffsY;

	public FSMStateInterface model;

	// font sizes per renderer
	Hashtable<ComponentRenderer, Float> fontSizes = new Hashtable<ComponentRenderer, Float>();

	// the transitions
	public Vector<Transition> outTransitions = new Vector<Transition>();
	public Vector<Transition> inTransitions = new Vector<Transition>();

	double centerX;
	double centerY;
	double x;
	double y;
	double width;
	double height;

	double mouseRefX;
	double mouseRefY;

	boolean SHOW_WHOLE_LABEL = false;

	private Font font;

	/**
	 * Create a graphical model state for an existing model state.
	 */
	public State(FSMStateInterface state) {
		this.model = state;
		// The label is captured once as text; later model label changes need setLabel.
		this.label = state.getLabel().toString();
		setAccepting(state.isAccepting());
		setStart(state.isStartState());
		centerX = state.getX();
		centerY = state.getY();
	}

	/**
	 * @return whether there is a transition to a specified state.
	 * @param where
	 *            the state to be connected to
	 */
	boolean hasTransitionTo(State where) {
		for (int i = 0; i < outTransitions.size(); i++) {
			if (outTransitions.elementAt(i).to == where)
				return true;
		}
		return false;
	}

	// ////// Renderer manipulators. /////////////

	/**
	 * Sets the state border as highlighted or not.
	 * @param highlight whether the border will be highlighted
	 */
	public void setBorderHighlighted(boolean highlight) {
		HIGHLIGHT_BORDER = highlight;
	}

	public boolean isBorderHighlighted() {
		return HIGHLIGHT_BORDER;
	}

	public void setCenterHighlighted(boolean highlight) {
		HIGHLIGHT_CENTER = highlight;
	}

	public boolean isCenterHighlighted() {
		return HIGHLIGHT_CENTER;
	}

	/**
	 * Some states may be selected.
	 * @param select whether the state is selected
	 */
	public void setSelected(boolean select) {
		SELECTED = select;
	}

	public boolean isSelected() {
		return SELECTED;
	}

	/**
	 * Some states may be marked. 
	 * Marking is normally used for e.g. an error trace.
	 * 
	 * @param mark the mark to use
	 */
	public void setMark(Object mark) {
		this.mark = mark;
	}

	public Object getMark() {
		return mark;
	}

	/**
	 * Sets whether the state is accepting.
	 * @param accepting
	 *            whether the state is accepting
	 */
	public void setAccepting(boolean accepting) {
		ACCEPTING = accepting;
	}

	public boolean isAccepting() {
		return ACCEPTING;
	}

	/**
	 * Sets whether the state is the start state.
	 * @param start
	 *            whether the state is the start state
	 */
	public void setStart(boolean start) {
		START = start;
	}

	public boolean isStart() {
		return START;
	}

	/**
	 * @param label
	 *            name of the state.
	 */
	public void setLabel(Object label) {
		this.label = label.toString();
		fontSizes.clear();
	}

	public String getLabel() {
		return label;
	}

	/**
	 * Changes the visible label of the state.
	 * 
	 * @param label
	 *            the text representing the state in the view
	 */
	public void setVisibleLabel(String label) {
		this.visibleLabel = label;
	}

	public String getVisibleLabel() {
		return visibleLabel;
	}

	/**
	 * Sets the font size of the state.
	 */
	public void setFontSize(ComponentRenderer renderer, float fontSize) {
		fontSizes.put(renderer, new Float(fontSize));
	}

	/**
	 * @return the font size of the state.
	 */
	public Float getFontSize(ComponentRenderer renderer) {
		return fontSizes.get(renderer);
	}

	public void setFont(Font f) {
		font = f;
	}

	public Font getFont() {
		return font;
	}

	// ///////////////////////////////////////////////////////////////
	// ///////////////////Auxillary stuff/////////////////////////////
	// ///////////////////////////////////////////////////////////////

	/**
	 * @return the area of the state's label.
	 * @param metrics
	 *            the metrics of the font has already been adapted.
	 */
	public Rectangle getWholeLabelBounds(FontMetrics metrics) {
		// Box centered on the state, widened 3 pixels each side beyond the text width.
		return new Rectangle((int) (centerX - metrics
				.stringWidth(getLabel())
				/ 2)
				- 3, (int) (centerY - metrics.getHeight() / 2), metrics
				.stringWidth(getLabel())
				+ 6, metrics.getHeight());
	}

	// ///////////////////////////////////////////////////////////////
	// //////////////////////// Moving ///////////////////////////////
	// ///////////////////////////////////////////////////////////////

	/**
	 * Tells the state the location of a mouse grab.
	 * @param x
	 *            the x location of the mouse
	 * @param y
	 *            the y location of the mouse
	 */
	public void grab(double x, double y) {
		// Offset from center to the grab point, so dragging keeps that point under the cursor.
		mouseRefX = x - centerX;
		mouseRefY = y - centerY;
	}

	/**
	 * Tells the state it is now released by the mouse.
	 */
	public void release() {
		mouseRefX = 0;
		mouseRefY = 0;
	}

	/**
	 * Returns the mouse reference point for drag computations.
	 */
	public double getMouseRefX() {
		return mouseRefX;
	}

	public double getMouseRefY() {
		return mouseRefY;
	}

	// ////////////////////////////////////////////////////////////////
	// ////////////////////Transition Administratio////////////////////
	// ////////////////////////////////////////////////////////////////

	/**
	 * Adds a transtion to the list of transitions
	 */
	public void addOutTransition(Transition trans) {
		outTransitions.addElement(trans);
	}

	public void removeOutTransition(Transition trans) {
		// Removes only the first equal element; the transition must also be removed from the other
		// state's in list by the caller.
		outTransitions.remove(trans);
	}

	public void addInTransition(Transition trans) {
		inTransitions.addElement(trans);
	}

	public void removeInTransition(Transition trans) {
		inTransitions.remove(trans);
	}

	/**
	 * Tells the state to be drawn on the new center.
	 * @param x
	 *            the x location of the center
	 * @param y
	 *            the y location of the center
	 */
	public void setCenter(double x, double y) {
		this.centerX = x;
		this.centerY = y;
	}

	/**
	 * 
	 * @return the x coordinate of the center of the state
	 */
	public double getCenterX() {
		return centerX;
	}

	/**
	 * @return the y coordinate of the center of the state
	 */
	public double getCenterY() {
		return centerY;
	}

	/**
	 * Finds the self-transition of the state.
	 * @return the transition looping back to this state, if any
	 */
	public Transition getSelfTransition() {

		for (int i = 0; i < outTransitions.size(); i++) {
			Transition trans = outTransitions
					.elementAt(i);

			// Returns the first self transition only.
			if (trans.to == this)
				return trans;
		}
		return null;
	}
}
