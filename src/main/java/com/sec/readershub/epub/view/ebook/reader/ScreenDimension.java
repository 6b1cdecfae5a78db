/*
 * Holds the layout and gesture tuning values for a reader screen, with a portrait and a landscape
 * copy of each value and a set of "current" fields that mirror whichever orientation was last
 * selected. The outer class reads screen sizes from Android dimension resources, then builds two
 * inner helpers (touch-zone thresholds and page-animation points) and one static holder of
 * lighting floats. setScreenOrientation copies the matching per-orientation values into the
 * current fields, here and in the two inner helpers. loadSettings and saveSettings pass one
 * SharedPreferences or Editor down to every part, and only the outer saveSettings commits.
 */
package com.sec.readershub.epub.view.ebook.reader;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;

import com.sec.readershub.R;

/**
 * Construction order matters: the screen sizes and the context must be set before the inner
 * objects are built, because their constructor and field initializers read those outer fields
 * directly. The current fields stay at zero or null until setScreenOrientation is called.
 */
public class ScreenDimension {
    
    /**
     * Kept from saveDefaultSettings so that the ModalityHandler constructor can read more
     * dimension resources through the enclosing instance.
     */
    Context    context;
    
    /**
     * Per-orientation source values, filled from resources in saveDefaultSettings and possibly
     * replaced by loadSettings. Nothing reads them in place of the current fields until
     * setScreenOrientation copies one pair across.
     */
    public int screenWidthPortrait;
    public int screenWidthLandscape;
    public int screenHeightPortrait;
    public int screenHeightLandscape;
    
    /**
     * Current width and height for the active orientation. Both are 0 until the first
     * setScreenOrientation call.
     */
    public int screenWidth;
    public int screenHeight;
    
    /**
     * Unlike the screen sizes, these insets are fixed ints and are not scaled from resources. They
     * feed the AnimationEffect start and finish points when that object is built.
     */
    public int coverTopPortrait = 1;
    public int coverRightPortrait = 11;
    public int coverBottomPortrait = 1;
    public int coverLeftPortrait = 0;
    
    public int coverTopLandscape = 1;
    public int coverRightLandscape = 7;
    public int coverBottomLandscape = 1;
    public int coverLeftLandscape = 7;
    
    /**
     * Current insets, copied from the portrait or landscape set by setScreenOrientation.
     */
    public int coverTop;
    public int coverRight;
    public int coverBottom;
    public int coverLeft;
	
    /**
     * Records the last value passed to setScreenOrientation. It defaults to false until that call.
     */
    public boolean isPortraitOrientation;
    
    /**
     * The three sub-objects are created once in the constructor and are reused by every load, save
     * and orientation change.
     */
    public ModalityHandler modalityHandler;
    public AnimationEffect animationEffect; 
    public GLView glView;

    /**
     * Builds a fully sized but not yet oriented instance, so callers still need
     * setScreenOrientation before using any current field.
     */
    public ScreenDimension(Context context) {
    	
    	// Must run before the inner objects below are created: ModalityHandler reads context and
    	// the screen sizes in its constructor, and AnimationEffect reads the screen sizes and
    	// cover insets in its field initializers.
    	saveDefaultSettings (context);
    	
    	// ModalityHandler is a non-static inner class, so `new` binds it to this instance, and its
    	// derived zones use the screen sizes loaded on the line above.
    	modalityHandler = new ModalityHandler();
    	// The animation points are computed once here from the current portrait and landscape
    	// sizes. A later change to those sizes does not move them; only
    	// AnimationEffect.loadSettings or direct assignment does.
    	animationEffect = new AnimationEffect();
    	glView = new GLView();
    }
    
    /**
     * Selects one orientation and copies its size and inset values into the current fields, then
     * does the same in ModalityHandler and AnimationEffect. GLView keeps both sets of lighting
     * values side by side and is not switched. Call this again after loadSettings, because loading
     * changes only the per-orientation sources and leaves the current fields as they were.
     */
    public void setScreenOrientation (boolean aIsPortraitOrientation) {
    	this.isPortraitOrientation = aIsPortraitOrientation;
    	if (aIsPortraitOrientation) {
    		this.screenWidth = this.screenWidthPortrait;
    		this.screenHeight = this.screenHeightPortrait;
	    	
    		this.coverTop = this.coverTopPortrait;
	    	this.coverRight = this.coverRightPortrait;
	    	this.coverBottom = this.coverBottomPortrait;
	    	this.coverLeft = this.coverLeftPortrait;
    	} else {
    		this.screenWidth = this.screenWidthLandscape;
    		this.screenHeight = this.screenHeightLandscape;
    		
    		this.coverTop = this.coverTopLandscape;
	    	this.coverRight = this.coverRightLandscape;
	    	this.coverBottom = this.coverBottomLandscape;
	    	this.coverLeft = this.coverLeftLandscape;
    	}
    	
    	// The sub-objects are switched after the outer fields, though neither one reads the outer
    	// current fields here.
    	modalityHandler.setScreenOrientation (aIsPortraitOrientation);
    	animationEffect.setScreenOrientation (aIsPortraitOrientation);
    }
    
