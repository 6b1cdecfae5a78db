/*
 * Builds a popup view from the custom_popup layout, with a title bar, a message area holding text
 * or a custom view, and a row of buttons, and lays itself over an Activity's window. A caller
 * builds it with a button type, fills it through the setters, and either static helper attaches it
 * on the UI thread: one adds it to the window's decor view, the other makes it the Activity's
 * content view. Clicks on buttons and on the title-bar logo all pass through one shared listener,
 * which sends an index to an OnPopupClickListener. The type fixed at construction decides which
 * button row setButtonText builds and which array the click, text and visibility methods read.
 */
package com.sec.readershub2.store.common.view.popup;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.common.debug.Log;
import com.sec.readershub.common.view.CustomFontButton;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.util.AccessibilityUtil;
import com.sec.readershub2.store.common.engine.util.OrientationEngine;
import com.sec.readershub2.store.common.engine.util.ResolutionUtil;
import com.sec.readershub2.store.common.view.imagebutton.CustomImageButton;

public class CustomPopup extends RelativeLayout {

    /**
     * Button types passed to the constructor: 1 and 4 build the row in the title bar, 2 builds a
     * row at the bottom, and 3 builds no buttons; type 4 reports clicks but keeps the popup on
     * screen.
     */
    public static final int TYPE_BTN_TOP 					 	= 1;
    public static final int TYPE_BTN_BOTTOM		 			= 2;
    public static final int TYPE_BTN_NO 							= 3;

    public static final int TYPE_BTN_TOP_NOT_REMOVE_POPUP 	= 4;

    /**
     * Root inflated from custom_popup and added as this layout's only child; every inner view
     * below is looked up inside it.
     */
    private ViewGroup mainView;

    private RelativeLayout rlPopupLayout;
    private RelativeLayout rlPopupTitleBar;
    private LinearLayout btnLogo;
    private TextView txtTitle;
    private TextView txtMent1;
    private TextView txtMent2;

    private LinearLayout mentView;

    /**
     * Bottom-row buttons, filled only by setButtonText for types other than 1, 3 and 4; null until
     * then.
     */
    private Button[] btnArray;
    /**
     * Title-bar buttons, filled only by setButtonText for types 1 and 4; null until then, so
     * setActiveButton and setInactiveButton need that call first.
     */
    private CustomImageButton[] btnCustomArray;
    private ImageView[] headerDivider;
    private int mType;

    private Context context;

    /**
     * Loop index shared with the posted Runnables; it is a field so the anonymous Runnable can
     * read the matched button's index.
     */
    private int mPos;

    private OnPopupClickListener mPopupClickListener;

    /**
     * Window decor view of the Activity, set in initLayout; both remove methods detach this popup
     * from it.
     */
    private ViewGroup parentView;
    /**
     * Icon resource ids matched to the title-bar buttons by index; when not null it needs at least
     * as many entries as there are button labels.
     */
    private int[] iconResId;
    private ResolutionUtil mResUtil;

