/*
 * Declares a page that the slider chains through nextPage and prevPage, with a length and
 * orientation that set how it is fitted.
 */
package com.samsung.elibreader.format.drm.controls.slider;

public interface SliderPage {
    SliderPage nextPage();

    SliderPage prevPage();

    SliderPart getPart(int index);

    int getPartsCount();

    double getProgress();

    void setProgress(double progress);

    boolean isHorisontal();

    double getLength();

    public interface SliderPart {
        double getLength();
    }
}