    /**
     * Reads the four screen sizes from dimension resources. getDimension returns a float pixel
     * value and the cast truncates it, so 599.7 becomes 599. It also stores the context that
     * ModalityHandler later needs. The public name makes re-calling it possible, but re-calling
     * does not rebuild the inner objects or their derived values.
     */
    public void saveDefaultSettings (Context context) {
    	this.context = context;

    	screenWidthPortrait = (int)context.getResources().getDimension(R.dimen.screenDimension_screen_width_portrait);
    	screenWidthLandscape = (int)context.getResources().getDimension(R.dimen.screenDimension_screen_width_landscape);

    	screenHeightPortrait = (int)context.getResources().getDimension(R.dimen.screenDimension_screen_height_portrait);
    	screenHeightLandscape = (int)context.getResources().getDimension(R.dimen.screenDimension_screen_height_landscape);
    }
    
    /**
     * Each getInt passes the value already in the field as its default, so a missing key leaves
     * the resource or initializer value in place, and a save followed by a load restores the same
     * numbers. SharedPreferences throws ClassCastException if a key holds a different type than
     * the getter asks for, so the int, long and float choices here must match saveSettings.
     */
    public void loadSettings (SharedPreferences aSPref) {
    	
    	// All keys are prefixed "ScreenDimension." and the nested objects add their own class
    	// name, which keeps them distinct within one preferences file.
    	screenWidthPortrait = aSPref.getInt("ScreenDimension.screenWidthPortrait", screenWidthPortrait);
    	screenWidthLandscape = aSPref.getInt("ScreenDimension.screenWidthLandscape", screenWidthLandscape);
    	
    	screenHeightPortrait = aSPref.getInt("ScreenDimension.screenHeightPortrait", screenHeightPortrait);
    	screenHeightLandscape = aSPref.getInt("ScreenDimension.screenHeightLandscape", screenHeightLandscape);
    	
    	coverTopPortrait = aSPref.getInt("ScreenDimension.coverTopPortrait", coverTopPortrait);
    	coverRightPortrait = aSPref.getInt("ScreenDimension.coverRightPortrait", coverRightPortrait);
    	coverBottomPortrait = aSPref.getInt("ScreenDimension.coverBottomPortrait", coverBottomPortrait);
    	coverLeftPortrait = aSPref.getInt("ScreenDimension.coverLeftPortrait", coverLeftPortrait);
    	
    	coverTopLandscape = aSPref.getInt("ScreenDimension.coverTopLandscape", coverTopLandscape);
    	coverRightLandscape = aSPref.getInt("ScreenDimension.coverRightLandscape", coverRightLandscape);
    	coverBottomLandscape = aSPref.getInt("ScreenDimension.coverBottomLandscape", coverBottomLandscape);
    	coverLeftLandscape = aSPref.getInt("ScreenDimension.coverLeftLandscape", coverLeftLandscape);
    	
    	// Delegates to the three sub-objects with the same preferences. The current fields are not
    	// refreshed here.
    	modalityHandler.loadSettings(aSPref);
    	animationEffect.loadSettings(aSPref);
    	glView.loadSettings (aSPref);
    }
    
    /**
     * Writes every per-orientation value and each sub-object's values into one editor, then
     * commits once. The nested saveSettings methods only put values, so calling one of them alone
     * writes nothing until someone commits the editor.
     */
    public void saveSettings (SharedPreferences.Editor aEditor) {
    	
    	// Stores the per-orientation sources, not the current fields. The current values are
    	// rebuilt from these on the next setScreenOrientation.
    	aEditor.putInt("ScreenDimension.screenWidthPortrait", screenWidthPortrait);
    	aEditor.putInt("ScreenDimension.screenWidthLandscape", screenWidthLandscape);
    	
    	aEditor.putInt("ScreenDimension.screenHeightPortrait", screenHeightPortrait);
    	aEditor.putInt("ScreenDimension.screenHeightLandscape", screenHeightLandscape);
    	
    	aEditor.putInt("ScreenDimension.coverTopPortrait", coverTopPortrait);
    	aEditor.putInt("ScreenDimension.coverRightPortrait", coverRightPortrait);
    	aEditor.putInt("ScreenDimension.coverBottomPortrait", coverBottomPortrait);
    	aEditor.putInt("ScreenDimension.coverLeftPortrait", coverLeftPortrait);
    	
    	aEditor.putInt("ScreenDimension.coverTopLandscape", coverTopLandscape);
    	aEditor.putInt("ScreenDimension.coverRightLandscape", coverRightLandscape);
    	aEditor.putInt("ScreenDimension.coverBottomLandscape", coverBottomLandscape);
    	aEditor.putInt("ScreenDimension.coverLeftLandscape", coverLeftLandscape);
    	
    	modalityHandler.saveSettings(aEditor);
    	animationEffect.saveSettings(aEditor);
    	glView.saveSettings (aEditor);
    	
    	// commit writes synchronously and returns a boolean result, which is not checked here. It
    	// runs last, so the three nested puts above are part of the same write.
    	aEditor.commit();
    }
    
    /**
     * Touch and page-turn thresholds in pixels, plus several long timing values, each with a
     * portrait and landscape copy where the screen shape matters. As an inner class it reads the
     * enclosing context and screen sizes at construction, so it can only be created after
     * saveDefaultSettings has run.
     */
    public class ModalityHandler {
    	
		public int maxClickShift;
    	/**
    	 * These long timing values come from the initializers, not from resources, and are the
    	 * same for both orientations. Their unit is not stated here.
    	 */
    	public long longTouchTime = 300;
    	public int longTouchBottomLimit;
    	
