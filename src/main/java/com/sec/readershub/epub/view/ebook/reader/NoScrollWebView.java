/*
 * Extends WebView with three switches and a custom loader. Urls ending in .xml are read through
 * the "zipfs_rh2.0" content provider into memory and loaded as XHTML with the document's folder as
 * base; other urls go straight to WebView. enableScrolling gates scrollBy, scrollTo and
 * computeScroll, and each computeScroll writes the last allowed position back into the view, which
 * pins it while scrolling is off. mTouchable gates touch handling, and the one-way invalid flag
 * stops drawing and consumes hover events.
 */
package com.sec.readershub.epub.view.ebook.reader;

import android.content.ContentProviderClient;
import android.content.Context;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.samsung.common.debug.Log;
import com.samsung.common.reflect.WebViewUtilities;
import com.sec.readershub.webviewmodel.WebViewModel;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class NoScrollWebView extends WebView {

    static final int BUFF_SIZE = 1024;
    /**
     * Shared by every instance and by the static readDataToStream; each read-and-write pair holds
     * its monitor, so concurrent copies cannot overwrite each other's chunk between the read and
     * the write.
     */
    static final byte[] buffer = new byte[BUFF_SIZE];
    protected static final boolean DEBUG = true;

    private static final Log log = Log.getLog(NoScrollWebView.class, 6);

    private static WeakReference<NoScrollWebView> sLastInstance = null;
    /**
     * Set by setInvalid and cleared nowhere in this class; once it is set, onDraw draws nothing
     * and onHoverEvent swallows events.
     */
    private boolean mInvalid = false;

    public synchronized void setInvalid() {
        mInvalid = true;

    }

    public final synchronized boolean isInvalid() {
        return mInvalid;
    }

    private WebChromeClient mWebChromeClient;
    private WebViewClient mWebViewClient;
    /**
     * Last scroll offsets reached through an allowed scroll; syncScrollState copies them back into
     * the view's offsets.
     */
    protected int mOldScrollX = 0;
    protected int mOldScrollY = 0;

    protected boolean enableScrolling = true;
    private boolean mTouchable = true;

    public NoScrollWebView(Context context) {
        this(context, null);
    }

    public NoScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void fixMemoryLeak() {
        log.verbose("fixMemoryLeak() Context: " + getContext());

        if (sLastInstance != null) {
            WebViewUtilities.clean(sLastInstance.get());
        }

        sLastInstance = new WeakReference<NoScrollWebView>(this);
    }

    @Override
    public void loadUrl(String url) {
        // A null url is ignored and never reaches checkInvocation or WebView.
        if (null == url) {
            return;
        }

        checkInvocation();
        log.verbose("loadUrl(" + url + ")");

        // XHTML chapters served by the content provider are read whole and handed to WebView as
        // data instead of being loaded by url.
        if (url.endsWith(".xml")) {

            String data = null;
            InputStream is = null;
            ContentProviderClient client = getContext().getContentResolver().acquireContentProviderClient("zipfs_rh2.0");

            if (client != null) {
                Uri retUri = Uri.parse(url);
                ParcelFileDescriptor pfdCover = null;
                try {
                    // Open and remote errors are only logged; pfdCover then stays null and nothing
                    // is loaded.
                    pfdCover = client.openFile(retUri, "r");
                } catch (RemoteException e) {
                    log.error(e);
                } catch (FileNotFoundException e) {
                    log.error(e);
                }
                // The client is released as soon as the open attempt returns, whether it succeeded
                // or not.
                client.release();

                if (null != pfdCover) {

                    is = new ParcelFileDescriptor.AutoCloseInputStream(pfdCover);
                }
            }//client != null

            if (is == null) {
                if (Log.V_ENABLED) {
                    Log.v("Node", "client(null)");
                }
            } else {
                ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
                try {
                    BufferedOutputStream out = new BufferedOutputStream(dataStream, 1024);

                    // readDataToStream closes out in its finally block, which flushes the buffered
                    // bytes into dataStream before toString reads them.
                    readDataToStream(is, out);
                } catch (IOException ex) {
                    if (Log.V_ENABLED) {
                        Log.v("Node", "exception2 (" + url + ")", ex);
                    }
                }
                if (is != null) {
                    try {
                        is.close();

                    } catch (IOException ex) {
                        if (Log.V_ENABLED) {
                            Log.v("Node", "exception3 (" + url + ")", ex);
                        }
                    }
                }

                if (dataStream != null) {

                    data = dataStream.toString();

                    // An empty read loads nothing and leaves the view's current content unchanged.
                    if (data.length() > 0) {
                        // load relative to the directory of the document
                        int idx = url.lastIndexOf('/');
                        // Keeps the url up to and including its last slash, so a/b/ch1.xml gives
                        // the base a/b/ and relative links in the chapter resolve beside it.
                        if (idx != -1 && idx + 1 < url.length()) {
                            url = url.substring(0, idx + 1);
                        }

                        super.loadDataWithBaseURL(url, data, "application/xhtml+xml", "utf-8", null);
                    }

                    try {
                        dataStream.close();
                    } catch (IOException ex) {
                        if (Log.V_ENABLED) {
                            Log.v("Node", "exceptionr5 (" + url + ")", ex);
                        }
                    }
                }
            }//is != null

        } else {
            super.loadUrl(url);
        }
    }

    /**
     * Walks the current stack looking for WebViewModel's loadUriImpl or executeScript. If neither
     * is found, it reports an IllegalStateException through Log.wtf but does not throw, so loadUrl
     * goes on loading.
     */
    protected void checkInvocation() {
        StackTraceElement[] st = Thread.currentThread().getStackTrace();
        boolean ok = false;
        for (StackTraceElement e : st) {
            if (e.getClassName().equals(WebViewModel.class.getName())
                    && (e.getMethodName().equals("loadUriImpl") || e.getMethodName().equals("executeScript"))) {
                ok = true;
                break;
            }
        }

        if (!ok) {
            RuntimeException ex = new IllegalStateException("Invalid invocation of loadUrl()");
            Log.wtf("AndroidRuntime", ex);
        }
    }

    /**
     * Copies is into out in BUFF_SIZE chunks until read returns -1, then closes both streams even
     * after a failure. Copy errors are logged and swallowed, while errors from closing propagate
     * to the caller. With a null stream it only logs and closes nothing.
     */
    public static void readDataToStream(InputStream is, BufferedOutputStream out) throws IOException {

        int amountRead = -1;
        if ((is != null) && (out != null)) {
            try {
                do {
                    synchronized (buffer) {
                        amountRead = is.read(buffer);
                        if (amountRead != -1) {
                            out.write(buffer, 0, amountRead);
                        }
                    }
                } while (amountRead != -1);
            } catch (Exception e) {
                Log.e("Node", "exception4 (" + e.getMessage() + ")");
            } finally {
                if (is != null) {
                    is.close();
                }
                if (out != null) {
                    out.close();
                }
            }
        } else {
            log.error("[readDataToStream]: One of I/O flows is null.");
        }
    }

    public boolean isScrollEnabled() {
        return enableScrolling;
    }

    public void enableScrolling(boolean enable) {
        enableScrolling = enable;
    }

    @Override
    public void scrollBy(int x, int y) {
        if (enableScrolling) {
            super.scrollBy(x, y);
            // Records the new offsets so that later computeScroll calls keep them.
            updateInternalScrollState();
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        if (enableScrolling) {
            super.scrollTo(x, y);
            updateInternalScrollState();
        }
    }

    @Override
    public void computeScroll() {

        if (enableScrolling) {
            super.computeScroll();
            updateInternalScrollState();
        }
        // Runs even when scrolling is off, restoring the recorded offsets so that any change to
        // mScrollX or mScrollY made outside scrollBy and scrollTo is undone.
        syncScrollState();
    }

    private void updateInternalScrollState() {
        mOldScrollX = mScrollX;
        mOldScrollY = mScrollY;
    }

    protected void syncScrollState() {
        mScrollX = mOldScrollX;
        mScrollY = mOldScrollY;
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // Kept for the getters below, which return null until a client has been set.
        mWebChromeClient = client;
        super.setWebChromeClient(client);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        mWebViewClient = client;
        super.setWebViewClient(client);
    }

    @Override
    public WebChromeClient getWebChromeClient() {
        return mWebChromeClient;
    }

    @Override
    public WebViewClient getWebViewClient() {
        return mWebViewClient;
    }

    public void enableTouches() {
        mTouchable = true;
    }

    public void disableTouches() {
        mTouchable = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While touches are disabled, the event is reported as consumed without reaching WebView.
        boolean result = true;

        if (mTouchable) {
            log.debug("WebView onTouchEvent called");
            result = super.onTouchEvent(ev);
        } else {
            log.debug("WebView onTouchEvent failed");
        }

        return result;
    }

    /**
     * Bypasses the touch switch and delivers the event to WebView even while touches are disabled.
     */
    public final void handleTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);
    }

    public void touchable(boolean isTouchable) {

        if (!isTouchable) {
            // cancel any gesture in progress
            MotionEvent ev = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
            // The cancel goes straight to WebView before mTouchable is cleared; enableTouches and
            // disableTouches change the flag without sending it.
            super.onTouchEvent(ev);
        }
        mTouchable = isTouchable;
    }

    public void updateContext(Context context) {
        // Overwrites the context field inherited from View.
        mContext = context;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!isInvalid()) {
            super.onDraw(canvas);
        }
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        // While the view is invalid, hover events are reported as handled and are not passed to
        // WebView.
        return isInvalid() ? true : super.onHoverEvent(event);
    }
}
