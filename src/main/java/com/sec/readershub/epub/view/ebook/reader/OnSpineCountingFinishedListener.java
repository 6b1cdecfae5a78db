package com.sec.readershub.epub.view.ebook.reader;

import com.sec.readershub.db.library.BookContent;

public interface OnSpineCountingFinishedListener {

    /**
     * PageCounter calls this on the UI thread once per counted spine element.
     */
    void onSpineFinished(BookContent.SpineElement spineElement);

    /**
     * interface to notify reader about finishing of counting
     */
    void onCalculationFinished();
}
