/*
 * Holds one process-wide book id and done flag in static fields, which start at 0 and true and can
 * be read or written from anywhere without synchronization.
 */
package com.sec.readershub.bookshelf.common.model;

public class ErrorStateShare {
	private static long bookId = 0;
	private static boolean isDone = true;
	
	public static long getBookId() {
		return bookId;
	}

	public static void setBookId(long bookId) {
		ErrorStateShare.bookId = bookId;
	}
	
	public static boolean isDone() {
		return isDone;
	}

	public static void setDone(boolean isDone) {
		ErrorStateShare.isDone = isDone;
	}
}
