/*
 * Removes a list of highlights as one undoable step; undo re-inserts them in list order, and check
 * then copies each new id onto the matching element.
 */
package com.sec.readershub.epub.view.toolbar.Commands;

import com.sec.readershub.epub.core.EPUBController;
import com.sec.readershub.navigation.listelements.HighlightListElement;

import java.util.Iterator;
import java.util.List;

public class RemoveHighlightCommand implements EditCommand {
    private final EPUBController mController;
    private final List<HighlightListElement> removeList;
    private Iterator<HighlightListElement> mOverlappedListIterator;

    public RemoveHighlightCommand(EPUBController controller, List<HighlightListElement> list) {
        removeList = list;
        mController = controller;
    }

    @Override
    public void execute() {
        mController.removeHighlights(removeList);
    }

    @Override
    public void undo() {
        // Restarting the iterator here lets a repeated undo pair ids again from the first element.
        mOverlappedListIterator = removeList.iterator();

        for (HighlightListElement hl : removeList)
            mController.insertHighlightByNodePath(hl.getStartNode(), hl.getEndNode(), hl.getColor());
    }

    @Override
    public boolean check(EditCommand command) {
        boolean result = false;

        // Before the first undo the iterator is null and this returns false; otherwise each call
        // gives one element the id from the given AddHighlightCommand, until the list is
        // exhausted.
        if ((mOverlappedListIterator != null) && mOverlappedListIterator.hasNext()) {
            result = true;
            AddHighlightCommand cmd = (AddHighlightCommand) command;
            HighlightListElement element = mOverlappedListIterator.next();
            element.setId(cmd.mHighlight.getId());
        }

        return result;
    }
}
