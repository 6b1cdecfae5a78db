/*
 * Adapter for the book tab list: position 0 is a header and each later position p shows book p-1,
 * except during a search with no results, where one placeholder row is shown. It serves as the
 * host for a SectionIndexerItemsListImpl, supplying the book count and each book's sort name, and
 * forwards the section indexer calls to it. setBooks swaps the data, chooses the sort key and
 * invalidates the index before asking the fast-scroll host to refresh.
 */
package com.sec.readershub.epub.view.ebook.reader.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import com.samsung.common.debug.Log;
import com.sec.readershub.common.view.customcontrols.ListViewFastScrollFixed;
import com.sec.readershub.db.library.Book;

import java.util.List;

public class TabViewNormalListAdapter extends BookAdapter implements SectionIndexer,
        SectionIndexerItemsList.SectionIndexerItemsListHost {

    private TabViewListItemListener libTabView = null;
    Context context;
    private ListViewFastScrollFixed.ListViewFastScrollFixedHost mHost;
    private SectionIndexerItemsListImpl mInd;

    private String mSortingKey;



    public TabViewNormalListAdapter(Context newContext, TabViewListItemListener view,
            ListViewFastScrollFixed.ListViewFastScrollFixedHost host) {
        context = newContext;
        libTabView = view;
        mHost = host;
        mInd = new SectionIndexerItemsListImpl(this);
    }

    @Override
    public int getCount() {
        Log.d(getClass().getSimpleName(), this.toString() + " getCount. size: " + getBooks().size());


        // E.g. 3 books give 4 rows; a search with no books gives 1.
        return TabViewAdapterUtils.isSearchEnabled() && getBooks().isEmpty() ? 1 : getBooks().size() + 1;
    }

    @Override
    public Object getItem(int position) {
        Log.d(getClass().getSimpleName(), this.toString() + " getItem. position: " + position);


        return (TabViewAdapterUtils.isSearchEnabled() && getBooks().isEmpty()) || position == 0 ? null
                : getBooks().get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        Log.d(getClass().getSimpleName(), this.toString() + " getItemId. position: " + position);


        // Returns -1 for the header and for an empty list.
        return getBooks().isEmpty() || position == 0 ? -1 : getBooks().get(position - 1).getBookID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d(getClass().getSimpleName(), this.toString() + " getView. position: " + position);


        return TabViewAdapterUtils.isSearchEnabled() && getBooks().isEmpty() ? TabViewAdapterUtils
                .createNoItemsView(context)
                : position == 0 ? TabViewAdapterUtils.createListHeader(context, convertView)
                : TabViewAdapterUtils.createCurrentItemView(context,
                        getBooks().get(position - 1), libTabView, convertView);
    }

    @Override
    public boolean isEmpty() {

        // Counts books only, so a list holding just the header reports empty.
        return getBooks().isEmpty();
    }

    public void setBooks(List<Book> books, String sortingKey) {
        super.setBooks(books);
        notifyDataSetChanged();
        if (sortingKey != null) {
            mSortingKey = sortingKey;
        } else {
            mSortingKey = "title";
        }
        // Resetting the cache key makes the next section query rebuild from the new books; the
        // fast-scroll off/on and size-change calls come after it.
        mInd.setDataHash(0);
        mHost.setFastScrollEnabledManual(false);
        mHost.setFastScrollEnabledManual(true);
        mHost.onSizeChangedManual();

    }

    @Override
    public int getPositionForSection(int section) {
        return mInd.getPositionForSection(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return mInd.getSectionForPosition(position);
    }

    @Override
    public Object[] getSections() {
        return mInd.getSections();
    }

    @Override
    public String getItemName(int item) {
        // Indexes books directly with no header offset; a missing key yields null, which sync
        // skips.
        return (String)getBooks().get(item).getMetadata().get(mSortingKey);
    }

    @Override
    public int getItemsSize() {
        return getBooks().size();
    }

}
