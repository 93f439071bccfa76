/*
 * Maps model coordinates to view coordinates with a uniform scale followed by an offset: view =
 * model * scale + (dx, dy). Dragging and zooming are measured from a reference taken by
 * setTranslationRef or setScaleRef, so each gesture needs its ref call first and then repeated
 * translate or scale calls with the current pointer position. In limited mode, every change is
 * followed by clamping, so the object rectangle either fills the view or is centred in it.
 */
package ch.ethz.fsmgui.view;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

public class ZoomNDragablePane {
	double scale = 1.0;
	double refScale;
	/**
	 * Vertical pointer distance that sets how fast scale changes; see scale for the numbers.
	 */
	double dScaleDist = 150.0;
	double maxScale = 8.0;
	double minScale = 1.0 / 8.0;

	double dx = 0.0;
	double dy = 0.0;
	double refDx;
	double refDy;

	boolean limited = false;
	Rectangle viewRect;
	Rectangle objectRect;

	double transRefX;
	double transRefY;
	double scaleRefX;
	double scaleRefY;

	private Point2D modScaleRef = new Point2D.Double();
	private Point2D viewPoint = new Point2D.Double();

	/**
	 * ax and ay give the view size, and bx and by give the object size. Zooming in is also capped
	 * at 1.0.
	 */
	public void limited(int ax, int ay, int bx, int by) {
		limited = true;
		viewRect = new Rectangle(0, 0, ax, ay);
		objectRect = new Rectangle(0, 0, bx, by);
		maxScale = 1.0;
	}

	public boolean isLimited() {
		return viewRect != null && objectRect != null;
	}

	public void reset() {
		scale = 1.0;
		dx = 1.0;
		dy = 1.0;
	}

	public void setScale(double sc) {
		scale = sc;
	}

	public double getScale() {
		return scale;
	}

	public void setTranslation(double transX, double transY) {
		dx = transX;
		dy = transY;
	}

	public double getTranslationX() {
		return dx;
	}

	public double getTranslationY() {
		return dy;
	}

	public void setDoubleScaleDistance(int ds) {
		dScaleDist = ds;
	}

	public void setScaleRange(double lower_limit, double upper_limit) {
		minScale = lower_limit;
		maxScale = upper_limit;
	}

	public void setTranslationRef(int x, int y) {
		transRefX = x;
		transRefY = y;
		refDx = dx;
		refDy = dy;
	}

	public void setTranslationRef(double x, double y) {
		transRefX = x;
		transRefY = y;
		refDx = dx;
		refDy = dy;
	}

	/**
	 * The new offset is the offset at the reference plus the pointer's movement since then. With
	 * refDx = refDy = 10, ref (100,100) and pointer (130,90), the result is dx = 40, dy = 0.
	 */
	public void translate(int x, int y) {
		dx = refDx + x - transRefX;
		dy = refDy + y - transRefY;
		if (limited) {
			limitDrag();
		}
	}

	public void setScaleRef(int x, int y) {
		scaleRefX = x;
		scaleRefY = y;
		refScale = scale;
	}

	public void setScaleRef(double x, double y) {
		scaleRefX = x;
		scaleRefY = y;
		refScale = scale;
	}

	/**
	 * Dragging below the reference zooms in and dragging above zooms out, more slowly. With dist
	 * 150, 75 px below gives factor 2 and 75 px above gives 0.75; the factor multiplies refScale
	 * and is clamped to [minScale, maxScale].
	 */
	public void scale(int y) {
		double factor;
		if (scaleRefY < y) {
			factor = 1.0 + ((2.0 * (y - scaleRefY)) / dScaleDist);
		} else {
			factor = 1.0 - ((0.5 * (scaleRefY - y)) / dScaleDist);
		}
		factor = refScale * factor;
		if (factor < minScale) {
			factor = minScale;
		}
		if (factor > maxScale) {
			factor = maxScale;
		}
		// The model point under the reference is found with the old scale, so the shift below
		// keeps it under the pointer. Ref x 200, dx 0, scale 1 gives model x 200; at scale 2 the
		// shift is -200, and 200*2 - 200 = 200.
		getModelCoords(modScaleRef, scaleRefX, scaleRefY);

		scale = factor;
		if (limited) {
			// limitZoom may raise scale, and the shift must use that adjusted value.
			factor = limitZoom();
		}

		double shiftX = scaleRefX - (modScaleRef.getX() * factor + dx);
		double shiftY = scaleRefY - (modScaleRef.getY() * factor + dy);
		dx += shiftX;
		dy += shiftY;
		if (limited) {
			limitDrag();
		}
	}

