/*
 * A popup activity that lets the reader change screen brightness and, for some content types, the
 * background and text colour themes. onCreate reads the content type extra, sizes and places the
 * popup, builds the views and wires the listeners. It then attaches to the message bus and
 * registers two settings observers that keep the slider and checkbox in step with outside
 * brightness changes; onDestroy undoes both. Slider and checkbox changes are written straight into
 * system settings and announced by broadcast. Colour picks go out as message-bus events, and
 * further picks are refused until the viewer replies that the theme was applied.
 */
package com.sec.readershub.common.view.toolbar.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemProperties;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.samsung.common.messagebus.MessageBusCallback;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.common.view.AnimatedCheckBox;
import com.sec.readershub.common.view.CustomFontTextView;
import com.sec.readershub.epub.view.ebook.customcontrols.observable.ActionObservingNotSupportedException;
import com.sec.readershub.epub.view.ebook.customcontrols.observable.ObservableAction;
import com.sec.readershub.epub.view.ebook.customcontrols.observable.ObservablePoint;
import com.sec.readershub.epub.view.ebook.customcontrols.observable.ViewObserver;
import com.samsung.common.reflect.ReflectHelper;

public class ScreenSettingPopupActivity extends AbstractPopupActivity implements IPopup, ViewObserver, View.OnClickListener{

	protected static final boolean DEBUG = true;
	private static final Log log = Log.getLog(ScreenSettingPopupActivity.class, 6);
	
	private Button mBtnBackground1;
	private Button mBtnBackground2;
	private Button mBtnBackground3;
	private Button mBtnBackground4;
	private Button mBtnText1;
	private Button mBtnText2;
	/**
	 * Gate for colour clicks: set to false whenever a theme or font colour event is sent, and set
	 * back only by the onThemeApplied reply; while false, onClick just shows a toast.
	 */
	private boolean isThemeApplied = true;
	private SeekBar backlightSeekbar;
	private AnimatedCheckBox autoBrightnessCheckBox;
	/**
	 * Mirrors the system brightness mode; it is changed by the checkbox listener and by
	 * mAutoBrightnessObserver, and read by every brightness write.
	 */
	private boolean isAutoBrightness = false;
	
	private Intent intent;
	
	/**
	 * Settings key for the auto-mode brightness level; it is read in initView and written only on
	 * the isVariableBrightnessSupport path.
	 */
	private static final String AUTO_BRIGHTNESS_DETAIL = "auto_brightness_detail";
	private static final int AUTO_BRIGHTNESS_MIN = 0;
	private static final int AUTO_BRIGHTNESS_MAX = 200;
	/**
	 * Lowest manual level, read from a system property with 10 as fallback; slider progress is
	 * offset by it, so with 10 the slider runs 0..245 and progress 0 means brightness 10.
	 */
	private static final int MANUAL_BRIGHTNESS_MIN = SystemProperties.getInt("ro.lcd_min_brightness", 10);
	private static final int MANUAL_BRIGHTNESS_MAX = 255;
	/**
	 * Chooses between two slider behaviours: when true the slider stays enabled in auto mode and
	 * edits the auto level on a 0..200 range; when false it is disabled while auto mode is on.
	 */
	private boolean isVariableBrightnessSupport = false;
	/**
	 * Both stay -1 until initView loads them from settings.
	 */
	private int manualBrightness = -1, autoBrightness = -1;
    
    private ObservablePoint observablePoint = null;
	
