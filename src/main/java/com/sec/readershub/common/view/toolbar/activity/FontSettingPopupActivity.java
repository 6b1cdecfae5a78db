/*
 * Shows a popup for reading text settings: font size and line spacing sliders, up to six system
 * typefaces, and a check box whose checked state is the inverse of the override-CP-style flag.
 * onCreate picks the layout, window size and value arrays from the intent and SettingsManager, and
 * initView then wires the controls to them. Each change redraws a local preview. Releasing a
 * slider, choosing a font or toggling the check box sends the current choice on MessageBus as a
 * preload. On close, the popup returns the chosen indices, font file and override flag in a result
 * intent, or cancels if nothing changed.
 */
package com.sec.readershub.common.view.toolbar.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.common.view.AnimatedCheckBox;
import com.sec.readershub.common.view.CustomFontTextView;
import com.sec.readershub.epub.view.ebook.customcontrols.observable.ActionObservingNotSupportedException;
import com.sec.readershub.epub.view.ebook.customcontrols.observable.ObservableAction;
import com.sec.readershub.epub.view.ebook.customcontrols.observable.ObservablePoint;
import com.sec.readershub.epub.view.ebook.customcontrols.observable.ViewObserver;
import com.sec.readershub.epub.view.ebook.reader.settings.EPUBViewerTheme;
import com.sec.readershub.epub.view.ebook.reader.settings.Font;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;

import java.util.List;
import com.samsung.common.reflect.ReflectHelper;

