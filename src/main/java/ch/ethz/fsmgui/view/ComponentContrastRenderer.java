package ch.ethz.fsmgui.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.QuadCurve2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 *   Renders components with high contrast.
 *   
 *   Colors are mostly black and white, but states and transitions can be marked
 *   red, green or blue.
 */
public class ComponentContrastRenderer extends ComponentRendererAutoCalcTrans 
{
	public static String key = "Contrast";
	
	// ####################################### COLORS ########################################

	/**
	 * The background color of the canvas, or more precisely, 
	 * the color in which the diagram is rendered. 
	 */
	public static Color BGR = new Color(255,255,255);	//White
	public static Color TEXT = Color.black;
	
	
	// STATES	
	public static Color STATE_LINE = Color.black;
	public static Color 	STATE_HIGHLIGHTED 	= new Color(110, 175, 245);	//Anything not marked, but highlighted
	public static Color 	STATE_SELECTED 		= new Color(215, 195, 160); //Anything not marked, but selected
	public static Color 	STATE_TEXT 			= Color.black;	//text for state labels
	public static Color 	STATE_MARKED_RED_LINE		= Color.black;
	public static Color 	STATE_MARKED_RED 			= new Color(235, 135, 135);		//Anything marked red
	public static Color 	STATE_MARKED_RED_HIGHLIGHTED= new Color(255, 50, 50);		//Anything marked red	and highlighted
	public static Color 	STATE_MARKED_RED_SELECTED 	= STATE_MARKED_RED_HIGHLIGHTED;	//Anything marked red but selected
	public static Color 	STATE_MARKED_GREEN_LINE		= Color.black;
	public static Color 	STATE_MARKED_GREEN 			= new Color(135, 235, 135);		//Anything marked green
	public static Color 	STATE_MARKED_GREEN_HIGHLIGHTED= new Color(50, 255, 50);	//Anything marked green 	and highlighted
	public static Color 	STATE_MARKED_GREEN_SELECTED = STATE_MARKED_GREEN_HIGHLIGHTED;	//Anything marked green but selected
	public static Color 	STATE_MARKED_BLUE_LINE		= Color.black;
	public static Color 	STATE_MARKED_BLUE 			= new Color(135, 135, 235);		//Anything marked blue
	public static Color 	STATE_MARKED_BLUE_HIGHLIGHTED= new Color(50,50,255);		//Anything marked blue 	and highlighted
	public static Color 	STATE_MARKED_BLUE_SELECTED 	= STATE_MARKED_BLUE_HIGHLIGHTED;		//Anything marked blue but selected

