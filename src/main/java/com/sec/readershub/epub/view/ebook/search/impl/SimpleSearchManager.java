/*
 * Searches an EPUB book's text by loading each spine document into a WebView, running an injected
 * JavaScript search there, and collecting the matches that the script posts back through a
 * JavaScript interface. A search runs on a worker thread: prepareForSearch registers this object
 * as the interface and installs a WebViewClient, getAllResults loads one spine and waits on this
 * object's monitor, onPageFinished runs the query, and handleResults parses the reply into
 * jsResults and notifies the waiting thread. prepareResults turns those raw matches into
 * SearchResultElement entries with page numbers and chapter labels. The SearchAlgorithm then
 * filters them into outResults, and the popup adapters are rebuilt to show them. The volatile
 * state field coordinates stopping: stopSearchThread sets PROCESS_STOPPING, and checkState turns
 * that into a SearchStoppedException between steps.
 */
package com.sec.readershub.epub.view.ebook.search.impl;

import android.content.Context;
import android.content.res.Resources;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.samsung.common.debug.Log;
import com.sec.readershub.R;
import com.sec.readershub.ReadersHubMessages;
import com.sec.readershub.common.view.toolbar.SearchResultExpandableAdapter;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.BookContent;
import com.sec.readershub.epub.engine.common.utils.resources.ResourcesManager;
import com.sec.readershub.epub.view.ebook.reader.BookWalker;
import com.sec.readershub.epub.view.ebook.reader.searcher.SearchHelper;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.epub.view.ebook.reader.snapshots.RelativePageNumber;
import com.sec.readershub.epub.view.ebook.search.BookSearchManager;
import com.sec.readershub.epub.view.ebook.search.ISearchPopup;
import com.sec.readershub.epub.view.ebook.search.NothingToSearchException;
import com.sec.readershub.epub.view.ebook.search.SearchAlgorithm;
import com.sec.readershub.epub.view.ebook.search.SearchResultElement;
import com.sec.readershub.epub.view.ebook.search.SearchStoppedException;
import com.sec.readershub.epub.view.ebook.search.ui.SearchResultsAdapter;
import com.sec.readershub.epub.view.ebook.vfs.FsProvider;
import com.sec.readershub.notification.event.SearchResultEvent;

import java.util.ArrayList;
import java.util.List;

public final class SimpleSearchManager implements BookSearchManager, ReadersHubMessages {
    /**
     * Tracks whether the injected script for the spine being searched has delivered its results:
     * getAllResults sets WORKING before loading a spine, and handleResults sets STOPPED after
     * storing the matches.
     */
    private enum ScriptState {
        WORKING, STOPPED
    }

    protected static final boolean DEBUG = true;
    private static final Log log = Log.getLog(SimpleSearchManager.class.getSimpleName(), 6);
    private static final String JS_INTERFACE_NAME = SimpleSearchManager.class.getSimpleName();
    /**
     * Cap on the total number of kept results; performSearch passes the remaining room to the
     * algorithm, and findImpl stops walking spines once the running count reaches it.
     */
    private static final int MAX_RESULTS = 110000;

    private Context applicationContext;
    private Resources applicationResources;
    /**
     * Written through setState under the monitor, but read without it by checkState on the search
     * thread and by handleResults on the JavaScript bridge thread, hence volatile.
     */
    private volatile BookSearchManager.State state = BookSearchManager.State.PENDING;
    private SearchAlgorithm algorithm;
    public ISearchPopup searchPopup;
    private SearchResultsAdapter searchResultsAdapter;
    SearchResultExpandableAdapter searchResultsExpandableAdapter;
    SearchResultEvent searchResultEvent;
    private List<BookContent.SpineElement> spineList;
    private SearchHelper searchHelper;
    private boolean searchInCalculating = false;
    /**
     * One-based count of the fixed-layout spines walked so far; prepareResults uses it as the page
     * number of every match in the spine being searched.
     */
    private int pageForFixed = 1;
    private String chapterName = null;
    /**
     * Milliseconds the finishing search thread sleeps before it reports STOPPED.
     */
    private final int TIME_TO_WAIT_AFTER_SEARCH_STOPPED = 1000;

    private final WebView webView;
    private BookWalker bookWalker;
    private int orientation;
    /**
     * Raw matches for the current spine only; cleared at the start of each getAllResults, filled
     * by handleResults from the JavaScript thread, and read by prepareResults.
     */
    private final List<JsSearchResultElement> jsResults;
    /**
     * Results shown in the popup; both find entry points fill this field, and
     * refreshResultListPages and stopSearchThread work on it.
     */
    private List<SearchResultElement> outResults = new ArrayList<SearchResultElement>();

