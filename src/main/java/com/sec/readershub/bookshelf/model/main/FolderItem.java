/*
 * A process-wide singleton holds the open folder's id, name, genre and book list, plus a second
 * list used as a snapshot. backup copies the live list into the snapshot and restore copies it
 * back, so a caller can change the live list and later revert it. Both calls replace the target's
 * contents rather than merge into it. setBookList and setBookListbackUp store the caller's list
 * objects themselves, so later changes through either reference are seen by both.
 */
package com.sec.readershub.bookshelf.model.main;

import android.content.Context;

import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;

import java.util.ArrayList;
import java.util.List;

public class FolderItem {
	// Data
	private long folderId;
	private String folderName;
	private String genre;
	private List<Book> bookList = new ArrayList<Book>();
	private List<Book> bookList_backUp = new ArrayList<Book>();
	
	private static FolderItem item = new FolderItem();
	
	public static FolderItem getInstance() {
		return item;
	}

	/**
	 * Only the genre is stored here, and folderId is left unchanged. The id goes to Library, which
	 * is initialised before the lookup, and the lookup's return value is not kept.
	 */
	public void setFolderData(Context context, long id, String genre) {
		setGenre(genre);
		
		Library lib = Library.getInstance();
		lib.init(context);
		lib.getFolderItemFromDB(id);
	}

	public void init(long fid, String genre) {
		setFolderId(fid);
		setGenre(genre);
		if (bookList.size() > 0) {
			bookList.clear();
		}
		if (bookList_backUp.size() > 0) {
			bookList_backUp.clear();
		}
		
	}
	
	public void init() {
		if (bookList.size() > 0) {
			bookList.clear();
		}
		if (bookList_backUp.size() > 0) {
			bookList_backUp.clear();
		}
	}
	
	public void initBackup() {
		if (bookList_backUp.size() > 0) {
			bookList_backUp.clear();
		}
	}
	
	/**
	 * Removes only the first book with a matching id, and breaking right after removal keeps the
	 * loop from indexing past the shortened list. If no book matches, the list is left unchanged.
	 */
	public void removeItem(long bookid) {
		int tempSize = bookList.size();
		
		for (int k=0; k < tempSize; k++) {
			if (bookList.get(k).getBookID() == bookid) {
				bookList.remove(k);
				break;
			}
		}
	}
	
	public int getBookSize() {
		return bookList.size();
	}
	
	/**
	 * The snapshot holds the same Book objects, so restore brings back which books are listed and
	 * their order, not earlier field values of a book.
	 */
	public void backup() {
		if (bookList_backUp.size() > 0) {
			bookList_backUp.clear();
		}
		
		bookList_backUp.addAll(bookList);
	}
	
	public void restore() {
		if (bookList.size() > 0) {
			bookList.clear();
		}
		
		bookList.addAll(bookList_backUp);
	}

	public void setFolderId(long folderId) {
		this.folderId = folderId;
	}

	public long getFolderId() {
		return folderId;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public String getGenre() {
		return genre;
	}

	public List<Book> getBookList() {
		return bookList;
	}

	public void setBookList(List<Book> bookList) {
		this.bookList = bookList;
	}
	
	public List<Book> getBookListbackUp() {
		return bookList_backUp;
	}

	public void setBookListbackUp(List<Book> bookList_backUp) {
		this.bookList_backUp = bookList_backUp;
	}

}
