package com.privenex.pdf.lib.render;

public class XYDimension {

	/**
	 * 너비
	 */
	public int	width;

	/**
	 * 높이
	 */
	public int	height;
	
	/**
	 * XYDimension의 생성자.
	 */
	public XYDimension() { }
	
	/**
	 * XYDimension의 생성자.
	 * 생성과 동시에 너비와 높이를 지정한다.
	 * @param newWidth 너비 값
	 * @param newHeight 높이 값
	 */
	public XYDimension(int newWidth, int newHeight) {
		width = newWidth;
		height = newHeight;
	}

	
	/**
	 * 너비와 높이가 지정한 값과 일치할 경우 true를 반환한다.
	 * @param newWidth 비교할 너비 값
	 * @param newHeight 비교할 높이 값
	 * @return 값이 일치할 경우 true 그렇지 않다면 false를 반환한다. 
	 * */
	public boolean equals(int newWidth, int newHeight){
		boolean ret = false;
		
		if(width == newWidth && height == newHeight){
			ret = true;
		}
		
		return ret;
	}
}
