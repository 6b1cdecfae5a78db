/*
 * Eraser popup that lets the user pick the highlight eraser or the drawing eraser and returns the
 * pick in the launch intent. onCreate reads the current EraserState from that intent. If either
 * eraser is already active, the matching button click is simulated at once, so the popup finishes
 * inside onCreate. Otherwise a button press or an outside tap ends it. An outside tap over the
 * rotation button region goes to that icon when one is set.
 */
package com.sec.readershub.common.view.toolbar.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.samsung.common.messagebus.MessageBus;
import com.sec.readershub.R;
import com.sec.readershub.ReadersHubMessages;
import com.sec.readershub.common.engine.sharedprefmanager.ISharedPref;
import com.sec.readershub.epub.view.ebook.customcontrols.observable.ObservableAction;
import com.sec.readershub.epub.view.ebook.customcontrols.observable.ViewObserver;

public class EraserSettingPopupActivity extends AbstractPopupActivity implements IPopup, ViewObserver, ReadersHubMessages,
        View.OnClickListener {
    protected static final boolean DEBUG = true;
    private Button mBtnHighlight;
    private Button mBtnDrawing;

    private ISharedPref.EpubValue.EraserState state;
    Rect iconRect;
    private Intent intent;
    private View lockScreenRotationIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_eraser_setting);
        // The launch intent itself becomes the result, so every extra the caller sent comes back
        // along with those added here.
        intent = getIntent();
        state = (ISharedPref.EpubValue.EraserState) intent.getSerializableExtra("EraserState");
        initView();

        int height = getResources().getDimensionPixelSize(R.dimen.popup_activity_window_height);
        int y = getResources().getDimensionPixelSize(R.dimen.popup_activity_window_y);
        moveActivityToShowToolbar(height, y);
        initPopupListener();
        MessageBus.attach(this);
        if (state == ISharedPref.EpubValue.EraserState.DRAWING_ERASER) {
            // With the drawing eraser active, ShowDrawingEraserSettings is set false and the
            // simulated click returns StartDrawingEraser true.
            intent.putExtra("ShowDrawingEraserSettings", false);
            onClick(mBtnDrawing);
        } else if (state == ISharedPref.EpubValue.EraserState.HIGHLIGHT_ERASER) {
            onClick(mBtnHighlight);
        }

    }
 
    @Override
    protected void onDestroy() {
        MessageBus.detach(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        MessageBus.send("ReadersHubMessages.SHOW_TOOLBAR_EVENT");
        super.onResume();

    }

    private void initView() {
        inSettingLayout = (FrameLayout) findViewById(R.id.inSettingLayout);
        outSettingLayout = (FrameLayout) findViewById(R.id.view_eraser_setting_layout);
        close = (ImageButton) findViewById(R.id.popup_close_button);

        iconRect = (Rect) intent.getParcelableExtra("ButtonPosition");
        // arrangePosition needs only inSettingLayout, assigned above, so it can run before the
        // buttons are found.
        arrangePosition(iconRect);

        mBtnHighlight = (Button) findViewById(R.id.view_eraser_setting_highlight_btn);
        mBtnHighlight.setOnClickListener(this);
        mBtnDrawing = (Button) findViewById(R.id.view_eraser_setting_drawing_btn);
        mBtnDrawing.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mBtnHighlight.getId()) {
            intent.putExtra("StartDrawingEraser", false);
        } else if (v.getId() == mBtnDrawing.getId()) {
            intent.putExtra("StartDrawingEraser", true);
            intent.putExtra("ButtonPosition", iconRect);
        }
        close_ok(intent);
    }

    @Override
    public void closeFinish() {
        // Outside taps reach here through onTouch, so mLastMotionEvent already holds that touch.
        if (rotationIconWasPressed() && lockScreenRotationIcon != null) {
            lockScreenRotationIcon.performClick();
        } else {
            // Any other close releases the toolbar's eraser button over the bus, then cancels
            // while still returning the launch intent.
            MessageBus.send("ReadersHubMessages.RELEASE_ERASER_BUTTON");
            close_cancel(intent);
        }
    }

    /**
     * Only the bottom, left and right edges are tested, each strictly. With rect (600, 0, 680,
     * 60), a touch at (620, 30) counts, but (620, 60) and (680, 30) do not. The result is false
     * when no touch was recorded or the rect extra is absent.
     */
    private boolean rotationIconWasPressed() {
        boolean wasPressed = false;
        if (mLastMotionEvent != null) {
            Rect buttonMargins = (Rect) intent.getParcelableExtra("RotationButtonPosition");

            if ((buttonMargins != null) &&

            (mLastMotionEvent.getY() < buttonMargins.bottom) &&

            (mLastMotionEvent.getX() > buttonMargins.left)

            && (mLastMotionEvent.getX() < buttonMargins.right)) {

                wasPressed = true;
            }
        }

        return wasPressed;
    }

    @Override
    public void viewActionOccured(ObservableAction action) {
        MessageBus.send("ReadersHubMessages.TOC_ENTERED");
    }
}
