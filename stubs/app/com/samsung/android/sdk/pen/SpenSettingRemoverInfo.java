// Stand-in for the device maker's pen SDK (com.samsung.android.sdk.pen.SpenSettingRemoverInfo): the
// eraser in use (its width and cutter type).
package com.samsung.android.sdk.pen;

public class SpenSettingRemoverInfo {

    public static final int CUTTER_TYPE_CUT = 0;
    public static final int CUTTER_TYPE_CUT_STROKE = 1;

    public float size = 20.0f;
    public int type = CUTTER_TYPE_CUT;

    public SpenSettingRemoverInfo() {
    }

    public SpenSettingRemoverInfo(SpenSettingRemoverInfo other) {
        size = other.size;
        type = other.type;
    }
}
