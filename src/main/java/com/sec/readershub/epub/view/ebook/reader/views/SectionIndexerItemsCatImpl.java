/*
 * Supplies fast-scroll sections for a list of categories, each header followed by its books, keyed
 * by the first character of each category name. sync rebuilds the map from characters to header
 * positions only when the host's category or book count differs from the cached pair. Zeroing
 * those values with setDataHash1 and setDataHash2 forces a rebuild. getSections returns the sorted
 * keys, and getPositionForSection maps a section back to its header's row. getSectionForPosition
 * always returns 0.
 */
package com.sec.readershub.epub.view.ebook.reader.views;

import android.widget.SectionIndexer;

import com.samsung.common.debug.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class SectionIndexerItemsCatImpl implements SectionIndexer, SectionIndexerItemsCat {
    SectionIndexerItemsCatHost mHost;
    
    /**
     * Lower-index categories are processed last and overwrite, so each character maps to the first
     * category starting with it.
     */
    private HashMap<String, Integer> mAlphChars = new HashMap<String, Integer>();
    private String[] sections;
    int mDataHash1 = 0;
    int mDataHash2 = 0;

    public SectionIndexerItemsCatImpl(SectionIndexerItemsCatHost host) {
        mHost = host;
    }

    @Override
    public int getPositionForSection(int section) {
    	Log.i("fasts", "TabViewCategoriesAdapter.getPositionForSection begin");
    	// sections is read before sync runs, so getSections must have built it first.
    	Log.i("fasts", "TabViewCategoriesAdapter.getPositionForSection section = " + section + " sections.length = " + sections.length);
        if (section < 0) {
            return 0;
        }

        // An unknown section zeroes the cached counts, so the following sync rebuilds.
        if (section >= sections.length) {
            // force re-sync
            mDataHash2 = mDataHash1 = 0;
        }

        sync();

        if (section >= sections.length) {
            return 0;
        }
    	Log.i("fasts", "TabViewCategoriesAdapter.getPositionForSection sections[section] = " + sections[section] + " mAlphChars.get(sections[section] = " + mAlphChars.get(sections[section]));
    	Log.i("fasts", "TabViewCategoriesAdapter.getPositionForSection end\n\n");
        return mAlphChars.get(sections[section]);
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        sync();

        // Returns a copy, so callers cannot alter the cached array.
        return sections != null ? (Object[]) sections.clone() : null;
    }

    private void sync() {
        // Counts serve as change markers: renaming categories without changing either count does
        // not trigger a rebuild.
        int hash1 = mHost.getCatsCount();
        int hash2 = mHost.getBooksCount();

        if (mDataHash1 != hash1 || mDataHash2 != hash2) {
        	Log.i("fasts", "TabViewCategoriesAdapter.sync hash mDataHash1 != hash1 || mDataHash2 != hash2");
            mDataHash1 = hash1;
            mDataHash2 = hash2;

            mAlphChars.clear();
            int totaItems = 0;
            // Total rows: every book plus one header per category.
            totaItems = mHost.getBooksCount() + mHost.getCatsCount();

            for (int i = mHost.getCatsCount() - 1; i >= 0; --i) {
				String sortVal = mHost.getCategoryName(i);
				if (sortVal == null) {
                    // Unnamed categories still consume their rows, so the positions of earlier
                    // categories stay aligned.
                    totaItems -= (mHost.getCategorySize(i) + 1);
                    continue;
                }
                Log.i("fasts", "TabViewCategoriesAdapter.sync sortVal = " + sortVal + " i = " + i + " totaItems = " + totaItems);
				if (sortVal.length() >= 1) {
					// Walks categories from last to first, taking each block (size plus header)
					// off the running end: A of size 2 and B of size 3 give a total of 7, so B
					// maps to 3 and then A maps to 0.
					mAlphChars.put((sortVal.substring(0, 1)), totaItems - (mHost.getCategorySize(i) + 1));
                    totaItems -= (mHost.getCategorySize(i) + 1);
				} else {
                    totaItems -= (mHost.getCategorySize(i) + 1);
                }
            }

            List<String> keyList = new ArrayList<String>();
            keyList.addAll(mAlphChars.keySet());
            // Natural String order compares character codes, so it is case-sensitive.
            Collections.sort(keyList);
            sections = new String[keyList.size()];
            keyList.toArray(sections);
            for (int i = 0; i < keyList.size(); i++) {
                Log.i("fasts", "keyList[" + i + "] = " + keyList.get(i));
            }
        }
    }

    @Override
    public void setDataHash1(int val) {
        mDataHash1 = val;
    }

    @Override
    public void setDataHash2(int val) {
        mDataHash2 = val;
    }

}
