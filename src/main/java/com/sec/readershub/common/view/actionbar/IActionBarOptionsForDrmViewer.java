/*
 * Adds the current selection, a reflow-mode check and an action bar show/hide callback.
 */
package com.sec.readershub.common.view.actionbar;

import com.sec.readershub.pdf.model.Selection;

public interface IActionBarOptionsForDrmViewer extends IActionBarOptions {

    Selection getSelection();

    boolean isReflowMode();

    void onActionbarChange(boolean bShow);
}
