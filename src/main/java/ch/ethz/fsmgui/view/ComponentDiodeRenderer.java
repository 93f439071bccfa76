/*
 * Paints finite-state-machine diagrams in a dark theme: states as filled circles with rings,
 * transitions as lines or curves with filled arrow heads, labels on rounded backgrounds, and a
 * start arrow with a "start" tag. Each outline is drawn twice, first with a wide stroke in a color
 * darkened by shade, then with a narrow stroke in the full color, giving two-tone edges. Colors
 * come from static tables chosen by an object's mark and its highlighted and selected flags, so
 * they are shared by all instances. Drawing also writes geometry back into the model (state boxes,
 * label offsets, cached fonts, arrow-head paths, label bounds) and into renderer fields, and
 * several later hit tests and getStateBounds read those values, so their answers depend on a prior
 * paint.
 */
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
 * Inherits calcTransitionCoords and calcTransitionLabelCoords from its superclass chain and
 * supplies the look; instance fields hold sizes derived from stateRadius, while all colors are
 * static.
 */
public class ComponentDiodeRenderer extends ComponentRendererAutoCalcTrans
{
	/**
	 * Identifier returned by getKey; being static and public, reassigning it changes the key of
	 * every instance.
	 */
	public static String key = "Diode";
	

	
	/**
	 * The background of the canvas. 
	 */
	public static Color BGR = new Color(5,5,5);
	

	
	/**
	 * Font in labels.
	 */
	public static Color TEXT = new Color(0,180,20);
	

	
	/**
	 * Border of a non-highlighted state. 
	 */
	public static Color STATE_LINE = new Color(0,180,20);
	/**
	 * Border of a highlighted state.
	 */
	public static Color STATE_HIGHLIGHTED = brighter(STATE_LINE,65);

	/**
	 * The background of a selected state.
	 */
	public static Color STATE_SELECTED = darker(STATE_LINE, 90);

	/**
	 * Text on non-highlighted and non-selected states.
	 */
	public static Color STATE_TEXT =  STATE_LINE;

	
	
	
	
	/**
	 * Colour of a non-highlighted marked state. 
	 */
	public static Color STATE_MARKED_RED_LINE = new Color(210,0,30);

	/**
	 * Colour of a non-highlighted marked circle. 
	 */
	public static Color STATE_MARKED_RED = new Color(80,0,5);

	/**
	 * Colour of a highlighted marked circle. 
	 */
	public static Color STATE_MARKED_RED_HIGHLIGHTED = new Color(255,35,65);

	/**
	 * Colour of a selected marked circle.
	 */
	public static Color STATE_MARKED_RED_SELECTED =  STATE_MARKED_RED_HIGHLIGHTED;
	
	
	
	
	
	
	

	
	/**
	 * The color of a strongly marked state. 
	 */
	public static Color STATE_MARKED_GREEN_LINE = new Color(0,210,20);
	/**
	 * The background of a strongly marked state. 
	 */
	public static Color STATE_MARKED_GREEN = new Color(0, 80, 5);
	/**
	 * The background of a strongly marked and highlighted state. 
	 */
	public static Color STATE_MARKED_GREEN_HIGHLIGHTED = brighter(STATE_MARKED_GREEN_LINE,65);
	/**
	 * The background of a strongly marked and selected state. 
	 */
	public static Color STATE_MARKED_GREEN_SELECTED =  STATE_MARKED_GREEN_HIGHLIGHTED;
	
	
	
	
	
	
	/**
	 * The color of a state marked to show distinctions (counter examples, bits, states response synchronization). 
	 */
	public static Color STATE_MARKED_BLUE_LINE = new Color(0,0,250);
	/**
	 * The background of a state marked to show distinctions (counter examples, bits, states response synchronization). 
	 */
	public static Color STATE_MARKED_BLUE = new Color(0,0,100);
	/**
	 * The color of a highlighted state marked to show distinctions (counter examples, bits, states response synchronization). 
	 */
	public static Color STATE_MARKED_BLUE_HIGHLIGHTED = new Color(0,65,255);
	/**
	 * The color of a selected state marked to show distinctions (counter examples, bits, states response synchronization). 
	 */
	public static Color STATE_MARKED_BLUE_SELECTED =  STATE_MARKED_BLUE_HIGHLIGHTED;
	
	
	
	
	
	
	/**
	 * The color of a transition. 
	 */
	public static Color TRANSITION = STATE_LINE;
	/**
	 * The color of a highlighted transition. 
	 */
	public static Color TRANSITION_HIGHLIGHTED = STATE_HIGHLIGHTED;

	/**
	 * The color of a selected transition.
	 */
	public static Color TRANSITION_SELECTED = STATE_HIGHLIGHTED;

	/**
	 * The font color of a transition label. 
	 */
	public static Color TRANSITION_TEXT =  STATE_LINE;
	
	
	
	
	
	
	

	
	/**
	 * The color of a strongly marked transition. 
	 */
	public static Color TRANSITION_MARKED_RED  = STATE_MARKED_RED_LINE;
	/**
	 * The color of a highlighted strongly marked transition. 
	 */
	public static Color TRANSITION_MARKED_RED_HIGHLIGHTED = STATE_MARKED_RED_HIGHLIGHTED;
	/**
	 * The color of a selected strongly marked transition.
	 */
	public static Color TRANSITION_MARKED_RED_SELECTED =  STATE_MARKED_RED_HIGHLIGHTED;
	
	
	
	
	
