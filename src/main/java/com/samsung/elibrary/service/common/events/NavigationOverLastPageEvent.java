/*
 * Marker event with no fields; any two instances compare equal.
 */
package com.samsung.elibrary.service.common.events;

public class NavigationOverLastPageEvent extends Event {

	private static final long serialVersionUID = -3008953140628013008L;

}
