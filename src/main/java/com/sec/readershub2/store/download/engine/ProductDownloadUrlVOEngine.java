/*
 * Requests the download URL for a purchased, preview or bonus product. ContentsList.request builds
 * the parameters from the shared device and user info, the DownloadDataVO, and the telephony codes
 * read through the stored context. It then sends them through NetworkEngine with itself as the
 * parser. parseData maps the JSON reply into a ProductDownloadUrlVO with the result code, URL,
 * format, version, size and viewer package details.
 */
package com.sec.readershub2.store.download.engine;

import android.content.Context;
import android.os.Handler;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.engine.product.ParseEngine;
import com.sec.readershub2.store.common.engine.util.StringUtil;
import com.sec.readershub2.store.common.model.DeviceInfo;
import com.sec.readershub2.store.download.model.DownloadDataVO;
import com.sec.readershub2.store.download.model.ProductDownloadUrlVO;
import com.sec.readershub2.store.downloadmanager.DownloadUtil;
import com.sec.readershub2.store.signin.engine.TelephonyEngine;
import com.sec.readershub2.store.signin.model.TelephonyDataVO;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDownloadUrlVOEngine {
    //request
    public static class ContentsList implements IParseManager {
        public static String DBG_STR = "ContentsList";

        /**
         * Used only to read telephony data while a request is built.
         */
        Context mContext;

        public ContentsList(Context context) {
            mContext = context;
        }

        /* 요청 변수 mcc, mnc, csc
         * mcc, mnc, csc는 값을 얻지 못 하면 안보내도 되기때문에 TelephonyEngine에서 값을 얻어오도록 구현되어있음
         * mcc = Mobile Country Code
         *  mnc = Mobile Network Code
         */
        public void request(DownloadDataVO downloadDataVO, Handler respHandler) {
            RHBaseDataContainer dataContainer = RHBaseDataContainer.getInstance();
            DeviceInfo devInfo = dataContainer.getDeviceInfo();

            String url = "/order/method/downloadUrl";

            final Map<String, Object> params = new HashMap<String, Object>();
            params.put("deviceId", devInfo.deviceId);
            params.put("uniqueId", devInfo.uniqueId);

            // orderId is sent only when it is non-null.
            if (downloadDataVO.orderId != null) {
                params.put("orderId", downloadDataVO.orderId);
            }

            //구매 (productType이 4 : 보너스도서, previewYn은 'N'으로 통신)
            if (downloadDataVO.productType == DownloadDataVO.ProductType.PREVIEW) {
                params.put("previewYn", "Y");
            } else {
                params.put("userId", dataContainer.getUserInfo().userId);
                params.put("previewYn", "N");
            }

            //보너스도서 인 경우
            if (downloadDataVO.productType == DownloadDataVO.ProductType.APPENDIX) {
                params.put("bonusProductYn", "Y");
            } else {
                params.put("bonusProductYn", "N");
            }

            // The product id goes through DownloadUtil.getProductId before it is sent, rather than
            // going out as stored in the VO.
            params.put("productId", DownloadUtil.getProductId(downloadDataVO.productId));

            //mcc, mnc, csc 요청변수
            TelephonyEngine telephonyEngine = new TelephonyEngine();
            TelephonyDataVO telephonyInfo = telephonyEngine.getTelephonyData(mContext);
            if (Log.V_ENABLED) Log.v(DBG_STR, "Telephony Info status:" + telephonyInfo.operatorStatus + "/" + telephonyInfo.cscStatus);
            if (Log.V_ENABLED) Log.v(DBG_STR, "mcc/mnc/csc:" + telephonyInfo.mcc + "/" + telephonyInfo.mnc + "/" + telephonyInfo.csc);

            String mcc = telephonyInfo.mcc;
            String mnc = telephonyInfo.mnc;
            String csc = telephonyInfo.csc;

            // Each telephony code is added only when StringUtil.isEnable accepts it, so the
            // request still goes out when a code could not be read.
            if (StringUtil.isEnable(mcc)) {
                params.put("mcc", mcc);
            }

            if (StringUtil.isEnable(mnc)) {
                params.put("mnc", mnc);
            }

            if (StringUtil.isEnable(csc)) {
                params.put("csc", csc);
            }

            params.put("backupYn", "N");

            // Unlike the other engines here, this call passes no host name to NetworkEngine.
            NetworkEngine.request((byte) 1, url, params, this, respHandler);
        }

        @Override
        public Object parseData(String response) {
            ProductDownloadUrlVO resultData;

            if (response == null) {
                resultData = null;
            } else {
                resultData = new ProductDownloadUrlVO();

                JSONObject jobj;
                try {
                    jobj = new JSONObject(response);
                    // resultCode and fileSize are read with getInt, so a reply that lacks either
                    // one or holds a non-numeric value throws, and the result becomes null. The
                    // string fields go through ParseEngine instead.
                    resultData.resultCode = jobj.getInt("resultCode");
                    resultData.downloadURL = ParseEngine.toString(jobj, "downloadURL");
                    resultData.folioViewerVersionName = ParseEngine.toString(jobj, "folioViewerVersionName");
                    resultData.formatCode = ParseEngine.toString(jobj, "formatCode");
                    resultData.version = ParseEngine.toString(jobj, "version");
                    resultData.folioAdobeId = ParseEngine.toString(jobj, "folioAdobeId");
                    resultData.folioViewerPackageName = ParseEngine.toString(jobj, "folioViewerPackageName");
                    resultData.fileSize = jobj.getInt("fileSize");
                    resultData.externalPId = ParseEngine.toString(jobj, "externalPId");

                    // folioViewerVersionCode is optional: any exception while reading it leaves 0
                    // and keeps the rest of the result.
                    try {
                        resultData.folioViewerVersionCode = jobj.getInt("folioViewerVersionCode");
                    } catch (Exception e) {
                        resultData.folioViewerVersionCode = 0;
                    }

                } catch (JSONException e) {
                    if (Log.V_ENABLED) e.printStackTrace();
                    resultData = null;
                }
            }

            return resultData;
        }
    }
}
