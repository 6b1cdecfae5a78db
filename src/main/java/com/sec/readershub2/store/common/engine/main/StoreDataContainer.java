/*
 * Holds the store configuration for the whole app in static fields and persists it to the
 * "RH_STORE_RELEASE_INFO" preferences. setStoreData first reads the previously saved API values
 * into the old* fields, then writes the new ones. The isSame* checks compare the two sets so
 * callers can tell whether a cached section is still valid. The currency, country, language and
 * time zone getters do not read the object passed to setStoreData. They return what
 * loadCurrencyCacheData last read from preferences, or the blanks left by removeStoreData. All
 * state is static and unsynchronized, so every caller shares one copy.
 */
package com.sec.readershub2.store.common.engine.main;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.common.debug.Log;
import com.sec.readershub.CommonApplication;
import com.sec.readershub2.store.common.engine.cache.KeyAndFiles;
import com.sec.readershub2.store.common.engine.cache.SyncCacheProcessor;
import com.sec.readershub2.store.common.model.StoreDataVO;
import com.sec.readershub2.store.common.model.UserInfo;

public class StoreDataContainer {
	
	/**
	 * Email id that was saved before the latest setUserEmailId call; it stays "" until that method
	 * runs.
	 */
	private static String oldUserEmailId = "";
	
	/**
	 * Null until setStoreData receives a non-null context and source, and null again after
	 * removeStoreData.
	 */
	private static StoreDataVO storeData = null;
	public static final int RH_STORE_COUNTRY_UNKNOWN = 0;
	public static final int RH_STORE_COUNTRY_SAME = 1;
	public static final int RH_STORE_COUNTRY_DIFFERENT = 2;
	
	/**
	 * Holds one of the RH_STORE_COUNTRY_* values and starts at UNKNOWN (0); every isSame* check
	 * returns true only when this is SAME (1).
	 */
	private static int storeCountryState = 0;
	/**
	 * The old* values are what preferences held before the latest setStoreData overwrote them;
	 * each is null when nothing was saved under its key.
	 */
	private static String oldApiStoreBestsellers = null;
	private static String oldApiCategories = null;
	private static String oldApiStoreNewreleases = null;
	private static String oldApiStoreFeatured = null;
	private static String oldApiStoreFree = null;
	private static String oldApiEvents = null;
	private static String oldVersionInfo = null;
	/**
	 * Language of the context's locale at the last setStoreData call; only the categories check
	 * uses it, and removeStoreData leaves it as is.
	 */
	private static String systemLanguage = null;
	
	/**
	 * The currency, country, language and time zone fields below are filled only by
	 * loadCurrencyCacheData, so they show persisted values, not the latest storeData.
	 */
	private static String currencySign = "";
	private static String currencyCode = "";
	
	private static int currencyUnitDivision = 0;
	private static int currencyUnitHasPenny = 0;
	private static int currencyUnitPricedes = 0;
	
	private static int curUnitPennySign = 0;
	private static int curUnitDivisionSign = 0;
	private static String shopLangCode;
	
	private static String countryCd = "";
	private static String timeZone = "";
	
	public static StoreDataVO getStoreData(){
		return storeData;
	}
	
	/**
	 * Clears memory only and leaves preferences alone, so loadCurrencyCacheData brings the saved
	 * values back; oldVersionInfo, systemLanguage and oldUserEmailId are kept, and the return
	 * value is always null.
	 */
	public static StoreDataVO removeStoreData(){
		storeData = null;
		storeCountryState = 0;
		oldApiStoreBestsellers = null;
		oldApiCategories = null;
		oldApiStoreNewreleases = null;
		oldApiStoreFeatured = null;
		oldApiStoreFree = null;
		oldApiEvents = null;
		currencySign = "";
		currencyCode = "";
		currencyUnitDivision = 0;
		currencyUnitHasPenny = 0;
		currencyUnitPricedes = 0;
		curUnitPennySign = 0;
		curUnitDivisionSign = 0;
		countryCd = "";
		shopLangCode = "";
		timeZone = "";
		
		return storeData;
	}
	
