/*
 * Maps each badge to the string id passed to insertBadge when that badge is awarded.
 */
package com.sec.readershub.common.view.badge;

public enum BADGES {
	FIRST_PLANNER("2"),
	READ_AND_TALK("4"),
	MEMOHOLIC("5"),
	INTENTIONAL_READER("9");

	private final String badgeId;

	private BADGES(String badgeId) {
		this.badgeId = badgeId;
	}

	public String badgeId() {
		return badgeId;
	}
}
