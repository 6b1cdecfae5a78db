/*
 * Chrome client for the book WebView. It logs script alerts and console messages, forwards load
 * progress, and moves HTML5 full-screen video into and out of the controller's full-screen
 * container. onShowCustomView hides the reader layout, surface view and tools panel, stores the
 * video view and callback both here and on the controller, and reports full-screen mode to the
 * listener; onHideCustomView undoes this. Keeping the video view and callback here lets setViewer
 * reattach a running video to a new controller. The orientation recorded at show time decides
 * whether hiding replays the page effect.
 */
package com.sec.readershub.epub.core;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.samsung.common.debug.Log;
import com.sec.readershub.R;

/**
 * {@link WebChromeClient} for embedded {@link WebView} in {@link EPUBController}.
 */
public class EPUBChromeClient extends WebChromeClient {
    /**
     * Debug mode flag.
     */
    protected static final boolean DEBUG = true;

    /**
     * EPUBChromeClient  logger.
     */
    protected static final Log log = Log.getLog(EPUBChromeClient.class.getSimpleName(), 6);
    
    /**
     * See {@link CustomViewCallback}.
     */
    private CustomViewCallback customViewCallback;
    
    /**
     * View when video running in Full Screen mode.
     */
    private View videoView;
    

    /**
     * Progress view for video.
     */
    private View videoProgressView;

    /**
     * The current viewer.
     */
    private EPUBController currentViewer;
    
    /**
     * Receives full-screen mode changes and WebView load progress.
     */
    public interface EPUBChromeClientListener {
        void onFullScreenModeChanged(boolean fullScreenMode);
        
        void onWebViewProgressChanged(int progress);
    }
    
    /**
     * Set true at the start of onShowCustomView and false in onHideCustomView, including the abort
     * path that calls it.
     */
    private boolean isFullScreenMode;
    
    /**
     * True if controller's orientation is landscape.
     */
    private boolean isLandscape;
    
    /**
     * May be null; every use checks it first.
     */
    private EPUBChromeClientListener listener;
    
    /**
     * Default constructor.
     * @param listener - epub controller.
     */
    public EPUBChromeClient(EPUBController listener, EPUBChromeClientListener cllistener) {
        super();
        this.currentViewer = listener;
        this.listener = cllistener;
    }
    
    public void setListener(EPUBChromeClientListener listener) {
        this.listener = listener;
    }
    
