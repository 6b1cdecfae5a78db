/*
 * Contract for an object that holds notes and handwriting. It exposes its bookmarks, identifiers
 * and handwriting list, answers questions about the current page (bookmark present, drawing
 * present for a given context), and applies display settings such as engine, font with paper mode,
 * and orientation.
 */
package com.samsung.elibreader.format.drm.handwriting;

import android.provider.Settings;

import com.sec.readershub.common.handwriting.Handwriting;
import com.sec.readershub.epub.view.ebook.reader.settings.Font;

import java.util.ArrayList;

import org.w3c.dom.Comment;

/**
 * @category Interface to Handwriting fragment
 */
public interface NoteContent {
	public Settings.Bookmarks getBookmarks();
	public int getID();
	public String getUniqueID();
	public ArrayList<Handwriting> getHandwritings();
	public void addHandwriting(Handwriting handwriting);
	public boolean isBookmarkPresentOnCurrentPage();
	public void removeBookmarkOnCurrentPage();
	public boolean hasDrawingOnCurrentPage(Handwriting.HandwritingContext context);
	public void applyEngine(boolean highlight);
	public void applyFont(Font font, int paperMode);
	public void applyOrientation(boolean isLandscape);
	public void initContext();
	public int getLastHighlightColor();
	public void deleteComment(Comment comment);
	public void deleteComments(ArrayList<Comment> comments);
}
