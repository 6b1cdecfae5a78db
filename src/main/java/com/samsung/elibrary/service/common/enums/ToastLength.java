/*
 * Maps a toast duration to Android's int constant. toAndroidToast returns 0 or 1, the values of
 * Toast.LENGTH_SHORT and Toast.LENGTH_LONG.
 */
package com.samsung.elibrary.service.common.enums;

public enum ToastLength {
    SHORT(0),
    LONG(1);

    int androidToastLength;

    ToastLength(int androidToastLength) {
        this.androidToastLength = androidToastLength;
    }

    public int toAndroidToast() {
        return androidToastLength;
    }
}
