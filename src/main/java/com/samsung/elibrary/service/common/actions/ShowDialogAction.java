/*
 * Passes the DialogData given at construction to the environment's showDialog when performed; any
 * environment other than a ShowDialogActionEnvironment makes perform return false.
 */
package com.samsung.elibrary.service.common.actions;

import com.samsung.elibrary.service.common.actions.environments.ShowDialogActionEnvironment;
import com.samsung.elibrary.service.common.data.DialogData;

public class ShowDialogAction extends Action<ShowDialogActionEnvironment> {

    private static final long serialVersionUID = 1L;

    /**
     * Forwarded unchanged on every perform.
     */
    private DialogData info;

    public ShowDialogAction(DialogData info) {
        this.info = info;
    }

    @Override
    public void specializedPerform(ShowDialogActionEnvironment actionEnvironment) {
        actionEnvironment.showDialog(info);
    }

    @Override
    public Class<ShowDialogActionEnvironment> neededEnvironment() {
        return ShowDialogActionEnvironment.class;
    }
}