	/**
	 * Returns a color to draw a state, depending on its 'mark' (which could be marked,
	 * or red, green or blue), if it is highlighted (by the mouse) and whether it is selected.
	 * Note that while a state may only be marked or colored, one state may be both highlighted
	 * and selected.
	 */
	protected static Color getStateColor (Object mark,  boolean selected, boolean highlighted)
	{
		// Marks are compared by reference. MARK_MARKED is drawn with the red colors.
		if (mark == MARK_MARKED || mark == MARK_RED)
		{
			// Highlighting is checked before selection, so a state that is both highlighted and
			// selected gets the highlight color.
			if (highlighted)
				return STATE_MARKED_RED_HIGHLIGHTED;
			
			if (selected)
				return STATE_MARKED_RED_SELECTED;
			
			return STATE_MARKED_RED;
		}
		
		else if (mark == MARK_GREEN)
		{
			if (highlighted)
				return STATE_MARKED_GREEN_HIGHLIGHTED;
			
			if (selected)
				return STATE_MARKED_GREEN_SELECTED;
			
			return STATE_MARKED_GREEN;
		}
		
		else if (mark == MARK_BLUE)
		{
			if (highlighted)
				return STATE_MARKED_BLUE_HIGHLIGHTED;
			
			if (selected)
				return STATE_MARKED_BLUE_SELECTED;
			
			return STATE_MARKED_BLUE;
		}
		else
		// There is no mark. The state is either highlighted, selected or not. In the
		// latter case, return the default color.
		{
			if (highlighted)
				return STATE_HIGHLIGHTED;
			
			if (selected)
				return STATE_SELECTED;
			
			return BGR;
		}
	}

	
	// TRANSITIONS
	public static Color TRANSITION = Color.black;
	public static Color TRANSITION_HIGHLIGHTED	= Color.black;
	public static Color TRANSITION_SELECTED 	= Color.black;
	public static Color TRANSITION_TEXT 		= Color.black;
	public static Color TRANSITION_MARKED_RED 				= new Color(190, 80, 80);
	public static Color TRANSITION_MARKED_RED_HIGHLIGHTED 	= TRANSITION_MARKED_RED;
	public static Color TRANSITION_MARKED_RED_SELECTED 		= TRANSITION_MARKED_RED;
	public static Color TRANSITION_MARKED_GREEN 				= new Color(80, 190, 80);
	public static Color TRANSITION_MARKED_GREEN_HIGHLIGHTED 	= TRANSITION_MARKED_GREEN;
	public static Color TRANSITION_MARKED_GREEN_SELECTED 		= TRANSITION_MARKED_GREEN;
	public static Color TRANSITION_MARKED_BLUE 				= new Color(80, 80, 190);
	public static Color TRANSITION_MARKED_BLUE_HIGHLIGHTED 	= TRANSITION_MARKED_BLUE;
	public static Color TRANSITION_MARKED_BLUE_SELECTED		= TRANSITION_MARKED_BLUE;
	
	/**
	 * Returns a color to draw a transition, depending on its 'mark' (which could be marked,
	 * or red, green or blue), if it is highlighted (by the mouse) and whether it is selected.
	 * Note that while a transition may only be marked or colored, one transition may be both 
	 * highlighted and selected. For example, it may be colored green and selected at the same time.
	 */
	protected static Color getTransitionColor (Object mark, boolean selected, boolean highlighted)
	{
		// Same priority as for states: highlight wins over selection, and MARK_MARKED shares the
		// red colors.
		if (mark == MARK_MARKED || mark == MARK_RED)
		{
			if (highlighted)
				return TRANSITION_MARKED_RED_HIGHLIGHTED;
			
			if (selected)
				return TRANSITION_MARKED_RED_SELECTED;
			
			return TRANSITION_MARKED_RED;
		}
		
		else if (mark == MARK_GREEN)
		{
			if (highlighted)
				return TRANSITION_MARKED_GREEN_HIGHLIGHTED;
			
			if (selected)
				return TRANSITION_MARKED_GREEN_SELECTED;
			
			return TRANSITION_MARKED_GREEN;
		}

		else if (mark == MARK_BLUE)
		{
			if (highlighted)
				return TRANSITION_MARKED_BLUE_HIGHLIGHTED;
			
			if (selected)
				return TRANSITION_MARKED_BLUE_SELECTED;
			
			return TRANSITION_MARKED_BLUE;
		}
		else
		// There is no mark. The transition is either highlighted, selected or not. In the
		// latter case, return the default color.
		{
			if (highlighted)
				return TRANSITION_HIGHLIGHTED;
			
			if (selected)
				return TRANSITION_SELECTED;
			
			return TRANSITION;
		}
	}
	
	/**
	 * Returns a color to draw a transition label, depending on the mark of the transition
	 * it belongs to, and on whether it is highlighted (by the mouse) or selected.
	 */
	protected static Color getTransitionTextColor (Object mark, boolean selected, boolean highlighted)
	{
		// Labels always use their transition's color.
		return getTransitionColor(mark, selected, highlighted);
	}
	
	/**
	 * Returns a copy of the given color with each RGB component reduced
	 * by the given amount, clamped at 0.
	 */
	public static Color darker (Color color, int i)
	{
		int r = color.getRed();
		int g = color.getGreen();
		int b = color.getBlue();
		
		// Each channel is clamped at 0, so a large amount gives black rather than an invalid
		// color.
		return new Color(Math.max(r - i, 0), Math.max(g - i, 0), Math.max(b - i, 0));
	}
	
