/*
 * Mutable holder of one point: an index plus integer x and y, each with a plain getter and setter,
 * all starting at 0.
 */
package com.sec.readershub.comics.imagecut.engine;

/**
 * One indexed corner of a polygon cut.
 */
public class CutPoint {
    private int idx;
    private int x;
    private int y;

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }
}
