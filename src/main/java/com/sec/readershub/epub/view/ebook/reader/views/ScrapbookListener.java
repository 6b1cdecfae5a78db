/*
 * Callbacks for deleting a list of scrapbooks, reloading them and refreshing displayed content.
 */
package com.sec.readershub.epub.view.ebook.reader.views;

import com.sec.readershub.db.library.Scrapbook;

import java.util.List;

public interface ScrapbookListener {

    public void deleteScrapbook(List<Scrapbook> list);
    
    public void reloadScrapbooks();
    
    public void updateContent();
}
