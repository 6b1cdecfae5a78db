/*
 * Searches a PDF for a keyword page by page on a background thread and feeds the hits to two UI
 * lists and a search popup. startSearch clears old results, builds a fresh adapter and event, and
 * starts the worker through runSearchTask. Each loop pass sleeps 100 ms, publishes progress, calls
 * the library search for one page under the shared mutex, and posts the hits to the UI thread.
 * stopSearch interrupts and drops the worker and rewinds to the start page. resumeSearch starts a
 * new worker from the current page when a search is still marked active and no result was clicked.
 * The context must be an Activity, and setSearchPopup must be called before any search, because
 * runSearchTask uses the popup.
 */
package com.sec.readershub.pdf.engine;

import android.app.Activity;
import android.content.Context;
import android.widget.ArrayAdapter;

import com.privenex.pdf.lib.app.PDFLib;
import com.samsung.common.debug.Log;
import com.sec.readershub.common.model.SearchResult;
import com.sec.readershub.common.view.toolbar.SearchResultExpandableAdapter;
import com.sec.readershub.epub.view.ebook.search.ISearchPopup;
import com.sec.readershub.epub.view.ebook.search.ISearcher;
import com.sec.readershub.notification.event.SearchResultEvent;

import java.util.ArrayList;
import java.util.Vector;

public class PDFSearchEngine implements ISearcher {

    private int mStartPage;
    private int mCurrentPage;
    private int mMaxPage;

    private String mKeyword;
    private Context mContext;
    private String mTitle;
    public boolean isAlive;

    public Thread mThread;
    private final Object mMutex;

    private ArrayList<SearchResult> mResultList;
    private SearchResultExpandableAdapter mAdapter;
    private SearchResultEvent mSearchEvent;
    private ArrayAdapter<PDFLib.SearchResult> mSearchResultAdapter;
    private PDFLib mPdfLib;
    private boolean mIsSearching;
    /**
     * Written by the UI thread and read by the worker between pages; volatile makes a click stop
     * the loop at its next check.
     */
    private volatile boolean isResultClicked;
    private Integer mIsPaused;
    private Vector<PDFLib.SearchResult> mEngineResults;
    private ISearchPopup searchPopup;

    private final String TAG = "PDFSearchEngine";

    
    /**
     * Creates search engine, which searches for the keyword given via startSearch() method, and displays results via given adapter.
     * @param startPage - page to start search from
     * @param endPage - page to end search
     * @param lib - pdf viewer library
     * @param title of the document to search
     * @param context - activity context
     * @param resultAdapter - adapter to show results on
     * @param mutex - synchronized object, which protects the library to search in
     */
    public PDFSearchEngine(int startPage, int endPage, PDFLib lib, String title, Context context, ArrayAdapter<PDFLib.SearchResult> resultAdapter, Object mutex ) {
        // Every field is assigned before the null check, so a null library fails construction with
        // IllegalArgumentException.
        mAdapter = null;
        mSearchEvent = null;
        mSearchResultAdapter = null;
        isResultClicked = false;
        isResultClicked = false;
        mMutex = mutex; 
        mCurrentPage = startPage;
        mStartPage = startPage;
        mMaxPage = endPage;
        mPdfLib = lib;
        mIsPaused = 0;
        mIsSearching = false;
        mContext = context;
        mTitle = title;
        mSearchResultAdapter = resultAdapter;
        mResultList = new ArrayList<SearchResult>();
        if ((mPdfLib == null)) {
            throw new IllegalArgumentException();
        }
    }
    
    /*
     * finalizes object
     * @see java.lang.Object#finalize()
     */
    protected void finalize() throws Throwable {
        super.finalize();
    };
    
    /**
     * Initializes SearchResultExpandableAdapter
     */
    public void initAdapter() {
        // A new adapter and event are built for every search over the same mResultList, marked for
        // a full and a partial adapter update.
        mAdapter = new SearchResultExpandableAdapter(mContext, mResultList);
        mSearchEvent = new SearchResultEvent();
        mSearchEvent.setNeedAdapterUpdate(true);
        mSearchEvent.setNeedPartialUpdate(true);
        mSearchEvent.setSearchResultExpandableAdapter(mAdapter);
    }

