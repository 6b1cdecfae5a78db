// Stand-in for the device maker's pen SDK (com.samsung.android.sdk.pen.SpenSettingPenInfo): the
// pen in use (its class name, colour and stroke width).
package com.samsung.android.sdk.pen;

import android.graphics.Color;

public class SpenSettingPenInfo {

    public String name = "com.samsung.android.sdk.pen.pen.preload.InkPen";
    public int color = Color.BLACK;
    public float size = 10.0f;

    public SpenSettingPenInfo() {
    }

    public SpenSettingPenInfo(SpenSettingPenInfo other) {
        name = other.name;
        color = other.color;
        size = other.size;
    }
}
