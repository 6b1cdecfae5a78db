/*
 * Builds a floated, one-pixel-wide, full-height img element that serves as a control rectangle in
 * injected page HTML. The CSS style is fixed at construction from a shared default plus the float
 * side. Opaque instances get a background color whose red channel changes on every getHtmlCode
 * call, so successive renders produce distinct colors.
 */
package com.sec.readershub.core;

import com.sec.readershub.epub.view.ebook.reader.ControlRect;

public class ControlRectFloatLayout implements ControlRect{

    private static String STYLE_DEFAULT = "border:none !important; " +
                                     "width: 1px !important; " +
                                     "height: 100% !important; " +
                                     "padding: 0 !important; " +
                                     "margin: 0 !important; ";
    public static String FLOAT_LEFT = "left";
    public static String FLOAT_RIGHT = "right";
    
    /**
     * Only the red channel ever changes, while green and blue stay 0. Because it starts at 255,
     * the first rendered color is rgb(254, 0, 0).
     */
    private int controlRectRGB[] = new int[]{ 255, 0, 0 };
    
    private String id;
    private String style;
    private boolean transparent;

    public ControlRectFloatLayout(String id, boolean transparent, String floatPosition) {
        this.id = id;
        this.transparent = transparent;
        style = STYLE_DEFAULT + "float: " + floatPosition + " !important;";
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public int getColorCode() {
        // Returns 0 whatever color getHtmlCode last generated.
        return 0;
    }

    @Override
    public String getHtmlCode(boolean isPortrait, boolean visible) {
        return getHtmlCode();
    }
    
    public String getStyle() {
		return style;
	}

	public String getHtmlCode() {
        String backgroundColor = "";
        // Building the HTML of an opaque rectangle advances its color, so each call has a side
        // effect; transparent ones get no background rule at all.
        if (!transparent) {
            generateNextControlRectColor();
            backgroundColor = "background-color: " + getControlRectColorCssString()  + " !important; ";
        }

        return "<img id=\"" + getId() + "\"" + 
                    " style=\"" + backgroundColor + getStyle() + "\"></img>"; 
    }
    
    /**
     * Counts red down and wraps around: 3 becomes 2, 2 becomes 1, and 1 resets to 255. The value
     * therefore stays in the range 1 to 255 and never reaches 0.
     */
    private void generateNextControlRectColor() {
        if (controlRectRGB[0] > 1) {
            controlRectRGB[0]--;
        } else {
            controlRectRGB[0] = 255;
        }
    }
    
    private String getControlRectColorCssString() {
        return "rgb("   + controlRectRGB[0] + 
               ", "     + controlRectRGB[1] + 
               ", "     + controlRectRGB[2] + ")";
    }
}