	/**
	 * Returns a copy of the given color with each RGB component raised
	 * by the given amount, clamped at 255.
	 */
	public static Color brighter (Color color, int i)
	{
		int r = color.getRed();
		int g = color.getGreen();
		int b = color.getBlue();

		// Each channel is clamped at 255.
		return new Color(Math.min(r + i, 255), Math.min(g + i, 255), Math.min(b + i, 255));
	}
	
	// ################################### END COLORS ########################################
	
	protected double stateRadius = 23;
	
	double sensitive_Border_Overlap = 8;
	double strokeWidth = 1.5333333333333332;
	BasicStroke stateStroke = new BasicStroke (
			(float) strokeWidth,
			BasicStroke.CAP_BUTT,
			BasicStroke.JOIN_MITER);
	/**
	 * With the default radius 23 this is 1.5333 + 23 * 4/15 = 7.6667, the inset of both the
	 * accepting circle and the inner fill.
	 */
	double acptBord = strokeWidth + stateRadius * (4.0/15);
	double selBorder = acptBord;
	/**
	 * The label must fit inside the inner fill circle. With radius 23 this is 46 - 2 * 7.6667 =
	 * 30.667 pixels.
	 */
	double MAX_LABEL_LENGTH = 2 * stateRadius - 2 * selBorder;
	
	double startNickAngle = Math.toRadians(0);
	double startMarkWidth = 80;		// Enough space for a start mark
	
	double saDepth = 12;
	double saWidth = 7.2;
	double saTail = 12;
	
	
	/**
	 * These are x,y pairs with the arrow tip at the origin, pointing along +x. The shaft is
	 * strokeWidth thick and runs saDepth + saTail = 24 pixels back. markState moves the tip onto
	 * the circle and rotates it by startNickAngle.
	 */
	double[] startSymbolCoords = {
			0,0, 
			-saDepth-1,		-saWidth/2, 
			-saDepth,		-strokeWidth/2,
			-saDepth-saTail, -strokeWidth/2,
			-saDepth-saTail, strokeWidth/2,
			-saDepth, strokeWidth/2,
			-saDepth-1,		saWidth/2};
			
	

	float transWidth = (float) strokeWidth; //set width of transition line
	float markedTransWidth = (float) (strokeWidth + 1.0);
	
	BasicStroke transStroke = new BasicStroke (transWidth,
			BasicStroke.CAP_BUTT ,
			BasicStroke.JOIN_MITER);
 
	BasicStroke markedTransStroke = new BasicStroke (markedTransWidth,
			BasicStroke.CAP_BUTT ,
			BasicStroke.JOIN_MITER);
	
	double HEADWIDTH = 7.2;
	double SENS_HEADWIDTH = 25;
	double SENS_HEADLENGTH = 25;
	
	double EDGEMIDDLEDIFF = 2; 	//How much the head of the arrow is behind the
								//midpoint of the line between States.


	double[] head = {0, 				-HEADLENGTH/2, 
						-HEADWIDTH/2, 	HEADLENGTH/2 + EDGEMIDDLEDIFF,
						0,				HEADLENGTH/2,
						 HEADWIDTH/2, 	HEADLENGTH/2 + EDGEMIDDLEDIFF};
	
	double[] sensHead = {0, 				-SENS_HEADLENGTH/2, 
						-SENS_HEADWIDTH/2, 	SENS_HEADLENGTH/2,
						SENS_HEADWIDTH/2,	SENS_HEADLENGTH/2};
	
	
	FontMetrics fm = null;
	double labelMargin = 5; 	//Margin IN PIXELS (images) of the Bounds (rectangle), used for getting
	// 					larger sensitive area for label
	double sensitive_TransLabel_Border_Overlap = 6;
	double labelCorner = 8;
	
