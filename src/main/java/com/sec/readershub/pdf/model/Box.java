/*
 * A rectangle given by double edges, with its size and methods that copy the edges into an Android
 * Rect or RectF.
 */
package com.sec.readershub.pdf.model;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Represent rectangular box
 */
public interface Box {
    double left();
    double top();
    double right();
    double bottom();
    double width();
    double height();
    
    void fillRect(Rect rect);
    void fillRect(RectF rect);
}
