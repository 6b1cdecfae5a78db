/*
 * Opens a PDF in the viewer through PdfBookActivityTest.openPdf, presses the search key and builds
 * the started SearchPopupActivity from the captured intent. The test types a word, sends Enter,
 * and waits until the result list has a group, polling the main looper because the results arrive
 * later. It checks that one group holds one row with the matching line and the page label.
 */
package com.sec.readershub.common.view.toolbar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sec.readershub.R;
import com.sec.readershub.ReadersHubBookShelfApplication;
import com.sec.readershub.pdf.view.PdfBookActivity;
import com.sec.readershub.pdf.view.PdfBookActivityTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The search key in the PDF viewer opens the book search, which lists the page that holds the word. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = ReadersHubBookShelfApplication.class)
public class SearchPopupActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void searchFromThePdfViewerListsTheMatchingPage() throws Exception {
        // The helper writes the PDF from the title and the two lines, opens it in the viewer, and
        // returns the viewer activity.
        PdfBookActivity viewer = PdfBookActivityTest.openPdf(new File(tmp.getRoot(), "Sea Stories.pdf"),
                "Sea Stories", "The whale sang at dawn", "A lighthouse on the cape");

        viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
        // The viewer does not start the popup itself in Robolectric; the intent is taken from the
        // shadow and built by hand below.
        Intent search = shadowOf(viewer).getNextStartedActivity();
        assertEquals(SearchPopupActivity.class.getName(), search.getComponent().getClassName());
        SearchPopupActivity popup = Robolectric.buildActivity(SearchPopupActivity.class, search).setup().get();
        assertFalse(popup.isFinishing());

        EditText field = (EditText) popup.findViewById(R.id.view_search_setting_edittext);
        field.setText("lighthouse");
        // The search is started by the Enter key-up on the field.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        ExpandableListView list = (ExpandableListView) popup.findViewById(R.id.view_search_setting_search_result_list);
        // Waits at most 100 rounds of 50 ms, about five seconds, until an adapter with at least
        // one group is set.
        for (int i = 0; i < 100 && (list.getExpandableListAdapter() == null
                || list.getExpandableListAdapter().getGroupCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ExpandableListAdapter results = list.getExpandableListAdapter();
        assertEquals(1, results.getGroupCount());
        assertEquals(1, results.getChildrenCount(0));
        View row = results.getChildView(0, 0, true, null, list);
        assertEquals("A lighthouse on the cape", ((TextView) row.findViewById(R.id.tvSearchResultText)).getText().toString());
        // The label is the page string, one space, and the page number; the lighthouse line is
        // expected on page 3.
        assertEquals(getString(R.string.st_name_page) + " 3", ((TextView) row.findViewById(R.id.tvPercentage)).getText().toString());
    }

    /**
     * Reads a string resource from the Robolectric application, for the static asserts.
     */
    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