    /**
     * Orientation 0 is treated as portrait by the adapters and is compared against each spine's
     * orientation in isProperFixedSpine; the WebView may be null, which the cleanup paths check.
     */
    public SimpleSearchManager(WebView webView, BookWalker bookWalker, int orientation) {
        this.webView = webView;
        this.bookWalker = bookWalker;
        this.orientation = orientation;
        jsResults = new ArrayList<JsSearchResultElement>();
    }

    @Override
    public synchronized BookSearchManager.State getState() {
        return state;
    }

    @Override
    public void setAlgorithm(SearchAlgorithm algorithm) {
        this.algorithm = algorithm;
    }

    protected synchronized void setState(BookSearchManager.State state) {
        log.info(this + " [setState]  Set State " + state + "! " + Thread.currentThread());
        this.state = state;
    }

    @Override
    public void setChapterName(String value) {
        this.chapterName = value;
    }

    @Override
    public void setSearchInCalculating(boolean searchInCalculating) {
        this.searchInCalculating = searchInCalculating;
    }

    private BookContent.SpineElement curSpineElement = null;

    @Override
    public void setSpineElement(BookContent.SpineElement spineElement) {
        this.curSpineElement = spineElement;
    }

    @Override
    public void setSearchPopup(ISearchPopup searchPopup) {
        this.searchPopup = searchPopup;
    }

    /**
     * Fixed layouts search only the spine whose page index matches chapterName, while FLOAT books
     * search the walker's current spine through findInTOC. The finally block runs on every path
     * and leaves the state STOPPED.
     */
    @Override
    public int findInCurrentChapter(List<SearchResultElement> outResults, Book book, String target) throws SearchStoppedException {
        int result = 0;

        try {
            log.debug("[findInCurrentChapter]");
            initListResultAdapters();
            switch (book.getLayoutType()) {
                case SAMSUNG_FIX:
                case APPLE_FIX:
                    // chapterName holds a page number here and is parsed with Integer.parseInt, so
                    // non-numeric text throws NumberFormatException, which the catch below turns
                    // into -1.
                    result = findInCurrentChapterFixedLayout(this.outResults, book, target, chapterName);
                    log.debug(" SimpleSearchManager return findInCurrentChapterFixedLayout: " + result);
                    break;
                case FLOAT:
                    result = findInTOC(this.outResults, book, target);
                    log.debug(" SimpleSearchManager return find in TOC result: " + result);
                    break;
            }
            // a completed search reports 1, not the number of results
            result = 1;
        } catch (final Exception e) {
            // Every Exception is caught, so a user stop (SearchStoppedException) and any other
            // failure during the search both return -1.
            result = -1;
            log.debug(" SimpleSearchManager interrupted by user and return find result " + result);
        } finally {
            // Detaching the interface and client cuts page loads off from this manager;
            // prepareForSearch installs them again for the next search.
            if (this.webView != null) {
                webView.removeJavascriptInterface(JS_INTERFACE_NAME);
                webView.setWebViewClient(null);
            }

            try {
                // Blocks the calling thread for a second; these methods already block in
                // getAllResults waiting for WebView callbacks, so they must run off the thread
                // that delivers them.
                Thread.sleep(TIME_TO_WAIT_AFTER_SEARCH_STOPPED);
            } catch (final InterruptedException e) {
                e.printStackTrace();
            }
            // STOPPED is set last, after the WebView has been detached and the pause has passed,
            // so a caller polling getState sees the search as over only then.
            setState(BookSearchManager.State.STOPPED);

        }
        return result;
    }

    @Override
    public int findInAllChapters(List<SearchResultElement> outResults, Book book, final String target) throws SearchStoppedException {
        log.debug("[findInAllChapters]");
        int result = 0;

        try {
            initListResultAdapters();
            result = findImpl(this.outResults, book, target);
            log.debug("SimpleSearchManager return find result: " + result);
        } catch (SearchStoppedException e) {
            result = -1;
            log.debug(" SimpleSearchManager interrupted by user and return find result " + result);
        } finally {
            if (this.webView != null) {
                webView.removeJavascriptInterface(JS_INTERFACE_NAME);
                webView.setWebViewClient(null);
            }

            try {
                Thread.sleep(TIME_TO_WAIT_AFTER_SEARCH_STOPPED);
            } catch (final InterruptedException e) {
                e.printStackTrace();
            }
            setState(BookSearchManager.State.STOPPED);
        }
        return result;
    }


