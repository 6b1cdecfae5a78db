/*
 * Holds the reader's settings in one process-wide instance backed by a private SharedPreferences
 * file. init builds the instance once, getInstance returns it, and loadSettings(Context) re-reads
 * the store into fields and into a PreferenceSet that describes font, line spacing and page
 * layout. Most setters write through one shared editor and commit at once, while font size and
 * line space changes stay in the PreferenceSet until saveSettings writes them. PreferenceSet
 * serializes itself to a cached Base64 string that backs equals and hashCode, and
 * previousPreferenceSet keeps a snapshot so callers can compare the layout before and after a
 * change.
 */
package com.sec.readershub.epub.view.ebook.reader.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.common.debug.Log;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.sharedprefmanager.ISharedPref;
import com.sec.readershub.epub.view.ebook.reader.ScreenDimension;
import com.sec.readershub.reader.settings.SettingsChangedListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Singleton: the constructor is private and only init creates the instance, so init must run
 * before getInstance, onRotate or any static helper that reads deviceTypeSettings or
 * currentContext.
 */
public class SettingsManager {
	
	public static final int DEFAULT_ACTIONBAR_HEIGHT = 56;
	/**
	 * Starting value of _indexOfCurrentFontSize on every loadSettings(Context), so the step
	 * position restarts here until setFontSizeByIndex or a step call moves it.
	 */
	public static final int DEFAULT_FONT_INDEX = 2;
	public static final int DEFAULT_FONT_SIZE = 28;
	public static final int DEFAULT_LINE_SPACE = 2;
	public static final int DEFAULT_FONT_COLOR = Color.BLACK;
	public static final int DEFAULT_FONTCOLOR_INDEX = 1;
	public static final int DEFAULT_THEME_INDEX = 2;
	public static final int NEWS_DEFAULT_FONT_SIZE = 22;
	private static final int NEWS_DEFAULT_FONT_INDEX = 2;
	public static final float NEWS_DEFAULT_LINE_SPACE = 2.0f;
	public static final int NEWS_TITLE_DEFAULT_FONT_SIZE = 32;
	
    /**
     * Five-step tables read with the stored news indexes 0..4. One content index picks both a
     * content size here and a title size from _newsTitleFontSizes, so the two arrays must keep the
     * same length.
     */
    public static final int[] _newsContentFontSizes = {14, 16, 18, 20, 22};
    /**
     * Multiplied by a font size to give a line height; with index 3 and content size 16 the result
     * is 16 * 2.0 = 32.0.
     */
    public static final float[] _newsContentLineSpaceSizesRates = {1.35f, 1.5f, 1.75f, 2.0f, 2.25f};
    public static final int[] _newsTitleFontSizes = {22, 24, 26, 28, 30};
    public static final float[] _newsTitleLineSpaceSizesRates = {1.09f, 1.13f, 1.18f, 1.27f, 1.4f};

    /*
     * ON / OFF
     */
	private static final String DEFAULT_TWITTER_ID = "None";
	private static final float TTS_SPEECH_SPEED_DEFAULT = 11.0f;
	private static final String DEFAULT_FACEBOOK_EMAIL = "None";
	private static final String DEFAULT_TOKEN_CODE = "None";
	private static final boolean DEFAULT_AUTOMATIC_NEWSPAPER_UPDATE = true;
	private static final boolean DEFAULT_M3G_NEWSPAPER_UPDATE = false;
	private static final boolean DEFAULT_DB_CREATION_CHECK_VALUE = false;
	private static final boolean DEFAULT_PAGE_TURNING_SOUND = true;
	private static final int DEFAULT_PAGE_TURNING_EFFECT_STATE = 0;
	private static final boolean DEFAULT_SAMPLE_CONTENTS_COPIED_CHECK_VALUE = false;
	private static final boolean DEFAULT_APP_UPDATE_CHECK = false;
	private static final boolean DEFAULT_DISPLAY_SAMPLEDOWNLOAD_CHECK_VALUE = false;
	private static final String DEFAULT_UPDATE_DATE = "";
	/**
	 * 10*60*1000 = 600000 milliseconds. It is the fallback for READERSHUB_SCREEN_OFF_TIME and for
	 * SCREEN_OFF_TIME when neither key is stored.
	 */
	private static final int DEFAULT_SCREEN_OFF_TIME = 10*60*1000;
	private static final boolean DEFAULT_CHECKBOX_STATUS = false;
	private static final String DEFAULT_DIC_NAME = "ENG-ENG";
	private static final int DEFAULT_MEMO_INDEX = 2;
	private static final int DEFAULT_HIGHLIGHT_INDEX = 2;
	/**
	 * The first-launch state is stored as an int rather than a boolean. An absent key reads as 1,
	 * which loadFirstLaunchFlag turns into true.
	 */
	private static final int DEFAULT_STATE_OF_FIRST_LAUNCH_FLAGE = 1;
	
	private static final boolean DEFAULT_OVERRIDE_CP_STYLE = false;
	/**
	 * The eraser state is stored by enum constant name, and loadEraserSettingsState parses it back
	 * with valueOf.
	 */
	private static final String DEFAULT_ERASER_SETTING_STATE = ISharedPref.EpubValue.EraserState.HIGHLIGHT_ERASER.name();

	/*
	   E-Book Reader Preferences
	*/
	private static final String PREFERENCES_FILE_NAME = "SettingsManagerPreferences";
	/**
	 * All keys share one preferences file, so any other string used as a key in this class, such
	 * as a CP code passed to setNewsContainAmountFlag, reads and overwrites the same entry if it
	 * matches one of these names.
	 */
	private static final String FONT_NAME               = "FontName";
	private static final String FONT_SIZE               = "FontSize";
	private static final String FONT_SIZE_INDEX         = "FontSizeIndex";
	private static final String LINE_SPACE              = "LineSpace";
	private static final String LINE_SPACE_INDEX        = "LineSpaceIndex";
	/**
	 * loadSettings(Context) writes this key on every load, which is why
	 * createSettingsFileIfNotExist still treats a file that holds only this key as new.
	 */
	private static final String ACTIONBAR_HEIGHT        = "ActionbarHeight";
	private static final String TIME_GAP_BETWEEN_SERVER_AND_CLIENT = "apitimegap";
	private static final String DEVICE_TIME_SAVE  = "devicetimesave";
	private static final String IS_DEVICETIME_CHANGED  = "devicetimechanged";
	private static final String INDEX_OF_CURRENT_THEME_NAME = "IndexOfCurrentThemeName";
	private static final String INDEX_OF_CURRENT_FONTCOLOR = "IndexOfCurrentFontColor";
	private static final String NEWS_CONTENT_FONT_INDEX = "NewsContentFontIndex";
	private static final String NEWS_CONTENT_LINE_SPACE_INDEX = "NewsContentLineSpaceIndex";
	private static final String NAME_OF_CURRENT_DIC = "NameOfCurrentDicColor";
	private static final String INDEX_OF_CURRENT_HIGHLIGHT_NAME = "IndexOfCurrentHighlightColor";
	private static final String INDEX_OF_CURRENT_MEMO_NAME = "IndexOfCurrentMemoColor";

	private static final String FACEBOOK_EMAIL = "facebookEmail";
	private static final String TWITTER_ID = "twitterId";
	private static final String AUTOMATIC_NEWSPAPER_UPDATE  = "automaticNewsUpdate";
	private static final String LAST_UPDATE_DATE = "lastUpdateDate";
	private static final String M3G_NEWSPAPER_UPDATE  = "M3gNewsUpdate";
	private static final String APP_UPDATE_CHECK  = "AppUpdateCheck";
	private static final String SP_KEY_DB_CREATION_CHECK = "DbCreationCheck";
	private static final String SYSTEM_SCREEN_OFF_TIME   = "systemscreenofftime";
	private static final String READERSHUB_SCREEN_OFF_TIME   = "readershubscreenofftime";
	private static final String SM_KEY_SAMPLE_CONTETNS_COPIED_CHECK = "SampleContentsCopiedCheck";
	private static final String DISPLAY_SAMPLEDOWNLOAD_CHECK  = "DisplaysampledownloadCheck";
	private static final String INTEGRATED_SHELF_CHECKBOX  = "integratedshelfcheckbox";
	private static final String INTEGRATED_SHELF_GUIDE  = "integratedshelfguide";
	private static final String CUSTOM_SHELF_CHECKBOX = "customshelfcheckbox";
	private static final String CUSTOM_SHELF_GUIDE = "customshelfguide";
	private static final String DRAWING_SETTING_STATE = "DrawingSettingState";
	private static final String HIGHLIGHT_SETTING_STATE = "HighlightSettingState";
	private static final String ERASER_SETTINGS_STATE = "EraserSettingsState";
	private static final String PAGE_TURNING_SOUND = "PageTurningSound";
	private static final String PAGE_TURNING_EFFECT_STATE = "PageTurningEffectState";
	private static final String FIRST_LAUNCH_FLAG = "FirstLaunchFlag";
	
	private static final String OVERRIDE_CP_STYLE = "OverrideCpStyle";
	private static final String TTS_SPEECH_TONE = "TtsSpeechTone";
	private static final String TTS_SPEECH_SPEED = "TtsSpeechSpeed";
	private static final String TTS_VOICE = "TtsVoice";
	
	private static final String AUDIO_BOOK_READ_MODE = "AudioBookReadMode";
	private static final String AUDIO_BOOK_AUTO_READ = "AudioBookAutoRead";
	private static final String AUDIO_BOOK_IS_PLAY = "AudioBookIsPlay";

	/*
	   Sharing Preferences
	*/
	private static final String TWITTER_ACCESS_TOKEN_SECRET = "twitteraccesstokensecret";
	private static final String TWITTER_ACCESS_TOKEN        = "twitteraccesstoken";
	private static final String FACEBOOK_ACCESS_TOKEN       = "facebookaccesstoken";
	private static final String SCREEN_OFF_TIME             = "screenofftime";
	private static final String WEB_VIEW_RENDER_PRIORITY    = "WebViewRenderPriority";
	
	//for drawing.
	private static final String ERASER_STYLE = "EraserStyle";
	private static final String ERASER_THICKNESS = "EraserThickness";
	private static final String ERASER_CUTTER_TYPE = "EraserCutterType";
	private static final String DRAWING_PEN_STYLE = "DrawingPenStyle";
	/**
	 * Used as a prefix: the pen style number is appended, so style 3 stores its colour under
	 * "DrawingPenColor3". DRAWING_PEN_THICKNESS is used the same way.
	 */
	private static final String DRAWING_PEN_COLOR = "DrawingPenColor";
	private static final String DRAWING_PEN_THICKNESS = "DrawingPenThickness";
	/**
	 * Unlike colour and thickness, the alpha key gets no style suffix, so one transparency is
	 * shared by every pen style.
	 */
	private static final String DRAWING_PEN_ALPHA = "DrawingPenAlpha";
	private static final String DRAWING_ERASER_USED = "DrawingEraserUsed";

	private static final String AUTO_PAGE_TURN_INDEX = "AutoPageTurnIndex";

	/**
	 * Static and replaced on every loadSettings(Context) with a tablet or phone holder. The static
	 * getFontSizes and getLineSpaceSizes read it, so they fail until init has run.
	 */
	private static IDeviceSettingsState deviceTypeSettings;
	private static SettingsManager theSettingsManager = null;
	/**
	 * Set on each loadSettings(Context). init passes the application context; onRotate passes
	 * whatever context its caller gives.
	 */
	private static Context currentContext = null;

	private SharedPreferences _theSharedPreferences = null;
	/**
	 * One editor is kept for the instance's lifetime. Each setter puts its value and calls commit,
	 * which writes synchronously, so values do not wait for a later batch.
	 */
	private SharedPreferences.Editor _theSharedPreferencesEditor = null;
	
    /**
     * Index 0 of this list is the fallback wherever a font name or path does not match a known
     * font.
     */
    private static final List<Font> _fonts = Font.DEFAULT_FONTS;

