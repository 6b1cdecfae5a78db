/*
 * Maps the two-digit content-type codes "01" to "06" onto the int constants below. Matching is
 * exact, so "1", " 01" or null give TYPE_NONE.
 */
package com.sec.readershub2.store.common.engine.util;

public class ContentsTypeUtil {

	public static final int TYPE_NONE 			= 0;
	public static final int TYPE_EBOOK 			= 1;
	public static final int TYPE_COMIC 			= 2;
	public static final int TYPE_MAGAZINE 		= 3;
	public static final int TYPE_NEWSPAPER 		= 4;
	public static final int TYPE_REFERENCE 		= 5;
	public static final int TYPE_COMIC_MAGAZINE = 6;
	
	public static int getContentType(String contentType) {
		int contentTypeInt = TYPE_NONE;
		if (contentType != null) {
			if (contentType.equals("01")) {
				contentTypeInt = TYPE_EBOOK;
			} else if (contentType.equals("02")) {
				contentTypeInt = TYPE_COMIC;
			} else if (contentType.equals("03")) {
				contentTypeInt = TYPE_MAGAZINE;
			} else if (contentType.equals("04")) {
				contentTypeInt = TYPE_NEWSPAPER;
			} else if (contentType.equals("05")) {
				contentTypeInt = TYPE_REFERENCE;
			} else if (contentType.equals("06")) {
				contentTypeInt = TYPE_COMIC_MAGAZINE;
			}
		}
		return contentTypeInt;
	}
}
