/*
 * Actions a view can report; observers may register only for DRAW and RENDER.
 */
package com.sec.readershub.epub.view.ebook.customcontrols.observable;

public enum ObservableAction {
    DRAW, MEASURE, RENDER
}
