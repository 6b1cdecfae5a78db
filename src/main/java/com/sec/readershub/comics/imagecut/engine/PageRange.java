package com.sec.readershub.comics.imagecut.engine;

/**
 * First and last page number of a window of cached pages.
 */
public class PageRange {
    private int min;
    private int max;

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }
}