    /**
     * The live layout and font state. setCurrentPreferenceSet keeps the passed object itself, so
     * later changes by its owner show through here.
     */
    private PreferenceSet currentPreferenceSet;
    /**
     * A separate object that setPreviousPreferenceSet overwrites in place after its first
     * allocation, so references to it held elsewhere see each new snapshot.
     */
    private PreferenceSet previousPreferenceSet;
    /**
     * Position in the device font-size table. It is kept in memory only; FONT_SIZE_INDEX is
     * written only by setFontSizeIndex.
     */
    private int _indexOfCurrentFontSize;
    private int indexOfCurrentTheme;
    private int indexOfCurrentFontColor;
    private ISharedPref.EpubValue.EraserState eraserSettingState;
    private int indexOfCurrentHighlightColor;
    private int indexOfCurrentMemoColor;
    private CharSequence nameOfCurrentDic;
    private boolean firstLaunch;

    private ScreenDimension screenDimension;

    /**
     * Held only in memory and never written to preferences.
     */
    private SpenSettingPenInfo drawingConfig;
    private boolean drawingEraser = true;
    private boolean drawingEraserUsed = false;
    /**
     * These field values also serve as the fallbacks in the load methods. A pen style with no
     * stored thickness therefore inherits whatever thickness was last loaded or saved.
     */
    private int drawingPenColor = Color.argb(255, 0, 0, 0);
    private int drawingPenStyle = 0;
    private float drawingPenThickness = 8f;
    private float eraserThickness = 24f;
    private int eraserCutterType = 1;
    private int drawingPenAlpha = 150;

    /**
     * A pen style number is a position in this array. That number is appended to the colour and
     * thickness keys and normalized to 0 when out of range.
     */
    private final String[] penStyles = { "com.samsung.android.sdk.pen.pen.preload.Pencil", 
    									"com.samsung.android.sdk.pen.pen.preload.ChineseBrush", 
    									"com.samsung.android.sdk.pen.pen.preload.Brush", 
    									"com.samsung.android.sdk.pen.pen.preload.InkPen", 
    									"com.samsung.android.sdk.pen.pen.preload.Marker" };

    /**
     * Both states start at ON_CLICK. Their load and set methods only ever move them to the value-2
     * state.
     */
    private DrawingSettingState drawingSettingState = DrawingSettingState.ON_CLICK;
    private HighlightSettingState highlightSettingState = HighlightSettingState.ON_CLICK;

    /**
     * Also the fallback that loadWebViewRenderPriority passes to getString, so an absent key keeps
     * whatever value is in memory.
     */
    private String _webViewRenderPriority = "LOW";
    private boolean forceOrientationApply = false;
    /**
     * -1 is the initial value. Only the setters below change forceOrientation and forcePage.
     */
    private int forceOrientation = -1;
    private int forcePage = -1;
    
    /**
     * value is the int stored under DRAWING_SETTING_STATE; loadDrawingSettingState compares it
     * against 2.
     */
    private enum DrawingSettingState{
        ON_CLICK(1),
        DRAWING_SETTING(2);
        public final int value;
        private DrawingSettingState(int value) {
            this.value = value;
        }
    }
    
    private enum HighlightSettingState{
        ON_CLICK(1),
        HIGHLIGHT_SETTING(2);
        public final int value;
        private HighlightSettingState(int value) {
            this.value = value;
        }
    }

	/**
	 * The ints 0, 1 and 2 are the stored form under PAGE_TURNING_EFFECT_STATE; fromInteger and
	 * toInteger must stay mirror images.
	 */
	public enum TurnEffect {
        PTE,
        SIMPLE,
        SLIDER;

        /**
         * Any int other than 0, 1 or 2 yields null, so getPageTurningEffect can return null for a
         * stored value set through setPageTurningEffect(int).
         */
        public static TurnEffect fromInteger(int effect) {
            switch(effect) {
                case 0:
                    return PTE;
                case 1:
                    return SIMPLE;
                case 2:
                    return SLIDER;
            }
            return null;
        }

        /**
         * A switch on a null enum throws NullPointerException, so setPageTurningEffect(TurnEffect)
         * requires a non-null argument.
         */
        public static int toInteger(TurnEffect effect) {
            switch(effect) {
                case PTE:
                    return 0;
                case SIMPLE:
                    return 1;
                case SLIDER:
                    return 2;
            }
            return -1;
        }
    }

    private SettingsManager(Context context) {
        loadSettings(context);
    }

    /**
     * Reads the size from the tablet or phone table chosen at the last loadSettings(Context).
     */
    public int getFontValue(int index){
    	return deviceTypeSettings.getFontSize(index);
    }

    /**
     * Returns the position of the fully qualified pen class name in penStyles, or -1 when the name
     * is not listed.
     */
    public int checkDrawingPenStyle(String penStyle){
    	for(int i = 0; i < penStyles.length; i++){
    		if(penStyles[i].equals(penStyle))
    			return i;
    	}
    	
    	return -1;
    }
    
    /**
     * An index at or past the end yields an empty string. A negative index is not checked and
     * throws ArrayIndexOutOfBoundsException.
     */
    public String loadDrawingPenName(int penStyle){
    	return penStyle < penStyles.length ? penStyles[penStyle] : "" ;
    }

    /**
     * The int cast truncates. With size 28 and a rate of 1.35, 28 * 1.35 = 37.8 becomes 37.
     */
    public int getLineSpaceValue(int fontSize, int index){
		return  (int) (fontSize * deviceTypeSettings.getLineSpaceSize(index));
    }    
	
	/*
	  TTS Speech Speed Setter / Getter
	*/
	public float getTtsSpeed() {
		// Returns 11.0 until setTtsSpeed has stored a value.
		return _theSharedPreferences.getFloat(TTS_SPEECH_SPEED, TTS_SPEECH_SPEED_DEFAULT);
	}

	public void setTtsSpeed(float aTtsSpeechSpeed) {
		_theSharedPreferencesEditor.putFloat(TTS_SPEECH_SPEED, aTtsSpeechSpeed);
		_theSharedPreferencesEditor.commit();
	}

	public int getTone() {
		return _theSharedPreferences.getInt(TTS_SPEECH_TONE, 0);
	}

	public void setTone(int tone) {
		_theSharedPreferencesEditor.putInt(TTS_SPEECH_TONE, tone);
		_theSharedPreferencesEditor.commit();
	}

	public boolean isManOrWoman() {
		return _theSharedPreferences.getBoolean(TTS_VOICE, true);
	}

	public void setManOrWoman(boolean manOrWoman) {
		_theSharedPreferencesEditor.putBoolean(TTS_VOICE, manOrWoman);
		_theSharedPreferencesEditor.commit();
	}
	
    /**
     * Throws instead of creating the instance lazily, because creation needs a Context that only
     * init receives.
     */
    public static SettingsManager getInstance() {
        if (theSettingsManager == null) {
            throw new IllegalStateException("SettingsManager must be initializes by calling init, before using!!!");
        }
        return theSettingsManager;
    }
    
	public int getAutoPageTurnIndex() {
		return _theSharedPreferences.getInt(AUTO_PAGE_TURN_INDEX, 0);
	}

	public void setAutoPageTurnIndex(int AutoPageTurnIndex) {
		_theSharedPreferencesEditor.putInt(AUTO_PAGE_TURN_INDEX, AutoPageTurnIndex);
		_theSharedPreferencesEditor.commit();
	}
	
	/**
	 * Stored as a plain long with 0 as the default, so an unset gap cannot be told apart from a
	 * gap of zero.
	 */
	public void setTimeGap(long gapTime) {
		_theSharedPreferencesEditor.putLong(TIME_GAP_BETWEEN_SERVER_AND_CLIENT,
				gapTime);
		_theSharedPreferencesEditor.commit();
	}

	public long getTimeGap() {
		return _theSharedPreferences.getLong(
				TIME_GAP_BETWEEN_SERVER_AND_CLIENT, 0);
	}

	
	public void setDeviceTime(long getDeviceTime) {
		_theSharedPreferencesEditor.putLong(DEVICE_TIME_SAVE,
				getDeviceTime);
		_theSharedPreferencesEditor.commit();
	}

	public long getDeviceTime() {
		return _theSharedPreferences.getLong(DEVICE_TIME_SAVE, 0);
	}

	public void setIsTimeChanged(int getDeviceTime) {
		_theSharedPreferencesEditor.putInt(IS_DEVICETIME_CHANGED,
				getDeviceTime);
		_theSharedPreferencesEditor.commit();
	}

	public int getIsTimeChanged() {
		return _theSharedPreferences.getInt(IS_DEVICETIME_CHANGED, 0);
	}
	
	/**
	 * The CP code itself is the preference key, so each code gets its own entry in the shared
	 * file.
	 */
	public void setNewsContainAmountFlag(String strCpCode,int NewsContainAmountFlag)
	{
		_theSharedPreferencesEditor.putInt(strCpCode,NewsContainAmountFlag);
		_theSharedPreferencesEditor.commit();
	}
	public int getNewsContainAmountFlag(String strCpCode){
		// Returns 7 for a code that has never been stored.
		return _theSharedPreferences.getInt(strCpCode, 7);
	}

	public void setTwitterID(String twitterID) {
		_theSharedPreferencesEditor.putString(TWITTER_ID, twitterID);
		_theSharedPreferencesEditor.commit();
	}

	public String getTwitterID() {
		return _theSharedPreferences.getString(TWITTER_ID, DEFAULT_TWITTER_ID);
	}
	
	public void setLastUpdateDate(String _lastUpdateDate) {
		_theSharedPreferencesEditor.putString(LAST_UPDATE_DATE, _lastUpdateDate);
		_theSharedPreferencesEditor.commit();
	}

	public String getLastUpdateDate() {
		return _theSharedPreferences.getString(LAST_UPDATE_DATE, DEFAULT_UPDATE_DATE);
	}

	public void setFacebookEmail(String facebookEmail) {
		_theSharedPreferencesEditor.putString(FACEBOOK_EMAIL, facebookEmail);
		_theSharedPreferencesEditor.commit();
	}

	public String getFacebookEmail() {
		return _theSharedPreferences.getString(FACEBOOK_EMAIL, DEFAULT_FACEBOOK_EMAIL);
	}
	
	public void setAutomaticUpdateListFlag(String strCpCode,boolean save)
	{
		// The key is the code plus a suffix, so code "ABC" is stored under
		// "ABC_automaticUpdateFlag".
		_theSharedPreferencesEditor.putBoolean(strCpCode+"_automaticUpdateFlag", save);
		_theSharedPreferencesEditor.commit();
	}
	
	public Boolean getAutomaticUpdateListFlag(String strCpCode)
	{
		// Returns a boxed Boolean that defaults to true for codes never set.
		return _theSharedPreferences.getBoolean(strCpCode+"_automaticUpdateFlag", DEFAULT_AUTOMATIC_NEWSPAPER_UPDATE);
	}

	public void setAutomaticNewsUpdateFlag(boolean save) {
		_theSharedPreferencesEditor.putBoolean(AUTOMATIC_NEWSPAPER_UPDATE, save);
		_theSharedPreferencesEditor.commit();
	}

	public boolean getAutomaticNewsUpdateFlag() {
		return _theSharedPreferences.getBoolean(AUTOMATIC_NEWSPAPER_UPDATE, DEFAULT_AUTOMATIC_NEWSPAPER_UPDATE);
	}
	
	public void setAppUpdateCheck(boolean save) {
		_theSharedPreferencesEditor.putBoolean(APP_UPDATE_CHECK, save);
		_theSharedPreferencesEditor.commit();
	}

	public boolean getAppUpdateCheck() {
		return _theSharedPreferences.getBoolean(APP_UPDATE_CHECK, DEFAULT_APP_UPDATE_CHECK);
	}

    public boolean setIsCreatedNewDbFlag(boolean valueflag) {
        _theSharedPreferencesEditor.putBoolean(SP_KEY_DB_CREATION_CHECK, valueflag);
        // Returns the commit result, so callers can see whether the flag reached storage.
        return _theSharedPreferencesEditor.commit();
    }

