/*
 * Integer result and request codes shared across the store. Values are grouped in ranges, such as
 * 5 to 8 for null values and 31 to 36 for store load failures.
 */
package com.sec.readershub2.store.common.engine;

public interface IResultCodeManager {
    public final static int RH_RESULT_OK = 0;
    public final static int RH_RESULT_FAIL = 1;
    public final static int RH_RESULT_CANCEL = 2;

    public final static int RH_RESULT_NULL_AUTHCODE = 5;
    public final static int RH_RESULT_NULL_ACCESSTOKEN = 6;
    public final static int RH_RESULT_NULL_ACCOUNTINFO = 7;
    public final static int RH_RESULT_NULL_USERID = 8;

    public final static int RH_RESULT_NOT_EXIST_GOOGLE_ACCOUNT = 11;
    public final static int RH_RESULT_NOT_EXIST_SAMSUNG_ACCOUNT = 12;

    public final static int RH_RESULT_LOAD_PROFILE_FAIL = 21;
    public final static int RH_RESULT_LOAD_DEVICES_FAIL = 22;

    public final static int RH_RESULT_LOAD_AVAILABLE_COUNTRIES_FAIL = 31;
    public final static int RH_RESULT_LOAD_STORE_FAIL = 32;
    public final static int RH_RESULT_LOAD_STORE_DATA_FAIL = 33;
    public final static int RH_RESULT_LOAD_TIME_FAIL = 34;
    public final static int RH_RESULT_SUICIDE = 35;
    public final static int RH_RESULT_LOAD_STORE_DATA_FAIL_NOT_FINISH = 36;

    public final static int RH_RESULT_REQUEST_SIGNIN_COUNTRIES_CHANGED = 41;
    public final static int RH_RESULT_REQUEST_AUTHCODE_TIMEOUT = 42;

    public final static int RH_RESULT_USER = 1000;

    /**
     * The 4000s are not in name order: ESTIMATE_ALREADY is 4003 while COMMENT_ALREADY is 4004, so
     * code should match on the constant, never on its position.
     */
    public final static int RH_RESULT_WRONG_PRODUCT = 4002;
    public final static int RH_RESULT_COMMENT_ALREADY = 4004;
    public final static int RH_RESULT_ESTIMATE_ALREADY = 4003;

    public final static int RH_RESULT_COMMENT_WRITE_PURCHASE = 4005;

    /**
     * The request codes 10000 and 10001 lie above every result code listed here, so the two kinds
     * never share a value.
     */
    public final static int REQUEST_SIGNIN = 10000;
    public final static int REQUEST_INIT = 10001;

    /**
     * The 4200 block holds the ADDWISH and PURCHASE already-codes, apart from the comment and
     * estimate codes at 4002 to 4005.
     */
    public final static int RH_RESULT_ADDWISH_ALREADY = 4201;
    public final static int RH_RESULT_PURCHASE_ALREADY = 4202;
}
