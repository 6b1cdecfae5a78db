/*
 * Phone variant of the page-injection helper, always in reflowable mode. Its HTML is the
 * control-rectangle block without the extra rectangle. Its CSS comes from two format templates,
 * both formatted with Locale.US so decimals use a dot. The first is a theme block for font family,
 * size, line height and text color, drawn from the current preference set and theme. The second is
 * a layout block for body scaling, CSS columns, page size, margins and size limits on images,
 * gallery images, video, audio and tables.
 */
package com.sec.readershub.core;

import android.content.Context;

import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.epub.view.ebook.reader.settings.EPUBViewerTheme;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;

import java.util.Locale;

public class EpubProviderFileFilterHelperFloatPhone extends EpubProviderFileFilterHelper {

	public EpubProviderFileFilterHelperFloatPhone(Context context) {
		// Passing false for fixed layout makes the base JavaScript set useJavaHighlightRendering
		// to true and call updateElements(false).
		super(context, false);
	}
	
	@Override
	public String getHtmlCode() {
		return getControlRectHtml(false);
	}

	@Override
	public String getCssCode() {
		EPUBViewerTheme curTheme = EPUBViewerTheme.getCurrentTheme(getSettingsManager());
		// Orientation only affects gallery images: 460px floated left in portrait, 590px with
		// float center in landscape.
		boolean isPortrait = SettingsManager.isPortrait();

		// Rules that must not apply get the selector rh_fake_selector instead of being dropped,
		// which keeps the six placeholders and their arguments aligned. With the override on,
		// every element takes the user font, size, line height and color, and backgrounds are
		// cleared. With it off, body gets the default font size, and color and background clearing
		// apply only when font color index 0 is selected.
		String htmlCommonCssCode = 
				"<style id=\"rh_theme_style\"> \n" + 
				((getCurrentPreferenceSet().getOverrideCpStyle()) ? "*" : "rh_fake_selector") + " { \n" +   
						"   font-family: '%s' !important; \n" +
						"   font-size:   %dpx !important; \n" +
						"   line-height: %dpx !important; \n" +
						"   color:       %s   !important; \n" +
						"} \n" +
						((getCurrentPreferenceSet().getOverrideCpStyle()) ? "body, body *:not(video)" : "rh_fake_selector") + " { \n" +
						"   background: none   !important;" +
						" } \n" +
						(((!getCurrentPreferenceSet().getOverrideCpStyle()) && (getSettingsManager().getCurrentFontColorIndex() == 0)) ? "body, body *:not(video)" : "rh_fake_selector") + " { \n" +
						"   background: none  !important;  \n" +
						"   color:       %s   !important; \n" +
						" } \n" +
						((getCurrentPreferenceSet().getOverrideCpStyle()) ? "rh_fake_selector" : "body") + " { \n" +
						"   font-size:   %dpx; \n" +
						"} \n" +
						"</style> \n";

		// Holds CSS, not script, and uses eleven placeholders; %% becomes a literal percent after
		// formatting. %.1f rounds the scale to one decimal, so a scale of 125 gives scale(1.3).
		// The font faces bind ebook-prefixed family names to files under /system/fonts.
		String htmlCommonJsCode =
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
				"    } \n" +
				"    @font-face { \n" + 
				"     font-family: 'ebook-applemint'; \n" +
				"     src: url('/system/fonts/Applemint.ttf'); \n" +
				"    } \n" +
				"    @font-face { \n" + 
				"     font-family: 'ebook-rosemary'; \n" +
				"     src: url('/system/fonts/Rosemary.ttf'); \n" +
				"    } \n" +
				"body, body *:not(video) { position: static !important; } \n" +
				"*:not(* > video, * > audio) { \n" +
				"     height: auto !important; \n" + 
				"     width:  auto !important; \n" +
				"} \n" +
				"body { \n" +
				"     -webkit-transform-origin: 0 0           !important;  \n" +
				"     -webkit-transform: scale(%.1f)          !important;  \n" +
				"     -webkit-device-pixel-ratio: 1;          !important; \n" +
				"     -webkit-column-count:       %s          !important; \n" +
				"     -webkit-column-width:       %dpx        !important; \n" +
				"     -webkit-column-gap:         %dpx        !important; \n" +
				"     width:                      %dpx        !important; \n" +
				"     height:                     %dpx        !important; \n" +
				"     padding-top:                %dpx        !important; \n" +
				"     padding-left:               %dpx        !important; \n" +
				"     padding-bottom:             %dpx        !important; \n" +
				"     margin:                     0px         !important; \n" +
				"     overflow:                   visible     !important; \n" +
				"     word-wrap:                  break-word  !important; \n" +
				"     background:                 none        !important; \n" +
				"     -moz-user-modify:           read-write;             \n" +
				"     -webkit-user-modify:        read-only;              \n" +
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
				".gallerylayer img { \n" +
				"\t   float: " + (isPortrait ? "left" : "center") + " !important; \n" +
				"    max-width: " + (isPortrait ? "460px" : "590px") + " !important; \n" +
				"    width: " + (isPortrait ? "460px" : "590px") + " !important; \n" +
				"} \n" +
				".RH2_screen_width_half { \n" +
				"    max-width:  %dpx !important; \n" +
				"} \n" +
				"audio {" +
				"\tfloat: none !important; \n" +
				"\tclear: both !important; \n" +
				"\twidth: 200px  !important; \n" +
				"\t" + 
				" }"  +
				"video { \n" +
				"   float: none !important; \n" +
				"   clear: both !important; \n" +
				"   max-height: 90%%      !important; \n" +
				"   max-width: %dpx !important; \n" +
				"   " +
				"} \n" +
				"table {" +
				"   display: inline-table !important; \n" +
				"    table-layout: fixed   !important; \n" +
				"    word-wrap: break-word !important; \n" +
				"    width: 95%%           !important;" +
				"} \n" +
				"a:hover {" +
				"text-decoration: none      !important; \n" +
				"} \n" +
				"</style> \n";
		
		// Uses a column count of auto when the column gap is 0, and 1 for any nonzero gap.
		String mColumnsCount = "auto";
		if(getCurrentPreferenceSet().getColumnGap()!=0){
			mColumnsCount = String.valueOf(1);
		}
		
		// In the theme block, text color is passed twice (override rule, then color-index-0 rule)
		// and font size twice (forced size, then body default); both sizes convert dp to pixels
		// before scaling. In the layout block, body width is the scaled viewport width minus the
		// scaled gap, so 720 and 40 at unit scale give 680px. The half-width class limit is half
		// the column width minus 2, and the video limit is column width minus 10; both are
		// computed before scaling.
		return    String.format(Locale.US, htmlCommonCssCode, 
				getCurrentPreferenceSet().getFontFamily(), 
				getCurrentPreferenceSet().beScaled(ResolutionSettingUtil.DpToPixel(getCurrentPreferenceSet().getFontSize())), 
				getCurrentPreferenceSet().beScaled(ResolutionSettingUtil.DpToPixel(getCurrentPreferenceSet().getLineSpace())),
				curTheme.getTextColorString(getSettingsManager()),
				curTheme.getTextColorString(getSettingsManager()),
				getCurrentPreferenceSet().beScaled(ResolutionSettingUtil.DpToPixel(getCurrentPreferenceSet().getFontSize()))) +

				String.format(Locale.US, htmlCommonJsCode, 
						getCurrentPreferenceSet().getScale() / 100.0,
						mColumnsCount,
						getCurrentPreferenceSet().beScaled(getCurrentPreferenceSet().getColumnWidth()),
						getCurrentPreferenceSet().beScaled(getCurrentPreferenceSet().getColumnGap()),
						getCurrentPreferenceSet().beScaled(getCurrentPreferenceSet().getViewportWidth()) - getCurrentPreferenceSet().beScaled(getCurrentPreferenceSet().getColumnGap()),
						getCurrentPreferenceSet().beScaled(getCurrentPreferenceSet().getColumnHeight()),
						getCurrentPreferenceSet().beScaled(getCurrentPreferenceSet().getMarginTop()),
						getCurrentPreferenceSet().beScaled(getCurrentPreferenceSet().getMarginWebViewLeft()),
						getCurrentPreferenceSet().beScaled(getCurrentPreferenceSet().getMarginBottom()),
						getCurrentPreferenceSet().beScaled(getCurrentPreferenceSet().getColumnWidth()/2 - 2),
						getCurrentPreferenceSet().beScaled(getCurrentPreferenceSet().getColumnWidth() - 10));
	}

}
