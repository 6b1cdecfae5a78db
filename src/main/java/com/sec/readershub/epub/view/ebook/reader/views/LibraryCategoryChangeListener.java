package com.sec.readershub.epub.view.ebook.reader.views;

import com.sec.readershub.db.library.Category;

/**
 * Receives library changes that affect categories.
 */
public interface LibraryCategoryChangeListener {

    /**
     * Notify that big amount of data was changed(added/removed/renamed).
     */
    public void notifyBookDataChanged();
    
    public void notifyBookDeleted();
    
    public void deleteCategories(Category[] categories);
    
}
