/*
 * Callbacks through which edit mode updates the pen, eraser and undo/redo buttons.
 */
package com.sec.readershub.comics.imagecut.view;

public interface ComicEditModeListener {
    public void togglePenButton();
    public void toggleEraserButton();
    public void updateUndoRedoButtons(boolean undoable, boolean redoable);

}
