/*
 * Contract for adding and removing a bookmark record.
 */
package com.sec.readershub.common.engine;

import com.sec.readershub.common.model.BookmarkVO;

public interface IBookmarkManager {

	public abstract void insertBookmarkInfo(BookmarkVO bookmark);

	public abstract void deleteBookmarkInfo(BookmarkVO bookmark);

}
