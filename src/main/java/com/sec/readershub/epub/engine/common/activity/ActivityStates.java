/*
 * The seven lifecycle states an activity passes through, from creation to destruction.
 */
package com.sec.readershub.epub.engine.common.activity;

public enum ActivityStates {
	
	CREATED,
	STARTED,
	RESUMED,
	RESTARTED,
	PAUSED,
	STOPPED,
	DESTROYED
	
	
}
