/*
 * Renders one spine item of the current book off-screen in a WebView and returns it as a bitmap
 * through IRenderWebViewListener. createScreenShot loads the item's file URI. When loading
 * finishes, RenderWebViewClient calls isLayoutFinished in the page, and the page script reports
 * its content size through layoutWasLoaded. After a 200 ms delay, GetBitmap captures the WebView's
 * Picture and retries every 200 ms until the picture reaches that size. It then draws the picture
 * centred on a white bitmap, and drawDone receives null whenever no bitmap can be produced.
 */
package com.sec.readershub.epub.Render;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Handler;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.samsung.common.debug.Log;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.BookContent;
import com.sec.readershub.db.library.BookContext;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.view.ebook.reader.jsinterfaces.JSInterface;
import com.sec.readershub.epub.view.ebook.vfs.FsProvider;

import java.util.List;

public final class RendererWebView {

    private static String TAG = RendererWebView.class.getSimpleName();
    private Context context;
    /**
     * scale is a percentage; 100 means unscaled.
     */
    private int width, height, scale;
    /**
     * Book dimensions already multiplied by scale/100; they are used only to centre the page in
     * GetBitmap.
     */
    private float BookWidth, BookHeight;
    private CustomWebView mWebView;
    private IRenderWebViewListener listener;
    private int pageNumber; 
    
    private List<BookContent.SpineElement> spineList;
    private BookContext bookContext;
    private Book currentBook;
    /**
     * Created in the constructor, so capture checks run on the Looper of the thread that built
     * this object.
     */
    Handler mWaitingHandler = null;
    /**
     * Content size reported by the page script; GetBitmap waits until the captured picture is at
     * least this large.
     */
    private int RenderedContentWidth, RenderedContentHeight;

    public RendererWebView(Context context, ViewGroup parent, int width, int height,
            int BookWidth, int BookHeight, int scale) {
        this.context = context;
        this.width = width;
        this.height = height;
        this.scale = scale;
        // With BookWidth 600 and scale 150, the stored width is 600 * 1.5 = 900.
        this.BookWidth = BookWidth * (scale / 100f);
        this.BookHeight = BookHeight * (scale / 100f);
        this.mWebView = new CustomWebView(context);        
        mWaitingHandler = new Handler();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        mWebView.setLayoutParams(layoutParams);      
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setVerticalScrollbarOverlay(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setHorizontalScrollbarOverlay(false);
        mWebView.setWebViewClient(new RenderWebViewClient());
        mWebView.addJavascriptInterface(new RenderWebViewJSInterface(), "JSInterface");
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setLoadsImagesAutomatically(true);
        mWebView.setInitialScale(scale);

        // The parent is hidden, so the WebView is laid out without being seen.
        if (parent != null) {
            parent.setVisibility(View.INVISIBLE);
            parent.addView(mWebView);
        }
        // The spine is read once. If a RemoteException occurs, spineList stays null and every
        // createScreenShot reports a null bitmap.
        try {
            currentBook = Library.getInstance().getCurrentBook();
            bookContext = currentBook.getBookContext();
            spineList = Library.getInstance().getBookContent(currentBook).getSpine();
        } catch (RemoteException e) {
            if (Log.V_ENABLED) {
                e.printStackTrace();
            }
        }
    }

    public void SetListener(IRenderWebViewListener listener) {
        this.listener = listener;
    }

    /**
     * Returns at once; the bitmap arrives later through drawDone. The retry counter is reset for
     * each new page.
     */
    public void createScreenShot(int pageNumber) {
        curWaitingTime = startWaitingTime = System.currentTimeMillis();
        this.pageNumber = pageNumber;
        int curPage = pageNumber;
        iteration = 0;
        if (spineList == null) {
            if (listener != null) {
                listener.drawDone(null, pageNumber);
            }
            return;
        }
        // In landscape, for books supporting both orientations, the index is shifted into the
        // second half of the spine. With 10 spine items, page 2 becomes 7, while page 6 stays 6
        // because 6 + 5 is not below 10.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE  
                 && Book.Orientation.BOTH == currentBook.getOrientation()) {              
            int maxSize = spineList.size() / 2;
            if (pageNumber + maxSize < spineList.size()) {
                curPage = pageNumber + maxSize;
            }              
        }
            
        // An out-of-range index is reported through drawDone with the shifted curPage, not with
        // pageNumber.
        if (curPage < spineList.size()) {
            BookContent.SpineElement cuttentSpineElement = spineList.get(curPage);
            cuttentSpineElement.getFirstPage();
            Uri uri = FsProvider.createFileUri(bookContext.getUID(),
                    currentBook.getUnzipPath(), cuttentSpineElement.uri);

            if (Log.V_ENABLED) {
                Log.v(TAG, "Prepaire webview, pageNumber: " + pageNumber +
                       ", url: " + uri.toString());
            }
            if (Log.V_ENABLED) {
                Log.v("CheckUrl", "uri is " + uri.toString());
            }
            mWebView.loadUrl(uri.toString());
        } else {
            if (listener != null) {
                listener.drawDone(null, curPage);              
            }
        }
    }