public class FontSettingPopupActivity extends AbstractPopupActivity implements
		IPopup, ViewObserver, View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	protected final static boolean DEBUG = true;
	protected static final Log log = Log.getLog(FontSettingPopupActivity.class, 6);

	/**
	 * Directory put in front of each Font path when its typeface is loaded.
	 */
	private final static String FONT_PATH = "/system/fonts/";

	private Intent intent;

	private Button mBtnFontType1, mBtnFontType2, mBtnFontType3, mBtnFontType4,
			mBtnFontType5, mBtnFontType6;

	private TextView preview;
	private LinearLayout lineSpaceSettingLayout;
	private FrameLayout fontSettingLayout;
	private AnimatedCheckBox mShowCPStyleBtn;
	
	private LinearLayout popupBodyLayout;
	/**
	 * One entry per font in the settings list, in the same order; a slot is null where the file
	 * failed to load, and buttons for null slots stay disabled and ignore clicks.
	 */
	private Typeface[] mTypefaceList;
	
	private SeekBar mFontSizeSeekBar;
	private SeekBar mLineSpaceSeekBar;
	private String mPreviewString;
	/**
	 * Values indexed directly by the font size seek bar's progress.
	 */
	private int[] mSizeArray;
	private int mSizeIndex = 0;
	/**
	 * Multipliers indexed directly by the line space seek bar's progress.
	 */
	private float[] mLineSpaceArray;
	private int mLineSpaceIndex = 0;
	/**
	 * 0 for EpubSharedPreferences settings and 1 for any other preferences type; 1 disables the
	 * check box and forces a white preview.
	 */
	private int mContentType;
	/**
	 * Stays true until a slider is released, a font button is clicked or the check box is toggled;
	 * closing while it is true cancels instead of returning a result.
	 */
	private boolean mNoChanges = true;


	private String mFontFileName;
	private Boolean isDeviceRegionKor = CommonApplication.isDeviceRegionKor;
	/**
	 * Starts equal to the region flag; on that region initView sets it true only when more than
	 * one typeface loads.
	 */
	private Boolean isShowFontList = isDeviceRegionKor;
	private ObservablePoint observablePoint = null;
	
	/**
	 * Index of the selected font button; the preview uses this typeface while the override flag is
	 * set.
	 */
	private int mFontIndex = 0;
	private View lockScreenRotationIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();

		// The alternate layout is used only when the region flag is set and the screen is in
		// landscape.
		if (isDeviceRegionKor && OrientationManager.isLandscape(FontSettingPopupActivity.this)) {
			setContentView(R.layout.view_font_setting_kor);
		} else {
			setContentView(R.layout.view_font_setting);
		}
		
		Intent intent = getIntent();
		String categoryName = intent.getStringExtra("CATEGRYNAME");
		
		int windowHeight; 
		int windowY;
		
		// News PDF articles get their own window height and offset, and the category name is
		// compared ignoring case.
		if(categoryName != null && categoryName.equalsIgnoreCase("NewsPdfArticle")){
			windowHeight = getResources().getDimensionPixelSize(R.dimen.popup_activity_window_height_news);
			windowY = getResources().getDimensionPixelSize(R.dimen.popup_activity_window_y_news);
		}
		else{
			windowHeight = getResources().getDimensionPixelSize(R.dimen.popup_activity_window_height);
			windowY = getResources().getDimensionPixelSize(R.dimen.popup_activity_window_y);
		}

		moveActivityToShowToolbar(windowHeight, windowY);
		
		mPreviewString = intent.getStringExtra("preview");
		// A preview text that is absent or shorter than five characters falls back to the string
		// resource.
		if (mPreviewString == null || mPreviewString.length() < 5) {
			mPreviewString = getString(R.string.st_name_font_temp);

		}
 		
		// Starts from the font stored in settings; initView finds its button by checking whether
		// this name contains each Font path.
		setFontFileName(SettingsManager.getFontFileName(sm.getFontName()));
	
		// EPUB settings use the general arrays and also read the override flag; any other type
		// uses the news arrays and keeps the flag at its default of true.
		if (getIntent().getStringExtra("SharedPreferencesType").equals("EpubSharedPreferences")) {
			mContentType = 0;
			
			mSizeArray = SettingsManager.getFontSizes();
			mSizeIndex = sm.getFontSizeIndex();
			
			mLineSpaceArray = SettingsManager.getLineSpaceSizes();
			mLineSpaceIndex = 	sm.getLineSpaceIndex();
			
			setOverrideCpStyle(sm.getOverrideCpStyle());

		} else {
			
			mContentType = 1;
			
			mSizeArray = SettingsManager._newsContentFontSizes;
			mSizeIndex = sm.getNewsContentFontSizeIndex();
			
			mLineSpaceArray = SettingsManager._newsContentLineSpaceSizesRates;
			mLineSpaceIndex = sm.getNewsContentLineSpaceIndex();
			
			isOnMicroSd = false;
		}
		

		// initView sizes the seek bars from the arrays and indices set above, so it must run after
		// them.
		initView();
		initPopupListener();
		MessageBus.attach(this);
	}

	@Override
	protected void onDestroy() {
		MessageBus.detach(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// The preview is refreshed before showing, then the activity asks to be told of the next
		// DRAW on the observable point, which leads to viewActionOccured.
		updatePreview();
		MessageBus.send("ReadersHubMessages.SHOW_TOOLBAR_EVENT");
		super.onResume();
		
		try{
			observablePoint.registerForNextActionOccurence(this, ObservableAction.DRAW);
		}catch (ActionObservingNotSupportedException e) {
			e.printStackTrace();
		}
	
	}


	private void initView() {
		inSettingLayout = (FrameLayout) findViewById(R.id.inSettingLayout);
		outSettingLayout = (FrameLayout) findViewById(R.id.view_font_setting_layout);
        close = (ImageButton) findViewById(R.id.popup_close_button);
        observablePoint = (ObservablePoint) findViewById(R.id.font_setting_observable);

		
		popupBodyLayout = (LinearLayout) findViewById(R.id.font_popup_body_layout);

		lineSpaceSettingLayout = (LinearLayout) findViewById(R.id.layout_font_linespace_setting);
		fontSettingLayout = (FrameLayout) findViewById(R.id.layout_font_typeface_setting);

		
		mFontSizeSeekBar = (SeekBar) findViewById(R.id.seekbar_font_size);
		// Max is length minus one, so progress is always a valid index; eight sizes, for example,
		// give a range of 0 to 7.
		mFontSizeSeekBar.setMax(mSizeArray.length - 1);
		mFontSizeSeekBar.setProgress(mSizeIndex);
		mFontSizeSeekBar.setOnSeekBarChangeListener(FontSettingPopupActivity.this);

		mLineSpaceSeekBar = (SeekBar) findViewById(R.id.seekbar_font_space);
		mLineSpaceSeekBar.setMax(mLineSpaceArray.length - 1);
		mLineSpaceSeekBar.setProgress(mLineSpaceIndex);
		mLineSpaceSeekBar.setOnSeekBarChangeListener(FontSettingPopupActivity.this);

		if (isDeviceRegionKor) {

			// get font types
			List<Font> fontTypeList = sm.getFontTypesList();
			int size = fontTypeList.size();
			mTypefaceList = new Typeface[size];
			Typeface mTypeface = null;

			// load typefaces into array
			int nLoadFont = 0;
			// A file that fails to load leaves its slot null instead of stopping the loop.
			for (int i = 0; i < size; i++) {
				boolean isFontCreated = true;
				try {
					// allow non existing files
					mTypefaceList[i] = null;
					mTypeface = Typeface.createFromFile(FONT_PATH +  fontTypeList.get(i).getPath());
				}
				catch (Exception e) {
					e.printStackTrace();
					isFontCreated = false;
				}
				if (isFontCreated ) {
					mTypefaceList[i] = mTypeface;
					nLoadFont++;
				}
			}
			// The font list is shown only when at least two typefaces loaded.
			if (nLoadFont > 1){
				isShowFontList = true;
			}
			else{
				isShowFontList = false;
			}

			mBtnFontType1 = (Button) findViewById(R.id.view_font_type_1);
			mBtnFontType2 = (Button) findViewById(R.id.view_font_type_2);
			mBtnFontType3 = (Button) findViewById(R.id.view_font_type_3);
			mBtnFontType4 = (Button) findViewById(R.id.view_font_type_4);
			mBtnFontType5 = (Button) findViewById(R.id.view_font_type_5);
			mBtnFontType6 = (Button) findViewById(R.id.view_font_type_6);

			mBtnFontType1.setOnClickListener(this);
			mBtnFontType2.setOnClickListener(this);
			mBtnFontType3.setOnClickListener(this);
			mBtnFontType4.setOnClickListener(this);
			mBtnFontType5.setOnClickListener(this);
			mBtnFontType6.setOnClickListener(this);
			
			if (CommonApplication.isHoverPopupWindowClass) {
				ReflectHelper.invokeMethod(mBtnFontType1, "setHoverPopupType", new Class<?>[] { int.class }, 1);
				ReflectHelper.invokeMethod(mBtnFontType2, "setHoverPopupType", new Class<?>[] { int.class }, 1);
				ReflectHelper.invokeMethod(mBtnFontType3, "setHoverPopupType", new Class<?>[] { int.class }, 1);
				ReflectHelper.invokeMethod(mBtnFontType4, "setHoverPopupType", new Class<?>[] { int.class }, 1);
				ReflectHelper.invokeMethod(mBtnFontType5, "setHoverPopupType", new Class<?>[] { int.class }, 1);
				ReflectHelper.invokeMethod(mBtnFontType6, "setHoverPopupType", new Class<?>[] { int.class }, 1);
			}

			// The six buttons map to list positions 0 to 5 in order.
			mBtnFontType1.setTypeface(mTypefaceList[0]);
			mBtnFontType2.setTypeface(mTypefaceList[1]);
			mBtnFontType3.setTypeface(mTypefaceList[2]);
			mBtnFontType4.setTypeface(mTypefaceList[3]);
			mBtnFontType5.setTypeface(mTypefaceList[4]);
			mBtnFontType6.setTypeface(mTypefaceList[5]);

			int count = fontTypeList.size();

			// Selects the first font whose path appears in the current file name; with no match no
			// button is selected and mFontIndex stays 0.
			for (int i = 0; i < count; i++) {
				Font fontType = fontTypeList.get(i);
				if (mFontFileName.contains(fontType.getPath())) {
					setFontFaceButton(i);
					break;
				}
			} // end of for
		}

		preview = (TextView) findViewById(R.id.view_font_preview);
		preview.setTextColor(EPUBViewerTheme.getCurrentTheme(sm).getTextColor(sm));
		preview.setBackgroundColor(EPUBViewerTheme.getCurrentTheme(sm).getBackgroundColor());

		// Position of the toolbar button that opened the popup, which arrangePosition uses to
		// place it.
		Rect rect = (Rect) getIntent().getParcelableExtra("ButtonPosition");

		arrangePosition(rect);

		mShowCPStyleBtn = (AnimatedCheckBox) findViewById( R.id.view_font_show_cp_style );
		CustomFontTextView autoFontsettingText = (CustomFontTextView)findViewById( R.id.view_font_show_cp_style_auto_textview);

		// A checked box means the override flag is false; each toggle rebuilds the visibility,
		// preview and preload message and marks the settings changed.
		mShowCPStyleBtn.setOnCheckedChangeListener( new AnimatedCheckBox.OnCheckedChanagedListener() {
			@Override
			public void onCheckedChanged( View buttonView, boolean isChecked ) {
				buttonView.playSoundEffect(0);
				setOverrideCpStyle( !isChecked);
				enablePublisherStyleView( getOverrideCpStyle() );
				updatePreview();
				sendFontPreload();
				mNoChanges = false;
				
			}
		});

		// Touching the label toggles the check box, and returning false leaves the touch event
		// unconsumed.
		autoFontsettingText.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mShowCPStyleBtn.toggle();
				return false;
			}
		});

		// The loaded flag is applied to the views first, and the check box is set checked only
		// when that flag is false.
		enablePublisherStyleView(getOverrideCpStyle());
		if( !getOverrideCpStyle() ){
			mShowCPStyleBtn.setChecked(true);
		}
		switch (mContentType) {
		case 0:
			break;
		case 1:
			// News content cannot use the check box, and its preview is always shown on white.
			mShowCPStyleBtn.setEnabled(false);
			preview.setBackgroundColor(Color.WHITE);
			// News PDF articles are moved again and laid out by arrangeNewsArticlePopup after the
			// general arrangePosition call above.
			final String categoryName = intent.getStringExtra("CATEGRYNAME");
			if(categoryName != null && categoryName.equalsIgnoreCase("NewsPdfArticle")){
				
				int windowHeight = getResources().getDimensionPixelSize(R.dimen.popup_activity_window_height_news);
				int windowY = getResources().getDimensionPixelSize(R.dimen.popup_activity_window_y_news);
				
				moveActivityToShowToolbar(windowHeight, windowY);
				arrangeNewsArticlePopup(rect);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {

		// Each button maps to the same-numbered index in the font list and acts only if that
		// typeface loaded.
		if (v.getId() == R.id.view_font_type_1) {
		
			if (mTypefaceList[0] != null) {
				setFontType(0);
				sendFontPreload();
			}
		} else if (v.getId() == R.id.view_font_type_2) {
			
			if (mTypefaceList[1] != null) {
				setFontType(1);
				sendFontPreload();
			}
		} else if (v.getId() == R.id.view_font_type_3) {

			if (mTypefaceList[2] != null) {
				setFontType(2);
				sendFontPreload();
			}
		} else if (v.getId() == R.id.view_font_type_4) {

			if (mTypefaceList[3] != null) {
				setFontType(3);
				sendFontPreload();
			}
		} else if (v.getId() == R.id.view_font_type_5) {

			if (mTypefaceList[4] != null) {
				setFontType(4);
				sendFontPreload();
			}
		} else if (v.getId() == R.id.view_font_type_6) {

			if (mTypefaceList[5] != null) {
				setFontType(5);
				sendFontPreload();			
			}
		}
		mNoChanges = false;
	}

	/**
	 * Sends the seek bar positions, not the resolved sizes, together with the preferences type,
	 * the font file and the override flag.
	 */
	private void sendFontPreload() {
		MessageBus.send("ReadersHubMessages.FONT_PRE_EXECUTE", getIntent().getExtras()
				.getString("SharedPreferencesType"),
				mFontSizeSeekBar.getProgress(),
				mLineSpaceSeekBar.getProgress(),
				getFontFileName(),
				getOverrideCpStyle());
	}


	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		mNoChanges = false;
		sendFontPreload();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		updatePreview();
	}

	
	/**
	 * Backgrounds are chosen in this order: disabled uses the _02 drawable, a hidden font list
	 * uses _03, landscape uses the landscape drawable, and anything else uses the default. When
	 * enabled, the spacing and font sections are visible and each font button is enabled only if
	 * its typeface loaded; when disabled, they are GONE.
	 */
	private void enablePublisherStyleView(boolean isEnable) {
		int background =  R.drawable.ebook_popup_bg_font;
		int visibility = View.INVISIBLE;

		if(!isEnable){
			background = R.drawable.ebook_popup_bg_font_02;
		} else if(!isShowFontList) {
			background = R.drawable.ebook_popup_bg_font_03;
		} else {
			if(OrientationManager.isLandscape(this)) {
				background = R.drawable.ebook_popup_bg_font_landscape;
			}
		}
		
		popupBodyLayout.setBackgroundResource(background);
		
		visibility = isEnable ? View.VISIBLE : View.GONE;

		lineSpaceSettingLayout.setVisibility(visibility);
		
		if(!isShowFontList) {
			fontSettingLayout.setVisibility(View.GONE);
		} else {
			fontSettingLayout.setVisibility(visibility);

			mBtnFontType1.setEnabled(isEnable && mTypefaceList[0] != null ? true : false);
			mBtnFontType2.setEnabled(isEnable && mTypefaceList[1] != null ? true : false);
			mBtnFontType3.setEnabled(isEnable && mTypefaceList[2] != null ? true : false);
			mBtnFontType4.setEnabled(isEnable && mTypefaceList[3] != null ? true : false);
			mBtnFontType5.setEnabled(isEnable && mTypefaceList[4] != null ? true : false);
			mBtnFontType6.setEnabled(isEnable && mTypefaceList[5] != null ? true : false);
		}
	}


	/**
	 * With the override flag set, the preview uses the selected typeface and the spacing array,
	 * adding minus 40 percent of the font size: a size of 20 gives an extra of -8 plus the array's
	 * multiplier. Without the flag it uses the first typeface and a fixed 1.6 multiplier. Nothing
	 * happens before initView has found the preview.
	 */
	private void updatePreview() {
		if (preview != null) {
			int fontSize = mSizeArray[mFontSizeSeekBar.getProgress()];

			if (getOverrideCpStyle() ) {
				if (isDeviceRegionKor) {
					preview.setTypeface(mTypefaceList[mFontIndex]);
				}
				preview.setLineSpacing(-(fontSize * 0.4f), mLineSpaceArray[mLineSpaceSeekBar.getProgress()]);
			} else {
				if (isDeviceRegionKor) {
					preview.setTypeface(mTypefaceList[0]);
				}
				preview.setLineSpacing(0, 1.6f);
			}

			preview.setTextSize(fontSize);
			preview.setText(mPreviewString);
		}
	}

	public void setFontFileName(String fontFileName) {
		mFontFileName = fontFileName;
	}

	private String getFontFileName() {
		return mFontFileName;
	}

	private boolean mOverrideCpStyle = true;


	protected void setOverrideCpStyle(boolean val) {
		mOverrideCpStyle = val;
	}

	public boolean getOverrideCpStyle() {
		return mOverrideCpStyle;
	}

	/**
	 * An empty path is thrown and caught here, so the call only logs and leaves the file name, the
	 * selection and the preview unchanged.
	 */
	private void setFontType(int fontIndex) {
		try {
			Font fnt = sm.getFontTypesList().get(fontIndex);
			
			String fileName = fnt.getPath();
			
			if ("".equals(fileName)) {
				throw new IllegalStateException( FontSettingPopupActivity.class.getName() + ".setFontType( " + fontIndex + " )" );
			}

			setFontFileName(fileName);

			setFontFaceButton(fontIndex);
			updatePreview();
		} catch (IllegalStateException ex) {
			log.error("Wrong font file path");
			log.error(ex);
		}

	}

	/**
	 * Records the index and clears all six buttons before selecting one; an index outside 0 to 5
	 * leaves none selected but still sets mFontIndex.
	 */
	private void setFontFaceButton(int index) {
		mFontIndex = index;
		mBtnFontType1.setSelected(false);
		mBtnFontType2.setSelected(false);
		mBtnFontType3.setSelected(false);
		mBtnFontType4.setSelected(false);
		mBtnFontType5.setSelected(false);
		mBtnFontType6.setSelected(false);

		switch (index) {
		case 0: {
			mBtnFontType1.setSelected(true);
			break;
		}
		case 1: {
			mBtnFontType2.setSelected(true);
			break;
		}
		case 2: {
			mBtnFontType3.setSelected(true);
			break;
		}
		case 3: {
			mBtnFontType4.setSelected(true);
			break;
		}
		case 4: {
			mBtnFontType5.setSelected(true);
			break;
		}
		case 5: {
			mBtnFontType6.setSelected(true);
			break;
		}
		default: {
			break;
		}
		}
	}

	@Override
	public void closeFinish() {
		// A last touch inside the rotation icon's area forwards a click to that icon, when it is
		// available, instead of closing the popup.
		if (rotationIconWasPressed() && lockScreenRotationIcon != null) {
			lockScreenRotationIcon.performClick();
		} else {
			// Without changes the popup cancels; otherwise it returns the result intent.
			if (mNoChanges){				
				close_cancel();
			} else{				
				Intent data = createResultIntent();
				close_ok(data);
			}
		}

	}

	@Override
	protected void close_cancel(){
		if (!mNoChanges){
			closeFinish();
		} else {			
			close_cancel(null);
		}
		
	}

	/**
	 * Adds the extras to the intent that started this activity and returns that same object.
	 */
	private Intent createResultIntent() {
		Intent data = getIntent();
		
		data.putExtra("FontSizeIndex", mFontSizeSeekBar.getProgress());
		data.putExtra("LineSpaceIndex", mLineSpaceSeekBar.getProgress());
		
		data.putExtra("FontType", getFontFileName());
		data.putExtra("OverrideCpStyle", getOverrideCpStyle());
		return data;
	}
	
	
	@Override
	public void viewActionOccured(ObservableAction action) {
		MessageBus.send("ReadersHubMessages.TOC_ENTERED");
	}
	
	/**
	 * True when the last recorded touch is above the rectangle's bottom and strictly between its
	 * left and right edges; the top edge is not checked. For left 100, right 160 and bottom 80, a
	 * touch at (120, 50) counts and one at (100, 50) does not. No touch or no rectangle extra
	 * gives false.
	 */
	private boolean rotationIconWasPressed() {
		boolean result = false;
		if (mLastMotionEvent != null) {
			Intent intent = getIntent();
			Rect rotationIconPosition = (Rect) intent.getParcelableExtra("RotationButtonPosition");
			if (rotationIconPosition != null) {
				if (mLastMotionEvent.getY() < rotationIconPosition.bottom) {
					if (mLastMotionEvent.getX() > rotationIconPosition.left && mLastMotionEvent.getX() < rotationIconPosition.right) {
						result = true;
					}
				}
			}
		}
		return result;
	}
}
