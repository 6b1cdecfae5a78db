/*
 * A 2D vector that stores its components along with a cached unit-length copy. The constructor
 * computes that copy, but setX and setY do not, so Normalize must be called after changing a
 * component. Normalize2 returns a new vector whose components are the unit vector.
 */
package com.sec.readershub.comics.imagecut.view;

/**
 * 		2차원 벡터 및 정규화 값 계산
 *
 */
public class ComicVector2 {

	private float mX;
	private float mY;
	/**
	 * Remain 0 for a zero-length vector, and only Normalize updates them.
	 */
	private float mNormalX;
	private float mNormalY;
	
	public ComicVector2(float x, float y) {
		mX = x;
		mY = y;
		Normalize();
	}
	
	public void setX(float x) {
		mX = x;
	}
	
	public void setY(float y) {
		mY = y;
	}
	
	public float getX() {
		return mX;
	}
	
	public float getY() {
		return mY;
	}
	
	public float getNormalX() {
		return mNormalX;
	}
	
	public float getNormalY() {
		return mNormalY;
	}
	
	/** 벡터의 길이 계산 */
	public float Length() {
		return (float)Math.sqrt(mX * mX + mY * mY);
	}
	
	public void Normalize() {
		float length = Length();
		// A zero length skips the division and leaves the previous normal values in place.
		if (length != 0)
		{
			mNormalX = mX / length;
			mNormalY = mY / length;
		}
	}
	
	/**
	 * For (3,4) the length is 5 and the result is (0.6, 0.8). The returned vector's normal fields
	 * stay 0, because it was built from (0,0).
	 */
	public ComicVector2 Normalize2() {
		ComicVector2 ret = new ComicVector2(0, 0);
		float length = this.Length();
		if (length != 0) {
			ret.mX = mX / length;
			ret.mY = mY / length;
		}
		return ret;
	}
}
