/*
 * Drives a search result list: position 0 shows a section header with the e-book label and the
 * search total count, and every other position shows one product row. getView inflates a row or
 * reuses one, stores its views in the shared holder field, and then fills it. setPriceData and the
 * small getters and setters all write through that holder, so they apply to whichever row getView
 * bound last. setData inserts an empty placeholder at index 0 so that product rows start at
 * position 1. Clicking a row reads a map stored in the row's tag, then opens either a store entry
 * dialog or the detail screen.
 */
package com.sec.readershub2.store.search.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.common.debug.Log;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.common.view.CustomFontTextView;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.IResultCodeManager;
import com.sec.readershub2.store.common.engine.WebtrendsManagerImpl;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.main.RHOperationEngine;
import com.sec.readershub2.store.common.engine.product.StoreEntryEngine;
import com.sec.readershub2.store.common.engine.product.StoreEntryVO;
import com.sec.readershub2.store.common.engine.util.CharaterConvertEngine;
import com.sec.readershub2.store.common.engine.util.ContentsTypeUtil;
import com.sec.readershub2.store.common.model.CommonContentHolder;
import com.sec.readershub2.store.detail.main.DetailGateSingleTone;
import com.sec.readershub2.store.search.model.SearchProductVO;
import com.sec.readershub2.store.search.view.activity.SearchPhoneSamsungActivity;
import com.sec.readershub2.store.signin.engine.DateFormatEngine;
import com.sec.widget.WebImageView.WebImageView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The adapter keeps per-row working state in instance fields (holder, the price strings, the
 * display flags, lp and iconLayout). Binding therefore works one row at a time, and these fields
 * hold whatever the most recent getView call left in them.
 */
public class SearchResultDetailAdapter_new extends BaseAdapter implements IResultCodeManager {
    /**
     * The code casts this to SearchPhoneSamsungActivity in getView, the header check and
     * checkSingIn, so the adapter must be created with that activity as its context.
     */
    Context context;
    LayoutInflater m_Inflater;
    private static final boolean bAddCategory = false;

    /**
     * getCount, getItem, getItemProductId and getView all read from this list. After setData runs,
     * index 0 is a placeholder that stands for the header row.
     */
    ArrayList<SearchProductVO.SearchList> listData; // 전체 및 전자책 관련
    /**
     * setData replaces four of these lists with new empty lists on every call. getView reads only
     * listData.
     */
    ArrayList<SearchProductVO.SearchList> listData_ebook;
    ArrayList<SearchProductVO.SearchList> listData_comic;
    ArrayList<SearchProductVO.SearchList> listData_comic_magazine;
    ArrayList<SearchProductVO.SearchList> listData_magazine;
    ArrayList<SearchProductVO.SearchList> listData_newspaper;
    ArrayList<SearchProductVO.SearchList> listData_reference;
    /**
     * setData resets this to a new empty list, and it is null before setData runs. The click
     * listener passes it unchanged to gotoDetailActivity.
     */
    ArrayList<String> list_puduct_id;
    /**
     * These strings mirror the price texts that setPriceData writes to the views. Each call
     * overwrites them, so they hold the values of the last row priced. For productTypeEx "51" they
     * keep the plain cost without the "~" shown on screen.
     */
    private String buy_original_price = "";
    private String buy_discount_price = "";
    private String buy_discount_rate = "";
    private String rent_original_price = "";
    private String rent_discount_price = "";
    private String rent_discount_rate = "";
    private String rent_period = "";
    private String subscribe_original_price = "";
    private String subscribe_discount_price = "";
    private String subscribe_discount_rate = "";
    private String subData = "";

    /**
     * setPriceData sets these three flags to true when it sees a matching pricing entry. It always
     * resets them to false before it returns, so between calls all three are false.
     */
    private boolean buy_displayed = false;                    // Buy Layout 숨기기
    private boolean rent_displayed = false;                    // Rent Layout 숨기기
    private boolean subscribe_displayed = false;            // Subscribe(정기구독) Layout 숨기기

    /**
     * This is the holder of the row currently being bound. getView assigns it, and every setter
     * and getter below dereferences it.
     */
    CommonContentHolder holder;

    /**
     * This is assigned only when a row view is inflated. On a reused row it still refers to the
     * icon layout of the row inflated most recently.
     */
    private LinearLayout iconLayout;
    NumberFormat numberFormat = NumberFormat.getInstance();
    DateFormatEngine dateFommatter = DateFormatEngine.getInstance();

    /**
     * setSearchKeyword stores strKeyword. getView recomputes strWriter and strGenre for each
     * product row, and strWriter goes into the click map under "writer".
     */
    private String strKeyword = "";
    private String strWriter = "";
    private String strGenre = "";

    /**
     * Each badge margin change creates a fresh LayoutParams here. Because of that, the package
     * badge and the series badge never share one params instance that a later margin change would
     * alter for both.
     */
    private LinearLayout.LayoutParams lp;

    /**
     * This key is static, so all adapter instances share one counter. getAndIncrement hands each
     * setWebImageView or setAdultWebImageView request a distinct key, starting at 1.
     */
    private static AtomicInteger image_key = new AtomicInteger(1);

