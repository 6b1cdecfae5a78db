// Stand-in for the device maker's pen SDK (com.samsung.android.sdk.pen.document.SpenObjectBase):
// an object on a note page. Each object draws itself, scales with its page and writes itself to a
// note document file.
package com.samsung.android.sdk.pen.document;

import android.graphics.Canvas;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class SpenObjectBase {

    static final int TYPE_STROKE = 1;
    static final int TYPE_IMAGE = 3;

    private boolean mSelectable = true;
    private boolean mMovable = true;
    private boolean mRotatable = true;

    public abstract int getType();

    public void setSelectable(boolean selectable) {
        mSelectable = selectable;
    }

    public void setMovable(boolean movable) {
        mMovable = movable;
    }

    public void setRotatable(boolean rotatable) {
        mRotatable = rotatable;
    }

    public abstract void draw(Canvas canvas);

    abstract void scale(float factor);

    void write(DataOutputStream out) throws IOException {
        out.writeBoolean(mSelectable);
        out.writeBoolean(mMovable);
        out.writeBoolean(mRotatable);
    }

    void read(DataInputStream in) throws IOException {
        mSelectable = in.readBoolean();
        mMovable = in.readBoolean();
        mRotatable = in.readBoolean();
    }
}