    /**
     * Starts searching of keywords
     * @param keyword - keyword to find in the document
     */
    public void startSearch(final String keyword) {
        // Any existing worker is stopped first, which also rewinds mCurrentPage to mStartPage.
        if (mThread != null) {
            stopSearch();
        }
        initAdapter();
        mKeyword = keyword;
        mIsSearching = true;
        mIsPaused = 0;
        
        // With a null or empty keyword, mIsSearching stays true but no worker starts and no
        // results are cleared.
        if (mKeyword != null && !mKeyword.isEmpty()) {
            notifySearchUpdated(true);
            this.runSearchTask();
        }
    }

    public void setClickedResultFlag(boolean isClicked)
    {
        isResultClicked = isClicked;
    }

    /**
     * resumes search
     */
    public void resumeSearch() {
        // Runs only when a keyword exists, the search is still marked active and no result is
        // clicked. runSearchTask then continues from mCurrentPage instead of the start page.
        mIsPaused = 0;
        if (mKeyword != null && !mKeyword.isEmpty()) {
            if (mIsSearching) {
                if(!isResultClicked)
                {
                	this.runSearchTask();
                }
            }
        }
    }
    
    /**
     * stops search
     */
    public void stopSearch() {
        if(Log.V_ENABLED)
        {
            Log.v(TAG, "[METHOD] void stopSearching()");
        }
        // Clearing mIsSearching makes later resumeSearch calls do nothing until startSearch runs
        // again.
        if (mIsSearching) {
            mIsSearching = false;
        }
        if(mThread == null)
            Log.e(TAG, " >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> mThread null ");
        else
        {
            isResultClicked = false;
            isAlive = false;
            // The interrupt ends the worker's sleep with InterruptedException. Because mThread
            // becomes null, UI updates still queued by that worker are discarded.
            mThread.interrupt();
            mThread = null;
            mCurrentPage = mStartPage;
        }
    }

