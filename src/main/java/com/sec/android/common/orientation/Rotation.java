package com.sec.android.common.orientation;

/**
 * How far the device is turned, counted from landscape: ANGLE_0 landscape, ANGLE_90 portrait,
 * ANGLE_180 reverse landscape, ANGLE_270 reverse portrait.
 */
public enum Rotation {
    ANGLE_0, ANGLE_90, ANGLE_180, ANGLE_270;

    public boolean isLandscape() {
        return this == ANGLE_0 || this == ANGLE_180;
    }

    /**
     * @param degrees as reported by OrientationEventListener (0 upright portrait, 270 landscape)
     */
    public static Rotation fromSensorDegrees(int degrees) {
        int quadrant = ((degrees + 45) / 90) % 4; // 0 portrait, 1 reverse landscape, 2 reverse portrait, 3 landscape
        return values()[(quadrant + 1) % 4];
    }
}
