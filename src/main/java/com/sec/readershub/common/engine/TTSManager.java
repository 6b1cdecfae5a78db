/*
 * Wraps one shared TextToSpeech engine that reads page text aloud and reports progress through
 * Android handlers. getManager creates the instance lazily; the engine is usable only after its
 * init callback sets mIsReady, and runTTS then picks a voice locale, speaks a voice-effect tag and
 * queues the page text. When the page utterance finishes, or the text is empty or the "error"
 * marker, an empty message goes to the handler from setHandler, so setHandler must come before
 * runTTS or setPageText. A partial wake lock is held while a page is read and released by
 * ttsStopMode; close shuts the engine down and drops the singleton.
 */
package com.sec.readershub.common.engine;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.samsung.common.debug.Log;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.common.engine.exceptionutil.EbookException;

import java.util.HashMap;
import java.util.Locale;

public class TTSManager {
	private static final String TAG = "TTSManager";

	/**
	 * Matches one character that is not whitespace, an ASCII letter or digit, a Hangul syllable,
	 * or one of the listed punctuation marks.
	 */
	public static final String TTS_PARSING_DATA = "[^\\s\\.,!\\?%&~@$\\(\\)\"a-zA-Z0-9가-힣\\-\\:\\/]";
	/**
	 * Matches a sentence boundary: a period, exclamation or question mark followed by whitespace
	 * or a closing double or single quote, or a newline or carriage return.
	 */
	public static final String TTS_SPLIT_DATA = "(\\.\\s|!\\s|\\?\\s|\\.\"|\\?\"|\\!\"|\\.'|\\?'|\\!'|\\n|\\r)";
	public TextToSpeech mTTS; // To use just only ONE TTS instance.
	public HashMap<String, String> mHashAlarm;
	public String[] mChapterText;
	
	public int mTTSCount;
	public int mTTSTotal = 0;
	private Handler mTTSHandler;
	private Handler mTTSStopHandler;
	public float mTTSSpeachRate;
	public float mTTSSpeachPitch;
	private boolean mIsEmptyText;
	public boolean lockStopTTS = false;

	/**
	 * The app's own speaking flag; ttsStopMode clears it before stopping, so the completion
	 * listeners, which check it, post no message for the stopped utterance.
	 */
	private boolean isSpeak;
	private Context mContext;
	private PowerManager.WakeLock mWakeLock;

	private static TTSManager uniqueInstance; // singleton
	/**
	 * Set true only by the init callback on SUCCESS; until then runTTS only records the voice
	 * choice.
	 */
	private boolean mIsReady;
	/**
	 * Static, so setManVoice on any instance changes what containsHangul reports.
	 */
	private static boolean mIsManVoice;
	private boolean isAvailableHightKorFemale = false;
	private boolean isAvailableHightUsaFemale = false;
	/**
	 * Static and false until set, so the first clean call is skipped.
	 */
	private static boolean mCleanFlag;

