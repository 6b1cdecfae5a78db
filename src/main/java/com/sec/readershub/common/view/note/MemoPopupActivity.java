/*
 * Shows one book memo as a colored popup placed beside an on-screen position passed in the
 * launching intent, with an optional voice recording that can be played. onCreate reads the
 * extras, adds the memo layout to a frame, sizes and fills the text, picks colors, then, once
 * layout has run, places the popup above or below that position. Tapping the memo text returns the
 * memo item as the result, may send a page message on the MessageBus, and closes the popup;
 * touching outside the popup or any configuration change also closes it. Playback shares one
 * MediaPlayer field between the play, stop, completion and focus paths, and a Handler polls its
 * position every 100 ms to move the progress bar.
 */
package com.sec.readershub.common.view.note;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.common.messagebus.MessageBus;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.BaseActivity;
import com.sec.readershub.R;
import com.sec.readershub.ReadersHubMessages;
import com.sec.readershub.common.engine.note.MemoTextView;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.common.model.note.BookMemoItems;

public class MemoPopupActivity extends BaseActivity implements MediaPlayer.OnCompletionListener,ReadersHubMessages{
    /**
     * Color codes matched from the memo's color string in setMemoColor; the -1 there means no
     * match, and then no background is set.
     */
    private static final int GREEN = 1;
    private static final int YELLOW = 2;
    private static final int ORANGE = 3;
    private static final int BLUE = 4;
    private static final int PURPLE = 5;
    /**
     * Delay in milliseconds between progress polls, also used as the first delay after playback
     * starts.
     */
    private static final int DELAYED_TIME = 100;
    private MemoTextView tv_inflate_memo_text;
    /**
     * Three lines in landscape, four in portrait; used as both min and max so the text view
     * measures to exactly that many lines before init's posted runnable fixes its height.
     */
    int nLimitLine = 0;
    int memo_height = 0;
    private BookMemoItems bookMemoItems;
    private ImageView btPlay;
    
    private ImageView btStop;
    private LinearLayout isVoice;
    private RelativeLayout memo_layout;
    private ProgressBar pgVioce;
    
    private TextView tvVoiceTime;
    private AudioManager audioManager;
    /**
     * Anchor y in pixels, computed in onCreate; the popup's top or bottom edge is placed here.
     */
    private int nPositionY;
    
    
    FrameLayout insertFrame;
    /**
     * Set true when play starts; cleared when play fails or the progress handler finds the player
     * no longer playing.
     */
    boolean isPlay;
    private int page;
    
    private int height;
    
    /**
     * Built only in setPositionPopup after layout; until then the outside-touch check is skipped.
     */
    RelativeLayout.LayoutParams margin;
    ScrollView rool_inflate_view;
   
    /**
     * Play runs only when no call is active; UsingPhone shows its own toast when it blocks
     * playback.
     */
    View.OnClickListener onVoiceClickEvent = new View.OnClickListener() {
        
        public void onClick(View v) {
            if(v.getId() == R.id.bt_voice_memo_play){
                if(!UsingPhone())   {
                    play(bookMemoItems.getRecordFilePath(),bookMemoItems.getRecordTime());
                }
            }else if(v.getId() == R.id.bt_voice_memo_stop) {
                stop();
            }                
        }
    };

    View.OnClickListener onClickEvent = new View.OnClickListener() {
        
        public void onClick(View v) {
            
            if (v.getId() == R.id.tv_inflate_memo_text) {
                gotoMemo();
                finish();
            }
            
        }
    };

    private MediaPlayer mediaPlayer = null;
    
