/*
 * Shows a popup where the reader picks a text-to-speech speed and voice, then starts or stops
 * reading. It does not speak itself: the choice goes back to the launching activity as the
 * activity result, and the popup finishes. On creation it attaches to the MessageBus and asks for
 * the current speaking state. The TTS_EVENT answer lands in onTtsEvent, which stores isSpeaking
 * and rebuilds the controls through init and initView. Speed and voice changes are passed to sm as
 * the user makes them, and the locale language decides whether the man voice can be chosen.
 */
package com.sec.readershub.common.view.toolbar.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.samsung.common.messagebus.MessageBus;
import com.samsung.common.messagebus.MessageBusCallback;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.ReadersHubMessages;
import com.sec.readershub.common.engine.TTSManager;
import com.sec.readershub.epub.view.ebook.customcontrols.observable.ActionObservingNotSupportedException;
import com.sec.readershub.epub.view.ebook.customcontrols.observable.ObservableAction;
import com.sec.readershub.epub.view.ebook.customcontrols.observable.ObservablePoint;
import com.sec.readershub.epub.view.ebook.customcontrols.observable.ViewObserver;

import java.util.Locale;

public class TTSSettingPopupActivity extends AbstractPopupActivity implements IPopup,SeekBar.OnSeekBarChangeListener,
							CompoundButton.OnCheckedChangeListener, ReadersHubMessages, ViewObserver{

	private TextView txtSpeed;
	private TextView txtSpeedSlow;
	private TextView txtSpeedFast;
	private SeekBar skbSpeed;
	
	private TextView txtWoman;
	private TextView txtMan;
	private RadioButton rbtWoman;
	private RadioButton rbtMan;
	
	private Button btnReading;
	
	/**
	 * Starts false, so the stopped-state controls are shown until a TTS_EVENT reports otherwise
	 * through onTtsEvent.
	 */
	private boolean isSpeaking;	
	
	private ObservablePoint observablePoint = null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.view_tts_setting);
		// Attaching before the request is sent lets this activity's MessageBusCallback methods,
		// such as onTtsEvent, receive the answer; onDestroy detaches again.
		MessageBus.attach(this);		
		MessageBus.send("ReadersHubMessages.TTS_GET_REQUEST_EVENT");
		String categoryName = getIntent().getStringExtra("CATEGRYNAME");
		if(categoryName!=null && categoryName.equals("NEWS")) {
			isOnMicroSd = false;
		}
		
		init();
		initPopupListener();
    }  
	
	@Override
	protected void onDestroy() {
		MessageBus.detach(this);
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		MessageBus.send("ReadersHubMessages.SHOW_TOOLBAR_EVENT");				
		try {
			// The registration covers only the next DRAW, so it is renewed on every resume; when
			// it fires, viewActionOccured sends TOC_ENTERED.
			observablePoint.registerForNextActionOccurence(this, ObservableAction.DRAW); 
		} catch (ActionObservingNotSupportedException e) {
			e.printStackTrace();
		}
		super.onResume();
	}
	
	/**
	 * The voice labels work as larger tap targets that check their radio button. Clicks on the
	 * radio buttons themselves need nothing here, because the button toggles itself and
	 * onCheckedChanged does the rest.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id == R.id.view_tts_setting_reading_btn)
				switchStateByReadingWithStop();
			else if(id == R.id.view_tts_setting_woman_voice){
				rbtWoman.setChecked(true);
				rbtMan.setChecked(false);
			}
			else if(id == R.id.view_tts_setting_woman_voice_rbt){
			}
			else if(id == R.id.view_tts_setting_man_voice){
				rbtWoman.setChecked(false);
				rbtMan.setChecked(true);
			}
			else if(id == R.id.view_tts_setting_man_voice_rbt){
			}
		}
	};
    
	
    private void init(){    	
		mContext = this;
		
		outSettingLayout = (FrameLayout)findViewById(R.id.view_tts_setting_layout);
		inSettingLayout = (FrameLayout)findViewById(R.id.inSettingLayout);
		close = (ImageButton)findViewById(R.id.popup_close_button);
		observablePoint = (ObservablePoint)findViewById(R.id.tts_observable);
		
		txtSpeed = (TextView)findViewById(R.id.tv_tts_setting_speed);
		txtSpeedSlow = (TextView)findViewById(R.id.view_tts_setting_speed_slow);
		txtSpeedFast = (TextView)findViewById(R.id.view_tts_setting_speed_fast);
		
		skbSpeed = (SeekBar)findViewById(R.id.seekbar_tts_speed);
		// The seek bar is zero-based while the stored speed starts at one: a stored speed of 10
		// puts the thumb at progress 9.
		skbSpeed.setProgress((int) (sm.getTtsSpeed() - 1));
		skbSpeed.setOnSeekBarChangeListener(this);
		
		txtWoman = (TextView)findViewById(R.id.view_tts_setting_woman_voice);
		txtMan = (TextView)findViewById(R.id.view_tts_setting_man_voice);
		
		/** Voice radio buttons */
		rbtWoman = (RadioButton)findViewById(R.id.view_tts_setting_woman_voice_rbt);
		rbtWoman.setOnCheckedChangeListener(this);
		rbtWoman.setOnClickListener(mClickListener);
		rbtMan = (RadioButton)findViewById(R.id.view_tts_setting_man_voice_rbt);
		rbtMan.setOnCheckedChangeListener(this);
		rbtMan.setOnClickListener(mClickListener);
		// isManOrWoman true checks the woman button, matching onCheckedChanged, which stores true
		// when the woman button is chosen.
		if(sm.isManOrWoman()){
			rbtWoman.setChecked(true);
			rbtMan.setChecked(false);
		}else{
			rbtWoman.setChecked(false);
			rbtMan.setChecked(true);
		}
		
		btnReading = (Button)findViewById(R.id.view_tts_setting_reading_btn);
		btnReading.setOnClickListener(mClickListener);
		
		initView();
    }
    
    private void initView(){
    	// Rectangle of the launching button, taken from the intent extra and handed to
    	// arrangePosition.
    	Rect buttonRect = getIntent().getParcelableExtra("ButtonPosition");
    	
		arrangePosition(buttonRect);
		
		
		/** Set UI information by TTS/by TTS Reading or by Stopped */
		if(!isSpeaking) {
			//TTS is stopped state				
			txtSpeed.setEnabled(true);
			txtSpeedSlow.setEnabled(true);
			txtSpeedFast.setEnabled(true);
			skbSpeed.setEnabled(true);
		
			// Even while stopped, the man voice is disabled outside the Korean device region.
			if(!CommonApplication.isDeviceRegionKor){
				txtMan.setEnabled(false);
			    txtMan.setOnClickListener(null);	
			    rbtMan.setEnabled(false);
			}						
			
			txtWoman.setEnabled(true);
			txtWoman.setOnClickListener(mClickListener);
			rbtWoman.setEnabled(true);	
			
			btnReading.setText(R.string.st_name_tts_start);
		}else{
			// TTS is reading state				
			txtSpeed.setEnabled(false);
			txtSpeedSlow.setEnabled(false);
			txtSpeedFast.setEnabled(false);
			skbSpeed.setEnabled(false);
			
				txtWoman.setEnabled(false);
				txtWoman.setOnClickListener(null);	
				txtMan.setEnabled(false);
				txtMan.setOnClickListener(null);	
				rbtWoman.setEnabled(false);
				rbtMan.setEnabled(false);			
				
			btnReading.setText(R.string.st_name_stop);
		}		
	
		// This locale check runs after the state branch and overrides it. In any language other
		// than Korean, the man voice is disabled and the woman voice forced on, whether or not
		// reading is in progress.
		if(!Locale.getDefault().getLanguage().equalsIgnoreCase("ko")){
			rbtMan.setEnabled(false);
			rbtMan.setClickable(false);
			rbtMan.setChecked(false);
			rbtWoman.setChecked(true);			
			txtMan.setEnabled(false);
		    txtMan.setOnClickListener(null);	
		}else{
			if(!isSpeaking){
				
				// Only in a Korean locale and while stopped is a handler given to
				// TTSManager.getManager. Message 0 disables the man controls, 1 enables them, and
				// any other code is ignored.
				TTSManager.getManager(getApplicationContext(),new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch(msg.what){
							case 0: // man voice not available
								rbtMan.setEnabled(false);
								rbtMan.setClickable(false);
								rbtMan.setChecked(false);
								rbtWoman.setChecked(true);
								txtMan.setEnabled(false);
								txtMan.setOnClickListener(null);	
								break;
							case 1: // man voice available
								rbtMan.setEnabled(true);
								rbtMan.setClickable(true);
								txtMan.setEnabled(true);
								txtMan.setOnClickListener(mClickListener);
								break;
							default:
								break;
						}
					}
				});
				
			}
		}
		
    }
    
    
	/**
	 * Speed is (progress + 1) / 10, so progress 9 gives 1.0f and progress 0 gives 0.1f. The gender
	 * flag is the negation of the woman button, so with woman checked it is false.
	 */
	private void switchStateByReadingWithStop(){
		if(!isSpeaking)
			startTts((skbSpeed.getProgress() + 1) / 10.f, !rbtWoman.isChecked());
		else
			stopTts();
	}
	
	/** Start to TTS by Speed and Gender */
    public void startTts(float speed, boolean manOrWoman) {
		// The result carries start = true, the speed and the gender flag, and finish closes the
		// popup so the launcher receives it.
		Intent returnIntent = new Intent();  
		returnIntent.putExtra("start", true);
		returnIntent.putExtra("speed", speed);
		returnIntent.putExtra("manOrWoman", manOrWoman);
		setResult(RESULT_OK,returnIntent);    
		this.finish();
	}
	
    /** Stop TTS */
	public void stopTts() {	
		// A stop returns only start = false, with no speed or voice extras.
		Intent returnIntent = new Intent();
		returnIntent.putExtra("start", false);
		setResult(RESULT_OK,returnIntent);    
		this.finish();
	}
	
	@MessageBusCallback("ReadersHubMessages.TTS_EVENT")
	public void onTtsEvent(boolean isPlaying){
		// Rebuilds every control, which switches initView between its stopped and reading layouts.
		isSpeaking = isPlaying;
		init();
	}
	
	@Override
	public void closeFinish() {
		close_cancel();
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Speed is stored only when the drag ends, as progress + 1: progress 4 stores 5.
		sm.setTtsSpeed(skbSpeed.getProgress() + 1);
	}
	
	
	@Override
	public void viewActionOccured(ObservableAction action) {
		MessageBus.send("ReadersHubMessages.TOC_ENTERED");
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button is handled. The setChecked(false) calls below re-enter
		// this method with isChecked false and end at once, so the two buttons never loop.
		if(isChecked){
			int id = buttonView.getId();
			if(id == R.id.view_tts_setting_woman_voice_rbt){
				rbtMan.setChecked(false);
				sm.setManOrWoman(true);
			}
			else if(id == R.id.view_tts_setting_man_voice_rbt){
				if(Locale.getDefault().getLanguage().equalsIgnoreCase("ko")){			 
					rbtWoman.setChecked(false);
					sm.setManOrWoman(false);
				}
				else {
					// Outside a Korean locale a checked man button is undone. Rechecking woman
					// re-enters this method through the woman branch, which stores true.
					rbtMan.setChecked(false);
					rbtWoman.setChecked(true);
				}
			}
			
		}
	}

}
