package com.sec.readershub.common.engine.snsutil.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the social network's old Android SDK client (Facebook), as the app repackaged it.
 * Graph requests go over HTTP to http://graph.facebook.com/<path> (a request without a path to the
 * old REST server, http://api.facebook.com/restserver.php) with format=json and the session's
 * access_token: GET with the parameters in the query, POST as multipart form data (byte[] values as
 * file parts). The answer is returned as the server wrote it, an error body too (the callers look
 * for "error" and its code). The sign-in dialog cannot be shown here: authorisation reports a
 * dialog error. The session token is kept as given.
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
        parameters.putString("format", "json");
        if (isSessionValid()) {
            parameters.putString("access_token", getAccessToken());
        }
        String url = graphPath == null ? "http://api.facebook.com/restserver.php" : "http://graph.facebook.com/" + graphPath;
        boolean post = "POST".equals(httpMethod);
        HttpURLConnection conn = (HttpURLConnection) new URL(post ? url : url + "?" + encode(parameters)).openConnection();
        conn.setRequestMethod(httpMethod);
        if (post) {
            String boundary = "3i2ndDfv2rTHiSisAbouNdArYfORhtTPEefj3q2f";
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (OutputStream out = conn.getOutputStream()) {
                for (String key : parameters.keySet()) {
                    Object value = parameters.get(key);
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + key + "\""
                            + (value instanceof byte[] ? "; filename=\"" + key + "\"\r\nContent-Type: content/unknown" : "")
                            + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    out.write(value instanceof byte[] ? (byte[]) value : String.valueOf(value).getBytes(StandardCharsets.UTF_8));
                    out.write("\r\n".getBytes(StandardCharsets.UTF_8));
                }
                out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; in != null && (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            return body.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private static String encode(Bundle parameters) throws IOException {
        StringBuilder query = new StringBuilder();
        for (String key : parameters.keySet()) {
            query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(key, "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(parameters.get(key)), "UTF-8"));
        }
        return query.toString();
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
