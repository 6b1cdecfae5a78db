/*
 * Background thread that posts one zip file to the store server and reports through two handlers.
 * run sends a 90 percent progress message and calls upload, then picks one outcome. An
 * interruption cancels; HTTP 200 sends 100 percent and a success exit; anything else goes to the
 * error handler. upload streams the file in 8 KB chunks and returns the response code, or -1.
 */
package com.sec.readershub.settings.engine;

import android.os.Handler;
import android.os.Message;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.product.INetworkManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Uploads the notes zip of one user to the store server (POST of the file body to
 * /order/method/uploadNote). Success and cancel end the sync through the progress handler; an
 * HTTP failure goes to the error handler with the response code in arg1, -1 when no response came.
 */
public class NoteUploadThread extends Thread {

    private final String TAG = getClass().getSimpleName();

    /**
     * Size in bytes of each chunk read from the zip and written to the request body.
     */
    private final int bufferSize = 8 * 1024;

    private String mZipFile = null;

    private String mUserId = null;

    private Handler mHandler = null;

    private Handler mErrorHandler = null;

    public NoteUploadThread(String zipFile, String userId, Handler handler, Handler errorHandler) {
        mZipFile = zipFile;
        mUserId = userId;
        mHandler = handler;
        mErrorHandler = errorHandler;
    }

    @Override
    public void run() {
        // arg1 carries the progress percent; 90 is shown before any bytes are sent.
        mHandler.sendMessage(Message.obtain(mHandler, NoteSyncEngine.MSG_POPUP_UPDATE_PROGRESS, 90, 0));
        int resp = upload();

        // Checked first, so an interrupt wins even when the server already answered 200.
        if (isInterrupted()) {
            mHandler.sendMessage(Message.obtain(mHandler, NoteSyncEngine.MSG_POPUP_EXIT_PROGRESS, NoteSyncEngine.MSG_SYNCED_CANCEL, 0));
        } else if (resp == HttpURLConnection.HTTP_OK) {
            mHandler.sendMessage(Message.obtain(mHandler, NoteSyncEngine.MSG_POPUP_UPDATE_PROGRESS, 100, 0));
            mHandler.sendMessage(Message.obtain(mHandler, NoteSyncEngine.MSG_POPUP_EXIT_PROGRESS, NoteSyncEngine.MSG_SYNCED_SUCCESS, 0));
        } else {
            Log.e(TAG, "[NoteUploadThread run()] : upload fail - code : " + resp);
            // what is 0 and arg1 is the response code, for example 500, or -1 when reading or
            // sending failed.
            mErrorHandler.sendMessage(Message.obtain(mErrorHandler, 0, resp, 0));
        }
    }

    /**
     * Returns the HTTP response code, or -1 when the file could not be read or sent.
     */
    private int upload() {
        HttpURLConnection conn = null;
        InputStream is = null;
        OutputStream os = null;
        try {
            // A null user id is sent as an empty value, and the id is URL-encoded so characters
            // such as & or spaces cannot split the query.
            URL url = new URL("http://" + INetworkManager.SAMSUNG_SERVER_ADDRESS + "/order/method/uploadNote?userId="
                    + URLEncoder.encode(mUserId == null ? "" : mUserId, "UTF-8"));
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            // setDoOutput lets the connection carry a request body, which is needed before
            // getOutputStream.
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/zip");

            is = new FileInputStream(mZipFile);
            os = conn.getOutputStream();
            byte[] buf = new byte[bufferSize];
            int readLen;
            // The interrupt flag is checked after each read, so a chunk read after an interrupt is
            // dropped rather than written.
            while ((readLen = is.read(buf)) != -1 && !isInterrupted()) {
                os.write(buf, 0, readLen);
            }
            // Returns -1 without reading any response; run sees the same interrupt flag and
            // reports a cancel.
            if (isInterrupted()) {
                conn.disconnect();
                return -1;
            }
            // Closing the body stream finishes the request before getResponseCode waits for the
            // answer; setting it to null keeps finally from closing it a second time.
            os.close();
            os = null;
            return conn.getResponseCode();
        } catch (IOException e) {
            Log.e(TAG, "[NoteUploadThread upload()] : IOException");
            return -1;
        } finally {
            // Runs on every path; a close failure is only logged and does not change the returned
            // code.
            try {
                if (is != null)
                    is.close();
                if (os != null)
                    os.close();
            } catch (IOException e) {
                Log.e(TAG, "[NoteUploadThread upload() close in finally] : IOException");
            }
            // Also reached after the interrupt path, which has already disconnected once.
            if (conn != null)
                conn.disconnect();
        }
    }
}
