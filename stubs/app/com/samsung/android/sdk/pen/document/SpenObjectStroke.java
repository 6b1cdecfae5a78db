// Stand-in for the device maker's pen SDK (com.samsung.android.sdk.pen.document.SpenObjectStroke):
// a pen stroke, the points it passes through drawn as a round-capped line in the pen's colour
// and width.
package com.samsung.android.sdk.pen.document;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SpenObjectStroke extends SpenObjectBase {

    private String mPenName = "";
    private int mColor;
    private float mPenSize;
    private final ArrayList<PointF> mPoints = new ArrayList<PointF>();

    public SpenObjectStroke() {
    }

    public SpenObjectStroke(String penName, int color, float penSize) {
        mPenName = penName == null ? "" : penName;
        mColor = color;
        mPenSize = penSize;
    }

    @Override
    public int getType() {
        return TYPE_STROKE;
    }

    public void addPoint(float x, float y) {
        mPoints.add(new PointF(x, y));
    }

    public int getPointCount() {
        return mPoints.size();
    }

    public int getColor() {
        return mColor;
    }

    public float getPenSize() {
        return mPenSize;
    }

    /** Whether a remover touching (x, y) with the given radius reaches this stroke. */
    public boolean isHit(float x, float y, float radius) {
        float reach = radius + mPenSize / 2;
        for (PointF p : mPoints) {
            float dx = p.x - x;
            float dy = p.y - y;
            if (dx * dx + dy * dy <= reach * reach) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mPoints.isEmpty()) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(mColor);
        paint.setStrokeWidth(mPenSize);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        if (mPoints.size() == 1) {
            paint.setStyle(Paint.Style.FILL);
            PointF p = mPoints.get(0);
            canvas.drawCircle(p.x, p.y, mPenSize / 2, paint);
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        Path path = new Path();
        path.moveTo(mPoints.get(0).x, mPoints.get(0).y);
        for (int i = 1; i < mPoints.size(); i++) {
            path.lineTo(mPoints.get(i).x, mPoints.get(i).y);
        }
        canvas.drawPath(path, paint);
    }

    @Override
    void scale(float factor) {
        mPenSize *= factor;
        for (PointF p : mPoints) {
            p.set(p.x * factor, p.y * factor);
        }
    }

    @Override
    void write(DataOutputStream out) throws IOException {
        super.write(out);
        out.writeUTF(mPenName);
        out.writeInt(mColor);
        out.writeFloat(mPenSize);
        out.writeInt(mPoints.size());
        for (PointF p : mPoints) {
            out.writeFloat(p.x);
            out.writeFloat(p.y);
        }
    }

    @Override
    void read(DataInputStream in) throws IOException {
        super.read(in);
        mPenName = in.readUTF();
        mColor = in.readInt();
        mPenSize = in.readFloat();
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            mPoints.add(new PointF(in.readFloat(), in.readFloat()));
        }
    }
}
