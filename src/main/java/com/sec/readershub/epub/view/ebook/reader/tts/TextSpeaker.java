/*
 * Reads text aloud through the Android TextToSpeech engine, one sentence at a time. speak splits
 * the input into sentences and queues the current one. Each time the engine reports a finished
 * utterance while the status is PLAYING, the completion listener queues the next sentence. After
 * the last sentence it resets the index, calls onStopSynthesize and sends message 0 to the
 * activity handler. Nothing is spoken until onInit has found the Korean "f01" locale available and
 * set initResult. The status and sentence index are shared with the engine's callback and are
 * guarded by this object's monitor.
 */
package com.sec.readershub.epub.view.ebook.reader.tts;

import android.content.Context;
import android.os.Handler;
import android.speech.tts.TextToSpeech;

import com.samsung.common.debug.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TextSpeaker implements TextToSpeech.OnInitListener {
    /**
     * 0.5 ~ 1.8
     */
    public static final float MIN_PITCH = 0.5f, MAX_PITCH = 1.8f;

    /**
     * 0.4 ~ 1.5
     */
    public static final float MIN_SPEED = 0.4f, MAX_SPEED = 1.5f;

    public static enum Status {
        PLAYING, WAIT, PAUSE, STOP;
    };

	/**
	 * Shared with the completion callback, which only advances to the next sentence while this is
	 * PLAYING.
	 */
	Status status = Status.STOP;

	/**
	 * analyseText clears and refills this list in place, so a list handed in through setTextList
	 * is overwritten by the next speak.
	 */
	List<String> textList = new ArrayList<String>();

    /**
     * Index of the sentence being spoken. pause keeps it, so speakCurrText replays that sentence
     * from its start; stop and the end of the list reset it to 0.
     */
    private int currReadSentence = 0;

    private int page = -1;

    /**
     * Speaking with these params attaches an utterance id, and the engine reports completion only
     * for utterances that carry an id; the flushing calls pass null, so they never advance the
     * list.
     */
    private HashMap<String, String> optParam = new HashMap<String, String>();

    private TextToSpeech mTts;

    private OnTTSSynthesizeText synthesize = null;

    private Context context = null;

    private Handler mActivityHandler = null;

	private boolean initResult = false;

	private String toneStr = null;

    public TextSpeaker(Context context, OnTTSSynthesizeText listener, Handler Handler) {
		synthesize = listener;
		this.context = context;
		mActivityHandler = Handler;
		initTextSpeaker(context);
	}

	public List<String> getTextList() {
		return textList;
	}

	public void setTextList(List<String> textList) {
		this.textList = textList;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * The engine calls onInit asynchronously, so initResult stays false and speak does nothing
     * until that callback succeeds.
     */
    private void initTextSpeaker(Context context) {
        optParam.put("utteranceId", "end of speaking");
        mTts = new TextToSpeech(context, this);
    }

	/**
	 * Speaking starts at the current index, not necessarily at the first sentence of the new text.
	 */
	public void speak(String str) {
        if (!initResult) {
            return;
        }

		analyseText(str);
		speakCurrText();
	}

	public void speakCurrText() {
        if (!initResult) {
            return;
        }

        // An index past the end speaks nothing; QUEUE_ADD appends behind anything the engine still
        // has queued.
        if (currReadSentence < textList.size()) {
			status = Status.PLAYING;
			if (Log.V_ENABLED) { Log.v("tts", "speakCurrText()= " + textList.get(currReadSentence)); }
			mTts.speak(textList.get(currReadSentence), TextToSpeech.QUEUE_ADD, optParam);
        }
    }

    public boolean setLanguage(Locale newLocale) {
        boolean result = false;

        // isLanguageAvailable returns negative codes for missing data or unsupported languages, so
        // any value of 0 or more counts as usable.
        if (mTts != null && mTts.isLanguageAvailable(newLocale) >= 0) {
            mTts.setLanguage(newLocale);
            result = true;
        }

        return result;
    }

    public Locale getCurrentLanguage() {
        return mTts.getLanguage();
    }

    /**
     * On SUCCESS, checks the Korean "f01" variant; missing data or no support leaves initResult
     * false, otherwise it sets that locale, installs the completion listener and marks the speaker
     * ready; a failed status changes nothing.
     */
    @Override
    public void onInit(int status) {
        Log.d("TTS+", "init in TS");

        if (status == TextToSpeech.SUCCESS) {
			if (mTts == null) {
				initTextSpeaker(context);
			}
            if (mTts != null) {
				int result = mTts.isLanguageAvailable(new Locale("kor", "KOR", "f01"));
				if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
					initResult = false;
				}else{
					mTts.setLanguage(new Locale("kor", "KOR", "f01"));
					mTts.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
						@Override
						public void onUtteranceCompleted(String utteranceId) {
							if (synthesize == null) {
								return;
							}
							// Locks the same monitor as stop and pause, so a completion racing
							// with them sees their new status and index.
							synchronized (TextSpeaker.this) {
								if (TextSpeaker.this.status == Status.PLAYING) {
									// With three sentences, completions move the index 0 to 1 to
									// 2; the completion of sentence 2 finds 3 not less than 3, so
									// it resets to 0 and signals the end.
									if (currReadSentence + 1 < textList.size()) {
										++currReadSentence;
										mTts.speak(textList.get(currReadSentence), TextToSpeech.QUEUE_ADD, optParam);
									} else {
										currReadSentence = 0;
										synthesize.onStopSynthesize();
										mActivityHandler.sendEmptyMessage(0);
									}
								}
							}
						}
					});
					initResult = true;
				}
            } else {
				initResult = false;
			}

        }
    }

	/**
	 * Status and index change under the lock before the engine stops, so the completion raised by
	 * the interruption finds STOP and queues nothing.
	 */
	public void stop() {
		if (mTts != null) {
			synchronized (this) {
				status = Status.STOP;
				currReadSentence = 0;
			}
			mTts.stop();
            ttsStopMode();
        }
	}

	/**
	 * Only the status changes, so the interrupted sentence can be spoken again with speakCurrText.
	 */
	public void pause() {
		if (mTts != null) {
			synchronized (this) {
				status = Status.PAUSE;
			}
			mTts.stop();
            ttsStopMode();
        }
	}
	
	public void shutdown() {
        // Cleared first so that any completion arriving during shutdown returns early instead of
        // calling the listener.
        synthesize = null;
		if (mTts != null) {
			mTts.stop();
            ttsStopMode();
            mTts.setOnUtteranceCompletedListener(null);
            mTts.shutdown();
		}
	}

    private void ttsStopMode() {
        // Flushing with an empty string drops every queued sentence; null params mean no
        // completion event follows.
        mTts.speak("", TextToSpeech.QUEUE_FLUSH, null);
    }

	public boolean isSpeaking() {
        return mTts != null ? mTts.isSpeaking() : false;
    }

	public boolean getInitResult() {
		return initResult;
	}

    /**
     * Speed: 0.4 ~ 1.5
     */
    public void setSpeedOfSpeech(float speed) {
        // Clamps to the supported range, e.g. 2.0 becomes 1.5 and 0.1 becomes 0.4.
        if (speed > MAX_SPEED) {
            mTts.setSpeechRate(MAX_SPEED);
        } else if (speed < MIN_SPEED) {
            mTts.setSpeechRate(MIN_SPEED);
        } else {
            mTts.setSpeechRate(speed);
        }
    }

    /**
     * Pitch: 0.5 ~ 1.8
     */
    public void setPitchOfSpeech(float pitch) {
		// Clamps the same way, e.g. 2.5 becomes 1.8 and 0.2 becomes 0.5.
		if (pitch > MAX_PITCH) {
			mTts.setPitch(MAX_PITCH);
		} else if (pitch < MIN_PITCH) {
			mTts.setPitch(MIN_PITCH);
		} else {
			mTts.setPitch(pitch);
		}
    }

    /**
     * Sends a voice effect command for the given tone to the engine.
     */
	public void setTone(int tone) {
		// Tone 3 gives "<SMT:VoiceEffects>3"; QUEUE_FLUSH also discards any sentences still
		// queued.
		toneStr = "<SMT:VoiceEffects>" + tone;
		mTts.speak(toneStr, TextToSpeech.QUEUE_FLUSH, null);
	}

    public void setVoice(boolean manOrWoman) {
        // true picks the "m01" variant and false picks "f01"; failure is only logged.
        boolean lanResult = setLanguage(new Locale("kor", "KOR", manOrWoman ? "m01" : "f01"));
        Log.d("tts", "lang result = " + lanResult);
    }

	/**
	 * Splits after each '.', '!', '?' or newline, keeping the delimiter with its sentence: "Hi.
	 * Yes!\nOk" gives "Hi.", " Yes!", "\n", "Ok".
	 */
	private void analyseText(String str) {
		String tempStr;
		int start = 0, end = 0;
		textList.clear();
		// Empty input yields a single empty sentence rather than an empty list.
		if (str.length() == 0) {
			textList.add(str);
		} else {
			int i = 0;
			for(i = 0; i < str.length(); i++) {
				if (str.charAt(i) == '.' || str.charAt(i) == '!' || str.charAt(i) == '?' || str.charAt(i) == '\n') {
					end = i+1;					
					tempStr = str.substring(start, end);					
					textList.add(tempStr);
					start = end;
				}
			}		
			// Text after the last delimiter becomes the final sentence; if the text ends on a
			// delimiter, end equals the length and nothing is added.
			if (i == str.length() && end < str.length()) {
				end = str.length();
				tempStr = str.substring(start, end);				
				textList.add(tempStr);
			}
		}
	}
}
