/*
 * Keeps a uniform scale and an offset that map model points to view points as view = model*scale +
 * offset, and converts points, polygons and a Graphics2D with that mapping. A mouse drag first
 * records a snapshot with setTranslationRef or setScaleRef; translate or scale then compute the
 * new value from that snapshot and the current mouse position. After limited has been called, zoom
 * and drag are clamped against the stored view and object rectangles.
 */
package ch.ethz.fsmgui.controller;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

public class ZoomNDragablePane
{
    double scale = 1, refScale, dScaleDist = 150,
           maxScale = 8, minScale = 0.125, dx = 0, dy = 0, refDx, refDy;
    boolean limited = false;
    Rectangle viewRect, objectRect;
    double transRefX,transRefY,
           scaleRefX, scaleRefY;

    // Limit zoom-out and translation for nice display
    public void limited(int pViewW, int pViewH, int pObjW, int pObjH){
        // Both rectangles are placed at the origin, and maxScale 1 stops zooming in past natural
        // size.
        limited = true;
        viewRect = new Rectangle(0,0,pViewW, pViewH);
        objectRect = new Rectangle(0,0,pObjW,pObjH);
        maxScale = 1;
    }

    public boolean isLimited(){
        return viewRect!=null && objectRect!=null;
    }

    //#################### Manual Translating Control ####################

    public void reset(){
        scale = 1;
        dx=1;
        dy=1;
    }

    public void setScale(double value){
        scale = value;
    }

    public double getScale(){
        return scale;
    }

    public void setTranslation(double pDx, double pDy){
        dx = pDx;
        dy = pDy;
    }

    public double getTranslationX(){
        return dx;
    }

    public double getTranslationY(){
        return dy;
    }

    //#################### Mouse-driven Translating ####################

    /** Sets the mouse y-distance over which the scale doubles (or halves).
      * For both up- and down-scaling, defines the slope of the linear scaling function.
      */
    public void setDoubleScaleDistance(int value){
        dScaleDist = value;
    }

    public void setScaleRange(double pMinScale, double pMaxScale){
        minScale = pMinScale;
        maxScale = pMaxScale;
    }

    public void setTranslationRef(int px, int py){
        transRefX = px;
        transRefY = py;
        refDx = dx;
        refDy = dy;
    }

    public void setTranslationRef(double pxm, double pym){
        transRefX = pxm;
        transRefY = pym;
        refDx = dx;
        refDy = dy;
    }

    public void translate(int x, int y){
        // The offset is the snapshot plus the total travel since the reference, so calls during
        // one drag do not add up: refDx 10, reference x 100 and mouse at 130 give dx 40.
        dx = refDx + (x-transRefX);
        dy = refDy + (y-transRefY);
        if (limited) limitDrag();
    }

    public void setScaleRef(int x, int y){
        scaleRefX = x;
        scaleRefY = y;
        refScale = scale;
    }

    public void setScaleRef(double xm, double ym){
        scaleRefX = xm;
        scaleRefY = ym;
        refScale = scale;
    }

    /** Scales and translates the display such that the point
      * defined previously through <code>setScaleRef(int,int)</code>
      * remains at the same position in the display.
      */
    public void scale(int y){
        double sc;
        // With dScaleDist 150 and refScale 1, moving 75 px down gives 1*(1+75*2/150) = 2, and
        // moving 150 px up gives 1*(1-0.5*150/150) = 0.5. Moving further up falls toward 0 and is
        // clamped to minScale below.
        if (scaleRefY < y){
            sc = refScale*(1+(y-scaleRefY)*2D/dScaleDist);
        }
        else sc = refScale*(1-(0.5D*(scaleRefY-y))/dScaleDist);
         if (sc<minScale) sc=minScale;
         if (sc>maxScale) sc=maxScale;
        // This point is read with the old scale and offset, so it must come before scale is
        // replaced.
        Point2D tmpPt = getModelCoords(scaleRefX, scaleRefY);
        scale = sc;
        if (limited) sc = limitZoom();
        // Moves the offset so that model point returns under the reference: scale 1, dx 0 and
        // reference x 100 give model x 100. At sc 2 that point would land at 200, so dx becomes
        // -100.
        double dx2 = scaleRefX - (tmpPt.getX()*sc + dx),
              dy2 = scaleRefY - (tmpPt.getY()*sc + dy);
        dx += dx2;
        dy += dy2;
        if (limited) limitDrag();
    }

