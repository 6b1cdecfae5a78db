package com.sec.readershub.epub.view.ebook.reader.dictionary;

import android.graphics.Color;

/**
 * Color tables read by position; each entry is an opaque colour, since Color.rgb sets alpha to
 * 0xFF (rgb(255, 0, 0) is 0xFFFF0000).
 */
public class WidgetTheme {
    /**
     * Indexes 0-1 and 4-5 hold the same values; keep each index in place, because moving an entry
     * changes what that slot paints.
     */
    public final static int[] widgetBaseTheme = {
        Color.rgb(0, 0, 0), // 0 BG_COLOR // Black
        Color.rgb(24, 24, 24), // 1 OVER_BG_COLOR // Gray

        Color.rgb(170, 0, 255), // 2 VOCA TITLE // Purple
        Color.rgb(163, 163, 163), // 3 TITLE,TAGLINE // Light gray

        Color.rgb(0, 0, 0), // 4 BG_COLOR // Black

        Color.rgb(24, 24, 24), // 5 OVER_BG_COLOR // Gray

        Color.rgb(8, 129, 211), // 6 ENTRY_TITLE_COLOR // blue
        Color.rgb(255, 0, 0), // 7 ENTRY_COLOR // Red
        Color.rgb(255, 0, 0) // 8 BUTTON_COLOR // Red

    };

    /**
     * Indexes 0-5 and 9-12 are stroke colours and 6-8 are fill colours.
     */
    public final static int[] widgetadvTheme = {
        Color.rgb(255, 0, 0), // 0 STROKE COLOR // Red
        Color.rgb(255, 0, 255), // 1 STROKE COLOR // Magenta
        Color.rgb(255, 0, 255), // 2 STROKE COLOR // Magenta
        Color.rgb(255, 0, 255), // 3 STROKE COLOR // Magenta
        Color.rgb(255, 0, 255), // 4 STROKE COLOR // Magenta
        Color.rgb(255, 0, 255), // 5 STROKE COLOR // Magenta
        Color.rgb(255, 0, 0), // 6 FILL COLOR // Red
        Color.rgb(255, 255, 0), // 7 FILL COLOR // Yellow
        Color.rgb(170, 0, 255), // 8 FILL COLOR // Purple
        Color.rgb(0, 41, 124), // 9 STROKE COLOR // Blue
        Color.rgb(0, 41, 124), // 10 STROKE COLOR // Blue
        Color.rgb(0, 41, 124), // 11 STROKE COLOR // Blue
        Color.rgb(0, 41, 124), // 12 STROKE COLOR // Blue
    };

}
