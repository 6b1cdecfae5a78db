/*
 * Keeps objects in one process-wide map so one screen can hand data to another by key. acquireData
 * removes the entry it reads, so each stored value is handed out at most once, while contains only
 * checks. The map is a plain HashMap accessed without synchronization.
 */
package com.sec.readershub.common.model;

import com.samsung.common.debug.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 액티비티 간 데이터 교환시 data 교환
 */
public final class DataStorage {

    private static final String TAG = DataStorage.class.getSimpleName();

    private final static DataStorage instance = new DataStorage();

    private final Map<String, Object> storedData = new HashMap<String, Object>();

    private DataStorage() {
    }

    public static DataStorage getInstance() {
        return instance;
    }

    public void storeData(String key, Object data) {
        Log.d(TAG, "storeData(" + key + ", " + data + ");");
        storedData.put(key, data);
    }

    /**
     * Returns null both for a missing key and for a key stored with a null value; a present key is
     * removed in either case.
     */
    public Object acquireData(String key) {
        Object data = null;
        if (storedData.containsKey(key)) {
            data = storedData.get(key);
            storedData.remove(key);
        }

        if (data != null) {
            Log.d(TAG, "acquireData(" + key + ") returns: " + data);
        }
        return data;
    }

    /**
     * A key that is present but holds null returns null, not defaultValue, and is still removed.
     */
    public Object acquireData(String key, Object defaultValue) {
        Object data;
        if (storedData.containsKey(key)) {
            data = storedData.get(key);
            storedData.remove(key);
            Log.d(TAG, "acquireData(" + key + ") returns: " + data);
        } else {
            data = defaultValue;
        }
        return data;
    }

    public void clear() {
        Log.d(TAG, "clear()");
        storedData.clear();
    }

    public boolean contains(String key) {
        return storedData.containsKey(key);
    }

}
