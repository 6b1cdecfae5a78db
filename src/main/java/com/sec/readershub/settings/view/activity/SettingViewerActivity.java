/*
 * Shows the reader settings screen and saves each change at once. The settings are screen timeout,
 * page-turn sound, page-turn effect, book font source, comic mask colour and comic panel effect.
 * onCreate reads intent extras and hands them to initView, which loads current values from
 * SettingsManager, the default SharedPreferences and the system screen-off timeout, and then
 * decides which category sections to show. Taps on rows arrive in onClick(View). The toggles save
 * directly. The list settings first store a dialog id with setSelectedItem and then call
 * createDialog. Item picks in that dialog come back to onClick(DialogInterface, int), which reads
 * the id through getSelectedItem, so setSelectedItem must run before createDialog for each list
 * setting.
 */
package com.sec.readershub.settings.view.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sec.readershub.BaseActivity;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.ReadersHubMessages;
import com.sec.readershub.comics.imagecut.view.ViewerConstant;
import com.sec.readershub.common.engine.snsutil.facebookmanager.SNSUtil;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.common.engine.themesetting.ThemeSettingUtil;
import com.sec.readershub.common.view.AnimatedCheckBox;
import com.sec.readershub.common.view.CustomActionLayout;
import com.sec.readershub.common.view.toolbar.IMediaOverlayView;
import com.sec.readershub.common.view.toolbar.activity.FontSettingPopupActivity;
import com.sec.readershub.common.view.toolbar.activity.ScreenSettingPopupActivity;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;

public class SettingViewerActivity extends BaseActivity implements View.OnClickListener, DialogInterface.OnClickListener, ReadersHubMessages {

    /**
     * Reassigned through SettingsManager.init in initView and again before each toggle writes its
     * value.
     */
    private SettingsManager mSettingsManager = null;
    /**
     * The default SharedPreferences hold the comic mask colour as a colour int and the panel
     * effect as a string.
     */
    private SharedPreferences mSettingInfo = null;

    /**
     * These two arrays run in parallel: index i labels and holds the same timeout, and
     * mScreenOffIndex indexes both.
     */
    private String[] mDisplayTimeEntries = null;
    private int[] mDisplayTimeValues = null;
    /**
     * Position of the current system timeout inside mDisplayTimeValues; it stays at 0 when no
     * value matches.
     */
    private int mScreenOffIndex = 0;
    /**
     * Raw system screen-off timeout read in initView; 0 when the setting is absent, because 0 is
     * passed as the default.
     */
    private int intDisplayLightTime = 0;
    /**
     * Local copies of the two flags that the checkboxes show; onClick flips them and writes them
     * back.
     */
    private boolean mIsPageTurningSound = true;
    private boolean mIsPageTransitionEffect = true;
    private AnimatedCheckBox mCheckBox = null;
    private AnimatedCheckBox mCheckBoxEffect = null;

    private TextView generalText = null;
    private TextView effectText = null;
    private TextView booksText = null;
    private LinearLayout screenLayout = null;
    private LinearLayout soundLayout = null;
    private LinearLayout effectLayout = null;
    private LinearLayout fontLayout = null;

    private LinearLayout maskLayout = null;
    private LinearLayout panelLayout = null;
    private LinearLayout brightnessLayout = null;
    private LinearLayout newsFontLayout = null;

    /**
     * Each dialog builder is created once and reused; each dialog is kept so a second copy isn't
     * opened while one is still showing.
     */
    private AlertDialog.Builder mDisplayBuilder = null;
    private Dialog mDisplayDialog = null;

    private AlertDialog.Builder mFontBuilder = null;
    private Dialog mFontDialog = null;

    private AlertDialog.Builder mMaskBuilder = null;
    private Dialog mMaskDialog = null;

    private AlertDialog.Builder mPanelBuilder = null;
    private Dialog mPanelDialog = null;