	private double fromLineOffset = 1;	//Distance of a transition label from its line
	
	
	@Override
	public String getKey()
	{
		return key;
	}
	
	
	/**
	 * acptBord, selBorder and MAX_LABEL_LENGTH derive from the radius and are recomputed here. Any
	 * new field derived from stateRadius must be updated here too, or it keeps the value from the
	 * old radius.
	 */
	public void setStateRadius (double stateRadius)
	{
		this.stateRadius = stateRadius;
		acptBord = strokeWidth + this.stateRadius * (4.0/15);
		selBorder = acptBord;
		MAX_LABEL_LENGTH = 2 * this.stateRadius - 2 * selBorder;
	}
	
	@Override
	protected double getStateStrokeWidth()
	{
		return this.strokeWidth;
	}
	
	// ###################################### METHOD SECTION ############################

	public ComponentContrastRenderer ()
	{
		this(null);
	}
	
	
	/**
	 * Sets the default background (i.e. white/transparent) of the
	 * area, which is the canvas.
	 */
	public void setBackground (Color color)
	{
		this.BGR = color;
	}
	
	/**
	 * Draws the background of the complete area onto which you can 
	 * draw the diagram. This background can be white or transparent.
	 */
	@Override
	public void drawBackground (int width, int height, Graphics2D g)
	{
		g.setBackground(fsmView.getMyBackground());
		g.clearRect(0, 0, width, height);
	}
	
	public ComponentContrastRenderer(FSMView fsmView)
	{
		super();
		this.fsmView = fsmView;
	}
	
	@Override
	public Color getTextColor()
	{
		return TEXT;
	}
	
	@Override
	public double getStateDiameter(double radius)
	{
		return (stateRadius * 2);
	}
	
