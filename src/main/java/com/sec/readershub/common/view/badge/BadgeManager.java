package com.sec.readershub.common.view.badge;

import android.content.Context;
import android.content.SharedPreferences;

import com.sec.readershub.bookshelf.common.engine.BookShelfLogin;
import com.sec.readershub.common.engine.dbmanager.DbCommonEngine;

/**
 * Counts memo and read-and-talk actions in shared preferences and awards the matching badge when a
 * count reaches 10.
 */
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
	
	private BadgeManager(Context context) {
		sharedPreferences = context.getSharedPreferences(PREFERENCES_BADGE, Context.MODE_PRIVATE);
		sharedPreferencesEditor = sharedPreferences.edit();
		dbCommonEngine = DbCommonEngine.getInstance();
		dbCommonEngine.initialize(context);
		// Keys carry the user id read when the singleton is built. For example, user "u1" stores
		// "u1_memoholicCount".
		MEMOHOLIC_COUNT = BookShelfLogin.getUserId(context) + "_" + MEMOHOLIC_COUNT;
		READ_AND_TALK_COUNT = BookShelfLogin.getUserId(context) + "_" + READ_AND_TALK_COUNT;
	}
	
	/**
	 * Once built, later calls ignore their context.
	 */
	public static BadgeManager init(Context context) {
		if(instance == null) {
			instance = new BadgeManager(context);
		}
		return instance;
	}
	
	public void addMemoHolic() {
		addMemoHolicCount();
		// The check uses ==. If insertBadge fails, the count is not reset, so later calls pass 10
		// and never retry.
		if(getMemoHolicCount() == MEMOHOLIC_BADGE_CONDITION_COUNT) {
			if(dbCommonEngine.insertBadge(BADGES.MEMOHOLIC.badgeId())) {
				initMemoHolicCount();
			}
		}
	}
	
	public void addReadAndTalk() {
		addReadAndTalkCount();
		if(getReadAndTalkCount() == READ_AND_TALK_BADGE_CONDITION_COUNT) {
			if(dbCommonEngine.insertBadge(BADGES.READ_AND_TALK.badgeId())) {
				initReadAndTalkCount();
			}
		}
	}

	private int getMemoHolicCount() {
		return sharedPreferences.getInt(MEMOHOLIC_COUNT, 0);
	}
	
	private void addMemoHolicCount() {
		int count = sharedPreferences.getInt(MEMOHOLIC_COUNT, 0);
		sharedPreferencesEditor.putInt(MEMOHOLIC_COUNT, ++count);
		// commit writes synchronously before the threshold is read.
		sharedPreferencesEditor.commit();
	}
	
	private void initMemoHolicCount() {
		sharedPreferencesEditor.putInt(MEMOHOLIC_COUNT, 0);
		sharedPreferencesEditor.commit();
	}

	private float getReadAndTalkCount() {
		return sharedPreferences.getInt(READ_AND_TALK_COUNT, 0);
	}
	
	private void addReadAndTalkCount() {
		int count = sharedPreferences.getInt(READ_AND_TALK_COUNT, 0);
		sharedPreferencesEditor.putInt(READ_AND_TALK_COUNT, ++count);
		sharedPreferencesEditor.commit();
	}
	
	private void initReadAndTalkCount() {
		sharedPreferencesEditor.putInt(READ_AND_TALK_COUNT, 0);
		sharedPreferencesEditor.commit();
	}
}
