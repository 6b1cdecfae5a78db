/*
 * Callback invoked once per registration when the watched action occurs.
 */
package com.sec.readershub.epub.view.ebook.customcontrols.observable;

public interface ViewObserver {
    void viewActionOccured(ObservableAction action);
}
