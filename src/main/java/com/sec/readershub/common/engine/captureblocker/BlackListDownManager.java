/*
 * Syncs the local database table of blacklisted package names with the list held on the server.
 * The constructor starts the sync at once, using the application context, but only when a network
 * connection is up. The server reply arrives on a Handler, which reconciles it with the stored
 * rows: rows missing from the server are deleted, new server entries are inserted, and entries
 * present in both are left as they are.
 */
package com.sec.readershub.common.engine.captureblocker;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.sec.readershub.common.engine.dbmanager.DbCommonEngine;
import com.sec.readershub.common.engine.themesetting.ModelUtil;
import com.sec.readershub.common.model.dbmanager.BlackListVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BlackListDownManager {

	public BlackListDownManager(Context context){
		Context ct = context.getApplicationContext();
		updateBlacklist(ct);
	}
	
	private void updateBlacklist(final Context context){
		boolean isConnectedNetwork = isNetWorkConnected(context);
		if(isConnectedNetwork){	
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("deviceId", ModelUtil.getModelName());
			BlackListVOEngine engine = new BlackListVOEngine();
		    // A Handler built with no arguments binds to the looper of the thread that runs this
		    // constructor, so that thread must have one. handleMessage runs there.
		    engine.request(params, new Handler(){
				public void handleMessage(Message msg){
		    		if(msg.obj != null){
		    			ArrayList<BlackListVO> serverblacklist = (ArrayList<BlackListVO>)msg.obj;
		    			// An empty or null server list leaves the database untouched, so stored
		    			// entries are kept rather than wiped.
		    			if(serverblacklist.size() > 0){
		    				final DbCommonEngine dbcommon = DbCommonEngine.getInstance();
		    				dbcommon.initialize(context);
		    				ArrayList<BlackListVO> insertblacklist = new ArrayList<BlackListVO>();
		    				ArrayList<BlackListVO> deleteblacklist = new ArrayList<BlackListVO>();
		    				ArrayList<BlackListVO> commomblacklist = new ArrayList<BlackListVO>();
		    				ArrayList<BlackListVO> dbblacklist = (ArrayList<BlackListVO>)dbcommon.loadBlackList();
		    				if(dbblacklist == null){
		    					// 이전 Black List data가 없을때 서버에서 받은 Data 삽입
			    				insertblacklist.addAll(serverblacklist);
			    				if(insertblacklist.size() > 0){
			    					for(int i=0; i<insertblacklist.size() ;i++)
			    						dbcommon.insertBlackList(insertblacklist.get(i));
			    				}
		    				}else{
			    				// Matching is by package name. For example, with database {a, b}
			    				// and server {b, c}, b is common, a is left in the delete list and
			    				// c becomes the only insert.
			    				deleteblacklist.addAll(dbblacklist);
			    				for(BlackListVO blackLIst : serverblacklist){
			    					for(int i=0; i<dbblacklist.size() ;i++){
			    						if(blackLIst.getPackageName().equals(dbblacklist.get(i).getPackageName())){
			    							commomblacklist.add(blackLIst);
			    							deleteblacklist.remove(dbblacklist.get(i));
			    						}
			    					}
			    				}
			    				
			    				if(deleteblacklist.size() > 0){
			    					for(int i=0; i<deleteblacklist.size() ;i++)
			    						dbcommon.deleteBlackList(deleteblacklist.get(i).getId());
			    				}
			    				
		    					// 중복 Data 와 서버에서 받은 Data 와 비교하여 추가해야 하는 Data 를 가져옴
			    				insertblacklist.addAll(serverblacklist);
			    				// commomblacklist holds the same server objects that were added to
			    				// insertblacklist, so removeAll drops exactly those, whatever
			    				// BlackListVO.equals compares.
			    				insertblacklist.removeAll(commomblacklist);
			    				if(insertblacklist.size() > 0){
			    					for(int i=0; i<insertblacklist.size() ;i++)
			    						dbcommon.insertBlackList(insertblacklist.get(i));
			    				}
		    				}
		    			}
		    		}
		    	}
		    });
		}
	}
	
	/**
	 * Returns true only when an active network exists, reports itself connected, and its detailed
	 * state is CONNECTED.
	 */
	public boolean isNetWorkConnected(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connManager.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			NetworkInfo.DetailedState state = info.getDetailedState();
			if (state == NetworkInfo.DetailedState.CONNECTED) {
				return true;
			}
		}
		return false;
	}
}
