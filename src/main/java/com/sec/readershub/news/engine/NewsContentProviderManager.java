/*
 * Keeps a process-wide list of news content providers, each a name and code pair. The list is
 * loaded from the news subscriptions in the database the first time an instance is constructed,
 * and later instances reuse it without reloading. Lookup methods scan the list in order and return
 * the first match by code or by name, or null when nothing matches.
 */
package com.sec.readershub.news.engine;

import android.content.Context;

import com.samsung.common.debug.Log;
import com.sec.readershub.common.engine.dbmanager.DbNewsEngine;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.common.model.dbmanager.SubscriptionVO;

import java.util.ArrayList;
import java.util.List;

public class NewsContentProviderManager {

	private static final String TAG = "NewsContentProviderManager";
	public static class NewsContentProvider {
		String mName;
		String mCode;

		public NewsContentProvider(String name, String code) {
			this.mName = name;
			this.mCode = code;
		}
	}
	/**
	 * Static, so every instance shares it; it stays null until the first constructor call fills
	 * it.
	 */
	private static ArrayList<NewsContentProvider> mCP=null;
	private Context mContext = null;

	public NewsContentProviderManager(Context context) {
		mContext = context;
		if (mCP == null) {
		    Log.d(TAG, "building new CP list...");
			mCP = new ArrayList<NewsContentProvider>();
			DbNewsEngine dbnewsengine = DbNewsEngine.getInstance();
			dbnewsengine.initialize(mContext);
			List<SubscriptionVO> mSubscriptionList = dbnewsengine.loadSubscription(ContentsEnums.Genre.NEWS.toString());
			for (int k = 0; k < mSubscriptionList.size(); k++) {
				SubscriptionVO Subscription = mSubscriptionList.get(k);

				mCP.add(new NewsContentProvider(Subscription.getCpName(),Subscription.getCpCode()));
				
			}
		}
	}

	public int size() {
		return mCP.size();
	}

	public NewsContentProvider get(int num) {
		return mCP.get(num);
	}

	public ArrayList<NewsContentProvider> getArrayList() {
		// The clone is a new list, but it holds the same provider objects.
		return (ArrayList<NewsContentProvider>) mCP.clone();
	}

	public ArrayList<String> getNameList() {
		int len = mCP.size();
		ArrayList<String> val = new ArrayList<String>(len);

		for (int i = 0; i < len; i++) {
			NewsContentProvider cp = mCP.get(i);
			val.add(cp.mName);
		}
		return val;
	}

	public ArrayList<String> getCodeList() {
		int len = mCP.size();
		ArrayList<String> val;
		NewsContentProvider cp;
		
		// An empty provider list gives null here, whereas getNameList returns an empty list.
		if (len <= 0) {
			val = null;
		} else {
			val = new ArrayList<String>(len);
			for (int i = 0; i < len; i++) {
				cp = mCP.get(i);
				val.add(cp.mCode);
			}
		}
		return val;
	}

	public String getNameByCode(String code) {
		int len = mCP.size();
		String val = null;

		for (int i = 0; i < len; i++) {
			NewsContentProvider cp = mCP.get(i);

			// Exact, case-sensitive match; if codes repeat, the first provider's name is returned.
			if (cp.mCode.contentEquals(code)) {
				val = cp.mName;
				break;
			}
		}

		return val;
	}

	public NewsContentProvider getCPbyCode(String code) {
		NewsContentProvider val = null;
		int len = mCP.size();

		for (int i = 0; i < len; i++) {
			val = mCP.get(i);
			if (val.mCode.contentEquals(code)) {
				break;
			}
			// Resetting to null on each miss means a scan that finds nothing returns null instead
			// of the last provider.
			val = null;
		}

		return val;
	}

	public String getCodeByName(String name) {
		int len = mCP.size();
		String val =null;

		for (int i = 0; i < len; i++) {
			NewsContentProvider cp = mCP.get(i);

			if (cp.mName.contentEquals(name)) {
				val = cp.mCode;
				break;
			}
		}

		return val;
	}

	public NewsContentProvider getCPbyName(String name) {
		NewsContentProvider val=null;
		int len = mCP.size();

		for (int i = 0; i < len; i++) {
			val = mCP.get(i);
			if (val.mName.contentEquals(name)) {
				break;
			}

			val = null;
		}

		return val;
	}
}