	public static void setStoreData(Context context, StoreDataVO src){
		 // A null context or source returns early and keeps the previous storeData and old* values
		 // unchanged.
		 if(context == null || src == null)return;
		 storeData = src;
		 
		 if(context.getResources().getConfiguration().locale.getLanguage() != null){
			 systemLanguage = context.getResources().getConfiguration().locale.getLanguage();
		 }
		 // The old values must be read before the new ones are written; reversed, old and new
		 // would always match and every section would look unchanged.
		 getOldStoreReleasInfo(context);
		 setStoreReleaseInfo(context);
	}
	
	
	/**
	 * Returns false only when freeShopYn equals "Y"; it returns true when no store data is set or
	 * the flag is null or any other value.
	 */
	public static boolean isAvailableFreeShop() {
		if (getStoreData() != null) {
			if (getStoreData().freeShopYn != null
					&& getStoreData().freeShopYn.equals("Y")) {
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}
	
	public static void setUserEmailId(Context context, UserInfo info){
		SharedPreferences pref = context.getSharedPreferences("RH_STORE_RELEASE_INFO", Context.MODE_PRIVATE);
		// The prior id is captured before the overwrite so getOlaUserEmailId can report the
		// previous user; info must be non-null.
		oldUserEmailId = pref.getString("userEmailId", "");
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("userEmailId", info.emailId);
		edit.commit();
	}
	
	/**
	 * Dereferences storeData, so it needs a prior non-null setStoreData; the versionInfo saved
	 * here is what the isSame* checks later compare against.
	 */
	public static void setStoreReleaseInfo(Context context){
		SharedPreferences pref = context.getSharedPreferences("RH_STORE_RELEASE_INFO", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("apiStoreBestsellers", storeData.apiStoreBestsellers);
		edit.putString("apiCategories", storeData.apiCategories);
		edit.putString("apiStoreNewreleases", storeData.apiStoreNewreleases);
		edit.putString("apiStoreFeatured", storeData.apiStoreFeatured);
		edit.putString("apiStoreFree", storeData.apiFrees);
		edit.putString("apiEvents", storeData.apiEvents);
		
		edit.putString("currencySign", storeData.currencySign);
		edit.putString("currencyCode", storeData.currencyCode);
		
		edit.putInt("currencyUnitDivision", storeData.currencyUnitDivision);
		edit.putInt("currencyUnitHasPenny", storeData.currencyUnitHasPenny);
		edit.putInt("currencyUnitPricedes", storeData.currencyUnitPricedes);
		edit.putInt("curUnitPennySign", storeData.curUnitPennySign);
		edit.putInt("curUnitDivisionSign", storeData.curUnitDivisionSign);
		
		edit.putString("countryCd", storeData.countryCd);
		edit.putString("shopLangCode", storeData.shopLangCode);
		edit.putString("timeZone", storeData.timeZone);
		edit.putString("versionInfo", CommonApplication.versionInfo);
		edit.commit();
		// The time zone is copied to "PurchaseHistory" only when it is non-empty, so a blank value
		// never replaces a saved one there.
		if (storeData.timeZone != null && !storeData.timeZone.isEmpty()) {
			edit = context.getSharedPreferences("PurchaseHistory", Context.MODE_PRIVATE).edit();
			edit.putString("timeZone", storeData.timeZone);
			edit.commit();
		}
		Log.d("","ji_getCurrency_fill");
	}
	
	public static void getOldStoreReleasInfo(Context context){
		SharedPreferences pref = context.getSharedPreferences("RH_STORE_RELEASE_INFO", Context.MODE_PRIVATE);
		oldApiStoreBestsellers = pref.getString("apiStoreBestsellers", null);
		oldApiCategories = pref.getString("apiCategories", null);
		oldApiStoreNewreleases = pref.getString("apiStoreNewreleases", null);
		oldApiStoreFeatured = pref.getString("apiStoreFeatured", null);
		oldApiStoreFree = pref.getString("apiStoreFree", null);
		oldApiEvents = pref.getString("apiEvents", null);
		// versionInfo defaults to "" rather than null, so the isSame* checks can call equals on it
		// once this has run.
		oldVersionInfo = pref.getString("versionInfo", "");
	}
	
	public static String getTimeZone(){
		return timeZone;
	}
	
	public static String getShopLangCode(){
		return shopLangCode;
	}
	
	public static int getCurUnitPennySign(){
		return curUnitPennySign;
	}
	
	public static int getCurUnitDivisionSign(){
		return curUnitDivisionSign;
	}
	public static int getStoreCountryState(){
		return storeCountryState;
	}
	
	public static void setStoreCountryState(int setValue){
		storeCountryState = setValue;
	}
	
	/**
	 * Example: old and new URL "x", state 1 and the same app version give true; state 2, a null on
	 * either side, or a changed version gives false.
	 */
	public static boolean isSameStoreBestsellersInfo(){
		if(storeCountryState == RH_STORE_COUNTRY_SAME 
			&& checkNullString(oldApiStoreBestsellers)
			&& checkNullString(storeData.apiStoreBestsellers)
			&& oldApiStoreBestsellers.equals(storeData.apiStoreBestsellers)
			&& oldVersionInfo.equals(CommonApplication.versionInfo)
		){
			return true;
		}
		return false;
	}
	
	public static boolean isSameStoreNewreleasesInfo(){
		if(storeCountryState == RH_STORE_COUNTRY_SAME
			&& checkNullString(oldApiStoreNewreleases)
			&& checkNullString(storeData.apiStoreNewreleases)
			&& oldApiStoreNewreleases.equals(storeData.apiStoreNewreleases) 
			&& oldVersionInfo.equals(CommonApplication.versionInfo)
		){
			return true;
		}
		return false;
	}
	
	public static boolean isSameStoreFeaturedInfo(){
		if(storeCountryState == RH_STORE_COUNTRY_SAME 
			&& checkNullString(oldApiStoreFeatured)
			&& checkNullString(storeData.apiStoreFeatured)
			&& oldApiStoreFeatured.equals(storeData.apiStoreFeatured) 
			&& oldVersionInfo.equals(CommonApplication.versionInfo)
		){
			return true;
		}
		return false;
	}
	
	/**
	 * Same rule as the other checks, plus a language test on the cached categories entry.
	 */
	public static boolean isSameStoreCategoriesInfo(){
		if(storeCountryState == RH_STORE_COUNTRY_SAME 
			&& checkNullString(oldApiCategories)
			&& checkNullString(storeData.apiCategories)
			&& oldApiCategories.equals(storeData.apiCategories) 
			&& oldVersionInfo.equals(CommonApplication.versionInfo)){
			// cached categories are only valid for the current system language
			if(systemLanguage != null){
				// The cache only blocks reuse when an entry exists and its langCode differs, e.g.
				// "en" cached while the system is "ko"; with no entry or a null systemLanguage the
				// result stays true.
				KeyAndFiles fileData = SyncCacheProcessor.mMapData.get(".categories");
				if(fileData != null)
					if(!systemLanguage.equals(fileData.langCode)){return false;}
			}
			return true;
		}
		
		return false;
	}
	
	public static boolean isSameStoreFreeInfo(){
		if(storeCountryState == RH_STORE_COUNTRY_SAME 
			&& checkNullString(oldApiStoreFree)
			&& checkNullString(storeData.apiFrees)
			&& oldApiStoreFree.equals(storeData.apiFrees) 
			&& oldVersionInfo.equals(CommonApplication.versionInfo)
		){
			return true;
		}
		return false;
	}
	
	public static boolean isSameStoreEventInfo(){
		if(storeCountryState == RH_STORE_COUNTRY_SAME
			&& checkNullString(oldApiEvents)
			&& checkNullString(storeData.apiEvents)
			&& oldApiEvents.equals(storeData.apiEvents) 
			&& oldVersionInfo.equals(CommonApplication.versionInfo)
		){
			return true;
		}
		return false;
	}
	
	/**
	 * Maps four cache keys to their checks; any other key, e.g. ".categories" or ".store_events",
	 * gives false. key must be non-null.
	 */
	public static boolean isSameStoreInfoByKey(String key){
		if(key.equals(".store_bestsellers")){
			return isSameStoreBestsellersInfo();
		}else if(key.equals(".store_featured")){
			return isSameStoreFeaturedInfo();
		}else if(key.equals(".store_newreleases")){
			return isSameStoreNewreleasesInfo();
		}else if(key.equals(".store_frees")){
			return isSameStoreFreeInfo();
		}
		return false;
	}
	
	/**
	 * Returns true when src is non-null, so an empty string counts as present.
	 */
	public static boolean checkNullString(String src){
		if(src != null){
			return true;
		}
		return false;
	}
	
	public static void loadCurrencyCacheData(Context context){
		// getSharedPreferences is called twice: once for the null guard and again for the read.
		if(context == null || context.getSharedPreferences("RH_STORE_RELEASE_INFO", Context.MODE_PRIVATE) == null) return;
		SharedPreferences pref = context.getSharedPreferences("RH_STORE_RELEASE_INFO", Context.MODE_PRIVATE);
		// Absent keys give "" for strings and 0 for ints, the same blanks removeStoreData sets.
		currencySign = pref.getString("currencySign", "");
		currencyCode = pref.getString("currencyCode", "");
		currencyUnitDivision = pref.getInt("currencyUnitDivision", 0);
		currencyUnitHasPenny = pref.getInt("currencyUnitHasPenny", 0);
		currencyUnitPricedes = pref.getInt("currencyUnitPricedes", 0);
		curUnitPennySign = pref.getInt("curUnitPennySign", 0);
		curUnitDivisionSign = pref.getInt("curUnitDivisionSign", 0);
		countryCd = pref.getString("countryCd", "");
		shopLangCode = pref.getString("shopLangCode", "");
		timeZone = pref.getString("timeZone", "");
	}
	public static String getCountryCd(){
		return countryCd;
	}
	
	public static String getCurrencySign(){
		return currencySign;
	}
	
	public static String getCurrencyCode(){
		return currencyCode;
	}
	
	public static int getCurrencyUnitDivision(){
		return currencyUnitDivision;
	}
	
	public static int getCurrencyUnitHasPenny(){
		return currencyUnitHasPenny;
	}
	
	public static int getCurrencyUnitPricedes(){
		return currencyUnitPricedes;
	}

	public static String getOlaUserEmailId() {
		return oldUserEmailId;
	}
}
