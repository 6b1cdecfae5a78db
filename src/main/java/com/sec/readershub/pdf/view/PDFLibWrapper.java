/*
 * Serializes page jumps and bitmap reads on a PDFLib across threads. goToPage records the newest
 * requested page, and a worker thread started by start() hands that page to the handler's thread,
 * which performs the jump. While a jump is in flight, mIsGotoPage is set and getBitmap blocks on
 * mLibLocker until onPageLoaded clears the flag and wakes it. mPageLocker guards the pending page
 * and wakes the worker. The progress client is started for uncached pages and stopped when the
 * jump is posted.
 */
package com.sec.readershub.pdf.view;

import android.graphics.Bitmap;
import android.os.Handler;

import com.privenex.pdf.lib.app.PDFLib;
import com.privenex.pdf.lib.pdf.BadPageNumException;
import com.samsung.common.debug.Log;

/**
 * Wrapper of PDFLib that uses delayed goToPage() and getBitmap() requests metter (waits that requests in different threads will not collide)
 */
public class PDFLibWrapper {

    private final PDFLib mPDFlib;
    private Handler mHandler;
    /**
     * Pending page request, where -1 means none. Only the newest request survives: goToPage(3)
     * then goToPage(5) before the worker reads it posts only page 5.
     */
    private volatile int mGotoPage = -1;
    private Thread mPdfLibThread = null;
    private Object mLibLocker = new Object();
    private Object mPageLocker = new Object();
    private PdfLibWrapperProgressClient mClient;
    /**
     * Set when a jump is posted or onPageLoading is called, and cleared by onPageLoaded. While it
     * is set, getBitmap waits.
     */
    private volatile boolean mIsGotoPage = false;
    private volatile boolean mIsStopped;

    public PDFLibWrapper(PDFLib pdfLib, Handler handler, PdfLibWrapperProgressClient client) {
        mPDFlib = pdfLib;
        mHandler = handler;
        mClient = client;
    }

    /**
     * Later calls find mPdfLibThread set and return without starting another thread.
     */
    public void start(){
        if(mPdfLibThread == null){
            mIsStopped = false;
            mPdfLibThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    processGotoPage();
                }
            });
            mPdfLibThread.setName("PdfLibThread");
            mPdfLibThread.start();
        }
    }

    public void stop(){
        // The notify wakes a worker parked waiting for a request, so it re-reads mIsStopped and
        // leaves its loop.
        mIsStopped = true;
        synchronized (mPageLocker) {
            mPageLocker.notify();
        }
    }

    public int getTotalPages() {
        return mPDFlib.getTotalPages();
    }


    public void onPageLoading() {
        mIsGotoPage = true;
    }

    /**
     * Clears the loading flag and wakes all getBitmap() callers blocked on mLibLocker.
     */
    public void onPageLoaded() {
        mIsGotoPage = false;
        synchronized (mLibLocker) {
            mLibLocker.notifyAll();
        }
    }

    public void goToPage(int i) {
        // Progress is shown only for uncached pages. The runnable posted by the worker calls
        // stopProgress.
        if(!mPDFlib.isPageCached(i)){
            mClient.startProgress();
        }
        synchronized (mPageLocker) {
            mGotoPage = i;
            mPageLocker.notify();
        }
    }

    public Bitmap getBitmap(int pageNumber, int size, int ht) {
        synchronized (mLibLocker) {
            // Waits once, until onPageLoaded's notifyAll, so a bitmap is not read mid-jump. wait()
            // releases mLibLocker meanwhile, and an interrupt ends the wait early.
            if (mIsGotoPage) {
                try {
                    mLibLocker.wait();
                } catch (InterruptedException ignore) {
                }
            }
            return mPDFlib.getBitmap(pageNumber, size, ht);
        }
    }

    private void processGotoPage() {
        while (!mIsStopped) {
            synchronized (mPageLocker) {
                // Sleeps until goToPage or stop notifies. An interrupt or spurious wake falls
                // through to the checks below.
                if (mGotoPage < 0) {
                    try {
                        mPageLocker.wait();
                    } catch (InterruptedException ignore) {
                    }
                }
            }

            synchronized (mLibLocker) {
                // Checked again because stop() can wake the worker with no request pending.
                if(mGotoPage >= 0){
                    mIsGotoPage = true;
                    // Copied and reset under mPageLocker because the field may be overwritten
                    // before the posted runnable runs.
                    final int page;
                    synchronized (mPageLocker) {
                        page = mGotoPage;
                        mGotoPage = -1;
                    }
                    // The jump runs on the handler's thread. If onPageLoaded clears mIsGotoPage
                    // before this runs, the jump is skipped but progress still stops.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mClient.stopProgress();
                            if(mIsGotoPage){
                                mPDFlib.goToPage(page);
                            }
                        }
                    });
                }
            }
        }
    }

    public int getPageWidth(int page) {
        try {
            return mPDFlib.getPageWidth(page);
        } catch (BadPageNumException e) {
            if(Log.V_ENABLED){
                e.printStackTrace();
            }
            // -1 tells callers the page number was rejected, in place of the exception.
            return -1;
        }
    }

    public int getPageHeight(int page) {
        try {
            return mPDFlib.getPageHeight(page);
        } catch (BadPageNumException e) {
            if(Log.V_ENABLED){
                e.printStackTrace();
            }
            return -1;
        }
    }

    /**
     * startProgress is called from goToPage on the caller's thread, and stopProgress from the
     * handler's thread.
     */
    public interface PdfLibWrapperProgressClient {
        void startProgress();

        void stopProgress();
    }
}
