/*
 * NoScrollWebView that never consumes touch events and holds a WebViewRenderChecker, so callers
 * can ask whether rendering has finished.
 */
package com.sec.readershub.epub.view.ebook.reader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.sec.readershub.epub.engine.common.helpers.WebViewRenderChecker;

public class Epub2WebView extends NoScrollWebView {
    private Paint paint = new Paint();
    private WebViewRenderChecker renderChecker;

    public Epub2WebView(Context context) {
        super(context);

        // Both constructors call init, so the checker exists before isRenderingFinished or
        // freeMemory use it.
        init();
    }

    public Epub2WebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        renderChecker = new WebViewRenderChecker(this);
    }
    
    public boolean isRenderingFinished() {
    	return renderChecker.isWebViewFinishedRendering();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    /**
     * This final override returns false, so no touch is consumed here and each one goes back up to
     * the parent views; subclasses cannot change this.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
    
    @Override
    public void freeMemory() {
    	renderChecker.cleanUp();
    	super.freeMemory();
    }
    
}