    /**
     * The returned client is bound to one query script and runs it whenever the requested spine
     * finishes loading.
     */
    private WebViewClient createWebViewClient(final String jsQuery) {
        return new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                log.error(" [onReceivedError] WebViewClient onReceivedError, errorCode - " + errorCode + ", description - " + description + ", failingUrl - " + failingUrl);
                // A load error is treated as a stop request: PROCESS_STOPPING plus notifyAll wakes
                // the waiting search thread, whose next checkState throws SearchStoppedException.
                setState(BookSearchManager.State.PROCESS_STOPPING);
                synchronized (SimpleSearchManager.this) {
                    SimpleSearchManager.this.notifyAll();
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(final WebView view, String url) {
                synchronized (SimpleSearchManager.this) {
                    log.info("[onPageFinished] ");
                    // Loads other than the requested spine, such as the about:blank that findImpl
                    // loads at the end, are ignored and do not notify; currentWebViewUrl is the
                    // bare spine URI, matched by contains against the full file URI.
                    if (url != null && url.contains(currentWebViewUrl)) {
                        if (getState() == BookSearchManager.State.WORKING) {
                            view.loadUrl(jsQuery);
                        } else {
                            // When the search is no longer WORKING, handleResults returns at its
                            // first check without touching scriptState, so only the notifyAll
                            // below wakes the waiting thread.
                            view.loadUrl("javascript: " + JS_INTERFACE_NAME + ".handleResults('" + getState().name() + "', '');");
                        }
                        log.info(" [onPageFinished] Released: " + SimpleSearchManager.this);
                        // This notify ends the first wait in getAllResults; the matches themselves
                        // arrive later through handleResults.
                        SimpleSearchManager.this.notifyAll();
                    } else {
                        log.error("[onPageFinished] Skip callback handling for url: " + url);
                        log.error("[onPageFinished] Expected url: " + currentWebViewUrl);
                    }
                }

            }
        };
    }

    /**
     * Searches only the spine the BookWalker is on. Returns -1 when the query reduces to nothing
     * or setup fails; otherwise resultCount stays 0, so the result equals outResults.size().
     */
    private int findInTOC(List<SearchResultElement> outResults, Book book, final String target) throws SearchStoppedException {
        int result = -1;

        log.debug("[findInTOC] relevant: #" + target + "#");
        String relevant = getRelevantTargetString(target);
        if (relevant != null) {
            try {
                prepareForSearch(relevant);
            } catch (IllegalArgumentException ex) {
                log.warn("Search stopped. Reason: " + ex);
                setState(BookSearchManager.State.FINISHED);
                return result;
            }
            // The caller passes this.outResults, so clearing the field also empties the list
            // handed to performSearch.
            this.outResults.clear();
            int resultCount = 0;
            BookContent.SpineElement spineElement = bookWalker.getCurrentSpineElement();

            performSearch(outResults, book, relevant, resultCount, spineElement);
            result = resultCount + outResults.size();
            log.info("find outResults.size():" + outResults.size());
            refreshResultListPages();

            checkState();
            setState(BookSearchManager.State.FINISHED);
        }
        return result;
    }

    /**
     * Loads one spine, collects its matches and lets the algorithm add them to outResults with a
     * budget of MAX_RESULTS minus the running count. For example, with 109990 results so far, the
     * budget is 10. It returns the new running total.
     */
    private int performSearch(List<SearchResultElement> outResults, Book book, String relevant, int resultCount, BookContent.SpineElement currentSpineElement) throws SearchStoppedException {
        List<SearchResultElement> spineResults = getAllResults(book, currentSpineElement, relevant);
        checkState();
        List<SearchResultElement> part = spineResults;

        int maxResults = MAX_RESULTS;
        resultCount += algorithm.fillRelevantResults(outResults, part, maxResults - resultCount);
        spineResults.clear();
        checkState();
        return resultCount;
    }

