/*
 * Reads the subscription table of the library content provider and returns the product ids the
 * current user is subscribed to, each mapped to true. The current user's id comes from the shared
 * RHBaseDataContainer singleton. The result is empty if the query throws, the cursor is null, the
 * table has no rows, or there is no user info.
 */
package com.sec.readershub2.store.common.engine.contentprovider;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * CPSubscriptionEngine Class
 *
 */

public class CPSubscriptionEngine implements ICPManager {

    /**
     * Same provider authority as the book and news tables, but a separate subscription table.
     */
    private final String CP_ADDRESS = "content://com.sec.readershub.android.ebook.library/SUBSCRIPTION";

    private ContentResolver contentResolver = null;

    /**
     * Constructor
     */
    public CPSubscriptionEngine(Context c) {
        contentResolver = c.getContentResolver();
    }

    /**
     * To read subscription list information from the Content Provider
     */
    public Map<String, Boolean> getSubcription() {

        // Returned on every path, so callers always get a map, possibly empty, and never null.
        Map<String, Boolean> subscriptions = new HashMap<String, Boolean>();
        Uri uri = Uri.parse(CP_ADDRESS);
        Cursor cursor = null;

        try {
            // Fetches all rows for all users in ascending editOrder; matching by user is done
            // below.
            cursor = contentResolver.query(uri, null, null, null, "editOrder ASC");
        } catch (Exception e) {
            if (Log.V_ENABLED) {
                e.printStackTrace();
            }
            Log.e(LOG_TAG, "Contents resolver query cause exception!");
            return subscriptions;
        }

        RHBaseDataContainer storeDataContainer = RHBaseDataContainer.getInstance();

        UserInfo userInfo = storeDataContainer.getUserInfo();
        // With no user info, no rows are read and the empty map is returned.
        if (userInfo != null) {
            String userId1 = userInfo.userId;
            if (cursor != null) {
                int userId = cursor.getColumnIndex("userId");
                int productId = cursor.getColumnIndex("productId");

                if (cursor.moveToFirst()) {
                    do {
                        String rowUserId = cursor.getString(userId);
                        // Only rows whose userId equals the current user's id are added; a
                        // duplicate product id just sets the same true value again.
                        if (rowUserId != null && rowUserId.equals(userId1)) {
                            subscriptions.put(cursor.getString(productId), true);
                        }
                    } while (cursor.moveToNext());
                }
                else {
                    Log.w(LOG_TAG, "No Information in the SUBSCRIPTION db table");
                }
                cursor.close();
            }
            else {
                Log.e(LOG_TAG, "No Information in the SUBSCRIPTION db table");
            }
        }

        // Closes the cursor on the path where no user info was available.
        if (cursor != null) {
            cursor.close();
        }

        return subscriptions;
    }
}