    	public int minFlipPageShift;
    	public long maxFlipPageTime = 1000;
    	public long minimumTimeBetweenFlipPages = 100;
    	public float flipPageShiftXYRatio = 0.5f;
    	public long cancelTurnPageMinimumTime = 750;
    	
    	/**
    	 * Each zone group pairs a current field with its portrait and landscape sources. Only
    	 * setScreenOrientation writes the current one.
    	 */
    	public int leftFlipZone;
    	public int leftFlipZonePortrait;
    	public int leftFlipZoneLandscape;
    	
    	public int rightFlipZone;
    	public int rightFlipZonePortrait;
    	public int rightFlipZoneLandscape;
    	
    	public int minTurnShift;
    	
    	public int leftTurnZone;
    	public int leftTurnZonePortrait;
    	public int leftTurnZoneLandscape;
    	
    	public int leftTurnZoneMouseUp;
    	public int leftTurnZoneMouseUpPortrait;
    	public int leftTurnZoneMouseUpLandscape;
    	
    	public int rightTurnZone;
    	public int rightTurnZonePortrait;
    	public int rightTurnZoneLandscape;
    	
    	public int rightTurnZoneMouseUp;
    	public int rightTurnZoneMouseUpPortrait;
    	public int rightTurnZoneMouseUpLandscape;
    	
    	public int topTurnZone;
    	public int topTurnZonePortrait;
    	public int topTurnZoneLandscape;
    	
    	public int bottomTurnZone;
    	public int bottomTurnZonePortrait;
    	public int bottomTurnZoneLandscape;
    	
    	public int longTouchBottomLimitPortrait;
    	public int longTouchBottomLimitLandscape;
    	
    	public long pageOvertakeTime = 230;
    	public int startPageOvertakeX = 0;
    	
    	/**
    	 * Reads the pixel thresholds from resources and derives some of them from the outer screen
    	 * sizes. The derived ones are computed once here, so a later change to a screen size does
    	 * not shift them unless they are loaded or set directly.
    	 */
    	public ModalityHandler () {
    		maxClickShift   = (int)context.getResources().getDimension(R.dimen.screenDimension_max_click_shift);
    		// The stored limit is measured from the top: screen height minus a resource offset.
    		// For example, a height of 1024 and an offset of 80 give 944.
    		longTouchBottomLimitPortrait = screenHeightPortrait - (int)context.getResources().getDimension(R.dimen.screenDimension_long_touch_bottom_limit_portrait);
        	longTouchBottomLimitLandscape = screenHeightLandscape - (int)context.getResources().getDimension(R.dimen.screenDimension_long_touch_bottom_limit_landscape);
        	
        	minFlipPageShift = (int)context.getResources().getDimension(R.dimen.screenDimension_min_flip_page_shift);
        	
        	leftFlipZonePortrait = (int)context.getResources().getDimension(R.dimen.screenDimension_left_flip_zone_portrait);
        	leftFlipZoneLandscape = (int)context.getResources().getDimension(R.dimen.screenDimension_left_flip_zone_landscape);
        	
        	// Mirrors the left zone against the screen width. A width of 600 with a left zone of
        	// 100 puts the right boundary at 500, giving equal margins on both sides.
        	rightFlipZonePortrait = screenWidthPortrait - leftFlipZonePortrait;
        	rightFlipZoneLandscape = screenWidthLandscape - leftFlipZoneLandscape;
        	
        	minTurnShift = (int)context.getResources().getDimension(R.dimen.screenDimension_min_turn_shift);
        	
        	leftTurnZonePortrait = (int)context.getResources().getDimension(R.dimen.screenDimension_left_turn_zone_portrait);
        	leftTurnZoneLandscape = (int)context.getResources().getDimension(R.dimen.screenDimension_left_turn_zone_landscape);
        	leftTurnZoneMouseUpPortrait = (int)context.getResources().getDimension(R.dimen.screenDimension_left_turn_zone_mouseUp_portrait);
        	leftTurnZoneMouseUpLandscape = (int)context.getResources().getDimension(R.dimen.screenDimension_left_turn_zone_mouseUp_landscape);
        	
        	rightTurnZonePortrait = (int)context.getResources().getDimension(R.dimen.screenDimension_right_turn_zone_portrait);
        	rightTurnZoneLandscape = (int)context.getResources().getDimension(R.dimen.screenDimension_right_turn_zone_landscape);
        	rightTurnZoneMouseUpPortrait = (int)context.getResources().getDimension(R.dimen.screenDimension_right_turn_zone_mouseUp_portrait);
        	rightTurnZoneMouseUpLandscape = (int)context.getResources().getDimension(R.dimen.screenDimension_right_turn_zone_mouseUp_landscape);
        	
        	topTurnZonePortrait = (int)context.getResources().getDimension(R.dimen.screenDimension_top_turn_zone_portrait);
        	topTurnZoneLandscape = (int)context.getResources().getDimension(R.dimen.screenDimension_top_turn_zone_landscape);
        	
        	// Mirrors the top zone from the bottom edge in the same way. A height of 1024 with a
        	// top zone of 60 gives 964.
        	bottomTurnZonePortrait = screenHeightPortrait - topTurnZonePortrait;
        	bottomTurnZoneLandscape = screenHeightLandscape - topTurnZoneLandscape;
        	
        	// The resource value is negated, so a dimension of 40 px is stored as -40.
        	startPageOvertakeX = -(int)context.getResources().getDimension(R.dimen.screenDimension_start_page_over_takeX);
    	}
    	
