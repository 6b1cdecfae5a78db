/*
 * Supplies the HTML and CSS that are injected into EPUB pages on this tablet variant, built from
 * the current preference set and theme. getHtmlCode asks the base class for control-rect markup,
 * flagged by screen orientation. getCssCode fills two style templates with String.format and joins
 * them. The first is a theme block for font, line height and text colour. The second is a layout
 * block that lays the body out in CSS columns, scales it and sets its size and padding. The
 * numbers come from getCurrentPreferenceSet(), mostly passed through beScaled, and the colour
 * comes from the current EPUBViewerTheme.
 */
package com.sec.readershub.core;

import android.content.Context;

import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.epub.view.ebook.reader.settings.EPUBViewerTheme;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;

import java.util.Locale;

public class EpubProviderFileFilterHelperFloatTablet extends EpubProviderFileFilterHelper {
	public EpubProviderFileFilterHelperFloatTablet(Context context) {
	    super(context ,false);
	}

	@Override
	public String getHtmlCode() {
	    // The flag is true in landscape, since it is the negation of SettingsManager.isPortrait().
	    return getControlRectHtml(!SettingsManager.isPortrait());
	}

	@Override
	public String getCssCode() {
	    // Template with six placeholders, in order: font family, font size, line height, text
	    // colour, text colour again, body font size. Each block keeps its placeholders whichever
	    // selector is chosen, so the argument list below always lines up. A block that should not
	    // apply gets the type selector rh_fake_selector, which matches only elements of that name.
	    // With the content style overridden, the font rules reach every element and backgrounds
	    // are cleared. Otherwise only body gets a plain font size, and colour is forced only when
	    // font colour index 0 is selected.
	    String rhStyle = 
	        "<style id=\"rh_theme_style\"> \n" +
	        (getCurrentPreferenceSet().getOverrideCpStyle() ? "*" : "rh_fake_selector") + " { \n" +
	            "\tfont-family: '%s' !important; \n" +
	            "\tfont-size:   %dpx !important; \n" +
	            "\tline-height: %dpx !important; \n" +
	            "\tcolor:       %s   !important; \n" + 
	        "} \n" +
	        (getCurrentPreferenceSet().getOverrideCpStyle() ? "body, body *:not(video)" : "rh_fake_selector") + " { \n" +
	            "   background:  none   !important;" +
	        " } \n" + 
	        (!getCurrentPreferenceSet().getOverrideCpStyle() && getSettingsManager().getCurrentFontColorIndex() == 0  ? "body, body *:not(video)" : "rh_fake_selector") + " { \n" +
	            "   background:  none   !important;  \n" +
	            "   color:       %s   !important; \n" + 
	        " } \n" +
	        (getCurrentPreferenceSet().getOverrideCpStyle() ? "rh_fake_selector" : "body") + " { \n" +
	            "\tfont-size:   %dpx; \n" +
	        "} \n" +
	        "</style> \n";
	    // Second template with eleven placeholders: scale, column count, column width, column gap,
	    // column rule, body width, body height and the four paddings. It also binds the ebook-*
	    // family names to font files under /system/fonts. Percent signs are written %% because the
	    // text passes through String.format, which turns each pair into a single %.
	    String rawRhStyle = 
	        "<style id=\"rh_style\"> \n" +
	            "    @font-face { \n" +
	            "     font-family: 'ebook-helvetica'; \n" +
	            "     src: url('/system/fonts/DroidSans.ttf'); \n" +
	            "    } \n" +
	            "    @font-face { \n" +
	            "     font-family: 'ebook-monospace'; \n" +
	            "     src: url('/system/fonts/DroidSansMono_EBook.ttf'); \n" +
	            "    } \n" +
	            "    @font-face { \n" +
	            "     font-family: 'ebook-times new roman'; \n" +
	            "     src: url('/system/fonts/Times.ttf'); \n" +
	            "    } \n" +
	            "    @font-face { \n" +
	            "     font-family: 'ebook-myungjo'; \n" +
	            "     src: url('/system/fonts/NanumMyungjo.ttf'); \n" +
	            "    }  \n" +
	            "    @font-face { \n" +
	            "     font-family: 'ebook-applemint'; \n" +
	            "     src: url('/system/fonts/Applemint.ttf'); \n" +
	            "    }  \n" +
	            "    @font-face { \n" +
	            "     font-family: 'ebook-rosemary'; \n" +
	            "     src: url('/system/fonts/Rosemary.ttf'); \n" +
	            "    }  \n" +
	            "body, body *:not(video) { position: static !important; } \n" + 
	            "*:not(* > video, * > audio) { \n" +
	            "     height: auto !important; \n" + 
	            "     width:  auto !important; \n" +
	            "} \n" +
	            "body { \n" + 
	            "      -webkit-transform-origin: 0 0 !important;  \n" +
	            "      -webkit-transform: scale(%.1f) !important;  \n" +
	            "      background: none   !important; \n" +
	            "      -webkit-device-pixel-ratio: 1; !important; \n" +
	            "      -webkit-column-count: %s !important; \n" +
	            "      -webkit-column-width: %dpx !important; \n" +
	            "      -webkit-column-gap:   %dpx !important; \n" +
	            "      -webkit-column-rule:     %dpx !important; \n" +
	            "      width:                 %dpx !important; \n" +
	            "      height:                 %dpx !important; \n" +
	            "      padding-top:           %dpx !important; \n" +
	            "      padding-left:          %dpx !important; \n" +
	            "      padding-right:         %dpx !important; \n" +
	            "      padding-bottom:        %dpx !important; \n" +
	            "      margin:               0px !important; \n" +
	            "      overflow: visible !important; \n" +
	            "      word-wrap: break-word !important; \n" +
	            "     -moz-user-modify: read-write; \n" +
	            "     -webkit-user-modify: read-only; \n" +
	            "} \n" +
	            "body > * { \n" + 
	            "     letter-spacing: normal !important; \n" +
	            "     clear: both !important; \n" +
	            "     float: none !important; \n" +
	            "} \n" +
	            "img { \n" +
	            "   float: none !important; \n" +
	            "   clear: both !important; \n" +
	            "    max-height: 95%%      !important; \n" +
	            "    max-width: 95%%       !important; \n" +
	            "    width: auto       !important; \n" +
	            "    height: auto       !important; \n" +
	            "} \n" +
	            "video, audio { \n" +
	            "   float: none !important; \n" +
	            "   clear: both !important; \n" +
	            "   max-height: 90%%      !important; \n" +
	            "   max-width: 90%%       !important; \n" +
	            "   margin:    0px       !important; \n" +
	            "   padding:   0px       !important; \n" +
	            "   margin-top:           0px !important; \n" +
	            "   margin-left:          0px !important; \n" +
	            "   margin-right:         0px !important; \n" +
	            "   margin-bottom:        0px !important; \n" +
	            "} \n" +
	           // Table rules
	            "table {" +
	            "   display: inline-table !important; \n" +
	            "    table-layout: fixed   !important; \n" +
	            "    word-wrap: break-word !important; \n" +
	            "    width: 95%%           !important; \n" +
	            "} \n" +
	            "p { \n" +
	            "    padding-right:       7px; \n" +
	            "} \n" +
	            // No underline on link hover
	            "a:hover {text-decoration: none      !important; } \n" +
	        "</style> \n"; 
	    
	    String columnCount = "auto";
	    
	    // A nonzero gap, such as 40, gives column-count "2"; a gap of 0 leaves "auto" and the
	    // browser picks the count.
	    if(getCurrentPreferenceSet().getColumnGap() != 0) {
	    	columnCount = "2";
	    }
	    
	    // Build actual CSS
	    rhStyle = String.format(Locale.US, rhStyle, getCurrentPreferenceSet().getFontFamily(), 
	    	    getCurrentPreferenceSet().beScaled(ResolutionSettingUtil.DpToPixel(getCurrentPreferenceSet().getFontSize())),
	    	    getCurrentPreferenceSet().beScaled(ResolutionSettingUtil.DpToPixel(getCurrentPreferenceSet().getLineSpace())),
	    	    EPUBViewerTheme.getCurrentTheme(getSettingsManager()).getTextColorString(getSettingsManager()),
	    	    EPUBViewerTheme.getCurrentTheme(getSettingsManager()).getTextColorString(getSettingsManager()),
	    	    getCurrentPreferenceSet().beScaled(ResolutionSettingUtil.DpToPixel(getCurrentPreferenceSet().getFontSize()))) +
	    	    
	    	String.format(Locale.US, rawRhStyle, (double)getCurrentPreferenceSet().getScale() / 100,
	        
	    	    columnCount,
	            
	    	    getCurrentPreferenceSet().beScaled(getCurrentPreferenceSet().getColumnWidth())    ,
	    	    getCurrentPreferenceSet().beScaled(getCurrentPreferenceSet().getColumnGap())      ,                                                  
	    	    getCurrentPreferenceSet().beScaled(getCurrentPreferenceSet().getColumnGap())      ,                                                          
	    	    
	    	    getCurrentPreferenceSet().beScaled(getCurrentPreferenceSet().getViewportWidth() - getCurrentPreferenceSet().getColumnGap()),
                getCurrentPreferenceSet().beScaled(getCurrentPreferenceSet().getColumnHeight())   ,                                                 
                getCurrentPreferenceSet().beScaled(getCurrentPreferenceSet().getMarginTop())      ,
                getCurrentPreferenceSet().beScaled(getCurrentPreferenceSet().getColumnGap() / 2 - getCurrentPreferenceSet().getMarginWebViewLeft()),
                getCurrentPreferenceSet().beScaled(getCurrentPreferenceSet().getColumnGap() / 2 - getCurrentPreferenceSet().getMarginWebViewRight()),
                getCurrentPreferenceSet().beScaled(getCurrentPreferenceSet().getMarginBottom())   );
	    
	    // Returns the theme block followed by the layout block. Locale.US keeps a dot as the
	    // decimal separator, giving 1.5 rather than 1,5. The scale is getScale()/100 as a double,
	    // so 150 gives scale(1.5) with one decimal kept. Body width is viewport width minus gap
	    // before scaling, e.g. 1280 - 40 = 1240. Each side padding is half the gap minus that
	    // side's web-view margin, e.g. 40/2 - 10 = 10.
	    return rhStyle;
	}
}
