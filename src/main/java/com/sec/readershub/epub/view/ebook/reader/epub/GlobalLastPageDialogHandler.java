/*
 * Handles reaching the last page by showing a short toast instead of building a dialog.
 */
package com.sec.readershub.epub.view.ebook.reader.epub;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.sec.readershub.R;
import com.sec.readershub.handlers.LastPageDialogHandler;

public class GlobalLastPageDialogHandler implements LastPageDialogHandler {

    private Context androidContext;

    public GlobalLastPageDialogHandler(Context context) {
        androidContext = context;
    }

    @Override
    public Dialog getLastPageDialog(Activity dialogHost) {
        // The toast uses the context given at construction, not dialogHost, and null is returned
        // so the caller has no dialog to show.
        Toast.makeText(androidContext, R.string.st_name_no_more_next, Toast.LENGTH_SHORT).show();
        return null;
    }

}
