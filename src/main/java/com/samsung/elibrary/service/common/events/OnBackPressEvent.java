/*
 * Marker event with no fields; any two instances compare equal.
 */
package com.samsung.elibrary.service.common.events;

public class OnBackPressEvent extends Event {

	private static final long serialVersionUID = -1888363097718826393L;

}
