/*
 * Builds one row of a note list from a book and a single bookmark, highlight, memo, voice memo or
 * drawing, copying the item's id, date, text, location and page into flat fields. Each constructor
 * picks the note kind and stores the matching item interface. It then derives a key from a kind
 * letter plus the id; highlights, memos and voice memos all share the letter "H" because they come
 * from the same highlight element. The five-argument constructor converts the page through
 * getBookmarkPage or getHighlightPage according to the book's file type and layout, while the
 * other constructors copy the item's stored page.
 */
package com.sec.readershub.common.model.mypage;

import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.common.model.note.BookDrawingItems;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.navigation.listelements.BookmarkListElement;
import com.sec.readershub.navigation.listelements.HighlightListElement;

/**
 * @Description 노트 목록 Item 모델
 */
public class NoteListViewItem {

	/**
	 * Kind codes held in mNoteType; MEMO and VOICE equal the values 1 and 2 returned by
	 * HighlightListElement.isComment(), which is why the five-argument constructor can store that
	 * value directly.
	 */
	public static final int HIGHLIGHT = 0;
	public static final int MEMO = 1;
	public static final int VOICE = 2;
	public static final int BOOKMARK = 3;
	public static final int DRAWING = 4;

	/**
	 * When no constructor branch assigns a kind, Java's default of 0 coincides with HIGHLIGHT.
	 */
	private int mNoteType;
	private boolean mDeleteMode;
	private boolean ischeck;

	private int mNoteId;
	private String mNoteRecord;
	private String mNoteDate;
	/**
	 * -1 marks a reflowable EPUB with no fixed page, a PDF highlight holds its truncated percent
	 * here, and drawings leave it at 0.
	 */
	private int mNotePage;
	private String mNoteLocation;
	/**
	 * Kind letter followed by the id, e.g. a bookmark with id 12 gives "B12".
	 */
	private String noteKey;
	private Book book;
	private boolean isIMS;

	private BookmarkListElement bookmarkListElement;
	private INoteBookmarkItem mNoteBookmarkItem;

	private HighlightListElement highlightListElement;
	private INoteHighlightItem mNoteHighlightItem;
	private INoteMemoItem mNoteMemoItem;

	private BookDrawingItems bookDrawingItems;
	private INoteDrawingItem mNoteDrawingItem;

	public NoteListViewItem() {
	}

	/**
	 * Keeps the first usable note in the order bookmark, highlight element (as highlight or memo),
	 * drawing, while every passed element is still stored in its own field.
	 */
	public NoteListViewItem(Book book, BookmarkListElement bookmark, HighlightListElement highlight, BookDrawingItems drawing,
			boolean isIMS) {
		this.book = book;
		this.bookmarkListElement = bookmark;
		this.mNoteBookmarkItem = bookmark;
		this.highlightListElement = highlight;
		this.bookDrawingItems = drawing;
		this.mNoteDrawingItem = drawing;

		int type = -1;
		// isComment() splits the highlight element: 0 makes it a plain highlight, 1 or 2 a memo,
		// and any other value leaves both item fields null.
		if (highlight != null) {
			type = highlight.isComment();
			if (type == 0) {
				this.mNoteHighlightItem = this.highlightListElement;
			} else if (type == 1 || type == 2) {
				this.mNoteMemoItem = this.highlightListElement;
			}
		}
		this.isIMS = isIMS;

		// create specific note item
		if (mNoteBookmarkItem != null) {
			mNoteId = mNoteBookmarkItem.getId();
			// Falls back to the chapter text when the page text is null or only whitespace.
			if (mNoteBookmarkItem.getPageText() == null || mNoteBookmarkItem.getPageText().trim().length() == 0) {
				this.mNoteRecord = mNoteBookmarkItem.getChapterText();
			} else {
				this.mNoteRecord = mNoteBookmarkItem.getPageText().trim();
			}
			this.mNoteType = BOOKMARK;
			mNoteDate = mNoteBookmarkItem.getCreationDate();
			this.noteKey = ("B" + mNoteId);
			this.mNotePage = getBookmarkPage(book);
			mNoteLocation = mNoteBookmarkItem.getLocation();

		} else if (mNoteHighlightItem != null) {
			mNoteId = mNoteHighlightItem.getId();
			mNoteDate = mNoteHighlightItem.getCreationDate();
			noteKey = ("H" + mNoteId);
			// The type must be set before getHighlightPage, which chooses the item to read by
			// mNoteType.
			this.mNoteType = HIGHLIGHT;
			mNoteRecord = highlight.getHighlightedText();
			mNotePage = getHighlightPage(book);
			mNoteLocation = mNoteHighlightItem.getLocation();

		} else if (mNoteMemoItem != null) {
			mNoteId = mNoteMemoItem.getId();
			mNoteDate = mNoteMemoItem.getCreationDate();
			noteKey = ("H" + mNoteId);
			// type is 1 or 2 here, i.e. MEMO or VOICE, and is set before getHighlightPage for the
			// same reason.
			mNoteType = type;
			mNoteRecord = mNoteMemoItem.getComment();
			mNotePage = getHighlightPage(book);
			mNoteLocation = mNoteMemoItem.getLocation();

		} else if (mNoteDrawingItem != null) {
			mNoteId = mNoteDrawingItem.getId();
			mNoteDate = mNoteDrawingItem.getCreationDate();
			noteKey = ("D" + mNoteId);
			this.mNoteType = DRAWING;
			// A drawing row shows the book title as its record and gets no page, so mNotePage
			// stays 0.
			mNoteRecord = book.getTitle();
			mNoteLocation = mNoteDrawingItem.getLocation();
		}

		this.ischeck = false;
	}

