/*
 * Clears the handwriting canvas and maps execute and undo onto the canvas controller's redo and
 * undo.
 */
package com.sec.readershub.epub.view.toolbar.Commands;

import com.sec.readershub.common.handwriting.CanvasViewController;

public class ClearDrawingCommand implements EditCommand {

    private final CanvasViewController mCanvasViewController;
    private boolean isInProgress = false;

    public ClearDrawingCommand(CanvasViewController canvasViewController) {
        mCanvasViewController = canvasViewController;
    }

    public void clearAll() {
        isInProgress = true;
        mCanvasViewController.clearCanvas();
    }

    @Override
    public void execute() {
        mCanvasViewController.redo();
    }

    @Override
    public void undo() {
        mCanvasViewController.undo();
    }

    @Override
    public boolean check(EditCommand command) {
        // Returns true for exactly one call after clearAll, then false until clearAll runs again;
        // execute does not set the flag.
        if (isInProgress) {
            isInProgress = false;
            return true;
        } else return isInProgress;
    }
}
