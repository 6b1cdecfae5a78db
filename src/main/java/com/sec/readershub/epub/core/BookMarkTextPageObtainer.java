/*
 * Fills in a short text excerpt for each stored bookmark of a book. It renders the bookmark's
 * spine document in a WebView and reads the text of its page back through a script. Bookmarks are
 * handled one at a time. obtainPageTextForNextBookmark finds the spine element and turns the
 * bookmark's position into a page number. getTextFromPage computes that page's column rectangle,
 * registers this object with the WebView and loads the document, and the installed client runs the
 * page-text script when loading finishes. setPageText receives the text through the JavaScript
 * bridge, stores an excerpt and schedules the next bookmark. The bookmark index and current spine
 * element tie these steps together.
 */
package com.sec.readershub.epub.core;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.samsung.common.debug.Log;
import com.sec.readershub.R;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.BookContent;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.engine.common.utils.resources.ResourcesManager;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.epub.view.ebook.reader.snapshots.RelativePageNumber;
import com.sec.readershub.epub.view.ebook.vfs.FsProvider;
import com.sec.readershub.navigation.listelements.BookmarkListElement;

import java.util.List;

/**
 * Gets page text for bookmarks.
 */

public class BookMarkTextPageObtainer {

    protected static final boolean DEBUG = true;
    
    /**
     * Maximum number of characters of page text stored per bookmark; setPageText cuts the trimmed
     * text to this length, so a 200-character page keeps its first 55.
     */
    public static final int LEGTH_OF_BOOKMARK_PAGETEXT = 55;
    
    private static final Log log = Log.getLog(BookMarkTextPageObtainer.class, 6);

    /**
     * Name under which this object is registered with the WebView in getTextFromPage, so page
     * script can call its public methods.
     */
    private static final String JAVASCRIPT_INTERFACE_NAME = BookMarkTextPageObtainer.class.getSimpleName();

    private Book book;
    
    private WebView webView;
    
    private SettingsManager settingsManager;
    
    private List<BookmarkListElement> bookmarks;
    
    private Resources applicationResources;
     
    // Index of the next bookmark to handle
    private int currBookMarkIndex = 0; 
    
    /**
     * Spine element of the bookmark being handled; it is set in obtainPageTextForNextBookmark and
     * read in getTextFromPage to pick the file to load, so getTextFromPage must come after it.
     */
    private BookContent.SpineElement currentSpineElement;
    
    private boolean isLandscape = false;
    
    /**
     * Handler that receives empty message 0 once the last bookmark has been handled; it may be
     * null.
     */
    private Handler epubControllerReceiver;
    
    BookMarkTextPageObtainer(final Book book, final SettingsManager settingsManager,
            final WebView webView, final Resources applicationResources, final boolean isLandscape, Handler receiver) {
        this.book = book;
        this.settingsManager = settingsManager;
        this.webView = webView;
        this.applicationResources = applicationResources;
        this.isLandscape = isLandscape;
        this.epubControllerReceiver = receiver;
        try {
            // If this call fails, bookmarks stays null and
            // reobtainPageTextForBookmarksAfterCalculation does nothing.
            this.bookmarks = Library.getInstance().getBookmarks(book.getBookID());
        } catch (RemoteException e) {
            log.error(e.toString());
        }
    }
    
    public void reobtainPageTextForBookmarksAfterCalculation() {
        // Starts the chain from the current index; nothing happens for a null or empty list, and
        // the index is not reset here.
        if (bookmarks != null && bookmarks.size() != 0) {
            obtainPageTextForNextBookmark();
        }
    }
    
    public void obtainPageTextForNextBookmark() {
        // Walks the spine to find the element the current bookmark points to; if none matches,
        // nothing is loaded, the index stays and the chain stops.
        for (final BookContent.SpineElement spine : book.getBookContent().getSpine()) {
            if (bookmarks.get(currBookMarkIndex).getSpineElementId() != spine.id) {
                continue;
            }
            currentSpineElement = spine;
            RelativePageNumber relativePageNumber = new RelativePageNumber(book
                    .getBookContent().getSpine(),
                    bookmarks.get(currBookMarkIndex).getSpineElementId(),
                    bookmarks.get(currBookMarkIndex).getPositionPercent());
            // With two pages per screen in landscape, the relative page number is doubled, so page
            // 3 becomes column 6, because getTextFromPage offsets by single columns.
            if (isLandscape && settingsManager.getCurrentPreferenceSet().isTwoPagesPerScreen()) {
                getTextFromPage(relativePageNumber.pageNumber() * 2);
            } else {
                getTextFromPage(relativePageNumber.pageNumber());
            }
            // Incremented before the page has loaded, so setPageText refers to the handled
            // bookmark as currBookMarkIndex - 1.
            currBookMarkIndex += 1;
            
            break;
        }
    }
    
