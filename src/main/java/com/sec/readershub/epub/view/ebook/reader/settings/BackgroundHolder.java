/*
 * Lets callers ask any implementor for its background as a packed ARGB int.
 */
package com.sec.readershub.epub.view.ebook.reader.settings;

public interface BackgroundHolder
{
	public int getBackgroundColor();
}
