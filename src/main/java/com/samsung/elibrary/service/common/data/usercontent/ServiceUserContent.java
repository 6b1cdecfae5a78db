/*
 * Holds the fields the other user-content classes share (id, page number, publication name,
 * creation date and location) and parcels them as primitives and strings. The other classes in
 * this package nest it with writeParcelable, directly or through
 * ServiceUserContentWithEndLocation, so its layout sits inside each of theirs.
 */
package com.samsung.elibrary.service.common.data.usercontent;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceUserContent implements Parcelable {
    public final long id;

    public final int pageNumber;

    public final String publicationName;

    /**
     * Kept as a string, so no date format is checked or converted here.
     */
    public final String creationDate;

    public final String location;

    public ServiceUserContent(long id, int pageNumber, String publicationName, String creationDate, String location) {
        this.id = id;
        this.pageNumber = pageNumber;
        this.publicationName = publicationName;
        this.creationDate = creationDate;
        this.location = location;
    }

    /**
     * Has no nested parcelables: a long, an int, then three strings, in writeToParcel's order.
     * Reading the int before the long would misalign every later field.
     */
    private ServiceUserContent(Parcel in) {
        id = in.readLong();
        pageNumber = in.readInt();
        publicationName = in.readString();
        creationDate = in.readString();
        location = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(pageNumber);
        dest.writeString(publicationName);
        dest.writeString(creationDate);
        dest.writeString(location);
    }

    public static final Creator<ServiceUserContent> CREATOR = new Creator<ServiceUserContent>() {
        @Override
        public ServiceUserContent createFromParcel(Parcel in) {
            return new ServiceUserContent(in);
        }

        @Override
        public ServiceUserContent[] newArray(int size) {
            return new ServiceUserContent[size];
        }
    };
}
