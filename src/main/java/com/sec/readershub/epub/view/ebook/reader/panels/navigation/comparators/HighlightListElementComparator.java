/*
 * Orders highlight entries by their displayable page in the current book's context, so earlier
 * pages sort first.
 */
package com.sec.readershub.epub.view.ebook.reader.panels.navigation.comparators;

import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.navigation.listelements.HighlightListElement;

public class HighlightListElementComparator extends NavigationListElementComparator<HighlightListElement> {

    @Override
    public int compare(HighlightListElement hel1, HighlightListElement hel2) {
        int retVal = 0;

        Book curBook = Library.getInstance().getCurrentBook();
        // With no current book every pair compares equal, leaving the order to the sort's
        // stability.
        if (curBook != null) {
            int hel1PageNumber = hel1.getDisplayablePage(curBook.getBookContext());
            int hel2PageNumber = hel2.getDisplayablePage(curBook.getBookContext());
            // signum reduces the page difference to -1, 0 or 1; e.g. pages 12 and 5 give 1.
            retVal = (int) Math.signum(hel1PageNumber - hel2PageNumber);
        }

        return retVal;
    }

}
