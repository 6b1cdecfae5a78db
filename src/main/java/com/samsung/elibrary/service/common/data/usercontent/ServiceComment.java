/*
 * Packages a comment as a Parcelable: the highlight it belongs to and the comment text travel
 * together between processes.
 */
package com.samsung.elibrary.service.common.data.usercontent;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceComment implements Parcelable {
    /**
     * Holds a ServiceHighlight rather than plain user content, so each comment also carries the
     * highlighted span and its text.
     */
    public final ServiceHighlight userContent;

    public final String commentedText;

    public ServiceComment(ServiceHighlight userContent, String commentedText) {
        this.userContent = userContent;
        this.commentedText = commentedText;
    }

    /**
     * Reads the highlight with ServiceHighlight's class loader so its CREATOR can be found. It
     * must come before commentedText to mirror writeToParcel.
     */
    private ServiceComment(Parcel in) {
        userContent = in.readParcelable(ServiceHighlight.class.getClassLoader());
        commentedText = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(userContent, flags);
        dest.writeString(commentedText);
    }

    public static final Creator<ServiceComment> CREATOR = new Creator<ServiceComment>() {
        @Override
        public ServiceComment createFromParcel(Parcel in) {
            return new ServiceComment(in);
        }

        @Override
        public ServiceComment[] newArray(int size) {
            return new ServiceComment[size];
        }
    };
}