	/**
	 * On API 13 and below the engine package is selected after init; from API 14 it is passed to
	 * the constructor. Either way a successful init marks the manager ready and reports man-voice
	 * availability to handler, which may be null.
	 */
	protected TTSManager(Context context, final Handler handler) {
		if (Log.V_ENABLED)
			Log.v(TAG, "[METHOD] mTTS is NULL");
		mIsReady = false;
		isSpeak = false;
		if (android.os.Build.VERSION.SDK_INT <= 13) {
			mTTS = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
				public void onInit(int status) {
					if (status == TextToSpeech.SUCCESS) // TTS status : SUCCESS
					{
						mTTS.setEngineByPackageName("com.samsung.SMT");
						mIsReady = true;
						checkAvailableManVoice(handler);
					}
				}
			});
		} else {
			mTTS = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
				public void onInit(int status) {
					if (status == TextToSpeech.SUCCESS) // TTS status : SUCCESS
					{
						mIsReady = true;
						checkAvailableManVoice(handler);
					}
				}
			}, "com.samsung.SMT");

		}
		mContext = context;
		
		PowerManager pm = (PowerManager)mContext.getSystemService(Context.POWER_SERVICE);
		// A partial wake lock keeps the CPU running with the screen off; it is only created here
		// and acquired later in runTTS.
		mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TTSManager");
	}
	protected TTSManager(Context context) {
		this(context, null);
	}

	/**
	 * handler gets an empty message each time a page finishes or is skipped; stopHandler gets one
	 * when the chosen voice's language is missing or unsupported.
	 */
	public void setHandler(final Handler handler, final Handler stopHandler) {
		mTTSHandler = handler;
		mTTSStopHandler = stopHandler;
	}

	public boolean isSpeaking() {
		return mTTS.isSpeaking() && isSpeak;
	}

	/**
	 * Only the first call's context is used; later calls return the existing instance. After close
	 * sets the field to null, the next call builds a new engine.
	 */
	public static TTSManager getManager(Context context) {
		if (uniqueInstance == null) {
			uniqueInstance = new TTSManager(context);
			uniqueInstance.isSpeak = false;
		}
		return uniqueInstance;
	}

	/**
	 * The handler is not stored: it receives the init report for a new instance or a fresh
	 * man-voice check for an existing one.
	 */
	public static TTSManager getManager(Context context, final Handler handler) {
		if (uniqueInstance == null) {
			uniqueInstance = new TTSManager(context, handler);
			uniqueInstance.isSpeak = false;
		} else // Re-check man voice availability and report it to the given handler.
		{
			if (handler != null) {
				uniqueInstance.checkAvailableManVoice(handler);
			}
		}
		return uniqueInstance;
	}

	public void ttsStopMode() {
		Log.i(TAG, "[METHOD] ttsStopMode()");
		isSpeak = false;
		mTTS.stop();
		// Speaking an empty string with QUEUE_FLUSH discards anything still queued after stop.
		mTTS.speak("", TextToSpeech.QUEUE_FLUSH, null);
		// Releasing a reference-counted wake lock that is not held throws, hence the check.
		if( mWakeLock.isHeld() )
		mWakeLock.release();
	}

	public void ttsStopMode(String caller) {
		Log.i(TAG, "[METHOD] ttsStopMode() by " + caller);
		ttsStopMode();
	}

	public void close(String caller) {
		Log.i(TAG, "[METHOD] ttsStopMode() by " + caller);
		close();
	}

	public void close() {
		// Acts only while speech is active or flagged; otherwise the engine stays alive and the
		// singleton is kept.
		if ((mTTS != null) && (mTTS.isSpeaking() || isSpeak)) {
			mTTSCount = 0;
			Log.i("TTS+", "[METHOD] Stoping TTS by close()");
			ttsStopMode();
			isSpeak = false;
			mTTS.shutdown();

			uniqueInstance = null;

		}
	}

	public void setManVoice(boolean isManVoice) {
		mIsManVoice = isManVoice;
	}

	public void removeMessage() {
		// A freshly obtained message has what 0, the value of every message this class posts to
		// mTTSHandler, so this cancels all pending page-done messages, including the delayed ones.
		Message msg = mTTSHandler.obtainMessage();
		mTTSHandler.removeMessages(msg.what);
	}

	public void runTTS(final String pageText, boolean isKoreanBook,
			boolean isManVoice, int nTone, float speed) throws EbookException {
		if (!mIsReady) {
			setManVoice(isManVoice);
		} else if ("error".equals(pageText)) {
			Message msg = mTTSHandler.obtainMessage();
			mTTSHandler.sendMessageDelayed(msg, 2000);
			Log.w(TAG, "runTTS() - mTTSHandler.sendMessage(): pageText = error");
		} else {
			if (isSpeaking()) {
				ttsStopMode();
			}
			isSpeak = true;
			mIsEmptyText = false;
			Locale locale = null;

			// Example: on a phone with isManVoice false and isKoreanBook true, the Korean x01
			// variant is used if checkHighQualityVoice found it, else f01; a tablet only chooses
			// between m01 and f01 of Korean or US English.
			if (CommonApplication.isDeviceTablet()) {
				if (isKoreanBook) {
					if (isManVoice) {
						locale = new Locale("kor", "KOR", "m01");
					} else {
						locale = new Locale("kor", "KOR", "f01");
					}
				} else {
					if (isManVoice) {
						locale = new Locale("eng", "USA", "m01");
					} else {
						locale = new Locale("eng", "USA", "f01");
					}
				}
			} else {

				// On phones the man voice is always the Korean m01 variant, whatever the book
				// language.
				if (isManVoice) {
					locale = new Locale("kor", "KOR", "m01");
				} else {
					checkHighQualityVoice();
					if (isKoreanBook) {
						if (isAvailableHightKorFemale) {
							locale = new Locale("kor", "KOR", "x01");
						} else {
							Log.e(TAG, "High quality voice was not found");
							locale = new Locale("kor", "KOR", "f01");
						}
					} else {
						if (isAvailableHightUsaFemale) {
							locale = new Locale("eng", "USA", "l01");
						} else {
							Log.e(TAG, "High quality voice was not found");
							locale = new Locale("eng", "USA", "f01");
						}
					}

				}
			}
			if (Log.V_ENABLED)
				Log.v(TAG, "isKoreanBook = " + isKoreanBook + " isManVoice = "
						+ isManVoice + " locale = " + locale.getDisplayLanguage() + " " + locale.getCountry());
			mTTS.setLanguage(locale);
			// This status, read after setLanguage, decides in the switch below whether the page is
			// read at all.
			int TTSStatus = mTTS.isLanguageAvailable(locale);
			mHashAlarm = new HashMap<String, String>();
			mHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
					"finished");
			if (Log.V_ENABLED)
				Log.v(TAG, "runTTS - TTSStatus:" + TTSStatus);

			mTTS.setSpeechRate(speed);
			mTTS.setPitch(mTTSSpeachPitch);

			// The tone tag is spoken with QUEUE_FLUSH, replacing anything queued, before the page
			// text is appended with QUEUE_ADD.
			String toneStr = "<SMT:VoiceEffects>" + nTone;

			// Blocks the calling thread for 500 ms if the engine still reports speaking after the
			// earlier stop.
			if (mTTS.isSpeaking()) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					if (Log.V_ENABLED)
						e.printStackTrace();
				}
			}
			mTTS.speak(toneStr, TextToSpeech.QUEUE_FLUSH, null);

			// API 13 and below use the older completion callback; both forms post an empty message
			// to mTTSHandler only while isSpeak is still set.
			if (android.os.Build.VERSION.SDK_INT <= 13) {
				mTTS.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
					@Override
					public void onUtteranceCompleted(String utteranceId) {
						if (isSpeak) {
							if (Log.V_ENABLED)
								Log.v(TAG,
										"runTTS() -  mTTS.setOnUtteranceCompletedListener(TTS finished): utteranceId = "
												+ utteranceId);
							Message msg = mTTSHandler.obtainMessage();
							mTTSHandler.sendMessage(msg);
						}
					}
				});
			} else {
				mTTS.setOnUtteranceProgressListener(new UtteranceProgressListener() {
					@Override
					public void onStart(String utteranceId) {
					}

					@Override
					public void onError(String utteranceId) {
					}

					@Override
					public void onDone(String utteranceId) {
						if (isSpeak) {
							if (Log.V_ENABLED)
								Log.v(TAG,
										"runTTS() -  mTTS.setOnUtteranceCompletedListener(TTS finished): utteranceId = "
												+ utteranceId);
							Message msg = mTTSHandler.obtainMessage();
							mTTSHandler.sendMessage(msg);
						}
					}
				});
			}

			switch (TTSStatus) {
			case TextToSpeech.LANG_AVAILABLE:
			case TextToSpeech.LANG_COUNTRY_AVAILABLE:
			case TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE:
				// The rate is replaced here from mTTSSpeachRate, so the speed argument applies
				// only until this point.
				mTTS.setSpeechRate(mTTSSpeachRate);
				mTTS.setPitch(mTTSSpeachPitch);

				mTTSCount = 0;
				
				if( !mWakeLock.isHeld() )
				mWakeLock.acquire();

				// The page text carries the utterance id "finished" from mHashAlarm.
				mTTS.speak(pageText, TextToSpeech.QUEUE_ADD, mHashAlarm);

				break;

			// No page is queued and no wake lock taken; stopHandler, if set, is notified instead,
			// though the tone tag was already spoken.
			case TextToSpeech.LANG_MISSING_DATA:
			case TextToSpeech.LANG_NOT_SUPPORTED:
				// Language or country isn't supported.
				if (mTTSStopHandler != null) {
					mTTSStopHandler.sendMessage(mTTSStopHandler.obtainMessage());
				}
				break;

			}
		}
	}

	public void runTTS(String pageText, boolean isKoreanBook)
			throws EbookException {
		// Defaults to a woman voice, tone 0 and speed 1.0.
		runTTS(pageText, isKoreanBook, false, 0, 1.0f);
	}

	public void doNotCleanAtThisTime() {
		Log.i(TAG, "[METHOD] doNotCleanAtThisTime() mCleanFlag = false;\n");
		mCleanFlag = false;
	}

	public void setCleanFlag(boolean flag) {
		Log.i(TAG, "mCleanFlag = " + flag);
		mCleanFlag = flag;
	}

	public boolean getCleanFlag() {
		return mCleanFlag;
	}

	public void clean(String caller) {
		Log.i(TAG, "[METHOD] clean() by " + caller);
		clean();
	}

	public void clean() {
		Log.i(TAG, "[METHOD] clean() mOnTTS : " + isSpeak + ", mCleanFlag : " + getCleanFlag());
		// Example: after doNotCleanAtThisTime, the next clean skips clearing even while speaking
		// and resets the flag to true, so the call after that clears.
		if ( isSpeak && getCleanFlag()) {
			mChapterText = null;

			if (mHashAlarm != null) {
				mHashAlarm.clear();
			}
			mTTS.stop();
			mTTSCount = 0;
		}
		// A skipped clean re-enables cleaning for the next call.
		if (!getCleanFlag()) {
			setCleanFlag(true);
		}
	}

	public void setPageText(String pageText) { /* WebBridge */
		if (Log.V_ENABLED)
			Log.v(TAG, "[WebBridge] void setPageText(pageText:" + pageText + ")");
		// Null text, the "error" marker and whitespace-only text all mark the page empty and post
		// a page-done message 2000 ms later.
		if (pageText == null || pageText.contentEquals("error")
				|| containsOnlyWhiteSpaces(pageText)) {
			mIsEmptyText = true;
			Message msg = mTTSHandler.obtainMessage();
			mTTSHandler.sendMessageDelayed(msg, 2000);
			if (Log.V_ENABLED)
				Log.v(TAG, "runTTS() - setPageText(): pageText = "
						+ ((pageText == null) ? "null" : pageText));
		} else {
			mIsEmptyText = false;
		}
	}

	public boolean isEmptyText() {
		return mIsEmptyText;
	}

	private boolean containsOnlyWhiteSpaces(String str) {
		// Null and empty strings also count as whitespace-only.
		if (str != null && str.length() != 0) {
			for (int i = 0, strLen = str.length(); i < strLen; i++)
				if (!Character.isWhitespace(str.charAt(i)))
					return false;
			return true;
		} else
			return true;
	}

	/*
	 * Returns true when man voice is selected; otherwise whether str contains Hangul characters.
	 */
	public static boolean containsHangul(String str)
	{
		// With man voice selected the scan is skipped and the answer is true. Otherwise any
		// character in the Hangul syllables, compatibility jamo or jamo blocks gives true; "abc 가"
		// gives true, "abc" false.
		if (!onlyHangulWhenSelectedManVoice(true))
		{
			for (int i = 0; i < str.length(); i++) {
				char ch = str.charAt(i);
				Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock
						.of(ch);
				if (Character.UnicodeBlock.HANGUL_SYLLABLES.equals(unicodeBlock)
						|| Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO
								.equals(unicodeBlock)
						|| Character.UnicodeBlock.HANGUL_JAMO
								.equals(unicodeBlock)) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	private static boolean onlyHangulWhenSelectedManVoice(boolean hasChecked) {
		// True only when both the static man-voice flag and hasChecked are set.
		if (mIsManVoice && hasChecked)
			return true;
		return false;
	}

	public void checkHighQualityVoice() {
		// Below API 17 both flags are false, so runTTS falls back to the f01 variants on phones.
		if (Build.VERSION.SDK_INT < 17) {
			isAvailableHightKorFemale = false;
			isAvailableHightUsaFemale = false;
		} else {
			Locale locale = new Locale("kor", "KOR", "x01");
			isAvailableHightKorFemale = isAvailableVoice(mTTS
					.isLanguageAvailable(locale));
			locale = new Locale("eng", "USA", "l01");
			isAvailableHightUsaFemale = isAvailableVoice(mTTS
					.isLanguageAvailable(locale));
		}

	}

	/**
	 * Also sets the engine language as a side effect. The handler gets what 1 when the voice is
	 * available and 0 when not; tablets check the Korean f01 variant, phones m01.
	 */
	public boolean checkAvailableManVoice(Handler handler) {
		Locale locale;
		if (CommonApplication.isDeviceTablet())
			locale = new Locale("kor", "KOR", "f01");
		else
			locale = new Locale("kor", "KOR", "m01");
		mTTS.setLanguage(locale);

		if (isAvailableVoice(mTTS.isLanguageAvailable(locale))) {
			if (handler != null)
				handler.sendEmptyMessage(1);
			return true;
		}

		else {
			if (handler != null)
				handler.sendEmptyMessage(0);
			return false;
		}
	}

	private boolean isAvailableVoice(int TTSStatus) {
		// Only missing data and not supported count as unavailable; any other status, including
		// unlisted ones, counts as available.
		switch (TTSStatus) {
		case TextToSpeech.LANG_AVAILABLE:
		case TextToSpeech.LANG_COUNTRY_AVAILABLE:
		case TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE:
			Log.d(TAG, "This voice is available");
			return true;
		case TextToSpeech.LANG_MISSING_DATA:
		case TextToSpeech.LANG_NOT_SUPPORTED:
			Log.d(TAG, "This voice is not available");
			return false;
		default:
			Log.d(TAG, "This voice is available");
			return true;
		}
	}
}
