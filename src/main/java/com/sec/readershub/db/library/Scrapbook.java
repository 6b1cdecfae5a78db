/*
 * Holds one scrapbook's id, title, cover, cover list, current position, pages and checked flag,
 * and can pass cover changes on to an attached list item. Identity is by id alone, so two
 * instances with the same id are equal and hash alike whatever their other fields hold.
 */
package com.sec.readershub.db.library;

import android.content.Context;

import com.samsung.common.debug.Log;
import com.sec.readershub.epub.view.ebook.reader.views.IScrapbookListViewItem;

import java.util.List;

public class Scrapbook {

    private List<ScrapbookPage> mPages;
    private long mId;
    private String mTitle;
    private int mCover = 0;
    private int mCoverList;
    /**
     * When set, setCover calls its setSBThumb on each real cover change.
     */
    private IScrapbookListViewItem mSBListItem;
    private boolean isChecked = false;
    private int mCurPos;
    
    public Scrapbook(long id, String title, int cover, int coverList, int curPos) {
        mId = id;
        mTitle = title;
        // Runs before any list item is attached, so construction never triggers a thumbnail
        // refresh.
        setCover(cover);
        mCoverList = coverList;
        mCurPos = curPos;
    }
    
    public List<ScrapbookPage> getPages() {
        return mPages;
    }
    
    public void setPages(List<ScrapbookPage> pages) {
        mPages =  pages;
    }
    
    public void setSBListItem(IScrapbookListViewItem item, Context cnt) {
        mSBListItem = item;
    }
    
    public long getId() {
        return mId;
    }
    
    public String getTitle() {
        return mTitle;
    }
    
    public int getCover() {
        return mCover;
    }
    
    public void setCover(int coverId) {
        int prevCover = mCover;
        mCover = coverId;
        // Setting the same cover again, or having no list item attached, skips the refresh.
        if (mSBListItem != null && prevCover != mCover) {
            mSBListItem.setSBThumb();
        }
    }
    
    public int getCoverList() {
        return mCoverList;
    }
    
    public int getCurPos() {
        return mCurPos;
    }
    
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
    
    public boolean isChecked() {
        return this.isChecked;
    }
    
    @Override
    public boolean equals(Object o) {
        if(!(o instanceof Scrapbook)) {
            return false;
        }
        return this.mId == ((Scrapbook)o).getId();
    }
    
    @Override
    public int hashCode() {
        // Folds the high and low 32 bits of the id together, the same mix Long.hashCode uses.
        return (int) (mId ^ (mId >>> 32));
    }
    
    public void log(String tag) {
        Log.i(tag, "id: " + getId() + "\ntitle: " + getTitle() + "\ncover: " + getCover() + "\ncover list: " + getCoverList() + "\ncur pos: " + getCurPos());
        // Page details are logged only at verbose level, after the header at info level.
        if (getPages() != null) {
            for (int i = 0; i < getPages().size(); i++) {
                ScrapbookPage p = getPages().get(i);
                if ( Log.V_ENABLED ) Log.v(tag, "page " + i + "\nimage path: " + p.getImagePath() + "\ncomment: " + p.getComment());
            }
        }
        Log.i(tag, "\n\n");
    }
}
