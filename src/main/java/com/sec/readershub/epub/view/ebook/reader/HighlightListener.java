/*
 * Callbacks for highlight and comment events: render notices, context and popup menus at given
 * coordinates, and added highlights. Colour changes and removals are named by row. It also sets
 * flags for an added, rendered or overlapping highlight.
 */
package com.sec.readershub.epub.view.ebook.reader;

import com.sec.readershub.navigation.listelements.HighlightListElement;

public interface HighlightListener {

    void snapshotHighlightWasRendered();

    void onRemoveHighlight();

    void showHighlightContextMenu(String jsonAtribute, long x, long y, long top, long bot);

    void showCommentContextMenu(String string, String jsonAtribute, long x, long y, long top, long bot);

    void onWebViewClickHandled();

    void overlapHighlight(boolean overlap);

    void onHighlightAdded(HighlightListElement hlElement);

    void onHLColorChanged(int row, int colorIndex);

    void removeHighlightFromDB(int row);

    void showPopupMenu(int x, int y, int offsetX, int offsetY);

    void setHighlightWasAdded(boolean b);

    public void setHLRendered(boolean isRendered);

    void showMultyCommentsContextMenu(String[] jsonAtribute, long x, long y, long top, long bot);

    void showMergedHighlightAndMemoContextMenu(String jsonAttribute,String[] commentIds, long x, long y, long top,
            long bot);

}
