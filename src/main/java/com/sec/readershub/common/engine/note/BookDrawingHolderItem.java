/*
 * Holds the looked-up views of one drawing row, kept in the row's tag by
 * BookDrawingAdapter.getChildView so recycled rows skip findViewById.
 */
package com.sec.readershub.common.engine.note;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.readershub.db.library.Book;

class BookDrawingHolderItem {
    public TextView mDate;
    public Book book;
    public ImageView mImgCover;
    public TextView mPageStr;
    public TextView mPageNumber;
    public TextView mFont;
    public RelativeLayout noteEventBody;

}
