/*
 * Turns download broadcasts into updates on purchase items. Once registered with
 * BroadcastReceiveManager, each callback for product type 1 or 4 asks the listener to fill a
 * scratch vector with the matching PurchaseVO objects. It then rewrites their download flags and
 * sizes and posts a notification back to the listener through a Handler. The vector is cleared
 * before and after each use, so no item references stay held between callbacks.
 */
package com.sec.readershub2.store.myhub.engine;

import android.os.Handler;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.BroadcastReceiveManager;
import com.sec.readershub2.store.common.model.PurchaseVO;
import com.sec.readershub2.store.download.model.DownloadDataInfo;

import java.util.Vector;

public class PurchaseDownloadReceiver implements BroadcastReceiveManager.IBroadcastReceiveCallback,
        IMyHubConstantsManager {

    /**
     * getDownloadPurchaseVO must add every item matching the info to the vector it receives.
     * onNotifyDownloadEvent gets true only for progress updates.
     */
    public interface IDownloadEventListener {
        public void onNotifyDownloadEvent(boolean bDownloading);

        public void getDownloadPurchaseVO(Vector<PurchaseVO> vec,
                DownloadDataInfo info);
    }

    private IDownloadEventListener listener;
    /**
     * Created with new Handler(), so it binds to the Looper of the thread that ran the
     * constructor. The constructor therefore needs a Looper thread, and notifications run on that
     * thread.
     */
    private Handler downloadUIHandler;
    private Vector<PurchaseVO> vec;

    public PurchaseDownloadReceiver(IDownloadEventListener listener) {
        if (listener == null)
            throw new IllegalArgumentException();

        this.listener = listener;
        downloadUIHandler = new Handler();
        vec = new Vector<PurchaseVO>();
    }

    /**
     * Must be paired with unregistReceiver, or the manager keeps calling this object.
     */
    public void registReceiver() {
        BroadcastReceiveManager.registerBRCallback(this);
    }

    public void unregistReceiver() {
        BroadcastReceiveManager.unregisterBRCallback(this);
    }

    private Runnable defaultNotifyRunable = new Runnable() {

        @Override
        public void run() {
            if (listener != null)
                listener.onNotifyDownloadEvent(false);
            else
                Log.d("Myhub", "Runnable notifier is null");
        }
    };

    private Runnable downloadingNotifyRunable = new Runnable() {

        @Override
        public void run() {
            if (listener != null)
                listener.onNotifyDownloadEvent(true);
            else
                Log.d("Myhub", "Runnable notifier is null");
        }
    };

    /**
     * Posts the update instead of calling the listener directly, so the listener always runs on
     * the handler's thread, whichever thread delivered the broadcast.
     */
    private void notifyEvent(boolean bDownloading) {
        if (listener != null) {
            if (bDownloading)
                downloadUIHandler.post(downloadingNotifyRunable);
            else
                downloadUIHandler.post(defaultNotifyRunable);
        }
    }

    private void initVecter() {
        vec.clear();
    }

    /**
     * Only product types 1 and 4 pass; any other type makes every callback return without touching
     * items.
     */
    private boolean isEnableType(int type) {
        boolean enable;
        switch (type) {
            case 1:
            case 4:
                enable = true;
                break;
            default:
                enable = false;
        }
        return enable;
    }

    @Override
    public void onStartDownload(String packageName, DownloadDataInfo info) {
        if (packageName == null)
            return;

        if (!isEnableType(info.productType))
            return;

        initVecter();
        listener.getDownloadPurchaseVO(vec, info);
        if (!vec.isEmpty()) {
            for (PurchaseVO obj : vec) {
                obj.isDownloading = true;
                obj.isWaiting = false;
                obj.fileTotalSize = info.totalSize;
                obj.fileReceiveSize = 0;
            }
            notifyEvent(false);
        }

        initVecter();
    }

    @Override
    public void onDownloading(String packageName, DownloadDataInfo info) {
        if (packageName == null)
            return;

        if (!isEnableType(info.productType))
            return;

        initVecter();
        listener.getDownloadPurchaseVO(vec, info);
        if (!vec.isEmpty()) {
            for (PurchaseVO obj : vec) {
                obj.isDownloading = true;
                obj.isWaiting = false;
                obj.fileTotalSize = info.totalSize;
                obj.fileReceiveSize = info.receivedByte;
            }
            notifyEvent(true);
        }
        initVecter();
    }

    @Override
    public void onFinishDownload(String packageName, DownloadDataInfo info) {
        if (packageName == null)
            return;

        if (!isEnableType(info.productType))
            return;

        initVecter();
        listener.getDownloadPurchaseVO(vec, info);
        if (!vec.isEmpty()) {
            for (PurchaseVO obj : vec) {
                obj.isDownloading = false;
                obj.isWaiting = true;
                obj.isExistFile = true;
            }
            notifyEvent(false);
        }
        initVecter();
    }

    @Override
    public void onFailDownload(DownloadDataInfo info) {
        onStopDownload(info);
    }

    @Override
    public void onCancelDownload(DownloadDataInfo info) {
        onStopDownload(info);
    }

    /**
     * Shared by fail and cancel, and has no package name to check. It clears the downloading and
     * waiting flags but leaves isExistFile as it was.
     */
    private void onStopDownload(DownloadDataInfo info) {
        if (!isEnableType(info.productType))
            return;

        initVecter();
        listener.getDownloadPurchaseVO(vec, info);
        if (!vec.isEmpty()) {
            for (PurchaseVO obj : vec) {
                obj.isDownloading = false;
                obj.isWaiting = false;
            }
            notifyEvent(false);
        }

        initVecter();
    }

    @Override
    public void onInstallFinish(boolean isInstallSucceed,
            DownloadDataInfo info) {
        if (!isEnableType(info.productType))
            return;

        initVecter();
        listener.getDownloadPurchaseVO(vec, info);
        if (!vec.isEmpty()) {
            for (PurchaseVO obj : vec) {
                obj.isDownloading = false;
                obj.isWaiting = false;
                obj.isExistFile = isInstallSucceed;
            }
            notifyEvent(false);
        }
        initVecter();
    }

}
