/*
 * Represents one saved drawing in a book's handwriting list. It holds public fields for its
 * position, its display settings and its image and scrap file paths, plus a checked flag for the
 * navigation list. Handwriting and its nested HandwritingContext convert into each other, with
 * location on one side corresponding to pageNumber on the other. equals and hashCode decide which
 * list entry a context matches when a list is searched with indexOf. Equality can pull the book's
 * stored preference set from the library and cache it on the entry.
 */
package com.sec.readershub.common.handwriting;

import android.content.Context;

import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.navigation.listelements.NavigationListElement;

public class Handwriting implements NavigationListElement {

	public long contentId;
	public int contentType;
	public int location;
	public int rotation;
	public int contentsId;
	public String date;
	public String label;
	public long contextID;
	public int orientationType;
	public int themeType;
	public String fontType;
	public int fontSize;
	public String imagePath;
	public String scrapPath;
	/**
	 * Selection state used only through the NavigationListElement checked methods.
	 */
	private boolean checked;
	/**
	 * Filled lazily by getPreferenceSet, so it stays null until equality or a caller needs it.
	 */
	private SettingsManager.PreferenceSet preferenceSet = null;

	public String getImagePath() {
		return imagePath;
	}

	public String getScrapPath() {
		return scrapPath;
	}

	public HandwritingContext toHandwritingContext() {
		// The constructor takes no paths, so scrapPath and imagePath are copied afterwards.
		// location becomes the context's pageNumber.
		HandwritingContext hc = new HandwritingContext(contentType, contentId, location, orientationType, fontType, fontSize, themeType, date, contextID, contentsId, label);
		hc.scrapPath = scrapPath;
		hc.imagePath = imagePath;
		return hc;
	}

	/**
	 * Copies everything except date, contentsId and rotation, which keep their earlier values.
	 * contentId is overwritten with the context's value.
	 */
	public void fill(HandwritingContext handwritingContext) {
		contentType = handwritingContext.contentType;
		location = handwritingContext.pageNumber;
		orientationType = handwritingContext.orientationType;
		fontType = handwritingContext.fontType;
		fontSize = handwritingContext.fontSize;
		themeType = handwritingContext.themeType;
		contentId = handwritingContext.contentId;
		contextID = handwritingContext.contextId;
		label = handwritingContext.label;
		scrapPath = handwritingContext.scrapPath;
		imagePath = handwritingContext.imagePath;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit contentId by XORing its high and low halves, then mixes in location and
		// orientationType with the factor 31. These three fields are all compared by equals, so
		// equal entries always hash alike.
		result = prime * result + (int) (contentId ^ (contentId >>> 32));
		result = prime * result + location;
		result = prime * result + orientationType;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		Handwriting other = (Handwriting) obj;
		// Entries must share contentId, location and orientationType. After that, either the
		// contextIDs match or the two preference sets are equal. For example, same page and
		// orientation with contextIDs 3 and 7 count as equal when both book contexts parse to
		// equal preference sets. Only that case calls getPreferenceSet, which may query the
		// library.
		if (contentId != other.contentId || location != other.location || orientationType != other.orientationType || (contextID != other.contextID && !getPreferenceSet().equals(other.getPreferenceSet()))) {
			return false;
		}
		return true;
	}

	public static class HandwritingContext {
		public int contentType;
		public long contentId;
		public int pageNumber;
		/**
		 * Both paths default to "" and are not taken by either constructor, so callers set them
		 * afterwards.
		 */
		public String imagePath = "";
		public String scrapPath = "";
		public int orientationType;
		public String fontType;
		public int fontSize;
		public int themeType;
		public String date;
		public long contextId;
		public int contentsId;
		public String label;

		public HandwritingContext(int contentType, long contentId, int pageNumber, int orientationType, String fontMode, int fontSize, int themeMode, String date, long contextId, int contentsId, String label) {
			super();
			this.contentType = contentType;
			this.contentId = contentId;
			this.pageNumber = pageNumber;
			this.orientationType = orientationType;
			this.fontType = fontMode;
			this.fontSize = fontSize;
			this.themeType = themeMode;
			this.date = date;
			this.contextId = contextId;
			this.contentsId = contentsId;
			this.label = label;
		}

		/**
		 * Copies every field except imagePath and scrapPath, which stay "" in the copy.
		 */
		public HandwritingContext(HandwritingContext otherHandwriting) {
			this.contentType = otherHandwriting.contentType;
			this.contentId = otherHandwriting.contentId;
			this.pageNumber = otherHandwriting.pageNumber;
			this.orientationType = otherHandwriting.orientationType;
			this.fontType = otherHandwriting.fontType;
			this.fontSize = otherHandwriting.fontSize;
			this.themeType = otherHandwriting.themeType;
			this.date = otherHandwriting.date;
			this.contextId = otherHandwriting.contextId;
			this.contentsId = otherHandwriting.contentsId;
			this.label = otherHandwriting.label;
		}

		public boolean equals(HandwritingContext otherHandwriting) {
			// An overload rather than an override of Object.equals, so collections never call it.
			// fontType, date and label on this object must be non-null, and the paths are not
			// compared.
			return this.pageNumber == otherHandwriting.pageNumber && this.orientationType == otherHandwriting.orientationType && this.fontType.equals(otherHandwriting.fontType) && this.fontSize == otherHandwriting.fontSize && this.themeType == otherHandwriting.themeType && this.contentType == otherHandwriting.contentType && this.contentId == otherHandwriting.contentId && this.date.equals(otherHandwriting.date) && this.contextId == otherHandwriting.contextId && this.contentsId == otherHandwriting.contentsId && this.label.equals(otherHandwriting.label);
		}

		public boolean compareContext(HandwritingContext otherHandwriting) {
			// Like the equals overload, but ignores pageNumber, date, contentsId and label. Two
			// contexts on different pages of the same book setup therefore match.
			return this.orientationType == otherHandwriting.orientationType && this.fontType.equals(otherHandwriting.fontType) && this.fontSize == otherHandwriting.fontSize && this.themeType == otherHandwriting.themeType && this.contentType == otherHandwriting.contentType && this.contentId == otherHandwriting.contentId && this.contextId == otherHandwriting.contextId;
		}
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void setChecked(boolean isChecked) {
		checked = isChecked;
	}

	@Override
	public boolean toggleCheckedStatus() {
		// Flips the flag and returns the new value.
		return checked = (checked ? false : true);
	}

	@Override
	public int getCurrentContextPageNumber(Context context) {
		// The context argument is ignored; the stored location is the page.
		return location;
	}

	public SettingsManager.PreferenceSet getPreferenceSet() {
		// The contextID is cast to int for the library lookup. The parsed set is cached, but a
		// null result is fetched again on the next call.
		if (preferenceSet == null)
			preferenceSet = SettingsManager.PreferenceSet.fromString(Library.getInstance().getBookContext((int) contextID));
		return preferenceSet;
	}

}
