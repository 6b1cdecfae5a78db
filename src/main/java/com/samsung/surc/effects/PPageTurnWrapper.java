/*
 * Java front end to the native page-turn effect in the "ppeffect" library. It keeps one native
 * handle in mNativeId and converts the enums it receives into the plain ints the native functions
 * expect. create allocates the handle, releasing any earlier one first, and destroy frees it.
 * Every other public method forwards its arguments together with that handle. render and checkPage
 * also map the returned int back to a CalcStatus. No method checks the handle, so calls made
 * before create or after destroy pass 0 to the native side.
 */
package com.samsung.surc.effects;

public class PPageTurnWrapper {
	public enum Orientation {
		Portrait,
		Landscape
	}

	public enum Area {
		RightTop,
		Right,
		RightBottom,
		LeftTop,
		Left,
		LeftBottom;

		/**
		 * Groups the three right-hand areas; every other constant counts as left.
		 */
		public boolean isRight() {
			return this == RightTop || this == Right || this == RightBottom;
		}

	}

	/**
	 * The int codes are the ones returned by nativerender and nativecheckPage, which fromInt
	 * decodes.
	 */
	public enum CalcStatus {
		CS_UNDEFINED	(0),
		CS_GOOD			(1),
		CS_STRETCH		(2),
		CS_OVERCONTRACT	(3);

		private int mValue;

		CalcStatus( int value ) {
			mValue = value;
		}

		/**
		 * Linear search over all constants. A code with no matching constant, such as 7 or -1,
		 * yields CS_UNDEFINED instead of failing, so callers can't tell an unknown code from a
		 * real 0.
		 */
		static public CalcStatus fromInt( int value ) {
			for( CalcStatus m: CalcStatus.values() ) {
				if ( m.mValue == value ) {
					return m;
				}
			}

			return CS_UNDEFINED;
		}

		static public String toStr( CalcStatus status ) {
			String res;
			switch( status ) {
			case CS_GOOD:
				res = "CS_GOOD";
				break;
			case CS_STRETCH:
				res = "CS_STRETCH";
				break;
			case CS_OVERCONTRACT:
				res = "CS_OVERCONTRACT";
				break;
			case CS_UNDEFINED:
			default:
				res = "CS_UNDEFINED";
				break;
			}
			return res;
		}

		public int Value() {
			return mValue;
		}

	}

	public enum DeformationMode {
		D_NONE			(0),
		D_DRAG1FINGER	(1),
		D_DRAG2FINGERS	(2),
		D_DRAG2FINGERS_WARP	(3);

		private int mValue;

		DeformationMode(int value) {
			mValue = value;
		}

		public int Value() {
			return mValue;
		}

	}

	public enum AnimationMode {
		A_USERMODE				(0),
		A_PAGEDROP				(1),
		A_PAGETURN				(2),
		A_SWITCHMODE			(3),
		A_PAGETURN_BOOKMARK_DROP(4),
		A_PAGEDROP_BOOKMARK		(5);

		private int mValue;

		AnimationMode(int value) {
			mValue = value;
		}

		public int Value() {
			return mValue;
		}
	}

	/**
	 * Handle returned by nativealloc. 0 means none is held, which destroy relies on so it never
	 * frees the same handle twice.
	 */
	private int mNativeId = 0;

	public PPageTurnWrapper() {
	}

	/**
	 * Destroying first means that calling create twice does not leave the earlier native object
	 * allocated.
	 */
	public void create(int pagesSetCount) {
		destroy();
		mNativeId = nativealloc(pagesSetCount);
	}

	public void destroy() {
		if (mNativeId != 0) {
			nativedealloc(mNativeId);
			mNativeId = 0;
		}
	}

	public void resize(
			Orientation orientation,
			int viewX, int viewY, int viewWidth, int viewHeight,
			int canvasWidth, int canvasHeight,
			float maxDraggedLength,
			float underDelta,
			float overDelta,
			float maxDistDiv,
			int nParts,
			int nPairs,
			int vertSize,
			int finrpNVerts,
			float page2XOffset,
			float page2YOffset,
			float lightPosX,
			float lightPosY,
			float lightPosZ,
			float ambient,
			float diffuse,
			float specular,
			float shininess,
			float yMult,
			float yAdd,
			float yCutRatio,
			float yTop,
			float yBotShadowRatioMult,
			float yBotShadowRatioAdd,
			float yBotShadowDeltaMult,
			float yBotShadowDeltaAdd,
			int dropToLeft
	) {
		// Portrait becomes 0 and Landscape becomes 1. Arguments are passed by position, and
		// dropToLeft moves from last in this method's list to right after page2YOffset in the
		// native list. Any new parameter must therefore be placed in both lists in the native
		// order.
		nativeresize(mNativeId, orientation == Orientation.Portrait ? 0 : 1,
				viewX, viewY, viewWidth, viewHeight,
				canvasWidth, canvasHeight,
				maxDraggedLength, underDelta, overDelta, maxDistDiv,
				nParts, nPairs, vertSize, finrpNVerts,
				page2XOffset, page2YOffset, dropToLeft,
				lightPosX, lightPosY, lightPosZ,
				ambient, diffuse, specular, shininess,
				yMult, yAdd, yCutRatio, yTop,
				yBotShadowRatioMult, yBotShadowRatioAdd,
				yBotShadowDeltaMult, yBotShadowDeltaAdd);
	}

