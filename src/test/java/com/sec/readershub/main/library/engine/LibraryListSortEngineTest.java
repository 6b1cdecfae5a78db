/*
 * Checks that LibraryListSortEngine reorders LibraryRowVO rows in place and fills in their section
 * headers. It sorts by the option stored in LibraryConst, so setSortOption runs before each sort.
 * Rows carry only an id and a title unless a test sets more.
 */
package com.sec.readershub.main.library.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sec.readershub.R;
import com.sec.readershub.bookshelf.model.library.LibraryConst;
import com.sec.readershub.main.library.model.LibraryRowVO;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sorting the my-books list by title, as the sort dialog sets it. */
@RunWith(RobolectricTestRunner.class)
public class LibraryListSortEngineTest {

    /**
     * Builds a bare row; a null title is a book without one, which the sort must still place and
     * label.
     */
    private static LibraryRowVO row(long id, String title) {
        LibraryRowVO vo = new LibraryRowVO();
        vo._id = id;
        vo.title = title;
        return vo;
    }

    @Test
    public void titleSortOrdersByInitialIgnoringCaseWithUntitledLastAndOneHeaderPerInitial() {
        ArrayList<LibraryRowVO> list = new ArrayList<LibraryRowVO>();
        list.add(row(1, "banana"));
        list.add(row(2, null));
        list.add(row(3, "Apple"));
        list.add(row(4, "blueberry"));
        // The option lives in LibraryConst, not on the engine, so it is set first. Its first
        // argument matches the one passed to sort.
        LibraryConst.setSortOption(1, 2);

        new LibraryListSortEngine(RuntimeEnvironment.getApplication()).sort(list, 1);

        // Trace: banana, null, Apple, blueberry becomes Apple, banana, blueberry, null, with the
        // untitled row last.
        assertEquals("Apple", list.get(0).title);
        assertEquals("banana", list.get(1).title);
        assertEquals("blueberry", list.get(2).title);
        assertEquals(null, list.get(3).title);
        assertEquals("A", list.get(0).header);
        assertEquals("B", list.get(1).header);
        // Headers are upper-cased initials, so lowercase banana opens a "B" section. Only the
        // first row of an initial shows its header.
        assertTrue(list.get(1).isShowHeader);
        assertFalse(list.get(2).isShowHeader);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.st_name_unknown), list.get(3).header);
    }

    @Test
    public void authorSortPutsRowsWithoutAuthorAfterTheOthersEvenWhenOneHasNoTitle() {
        ArrayList<LibraryRowVO> list = new ArrayList<LibraryRowVO>();
        list.add(row(1, "Beta"));
        list.add(row(2, null));
        list.add(row(3, "Alpha"));
        list.get(2).author = "Zola";
        LibraryConst.setSortOption(1, 3);

        new LibraryListSortEngine(RuntimeEnvironment.getApplication()).sort(list, 1);

        // Only Alpha has an author, and it comes first. Of the two rows without one, the titled
        // Beta still precedes the untitled row.
        assertEquals("Alpha", list.get(0).title);
        assertEquals("Beta", list.get(1).title);
        assertEquals(null, list.get(2).title);
    }
}
