/*
 * Drives the search activity against the loopback store. The search tests type a word into
 * etSearchBox, send enter down and up, and use idleUntil to poll until the activity holds its
 * result or paging state. One test collects titles from the detail list's adapter and checks the
 * section title with its two-digit count. One checks that enter in the main action bar's search
 * field starts the search activity with the keyword. One forwards an update result through
 * onActivityResult to shared helpers in EventAndGenreActivityTest. The last cuts the network
 * before a follow-up page and checks that the paging end stays where it was.
 */
package com.sec.readershub2.store.search.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.sec.readershub.host.server.StoreServer;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.category.model.DataLoadCheck;
import com.sec.readershub2.store.detail.view.activity.EventAndGenreActivityTest;
import com.sec.readershub2.store.main.view.CustomActionBarInMainView;
import com.sec.readershub2.store.search.model.SearchProductVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Search: a typed word and the enter key list the loopback store's items holding the word, and no other. */
@RunWith(RobolectricTestRunner.class)
public class SearchPhoneSamsungActivityTest {

    /**
     * Polls up to 600 times with 25 ms sleeps, about 15 seconds. It checks done before each sleep,
     * so a condition that is already true returns at once. The sleep gives the background request
     * time to finish, and idling the looper then runs the results it posted.
     */
    private static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 600 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void enterListsTheItemsHoldingTheWordUnderTheTitleWithTheCount() throws Exception {
        StoreServer.point(RuntimeEnvironment.getApplication());
        final SearchPhoneSamsungActivity activity = Robolectric.buildActivity(SearchPhoneSamsungActivity.class).setup().get();
        activity.etSearchBox.setText("comet");
        activity.etSearchBox.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Sends the full down and up pair, as a real key press does.
        activity.etSearchBox.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idleUntil(() -> activity.getSearchProductVO() != null);
        // One more idle after the result arrives, so the list adapter is filled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.searchResultView.mDetailView.m_detailList;
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Keeps only SearchList rows that have a title, so any other adapter entries are
            // skipped.
            if (item instanceof SearchProductVO.SearchList && ((SearchProductVO.SearchList) item).productTitle != null) {
                titles.add(((SearchProductVO.SearchList) item).productTitle);
            }
        }
        // The word is expected to match exactly these two titles, in this order, so an extra or
        // missing store item fails the test.
        assertEquals(Arrays.asList("Captain Comet 1", "Captain Comet 2"), titles);
        // The count appears as two digits, so 2 results show as (02).
        assertEquals("Store results (02)", activity.getHeadView().getTvSectionTitle().getText().toString());
    }

    @Test
    public void passesTheHubsUpdateOn() throws Exception {
        StoreServer.point(RuntimeEnvironment.getApplication());
        SearchPhoneSamsungActivity activity = Robolectric.buildActivity(SearchPhoneSamsungActivity.class).setup().get();
        // The codes and the data both come from EventAndGenreActivityTest, so this activity is
        // checked against the same update answer and assertion.
        activity.onActivityResult(2212, 5555, EventAndGenreActivityTest.updateAnswer());
        EventAndGenreActivityTest.assertUpdateGetsSdkLevelAndVersion(activity);
    }

    @Test
    public void enterInTheStoreBarsSearchFieldOpensTheSearchForTheWord() {
        Activity host = Robolectric.setupActivity(Activity.class);
        // The bar is built inside a plain activity, so the started intent is read from that host's
        // shadow.
        CustomActionBarInMainView bar = new CustomActionBarInMainView(host);
        host.setContentView(bar);
        EditText field = (EditText) bar.findViewById(R.id.search_edit_text);
        field.setText("comet");
        // Only ACTION_DOWN is sent here; the test expects the search to start from the down event
        // alone.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(SearchPhoneSamsungActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("comet", started.getStringExtra("searchKeyword"));
    }

    @Test
    public void aFailedFollowUpPageIsAskedForAgainFromTheSameRow() throws Exception {
        StoreServer.point(RuntimeEnvironment.getApplication());
        final SearchPhoneSamsungActivity activity = Robolectric.buildActivity(SearchPhoneSamsungActivity.class).setup().get();
        activity.etSearchBox.setText("comet");
        activity.etSearchBox.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        activity.etSearchBox.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // Waits for the paging state rather than the result list, because that is the object the
        // test changes next.
        idleUntil(() -> activity.getDataLoadCheck() != null);
        // two pages of 24 loaded out of 100, then the network drops before the third
        DataLoadCheck paging = activity.getDataLoadCheck();
        // An endNum of 48 with a totalCount of 100 leaves more pages to fetch, so the next request
        // would continue after row 48.
        paging.endNum = 48;
        paging.totalCount = 100;
        // With no active network, the follow-up page request cannot reach the store.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        final ListView list = activity.searchResultView.mDetailView.m_detailList;
        // Requests the next page directly instead of scrolling the list.
        activity.searchResultView.mDetailView.GetSearchResultBySpType();
        // Waits for the list to be hidden, which the test takes as the sign that the failed
        // request was handled.
        idleUntil(() -> list.getVisibility() == View.GONE);
        // endNum is still 48, so the failure did not move the paging forward and a retry starts
        // from the same row.
        assertEquals(48, paging.endNum);
    }
}
