/*
 * Receives the ebook service's connection callbacks and turns them into two process-wide flags
 * held in static atomics: whether a bind attempt is in progress, and whether a viewer with a
 * supported version is connected. Every callback clears the in-progress flag so the manager can
 * start a new bind. Only a connect sets the valid-install flag, while a version mismatch or a
 * missing service clears it, and a plain disconnect leaves it unchanged. On connect, the app's
 * listener is also told, if one was given.
 */
package com.sec.readershub.common.engine.commonviewer;

import com.samsung.common.debug.Log;
import com.samsung.elibrary.service.client.interfaces.ClientListener;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public class ClientListenerImpl implements ClientListener {
    IElibraryServiceListener mElibraryListener;
    static final String TAG = "ClientListenerImpl";

    private static AtomicBoolean mIsTryingToBindService = new AtomicBoolean(false);

    private static AtomicBoolean isValidEbookInstalled = new AtomicBoolean(false);

    public static void setIsTryingToBindService(boolean isTrying) {
        mIsTryingToBindService.set(isTrying);
    }

    public static boolean getIsTryingToBindService() {
        return mIsTryingToBindService.get();
    }

    public static boolean isValidEbookInstalled() {
        return isValidEbookInstalled.get();
    }

    public ClientListenerImpl(IElibraryServiceListener listener) {
        mElibraryListener = listener;
    }
    @Override
    public void onServiceConnected() {
        Log.v("CommonViewer", "onServiceConnected : ");
        if(mElibraryListener != null) {
            mElibraryListener.onServiceConnected();
        }
        setIsTryingToBindService(false);
        isValidEbookInstalled.set(true);
    }
    @Override
    public void onServiceDisconnected() {
        Log.e("CommonViewer", "onServiceDisconnected");
        setIsTryingToBindService(false);
    }
    @Override
    public void onMissmatchVersions(int[] supportedVersions, int currentVersion) {
        Log.e("CommonViewer", "onMissmatchVersions - current : " + currentVersion + ". ebook : " + Arrays.toString(supportedVersions));
        setIsTryingToBindService(false);
        isValidEbookInstalled.set(false);

    }

    /**
     * Implemented by the context passed to the manager's bind step, which casts that context to
     * this type.
     */
    public static interface IElibraryServiceListener {
        public void onServiceConnected();
    }

    @Override
    public void onServiceNotFound() {
        Log.e("CommonViewer", "onServiceNotFound");
        setIsTryingToBindService(false);
        isValidEbookInstalled.set(false);
    }
}
