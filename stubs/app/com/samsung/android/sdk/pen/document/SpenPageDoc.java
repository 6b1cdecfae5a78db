// Stand-in for the device maker's pen SDK (com.samsung.android.sdk.pen.document.SpenPageDoc): one
// page of a note document: background, the objects drawn on it, and an undo/redo history of the
// changes made to them, reported to a HistoryListener.
package com.samsung.android.sdk.pen.document;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SpenPageDoc {

    public interface HistoryListener {
        void onCommit(SpenPageDoc page);

        void onUndoable(SpenPageDoc page, boolean undoable);

        void onRedoable(SpenPageDoc page, boolean redoable);
    }

    /** One step of the history, handed to SpenSurfaceView.updateUndo/updateRedo. */
    public static class HistoryUpdateInfo {
        final List<SpenObjectBase> before;
        final List<SpenObjectBase> after;

        HistoryUpdateInfo(List<SpenObjectBase> before, List<SpenObjectBase> after) {
            this.before = before;
            this.after = after;
        }
    }

    private int mWidth;
    private int mHeight;
    private int mBackgroundColor = Color.WHITE;
    private Bitmap mBackgroundImage;
    private final ArrayList<SpenObjectBase> mObjects = new ArrayList<SpenObjectBase>();
    private final ArrayList<HistoryUpdateInfo> mHistory = new ArrayList<HistoryUpdateInfo>();
    /** Number of history steps applied; steps past it can be redone. */
    private int mHistoryIndex;
    private HistoryListener mHistoryListener;

    SpenPageDoc(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
    }

    public void setBackgroundImage(Bitmap image) {
        mBackgroundImage = image;
    }

    public void setHistoryListener(HistoryListener listener) {
        mHistoryListener = listener;
    }

    /**
     * includeInvisible is ignored here. This stub keeps no visibility on objects, so every object
     * is counted, whereas in the SDK the flag chooses whether hidden objects count.
     */
    public int getObjectCount(boolean includeInvisible) {
        return mObjects.size();
    }

    public List<SpenObjectBase> getObjectList() {
        return new ArrayList<SpenObjectBase>(mObjects);
    }

    public void appendObject(SpenObjectBase object) {
        ArrayList<SpenObjectBase> before = new ArrayList<SpenObjectBase>(mObjects);
        mObjects.add(object);
        commit(before);
    }

    /** Removes the given objects as one history step. */
    public void removeObjects(List<? extends SpenObjectBase> objects) {
        ArrayList<SpenObjectBase> before = new ArrayList<SpenObjectBase>(mObjects);
        if (mObjects.removeAll(objects)) {
            commit(before);
        }
    }

    public void removeAllObject() {
        if (!mObjects.isEmpty()) {
            ArrayList<SpenObjectBase> before = new ArrayList<SpenObjectBase>(mObjects);
            mObjects.clear();
            commit(before);
        }
    }

    public boolean isUndoable() {
        return mHistoryIndex > 0;
    }

    public boolean isRedoable() {
        return mHistoryIndex < mHistory.size();
    }

    public HistoryUpdateInfo[] undo() {
        if (!isUndoable()) {
            return new HistoryUpdateInfo[0];
        }
        boolean undoable = isUndoable();
        boolean redoable = isRedoable();
        HistoryUpdateInfo step = mHistory.get(--mHistoryIndex);
        mObjects.clear();
        mObjects.addAll(step.before);
        notifyStates(undoable, redoable);
        return new HistoryUpdateInfo[] { step };
    }

    public HistoryUpdateInfo[] undoAll() {
        ArrayList<HistoryUpdateInfo> steps = new ArrayList<HistoryUpdateInfo>();
        while (isUndoable()) {
            steps.add(undo()[0]);
        }
        return steps.toArray(new HistoryUpdateInfo[steps.size()]);
    }

    public HistoryUpdateInfo[] redo() {
        if (!isRedoable()) {
            return new HistoryUpdateInfo[0];
        }
        boolean undoable = isUndoable();
        boolean redoable = isRedoable();
        HistoryUpdateInfo step = mHistory.get(mHistoryIndex++);
        mObjects.clear();
        mObjects.addAll(step.after);
        notifyStates(undoable, redoable);
        return new HistoryUpdateInfo[] { step };
    }

    public HistoryUpdateInfo[] redoAll() {
        ArrayList<HistoryUpdateInfo> steps = new ArrayList<HistoryUpdateInfo>();
        while (isRedoable()) {
            steps.add(redo()[0]);
        }
        return steps.toArray(new HistoryUpdateInfo[steps.size()]);
    }

    public void clearHistory() {
        boolean undoable = isUndoable();
        boolean redoable = isRedoable();
        mHistory.clear();
        mHistoryIndex = 0;
        notifyStates(undoable, redoable);
    }

    private void commit(List<SpenObjectBase> before) {
        boolean undoable = isUndoable();
        boolean redoable = isRedoable();
        while (mHistory.size() > mHistoryIndex) {
            mHistory.remove(mHistory.size() - 1);
        }
        mHistory.add(new HistoryUpdateInfo(before, new ArrayList<SpenObjectBase>(mObjects)));
        mHistoryIndex++;
        if (mHistoryListener != null) {
            mHistoryListener.onCommit(this);
        }
        notifyStates(undoable, redoable);
    }

    private void notifyStates(boolean wasUndoable, boolean wasRedoable) {
        if (mHistoryListener == null) {
            return;
        }
        if (wasUndoable != isUndoable()) {
            mHistoryListener.onUndoable(this, isUndoable());
        }
        if (wasRedoable != isRedoable()) {
            mHistoryListener.onRedoable(this, isRedoable());
        }
    }

    /** Draws the page in page coordinates: background, then objects (except those in skip). */
    public void draw(Canvas canvas, List<? extends SpenObjectBase> skip) {
        canvas.drawColor(mBackgroundColor);
        if (mBackgroundImage != null) {
            canvas.drawBitmap(mBackgroundImage, null, new android.graphics.Rect(0, 0, mWidth, mHeight), null);
        }
        for (SpenObjectBase object : mObjects) {
            if (skip == null || !skip.contains(object)) {
                object.draw(canvas);
            }
        }
    }

    void scale(float factor) {
        mWidth = Math.round(mWidth * factor);
        mHeight = Math.round(mHeight * factor);
        for (SpenObjectBase object : mObjects) {
            object.scale(factor);
        }
    }

    void write(DataOutputStream out) throws IOException {
        out.writeInt(mWidth);
        out.writeInt(mHeight);
        out.writeInt(mBackgroundColor);
        out.writeInt(mObjects.size());
        for (SpenObjectBase object : mObjects) {
            out.writeInt(object.getType());
            object.write(out);
        }
    }

    static SpenPageDoc read(DataInputStream in) throws IOException, SpenUnsupportedTypeException {
        SpenPageDoc page = new SpenPageDoc(in.readInt(), in.readInt());
        page.mBackgroundColor = in.readInt();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            int type = in.readInt();
            SpenObjectBase object;
            if (type == SpenObjectBase.TYPE_STROKE) {
                object = new SpenObjectStroke();
            } else if (type == SpenObjectBase.TYPE_IMAGE) {
                object = new SpenObjectImage();
            } else {
                throw new SpenUnsupportedTypeException("unknown object type " + type);
            }
            object.read(in);
            page.mObjects.add(object);
        }
        return page;
    }
}