    public boolean getIsCreatedNewDbFlag() {
        return _theSharedPreferences.getBoolean(SP_KEY_DB_CREATION_CHECK, DEFAULT_DB_CREATION_CHECK_VALUE);
    }

    public boolean setIsCopiedSampleContentsFlag(boolean valueflag) {
        _theSharedPreferencesEditor.putBoolean(SM_KEY_SAMPLE_CONTETNS_COPIED_CHECK, valueflag);
        return _theSharedPreferencesEditor.commit();
    }

    public boolean getIsCopiedSampleContentsFlag() {
        return _theSharedPreferences.getBoolean(SM_KEY_SAMPLE_CONTETNS_COPIED_CHECK, DEFAULT_SAMPLE_CONTENTS_COPIED_CHECK_VALUE);
    }

	public void set3GNewsUpdateFlag(boolean save) {
		_theSharedPreferencesEditor.putBoolean(M3G_NEWSPAPER_UPDATE, save);
		_theSharedPreferencesEditor.commit();
	}

	public boolean get3GNewsUpdateFlag() {
		return _theSharedPreferences.getBoolean(M3G_NEWSPAPER_UPDATE, DEFAULT_M3G_NEWSPAPER_UPDATE);
	}
	
	public int getSystemScreenOffTime() {
		if(Log.V_ENABLED) Log.v(TAG, "getSystemScreenOffTime = " + 
				_theSharedPreferences.getInt(SYSTEM_SCREEN_OFF_TIME, -1));
		// Returns -1 until setSystemScreenOffTime has stored a value. That lets callers tell an
		// unsaved system timeout apart from any real duration.
		return _theSharedPreferences.getInt(SYSTEM_SCREEN_OFF_TIME, -1);
	}
	
	public boolean setSystemScreenOffTime(int time) {
		_theSharedPreferencesEditor.putInt(SYSTEM_SCREEN_OFF_TIME, time);
		if(Log.V_ENABLED) Log.v(TAG, "setSystemScreenOffTime = " + time);
		return _theSharedPreferencesEditor.commit();
	}
	
	public int getReadersHubScreenOffTime() {
		if(Log.V_ENABLED) Log.v(TAG, "getReadersHubScreenOffTime = " + 
				_theSharedPreferences.getInt(READERSHUB_SCREEN_OFF_TIME, DEFAULT_SCREEN_OFF_TIME));
		// Falls back to 600000 ms (ten minutes) when no value is stored.
		return _theSharedPreferences.getInt(READERSHUB_SCREEN_OFF_TIME, DEFAULT_SCREEN_OFF_TIME);
	}
	
	public boolean setReadersHubScreenOffTime(int time) {
		_theSharedPreferencesEditor.putInt(READERSHUB_SCREEN_OFF_TIME, time);
		if(Log.V_ENABLED) Log.v(TAG, "setReadersHubScreenOffTime = " + time);
		return _theSharedPreferencesEditor.commit();
	}
	
	/*
	 * Audio book setting
	 */
	public void setAudioBookReadMode(int mode) {
		// Audio book read mode defaults to 0 and auto-read defaults to true when nothing is
		// stored.
		_theSharedPreferencesEditor.putInt(AUDIO_BOOK_READ_MODE, mode);
		_theSharedPreferencesEditor.commit();
	}
	public int getAudioBookReadMode() {
		return _theSharedPreferences.getInt(AUDIO_BOOK_READ_MODE, 0);
	}

	public void setAudioBookAutoRead(boolean isAutoRead) {
		_theSharedPreferencesEditor.putBoolean(AUDIO_BOOK_AUTO_READ, isAutoRead);
		_theSharedPreferencesEditor.commit();
	}
	public boolean isAudioBookAutoRead() {
		return _theSharedPreferences.getBoolean(AUDIO_BOOK_AUTO_READ, true);
	}
	
	public void setAudioBookIsPlay(boolean isPlay) {
        _theSharedPreferencesEditor.putBoolean(AUDIO_BOOK_IS_PLAY, isPlay);
		_theSharedPreferencesEditor.commit();
	}
	public boolean getAudioBookIsPlay() {
		return _theSharedPreferences.getBoolean(AUDIO_BOOK_IS_PLAY, false);
	}
	
	public void setPageTurningSoundFlag(boolean checkTurnSound)
	{
	    Log.d(TAG, "setPageTurningSoundFlag(): prev. pageTurningSound = " + checkTurnSound + "; " + "next. pageTurningSound = " + checkTurnSound);
		// The flag is stored as-is, with no in-memory copy; getPageTurningSoundFlag reads it back
		// from preferences on each call.
		_theSharedPreferencesEditor.putBoolean(PAGE_TURNING_SOUND, checkTurnSound);
		_theSharedPreferencesEditor.commit();
	}
	
	public boolean getPageTurningSoundFlag(){
	    boolean pageTurningSound = _theSharedPreferences.getBoolean(PAGE_TURNING_SOUND, DEFAULT_PAGE_TURNING_SOUND);
	    Log.d(TAG, "getPageTurningSoundFlag(): pageTurningSound = " + pageTurningSound);
		return pageTurningSound;
	}
	
	/**
	 * Converts the enum through toInteger, so the stored int stays in step with fromInteger.
	 */
	public void setPageTurningEffect(TurnEffect turnEffect)
	{
	    Log.d(TAG, "setPageTurningEffect(): pageTurningEffect = " + turnEffect);
		_theSharedPreferencesEditor.putInt(PAGE_TURNING_EFFECT_STATE, TurnEffect.toInteger(turnEffect));
		_theSharedPreferencesEditor.commit();
	}
	
	public void setPageTurningEffect(int turnEffect)
	{
	    Log.d(TAG, "setPageTurningEffect(): pageTurningEffect = " + turnEffect);
		// Stores the int unchecked. A value outside 0..2 later reads back as a null TurnEffect.
		_theSharedPreferencesEditor.putInt(PAGE_TURNING_EFFECT_STATE, turnEffect);
		_theSharedPreferencesEditor.commit();
	}
	
	public TurnEffect getPageTurningEffect(){
	    // Absent key reads as 0, which is PTE.
	    TurnEffect pageTurningEffect = TurnEffect.fromInteger(_theSharedPreferences.getInt(PAGE_TURNING_EFFECT_STATE, DEFAULT_PAGE_TURNING_EFFECT_STATE));
	    Log.d(TAG, "getPageTurningEffect(): pageTurningEffect = " + pageTurningEffect);
		return pageTurningEffect;
	}
	
    public String getThemeNameById(int id) {
        // Resolves a string resource through the context kept at the last loadSettings(Context).
        return currentContext.getString(id);
    }

    public int getCurrentThemeIndex() {
		return indexOfCurrentTheme;
	}

	public void setCurrentThemeIndex(int indexOfCurrentTheme) {
		// The field is updated before the commit, so getCurrentThemeIndex returns the new value
		// even if the write fails.
		this.indexOfCurrentTheme = indexOfCurrentTheme;
		_theSharedPreferencesEditor.putInt(INDEX_OF_CURRENT_THEME_NAME, this.indexOfCurrentTheme);
        _theSharedPreferencesEditor.commit();
	}
	
	private void loadCurrentThemeIndex() {
		// Falls back to DEFAULT_THEME_INDEX (2) when nothing is stored.
		indexOfCurrentTheme = _theSharedPreferences.getInt(INDEX_OF_CURRENT_THEME_NAME, DEFAULT_THEME_INDEX);
	}
	
	public int getCurrentFontColorIndex() {
		return indexOfCurrentFontColor;
	}

	public void setCurrentFontColorIndex(int indexOfCurrentFontColor) {
		this.indexOfCurrentFontColor = indexOfCurrentFontColor;
		_theSharedPreferencesEditor.putInt(INDEX_OF_CURRENT_FONTCOLOR, this.indexOfCurrentFontColor);
		_theSharedPreferencesEditor.commit();
	}
	
	private void loadCurrentFontColorIndex() {
		indexOfCurrentFontColor = _theSharedPreferences.getInt(INDEX_OF_CURRENT_FONTCOLOR, DEFAULT_FONTCOLOR_INDEX);
	}
	
	private void loadOverrideCpStyle() {
		// Writes the field directly, skipping the setter and its cache clearing. This is harmless
		// here because the set was just created and has no cached string yet.
		currentPreferenceSet.overrideCpStyle = _theSharedPreferences.getBoolean(OVERRIDE_CP_STYLE, DEFAULT_OVERRIDE_CP_STYLE);
	}
	
	/**
	 * These three arrays are parallel: one index gives the name, the hex string and the ARGB int
	 * of the same highlight colour.
	 */
	private static final String[] highlightColorsString = { "orange", "yellow", "green", "blue", "purple" };
	private static final String[] highlightColors = { "#ff4500", "#ffff00", "#008000", "#0000ff", "#800080" };
	private static final int[] highlightIntColors = { 0x5FFFA500, 0x5FFFFF00, 0x5F00B050, 0x5F006EAA, 0x5F7030A0 };
	
	/**
	 * The memo arrays are parallel with each other but in a different order from the highlight
	 * arrays, so a memo index cannot be reused as a highlight index.
	 */
	private static final String[] memoColorsString = { "green", "yellow", "orange", "blue", "purple" };
	private static final String[] memoColors = { "#00b050", "#ffff00", "#ff4500", "#006eaa", "#7030a0" };

	public void setMemosColorIndex(int indexOfCurrentMemoColor){
		// Out-of-range input is replaced, not rejected: 7 or -1 both become DEFAULT_MEMO_INDEX
		// (2), and that value is what gets persisted.
		if(indexOfCurrentMemoColor >=0 && indexOfCurrentMemoColor <= memoColors.length - 1 )
			this.indexOfCurrentMemoColor = indexOfCurrentMemoColor ;
		else
			this.indexOfCurrentMemoColor = DEFAULT_MEMO_INDEX;
		_theSharedPreferencesEditor.putInt(INDEX_OF_CURRENT_MEMO_NAME, this.indexOfCurrentMemoColor);
		_theSharedPreferencesEditor.commit();
	}
	
	public String getMemosColor(){
		// Indexes the array directly. Correctness relies on the index having passed through the
		// range check in setMemosColorIndex.
		return memoColors[indexOfCurrentMemoColor];
	}
	
	public String getMemosColorString(){
		return memoColorsString[indexOfCurrentMemoColor];
	}
	
	public int getMemosColorIndexByColor(String aMemoStringColor){
		// Case-insensitive match on the hex string; returns -1 when no colour matches.
		for(int i = 0; i < memoColors.length ; i ++){
			if(memoColors[i].equalsIgnoreCase(aMemoStringColor))
				return i;
		}
		return -1;
	}
	
	/**
	 * The "pink" test is case-sensitive while the loop below ignores case, so "Pink" skips the
	 * remap and returns -1. A null argument throws NullPointerException.
	 */
	public int getMemosColorIndexByString(String aMemoStringColor){
		// "pink" is no longer offered and maps to "orange"
		if(aMemoStringColor.equals("pink"))
			aMemoStringColor = "orange";
		
		for(int i = 0; i < memoColorsString.length ; i ++){
			if(memoColorsString[i].equalsIgnoreCase(aMemoStringColor))
				return i;
		}
		return -1;
	}
	
	public String getMemosColorStringByIndex(int aIndex){
		// Returns the hex string, not the colour name. aIndex must be 0..4.
		return memoColors[aIndex];
	}
	
	public int getCurrentMemosColorIndex(){
		return indexOfCurrentMemoColor;
	}
	
	private void loadCurrentMemosColorIndex(){
		indexOfCurrentMemoColor = _theSharedPreferences.getInt(INDEX_OF_CURRENT_MEMO_NAME, DEFAULT_MEMO_INDEX);
	}
	/***************** highlights *********************/
	
	public void setHighlightsColorIndex(int indexOfCurrentHighlightColor){
		// Same clamping as the memo setter: any index outside 0..4 is stored as
		// DEFAULT_HIGHLIGHT_INDEX (2).
		if(indexOfCurrentHighlightColor >=0 && indexOfCurrentHighlightColor <= highlightColors.length - 1 )
			this.indexOfCurrentHighlightColor = indexOfCurrentHighlightColor ;
		else
			this.indexOfCurrentHighlightColor = DEFAULT_HIGHLIGHT_INDEX;
		_theSharedPreferencesEditor.putInt(INDEX_OF_CURRENT_HIGHLIGHT_NAME, this.indexOfCurrentHighlightColor);
		_theSharedPreferencesEditor.commit();
	}
	
