/*
 * Constructs a Log under the given tag; every logging method is inherited unchanged.
 */
package com.samsung.common.debug;

class LogError extends Log {
	public LogError(String tag) {
		super(tag);
	}
}
