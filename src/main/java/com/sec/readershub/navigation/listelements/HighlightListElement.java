/*
 * Represents one user note on a book (a highlight, a text memo or a voice memo) as an entry in a
 * navigation list and as the INoteHighlightItem and INoteMemoItem views of that note. Instances
 * are built from stored field sets through many constructors, or wrapped around an existing note
 * item, and the isComment code (0, 1 or 2) selects the note type that getNoteType reports. Page
 * positions are worked out on demand from the book's spine and from a BookContext that stores a
 * page offset and a parity for each highlight, keyed by id. The static methods build a javascript:
 * URL that sets the HlJavaInterface layout, replays the notes that belong to a spine element or
 * its shadow, and loads the script into a WebView. A static rerendering flag, set beforehand, adds
 * one completion callback to the next script that is built and is then cleared.
 */
package com.sec.readershub.navigation.listelements;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;

import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.common.engine.ColorSettingManager;
import com.sec.readershub.common.engine.note.INotesInfo;
import com.sec.readershub.common.engine.note.INotesInfo.NoteSyncState;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.common.model.ContentsEnums.Extension;
import com.sec.readershub.common.model.mypage.INoteHighlightItem;
import com.sec.readershub.common.model.mypage.INoteMemoItem;
import com.sec.readershub.common.model.mypage.INoteType;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.BookContent.SpineElement;
import com.sec.readershub.db.library.BookContext;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager.PreferenceSet;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds one note's identity, book link, anchor nodes, color, comment, recording data and sync
 * fields. equals compares the content fields, while hashCode() reads only the id, the spine
 * element id and the text.
 */
public class HighlightListElement extends BaseNavigationListElement implements INoteHighlightItem, INoteMemoItem {

    private static final boolean DEBUG = false;
    private static final boolean DEBUG_HPC = false;
    private static final String TAG = HighlightListElement.class.getSimpleName();

    /**
     * Note identifier, and also the key under which BookContext stores this highlight's page
     * offset, parity and saved-context flag.
     */
    private int id;
    /**
     * Boxed so it can be null. Book-taking constructors that also take a sync state fill it from
     * book.getBookID() when the book is non-null, and the Long-taking constructors set it
     * directly. The remaining constructors leave it null.
     */
    private Long bookId;
    /**
     * getCurrentPageNumber, the page-offset and page methods, and equals all dereference this
     * field directly. The Long-id constructors and the no-argument constructor leave it null until
     * setBook is called.
     */
    private Book mBook;

    private String title;
    private String highlightedText;
    /**
     * Anchor strings that go, together with id, color and isComment, into each semicolon-separated
     * RestoreHighlight parameter.
     */
    private String startNode;
    private String endNode;
    private String color;
    /**
     * Note-kind code: 0 is a highlight, 1 a memo and 2 a voice memo; getNoteType maps any other
     * value to UNKNOWN.
     */
    private int isComment;
    private String comment;
    private String recordFilePath;
    private int recordingTime;
    /**
     * Edit date string, which getCreationDate also returns.
     */
    private String date;
    /**
     * Id of the spine element that holds the note. It is used to find the note's page offset and
     * to match the note against the spine element being rendered.
     */
    private long spineElementId;
    /**
     * Defaults to the construction time; only the constructors with a creationTime parameter
     * replace it.
     */
    private long creationTime = System.currentTimeMillis();
    private Bitmap image;

    // Page number to store relevant to specified context
    private int currentPageNumber;
    private double pdfPercent;
    private List<HighlightListElement> mOverlappedHighlightList;
    /**
     * Source item when the instance is built by the INoteHighlightItem constructor, and null
     * otherwise; mNoteMemoItem below follows the same pattern for memo items.
     */
    private INoteHighlightItem mNoteHighlightItem;
    private INoteMemoItem mNoteMemoItem;

    /**
     * timeStamp and messageId are set only by the two constructors that take them, or by their
     * setters; otherwise they stay 0.
     */
    private long timeStamp;
    private long messageId;
    /**
     * Defaults to NOSYCN. Only the constructors that take a NoteSyncState replace it, and this
     * class has no setter for it.
     */
    private INotesInfo.NoteSyncState syncstate = INotesInfo.NoteSyncState.NOSYCN;

    /**
     * Only the constructors that take a Book and a record path set this field. All other instances
     * keep 0. hashCode() does not read this field.
     */
    private int hashCode;

    /**
     * Set only by the two note-item constructors, from the item's getLocation(), so it is null for
     * every other instance.
     */
    private String location;

    /**
     * Unchecked element with every field at its default. mBook stays null, so the page methods and
     * equals need setBook to be called first.
     */
    public HighlightListElement() {
        super(false);
    }

    /**
     * Book-based constructor with an explicit creation time. It leaves bookId and title null,
     * recordFilePath null and recordingTime 0.
     */
    public HighlightListElement(int id, Book book, long creationTime, String highlightedText, String startNode, String endNode,
            String color, int isComment, String comment, String eDate, boolean isChecked, long lSpineElementId, double pdfPercent) {
        super(isChecked);

        this.id = id;
        this.mBook = book;
        this.creationTime = creationTime;
        this.highlightedText = highlightedText;
        this.startNode = startNode;
        this.endNode = endNode;
        this.color = color;
        this.isComment = isComment;
        this.comment = comment;
        this.date = eDate;
        this.spineElementId = lSpineElementId;
        this.pdfPercent = pdfPercent;
    }