    private Runnable CheckScreenShot = new Runnable() {

        public void run() {
            GetBitmap();
        }
    };

    private void GetBitmap() {
        // capturePicture records the whole content, so its size can be compared with the size the
        // page script reported.
        Picture pic = mWebView.capturePicture();
        if (pic.getWidth() >= RenderedContentWidth
                && pic.getHeight() >= RenderedContentHeight) {

            mWebView.clearView();

            Bitmap mResbmp = GetBitmap(pic);
            if (listener != null) {
                listener.drawDone(mResbmp, pageNumber);
            }
        } else {
            // Retry a limited number of times until the layout reaches its reported size
            if (iteration < 25) {
                // Up to 25 retries at 200 ms each, about 5 seconds after the first check, before
                // the result is given up as null.
                iteration++;
                mWaitingHandler.postDelayed(CheckScreenShot, 200);
            } else if (listener != null) {
                listener.drawDone(null, pageNumber);
            }
        }
    }

    /**
     * Fills a width x height RGB_565 bitmap with white, then offsets the scaled book area to the
     * centre before scaling the picture. With width 800 and BookWidth 600, the horizontal offset
     * is (800 - 600) / 2 = 100.
     */
    public Bitmap GetBitmap(Picture pic) {
        Bitmap mResbmp = Bitmap.createBitmap(width, height,
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(mResbmp);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawPaint(paint);
        canvas.translate((width - BookWidth) / 2, (height - BookHeight) / 2);
        canvas.scale(scale / 100f, scale / 100f);
        pic.draw(canvas);
        return mResbmp;
    }

    /**
     * Counts capture retries for the current page; createScreenShot resets it to 0.
     */
    private int iteration;
    long startWaitingTime;
    long curWaitingTime;

    class RenderWebViewJSInterface extends JSInterface {

        public RenderWebViewJSInterface() {
        }

        public void log(String msg) {
            if (Log.V_ENABLED) {
                Log.v(TAG, "javasript..........." + msg);
            }
        }

        /**
         * The page script calls this; posting to mWaitingHandler moves the capture onto that
         * handler's thread, and the delay gives the page 200 ms before the first check.
         */
        public void layoutWasLoaded(int width, int height) {
            RenderedContentWidth = width;
            RenderedContentHeight = height;

            mWaitingHandler.postDelayed(CheckScreenShot, 200);
        }

    }

    private static class CustomWebView extends WebView {

        public CustomWebView(Context context) {
            super(context);
        }

        // Drawing is suppressed; content is captured off-screen via capturePicture()
        @Override
        public void draw(Canvas canvas) {
        }
    }

    private static class RenderWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView webview, String url) {
            // The capture chain continues only when the page answers through layoutWasLoaded on
            // the interface registered as JSInterface.
            webview.loadUrl("javascript:{isLayoutFinished()}");
        }
    }

    /**
     * Counts spine items as stored, without the landscape halving applied in createScreenShot;
     * returns 0 if the spine failed to load.
     */
    public int GetPagesCount() {
        return spineList == null ? 0 : spineList.size();
    }
    
    public interface IRenderWebViewListener {

        /**
         * page is null when the spine is missing, the index is out of range, or the layout never
         * reached its reported size.
         */
        public void drawDone(Bitmap page, int pageNumber);
    }
}
