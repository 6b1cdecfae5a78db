/*
 * A logger whose error overloads are emptied; every other method is inherited from Log.
 */
package com.samsung.common.debug;

class LogAssert extends LogError {
	public LogAssert(String fullTag) {
		super(fullTag);
	}
	
	@Override
	public void error(String msg) {
	}

	@Override
	public void error(Throwable ex) {
	}

	@Override
	public void error(String msg, Throwable ex) {
	}
}