    	/**
    	 * Copies only the fields that have per-orientation variants. The shared thresholds and the
    	 * timing values stay as they are.
    	 */
    	public void setScreenOrientation (boolean aIsPortraitOrientation) {
    		if (aIsPortraitOrientation) {
    			this.longTouchBottomLimit = this.longTouchBottomLimitPortrait;
    			
    			this.leftFlipZone = this.leftFlipZonePortrait;
    			this.rightFlipZone = this.rightFlipZonePortrait;
    			
    			this.leftTurnZone = this.leftTurnZonePortrait;
    			this.leftTurnZoneMouseUp = this.leftTurnZoneMouseUpPortrait;
    			this.rightTurnZone = this.rightTurnZonePortrait;
    			this.rightTurnZoneMouseUp = this.rightTurnZoneMouseUpPortrait;
    			
    			this.topTurnZone = this.topTurnZonePortrait;
    			this.bottomTurnZone = this.bottomTurnZonePortrait;
    		} else {
    			this.longTouchBottomLimit = this.longTouchBottomLimitLandscape;
    			
    			this.leftFlipZone = this.leftFlipZoneLandscape;
    			this.rightFlipZone = this.rightFlipZoneLandscape;
    			
    			this.leftTurnZone = this.leftTurnZoneLandscape;
    			this.leftTurnZoneMouseUp = this.leftTurnZoneMouseUpLandscape;
    			this.rightTurnZone = this.rightTurnZoneLandscape;
    			this.rightTurnZoneMouseUp = this.rightTurnZoneMouseUpLandscape;
    			
    			this.topTurnZone = this.topTurnZoneLandscape;
    			this.bottomTurnZone = this.bottomTurnZoneLandscape;
    		}
    	}
    	
    	/**
    	 * Uses the same default-to-current-value rule as the outer loadSettings. Long fields use
    	 * getLong and the ratio uses getFloat, to match the types written by saveSettings.
    	 */
    	public void loadSettings (SharedPreferences aSPref) {
    		maxClickShift = aSPref.getInt("ScreenDimension.ModalityHandler.maxClickShift", maxClickShift);
    		longTouchTime = aSPref.getLong("ScreenDimension.ModalityHandler.longTouchTime", longTouchTime);
    		
    		longTouchBottomLimitPortrait = aSPref.getInt("ScreenDimension.ModalityHandler.longTouchBottomLimitPortrait", longTouchBottomLimitPortrait);
    		longTouchBottomLimitLandscape = aSPref.getInt("ScreenDimension.ModalityHandler.longTouchBottomLimitLandscape", longTouchBottomLimitLandscape);
    		
    		minFlipPageShift = aSPref.getInt("ScreenDimension.ModalityHandler.minFlipPageShift", minFlipPageShift);
    		maxFlipPageTime = aSPref.getLong("ScreenDimension.ModalityHandler.maxFlipPageTime", maxFlipPageTime);
    		minimumTimeBetweenFlipPages = aSPref.getLong("ScreenDimension.ModalityHandler.minimumTimeBetweenFlipPages", minimumTimeBetweenFlipPages);
    		flipPageShiftXYRatio = aSPref.getFloat("ScreenDimension.ModalityHandler.flipPageShiftXYRatio", flipPageShiftXYRatio);
    		cancelTurnPageMinimumTime = aSPref.getLong("ScreenDimension.ModalityHandler.cancelTurnPageMinimumTime", cancelTurnPageMinimumTime);
    		
    		leftFlipZonePortrait = aSPref.getInt("ScreenDimension.ModalityHandler.leftFlipZonePortrait", leftFlipZonePortrait);
    		leftFlipZoneLandscape = aSPref.getInt("ScreenDimension.ModalityHandler.leftFlipZoneLandscape", leftFlipZoneLandscape);
    		
    		// The right and bottom boundaries are stored and loaded on their own. A loaded value
    		// can therefore differ from the width or height minus the opposite zone, and it is not
    		// recomputed here.
    		rightFlipZonePortrait = aSPref.getInt("ScreenDimension.ModalityHandler.rightFlipZonePortrait", rightFlipZonePortrait);
    		rightFlipZoneLandscape = aSPref.getInt("ScreenDimension.ModalityHandler.rightFlipZoneLandscape", rightFlipZoneLandscape);
    		
    		minTurnShift = aSPref.getInt("ScreenDimension.ModalityHandler.minTurnShift", minTurnShift);
    		
    		leftTurnZonePortrait = aSPref.getInt("ScreenDimension.ModalityHandler.leftTurnZonePortrait", leftTurnZonePortrait);
    		leftTurnZoneLandscape = aSPref.getInt("ScreenDimension.ModalityHandler.leftTurnZoneLandscape", leftTurnZoneLandscape);
    		leftTurnZoneMouseUpPortrait = aSPref.getInt("ScreenDimension.ModalityHandler.leftTurnZoneMouseUpPortrait", leftTurnZoneMouseUpPortrait);
    		leftTurnZoneMouseUpLandscape = aSPref.getInt("ScreenDimension.ModalityHandler.leftTurnZoneMouseUpLandscape", leftTurnZoneMouseUpLandscape);
    		
    		rightTurnZonePortrait = aSPref.getInt("ScreenDimension.ModalityHandler.rightTurnZonePortrait", rightTurnZonePortrait);
    		rightTurnZoneLandscape = aSPref.getInt("ScreenDimension.ModalityHandler.rightTurnZoneLandscape", rightTurnZoneLandscape);
    		rightTurnZoneMouseUpPortrait = aSPref.getInt("ScreenDimension.ModalityHandler.rightTurnZoneMouseUpPortrait", rightTurnZoneMouseUpPortrait);
    		rightTurnZoneMouseUpLandscape = aSPref.getInt("ScreenDimension.ModalityHandler.rightTurnZoneMouseUpLandscape", rightTurnZoneMouseUpLandscape);
    		
    		topTurnZonePortrait = aSPref.getInt("ScreenDimension.ModalityHandler.topTurnZonePortrait", topTurnZonePortrait);
    		topTurnZoneLandscape = aSPref.getInt("ScreenDimension.ModalityHandler.topTurnZoneLandscape", topTurnZoneLandscape);
    		
    		bottomTurnZonePortrait = aSPref.getInt("ScreenDimension.ModalityHandler.bottomTurnZonePortrait", bottomTurnZonePortrait);
    		bottomTurnZoneLandscape = aSPref.getInt("ScreenDimension.ModalityHandler.bottomTurnZoneLandscape", bottomTurnZoneLandscape);
    		
    		pageOvertakeTime = aSPref.getLong("ScreenDimension.ModalityHandler.pageOvertakeTime", pageOvertakeTime);
    		startPageOvertakeX = aSPref.getInt("ScreenDimension.ModalityHandler.startPageOvertakeX", startPageOvertakeX);
    	}
    	
