/*
 * Collects eraser touch points as JSON objects with "x" and "y" keys in a single instance created
 * on first request. setCoordinates appends points and clear empties them. They are read back as a
 * flat float array, a Coordinate list, the live list itself or a JSON array string. The previous
 * point is kept separately for the callers' distance and interpolation work.
 */
package com.samsung.elibreader.format.drm.handwriting.penhighlight;

import com.samsung.common.debug.Log;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PenHighlightEraser {

	public static class Coordinate {
		float x;
		float y;
		
		public Coordinate(float x, float y){
			this.x = x;
			this.y = y;
		}
	}
	
	private static PenHighlightEraser instance;
	
	private ArrayList<JSONObject> coordinates;
	
	private float previousX;
	private float previousY;
	
	/**
	 * Both offsets are read from integer resources when the instance is built, so the application
	 * context must be available at the first getInstance call.
	 */
	public final int X_OFFSET = CommonApplication.getApplicaitonContext().getResources().getInteger(R.integer.pen_highlight_eraser_x_offset);
	public final int Y_OFFSET = CommonApplication.getApplicaitonContext().getResources().getInteger(R.integer.pen_highlight_eraser_y_offset);
	
	private PenHighlightEraser(){
		coordinates = new ArrayList<JSONObject>();		
	}
	
	public static PenHighlightEraser getInstance(){
		
		if(instance == null){
			instance = new PenHighlightEraser();
		}
		return instance;		
	}
	
	
	public Float[] getCoordinatesToArray(){
		
		ArrayList<Float> arrayPoints = new ArrayList<Float>();
		
		for(JSONObject coordinate : coordinates){
			try {
				
				// Values written by setCoordinates are boxed Doubles because put widens the float
				// to double, so these casts hold. The output runs x0, y0, x1, y1 and so on.
				arrayPoints.add(  (float) ((double) (Double) coordinate.get("x")) );
				arrayPoints.add(  (float) ((double) (Double) coordinate.get("y")) );
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		
		return arrayPoints.toArray(new Float[0]);
	}
	
	public List<Coordinate> getCoordinates(){
		
		ArrayList<Coordinate> arrayPoints = new ArrayList<Coordinate>();
		
		for(JSONObject coordinate : coordinates){

			try {
				float x = (float) ((double) (Double) coordinate.get("x"));
				float y = (float) ((double) (Double) coordinate.get("y"));
				
				arrayPoints.add(new Coordinate(x, y));
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}
		return arrayPoints;
	}
	
	/**
	 * Returns the stored list itself, so changes made by callers, such as the touch listener's
	 * in-place offsets, alter this eraser's points.
	 */
	public ArrayList<JSONObject> getListOfCoordinates(){
		return coordinates;
	}
	
	public void setCoordinates(float x, float y){
		
		
		JSONObject coordinate = new JSONObject();
		try {
			coordinate.put("x", x);
			coordinate.put("y", y);
			
			coordinates.add(coordinate);
		} catch (JSONException e) {
			 // JSONObject.put rejects NaN and infinite values with this exception, so such points
			 // are logged and dropped.
			 Log.e(PenHighlightEraser.class.getSimpleName(), e.getMessage());
		}
	}
	
	public void correctifyXYHighlightsOffset(){
		
	}
	
	public void setPreviousCoordinates(float x, float y){
		previousX = x;
		previousY = y;
	}
	
	public float getPreviousX(){
		return previousX;
	}
	
	public float getPreviousY(){
		return previousY;
	}
	
	public void clear() {
		coordinates.clear();	
	}
	
	@Override
	public String toString() {
		
		JSONArray jsonArray = new JSONArray(coordinates);
		return jsonArray.toString();
	}
}