	@Override
	public Rectangle2D getStateBounds(State state)
	{
		if (null == state)
			return null;
	
		double x = state.centerX - stateRadius;
		double y = state.centerY - stateRadius;
		double w = 2 * stateRadius;
		double h = 2 * stateRadius;

		// If a state has a self-transition, we have to make the bounds box large enough to
		// cover both the self-transition and the state circle. Otherwise, the box is okay
		// only for the state, which means that the self-transition may lie outside of it.
		Transition trans = state.getSelfTransition();
		if (null != trans)
		{
			// The coordinates must be computed before the curve is built, or the bounds use stale
			// control points.
			calcTransitionCoords(trans);
			CubicCurve2D transCurve = new CubicCurve2D.Double(
					trans.fromX, trans.fromY, trans.ctrlFromX, trans.ctrlFromY,
					trans.ctrlToX, trans.ctrlToY, trans.toX, trans.toY);
			
			Rectangle transBox = transCurve.getBounds();

			double maxX = Math.max(transBox.x + transBox.width, x + w);
			double maxY = Math.max(transBox.y + transBox.height, y + h);
			x = Math.min(transBox.x, x);
			y = Math.min(transBox.y, y);
			
			w = maxX - x;
			h = maxY - y;
		}
		
		// If a state is marked as start state, we have to make the bounds box wide enough to cover
		// it, too.
		if (state.isStart())
		{
			// The bounds grow to the left only when the start mark reaches past the current left
			// edge. With radius 23 and width 80, x moves from centerX - 23 to centerX - 80.
			double space = x - Math.min(x,  state.centerX - startMarkWidth);
			x -= space;
			w += space;
		}

		
		return new Rectangle2D.Double(x, y, w, h);
	}
	
	
	@Override
	public void drawState(State state, Graphics2D g)
	{	
		// The ring takes its color from HIGHLIGHT_BORDER and the inner disc from HIGHLIGHT_CENTER,
		// so the two parts can be highlighted separately.
		Color lineColor =  getStateColor(state.mark, state.SELECTED, state.HIGHLIGHT_BORDER);
		Color innerColor = getStateColor(state.mark, state.SELECTED, state.HIGHLIGHT_CENTER);
		// Draw the outline. The state has a size and a position (top left corner).	
		
		state.x = state.centerX - stateRadius;
		state.y = state.centerY - stateRadius;

		state.width = 2 * stateRadius;
		state.height = 2 * stateRadius;
		
		g.setPaint(lineColor);
		
		
		try{
			// The whole circle is filled with the line color first. The smaller disc painted next
			// covers it except a ring selBorder wide, which must happen in this order.
			g.fill(new Ellipse2D.Double(state.x, 
						state.y, 
						state.width, 
						state.height));
		}
		catch (Exception e)
		{
			// A failed fill is only printed, and drawing goes on with the inner disc.
			System.out.println("Exception in fill ellipse with x "+state.x+" y "+state.y+" w "
					+state.width + " h "+state.height);
		}
		
		// Then fill it with another color.
		g.setPaint(innerColor);
		
		g.fill(new Ellipse2D.Double(state.x + selBorder,
				state.y + selBorder,
				state.width - 2 * selBorder,
				state.height - 2 * selBorder));
		

		// Draw a line around the newly created circle(s).
		g.setStroke(stateStroke);
		g.setPaint(STATE_LINE);
		drawStateOutline(state, g);
	 		// Draw the accepting state mark (an inner circle).
		if (state.isAccepting())
			drawAcceptingBlip(state, g);
		
		
		// Draw the state label inside the state.
		Font f = g.getFont();
		
		FontMetrics fm = g.getFontMetrics();
		
		// If the state does not have a font size assigned, we have to calculate one small enough
		// so that the label fits into the state circle.
		if (state.getFontSize(this) == null || state.getFont() == null)
		{
			String fullLabel = state.label;
			String label = fullLabel;
			
			float fs = g.getFont().getSize();
			
			// Shrinks the font by 10% per step while the label is too wide. The check comes before
			// the step, so the size can end below 6. For example 12 becomes 10.8, 9.72, 8.75,
			// 7.87, 7.09, 6.38 and then 5.74, where the loop stops.
			while (fm.stringWidth(label) > MAX_LABEL_LENGTH && 
					fs > 6 /* minimum font size*/)
			{
				fs = (float) (fs * 0.9);
				g.setFont(g.getFont().deriveFont(fs));
				fm = g.getFontMetrics();
			}
			
			// If the label still doesn't fit, cut it off at the end.
			while (fm.stringWidth(label) > MAX_LABEL_LENGTH)
				label = label.substring(0, label.length() - 1);
			
			// Both offsets use integer division of pixel widths, so they drop the remainder. For
			// example a width of 31 gives an offset of 15.
			state.labelOffsX = fm.stringWidth(label)/2;
			state.labelOffsY = fm.getAscent()/3;
			
			// The size is cached per renderer. Later calls skip the fitting above until the
			// state's font size or font is cleared.
			state.setFontSize(this, fs);
			
			// Remember the possibly truncated label that appears visibly in the state.
			state.setVisibleLabel(label);
			state.setFont(g.getFont().deriveFont(state.getFontSize(this).floatValue()));
		}
		
		
		// Draw the visible (possibly truncated) state label with the state's font.
		g.setFont(state.getFont());
		fm= g.getFontMetrics();
		
		g.setPaint(STATE_TEXT);
		g.drawString(state.getVisibleLabel(),
						(float) (state.centerX-state.labelOffsX),
						(float) (state.centerY + state.labelOffsY));

		// Restore the previous font setting.
		g.setFont(f);
	}
	
	
	
