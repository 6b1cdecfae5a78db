/*
 * Builds SettingMainListActivity under Robolectric and finds rows by the integer id each row view
 * carries as its tag, not by position. The tests cover the push notification switch and its stored
 * state, the auto-download row for a Korean sales code and country, and the storage row leading to
 * a memory screen with an available-space row.
 */
package com.sec.readershub.settings.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.readershub.R;
import com.sec.readershub.common.engine.drmmanager.DrmUtil;
import com.sec.readershub.common.view.AnimatedCheckBox;
import com.sec.readershub.host.Hosts;
import com.sec.readershub.host.server.StoreServer;
import com.sec.readershub.main.activity.MainActivity;
import com.sec.readershub.main.activity.MainActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

/** The settings list: push notifications switched through the hub app; the rows follow the hub's country. */
@RunWith(RobolectricTestRunner.class)
public class SettingMainListActivityTest {

    @Test
    public void pushNotificationRowSwitchesThroughTheHubAndKeepsTheNewState() {
        DrmUtil.mLoginId = "reader01";
        Hosts.install(RuntimeEnvironment.getApplication());
        SettingMainListActivity activity = Robolectric.buildActivity(SettingMainListActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.setting_main_list);
        // Id 8 is the push notification row; it starts checked.
        int push = position(list, 8);
        assertTrue(((AnimatedCheckBox) row(list, push).findViewById(R.id.setting_default_selectall_checkbox)).isChecked());

        list.performItemClick(row(list, push), push, 0);
        // Hosts answers the activity before the row is rebuilt from the adapter and checked.
        Hosts.answer(activity);

        View row = row(list, push);
        assertFalse(((AnimatedCheckBox) row.findViewById(R.id.setting_default_selectall_checkbox)).isChecked());
        assertEquals(activity.getString(R.string.st_name_push_notification_comment),
                ((TextView) row.findViewById(R.id.setting_main_list_body_text_comment)).getText().toString());
        // A newly built screen still shows the box off, so the new state is stored and not only
        // held by the first activity.
        SettingMainListActivity reopened = Robolectric.buildActivity(SettingMainListActivity.class).setup().get();
        list = (ListView) reopened.findViewById(R.id.setting_main_list);
        assertFalse(((AnimatedCheckBox) row(list, push).findViewById(R.id.setting_default_selectall_checkbox)).isChecked());
    }

    @Test
    public void koreanRegionDeviceGetsTheAutoDownloadRow() throws Exception {
        StoreServer.point(RuntimeEnvironment.getApplication());
        // Sales code and country ISO are overridden before Hosts is installed and MainActivity is
        // built.
        ShadowSystemProperties.override("ro.csc.sales_code", "SKT");
        ShadowSystemProperties.override("ro.csc.countryiso_code", "KR");
        Hosts.install(RuntimeEnvironment.getApplication());
        Hosts.answer(Robolectric.buildActivity(MainActivity.class).setup().get()); // the hub tells its country

        SettingMainListActivity activity = Robolectric.buildActivity(SettingMainListActivity.class).setup().get();
        // Id 2 is the auto-download row; position returns -1 when it is absent.
        assertTrue(position((ListView) activity.findViewById(R.id.setting_main_list), 2) >= 0);
        MainActivityTest.joinScans();
    }

    @Test
    public void storageRowOpensTheMemoryScreenWithTheAvailableRow() {
        SettingMainListActivity activity = Robolectric.buildActivity(SettingMainListActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.setting_main_list);
        // Id 0 is the storage row; clicking it starts the memory screen, which is built next from
        // the recorded intent.
        int storage = position(list, 0);
        list.performItemClick(row(list, storage), storage, 0);

        Intent started = shadowOf(activity).getNextStartedActivity();
        SettingMemoryManagementActivity memory = Robolectric.buildActivity(SettingMemoryManagementActivity.class, started).setup().get();
        list = (ListView) memory.findViewById(R.id.main_setting_list);
        boolean available = false;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView name = (TextView) row(list, i).findViewById(R.id.setting_default_ui_text1);
            // Rows lacking the setting_default_ui_text1 view are skipped by the null check; any
            // row whose text equals st_name_available sets the flag.
            available |= name != null && memory.getString(R.string.st_name_available).equals(name.getText().toString());
        }
        assertTrue(available);
    }

    /** The position of the row whose id (its view's tag) is given; -1 when the list has none. */
    private static int position(ListView list, int id) {
        // Each row is built afresh and its tag compared with equals against a boxed Integer, so
        // only an Integer tag of the same value matches; the first match wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (Integer.valueOf(id).equals(row(list, i).getTag())) {
                return i;
            }
        }
        return -1;
    }

    private static View row(ListView list, int position) {
        // Passing null as convertView gives the adapter no view to reuse, so the row is built from
        // its current data; it is not the view the ListView shows.
        ListAdapter adapter = list.getAdapter();
        return adapter.getView(position, null, list);
    }
}
