/*
 * Audio-book popup that starts or stops reading aloud and returns the choice to its caller. init
 * loads the read mode and auto page turn from SettingsManager and wires the views. initView then
 * locks the options while audio plays and labels the button Start or Stop. Pressing the button
 * flips the stored play flag and finishes with RESULT_OK. A start result carries the mode and auto
 * page turn, and a stop result carries only start=false.
 */
package com.sec.readershub.common.view.toolbar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.samsung.common.messagebus.MessageBus;
import com.sec.readershub.R;
import com.sec.readershub.common.view.AnimatedCheckBox;

public class AudioSettingPopupActivity extends AbstractPopupActivity implements IPopup, View.OnClickListener {

    private TextView tvCurrent, tvFirst;
    private RadioButton rbtCurrent, rbtFirst;
    private Button btnReading;
    private AnimatedCheckBox cbAutoPageTurn;
    private boolean isReading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_audio_setting);
        init();
        MessageBus.attach(this);
        
    }

    protected void onDestroy() {
        MessageBus.detach(this);
        super.onDestroy();
    }
     
    protected void onResume() {
        // The toolbar request is sent before super.onResume. It therefore goes out even when the
        // base class then finishes because of USB power.
        MessageBus.send("ReadersHubMessages.SHOW_TOOLBAR_EVENT");
        super.onResume();
    }
    private void init() {

        tvCurrent = (TextView) findViewById(R.id.tv_current);
        tvFirst = (TextView) findViewById(R.id.tv_first);
        rbtCurrent = (RadioButton) findViewById(R.id.rb_current);
        rbtFirst = (RadioButton) findViewById(R.id.rb_first);

        tvCurrent.setOnClickListener(this);
        tvFirst.setOnClickListener(this);

        cbAutoPageTurn = (AnimatedCheckBox) findViewById(R.id.cb_auto_page_turn);
        cbAutoPageTurn.setChecked(sm.isAudioBookAutoRead());
        // Stored mode 0 checks the current-position button, and any other value checks the first
        // button.
        if (sm.getAudioBookReadMode() == 0) {
            rbtCurrent.setChecked(true);
        } else {
            rbtFirst.setChecked(true);
        }

        // These must be assigned before initPopupListener below attaches touch listeners to them.
        outSettingLayout = (FrameLayout) findViewById(R.id.view_audio_setting_layout);
        inSettingLayout = (FrameLayout) findViewById(R.id.inSettingLayout);
        close = (ImageButton) findViewById(R.id.popup_close_button);

        btnReading = (Button) findViewById(R.id.view_audio_setting_reading_btn);
        btnReading.setOnClickListener(this);

        initPopupListener();


        initView();
    }

    private void initView() {

        // While playing, every option is disabled, so only Stop can change anything.
        isReading = sm.getAudioBookIsPlay();

        tvCurrent.setEnabled(!isReading);
        tvFirst.setEnabled(!isReading);
        rbtCurrent.setEnabled(!isReading);
        rbtFirst.setEnabled(!isReading);
        cbAutoPageTurn.setEnabled(!isReading);

        if (!isReading) {
            btnReading.setText(R.string.st_name_tts_start);
        } else {
            btnReading.setText(R.string.st_name_stop);
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.tv_current) {

            rbtCurrent.setChecked(true);

        } else if (v.getId() == R.id.tv_first) {

            rbtFirst.setChecked(true);

        } else if (v.getId() == R.id.view_audio_setting_reading_btn) {

            switchStateByReadingWithStop();
        }
    }

    private void switchStateByReadingWithStop() {

        if (!isReading) {

            isReading = true;
            // The flag is saved before finishing, so the next popup opens in the opposite state.
            sm.setAudioBookIsPlay(isReading);

            // This mirrors the stored encoding: 0 when current is checked, 1 otherwise. The mode
            // and auto page turn choices are only returned here, never written to sm.
            startMediaOverlay(!rbtCurrent.isChecked() ? 1 : 0, cbAutoPageTurn.isChecked());

        } else {

            isReading = false;
            sm.setAudioBookIsPlay(isReading);
            stopMediaOverlay();

        }
    }

    public void startMediaOverlay(int mode, boolean autoPageTurn) {

        Intent intent = new Intent();
        intent.putExtra("start", true);
        intent.putExtra("mode", mode);
        intent.putExtra("autoPageTurn", autoPageTurn);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public void stopMediaOverlay() {
        Intent intent = new Intent();
        intent.putExtra("start", false);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

	@Override
	public void closeFinish() {
		// The close button, outside taps and the bus message all cancel, carrying the last touch.
		super.close_cancel();
	}
}
