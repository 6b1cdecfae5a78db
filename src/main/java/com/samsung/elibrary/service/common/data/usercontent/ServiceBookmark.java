/*
 * Carries a bookmark between processes as an Android Parcelable: the shared user-content fields
 * plus the bookmarked page's text and chapter name. writeToParcel and the private Parcel
 * constructor must handle the fields in the same order, and CREATOR is what Android calls to
 * rebuild instances.
 */
package com.samsung.elibrary.service.common.data.usercontent;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceBookmark implements Parcelable {
    public final ServiceUserContent userContent;

    public final String pageText;

    public final String chapterName;

    public ServiceBookmark(ServiceUserContent userContent, String pageText, String chapterName) {
        this.userContent = userContent;
        this.chapterName = chapterName;
        this.pageText = pageText;
    }

    /**
     * Reads in exactly the order writeToParcel writes them: nested content, then pageText, then
     * chapterName. Swapping the two string reads would silently exchange their values.
     */
    private ServiceBookmark(Parcel in) {
        userContent = in.readParcelable(ServiceUserContent.class.getClassLoader());
        pageText = in.readString();
        chapterName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(userContent, flags);
        dest.writeString(pageText);
        dest.writeString(chapterName);
    }

    public static final Creator<ServiceBookmark> CREATOR = new Creator<ServiceBookmark>() {
        @Override
        public ServiceBookmark createFromParcel(Parcel in) {
            return new ServiceBookmark(in);
        }

        @Override
        public ServiceBookmark[] newArray(int size) {
            return new ServiceBookmark[size];
        }
    };
}
