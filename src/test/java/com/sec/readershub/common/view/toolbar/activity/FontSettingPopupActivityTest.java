/*
 * Checks that the font popup starts its size seek bar at the index stored in SettingsManager. The
 * test then moves the bar to 4, finishes the drag, closes the popup and reads the index back from
 * the result intent. The extra SharedPreferencesType names the EPUB settings store the popup
 * reads.
 */
package com.sec.readershub.common.view.toolbar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.SeekBar;

import com.sec.readershub.R;
import com.sec.readershub.ReadersHubBookShelfApplication;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The font popup starts at the stored size and hands the chosen size and spacing back to the viewer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReadersHubBookShelfApplication.class)
public class FontSettingPopupActivityTest {

    @Test
    public void chosenSizeGoesBackToTheViewer() {
        // SettingsManager.init ties the settings to the Robolectric application; setting index 1
        // first gives the bar a start other than 0.
        SettingsManager settings = SettingsManager.init(RuntimeEnvironment.getApplication());
        settings.setFontSizeIndex(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FontSettingPopupActivity.class)
                .putExtra("SharedPreferencesType", "EpubSharedPreferences");
        FontSettingPopupActivity popup = Robolectric.buildActivity(FontSettingPopupActivity.class, intent).setup().get();

        SeekBar size = (SeekBar) popup.findViewById(R.id.seekbar_font_size);
        assertEquals(1, size.getProgress());
        // The bar's range is 0 to the number of font sizes minus one, so each step of progress is
        // one index into getFontSizes().
        assertEquals(SettingsManager.getFontSizes().length - 1, size.getMax());

        size.setProgress(4);
        // setProgress from code ends no drag, so the listener's stop callback is called directly
        // to apply the new index.
        popup.onStopTrackingTouch(size);
        popup.findViewById(R.id.popup_close_button).performClick();

        assertTrue(popup.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
        // -1 is the default, so a missing FontSizeIndex extra fails the assert instead of passing
        // as 0.
        assertEquals(4, shadowOf(popup).getResultIntent().getIntExtra("FontSizeIndex", -1));
    }
}
