/*
 * Draws a finite-state-machine view in a shaded style: state discs are stacked fills of diagonal
 * GradientPaints made from brightened and darkened copies of a base colour, transitions are
 * stroked curves with triangular heads, labels sit in rounded boxes, and the background is dark
 * with random one-pixel stars. Colours come from static palette fields, chosen by a mark object
 * plus selected and highlighted flags. Geometry derived from stateRadius is computed at
 * construction and partly recomputed by setStateRadius. Some results pass between calls through
 * fields and model objects: markState sets startMarkWidth for getStateBounds, drawTransitionLabel
 * caches fm for updateTransitionLabelBounds, and drawTransition stores the head shapes that
 * contains(Transition) tests.
 */
package ch.ethz.fsmgui.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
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
 * 3D-Visual layout for {@link FSMView}.
 */
public class Component3DRenderer extends ComponentRendererAutoCalcTrans {

  /**
   * Value returned by getKey.
   */
  public static String key = "3D";

  /**
   * Per-channel amount added or subtracted to make the two ends of each state gradient; STATE
   * (105,125,130) becomes (180,200,205) bright and (30,50,55) dark.
   */
  public static int LIGHT = 75;

  /**
   * Static, so setBackground changes it for every renderer; drawState also fills the start-nick
   * wedge with it.
   */
  public static Color BGR = new Color(0, 0, 10);

  public static Color TEXT = new Color(125, 205, 225);

  public static Color STATE = new Color(105, 125, 130);
  public static Color STATE_HIGHLIGHTED = new Color(125, 205, 225);
  public static Color STATE_SELECTED = new Color(78, 129, 151);
  public static Color STATE_TEXT = new Color(40, 0, 45);
  public static Color STATE_TEXT_HIGHLIGHTED = new Color(90, 60, 95);
  /**
   * Aliases like this copy the reference once at class initialisation, so later assigning a new
   * Color to STATE_TEXT does not change this field.
   */
  public static Color STATE_TEXT_SELECTED = STATE_TEXT;

  public static Color STATE_MARKED_RED = new Color(170, 65, 80);
  public static Color STATE_MARKED_RED_HIGHLIGHTED = new Color(230, 150, 160);
  public static Color STATE_MARKED_RED_SELECTED = STATE_MARKED_RED_HIGHLIGHTED;
  public static Color STATE_MARKED_RED_TEXT = new Color(0, 25, 20);
  public static Color STATE_MARKED_RED_TEXT_HIGHLIGHTED = new Color(40, 65, 60);
  public static Color STATE_MARKED_RED_TEXT_SELECTED = STATE_MARKED_RED_TEXT_HIGHLIGHTED;

  public static Color STATE_MARKED_GREEN = new Color(75, 165, 75);
  public static Color STATE_MARKED_GREEN_HIGHLIGHTED = new Color(175, 240, 140);
  public static Color STATE_MARKED_GREEN_SELECTED = STATE_MARKED_GREEN_HIGHLIGHTED;
  public static Color STATE_MARKED_GREEN_TEXT = STATE_TEXT;
  public static Color STATE_MARKED_GREEN_TEXT_HIGHLIGHTED = STATE_TEXT_HIGHLIGHTED;
  public static Color STATE_MARKED_GREEN_TEXT_SELECTED = STATE_TEXT_HIGHLIGHTED;

  public static Color STATE_MARKED_BLUE = new Color(70, 130, 180);
  public static Color STATE_MARKED_BLUE_HIGHLIGHTED = new Color(75, 190, 255);
  public static Color STATE_MARKED_BLUE_SELECTED = STATE_MARKED_BLUE_HIGHLIGHTED;
  public static Color STATE_MARKED_BLUE_TEXT = new Color(25, 20, 0);
  public static Color STATE_MARKED_BLUE_TEXT_HIGHLIGHTED = new Color(65, 60, 40);
  public static Color STATE_MARKED_BLUE_TEXT_SELECTED = STATE_MARKED_BLUE_TEXT_HIGHLIGHTED;

  public static Color TRANSITION = new Color(110, 120, 105);
  public static Color TRANSITION_HIGHLIGHTED = new Color(137, 165, 132);
  public static Color TRANSITION_SELECTED = TRANSITION_HIGHLIGHTED;
  public static Color TRANSITION_TEXT = new Color(30, 20, 20);
  public static Color TRANSITION_TEXT_HIGHLIGHTED = TRANSITION_TEXT;
  public static Color TRANSITION_TEXT_SELECTED = TRANSITION_TEXT;

