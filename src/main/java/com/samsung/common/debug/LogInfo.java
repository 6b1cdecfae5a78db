/*
 * Constructs a Log under the given tag; every logging method is inherited unchanged.
 */
package com.samsung.common.debug;

class LogInfo extends Log {
	public LogInfo(String tag) {
		super(tag);
	}
}
