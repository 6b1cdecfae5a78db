/*
 * Tests the screens reached from a product's detail page, all against the local store server and
 * the installed hosts: the promotion and genre pages, the genre search opened by category id, and
 * the promotion's search bar. follow opens the detail page, clicks a link found by its exact text,
 * and builds whatever activity that click started. waitFor polls like
 * DetailActivity_v12Test.waitForTexts, but returns the matching view so it can be clicked.
 * updateAnswer and assertUpdateGetsSdkLevelAndVersion are public and shared with the detail page's
 * test.
 */
package com.sec.readershub2.store.detail.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sec.readershub2.store.detail.main.DetailActivity_v12Test;
import com.sec.everglades.supportlibrary.AES;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.host.HubHost;
import com.sec.readershub.host.Hosts;
import com.sec.readershub.host.server.StoreServer;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.util.ApiAuth.AESUtil;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.detail.view.CustomActionBarInEventView;
import com.sec.readershub2.store.detail.main.DetailActivity_v12;
import com.sec.readershub2.store.search.view.activity.SearchPhoneSamsungActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** From a product's page: its promotion and its genre open with their books; the promotion is left. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class EventAndGenreActivityTest {

    @Before
    public void setUp() throws Exception {
        StoreServer.point(RuntimeEnvironment.getApplication());
        Hosts.install(RuntimeEnvironment.getApplication());
        AESUtil.getKey(RuntimeEnvironment.getApplication());
    }

    /**
     * Depth-first search for the first visible TextView whose whole text equals the given text.
     * Invisible views and their children are skipped, and null means no match.
     */
    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares the characters of the displayed CharSequence, so styled text
        // matches too.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the activity, the hub's answers and the network threads until the screen shows the text. */
    private static View waitFor(Activity activity, String wanted) throws InterruptedException {
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < 600; i++) {
            // Each round lets the hosts answer the activity, drains the main looper, then searches
            // the screen, for up to 600 rounds of 50 ms.
            Hosts.answer(activity);
            shadowOf(Looper.getMainLooper()).idle();
            View view = find(activity.getWindow().getDecorView(), wanted);
            if (view != null) return view;
            Thread.sleep(50);
        }
        // The visible texts are gathered only on timeout, so that the failure message shows the
        // last screen.
        DetailActivity_v12Test.texts(activity.getWindow().getDecorView(), shown);
        fail("screen shows " + shown);
        return null;
    }

    /** Clicks the text on the product's page and starts the screen it asks for. */
    private static ActivityController<? extends Activity> follow(String productId, String link) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity_v12.class)
                .putExtra("launch_detail_productid", productId);
        DetailActivity_v12 detail = Robolectric.buildActivity(DetailActivity_v12.class, intent).setup().get();
        // waitFor fails the test instead of returning null, so performClick is reached only on a
        // found view.
        waitFor(detail, link).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls;
        try {
            // The started class is loaded by the name in the intent's component, so whatever
            // screen the link opens can be built. A missing class becomes a test failure.
            cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // The controller is returned rather than the activity, so a caller can pause it.
        return Robolectric.buildActivity(cls, next).setup();
    }

    /** The hub's answer with an update: its SDK level 16 and Samsung Apps version 4.0.1. */
    public static Intent updateAnswer() {
        // Builds the hub's country-code answer and adds the SDK level and version, each passed
        // through AES.EC. assertUpdateGetsSdkLevelAndVersion reverses them with AES.DC.
        return HubHost.answer(new Intent(HubHost.COUNTRYCODE_REQUEST))
                .putExtra("intent_result_sdklevel", AES.EC("16")).putExtra("intent_result_samsungappsversion", AES.EC("4.0.1"));
    }

    /** The update screen the activity started gets the hub's SDK level and version. */
    public static void assertUpdateGetsSdkLevelAndVersion(Activity activity) {
        Intent next;
        // Skips started activities until one carries the update launch action. If none does, next
        // ends as null and the next line throws.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null
                && !"com.sec.everglades.update.launch".equals(next.getAction())) {
        }
        assertEquals("16", AES.DC(next.getStringExtra("intent_result_sdklevel")));
        assertEquals("4.0.1", AES.DC(next.getStringExtra("intent_result_samsungappsversion")));
    }

    @Test
    public void promotionListsItsBooks() throws Exception {
        // On product 100001's page the link reads as the promotion label followed by its title.
        // The promotion screen must then show the title alone and one of its books.
        ActivityController<? extends Activity> event = follow("100001", "Promotion : Summer reading");
        waitFor(event.get(), "Summer reading");
        waitFor(event.get(), "The Lighthouse Keeper");
        event.pause(); // leaving the page stops the NFC dispatch on the device's adapter
    }

    @Test
    public void genreListsItsBooks() throws Exception {
        Activity genre = follow("100002", "Mystery").get(); // an eBook genre: the category list's first real entry
        waitFor(genre, "The Lighthouse Keeper");
    }

    @Test
    public void categoryOpensBeforeTheCountryIsKnown() throws Exception {
        // An empty country code makes the screen start before the country is known, and it must
        // still reach its book list while waitFor keeps answering the hub.
        RHBaseDataContainer.getInstance().getUserInfo().countryCode = "";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GenreSearchActivity.class)
                .putExtra("categoryId", "01");
        Activity genre = Robolectric.buildActivity(GenreSearchActivity.class, intent).setup().get();
        waitFor(genre, "The Lighthouse Keeper");
    }

    @Test
    public void genrePassesTheHubsUpdateOn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GenreSearchActivity.class)
                .putExtra("categoryId", "01");
        GenreSearchActivity genre = Robolectric.buildActivity(GenreSearchActivity.class, intent).setup().get();
        // Calls onActivityResult directly with codes 2212 and 5555 and the update answer. The
        // genre screen must then have started the update screen.
        genre.onActivityResult(2212, 5555, updateAnswer());
        assertUpdateGetsSdkLevelAndVersion(genre);
    }

    @Test
    public void promotionPassesTheHubsEssentialUpdateOn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventActivity.class)
                .putExtra("fromFlag", 2).putExtra("promotionId", 1);
        EventActivity event = Robolectric.buildActivity(EventActivity.class, intent).setup().get();
        // The essential-update flag arrives as a broadcast on the background country-code action,
        // and idling the looper delivers it to the event screen.
        RuntimeEnvironment.getApplication().sendBroadcast(updateAnswer().setAction(HubHost.COUNTRYCODE_RESPONSE_BACKGROUND)
                .putExtra("intent_result_update_essential", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertUpdateGetsSdkLevelAndVersion(event);
    }

    @Test
    public void promotionSearchBarListsTheSuggestions() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventActivity.class)
                .putExtra("fromFlag", 2).putExtra("promotionId", 1);
        EventActivity event = Robolectric.buildActivity(EventActivity.class, intent).setup().get();
        // The custom bar is built and installed by hand so the test can reach its search field.
        CustomActionBarInEventView bar = new CustomActionBarInEventView(event);
        event.setCustomActionBar(bar);
        bar.openSearchMode();
        ((EditText) bar.findViewById(R.id.search_edit_text)).setText("comet");
        // Suggestions arrive asynchronously, so the loop waits until the list's adapter exists and
        // is not empty, up to 600 rounds of 25 ms.
        for (int i = 0; i < 600 && (event.mSearchListView.getAdapter() == null || event.mSearchListView.getAdapter().isEmpty()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // For the word comet, the first suggestion must be the title Captain Comet 1.
        assertEquals("Captain Comet 1", event.mSearchListView.getAdapter().getItem(0));
    }

    @Test
    public void promotionSearchBarsEnterOpensTheSearchForTheWord() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventActivity.class)
                .putExtra("fromFlag", 2).putExtra("promotionId", 1);
        EventActivity event = Robolectric.buildActivity(EventActivity.class, intent).setup().get();
        CustomActionBarInEventView bar = new CustomActionBarInEventView(event);
        event.setCustomActionBar(bar);
        EditText field = (EditText) bar.findViewById(R.id.search_edit_text);
        field.setText("comet");
        // Only the Enter key-down is dispatched. That alone must start the search screen, with the
        // typed word in the searchKeyword extra.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Intent started = shadowOf(event).getNextStartedActivity();
        assertEquals(SearchPhoneSamsungActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("comet", started.getStringExtra("searchKeyword"));
    }
}
