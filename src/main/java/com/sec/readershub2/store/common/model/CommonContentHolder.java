/*
 * Holds references to the views that make up one product cell: cover image, badge icons and
 * labels, title text views, and separate layouts for regular, subscription and rental prices, each
 * with price, discounted price and discount rate text. Code that fills a cell can reach every part
 * through this one object.
 */
package com.sec.readershub2.store.common.model;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.readershub.common.view.CustomFontTextView;
import com.sec.readershub2.store.component.FlexibleSizeTextView2;
import com.sec.widget.WebImageView.WebImageView;

public class CommonContentHolder {
    public LinearLayout llCommonContent;

    public WebImageView wivBookImg;

    public ImageView ivBookAdult;
    public ImageView ivBookRanking;
    public ImageView ivBookPremium;

    /**
     * These three badge fields are CustomFontTextView, not ImageView, despite their iv prefix.
     */
    public CustomFontTextView ivBookPackage;
    public CustomFontTextView ivBookEvent;
    public CustomFontTextView ivBookSeries;

    /**
     * The two main title fields are FlexibleSizeTextView2, while the large and small title
     * variants below are plain TextView.
     */
    public FlexibleSizeTextView2 tvBookName;
    public FlexibleSizeTextView2 tvBookTitle;
    public TextView tvBookTitleLarge;
    public TextView tvBookTitleSmall;

    // 일반
    public LinearLayout buyLayout;
    public TextView tvBookPrice;
    //new price
    public TextView tvBookDiscountPrice;
    public TextView tvBookDcRate;

    // date, genre
    public LinearLayout genreLayout;
    public TextView tvBookRentGenere;
    public TextView tvBookRentPeriod;

    // 월정액
    public LinearLayout subscribeLayout;
    public TextView tvBookSubscribePrice;
    public TextView tvBookSubscribeDiscountPrice;
    public TextView tvBookSubscribeMark;
    public TextView tvBookSubscribeDcRate;

    // 대여
    public LinearLayout rentLayout;
    public TextView tvBookRentPrice;
    public TextView tvBookRentDiscountPrice;
    public TextView tvBookRentDcRate;

    public TextView tvSubData;
}