  public static Color TRANSITION_MARKED_RED = STATE_MARKED_RED;
  /**
   * Static fields initialise in textual order, so STATE_MARKED_RED must be declared above;
   * (170,65,80) plus 40 gives (210,105,120).
   */
  public static Color TRANSITION_MARKED_RED_HIGHLIGHTED = brighter(STATE_MARKED_RED, 40);
  public static Color TRANSITION_MARKED_RED_SELECTED = TRANSITION_MARKED_RED_HIGHLIGHTED;
  public static Color TRANSITION_MARKED_RED_TEXT = STATE_MARKED_RED_TEXT;
  public static Color TRANSITION_MARKED_RED_TEXT_HIGHLIGHTED = STATE_MARKED_RED_TEXT_HIGHLIGHTED;
  public static Color TRANSITION_MARKED_RED_TEXT_SELECTED = STATE_MARKED_RED_TEXT_HIGHLIGHTED;

  public static Color TRANSITION_MARKED_GREEN = STATE_MARKED_GREEN;
  /**
   * (75,165,75) plus 40 gives (115,205,115).
   */
  public static Color TRANSITION_MARKED_GREEN_HIGHLIGHTED = brighter(STATE_MARKED_GREEN, 40);
  public static Color TRANSITION_MARKED_GREEN_SELECTED = TRANSITION_MARKED_GREEN_HIGHLIGHTED;
  public static Color TRANSITION_MARKED_GREEN_TEXT = STATE_MARKED_GREEN_TEXT;
  public static Color TRANSITION_MARKED_GREEN_TEXT_HIGHLIGHTED = STATE_MARKED_GREEN_TEXT_HIGHLIGHTED;
  public static Color TRANSITION_MARKED_GREEN_TEXT_SELECTED = STATE_MARKED_GREEN_TEXT_HIGHLIGHTED;

  public static Color TRANSITION_MARKED_BLUE = STATE_MARKED_BLUE;
  /**
   * (70,130,180) plus 40 gives (110,170,220).
   */
  public static Color TRANSITION_MARKED_BLUE_HIGHLIGHTED = brighter(STATE_MARKED_BLUE, 40);
  public static Color TRANSITION_MARKED_BLUE_SELECTED = TRANSITION_MARKED_BLUE_HIGHLIGHTED;
  public static Color TRANSITION_MARKED_BLUE_TEXT = STATE_MARKED_BLUE_TEXT;
  public static Color TRANSITION_MARKED_BLUE_TEXT_HIGHLIGHTED = STATE_MARKED_BLUE_TEXT_HIGHLIGHTED;
  public static Color TRANSITION_MARKED_BLUE_TEXT_SELECTED = STATE_MARKED_BLUE_TEXT_HIGHLIGHTED;

  /**
   * Marks are compared by reference, so MARK_MARKED and MARK_RED share the red palette and any
   * other object, including null, gets the default palette. Highlighted takes precedence over
   * selected.
   */
  protected Color getStateColor(Object mark, boolean selected, boolean highlighted) {
    if (mark == MARK_MARKED || mark == MARK_RED) {
      return (highlighted) ? STATE_MARKED_RED_HIGHLIGHTED : (selected) ? STATE_MARKED_RED_SELECTED
          : STATE_MARKED_RED;
    } else if (mark == MARK_GREEN) {
      return (highlighted) ? STATE_MARKED_GREEN_HIGHLIGHTED : (selected) ? STATE_MARKED_GREEN_SELECTED
          : STATE_MARKED_GREEN;
    } else if (mark == MARK_BLUE) {
      return (highlighted) ? STATE_MARKED_BLUE_HIGHLIGHTED : (selected) ? STATE_MARKED_BLUE_SELECTED
          : STATE_MARKED_BLUE;
    } else {
      return (highlighted) ? STATE_HIGHLIGHTED : (selected) ? STATE_SELECTED : STATE;
    }
  }

  /**
   * Same mark and flag lookup as getStateColor, but over the state text palette.
   */
  protected Color getStateTextColor(Object mark, boolean selected, boolean highlighted) {
    if (mark == MARK_MARKED || mark == MARK_RED) {
      return (highlighted) ? STATE_MARKED_RED_TEXT_HIGHLIGHTED : (selected) ? STATE_MARKED_RED_TEXT_SELECTED
          : STATE_MARKED_RED_TEXT;
    } else if (mark == MARK_GREEN) {
      return (highlighted) ? STATE_MARKED_GREEN_TEXT_HIGHLIGHTED : (selected) ? STATE_MARKED_GREEN_TEXT_SELECTED
          : STATE_MARKED_GREEN_TEXT;
    } else if (mark == MARK_BLUE) {
      return (highlighted) ? STATE_MARKED_BLUE_TEXT_HIGHLIGHTED : (selected) ? STATE_MARKED_BLUE_TEXT_SELECTED
          : STATE_MARKED_BLUE_TEXT;
    } else {
      return (highlighted) ? STATE_TEXT_HIGHLIGHTED : (selected) ? STATE_TEXT_SELECTED : STATE_TEXT;
    }
  }

