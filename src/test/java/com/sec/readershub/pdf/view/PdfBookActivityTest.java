/*
 * Drives the PDF viewer end to end under Robolectric with native graphics. Each test writes a PDF
 * with PDFBox, imports it into the Library and opens it through PdfOpener, then builds
 * PdfBookActivity from the intent that call started. Private fields are read by reflection to
 * check page state, map a word's page rectangle onto the view and press the selection action bar.
 * The main looper is idled after each step so posted work has run before anything is asserted.
 */
package com.sec.readershub.pdf.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.privenex.pdf.lib.app.PDFLib;
import com.privenex.pdf.lib.app.RenderView;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.ReadersHubBookShelfApplication;
import com.sec.readershub.common.view.actionbar.MemoPopupMenu;
import com.sec.readershub.common.view.actionbar.SelectedPopupActionBar;
import com.sec.readershub.common.view.toolbar.PdfToolBarLayout;
import com.sec.readershub.common.model.ContentsEnums.Genre;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.db.library.PhoneLibrary;
import com.sec.readershub.navigation.listelements.HighlightListElement;
import com.sec.readershub.pdf.engine.PdfFormatReaderInfraTest;
import com.sec.readershub.pdf.engine.PdfOpener;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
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
import java.time.Duration;
import java.util.List;
import java.util.Vector;

