package ch.ethz.fsmgui.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * This interface defines the functionality of all renderers.
 * A renderer renders graphical representations of the state and
 * transition objects of the FSMView.
 * 
 */
public interface ComponentRenderer {
	
	/*
	 * States and transition labels can be marked to support 
	 * special purpose renderings like error traces.
	 */
	public final static Object MARK_MARKED = new Object();
	/**
	 * Marks are compared by identity, so each constant is a distinct sentinel object with no
	 * content; MARK_NOT_MARKED is the default mark of a State.
	 */
	public final static Object MARK_NOT_MARKED = new Object();
	public final static Object MARK_RED = new Object();
	public final static Object MARK_BLUE = new Object();
	public final static Object MARK_GREEN = new Object();
	
	/**
	 * Get the user key string of the renderer.
	 */
	public String getKey();
	public void setFSMView(FSMView view);
	
	public void drawBackground(int width, int height, Graphics2D g);
	public Color getTextColor();
	
	/**
	 * The zoom factor is passed as 0 by the automatic transition calculation, so implementations
	 * must give a usable diameter for that value.
	 */
	public double getStateDiameter(double zoomFactor);
	
	/**
	 * This function should return a Rectangle2D object
	 * capturing the whole state.
	 * The width and height of the Rectangle2D must be
	 * positive.
	 */
	public Rectangle2D getStateBounds(State state);
	public void drawState(State state, Graphics2D g);
	public void markState(State state, Graphics2D g);
	
	public void drawTransition(Transition transition, Graphics2D g);
	/**
	 * Writes the endpoint, angle, type and control-point fields of the transition in place; labels
	 * read them afterwards.
	 */
	public void calcTransitionCoords(Transition trans);
	
	/**
	 * This function should return a Rectangle2D object
	 * capturing the whole transition label graphics.
	 */
	public Rectangle2D getTransitionLabelBounds(TransitionLabel transitionLabel);
	public void drawTransitionLabelQuick(TransitionLabel transitionLabel, Graphics2D g);
	public void drawTransitionLabel(TransitionLabel transitionLabel, Graphics2D g);
	/**
	 * Relies on the transition coordinates of the label's transition being current.
	 */
	public void calcTransitionLabelCoords(TransitionLabel transitionLabel);
	
	public boolean onMouseOver(State state, double mx, double my);
	public void onMouseOver(Transition transition, double mx, double my);
	public void onMouseOver(TransitionLabel transitionLabel, double mx, double my);
	
	/**
	 * These methods should return true if the given point lies
	 * on the rendered state, transition or transition label.
	 */
	public boolean contains(State state, double x, double y);
	public boolean contains(Transition transition, double x, double y);
	public boolean contains(TransitionLabel transitionLabel, double x, double y);
	
}
