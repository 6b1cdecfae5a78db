/*
 * Forwards WebView load events to a WebClientListener. Errors are logged and passed on, URL
 * loading decisions are left to the listener, and page finishes are reported unless the URL is
 * about:blank.
 */
package com.sec.readershub.epub.core;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.samsung.common.debug.Log;
import com.sec.readershub.ReadersHubMessages;

/**
 * The Class EPUBWebClient implements WebViewClient functions and is used with EPUBViewer.
 */
public class EPUBWebClient extends WebViewClient implements ReadersHubMessages {
    /**
     * Debug mode flag.
     */
    protected static final boolean DEBUG = true;

    /**
     * Logger for Epub format package.
     */
    private static final Log log = Log.getLog(EPUBWebClient.class, 6);

    /**
     * Renderer's invalidation gap after page was loaded.
     */
    public static final int WEBKIT_RENDERING_GAP = 200;

    /**
     * Set through setWebClientListener; shouldOverrideUrlLoading calls it without a null check, so
     * it must be set before any navigation.
     */
    private WebClientListener listener;
    
    public EPUBWebClient() {
        super();
    }
    
    public void setWebClientListener(final WebClientListener listener) {
        this.listener = listener;
    }
    
    /**
     * See {@see android.webkit.WebViewClient}.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
            String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        log.error("WebViewClient onReceivedError, errorCode - " + errorCode + ", description - "
                + description + ", failingUrl - " + failingUrl);
        
        if (listener != null) {
            listener.onReceivedError(errorCode, description, failingUrl);
        }
    }
    
    /** {@inheritDoc} */
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // A true result means the listener handled the URL and the WebView does not load it.
        return listener.shouldOverrideUrlLoading(url);
    }
    
    @Override
    public void onPageFinished(final WebView view, final String url) {
        // Finishing about:blank is only logged and never reaches the listener.
        if ("about:blank".equals(url)) {
            if (DEBUG) {
                log.warn("AndroidRuntime: " + EPUBWebClient.class.getSimpleName()
                        + ".onPageFinished() called with 'about:blank'");
            }
        } else {
            if (DEBUG) {
                log.info("onPageFinished()");
            }
            if (listener != null) {
                listener.onPageFinished();
            }
        }
    }
}
