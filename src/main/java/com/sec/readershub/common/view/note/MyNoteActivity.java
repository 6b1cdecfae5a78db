/*
 * Lists the notes of one book in four tabs, each backed by its own expandable adapter. loadNotes
 * reads bookmarks, highlights or memos, and drawings from storage, groups each kind by its date
 * string in first-seen order, and builds fresh adapters. showTab binds the adapter of the chosen
 * tab and expands every group. mDeleteMode and mCurrentTab are shared by all handlers: leaving
 * delete mode always sends CANCEL or DELETE to the current tab's adapter first, and after a
 * delete, everything is reloaded. Public methods such as checkCounter, getCopiesFromDB and the
 * select-all setters let code outside this class keep the panel in step.
 */
package com.sec.readershub.common.view.note;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.samsung.common.debug.Log;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.note.BookDrawingAdapter;
import com.sec.readershub.common.engine.note.BookHighlightAdapter;
import com.sec.readershub.common.engine.note.BookMemoAdapter;
import com.sec.readershub.common.engine.note.BookNoteDataChangedType;
import com.sec.readershub.common.engine.note.BookmarkAdapter;
import com.sec.readershub.common.model.note.BookDrawingItems;
import com.sec.readershub.common.model.note.BookHighlightItems;
import com.sec.readershub.common.model.note.BookMemoItems;
import com.sec.readershub.common.model.note.BookmarkItem;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.navigation.listelements.BookmarkListElement;
import com.sec.readershub.navigation.listelements.HighlightListElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Notes of the open book (extra BOOK_ID): one tab each for bookmarks, highlights, memos and
 * drawings, each listed by date. The delete mode shows check boxes; select all and the count of
 * checked notes follow what the adapters report, and delete removes the checked notes.
 */
