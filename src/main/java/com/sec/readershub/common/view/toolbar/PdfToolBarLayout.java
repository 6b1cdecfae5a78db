/*
 * Builds the PDF viewer toolbar and drives its buttons: rotation lock, brightness, TTS, auto page
 * turn and its pause, search, bookmark and thumbnails. The constructor inflates toolbar_pdf, then
 * init binds every button and its parent container, sets visibility by category and page mode,
 * sets the rotation icon and routes clicks to onClick. The host activity must be the construction
 * context and must implement IPdfModeView. Some buttons also need IAutoPageTurn, IBookmarkView or
 * ITtsSettingView. Popups are started for a result with fixed request codes. Rotation and auto
 * page turn icons are also updated by MessageBus callbacks and by the TTS rotation-lock overrides.
 */
package com.sec.readershub.common.view.toolbar;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.samsung.common.messagebus.MessageBus;
import com.samsung.common.messagebus.MessageBusCallback;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.common.view.toolbar.activity.AutoPageTurnSettingPopupActivity;
import com.sec.readershub.common.view.toolbar.activity.ScreenSettingPopupActivity;
import com.sec.readershub.common.view.toolbar.activity.SearchPopupActivity;
import com.sec.readershub.common.view.toolbar.activity.TTSSettingPopupActivity;

/**
 * @Desc pdf 뷰어의 toolbar에 대한 layout
 */
