/*
 * Represents one bookmark in a navigation list, holding its chapter text, creation date, spine
 * element id, position percentage and page number, and exposes them through the note bookmark item
 * interface. Each constructor fills a different subset of fields, and fields it does not set keep
 * Java defaults (null or 0). The constructor that wraps an existing note item copies that item's
 * id, chapter, date, page number and location, and keeps a reference to it.
 * getCurrentContextPageNumber reads the stored book, so it needs an element built with a non-null
 * Book.
 */
package com.sec.readershub.navigation.listelements;

import android.content.Context;

import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.common.engine.note.INotesInfo;
import com.sec.readershub.common.model.mypage.INoteBookmarkItem;
import com.sec.readershub.common.model.mypage.INoteType;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.epub.view.ebook.reader.snapshots.RelativePageNumber;

public class BookmarkListElement extends BaseNavigationListElement implements INoteBookmarkItem{
	private INoteBookmarkItem mNoteBookmarkItem;
	private final int id;
	private float bookmarkPagePercent;
	private long spineElementId;
	private final String bookmarkDate;
	private int pageNumber;
	private String pageText;
	private final String chapterText;
	private String location;
	private Book mBook;
	private INotesInfo.NoteSyncState syncstate;
	private long timeStamp;
	private long messageId;
	/**
	 * Boxed so it can stay null when the element is built without a book or book id.
	 */
	private Long bookId;

	public Long getBookId() {
		return bookId;
	}

	/**
	 * Takes only the book id, so mBook stays null and getCurrentContextPageNumber cannot be used
	 * on this element.
	 */
	public BookmarkListElement(int id, Long bookId, final String chapterText, float bookmarkPagePercent,
			final String bookmarkDate, long spineElementId, long bookmarkPageNumber, boolean isChecked, final String pageText) {
		super(isChecked);
		this.id = id;
		this.bookId = bookId;
		this.chapterText = chapterText;
		this.bookmarkPagePercent = bookmarkPagePercent;
		this.bookmarkDate = bookmarkDate;
		this.spineElementId = spineElementId;
		// The int cast keeps only the low 32 bits, so a page number above Integer.MAX_VALUE wraps
		// around.
		this.pageNumber = (int) bookmarkPageNumber;
		this.pageText = pageText;
	}

	public BookmarkListElement(int id, Book mBook, final String chapterText, float bookmarkPagePercent,
			final String bookmarkDate, long spineElementId, long bookmarkPageNumber, boolean isChecked, final String pageText) {
		super(isChecked);
		this.id = id;
		this.mBook = mBook;
		// getBookID is called without a null check, so this constructor requires a non-null book;
		// the sync-state variant below checks for null instead.
		this.bookId = mBook.getBookID();
		this.chapterText = chapterText;
		this.bookmarkPagePercent = bookmarkPagePercent;
		this.bookmarkDate = bookmarkDate;
		this.spineElementId = spineElementId;
		this.pageNumber = (int) bookmarkPageNumber;
		this.pageText = pageText;
	}
	

	/**
	 * Sets neither a book nor a book id, so getBookId returns null.
	 */
	public BookmarkListElement(int id, String chapterText, float bookmarkPagePercent, String bookmarkDate,
			long spineElementId, long bookmarkPageNumber, boolean isChecked, final String pageText) {
		super(isChecked);
		this.id = id;
		this.chapterText = chapterText;
		this.bookmarkPagePercent = bookmarkPagePercent;
		this.bookmarkDate = bookmarkDate;
		this.spineElementId = spineElementId;
		this.pageNumber = (int) bookmarkPageNumber;
		this.pageText = pageText;
	}
	
