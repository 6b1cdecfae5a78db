/*
 * Wraps a highlight for Parcel transfer: user content carrying an end location, plus the
 * highlighted text. ServiceComment nests it, so this parcel layout also forms part of a comment's
 * layout.
 */
package com.samsung.elibrary.service.common.data.usercontent;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceHighlight implements Parcelable {
    public final ServiceUserContentWithEndLocation userContent;

    public final String highlightedText;

    public ServiceHighlight(ServiceUserContentWithEndLocation userContent,
                            String highlightedText) {
        this.userContent = userContent;
        this.highlightedText = highlightedText;
    }

    /**
     * Mirrors writeToParcel by reading the nested content first, using
     * ServiceUserContentWithEndLocation's class loader so its CREATOR resolves, then
     * highlightedText. A null nested object written by writeParcelable reads back as null.
     */
    private ServiceHighlight(Parcel in) {
        userContent = in.readParcelable(ServiceUserContentWithEndLocation.class.getClassLoader());
        highlightedText = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(userContent, flags);
        dest.writeString(highlightedText);
    }

    public static final Creator<ServiceHighlight> CREATOR = new Creator<ServiceHighlight>() {
        @Override
        public ServiceHighlight createFromParcel(Parcel in) {
            return new ServiceHighlight(in);
        }

        @Override
        public ServiceHighlight[] newArray(int size) {
            return new ServiceHighlight[size];
        }
    };
}
