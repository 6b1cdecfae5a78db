/*
 * Renders pages of a fixed-layout book in a WebView and turns each rendered page into a bitmap for
 * a memory cache and a caller's handler. renderBitmap loads one spine item. When loading finishes,
 * the page script gets the control rect ids, and its layoutWasLoaded callback starts
 * reloadPicture. reloadPicture waits for the control rect to appear, then createSnapshot draws the
 * captured Picture into bitmaps supplied by the helper. onCreateSnapshot blanks the WebView,
 * caches the result on a new thread and reports it to the sender handler. These steps read
 * pageNumber, iteration and isValid from shared fields, so overlapping renders would share them;
 * createSnapshotFromMainView is a separate path that snapshots an already shown WebView.
 */
package com.sec.readershub.epub.Render;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.samsung.common.debug.Log;
import com.sec.readershub.common.engine.thumbnailmanager.ThumbnailsManager;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.BookContent;
import com.sec.readershub.db.library.BookContext;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.view.ebook.reader.BookWalker;
import com.sec.readershub.epub.view.ebook.reader.ControlRect;
import com.sec.readershub.epub.view.ebook.reader.fixedlayout.ControlRectFixedLayout;
import com.sec.readershub.epub.view.ebook.reader.fixedlayout.HTML5WebView;
import com.sec.readershub.epub.view.ebook.reader.fixedlayout.IRenderHighlightListener;
import com.sec.readershub.epub.view.ebook.reader.jsinterfaces.JSInterface;
import com.sec.readershub.epub.view.ebook.vfs.FsProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns one WebView, the handlers it reports through and the per-render fields below; the helper
 * maps a page to a position and supplies the destination bitmap.
 */
public class RendererWebViewWrapper {
    protected static final boolean DEBUG = true;
    private final static Log log = Log.getLog(RendererWebViewWrapper.class, 6);

    /**
     * Assigned inside the worker thread's run by start(), and used only by Stop to quit that
     * thread's Looper.
     */
    private Handler mWorkerHandler;
    /**
     * Receives one message per renderBitmap result; each renderBitmap call replaces it with its
     * own handler.
     */
    private Handler mSender;
    private IRendererWebViewHelper mRendererHelper = null;
    private Thread mWorkerThread;
    private Context mContext;
    private MemoryCacher mMemCacher = null;
    /**
     * Changed only through setState; getRenderingPage reports pageNumber only while this is true.
     */
    private boolean isWorking = false;
    /**
     * Cleared when the captured Picture is smaller than the script-reported layout; the next
     * onCreateSnapshot thread then sends no bitmap and sets it back to true.
     */
    private boolean isValid = true;
    /**
     * Page requested by the last renderBitmap, -1 before the first one; createSnapshot and the
     * highlight restore in onPageFinished both read it.
     */
    private int pageNumber = -1;
    private HTML5WebView webView;
    /**
     * Number of 100 ms retries reloadPicture has made for the current page; it is sent as arg2 and
     * reset to 0 after each snapshot.
     */
    private int iteration = 0;
    /**
     * Layout size reported by the page script through layoutWasLoaded; a capture counts as valid
     * only if the Picture is at least this wide and tall.
     */
    private int jsWidht = 0;
    private int jsHeight = 0;
    private long start;
    private WebViewClient webViewClient;
    private Book currentBook;
    private BookContext bookContext;
    private List<BookContent.SpineElement> spineList;

    /**
     * Canvas scale used when drawing into the helper's bitmap; realScale, set only by
     * setImageScale, is used for the copy and stays 0 until then.
     */
    private float scale = 0f;
    private float realScale = 0f;
    /**
     * Fixed to the constructor's handler and receives main-view snapshot messages; unlike mSender,
     * renderBitmap never replaces it.
     */
    private Handler mFlipReceiver;
    /**
     * Pages whose next snapshot should go to recachePage; snapshot threads remove entries while
     * callers add them, so every access synchronizes on the list.
     */
    private ArrayList<Integer> mReCachingList = new ArrayList<Integer>();

    /**
     * The two rects are swapped before every load, so consecutive loads alternate between them;
     * onPageFinished sends both ids to the page script.
     */
    private ControlRect currControlRect = ControlRectFixedLayout.FIXED_LAYOUT_RECT_1;
    private ControlRect altControlRect = ControlRectFixedLayout.FIXED_LAYOUT_RECT_2;
    /**
     * Colour of the pixel found next to the current control rect, or null when none was found;
     * generateSnapshot paints it as a marker.
     */
    Integer pixelNextToControlRect = null;

