/*
 * A logger built with a null tag that empties failure on top of LogAssert's emptied error
 * overloads.
 */
package com.samsung.common.debug;

class LogEmpty extends LogAssert {
	public LogEmpty() {
		super(null);
	}
	
	@Override
	public void failure(String msg) {
	}

	@Override
	public void failure(Throwable ex) {
	}

	@Override
	public void failure(String msg, Throwable ex) {
	}
}
