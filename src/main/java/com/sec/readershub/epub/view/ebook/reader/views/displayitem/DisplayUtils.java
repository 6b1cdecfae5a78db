/*
 * Turns a book list into display items, either one item per book in input order or with books of
 * the same series grouped into series items. Grouping is done in one pass, then a second pass
 * replaces each series holding one book with a plain book item in the same position.
 */
package com.sec.readershub.epub.view.ebook.reader.views.displayitem;

import com.sec.readershub.db.library.Book;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class DisplayUtils {
	
	public static List<DisplayItem> displayBooks(final List<Book> books) {
		List<DisplayItem> result = new ArrayList<DisplayItem>();
		for(Book book : books) {
			result.add(new DisplayBookItem(book));
		}
		
		return result;
	}
	
	public static List<DisplayItem> displayBooksBySeries(final List<Book> books) {
		List<DisplayItem> result = new ArrayList<DisplayItem>();
		List<DisplaySeriesItem> foundedSeries = new ArrayList<DisplaySeriesItem>();
		
		for(Book book : books) {
			// A book with no "series" key or a null value becomes a plain item at its place in the
			// order.
			if (!book.getMetadata().containsKey("series") || book.getMetadata().get("series") == null) {
				result.add(new DisplayBookItem(book));
				continue;
			}
			
			String seriesName = (String) book.getMetadata().get("series");
			boolean bookWasAddedToExistedSerie = false;
			// Compared case-insensitively with each series' first-book name in a linear scan, so
			// "X" and "x" share one item.
			for (DisplaySeriesItem series : foundedSeries) {
				if (series.getSeriesName().compareToIgnoreCase(seriesName) == 0) {
					series.addSeriesBook(book);
					bookWasAddedToExistedSerie = true;
					break;
				}
			}
			
			// A new series takes the position of its first book, and later books join it without
			// adding entries. Example: A "X", B none, C "x", D "Y" gives series {A, C}, B, then
			// D's series, which the pass below turns into a book item.
			if (!bookWasAddedToExistedSerie) {
				DisplaySeriesItem series = new DisplaySeriesItem();
				series.addSeriesBook(book);
				foundedSeries.add(series);
				result.add(series);
			}
		}
		
		// Series holding a single book are shown as plain book items
		ListIterator<DisplayItem> iter = result.listIterator();
		while(iter.hasNext()) {
			DisplayItem item = iter.next();
			if (item.getClass() == DisplaySeriesItem.class && ((DisplaySeriesItem) item).getSeriesBooks().size() == 1) {
				iter.remove();
				// remove then add puts the replacement at the same index, and since add inserts
				// before the cursor, next() goes on with the following item.
				iter.add(new DisplayBookItem(((DisplaySeriesItem) item).getSeriesBooks().get(0)));
			}
		}
		
		return result;
	}
}
