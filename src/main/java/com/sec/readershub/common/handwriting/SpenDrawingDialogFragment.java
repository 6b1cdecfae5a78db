/*
 * Confirmation dialog fragment. newInstance stores a string resource id under "title" in the
 * arguments, and onCreateDialog shows it as the message with OK and Cancel buttons. OK calls
 * clearAllDrawingsFromPage on the host activity when the host implements the listener, then
 * dismisses; Cancel only dismisses.
 */
package com.sec.readershub.common.handwriting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.sec.readershub.R;

/**
 * Confirmation for erasing all drawings of the page; OK hands over to the host activity, which
 * implements IClearDrawingDialogListener.
 */
public class SpenDrawingDialogFragment extends DialogFragment {

    public interface IClearDrawingDialogListener {
        void clearAllDrawingsFromPage();
    }

    public static SpenDrawingDialogFragment newInstance(int title) {
        SpenDrawingDialogFragment frag = new SpenDrawingDialogFragment();
        Bundle args = new Bundle();
        args.putInt("title", title);
        // Arguments survive when the fragment is re-created, unlike constructor fields, so the
        // message is rebuilt after a configuration change.
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getInt("title"))
                .setPositiveButton(R.string.st_name_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The host is checked at click time, so for a host without the
                                // interface, OK just closes the dialog.
                                if (getActivity() instanceof IClearDrawingDialogListener) {
                                    ((IClearDrawingDialogListener) getActivity()).clearAllDrawingsFromPage();
                                }
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(R.string.st_name_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
                .create();
    }
}
