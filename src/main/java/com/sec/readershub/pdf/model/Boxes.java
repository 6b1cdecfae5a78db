/*
 * Stores many rectangles in one flat double array, four values per box in left, top, right, bottom
 * order. Instead of one object per box, it hands out small Box views that read straight from that
 * array. The iterator and get both build IterableBoxImpl views by position. The static valueOf
 * factories instead build standalone StaticBoxImpl boxes whose edges are put in order. The
 * bounding methods scan every group of four for the extremes.
 */
package com.sec.readershub.pdf.model;

import android.graphics.Rect;
import android.graphics.RectF;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Class to keep collection of boxes with memory optimization
 */
public final class Boxes implements Iterable<Box> {
    
    public static Box valueOf(double left, double top, double right, double bottom) {
        return new StaticBoxImpl(left, top, right, bottom);
    }

    public static Box valueOf(Rect rect) {
        return new StaticBoxImpl(rect.left, rect.top, rect.right, rect.bottom);
    }
    
    public static Box valueOf(RectF rect) {
        return new StaticBoxImpl(rect.left, rect.top, rect.right, rect.bottom);
    }
    
    private final double[] data;
    private final int count;
    
    /**
     * The array is kept, not copied, so later writes to it show through every view. Null becomes
     * an empty collection. Eight values give two boxes, while six values throw.
     */
    public Boxes(double[] rowData) {
        if (rowData != null) {
            if (rowData.length % 4 != 0) {
                throw new IllegalArgumentException("data.length % 4 != 0");
            }
            this.data = rowData;
            this.count = rowData.length / 4;
        } else {
            this.data = new double[0];
            this.count = 0;
        }
    }
    
    public Iterator<Box> iterator() {
        return new BoxIterator();
    }
    
    public int size() {
        return count;
    }
    
    /** Get bounding rectangular */
    public Rect getBoundingRect(){
        // Starting from inverted extremes lets the first box set every edge. With no boxes nothing
        // changes, and the int casts saturate to give Rect(Integer.MAX_VALUE, Integer.MAX_VALUE,
        // Integer.MIN_VALUE, Integer.MIN_VALUE). For boxes (0,0,10,5) and (2,3,8,9) the result is
        // (0,0,10,9).
        double left = Double.MAX_VALUE;
        double top = Double.MAX_VALUE;
        double right = -Double.MAX_VALUE;
        double bottom = -Double.MAX_VALUE;
        int len = this.data.length;
        for (int i = 0; i < len; i += 4) {
            if (this.data[i] < left) {
                left = this.data[i];
            }
            
            if (this.data[i + 1] < top) {
                top = this.data[i + 1];
            }
            
            if (this.data[i + 2] > right) {
                right = this.data[i + 2];
            }
            
            if (this.data[i + 3] > bottom) {
                bottom = this.data[i + 3];
            }
        }
        
        // Casting truncates toward zero, so 10.7 becomes 10 and -0.5 becomes 0.
        return new Rect((int)left, (int)top, (int)right, (int)bottom);
    }
    
    /** Get bounding rectangular */
    public RectF getBoundingRectF(){
        // Works like getBoundingRect but keeps fractions. With no boxes, the float casts of
        // ±Double.MAX_VALUE overflow to positive and negative infinity.
        double left = Double.MAX_VALUE;
        double top = Double.MAX_VALUE;
        double right = -Double.MAX_VALUE;
        double bottom = -Double.MAX_VALUE;
        int len = this.data.length;
        for (int i = 0; i < len; i += 4) {
            if (this.data[i] < left) {
                left = this.data[i];
            }
            
            if (this.data[i + 1] < top) {
                top = this.data[i + 1];
            }
            
            if (this.data[i + 2] > right) {
                right = this.data[i + 2];
            }
            
            if (this.data[i + 3] > bottom) {
                bottom = this.data[i + 3];
            }
        }
        
        return new RectF((float)left, (float)top, (float)right, (float)bottom);
    }
    
