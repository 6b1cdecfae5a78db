/*
 * Represents a bookmark: the shared user content fields come from BookUserContentImpl, and this
 * class adds the chapter name and page text taken from the ServiceBookmark.
 */
package com.samsung.elibrary.service.client.impl;

import com.samsung.elibrary.service.client.interfaces.IBookmark;
import com.samsung.elibrary.service.common.data.usercontent.ServiceBookmark;

public class BookmarkImpl extends BookUserContentImpl implements IBookmark {

	private final String mChapterName;
	private final String mPageContent;

	public BookmarkImpl(ServiceBookmark serviceBookmark, int publicationId, ElibraryClientImpl elibrary) {		
		// 47 is the delete message code that removeItemFromDB later sends for bookmarks.
		super(serviceBookmark.userContent, 47, publicationId, elibrary);
		this.mChapterName = serviceBookmark.chapterName;
		this.mPageContent = serviceBookmark.pageText;
	}
	
	@Override
	public String getChapterName() {
		return this.mChapterName;
	}

	@Override
	public String getPageContent() {
		return this.mPageContent;
	}

}
