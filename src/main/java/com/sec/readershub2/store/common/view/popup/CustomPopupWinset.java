/*
 * A full-window popup view with a title, one or two message lines or a custom view, and a row of
 * generated buttons, shown over an Activity by adding it to the window's decor view.
 * showAlertMessage builds the view on the calling thread, then fills it and attaches it on the UI
 * thread. A button click finds the button's index, reports it to the registered listener, and
 * removes the popup. The static helpers scan the decor view's children and close the first
 * popup-like child they find. The context given to the constructor must be an Activity, because
 * several methods cast it.
 */
package com.sec.readershub2.store.common.view.popup;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.common.debug.Log;
import com.sec.readershub.common.view.CustomFontButton;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.detail.view.ProgressView;

public class CustomPopupWinset extends RelativeLayout {

    public static final int TYPE_BTN_BOTTOM = 2;

    private RelativeLayout rlPopupTitlebar;
    private TextView txtTitle;
    private TextView txtMent1, txtMent2;
    private LinearLayout mentView;

    /**
     * The Activity's decor view, captured in initLayout; both removal methods detach this view
     * from it.
     */
    private ViewGroup parentView;
    private OnPopupClickListenerWinset mPopupClickListener;

    private int mType;

    /**
     * The index of the clicked button, written by the click loop and read by the runnable that
     * calls the listener.
     */
    private int mPos;

    /**
     * Stays null until setButtonText(String[]) gets a non-empty array; every index-based button
     * setter first checks it for null.
     */
    private Button[] btnArray;

    /**
     * Must be an Activity: initLayout, the click handler and the static helpers all cast it.
     */
    private Context context;

    public CustomPopupWinset(Context context, int btnType) {
        this(context, null, btnType);
    }

