/*
 * Activity contract that FixedToolbarLayout's bookmark button calls to set a bookmark.
 */
package com.sec.readershub.common.view.toolbar;

import com.sec.readershub.common.view.ICommonView;

public interface IBookmarkView extends ICommonView {
    public void setBookmark();
}
