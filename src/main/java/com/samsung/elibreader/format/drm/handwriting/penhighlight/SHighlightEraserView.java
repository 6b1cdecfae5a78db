/*
 * Records an eraser stroke as points in the shared PenHighlightEraser and sends them off to remove
 * the highlights they cross. onTouchEvent adds points, filling vertical gaps wider than
 * MOTIONS_PRECISION with evenly spaced ones. It flushes the stroke on release, or once the stroke
 * has travelled MAX_ERASER_DISTANCE. A flush goes through SCanvasEraserService, which posts the
 * eraser's string form to the MessageBus and to the visitor, then clears the eraser. onDraw paints
 * the stroke as yellow segments, and a touch listener set on the view takes over all touch
 * handling.
 */
package com.samsung.elibreader.format.drm.handwriting.penhighlight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.common.messagebus.MessageBus;
import com.sec.android.common.orientation.OrientationManager;

/**
 * Class helps to determine coordinates for the erased (removed) highlights.
 */
public class SHighlightEraserView extends View {

	/**
	 * An inner class, so it uses the view's eraser and visitor; removeHighlight needs setVisitor
	 * to have been called first.
	 */
	public final class SCanvasEraserService {
		
		public void removeHighlight() {

			eraser.correctifyXYHighlightsOffset();

			// The same string goes to the MessageBus and to the visitor, and the eraser is cleared
			// only after both so the next stroke starts empty.
			MessageBus.send("ReadersHubMessages.REMOVE_HIGHLIGHTS_BY_COORDINATES",
					PenHighlightEraser.getInstance().toString());
			visitor.removeHighlightByCoordinates(PenHighlightEraser.getInstance().toString());
			
			eraser.clear();
		}

		/**
		 * Replaces any pending stroke with a grid of points every 20 px across the screen, so one
		 * flush covers the whole page; a 1080 by 1920 screen gives 54 columns and 95 rows (5130
		 * points), with rows starting at y 20.
		 */
		public void removeAllHighlightsFromPage() {
			eraser.clear();
			
			int width = OrientationManager.getWidth(getContext());
			int height = OrientationManager.getHeight(getContext());

			for(int y = (int) MOTIONS_PRECISION; y < height; y += MOTIONS_PRECISION) {
				for(int x = 0; x< width; x+= MOTIONS_PRECISION) {
					eraser.setCoordinates(x, y);
					eraser.setPreviousCoordinates(x, y);
				}
			}
			
			// Calls the service's own removeHighlight, not the view's, so no redraw is requested.
			removeHighlight();
		}
		
		public void onPenButtonToggleReaction() {
			visitor.toggleHighlightByPenButton();
		}
	}

	private static final int MAX_POINTS_DENSITY_TRESHOLD = 27;
	private static final int MIN_POINTS_DENSITY_TRESHOLD = 25;
	/**
	 * Serves both as the spacing for gap filling and as the grid step for erasing a whole page.
	 */
	static final float MOTIONS_PRECISION = 20;
	
	public static final int MARGIN_LEFT = 50;

	/**
	 * Total path length, in touch coordinate units, after which a stroke is flushed during a move.
	 */
	static final float MAX_ERASER_DISTANCE = 20000;
	
	private PenHighlightVisitor visitor;
	
	float[] points;
	
	private Canvas canvas = new Canvas();
	/**
	 * Opaque yellow, 5 px wide lines with round joins for the stroke preview.
	 */
	Paint paint = new Paint();
	private SCanvasEraserService service;

	private final PenHighlightEraser eraser;
	
	/**
	 * Sum of move distances since the last down event or flush.
	 */
	private float totalDistance;
	private Context mActivity;

	private OnTouchListener fixedLayoutListener;

	private boolean isFixedLayout;

	
	public SHighlightEraserView(Context context) {
		super(context);
		init();
		service = new SCanvasEraserService();
		eraser = PenHighlightEraser.getInstance();
		mActivity = context;
	}