/**
 * A PDF from the library opens through PdfOpener in the PDF viewer with all its pages and turns a page; a word held
 * on its page is highlighted and given a memo through the selection's action bar.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = CommonApplication.class)
public class PdfBookActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void pdfOpensThroughPdfOpenerWithItsPages() throws Exception {
        File pdf = PdfFormatReaderInfraTest.makePdf(new File(tmp.getRoot(), "Sea Stories.pdf"), 4, "Jane Writer");
        // what the bookshelf application sets up at start
        Library.setLibrary(new PhoneLibrary());
        Library library = Library.getInstance();
        library.init(RuntimeEnvironment.getApplication());
        Book book = library.importBookFromFile(pdf.getAbsolutePath(), Genre.BOOK);
        // openBook needs the imported book's id, so a failed import stops the test here.
        assertNotNull(book);

        // PdfOpener starts an activity rather than showing the viewer, and Robolectric records
        // that start instead of launching it, so the intent is read back next.
        new PdfOpener(RuntimeEnvironment.getApplication(), book.getBookID()).openBook(pdf.getAbsolutePath());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PdfBookActivity.class.getName(), started.getComponent().getClassName());

        // setup takes the activity through its start-up callbacks to resumed; the idle that
        // follows runs whatever they posted to the main looper.
        PdfBookActivity activity = Robolectric.buildActivity(PdfBookActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.isFinishing());
        PDFLib lib = ReflectionHelpers.getField(activity, "mPdfLib");
        assertTrue(lib.isOpened());
        assertEquals(4, lib.getTotalPages());
        assertEquals(1, lib.getCurPage());

        // A right D-pad press turns forward one page, from 1 to 2.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, lib.getCurPage());
    }

    @Test
    @Config(application = ReadersHubBookShelfApplication.class)
    public void wordHeldOnThePageIsHighlightedAndGivenAMemo() throws Exception {
        // Two one-line pages; the word under test, two, is on page 2. openPdf installs no library
        // of its own, unlike the first test, so these tests run under the bookshelf application.
        PdfBookActivity activity = openPdf(new File(tmp.getRoot(), "Canal Maps.pdf"), "Canal Maps: lock one", "Canal Maps: lock two");
        Library library = Library.getInstance();
        Book book = library.getBookById(activity.getIntent().getLongExtra("currentBookId", -1));
        // The word is on page 2, so the page is turned before its rectangle is mapped onto the
        // view.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        shadowOf(Looper.getMainLooper()).idle();

        // "two" on page 2, in page points from the top left (baseline 92 pt down), as the view shows it
        PDType1Font helvetica = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
        PDFLib lib = ReflectionHelpers.getField(activity, "mPdfLib");
        // getStringWidth is in thousandths of the font size, so times 24 / 1000 gives points: a
        // string 500 units wide spans 12 pt. The word starts 72 pt plus its prefix's width from
        // the left.
        int left = Math.round(72 + helvetica.getStringWidth("Canal Maps: lock ") * 24 / 1000);
        Vector<Rect> word = new Vector<Rect>();
        // The box runs from 82 to 90 pt down, just above the 92 pt baseline, and is as wide as the
        // word in points.
        word.add(new Rect(left, 82, left + Math.round(helvetica.getStringWidth("two") * 24 / 1000), 90));
        // Maps the page-2 rectangle from page points to view coordinates; its centre is where the
        // finger is held.
        Rect onScreen = lib.mapRectsToView(2, word, 0).firstElement();

        // Holding the same word twice makes two entries: a plain highlight, then one chosen
        // through the memo item, which opens the memo popup.
        hold(activity, onScreen, R.id.actionbar_menu_highlight);
        hold(activity, onScreen, R.id.actionbar_menu_memo);
        MemoPopupMenu popup = ReflectionHelpers.getField(activity, "memoPopup");
        // popupView is the popup's content, which holds the memo text field and its done button.
        View content = ReflectionHelpers.getField(popup, "popupView");
        ((TextView) content.findViewById(R.id.ebook_popup_voice_memo_text)).setText("deep lock");
        content.findViewById(R.id.ebook_popup_voice_memo_done2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<HighlightListElement> notes = library.getHighlights(book);
        // The plain highlight comes back first and the memo second; only the second carries the
        // comment.
        assertEquals(2, notes.size());
        assertEquals("two", notes.get(0).getHighlightedText());
        assertEquals("two", notes.get(1).getHighlightedText());
        assertEquals("deep lock", notes.get(1).getComment());
    }

    @Test
    @Config(application = ReadersHubBookShelfApplication.class)
    public void highlightKeepsItsTextWhenTheBookIsOpenedAgain() throws Exception {
        PdfBookActivity activity = openPdf(new File(tmp.getRoot(), "Weir Notes.pdf"), "Weir Notes: gate one");
        PDType1Font helvetica = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
        int left = Math.round(72 + helvetica.getStringWidth("Weir Notes: gate ") * 24 / 1000);
        Vector<Rect> word = new Vector<Rect>();
        word.add(new Rect(left, 82, left + Math.round(helvetica.getStringWidth("one") * 24 / 1000), 90));
        PDFLib lib = ReflectionHelpers.getField(activity, "mPdfLib");
        hold(activity, lib.mapRectsToView(1, word, 0).firstElement(), R.id.actionbar_menu_highlight);

        // A second activity built from the same intent stands for opening the book again; its
        // mAnnots must show the highlight with the word's text.
        PdfBookActivity again = Robolectric.buildActivity(PdfBookActivity.class, activity.getIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Vector<PDFLib.Annotation> annotations = ReflectionHelpers.getField(again, "mAnnots");
        assertEquals(1, annotations.size());
        assertEquals("one", annotations.get(0).getText());
    }

    @Test
    @Config(application = ReadersHubBookShelfApplication.class)
    public void anotherBookOpenedInTheViewerLeavesOneToolbar() throws Exception {
        PdfBookActivity activity = openPdf(new File(tmp.getRoot(), "Harbour Log.pdf"), "Harbour Log: one");
        File second = PdfFormatReaderInfraTest.makePdf(new File(tmp.getRoot(), "River Log.pdf"), 2, "Jane Writer");
        Book book = Library.getInstance().importBookFromFile(second.getAbsolutePath(), Genre.BOOK);
        // Opening a second book starts another intent; instead of building a new activity, it is
        // handed to the running viewer through onNewIntent.
        new PdfOpener(RuntimeEnvironment.getApplication(), book.getBookID()).openBook(second.getAbsolutePath());

        activity.onNewIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, toolbars(activity.getWindow().getDecorView()));
    }

    /**
     * Counts the given view if it is a PdfToolBarLayout, then recurses depth-first into each child
     * of a ViewGroup, so nested toolbars are counted too.
     */
    private static int toolbars(View view) {
        int count = view instanceof PdfToolBarLayout ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += toolbars(((ViewGroup) view).getChildAt(i));
            }
        }
        return count;
    }

    /**
     * A PDF with one line of text a page (Helvetica 24 pt, 72 pt from the left and 92 pt from the top of a letter
     * page), taken into the library and opened from it in the viewer, as the library screen opens a book.
     */
    public static PdfBookActivity openPdf(File pdf, String... lines) throws Exception {
        // PDFBox's default page is 612 by 792 pt and text coordinates run up from the bottom, so
        // the baseline set at y 700 lies 792 - 700 = 92 pt from the top.
        try (PDDocument doc = new PDDocument()) {
            for (String line : lines) {
                PDPage page = new PDPage();
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    cs.beginText();
                    cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 24);
                    cs.newLineAtOffset(72, 700);
                    cs.showText(line);
                    cs.endText();
                }
            }
            doc.save(pdf);
        }
        Library library = Library.getInstance();
        library.init(RuntimeEnvironment.getApplication());
        Book book = library.importBookFromFile(pdf.getAbsolutePath(), Genre.BOOK);
        new PdfOpener(RuntimeEnvironment.getApplication(), book.getBookID()).openBook(pdf.getAbsolutePath());
        // getNextStartedActivity takes the intent this open just started off Robolectric's queue,
        // so a later open in the same test reads its own intent.
        PdfBookActivity activity = Robolectric.buildActivity(PdfBookActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** A finger held on the page view over the rectangle past the long-press timeout, then the action bar's item. */
    private static void hold(PdfBookActivity activity, Rect onScreen, int item) {
        RenderView view = ReflectionHelpers.getField(activity, "rvPdfView");
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, onScreen.centerX(), onScreen.centerY(), 0));
        // Idling past the long-press timeout, plus 100 ms of margin, lets the long press fire
        // while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, onScreen.centerX(), onScreen.centerY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
        SelectedPopupActionBar bar = ReflectionHelpers.getField(activity, "actionBar");
        RoboMenu menu = new RoboMenu(activity);
        // onPrepareActionMode fills the RoboMenu with the bar's items so findItem can return the
        // requested one; a null action mode is passed.
        bar.onPrepareActionMode(null, menu);
        bar.onActionItemClicked(null, menu.findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
