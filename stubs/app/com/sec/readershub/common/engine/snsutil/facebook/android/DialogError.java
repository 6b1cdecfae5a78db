package com.sec.readershub.common.engine.snsutil.facebook.android;

/**
 * Stand-in for the social network SDK's error of its sign-in dialog.
 */
public class DialogError extends Throwable {

    private final int mErrorCode;
    private final String mFailingUrl;

    public DialogError(String message, int errorCode, String failingUrl) {
        super(message);
        mErrorCode = errorCode;
        mFailingUrl = failingUrl;
    }
}
