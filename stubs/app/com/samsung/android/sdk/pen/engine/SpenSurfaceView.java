// Stand-in for the device maker's pen SDK (com.samsung.android.sdk.pen.engine.SpenSurfaceView): the
// view that shows a SpenPageDoc and turns touches into strokes on it (or removes strokes, as the
// tool type's action says). Here a plain View that draws on its canvas.
package com.samsung.android.sdk.pen.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingRemoverInfo;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.android.sdk.pen.document.SpenPageDoc;

import java.util.ArrayList;

public class SpenSurfaceView extends View {

    /** Tool types are those of MotionEvent.getToolType. */
    public static final int TOOL_FINGER = MotionEvent.TOOL_TYPE_FINGER;
    public static final int TOOL_SPEN = MotionEvent.TOOL_TYPE_STYLUS;
    public static final int TOOL_ERASER = MotionEvent.TOOL_TYPE_ERASER;

    public static final int ACTION_NONE = 0;
    public static final int ACTION_GESTURE = 1;
    public static final int ACTION_STROKE = 2;
    public static final int ACTION_ERASER = 3;
    public static final int ACTION_STROKE_REMOVER = 4;

    private SpenPageDoc mPageDoc;
    private float mPanX;
    private float mPanY;
    private float mZoom = 1.0f;
    private boolean mZoomable = true;
    private boolean mToolTipEnabled;
    private final SparseIntArray mToolActions = new SparseIntArray();
    private SpenSettingPenInfo mPenInfo = new SpenSettingPenInfo();
    private SpenSettingRemoverInfo mRemoverInfo = new SpenSettingRemoverInfo();

    private SpenDrawListener mPreDrawListener;
    private SpenPenChangeListener mPenChangeListener;
    private SpenRemoverChangeListener mRemoverChangeListener;
    private SpenColorPickerListener mColorPickerListener;

    private SpenObjectStroke mCurrentStroke;
    private final ArrayList<SpenObjectStroke> mRemoving = new ArrayList<SpenObjectStroke>();

    public SpenSurfaceView(Context context) {
        super(context);
        mToolActions.put(TOOL_FINGER, ACTION_STROKE);
        mToolActions.put(TOOL_SPEN, ACTION_STROKE);
        mToolActions.put(TOOL_ERASER, ACTION_ERASER);
    }

    public void setPageDoc(SpenPageDoc pageDoc, boolean isUpdate) {
        mPageDoc = pageDoc;
        mCurrentStroke = null;
        mRemoving.clear();
        if (isUpdate) {
            invalidate();
        }
    }

    /** Shows the page from page point (x, y) at the view's origin, magnified by ratio. */
    public void setZoom(float x, float y, float ratio) {
        mPanX = x;
        mPanY = y;
        mZoom = ratio;
        invalidate();
    }

    /**
     * mZoomable is stored but never read, and this view handles no pinch or pan gesture, so the
     * zoom changes only through setZoom. In the SDK view the user zooms by gesture while the view
     * is zoomable.
     */
    public void setZoomable(boolean zoomable) {
        mZoomable = zoomable;
    }

    public void setToolTipEnabled(boolean enabled) {
        mToolTipEnabled = enabled;
    }

    public void setToolTypeAction(int toolType, int action) {
        mToolActions.put(toolType, action);
    }

    public int getToolTypeAction(int toolType) {
        return mToolActions.get(toolType, ACTION_NONE);
    }

    public void setPreDrawListener(SpenDrawListener listener) {
        mPreDrawListener = listener;
    }

    public void setPenChangeListener(SpenPenChangeListener listener) {
        mPenChangeListener = listener;
    }

    public void setRemoverChangeListener(SpenRemoverChangeListener listener) {
        mRemoverChangeListener = listener;
    }

    public void setColorPickerListener(SpenColorPickerListener listener) {
        mColorPickerListener = listener;
    }

    public SpenSettingPenInfo getPenSettingInfo() {
        return new SpenSettingPenInfo(mPenInfo);
    }

    public void setPenSettingInfo(SpenSettingPenInfo info) {
        mPenInfo = new SpenSettingPenInfo(info);
        if (mPenChangeListener != null) {
            mPenChangeListener.onChanged(new SpenSettingPenInfo(mPenInfo));
        }
    }

    public SpenSettingRemoverInfo getRemoverSettingInfo() {
        return new SpenSettingRemoverInfo(mRemoverInfo);
    }

    public void setRemoverSettingInfo(SpenSettingRemoverInfo info) {
        mRemoverInfo = new SpenSettingRemoverInfo(info);
        if (mRemoverChangeListener != null) {
            mRemoverChangeListener.onChanged(new SpenSettingRemoverInfo(mRemoverInfo));
        }
    }

