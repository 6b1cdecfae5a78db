/*
 * Binds a DictionaryManager to a dictionary that Hosts.install makes available, then checks
 * lookups at several points: before binding, after the connection is delivered on the main looper,
 * for a near miss and for blank input. The second test never idles the looper. It therefore sees
 * the values the manager returns while it is bound but not yet connected.
 */
package com.sec.readershub.epub.view.ebook.reader.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sec.readershub.host.Hosts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A word's meaning from the installed dictionary app, bound through DictionaryManager.
 */
@RunWith(RobolectricTestRunner.class)
public class DictionaryManagerTest {

    @Test
    public void boundDictionaryGivesTheMeaningOfAWord() {
        Application app = RuntimeEnvironment.getApplication();
        Hosts.install(app);
        DictionaryManager manager = new DictionaryManager(app);
        // The installed check depends on what Hosts.install set up just above it.
        assertTrue(manager.isDictionaryInstalled("ENG-ENG"));

        // A buffer of the manager's maximum size receives the meaning; searchDic fills it and
        // returns a result code.
        char[] meaning = new char[DictionaryManager.MAX_MEANING_CHAR_LENGTH];
        // not bound yet
        assertEquals(DictionaryManager.DIC_RESULT_FAILED, manager.searchDic("library", meaning));

        manager.setDictionaryType("com.cylazo.diodict.p1.engeng", WidgetData.DicInfo.DEDT_COLLINS_ENGTOENG.getDicType());
        // Idling the main looper delivers the service connection; the display name and the later
        // searches depend on it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Eng To Eng", manager.getDispDicName());

        assertEquals(DictionaryManager.DIC_RESULT_MATCH_FOUND, manager.searchDic("library", meaning));
        // The buffer is longer than the meaning, so only its start is compared and the unused
        // chars after it are ignored.
        assertTrue(new String(meaning).startsWith("a building or room holding collections of books"));
        assertEquals("library", manager.getKeyWord());

        // no exact entry: the nearest word stands in
        meaning = new char[DictionaryManager.MAX_MEANING_CHAR_LENGTH];
        // A near match gives its own result code, not a failure, and getKeyWord then reports the
        // word that was actually found.
        assertEquals(DictionaryManager.DIC_RESULT_NOT_MATCH_FOUND, manager.searchDic("Libra", meaning));
        assertEquals("library", manager.getKeyWord());
        // Input of only spaces fails outright instead of matching the nearest word.
        assertEquals(DictionaryManager.DIC_RESULT_FAILED, manager.searchDic("  ", meaning));
    }

    @Test
    public void lookupsBeforeTheDictionaryConnectsGiveTheirFallbacks() {
        Application app = RuntimeEnvironment.getApplication();
        Hosts.install(app);
        DictionaryManager manager = new DictionaryManager(app);
        manager.setDictionaryType("com.cylazo.diodict.p1.engspa", WidgetData.DicInfo.DEDT_COLLINS_ENGTOSPA.getDicType());
        // bound, but not connected yet
        assertEquals("", manager.getKeyWord());
        assertTrue(manager.isFullMeaning());
    }
}