    	/**
    	 * Writes the same key set that loadSettings reads, without committing. The outer
    	 * saveSettings commits after this call.
    	 */
    	public void saveSettings (SharedPreferences.Editor aEditor) {
    		aEditor.putInt("ScreenDimension.ModalityHandler.maxClickShift", maxClickShift);
    		aEditor.putLong("ScreenDimension.ModalityHandler.longTouchTime", longTouchTime);
    		
    		aEditor.putInt("ScreenDimension.ModalityHandler.longTouchBottomLimitPortrait", longTouchBottomLimitPortrait);
    		aEditor.putInt("ScreenDimension.ModalityHandler.longTouchBottomLimitLandscape", longTouchBottomLimitLandscape);
    		
    		aEditor.putInt("ScreenDimension.ModalityHandler.minFlipPageShift", minFlipPageShift);
    		aEditor.putLong("ScreenDimension.ModalityHandler.maxFlipPageTime", maxFlipPageTime);
    		aEditor.putLong("ScreenDimension.ModalityHandler.minimumTimeBetweenFlipPages", minimumTimeBetweenFlipPages);
    		aEditor.putFloat("ScreenDimension.ModalityHandler.flipPageShiftXYRatio", flipPageShiftXYRatio);
    		aEditor.putLong("ScreenDimension.ModalityHandler.cancelTurnPageMinimumTime", cancelTurnPageMinimumTime);
    		
    		aEditor.putInt("ScreenDimension.ModalityHandler.leftFlipZonePortrait", leftFlipZonePortrait);
    		aEditor.putInt("ScreenDimension.ModalityHandler.leftFlipZoneLandscape", leftFlipZoneLandscape);
    		
    		aEditor.putInt("ScreenDimension.ModalityHandler.rightFlipZonePortrait", rightFlipZonePortrait);
    		aEditor.putInt("ScreenDimension.ModalityHandler.rightFlipZoneLandscape", rightFlipZoneLandscape);
    		
    		aEditor.putInt("ScreenDimension.ModalityHandler.minTurnShift", minTurnShift);
    		
    		aEditor.putInt("ScreenDimension.ModalityHandler.leftTurnZonePortrait", leftTurnZonePortrait);
    		aEditor.putInt("ScreenDimension.ModalityHandler.leftTurnZoneLandscape", leftTurnZoneLandscape);
    		aEditor.putInt("ScreenDimension.ModalityHandler.leftTurnZoneMouseUpPortrait", leftTurnZoneMouseUpPortrait);
    		aEditor.putInt("ScreenDimension.ModalityHandler.leftTurnZoneMouseUpLandscape", leftTurnZoneMouseUpLandscape);
    		
    		aEditor.putInt("ScreenDimension.ModalityHandler.rightTurnZonePortrait", rightTurnZonePortrait);
    		aEditor.putInt("ScreenDimension.ModalityHandler.rightTurnZoneLandscape", rightTurnZoneLandscape);
    		aEditor.putInt("ScreenDimension.ModalityHandler.rightTurnZoneMouseUpPortrait", rightTurnZoneMouseUpPortrait);
    		aEditor.putInt("ScreenDimension.ModalityHandler.rightTurnZoneMouseUpLandscape", rightTurnZoneMouseUpLandscape);
    		
    		aEditor.putInt("ScreenDimension.ModalityHandler.topTurnZonePortrait", topTurnZonePortrait);
    		aEditor.putInt("ScreenDimension.ModalityHandler.topTurnZoneLandscape", topTurnZoneLandscape);
    		
    		aEditor.putInt("ScreenDimension.ModalityHandler.bottomTurnZonePortrait", bottomTurnZonePortrait);
    		aEditor.putInt("ScreenDimension.ModalityHandler.bottomTurnZoneLandscape", bottomTurnZoneLandscape);
    		
    		aEditor.putLong("ScreenDimension.ModalityHandler.pageOvertakeTime", pageOvertakeTime);
    		aEditor.putInt("ScreenDimension.ModalityHandler.startPageOvertakeX", startPageOvertakeX);
    	}
    }
        
