/*
 * Shows a popup of highlight colour radio buttons whose background follows the current theme.
 * initView records each child's id by position, so a checked id maps back to a colour index.
 * Choosing a colour moves the focus background, saves the index to the settings and broadcasts a
 * toolbar resource update. Closing returns OK unless the last touch was over the rotation icon.
 */
package com.sec.readershub.common.view.toolbar.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.samsung.common.messagebus.MessageBus;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.epub.view.ebook.customcontrols.observable.ObservableAction;
import com.sec.readershub.epub.view.ebook.customcontrols.observable.ViewObserver;

import java.util.ArrayList;
import com.samsung.common.reflect.ReflectHelper;

public class HighlightSettingsPopupActivity extends AbstractPopupActivity
        implements IPopup, ViewObserver, RadioGroup.OnCheckedChangeListener {
    private Intent intent;
    private RadioGroup mGroupHighlightColor;
    private ArrayList<Integer> mRadioBtnIdArray;
    /**
     * Index of the child showing the focus background; -1 until initView sets it.
     */
    private int mPreIndex = -1;
    private View lockScreenRotationIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_highlight_setting);

        int height = getResources().getDimensionPixelSize(R.dimen.popup_activity_window_height);
        // This variable holds the window y dimension and is passed as the second argument.
        int width = getResources().getDimensionPixelSize(R.dimen.popup_activity_window_y);
        moveActivityToShowToolbar(height, width);

        intent = getIntent();
        initView();
        initPopupListener();
        MessageBus.attach(this);
    }

    @Override
    protected void onDestroy() {
        if (sm.getHighlightSettingState() == 1) {
            sm.setHighlightSettingState();
        }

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
        outSettingLayout = (FrameLayout) findViewById(R.id.view_highlight_setting_layout);
        close = (ImageButton) findViewById(R.id.popup_close_button);

        Rect rect = (Rect) intent.getParcelableExtra("ButtonPosition");
        arrangePosition(rect);

        mGroupHighlightColor = (RadioGroup) findViewById(R.id.group_highlight_color);
        // Theme indices 0 to 3 pick a matching background; any other index keeps the layout's.
        switch (sm.getCurrentThemeIndex()) {
            case 0: mGroupHighlightColor.setBackgroundResource(R.drawable.popup_highlight_paper_01); break;
            case 1: mGroupHighlightColor.setBackgroundResource(R.drawable.popup_highlight_paper_02); break;
            case 2: mGroupHighlightColor.setBackgroundResource(R.drawable.popup_highlight_paper_03); break;
            case 3: mGroupHighlightColor.setBackgroundResource(R.drawable.popup_highlight_paper_04); break;
        }

        // Ids are stored in child order, so a position in the list equals both the child position
        // and the colour index.
        int nChildCount = mGroupHighlightColor.getChildCount();
        mRadioBtnIdArray = new ArrayList<>(nChildCount);
        for (int i = 0; i < nChildCount; ++i) {
            View child = mGroupHighlightColor.getChildAt(i);
            child.setOnClickListener(mDummyClickListener);

            if(CommonApplication.isHoverPopupWindowClass) {
                ReflectHelper.invokeMethod(child, "setHoverPopupType", new Class<?>[] { int.class }, 1);
            }
            mRadioBtnIdArray.add(i, child.getId());
        }

        int nHiglightIndex = sm.getHighlightsColorIndex();
        // The saved index is checked before the listener is attached, so the initial check does
        // not run onCheckedChanged.
        mGroupHighlightColor.check(mRadioBtnIdArray.get(nHiglightIndex));
        mGroupHighlightColor.setOnCheckedChangeListener(this);
        mGroupHighlightColor.getChildAt(nHiglightIndex).setBackgroundResource(R.drawable.book_pen_highlight_focus);

        mPreIndex = nHiglightIndex;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // indexOf gives -1 for an id that is not among the children, such as the -1 sent when the
        // check is cleared, and then nothing changes.
        int nSelectIndx = mRadioBtnIdArray.indexOf(checkedId);
        if (nSelectIndx != -1) {
            mGroupHighlightColor.getChildAt(nSelectIndx)
                    .setBackgroundResource(R.drawable.book_pen_highlight_focus);
            // remove background from previous
            mGroupHighlightColor.getChildAt(mPreIndex).setBackgroundResource(R.drawable.transparent);
            mPreIndex = nSelectIndx;

            sm.setHighlightsColorIndex(nSelectIndx);
            MessageBus.send("ReadersHubMessages.UPDATE_HIGHLIGHTS_TOOLBAR_RESOURCES");
        }
    }

    @Override
    public void closeFinish() {
        if (rotationIconWasPressed() && lockScreenRotationIcon != null) {
            lockScreenRotationIcon.performClick();
        } else {
            close_ok();
        }
    }

    /**
     * The touch must be above the rectangle's bottom and strictly between its left and right
     * edges; no touch or no rectangle gives false.
     */
    private boolean rotationIconWasPressed() {
        boolean result = false;
        if (mLastMotionEvent != null) {
            Intent intent = getIntent();
            Rect rotationIconPosition = (Rect) intent
                    .getParcelableExtra("RotationButtonPosition");
            if (rotationIconPosition != null) {
                if (mLastMotionEvent.getY() < rotationIconPosition.bottom) {
                    if (mLastMotionEvent.getX() > rotationIconPosition.left && mLastMotionEvent
                            .getX() < rotationIconPosition.right) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void viewActionOccured(ObservableAction action) {
        MessageBus.send("ReadersHubMessages.TOC_ENTERED");
    }

    // swallows clicks on the color buttons; selection is handled by the radio group
    private View.OnClickListener mDummyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

        }
    };



}