  /**
   * Same lookup over the transition palette; each marked transition colour equals the matching
   * state colour.
   */
  protected Color getTransitionColor(Object mark, boolean selected, boolean highlighted) {
    if (mark == MARK_MARKED || mark == MARK_RED) {
      return (highlighted) ? TRANSITION_MARKED_RED_HIGHLIGHTED : (selected) ? TRANSITION_MARKED_RED_SELECTED
          : TRANSITION_MARKED_RED;
    } else if (mark == MARK_GREEN) {
      return (highlighted) ? TRANSITION_MARKED_GREEN_HIGHLIGHTED : (selected) ? TRANSITION_MARKED_GREEN_SELECTED
          : TRANSITION_MARKED_GREEN;
    } else if (mark == MARK_BLUE) {
      return (highlighted) ? TRANSITION_MARKED_BLUE_HIGHLIGHTED : (selected) ? TRANSITION_MARKED_BLUE_SELECTED
          : TRANSITION_MARKED_BLUE;
    } else {
      return (highlighted) ? TRANSITION_HIGHLIGHTED : (selected) ? TRANSITION_SELECTED : TRANSITION;
    }
  }

  /**
   * Label box colour is the transition colour raised by labelBright; for example, an unmarked,
   * unselected transition (110,120,105) gives (165,175,160).
   */
  protected Color getTransitionLabelColor(Object mark, boolean selected, boolean highlighted) {
    return brighter(getTransitionColor(mark, selected, highlighted), labelBright);
  }

  protected Color getTransitionTextColor(Object mark, boolean selected, boolean highlighted) {
    if (mark == MARK_MARKED || mark == MARK_RED) {
      return (highlighted) ? TRANSITION_MARKED_RED_TEXT_HIGHLIGHTED : (selected) ? TRANSITION_MARKED_RED_TEXT_SELECTED
          : TRANSITION_MARKED_RED_TEXT;
    } else if (mark == MARK_GREEN) {
      return (highlighted) ? TRANSITION_MARKED_GREEN_TEXT_HIGHLIGHTED : (selected)
          ? TRANSITION_MARKED_GREEN_TEXT_SELECTED : TRANSITION_MARKED_GREEN_TEXT;
    } else if (mark == MARK_BLUE) {
      return (highlighted) ? TRANSITION_MARKED_BLUE_TEXT_HIGHLIGHTED : (selected) ? TRANSITION_MARKED_BLUE_TEXT_SELECTED
          : TRANSITION_MARKED_BLUE_TEXT;
    } else {
      return (highlighted) ? TRANSITION_TEXT_HIGHLIGHTED : (selected) ? TRANSITION_TEXT_SELECTED : TRANSITION_TEXT;
    }
  }

  /**
   * Subtracts diff from each channel and clamps at 0, so BGR (0,0,10) darker by 75 is black. The
   * result is built from RGB only, so it is opaque.
   */
  public static Color darker(Color color, int diff) {
    int r = color.getRed();
    int g = color.getGreen();
    int b = color.getBlue();
    return new Color(Math.max(r - diff, 0), Math.max(g - diff, 0), Math.max(b - diff, 0));
  }

  /**
   * Adds diff per channel and clamps at 255, so STATE_HIGHLIGHTED (125,205,225) brighter by 75
   * gives (200,255,255).
   */
  public static Color brighter(Color color, int diff) {
    int r = color.getRed();
    int g = color.getGreen();
    int b = color.getBlue();
    return new Color(Math.min(r + diff, 255), Math.min(g + diff, 255), Math.min(b + diff, 255));
  }

  /**
   * Leaves fsmView null through the other constructor.
   */
  public Component3DRenderer() {
    this(null);
  }

  /**
   * Font for the start label and the transition labels; the state labels use the Graphics font
   * instead.
   */
  Font font = new Font("Dialog", Font.PLAIN, 12);

  public Component3DRenderer(FSMView fsmView) {
    this.fsmView = fsmView;
  }

  @Override
  public String getKey() {
    return key;
  }

  /**
   * The geometry fields below read this value once, when the object is constructed.
   */
  protected double stateRadius = 24;

  /**
   * For a radius of 24 this is 2.4.
   */
  double border = stateRadius * 0.1;
  double acptBord = stateRadius * 0.2;
  /**
   * For a radius of 24: 2.4 + 4.8 + 1.6 = 8.8. The result is the inset of the centre disc and the
   * inner edge of the hover ring.
   */
  double selBorder = border + acptBord + stateRadius * (1.0 / 15.0);
  /**
   * 48 - 2 * 8.8 = 30.4 pixels of label width for a radius of 24.
   */
  double MAX_LABEL_LENGTH = 2 * stateRadius - 2 * selBorder;