    /**
     * Full or transient loss of audio focus stops and releases the player; ducking and gain cases
     * change nothing.
     */
    private AudioManager.OnAudioFocusChangeListener mListener = new AudioManager.OnAudioFocusChangeListener() {

        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                stop();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                break;
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                break;
            }
            
        }
    };
    


    /**
     * Each message updates the bar and posts the next one while the player is playing, so one
     * chain of messages runs per playback; when the player is not playing, it clears isPlay and
     * stops posting. If the player was already released, the call throws and the catch ends the
     * chain.
     */
    private final Handler mProgressHandlerForPlay = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (mediaPlayer.isPlaying()) {
                    pgVioce.setProgress(mediaPlayer.getCurrentPosition());
                    mProgressHandlerForPlay.sendEmptyMessageDelayed(0, DELAYED_TIME);

                    // Snaps the bar full near the end, e.g. max 5000 and position 4950 leave 50
                    // ms, under 100, so progress becomes 5000.
                    if((pgVioce.getMax() - mediaPlayer.getCurrentPosition()) < 100){
                          pgVioce.setProgress(pgVioce.getMax());
                      }
                } else {
                    isPlay = false;
                }
            } catch (IllegalStateException  e) {
                e.getStackTrace();
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        setContentView(R.layout.view_note_memo_popup);
        MessageBus.attach(this);
        Intent i = getIntent();
        // Missing extras read as 0 for height, base y and page.
        int viewHeight = i.getIntExtra("viewHeight", 0);
        int baseY = i.getIntExtra("baseY", 0);
        page = i.getIntExtra("page", 0);
        
        bookMemoItems = (BookMemoItems) i.getParcelableExtra("BookMemoItems");
        // For example baseY 400 and viewHeight 60, where 20 dp is 40 px, give 420.
        nPositionY = baseY + viewHeight -ResolutionSettingUtil.DpToPixel(20);
        
        // A value of 2 makes voiceSetting show the voice panel.
        int nVoice = bookMemoItems.getIsComment();
        String text = bookMemoItems.getComment();
        
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The child is added to the frame before init so the ids inside it are found by
        // findViewById.
        LinearLayout childLinearLayout = (LinearLayout) inflater.inflate(R.layout.inflate_memo_popup, null);
        insertFrame = (FrameLayout) findViewById(R.id.fl_inflate_insert);
        insertFrame.addView(childLinearLayout);
        // init must come first because orientationSetting writes into the text view that init
        // looks up.
        init();
        setMemoColor();
        orientationSetting(text);
        voiceSetting(nVoice);
        
        // Posted so it runs after layout, when getHeight returns the real popup height that
        // placing it above the anchor needs.
        insertFrame.post(new Runnable() {
            public void run() {
                height = insertFrame.getHeight();
                setPositionPopup(nPositionY,height );
            }
        });
        
        // Close the popup when touching outside the memo frame
        memo_layout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {                
                // The frame's bounds are shifted by the popup margins so they can be compared with
                // the raw screen coordinates of the touch; returning false leaves the event to
                // other handlers.
                if(insertFrame != null && margin != null){
                    Rect viewRect = new Rect();
                    int left = insertFrame.getLeft() + margin.leftMargin;
                    int right = insertFrame.getRight() + margin.leftMargin;
                    int top = insertFrame.getTop() + margin.topMargin;
                    int bottom = insertFrame.getBottom() + margin.topMargin;
                    viewRect.set(left, top, right, bottom);
                    if(!viewRect.contains((int)event.getRawX(), (int)event.getRawY())){
                        finish();
                    }                    
                }                
                return false;
            }
        });
    }

    /**
     * Any configuration change closes the popup rather than placing it again.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        finish();
        super.onConfigurationChanged(newConfig);
    }

    private void voiceSetting(int nVoice) {
        if (nVoice == 2) {
            isVoice = (LinearLayout) findViewById(R.id.ll_inflate_memo_voice);
            isVoice.setVisibility(View.VISIBLE);
        }

    }

    private void init() {
        memo_layout = (RelativeLayout) findViewById(R.id.memo_layout);
        tv_inflate_memo_text = (MemoTextView) findViewById(R.id.tv_inflate_memo_text);
        rool_inflate_view = (ScrollView) findViewById(R.id.rool_inflate_view);

        if (OrientationManager.isLandscape(this)) {            
            nLimitLine = 3;
        }else{                       
            nLimitLine = 4;
        }

        tv_inflate_memo_text.setMaxLines(nLimitLine);
        tv_inflate_memo_text.setMinLines(nLimitLine);
        // After the first layout, fixes the text view and scroll view at the measured N-line
        // height, then raises max lines to 200 so longer text scrolls inside that fixed box.
        tv_inflate_memo_text.post(new Runnable() {
            
            public void run() {
                memo_height = tv_inflate_memo_text.getMeasuredHeight();
                ViewGroup.LayoutParams memoParam = tv_inflate_memo_text.getLayoutParams();
                ViewGroup.LayoutParams rool_inflate_viewParam = rool_inflate_view.getLayoutParams();
                memoParam.height = memo_height;
                rool_inflate_viewParam.height = memo_height;

                tv_inflate_memo_text.setLayoutParams(memoParam);
                rool_inflate_view.setLayoutParams(rool_inflate_viewParam);
                tv_inflate_memo_text.setMaxLines(200);
            }
        });
        
        btPlay = (ImageView)findViewById(R.id.bt_voice_memo_play);
        btStop = (ImageView)findViewById(R.id.bt_voice_memo_stop);
        pgVioce = (ProgressBar)findViewById(R.id.pg_voice_memo_play_progress);
        // Record time in milliseconds becomes mm:ss, e.g. 75000 gives 1 minute and 15 seconds,
        // shown as "01:15"; minutes of 10 or more are not padded, so 605000 shows "10:05".
        int point = bookMemoItems.getRecordTime();
        int maxMinPoint = (point/1000)/60;
        int maxSecPoint = (point/1000)%60;
        String maxMinPointStr = "";
        String maxSecPointStr = "";
        if(maxMinPoint < 10){
            maxMinPointStr = "0"+maxMinPoint+":";
        }else{
            maxMinPointStr = maxMinPoint+":";
        }
        if(maxSecPoint < 10){
            maxSecPointStr = "0"+maxSecPoint;
        }else{
            maxSecPointStr = String.valueOf(maxSecPoint);
        }
        tvVoiceTime = (TextView)findViewById(R.id.tv_memo_time);
        tvVoiceTime.setText(maxMinPointStr+maxSecPointStr);
        tv_inflate_memo_text.setOnClickListener(onClickEvent);
        btPlay.setOnClickListener(onVoiceClickEvent);
        btStop.setOnClickListener(onVoiceClickEvent);

    }

    private void setMemoColor() {
        
        String tempColor = bookMemoItems.getColor();
        int color = -1;
        // Each color is matched either by name or by a hex string; any other value leaves color at
        // -1 and the switch sets nothing.
        if(tempColor.equals("green") || tempColor.equals("#00b050")){
            color = GREEN;
        }else if(tempColor.equals("yellow") || tempColor.equals("#ffff00")){
            color = YELLOW;
        }else if(tempColor.equals("orange") || tempColor.equals("#ffc0cb")){
            color = ORANGE;
        }else if(tempColor.equals("blue") || tempColor.equals("#006eaa")){
            color = BLUE;
        }else if(tempColor.equals("purple") || tempColor.equals("#7030a0")){
            color = PURPLE;
        }
        
        LinearLayout inflate_memo_layout_content = (LinearLayout) findViewById(R.id.inflate_memo_layout_content);
        ImageView iv_memo_bg_top = (ImageView)findViewById(R.id.iv_memo_bg_top);
        ImageView iv_memo_bg_bottom = (ImageView)findViewById(R.id.iv_memo_bg_bottom);
        switch (color) {
        case GREEN:
            inflate_memo_layout_content.setBackgroundResource(R.drawable.ebook_viewer_memo_bg_green);
            iv_memo_bg_top.setBackgroundResource(R.drawable.reader_green_popup_d);
            iv_memo_bg_bottom.setBackgroundResource(R.drawable.reader_green_popup_t);
            break;
        case YELLOW:
            inflate_memo_layout_content.setBackgroundResource(R.drawable.ebook_viewer_memo_bg_yellow);
            iv_memo_bg_top.setBackgroundResource(R.drawable.reader_yellow_popup_d);
            iv_memo_bg_bottom.setBackgroundResource(R.drawable.reader_yellow_popup_t);
            break;
        case ORANGE:
            inflate_memo_layout_content.setBackgroundResource(R.drawable.ebook_viewer_memo_bg_orange);
            iv_memo_bg_top.setBackgroundResource(R.drawable.reader_orange_popup_d);
            iv_memo_bg_bottom.setBackgroundResource(R.drawable.reader_orange_popup_t);
            break;
        case BLUE:
            inflate_memo_layout_content.setBackgroundResource(R.drawable.ebook_viewer_memo_bg_blue);
            iv_memo_bg_top.setBackgroundResource(R.drawable.reader_blue_popup_d);
            iv_memo_bg_bottom.setBackgroundResource(R.drawable.reader_blue_popup_t);
            break;
        case PURPLE:
            inflate_memo_layout_content.setBackgroundResource(R.drawable.ebook_viewer_memo_bg_violet);
            iv_memo_bg_top.setBackgroundResource(R.drawable.reader_violet_popup_d);
            iv_memo_bg_bottom.setBackgroundResource(R.drawable.reader_violet_popup_t);
            break;
        }
        
    }

    private void orientationSetting(String text) {
        if (OrientationManager.isLandscape(this)) {            
            // The frame's width is changed in place before the first layout pass, so the new width
            // applies when that pass runs.
            insertFrame.getLayoutParams().width = ResolutionSettingUtil.DpToPixel(300);
            
        }else {
            insertFrame.getLayoutParams().width = ResolutionSettingUtil.DpToPixel(350);
            
        }
        
        tv_inflate_memo_text.setText(text);
    }

    private void setPositionPopup(int nPositionY, int nHeight) {

        int windowHeight = OrientationManager.getHeight(this);
        ImageView selectTop = (ImageView) findViewById(R.id.iv_memo_bg_top);
        ImageView selectBottom = (ImageView) findViewById(R.id.iv_memo_bg_bottom);
        int iMemoMaginLeft = 0;
        RelativeLayout memo_layout_content = (RelativeLayout) findViewById(R.id.memo_layout_content);
        
        // Built from the current layout params, keeping their width and height, and then given
        // only top and left margins.
        margin = new RelativeLayout.LayoutParams(memo_layout_content.getLayoutParams());

        // Show below the anchor in the upper half of the window, above it otherwise
        if (nPositionY < windowHeight / 2) {
            margin.setMargins(iMemoMaginLeft, nPositionY, 0, 0);
            selectBottom.setVisibility(View.INVISIBLE);
        } else {
            margin.setMargins(iMemoMaginLeft, nPositionY - nHeight + 5, 0, 0);
            selectTop.setVisibility(View.INVISIBLE);
        }

        memo_layout_content.setLayoutParams(margin);
    }

    private void gotoMemo() {
        Intent i = new Intent();
        // The result is set here and onClickEvent finishes right after, so the caller receives the
        // memo item.
        i.putExtra("resultBookMemoItem", bookMemoItems);            
        setResult(Activity.RESULT_OK, i);
        String bookType = bookMemoItems.getBookType();
        // EPUB sends a go-to-page message and PDF an open-page message, both with the page from
        // the intent; any other book type only sets the result.
        if("EPUB".equals(bookType)){            
            MessageBus.send("ReadersHubMessages.GO_TO_PAGE_EVENT", page, 0, "");
        }else if("PDF".equals(bookType)){
            MessageBus.send("ReadersHubMessages.OPEN_PAGE",page,false);
        }
    }
    
    /**
     * Playing state: shows the stop button and progress bar in place of play and the total time.
     */
    private void stopScreen() {
        btPlay.setVisibility(View.GONE);
        btStop.setVisibility(View.VISIBLE);
        pgVioce.setVisibility(View.VISIBLE);
        tvVoiceTime.setVisibility(View.GONE);

    }
    
    /**
     * Idle state: shows play and the total time again.
     */
    private void playScreen(){
        btPlay.setVisibility(View.VISIBLE);
        btStop.setVisibility(View.GONE);
        pgVioce.setVisibility(View.GONE);
        tvVoiceTime.setVisibility(View.VISIBLE);
    }
    
    
    private synchronized void initMediaPlayer(final String recordPath ,final int recordingTiem) {
        // An existing player is reset and reused; a new one is created only the first time or
        // after release.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.reset();
        }

        mediaPlayer.setOnCompletionListener(this);
        try {
            mediaPlayer.setDataSource(recordPath);
            mediaPlayer.prepare();
            int point = recordingTiem;
            // The bar's maximum is the memo's own record time, not the duration reported by the
            // player.
            pgVioce.setMax(point);
            pgVioce.setProgress(0);
            
        } catch (Exception e) {
            // On any failure the player is released, leaving mediaPlayer null, which play checks.
            Toast.makeText(getApplicationContext(), "error : " + e.getMessage(), Toast.LENGTH_SHORT).show();
            releaseMediaPlayer();
        }

    }

    private void play(final String recordPath,final int recordingTiem) {
        isPlay = true;
        // Focus is requested before preparing; if preparing fails, the focus is given back below.
        getFocus();
        initMediaPlayer(recordPath,recordingTiem);
        if (mediaPlayer == null) {
            isPlay = false;
            audioManager.abandonAudioFocus(mListener);
            return;
        }
        startPlay();
        stopScreen();
    }

    private void getFocus() {
        audioManager.requestAudioFocus(mListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    private void startPlay() {
        try {
            mediaPlayer.start();
            // Starts the polling chain that mProgressHandlerForPlay keeps going while playing.
            mProgressHandlerForPlay.sendEmptyMessageDelayed(0, DELAYED_TIME);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "error : " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stops playback, restores the idle view and then releases the player, so the next play
     * creates a new one.
     */
    public void stop() {
            stopPlay();
            releaseMediaPlayer();
        
    }

    public void stopPlay() {

        stopSound();
        if(pgVioce != null){
            playScreen();            
            pgVioce.setProgress(0);
        }    
        if(mProgressHandlerForPlay != null){
        // An immediate poll lets the handler see the stopped player and clear isPlay while the
        // player is still held.
        mProgressHandlerForPlay.sendEmptyMessageDelayed(0, 0);
        }
    }

    private void stopSound() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    /**
     * release player
     */
    private void releaseMediaPlayer() {
        // Nulling the field after release is what later null checks and initMediaPlayer rely on.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if(pgVioce != null){
            pgVioce.setProgress(0);
        }
    }

    
    /**
     * Restores the idle view when the recording ends; the immediate poll finds the player not
     * playing and clears isPlay, while the player is kept for reuse.
     */
    public void onCompletion(MediaPlayer mp) {
        playScreen();
        mProgressHandlerForPlay.sendEmptyMessageDelayed(0, 0);
    }
    
    /**
     * Pausing stops the sound but keeps the player; releasing it and giving back audio focus
     * happen in onDestroy.
     */
    protected void onPause() {     
        stopPlay();
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        releaseMediaPlayer();
        audioManager.abandonAudioFocus(mListener);
        super.onDestroy();
        MessageBus.detach(this);
    }    
    public boolean UsingPhone() {
        boolean return_state = false;
        
        TelephonyManager telphonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
        int callState = telphonyManager.getCallState();
        
        // Off-hook or ringing counts as in a call and shows a toast; an idle call state returns
        // false.
        if (callState == TelephonyManager.CALL_STATE_OFFHOOK || callState == TelephonyManager.CALL_STATE_RINGING) { 
            Toast.makeText(getApplicationContext(), R.string.st_message_can_not_use_recording_during_call, Toast.LENGTH_SHORT).show();
            return_state =  true;
        }
        
        return return_state;
    }

}
