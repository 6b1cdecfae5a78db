/*
 * Builds and caches a fast-scroll index in which each section is the first character of an item's
 * sort name, mapped to the lowest item index that starts with it. The host supplies the item count
 * and the name at each index. sync rebuilds only when the host's count differs from mDataHash, so
 * the count acts as the cache key and setDataHash(0) forces a rebuild. Position-to-section lookups
 * always give 0.
 */
package com.sec.readershub.epub.view.ebook.reader.views;

import android.widget.SectionIndexer;

import com.samsung.common.debug.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class SectionIndexerItemsListImpl implements SectionIndexer, SectionIndexerItemsList {

    private String[] sections;
    private HashMap<String, Integer> mAlphChars = new HashMap<String, Integer>();
    /**
     * Item count at the last rebuild; 0 counts as stale unless the host also has 0 items.
     */
    int mDataHash = 0;
    SectionIndexerItemsListHost mHost;

    public SectionIndexerItemsListImpl(SectionIndexerItemsListHost host) {
        mHost = host;
    }

    @Override
    public void setDataHash(int val) {
        mDataHash = val;
    }

    @Override
    public int getPositionForSection(int section) {
        Log.i("fasts", "TabViewNormalListAdapter.getPositionForSection begin, section = " + section);
        if (Log.V_ENABLED) {
            Log.v("TabViewNormalListAdapter", "getPositionForSection");
        }
        if (section < 0) return 0;

        if (section >= sections.length) {
            // most likely the data has been changed and we should invalidate
            // cached data.
            mDataHash = 0;
        }
        sync();

        // Still out of range after a rebuild, so fall back to the top.
        if (section >= sections.length) return 0;

        Log.i("fasts", "TabViewNormalListAdapter.getPositionForSection end");
        // After sync every section is a key of mAlphChars, so this unboxes to an index.
        return mAlphChars.get(sections[section]);
    }

    @Override
    public int getSectionForPosition(int position) {
        Log.i("fasts", "TabViewNormalListAdapter.getSectionsForPosition begin, position = " + position);

        Log.i("fasts", "TabViewNormalListAdapter.getSectionsForPosition end");
        return 0;
    }

    @Override
    public Object[] getSections() {
        Log.i("fasts", "TabViewNormalListAdapter.getSections begin");
        sync();
        if (Log.V_ENABLED) {
            Log.v("TabViewNormalListAdapter", "getSections");
        }
        Log.i("fasts", "TabViewNormalListAdapter.getSections end");
        // Returns a copy so callers cannot reorder the cached array.
        return sections != null ? sections.clone() : null;
    }

    private void sync() {
        Log.i("fasts", "TabViewNormalListAdapter.sync begin");
        if (Log.V_ENABLED) {
            Log.v(TabViewNormalListAdapter.class.getSimpleName(), "sync");
        }
        int hash = mHost.getItemsSize();
        Log.i("fasts", "TabViewNormalListAdapter.sync: mDataHash = " + mDataHash + " hash = " + hash);

        if (mDataHash != hash) {
            Log.i("fasts", "TabViewNormalListAdapter.sync: mDataHash != hash");
            mDataHash = hash;
            mAlphChars.clear();
            String sortVal;
            Object sortObj;
            // Walking down and overwriting leaves each letter at its lowest index from 1 up, e.g.
            // Beta, Bravo, Cat at 1 to 3 map B to 1 and C to 3.
            for (int i = mHost.getItemsSize() - 1; i >= 1; i--) {
                sortObj = mHost.getItemName(i);
                if (sortObj instanceof String) {
                    sortVal = (String) sortObj;
                    Log.i("fasts", "TabViewNormalListAdapter.sync: sortVal = " + sortVal + " i = " + i);
                    if (sortVal.length() >= 1) {
                        mAlphChars.put(sortVal.substring(0, 1), i);
                    }
                }
            }
            // Over 10 items, item 0's own letter is never mapped; a blank section at 0 is added
            // when item 0 has no usable name or its letter first appears past index 1, e.g. Apple
            // at 0 with the next A name at 5 maps " " to 0 and A to 5.
            if (mHost.getItemsSize() > 10) {
                sortObj = mHost.getItemName(0);
                if (sortObj instanceof String) {
                    sortVal = (String) sortObj;
                    Log.i("fasts", "TabViewNormalListAdapter.sync: sortVal = " + sortVal + " i = 0");
                    if (sortVal.length() >= 1) {
                        if (mAlphChars.containsKey(sortVal.substring(0, 1)) && mAlphChars.get(sortVal.substring(0, 1)) > 1) {
                            mAlphChars.put(" ", 0);
                        }
                    } else {
                        mAlphChars.put(" ", 0);
                    }
                } else {
                    mAlphChars.put(" ", 0);
                }
            } else {
                // With 10 or fewer items, item 0's letter maps to 0, overwriting any later index
                // for that letter.
                sortObj = mHost.getItemName(0);
                if (sortObj instanceof String) {
                    sortVal = (String) sortObj;
                    Log.i("fasts", "TabViewNormalListAdapter.sync: sortVal = " + sortVal + " i = 0");
                    if (sortVal.length() >= 1) {
                        mAlphChars.put(sortVal.substring(0, 1), 0);
                    }
                }
            }
            List<String> keyList = new ArrayList<String>();
            keyList.addAll(mAlphChars.keySet());
            // Natural String order puts the blank section before digits and letters.
            Collections.sort(keyList);
            sections = new String[keyList.size()];
            keyList.toArray(sections);

            for (int i = 0; i < keyList.size(); i++) {
                Log.i("fasts", "keyList[" + i + "] = " + keyList.get(i));
            }
        }
        Log.i("fasts", "TabViewNormalListAdapter.sync end");
    }

}
