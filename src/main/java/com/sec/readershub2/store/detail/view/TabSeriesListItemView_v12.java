/*
 * Builds one row of a series list. It inflates the item layout, fills in the thumbnail and title,
 * and fills the buy and rent price rows from the Series at index pos of the shared SeriesDataVO.
 * It then picks which buy, rent, download and view buttons show, based on the purchase list,
 * rental due dates and whether the file is already on disk. Button taps go to an
 * onItemViewClickButtonListener with a BUTTON_TYPE code, except the view buttons, which launch a
 * reader activity directly, and row taps, which open the detail screen. A download driver pushes
 * progress and end states through setDownloadState, which redraws the row on the handler thread
 * and, for end states, reruns initPricingArea and initButtons.
 */
package com.sec.readershub2.store.detail.view;

import com.samsung.common.reflect.ReflectHelper;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.samsung.common.debug.Log;
import com.sec.readershub.CommonApplication;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.util.AccessibilityUtil;
import com.sec.readershub2.store.common.engine.util.ApiAuth.AESUtil;
import com.sec.readershub2.store.common.engine.util.CharaterConvertEngine;
import com.sec.readershub2.store.detail.main.DetailGateSingleTone;
import com.sec.readershub2.store.detail.model.SeriesDataVO;
import com.sec.readershub2.store.detail.model.SeriesDataVO.PricingType;
import com.sec.readershub2.store.detail.model.SeriesDataVO.Series;
import com.sec.readershub2.store.download.model.DownloadDataInfo;
import com.sec.readershub2.store.downloadmanager.DownloadUtil;
import com.sec.readershub2.store.signin.model.EvergladesVO;
import com.sec.widget.WebImageView.WebImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The row is built in code only: each constructor takes the list model and a position, and the
 * attr argument is accepted but never handed to the superclass.
 */
public class TabSeriesListItemView_v12 extends LinearLayout {
    
    /**
     * Codes handed to onItemViewClickButtonListener.onButtonClick so the receiver can tell which
     * row button was tapped; the two view buttons have no code because listener handles them
     * inside this class.
     */
    public static int BUTTON_TYPE_BUY = 1;
    public static int BUTTON_TYPE_RENT = 2;
    public static int BUTTON_TYPE_BUY_DOWN = 3;
    public static int BUTTON_TYPE_RENT_DOWN = 4;
    public static int BUTTON_DOWN_CANCEL = 5;
    /**
     * intent :  onButtonClick
     * description : buttons tap event listener
     */
    public interface onItemViewClickButtonListener {
        /**
         * Receives the tapped button's code and this row's Series object, so the receiver acts on
         * the same instance the row reads its state from.
         */
        public void onButtonClick(int buttonType, Series series);
    }

    /**
     * intent :  onCheckedChange
     * description : checkBox tap event listener
     */
    public interface onCheckBoxChangeListener {
        /**
         * position is the row's index into seriesDataVO.seriesList; only changes not flagged by
         * isResponseFromMain reach this callback.
         */
        public void onCheckedChange(int position, boolean isChecked);
    }

    private Context context;

    /**
     * Shared list model; the row keeps it so the checkbox listener can write isChecked back into
     * the entry at pos.
     */
    private SeriesDataVO seriesDataVO;
    /**
     * The Series at pos, cached at construction; every pricing, purchase and download check reads
     * from it.
     */
    private Series mSeries;

    private CheckBox btnCheck;
    private WebImageView mBookImg;
    private TextView mTitle;
    private TextView mBuyDCRate;
    private TextView mRentDCRate;
    private TextView mSubsDCRate;

    private TextView mBuyPrice;
    private TextView mRentPrice;
    private TextView mRentPeriod;
    private TextView mSubsPrice;

    private TableRow mBuyInfoTable;
    private TableRow mRentInfoTable;
    private TableRow mSubsInfoTable;

    private LinearLayout mBuyButtonLayout;
    private LinearLayout mMainView;

    private Button mBuyButton;
    private Button mRentButton;
    private Button mDownButton;
    private Button mViewButton;
    private Button mRentViewButton;
    private Button mRentDownButton;
    private Button mDownCancelButton;

    private RelativeLayout mDownProcessLayout;
    private ProgressBar mDownProgressbar;
    private TextView mDownPerInfo;
    /**
     * Index into seriesDataVO.seriesList; it must be in range at construction or
     * seriesList.get(pos) throws IndexOutOfBoundsException.
     */
    private int pos;

    /**
     * Mirrors the checkbox's visibility. While false, setChangeCheckStatus ignores calls and
     * getCheckStatus reports true.
     */
    private boolean isEnableCheckBox;
    /**
     * Raised just before a programmatic setChecked so mCheckChangeListener swallows that one
     * callback instead of reporting it to mCheckBoxChangeListener.
     */
    private boolean isResponseFromMain = false;
    /**
     * These four flags are set only by initPricingArea and only ever to true, so rerunning it
     * after a download keeps earlier results.
     */
    private boolean hasPricingTypeBuy = false;
    private boolean hasPricingTypeRent = false;
    private boolean isFreeBuy = false;
    private boolean isFreeRent = false;
    /**
     * True from a download tap or any setDownloadState call until an end code (14, 15 or 16)
     * resets it.
     */
    private boolean isDownloading;