    /**
     * Records which list dialog is open: 0 timeout, 1 font, 2 mask, 3 panel. It is -1 until the
     * first dialog opens, and the shared dialog click handler reads it.
     */
    private int mSeletedItem = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_viewer_activity_layout);
        // The extras default to not a viewer, type 3 and no cut view; when isViewer is false,
        // initView leaves all three category sections hidden.
        boolean isViewer = getIntent().getBooleanExtra("isViewer", false);
        int type = getIntent().getIntExtra("type", 3);
        boolean isCutViewSupport = getIntent().getBooleanExtra("isCutViewSupport", false);
        initView(isViewer, type, isCutViewSupport);

        // A 48 dp top margin moves the scroll view down by the height of the custom action bar.
        // The margin params are wrapped as LinearLayout.LayoutParams before they are applied.
        ScrollView scrollView = (ScrollView) findViewById(R.id.setting_viewer_general);
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(scrollView.getLayoutParams());
        margin.setMargins(ResolutionSettingUtil.DpToPixel(0), ResolutionSettingUtil.DpToPixel(48), 0,
                0);
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(margin));

        String actionBarStr = getString(R.string.st_name_setting_main);

        // The Setting_Main extra swaps the title from the main settings name to the reader name.
        boolean isSettingMain = getIntent().getBooleanExtra("Setting_Main", false);
        if (isSettingMain) {
            actionBarStr = getString(R.string.st_name_reader_upper);
        }

        // The built-in title is turned off and the custom layout is set as the action bar view, so
        // only one title is shown.
        CustomActionLayout mCustomActionBar = new CustomActionLayout(this);
        mCustomActionBar.setActionTitle(actionBarStr);
        mCustomActionBar.setBackgroundColor(getResources().getColor(R.color.COLOR_common_background));
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setCustomView(mCustomActionBar);
    }

    /**
     * Must run after setContentView because every row, text and checkbox is looked up here. The
     * method reads the saved state into the fields, binds clicks, and shows only the category
     * section that matches type.
     */
    public void initView(Boolean isViewer, int type, Boolean isCutViewSupport) {
        mSettingsManager = SettingsManager.init(this);
        mSettingInfo = PreferenceManager.getDefaultSharedPreferences(this);

        mDisplayTimeEntries = SNSUtil.getScreenTimeoutEntries(this);
        mDisplayTimeValues = SNSUtil.getScreenTimeoutValues(this);

        // Reads the device-wide timeout in milliseconds, which is the same value that the timeout
        // dialog later writes.
        intDisplayLightTime = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0);
        mIsPageTurningSound = mSettingsManager.getPageTurningSoundFlag();
        // The effect counts as on for any turn effect other than SIMPLE, matching the PTE or
        // SIMPLE choice that onClick writes.
        mIsPageTransitionEffect = mSettingsManager.getPageTurningEffect() != SettingsManager.TurnEffect.SIMPLE;

        // Linear search for the current timeout. For example, with values {15000, 30000, 60000}
        // and a system timeout of 30000, the index becomes 1; with no match it keeps its previous
        // value.
        for (int i = 0; i < mDisplayTimeValues.length; i++) {
            if (mDisplayTimeValues[i] == intDisplayLightTime) {
                mScreenOffIndex = i;
                break;
            }
        }

        if (mScreenOffIndex >= mDisplayTimeValues.length) {
            mScreenOffIndex = 0;
        }

        generalText = (TextView) findViewById(R.id.setting_viewer_general_text);
        effectText = (TextView) findViewById(R.id.setting_viewer_general_effect_text);
        booksText = (TextView) findViewById(R.id.setting_viewer_books_text);

        // mDisplayTimeEntries must be at least as long as mDisplayTimeValues for this index to be
        // valid.
        generalText.setText(mDisplayTimeEntries[mScreenOffIndex]);
        // true means the basic font and false means the publisher font; the font dialog and its
        // handler use the same mapping.
        if (mSettingsManager.getOverrideCpStyle()) {
            booksText.setText(R.string.st_name_basic_font);
        } else {
            booksText.setText(R.string.st_name_publisher_font);
        }

        mCheckBox = (AnimatedCheckBox) findViewById(R.id.setting_viewer_general_checkbox);
        mCheckBox.setChecked(mIsPageTurningSound);

        mCheckBoxEffect = (AnimatedCheckBox) findViewById(R.id.setting_viewer_general_effect_checkbox);
        mCheckBoxEffect.setChecked(mIsPageTransitionEffect);

        screenLayout = (LinearLayout) findViewById(R.id.setting_viewer_general_screen);
        soundLayout = (LinearLayout) findViewById(R.id.setting_viewer_general_sound);
        effectLayout = (LinearLayout) findViewById(R.id.setting_viewer_general_effect);
        fontLayout = (LinearLayout) findViewById(R.id.setting_viewer_general_font);

        maskLayout = (LinearLayout) findViewById(R.id.setting_viewer_general_mask);
        panelLayout = (LinearLayout) findViewById(R.id.setting_viewer_general_panel);
        brightnessLayout = (LinearLayout) findViewById(R.id.setting_viewer_general_brightness);
        newsFontLayout = (LinearLayout) findViewById(R.id.setting_viewer_general_news_font);

        // All eight rows send taps to this activity's onClick(View), which tells them apart by
        // view id.
        screenLayout.setOnClickListener(this);
        soundLayout.setOnClickListener(this);
        effectLayout.setOnClickListener(this);
        fontLayout.setOnClickListener(this);

        maskLayout.setOnClickListener(this);
        panelLayout.setOnClickListener(this);
        brightnessLayout.setOnClickListener(this);
        newsFontLayout.setOnClickListener(this);
        LinearLayout booksLayout = (LinearLayout) findViewById(R.id.setting_viewer_category_books);
        LinearLayout comicsLayout = (LinearLayout) findViewById(R.id.setting_viewer_category_comics);
        LinearLayout newspaperLayout = (LinearLayout) findViewById(R.id.setting_viewer_category_newspaper);

        // All three category sections start hidden; only the isViewer branch below can make one
        // visible again.
        booksLayout.setVisibility(View.GONE);
        comicsLayout.setVisibility(View.GONE);
        newspaperLayout.setVisibility(View.GONE);

        if (CommonApplication.isDeviceRegionSimEur)
        {
            newspaperLayout.setVisibility(View.GONE);
        }
        // Type mapping: 0 shows books; 2 shows comics only when cut view is supported; 5 shows
        // newspaper; 4 shows newspaper without the news font row; 1, 3 and any other value show
        // nothing.
        if (isViewer) {
            if (type == 0) {
                booksLayout.setVisibility(View.VISIBLE);
                comicsLayout.setVisibility(View.GONE);
                newspaperLayout.setVisibility(View.GONE);
            } else if (type == 1) {
                booksLayout.setVisibility(View.GONE);
                comicsLayout.setVisibility(View.GONE);
                newspaperLayout.setVisibility(View.GONE);
            } else if (type == 2) {
                comicsLayout.setVisibility(View.VISIBLE);
                if (!isCutViewSupport) {
                    comicsLayout.setVisibility(View.GONE);
                }
                booksLayout.setVisibility(View.GONE);
                newspaperLayout.setVisibility(View.GONE);
            } else if (type == 3) {
                booksLayout.setVisibility(View.GONE);
                comicsLayout.setVisibility(View.GONE);
                newspaperLayout.setVisibility(View.GONE);

                // Disabling the row, its label and its checkbox greys out the page effect option,
                // and taps on a disabled row no longer reach onClick. Types 4 and 5 do the same.
                effectLayout.setEnabled(false);
                effectLayout.setFocusable(false);
                effectText.setEnabled(false);
                mCheckBoxEffect.setEnabled(false);
            } else if (type == 5) {
                booksLayout.setVisibility(View.GONE);
                comicsLayout.setVisibility(View.GONE);
                newspaperLayout.setVisibility(View.VISIBLE);

                effectLayout.setEnabled(false);
                effectLayout.setFocusable(false);
                effectText.setEnabled(false);
                mCheckBoxEffect.setEnabled(false);
            } else if (type == 4) {
                booksLayout.setVisibility(View.GONE);
                comicsLayout.setVisibility(View.GONE);
                newspaperLayout.setVisibility(View.VISIBLE);
                // Type 4 also hides the news font row and its divider image, leaving only the
                // other newspaper rows.
                newsFontLayout.setVisibility(View.GONE);
                ImageView fontDivider = (ImageView) findViewById(R.id.setting_viewer_general_news_font_divider);
                fontDivider.setVisibility(View.GONE);

                effectLayout.setEnabled(false);
                effectLayout.setFocusable(false);
                effectText.setEnabled(false);
                mCheckBoxEffect.setEnabled(false);
            } else {
                booksLayout.setVisibility(View.GONE);
                comicsLayout.setVisibility(View.GONE);
                newspaperLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Click handler for every settings row.
     */
    @Override
    public void onClick(View view) {
        // The list-type rows record the dialog id before they build the dialog, so the single
        // shared dialog callback knows which setting a pick belongs to.
        if (view.getId() == R.id.setting_viewer_general_screen) {
            setSelectedItem(0);
            createDialog(0);
        } else if (view.getId() == R.id.setting_viewer_general_sound) {
            // The sound toggle has no dialog: it flips the flag, updates the checkbox and saves
            // the flag right away.
            mIsPageTurningSound = mIsPageTurningSound ? false : true;
            mCheckBox.setChecked(mIsPageTurningSound);
            mSettingsManager = SettingsManager.init(this);
            mSettingsManager.setPageTurningSoundFlag(mIsPageTurningSound);
        } else if (view.getId() == R.id.setting_viewer_general_effect) {
            mIsPageTransitionEffect = mIsPageTransitionEffect ? false : true;
            mCheckBoxEffect.setChecked(mIsPageTransitionEffect);
            mSettingsManager = SettingsManager.init(this);
            // Writes PTE when checked and SIMPLE when unchecked, which is the inverse of how
            // initView reads the flag.
            mSettingsManager.setPageTurningEffect(
                    mIsPageTransitionEffect ? SettingsManager.TurnEffect.PTE : SettingsManager.TurnEffect.SIMPLE);
        } else if (view.getId() == R.id.setting_viewer_general_font) {
            setSelectedItem(1);
            createDialog(1);
        } else if (view.getId() == R.id.setting_viewer_general_mask) {
            setSelectedItem(2);
            createDialog(2);
        } else if (view.getId() == R.id.setting_viewer_general_panel) {
            setSelectedItem(3);
            createDialog(3);
        } else if (view.getId() == R.id.setting_viewer_general_brightness) {
            // The brightness and news font rows open popup activities. The extras tell each popup
            // to use the news preferences under the NEWS category, with mode set to center.
            Intent intent = new Intent(this, ScreenSettingPopupActivity.class);
            intent.putExtra("SharedPreferencesType", "NewsSharedPreferences");
            intent.putExtra("CATEGRYNAME", "NEWS");
            intent.putExtra("mode", "center");
            startActivity(intent);
        } else if (view.getId() == R.id.setting_viewer_general_news_font) {
            Intent intent = new Intent(this, FontSettingPopupActivity.class);
            intent.putExtra("SharedPreferencesType", "NewsSharedPreferences");
            intent.putExtra("CATEGRYNAME", "NEWS");
            intent.putExtra("mode", "center");
            startActivity(intent);
        }
    }

    /**
     * Must be called before createDialog with the same id, because onClick(DialogInterface, int)
     * switches on this value.
     */
    public void setSelectedItem(int dialogID) {
        this.mSeletedItem = dialogID;
    }

    public int getSelectedItem() {
        return mSeletedItem;
    }

    /**
     * Each case reuses its lazily made builder and reapplies the title, items, current selection
     * and a Cancel button. It then creates and shows a new dialog unless the previous one of that
     * kind is still showing. Ids outside 0 to 3 do nothing.
     */
    public void createDialog(int dialogID) {
        switch (dialogID) {
            case 0:

                if (mDisplayBuilder == null) {
                    mDisplayBuilder = new AlertDialog.Builder(
                            new ContextThemeWrapper(this, ThemeSettingUtil.getDialogTheme()));
                }

                // mScreenOffIndex is passed as the pre-checked item, and passing this makes item
                // taps go to onClick(DialogInterface, int).
                mDisplayBuilder.setTitle(R.string.st_screen_timeout)
                        .setSingleChoiceItems(mDisplayTimeEntries, mScreenOffIndex, this)
                        .setNeutralButton(R.string.st_name_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                // This check prevents a second timeout dialog, for example after a quick double
                // tap.
                if (mDisplayDialog == null || !mDisplayDialog.isShowing()) {
                    mDisplayDialog = mDisplayBuilder.create();
                    mDisplayDialog.show();
                }
                break;

            case 1:
                // The order is publisher then basic, so index 1 means override the publisher
                // style, which matches case 1 in the dialog handler.
                String[] Fonts = new String[]{getString(R.string.st_name_publisher_font),
                        getString(R.string.st_name_basic_font)};
                int viewerFont = 0;

                if (mSettingsManager.getOverrideCpStyle()) {
                    viewerFont = 1;
                } else {
                    viewerFont = 0;
                }

                if (mFontBuilder == null) {
                    mFontBuilder = new AlertDialog.Builder(
                            new ContextThemeWrapper(this, ThemeSettingUtil.getDialogTheme()));
                }

                mFontBuilder.setTitle(getString(R.string.st_reader_font))
                        .setSingleChoiceItems(Fonts, viewerFont, this)
                        .setNeutralButton(R.string.st_name_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                if (mFontDialog == null || !mFontDialog.isShowing()) {
                    mFontDialog = mFontBuilder.create();
                    mFontDialog.show();
                }
                break;
            case 2:
                String[] maskColorList = new String[]{getString(R.string.st_name_black),
                        getString(R.string.st_name_white)};

                // The mask is stored as a colour int with black as the default; any stored value
                // other than Color.BLACK pre-checks the second item, white.
                int mask = mSettingInfo.getInt(ViewerConstant.EXTRA_SETTING_MASK_VALUE, Color.BLACK);

                if (mMaskBuilder == null) {
                    mMaskBuilder = new AlertDialog.Builder(
                            new ContextThemeWrapper(this, ThemeSettingUtil.getDialogTheme()));
                }

                mMaskBuilder.setTitle(getString(R.string.st_name_mask_setting))
                        .setSingleChoiceItems(maskColorList, mask == Color.BLACK ? 0 : 1, this)
                        .setNeutralButton(R.string.st_name_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                if (mMaskDialog == null || !mMaskDialog.isShowing()) {
                    mMaskDialog = mMaskBuilder.create();
                    mMaskDialog.show();
                }

                break;
            case 3:
                // The order of these five labels must match both the stored-string lookup below
                // and the which switch in the dialog handler.
                String[] effectList = new String[]{getString(R.string.st_name_cut_effect_none),
                        getString(R.string.st_name_cut_effect_fade), getString(R.string.st_name_cut_effect_overlap),
                        getString(R.string.st_name_cut_effect_slide), getString(R.string.st_name_cut_effect_zoom)};

                int panel = 0;
                // The default is no effect; a stored string that matches none of the constants
                // leaves panel at 0.
                String mCutEffect = mSettingInfo.getString(ViewerConstant.EXTRA_SETTING_CUT_EFFECT,
                        ViewerConstant.CUT_EFFECT_NONE);
                if (ViewerConstant.CUT_EFFECT_NONE.equals(mCutEffect)) {
                    panel = 0;
                } else if (ViewerConstant.CUT_EFFECT_FADE.equals(mCutEffect)) {
                    panel = 1;
                } else if (ViewerConstant.CUT_EFFECT_OVERLAP.equals(mCutEffect)) {
                    panel = 2;
                } else if (ViewerConstant.CUT_EFFECT_SLIDE.equals(mCutEffect)) {
                    panel = 3;
                } else if (ViewerConstant.CUT_EFFECT_ZOOM.equals(mCutEffect)) {
                    panel = 4;
                }

                if (mPanelBuilder == null) {
                    mPanelBuilder = new AlertDialog.Builder(
                            new ContextThemeWrapper(this, ThemeSettingUtil.getDialogTheme()));
                }

                mPanelBuilder.setTitle(getString(R.string.st_name_panel_effect))
                        .setSingleChoiceItems(effectList, panel, this)
                        .setNeutralButton(R.string.st_name_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                if (mPanelDialog == null || !mPanelDialog.isShowing()) {
                    mPanelDialog = mPanelBuilder.create();
                    mPanelDialog.show();
                }

                break;
        }
    }

    /**
     * Handles an item pick in whichever list dialog is open, chosen by getSelectedItem. which is
     * the index into that dialog's item list, and the dialog is dismissed at the end in every
     * case.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editorMask;
        // When mSeletedItem is -1 or any value other than 0 to 3, nothing is saved, but the dialog
        // is still dismissed.
        switch (getSelectedItem()) {
            case 0:
                // The index maps to milliseconds through the parallel array; for example, which 1
                // stores mDisplayTimeValues[1].
                int tempTime = mDisplayTimeValues[which];
                // The setter is called a second time only when the first call returns false; the
                // result of the second call is not checked.
                if (!mSettingsManager.setReadersHubScreenOffTime(tempTime)) {
                    mSettingsManager.setReadersHubScreenOffTime(tempTime);
                }

                mScreenOffIndex = which;
                // The value is also written to the system-wide setting and the row label is
                // refreshed, so the screen agrees with what initView would read next time.
                Settings.System.putInt(getApplicationContext().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT,
                        tempTime);
                generalText.setText(mDisplayTimeEntries[mScreenOffIndex]);
                break;
            case 1:
                // The result intent carries OverrideCpStyle back to the caller. which 0 gives
                // false (publisher font), and any other index gives true (basic font).
                Intent intent = new Intent();
                if (which == 0) {
                    mSettingsManager.setOverrideCpStyle(false);
                    booksText.setText(R.string.st_name_publisher_font);
                    intent.putExtra("OverrideCpStyle", false);
                } else {
                    mSettingsManager.setOverrideCpStyle(true);
                    booksText.setText(R.string.st_name_basic_font);
                    intent.putExtra("OverrideCpStyle", true);
                }
                // The result reaches the caller's onActivityResult only if this activity was
                // started for a result.
                setResult(RESULT_OK, intent);
                break;
            case 2:
                // Index 0 stores Color.BLACK and index 1 stores Color.WHITE, matching the order of
                // maskColorList in createDialog.
                int mask = 0;
                switch (which) {
                    case 0:
                        mask = Color.BLACK;
                        break;
                    case 1:
                        mask = Color.WHITE;
                        break;
                }
                // apply() writes in the background, but the in-memory value updates at once, so
                // reopening the mask dialog pre-checks the new choice.
                editorMask = mSettingInfo.edit();
                editorMask.putInt(ViewerConstant.EXTRA_SETTING_MASK_VALUE, mask);
                editorMask.apply();
                break;
            case 3:
                // Maps the index back to the effect constant, using the same order as effectList
                // in createDialog.
                String panel = null;
                switch (which) {
                    case 0:
                        panel = ViewerConstant.CUT_EFFECT_NONE;
                        break;
                    case 1:
                        panel = ViewerConstant.CUT_EFFECT_FADE;
                        break;
                    case 2:
                        panel = ViewerConstant.CUT_EFFECT_OVERLAP;
                        break;
                    case 3:
                        panel = ViewerConstant.CUT_EFFECT_SLIDE;
                        break;
                    case 4:
                        panel = ViewerConstant.CUT_EFFECT_ZOOM;
                        break;
                }
                // The editor variable is reused for the panel effect string under its own key.
                editorMask = mSettingInfo.edit();
                editorMask.putString(ViewerConstant.EXTRA_SETTING_CUT_EFFECT, panel);
                editorMask.apply();
                break;
        }
        dialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 501: {
                if (resultCode == RESULT_OK && intent != null) {
                    boolean b = intent.getExtras().getBoolean("start");
                    if (b) {
                        ((IMediaOverlayView) this).startMediaOverlay(intent.getExtras().getInt("mode"),
                                intent.getExtras().getBoolean("autoPageTurn"));
                    } else {
                        ((IMediaOverlayView) this).stopMediaOverlay();
                    }
                }
            }
            break;
        }
    }

    /**
     * Returns true while the phone is ringing or a call is off-hook, and false otherwise, using
     * the call state from TelephonyManager.
     */
    public boolean isOnCall() {
        TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        switch (telephony.getCallState()) {
            case TelephonyManager.CALL_STATE_RINGING:
            case TelephonyManager.CALL_STATE_OFFHOOK:
                return true;

            default:
                return false;
        }
    }

    /**
     * Gives each of the eight rows the same hover behaviour: the background switches to the focus
     * drawable on hover enter and back to the row selector on hover exit. It must be called after
     * initView, because the row fields are null until then.
     */
    public void setHovering() {
        screenLayout.setOnHoverListener(new View.OnHoverListener() {

            @SuppressLint("NewApi")
            @Override
            public boolean onHover(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_HOVER_ENTER:
                        v.setBackgroundResource(R.drawable.focus_publishing);
                        break;
                    case MotionEvent.ACTION_HOVER_EXIT:
                        v.setBackgroundResource(R.drawable.layout_library_list_row_selector);
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own hover handling
                // still runs.
                return false;
            }
        });

        soundLayout.setOnHoverListener(new View.OnHoverListener() {

            @SuppressLint("NewApi")
            @Override
            public boolean onHover(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_HOVER_ENTER:
                        v.setBackgroundResource(R.drawable.focus_publishing);
                        break;
                    case MotionEvent.ACTION_HOVER_EXIT:
                        v.setBackgroundResource(R.drawable.layout_library_list_row_selector);
                        break;
                }
                return false;
            }
        });
        effectLayout.setOnHoverListener(new View.OnHoverListener() {

            @SuppressLint("NewApi")
            @Override
            public boolean onHover(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_HOVER_ENTER:
                        v.setBackgroundResource(R.drawable.focus_publishing);
                        break;
                    case MotionEvent.ACTION_HOVER_EXIT:
                        v.setBackgroundResource(R.drawable.layout_library_list_row_selector);
                        break;
                }
                return false;
            }
        });

        fontLayout.setOnHoverListener(new View.OnHoverListener() {

            @SuppressLint("NewApi")
            @Override
            public boolean onHover(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_HOVER_ENTER:
                        v.setBackgroundResource(R.drawable.focus_publishing);
                        break;
                    case MotionEvent.ACTION_HOVER_EXIT:
                        v.setBackgroundResource(R.drawable.layout_library_list_row_selector);
                        break;
                }
                return false;
            }
        });

        maskLayout.setOnHoverListener(new View.OnHoverListener() {

            @SuppressLint("NewApi")
            @Override
            public boolean onHover(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_HOVER_ENTER:
                        v.setBackgroundResource(R.drawable.focus_publishing);
                        break;
                    case MotionEvent.ACTION_HOVER_EXIT:
                        v.setBackgroundResource(R.drawable.layout_library_list_row_selector);
                        break;
                }
                return false;
            }
        });

        panelLayout.setOnHoverListener(new View.OnHoverListener() {

            @SuppressLint("NewApi")
            @Override
            public boolean onHover(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_HOVER_ENTER:
                        v.setBackgroundResource(R.drawable.focus_publishing);
                        break;
                    case MotionEvent.ACTION_HOVER_EXIT:
                        v.setBackgroundResource(R.drawable.layout_library_list_row_selector);
                        break;
                }
                return false;
            }
        });

        // The brightness and news font rows get the same hover swap as the other rows, even when
        // type leaves them hidden.
        brightnessLayout.setOnHoverListener(new View.OnHoverListener() {

            @SuppressLint("NewApi")
            @Override
            public boolean onHover(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_HOVER_ENTER:
                        v.setBackgroundResource(R.drawable.focus_publishing);
                        break;
                    case MotionEvent.ACTION_HOVER_EXIT:
                        v.setBackgroundResource(R.drawable.layout_library_list_row_selector);
                        break;
                }
                return false;
            }
        });

        newsFontLayout.setOnHoverListener(new View.OnHoverListener() {

            @SuppressLint("NewApi")
            @Override
            public boolean onHover(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_HOVER_ENTER:
                        v.setBackgroundResource(R.drawable.focus_publishing);
                        break;
                    case MotionEvent.ACTION_HOVER_EXIT:
                        v.setBackgroundResource(R.drawable.layout_library_list_row_selector);
                        break;
                }
                return false;
            }
        });
    }
}
