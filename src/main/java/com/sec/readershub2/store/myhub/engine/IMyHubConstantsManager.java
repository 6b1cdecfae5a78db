/*
 * Constants shared by the my-hub classes that implement this interface: a log tag and an id key,
 * item state codes 0–5, item type codes −1–4 and store index codes 0–2.
 */
package com.sec.readershub2.store.myhub.engine;

public interface IMyHubConstantsManager
{
    public static final String LOG_TAG = "Myhub";
    public static final String KEY_ID = "id";

    // State
    public static final int STATE_NORMAL = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_WAITING = 2;
    public static final int STATE_COMPLETE = 3;
    public static final int STATE_EXPIRE = 4;
    public static final int STATE_INSTALL = 5;

    // Type
    public static final int TYPE_NONE = -1;
    /**
     * TYPE_NONE is −1 so it cannot collide with the zero-based type codes.
     */
    public static final int TYPE_PURCHASE = 0;
    public static final int TYPE_RENT = 1;
    public static final int TYPE_APPENDIX = 2;
    public static final int TYPE_SUBSCRIPTION = 3;
    public static final int TYPE_PACKAGE = 4;

    public static final int INDEX_SAMSUNG_STORE = 0;
    public static final int INDEX_KYOBO = 1;
    public static final int INDEX_TEXTORE = 2;
}
