package com.sec.readershub.common.engine.snsutil.facebook.android;

/**
 * Stand-in for the social network SDK's error of a graph or dialog answer.
 */
public class FacebookError extends RuntimeException {

    private int mErrorCode = 0;

    public FacebookError(String message) {
        super(message);
    }

    public FacebookError(String message, int code) {
        super(message);
        mErrorCode = code;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