    /**
     * A null or recycled bitmap from getBitmap makes createSnapshot skip drawing and
     * createSnapshotFromMainView do nothing.
     */
    public interface IRendererWebViewHelper {
        int getPosition(int page);
        Bitmap getBitmap(int position, int pageNumber);
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * creates the wrapper; all captures posted through it run there.
     */
    Handler waitHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
            case 0:
                // Sent by layoutWasLoaded and by reloadPicture's own retries.
                reloadPicture(jsWidht, jsHeight);
                break;
            case 1:
                log.debug("TAKE A LOOK : waitHandler : 1 is calling finishCapture method...");
                // Sent by snapshotHighlightWasRendered; it snapshots with the last found pixel and
                // skips the retry loop.
                createSnapshot(pixelNextToControlRect);
                break;
            }
        }
    };
    private IRenderHighlightListener mRenderListener = null;

    /**
     * The WebView is laid out explicitly to width by height so it has a size to render at; handler
     * becomes both the first sender and the fixed flip receiver.
     */
    public RendererWebViewWrapper(IRendererWebViewHelper rendererHelper, Context cnt, HTML5WebView webView,
            IRenderHighlightListener listener, MemoryCacher memoryCacher, int width, int height, double scale,
            Handler handler) {
        mRendererHelper = rendererHelper;
        mContext = cnt;
        mRenderListener = listener;
        mSender = handler;
        mFlipReceiver = handler;
        mMemCacher = memoryCacher;
        this.scale = (float) scale;
        this.webView = webView;

        if (this.webView == null) {
            this.webView = new HTML5WebView(cnt, false);
        }

        this.webView.getSettings().setAppCacheEnabled(false);
        this.webView.getSettings().setSupportZoom(false);
        this.webView.layout(0, 0, width, height);

        FsProvider.setFixedLayout(true);

        // On RemoteException the error is only logged and currentBook, bookContext and spineList
        // stay null, while renderBitmap relies on all three.
        try {
            currentBook = Library.getInstance().getCurrentBook();
            bookContext = currentBook.getBookContext();
            spineList = Library.getInstance().getBookContent(currentBook).getSpine();
        } catch (RemoteException e) {
            log.error(e.getMessage());
        }

        webViewClient = new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                view.clearView();

                // about:blank is what onCreateSnapshot loads to empty the view between pages;
                // returning here keeps the script call and the highlight restore from running for
                // it.
                if (url != null && url.equals("about:blank")) {
                    return;
                }

                // Sends the control rect ids after renderBitmap has already swapped the pair, so
                // the current id belongs to the page just loaded.
                RendererWebViewWrapper.this.webView.loadUrl("javascript:{isLayoutFinished(); AlternateControlRect(\""
                        + currControlRect.getId() + "\", \"" + altControlRect.getId() + "\"); }");

                mRenderListener.restoreRenderHighlight(pageNumber);
                log.debug(" onPageFinished : " + (System.currentTimeMillis() - start) + " ms.");
            }
        };
        this.webView.setWebViewClient(webViewClient);
        this.webView.setWebChromeClient(new WebChromeClient() {
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                log.debug("error " + consoleMessage.message());
                return true;
            }
        });

        JSInterfaceClass jsclass = new JSInterfaceClass();
        // Exposes JSInterfaceClass to page scripts under the name "JSInterface"; its
        // layoutWasLoaded and snapshotHighlightWasRendered callbacks start each snapshot.
        this.webView.addJavascriptInterface(jsclass, "JSInterface");
        start();
    }

    public void setState(boolean state) {
        log.debug("CHANGING STATE from " + isWorking + " to " + state);
        isWorking = state;
    }

    public boolean getStates() {
        return isWorking;
    }

    /**
     * The captured Picture here is only logged; the real work is looking for the current control
     * rect and deciding whether to wait or to snapshot.
     */
    public void reloadPicture(int width, int height) {
        Picture p = webView.capturePicture();
        log.debug(iteration + ") Inside void reloadPicture : page is " + pageNumber + " width = " + width
                + " height = " + height + " pictureWidth = " + p.getWidth() + " pictureHeight = " + p.getHeight());

        pixelNextToControlRect = ControlRectFixedLayout.findControlRectAndClosestPixel(webView, currControlRect);

        // Retries every 100 ms while the rect is missing. For example, with iteration 0 to 9 it
        // waits again, and at 10 it snapshots with a null pixel, so the extra wait is at most
        // about one second.
        if (pixelNextToControlRect == null && iteration < 10) {
            iteration++;
            Runnable r = new Runnable() {
                public void run() {
                    waitHandler.sendEmptyMessage(0);
                }
            };

            waitHandler.postDelayed(r, 100);
        } else {
            createSnapshot(pixelNextToControlRect);
        }
    }

    public void renderBitmap(int page, Handler handler) {
        if (DEBUG) {
            log.debug("Starting render... page is " + page);
        }

        start = System.currentTimeMillis();
        int curPage = page;
        mSender = handler;
        pageNumber = page;

        // In landscape, for a book whose orientation is BOTH, the page is moved into the second
        // half of the spine. For example, with 10 items maxSize is 5, so page 2 loads item 7, and
        // page 6 stays 6 because 11 is not below 10.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && Book.Orientation.BOTH == currentBook.getOrientation()) {
            int maxSize = spineList.size() / 2;
            if (page + maxSize < spineList.size()) {
                curPage = page + maxSize;
            }
        }

        BookContent.SpineElement cuttentSpineElement = spineList.get(curPage);
        Uri uri = FsProvider.createFileUri(bookContext.getUID(), currentBook.getUnzipPath(), cuttentSpineElement.uri);
        webView.clearHistory();
        webView.clearView();

        // Swapped before loadUrl so that onPageFinished for this load sends the new pair.
        alternateControlRect();
        webView.loadUrl(uri.toString());

        log.debug(" renderBitmap : " + (System.currentTimeMillis() - start) + " ms.");
    }

    /**
     * The worker gets its own Looper; mWorkerHandler is set only after the thread has begun
     * running.
     */
    public void start() {
        mWorkerThread = new Thread(new Runnable() {
            public void run() {
                Looper.prepare();
                mWorkerHandler = new Handler();
                Looper.loop();
            }
        });
        mWorkerThread.setName("RendererWebView");
        mWorkerThread.start();
    }

    /**
     * Needs start() to have already assigned mWorkerHandler on the worker thread.
     */
    public void Stop() {
        mWorkerHandler.getLooper().quit();
    }

    /**
     * The view is blanked on the calling thread right away, while caching and messaging happen on
     * a new thread. The message carries the page in arg1, the retry count in arg2, and the bitmap
     * in obj only when valid.
     */
    private void onCreateSnapshot(boolean isCreateSnapshot, final Bitmap bitmap, final int page) {
        log.debug("START onCreateSnapshot : " + (System.currentTimeMillis() - start) + " ms. for page " + page);
        webView.clearView();
        webView.loadUrl("about:blank");
        new Thread(new Runnable() {
            public void run() {
                if (bitmap != null && isValid) {
                    boolean recache;
                    synchronized (mReCachingList) {
                        // The Integer cast selects List.remove(Object) rather than remove(int
                        // index); it returns true when the page was queued and removes only one
                        // occurrence.
                        recache = mReCachingList.remove((Integer) page);
                    }
                    if (recache) {
                        mMemCacher.recachePage(page, bitmap);
                    } else {
                        mMemCacher.savePage(page, bitmap);
                    }

                }

                Message msg1 = new Message();
                msg1.arg1 = page;
                msg1.arg2 = iteration;

                // For an invalid capture obj stays null and the flag is reset, so the next page
                // starts out valid.
                if (isValid) {
                    msg1.obj = bitmap;
                } else {
                    isValid = true;
                }

                // Reset before sending so the next page's retries start from zero.
                iteration = 0;
                mSender.sendMessage(msg1);
                log.debug("sending snapshot for page : " + page);
            }
        }).start();
        log.debug("FINISH onCreateSnapshot : " + (System.currentTimeMillis() - start) + " ms. for page " + page);
    }

    /**
     * The page is read from pageNumber at call time; the copy is taken before drawing, so it
     * starts with the helper bitmap's current pixels.
     */
    private void createSnapshot(final Integer pixelNextToControlRect) {
        log.debug("START createSnapshot : " + (System.currentTimeMillis() - start) + " ms.");

        final int page = pageNumber;
        final int position = mRendererHelper.getPosition(page);
        final Bitmap targetBitmap = mRendererHelper.getBitmap(position, page);

        if (targetBitmap == null || targetBitmap.isRecycled()) {
            log.debug("createSnapshot targetBitmap is invalid, pageNumber - " + pageNumber + ", position - " + position);

            onCreateSnapshot(false, null, page);
        } else {
            log.debug("prepared call onCreateSnapshot:  " + (System.currentTimeMillis() - start) + " ms.");

            final Bitmap tempBitmap = targetBitmap.copy(targetBitmap.getConfig(), true);
            waitHandler.post(new Runnable() {
                public void run() {
                    log.debug("prepared picture for onCreateSnapshot:  "
                            + (System.currentTimeMillis() - start) + " ms.");

                    Picture pic = webView.capturePicture();
                    // Treats a capture smaller than the script's layout in either dimension as
                    // incomplete. For example, a 768x900 Picture against a 768x1024 layout sets
                    // isValid false and skips drawing and the thumbnail.
                    if (pic.getWidth() >= jsWidht && pic.getHeight() >= jsHeight) {
                        generateSnapshot(tempBitmap, targetBitmap, webView.capturePicture(), pixelNextToControlRect);

                        saveThumbnail(page, pic);

                        log.debug("prepared picture success:  "
                                + (System.currentTimeMillis() - start) + " ms.");
                    } else {
                        isValid = false;
                    }

                    // Runs for valid and invalid captures alike; in the invalid case
                    // onCreateSnapshot neither caches nor sends the bitmap.
                    onCreateSnapshot(true, overlayBitmap(targetBitmap, tempBitmap), page);
                }
            });
        }

        log.debug("FINISH createSnapshot, pageNumber - " + pageNumber + ", :"
                + (System.currentTimeMillis() - start) + " ms.");
    }

    /**
     * The result takes bmp1's size and config, with bmp2 drawn at the origin over bmp1; neither
     * input is changed.
     */
    private Bitmap overlayBitmap(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(bmp2, new Matrix(), null);
        return bmOverlay;
    }

    private void generateSnapshot(Bitmap tempBitmap, Bitmap targetBitmap, Picture webViewPic,
            Integer pixelNextToControlRect) {
        Canvas tempCanvas = new Canvas(tempBitmap);
        Canvas targetCanvas = new Canvas(targetBitmap);

        // Draw the page once at the target scale and once at the real page scale
        targetCanvas.scale(scale, scale);
        webViewPic.draw(targetCanvas);

        tempCanvas.scale(realScale, realScale);
        webViewPic.draw(tempCanvas);

        // Paints only the top-left pixel of the scaled copy, after the page drawing so it
        // overwrites it; nothing is painted when no pixel was found.
        if (pixelNextToControlRect != null) {
            Paint p = new Paint();
            p.setColor(pixelNextToControlRect);
            tempCanvas.drawRect(0, 0, 1, 1, p);
        }
    }

    /**
     * Only the first capture of a page becomes its thumbnail; later captures leave an existing one
     * alone.
     */
    private void saveThumbnail(int pageNumber, Picture pic) {
        ThumbnailsManager thMgr = ThumbnailsManager.getInstance();
        if (!thMgr.CacherContains(pageNumber)) {
            thMgr.SaveThumbnail(pageNumber, pic);
        }
    }

    /**
     * arg1 is the walker's page when the thread runs, and arg2 is -100 if that is still openedPage
     * and the snapshot is valid, otherwise -42. obj always holds the bitmap.
     */
    private void onCreateSnapshotFromMainView(final BookWalker bookWalker, final int openedPage, final Bitmap bitmap,
            final boolean isSaveToCache, final boolean isValidSnapshot) {
        log.debug("RendererWebViewWrapper :  onCreateSnapshotFromMainView was called ... ");

        new Thread(new Runnable() {
            public void run() {
                // Checked on the new thread, so a bitmap is cached only if the walker still shows
                // openedPage at that moment.
                if (bitmap != null && isValidSnapshot && bookWalker.getCurrentPage() == openedPage) {
                    if (isSaveToCache) {
                        log.debug("saving page to cache ... ");
                        mMemCacher.savePage(bookWalker.getCurrentPage(), bitmap);
                    }
                }

                Message msg1 = new Message();
                msg1.arg1 = bookWalker.getCurrentPage();
                if (bookWalker.getCurrentPage() == openedPage && isValidSnapshot) {
                    msg1.arg2 = -100;
                } else {
                    msg1.arg2 = -42;
                }
                log.debug("RendererWebViewWrapper : msg1.arg2 = " + msg1.arg2);
                msg1.obj = bitmap;
                mFlipReceiver.sendMessage(msg1);
            }
        }).start();
    }

    /**
     * Snapshots the visible WebView 100 ms later on waitHandler's thread. If the helper's bitmap
     * is null or recycled, nothing is posted and no message is sent.
     */
    public void createSnapshotFromMainView(final WebView webViewInst, final BookWalker bookWalker, final int openedPage,
            final boolean isSaveToCache, final Integer pixelNextToControlRect) {
        final int position = mRendererHelper.getPosition(bookWalker.getCurrentPage());
        final int page = bookWalker.getCurrentPage();

        log.debug("RendererWebViewWrapper :  BW page is " + bookWalker.getCurrentPage() + " openedPage is "
                + openedPage + " , time = " + System.currentTimeMillis());

        Bitmap b = mRendererHelper.getBitmap(position, page);

        if (b != null && !b.isRecycled()) {
            log.debug("RendererWebViewWrapper :  bitmap is not null , time = "
                    + System.currentTimeMillis());
            // Both targets are copies, so on this path the helper's own bitmap is never drawn
            // into, unlike createSnapshot.
            final Bitmap targetBitmap = b.copy(b.getConfig(), true);
            final Bitmap tempBitmap = b.copy(b.getConfig(), true);

            waitHandler.postDelayed(new Runnable() {
                public void run() {
                    log.debug("RendererWebViewWrapper : before drawing , time = "
                            + System.currentTimeMillis());
                    long before = System.currentTimeMillis();
                    Picture pic = webViewInst.capturePicture();

                    generateSnapshot(tempBitmap, targetBitmap, pic, pixelNextToControlRect);

                    saveThumbnail(page, pic);
                    long after = System.currentTimeMillis();

                    log.debug("RendererWebViewWrapper : after drawing , time = "
                            + System.currentTimeMillis());

                    // Validity comes from drawing time: 45 ms counts as valid, while 20 ms is
                    // invalid, which gives arg2 -42 and no cache write.
                    onCreateSnapshotFromMainView(bookWalker, openedPage, overlayBitmap(targetBitmap, tempBitmap),
                            isSaveToCache, (after - before) > 30);
                }
            }, 100);
        }
    }

    /**
     * Each entry is consumed by one snapshot of that page, so adding a page twice affects two
     * snapshots.
     */
    public void setRecachingPage(int page) {
        synchronized (mReCachingList) {
            mReCachingList.add((Integer) page);
        }
    }

    public boolean isRecachingPage(int page) {
        synchronized (mReCachingList) {
            return mReCachingList.contains((Integer) page);
        }
    }

    /**
     * Reports -1 whenever setState(false) was last called, even if a page was requested.
     */
    public int getRenderingPage() {
        return isWorking ? pageNumber : -1;
    }

    /**
     * Until this is called realScale is 0, and drawing into the copy is scaled to nothing.
     */
    public void setImageScale(float scale) {
        realScale = scale;
    }

    private void alternateControlRect() {
        ControlRect tmp = currControlRect;
        currControlRect = altControlRect;
        altControlRect = tmp;
    }

    /**
     * Its methods are called from page script through the "JSInterface" name.
     */
    class JSInterfaceClass extends JSInterface {
        public JSInterfaceClass() {
            super();
        }

        public void log(String msg) {
            log.verbose("javasript..........." + msg);
        }

        /**
         * Stores the layout size, then posts to waitHandler so the WebView is touched on that
         * handler's thread rather than on the thread making the script callback.
         */
        public void layoutWasLoaded(int width, int height) {
            if (DEBUG) {
                log.debug("START layoutWasLoaded : " + (System.currentTimeMillis() - RendererWebViewWrapper.this.start)
                        + " ms.");
            }

            jsWidht = width;
            jsHeight = height;
            waitHandler.post(new Runnable() {
                public void run() {
                    webView.stopAudioVideo();
                    waitHandler.sendEmptyMessage(0);
                }
            });

            if (DEBUG) {
                log.debug("FINISH layoutWasLoaded : " + (System.currentTimeMillis() - RendererWebViewWrapper.this.start)
                        + " ms.");
            }
        }

        public void onHLWasRendered() {
            log.debug("onHLWasRendered() was called ");
        }

        @Override
        public void highlightWasRendered() {
            log.debug("highlightWasRendered() was called");
        }

        /**
         * Waits 100 ms, then sends message 1 so a snapshot is taken with the last found control
         * rect pixel.
         */
        public void snapshotHighlightWasRendered() {
            Runnable r = new Runnable() {
                public void run() {
                    waitHandler.sendEmptyMessage(1);
                }
            };

            waitHandler.postDelayed(r, 100);
        }
    }
}
