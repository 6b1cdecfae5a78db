/*
 * Turns download requests into DownloadService intents and control messages. The start methods put
 * product extras and a DOWNLOAD_TYPE (1 product, 2 package, 3 preview, 4 appendix) on one shared
 * Intent and start the service. The static methods post stop, remote start or stop, and completion
 * messages to the control handler held by DownloadUtil.
 */
package com.sec.readershub2.store.downloadmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.sec.readershub2.store.download.model.DownloadDataInfo;

public class DownloadManager {
    public static final String DBG_STR = "DownloadManager";
    private Context mContext = null;
    /**
     * One Intent is reused by every call on this instance, so extras from earlier calls, such as
     * TITLE or AUTO_DOWNLOAD, stay on later requests.
     */
    private Intent mIntent = null;

    public DownloadManager(Context context) {
        mContext = context.getApplicationContext();
        mIntent = new Intent(mContext, DownloadService.class);
        DownloadUtil.makeDownloadDirectory();
    }

    /**
     * Returns this so the title can be chained before a start call, as in
     * setProductTitle(t).startProductDownload(...).
     */
    public DownloadManager setProductTitle(String title) {
        mIntent.putExtra("TITLE", title);
        return this;
    }

    public void startProductDownload(String productId, String orderId, String imageUrl) {
        mIntent.putExtra("PRODUCT_ID", productId);
        mIntent.putExtra("ORDER_ID", orderId);
        mIntent.putExtra("IMG_URL", imageUrl);
        mIntent.putExtra("DOWNLOAD_TYPE", 1);
        mContext.startService(mIntent);
    }

    public void startRemoteProductDownload(String productId, String orderId, String imageUrl, boolean autoDownload) {
        mIntent.putExtra("PRODUCT_ID", productId);
        mIntent.putExtra("ORDER_ID", orderId);
        mIntent.putExtra("IMG_URL", imageUrl);
        mIntent.putExtra("AUTO_DOWNLOAD", autoDownload);
        mIntent.putExtra("DOWNLOAD_TYPE", 1);

        mContext.startService(mIntent);
    }

    public void startPreviewDownload(String productId, String imgUrl) {
        mIntent.putExtra("PRODUCT_ID", productId);
        mIntent.putExtra("IMG_URL", imgUrl);
        mIntent.putExtra("DOWNLOAD_TYPE", 3);

        mContext.startService(mIntent);
    }

    public void startPackageDownload(String productId, String orderId) {
        mIntent.putExtra("PRODUCT_ID", productId);
        mIntent.putExtra("ORDER_ID", orderId);
        mIntent.putExtra("DOWNLOAD_TYPE", 2);

        mContext.startService(mIntent);
    }

    public void startAppendixDownload(String productId, String orderId) {
        mIntent.putExtra("PRODUCT_ID", productId);
        mIntent.putExtra("ORDER_ID", orderId);
        mIntent.putExtra("DOWNLOAD_TYPE", 4);

        mContext.startService(mIntent);
    }

    public static void stop(String productId) {
        Handler serviceControlHandler = DownloadUtil.getServiceControlHandler();
        // When no control handler is registered, the request is dropped without notice; the other
        // static senders behave the same way.
        if (serviceControlHandler != null) {
            Message controlMsg = new Message();
            controlMsg.what = DownloadService.SERVICE_STOP;
            controlMsg.obj = productId;
            serviceControlHandler.sendMessage(controlMsg);
        }
    }

    public static void sendCompleteEndMsg(boolean success, DownloadDataInfo downloadInfo) {
        Handler serviceControlHandler = DownloadUtil.getServiceControlHandler();
        if (serviceControlHandler != null) {
            Message controlMsg = new Message();
            controlMsg.what = DownloadUtil.STATUS_COMPLETE_END;
            controlMsg.obj = downloadInfo;
            // Success travels as arg1 (1 or 0), with the info object as obj.
            controlMsg.arg1 = success ? 1 : 0;
            serviceControlHandler.sendMessage(controlMsg);
        }
    }

    public static void remoteControl(int control, String productId) {
        Handler serviceControlHandler = DownloadUtil.getServiceControlHandler();
        if (serviceControlHandler != null) {
            Message controlMsg = new Message();
            // Control values other than REMOTE_START and REMOTE_STOP are sent with what 0, still
            // carrying the product id.
            switch (control) {
            case DownloadService.REMOTE_START:
                controlMsg.what = DownloadService.REMOTE_START;
                break;
            case DownloadService.REMOTE_STOP:
                controlMsg.what = DownloadService.REMOTE_STOP;
                break;
            default:
                controlMsg.what = 0;
                break;
            }
            controlMsg.obj = productId;
            serviceControlHandler.sendMessage(controlMsg);
        }
    }
}
