/*
 * Replays a canvas step: execute calls redo on the canvas controller, and undo calls undo.
 */
package com.sec.readershub.epub.view.toolbar.Commands;

import com.sec.readershub.common.handwriting.CanvasViewController;

public class SCanvasCommand implements EditCommand {

    private final CanvasViewController mCanvasViewController;
    private boolean isInProgress;

    public SCanvasCommand(CanvasViewController canvasViewController) {
        mCanvasViewController = canvasViewController;
    }

    @Override
    public void execute() {
        isInProgress = true;
        mCanvasViewController.redo();
    }

    @Override
    public void undo() {
        mCanvasViewController.undo();
    }

    @Override
    public boolean check(EditCommand command) {
        // True once per execute, then false until execute runs again.
        if (isInProgress) {
            isInProgress = false;
            return true;
        } else return isInProgress;
    }
}
