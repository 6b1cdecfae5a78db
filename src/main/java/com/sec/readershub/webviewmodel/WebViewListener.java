package com.sec.readershub.webviewmodel;

/**
 * Listens scrolling in {@link WebViewModel}
 *
 */
public interface WebViewListener {
    /**
     * When user scrolls content
     */
    void onScrollWebView();
}
