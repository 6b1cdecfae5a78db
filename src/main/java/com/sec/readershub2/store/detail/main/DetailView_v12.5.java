package com.sec.readershub2.store.detail.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.gesture.GestureOverlayView;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.common.view.CustomFontTextView;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.util.AccessibilityUtil;
import com.sec.readershub2.store.common.view.imagebutton.CustomImageButton;
import com.sec.readershub2.store.common.view.imagebutton.CustomProgressButton;
import com.sec.readershub2.store.detail.model.DetailDataVO;
import com.sec.readershub2.store.detail.view.CustomScrollView;
import com.sec.readershub2.store.detail.view.TabSeriesListView;
import com.sec.widget.WebImageView.WebImageView;
import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class DetailView_v12
        extends AbstractDetailview
        implements GestureOverlayView.OnGesturingListener
{
    private static boolean FLAG_TAB_COPY = true;
    private static boolean FLAG_TAB_COPY_land = false;

    private Context context;
    private RelativeLayout mTableLayout;
    private RelativeLayout mThumbnailLayout;

    private LinearLayout ll_title_area;
    private LinearLayout llBookTitle;
    private LinearLayout llRentalInfo;
    private LinearLayout llPriceLayout;
    private LinearLayout ll_series_event;

    private TextView tvBookTitle_large;
    private TextView tvBookTitle_small;
    private TextView tvBookTitle_sub;
    private TextView tvOrderType;
    private TextView tvOrderTypeRent;
    private TextView tvRetailSale;

    private TextView tvPriceGlobal;
    private TextView tvDcPriceGlobal;
    private TextView tvDcRateGlobal;

    private TextView tvRentalPrice;
    private TextView tvRentalDcPrice;
    private TextView tvRentalDcRate;
    private TextView tvRentalPeriod;
    private TextView bookInfoType;

    private CustomFontTextView iv_series_has;
    private CustomFontTextView iv_bundle_has;
    private CustomFontTextView iv_event_has;
    private ImageView iv_adult_has;
    private RatingBar ratingBar;
    private CustomFontTextView mCommentText;
    private TextView bookWriter;
    private TextView promotionTitle;

    private ImageView tabViewMargin;

    private CustomScrollView scrollView;
    private DetailTabView tab;

    private boolean isClickedFreeRent = false;
    private boolean bHasDownloadAction = false;
    private boolean needSeriesAutoDownload = false;
    private boolean isAutoDownloading = false;
    private ArrayList<String> needSeriesAutoDownloadProductId;

    private TabSeriesListView tabSeriesList;

    private TextView tvSubscribePrice = null;
    private TextView tvSubscribePeriod = null;
    private TextView tvOrderTypeSubscribe = null;

    private CustomImageButton btnPreviewViewer;
    private Button btnPurchase;
    private Button btnRental;
    private Button btnRentalView;
    private Button btnRentalDownload;
    private Button btnEvent;
    private Button btnSubscribe;
    private Button btnMainDownload;
    private Button btnMainView;

    private Button btnEvent_shadow;
    private CustomImageButton btnRegistring;
    private CustomImageButton btnDownload;
    private CustomImageButton btnViewCover;
    private CustomImageButton btnViewNow;
    private CustomProgressButton btnDownProgress;
    private LinearLayout addWishlistLayout;

    private ImageView mPreviewIcon;
    private ImageView mPreviewViewIcon;
    private ProgressBar mPreviewLoading;

    private Button mShadowButtonPurchase;
    private Button mShadowButtonRent;
    private Button mShadowButtonRentView;
    private Button mShadowButtonRentDown;
    private Button mShadowButtonSubscribe;
    private Button mShadowButtonMainDownload;
    private Button mShadowButtonMainView;

    private WebImageView bookImage;
    private WebImageView bookImageFull;
    private WebImageView bookImageBack;
    private RelativeLayout rlImageFull;

    private Button mDownLoadCancelBtn;
    private Button mShadowDownLoadCancelBtn;

    private LinearLayout llBookTitleShadow;
    private DetailDataVO detailDataVO;
    private int downloadTotalCnt;

    private OnDetailTabClickListener mTapClickListener;
    private CustomScrollView.OnOverScrolledListener mOverScrolledListener;
    private CustomScrollView.OnScrollListenerForShadow mScrollListener;
    private View.OnClickListener mClickListener;
    private View.OnClickListener mDownLoadCancelListener;
    private View.OnClickListener mScrollTopListener;

    public void initLayout() {
        initCommon();
        initDisplayMetrix();

        // The views below are looked up only after the common setup and the display metrics have
        // run.
        ll_title_area = (LinearLayout) findViewById(R.id.ll_title_area);
        llBookTitle = (LinearLayout) findViewById(R.id.ll_book_title);
        tvBookTitle_large = (TextView) findViewById(R.id.tv_book_title_large);
        tvBookTitle_small = (TextView) findViewById(R.id.tv_book_title_small);
        tvBookTitle_sub = (TextView) findViewById(R.id.tv_book_title_sub);
        mTableLayout = (RelativeLayout) findViewById(R.id.rel_details);
        mThumbnailLayout = (RelativeLayout) findViewById(R.id.rl_book);
        bookWriter = (TextView) findViewById(R.id.tv_book_writer);

        bookInfoType = (TextView) findViewById(R.id.tv_book_info_type_01);
        // The book info type line starts out hidden.
        bookInfoType.setVisibility(View.GONE);

        tvOrderType = (TextView) findViewById(R.id.tv_oder_type);
        tvPriceGlobal = (TextView) findViewById(R.id.tv_price_global);
        tvDcPriceGlobal = (TextView) findViewById(R.id.tv_dc_price_global);
        tvDcRateGlobal = (TextView) findViewById(R.id.tv_dc_rate_global);
        tvRetailSale = (TextView) findViewById(R.id.tv_retail_sale);
        tvOrderTypeRent = (TextView) findViewById(R.id.tv_oder_type_rent);
        llPriceLayout = (LinearLayout) findViewById(R.id.ll_price_layout);
        llRentalInfo = (LinearLayout) findViewById(R.id.ll_rental_info);
        tvRentalPrice = (TextView) findViewById(R.id.tv_rental_price);
        tvRentalDcPrice = (TextView) findViewById(R.id.tv_rental_dc_price);
        tvRentalDcRate = (TextView) findViewById(R.id.tv_rental_dc_rate);
        tvRentalPeriod = (TextView) findViewById(R.id.tv_rental_period);

        ll_series_event = (LinearLayout) findViewById(R.id.ll_series_event_layout);
        iv_series_has = (CustomFontTextView) findViewById(R.id.iv_series_has);
        iv_bundle_has = (CustomFontTextView) findViewById(R.id.iv_bundle_has);
        iv_event_has = (CustomFontTextView) findViewById(R.id.iv_event_has);
        iv_adult_has = (ImageView) findViewById(R.id.iv_adult_has);
        ratingBar = (RatingBar) findViewById(R.id.rb_rating);
        mCommentText = (CustomFontTextView) findViewById(R.id.tv_comment_count);
        promotionTitle = (TextView) findViewById(R.id.tv_promotion_title);

        tabViewMargin = (ImageView) findViewById(R.id.iv_tab_view_margin);
        tab = (DetailTabView) findViewById(R.id.tab_view);


        tvOrderTypeSubscribe = (TextView) findViewById(R.id.tv_oder_type_subscribe);
        tvSubscribePrice = (TextView) findViewById(R.id.tv_subscribe_price);
        tvSubscribePeriod = (TextView) findViewById(R.id.tv_subscribe_period);

        mPreviewIcon = (ImageView) findViewById(R.id.detail_main_preview_img);
        mPreviewViewIcon = (ImageView) findViewById(R.id.detail_main_preview_complete_img);
        mPreviewLoading = (ProgressBar) findViewById(R.id.detail_main_preview_loading);
        // The hover popup is turned on only on devices that support hovering and that also provide
        // the hover popup window class. checkTitleLineNum uses the same check.
        if(CommonApplication.isHoveringDevice && CommonApplication.isHoverPopupWindowClass) {
            mPreviewIcon.setHoverPopupType(1);
            mPreviewViewIcon.setHoverPopupType(1);
        }
    }

    public void initTalkback() {
        // Reads the text of buttons that are bound outside this file, so these views must already
        // be set before this runs.
        AccessibilityUtil.set(btnPreviewViewer, false, btnPreviewViewer.getText().toString(), 2);
        AccessibilityUtil.set(btnDownProgress, false, context.getString(R.string.downloading).toString(), 2);
        AccessibilityUtil.set(btnRegistring, false, btnRegistring.getText().toString(), 2);
        AccessibilityUtil.set(btnViewCover, false, btnViewCover.getText().toString(), 2);
        AccessibilityUtil.set(btnDownload, false, btnDownload.getText().toString(), 2);
        AccessibilityUtil.set(btnViewNow, false, btnViewNow.getText().toString(), 2);
        AccessibilityUtil.set(btnSubscribe, false, btnSubscribe.getText().toString(), 2);
        AccessibilityUtil.set(mPreviewIcon, false, context.getString(R.string.preview), 2);
        AccessibilityUtil.set(mPreviewViewIcon, false, context.getString(R.string.preview), 2);

        // Needs detailDataVO to be set. The description is the product title followed by the
        // thumbnail string.
        AccessibilityUtil.set(bookImage, false, detailDataVO.productTitle + context.getString(R.string.st_thumbnail), 0);
        AccessibilityUtil.set(addWishlistLayout, false, context.getString(R.string.st_add_to_basket), 2);
    }

    // for Change Listener about configuration change
    public void initListenerForConfigChange() {
        // The cover images take no clicks themselves. Taps on the cover are handled by the
        // full-image layout and the full image, which are bound below.
        bookImage.setClickable(false);
        bookImageBack.setClickable(false);
        rlImageFull.setOnClickListener(mClickListener);
        bookImageFull.setOnClickListener(mClickListener);
        btnPreviewViewer.setOnClickListener(mClickListener);
        btnViewCover.setOnClickListener(mClickListener);
        btnDownload.setOnClickListener(mClickListener);
        btnViewNow.setOnClickListener(mClickListener);
        btnPurchase.setOnClickListener(mClickListener);
        btnRental.setOnClickListener(mClickListener);
        btnRentalDownload.setOnClickListener(mClickListener);
        btnEvent.setOnClickListener(mClickListener);
        btnEvent_shadow.setOnClickListener(mClickListener);
        btnSubscribe.setOnClickListener(mClickListener);
        mPreviewIcon.setOnClickListener(mClickListener);
        mPreviewViewIcon.setOnClickListener(mClickListener);
        btnMainDownload.setOnClickListener(mClickListener);
        btnMainView.setOnClickListener(mClickListener);
        mShadowButtonMainDownload.setOnClickListener(mClickListener);
        mShadowButtonMainView.setOnClickListener(mClickListener);

        tab.setOnTabClickListener(mTapClickListener);
        scrollView.setOnOverScrolledListener(mOverScrolledListener);
        // ALWAYS lets the view over-scroll even when its content is shorter than the view, so the
        // over-scroll listener can still be called.
        scrollView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        // Both flags are static, so every instance shares them. The shadow scroll listener is
        // registered only while at least one of them is true.
        if (FLAG_TAB_COPY || FLAG_TAB_COPY_land) {
            scrollView.setOnScrollListenerForShadow(mScrollListener);
        }

        mDownLoadCancelBtn.setOnClickListener(mDownLoadCancelListener);
        mShadowDownLoadCancelBtn.setOnClickListener(mDownLoadCancelListener);

        mShadowButtonPurchase.setOnClickListener(mClickListener);
        mShadowButtonRent.setOnClickListener(mClickListener);
        mShadowButtonRentDown.setOnClickListener(mClickListener);
        mShadowButtonSubscribe.setOnClickListener(mClickListener);
        btnRentalView.setOnClickListener(mClickListener);
        mShadowButtonRentView.setOnClickListener(mClickListener);

        llBookTitle.setOnClickListener(mScrollTopListener);
        llBookTitleShadow.setOnClickListener(mScrollTopListener);
        addWishlistLayout.setOnClickListener(mClickListener);
    }

    // general click listener
    public void initListener() {
        // Clicks on the cover go to the full-image layout and the full image, not to these two
        // views.
        bookImage.setClickable(false);
        bookImageBack.setClickable(false);
        rlImageFull.setOnClickListener(mClickListener);
        bookImageFull.setOnClickListener(mClickListener);
        btnPreviewViewer.setOnClickListener(mClickListener);
        btnViewCover.setOnClickListener(mClickListener);
        btnDownload.setOnClickListener(mClickListener);
        btnViewNow.setOnClickListener(mClickListener);
        btnPurchase.setOnClickListener(mClickListener);
        btnRental.setOnClickListener(mClickListener);
        btnRentalDownload.setOnClickListener(mClickListener);
        addWishlistLayout.setOnClickListener(mClickListener);
        btnEvent.setOnClickListener(mClickListener);
        btnEvent_shadow.setOnClickListener(mClickListener);
        btnSubscribe.setOnClickListener(mClickListener);
        mPreviewIcon.setOnClickListener(mClickListener);
        mPreviewViewIcon.setOnClickListener(mClickListener);
        btnMainDownload.setOnClickListener(mClickListener);
        btnMainView.setOnClickListener(mClickListener);
        mShadowButtonMainDownload.setOnClickListener(mClickListener);
        mShadowButtonMainView.setOnClickListener(mClickListener);

        tab.setOnTabClickListener(mTapClickListener);
        scrollView.setOnOverScrolledListener(mOverScrolledListener);
        scrollView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        if (FLAG_TAB_COPY || FLAG_TAB_COPY_land) {
            scrollView.setOnScrollListenerForShadow(mScrollListener);
        }

        mDownLoadCancelBtn.setOnClickListener(mDownLoadCancelListener);
        mShadowDownLoadCancelBtn.setOnClickListener(mDownLoadCancelListener);

        mShadowButtonPurchase.setOnClickListener(mClickListener);
        mShadowButtonRent.setOnClickListener(mClickListener);
        mShadowButtonRentDown.setOnClickListener(mClickListener);
        mShadowButtonSubscribe.setOnClickListener(mClickListener);
        btnRentalView.setOnClickListener(mClickListener);
        mShadowButtonRentView.setOnClickListener(mClickListener);

        llBookTitle.setOnClickListener(mScrollTopListener);
        llBookTitleShadow.setOnClickListener(mScrollTopListener);

        // Only one pending action is replayed per call, in this order of priority: a pending
        // download, a free rental, a forced download from the activity, then a series auto
        // download.
        if (bHasDownloadAction) {
            // The flag is cleared before the click is replayed, so a later call to this method
            // does not start the same download again.
            bHasDownloadAction = false;
            mClickListener.onClick(btnDownload);
            // Set only after the replayed click, and only on this path. A forced download below
            // does not mark auto-downloading.
            isAutoDownloading = true;
        } else if (isClickedFreeRent) {
            isClickedFreeRent = false;
            mClickListener.onClick(btnRentalDownload);
        }
        else if (context instanceof DetailActivity_v12 && ((DetailActivity_v12) context).isNeedForceDownload()) {
            mClickListener.onClick(btnDownload);
        }
        // pending series auto download
        else if (needSeriesAutoDownload && tabSeriesList != null) {
            // The total is taken before the id list is cleared. Reading it after the clear below
            // would always give 0.
            downloadTotalCnt = needSeriesAutoDownloadProductId.size();
            tabSeriesList.startAutoDownload(needSeriesAutoDownloadProductId);
            needSeriesAutoDownload = false;
            needSeriesAutoDownloadProductId.clear();
        }
    }

    // Check StatusViewStill and have to hide
    public boolean checkStatusViewStill() {
        // Returns false before the full-image layout exists. isShown is also false when any
        // ancestor is hidden, not only when this layout itself is.
        if (rlImageFull != null) {
            return rlImageFull.isShown();
        } else {
            return false;
        }
    }

    // StillView Hide Function
    public void hideViewStill() {
        // Does nothing if the full-image layout has not been set yet.
        if (rlImageFull != null) {
            rlImageFull.setVisibility(View.GONE);
        }
    }

    // count title lines (stops at 3) and set the hover popup type accordingly
    private int checkTitleLineNum() {
        // Measures the title against the large title view's current width. Before layout that
        // width is 0, breakText returns 0 and the method returns 0 without touching the hover
        // popup type.
        float titleWidth = tvBookTitle_large.getWidth();
        Paint textPaint = tvBookTitle_large.getPaint();
        String titleTxt = detailDataVO.productTitle;
        int linesCount = 0;
        int textLength;
        // Each pass cuts off as many characters as fit on one line. For example, a 50-character
        // title with 20 fitting per line gives 20, 20, then 10, so the count reaches 3. A
        // 30-character title gives 20, 10, then an empty rest that fits 0 characters, so the
        // result is 2. An empty title gives 0.
        do {
            textLength = textPaint.breakText(titleTxt, true, titleWidth, null);
            if (textLength > 0) {
                linesCount++;
                // Counting stops at 3, so longer titles also report 3. Only this case switches the
                // hover popup to type 2.
                if (linesCount == 3) {
                    if(CommonApplication.isHoveringDevice && CommonApplication.isHoverPopupWindowClass) {
                        setHoverPopupType(2);
                    }
                    return linesCount;
                }
                if(CommonApplication.isHoveringDevice && CommonApplication.isHoverPopupWindowClass) {
                    setHoverPopupType(1);
                }
                titleTxt = titleTxt.substring(textLength);
            }
        } while (textLength > 0);

        return linesCount;
    }

}
