/*
 * Validates billing requests with null checks only. Each check overload tests fields in a fixed
 * order and throws UnifiedPaymentException naming the first missing one; if all are present, it
 * returns normally.
 */
package com.belvolio.billingup.client.requestparam;

import android.content.Context;

import com.belvolio.billingup.client.util.UnifiedPaymentException;

/**
 * Checks a request before {@link com.belvolio.billingup.client.UnifiedPayment} builds the Intent for it.
 */
public class RequestParamValidator {

    /**
     * The first null stops the check, so a request lacking both userInfo and signatureInfo reports
     * only "userInfo is missing". Strings are tested for null alone, so an empty appServiceID
     * passes.
     */
    public static void check(UnifiedPaymentData request, Context context) throws UnifiedPaymentException {
        require(request, "UnifiedPaymentData");
        require(request.appServiceID, "appServiceID");
        require(request.productInfo, "productInfo");
        require(request.productInfo.totalAmount, "productInfo.totalAmount");
        require(request.productInfo.currency, "productInfo.currency");
        // A null array and a zero-length array both fail with the "is empty" text, not "is
        // missing".
        if (request.productInfo.detailProductInfos == null || request.productInfo.detailProductInfos.length == 0) {
            throw new UnifiedPaymentException("productInfo.detailProductInfos is empty");
        }
        // A null element fails before its productID and amount are looked at.
        for (DetailProductInfos item : request.productInfo.detailProductInfos) {
            require(item, "productInfo.detailProductInfos[]");
            require(item.productID, "detailProductInfos.productID");
            require(item.amount, "detailProductInfos.amount");
        }
        require(request.userInfo, "userInfo");
        require(request.userInfo.userID, "userInfo.userID");
        require(request.serviceStoreInfo, "serviceStoreInfo");
        require(request.deviceInfo, "deviceInfo");
        require(request.paymentInfo, "paymentInfo");
        require(request.signatureInfo, "signatureInfo");
    }

    /**
     * Card requests are checked only for being non-null.
     */
    public static void check(CreditCardData request, Context context) throws UnifiedPaymentException {
        require(request, "CreditCardData");
    }

    public static void check(GiftCardData request, Context context) throws UnifiedPaymentException {
        require(request, "GiftCardData");
    }

    /**
     * Every message comes from here: the given name followed by " is missing".
     */
    private static void require(Object value, String name) throws UnifiedPaymentException {
        if (value == null) {
            throw new UnifiedPaymentException(name + " is missing");
        }
    }
}
