/*
 * Turns bitmaps and rectangles into storable data for ObeInfo. Each bitmap goes to
 * BitmapSdcardSaver.save and only the returned value is kept, while each Rect is flattened to a
 * byte array through a Parcel. Setters return this, and build returns the same instance.
 */
package com.samsung.elibrary.service.common.data.builders;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Parcel;

import com.samsung.elibrary.service.common.data.ObeInfo;
import com.samsung.elibrary.service.common.enums.BitmapType;
import com.samsung.elibrary.service.common.utils.BitmapSdcardSaver;

public class ObeInfoBuilder extends ObeInfo {

    public ObeInfoBuilder setScreenSnapshot(Bitmap bitmap) {
        // The bitmap is saved at once, in the setter, not later in build.
        screenBitmapUri = BitmapSdcardSaver.save(bitmap, BitmapType.SCREEN);
        return this;
    }

    public ObeInfoBuilder setCover(Bitmap bitmap) {
        coverBitmapUri = BitmapSdcardSaver.save(bitmap, BitmapType.COVER);
        return this;
    }

    public ObeInfoBuilder setShadow(Bitmap bitmap) {
        shadowBitmapUri = BitmapSdcardSaver.save(bitmap, BitmapType.SHADOW);
        return this;
    }

    public ObeInfoBuilder setCoverRect(Rect rect) {
        // The Parcel is obtained from the shared pool, so it is recycled once marshall has copied
        // its bytes out.
        Parcel p = Parcel.obtain();
        rect.writeToParcel(p, 0);
        coverRectData = p.marshall();
        p.recycle();
        return this;
    }

    public ObeInfoBuilder setShadowRect(Rect rect) {
        Parcel p = Parcel.obtain();
        rect.writeToParcel(p, 0);
        shadowRectData = p.marshall();
        p.recycle();
        return this;
    }

    public ObeInfo build() {
        return this;
    }
}
