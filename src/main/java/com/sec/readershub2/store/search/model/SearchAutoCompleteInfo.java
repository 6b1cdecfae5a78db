/*
 * Parcelable holder for one autocomplete title, so it can be passed through a Parcel.
 * writeToParcel and createFromParcel must write and read the same single value in the same order.
 */
package com.sec.readershub2.store.search.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.common.debug.Log;

public class SearchAutoCompleteInfo implements Parcelable {

	private final String DBG_STR = "SearchAutoCompleteInfo";

	public String autoCompleteTitle;

	public SearchAutoCompleteInfo() {

	}

	public SearchAutoCompleteInfo(String _autoCompleteTitle) {
		
		autoCompleteTitle = _autoCompleteTitle;

		if (Log.V_ENABLED) Log.v(DBG_STR, " autoCompleteTitle = " + autoCompleteTitle);
		
	}

	@Override
	public int describeContents() {

		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// writeValue records the value's type, so a null title is read back as null.
		dest.writeValue(autoCompleteTitle);
	}
	
	public static final Parcelable.Creator<SearchAutoCompleteInfo> CREATOR = new Parcelable.Creator<SearchAutoCompleteInfo>() {
		@Override
		public SearchAutoCompleteInfo createFromParcel(Parcel in) {
			SearchAutoCompleteInfo searchAutocompleteInfo = new SearchAutoCompleteInfo();
			searchAutocompleteInfo.autoCompleteTitle = (String) in.readValue(SearchAutoCompleteInfo.class.getClassLoader());

			return searchAutocompleteInfo;
		}

		@Override
		public SearchAutoCompleteInfo[] newArray(int size) {

			throw new UnsupportedOperationException();
		}
	};

}
