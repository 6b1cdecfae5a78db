/*
 * Adds a highlight through the EPUB controller and undoes it by removing it and re-inserting the
 * highlights it reports as overlapped. Each insert yields a new id, so after execute or undo the
 * caller passes a command holding that id to check, once per insert, and check copies the id back
 * onto the stored element.
 */
package com.sec.readershub.epub.view.toolbar.Commands;

import com.sec.readershub.epub.core.EPUBController;
import com.sec.readershub.navigation.listelements.HighlightListElement;

import java.util.Iterator;
import java.util.List;

public class AddHighlightCommand implements EditCommand {
    private final EPUBController mController;
    protected final HighlightListElement mHighlight;
    private List<HighlightListElement> mOverlappedList;
    private Iterator<HighlightListElement> mOverlappedListIterator;
    /**
     * Number of check calls still expected: 1 after execute, or the overlapped count after an undo
     * that re-inserted highlights.
     */
    private int mRestoreCounter;

    public AddHighlightCommand(EPUBController controller, HighlightListElement hl) {
        mController = controller;
        mHighlight = hl;
    }

    public void execute() {
        mRestoreCounter = 1;
        mOverlappedList = null;
        mOverlappedListIterator = null;
        mController.insertHighlightByNodePath(mHighlight.getStartNode(), mHighlight.getEndNode(), mHighlight.getColor());
    }

    public void undo() {
        mController.removeHighlight(mHighlight.getId());
        // The overlapped list is read only after removal, and its order fixes the order in which
        // check later assigns ids.
        mOverlappedList = mHighlight.getOverlappedHighlightsList();
        if ((mOverlappedList != null) && (!mOverlappedList.isEmpty())) {
            mOverlappedListIterator = mOverlappedList.iterator();
            mRestoreCounter = mOverlappedList.size();

            for (HighlightListElement hl : mOverlappedList)
                mController.insertHighlightByNodePath(hl.getStartNode(), hl.getEndNode(), hl.getColor());
        }
    }

    /**
     * Casts the argument to AddHighlightCommand, so any other type throws. Example: after undo
     * with two overlapped highlights the counter is 2; two calls set their ids in list order, and
     * the third clears the list and returns false.
     */
    public boolean check(EditCommand command) {
        boolean result;
        if (mRestoreCounter > 0) {
            result = true;
            AddHighlightCommand cmd = (AddHighlightCommand) command;
            if ((mOverlappedList != null) && (!mOverlappedList.isEmpty())) {
                HighlightListElement element = mOverlappedListIterator.next();
                element.setId(cmd.mHighlight.getId());
            } else {
                mHighlight.setId(cmd.mHighlight.getId());
            }
            mRestoreCounter--;
        } else {
            mOverlappedList = null;
            mOverlappedListIterator = null;
            result = false;
        }
        return result;
    }
}
