/*
 * Runs the comic viewer's pen-and-eraser edit mode on top of a canvas controller that it gets from
 * the activity. Call enableEditMode first: it binds the listener, loads the canvas config and
 * starts in pen mode. disableEditMode saves the drawing and clears that state. In between, the pen
 * and eraser handlers either toggle a settings panel or switch modes. The undo and redo calls and
 * the commit callback report button state back through the listener. Page turns save the current
 * page's drawing, move the activity to the new page, and then turn drawing back on for it.
 */
package com.sec.readershub.comics.imagecut.view;

import android.app.Activity;
import android.os.AsyncTask;

import com.samsung.android.sdk.pen.document.SpenPageDoc;
import com.sec.readershub.common.handwriting.CanvasViewController;

public class ComicEditModeController {

    private ComicViewActivity mActivity;
    private ComicEditModeListener mEditModeListener;

    private DrawingMode mDrawingMode;

    private CanvasViewController mCanvasViewController;

    /**
     * Only onCommit does anything here: after each committed change it reports the page document's
     * own undoable and redoable flags, so the buttons follow the history.
     */
    private SpenPageDoc.HistoryListener mCanvasHistoryListener = new SpenPageDoc.HistoryListener() {
        @Override
        public void onUndoable(SpenPageDoc pageDoc, boolean result) {
        }

        @Override
        public void onRedoable(SpenPageDoc pageDoc, boolean result) {
        }

        @Override
        public void onCommit(SpenPageDoc pageDoc) {
            updateUndoRedoButtons(pageDoc.isUndoable(), pageDoc.isRedoable());
        }
    };

    public ComicEditModeController(Activity activity) {
        mActivity = (ComicViewActivity) activity;
    }

    /**
     * The order matters: the canvas view must exist before its controller is fetched, and the
     * history listener is attached before any drawing starts. Each entry to edit mode starts in
     * pen mode.
     */
    public void enableEditMode(ComicEditModeListener editModeListener) {
        mEditModeListener = editModeListener;

        mActivity.initCanvasView();
        mCanvasViewController = mActivity.getCanvasViewController();
        mCanvasViewController.setHistoryUpdateListener(mCanvasHistoryListener);
        mCanvasViewController.loadConfig();

        mDrawingMode = DrawingMode.PEN_DRAWING;
        enableDrawing();
    }

    /**
     * saveDrawing runs before the mode and listener are cleared, because it reads mDrawingMode to
     * pick which settings panel to close and then calls the listener. Clearing them first would
     * close the wrong panel or fail on a null listener.
     */
    public void disableEditMode() {
        if (mCanvasViewController.isInitialized()) {
            mCanvasViewController.saveConfig();
            saveDrawing();
            mCanvasViewController = null;
            mDrawingMode = DrawingMode.NONE;
            mEditModeListener = null;
        }
    }

    /**
     * A canvas action is chosen only for PEN_DRAWING or ERASER_DRAWING, so NONE shows no canvas
     * view. The buttons start disabled because a freshly shown page has no history.
     */
    private void enableDrawing() {
        if (mCanvasViewController.isInitialized()) {
            mCanvasViewController.showDrawingView(false);
            mCanvasViewController.updateCanvasView();
            if (mDrawingMode == DrawingMode.PEN_DRAWING) {
                mCanvasViewController.showCanvasView(CanvasViewController.Action.DRAW);
            } else if (mDrawingMode == DrawingMode.ERASER_DRAWING) {
                mCanvasViewController.showCanvasView(CanvasViewController.Action.ERASE);
            }
            updateUndoRedoButtons(false, false);
        }
    }

    /**
     * The drawing is handed to the activity for the current page only when the page document has
     * something to undo, so a page left untouched is not rewritten.
     */
    private void saveDrawing() {
        if (mCanvasViewController.isInitialized()) {
            if (mCanvasViewController.isPageDocUndoable()) {
                mActivity.saveDrawing(mCanvasViewController
                        .updateDrawingView(mActivity.getCurrentPageNo()));
            }
            mCanvasViewController.hideCanvasView();
            if (mDrawingMode == DrawingMode.PEN_DRAWING) {
                mCanvasViewController.closePenSettings();
            } else if (mDrawingMode == DrawingMode.ERASER_DRAWING) {
                mCanvasViewController.closeEraserSettings();
            }
            updateUndoRedoButtons(false, false);
        }
    }

