/*
 * Declares callbacks for opening and closing a note search view and for a home click.
 */
package com.sec.readershub.common.view.allnote;

public interface INoteSearch {
    void OnOpenSearchView();
    void OnCloseSearchView(boolean isEventGenerated);
    void onHomeClicked();
}
