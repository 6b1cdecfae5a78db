/*
 * Checks the read-aloud popup both as opened from the PDF viewer and as opened alone. In the
 * default locale the viewer's popup returns start with manOrWoman false even after the man voice
 * is pressed. Once that result goes back to the viewer, the TTS shadow shows the chosen locale and
 * the first spoken text. In a Korean locale the test clears the TTSManager singleton, answers the
 * popup's event itself and expects the man voice to be chosen and returned.
 */
package com.sec.readershub.common.view.toolbar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.RadioButton;

import com.sec.readershub.R;
import com.sec.readershub.ReadersHubBookShelfApplication;
import com.sec.readershub.common.engine.TTSManager;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Locale;

/** Read aloud chosen in the read-aloud popup of the PDF viewer starts the speech engine with the voice offered. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = ReadersHubBookShelfApplication.class)
public class TTSSettingPopupActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readAloudStartsTheEngineWithTheVoiceOffered() throws Exception {
        // The PDF holds one line of text for the engine to speak.
        PdfBookActivity viewer = PdfBookActivityTest.openPdf(new File(tmp.getRoot(), "Sea Stories.pdf"), "The whale sang at dawn");

        // Taken right after the viewer opens, so this is the engine the viewer created.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();

        viewer.findViewById(R.id.ebook_btn_tts).performClick();
        // The popup is started for a result, which is passed back to the viewer below.
        ShadowActivity.IntentForResult popupIntent = shadowOf(viewer).getNextStartedActivityForResult();
        assertEquals(TTSSettingPopupActivity.class.getName(), popupIntent.intent.getComponent().getClassName());
        TTSSettingPopupActivity popup = Robolectric.buildActivity(TTSSettingPopupActivity.class, popupIntent.intent)
                .setup().get();
        // outside a Korean locale only the female voice is offered
        popup.findViewById(R.id.view_tts_setting_man_voice).performClick();
        popup.findViewById(R.id.view_tts_setting_reading_btn).performClick();
        assertTrue(popup.isFinishing());
        Intent result = shadowOf(popup).getResultIntent();
        assertTrue(result.getBooleanExtra("start", false));
        // The default true makes the assert fail if the extra is missing; false means the female
        // voice.
        assertFalse(result.getBooleanExtra("manOrWoman", true));

        // Handing the popup's result to the viewer is what starts speech; idle runs the posted
        // work.
        shadowOf(viewer).receiveResult(popupIntent.intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        // the engine is asked for the high-quality English female voice it has, after the tone prefix
        assertEquals(new Locale("eng", "USA", "l01"), shadowOf(tts).getCurrentLanguage());
        // The first spoken item is this prefix, before any page text.
        assertEquals("<SMT:VoiceEffects>0", shadowOf(tts).getSpokenTextList().get(0));
    }

    @Test
    @Config(qualifiers = "ko")
    public void theManVoiceLabelChoosesTheManVoiceInAKoreanLocale() throws Exception {
        // the speech manager is one per process: this case starts without it and leaves none behind
        Field manager = TTSManager.class.getDeclaredField("uniqueInstance");
        manager.setAccessible(true);
        manager.set(null, null);
        try {
            TTSSettingPopupActivity popup = Robolectric.buildActivity(TTSSettingPopupActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), TTSSettingPopupActivity.class)).setup().get();
            // the viewer's answer: read-aloud is stopped
            popup.onTtsEvent(false);
            shadowOf(Looper.getMainLooper()).idle();

            popup.findViewById(R.id.view_tts_setting_man_voice).performClick();
            // The label click is expected to check the man-voice radio button.
            assertTrue(((RadioButton) popup.findViewById(R.id.view_tts_setting_man_voice_rbt)).isChecked());
            popup.findViewById(R.id.view_tts_setting_reading_btn).performClick();
            // The default false makes the assert fail if manOrWoman is missing.
            assertTrue(shadowOf(popup).getResultIntent().getBooleanExtra("manOrWoman", false));
        } finally {
            manager.set(null, null);
        }
    }
}
