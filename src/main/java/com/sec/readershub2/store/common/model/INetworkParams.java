/*
 * Constant request parameter names plus a few fixed words, so every caller uses one spelling for
 * the user, login, product, order, sort, paging, Q&A, wish list, client, coupon and card keys.
 */
package com.sec.readershub2.store.common.model;

public interface INetworkParams {
    String PARAM_USER_ID = "userId";
    String PARAM_LOGIN_ID = "loginId";
    String PARAM_LOGIN_PASSWORD = "loginPassword";
    String PARAM_PRODUCT_ID = "productId";
    String PARAM_ORDER_ID = "orderId";
    String PARAM_LIST_COUNT = "listCount";
    String PARAM_SORT = "sort";
    String PARAM_SORT_ALPHABET = "alphabetical";
    String PARAM_SORT_DATE = "date";
    String PARAM_SORT_ANSWER = "answer";
    String PARAM_SORT_EXPIRE_DATE = "expiredate";
    String PARAM_SORT_REGIST_DATE = "registdate";
    /**
     * The Q&A keys use a "qna" prefix in their values, unlike the QUESTION wording in the constant
     * names.
     */
    String PARAM_QUESTION_ID = "qnaId";
    String PARAM_QUESTION_ID_CONTENT = "qnaContent";
    String PARAM_QUESTION_ID_TITLE = "qnaTitle";
    String PARAM_QUESTION_ID_LIST = "qnaIdList";
    String PARAM_QUESTION_ID_TYPE = "qnaType";
    String PARAM_WISHLIST_ID_LIST = "wishItemIdList";
    String PARAM_CLIENT_TYPE = "clientType";
    String PARAM_CLIENT_VER = "clientVer";
    String PARAM_DEVICE_ID = "deviceId";
    String PARAM_START_NUM = "startNum";
    String PARAM_END_NUM = "endNum";
    String PARAM_COUPON_CODE = "couponCode";
    /**
     * The card key values match CardVO's field names, so each CardVO field maps to a key with the
     * same spelling.
     */
    String PARAM_CARD_TYPE_CODE = "cardTypeCode";
    String PARAM_CARD_NUMBER = "cardNumber";
    String PARAM_CARD_EXPIRE_YEAR = "expireYear";
    String PARAM_CARD_EXPIRE_MONTH = "expireMonth";
    String PARAM_CARD_SECURITY_CODE = "securityCode";
}
