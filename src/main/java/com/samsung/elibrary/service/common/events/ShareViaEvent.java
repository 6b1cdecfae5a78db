/*
 * Marker event with no fields; its instances are equal to each other.
 */
package com.samsung.elibrary.service.common.events;

public class ShareViaEvent extends Event {
	
	private static final long serialVersionUID = -6002959141624077777L;

}
