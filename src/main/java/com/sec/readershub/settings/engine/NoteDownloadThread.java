/*
 * Downloads one URL into a local file on its own thread and reports the outcome to a Handler.
 * run() calls download(), then sends NoteSyncEngine's normal-finish or abnormal-finish message.
 * download() opens an HTTP connection and follows one manual redirect on a 301 or 302 response. It
 * then truncates the target file and copies the body in 8 KB chunks. The connection and streams
 * are kept in fields so that the catch and finally blocks can close whatever was opened.
 */
package com.sec.readershub.settings.engine;

import android.os.Handler;

import com.samsung.common.debug.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class NoteDownloadThread extends Thread {

    private final String TAG = getClass().getSimpleName();

    /**
     * run() sends the finish message to this handler on every outcome, so it must be non-null.
     */
    private Handler mHandler = null;

    private String mDownloadUrl = null;

    private String mSaveFile = null;

    private URL mUrl = null;

    private final int bufferSize = 8* 1024; 

    private InputStream mIs = null;

    private RandomAccessFile mRaf = null;

    private HttpURLConnection mConn = null;

    /**
     * Only stores the arguments; nothing is opened until the thread runs.
     */
    public NoteDownloadThread(String downUrl, String saveFile, Handler handler){

        mDownloadUrl = downUrl;

        mSaveFile = saveFile;

        mHandler = handler;
    }

    @Override
    public void run() {
        boolean result = false;
        result = download();

        if(result){
            if (Log.V_ENABLED) Log.v("NoteDownloadThread", "result is true");
            mHandler.sendEmptyMessage(NoteSyncEngine.MSG_DOWNLOAD_NORMAL_FINISH);
        }else{
            if (Log.V_ENABLED) Log.v("NoteDownloadThread", "result is false");
            mHandler.sendEmptyMessage(NoteSyncEngine.MSG_DOWNLOAD_ABNORMAL_FINISH);
        }
    }

    private boolean download() {
        boolean result = false;
        try {
            File file = new File(mSaveFile);
            mUrl = new URL(mDownloadUrl);
            // This static setting applies to every HttpURLConnection created afterwards in the
            // process, not only this one.
            HttpURLConnection.setFollowRedirects(true);
            mConn = (HttpURLConnection) mUrl.openConnection();

            if(null == mConn) {
                Log.e(TAG, "[NoteDownloadThread download()] : Http Not open connection");
                return result; 
            }

            // Ten seconds to connect and twenty to wait for data; when either expires, a
            // SocketTimeoutException is raised and handled below.
            mConn.setConnectTimeout(10000);
            mConn.setReadTimeout(20000);

            int resp = mConn.getResponseCode();

            // 200 and 206 are both taken as success, and their body is written out.
            if (resp != HttpURLConnection.HTTP_OK && resp != HttpURLConnection.HTTP_PARTIAL) {
                if (resp == HttpURLConnection.HTTP_MOVED_TEMP || resp == HttpURLConnection.HTTP_MOVED_PERM) {
                    // A missing Location header makes new URL throw MalformedURLException, which
                    // ends the download as a failure.
                    String redirectURL = mConn.getHeaderField("Location");
                    mUrl = new URL(redirectURL);
                    mConn.disconnect();
                    mConn = null;
                    mConn = (HttpURLConnection) mUrl.openConnection();
                    mConn.setConnectTimeout(10000);
                    mConn.setReadTimeout(20000);

                    // Only one redirect hop is made, and the new response code is fetched without
                    // being compared.
                    mConn.getResponseCode();
                } else {
                    Log.e(TAG, "[NoteDownloadThread download()] : Http Response fail - fail code : " + resp);
                    return result;                 
                }
            }

            mIs = new BufferedInputStream(mConn.getInputStream());
            mRaf = new RandomAccessFile(file, "rw");
            // Truncates earlier contents so a shorter download leaves no old bytes at the end of
            // the file.
            mRaf.setLength(0);

            byte[] buf = new byte[bufferSize];
            while (true) {
                int readLen = mIs.read(buf);

                // read returns -1 only at end of stream; a zero-length read just loops again.
                if (readLen == -1) {
                    break;
                }

                mRaf.write(buf, 0, readLen);
            }

            // Set only after the whole body has been written.
            result = true;

        } catch (SocketTimeoutException e) {
            // This catch must stay ahead of the IOException one, because SocketTimeoutException is
            // a subclass of IOException.
            Log.e(TAG, "[NoteDownloadThread download()] : SocketTimeoutException");
            result = false;
            if (mConn != null)
                mConn.disconnect();
            try {
                if (mIs != null)
                    mIs.close();

                if (mRaf != null)
                    mRaf.close();
            } catch (IOException e1) {
                Log.e(TAG, "[NoteDownloadThread download() mIs, mRaf close in SocketTimeoutException] : IOException");
                result = false;
            }
        }  catch (MalformedURLException e) {
            // Also reached for a bad redirect target; the finally block still disconnects any
            // connection already open.
            result = false;
            Log.e(TAG, "[NoteDownloadThread download()] : MalformedURLException");
        } catch (IOException e) {
            result = false;
            if (mConn != null)
                mConn.disconnect();
            try {
                if (mIs != null)
                    mIs.close();

                if (mRaf != null)
                    mRaf.close();
            } catch (IOException e1) {
                Log.e(TAG, "[NoteDownloadThread download() mIs, mRaf close in IOException] : IOException");
                result = false;
            }
        } finally {
            // Runs on every path, including the early returns inside the try, so the connection
            // and streams are released however download() ends.
            if (mConn != null) 
                mConn.disconnect(); 
            try {
                if (mIs != null)
                    mIs.close();
                
                if (mRaf != null)
                    mRaf.close();
                
            } catch (IOException e) {
                
                Log.e(TAG, "[NoteDownloadThread download() mIs, mRaf close in finally] : IOException");
                // A failed close means the saved file may be incomplete
                result = false;
            }
        }
        return result;
    }
}
