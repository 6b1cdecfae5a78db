/*
 * Opens the auto-download settings screen and flips the mobile-network newspaper flag by clicking
 * its row. It then checks that the first of the screen's two list rows starts the news auto-update
 * screen.
 */
package com.sec.readershub.settings.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.sec.readershub.R;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The auto-download settings screen: the 3G row stores its flag, the list opens the news screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingAutoDownloadActivityTest {

    @Test
    public void newspaperOverMobileRowStoresTheFlagAndTheListOpensTheAutoUpdateScreen() {
        SettingAutoDownloadActivity activity = Robolectric.buildActivity(SettingAutoDownloadActivity.class).setup().get();
        SettingsManager settings = SettingsManager.init(activity);
        // The flag is read before the click so the test holds whichever starting value is stored.
        boolean before = settings.get3GNewsUpdateFlag();

        activity.findViewById(R.id.layout_root).performClick();

        // A fresh init reads the setting again after the click; only a change is required, not a
        // particular value.
        assertNotEquals(before, SettingsManager.init(activity).get3GNewsUpdateFlag());

        ListView list = (ListView) activity.findViewById(R.id.setting_main_list);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingAutoDownloadNewsAutoUpdateActivity.class.getName(), started.getComponent().getClassName());
    }
}