	/**
	 * The item comes from bk.getNoteBookmarkItem(), and its page number is used as stored, without
	 * getBookmarkPage's conversion; bk must be non-null.
	 */
	public NoteListViewItem(Book book, BookmarkListElement bk) {
		this.book = book;
		this.bookmarkListElement = bk;
		mNoteBookmarkItem = bk.getNoteBookmarkItem();
		// create specific note item
		mNoteId = mNoteBookmarkItem.getId();
		if (mNoteBookmarkItem.getPageText() == null || mNoteBookmarkItem.getPageText().trim().length() == 0) {
			this.mNoteRecord = mNoteBookmarkItem.getChapterText();
		} else {
			this.mNoteRecord = mNoteBookmarkItem.getPageText().trim();
		}
		this.mNoteType = BOOKMARK;
		mNoteDate = mNoteBookmarkItem.getCreationDate();
		this.noteKey = ("B" + mNoteId);
		this.mNotePage = mNoteBookmarkItem.getPageNumber();
		mNoteLocation = mNoteBookmarkItem.getLocation();

		this.ischeck = false;

	}

	/**
	 * A null hl or an isComment() value outside 0 to 2 leaves every note field at its Java
	 * default; otherwise pages come straight from the item.
	 */
	public NoteListViewItem(Book book, HighlightListElement hl) {
		this.book = book;
		this.highlightListElement = hl;
		if (hl != null) {
			int type = hl.isComment();
			if (type == 0) {
				mNoteHighlightItem = hl.getNoteHighlightItem();
				mNoteId = mNoteHighlightItem.getId();
				noteKey = ("H" + mNoteId);
				mNoteDate = mNoteHighlightItem.getCreationDate();
				mNoteRecord = mNoteHighlightItem.getHighlightedText();
				mNotePage = mNoteHighlightItem.getPageNumber();
				mNoteType = HIGHLIGHT;
				mNoteLocation = mNoteHighlightItem.getLocation();
			} else if (type == 1) {
				mNoteMemoItem = hl.getNoteMemoItem();
				mNoteId = mNoteMemoItem.getId();
				noteKey = ("H" + mNoteId);
				mNoteDate = mNoteMemoItem.getCreationDate();
				mNoteRecord = mNoteMemoItem.getComment();
				mNotePage = mNoteMemoItem.getPageNumber();
				mNoteType = MEMO;
				mNoteLocation = mNoteMemoItem.getLocation();
			} else if (type == 2) {
				mNoteMemoItem = hl.getNoteMemoItem();
				mNoteId = mNoteMemoItem.getId();
				noteKey = ("H" + mNoteId);
				mNoteDate = mNoteMemoItem.getCreationDate();
				mNoteRecord = mNoteMemoItem.getComment();
				mNotePage = mNoteMemoItem.getPageNumber();
				mNoteType = VOICE;
				mNoteLocation = mNoteMemoItem.getLocation();
			}
		}

		this.ischeck = false;

	}