  /**
   * With angle 0 the nick and start mark sit at the leftmost point of the disc, (centerX - r,
   * centerY).
   */
  double startNickAngle = Math.toRadians(0);
  /**
   * Starting guess only; markState replaces it with the measured width of the start mark, and
   * getStateBounds reads it.
   */
  double startMarkWidth = 74;
  /**
   * Gap between the start label box and the disc edge, bridged by the start line.
   */
  double smDist = 17;

  /**
   * 8.8 * 1.7 = 14.96 for a radius of 24; this is how deep the shaded halves of the nick reach
   * into the disc.
   */
  double nDepth = selBorder * 1.7;
  double nAngle = Math.toRadians(9);
  double nAngleB = Math.toRadians(13);
  /**
   * X of the tip of the wedge in startSymbolCoords, computed from the same nAngle and nAngleB
   * geometry as the up and down halves.
   */
  double nDepth2 = stateRadius - stateRadius * Math.cos(nAngle) + (stateRadius) * Math.sin(nAngle) * ((stateRadius - border) * Math.cos(nAngleB) + nDepth - stateRadius) / ((stateRadius - border) * Math.sin(nAngleB));
  /**
   * Four x,y points in a local frame whose origin is the disc's leftmost point, with x pointing
   * into the disc. drawState rotates and translates them before filling.
   */
  double[] startSymbolCoords = new double[] { nDepth2, 0, stateRadius - (stateRadius + 1) * Math.cos(nAngle), (stateRadius + 3) * Math.sin(nAngle), -1, 0, stateRadius - (stateRadius + 1) * Math.cos(nAngle), -(stateRadius + 3) * Math.sin(nAngle) };
  /**
   * Upper half of the nick, filled with gp2; startSymbolCoordsDown mirrors it in y and is filled
   * with gp, giving the two shaded sides.
   */
  double[] startSymbolCoordsUp = new double[] { nDepth, 0, stateRadius - (stateRadius - border) * Math.cos(nAngleB), -(stateRadius - border) * Math.sin(nAngleB), stateRadius - stateRadius * Math.cos(nAngle), -stateRadius * Math.sin(nAngle), 0, 0 };
  double[] startSymbolCoordsDown = new double[] { nDepth, 0, stateRadius - (stateRadius - border) * Math.cos(nAngleB), (stateRadius - border) * Math.sin(nAngleB), stateRadius - stateRadius * Math.cos(nAngle), stateRadius * Math.sin(nAngle), 0, 0 };

  float transWidth = 2.5f;
  /**
   * Butt caps keep the stroke from extending past the curve end under the arrow head.
   */
  BasicStroke transStroke = new BasicStroke(transWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);

  float toolTipWidth = 1.5f;
  BasicStroke toolTipStroke = new BasicStroke(toolTipWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);

  double HEADWIDTH = 10;

  /**
   * Enlarged copy of the head, used only as the mouse hit area in contains(Transition).
   */
  double SENS_HEADWIDTH = 18;
  double SENS_HEADLENGTH = 18;
  /**
   * Triangle centred on the origin: tip at (0, -length/2), base corners at (±width/2, length/2).
   */
  double[] head = new double[] { 0, -HEADLENGTH / 2, -HEADWIDTH / 2, HEADLENGTH / 2, HEADWIDTH / 2, HEADLENGTH / 2 };
  double[] sensHead = new double[] { 0, -SENS_HEADLENGTH / 2, -SENS_HEADWIDTH / 2, SENS_HEADLENGTH / 2, SENS_HEADWIDTH / 2, SENS_HEADLENGTH / 2 };

  /**
   * Set once by the first drawTransitionLabel call and kept afterwards;
   * updateTransitionLabelBounds does nothing while it is null.
   */
  FontMetrics fm = null;
  double labelMargin = 3;
  double labelCorner = 14;
  int labelBright = 55;

  /**
   * Recomputes only acptBord, selBorder and MAX_LABEL_LENGTH. border, nDepth and the start symbol
   * arrays keep the values computed from the radius at construction.
   */
  public void setStateRadius(double stateRadius) {
    this.stateRadius = stateRadius;

    acptBord = this.stateRadius * 0.2;
    selBorder = border + acptBord + this.stateRadius * (1.0 / 15.0);
    MAX_LABEL_LENGTH = 2 * this.stateRadius - 2 * selBorder;

  }

  /**
   * Writes the static BGR, so the change applies to all instances.
   */
  public void setBackground(Color background) {
    BGR = background;
  }

  // brightness, x and y of each star, stored in triples
  int[] stars;
  /**
   * Stars per pixel; an 800x600 area gets 480 stars, stored in an array of 1440 ints.
   */
  double density = 0.001;

