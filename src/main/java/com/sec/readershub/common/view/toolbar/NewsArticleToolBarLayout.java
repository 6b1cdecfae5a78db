/*
 * Builds the news article toolbar. It inflates a popup layout for the "NewsPdfArticle" category
 * and the article-view layout for every other category. Taps on brightness, text and TTS open
 * settings popup activities positioned at the tapped button, using request codes 101, 102 and 104;
 * other taps rotate the screen or open search. There is no lock or debounce, so each tap is
 * handled at once. When CommonApplication.isDeviceRegionEur is set, the TTS button is hidden and
 * the text button's container gets a fixed size.
 */
package com.sec.readershub.common.view.toolbar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.common.view.toolbar.activity.FontSettingPopupActivity;
import com.sec.readershub.common.view.toolbar.activity.ScreenSettingPopupActivity;
import com.sec.readershub.common.view.toolbar.activity.TTSSettingPopupActivity;
import com.sec.readershub.news.view.activity.NewsArticleViewActivity;

public class NewsArticleToolBarLayout extends AbstractToolbarLayout implements View.OnClickListener,
        IToolbar {

    private View text_parent;
    private ImageButton rotation;
    private ImageButton brightness;
    private ImageButton text;
    private ImageButton tts;
    Context context;
    Activity mActivity;

    View view;
    String toolbarType;
    String categoryName;

    /**
     * init runs before categoryName and toolbarType are stored. It must not read them, while
     * onClick depends on both.
     */
    public NewsArticleToolBarLayout(Context context, String categoryName, long bookId, String type) {
        super(context, null, null, bookId);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (categoryName.equalsIgnoreCase("NewsPdfArticle")) {
                view = inflater.inflate(R.layout.toolbar_news_article_popup, this);
        } else {
                view = inflater.inflate(R.layout.toolbar_news_article_view, this);
        }
        init(context, categoryName);
        this.categoryName = categoryName;
        this.toolbarType = type;
    }

    public void init(Context c, String categoryName) {
        mActivity = (Activity) c;
        context = c;
        text_parent = view.findViewById(R.id.ebook_btn_text_parent);
        rotation = (ImageButton) view.findViewById(R.id.ebook_btn_rotation);
        brightness = (ImageButton) view.findViewById(R.id.ebook_btn_brightness);
        text = (ImageButton) view.findViewById(R.id.ebook_btn_text);

        tts = (ImageButton) view.findViewById(R.id.ebook_btn_tts);
        // In this case TTS is hidden and the text container gets a fixed 30 dp width, an 8 dp top
        // margin and a 62 dp right margin. The null check covers a layout with no
        // ebook_btn_text_parent view, since findViewById then returns null.
        if (CommonApplication.isDeviceRegionEur) {
            tts.setVisibility(GONE);
            if (text_parent != null) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ResolutionSettingUtil.DpToPixel(30), LinearLayout.LayoutParams.MATCH_PARENT);
                lp.setMargins(0, ResolutionSettingUtil.DpToPixel(8),ResolutionSettingUtil.DpToPixel(62), 0);
                text_parent.setLayoutParams(lp);
            }
        }

        rotationIconInit(rotation);
        setOnClickEventToButtons(R.id.toolbar_container);
    }

    /**
     * Same null guard and ImageButton cast as in the image toolbar; only the unlocked icon
     * resource differs.
     */
    public void rotationIconInit(View view) {
        if (orientationManager != null) {
            if (orientationManager.isRotationLocked()) {
                ((ImageButton) view).setImageResource(R.drawable.ebook_btn_rotationlock_n);
            } else {
                ((ImageButton) view).setImageResource(R.drawable.ebook_btn_rotation_n);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The tapped button's screen rect is sent to each popup as "ButtonPosition".
        Rect buttonPosition = new Rect();
        view.getGlobalVisibleRect(buttonPosition);

        if (view.getId() == R.id.ebook_btn_rotation) {
            // Rotation taps are ignored without a message while TTS is active.
            if (!isTts()) {
                rotationLock();
                rotationIconInit(view);
            }
        } else if (view.getId() == R.id.ebook_btn_brightness) {
            // Brightness, text and TTS behave as one group: opening one deselects the other two.
            text.setSelected(false);
            tts.setSelected(false);
            view.setSelected(true);
            Intent intent = new Intent(context, ScreenSettingPopupActivity.class);
            // The screen popup uses the category name as its preferences type. The font popup uses
            // the fixed "NewsSharedPreferences", and the TTS popup sends "NEWS" as its category.
            intent.putExtra("SharedPreferencesType", categoryName);
            intent.putExtra("CATEGRYNAME", categoryName);
            intent.putExtra("toolbarType", toolbarType);
            intent.putExtra("ButtonPosition", buttonPosition);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mActivity.startActivityForResult(intent, 101);
        } else if (view.getId() == R.id.ebook_btn_text) {
            brightness.setSelected(false);
            tts.setSelected(false);
            view.setSelected(true);
            Intent intent = new Intent(context, FontSettingPopupActivity.class);
            intent.putExtra("SharedPreferencesType", "NewsSharedPreferences");
            intent.putExtra("CATEGRYNAME", categoryName);
            intent.putExtra("toolbarType", toolbarType);
            intent.putExtra("preview",
                    ((IFontSettingView) mActivity).getPreviewString());
            intent.putExtra("ButtonPosition", buttonPosition);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mActivity.startActivityForResult(intent, 102);
        } else if (view.getId() == R.id.ebook_btn_tts) {
            brightness.setSelected(false);
            text.setSelected(false);
            // During a call the other two buttons are still deselected, but TTS is not selected
            // and no popup opens; only a toast is shown.
            if (isOnCall()) {
                Toast.makeText(context, R.string.st_name_not_use_because_on_call, Toast.LENGTH_SHORT).show();
            } else {
                view.setSelected(true);
                Intent intent = new Intent(context, TTSSettingPopupActivity.class);
                intent.putExtra("SharedPreferencesType", categoryName);
                intent.putExtra("CATEGRYNAME", "NEWS");
                intent.putExtra("ButtonPosition", buttonPosition);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mActivity.startActivityForResult(intent, 104);
            }
        } else if (view.getId() == R.id.ebook_btn_search) {
            ((NewsArticleViewActivity) mActivity).showFindDialog();
        }
        invalidate();
    }

    @Override
    public void rotationLockForTts() {
        super.rotationLockForTts();
        rotationIconInit(rotation);
    }

    @Override
    public void rotationLockInitForTts() {
        super.rotationLockInitForTts();
        rotationIconInit(rotation);
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * Expects one of View's visibility constants. The parent container is changed only when the
     * layout has one.
     */
    public void setFontIconVisibility(int visibility) {
        text.setVisibility(visibility);
        if (text_parent != null) {
            text_parent.setVisibility(visibility);
        }
    }

    @Override
    public void setBookmarkIcon(boolean showIcon) {
    }

    @Override
    public void checkDrawings() {
    }

    /**
     * Returns true while a call is ringing or off-hook, and false when the phone is idle.
     */
    public boolean isOnCall() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int state = telephonyManager.getCallState();
        if (state == TelephonyManager.CALL_STATE_OFFHOOK || state == TelephonyManager.CALL_STATE_RINGING) {
            return true;
        }
        return false;
    }
}