    /**
     * When pen mode is already active, a tap closes an open pen panel and opens it only if there
     * was nothing to close. In any other mode the tap switches modes instead.
     */
    public void onPenSettings() {
        if (mDrawingMode == DrawingMode.PEN_DRAWING) {
            if (!closePenSettings()) {
                showPenSettings();
            }
        } else {
            changeDrawingMode();
        }
    }

    public void onEraserSettings() {
        if (mDrawingMode == DrawingMode.ERASER_DRAWING) {
            if (!closeEraserSettings()) {
                showEraserSettings();
            }
        } else {
            changeDrawingMode();
        }
    }

    /**
     * Flips between pen and eraser and tells the listener which button to toggle. From NONE it
     * only initialises the canvas and closes the settings panels.
     */
    public void changeDrawingMode() {
        mActivity.initCanvasView();
        mCanvasViewController.closeAllSettings();
        if (mDrawingMode == DrawingMode.PEN_DRAWING) {
            mDrawingMode = DrawingMode.ERASER_DRAWING;
            mEditModeListener.toggleEraserButton();
            if (mCanvasViewController.isInitialized()) {
                mCanvasViewController.setCanvasAction(CanvasViewController.Action.ERASE);
            }
        } else if (mDrawingMode == DrawingMode.ERASER_DRAWING) {
            mDrawingMode = DrawingMode.PEN_DRAWING;
            mEditModeListener.togglePenButton();
            if (mCanvasViewController.isInitialized()) {
                mCanvasViewController.setCanvasAction(CanvasViewController.Action.DRAW);
            }
        }
    }

    private void showPenSettings() {
        mCanvasViewController.showPenSettings();
    }

    private boolean closePenSettings() {
        return mCanvasViewController.closePenSettings();
    }

    private void showEraserSettings() {
        mCanvasViewController.showEraserSettings();
    }

    private boolean closeEraserSettings() {
        return mCanvasViewController.closeEraserSettings();
    }

    /**
     * After each history step the buttons are refreshed from the page document, because onCommit
     * does not fire for undo or redo.
     */
    public void undo() {
        mCanvasViewController.undo();
        updateUndoRedoButtons(mCanvasViewController.isPageDocUndoable(),
                mCanvasViewController.isPageDocRedoable());
    }

    public void redo() {
        mCanvasViewController.redo();
        updateUndoRedoButtons(mCanvasViewController.isPageDocUndoable(),
                mCanvasViewController.isPageDocRedoable());
    }

    public void undoAll() {
        mCanvasViewController.undoAll();
        updateUndoRedoButtons(mCanvasViewController.isPageDocUndoable(),
                mCanvasViewController.isPageDocRedoable());
    }

    public void redoAll() {
        mCanvasViewController.redoAll();
        updateUndoRedoButtons(mCanvasViewController.isPageDocUndoable(),
                mCanvasViewController.isPageDocRedoable());
    }

    private void updateUndoRedoButtons(boolean undoable, boolean redoable) {
        mEditModeListener.updateUndoRedoButtons(undoable, redoable);
    }

    private enum DrawingMode {
        PEN_DRAWING, ERASER_DRAWING, NONE
    }

    public void previousPage() {
        new PreviousPage().execute();
    }

    public void nextPage() {
        new NextPage().execute();
    }

    /**
     * onPreExecute runs on the UI thread, where it saves the current page and then turns the page.
     * doInBackground does no work, so the task only delays enableDrawing to onPostExecute.
     */
    private class PreviousPage extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            saveDrawing();
            mActivity.prevPage();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Skipped when edit mode was turned off before the task finished, since
            // disableEditMode nulls the controller.
            if (mCanvasViewController != null) {
                enableDrawing();
            }
        }

    }

    private class NextPage extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            saveDrawing();
            mActivity.nextPage();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (mCanvasViewController != null) {
                enableDrawing();
            }
        }

    }
}
