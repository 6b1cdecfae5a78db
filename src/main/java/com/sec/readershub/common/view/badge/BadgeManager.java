/*
 * Counts memo and read-and-talk events per user in SharedPreferences and awards a badge when a
 * count reaches ten. Each add call raises the user's counter, commits it, and then asks
 * DbCommonEngine to insert the badge once the counter is at least ten. The counter is reset to
 * zero only when the insert returns true. init is the only way to get the single instance, and the
 * context passed on the first call is the one kept. The keys are rebuilt from the current user id
 * on every access, so each user id has its own counters.
 */
package com.sec.readershub.common.view.badge;

import android.content.Context;
import android.content.SharedPreferences;

import com.sec.readershub.bookshelf.common.engine.BookShelfLogin;
import com.sec.readershub.common.engine.dbmanager.DbCommonEngine;

public class BadgeManager {
	
	private static BadgeManager instance = null;
	
	private static final String PREFERENCES_BADGE = "preferences_badge";
	
	private SharedPreferences sharedPreferences = null;
	private SharedPreferences.Editor sharedPreferencesEditor = null;
	
	private static String MEMOHOLIC_COUNT = "memoholicCount";
	private static final int MEMOHOLIC_BADGE_CONDITION_COUNT = 10;
	private static String READ_AND_TALK_COUNT = "readAndTalkCount";
	private static final int READ_AND_TALK_BADGE_CONDITION_COUNT = 10;
	private DbCommonEngine dbCommonEngine = null;
	private Context appContext = null;
	
	/**
	 * One editor is created here and reused for every write; the database engine is initialized
	 * with the given context.
	 */
	private BadgeManager(Context context) {
		sharedPreferences = context.getSharedPreferences(PREFERENCES_BADGE, Context.MODE_PRIVATE);
		sharedPreferencesEditor = sharedPreferences.edit();
		dbCommonEngine = DbCommonEngine.getInstance();
		dbCommonEngine.initialize(context);
		// Keys carry the user id read on each access. For example, user "u1" stores
		// "u1_memoholicCount".
		appContext = context.getApplicationContext();
	}
	
	public static BadgeManager init(Context context) {
		if(instance == null) {
			instance = new BadgeManager(context);
		}
		return instance;
	}
	
	/**
	 * With a stored count of 9, this call makes it 10 and inserts the badge; true resets the count
	 * to 0, while false leaves 10, so the next call makes 11 and tries again.
	 */
	public void addMemoHolic() {
		addMemoHolicCount();
		// The check uses >=. If insertBadge fails, the count is not reset, so later calls retry.
		if(getMemoHolicCount() >= MEMOHOLIC_BADGE_CONDITION_COUNT) {
			if(dbCommonEngine.insertBadge(BADGES.MEMOHOLIC.badgeId())) {
				initMemoHolicCount();
			}
		}
	}
	
	/**
	 * Same flow as addMemoHolic, with its own per-user counter and the READ_AND_TALK badge id.
	 */
	public void addReadAndTalk() {
		addReadAndTalkCount();
		if(getReadAndTalkCount() >= READ_AND_TALK_BADGE_CONDITION_COUNT) {
			if(dbCommonEngine.insertBadge(BADGES.READ_AND_TALK.badgeId())) {
				initReadAndTalkCount();
			}
		}
	}

	private int getMemoHolicCount() {
		// A user with no stored key reads as 0.
		return sharedPreferences.getInt(memoHolicKey(), 0);
	}
	
	private String memoHolicKey() {
		return BookShelfLogin.getUserId(appContext) + "_" + MEMOHOLIC_COUNT;
	}
	
	private String readAndTalkKey() {
		return BookShelfLogin.getUserId(appContext) + "_" + READ_AND_TALK_COUNT;
	}
	
	private void addMemoHolicCount() {
		int count = sharedPreferences.getInt(memoHolicKey(), 0);
		// commit writes synchronously, so the check that follows in addMemoHolic reads the
		// incremented value.
		sharedPreferencesEditor.putInt(memoHolicKey(), ++count);
		sharedPreferencesEditor.commit();
	}
	
	private void initMemoHolicCount() {
		sharedPreferencesEditor.putInt(memoHolicKey(), 0);
		sharedPreferencesEditor.commit();
	}

	private float getReadAndTalkCount() {
		return sharedPreferences.getInt(readAndTalkKey(), 0);
	}
	
	private void addReadAndTalkCount() {
		int count = sharedPreferences.getInt(readAndTalkKey(), 0);
		sharedPreferencesEditor.putInt(readAndTalkKey(), ++count);
		sharedPreferencesEditor.commit();
	}
	
	private void initReadAndTalkCount() {
		sharedPreferencesEditor.putInt(readAndTalkKey(), 0);
		sharedPreferencesEditor.commit();
	}
}
