/*
 * Shows a download prompt for a viewer app as soon as the activity is created. OK starts the app
 * store's main activity with the viewer package as GUID; Cancel only dismisses. Every way of
 * closing the dialog also finishes the activity.
 */
package com.sec.readershub.bookshelf.common.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import com.sec.readershub.R;
import com.sec.readershub.common.engine.themesetting.ThemeSettingUtil;

/**
 * Started by BookLauncher when an IMS book is opened and the IMS viewer is not installed: asks
 * whether to download the viewer and, on OK, opens its page in the app store. Closes with the
 * dialog.
 */
public class IMSDialogEngineActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme wrapper makes the dialog use the theme that ThemeSettingUtil returns instead
        // of the activity's own theme.
        AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, ThemeSettingUtil.getDialogTheme()))
                .setTitle(R.string.st_download_viewer)
                .setMessage(R.string.st_ims_viewer_download)
                .setPositiveButton(R.string.st_name_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.setClassName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main");
                        // Same extras and flags as SamsungAppsCaller.openSamsungAppsByPackage,
                        // with the viewer package fixed.
                        intent.putExtra("directcall", true);
                        intent.putExtra("GUID", "com.mstory.spsviewer");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.st_name_cancel, null)
                .create();
        // Finishing on dismiss covers OK, Cancel and the back key alike, so no empty activity
        // stays on screen after the dialog closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        dialog.show();
    }
}