  @Override
  public void drawBackground(int width, int height, Graphics2D g) {
    g.setColor(BGR);
    g.fillRect(0, 0, width, height);
    stardust(width, height, g);
  }

  /**
   * The star array is rebuilt only when the required star count changes, so the same random
   * pattern is drawn on every repaint until the area changes enough to alter the count.
   */
  protected void stardust(int width, int height, Graphics2D g) {

    if (stars == null || stars.length != 3 * (int) (width * height * density)) {
      stars = new int[3 * (int) (width * height * density)];

      // The length is always a multiple of 3, so this bound visits every full triple.
      for (int n = 0; n < stars.length - 2; n += 3) {
        // Grey level from 70 up to 219.
        stars[n] = 70 + (int) (Math.random() * 150);
        stars[n + 1] = (int) (Math.random() * width);
        stars[n + 2] = (int) (Math.random() * height);
      }
    }

    for (int n = 0; n < stars.length - 2; n += 3) {
      g.setColor(new Color(stars[n], stars[n], stars[n]));
      // A zero-length line draws a single pixel.
      g.drawLine(stars[n + 1], stars[n + 2], stars[n + 1], stars[n + 2]);
    }
  }

  @Override
  public Color getTextColor() {
    return TEXT;
  }

  /**
   * The zoom argument is not used; the result is always twice stateRadius.
   */
  @Override
  public double getStateDiameter(double zoom) {
    return stateRadius * 2;
  }

  /**
   * Returns the union of the disc, the self-loop curve's box and the start-mark area, truncated to
   * whole numbers.
   */
  @Override
  public Rectangle2D getStateBounds(State state) {
    double x = state.centerX - stateRadius;
    double y = state.centerY - stateRadius;
    double width = 2 * stateRadius;
    double height = 2 * stateRadius;
    Transition trans = state.getSelfTransition();
    if (null != trans) {
      // Must run first so the self-loop control points match the state's current position.
      calcTransitionCoords(trans);
      Rectangle r = new CubicCurve2D.Double(trans.fromX, trans.fromY, trans.ctrlFromX, trans.ctrlFromY, trans.ctrlToX,
          trans.ctrlToY, trans.toX, trans.toY).getBounds();
      double right = Math.max(r.x + r.width, x + width);
      double bottom = Math.max(r.y + r.height, y + height);
      x = Math.min(r.x, x);
      y = Math.min(r.y, y);
      width = right - x;
      height = bottom - y;
    }
    if (state.isStart()) {
      // widen to the left for the start mark
      double dx = x - Math.min(x, state.centerX - startMarkWidth);
      x -= dx;
      width += dx;
    }

    // Casting truncates toward zero, so 25.9 becomes 25.
    return new Rectangle2D.Double((int) x, (int) y, (int) width, (int) height);
  }

