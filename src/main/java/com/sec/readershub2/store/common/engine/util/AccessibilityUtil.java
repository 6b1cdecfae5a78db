/*
 * Builds a spoken content description for a view from its own text or a given label, an optional
 * value and, on devices without hovering, a role name chosen by one of the int constants below.
 */
package com.sec.readershub2.store.common.engine.util;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sec.readershub.CommonApplication;

public class AccessibilityUtil {
    
    public static final String OPEN = " open";
    public static final String CLOSE = " close";

    /**
     * Role codes for the index argument of set; each maps to a fixed English word in its switch,
     * and NONE adds no word.
     */
    public static final int NONE = 0;
    public static final int SEARCH_BUTTON = 1;
    public static final int BUTTON = 2;
    public static final int TAB = 3;
    public static final int IMAGE = 4;
    public static final int PROMOTION_TITLE = 5;
    public static final int TITLE = 6;
    public static final int SUB_TITLE = 7;
    public static final int ADD_COUPON_BUTTON = 8;
    public static final int RADIO_BUTTON = 9;
    public static final int EDIT_TEXT = 10;
    public static final int SEARCH_FIELD = 11;
    
    // set contents description for
    // hovering , text to speech
    public static void set(View view, boolean text_in_view, String descript, int index, String value) {
        StringBuffer sb = new StringBuffer();
        
        // With text_in_view the view's own text is used and descript is ignored; a view that is
        // not a TextView (EditText and Button both extend it) adds nothing here.
        if (text_in_view) {
            if (view instanceof TextView || view instanceof EditText || view instanceof Button) {
                String str = ((TextView) view).getText().toString();
                sb.append(str);
            }
        } else {            
            if (descript != null) sb.append(descript);
        }
        
        if (value != null) sb.append(value);
        
        // The role suffix is added only when CommonApplication.isHoveringDevice is false; index
        // NONE or any unlisted value still leaves the trailing ", ", so a label "Search" becomes
        // "Search, ".
        if (!CommonApplication.isHoveringDevice) {
            sb.append(", ");            
            switch (index) {
                case 1: sb.append("search button"); break;
                case 2: sb.append("button"); break;
                case 3: sb.append("tab"); break;
                case 4: sb.append("image"); break;
                case 5: sb.append("promotion title"); break;
                case 6: sb.append("title"); break;
                case 7: sb.append("sub title"); break;
                // ADD_COUPON_BUTTON is read out the same as BUTTON.
                case 8: sb.append("button"); break;
                case 9: sb.append("radio button"); break;
                case 10: sb.append("edit field"); break;
                case 11: sb.append("search field"); break;
            }
        }

        view.setContentDescription(sb.toString());
    }
    
    /**
     * Same as the five-argument form, with no value appended.
     */
    public static void set(View view, boolean text_in_view, String descript, int index) {
        set(view, text_in_view, descript, index, null);
    }
    
}
