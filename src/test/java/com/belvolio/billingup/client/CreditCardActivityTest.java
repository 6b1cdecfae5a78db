/*
 * Checks that setting up CreditCardActivity shows an alert dialog and that pressing its positive
 * button finishes the activity.
 */
package com.belvolio.billingup.client;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CreditCardActivityTest {

    @Test
    public void warningDialogOkFinishesTheActivity() {
        CreditCardActivity activity = Robolectric.setupActivity(CreditCardActivity.class);
        // The dialog is expected to be up right after setup, without any user action.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the click queued on the main looper, so isFinishing is read only after
        // that work has happened.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
