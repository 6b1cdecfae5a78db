/*
 * Drives the toolbar of the comic image-cut viewer. It inflates its layout into itself, binds the
 * buttons, and swaps between a view-mode row and an edit-mode row used for drawing. Clicks reach
 * onClick, which dispatches on the view id to the host activity, to settings popups started for a
 * result, or to the edit-mode controller. The controller reports back through the listener methods
 * that enable undo and redo and select pen or eraser. A lock flag and a 500 ms handler-timed flag
 * drop clicks that arrive while one is handled or shortly after. The host must be a
 * ComicViewActivity that also implements IAutoPageTurn and IBookmarkView, because the click
 * branches cast it to each of these.
 */
package com.sec.readershub.common.view.toolbar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.samsung.common.messagebus.MessageBusCallback;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.R;
import com.sec.readershub.comics.imagecut.view.ComicEditModeController;
import com.sec.readershub.comics.imagecut.view.ComicEditModeListener;
import com.sec.readershub.comics.imagecut.view.ComicViewActivity;
import com.sec.readershub.common.view.toolbar.activity.AutoPageTurnSettingPopupActivity;
import com.sec.readershub.common.view.toolbar.activity.ScreenSettingPopupActivity;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;

public class ImageCutToolBarLayout extends AbstractToolbarLayout implements
        IToolbar, ComicEditModeListener {

    private static final String TAG = ImageCutToolBarLayout.class
            .getSimpleName();
    /**
     * START sets isToolbarClicked and schedules AFTER, which clears it 500 ms later.
     */
    private static final int MSG_START_TOOLBAR_CLICK = 1;
    private static final int MSG_AFTER_TOOLBAR_CLICK = 2;

    /**
     * Because this toolbar is passed as the inflate root with attaching, the returned view is the
     * toolbar itself. Every lookup in init searches it.
     */
    View view;
    Activity mActivity;
    /**
     * Kept so that changeToolbarIconByThema can rerun visibleInit with the same category.
     */
    String mCategoryName;

    /**
     * Set from a handled click until MSG_AFTER_TOOLBAR_CLICK arrives about 500 ms later. While it
     * is set, onClick and the long-click listener ignore input.
     */
    private boolean isToolbarClicked = false;
    private View penDrawing_parent, eraser_parent, autoPageTurn_parent, autoPageTurnPause_parent;
    private ImageButton rotation, brightness, penDrawing, eraser,
            autoPageTurn, autoPageTurnPause, editModeButton, undoButton,
            redoButton, cutView;
    private ImageView bookmark;
    private View editButtonParent;
    private View emptyView;
    private LinearLayout viewModeLayout, editModeLayout;
    /**
     * Cut-view state, set by setCutMode. It decides whether the auto page turn button shows in
     * landscape, and it is sent to the auto page turn popup.
     */
    private boolean mIsCut = false;

    /**
     * Pen button backgrounds, indexed by the pen style from SettingsManager. The style must be 0
     * to 7, the array's eight entries, or the lookup throws ArrayIndexOutOfBoundsException.
     */
    private static int[] penButtonResources = {
            R.drawable.button_pen_selector,
            R.drawable.button_pencil_selector,
            R.drawable.button_marker_selector,
            R.drawable.button_pencil_selector,
            R.drawable.button_pencil_selector,
            R.drawable.button_pencil_selector,
            R.drawable.button_brush_selector,
            R.drawable.button_brush_china_selector };
    private static final int penColorBar = R.drawable.ebook_btn_drawing_pen_color_bar;
    private SettingsManager settingsManager;

    /**
     * A long press on undo or redo runs undoAll or redoAll under the same guards as onClick and
     * starts the 500 ms window. It returns true in every case, so the press is consumed and no
     * ordinary click follows.
     */
    private OnLongClickListener toolbarLongClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (isToolbarClicked || isLockToolbar)
                return true;
            isLockToolbar = true;
            mHandler.sendEmptyMessage(MSG_START_TOOLBAR_CLICK);
            Rect rect = new Rect();
            v.getGlobalVisibleRect(rect);

            if (v.getId() == R.id.ebook_btn_undo) {
                v.setSelected(false);
                mEditModeController.undoAll();
            } else if (v.getId() == R.id.ebook_btn_redo) {
                v.setSelected(false);
                mEditModeController.redoAll();
            }

            // The lock is released right after dispatch, so only isToolbarClicked holds off new
            // input for the rest of the 500 ms.
            isLockToolbar = false;
            // to prevent menu button from staying pressed
            invalidate();
            return true;
        }
    };

    /**
     * A Handler built with no arguments uses the creating thread's looper, so the flag is set and
     * cleared on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_START_TOOLBAR_CLICK:
                // Any pending clear is dropped before a new one is scheduled, so the flag clears
                // 500 ms after the latest start.
                removeMessages(MSG_AFTER_TOOLBAR_CLICK);
                isToolbarClicked = true;
                sendEmptyMessageDelayed(MSG_AFTER_TOOLBAR_CLICK, 500);
                break;
            case MSG_AFTER_TOOLBAR_CLICK:
                isToolbarClicked = false;
                break;
            }
        }
    };

    /**
     * Assigned only after init has run, so init and anything it calls must not use it.
     */
    private ComicEditModeController mEditModeController;

    public ImageCutToolBarLayout(Context context, String categoryName,
            long bookId, ComicEditModeController editModeController) {
        // The base class receives null for two arguments along with the book id. Inflation must
        // come before init because init looks up views in the inflated layout.
        super(context, null, null, bookId);
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = layoutInflater.inflate(R.layout.toolbar_image_cut, this);
        mCategoryName = categoryName;
        init(context, categoryName);
        mEditModeController = editModeController;
    }

    @Override
    @MessageBusCallback("ReadersHubMessages.CHECK_HANDWRITING_STATE")
    public void checkDrawings() {

    }

    /**
     * Leaves edit mode the way the view button does, except that the bookmark icon is not
     * restored. It clears the selection, swaps the rows, sets the current page on the activity,
     * then has the controller and the activity leave edit mode.
     */
    public void saveDrawings() {
        clearDrawingState();
        editModeLayout.setVisibility(View.GONE);
        viewModeLayout.setVisibility(View.VISIBLE);
        ((ComicViewActivity) mActivity).setCurrentPTEPage();
        mEditModeController.disableEditMode();
        ((ComicViewActivity) mActivity).disableEditMode();
    }

    /**
     * Binds every button and starts in view mode with undo and redo disabled. It then applies the
     * pen style, the category visibility and the rotation icon, and passes the epubmenu id to
     * setOnClickEventToButtons. Only undo and redo get long-click handling.
     */
    public void init(Context context, String categoryName) {
        // The context must be an Activity, or this cast throws ClassCastException.
        mActivity = (Activity) context;
        penDrawing_parent = view.findViewById(R.id.pen_drawing_parent);
        eraser_parent = view.findViewById(R.id.eraser_parent);
        autoPageTurn_parent = view
                .findViewById(R.id.ebook_btn_auto_page_turn_parent);
        autoPageTurnPause_parent = view
                .findViewById(R.id.ebook_btn_auto_page_turn_pause_parent);
        rotation = (ImageButton) view.findViewById(R.id.ebook_btn_rotation);
        brightness = (ImageButton) view.findViewById(R.id.ebook_btn_brightness);
        penDrawing = (ImageButton) view.findViewById(R.id.pen_drawing);
        eraser = (ImageButton) view.findViewById(R.id.eraser);
        autoPageTurn = (ImageButton) view
                .findViewById(R.id.ebook_btn_auto_page_turn);
        autoPageTurnPause = (ImageButton) view
                .findViewById(R.id.ebook_btn_auto_page_turn_pause);
        bookmark = (ImageView) view.findViewById(R.id.ebook_btn_bookmark);
        cutView = (ImageButton) view.findViewById(R.id.ebook_btn_cutview);

        editButtonParent = view.findViewById(R.id.ebook_btn_edit_parent);
        emptyView = view.findViewById(R.id.empty_view);
        viewModeLayout = (LinearLayout) view.findViewById(R.id.epubmenu_view);
        editModeLayout = (LinearLayout) view.findViewById(R.id.epubmenu_edit);
        editModeButton = (ImageButton) view.findViewById(R.id.ebook_btn_edit);
        undoButton = (ImageButton) view.findViewById(R.id.ebook_btn_undo);
        redoButton = (ImageButton) view.findViewById(R.id.ebook_btn_redo);
        // The edit row starts hidden, so the toolbar opens in view mode.
        editModeLayout.setVisibility(View.GONE);
        updateUndoRedoButtons(false, false);
        updateButtonResources();
        visibleInit(categoryName);

        rotationIconInit(rotation);
        setOnClickEventToButtons(R.id.epubmenu);

        undoButton.setOnLongClickListener(toolbarLongClickListener);
        redoButton.setOnLongClickListener(toolbarLongClickListener);
    }

    /**
     * Only the COMIC category, in any letter case, is laid out: portrait shows the drawing and
     * edit buttons, and landscape hides them. Other categories are only logged and keep the
     * layout's defaults.
     */
    private void visibleInit(String categoryName) {
        if (categoryName.equalsIgnoreCase("COMIC")) {
            if (OrientationManager.isPortrait(mActivity)) {
                enableDrawingButtons();
            } else {
                disableDrawingButtons();
            }
        } else {
            Log.d(TAG, categoryName + " is not supported");
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores the click while one is being handled or within 500 ms after one.
        if (isToolbarClicked || isLockToolbar) {
            return;
        }
        isLockToolbar = true;
        playSoundEffect(SoundEffectConstants.CLICK);
        // Rotation skips the 500 ms window, so it can be tapped again at once.
        if (v.getId() != R.id.ebook_btn_rotation) {
            mHandler.sendEmptyMessage(MSG_START_TOOLBAR_CLICK);
        }
        // Screen bounds of the tapped button, sent to the popups as ButtonPosition.
        Rect rect = new Rect();
        v.getGlobalVisibleRect(rect);

        if (v.getId() == R.id.ebook_btn_cutview) {
            // If a popup button is selected, the activity's popup visibility is set and a destroy
            // event is sent on the message bus before the cut view toggles.
            if (brightness.isSelected() || autoPageTurn.isSelected()) {
                ((ComicViewActivity) mActivity).setPopupVisibility(true);
                MessageBus.send("ReadersHubMessages.POPUP_DESTROY_EVENT", true);
            }
            ((ComicViewActivity) mActivity).toggleCutView();
            v.setSelected(false);
        } else if (v.getId() == R.id.ebook_btn_rotation) {
            // While isTts returns true, rotation is refused with a toast and the lock is left
            // unchanged.
            if (isTts()) {
                Toast.makeText(mActivity,
                        R.string.st_auto_turn_running_not_call_rotation,
                        Toast.LENGTH_LONG).show();
                v.setSelected(false);
            } else {
                v.setSelected(false);
                rotationLock();
                rotationIconInit(v);
            }
        } else if (v.getId() == R.id.ebook_btn_brightness) {
            // A second tap on the selected button sends the destroy event instead of opening
            // another popup. The early return skips the end of the method, so the lock must be
            // released here.
            if (brightness.isSelected()) {
                MessageBus
                        .send("ReadersHubMessages.POPUP_DESTROY_EVENT", true);
                isLockToolbar = false;
                return;
            }
            // Brightness and auto page turn are exclusive; selecting one clears the other.
            autoPageTurn.setSelected(false);
            v.setSelected(true);
            Intent intent = new Intent(mActivity,
                    ScreenSettingPopupActivity.class);
            intent.putExtra("SharedPreferencesType",
                    "ComicSharedPreferences");
            intent.putExtra("Format", "ImageCut");
            intent.putExtra("ButtonPosition", rect);
            // With SINGLE_TOP and CLEAR_TOP together, an existing instance of the popup is reused
            // instead of a new one being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The result returns to the host activity with request code 101; the auto page turn
            // popup uses 301.
            mActivity.startActivityForResult(intent, 101);
        } else if (v.getId() == R.id.pen_drawing) {
            mEditModeController.onPenSettings();
        } else if (v.getId() == R.id.eraser) {
            mEditModeController.onEraserSettings();
        } else if (v.getId() == R.id.ebook_btn_auto_page_turn) {
            // The same tap-again rule applies as for brightness.
            if (autoPageTurn.isSelected()) {
                MessageBus
                        .send("ReadersHubMessages.POPUP_DESTROY_EVENT", true);
                isLockToolbar = false;
                return;
            }
            brightness.setSelected(false);
            v.setSelected(true);
            Intent intent = new Intent(mActivity,
                    AutoPageTurnSettingPopupActivity.class);
            intent.putExtra("SharedPreferencesType",
                    "ComicSharedPreferences");
            intent.putExtra("Format", "ImageCut");
            intent.putExtra("CutViewMode", mIsCut);
            intent.putExtra("ButtonPosition", rect);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mActivity.startActivityForResult(intent, 301);
        } else if (v.getId() == R.id.ebook_btn_auto_page_turn_pause) {
            ((IAutoPageTurn) mActivity).stopAutoPageTurn();
        } else if (v.getId() == R.id.ebook_btn_bookmark) {
            bookmark.setSelected(false);
            ((IBookmarkView) mActivity).setBookmark();
        } else if (v.getId() == R.id.ebook_btn_edit) {
            v.setSelected(false);
            // The destroy event goes out even when the switch to edit mode below is refused.
            MessageBus.send("ReadersHubMessages.POPUP_DESTROY_EVENT", true);
            // Edit mode is refused while auto page turn runs.
            if (((IAutoPageTurn) mActivity).isAutoPage()) {
                isLockToolbar = false;
                return;
            }
            // To enter edit mode, the rows are swapped, the bookmark icon is hidden if present and
            // the pen is preselected. Then the activity and the controller are told, with this
            // toolbar passed as the ComicEditModeListener.
            viewModeLayout.setVisibility(View.GONE);
            editModeLayout.setVisibility(View.VISIBLE);
            if (((ComicViewActivity) mActivity)
                    .showBookmarkPresentIcon()) {
                ((ComicViewActivity) mActivity)
                        .showBookmarkIcon(false);
            }
            penDrawing.setSelected(true);
            ((ComicViewActivity) mActivity).enableEditMode();
            mEditModeController.enableEditMode(this);
        } else if (v.getId() == R.id.ebook_btn_view) {
            v.setSelected(false);
            editModeLayout.setVisibility(View.GONE);
            viewModeLayout.setVisibility(View.VISIBLE);
            ((ComicViewActivity) mActivity).setCurrentPTEPage();
            // The bookmark icon that was hidden on entering edit mode is shown again.
            if (((ComicViewActivity) mActivity)
                    .showBookmarkPresentIcon()) {
                ((ComicViewActivity) mActivity)
                        .showBookmarkIcon(true);
            }
            clearDrawingState();
            mEditModeController.disableEditMode();
            ((ComicViewActivity) mActivity).disableEditMode();
        } else if (v.getId() == R.id.ebook_btn_undo) {
            v.setSelected(false);
            mEditModeController.undo();
        } else if (v.getId() == R.id.ebook_btn_redo) {
            v.setSelected(false);
            mEditModeController.redo();
        } else if (v.getId() == R.id.ebook_btn_prev) {
            v.setSelected(false);
            if (((ComicViewActivity) mActivity).hasPrevPage()) {
                mEditModeController.previousPage();
            }
        } else if (v.getId() == R.id.ebook_btn_next) {
            v.setSelected(false);
            if (((ComicViewActivity) mActivity).hasNextPage()) {
                mEditModeController.nextPage();
            }
        }
        // On a normal exit the lock is released, but isToolbarClicked may still block input until
        // its timer clears it.
        isLockToolbar = false;
        // to prevent menu button from staying pressed
        invalidate();
    }

    /**
     * Shows the lock icon when rotation is locked and the normal icon otherwise; nothing changes
     * while orientationManager is null. The argument is cast to ImageButton, so callers pass the
     * rotation button.
     */
    public void rotationIconInit(View v) {
        if (orientationManager != null) {
            if (orientationManager
                    .isRotationLocked()) {// Sensor TurnOff
                ((ImageButton) v)
                        .setImageResource(R.drawable.ebook_btn_rotationlock_n);
                rotation.setSelected(false);
            } else {// Sensor TurnOn
                ((ImageButton) v)
                        .setImageResource(R.drawable.ebook_btn_rotation_n);
                rotation.setSelected(false);
            }

        }
    }

    @Override
    public void changeToolbarIconByThema() {
        // A theme change only reruns the category visibility.
        visibleInit(mCategoryName);
    }

    @Override
    public void setBookmarkIcon(boolean isVisible) {
        // INVISIBLE keeps the bookmark's space in the row, whereas showBookmarkButton uses GONE
        // and frees it.
        if (isVisible) {
            findViewById(R.id.fl_ebook_btn_bookmark).setVisibility(View.VISIBLE);
            bookmark.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.fl_ebook_btn_bookmark).setVisibility(View.INVISIBLE);
            bookmark.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * While auto page turn runs, the pause button replaces the start button. Otherwise the start
     * button shows in portrait, and in landscape only in cut view; for example, landscape with
     * mIsCut false hides both buttons.
     */
    public void setAutoPageTurnIcon(boolean isAutoPageTurn) {
        if (isAutoPageTurn) {
            autoPageTurn_parent.setVisibility(View.GONE);
            autoPageTurn.setVisibility(View.GONE);
            autoPageTurnPause_parent.setVisibility(View.VISIBLE);
            autoPageTurnPause.setVisibility(View.VISIBLE);
            autoPageTurnPause.setSelected(false);
        } else {
            if (OrientationManager.isPortrait(mActivity)) {
                autoPageTurn_parent.setVisibility(View.VISIBLE);
                autoPageTurn.setVisibility(View.VISIBLE);
            } else {
                if (mIsCut) {
                    autoPageTurn_parent.setVisibility(View.VISIBLE);
                    autoPageTurn.setVisibility(View.VISIBLE);
                } else {
                    autoPageTurn_parent.setVisibility(View.GONE);
                    autoPageTurn.setVisibility(View.GONE);
                }
            }
            autoPageTurnPause_parent.setVisibility(View.GONE);
            autoPageTurnPause.setVisibility(View.GONE);
        }
    }

    /**
     * After the base class changes the rotation lock for speech, the icon is refreshed to match.
     */
    @Override
    public void rotationLockForTts() {
        super.rotationLockForTts();
        rotationIconInit(rotation);
    }

    @Override
    public void rotationLockInitForTts() {
        super.rotationLockInitForTts();
        rotationIconInit(rotation);
    }

    @Override
    public void release() {
        super.release();

    }

    /**
     * Only rotation, brightness and bookmark are affected; the other buttons keep their clickable
     * state.
     */
    public void setToolbarIconClickble(boolean clickble) {
        rotation.setClickable(clickble);
        brightness.setClickable(clickble);
        bookmark.setClickable(clickble);
    }

    /**
     * Rebuilds the pen button from current settings, on init and on the pen-update bus message.
     * The background is picked by pen style, and the image is the colour bar tinted with that
     * style's colour and given its transparency.
     */
    @MessageBusCallback("ReadersHubMessages.UPDATE_PEN_BUTTON")
    public void updateButtonResources() {
        settingsManager = SettingsManager.getInstance();

        penDrawing.setBackgroundResource(penButtonResources[settingsManager
                .getPenStyle()]);

        Drawable d = getResources().getDrawable(penColorBar);
        // SRC_ATOP keeps the bar's shape and recolours only its drawn pixels.
        PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
        d.setColorFilter(
                settingsManager.loadDrawingPenColor(settingsManager.getPenStyle()),
                mMode);
        // Drawable alpha runs 0 to 255, so the stored transparency must lie in that range.
        d.setAlpha(settingsManager.loadDrawingPenTransparency(settingsManager.getPenStyle()));
        penDrawing.setImageDrawable(d);
    }

    public void showDrawingButtons(boolean show) {
        if (show) {
            enableDrawingButtons();
        } else {
            disableDrawingButtons();
        }
    }

    public void showBookmarkButton(boolean show) {
        if (show) {
            findViewById(R.id.fl_ebook_btn_bookmark).setVisibility(View.VISIBLE);
            bookmark.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.fl_ebook_btn_bookmark).setVisibility(View.GONE);
            bookmark.setVisibility(View.GONE);
        }
    }

    private void enableDrawingButtons() {
        penDrawing_parent.setVisibility(View.VISIBLE);
        penDrawing.setVisibility(View.VISIBLE);
        eraser_parent.setVisibility(View.VISIBLE);
        eraser.setVisibility(View.VISIBLE);
        rotation.setVisibility(View.VISIBLE);
        brightness.setVisibility(View.VISIBLE);
        cutView.setVisibility(View.VISIBLE);
        editButtonParent.setVisibility(View.VISIBLE);
        editModeButton.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the pen, eraser, edit and empty views while keeping rotation, brightness and cut view
     * visible.
     */
    private void disableDrawingButtons() {
        penDrawing_parent.setVisibility(View.GONE);
        penDrawing.setVisibility(View.GONE);
        eraser_parent.setVisibility(View.GONE);
        eraser.setVisibility(View.GONE);
        rotation.setVisibility(View.VISIBLE);
        brightness.setVisibility(View.VISIBLE);
        cutView.setVisibility(View.VISIBLE);
        editButtonParent.setVisibility(View.GONE);
        editModeButton.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    public void showAutoPageTurnButton(boolean show) {
        if (show) {
            autoPageTurn_parent.setVisibility(View.VISIBLE);
            autoPageTurn.setVisibility(View.VISIBLE);
        } else {
            autoPageTurn_parent.setVisibility(View.GONE);
            autoPageTurn.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the cut state and labels the cut button with the other mode: page mode while cut, cut
     * view otherwise. The auto page turn button is not refreshed here; setAutoPageTurnIcon must
     * run to apply the new state.
     */
    public void setCutMode(boolean isCut) {
        mIsCut = isCut;
        String contentDescription;
        if (mIsCut) {
            contentDescription = mActivity.getString(R.string.st_name_page_mode);
        } else {
            contentDescription = mActivity.getString(R.string.st_name_cut_view);
        }
        cutView.setContentDescription(contentDescription);
    }

    @MessageBusCallback("ReadersHubMessages.RELEASE_ERASER_BUTTON")
    public void releaseEraserButton() {

    }

    /**
     * The pen and eraser bus toggles both call changeDrawingMode, leaving the choice of mode to
     * the controller. Neither method changes button selection itself.
     */
    @MessageBusCallback("ReadersHubMessages.TOGGLE_PEN_BUTTON")
    public void selectPenButton() {
        mEditModeController.changeDrawingMode();
    }

    @MessageBusCallback("ReadersHubMessages.TOGGLE_ERASER_BUTTON")
    public void selectEraserButton() {
        mEditModeController.changeDrawingMode();
    }

    /**
     * Used on leaving edit mode, so neither drawing tool stays highlighted.
     */
    public void clearDrawingState() {
        penDrawing.setSelected(false);
        eraser.setSelected(false);
    }

    /**
     * Controller listener callback. init also calls it with false, false before the controller is
     * assigned.
     */
    @Override
    public void updateUndoRedoButtons(boolean isUndoEnabled,
            boolean isRedoEnabled) {
        undoButton.setEnabled(isUndoEnabled);
        redoButton.setEnabled(isRedoEnabled);
    }

    /**
     * Pen and eraser selection are exclusive; each toggle clears the other.
     */
    @Override
    public void togglePenButton() {
        penDrawing.setSelected(true);
        eraser.setSelected(false);
    }

    @Override
    public void toggleEraserButton() {
        penDrawing.setSelected(false);
        eraser.setSelected(true);
    }
}