    public void adjustLimitations(){
        // Needs limited to have been called, because both steps read the rectangles; zoom goes
        // first because limitDrag uses the resulting scale.
        limitZoom();
        limitDrag();
    }

    //#################### Translating Transformation ####################

    private double limitZoom(){
        double sc = scale;
        // Raises a zoomed-out scale while the scaled object fits inside the view in both
        // directions, up to where the larger ratio reaches 1, and caps it at 1. For example,
        // object 2000x1000, view 800x600 and scale 0.25 give ratios 0.625 and 0.417, so the scale
        // becomes 0.25/0.625 = 0.4.
        if (sc < 1){
            double maxWRatio = objectRect.width*sc/viewRect.width,
                   maxHRatio = objectRect.height*sc/viewRect.height;
            double minRatio = Math.max(maxWRatio,maxHRatio);
            if (minRatio<1) sc=Math.min(sc/minRatio, 1);
        }
        scale = sc;
        return sc;
    }

    private void limitDrag(){
        double contMinX = getViewCoords(objectRect.x,0).getX() - viewRect.x,
                contMaxX = getViewCoords(objectRect.width+objectRect.x,0).getX() - viewRect.width - viewRect.x,
                contMinY = getViewCoords(0,objectRect.y).getY() - viewRect.y,
                contMaxY = getViewCoords(0,objectRect.height+objectRect.y).getY() - viewRect.height - viewRect.y;
        // Each axis is handled the same way. An object smaller than the view is centred, since for
        // rectangles at the origin (contMin - contMax)/2 equals (view size - scaled size)/2. A
        // larger object with a gap at its near edge is moved back to that edge, and one with a gap
        // at its far edge is moved by the larger of the two edge offsets.
        if (objectRect.width*scale < viewRect.width){ // nicedraw more vertically than model
            dx = (contMinX-contMaxX)/2;
        } else {
            if (contMinX>0) dx -= contMinX; // don't drag left
            else if (contMaxX<0){ // don't drag right
                dx -= Math.max(getViewCoords(objectRect.x,0).getX() - viewRect.x, contMaxX);
            }
        }
        if (objectRect.height*scale < viewRect.height){ // nicedraw more horizontally than model
            dy = (contMinY-contMaxY)/2;
        } else {
            if (contMinY>0) dy -= contMinY;
            else if (contMaxY<0){
                dy -= Math.max(getViewCoords(0,objectRect.y).getY() - viewRect.y, contMaxY);
            }
        }
    }

    public Point2D getModelCoords( double xv, double yv) {
        double xm = (xv-dx)/scale, ym = (yv-dy)/scale;
        return new Point2D.Double(xm, ym);
    }

    public Point2D getViewCoords( double xm, double ym) {
        double xv = xm*scale+dx, yv = ym*scale+dy;
        return new Point2D.Double(xv, yv);
    }

    public GeneralPath makeTransformedPath(float[] ordinates){
        GeneralPath newPath = new GeneralPath();
        newPath.reset();
        // ordinates holds x, y pairs that form a closed polygon, so at least two values are
        // needed, and a lone trailing value is skipped.
        newPath.moveTo((float) (ordinates[0]*scale + dx), (float) (ordinates[1]*scale + dy));
        int i=2;
        while (i < ordinates.length -1){
            newPath.lineTo((float) (ordinates[i]*scale + dx), (float) (ordinates[i+1]*scale + dy));
            i +=2;
        }
        newPath.closePath();
        return newPath;
    }

    public void transform( Graphics2D g2){
       // Translating before scaling makes the Graphics2D map model x to x*scale + dx, as
       // getViewCoords does, but with dx and dy cut to int.
       g2.translate((int)dx, (int)dy); //XXX really cast to int?
       g2.scale(scale, scale);
    }

}
