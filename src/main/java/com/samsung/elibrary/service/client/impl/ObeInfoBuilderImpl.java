/*
 * Gathers the bitmaps and rectangles that make up an ObeInfo (a bookshelf snapshot, cover and
 * shadow images, plus their rects) by forwarding each to the shared ObeInfoBuilder and returning
 * this for chaining.
 */
package com.samsung.elibrary.service.client.impl;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.samsung.elibrary.service.client.interfaces.IObeInfoBuilder;
import com.samsung.elibrary.service.common.data.ObeInfo;
import com.samsung.elibrary.service.common.data.builders.ObeInfoBuilder;

public class ObeInfoBuilderImpl implements IObeInfoBuilder {
    private ObeInfoBuilder builder = new ObeInfoBuilder();

    @Override
    public IObeInfoBuilder addBookshelfSnaphot(Bitmap bitmap) {
        builder.setScreenSnapshot(bitmap);
        return this;
    }

    @Override
    public IObeInfoBuilder addCover(Bitmap bookImage) {
        builder.setCover(bookImage);
        return this;
    }

    @Override
    public IObeInfoBuilder addShadow(Bitmap bookShadow) {
        builder.setShadow(bookShadow);
        return this;
    }

    /**
     * Cover and shadow rects are set separately from their bitmaps, so each image and rect pair
     * takes two calls.
     */
    @Override
    public IObeInfoBuilder addCoverRect(Rect rect) {
        builder.setCoverRect(rect);
        return this;
    }

    @Override
    public IObeInfoBuilder addShadowRect(Rect rect) {
        builder.setShadowRect(rect);
        return this;
    }

    @Override
    public ObeInfo build() {
        return builder.build();
    }
}