    /**
     * The fade-in starts before the layout is inflated, and its end listener clears the animation
     * from the view.
     */
    public CustomPopupWinset(Context context, AttributeSet attrs, int btnType) {
        super(context, attrs);
        this.context = context;
        mType = btnType;
        Animation popupAnimation = AnimationUtils.loadAnimation(
                getContext(), R.anim.fade_in);
        popupAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                clearAnimation();
            }
        });
        this.startAnimation(popupAnimation);
        initLayout();
    }

    private void initLayout() {
        // A context that is not an Activity throws ClassCastException here.
        parentView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated views become children of this view and the
        // findViewById calls below can reach them.
        vi.inflate(R.layout.custom_popup_winset, this, true);
        rlPopupTitlebar = (RelativeLayout) findViewById(R.id.rl_popup_title_bar);
        txtTitle = (TextView) findViewById(R.id.tv_popup_title);
        mentView = (LinearLayout)findViewById(R.id.ll_ment_view);
        txtMent1 = (TextView) findViewById(R.id.tv_popup_ment_01);
        txtMent2 = (TextView) findViewById(R.id.tv_popup_ment_02);
    }

    protected void onAttachedToWindow() {
        rlPopupTitlebar.requestFocus();
        super.onAttachedToWindow();
    }

    public void setOnPopupClickListener(OnPopupClickListenerWinset l) {
        mPopupClickListener = l;
    }

    public void setTitle(String title, int color) {
        txtTitle.setText(title);
        txtTitle.setShadowLayer(3,0,1,0xFF000000);
        // A color of 0 keeps the layout's own text color, so fully transparent black cannot be set
        // through this parameter. setMent1, setCharMent1, setMent2 and setCharMent2 follow the
        // same rule.
        if (color != 0)
            txtTitle.setTextColor(color);
    }

    public void setMent1(String ment, int color) {
        txtMent1.setText(ment);
        if (color != 0)
            txtMent1.setTextColor(color);
    }

    public void setCharMent1(CharSequence ment, int color) {
        txtMent1.setText(ment);
        if (color != 0)
            txtMent1.setTextColor(color);
    }

    public void setMent2(String ment2, int color) {
        txtMent2.setText(ment2);
        if (color != 0)
            txtMent2.setTextColor(color);
        // Only setMent2 makes the second line visible; setCharMent2 sets the text but leaves the
        // visibility as it is.
        txtMent2.setVisibility(View.VISIBLE);
    }

    public void setCharMent2(CharSequence ment, int color) {
        txtMent2.setText(ment);
        if (color != 0)
            txtMent2.setTextColor(color);
    }

    public void setViewMent(ViewGroup view) {
        // A null view leaves the current message content in place; otherwise it replaces every
        // child of the message container.
        if (view != null) {
            mentView.removeAllViews();
            mentView.addView(view);
        }
    }

    public void setButtonText(String[] btnText) {
        int size = btnText.length;
        // An empty array changes nothing: btnArray keeps its old value and the button bar's
        // visibility is left as it is.
        if (size > 0) {
            btnArray = new CustomFontButton[size];
            LinearLayout popupButton = (LinearLayout) findViewById(R.id.ll_popup_bottom_button);
            popupButton.setVisibility(View.VISIBLE);
            for (int i = 0; i < size; i++) {
                btnArray[i] = new CustomFontButton(context);
                ColorStateList cl = null;
                try {
                    // The color selector is parsed again for each button; if parsing fails or
                    // returns nothing, the text falls back to opaque black.
                    XmlResourceParser xpp = getResources().getXml(R.drawable.custompopup_winset_text_selector);
                    if (xpp != null) {
                        cl = ColorStateList.createFromXml(getResources(), xpp);
                    }
                } catch(Exception e) {

                }
                if (cl != null) {
                    btnArray[i].setTextColor(cl);
                } else {
                    btnArray[i].setTextColor(0xFF000000);
                }
                btnArray[i].setText(btnText[i]);
                btnArray[i].setShadowLayer(3,0,1, 0xFFE1E1E1);
                btnArray[i].setFocusable(true);
                // A width of 0 with weight 1 makes the buttons share the bar's width equally.
                btnArray[i].setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                btnArray[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                btnArray[i].setOnClickListener(mClickListener);
                // From the third button on (index 2 and up), WRAP_CONTENT parameters with margins
                // 8, 30, 30, 30 replace the weighted ones. With three buttons, for example, the
                // first two share the width and the third wraps its text.
                if (i > 1) {
                    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    param.setMargins(8, 30, 30, 30);
                    btnArray[i].setLayoutParams(param);
                }

                popupButton.addView(btnArray[i]);
                // Adds a 6-pixel spacer after every button except the last; for three buttons the
                // bar is button, spacer, button, spacer, button.
                if (size > 1 && i != size - 1) {
                    View view = new View(context);
                    view.setLayoutParams(new RelativeLayout.LayoutParams(6, RelativeLayout.LayoutParams.MATCH_PARENT));
                    popupButton.addView(view);
                }
            }
        }
    }

    public void setButtonText(String btnText, int pos) {
        // A pos at or beyond the button count is ignored, and so is any call made before buttons
        // exist.
        if (btnArray != null && pos < btnArray.length)
            btnArray[pos].setText(btnText);
    }

    public void setButtonVisible(int visible, int pos) {
        if (btnArray != null && pos < btnArray.length) {
            btnArray[pos].setVisibility(visible);
            invalidate();
        }
    }

    public Button[] getButtonArray() {
        return btnArray;
    }

    /**
     * index is not range-checked here; the only guard is the null check on the array.
     */
    public void setActiveButton(int index) {
        if (btnArray != null) {
            btnArray[index].setClickable(true);
            btnArray[index].setEnabled(true);
            btnArray[index].setAlpha(255.0f);
            btnArray[index].setTextColor(btnArray[index].getTextColors().withAlpha(255));
        }
    }

    public void setInactiveButton(int index) {
        if (btnArray != null) {
            btnArray[index].setClickable(false);
            btnArray[index].setEnabled(false);
            // Dims the button to a view alpha of 121/255, about 0.47, and the text to alpha 121
            // out of 255.
            btnArray[index].setAlpha(121.0f / 255.0f);
            btnArray[index].setTextColor(btnArray[index].getTextColors().withAlpha(121));
        }
    }

    public void setDisableButton(int index) {
        if (btnArray != null) {
            btnArray[index].setClickable(false);
            btnArray[index].setEnabled(false);
            // Disabled buttons get a solid grey background and black text with alpha 0x79, which
            // is 121.
            btnArray[index].setBackgroundColor(Color.rgb(130,130,130));
            btnArray[index].setTextColor(0x79000000);
        }
    }

    public void setActiveOkButton(int index) {
        if (btnArray != null) {
            btnArray[index].setClickable(true);
            btnArray[index].setEnabled(true);
            btnArray[index].setAlpha(255.0f);
            btnArray[index].setTextColor(btnArray[index].getTextColors().withAlpha(255));
        }
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Finds the clicked button's index by identity. onClick runs on the UI thread, so
            // runOnUiThread runs the callback at once, before removeThisPopup clears the listener.
            for (mPos = 0; mPos < btnArray.length; mPos++) {
                if (btnArray[mPos] == v) {
                    if (mPopupClickListener != null) {
                        Activity activity = (Activity) context;
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                mPopupClickListener.onClick(CustomPopupWinset.this, mPos);
                            }
                        });
                    }
                    removeThisPopup();
                }
            }

        }
    };

    /**
     * Detaches the popup from the decor view right away, with no fade-out, and drops the listener
     * first so it gets no further calls.
     */
    public void removeThisPopupNofade() {
        mPopupClickListener = null;
        parentView.removeView(this);
        try {
            this.finalize();
        } catch(Throwable e) {
            if(Log.V_ENABLED) {
                e.printStackTrace();
            }
        }
        System.runFinalization();
        System.gc();
    }

    /**
     * Loads and starts the fade-out, then detaches the view from the decor view within the same
     * call.
     */
    public void removeThisPopup() {
        Animation popupAnimation = AnimationUtils.loadAnimation(
                getContext(), R.anim.fade_out);
        this.startAnimation(popupAnimation);
        mPopupClickListener = null;
        parentView.removeView(this);
        try {
            this.finalize();
        } catch(Throwable e) {
            if(Log.V_ENABLED) {
                e.printStackTrace();
            }
        }
        System.runFinalization();
        System.gc();
    }

    /**
     * Builds the popup on the calling thread and posts the filling and attaching to the UI thread,
     * so it can return before the view is on screen.
     */
    public static CustomPopupWinset showAlertMessage(Context context, int btnType,
                                                final String title, final Object message,
                                                final String[] txtBtn, final OnPopupClickListenerWinset listener) {
        final Activity activity = (Activity) context;
        final CustomPopupWinset popView = new CustomPopupWinset(context, btnType);
        Runnable run = new Runnable() {
            public void run() {
                popView.setTitle(title, 0);
                // String is checked before CharSequence because every String is also a
                // CharSequence. Any other non-null object is cast to ViewGroup, and one that is
                // not a ViewGroup throws ClassCastException. A null message becomes a null cast,
                // which setViewMent ignores.
                if (message instanceof String) {
                    popView.setMent1((String) message, 0);
                } else if (message instanceof CharSequence) {
                    popView.setCharMent1((CharSequence) message, 0);
                } else {
                    popView.setViewMent((ViewGroup) message);
                }
                if (txtBtn != null) {
                    popView.setButtonText(txtBtn);
                }
                if(listener != null)
                    popView.setOnPopupClickListener(listener);
                ViewGroup parentView = (ViewGroup) activity.getWindow().getDecorView();
                // MATCH_PARENT in both directions makes the popup cover the whole window.
                parentView.addView(popView,
                        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        };
        activity.runOnUiThread(run);
        return popView;
    }

    /**
     * Scans the decor view's children in order and closes only the first CustomPopup,
     * CustomPopupWinset or ProgressView it finds, without a fade; a ProgressView is closed through
     * onBackPressed.
     */
    public static void removeCustomPopupNoFadeOut(Context context) {
        ViewGroup parentView = (ViewGroup) ((Activity)context).getWindow().getDecorView();

        for(int i = 0; i < parentView.getChildCount(); ++i) {
            if (parentView.getChildAt(i) instanceof CustomPopup) {
                ((CustomPopup)parentView.getChildAt(i)).removeThisPopupNoFade();
                break;
            } else if (parentView.getChildAt(i) instanceof CustomPopupWinset) {
                ((CustomPopupWinset) parentView.getChildAt(i)).removeThisPopupNofade();
                break;
            } else if (parentView.getChildAt(i) instanceof ProgressView) {
                ((ProgressView)parentView.getChildAt(i)).onBackPressed();
                break;
            }
        }
    }

    /**
     * Same scan as removeCustomPopupNoFadeOut, but popups are closed with the fade-out removal.
     */
    public static void removeCustomPopup(Context context) {
        ViewGroup parentView = (ViewGroup) ((Activity)context).getWindow().getDecorView();

        for(int i = 0; i < parentView.getChildCount(); ++i) {
            if (parentView.getChildAt(i) instanceof CustomPopup) {
                ((CustomPopup)parentView.getChildAt(i)).removeThisPopup();
                break;
            } else if (parentView.getChildAt(i) instanceof CustomPopupWinset) {
                ((CustomPopupWinset) parentView.getChildAt(i)).removeThisPopup();
                break;
            } else if (parentView.getChildAt(i) instanceof ProgressView) {
                ((ProgressView)parentView.getChildAt(i)).onBackPressed();
                break;
            }
        }
    }

    /**
     * Closes the first popup-like child with the fade-out removal and returns true, or returns
     * false when there is none, so true means a popup was just dismissed.
     */
    public static boolean isVisibileCustomPopup(Context context) {
        ViewGroup parentView = (ViewGroup) ((Activity)context).getWindow().getDecorView();

        for(int i = 0; i < parentView.getChildCount(); ++i) {
            if (parentView.getChildAt(i) instanceof CustomPopup) {
                ((CustomPopup)parentView.getChildAt(i)).removeThisPopup();
                return true;
            } else if (parentView.getChildAt(i) instanceof CustomPopupWinset) {
                ((CustomPopupWinset) parentView.getChildAt(i)).removeThisPopup();
                return true;
            } else if (parentView.getChildAt(i) instanceof ProgressView) {
                ((ProgressView)parentView.getChildAt(i)).onBackPressed();
                return true;
            }
        }

        return false;
    }
}