public class MyNoteActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "MyNoteActivity";

    /**
     * These values index the four adapters; currentAdapter, setChangedType, selectAll and
     * checkCounter each switch on them, with bookmarks as the default branch.
     */
    private static final int TAB_BOOKMARK = 0;
    private static final int TAB_HIGHLIGHT = 1;
    private static final int TAB_MEMO = 2;
    private static final int TAB_DRAWING = 3;

    private Book mBook;
    private int mCurrentTab = TAB_BOOKMARK;
    /**
     * True while the delete panel and check boxes are shown; switching tabs and pressing back both
     * leave this mode with CANCEL.
     */
    private boolean mDeleteMode = false;

    private BookmarkAdapter mBookmarkAdapter;
    private BookHighlightAdapter mHighlightAdapter;
    private BookMemoAdapter mMemoAdapter;
    private BookDrawingAdapter mDrawingAdapter;

    /**
     * Raw bookmark rows from the last successful read; getCopiesFromDB searches them. The list is
     * kept as it was if a later read returns null or throws.
     */
    private List<BookmarkListElement> mBookmarkElements = new ArrayList<BookmarkListElement>();

    /**
     * One select-all flag per tab, set by selectAll and by the public setters below.
     */
    private boolean mBookmarkSelectAllCheck;
    private boolean mHighlightSelectAllCheck;
    private boolean mBookMemoSelectAllCheck;
    private boolean mDrawingSelectAllCheck;

    private ExpandableListView mListView;
    private TextView mEmptyView;
    private View mDeletePanel;
    private CheckBox mSelectAll;
    private TextView mCounter;
    private Button mDeleteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Uses the caller's requested orientation when given, and otherwise keeps the activity's
        // current one.
        setRequestedOrientation(intent.getIntExtra("requestedOrientation", getRequestedOrientation()));
        setContentView(R.layout.layout_mynote);

        // A missing extra gives -1, which is treated like any unknown id: no book is found and the
        // activity finishes.
        long bookId = intent.getLongExtra("BOOK_ID", -1);
        Library library = Library.getInstance();
        // The library is initialised with the application context before the lookup, so the lookup
        // does not depend on this activity.
        library.init(getApplicationContext());
        mBook = library.getBookById(bookId);
        if (mBook == null) {
            Log.e(TAG, "no book " + bookId);
            // The return after finish keeps the rest of onCreate from touching views or a null
            // book.
            finish();
            return;
        }

        mListView = (ExpandableListView) findViewById(R.id.el_mynote_list);
        mEmptyView = (TextView) findViewById(R.id.tv_mynote_empty);
        mDeletePanel = findViewById(R.id.ll_mynote_delete_panel);
        mSelectAll = (CheckBox) findViewById(R.id.cb_mynote_select_all);
        mCounter = (TextView) findViewById(R.id.tv_mynote_counter);
        mDeleteButton = (Button) findViewById(R.id.bt_mynote_delete);

        findViewById(R.id.bt_select_bookmark).setOnClickListener(this);
        findViewById(R.id.bt_select_highlight).setOnClickListener(this);
        findViewById(R.id.bt_select_memo).setOnClickListener(this);
        findViewById(R.id.bt_select_drawing).setOnClickListener(this);
        findViewById(R.id.bt_mynote_edit).setOnClickListener(this);
        findViewById(R.id.bt_mynote_cancel).setOnClickListener(this);
        mDeleteButton.setOnClickListener(this);
        mSelectAll.setOnClickListener(this);

        // Notes are loaded before showTab because showTab reads the group count of the adapter it
        // binds.
        loadNotes();
        showTab(TAB_BOOKMARK);
    }

    /**
     * Builds new adapters on every call, so a reload after delete drops all previous selections.
     * The file type and layout type are compared as strings, and the same comparison decides the
     * page shift here and in getCopiesFromDB.
     */
    private void loadNotes() {
        String bookType = mBook.getFiletype().toString();
        String fixedLayout = String.valueOf(mBook.getLayoutType());

        mBookmarkAdapter = new BookmarkAdapter(this, mBook);
        mHighlightAdapter = new BookHighlightAdapter(this, mBook);
        mMemoAdapter = new BookMemoAdapter(this, mBook);
        mDrawingAdapter = new BookDrawingAdapter(this, mBook);

        // LinkedHashMap keeps date groups in the order their first note appears in the element
        // list, which becomes the group order on screen.
        Map<String, ArrayList<BookmarkItem>> bookmarks = new LinkedHashMap<String, ArrayList<BookmarkItem>>();
        try {
            List<BookmarkListElement> elements = Library.getInstance().getBookmarks(mBook.getBookID());
            if (elements != null) {
                mBookmarkElements = elements;
            }
        } catch (RemoteException e) {
            Log.e(TAG, "getBookmarks " + e);
        }
        // If the first read failed or returned null, this loop runs over the initial empty list
        // and the bookmark tab shows as empty.
        for (BookmarkListElement element : mBookmarkElements) {
            int page = element.getPageNumber();
            // For PDF or fixed-layout books the shown page is the stored page plus one: a stored
            // page 4 shows as "5". getCopiesFromDB subtracts the one again before comparing.
            if ("PDF".equals(bookType) || "SAMSUNG_FIX".equals(fixedLayout)) {
                page = page + 1;
            }
            group(bookmarks, element.getDate()).add(new BookmarkItem(element.getId(), element.getChapterText(),
                    Integer.toString(page), element.getDate(), element.getSpineElementId(), fixedLayout, bookType,
                    false, element.getPageText(), element.getPageText()));
        }
        // The total counts notes across all groups; for example, two dates with 3 and 2 bookmarks
        // give 5.
        int total = 0;
        for (Map.Entry<String, ArrayList<BookmarkItem>> entry : bookmarks.entrySet()) {
            mBookmarkAdapter.addGroup(entry.getKey(), entry.getValue());
            total += entry.getValue().size();
        }
        mBookmarkAdapter.setTotalBookmark(total);

        Map<String, ArrayList<BookHighlightItems>> highlights = new LinkedHashMap<String, ArrayList<BookHighlightItems>>();
        Map<String, ArrayList<BookMemoItems>> memos = new LinkedHashMap<String, ArrayList<BookMemoItems>>();
        List<HighlightListElement> elements = mBook.getHighlights(false);
        if (elements != null) {
            for (HighlightListElement element : elements) {
                // a PDF note keeps its page where the PDF viewer saved it, in pdf_percent; a reflowable EPUB's
                // is in the book's page context for the screen (as all notes reads it)
                String page = Integer.toString("PDF".equals(bookType) ? (int) element.getPdfPercent()
                        : "FLOAT".equals(fixedLayout) ? element.getCurrentContextPageNumber(this) : element.getPageNumber());
                String spine = Long.toString(element.getSpineElementId());
                // A row with isComment 0 is a highlight; any other value makes it a memo, and that
                // value is passed on into the memo item.
                if (element.isComment() == 0) {
                    group(highlights, element.getEditDate()).add(new BookHighlightItems(element.getId(),
                            element.getHighlightedText(), page, element.getEditDate(), element.getColor(), spine,
                            fixedLayout, bookType, false));
                } else {
                    group(memos, element.getEditDate()).add(new BookMemoItems(element.getId(),
                            element.getHighlightedText(), element.getComment(), page, element.getEditDate(),
                            element.getColor(), spine, fixedLayout, bookType, element.isComment(),
                            element.getRecordFilePath(), element.getRecordingTime(), false));
                }
            }
        }
        // The running total is reset before each kind of note so the counts do not add up across
        // tabs.
        total = 0;
        for (Map.Entry<String, ArrayList<BookHighlightItems>> entry : highlights.entrySet()) {
            mHighlightAdapter.addGroup(entry.getKey(), entry.getValue());
            total += entry.getValue().size();
        }
        mHighlightAdapter.setTotalHighlight(total);
        total = 0;
        for (Map.Entry<String, ArrayList<BookMemoItems>> entry : memos.entrySet()) {
            mMemoAdapter.addGroup(entry.getKey(), entry.getValue());
            total += entry.getValue().size();
        }
        mMemoAdapter.setTotalMemo(total);

        Map<String, ArrayList<BookDrawingItems>> drawings = new LinkedHashMap<String, ArrayList<BookDrawingItems>>();
        try {
            // Drawings arrive as finished items and are only grouped here by their own date.
            ArrayList<BookDrawingItems> items = Library.getInstance().getHandwritings(mBook.getBookID());
            if (items != null) {
                for (BookDrawingItems item : items) {
                    group(drawings, item.getDate()).add(item);
                }
            }
        } catch (RemoteException e) {
            Log.e(TAG, "getHandwritings " + e);
        }
        total = 0;
        for (Map.Entry<String, ArrayList<BookDrawingItems>> entry : drawings.entrySet()) {
            mDrawingAdapter.addGroup(entry.getKey(), entry.getValue());
            total += entry.getValue().size();
        }
        mDrawingAdapter.setTotalDrawing(total);
    }

    /**
     * Returns the list for the key, creating and inserting an empty one on first use so callers
     * can add to it directly; a null key is kept as its own group.
     */
    private static <T> ArrayList<T> group(Map<String, ArrayList<T>> groups, String key) {
        ArrayList<T> list = groups.get(key);
        if (list == null) {
            list = new ArrayList<T>();
            groups.put(key, list);
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_select_bookmark) {
            showTab(TAB_BOOKMARK);
        } else if (id == R.id.bt_select_highlight) {
            showTab(TAB_HIGHLIGHT);
        } else if (id == R.id.bt_select_memo) {
            showTab(TAB_MEMO);
        } else if (id == R.id.bt_select_drawing) {
            showTab(TAB_DRAWING);
        } else if (id == R.id.bt_mynote_edit) {
            setDeleteMode(true);
        } else if (id == R.id.bt_mynote_cancel) {
            // The adapter is told CANCEL while delete mode is still on, before setDeleteMode
            // clears the check boxes.
            setChangedType(BookNoteDataChangedType.CANCEL);
            setDeleteMode(false);
        } else if (id == R.id.bt_mynote_delete) {
            // DELETE goes to the current tab's adapter while its checks are still set. Delete mode
            // then ends, every adapter is rebuilt from storage, and the same tab is bound again.
            // RESULT_OK tells the caller that notes changed.
            setChangedType(BookNoteDataChangedType.DELETE);
            setDeleteMode(false);
            loadNotes();
            showTab(mCurrentTab);
            setResult(RESULT_OK);
        } else if (id == R.id.cb_mynote_select_all) {
            // By the time onClick runs, the check box has already toggled, so isChecked is the new
            // state.
            selectAll(mSelectAll.isChecked());
        }
    }

    /**
     * The default branch also covers any value other than the four tabs.
     */
    private BaseExpandableListAdapter currentAdapter() {
        switch (mCurrentTab) {
            case TAB_HIGHLIGHT:
                return mHighlightAdapter;
            case TAB_MEMO:
                return mMemoAdapter;
            case TAB_DRAWING:
                return mDrawingAdapter;
            default:
                return mBookmarkAdapter;
        }
    }

    /**
     * When in delete mode, CANCEL is sent before mCurrentTab changes, so it reaches the adapter of
     * the tab being left rather than the new one.
     */
    private void showTab(int tab) {
        if (mDeleteMode) {
            setChangedType(BookNoteDataChangedType.CANCEL);
            setDeleteMode(false);
        }
        mCurrentTab = tab;
        BaseExpandableListAdapter adapter = currentAdapter();
        mListView.setAdapter(adapter);
        // Every date group is expanded so all notes show without tapping a date header.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            mListView.expandGroup(i);
        }
        // A tab with no date groups hides the list, shows the empty text and disables edit, so
        // delete mode cannot be entered with nothing to check.
        boolean empty = adapter.getGroupCount() == 0;
        mListView.setVisibility(empty ? View.GONE : View.VISIBLE);
        mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        findViewById(R.id.bt_mynote_edit).setEnabled(!empty);
    }

    private void setChangedType(BookNoteDataChangedType type) {
        switch (mCurrentTab) {
            case TAB_HIGHLIGHT:
                mHighlightAdapter.setBookNoteDataChangedType(type);
                break;
            case TAB_MEMO:
                mMemoAdapter.setBookNoteDataChangedType(type);
                break;
            case TAB_DRAWING:
                mDrawingAdapter.setBookNoteDataChangedType(type);
                break;
            default:
                mBookmarkAdapter.setBookNoteDataChangedType(type);
                break;
        }
    }

    /**
     * Sets delete mode on the bookmark, highlight and memo adapters and setSelectedId on all four,
     * toggles the panel, then redraws the shown list and recounts, so the counter matches the
     * checks that remain.
     */
    private void setDeleteMode(boolean deleteMode) {
        mDeleteMode = deleteMode;
        mBookmarkAdapter.setDeleteMode(deleteMode);
        mHighlightAdapter.setDeleteMode(deleteMode);
        mMemoAdapter.setDeleteMode(deleteMode);
        mBookmarkAdapter.setSelectedId(deleteMode);
        mHighlightAdapter.setSelectedId(deleteMode);
        mMemoAdapter.setSelectedId(deleteMode);
        mDrawingAdapter.setSelectedId(deleteMode);
        mDeletePanel.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
        // select-all is unchecked on both entering and leaving delete mode, so a previous
        // selection never carries over.
        mSelectAll.setChecked(false);
        // Invalidating only the shown adapter is enough because hidden tabs are rebound, and so
        // redrawn, in showTab.
        currentAdapter().notifyDataSetInvalidated();
        checkCounter();
    }

    /**
     * Passes the new state to the current tab's adapter with addAllPosition and then
     * notifyAllDeletChanged, records it in that tab's flag, and then redraws and recounts.
     */
    private void selectAll(boolean checked) {
        switch (mCurrentTab) {
            case TAB_HIGHLIGHT:
                mHighlightAdapter.addAllPosition(checked);
                mHighlightAdapter.notifyAllDeletChanged(checked);
                mHighlightSelectAllCheck = checked;
                break;
            case TAB_MEMO:
                mMemoAdapter.addAllPosition(checked);
                mMemoAdapter.notifyAllDeletChanged(checked);
                mBookMemoSelectAllCheck = checked;
                break;
            case TAB_DRAWING:
                mDrawingAdapter.addAllPosition(checked);
                mDrawingAdapter.notifyAllDeletChanged(checked);
                mDrawingSelectAllCheck = checked;
                break;
            default:
                mBookmarkAdapter.addAllPosition(checked);
                mBookmarkAdapter.notifyAllDeletChanged(checked);
                mBookmarkSelectAllCheck = checked;
                break;
        }
        currentAdapter().notifyDataSetInvalidated();
        checkCounter();
    }

    /**
     * Shows how many notes of the current tab are checked; delete is enabled only when some are.
     */
    public void checkCounter() {
        // Each adapter reports its own number of checked notes; 0 disables delete.
        int count;
        switch (mCurrentTab) {
            case TAB_HIGHLIGHT:
                count = mHighlightAdapter.getCountRemoveBookhighlight();
                break;
            case TAB_MEMO:
                count = mMemoAdapter.getCountRemoveBookmemo();
                break;
            case TAB_DRAWING:
                count = mDrawingAdapter.getCountRemoveBookDrawing();
                break;
            default:
                count = mBookmarkAdapter.getCountRemoveBookmark();
                break;
        }
        // For example, 3 checked notes show "3" and enable delete; 0 shows "0" and disables it.
        mCounter.setText(Integer.toString(count));
        mDeleteButton.setEnabled(count > 0);
    }

    /**
     * Ids of the stored bookmarks of the book that stand on the same page as one of the given
     * items, other than the items themselves: they are deleted with them.
     */
    public List<Integer> getCopiesFromDB(List<BookmarkItem> items) {
        // For each item, the shown page is turned back into the stored page and compared with
        // every stored bookmark. A match needs the same spine id, the same page and a different
        // id. For example, a PDF item showing "5" is matched against stored page 4. contains keeps
        // an id from being added twice when two items share a page.
        List<Integer> copies = new ArrayList<Integer>();
        String bookType = mBook.getFiletype().toString();
        String fixedLayout = String.valueOf(mBook.getLayoutType());
        for (BookmarkItem item : items) {
            // A page text that is not a number makes parseInt throw NumberFormatException.
            int page = Integer.parseInt(item.getPage());
            // This undoes the plus one that loadNotes adds for the same book types.
            if ("PDF".equals(bookType) || "SAMSUNG_FIX".equals(fixedLayout)) {
                page = page - 1;
            }
            for (BookmarkListElement element : mBookmarkElements) {
                if (element.getId() != item.getId()
                        && element.getSpineElementId() == item.getSpineIndex()
                        && element.getPageNumber() == page
                        && !copies.contains(element.getId())) {
                    copies.add(element.getId());
                }
            }
        }
        return copies;
    }

    /**
     * These setters let other code record a tab's select-all state without touching the check box.
     */
    public void setmBookmarkSelectAllCheck(boolean check) {
        mBookmarkSelectAllCheck = check;
    }

    public void setmHighlightSelectAllCheck(boolean check) {
        mHighlightSelectAllCheck = check;
    }

    public void setmBookMemoSelectAllCheck(boolean check) {
        mBookMemoSelectAllCheck = check;
    }

    public void setmDrawingSelectAllCheck(boolean check) {
        mDrawingSelectAllCheck = check;
    }

    /**
     * These change the shared check box only while their tab is shown, so an adapter of a hidden
     * tab cannot change what the current tab displays.
     */
    public void setCheckedBookmarkSelectAll(boolean check) {
        if (mCurrentTab == TAB_BOOKMARK) {
            mSelectAll.setChecked(check);
        }
    }

    public void setCheckedHighlightSelectAll(boolean check) {
        if (mCurrentTab == TAB_HIGHLIGHT) {
            mSelectAll.setChecked(check);
        }
    }

    public void setCheckedBookMemoSelectAll(boolean check) {
        if (mCurrentTab == TAB_MEMO) {
            mSelectAll.setChecked(check);
        }
    }

    public void setCheckedDrawingSelectAll(boolean check) {
        if (mCurrentTab == TAB_DRAWING) {
            mSelectAll.setChecked(check);
        }
    }

    @Override
    public void onBackPressed() {
        // While in delete mode, back only cancels the selection, with CANCEL sent to the current
        // adapter, and keeps the activity open.
        if (mDeleteMode) {
            setChangedType(BookNoteDataChangedType.CANCEL);
            setDeleteMode(false);
            return;
        }
        super.onBackPressed();
    }
}
