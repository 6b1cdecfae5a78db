package com.sec.readershub.epub.view.ebook.reader;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.sec.readershub.common.engine.messageutil.MessageUtils;

public class LockableToastShower {
    /*
     * Time in milliseconds before another toast may be shown
     */
    private static final int DIALOG_TIMEOUT = 500;
    /**
     * Shared by every caller, so any toast shown here blocks all others for DIALOG_TIMEOUT.
     */
    private static boolean isPossibleShowToast = true;

    /**
     * Shows a short toast with the given string resource, unless one was shown less than
     * DIALOG_TIMEOUT milliseconds ago.
     * @param stringResId String resource identifier.
     * @param cntx context used to resolve the string and show the toast
     * @param handler handler used to unlock showing after the timeout
     */
    @SuppressWarnings("deprecation")
	public static void show(int stringResId, Context cntx, Handler handler) {
        if (isPossibleShowToast) {
            MessageUtils.toast(cntx, cntx.getResources().getString(stringResId), Toast.LENGTH_SHORT);

            isPossibleShowToast = false;
            // The flag is reset on the handler's thread. Requests made before then are dropped,
            // not queued.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isPossibleShowToast = true;
                }
            }, DIALOG_TIMEOUT);
        }
    }
}
