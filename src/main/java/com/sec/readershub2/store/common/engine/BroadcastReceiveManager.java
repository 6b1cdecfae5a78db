/*
 * Keeps a process-wide, lock-guarded map from download keys to their DownloadDataInfo, and passes
 * download lifecycle events to at most one registered callback. Callers add and remove entries as
 * downloads start and end, and read single fields through the key-based getters. Callers fire the
 * static on* methods, which forward to the current callback if one is set. Registering a callback
 * replays a start event for every download still in the map, so a listener that attaches late
 * still learns of downloads in flight. Install completion is also passed to DownloadManager,
 * whether or not a listener is registered.
 */
package com.sec.readershub2.store.common.engine;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.download.model.DownloadDataInfo;
import com.sec.readershub2.store.downloadmanager.DownloadManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BroadcastReceiveManager {

    /**
     * The single listener; registering another replaces it, and notifications are dropped while it
     * is null.
     */
    private static IBroadcastReceiveCallback callback = null;
    /**
     * Shared across threads; every read and write of it is done inside synchronized (keyMap).
     */
    private static HashMap<String, DownloadDataInfo> keyMap = new HashMap<String, DownloadDataInfo>();

    /**
     * Events a listener receives; the fail, cancel and install events carry only the data, not the
     * key.
     */
    public static interface IBroadcastReceiveCallback {
        public void onStartDownload(String key, DownloadDataInfo data);

        public void onDownloading(String key, DownloadDataInfo data);

        public void onFinishDownload(String key, DownloadDataInfo data);

        public void onFailDownload(DownloadDataInfo data);

        public void onCancelDownload(DownloadDataInfo data);

        public void onInstallFinish(boolean isCompleteFileCheck, DownloadDataInfo data);
    }

    /**
     * A null key is ignored; a repeated key replaces the earlier info.
     */
    public static void addDownloadData(String key, DownloadDataInfo info) {
        if (key != null) {
            synchronized (keyMap) {
                keyMap.put(key, info);
            }
        }
    }

    public static void delDownloadData(String key) {
        if (key != null) {
            synchronized (keyMap) {
                keyMap.remove(key);
            }
        }
    }

    public static DownloadDataInfo getDownloadDataInfo(String key) {
        synchronized (keyMap) {
            return keyMap.get(key);
        }
    }

    /**
     * Returns null for a null key, but "0" when the key is unknown or its stored info has no
     * product id.
     */
    public static String getProductId(String key) {
        String productId = null;
        if (key == null) {
            productId = null;
        } else {
            synchronized (keyMap) {
                DownloadDataInfo info = keyMap.get(key);
                if (info != null) {
                    productId = info.productId;
                }
            }
            if (productId == null) {
                productId = "0";
            }
        }
        return productId;
    }

    /**
     * Returns 0 for a null key, for an unknown key, or for stored info whose size is 0.
     */
    public static int getTotalSize(String key) {
        int totalSize = 0;
        if (key == null) {
            totalSize = 0;
        } else {
            synchronized (keyMap) {
                DownloadDataInfo info = keyMap.get(key);
                if (info != null) {
                    totalSize = info.totalSize;
                }
            }
        }
        return totalSize;
    }

    /**
     * Unlike getProductId, a null key also yields "0" here, as do unknown keys and stored info
     * with a null type.
     */
    public static String getType(String key) {
        String type = null;
        if (key == null) {
            type = "0";
        } else {
            synchronized (keyMap) {
                DownloadDataInfo info = keyMap.get(key);
                if (info != null) {
                    type = info.type;
                }
            }
            if (type == null) {
                type = "0";
            }
        }
        return type;
    }

    public static String getStore(String key) {
        String store = null;
        if (key == null) {
            store = "0";
        } else {
            synchronized (keyMap) {
                DownloadDataInfo info = keyMap.get(key);
                if (info != null) {
                    store = info.store;
                }
            }
            if (store == null) {
                store = "0";
            }
        }
        return store;
    }

    /**
     * Only a null key yields "0"; an unknown key, or info without a file name, yields null.
     */
    public static String getFileName(String key) {
        String fileName = null;
        if (key == null) {
            fileName = "0";
        } else {
            synchronized (keyMap) {
                DownloadDataInfo info = keyMap.get(key);
                if (info != null) {
                    fileName = info.fileName;
                }
            }
        }
        return fileName;
    }

    public static boolean isEmpty() {
        synchronized (keyMap) {
            return keyMap.isEmpty();
        }
    }

    /**
     * The callback is stored before the map is walked, so each replayed onStartDownload reaches
     * it. The keyMap lock is held throughout, so entries cannot change mid-replay, and the
     * listener runs while that lock is held.
     */
    public static void registerBRCallback(IBroadcastReceiveCallback cb) {
        callback = cb;
        synchronized (keyMap) {
            if (!keyMap.isEmpty()) {
                Iterator<Map.Entry<String, DownloadDataInfo>> iter = keyMap.entrySet().iterator();
                if (iter != null) {
                    while (iter.hasNext()) {
                        Map.Entry<String, DownloadDataInfo> entry = iter.next();
                        String key = entry.getKey();
                        DownloadDataInfo data = entry.getValue();
                        if (Log.V_ENABLED)
                            Log.v("BaseBroadcastReceiver", "[registerBRCallback] key: " + key);
                        if (Log.V_ENABLED)
                            Log.v("BaseBroadcastReceiver", "[registerBRCallback] productId: " + data.productId);
                        onStartDownload(key, data);
                    }
                }
            }
        }
    }

    /**
     * Clears the listener only when cb equals the current one, so an unregister from a replaced
     * listener does not drop the newer one.
     */
    public static void unregisterBRCallback(IBroadcastReceiveCallback cb) {
        if (callback != null) {
            synchronized (callback) {
                if (callback.equals(cb)) {
                    callback = null;
                }
            }
        }
    }

    /**
     * Copying the field to a local means a concurrent unregister cannot null it between the check
     * and the call. Locking on the listener keeps its events from running at the same time on
     * different threads. The other on* methods follow the same pattern.
     */
    public static void onStartDownload(String key, DownloadDataInfo data) {
        IBroadcastReceiveCallback cb = callback;
        if (cb != null) {
            synchronized (cb) {
                cb.onStartDownload(key, data);
            }
        }
    }

    public static void onDownloading(String key, DownloadDataInfo data) {
        IBroadcastReceiveCallback cb = callback;
        if (cb != null) {
            synchronized (cb) {
                cb.onDownloading(key, data);
            }
        }
    }

    public static void onFinishDownload(String key, DownloadDataInfo data) {
        IBroadcastReceiveCallback cb = callback;
        if (cb != null) {
            synchronized (cb) {
                cb.onFinishDownload(key, data);
            }
        }
    }

    public static void onFailDownload(DownloadDataInfo data) {
        IBroadcastReceiveCallback cb = callback;
        if (cb != null) {
            synchronized (cb) {
                cb.onFailDownload(data);
            }
        }
    }

    public static void onCancelDownload(DownloadDataInfo data) {
        IBroadcastReceiveCallback cb = callback;
        if (cb != null) {
            synchronized (cb) {
                cb.onCancelDownload(data);
            }
        }
    }

    /**
     * DownloadManager is told first, so its completion message is sent even when no listener is
     * registered.
     */
    public static void onInstallFinish(boolean isCompleteFileCheck, DownloadDataInfo data) {
        DownloadManager.sendCompleteEndMsg(isCompleteFileCheck, data);
        IBroadcastReceiveCallback cb = callback;
        if (cb != null) {
            synchronized (cb) {
                cb.onInstallFinish(isCompleteFileCheck, data);
            }
        }
    }
}
