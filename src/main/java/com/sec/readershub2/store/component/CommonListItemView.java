/*
 * Builds one store list row for a book by inflating a shared layout and keeping references to its
 * child views. The constructor looks up every child once and stores it in a field. Callers then
 * fill the row through the setters, which write text or switch a view to visible, or take the
 * views through the getters and change them directly. Prices come in buy, rent and subscribe
 * groups, each with original price, discounted price and rate. Cover images are requested with a
 * key drawn from a counter shared by all rows.
 */
package com.sec.readershub2.store.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.readershub.common.view.CustomFontTextView;
import com.sec.readershub2.store.R;
import com.sec.widget.WebImageView.WebImageView;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * All children come from the inflated layout. There is no AttributeSet constructor, so rows are
 * created from code with only a Context.
 */
public class CommonListItemView extends LinearLayout {

    /**
     * Cover image, filled through setWebImageView or setAdultWebImageView.
     */
    private WebImageView wivBookImg;
    private TextView tvBookTitle;
    private TextView tvSubData;
    /**
     * Container of the buy price group; callers show or hide the whole group through getBuyLayout.
     */
    private LinearLayout buyLayout;
    private TextView tvBookPrice;
    private TextView tvBookDiscountPrice;
    private TextView tvBookDcRate;
    private TextView tvBookBuyTxt;
    /**
     * Container of the rent price group, which adds a rental period to the fields the buy group
     * has.
     */
    private LinearLayout rentLayout;
    private TextView tvBookRentPrice;
    private TextView tvBookRentDiscountPrice;
    private TextView tvBookRentDcRate;
    private TextView tvBookRentPeriod;
    private TextView tvBookRentTxt;
    /**
     * Container of the subscribe group, which has a mark view where the rent group has a period.
     */
    private LinearLayout subscribeLayout;
    private TextView tvBookSubscribePrice;
    private TextView tvBookSubscribeDiscountPrice;
    private TextView tvBookSubscribeDcRate;
    private TextView tvBookSubscribeMark;
    private TextView tvContentsText;
    private LinearLayout llItemView;
    /**
     * Badge views for event, package, series and issue, typed as the app's custom-font text view.
     */
    private CustomFontTextView ivBookEvent;
    private CustomFontTextView ivBookPackage;
    private CustomFontTextView ivBookSeries;
    private CustomFontTextView ivBookIssue;
    private ImageView ivBookAdult;
    private LinearLayout iconLayout;
    private CheckBox chkBox;

    /**
     * Static, so it is shared by every row: each cover request takes the current value and
     * advances it, giving keys 1, 2, 3 and so on across all rows.
     */
    private static AtomicInteger image_key = new AtomicInteger(1);

    public CommonListItemView(Context context) {
        super(context);

        // Inflating with attachToRoot set to true adds the layout's views under this row, which is
        // why the findViewById calls below resolve on this view.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_contents_type, this, true);

        // Each cast must match the view type declared for that id in the layout, or construction
        // fails with a ClassCastException. An id that the layout lacks leaves its field null, and
        // the matching setter would then throw a NullPointerException.
        wivBookImg = (WebImageView)findViewById(R.id.wiv_common_contents_type1_book_image);
        tvBookTitle = (TextView)findViewById(R.id.tv_common_contents_type1_book_title);
        tvSubData = (TextView)findViewById(R.id.tv_common_contents_type1_sub_data);
        buyLayout = (LinearLayout) findViewById(R.id.tv_common_contents_type_buy_layout);
        tvBookPrice = (TextView)findViewById(R.id.tv_common_contents_type1_original_price);
        tvBookDiscountPrice = (TextView)findViewById(R.id.tv_common_contents_type1_discount_price);
        tvBookDcRate = (TextView)findViewById(R.id.tv_common_contents_type1_discount_rate);
        tvBookBuyTxt = (TextView)findViewById(R.id.tv_common_contents_type_text_buy);
        rentLayout = (LinearLayout) findViewById(R.id.tv_common_contents_type_rent_layout);
        tvBookRentPrice = (TextView)findViewById(R.id.tv_common_contents_type1_rent_original_price);
        tvBookRentDiscountPrice = (TextView)findViewById(R.id.tv_common_contents_type1_rent_discount_price);
        tvBookRentDcRate = (TextView)findViewById(R.id.tv_common_contents_type1_rent_discount_rate);
        tvBookRentPeriod = (TextView)findViewById(R.id.tv_common_contents_type1_rent_period);
        tvBookRentTxt = (TextView)findViewById(R.id.tv_common_contents_type_text_rent);
        subscribeLayout = (LinearLayout) findViewById(R.id.tv_common_contents_type_subscribe_layout);
        tvBookSubscribePrice = (TextView)findViewById(R.id.tv_common_contents_type1_subscribe_original_price);
        tvBookSubscribeDiscountPrice = (TextView)findViewById(R.id.tv_common_contents_type1_subscribe_discount_price);
        tvBookSubscribeDcRate = (TextView)findViewById(R.id.tv_common_contents_type1_subscribe_discount_rate);
        tvBookSubscribeMark = (TextView)findViewById(R.id.tv_common_contents_type1_subscribe_mark);
        tvContentsText = (TextView)findViewById(R.id.contens_text);
        llItemView = (LinearLayout) findViewById(R.id.ll_common_contents_type1_view);
        ivBookEvent = (CustomFontTextView)findViewById(R.id.list_event);
        ivBookPackage = (CustomFontTextView)findViewById(R.id.list_package);
        ivBookSeries = (CustomFontTextView)findViewById(R.id.list_series);
        ivBookIssue = (CustomFontTextView)findViewById(R.id.list_issue);
        ivBookAdult = (ImageView)findViewById(R.id.iv_adult_has);
        iconLayout = (LinearLayout)findViewById(R.id.icon_layout);
        chkBox = (CheckBox) findViewById(R.id.ll_common_checkbox);
    }

