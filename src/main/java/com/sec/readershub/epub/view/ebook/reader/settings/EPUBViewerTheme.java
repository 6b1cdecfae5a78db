/*
 * Describes the reader's colour themes: each instance bundles resource ids, colour strings and a
 * dark flag. Four fixed instances sit in an array whose position is the theme index stored in
 * SettingsManager. Static helpers turn that index into a theme, keep new indexes in range, and
 * list theme names in the same order. The background bitmap comes from the shared CoverCache: the
 * theme registers itself as a consumer when fetching it and unregisters in recycle. Building the
 * constants reads a string resource, so the application context must exist before this class is
 * initialized.
 */
package com.sec.readershub.epub.view.ebook.reader.settings;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.epub.view.ebook.format.drm.viewer.CoverCache;

public final class EPUBViewerTheme implements BackgroundHolder, CoverCache.CoverConsumer
{
	/**
	 * Resolved once in the constructor from the colour resource, then parsed anew on every
	 * getBackgroundColor call.
	 */
	private final String backgroundColorString;
	private final int backgroundResourceId;
	private final int backgroundResourceLeftId;
	private final int shadowResourceId;
	private final int backgroundARGBColorId;
	private final int pairTextViewMaskId;
	private final int themeNameId;
	private final int templateId;
	private final int borderId;
	private final boolean backgroundIsDark;
	private final String textColorString;
	private final String whiteTextColorString;
	private final String textColorStringNavigation;
	private CoverCache coverCache;
	
	/**
	 * Arguments follow the constructor order, where the second string is the navigation colour and
	 * the third the white text colour. For WHITE that gives text #141414, navigation #80141414 and
	 * white text #bfbfbf.
	 */
	public static final EPUBViewerTheme WHITE = new EPUBViewerTheme(
        R.string.st_name_white,
        R.color.white_theme_background,
        "#141414",
        "#80141414",
        "#bfbfbf",
        R.drawable.ebook_bg_white_v,
        R.drawable.ebook_bg_white_cover_left,
        R.color.white_theme_background_argb,
        R.drawable.ebook_bg_white_center,
        R.drawable.pairtextview_mask_white,
        R.drawable.theme_template_white,
        R.drawable.border_black,
        false);

	public static final EPUBViewerTheme BLACK = new EPUBViewerTheme(
        R.string.for_dev_settings_basic_negative,
        R.color.black_theme_background,
        "#0a0a0a",
        "#b2bfbfbf",
        "#bfbfbf",
        R.drawable.ebook_bg_black_cover,
        R.drawable.ebook_bg_black_cover_left,
        R.color.black_theme_background_argb,
        R.drawable.ebook_bg_darkgreen_center,
        R.drawable.pairtextview_mask_negative,
        R.drawable.theme_template_negative,
        R.drawable.border_white,
        true);

	public static final EPUBViewerTheme YELLOW = new EPUBViewerTheme(
        R.string.st_name_basic_positive,
        R.color.basic_theme_background,
        "#0a0a0a",
        "#9a0a0a0a",
        "#ffffff",
        R.drawable.ebook_bg_yellow_v,
        R.drawable.ebook_bg_yellow_cover_left,
        R.color.basic_theme_background_argb,
        R.drawable.ebook_bg_yellow_center,
        R.drawable.pairtextview_mask_original,
        R.drawable.theme_template_original,
        R.drawable.border_white,
        false);

	public static final EPUBViewerTheme DARKBLUE = new EPUBViewerTheme(
        R.string.st_name_black,
        R.color.negative_theme_background,
        "#000000",
        "#7Fc8c8c8",
        "#b1c8e7",
        R.drawable.ebook_bg_darkblue_v,
        R.drawable.ebook_bg_darkblue_cover_left,
        R.color.negative_theme_background_argb,
        R.drawable.ebook_bg_darkblue_center,
        R.drawable.pairtextview_mask_black,
        R.drawable.theme_template_black,
        R.drawable.border_dark_green,
        true);

	/**
	 * Position in this array is the stored theme index: 0 WHITE, 1 BLACK, 2 YELLOW, 3 DARKBLUE.
	 */
	private static final EPUBViewerTheme[] themes = {
        EPUBViewerTheme.WHITE,
        EPUBViewerTheme.BLACK,
        EPUBViewerTheme.YELLOW,
        EPUBViewerTheme.DARKBLUE };

	public EPUBViewerTheme(
        final int themeNameId,
        final int backgroundColorId,
        final String textColorString,
        final String textColorStringNavigation,
        final String whiteTextColorString,
        final int backgroundDrawableId,
        final int backgroundDrawableLeftId,
        final int backgroundARGBColorId,
        final int shadowDrawableId,
        final int pairTextViewMaskId,
        final int templateId,
        final int borderId,
        final boolean backgroundIsDark)
	{
		this.themeNameId = themeNameId;
		// This runs while the constants are built in static initialization, so the application
		// context lookup must already succeed by then.
		Context context = CommonApplication.getApplicaitonContext();
		backgroundColorString = context.getResources().getString(backgroundColorId);
		this.textColorString = textColorString;
		this.whiteTextColorString = whiteTextColorString;
		this.textColorStringNavigation = textColorStringNavigation;
		backgroundResourceId = backgroundDrawableId;
		backgroundResourceLeftId = backgroundDrawableLeftId;
		this.backgroundARGBColorId = backgroundARGBColorId;
		shadowResourceId = shadowDrawableId;
		this.pairTextViewMaskId = pairTextViewMaskId;
		this.templateId = templateId;
		this.borderId = borderId;
		coverCache = CoverCache.getInstance();
		this.backgroundIsDark = backgroundIsDark;
	}

