/*
 * Gives a last-page Dialog built for the given activity.
 */
package com.sec.readershub.handlers;

import android.app.Activity;
import android.app.Dialog;

public interface LastPageDialogHandler {

    public Dialog getLastPageDialog(Activity activity);

}
