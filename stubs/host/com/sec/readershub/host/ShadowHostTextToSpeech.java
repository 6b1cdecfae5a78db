/*
 * Stands in for the device's speech engine behind android.speech.tts.TextToSpeech (the app asks for the device
 * maker's engine "com.samsung.SMT"): a plain engine that initialises with success (onInit SUCCESS posted on the main
 * thread, as a bound engine reports it), knows Korean (Korea) and English (US) with the voices the app names (f01
 * woman, m01 man, x01/l01 high-quality woman), and says its queue of utterances one after another without sound,
 * each taking the time it would take at 150 words a minute on the device's clock. It prints each text it says and
 * reports an utterance that carries an id started and done to the UtteranceProgressListener (the old
 * OnUtteranceCompletedListener is wrapped in one); QUEUE_FLUSH, stop() and shutdown() drop what is queued or being
 * said without reporting it done. Robolectric's own shadow keeps the rest (language, voice, spoken-text list).
 */
package com.sec.readershub.host;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextToSpeech;

@Implements(TextToSpeech.class)
public class ShadowHostTextToSpeech extends ShadowTextToSpeech {
    static final long MS_PER_WORD = 400;
    /** The engine's languages (ISO 639-2 language, ISO 3166 alpha-3 country) and their voices. */
    static final Map<String, List<String>> VOICES = Map.of(
            "kor-KOR", List.of("f01", "m01", "x01"), "eng-USA", List.of("f01", "m01", "l01"));

    private final Handler engine = new Handler(Looper.getMainLooper());
    private final ArrayDeque<String[]> queue = new ArrayDeque<>();
    private boolean saying;

    @Implementation
    protected int initTts() {
        new Handler(Looper.getMainLooper()).post(() -> getOnInitListener().onInit(TextToSpeech.SUCCESS));
        return TextToSpeech.SUCCESS;
    }

    @Implementation
    protected int isLanguageAvailable(Locale locale) {
        String language = alpha3(locale.getLanguage(), locale, false);
        for (Map.Entry<String, List<String>> known : VOICES.entrySet()) {
            if (!known.getKey().startsWith(language + "-"))
                continue;
            if (!known.getKey().equals(language + "-" + alpha3(locale.getCountry(), locale, true)))
                return TextToSpeech.LANG_AVAILABLE;
            return known.getValue().contains(locale.getVariant()) ? TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE
                    : TextToSpeech.LANG_COUNTRY_AVAILABLE;
        }
        return TextToSpeech.LANG_NOT_SUPPORTED;
    }

    private static String alpha3(String code, Locale locale, boolean country) {
        if (code.length() != 2)
            return code;
        return country ? locale.getISO3Country() : locale.getISO3Language();
    }

    @Implementation
    protected int speak(CharSequence text, int queueMode, Bundle params, String utteranceId) {
        if (super.speak(text, queueMode, params, null) != TextToSpeech.SUCCESS)
            return TextToSpeech.ERROR;
        if (queueMode == TextToSpeech.QUEUE_FLUSH)
            stop();
        queue.add(new String[] {utteranceId, text.toString()});
        if (!saying)
            sayNext();
        return TextToSpeech.SUCCESS;
    }

    private void sayNext() {
        String[] utterance = queue.poll();
        saying = utterance != null;
        if (!saying)
            return;
        String id = utterance[0], text = utterance[1].trim();
        if (!text.isEmpty())
            System.out.println("TextToSpeech says: " + text.replaceAll("\\s+", " "));
        engine.post(() -> report(id, false));
        engine.postDelayed(() -> {
            saying = false;
            report(id, true);
            if (!saying)
                sayNext();
        }, text.isEmpty() ? 0 : text.split("\\s+").length * MS_PER_WORD);
    }

    private void report(String id, boolean done) {
        UtteranceProgressListener listener = getUtteranceProgressListener();
        if (id == null || listener == null)
            return;
        if (done)
            listener.onDone(id);
        else
            listener.onStart(id);
    }

    @Implementation
    protected boolean isSpeaking() {
        return saying;
    }

    @Implementation
    protected int stop() {
        super.stop();
        queue.clear();
        engine.removeCallbacksAndMessages(null);
        saying = false;
        return TextToSpeech.SUCCESS;
    }

    @Implementation
    protected void shutdown() {
        super.shutdown();
        stop();
    }
}