	private Toast mToast;
	private String mContentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_screen_setting);
        
        intent = getIntent();
        
        mContentType = intent.getStringExtra("SharedPreferencesType");
        
        int width, popupY;
        // The content type picks which pair of dimension resources is passed to
        // moveActivityToShowToolbar, with "NewsPdfArticle" getting the news-specific values.
        if(mContentType.equals("NewsPdfArticle")){
        	width = getResources().getDimensionPixelSize(R.dimen.popup_activity_window_height_news);
        	popupY = getResources().getDimensionPixelSize(R.dimen.popup_activity_window_y_news);
        }else{
        	width = getResources().getDimensionPixelSize(R.dimen.popup_activity_window_height);
        	popupY = getResources().getDimensionPixelSize(R.dimen.popup_activity_window_y);
        }
        // initView must run before initListener, because the listeners are attached to views that
        // initView looks up and stores in fields.
        moveActivityToShowToolbar(width, popupY);
        initView();
        initPopupListener();
        initListener();
        
        // Attaching registers onThemeApplied for replies; the matching detach is in onDestroy.
        MessageBus.attach(this);
        
        // News content types clear the inherited isOnMicroSd flag.
        if(mContentType != null && mContentType.contains("News"))
        	isOnMicroSd = false;
        
        ContentResolver resolver = getContentResolver();
        // The true argument also reports changes to descendant URIs; both observers post to the
        // Handler created with their fields on the creating thread.
        resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), true, mBrightnessObserver);
        resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE), true, mAutoBrightnessObserver);
    }
    
    @Override
    protected void onDestroy() {
    	ContentResolver resolver = getContentResolver();
        resolver.unregisterContentObserver(mBrightnessObserver);
        resolver.unregisterContentObserver(mAutoBrightnessObserver);
        MessageBus.detach(this);
        super.onDestroy();
    }
    
    @Override
    protected void onResume() {
    	// The toolbar event is sent before super.onResume, so the toolbar is requested each time
    	// the popup comes back to the foreground.
    	MessageBus.send("ReadersHubMessages.SHOW_TOOLBAR_EVENT");
    	super.onResume();
    	
    	try {
			// Each resume registers again for a DRAW of the observable view, which leads to
			// viewActionOccured; a failure is only printed.
			observablePoint.registerForNextActionOccurence(this, ObservableAction.DRAW);
		} catch (ActionObservingNotSupportedException e) {
			e.printStackTrace();
		}
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    }
 
    private void initView(){
        this.observablePoint = (ObservablePoint)this.findViewById(R.id.view_screen_observable);
		inSettingLayout = (FrameLayout) findViewById(R.id.inSettingLayout);
    	outSettingLayout = (FrameLayout) findViewById(R.id.view_screen_setting_layout);
    	close = (ImageButton) findViewById(R.id.popup_close_button);
    	mBtnBackground1 = (Button)findViewById(R.id.view_screen_background_1);
    	mBtnBackground2 = (Button)findViewById(R.id.view_screen_background_2);
    	mBtnBackground3 = (Button)findViewById(R.id.view_screen_background_3);
    	mBtnBackground4 = (Button)findViewById(R.id.view_screen_background_4);
    	mBtnText1 = (Button)findViewById(R.id.view_screen_text_1);
    	mBtnText2 = (Button)findViewById(R.id.view_screen_text_2);
    	
    	// The rectangle of the toolbar button that opened the popup is passed on to place the
    	// popup relative to it.
    	Rect position = intent.getParcelableExtra("ButtonPosition");
    	arrangePosition(position);
    	// The type string is matched exactly as spelled here; for this type only the title
    	// changes.
    	if(mContentType.equals("FlxedSharedPreferences")){	// Flex type
			setTitleAsBrightnessAndColor();
    	}
    	// Epub popups get the combined title, a taller bottom background and the colour section,
    	// with buttons preselected from the current theme and font colour indices.
    	if (mContentType.equals("EpubSharedPreferences")) {	// Epub type
			setTitleAsBrightnessAndColor();
    		LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.screen_setting_bottom);
			bottomLayout.setBackgroundResource(R.drawable.ebook_popup_bg_brightness);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bottomLayout.getLayoutParams();
			params.height = (int) getResources().getDimension(R.dimen.screen_setting_bottom_layout_height);
			
    		FrameLayout screenThemesLayout = (FrameLayout) findViewById(R.id.screen_setting_color_layout);
    		screenThemesLayout.setVisibility(LinearLayout.VISIBLE);

    		setBackgroundColorButton(sm.getCurrentThemeIndex());
        	setTextColorButton(sm.getCurrentFontColorIndex());
    	} else if(mContentType.equals("NewsPdfArticle")){	// News and Pdf type
    		arrangeNewsArticlePopup(position);
    	} 
    	    	
    	// Missing settings fall back to manual mode and to 100 for both brightness levels.
    	isAutoBrightness = (Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    	manualBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
    	autoBrightness = Settings.System.getInt(getContentResolver(), AUTO_BRIGHTNESS_DETAIL, 100);
    	autoBrightnessCheckBox = (AnimatedCheckBox) findViewById(R.id.view_screen_setting_brightness_auto_checkbox);
    	CustomFontTextView autoBrightnessText = ((CustomFontTextView) findViewById(R.id.view_screen_setting_brightness_auto_textview));
    	// Touching the label toggles the checkbox; returning false lets the text view still handle
    	// the event.
    	autoBrightnessText.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				autoBrightnessCheckBox.toggle();
				return false;
			}
    	});
    	// The checkbox listener is only set later in initListener, so this initial setChecked
    	// writes no settings and sends no broadcast.
    	autoBrightnessCheckBox.setChecked(isAutoBrightness);
    	
    	backlightSeekbar = (SeekBar)findViewById(R.id.seekbar_brightness);
    	// Example with a minimum of 10 in manual mode: brightness 100 gives progress 90 on a max
    	// of 245; in auto mode the max is 200 and progress equals the auto level, because its
    	// minimum is 0.
    	if (isVariableBrightnessSupport){
    		if(isAutoBrightness){
    			backlightSeekbar.setMax(AUTO_BRIGHTNESS_MAX - AUTO_BRIGHTNESS_MIN);
    			backlightSeekbar.setProgress(autoBrightnessToProgress(autoBrightness));
    		} else {
    			backlightSeekbar.setMax(MANUAL_BRIGHTNESS_MAX - MANUAL_BRIGHTNESS_MIN);
    			backlightSeekbar.setProgress(brightnessToProgress(manualBrightness));
    		}
    	}else{
    		backlightSeekbar.setMax(MANUAL_BRIGHTNESS_MAX - MANUAL_BRIGHTNESS_MIN);
    		backlightSeekbar.setProgress(brightnessToProgress(manualBrightness));
    		// Without variable support the slider is locked while the system is in auto mode.
    		backlightSeekbar.setEnabled(!isAutoBrightness);
    	}
    }
    
    private void setTitleAsBrightnessAndColor(){
		String title = getString(R.string.st_name_brightness) + " & " + getString(R.string.st_name_color);
		TextView TVScreenSettingTitle = (TextView) findViewById(R.id.id_screen_setting_title);
		TVScreenSettingTitle.setText(title);
		setTitle(title);
    }
    
    private void initListener(){
    	mBtnBackground1.setOnClickListener(this);
    	mBtnBackground2.setOnClickListener(this);
    	mBtnBackground3.setOnClickListener(this);
    	mBtnBackground4.setOnClickListener(this);
    	mBtnText1.setOnClickListener(this);
    	mBtnText2.setOnClickListener(this);
    	
    	// Hover popups are set through reflection, and only when the application flag reports that
    	// the platform class exists.
    	if(CommonApplication.isHoverPopupWindowClass){
    		ReflectHelper.invokeMethod(mBtnBackground1, "setHoverPopupType", new Class<?>[] { int.class }, 1);
    		ReflectHelper.invokeMethod(mBtnBackground2, "setHoverPopupType", new Class<?>[] { int.class }, 1);
    		ReflectHelper.invokeMethod(mBtnBackground3, "setHoverPopupType", new Class<?>[] { int.class }, 1);
    		ReflectHelper.invokeMethod(mBtnBackground4, "setHoverPopupType", new Class<?>[] { int.class }, 1);
    		ReflectHelper.invokeMethod(mBtnText1, "setHoverPopupType", new Class<?>[] { int.class }, 1);
    		ReflectHelper.invokeMethod(mBtnText2, "setHoverPopupType", new Class<?>[] { int.class }, 1);
    	}
    	
    	backlightSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			@Override public void onStartTrackingTouch(SeekBar seekBar) {}
			// fromUser is not checked, so setProgress calls made by the observers or the checkbox
			// listener also write the value back into settings.
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				
				if(isVariableBrightnessSupport){
					if(isAutoBrightness)
						autoBrightness = backlightSeekbar.getProgress() + AUTO_BRIGHTNESS_MIN;
					else 
						manualBrightness = backlightSeekbar.getProgress() + MANUAL_BRIGHTNESS_MIN;
				}
				if(isVariableBrightnessSupport){
					if(isAutoBrightness)
						applySystemBrightness(autoBrightness);
					else
						applySystemBrightness(manualBrightness);
				}else{
					// Below API 17 the window brightness is set directly as well as the system
					// setting; from API 17 on only the system setting is written.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
						applyBrightness(backlightSeekbar.getProgress() + MANUAL_BRIGHTNESS_MIN);
					else
						applySystemBrightness(backlightSeekbar.getProgress() + MANUAL_BRIGHTNESS_MIN);
				}
			}

			// Repeats the same write when the drag ends so the final slider position is committed.
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
				if(isVariableBrightnessSupport){
					if(isAutoBrightness)
						autoBrightness = backlightSeekbar.getProgress() + AUTO_BRIGHTNESS_MIN;
					else 
						manualBrightness = backlightSeekbar.getProgress() + MANUAL_BRIGHTNESS_MIN;
				}
				if(isVariableBrightnessSupport){
					if(isAutoBrightness)
						applySystemBrightness(autoBrightness);
					else
						applySystemBrightness(manualBrightness);
				}else{
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
						applyBrightness(backlightSeekbar.getProgress() + MANUAL_BRIGHTNESS_MIN);
					else
						applySystemBrightness(backlightSeekbar.getProgress() + MANUAL_BRIGHTNESS_MIN);
				}
			}
    		
    	});
    	
    	autoBrightnessCheckBox.setOnCheckedChangeListener(new AnimatedCheckBox.OnCheckedChanagedListener(){
			@Override
			public void onCheckedChanged(View view, boolean isChecked) {
				
				// The field is updated first because the applySystemBrightness calls set off by
				// the setProgress calls below read it to choose the settings key.
				isAutoBrightness = isChecked;
				view.playSoundEffect(SoundEffectConstants.CLICK);
				if(isVariableBrightnessSupport){
					if(isChecked){
						backlightSeekbar.setMax(AUTO_BRIGHTNESS_MAX - AUTO_BRIGHTNESS_MIN);
						backlightSeekbar.setProgress(autoBrightnessToProgress(autoBrightness));
						// The range is switched before setProgress so the stored level is not
						// clamped by the previous range's max.
						Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
					} else {
						backlightSeekbar.setMax(MANUAL_BRIGHTNESS_MAX - MANUAL_BRIGHTNESS_MIN);
						backlightSeekbar.setProgress(brightnessToProgress(manualBrightness));
						Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
					}
				}else{
					if(isChecked)
						Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
					else
						Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
				}
				// Sent after the mode write so listeners read the new mode.
				Intent intent = new Intent("android.settings.BRIGHTNESS_CHANGED");
				sendBroadcast(intent);
				if(!isVariableBrightnessSupport)
					backlightSeekbar.setEnabled(!isChecked);
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){//below Jelly Bean MR1, apply brightness from the app
					if(isChecked){//auto mode change brightness to 100
						// 100 gives a window brightness of 100/255, about 0.39, and 100 is also
						// stored as the system brightness.
						applyBrightness(100);
						backlightSeekbar.setEnabled(!isChecked);
					}
					else
						applyBrightness(backlightSeekbar.getProgress() + MANUAL_BRIGHTNESS_MIN);
				}
			}
    	});
    }
    
    @Override
	public void onClick(View v) {
		// While a previous theme change is unconfirmed, every colour click is refused with a
		// toast.
		if(!isThemeApplied) {
			showToast();
			return;
		}
		// The four background buttons map to theme indices 0..3 and the two text buttons to font
		// colour indices 0..1.
		if(v.getId() == R.id.view_screen_background_1) {
			setBackgroundColor(0);
			return;
		}
		if(v.getId() == R.id.view_screen_background_2) {
			setBackgroundColor(1);
			return;
		}
		if(v.getId() == R.id.view_screen_background_3) {
			setBackgroundColor(2);
			return;
		}
		if(v.getId() == R.id.view_screen_background_4) {
			setBackgroundColor(3);
			return;
		}
		if(v.getId() == R.id.view_screen_text_1) {
			setTextColor(0);
			return;
		}
		if(v.getId() == R.id.view_screen_text_2) {
			setTextColor(1);
			return;
		}
	}
    
	public void showToast(){
	    // Cancelling the previous toast keeps repeated clicks from queueing several messages.
	    if(mToast!=null)
	    	mToast.cancel();
	    mToast = Toast.makeText(this.getBaseContext(), R.string.st_name_changing_theme, Toast.LENGTH_SHORT);
	    mToast.show();
	}
	
	/**
	 * Turns a brightness level into slider progress by removing the minimum, for example 100 - 10
	 * = 90; the listeners add it back.
	 */
	private int brightnessToProgress(int brightness){
		return brightness - MANUAL_BRIGHTNESS_MIN;
	}
	
	/**
	 * AUTO_BRIGHTNESS_MIN is 0, so the level and the progress are the same number.
	 */
	private int autoBrightnessToProgress(int brightness){
		return brightness - AUTO_BRIGHTNESS_MIN;
	}
	
	/**
	 * In auto mode with variable support the auto-level key is written; in every other case the
	 * standard brightness key is written. A broadcast follows either way.
	 */
	private void applySystemBrightness(int brightness) {
		if(isVariableBrightnessSupport){
			if(isAutoBrightness)
				Settings.System.putInt(getContentResolver(), AUTO_BRIGHTNESS_DETAIL, brightness);
			else
				Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
		}else Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
		Intent intent = new Intent("android.settings.BRIGHTNESS_CHANGED");
		sendBroadcast(intent);
	}
	
	/**
	 * Sets this window's brightness as a fraction of 255 and stores the rounded level, for example
	 * 128 gives 128/255 ≈ 0.502 and stores 128.
	 */
	private void applyBrightness(float brightness) {
		Window mywindow = getWindow();
		WindowManager.LayoutParams lp = mywindow.getAttributes();
		lp.screenBrightness = brightness / 255.0f;
		mywindow.setAttributes(lp);
		Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, Math.round(brightness));
	}
		 
	/**
	 * Selecting the theme that is already current does nothing and leaves isThemeApplied true;
	 * otherwise the button is highlighted at once, before the viewer confirms.
	 */
	private void setBackgroundColor(int themeIndex){
		if(sm.getCurrentThemeIndex() != themeIndex){
			isThemeApplied = false;
			setBackgroundColorButton(themeIndex);
			MessageBus.send("ReadersHubMessages.THEME_EVENT", themeIndex);
		}
	}
	
	private void setTextColor(int fontColorIndex) {
		if (sm.getCurrentFontColorIndex() != fontColorIndex) {
			isThemeApplied = false;
			setTextColorButton(fontColorIndex);
			MessageBus.send("ReadersHubMessages.FONTCOLOR_EVENT", fontColorIndex);
		}
	}

	/**
	 * Reply from the viewer after a theme or font colour event; it reopens or keeps closed the
	 * colour gate.
	 */
	@MessageBusCallback("ReadersHubMessages.ON_THEME_APPLIED")
	public void onThemeApplied(boolean isApplied) {
		log.debug("Reply from viewer: onThemeApplied " + isApplied);
		isThemeApplied = isApplied;
	}
	
	/**
	 * Clears all four buttons, then selects one; an index outside 0..3 leaves none selected.
	 */
	private void setBackgroundColorButton(int themeIndex){
		mBtnBackground1.setSelected(false);
		mBtnBackground2.setSelected(false);
		mBtnBackground3.setSelected(false);
		mBtnBackground4.setSelected(false);
		switch(themeIndex){
		case 0:
			mBtnBackground1.setSelected(true);
			break;
		case 1:
			mBtnBackground2.setSelected(true);
			break;
		case 2:
			mBtnBackground3.setSelected(true);
			break;
		case 3:
			mBtnBackground4.setSelected(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Same pattern for the two text colour buttons; an index outside 0..1 leaves both cleared.
	 */
	private void setTextColorButton(int fontColorIndex) {
		mBtnText1.setSelected(false);
		mBtnText2.setSelected(false);
		switch(fontColorIndex){
		case 0:
			mBtnText1.setSelected(true);
			break;
		case 1:
			mBtnText2.setSelected(true);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Closing delegates to the base class's cancel path.
	 */
	@Override 
	public void closeFinish(){
        super.close_cancel();
	}
	
	/**
	 * Re-reads the manual brightness on any change, with 100 as fallback, and moves the slider
	 * using the manual offset.
	 */
	private ContentObserver mBrightnessObserver = new ContentObserver(new Handler()){
		@Override
		public void onChange(boolean selfChange){
			manualBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
			backlightSeekbar.setProgress(brightnessToProgress(manualBrightness));
		}
	};
	
	/**
	 * Keeps the checkbox in step with mode changes made outside this popup; any value other than
	 * automatic counts as manual.
	 */
	private ContentObserver mAutoBrightnessObserver = new ContentObserver(new Handler()){
		@Override
		public void onChange(boolean selfChange){
			int mBrightnessMode = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			if(mBrightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
				isAutoBrightness = true;
			else
				isAutoBrightness = false;
			autoBrightnessCheckBox.setChecked(isAutoBrightness);
		}
	};
	
	/**
	 * Any reported action, whatever its type, sends the TOC entered message.
	 */
	@Override
	public void viewActionOccured(ObservableAction action) {
		MessageBus.send("ReadersHubMessages.TOC_ENTERED");
	}
}
