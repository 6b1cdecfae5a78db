package com.sec.readershub2.store.common.engine.util;

import android.content.Context;

import com.samsung.common.debug.Log;

/*
 * 
 *  픽셀 Dp(dip) 변환 클래스 
 *
 * */
public class ResolutionUtil{
	/**
	 * At 160 dpi, one dp equals one pixel.
	 */
	final private int DEFAULT_DENSITY_SCALE = 160;
	private final int DEFAULT_SCALE = -1;
	
	private int scale = DEFAULT_SCALE;
	
	public ResolutionUtil(Context context){
		// A new instance always holds DEFAULT_SCALE here, so the density is read once per
		// instance.
		if(scale == DEFAULT_SCALE)
			scale = context.getResources().getDisplayMetrics().densityDpi;
	}
	
	/*
	 * 
	 * 픽셀을 입력 받아 Dp(dip)으로 변환시켜줍니다.
	 * 
	 * @param pixel : 픽셀 값
	 * 
	 * @return 변환된 Dp 값  
	 * 
	 * */
	public int PixelToDp(int pixel){
		// Integer division truncates. At 480 dpi, 100 px gives 100*160/480 = 33 dp.
		return pixel*DEFAULT_DENSITY_SCALE/scale;
	}
	
	/*
	 * 
	 * Dp(dip)를 입력 받아 픽셀로 변환시켜줍니다.
	 * 
	 * @param dp : dip 값
	 * 
	 * @return 변환된 픽셀 값
	 * 
	 * */
	public int DpToPixel(int dp){
		// At 480 dpi, 10 dp gives 10*480/160 = 30 px. At 240 dpi, 3 dp gives 4 px, truncated from
		// 4.5.
		return dp*scale/DEFAULT_DENSITY_SCALE;
	}	
	
	public float getScale(){
		return scale;
	}
	
	/*
	 * 
	 * 디바이스의 가로 픽셀 수를 가져옵니다.
	 * 
	 * @param context : 컨텍스트(엑티비티,서비스 등...)
	 * 
	 * @return 실제 픽셀 값
	 * 
	 * */
	public static int getDeviceWidth(Context context){
		Log.e("RH20", "getResources().getDisplayMetrics().widthPixels   :::   "+context.getResources().getDisplayMetrics().widthPixels);
		return context.getResources().getDisplayMetrics().widthPixels;
	}
	
	/*
	 * 
	 * 디바이스의 세로 픽셀 수를 가져옵니다.
	 * 
	 * @param context : 컨텍스트(엑티비티,서비스 등...)
	 * 
	 * @return 실제 픽셀 값
	 * 
	 * */
	public static int getDeviceHeight(Context context){
		Log.e("RH20", "getResources().getDisplayMetrics().heightPixels   :::   "+context.getResources().getDisplayMetrics().heightPixels);
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