    /**
     * Same as the constructor above, but it also copies the book's id into bookId when book is
     * non-null and sets the sync state.
     */
    public HighlightListElement(int id, Book book, long creationTime, String highlightedText, String startNode, String endNode,
            String color, int isComment, String comment, String eDate, boolean isChecked, long lSpineElementId, double pdfPercent,
            NoteSyncState syncstate) {
        super(isChecked);
        this.id = id;
        this.mBook = book;
        if (book != null) {
            this.bookId = book.getBookID();
        }
        this.creationTime = creationTime;
        this.highlightedText = highlightedText;
        this.startNode = startNode;
        this.endNode = endNode;
        this.color = color;
        this.isComment = isComment;
        this.comment = comment;
        this.date = eDate;
        this.spineElementId = lSpineElementId;
        this.pdfPercent = pdfPercent;
        this.syncstate = syncstate;
    }

    /**
     * Variant that also sets the title; bookId stays null here.
     */
    public HighlightListElement(int id, Book book, long creationTime, String Title, String highlightedText, String startNode,
            String endNode, String color, int isComment, String comment, String eDate, boolean isChecked, long lSpineElementId,
            double pdfPercent) {
        super(isChecked);

        this.id = id;
        this.mBook = book;
        this.creationTime = creationTime;
        this.title = Title;
        this.highlightedText = highlightedText;
        this.startNode = startNode;
        this.endNode = endNode;
        this.color = color;
        this.isComment = isComment;
        this.comment = comment;
        this.date = eDate;
        this.spineElementId = lSpineElementId;
        this.pdfPercent = pdfPercent;
    }

    /**
     * Title variant that also fills bookId from a non-null book and sets the sync state.
     */
    public HighlightListElement(int id, Book book, long creationTime, String Title, String highlightedText, String startNode,
            String endNode, String color, int isComment, String comment, String eDate, boolean isChecked, long lSpineElementId,
            double pdfPercent, NoteSyncState syncstate) {
        super(isChecked);
        this.id = id;
        this.mBook = book;
        if (book != null) {
            this.bookId = book.getBookID();
        }
        this.creationTime = creationTime;
        this.title = Title;
        this.highlightedText = highlightedText;
        this.startNode = startNode;
        this.endNode = endNode;
        this.color = color;
        this.isComment = isComment;
        this.comment = comment;
        this.date = eDate;
        this.spineElementId = lSpineElementId;
        this.pdfPercent = pdfPercent;
        this.syncstate = syncstate;
    }

    /**
     * Fullest variant with a creation time: it adds timeStamp and messageId to the title and
     * sync-state variant.
     */
    public HighlightListElement(int id, Book book, long creationTime, String Title, String highlightedText, String startNode,
            String endNode, String color, int isComment, String comment, String eDate, boolean isChecked, long lSpineElementId,
            double pdfPercent, NoteSyncState syncstate, long timeStamp, long messageId) {
        super(isChecked);
        this.id = id;
        this.mBook = book;
        if (book != null) {
            this.bookId = book.getBookID();
        }
        this.creationTime = creationTime;
        this.title = Title;
        this.highlightedText = highlightedText;
        this.startNode = startNode;
        this.endNode = endNode;
        this.color = color;
        this.isComment = isComment;
        this.comment = comment;
        this.date = eDate;
        this.spineElementId = lSpineElementId;
        this.pdfPercent = pdfPercent;
        this.syncstate = syncstate;
        this.timeStamp = timeStamp;
        this.messageId = messageId;
    }

    /**
     * Record-file variant without a creation time, so creationTime keeps its construction-time
     * default. book must be non-null, because the hashCode field is computed from
     * mBook.getBookID().
     */
    public HighlightListElement(int id, Book book, String highlightedText, String startNode, String endNode, String color,
            int isComment, String comment, String recordFilePath, int recordingTime, String eDate, boolean isChecked,
            long lSpineElementId, double pdfPercent) {
        super(isChecked);
        this.id = id;
        this.mBook = book;
        this.highlightedText = highlightedText;
        this.startNode = startNode;
        this.endNode = endNode;
        this.color = color;
        this.isComment = isComment;
        this.comment = comment;
        this.recordFilePath = recordFilePath;
        this.recordingTime = recordingTime;
        this.date = eDate;
        this.spineElementId = lSpineElementId;
        this.pdfPercent = pdfPercent;
        // id and the numeric book id are added together before the string is formed. So id 7, book
        // id 12, text "ab" and spine id 3 give the string "19ab3", and a null text gives
        // "19null3".
        this.hashCode = (id + mBook.getBookID() + highlightedText + spineElementId).hashCode();
    }