    private onItemViewClickButtonListener mButtonClickListener;
    private onCheckBoxChangeListener mCheckBoxChangeListener;

    /**
     * Both handlers bind to the looper of the thread that builds the view, so work posted through
     * them runs there even when the caller is another thread.
     */
    private Handler downloadUIHandler = new Handler();
    private Handler mButtonUIHandler = new Handler();

    /**
     * Last checkbox state seen; mCheckChangeListener passes it to mCheckBoxChangeListener.
     */
    private boolean bStatusCheck = false;

    /**
     * Set by startDownload so its synthetic click gets past the pending-label guard in listener;
     * the next click that gets past the guard clears it.
     */
    private boolean isCallAutoDown = false;
    /**
     * Bytes per megabyte (2^20), used to turn byte counts into the progress text.
     */
    private final int CONVERT_TO_MB = 1048576;

    /**
     * Value returned by AESUtil.makeHash for the account email, or empty when there is none; it
     * keys the downloaded-file lookup and is part of the local file path.
     */
    private String mUserEmailId = "";

    /**
     * Delegates with a null attribute set.
     */
    public TabSeriesListItemView_v12(Context context, int pos, SeriesDataVO seriesDataVO) {
        this(context, null, pos, seriesDataVO);
    }

    /**
     * Order matters: initLayout binds the views that initData fills, and initUserEmail must run
     * before initData because initButtons needs mUserEmailId to find a downloaded file.
     */
    public TabSeriesListItemView_v12(Context context, AttributeSet attr, int pos, SeriesDataVO seriesDataVO) {
        super(context);
        this.context = context;
        this.pos = pos;
        this.seriesDataVO = seriesDataVO;
        this.mSeries = seriesDataVO.seriesList.get(pos);

        com.samsung.common.debug.Log.e("", "TabPackageListItemView");

        initUserEmail();
        initLayout();
        initData();
    }

    /**
     * Reads the signed-in account from RHBaseDataContainer. A null EvergladesVO would throw on the
     * EmailId read. A null or empty email leaves mUserEmailId empty instead of hashing it.
     */
    private void initUserEmail() {
        RHBaseDataContainer instance = RHBaseDataContainer.getInstance();
        EvergladesVO egVO = instance.getEvergladesVO();
        String ever_EmailId = egVO.EmailId;
        if (ever_EmailId != null && !ever_EmailId.equals(""))
            mUserEmailId = AESUtil.makeHash(ever_EmailId);
        else
            mUserEmailId = "";
    }

    /**
     * Inflates with attachToRoot true, so the children become part of this view and the
     * findViewById calls below resolve against it.
     */
    private void initLayout() {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.detail_view_series_item_view, this, true);

        mMainView = (LinearLayout)findViewById(R.id.detail_series_item_view_main_layout);
        mBookImg = (WebImageView)findViewById(R.id.detail_series_item_view_thumb);
        mTitle = (TextView)findViewById(R.id.detail_series_item_view_title);
        mBuyPrice = (TextView)findViewById(R.id.detail_series_item_view_buy_price);
        mRentPrice = (TextView)findViewById(R.id.detail_series_item_view_rent_price);
        mSubsPrice = (TextView)findViewById(R.id.detail_series_item_view_subs_price);
        mBuyDCRate = (TextView)findViewById(R.id.detail_series_item_view_buy_rate);
        mRentDCRate = (TextView)findViewById(R.id.detail_series_item_view_rent_rate);
        mSubsDCRate = (TextView)findViewById(R.id.detail_series_item_view_subs_rate);
        mRentPeriod = (TextView)findViewById(R.id.detail_series_item_view_rent_period);

        mDownPerInfo = (TextView)findViewById(R.id.detail_series_item_view_progress_down_text_percent);

        mBuyButton = (Button)findViewById(R.id.detail_series_item_view_button_buy);
        mRentButton = (Button)findViewById(R.id.detail_series_item_view_button_rent);
        mDownButton = (Button)findViewById(R.id.detail_series_item_view_button_down);
        mRentDownButton = (Button)findViewById(R.id.detail_series_item_view_button_rent_down);
        mRentViewButton = (Button)findViewById(R.id.detail_series_item_view_button_rent_view);
        mViewButton = (Button)findViewById(R.id.detail_series_item_view_button_view);
        mDownCancelButton = (Button)findViewById(R.id.detail_series_item_view_download_cancel_btn);

        btnCheck = (CheckBox)findViewById(R.id.detail_series_item_view_checkbox);

        mBuyButtonLayout = (LinearLayout)findViewById(R.id.detail_series_item_view_button_layout);

        mDownProcessLayout = (RelativeLayout)findViewById(R.id.detail_series_item_view_download_progress_layout);
        mDownProgressbar = (ProgressBar)findViewById(R.id.detail_series_item_view_download_progress);

