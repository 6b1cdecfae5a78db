/*
 * Fluent builder for ObeInfo: cover, bookshelf snapshot and shadow bitmaps, plus cover and shadow
 * rectangles.
 */
package com.samsung.elibrary.service.client.interfaces;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.samsung.elibrary.service.common.data.ObeInfo;

/**
 *  Obe info builder
 */
public interface IObeInfoBuilder {

    IObeInfoBuilder addCover(Bitmap bmp);
    IObeInfoBuilder addBookshelfSnaphot(Bitmap bmp);
    IObeInfoBuilder addShadow(Bitmap bmp);
    IObeInfoBuilder addCoverRect(Rect rect);
    IObeInfoBuilder addShadowRect(Rect rect);
    ObeInfo build();

}