    /**
     * Record-file variant with a sync state. Unlike the one above, it accepts a null book, leaving
     * bookId null and the hashCode field 0.
     */
    public HighlightListElement(int id, Book book, String highlightedText, String startNode, String endNode, String color,
            int isComment, String comment, String recordFilePath, int recordingTime, String eDate, boolean isChecked,
            long lSpineElementId, double pdfPercent, NoteSyncState syncstate) {
        super(isChecked);
        this.id = id;
        this.mBook = book;
        if (book != null) {
            this.bookId = book.getBookID();
        }
        this.highlightedText = highlightedText;
        this.startNode = startNode;
        this.endNode = endNode;
        this.color = color;
        this.isComment = isComment;
        this.comment = comment;
        this.recordFilePath = recordFilePath;
        this.recordingTime = recordingTime;
        this.date = eDate;
        this.spineElementId = lSpineElementId;
        this.pdfPercent = pdfPercent;
        // Guarded because the hash string reads mBook.getBookID().
        if (book != null) {
            this.hashCode = (id + mBook.getBookID() + highlightedText + spineElementId).hashCode();
        }
        this.syncstate = syncstate;
    }

    /**
     * Record-file variant that also takes a title; like the unguarded variant at the top, it
     * requires a non-null book.
     */
    public HighlightListElement(int id, Book book, String highlightedText, String title, String startNode, String endNode,
            String color, int isComment, String comment, String recordFilePath, int recordingTime, String eDate, boolean isChecked,
            long lSpineElementId, double pdfPercent) {
        super(isChecked);
        this.id = id;
        this.mBook = book;
        this.highlightedText = highlightedText;
        this.title = title;
        this.startNode = startNode;
        this.endNode = endNode;
        this.color = color;
        this.isComment = isComment;
        this.comment = comment;
        this.recordFilePath = recordFilePath;
        this.recordingTime = recordingTime;
        this.date = eDate;
        this.spineElementId = lSpineElementId;
        this.pdfPercent = pdfPercent;
        this.hashCode = (id + mBook.getBookID() + highlightedText + spineElementId).hashCode();
    }

    /**
     * Title, record-file and sync-state variant; a null book leaves bookId null and the hashCode
     * field 0.
     */
    public HighlightListElement(int id, Book book, String highlightedText, String title, String startNode, String endNode,
            String color, int isComment, String comment, String recordFilePath, int recordingTime, String eDate, boolean isChecked,
            long lSpineElementId, double pdfPercent, NoteSyncState syncstate) {
        super(isChecked);
        this.id = id;
        this.mBook = book;
        if (book != null) {
            this.bookId = book.getBookID();
        }
        this.highlightedText = highlightedText;
        this.title = title;
        this.startNode = startNode;
        this.endNode = endNode;
        this.color = color;
        this.isComment = isComment;
        this.comment = comment;
        this.recordFilePath = recordFilePath;
        this.recordingTime = recordingTime;
        this.date = eDate;
        this.spineElementId = lSpineElementId;
        this.pdfPercent = pdfPercent;
        if (book != null) {
            this.hashCode = (id + mBook.getBookID() + highlightedText + spineElementId).hashCode();
        }
        this.syncstate = syncstate;
    }

    /**
     * Book-id constructor: it stores only the numeric id and leaves mBook null until setBook
     * supplies a Book.
     */
    public HighlightListElement(int id, Long bookId, long creationTime, String highlightedText, String startNode, String endNode,
            String color, int isComment, String comment, String eDate, boolean isChecked, long lSpineElementId, double pdfPercent) {
        super(isChecked);
        this.id = id;
        this.bookId = bookId;
        this.creationTime = creationTime;
        this.highlightedText = highlightedText;
        this.startNode = startNode;
        this.endNode = endNode;
        this.color = color;
        this.isComment = isComment;
        this.comment = comment;
        this.date = eDate;
        this.spineElementId = lSpineElementId;
        this.pdfPercent = pdfPercent;
    }

    /**
     * Book-id variant that also sets the sync state; mBook stays null.
     */
    public HighlightListElement(int id, Long bookId, long creationTime, String highlightedText, String startNode, String endNode,
            String color, int isComment, String comment, String eDate, boolean isChecked, long lSpineElementId, double pdfPercent,
            NoteSyncState syncstate) {
        super(isChecked);
        this.id = id;
        this.bookId = bookId;
        this.creationTime = creationTime;
        this.highlightedText = highlightedText;
        this.startNode = startNode;
        this.endNode = endNode;
        this.color = color;
        this.isComment = isComment;
        this.comment = comment;
        this.date = eDate;
        this.spineElementId = lSpineElementId;
        this.pdfPercent = pdfPercent;
        this.syncstate = syncstate;
    }

    /**
     * Book-id variant that also carries timeStamp and messageId; mBook stays null.
     */
    public HighlightListElement(int id, Long bookId, long creationTime, String highlightedText, String startNode, String endNode,
            String color, int isComment, String comment, String eDate, boolean isChecked, long lSpineElementId, double pdfPercent,
            NoteSyncState syncstate, long timeStamp, long messageId) {
        super(isChecked);
        this.id = id;
        this.bookId = bookId;
        this.creationTime = creationTime;
        this.highlightedText = highlightedText;
        this.startNode = startNode;
        this.endNode = endNode;
        this.color = color;
        this.isComment = isComment;
        this.comment = comment;
        this.date = eDate;
        this.spineElementId = lSpineElementId;
        this.pdfPercent = pdfPercent;
        this.syncstate = syncstate;
        this.timeStamp = timeStamp;
        this.messageId = messageId;
    }

