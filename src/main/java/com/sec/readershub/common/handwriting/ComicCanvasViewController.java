/*
 * Comic variant of CanvasViewController. It only changes where the pen and eraser settings panels
 * appear, and it exposes the canvas view as a SpenSurfaceView. Both show methods do nothing until
 * the base controller reports that it is initialized. They then read comic-specific offsets from
 * the canvas view's resources and pass the picker position, the left margin and 0 to the base
 * class's three-argument overloads.
 */
package com.sec.readershub.common.handwriting;

import android.content.res.Resources;
import android.widget.ImageView;

import com.samsung.android.sdk.pen.engine.SpenSurfaceView;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.R;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;

public class ComicCanvasViewController extends CanvasViewController {

    public ComicCanvasViewController(SettingsManager settingsManager, ImageView spenCanvasView, ImageView spenLowResCanvasView, OrientationManager orientationManager, SpenControllerGetter spenControllerGetter, NoteDocLoader noteDocLoader) {
        super(settingsManager, spenCanvasView, spenLowResCanvasView, orientationManager, spenControllerGetter, noteDocLoader);
    }

    /**
     * Replaces the base placement with the comic picker and layout margins. The offsets are read
     * on each call, so they follow the current configuration's resources.
     */
    @Override
    public void showPenSettings() {
        if (isInitialized()) {

            Resources resources = getCanvasView().getContext().getResources();
            final int pickerPosition = resources.getDimensionPixelSize(R.dimen.handwriting_setting_picker_margin_left_comic);
            final int leftMargin = resources.getDimensionPixelSize(R.dimen.handwriting_setting_layout_margin_left_comic);
            showPenSettings(pickerPosition, leftMargin, 0);

        }
    }

    /**
     * Mirrors showPenSettings, but uses the eraser's comic offsets and the eraser overload.
     */
    @Override
    public void showEraserSettings() {
        if (isInitialized()) {

            Resources resources = getCanvasView().getContext().getResources();
            final int pickerPosition = resources.getDimensionPixelSize(R.dimen.eraser_setting_picker_margin_left_comic);
            final int leftMargin = resources.getDimensionPixelSize(R.dimen.eraser_setting_layout_margin_left_comic);
            showEraserSettings(pickerPosition, leftMargin, 0);

        }
    }

    /**
     * Returns the base controller's canvas view under a SpenSurfaceView-typed name.
     */
    public SpenSurfaceView getSpenCanvasView() {
        return super.getCanvasView();
    }

}