	public SHighlightEraserView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		init();
		service = new SCanvasEraserService();
		eraser = PenHighlightEraser.getInstance();
		mActivity = context;
	}

	public SHighlightEraserView(Context context, AttributeSet attributeSet,
			int i) {
		super(context, attributeSet, i);
		init();
		service = new SCanvasEraserService();
		eraser = PenHighlightEraser.getInstance();
		mActivity = context;
	}

	private void init() {

		paint.setARGB(255, 255, 255, 0);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeWidth(5);
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {

		if (fixedLayoutListener != null) {
			return fixedLayoutListener.onTouch(this, motionEvent);
		} else { 
		
		
			// The preview is built from points recorded before this event, so it lags one event
			// behind the finger.
			Float[] tempArrayPoints = eraser.getCoordinatesToArray();
			
			int tempSize = 0;
			
			// drawLines needs the point count to be a multiple of 4
			if (tempArrayPoints.length % 4 == 0) {
				tempSize = tempArrayPoints.length;
				
			} else {
				// Otherwise the last two values are dropped: 10 values become 8, which drawLines
				// draws as two separate segments.
				tempSize = tempArrayPoints.length - 2;
				
			}
			
			points = new float[tempSize];
			
			for (int i = 0; i < points.length; i++) {
				points[i] = tempArrayPoints[i].floatValue();
			}
			
			invalidate();
			
			int action = motionEvent.getAction();
			float x = motionEvent.getX();
			float y = motionEvent.getY();
			
			float tmpX = eraser.getPreviousX();
			float tmpY = eraser.getPreviousY();
			
			double xDistanceDiff = 0;
			double yDistanceDiff = 0;
			
	
			switch (action) {
	
			case MotionEvent.ACTION_DOWN:
			
				// A new stroke discards leftover points and starts measuring distance from zero.
				eraser.clear();
				
				//Set the start Coordinates
				eraser.setCoordinates(x, y);
				eraser.setPreviousCoordinates(x, y);
				
				totalDistance = 0;
	
				break;
	
			case MotionEvent.ACTION_UP:
				//Set the end coordinates
			
				eraser.setCoordinates(x, y);
				
				removeHighlight();
	
				break;
				
			case MotionEvent.ACTION_MOVE:
				
				eraser.setCoordinates(x, y);
				// Straight-line distance from the previous point; a step from (0,0) to (30,40)
				// adds 50.
				xDistanceDiff = Math.pow((x - tmpX), 2);
				yDistanceDiff = Math.pow((y - tmpY), 2);
			
				totalDistance += Math.sqrt(xDistanceDiff + yDistanceDiff);
				
				
				// The committed part is erased and the stroke restarts from this point.
				if (totalDistance >= MAX_ERASER_DISTANCE) {
					
					// Returning here skips the gap filling below, since the restart point is
					// already set as both the current and the previous point.
					removeHighlight();
					
					eraser.setCoordinates(x, y);
					eraser.setPreviousCoordinates(x, y);
					totalDistance = 0;
				
					return true;
				}
				
				
				float absDistanceY = Math.abs(y - tmpY);
			
				// fill large vertical gaps with intermediate points
				if (absDistanceY > MOTIONS_PRECISION) {
	
					// A 50 px vertical jump gives 3 steps, and the generated points end at the new
					// location.
					int stepsSize = (int) (absDistanceY / MOTIONS_PRECISION) + 1;
	
					float[] xMidNumbers = generateMidNumbers(tmpX, x, stepsSize);
					float[] yMidNumbers = generateMidNumbers(tmpY, y, stepsSize);
							
					for (int i = 0; i < stepsSize; i++) {
					
						eraser.setCoordinates(xMidNumbers[i], yMidNumbers[i]);
					
					}
				}
				
				eraser.setPreviousCoordinates(x, y);
				
				break;
			}
		}
		return true;
	}
	
	public void setVisitor(PenHighlightVisitor visitor) {
		this.visitor = visitor;
	}

	/**
	 * Returns stepsSize values stepping from prev toward current, excluding prev and ending at
	 * current: 100 to 150 in 3 steps gives about 116.7, 133.3 and 150, and 150 to 100 gives the
	 * reverse. Both branches of the sign test start from prev, and equal inputs give stepsSize
	 * copies of prev.
	 */
	float[] generateMidNumbers(float prev, float current, int stepsSize) {
		float[] result = new float[stepsSize];
	
		float sign = Math.signum(current - prev);
		float partialStep = Math.abs(current - prev) / stepsSize;
	
		float startPoint = prev;
		
		if (sign >= 0) {
			startPoint = Math.min(current, prev);
		} else {
			startPoint = Math.max(current, prev);
		}
		
		int index = 0;
		
		while (index < stepsSize) {
			startPoint += sign * partialStep;
			
			result[index] = startPoint;
			
			index++;
		}
		
		return result;
	}
	
	void removeHighlight() {
		if (service != null) {	
			invalidate();
			// An empty array makes the next onDraw draw nothing for the flushed stroke.
			points = new float[0];
			service.removeHighlight();
		}
	}
	
	public void removeAllHighlightsFromPage() {
		service.removeAllHighlightsFromPage();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
	
		
		if (points != null) {
			canvas.drawLines(points, paint);
		}
		
		// Nulled after drawing, so each built array is shown in at most one frame.
		points = null;
	}
	
	@Override
	public void setOnTouchListener(OnTouchListener l) {
		super.setOnTouchListener(l);
		this.fixedLayoutListener = l;
	}

	public void setIsFixedLayout(boolean bIsFixed) {
		isFixedLayout = bIsFixed;
	}

	public PenHighlightEraser getEraser() {
		return eraser;
	}
	
	/**
	 * Drops the recorded points without sending them.
	 */
	public void clearEraserSigns(){
		
		if(eraser != null){
			eraser.clear();
		}		
	}

}
