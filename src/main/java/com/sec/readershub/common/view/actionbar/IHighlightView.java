package com.sec.readershub.common.view.actionbar;

import com.sec.readershub.common.view.ICommonView;
import com.sec.readershub.navigation.listelements.HighlightListElement;

import java.util.List;

/**
 * The Interface IHighlightView.
 */
public interface IHighlightView extends ICommonView {
    /**
     * Update highlight.
     *
     * @param id the id
     * @param color the color
     */
    void updateHighlightColor(int id, String color);

    /**
     * Insert highlight color
     * @param color the color
     */
    void insertHighlightColor(String color);

    /**
     * Delete highlight.
     *
     * @param id the id
     */
    void deleteHighlight(int id);

    /**
     * Insert memo.
     *
     * @param id the id
     * @param memoText the memo text
     */
    void insertMemo(int id, String memoText, String section, int cfpOffset);

    /**
     * Removes several highlights in one call, given as list elements rather than ids.
     */
    void deleteHighlights(List<HighlightListElement> result);

    /**
     * Separate from deleteHighlight, which the color popup calls with its stored highlight id.
     */
    void deleteHighlightFromDB(int id);

    /**
     * Takes both the highlight id and the memo id, unlike insertMemo.
     */
    void updateMemo(int id, int memoid, String memoText, String section, int cfpOffset);

    void isMemoOverlapped();

    void setSearchResultsVisible(boolean isVisible);

}
