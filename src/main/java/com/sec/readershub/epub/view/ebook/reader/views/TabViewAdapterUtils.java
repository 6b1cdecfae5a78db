/*
 * Static helpers that build or recycle the row views for the book tab list: a header row whose
 * text depends on the current tab mode, a book row set up for normal or delete mode, and a
 * placeholder for empty searches. Search counts as active whenever the library's current filter is
 * non-empty.
 */
package com.sec.readershub.epub.view.ebook.reader.views;

import android.content.Context;
import android.view.View;

import com.sec.readershub.R;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.view.ebook.reader.settings.LibraryViewSettings;

public class TabViewAdapterUtils {

    public static final boolean NO_MATCHES_ENABLED = true;

    /**
     * A recycled TabViewListItem only gets the new book; its listener stays the one it was created
     * with. Delete mode from the tab settings picks the checkbox layout over the normal clickable
     * row.
     */
    public static TabViewListItem createCurrentItemView(final Context context, final Book book,
            final TabViewListItemListener listener, final View convertView) {
        final boolean isDeleteMode = LibraryViewSettings.getTabViewSettings().isDeleteMode();

        return convertView instanceof TabViewListItem ? (isDeleteMode ? ((TabViewListItem) convertView)
                .initConvertView(book).setupAsItemToDelete()
                : ((TabViewListItem) convertView).initConvertView(book).setupAsItem())
                : (isDeleteMode ? new TabViewListItem(context, book, listener).setupAsItemToDelete()
                        : new TabViewListItem(context, book, listener).setupAsItem());
    }

    public static View createNoItemsView(final Context context) {
        // Returns null in every case, so callers receive no view for an empty search.
        return null;
    }

    public static boolean isSearchEnabled() {
        return Library.getInstance().getCurrentFilter().length() > 0;
    }

    public static TabViewListHeader createListHeader(final Context context, final View convertView) {
        String headerText;
        // Categories mode and any unlisted state get an empty header.
        switch (LibraryViewSettings.getTabViewSettings().getState()) {
            case AUTHOR_MODE:
                headerText = context.getResources().getString(R.string.for_dev_books_tab_list_authors_header);
                break;
            case TITLE_MODE:
                headerText = context.getResources().getString(R.string.for_dev_books_tab_list_title_header);
                break;
            case RECENT_MODE:
                headerText = context.getResources().getString(R.string.for_dev_books_tab_list_recent_header);
                break;
            case FAVORITES_MODE:
                headerText = context.getResources().getString(R.string.for_dev_books_tab_list_favorites_header);
                break;
            case CATEGORIES_MODE:
            default:
                headerText = "";
                break;
        }

        // Reuses the header view when the recycler hands one back, only replacing its text.
        return convertView instanceof TabViewListHeader ? ((TabViewListHeader) convertView).initConvertView(headerText)
                : new TabViewListHeader(context, headerText);
    }
}