	/**
	 * Position percent and spine element id stay 0 here, and the page text becomes an empty string
	 * instead of null.
	 */
	public BookmarkListElement(INoteBookmarkItem NoteBookmarkItem) {
		super(false);
		this.mNoteBookmarkItem = NoteBookmarkItem;
		this.id = NoteBookmarkItem.getId();
		this.chapterText = NoteBookmarkItem.getChapterText();
		this.bookmarkDate = NoteBookmarkItem.getCreationDate();
		this.pageNumber = NoteBookmarkItem.getPageNumber();
		this.isChecked = false;
		this.pageText = "";
		this.location = NoteBookmarkItem.getLocation();
	}
	/**
	 * This is the only constructor that sets the timestamp and message id; every other constructor
	 * leaves them at 0.
	 */
	public BookmarkListElement(int id, Long bookId, String chapterText, float bookmarkPagePercent, 
			final String bookmarkDate, long spineElementId, long bookmarkPageNumber, boolean isChecked, 
			final String pageText, INotesInfo.NoteSyncState syncstate, long timeStamp, long messageId) {
		super(isChecked);
		this.id = id;
		this.bookId = bookId;
		this.chapterText = chapterText;
		this.bookmarkPagePercent = bookmarkPagePercent;
		this.bookmarkDate = bookmarkDate;
		this.spineElementId = spineElementId;
		this.pageNumber = (int) bookmarkPageNumber;
		this.pageText = pageText;
		this.syncstate = syncstate;
		this.timeStamp = timeStamp;
		this.messageId = messageId;
	}
	

	public BookmarkListElement(int id, Book mBook, final String chapterText, float bookmarkPagePercent, 
			final String bookmarkDate, long spineElementId, long bookmarkPageNumber, boolean isChecked, 
			final String pageText, INotesInfo.NoteSyncState syncstate) {
		super(isChecked);
		this.id = id;
		this.mBook = mBook;
		// The null guard lets a bookmark exist without a book, in which case bookId stays null.
		if (mBook != null) {
			this.bookId = mBook.getBookID();
		}
		this.chapterText = chapterText;
		this.bookmarkPagePercent = bookmarkPagePercent;
		this.bookmarkDate = bookmarkDate;
		this.spineElementId = spineElementId;
		this.pageNumber = (int) bookmarkPageNumber;
		this.pageText = pageText;
		this.syncstate = syncstate;
	}
	
	public float getPositionPercent() {
		return bookmarkPagePercent;
	}
	
	public String getDate() {
		return bookmarkDate;
	}
	
	public long getSpineElementId() {
		return spineElementId;
	}
	
	@Override
	public int getCurrentContextPageNumber(Context context) {
		int pageNumber = 0;
		
		// Applies the preferences for the current orientation to the book before any page count is
		// read, so the result matches the current layout.
		SettingsManager sm = SettingsManager.init(context.getApplicationContext());
		sm.updatePreferences(OrientationManager.isLandscape(context));
		mBook.updateBookContext(sm.getCurrentPreferenceSet());
		
		// When the bookmark's spine element reports zero pages, nothing is computed and 0 is
		// returned.
		if (mBook.getBookContent().getSpineElementByID(getSpineElementId()).getPageCount() != 0) {
			// Converts the spine element id plus the position percentage into a page number
			// counted across the whole spine.
			RelativePageNumber displayablePageNumber = 
					new RelativePageNumber(mBook.getBookContent().getSpine(), getSpineElementId(), getPositionPercent());
			pageNumber = displayablePageNumber.getAbsolutePageNumber(mBook.getBookContent().getSpine());
		}
	
		
		return pageNumber;
	}

	public INotesInfo.NoteSyncState getSyncState() {
		return syncstate;
	}
	
	public long getTimeStamp() {
		return timeStamp;
	}
	
	public long getMessageId() {
		return messageId;
	}
	public void setTimeStamp(long timeStamp) {
		this.timeStamp  = timeStamp;
	}
	public INoteBookmarkItem getNoteBookmarkItem(){
		return mNoteBookmarkItem;
	}
	
	@Override
	public int getId() {
		return id;
	}

	@Override
	public INoteType getNoteType() {
		return INoteType.BOOKMARK;
	}

	@Override
	public String getCreationDate() {
		// Returns the same string as getDate.
		return getDate();
	}

	@Override
	public int getPageNumber() {
		return pageNumber;
	}
	
	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}
	
	public void setPageText(String pageText) {
		this.pageText = pageText;
	}

	@Override
	public String getPageText() {
		return pageText;
	}

	/**
	 * Does nothing for bookmark list elements.
	 */
	@Override
	public void removeItemFromDB() {
	}

	@Override
	public int getPublicationId() {
		// Every bookmark reports -1 as its publication id.
		return -1;
	}

	@Override
	public String getLocation() {
		return location;
	}

	@Override
	public String getChapterText() {
		return chapterText;
	}


	@Override
	public String getPublicationName() {
		// Always returns an empty publication name.
		return "";
	}

}