	/**
	 * The color of a strongly marked transition. 
	 */
	public static Color TRANSITION_MARKED_GREEN  = STATE_MARKED_GREEN_LINE;
	/**
	 * The color of a highlighted strongly marked transition. 
	 */
	public static Color TRANSITION_MARKED_GREEN_HIGHLIGHTED = STATE_MARKED_GREEN_HIGHLIGHTED;
	/**
	 * The color of a selected strongly marked transition.
	 */
	public static Color TRANSITION_MARKED_GREEN_SELECTED =  STATE_MARKED_GREEN_HIGHLIGHTED;
	
	
	
	
	
	
	
	 
	
	/**
	 * The color of a transition marked to show distinctions (counter examples, bits, states response synchronization). 
	 */
	public static Color TRANSITION_MARKED_BLUE  = STATE_MARKED_BLUE_LINE;
	/**
	 * The color of a highlighted transition marked to show distinctions (counter examples, bits, states response synchronization). 
	 */
	public static Color TRANSITION_MARKED_BLUE_HIGHLIGHTED = STATE_MARKED_BLUE_HIGHLIGHTED;
	/**
	 * The color of a selected transition marked to show distinctions (counter examples, bits, states response synchronization).
	 */
	public static Color TRANSITION_MARKED_BLUE_SELECTED =  STATE_MARKED_BLUE_HIGHLIGHTED;
	
	
	

	/**
	 * Base label font; drawState, markState and drawTransitionLabel set the graphics to it, and
	 * per-state shrunk fonts are derived from it.
	 */
	Font font = new Font("Monospaced", Font.BOLD, 12);
	/**
	 * Metrics shared by drawTransitionLabel, which fills it once, markState, which refreshes it,
	 * and updateTransitionLabelBounds, which does nothing while it is still null.
	 */
	FontMetrics fm = null;
	
	
	 /**
	  * Width of the narrow top stroke; also part of acptBord and the thickness of the start
	  * arrow's shaft.
	  */
	 double strokeWidth = 1.7;
	 /**
	  * Width of the wide under-stroke; it also pushes the arrow-head tip forward in head and
	  * sensHead, and getStateStrokeWidth reports twice this value.
	  */
	 double strokeDWidth = 3.2;
	 
