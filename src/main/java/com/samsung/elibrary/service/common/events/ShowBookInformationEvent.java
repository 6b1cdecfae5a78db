/*
 * Marker event with no fields; its instances are equal to each other.
 */
package com.samsung.elibrary.service.common.events;

public class ShowBookInformationEvent extends Event {

	private static final long serialVersionUID = -6002959141624013020L;

}