public class PdfToolBarLayout
    extends
        AbstractToolbarLayout
    implements
        View.OnClickListener,
        IToolbar
{
    
    // Local Objects.
    Activity mActivity;
    Context context;
    View view;                          // 그래픽 뷰

    
    // widgets.
    private ImageButton rotation;
    private ImageButton brightness;
    private ImageButton search;
    private ImageButton pdf_thumbnail;
    private ImageButton autoPageTurn;
    private ImageButton autoPageTurnPause;
    private ImageButton tts;
    private ImageButton bookmark;
    private View autoPageTurn_parent;
    private View autoPageTurnPause_parent;
    private View tts_parent;
    private View pdf_thumbnail_parent;
    private View search_parent;
    
    private boolean isBookmarkEnable = true; 
    
    String categoryName;
    boolean pageMode;
    
    /**
     * categoryName is stored before init so setButton can re-run visibleInit from the field.
     * pageMode is read again after init, once mActivity has been assigned.
     */
    public PdfToolBarLayout(Context context,
        ISearchView iEbookSearchView, String categoryName, long contentId) {
        super(context, iEbookSearchView, null, contentId);
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = layoutInflater.inflate(R.layout.toolbar_pdf, this);
        this.categoryName = categoryName;
        init(context, categoryName);
        pageMode = ((IPdfModeView)mActivity).isPageView();
    }

    /**
     * @desc 본 view 와 자식 view 들을 초기화한다.
     * @param context
     * @param categoryName
     */
    public void init(Context context, String categoryName) {
        // mActivity must be set before visibleInit, which casts it to IPdfModeView; a context that
        // is not an Activity throws ClassCastException here.
        mActivity = (Activity)context;
        this.context = context;
        rotation = (ImageButton)view.findViewById(R.id.ebook_btn_rotation);
        brightness = (ImageButton)view.findViewById(R.id.ebook_btn_brightness);
        autoPageTurn = (ImageButton)view.findViewById(R.id.ebook_btn_auto_page_turn);
        autoPageTurnPause = (ImageButton)view.findViewById(R.id.ebook_btn_auto_page_turn_pause);
        tts = (ImageButton)view.findViewById(R.id.ebook_btn_tts);
        search = (ImageButton)view.findViewById(R.id.ebook_btn_search);
        bookmark = (ImageButton)view.findViewById(R.id.ebook_btn_bookmark);
        pdf_thumbnail = (ImageButton)view.findViewById(R.id.ebook_btn_pdf_thumbnail);
        tts_parent = view.findViewById(R.id.ebook_btn_tts_parent);
        autoPageTurn_parent = view.findViewById(R.id.ebook_btn_auto_page_turn_parent);
        autoPageTurnPause_parent = view.findViewById(R.id.ebook_btn_auto_page_turn_pause_parent);
        pdf_thumbnail_parent = view.findViewById(R.id.ebook_btn_pdf_thumbnail_parent);
        search_parent = view.findViewById(R.id.ebook_btn_search_parent);
        visibleInit(categoryName);
        rotationIconInit(rotation);
        setOnClickEventToButtons(R.id.toolbar_container);
    }

    /**
     * @desc 툴바 각 버튼들의 시각화 상태를 초기화한다.
     * @param categoryName
     * @return void
     */
    private void visibleInit(String categoryName) {
        // pageMode is refreshed on every call, so re-running visibleInit after the viewer switches
        // between page and scroll modes updates the TTS and thumbnail buttons.
        pageMode = ((IPdfModeView)mActivity).isPageView();
        int pageMode_visible = pageMode ? View.VISIBLE : View.GONE;
        // Each button is toggled together with its parent container so hidden buttons leave no
        // gap. Example: MAGAZINE in scroll mode shows search and bookmark and hides auto page
        // turn, TTS and thumbnails.
        if (categoryName.equalsIgnoreCase("BOOK") || categoryName.equalsIgnoreCase("EXPERTISE") || categoryName.equalsIgnoreCase("MAGAZINE")) {
            autoPageTurn.setVisibility(View.GONE);
            autoPageTurn_parent.setVisibility(View.GONE);
            search.setVisibility(View.VISIBLE);
            search_parent.setVisibility(View.VISIBLE);
            bookmark.setVisibility(View.VISIBLE);
            tts.setVisibility(pageMode_visible);
            tts_parent.setVisibility(pageMode_visible);
            pdf_thumbnail.setVisibility(pageMode_visible);
            pdf_thumbnail_parent.setVisibility(pageMode_visible);
            // TTS stays hidden outside the Korean device region, whatever the page mode.
            if(!CommonApplication.isDeviceRegionKor) {
                tts.setVisibility(View.GONE);
                tts_parent.setVisibility(View.GONE);
            }
        } else if(categoryName.equalsIgnoreCase("COMIC")) {
            autoPageTurn.setVisibility(View.VISIBLE);
            autoPageTurn_parent.setVisibility(View.VISIBLE);
            search.setVisibility(View.GONE);
            search_parent.setVisibility(View.GONE);
            bookmark.setVisibility(View.VISIBLE);
            tts.setVisibility(View.GONE);
            tts_parent.setVisibility(View.GONE);
            pdf_thumbnail.setVisibility(View.GONE);
            pdf_thumbnail_parent.setVisibility(View.GONE);
        }
    }

    @Override
	public void onClick(View v) {
        // Captures the button's on-screen bounds; the popups receive them as the "ButtonPosition"
        // extra.
        Rect rect = new Rect();
        v.getGlobalVisibleRect(rect);
        // 0 is SoundEffectConstants.CLICK.
        playSoundEffect(0);
        if (v.getId() == R.id.ebook_btn_rotation)
        {
        	// While isTts() is true, rotation changes are refused with a toast and the button is
        	// deselected. The two branches differ only in the message and how long the toast
        	// shows.
        	if (categoryName.equalsIgnoreCase("COMIC")) {
        		if (isTts() ) {
                    Toast.makeText(context, R.string.st_auto_turn_running_not_call_rotation, Toast.LENGTH_LONG).show();
                    v.setSelected(false);
                    return;
                } else {
		            // The lock is toggled first, then the icon is redrawn from the orientation
		            // manager's new state.
		            rotationLock();
		            rotationIconInit(v);
                }
            } else {
                if (isTts())
                {
                    Toast.makeText(context, R.string.st_name_tts_rotation_lock, Toast.LENGTH_SHORT).show();
                    v.setSelected(false);
                    return;
                }
                rotationLock();
                rotationIconInit(v);
            }
        }
        else if (v.getId() == R.id.ebook_btn_brightness)
        {
            // Deselects the other popup buttons and stops TTS before the screen settings popup
            // opens, which returns with request code 101.
            autoPageTurn.setSelected(false);
            tts.setSelected(false);
            v.setSelected(true);
            stopTts();
            Intent intent = new Intent(context, ScreenSettingPopupActivity.class);
            intent.putExtra("SharedPreferencesType", "PDFSharedPreferences");
    		intent.putExtra("CATEGRYNAME", categoryName);
    		intent.putExtra("ButtonPosition", rect);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mActivity.startActivityForResult(intent, 101);
        }
        else if (v.getId() == R.id.ebook_btn_tts)
        {
            brightness.setSelected(false);
            // TTS settings are refused during a ringing or active call, or while TalkBack is
            // enabled. The button is selected only when the popup, request code 104, actually
            // opens.
            if (isOnCall()) {
                Toast.makeText(context, R.string.st_name_not_use_because_on_call, Toast.LENGTH_SHORT).show();
            } else if (isOnTalkBackService()) {
                Toast.makeText(context, R.string.st_name_not_use_because_on_talkback, Toast.LENGTH_SHORT).show();
            } else {
                v.setSelected(true);
                Intent intent = new Intent(context, TTSSettingPopupActivity.class);
                intent.putExtra("SharedPreferencesType", "PDFSharedPreferences");
                intent.putExtra("CATEGRYNAME", categoryName);
                intent.putExtra("ButtonPosition", rect);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mActivity.startActivityForResult(intent, 104);
            }
        }
        else if (v.getId() == R.id.ebook_btn_auto_page_turn)
        {
            brightness.setSelected(false);
            v.setSelected(true);
            // Preferences come from the comic set, with the PDF format passed separately. The
            // result returns with request code 301.
            Intent intent = new Intent(context, AutoPageTurnSettingPopupActivity.class);
            intent.putExtra("SharedPreferencesType", "ComicSharedPreferences");
            intent.putExtra("Format", "PDFSharedPreferences");
            intent.putExtra("ButtonPosition", rect);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mActivity.startActivityForResult(intent, 301);
        }
        else if (v.getId() == R.id.ebook_btn_auto_page_turn_pause)
        {
            ((IAutoPageTurn)mActivity).stopAutoPageTurn();
        }
        else if (v.getId() == R.id.ebook_btn_search)
        {
            // TTS is stopped before the search popup opens, which returns with request code 106.
            stopTts();
            Intent intent = new Intent(context, SearchPopupActivity.class);
            intent.putExtra("SharedPreferencesType", "PDFSharedPreferences");
            intent.putExtra("CATEGRYNAME", categoryName);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mActivity.startActivityForResult(intent, 106);
        }
        else if(v.getId() == R.id.ebook_btn_bookmark) 
        {
            ((IBookmarkView)context).setBookmark();
        }
        else if (v.getId() == R.id.ebook_btn_pdf_thumbnail)
        {
            // Thumbnail handling happens in whichever component subscribes to this MessageBus
            // message.
            MessageBus.send("ReadersHubMessages.COMMON_TH_MANAGER_CLICK");
        }
        // Runs after every branch except the rotation refusals, which return early.
        invalidate();
    }
    
    @Override
	public void changeToolbarIconByThema() {
        // A theme change re-runs visibleInit rather than swapping icons.
        setButton();
    }
    
    /**
     * @desc 로테이션 아이콘을 초기화한다.
     * @return void
     */
    public void rotationIconInit(View v){
        // No-op when there is no orientation manager or no view. v must be an ImageButton. When
        // the screen is locked, the lock is applied again before the locked icon is shown.
        if (orientationManager != null && v != null) {
            if (orientationManager.isRotationLocked()) {
            	orientationManager.lockRotation(orientationManager.isRotationLocked());
            	((ImageButton)v).setImageResource(R.drawable.ebook_btn_rotationlock_n);
            } else {
            	((ImageButton)v).setImageResource(R.drawable.ebook_btn_rotation_n);
            }
        }
    }

	/**
     * @desc Orientation 락 이벤트를 처리한다.
     * @return void
     */
    @MessageBusCallback("ReadersHubMessages.CHECK_ROTATION_ICON")
    public void checkRotationIcon(boolean isOrientationLock) {
    	// Driven by the CHECK_ROTATION_ICON message. The icon follows the argument, not the
    	// manager's state, but only when an orientation manager exists.
    	if (orientationManager != null) {
            if (isOrientationLock) {
                rotation.setImageResource(R.drawable.ebook_btn_rotationlock_n);
            } else {
                rotation.setImageResource(R.drawable.ebook_btn_rotation_n);
            }
        }
    }
    /**
     * @desc 자동넘김시 자동넘김/멈춤 버튼여부 설정
     * @param isAutoPageTurn
     */
    public void autoPageTurnIconInit(boolean isAutoPageTurn) {
        // The play and pause buttons are swapped together with their parents, so exactly one of
        // them is visible after each call.
        if (isAutoPageTurn) {
            autoPageTurn.setVisibility(View.GONE);
            autoPageTurn_parent.setVisibility(View.GONE);
            autoPageTurnPause.setVisibility(View.VISIBLE);
            autoPageTurnPause_parent.setVisibility(View.VISIBLE);
            
        } else {
            autoPageTurn.setVisibility(View.VISIBLE);
            autoPageTurn_parent.setVisibility(View.VISIBLE);
            autoPageTurnPause.setVisibility(View.GONE);
            autoPageTurnPause_parent.setVisibility(View.GONE);
        }
    }
    
    @Override
	public void setBookmarkIcon(boolean bookMarkExist) {
    	// A missing bookmark uses INVISIBLE rather than GONE, so the button keeps its space and
    	// the other buttons do not shift.
    	if(isBookmarkEnable) {
    		if (bookMarkExist) {
                bookmark.setVisibility(View.VISIBLE);    
            } else {
                bookmark.setVisibility(View.INVISIBLE);
            }
    	}
    }
    
    @Override
	public void checkDrawings() 
    {
    }

    /**
     * @desc 툴바 각 버튼들의 시각화 상태를 다시 초기화한다.
     * @return void
     */
    private void setButton() {
        // Reads the categoryName field, so the constructor must set it before
        // changeToolbarIconByThema can be called.
        visibleInit(categoryName);
    }
    
    /**
     * @desc Rotation lock 될면 버튼 아이콘을 변경한다.
     * @return void
     */
    @Override
    public void rotationLockForTts() {
        // The superclass changes the lock state first, so the icon redraw reflects the new state.
        super.rotationLockForTts();
        rotationIconInit(rotation);
    }

    /**
     * @desc Rotation lock 해제되면 버튼 아이콘을 초기화한다.
     * @return void
     */
    @Override
    public void rotationLockInitForTts() {
        // Rotation lock
        super.rotationLockInitForTts();
        // Same order as rotationLockForTts: release the lock in the superclass, then redraw the
        // icon.
        rotationIconInit(rotation);
    }
    
    @MessageBusCallback("ReadersHubMessages.AUTO_PAGE_TURN_EVENT")
    public void onAutoPageTurnEvent(boolean isAutoPage) {
        // Delivered through MessageBus whenever auto page turning starts or stops, keeping the
        // play and pause buttons in step.
        autoPageTurnIconInit(isAutoPage);
    }
    
    @Override
    public void release() {
        super.release();
    }

	public boolean isPageMode() {
        // Returns the mode cached by the last visibleInit call, not a fresh query to the activity.
        return pageMode;
    }

    public String getCategoryName() {
        return categoryName;
    }
    
    /**
     * @desc TTS Stop
     */
    public void stopTts() 
    {
        // Activities that do not implement ITtsSettingView have no TTS to stop, so this does
        // nothing for them.
        if (mActivity instanceof ITtsSettingView)
        {
            ((ITtsSettingView)mActivity).stopTts();
        }
        
    }
    
    public boolean isOnCall()
    {
        TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        int callState = telManager.getCallState();
        // Both ringing and off-hook count as being on a call; only CALL_STATE_IDLE passes.
        if(callState == TelephonyManager.CALL_STATE_OFFHOOK ||
                callState == TelephonyManager.CALL_STATE_RINGING)
        {
            return true;
        }
        return false;
    }

    public boolean isOnTalkBackService()
    {
        ContentResolver resolver= context.getContentResolver();
        // The setting lists enabled accessibility services as one string and is null when none are
        // enabled. Any entry containing "talkback", in any letter case, counts.
        String talkBackStr= android.provider.Settings.Secure.getString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if(talkBackStr != null && talkBackStr.toLowerCase().contains("talkback"))
        {
            return true;
        }
        return false;
    }
}
