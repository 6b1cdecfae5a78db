/*
 * Fills the SDRM data the viewer needs for DRM books. That is per-order info (order id and service
 * id) and core info (device id, license server URI, service id, user id, and rights-object and
 * certificate directories). The book-based core variant derives the user id from the book. The
 * context-only variant takes the device id from a different call and sets neither user id nor
 * paths.
 */
package com.sec.readershub.commonviewer;

import android.content.Context;

import code.samsung.drm.SDRMUtil;

import com.samsung.common.debug.Log;
import com.samsung.elibrary.service.client.interfaces.ElibraryHelper;
import com.samsung.elibrary.service.client.interfaces.ISdrmBuilder;
import com.samsung.elibrary.service.client.interfaces.ISdrmCoreInfoBuilder;
import com.samsung.elibrary.service.common.data.SdrmCoreInfo;
import com.samsung.elibrary.service.common.data.SdrmInfo;
import com.sec.readershub.common.engine.drmmanager.DrmUtil;
import com.sec.readershub.db.library.Book;
import com.sec.readershub2.store.common.engine.product.INetworkManager;
import com.sec.readershub2.store.common.engine.util.ApiAuth.AESUtil;

public class SdrmInfoBuilder {
    static final int RH_SERVICE_ID = 1;
    static final String TAG = "CommonViewerDataBuilder";

    public static SdrmInfo prepareSdrmInfo(Context ctx, Book currentBook) {
        ISdrmBuilder sb = ElibraryHelper.createSdrmBuilder();

        String szOrderId = currentBook.getOrderId();
        // A missing order id is replaced by an empty string, so addOrderId never receives null.
        if (szOrderId == null) {
            szOrderId = "";
        }

        if (currentBook.getUserId() == null) {
        } else {
        }

        Log.d("CommonViewer", "SdrmInfo - OrderId : " + szOrderId + ", ServiceId : " + RH_SERVICE_ID);
        sb.addOrderId(szOrderId).addServiceId(RH_SERVICE_ID);
        return sb.build();
    }

    public static SdrmCoreInfo prepareSdrmCoreInfo(Context ctx, Book currentBook) {
        ISdrmCoreInfoBuilder sci = ElibraryHelper.createSdrmCoreBuilder();
        // The license server URI is plain http followed by the server address constant.
        String linceseSvrUrl = "http://" + INetworkManager.SAMSUNG_SERVER_ADDRESS;
        // The book-based variant uses this device id call, while the context-only variant uses
        // getSamsungDeviceId(ctx).
        String szDeviceId = DrmUtil.getEvergladesDeviceId();

        currentBook.getOrderId();

        String userId = "";
        // A null stored user id is replaced by a fixed literal. Otherwise the stored value is
        // AES-decrypted.
        if (currentBook.getUserId() == null) {
           userId = "test_user_id";
        } else {
            try {
            userId = AESUtil.decrypt(currentBook.getUserId());
            } catch (Exception e) {
                if (Log.V_ENABLED) {
                    Log.v(TAG, "Exception - But It's exception is failed decrypt");
                }
            }
        }

        // Both directories come from SDRMUtil and are passed as absolute paths.
        String roPath = SDRMUtil.GetDBDir().getAbsolutePath();
        String certPath = SDRMUtil.GetCertDir().getAbsolutePath();
        
        Log.d("CommonViewer", "SdrmCoreInfo - DeviceId : " + szDeviceId + ", LicenseServerUri : " + linceseSvrUrl
                + ", ServiceId : " + RH_SERVICE_ID + ", UserId " + userId);
        Log.d("CommonViewer", "SdrmCoreInfo - RoPath : " + roPath + ", CertPath : " + certPath);
        
        sci.setDeviceId(szDeviceId)
            .setLicenseServerUri(linceseSvrUrl)
            .setServiceId(RH_SERVICE_ID)
            .setUserId(userId);
        sci.setRoPath(roPath)
            .setCertPath(certPath);
        return sci.build();
    }

    /**
     * Context-only variant that needs no book: it sets device id, license server URI and service
     * id, and leaves user id, rights-object path and certificate path unset.
     */
    public static SdrmCoreInfo prepareSdrmCoreInfo(Context ctx) {
        ISdrmCoreInfoBuilder sci = ElibraryHelper.createSdrmCoreBuilder();
        String linceseSvrUrl = "http://" + INetworkManager.SAMSUNG_SERVER_ADDRESS;
        String szDeviceId = DrmUtil.getSamsungDeviceId(ctx);
        
        sci.setDeviceId(szDeviceId)
            .setLicenseServerUri(linceseSvrUrl)
            .setServiceId(RH_SERVICE_ID);
        return sci.build();
    }
}
