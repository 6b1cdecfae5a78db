/*
 * Transports a handwriting annotation as a Parcelable: shared user-content fields, an orientation
 * name, a thumbnail path and a font size. The private Parcel constructor rebuilds an instance by
 * reading fields in the order writeToParcel emits them.
 */
package com.samsung.elibrary.service.common.data.usercontent;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceHandwriting implements Parcelable {
    public final ServiceUserContent userContent;

    /**
     * A plain string rather than an enum, so it is parcelled with writeString.
     */
    public final String orientationType;

    public final String thumbnailPath;

    public final int fontSize;

    public ServiceHandwriting(ServiceUserContent userContent, String orientationType,
                              String thumbnailPath, int fontSize) {
        this.userContent = userContent;
        this.orientationType = orientationType;
        this.thumbnailPath = thumbnailPath;
        this.fontSize = fontSize;
    }

    /**
     * Reads the nested content, orientationType, thumbnailPath, then the int fontSize. A new field
     * must be added at the same position in both this constructor and writeToParcel.
     */
    private ServiceHandwriting(Parcel in) {
        userContent = in.readParcelable(ServiceUserContent.class.getClassLoader());
        orientationType = in.readString();
        thumbnailPath = in.readString();
        fontSize = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(userContent, flags);
        dest.writeString(orientationType);
        dest.writeString(thumbnailPath);
        dest.writeInt(fontSize);
    }

    public static final Creator<ServiceHandwriting> CREATOR = new Creator<ServiceHandwriting>() {
        @Override
        public ServiceHandwriting createFromParcel(Parcel in) {
            return new ServiceHandwriting(in);
        }

        @Override
        public ServiceHandwriting[] newArray(int size) {
            return new ServiceHandwriting[size];
        }
    };
}
