/*
 * Supplies an id, a color code, and HTML that depends on orientation and fixed-layout flags.
 */
package com.sec.readershub.epub.view.ebook.reader;

public interface ControlRect {
    public String getId();

    public int getColorCode();

    public String getHtmlCode(boolean bPortrait, boolean bFixedLayout);
}
