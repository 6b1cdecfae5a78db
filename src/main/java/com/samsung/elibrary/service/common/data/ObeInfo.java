package com.samsung.elibrary.service.common.data;

import android.graphics.Rect;
import android.os.Parcel;

import java.io.Serializable;

/**
 * Aggregates information about publication specific for OBE books.
 */
public class ObeInfo implements Serializable {
    private static final long serialVersionUID = 624609767100406456L;

    protected String screenBitmapUri;
    protected String coverBitmapUri;
    protected String shadowBitmapUri;
    protected byte[] coverRectData;
    protected byte[] shadowRectData;

    /**
     * @return Path to screen snap shot for the book.
     */
    public String getScreenSnapshot() {
        return screenBitmapUri;
    }

    /**
     * @return rectangle for the cover image, relative to the screen
     */
    public Rect getCoverRect() {
        // coverRectData must hold a Rect written to a Parcel. If it is null, reading .length
        // throws NullPointerException.
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(coverRectData, 0, coverRectData.length);
        // unmarshall leaves the read position at the end of the data, so it is reset to 0 before
        // the Rect is read back.
        parcel.setDataPosition(0);
        // Builds a new Rect on every call.
        Rect rect = Rect.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return rect;
    }

    /**
     * @return rectangle for the cover shadow image, relative to the screen
     */
    public Rect getShadowRect() {
        // shadowRectData has the same requirements as coverRectData: non-null, holding a Rect
        // written to a Parcel.
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(shadowRectData, 0, shadowRectData.length);
        parcel.setDataPosition(0);
        Rect rect = Rect.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return rect;
    }

    /**
     * @return Path to the cover shadow image for the book.
     */
    public String getShadow() {
        return shadowBitmapUri;
    }

    /**
     * @return Path to the cover image for the book.
     */
    public String getCover() {
        return coverBitmapUri;
    }

    @Override
    public String toString() {
        // The byte arrays print as array identities, not their contents.
        return "ObeInfo{" +
                "screenBitmapUri='" + screenBitmapUri + '\'' +
                ", coverBitmapUri='" + coverBitmapUri + '\'' +
                ", shadowBitmapUri='" + shadowBitmapUri + '\'' +
                ", coverRectData=" + coverRectData +
                ", shadowRectData=" + shadowRectData +
                '}';
    }
}
