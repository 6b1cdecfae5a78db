/*
 * Keeps a user id and name in static fields shared by the whole process. Both start as empty
 * strings, hold whatever the put methods last set, and are not stored anywhere else.
 */
package com.sec.readershub.bookshelf.common.engine;

import android.content.Context;

public class BookShelfLogin {
	private static String userId = "";
	private static String userName = "";

	public static void putUserId(Context ctx, String _userId) {
		userId = _userId;
	}

	public static String getUserId(Context ctx) {
		return userId;
	}

	public static void putUserName(Context ctx, String _userName) {
		userName = _userName;
	}

	public static String getUserName(Context ctx) {
		return userName;
	}

}
