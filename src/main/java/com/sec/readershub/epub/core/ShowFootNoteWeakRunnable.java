package com.sec.readershub.epub.core;

import java.lang.ref.WeakReference;

/**
 * Defers showing a footnote without keeping the controller alive until the runnable executes.
 */
public class ShowFootNoteWeakRunnable implements Runnable {
    private WeakReference<EPUBController> ref;
    private String baseUrl;
    private String content;
    private int width;
    private int height;
    private int x;
    private int y;

    /**
     * Stores WeakReference to EPUBController to prevent memory leaks
     * 
     * @param epubViewer
     *            EPUBController reference
     * @param baseUrl
     *            String base URL of the footnote content
     * @param content
     *            String to be shown in footnote
     * @param width
     *            int width
     * @param height
     *            int height
     * @param x
     *            int x coordinate
     * @param y
     *            int y coordinate
     */
    public ShowFootNoteWeakRunnable(EPUBController epubViewer, String baseUrl, String content, int width, int height, int x,
            int y) {
        super();
        this.ref = new WeakReference<EPUBController>(epubViewer);
        this.baseUrl = baseUrl;
        this.content = content;
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
    }

    @Override
    public void run() {
        // If the controller has been collected before this runs, the footnote is silently not
        // shown.
        EPUBController real = ref.get();
        if(real != null) {
            real.showFootNoteImpl(baseUrl, content, width, height, x, y);
        }
    }
}
