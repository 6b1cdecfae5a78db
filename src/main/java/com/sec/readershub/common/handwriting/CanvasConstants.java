/*
 * Holds pixel sizes for placing the handwriting canvas and the pen and eraser settings panels.
 * They are read from the application's resources when the interface is first initialized. Every
 * value except CANVAS_MARGIN_BOTTOM is computed at run time, so the application context must
 * already exist the first time one of them is touched.
 */
package com.sec.readershub.common.handwriting;

import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;

public interface CanvasConstants {
    /**
     * The (int) cast on getDimension drops any fraction. The getDimensionPixelSize values further
     * down are rounded by Resources instead.
     */
    int CANVAS_MARGIN_RIGHT = (int) CommonApplication.getApplicaitonContext().getResources().getDimension(R.dimen.reader_control_web_view_DrawingWindow_right);
    int CANVAS_MARGIN_LEFT = (int) CommonApplication.getApplicaitonContext().getResources().getDimension(R.dimen.reader_control_web_view_DrawingWindow_left);
    int CANVAS_MARGIN_TOP = (int) CommonApplication.getApplicaitonContext().getResources().getDimension(R.dimen.reader_control_web_view_DrawingWindow_top);
    /**
     * A compile-time constant, so it is inlined where it is used and reading it does not load the
     * resources.
     */
    int CANVAS_MARGIN_BOTTOM = 0;
    int SPEN_HEIGHT_LIMIT = (int) CommonApplication.getApplicaitonContext().getResources().getDimension(R.dimen.reader_control_web_view_DrawingWindow_height);
    int SPEN_WIDTH_LIMIT = (int) CommonApplication.getApplicaitonContext().getResources().getDimension(R.dimen.reader_control_web_view_DrawingWindow_width);
    /**
     * A plain integer resource rather than a dimension, so it is not converted to pixels.
     */
    int SPEN_SETTINGS_RATIO = CommonApplication.getApplicaitonContext().getResources().getInteger(R.integer.spen_setting_ratio);
    int SETTINGS_MARGIN_TOP = CommonApplication.getApplicaitonContext().getResources().getDimensionPixelSize(R.dimen.spen_setting_layout_margin_top);
    int HANDWRITING_SETTINGS_PICKER_MARGIN = CommonApplication.getApplicaitonContext().getResources().getDimensionPixelSize(R.dimen.handwriting_setting_picker_margin_left);
    int HANDWRITING_SETTINGS_LAYOUT_MARGIN = CommonApplication.getApplicaitonContext().getResources().getDimensionPixelSize(R.dimen.handwriting_setting_layout_margin_left);
    int ERASER_SETTINGS_PICKER_MARGIN = CommonApplication.getApplicaitonContext().getResources().getDimensionPixelSize(R.dimen.eraser_setting_picker_margin_left);
    int ERASER_SETTINGS_LAYOUT_MARGIN = CommonApplication.getApplicaitonContext().getResources().getDimensionPixelSize(R.dimen.eraser_setting_layout_margin_left);
}
