/*
 * Shows an editable memo popup for a highlight that can carry one voice recording, which the user
 * records, plays, pauses or deletes from a record bar under the text. The stateRecord field drives
 * which record-bar buttons are visible and what each click does. Two Handlers re-post themselves
 * every 50 ms to update the recording timer and the playback progress while recording or playing.
 * Audio focus is requested before either one starts, and losing it posts a stop message to the
 * matching handler. The constructor locks rotation and registers a broadcast receiver. dismiss
 * saves the memo through the highlight view unless cancel ran first, then stops audio, restores
 * rotation and unregisters the receiver.
 */
package com.sec.readershub.common.view.actionbar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.samsung.common.reflect.ReflectHelper;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.common.engine.fileutil.StringUtil;
import com.sec.readershub.common.engine.sharingmanager.SharingManager;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.common.view.AbstractCommonActivity;
import com.sec.readershub.common.view.ICommonView;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.view.ebook.customcontrols.observable.ActionObservingNotSupportedException;
import com.sec.readershub.epub.view.ebook.customcontrols.observable.ObservableAction;
import com.sec.readershub.epub.view.ebook.customcontrols.observable.ObservablePoint;
import com.sec.readershub.epub.view.ebook.customcontrols.observable.ViewObserver;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.navigation.listelements.HighlightListElement;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

/**
 * Acts as the MediaPlayer completion listener, so the end of playback returns the bar to
 * PLAY_STOP. It also observes the ObservablePoint in the layout for its next draw.
 */
public class MemoPopupMenu extends PopupMenu implements MediaPlayer.OnCompletionListener, ViewObserver {

    private static final String TAG = MemoPopupMenu.class.getSimpleName();

    /**
     * Polling interval in milliseconds for both progress handlers, so the timer and the progress
     * bar refresh about 20 times a second.
     */
    private static final int DELAYED_TIME = 50;
    /**
     * Longest recording in milliseconds. The recording handler stops a take on the first tick at
     * or past 30000 ms.
     */
    private static final int MAX_TIME = 30 * 1000;

    /**
     * Text box height while the record bar is hidden (NONE). Every other record state uses
     * MEMO_HEIGHT_MIN, which shrinks the text by 41 dp while the bar is visible.
     */
    private static final int MEMO_HEIGHT_MAX = ResolutionSettingUtil.DpToPixel(112);
    private static final int MEMO_HEIGHT_MIN = ResolutionSettingUtil.DpToPixel(71);

    private LinearLayout doneButton;
    private LinearLayout cancelButton;
    private ImageView deleteButton;

    private VoiceMemoEditText edtMemo;
    private TextView tvDate;

    private ImageView recordIconButton;
    private TextView recordingTime;
    private ProgressBar pgbPlay;

    private TextView tvPage;

    private int currentPageNumber = 0;
    private int maxPageNumber = 0;

    private ImageView playStopButton;
    private ImageView recordingButton;
    private ImageView playButton;
    private ImageView pauseButton;
    private ImageView recordCancelButton;
    private ImageView recordDeleteButton;

    private FrameLayout recordBar = null;
    private DotLine extraLine = null;

    /**
     * Elapsed time of the current take, passed to getSecond to build the timer label.
     */
    private int mCurProgressTimeDisplay = 0;
    /**
     * Wall-clock start of the current take. Zero means the next recording tick sets it; stopRecord
     * resets it to zero.
     */
    private long startRecordTime = 0;
    private long endRecordTime = 0;

    /**
     * Path the memo had when it was loaded. Comparing it with recordFilePath tells whether the
     * recording has changed since then.
     */
    private String originalRecordFilePath = "";
    /**
     * Path of the current recording. An empty value means there is none, and dismiss then saves
     * the memo as text only (isComment 1).
     */
    private String recordFilePath = "";
    private VoiceRecorder voiceRecorder = null;
    private MediaPlayer mediaPlayer = null;
    private SearchTextWatcher textWatcher;

    /**
     * Starts as null, so the first setRecordState call always applies, because that method ignores
     * a repeat of the current state.
     */
    private RecordState stateRecord = null;
    /**
     * Milliseconds recorded so far in the current take. It holds -1 before the first tick and
     * between takes.
     */
    private int currentRecordingTime;
    /**
     * Recording length in milliseconds that is saved with the memo. It is set to -1 when the
     * recording is removed, and a measured 0 is stored as 1.
     */
    private int lastRecordTime;
    private long bookID;
    private int hiID;
    /**
     * 1 for a text-only memo and 2 for one with a recording, as dismiss sets it. showAt and
     * changePage read it to open in PLAY_STOP or NONE.
     */
    private int isComment;
    private Book curBook = null;

    /**
     * Set by the voice-delete button and cleared by record. dismiss deletes the memo's original
     * file only while it is set.
     */
    private boolean isDeleteRecord = false;
    /**
     * Lock state the activity had before this popup opened. releaseRotationLock puts it back.
     */
    private boolean isRotationLocked = false;


