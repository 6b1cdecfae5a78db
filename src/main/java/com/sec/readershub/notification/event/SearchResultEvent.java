/*
 * Carries a search result list together with the expandable adapter that shows it, plus two flags
 * that tell the receiver whether a partial update or an adapter update is wanted. Both flags start
 * false and the object references start null until they are set.
 */
package com.sec.readershub.notification.event;

import com.sec.readershub.common.model.SearchResult;
import com.sec.readershub.common.view.toolbar.AbstractSearchResultExpandableAdapter;

import java.util.List;

public class SearchResultEvent{

    /**
     * Kept by reference, so later changes the caller makes to the list are seen by whoever reads
     * this event.
     */
    private List<SearchResult> searchResultList;
    private AbstractSearchResultExpandableAdapter searchResultExpandableListAdapter;
    private boolean needPartialUpdate = false;
    private boolean needAdapterUpdate = false;

    public List<SearchResult> getSearchResultList() {
        return searchResultList;
    }

    public void setSearchResultList(List<SearchResult> searchResultList) {
        this.searchResultList = searchResultList;
    }

    public AbstractSearchResultExpandableAdapter getSearchResultExpandableListAdapter() {
        return searchResultExpandableListAdapter;
    }

    /**
     * The setter's name differs from the getter's ("ExpandableAdapter" against
     * "ExpandableListAdapter"), but both access the same field.
     */
    public void setSearchResultExpandableAdapter(
            AbstractSearchResultExpandableAdapter schResultExpandableListAdapter) {
        this.searchResultExpandableListAdapter = schResultExpandableListAdapter;
    }

    public boolean isNeedPartialUpdate() {
        return needPartialUpdate;
    }

    public void setNeedPartialUpdate(boolean needPartialUpdate) {
        this.needPartialUpdate = needPartialUpdate;
    }

    public boolean isNeedAdapterUpdate() {
        return needAdapterUpdate;
    }

    public void setNeedAdapterUpdate(boolean needAdapterUpdate) {
        this.needAdapterUpdate = needAdapterUpdate;
    }
}