    public void update() {
        invalidate();
    }

    public void updateScreenFrameBuffer() {
        invalidate();
    }

    public void updateUndo(SpenPageDoc.HistoryUpdateInfo[] infos) {
        invalidate();
    }

    public void updateRedo(SpenPageDoc.HistoryUpdateInfo[] infos) {
        invalidate();
    }

    /** The page's drawing (without what the pre-draw listener paints) at the view's zoom. */
    public Bitmap captureCurrentView(boolean includeBlank) {
        if (mPageDoc == null) {
            return null;
        }
        int width = Math.max(1, Math.round(mPageDoc.getWidth() * mZoom));
        int height = Math.max(1, Math.round(mPageDoc.getHeight() * mZoom));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(mZoom, mZoom);
        mPageDoc.draw(canvas, mRemoving);
        return bitmap;
    }

    public void close() {
        mPageDoc = null;
        mCurrentStroke = null;
        mRemoving.clear();
        mPreDrawListener = null;
        mPenChangeListener = null;
        mRemoverChangeListener = null;
        mColorPickerListener = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPreDrawListener != null) {
            mPreDrawListener.onDraw(canvas, mPanX, mPanY, getWidth(), getHeight(), mZoom,
                    new RectF(mPanX, mPanY, mPanX + getWidth() / mZoom, mPanY + getHeight() / mZoom));
        }
        if (mPageDoc == null) {
            return;
        }
        canvas.save();
        canvas.scale(mZoom, mZoom);
        canvas.translate(-mPanX, -mPanY);
        mPageDoc.draw(canvas, mRemoving);
        if (mCurrentStroke != null) {
            mCurrentStroke.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mPageDoc == null) {
            return false;
        }
        int toolType = event.getToolType(0);
        // A touch whose tool is not known counts as a finger.
        int action = getToolTypeAction(toolType == MotionEvent.TOOL_TYPE_UNKNOWN ? TOOL_FINGER : toolType);
        if (action == ACTION_STROKE) {
            stroke(event);
            return true;
        }
        if (action == ACTION_ERASER || action == ACTION_STROKE_REMOVER) {
            remove(event);
            return true;
        }
        // Touches whose action is ACTION_GESTURE are left unhandled here, like ACTION_NONE, while
        // in the SDK that action pans and zooms the view.
        return false;
    }

    private float pageX(float x) {
        return mPanX + x / mZoom;
    }

    private float pageY(float y) {
        return mPanY + y / mZoom;
    }

    private void stroke(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mCurrentStroke = new SpenObjectStroke(mPenInfo.name, mPenInfo.color, mPenInfo.size);
                mCurrentStroke.addPoint(pageX(event.getX()), pageY(event.getY()));
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurrentStroke != null) {
                    for (int h = 0; h < event.getHistorySize(); h++) {
                        mCurrentStroke.addPoint(pageX(event.getHistoricalX(h)), pageY(event.getHistoricalY(h)));
                    }
                    mCurrentStroke.addPoint(pageX(event.getX()), pageY(event.getY()));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mCurrentStroke != null) {
                    mCurrentStroke.addPoint(pageX(event.getX()), pageY(event.getY()));
                    SpenObjectStroke done = mCurrentStroke;
                    mCurrentStroke = null;
                    mPageDoc.appendObject(done);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mCurrentStroke = null;
                break;
        }
        invalidate();
    }

    private void remove(MotionEvent event) {
        int masked = event.getActionMasked();
        if (masked == MotionEvent.ACTION_CANCEL) {
            mRemoving.clear();
        } else {
            // The remover's cutter type is never read, so any stroke the remover reaches is
            // removed whole. In the SDK, CUTTER_TYPE_CUT erases only the part of a stroke the
            // remover passes over.
            float radius = mRemoverInfo.size / 2 / mZoom;
            float x = pageX(event.getX());
            float y = pageY(event.getY());
            for (SpenObjectBase object : mPageDoc.getObjectList()) {
                if (object instanceof SpenObjectStroke && !mRemoving.contains(object)
                        && ((SpenObjectStroke) object).isHit(x, y, radius)) {
                    mRemoving.add((SpenObjectStroke) object);
                }
            }
            if (masked == MotionEvent.ACTION_UP && !mRemoving.isEmpty()) {
                ArrayList<SpenObjectStroke> removed = new ArrayList<SpenObjectStroke>(mRemoving);
                mRemoving.clear();
                mPageDoc.removeObjects(removed);
            }
        }
        invalidate();
    }
}
