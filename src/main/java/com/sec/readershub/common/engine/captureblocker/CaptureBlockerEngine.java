/*
 * Loads the stored blacklisted package names from the database and checks them against a list of
 * process names. This tells a caller whether any blacklisted app is currently among those
 * processes.
 */
package com.sec.readershub.common.engine.captureblocker;

import android.content.Context;

import com.sec.readershub.common.engine.dbmanager.DbCommonEngine;
import com.sec.readershub.common.model.dbmanager.BlackListVO;

import java.util.ArrayList;

public class CaptureBlockerEngine {
	
	/**
	 * Removes every process name from the caller's blacklist in place, then reports true if the
	 * size changed. For example, blacklist [a, b] with processes [b, c] shrinks from 2 to 1, so
	 * the result is true. The list passed in is changed by this call.
	 */
	public boolean isRunBlackList(ArrayList<String> blacklist, ArrayList<String> processlist){
		int blcount = blacklist.size();
		blacklist.removeAll(processlist);
		return blcount == blacklist.size() ? false : true;
	}
	
	/**
	 * Returns an empty list, never null, when the table has no rows or loadBlackList returns null.
	 */
	public ArrayList<String> makeBlackList(Context context){
		Context ctx = context.getApplicationContext();
		DbCommonEngine dbcommon = DbCommonEngine.getInstance();
		dbcommon.initialize(ctx);
		ArrayList<String> blacklist = new ArrayList<String>();
		ArrayList<BlackListVO> dbblacklist = (ArrayList<BlackListVO>) dbcommon.loadBlackList();
		if(dbblacklist != null && dbblacklist.size() > 0){
			for(int i=0; i<dbblacklist.size(); i++){
				String bl = dbblacklist.get(i).getPackageName();
				blacklist.add(bl);
			}
		}
		return blacklist;
	}
	
}
