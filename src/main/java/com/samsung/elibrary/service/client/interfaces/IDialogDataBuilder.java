/*
 * Fluent builder for a dialog description, ending in build. It takes positive, negative and
 * neutral buttons, each with a text id, a callback string and an Action, and checkboxes with a
 * text id, callback and initial state. It also takes a title and a message.
 */
package com.samsung.elibrary.service.client.interfaces;

import com.samsung.elibrary.service.common.actions.Action;
import com.samsung.elibrary.service.common.data.DialogData;

public interface IDialogDataBuilder {

    IDialogDataBuilder addPositiveButton(int textId, String callback, Action action);
    IDialogDataBuilder addNegativeButton(int textId, String callback, Action action);
    IDialogDataBuilder addNeutralButton(int textId, String callback, Action action);
    IDialogDataBuilder addCheckbox(int textId, String callback, boolean checked);
    IDialogDataBuilder addTitle(String title);
    IDialogDataBuilder addMessage(String message);
    DialogData build();

}