	public void setBackSideColor(float R, float G, float B) {
		nativesetBackgroundColor(mNativeId, R, G, B);
	}

	public void setBackSideTransparencyFactor(float factor) {
		nativesetBackgroundFactor(mNativeId, factor);
	}

	public void startProcess(int nPages) {
		nativestartProcess(mNativeId, nPages);
	}

	public void setPage(int index, Area viewArea, int pageIndex,
			int orientation, float coordX, float coordY,
			float animX, float animY, float time, float diagRatio,
			float lift, int animMode, int deformationMode, boolean supportRender) {
		// Only the area is converted here, to its 0–5 code; orientation, animMode and
		// deformationMode are already ints and pass through unchanged.
		int area = areaToInt(viewArea);

		nativesetPage(mNativeId, index, area, pageIndex, orientation,
				coordX, coordY, animX, animY, time, diagRatio,
				lift, animMode, deformationMode, supportRender);
	}

	public void finishProcess() {
		nativefinishProcess(mNativeId);
	}

	public CalcStatus render(int pageType, int layerIndex, int terrainType) {
		int res = nativerender(mNativeId, pageType, layerIndex, terrainType);
		return CalcStatus.fromInt(res);
	}
	
	/**
	 * Arguments are forwarded by position: x1,y1 land in the native x0,y0 slots, x0,y0 in x,y, and
	 * x3,y3 in upX,upY.
	 */
	public CalcStatus checkPage(float x1, float y1, float x0, float y0, float x3, float y3, int nPage)
	{
		int res = nativecheckPage(mNativeId, x1, y1, x0, y0, x3, y3, nPage);
		return CalcStatus.fromInt(res);
		
	}

	/**
	 * Codes follow the declaration order of Area, from RightTop 0 through LeftBottom 5. A constant
	 * added to Area without a case here maps to -1, and a null area throws NullPointerException
	 * from the switch.
	 */
	private int areaToInt(Area viewArea) {
		int area;
		switch (viewArea) {
		case RightTop:
			area = 0;
			break;
		case Right:
			area = 1;
			break;
		case RightBottom:
			area = 2;
			break;
		case LeftTop:
			area = 3;
			break;
		case Left:
			area = 4;
			break;
		case LeftBottom:
			area = 5;
			break;
		default:
			area = -1;
			break;
		}
		return area;
	}

	public void onButtonClick(int idx) {
		nativeOnButtonClick(mNativeId, idx );
	}

	private native void nativeOnButtonClick( int nativeId, int idx);

	private native int nativealloc(int nPages);

	private native void nativedealloc(int id);

	private native void nativeresize(
			int id,
			int portraitMode,
			int viewX, int viewY, int viewWidth, int viewHeight,
			int canvasWidth, int canvasHeight,
			float maxDraggedLength,
			float underDelta,
			float overDelta,
			float maxDistDiv,
			int nParts,
			int nPairs,
			int vertSize,
			int finrpNVerts,
			float page2XOffset,
			float page2YOffset,
			int dropToLeft,
			float lightPosX,
			float lightPosY,
			float lightPosZ,
			float ambient,
			float diffuse,
			float specular,
			float shininess,
			float yMult,
			float yAdd,
			float yCutRatio,
			float yTop,
			float yBotShadowRatioMult,
			float yBotShadowRatioAdd,
			float yBotShadowDeltaMult,
			float yBotShadowDeltaAdd
			);

	private native void nativestartProcess(int id, int nPages);

	private native void nativefinishProcess(int id);

	private native void nativesetPage(int id, int index, int area, int pageIndex,
			int orientation, float coordX, float coordY, float animX,
			float animY, float time, float diagRatio, float lift, int animMode,
			int deformationMode, boolean supportRender);

	private native int nativerender(int id, int pageType, int layerIndex,
			int terrainType);
	
	private native int nativecheckPage(int id, float x0, float y0, float x, float y, float upX, float upY, int nPage);

	private native void nativesetBackgroundColor(int id, float r, float g, float b);

	private native void nativesetBackgroundFactor(int id, float f);

	static {
		// Runs when the class is first initialized, so the native methods are bound before any
		// instance is used. If the library cannot be loaded, class initialization fails with
		// UnsatisfiedLinkError.
		System.loadLibrary("ppeffect");
	}

}
