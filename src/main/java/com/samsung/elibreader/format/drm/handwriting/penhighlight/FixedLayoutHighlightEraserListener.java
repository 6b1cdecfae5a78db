/*
 * Touch handler that erases highlights. Each event first copies the eraser's recorded points into
 * the view and redraws it, then records the new touch. DOWN clears the eraser and starts a stroke.
 * MOVE adds points, fills in large vertical jumps and adds up the distance travelled. UP or CANCEL
 * adds the last point, offsets every point and asks the view to remove highlights.
 */
package com.samsung.elibreader.format.drm.handwriting.penhighlight;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.sec.readershub.reader.PerformanceCheckHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Handles touches on the view in highlight delete mode. The realization is very similar to PenHighlightEraser.
 */


public class FixedLayoutHighlightEraserListener implements View.OnTouchListener {

	private SHighlightEraserView eraserView;
	private PenHighlightEraser eraser;
	private int totalDistance;
	
	private float curScale;
	private float shiftX;
	private float shiftY;
	
	public FixedLayoutHighlightEraserListener(SHighlightEraserView eraserView, float curScale, float shiftX, float shiftY) {
		this.eraserView = eraserView;
		this.eraser = eraserView.getEraser();
		this.curScale = curScale;
		this.shiftX = shiftX;
		this.shiftY = shiftY;
		Log.v("", "FLPenHL: scale: " + curScale + " shift x: " + shiftX + " .. y: "
			+ shiftY);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		Float[] tempArrayPoints = eraser.getCoordinatesToArray();
		
		int arrayLength;
		
		// Each point adds two floats, so the length is even. Dropping 2 when it is not a multiple
		// of 4 keeps whole pairs of points: 3 points give 6 floats, of which 4 are copied. The
		// copy holds only points from earlier events.
		if(tempArrayPoints.length % 4 == 0){
			arrayLength = tempArrayPoints.length;			
		}else{
			arrayLength = tempArrayPoints.length - 2;
		}
		
		eraserView.points = new float[arrayLength];
		
		for(int index = 0; index < arrayLength; ++index){
			
			eraserView.points[index] = tempArrayPoints[index];	
		}
		
		eraserView.invalidate();
		
		
		int action = event.getAction();
		
		/** Get the current x,y coordinates of the touched event. */
        float x = event.getX();
        float y = event.getY();
        
        float previousX = eraser.getPreviousX();
        float previousY = eraser.getPreviousY();
      
        switch (action) {
        
       
        	case MotionEvent.ACTION_DOWN: {
        		
        		eraser.clear();
        		
        		eraser.setCoordinates(x, y);
                eraser.setPreviousCoordinates(x, y);
                
                totalDistance = 0;
                                
        		break;
        	}

        	case MotionEvent.ACTION_MOVE: {
        	
        		eraser.setCoordinates(x, y);
        	
        		// Compound assignment onto an int truncates each sum; a move from (0,0) to (3,4)
        		// adds 5. Once the total reaches 20000 the view removes highlights and the
        		// previous coordinates are not updated.
        		totalDistance += Math.sqrt( Math.pow((x - previousX),2)
								            	+ Math.pow((y - previousY),2));
        		
        		float thresholdDistance = 20000.0f;
        		float thresholdDistanceIndex = 20.0f;
        		
        		
        		if(totalDistance >= thresholdDistance){
        			
        			eraserView.removeHighlight();
        			break;
        		}
				
        		
        		// When y jumps by more than 20, step = floor(|dy|/20)+1 extra points from
        		// generateMidNumbers follow the current point. For example, dy 45 gives 3.
        		if(Math.abs(y - previousY) > thresholdDistanceIndex){
					int step = (int)(Math.abs(y - previousY) / thresholdDistanceIndex) + 1;
							
					PerformanceCheckHelper.reset();
					float allX[]= eraserView.generateMidNumbers(previousX, x, step);
					
					PerformanceCheckHelper.reset();
					float allY[] = eraserView.generateMidNumbers(previousY, y, step);
					
					for(int i = 0; i < step; ++i){
						
						PerformanceCheckHelper.reset();
						eraser.setCoordinates(allX[i], allY[i]);
						
					}				
				}
        		PerformanceCheckHelper.reset();
        		
        		eraser.setPreviousCoordinates(x, y);
        		
        		break;        		
        	}
        	
        	case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            {
	        	eraser.setCoordinates(x, y);
	        	Log.v("", "HLPenFL eraser coords: " + eraser);
	        	// The offset is applied in place to the eraser's own list, so the shifted values
	        	// stay until the next DOWN clears them.
	        	computeHighlightsCoordinates(eraser);
	        	Log.v("", "HLPenFL eraser coords: after computing : " + eraser);
	            eraserView.removeHighlight();
	        	break;
	        }       	
        }
		// Returning true consumes every event, which keeps MOVE and UP arriving after DOWN.
		return true;
	}

	/**
	 * Shifts every collected eraser coordinate by a fixed offset.
	 */
	void computeHighlightsCoordinates(PenHighlightEraser eraser) {
		
		ArrayList<JSONObject> listOfCoordinates = eraser.getListOfCoordinates();
		
		try {
			for (JSONObject jo : listOfCoordinates) {
				float x = (float) jo.getDouble("x");
				float y = (float) jo.getDouble("y");
				
				// Adds 35 to x and 105 to y, so (10, 20) becomes (45, 125). A JSONException ends
				// the loop and leaves the later points unshifted.
				x += 35;
				y += 105;
				
				
				jo.put("x", x);
				jo.put("y", y);
			}
			Log.v("", "FLPenHL: parse from JSON and modification of coords succeed. scale: " + curScale
					+ " .. sx: " + shiftX + " .. sy: " + shiftY);
		} catch (JSONException e) {
			Log.w("", "HLPenFL error parsing of JSONObject in listener! It will cause incorrect clearing of highlights by coords");
			e.printStackTrace();
		}
	}
}
