/*
 * Gives a searcher per spine index and opens a spine page with a word; toolbar go-to-page events
 * call gotoPage.
 */
package com.sec.readershub.common.view.toolbar;

import com.sec.readershub.common.view.ICommonView;
import com.sec.readershub.epub.view.ebook.search.ISearcher;

public interface ISearchView extends ICommonView {
    ISearcher getSearcher(int spineIndex);
    void gotoPage(int spineIndex, int pageIndex, String word);
}
