package com.sec.readershub.common.engine.snsutil.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Stand-in for the social network's old Android SDK client (Facebook), as the app repackaged it.
 * The sign-in service and its graph API cannot be reached here: authorisation reports a dialog
 * error and every request fails with an IOException. The session token is kept as given.
 */
public class Facebook {

    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }

    private final String mAppId;
    private String mAccessToken = null;
    private long mAccessExpires = 0;

    public Facebook(String appId) {
        mAppId = appId;
    }

    public void authorize2(Activity activity, String[] permissions, DialogListener listener) {
        listener.onError(new DialogError("Sign-in service not available for app " + mAppId, -1, null));
    }

    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }

    public String logout(Context context) throws MalformedURLException, IOException {
        Util.clearCookies(context);
        setAccessToken(null);
        setAccessExpires(0);
        return "true";
    }

    public String request(Bundle parameters) throws MalformedURLException, IOException {
        return request(null, parameters, "GET");
    }

    public String request(String graphPath) throws MalformedURLException, IOException {
        return request(graphPath, new Bundle(), "GET");
    }

    public String request(String graphPath, Bundle parameters, String httpMethod)
            throws MalformedURLException, IOException {
        throw new IOException("Sign-in service not available: " + httpMethod + " " + graphPath);
    }

    public boolean isSessionValid() {
        return mAccessToken != null
                && (mAccessExpires == 0 || System.currentTimeMillis() < mAccessExpires);
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String token) {
        mAccessToken = token;
    }

    public void setAccessExpires(long time) {
        mAccessExpires = time;
    }
}
