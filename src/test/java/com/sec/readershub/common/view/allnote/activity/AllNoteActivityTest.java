/*
 * Follows one highlight from creation to search. The test imports a generated PDF, opens it
 * through PdfOpener and the captured intent, has the engine callback report a selection and picks
 * the action bar's highlight item. It then opens AllNoteActivity and AllNoteSearchActivity on the
 * same library. The Library singleton carries the highlight from the viewer to both note screens,
 * so these steps must run in this order within one test. Search results arrive only after the text
 * changes, so the test polls for them.
 */
package com.sec.readershub.common.view.allnote.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.pdf.lib.app.PDFLib;
import com.sec.readershub.ReadersHubBookShelfApplication;
import com.sec.readershub.R;
import com.sec.readershub.common.model.ContentsEnums.Genre;
import com.sec.readershub.common.view.actionbar.SelectedPopupActionBar;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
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
import java.util.Vector;

/**
 * A passage selected in the PDF viewer and highlighted from the selection action bar is listed in all notes,
 * and the all-notes search finds it by a word of its text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = ReadersHubBookShelfApplication.class)
public class AllNoteActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void highlightFromTheActionBarIsListedAndFound() throws Exception {
        File pdf = PdfFormatReaderInfraTest.makePdf(new File(tmp.getRoot(), "Sea Stories.pdf"), 4, "Jane Writer");
        Library library = Library.getInstance();
        library.init(RuntimeEnvironment.getApplication());
        Book book = library.importBookFromFile(pdf.getAbsolutePath(), Genre.BOOK);
        // A failed import would break every later step in harder-to-read ways, so the book is
        // checked first.
        assertNotNull(book);
        new PdfOpener(RuntimeEnvironment.getApplication(), book.getBookID()).openBook(pdf.getAbsolutePath());
        // openBook starts the viewer from the application context; the intent is captured here and
        // built by hand.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PdfBookActivity viewer = Robolectric.buildActivity(PdfBookActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // the PDF engine reports a selection; the viewer opens the selection action bar
        Vector<Rect> rects = new Vector<Rect>();
        rects.add(new Rect(10, 10, 120, 30));
        PDFLib.Callback engine = ReflectionHelpers.getField(viewer, "pdfCallback");
        // A selection on page 1 with this text; the text is what the list and the search show
        // later.
        engine.onTextSelected(1, rects, "the whale sang at dawn");
        SelectedPopupActionBar bar = ReflectionHelpers.getField(viewer, "actionBar");
        RoboMenu menu = new RoboMenu(viewer);
        bar.onPrepareActionMode(null, menu);
        bar.onActionItemClicked(null, menu.findItem(R.id.actionbar_menu_highlight));
        shadowOf(Looper.getMainLooper()).idle();

        // The notes screen is built only after the highlight exists, so it has an entry to list
        // when it is set up.
        AllNoteActivity notes = Robolectric.buildActivity(AllNoteActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) notes.findViewById(R.id.el_listview);
        assertEquals(View.VISIBLE, list.getVisibility());
        // One book with one highlight gives one group with one child.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        // The group is headed by the book title, which for "Sea Stories.pdf" comes out as "Sea
        // Stories".
        assertEquals("Sea Stories", ((TextView) list.getExpandableListAdapter().getGroupView(0, true, null, list)
                .findViewById(R.id.allnote_separator_textview)).getText().toString());
        View row = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        assertEquals("the whale sang at dawn", ((TextView) row.findViewById(R.id.tv_list_record)).getText().toString());

        // The search button starts the search screen; its intent is captured and built by hand.
        notes.findViewById(R.id.search_menu).performClick();
        Intent search = shadowOf(notes).getNextStartedActivity();
        AllNoteSearchActivity searching = Robolectric.buildActivity(AllNoteSearchActivity.class, search).setup().get();
        ((TextView) searching.findViewById(R.id.search_edit_text)).setText("whale");
        ListView results = (ListView) searching.findViewById(R.id.note_search_result_list);
        // Polls up to 100 times, 50 ms apart (about five seconds), idling the looper each round
        // and stopping as soon as any result appears.
        for (int i = 0; i < 100 && results.getAdapter().getCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one match: the single highlight contains "whale".
        assertEquals(1, results.getAdapter().getCount());
        View found = results.getAdapter().getView(0, null, results);
        assertEquals("the whale sang at dawn", ((TextView) found.findViewById(R.id.tv_list_record)).getText().toString());
    }
}
