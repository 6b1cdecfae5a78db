/*
 * Shows an alert dialog that asks the user to update the pen SDK, then leaves the host activity.
 * newInstance stores a message resource id and a restart flag in the arguments, and onCreateDialog
 * reads them back. The fragment should therefore be created through newInstance, because a
 * directly constructed one has no arguments to read. OK opens the store page for
 * com.samsung.android.sdk.spen30 in Samsung Apps if it is installed, otherwise in Google Play, and
 * then finishes the activity. Cancel finishes the activity only when the restart flag is true.
 */
package com.sec.readershub.common.handwriting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.sec.readershub.R;
import com.sec.readershub.common.engine.SamsungAppsCaller;

public class SpenUpdateDialogFragment extends DialogFragment {

    /**
     * The int is a string resource id that onCreateDialog shows as the dialog message, not as its
     * heading; restart decides whether Cancel also closes the activity.
     */
    public static SpenUpdateDialogFragment newInstance(int title, boolean restart) {
        SpenUpdateDialogFragment frag = new SpenUpdateDialogFragment();
        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putBoolean("restart", restart);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Only forwards to the superclass; the dialog is not rebuilt here on a configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The heading is fixed, and the message falls back to the pen-software string when no
        // "title" argument was stored.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.st_header_update_software)
                .setMessage(getArguments().getInt("title", R.string.spen_you_need_to_spen_software))
                .setPositiveButton(R.string.st_name_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int whichButton) {

                                // The store is picked when the button is clicked, not when the
                                // dialog is built.
                                if (SamsungAppsCaller.isSamsungAppsInstalled(getActivity()))
                                    SamsungAppsCaller.openSamsungAppsByPackage("com.samsung.android.sdk.spen30", getActivity());
                                else
                                    SamsungAppsCaller.openGooglePlayByPackage("com.samsung.android.sdk.spen30", getActivity());

                                dialog.dismiss();
                                // OK finishes the activity regardless of the restart flag.
                                getActivity().finish();
                            }
                        }
                )
                .setNegativeButton(R.string.st_name_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int whichButton) {
                                dialog.dismiss();
                                // A missing "restart" key reads as true, so by default Cancel also
                                // closes the activity.
                                if (getArguments().getBoolean("restart", true))
                                    getActivity().finish();
                            }
                        }
                )
                .create();
    }
}
