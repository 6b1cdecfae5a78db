/*
 * Holds one selection: start and end points, optional locations, and the merged box list, plus
 * dirty-rectangle tracking for redraws. A changed flag is set by the point setters,
 * setSelectionRects, copy, and a comparing update that finds a difference. getDirtyRect then moves
 * the current bounds to previous, recomputes the bounds from the boxes, returns their union and
 * clears the flag. Until the next change, repeated calls return the same union.
 */
package com.sec.readershub.pdf.model;

import android.graphics.PointF;
import android.graphics.Rect;

import com.samsung.common.debug.Log;
import com.sec.readershub.common.model.Location;

public final class Selection {
    /**
     * Points are inner-class instances, so their setters mark this selection as changed.
     */
    private final SelectionPoint startPoint = new SelectionPoint();
    private final SelectionPoint endPoint = new SelectionPoint();
    private Location startLocation;
    private Location endLocation;
    private Boxes boxes;
    /**
     * Set by swapStartAndEnd and cleared when isSwap() reads it.
     */
    private boolean isSwap = false;
    
    /** Rectangle of previous selection */
    private final Rect mPrevious = new Rect();
    /** Rectangle of current selection */
    private final Rect mCurrent = new Rect();
    /** Rectangle of dirty (union of previous and new area) region */
    private final Rect mDirty = new Rect();
    
    /** Flag to determine whether internal state is changed */
    private boolean mChanged;


    public Selection() {}
    
    public Selection(PointF start, PointF end) {
        this.startPoint.set(start);
        this.endPoint.set(end);
    }
    
    public SelectionPoint getStartPoint() {
        return startPoint;
    }

    /**
     * Drops the stored start location, so callers must set it again after moving the point.
     */
    public void setStartPoint(PointF startPoint) {
        this.startPoint.set(startPoint);
        this.startLocation = null;
    }

    public SelectionPoint getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(PointF endPoint) {
        this.endPoint.set(endPoint);
        this.endLocation = null;
    }

    public Location getStartLocation() {
        return startLocation;
    }

    public void setStartLocation(Location startLocation) {
        this.startLocation = startLocation;
    }

    public Location getEndLocation() {
        return endLocation;
    }

    public void setEndLocation(Location endLocation) {
        this.endLocation = endLocation;
    }

    public Boxes getSelectionRects() {
        if (boxes != null) {
          Log.i("BOXES", "getting: NOT null");
        } else {
          Log.i("BOXES", "***************-> getting: IS null <-*****************");
        }
      return boxes;
    }
    
    public void setSelectionRects(double[] boxes) {
        change();
        if (this.boxes != null) {
          Log.i("BOXES", "before: NOT null");
        } else {
          Log.i("BOXES", "***************-> getting: IS null <-*****************");
        }
        // Boxes are merged per line before they are stored, and null input yields an empty Boxes.
        this.boxes = BoxesOptimiser.optimiseRects(boxes);
        
    }
    
    /**
     * Returns true only when the merged result differs in emptiness, in the first box's left and
     * top, or in the last box's right and bottom. Middle boxes and counts are not compared. Two
     * results that both start at (0,0) and end at right 100, bottom 20 give false, and no change
     * is flagged.
     */
    public boolean setSelectionRectsWithComparing(double[] boxes) {
        boolean result = false;

        
        // Keeps the old boxes for comparison. The new boxes replace them even when the result is
        // false.
        Boxes tmp = this.boxes;
        if (this.boxes != null) {
          Log.i("BOXES", "before: NOT null");
        } else {
          Log.i("BOXES", "***************-> getting: IS null <-*****************");
        }
        this.boxes = BoxesOptimiser.optimiseRects(boxes);

        if (this.boxes.size() <= 0) {
            if (tmp != null && tmp.size() > 0) {
                result = true;
                change();
            }
        } else {
            if (tmp == null || tmp.size() <= 0) {
                change();
                result = true;
            } else {
                if (this.boxes.get(0).left() != tmp.get(0).left() || this.boxes.get(0).top() != tmp.get(0).top()
                        || this.boxes.get(this.boxes.size() - 1).right() != tmp.get(tmp.size() - 1).right()
                        || this.boxes.get(this.boxes.size() - 1).bottom() != tmp.get(tmp.size() - 1).bottom()) {
                    change();
                    result = true;
                }
            }
        } 

        return result;
    }

