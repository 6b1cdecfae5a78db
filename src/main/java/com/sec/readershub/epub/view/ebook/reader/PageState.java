/*
 * Two-value marker saying whether a page is lifted or dropped.
 */
package com.sec.readershub.epub.view.ebook.reader;

enum PageState{
	LIFTED,
	DROPPED
}