  @Override
  public void drawState(State state, Graphics2D g) {
    // The border colour follows HIGHLIGHT_BORDER and the centre colour follows HIGHLIGHT_CENTER,
    // so the two zones light up separately.
    Color color1 = getStateColor(state.mark, state.SELECTED, state.HIGHLIGHT_BORDER);
    Color color2 = getStateColor(state.mark, state.SELECTED, state.HIGHLIGHT_CENTER);
    Color color3 = getStateTextColor(state.mark, state.SELECTED, state.HIGHLIGHT_CENTER);

    double r = stateRadius;
    // Writes the state's box as a side effect, from the current centre and radius.
    state.x = state.centerX - r;
    state.y = state.centerY - r;
    state.width = 2 * r;
    state.height = 2 * r;

    // gp runs light top-left to dark bottom-right and gp2 the reverse; alternating them on nested
    // discs gives the raised and sunken look.
    GradientPaint gp = new GradientPaint((float) state.x, (float) state.y, brighter(color1, LIGHT), (float) (state.x + state.width), (float) (state.y + state.height), darker(color1, LIGHT));
    GradientPaint gp2 = new GradientPaint((float) state.x, (float) state.y, darker(color1, LIGHT), (float) (state.x + state.width), (float) (state.y + state.height), brighter(color1, LIGHT));
    GradientPaint gp3 = new GradientPaint((float) state.x, (float) state.y, darker(color2, LIGHT), (float) (state.x + state.width), (float) (state.y + state.height), brighter(color2, LIGHT));

    g.setPaint(gp);
    g.fill(new Ellipse2D.Double(state.x, state.y, state.width, state.height));
    // Every fill covers the previous one, so the discs must go from the largest to the smallest.
    // For a radius of 24 the ring insets are 2.4, 4.0, 5.6 and 7.2, and the centre disc follows at
    // 8.8.
    if (state.isAccepting()) {
      // accepting states get a border of alternating rings
      g.setPaint(gp);
      g.fill(new Ellipse2D.Double(state.x + border, state.y + border, state.width - 2 * border, state.height - 2 * border));
      g.setPaint(gp2);
      g.fill(
          new Ellipse2D.Double(state.x + border + acptBord * 1.0 / 3.0, state.y + border + acptBord * 1.0 / 3.0, state.width - 2 * (border + acptBord * 1.0 / 3.0),
              state.height - 2 * (border + acptBord * 1.0 / 3.0)));
      g.setPaint(gp);
      g.fill(
          new Ellipse2D.Double(state.x + border + acptBord * 2.0 / 3.0, state.y + border + acptBord * 2.0 / 3.0, state.width - 2 * (border + acptBord * 2.0 / 3.0),
              state.height - 2 * (border + acptBord * 2.0 / 3.0)));
      g.setPaint(gp2);
      g.fill(new Ellipse2D.Double(state.x + border + acptBord, state.y + border + acptBord, state.width - 2 * (border + acptBord), state.height - 2 * (border + acptBord)));
    } else {
      g.setPaint(gp2);
      g.fill(new Ellipse2D.Double(state.x + border, state.y + border, state.width - 2 * border, state.height - 2 * border));
    }
    // The centre disc is inset by selBorder, the same radius onMouseOver uses for the centre zone.
    g.setPaint(gp3);
    g.fill(new Ellipse2D.Double(state.x + selBorder, state.y + selBorder, state.width - 2 * selBorder, state.height - 2 * selBorder));
    if (state.isStart()) {
      // Moves the origin to the rim point at startNickAngle and rotates, so the local symbol
      // coordinates point into the disc.
      AffineTransform at = new AffineTransform();
      at.translate(state.centerX - r * Math.cos(startNickAngle), state.centerY - r * Math.sin(startNickAngle));

      at.rotate(startNickAngle);
      float startSymbolCoordsF[] = new float[startSymbolCoords.length];
      float startSymbolCoordsFUp[] = new float[startSymbolCoordsUp.length];
      float startSymbolCoordsFDown[] = new float[startSymbolCoordsDown.length];
      // length >> 1 is the number of points (4), since the arrays hold x,y pairs.
      at.transform(startSymbolCoords, 0, startSymbolCoordsF, 0, startSymbolCoords.length >> 1);
      at.transform(startSymbolCoordsUp, 0, startSymbolCoordsFUp, 0, startSymbolCoordsUp.length >> 1);
      at.transform(startSymbolCoordsDown, 0, startSymbolCoordsFDown, 0, startSymbolCoordsDown.length >> 1);
      g.setPaint(gp2);
      g.fill(makePath(startSymbolCoordsFUp));
      g.setPaint(gp);
      g.fill(makePath(startSymbolCoordsFDown));
      // The wedge is filled with the background colour, which cuts a notch between the two shaded
      // halves.
      g.setPaint(BGR);
      g.fill(makePath(startSymbolCoordsF));

      // Shifting 2 units outward in the rotated frame and refilling the wedge in TRANSITION leaves
      // a transition-coloured tip offset from the notch.
      at.translate(-2, 0);
      at.transform(startSymbolCoords, 0, startSymbolCoordsF, 0, startSymbolCoords.length >> 1);
      g.setColor(TRANSITION);
      g.fill(makePath(startSymbolCoordsF));

    }
    Font oldFont = g.getFont();
    FontMetrics fm2 = g.getFontMetrics();

    // begin TEXT RENDERING
    if (state.getFontSize(this) == null || state.getFont() == null) {
      // The fit runs only while the State has no cached font size or font for this renderer; after
      // that, the cached font and visible label are reused.
      String labelString = state.label;

      float fontSize = g.getFont().getSize();

      // shrink the font until the label fits, then cut the label
      while (fm2.stringWidth(labelString) > MAX_LABEL_LENGTH && fontSize > 6) {
        // Shrinks by 10% per step while the size is above 6: 12, 10.8, 9.72, 8.75, 7.87, 7.09,
        // 6.38, 5.74. The final size can therefore fall just below 6.
        fontSize *= 0.9;
        g.setFont(g.getFont().deriveFont(fontSize));
        fm2 = g.getFontMetrics();
      }
      // If the label is still too wide at the smallest size, characters are dropped from the end.
      // An empty string measures 0 and stops the loop.
      while (fm2.stringWidth(labelString) > MAX_LABEL_LENGTH) {
        labelString = labelString.substring(0, labelString.length() - 1);
      }
      // Integer division: a width of 41 gives an offset of 20, and an ascent of 10 gives 3.
      state.labelOffsX = fm2.stringWidth(labelString) / 2;
      state.labelOffsY = fm2.getAscent() / 3;
      // markState compares this stored size with 8 to decide whether to show the full label.
      state.setFontSize(this, fontSize);
      state.setVisibleLabel(labelString);
      state.setFont(g.getFont().deriveFont(state.getFontSize(this)));
    }
    g.setFont(state.getFont());

    g.getFontMetrics();
    g.setPaint(color3);
    g.drawString(state.getVisibleLabel(), (float) (state.centerX - state.labelOffsX), (float) (state.centerY + state.labelOffsY));
    // END TEXT RENDERING
    g.setFont(oldFont);
  }