    /*
     * Creating highlight from INoteHighlight item
     */
    public HighlightListElement(INoteHighlightItem hl) {
        super(false);
        // Keeps the source item, which getNoteHighlightItem returns, and copies the id, text, page
        // number, date and location from it.
        this.mNoteHighlightItem = hl;

        this.id = hl.getId();

        // Placeholder Book whose file type is set from Extension.ACSM, so mBook is non-null for
        // the methods that dereference it.
        mBook = new Book();
        mBook.setFiletype(Extension.ACSM.toString());

        this.highlightedText = hl.getHighlightedText();
        // Stored directly; getCurrentPageNumber returns it unless the placeholder book reports one
        // of the two fixed layout types.
        this.currentPageNumber = hl.getPageNumber();

        INoteType type = hl.getNoteType();
        // Only HIGHLIGHT sets the code explicitly. Any other type leaves isComment at its default
        // 0, so getNoteType still reports HIGHLIGHT.
        if (type == INoteType.HIGHLIGHT) {
            this.isComment = 0;
        }

        // Comment and record path become empty strings and the recording time 0, because none of
        // them is read from the item.
        this.comment = "";
        this.recordFilePath = "";
        this.recordingTime = 0;
        this.date = hl.getCreationDate();
        this.location = hl.getLocation();
    }

    /*
     * Creating highlight from INoteMemoItem
     */
    public HighlightListElement(INoteMemoItem memo) {
        super(false);
        // Keeps the memo source item and copies the id, page number, date and location; the memo's
        // comment fills both highlightedText and comment.
        this.mNoteMemoItem = memo;

        this.id = memo.getId();

        mBook = new Book();
        mBook.setFiletype(Extension.ACSM.toString());

        this.highlightedText = memo.getComment();
        this.currentPageNumber = memo.getPageNumber();

        INoteType type = memo.getNoteType();
        // MEMO maps to code 1 and VOICE_MEMO to 2; any other type leaves the default 0.
        if (type == INoteType.MEMO) {
            this.isComment = 1;
        } else if (type == INoteType.VOICE_MEMO) {
            this.isComment = 2;
        }

        this.comment = memo.getComment();
        // Even for a voice memo, the record path stays empty and the time stays 0, because neither
        // value is taken from the item.
        this.recordFilePath = "";
        this.recordingTime = 0;
        this.date = memo.getCreationDate();
        this.location = memo.getLocation();
    }

    /**
     * Delegates to the record-file constructor with an empty path and zero recording time, so book
     * must be non-null for the hash computation.
     */
    public HighlightListElement(int id, Book book, String highlightedText, String startNode, String endNode, String color,
            int isComment, String comment, String eDate, boolean isChecked, long lSpineElementId, double pdfPercent) {
        this(id, book, highlightedText, startNode, endNode, color, isComment, comment, "", 0, eDate, isChecked, lSpineElementId,
                pdfPercent);
    }

    /**
     * Title variant that delegates in the same way, with an empty path and zero time; book must
     * also be non-null here.
     */
    public HighlightListElement(int id, Book book, String highlightedText, String Title, String startNode, String endNode,
            String color, int isComment, String comment, String eDate, boolean isChecked, long lSpineElementId, double pdfPercent) {
        this(id, book, highlightedText, Title, startNode, endNode, color, isComment, comment, "", 0, eDate, isChecked,
                lSpineElementId, pdfPercent);
    }

    public Long getBookId() {
        return bookId;
    }

    /**
     * This overload takes a Long and sets bookId; setId(int) further down sets the note id.
     */
    public void setId(Long bookId) {
        this.bookId = bookId;
    }

    public Book getBook() {
        return mBook;
    }

    public void setBook(Book iBook) {
        this.mBook = iBook;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Compact form for logs, for example {id:5; spineElId:2}.
        return "{id:" + id + "; spineElId:" + spineElementId + "}";
    }

    @Override
    public boolean equals(Object o) {
        boolean same = true;

        if (this == o) {
            return true;
        }

        if (o == null || !(o instanceof HighlightListElement)) {
            return false;
        }

        HighlightListElement element = (HighlightListElement) o;

        // Compares id, book, text, both anchors, color, type code, comment, date and spine id;
        // title, record fields, sync fields and location are ignored. Each compared reference
        // field is dereferenced on this side, so each must be non-null on this instance.
        same = same && (this.id == element.id) && (this.mBook.equals(element.mBook))
                && (this.highlightedText.equals(element.highlightedText)) && (this.startNode.equals(element.startNode))
                && (this.endNode.equals(element.endNode)) && (this.color.equals(element.color)) && (this.isComment == element.isComment)
                && (this.comment.equals(element.comment)) && (this.date.equals(element.date))
                && (this.spineElementId == element.spineElementId);

        return same;
    }