    /**
     * The getters hand out the live child views, so callers can change their visibility, text or
     * listeners without going through the setters.
     */
    public LinearLayout getIconLayout() {
        return iconLayout;
    }

    public CheckBox getCheckBox()
    {
        return chkBox;
    }
    public LinearLayout getItemView() {
        return llItemView;
    }

    public LinearLayout getBuyLayout() {
        return buyLayout;
    }

    public LinearLayout getRentLayout() {
        return rentLayout;
    }

    public LinearLayout getSubScribeLayout() {
        return subscribeLayout;
    }

    /**
     * The title and price setters only replace text and never touch visibility, so a price group
     * that was hidden through its layout getter stays hidden.
     */
    public void setBookTitle( String title ) {
        tvBookTitle.setText( title );
    }
    public TextView getBookBuyTxt() {
        return tvBookBuyTxt;
    }

    public TextView getBookTitle() {
        return tvBookTitle;
    }

    public void setOriginalPrice( String price ) {
        tvBookPrice.setText( price );
    }

    public TextView getTvOriginalPrice() {
        return tvBookPrice;
    }

    public void setDiscountPrice( String disPrice ) {
        tvBookDiscountPrice.setText( disPrice );
    }

    public TextView getDiscountPrice() {
        return tvBookDiscountPrice;
    }

    public void setDiscountRate( String disRate ) {
        tvBookDcRate.setText( disRate );
    }

    public TextView getDiscountRate() {
        return tvBookDcRate;
    }

    public void setRentOriginalPrice( String price ) {
        tvBookRentPrice.setText( price );
    }

    public TextView getRentOriginalPrice() {
        return tvBookRentPrice;
    }

    public TextView getBookRentTxt() {
        return tvBookRentTxt;
    }

    public void setRentDiscountPrice( String disPrice ) {
        tvBookRentDiscountPrice.setText( disPrice );
    }

    public TextView getRentDiscountPrice() {
        return tvBookRentDiscountPrice;
    }

    public void setRentDiscountRate( String disRate ) {
        tvBookRentDcRate.setText( disRate );
    }

    public TextView getRentDiscountRate() {
        return tvBookRentDcRate;
    }

    public void setRentPeriod( String period ) {
        tvBookRentPeriod.setText( period );
    }

    public TextView getRentPeriod() {
        return tvBookRentPeriod;
    }

    public void setSubscribeOriginalPrice( String price ) {
        tvBookSubscribePrice.setText( price );
    }

    public TextView getSubscribeOriginalPrice() {
        return tvBookSubscribePrice;
    }

    public void setSubScribeDiscountPrice( String disPrice ) {
        tvBookSubscribeDiscountPrice.setText( disPrice );
    }

    public TextView getSubScribeDiscountPrice() {
        return tvBookSubscribeDiscountPrice;
    }

    public void setSubScribeDiscountRate( String disRate ) {
        tvBookSubscribeDcRate.setText( disRate );
    }

    public TextView getSubScribeDiscountRate() {
        return tvBookSubscribeDcRate;
    }

    public TextView getSubScribeMark() {
        return tvBookSubscribeMark;
    }

    /**
     * Unlike the price setters, this also forces the line visible, so it shows even if it was
     * hidden before. Nothing in this class hides it again, so a reused row must hide it through
     * getSubData.
     */
    public void setSubData(String str) {
        tvSubData.setVisibility(View.VISIBLE);
        tvSubData.setText(str);
    }

    public TextView getSubData() {
        return tvSubData;
    }

    /**
     * Only switches the event badge on; once shown it stays shown until hidden through
     * getIvBookEvent. The package, series and adult setters below follow the same pattern.
     */
    public void setBookEvent( int rId ) {
        ivBookEvent.setVisibility(View.VISIBLE);
    }

    public CustomFontTextView getIvBookEvent() {
        return ivBookEvent;
    }

    public void setBookPackage( int rId ) {
        ivBookPackage.setVisibility(View.VISIBLE);
    }

    public CustomFontTextView getIvBookPackage() {
        return ivBookPackage;
    }

    public void setBookSeries( int rId ) {
        ivBookSeries.setVisibility(View.VISIBLE);
    }
    public CustomFontTextView getBookSeries() {
        return ivBookSeries;
    }

    public void setBookAdult( int rId ) {
        ivBookAdult.setVisibility(View.VISIBLE);
    }

    public ImageView getBookAdult() {
        return ivBookAdult;
    }

    public void setBookIssue( int rId ) {
    }

    /**
     * Loads the cover from url, passing the regular default-cover drawable for both drawable
     * arguments and a fresh key from image_key.
     */
    public void setWebImageView(String url) {
        wivBookImg.setWebImage(url, R.drawable.list_default_books_01, R.drawable.list_default_books_01, image_key.getAndIncrement());
    }

    /**
     * Same as setWebImageView, but with the adult default-cover drawable in both drawable slots.
     */
    public void setAdultWebImageView(String url) {
        wivBookImg.setWebImage(url, R.drawable.list_default_adultbooks_01, R.drawable.list_default_adultbooks_01, image_key.getAndIncrement());
    }


    public WebImageView getWivBookImg() {
        return wivBookImg;
    }

    public TextView getContextsText() {
        return tvContentsText;
    }
    /**
     * Like setSubData, this makes the view visible before setting its text, so it shows even after
     * being hidden.
     */
    public void setContentsText(String str) {
        tvContentsText.setVisibility(View.VISIBLE);
        tvContentsText.setText(str);
    }
}