	public  int getHighlightsColorIndex(){
		// Returns the in-memory field. getCurrentHighlightsColorIndex reads the stored value
		// instead, and the two agree once a setter has committed.
		return indexOfCurrentHighlightColor;
	}
	
	public String getHighlightsColor(){
		return highlightColors[indexOfCurrentHighlightColor];
	}
	
	public String getHighlightsColorString(){
		return highlightColorsString[indexOfCurrentHighlightColor];
	}
	
	public int getHighlightsColorIndexByColor(String aHighlightStringColor){
		for(int i = 0; i < highlightColors.length ; i ++){
			if(highlightColors[i].equalsIgnoreCase(aHighlightStringColor))
				return i;
		}
		return -1;
	}
	public int getHighlightsColorIndexByString(String aHighlightStringColor){
		for(int i = 0; i < highlightColorsString.length ; i ++){
			if(highlightColorsString[i].equalsIgnoreCase(aHighlightStringColor))
				return i;
		}
		return -1;
	}
	/**
	 * Unlike the index lookups, an unknown name does not give -1. It falls back to the first ARGB
	 * entry, so callers always get a usable colour.
	 */
	public int getHighlightsColorByString(String aHighlightStringColor){
		for(int i = 0; i < highlightColorsString.length ; i ++){
			if(highlightColorsString[i].equalsIgnoreCase(aHighlightStringColor))
				return highlightIntColors[i];
		}
		return highlightIntColors[0];
	}
	
	public String getHighlightsColorStringByIndex(int aIndex){
		// Returns the hex string at aIndex, which must be 0..4.
		return highlightColors[aIndex];
	}
	
	public  int getCurrentHighlightsColorIndex(){
		// Reads preferences on every call rather than the field that
		// loadCurrentHighlightsColorIndex fills.
		return _theSharedPreferences.getInt(INDEX_OF_CURRENT_HIGHLIGHT_NAME, DEFAULT_HIGHLIGHT_INDEX);
	}
	
	private void loadCurrentHighlightsColorIndex(){
		indexOfCurrentHighlightColor = _theSharedPreferences.getInt(INDEX_OF_CURRENT_HIGHLIGHT_NAME, DEFAULT_HIGHLIGHT_INDEX);
	}
	
	/*********************************** *********************************************/

	
	public void setDictionaryName(CharSequence curDic){
		// The cast to String means the argument must be a String; any other CharSequence throws
		// ClassCastException before anything is stored.
		nameOfCurrentDic = curDic;
		_theSharedPreferencesEditor.putString(NAME_OF_CURRENT_DIC, (String) nameOfCurrentDic);
		_theSharedPreferencesEditor.commit();
	}
	
	public CharSequence getCurDicName(){
		return nameOfCurrentDic;
	}
	
	private void loadCurrentDictionaryName(){
		// Falls back to DEFAULT_DIC_NAME when no dictionary has been chosen.
		nameOfCurrentDic = _theSharedPreferences.getString(NAME_OF_CURRENT_DIC, DEFAULT_DIC_NAME);
	}
	
	/**
	 * @return whether the application is launching for the first time.
	 */
	public boolean isFirstLaunch() {
        Log.d(TAG, "isFirstLaunch(); firstLaunch flag: " + firstLaunch);
		return firstLaunch;
	}

	/**
	 * Clears the first launch flag and stores it in the preferences.
	 */
	public void dropFirstLaunchFlag() {
		// The field is cleared before saving so that saveFirstLaunchFlag writes 0. It stays false
		// in memory even if the commit fails.
		firstLaunch = false;

		saveFirstLaunchFlag();
        Log.d(TAG, "dropFirstLaunchFlag() called");
	}

	private void loadFirstLaunchFlag(){
		// An absent key gives 1 and so true. Any stored value other than 1, including 0, gives
		// false.
		final int firstLaunchIntFlag = _theSharedPreferences.getInt(FIRST_LAUNCH_FLAG, DEFAULT_STATE_OF_FIRST_LAUNCH_FLAGE);
		firstLaunch = (firstLaunchIntFlag == 1);
        Log.d(TAG, "loadFirstLaunchFlag(); firstLaunch flag: " + firstLaunch);
	}
	
	private void saveFirstLaunchFlag(){
		_theSharedPreferencesEditor.putInt(FIRST_LAUNCH_FLAG, (firstLaunch ? 1 : 0));
		// The commit result is only logged; callers of dropFirstLaunchFlag are not told whether it
		// failed.
		boolean commitResult = _theSharedPreferencesEditor.commit();
        Log.d(TAG, "saveFirstLaunchFlag(); firstLaunch flag: " + firstLaunch + "; the flag saving to preferences storage is " + (commitResult ? "successfully" : "failed"));
	}

    public PreferenceSet getCurrentPreferenceSet() {
        return currentPreferenceSet;
    }

    public void setCurrentPreferenceSet(PreferenceSet currentPreferenceSet) {
        // The snapshot is taken before the swap, so previousPreferenceSet holds the layout that
        // was active until this call.
        setPreviousPreferenceSet();
        // A scale of 0 is replaced with the resource default because beScaled divides by the
        // scale.
        if (currentPreferenceSet.getScale() == 0) {
            currentPreferenceSet.setScale(CommonApplication.getApplicaitonContext().getResources().getInteger(R.integer.default_scale));
        }
        this.currentPreferenceSet = currentPreferenceSet;
    }

    public PreferenceSet getpreviousPreferenceSet() {
        return previousPreferenceSet;
    }

    public void applySettings(SettingsChangedListener listener) {
        listener.onSettingsChanged();
    }
    
    public static SettingsManager init(Context context) {
        if (theSettingsManager == null) {
            // The application context is stored instead of the caller's context, so the singleton
            // does not keep an activity alive. Later init calls return the existing instance and
            // ignore their context.
            theSettingsManager = new SettingsManager(context.getApplicationContext());
        }
        return theSettingsManager;
    }
    
    public static SettingsManager onRotate(Context context) {
        // Re-runs the full load on the existing instance. It requires a prior init, and it
        // replaces currentPreferenceSet with a freshly loaded set.
        theSettingsManager.loadSettings(context);
    	return theSettingsManager;
    }
    
    /**
     * Init SharedPreferences
     * @return true if the preferences held nothing but the action bar height and have just been written, false otherwise.
     */
    public boolean createSettingsFileIfNotExist() {
        // loadSettings(Context) has already written ACTIONBAR_HEIGHT, so a file that holds only
        // that key is treated as never having been saved.
        boolean isNewSettingsFile;
        Map<String, ?> values = _theSharedPreferences.getAll();
        if (values.isEmpty() || (values.size() == 1 && values.containsKey(ACTIONBAR_HEIGHT))) {
            // Builds the font style and render priority from defaults, because nothing is stored
            // yet, and then writes them out so later loads find them.
            setFontStyle();
            loadWebViewRenderPriority();
            screenDimension.loadSettings(_theSharedPreferences);
            saveSettings();
            isNewSettingsFile = true;
        } else {
            isNewSettingsFile = false;
        }
        return isNewSettingsFile;
    }
	
	public void saveSettings() {
		// Font style, render priority and screen dimension are written together. Step changes to
		// font size or line space are only persisted when this runs.
		saveFontStyle();
		saveWebViewRenderPriority();
		screenDimension.saveSettings(_theSharedPreferencesEditor);
	}
	
	public void loadSettings() {
		// Re-reads only the render priority and the screen dimension. Font name, size and line
		// space stay as they are in currentPreferenceSet.
		loadWebViewRenderPriority();
		screenDimension.loadSettings(_theSharedPreferences);
	}
	
	public ScreenDimension getScreenDimension(){
		return screenDimension;
	}
	
	public List<Font> getFontTypesList() {
		return _fonts;
	}
	

	public void setFontType(String fontType) {
		// An unknown or null name selects the first font in _fonts rather than leaving the current
		// font in place.
		checkFontType(fontType);
	}
	
	public void setFontFileName(String fontFileName ) {
		// Matches on the font's path instead of its name. An unmatched path also falls back to the
		// first font.
		checkFontFileName(fontFileName);
	}
	
	public String getFontName() {
		return currentPreferenceSet.getFontName();
	}
	
	public static String getFontFileName(String fontType) {
		// Returns the path of the first font whose name matches and whose path is non-null. It
		// falls back to "DroidSans.ttf" when none matches.
		for(int i = 0; i < _fonts.size();i++) {
			if(fontType.equals(_fonts.get(i).getName()) && _fonts.get(i).getPath() != null)
				return _fonts.get(i).getPath();
		}

		return "DroidSans.ttf";	
	}
	
	public String getFontFamily(){
		return currentPreferenceSet.getFontFamily();
	}

	public void decreaseFontSize() {
		// Steps down one slot in the device table. From index 2 it moves to 1 and applies that
		// size; at index 0 nothing changes. The new size is not persisted here.
		if (_indexOfCurrentFontSize <= 0)
			return;
		currentPreferenceSet.setFontSize(deviceTypeSettings.getFontSize(--_indexOfCurrentFontSize));
	}

	public void increaseFontSize() {
		// Stops at the last table index, so repeated calls cannot run past getMaxFontIndex.
		if (_indexOfCurrentFontSize >= (getFontSizes().length - 1))
			return;
		currentPreferenceSet.setFontSize(deviceTypeSettings.getFontSize(++_indexOfCurrentFontSize));
	}

	public int getFontSize() {
		return currentPreferenceSet.getFontSize();
	}

	public void setFontSizeByIndex(int index) {
		// Indexes at or past the end are ignored, leaving both the size and the stored index
		// position unchanged.
		if (index >= getFontSizes().length)
			return;
		currentPreferenceSet.setFontSize(deviceTypeSettings.getFontSize(index));
		_indexOfCurrentFontSize = index;
	}
	
	public boolean getOverrideCpStyle() {
		return currentPreferenceSet.getOverrideCpStyle();
	}

	public void setOverrideCpStyle(boolean val) {
		// Updates the live set, which clears its cached string and so changes equals and hashCode,
		// and persists the flag.
		currentPreferenceSet.setOverrideCpStyle(val);
		_theSharedPreferencesEditor.putBoolean(OVERRIDE_CP_STYLE, val);
		_theSharedPreferencesEditor.commit();
	}
	
	public void setEraserSettingsState(ISharedPref.EpubValue.EraserState eraserState) {
		eraserSettingState = eraserState;

        // Persists the enum name, which loadEraserSettingsState later parses with valueOf.
        _theSharedPreferencesEditor.putString(ERASER_SETTINGS_STATE, eraserState.name());
		_theSharedPreferencesEditor.commit();
	}

    public ISharedPref.EpubValue.EraserState getEraserSettingsState() {
        return eraserSettingState;
    }
    
    private void loadEraserSettingsState() {
        // valueOf throws IllegalArgumentException if the stored string is not a constant name, and
        // that aborts loadSettings(Context).
        eraserSettingState = ISharedPref.EpubValue.EraserState.valueOf(
        		_theSharedPreferences.getString(ERASER_SETTINGS_STATE, DEFAULT_ERASER_SETTING_STATE));
    }
    
    /**  News content font */
	public void setNewsContentFontSizeIndex(int contentfontSizeIndex) {
		// Stores the index unchecked. Readers use it directly as an array index, so it must stay
		// within 0..4.
		_theSharedPreferencesEditor.putInt(NEWS_CONTENT_FONT_INDEX, contentfontSizeIndex);
		_theSharedPreferencesEditor.commit();
	}

	public int getNewsContentFontSizeIndex() {
		return _theSharedPreferences.getInt(NEWS_CONTENT_FONT_INDEX, 1);
	}

	public int getNewsContentFontSize() {
		// The default index 1 gives a content size of 16.
		return _newsContentFontSizes[getNewsContentFontSizeIndex()];
	}

