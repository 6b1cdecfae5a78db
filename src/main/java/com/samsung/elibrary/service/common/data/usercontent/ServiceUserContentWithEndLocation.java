/*
 * Adds an end location to the shared user-content fields by composition, so a span can be
 * described by the nested location plus endLocation. It parcels the nested ServiceUserContent
 * first and the end location after it.
 */
package com.samsung.elibrary.service.common.data.usercontent;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceUserContentWithEndLocation implements Parcelable {
    public final ServiceUserContent userContent;

    public final String endLocation;

    public ServiceUserContentWithEndLocation(ServiceUserContent userContent,
                                             String endLocation) {
        this.userContent = userContent;
        this.endLocation = endLocation;
    }

    /**
     * Reads in writeToParcel's order. The ServiceUserContent class loader lets Android find that
     * type's CREATOR when unparcelling the nested object.
     */
    private ServiceUserContentWithEndLocation(Parcel in) {
        userContent = in.readParcelable(ServiceUserContent.class.getClassLoader());
        endLocation = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(userContent, flags);
        dest.writeString(endLocation);
    }

    public static final Creator<ServiceUserContentWithEndLocation> CREATOR = new Creator<ServiceUserContentWithEndLocation>() {
        @Override
        public ServiceUserContentWithEndLocation createFromParcel(Parcel in) {
            return new ServiceUserContentWithEndLocation(in);
        }

        @Override
        public ServiceUserContentWithEndLocation[] newArray(int size) {
            return new ServiceUserContentWithEndLocation[size];
        }
    };
}