        mBuyInfoTable = (TableRow)findViewById(R.id.detail_series_table_buy_row);
        mRentInfoTable = (TableRow)findViewById(R.id.detail_series_table_rent_row);
        mSubsInfoTable = (TableRow)findViewById(R.id.detail_series_table_subscribe_row);

        // The row starts with the checkbox visible and enabled. initButtons later hides it for
        // owned items and never shows it again.
        setVisibleCheckBox(true);
        btnCheck.setEnabled(true);


        btnCheck.setOnCheckedChangeListener(mCheckChangeListener);

        mBuyButton.setOnClickListener(listener);
        mRentButton.setOnClickListener(listener);
        mDownButton.setOnClickListener(listener);
        mRentDownButton.setOnClickListener(listener);
        mRentViewButton.setOnClickListener(listener);
        mViewButton.setOnClickListener(listener);

        mDownCancelButton.setOnClickListener(listener);

        // The product id goes on the tag so mClickListener can read it back from the tapped view.
        mMainView.setTag(seriesDataVO.seriesList.get(pos).productId);
        mMainView.setOnClickListener(mClickListener);

        // Only when both CommonApplication flags are set, setHoverPopupType is looked up and
        // invoked by reflection with argument 0.
        if(CommonApplication.isHoveringDevice && CommonApplication.isHoverPopupWindowClass) {
            ReflectHelper.invokeMethod(this, "setHoverPopupType", new Class<?>[] { int.class }, 0);
        }

