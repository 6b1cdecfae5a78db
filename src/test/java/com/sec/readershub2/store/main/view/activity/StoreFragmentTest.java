/*
 * Hosts StoreFragment in a stub activity that implements IStoreInitializeManager, after setting up
 * the store server, the operation engine and the sync cache. The test then checks the page the
 * fragment builds. The panel loop asserts that the child at index 1 of each of the four book
 * panels is visible. The category group must have exactly one child, and that child must hold the
 * first category item. A second test opens MainEventActivity with an empty event list, recreates
 * it as a rotation would, and expects its list view to still be there.
 */
package com.sec.readershub2.store.main.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.IStoreInitializeManager;
import com.sec.readershub2.store.common.engine.cache.SyncCacheProcessor;
import com.sec.readershub2.store.common.engine.main.RHOperationEngine;

import com.sec.readershub.host.server.StoreServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Store tab of the launcher: the page opens with its book panels and the category entry. */
@RunWith(RobolectricTestRunner.class)
public class StoreFragmentTest {

    /** Plays the launcher, which hosts the store tab and answers its store-data requests. */
    public static class Host extends Activity implements IStoreInitializeManager {
        /**
         * Both callbacks are empty, so the host itself supplies no store data.
         */
        @Override
        public void requestStoreData() {
        }

        @Override
        public void onGetStoreData() {
        }
    }

    @Test
    public void storePageShowsPanelsAndCategoryEntry() throws Exception {
        // These three set-up calls come before the host is built and the fragment added, so its
        // first load finds the server address, engine and cache ready.
        StoreServer.point(RuntimeEnvironment.getApplication());
        RHOperationEngine.getInstance().init(RuntimeEnvironment.getApplication());
        SyncCacheProcessor.init(RuntimeEnvironment.getApplication());
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        StoreFragment fragment = new StoreFragment();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Idles so that work posted during the fragment's load finishes before its views are read.
        shadowOf(Looper.getMainLooper()).idle();

        View page = fragment.getView();
        for (int panel : new int[] { R.id.panel_bestseller, R.id.panel_new, R.id.panel_featured, R.id.panel_free }) {
            // For each panel, the child at index 1 is the view whose visibility is checked.
            ViewGroup books = (ViewGroup) ((ViewGroup) page.findViewById(panel)).getChildAt(1);
            assertEquals(View.VISIBLE, books.getVisibility());
        }
        ViewGroup group = (ViewGroup) page.findViewById(R.id.book_group);
        assertEquals(1, group.getChildCount());
        assertNotNull(group.findViewById(R.id.rl_store_category_item1));
    }

    @Test
    public void eventListOpenedFromTheStoreSurvivesRotation() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainEventActivity.class)
                .putExtra("EventList", new ArrayList<>());
        // recreate() destroys the activity and builds a new one from its saved state, the same
        // path a rotation takes.
        MainEventActivity events = Robolectric.buildActivity(MainEventActivity.class, intent).setup().recreate().get();

        assertNotNull(events.findViewById(R.id.listview));
    }
}
