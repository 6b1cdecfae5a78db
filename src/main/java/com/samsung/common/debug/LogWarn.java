/*
 * Constructs a Log under the given tag; every logging method is inherited unchanged.
 */
package com.samsung.common.debug;

class LogWarn extends Log {
	public LogWarn(String tag) {
		super(tag);
	}
}