	@Override
	public int getBackgroundColor()
	{
		// Color.parseColor throws IllegalArgumentException if the resource string is not a colour
		// format it accepts.
		return Color.parseColor(backgroundColorString);
	}

	public String getBackgroundColorString()
	{
		return backgroundColorString;
	}

	public int getBackgroundARGBColorId()
	{
		return backgroundARGBColorId;
	}

	public Bitmap getBackgroundResourceBitmap(final Context context)
	{
		// Registers this theme with the shared cache before asking it for the cover; getCoverID
		// names backgroundResourceId as the wanted image, and recycle undoes the registration.
		coverCache.registerConsumer(this);
		return coverCache.getCover(EPUBViewerTheme.this);
	}

	public Drawable getBackgroundResourceDrawable(final Context context)
	{
		// Wrapping with the context's Resources gives the drawable that context's display density.
		return new BitmapDrawable(context.getResources(), getBackgroundResourceBitmap(context));
	}
	
	@Deprecated
	public Drawable getBackgroundResourceDrawableForOppositeOrientation(final Context context, final Configuration config)
	{
		// Load the background through resources built for the opposite orientation
		// (configuration flipped, display width and height swapped)
		Configuration swapedConfig = new Configuration();
		// ORIENTATION_PORTRAIT is 1 and ORIENTATION_LANDSCAPE is 2, so 3 minus the current value
		// flips them: portrait 1 becomes 2, and landscape 2 becomes 1.
		swapedConfig.orientation = Configuration.ORIENTATION_LANDSCAPE + Configuration.ORIENTATION_PORTRAIT - config.orientation;
		
		DisplayMetrics defaultMetrics = context.getResources().getDisplayMetrics();
		DisplayMetrics tempMetrics = new DisplayMetrics();
		// Copying first leaves the context's own metrics untouched while width and height are
		// swapped below.
		tempMetrics.setTo(defaultMetrics);
		int tempWidth = tempMetrics.widthPixels;
		int tempHeight = tempMetrics.heightPixels;
		tempMetrics.heightPixels = tempWidth;
		tempMetrics.widthPixels = tempHeight;
		Resources swappedResources = new Resources(context.getResources().getAssets(), tempMetrics, swapedConfig);
		Drawable returnDrawable = swappedResources.getDrawable(this.backgroundResourceId);
		new Resources(context.getResources().getAssets(), defaultMetrics, config);
		
		return returnDrawable;
	}

	public int getBackgroundResourceId()
	{
		return backgroundResourceId;
	}

	public int getBackgroundResourceLeftId() {
		return backgroundResourceLeftId;
	}

	public int getPairTextViewMaskId()
	{
		return pairTextViewMaskId;
	}

	public Bitmap getShadowResourceBitmap(final Context context)
	{
		// Decodes a fresh bitmap on each call; unlike the background, it does not go through
		// CoverCache.
		return BitmapFactory.decodeResource(context.getResources(), shadowResourceId);
	}

	public int getShadowResourcetId()
	{
		return shadowResourceId;
	}

	public int getTextColor(SettingsManager sm)
	{

		// Font colour index 0 picks the white text colour and any other index picks the normal
		// one. For BLACK, index 0 gives #bfbfbf and index 1 gives #0a0a0a.
		return sm.getCurrentFontColorIndex() == 0 ? Color.parseColor(whiteTextColorString): Color.parseColor(textColorString);
	}

	public int getTextColorNavigation()
	{

		return Color.parseColor(textColorStringNavigation);

	}

	public String getTextColorString(SettingsManager sm)
	{
		// Makes the same choice as getTextColor but returns the unparsed string.
		return sm.getCurrentFontColorIndex() == 0 ? whiteTextColorString : textColorString ;
	}

	public int getThemeNameId()
	{
		return themeNameId;
	}
	
	public int getBorderId()
	{
		return borderId;
	}
	
	public int getTemplateId()
	{
		return templateId;
	}

	@Override
	public int getCoverID() {
		// Tells CoverCache which drawable this theme wants; this is the same id that
		// getBackgroundResourceId returns.
		return backgroundResourceId;
	}
	
	public boolean backgroundIsDark()
	{
		return backgroundIsDark;
	}

	public void recycle()
	{
		coverCache.unregisterConsumer(this);
	}

	public String[] getThemeNamesList(Context context)
	{
		String[] themeList = new String[themes.length];

		// Reads the static array, so any instance returns all four names in the same index order
		// that getCurrentTheme uses.
		for (int i = 0; i < themes.length; ++i) {
			themeList[i] = context.getString(themes[i].getThemeNameId());
		}

		return themeList;
	}

	public static EPUBViewerTheme[] getThemesList()
	{
		return themes;
	}

	public static EPUBViewerTheme getCurrentTheme(SettingsManager sm)
	{
		// The index is not range-checked here, so a stored value outside 0 to 3 throws
		// ArrayIndexOutOfBoundsException; setCurrentThemeIndex only stores values in range.
		return themes[sm.getCurrentThemeIndex()];
	}

	public static void recycleThemes()
	{
		// Unregisters each of the four constants from CoverCache.
		for (EPUBViewerTheme eps : themes)
			eps.recycle();
	}

	public static void setCurrentThemeIndex(SettingsManager sm, int indexOfCurrentTheme)
	{
		// Indexes out of range fall back to 2, which is YELLOW: -1 and 4 both store 2, while 3 is
		// stored as is.
		sm.setCurrentThemeIndex((indexOfCurrentTheme < 0 || indexOfCurrentTheme > themes.length - 1) ? 2 : indexOfCurrentTheme);
	}
}
