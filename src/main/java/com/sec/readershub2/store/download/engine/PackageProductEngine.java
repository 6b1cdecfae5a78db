/*
 * Loads the member products of a purchased package and reports them as one PackageProductVO.
 * request records the package id, order id and title, builds a paged query from the shared device
 * and user info, and sends it through PurchaseVOEngine. The reply arrives in requestHandler, which
 * combines the recorded fields with the returned products and posts the result to the caller's
 * handler. Each request overwrites the recorded fields, so a reply is labelled with the most
 * recent request's package.
 */
package com.sec.readershub2.store.download.engine;

import android.os.Handler;
import android.os.Message;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.PurchaseVOEngine;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.model.DeviceInfo;
import com.sec.readershub2.store.common.model.PurchaseVO;
import com.sec.readershub2.store.common.model.VOContainer;
import com.sec.readershub2.store.download.model.PackageProductVO;

import java.util.HashMap;
import java.util.Map;

public class PackageProductEngine {

    private static final int MAX_REQUEST_COUNT = 30;

    private String mProductId;
    private String mOrderId;
    private String mTitle;

    /**
     * The caller's handler receives what 0, with the PackageProductVO in obj, endNum in arg1 and
     * totalCount in arg2.
     */
    private Handler mHandler;

    public PackageProductEngine(Handler handler) {
        mHandler = handler;
    }

    public void request(String productId, String orderId, String title, int startNum, int cnt) {
        mProductId = productId;
        mOrderId = orderId;
        mTitle = title;

        // The fields are set before the request goes out so that they are in place when
        // requestHandler reads them.
        final Map<String, Object> params = getParam(productId, orderId, startNum, cnt);

        PurchaseVOEngine.ContentsList request = new PurchaseVOEngine.ContentsList();
        request.request("SamsungStore", params, requestHandler);
    }

    private Map<String, Object> getParam(String productId, String orderId, int startNum, int totalCnt) {
        RHBaseDataContainer dataContainer = RHBaseDataContainer.getInstance();
        DeviceInfo deviceInfo = dataContainer.getDeviceInfo();

        final Map<String, Object> params = new HashMap<String, Object>();

        params.put("deviceId", deviceInfo.deviceId);
        params.put("userId", dataContainer.getUserInfo().userId);
        params.put("sort", "date");

        // Items are requested as an inclusive range from startNum to endNum, at most
        // MAX_REQUEST_COUNT items long.
        params.put("startNum", startNum);

        // Worked example: startNum 1 or totalCnt 0 gives endNum 30. startNum 31 with totalCnt 100
        // gives 100-31+1 = 70 > 30, so endNum is 60. startNum 31 with totalCnt 50 gives 20, so
        // endNum is 50.
        if (startNum == 1 || totalCnt == 0) {
            params.put("endNum", MAX_REQUEST_COUNT);    // 1페이지 정보 요청 시(totalCnt 정보가 없을 떄)는 endNum 을 MAX_REQUEST_COUNT 로 한다.
        } else {
            if (totalCnt - startNum + 1 > MAX_REQUEST_COUNT) {      // totalCnt가 0 이아닌 경우 (2페이지 정보 요청이후)
                params.put("endNum", startNum - 1 + MAX_REQUEST_COUNT);
            } else {
                params.put("endNum", totalCnt);
            }
        }

        params.put("orderId", orderId);

        params.put("productId", productId);

        return params;
    }

    /**
     * Built with the no-argument Handler constructor during field initialisation, so replies run
     * on the looper of the thread that constructs the engine, and that thread must have one.
     */
    Handler requestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PackageProductVO packageVo = new PackageProductVO();
            packageVo.packageProductId = mProductId;
            packageVo.packageOrderId = mOrderId;
            packageVo.title = mTitle;

            int endNum;
            int totalCount;

            // Three outcomes reach the caller. A null reply gives endNum and totalCount 0, and an
            // empty product list gives -1 for both. Otherwise the server's values are passed on
            // with every product id in list order.
            if (msg.obj != null) {
                @SuppressWarnings("unchecked")
                VOContainer<PurchaseVO> result = (VOContainer<PurchaseVO>)msg.obj;

                if (result.objs.size() > 0) {
                    packageVo.contentType = result.objs.get(0).contentType;     // 패키지는 컨텐츠타입이 모두 같게 설정되어있음
                    // This requires the first product to carry at least one file format entry.
                    packageVo.formatCode = result.objs.get(0).fileFormat.get(0).formatCode;  //포맷코드도 동일 하게 설정되어 있음

                    for (int i = 0; i < result.objs.size(); i++) {
                        packageVo.productIds.add(result.objs.get(i).productId);
                    }

                    endNum = result.endNum;
                    totalCount = result.totalCount;
                } else {
                    endNum = -1;
                    totalCount = -1;
                }
            } else {
                // 빈 패키지
                endNum = 0;
                totalCount = 0;

                if (Log.V_ENABLED) Log.v("DownloadManager", "[PackageProductEngine] json is null");
            }

            sendResult(packageVo, endNum, totalCount);
        }
    };

    private void sendResult(PackageProductVO packageVo, int endNum, int totalCount) {
        Message resultMsg = new Message();
        resultMsg.what = 0;
        resultMsg.obj = packageVo;
        resultMsg.arg1 = endNum;
        resultMsg.arg2 = totalCount;
        mHandler.sendMessage(resultMsg);
    }
}
