/*
 * Counts the pages of every spine element of a book as an AsyncTask whose background thread only
 * waits while the UI thread does the work. doInBackground holds lock and sleeps on finCond, and
 * each wake-up calls publishProgress. onProgressUpdate then opens the book on the first step and
 * hands the next spine element to a BookWalker on later ones. A loaded chapter runs the page-count
 * script, which reports counts and nav offsets through JSInterfaceClass and then posts a finishing
 * message that signals finCond again. When the list runs out, endBook stores page offsets, the
 * background thread saves the context, and onPostExecute tells the watcher.
 */
package com.sec.readershub.epub.view.ebook.reader;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.samsung.common.debug.Log;
import com.sec.readershub.R;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.BookContent;
import com.sec.readershub.db.library.BookContent.NavPoint;
import com.sec.readershub.db.library.BookContent.SpineElement;
import com.sec.readershub.db.library.BookContext;
import com.sec.readershub.epub.engine.common.utils.resources.ResourcesManager;
import com.sec.readershub.epub.view.ebook.reader.jsinterfaces.HighlightJSInterface;
import com.sec.readershub.epub.view.ebook.reader.jsinterfaces.JSInterface;
import com.sec.readershub.navigation.listelements.HighlightListElement;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PageCounter extends AsyncTask<Object, Integer, Void> implements BookWalker.BookView, JSInterface.JSMessageListener {

    public BookContext getCurrentContext() {
        return currentContext;
    }

    /**
     * updateProgress receives a percent, the number of steps done and the spine index just loaded,
     * and returning false stops further updates; recalculatingFinished runs from onPostExecute.
     */
    public interface CounterWatcher {
        public boolean updateProgress(final int progress, final int countedSpineCount, final int currentSpineIndex);

        public void recalculatingFinished();
    }// CounterWatcher

    /**
     * Posted back from JavaScript after calculatePages, so that postMessage can tell the chapter
     * is done.
     */
    private static final String pageFinishingEventID = "PageCounterFinishingEventID";
    private final String JsPageCountScript;
    private WebView wv;
    private BookWalker bw;
    private Book currentBook;
    private BookContext currentContext;
    /**
     * Set by endBook, by a failed open, or when the wait is interrupted or cancelled; it ends the
     * wait loop and switches onProgressUpdate to its final branch.
     */
    private boolean done = false;
    private boolean isFinished = false;
    private BookContent.SpineElement currentSpineElement;
    private int currentSpineIndex;
    private int pageCount = 0;
    /**
     * doInBackground holds this lock except while awaiting finCond, which releases it; UI-thread
     * code takes the lock only to signal.
     */
    private final Lock lock = new ReentrantLock();
    private final Condition finCond = this.lock.newCondition();
    private int currentIndex = 0;
    /**
     * Set to the spine size in onPreExecute and used as the divisor of the percent.
     */
    private int totalSpineCount = 1;
    /**
     * Held weakly so the counter does not keep a watcher alive; a collected or rejected watcher
     * reads as null and is skipped.
     */
    private WeakReference<CounterWatcher> cw = new WeakReference<CounterWatcher>(null);
    private HighlightJSInterface highlightJSInterface;
    private PageCounter nextLink = null;
    /**
     * Filled once, in counting order, and walked by currentSpineElementIterator one element per
     * progress step.
     */
    private List<SpineElement> spineElementList = new LinkedList<SpineElement>();
    private ListIterator<SpineElement> currentSpineElementIterator = null;
    private OnSpineCountingFinishedListener onSpineCountingFinishedListener;
    private boolean mInvalid = false;

    public void setInvalid(boolean aInvalid) {
        mInvalid = aInvalid;
    }

    public boolean isInvalid() {
        return mInvalid;
    }

    /**
     * Returns the previous watcher, or null if none was set or it has been collected.
     */
    public CounterWatcher setCounterWatcher(final CounterWatcher aCw) {
        CounterWatcher oldwc = cw.get();
        cw = new WeakReference<CounterWatcher>(aCw);
        return oldwc;
    }

    public PageCounter(WebView webView, final Book book, final BookContext context, Context adapterContext, HighlightJSInterface adapterhighlightJSInterface) {
        wv = webView;
        currentBook = book;
        currentContext = context;
        highlightJSInterface = adapterhighlightJSInterface;
        JsPageCountScript = ResourcesManager.readRawString(adapterContext.getResources(), R.raw.eu_page_counter);
    }

    /**
     * This BookView callback is ignored while counting.
     */
    @Override
    public void goToPage(long pageNumber) {
    }

    @Override
    protected Void doInBackground(Object... arg0) {

        Log.e("PageCounter", "task started");
        lock.lock();
        try {
            // Starts the first step; while the walker reports no current book, onProgressUpdate
            // opens the book and builds the counting order.
            publishProgress();
            // current thread awaits data
            while (!done) {
                try {
                    // current thread release control and sleep
                    finCond.await();
                } catch (InterruptedException ex) {
                    // catch the interrupt and set done to true
                    Log.e("PageCounter", "ex::" + ex.toString());

                    this.done = true;
                    break;

                }

                // cancelPageCounter signals after cancelling, so a cancelled task wakes here and
                // stops instead of loading another chapter.
                if (isCancelled()) {
                    Log.e("PageCounter", "task cancelled");
                    done = true;
                    break;
                }

                // Each wake-up advances one spine element on the UI thread.
                publishProgress();
            }
        } finally {
            Log.e("PageCounter", "unlock the lock");
            lock.unlock();
        }

        // This last step arrives with done set and takes the chaining branch of onProgressUpdate.
        publishProgress();
        Log.e("PageCounter", "calculation done. save context");
        // Saves counts and offsets from the background thread after the lock has been released.
        currentContext.save();


        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... v) {

        // Runs for the final step and for any step still queued after done was set; it starts a
        // chained counter, if there is one, and marks the task finished.
        if (done) {
            synchronized (this) {
                Log.e("PageCounter", "next link is " + nextLink);
                if (nextLink != null) {
                    Log.e("PageCounter", "next link isCancelled = " + nextLink.isCancelled());
                    doNextChain(wv);
                }
                isFinished = true;
            }
        } else if (bw.getCurrentBook() != null) {
            // Each step counts one spine element: with 4 elements the steps give 25, 50, 75 and
            // 100, and with 3 elements integer division gives 33, 66 and 100.
            int percent = (++currentIndex) * 100 / totalSpineCount;

            if ((onSpineCountingFinishedListener != null) && (currentSpineElement != null)) {
                if (!done) {
                    onSpineCountingFinishedListener.onSpineFinished(currentSpineElement);
                }
                // onCalculationFinished fires only on the step that reaches exactly 100 percent.
                if (percent == 100) {
                    onSpineCountingFinishedListener.onCalculationFinished();
                }
            }

            // Hands the next element to the walker; once the list is exhausted, endBook computes
            // offsets and ends the wait loop.
            if (currentSpineElementIterator.hasNext()) {
                currentSpineElement = currentSpineElementIterator.next();
                bw.loadSpineElement(currentSpineElement);
                currentSpineIndex = bw.getCurrentSpineIndex();
            } else {
                endBook(bw.getCurrentBook().getBookID());
            }

            updateProgress(percent);
        } else {
            try {
                updateProgress(0);
                bw.openBook(currentBook, currentContext);
                final List<SpineElement> spine = bw.getCurrentBook().getBookContent().getSpine();
                currentSpineIndex = bw.getCurrentSpineIndex();
                currentSpineElement = bw.getCurrentSpineElement();
                // count outward from the current spine element, alternating left and right
                final List<SpineElement> leftList = spine.subList(0, currentSpineIndex);
                final List<SpineElement> rightList = spine.subList(currentSpineIndex + 1, spine.size());
                final ListIterator<SpineElement> leftIterator = leftList.listIterator(leftList.size());
                final ListIterator<SpineElement> rightIterator = rightList.listIterator();
                // With 6 elements and current index 2, the left list holds 0 and 1 and the right
                // list holds 3, 4 and 5, giving the order 1, 3, 0, 4, 5; the current element
                // itself is not in the list.
                while (leftIterator.hasPrevious() || rightIterator.hasNext()) {

                    if (leftIterator.hasPrevious()) {
                        spineElementList.add(leftIterator.previous());
                    }
                    if (rightIterator.hasNext()) {
                        spineElementList.add(rightIterator.next());
                    }

                }
                currentSpineElementIterator = spineElementList.listIterator();

                updateProgress(0);

            } catch (final IllegalAccessException ex) {
                // If the book cannot be opened, done is set and the waiting thread is woken, so
                // the task ends with its final step.
                Log.d(PageCounter.class.getSimpleName(), ex.getMessage());
                lock.lock();
                try {
                    done = true;
                    finCond.signal();
                } finally {
                    lock.unlock();
                }
            }
        }

    }

    private void updateProgress(final int counter) {
        final CounterWatcher lcw = cw.get();
        if (lcw != null) {
            // A false return drops the watcher for the rest of the run.
            final boolean ret = lcw.updateProgress(counter, currentIndex, currentSpineIndex);
            if (!ret)
                cw = new WeakReference<PageCounter.CounterWatcher>(null);
        }
    }

    private void recalculatigFinished() {
        final CounterWatcher lcw = cw.get();
        if (lcw != null)
            lcw.recalculatingFinished();
    }

    @Override
    public void loadURI(long bookID, Uri uri) {
        // A nonzero count means this chapter was already counted, so instead of loading it the
        // waiting thread is signalled to move on; otherwise the load ends in onPageFinished, which
        // runs the script.
        pageCount = bw.getChapterPageCount();
        if (pageCount == 0)
            wv.loadUrl(uri.toString());
        else {// already counted: skip
            lock.lock();
            try {
                Log.e("PageCounter", "Spine element is already counted = " + pageCount);

                finCond.signal();
            } finally {
                lock.unlock();
            }
        }
    }

    public void cancelPageCounter(boolean mayInterruptIfRunning) {
        // Marking the counter invalid first makes the JavaScript callbacks and onPageFinished
        // ignore late results; the signal wakes the background thread so it sees the cancellation
        // and exits.
        setInvalid(true);
        cancel(mayInterruptIfRunning);
        lock.lock();

        finCond.signal();
        lock.unlock();
    }

    @Override
    public void endBook(long bookID) {
        lock.lock();
        int pageOffset = 0;
        try {
            // Offsets are running sums over the spine in book order, not counting order: page
            // counts 3, 5 and 2 give offsets 0, 3 and 8.
            final ListIterator<SpineElement> spineIterator = bw.getCurrentBook().getBookContent().getSpine().listIterator();
            while (spineIterator.hasNext()) {
                final SpineElement spineElement = spineIterator.next();
                spineElement.setPageOffset(currentContext, pageOffset);
                pageOffset += spineElement.getPageCount(currentContext);
            }
            currentContext.finishRecalc();
            wv.clearView();
            // done is set before signalling so that the woken loop exits.
            done = true;

            finCond.signal();
        } finally {
            lock.unlock();
        }
    }

    public synchronized void executeLink(WebView webView) {

        doNextChain(webView);

    }

    /**
     * A cancelled link is run through its own executeLink, which passes its chain on; any other
     * link is executed. The link is then cleared so it runs only once.
     */
    private void doNextChain(WebView webView) {
        synchronized (this) {
            if (nextLink != null) {
                if (nextLink.isCancelled()) {
                    nextLink.executeLink(webView);
                } else {
                    nextLink.execute(webView);
                }
                nextLink = null;
            }
        }
    }

    @Override
    public void postMessage(String arg) {
        // This is the JSMessageListener method registered on the bridge in onPreExecute; only the
        // finishing id wakes the background thread.
        if (pageFinishingEventID.equals(arg)) {
            Log.e("PageCounter", "got finish message");
            lock.lock();
            finCond.signal();
            lock.unlock();
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        recalculatigFinished();
    }

    @Override
    protected void onPreExecute() {
        Log.e("PageCounter", "onPreExecute() started");
        // Runs on the UI thread before doInBackground, so the walker, the JavaScript bridges and
        // the clients exist before the first progress step uses them.
        updateProgress(0);
        setInvalid(false);
        bw = new FloatLayoutBookWalker();
        currentIndex = 0;
        totalSpineCount = currentBook.getBookContent().getSpine().size();
        bw.registerBookView(this);
        final class JSInterfaceClass extends JSInterface {

            public JSInterfaceClass() {
            };

            /**
             * Called from the page script with the chapter's count, which is recorded both in the
             * walker and in pageCount.
             */
            public void updatePageInfo(String spineURI, int pageCount) {
                if (!isInvalid()) {
                    Log.e("PageCounter", "pagecounter updatePageInfo pageCount=" + pageCount);
                    bw.updateChapterInfo(spineURI, pageCount, 0);
                    PageCounter.this.pageCount = pageCount;
                }
            }

            public void log(String uri, String ss) {
                if (!isInvalid()) {
                    if (Log.V_ENABLED) {
                        Log.v("PageCounter", "JS log = " + ss);
                    }
                }
            }

            public void log(String ss) {
                if (!isInvalid()) {
                    if (Log.V_ENABLED) {
                        Log.v("PageCounter", "Script log message: " + ss);
                    }
                }
            }

            public void setNavOffset(String spineURI, String navPoint, String columnParity, int offset) {
                if (!isInvalid()) {
                    if (Log.V_ENABLED) {
                        Log.v("PageCounter", "URL = " + spineURI + " navPoint = " + navPoint + " offset = " + offset);
                    }

                    // Stores offset and parity on the first nav point of the current element whose
                    // fragment_id matches; parity is true only for the text true, in any case.
                    final List<NavPoint> navPoints = bw.getCurrentSpineElement().navPoints;
                    final ListIterator<NavPoint> it = navPoints.listIterator();
                    while (it.hasNext()) {
                        final NavPoint np;
                        if (navPoint.equals((np = it.next()).fragment_id)) {
                            np.setPageOffset(currentContext, offset);
                            np.setParity(currentContext, Boolean.parseBoolean(columnParity));
                            return;
                        }
                    }
                }
            }

        } // class JSInterfaceClass

        final JSInterfaceClass jsclass = new JSInterfaceClass();
        jsclass.setJSMessageListener(this);
        wv.addJavascriptInterface(jsclass, "JSInterface");
        wv.addJavascriptInterface(highlightJSInterface, "HlJSInterface");
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webview, String url) {
                // Callbacks for a url other than the view's current one are skipped.
                if (!url.equals(webview.getUrl())) {
                    Log.e("PageCounter", "Skipped redundant callback");
                    return;
                }

                if (!isInvalid()) {
                    if (Log.V_ENABLED) {
                        Log.v("PageCounter", "onPageFinished = " + url);
                    }
                    final StringBuffer jsnps = new StringBuffer();
                    if (bw != null && bw.getCurrentSpineElement() != null) {
                        final List<NavPoint> navPoints = bw.getCurrentSpineElement().navPoints;
                        final ListIterator<NavPoint> it = navPoints.listIterator();
                        while (it.hasNext()) {
                            final NavPoint np;
                            // Builds a JavaScript array of quoted fragment ids, escaping
                            // backslashes and quotes; nav points without a fragment get page
                            // offset 1.
                            if ((np = it.next()).fragment_id != null) {
                                // escape for a JavaScript string literal
                                jsnps.append(jsnps.length() == 0 ? "" : ",").append('"')
                                        .append(np.fragment_id.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
                            } else
                                np.setPageOffset(currentContext, 1);
                        }
                        final StringBuilder property = new StringBuilder("javascript:{");
                        property.append(JsPageCountScript);
                        // calculatePages receives the viewport width and height, the column gap,
                        // the column count and the id array; the script then posts
                        // pageFinishingEventID back through JSInterface.
                        property.append("; calculatePages( "
                                + currentContext.getPreferenceSet().getViewportWidth() + ","
                                + currentContext.getPreferenceSet().getViewportHeight() + ","
                                + currentContext.getPreferenceSet().getColumnGap() + ","
                                + currentContext.getPreferenceSet().getColumnCount() + ", [" + jsnps + "] );");
                        HighlightListElement.restoreHighlights(bw.getCurrentSpineElement(), wv, currentBook, true, true);
                        property.append("JSInterface.postMessage('");
                        property.append(pageFinishingEventID);
                        property.append("'); }");
                        if (Log.V_ENABLED) {
                            Log.v("PGC", "restoreHighlights(): " + property.toString());
                        }
                        wv.loadUrl(property.toString());
                    }

                }
            }
        });
        // Console messages from the script are logged and reported as handled.
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.e("PageCounter", consoleMessage.lineNumber() + ": " + consoleMessage.message());
                return true;
            }
        });
    }

    public void setOnSpineCountingFinishedListener(OnSpineCountingFinishedListener aOnSpineCountingFinishedListener) {
        this.onSpineCountingFinishedListener = aOnSpineCountingFinishedListener;

    }
}
