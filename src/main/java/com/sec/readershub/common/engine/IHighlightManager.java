/*
 * Contract for storing highlight list elements. It inserts one and returns a long, deletes or
 * updates by id and returns an int, fetches one by id or all for a Book, and deletes a list of
 * selected elements.
 */
package com.sec.readershub.common.engine;

import com.sec.readershub.db.library.Book;
import com.sec.readershub.navigation.listelements.HighlightListElement;

import java.util.List;

public interface IHighlightManager {

	public abstract long insertHighlight(HighlightListElement highlight);

	public abstract int deleteHighlight(int id);

	public abstract int updateHighlight(HighlightListElement highlight);

	public abstract HighlightListElement getHighlightById(int id);

	public abstract List<HighlightListElement> getHighlights(Book book);

	public abstract void deleteHighlights(List<HighlightListElement> selection);

}
