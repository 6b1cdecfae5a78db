/*
 * Hosts a handwriting canvas drawn over a reader page: it creates the Spen surface view and note
 * document, keeps pen and eraser choices in step with SettingsManager, and moves the finished
 * drawing between the live canvas and two plain ImageViews. A caller constructs it, then calls
 * initialize with a RelativeLayout whose grandparent is a CanvasViewLayout; many public methods do
 * nothing until that succeeds. showCanvasView brings the live surface forward for drawing, while
 * hideCanvasView or updateDrawingViewFromCanvas captures it into currentBitmap and shows that
 * snapshot in the high-res ImageView instead. The cached page state (currentDrawingPageNumber,
 * currentDrawingIsHighRes, currentPageHasDrawing, currentBitmap) is kept consistent by
 * loadDrawing, updateDrawingView and resetDrawing, and note documents are loaded and saved through
 * the NoteDocLoader.
 */
package com.sec.readershub.common.handwriting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.pen.Spen;
import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingRemoverInfo;
import com.samsung.android.sdk.pen.document.SpenNoteDoc;
import com.samsung.android.sdk.pen.document.SpenObjectImage;
import com.samsung.android.sdk.pen.document.SpenPageDoc;
import com.samsung.android.sdk.pen.engine.SpenColorPickerListener;
import com.samsung.android.sdk.pen.engine.SpenDrawListener;
import com.samsung.android.sdk.pen.engine.SpenPenChangeListener;
import com.samsung.android.sdk.pen.engine.SpenRemoverChangeListener;
import com.samsung.android.sdk.pen.engine.SpenSurfaceView;
import com.samsung.android.sdk.pen.settingui.SpenSettingPenLayout;
import com.samsung.android.sdk.pen.settingui.SpenSettingRemoverLayout;
import com.samsung.common.bitmap.BitmapUtils;
import com.samsung.common.messagebus.MessageBus;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.R;
import com.sec.readershub.ReadersHubMessages;
import com.sec.readershub.epub.view.ebook.reader.IEpubDialogType;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;

import java.io.IOException;

public class CanvasViewController implements ReadersHubMessages, IEpubDialogType {

    private static final String           LOG               = "CanvasViewController";

    /**
     * Null until initialize succeeds and null again after deInitialize; isInitialized tests only
     * this field.
     */
    private SpenSurfaceView               mCanvasView       = null;

    private NoteDocLoader                 noteDocLoader;
    private SettingsManager               sm                = null;

    /**
     * mDrawingView shows the full-resolution snapshot and mDrawingViewLowRes a scaled-up low-res
     * one; either may be null, and the constructor hides both.
     */
    private ImageView                     mDrawingView      = null;
    private ImageView                     mDrawingViewLowRes = null;

    private SpenSettingRemoverLayout      mEraserSettingView;
    private SpenSettingPenLayout          mPenSettingView;

    private SpenNoteDoc                   noteDoc;
    private SpenPageDoc                   pageDoc;

    /**
     * Backgrounds painted beneath the strokes by the pre-draw listener; both come from spenGetter
     * and are refetched by updateCanvasView, and the highlight layer also by
     * updateHighlightBitmap.
     */
    private Bitmap                        pageBitmap;
    private Bitmap                        highlightBitmap;
    /**
     * Cached snapshot of the current page's drawing; null means nothing is cached, so
     * updateDrawingViewFromCanvas takes a fresh capture.
     */
    private Bitmap                        currentBitmap;

    /**
     * These describe the cached snapshot: the page number is -1 when none is cached, the high-res
     * flag tells whether it came from the live canvas, and currentPageHasDrawing whether that page
     * holds strokes.
     */
    private boolean                       currentPageHasDrawing = false;
    private int                           currentDrawingPageNumber = -1;
    private boolean                       currentDrawingIsHighRes = false;

    private SpenControllerGetter          spenGetter;
    private OrientationManager            om;

    public enum Action {
        DRAW,
        ERASE
    }

    /**
     * Last eraser and pen info reported by the canvas listeners; each starts null, and the first
     * change event only records the info without saving anything.
     */
    private SpenSettingRemoverInfo        eraserInfo;
    private SpenSettingPenInfo            penInfo;

    private CanvasViewLayout              mCanvasViewContainer;

    // hold values to determine high res layout width and height after rotations
    private int                           canvasWidthL;
    private int                           canvasHeightL;
    private int                           canvasWidthP;
    private int                           canvasHeightP;

    /**
     * Above 1 when the canvas exceeds the Spen size limits; the note doc is created at the canvas
     * size divided by it and the view is zoomed by it, so the smaller document still fills the
     * canvas.
     */
    private float                         limitRatio;

    /**
     * Attached to each page doc this class creates or loads, read at that moment, so it must be
     * set through setHistoryUpdateListener before initialize for the first page to receive it.
     */
    private SpenPageDoc.HistoryListener   mHistoryUpdateListener;

