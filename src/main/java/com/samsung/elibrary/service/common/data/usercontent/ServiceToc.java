/*
 * Parcels a table-of-contents entry: shared user-content fields plus an int rank, a title and a
 * uid, written and read back in one fixed order.
 */
package com.samsung.elibrary.service.common.data.usercontent;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceToc implements Parcelable {
    public final ServiceUserContent userContent;

    public final int rank;

    public final String title;

    public final String uid;

    public ServiceToc(ServiceUserContent userContent, int rank, String title, String uid) {
        this.userContent = userContent;
        this.rank = rank;
        this.title = title;
        this.uid = uid;
    }

    /**
     * Reads content, rank, title, then uid, matching writeToParcel. The int read must stay between
     * the nested parcelable and the two strings.
     */
    private ServiceToc(Parcel in) {
        userContent = in.readParcelable(ServiceUserContent.class.getClassLoader());
        rank = in.readInt();
        title = in.readString();
        uid = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(userContent, flags);
        dest.writeInt(rank);
        dest.writeString(title);
        dest.writeString(uid);
    }

    public static final Creator<ServiceToc> CREATOR = new Creator<ServiceToc>() {
        @Override
        public ServiceToc createFromParcel(Parcel in) {
            return new ServiceToc(in);
        }

        @Override
        public ServiceToc[] newArray(int size) {
            // Clamps the length with Math.max, so a negative size gives an empty array instead of
            // throwing NegativeArraySizeException. For example, -3 becomes 0.
            return new ServiceToc[Math.max(size, 0)];
        }
    };
}