	public void drawAcceptingBlip (State state, Graphics2D g)
	{
		g.draw(new Ellipse2D.Double(state.x + acptBord, 
						state.y + acptBord, 
						state.width - 2 * acptBord, 
						state.height - 2 * acptBord));
	}
	
	
	public void drawStateOutline(State state, Graphics2D g)
	{
		g.draw(new Ellipse2D.Double(state.x, 
				state.y, 
				state.width, 
				state.height)); 
	}
	
	
	@Override
	public void markState(State state, Graphics2D g)
	{	
		// If the state is the start state, draw an arrow pointing at it, with the
		// text "start" next to it.
		if (null != state && state.isStart())
		{	
			FontMetrics fm = g.getFontMetrics();

			// The start mark width is recomputed here from the current font. getStateBounds reads
			// it, so bounds taken before the first markState call use the initial 80.
			startMarkWidth = stateRadius * Math.cos(startNickAngle) + saDepth + saTail + fm.stringWidth(" start ");
			
			AffineTransform at = new AffineTransform();
			
			at.translate(state.centerX - stateRadius * Math.cos(startNickAngle),
					state.centerY - stateRadius * Math.sin(startNickAngle));
			at.rotate(startNickAngle);
			
			float[] startCoords = new float[startSymbolCoords.length];
			// length >> 1 is the number of x,y pairs. The 14 values of the start symbol are 7
			// points.
			at.transform(startSymbolCoords, 0, startCoords, 0, startSymbolCoords.length >> 1);
			
			g.setPaint(Color.black);
			g.fill(makePath(startCoords));
			
			
			g.setColor(ComponentContrastRenderer.TRANSITION_TEXT);
			g.drawString("start", 
					(float) (state.centerX - stateRadius * Math.cos(startNickAngle)
						- saDepth - saTail - fm.stringWidth("start ")),
					(float) (state.centerY - stateRadius * Math.sin(startNickAngle) + fm.getAscent()/3));
		}
		
		// If the mouse is over the center of the state and the label inside it is
		// truncated, draw the whole label over the state.
		if (state.SHOW_WHOLE_LABEL &&
				(
				state.getVisibleLabel().length() != state.getLabel().length()
				
				||  /* If we have a really small font in the state, which is often hard to read, then we 
					* also show the whole string. */ 
				state.getFontSize(this) < 8 ))
		{
			fm = g.getFontMetrics();
			
			// Clear the area of the label, and add a frame.
			g.setColor(ComponentContrastRenderer.BGR);
			// Clears the box behind the full label with the background color before framing it, so
			// the truncated label under it is hidden.
			g.fill(state.getWholeLabelBounds(fm)); 	// A rectangle
			g.setColor(Color.gray);
			g.draw(state.getWholeLabelBounds(fm));	// The rectangle's frame
			
			// Write the full label of the state centered on the label that is
			// visible in the middle of the state circle. 
			g.setColor(STATE_TEXT);
			g.drawString(state.getLabel(),
					(float)(state.centerX - fm.stringWidth(state.getLabel())/2), 
					(float)(state.centerY + fm.getAscent()/3));
		}
	}

	
	@Override
	public void drawTransition(Transition trans, Graphics2D g)
	{
		calcTransitionCoords(trans);
		
		AffineTransform at = new AffineTransform();
		at.translate(trans.toX, trans.toY);
		// Rotates the head, drawn in local coordinates, so it points along the transition at its
		// end point.
		at.rotate(Math.PI - trans.angleHead);

		float[] headCoords = new float[head.length];
		at.transform(head, 0, headCoords, 0, head.length >> 1);
		// The visible head and the larger sensitive head share one transform, so the hit area
		// stays centred on the drawn head.
		trans.headGP = makePath(headCoords);

		float[] sensHeadCoords = new float[sensHead.length];
		at.transform(sensHead, 0, sensHeadCoords, 0, sensHead.length >> 1);
		trans.sensHeadGP = makePath(sensHeadCoords);

		
		// Any mark other than MARK_NOT_MARKED, including MARK_MARKED, draws with the wider stroke:
		// 1.5333 + 1.0 = 2.5333.
		if (MARK_NOT_MARKED != trans.mark)
			g.setStroke(markedTransStroke);
		else
			g.setStroke(transStroke);
		
		
		g.setPaint(getTransitionColor(trans.mark, trans.SELECTED, trans.HIGHLIGHTED));
		
		if (trans.type == Transition.CUBIC)
		{
			g.draw(new CubicCurve2D.Double(trans.fromX, trans.fromY, trans.ctrlFromX, trans.ctrlFromY, trans.ctrlToX, trans.ctrlToY, trans.toX, trans.toY));
			g.fill(trans.headGP);
		}
		else if (trans.type == Transition.QUAD)
		{
			g.draw(new QuadCurve2D.Double(trans.fromX, trans.fromY, trans.ctrlFromX, trans.ctrlFromY, trans.toX, trans.toY));
			g.fill(trans.headGP);
		}
		else if (trans.type == Transition.LINE)
		{
			g.draw(new Line2D.Double(trans.fromX, trans.fromY, trans.toX, trans.toY));
			g.fill(trans.headGP);
		}

	}
	
