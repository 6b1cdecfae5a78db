/*
 * Converts a Bundle to a byte array through a Parcel and back again; each call obtains a pooled
 * Parcel and recycles it before returning.
 */
package com.samsung.elibrary.service.common.utils;

import android.os.Bundle;
import android.os.Parcel;

public class BundleSerializeHelper {

    public static byte[] serializeBundle(Bundle bundle) {
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }
    
    public static Bundle deserializeBundle(byte[] bytes) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // Unmarshalling leaves the read position at the end, so it is reset before the Bundle is
        // read.
        parcel.setDataPosition(0);
        Bundle bundle = Bundle.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return bundle;
    }
}
