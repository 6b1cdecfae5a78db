package com.sec.readershub.common.view.actionbar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.common.view.ICommonView;
import com.sec.readershub.host.Hosts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A word selected in a book, looked up in the device's dictionary app from the dictionary popup.
 */
@RunWith(RobolectricTestRunner.class)
public class DictionaryPopupMenuTest {

    public static class Viewer extends Activity implements ICommonView {
        public int getViewerType() {
            return 0;
        }

        public String getSharedPrefName() {
            return "viewer";
        }
    }

    private final boolean kor = CommonApplication.isDeviceRegionKor;

    @After
    public void restore() {
        CommonApplication.isDeviceRegionKor = kor;
    }

    private String lookUp(String word) {
        CommonApplication.isDeviceRegionKor = true;
        Viewer viewer = Robolectric.buildActivity(Viewer.class).setup().get();
        Hosts.install(viewer.getApplication());
        final View page = new View(viewer);
        DictionaryPopupMenu popup = new DictionaryPopupMenu(viewer, new IActionBarOptions() {
            public View getView() {
                return page;
            }
        }, word);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(word, ((TextView) popup.popupView.findViewById(R.id.search_word)).getText().toString());
        return ((TextView) popup.popupView.findViewById(R.id.dictionary_content)).getText().toString();
    }

    @Test
    public void selectedWordGetsItsMeaning() {
        assertEquals("a written message addressed to a person, or a character of an alphabet", lookUp("letter"));
    }

    @Test
    public void wordWithPunctuationIsNotLookedUp() {
        Viewer viewer = Robolectric.buildActivity(Viewer.class).get();
        assertEquals(viewer.getString(R.string.st_name_dic_no_result), lookUp("letter,"));
    }
}
