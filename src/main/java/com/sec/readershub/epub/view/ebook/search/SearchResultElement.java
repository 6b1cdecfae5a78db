/*
 * Holds one search hit: the wrapped match text, its page, chapter, index and plain word, plus an
 * optional relative page number set later. Equality and hashing look only at index and page, so
 * two hits with different text or chapter but the same index and page count as equal.
 */
package com.sec.readershub.epub.view.ebook.search;

import com.sec.readershub.epub.view.ebook.reader.snapshots.RelativePageNumber;

/**
 * A class which represents one element in a result sequence.
 * 
 */
public final class SearchResultElement {
	
	/**
	 * Shared marker for "no hits", using page and index -1 so it cannot clash with a real hit's
	 * position.
	 */
	public static final SearchResultElement NO_MATCHES = new SearchResultElement("", -1, "", -1, "");
	
	private final String wrappedWord;
	
	/**
	 * Not final because setPage can change it after construction.
	 */
	private int page;

	private RelativePageNumber relativePageNumber = null;

	private final String chapterName; 
	
	private final int index;

	private final String word;

	public SearchResultElement(String wrappedWord, int page, String chapterName, int index, String word) {
		this.wrappedWord = wrappedWord;
		this.page = page;
		this.chapterName = chapterName;
		this.index = index;
		this.word = word;
	}
	
	/**
	 * Combines only index and page, matching equals; changing the page with setPage also changes
	 * the hash, so keep it fixed while the element is a key in a hash-based set or map.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + index;
		result = prime * result + page;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SearchResultElement other = (SearchResultElement) obj;
		if (index != other.index)
			return false;
		if (page != other.page)
			return false;
		return true;
	}


	public String wrappedWord() {
		return wrappedWord;
	}
	
	public int page() {
		return page;
	}

	public void setPage(int pageNumber) {
		this.page = pageNumber;
	}

	public RelativePageNumber getRelativePageNumber() {
		return this.relativePageNumber;
	}

	public void setRelativePageNumber(RelativePageNumber relPage) {
		this.relativePageNumber = relPage;
	}

	public String chapterName() {
		return chapterName;
	}
	
	public int index() {
		return index;
	}

	public String word() {
		return word;
	}
}