    public void swapStartAndEnd(){
        // Because tmp belongs to this selection, every set call here also marks the selection
        // changed.
        SelectionPoint tmp = new SelectionPoint();
        tmp.set(startPoint);
        startPoint.set(endPoint);
        endPoint.set(tmp);
        
        Location locationTmp = startLocation;
        startLocation = endLocation;
        endLocation = locationTmp;
        
        this.isSwap = true;
    }
    
    /**
     * Reads and clears the flag, so a second call without a new swap returns false.
     */
    public boolean isSwap(){
        boolean result = this.isSwap;
        this.isSwap = false;
        
        return result;
    }
    
    /**
     * Shares the other selection's Boxes instance and copies its values. Dirty rectangles and the
     * other's changed flag are not copied; this selection is simply marked changed.
     */
    public void copy(Selection mSelection) {
        change();
        this.boxes = mSelection.boxes;
        this.startPoint.set(mSelection.startPoint);
        this.endPoint.set(mSelection.endPoint);
        this.startLocation = mSelection.startLocation;
        this.endLocation = mSelection.endLocation;
        this.isSwap = mSelection.isSwap;
    }

    private boolean isChanged() {
        return mChanged;
    }
    
    private void change() {
        this.mChanged = true;
    }
    
    private void commit() {
        this.mChanged = false;
    }
    
    /**
     * With previous bounds (0,0,50,10) and new bounds (0,20,40,30), the dirty rectangle is
     * (0,0,50,30). When there are no boxes, the bounding rect is inverted and therefore empty, so
     * Rect.union leaves the previous area unchanged.
     */
    public Rect getDirtyRect() {
        if (isChanged()) {
            mPrevious.set(mCurrent);
            if (this.boxes != null) {
                mCurrent.set(this.boxes.getBoundingRect());
            } else {
                mCurrent.setEmpty();
            }
            mDirty.set(mPrevious);
            mDirty.union(mCurrent);
            
            commit();
        }
        
        // This is the internal Rect itself, so callers that modify it alter what later calls
        // return until the next recompute. The margin overloads return copies.
        return mDirty;
    }
    
    /**
     * Returns a copy of the dirty rectangle grown by the margin: margin 4 turns (10,10,20,20) into (6,6,24,24).
     */
    public Rect getDirtyRect(int margin) {
        Rect dirty = new Rect(getDirtyRect());
        dirty.left -= margin;
        dirty.top -= margin;
        dirty.right += margin;
        dirty.bottom += margin;
        
        return dirty;
    }
    
    /**
     * Grows the rectangle by marginX horizontally and marginY vertically: (10,10,20,20) with 2 and
     * 5 becomes (8,5,22,25).
     */
    public Rect getDirtyRect(int marginX, int marginY) {
        Rect dirty = new Rect(getDirtyRect());
        dirty.left -= marginX;
        dirty.top -= marginY;
        dirty.right += marginX;
        dirty.bottom += marginY;
        
        return dirty;
    }

    /**
     * A float point owned by one Selection. Every setter flags that selection as changed.
     */
    public final class SelectionPoint {

        private float x;
        private float y;
        
        public float getX() {
            return this.x;
        }
        
        public void setX(float x) {
            change();
            this.x = x;
        }
        
        public float getY() {
            return y;
        }
        
        public void setY(float y) {
            change();
            this.y = y;
        }
        
        /**
         * The doubles are narrowed to float, so precision beyond float is lost.
         */
        public void set(double x, double y) {
            change();
            this.x = (float)x;
            this.y = (float)y;
        }
        
        public void set(float x, float y) {
            change();
            this.x = x;
            this.y = y;
        }
        
        public void set(SelectionPoint sp) {
            change();
            this.x = sp.x;
            this.y = sp.y;
        }
        
        /**
         * Hashing and equality use float bit patterns, so NaN equals NaN, while 0.0f and -0.0f
         * differ.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + Float.floatToIntBits(x);
            result = prime * result + Float.floatToIntBits(y);
            
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            // The class check lets points from different Selection instances compare equal when
            // their coordinates match.
            if (getClass() != obj.getClass()) {
                return false;
            }
            SelectionPoint other = (SelectionPoint) obj;
            if (Float.floatToIntBits(x) != Float.floatToIntBits(other.x)) { 
                return false;
            }
            if (Float.floatToIntBits(y) != Float.floatToIntBits(other.y)) { 
                return false;
            }
            
            return true;
        }

        public void set(PointF point) {
            change();
            this.x = point.x;
            this.y = point.y;
        }

        @Override
        public String toString() {
            return SelectionPoint.class.getSimpleName() + "[x=" + x + ", y=" + y + "]"; 
        }
    }
}