    /**
     * This stores the given list as it is, without inserting a header placeholder. When the
     * activity has a search result, index 0 of this list is covered by the header row, because
     * getView returns the header for position 0 before it reads listData.
     */
    public SearchResultDetailAdapter_new(Context context, ArrayList<SearchProductVO.SearchList> listItem) {
        this.context = context;
        this.listData = listItem;
        m_Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Returns false so that ListView asks isEnabled for each position. Only the header at position
     * 0 is disabled.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Position 0 is the section header row, so it cannot be selected or clicked. Every other
     * position can.
     */
    @Override
    public boolean isEnabled(int position) {
        if (position == 0) {
            return false;
        }
        return true;
    }

    /**
     * pos counts the header entry, so once setData has run, product ids start at pos 1. An index
     * outside the list throws IndexOutOfBoundsException.
     */
    public String getItemProductId(int pos) {
        return listData.get(pos).productId;
    }

    /**
     * The count includes the header placeholder: setData with 3 results gives 4. A null listData
     * gives 0 rows.
     */
    @Override
    public int getCount() {
        return listData == null ? 0 : listData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw SearchList, which for position 0 after setData is the empty placeholder.
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setData calls.
        return position;
    }

    /**
     * Builds or reuses a row view, then returns either the header (position 0 with a search
     * result) or a bound product row. The steps run in this order: resolve holder, look up the
     * price views, possibly return the header, call setPriceData, set the image, badges and
     * subtitle data, then attach the click map and listener. Each later step relies on holder
     * already pointing at this row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated from the common row layout. Its holder is stored under
        // search_first_tag so later recycling can find it.
        if (convertView == null) {
            holder = new CommonContentHolder();
            // Passing false for attachToRoot uses parent only to build layout params. The ListView
            // attaches the returned view itself.
            convertView = (ViewGroup) m_Inflater.inflate(R.layout.common_contents_type, parent, false);
            holder.wivBookImg = (WebImageView) convertView
                    .findViewById(R.id.wiv_common_contents_type1_book_image);
            // When a thumbnail finishes loading, with any result code, its scale type switches to
            // FIT_XY so the image fills the view's bounds.
            holder.wivBookImg.setWebImageListner(new WebImageView.IWebImageListener() {
                @Override
                public void onWebImageLoaded(View view, int nResultCode) {
                    ((WebImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                }
            });
            // Load Icon List Start
            iconLayout = (LinearLayout) convertView.findViewById(R.id.icon_layout);

            holder.tvBookTitleLarge = (TextView) convertView
                    .findViewById(R.id.tv_common_contents_type1_book_title);
            // Data
            holder.tvSubData = (TextView) convertView.findViewById(R.id.tv_common_contents_type1_sub_data);
            // These are the package, event and series badges plus the premium icon. Their
            // visibility is changed later only for "Y" or "N" flags.
            holder.ivBookPackage = (CustomFontTextView) convertView.findViewById(R.id.list_package);
            holder.ivBookEvent = (CustomFontTextView) convertView.findViewById(R.id.list_event);
            holder.ivBookSeries = (CustomFontTextView) convertView.findViewById(R.id.list_series);
            holder.ivBookPremium = (ImageView) convertView.findViewById(R.id.iv_premium);
            // Load Icon List End
            convertView.setTag(R.integer.search_first_tag, holder);
        } else {
            // A recycled view without this tag gets a newly inflated row instead of being bound.
            // The header view returned for position 0 carries no such tag, so it is never reused
            // as a product row.
            holder = (CommonContentHolder) convertView.getTag(R.integer.search_first_tag);
            if (holder == null) {
                holder = new CommonContentHolder();
                // convertView is replaced here, so everything below binds to the new view rather
                // than the recycled one.
                convertView = (ViewGroup) m_Inflater.inflate(R.layout.common_contents_type, parent, false);
                holder.wivBookImg = (WebImageView) convertView
                        .findViewById(R.id.wiv_common_contents_type1_book_image);
                holder.wivBookImg.setWebImageListner(new WebImageView.IWebImageListener() {
                    @Override
                    public void onWebImageLoaded(View view, int nResultCode) {
                        ((WebImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                });
                // Load Icon List Start
                iconLayout = (LinearLayout) convertView.findViewById(R.id.icon_layout);

                holder.tvBookTitleLarge = (TextView) convertView
                        .findViewById(R.id.tv_common_contents_type1_book_title);
                // This branch looks up the buy price views, and the code after both branches looks
                // them up again. The later lookup is the one every path shares.
                holder.tvBookPrice = (TextView) convertView
                        .findViewById(R.id.tv_common_contents_type1_original_price);

                holder.tvBookDiscountPrice = (TextView) convertView
                        .findViewById(R.id.tv_common_contents_type1_discount_price);
                holder.tvBookDcRate = (TextView) convertView
                        .findViewById(R.id.tv_common_contents_type1_discount_rate);
                // Data
                holder.tvSubData = (TextView) convertView.findViewById(R.id.tv_common_contents_type1_sub_data);

                // Load Icon List Start
                holder.ivBookPackage = (CustomFontTextView) convertView.findViewById(R.id.list_package);
                holder.ivBookEvent = (CustomFontTextView) convertView.findViewById(R.id.list_event);
                holder.ivBookSeries = (CustomFontTextView) convertView.findViewById(R.id.list_series);
                holder.ivBookPremium = (ImageView) convertView.findViewById(R.id.iv_premium);
                // Load Icon List End
                convertView.setTag(R.integer.search_first_tag, holder);
            }
        }

        // buy layout
        holder.buyLayout = (LinearLayout) convertView.findViewById(R.id.tv_common_contents_type_buy_layout);
        // The buy, rent, subscribe and adult views are looked up again on every call, for both
        // fresh and reused rows. This guarantees setPriceData writes into this row's views through
        // holder.
        holder.tvBookPrice = (TextView) convertView
                .findViewById(R.id.tv_common_contents_type1_original_price);
        holder.tvBookDiscountPrice = (TextView) convertView
                .findViewById(R.id.tv_common_contents_type1_discount_price);
        holder.tvBookDcRate = (TextView) convertView
                .findViewById(R.id.tv_common_contents_type1_discount_rate);

        // rent layout
        holder.rentLayout = (LinearLayout) convertView.findViewById(R.id.tv_common_contents_type_rent_layout);
        holder.tvBookRentPrice = (TextView) convertView
                .findViewById(R.id.tv_common_contents_type1_rent_original_price);
        // genreLayout wraps the genre text view. It is shown or hidden together with the genre
        // value below.
        holder.genreLayout = (LinearLayout) convertView.findViewById(R.id.genere_layout);
        holder.tvBookRentGenere = (TextView) convertView.findViewById(R.id.tv_common_contents_text_genere);
        holder.tvBookRentDiscountPrice = (TextView) convertView
                .findViewById(R.id.tv_common_contents_type1_rent_discount_price);
        holder.tvBookRentDcRate = (TextView) convertView
                .findViewById(R.id.tv_common_contents_type1_rent_discount_rate);
        holder.tvBookRentPeriod = (TextView) convertView.findViewById(R.id.tv_common_contents_type1_rent_period);

        // subscribe layout
        holder.subscribeLayout = (LinearLayout) convertView
                .findViewById(R.id.tv_common_contents_type_subscribe_layout);
        holder.tvBookSubscribePrice = (TextView) convertView
                .findViewById(R.id.tv_common_contents_type1_subscribe_original_price);
        holder.tvBookSubscribeDiscountPrice = (TextView) convertView
                .findViewById(R.id.tv_common_contents_type1_subscribe_discount_price);
        holder.tvBookSubscribeDcRate = (TextView) convertView
                .findViewById(R.id.tv_common_contents_type1_subscribe_discount_rate);
        holder.tvBookSubscribeMark = (TextView) convertView
                .findViewById(R.id.tv_common_contents_type1_subscribe_mark);
        holder.ivBookAdult = (ImageView) convertView.findViewById(R.id.iv_adult_has);

        // This affects iconLayout, which on a reused row may belong to another row view.
        iconLayout.setVisibility(View.VISIBLE);

        // Position 0 gets a separately inflated header only while the activity's
        // getSearchProductVO() is non-null. Otherwise position 0 is bound like a product row from
        // listData.get(0).
        ViewGroup ll = null;
        // 전춴 또는 전자책 섹션추가용
        if ((((SearchPhoneSamsungActivity) context).getSearchProductVO() != null) && (position == 0)) {
            ll = (ViewGroup) m_Inflater.inflate(R.layout.search_list_item_section, parent, false);
            TextView tv = (TextView) ll.findViewById(R.id.tv_search_list_section);
            // The header text is the e-book label, a space and the count in parentheses. For
            // example, a totalCount of 42 gives "<e_book> (42)".
            tv.setText(context.getResources().getString(R.string.e_book)
                    + " ("
                    + ((SearchPhoneSamsungActivity) context).getSearchProductVO().totalCount
                            .intValue() + ")");
            ll.findViewById(R.id.search_list_section).setBackground(null);
            // The header is returned with neither tag nor click listener, so it never triggers
            // onDetailClickListener.
            return ll;
        }

        // The catch below takes any exception thrown while this row is bound. It is ignored, and
        // the row is returned with whatever was set before the throw.
        if (listData != null) {
            int size = listData.size();
            try {
                if (size > 0) {
                    // Because of the setData placeholder, position and list index line up
                    // directly.
                    SearchProductVO.SearchList list = listData.get(position);
                    // Prices are written first. setPriceData depends on the holder fields looked
                    // up above.
                    setPriceData(list);
                    if (list.thumbnailImageUrl != null
                            || String.valueOf(list.thumbnailImageUrl).length() > 0) {
                        // For rows whose ageLimit is "19", the real URL goes to
                        // setAdultWebImageView only when checkSingIn passes and userAge is at
                        // least 19. Otherwise null is passed in place of the URL. Both cases use
                        // the adult placeholder.
                        if (list.ageLimit.equals("19")) {
                            if (checkSingIn()) {
                                RHBaseDataContainer dataContainer = RHBaseDataContainer.getInstance();
                                if (dataContainer.getUserInfo().userAge >= 19) {
                                    setAdultWebImageView(list.thumbnailImageUrl);
                                } else {
                                    setAdultWebImageView(null);
                                }
                            } else {
                                setAdultWebImageView(null);
                            }
                        } else if (list.contentType.equals("01")) {
                            // Every contentType branch uses the same placeholder and error
                            // drawable and passes position as the image key. The adult path uses
                            // the shared counter key instead.
                            holder.wivBookImg.setWebImage(list.thumbnailImageUrl,
                                    R.drawable.list_default_books_01, R.drawable.list_default_books_01,
                                    position);
                        } else if (list.contentType.equals("02")) {
                            holder.wivBookImg.setWebImage(list.thumbnailImageUrl,
                                    R.drawable.list_default_books_01, R.drawable.list_default_books_01,
                                    position);
                        } else if (list.contentType.equals("03")) {
                            holder.wivBookImg.setWebImage(list.thumbnailImageUrl,
                                    R.drawable.list_default_books_01, R.drawable.list_default_books_01,
                                    position);
                        } else if (list.contentType.equals("04")) {
                            holder.wivBookImg.setWebImage(list.thumbnailImageUrl,
                                    R.drawable.list_default_books_01, R.drawable.list_default_books_01,
                                    position);
                        } else if (list.contentType.equals("05")) {
                            holder.wivBookImg.setWebImage(list.thumbnailImageUrl,
                                    R.drawable.list_default_books_01, R.drawable.list_default_books_01,
                                    position);
                        } else {
                            holder.wivBookImg.setWebImage(list.thumbnailImageUrl,
                                    R.drawable.list_default_books_01, R.drawable.list_default_books_01,
                                    position);
                        }
                    }

                    // A null genre hides the genre layout. A non-null genre, even an empty one,
                    // shows it.
                    if (list.genre != null) {
                        strGenre = list.genre;
                        holder.tvBookRentGenere.setText(strGenre);
                        holder.genreLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.genreLayout.setVisibility(View.GONE);
                    }

                    // The writer string falls back to the publisher when writerList is empty.
                    // Otherwise CharaterConvertEngine builds it from the list.
                    if (list.writerList.isEmpty()) {
                        strWriter = list.publisher;
                    } else {
                        strWriter = CharaterConvertEngine.getWriterListString(context, list.writerList);
                    }

                    // The fade-in flag is cleared once it has been applied. When the same item is
                    // bound again after scrolling, its image loads without the animation.
                    holder.wivBookImg.setFadeInAnimation(list.bAnimation);
                    list.bAnimation = false;
                    // The contentType code is mapped to a type constant. Magazine and
                    // comic-magazine types pick the publisher as subtitle, and every other type,
                    // including unknown ones, picks the writer string.
                    int nContentType = ContentsTypeUtil.getContentType(list.contentType);
                    String subtitle;
                    switch (nContentType) {
                        case ContentsTypeUtil.TYPE_EBOOK:
                        case ContentsTypeUtil.TYPE_COMIC:
                        case ContentsTypeUtil.TYPE_NEWSPAPER:
                            subtitle = String.format("%s", strWriter);
                            break;
                        case ContentsTypeUtil.TYPE_MAGAZINE:
                            subtitle = String.format("%s", list.publisher);
                            break;
                        case ContentsTypeUtil.TYPE_REFERENCE:
                            subtitle = String.format("%s", strWriter);
                            break;
                        case ContentsTypeUtil.TYPE_COMIC_MAGAZINE:
                            subtitle = String.format("%s", list.publisher);
                            break;
                        default:
                            subtitle = String.format("%s", strWriter);
                            break;
                    }

                    holder.tvBookTitleLarge.setText(list.productTitle);
                    holder.tvBookTitleLarge.setVisibility(View.VISIBLE);
                    // A packageYn other than "Y" or "N", or a null one, leaves the badge as the
                    // recycled view had it.
                    if (list.packageYn != null) {
                        if (list.packageYn.equals("Y")) {
                            // When the event badge is visible, a 4px left margin keeps the next
                            // badge from touching it. This uses the event badge state that this
                            // row's eventYn will leave, since eventYn is applied only further
                            // down.
                            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            if ("Y".equals(list.eventYn) || (!"N".equals(list.eventYn)
                                    && getIvBookEvent().getVisibility() == View.VISIBLE)) {
                                lp.setMargins(4, 0, 0, 0);
                                holder.ivBookPackage.setLayoutParams(lp);
                            } else {
                                lp.setMargins(0, 0, 0, 0);
                                holder.ivBookPackage.setLayoutParams(lp);
                            }
                            holder.ivBookPackage.setVisibility(View.VISIBLE);
                        } else if (list.packageYn.equals("N")) {
                            holder.ivBookPackage.setVisibility(View.GONE);
                        }
                    }

                    // Event badge visibility changes only for "Y" or "N". The series check below
                    // reads the result of this step.
                    if (list.eventYn != null) {
                        if (list.eventYn.equals("Y")) {
                            holder.ivBookEvent.setVisibility(View.VISIBLE);
                        } else if (list.eventYn.equals("N")) {
                            holder.ivBookEvent.setVisibility(View.GONE);
                        }

                    }

                    // SeriesYn
                    if (list.seriesYn != null) {
                        // The series badge margin depends only on the event badge's visibility,
                        // which has already been set for this row by the eventYn step. The package
                        // badge is not considered.
                        if (list.seriesYn.equals("Y")) {
                            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            if (getIvBookEvent().getVisibility() == View.VISIBLE) {
                                lp.setMargins(4, 0, 0, 0);
                                getBookSeries().setLayoutParams(lp);
                            } else {
                                lp.setMargins(0, 0, 0, 0);
                                getBookSeries().setLayoutParams(lp);
                            }
                            holder.ivBookSeries.setVisibility(View.VISIBLE);
                        } else if (list.seriesYn.equals("N")) {
                            holder.ivBookSeries.setVisibility(View.GONE);
                        }
                    }

                    // Premium
                    if (list.premiumBadgeYn != null) {
                        // As with the other badges, a premiumBadgeYn other than "Y" or "N" keeps
                        // the previous visibility.
                        if (list.premiumBadgeYn.equals("Y")) {
                            holder.ivBookPremium.setVisibility(View.VISIBLE);
                        } else if (list.premiumBadgeYn.equals("N")) {
                            holder.ivBookPremium.setVisibility(View.GONE);
                        }
                    }

                    // Adult
                    if (list.ageLimit != null && String.valueOf(list.ageLimit).length() > 0) {
                        // Only "19" shows the adult icon. A null or empty ageLimit leaves the icon
                        // as it was.
                        if (list.ageLimit.equals("19")) {
                            holder.ivBookAdult.setVisibility(View.VISIBLE);
                        } else {
                            holder.ivBookAdult.setVisibility(View.GONE);
                        }
                    }

                    // The click listener reads five of these keys back: contentType, productId,
                    // spName, clickLog and productTypeEx. The key strings here and in onClick must
                    // match.
                    Map<String, Object> extraContentInfo = new HashMap<String, Object>();
                    extraContentInfo.put("contentType", list.contentType);
                    extraContentInfo.put("thumbnailImageUri", list.thumbnailImageUrl);
                    extraContentInfo.put("productId", list.productId);
                    extraContentInfo.put("spName", list.spName);
                    extraContentInfo.put("writer", strWriter);
                    extraContentInfo.put("packageYn", list.packageYn);
                    extraContentInfo.put("clickLog", list.clickLog);
                    extraContentInfo.put("genre", list.genre);
                    extraContentInfo.put("productTypeEx", list.productTypeEx);
                    // On a recycled view this tag replaces the previous row's map, so a click
                    // always sees the item bound last.
                    convertView.setTag(R.integer.search_second_tag, extraContentInfo);
                    // One shared listener instance serves all rows. It tells items apart only by
                    // the map tagged on the clicked view.
                    convertView.setOnClickListener(onDetailClickListener);
                }
            } catch (Exception e) {
            }
        }

        return convertView;
    }

    /**
     * Walks pricingTypeList and fills one price section per entry. orderType "1" or "2" fills buy,
     * "3" fills rent and "4" fills subscribe, and other values are skipped. When several entries
     * hit the same section, the later entry's text wins. Sections that no entry matched are hidden
     * at the end. The method then sets the sub data line. Everything is written through holder, so
     * it must run after getView's view lookups for this row.
     */
    public void setPriceData(SearchProductVO.SearchList list) {
        // Buy Layout
        if (list.pricingTypeList.size() > 0) {
            for (int i = 0; i < list.pricingTypeList.size(); i++) {
                // orderType goes through String.valueOf and is compared as text. A numeric 1 and
                // the string "1" both match.
                if (String.valueOf(list.pricingTypeList.get(i).orderType).equals("1") ||
                        String.valueOf(list.pricingTypeList.get(i).orderType).equals("2")) {
                    getBuyLayout().setVisibility(View.VISIBLE);
                    buy_displayed = true;

                    if (list.pricingTypeList.get(i).price != 0
                            || String.valueOf(list.pricingTypeList.get(i).price).length() > 0) {
                        // With productTypeEx "51" the view gets a trailing "~", while
                        // buy_original_price keeps the plain cost string.
                        setOriginalPrice(String.valueOf(CharaterConvertEngine
                                .getCostString(list.pricingTypeList.get(i).price)));
                        buy_original_price = String.valueOf(CharaterConvertEngine
                                .getCostString(list.pricingTypeList.get(i).price));
                        if (String.valueOf(list.productTypeEx).equals("51")) {
                            setOriginalPrice(String.valueOf(CharaterConvertEngine
                                    .getCostString(list.pricingTypeList.get(i).price) + "~"));
                            buy_original_price = String.valueOf(CharaterConvertEngine
                                    .getCostString(list.pricingTypeList.get(i).price));
                        }
                    }
                    if (list.pricingTypeList.get(i).discountPrice != 0
                            || String.valueOf(list.pricingTypeList.get(i).discountPrice).length() > 0) {
                        setDiscountPrice(String.valueOf(CharaterConvertEngine
                                .getCostString(list.pricingTypeList.get(i).discountPrice)));
                        buy_discount_price = String.valueOf(CharaterConvertEngine
                                .getCostString(list.pricingTypeList.get(i).discountPrice));
                        if (String.valueOf(list.productTypeEx).equals("51")) {
                            setDiscountPrice(String.valueOf(CharaterConvertEngine
                                    .getCostString(list.pricingTypeList.get(i).discountPrice) + "~"));
                            buy_discount_price = String.valueOf(CharaterConvertEngine
                                    .getCostString(list.pricingTypeList.get(i).discountPrice));
                        }
                        // ratedCost is the rounded percentage by which discountPrice is below
                        // price. It is shown as "(" + ratedCost + discount_mark + ")", so a
                        // ratedCost of 30 shows "(30" followed by the mark and ")".
                        int ratedCost = Math.round(((list.pricingTypeList.get(i).price - list.pricingTypeList.get(i).discountPrice)
                                / list.pricingTypeList.get(i).price) * 100);
                        setDiscountRate("(" + ratedCost
                                + context.getResources().getString(R.string.discount_mark) + ")");
                        buy_discount_rate = "(" + ratedCost
                                + context.getResources().getString(R.string.discount_mark) + ")";
                        // With no discount, only the discount price view stays, and it shows the
                        // same amount as the price. The rate and original price views are hidden
                        // and their mirror strings cleared.
                        if (ratedCost == 0) {

                            getDiscountPrice().setVisibility(View.VISIBLE);

                            buy_discount_price = "";
                            getDiscountRate().setVisibility(View.GONE);
                            buy_discount_rate = "";
                            getTvOriginalPrice().setVisibility(View.GONE);

                        } else {
                            getTvOriginalPrice().setVisibility(View.VISIBLE);
                            getDiscountPrice().setVisibility(View.VISIBLE);
                            getDiscountRate().setVisibility(View.VISIBLE);

                        }
                        // A zero discountPrice means free. The discount view shows the free label,
                        // with "~" for "51", and buy_original_price stores that label. This runs
                        // after the ratedCost checks and overrides them.
                        if (list.pricingTypeList.get(i).discountPrice == 0) {
                            getDiscountRate().setVisibility(View.GONE);
                            buy_discount_rate = "";
                            buy_discount_price = "";
                            getTvOriginalPrice().setVisibility(View.GONE);
                            if (String.valueOf(list.productTypeEx).equals("51")) {
                                setDiscountPrice(context.getResources().getString(
                                        R.string.free) + "~");
                                buy_original_price = context.getResources().getString(R.string.free) + "~";
                            } else {
                                setDiscountPrice(context.getResources().getString(
                                        R.string.free));
                                buy_original_price = context.getResources().getString(R.string.free);
                            }
                        }
                        // This reads the view's current text and wraps it, so the cost "X" becomes
                        // "(X)" and, for "51", "(X~)". When discountPrice is 0 and price is
                        // nonzero, ratedCost is 100, so this runs after the free case and makes
                        // the struck original price visible again beside the free label.
                        if (ratedCost != 0) {
                            String saveStr = "(" + getTvOriginalPrice().getText().toString() + ")";
                            setOriginalPrice(saveStr);
                            getTvOriginalPrice().setPaintFlags(getTvOriginalPrice().getPaintFlags()
                                    | Paint.STRIKE_THRU_TEXT_FLAG);
                            getTvOriginalPrice().setVisibility(View.VISIBLE);
                            getDiscountPrice().setVisibility(View.VISIBLE);
                        }
                    }
                } else if (String.valueOf(list.pricingTypeList.get(i).orderType).equals("3")) {
                    // The rent section follows the buy pattern, but a free rental puts the free
                    // label in the original price view rather than the discount view.
                    getRentLayout().setVisibility(View.VISIBLE);
                    rent_displayed = true;
                    // rent_original_price stores the plain cost string even for "51", where the
                    // view shows "~".
                    if (list.pricingTypeList.get(i).price != 0
                            || String.valueOf(list.pricingTypeList.get(i).price).length() > 0) {
                        setRentOriginalPrice(String.valueOf(CharaterConvertEngine
                                .getCostString(list.pricingTypeList.get(i).price)));
                        if (String.valueOf(list.productTypeEx).equals("51")) {
                            setRentOriginalPrice(String.valueOf(CharaterConvertEngine
                                    .getCostString(list.pricingTypeList.get(i).price) + "~"));
                        }
                        rent_original_price = String.valueOf(CharaterConvertEngine
                                .getCostString(list.pricingTypeList.get(i).price));
                    }
                    if (list.pricingTypeList.get(i).discountPrice != 0
                            || String.valueOf(list.pricingTypeList.get(i).discountPrice).length() > 0) {
                        setRentDiscountPrice(String.valueOf(CharaterConvertEngine
                                .getCostString(list.pricingTypeList.get(i).discountPrice)));
                        if (String.valueOf(list.productTypeEx).equals("51")) {
                            setRentDiscountPrice(String.valueOf(CharaterConvertEngine
                                    .getCostString(list.pricingTypeList.get(i).discountPrice) + "~"));
                        }
                        rent_discount_price = String.valueOf(CharaterConvertEngine
                                .getCostString(list.pricingTypeList.get(i).discountPrice));
                        int ratedCost = Math.round(((list.pricingTypeList.get(i).price - list.pricingTypeList.get(i).discountPrice)
                                / list.pricingTypeList.get(i).price) * 100);
                        setRentDiscountRate("(" + ratedCost
                                + context.getResources().getString(R.string.discount_mark) + ")");
                        rent_discount_rate = "(" + ratedCost
                                + context.getResources().getString(R.string.discount_mark) + ")";
                        // The rate view is shown first. The checks below hide it for a zero
                        // ratedCost or a zero discountPrice.
                        getRentDiscountRate().setVisibility(View.VISIBLE);
                        if (ratedCost == 0) {
                            getRentOriginalPrice().setVisibility(View.GONE);
                            rent_discount_price = "";
                            getRentDiscountRate().setVisibility(View.GONE);
                            rent_discount_rate = "";
                        }
                        // For a free rental the discount price and rate are hidden, and the free
                        // label (with "~" for "51") replaces the original price text.
                        if (list.pricingTypeList.get(i).discountPrice == 0) {
                            getRentDiscountRate().setVisibility(View.GONE);
                            rent_discount_rate = "";
                            getRentDiscountPrice().setVisibility(View.GONE);
                            rent_discount_price = "";
                            if (String.valueOf(list.productTypeEx).equals("51")) {
                                setRentOriginalPrice(context.getResources().getString(
                                        R.string.free) + "~");
                                rent_original_price = context.getResources().getString(R.string.free) + "~";
                            } else {
                                setRentOriginalPrice(context.getResources().getString(
                                        R.string.free));
                                rent_original_price = context.getResources().getString(R.string.free);
                            }
                        }
                        // Unlike the buy branch, this also needs a nonzero discountPrice, so a
                        // free rental keeps its label unwrapped and unstruck. The paint flags
                        // start from the buy original price view's flags, not the rent view's own.
                        if (ratedCost != 0 && list.pricingTypeList.get(i).discountPrice != 0) {
                            String saveStr = "(" + getRentOriginalPrice().getText().toString() + ")";
                            setRentOriginalPrice(saveStr);
                            getRentOriginalPrice().setPaintFlags(getTvOriginalPrice()
                                    .getPaintFlags()
                                    | Paint.STRIKE_THRU_TEXT_FLAG);
                            getRentOriginalPrice().setVisibility(View.VISIBLE);
                            getRentDiscountPrice().setVisibility(View.VISIBLE);
                        }

                        // periodType // - H - hour / D - day / W- week /
                        // M-month / Y-Year
                        if (list.pricingTypeList.get(i).periodType != null) {
                            // The period suffix comes from getPeriodTypeValue. For example, "D"
                            // with periodValue 7 shows "/ 7<day>". When periodType is null,
                            // rent_period and the period view are cleared.
                            String type = list.pricingTypeList.get(i).periodType;
                            int value = list.pricingTypeList.get(i).periodValue;
                            setRentPeriod("/ " + getPeriodTypeValue(type, value));
                            rent_period = getPeriodTypeValue(type, value);
                        } else {
                            rent_period = "";
                            setRentPeriod("");
                        }
                    }
                } else if (String.valueOf(list.pricingTypeList.get(i).orderType).equals("4")) {
                    // The subscribe mark and layout are shown at once. The original price stays
                    // hidden until the strike-through step further down.
                    getSubScribeMark().setVisibility(View.VISIBLE);
                    getSubScribeLayout().setVisibility(View.VISIBLE);
                    subscribe_displayed = true;
                    SearchProductVO.PricingType pricingType = new SearchProductVO.PricingType();
                    getSubscribeOriginalPrice().setVisibility(View.GONE);
                    if (list.pricingTypeList.get(i).price != 0
                            || String.valueOf(list.pricingTypeList.get(i).price).length() > 0) {
                        setSubscribeOriginalPrice(String.valueOf(CharaterConvertEngine
                                .getCostString(list.pricingTypeList.get(i).price)));
                        if (String.valueOf(list.productTypeEx).equals("51")) {
                            setSubscribeOriginalPrice(String.valueOf(CharaterConvertEngine
                                    .getCostString(list.pricingTypeList.get(i).price) + "~"));
                        }
                        subscribe_original_price = String.valueOf(CharaterConvertEngine
                                .getCostString(list.pricingTypeList.get(i).price));
                        pricingType.price = list.pricingTypeList.get(i).price;
                    }
                    // ratedCost starts at 0, so the strike-through check below treats a row that
                    // skipped the discount block as undiscounted.
                    int ratedCost = 0;
                    if (list.pricingTypeList.get(i).discountPrice != 0
                            || String.valueOf(list.pricingTypeList.get(i).discountPrice).length() > 0) {
                        setSubScribeDiscountPrice(String.valueOf(CharaterConvertEngine
                                .getCostString(list.pricingTypeList.get(i).discountPrice)));
                        if (String.valueOf(list.productTypeEx).equals("51")) {
                            setSubScribeDiscountPrice(String.valueOf(CharaterConvertEngine
                                    .getCostString(list.pricingTypeList.get(i).discountPrice) + "~"));
                        }
                        // This replaces the price text stored above in subscribe_original_price
                        // with the discount price text, without the "~".
                        subscribe_original_price = String.valueOf(CharaterConvertEngine
                                .getCostString(list.pricingTypeList.get(i).discountPrice));
                        pricingType.discountPrice = list.pricingTypeList.get(i).discountPrice;
                        // Same percentage as in the buy branch: the rounded share of price taken
                        // off by discountPrice.
                        ratedCost = Math.round(((list.pricingTypeList.get(i).price - list.pricingTypeList.get(i).discountPrice)
                                / list.pricingTypeList.get(i).price) * 100);
                        setSubScribeDiscountRate("(" + ratedCost
                                + context.getResources().getString(R.string.discount_mark) + ")");
                        subscribe_discount_rate = "(" + ratedCost
                                + context.getResources().getString(R.string.discount_mark) + ")";
                        getSubScribeDiscountRate().setVisibility(View.VISIBLE);
                        // A zero ratedCost clears the mirror strings and hides the rate, but keeps
                        // the discount price view showing the amount.
                        if (ratedCost == 0) {
                            subscribe_discount_price = "";
                            getSubScribeDiscountRate().setVisibility(View.GONE);
                            subscribe_discount_rate = "";
                        }
                        if (list.pricingTypeList.get(i).discountPrice == 0) {
                            getSubScribeDiscountRate().setVisibility(View.GONE);
                            subscribe_discount_rate = "";
                            subscribe_discount_price = "";
                            // For subscriptions the free label never gets a "~", even for
                            // productTypeEx "51".
                            setSubScribeDiscountPrice(context.getResources().getString(
                                    R.string.free));
                            subscribe_original_price = context.getResources().getString(R.string.free);
                        }
                    }

                    // The final subscribe price text is taken from this subscribe entry, entry
                    // i. It uses that entry's discountPrice when nonzero and
                    // otherwise its price. When the price is 0, the text set above stays.
                    if (list.pricingTypeList.size() > 0) {
                        if (list.pricingTypeList.get(i).price != 0) {
                            if (list.pricingTypeList.get(i).discountPrice != 0) {
                                if (String.valueOf(list.productTypeEx).equals("51")) {
                                    setSubScribeDiscountPrice(String.valueOf(CharaterConvertEngine
                                            .getCostString(list.pricingTypeList.get(i).discountPrice) + "~"));
                                } else {
                                    setSubScribeDiscountPrice(String.valueOf(CharaterConvertEngine
                                            .getCostString(list.pricingTypeList.get(i).discountPrice)));
                                }
                            } else {
                                if (String.valueOf(list.productTypeEx).equals("51")) {
                                    setSubScribeDiscountPrice(String.valueOf(CharaterConvertEngine
                                            .getCostString(list.pricingTypeList.get(i).price) + "~"));
                                } else {
                                    setSubScribeDiscountPrice(String.valueOf(CharaterConvertEngine
                                            .getCostString(list.pricingTypeList.get(i).price)));
                                }
                            }
                        }

                        // The original price appears only for a real discount, wrapped and struck
                        // through. A cost "X" shows "(X)", or "(X~)" for "51".
                        if (list.pricingTypeList.get(i).price != 0 && ratedCost != 0) {
                            if (String.valueOf(list.productTypeEx).equals("51")) {
                                setSubscribeOriginalPrice(("(" + CharaterConvertEngine
                                        .getCostString(list.pricingTypeList.get(i).price) + "~)"));
                            } else {
                                setSubscribeOriginalPrice(("(" + CharaterConvertEngine
                                        .getCostString(list.pricingTypeList.get(i).price) + ")"));
                            }
                            getSubscribeOriginalPrice().setPaintFlags(getTvOriginalPrice()
                                    .getPaintFlags()
                                    | Paint.STRIKE_THRU_TEXT_FLAG);
                            getSubscribeOriginalPrice().setVisibility(View.VISIBLE);
                        }
                    }
                    // Hides the subscribe mark when the discount price view's text equals the free
                    // string.
                    if (getSubScribeDiscountPrice().getText()
                            .equals(context.getResources().getString(R.string.free))) {
                        getSubScribeMark().setVisibility(View.GONE);
                    }
                }
            }
        }

        // BUY LAYOUT
        if (buy_displayed == false) {
            // No buy entry was seen for this row, so the recycled buy section is hidden. On both
            // paths the flag ends false, so the next row starts from false.
            getBuyLayout().setVisibility(View.GONE);
            buy_displayed = false;
        } else {
            // The section stays visible for this row. The flag is cleared only for the next call.
            buy_displayed = false;
        }

        // RENT LAYOUT
        if (rent_displayed == false) {
            // The same reset rule as for buy applies to the rent section.
            getRentLayout().setVisibility(View.GONE);
            rent_displayed = false;
        } else {
            rent_displayed = false;
        }

        if (subscribe_displayed == false) {
            // The same reset rule as for buy applies to the subscribe section.
            getSubScribeLayout().setVisibility(View.GONE);
            subscribe_displayed = false;
        } else {
            subscribe_displayed = false;
        }

        // subData 정리
        if (Integer.parseInt(list.contentType) == 3 || Integer.parseInt(list.contentType) == 4) {
            // contentType is parsed as an integer, so "03" and "04" both show the publisher. A
            // non-numeric contentType throws NumberFormatException out of this method, which
            // getView's catch absorbs before the sub data is set.
            subData = list.publisher;
            setSubData(subData);
        } else {
            // Writer names are joined with "/" and trimmed, for example ["A", "B"] gives "A/B". An
            // empty writer list clears the sub data view.
            if (list.writerList.size() > 0) {
                StringBuilder writername = new StringBuilder();
                for (int i = 0; i < list.writerList.size(); i++) {
                    writername.append(list.writerList.get(i).name);
                    if (i != list.writerList.size() - 1)
                        writername.append("/");
                }

                String subDataStr = writername.toString();
                try {
                    if (Integer.parseInt(list.contentType) == 3) {
                        // 출판사
                        subDataStr = list.publisher;
                    }
                } catch (Exception e) {
                    e.getMessage();
                }

                // Trimming removes leading and trailing spaces from the joined names before
                // display, and subData keeps the same value.
                subData = subDataStr.trim();
                setSubData(subData);
            } else {
                subData = "";
                setSubData(subData);
            }
        }
    }

    /**
     * Handles taps on product rows. It reads the tagged map, logs the product id through
     * WebtrendsManagerImpl, and then picks a destination by spName and productTypeEx.
     */
    final private View.OnClickListener onDetailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A view without the map, such as a row whose binding failed before the tag was set,
            // only logs an error.
            if (v.getTag(R.integer.search_second_tag) != null) {
                @SuppressWarnings("unchecked")
                Map<String, Object> extraContentInfo = (HashMap<String, Object>) v
                        .getTag(R.integer.search_second_tag);
                if (extraContentInfo != null) {
                    String contentType = (String) extraContentInfo.get("contentType");
                    String productId = (String) extraContentInfo.get("productId");
                    String spName = (String) extraContentInfo.get("spName");
                    String clicklog = (String) extraContentInfo.get("clickLog");
                    String productTypeEx = (String) extraContentInfo.get("productTypeEx");

                    if (Log.V_ENABLED) {
                        Log.v("SamsungStore", "contentType:" + contentType + " productId:" + productId + " spName:"
                                + spName + "clickLog: " + clicklog);
                    }

                    // The search action is recorded for every tagged click, before either
                    // destination opens.
                    WebtrendsManagerImpl webTrends = WebtrendsManagerImpl.getInstance(context);
                    webTrends.ActionOnSearch(productId);

                    // spName "01" or "02" opens the store entry dialog with zeros for the two
                    // numeric fields. Every other spName, null included, goes to the detail
                    // screen.
                    if ("02".equals(spName) || "01".equals(spName)) {
                        StoreEntryEngine.createStoreEntryDialog(context,
                                new StoreEntryVO(spName, 0, productId, contentType, 0));
                    } else {
                        Log.e("SamsungStore","search productTypeEx is ::: " + productTypeEx);
                        // productTypeEx "51" uses the overload with a trailing true. Both calls
                        // pass list_puduct_id and the row's clickLog.
                        if ("51".equals(productTypeEx)) {
                            DetailGateSingleTone.getInstance()
                                    .gotoDetailActivity(context, productId, list_puduct_id, clicklog, null, true);
                        } else {
                            DetailGateSingleTone.getInstance()
                                    .gotoDetailActivity(context, productId, list_puduct_id, clicklog, null);
                        }

                        // The entry point code is set only on the detail path, after the
                        // navigation call.
                        CommonApplication.setEntryPointCode("02");
                    }
                }
            } else {
                Log.e("SamsungStore", "Tag is null");
            }
        }
    };

    /**
     * Counts as signed in only when a Samsung account exists and isSignIn reports true. Both
     * checks are queried every time.
     */
    private boolean checkSingIn() {
        RHOperationEngine operationEngine = RHOperationEngine.getInstance();
        boolean isExistAccount = operationEngine.isExistSamsungAccount((SearchPhoneSamsungActivity) context);
        boolean isSignIn = operationEngine.isSignIn((SearchPhoneSamsungActivity) context);
        if (!isExistAccount) {
            isSignIn = false;
        }
        return isSignIn;
    }

    /**
     * Joins the count with the unit string for a one-letter code. For example, "H" with 3 gives
     * "3" plus the hour string. Codes other than H, W, D, M and Y return "". periodTypeStr must
     * not be null, and the rent branch checks that before calling.
     */
    public String getPeriodTypeValue(String periodTypeStr, int priodInt) {
        String mPeriod = "";
        if (periodTypeStr.equals("H")) {
            mPeriod = String.valueOf(priodInt) + context.getString(R.string.hour);
        } else if (periodTypeStr.equals("W")) {
            mPeriod = String.valueOf(priodInt) + context.getString(R.string.weeks);
        } else if (periodTypeStr.equals("D")) {
            mPeriod = String.valueOf(priodInt) + context.getString(R.string.day);
        } else if (periodTypeStr.equals("M")) {
            mPeriod = String.valueOf(priodInt) + context.getString(R.string.months);
        } else if (periodTypeStr.equals("Y")) {
            mPeriod = String.valueOf(priodInt) + context.getString(R.string.year);
        }
        return mPeriod;
    }

    /**
     * Colors every case-insensitive, non-overlapping match of strParticular in the view's text.
     * For example, "JAVA" in "Java java" colors ranges 0–4 and 5–9. The text is replaced only when
     * at least one match was found. Because the builder starts from the plain string, spans
     * already on the view are dropped when a match is found.
     */
    public void setParticularColor(TextView strView, String strParticular, int nColor) {

        String text = strView.getText().toString();
        int nLenParticular = strParticular.length();

        int nIndex = 0;
        // An empty strParticular is skipped. The search position would never advance past an empty
        // match, and the loop would not end.
        if (nLenParticular > 0) {
            SpannableStringBuilder sps = new SpannableStringBuilder(strView.getText().toString());
            boolean bApplyText = false;
            while (nIndex >= 0) {
                nIndex = text.toLowerCase().indexOf(strParticular.toLowerCase(), nIndex);
                if (nIndex >= 0) {
                    sps.setSpan(new ForegroundColorSpan(nColor), nIndex, nIndex + nLenParticular,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Jumping past the whole match keeps matches from overlapping: "aa" in "aaa"
                    // colors only range 0–2.
                    nIndex += nLenParticular;
                    bApplyText = true;
                }
            }
            if (bApplyText) {
                strView.setText(sps);
            }
        }
    }

    /**
     * Rebuilds listData as the placeholder followed by the given results, so 3 results give a size
     * of 4, with products at positions 1–3. It also resets list_puduct_id and four per-type lists
     * to empty. It does not notify observers itself. A null searchList throws from addAll.
     */
    public void setData(ArrayList<SearchProductVO.SearchList> searchList) {
        listData_ebook = new ArrayList<SearchProductVO.SearchList>();
        listData_comic = new ArrayList<SearchProductVO.SearchList>();
        listData_magazine = new ArrayList<SearchProductVO.SearchList>();
        listData_newspaper = new ArrayList<SearchProductVO.SearchList>();
        list_puduct_id = new ArrayList<String>();

        listData = new ArrayList<SearchProductVO.SearchList>();
        // The placeholder is a default-constructed SearchList that occupies index 0 for the header
        // row.
        SearchProductVO.SearchList sectionheaderTag = new SearchProductVO.SearchList();
        listData.add(sectionheaderTag);
        listData.addAll(searchList);
        Log.e("SAMOHAO", "ListData Total Count = " + listData.size());

    }

    public void setSearchKeyword(String strKeyword) {
        this.strKeyword = strKeyword;
    }

    /**
     * The view is made visible even for an empty name, so an empty writer list leaves a visible
     * blank sub data line.
     */
    public void setSubData(String name) {
        holder.tvSubData.setVisibility(View.VISIBLE);
        holder.tvSubData.setText(name);
    }

    /**
     * This setter and the accessors after it all go through holder, so they act on the row getView
     * bound most recently.
     */
    public void setOriginalPrice(String cOriPrice) {
        holder.tvBookPrice.setText(cOriPrice);
    }

    public TextView getTvOriginalPrice() {
        return holder.tvBookPrice;
    }

    public void setDiscountPrice(String cDiscount) {
        holder.tvBookDiscountPrice.setText(cDiscount);
    }

    public TextView getDiscountPrice() {
        return holder.tvBookDiscountPrice;
    }

    public void setDiscountRate(String cRat) {
        holder.tvBookDcRate.setText(cRat);
    }

    public TextView getDiscountRate() {
        return holder.tvBookDcRate;
    }

    public void setRentOriginalPrice(String cOriPrice) {
        holder.tvBookRentPrice.setText(cOriPrice);
    }

    public TextView getRentOriginalPrice() {
        return holder.tvBookRentPrice;
    }

    public void setRentDiscountPrice(String cDiscount) {
        holder.tvBookRentDiscountPrice.setText(cDiscount);
    }

    public TextView getRentDiscountPrice() {
        return holder.tvBookRentDiscountPrice;
    }

    public void setRentDiscountRate(String cRat) {
        holder.tvBookRentDcRate.setText(cRat);
    }

    public TextView getRentDiscountRate() {
        return holder.tvBookRentDcRate;
    }

    public void setRentPeriod(String cPeriod) {
        holder.tvBookRentPeriod.setText(cPeriod);
    }

    public TextView getRentPeriod() {
        return holder.tvBookRentPeriod;
    }

    public void setSubscribeOriginalPrice(String cOriPrice) {
        holder.tvBookSubscribePrice.setText(cOriPrice);
    }

    public TextView getSubscribeOriginalPrice() {
        return holder.tvBookSubscribePrice;
    }

    public void setSubScribeDiscountPrice(String cDiscount) {
        holder.tvBookSubscribeDiscountPrice.setText(cDiscount);
    }

    public TextView getSubScribeDiscountPrice() {
        return holder.tvBookSubscribeDiscountPrice;
    }

    public void setSubScribeDiscountRate(String cRat) {
        holder.tvBookSubscribeDcRate.setText(cRat);
    }

    public TextView getSubScribeDiscountRate() {
        return holder.tvBookSubscribeDcRate;
    }

    public LinearLayout getBuyLayout() {
        return holder.buyLayout;
    }

    public LinearLayout getRentLayout() {
        return holder.rentLayout;
    }

    public LinearLayout getSubScribeLayout() {
        return holder.subscribeLayout;
    }

    public CustomFontTextView getIvBookEvent() {
        return holder.ivBookEvent;
    }

    public CustomFontTextView getBookSeries() {
        return holder.ivBookSeries;
    }

    public TextView getSubScribeMark() {
        return holder.tvBookSubscribeMark;
    }

    /**
     * Uses the regular book placeholder with a fresh key from the shared counter, unlike getView,
     * which keys by position.
     */
    public void setWebImageView(String thumbnailImageUri) {
        holder.wivBookImg.setWebImage(thumbnailImageUri, R.drawable.list_default_books_01,
                R.drawable.list_default_books_01, image_key.getAndIncrement());
    }

    /**
     * Same as setWebImageView but with the adult placeholder, which getView uses for every
     * ageLimit "19" row.
     */
    public void setAdultWebImageView(String thumbnailImageUri) {
        holder.wivBookImg.setWebImage(thumbnailImageUri, R.drawable.list_default_adultbooks_01,
                R.drawable.list_default_adultbooks_01, image_key.getAndIncrement());
    }

    /**
     * Swaps the background on hover enter and exit. Returning false lets the hover event continue
     * to other handlers.
     */
    private View.OnHoverListener mHoverBackgroundListener = new View.OnHoverListener() {
        @Override
        public boolean onHover(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_HOVER_ENTER:
                    v.setBackgroundResource(R.drawable.focus_publishing);
                    break;
                case MotionEvent.ACTION_HOVER_EXIT:
                    v.setBackgroundResource(R.drawable.ics_main_list_selector);
                    break;
                default:
                    break;
            }

            return false;
        }
    };
}