    /**
     * Start and finish points for page animations in each direction and orientation. The finish
     * point of one direction reuses the start point of the other: portrait to-left ends where
     * portrait to-right begins.
     */
    public class AnimationEffect {
    	/**
    	 * Timing and frame-rate tuning values. Both come from the initializers and can be
    	 * overridden by loadSettings.
    	 */
    	public long defaultAnimationTime = 452;
    	public long tuningPageFps = 60;
    	
    	public Point startAnimatePointToLeft;
    	/**
    	 * Field initializers run when the outer constructor creates this object, after
    	 * saveDefaultSettings has set the sizes. With a 600 by 1024 portrait screen and insets 11
    	 * right and 1 bottom, this point is (589, 1023).
    	 */
    	public Point startAnimatePointToLeftPortrait = new Point (screenWidthPortrait - coverRightPortrait, screenHeightPortrait - coverBottomPortrait);
    	/**
    	 * Integer division runs before the multiply: a height of 1024 gives 256 * 3 = 768, while
    	 * 1022 gives 255 * 3 = 765. The x value of -300 for a width of 600 lies left of the
    	 * screen.
    	 */
    	public Point finishAnimatePointToLeftPortrait = new Point (-screenWidthPortrait/2, screenHeightPortrait/4*3);
    	public Point startAnimatePointToLeftLandscape = new Point (screenWidthLandscape - coverRightLandscape, screenHeightLandscape - coverBottomLandscape);
    	/**
    	 * In landscape the to-left animation ends at the left inset, on the same bottom line as
    	 * its start.
    	 */
    	public Point finishAnimatePointToLeftLandscape = new Point (coverLeftLandscape, screenHeightLandscape - coverBottomLandscape);

    	public Point finishAnimatePointToLeft;
    	
    	public Point startAnimatePointToRight;
    	/**
    	 * Uses the same off-screen point as the portrait to-left finish, so the two directions
    	 * trace the same path in reverse.
    	 */
    	public Point startAnimatePointToRightPortrait = new Point (-screenWidthPortrait/2, screenHeightPortrait/4*3);
    	public Point finishAnimatePointToRightPortrait = new Point (screenWidthPortrait - coverRightPortrait, screenHeightPortrait - coverBottomPortrait);
    	public Point startAnimatePointToRightLandscape = new Point (coverLeftLandscape, screenHeightLandscape - coverBottomLandscape);
    	public Point finishAnimatePointToRightLandscape = new Point (screenWidthLandscape - coverRightLandscape, screenHeightLandscape - coverBottomLandscape);
    	
    	public Point finishAnimatePointToRight;
    	
    	/**
    	 * Assigns references, not copies, so a later loadSettings that changes a source point's x
    	 * or y is also seen through the current field.
    	 */
    	public void setScreenOrientation (boolean aIsPortraitOrientation) {
    		if (aIsPortraitOrientation) {
    			this.startAnimatePointToLeft = this.startAnimatePointToLeftPortrait;
    			this.finishAnimatePointToLeft = this.finishAnimatePointToLeftPortrait;
    			this.startAnimatePointToRight = this.startAnimatePointToRightPortrait;
    			this.finishAnimatePointToRight = this.finishAnimatePointToRightPortrait;
    		} else {
    			this.startAnimatePointToLeft = this.startAnimatePointToLeftLandscape;
    			this.finishAnimatePointToLeft = this.finishAnimatePointToLeftLandscape;
    			this.startAnimatePointToRight = this.startAnimatePointToRightLandscape;
    			this.finishAnimatePointToRight = this.finishAnimatePointToRightLandscape;
    		}
    	}
    	