    /**
     * Recording timer. While RECORDING, each message recomputes the elapsed time, updates the
     * label and blinking icon, and re-posts itself after 50 ms. The loop ends once the state
     * changes, because messages that arrive in any other state are dropped.
     */
    private final Handler mProgressHandlerForRecord = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (stateRecord == RecordState.RECORDING) {
                // A message whose obj is RECORD_STOP comes from the audio-focus listener and ends
                // the take early. That path goes through the same stop, PLAY_STOP and button steps
                // as reaching MAX_TIME.
                if (msg != null && msg.obj == RecordState.RECORD_STOP && voiceRecorder != null) {
                    // UsingPhone shows its own call toast and returns true during a call, so this
                    // toast about other audio appears only when no call is active.
                    if (!UsingPhone())
                        Toast.makeText(context, context.getString(R.string.st_name_stop_record_because_played_audio), Toast.LENGTH_SHORT).show();
                    stopRecord();
                    setRecordState(RecordState.PLAY_STOP);
                    checkChangeRecordFile();
                } else {
                    // A zero start time marks the first tick of a take. Elapsed time is measured
                    // from that tick, which runs about 50 ms after startRecord.
                    if (startRecordTime == 0)
                        startRecordTime = System.currentTimeMillis();
                    endRecordTime = System.currentTimeMillis();
                    int time = (int) (endRecordTime - startRecordTime);
                    currentRecordingTime = time;
                    mCurProgressTimeDisplay = time;
                    if (currentRecordingTime >= 0) {
                        if (currentRecordingTime < MAX_TIME) {
                            recordingTime.setText(getSecond(mCurProgressTimeDisplay));
                            // Whole seconds decide the blink. For example 3400 ms gives 3, which
                            // is odd, so the icon is on; 2500 ms gives 2, which is even, so it is
                            // off. The icon toggles once a second.
                            if (((time / 1000) % 2) == 1) {
                                recordIconButton.setImageResource(R.drawable.ebook_view_icon_rec_on);
                            } else {
                                recordIconButton.setImageResource(R.drawable.ebook_view_icon_rec_off);
                            }
                            sendEmptyMessageDelayed(0, DELAYED_TIME);
                        } else {
                            stopRecord();
                            setRecordState(RecordState.PLAY_STOP);
                            checkChangeRecordFile();
                        }
                    }
                }
            }
        }
    };

    /**
     * Playback progress poller. While PLAYING, each message copies the player position into the
     * progress bar and re-posts after 50 ms as long as the player reports it is playing. Once
     * playback stops or the state changes, nothing is re-posted.
     */
    private final Handler mProgressHandlerForPlay = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (stateRecord == RecordState.PLAYING) {
                // Builds a player from recordFilePath if none exists, for example when a message
                // arrives after the player was released.
                if (mediaPlayer == null) {
                    initMediaPlayer();
                }
                try {
                    if (msg != null) {
                        // What -1 is sent by the audio-focus listener. stop() moves to PLAY_STOP
                        // and releases the player, so the isPlaying check below fails and the loop
                        // ends.
                        if (msg.what == -1) {
                            stop();
                        }
                    }
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        pgbPlay.setProgress(mediaPlayer.getCurrentPosition());
                        this.sendEmptyMessageDelayed(0, DELAYED_TIME);
                    }
                } catch (IllegalStateException e) {
                } catch (Exception e) {
                }
            }
        }
    };

    private AudioManager audioManager;
    /**
     * Reacts only to permanent or transient focus loss. The message goes to the recording handler
     * while a recorder exists and to the playback handler otherwise; other focus changes are
     * ignored.
     */
    private AudioManager.OnAudioFocusChangeListener mListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (voiceRecorder != null) {
                        // The obj value RECORD_STOP is the field the recording handler tests to
                        // tell this stop request apart from its own timer ticks.
                        Message msg = new Message();
                        msg.obj = RecordState.RECORD_STOP;
                        mProgressHandlerForRecord.sendMessage(msg);
                    } else {
                        mProgressHandlerForPlay.sendEmptyMessage(-1);
                    }
                    break;
            }
        }
    };

    /**
     * Kept so that a new touch during recording or playback cancels the previous toast before
     * showing a fresh one, instead of queuing several.
     */
    private Toast mNotInputTextToast;

    private LinearLayout background;
    /**
     * Its next DRAW action is reported to viewActionOccured, which posts the MEMO_DRAW message.
     */
    private ObservablePoint mObservablePoint;

    protected SettingsManager sm = null;
    /**
     * Set each time the color picker opens and cleared in dismiss. cancel uses it to put back the
     * highlight color.
     */
    ColorPickerPopupMenu popupColorMenu;
    InputMethodManager imm = null;

    /**
     * Set by cancel so that dismiss skips all saving and goes straight to cleanup.
     */
    private boolean isCancel = false;
    /**
     * Highlight color read from the picker the first time it opens in this session. cancel
     * reapplies it so that color changes are undone.
     */
    private int firstColor;
    private String firstColorName = "";

    /**
     * Uses color index 0, which setBackground maps to the green background, and anchors the popup
     * to the action bar options' view.
     */
    public MemoPopupMenu(ICommonView commonView, IActionBarOptions actionBarOptions, IHighlightView hlView,
                         boolean isUpdateMode) {
        this(commonView, actionBarOptions, hlView, actionBarOptions.getView(), 0, isUpdateMode);
    }

    /**
     * Same as above, but with a caller-chosen color index.
     */
    public MemoPopupMenu(ICommonView commonView, IActionBarOptions actionBarOptions, IHighlightView hlView,
                         int currentColor, boolean isUpdateMode) {
        this(commonView, actionBarOptions, hlView, actionBarOptions.getView(), currentColor, isUpdateMode);
    }

    /**
     * True when editing an existing memo. It selects updateMemo over insertMemo in dismiss and the
     * DELETE button layout in showAt.
     */
    public boolean isUpdateMode = false;

    /**
     * Sets the popup size to 320 x 212 dp and the cursor margins for the base class to use when
     * placing the popup, then inflates and wires the layout. isUpdateMode and currentColor must be
     * assigned before setBackground and initViews, because both read them.
     */
    public MemoPopupMenu(ICommonView commonView, IActionBarOptions actionBarOptions, IHighlightView hlView,
                         View parent, int currentColor, boolean isUpdateMode) {
        super(commonView, parent, actionBarOptions);

        this.commonView = commonView;
        this.hlView = hlView;
        this.parent = parent;
        this.currentColor = currentColor;
        this.isUpdateMode = isUpdateMode;

        //set Initial memo Size
        menuWidth = ResolutionSettingUtil.DpToPixel(320);
        menuHeight = ResolutionSettingUtil.DpToPixel(212);

        //set margin for cursor
        marginForMenuLeft = 0;
        marginForMenuRight = 0;

        //set vertical cursor position
        cursorBottomMarginFor = ResolutionSettingUtil.DpToPixel(0);
        cursorTopMarginFor = ResolutionSettingUtil.DpToPixel(14);

        //set horizental position
        cursorLeftMargin = ResolutionSettingUtil.DpToPixel(16);
        cursorRightMargin = ResolutionSettingUtil.DpToPixel(16);

        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Called after commonView is assigned, since it casts commonView to the activity to read
        // and set the rotation lock.
        settingRotationLock();

        popupView = (ViewGroup) inflater.inflate(R.layout.ebook_popup_voice_memo, null, false);
        background = (LinearLayout) popupView.findViewById(R.id.memo_layout_content);
        mObservablePoint = (ObservablePoint) popupView.findViewById(R.id.memo_observable);

        // Needs the background view found just above and currentColor set earlier. It also sets
        // the cursor drawables for the current place.
        setBackground();
        initViews();

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        sm = SettingsManager.init(context.getApplicationContext());
        try {
            // Registers for one DRAW event of the observable point; viewActionOccured then
            // forwards it on the message bus. A failure is only printed, and the popup still
            // works.
            mObservablePoint.registerForNextActionOccurence(this,
                    ObservableAction.DRAW);
        } catch (ActionObservingNotSupportedException e) {
            e.printStackTrace();
        }

        // Paired with the single unregister in dismiss, which is guarded by isUnregisterReceiver.
        IntentFilter filter = new IntentFilter("ResponseAxT9Info");
        context.registerReceiver(mKeyboardReceiver, filter);

    }

    /**
     * Stores whether the activity was already locked. The rotation is locked and LOCK_ROTATION
     * true is announced only when it was not.
     */
    private void settingRotationLock() {
        isRotationLocked = ((AbstractCommonActivity) commonView).isRotationLocked();
        mOrientationManager = new OrientationManager((Activity) commonView);
        if (!isRotationLocked) {
            mOrientationManager.lockRotation(true);
            MessageBus.send("ReadersHubMessages.LOCK_ROTATION", true);
        }
    }

    /**
     * Restores the stored lock. For example, if the activity was unlocked before, this calls
     * lockRotation(false) and sends LOCK_ROTATION false.
     */
    private void releaseRotationLock() {
        if (mOrientationManager != null) {
            mOrientationManager.lockRotation(isRotationLocked);
            MessageBus.send("ReadersHubMessages.LOCK_ROTATION", isRotationLocked);
        }
    }

    /**
     * Memo color index. setBackground maps indexes 0 to 4 to a background and a pair of cursor
     * arrows; changes are persisted through sm.
     */
    private int currentColor;

    /**
     * Maps color indexes 0 to 4 to a memo background and two cursor arrow drawables. Any other
     * index leaves the previous drawables in place. The cursor is then reapplied so that the arrow
     * matches the new color.
     */
    private void setBackground() {
        switch (currentColor) {
        case 0:
            background.setBackgroundResource(R.drawable.ebook_viewer_memo_bg_green);
            cursorBottomID = R.drawable.reader_green_popup_t;
            cursorTopID = R.drawable.reader_green_popup_d;
            break;
        case 1:
            background.setBackgroundResource(R.drawable.ebook_viewer_memo_bg_yellow);
            cursorBottomID = R.drawable.reader_yellow_popup_t;
            cursorTopID = R.drawable.reader_yellow_popup_d;
            break;
        case 2:
            background.setBackgroundResource(R.drawable.ebook_viewer_memo_bg_orange);
            cursorBottomID = R.drawable.reader_orange_popup_t;
            cursorTopID = R.drawable.reader_orange_popup_d;
            break;
        case 3:
            background.setBackgroundResource(R.drawable.ebook_viewer_memo_bg_blue);
            cursorBottomID = R.drawable.reader_blue_popup_t;
            cursorTopID = R.drawable.reader_blue_popup_d;
            break;
        case 4:
            background.setBackgroundResource(R.drawable.ebook_viewer_memo_bg_violet);
            cursorBottomID = R.drawable.reader_violet_popup_t;
            cursorTopID = R.drawable.reader_violet_popup_d;
            break;
        default:
            break;
        }

        setCursorDrawable();

    }

    /**
     * Looks up every control in the inflated layout, attaches this popup as the click listener,
     * and installs the touch rule for the text box. popupView must already be inflated.
     */
    private void initViews() {
        doneButton = (LinearLayout) popupView.findViewById(R.id.done_layout);
        doneButton.setOnClickListener(this);
        cancelButton = (LinearLayout) popupView.findViewById(R.id.cancel_layout);
        cancelButton.setOnClickListener(this);
        deleteButton = (ImageView) popupView.findViewById(R.id.delete_note);

        edtMemo = (VoiceMemoEditText) popupView.findViewById(R.id.ebook_popup_voice_memo_text);
        tvDate = (TextView) popupView.findViewById(R.id.text_view_edit_date);

        recordIconButton = (ImageView) popupView.findViewById(R.id.ebook_popup_voice_memo_icon_state);
        recordingTime = (TextView) popupView.findViewById(R.id.ebook_popup_voice_memo_time_state);
        pgbPlay = (ProgressBar) popupView.findViewById(R.id.ebook_popup_voice_memo_play_progress);

        tvPage = (TextView) popupView.findViewById(R.id.ebook_popup_voice_memo_paging_text);

        playStopButton = (ImageView) popupView.findViewById(R.id.ebook_popup_voice_memo_stop);
        playStopButton.setOnClickListener(this);
        recordingButton = (ImageView) popupView.findViewById(R.id.ebook_popup_voice_record_play);
        recordingButton.setOnClickListener(this);
        playButton = (ImageView) popupView.findViewById(R.id.ebook_popup_voice_memo_play);
        playButton.setOnClickListener(this);
        pauseButton = (ImageView) popupView.findViewById(R.id.ebook_popup_voice_pause);
        pauseButton.setOnClickListener(this);
        recordCancelButton = (ImageView) popupView.findViewById(R.id.ebook_popup_voice_memo_record_cancel);
        recordCancelButton.setOnClickListener(this);
        recordDeleteButton = (ImageView) popupView.findViewById(R.id.ebook_popup_voice_memo_voice_delete);
        recordDeleteButton.setOnClickListener(this);

        recordBar = (FrameLayout) popupView.findViewById(R.id.ebook_popup_voice_memo_record_bar);
        extraLine = (DotLine) popupView.findViewById(R.id.ebook_popup_voice_memo_dotline);

        // The cursor stays hidden until showSoftKeyboard makes it visible.
        edtMemo.setCursorVisible(false);

        // A new memo gets the text watcher at once. In update mode the watcher is attached on the
        // first touch of the text box instead, in the touch listener below.
        if (!isUpdateMode) {
            textWatcher = new SearchTextWatcher(context,
                    edtMemo, 140);
            edtMemo.addTextChangedListener(textWatcher);
        }

        popupView.findViewById(R.id.ebook_popup_voice_memo_done2).setOnClickListener(this);
        popupView.findViewById(R.id.ebook_popup_voice_memo_cancel2).setOnClickListener(this);

        // During PLAYING or RECORDING, touches are consumed: the keyboard is hidden and a toast
        // replaces any earlier one. Otherwise a press in RECORD_INIT collapses the empty record
        // bar back to NONE, while a press in other states attaches the watcher if missing and
        // makes the box focusable. Returning false then lets the EditText handle the touch
        // normally.
        edtMemo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                if ((stateRecord == RecordState.PLAYING) || (stateRecord == RecordState.RECORDING)) {
                    hideSoftKeyboard();
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (mNotInputTextToast != null) {
                            mNotInputTextToast.cancel();
                            mNotInputTextToast = null;
                        }
                        mNotInputTextToast = Toast.makeText(context,
                                R.string.st_message_can_not_use_keypad_during_call,
                                Toast.LENGTH_SHORT);
                        mNotInputTextToast.show();
                    }
                    result = true;
                } else {

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (stateRecord == RecordState.RECORD_INIT) {
                            setRecordState(RecordState.NONE);
                        } else {
                            if (textWatcher == null) {
                                textWatcher = new SearchTextWatcher(context,
                                        edtMemo, 140);
                                edtMemo.addTextChangedListener(textWatcher);
                            }
                            edtMemo.setFocusable(true);
                        }
                    }
                    showSoftKeyboard();
                    result = false;
                }
                return result;
            }

        });

        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        setOnClickEventToButtons(popupView);
        // Hover popups are set up only on devices that the application marks as hover-capable.
        if (CommonApplication.isHoveringDevice) {
            setHovering(popupView);
        }
    }

    /**
     * Calls setHoverPopupType(1) by reflection on nine toolbar and record-bar buttons, only when
     * the hover popup class is present.
     */
    private void setHovering(View v) {
        if (CommonApplication.isHoverPopupWindowClass) {
            ReflectHelper.invokeMethod(v.findViewById(R.id.ebook_popup_voice_memo_color), "setHoverPopupType", new Class<?>[] { int.class }, 1);
            ReflectHelper.invokeMethod(v.findViewById(R.id.ebook_popup_voice_memo_voice), "setHoverPopupType", new Class<?>[] { int.class }, 1);
            ReflectHelper.invokeMethod(v.findViewById(R.id.ebook_popup_voice_memo_share), "setHoverPopupType", new Class<?>[] { int.class }, 1);

            ReflectHelper.invokeMethod(v.findViewById(R.id.ebook_popup_voice_memo_stop), "setHoverPopupType", new Class<?>[] { int.class }, 1);
            ReflectHelper.invokeMethod(v.findViewById(R.id.ebook_popup_voice_record_play), "setHoverPopupType", new Class<?>[] { int.class }, 1);
            ReflectHelper.invokeMethod(v.findViewById(R.id.ebook_popup_voice_memo_play), "setHoverPopupType", new Class<?>[] { int.class }, 1);
            ReflectHelper.invokeMethod(v.findViewById(R.id.ebook_popup_voice_pause), "setHoverPopupType", new Class<?>[] { int.class }, 1);
            ReflectHelper.invokeMethod(v.findViewById(R.id.ebook_popup_voice_memo_record_cancel), "setHoverPopupType", new Class<?>[] { int.class }, 1);
            ReflectHelper.invokeMethod(v.findViewById(R.id.ebook_popup_voice_memo_voice_delete), "setHoverPopupType", new Class<?>[] { int.class }, 1);
        }
    }

    // Audio use needs at least 100 MB of free external storage and granted audio focus
    private boolean pauseAudio() {
        boolean result = true;
        // The threshold is 100 * 1024 * 1024 = 104,857,600 bytes. Below it, the method returns
        // false without a toast.
        if (FileManager.getAvailableExternalMemorySize() < 100 * 1024 * 1024) {
            result = false;
        } else {
            // Focus is requested for the music stream with full gain. Losing it later reaches
            // mListener.
            int audioFocusResult = audioManager.requestAudioFocus(mListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            // If focus is denied, or isActiveStreamExist reports an active recording, the focus is
            // handed back and the user is told that voice memo cannot be used. isActiveStreamExist
            // pauses the calling thread for 300 ms before it checks.
            if (audioFocusResult != AudioManager.AUDIOFOCUS_REQUEST_GRANTED
                    || isActiveStreamExist()) {
                audioManager.abandonAudioFocus(mListener);
                Toast.makeText((Context) commonView, R.string.st_message_can_not_use_voice_memo,
                        Toast.LENGTH_SHORT).show();
                result = false;
            }
        }
        return result;
    }

    /**
     * Creates a new player each time, loads recordFilePath, prepares it synchronously and sizes
     * the progress bar to the duration in milliseconds. On any failure it logs and releases, so
     * mediaPlayer is null afterwards, which play() tests.
     */
    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        try {
            mediaPlayer.setDataSource(recordFilePath);
            mediaPlayer.prepare();
            int point = mediaPlayer.getDuration();
            pgbPlay.setMax(point);
            pgbPlay.setProgress(0);
        } catch (Exception e) {
            Log.e(TAG, "initMediaPlayer() " + e);
            releaseMediaPlayer();
        }
    }

    /**
     * After the base class shows the window, the record bar opens in PLAY_STOP for a memo with a
     * recording (isComment 2) and in NONE otherwise. Update mode shows the delete button and keeps
     * the keyboard hidden; a new memo gets the current date text and the keyboard.
     */
    @Override
    public void showAt(int x, int y) {
        super.showAt(x, y);

        if (isComment == 2)
            setRecordState(RecordState.PLAY_STOP);
        else
            setRecordState(RecordState.NONE);

        // When the window is dismissed, cancel runs. It restores the original highlight color and
        // calls dismiss with isCancel set, so nothing is saved on this path.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                cancel();
            }
        });

        if (isUpdateMode) {
            setState(MemoState.DELETE);
            edtMemo.setSelection(edtMemo.length());
            hideSoftKeyboard();
        } else {
            String curDate = StringUtil.toFormatedDateForMemo(context, null);
            tvDate.setText(curDate);
            setState(MemoState.EDIT);
            showSoftKeyboard();
        }

        // A press outside the memo closes the popup. With no text and the record bar hidden it
        // cancels; otherwise it goes through dismiss, which saves or explains why it cannot.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() == MotionEvent.ACTION_DOWN)
                        && isOutOfMemo(event)) {
                    if (edtMemo.getText().length() == 0
                            && stateRecord == RecordState.NONE) {
                        cancel();
                    } else {
                        dismiss();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The popup's own position and size decide whether the touch point lies outside; points on an
     * edge count as outside. For example, with memoX 10 and width 300, x = 10 or x = 310 is
     * outside and 11 to 309 is inside.
     */
    private boolean isOutOfMemo(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int memoX = (int) popupView.getX();
        int memoY = (int) popupView.getY();

        return (memoX >= x || x >= (memoX + popupView.getWidth()) || memoY >= y || y >= (memoY + popupView
                .getHeight()));
    }

    public void setBookId(long bookID) {
        this.bookID = bookID;
    }

    public void setMemo(HighlightListElement memo) {
        setData(memo);
    }

    /**
     * Memo ids for paging, in ascending numeric order. Page n shows memoIds[n - 1].
     */
    private String[] memoIds = null;

    /**
     * Opens on the last page, which is the highest id, so the counter reads N of N. For example,
     * ids {"7", "3", "12"} become {"3", "7", "12"} and memo 12 is loaded. setBook runs first
     * because loadMemo needs curBook. A null array leaves everything as it was; an empty one only
     * sets the text to 0 of 0.
     */
    public void setMemoIds(String[] memoIds) {
        String[] sortedIds = sortMemoList(memoIds);
        this.memoIds = sortedIds;
        if (sortedIds != null) {
            this.maxPageNumber = sortedIds.length;
            this.currentPageNumber = sortedIds.length;
            int size = sortedIds.length;

            setPageText();

            if (size > 0) {
                setBook();
                HighlightListElement memo = loadMemo(sortedIds[size - 1]);
                // If the memo cannot be loaded, the method returns before the paging row is shown.
                if (memo == null)
                    return;

                setData(memo);
                changePageColor(sm
                        .getMemosColorIndexByString(memo.getColor()));
            }

            if (size > 1) {
                visiblePagingView();
            }
        }
    }

    /**
     * Sorts the given array in place and returns the same array. It compares numerically, so "9"
     * comes before "10" (9 - 10 = -1 gives -1). A non-numeric id makes Integer.valueOf throw
     * NumberFormatException.
     */
    private String[] sortMemoList(String[] memoIds2) {
        String[] data = memoIds2;
        Arrays.sort(data, new Comparator<String>() {
            @Override
            public int compare(String first, String second) {
                int compare = Integer.valueOf(first) - Integer.valueOf(second);
                if (compare < 0) {
                    return -1;
                } else if (compare > 0) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        return data;
    }

    /**
     * Looks the memo up in the current book by its numeric id. setBook must have set curBook
     * before this is called.
     */
    private HighlightListElement loadMemo(String memoId) {
        return Library.getInstance().getHighlight(curBook,
                Integer.parseInt(memoId));
    }

    /**
     * Copies one stored memo into the popup. Both path fields receive the same stored path, so
     * checkChangeRecordFile reports no change until the user records or deletes. A memo without a
     * book gets bookID 0.
     */
    private void setData(HighlightListElement memo) {
        Book book = memo.getBook();
        if (book != null)
            bookID = book.getBookID();
        else
            bookID = 0;

        hiID = memo.getId();
        this.isComment = memo.isComment();

        this.recordFilePath = memo.getRecordFilePath();
        this.originalRecordFilePath = memo.getRecordFilePath();
        this.lastRecordTime = memo.getRecordingTime();

        tvDate.setText(StringUtil.toFormatedDateForMemo(context, memo.getEditDate()));
        // Stored text has apostrophes as "&apos;". They are turned back into "'" before editing,
        // and the cursor goes to the end.
        String memoText = memo.getComment().replace("&apos;", "'");
        edtMemo.setText(memoText);
        edtMemo.setSelection(memoText.length());
    }

    /**
     * For the EPUB viewer the library's current book is used; for the DRM viewer the book is found
     * by bookID, so setBookId must have been called first. With any other action bar options,
     * curBook is left unchanged.
     */
    private void setBook() {
        if (actionBarOptions instanceof IActionBarOptionsForEpubViewer)
            curBook = Library.getInstance().getCurrentBook();
        else if (actionBarOptions instanceof IActionBarOptionsForDrmViewer)
            curBook = Library.getInstance().getBookById(bookID);
    }

    /**
     * The paging row is visible only when there are ids and a non-zero page count; otherwise it
     * stays hidden.
     */
    private void visiblePagingView() {
        if (memoIds == null || maxPageNumber == 0) {
            popupView.findViewById(R.id.ebook_popup_voice_memo_paging)
                    .setVisibility(View.INVISIBLE);
        } else {
            popupView.findViewById(R.id.ebook_popup_voice_memo_paging)
                    .setVisibility(View.VISIBLE);
        }
    }

    /**
     * Enables or disables the previous and next buttons for the current page. For example, with 3
     * pages, page 1 disables previous, page 3 disables next and page 2 enables both. With a single
     * page the first branch matches, but changePage still refuses to move past maxPageNumber.
     */
    @Override
    protected final void changePagingState() {
        setPageText();
        if (currentPageNumber == 1) {
            popupView.findViewById(R.id.ebook_popup_voice_memo_paging_before)
                    .setClickable(false);
            popupView.findViewById(R.id.ebook_popup_voice_memo_paging_next)
                    .setClickable(true);
            popupView.findViewById(R.id.ebook_popup_voice_memo_paging_before)
                    .setEnabled(false);
            popupView.findViewById(R.id.ebook_popup_voice_memo_paging_next)
                    .setEnabled(true);
        } else if (currentPageNumber == maxPageNumber) {
            popupView.findViewById(R.id.ebook_popup_voice_memo_paging_before)
                    .setClickable(true);
            popupView.findViewById(R.id.ebook_popup_voice_memo_paging_next)
                    .setClickable(false);
            popupView.findViewById(R.id.ebook_popup_voice_memo_paging_next)
                    .setEnabled(false);
            popupView.findViewById(R.id.ebook_popup_voice_memo_paging_before)
                    .setEnabled(true);
        } else if (currentPageNumber > 0 && currentPageNumber < maxPageNumber) {
            popupView.findViewById(R.id.ebook_popup_voice_memo_paging_before)
                    .setClickable(true);
            popupView.findViewById(R.id.ebook_popup_voice_memo_paging_next)
                    .setClickable(true);
            popupView.findViewById(R.id.ebook_popup_voice_memo_paging_before)
                    .setEnabled(true);
            popupView.findViewById(R.id.ebook_popup_voice_memo_paging_next)
                    .setEnabled(true);
        }
    }

    /**
     * Formats the current and total page numbers into the paging label with the resource format
     * string.
     */
    private void setPageText() {
        String text = String.format(Locale.getDefault(), context.getResources().getString(
                R.string.st_name_voice_memo_paging_state_text), currentPageNumber,
                maxPageNumber);
        tvPage.setText(text);
    }

    /**
     * Moves one page forward (1) or back (-1). Moving past the last page or before page 1 does
     * nothing, and moving during recording only shows a toast. Otherwise any playback or recording
     * is stopped, the neighbouring memo is loaded, and its state, color and recording length are
     * applied. For example, moving from page 3 to 2 loads memoIds[1].
     */
    private void changePage(int move) {
        if ((move == 1 && currentPageNumber == maxPageNumber)
                || (move == -1 && currentPageNumber <= 1))
            return;

        if (stateRecord == RecordState.RECORDING) {
            Toast.makeText(context, R.string.st_name_recording_dot,
                    Toast.LENGTH_SHORT).show();
        } else {
            // Runs before setData replaces recordFilePath, so playback of the previous page's file
            // stops first.
            dismissProgress();
            currentPageNumber = currentPageNumber + move;
            HighlightListElement memo = loadMemo(memoIds[currentPageNumber - 1]);
            if (memo != null) {
                setData(memo);
                // A memo whose isComment is neither 1 nor 2 keeps the current record state.
                if (isComment == 1)
                    setRecordState(RecordState.NONE);
                else if (isComment == 2)
                    setRecordState(RecordState.PLAY_STOP);
                changePagingState();
                changePageColor(sm
                        .getMemosColorIndexByString(memo.getColor()));
                setState(MemoState.DELETE);

                // Set here even when the state has not changed, because setRecordState does
                // nothing for a repeat of PLAY_STOP. For example, lastRecordTime 7400 ms gives 7
                // seconds, shown as "07".
                String time = String.format(Locale.getDefault(), context.getResources().getString(
                        R.string.st_name_voice_recording_time),
                        plusZeroByOneNumber(millisToSecond(lastRecordTime)));
                recordingTime.setText(time);
            }
        }

    }

    /**
     * Persists the color index of the memo being shown and redraws the background and cursor to
     * match it.
     */
    private void changePageColor(int colorIndex) {
        this.currentColor = colorIndex;
        sm.setMemosColorIndex(colorIndex);
        setBackground();
    }

    /**
     * Dispatches each control by view id. The stop button doubles as the end-of-recording button,
     * and the voice button only toggles the record bar when no recording exists.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.ebook_popup_voice_memo_play) {
            // UsingPhone is checked first, and && skips the storage and focus checks during a
            // call.
            if (!UsingPhone() && pauseAudio()) {
                play();
            }
        } else if (id == R.id.ebook_popup_voice_memo_stop) {
            // While recording, record() stores the length and stops the recorder. PLAY_STOP then
            // shows the play control, and the done and cancel buttons appear, since the recording
            // has changed.
            if (stateRecord == RecordState.RECORDING) {
                record();
                setRecordState(RecordState.PLAY_STOP);
                checkChangeRecordFile();
            } else {
                stop();
            }
        } else if (id == R.id.ebook_popup_voice_memo_voice_delete) {
            if (!isCanDeleteVoiceRecord()) {
                Toast.makeText(
                        context,
                        context.getString(R.string.st_name_no_delete_voice_record_file_when_playing),
                        Toast.LENGTH_SHORT).show();
            } else {
                // Remembered so that dismiss deletes the memo's original file once the memo is
                // saved without it.
                isDeleteRecord = true;
                // A take not saved with the memo yet is removed now. The saved one is removed in
                // dismiss, once the memo is saved without it, so that cancel keeps it.
                if (!recordFilePath.equals(originalRecordFilePath)) {
                    deleteVoiceRecord();
                }
                // An empty path makes dismiss save the memo as text only.
                recordFilePath = "";
                setRecordState(RecordState.NONE);
                checkChangeRecordFile();
            }
        } else if (id == R.id.ebook_popup_voice_memo_color) {
            showColorPickerPopup(v);
            // The highlight's color is captured only while firstColorName has no text, so later
            // openings keep the first value. cancel and dismiss reset it.
            if (firstColorName.isEmpty()) {
                firstColor = popupColorMenu.getFirstColor();
                firstColorName = popupColorMenu.getFirstColorName();
            }
        } else if (id == R.id.ebook_popup_voice_memo_voice) {
            if (!UsingPhone()) {
                // The record bar can be toggled only while no recording exists. Otherwise the user
                // is asked to delete the current one first.
                if (stateRecord == RecordState.RECORD_INIT
                        || stateRecord == RecordState.NONE) {
                    changeRecordMode();
                } else {
                    Toast.makeText(context, R.string.st_delete_before_recording,
                            Toast.LENGTH_SHORT).show();
                }
            }
        } else if (id == R.id.ebook_popup_voice_record_play) {
            hideSoftKeyboard();
            // Starts or stops a take only when there is enough storage and audio focus is granted.
            if (pauseAudio()) {
                record();
            }
        } else if (id == R.id.ebook_popup_voice_pause) {
            pause();
        } else if (id == R.id.ebook_popup_voice_memo_record_cancel) {
            // Before a take starts, this collapses the empty record bar. During a take, it
            // discards the take and its file and returns to RECORD_INIT.
            if (stateRecord != RecordState.RECORDING) {
                setRecordState(RecordState.NONE);
            } else {
                cancelRecord();
            }
        } else if (id == R.id.ebook_popup_voice_memo_share) {
            if (stateRecord != RecordState.RECORDING) {
                hideSoftKeyboard();
                share();
            } else {
                Toast.makeText(
                        context,
                        context.getString(R.string.st_name_no_share_when_recording),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.ebook_popup_voice_memo_done2) {
            dismiss();
        } else if (id == R.id.ebook_popup_voice_memo_cancel2) {
            cancel();
        } else if (id == R.id.delete_note) {
            delete();
        } else if (id == R.id.ebook_popup_voice_memo_paging_before) {
            changePage(-1);
        } else if (id == R.id.ebook_popup_voice_memo_paging_next) {
            changePage(1);
        }
    }

    /**
     * Maps NONE to RECORD_INIT, and RECORD_INIT, RECORD_STOP or PLAY_STOP to NONE. RECORDING and
     * PLAYING only show a toast.
     */
    private void changeRecordMode() {
        if (stateRecord == RecordState.NONE)
            setRecordState(RecordState.RECORD_INIT);
        else {
            if (stateRecord == RecordState.RECORD_INIT
                    || stateRecord == RecordState.RECORD_STOP
                    || stateRecord == RecordState.PLAY_STOP) {
                setRecordState(RecordState.NONE);
            } else if (stateRecord == RecordState.RECORDING) {
                Toast.makeText(context,
                        context.getString(R.string.st_name_recording_dot),
                        Toast.LENGTH_SHORT).show();
            } else if (stateRecord == RecordState.PLAYING) {
                Toast.makeText(context,
                        context.getString(R.string.st_name_no_save_when_playing),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * NONE hides the record bar and RECORD_INIT shows it ready to record. RECORD_STOP and
     * PLAY_STOP share one layout, with a stored recording ready to play or delete. PLAY_PAUSE
     * keeps the player so that play resumes it.
     */
    public enum RecordState {
        NONE, RECORD_INIT, RECORDING, RECORD_STOP, PLAYING, PLAY_STOP, PLAY_PAUSE
    }

    /**
     * Acts only while playing or paused. The state is changed before the player stops, so the
     * playback handler's next tick finds a state other than PLAYING and ends its loop.
     */
    private void stop() {
        if (stateRecord == RecordState.PLAYING
                || stateRecord == RecordState.PLAY_PAUSE) {
            setRecordState(RecordState.PLAY_STOP);
            stopPlay();
            releaseMediaPlayer();
        }
    }

    /**
     * From PLAY_STOP a new player is built and started. From PLAYING, playback stops but the
     * player is not released. From PLAY_PAUSE, the same player resumes.
     */
    private void play() {
        if (stateRecord == RecordState.PLAY_STOP) {
            hideSoftKeyboard();
            // The state becomes PLAYING before the player is built, so stop() on a failed build
            // finds PLAYING and returns the bar to PLAY_STOP.
            setRecordState(RecordState.PLAYING);
            initMediaPlayer();
            if (mediaPlayer != null) {
                startPlay();
            } else {
                stop();
            }
        } else if (stateRecord == RecordState.PLAYING) {
            setRecordState(RecordState.PLAY_STOP);
            stopPlay();
        } else if (stateRecord == RecordState.PLAY_PAUSE) {
            hideSoftKeyboard();
            setRecordState(RecordState.PLAYING);
            startPlay();
        }
    }

    /**
     * Relies on play() having created mediaPlayer.
     */
    private void pause() {
        setRecordState(RecordState.PLAY_PAUSE);
        mediaPlayer.pause();
    }

    /**
     * From RECORD_INIT or RECORD_STOP this starts a take; from RECORDING it ends one. A take that
     * stops before any time was measured, with currentRecordingTime 0, is stored as 1 ms.
     */
    private void record() {
        isDeleteRecord = false;
        hideSoftKeyboard();

        if (stateRecord == RecordState.RECORD_INIT
                || stateRecord == RecordState.RECORD_STOP) {
            setRecordState(RecordState.RECORDING);
            startRecord();
        } else if (stateRecord == RecordState.RECORDING) {
            lastRecordTime = currentRecordingTime == 0 ? 1 : currentRecordingTime;
            setRecordState(RecordState.RECORD_STOP);
            stopRecord();
        }
    }

    /**
     * Reuses the existing path when there is one, so a new take writes to the same file. Otherwise
     * it builds a new name. The timer message is posted before the recorder starts, so the first
     * tick comes 50 ms later and sets the start time.
     */
    private void startRecord() {
        if (recordFilePath == null || recordFilePath.length() == 0) {
            String newFileName = createRecordFileName();
            recordFilePath = FileManager.sanitizeRecordPath(newFileName);
        }
        currentRecordingTime = -1;
        mCurProgressTimeDisplay = 0;

        recordIconButton.setVisibility(View.VISIBLE);
        mProgressHandlerForRecord.sendEmptyMessageDelayed(0, DELAYED_TIME);

        voiceRecorder = new VoiceRecorder(recordFilePath);
        voiceRecorder.start();
    }

    /**
     * Stops and drops the recorder, hands back audio focus, keeps the take length and resets the
     * timer fields for the next take. The posted message reaches the handler after the caller has
     * changed the state, so it is dropped.
     */
    private void stopRecord() {
        if (voiceRecorder != null) {
            voiceRecorder.stop();
            voiceRecorder = null;
        }

        if (audioManager != null) {
            audioManager.abandonAudioFocus(mListener);
        }

        // For example, 4200 ms is kept as is, 0 becomes 1, and -1 (stopped before the first tick)
        // stays -1.
        lastRecordTime = currentRecordingTime == 0 ? 1 : currentRecordingTime;
        currentRecordingTime = -1;
        startRecordTime = 0;
        endRecordTime = 0;
        recordIconButton.setVisibility(View.GONE);
        mProgressHandlerForRecord.sendEmptyMessageDelayed(0, 0);
    }

    /**
     * Stops the take, returns the bar to RECORD_INIT and deletes the take's file. The path is
     * cleared only if the delete succeeds.
     */
    private void cancelRecord() {
        stopRecord();
        setRecordState(RecordState.RECORD_INIT);
        lastRecordTime = -1;
        deleteVoiceRecord();
    }

    /**
     * In update mode with the loaded recording unchanged, only the delete button is shown. Any
     * other case shows done and cancel so that the change can be saved.
     */
    private void checkChangeRecordFile() {
        if (isUpdateMode && recordFilePath.equals(originalRecordFilePath)) {
            setState(MemoState.DELETE);
        } else {
            setState(MemoState.EDIT);
        }
    }

    /**
     * Starts the player and the progress polling. Any failure is logged and its message is shown
     * in a toast.
     */
    @SuppressLint("ShowToast")
    private void startPlay() {
        try {
            mediaPlayer.start();
            mProgressHandlerForPlay.sendEmptyMessageDelayed(0, DELAYED_TIME);
        } catch (Exception e) {
            Log.e(TAG, "startPlay() " + e);
            Toast.makeText(context.getApplicationContext(), "error : " + e.getMessage(),
                    Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Stops the player but does not release it, hands back focus and resets the progress bar. The
     * next play from PLAY_STOP builds a new player.
     */
    private void stopPlay() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }

        if (audioManager != null) {
            audioManager.abandonAudioFocus(mListener);
        }

        pgbPlay.setProgress(0);
        mProgressHandlerForPlay.sendEmptyMessageDelayed(0, 0);
    }

    /**
     * Releases the player and clears the field so that the next play builds a new one. The
     * progress bar is reset even when no player exists.
     */
    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (pgbPlay != null) {
            pgbPlay.setProgress(0);
        }
    }

    /**
     * Setting PLAY_STOP first restores the play button and the length label, and makes the tick
     * posted at the end find a state other than PLAYING.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        setRecordState(RecordState.PLAY_STOP);
        // The player is released and audio focus given back here. The next play() from PLAY_STOP
        // prepares a new one.
        releaseMediaPlayer();
        if (audioManager != null) {
            audioManager.abandonAudioFocus(mListener);
        }
        mProgressHandlerForPlay.sendEmptyMessageDelayed(0, 0);
    }

    /**
     * Joins the book id and the current time in milliseconds, for example bookID 42 at 1000 ms
     * gives "42_1000". startRecord passes it through FileManager.sanitizeRecordPath before using
     * it as the path.
     */
    private String createRecordFileName() {
        return bookID + "_" + String.valueOf(System.currentTimeMillis());
    }

    /**
     * Clears the path and the length only when FileManager reports the file deleted. After a
     * failed delete the memo keeps referring to the file.
     */
    private void deleteVoiceRecord() {
        boolean isDelete = FileManager.deleteFile(recordFilePath);
        if (isDelete) {
            recordFilePath = "";
            lastRecordTime = -1;
        }
    }

    /**
     * A recording can be deleted only when it exists and is neither playing nor recording.
     */
    private boolean isCanDeleteVoiceRecord() {
        return (stateRecord != RecordState.PLAYING
                && stateRecord != RecordState.RECORDING
                && recordFilePath != null && recordFilePath.length() != 0);
    }

    /**
     * A recording can be shared while it plays, but not while it is still being recorded.
     */
    private boolean isCanAttachVoiceRecord() {
        return (stateRecord != RecordState.RECORDING
                && recordFilePath != null && recordFilePath.length() != 0);
    }

    /**
     * Builds a new picker for this highlight each time, places it 0 dp (landscape) or 180 dp
     * (portrait) below the action bar view minus tempOutY, and then hides the keyboard. Whether
     * the keyboard was open beforehand is read by reflection so that a color change can reopen it.
     */
    private void showColorPickerPopup(View v) {
        popupColorMenu = new ColorPickerPopupMenu(commonView, actionBarOptions,
                hlView, v, currentColor);
        popupColorMenu.setId(hiID);
        popupColorMenu.setIsUpdateMode(isUpdateMode);

        isInputMethodShownBeforeShowColorPopup = false;
        if (imm != null)
            isInputMethodShownBeforeShowColorPopup = Boolean.TRUE.equals(ReflectHelper.invokeMethod(imm, "isInputMethodShown"));

        popupColorMenu.setOnChangeColor(new ColorPickerPopupMenu.OnChangeColor() {

            // A color change persists the index, switches to done and cancel so the change can be
            // saved, and redraws the background. The keyboard is reopened only if it was showing
            // when the picker opened.
            public void changeColor(int colorIndex) {
                currentColor = colorIndex;
                sm.setMemosColorIndex(colorIndex);
                setState(MemoState.EDIT);
                setBackground();

                if (isInputMethodShownBeforeShowColorPopup)
                    showSoftKeyboard();

            }
        });

        if (OrientationManager.isLandscape(context)) {
            popupColorMenu.showAutoLocationByView(
                    actionBarOptions.getView(),
                    isColorPickerPopupRelocate,
                    ResolutionSettingUtil.DpToPixel(0) - tempOutY);

        } else {
            popupColorMenu.showAutoLocationByView(
                    actionBarOptions.getView(),
                    isColorPickerPopupRelocate,
                    ResolutionSettingUtil.DpToPixel(180) - tempOutY);
        }
        hideSoftKeyboard();
    }

    /**
     * When the popup sits on top, cursorBottomID is used; when it sits at the bottom, cursorTopID
     * is used. Any other place leaves the arrow unchanged. The invalidate redraws the arrow with
     * the new drawable.
     */
    private void setCursorDrawable() {
        if (place == Place.TOP) {
            ((PopupContentView) popupView.findViewById(R.id.custom))
                    .setCursorDrawable(cursorBottomID);

            ((PopupContentView) popupView.findViewById(R.id.custom)).invalidate();
        } else if (place == Place.BOTTOM) {
            ((PopupContentView) popupView.findViewById(R.id.custom))
                    .setCursorDrawable(cursorTopID);

            ((PopupContentView) popupView.findViewById(R.id.custom)).invalidate();
        }
    }

    /**
     * Text that is empty or only whitespace is refused even if a recording exists. Otherwise the
     * trimmed text is shared, with the recording attached when one exists and is not being
     * recorded.
     */
    private void share() {
        if (isEmpty()) {
            Toast.makeText(context,
                    context.getString(R.string.st_name_empty_memo_for_share),
                    Toast.LENGTH_SHORT).show();
        } else {
            SharingManager mSharingManager = SharingManager.GetInstance((Context) commonView);
            if (isCanAttachVoiceRecord()) {
                mSharingManager.StartSharing(edtMemo.getText().toString().trim(), 0, bookID,
                        recordFilePath);
            } else {
                mSharingManager.StartSharing(edtMemo.getText().toString().trim(), 0, bookID);
            }
        }
    }

    /**
     * Truncates toward zero, for example 7999 ms gives 7 and -1 ms gives 0.
     */
    private int millisToSecond(int time) {
        return (int) (time / 1000.0);

    }

    /**
     * Pads 0 to 9 to two digits and leaves larger numbers as they are, for example 7 gives "07"
     * and 42 gives "42". Negative numbers give an empty string; lastRecordTime -1 still shows
     * "00", because millisToSecond turns it into 0.
     */
    private String plusZeroByOneNumber(int number) {
        String result = "";
        if (number > -1 && number < 10) {
            result = "0" + String.valueOf(number);
        } else if (number > 9) {
            result = String.valueOf(number);
        }

        return result;
    }

    /**
     * Text made only of whitespace counts as empty.
     */
    private boolean isEmpty() {
        return edtMemo.getText().toString().trim().length() == 0;
    }

    /**
     * Puts back the highlight color captured when the picker first opened, if the picker was used.
     * It then closes with isCancel set, so dismiss skips saving.
     */
    @Override
    public void cancel() {
        if (popupColorMenu != null)
            popupColorMenu.changeHighlightColor(firstColorName, firstColor);

        firstColorName = "";
        isCancel = true;
        dismiss();
    }

    private void delete() {

        // Refused while recording or playing. Otherwise the highlight is deleted through hlView,
        // its recording file is removed when one exists, and the popup closes through dismiss.
        if (stateRecord == RecordState.RECORDING) {
            Toast.makeText(context,
                    context.getString(R.string.st_name_recording_dot),
                    Toast.LENGTH_SHORT).show();
        } else if (stateRecord == RecordState.PLAYING) {
            Toast.makeText(context,
                    context.getString(R.string.st_name_no_save_when_playing),
                    Toast.LENGTH_SHORT).show();
        } else {
            hlView.deleteHighlight(hiID);
            if (isCanDeleteVoiceRecord())
                deleteVoiceRecord();

            dismiss();
        }
    }

    /**
     * Takes effect for later reads in showAt, checkChangeRecordFile and dismiss. The text-watcher
     * choice made in initViews is not redone.
     */
    public void setUpdateMode(boolean isUpdateMode) {
        this.isUpdateMode = isUpdateMode;
    }

    /**
     * While playing or recording, this only warns, and only when the input method is not active.
     * Otherwise a background thread waits 100 ms before asking for the keyboard, while the cursor
     * and the done and cancel buttons appear at once.
     */
    private void showSoftKeyboard() {
        if (stateRecord == RecordState.PLAYING
                || stateRecord == RecordState.RECORDING) {
            if (!imm.isActive()) {
                Toast.makeText(context, R.string.st_message_can_not_use_keypad_during_call,
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            new Thread(new Runnable() {
                public void run() {

                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }

                    if (imm != null)
                        imm.showSoftInput(edtMemo, 0);
                }
            }).start();

            edtMemo.setCursorVisible(true);
            setState(MemoState.EDIT);
        }
    }

    /**
     * EDIT shows the done and cancel buttons; DELETE shows only the delete button.
     */
    public enum MemoState {
        EDIT, DELETE
    };

    /**
     * Runs only when the input method is active, and hides the cursor together with the keyboard.
     */
    private void hideSoftKeyboard() {
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(edtMemo.getWindowToken(), 0);
            edtMemo.setCursorVisible(false);
        }
    }

    /**
     * Reads the visibility extra, which defaults to false. When the keyboard is shown the popup
     * moves up; when it is hidden the popup returns, and in landscape it is redrawn on the UI
     * thread 200 ms later.
     */
    private BroadcastReceiver mKeyboardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("ResponseAxT9Info".equals(action)) {
                boolean isShowingKeyborad = intent.getBooleanExtra(
                        "AxT9IME.isVisibleWindow", false);
                if (isShowingKeyborad) {
                    changePopupwindowLocation(true);
                } else {
                    changePopupwindowLocation(false);
                    if (isLandscapeMode()) {

                        new Thread(new Runnable() {
                            public void run() {

                                try {
                                    Thread.sleep(200);
                                } catch (InterruptedException e1) {
                                    e1.printStackTrace();
                                }

                                ((Activity) commonView).runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        popupView.invalidate();

                                    }
                                });
                            }
                        }).start();

                    }
                }

            }
        }
    };

    /**
     * Acts only while the popup is showing. In landscape, a visible keyboard moves the popup to y
     * = 0 and hides its arrow. In portrait, the popup moves only when outY is below 180 dp from
     * the top, for example outY 400 px with 180 dp = 360 px moves it to 360. Otherwise the stored
     * outX, outY position and the arrow come back. The flag records the move for the color picker.
     */
    private void changePopupwindowLocation(boolean flag) {
        if (popupWindow != null && popupWindow.isShowing()) {
            if (OrientationManager.isLandscape(context))
            {
                if (flag) {
                    popupWindow.update(outX, 0, popupWindow.getWidth(),
                            popupWindow.getHeight());
                    ((PopupContentView) popupView.findViewById(R.id.custom))
                            .setVisibility(View.INVISIBLE);
                    isColorPickerPopupRelocate = true;

                } else {
                    popupWindow.update(outX, outY, popupWindow.getWidth(),
                            popupWindow.getHeight());
                    ((PopupContentView) popupView.findViewById(R.id.custom))
                            .setVisibility(View.VISIBLE);
                    isColorPickerPopupRelocate = false;
                }

            } else {
                if (flag
                        && outY > ResolutionSettingUtil.DpToPixel(180)) {
                    popupWindow.update(outX, ResolutionSettingUtil.DpToPixel(180),
                            popupWindow.getWidth(), popupWindow.getHeight());
                    ((PopupContentView) popupView.findViewById(R.id.custom))
                            .setVisibility(View.INVISIBLE);
                    isColorPickerPopupRelocate = true;

                } else {
                    popupWindow.update(outX, outY, popupWindow.getWidth(),
                            popupWindow.getHeight());
                    ((PopupContentView) popupView.findViewById(R.id.custom))
                            .setVisibility(View.VISIBLE);
                    isColorPickerPopupRelocate = false;
                }
            }
        }
    }

    /**
     * Swaps between the done and cancel pair and the single delete button.
     */
    public void setState(MemoState state) {
        if (state == MemoState.DELETE) {
            doneButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            doneButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the record bar and the dotted line above it together.
     */
    private void visibleRecordBar(boolean flag) {
        if (flag) {
            recordBar.setVisibility(View.VISIBLE);
            extraLine.setVisibility(View.VISIBLE);
        } else {
            recordBar.setVisibility(View.GONE);
            extraLine.setVisibility(View.GONE);
        }
    }

    /**
     * Every call in setRecordState passes false, so the record bar keeps the
     * ebook_memo_player_bg_02 background.
     */
    private void expandRecordBarBackground(boolean flag) {
        if (flag) {
            recordBar.setBackgroundResource(R.drawable.ebook_memo_player_bg_03);
        } else {
            recordBar.setBackgroundResource(R.drawable.ebook_memo_player_bg_02);
        }
    }

    /**
     * A repeat of the current state does nothing, so labels are refreshed only on real
     * transitions. Each state sets the text height, the record bar, the timer label or progress
     * bar, and which record buttons are visible. For example, RECORDING shows only stop and
     * cancel, and PLAY_STOP shows only play and delete.
     */
    public void setRecordState(RecordState state) {
        if (stateRecord != state) {
            stateRecord = state;
            if (state == RecordState.NONE) {
                // NONE hides the bar without touching the buttons inside it; every other state
                // sets all six buttons again.
                edtMemo.setHeight(MEMO_HEIGHT_MAX);
                visibleRecordBar(false);
            } else if (state == RecordState.RECORD_INIT) {
                edtMemo.setHeight(MEMO_HEIGHT_MIN);
                String time = String.format(Locale.getDefault(), context.getResources().getString(
                        R.string.st_name_voice_recording_time), "00");
                recordingTime.setText(time);
                visibleRecordBar(true);
                expandRecordBarBackground(false);
                setRecordingTimeBar(true);

                playStopButton.setVisibility(View.GONE);
                recordingButton.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.GONE);
                recordCancelButton.setVisibility(View.VISIBLE);
                recordDeleteButton.setVisibility(View.GONE);
                recordCancelButton.setEnabled(true);
            } else if (state == RecordState.RECORDING) {
                edtMemo.setHeight(MEMO_HEIGHT_MIN);
                visibleRecordBar(true);
                expandRecordBarBackground(false);
                setRecordingTimeBar(true);

                playStopButton.setVisibility(View.VISIBLE);
                recordingButton.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.GONE);
                recordCancelButton.setVisibility(View.VISIBLE);
                recordDeleteButton.setVisibility(View.GONE);
                recordCancelButton.setEnabled(true);
            } else if (state == RecordState.PLAY_STOP
                    || state == RecordState.RECORD_STOP) {
                edtMemo.setHeight(MEMO_HEIGHT_MIN);
                // Shows the stored length. For example, lastRecordTime 12500 ms gives "12" and -1
                // gives "00".
                String time = String.format(Locale.getDefault(), context.getResources().getString(
                        R.string.st_name_voice_recording_time),
                        plusZeroByOneNumber(millisToSecond(lastRecordTime)));
                recordingTime.setText(time);
                visibleRecordBar(true);
                expandRecordBarBackground(false);
                setRecordingTimeBar(true);

                playStopButton.setVisibility(View.GONE);
                recordingButton.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
                recordCancelButton.setVisibility(View.GONE);
                recordDeleteButton.setVisibility(View.VISIBLE);
            } else if (state == RecordState.PLAYING) {
                edtMemo.setHeight(MEMO_HEIGHT_MIN);
                visibleRecordBar(true);
                expandRecordBarBackground(false);
                setRecordingTimeBar(false);

                playStopButton.setVisibility(View.VISIBLE);
                recordingButton.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
                recordCancelButton.setVisibility(View.GONE);
                recordDeleteButton.setVisibility(View.GONE);
                pgbPlay.setVisibility(View.VISIBLE);
            } else if (state == RecordState.PLAY_PAUSE) {
                edtMemo.setHeight(MEMO_HEIGHT_MIN);
                visibleRecordBar(true);
                expandRecordBarBackground(false);
                setRecordingTimeBar(false);

                playStopButton.setVisibility(View.VISIBLE);
                recordingButton.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
                recordCancelButton.setVisibility(View.GONE);
                recordDeleteButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True shows the time label and hides the progress bar, resetting it to 0. False shows the
     * progress bar with its current progress.
     */
    private void setRecordingTimeBar(boolean flag) {
        if (flag) {
            recordingTime.setVisibility(View.VISIBLE);
            pgbPlay.setVisibility(View.GONE);
            pgbPlay.setProgress(0);
        } else {
            recordingTime.setVisibility(View.GONE);
            pgbPlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes milliseconds. For example, 3400 gives 3 seconds, formatted as "03" in the
     * recording-time string.
     */
    private String getSecond(int second) {
        String time = String.format(Locale.getDefault(), context.getResources().getString(
                R.string.st_name_voice_recording_time),
                plusZeroByOneNumber(millisToSecond(second)));
        return time;
    }

    /**
     * Set by changePopupwindowLocation when the keyboard pushes the popup up, and passed to the
     * color picker when it is placed.
     */
    private boolean isColorPickerPopupRelocate = false;
    boolean isInputMethodShownBeforeShowColorPopup;

    private OrientationManager mOrientationManager;
    private IHighlightView hlView;
    private ICommonView commonView;

    /**
     * Should be called when the host is destroyed, so that the text box's change-watcher link is
     * cleared.
     */
    public void onDestroy() {
        fixMemoryLeak();
    }

    // Clears the edit text's change watcher back reference via reflection so the view can be collected
    private void fixMemoryLeak() {
        // Reads the private mChangeWatcher field by reflection and clears its this$0 field. When
        // the lookup gives null, nothing is changed, and the result of the set is ignored.
        Object mChangeWatcher = ReflectHelper.getFieldValue(edtMemo, "mChangeWatcher");
        if (mChangeWatcher != null) {
            if (ReflectHelper.setFieldValue(mChangeWatcher, "this$0", null)) {
            }
        }
    }

    /**
     * Saves and then cleans up unless cancel ran first. Saving is refused when the text is empty
     * and no recording exists, or while recording. Otherwise the memo is updated or inserted with
     * isComment 2 if a path is set and 1 if not. The cleanup below runs on both the save and the
     * cancel path.
     */
    @Override
    public void dismiss() {
        if (!isCancel) {
            if (edtMemo.getText().toString().trim().length() == 0
                    && (stateRecord == RecordState.NONE || stateRecord == RecordState.RECORD_INIT)) {
                Toast.makeText(context,
                        context.getString(R.string.st_name_cant_save_memo),
                        Toast.LENGTH_SHORT).show();
                return;
            } else {
                if (stateRecord == RecordState.RECORDING) {
                    Toast.makeText(context,
                            context.getString(R.string.st_name_recording_dot),
                            Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // For example, a memo loaded with file "a" whose recording the user deleted
                    // has an empty path now, so "a" is deleted after the memo has been saved
                    // without it.
                    if (isDeleteRecord && originalRecordFilePath != null
                            && !originalRecordFilePath.equals(recordFilePath)) {
                        FileManager.deleteFile(originalRecordFilePath);
                    }

                    if (isUpdateMode) {
                        if (recordFilePath != null
                                && recordFilePath.length() != 0) {
                            isComment = 2;
                        } else {
                            isComment = 1;
                        }
                        hlView.updateMemo(hiID, isComment, edtMemo.getText().toString(),
                                recordFilePath, lastRecordTime);
                        recordFilePath = "";
                    } else {
                        if (recordFilePath != null
                                && recordFilePath.length() != 0) {
                            isComment = 2;
                        } else {
                            isComment = 1;
                        }
                        hlView.insertMemo(isComment, edtMemo.getText().toString(), recordFilePath,
                                lastRecordTime);
                        recordFilePath = "";

                    }
                }
            }
        }

        // The save path returns early while recording, so this branch is reached only after
        // cancel, and the unsaved take is discarded.
        if (stateRecord == RecordState.RECORDING) {
            cancelRecord();
        } else if (stateRecord == RecordState.PLAYING || stateRecord == RecordState.PLAY_PAUSE) {
            stop();
        }

        firstColorName = "";

        releaseRotationLock();
        dismissProgress();

        hideSoftKeyboard();
        popupColorMenu = null;
        // The flag keeps the unregister to a single call, since dismiss can run more than once,
        // for example when the dismiss listener calls cancel.
        if (isUnregisterReceiver) {
            context.unregisterReceiver(mKeyboardReceiver);
            isUnregisterReceiver = false;
        }

        edtMemo.removeTextChangedListener(textWatcher);
        super.dismiss();
    }

    private boolean isUnregisterReceiver = true;

    /**
     * Ends a take but keeps its file (RECORD_STOP), and stops and releases any playback. It is
     * used before a page change and on dismiss.
     */
    private void dismissProgress() {
        if (stateRecord == RecordState.RECORDING) {
            stopRecord();
            setRecordState(RecordState.RECORD_STOP);
        }

        if (stateRecord == RecordState.PLAYING || stateRecord == RecordState.PLAY_PAUSE) {
            stopPlay();
            releaseMediaPlayer();
        }
    }

    /**
     * Treats off-hook and ringing as an active call and shows its own toast in that case, so
     * callers only need the returned flag.
     */
    public boolean UsingPhone() {
        TelephonyManager mTelephony = (TelephonyManager) ((Context) commonView)
                .getSystemService(Context.TELEPHONY_SERVICE);
        int callState = mTelephony.getCallState();
        boolean result = false;
        if (callState == TelephonyManager.CALL_STATE_OFFHOOK
                || callState == TelephonyManager.CALL_STATE_RINGING) {
            Toast.makeText((Context) commonView,
                    R.string.st_message_can_not_use_recording_during_call,
                    Toast.LENGTH_SHORT).show();
            result = true;
        }
        return result;
    }

    /**
     * The first draw of the memo's observable point is announced as MEMO_DRAW on the message bus.
     */
    @Override
    public void viewActionOccured(ObservableAction action) {
        MessageBus.send("ReadersHubMessages.MEMO_DRAW");
    }

    /**
     * No work is done on pause.
     */
    public void onPause() {
    }

    /**
     * After 500 ms on a background thread, reopens the keyboard only in EDIT mode (delete button
     * not visible) and when not playing or recording.
     */
    public void onResume() {
        new Thread(new Runnable() {
            public void run() {

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }

                if (deleteButton != null
                        && deleteButton.getVisibility() != View.VISIBLE
                        && imm != null
                        && stateRecord != RecordState.PLAYING
                        && stateRecord != RecordState.RECORDING) {
                    imm.showSoftInput(edtMemo, 0);
                }
            }
        }).start();
    }

    /**
     * Waits 300 ms, then asks the AudioManager for isRecordActive by reflection. Only a Boolean
     * TRUE counts as an active recording; any other result, including null, counts as none.
     */
    private boolean isActiveStreamExist() {
        boolean result = false;
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (Boolean.TRUE.equals(ReflectHelper.invokeMethod(audioManager, "isRecordActive"))) {
            Log.d(TAG, "Recording is active");
            return true;
        } else {
            Log.d(TAG, "No active stream");
        }
        return result;
    }
}
