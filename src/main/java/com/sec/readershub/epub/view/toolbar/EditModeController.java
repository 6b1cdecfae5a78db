/*
 * Coordinates the reader's edit modes (pen highlighting, highlight eraser, freehand drawing and
 * drawing eraser) and one undo/redo history of edit commands. Toolbar taps arrive through
 * onPenHighlight, onPenDrawing and onEraser, which call disablePreviousMode to switch off the
 * current mode before storing the new one in mCurrentControllerState. Highlight additions and
 * removals, drawing clears and committed canvas changes all go through handleAction into a
 * newest-first list walked by one ListIterator, whose position drives the undo and redo buttons.
 * Lifecycle calls (startEditMode, onInitializationFinished, onTurnPage, onRotate, stopEditMode)
 * acquire or drop the canvas controller, save changed drawings and clear the history.
 */
package com.sec.readershub.epub.view.toolbar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import com.samsung.android.sdk.pen.document.SpenPageDoc;
import com.samsung.common.messagebus.MessageBus;
import com.sec.readershub.common.engine.sharedprefmanager.ISharedPref;
import com.sec.readershub.common.handwriting.CanvasViewController;
import com.sec.readershub.epub.core.EPUBController;
import com.sec.readershub.epub.view.toolbar.Commands.AddHighlightCommand;
import com.sec.readershub.epub.view.toolbar.Commands.ClearDrawingCommand;
import com.sec.readershub.epub.view.toolbar.Commands.EditCommand;
import com.sec.readershub.epub.view.toolbar.Commands.RemoveHighlightCommand;
import com.sec.readershub.epub.view.toolbar.Commands.SCanvasCommand;
import com.sec.readershub.navigation.listelements.HighlightListElement;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * The overridden insertHighlight, removeHighlights and clearDrawing are the entry points through
 * which edits reach the history.
 */
public class EditModeController implements EditActionHandler {
    private static final String LOG = "EditModeController";
    /**
     * Queue of the AddHighlightCommands that redoAll re-executed, in execution order;
     * insertHighlight takes one per callback so each re-added highlight is matched to its own
     * command.
     */
    LinkedList<EditCommand> mCurrentCommands = new LinkedList<EditCommand>();
    /**
     * REDO_ALL while mCurrentCommands still holds queued highlight commands; insertHighlight sets
     * it back to REDO once the queue empties.
     */
    RedoHighlightStatus insertStatus = RedoHighlightStatus.REDO;
    private ControllerState mCurrentControllerState;
    /**
     * Newest command is at index 0; commands at indices before the iterator cursor are the undone
     * ones.
     */
    private LinkedList<EditCommand> mHistoryList;
    /**
     * Cursor into mHistoryList: next() moves to older commands (undo), previous() to newer ones
     * (redo).
     */
    private ListIterator<EditCommand> mHistoryListIterator;
    /**
     * Last command undone or redone; its check() lets insertHighlight and onCommit tell a callback
     * caused by that command from a new user edit.
     */
    private EditCommand mCurrentCommand;
    private CanvasViewController mCanvasViewController;
    /**
     * Set once updateCanvasView has run, so the canvas is refreshed at most once until
     * stopEditMode or onTurnPage resets it.
     */
    private boolean mCanvasViewUpdated;
    /**
     * Set by each canvas commit; decides whether drawings are saved on stop, page turn and
     * rotation.
     */
    private boolean mCanvasHistoryChanged;
    private EditModeToolbarLayout mEditModeToolbar;
    private final EPUBController mController;
    private final Activity mActivity;

    public EditModeController(EPUBController controller, Activity activity) {
        mController = controller;
        mActivity = activity;
        mHistoryList = new LinkedList<EditCommand>();
        // Starts in HIGHLIGHT, the same mode startEditMode turns on.
        mCurrentControllerState = ControllerState.HIGHLIGHT;
    }

    /**
     * Also registers the history listener, so canvas commits from here on are recorded through
     * handleAction.
     */
    public void startEditMode() {
        setPenHighlightEnabled(true);
        mCanvasViewController = mController.getCanvasViewController();
        mCanvasViewController.setHistoryUpdateListener(new CanvasUpdateListener());
    }

