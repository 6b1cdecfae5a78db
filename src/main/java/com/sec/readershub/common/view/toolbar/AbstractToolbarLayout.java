/*
 * Base LinearLayout for reader toolbars that wires its child buttons to one click handler and
 * keeps a lock flag that subclasses check before they handle a tap. It also manages screen
 * rotation through an OrientationManager. Each constructor casts the context to Activity, creates
 * the manager and attaches the instance to MessageBus. Its annotated callbacks forward theme, font
 * color and go-to-page events to the optional screen setting and search views, and release()
 * detaches the instance and drops the manager. TTS start and end toggle the rotation lock only
 * when the user has not toggled it; two per-instance flags and a static onStart shared by every
 * toolbar track this.
 */
package com.sec.readershub.common.view.toolbar;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.samsung.common.messagebus.MessageBusCallback;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.ReadersHubMessages;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractToolbarLayout extends LinearLayout implements IToolbar, View.OnClickListener, ReadersHubMessages {
	public static final int SCRAP = 808010;

	private static final String TAG = AbstractToolbarLayout.class
			.getSimpleName();
	// toolbar
	// ID
	public static final int MENU_BRIGHTNESS = 101;
	public static final int MENU_FONT = 102;
	public static final int MENU_PLANNER = 103;
	public static final int MENU_TTS = 104;
	public static final int MENU_INFO = 105;
	public static final int MENU_SEARCH = 106;
	public static final int MENU_BOOKMARK = 107;
	public static final int MENU_LIST = 108;
	public static final int MENU_AUDIO_OR_TTS = 109;
	public static final int MENU_THUMBNAIL = 110;
	public static final int MENU_ERASER = 111;
	public static final int MENU_HIGHLIGHT = 112;

	public static final int MENU_SETTINGS = 113;

	public static final int MENU_PDF_BACK = 201;
	public static final int MENU_PDF_LIST = 202;
	public static final int MENU_PDF_PREPARE = 207;
	public static final int MENU_PDF_THUMBNAIL = 208;

	public static final int MENU_NEWS = 401;
	public static final int MENU_NEWS_FONT = 402;
	public static final int MENU_MYNOTE = 403;

	public static final int MENU_AUDIO_BOOK = 501;
	public static final int MENU_AUTO_PAGE_TURN = 301;


	/**
	 * Static, so one map is shared by every toolbar in the process; it is keyed by Long and
	 * emptied by clearToolbarStaticMap when the bus message arrives.
	 */
	public static Map<Long, View> toolbarRotationLockIconsContainer = new HashMap<Long, View>();
	
	/**
	 * Stays 0 when the one-argument constructor is used.
	 */
	private long bookId = 0;

	/**
	 * Either view may be null, and the event handlers below skip a null view; FixedToolbarLayout
	 * passes no screen setting view.
	 */
	ISearchView searchView;
	IScreenSettingView screenSettingView;


	// When set this value as true, Toolbar lock.
	// When Parts of the screen tapped, you cannot call the event
	// The operation takes something time.
	// For prevent what exception or error, using this variable as bolean
	protected boolean isLockToolbar = false;
	
	/**
	 * Flipped by each user rotationLock() call; while it is true, the TTS methods leave the
	 * rotation lock alone.
	 */
	private volatile boolean onRotationLock = false;
	/**
	 * True only between a TTS lock that actually toggled rotation and the matching restore.
	 */
	private volatile boolean onTTSLock = false;
	/**
	 * Static, so isTts() reports the same TTS state for every toolbar instance.
	 */
	public static boolean onStart = false;
	public OrientationManager orientationManager = null;
    IToolbar toolbar;

    View rotation;

	Activity activityContext;

	public AbstractToolbarLayout(Context context) {
		super(context);
		// Throws ClassCastException unless the context is an Activity, which OrientationManager
		// then receives.
		this.activityContext = (Activity) context;
		subscribeForEvent();
		orientationManager = new OrientationManager(activityContext);
	}

	public AbstractToolbarLayout(Context context, ISearchView searchView,
			IScreenSettingView screenSettingView, long currentBookId) {
		super(context);
		setBookId(currentBookId);
		this.searchView = searchView;
		this.activityContext = (Activity)context;
		this.screenSettingView = screenSettingView;
		orientationManager = new OrientationManager(activityContext);
		subscribeForEvent();
	}

	/** Toggles the rotation lock and remembers that the user changed it. */
	protected void rotationLock() {
		if(orientationManager != null){
			orientationManager.lockRotation(!orientationManager.isRotationLocked());
			// Same as onRotationLock = !onRotationLock: false becomes true and true becomes false.
			onRotationLock = (onRotationLock) ? !onRotationLock : true;
		}
	}
	
	/**
	 * Toggles the lock without touching onRotationLock, so TTS changes are not counted as user
	 * changes.
	 */
	private void rotationLock2(){
		if(orientationManager != null){
			orientationManager.lockRotation(!orientationManager.isRotationLocked());

		}
	}

	@MessageBusCallback("ReadersHubMessages.CLEAR_TOOLBAR_ROTATION_LOCK_ICONS_MAP")
	public void clearToolbarStaticMap(){
		if(toolbarRotationLockIconsContainer.size() > 0)
			toolbarRotationLockIconsContainer.clear();
	}

	@Override
	public void rotationLockForTts() {

		onStart = true;
		// Example: with both flags false and the device unlocked, rotation becomes locked and
		// onTTSLock becomes true; a second call does nothing because onTTSLock is already true.
		if(!onRotationLock && !onTTSLock){
			Log.d(TAG,"rotationLockForTts()"+"onRotationLock="+onRotationLock+"onTTSLock="+onTTSLock);
			this.rotationLock2();
			onTTSLock = true;
			Log.d(TAG,"rotationLockForTts()"+"onRotationLock="+onRotationLock+"onTTSLock="+onTTSLock);

		}
	}
	@Override
	public void rotationLockInitForTts() {
		onStart = false;
		// Undoes the toggle only if rotationLockForTts made it and the user flag is false;
		// otherwise onTTSLock is left unchanged.
		if(!onRotationLock && onTTSLock){
			Log.d(TAG,"rotationLockInitForTts()"+"onRotationLock="+onRotationLock+"onTTSLock="+onTTSLock);
			this.rotationLock2();
			onTTSLock = false;
			Log.d(TAG,"rotationLockInitForTts()"+"onRotationLock="+onRotationLock+"onTTSLock="+onTTSLock);
		}
	}
	@Override
	public boolean isTts() {
		return onStart;
	}
	
	protected void setOnClickEventToButtons(int linearLayoutId) {
		ViewGroup layout = (ViewGroup) findViewById(linearLayoutId);
		findButtonAndSetOnClickEvent(layout);
	}

	private void findButtonAndSetOnClickEvent(ViewGroup viewGroup) {
		// Recursive walk that descends into nested groups and gives this listener only to
		// ImageButton or Button leaves; if the id names no view, getChildCount fails on null.
		int viewCount = viewGroup.getChildCount();
		for (int i = 0; i < viewCount; i++) {
			View view = viewGroup.getChildAt(i);

			if (view instanceof ViewGroup) {
				findButtonAndSetOnClickEvent((ViewGroup) view);
			} else if (view instanceof ImageButton || view instanceof Button) {
				view.setOnClickListener(this);
			}
		}
	}

	// Event Helper
	@Override
	public void show() {
		// Made visible before unlocking, so subclass click handlers accept taps only once the bar
		// is shown.
		super.setVisibility(View.VISIBLE);
		unlock();
	}

	@Override
	public void hide() {
		// Locks first, so subclass click handlers stop accepting taps before the bar disappears.
		lock();
		super.setVisibility(View.GONE);
	}

	public boolean isToolbarLocked() {
		return isLockToolbar;
	}

	@Override
	public boolean isShow() {
		return (super.getVisibility() == View.VISIBLE);
	}

	@MessageBusCallback("ReadersHubMessages.THEME_EVENT")
	public void onThemeEvent(int padding) {
		if (this.screenSettingView != null) {
			this.screenSettingView.setViewTheme(padding);
		}
        // Called even when there is no screen setting view; the base version is empty and
        // subclasses override it to recolor icons.
        changeToolbarIconByThema();
	}

	@MessageBusCallback("ReadersHubMessages.FONTCOLOR_EVENT")
	public void onFontColorEvent(int padding) {
		if(this.screenSettingView != null)
		{
			this.screenSettingView.setViewFontColor(padding);
		}
	}

	@MessageBusCallback("ReadersHubMessages.GO_TO_PAGE_EVENT")
	public void onGoToPageEvent(int spineIndex, int pageIndex, String word) {
		if (searchView != null) {
			searchView.gotoPage(spineIndex, pageIndex, word);
		}
	}
	
	public void setBookId(long bookId)
	{
		this.bookId = bookId;
	}
	
	public long getBookId()
	{
		return bookId;
	}

	public void release() {

		// After this, isRotationLocked() returns false and the rotation methods do nothing,
		// because orientationManager is null.
		unsubscribeFromEvent();
		orientationManager = null;
	}

	// Lock method
	public void lock() {
		this.isLockToolbar = true;
	}

	public void unlock() {
		this.isLockToolbar = false;
	}

	private void subscribeForEvent() {
		MessageBus.attach(this);
	}

	private void unsubscribeFromEvent() {
		MessageBus.detach(this);
	}

	@Override
	public void changeToolbarIconByThema(){}

	@Override
	public boolean isRotationLocked() {
		return (orientationManager!=null) ? orientationManager.isRotationLocked() : false;
	}

	@Override
	public void setOnStart(boolean onStart) {
		// Writes the static field, so the change affects every instance.
		AbstractToolbarLayout.onStart = onStart;
	}

}
