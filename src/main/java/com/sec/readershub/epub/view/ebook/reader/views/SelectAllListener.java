/*
 * Callback interface asking an implementer to refresh its select-all check state.
 */
package com.sec.readershub.epub.view.ebook.reader.views;

public interface SelectAllListener {
    void updateSelectAllCheck();
}
