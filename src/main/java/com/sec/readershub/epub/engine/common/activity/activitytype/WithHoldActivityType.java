/*
 * Activity type "Withhold", which ProxyActivity selects when the manifest meta-data names it.
 */
package com.sec.readershub.epub.engine.common.activity.activitytype;

public class WithHoldActivityType extends ActivityType {
	public static final String TYPE_ID = "Withhold";

	@Override
	public String getTypeID() {
		return TYPE_ID;
	}
}
