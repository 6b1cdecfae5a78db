/*
 * Tracks a one-line highlight drag over the reader page and draws it while the finger moves.
 * onTouchEvent writes start and end points into the shared PenHighlight singleton and keeps a copy
 * of the event. onDraw reads both to stretch a colored nine-patch over the dragged span. On
 * release or cancel the span is ordered and clamped, then the attached PenHighlightService hands
 * the visitor to its executor. In the two-page landscape layout, dispatchTouchEvent confines a
 * drag to the page it started on.
 */
package com.samsung.elibreader.format.drm.handwriting.penhighlight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;

public class PenHighlightView extends View {

	/**
	 * Indexed in onDraw by the settings' current highlight color index, so that index must stay
	 * within these five entries.
	 */
	protected static int[] highlightColorResources = {R.drawable.pen_highlight_orange, 
													  R.drawable.pen_highlight_yellow,
													  R.drawable.pen_highlight_green,
													  R.drawable.pen_highlight_blue,
													  R.drawable.pen_highlight_purple};
	
	private PenHighlightService service;
	private MotionEvent touchEvent;
	private boolean fingerDown;
	/**
	 * Compared against 2 for the two-page layout; both this initializer and onSizeChanged assign
	 * the same constant.
	 */
	private int landscape = SettingsManager.PreferenceSet.LANDSCAPE;
	private HighlightingPageSide highlightSide = HighlightingPageSide.NONE;
	/**
	 * Half of this width is the split between the left and right pages in the two-page touch
	 * tests.
	 */
	int width = (int)CommonApplication.getApplicaitonContext().getResources().getDimension(R.dimen.reader_control_web_view_real_width);
	float leftMargin = CommonApplication.getApplicaitonContext().getResources().getDimension(R.dimen.reader_control_pagepanel_view_left_right_margin);
	float rightPageMargin = CommonApplication.getApplicaitonContext().getResources().getDimension(R.dimen.hl_right_page_margin);
	float leftPageMargin = CommonApplication.getApplicaitonContext().getResources().getDimension(R.dimen.hl_left_page_margin);
	float statusBarHeight = CommonApplication.getApplicaitonContext().getResources().getDimension(R.dimen.status_bar_height);
	private OnTouchListener listener;

	
	enum HighlightingPageSide {
		NONE,LEFT_PAGE,RIGHT_PAGE
	}
	
	
	
	private Context context;
	/**
	 * Lower bound for the converted X in onTouchEvent; it is 0 until setMarginLeft is called.
	 */
	private int marginLeft = 0;
	
	

	/**
	 * An inner class, so it reads the view's latest touchEvent and context while connecting the
	 * view to the visitor through the executor.
	 */
	public final class PenHighlightService {
		
		private final PenHighlightVisitor visitor;
		private final PenHighlightExecutor executor = new PenHighlightByCoordinatesExecutor();
		
		public PenHighlightService(PenHighlightVisitor visitor) {
			this.visitor = visitor;
		}
		
		/**
		 * Runs the executor only when the last stored event is an up or a cancel; down and move
		 * events do nothing.
		 */
		public void onTouchEventReaction() {
			
			if (touchEvent != null)
				switch(touchEvent.getAction()) {
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						executor.execute(visitor);
						break;
				}
		}
		
		
		public void onPenButtonToggleReaction() {
			executor.togglePen(visitor);
		}
		
		/**
		 * Calls SettingsManager.init on every call; onDraw uses the result for the font size and
		 * the highlight color.
		 */
		public SettingsManager getSettingManager() {
			return SettingsManager.init(context);
		}
	}		
	
	public PenHighlightView(Context context) {
		super(context);
		this.context = context;
		init();
	}
	

	public PenHighlightView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	

	
	