    	/**
    	 * Overwrites the x and y of the existing Point objects in place instead of replacing them.
    	 * This keeps any current field that already refers to them in sync.
    	 */
    	public void loadSettings (SharedPreferences aSPref) {
    		defaultAnimationTime = aSPref.getLong("ScreenDimension.AnimationEffect.defaultAnimationTime", defaultAnimationTime);
    		tuningPageFps = aSPref.getLong("ScreenDimension.AnimationEffect.tuningPageFps", tuningPageFps);
    	
    		startAnimatePointToLeftPortrait.x  = aSPref.getInt("ScreenDimension.AnimationEffect.startAnimatePointToLeftPortraitX", startAnimatePointToLeftPortrait.x);
    		startAnimatePointToLeftPortrait.y  = aSPref.getInt("ScreenDimension.AnimationEffect.startAnimatePointToLeftPortraitY", startAnimatePointToLeftPortrait.y);
    		
    		finishAnimatePointToLeftPortrait.x = aSPref.getInt("ScreenDimension.AnimationEffect.finishAnimatePointToLeftPortraitX", finishAnimatePointToLeftPortrait.x);
    		finishAnimatePointToLeftPortrait.y = aSPref.getInt("ScreenDimension.AnimationEffect.finishAnimatePointToLeftPortraitY", finishAnimatePointToLeftPortrait.y);
    		
    		startAnimatePointToLeftLandscape.x  = aSPref.getInt("ScreenDimension.AnimationEffect.startAnimatePointToLeftLandscapeX", startAnimatePointToLeftLandscape.x);
    		startAnimatePointToLeftLandscape.y  = aSPref.getInt("ScreenDimension.AnimationEffect.startAnimatePointToLeftLandscapeY", startAnimatePointToLeftLandscape.y);
    		
    		finishAnimatePointToLeftLandscape.x = aSPref.getInt("ScreenDimension.AnimationEffect.finishAnimatePointToLeftLandscapeX", finishAnimatePointToLeftLandscape.x);
    		finishAnimatePointToLeftLandscape.y = aSPref.getInt("ScreenDimension.AnimationEffect.finishAnimatePointToLeftLandscapeY", finishAnimatePointToLeftLandscape.y);
    		
    		startAnimatePointToRightPortrait.x  = aSPref.getInt("ScreenDimension.AnimationEffect.startAnimatePointToRightPortraitX", startAnimatePointToRightPortrait.x);
    		startAnimatePointToRightPortrait.y  = aSPref.getInt("ScreenDimension.AnimationEffect.startAnimatePointToRightPortraitY", startAnimatePointToRightPortrait.y);
    		
    		finishAnimatePointToRightPortrait.x = aSPref.getInt("ScreenDimension.AnimationEffect.finishAnimatePointToRightPortraitX", finishAnimatePointToRightPortrait.x);
    		finishAnimatePointToRightPortrait.y = aSPref.getInt("ScreenDimension.AnimationEffect.finishAnimatePointToRightPortraitY", finishAnimatePointToRightPortrait.y);
    		
    		startAnimatePointToRightLandscape.x  = aSPref.getInt("ScreenDimension.AnimationEffect.startAnimatePointToRightLandscapeX", startAnimatePointToRightLandscape.x);
    		startAnimatePointToRightLandscape.y  = aSPref.getInt("ScreenDimension.AnimationEffect.startAnimatePointToRightLandscapeY", startAnimatePointToRightLandscape.y);
    		
    		finishAnimatePointToRightLandscape.x = aSPref.getInt("ScreenDimension.AnimationEffect.finishAnimatePointToRightLandscapeX", finishAnimatePointToRightLandscape.x);
    		finishAnimatePointToRightLandscape.y = aSPref.getInt("ScreenDimension.AnimationEffect.finishAnimatePointToRightLandscapeY", finishAnimatePointToRightLandscape.y);
    		
    	}
    	
    	/**
    	 * Each point is stored as two int keys ending in X and Y, which loadSettings reads back by
    	 * the same names. No commit happens here.
    	 */
    	public void saveSettings (SharedPreferences.Editor aEditor) {
    		aEditor.putLong("ScreenDimension.AnimationEffect.defaultAnimationTime", defaultAnimationTime);
    		aEditor.putLong("ScreenDimension.AnimationEffect.tuningPageFps", tuningPageFps);
    	
    		aEditor.putInt("ScreenDimension.AnimationEffect.startAnimatePointToLeftPortraitX", startAnimatePointToLeftPortrait.x);
    		aEditor.putInt("ScreenDimension.AnimationEffect.startAnimatePointToLeftPortraitY", startAnimatePointToLeftPortrait.y);
    		
    		aEditor.putInt("ScreenDimension.AnimationEffect.finishAnimatePointToLeftPortraitX", finishAnimatePointToLeftPortrait.x);
    		aEditor.putInt("ScreenDimension.AnimationEffect.finishAnimatePointToLeftPortraitY", finishAnimatePointToLeftPortrait.y);
    		
    		aEditor.putInt("ScreenDimension.AnimationEffect.startAnimatePointToLeftLandscapeX", startAnimatePointToLeftLandscape.x);
    		aEditor.putInt("ScreenDimension.AnimationEffect.startAnimatePointToLeftLandscapeY", startAnimatePointToLeftLandscape.y);
    		
    		aEditor.putInt("ScreenDimension.AnimationEffect.finishAnimatePointToLeftLandscapeX", finishAnimatePointToLeftLandscape.x);
    		aEditor.putInt("ScreenDimension.AnimationEffect.finishAnimatePointToLeftLandscapeY", finishAnimatePointToLeftLandscape.y);
    		
    		aEditor.putInt("ScreenDimension.AnimationEffect.startAnimatePointToRightPortraitX", startAnimatePointToRightPortrait.x);
    		aEditor.putInt("ScreenDimension.AnimationEffect.startAnimatePointToRightPortraitY", startAnimatePointToRightPortrait.y);
    		
    		aEditor.putInt("ScreenDimension.AnimationEffect.finishAnimatePointToRightPortraitX", finishAnimatePointToRightPortrait.x);
    		aEditor.putInt("ScreenDimension.AnimationEffect.finishAnimatePointToRightPortraitY", finishAnimatePointToRightPortrait.y);
    		
    		aEditor.putInt("ScreenDimension.AnimationEffect.startAnimatePointToRightLandscapeX", startAnimatePointToRightLandscape.x);
    		aEditor.putInt("ScreenDimension.AnimationEffect.startAnimatePointToRightLandscapeY", startAnimatePointToRightLandscape.y);
    		
    		aEditor.putInt("ScreenDimension.AnimationEffect.finishAnimatePointToRightLandscapeX", finishAnimatePointToRightLandscape.x);
    		aEditor.putInt("ScreenDimension.AnimationEffect.finishAnimatePointToRightLandscapeY", finishAnimatePointToRightLandscape.y);
    		
    	}
    }
    