    /**
     * The bounds are checked against the box count, not the array length. Each call returns a new
     * view, so two calls for the same index give distinct but equal-reading objects.
     */
    public Box get(int number) {
        if (number < 0 || number >= this.count) {
            throw new ArrayIndexOutOfBoundsException(number);
        }
        return new IterableBoxImpl(number);
    }
    
    /**
     * Position starts at -1 so that next can pre-increment to the index it returns, and hasNext
     * looks one step ahead.
     */
    private class BoxIterator implements Iterator<Box> {

        private int position;
        
        public BoxIterator() {
            this.position = -1;
        }
        
        @Override
        public boolean hasNext() {
            return position + 1 < count;
        }

        @Override
        public Box next() {
            // Position has already moved past count when this throws, so hasNext stays false
            // afterwards.
            if (++position >= count) {
                throw new NoSuchElementException();
            }
            return new IterableBoxImpl(position);
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
    
    /**
     * Holds only an offset into the shared array, where box n starts at 4n; box 2 reads data[8] to
     * data[11]. Edges are returned as stored and never reordered, so width or height is negative
     * when the data has right < left.
     */
    private class IterableBoxImpl implements Box {

        private final int offset;
        
        private IterableBoxImpl(int position) {
            this.offset = position * 4;
        }
        
        @Override
        public double left() {
            return data[offset + 0];
        }

        @Override
        public double top() {
            return data[offset + 1];
        }

        @Override
        public double right() {
            return data[offset + 2];
        }

        @Override
        public double bottom() {
            return data[offset + 3];
        }

        @Override
        public double width() {
            return data[offset + 2] - data[offset + 0];
        }

        @Override
        public double height() {
            return data[offset + 3] - data[offset + 1];
        }
        
        @Override
        public void fillRect(Rect rect) {
            // Each edge is truncated separately, so 9.9 becomes 9.
            rect.left = (int)data[offset + 0];
            rect.top = (int)data[offset + 1];
            rect.right = (int)data[offset + 2];
            rect.bottom = (int)data[offset + 3];
        }
        
        @Override
        public void fillRect(RectF rect) {
            rect.left = (float)data[offset + 0];
            rect.top = (float)data[offset + 1];
            rect.right = (float)data[offset + 2];
            rect.bottom = (float)data[offset + 3];
        }
        
        @Override
        public String toString() {
            return Box.class.getSimpleName() + "[" + left() + "," + top() + " ; " + right() + "," + bottom() + "]"; 
        }
    }
    
    /**
     * Holds its own four edges, independent of any Boxes array.
     */
    private static class StaticBoxImpl implements Box {
        private final double left;
        private final double top;
        private final double right;
        private final double bottom;
        
        public StaticBoxImpl(double left, double top, double right, double bottom) {
            // Swapping keeps width and height non-negative. For example, valueOf(10,0,2,5) stores
            // left 2 and right 10.
            if (right < left) {
                double t = right;
                right = left;
                left = t;
            }
    
            if (bottom < top) {
                double t = bottom;
                bottom = top;
                top = t;
            }
            
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
        
        @Override
        public double left() {
            return this.left;
        }

        @Override
        public double top() {
            return this.top;
        }

        @Override
        public double right() {
            return this.right;
        }

        @Override
        public double bottom() {
            return this.bottom;
        }

        @Override
        public double width() {
            return this.right - this.left;
        }

        @Override
        public double height() {
            return this.bottom - this.top;
        }

        @Override
        public void fillRect(Rect rect) {
            rect.left = (int)left;
            rect.top = (int)top;
            rect.right = (int)right;
            rect.bottom = (int)bottom;
        }
        
        @Override
        public void fillRect(RectF rect) {
            rect.left = (float)left;
            rect.top = (float)top;
            rect.right = (float)right;
            rect.bottom = (float)bottom;
        }
        
        @Override
        public String toString() {
            return Box.class.getSimpleName() + "[" + left + "," + top + " ; " + right + "," + bottom + "]"; 
        }
    }
}