	public int getNewsContentFontSizeByIndex(int index) {
		return _newsContentFontSizes[index];
	}

	public int getNewsTitleFontSize() {
		// Uses the content index to pick from the title table, so the default index 1 gives a
		// title size of 24.
		return _newsTitleFontSizes[getNewsContentFontSizeIndex()];
	}

	public void setNewsContentLineSpaceIndex(int contentLineSpaceIndex) {
		_theSharedPreferencesEditor.putInt(NEWS_CONTENT_LINE_SPACE_INDEX, contentLineSpaceIndex);
		_theSharedPreferencesEditor.commit();
	}

	public int getNewsContentLineSpaceIndex() {
		return _theSharedPreferences.getInt(NEWS_CONTENT_LINE_SPACE_INDEX, 3);
	}

	public float getNewsContentLineSpace() {
		// With the defaults (font index 1, line-space index 3) this is 16 * 2.0 = 32.0.
		return getNewsContentFontSize() * _newsContentLineSpaceSizesRates[getNewsContentLineSpaceIndex()];
	}

	public float getNewsContentLineSpaceByIndex(int fontSize, int index) {
		// index must be 0..4. For example, fontSize 20 at index 0 gives 20 * 1.35 = 27.0.
		return fontSize * _newsContentLineSpaceSizesRates[index];
	}

	public float getNewsTitleLineSpace() {
		// With the defaults this is 24 * 1.27 = 30.48, combining the title size with the content
		// line-space index.
		return getNewsTitleFontSize() * _newsTitleLineSpaceSizesRates[getNewsContentLineSpaceIndex()];
	}

	public int getLineSpace() {
		return currentPreferenceSet.getLineSpace();
	}

	public void setLineSpace(int aLineSpace) {
		currentPreferenceSet.setLineSpace(aLineSpace);
	}

	public void setLineSpaceIndex(int index) {
		// The line space is computed from the current font size. For a size of 28 and a rate of
		// 1.5 it becomes 42. Only the index is persisted here; the LINE_SPACE value waits for
		// saveSettings.
		setLineSpace(getLineSpaceValue(getFontSize(), index));
		_theSharedPreferencesEditor.putInt(LINE_SPACE_INDEX, index);
		_theSharedPreferencesEditor.commit();
	}

	public int getLineSpaceIndex() {
		// Absent key falls back to the device holder's default line-space index.
		return _theSharedPreferences.getInt(LINE_SPACE_INDEX, deviceTypeSettings.getDefaultLineSpaceIndex());
	}

    public int getCurrentFontSizeIndex() {
        return _indexOfCurrentFontSize;
    }

    public int getMaxFontIndex() {
        return getFontSizes().length - 1;
    }
    
    public int getScale() {
        return currentPreferenceSet.getScale();
    }

    private void loadSettings(Context context) {
    	// The order matters: the context and device holder come first, because setFontStyle reads
    	// device defaults and preferences, and both must exist before any read.
    	currentContext = context;
        deviceTypeSettings = CommonApplication.isDeviceTablet() ? new TabletDeviceSettingsHolder()
                : new PhoneDeviceSettingsHolder();
        // MODE_PRIVATE keeps the file to this app. The editor is created right after so that every
        // setter shares it.
        _theSharedPreferences = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        _theSharedPreferencesEditor = _theSharedPreferences.edit();
        currentPreferenceSet = new PreferenceSet();
        // A fresh set is created on each load, so any set installed earlier with
        // setCurrentPreferenceSet is dropped here.
        currentPreferenceSet.setScale(context.getResources().getInteger(R.integer.default_scale));
        _indexOfCurrentFontSize = DEFAULT_FONT_INDEX;
        // Writes the current action bar height dimension into preferences on every load.
        this.setActionbarHeight((int)context.getResources().getDimension(R.dimen.reader_control_actionbar_height));
        // Needs currentPreferenceSet and deviceTypeSettings from the lines above.
        setFontStyle();
        screenDimension = new ScreenDimension(context);
        loadFirstLaunchFlag();
        this.loadCurrentThemeIndex();
        this.loadCurrentFontColorIndex();
        this.loadOverrideCpStyle();
        this.loadEraserSettingsState();
        this.loadCurrentHighlightsColorIndex();
        this.loadCurrentMemosColorIndex();
        this.loadCurrentDictionaryName();
        this.loadDrawingPenStyle();
        this.loadDrawingEraser();
        this.loadDrawingEraserUsed();

        this.loadDrawingSettingState();
        this.loadHighlightSettingState();
        this.loadCurrentHighlightsColorIndex();
        // Takes the snapshot last, once every stored value is applied, so previousPreferenceSet
        // matches the freshly loaded state.
        setPreviousPreferenceSet();
	}
    
    public void setPreviousPreferenceSet() {
        // The first call allocates a copy; later calls overwrite that same object field by field
        // instead of replacing it.
        if (previousPreferenceSet == null) {
            previousPreferenceSet = currentPreferenceSet.getCopy();
        } else {
            previousPreferenceSet.copy(currentPreferenceSet);
        }
    }
	
	public int getFontIndexBySize(int fontSize){		
		// Returns 0 when no table entry equals fontSize, so an unknown size looks the same as a
		// real match at index 0.
		for( int i = 0 ;  i < getFontSizes().length ; i++ )
			if(getFontValue(i) == fontSize) return i;
		
		return 0;
	}
	
	public int getLinespaceIndexBySize(int fontSize){
		for( int i = 0 ;  i < getLineSpaceSizes().length ; i++ )
			if( (int) (deviceTypeSettings.getLineSpaceSize(i) * getFontSize() ) == fontSize) return i;
		return 0;
	}

    private void setFontStyle() {
        // Each value falls back to a default when absent: the first font's name, then the device
        // default size.
        currentPreferenceSet.setFont(_theSharedPreferences.getString(FONT_NAME, _fonts.get(0).getName()));
        currentPreferenceSet.setFontSize(_theSharedPreferences.getInt(FONT_SIZE, deviceTypeSettings.getFontSize(deviceTypeSettings.getDefaultFontSizeIndex())));
        // A stored LINE_SPACE wins. Otherwise it is derived from the size just set and the stored
        // or default line-space index, which is why this line must follow the size line.
        currentPreferenceSet.setLineSpace(_theSharedPreferences.getInt(LINE_SPACE, getLineSpaceValue(currentPreferenceSet.getFontSize(),getLineSpaceIndex())));
        // Normalizes the name so that a stored name no longer in _fonts becomes the first font.
        checkFontType(currentPreferenceSet.getFontName());
    }

    private void saveFontStyle() {
    	// Prints font name and size to standard output before each save.
    	printAllValues();
    	_theSharedPreferencesEditor.putString(FONT_NAME, currentPreferenceSet.getFontName());
        _theSharedPreferencesEditor.putInt(FONT_SIZE, currentPreferenceSet.getFontSize());
        _theSharedPreferencesEditor.putInt(LINE_SPACE, currentPreferenceSet.getLineSpace());
		_theSharedPreferencesEditor.commit();
	}
    
    private void saveWebViewRenderPriority() {
    	_theSharedPreferencesEditor.putString(WEB_VIEW_RENDER_PRIORITY,
                getWebViewRenderPriority());
		_theSharedPreferencesEditor.commit();
   	}

	private void loadWebViewRenderPriority() {
		// The current in-memory priority is the fallback, so an absent key leaves the value
		// unchanged.
		final String priority = _theSharedPreferences.getString(WEB_VIEW_RENDER_PRIORITY, getWebViewRenderPriority());
		setWebViewRenderPriority(priority);
	}
    
	private void checkFontType(String fontType) {
		for(int i = 0; i < _fonts.size();i++) {
            // The null check makes a null name fall through to the first-font fallback instead of
            // throwing.
            if ((fontType != null) && (fontType.equals(_fonts.get(i).getName()))) {
				currentPreferenceSet.setFont(_fonts.get(i).getName());
				return;
			}
		}
		currentPreferenceSet.setFont(_fonts.get(0).getName());
	}
	
	private void checkFontFileName(String fontFileName) {
		for(int i = 0; i < _fonts.size(); i++) {
			// Compares the argument against each font's path; the argument itself must not be
			// null.
			String tempFN = _fonts.get(i).getPath();
			if (fontFileName.equals(tempFN))
			{
				currentPreferenceSet.setFont(_fonts.get(i).getName());
				return;
			}
		}
		currentPreferenceSet.setFont(_fonts.get(0).getName());
	}
	
	private void printAllValues(){
		System.out.println(currentPreferenceSet.getFontName());
		System.out.println(currentPreferenceSet.getFontSize() );
	}

    private static final String TAG = "SettingsManager";

    public void updatePreferences(boolean isLandscape) {
        final PreferenceSet preSet = getCurrentPreferenceSet();
        final Resources resources = currentContext.getResources();

        // Applies the layout to the live set in place. The following snapshot then makes
        // previousPreferenceSet equal to the updated current set.
        updatePreferences(preSet, resources, isLandscape);
        setPreviousPreferenceSet();
    }

    public PreferenceSet getPreferencesForOppositeScreenOrientation() {
        // Works on a copy so that the live set keeps its current-orientation values.
        final PreferenceSet preSet = getCurrentPreferenceSet().getCopy();
        final Resources resources = currentContext.getResources();

        final Configuration config = resources.getConfiguration();
        final DisplayMetrics metrics = resources.getDisplayMetrics();
        
        int oldOrientation = config.orientation;
        // The shared Configuration is flipped and pushed into Resources so that the dimension
        // lookups below resolve for the opposite orientation.
        config.orientation = (config.orientation == Configuration.ORIENTATION_LANDSCAPE) ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;

        resources.updateConfiguration(config, metrics);
        
        updatePreferences(preSet, resources, (config.orientation == Configuration.ORIENTATION_LANDSCAPE));
        
        // Restores the original orientation and pushes it again; without this the app's resources
        // would keep resolving the flipped orientation.
        config.orientation = oldOrientation;
        resources.updateConfiguration(config, metrics);

        return preSet;
    }
    private void updatePreferences(PreferenceSet preSet, Resources resources, boolean isLandscape) {
        // Landscape takes its column count from resources; portrait uses ONE_PAGE (1).
        preSet.setColumnCount(isLandscape ? PreferenceSet.LANDSCAPE : PreferenceSet.ONE_PAGE);
        // The stored gap is twice the resource dimension; for a 20 px dimension the gap is 40.
        preSet.setColumnGap((int)(2 * resources.getDimension(R.dimen.reader_control_webview_column_gap)));
        preSet.setViewportHeight((int) resources.getDimension(R.dimen.reader_control_web_view_real_height));
        preSet.setViewportWidth((int) resources.getDimension(R.dimen.reader_control_web_view_real_width));
        preSet.setMarginTop((int) resources.getDimension(R.dimen.reader_control_web_view_margin_top));
        preSet.setMarginBottom((int) resources.getDimension(R.dimen.reader_control_web_view_margin_bottom));

        preSet.setMarginWebViewLeft((int) resources.getDimension(R.dimen.reader_control_webview_left_margin));
        preSet.setMarginWebViewRight((int) resources.getDimension(R.dimen.reader_control_webview_right_left_margin));

        preSet.setLastBookmarkMargin((int) resources.getDimension(R.dimen.reader_control_web_last_bookmark_margin));
    }

    public void setWebViewRenderPriority(String aWebViewRenderPriority) {
        _webViewRenderPriority = aWebViewRenderPriority;
    }

    public String getWebViewRenderPriority() {
        return _webViewRenderPriority;
    }

    public void setForceOrientationApply(boolean forceOrientationApply) {
        this.forceOrientationApply = forceOrientationApply;
    }

    public boolean isForceOrientationApply() {
        return forceOrientationApply;
    }

    public void setForceOrientation(int forceOrientation) {
        this.forceOrientation = forceOrientation;
    }

    public int getForceOrientation() {
        return forceOrientation;
    }

    public void setForcePage(int forcePage) {
        this.forcePage = forcePage;
    }

    public int getForcePage() {
        return forcePage;
    }