    /**
     * History is cleared and drawings saved before the state and canvas controller are reset,
     * because the hide and save checks read that state and controller.
     */
    public void stopEditMode() {
        setPenHighlightEnabled(false);
        setPenHighlightEraserEnabled(false);
        clearHistory();
        if (mCanvasViewController != null) {
            if (mCurrentControllerState == ControllerState.DRAWING || mCurrentControllerState == ControllerState.DRAWING_ERASER) {
                mCanvasViewController.hideCanvasView();
            }
            if (mCanvasHistoryChanged == true) {
                saveDrawings();
            }
        }
        mCurrentControllerState = ControllerState.NONE;
        mCanvasViewUpdated = false;
        mCanvasHistoryChanged = false;
        mCanvasViewController = null;
    }

    /**
     * The view returned for the current page is handed straight to the EPUB controller; nothing is
     * saved while the canvas is uninitialized.
     */
    private void saveDrawings() {
        if (mCanvasViewController != null && mCanvasViewController.isInitialized()) {
            mController.saveDrawing(mCanvasViewController.updateDrawingView(mController.getCurrPage()));
        }
    }

    public void setToolbarView(EditModeToolbarLayout editModeToolbarLayout) {
        mEditModeToolbar = editModeToolbarLayout;
    }

    /**
     * Enabling also sets the HIGHLIGHT state; disabling only hides the view and leaves the state
     * for the caller to replace.
     */
    private void setPenHighlightEnabled(boolean enabled) {
        if (enabled == true) {
            mCurrentControllerState = ControllerState.HIGHLIGHT;
        }
        mController.firePenHighlightView(enabled == true ? View.VISIBLE : View.GONE);
    }

    /**
     * Like setPenHighlightEnabled, disabling does not change the state, so disablePreviousMode can
     * call it before a new mode is stored.
     */
    public void setPenHighlightEraserEnabled(boolean enabled) {
        if (enabled == true) {
            disablePreviousMode();
            mCurrentControllerState = ControllerState.HL_ERASER;
        }
        mController.setPenHighlightEraserEnabled(enabled);
    }

    /**
     * Expects mCanvasViewController to be set already by startEditMode or
     * onInitializationFinished, although the initialization check asks mController directly.
     */
    public void setDrawingCanvasEnabled(CanvasViewController.Action action) {
        Log.i(LOG, "setDrawingCanvasEnabled()\tstart");

        if (mController.getCanvasViewController().isInitialized() == false) {
            mController.initCanvasView();
        }
        // Update canvas view if it has not been updated yet
        updateCanvasView();
        // Let's change action while canvas is visible
        if (mCanvasViewController.isCanvasVisible()) {
            mCanvasViewController.setCanvasAction(action);
        } else {
            // The previous mode is switched off only when the canvas is being shown, not when it
            // is already visible and just changing between draw and erase.
            disablePreviousMode();
            mCanvasViewController.showCanvasView(action);
        }

        // Actions other than DRAW and ERASE leave the controller state unchanged.
        if (action == CanvasViewController.Action.DRAW) {
            mCurrentControllerState = ControllerState.DRAWING;
        } else if (action == CanvasViewController.Action.ERASE) {
            mCurrentControllerState = ControllerState.DRAWING_ERASER;
        }

        Log.i(LOG, "setDrawingCanvasEnabled()\tend");
    }

    public void setDrawingCanvasDisabled() {
        mCanvasViewController.hideCanvasView();
    }

    private void updateCanvasView() {
        if (mCanvasViewUpdated == false) { // Update canvas view if it has not been updated yet
            mCanvasViewController.updateCanvasView();
            mCanvasViewUpdated = true;
        }
    }

    /**
     * First tap switches into highlighting; a tap while already highlighting opens the highlight
     * settings popup instead.
     */
    public void onPenHighlight(Rect rect) {
        if (mCurrentControllerState != ControllerState.HIGHLIGHT) {
            mController.getCanvasViewController().closeAllSettings();
            disablePreviousMode();
            setPenHighlightEnabled(true);
        } else {
            onPenHighlightSettings(rect);
        }
    }

    public void onPenDrawing(Rect buttonRect) {
        Log.i(LOG, "onPenDrawing()\tstart");

        // Same pattern as onPenHighlight: the first tap enters drawing, a repeat tap toggles the
        // pen settings.
        if (mCurrentControllerState != ControllerState.DRAWING) {
            mCanvasViewController.closeEraserSettings();
            setDrawingCanvasEnabled(CanvasViewController.Action.DRAW);
        } else {
            onPenDrawingSettings(buttonRect);
        }

        Log.i(LOG, "onPenDrawing()\tend");
    }

