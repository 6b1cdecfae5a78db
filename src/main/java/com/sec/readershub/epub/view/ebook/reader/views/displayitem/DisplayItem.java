/*
 * Base type for entries shown in the reader views, whose identity is the long id alone. Each view
 * gets its helper here, and null means the item offers no helper for that view.
 */
package com.sec.readershub.epub.view.ebook.reader.views.displayitem;

import com.sec.readershub.db.library.Book;
import com.sec.readershub.epub.view.ebook.reader.views.displayitem.helpers.BookshelfDisplayItemHelper;
import com.sec.readershub.epub.view.ebook.reader.views.displayitem.helpers.GLHorizontalGalleryViewDisplayItemHelper;
import com.sec.readershub.epub.view.ebook.reader.views.displayitem.helpers.ListViewDisplayItemHelper;

import java.util.List;

public abstract class DisplayItem {
	
	public abstract long getId();
	
	@Override
	public boolean equals(Object o) {
		// Any two DisplayItems with equal ids are equal whatever their subclass; other objects
		// fall back to Object identity.
		return o instanceof DisplayItem ? (this.getId() == ((DisplayItem) o).getId()) : super.equals(o);
	}
	
	@Override
	public int hashCode() {
		// The cast keeps the low 32 bits, so for a series id the title-hash half is dropped.
		return (int) (getId());
	}
	
	public BookshelfDisplayItemHelper getBookshelfHelper() {
		return null;
	}
	public ListViewDisplayItemHelper getListViewHelper() {
		return null;
	}
	public GLHorizontalGalleryViewDisplayItemHelper getGLGalleryHelper() {
		return null;
	}

	public List<Book> getBooks() {
		return null;
	}
}
