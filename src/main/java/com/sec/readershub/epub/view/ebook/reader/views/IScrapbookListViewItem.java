/*
 * Lets a scrapbook list item be told to set its thumbnail.
 */
package com.sec.readershub.epub.view.ebook.reader.views;

public interface IScrapbookListViewItem {
    
    public void setSBThumb();
}
