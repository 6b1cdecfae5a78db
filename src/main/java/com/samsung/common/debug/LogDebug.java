/*
 * Constructs a Log under the given tag; every logging method is inherited unchanged.
 */
package com.samsung.common.debug;

class LogDebug extends Log {
	public LogDebug(String tag) {
		super(tag);
	}
}