    @Override
    public int hashCode() {
        // This is derived from fields that equals() compares, so equal elements hash alike.
        int result = id;
        // Folds the 64-bit spine id into 32 bits by XORing its high and low halves.
        result = 31 * result + (int) (spineElementId ^ (spineElementId >>> 32));
        // Worked example: id 5, spine id 3 and null text give 31*5+3 = 158, then 31*158 + 0 =
        // 4898.
        result = 31 * result + (highlightedText == null ? 0 : highlightedText.hashCode());
        return result;
    }

    public long getSpineElementId() {
        return spineElementId;
    }

    @Override
    public double getPdfPercent() {
        return pdfPercent;
    }

    public Bitmap getImage() {
        return image;
    }

    public int getCurrentPageNumber() {
        // For other layouts this is the stored value, set only by the note-item constructors or
        // setCurrentPageNumber, and 0 otherwise.
        int page = currentPageNumber;

        // For APPLE_FIX and SAMSUNG_FIX layouts the stored number is ignored. The page becomes the
        // 1-based position of this note's spine element in the spine; for example, if it is the
        // third element, the loop increments twice, breaks and returns 3.
        if (mBook.getLayoutType() == Book.LayoutType.APPLE_FIX || mBook.getLayoutType() == Book.LayoutType.SAMSUNG_FIX) {
            // Search for current page number
            page = 1;

            // Reads the library's current book rather than mBook, so the result depends on which
            // book is open; with no current book the page stays 1.
            Book curBook = Library.getInstance().getCurrentBook();
            if (curBook != null) {
                for (SpineElement spineElement : curBook.getBookContent().getSpine()) {
                    if (spineElement.id == spineElementId) {
                        break;
                    }

                    // If no spine element matches, the loop runs to the end and the result is the
                    // spine length plus one.
                    page++;
                }
            }
        }

        return page;
    }

    public void setCurrentPageNumber(int page) {
        this.currentPageNumber = page;
    }

    public String getRecordFilePath() {
        return recordFilePath;
    }

    public void setRecordFilePath(String recordFilePath) {
        this.recordFilePath = recordFilePath;
    }

    public int getRecordingTime() {
        return recordingTime;
    }

    public void setRecordingTime(int recordingTime) {
        this.recordingTime = recordingTime;
    }

    public String getStartNode() {
        return startNode;
    }

    public void setStartNode(String startNode) {
        this.startNode = startNode;
    }

    public String getEndNode() {
        return endNode;
    }

