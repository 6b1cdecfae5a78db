/*
 * Caches selected store API responses both in a shared in-memory map and as private app files,
 * keyed by fixed cache file names. init must run first: it creates the singleton, keeps the
 * application context and starts a background thread that reads each saved entry into mMapData.
 * getKey decides whether a response may be cached and under which name. saveToInternalStorage uses
 * that key, then on another thread stamps the entry with the language and time, puts it in the map
 * and writes it to a file. The remove methods delete files and map entries, and can also reset
 * related store settings and shared preferences.
 */
package com.sec.readershub2.store.common.engine.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.sec.readershub2.store.common.engine.main.StoreDataContainer;
import com.sec.readershub2.store.common.engine.product.ResultClass;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncCacheProcessor {

	public static final String ENVIROMENT_PATH = "files";
	public static final String ADDR_FEATURED = "/main/store/featured";
	public static final String ADDR_BEST = "/main/store/bestsellers";
	public static final String ADDR_NEW = "/main/store/newreleases";
	public static final String ADDR_FREE = "/main/store/frees";
	public static final String ADDR_EVENT = "/main/store/events";
	public static final String ADDR_LUCKYBOX = "/main/store/luckyBoxProduct";
	public static final String ADDR_STORE_DATA = "/common/storeData";
	public static final String ADDR_CATEGORY_LIST = "/categories";

	public static final String CACHE_FEATURED = ".store_featured";
	public static final String CACHE_BEST = ".store_bestsellers";
	public static final String CACHE_NEW = ".store_newreleases";
	public static final String CACHE_FREE = ".store_frees";
	public static final String CACHE_EVENT = ".store_events";
	public static final String CACHE_CATEGORY_LIST = ".categories";
	public static final String CACHE_STORE_DATA = ".store_data";

	public static final String STORE_VERSION = ".store_version";

	/**
	 * Every cache file name that the loader reads and removeCacheAll deletes; STORE_VERSION is not
	 * among them.
	 */
	public static String[] fileName = { CACHE_FEATURED, CACHE_BEST, CACHE_NEW,
			CACHE_FREE, CACHE_EVENT, CACHE_CATEGORY_LIST, CACHE_STORE_DATA };

	public static final int IN_LOCAL_DATA = 15885588;

	/**
	 * Entries keyed by cache file name. The constructor makes the map synchronized because the
	 * load and save threads write to it while callers read it.
	 */
	public static Map<String, KeyAndFiles> mMapData = null;

	private static SyncCacheProcessor instance = null;
	static Context mContext;
	/**
	 * Set to true once any file has loaded; while it is still false, each init call starts another
	 * load.
	 */
	private static boolean loadFiles = false;

	/**
	 * Every public operation except init calls this, so using the class before init throws
	 * IllegalStateException.
	 */
	private static void checkIfValidState() {
		if (instance == null) {
			throw new IllegalStateException(
					"SyncCacheProcessor.init() should be called, before using it!!");
		}
	}

	public static synchronized void init(Context context) {
		if (instance == null) {
			instance = new SyncCacheProcessor();
			// Only the application context is kept in the static field, not the context passed in.
			mContext = context.getApplicationContext();
		}
		if (!loadFiles) {
			loadFromInternalStorage(context);
		}
	}

	private SyncCacheProcessor() {
		mMapData = Collections.synchronizedMap(new HashMap<String, KeyAndFiles>());
	}

	/**
	 * Country states 0 and 1 remove only the sections whose stored release info differs; any other
	 * state wipes everything. The store data entry is removed only by the full wipe.
	 */
	public static void removeCache() {
		checkIfValidState();
		if ((StoreDataContainer.getStoreCountryState() == 1)
				|| (StoreDataContainer.getStoreCountryState() == 0)) {
			if (!StoreDataContainer.isSameStoreBestsellersInfo()) {
				removeCacheByItem(CACHE_BEST);
			}
			if (!StoreDataContainer.isSameStoreCategoriesInfo()) {
				removeCacheByItem(CACHE_CATEGORY_LIST);
			}
			if (!StoreDataContainer.isSameStoreFeaturedInfo()) {
				removeCacheByItem(CACHE_FEATURED);
			}
			if (!StoreDataContainer.isSameStoreNewreleasesInfo()) {
				removeCacheByItem(CACHE_NEW);
			}
			if (!StoreDataContainer.isSameStoreFreeInfo()) {
				removeCacheByItem(CACHE_FREE);
			}
			if (!StoreDataContainer.isSameStoreEventInfo()) {
				removeCacheByItem(CACHE_EVENT);
			}
		} else {
			removeCacheAll();
		}
	}

	private static void removeCurrencyData() {

		// Values are overwritten with empty strings and zeros rather than removed, and commit
		// writes synchronously before returning.
		SharedPreferences mSharedPreferences = mContext
				.getSharedPreferences("RH_STORE_RELEASE_INFO",
						Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString("apiStoreBestsellers", "");
		editor.putString("apiCategories", "");
		editor.putString("apiStoreNewreleases", "");
		editor.putString("apiStoreFeatured", "");
		editor.putString("apiStoreFree", "");
		editor.putString("apiEvents", "");
		editor.putString("currencySign", "");
		editor.putString("currencyCode", "");
		editor.putInt("currencyUnitDivision", 0);
		editor.putInt("currencyUnitHasPenny", 0);
		editor.putInt("currencyUnitPricedes", 0);
		editor.putInt("curUnitPennySign", 0);
		editor.putInt("curUnitDivisionSign", 0);
		editor.putString("countryCd", "");
		editor.putString("shopLangCode", "");
		editor.commit();
	}

	public static void removeCacheAll() {
		checkIfValidState();

		for (int i = 0; i < fileName.length; i++) {
			// Clearing the featured entry also drops the top promotion list held by
			// StoreSettingManager; clearing the store data also resets the preferences and
			// StoreDataContainer.
			if (fileName[i].equals(CACHE_FEATURED)) {
				StoreSettingManager setting = StoreSettingManager.getInstance();
				setting.clearTopPromotionBooks();
			}
			if (fileName[i].equals(CACHE_STORE_DATA)) {
				removeCurrencyData();
				StoreDataContainer.removeStoreData();
			}
			mContext.deleteFile(fileName[i]);
		}

		// The in-memory copies are cleared after the files, so later lookups in mMapData find
		// nothing until something is saved again.
		if (mMapData != null && !mMapData.isEmpty()) {
			mMapData.clear();
		}
	}

	public static void removeCacheByItem(String Item) {
		checkIfValidState();
		if (Item.equals(CACHE_FEATURED)) {
			StoreSettingManager setting = StoreSettingManager.getInstance();
			setting.clearTopPromotionBooks();
		}

		// deleteFile returns false when no such file exists, so removing an item that was never
		// cached has no effect.
		mContext.deleteFile(Item);

		if (mMapData != null && !mMapData.isEmpty()) {
			mMapData.remove(Item);
		}
	}

	public static void loadFromInternalStorage(final Context context) {
		checkIfValidState();
		// Loading runs on its own thread, so right after init the map may still be empty or only
		// partly filled.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				if (context != null) {
					for (int i = 0; i < fileName.length; i++) {
						FileInputStream fis = null;
						ObjectInputStream ois = null;
						try {
							// Each name is tried on its own; a missing, unreadable or wrongly
							// typed file is skipped silently and the loop moves to the next name.
							fis = context.openFileInput(fileName[i]);
							ois = new ObjectInputStream(fis);
							KeyAndFiles oReadObj = (KeyAndFiles) ois
									.readObject();
							if (oReadObj != null) {
								mMapData.put(fileName[i], oReadObj);
								loadFiles = true;
							}
						} catch (Exception e) {
						} finally {
							try {
								if (ois != null) {
									ois.close();
								}
								if (fis != null) {
									fis.close();
								}
							} catch (Exception e) {
							}
						}
					}
				}
			}
		});
		thread.start();
	}

	/**
	 * Replaces any entry already held under the same key.
	 */
	public static void saveToMemory(String key, KeyAndFiles data) {
		checkIfValidState();
		mMapData.put(key, data);
	}

	public static void saveToInternalStorage(final String server,
			String addr, Map<String, Object> params, final String data) {

		checkIfValidState();
		// The key is computed on the calling thread; null means the response is not cached and no
		// thread is started.
		final String key = getKey(server, addr, params, data);

		if (key != null) {
			Thread thread = new Thread(new Runnable() {
				public void run() {
					if (mContext != null) {
						KeyAndFiles temp = new KeyAndFiles(data);
						// The entry records the current locale language, or an empty string when
						// there is none, plus the save time.
						String languageCode = mContext.getResources()
								.getConfiguration().locale.getLanguage();
						if (languageCode != null) {
							temp.langCode = languageCode;
						} else {
							temp.langCode = "";
						}
						temp.currentTimeMillis = System.currentTimeMillis();
						saveToMemory(key, temp);
						FileOutputStream fos = null;
						ObjectOutputStream oos = null;
						try {
							// The file name is the key itself, matching the names
							// loadFromInternalStorage opens; MODE_PRIVATE overwrites any earlier
							// file.
							fos = mContext.openFileOutput(key,
									Context.MODE_PRIVATE);
							oos = new ObjectOutputStream(fos);
							oos.writeObject(temp);
						} catch (Exception e) {
						} finally {
							try {
								if (oos != null) {
									oos.close();
								}
								if (fos != null) {
									fos.close();
								}
							} catch (Exception e) {
							}
						}
					}
				}
			});
			thread.start();
		}
	}

	/**
	 * Returns a cache file name, or null. When data is not null it must be JSON whose resultCode
	 * is 0, otherwise the method returns null; null data skips this check. The address then picks
	 * the name: for example, bestsellers with startNum 1 and no contentType gives
	 * .store_bestsellers, while startNum 21 gives null.
	 */
	public static String getKey(String server, String addr,
			Map<String, Object> params, String data) {
		checkIfValidState();
		String key = null;
		if (data != null) {
			JSONObject jResult = null;
			ResultClass Result = new ResultClass();
			try {
				jResult = new JSONObject(data);
				Result.resultCode = jResult.getInt("resultCode");
			} catch (JSONException e) {
				return key;
			}

			if (Result.resultCode == 0) {
				// Normal
			} else {
				return null;
			}
		}

		if (addr.equals(ADDR_FEATURED)) {
			// Featured is cached only when no contentType filter is given.
			if (params.get("contentType") == null) {
				key = CACHE_FEATURED;
			}
		} else if (addr.equals(ADDR_NEW)) {
			// Only the first page, with startNum exactly 1 and no contentType filter, is cached.
			if (params.get("startNum") != null
					&& ((Integer) params.get("startNum")).intValue() == 1
					&& params.get("contentType") == null)

			{
				key = CACHE_NEW;
			}
		} else if (addr.equals(ADDR_BEST)) {
			if (params.get("startNum") != null
					&& ((Integer) params.get("startNum")).intValue() == 1
					&& params.get("contentType") == null) {
				key = CACHE_BEST;
			}
		} else if (addr.equals(ADDR_FREE)) {
			if (params.get("startNum") != null
					&& ((Integer) params.get("startNum")).intValue() == 1
					&& params.get("contentType") == null) {
				key = CACHE_FREE;
			}
		} else if (addr.equals(ADDR_EVENT)) {
			// Events, categories and store data are cached whatever the params.
			key = CACHE_EVENT;
		} else if (addr.equals(ADDR_CATEGORY_LIST)) {
			key = CACHE_CATEGORY_LIST;
		} else if (addr.equals(ADDR_STORE_DATA)) {
			key = CACHE_STORE_DATA;
		}

		return key;
	}

}