	// The quick version draws nothing.
	@Override
	public void drawTransitionLabelQuick(TransitionLabel label, Graphics2D g)
	{
	}
	

	@Override
	public void drawTransitionLabel(TransitionLabel label, Graphics2D g)
	{
		// The metrics are taken from the first Graphics seen and then kept. All later label sizes
		// use that font, whatever font g holds afterwards.
		if (fm == null)
			fm = g.getFontMetrics();
		label.updateLabelString();

		
		if (null != label.labelString)
		{
			// Label position and bounds are recomputed only when the view reports a topology
			// change. Otherwise the stored values are reused.
			if (fsmView.TOPOLOGY_CHANGED)
			{
				calcTransitionLabelCoords(label);
				updateTransitionLabelBounds(label);
			}
			
			if (label.hasRenderingHint(RenderingHint_WithBGR))
			{
				g.setColor(fsmView.getMyBackground());
				// The background box is centred on label.x, label.y and is one ascent high, so it
				// sits behind the text drawn below.
				g.fill(new RoundRectangle2D.Double(
						label.x - fm.stringWidth(label.labelString)/2,
						label.y - fm.getAscent()*0.5,
						fm.stringWidth(label.labelString) + 0.3, 
						fm.getAscent()*1.0,
						labelCorner, labelCorner));
			}
			g.setColor(getTransitionTextColor (label.fat.mark, label.fat.SELECTED, label.fat.HIGHLIGHTED));
			g.drawString(label.labelString, 
					(float) (label.x - fm.stringWidth(label.labelString)*0.5 + 0.9),
					(float) (label.y + fm.getAscent()*0.35));
		}
	}


	@Override
	protected double getAdjustX(TransitionLabel label, double angle) 
	{
		// Moves the label half its size plus fromLineOffset away from the line, perpendicular to
		// it at the given angle.
		return (label.bounds.width * 0.5 + fromLineOffset) * Math.sin(angle);
	}

	@Override
	protected double getAdjustY(TransitionLabel label, double angle) 
	{
		 return (label.bounds.height * 0.5 + fromLineOffset) * Math.cos(angle);
	}
	
	
	@Override
	public boolean onMouseOver (State state, double x, double y)
	{
		double xx = x - state.centerX;
		double yy = y - state.centerY;
		
		double dist = Math.sqrt(xx * xx + yy * yy);
		
		boolean UPDATE = false;

		// There is a narrow band at the state border that makes it possible to move
		// the state around.
		if (dist < stateRadius - selBorder)
		{
			// Three things happen while the cursor is on top of the inner part of a state:
			// -- If it wasn't highlighted before, report that an update is needed
			//    (that triggers the highlighting).
			// -- Set the inner part (ie no other part) to be highlighted.
			// -- Mark the state to now show the whole label.
			if (!state.HIGHLIGHT_CENTER)
				UPDATE = true;			
			
			state.HIGHLIGHT_CENTER = true;
			state.HIGHLIGHT_BORDER = false;
			state.SHOW_WHOLE_LABEL = true;
		}
		else if (dist < stateRadius + sensitive_Border_Overlap)
		{
			if (!state.HIGHLIGHT_BORDER)
				UPDATE = true;
			
			state.HIGHLIGHT_BORDER = true;
			state.HIGHLIGHT_CENTER = false;
			state.SHOW_WHOLE_LABEL = false;
		}
		else
		{
			// Outside both zones the highlight flags are left as they were. Only the whole-label
			// display is turned off.
			state.SHOW_WHOLE_LABEL = false;
		}
		return UPDATE;
	}
	
