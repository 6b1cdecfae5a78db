package com.privenex.pdf.lib.render;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 사각형 영역을 나타내는 구조체
 */
public class XYRect
{
	/**
	 * x 좌표 값
	 */
	public int x;					
	/**
	 * y 좌표 값
	 */
	public int y;					
	/**
	 * width
	 */
	public int width;				
	/**
	 * height
	 */
	public int height;	
	public XYRect() { }
	/**
	 * XYRect 생성자
	 * @param newX x 값
	 * @param newY y 값
	 * @param newWidth 넓이
	 * @param newHeight 높이
	 */
	public XYRect(int newX, int newY, int newWidth, int newHeight) {
		this.x = newX;
		this.y = newY;
		this.width = newWidth;
		this.height = newHeight;
	}
		
	/**
	 * XYRect 복사 생성자
	 * @param other 복사할 rect
	 */
	public XYRect(XYRect other) {
		this.x = other.x;
		this.y = other.y;
		this.width = other.width;
		this.height = other.height;
	}
	
	/**
	 * Rect 구조체로 변환
	 * @return Rect
	 */
	public Rect getRect() {
		// Right and bottom are x+width and y+height, so a zero width gives an empty Rect.
		Rect rect = new Rect();
		rect.left = this.x;
		rect.top = this.y;
		rect.right = this.x + this.width;
		rect.bottom = this.y + this.height;
		return rect;
	}
	
	/**
	 * RectF 구조체로 변환
	 * @return RectF
	 */
	public RectF getRectF() {
		RectF rectf = new RectF();
		rectf.left = this.x;
		rectf.top = this.y;
		rectf.right = this.x + this.width;
		rectf.bottom = this.y + this.height;
		return rectf;
	}
	
	/**
	 * 전달받은 XYRect가 현재 XYRect에 인접해 있는지 확인
	 * @param o1 확인 할 XYRect
	 * @return 결과 값
	 */
	public boolean adjoins(XYRect o1) {
		// The rect must share this one's row band exactly, begin at or before one past this right
		// edge, and reach at least that far. For example, for this x=0, w=10, a rect at x=5, w=10
		// qualifies.
		return (o1.y == this.y && o1.height == this.height &&
				o1.x <= this.x + this.width + 1 &&
				o1.x + o1.width >= this.x + this.width + 1);
	}
	
	/**
	 * 전달받은 point가 XYRect 안에 존재하는지 확인
	 * @param px 확인 할 x좌표
	 * @param py 확인 할 y좌표
	 * @return 결과 값
	 */
	public boolean contains(int px, int py) {
		// All edges are inclusive, so for x=0, width=10, px=10 counts as inside.
		return (px >= this.x && px <= this.x + this.width &&
				py >= this.y && py <= this.y + this.height);
	}
	
	/**
	 * 전달받은 XYRect가 현재 XYRect 안에 존재하는지 확인
	 * @param r1 확인 할 XYRect
	 * @return 결과 값
	 */
	public boolean contains(XYRect r1) {
		// Touching edges still count as contained.
		return (r1.x >= this.x && r1.y >= this.y &&
				r1.x + r1.width <= this.x + this.width &&
				r1.y + r1.height <= this.y + this.height);
	}
	
	/**
	 * 두 XYRect의 교집합을 구함
	 * @param o1 교집합을 구할 XYRect
	 */
	public void intersect(XYRect o1) {
		// Narrows this rect in place, and width and height never drop below 0. For example,
		// (0,0,10,10) with (5,5,10,10) gives (5,5,5,5), and a rect at x=20 leaves width 0 at x=10.
		int x1, y1;
		if(o1.x >= this.x) {
			x1 = this.x + this.width;
			this.x = Math.min(o1.x, this.x + this.width);
			this.width = x1 - this.x;
		}
		if(o1.y >= this.y) {
			y1 = this.y + this.height;
			this.y = Math.min(o1.y, this.y + this.height);
			this.height = y1 - this.y;
		}
		if(o1.x + o1.width <= this.x + this.width) {
			this.width = Math.max(0, o1.x + o1.width - this.x);
		}
		if(o1.y + o1.height <= this.y + this.height) {
			this.height = Math.max(0, o1.y + o1.height - this.y);
		}
	}
	
	/**
	 * XYRect의 크기 설정
	 * @param x 새로운 x좌표 
	 * @param y 새로운 y좌표 
	 * @param width 새로운 width값 
	 * @param height 새로운 height값
	 */
	public void set(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	
	/**
	 * XYRect의 위치 이동
	 * @param dx x 이동량 
	 * @param dy y 이동량
	 */
	public void translate(int dx, int dy) {
		this.x += dx;
		this.y += dy;
	}
	
	/**
	 * 두 XYRect의 합집합 설정변환
	 * @param o1 합집합을 구할 XYRect
	 */
	public void union(XYRect o1) {
		// The bounding box of both. A zero-size rect still pulls the box to its position.
		int x1, y1, x2, y2, w, h;
		x1 = Math.min(this.x, o1.x);
		y1 = Math.min(this.y, o1.y);
		x2 = Math.max(this.x + this.width, o1.x + o1.width);
		y2 = Math.max(this.y + this.height, o1.y + o1.height);
		w = x2 - x1;
		h = y2 - y1;
		this.x = x1;
		this.y = y1;
		this.width = w;
		this.height = h;
	}

	/**
	 * 두 XYRect의 합집합 설정변환
	 * @param x1 합집합을 구할 영역의 left 
	 * @param y1 합집합을 구할 영역의 top 
	 * @param x2 합집합을 구할 영역의 너비 
	 * @param y2 합집합을 구할 영역의 높이 
	 */
	public void union(int x1, int y1, int x2, int y2) {
		// Here x2 and y2 are a width and a height, not right and bottom coordinates.
		int left, top, right, bottom, width, height;
		left = Math.min(this.x, x1);
		top = Math.min(this.y, y1);
		right = Math.max(this.x + this.width, x1 + x2);
		bottom = Math.max(this.y + this.height, y1 + y2);
		width = right - left;
		height = bottom - top;
		this.x = left;
		this.y = top;
		this.width = width;
		this.height = height;
	}
}