	public PenHighlightView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	private void init() {
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Re-reads the same resources on every size change, so the page split and the margins
		// follow whatever values the current configuration supplies.
		landscape = SettingsManager.PreferenceSet.LANDSCAPE;
		width = (int)CommonApplication.getApplicaitonContext().getResources().getDimension(R.dimen.reader_control_web_view_real_width);
		leftMargin = CommonApplication.getApplicaitonContext().getResources().getDimension(R.dimen.reader_control_pagepanel_view_left_right_margin);
		rightPageMargin = CommonApplication.getApplicaitonContext().getResources().getDimension(R.dimen.hl_right_page_margin);
		leftPageMargin = CommonApplication.getApplicaitonContext().getResources().getDimension(R.dimen.hl_left_page_margin);
		statusBarHeight = CommonApplication.getApplicaitonContext().getResources().getDimension(R.dimen.status_bar_height);
	}
	/**
	 * Always reports the event as consumed, which drops it without passing it on to onTouchEvent.
	 */
	private boolean skipTouches(MotionEvent event) {
		
		return true;
		
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		
		if (OrientationManager.isLandscape(context)) {
			// 2: two-page landscape layout
			if (landscape == 2) {
				
				// Cleared before the side tests, so an up event is never swallowed and always
				// reaches onTouchEvent to finish the drag.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					highlightSide = HighlightingPageSide.NONE;
				}
				
				// A drag that began on the left page loses events past the center minus
				// leftPageMargin; for example, a width of 1600 and a margin of 20 drop raw X
				// values above 780.
				if (highlightSide.equals(HighlightingPageSide.LEFT_PAGE) && event.getRawX() > width / 2 - leftPageMargin) {
					return skipTouches(event);
				}
				// Mirror case: a right-page drag loses events left of the center plus
				// rightPageMargin.
				if (highlightSide.equals(HighlightingPageSide.RIGHT_PAGE) && event.getRawX() < width / 2 + rightPageMargin) {
					return skipTouches(event);
				}
			}
		}
		
		
		return super.dispatchTouchEvent(event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Stored as a copy because onDraw and the service read it after this call returns.
		touchEvent = MotionEvent.obtain(event);
		// Converts raw screen coordinates to page space by removing the page panel margin and the
		// status bar height.
		float currX = event.getRawX() - leftMargin;
		float currY = event.getRawY() - statusBarHeight;
		
		PenHighlight highlight = PenHighlight.getInstance();
        if (currX < getMarginLeft()) {
            currX = getMarginLeft();
        }
		
		switch (event.getAction()) {
			// A new drag starts as a zero-length span at the touch point, and its page side is
			// fixed from the raw X for dispatchTouchEvent.
			case MotionEvent.ACTION_DOWN:
				fingerDown = true;
                highlight.setStartX(currX);
                highlight.setEndX(currX);
                highlight.setStartY(currY);
                highlight.setEndY(currY);
                
                if (OrientationManager.isLandscape(context) && landscape == 2) {
    				if (event.getRawX() <= width / 2) {
    					highlightSide = HighlightingPageSide.LEFT_PAGE;
    				} else {
    					highlightSide = HighlightingPageSide.RIGHT_PAGE;
    				}
    			}
            break;
			case MotionEvent.ACTION_UP:
				// The fingerDown guard makes ordering and clamping run once per drag; the cancel
				// case below runs them unconditionally.
				if (fingerDown) {
                    fingerDown = false;
					checkFromRightToLeft();
					correctHighlightBoundaries();
					
		        }
			break;
			case MotionEvent.ACTION_MOVE:
	        	// Only the end X follows the finger and both Y values stay at the down point, so
	        	// the highlight is a single horizontal band.
	        	highlight.setEndX(currX);
	        	
			break;
			case MotionEvent.ACTION_CANCEL:
				fingerDown = false;
				checkFromRightToLeft();
				correctHighlightBoundaries();
			break;
		}
		invalidate();
		
		// The service acts only on up or cancel, after the span has been ordered and clamped
		// above.
		if (service != null) {
			service.onTouchEventReaction();
		}
	
		return true;
	}

	/**
	 * Lets outside code rerun the service check against the last stored event.
	 */
	public void onTouchEventReaction() {
		if (service != null) {
			service.onTouchEventReaction();
		}
	}

