/*
 * Marker event with no fields, so its identity is its class alone.
 */
package com.samsung.elibrary.service.common.events;

public class AddQuestionEvent extends Event {

	private static final long serialVersionUID = 6669850260854483600L;

}
