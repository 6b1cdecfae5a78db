/*
 * Starts MyHubActivity, finds the ListFragment in its common fragment container, and checks the
 * menu: five entries, with the second titled by the purchase history string. Clicking that row
 * must start MyPagePurchaseHistoryActivity, which the test reads from the shadow's record of
 * started activities.
 */
package com.sec.readershub2.store.myhub.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListFragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.sec.readershub2.store.component.title.CommonTitleVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The my page menu opens from the option menu's my page item and leads to its screens. */
@RunWith(RobolectricTestRunner.class)
public class MyHubActivityTest {

    @Test
    public void menuListsTheMyPageScreensAndOpensPurchaseHistory() {
        MyHubActivity activity = Robolectric.setupActivity(MyHubActivity.class);
        // Idles so that the fragment attached during setup has built its list before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListFragment menu = (ListFragment) activity.getFragmentManager().findFragmentById(com.sec.readershub2.store.R.id.fl_common_fragment);
        ListView list = menu.getListView();

        assertEquals(5, list.getAdapter().getCount());
        assertEquals(activity.getString(com.sec.readershub2.store.R.string.purchase_history),
                ((CommonTitleVO) list.getAdapter().getItem(1)).title);

        // Passes the adapter's view for position 1, with position 1 and id 1, so the click handler
        // sees the same row whose title was checked above.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyPagePurchaseHistoryActivity.class.getName(), next.getComponent().getClassName());
    }
}