  /**
   * Draws the overlays on top of a state: the start line and label box, and a box with the full
   * label when the visible one was shortened or shrunk.
   */
  @Override
  public void markState(State state, Graphics2D g) {
    if (null != state && state.isStart()) {
      g.setFont(font);
      FontMetrics fm = g.getFontMetrics();

      // Refreshes startMarkWidth from the measured " start " width; getStateBounds uses 74 until
      // this has run once.
      startMarkWidth = stateRadius * Math.cos(startNickAngle) + smDist + fm.stringWidth(" start ");
      g.setStroke(transStroke);
      g.setColor(TRANSITION);
      // Runs from 2 units past the gap up to the disc edge.
      g.draw(new Line2D.Double(state.centerX - stateRadius * Math.cos(startNickAngle) - smDist - 2, state.centerY, state.centerX - stateRadius * Math.cos(startNickAngle), state.centerY));
      g.setColor(brighter(TRANSITION, labelBright));
      // The box top sits 0.7 ascent above the nick line; its height is ascent plus descent, with
      // corner arcs of 7.
      g.fill(new RoundRectangle2D.Double(state.centerX - stateRadius * Math.cos(startNickAngle) - smDist - fm.stringWidth(" start "),
          state.centerY - stateRadius * Math.sin(startNickAngle) - fm.getAscent() * 0.7, fm.stringWidth(" start "), fm.getAscent() + fm.getDescent(), 7, 7));
      g.setColor(TRANSITION_TEXT);
      // Using the width of "start " instead of " start " puts the text one space-width right of
      // the box's left edge.
      g.drawString("start",
          (int) (state.centerX - stateRadius * Math.cos(startNickAngle) - smDist - fm.stringWidth("start ")),
          (int) (state.centerY - stateRadius * Math.sin(startNickAngle) + fm.getAscent() / 3));

    }
    // Shown only while the pointer is over the centre zone, and only when the label was cut or its
    // font size fell below 8.
    if (state.SHOW_WHOLE_LABEL && (state.getVisibleLabel().length() != state.getLabel().length() || state.getFontSize(this) < 8)) {
      // Measures with the Graphics' current font, not the state's fitted font.
      fm = g.getFontMetrics();
      // The box is filled in the state's plain colour and outlined in its highlighted colour.
      g.setColor(getStateColor(state.mark, state.SELECTED, false));
      g.fill(state.getWholeLabelBounds(fm));
      g.setColor(getStateColor(state.mark, state.SELECTED, true));
      g.setStroke(toolTipStroke);
      g.draw(state.getWholeLabelBounds(fm));
      g.setColor(STATE_TEXT);
      g.drawString(state.getLabel(), (float) (state.centerX - fm.stringWidth(state.getLabel()) / 2), (float) (state.centerY + fm.getAscent() / 3));
    }
  }

  /**
   * Rebuilds the head and the enlarged hit head at the end point for each draw and stores them on
   * the transition. Only CUBIC, QUAD and LINE types are drawn, though the head shapes are stored
   * for every type.
   */
  @Override
  public void drawTransition(Transition trans, Graphics2D g) {
    calcTransitionCoords(trans);
    g.setStroke(transStroke);
    g.setPaint(getTransitionColor(trans.mark, trans.SELECTED, trans.HIGHLIGHTED));
    AffineTransform at = new AffineTransform();
    at.translate(trans.toX, trans.toY);
    // Orients the head along trans.angleHead before placing its centre at the end point.
    at.rotate(Math.PI - trans.angleHead);
    float[] headF = new float[head.length];
    at.transform(head, 0, headF, 0, head.length >> 1);
    trans.headGP = makePath(headF);

    float[] sensHeadF = new float[sensHead.length];
    at.transform(sensHead, 0, sensHeadF, 0, sensHead.length >> 1);

    trans.sensHeadGP = makePath(sensHeadF);

    if (trans.type == Transition.CUBIC) {
      g.draw(new CubicCurve2D.Double(trans.fromX, trans.fromY, trans.ctrlFromX, trans.ctrlFromY, trans.ctrlToX, trans.ctrlToY, trans.toX, trans.toY));
      g.fill(trans.headGP);

    } else if (trans.type == Transition.QUAD) {
      g.draw(new QuadCurve2D.Double(trans.fromX, trans.fromY, trans.ctrlFromX, trans.ctrlFromY, trans.toX, trans.toY));
      g.fill(trans.headGP);

    } else if (trans.type == Transition.LINE) {
      g.draw(new Line2D.Double(trans.fromX, trans.fromY, trans.toX, trans.toY));
      g.fill(trans.headGP);

    }

  }