    public int getLastBookmarkMargin() {
        return getCurrentPreferenceSet().getLastBookmarkMargin();
    }

    /**
     * Value object for font and layout. Its Base64 serialized form doubles as identity for equals
     * and hashCode, and fromString rebuilds an instance from that form.
     */
    public static class PreferenceSet implements Serializable {
        private static final long serialVersionUID = 1L;
        
    	/**
    	 * Read from application resources when the class is first loaded, so CommonApplication's
    	 * context must exist before any PreferenceSet is touched.
    	 */
    	public static final int LANDSCAPE                     = CommonApplication.getApplicaitonContext().getResources().getInteger(R.integer.landscape_column_counts);
    	public static final int PORTRAIT                      = 1;
        public static final int ONE_PAGE                      = 1;
        public static final int TWO_PAGES                     = 2;
        /**
         * Static fields are not part of Java serialization, so these never affect toString, equals
         * or hashCode.
         */
        public static int columnWidth = 0;
        public static int columnHeight = 0;
        /**
         * Cached result of toString. The clearing setters reset it to null, and getCopy never
         * carries it over.
         */
        private String serializedObject;
        private String _fontName = null;
        private String _fontFamily = null;
        /**
         * -1 marks a size or line space that has not been set, and toString also writes it into
         * the copy when the CP style is not overridden.
         */
        private int _fontSize = -1;
        private int _lineSpace = -1;
        private int columnGap = 0;
        private int marginTop = 0;
        private int marginBottom = 0;
        private int marginWebViewLeft = 0;
        private int marginWebViewRight = 0;
        private int lastBookmarkMargin = 0;
        private int viewportHeight = 0;
        private int viewportWidth = 0;
        private int columntCount = ONE_PAGE;
        /**
         * Defaults to true in a new set. The manager's loadOverrideCpStyle then overwrites it with
         * the stored value, whose default is false.
         */
        private boolean overrideCpStyle = true;
        /**
         * 0 means unset. setCurrentPreferenceSet replaces it before the set goes live, because
         * beScaled divides by it.
         */
        private int scale = 0;

        public int getMarginTop() {
            return marginTop;
        }

        public void setMarginTop(int marginTop) {
            this.marginTop = marginTop;
        }

        public int getMarginBottom() {
            return marginBottom;
        }

        public void setMarginBottom(int marginBottom) {
            this.marginBottom = marginBottom;
        }

        public int getMarginWebViewLeft() {
            return marginWebViewLeft;
        }

        public void setMarginWebViewLeft(int marginWebViewLeft) {
            this.marginWebViewLeft = marginWebViewLeft;
        }

        public int getMarginWebViewRight() {
            return marginWebViewRight;
        }

        public void setMarginWebViewRight(int marginWebViewRight) {
            this.marginWebViewRight = marginWebViewRight;
        }

        public int getColumnGap() {
            return columnGap;
        }

        public void setColumnGap(int column_gap) {
            this.columnGap = column_gap;
        }

        @Override
        public int hashCode() {
            // Hashes the serialized string, so it stays consistent with equals.
            return this.toString().hashCode();
        }

        @Override
        public boolean equals(Object otherPreferenceSet) {
            // Two sets are equal when their filtered serialized forms match. With overrideCpStyle
            // off, sets that differ only in font or line space therefore compare equal.
            return otherPreferenceSet != null && this.toString().equals(otherPreferenceSet.toString());
        }

        public int getColumnCount() {
            return columntCount;
        }

        public boolean isTwoPagesPerScreen() {
            // True only for a column count of exactly 2. The landscape count comes from resources
            // and may differ.
            return columntCount == TWO_PAGES;
        }

        public void setColumnCount(int orientation) {
            // The parameter is a column count such as ONE_PAGE or LANDSCAPE, despite its name.
            this.columntCount = orientation;
            clearCache();
        }

        public int getViewportHeight() {
            return viewportHeight;
        }

        public void setViewportHeight(int viewportHeight) {
            this.viewportHeight = viewportHeight;
            clearCache();
        }

        public int getViewportWidth() {
            return viewportWidth;
        }

        public void setViewportWidth(int viewportWidth) {
            this.viewportWidth = viewportWidth;
            clearCache();
        }

        public int getColumnWidth() {
            // Integer division: viewport width 1200 with 2 columns and a gap of 40 gives 600 - 40
            // = 560.
            return (getViewportWidth() / getColumnCount()) - getColumnGap();
        }

        public int getColumnHeight() {
            // Viewport height 1000 with margins 30 and 50 gives a column height of 920.
            return getViewportHeight() - getMarginBottom() - getMarginTop();
        }

        public void setFont(String _fontName) {
            // An unknown name matches nothing, so the previous name and family stay in place, or
            // stay null in a fresh set. The cache is cleared either way.
            for (int i = 0; i < _fonts.size(); i++) {
                if (_fonts.get(i).getName().equals(_fontName)) {
                    this._fontName   = _fonts.get(i).getName();
                    this._fontFamily = _fonts.get(i).getFamily();
                    break;
                }
            }
            clearCache();
        }

        public String getFontName() {
            return _fontName;
        }

        public String getFontFamily() {
            return _fontFamily;
        }

        public void setFontSize(int _fontSize) {
            this._fontSize = _fontSize;
            clearCache();
        }

        public int getFontSize() {
            return _fontSize;
        }

        public void setLineSpace(int _lineSpace) {
            this._lineSpace = _lineSpace;
            clearCache();
        }

        public int getLineSpace() {
            return _lineSpace;
        }

        public void setOverrideCpStyle(boolean val) {
            this.overrideCpStyle = val;
            clearCache();
        }

        public boolean getOverrideCpStyle() {
            return this.overrideCpStyle;
        }

        public int getScale() {
            return scale;
        }

        public void setScale(int scale) {
            this.scale = scale;
        }

        /**
         * Only setters that call this invalidate the cached string. After toString has run,
         * changes made through setColumnGap, the margin setters, setScale or
         * setLastBookmarkMargin leave toString, equals and hashCode unchanged until a clearing
         * setter runs.
         */
        private void clearCache() {
            serializedObject = null;
        }

        @Override
        public String toString() {
            // Serialization runs only when the cache is empty; later calls reuse the string until
            // a clearing setter runs.
            if (serializedObject == null) {
                // create copy for filtering without affecting the original instance
                PreferenceSet copy = getCopy();

                // drop style values when the CP style is not overridden
                if (!copy.getOverrideCpStyle()) {
                    copy._lineSpace = -1;
                    copy._fontFamily = "";
                    copy._fontName = "";
                }

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutputStream oos = null;

                try {
                    oos = new ObjectOutputStream(baos);

                    oos.writeObject(copy);
                    // URL_SAFE Base64 makes the result usable as a text key. The copy has no
                    // cached string, so the cache never nests inside itself.
                    serializedObject  = Base64.encodeToString(baos.toByteArray(), Base64.URL_SAFE);
                } catch (IOException ex) {
                    Log.d(PreferenceSet.class.getSimpleName(), ex.getMessage());
                } finally {
                    if (oos != null) {
                        try {
                            oos.close();
                        } catch (IOException ex) {
                            Log.d(PreferenceSet.class.getSimpleName(), ex.getMessage());
                        }
                    }
                    try {
                        baos.close();
                    } catch (IOException ex) {
                        Log.d(PreferenceSet.class.getSimpleName(), ex.getMessage());
                    }
                }
            }
            // On an IO failure the cache stays null and "" is returned, so the next call tries
            // again.
            return serializedObject != null ? serializedObject : "";
        }
        
        public String showPrefSet () {
        	// Logs the CSS-related layout values when verbose logging is on, then returns a
        	// compact "key=value; " summary such as "colG=40; ".
        	if (Log.V_ENABLED) Log.v("rock", 
        			"-webkit-column-count: desided not here\n\n" +
        			"      -webkit-column-width: (getViewportWidth()/getColumnCount() - getColumnGap())" + 
        			getColumnWidth() + "\n" + 
        			"      -webkit-column-gap:   " + getColumnGap() + "\n" +
        			"      -webkit-column-rule:     " + getColumnGap() + "\n" + 
        			"      css width: (getViewportWidth() - getColumnGap())" + 
        			"                " + (getViewportWidth() - getColumnGap()) + "\n" + "      css height " +
        			"(getViewportHeight() - getMarginBottom() - getMarginTop())" + 
        			":                 " + getColumnHeight() + "\n" +
        			"      margin-top:           " + getMarginTop() + "\n" +
    				"    margin-left:          " + getColumnGap() / 2 + "\n" + 
                    " " +
        			"    margin-right:         " + getColumnGap() / 2 + "\n" +
        			"     margin-bottom:        " + getMarginBottom() + "\n" + 
        			"     getViewportHeight() = " + getViewportHeight() + "\n" + 
        			"     getViewportWidth() = " + getViewportWidth() + "\n" +
                    "     getResolution() = " + getScale()
        			); 
        			String info = "";
        			
        			info += "colW="  + columnWidth  + "; ";
        			info += "colH="  + columnHeight + "; ";
        			info += "colG="  + columnGap    + "; ";
        			info += "colC="  + columntCount + "; ";
        			info += "fntN="  + _fontName  + "; ";
        			info += "fntF="  + _fontFamily  + "; ";
        			info += "fntS="  + _fontSize    + "; ";
        			info += "lnSp="  + _lineSpace   + "; ";
        			info += "mT="    + marginTop    + "; ";
        			info += "mB="    + marginBottom + "; ";
        			info += "vpH="   + viewportHeight + "; ";
        			info += "vpW="   + viewportWidth  + "; ";
        			info += "wvl="   + marginWebViewLeft  + "; ";
        			info += "wvr="   + marginWebViewRight + "; ";
        			info += "lbm="   + lastBookmarkMargin + "; ";
        			info += "ovCP="  + overrideCpStyle    + "; ";
                    info += "rev="   + scale    + "; ";
        			
        			
        			return info;
        }

        public static PreferenceSet fromString(String data) {
            PreferenceSet output = null;
            // Reverses toString: it decodes URL_SAFE Base64 and then reads a Java-serialized
            // PreferenceSet.
            ByteArrayInputStream bais = new ByteArrayInputStream(Base64.decode(data, Base64.URL_SAFE));
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(bais);
                output = (PreferenceSet) ois.readObject();
            } catch (IOException ex) {
                Log.d(PreferenceSet.class.getSimpleName(), ex.getMessage());
            } catch (ClassNotFoundException ex) {
                Log.d(PreferenceSet.class.getSimpleName(), ex.getMessage());
            } finally {
                if (ois != null) {
                    try {
                        ois.close();
                    } catch (IOException ex) {
                        Log.d(PreferenceSet.class.getSimpleName(), ex.getMessage());
                    }
                }
                try {
                    bais.close();
                } catch (IOException ex) {
                    Log.d(PreferenceSet.class.getSimpleName(), ex.getMessage());
                }
            }
            // sanity check!
            if (output != null && !output.overrideCpStyle) {
                output._lineSpace = -1;
                output._fontFamily = "";
                output._fontName = "";
            }

            // Null when reading fails with an IO or class error. The same CP-style filtering as
            // toString has already been applied, so both forms agree.
            return output;
        }
        
        public void copy(PreferenceSet obj) {
            // The setters run in order and clear the cache as they go. serializedObject is not
            // copied, so the target rebuilds its own string.
            this.setFontSize(obj.getFontSize());
            
            // A source with no font name gets the first default font instead of keeping the
            // target's previous font.
            if (obj.getFontName() == null) {
                this.setFont(_fonts.get(0).getName());
            } else {
                this.setFont(obj.getFontName());
            }
            
            this.setLineSpace(obj.getLineSpace());
            this.setOverrideCpStyle(obj.getOverrideCpStyle());
            this.setColumnCount(obj.getColumnCount());
            this.setColumnGap(obj.getColumnGap());
            this.setMarginTop(obj.getMarginTop());
            this.setMarginBottom(obj.getMarginBottom());
            this.setMarginWebViewLeft(obj.getMarginWebViewLeft());
            this.setMarginWebViewRight(obj.getMarginWebViewRight());
            this.setViewportHeight(obj.getViewportHeight());
            this.setViewportWidth(obj.getViewportWidth());
            this.setLastBookmarkMargin(obj.getLastBookmarkMargin());
            this.setScale(obj.getScale());
        }
        