    /**
     * WORKING is set before the client is installed so that onPageFinished runs the query rather
     * than the empty reply. The column gap and viewport size from the previous preference set are
     * passed to findWord, and the raw search script resource is appended to the same javascript:
     * URL.
     */
    private void prepareForSearch(String relevant) throws IllegalStateException {
        chapterName = chapterName == null ? "" : chapterName;
        setState(BookSearchManager.State.WORKING);

        SettingsManager.PreferenceSet prefSet = SettingsManager.init(applicationContext).getpreviousPreferenceSet();
        int gapWidth = prefSet.getColumnGap();
        int viewportWidth = prefSet.getViewportWidth();
        int viewportHeight = prefSet.getViewportHeight();

        // The query is placed inside single-quoted JavaScript literals, so it must be escaped
        // first.
        final String jsRelevant = escapeJsString(relevant);
        final String jsQuery = "javascript: " + JS_INTERFACE_NAME + ".handleResults('" + jsRelevant + "', "
                + "findWord('" + jsRelevant + "', " + gapWidth + ", " + viewportWidth + ", " + viewportHeight + "))" + ";"

                + ResourcesManager.readRawString(applicationResources, com.sec.readershub.R.raw.eu_fast_search_algorithm);

        // Makes handleResults and log callable from the page script under JS_INTERFACE_NAME.
        if (webView != null) {
            webView.addJavascriptInterface(SimpleSearchManager.this, JS_INTERFACE_NAME);
            webView.setWebViewClient(createWebViewClient(jsQuery));
        }
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (Character.isLetterOrDigit(c) || c == ' ') {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int p = hex.length(); p < 4; p++) {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        return sb.toString();
    }

    /**
     * Line feeds become spaces before the algorithm reduces the query. A NothingToSearchException
     * yields null plus FINISHED, and callers treat null as nothing to search. A null or empty
     * target makes replaceSymbol throw IllegalArgumentException, which is not caught here.
     */
    private String getRelevantTargetString(String target) {
        String relevant;
        try {
            String replacedTarget = replaceSymbol(target, 10, " "); // line feeds become spaces
            relevant = algorithm.getRelevantQuery(replacedTarget);
        } catch (NothingToSearchException ex) {
            log.error("Search stopped. Reason: " + ex);
            setState(BookSearchManager.State.FINISHED);
            return null;
        }
        log.debug("[getRelevantTargetString] relevant: #" + relevant + "#");
        return relevant;
    }

    /**
     * Replaces each char whose code equals symbolCode by rebuilding the string around it. A
     * one-char replacement keeps the length, so the index stays aligned; for example, a, line
     * feed, b becomes "a b".
     */
    private String replaceSymbol(String str, int symbolCode, String newSymbol) {
        if (str == null || str.length() == 0 || newSymbol == null) {
            throw new IllegalArgumentException();
        }

        for (int i = 0; i < str.length(); i++) {
            if (Character.codePointAt(str, i) == symbolCode) {
                String left = str.substring(0, i);
                String right = str.substring(i + 1);
                str = left + newSymbol + right;
            }
        }
        log.debug("String after replacement: " + str);
        return str;

    }



    /**
     * Creates a fresh list adapter, a fresh expandable adapter over its list, and a fresh event on
     * every call, replacing whatever the popup was given before; this runs at the start of each
     * find and at the end of refreshResultListPages.
     */
    public void initListResultAdapters() {
        boolean portrait = orientation == 0;
        searchResultsAdapter = new SearchResultsAdapter(portrait);
        searchResultsExpandableAdapter = new SearchResultExpandableAdapter(applicationContext,
                searchResultsAdapter.getListSearchResult());
        searchResultEvent = new SearchResultEvent();
        searchResultEvent.setSearchResultExpandableAdapter(searchResultsExpandableAdapter);

    }

    /**
     * Builds empty adapters and sends them to the popup so the displayed list is emptied;
     * searchPopup must be set.
     */
    public void clearListResultAdapters() {
        boolean portrait = orientation == 0;
        searchResultsAdapter = new SearchResultsAdapter(portrait);
        searchResultsAdapter.clearResults();
        searchResultsAdapter.getListSearchResult();
        searchResultsExpandableAdapter = new SearchResultExpandableAdapter(applicationContext,
                searchResultsAdapter.getListSearchResult());
        searchResultsExpandableAdapter.clear();
        searchResultEvent = new SearchResultEvent();
        searchResultEvent.setSearchResultExpandableAdapter(searchResultsExpandableAdapter);
        searchPopup.onSearchResultEvent(searchResultEvent);

    }

    /**
     * Replaces the adapter's contents with the given list, notifies it, and hands the current
     * event to the popup.
     */
    public void publishResults(List<SearchResultElement> currentSpineResults) {
        searchResultsAdapter.modifiableResults().clear();
        searchResultsAdapter.modifiableResults().addAll(currentSpineResults);
        searchResultsAdapter.notifyDataSetChanged();
        searchResultsAdapter.getListSearchResultPack();
        searchPopup.onSearchResultEvent(searchResultEvent);
    }

    /**
     * Walks the spines, skipping those of the other orientation, and counts kept spines in
     * pageForFixed until it equals the requested page. Only that spine is searched and displayed.
     * For example, with chapterName "3", the first two kept spines raise pageForFixed to 3 and the
     * third is searched, so its matches get page 3.
     */
    private int findInCurrentChapterFixedLayout(List<SearchResultElement> outResults, Book book, final String target,
                                                String chapterName) throws SearchStoppedException {
        int resultCount = -1;

        log.debug("[findImpl] relevant: #" + target + "#");
        String relevant = getRelevantTargetString(target);
        if (relevant != null) {
            try {
                prepareForSearch(relevant);
            } catch (IllegalArgumentException ex) {
                log.warn("Search stopped. Reason: " + ex);
                setState(BookSearchManager.State.FINISHED);
                return resultCount;
            }
            resultCount = 0;
            outResults.clear();
            pageForFixed = 1;
            int currPage = Integer.parseInt(chapterName);

            for (BookContent.SpineElement spineElement : book.getBookContent().getSpine()) {
                checkState();
                if (isProperFixedSpine(book, spineElement)) {
                    continue;
                }

                if (currPage != pageForFixed) {
                    pageForFixed++;
                } else {
                    resultCount = performSearch(outResults, book, relevant, resultCount, spineElement);
                    log.info("find:" + outResults.size());
                    displayResults(outResults);
                    // After a single-page search, the popup offers widening it to all chapters.
                    searchPopup.showSearchAllChaptersButton();
                    if (resultCount < MAX_RESULTS) {
                        checkState();
                    }
                    break;
                }

            }
            log.info("Count results: " + resultCount);
            log.info("webView.destroy();");
        }

        return resultCount;

    }

    /**
     * An empty list shows the no-results view instead of the list.
     */
    private void displayResults(List<SearchResultElement> outResults) {
        log.debug(" [displayResults] outResults.size(): " + outResults.size());

        if (outResults.size() != 0) {
            searchPopup.showSearchResultsList();
            publishResults(outResults);
        } else {
            searchPopup.showTextViewNoSearchResult();
        }
    }


    /**
     * True means the spine should be skipped: a fixed-layout book that ships both orientations,
     * where this spine's orientation differs from the reader's.
     */
    private boolean isProperFixedSpine(Book book, BookContent.SpineElement spineElement) {
        return (book.getLayoutType() == Book.LayoutType.APPLE_FIX || book.getLayoutType() == Book.LayoutType.SAMSUNG_FIX)
                && book.getOrientation() == Book.Orientation.BOTH
                && spineElement.orientation != orientation;
    }

    /**
     * Searches every kept spine in order, reporting progress as counter*100/numElements. For
     * example, with 20 spines in a both-orientation book, numElements is 10 and the fourth kept
     * spine (counter 3) reports 30%. The list is shown on the first spine with results, and
     * searching stops at MAX_RESULTS.
     */
    private int findImpl(List<SearchResultElement> outResults, Book book, final String target) throws SearchStoppedException {

        log.debug("[findImpl] relevant: #" + target + "#");

        String relevant = getRelevantTargetString(target);
        if (relevant != null) {
            try {
                prepareForSearch(relevant);
            } catch (IllegalArgumentException ex) {
                log.warn("Search stopped. Reason: " + ex);
                setState(BookSearchManager.State.FINISHED);
                return -1;
            }

            int resultCount = 0;
            boolean searchResultsNotObtained = true;
            outResults.clear();
            pageForFixed = 1;
            final List<BookContent.SpineElement> allSpines = book.getBookContent().getSpine();

            int numElements = allSpines.size();
            int counter = 0;
            if ((book.getLayoutType() == Book.LayoutType.APPLE_FIX
                    || book.getLayoutType() == Book.LayoutType.SAMSUNG_FIX)
                    && book.getOrientation() == Book.Orientation.BOTH
                    ) {
                // only the spines of one orientation are searched
                numElements /= 2;
            }
            for (BookContent.SpineElement spineElement : allSpines) {
                checkState();
                if (isProperFixedSpine(book, spineElement)) {
                    continue;
                }
                publishProgress(counter * 100 / numElements);
                resultCount = performSearch(outResults, book, relevant, resultCount, spineElement);
                // Advancing after each searched spine makes prepareResults number the matches of
                // the k-th kept spine as page k for fixed layouts.
                pageForFixed++;
                if (resultCount != 0) {
                    if (searchResultsNotObtained) {
                        searchPopup.showSearchResultsList();
                        searchPopup.showSearchInCurrentChapterButton();
                        searchResultsNotObtained = false;
                    }
                    // Refreshing after each productive spine updates the list as the search goes
                    // and resolves relative pages whose earlier spines are finished.
                    refreshResultListPages();
                }


                if (resultCount >= MAX_RESULTS) {
                    break;
                } else {
                    log.info("find:" + outResults.size());
                    checkState();
                }
                counter++;
            }
            // -1 clears the progress text in the popup.
            publishProgress(-1);

            if (resultCount == 0) {
                searchPopup.showTextViewNoSearchResult();
                searchPopup.showSearchInCurrentChapterButton();
            }

            // A stop request that never reached a checkState, such as one arriving after the last
            // spine, still ends as STOPPED; a normal run ends as FINISHED.
            if (getState() == BookSearchManager.State.PROCESS_STOPPING) setState(BookSearchManager.State.STOPPED);
            else setState(BookSearchManager.State.FINISHED);

            log.info("Count results: " + resultCount);

            if (webView != null) {
                // Loading about:blank unloads the last spine; onPageFinished ignores it because
                // the URL does not match currentWebViewUrl.
                webView.loadUrl("about:blank");
                webView.clearCache(true);
                webView.clearMatches();
            }
            log.info("webView.destroy();");
            return resultCount;
        } else {
            return -1;
        }
    }

    /**
     * Only PROCESS_STOPPING aborts; STOPPED, FINISHED and the other states let the search
     * continue.
     */
    private void checkState() throws SearchStoppedException {
        if (getState() == BookSearchManager.State.PROCESS_STOPPING) {
            throw new SearchStoppedException();
        }
    }

    /**
     * URI of the spine last requested; onPageFinished acts only on loads whose URL contains it.
     */
    private String currentWebViewUrl = "";
    /**
     * Holds the monitor for the whole load; wait() releases it so that onPageFinished and
     * handleResults, which synchronize on the same object, can run and notify.
     */
    private List<SearchResultElement> getAllResults(Book book, BookContent.SpineElement spine, String query) throws SearchStoppedException {
        log.info("getAllResults() find in spine : " + spine.id + " current thread : " + Thread.currentThread());

        synchronized (this) {
            clearResult();

            // A book without a context is treated as a stop, since the file URI cannot be built.
            if (book.getBookContext() == null) throw new SearchStoppedException();

            checkState();
            currentWebViewUrl = spine.uri;
            // Set before the page loads, so results that handleResults delivers before this thread
            // gets the monitor back are not lost.
            scriptState = ScriptState.WORKING;
            log.verbose("webView.loadUrl = " + spine.uri);
            log.verbose("webView.loadUrl = "
                    + FsProvider.createFileUri(book.getBookContext().getUID(), book.getUnzipPath(), spine.uri).toString());
            // Loading the spine triggers onPageFinished on the WebView's thread, which injects the
            // query script.
            webView.loadUrl(FsProvider.createFileUri(book.getBookContext().getUID(), book.getUnzipPath(), spine.uri).toString());

            try {
                // Besides onPageFinished, resume() and onReceivedError also end this wait; after
                // an error, the checkState that follows throws.
                wait();
                checkState();

                // handleResults sets scriptState to STOPPED once its results are stored, then
                // notifies, which ends the loop; a pass waits only while scriptState is WORKING.
                // Any other wake-up repeats the wait only while numberOfResults is above
                // oldNumberOfResults.
                do {
                    log.info("Wait... " + Thread.currentThread());
                    if (scriptState == ScriptState.WORKING) {
                        wait();
                    }
                    checkState();
                } while (scriptState == ScriptState.WORKING && oldNumberOfResults < numberOfResults);

            } catch (InterruptedException e) {
                log.error(e.getMessage());
            }
            log.info("Released: " + Thread.currentThread());
            // The WebView's memory, cache, history and matches are cleared after each spine,
            // before the next one loads.
            webView.freeMemory();
            webView.clearCache(true);
            webView.clearHistory();
            webView.clearMatches();
        }

        // jsResults is read outside the monitor once the wait loop has ended.
        return prepareResults(book, spine, query);

    }

    /**
     * Converts each raw match into a SearchResultElement. Fixed layouts use pageForFixed and look
     * up the nav point at page minus one. Reflowable books use the script's page plus the spine's
     * page offset; for example, offset 40 and script page 3 give 43.
     */
    private List<SearchResultElement> prepareResults(Book book, BookContent.SpineElement spine, String query) throws SearchStoppedException {
        List<SearchResultElement> result = new ArrayList<SearchResultElement>();
        spineList = book.getBookContent().getSpine();

        for (JsSearchResultElement jsResult : jsResults) {
            checkState();
            final String wrappedWord = jsResult.wrappedWord();
            // Default label from the st_name_empty_string resource, kept unless a nav point is
            // found while the helper is not calculating.
            String chapterName = this.applicationResources.getString(com.sec.readershub.R.string.st_name_empty_string);
			/*
			 * Page may be real or relative
			 */
            int page;
            RelativePageNumber relPage = null;
            BookContent.NavPoint navPoint;

            if (book.getLayoutType() == Book.LayoutType.APPLE_FIX || book.getLayoutType() == Book.LayoutType.SAMSUNG_FIX) {
                page = pageForFixed;
                navPoint = bookWalker.getNavPointFromPage(page - 1);
            } else {
                // While page counts are still being calculated, the match keeps a spine ordinal
                // and an in-spine page with page -1; refreshResultListPages resolves it later.
                if (searchHelper != null && searchHelper.isCalculating()) {
                    relPage = new RelativePageNumber(bookWalker.getSpineOrdinal(spine.id), jsResult.page());
                    page = -1;
                } else {
                    page = jsResult.page() + spine.getPageOffset();
                }
                navPoint = bookWalker.getNavPointFromPage(page);
            }

            if (searchHelper != null && !searchHelper.isCalculating() && navPoint != null) {
                chapterName = navPoint.getLabel();
            }

            final int index = jsResult.index();
            final SearchResultElement resultElement =
                    new SearchResultElement(wrappedWord, page, chapterName, index, query);
            resultElement.setRelativePageNumber(relPage);
            result.add(resultElement);
        }

        return result;
    }

    /**
     * Does nothing once the state is STOPPED. Otherwise it sets PROCESS_STOPPING so that the next
     * checkState throws, and halts the WebView. It does not notify the monitor itself; resume()
     * does.
     */
    @Override
    public synchronized void stopSearchThread() {
        log.info("[stopSearchThread] ");
        if (getState() != BookSearchManager.State.STOPPED) {
            setState(BookSearchManager.State.PROCESS_STOPPING);

            if (webView != null && !webView.isPaused()) {
                webView.onPause();
                webView.stopLoading();
                webView.clearCache(true);
                webView.clearMatches();
            }
            outResults.clear();
        }
    }

    public synchronized void clearResult() {
        if (jsResults != null) {
            jsResults.clear();
        }
    }

    /**
     * Wakes any thread waiting on this object, such as a search blocked in getAllResults.
     */
    @Override
    public synchronized void resume() {
        log.error("resume search");
        notifyAll();
    }

    @Override
    public String toString() {
        return SimpleSearchManager.class.getSimpleName() + "@" + hashCode() + " [state=" + state + "]";
    }

    /**
     * Reset only by onResetNumberOfResults; the wait loop in getAllResults repeats only while
     * numberOfResults is larger.
     */
    private int oldNumberOfResults;
    private volatile int numberOfResults;
    /**
     * Null until the first getAllResults sets it to WORKING.
     */
    private ScriptState scriptState;

    /**
     * Warning! Called from JavaScript!
     *
     */
    public void handleResults(final String word, final String jsSearchResultElements) {
        // Runs on the WebView's JavaScript bridge thread. Outside WORKING it returns before the
        // try, so the finally below does not run and scriptState is left unchanged.
        if (getState() != BookSearchManager.State.WORKING) {
            return;
        }
        log.info("[handleResults] start jsSearchResultElements: " + jsSearchResultElements);


        try {
            // replaceAll treats the pattern as a regex and turns each &apos; followed by an
            // apostrophe into a single apostrophe; for example, it&apos;'s becomes it's. The
            // result is only logged.
            final String currentWord = word.replaceAll("&apos;'", "'");
            log.info(Thread.currentThread() + "; " + currentWord + ": " + jsSearchResultElements);
            // Returning here still runs the finally block, so a spine without matches releases the
            // waiting thread.
            if (jsSearchResultElements.isEmpty()) {
                return;
            }
            // Entries are separated by the tag. split drops trailing empty pieces, and the length
            // check skips a leading one. A piece that fails number parsing is logged and skipped
            // without losing the others.
            final String[] resultsStrings = jsSearchResultElements.split("<jsSearchResultElementString>");
            for (String jsSrEl : resultsStrings) {
                try {
                    if (jsSrEl.length() > 0) {
                        jsResults.add(new JsSearchResultElement(jsSrEl));
                    }
                } catch (NumberFormatException e) {
                    log.error("Invalid result-string : " + jsSrEl);
                }
            }
        } finally {
            // Marks the results stored and notifies even when the result string is empty, so the
            // waiting search moves on to the next spine.
            synchronized (this) {
                scriptState = ScriptState.STOPPED;
                log.info("[handleResults] Notify All! " + Thread.currentThread());
                this.notifyAll();
            }
        }
    }

    /**
     * Raises the count that the getAllResults wait loop compares with oldNumberOfResults.
     */
    public synchronized void onNumberOfResultsChanged() {
            this.numberOfResults++;
    }

    /**
     * Sets both counters to zero, so the extra-wait condition in getAllResults is false until
     * numberOfResults rises again.
     */
    public synchronized void onResetNumberOfResults() {
            this.numberOfResults = 0;
        this.oldNumberOfResults = 0;
    }

    /**
     * Warning! Called from JavaScript!
     *
     */
    public void log(final String string) {
        // Forwards a message from the page script to this class's logger at info level.
        log.info("[log] JavaScript log: " + string);
    }

    @Override
    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    @Override
    public void setApplicationResources(Resources applicationResources) {
        this.applicationResources = applicationResources;
    }

    @Override
    public void setSearchHelper(SearchHelper sHelper) {
        this.searchHelper = sHelper;
    }

    /**
     * Turns relative-page results into absolute pages once the helper reports that the spines
     * before theirs are finished: page = in-spine page + evalOffset(spine). For example, an offset
     * of 120 and in-spine page 5 give page 125, and the chapter label comes from that page's nav
     * point when one exists. It then rebuilds the adapters and displays the list.
     */
    @Override
    public void refreshResultListPages() {
        log.info("[refreshResultListPages] ");
        // spineList is first set by prepareResults, so before any spine has been searched this
        // only logs.
        if (spineList == null) {
            log.error("[refreshResultListPages] utResults.size() " + outResults.size());
            log.error("[refreshResultListPages] spineList == null: " + (spineList == null));
        } else {
            for (int i = 0; i < outResults.size(); i++) {
                SearchResultElement sResult = outResults.get(i);
                RelativePageNumber relPage = sResult.getRelativePageNumber();
                if (relPage == null) continue;
                if (searchHelper != null) {
                    // relPage.spineNumber() is the spine ordinal stored by prepareResults and
                    // indexes spineList directly.
                    BookContent.SpineElement spine = spineList.get(relPage.spineNumber());
                    if (sResult.getRelativePageNumber() != null) {
                        if (searchHelper.isPreviousSpinesFinished(spine)) {
                            int offset = searchHelper.evalOffset(spine);
                            int page = relPage.pageNumber() + offset;
                            String chapterName = sResult.chapterName();
                            BookContent.NavPoint navPoint = bookWalker.getNavPointFromPage(page);
                            if (navPoint != null) {
                                chapterName = navPoint.getLabel();
                            }
                            SearchResultElement newResult =
                                    new SearchResultElement(sResult.wrappedWord(), page, chapterName, sResult.index(), sResult.word());
                            try {
                                // Removing the element and adding the new one at i keeps the list
                                // order.
                                outResults.remove(sResult);
                                outResults.add(i, newResult);
                            } catch (Exception ex) {
                                log.error("[refreshResultListPages] Reason: " + ex);
                            }
                            continue;
                        }
                    }
                } else {
                    log.error("[onSpineFinished] searchHelper == null. Results will not refresh.");
                    // Without a helper, the method returns before rebuilding or redisplaying the
                    // list.
                    return;
                }
            }
            initListResultAdapters();
            displayResults(outResults);
        }
    }

    /**
     * -1 clears the text, any value below -1 is ignored, and others are shown as a percentage; for
     * example, 30 becomes "30%".
     */
    public void publishProgress(final int percent) {
        if(percent < -1){
            return;
        }

        log.error("[publishProgress] percent: " + percent);

        if (percent == -1) {
            searchPopup.publishProgress("");
        } else {
            searchPopup.publishProgress(String.valueOf(percent)+"%");
        }

    }

    /**
     * Drops the popup and adapter references; the display paths call searchPopup directly, so no
     * search or refresh should run after this.
     */
    @Override public void recycle() {
        searchPopup = null;
        searchResultsAdapter = null;
        searchResultsExpandableAdapter = null;
        searchResultEvent = null;
    }

}