	public boolean isFingerDown() {
		return fingerDown;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		// Nothing is drawn until a touch is stored; setVisibility(GONE) returns the view to this
		// state.
		if (touchEvent == null) {
			super.onDraw(canvas);
			canvas.drawColor(Color.TRANSPARENT);
			return;
		}
		
		
		PenHighlight h = PenHighlight.getInstance();
		
		// Converts to view space and widens the band by 5 px on the left and 10 px on the right.
		int startCoord = (int) h.getStartX() - getLeft() - 5;
		int startYCoord = (int) h.getStartY() - getTop();
		int endCoord = (int) h.getEndX() - getLeft() + 10;
		int endYCoord = (int) h.getEndY() - getTop();

		int tempCoord = 0;
		
		
		switch (touchEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				
				// service must already be set through setService, because it is used here without
				// a null check.
				int fontSize = service.getSettingManager().getFontSize();
		
				// A leftward drag has its ends swapped, e.g. start 195 and end 130 become 130 and
				// 195: start is lowered to end, then the equality test restores the old start as
				// the end.
				tempCoord = startCoord;
				
				if (startCoord > endCoord) {
					startCoord = endCoord;
				}
				
				if (startCoord == endCoord) {
					endCoord = tempCoord;
				}
				
				int currColorIndex = service.getSettingManager().getCurrentHighlightsColorIndex();
				NinePatchDrawable nd = (NinePatchDrawable) getResources().getDrawable(highlightColorResources[currColorIndex]);
				
				int fontSizePixel = ResolutionSettingUtil.DpToPixel(fontSize);
				
				// The band extends fontSizePixel / 1.5 above the start Y and below the end Y (24
				// px each way if DpToPixel returns 36), and the nine-patch stretches to fill it.
				nd.setBounds(startCoord, startYCoord - (int)(fontSizePixel / 1.5), endCoord, (int)(fontSizePixel / 1.5) + endYCoord);
				
				nd.draw(canvas);
			break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// After release the stored event is an up or a cancel, so the band disappears.
				canvas.drawColor(Color.TRANSPARENT);
			break;
		}
	}
	
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		
		// Dropping the stored event makes the next onDraw draw nothing.
		if (visibility == View.GONE) {
			touchEvent = null;
		}
	}
	
	public void setService(PenHighlightService service) {
		this.service = service;
	}

	/**
	 * Orders the X values so that start is the smaller one, e.g. 300 and 120 become 120 and 300;
	 * the Y values are left untouched.
	 */
	private void checkFromRightToLeft() {
		PenHighlight h = PenHighlight.getInstance();
		float currCoord = h.getEndX();
        float prevCoord = h.getStartX();
		
		if (prevCoord > currCoord) {
			h.setStartX(currCoord);
			h.setEndX(prevCoord);
		}
	}

	/**
	 * Clamps start to 0 and end to the last pixel inside the view on each axis. X is already in
	 * view space: onTouchEvent removed leftMargin from it.
	 */
	private void correctHighlightBoundaries() {
		
		// Runs after checkFromRightToLeft, so start holds the lower X. For example, with getLeft()
		// at 0 and a width of 1000, an end X of 1200 becomes 999.
		PenHighlight h = PenHighlight.getInstance();
		float currCoord = h.getEndX();
        float prevCoord = h.getStartX();
        float currCoordY = h.getEndY();
        float prevCoordY = h.getStartY();
		
        h.setStartX(prevCoord);
        h.setEndX(currCoord);
        
		if (prevCoord < getLeft()) {
			h.setStartX(0);
			
		}

		if (currCoord >= getWidth() + getLeft()) {
			h.setEndX(getWidth() + getLeft() - 1);
			
		}

		if (prevCoordY < 0) {
			h.setStartY(0);
		}
		
		if (currCoordY >= getHeight() + getTop()) {
			h.setEndY(getHeight() + getTop() - 1);
		}
	}
	
	/**
	 * Stores the event as given, without the copy that onTouchEvent makes.
	 */
	public void setTouchEvent(MotionEvent event) {
		this.touchEvent = event;
	}

	public int getMarginLeft() {
		return marginLeft;
	}

	public void setMarginLeft(int marginLeft) {
		this.marginLeft = marginLeft;
	}
}
