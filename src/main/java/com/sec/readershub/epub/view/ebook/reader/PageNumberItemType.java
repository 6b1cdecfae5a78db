package com.sec.readershub.epub.view.ebook.reader;

/**
 * Kind of marked point a page number refers to.
 */
public enum PageNumberItemType {

	PNIT_UNDEFINE, // undefined point
	PNIT_HIGHLIGHT, // point is Highlight
	PNIT_MEMO,
	PNIT_BOOKMARK, // point is Bookmark
	PNIT_DRAWING; // point is Drawing
}