    /**
     * Single click handler for the logo and every button; it finds the index of the view clicked
     * and sends it to the popup listener.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap on the logo reports index -1 and always closes the popup, whatever the type.
            if(v.getId() == R.id.ll_logo){
                if(mPopupClickListener != null){
                    Activity activity = (Activity) context;
                    // Clicks arrive on the UI thread, where runOnUiThread runs the Runnable at
                    // once, so the listener sees mPos while it still holds the matched index and
                    // before removeThisPopup clears the listener.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPopupClickListener.onClick(CustomPopup.this, -1);
                        }
                    });
                }
                removeThisPopup();
                return;
            }
            // Type 2 matches against btnArray; types 1 and 4 match against btnCustomArray, and any
            // other type gets no callback from a button.
            if(mType == 2){
                for(mPos = 0; mPos < btnArray.length; mPos++){
                    if(btnArray[mPos] == v){
                        if(mPopupClickListener != null){
                            Activity activity = (Activity) context;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mPopupClickListener.onClick(CustomPopup.this, mPos);
                                }
                            });
                        }
                        removeThisPopup();
                    }
                }
            }else if(mType == 1 ){
                for(mPos = 0; mPos < btnCustomArray.length; mPos++){
                    if(btnCustomArray[mPos] == v){
                        if(mPopupClickListener != null){
                            Activity activity = (Activity) context;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mPopupClickListener.onClick(CustomPopup.this, mPos);
                                }
                            });
                        }
                          removeThisPopup();
                    }
                }
            }else if(mType == 4 ){
                // Same matching as type 1, but removeThisPopup is not called, so the popup stays
                // open after the callback.
                for(mPos = 0; mPos < btnCustomArray.length; mPos++){
                    if(btnCustomArray[mPos] == v){
                        if(mPopupClickListener != null){
                            Activity activity = (Activity) context;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mPopupClickListener.onClick(CustomPopup.this, mPos);
                                }
                            });
                        }
                    }
                }
            }
        }
    };

    public CustomPopup(Context context, int type) {
        this(context, null, type);
    }

    public CustomPopup(Context context, AttributeSet attrs, int type) {
        this(context, attrs, type, null);
    }

    public CustomPopup(Context context, int type, int[] icons) {
        this(context, null, type, icons);
    }

    /**
     * context must be an Activity, because it is cast to Activity for the decor view and for
     * runOnUiThread.
     */
    public CustomPopup(Context context, AttributeSet attrs, int type, int[] icons) {
        super(context, attrs);
        this.context = context;
        mType = type;
        iconResId = icons;
        mResUtil = new ResolutionUtil(context);
        
        // Fades the popup in as it is built; the listener clears the animation once it finishes,
        // so no animation stays attached to the view.
        Animation animation = AnimationUtils.loadAnimation(getContext(),
                R.anim.fade_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
        startAnimation(animation);

        // initLayout must run first because initTalkback reads txtTitle. It reads the title as
        // inflated, before any setTitle call, and setTitle passes a later title to accessibility.
        initLayout();
        initTalkback();
    }

    private void initLayout(){
        // The decor view is kept so the popup can later be removed from it, and showAlertMessage
        // adds the popup to that same view.
        parentView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mainView = (ViewGroup) inflater.inflate(R.layout.custom_popup, null);

        rlPopupLayout = (RelativeLayout) mainView.findViewById(R.id.rl_popup);
        rlPopupTitleBar = (RelativeLayout) mainView.findViewById(R.id.rl_popup_title_bar);
        btnLogo = (LinearLayout) mainView.findViewById(R.id.ll_logo);
        txtTitle = (TextView) mainView.findViewById(R.id.tv_popup_title);
        mentView = (LinearLayout) mainView.findViewById(R.id.ll_ment_view);
        txtMent1 = (TextView) mainView.findViewById(R.id.tv_popup_ment_01);
        txtMent2 = (TextView) mainView.findViewById(R.id.tv_popup_ment_02);

        // Title bar height depends on orientation: 40dp in landscape, 48dp in portrait; any other
        // state keeps the height set in the layout XML.
        switch(OrientationEngine.getOrientationState(context)){
            case Configuration.ORIENTATION_LANDSCAPE:{
                rlPopupTitleBar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mResUtil.DpToPixel(40)));
                break;
            }
            case Configuration.ORIENTATION_PORTRAIT:{
                rlPopupTitleBar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mResUtil.DpToPixel(48)));
                break;
            }
        }
        btnLogo.setOnClickListener(mClickListener);

        // Both dimensions are MATCH_PARENT, so the inflated root covers this whole view.
        addView(mainView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void initTalkback(){
        //button to header
        AccessibilityUtil.set(btnLogo, false, txtTitle.getText().toString(), 6);
    }

    public void setOnPopupClickListener(OnPopupClickListener l){
        mPopupClickListener = l;
    }

    /**
     * A color of 0 keeps the current text color; the logo's accessibility text is updated with the
     * new title so it does not keep the title read in the constructor.
     */
    public void setTitle(String title, int color){
        txtTitle.setText(title);
        AccessibilityUtil.set(btnLogo, false, txtTitle.getText().toString(), 6);
        if(color != 0){
            txtTitle.setTextColor(color);
        }
    }

    /**
     * As with the title, a color of 0 leaves the text color unchanged.
     */
    public void setMent1(String ment, int color){
        txtMent1.setText(ment);
        if(color != 0){
            txtMent1.setTextColor(color);
        }
    }

    public void setCharMent1(CharSequence ment, int color){
        txtMent1.setText(ment);
        if(color != 0){
            txtMent1.setTextColor(color);
        }
    }

    public void setMent2(String ment2, int color){
        txtMent2.setText(ment2);
        if(color != 0){
            txtMent2.setTextColor(color);
        }
        // Only setMent2 makes the second line visible; setCharMent2 sets its text but leaves the
        // visibility as it is.
        txtMent2.setVisibility(View.VISIBLE);
    }

    public void setCharMent2(CharSequence ment, int color){
        txtMent2.setText(ment);
        if(color != 0){
            txtMent2.setTextColor(color);
        }
    }

    /**
     * A null view is ignored; otherwise the view replaces everything in the message area and fills
     * it.
     */
    public void setViewMent(ViewGroup view){
        if(view != null){
            mentView.removeAllViews();
            mentView.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * A width or height of 0 or less keeps that dimension's current value; only positive values
     * overwrite the layout params.
     */
    public void setSize(int w, int h){
        RelativeLayout popup = (RelativeLayout) mainView.findViewById(R.id.rl_popup);
        ViewGroup.LayoutParams layout = popup.getLayoutParams();
        if(w > 0) layout.width = w;
        if(h > 0) layout.height = h;
    }

    /**
     * Builds the button row once from the labels, choosing the row by mType; an empty array adds
     * nothing, and each label's position becomes the index passed to the listener.
     */
    public void setButtonText(String[] button){
        int length = button.length;

        if(length > 0){
            switch(mType){
                case TYPE_BTN_TOP:
                case TYPE_BTN_TOP_NOT_REMOVE_POPUP: {
                    // Each title-bar button is preceded by its own divider ImageView, so the row
                    // alternates divider, button, divider, button.
                    headerDivider = new ImageView[length];
                    btnCustomArray = new CustomImageButton[length];

                    LinearLayout popupButton = (LinearLayout) mainView.findViewById(R.id.ll_popup_top_button);
                    popupButton.setVisibility(View.VISIBLE);

                    for (int i = 0; i < length; i++) {
                        headerDivider[i] = new ImageView(context);
                        headerDivider[i].setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

                        btnCustomArray[i] = new CustomImageButton(context);
                        btnCustomArray[i].setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
                        btnCustomArray[i].setBackgroundResource(R.drawable.actionbar_top_selector);
                        btnCustomArray[i].setGravity(Gravity.CENTER);
                        btnCustomArray[i].setText(button[i]);
                        btnCustomArray[i].setTextSize(17);
                        btnCustomArray[i].setTextColor(Color.WHITE);
                        btnCustomArray[i].setShadowLayer(1.0f, 0.0f, -1.0f, Color.BLACK);
                        btnCustomArray[i].setOnClickListener(mClickListener);
                        btnCustomArray[i].setFocusable(true);
                        AccessibilityUtil.set(btnCustomArray[i], false, button[i].toString(), 2);
                        
        				// Size depends on orientation: in landscape the button is 112dp wide with
        				// the text set beside the icon; in portrait it is 57dp wide and passes
        				// zero for every text layout value.
        				switch(OrientationEngine.getOrientationState(context)){
        					case Configuration.ORIENTATION_LANDSCAPE:
        					{
        						btnCustomArray[i].setBackgroundSize(mResUtil.DpToPixel(112), LayoutParams.MATCH_PARENT);
        						btnCustomArray[i].setTextLayoutParams(mResUtil.DpToPixel(56),  LayoutParams.WRAP_CONTENT,  mResUtil.DpToPixel(48),  mResUtil.DpToPixel(7), mResUtil.DpToPixel(10), 0);
        						
        						// In landscape a label longer than two characters widens the
        						// button from 112dp to 140dp and lets the text width wrap its
        						// content.
        						if(btnCustomArray[i].getText().length() > 2) {
        							btnCustomArray[i].setBackgroundSize(mResUtil.DpToPixel(140), LayoutParams.MATCH_PARENT);
        							btnCustomArray[i].setTextLayoutParams(LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT,  mResUtil.DpToPixel(40),  mResUtil.DpToPixel(7), mResUtil.DpToPixel(10), 0);
        						}
        						// Icons are optional; when given, iconResId[i] is used for button
        						// i, so a shorter icon array throws an
        						// ArrayIndexOutOfBoundsException.
        						if(iconResId!=null)
        							btnCustomArray[i].setIcon(iconResId[i], mResUtil.DpToPixel(54), mResUtil.DpToPixel(40), mResUtil.DpToPixel(3), 0);
        						break;
        					}
        					case Configuration.ORIENTATION_PORTRAIT:
        					{
        						btnCustomArray[i].setBackgroundSize(mResUtil.DpToPixel(57), LayoutParams.MATCH_PARENT);
        						btnCustomArray[i].setTextLayoutParams(0,  0,  0,  0, 0 , 0);
        						if(iconResId!=null)
        							btnCustomArray[i].setIcon(iconResId[i], mResUtil.DpToPixel(54), mResUtil.DpToPixel(48), mResUtil.DpToPixel(3), 0);
        						break;
        					}
        				}
                        
                        popupButton.addView(headerDivider[i]);
                        popupButton.addView(btnCustomArray[i]);
                    }
                    break;
                }
                // Type 3 keeps both rows hidden and leaves both button arrays null.
                case TYPE_BTN_NO:
                    break;
                // Any type other than 1, 3 and 4 lands here, not only type 2, yet the click
                // handler reports bottom-row clicks only for type 2.
                default:{
                    btnArray = new CustomFontButton[length];

                    LinearLayout popupButton = (LinearLayout) mainView.findViewById(R.id.ll_popup_bottom_button);
                    popupButton.setVisibility(View.VISIBLE);

                    for (int i = 0; i < length; i++) {
                        btnArray[i] = new CustomFontButton(context);
                        btnArray[i].setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                        btnArray[i].setText(button[i]);
                        btnArray[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                        btnArray[i].setTextColor(Color.BLACK);
                        btnArray[i].setShadowLayer(1.0f, 1.0f, 1.0f,  Color.WHITE);
                        btnArray[i].setOnClickListener(mClickListener);
                        popupButton.addView(btnArray[i]);
                        // An 8-pixel spacer goes between neighbouring buttons but not after the
                        // last one; three labels give button, spacer, button, spacer, button.
                        if(length > 1 && i != length - 1){
                            View view = new View(context);
                            view.setLayoutParams(new LayoutParams(8, LayoutParams.MATCH_PARENT));
                            popupButton.addView(view);
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Changes one existing label; it does nothing when the matching array has not been built yet
     * or pos is at or beyond its length.
     */
    public void setButtonText(String text, int pos){
        if(mType == 2){
            if(btnArray != null && pos < btnArray.length){
                btnArray[pos].setText(text);
            }
        }
        else if(mType == 1 || mType == TYPE_BTN_TOP_NOT_REMOVE_POPUP){
            if(btnCustomArray != null && pos < btnCustomArray.length){
                btnCustomArray[pos].setText(text);
            }
        }
    }

    /**
     * visible takes a View visibility constant; the same null and bounds checks as
     * setButtonText(String, int) apply.
     */
    public void setButtonVisible(int visible, int pos){
        if(mType == 2){
            if(btnArray != null && pos < btnArray.length){
                btnArray[pos].setVisibility(visible);
                invalidate();
            }
        }
        else if(mType == 1|| mType == TYPE_BTN_TOP_NOT_REMOVE_POPUP){
            if(btnCustomArray != null && pos < btnCustomArray.length){
                btnCustomArray[pos].setVisibility(visible);
                invalidate();
            }
        }
    }

    public Button[] getButtonArray(){
        return this.btnArray;
    }
    
    public CustomImageButton[] getCustomButtonArray(){
        return this.btnCustomArray;
    }
    
    /**
     * Indexes btnCustomArray with no checks, so it needs a top-row type and a prior setButtonText
     * call with enough labels.
     */
    public void setActiveButton(int index) {
        btnCustomArray[index].setActive();
    }

    public void setInactiveButton(int index) {
        btnCustomArray[index].setInactive();
    }    

    /**
     * Detaches the popup at once with no fade and clears the listener so no later click is
     * reported.
     */
    public void removeThisPopupNoFade(){
        mPopupClickListener = null;
        parentView.removeView(this);

        try
        {
            // Any Throwable from finalize is swallowed and printed only when verbose logging is
            // enabled.
            finalize();
        }
        catch (Throwable e)
        {
            if (Log.V_ENABLED)
                e.printStackTrace();
        }
        System.runFinalization();
        System.gc();
    }
    
    /**
     * Starts the fade-out and then at once clears the listener and removes the view from the decor
     * view, in that order.
     */
    public void removeThisPopup(){
        Animation animation = AnimationUtils.loadAnimation(getContext(),
                R.anim.fade_out);
        startAnimation(animation);
        mPopupClickListener = null;
        parentView.removeView(this);

        try
        {
            finalize();
        }
        catch (Throwable e)
        {
            if (Log.V_ENABLED)
                e.printStackTrace();
        }
        System.runFinalization();
        System.gc();
    }


    /**
     * Builds the popup on the caller's thread and posts the filling and attaching to the UI
     * thread; the popup then replaces the Activity's whole content view.
     */
    public static CustomPopup showAlertMessageForActivity(final Context context, final int type, final String title,
            final Object message, final String[] txtBtn, final int[] iconResId, final OnPopupClickListener listener){
        final Activity activity = (Activity) context;

        // iconResId may be null; txtBtn and listener are skipped when null.
        final CustomPopup popView = new CustomPopup(context, type, iconResId);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                popView.setTitle(title, 0);
                
                // A String goes to setMent1, any other CharSequence to setCharMent1, and anything
                // else is cast to ViewGroup, so a message of another type throws
                // ClassCastException when the Runnable runs.
                if (message instanceof String)
                    popView.setMent1((String) message, 0);
                else
                if (message instanceof CharSequence)
                    popView.setCharMent1((CharSequence) message, 0);
                else
                    popView.setViewMent((ViewGroup) message);
                
                if (txtBtn != null)
                    popView.setButtonText(txtBtn);
                
                if (listener != null)
                    popView.setOnPopupClickListener(listener);
                
                ((Activity) context).setContentView(popView);
            }
        });
        // The popup is returned at once; when called off the UI thread, its text, buttons and
        // listener may not be set yet.
        return popView;
    }

    /**
     * Same setup as showAlertMessageForActivity, but the popup is added over the existing content
     * as a child of the window's decor view.
     */
    public static CustomPopup showAlertMessage(final Context context, final int type, final String title, 
    		final Object message, final String[] txtBtn, final int[] iconResId, final OnPopupClickListener listener){
        final Activity activity = (Activity) context;

        final CustomPopup popView = new CustomPopup(context, type, iconResId);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                popView.setTitle(title, 0);
                
                if (message instanceof String)
                    popView.setMent1((String) message, 0);
                else
                if (message instanceof CharSequence)
                    popView.setCharMent1((CharSequence) message, 0);
                else
                    popView.setViewMent((ViewGroup) message);
                
                if (txtBtn != null)
                    popView.setButtonText(txtBtn);
                
                if (listener != null)
                	popView.setOnPopupClickListener(listener);
                
                // Reads the visible display frame and the content view's top only to log the
                // status bar and title bar heights; the layout below does not use them.
                ResolutionUtil mResUtil2 = new ResolutionUtil(context);
                ViewGroup parentView = (ViewGroup) activity.getWindow().getDecorView();
                
                Rect rectgle = new Rect();
    			Window window= activity.getWindow();
    			window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
    			
    			int StatusBarHeight= rectgle.top; // 상태바
    			int contentViewTop= window.findViewById(Window.ID_ANDROID_CONTENT).getTop(); // 상태바 + 타이틀
    			
    			int TitleBarHeight= contentViewTop - StatusBarHeight; // 상태바를 제외한 타이틀 높이
    			
    			Log.d("test", "StatusBarHeight  : "+StatusBarHeight);
    			Log.d("test", "mResUtil2.DpToPixel(StatusBarHeight)  : "+mResUtil2.DpToPixel(StatusBarHeight));
    			Log.d("test", "contentViewTop  : "+contentViewTop);
    			Log.d("test", "mResUtil2.DpToPixel(contentViewTop)  : "+mResUtil2.DpToPixel(contentViewTop));
    			Log.d("test", "TitleBarHeight  : "+TitleBarHeight);
    			Log.d("test", "mResUtil2.DpToPixel(TitleBarHeight)  : "+mResUtil2.DpToPixel(TitleBarHeight));
                
                // Copies the popup box's size into new params with a fixed 25dp top margin, so the
                // box sits that far below the top of the decor view.
                MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(popView.rlPopupLayout.getLayoutParams());
                margin.setMargins(0, mResUtil2.DpToPixel(25), 0, 0);
                RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(margin);
                popView.rlPopupLayout.setLayoutParams(layout);
                // Added as a direct child of the decor view, which is the parentView that
                // removeThisPopup later removes it from.
                parentView.addView(popView);
            }
        });
        return popView;
    }
}
