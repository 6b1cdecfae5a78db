/*
 * Shows the table of contents of the library's current book as a list, marking the chapter being
 * read and, for flowing EPUBs, the chapters that hold bookmarks. onCreate attaches the activity to
 * the message bus, init reads the book and the page passed in the intent, and initView picks a
 * source by file type: the stored TOC for PDFs, navigation points for Samsung fixed-layout EPUBs,
 * or, for flowing EPUBs, a current-page request whose answer builds the list in onGetContentsofDB.
 * Built lists go to changeView, which installs an adapter or shows the empty view. curPosition,
 * set only on the flowing path, is applied by changeListViewPosition from onResume and
 * updateDuringUpdate.
 */
package com.sec.readershub.common.view.toc;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.samsung.common.messagebus.MessageBusCallback;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.BaseActivity;
import com.sec.readershub.R;
import com.sec.readershub.ReadersHubMessages;
import com.sec.readershub.common.engine.note.BookTocAdapter;
import com.sec.readershub.common.model.dbmanager.TocVO;
import com.sec.readershub.common.model.note.BookTocListItems;
import com.sec.readershub.common.model.note.BookmarkItem;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.BookContent;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.view.ebook.customcontrols.observable.ActionObservingNotSupportedException;
import com.sec.readershub.epub.view.ebook.customcontrols.observable.ObservableAction;
import com.sec.readershub.epub.view.ebook.customcontrols.observable.ObservablePoint;
import com.sec.readershub.epub.view.ebook.customcontrols.observable.ViewObserver;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.epub.view.ebook.reader.snapshots.RelativePageNumber;
import com.sec.readershub.navigation.listelements.BookmarkListElement;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class TOCActivity extends BaseActivity implements ReadersHubMessages, ViewObserver {

    private final String TAG = getClass().getSimpleName();
    /**
     * Passed unchanged to every BookTocAdapter this activity creates; nothing here changes it.
     */
    private int mTheme = -1;
    private ListView mListView;
    private Library mDBLibrary;
    private Book mBook;
    /**
     * String forms of the book's file type and layout type, left null when the book has none,
     * which is why init and initView compare with the literal first.
     */
    private String mBookType;
    private String mFixedLayout;
    /**
     * Zero-based page handed in through the CURRENT_PAGE extra (0 when absent); only the
     * fixed-layout EPUB path reads it.
     */
    private int flCurrentPage;
    public static final String CURRENT_PAGE = "current_page";
    /**
     * Index of the list row to select; stays 0 unless onGetContentsofDB finds the current chapter.
     */
    private int curPosition = 0;
    private LinearLayout mEmptyListView;
    private ObservablePoint observablePoint =null; 
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Attach before init and initView, because the flowing-EPUB path sends a request whose
        // answer arrives through the @MessageBusCallback methods of this object.
        MessageBus.attach(this);
        setContentView(R.layout.layout_toc);

        init();
        initView();
    }

    private void init() {
        mDBLibrary = Library.getInstance();
        mDBLibrary.init(this);
        Intent intent = getIntent();
        flCurrentPage = intent.getIntExtra(CURRENT_PAGE, 0);
        mBook = mDBLibrary.getCurrentBook();
        if ((mBook.getLayoutType()) != null) {
            mFixedLayout = mBook.getLayoutType().toString();
        }
        if (mBook.getFiletype() != null) {
            mBookType = mBook.getFiletype().toString();
        }
        if ("EPUB".equals(mBookType)) {
            if ("SAMSUNG_FIX".equals(mFixedLayout)) {
                // Only a Samsung fixed-layout EPUB that does not support both orientations is
                // locked; a book with Orientation.BOTH may rotate, and getFixedEpubContentsofDB
                // then filters entries by the current orientation.
                if (mBook.getOrientation() != Book.Orientation.BOTH) {
                    OrientationManager.lock(this);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        if (OrientationManager.isLandscape(this)) {
            // setBackground exists from API 16 (Jelly Bean), so older releases use
            // setBackgroundDrawable; landscape gets the horizontal drawable, portrait the vertical
            // one.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                findViewById(R.id.fl_toc_module).setBackgroundDrawable(
                        getResources().getDrawable(R.drawable.viewer_fixed_layout_bg_yellow_h));
            } else {
                findViewById(R.id.fl_toc_module).setBackground(
                        getResources().getDrawable(R.drawable.viewer_fixed_layout_bg_yellow_h));
            }
        } else {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                findViewById(R.id.fl_toc_module).setBackgroundDrawable(
                        getResources().getDrawable(R.drawable.ebook_bg_yellow_v_01));
            } else {
                findViewById(R.id.fl_toc_module).setBackground(
                        getResources().getDrawable(R.drawable.ebook_bg_yellow_v_01));
            }
        }
    }

    private void initView() {
        observablePoint = (ObservablePoint) findViewById(R.id.toc_observable);

        ArrayList<BookTocListItems> arGeneral = new ArrayList<BookTocListItems>();
        TextView title = (TextView) findViewById(R.id.tv_layout_toc_title);
        title.setText(R.string.st_name_table_of_contents);

        TextView bookTitle = (TextView) findViewById(R.id.moremenu_title);
        bookTitle.setText(mBook.getTitle());

        findViewById(R.id.layout_toc_menu_fronticon).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });

        mListView = (ListView) findViewById(android.R.id.list);
        mListView.setItemsCanFocus(true);
        mEmptyListView = (LinearLayout) findViewById(R.id.ll_toc_empty);
        if (Log.V_ENABLED) {
            Log.v(TAG, "mBookType = " + mBookType);
        }
        // PDF and Samsung fixed EPUB lists are built synchronously; any other type or layout
        // leaves arGeneral empty, so changeView shows the empty view.
        if ("PDF".equals(mBookType)) {
            arGeneral = getTocOfDB();
        } else if ("EPUB".equals(mBookType)) {
            if ("SAMSUNG_FIX".equals(mFixedLayout)) {
                arGeneral = getFixedEpubContentsofDB();
            } else if ("FLOAT".equals(mFixedLayout)) {
                // The list is built once the current page arrives on the message bus
                getContentsofDB();
                // Returning here keeps changeView from being called with the still-empty list;
                // onGetContentsofDB calls it later.
                return;
            }
        }
        changeView(arGeneral);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Notify once the TOC view has been drawn
        try {
            observablePoint.registerForNextActionOccurence(this, ObservableAction.DRAW);    
        } catch (ActionObservingNotSupportedException e) {
            e.printStackTrace();
        }
        // Selects row curPosition, which for PDF and fixed EPUB lists stays 0.
        changeListViewPosition();
    }

    /**
     * Builds PDF rows from the TOC stored for the book, truncating each start page (stored as a
     * decimal string) and making it one-based. Here the bookmark flag marks the chapter containing
     * the current page, not a saved bookmark. A null or empty TOC gives an empty list.
     */
    private ArrayList<BookTocListItems> getTocOfDB() {
        ArrayList<BookTocListItems> arGeneral = new ArrayList<BookTocListItems>();
        List<TocVO> tocList = mDBLibrary.loadToc((int) mBook.getBookID());
        if (tocList == null || tocList.size() == 0) {
            return arGeneral;
        }
        // Both the current page and the chapter starts are shifted to one-based, so they compare
        // directly.
        int currentPage = mBook.getCurrentPage() + 1;
        int lastCapter = (int) Float.parseFloat(tocList.get(tocList.size() - 1).getStartPage()) + 1;
        for (int i = 0; i < tocList.size(); i++) {
            String list = tocList.get(i).getTitle();
            boolean bookmark = false;
            int capterPage = (int) Float.parseFloat(tocList.get(i).getStartPage()) + 1;
            int nextCapterPage = 0;
            if ((i + 1) < tocList.size()) {
                nextCapterPage = (int) Float.parseFloat(tocList.get(i + 1).getStartPage()) + 1;
            }
            // The last entry has no next start (nextCapterPage stays 0), so only the first test
            // can mark it, whenever the reader is at or past it; earlier entries match when start
            // <= current < next start. Example: start pages 0, 4, 9 become 1, 5, 10; with page
            // index 6, currentPage is 7, lastCapter 10 is beyond it, and entry 1 matches since 5
            // <= 7 < 10.
            if ((lastCapter <= currentPage && capterPage == lastCapter)
                    || ((capterPage <= currentPage) && (nextCapterPage > currentPage))) {
                bookmark = true;
            }
            // An untitled entry on the first page is labelled "cover".
            if (capterPage == 1 && list.length() == 0) {
                list = "cover";
            }
            arGeneral.add(new BookTocListItems(list, bookmark, false, capterPage, mBookType,
                    mFixedLayout));
        }
        return arGeneral;
    }

    /**
     * Only asks for the current page; the answer comes back as ON_DISPLAY_CURRENT_PAGE_SPACE to
     * onGetContentsofDB.
     */
    private void getContentsofDB() {
        MessageBus.send("ReadersHubMessages.DISPLAY_CURRENT_PAGE_SPACE");
    }

    @MessageBusCallback("ReadersHubMessages.UPDATE_TOC_DURING_UPDATE")
    public void updateDuringUpdate() {
        initView();
        changeListViewPosition();
    }

    /**
     * Builds the flowing-EPUB list once curPage is known. Preferences are refreshed for the
     * current orientation and applied to the book so displayable page numbers match the present
     * layout; each navigation point then becomes a row with a nesting depth, a bookmark flag and a
     * current-chapter flag. A RemoteException leaves content null, and then no list is installed.
     */
    @MessageBusCallback("ReadersHubMessages.ON_DISPLAY_CURRENT_PAGE_SPACE")
    public void onGetContentsofDB(int curPage) {

        ArrayList<BookTocListItems> arGeneral = new ArrayList<BookTocListItems>();

        SettingsManager sm = SettingsManager.init(this.getApplicationContext());

        sm.updatePreferences(OrientationManager.isLandscape(this));

        mBook.updateBookContext(sm.getCurrentPreferenceSet());

        BookContent content = null;
        try {
            content = mDBLibrary.getBookContent(mBook);
        } catch (RemoteException e) {
        }

        if (content != null) {
            BookContent.NavPoint point = content.getRootPoint();
            int allChapterCount = point.children.size();

            int maxLevel = 0;
            int curLevel = 0;

            int topId = 0;

            if (allChapterCount > 0) {
                topId = Integer.parseInt(point.children.get(0).parentId);
            }

            // calculating the depth of max levels
            for (int i = 0; i < allChapterCount; i++) {
                BookContent.NavPoint child = point.children.get(i);

                int parentId = Integer.parseInt(child.parentId);
                if (parentId > topId) {
                    curLevel++;
                } else if (parentId < topId) {
                    if (curLevel > maxLevel) {
                        maxLevel = curLevel;
                    }
                    curLevel--;
                }
                topId = parentId;
            }

            if (allChapterCount > 0) {
                Integer.parseInt(point.children.get(0).parentId);
            }

            // Stack of parent ids from the outermost level to the current entry's parent; its size
            // minus one is the entry's depth.
            ArrayList<Integer> navPointIds = new ArrayList<Integer>();

            for (int i = 0; i < allChapterCount; i++) {
                BookContent.NavPoint child = point.children.get(i);
                int parentId = Integer.parseInt(child.parentId);

                // Keep the chain of parents up to this entry; its length gives the depth
                if (navPointIds.contains(parentId)) {
                    // A parent already on the stack means a return to that level, so entries above
                    // it are popped from the end until it is on top. Example: parent ids 0, 0, 5,
                    // 5, 0 give stacks [0], [0], [0,5], [0,5], [0], hence depths 0, 0, 1, 1, 0.
                    for (int index = (navPointIds.size() - 1); index >= 0; --index) {

                        if (navPointIds.get(index).equals(parentId)) {
                            break;
                        } else {
                            navPointIds.remove(index);
                        }
                    }
                } else {
                    // A parent not yet seen opens a deeper level.
                    navPointIds.add(parentId);
                }

                String list = child.getLabel();
                int page = child.getDisplayablePageNumber();
                arGeneral.add(new BookTocListItems(list, navPointIds.size() - 1, false, false,
                        page, mBookType, mFixedLayout));
            }
            // Mark bookmarked chapters and the current chapter
            for (int i = 0; i < arGeneral.size(); i++) {

                BookTocListItems item = arGeneral.get(i);

                int page = item.getPage();
                int nextPage = 0;

                // arGeneral holds one row per navigation point, so only the last row has no
                // successor; nextPage 0 then means the range is open-ended.
                if (i < allChapterCount - 1) {
                    BookTocListItems nextItem = arGeneral.get(i + 1);
                    nextPage = nextItem.getPage();
                }

                // Bookmark Check
                List<BookmarkItem> bookmarkList = getBookmarkList();

                if (bookmarkList != null) {
                    ListIterator<BookmarkItem> bookmarkIt = bookmarkList.listIterator();
                    while (bookmarkIt.hasNext()) {
                        BookmarkItem bookmark = bookmarkIt.next();
                        // A bookmark belongs to this row when its page lies in [page, nextPage),
                        // or anywhere from page on for the last row.
                        if (Integer.parseInt(bookmark.getPage()) >= page
                                && (nextPage == 0 || Integer.parseInt(bookmark.getPage()) < nextPage)) {
                            item.setBookmark(true);
                        }
                    }
                }

                // The row whose range holds curPage is current; if several match, curPosition ends
                // at the last. Example: row pages 1, 5, 12 and curPage 7 mark row 1, since 5 <= 7
                // < 12.
                if ((curPage >= page) && (curPage < nextPage)) {
                    item.setCurrentChapter(true);
                    curPosition = i;
                } else if ((nextPage == 0) && (curPage >= page)) {
                    item.setCurrentChapter(true);
                    curPosition = i;
                }
            }
            // The selection in curPosition is applied by changeListViewPosition, not here.
            changeView(arGeneral);
        }
    }

    /**
     * Builds Samsung fixed-layout EPUB rows from the navigation points, keeping only those for the
     * current orientation when the book supports both, and flags the first row whose page equals
     * the page passed in the intent.
     */
    private ArrayList<BookTocListItems> getFixedEpubContentsofDB() {
        ArrayList<BookTocListItems> arGeneral = new ArrayList<BookTocListItems>();

        BookContent content = null;
        try {
            content = mDBLibrary.getBookContent(mBook);
        } catch (RemoteException e) {
        }

        if (content != null) {
            BookContent.NavPoint point = content.getRootPoint();
            int allChapterCount = point.children.size();
            for (int i = 0; i < allChapterCount; i++) {
                int mOrientation = point.children.get(i).orientation.ordinal();
                boolean isToc = false;

                // A book locked to one orientation keeps every entry; otherwise an entry is kept
                // only if its orientation ordinal is 2 in landscape or 1 in portrait.
                if (mBook.getOrientation() != Book.Orientation.BOTH) {
                    isToc = true;
                } else if (OrientationManager.isLandscape(this) && mOrientation == 2) {
                    isToc = true;
                } else if (!OrientationManager.isLandscape(this) && mOrientation == 1) {
                    isToc = true;
                }

                if (isToc) {
                    BookContent.NavPoint child = point.children.get(i);
                    String list = child.getLabel();
                    // With both orientations the spine holds each page twice
                    int nCount = (mBook.getBookContent().getSpine().size()) / 2;
                    // The spine index is zero-based; rows use one-based pages.
                    int page = child.getSpineIndex() + 1;
                    if (mFixedLayout.equals("SAMSUNG_FIX")
                            && mBook.getOrientation() == Book.Orientation.BOTH) {
                        // Pages in the second half of the spine are folded back onto the first.
                        // Example: a 20-item spine gives nCount 10, so spine index 13 becomes page
                        // 14 and then 4.
                        if (page > nCount) {
                            page = page - nCount;
                        }
                    }

                    arGeneral.add(new BookTocListItems(list, false, false, page, mBookType,
                            mFixedLayout));
                }
            }
            // Mark the chapter that starts on the current page
            for (int i = 0; i < arGeneral.size(); i++) {
                BookTocListItems item = arGeneral.get(i);
                int page = item.getPage();
                // flCurrentPage is zero-based, hence page - 1; the break leaves only the first
                // matching row flagged.
                if (page - 1 == flCurrentPage) {
                    item.setBookmark(true);
                    break;
                }
            }
        }
        return arGeneral;
    }

    @Override
    public void viewActionOccured(ObservableAction action) {
        MessageBus.send("ReadersHubMessages.TOC_ENTERED");
    }

    private void changeView(ArrayList<BookTocListItems> al) {
        // An empty list hides the ListView and shows the empty layout; otherwise a new adapter
        // replaces any earlier one, so a repeat call, as from updateDuringUpdate, fully refreshes
        // the rows.
        if (al.isEmpty()) {
            mListView.setVisibility(View.GONE);
            mEmptyListView.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            mEmptyListView.setVisibility(View.GONE);
            BookTocAdapter bookTocAdapter = new BookTocAdapter(this, R.layout.adapter_table_of_content,
                    al, mTheme);
            mListView.setAdapter(bookTocAdapter);
            mListView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        }
    }

    /**
     * Converts the book's stored bookmarks into BookmarkItems whose page number follows the
     * numbering of the TOC rows for the book's type and layout. Returns null when the library
     * gives no bookmark list; on a RemoteException it returns whatever was built so far, which is
     * null if getBookmarks itself failed.
     */
    private List<BookmarkItem> getBookmarkList() {
        List<BookmarkListElement> bookmarks = null;
        List<BookmarkItem> bookmarkList = null;
        try {
            bookmarks = mDBLibrary.getBookmarks(mBook.getBookID());
            if (bookmarks == null) {
                return bookmarkList;
            }
            bookmarkList = new ArrayList<BookmarkItem>();
            for (BookmarkListElement bookmarkElement : bookmarks) {

                int id = bookmarkElement.getId();
                String chapterText = bookmarkElement.getChapterText();
                final String pageText = bookmarkElement.getPageText();
                String firstStringFromPage =  bookmarkElement.getPageText();
                int pageNumber;

                if (mBookType.equals("EPUB") && mFixedLayout.equals("APPLE_FIX")) {
                    pageNumber = bookmarkElement.getPageNumber();
                } else if (mBookType.equals("EPUB") && mFixedLayout.equals("SAMSUNG_FIX")) {
                    // For books supporting both orientations, stored pages in the second half of
                    // the spine are shifted back by nCount. Example: nCount 10 turns stored page
                    // 13 into 5 and stored page 3 into 4.
                    if (mBook.getOrientation() == Book.Orientation.BOTH) {
                        int nCount = (mBook.getBookContent().getSpine().size()) / 2;
                        if (bookmarkElement.getPageNumber() > nCount) {
                            pageNumber = (bookmarkElement.getPageNumber() - nCount) + 2;
                        } else {
                            pageNumber = bookmarkElement.getPageNumber() + 1;
                        }
                    } else {
                        pageNumber = bookmarkElement.getPageNumber() + 1;
                    }
                } else if (mBookType.equals("EPUB")
                        && ((!mFixedLayout.equals("APPLE_FIX") && !mFixedLayout
                                .equals("SAMSUNG_FIX")))) {

                    // Convert the bookmarked position to an absolute page number
                    if (mBook.getBookContent()
                            .getSpineElementByID(bookmarkElement.getSpineElementId()).getPageCount() != 0) {
                        // The spine element id and the percentage through it locate the position,
                        // which getAbsolutePageNumber maps to a page across the whole spine.
                        RelativePageNumber displayablePageNumber = new RelativePageNumber(mBook
                                .getBookContent().getSpine(), bookmarkElement.getSpineElementId(),
                                bookmarkElement.getPositionPercent());

                        pageNumber = displayablePageNumber.getAbsolutePageNumber(mBook
                                .getBookContent().getSpine());
                    } else {
                        // A spine element reporting no pages gives page 0.
                        pageNumber = 0;
                    }

                } else if (mBookType.equals("PDF")) {
                    pageNumber = bookmarkElement.getPageNumber() + 1;
                } else {
                    pageNumber = bookmarkElement.getPageNumber();
                }

                String date = bookmarkElement.getDate();
                long spineElementId = bookmarkElement.getSpineElementId();
                final BookmarkItem item;
                // Non-zero pages are de-duplicated, so of two bookmarks on one page only the first
                // is kept; items with page 0 are always added and may repeat.
                if (pageNumber != 0) {
                    boolean isPageAlreadyBookmarked = isPageAlreadyBookmarked(bookmarkList,
                            pageNumber);
                    if (!isPageAlreadyBookmarked) {
                        item = new BookmarkItem(id, chapterText, Integer.toString(pageNumber), date, 
                                spineElementId, mFixedLayout, mBookType, false, pageText,firstStringFromPage);
                        bookmarkList.add(item);
                    }
                } else {
                    item = new BookmarkItem(id, chapterText, Integer.toString(pageNumber), date, 
                            spineElementId, mFixedLayout, mBookType, false, pageText,firstStringFromPage);
                    bookmarkList.add(item);
                }
            }

        } catch (RemoteException e) {    
            return bookmarkList;    
        }
        return bookmarkList;
    }

    /**
     * @param bookmarkList
     * @param pageNumber
     * @return false if pageNumber is not already bookmarked, else true.
     */
    private boolean isPageAlreadyBookmarked(List<BookmarkItem> bookmarkList, int pageNumber) {
        // Compares decimal strings because BookmarkItem holds its page as a string; a null or
        // empty list counts as not bookmarked.
        if (bookmarkList != null && bookmarkList.size() != 0) {
            for (BookmarkItem item : bookmarkList) {
                if (item.getPage().equals(Integer.toString(pageNumber))) {
                    return true;
                }
            }
        }
        return false;
    }

    private void changeListViewPosition() {
        if (mListView != null) {
            mListView.setSelection(curPosition);
        }
    }
}
