/*
 * Refreshes the local newspaper list table from two remote catalogues as soon as an instance is
 * constructed. The constructor fires two asynchronous requests, one per list engine, and each is
 * skipped when there is no connected network. Each engine's Handler receives the parsed list in
 * msg.obj and passes every entry to refreshNewspaperListTableInfo. That method inserts entries
 * whose cpCode DbNewsEngine doesn't know and updates known ones whose fields differ. The two
 * replies are handled independently, in whatever order they arrive.
 */
package com.sec.readershub.common.engine.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.samsung.common.debug.Log;
import com.sec.readershub.common.engine.dbmanager.DbNewsEngine;
import com.sec.readershub.common.engine.themesetting.ModelUtil;
import com.sec.readershub.common.model.dbmanager.NewspaperListVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NewspaperListDownManager {

	private final String TAG = "NewspaperListDownManager";

	public NewspaperListDownManager(Context context) {
		if (Log.V_ENABLED)
			Log.v(TAG, "NewspaperListDownManager()");

		// Both updates get the application context, so the anonymous Handlers that capture it
		// don't keep the caller's context alive.
		updateSamsungNewspaperList(context.getApplicationContext());
		updateTextoreNewspaperList(context.getApplicationContext());
	}

	private void updateSamsungNewspaperList(final Context context) {
		if (Log.V_ENABLED)
			Log.v(TAG, "updateSamsungNewspaperList()");

		// fetch network to list information
		boolean isConnectedNetwork = isNetWorkConnected(context);
		if (isConnectedNetwork) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("deviceId", ModelUtil.isModel());

			NewspaperListVOSamsungEngine engine = new NewspaperListVOSamsungEngine();
			// new Handler() binds to the calling thread's Looper, so the constructor must run on a
			// thread that has one, and handleMessage later runs on that thread.
			engine.request(map, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// A null result, which the engine's parseData returns on JSONException, is
					// ignored and leaves the table untouched.
					if (msg.obj == null)
						return;

					// The cast assumes msg.obj is the ArrayList built by parseData; any other type
					// throws ClassCastException here.
					ArrayList<NewspaperListVO> servernewsList = (ArrayList<NewspaperListVO>) msg.obj;
					if (servernewsList.size() > 0) {
						Iterator<NewspaperListVO> iterator = servernewsList.iterator();
						while (iterator.hasNext()) {
							NewspaperListVO vo = iterator.next();
							refreshNewspaperListTableInfo(context, vo);
						}
					}
				}
			});
		}
	}

	private void updateTextoreNewspaperList(final Context context) {
		if (Log.V_ENABLED)
			Log.v(TAG, "updateTextoreNewspaperList()");

		// fetch network
		boolean isConnectedNetwork = isNetWorkConnected(context);
		if (isConnectedNetwork) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("deviceId", ModelUtil.isModel());

			NewspaperListVOTextoreEngine engine = new NewspaperListVOTextoreEngine();
			// Same flow as above. Lookup in the table is by cpCode alone, so an entry from this
			// catalogue with the same cpCode as one from the other catalogue overwrites that row
			// when its fields differ.
			engine.request(map, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.obj == null)
						return;

					ArrayList<NewspaperListVO> servernewsList = (ArrayList<NewspaperListVO>) msg.obj;
					if (servernewsList.size() > 0) {
						Iterator<NewspaperListVO> iterator = servernewsList.iterator();
						while (iterator.hasNext()) {
							NewspaperListVO vo = iterator.next();
							refreshNewspaperListTableInfo(context, vo);
						}
					}
				}
			});
		}
	}

	// network connection check
	public boolean isNetWorkConnected(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

		// Both isConnected and a DetailedState of exactly CONNECTED are required; with no active
		// network, getActiveNetworkInfo gives null and the result is false.
		if (networkInfo != null && networkInfo.isConnected()) {
			NetworkInfo.DetailedState state = networkInfo.getDetailedState();
			if (state == NetworkInfo.DetailedState.CONNECTED) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns false only when the entry is null or has a null or empty cpCode; it returns true
	 * whether it inserted a row, updated one or left it alone.
	 */
	private boolean refreshNewspaperListTableInfo(Context context, NewspaperListVO listvo) {

		// chk valid cpCode
		if (listvo == null || listvo.getCpCode() == null || listvo.getCpCode().length() == 0)
			return false;

		// 서버에서 가져온 정보를 DB에 저장함
		DbNewsEngine dbeng = DbNewsEngine.getInstance();
		dbeng.initialize(context);

		// 기존 DB에 있는 값과 서버에서 받아온 값을 비교함
		NewspaperListVO dbvo = dbeng.loadNewspaperListbyCpCode(listvo.getCpCode());

		// A row counts as absent when the lookup gives null or a VO with a null cpCode.
		if (dbvo == null || dbvo.getCpCode() == null) {
			// DB에 정보가 없을 경우 insert 함
			dbeng.insertNewspaperList(listvo);
		} else if (true == hasDifferentValue(dbvo, listvo)) {
			// DB에 정보가 있을 경우 정보를 비교해서 변경점이 있는 경우 update 함
			dbeng.updateNewspaperList(listvo);
		}

		return true;
	}

	/**
	 * Returns true when any compared field differs, with the DB row as the first argument and the
	 * server entry as the second. Strings use equals and ints use ==. A null string on the DB side
	 * throws NullPointerException, which is caught, and the method then returns true, so such rows
	 * are rewritten.
	 */
	private boolean hasDifferentValue(NewspaperListVO desvo, NewspaperListVO srsvo) {
		try {
			return !(desvo.getCountryCode().equals(srsvo.getCountryCode())
					&& desvo.getStore().equals(srsvo.getStore())
					&& desvo.getContentType().equals(srsvo.getContentType())
					&& desvo.getName().equals(srsvo.getName())
					&& desvo.getCpCode().equals(srsvo.getCpCode())
					&& desvo.getPaperViewYn().equals(srsvo.getPaperViewYn())
					&& desvo.getPaperViewPdf() == srsvo.getPaperViewPdf()
					&& desvo.getPaperViewJpg() == srsvo.getPaperViewJpg()
					&& desvo.getPaperViewYn().equals(srsvo.getPaperViewYn())
					&& desvo.getBreakingNewsUrl().equals(srsvo.getBreakingNewsUrl())
					&& desvo.getInternetNewsUrl().equals(srsvo.getInternetNewsUrl())
					&& desvo.getIssueNumOneDay() == srsvo.getIssueNumOneDay());
		} catch (Exception e) {

			// The stack trace is printed only with verbose logging on.
			if (Log.V_ENABLED) e.printStackTrace();
		}

		return true;
	}
}
