/*
 * Drives the PDF viewer's selection action bar without touch input. selectAndPick imports a
 * generated four-page PDF, lets PdfOpener start the viewer and builds the captured intent. It then
 * reports a selection on page 1 through the viewer's private engine callback and hands a menu item
 * to the action bar. Each test then works the popup the item opened and reads the saved note back
 * from the library. The library, book and viewer fields are set only by selectAndPick, so it must
 * run first in every test.
 */
package com.sec.readershub.common.view.actionbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.privenex.pdf.lib.app.PDFLib;
import com.sec.readershub.R;
import com.sec.readershub.ReadersHubBookShelfApplication;
import com.sec.readershub.common.model.ContentsEnums.Genre;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.navigation.listelements.HighlightListElement;
import com.sec.readershub.pdf.engine.PdfFormatReaderInfraTest;
import com.sec.readershub.pdf.engine.PdfOpener;
import com.sec.readershub.pdf.view.PdfBookActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.Vector;

/**
 * The selection action bar of the PDF viewer: a memo written in the memo popup it opens is saved with the selected
 * passage; a highlight it made changes colour from the popup a tap on it opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = ReadersHubBookShelfApplication.class)
public class SelectedPopupActionBarTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Library library;
    private Book book;
    private PdfBookActivity viewer;

    /** Opens a PDF in the viewer, lets the PDF engine report a selection and picks the action bar's item. */
    private void selectAndPick(int item) throws Exception {
        File pdf = PdfFormatReaderInfraTest.makePdf(new File(tmp.getRoot(), "Sea Stories.pdf"), 4, "Jane Writer");
        library = Library.getInstance();
        library.init(RuntimeEnvironment.getApplication());
        book = library.importBookFromFile(pdf.getAbsolutePath(), Genre.BOOK);
        // openBook only starts an activity; its intent is captured next and built by hand, because
        // nothing else launches it in a test.
        new PdfOpener(RuntimeEnvironment.getApplication(), book.getBookID()).openBook(pdf.getAbsolutePath());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        viewer = Robolectric.buildActivity(PdfBookActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Vector<Rect> rects = new Vector<Rect>();
        // One rectangle, from 10,10 to 120,30 in page coordinates, stands for the selection; the
        // string passed with it is what gets stored.
        rects.add(new Rect(10, 10, 120, 30));
        PDFLib.Callback engine = ReflectionHelpers.getField(viewer, "pdfCallback");
        engine.onTextSelected(1, rects, "a lighthouse on the cape");
        SelectedPopupActionBar bar = ReflectionHelpers.getField(viewer, "actionBar");
        RoboMenu menu = new RoboMenu(viewer);
        // The bar must fill the menu before findItem is used, since an empty RoboMenu has no items
        // to find.
        bar.onPrepareActionMode(null, menu);
        bar.onActionItemClicked(null, menu.findItem(item));
        // Idling shows the popup that the click posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void memoFromTheActionBarIsSavedWithThePassage() throws Exception {
        selectAndPick(R.id.actionbar_menu_memo);

        MemoPopupMenu popup = ReflectionHelpers.getField(viewer, "memoPopup");
        assertTrue(popup.isShowing());
        View content = ReflectionHelpers.getField(popup, "popupView");
        ((TextView) content.findViewById(R.id.ebook_popup_voice_memo_text)).setText("visit in summer");
        content.findViewById(R.id.ebook_popup_voice_memo_done2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<HighlightListElement> notes = library.getHighlights(book);
        assertEquals(1, notes.size());
        // The memo is stored as one highlight entry whose isComment value is 1, carrying both the
        // selected passage and the memo text.
        assertEquals(1, notes.get(0).isComment());
        assertEquals("a lighthouse on the cape", notes.get(0).getHighlightedText());
        assertEquals("visit in summer", notes.get(0).getComment());
    }

    @Test
    public void highlightColourIsChangedFromItsPopup() throws Exception {
        selectAndPick(R.id.actionbar_menu_highlight);
        // The highlight item alone must store exactly one entry before any colour change.
        assertEquals(1, library.getHighlights(book).size());

        // a tap on the highlight opens its colour popup
        PDFLib.Callback engine = ReflectionHelpers.getField(viewer, "pdfCallback");
        // Handing page 1's annotations back to onAnnotationClicked stands in for the user's tap on
        // the highlight.
        engine.onAnnotationClicked(engine.getAnnotations(1));
        HighlightColorPopupMenu popup = ReflectionHelpers.getField(viewer, "highlightPopup");
        assertTrue(popup.isShowing());
        View content = ReflectionHelpers.getField(popup, "popupView");
        content.findViewById(R.id.ButtonGreen).performClick();

        // The new colour is stored by name, so the entry read back must say "green".
        assertEquals("green", library.getHighlights(book).get(0).getColor());
    }
}