    public void setEndNode(String endNode) {
        this.endNode = endNode;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Set page offset for current highlight to be calculated depending on specified context
     * 
     * @param bookContext
     *            - context to define the offset from
     * @param pageOffset
     *            - offset value to set
     */
    public void setPageOffset(BookContext bookContext, int pageOffset) {
        // A null argument falls back to the book's own context. If that is also null, the offset
        // is not stored and nothing signals it.
        BookContext context = (bookContext == null) ? mBook.getBookContext() : bookContext;
        if (context != null) {
            context.setHighlightPageOffset(id, pageOffset);
        }
    }

    /**
     * Get page offset for current highlight to be calculated depending on specified context
     * 
     * @param bookContext
     *            - context to define the offset from
     */
    public int getPageOffset(BookContext bookContext) {
        // Check if spine element is not first
        SpineElement spineElement = mBook.getBookContent().getSpineElementByID(spineElementId);
        // The spine element's own page offset in the given context; the argument is passed on
        // unchanged, even when it is null.
        int spineOffset = mBook.getBookContent().getSpineElementByID(spineElementId).getPageOffset(bookContext);
        // A zero spine offset is accepted only for the first spine element. For any later element
        // it returns 0 at once, without consulting the stored offset; for example, a third element
        // with offset 0 returns 0.
        if (spineOffset == 0 && mBook.getBookContent().getSpine().indexOf(spineElement) != 0) {
            return 0;
        }

        // Unlike setPageOffset, this has no null check afterwards, so either the argument or the
        // book's context must be non-null.
        BookContext context = (bookContext == null) ? mBook.getBookContext() : bookContext;
        // Offset of this highlight within its spine element, read by id.
        return context.getHighlightPageOffset(id);
    }

    /**
     * Get page offset for current highlight to be calculated depending on current context
     */
    public int getPageOffset() {
        // Passes null, so the highlight offset comes from the book's own context.
        return getPageOffset(null);
    }

    /**
     * Get page for specified highlight in specified context
     * 
     * @param bookContext
     *            - context to define the offset from
     */
    public int getPage(BookContext bookContext) {
        // Check if spine element is not first
        SpineElement spineElement = mBook.getBookContent().getSpineElementByID(spineElementId);
        // Same zero-offset rule as getPageOffset; the resulting 0 is the value that
        // getDisplayablePage leaves untouched.
        int spineOffset = mBook.getBookContent().getSpineElementByID(spineElementId).getPageOffset(bookContext);
        if (spineOffset == 0 && mBook.getBookContent().getSpine().indexOf(spineElement) != 0) {
            return 0;
        }

        // Page equals the spine element's offset plus this highlight's offset inside it, both read
        // from the same context; for example, 10 and 3 give 13.
        return spineOffset + getPageOffset(bookContext);
    }

    /**
     * Get page for specified highlight in current context
     */
    public int getPage() {
        return getPage(null);
    }

    /**
     * Get displayable page for specified highlight in current context
     */
    public int getDisplayablePage() {
        return getDisplayablePage(null);
    }

    /**
     * Get displayable page for specified highlight in specified context (in double page mode page is displayed
     * for even or odd pages)
     * 
     * @param bookContext
     *            - context to define page from
     */
    public int getDisplayablePage(BookContext bookContext) {
        // Resolved once here, so getPage and the parity lookup both read the same context.
        BookContext context = (bookContext == null) ? mBook.getBookContext() : bookContext;

        int page = getPage(context);

        // In two-pages-per-screen mode a nonzero page p becomes 2p when the stored parity is true,
        // and 2p-1 when it is false; for example, 5 becomes 10 or 9. A page of 0 stays 0.
        if (page != 0 && context.getPreferenceSet().isTwoPagesPerScreen()) {
            page = page * 2 - ((context.getHighlightParity(id)) ? 0 : 1);
        }
        return page;
    }

    /**
     * Set parity to be displayable on even or odd pages in double page mode for specified highlight in specified
     * context
     * 
     * @param bookContext
     *            - context to set parity for
     * @param parity
     *            - parity to set
     */
    public void setParity(BookContext bookContext, boolean parity) {
        // Same null fallback as setPageOffset. The parity is stored per id and read back by
        // getDisplayablePage.
        BookContext context = (bookContext == null) ? mBook.getBookContext() : bookContext;
        if (context != null) {
            context.setHighlightParity(id, parity);
        }
    }

    /**
     * Make highlight for specified spine element
     * 
     * @param sel
     *            - spine element to highlight
     * @param wv
     *            - webview to make highlight in
     * @param eb
     *            - book object
     * @param isPageCounter
     *            - flag passed to the page script when displaying all highlights
     * @param restoreCommentHl
     *            - flag passed to the book when fetching its highlights
     * 
     * @return true if the book has highlights to restore
     */
    public static boolean restoreHighlights(SpineElement sel, WebView wv, Book eb, boolean isPageCounter, boolean restoreCommentHl) {
        // A null spine element returns false before any script is built. Otherwise the element
        // also serves as its own shadow, so only its notes are matched.
        if (sel == null) {
            return false;
        }
        return restoreHighlights(sel, sel, wv, eb, isPageCounter, restoreCommentHl);
    }

    /**
     * Static flag shared by all callers. setIsRerenderingHighlight sets it, and the end of the
     * next prepareRawScript call clears it, whether or not that call found highlights.
     */
    private static boolean isRerendering = false;

    public static void setIsRerenderingHighlight() {
        // The next script built will end with HighlightsWasRendered, provided the book returns any
        // highlights at all, even ones on other spine elements.
        isRerendering = true;
    }

    /**
     * Make highlight for specified spine element
     * 
     * @param sel
     *            - spine element to highlight
     * @param shadowSel
     *            - shadow spine element to highlight
     * @param wv
     *            - webview to make highlight in
     * @param eb
     *            - book object
     * @param isPageCounter
     *            - flag passed to the page script when displaying all highlights
     * @param restoreCommentHl
     *            - flag passed to the book when fetching its highlights
     * 
     * @return true if the book has highlights to restore
     */
    public static boolean restoreHighlights(SpineElement sel, SpineElement shadowSel, WebView wv, Book eb, boolean isPageCounter,
            boolean restoreCommentHl) {
        boolean rendered = false;

        // If the spine elements, WebView, book, its context or its preference set is missing,
        // nothing is loaded and false is returned.
        if (sel != null && shadowSel != null && wv != null) {
            if (eb != null && eb.getBookContext() != null && eb.getBookContext().getPreferenceSet() != null) {
                // One-element array used as an out parameter, so prepareScript can hand back both
                // the script string and the found flag.
                boolean result[] = { false };
                String script = prepareScript(sel, shadowSel, wv, eb, isPageCounter, restoreCommentHl, result);

                // Loading a javascript: URL runs the script in the WebView's current document.
                wv.loadUrl(script);
                // Reports whether the book had highlights to replay, not whether the page has
                // finished running the script.
                rendered = result[0];
            }
        }
        return rendered;
    }

    public static String prepareScript(SpineElement sel, SpineElement shadowSel, WebView wv, Book eb, boolean isPageCounter,
            boolean restoreCommentHl, boolean[] result) {

        // The statements are wrapped in braces inside a javascript: URL. When the guard fails, the
        // result is javascript:{} and result[0] keeps its prior value.
        StringBuilder evalBuilder = new StringBuilder("javascript:{");
        if (sel != null && shadowSel != null && wv != null && wv.getContext() != null && eb != null) {
            // Settings come from the WebView's Context and supply the font size, the line spacing
            // and the style-override flag.
            SettingsManager sm = SettingsManager.init(wv.getContext());
            prepareRawScript(sel, shadowSel, sm, eb, isPageCounter, restoreCommentHl, result, evalBuilder);
        }
        evalBuilder.append('}');

        return evalBuilder.toString();
    }

    public static void prepareRawScript(SpineElement sel, SpineElement shadowSel, SettingsManager sm, Book eb, boolean isPageCounter,
            boolean restoreCommentHl, boolean[] result, StringBuilder evalBuilder) {

        // Requires eb.getBookContext() and its preference set to be non-null; restoreHighlights
        // checks both before it reaches this point.
        PreferenceSet ps = eb.getBookContext().getPreferenceSet();

        // The layout call passes, in order: layout type, column count, column gap, viewport width
        // and height, font size, line space, the negated style-override flag and the tablet flag.
        // Font size and line space are converted from dp to pixels, then scaled by the preference
        // set.
        evalBuilder.append("HlJavaInterface.SetLayoutParams('").append(eb.getLayoutType().toString()).append("',")
                .append(eb.getBookContext().getPreferenceSet().getColumnCount()).append(",").append(ps.getColumnGap()).append(",")
                .append(ps.getViewportWidth()).append(",").append(ps.getViewportHeight()).append(",")
                .append(ps.beScaled(ResolutionSettingUtil.DpToPixel(sm.getFontSize()))).append(",")
                .append(ps.beScaled(ResolutionSettingUtil.DpToPixel(sm.getLineSpace()))).append(",").append(!sm.getOverrideCpStyle())
                .append(",").append(CommonApplication.isDeviceTablet()).append("); ");

        // Appended after the layout call, so the layout is set before any RestoreHighlight call
        // runs.
        result[0] = getRestoreHighlightsScript(evalBuilder, eb, sel, shadowSel, isPageCounter, restoreCommentHl);

        // The completion callback is added only when a rerender was requested and the book had
        // highlights.
        if (isRerendering && result[0]) {
            evalBuilder.append("HlJavaInterface.HighlightsWasRendered(); ");
        }

        // Cleared unconditionally, so a rerender request applies to exactly one script build, even
        // one whose callback was not appended.
        isRerendering = false;
    }

    /**
     * Prepare script to restore highlight for specified SpineElement
     * 
     * @param sb
     *            - Script builder object
     * @param eb
     *            - Book object
     * @param sel
     *            - SpineElement which highlight marks should be drawn for
     * @param shadowSel
     *            - shadow SpineElement which highlight marks should be drawn for
     * @param isPageCounter
     *            - flag passed to the page script when displaying all highlights
     * @param restoreCommentHl
     *            - flag passed to the book when fetching its highlights
     * 
     * @return true if the book has highlights to restore
     */
    public static synchronized boolean getRestoreHighlightsScript(StringBuilder sb, Book eb, SpineElement sel, SpineElement shadowSel,
            boolean isPageCounter, boolean restoreCommentHl) {

        boolean hl_found = false;

        // Read-only view of the book's notes. The method is static synchronized, so concurrent
        // script builds take the class lock one at a time.
        Collection<HighlightListElement> hll = Collections.unmodifiableCollection(eb.getHighlights(restoreCommentHl));

        // An empty list returns false with nothing appended. A non-empty list returns true and
        // appends DisplayAllHighlights, even when no note matches either spine element.
        if (!hll.isEmpty()) {
            // Parameters are collected first and emitted after the loop, in the order of the
            // book's list.
            List<String> params = new LinkedList<String>();

            for (HighlightListElement elem : hll) {

                // Notes whose spine id is not found in the book content are skipped.
                SpineElement curHighlightEl = eb.getBookContent().getSpineElementByID(elem.getSpineElementId());

                if (curHighlightEl != null) {
                    // Only notes on the rendered spine element or on its shadow are replayed.
                    if (sel.equals(curHighlightEl) || shadowSel.equals(curHighlightEl)) {
                        String clrname = elem.getColor();
                        if (clrname == null) {
                            // A note without a color is drawn as blue.
                            clrname = "blue";
                        }

                        // Change color format from name to color code: #a1a1a1
                        ColorSettingManager instance = ColorSettingManager.getInstance();
                        clrname = instance.colorNameToHex(clrname);

                        final String clr = clrname;
                        // The parameter format is start;end;id;color;type, for example a memo with
                        // id 42 gives "<start>;<end>;42;#a1a1a1;1".
                        params.add(elem.getStartNode() + ";" + elem.getEndNode() + ";" + elem.getId() + ";" + clr + ";"
                                + elem.isComment());
                    }
                }
            }
            for (String param : params) {
                // Each parameter is placed inside single quotes in the JavaScript call.
                sb.append("HlJavaInterface.RestoreHighlight('").append(param).append("');");
            }
            // isPageCounter is written as the text true or false inside quotes, so the script
            // receives a string.
            sb.append("HlJavaInterface.DisplayAllHighlights('").append(isPageCounter).append("');");
            hl_found = true;
        }

        return hl_found;
    }

    /**
     * Finds the nearest highlight page strictly after currentPage when going forward, or strictly
     * before it when going backward. If no page qualifies, currentPage itself is returned. Pages
     * come from each note's getPage() with no context argument.
     */
    public static int getNextHighlightPage(Book eb, int currentPage, int maxPage, boolean forward) {

        // Passes true for the flag that getHighlights takes, the same flag that restoreHighlights
        // receives as restoreCommentHl.
        List<HighlightListElement> hll = eb.getHighlights(true);

        Iterator<HighlightListElement> i = hll.iterator();

        // The forward search starts at maxPage and keeps the smallest page in (currentPage,
        // maxPage]; for example, pages 3, 8 and 12 with current page 5 and maximum 10 give 8.
        int retPageNumber = maxPage;
        boolean isFound = false;

        if (forward) {
            while (i.hasNext()) {
                HighlightListElement elem = i.next();

                int hlPage = elem.getPage();
                if (hlPage > currentPage && hlPage <= retPageNumber) {
                    retPageNumber = hlPage;
                    isFound = true;
                }
            }
        } else {
            // The backward search keeps the largest page in (0, currentPage); with the same pages
            // and current page 10 it gives 8, and a page of 0 is never chosen.
            retPageNumber = 0;

            while (i.hasNext()) {
                HighlightListElement elem = i.next();

                int hlPage = elem.getPage();

                if (hlPage < currentPage && hlPage > retPageNumber) {
                    retPageNumber = hlPage;
                    isFound = true;
                }
            }
        }

        // With no match in the chosen direction, the caller stays on currentPage.
        if (!isFound) {
            retPageNumber = currentPage;
        }

        return retPageNumber;
    }

    /**
     * Returns the numeric type code rather than a boolean: 0, 1 or 2 as the constructors set it,
     * or any value passed to the setters.
     */
    public int isComment() {
        return isComment;
    }

    public void setIsComment(int isComment) {
        this.isComment = isComment;
    }

    public void setFlagComment(int flagComment) {
        // Same effect as setIsComment.
        this.isComment = flagComment;
    }

    public String getEditDate() {
        return date;
    }

    public void setEditDate(String date) {
        this.date = date;
    }

    @Override
    public int getCurrentContextPageNumber(Context context) {
        // Set up display preferences
        SettingsManager sm = SettingsManager.init(context);
        // Refreshes the preferences for the current orientation, then rebuilds the book context
        // from them before any page is read.
        sm.updatePreferences(OrientationManager.isLandscape(context));

        // Set up preferences
        mBook.updateBookContext(sm.getCurrentPreferenceSet());

        BookContext bookContext = mBook.getBookContext();

        // -1 means this id has no saved page context in the refreshed context. Otherwise the
        // result is the displayable page, which can itself be 0.
        int page = -1;

        // Set page if page context for current highlight has been saved
        if (bookContext != null && bookContext.isHighlightContextSaved(id)) {
            // No context is passed, so getDisplayablePage falls back to the book context rebuilt
            // just above.
            page = getDisplayablePage();
        }
        return page;
    }

    public void setOverlappedHighlightList(List<HighlightListElement> overlappedHighlightList) {
        this.mOverlappedHighlightList = overlappedHighlightList;
    }

    public List<HighlightListElement> getOverlappedHighlightsList() {
        return mOverlappedHighlightList;
    }

    public NoteSyncState getSyncstate() {
        return syncstate;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public long getMessagId() {
        return messageId;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setMessagId(long messageId) {
        this.messageId = messageId;
    }

    public INoteHighlightItem getNoteHighlightItem() {
        return mNoteHighlightItem;
    }

    public INoteMemoItem getNoteMemoItem() {
        return mNoteMemoItem;
    }

    @Override
    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public INoteType getNoteType() {
        // Inverse of the constructor mapping: 0 is HIGHLIGHT, 1 is MEMO, 2 is VOICE_MEMO, and
        // anything else is UNKNOWN.
        return (isComment == 0) ? INoteType.HIGHLIGHT : (isComment == 1) ? INoteType.MEMO
                : (isComment == 2) ? INoteType.VOICE_MEMO : INoteType.UNKNOWN;
    }

    @Override
    public String getHighlightedText() {
        return highlightedText;
    }

    public void setHighlightedText(String highlightedText) {
        this.highlightedText = highlightedText;
    }

    @Override
    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    @Override
    public String getCreationDate() {
        // The interface's creation date is the stored edit date; the numeric creationTime is not
        // used here.
        return getEditDate();
    }

    @Override
    public int getPageNumber() {
        // Delegates to getCurrentPageNumber, so for the fixed layouts the result depends on the
        // library's current book.
        return getCurrentPageNumber();
    }

    @Override
    public String getPublicationName() {
        // Always empty, because no publication name is stored in this class.
        return "";
    }

    @Override
    public int getPublicationId() {
        // Always -1, because no publication id is stored in this class.
        return -1;
    }

    @Override
    public void removeItemFromDB() {

    }

    @Override
    public String getLocation() {
        // Null unless the instance was built from a note item.
        return this.location;
    }
}
