/*
 * Auto page turn popup that offers delays in 5-second steps and returns the index of the chosen
 * one. onCreate shapes the window as a toolbar strip. initView then checks the stored index, wires
 * the radio buttons, labels and Start button, and positions the panel against the launching
 * button. initPopupListener must come after initView, because it needs the layouts initView
 * assigns. Start finishes with RESULT_OK and the index, and nothing is saved to SettingsManager
 * here.
 */
package com.sec.readershub.common.view.toolbar.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.samsung.common.messagebus.MessageBus;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.samsung.common.reflect.ReflectHelper;

public class AutoPageTurnSettingPopupActivity extends AbstractPopupActivity implements IPopup, View.OnClickListener {
    private RadioGroup mDelayTimeGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_auto_page_turn_setting);

        int height = getResources().getDimensionPixelSize(R.dimen.popup_activity_window_height);
        int y = getResources().getDimensionPixelSize(R.dimen.popup_activity_window_y);

        moveActivityToShowToolbar(height, y);
        initView();
        initPopupListener();
        MessageBus.attach(this);
    }

    private void initView() {
        inSettingLayout = (FrameLayout) findViewById(R.id.inSettingLayout);
        outSettingLayout = (FrameLayout) findViewById(R.id.view_auto_page_turn_setting_layout);
        close = (ImageButton) findViewById(R.id.popup_close_button);

        mDelayTimeGroup = (RadioGroup) findViewById(R.id.group_auto_page_turn_delay_time);
        // The stored index must be below the group's child count. Otherwise getChildAt returns
        // null and checkedGroupByIndex throws.
        checkedGroupByIndex(sm.getAutoPageTurnIndex());

        int count = mDelayTimeGroup.getChildCount();
        for (int index = 0; index < count; index++) {
            View currentView = mDelayTimeGroup.getChildAt(index);
            currentView.setOnClickListener(this);
        }

        Button btnStart = (Button) findViewById(R.id.btn_auto_pate_turn_start);
        btnStart.setOnClickListener(this);

        LinearLayout layoutDelayTime = (LinearLayout) findViewById(R.id.linearlayout_auto_page_turn_delay_time);
        int childCount = layoutDelayTime.getChildCount();
        // Label n shows (n + 1) * 5 seconds, so index 0 is 5 s and index 5 is 30 s. Label order
        // must match the radio order and the ids handled in onClick.
        for (int nIndex = 0; nIndex < childCount; nIndex++) {
            TextView tv = (TextView) layoutDelayTime.getChildAt(nIndex);
            // Delay labels are 5, 10, 15, ... seconds
            String string = getString(R.string.st_auto_page_turn_delay_time_5, (nIndex + 1) * 5);
            tv.setText(string);
            tv.setContentDescription(string);
            tv.setOnClickListener(this);
            if(CommonApplication.isHoverPopupWindowClass){
                ReflectHelper.invokeMethod(tv, "setHoverPopupType", new Class<?>[] { int.class }, 1);
            }
        }

        // When launched without a rect this is null, and arrangePosition centres the panel.
        Rect buttonPosition = (Rect) getIntent().getParcelableExtra("ButtonPosition");
        arrangePosition(buttonPosition);

    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.btn_auto_pate_turn_start) {

            // The checked id is mapped back to its position, which is what the caller receives. If
            // nothing is checked the id is -1, no child matches, and the popup stays open.
            int checkedId = mDelayTimeGroup.getCheckedRadioButtonId();

            int count = mDelayTimeGroup.getChildCount();
            for (int index = 0; index < count; index++) {
                View currentView = mDelayTimeGroup.getChildAt(index);

                if (currentView.getId() == checkedId) {
                    autoPageTurn(index);
                    break;
                }
            }

        } else if (view.getId() == R.id.tv_auto_page_turn_delay_time_5) {
            // Each label checks the radio at its own position; for example, the 15 s label checks
            // index 2.
            checkedGroupByIndex(0);

        } else if (view.getId() == R.id.tv_auto_page_turn_delay_time_10) {
            checkedGroupByIndex(1);

        } else if (view.getId() == R.id.tv_auto_page_turn_delay_time_15) {
            checkedGroupByIndex(2);

        } else if (view.getId() == R.id.tv_auto_page_turn_delay_time_20) {
            checkedGroupByIndex(3);

        } else if (view.getId() == R.id.tv_auto_page_turn_delay_time_25) {
            checkedGroupByIndex(4);

        } else if (view.getId() == R.id.tv_auto_page_turn_delay_time_30) {
            checkedGroupByIndex(5);
        }
    }

    @Override
    protected void onDestroy() {
        MessageBus.detach(this);
        super.onDestroy();
    }

    private void checkedGroupByIndex(int index) {
        View checkedBox = mDelayTimeGroup.getChildAt(index);
        mDelayTimeGroup.check(checkedBox.getId());
    }

    public void autoPageTurn(int autoPageTurnDelayIndex) {

        Intent intent = new Intent();
        intent.putExtra("start", true);
        // Only the index is sent; turning it into seconds is up to the receiver.
        intent.putExtra("autoPageTurnDelayIndex", autoPageTurnDelayIndex);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
    
	@Override
	public void closeFinish() {
		super.close_cancel();
	}
}