	/**
	 * Returns true if the given state contains the point whose coordinates
	 * are passed in; that is, it is within the main circle of the state.
	 * Also returns true in cases when the coordinates lie within a narrow
	 * margin around the state, to make it easier to hit when working with
	 * the mouse.
	 */
	@Override
	public boolean contains(State state, double x, double y)
	{
		double xx = x - state.centerX;
		double yy = y - state.centerY;
		
		double dist = Math.sqrt(xx * xx + yy * yy);

		// The hit area reaches sensitive_Border_Overlap beyond the circle, which is 31 pixels from
		// the centre by default.
		if (dist < stateRadius + sensitive_Border_Overlap)
		{
			return true;
		}
		return false;
	}
	
	
	@Override
	public void onMouseOver(Transition trans, double x, double y)
	{
	}
	
	
	/**
	 * Returns true if the coordinates are inside the arrowhead of the given 
	 * transition.
	 * NOTICE: Only the arrowhead is really sensitive here, as it is mostly
	 * for mouse actions on or near it. That means that the mouse can move 
	 * away from the transition line and still 'hit' it. 
	 */
	@Override
	public boolean contains(Transition trans, double x, double y)
	{
		// sensHeadGP is set only by drawTransition, so this works only after the transition has
		// been drawn once.
		return trans.sensHeadGP.contains(x, y);	
	}
	
	
	/**
	 * Does nothing for transition labels.
	 */
	@Override
	public void onMouseOver (TransitionLabel label, double x, double y)
	{
	}
	
	
	/**
	 * Returns true if the given transition label, and thus its parent transition, contains
	 * the point whose coordinates are passed in; that is, it is within the area of the label
	 * or, more accurately, within a narrow margin around the label, to make it easier to hit 
	 * with mouse actions.
	 */
	@Override
	public boolean contains(TransitionLabel label, double x, double y)
	{
		// The coordinates are cut to int before the test, so fractional positions are rounded
		// toward zero.
		return label.sensBounds.contains((int) x, (int) y);	
	}

	@Override
	/**
	 * Updates the position and size of the bounding box around a label. This is subclass-specific
	 * and done by every component renderer.
	 * 
	 * Needs fm != null.
	 */
	protected void updateTransitionLabelBounds(TransitionLabel label) 
	{
		// Nothing is updated while no metrics have been cached, so the old bounds stay.
		if (null != label.labelString && null != fm)
		{
			// The bounds are the text box plus labelMargin on every side. For example a 40-pixel
			// text gives a 50-pixel-wide box. The sensitive box adds another 6 on every side,
			// making it 62 pixels wide.
			label.bounds.x = label.x - fm.stringWidth(label.labelString)/2 - labelMargin;
			label.bounds.y = label.y - fm.getAscent()/2 - labelMargin;
			label.bounds.width = fm.stringWidth(label.labelString) + 2 * labelMargin;
			label.bounds.height = fm.getAscent() + 2 * labelMargin;
			
			label.sensBounds.x = label.x - fm.stringWidth(label.labelString)/2 
									- labelMargin - sensitive_TransLabel_Border_Overlap;
			label.sensBounds.y = label.y - fm.getAscent()/2 - labelMargin 
									- sensitive_TransLabel_Border_Overlap;
			label.sensBounds.width = fm.stringWidth(label.labelString)
									+ 2 * (labelMargin + sensitive_TransLabel_Border_Overlap);
			label.sensBounds.height = fm.getAscent() + 2 * (labelMargin + sensitive_TransLabel_Border_Overlap);
		}
	}
	
}