    /**
     * Static, so it reads no outer state and can be built with its initializer values alone. It
     * has no orientation switch: both the portrait and landscape values stay available to readers
     * at all times.
     */
    public static class GLView {
    	
    	/**
    	 * Each of the two portrait lights and two landscape lights has a height, width and
    	 * intensity float, all from the initializers until loadSettings replaces them.
    	 */
    	public float portraitLight1Height = 0.4f;
    	public float portraitLight1Width = 0.99f;
    	public float portraitLight1Intensity = 11.8f;
    	
    	public float portraitLight2Height = 1.3f;
    	public float portraitLight2Width = 0.95f;
    	public float portraitLight2Intensity = 3.0f;
    	
    	public float landscapeLight1Height = 0.6f;
    	public float landscapeLight1Width = 0.99892f;
    	public float landscapeLight1Intensity = 0.1f;
    	
    	public float landscapeLight2Height = 0.9f;
    	public float landscapeLight2Width = 0.94f;
    	public float landscapeLight2Intensity = 0.2f;
    	
    	/**
    	 * This field is not among the keys that loadSettings and saveSettings handle, so it keeps
    	 * its initializer value unless assigned directly.
    	 */
    	public float portraitBackgroundTransparencyFactor = 0.6f;
    	
    	/**
    	 * Reads each float with getFloat, using the current value as the default, so values stored
    	 * under a different type would throw ClassCastException.
    	 */
    	public void loadSettings (SharedPreferences aSPref) {
    		portraitLight1Height = aSPref.getFloat("ScreenDimension.GLView.portraitLight1Height", portraitLight1Height);
    		portraitLight1Width = aSPref.getFloat("ScreenDimension.GLView.portraitLight1Width", portraitLight1Width);
    		portraitLight1Intensity = aSPref.getFloat("ScreenDimension.GLView.portraitLight1Intensity", portraitLight1Intensity);
    		
    		portraitLight2Height = aSPref.getFloat("ScreenDimension.GLView.portraitLight2Height", portraitLight2Height);
    		portraitLight2Width = aSPref.getFloat("ScreenDimension.GLView.portraitLight2Width", portraitLight2Width);
    		portraitLight2Intensity = aSPref.getFloat("ScreenDimension.GLView.portraitLight2Intensity", portraitLight2Intensity);
    		
    		landscapeLight1Height = aSPref.getFloat("ScreenDimension.GLView.landscapeLight1Height", landscapeLight1Height);
    		landscapeLight1Width = aSPref.getFloat("ScreenDimension.GLView.landscapeLight1Width", landscapeLight1Width);
    		landscapeLight1Intensity = aSPref.getFloat("ScreenDimension.GLView.landscapeLight1Intensity", landscapeLight1Intensity);
    		
    		landscapeLight2Height = aSPref.getFloat("ScreenDimension.GLView.landscapeLight2Height", landscapeLight2Height);
    		landscapeLight2Width = aSPref.getFloat("ScreenDimension.GLView.landscapeLight2Width", landscapeLight2Width);
    		landscapeLight2Intensity = aSPref.getFloat("ScreenDimension.GLView.landscapeLight2Intensity", landscapeLight2Intensity);
    		
    	}
    	
    	/**
    	 * Puts the same twelve float keys that loadSettings reads. The commit is left to the outer
    	 * saveSettings.
    	 */
    	public void saveSettings (SharedPreferences.Editor aEditor) {
    		aEditor.putFloat("ScreenDimension.GLView.portraitLight1Height", portraitLight1Height);
    		aEditor.putFloat("ScreenDimension.GLView.portraitLight1Width", portraitLight1Width);
    		aEditor.putFloat("ScreenDimension.GLView.portraitLight1Intensity", portraitLight1Intensity);
    		
    		aEditor.putFloat("ScreenDimension.GLView.portraitLight2Height", portraitLight2Height);
    		aEditor.putFloat("ScreenDimension.GLView.portraitLight2Width", portraitLight2Width);
    		aEditor.putFloat("ScreenDimension.GLView.portraitLight2Intensity", portraitLight2Intensity);
    		
    		aEditor.putFloat("ScreenDimension.GLView.landscapeLight1Height", landscapeLight1Height);
    		aEditor.putFloat("ScreenDimension.GLView.landscapeLight1Width", landscapeLight1Width);
    		aEditor.putFloat("ScreenDimension.GLView.landscapeLight1Intensity", landscapeLight1Intensity);
    		
    		aEditor.putFloat("ScreenDimension.GLView.landscapeLight2Height", landscapeLight2Height);
    		aEditor.putFloat("ScreenDimension.GLView.landscapeLight2Width", landscapeLight2Width);
    		aEditor.putFloat("ScreenDimension.GLView.landscapeLight2Intensity", landscapeLight2Intensity);
    	}
    }
}
