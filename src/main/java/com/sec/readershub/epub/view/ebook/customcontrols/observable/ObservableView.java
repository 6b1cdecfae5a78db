/*
 * Contract for views that report actions to registered observers; the boolean results tell whether
 * the observer was actually added or removed.
 */
package com.sec.readershub.epub.view.ebook.customcontrols.observable;

public interface ObservableView {
    boolean registerForNextActionOccurence(ViewObserver obs, ObservableAction action)
            throws ActionObservingNotSupportedException;

    boolean unregisterForNextActionOccurence(ViewObserver obs, ObservableAction action)
            throws ActionObservingNotSupportedException;

    void notifyViewObservers(ObservableAction actionOccured);
}