	/**
	 * dr must be non-null; like the drawing branch above, it uses the book title as the record and
	 * leaves the page at 0.
	 */
	public NoteListViewItem(Book book, BookDrawingItems dr) {
		this.book = book;
		this.bookDrawingItems = dr;
		this.mNoteDrawingItem = dr.getNoteDrawingItem();
		mNoteId = mNoteDrawingItem.getId();
		mNoteDate = mNoteDrawingItem.getCreationDate();
		noteKey = ("D" + mNoteId);
		this.mNoteType = DRAWING;
		this.mNoteRecord = book.getTitle();
		mNoteLocation = mNoteDrawingItem.getLocation();

		this.ischeck = false;

	}

	/**
	 * Apple fixed-layout EPUBs keep the stored page. Samsung fixed layouts add 1, except in BOTH
	 * orientation, where maxPage is half the spine size: with 20 spine entries, stored page 13
	 * becomes 13 - 10 + 2 = 5 and stored page 4 becomes 5.
	 */
	private int getBookmarkPage(Book book) {

		int page = -1;

		ContentsEnums.Extension bookFileType = book.getFiletype();
		Book.LayoutType bookLayoutType = book.getLayoutType();

		if (bookFileType == ContentsEnums.Extension.EPUB && bookLayoutType == Book.LayoutType.APPLE_FIX) {
			page = mNoteBookmarkItem.getPageNumber();

		} else if (bookFileType == ContentsEnums.Extension.EPUB && bookLayoutType == Book.LayoutType.SAMSUNG_FIX) {

			if (book.getOrientation() == Book.Orientation.BOTH) {
				int maxPage = (book.getBookContent().getSpine().size() / 2);

				if (mNoteBookmarkItem.getPageNumber() > maxPage) {
					page = (mNoteBookmarkItem.getPageNumber() - maxPage) + 2;
				} else {
					page = (mNoteBookmarkItem.getPageNumber()) + 1;
				}
			} else {
				page = (mNoteBookmarkItem.getPageNumber()) + 1;
			}

		}

		// This second chain runs after the first: reflowable EPUB layouts get -1, PDF adds 1 to
		// the element's page, and other non-EPUB formats use it unchanged.
		if (bookFileType == ContentsEnums.Extension.EPUB && bookLayoutType != Book.LayoutType.APPLE_FIX
				&& bookLayoutType != Book.LayoutType.SAMSUNG_FIX) {
			page = -1;
		} else if (bookFileType == ContentsEnums.Extension.PDF) {
			page = bookmarkListElement.getPageNumber() + 1;
		} else if (bookFileType != ContentsEnums.Extension.EPUB) {
			page = bookmarkListElement.getPageNumber();
		}

		return page;
	}

