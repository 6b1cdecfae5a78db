/*
 * Builds the comic reader's toolbar from the toolbar_image layout and routes its button taps
 * either to the hosting activity (cast to ComicViewActivity and several toolbar interfaces) or to
 * a ComicEditModeController. The toolbar has two containers, toolbar_container_view and
 * toolbar_container_edit. onClick swaps which one is visible when edit mode is entered or left.
 * Clicks and long clicks share two guards: isLockToolbar blocks re-entry while a tap is being
 * handled, and mHandler keeps isToolbarClicked true for 500 ms so a quick second tap is dropped.
 * The controller reports back through the ComicEditModeListener methods (undo/redo availability,
 * pen or eraser selection), and MessageBus callbacks refresh the pen button's look.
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

public class ImageToolBarLayout extends AbstractToolbarLayout implements IToolbar, ComicEditModeListener {
    private static final String TAG = ImageToolBarLayout.class.getSimpleName();

    View view;

    private View penDrawing_parent;
    private View eraser_parent;
    private View pageDirection_parent;
    private View autoPageTurn_parent;
    private View autoPageTurnPause_parent;
    private ImageButton rotation;
    private ImageButton brightness;
    private ImageButton penDrawing;
    private ImageButton eraser;
    private ImageButton pageDirection;
    private View editButtonParent;
    private View emptyView;
    private ImageButton autoPageTurn;
    private ImageButton autoPageTurnPause;
    private ImageButton bookmark;

    private ImageButton editModeButton;
    private ImageButton undoButton;
    private ImageButton redoButton;
    private ComicEditModeController mEditModeController;
    private LinearLayout viewModeLayout;
    private LinearLayout editModeLayout;

    Activity mActivity;
    private SettingsManager settingsManager;
    private final static int penColorBar = R.drawable.ebook_btn_drawing_pen_color_bar;
    /**
     * Indexed directly by SettingsManager.getPenStyle(), so only styles 0 to 7 are valid and any
     * other value throws ArrayIndexOutOfBoundsException. Styles 1, 3, 4 and 5 all map to the
     * pencil selector.
     */
    private static int[] penButtonResources = {
        R.drawable.button_pen_selector,
        R.drawable.button_pencil_selector,
        R.drawable.button_marker_selector,
        R.drawable.button_pencil_selector,
        R.drawable.button_pencil_selector,
        R.drawable.button_pencil_selector,
        R.drawable.button_brush_selector,
        R.drawable.button_brush_china_selector
    };


    /**
     * True only during the debounce window. It is set and cleared only by mHandler messages, so it
     * changes on the handler's thread.
     */
    private boolean isToolbarClicked = false;
    private final static int MSG_START_TOOLBAR_CLICK = 1;
    private final static int MSG_AFTER_TOOLBAR_CLICK = 2;

    /**
     * A long press on undo or redo applies undoAll or redoAll instead of a single step. It returns
     * true in every case so the press is consumed, even when the guards drop it.
     */
    private View.OnLongClickListener toolbarLongClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            if (!isToolbarClicked && !isLockToolbar) {
                isLockToolbar = true;
                // Opens the same 500 ms window as a normal click, so the tap that follows the long
                // press is also ignored.
                mHandler.sendEmptyMessage(MSG_START_TOOLBAR_CLICK);

                Rect rect = new Rect();
                view.getGlobalVisibleRect(rect);

                if (view.getId() == R.id.ebook_btn_undo) {
                    view.setSelected(false);
                    mEditModeController.undoAll();
                } else if (view.getId() == R.id.ebook_btn_redo) {
                    view.setSelected(false);
                    mEditModeController.redoAll();
                }

                // Releases the lock so the next tap is accepted once the debounce window has
                // passed.
                isLockToolbar = false;
                invalidate();
            }

            return true;
        }
    };

    // Ignores further toolbar clicks for 500 ms after a click
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
            case MSG_START_TOOLBAR_CLICK: {
                // Cancelling any pending reset restarts the window from this click. For example, a
                // click at 0 ms and another window start at 300 ms keep taps blocked until 800 ms,
                // not 500 ms.
                this.removeMessages(MSG_AFTER_TOOLBAR_CLICK);
                isToolbarClicked = true;
                sendEmptyMessageDelayed(MSG_AFTER_TOOLBAR_CLICK, 500);
                break;
            }
            case MSG_AFTER_TOOLBAR_CLICK: {
                isToolbarClicked = false;
                break;
            }
            }
        }
    };

    /**
     * Inflating with this as the root attaches the layout's views to this toolbar, which init
     * needs for its lookups. init runs before mEditModeController is assigned, so nothing reached
     * from init may use the controller.
     */
    public ImageToolBarLayout(Context context, String categoryName, long bookId, ComicEditModeController editModeController) {
        super(context, null, null, bookId);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.toolbar_image, this);
        init(context, categoryName);
        mEditModeController = editModeController;
    }

    @MessageBusCallback("ReadersHubMessages.CHECK_HANDWRITING_STATE")
    @Override
    public void checkDrawings() {

    }

    /**
     * Leaves edit mode much like the view button does: it clears the pen and eraser selection,
     * shows the view row, updates the activity's current page, then disables the controller's edit
     * mode before the activity's. Unlike the view button, it does not restore the bookmark icon.
     */
    public void saveDrawings() {
        clearDrawingState();
        editModeLayout.setVisibility(GONE);
        viewModeLayout.setVisibility(VISIBLE);
        ((ComicViewActivity) mActivity).setCurrentPTEPage();
        mEditModeController.disableEditMode();
        ((ComicViewActivity) mActivity).disableEditMode();
    }

    /**
     * Every lookup assumes the toolbar_image layout is already inflated into view. The later steps
     * set the initial state: edit row hidden, undo and redo disabled, pen appearance from saved
     * settings, visibility by category, then the rotation and direction icons. Undo and redo get
     * the long-click listener separately from the container-wide click setup.
     */
    public void init(Context context, String categoryName) {
        mActivity = (Activity) context;
        penDrawing_parent = view.findViewById(R.id.pen_drawing_parent);
        eraser_parent = view.findViewById(R.id.eraser_parent);
        pageDirection_parent = view.findViewById(R.id.ebook_btn_page_direction_parent);
        autoPageTurn_parent = view.findViewById(R.id.ebook_btn_auto_page_turn_parent);
        autoPageTurnPause_parent = view.findViewById(R.id.ebook_btn_auto_page_turn_pause_parent);
        rotation = (ImageButton) view.findViewById(R.id.ebook_btn_rotation);
        brightness = (ImageButton) view.findViewById(R.id.ebook_btn_brightness);
        penDrawing = (ImageButton) view.findViewById(R.id.pen_drawing);
        eraser = (ImageButton) view.findViewById(R.id.eraser);
        pageDirection = (ImageButton) view.findViewById(R.id.ebook_btn_page_direction);
        autoPageTurn = (ImageButton) view.findViewById(R.id.ebook_btn_auto_page_turn);
        autoPageTurnPause = (ImageButton) view.findViewById(R.id.ebook_btn_auto_page_turn_pause);
        bookmark = (ImageButton) view.findViewById(R.id.ebook_btn_bookmark);
        editButtonParent = view.findViewById(R.id.ebook_btn_edit_parent);
        emptyView = view.findViewById(R.id.empty_view);
        viewModeLayout = (LinearLayout) view.findViewById(R.id.toolbar_container_view);
        editModeLayout = (LinearLayout) view.findViewById(R.id.toolbar_container_edit);
        editModeButton = (ImageButton) view.findViewById(R.id.ebook_btn_edit);
        undoButton = (ImageButton) view.findViewById(R.id.ebook_btn_undo);
        redoButton = (ImageButton) view.findViewById(R.id.ebook_btn_redo);
        // The toolbar always starts in view mode. Only the edit and view buttons, or saveDrawings,
        // swap the containers afterwards.
        editModeLayout.setVisibility(GONE);

        // Both buttons start disabled until the controller reports through updateUndoRedoButtons
        // that a step is available.
        updateUndoRedoButtons(false, false);
        updateButtonResources();
        visibleInit(categoryName);
        rotationIconInit(rotation);
        directionIconInit();
        setOnClickEventToButtons(R.id.toolbar_container);
        undoButton.setOnLongClickListener(toolbarLongClickListener);
        redoButton.setOnLongClickListener(toolbarLongClickListener);
    }

    /**
     * Only "COMIC" is configured, matched case-insensitively. Any other category keeps the
     * layout's default visibilities and is only logged, and a null name throws
     * NullPointerException. In portrait the full set is shown with auto page turn visible and
     * pause hidden; in landscape only rotation, brightness and bookmark remain.
     */
    private void visibleInit(String categoryName) {
        if (categoryName.equalsIgnoreCase("COMIC")) {
            if (OrientationManager.isPortrait(mActivity)) {
                penDrawing_parent.setVisibility(VISIBLE);
                penDrawing.setVisibility(VISIBLE);
                eraser_parent.setVisibility(VISIBLE);
                eraser.setVisibility(VISIBLE);
                rotation.setVisibility(VISIBLE);
                brightness.setVisibility(VISIBLE);
                pageDirection_parent.setVisibility(VISIBLE);
                pageDirection.setVisibility(VISIBLE);
                bookmark.setVisibility(VISIBLE);
                autoPageTurn_parent.setVisibility(VISIBLE);
                autoPageTurn.setVisibility(VISIBLE);
                autoPageTurnPause_parent.setVisibility(GONE);
                autoPageTurnPause.setVisibility(GONE);
                editButtonParent.setVisibility(VISIBLE);
                editModeButton.setVisibility(VISIBLE);
                emptyView.setVisibility(VISIBLE);
            } else {
                penDrawing_parent.setVisibility(GONE);
                penDrawing.setVisibility(GONE);
                eraser_parent.setVisibility(GONE);
                eraser.setVisibility(GONE);
                rotation.setVisibility(VISIBLE);
                brightness.setVisibility(VISIBLE);
                pageDirection_parent.setVisibility(GONE);
                pageDirection.setVisibility(GONE);
                autoPageTurn_parent.setVisibility(GONE);
                autoPageTurn.setVisibility(GONE);
                autoPageTurnPause_parent.setVisibility(GONE);
                autoPageTurnPause.setVisibility(GONE);
                bookmark.setVisibility(VISIBLE);
                editButtonParent.setVisibility(GONE);
                editModeButton.setVisibility(GONE);
                emptyView.setVisibility(GONE);
            }
        } else {
            Log.d(TAG, categoryName + " is not supported");
        }
    }

    /**
     * Dispatches on the tapped view's id while holding isLockToolbar. Every early return must
     * clear the lock itself, as the brightness, auto page turn and edit branches do, or all later
     * taps would be ignored.
     */
    @Override
    public void onClick(View view) {
        if (!isToolbarClicked && !isLockToolbar) {
            isLockToolbar = true;

            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);

            playSoundEffect(SoundEffectConstants.CLICK);

            // Rotation does not open the 500 ms window, so repeated rotation taps are limited only
            // by the lock.
            if (view.getId() != R.id.ebook_btn_rotation) {
                mHandler.sendEmptyMessage(MSG_START_TOOLBAR_CLICK);
            }

            if (view.getId() == R.id.ebook_btn_rotation) {
                // While isTts() is true the rotation state is left unchanged and only a toast is
                // shown.
                if (isTts()) {
                    Toast.makeText(mActivity, R.string.st_auto_turn_running_not_call_rotation, Toast.LENGTH_LONG).show();
                    view.setSelected(false);
                } else {
                    view.setSelected(false);
                    rotationLock();
                    rotationIconInit(view);
                }
            } else if (view.getId() == R.id.ebook_btn_brightness) {
                // A second tap on an already selected brightness button closes the open popup
                // through the message bus instead of starting it again.
                if (brightness.isSelected()) {
                    MessageBus.send("ReadersHubMessages.POPUP_DESTROY_EVENT", true);
                    isLockToolbar = false;
                    return;
                }
                ((ComicViewActivity) mActivity).hidePageDirectionGuide();
                autoPageTurn.setSelected(false);
                view.setSelected(true);
                // The popup gets the button's on-screen rect as "ButtonPosition" and is started
                // with request code 101; the auto page turn popup below uses 301.
                Intent intent = new Intent(mActivity, ScreenSettingPopupActivity.class);
                intent.putExtra("SharedPreferencesType", "ComicSharedPreferences");
                intent.putExtra("Format", "Image");
                intent.putExtra("ButtonPosition", rect);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mActivity.startActivityForResult(intent, 101);
            } else if (view.getId() == R.id.pen_drawing) {
                mEditModeController.onPenSettings();
            } else if (view.getId() == R.id.eraser) {
                mEditModeController.onEraserSettings();
            } else if (view.getId() == R.id.ebook_btn_auto_page_turn) {
                ((ComicViewActivity) mActivity).hidePageDirectionGuide();
                // Same close-on-second-tap rule as brightness, but here the page direction guide
                // is hidden before the check.
                if (autoPageTurn.isSelected()) {
                    MessageBus.send("ReadersHubMessages.POPUP_DESTROY_EVENT", true);
                    isLockToolbar = false;
                    return;
                }

                brightness.setSelected(false);
                view.setSelected(true);
                Intent intent = new Intent(mActivity, AutoPageTurnSettingPopupActivity.class);
                intent.putExtra("SharedPreferencesType", "ComicSharedPreferences");
                intent.putExtra("Format", "Image");
                intent.putExtra("ButtonPosition", rect);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mActivity.startActivityForResult(intent, 301);
            } else if (view.getId() == R.id.ebook_btn_auto_page_turn_pause) {
                ((IAutoPageTurn) mActivity).stopAutoPageTurn();
            } else if (view.getId() == R.id.ebook_btn_page_direction) {
                // Any open settings popup is closed before the direction changes, so it cannot
                // show stale state.
                if (brightness.isSelected() || autoPageTurn.isSelected()) {
                    MessageBus.send("ReadersHubMessages.POPUP_DESTROY_EVENT", true);
                }
                ((IPageTurnDirection) mActivity).changeDirection();
                // Refreshes the icon from the direction the activity now reports.
                directionIconInit();
                ((ComicViewActivity) mActivity).getPref().saveNeedToShowDirectionPopup(mActivity, true);
            } else if (view.getId() == R.id.ebook_btn_bookmark) {
                ((IBookmarkView) mActivity).setBookmark();
            } else if (view.getId() == R.id.ebook_btn_edit) {
                view.setSelected(false);
                MessageBus.send("ReadersHubMessages.POPUP_DESTROY_EVENT", true);
                // During auto page turn the popup is still closed, but edit mode is not entered
                // and the toolbar stays in view mode.
                if (((IAutoPageTurn) mActivity).isAutoPage()) {
                    isLockToolbar = false;
                    return;
                }
                ((ComicViewActivity) mActivity).hidePageDirectionGuide();
                viewModeLayout.setVisibility(GONE);
                editModeLayout.setVisibility(VISIBLE);
                if (((ComicViewActivity) mActivity).showBookmarkPresentIcon()) {
                    ((ComicViewActivity) mActivity).showBookmarkIcon(false);
                }
                // The pen is preselected on entry, so the edit row opens in drawing mode.
                penDrawing.setSelected(true);
                ((ComicViewActivity) mActivity).enableEditMode();
                // Registers this toolbar as the controller's listener, which lets the undo, redo
                // and pen/eraser callbacks below reach it.
                mEditModeController.enableEditMode(this);
            } else if (view.getId() == R.id.ebook_btn_view) {
                view.setSelected(false);
                editModeLayout.setVisibility(GONE);
                viewModeLayout.setVisibility(VISIBLE);
                ((ComicViewActivity) mActivity).setCurrentPTEPage();
                if (((ComicViewActivity) mActivity).showBookmarkPresentIcon()) {
                    ((ComicViewActivity) mActivity).showBookmarkIcon(true);
                }
                // The pen and eraser selection is cleared before the controller leaves edit mode,
                // so the next entry starts from the pen alone.
                clearDrawingState();
                mEditModeController.disableEditMode();
                ((ComicViewActivity) mActivity).disableEditMode();
            } else if (view.getId() == R.id.ebook_btn_undo) {
                view.setSelected(false);
                mEditModeController.undo();
            } else if (view.getId() == R.id.ebook_btn_redo) {
                view.setSelected(false);
                mEditModeController.redo();
            } else if (view.getId() == R.id.ebook_btn_prev) {
                view.setSelected(false);
                // Page moves in edit mode reach the controller only when the activity reports that
                // a page exists in that direction.
                if (((ComicViewActivity) mActivity).hasPrevPage()) {
                    mEditModeController.previousPage();
                }
            } else if (view.getId() == R.id.ebook_btn_next) {
                view.setSelected(false);
                if (((ComicViewActivity) mActivity).hasNextPage()) {
                    mEditModeController.nextPage();
                }
            }

            // Runs for every branch that does not return early, so the lock is always released
            // after handling.
            isLockToolbar = false;
            invalidate();
        }
    }

    public void setThema() {

    }

    /**
     * Does nothing when the inherited orientationManager is null. The view must be an ImageButton
     * or the cast throws ClassCastException.
     */
    public void rotationIconInit(View view) {
        if (orientationManager != null) {
            if (orientationManager.isRotationLocked()) {
                ((ImageButton) view).setImageResource(R.drawable.ebook_btn_rotationlock_n);
            } else {
                ((ImageButton) view).setImageResource(R.drawable.ebook_btn_rotation_c);
            }
        }
    }

    /**
     * The icon is the opposite of the reported direction: isLeft true shows the right-direction
     * icon, and false shows the left one.
     */
    public void directionIconInit() {
        boolean isLeft = ((IPageTurnDirection) mActivity).isLeft();
        if (isLeft) {
            pageDirection.setImageResource(R.drawable.comics_btn_page_direction_right_n);
        } else {
            pageDirection.setImageResource(R.drawable.comics_btn_page_direction_left_n);
        }
    }

    @Override
    public void changeToolbarIconByThema() {

    }

    @Override
    public void setBookmarkIcon(boolean showIcon) {
        if (showIcon) {
            bookmark.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so the neighbouring buttons do
            // not shift when the icon hides.
            bookmark.setVisibility(INVISIBLE);
        }
    }

    /**
     * Shows either the start button or the pause button, never both. The pause button is reset to
     * unselected each time it appears.
     */
    public void setAutoPageTurnIcon(boolean isAutoPageTurn) {
        if (isAutoPageTurn) {
            autoPageTurn_parent.setVisibility(GONE);
            autoPageTurn.setVisibility(GONE);
            autoPageTurnPause_parent.setVisibility(VISIBLE);
            autoPageTurnPause.setVisibility(VISIBLE);
            autoPageTurnPause.setSelected(false);
        } else {
            autoPageTurn_parent.setVisibility(VISIBLE);
            autoPageTurn.setVisibility(VISIBLE);
            autoPageTurnPause_parent.setVisibility(GONE);
            autoPageTurnPause.setVisibility(GONE);
        }
    }

    public void setEnablePageDirectionIcon(boolean isEnable) {
        if (isEnable) {
            pageDirection_parent.setVisibility(VISIBLE);
            pageDirection.setVisibility(VISIBLE);
        } else {
            pageDirection_parent.setVisibility(GONE);
            pageDirection.setVisibility(GONE);
        }
    }

    /**
     * The superclass changes the lock state, and the icon is refreshed afterwards so it matches.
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
     * Also runs as a MessageBus callback whenever the pen settings change. The current pen style
     * picks the button background and also keys the saved colour and transparency. For example,
     * style 2 gives button_marker_selector with style 2's colour applied to the colour bar through
     * SRC_ATOP and style 2's transparency as its alpha.
     */
    @MessageBusCallback("ReadersHubMessages.UPDATE_PEN_BUTTON")
    public void updateButtonResources() {
        settingsManager = SettingsManager.getInstance();
        penDrawing.setBackgroundResource(penButtonResources[settingsManager.getPenStyle()]);
        Drawable d = getResources().getDrawable(penColorBar);
        PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
        d.setColorFilter(settingsManager.loadDrawingPenColor(settingsManager.getPenStyle()), mMode);
        d.setAlpha(settingsManager.loadDrawingPenTransparency(settingsManager.getPenStyle()));
        penDrawing.setImageDrawable(d);
    }

    @MessageBusCallback("ReadersHubMessages.RELEASE_ERASER_BUTTON")
    public void releaseEraserButton() {

    }

    /**
     * Both this and the eraser message call the same controller method; which tool ends up
     * selected is decided by the controller.
     */
    @MessageBusCallback("ReadersHubMessages.TOGGLE_PEN_BUTTON")
    public void selectPenButton() {
        mEditModeController.changeDrawingMode();
    }

    @MessageBusCallback("ReadersHubMessages.TOGGLE_ERASER_BUTTON")
    public void selectEraserButton() {
        mEditModeController.changeDrawingMode();
    }

    public void clearDrawingState() {
        penDrawing.setSelected(false);
        eraser.setSelected(false);
    }

    /**
     * The controller calls this after each edit-history change; init also calls it once with both
     * values false.
     */
    @Override
    public void updateUndoRedoButtons(boolean isUndoAvailable, boolean isRedoAvailable) {
        undoButton.setEnabled(isUndoAvailable);
        redoButton.setEnabled(isRedoAvailable);
    }

    /**
     * This and toggleEraserButton keep exactly one of pen and eraser selected.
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
