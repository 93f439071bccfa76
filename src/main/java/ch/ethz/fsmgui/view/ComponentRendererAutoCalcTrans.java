package ch.ethz.fsmgui.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * The ComponentRendererAutoCalcTrans is a base implementation of the 
 * ComponentRenderer interface.
 * This class implements the calcTransitionsCoords method for the 
 * different transition types.
 * 
 */
public abstract class ComponentRendererAutoCalcTrans implements
		ComponentRenderer {
	
	// Constants that are used for the auto calculations
	int CONV_TRANS_GAP = 25;
	int SELFSIZE = 50;
	/**
	 * Half the angular spread between the two ends of a self transition on the state border.
	 */
	double SELFANGLE = Math.toRadians(25.0);	// angle between state and transition endpoint
	
	double HEADLENGTH = 12.0; // transition head length

	// the fsm view
	FSMView fsmView;
	
	/**
	 * Get the key of the renderer.
	 */
	public String getKey() {
		return "";
	}

	/**
	 * Sets the fsmView field of the renderer
	 */
	public void setFSMView(FSMView fsmView) {
		this.fsmView = fsmView;
	}
	
	/**
	 * The abstract signature to render the background of the fsmview.
	 */
	public abstract void drawBackground(int width, int height, Graphics2D g);
	
	/**
	 * The abstract signature to set the text color.
	 */
	public abstract Color getTextColor();
	
	/**
	  * Get the stroke width of the state. 
	  * @return the stroke width as positive number of pixels
	  */	 
	protected double getStateStrokeWidth() { return 0; }
	
	/**
	  * Get the headlength of the arrow head of the transition. 
	  * @return the head length as positive number of pixels
	  */	 
	protected double getTransitionHeadLength() { return HEADLENGTH; }
	
	public abstract double getStateDiameter(double zoomFactor);

	public abstract Rectangle2D getStateBounds(State state);
	
	/**
	 * The abstract signature used to draw the state.
	 */
	public abstract void drawState(State state, Graphics2D g);
	
	/**
	 * The abstract signature used to mark the state.
	 * Marking is normally used for e.g. an error trace.
	 */
	public abstract void markState(State state, Graphics2D g);

	public abstract void drawTransition(Transition trans, Graphics2D g);

	/**
	 * This method is called when the transition endpoints have changed and
	 * the new end points must be calculated.
	 * 
	 * Four situations need to be distinguished:
	 * 			1) The transition has a start, but still no end point,
	 * 			2) The transition is a self transition,
	 * 			3) The transition is a converse transition to an already existing one,
	 * 			4) The transition is just a default transition.
	 */
	public void calcTransitionCoords(Transition transition) {
		
		// Zoom 0 is passed here, so the diameter used for the border geometry is the renderer's
		// value at that factor.
		double radius = this.getStateDiameter(0)/2;
		double rounding = this.getStateStrokeWidth()/2;
		double HEAD_LENGTH = this.getTransitionHeadLength();
		
		if (null == transition.to) {
			
			// 1) The transition has no end point.
			transition.type = Transition.LINE;
			// atan2 takes (dx, dy) rather than (dy, dx), so the angle is measured from the +y axis
			// and points follow as center + r*sin, center + r*cos.
			transition.angle = Math.atan2(transition.toX - transition.from.centerX,
											transition.toY - transition.from.centerY);
			transition.angleHead = transition.angle;
			transition.fromX = transition.from.centerX + (radius + rounding)*Math.sin(transition.angle);
			transition.fromY = transition.from.centerY + (radius + rounding)*Math.cos(transition.angle);
			
			// pull the loose end back by half the head length, rounded to whole pixels
			transition.toX -= (int)((HEAD_LENGTH/2 + rounding)*Math.sin(transition.angle));
			// The loose end is the mouse position; the int cast truncates toward zero, e.g. a pull
			// of 6.7 becomes 6.
			transition.toY -= (int)((HEAD_LENGTH/2 + rounding)*Math.cos(transition.angle));
			
		} else if (transition.from == transition.to) {
			
			// 2) The transition is a self transition.
			transition.type = Transition.CUBIC;
			// The self loop points away from the free angle found among neighbouring transitions;
			// the minus signs below place it on the opposite side.
			transition.angle = this.getSelfTransitionAngle(transition);
			transition.angleHead = transition.angle + SELFANGLE;
			transition.fromX = transition.from.centerX - (radius + rounding)*Math.sin(transition.angle - SELFANGLE);
			transition.fromY = transition.from.centerY - (radius + rounding)*Math.cos(transition.angle - SELFANGLE);
			// The head end stops half a head length short of the border so the arrow tip lands on
			// it.
			transition.toX = transition.to.centerX - (radius + HEAD_LENGTH/2 + rounding)*Math.sin(transition.angle + SELFANGLE);
			transition.toY = transition.to.centerY - (radius + HEAD_LENGTH/2 + rounding)*Math.cos(transition.angle + SELFANGLE);
			transition.ctrlFromX = transition.fromX - SELFSIZE*Math.sin(transition.angle - SELFANGLE);
			transition.ctrlFromY = transition.fromY - SELFSIZE*Math.cos(transition.angle - SELFANGLE);
			transition.ctrlToX = transition.toX - SELFSIZE*Math.sin(transition.angle + SELFANGLE);
			transition.ctrlToY = transition.toY - SELFSIZE*Math.cos(transition.angle + SELFANGLE);
			
		} else if (converseTransition(transition)) {
			
			// 3) The transition is converse to an already existing one.
			transition.type = Transition.QUAD;

			// calculate angle of central part of the transition
			transition.angle = Math.atan2(transition.to.centerX - transition.from.centerX,
										  transition.to.centerY - transition.from.centerY);
										  
			// calculate position of the control point
			
			// first, calculate base point of control point
			double ctrlX = transition.from.centerX + (transition.to.centerX - transition.from.centerX)/2;
			// Midpoint of the two centers; the control point is offset from it perpendicular to
			// the center line so the two opposing transitions separate.
			double ctrlY = transition.from.centerY + (transition.to.centerY - transition.from.centerY)/2;
			
			// second, add orthogonal offset (CONV_TRANS_GAP is the gap between the primary and this transition)
			transition.ctrlFromX = ctrlX + CONV_TRANS_GAP*Math.cos(transition.angle);
			// With angle measured from +y, (cos, -sin) is the perpendicular; both directions of a
			// pair get the same side relative to their own heading, which puts them on opposite
			// sides.
			transition.ctrlFromY = ctrlY - CONV_TRANS_GAP*Math.sin(transition.angle);
			
			// angle between from point and control point
			double angleFrom = Math.atan2(transition.ctrlFromX - transition.from.centerX,
										transition.ctrlFromY - transition.from.centerY);
										
			// angle between control point and to point
			double angleTo = Math.atan2(transition.to.centerX - transition.ctrlFromX,
										transition.to.centerY - transition.ctrlFromY);
			transition.fromX = transition.from.centerX + (radius + rounding)*Math.sin(angleFrom);
			transition.fromY = transition.from.centerY + (radius + rounding)*Math.cos(angleFrom);
			transition.toX = transition.to.centerX - (radius + HEAD_LENGTH/2 + rounding)*Math.sin(angleTo);
			transition.toY = transition.to.centerY - (radius + HEAD_LENGTH/2 + rounding)*Math.cos(angleTo);
			// For a curve the arrow head follows the last segment, not the center line.
			transition.angleHead = angleTo;
			
		} else {
			
			// Finally 4), this is just a default transition.
			transition.type = Transition.LINE;
			transition.angle = Math.atan2(transition.to.centerX - transition.from.centerX,
										  transition.to.centerY - transition.from.centerY);
										  
			transition.angleHead = transition.angle;
			
			transition.fromX = transition.from.centerX + (radius + rounding)*Math.sin(transition.angle);
			transition.fromY = transition.from.centerY + (radius + rounding)*Math.cos(transition.angle);
			transition.toX = transition.to.centerX - (radius + HEAD_LENGTH/2 + rounding)*Math.sin(transition.angle);
			transition.toY = transition.to.centerY - (radius + HEAD_LENGTH/2 + rounding)*Math.cos(transition.angle);
			
		}
				
	}
	
	/**
	 * Updates and returns the transition label bounds.
	 */
	public Rectangle2D getTransitionLabelBounds(
			TransitionLabel transitionLabel) {
		// Bounds are recomputed on every call, so callers always get the current size.
		this.updateTransitionLabelBounds(transitionLabel);
		return transitionLabel.bounds;
	}
	
	/**
	 * This method updates the bounding box of the transition label
	 * @param transitionLabel
	 */
	protected abstract void updateTransitionLabelBounds(TransitionLabel transitionLabel);
	
	/**
	 * The abstract signature to draw the transition label.
	 */
	public abstract void drawTransitionLabel(TransitionLabel transitionLabel,
			Graphics2D g);

	/**
	 * Displacement of label with respect to the point and angle in the
	 * x-direction. Defaults to zero.
	 */
	protected double getAdjustX(TransitionLabel transitionLabel, double angle) {
		return 0;
	}

	/**
	 * Displacement of label with respect to the point and angle in the
	 * y-direction. Defaults to zero.
	 */
	protected double getAdjustY(TransitionLabel transitionLabel, double angle) {
		return 0;
	}

	/**
	 * Calculate the position of the transition label.
	 * @param transitionLabel
	 */
	public void calcTransitionLabelCoords(TransitionLabel transitionLabel) {
		// initialize the bounding rectangle - dependent on renderer
		this.updateTransitionLabelBounds(transitionLabel);

		// middle position of the bottom part of the transition
		double bottom_x = transitionLabel.fat.fromX
				+ (transitionLabel.fat.toX - transitionLabel.fat.fromX) / 2;
		// Midpoint of the drawn endpoints, used as the base for label placement.
		double bottom_y = transitionLabel.fat.fromY
				+ (transitionLabel.fat.toY - transitionLabel.fat.fromY) / 2;

		if (transitionLabel.fat.type == Transition.CUBIC) {
			double top_x = transitionLabel.fat.ctrlFromX
					+ (transitionLabel.fat.ctrlToX - transitionLabel.fat.ctrlFromX)
					* 0.5;
			double top_y = transitionLabel.fat.ctrlFromY
					+ (transitionLabel.fat.ctrlToY - transitionLabel.fat.ctrlFromY)
					* 0.5;

			// Label sits a quarter of the way from the control midpoint toward the endpoint
			// midpoint, near the outer part of the loop.
			transitionLabel.x = top_x - (top_x - bottom_x) * 0.25;
			transitionLabel.y = top_y - (top_y - bottom_y) * 0.25;

			transitionLabel.angle = Math.atan2(top_x - bottom_x, top_y
					- bottom_y);

			transitionLabel.x += this.getAdjustX(transitionLabel, transitionLabel.angle);
			transitionLabel.y += this.getAdjustY(transitionLabel, transitionLabel.angle);
		} else {
			double top_x = transitionLabel.fat.ctrlFromX
					- (transitionLabel.fat.ctrlFromX - bottom_x) * 0.5;
			double top_y = transitionLabel.fat.ctrlFromY
					- (transitionLabel.fat.ctrlFromY - bottom_y) * 0.5;

			// difference vectors
			double topBottomX = bottom_x - top_x;
			double topBottomY = bottom_y - top_y;
			double bottomFromX = transitionLabel.fat.fromX - bottom_x;
			double bottomFromY = transitionLabel.fat.fromY - bottom_y;

			double adjustTheta = 0;
			if (transitionLabel.fat.type == Transition.QUAD) {
				adjustTheta = transitionLabel.fat.angle + Math.toRadians(90.0);
			} else if (transitionLabel.fat.type == Transition.LINE) {
				// Pushes the label to one side of the line depending on direction, so it does not
				// sit on the stroke.
				if (transitionLabel.fat.angle > Math.toRadians(0.0)
						&& transitionLabel.fat.angle < Math.toRadians(180.0)) {
					adjustTheta = transitionLabel.fat.angle
							+ Math.toRadians(90.0);
				} else {
					adjustTheta = transitionLabel.fat.angle
							- Math.toRadians(90.0);
				}
			}

			double adjustX = getAdjustX(transitionLabel, adjustTheta);
			double adjustY = getAdjustY(transitionLabel, adjustTheta);

			if (transitionLabel.fat.type == Transition.QUAD) {
				transitionLabel.x = top_x;
				transitionLabel.y = top_y;
			} else if (transitionLabel.fat.type == Transition.LINE) {
				transitionLabel.x = transitionLabel.fat.fromX
						+ (transitionLabel.fat.toX - transitionLabel.fat.fromX)
						* 0.5;
				transitionLabel.y = transitionLabel.fat.fromY
						+ (transitionLabel.fat.toY - transitionLabel.fat.fromY)
						* 0.5;
			}

			transitionLabel.x += adjustX;
			transitionLabel.y += adjustY;

			// Iterative search for a label position overlapping no transition or state; runs only
			// when the view enables sophisticated repaint.
			if (fsmView.REPAINT_SOPHISTICATED) {

				double coeff_adjustX = adjustX;
				double coeff_adjustY = adjustY;

				final int ADJUST_DIVISIONS = 10;
				final double stepX = coeff_adjustX / ADJUST_DIVISIONS;
				final double stepY = coeff_adjustY / ADJUST_DIVISIONS;

				// step along the transition, about one pixel in the dominant direction
				final double TRANS_ADJUST_DIVISIONS = 1 / Math.max(
						Math.abs(transitionLabel.fat.toX
								- transitionLabel.fat.fromX), Math
								.abs(transitionLabel.fat.toY
										- transitionLabel.fat.fromY));
				// Parameter step of one over the longest axis extent; zero-length transitions give
				// an infinite step, so the loop ends after one pass.
				double trans_divisions = 0;
				double factor = 1;
				// Alternates sides via factor, moving out from the middle until half the
				// transition length each way is tried.
				while (trans_divisions < 0.5) {
					if (fsmView.labelTransFreePoint(transitionLabel)
							&& fsmView.labelStateFreePoint(transitionLabel))
						break;
	
					// adjust labels
					double adjustX2 = this.getAdjustX(transitionLabel, adjustTheta);
					double adjustY2 = this.getAdjustY(transitionLabel, adjustTheta);
	
					// move the label closer to the transition until its point is free
					for (int i = 0; i < ADJUST_DIVISIONS; i++) {
						if (fsmView.labelTransFreePoint(transitionLabel)
								&& fsmView.labelStateFreePoint(transitionLabel)) {
							break;
						}
	
						if (transitionLabel.fat.type == Transition.QUAD) {
							transitionLabel.x = top_x
									+ topBottomX
									* trans_divisions * trans_divisions
									+ bottomFromX * factor
									* trans_divisions;
							transitionLabel.y = top_y
									+ topBottomY
									* trans_divisions * trans_divisions
									+ bottomFromY * factor
									* trans_divisions;
						} else if (transitionLabel.fat.type == Transition.LINE) {
							transitionLabel.x = transitionLabel.fat.fromX
									+ (transitionLabel.fat.toX - transitionLabel.fat.fromX)
									* (factor * trans_divisions + 0.5);
							transitionLabel.y = transitionLabel.fat.fromY
									+ (transitionLabel.fat.toY - transitionLabel.fat.fromY)
									* (factor * trans_divisions + 0.5);
						}
	
						transitionLabel.x += adjustX2;
						transitionLabel.y += adjustY2;
	
						adjustX2 -= stepX;
						adjustY2 -= stepY;
					}
	
					// reset the label's background hint
					transitionLabel.removeRenderingHint(RenderingHint_WithBGR);
	
					boolean carry_adjust_x = false;
					boolean carry_adjust_y = false;
	
					double label2rect_x = (0.0 + (transitionLabel.bounds.width
							* 0.5 - 0.0))
							* Math.sin(adjustTheta);
					double label2rect_y = (0.0 + (transitionLabel.bounds.height
							* 0.5 - 0.0))
							* Math.cos(adjustTheta);
					// Remaining offset smaller than half the label means the label now overlaps
					// its transition.
					carry_adjust_x = Math.abs(adjustX2) < Math.abs(label2rect_x)
							|| carry_adjust_x;
					carry_adjust_y = Math.abs(adjustY2) < Math.abs(label2rect_y)
							|| carry_adjust_y;
	
					// if the remaining offset is smaller than half the label,
					// draw the label with a background
					if (carry_adjust_x || carry_adjust_y)
						transitionLabel.addRenderingHint(RenderingHint_WithBGR);
					trans_divisions += TRANS_ADJUST_DIVISIONS;
					factor *= -1;
				}
			}
		}
	}
	
	public abstract boolean onMouseOver(State state, double mx, double my);
	public abstract void onMouseOver(Transition transition, double mx, double my);
	public abstract void onMouseOver(TransitionLabel transitionLabel, double mx, double my);
	
	public abstract boolean contains(State state, double x, double y);
	public abstract boolean contains(Transition transition, double x, double y);
	public abstract boolean contains(TransitionLabel transitionLabel, double x, double y);
	
	/**
	 * Check if this transition is a converse transition.
	 * @param transition the transition to check
	 * @return true if the transtion is converse
	 */
	protected boolean converseTransition(Transition transition) {
		
		if (null == transition.to)
			return false;
		if (transition.to == transition.from)
			return false;
		
		for (int i = 0; i < transition.from.inTransitions.size(); i++) {
			if (transition.to == transition.from.inTransitions.elementAt(i).from) {
				// Converse if any transition into the source state comes from the target, i.e. a
				// transition exists in the opposite direction.
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Put the selfTransition at a free angle.
	 * <p>
	 * All transition angles are collected in
	 * a vector in ascending order, and the method returns the
	 * angle derived from the middle of the biggest gap.
	 * @param transition a self transition
	 * @return the angle for the self transition
	 */
	protected double getSelfTransitionAngle(Transition transition) {
		
		// all angles in the following vectors are defined in the range [0, 2pi)
		Vector<Double> angles = new Vector<Double>();
		
		// handle start states	
		if (transition.from.isStart()) {
			// Reserves the direction of the start arrow so the loop avoids it.
			angles.add(new Double(3*Math.PI/2));
		}
		
		// add out-transitions
		addOutTransitionAngles(transition, angles);
		// add in-transitions
		addInTransitionAngles(transition, angles);
		
		return getMiddleOfLargestGap(angles);
	}
	
	/**
	 * Add all angles of out transitions of the state
	 * of <code>transition</code> to the vector <code>angles</code>,
	 * skipping self transitions.
	 * 
	 * @param transition
	 * @param angles
	 */
	protected void addOutTransitionAngles(Transition transition,
			Vector<Double> angles) {
		Vector<Transition> localTransitions = transition.from.outTransitions;
		// 9.9 is above 2pi, so every angle finds a larger element and is inserted; the sentinel is
		// removed afterwards by identity.
		Double transSentinel = new Double(9.9);
		angles.add(transSentinel);
		for (int i = 0; i < localTransitions.size(); i++) {
			// for any out-transition that is not a self-transition
			Transition localTransition = localTransitions
					.elementAt(i);
			if (localTransition.to == transition.from)
				continue;
			// calculate the angle of the outgoing transition on trans first
			this.calcTransitionCoords(localTransition);
			// if the angle is negative, put it in the positive sphere
			if (localTransition.angle < 0) {
				localTransition.angle += 2 * Math.PI;
			}
			// insert the angle so the order stays ascending
			for (int j = 0; j < angles.size(); j++) {
				if (localTransition.angle < angles.elementAt(j)
						.doubleValue()) {
					angles.add(j, new Double(localTransition.angle));
					break;
				}
			}
		}
		angles.remove(transSentinel);
	}

	/**
	 * Add all angles of in-transitions of the state
	 * of <code>transition</code> to the vector <code>angles</code>,
	 * skipping self transitions.
	 * 
	 * @param transition
	 * @param angles
	 */
	protected void addInTransitionAngles(Transition transition,
			Vector<Double> angles) {
		Vector<Transition> localTransitions = transition.from.inTransitions;
		Double transSentinel = new Double(9.9);
		angles.add(transSentinel);
		for (int i = 0; i < localTransitions.size(); i++) {
			// for any in-transition that is not a self-transition
			Transition localTransition = localTransitions
					.elementAt(i);
			if (localTransition.from == transition.from)
				continue;
			// calculate angle of the incoming transition on trans first
			this.calcTransitionCoords(localTransition);
			// now calculate the angle of local-trans rotated by 180 degrees
			Double angle = new Double((localTransition.angle + Math.PI)
					% (2 * Math.PI));
			// if the angle is negative, put it in the positive sphere
			if (angle < 0)
				angle = new Double(angle.doubleValue() + 2 * Math.PI);
			// insert the angle so the order stays ascending
			for (int j = 0; j < angles.size(); j++) {
				if (angle < angles.elementAt(j).doubleValue()) {
					angles.add(j, angle);
					break;
				}
			}
		}
		angles.remove(transSentinel);
	}
	
	/**
	 * Return the angle opposite to the middle of the largest
	 * gap in the <code>angles</code> vector, the only angle
	 * if there is just one, or 0 if the vector is empty.
	 * 
	 * @param angles a sorted vector of angles
	 * @return the angle derived from the largest gap
	 */
	protected double getMiddleOfLargestGap(Vector<Double> angles) {
			
		if (angles.size() == 0)
			return 0;
			
		// A single angle is returned unchanged, not its opposite.
		if (angles.size() == 1)
			return angles.elementAt(0).doubleValue();
			
		double firstInLargestGap = 0;
		double largestGap = 0;
		
		// travers the vector
		for (int j = 1; j < angles.size(); j++) {
			double currentGap = angles.elementAt(j).doubleValue() - 
								angles.elementAt(j-1).doubleValue();
			if (currentGap > largestGap) {
				largestGap = currentGap;
				firstInLargestGap = angles.elementAt(j - 1).doubleValue();
			}
		}
		
		// handle split gap
		double splitGap = 2*Math.PI + angles.elementAt(0).doubleValue() - 
									  angles.elementAt(angles.size()-1).doubleValue(); 
		if (splitGap > largestGap) {
			firstInLargestGap = angles.elementAt(angles.size()-1).doubleValue();
			largestGap = splitGap;
		}
		
		// Adds pi because callers place the loop using negated sin and cos; e.g. angles 1 and 3
		// give gap 1 to 3 wrapping... largest 2pi-2 from 3, result (pi+3+pi-1)%2pi = 2.
		return (Math.PI + firstInLargestGap + largestGap/2)%(2*Math.PI);
	}
	
	protected GeneralPath makePath(float[] vertCoords) {
		GeneralPath path = new GeneralPath();
		// Coordinates are x,y pairs; a trailing odd value is ignored by the loop bound.
		path.reset();
		path.moveTo(vertCoords[0], vertCoords[1]);
		for (int i = 2; i < vertCoords.length - 1; i += 2) {
			path.lineTo(vertCoords[i], vertCoords[i + 1]);
		}
		path.closePath();
		return path;
	}

	// Rendering hint marking a transition label to be drawn with a background
	protected static String RenderingHint_WithBGR = "w";
}
