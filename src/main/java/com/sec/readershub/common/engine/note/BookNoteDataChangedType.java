/*
 * Pending action that BookMemoAdapter applies on its next data-change notification.
 */
package com.sec.readershub.common.engine.note;

public enum BookNoteDataChangedType {
	NONE, CANCEL,
	DELETE;
}
