/*
 * Environment that lets an action have a DialogData description displayed.
 */
package com.samsung.elibrary.service.common.actions.environments;

import com.samsung.elibrary.service.common.data.DialogData;

public interface ShowDialogActionEnvironment extends ActionEnvironment {
    public void showDialog(DialogData dialogData);
}
