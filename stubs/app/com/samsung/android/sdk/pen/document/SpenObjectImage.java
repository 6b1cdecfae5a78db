// Stand-in for the device maker's pen SDK (com.samsung.android.sdk.pen.document.SpenObjectImage):
// a bitmap placed on a note page, drawn into its rectangle.
package com.samsung.android.sdk.pen.document;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SpenObjectImage extends SpenObjectBase {

    private final RectF mRect = new RectF();
    private Bitmap mImage;

    @Override
    public int getType() {
        return TYPE_IMAGE;
    }

    /** regionOnly: whether only the region changes (the image keeps its scale); kept as given. */
    public void setRect(RectF rect, boolean regionOnly) {
        mRect.set(rect);
    }

    public RectF getRect() {
        return new RectF(mRect);
    }

    public void setImage(Bitmap image) {
        mImage = image == null ? null : image.copy(Bitmap.Config.ARGB_8888, false);
    }

    @Override
    public void draw(Canvas canvas) {
        if (mImage != null) {
            canvas.drawBitmap(mImage, null, mRect, null);
        }
    }

    @Override
    void scale(float factor) {
        mRect.set(mRect.left * factor, mRect.top * factor, mRect.right * factor, mRect.bottom * factor);
    }

    @Override
    void write(DataOutputStream out) throws IOException {
        super.write(out);
        out.writeFloat(mRect.left);
        out.writeFloat(mRect.top);
        out.writeFloat(mRect.right);
        out.writeFloat(mRect.bottom);
        if (mImage == null) {
            out.writeInt(0);
        } else {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            mImage.compress(Bitmap.CompressFormat.PNG, 100, png);
            out.writeInt(png.size());
            png.writeTo(out);
        }
    }

    @Override
    void read(DataInputStream in) throws IOException {
        super.read(in);
        mRect.set(in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat());
        int n = in.readInt();
        if (n > 0) {
            byte[] png = new byte[n];
            in.readFully(png);
            mImage = BitmapFactory.decodeByteArray(png, 0, n);
        }
    }
}