    /**
     * Only stores collaborators and hides both image views; no Spen object exists until initialize
     * is called.
     */
    public CanvasViewController(SettingsManager sm, ImageView view, ImageView lowRes,
            OrientationManager om, SpenControllerGetter spenGetter, NoteDocLoader noteDocLoader) {
        this.sm = sm;
        mDrawingView = view;
        mDrawingViewLowRes = lowRes;
        this.om = om;
        this.spenGetter = spenGetter;
        this.noteDocLoader = noteDocLoader;

        if (mDrawingView != null) {
            mDrawingView.setVisibility(View.INVISIBLE);
        }

        if (mDrawingViewLowRes != null) {
            mDrawingViewLowRes.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Derives canvas sizes for both orientations from the display, so later rotations can pick a
     * size without measuring again. For a 1920x1080 display, landscape width is 1920 and portrait
     * width 1080, each minus the left and right margins, while landscape height is 1080 and
     * portrait height 1920, each minus the top margin; marginBottom is always 0 here.
     */
    public void initialize(RelativeLayout layout) {
        Display display = ((WindowManager) layout.getContext()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int displayWidth = display.getWidth();
        int displayHeight = display.getHeight();
        int marginBottom = 0;

        // Landscape orientation
        int widthL = Math.max(displayWidth, displayHeight)
                - (CanvasConstants.CANVAS_MARGIN_RIGHT + CanvasConstants.CANVAS_MARGIN_LEFT);
        int heightL = Math.min(displayWidth, displayHeight)
                - (CanvasConstants.CANVAS_MARGIN_TOP + marginBottom);

        // Portrait orientation
        int widthP = Math.min(displayWidth, displayHeight)
                - (CanvasConstants.CANVAS_MARGIN_RIGHT + CanvasConstants.CANVAS_MARGIN_LEFT);
        int heightP = Math.max(displayWidth, displayHeight)
                - (CanvasConstants.CANVAS_MARGIN_TOP + marginBottom);

        initialize(layout, widthL, heightL, widthP, heightP);
    }

    /**
     * Initialize Spen and canvas components
     * @param canvasViewLayout
     */
    public void initialize(RelativeLayout canvasViewLayout, int lWidth, int lHeight, int pWidth, int pHeight) {

        Log.i(LOG, "initCanvasView()\t\tstart");

        // The Spen package must initialize before any SpenSurfaceView is made; if the SDK is
        // missing or outdated a dialog is shown and the method returns with mCanvasView still
        // null, so isInitialized stays false.
        Spen spenPackage = new Spen();

        try {
            spenPackage.initialize(canvasViewLayout.getContext());
        } catch (SsdkUnsupportedException e) {
            e.printStackTrace();
            updateSpen(e);//handling various Spen SDK related issues by displaying dialogs

            return;
        }


        mCanvasView = new SpenSurfaceView(canvasViewLayout.getContext());
        canvasViewLayout.addView(mCanvasView);
        // The container is taken as the grandparent of the surface view, so canvasViewLayout must
        // sit directly inside a CanvasViewLayout or the cast throws.
        mCanvasViewContainer = (CanvasViewLayout) mCanvasView.getParent()
                .getParent();

        // Proceed if not null
        if ((mCanvasViewContainer != null)) {

            pageBitmap = spenGetter.getBitmap(false);
            highlightBitmap = spenGetter.getBitmap(true);

            // The four sizes are kept for createNoteDoc and loadNoteDoc, which choose among them
            // later.
            canvasWidthL = lWidth;
            canvasHeightL = lHeight;
            canvasWidthP = pWidth;
            canvasHeightP = pHeight;

            // Limit spen width & height to the supported maximum
            float limitRatioLandscape;
            float limitRatioPortrait;
            // limitRatio becomes the largest of four ratios: landscape width and portrait height
            // against SPEN_HEIGHT_LIMIT, landscape height and portrait width against
            // SPEN_WIDTH_LIMIT. If the largest is 1.25, the view is zoomed by 1.25 from its
            // top-left corner and a 2000-pixel side becomes a 1600-pixel note doc side; at 1 or
            // below no zoom is applied.
            float w = (float) canvasWidthL;
            float h = (float) canvasHeightP;

            limitRatioLandscape = Math.max(w
                    / (float) CanvasConstants.SPEN_HEIGHT_LIMIT, h
                    / (float) CanvasConstants.SPEN_HEIGHT_LIMIT);

            h = (float) canvasHeightL;
            w = (float) canvasWidthP;

            limitRatioPortrait = Math.max(w
                    / (float) CanvasConstants.SPEN_WIDTH_LIMIT, h
                    / (float) CanvasConstants.SPEN_WIDTH_LIMIT);

            limitRatio = Math.max(limitRatioLandscape,
                    limitRatioPortrait);

            if (limitRatio > 1.0f) {
                mCanvasView.setZoom(0.0f, 0.0f, limitRatio);
            }

            // createNoteDoc needs limitRatio computed above and the surface view already added,
            // since it reads the context and orientation through mCanvasView.
            createNoteDoc();

            initCanvasListeners();
            // Applies the stored pen and eraser settings; this works here because mCanvasView is
            // already set, so isInitialized passes.
            loadConfig();

            // Disable Spen Zoom
            mCanvasView.setZoomable(false);

            // Enable tooltip
            mCanvasView.setToolTipEnabled(true);

            Log.i(LOG, "initCanvasView()\t\tend");
        }
    }

    /**
     * Shows the appropriate dialog box depending on supplied argument<br/>to inform users of Spen related issues
     * @param exception contains exception type indicating the specific Spen related issue
     */
    private void updateSpen(SsdkUnsupportedException exception) {

        // Only three error types map to dialogs; any other type shows nothing.
        int errorType = exception.getType();

        if (errorType == SsdkUnsupportedException.LIBRARY_NOT_INSTALLED) {
            showCustomDialog(10);
        } else if (errorType == SsdkUnsupportedException.LIBRARY_UPDATE_IS_REQUIRED) {
            showCustomDialog(11);
        } else if (errorType == SsdkUnsupportedException.LIBRARY_UPDATE_IS_RECOMMENDED) {
            showCustomDialog(12);
        }
    }


    /**
     * Instantiates and launches a dialog of type specified by argument.
     * @param type an integer representing the value indicating the type of dialog to show.
     *             Values included in {@link IEpubDialogType}
     */
    private void showCustomDialog(int type) {
        // Any dialog tagged "dialog" is removed first, so a new dialog replaces the previous one
        // instead of stacking on top of it.
        removePreviousDialog();
        DialogFragment customDialog = null;
        switch (type) {
            case 9: // erase all
                customDialog = SpenDrawingDialogFragment.newInstance(R.string.erase_all);
                break;
            case 10: // Spen SDK not installed
                customDialog = SpenUpdateDialogFragment.newInstance(
                        R.string.spen_you_need_to_spen_software, true);
                break;
            case 11: // Spen SDK update required
                customDialog = SpenUpdateDialogFragment.newInstance(
                        R.string.spen_you_need_to_update_spen_software, true);
                break;
            case 12: // Spen SDK update recommended
                customDialog = SpenUpdateDialogFragment.newInstance(
                        R.string.st_recommend_that_you_update_your_spen_software, false);
                break;
            default:
                break;
        }//switch()

        // An unknown type leaves customDialog null and nothing is shown. commitAllowingStateLoss
        // lets the dialog be added even after the activity has saved its state, at the cost of
        // losing the transaction if that state is restored.
        if (customDialog != null) {
            FragmentTransaction ft = spenGetter.getSupportFragmentManager().beginTransaction();
            ft.add(customDialog, "dialog");
            ft.commitAllowingStateLoss();
        }
    }

    /**Removes dialogs previously instantiated by {@link CanvasViewController#showCustomDialog(int)}*/
    private void removePreviousDialog() {
        // The transaction is committed only when a dialog is found; otherwise it is simply
        // dropped.
        FragmentTransaction ft = spenGetter.getSupportFragmentManager().beginTransaction();
        Fragment dialog = spenGetter.getSupportFragmentManager().findFragmentByTag(
                "dialog");
        if (dialog != null) {
            ft.remove(dialog);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Chooses the landscape or portrait size from the current orientation and divides both sides
     * by limitRatio when it exceeds 1, so 1600x900 with a ratio of 1.25 gives a 1280x720 document.
     * If the document cannot be created the method returns early, leaving noteDoc and pageDoc
     * unchanged and the loader unnotified.
     */
    private void createNoteDoc() {
        try {
            if (OrientationManager.isLandscape(getContext())) {
                if (limitRatio > 1.0f) {
                    noteDoc = new SpenNoteDoc(getContext(),
                            Math.round(canvasWidthL / limitRatio),
                            Math.round(canvasHeightL / limitRatio));
                } else {
                    noteDoc = new SpenNoteDoc(getContext(), canvasWidthL,
                            canvasHeightL);
                }
            } else {
                if (limitRatio > 1.0f) {
                    noteDoc = new SpenNoteDoc(getContext(),
                            Math.round(canvasWidthP / limitRatio),
                            Math.round(canvasHeightP / limitRatio));
                } else {
                    noteDoc = new SpenNoteDoc(getContext(), canvasWidthP,
                            canvasHeightP);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }


        // setPageDoc pushes the new page into the surface view and redraws before the loader is
        // told about the document.
        pageDoc = createPageDoc(noteDoc);
        setPageDoc();

        // Notify the loader that a new note doc was created
        noteDocLoader.onCreatedNoteDoc(noteDoc);

    }

    /**
     * Appends a blank transparent page so only the pre-draw bitmaps show through, attaches the
     * current history listener, and clears history so undo starts from the empty page.
     */
    private SpenPageDoc createPageDoc(SpenNoteDoc cNoteDoc) {
        SpenPageDoc page = cNoteDoc.appendPage();
        page.setBackgroundImage(null);
        page.setBackgroundColor(Color.TRANSPARENT);
        page.setHistoryListener(mHistoryUpdateListener);
        page.clearHistory();
        return page;
    }

    /**
     * Initialize listeners on drawing canvas
     */
    private void initCanvasListeners() {

        /**Intercept onTouch() event before allowing SpenSurfaceView to draw. If user's first
         * action on drawing canvas is ACTION_DOWN, then lock the rotation at the Activity layer,
         * then unlock the rotation after the user's final touch motion event is processed.
         * <br>Additionally, if a settings dialog is open, close all open dialogs.*/
        mCanvasView.setOnTouchListener(new View.OnTouchListener() {

            // Set only on the ACTION_DOWN that actually took the rotation lock, so a gesture
            // unlocks rotation only if it locked it and leaves a lock held elsewhere untouched.
            private boolean unlockRotationOnActionUp = false;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Log.i(LOG, "onTouch( View\t"
                        + view + " MotionEvent " + motionEvent.getAction());

                // Move events skip all bookkeeping; getAction returns the raw action, so
                // multi-touch pointer events carry index bits and match none of the checks below.
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    //do nothing, continue drawing
                } else {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        /**If rotation is not already locked, pass true to lock rotation*/
                        if (!om.isRotationLockedActivityLevel()) {
                            unlockRotationOnActionUp = true;
                            om.lockRotation(true);
                        }
                        // Touching the canvas hides whichever pen or eraser settings panel is
                        // open.
                        closeAllSettings();
                    }

                    if (motionEvent.getAction() == MotionEvent.ACTION_UP
                            || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                        if (unlockRotationOnActionUp) {
                            om.lockRotation(false);
                        }
                        // Reset on every UP or CANCEL so the next gesture starts from a clean
                        // state.
                        unlockRotationOnActionUp = false;
                    }
                }

                // Returning false lets SpenSurfaceView still receive the event and draw the
                // stroke.
                return false; //Continue to pass onTouch() event down
            }
        });

        // Set pre-draw listener to set the canvas background
        mCanvasView.setPreDrawListener(new SpenDrawListener() {

            @Override
            public void onDraw(Canvas canvas, float x, float y, float w,
                               float h, float z, RectF rect) {

                // Runs before strokes are painted: the page image goes down first and the
                // highlight layer over it, both at the origin without scaling.
                if (pageBitmap != null) {
                    canvas.drawBitmap(pageBitmap, 0, 0, null);
                }
                if (highlightBitmap != null) {
                    canvas.drawBitmap(highlightBitmap, 0, 0, null);
                }
            }
        });

        // Set up eraser change listener
        mCanvasView.setRemoverChangeListener(new SpenRemoverChangeListener() {

            @Override
            public void onChanged(SpenSettingRemoverInfo checkEraserInfo) {
                // Compares with the previous info; size is checked first, so an event where both
                // size and type differ saves only the size. The first event after startup only
                // records the info.
                if (eraserInfo != null) {
                    if (eraserInfo.size != checkEraserInfo.size) {
                        sm.saveEraserThickness(checkEraserInfo.size);
                    } else if (eraserInfo.type != checkEraserInfo.type) {
                        sm.saveEraserCutterType(checkEraserInfo.type);
                    }
                    // Update previous eraserInfo to latest one.
                    eraserInfo = checkEraserInfo;
                } else {
                    eraserInfo = checkEraserInfo;
                }
            }
        });

        // Set up pen color change listener
        mCanvasView.setColorPickerListener(new SpenColorPickerListener() {

            @Override
            public void onChanged(int color, int x, int y) {
                // Applies the picked color to the pen panel only once that panel has been created,
                // saving it under the currently selected pen style.
                if (mPenSettingView != null) {
                    SpenSettingPenInfo tmpPenInfo = mPenSettingView.getInfo();
                    tmpPenInfo.color = color;
                    sm.savePenColor(color, sm.getPenStyle());
                    mPenSettingView.setInfo(tmpPenInfo);
                }
            }
        });

        // Set up pen change listener
        mCanvasView.setPenChangeListener(new SpenPenChangeListener() {

            @Override
            public void onChanged(SpenSettingPenInfo checkPenInfo) {
                // Differences are checked in the order name, color, size, and only the first one
                // found is saved.
                if (penInfo != null) {
                    if (!penInfo.name.equals(checkPenInfo.name)) {
                        // A negative style means SettingsManager does not recognize the pen name;
                        // then nothing is saved and penInfo keeps the old name, so the next event
                        // compares against it again.
                        int curPenStyle = sm
                                .checkDrawingPenStyle(checkPenInfo.name);
                        if (curPenStyle >= 0) {
                            sm.savePenStyle(curPenStyle);
                            penInfo.name = checkPenInfo.name;
                            // Switching pens restores the color and thickness saved for the new
                            // style, pushes them back to the canvas and asks the pen button to
                            // refresh.
                            penInfo.color = sm
                                    .loadDrawingPenColor(curPenStyle);
                            penInfo.size = sm
                                    .loadDrawingPenThickness(curPenStyle);
                            mCanvasView.setPenSettingInfo(penInfo);
                            MessageBus.send("ReadersHubMessages.UPDATE_PEN_BUTTON");
                        }
                    } else if (penInfo.color != checkPenInfo.color) {
                        sm.savePenColor(checkPenInfo.color, sm.getPenStyle());
                        penInfo.color = checkPenInfo.color;
                        MessageBus.send("ReadersHubMessages.UPDATE_PEN_BUTTON");
                    } else if (penInfo.size != checkPenInfo.size) {
                        // Thickness changes are saved but, unlike name and color changes, send no
                        // pen button update.
                        sm.savePenThickness(checkPenInfo.size, sm.getPenStyle());
                        penInfo.size = checkPenInfo.size;
                    }
                } else {
                    // The first event only records the reported info so later events have
                    // something to compare with.
                    penInfo = checkPenInfo;
                }
            }
        });
    }

    /**
     * Get canvas surface view
     */
    protected SpenSurfaceView getCanvasView() {
        return mCanvasView;
    }

    /**
     * Reads through mCanvasView, so it throws if called before initialize or after deInitialize.
     */
    private Context getContext() {
        return mCanvasView.getContext();
    }


    /**
     * Check if canvas has been initialized
     *
     * @return
     * true if initialized (mCanvasView has been set up), otherwise false
     */
    public boolean isInitialized() {
        return (mCanvasView != null);
    }

    /**
     * Check if canvas is currently visible
     *
     * @return
     * true if canvas is visible, otherwise false
     */
    public boolean isCanvasVisible() {
        // Visibility is read from the container, which showCanvasView, hideCanvasView and the
        // update methods toggle; hide changes only the surface view, so it does not affect this
        // result.
        return (isInitialized() && (mCanvasViewContainer.getVisibility() == View.VISIBLE));
    }

    /**
     * Check if pen settings are currently visible
     *
     * @return
     * true if pen settings are visible, otherwise false
     */
    public boolean isPenSettingsVisible() {
        return ((mPenSettingView != null) && (mPenSettingView.getVisibility() == View.VISIBLE));
    }

    /**
     * Check if eraser settings are currently visible
     *
     * @return
     * true if eraser settings are visible, otherwise false
     */
    public boolean isEraserSettingsVisible() {
        return ((mEraserSettingView != null) && (mEraserSettingView.getVisibility() == View.VISIBLE));
    }

    /**
     * Initialize Pen Settings Layout
     */
    private void initPenSettings() {

        Log.i(LOG, "initPenSettings()\tstart");

        // Panels are built lazily on first show and added to the container so they lay out over
        // the canvas; the ratio constant is divided by 100 before being handed to the layout.
        mPenSettingView = new SpenSettingPenLayout(getContext(), "",
                mCanvasViewContainer, CanvasConstants.SPEN_SETTINGS_RATIO / 100.0f);

        mCanvasViewContainer.addView(mPenSettingView);

        mPenSettingView.setPadding(0, CanvasConstants.SETTINGS_MARGIN_TOP, 0, 0);

        mPenSettingView.setCanvasView(mCanvasView);
        mPenSettingView.setViewMode(9);
        mPenSettingView.setInfo(mCanvasView.getPenSettingInfo());
        mPenSettingView.setColorPickerPosition(CanvasConstants.SETTINGS_MARGIN_TOP / 2,
                (int) (CanvasConstants.SETTINGS_MARGIN_TOP * 1.2));

        Log.i(LOG, "initPenSettings()\tend");
    }

    /**
     * Initialize Eraser Settings Layout
     */
    private void initEraserSettings() {

        Log.i(LOG, "initEraserSettings()\t\tstart");

        mEraserSettingView = new SpenSettingRemoverLayout(getContext(), "",
                mCanvasViewContainer, CanvasConstants.SPEN_SETTINGS_RATIO / 100.0f);

        mCanvasViewContainer.addView(mEraserSettingView);

        mEraserSettingView.setPadding(0, CanvasConstants.SETTINGS_MARGIN_TOP, 0, 0);

        mEraserSettingView.setCanvasView(mCanvasView);
        mEraserSettingView.setViewMode(0);
        mEraserSettingView.setInfo(mCanvasView.getRemoverSettingInfo());

        // The clear-all button opens the erase-all confirmation dialog, and only when the page
        // holds at least one object.
        mEraserSettingView.setRemoverListener(new SpenSettingRemoverLayout.EventListener() {
            @Override
            public void onClearAll() {
                if (hasCanvasDrawings()) {
                    showCustomDialog(9);
                }
            }
        });

        Log.i(LOG, "initEraserSettings()\t\tend");

    }

    /**
     * Force show pen settings using default position and margin
     */
    public void showPenSettings() {
        Log.i(LOG, "showPenSettings()\tstart");

        // Does nothing before initialize, so no panel is created in that state.
        if (isInitialized()) {
            showPenSettings(CanvasConstants.HANDWRITING_SETTINGS_PICKER_MARGIN,
                    CanvasConstants.HANDWRITING_SETTINGS_LAYOUT_MARGIN, 0);
            Log.i(LOG, "showPenSettings()\tend");
        }
    }

    /**
     * Show the pen settings at the specified position
     * @see #showPenSettings()
     * @param pickerX
     * pen settings indicator position
     * @param settingsL
     * left position for pen settings
     * @param settingsR
     * top position for pen settings
     */
    protected void showPenSettings(int pickerX, int settingsL, int settingsR) {
        if (isInitialized()) {
            // Created on first use; later calls reposition and reshow the same panel.
            if (mPenSettingView == null) {
                initPenSettings();
            }

            mPenSettingView.setPosition(settingsL, settingsR);
            mPenSettingView.setIndicatorPosition(pickerX);
            mPenSettingView.setVisibility(SpenSettingPenLayout.VISIBLE);
        }
    }

    /**
     * Force close the pen settings
     * @return true if the pen settings were visible before closing, otherwise false
     */
    public boolean closePenSettings() {
        // Returns true only when a visible panel was hidden, which tells closeAllSettings whether
        // the pen panel was the one open.
        if (isInitialized() && isPenSettingsVisible()) {
            if (mPenSettingView != null) {
                mPenSettingView.setVisibility(SpenSettingPenLayout.INVISIBLE);
                return true;
            }
        }
        return false;
    }

    /**
     * Force show eraser settings using default position and margin
     */
    public void showEraserSettings() {
        Log.i(LOG, "showEraserSettings()\t\tstart");

        if (isInitialized()) {
            showEraserSettings(CanvasConstants.ERASER_SETTINGS_PICKER_MARGIN,
                    CanvasConstants.ERASER_SETTINGS_LAYOUT_MARGIN, 0);
            Log.i(LOG, "showEraserSettings()\t\tend");
        }
    }

    /**
     * Show the eraser settings at the specified position
     * @see #showEraserSettings()
     * @param pickerX
     * eraser settings indicator position
     * @param settingsL
     * left position for eraser settings
     * @param settingsR
     * top position for eraser settings
     */
    protected void showEraserSettings(int pickerX, int settingsL, int settingsR) {
        if (isInitialized()) {
            if (mEraserSettingView == null) {
                initEraserSettings();
            }

            mEraserSettingView.setPosition(settingsL, settingsR);
            mEraserSettingView.setIndicatorPosition(pickerX);
            mEraserSettingView.setVisibility(SpenSettingRemoverLayout.VISIBLE);
        }
    }

    /**
     * Force close the eraser settings
     * @return true if the eraser settings were visible before closing, otherwise false
     */
    public boolean closeEraserSettings() {
        if (isInitialized() && isEraserSettingsVisible()) {
            if (mEraserSettingView != null) {
                mEraserSettingView.setVisibility(SpenSettingRemoverLayout.INVISIBLE);
                return true;
            }
        }
        return false;
    }

    /**
     * Close the pen settings, or the eraser settings if the pen settings were not open
     */
    public void closeAllSettings() {
        // The eraser panel is closed only when the pen panel was not visible.
        if (!closePenSettings()) {
            closeEraserSettings();
        }
    }

    /**
     * Save drawing pen/eraser settings
     */
    public void saveConfig() {

        // Reads the settings straight from the surface view, so it needs an initialized canvas;
        // color and thickness are stored under the style that the current pen name maps to.
        Log.i(LOG, "saveDrawingConfig()\t\tstart");

        SpenSettingPenInfo tmpPenInfo = mCanvasView.getPenSettingInfo();
        int curPenStyle = sm.checkDrawingPenStyle(tmpPenInfo.name);
        sm.savePenStyle(curPenStyle);
        sm.savePenColor(tmpPenInfo.color, curPenStyle);
        sm.savePenThickness(tmpPenInfo.size, curPenStyle);

        SpenSettingRemoverInfo tmpEraserInfo = mCanvasView
                .getRemoverSettingInfo();
        sm.saveEraserThickness(tmpEraserInfo.size);
        sm.saveEraserCutterType(tmpEraserInfo.type);

        Log.i(LOG, "saveDrawingConfig()\t\tend");

    }

    /**
     * Load drawing pen/eraser settings
     * @return
     * true if successful, otherwise false
     */
    public boolean loadConfig() {

        Log.i(LOG, "loadDrawingConfig()\t\tstart");

        // Rebuilds pen info by looking up name, color and thickness for the saved pen style, and
        // eraser info from its stored size and type; before initialize it changes nothing and
        // returns false.
        boolean b = false;
        if (isInitialized()) {

            SpenSettingPenInfo tmpPenInfo = new SpenSettingPenInfo();
            int curPenStyle = sm.loadDrawingPenStyle();
            tmpPenInfo.name = sm.loadDrawingPenName(curPenStyle);
            tmpPenInfo.color = sm.loadDrawingPenColor(curPenStyle);
            tmpPenInfo.size = sm.loadDrawingPenThickness(curPenStyle);

            SpenSettingRemoverInfo tmpEraserInfo = new SpenSettingRemoverInfo();
            tmpEraserInfo.size = sm.loadEraserThickness();
            tmpEraserInfo.type = sm.loadEraserCutterType();
            mCanvasView.setPenSettingInfo(tmpPenInfo);
            mCanvasView.setRemoverSettingInfo(tmpEraserInfo);


            Log.i(LOG, "loadDrawingConfig()\t\tend");

            b = true;
        }
        return b;
    }

    /**
     * Show the canvas view
     *
     * @param action
     * declare whether to draw or erase
     */
    public void showCanvasView(Action action) {
        Log.i(LOG, "showCanvasView()\tstart");

        if (isInitialized()) {
            // Clearing the cached snapshot makes the next hideCanvasView capture the drawing
            // afresh rather than reuse an older snapshot.
            currentBitmap = null;
            // The snapshot view is hidden while the live canvas shows, so the strokes appear only
            // once.
            showDrawingView(false);
            mCanvasViewContainer.bringToFront();
            mCanvasViewContainer.setVisibility(View.VISIBLE);
            mCanvasView.setVisibility(View.VISIBLE);

            // Set initial canvas action
            setCanvasAction(action);


            Log.i(LOG, "showCanvasView()\tend");
        }
    }

    /**
     * Hide canvas view - {@link View#INVISIBLE}
     */
    public void hideCanvasView() {
        Log.i(LOG, "hideCanvasView()\t\tstart");

        if (isInitialized()) {
            // showDrawingView(true) captures the canvas into the image view before the container
            // is hidden.
            showDrawingView(true);
            mCanvasViewContainer.setVisibility(View.INVISIBLE);
            Log.i(LOG, "hideCanvasView()\t\tend");
        }
    }

    /**
     * Hide the canvas surface view - {@link View#INVISIBLE}
     */
    public void hide() {
        if (isInitialized()) {
            mCanvasView.setVisibility(View.INVISIBLE);
        }
    }



    /**
     * Specify canvas tool actions for S Pen, fingers, and eraser.
     * @param action
     */
    public void setCanvasAction(Action action) {
        // The tool type and action codes go straight to the surface view; DRAW and ERASE differ
        // only in the action given to the first two tool types, while the third gets the same
        // action in both.
        switch (action) {
            case DRAW:
                mCanvasView.setToolTypeAction(1, 2);
                mCanvasView.setToolTypeAction(2, 2);
                mCanvasView.setToolTypeAction(4, 4);
                break;
            case ERASE:
                mCanvasView.setToolTypeAction(1, 4);
                mCanvasView.setToolTypeAction(2, 4);
                mCanvasView.setToolTypeAction(4, 4);
                break;
        }
    }

    /**
     * Obtain the saved drawing from the canvas, and set it on drawing view.<br/>
     * Used to display the drawing without showing the canvas view
     */
    public void updateDrawingViewFromCanvas() {
        if (isInitialized()) {
            Bitmap currentViewBitmap = getCanvasBitmap();
            if (currentViewBitmap != null) {

                // An existing snapshot is kept; a fresh capture is used only when currentBitmap is
                // null, which showCanvasView, loadDrawing and resetDrawing arrange.
                if (currentBitmap == null) {
                    currentBitmap = currentViewBitmap;
                }

                if(mDrawingView != null) {
                    mDrawingView.setVisibility(View.VISIBLE);
                    mDrawingView.setImageBitmap(currentBitmap);
                    mDrawingView.bringToFront();
                    mDrawingView.invalidate();
                }

                // The container is hidden only when a capture was obtained, so a failed capture
                // leaves the canvas visible.
                mCanvasViewContainer.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Retrieve the currently drawn bitmap on the canvas and set it on the drawing
     * view
     */
    private void updateHistoryDrawingView() {
        // Unlike updateDrawingViewFromCanvas it always uses a fresh capture and leaves
        // currentBitmap and visibility untouched, so the image view follows undo and redo.
        if (isInitialized()) {

            Bitmap currentViewBitmap = getCanvasBitmap();
            if (currentViewBitmap != null && (mDrawingView != null)) {
                mDrawingView.setImageBitmap(currentViewBitmap);
                mDrawingView.invalidate();
            }
        }
    }

    /**
     * Set updated drawing view using the provided bitmap
     */
    public void updateDrawingViewFromBitmap(Bitmap bitmap, boolean lowRes, boolean postCanvasDismwal) {

        // Guarantees mDrawingViewLowRes is non-null whenever lowRes is set, which the scaling code
        // below relies on.
        if (lowRes && mDrawingViewLowRes == null) {
            throw new IllegalStateException("Set low res drawing view before attempting to update low res image");
        }

        if (isInitialized()) {
            mCanvasViewContainer.setVisibility(View.INVISIBLE);
        }

        currentBitmap = bitmap;

        // A null bitmap means the page has no drawing: both image views are hidden and
        // currentPageHasDrawing is cleared.
        if (bitmap == null) {
            // delete any drawing that exists on current page
            if (mDrawingView != null) {
                mDrawingView.setVisibility(View.INVISIBLE);
            }

            if (mDrawingViewLowRes != null) {
                mDrawingViewLowRes.setVisibility(View.INVISIBLE);
            }

            // Reset update current page drawing status
            currentPageHasDrawing = false;
        } else {
            // Set current page drawing status
            currentPageHasDrawing = true;

            // Show the drawing in the view matching its resolution and clear the other view
            View to = lowRes ? mDrawingViewLowRes : mDrawingView;
            // The view for the other resolution is hidden and emptied so two snapshots never show
            // at once.
            View from = lowRes ? mDrawingView : mDrawingViewLowRes;


            // postCanvasDismwal only skips making the target visible; the bitmap is still set on
            // it and the other view is still cleared.
            if(!postCanvasDismwal && to != null) {
                to.setVisibility(View.VISIBLE);
            }

            if (from != null) {
                from.setVisibility(View.INVISIBLE);
                ((ImageView) from).setImageBitmap(null);
            }

            // A low-res snapshot is scaled four times and shifted by one and a half times its own
            // size, so a 200x300 bitmap gets translations of 300 and 450.
            if (lowRes) {
                to.setScaleX(4.0f);
                to.setScaleY(4.0f);
                to.setTranslationX(Math.round((bitmap.getWidth() * 1.5)));
                to.setTranslationY(Math.round((bitmap.getHeight() * 1.5)));
            }

            if (to != null) {
                ((ImageView) to).setImageBitmap(bitmap);
                to.bringToFront();
                to.invalidate();
            }
        }
    }

    /**
     * Convert the bitmap drawing to a SpenObjectImage and set it on the canvas view
     */
    @Deprecated
    public void updateCanvasFromDrawingView() {

        if (isInitialized()) {
            // The condition reads as (currentBitmap non-null and mutable) or no image view; in
            // those cases currentBitmap is stamped directly, otherwise the image view's drawing
            // cache is used.
            if (currentBitmap != null && currentBitmap.isMutable() || mDrawingView == null) {
                setImageObject(currentBitmap);
            } else {

                // The drawing cache is enabled only for this read and disabled again right after.
                mDrawingView.setDrawingCacheEnabled(true);
                if (mDrawingView.getDrawingCache() != null) {
                    setImageObject(mDrawingView.getDrawingCache());
                }
                mDrawingView.setDrawingCacheEnabled(false);
            }
        }
    }

    @Deprecated
    private void setImageObject(Bitmap bitmap) {

        Log.i(LOG, "setImageObject()\t\tstart");

        // Stamps the bitmap as a single fixed image object stretched over the whole page, then
        // clears history so the stamp cannot be undone.
        SpenObjectImage objImg = new SpenObjectImage();
        objImg.setRect(new RectF(0, 0, pageDoc.getWidth(), pageDoc.getHeight()), true);
        objImg.setImage(bitmap);
        objImg.setSelectable(false);
        objImg.setMovable(false);
        objImg.setRotatable(false);
        pageDoc.appendObject(objImg);
        mCanvasView.update();
        pageDoc.clearHistory();

        Log.i(LOG, "setImageObject()\t\tend");

    }

    /**
     * Show/hide the drawing view
     */
    public void showDrawingView(boolean show) {
        // Showing goes through updateDrawingViewFromCanvas, which may capture the canvas; hiding
        // only hides the high-res view.
        if (show) {
            updateDrawingViewFromCanvas();
        } else if(mDrawingView != null) {
            mDrawingView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reload the page and highlight bitmaps and the note doc of the current page
     */
    public void updateCanvasView() {
        Log.i(LOG, "updateCanvasView()\t\tstart");

        if (isInitialized()) {
            // The container stays hidden while the backgrounds are refetched and the page is
            // rebuilt.
            mCanvasViewContainer.setVisibility(View.INVISIBLE);
            pageBitmap = spenGetter.getBitmap(false);
            highlightBitmap = spenGetter.getBitmap(true);

            // A page known to have a drawing is loaded through the loader; if that fails, a fresh
            // doc is created, the cached snapshot is stamped in, saved and loaded again. A page
            // without a drawing gets a blank doc.
            if (currentPageHasDrawing) {
                if (!(loadNoteDoc())) {
                    createNoteDoc();
                    updateCanvasFromDrawingView();
                    noteDocLoader.saveNoteDoc();
                    loadNoteDoc();
                }
            } else {
                createNoteDoc();
            }

            mCanvasView.updateScreenFrameBuffer();
            // History is cleared so undo cannot remove content that came from loading or stamping.
            pageDoc.clearHistory();
            Log.i(LOG, "updateCanvasView()\t\tend");
        }
    }


    public Bitmap updateDrawingView(int page) {

        // Captures the live canvas as the page's high-res snapshot and records the page;
        // currentPageHasDrawing is set when BitmapUtils reports the capture non-empty, but is
        // never cleared here.
        currentBitmap = getCanvasBitmap();

        if (mDrawingView != null) {
            mDrawingView.setImageBitmap(currentBitmap);
        }

        currentDrawingIsHighRes = true;
        currentDrawingPageNumber = page;

        if (currentBitmap != null && !BitmapUtils.bitmapIsEmpty(currentBitmap)) {
            currentPageHasDrawing = true;
        }

        return currentBitmap;
    }

    /**
     * Takes a screenshot of current state of canvas view (drawing and any other objects)
     * @return
     * {@link Bitmap} of the current canvas view, or null if the canvas is not initialized
     */
    public Bitmap getCanvasBitmap() {
        // Returns null before initialize; updateDrawingViewFromCanvas and updateHistoryDrawingView
        // check for it, while updateDrawingView passes it through.
        if (!isInitialized()) {
            return null;
        }

        return mCanvasView.captureCurrentView(true);
    }

    /**
     * Clear the current drawing state and drawing images
     */
    public void resetDrawing() {
        // Returns to the nothing-cached state; with page -1, loadDrawing treats any other page as
        // a change and isDrawing is false for it.
        currentDrawingIsHighRes = false;
        currentDrawingPageNumber = -1;
        currentPageHasDrawing = false;
        currentBitmap = null;

        if(mDrawingView != null) {
            mDrawingView.setImageBitmap(null);
        }

        if(mDrawingViewLowRes != null) {
            mDrawingViewLowRes.setImageBitmap(null);
        }
    }

    /**
     *
     * @param page
     * @param isHighRes
     * @return
     * True if the drawing has to be reloaded, otherwise false
     */
    public boolean loadDrawing(int page, boolean isHighRes) {

        boolean resetTextLayers = false;

        // A reload is needed when the page differs or a high-res drawing is wanted while only
        // low-res is cached; going from high to low res keeps the cache. With page 5 cached at low
        // res, loadDrawing(5, true) returns true and clears currentBitmap, while loadDrawing(5,
        // false) returns false.
        boolean pageChanged = page != currentDrawingPageNumber;
        boolean lowToHighResTransition = isHighRes && !currentDrawingIsHighRes;



        if(pageChanged || lowToHighResTransition) {
            currentDrawingPageNumber = page;
            currentDrawingIsHighRes = isHighRes;
            currentBitmap = null;

            resetTextLayers = true;
        }

        return resetTextLayers;
    }

    public boolean isDrawing(int page) {
        // True only for the cached page when a high-res snapshot with strokes is held and the
        // canvas exists.
        return  (page == currentDrawingPageNumber)
                && isInitialized() && (currentDrawingIsHighRes && currentPageHasDrawing && currentBitmap != null);
    }

    public Bitmap getCurrentBitmap() {
        return currentBitmap;
    }


    /**
     * Clear the canvas
     */
    public void clearCanvas() {
        if (isInitialized()) {
            // Clears the cached state and every object on the live page, then redraws the view.
            resetDrawing();
            pageDoc.removeAllObject();
            mCanvasView.update();
        }
    }

    public void deInitialize() {
        Log.i(LOG, "closeCanvas()\tstart");

        if (isInitialized()) {

            // Settings panels and the note doc are closed before the surface view; afterwards
            // mCanvasView is null, so isInitialized reports false.
            if (mPenSettingView != null) {
                mPenSettingView.close();
                mPenSettingView = null;
            }

            if (mEraserSettingView != null) {
                mEraserSettingView.close();
                mEraserSettingView = null;
            }

            if (isInitialized()) {

                try {
                    if (noteDoc != null) {
                        noteDoc.close();
                        noteDoc = null;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                mCanvasView.close();
                mCanvasView = null;

            }


            // Recycling frees the pixel memory of the snapshot and both backgrounds.
            if (currentBitmap != null) {
                currentBitmap.recycle();
            }

            // Free up canvas bitmaps
            if (highlightBitmap != null) {
                highlightBitmap.recycle();
            }

            if (pageBitmap != null) {
                pageBitmap.recycle();
            }

            Log.i(LOG, "closeCanvas()\tend");
        }
    }

    public boolean hasCanvasDrawings() {
        // Counts objects on the live page rather than checking the snapshot; false before
        // initialize or when no page doc exists.
        return (isInitialized() && pageDoc != null && pageDoc.getObjectCount(false) > 0);
    }

    public boolean isCurrentPageHasDrawing() {
        Log.i(LOG, "isCurrentPageHasDrawing()\t=\t" + currentPageHasDrawing);
        return currentPageHasDrawing;
    }

    /**
     * Takes effect for pages created or loaded afterwards; the current page keeps the listener it
     * was given.
     */
    public void setHistoryUpdateListener(SpenPageDoc.HistoryListener listener) {
        mHistoryUpdateListener = listener;
    }

    /**
     * Reads pageDoc directly, so it needs a page doc from createNoteDoc or loadNoteDoc.
     */
    public boolean isPageDocUndoable() {
        return pageDoc.isUndoable();
    }

    public void undo() {
        if (isPageDocUndoable()) {
            // After undoing, the surface view is told which parts changed and the snapshot view is
            // refreshed from a new capture.
            SpenPageDoc.HistoryUpdateInfo[] uInfo = pageDoc.undo();
            mCanvasView.updateUndo(uInfo);
            updateHistoryDrawingView();
        }
    }

    public void undoAll() {
        if (isPageDocUndoable()) {
            // Undoes the whole history in one step, then refreshes the view and snapshot the same
            // way as undo.
            SpenPageDoc.HistoryUpdateInfo[] uInfoList = pageDoc.undoAll();
            mCanvasView.updateUndo(uInfoList);
            updateHistoryDrawingView();
        }
    }

    public boolean isPageDocRedoable() {
        return pageDoc.isRedoable();
    }

    public void redo() {
        if (isPageDocRedoable()) {
            // Redo mirrors undo: it reapplies history, updates the surface view with the changed
            // parts and refreshes the snapshot view.
            SpenPageDoc.HistoryUpdateInfo[] uInfo = pageDoc.redo();
            mCanvasView.updateRedo(uInfo);
            updateHistoryDrawingView();
        }
    }

    public void redoAll() {
        if (isPageDocRedoable()) {
            SpenPageDoc.HistoryUpdateInfo[] uInfoList = pageDoc.redoAll();
            mCanvasView.updateRedo(uInfoList);
            updateHistoryDrawingView();
        }
    }

    private void updateSettingsManager(SettingsManager sm) {
        this.sm = sm;
    }


    /**
     * Shows pageDoc in the surface view and redraws its frame buffer; createNoteDoc and
     * loadNoteDoc call it once they have chosen the page.
     */
    private void setPageDoc() {
        mCanvasView.setPageDoc(pageDoc, true);
        mCanvasView.updateScreenFrameBuffer();
    }

    public boolean loadNoteDoc() {
        boolean isLoaded = false;

        // Asks the loader for the stored document, passing the landscape and portrait widths, each
        // divided by limitRatio when it exceeds 1.
        if (limitRatio > 1.0f) {
            noteDoc = noteDocLoader.loadNoteDoc(getContext(),
                    Math.round(canvasWidthL / limitRatio),
                    Math.round(canvasWidthP / limitRatio));
        } else {
            noteDoc = noteDocLoader.loadNoteDoc(getContext(),
                    canvasWidthL, canvasWidthP);
        }

        // On success the first page is shown with a fresh history and the current listener.
        // Returns false when the loader gives null or a document with no pages; in the latter case
        // noteDoc holds that empty document while pageDoc keeps the previous page.
        if (noteDoc != null) {
            if (noteDoc.getPageCount() != 0) {
                pageDoc = noteDoc.getPage(0);
            } else if (noteDoc.getPageCount() == 0) {
                return isLoaded;
            }
            pageDoc.setHistoryListener(mHistoryUpdateListener);
            pageDoc.clearHistory();
            setPageDoc();

            isLoaded = true;

            Log.i(LOG, "loadNoteDoc()\tend");

        }
        return isLoaded;
    }

    public void onRotate(SettingsManager sm) {
        // Rotation hides any open settings panel and swaps in the given settings manager for later
        // saves and loads.
        if (isInitialized()) {
            closeAllSettings();
            updateSettingsManager(sm);
        }
    }

    public void updateHighlightBitmap() {
        if (isInitialized()) {
            // Refetches only the highlight layer and redraws the frame buffer so the pre-draw
            // listener paints the new layer.
            highlightBitmap = spenGetter.getBitmap(true);
            mCanvasView.updateScreenFrameBuffer();
        }
    }

}
