/*
 * Keeps recent search keywords as one string in private SharedPreferences, newest first, joined
 * with "__". addNewKeyword moves a repeated keyword or inserts a new one at the front. getItemList
 * splits the string and returns at most 30 entries. removeAllItems deletes the key, so later reads
 * return null. The two reading methods fetch the preference again on each call, so they see
 * commits made through any instance.
 */
package com.sec.readershub2.store.search.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.common.debug.Log;

import java.util.ArrayList;

public class RecentlySearchItem {

    private Context context;
    private SharedPreferences pref;

    /**
     * Only a scratch copy of the last value read; no method relies on it from an earlier call.
     */
    private String savedKey;

    private final static String KEY_RECENTLY_PREFERENCE = "RecentlyKeyword";
    private final static String KEY_RECENTLY_EDIT = "keyword";

    public RecentlySearchItem(Context con)
    {
        context = con;
        pref = context.getSharedPreferences(KEY_RECENTLY_PREFERENCE, Context.MODE_PRIVATE);
    }

    public String[] getItemList()
    {
        savedKey = pref.getString(KEY_RECENTLY_EDIT, null);
        if(savedKey != null) {
            if(savedKey.length() == 0) {
                return null;
            }
            String []returnKey;

            // Entries are newest first, so the first 30 are the most recent. With 35 stored, the
            // loop stops after 30, and the other five are left out of the result but kept in
            // storage.
            String []arrayList = savedKey.split("__");
            int nCount = 0;

            int nLen = arrayList.length;

            // Only the first 30 keywords are returned
            ArrayList<String> arrayKey = new ArrayList<String>();
            if (nLen > 30) {
                for (String key : arrayList) {
                    if (nCount == 30) break;

                    arrayKey.add(key);
                    nCount++;
                    Log.e(FlagClass.TAG_SAMOHAO, "add " + key + "and count is = " + nCount);
                }
                Log.e(FlagClass.TAG_SAMOHAO, "array size is = " + arrayKey.size());
                returnKey = arrayKey.toArray(new String[arrayKey.size()]);
            } else {
                returnKey = arrayList;
            }

            return returnKey;
        } else {
            return null;
        }
    }

    public void removeAllItems()
    {
        SharedPreferences.Editor edit = pref.edit();
        edit.remove(KEY_RECENTLY_EDIT);
        edit.commit();
    }

    public void addNewKeyword(String newItem) {
        String[] arrayList;

        savedKey = pref.getString(KEY_RECENTLY_EDIT, null);
        if(savedKey != null) {
            arrayList = savedKey.split("__");
            ArrayList<String> newArrayList = new ArrayList<String>();
            // A space after each underscore keeps "__" out of any stored keyword, so the split
            // never cuts one apart. "a__b" is stored and later returned as "a_ _ b".
            String newItem2 = newItem.replace("_", "_ ");
            int isEqual = 0;

            // Example: with "a__b" stored and "b" added, a keeps its place, b matches and moves to
            // index 0, and the result is "b__a" with no duplicate.
            for(String item : arrayList) {
                if(newItem2.equals(item)) {
                    isEqual = 1;
                    newArrayList.add(0, item);
                } else {
                    newArrayList.add(item);
                }
            }

            if(isEqual == 0) {
                newArrayList.add(0, newItem2);
            }
            String newString = "";
            int count = 0;
            
            for(String item2 : newArrayList) {
                if(count != 0) newString += "__";
                newString += item2;
                count++;
            }

            SharedPreferences.Editor edit = pref.edit();
            edit.putString(KEY_RECENTLY_EDIT, newString);
            edit.commit();
        } else {
            SharedPreferences.Editor edit = pref.edit();
            // The first keyword is stored alone, with the same underscore spacing.
            edit.putString(KEY_RECENTLY_EDIT, newItem.replace("_", "_ "));
            edit.commit();
        }
    }
}