	public void adjustLimitations() {
		limitZoom();
		limitDrag();
	}

	/**
	 * Below 1.0, makes the object fill the view in at least one dimension. Object 800x600, view
	 * 400x400, scale 0.25: the ratios are 0.5 and 0.375, the max is 0.5, and the new scale is 0.5.
	 * The method needs limited() to have set both rectangles.
	 */
	private double limitZoom() {
		if (scale < 1.0) {
			double factor = Math.max(objectRect.width * scale / viewRect.width,
					objectRect.height * scale / viewRect.height);
			if (factor < 1.0) {
				scale = Math.min(scale / factor, 1.0);
			}
		}
		return scale;
	}

	/**
	 * Each overflow is where an object edge lies in view coordinates relative to the matching view
	 * edge; a positive left overflow means a gap on the left.
	 */
	private void limitDrag() {
		getViewCoords(viewPoint, objectRect.x, 0);
		double maxLeftOverflow = viewPoint.getX() - viewRect.x;
		getViewCoords(viewPoint, objectRect.width + objectRect.x, 0);
		double maxRightOverflow = viewPoint.getX() - viewRect.width - viewRect.x;
		getViewCoords(viewPoint, 0, objectRect.y);
		double maxUpperOverflow = viewPoint.getY() - viewRect.y;
		getViewCoords(viewPoint, 0, objectRect.height + objectRect.y);
		double maxLowerOverflow = viewPoint.getY() - viewRect.height - viewRect.y;
		if (objectRect.width * scale < viewRect.width) {
			// An object narrower than the view is centred: view 400 and object 200 at scale 1 give
			// dx = 100. This assumes both rectangles start at x 0, as limited() creates them.
			dx = (maxLeftOverflow - maxRightOverflow) / 2;
		} else {
			if (maxLeftOverflow > 0.0) {
				dx -= maxLeftOverflow;
			} else if (maxRightOverflow < 0.0) {
				// viewPoint was overwritten by the later calls, so the left edge is recomputed.
				// The right edge is inside the view, so the object shifts right until the edges
				// meet.
				getViewCoords(viewPoint, objectRect.x, 0);
				dx -= Math.max(viewPoint.getX() - viewRect.x, maxRightOverflow);
			}
		}
		if (objectRect.height * scale < viewRect.height) {
			dy = (maxUpperOverflow - maxLowerOverflow) / 2;
		} else {
			if (maxUpperOverflow > 0.0) {
				dy -= maxUpperOverflow;
			} else if (maxLowerOverflow < 0.0) {
				getViewCoords(viewPoint, 0, objectRect.y);
				dy -= Math.max(viewPoint.getY() - viewRect.y, maxLowerOverflow);
			}
		}
	}

	/**
	 * Inverse of getViewCoords; writes into the given point and returns it.
	 */
	public Point2D getModelCoords(Point2D modelCoords, double viewX, double viewY) {
		modelCoords.setLocation((viewX - dx) / scale, (viewY - dy) / scale);
		return modelCoords;
	}

	public Point2D getViewCoords(Point2D viewCoords, double modelX, double modelY) {
		viewCoords.setLocation(modelX * scale + dx, modelY * scale + dy);
		return viewCoords;
	}

	/**
	 * Reads x,y pairs from the flat array, maps each to view space and closes the polygon; an odd
	 * trailing value is ignored.
	 */
	public GeneralPath makeTransformedPath(float[] originalPoints) {
		GeneralPath gp = new GeneralPath();
		gp.reset();
		gp.moveTo((float) (originalPoints[0] * scale + dx), (float) (originalPoints[1] * scale + dy));
		for (int i = 2; i < originalPoints.length - 1; i += 2) {
			gp.lineTo((float) (originalPoints[i] * scale + dx), (float) (originalPoints[i + 1] * scale + dy));
		}
		gp.closePath();
		return gp;
	}

	public void transform(Graphics2D g) {
		// The offset is truncated to int, so drawing through this transform can differ by up to a
		// pixel from getViewCoords.
		g.translate((int)dx,(int) dy);
		g.scale(scale, scale);
	}
}
