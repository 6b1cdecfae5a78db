/*
 * Runs the note screen of one imported five-page PDF in Robolectric. The test stores two bookmarks
 * and one highlight through the shared Library, then opens MyNoteActivity with the book id and
 * asserts on the expandable list. It then drives the edit, select-all and delete controls and
 * checks the library rows and the empty view. Last, it switches to the highlight tab and reads the
 * same list view again, so the steps must run in this order.
 */
package com.sec.readershub.common.view.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sec.readershub.R;
import com.sec.readershub.ReadersHubBookShelfApplication;
import com.sec.readershub.common.engine.note.INotesInfo;
import com.sec.readershub.common.model.ContentsEnums.Genre;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.navigation.listelements.HighlightListElement;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The notes of a book list its bookmarks; checking them all and deleting removes them from the library; a PDF
 * highlight is listed with the page the viewer saved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReadersHubBookShelfApplication.class)
public class MyNoteActivityTest {

    /**
     * Gives each run its own folder for the generated PDF, so the imported file path never
     * collides with another run's.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsTheBookmarksAndDeletesTheChecked() throws Exception {
        // The PDF is built here with PDFBox rather than read from a resource; five A6 pages give
        // the bookmark pages 1 and 3 real pages to point at.
        File pdf = new File(tmp.getRoot(), "Field Guide.pdf");
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < 5; i++) {
                doc.addPage(new PDPage(PDRectangle.A6));
            }
            doc.save(pdf);
        }
        // The Library is a singleton; init binds it to the Robolectric application before any
        // import or query.
        Library library = Library.getInstance();
        library.init(RuntimeEnvironment.getApplication());
        Book imported = library.importBookFromFile(pdf.getAbsolutePath(), Genre.BOOK);
        assertNotNull(imported);
        // The book is read back by id so that bookmarks are added to the stored row, not only to
        // the object import returned.
        Book book = library.getBookById(imported.getBookID());
        // Each addBookmark call passes the book id again; the fifth argument is the page, 1 here
        // and 3 for "trees".
        book.addBookmark(book.getBookID(), "birds", 0f, "", 1, 0, "");
        book.addBookmark(book.getBookID(), "trees", 0f, "", 3, 0, "");
        // a highlight on page 3, saved as the PDF viewer saves one
        int highlight = library.createHighlight(book.getBookID());
        // createHighlight only reserves a row id; updateHighlight fills that row, with 3 near the
        // end of the argument list as the page the comment above names.
        library.updateHighlight(new HighlightListElement(highlight, book, 1L, "a heron", "start", "end", "FFFF00", 0,
                "", "2026-12-01 09:30:00", true, 0, 3, INotesInfo.NoteSyncState.SYNCEXCLUED));

        // The activity takes the book from the BOOK_ID extra, and "myNoteMode" selects the note
        // listing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyNoteActivity.class)
                .putExtra("BOOK_ID", book.getBookID()).putExtra("mode", "myNoteMode");
        // setup() runs the lifecycle through resume, so the list is filled before the asserts.
        MyNoteActivity activity = Robolectric.buildActivity(MyNoteActivity.class, intent).setup().get();

        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.el_mynote_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Expects one group holding both bookmarks; the highlight does not appear until the
        // highlight tab is chosen.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        View row = list.getExpandableListAdapter().getChildView(0, 1, true, null, list);
        // The row at index 1 is expected to show 4, one more than the 3 passed for "trees", while
        // the highlight saved with page 3 later shows 3.
        assertEquals("4", ((TextView) row.findViewById(R.id.tv_note_page_number)).getText().toString());

        activity.findViewById(R.id.bt_mynote_edit).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_mynote_delete_panel).getVisibility());
        // Delete starts disabled because edit mode begins with nothing checked.
        assertTrue(!activity.findViewById(R.id.bt_mynote_delete).isEnabled());
        activity.findViewById(R.id.cb_mynote_select_all).performClick();
        // Select all checks both bookmarks, so the counter reads 2.
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_mynote_counter)).getText().toString());
        activity.findViewById(R.id.bt_mynote_delete).performClick();

        // Deletion is checked in the library, not only in the view: no bookmark rows remain for
        // the book.
        assertEquals(0, library.getBookmarks(book.getBookID()).size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_mynote_empty).getVisibility());

        // Switching tabs reuses the same ExpandableListView, so the list reference taken earlier
        // stays valid.
        activity.findViewById(R.id.bt_select_highlight).performClick();
        row = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        assertEquals("3", ((TextView) row.findViewById(R.id.tv_note_page_number)).getText().toString());
    }
}