        this.setBackgroundResource(R.drawable.detail_common_list_publishing_selector);
        // Empty click handler. The box still toggles on tap, and state changes arrive through
        // mCheckChangeListener.
        btnCheck.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }
        });

    }

    /**
     * Fills the row from the Series at pos. initPricingArea must run before initButtons because
     * the buttons depend on the buy, rent and free flags that the pricing pass sets.
     */
    private void initData() {
        Integer.parseInt(seriesDataVO.seriesList.get(pos).contentType);
        
        // A freshly built row starts idle.
        isDownloading = false;

        mBookImg.setWebImage(seriesDataVO.seriesList.get(pos).thumbnailImageUrl, R.drawable.list_default_books_02,
                R.drawable.list_default_books_02, pos + 400);
        
        // When the image arrives, the loaded drawable is copied onto mBookImg. A null view, a view
        // that is not a WebImageView and a null drawable are all ignored.
        mBookImg.setWebImageListner(new WebImageView.IWebImageListener() {
            
            @Override
            public void onWebImageLoaded(View view, int nResultCode) {
                if (view != null) {
                    if (view instanceof WebImageView) {
                        if (((WebImageView)view).getDrawable() != null) {
                            mBookImg.setImageDrawable(((WebImageView)view).getDrawable());
                        }
                    }
                }
            }
        });


        if(CommonApplication.isHoveringDevice && CommonApplication.isHoverPopupWindowClass) {
            ReflectHelper.invokeMethod(mBookImg, "setHoverPopupType", new Class<?>[] { int.class }, 0);
        }

        mTitle.setText(seriesDataVO.seriesList.get(pos).productTitle);

        // Restores the saved check state. A change fires mCheckChangeListener, but no
        // mCheckBoxChangeListener can be set yet during construction, so nothing is reported
        // outward.
        if (seriesDataVO.seriesList.get(pos).isChecked) {
            btnCheck.setChecked(true);
        }
        else
            btnCheck.setChecked(false);

        // All price rows start hidden, and initPricingArea shows only those the pricing list has.
        // The code here never makes the subscription row visible.
        mBuyInfoTable.setVisibility(View.GONE);
        mRentInfoTable.setVisibility(View.GONE);
        mSubsInfoTable.setVisibility(View.GONE);

        initPricingArea();
        initButtons();

        AccessibilityUtil.set(this, false, seriesDataVO.seriesList.get(pos).productTitle, 6);

    }

    /**
     * Walks pricingTypeList and, for each entry, sets the buy or rent flag, shows the matching row
     * and fills price and discount text. A null list leaves everything hidden. If several entries
     * share a type, the last one's price text wins, but the free flag stays set once any entry was
     * free.
     */
    private void initPricingArea() {
        if (mSeries.pricingTypeList != null) {
            int size = mSeries.pricingTypeList.size();
            for (int i = 0; i < size; i++) {
                PricingType pType = mSeries.pricingTypeList.get(i);
                int typecode = pType.orderType.intValue();

                switch (typecode) {
                    // orderType 1 and 2 both count as buy.
                    case 1: // buy
                    case 2:
                        hasPricingTypeBuy = true;

                        mBuyInfoTable.setVisibility(View.VISIBLE);

                        // An entry counts as free when either the list price or the discounted
                        // price is zero. Then the free string is shown and isFreeBuy makes
                        // initButtons offer download instead of buy. Otherwise the discounted
                        // price is shown.
                        if((pType.price.floatValue() != 0) && (pType.discountPrice.floatValue() != 0)){
                            mBuyPrice.setText(CharaterConvertEngine.getCostString(pType.discountPrice.floatValue()));
                        }else{
                            isFreeBuy = true;
                            mBuyPrice.setText(getResources().getString(R.string.free));
                        }

                        // The rate is the rounded drop from list price. For example, price 5.00
                        // and discount price 3.99 give (1.01 / 5) * 100 = 20.2, shown as (20%).
                        // When the two prices are equal, no rate text is written.
                        if (pType.discountPrice.floatValue() != pType.price.floatValue()) {
                            int dcRateValue = Math.round(((pType.price.floatValue() - pType.discountPrice.floatValue()) / pType.price.floatValue()) * 100.0f);

                            mBuyDCRate.setText("(" + dcRateValue + "%)");
                        }

                        break;

                    case 3: // rent
                        hasPricingTypeRent = true;
                        mRentInfoTable.setVisibility(View.VISIBLE);

                        // Same free rule as buy: a zero list price or a zero discounted price
                        // marks the rental free.
                        if((pType.price.floatValue() != 0) && (pType.discountPrice.floatValue() != 0)){
                            mRentPrice.setText(CharaterConvertEngine.getCostString(pType.discountPrice.floatValue()));
                        }else{
                            isFreeRent = true;
                            mRentPrice.setText(getResources().getString(R.string.free));
                        }

                        if (pType.discountPrice.floatValue() != pType.price.floatValue()) {
                            // Same rounding as buy: price 3.00 and discount price 2.00 give 33.3,
                            // shown as (33%).
                            int dcRateValue = Math.round(((pType.price.floatValue() - pType.discountPrice.floatValue()) / pType.price.floatValue()) * 100.0f);

                            mRentDCRate.setText("(" + dcRateValue + "%)");
                        }

                        // pricingTypeCode picks the unit: 2 means days, 5 to 7 mean months and 8
                        // means years. Any other code leaves the period text unchanged. For
                        // example, periodValue 30 with code 2 becomes 30 followed by the day
                        // string.
                        if (pType.pricingTypeCode.intValue() == 2) { // DAY
                            String rentPeriodStr = pType.periodValue
                                    + getResources().getString(R.string.day);
                            mRentPeriod.setText(rentPeriodStr);
                        } else if (pType.pricingTypeCode.intValue() == 5 ||
                                pType.pricingTypeCode.intValue() == 6 ||
                                pType.pricingTypeCode.intValue() == 7) { // MONTH
                            String rentPeriodStr = pType.periodValue
                                    + getResources().getString(R.string.months);
                            mRentPeriod.setText(rentPeriodStr);
                        } else if (pType.pricingTypeCode.intValue() == 8) { // YEAR
                            String rentPeriodStr = pType.periodValue
                                    + getResources().getString(R.string.year);
                            mRentPeriod.setText(rentPeriodStr);
                        }

                        break;

                    default:
                        break;
                }

            }
        }
    }

    /**
     * Chooses the visible actions from three facts: which pricing types exist, what the user
     * already owns, and whether the file is on disk. Each branch sets only the views it names, so
     * any view a branch leaves alone keeps its earlier state, which matters when setDownloadState
     * calls this again. With neither buy nor rent pricing, no branch runs and only the view
     * buttons are re-enabled.
     */
    private void initButtons() {
        String uId = mUserEmailId;
        boolean isDownloaded;
        // Uses the same hashed id, product id, content type and format code that listener uses to
        // build the reader path.
        if (DownloadUtil.isDownloadedFile(uId, mSeries.productId, mSeries.contentType, mSeries.formatCode))
            isDownloaded = true;
        else
            isDownloaded = false;

        if (hasPricingTypeBuy && !hasPricingTypeRent) {
            // buy only
            if (isAlreadyBuy()) {
                // Owned buy-only item: the checkbox is hidden, and view is offered when the file
                // exists, download otherwise.
                setVisibleCheckBox(false);
                if (isDownloaded) {
                    mBuyButtonLayout.setVisibility(View.GONE);
                    mDownButton.setVisibility(View.GONE);
                    mViewButton.setVisibility(View.VISIBLE);
                    mDownProcessLayout.setVisibility(View.GONE);
                } else {
                    mBuyButtonLayout.setVisibility(View.GONE);
                    mDownButton.setVisibility(View.VISIBLE);
                    mViewButton.setVisibility(View.GONE);
                    mDownProcessLayout.setVisibility(View.GONE);
                }
            } else { 
                // Unowned buy-only item: a free one offers download at once, while a paid one
                // shows the buy layout with its buy button.
                if(isFreeBuy){
                    mBuyButtonLayout.setVisibility(View.GONE);
                    mDownButton.setVisibility(View.VISIBLE);
                    mViewButton.setVisibility(View.GONE);
                    mDownProcessLayout.setVisibility(View.GONE);
                }else{
                    mBuyButtonLayout.setVisibility(View.VISIBLE);
                    mDownButton.setVisibility(View.GONE);
                    mViewButton.setVisibility(View.GONE);
                    mDownProcessLayout.setVisibility(View.GONE);
    
                    mBuyButton.setVisibility(View.VISIBLE);
                }
            }

        } else if (!hasPricingTypeBuy && hasPricingTypeRent) {
            // rent only
            if (isAllreadyRent()) {
                // Active rental of a rent-only item: the checkbox is hidden, and mBuyButtonLayout
                // is shown with either rent-view or rent-download depending on the file check.
                setVisibleCheckBox(false);
                if (isDownloaded) {
                    mRentViewButton.setVisibility(View.VISIBLE);
                    mBuyButtonLayout.setVisibility(View.VISIBLE);

                    mDownButton.setVisibility(View.GONE);
                    mViewButton.setVisibility(View.GONE);
                    mDownProcessLayout.setVisibility(View.GONE);
                } else {

                    mRentViewButton.setVisibility(View.GONE);
                    mRentDownButton.setVisibility(View.VISIBLE);
                    mBuyButtonLayout.setVisibility(View.VISIBLE);

                    mDownButton.setVisibility(View.GONE);
                    
                    mViewButton.setVisibility(View.GONE);
                    mDownProcessLayout.setVisibility(View.GONE);
                }
            } else {
                // No active rental (none, or past due): a free rental offers rent-download and a
                // paid one offers the rent button, and the checkbox keeps its state.
                if(isFreeRent){

                    mRentDownButton.setVisibility(View.VISIBLE);
                    mBuyButtonLayout.setVisibility(View.VISIBLE);

                    mDownButton.setVisibility(View.GONE);
                    mViewButton.setVisibility(View.GONE);
                    mDownProcessLayout.setVisibility(View.GONE);
                }else{
                    mRentButton.setVisibility(View.VISIBLE);
                    mBuyButtonLayout.setVisibility(View.VISIBLE);

                    mDownButton.setVisibility(View.GONE);
                    mViewButton.setVisibility(View.GONE);
                    mDownProcessLayout.setVisibility(View.GONE);                    
                }
            }

        } else if (hasPricingTypeBuy && hasPricingTypeRent) {
            // buy and rent
            if ((isAlreadyBuy() && isAllreadyRent()) || (isAlreadyBuy() && !isAllreadyRent())) {
                // With both pricing types, owning the purchase outweighs any rental, so this
                // matches the owned buy-only case whatever isAllreadyRent returns.
                setVisibleCheckBox(false);
                if (isDownloaded) {
                    mBuyButtonLayout.setVisibility(View.GONE);
                    mDownButton.setVisibility(View.GONE);
                    mViewButton.setVisibility(View.VISIBLE);
                    mDownProcessLayout.setVisibility(View.GONE);
                    
                } else {
                    mBuyButtonLayout.setVisibility(View.GONE);
                    mDownButton.setVisibility(View.VISIBLE);
                    mViewButton.setVisibility(View.GONE);
                    mDownProcessLayout.setVisibility(View.GONE);
                    
                }
            } else if (!isAlreadyBuy() && isAllreadyRent()) {
                // Rented but not bought: the buy button stays offered unless buying is free, and
                // the rent side shows view or download by the file check. The checkbox is not
                // hidden here.
                if (isDownloaded) {

                    mBuyButtonLayout.setVisibility(View.VISIBLE);

                    mDownButton.setVisibility(View.GONE);
                    mViewButton.setVisibility(View.GONE);
                    mDownProcessLayout.setVisibility(View.GONE);
                    
                    if(!isFreeBuy){
                        mBuyButton.setVisibility(View.VISIBLE);
                    }

                    mRentButton.setVisibility(View.GONE);
                    mRentDownButton.setVisibility(View.GONE);
                    mRentViewButton.setVisibility(View.VISIBLE);
                } else {

                    mBuyButtonLayout.setVisibility(View.VISIBLE);

                    mDownButton.setVisibility(View.GONE);
                    mViewButton.setVisibility(View.GONE);
                    mDownProcessLayout.setVisibility(View.GONE);
                    
                    if(!isFreeBuy){
                        mBuyButton.setVisibility(View.VISIBLE);
                    }

                    mRentButton.setVisibility(View.GONE);
                    mRentDownButton.setVisibility(View.VISIBLE);
                    mRentViewButton.setVisibility(View.GONE);
                }
            } else if (!isAlreadyBuy() && !isAllreadyRent()) {

                // Neither owned: the branch starts from the buy layout. A free buy replaces it
                // with a plain download, a free rental pairs buy with rent-download, and otherwise
                // both buy and rent are offered.
                mBuyButtonLayout.setVisibility(View.VISIBLE);
                mDownButton.setVisibility(View.GONE);
                mViewButton.setVisibility(View.GONE);
                mDownProcessLayout.setVisibility(View.GONE);
                if(isFreeBuy){
                    mBuyButtonLayout.setVisibility(View.GONE);
                    mDownButton.setVisibility(View.VISIBLE);
                    mViewButton.setVisibility(View.GONE);
                    mDownProcessLayout.setVisibility(View.GONE);
                }else if(isFreeRent){
                    mBuyButton.setVisibility(View.VISIBLE);
                    mRentDownButton.setVisibility(View.VISIBLE);
                }else{
                    mBuyButton.setVisibility(View.VISIBLE);
                    mRentButton.setVisibility(View.VISIBLE);
                }

            }
        }

        // Re-enables the view buttons that setButtonsWhileDownloading disables.
        mViewButton.setEnabled(true);
        mRentViewButton.setEnabled(true);
    }

    /**
     * True when any purchase has orderType 1 or 2. A null or empty purchase list gives false.
     */
    private boolean isAlreadyBuy() {
        if (mSeries.purchaseList != null) {
            int size = mSeries.purchaseList.size();
            for (int i = 0; i < size; i++) {
                int type = mSeries.purchaseList.get(i).orderType.intValue();
                if (type == 1 || type == 2) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Only the first purchase with orderType 3 is checked, and its due date decides; later rent
     * entries are never looked at. A null list, or one with no rent entry, gives false.
     */
    private boolean isAllreadyRent() {
        if (mSeries.purchaseList != null) {
            int size = mSeries.purchaseList.size();
            for (int i = 0; i < size; i++) {
                if (mSeries.purchaseList.get(i).orderType.intValue() == 3)
                    return DateRentCheck(mSeries.purchaseList.get(i).dueDate);
            }
            return false;
        }
        return false;
    }

    /**
     * Returns true while the current time is at or before the due date, parsed as yyyy-MM-dd
     * HH:mm:ss in the default time zone. If parsing fails, dueDateCal keeps the time it was
     * created with, which is taken after currentDate, so the rental counts as active.
     */
    private boolean DateRentCheck(String RentdueDate) {
        Date currentDate = new Date();
        Calendar currentDateCal = Calendar.getInstance();
        currentDateCal.setTime(currentDate);
        Calendar dueDateCal = Calendar.getInstance();

        String strDueDate = RentdueDate;
        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dueDate = null;
        try {
            dueDate = format2.parse(strDueDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (dueDate != null)
            dueDateCal.setTime(dueDate);

        if (currentDateCal.getTimeInMillis() <= dueDateCal.getTimeInMillis())
            return true;
        else
            return false;

    }

    /**
     * Programmatic check from the parent list, ignored while the checkbox is hidden.
     * isResponseFromMain is raised so the change listener does not echo back. If setChecked
     * changed nothing, no callback fires, so the flag is lowered here; otherwise it would swallow
     * the next user tap.
     */
    public void setChangeCheckStatus(boolean bCheck) {
        if (isEnableCheckBox) {
            boolean curState = btnCheck.isChecked();
            isResponseFromMain = true;
            bStatusCheck = bCheck;
            btnCheck.setChecked(bCheck);
            if (curState == btnCheck.isChecked())
                isResponseFromMain = false;
        }

    }

    /**
     * A hidden checkbox reports true, so owned items count as checked; otherwise the box's own
     * state is returned.
     */
    public boolean getCheckStatus() {
        return isEnableCheckBox ? btnCheck.isChecked() : (!isEnableCheckBox);
    }

    /**
     * Unlike setChangeCheckStatus, this ignores isEnableCheckBox and does not raise
     * isResponseFromMain. A change is therefore written to the model and reported to
     * mCheckBoxChangeListener.
     */
    public void setCheckBox() {
        btnCheck.setChecked(true);
    }

    public boolean isCheckedItem() {
        return btnCheck.isChecked();
    }

    public boolean isShownCheckBox() {
        return btnCheck.getVisibility() == View.VISIBLE ? true : false;
    }

    public String getProductId() {
        return mSeries.productId;
    }

    /**
     * Posted to downloadUIHandler so callers on other threads can report state. Codes 11 to 13
     * show progress, read data, and lock the view button; 11 also clears a pending label. Codes 14
     * to 16 end the download: they clear the pending label, reset isDownloading and rebuild
     * pricing and buttons. isDownloading is set true first for every code, so a code outside 11 to
     * 16 leaves it true.
     */
    public void setDownloadState(final int type, final DownloadDataInfo data) {

        downloadUIHandler.post(new Runnable() {

            @Override
            public void run() {
                isDownloading = true;
                if (type == 11) {

                    setButtonsWhileDownloading();
                    mDownProcessLayout.setVisibility(View.VISIBLE);
                    setDownloadProgress(data.receivedByte, data.totalSize);

                    releaseDownButtonTextPending();
                } else if (type == 12) {

                    setButtonsWhileDownloading();
                    mDownProcessLayout.setVisibility(View.VISIBLE);
                    setDownloadProgress(data.receivedByte, data.totalSize);

                } else if (type == 13) {

                    setButtonsWhileDownloading();
                    mDownProcessLayout.setVisibility(View.VISIBLE);
                    setDownloadProgress(data.receivedByte, data.totalSize);

                } else if (type == 14) {
                    releaseDownButtonTextPending();
                    isDownloading = false;
                    // Hides the checkbox before the rebuild, because initButtons only hides it and
                    // never shows it again.
                    setVisibleCheckBox(false);
                    initPricingArea();
                    initButtons();
                } else if (type == 15) {
                    releaseDownButtonTextPending();
                    isDownloading = false;
                    initPricingArea();
                    initButtons();
                } else if (type == 16) {

                    releaseDownButtonTextPending();
                    isDownloading = false;
                    initPricingArea();
                    initButtons();
                }

            }
        });
    }

    /**
     * The text shows both sizes in MB with two decimals: 5242880 of 20971520 bytes gives 5.00MB /
     * 20.00MB and progress 25. The percent is truncated, so 1 of 3 bytes gives 33. A zero total
     * only logs and leaves the bar unchanged, which avoids dividing by zero.
     */
    private void setDownloadProgress(int receive, int total) {
        Log.e("my", "setProgressPercent " + receive + " " + total);


        double receD = (double)receive;
        double totalD = (double)total;

        receD = receD / CONVERT_TO_MB;
        totalD = totalD / CONVERT_TO_MB;

        if (mDownPerInfo != null) {
            mDownPerInfo.setText(String.format("%.2f", receD) + "MB / " + String.format("%.2f", totalD) + "MB");
        }

        if (total == 0) {
            Log.e("my", "total down load size is zero~!!!!!!!!!!!!");
        } else {
            if (mDownProgressbar != null) {
                int prog = (int)(((float)receive / (float)total) * 100.0f);
                mDownProgressbar.setProgress(prog);
            }

        }

    }

    public Series getSeriesItem() {
        return mSeries;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    /**
     * Meaningful only after initPricingArea has run; it reports whether any buy pricing entry
     * exists.
     */
    public boolean isPosibleBuy() {
        return hasPricingTypeBuy;
    }

    public boolean isPosibleRent() {
        return hasPricingTypeRent;
    }

    /**
     * Simulates a tap for an item with at least one purchase: the general download button if it is
     * visible, else the rent-download button. isCallAutoDown lets the tap through even when the
     * button already shows the pending label. If neither button is visible, the flag stays set
     * until the next click.
     */
    public void startDownload() {

        Log.e("my", "series list item view start auto download method call");
        if (mSeries.purchaseList == null || mSeries.purchaseList.size() == 0) {
            Log.e("my", "series list item view start auto download method call => purchase list is empty !! (productId : " + mSeries.productId + ")");
            return;
        }

        isCallAutoDown = true;

        if (mDownButton.getVisibility() == View.VISIBLE) {
            Log.e("my", "series list item view start auto download method call Downbutton~~~1111");
            listener.onClick(mDownButton);
        } else if (mDownButton.getVisibility() == View.GONE && mRentDownButton.getVisibility() == View.VISIBLE) {
            Log.e("my", "series list item view start auto download method call Rentbutton~~~2222");
            listener.onClick(mRentDownButton);
        }



    }

    /**
     * Posted to the UI handler. It labels the visible download button as pending, but only if the
     * matching ownership check still holds. While that label is on, listener ignores manual taps
     * on the button.
     */
    public void setDownButtonTextToPending() {

        mButtonUIHandler.post(new Runnable() {

            @Override
            public void run() {

                if (mBuyButtonLayout.getVisibility() == View.GONE && mDownButton.getVisibility() == View.VISIBLE) {
                    if (isAlreadyBuy()) {
                        mDownButton.setText(getResources().getString(R.string.detail_series_downbutton_text_pending));
                    }

                } else if (mBuyButtonLayout.getVisibility() == View.VISIBLE && mRentDownButton.getVisibility() == View.VISIBLE) {
                    if (isAllreadyRent()) {
                        mRentDownButton.setText(getResources().getString(R.string.detail_series_downbutton_text_pending));
                    }
                }

            }
        });


    }

    /**
     * Restores the download label on both download buttons, but only where the pending text is
     * present, so other labels are left as they are.
     */
    public void releaseDownButtonTextPending() {

        mButtonUIHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mDownButton.getText().equals(getResources().getString(R.string.detail_series_downbutton_text_pending))) {
                    mDownButton.setText(getResources().getString(R.string.dw_download));
                }

                if (mRentDownButton.getText().equals(getResources().getString(R.string.detail_series_downbutton_text_pending))) {
                    mRentDownButton.setText(getResources().getString(R.string.dw_download));
                }

            }
        });


    }

    /**
     * An owned item swaps to a disabled view button, on the main side or the rent side, which
     * stays disabled until initButtons re-enables it. In the last case the buy layout and the
     * download and view buttons are hidden, leaving the progress layout that the caller shows.
     */
    private void setButtonsWhileDownloading() {
        if (isAlreadyBuy() && !isAllreadyRent()) {

            mBuyButtonLayout.setVisibility(View.GONE);
            mDownButton.setVisibility(View.GONE);
            mViewButton.setVisibility(View.VISIBLE);
            mViewButton.setEnabled(false);

        } else if (!isAlreadyBuy() && isAllreadyRent()) {
            mBuyButtonLayout.setVisibility(View.VISIBLE);

            mRentButton.setVisibility(View.GONE);
            mRentDownButton.setVisibility(View.GONE);
            mRentViewButton.setVisibility(View.VISIBLE);
            mRentViewButton.setEnabled(false);
        } else if (isAlreadyBuy() && isAllreadyRent()) {
            mBuyButtonLayout.setVisibility(View.GONE);
            mDownButton.setVisibility(View.GONE);
            mViewButton.setVisibility(View.VISIBLE);
            mViewButton.setEnabled(false);
        } else {
            mBuyButtonLayout.setVisibility(View.GONE);
            mDownButton.setVisibility(View.GONE);
            mViewButton.setVisibility(View.GONE);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the checkbox's layout space.
     */
    private void setVisibleCheckBox(boolean isVisible) {
        this.isEnableCheckBox = isVisible;
        if (isVisible) {
            btnCheck.setVisibility(View.VISIBLE);
        } else
            btnCheck.setVisibility(View.INVISIBLE);
    }

    /**
     * A row tap reads the product id from the tag set in initLayout and opens its detail screen
     * through DetailGateSingleTone.
     */
    private android.view.View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String productId = (String)v.getTag();
            Log.e("my", "layout click p id : " + productId);
            DetailGateSingleTone.getInstance().gotoDetailActivity(context, productId, null);

        }
    };

    /**
     * One handler serves every row button and dispatches by view identity. Download taps set
     * isDownloading only when a listener is set. View taps build the local file path and launch
     * the reader without going through the listener.
     */
    private android.view.View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            Log.e("my", "p id : " + mSeries.productId);

            // ignore manual taps on a button that is already waiting for its download
            if (!isCallAutoDown && view instanceof Button && ((Button)view).getText().equals(getResources().getString(R.string.detail_series_downbutton_text_pending)))
                return;

            // Cleared on every tap that passes the guard, so the bypass from startDownload covers
            // exactly one click.
            isCallAutoDown = false;

            if (view == mBuyButton) {
                Log.e("my", "click mBuyButton");
                if (mButtonClickListener != null)
                    mButtonClickListener.onButtonClick(BUTTON_TYPE_BUY, mSeries);
            } else if (view == mRentButton) {
                Log.e("my", "click mRentButton");
                if (mButtonClickListener != null)
                    mButtonClickListener.onButtonClick(BUTTON_TYPE_RENT, mSeries);
            } else if (view == mDownButton) {
                Log.e("my", "click mDownButton");
                if (mButtonClickListener != null) {
                    isDownloading = true;
                    mButtonClickListener.onButtonClick(BUTTON_TYPE_BUY_DOWN, mSeries);
                }
            }

            else if (view == mRentDownButton) {
                Log.e("my", "click mRentDownButton");
                if (mButtonClickListener != null) {
                    isDownloading = true;
                    mButtonClickListener.onButtonClick(BUTTON_TYPE_RENT_DOWN, mSeries);
                }
            } else if (view == mViewButton || view == mRentViewButton) {
                Log.e("my", "click mViewButton");


                // The path is DEFAULT_DOWNLOAD_PATH + content folder + "/" + hashed id + "_" +
                // productId + "." + format extension, built from the same fields initButtons uses
                // for its file check.
                Intent viewNowIntent = new Intent(Intent.ACTION_MAIN);
                String filePath = DownloadUtil.DEFAULT_DOWNLOAD_PATH
                        + DownloadUtil.convertContentList(mSeries.contentType) + "/"
                        + mUserEmailId + "_"
                        + mSeries.productId + "."
                        + DownloadUtil.convertFormatCode(mSeries.formatCode);

                viewNowIntent.putExtra("productId", mSeries.productId);
                viewNowIntent.putExtra("path", filePath);
                viewNowIntent.putExtra("contentType", DownloadUtil.convertContentList(mSeries.contentType));
                
                // NEW_TASK lets a non-activity Context start the activity, and CLEAR_TOP clears
                // activities above an existing instance of the target in that task.
                viewNowIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Targets the reader by explicit package and class name, so the launch fails if
                // that activity is not installed.
                viewNowIntent.setClassName("com.sec.readershub","com.sec.readershub.bookshelf.common.activity.BookLauncherActivity");

                context.startActivity(viewNowIntent);
            } else if (view == mDownCancelButton) {
                Log.e("my", "click mDownCancelButton");
                // Cancel notifies the listener and then clears any pending label; without a
                // listener, the tap does nothing.
                if (mButtonClickListener != null) {
                    mButtonClickListener.onButtonClick(BUTTON_DOWN_CANCEL, mSeries);
                    releaseDownButtonTextPending();
                }
            }

        }
    };

    public void setOnCheckBoxChangeListener(onCheckBoxChangeListener listener) {
        mCheckBoxChangeListener = listener;
    }

    public void setOnItemViewClickButtonListener(onItemViewClickButtonListener listener) {
        mButtonClickListener = listener;
    }

    /**
     * Writes the new state into the model at pos so it survives the row being rebuilt. The inner
     * setChecked passes the state the box already has, so it causes no further callback. A change
     * flagged by isResponseFromMain is consumed once without reporting; every other change goes to
     * mCheckBoxChangeListener when one is set.
     */
    private CompoundButton.OnCheckedChangeListener mCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
            Log.e("my", "click btnCheck");
            bStatusCheck = flag;
            btnCheck.setChecked(flag);
            seriesDataVO.seriesList.get(pos).isChecked = flag;
            if (isResponseFromMain)
                isResponseFromMain = false;
            else if (mCheckBoxChangeListener != null)
                mCheckBoxChangeListener.onCheckedChange(pos, bStatusCheck);
        }

    };
}
