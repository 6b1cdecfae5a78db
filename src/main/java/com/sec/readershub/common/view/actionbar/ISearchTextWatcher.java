package com.sec.readershub.common.view.actionbar;

public interface ISearchTextWatcher {
    /**
     * Change view state.
     */
    void changeViewState();

    /**
     * Show cancel button.
     */
    void showCancelButton();

    /**
     * Passing false disables the search button.
     */
    void setEnableSearchButton(boolean isEnable);
}
