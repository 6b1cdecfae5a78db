package com.sec.readershub.epub.view.ebook.reader.views;

/**
 * Receives library changes, split into full reloads and lighter updates.
 */
public interface LibraryChangesListener {

    /**
     * Notify that big amount of data was changed(added/removed/renamed).
     */
    public void notifyBookDataChanged();
    
    /**
     * Should be used when you should just update book data, but
     * should not recalculate whole library data.
     */
    public void notifyBookShouldBeUpdated();
}