    /**
     * Builds the script call from the page's rectangle in pixels scaled from the settings. It then
     * registers this object, installs a client that runs the call when loading finishes, and loads
     * the spine file.
     */
    public void getTextFromPage(final int page) {
        final SettingsManager.PreferenceSet settings = settingsManager.getCurrentPreferenceSet();
        
        int columnGap = settings.beScaled(settings.getColumnGap());
        final int side = columnGap / 2;
        
        final int top = settings.beScaled(settings.getMarginTop());

        final int width = settings.beScaled(settings.getColumnWidth());
        final int height = settings.beScaled(settings.getColumnHeight()) + settingsManager.getLineSpace();

        // Left edge of the requested column: each column takes width plus gap, plus half a gap of
        // side margin, minus a resource correction; width 300, gap 40 and page 2 give 340 * 2 + 20
        // = 700 before the correction.
        final int left = (width + columnGap) * page + side
                - applicationResources.getInteger(R.integer.right_character_bookmark_correction);

        // The rectangle's top sits one font size below the top margin.
        final int ptop = top + settingsManager.getFontSize();

        // The raw tts resource text is appended after the call, so both travel in the same
        // javascript: URL.
        String javaScriptQuery = "javascript: getPageTextBookMark(" + left + ", " + ptop + ", " + width + ", " + height
                + ")" + ResourcesManager.readRawString(applicationResources, R.raw.tts);

        if (webView != null) {
            webView.addJavascriptInterface(this, JAVASCRIPT_INTERFACE_NAME);
            // The new client replaces any earlier one on this WebView, so the next page finish
            // runs this query.
            webView.setWebViewClient(createWebViewClient(javaScriptQuery));
            webView.loadUrl(FsProvider.createFileUri(book.getBookContext().getUID(),
                    book.getUnzipPath(), currentSpineElement.uri).toString());
        }
    }
    
    /**
     * Stores at most 55 characters of the line-broken, trimmed text as the page text of the
     * bookmark loaded last. An IndexOutOfBoundsException, as when no bookmark was loaded yet, and
     * a RemoteException are only logged, and the chain still continues below.
     */
    public void setPageText(String text) {
        try {
            String textCleared = clearStrFromUnRead(text);
            String tmp = textCleared.trim();
            tmp = tmp.substring(0, Math.min(LEGTH_OF_BOOKMARK_PAGETEXT, tmp.length()));
            
            Library.getInstance()
                    .editPageTextBookmark(
                            bookmarks.get(currBookMarkIndex - 1).getPageText(), tmp,
                            bookmarks.get(currBookMarkIndex - 1).getId());
        } catch (IndexOutOfBoundsException e) {
            log.error(e.toString());
        } catch (RemoteException e) {
            log.error(e.toString());
        }
        
        // Both checks use the already incremented index. They either continue with the next
        // bookmark or, after the last one, send message 0 to the receiver. This runs on the
        // JavaScript bridge thread, so they run on the main thread, where the WebView and the
        // index are used.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (currBookMarkIndex < bookmarks.size()) {
                    obtainPageTextForNextBookmark();
                } else if (currBookMarkIndex == bookmarks.size()) {
                    if (epubControllerReceiver != null) {
                        epubControllerReceiver.sendEmptyMessage(0);
                    }
                }
            }
        });
    }
    
    /**
     * Only logs the message; being public on the registered object, it can be called from page
     * script.
     */
    public void  logJavascriptException(String msg) {
        log.error(msg);
    }
    
    private WebViewClient createWebViewClient(final String javaScriptQuery) {
        return new WebViewClient() {
            @Override
            public void onPageFinished(final WebView view, final String url) {
                view.loadUrl(javaScriptQuery);
            }
        };
    }
    
    // Breaks the text into lines at the first space after every 148 characters
    private String clearStrFromUnRead(String str) {
        // For a 400-character text with spaces at 150 and 300, pieces 0-150, 150-300 and 300-400
        // are joined by newlines, each space starting the next piece; text of 148 characters or
        // fewer, including empty text, is returned unchanged.
        int curr2Break = 148;
        int ind = 0;
        StringBuilder builder = new StringBuilder();
        
        for (int currFwdIndx = curr2Break; currFwdIndx < str.length(); currFwdIndx += curr2Break) {
            ind = currFwdIndx - curr2Break;
            // ind holds the start of this piece; if no space follows, nothing is appended here and
            // the rest is added after the loop.
            while (currFwdIndx < str.length() && str.charAt(currFwdIndx) != ' ') {
                currFwdIndx += 1;
            }
            if (currFwdIndx < str.length()) {
                builder.append(str.substring(ind, currFwdIndx)).append('\n');
                ind = currFwdIndx;
            }
        }
        builder.append(str.substring(ind));
        return builder.toString();
    }
}