        public PreferenceSet getCopy() {
            // A fresh set copied field by field, so later changes to either object do not affect
            // the other.
            PreferenceSet retVal = new PreferenceSet();
            retVal.copy(this);
            return retVal;
        }

        public int getLastBookmarkMargin() {
            return lastBookmarkMargin;
        }

        public void setLastBookmarkMargin(int dimension) {
            this.lastBookmarkMargin = dimension;
        }

        /**
         * Scales a size by the scale of this preferenceSet object.
         * @param originalSize
         * @return the original size multiplied by 100 and divided by the scale
         */
        public int beScaled(int originalSize) {
            // Integer arithmetic: 50 at scale 200 gives 50 * 100 / 200 = 25. A scale of 0 throws
            // ArithmeticException.
            return originalSize * 100 / getScale();
        }
    }

    public static int[] getFontSizes() {
        // Static but backed by the instance's device holder, so init must have run before either
        // table is read.
        return deviceTypeSettings.getFontSizes();
    }

    public static float[] getLineSpaceSizes() {
        return deviceTypeSettings.getLineSpaceSizes();
    }
    
    public static float getLineSpaceNewsIReaderTitle(int fontIndex) {
    	// Title rates by font index: 0 gives 1.09, 2 gives 1.18, 3 gives 1.27, 4 gives 1.4, and 1
    	// or any other index keeps 1.13, matching _newsTitleLineSpaceSizesRates.
    	float retVal = 1.13f;
    	switch(fontIndex) {
    		case 0:
    			retVal = 1.09f;
    			break;
    		case 2:
    			retVal = 1.18f;
    			break;
    		case 3:
    			retVal = 1.27f;
    			break;
    		case 4:
    			// Case 4 sets its rate and then falls into the shared break below, so it still
    			// returns 1.4.
    			retVal = 1.4f;
    		case 1:
    		default:
    			break;
    	}

        return retVal;
    }
    
    public static float getLineSpaceNewsIReaderBody(int fontIndex) {
    	// Body rates: 0 gives 1.35, 2 gives 1.75, 3 gives 2.0, 4 gives 2.25, and 1 or any other
    	// index keeps 1.5, matching _newsContentLineSpaceSizesRates.
    	float retVal = 1.5f;
    	switch(fontIndex) {
			case 0:
				retVal = 1.35f;
				break;
			case 2:
				retVal = 1.75f;
				break;
			case 3:
				retVal = 2.0f;
				break;
			case 4:
				retVal = 2.25f;
			case 1:
			default:
				break;
    	}
    	
    	return retVal;
    }

    public static float getLineSpaceNewsArticleBody(int fontIndex) {
    	// Same table and fall-through as getLineSpaceNewsIReaderBody.
    	float retVal = 1.5f;
    	switch(fontIndex) {
			case 0:
				retVal = 1.35f;
				break;
			case 2:
				retVal = 1.75f;
				break;
			case 3:
				retVal = 2.0f;
				break;
			case 4:
				retVal = 2.25f;
			case 1:
			default:
				break;
    	}
    	
    	return retVal;
    }
    
    public int getActionbarHeight(){
    	// The default of 56 is reached only if the key is missing, since each
    	// loadSettings(Context) writes the resource height.
    	return _theSharedPreferences.getInt(ACTIONBAR_HEIGHT, DEFAULT_ACTIONBAR_HEIGHT);
    }
    
    public void setActionbarHeight(int height){
		_theSharedPreferencesEditor.putInt(ACTIONBAR_HEIGHT, height);
		_theSharedPreferencesEditor.commit();
    }
    
    public int getFontSizeIndex(){
    	// Absent key falls back to the device holder's default size index.
    	return _theSharedPreferences.getInt(FONT_SIZE_INDEX, deviceTypeSettings.getDefaultFontSizeIndex());
    }
    
    public int getNewsFontSize(){
    	return 0;
    }  
    
    public int getNewsLineSpaceIndex(){
    	return 0;
    }    
    
    public void setFontSizeIndex(int index){
    	// Applies the size through setFontSizeByIndex before the index is persisted.
    	setFontSizeByIndex(index);
    	_theSharedPreferencesEditor.putInt(FONT_SIZE_INDEX, index);
		_theSharedPreferencesEditor.commit();
    }

    public String getFacebookAccessToken(){
    	// Returns "None" when no token is stored, not null or an empty string; the Twitter token
    	// getters below do the same.
    	return _theSharedPreferences.getString(FACEBOOK_ACCESS_TOKEN, DEFAULT_TOKEN_CODE);
    }
    
    public boolean setFacebookAccessToken(String token){
    	_theSharedPreferencesEditor.putString(FACEBOOK_ACCESS_TOKEN, token);
		return _theSharedPreferencesEditor.commit();
    }
    
    public String getTwitterAccessToken(){
    	return _theSharedPreferences.getString(TWITTER_ACCESS_TOKEN, DEFAULT_TOKEN_CODE);
    }
    
    public boolean setTwitterAccessToken(String token){
    	_theSharedPreferencesEditor.putString(TWITTER_ACCESS_TOKEN, token);
		return _theSharedPreferencesEditor.commit();
    }	

    public String getTwitterAccessTokenSecret(){
    	return _theSharedPreferences.getString(TWITTER_ACCESS_TOKEN_SECRET, DEFAULT_TOKEN_CODE);
    }
    
    public boolean setTwitterAccessTokenSecret(String token){
    	_theSharedPreferencesEditor.putString(TWITTER_ACCESS_TOKEN_SECRET, token);
		return _theSharedPreferencesEditor.commit();
    }
    

    public int getScreenOffTime(){
    	// Reads the SCREEN_OFF_TIME key, which is separate from READERSHUB_SCREEN_OFF_TIME, and
    	// falls back to 600000 ms.
    	return _theSharedPreferences.getInt(SCREEN_OFF_TIME, DEFAULT_SCREEN_OFF_TIME);
    }
 
    private static class FontHolder {
    	/**
    	 * The typeface starts null and is filled on first request from mFontPath.
    	 */
    	public Typeface mTypeFace;
    	public String mFontPath;
    	
    	public FontHolder(Typeface aFace, Integer aFontId, String aFontPath) {
    		super();
    		mTypeFace = aFace;
    		mFontPath = aFontPath;  
    	}		    	
    }
    
	/**
	 * A static table shared across the process. Position matters, because getTypeface, getFontPath
	 * and getFontTypeIndexFromPath all work by index.
	 */
	public static FontHolder[] mFontHolder = { 
		new FontHolder(null, R.string.st_name_font_type_1, "/system/fonts/Helvetica.ttf"),         //  0
		new FontHolder(null, R.string.st_name_font_type_2, "/system/fonts/DroidSansMono_EBook.ttf"),//  1
		new FontHolder(null, R.string.st_name_font_type_3, "/system/fonts/Times.ttf"),              //  2
		new FontHolder(null, R.string.st_name_font_type_4, "/system/fonts/NanumMyungjo.ttf"),       //  3
		new FontHolder(null, R.string.st_name_font_type_5, "/system/fonts/Applemint.ttf"),          //  4
		new FontHolder(null, R.string.st_name_font_type_6, "/system/fonts/Rosemary.ttf")            //  5
	};
    
    public static final int TOTAL_FONT_COUNT = mFontHolder.length;

    public static Typeface getTypeface(int index) {		    		
		Typeface retFace = Typeface.DEFAULT;	
		// An index outside the table returns Typeface.DEFAULT without touching the table.
		if(index >= 0 && TOTAL_FONT_COUNT > index) {
			// Loads lazily, so a font file is read only the first time its index is requested.
			if(null == mFontHolder[index].mTypeFace) {
				ensureTypeface(index);				
			}

			retFace = mFontHolder[index].mTypeFace;
		}
		return retFace;
    }    
    
    private static void ensureTypeface(int aIndex) {
    	FontHolder[] holder = mFontHolder;
		try {
            // If creating the typeface throws, DEFAULT is cached in its place, so a missing file
            // is not retried on later calls.
            holder[aIndex].mTypeFace = Typeface.createFromFile(holder[aIndex].mFontPath);
        } catch(Exception e) {
        	holder[aIndex].mTypeFace = Typeface.DEFAULT;
        }
    }
    
    public static String getFontPath(int index) {
    	// An index outside the table gives an empty string.
    	if(index >= 0 && TOTAL_FONT_COUNT > index) {
    		return mFontHolder[index].mFontPath;
    	}
    	
    	return "";
    }
    
    public static int getFontCount() {
    	return TOTAL_FONT_COUNT;
    }

    public static int getFontTypeIndexFromPath(String fontPath) {
    	// A null or empty path returns -1 without searching; an unmatched path also gives -1.
    	if (true == TextUtils.isEmpty(fontPath)) {
    		return -1;
    	}

    	final FontHolder[] fontHolder = mFontHolder;
        final int count = getFontCount();
        int index = -1;

        for(int i = 0; i < count; i++) {
            if (true == fontPath.equals(fontHolder[i].mFontPath)) {
                index = i;
                break;
            }
        }

        return index;
    }
    
    public static String getDefaultFontPathNews() {
    	// Uses NEWS_DEFAULT_FONT_INDEX (2) as a position in mFontHolder, not in the news size
    	// tables.
    	return getFontPath(NEWS_DEFAULT_FONT_INDEX);
    }
    
    public static Typeface getDefaultTypefaceNews() {
    	return getTypeface(NEWS_DEFAULT_FONT_INDEX);
    }

    public static boolean isPortrait() {
        // Uses the context stored by loadSettings(Context), so it fails before init.
        return OrientationManager.isPortrait(currentContext);
    }
    
    public int getDrawingSettingState(){
    	return drawingSettingState.value;
    }

    public void loadDrawingSettingState(){
    	// Only a stored 2 changes the state. Any other stored value leaves the current state,
    	// ON_CLICK on a fresh instance.
    	if (_theSharedPreferences.getInt(DRAWING_SETTING_STATE, drawingSettingState.value) == 2) {
    		drawingSettingState = DrawingSettingState.DRAWING_SETTING;
    	}
    }

    public void setDrawingSettingState(){
    	// Always sets DRAWING_SETTING; none of the methods shown sets the state back to ON_CLICK.
    	drawingSettingState = DrawingSettingState.DRAWING_SETTING;
		_theSharedPreferencesEditor.putInt(DRAWING_SETTING_STATE, drawingSettingState.value );
		_theSharedPreferencesEditor.commit();
    }
    
    public SpenSettingPenInfo getDrawingConfig(){
    	return drawingConfig;
    }
    
    public void setDrawingConfig(SpenSettingPenInfo config){
    	drawingConfig = config;
    }
    
    public int getHighlightSettingState(){
    	return highlightSettingState.value;
    }

    public void loadHighlightSettingState(){
    	// Works like loadDrawingSettingState: only a stored 2 switches to HIGHLIGHT_SETTING.
    	if (_theSharedPreferences.getInt(HIGHLIGHT_SETTING_STATE, highlightSettingState.value) == 2) {
    		highlightSettingState = HighlightSettingState.HIGHLIGHT_SETTING;
    	}
    }

    public void setHighlightSettingState(){
    	highlightSettingState = HighlightSettingState.HIGHLIGHT_SETTING;
		_theSharedPreferencesEditor.putInt(HIGHLIGHT_SETTING_STATE, highlightSettingState.value );
		_theSharedPreferencesEditor.commit();
    }
    
    public boolean isDrawingEraserUsed(){
    	return drawingEraserUsed;
    }
    
    public boolean isDrawingEraser(){
    	return drawingEraser;
    }
    
    public int getPenStyle(){
    	// Normalizes on read, so an out-of-range stored style reports as 0.
    	return getNormalizedPenStyle(drawingPenStyle);
    }

    private int getNormalizedPenStyle(int penStyle) {
        // Values below 0 or at or past the end of penStyles, such as -1 or 5, become 0.
        return (penStyle < 0 || penStyle >= penStyles.length) ? 0 : penStyle;
    }
    
    public boolean setCheckedSampledownload(boolean valueflag) {        
    	_theSharedPreferencesEditor.putBoolean(DISPLAY_SAMPLEDOWNLOAD_CHECK, valueflag);
        return _theSharedPreferencesEditor.commit();
    }
    
    public boolean getCheckedSampledownload() {
    	return _theSharedPreferences.getBoolean(DISPLAY_SAMPLEDOWNLOAD_CHECK, DEFAULT_DISPLAY_SAMPLEDOWNLOAD_CHECK_VALUE);
    }
        
    public boolean getIntegratedShelfCheckBoxStatus() {        
    	return _theSharedPreferences.getBoolean(INTEGRATED_SHELF_CHECKBOX, DEFAULT_CHECKBOX_STATUS);
    }
    
    public void setDrawingEraserUsed(boolean hasUsed){
    	drawingEraserUsed = hasUsed;
		_theSharedPreferencesEditor.putBoolean(DRAWING_ERASER_USED, drawingEraserUsed);
		_theSharedPreferencesEditor.commit();
    }
    
    public void setDrawingEraser(boolean isDrawing){
    	drawingEraser = isDrawing;
		_theSharedPreferencesEditor.putBoolean(ERASER_STYLE, drawingEraser);
		_theSharedPreferencesEditor.commit();
    }
    
    public void savePenStyle(int penStyle){
    	drawingPenStyle = penStyle;
		_theSharedPreferencesEditor.putInt(DRAWING_PEN_STYLE, drawingPenStyle);
		_theSharedPreferencesEditor.commit();
    }

    public void savePenColor(int penColor, int penStyle){
    	drawingPenColor = penColor;
		// Stores the colour per style, so savePenColor(c, 2) writes "DrawingPenColor2" and leaves
		// the colours of other styles untouched.
		_theSharedPreferencesEditor.putInt(DRAWING_PEN_COLOR + penStyle, drawingPenColor);
		_theSharedPreferencesEditor.commit();
    }
    
    public boolean getCustomShelfCheckBoxStatus() {        
    	return _theSharedPreferences.getBoolean(CUSTOM_SHELF_CHECKBOX, DEFAULT_CHECKBOX_STATUS);
    }

	public int loadDrawingPenColor(int penStyle) {
		// Each style falls back to opaque black independently of the field's current value.
		drawingPenColor = _theSharedPreferences.getInt(DRAWING_PEN_COLOR + penStyle, Color.argb(255, 0, 0, 0));
		return drawingPenColor;
	}
    
	public int loadDrawingPenTransparency(int penStyle) {
		// penStyle is not part of the key, so every style reads the same alpha, defaulting to the
		// current field value.
		drawingPenAlpha = _theSharedPreferences.getInt(DRAWING_PEN_ALPHA, drawingPenAlpha );
		return drawingPenAlpha;
	}
    
	public float loadDrawingPenThickness(int penStyle) {
		// The fallback is the current field, so a style with no saved thickness inherits the last
		// thickness loaded or saved for any style.
		drawingPenThickness = _theSharedPreferences.getFloat(DRAWING_PEN_THICKNESS + penStyle, drawingPenThickness);
		return drawingPenThickness;
	}
	

    public float loadEraserThickness(){
    	// The eraser thickness and cutter type fall back to their current field values, 24 and 1
    	// until changed.
    	eraserThickness = _theSharedPreferences.getFloat(ERASER_THICKNESS, eraserThickness);
    	return eraserThickness;
    }
    
    public void saveEraserThickness(float penThickness){
    	eraserThickness = penThickness;
		_theSharedPreferencesEditor.putFloat(ERASER_THICKNESS, eraserThickness);
		_theSharedPreferencesEditor.commit();
    }

    public int loadEraserCutterType(){
    	eraserCutterType = _theSharedPreferences.getInt(ERASER_CUTTER_TYPE, eraserCutterType);
    	return eraserCutterType;
    }
    
    public void saveEraserCutterType(int cutterType){
    	eraserCutterType = cutterType;
		_theSharedPreferencesEditor.putInt(ERASER_CUTTER_TYPE, eraserCutterType);
		_theSharedPreferencesEditor.commit();
    }    
    
    public int loadDrawingPenStyle(){
    	// The raw stored value is kept in the field, and only the returned value is normalized;
    	// getPenStyle normalizes again on read.
    	drawingPenStyle = _theSharedPreferences.getInt(DRAWING_PEN_STYLE, drawingPenStyle);
    	return getNormalizedPenStyle(drawingPenStyle);
    }
    
    public boolean loadDrawingEraser(){
    	drawingEraser = _theSharedPreferences.getBoolean(ERASER_STYLE, drawingEraser);
    	return drawingEraser;
    }
    
    public boolean loadDrawingEraserUsed(){
    	drawingEraserUsed = _theSharedPreferences.getBoolean(DRAWING_ERASER_USED, drawingEraserUsed);
    	return drawingEraserUsed;
    }
    
    public boolean getIntegratedShelfPopupGuideStatus() {        
    	return _theSharedPreferences.getBoolean(INTEGRATED_SHELF_GUIDE, DEFAULT_CHECKBOX_STATUS);
    }

    public boolean getCustomShelfPopupGuideStatus() {        
    	return _theSharedPreferences.getBoolean(CUSTOM_SHELF_GUIDE, DEFAULT_CHECKBOX_STATUS);
    }

    public void savePenThickness(float penThickness, int penStyle){
    	drawingPenThickness = penThickness;
		_theSharedPreferencesEditor.putFloat(DRAWING_PEN_THICKNESS + penStyle, drawingPenThickness);
		_theSharedPreferencesEditor.commit();
    }
    
    public boolean setIntegratedShelfCheckBoxStatus(boolean bDoNotDisplay) {        
    	_theSharedPreferencesEditor.putBoolean(INTEGRATED_SHELF_CHECKBOX, bDoNotDisplay);
        return _theSharedPreferencesEditor.commit();
    }
    
    public boolean setCustomShelfCheckBoxStatus(boolean bDoNotDisplay) {        
    	_theSharedPreferencesEditor.putBoolean(CUSTOM_SHELF_CHECKBOX, bDoNotDisplay);
        return _theSharedPreferencesEditor.commit();
    }

    public boolean setIntegratedShelfPopupGuideStatus(boolean bDoNotDisplay) {        
    	_theSharedPreferencesEditor.putBoolean(INTEGRATED_SHELF_GUIDE, bDoNotDisplay);
        return _theSharedPreferencesEditor.commit();
    }
    
    public boolean setCustomShelfPopupGuideStatus(boolean bDoNotDisplay) {        
    	_theSharedPreferencesEditor.putBoolean(CUSTOM_SHELF_GUIDE, bDoNotDisplay);
        return _theSharedPreferencesEditor.commit();
    }

    public void setPenTransparency(int penAlpha, int penStyle){
    	drawingPenAlpha = penAlpha;
		// Writes the single shared alpha key, so changing transparency for one style changes it
		// for all.
		_theSharedPreferencesEditor.putInt(DRAWING_PEN_ALPHA, drawingPenAlpha);
		_theSharedPreferencesEditor.commit();
    }
    
	public int getLastApplicationVersion() {
        // Returns 0 when no version has been recorded; "app_version" is a key in the same shared
        // file.
        return _theSharedPreferences.getInt("app_version", 0);
	}

    public void setCurrentApplicationVersion(int version) {
        _theSharedPreferencesEditor.putInt("app_version", version);
        _theSharedPreferencesEditor.commit();
    }  

	/*
	 * Get appropriate screen off time Entries/values in common way 
	 */
	public String[] getScreenTimeoutEntries(final Context mContext) {
		// Reads the timeout labels from the system settings package's resources. It uses a
		// built-in list of seven labels when they cannot be read.
		Context aContext = null;
		String[] aRetEntries = null;
		try {
			// createPackageContext throws NameNotFoundException if the package is absent, which
			// leaves aContext null.
			aContext = mContext.createPackageContext("com.android.settings", Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
			if(Log.V_ENABLED) Log.v("hsw_debug", " dir = " + aContext.getCacheDir());
		} catch (PackageManager.NameNotFoundException e) {
			if(Log.V_ENABLED) Log.v("hsw_debug", e.getMessage());
		}
		
		try {			
			// With a null aContext this throws NullPointerException, and the catch below turns any
			// failure into the fallback list.
			Resources res = aContext.getResources();
			// getIdentifier returns 0 when the array is missing, and getStringArray(0) then throws
			// Resources.NotFoundException, which the catch below absorbs.
			int id = res.getIdentifier("screen_timeout_entries", "array", "com.android.settings");
			aRetEntries = res.getStringArray(id);
			
			for(String i : aRetEntries) {
				if(Log.V_ENABLED) Log.v("hsw_debug", " i = " + i);
			}
		} catch (Exception e) {
			if(Log.V_ENABLED) Log.v("hsw_debug", e.getMessage());
		}
		
		if(null == aRetEntries) {
			// The fallback labels are built from localized unit suffixes, such as "15" plus the
			// seconds label. They must stay aligned with the seven fallback values in
			// getScreenTimeoutValues.
			String aSec = mContext.getResources().getString(R.string.st_name_screen_timeout_sec);
			String aMin = mContext.getResources().getString(R.string.st_name_minute);
			aRetEntries = new String[]
	                {
					  "15" + aSec                
	                , "30" + aSec 
	                , "1" + aMin 
	                , "2" + aMin 
	                , "5" + aMin 
	                , "10" + aMin
	                , "30" + aMin
	                };
		}
		
		return aRetEntries;
	}	
	

	/*
	 * Get appropriate screen off time Entries/values in common way 
	 */
	public int[] getScreenTimeoutValues(final Context mContext) {
		// Reads the timeout values from the system settings package, parsed as milliseconds. It
		// falls back independently of getScreenTimeoutEntries, so the two lists only line up when
		// both succeed or both fall back.
		Context aContext = null;
		String[] aRetValues = null;
		
		try {
			aContext = mContext.createPackageContext("com.android.settings", Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
			if(Log.V_ENABLED) Log.v("hsw_debug", " dir = " + aContext.getCacheDir());
		} catch (PackageManager.NameNotFoundException e) {
			if(Log.V_ENABLED) Log.v("hsw_debug", e.getMessage());
		}		
		try {	
			Resources r = aContext.getResources();
			int id = r.getIdentifier("screen_timeout_values", "array", "com.android.settings");
			aRetValues = r.getStringArray(id);
			
			for(String i : aRetValues) {
				if(Log.V_ENABLED) Log.v("hsw_debug", " i = " + i);
			}
			
		} catch (Exception e) {
			if(Log.V_ENABLED) Log.v("hsw_debug", e.getMessage());
		}
		int[] aRetVal = null;
		if(null == aRetValues) {
			// The fallback durations are in milliseconds, for example 5 * 60 * 1000 = 300000 for
			// five minutes, in the same order as the fallback labels.
			aRetVal = new int[] { 
					15 * 1000                
	                , 30 * 1000 
	                , 1 * 60 * 1000 
	                , 2 * 60 * 1000 
	                , 5 * 60 * 1000 
	                , 10 * 60 * 1000  
	                , 30 * 60 * 1000  
			};
		} else {
			int aCount = aRetValues.length;
			aRetVal = new int[aCount]; 
			for(int i = 0; i < aCount; i++) {
				// Each string from the system array is parsed as a decimal int.
				aRetVal[i] = Integer.parseInt(aRetValues[i]);
			}
		}
		
		return aRetVal;
	}

	/*
	 * Get appropriate effects Entries in common way 
	 */
	public String[] getEffectsValues(final Context mContext) {
        // Positions 0 and 1 line up with the ints that TurnEffect uses for PTE and SIMPLE; SLIDER
        // has no label here.
        return new String[]
        		{ mContext.getString(R.string.st_name_pte_effect)
                , mContext.getString(R.string.st_name_simple_effect)
                };
	}
}
