/*
 * A cover image kept at a path, which can be decoded into a Bitmap with default settings, with
 * given BitmapFactory options, or with a given Bitmap.Config.
 */
package com.samsung.elibrary.service.client.interfaces;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 *  Cover
 */
public interface ICover {

    Bitmap obtain(Context context, BitmapFactory.Options options);
    Bitmap obtain(Context context);
    Bitmap obtain(Context context, Bitmap.Config config);
    String getPath();

}