	/**
	 * Follows getBookmarkPage's layout rules without the +1 and +2 offsets: with 20 spine entries
	 * in BOTH orientation, stored page 13 becomes 3. mNoteType must already be HIGHLIGHT, MEMO or
	 * VOICE, since otherwise noteItem stays null and every branch except reflowable EPUB and PDF
	 * reads it.
	 */
	private int getHighlightPage(Book book) {

		int page = -1;
		ContentsEnums.Extension bookFileType = book.getFiletype();
		Book.LayoutType bookLayoutType = book.getLayoutType();
		INoteItem noteItem = null;

		if (mNoteType == HIGHLIGHT) {
			noteItem = mNoteHighlightItem;
		} else if (mNoteType == MEMO || mNoteType == VOICE) {
			noteItem = mNoteMemoItem;
		}

		if (bookFileType == ContentsEnums.Extension.EPUB && bookLayoutType == Book.LayoutType.APPLE_FIX) {
			page = noteItem.getPageNumber();

		} else if (bookFileType == ContentsEnums.Extension.EPUB && bookLayoutType == Book.LayoutType.SAMSUNG_FIX) {

			if (book.getOrientation() == Book.Orientation.BOTH) {
				int maxPage = (book.getBookContent().getSpine().size() / 2);
				int subPage = (noteItem).getPageNumber() - maxPage;

				if (noteItem.getPageNumber() > maxPage) {
					page = noteItem.getPageNumber() - maxPage;
				} else {
					page = noteItem.getPageNumber();
				}
			} else {
				page = noteItem.getPageNumber();
			}

		} else if (bookFileType == ContentsEnums.Extension.EPUB) {
			page = -1;
		} else if (bookFileType == ContentsEnums.Extension.PDF) {
			// The int cast truncates the percent, e.g. 42.9 becomes 42.
			page = (int) highlightListElement.getPdfPercent();
		} else {
			page = noteItem.getPageNumber();
		}

		return page;
	}

	public Book getBook() {
		return book;
	}

	public void setBook(Book book) {
		this.book = book;
	}

	public BookmarkListElement getBookmarkListElement() {
		return this.bookmarkListElement;
	}

	public void setBookmarkListElement(BookmarkListElement bookmarkListElement) {
		this.bookmarkListElement = bookmarkListElement;
	}

	public HighlightListElement getHighlightListElement() {
		return this.highlightListElement;
	}

	public void setHighlightListElement(HighlightListElement highlightListElement) {
		this.highlightListElement = highlightListElement;
	}

	public INoteBookmarkItem getNoteBookmarkItem() {
		return mNoteBookmarkItem;
	}

	public INoteHighlightItem getNoteHighlightItem() {
		return mNoteHighlightItem;
	}

	public INoteMemoItem getNoteMemoItem() {
		return mNoteMemoItem;
	}
	
	public INoteDrawingItem getNoteDrawingItem() {
		return mNoteDrawingItem;
	}

	public boolean getDeleteMode() {
		return mDeleteMode;
	}

	/**
	 * The Boolean is auto-unboxed into the primitive field, so passing null throws
	 * NullPointerException.
	 */
	public void setDeleteMode(Boolean deleteMode) {
		this.mDeleteMode = deleteMode;
	}

	public boolean ischeck() {
		return ischeck;
	}

	public void setIscheck(boolean check) {
		this.ischeck = check;
	}

	public int getNoteType() {
		return mNoteType;
	}

	public void setNoteType(int noteType) {
		this.mNoteType = noteType;
	}

	public int getNoteId() {
		return mNoteId;
	}

	public void setNoteId(int noteId) {
		this.mNoteId = noteId;
	}

	public String getNoteRecord() {
		return mNoteRecord;
	}

	public void setNoteRecord(String noteRecord) {
		this.mNoteRecord = noteRecord;
	}

	public String getNoteDate() {
		return mNoteDate;
	}

	public void setNoteDate(String noteDate) {
		this.mNoteDate = noteDate;
	}

	public int getNotePage() {
		return mNotePage;
	}

	public void setNotePage(int notePage) {
		this.mNotePage = notePage;
	}

	public String getNoteLocation() {
		return mNoteLocation;
	}

	public void setNoteLocation(String location) {
		this.mNoteLocation = location;
	}

	public String getNoteKey() {
		return noteKey;
	}

	public void setNoteKey(String key) {
		this.noteKey = key;
	}

	public BookDrawingItems getBookDrawingItems() {
		return bookDrawingItems;
	}

	public void setBookDrawingItems(BookDrawingItems bookDrawingItems) {
		this.bookDrawingItems = bookDrawingItems;
	}

	/**
	 * Only the five-argument constructor and setIMS assign this flag; the other constructors leave
	 * it false.
	 */
	public boolean isIMS() {
		return isIMS;
	}

	public void setIMS(boolean isIMS) {
		this.isIMS = isIMS;
	}

}