  @Override
  public void drawTransitionLabelQuick(TransitionLabel transLabel, Graphics2D g) {
  }

  /**
   * fm is taken from this font on the first call, so the label measurements stay tied to it. A
   * transition whose label string is null draws nothing.
   */
  @Override
  public void drawTransitionLabel(TransitionLabel transLabel, Graphics2D g) {
    g.setFont(font);
    if (fm == null)
      fm = g.getFontMetrics();
    transLabel.updateLabelString();
    if (null != transLabel.labelString) {
      calcTransitionLabelCoords(transLabel);
      // Bounds are computed from transLabel.x and y, so the label coordinates must be calculated
      // first.
      updateTransitionLabelBounds(transLabel);
      g.setPaint(getTransitionLabelColor(transLabel.fat.mark, transLabel.fat.SELECTED, transLabel.fat.HIGHLIGHTED));
      g.fill(new RoundRectangle2D.Double(transLabel.bounds.x, transLabel.bounds.y, transLabel.bounds.width, transLabel.bounds.height, labelCorner, labelCorner));
      g.setColor(getTransitionTextColor(transLabel.fat.mark, transLabel.fat.SELECTED, transLabel.fat.HIGHLIGHTED));
      // Centres the text on the label point; the baseline sits 0.4 ascent below it.
      g.drawString(transLabel.labelString, (float) (transLabel.x - fm.stringWidth(transLabel.labelString) * 0.5 + 0.47), (float) (transLabel.y + fm.getAscent() * 0.4));
    }
  }

  /**
   * Three zones by distance d from the centre. With a radius of 24 and selBorder of 8.8: d < 15.2
   * is the centre, 15.2 ≤ d < 24 is the border ring, and anything farther is outside. For example,
   * a point 10 right of centre is in the centre zone and one 20 right is in the ring.
   */
  @Override
  public boolean onMouseOver(State state, double pX, double pY) {
    double dx = pX - state.centerX;
    double dy = pY - state.centerY;

    double d = Math.sqrt(dx * dx + dy * dy);
    // True only when the pointer enters a zone whose flag was not already set, so repeated moves
    // inside one zone return false.
    boolean change = false;
    if (d < stateRadius - selBorder) {
      if (!state.HIGHLIGHT_CENTER)
        change = true;
      state.HIGHLIGHT_CENTER = true;
      state.HIGHLIGHT_BORDER = false;
      state.SHOW_WHOLE_LABEL = true;
    } else if (d < stateRadius) {
      if (!state.HIGHLIGHT_BORDER)
        change = true;
      state.HIGHLIGHT_BORDER = true;
      state.HIGHLIGHT_CENTER = false;
      state.SHOW_WHOLE_LABEL = false;
    } else {
      // Outside the disc only SHOW_WHOLE_LABEL is cleared; the highlight flags stay as they are
      // and the method returns false.
      state.SHOW_WHOLE_LABEL = false;
    }
    return change;
  }

  @Override
  public boolean contains(State state, double pX, double pY) {
    double dx = pX - state.centerX;
    double dy = pY - state.centerY;

    // The test is strict, so a point exactly on the rim counts as outside.
    return Math.sqrt(dx * dx + dy * dy) < stateRadius;
  }

  @Override
  public void onMouseOver(Transition trans, double x, double y) {
    // transitions keep no highlight state here
  }

  @Override
  public boolean contains(Transition trans, double x, double y) {
    // Hits only the enlarged head shape that the last drawTransition stored, not the curve itself.
    return trans.sensHeadGP.contains(x, y);
  }

  @Override
  public void onMouseOver(TransitionLabel transLabel, double x, double y) {
    return;
  }

  @Override
  public boolean contains(TransitionLabel transLabel, double x, double y) {
    // The point is truncated toward zero before the test.
    return transLabel.bounds.contains((int) x, (int) y);
  }

  /**
   * Centres a box on the label point: text width plus a 3-unit margin on each side, and ascent
   * plus margins in height. The half-width uses integer division, so a width of 41 gives 20.
   */
  @Override
  protected void updateTransitionLabelBounds(TransitionLabel transLabel) {
    if (null != transLabel.labelString && null != fm) {
      transLabel.bounds.x = transLabel.x - fm.stringWidth(transLabel.labelString) / 2 - labelMargin;
      transLabel.bounds.y = transLabel.y - fm.getAscent() / 2 - labelMargin;
      transLabel.bounds.width = fm.stringWidth(transLabel.labelString) + 2 * labelMargin;
      transLabel.bounds.height = fm.getAscent() + 2 * labelMargin;
    }
  }

}
