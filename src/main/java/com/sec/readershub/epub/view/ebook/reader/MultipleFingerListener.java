/*
 * Receives the detected turn direction and the pointer count at detection.
 */
package com.sec.readershub.epub.view.ebook.reader;

public interface MultipleFingerListener {

    public void onMultipleFingersDetected(final TurnDirection td, final int size);

}