    /**
     * The popup activity is positioned from the button Rect and answers through the activity's
     * onActivityResult with request code 112.
     */
    public void onPenHighlightSettings(Rect rect) {
        mController.getCanvasViewController().closePenSettings();

        Intent intent = new Intent(mActivity, mController.getPopupViewFactory().getHighlightSettingsPopup());
        intent.putExtra("ButtonPosition", rect);
        // CLEAR_TOP with SINGLE_TOP reuses an already running popup instance instead of stacking a
        // second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mActivity.startActivityForResult(intent, 112);
    }

    /**
     * Opens the eraser settings popup with request code 111, passing the shared preference set, a
     * preview string and the drawing eraser option.
     */
    private void onEraserSettings(Rect rect) {
        mController.getCanvasViewController().closePenSettings();

        Intent intent = new Intent(mActivity, mController.getPopupViewFactory().getEraserSettingPopup());

        intent.putExtra("SharedPreferencesType", "EpubSharedPreferences");
        intent.putExtra("preview", mController.getPreviewString());
        intent.putExtra("ButtonPosition", rect);
        intent.putExtra("EraserState", ISharedPref.EpubValue.EraserState.LONG_TAP);
        intent.putExtra("ShowDrawingEraserSettings", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mActivity.startActivityForResult(intent, 111);
    }

    /**
     * Acts as a toggle: showPenSettings runs only when closePenSettings returns false.
     */
    public void onPenDrawingSettings(Rect buttonRect) {
        Log.i(LOG, "onPenDrawingSettings()\tstart");
        MessageBus.send("ReadersHubMessages.POPUP_DESTROY_EVENT", true);
        if (mCanvasViewController.closePenSettings() == false) {
            mCanvasViewController.showPenSettings();
        }
        Log.i(LOG, "onPenDrawingSettings()\tend");
    }

    /**
     * A tap in drawing erase mode with its settings open closes them; a tap in either erase mode
     * otherwise opens the eraser popup; from any other state the method picks which eraser to
     * enter.
     */
    public void onEraser(Rect rect) {
        if (mCurrentControllerState == ControllerState.DRAWING_ERASER && mCanvasViewController.isEraserSettingsVisible()) {
            mCanvasViewController.closeEraserSettings();
        } else if (mCurrentControllerState == ControllerState.HL_ERASER || mCurrentControllerState == ControllerState.DRAWING_ERASER) {
            mCanvasViewController.closeEraserSettings();
            onEraserSettings(rect);
        } else {
            // Default is to erase in the current mode, but on a page with unchanged canvas history
            // the content decides, e.g. drawings and no highlights gives DRAWING even when in
            // HIGHLIGHT.
            ControllerState anErasedMode = mCurrentControllerState;
            mCanvasViewController.closePenSettings();
            if (mCanvasHistoryChanged == false) {
                if (mController.isDrawingExistOnCurrentPage() == true && mController.isHighlightExistOnCurrentPage() == false) {
                    anErasedMode = ControllerState.DRAWING;
                } else {
                    if (mController.isDrawingExistOnCurrentPage() == false && mController.isHighlightExistOnCurrentPage() == true) {
                        anErasedMode = ControllerState.HIGHLIGHT;
                    }
                }
            }
            // HL_ERASER, DRAWING_ERASER and NONE match no case, so for example NONE with both
            // drawings and highlights on the page enters no eraser.
            switch (anErasedMode) {
                case DRAWING:
                    setDrawingCanvasEnabled(CanvasViewController.Action.ERASE);
                    break;
                case HIGHLIGHT:
                    setPenHighlightEraserEnabled(true);
                    break;
            }
        }
    }

    /**
     * NONE matches no case and nothing is switched off.
     */
    private void disablePreviousMode() {
        switch (mCurrentControllerState) {
            case DRAWING:
            case DRAWING_ERASER:
                setDrawingCanvasDisabled();
                break;
            case HIGHLIGHT:
                setPenHighlightEnabled(false);
                // Leaving highlight mode also asks the EPUB controller to drop empty highlights.
                mController.clearEmptyHighlights();
                break;
            case HL_ERASER:
                setPenHighlightEraserEnabled(false);
                break;
        }
    }

    /**
     * While redoAll's queue is pending, each callback compares the new highlight with the next
     * queued command; a match is a re-added highlight and is not recorded again.
     */
    @Override
    public void insertHighlight(HighlightListElement highlightListElement) {
        EditCommand command = new AddHighlightCommand(mController, highlightListElement);
        if (insertStatus == RedoHighlightStatus.REDO) {
            if (mCurrentCommand != null) {
                if (mCurrentCommand.check(command) == true) {
                    return;
                }
            }
            handleAction(command);
        } else if (insertStatus == RedoHighlightStatus.REDO_ALL) {
            // Consumes the queue head even when check() then fails and the highlight is recorded
            // as a new action.
            mCurrentCommand = mCurrentCommands.getFirst();
            mCurrentCommands.removeFirst();
            if (mCurrentCommands.isEmpty()) {
                insertStatus = RedoHighlightStatus.REDO;
            }
            if (mCurrentCommand != null) {
                if (mCurrentCommand.check(command) == true) {
                    return;
                }
            }
            handleAction(command);
        }
    }

    /**
     * Empty or null lists are ignored; otherwise the removal is executed here and then recorded,
     * so redo can repeat it.
     */
    @Override
    public void removeHighlights(List<HighlightListElement> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        RemoveHighlightCommand removeHighlightCommand = new RemoveHighlightCommand(mController, list);
        removeHighlightCommand.execute();
        handleAction(removeHighlightCommand);
    }

    /**
     * Clears the canvas immediately and records the clear as one undoable step.
     */
    @Override
    public void clearDrawing() {
        ClearDrawingCommand command = new ClearDrawingCommand(mCanvasViewController);
        command.clearAll();
        handleAction(command);
    }

    /**
     * Undone commands are discarded before the new one goes to the front, e.g. list [C,B,A] with
     * two undos has cursor 2, so C and B are removed and D gives [D,A].
     */
    private void handleAction(EditCommand command) {
        if (mHistoryListIterator != null) {
            if (mHistoryListIterator.previousIndex() != -1) {
                for (int i = 0; i <= mHistoryListIterator.previousIndex(); i++) {
                    mHistoryList.removeFirst();
                }
            }
        }

        mHistoryList.addFirst(command);
        // A fresh iterator at index 0 replaces the one invalidated by the list changes, so nothing
        // is left to redo.
        mHistoryListIterator = mHistoryList.listIterator();
        updateHistoryButtonsStatus();
    }

    /**
     * Undo is possible while older commands remain after the cursor, redo while undone commands
     * remain before it.
     */
    private void updateHistoryButtonsStatus() {
        if (mEditModeToolbar != null) {
            mEditModeToolbar.getUndoButton().setEnabled(mHistoryListIterator.hasNext());
            mEditModeToolbar.getRedoButton().setEnabled(mHistoryListIterator.hasPrevious());
        }
    }

    /**
     * These three expect setToolbarView to have been called.
     */
    public void selectEraserButton() {
        mEditModeToolbar.onEraserClicked();
    }

    public void selectHighlightButton() {
        mEditModeToolbar.onHighlightButtonClicked();
    }

    public void selectPenDrawingButton() {
        mEditModeToolbar.onPenDrawingButtonClicked();
    }

    /**
     * undo and redo expect mHistoryListIterator to exist, which clearHistory or handleAction
     * create.
     */
    public void redo() {
        if (mHistoryListIterator.hasPrevious() == true) {
            mCurrentCommand = mHistoryListIterator.previous();
            mCurrentCommand.execute();
        }
        updateHistoryButtonsStatus();
    }

    public void undo() {
        if (mHistoryListIterator.hasNext() == true) {
            mCurrentCommand = mHistoryListIterator.next();
            mCurrentCommand.undo();
        }
        updateHistoryButtonsStatus();
    }

    /**
     * Re-executes every undone command, newest last, and queues the AddHighlightCommands so
     * insertHighlight can match each resulting callback.
     */
    public void redoAll() {
        mCurrentCommands.clear();
        while (mHistoryListIterator.hasPrevious()) {
            mCurrentCommand = mHistoryListIterator.previous();
            if (mCurrentCommand instanceof AddHighlightCommand) {
                if (insertStatus != RedoHighlightStatus.REDO_ALL) {
                    insertStatus = RedoHighlightStatus.REDO_ALL;
                }
                mCurrentCommands.addLast(mCurrentCommand);
            }
            mCurrentCommand.execute();
        }
        updateHistoryButtonsStatus();
    }

    /**
     * Undoes every remaining command from newest to oldest, leaving the cursor at the end of the
     * list.
     */
    public void undoAll() {
        while (mHistoryListIterator.hasNext() == true) {
            mCurrentCommand = mHistoryListIterator.next();
            mCurrentCommand.undo();
        }
        updateHistoryButtonsStatus();
    }

    public void onTurnPage() {
        if (mCanvasViewController != null) {
            mCanvasViewController.closeAllSettings();
            MessageBus.send("ReadersHubMessages.POPUP_DESTROY_EVENT", true);

            // History is only dropped when the canvas changed. Otherwise it carries over to the
            // next page. The canvas comes back only in a drawing mode, with that mode's action.
            if (mCanvasHistoryChanged == true) {
                // Drawings are saved before the history and canvas are reset, since resetDrawing
                // and clearHistory discard the changed state.
                mCanvasViewController.hideCanvasView();
                saveDrawings();
                clearHistory();
                updateCanvasView();
                restoreDrawingsMode();
                mCanvasViewController.resetDrawing();
                mCanvasHistoryChanged = false;
            }
        }

    }

    /**
     * Clears the history and then disables both buttons, since the new empty iterator has nothing
     * before or after it.
     */
    public void clearHistoryWithButtonsUpdate() {
        clearHistory();
        updateHistoryButtonsStatus();
    }

    /**
     * Dropping the controller makes onInitializationFinished acquire the new one after the view is
     * rebuilt.
     */
    public void onRotate() {
        if (mCanvasViewController != null && mCanvasHistoryChanged == true) {
            mCanvasViewController.hideCanvasView();
            saveDrawings();
        }
        clearHistory();
        mCanvasViewController = null;
    }

    /**
     * A new iterator is needed because the old one would be stale after clear().
     */
    private void clearHistory() {
        mHistoryList.clear();
        mHistoryListIterator = mHistoryList.listIterator();
    }

    /**
     * Acts only when the controller is null, so it runs after onRotate or before startEditMode but
     * not a second time.
     */
    public void onInitializationFinished() {
        if (mCanvasViewController == null) {
            mCanvasViewController = mController.getCanvasViewController();
            mCanvasViewController.setHistoryUpdateListener(new CanvasUpdateListener());
            clearHistoryWithButtonsUpdate();
            restoreDrawingsMode();
        }
    }

    public void onDrawingLoadingFinished() {
        if (mCanvasViewController != null) {
            restoreDrawingsMode();
        }
    }

    /**
     * Shows the canvas again only for the drawing states, with the action that state uses.
     */
    private void restoreDrawingsMode() {
        if (mCurrentControllerState == ControllerState.DRAWING || mCurrentControllerState == ControllerState.DRAWING_ERASER) {
            switch (mCurrentControllerState) {
                case DRAWING:
                    mCanvasViewController.showCanvasView(CanvasViewController.Action.DRAW);
                    break;
                case DRAWING_ERASER:
                    mCanvasViewController.showCanvasView(CanvasViewController.Action.ERASE);
                    break;
            }
        }
    }

    /**
     * NONE is only set by stopEditMode; the constructor and startEditMode start in HIGHLIGHT.
     */
    public enum ControllerState {
        DRAWING, HIGHLIGHT, HL_ERASER, DRAWING_ERASER, NONE
    }

    public ControllerState getControllerState() {
        return mCurrentControllerState;
    }

    /**
     * Turns committed canvas changes into history entries so drawing undo and redo share the list
     * with highlight edits.
     */
    private class CanvasUpdateListener implements SpenPageDoc.HistoryListener {
        @Override
        public void onCommit(SpenPageDoc pageDoc) {
            mCanvasHistoryChanged = true;
            // A commit is recorded only when the page can be undone and has nothing to redo.
            if(pageDoc.isUndoable() == true && pageDoc.isRedoable() == false) {
                handleAction(new SCanvasCommand(mCanvasViewController));
            }
            // check(null) lets the last undone or redone command claim this commit, after which it
            // is forgotten.
            if (mCurrentCommand != null) {
                if (mCurrentCommand.check(null) == true) {
                    mCurrentCommand = null;
                }
            }
        }

        @Override
        public void onUndoable(SpenPageDoc pageDoc, boolean canUndo) {
        }

        @Override
        public void onRedoable(SpenPageDoc pageDoc, boolean canRedo) {
        }
    }

    /**
     * Whether insertHighlight handles callbacks one at a time or against the queue built by
     * redoAll.
     */
    private enum RedoHighlightStatus {
        REDO, REDO_ALL
    }

    /**
     * Delegates text-to-speech stopping to the EPUB controller.
     */
    public void stopTts() {
        mController.stopTts();
    }
}
