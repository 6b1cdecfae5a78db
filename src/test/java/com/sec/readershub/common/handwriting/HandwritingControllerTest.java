/*
 * Exercises the handwriting controller against a real library entry. Each test generates a PDF,
 * imports it, makes it the current book and builds a controller over its content with a new note
 * doc. The HandwritingContext set before saveDrawing ties a drawing to a page; saving writes an
 * image, a note doc file and a note row. The tests read these back through loadNoteAllData or the
 * file system. onCreatedNoteDoc and setCurrentHandwritingContext must precede saveDrawing, and
 * getSpenFilePath is read right after each save because its result changes with the current
 * context.
 */
package com.sec.readershub.common.handwriting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.samsung.android.sdk.pen.document.SpenNoteDoc;
import com.sec.readershub.ReadersHubBookShelfApplication;
import com.sec.readershub.common.model.ContentsEnums.Genre;
import com.sec.readershub.common.model.mypage.NoteListViewItem;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.pdf.engine.PdfFormatReaderInfraTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;

/** A page drawing saved by the handwriting controller is listed among all notes with its page and files; removing it takes it out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReadersHubBookShelfApplication.class)
public class HandwritingControllerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void savedDrawingIsListedAndRemoved() throws Exception {
        File pdf = PdfFormatReaderInfraTest.makePdf(new File(tmp.getRoot(), "Sea Stories.pdf"), 4, "Jane Writer");
        Library library = Library.getInstance();
        library.init(RuntimeEnvironment.getApplication());
        Book book = library.importBookFromFile(pdf.getAbsolutePath(), Genre.BOOK);
        // The controller is built from the current book's content, so the book has to be made
        // current first.
        library.setCurrentBook(library.getBookById(book.getBookID()));
        HandwritingController controller = new HandwritingController(library.getCurrentBook().getBookContent());
        // The 400 by 600 note doc matches the size of the bitmaps saved below.
        controller.onCreatedNoteDoc(new SpenNoteDoc(RuntimeEnvironment.getApplication(), 400, 600));

        // The third argument, 3, is the page; it comes back as the listed note's page number.
        Handwriting.HandwritingContext page3 = new Handwriting.HandwritingContext(1, book.getBookID(), 3, 1, "",
                0, 0, "2026-12-01 09:30:00", 0, 0, "");
        controller.setCurrentHandwritingContext(page3);
        Bitmap strokes = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        // Only the stroke bitmap gets solid colour; the second bitmap passed to saveDrawing stays
        // blank.
        strokes.eraseColor(Color.BLUE);
        controller.saveDrawing(strokes, Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888));

        // One saved drawing must produce exactly one entry in the full note listing.
        ArrayList<NoteListViewItem> notes = library.loadNoteAllData(null);
        assertEquals(1, notes.size());
        // The type must be 4 and the page 3, taken from the context above.
        assertEquals(4, notes.get(0).getNoteType());
        assertEquals(3, notes.get(0).getBookDrawingItems().getPageNumber());
        // saveDrawing fills imagePath on the very context object it was given, so the file can be
        // checked through page3.
        assertTrue(new File(page3.imagePath).length() > 0);
        assertTrue(new File(controller.getSpenFilePath()).exists());

        // Removing the current drawing must also take its row out of the listing.
        controller.removeExistingDrawing();
        assertEquals(0, library.loadNoteAllData(null).size());
    }

    @Test
    public void removingOneDrawingKeepsTheNoteDocOfAnother() throws Exception {
        File pdf = PdfFormatReaderInfraTest.makePdf(new File(tmp.getRoot(), "River Tales.pdf"), 6, "Jane Writer");
        Library library = Library.getInstance();
        library.init(RuntimeEnvironment.getApplication());
        Book book = library.importBookFromFile(pdf.getAbsolutePath(), Genre.BOOK);
        library.setCurrentBook(library.getBookById(book.getBookID()));
        HandwritingController controller = new HandwritingController(library.getCurrentBook().getBookContent());
        controller.onCreatedNoteDoc(new SpenNoteDoc(RuntimeEnvironment.getApplication(), 400, 600));

        Handwriting.HandwritingContext page3 = new Handwriting.HandwritingContext(1, book.getBookID(), 3, 1, "",
                0, 0, "2026-12-01 09:30:00", 0, 0, "");
        controller.setCurrentHandwritingContext(page3);
        controller.saveDrawing(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888),
                Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888));
        // The path is captured while page 3 is current; after the page 5 save the same call
        // returns page 5's file.
        File page3Doc = new File(controller.getSpenFilePath());
        Handwriting.HandwritingContext page5 = new Handwriting.HandwritingContext(1, book.getBookID(), 5, 1, "",
                0, 0, "2026-12-01 09:40:00", 0, 0, "");
        controller.setCurrentHandwritingContext(page5);
        controller.saveDrawing(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888),
                Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888));
        File page5Doc = new File(controller.getSpenFilePath());
        assertTrue(page3Doc.exists() && page5Doc.exists());

        // the page 3 drawing is removed while page 5 is the current page
        controller.removeDrawing(page3);
        // The context passed to removeDrawing, not the current one, decides which note doc is
        // deleted: page 3's file is gone and page 5's stays.
        assertFalse(page3Doc.exists());
        assertTrue(page5Doc.exists());

        // Removes the page 5 drawing, which is still current, so no note row is left in the shared
        // library.
        controller.removeExistingDrawing();
    }
}
