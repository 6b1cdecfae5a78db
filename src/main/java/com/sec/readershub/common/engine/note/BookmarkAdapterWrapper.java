/*
 * Holds a bookmark row's subviews, looking each up with findViewById on first access and caching
 * it so that later binds of a recycled row skip the search. The constructor keeps only the base
 * row view, and every getter searches within it.
 */
package com.sec.readershub.common.engine.note;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.readershub.R;

class BookmarkAdapterWrapper {

    public View base;
    public RelativeLayout bookmarkBody;
    public TextView baseContent;
    public LinearLayout insertLinear;
    public TextView page;
    public TextView date;
    public TextView stringPage;
    public LinearLayout noteEventBody;

    /**
     * The second argument is accepted but not stored.
     */
    public BookmarkAdapterWrapper(View base, View linear) {
        this.base = base;
    }

    /**
     * Every getter follows this pattern: a lookup that finds nothing leaves the field null, so it
     * is tried again on the next call.
     */
    public LinearLayout getNoteEvent() {
        if (noteEventBody == null) {
            noteEventBody = (LinearLayout) base.findViewById(R.id.ll_note_event);
        }
        return noteEventBody;
    }

    public RelativeLayout getEpubBookmarkBody() {
        if (bookmarkBody == null) {
            bookmarkBody = (RelativeLayout) base.findViewById(R.id.rl_body);
        }
        return bookmarkBody;
    }

    public TextView getBaseContent() {
        if (baseContent == null) {
            baseContent = (TextView) base.findViewById(R.id.tv_note_base_content);
        }
        return baseContent;
    }

    public LinearLayout getInsert() {
        if (insertLinear == null) {
            insertLinear = (LinearLayout) base.findViewById(R.id.ll_note_contents_insert);
        }
        return insertLinear;
    } 

    public TextView getPage() {
        if (page == null) {
            page = (TextView) base.findViewById(R.id.tv_note_page_number);
        }
        return page;
    }

    public TextView getDate() {
        if (date == null) {
            date = (TextView) base.findViewById(R.id.tv_note_date);
        }
        return date;
    }

    public TextView getStringPage() {
    	if (stringPage == null) {
    		stringPage = (TextView) base.findViewById(R.id.string_page);
    	}
    	return stringPage;
    }
}
