/*
 * Builds, configures and shows a ProgressDialog subclass in one static call; the shorter show
 * overloads fill in defaults and all lead to the six-argument one, which returns the dialog
 * already on screen.
 */
package com.sec.readershub2.store.common.view.progress;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Progress spinner of the store screens, shown through the same static show calls as
 * ProgressDialog.
 */
public class CustomProgressDialog extends ProgressDialog {

    public CustomProgressDialog(Context context) {
        super(context);
    }

    /**
     * These static methods return CustomProgressDialog, so calling them through this class yields
     * the subclass rather than a plain ProgressDialog.
     */
    public static CustomProgressDialog show(Context context, CharSequence title, CharSequence message) {
        return show(context, title, message, false);
    }

    public static CustomProgressDialog show(Context context, CharSequence title, CharSequence message,
            boolean indeterminate) {
        // Defaults are not cancelable and no cancel listener, so the caller has to dismiss the
        // dialog itself.
        return show(context, title, message, indeterminate, false, null);
    }

    public static CustomProgressDialog show(Context context, CharSequence title, CharSequence message,
            boolean indeterminate, boolean cancelable) {
        return show(context, title, message, indeterminate, cancelable, null);
    }

    public static CustomProgressDialog show(Context context, CharSequence title, CharSequence message,
            boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        // Everything is set before show, so the dialog appears already titled and with its cancel
        // behaviour in place.
        CustomProgressDialog dialog = new CustomProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
