/*
 * Holds a comic's pages keyed by page sequence number, with a declared page count. The count is
 * stored separately and is not updated by addPageInfo. clear() nulls the map, so a cleared story
 * must not be reused.
 */
package com.sec.readershub.comics.imagecut.engine;

import com.samsung.common.debug.Log;

import java.util.HashMap;

public class Story {
    private int pageCount;

    private HashMap<Integer, PageInfo> pages = new HashMap<Integer, PageInfo>();

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * Returns null when no page has that sequence number.
     */
    public PageInfo getPageInfo(int idx) {
        PageInfo pageInfo = null;

        // idx must be 1 or more
        try {
            pageInfo = pages.get(idx);
        } catch (IndexOutOfBoundsException e) {
        }

        return pageInfo;
    }

    public void addPageInfo(PageInfo pageInfo) {
        int pageSeq = pageInfo.getPageSeq();
        pages.put(pageSeq, pageInfo);
    }

    public void clear() {
        this.pageCount = 0;

        if (pages != null) {
            pages.clear();
            pages = null;
        }
    }

    /**
     * Looks up pages by keys 1 through the map size, so pages numbered beyond that are not
     * printed.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Story : \n");
        sb.append("pageCount=[" + pageCount + "],");

        if (!pages.isEmpty()) {
            for (int i = 1; i <= pages.size(); i++) {
                PageInfo pageInfo = pages.get(i);
                if (pageInfo != null) {
                    sb.append("page idx=[" + i + "]\n");
                    sb.append(pageInfo.toString());
                }
            }
        }
        sb.append("\n");
        return sb.toString();
    }

    public void debug() {
        Log.d(EngineConstant.TAG + "Story", toString());
    }
}
