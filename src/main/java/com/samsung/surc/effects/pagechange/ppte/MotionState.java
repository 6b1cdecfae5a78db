/*
 * Mutable record of one pointer's track: its id, where and when it started, and where it is now.
 * Set overwrites all seven fields, while either SetCurrent overload moves only the current
 * position and time, keeping the start so the whole drag can still be measured.
 */
package com.samsung.surc.effects.pagechange.ppte;

public class MotionState {
	public float XStart;
	public float YStart;
	public float XCurrent;
	public float YCurrent;
	public long TimeCur;
	public long TimeStart;
	public int pId;

	public MotionState(int id, long TimeStart, long TimeCurrent, float aStartX, float aStartY, float aCurX,
			float aCurY) {
		Set(id, TimeStart, TimeCurrent, aStartX, aStartY, aCurX, aCurY);
	}

	/**
	 * Copies every field into this object, so later changes to either object don't affect the
	 * other.
	 */
	public MotionState(MotionState copyFrom) {
		Set(copyFrom.pId, copyFrom.TimeStart, copyFrom.TimeCur, copyFrom.XStart, copyFrom.YStart, copyFrom.XCurrent,
				copyFrom.YCurrent);
	}

	public void Set(int id, long TimeStart, long TimeCurrent, float aStartX, float aStartY, float aCurX, float aCurY) {
		pId = id;
		XStart = aStartX;
		YStart = aStartY;
		this.TimeStart = TimeStart;
		SetCurrent(TimeCurrent, aCurX, aCurY);
	}

	public void SetCurrent(long TimeCurrent, float aCurX, float aCurY) {
		this.TimeCur = TimeCurrent;
		XCurrent = aCurX;
		YCurrent = aCurY;
	}

	public void SetCurrent(MotionState copyFrom) {
		SetCurrent(copyFrom.TimeCur, copyFrom.XCurrent, copyFrom.YCurrent);
	}

	@Override
	public String toString() {
		return "MotionState [TimeCur=" + TimeCur + ", TimeStart=" + TimeStart + ", XCurrent=" + XCurrent + ", XStart="
				+ XStart + ", YCurrent=" + YCurrent + ", YStart=" + YStart + ", pId=" + pId + "]";
	}

}
