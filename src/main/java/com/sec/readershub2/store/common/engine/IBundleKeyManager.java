/*
 * Collects the string keys used to put and read values in Android Bundles, so the sender and the
 * receiver use the same names.
 */
package com.sec.readershub2.store.common.engine;

/**
 * Bundle Key IDs List
 */

public interface IBundleKeyManager {
    public final static String TAB = "tab";

    public final static String CHECKONLY = "checkOnly";
    public final static String STATE = "state";
    public final static String PRODUCTID = "productId";
    public final static String RESULTCODE = "resultCode";
    public final static String INDEX = "index";
    public final static String TOKEN = "accessToken";
    public final static String AUTHCODE = "authcode";
    public final static String PROGRESS = "progress";
    public final static String POPUP = "popup";
    public final static String MODE = "mode";
    public final static String INTERNAL = "internal";
    public final static String USERID = "userId";
    public final static String EMAIL = "email";
    public final static String FIRSTNAME = "firstName";
    public final static String LASTNAME = "lastName";

    /**
     * Keys for the contact and comment popups; the POP_ prefix sets them apart from the general
     * keys above.
     */
    public final static String POP_CONTACT_TYPE = "contact_type";
    public final static String POP_CONTACT_TITLE = "contact_title";
    public final static String POP_CONTACT_CONTENT = "contact_content";
    public final static String POP_COMMENT_CONTENT = "comment_content";
    public final static String POP_COMMENT_ID_EDIT = "comment_id";
    public final static String POP_COMMENT_USER_RATING = "rating_content";

    /**
     * Distinct integer codes for the contact, comment and comment-edit popups, at 100, 200 and
     * 300. A new kind needs a value not already used here.
     */
    public final static int POP_CONTACT = 100;
    public final static int POP_COMMENT = 200;
    public final static int POP_COMMENT_EDIT = 300;

}
