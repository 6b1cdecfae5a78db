package com.sec.readershub.common.model.mypage;

import android.util.Log;

import com.samsung.elibrary.service.client.interfaces.IBookUserContent;

/**
 * INoteItemAdapter implements INoteItem methods for IBookUserContent objects. IBookUserContent interface is a base for
 * all objects stored in EL DataBase (IBookmark, IHandwriting, IComment, IHighlight).
 * <p/>
 * INoteItemAdapter also serves as an Adapter for Implementations of INoteItem interface.
 *
 * @param <T> IBookUserContent
 */
@SuppressWarnings("unchecked")
abstract class INoteItemAdapter<T extends IBookUserContent> implements INoteItem {
	/**
	 * Every accessor delegates here; the object is held by reference, so later changes to it show
	 * through.
	 */
	protected T mBookUserContent;

	public INoteItemAdapter(T bookUserContent) {
		mBookUserContent = bookUserContent;
	}

	public abstract INoteType getNoteType();

	/**
	 * Narrows the stored id to int; values outside the int range are not kept.
	 */
	public int getId() {
		return (int) mBookUserContent.getId();
	}

	public String getCreationDate() {
		return mBookUserContent.getCreationDate();
	}

	public int getPageNumber() {
		return mBookUserContent.getPageNumber();
	}

	public String getPublicationName() {
		return mBookUserContent.getPublicationName();
	}

	public int getPublicationId() {
		return mBookUserContent.getPublicationId();
	}
	
	/**
	 * Logs, then deletes through the wrapped content; all subclasses inherit this unchanged.
	 */
	public void removeItemFromDB(){
		Log.i("RemoveTest", "CallremoveItemFromDB");
		mBookUserContent.removeItemFromDB();
	}
	
}
