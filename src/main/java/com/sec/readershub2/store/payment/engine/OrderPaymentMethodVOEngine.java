/*
 * Requests the payment options available for an order and parses the server's JSON reply into an
 * OrderPaymentMethodVO. request takes the device and user ids from the shared RHBaseDataContainer
 * and adds the product list, count and order type as strings. It sends them to the
 * /order/paymentMethod path with this same ContentsList and the caller's Handler. parseData fills
 * the top-level fields, the coupon list and, if present, the multi-order block. A missing required
 * top-level field makes it return null, while a bad date or a bad item in the multi-order lists is
 * only logged or skipped.
 */
package com.sec.readershub2.store.payment.engine;

import android.os.Handler;

import com.samsung.common.debug.Log;
import com.sec.readershub.CommonApplication;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.engine.product.ParseEngine;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.common.engine.util.Print;
import com.sec.readershub2.store.payment.model.OrderPaymentMethodVO;
import com.sec.readershub2.store.signin.engine.DateFormatEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderPaymentMethodVOEngine {

    /**
     * request passes this instance to NetworkEngine, so one object both sends the query and
     * supplies the parseData that reads a reply into an OrderPaymentMethodVO.
     */
    public static class ContentsList implements IParseManager {

        public final String DBG_STR = "OrderPaymentMethodVOEngine";

        /**
         * Precondition: the container's device info and user info must be non-null, otherwise the
         * field reads throw NullPointerException before anything is sent. The counts become
         * strings, e.g. nProductIdCnt 3 and nOrderType 2 become "3" and "2", so every map value is
         * a String although the map accepts any Object.
         */
        public void request(String productIdList, int nProductIdCnt, int nOrderType, Handler handler) {
            Map<String, Object> param = new HashMap<String, Object>();
            RHBaseDataContainer infoContainer = RHBaseDataContainer.getInstance();
            param.put("deviceId", infoContainer.getDeviceInfo().deviceId);
            param.put("userId", infoContainer.getUserInfo().userId);
            param.put("productIdList", productIdList);
            param.put("productIdCount", String.valueOf(nProductIdCnt));
            param.put("orderType", String.valueOf(nOrderType));

            NetworkEngine.request((byte) 1, "/order/paymentMethod", param, this, handler);
        }

        @Override
        public Object parseData(String json) {
            DateFormatEngine dateFommatter = DateFormatEngine.getInstance();
            OrderPaymentMethodVO t = new OrderPaymentMethodVO();
            try {
                JSONObject jobj = new JSONObject(json);
                t.resultCode = jobj.getInt("resultCode");
                t.totalCount = jobj.getInt("totalCount");
                t.startNum = jobj.getInt("startNum");
                t.endNum = jobj.getInt("endNum");
                t.usableMileageYn = ParseEngine.toString(jobj, "usableMileageYn");
                t.minimumUsableMileage = jobj.getInt("minimumUsableMileage");
                t.mileage = jobj.getInt("mileage");
                t.usableCreditCardYn = ParseEngine.toString(jobj, "usableCreditCardYn");
                t.useablePhoneBillYn = ParseEngine.toString(jobj, "useablePhoneBillYn");
                t.cardTypeCode = ParseEngine.toString(jobj, "cardTypeCode");
                t.cardRegistYn = ParseEngine.toString(jobj, "cardRegistYn");
                t.expireMonth = ParseEngine.toString(jobj, "expireMonth");
                t.expireYear = ParseEngine.toString(jobj, "expireYear");
                t.baseString = ParseEngine.toString(jobj, "baseString");
                t.signature = ParseEngine.toString(jobj, "signature");
                t.timeStamp = ParseEngine.toString(jobj, "timeStamp");

                OrderPaymentMethodVO.CouponList couponList;
                t.couponList = new ArrayList<OrderPaymentMethodVO.CouponList>();
                JSONObject jobj1;
                // couponList is required: the list is created first, but getJSONArray throws when
                // the key is missing, so such a reply yields null rather than an empty list.
                JSONArray couponListArray = jobj.getJSONArray("couponList");
                if (Log.V_ENABLED) Log.v(DBG_STR, Print.i() + "couponListArray.length() = " + couponListArray.length());
                for (int i = 0; i < couponListArray.length(); i++) {
                    jobj1 = couponListArray.getJSONObject(i);
                    couponList = new OrderPaymentMethodVO.CouponList();
                    couponList.couponId = jobj1.getInt("couponId");
                    couponList.couponCode = ParseEngine.toString(jobj1, "couponCode");
                    couponList.couponName = ParseEngine.toString(jobj1, "couponName");
                    couponList.dcType = jobj1.getInt("dcType");

                    // With the region flag set, dcPrice goes through getInt, which coerces a
                    // fraction by truncation (12.5 becomes 12); otherwise getDouble keeps 12.5. A
                    // non-numeric dcPrice fails the whole parse in both branches.
                    if (CommonApplication.isDeviceRegionSimKor) {

                        couponList.dcPrice = jobj1.getInt("dcPrice");
                    } else {
                        couponList.dcPrice = jobj1.getDouble("dcPrice");

                    }

                    couponList.dcRate = jobj1.getInt("dcRate");
                    // Each date has its own try so a bad registDate is only logged, the field
                    // keeps its default and the coupon is still added; the boolean passed to
                    // getDate follows DebugUtil.isTestServer.
                    try {
                        if (DebugUtil.isTestServer) {
                            couponList.registDate = dateFommatter.getDate(ParseEngine.toString(jobj1, "registDate"), true);
                        } else {
                            couponList.registDate = dateFommatter.getDate(ParseEngine.toString(jobj1, "registDate"), false);
                        }
                    } catch (Exception e) {
                        Log.e(DBG_STR, "parsing exception : registDate");
                    }
                    try {
                        if (DebugUtil.isTestServer) {
                            couponList.expireDate = dateFommatter.getDate(ParseEngine.toString(jobj1, "expireDate"), true);
                        } else {
                            couponList.expireDate = dateFommatter.getDate(ParseEngine.toString(jobj1, "expireDate"), false);
                        }
                    } catch (Exception e) {
                        Log.e(DBG_STR, "parsing exception : expireDate");
                    }

                    if (Log.V_ENABLED) {
                        if (Log.V_ENABLED) Log.v(DBG_STR, Print.i() + "couponId = " + couponList.couponId);
                    }
                    if (Log.V_ENABLED) {
                        if (Log.V_ENABLED) Log.v(DBG_STR, Print.i() + "couponName = " + couponList.couponName);
                    }
                    if (Log.V_ENABLED) {
                        if (Log.V_ENABLED) Log.v(DBG_STR, Print.i() + "dcPrice = " + couponList.dcPrice);
                    }
                    // The coupon is added only after all its fields are read, so a missing
                    // couponId, dcType or dcRate never adds a partial coupon; it fails the whole
                    // parse instead.
                    t.couponList.add(couponList);
                }

                JSONObject jobj2;
                // multiorderInfo is optional: when toObject yields null, t.multiorderInfo is left
                // unassigned and parsing ends successfully.
                jobj2 = ParseEngine.toObject(jobj, "multiorderInfo");
                if (jobj2 == null) {
                    if (Log.V_ENABLED) {
                        if (Log.V_ENABLED) Log.v(DBG_STR, Print.i() + "multiOrderInfo is null");
                    }
                } else {
                    if (Log.V_ENABLED) {
                        if (Log.V_ENABLED) Log.v(DBG_STR, Print.i() + "multiOrderInfo is not null");
                    }
                    t.multiorderInfo = new OrderPaymentMethodVO.MultiOrderInfo();
                    if (CommonApplication.isDeviceRegionSimKor) {

                        t.multiorderInfo.totalSellingPrice = jobj2.getInt("totalSellingPrice");
                    } else {
                        t.multiorderInfo.totalSellingPrice = jobj2.getDouble("totalSellingPrice");

                    }
                    // Once the block exists these three integers are required; a missing one still
                    // escapes to the outer catch and nulls the result.
                    t.multiorderInfo.pricingTypeCode = jobj2.getInt("pricingTypeCode");
                    t.multiorderInfo.orderableListCount = jobj2.getInt("orderableListCount");
                    t.multiorderInfo.orderfailListCount = jobj2.getInt("orderfailListCount");
                    // The list is created before the guarded read, so a missing or malformed
                    // orderableList leaves it empty; if element k fails, elements before k stay
                    // and the rest are skipped without any log.
                    t.multiorderInfo.orderableList = new ArrayList<OrderPaymentMethodVO.MultiOrderInfo.OrderAbleList>();
                    JSONArray orderAbleListArray = null;
                    try {
                        orderAbleListArray = jobj2.getJSONArray("orderableList");
                        if (orderAbleListArray != null) {
                            if (Log.V_ENABLED)
                                Log.v(DBG_STR, "orderAbleListArray.length() = " + orderAbleListArray.length());
                            for (int i = 0; i < orderAbleListArray.length(); i++) {
                                OrderPaymentMethodVO.MultiOrderInfo.OrderAbleList orderableList = new OrderPaymentMethodVO.MultiOrderInfo.OrderAbleList();
                                jobj1 = orderAbleListArray.getJSONObject(i);
                                orderableList.productId = ParseEngine.toString(jobj1, "productId");
                                orderableList.productTitle = ParseEngine.toString(jobj1, "productTitle");
                                orderableList.price = jobj1.getInt("price");
                                orderableList.discountPrice = jobj1.getInt("discountPrice");
                                t.multiorderInfo.orderableList.add(orderableList);
                            }
                        }
                    } catch (Exception e) {
                    }

                    // Same rule as orderableList: an empty list on a missing array, and a failing
                    // element drops itself and all later ones silently.
                    t.multiorderInfo.orderfailList = new ArrayList<OrderPaymentMethodVO.MultiOrderInfo.OrderFailList>();
                    JSONArray orderFailListArray = null;
                    try {
                        orderFailListArray = jobj2.getJSONArray("orderfailList");
                        if (orderFailListArray != null) {
                            if (Log.V_ENABLED)
                                Log.v(DBG_STR, "orderFailListArray.length() = " + orderFailListArray.length());
                            for (int i = 0; i < orderFailListArray.length(); i++) {
                                OrderPaymentMethodVO.MultiOrderInfo.OrderFailList orderfailList = new OrderPaymentMethodVO.MultiOrderInfo.OrderFailList();
                                jobj1 = orderFailListArray.getJSONObject(i);
                                orderfailList.productId = ParseEngine.toString(jobj1, "productId");
                                orderfailList.productTitle = ParseEngine.toString(jobj1, "productTitle");
                                orderfailList.orderCheckCode = jobj1.getInt("orderCheckCode");
                                // A bad orderDate is only logged; the item is still added with
                                // orderDate at its default.
                                try {
                                    if (DebugUtil.isTestServer) {
                                        orderfailList.orderDate = dateFommatter.getDate(ParseEngine.toString(jobj1, "orderDate"), true);
                                    } else {
                                        orderfailList.orderDate = dateFommatter.getDate(ParseEngine.toString(jobj1, "orderDate"), false);
                                    }
                                } catch (Exception e) {
                                    Log.e(DBG_STR, "parsing exception : orderDate");
                                }
                                t.multiorderInfo.orderfailList.add(orderfailList);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            } catch (JSONException e) {
                if (Log.V_ENABLED) e.printStackTrace();
                // A null return tells the caller the reply was malformed; only JSONException lands
                // here, and any other exception thrown above propagates.
                t = null;
            }
            return t;
        }

    }
}