    /**
     * Sets current EPUBViewer.
     *
     * @param epubController the new viewer
     */
    public void setViewer(final EPUBController epubController) {
        // A null controller is ignored and the current one stays.
        if (epubController != null) {
            currentViewer = epubController;
            if (currentViewer != null && videoView != null) {
                // A view can have only one parent, so the video is detached from the old
                // controller's container before being added to the new one.
                if (videoView.getParent() != null) {
                    ((ViewGroup) videoView.getParent()).removeView(videoView);
                }
                currentViewer.fullScreenContainer.addView(videoView);
                currentViewer.videoView = videoView;
                currentViewer.customViewCallback = customViewCallback;
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean onJsAlert(final WebView view, final String url, final String message, JsResult result) {
        log.warn("Script ALERT message wv1: " + message);
        // Returning false leaves the alert to the WebView's default handling.
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public void onConsoleMessage(final String message, int lineNumber, String sourceID) {
        log.warn("Script ERROR message: " + message + " line: " + lineNumber
                + " source: " + sourceID);
    }
    
    /** {@inheritDoc} */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Progress is forwarded only while a controller is set.
        if (currentViewer != null && listener != null) {
            listener.onWebViewProgressChanged(newProgress);
        }
    }

    /** {@inheritDoc} Video full screen was hidden. */
    @Override
    public void onHideCustomView() {
        // Without a controller nothing changes, not even the mode flag.
        if (currentViewer == null) {
            return;
        }
        
        isFullScreenMode = false;
        if (listener != null) {
            listener.onFullScreenModeChanged(isFullScreenMode);
        }
        
        // Teardown needs both a video view and a container; otherwise only an error is logged,
        // after full-screen off has already been reported.
        if (currentViewer.videoView !=  null && currentViewer.fullScreenContainer != null) {
            currentViewer.videoView.setVisibility(View.GONE);
            currentViewer.fullScreenContainer.removeView(currentViewer.videoView);
            currentViewer.videoView = null;
            videoView = null;
            currentViewer.fullScreenContainer.setVisibility(View.GONE);
            // Tells the WebView that the custom view is gone so it can leave its own full-screen
            // state.
            if (currentViewer.customViewCallback != null) {
                currentViewer.customViewCallback.onCustomViewHidden();
            }

            // The effect is shown again only if the orientation changed since the video was shown.
            if (currentViewer.isLandscape() != isLandscape) {
                currentViewer.showEffect();
            }
            currentViewer.showWebView();
            
            currentViewer.getEpubControllerLayout().getView().setVisibility(View.VISIBLE);
            if (currentViewer.getISurfaceView() != null && currentViewer.getISurfaceView().surfaceView() != null) {
                currentViewer.getISurfaceView().surfaceView().setVisibility(View.VISIBLE);
            }

            if (DEBUG) {
                log.debug("Hide full screen video completed.");
            }
            
            // Clears both full-screen flags on the controller so a later request starts fresh.
            currentViewer.setProposeFullScr(false);
            currentViewer.setApproveFullScr(false);
        } else {
            log.error("Full screen video frame incorrect.");
        }
    }

    /** {@inheritDoc} Show video in full screen */
    @Override
    public void onShowCustomView(final View view, final CustomViewCallback callback) {
        // Orientation at show time, compared in onHideCustomView.
        this.isLandscape = currentViewer.isLandscape();
        
        if (DEBUG) {
            log.debug("[onshowCustomView]>>>> callback: " + callback);
        }
        
        isFullScreenMode = true;        
        if (currentViewer != null) {
            /* 
             * Stop TTS before the video is shown.
             */
            if (EPUBController.TTSing) {
                EPUBController.TTSing = false;
            }
            // Text-to-speech is stopped before the video takes the screen: the static flag, the
            // playing state and the controller's end handling.
            currentViewer.cvm.setTTSPlaying(false);
            currentViewer.ttsEnds(false);

            if (currentViewer.fullScreenContainer == null) {
                log.error("Full screen video container not defined.");
            }
            // A video is already shown: the new callback is dismissed, the current video is
            // hidden, and both stored callbacks are cleared.
            if (currentViewer.videoView != null) {
                log.error("Try to show customview when it already exists... abort!");
                callback.onCustomViewHidden();
                onHideCustomView();
                currentViewer.customViewCallback = null;
                customViewCallback = null;
            } else {

                currentViewer.hideToolsPanel();
                currentViewer.getEpubControllerLayout().getView().setVisibility(View.GONE); 
                if (currentViewer.getISurfaceView() != null && currentViewer.getISurfaceView().surfaceView() != null) {
                    currentViewer.getISurfaceView().surfaceView().setVisibility(View.GONE);
                }
                // Kept here as well so setViewer can move the video to another controller.
                videoView = view;
                customViewCallback = callback;

                if (currentViewer.fullScreenContainer != null) {
                    currentViewer.fullScreenContainer.addView(view);
                }
                currentViewer.videoView = view;
                currentViewer.customViewCallback = callback;
                if (currentViewer.fullScreenContainer != null) {
                    currentViewer.fullScreenContainer.setVisibility(View.VISIBLE);
                }

                // Puts the video above any sibling views in its container.
                currentViewer.videoView.bringToFront();
                
                // Returning true consumes every touch on the video view, so none reach the views
                // beneath.
                currentViewer.videoView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (DEBUG) {
                            log.verbose("on touch: key: " + event);
                        }
                        return true;
                    }
                });
                
                if (listener != null) {
                    listener.onFullScreenModeChanged(isFullScreenMode);
                }
                if (DEBUG) {
                    log.debug("Show full screen video completed.");
                }
            }
        }
    }
    
    /** {@inheritDoc} Returns progress view with progressbar inside. */
    @Override
    public View getVideoLoadingProgressView() {
        // Without a controller there is no context to inflate from, so null is returned.
        if (currentViewer != null) {
            // Inflated once and reused for later videos.
            if (videoProgressView == null) {
                LayoutInflater inflater = LayoutInflater.from(currentViewer.getContext());
                videoProgressView = inflater.inflate(R.layout.video_loading_progress, null);
            }
            
            // Detached from its previous parent before being returned, since the caller will
            // attach it again; removal errors are ignored.
            if (videoProgressView.getParent() != null) {
                try {
                    ViewGroup bt = (ViewGroup)videoProgressView.getParent();
                    bt.removeView(videoProgressView);
                } catch (Exception e) {
                    // ignore
                }
            }

            return videoProgressView;
        }
        return null;
    }
    
    /**
     * @return true if viewer is in full screen mode
     */
    public boolean isFullScreenMode() {
        return isFullScreenMode;
    }
}