	 /**
	  * Round caps and joins; the wide stroke is drawn first, then the narrow one over it in a
	  * brighter color.
	  */
	 BasicStroke wideStroke = new BasicStroke((float) strokeDWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
	 BasicStroke narrowStroke = new BasicStroke((float) strokeWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
	 

	 /**
	  * Amount subtracted from each RGB channel for the wide under-stroke; STATE_LINE (0,180,20)
	  * becomes (0,120,0).
	  */
	 int shade = 60;
	 /**
	  * Circle radius; acptBord, selBorder and MAX_LABEL_LENGTH are computed from it here and must
	  * be recomputed through setStateRadius when it changes.
	  */
	 double stateRadius = 23;
	 /**
	  * Inset of the accepting ring: with the defaults 1.7 + 23*8/30 ≈ 7.83.
	  */
	 double acptBord = strokeWidth + stateRadius * 8d/30d;
	 /**
	  * Width of the outer ring painted with the border highlight color; the center disc and the
	  * center hover zone start this far inside the rim.
	  */
	 double selBorder = acptBord;
	 
	  
	 
	 
	 /**
	  * Widest label that fits in the center disc: 46 - 2*7.83 ≈ 30.33 pixels with the defaults.
	  */
	 double MAX_LABEL_LENGTH = 2*stateRadius - 2* selBorder;
	 
	 /**
	  * Where the start arrow meets the circle, measured from the leftmost point; 0 places it at
	  * (centerX - stateRadius, centerY) pointing right.
	  */
	 double startNickAngle = Math.toRadians(0d);
	 
	 /**
	  * Horizontal reach of the start mark left of the center, read by getStateBounds; markState
	  * overwrites this starting value with the measured width, so bounds match the drawn mark only
	  * after a start state has been marked.
	  */
	 double startMarkWidth = 103d;
	 
	 
	 /**
	  * Start arrow dimensions: depth of the head, width of the head, and shaft length behind the
	  * head.
	  */
	 double saDepth = 12;
	 double saWidth = 7.2;
	 double saTail = 12;
	 /**
	  * How far the arrow barbs sit behind the notch where shaft meets head, giving the head
	  * slightly swept-back edges.
	  */
	 double edgeMiddleDiff = 0.8;
	 
	 // Outline of the start arrow, tip at the origin, pointing in positive x direction
	 double startSymbolCoords[] = {
			  0,0
			 
			  ,-saDepth - edgeMiddleDiff,-saWidth/2d
			  ,-saDepth, - strokeWidth/2d
			  
			  ,-saDepth -saTail, -strokeWidth/2
			  ,-saDepth -saTail, strokeWidth/2
			  ,-saDepth, strokeWidth/2
			  ,-saDepth -edgeMiddleDiff,  saWidth/2
			  
	 };
	 
	 /**
	  * Transition arrow-head length and width; getTransitionHeadLength reports HEADLENGTH1.
	  */
	 double HEADLENGTH1 = 9;
	 double HEADWIDTH = 7;
	 double EDGEMIDDLEDIFF = edgeMiddleDiff;
	 // Outline of the transition arrow head, tip first
	 double head[] = {
			    0, -HEADLENGTH1/2d - strokeDWidth
			  , -HEADWIDTH/2d, HEADLENGTH1/2d + EDGEMIDDLEDIFF
			  , 0d, HEADLENGTH1/2d
			  , HEADWIDTH/2d, HEADLENGTH1/2d + EDGEMIDDLEDIFF
	 };
	 
	
	 // Triangle used as the mouse-sensitive area of the arrow head
	 double sensHead[] = {
			  0, -HEADLENGTH1/2d - strokeDWidth
			  , -HEADWIDTH/2d, HEADLENGTH1/2d
			  , HEADWIDTH/2d, HEADLENGTH1/2d
	 };
	 
	 /**
	  * Padding added on each side of a transition label's hit box in updateTransitionLabelBounds.
	  */
	 double labelMargin = 4d;
	 /**
	  * Corner arc size of the rounded background behind transition labels.
	  */
	 double labelCorner = 8.0;
	 
	 /**
	  * Extra gap between a transition label's edge and its line, used by getAdjustX and
	  * getAdjustY.
	  */
	 private double fromLineOffset = 1.0;
	 
	 
	 /**
	  * Fill color for a state's ring or center; highlighted wins over selected. Marks are compared
	  * by reference, so only the MARK_ constants themselves match, and MARK_MARKED shares the red
	  * palette.
	  */
	 protected static Color getStateColor(Object mark, boolean selected, boolean highlighted)
	 {
		 if(mark == MARK_MARKED || mark == MARK_RED)
		 {	 
			if(highlighted) return STATE_MARKED_RED_HIGHLIGHTED;
			else if(selected) return STATE_MARKED_RED_SELECTED;
			 
			else return STATE_MARKED_RED;
		 } else if(mark == MARK_GREEN) 
		 {
			if(highlighted) return STATE_MARKED_GREEN_HIGHLIGHTED;
			else if(selected) return STATE_MARKED_GREEN_SELECTED;
			 
			else return STATE_MARKED_GREEN;
			 
		 } else if(mark == MARK_BLUE)
		 {
			if(highlighted) return STATE_MARKED_BLUE_HIGHLIGHTED;
			else if(selected) return STATE_MARKED_BLUE_SELECTED;
			else return  STATE_MARKED_BLUE; 
		 } 
		
		
		// No recognized mark: the plain palette, where an idle state is filled with BGR and blends
		// into the canvas.
		if(highlighted) return STATE_HIGHLIGHTED;
		else if(selected) return STATE_SELECTED;
			 
		else return BGR;
		 
		 
	 }
	 
	 

	 
	 /**
	  * Outline and text color for a mark, independent of selection and highlight; also the base
	  * that is darkened for the wide stroke.
	  */
	 protected static Color getStateLineColor(Object mark)
	 {
		 if(mark == MARK_MARKED || mark == MARK_RED)
		 {
			 
			return STATE_MARKED_RED_LINE;
					 
			 
		 } else if(mark == MARK_GREEN) 
		 {
			return STATE_MARKED_GREEN_LINE;
			 
		 } else if(mark == MARK_BLUE)
		 {
			 
			return STATE_MARKED_BLUE_LINE;
				
		 } 
		
		
		return STATE_LINE;
		 
		 
	 }
	 
	 
	 /**
	  * Same priority as getStateColor: highlight, then selection, then the mark's plain transition
	  * color; unmarked transitions use colors built from STATE_LINE.
	  */
	 protected static Color getTransitionColor(Object mark, boolean selected, boolean highlighted)
	 {
		 if(mark == MARK_MARKED || mark == MARK_RED)
		 {	 
			if(highlighted) return TRANSITION_MARKED_RED_HIGHLIGHTED;
			else if(selected) return TRANSITION_MARKED_RED_SELECTED;
			 
			else return TRANSITION_MARKED_RED;
		 } else if(mark == MARK_GREEN) 
		 {
			if(highlighted) return TRANSITION_MARKED_GREEN_HIGHLIGHTED;
			else if(selected) return TRANSITION_MARKED_GREEN_SELECTED;
			 
			else return TRANSITION_MARKED_GREEN;
			 
		 } else if(mark == MARK_BLUE)
		 {
			 
			if(highlighted) return TRANSITION_MARKED_BLUE_HIGHLIGHTED;
			else if(selected) return TRANSITION_MARKED_BLUE_SELECTED;
				
			
			else return  TRANSITION_MARKED_BLUE; 
				
		 } 
		
		
		if(highlighted) return TRANSITION_HIGHLIGHTED;
		else if(selected) return TRANSITION_SELECTED;
			 
		else return TRANSITION;
		 
		 
	 }
	 
	 
	 /**
	  * Subtracts amount from each channel, clamped at 0; the result is a new opaque Color, so any
	  * alpha in c is dropped. darker(STATE_LINE, 90) gives (0,90,0), the value of STATE_SELECTED.
	  */
	 public static Color darker(Color c, int amount)
	 {
		 
		 int r = c.getRed();
		 int g = c.getGreen();
		 int b = c.getBlue();
		 
		 
		 
		 return new Color(Math.max(r-amount,0), Math.max(g-amount,0), Math.max(b-amount,0));
	 }

	 /**
	  * Adds amount to each channel, clamped at 255; brighter((0,210,20), 65) gives (65,255,85),
	  * with the green channel saturating. The result is opaque.
	  */
	 public static Color brighter(Color c, int amount)
	 {
		 
		 int r = c.getRed();
		 int g = c.getGreen();
		 int b = c.getBlue();
		 
		 
		 
		 return new Color(Math.min(r+amount,255), Math.min(g+amount,255), Math.min(b+amount,255));
	 }
	 


	
	

	/**
	 * Reports twice the wide stroke width, 6.4 with the defaults.
	 */
	@Override
	protected double getStateStrokeWidth() 
	{
		return strokeDWidth * 2d;
	}
	
	


	




	/**
	 * Leaves fsmView null.
	 */
	public ComponentDiodeRenderer()
	{
		 this(null);
	}

	/**
	 * Stores the view in the inherited fsmView field after the superclass constructor has run.
	 */
	public ComponentDiodeRenderer(FSMView view)
	{
		super();
		fsmView = view;
		
	   
	}



	@Override
	public String getKey() 
	{
		return key; 
	}
	


	/**
	 * Recomputes every size derived from the radius; assigning stateRadius alone would leave the
	 * accepting ring, selection border and label limit sized for the old radius. For rad 30,
	 * acptBord becomes 1.7 + 8 = 9.7 and MAX_LABEL_LENGTH 60 - 19.4 = 40.6.
	 */
	public void setStateRadius(double rad)
	{
		stateRadius = rad;
		acptBord = strokeWidth + stateRadius * 8d/30d;
		 selBorder = acptBord;
		  
		 
		 
		 
		 MAX_LABEL_LENGTH = 2*stateRadius - 2* selBorder;
		
	}
	
	/**
	 * Replaces the static BGR, so it changes the canvas, idle state fill and label backgrounds of
	 * every instance at once.
	 */
	public void setBackground(Color c)
	{
		BGR = c;
	}
	




	 
	 /**
	  * Fills the whole w by h area with BGR.
	  */
	 @Override
	 public void drawBackground(int w, int h, Graphics2D g2d)
	 {
		g2d.setColor(BGR);
		g2d.fillRect(0, 0, w, h);		 
		 
	 }
	 
	 
	 
	 
	 /**
	  * Always the static TEXT color.
	  */
	 public Color getTextColor()
	 {
		
	
			Color textCol = TEXT;
		
		
		
			return textCol;
		
		
		
	
	 }
	 
	 
	 
	 /**
	  * Ignores scale and returns the unscaled diameter.
	  */
	 public double getStateDiameter(double scale)
	 {
		 return stateRadius * 2d;
	 }
	 
	 
	 
	 /*
	  * (non-Javadoc)
	  * @see ch.ethz.fsmgui.view.ComponentRenderer#getTransitionHeadLength()
	  */
	 protected double getTransitionHeadLength()
	 {
		 return HEADLENGTH1;
	 }
	 
	 
	 
	 
	 
	 
	 
	 
	/**
	 * Box around a state's circle, grown to take in its self-loop and, for start states, the start
	 * mark to the left.
	 */
	public Rectangle2D getStateBounds(State state)
	{
		double x = state.centerX - stateRadius;
		double y = state.centerY - stateRadius;
		double w = 2d*stateRadius;
		double h = 2d*stateRadius;
			
		Transition selfTrans = state.getSelfTransition();
		
		if(null != selfTrans)
		{
			// Refreshes the loop's endpoints and control points before measuring; this writes into
			// selfTrans.
			this.calcTransitionCoords(selfTrans);
			CubicCurve2D transLine = new CubicCurve2D.Double(selfTrans.fromX,selfTrans.fromY,selfTrans.ctrlFromX,selfTrans.ctrlFromY,
			 selfTrans.ctrlToX, selfTrans.ctrlToY, selfTrans.toX,selfTrans.toY);
				
			// getBounds gives an integer rectangle enclosing the curve, so the union below can be
			// up to a pixel larger than the exact shape.
			Rectangle transLineBo = transLine.getBounds();
			
			// Right and bottom edges are taken before x and y move, so the union is built from the
			// original circle box.
			double x2 =  Math.max(transLineBo.x + transLineBo.width, x+w);
			double y2 =   Math.max(transLineBo.y + transLineBo.height, y+h);
			
			
			
			x = Math.min(transLineBo.x, x);
			y = Math.min(transLineBo.y, y);
			
			w = x2 - x;
			h = y2 - y;
			
			
			
		}
		
		if(state.isStart())
		{
			// extend the bounds to the left to include the start mark
			double dX = x - Math.min(x, state.centerX - startMarkWidth);
				// dX is 0 when the start mark already lies inside the box; for centerX 100, radius
				// 23 and startMarkWidth 103, x is 77 and dX is 80, so x becomes -3 and w grows by
				// 80.
				x = x - dX;
				w = w + dX;
			
			
		}
		
		
	return new Rectangle2D.Double(x,y,w,h);
		
		
	}
	 
 
	


	/**
	 * Paints the ring fill, the center fill, plain outlines, then the wide dark and narrow bright
	 * outlines, then the label; later passes cover earlier ones, so this order decides which color
	 * shows at the rim.
	 */
	public void drawState(State state, Graphics2D g2d)
	{
		 // The ring uses HIGHLIGHT_BORDER and the center uses HIGHLIGHT_CENTER, so hovering one
		 // zone lights only that zone.
		 Color outerCircleColor = getStateColor(state.mark, state.SELECTED, state.HIGHLIGHT_BORDER);
		 Color braColor = getStateColor(state.mark, state.SELECTED, state.HIGHLIGHT_CENTER);
		 
		 
				 
				 
		 
		  
		  // Writes the circle's box back into the state for other code to read.
		  state.x = state.centerX - stateRadius;
		  state.y = state.centerY - stateRadius;
		  state.width = 2d * stateRadius;
		  state.height = 2d * stateRadius;

		  
		  g2d.setPaint(     outerCircleColor);	

		  g2d.fill(new Ellipse2D.Double(state.x,state.y,state.width, state.height));

		  g2d.setPaint(     braColor   );
		 g2d.fill(new Ellipse2D.Double(state.x+selBorder,state.y + selBorder,state.width - 2d * selBorder, state.height - 2d * selBorder));

		 // Drawn with whatever stroke the graphics currently holds; the wide and narrow passes
		 // below redraw the same outline.
		 g2d.setPaint(     STATE_LINE  );
		  g2d.draw(new Ellipse2D.Double(state.x,state.y,state.width, state.height));
		  
		  if(state.isAccepting())
		  {
			  
			  g2d.draw(new Ellipse2D.Double(state.x+acptBord ,state.y + acptBord,state.width - 2d * acptBord, state.height - 2d * acptBord));
			  
			  
		  }
		  
		  
		  // Wide pass first in the darkened line color, then the narrow pass on top in the full
		  // color, producing the two-tone edge.
		  g2d.setStroke(wideStroke);
		   g2d.setPaint(     darker(this.getStateLineColor(state.mark), shade)  );
		  g2d.draw(new Ellipse2D.Double(state.x,state.y,state.width, state.height));
		  
		  
		  g2d.setStroke(narrowStroke);
		  g2d.setPaint(     this.getStateLineColor(state.mark)	);
		  g2d.draw(new Ellipse2D.Double(state.x,state.y,state.width, state.height));
		  

		  
		  
		  // Accepting states get the same two-pass treatment on the inner ring.
		  if(state.isAccepting())
		  {
			  
			  g2d.setStroke(wideStroke);
			  g2d.setPaint(     darker(this.getStateLineColor(state.mark), shade)  	);
			  g2d.draw(new Ellipse2D.Double(state.x+acptBord ,state.y + acptBord,state.width - 2d * acptBord, state.height - 2d * acptBord));

			  g2d.setStroke(narrowStroke);
			  g2d.setPaint(     this.getStateLineColor(state.mark)	);
			  g2d.draw(new Ellipse2D.Double(state.x+acptBord ,state.y + acptBord,state.width - 2d * acptBord, state.height - 2d * acptBord));
			  
			  
		  }
		 
		

		  
		
		  // Metrics for the base font; the fitting below starts from size 12.
		  g2d.setFont(font);
		  FontMetrics fm = g2d.getFontMetrics();
		  
		  // shrink the font, then cut the label until it fits into the state
		  if(null == state.getFontSize(this) || null == state.getFont())
		  {
			 String labelStringSh = state.label;
			 float fontSise = g2d.getFont().getSize();
			 
			 // Each round scales the font by 0.9 while the label is too wide and the size is above
			 // 6: 12, 10.8, 9.72, 8.75, 7.87, 7.09, 6.38, 5.74, so the smallest size reached is
			 // about 5.74.
			 while(fm.stringWidth(labelStringSh) > MAX_LABEL_LENGTH
					 && fontSise > 6)
			 {
				 fontSise = (float) (fontSise * 0.9);
				 
				 g2d.setFont(g2d.getFont().deriveFont(fontSise));
				 
				 fm = g2d.getFontMetrics();
			 }
			 
			 // Drops trailing characters until the text fits; an empty string has width 0, so the
			 // loop ends there at the latest.
			 while(fm.stringWidth(labelStringSh) > MAX_LABEL_LENGTH)
			 {
				 labelStringSh = labelStringSh.substring(0, labelStringSh.length()-1);
			 }
			 
			 // Integer halves: the offsets center the text horizontally and lower the baseline by
			 // a third of the ascent so the glyphs sit near the center line.
			 state.labelOffsX = fm.stringWidth(labelStringSh) / 2;
			 state.labelOffsY = fm.getAscent() / 3;
			 
			 // Cached per renderer via getFontSize(this), so later paints skip the fitting.
			 state.setFontSize(this, fontSise);
			 state.setVisibleLabel(labelStringSh);

			 state.setFont(g2d.getFont().deriveFont(state.getFontSize(this).floatValue()));
		  }
		  
		  // Uses the cached font, whether it was just fitted or stored by an earlier paint.
		  g2d.setFont(state.getFont());	
		  fm = g2d.getFontMetrics();
		  
		  
		  g2d.setPaint(this.getStateLineColor(state.mark)  );

		 g2d.drawString(state.getVisibleLabel(), (float) (state.centerX - state.labelOffsX), (float) (state.centerY + state.labelOffsY));
		 
		 
		 // Restores the base font so following drawing is not left with a shrunk size.
		 g2d.setFont(font);
		 
		 
	}
	 
	 
	 
	 
	 
	 
	 /**
	  * Same fitting as in drawState, run only when no size is cached for this renderer; it
	  * measures with the caller's fmTmp first and leaves the graphics set to the last shrunk font.
	  */
	 protected void checkFontSize(State state, Graphics2D g2d, FontMetrics fmTmp)
	 {
		 if(null == state.getFontSize(this))
		 {
		 
			 String labelStringSh = state.label; 
			 float fontSise = g2d.getFont().getSize();
			 
			 
			 while(fmTmp.stringWidth(labelStringSh) > MAX_LABEL_LENGTH
					 && fontSise > 6)
			 {
				 fontSise = (float) (fontSise * 0.9);
				 
				 g2d.setFont(g2d.getFont().deriveFont(fontSise));
				 
				 fmTmp = g2d.getFontMetrics();
				 
				 
				 
				 
			 }
			 
			 while(fmTmp.stringWidth(labelStringSh) > MAX_LABEL_LENGTH)
			 {
				 labelStringSh = labelStringSh.substring(0, labelStringSh.length()-1);
			 }
				 
			 state.labelOffsX = fmTmp.stringWidth(labelStringSh) / 2;
			 state.labelOffsY = fmTmp.getAscent() / 3;

			 state.setFontSize(this, fontSise);
			 state.setVisibleLabel(labelStringSh);

			 state.setFont(g2d.getFont().deriveFont(state.getFontSize(this).floatValue()));
			  
			  
		 }				 
			 
		 
	 }
	

	 
	 
	 /**
	  * Draws overlays on a state: the start arrow with its "start" tag, and the full label when
	  * the state is hovered and its drawn label was cut or shrunk below 8 points.
	  */
	 public void markState(State state, Graphics2D g2d)
	 {

		 
		 
		 if(null != state && state.isStart()) 
		 {

			 g2d.setFont(font);	

			 FontMetrics fm = g2d.getFontMetrics();
		 
				
					// Distance from the center to the left end of the tag: 23 + 12 + 12 plus the
					// width of " start " with the defaults; getStateBounds reads it.
					startMarkWidth = stateRadius * Math.cos(startNickAngle) + saDepth + saTail + fm.stringWidth(" start ");

					AffineTransform startTrans = new AffineTransform();
					// Puts the arrow's tip on the circle at startNickAngle; the shape in
					// startSymbolCoords points along positive x, so at angle 0 it points right
					// into the state.
					startTrans.translate(state.centerX - stateRadius * Math.cos(startNickAngle), state.centerY - stateRadius * Math.sin(startNickAngle));
					 
					startTrans.rotate(startNickAngle);
					float startCoord[] = new float[startSymbolCoords.length];

					// Point count is half the array length, seven x,y pairs.
					startTrans.transform(startSymbolCoords, 0, startCoord, 0, startSymbolCoords.length >> 1);					

					g2d.setPaint(getStateLineColor(state.mark));					
					
					g2d.fill(makePath(startCoord));
					
					// Rounded box in the background color behind the tag, left of the arrow's
					// tail, covering whatever lies beneath the text.
					g2d.setColor(BGR);
					
					g2d.fill( new RoundRectangle2D.Double(state.centerX - stateRadius * Math.cos(startNickAngle) - saDepth - saTail - fm.stringWidth(" start "),
	            		 state.centerY - stateRadius * Math.sin(startNickAngle)   - fm.getAscent() * 0.6, 
	            		 fm.stringWidth(" start "), 
	                     fm.getAscent() + fm.getDescent(), 7d, 7d));	
					
					g2d.setColor(getStateLineColor(state.mark));
					
					// Placed using the width of "start " so the text ends one space before the
					// tail, inside the padded box.
					g2d.drawString("start", (int) (state.centerX - stateRadius * Math.cos(startNickAngle) - saDepth - saTail - fm.stringWidth("start ")) , (int) (state.centerY - stateRadius * Math.sin(startNickAngle)  + fm.getAscent() / 3));
		 
		 
		 }
			
			 
		 // Set by onMouseOver when the pointer is over the center disc.
		 if( state.SHOW_WHOLE_LABEL)
			{
			 
			 if(state.getVisibleLabel().length() != state.getLabel().length() || state.getFontSize(this) < 8f)
			 {	
				 // Refreshes the shared fm field from the current graphics font;
				 // updateTransitionLabelBounds reads this field too.
				 fm = g2d.getFontMetrics();
			
			
			
				 g2d.setColor(BGR);	
				 // Box from the state sized for the full label, filled with the background and
				 // then outlined.
				 g2d.fill(state.getWholeLabelBounds(fm));
			 
			  
				 g2d.setColor(STATE_LINE);
				 g2d.draw(state.getWholeLabelBounds(fm));
				 
		
			 
				 g2d.setColor(getStateLineColor(state.mark));
			 
			 
				 // Full label centered on the state, with the same vertical offset rule as in
				 // drawState.
				 g2d.drawString(state.getLabel(), (float) (state.centerX - fm.stringWidth(state.getLabel())/2), (float) (state.centerY+ fm.getAscent()/3));
			 
			 
			 
			 
			 }
				 
		 }
		 
		 
	 }
	
	
	
	 
	
	




	
	

	
	/**
	 * Computes the path geometry, builds the arrow-head shapes, then draws the path twice (wide
	 * dark, narrow bright) and fills the head in the bright color.
	 */
	public void drawTransition(Transition trans, Graphics2D g2d)  
	{
		calcTransitionCoords(trans);
		
		AffineTransform transHeadTrans = new AffineTransform();
		 // The head is placed at the path end and turned by PI - angleHead; its tip lies 7.7 units
		 // from that point, half the head length plus the wide stroke width.
		 transHeadTrans.translate(trans.toX,  trans.toY );
		 transHeadTrans.rotate(Math.PI - trans.angleHead);
		 

		 float headCoord[] = new float[head.length];

		 transHeadTrans.transform(head, 0, headCoord, 0, head.length >> 1);
	
		 // Stored on the transition; contains(Transition) tests against headGP, so hit testing
		 // needs a prior draw.
		 trans.headGP = makePath(headCoord);	
		 
		 float sensHeadCoord[] = new float[sensHead.length];
		 transHeadTrans.transform(sensHead, 0, sensHeadCoord, 0, sensHead.length >> 1);
		 // sensHead is the head without its notch, a plain triangle, kept on the transition as
		 // sensHeadGP.
		 trans.sensHeadGP = makePath(sensHeadCoord);
			
			
		 
		 g2d.setPaint(    (darker(getTransitionColor(trans.mark, trans.SELECTED, trans.HIGHLIGHTED), shade)));
		


		
		g2d.setStroke(wideStroke);
		 
		
		 // The path type picks the shape; a type other than CUBIC, QUAD or LINE draws neither path
		 // nor head.
		 if(     trans.type == Transition.CUBIC )
		    {
		    	  

			    	  g2d.draw(new CubicCurve2D.Double(trans.fromX,trans.fromY,trans.ctrlFromX,trans.ctrlFromY,
			    			  trans.ctrlToX, trans.ctrlToY, trans.toX,trans.toY));

			    	  g2d.setStroke(narrowStroke);
			    	  
					    g2d.setPaint(getTransitionColor(trans.mark, trans.SELECTED, trans.HIGHLIGHTED));
					  
					  
			    	  g2d.draw(new CubicCurve2D.Double(trans.fromX,trans.fromY,trans.ctrlFromX,trans.ctrlFromY,
			    			  trans.ctrlToX, trans.ctrlToY, trans.toX,trans.toY));
			    	  
			    	  
			    	  g2d.fill(trans.headGP);
			    	  
		    	  
		    } else if(trans.type == Transition.QUAD )
		    {
		    	  

			    	  g2d.draw(new QuadCurve2D.Double(trans.fromX,trans.fromY,trans.ctrlFromX,trans.ctrlFromY, trans.toX,trans.toY));

			    	  g2d.setStroke(narrowStroke);
			    	  
					    g2d.setPaint(getTransitionColor(trans.mark, trans.SELECTED, trans.HIGHLIGHTED));
					  
					  
			    	  g2d.draw(new QuadCurve2D.Double(trans.fromX,trans.fromY,trans.ctrlFromX,trans.ctrlFromY, trans.toX,trans.toY));
			    	  
			    	  
			    	  g2d.fill(trans.headGP);
			    	  
		    	  
		    } else if(trans.type == Transition.LINE )   
		    {
		    
		    	  g2d.draw(new Line2D.Double(trans.fromX,trans.fromY,trans.toX,trans.toY));
		   
		    	  g2d.setStroke(narrowStroke);
		    	  g2d.setPaint(getTransitionColor(trans.mark, trans.SELECTED, trans.HIGHLIGHTED));
		    	  g2d.draw(new Line2D.Double(trans.fromX,trans.fromY,trans.toX,trans.toY));
		    	  
		    	  g2d.fill(trans.headGP);
		    	  
		    }

	}




	/**
	 * Draws nothing.
	 */
	@Override
	public void drawTransitionLabelQuick(TransitionLabel transLA, Graphics2D g2d) 
	{
	
		
		
	}

	
	


	 /**
	  * Fills fm once from the base font; those metrics then size every label here and in
	  * updateTransitionLabelBounds.
	  */
	 @Override
	 public void drawTransitionLabel(TransitionLabel transLA, Graphics2D g2d)
	 {
		 
		 g2d.setFont(font);	
		 if(null == fm)
			 fm = g2d.getFontMetrics();
		 
		 // A null labelString after updating means nothing is drawn and neither position nor
		 // bounds are recalculated.
		 transLA.updateLabelString();
		 
		 
		 if(null != transLA.labelString)
		 {
		 
				 // Position first, then bounds, since the bounds are built around transLA.x and
				 // transLA.y.
				 calcTransitionLabelCoords(transLA);
				 updateTransitionLabelBounds(transLA);
				 
				 g2d.setColor(    BGR    );
					
				 // Background box as wide as the text and about one ascent tall, starting 0.45
				 // ascent above the label's y.
				 g2d.fill( new RoundRectangle2D.Double(transLA.x - fm.stringWidth(transLA.labelString)/2, 
						 transLA.y - fm.getAscent()*0.45, 
						 fm.stringWidth(transLA.labelString),  
						 fm.getAscent() * 0.98, labelCorner, labelCorner));
				 
				 g2d.setColor(getTransitionColor(transLA.fat.mark, transLA.fat.SELECTED, transLA.fat.HIGHLIGHTED));
		
				 // Baseline 0.35 ascent below y, shifted 0.9 pixels right.
				 g2d.drawString(transLA.labelString, (float) (transLA.x - fm.stringWidth(transLA.labelString)*0.5 + 0.9), (float) (transLA.y + fm.getAscent()*0.35));
				 
		 }
		
		
	
		 
	 }
	
	 
	 
	/**
	 * Pushes a label off its line by half its width plus fromLineOffset, scaled by sin(rot); width
	 * 40 with rot PI/2 gives 21, while rot 0 gives 0.
	 */
	protected double getAdjustX(TransitionLabel transLa,  double rot)
	{
		return  (transLa.bounds.width * 0.5 + fromLineOffset) * Math.sin(rot);
	}
		
	/**
	 * Vertical counterpart using the height and cos(rot); height 18 with rot 0 gives 10.
	 */
	protected double getAdjustY(TransitionLabel transLa, double rot)
	{	
		return (transLa.bounds.height * 0.5 + fromLineOffset) *  Math.cos(rot);
	}

 
	/**
	 * Three zones around the center with the defaults: under about 15.17 pixels the center, up to
	 * 23 the ring, beyond that nothing. Returns true only when the zone's highlight flag was not
	 * already set, so repeated moves within one zone report no change.
	 */
	@Override
	public boolean onMouseOver(State state, double x, double y) 
	{
		double distX = x - state.centerX;
		double distY = y - state.centerY;
		
		 boolean view = false;
		 
		 double dist = Math.sqrt(distX * distX + distY * distY);
		
		   if(dist < stateRadius - selBorder)
		    {
			   if(! state.HIGHLIGHT_CENTER) view = true;
			   state.HIGHLIGHT_CENTER = true;
			   state.HIGHLIGHT_BORDER = false;
			   
			   state.SHOW_WHOLE_LABEL = true;
			   
		       
		    } else if(dist < stateRadius)
		    {
		    	
		    	 if(! state.HIGHLIGHT_BORDER) view = true;
		    	state.HIGHLIGHT_BORDER = true;
		    	state.HIGHLIGHT_CENTER = false;
		    	state.SHOW_WHOLE_LABEL = false;
		    	
		    }  else
		    {
		    	
	        	// Outside the circle only the full-label flag is cleared; the highlight flags keep
	        	// their previous values.
	        	state.SHOW_WHOLE_LABEL = false;	
	        	
		    }
		
		
		
		 return view;

	}
	
	
	/**
	 * Plain circle test; points exactly on the rim count as outside.
	 */
	@Override
	public boolean contains(State state, double x, double y) 
	{
		double distX = x - state.centerX;
		double distY = y - state.centerY;
		
		return (Math.sqrt(distX * distX + distY * distY) < stateRadius);
	}





	/**
	 * Does nothing for transitions.
	 */
	@Override
	public void onMouseOver(Transition trans, double x, double y) 
	{
		
		
	}


	


	/**
	 * Only the arrow head counts as a hit, using the path saved by drawTransition.
	 */
	@Override
	public boolean contains(Transition trans, double x, double y) 
	{
		return trans.headGP.contains(x, y);
	}


	

	/**
	 * Does nothing.
	 */
	@Override
	public void onMouseOver(TransitionLabel transLa, double x, double y) 
	{
		
	}


	
	


	@Override
	public boolean contains(TransitionLabel transLa, double x, double y) 
	{
		// Coordinates are truncated toward zero before the test.
		return transLa.bounds.contains((int) x, (int) y);
	}







	/**
	 * Builds the label's hit box: the text size padded by labelMargin on all sides. For text width
	 * 30 and ascent 10 at (100,50) it gives x 81, y 41, width 38, height 18. Nothing changes while
	 * fm or the label string is null.
	 */
	@Override
	protected void updateTransitionLabelBounds(TransitionLabel transLa) 	
	{
		if(null != transLa.labelString && null != fm)
		{
			transLa.bounds.x =  transLa.x - fm.stringWidth(transLa.labelString) / 2 - labelMargin;
			transLa.bounds.y =   transLa.y - fm.getAscent() / 2 - labelMargin;
			transLa.bounds.width =  fm.stringWidth(transLa.labelString) + 2d * labelMargin;
			transLa.bounds.height =  fm.getAscent() + 2d * labelMargin;
			
		}
		
		
	}

	 
	
	
	

}