    /**
     * A live worker is left untouched. A finished one is dropped and the method runs once more to
     * start a new worker.
     */
    private void runSearchTask() {
        searchPopup.showTextViewSearching();
        if(mThread == null) {
            mThread = new Thread(new Runnable() {
                
                @Override
                public void run() {
                    synchronized (mIsPaused) {
                        boolean isResults = false;
                        isAlive = true;
                        mIsPaused = 0;
                        while (true) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                break;
                            }
                            // Integer percent of pages passed; for example, page 3 of 12 gives 25.
                            publishProgress((mCurrentPage * 100) / mMaxPage);
                            if(isResultClicked)
                            {
                                break;
                            }
                            if ((mCurrentPage <= mMaxPage) && !isResultClicked) {
                                synchronized (mMutex){
                                    // The mutex keeps this search from running while other users
                                    // of the same library hold it.
                                    mEngineResults = mPdfLib.search( mKeyword, mCurrentPage, 4000);
                                }
                                final Vector<PDFLib.SearchResult> pageResults = mEngineResults;
                                // True only for the first page with hits, so the popup switches
                                // from the searching view to the results list just once.
                                final boolean showList = (pageResults.size() != 0) && !isResults;
                                final String keyword = mKeyword;
                                final Thread worker = Thread.currentThread();
                                if (showList) {
                                    isResults = true;
                                }
                                ((Activity) (mContext)).runOnUiThread(new Runnable() {
                                    public void run() {
                                        // Results from a worker that is no longer the current one
                                        // are dropped.
                                        if (worker != mThread) {
                                            return;
                                        }
                                        if (showList) {
                                            searchPopup.hideAllViews();
                                            searchPopup.showSearchResultsList();
                                        }
                                        // Each hit goes into mResultList for the expandable
                                        // adapter and into the ArrayAdapter, so the two lists stay
                                        // the same length.
                                        for (int i = 0; i < pageResults.size(); i++)
                                            {
                                            mResultList.add(new SearchResult(keyword, 
                                                    pageResults.elementAt(i).getPageNum(),
                                                    pageResults.elementAt(i).getOffset(),
                                                    pageResults.elementAt(i).getText(),
                                                    mTitle));
                                        }
                                        for (PDFLib.SearchResult result : pageResults) {
                                            mSearchResultAdapter.add(result);
                                        }
                                    }
                                });
                            }
                            mCurrentPage++;
                            ((Activity) (mContext)).runOnUiThread(new Runnable() {
                                public void run() {
                                    // Runs later on the UI thread and reads mCurrentPage then, so
                                    // it may see a page the worker has already moved past.
                                    if (!mSearchResultAdapter.isEmpty() && !isResultClicked) {
                                        notifySearchUpdated(false);
                                    }
                                    if ((mCurrentPage > mMaxPage)) {
                                        mIsSearching = false;
                                    }
                                }
                            });
                            // The last page is included. For example, with pages 1 to 3, page 3 is
                            // searched, the counter becomes 4 and the loop ends.
                            if ((mCurrentPage > mMaxPage)) {
                                mIsSearching = false;
                                break;
                            }
                            if(!isAlive || isResultClicked)
                            {
                                break;
                            }
                        }
                        // With no hits in this run, the popup shows the no-result view and the
                        // progress text is cleared.
                        if(!isResults)
                        {
                            searchPopup.hideAllViews();
                            searchPopup.showTextViewNoSearchResult();
                            
                            publishProgress(-1);

                        }
                        // isAlive is still true when the loop ended by finishing or by a click, so
                        // the search is marked paused. Otherwise stopSearch ended it, and the
                        // library search is cancelled only if this worker is current or none is
                        // registered.
                        if(isAlive)
                        {
                            mIsPaused = 1;
                        }
                        else
                        {
                            if (mThread == null || mThread == Thread.currentThread()) {
                                mPdfLib.cancelSearch();
                                Thread.currentThread().interrupt();
                            }
                            publishProgress(-1);
                        }
                    }
                    // Once every page is searched, resets the page so the next run starts again from mStartPage.
                    if (mThread == Thread.currentThread() && mCurrentPage > mMaxPage) {
                        mCurrentPage = mStartPage;
                    }
                }
            });
            mThread.start();
        } else if ((mThread != null) && (!mThread.isAlive())) {
            mThread = null;
            runSearchTask();
        }
    }
    
    
    /**
     * Values below -1 are ignored, -1 and 100 clear the text, and any other value is shown as a
     * percent, such as 25 becoming "25%".
     */
    public void publishProgress(int progress)
    {
        if(progress < -1)
            return;
        if(progress == -1 || progress == 100)
        {
            searchPopup.publishProgress("");
        }
        else
        {
            searchPopup.publishProgress(String.valueOf(progress) + "%");
        }
    }

    private void notifypopup()
    {
       searchPopup.onSearchResultEvent(mSearchEvent);
    }

    /**
     * notifies adapter an searchResults event
     * @param needClear whether we should clear ResultList before notifying
     */
    public void notifySearchUpdated(boolean needClear) {
        if (mAdapter != null) {
            if (needClear) {
                mAdapter.clear();
                mResultList.clear();
                mSearchResultAdapter.clear();
                if (mEngineResults != null) {
                    mEngineResults.clear();
                }
            }
            
            mAdapter.notifyDataSetChanged();
        }
        
        // Notify
        if (mSearchEvent  !=  null && !needClear) {
            notifypopup();
        }
    }
    
    public void onSearchResumeEvent()
    {
        resumeSearch();
    }

    @Override
    public ISearchPopup getSearchPopup() {
        return searchPopup;
    }


    @Override
    public void pauseSearch() {
        stopSearch();
    }


    @Override
    public void setSearchPopup(ISearchPopup s) {
        searchPopup = s;
    }


    /**
     * The keyword is ignored; this only resumes the current search.
     */
    @Override
    public void startSearchInAllChapters(String keyword) {
        resumeSearch();
    }


    @Override
    public void recycle() {
    }
}
