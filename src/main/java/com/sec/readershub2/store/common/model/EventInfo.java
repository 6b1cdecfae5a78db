/*
 * Describes one promotion by id, title, link URL and numeric type.
 */
package com.sec.readershub2.store.common.model;

public class EventInfo {

	public int promotionId;
	public String promotionTitle;
	public String linkUrl;
	public int promotionType;
}
