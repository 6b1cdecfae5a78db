/*
 * Describes one cut region of a page. A cut has a sequence number, a shape (rectangle or polygon),
 * a bounding box x1..x2, y1..y2 used for rectangles, polygon vertices keyed by their own index,
 * and the CutEffect applied when it is shown. The shape is stored as an enum, but it is read and
 * written as the one-letter codes "r" and "p".
 */
package com.sec.readershub.comics.imagecut.engine;

import com.samsung.common.debug.Log;

import java.util.HashMap;

public class CutInfo {

    public static enum CUT_TYPE {
        // Rectangle
        R,
        // Polygon
        P
    };

    private int cutSequence = 0;
    /**
     * Starts as a rectangle until setCutType says otherwise.
     */
    CUT_TYPE cutType = CUT_TYPE.R;
    private int x1, x2, y1, y2;
    private CutEffect cutEffect = null;

    /**
     * Polygon vertices keyed by CutPoint index; adding a point with an index already present
     * replaces the earlier one.
     */
    private HashMap<Integer, CutPoint> points = new HashMap<Integer, CutPoint>();

    private static final String CUT_TYPE_RECT = "r";
    private static final String CUT_TYPE_POLYGON = "p";

    public int getCutSequence() {
        return this.cutSequence;
    }

    public void setCutSequence(int cutSequence) {
        this.cutSequence = cutSequence;
    }

    public CutEffect getCutEffect() {
        return this.cutEffect;
    }

    public void setCutEffect(CutEffect effect) {
        this.cutEffect = effect;
    }

    public int getX1() {
        return this.x1;
    }

    public void setX1(int x1) {
        this.x1 = x1;
    }

    public int getX2() {
        return this.x2;
    }

    public void setX2(int x2) {
        this.x2 = x2;
    }

    public int getY1() {
        return this.y1;
    }

    public void setY1(int y1) {
        this.y1 = y1;
    }

    public int getY2() {
        return this.y2;
    }

    public void setY2(int y2) {
        this.y2 = y2;
    }

    /*
     * Get Cut Type
     */
    public String getCutType() {
        return isCutTypePolygon()?CUT_TYPE_POLYGON:CUT_TYPE_RECT;
    }

    /*
     * Set Cut Type
     */
    public void setCutType(String cutType) {
        if (cutType.equals(CUT_TYPE_POLYGON)) {
            this.cutType = CUT_TYPE.P;
        } else {
            this.cutType = CUT_TYPE.R;
        }
    }

    /*
     * Check Rectangle Cut
     */
    public boolean isCutTypeRect() {
        return (this.cutType == CUT_TYPE.R) ? true : false;
    }

    /*
     * Check Polygon Cut
     */
    public boolean isCutTypePolygon() {
        return (this.cutType == CUT_TYPE.P) ? true : false;
    }

    public void addCutPoint(CutPoint cutPoint) {
        int cutPointIdx = cutPoint.getIdx();
        points.put(cutPointIdx, cutPoint);
    }

    /**
     * Returns null when no point has that index.
     */
    public CutPoint getCutPoint(int idx) {
        CutPoint cutPoint = null;

        try {
            cutPoint = points.get(idx);
        } catch (IndexOutOfBoundsException e) {
        }

        return cutPoint;
    }

    public int getCutPointCount() {
        return points.size();
    }

    /**
     * For polygons, points are looked up by keys 1 through the point count, so it expects indices
     * to start at 1 with no gaps. A cut effect must be set before calling.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CutInfo : \n");
        sb.append("cutSequence=[" + getCutSequence() + "],");
        sb.append("cutType=[");
        sb.append(this.cutType == CUT_TYPE.R ? "R" : "P");
        sb.append("],");
        if (cutType == CUT_TYPE.R) {
            sb.append("(x1,x2,y1,y2)=[" +
                            getX1() +
                            "," +
                            getX2() +
                            "," +
                            getY1() +
                            "," +
                            getY2() +
                    "],");
        } else {
            sb.append("cut point count=[");
            sb.append(getCutPointCount());
            sb.append("],");

            for (int i = 0; i < getCutPointCount(); i++) {
                CutPoint cutPoint = points.get(i + 1);
                sb.append("idx=" + cutPoint.getIdx() + "x=" + cutPoint.getX() + ", y=" + cutPoint.getY());
            }
        }
        sb.append(getCutEffect().toString());
        sb.append("\n");
        return sb.toString();
    }

    public void debug() {
        Log.d(EngineConstant.TAG + "CutInfo", toString());
    }
}
