/*
 * Groups books of one series, with an id recomputed from all its books on each add.
 */
package com.sec.readershub.epub.view.ebook.reader.views.displayitem;

import com.sec.readershub.db.library.Book;

import java.util.LinkedList;
import java.util.List;

public class DisplaySeriesItem extends DisplayItem {
	
	private List<Book> series;
	/**
	 * Stays -1 for an item made with the no-argument constructor until its first book is added.
	 */
	private long mId = -1;

	DisplaySeriesItem() {}
	DisplaySeriesItem(final List<Book> series) {
		this.series = series;
		setupId();
	}
	
	/**
	 * The name is the first book's "series" metadata cast to String; a null or empty list gives
	 * "".
	 */
	public String getSeriesName() {
		if (series == null || series.isEmpty()) {
			return "";
		}
		
		return (String) series.get(0).getMetadata().get("series");
	}
	
	public void addSeriesBook(final Book book) {
		if (series == null) {
			series = new LinkedList<Book>();
		}
		series.add(book);
		setupId();
	}

	public List<Book> getSeriesBooks() {
		return series;
	}
	
	@Override
	public List<Book> getBooks() {
		return series;
	}
	
	@Override
	public long getId() {
		return mId;
	}
	
	// Upper 32 bits: hash of the concatenated titles; lower part: hash of the concatenated book ids
	private void setupId() {
		// Rebuilt over the whole list on every call, so the id changes as books join. Example:
		// titles "A", "B" give "AB".hashCode() 2081, shifted left 32; ids 3 and 12 give
		// "312".hashCode() 50580, so mId is 2081·2^32 + 50580.
		StringBuilder nameBuilder = new StringBuilder("");
		StringBuilder idBuilder = new StringBuilder("");
		for(Book book : series) {
			nameBuilder.append(book.getTitle());
			idBuilder.append(book.getBookID());
		}
		mId = nameBuilder.toString().hashCode();
		mId <<= 32;
		mId += idBuilder.toString().hashCode();
	}
}
