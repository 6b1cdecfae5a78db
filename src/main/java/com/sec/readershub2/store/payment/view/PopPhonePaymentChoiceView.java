/*
 * Drives the payment-choice part of a purchase popup: it works out the price to pay, lists the
 * coupons the user can apply, and enables or disables the payment rows and the OK button. The data
 * constructors first store the pricing and payment-method objects and derive the title, base price
 * and duration text through setSingleData or setMultiData. setCouponListData then builds one row
 * per server coupon plus a trailing "no coupon" row and selects the first entry, which runs
 * refreshData. refreshData is the shared step that turns the selected coupon into
 * nTotalSellingPrice and hands it to checkTotalSellingPrice; row clicks, the no-argument
 * refreshData and the coupon re-fetch all come back through it. Money is kept as Number, read with
 * intValue when CommonApplication.isDeviceRegionSimKor is set and with floatValue otherwise.
 * Server and popup results arrive on Handlers and update the same fields.
 */
package com.sec.readershub2.store.payment.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.common.debug.Log;
import com.sec.readershub.CommonApplication;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.CardVOEngine;
import com.sec.readershub2.store.common.engine.PopupHandlerDelegator;
import com.sec.readershub2.store.common.engine.main.IRHOperationManager;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.main.RHOperationEngine;
import com.sec.readershub2.store.common.engine.main.StoreDataContainer;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.engine.util.CharaterConvertEngine;
import com.sec.readershub2.store.common.engine.util.Print;
import com.sec.readershub2.store.common.engine.util.ResolutionUtil;
import com.sec.readershub2.store.common.model.CardVO;
import com.sec.readershub2.store.common.model.RHConfig;
import com.sec.readershub2.store.common.view.PopupCardActivity;
import com.sec.readershub2.store.common.view.PopupCouponActivity;
import com.sec.readershub2.store.common.view.popup.CustomPopup;
import com.sec.readershub2.store.common.view.popup.CustomPopupWinset;
import com.sec.readershub2.store.common.view.popup.OnPopupClickListener;
import com.sec.readershub2.store.common.view.popup.OnPopupClickListenerWinset;
import com.sec.readershub2.store.component.FlexibleSizeTextView2;
import com.sec.readershub2.store.detail.model.DetailDataVO;
import com.sec.readershub2.store.detail.view.ProgressView;
import com.sec.readershub2.store.payment.engine.OrderPaymentMethodVOEngine;
import com.sec.readershub2.store.payment.engine.PopupPurchaseEngine;
import com.sec.readershub2.store.payment.model.OrderPaymentMethodVO;
import com.sec.readershub2.store.payment.model.PaymentMyCoupon;
import com.sec.readershub2.store.payment.model.PricingTypeListVO;
import com.sec.readershub2.store.signin.engine.DateFormatEngine;
import com.sec.widget.WebImageView.WebImageView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements IRHOperationManager; the payment and coupon state is kept in the public fields below
 * so that callers outside the view can read the chosen coupon code, payment type and total.
 */
public class PopPhonePaymentChoiceView extends LinearLayout implements IRHOperationManager{
	private final String DBG_STR = "PopPhonePaymentChoiceView";
	/**
	 * llPaymentPhone and llPaymentCard are the two payment rows whose clickability
	 * checkTotalSellingPrice and payBtnToggle switch; llPaymentChoiceCouponListLayout receives one
	 * PhonePaymentCouponItemView per coupon.
	 */
	LinearLayout llPaymentChoiceSubInfo, llPaymentChoiceSubInfo2, llPaymentChoiceCouponListLayout, llPaymentPhone, llPaymentCard, llPaymentChoiceListLayout;
	FlexibleSizeTextView2 tvProductTitle;
    /**
     * setProductTitle appends to this builder rather than replacing its content, so the title text
     * builds up over repeated calls.
     */
    private SpannableStringBuilder spsProductTitle = new SpannableStringBuilder();
	private NumberFormat numberFormat = NumberFormat.getInstance();
	/**
	 * Index 0 is paired with phone billing: in the Korean-region 100 to 999 band only [0] stays
	 * enabled and strPaymentType is set to "phoneBill"; index 1 is the other payment type.
	 */
	RadioButton[] rbPaymentType;
	TextView tvPrice, tvPriceTitle, tvPriceValue, tvPriceInfo, tvCouponChoice, tvCouponInfo, tvCouponValue, tvPaymentChoice, tvTotalVaule, tvOrderType, tvSubInfoTitle, tvSubInfoData, tvSubInfoTitle2, tvSubInfoData2;
	private DateFormatEngine dateFommatter = DateFormatEngine.getInstance();
	private RHOperationEngine rhOperationEngine = RHOperationEngine.getInstance();
	/**
	 * Stays 1 for a single product; the multi-product constructor sets it to the size of the id
	 * list.
	 */
	private int nProductIdCnt = 1;
	/**
	 * Holds the server coupons in their received order followed by the "no coupon" entry. A
	 * coupon's position here is the same as its row's position in purchaseItemType1Array and is
	 * also the tag on that row.
	 */
	public ArrayList<PaymentMyCoupon> myCouponListArray = new ArrayList<PaymentMyCoupon>();
	/**
	 * Must stay the same length as myCouponListArray, because the row click handler walks both
	 * lists with one index.
	 */
	public  ArrayList<PhonePaymentCouponItemView> purchaseItemType1Array =  new ArrayList<PhonePaymentCouponItemView>();
	/**
	 * The single-product constructor leaves this list empty, so setCouponListData's size check
	 * keeps coupons available in that case; a list of more than one id hides the coupon UI.
	 */
	public  ArrayList<String> ProductIdList =  new ArrayList<String>();
	/**
	 * Index into pricingTypeList; the multi-product constructor never sets it, so it reads entry 0
	 * there.
	 */
	public int nChoiceIndex = 0;
	public PricingTypeListVO pricingTypeListVO;
	public OrderPaymentMethodVO orderPaymentMethodVO;
	public String strProductTitle = "";
	public String strProductSubTitle = "";
	String strThumbnailImageUrl = "";
	/**
	 * Compared against the PopupPurchaseEngine ORDER_TYPE_* constants to choose the duration text
	 * and which sub-info rows are visible.
	 */
	public int nOrderType = 0;
	String strWriter;
	ArrayList<DetailDataVO.Writer> writerList = new ArrayList<DetailDataVO.Writer>();
	WebImageView wivProductImage;				// 상품 썸네일이미지
	/**
	 * Base price before any coupon. The multi-product constructor stores an int or a float
	 * depending on the region, while setSingleData always stores a float; readers convert with
	 * intValue or floatValue.
	 */
	Number nDiscountPrice = 0;
	/**
	 * Written by refreshData: the coupon discount amount, and the coupon's rate (zeroed for a
	 * coupon with no value).
	 */
	Number nCouponDcPrice = 0;
	int nCouponDcRate = 0, nCouponDcType = 0;
	int nCouponListViewFlag = 0;
    /**
     * Matched against PaymentMyCoupon.nCouponDcType: 1 means a percentage rate and 2 means a fixed
     * amount.
     */
    public static int DC_RATE_TYPE = 1;
    public static int DC_PRICE_TYPE = 2;
    /**
     * The coupon currently selected; the no-argument refreshData reapplies it.
     */
    public PaymentMyCoupon curPaymentMyCoupon;
    /**
     * Computed only in the non-Korean branch of refreshData and read by that same branch of
     * checkTotalSellingPrice; payBtnToggle and payBtncbPaymentAgree also write it.
     */
    boolean bPayBtnEnable = true;
    RelativeLayout rlCreditCardRegisterLayout, rlCreditCardChangeLayout;
    ImageView ivCouponButton, ivRegisterCreditCard;
    /**
     * Fallback minimum payable amount, replaced in refreshData by the store data's minCardPrice
     * whenever store data is present.
     */
    float minPriceValue = 0.99f;
    Button btnChangeCreditCard, btnOk, btnCancel;
    /**
     * Price after the coupon, never below 0; it starts equal to the base price.
     */
    public Number nTotalSellingPrice = 0;
    /**
     * Starts as "phoneBill"; checkTotalSellingPrice forces it back to that value when only phone
     * billing is allowed.
     */
    public String strPaymentType = "phoneBill";
    ViewGroup.LayoutParams param;
    /**
     * Product ids joined with "@", or one id for a single product; refreshCouponData sends it as
     * productIdList.
     */
    public String strProductIdList;
    /**
     * Set from the constructor argument and later overwritten with a locale-formatted display
     * string by setSingleData or setMultiData.
     */
    public String strSubScriptionStartDate = "";
    public String strSubScriptionEndDate = "";
    public String strCouponCode = "";
    /**
     * Empty unless the order type is rent or subscription.
     */
    public String strDurationInfo = "";
    /**
     * Read as "Y" or "N". When no payment-method object is passed it stays "", which matches
     * neither, so refreshData leaves payment enabled and callCardErrorCheck takes the
     * not-registered path.
     */
    public String cardRegistYn = "";
    public String expireMonth = "";
    public String expireYear = "";
    public String cardTypeCode = "";
    TextView tvCreditCardType, tvCreditCardValidity;
    private CheckBox cbPaymentAgree;
    
	/**
	 * Receives position 1 from finishWork; set through setOnPopupClickListener or
	 * setCustomPopupInfo.
	 */
	private OnPopupClickListener mPopupClickListener;
	
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
		}
	};
	
	private View.OnClickListener mRadioClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	
	private ResolutionUtil mResUtil;
	
	/**
	 * Set only by setCustomPopupInfo and used by finishWork and paymentRemovePopup, so it must be
	 * set before either of those runs.
	 */
	private CustomPopup popView;
	/**
	 * Cast to Activity by callCardErrorCheck, confirmPassword and finishWork, so it must be an
	 * Activity when those are used.
	 */
	private Context context;

	/**
	 * Used for layout inflation; no pricing or coupon data is set, so every field keeps its
	 * default.
	 */
	public PopPhonePaymentChoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initLayout();
	}

	public PopPhonePaymentChoiceView(Context context) {
		super(context);
		this.context = context;
		initLayout();
	}
	
	/**
	 * Single-product constructor: nChoiceIndex picks the priced option whose title, id and price
	 * are used.
	 */
	public PopPhonePaymentChoiceView(Context context, PricingTypeListVO pricingTypeListVO, OrderPaymentMethodVO orderPaymentMethodVO, int nChoiceIndex, String strThumbnailImageUrl, String strWriter, int nOrderType, String strSubScriptionStartDate) {
		super(context);
		this.context = context;
		
		this.pricingTypeListVO = pricingTypeListVO;
		this.orderPaymentMethodVO = orderPaymentMethodVO;
		this.nChoiceIndex = nChoiceIndex;
		this.strThumbnailImageUrl = strThumbnailImageUrl;
		this.strWriter = strWriter;
		this.nOrderType = nOrderType;
		this.strSubScriptionStartDate = strSubScriptionStartDate;
		
		// Without a payment-method object the four card strings stay "".
		if(orderPaymentMethodVO != null)
		{
			this.cardTypeCode = orderPaymentMethodVO.cardTypeCode;
			this.cardRegistYn = orderPaymentMethodVO.cardRegistYn;
			this.expireMonth = orderPaymentMethodVO.expireMonth;
			this.expireYear = orderPaymentMethodVO.expireYear;
		}
		
		if (Log.V_ENABLED) Log.v(DBG_STR, " strWriter = " + strWriter);
		if (Log.V_ENABLED) Log.v(DBG_STR, " nOrderType = " + nOrderType);
		if (Log.V_ENABLED) Log.v(DBG_STR, " strSubScriptionStartDate = " + strSubScriptionStartDate);
		
		if (Log.V_ENABLED) Log.v(DBG_STR, " cardTypeCode = " + cardTypeCode);
		if (Log.V_ENABLED) Log.v(DBG_STR, " cardRegistYn = " + cardRegistYn);
		if (Log.V_ENABLED) Log.v(DBG_STR, " expireMonth = " + expireMonth);
		if (Log.V_ENABLED) Log.v(DBG_STR, " expireYear = " + expireYear);
		
		
		mResUtil = new ResolutionUtil(context);
		
		// Order matters: setSingleData fills nDiscountPrice before setCouponListData copies it
		// into each coupon's nTotalPrice and calls refreshData, which subtracts the discount from
		// it.
		setSingleData();
		initLayout();
		setCouponListData();
	}
	
    /**
     * Multi-product constructor: the caller supplies the combined price instead of it being read
     * from pricingTypeList.
     */
    public PopPhonePaymentChoiceView(Context context, PricingTypeListVO pricingTypeListVO, OrderPaymentMethodVO orderPaymentMethodVO, ArrayList<String> ProductIdList, Number totalSellingPrice, String strThumbnailImageUrl, String strWriter, int nOrderType, String strSubScriptionStartDate) {
        super(context);
		this.context = context;
        
        this.pricingTypeListVO = pricingTypeListVO;
        this.orderPaymentMethodVO = orderPaymentMethodVO;
        this.ProductIdList = ProductIdList;
        // In the Korean region the price is truncated to a whole number, so 1500.7 is stored as
        // the Integer 1500; elsewhere it is kept as a float.
        if(CommonApplication.isDeviceRegionSimKor)
        	nDiscountPrice = totalSellingPrice.intValue();
        else
        	nDiscountPrice = totalSellingPrice.floatValue();
        this.strThumbnailImageUrl = strThumbnailImageUrl;
        this.strWriter = strWriter;
        this.nOrderType = nOrderType;
        this.strSubScriptionStartDate = strSubScriptionStartDate;
        
		if(orderPaymentMethodVO != null)
		{
			this.cardTypeCode = orderPaymentMethodVO.cardTypeCode;
			this.cardRegistYn = orderPaymentMethodVO.cardRegistYn;
			this.expireMonth = orderPaymentMethodVO.expireMonth;
			this.expireYear = orderPaymentMethodVO.expireYear;
		}
        
        // Builds the id string one element at a time; for ids A, B, C the result is "A@B@C". With
        // an empty list the loop never runs and strProductIdList stays null.
        for(int i=0;i<ProductIdList.size();i++)
        {
        	if (Log.V_ENABLED) Log.v(DBG_STR, Print.i() + "ProductIdList("+i+") = " + ProductIdList.get(i));
        	
        	strProductIdList = (i == 0) ? ProductIdList.get(i) : strProductIdList + "@" + ProductIdList.get(i);
        }
    	// Any count above 1 makes setCouponListData hide and disable coupon selection.
    	nProductIdCnt = ProductIdList.size();
    	// Until a coupon is applied the total equals the base price.
    	if(CommonApplication.isDeviceRegionSimKor)
    		nTotalSellingPrice = nDiscountPrice.intValue();
    	else
    		nTotalSellingPrice = nDiscountPrice.floatValue();
    	
		if (Log.V_ENABLED) Log.v(DBG_STR, Print.i() + "strWriter = " + strWriter);
		if (Log.V_ENABLED) Log.v(DBG_STR, " nOrderType = " + nOrderType);
		if (Log.V_ENABLED) Log.v(DBG_STR, " strSubScriptionStartDate = " + strSubScriptionStartDate);
		
		if (Log.V_ENABLED) Log.v(DBG_STR, " cardTypeCode = " + cardTypeCode);
		if (Log.V_ENABLED) Log.v(DBG_STR, " cardRegistYn = " + cardRegistYn);
		if (Log.V_ENABLED) Log.v(DBG_STR, " expireMonth = " + expireMonth);
		if (Log.V_ENABLED) Log.v(DBG_STR, " expireYear = " + expireYear);

        mResUtil = new ResolutionUtil(context);
        // setMultiData does not touch nDiscountPrice, so the price passed in stays as the base.
        setMultiData();
        initLayout();
		setCouponListData();
    }
    
    /**
     * Applies one coupon: it derives the discount amount and its label, subtracts it from
     * nDiscountPrice to get nTotalSellingPrice, shows the total and passes it to
     * checkTotalSellingPrice. It is called on every row click, after the coupon list is rebuilt
     * and by the no-argument refreshData.
     */
    public void refreshData(PaymentMyCoupon myCouponInfo)
	{
		if (Log.V_ENABLED) Log.v(DBG_STR, "strCouponName : " + myCouponInfo.strCouponName);
		if (Log.V_ENABLED) Log.v(DBG_STR, "nCouponId : " + myCouponInfo.nCouponId);
		if (Log.V_ENABLED) Log.v(DBG_STR, "nCouponDcPrice : " + myCouponInfo.nCouponDcPrice);
		if (Log.V_ENABLED) Log.v(DBG_STR, "nCouponDcType : " + myCouponInfo.nCouponDcType);
		if (Log.V_ENABLED) Log.v(DBG_STR, "nCouponDcRate : " + myCouponInfo.nCouponDcRate);
		
		if(CommonApplication.isDeviceRegionSimKor)
		{
	        // A coupon with neither a positive amount nor a positive rate, such as the "no coupon"
	        // entry, takes this branch: its amount (0 for that entry) is used as the discount and
	        // the rate is cleared.
	        if (myCouponInfo.nCouponDcPrice.intValue() <= 0 && myCouponInfo.nCouponDcRate <= 0) 
	        { // coupon dis count value 미적용 경우
		   		nCouponDcRate = 0;
		   		nCouponDcPrice = myCouponInfo.nCouponDcPrice.intValue();
	            String priceStr = CharaterConvertEngine.getCostString(nCouponDcPrice.intValue());
	            tvCouponValue.setText(priceStr);
	        } 
	        else 
	        {
	            // Rate coupons are computed from the base price and truncated: 5000 at rate 15
	            // gives 750, labelled "15% ". For a type that is neither 1 nor 2 neither branch
	            // runs, so nCouponDcPrice keeps its earlier value while the rate is still copied.
	            if (myCouponInfo.nCouponDcType == DC_RATE_TYPE) {
	                nCouponDcPrice = (int) ((nDiscountPrice.intValue()) * (myCouponInfo.nCouponDcRate / 100.0));
	                tvCouponValue.setText(numberFormat.format(myCouponInfo.nCouponDcRate) + "% ");
	            } else if (myCouponInfo.nCouponDcType == DC_PRICE_TYPE) {
	                nCouponDcPrice = myCouponInfo.nCouponDcPrice.intValue();
	                tvCouponValue.setText("- " + CharaterConvertEngine.getCostString(nCouponDcPrice.intValue()));
	            }
	            nCouponDcRate = myCouponInfo.nCouponDcRate;
	        }
		}
		else
		{
	        // The negated comparison also treats a NaN amount as having no value.
	        if (!(myCouponInfo.nCouponDcPrice.floatValue() > 0) && myCouponInfo.nCouponDcRate <= 0) 
	        { // coupon dis count value 미적용 경우
		   		nCouponDcRate = 0;
		   		nCouponDcPrice = myCouponInfo.nCouponDcPrice.floatValue();
	            String priceStr = CharaterConvertEngine.getCostString(nCouponDcPrice.floatValue());
	            tvCouponValue.setText(priceStr);
	        }
	        else 
	        {
	            if (myCouponInfo.nCouponDcType == DC_RATE_TYPE) {
	            	// Not rounded here: 9.99 at rate 25 gives 2.4975, and the rounding is done
	            	// after the subtraction below.
	            	nCouponDcPrice = (float)(nDiscountPrice.floatValue() * (myCouponInfo.nCouponDcRate / 100.0));
	            	tvCouponValue.setText(numberFormat.format(myCouponInfo.nCouponDcRate) + "% ");
	            } else if (myCouponInfo.nCouponDcType == DC_PRICE_TYPE) {
	                nCouponDcPrice = myCouponInfo.nCouponDcPrice.floatValue();
	                tvCouponValue.setText("- " + CharaterConvertEngine.getCostString(nCouponDcPrice.floatValue()));
	            }
	            nCouponDcRate = myCouponInfo.nCouponDcRate;
	        }
		}
        // Stays empty for the "no coupon" entry.
        strCouponCode = myCouponInfo.strCouponCode;
        if(CommonApplication.isDeviceRegionSimKor)
        {
	        // For example 5000 minus 750 leaves 4250; a discount larger than the price is clamped
	        // to 0.
	        nTotalSellingPrice = nDiscountPrice.intValue()-nCouponDcPrice.intValue();
	        if(nTotalSellingPrice.intValue() < 0)
	        	nTotalSellingPrice = 0;
	        tvTotalVaule.setText(CharaterConvertEngine.getCostString(nTotalSellingPrice.intValue()));
	        checkTotalSellingPrice(nTotalSellingPrice);
        }
        else
        {
        	nTotalSellingPrice = nDiscountPrice.floatValue() - nCouponDcPrice.floatValue();
            // Negative totals become 0; any other total is rounded to cents by adding half a cent
            // and truncating: 9.99 minus 2.4975 is 7.4925, which becomes 749.25 plus 0.5,
            // truncated to 749, giving 7.49.
            if(nTotalSellingPrice.floatValue() < 0)
            	nTotalSellingPrice = 0;
            else
            	nTotalSellingPrice = (float)((int)(nTotalSellingPrice.floatValue()*100.0f+0.5f))/100.0f;
                       
            // Minimum payable amount taken from the store data, or 0.99 when there is none.
            if(StoreDataContainer.getStoreData() != null)
            {
            	minPriceValue = StoreDataContainer.getStoreData().minCardPrice.floatValue();
            	if (Log.V_ENABLED) Log.e(DBG_STR, Print.i() + "minCardPrice = " + minPriceValue);
            }
            else
            {
            	minPriceValue = 0.99f;
            }
            
            // Below the minimum, payment is disabled unless the coupon makes the order free: a
            // fixed-amount coupon that brings the total to exactly 0, or a 100 percent rate. With
            // a minimum of 0.99, a total of 0.50 disables payment and a total of 0 from a fixed
            // coupon enables it.
            if (nTotalSellingPrice.floatValue() < minPriceValue)
            {
            	bPayBtnEnable = false;
	            if(myCouponInfo.nCouponDcType == DC_PRICE_TYPE && nTotalSellingPrice.floatValue() == 0)
	            	bPayBtnEnable = true;
	            else if(myCouponInfo.nCouponDcType == DC_RATE_TYPE && nCouponDcRate == 100)
	            	bPayBtnEnable = true;
            }
            else
            {
            	bPayBtnEnable = true;
                // At or above the minimum, payment also needs a registered card; a value of "N"
                // disables it with the same free-order exceptions, while "" or "Y" leaves it
                // enabled.
                if(cardRegistYn.equals("N"))
                {
                	bPayBtnEnable = false;
    	            if(myCouponInfo.nCouponDcType == DC_PRICE_TYPE && nTotalSellingPrice.floatValue() == 0)
    	            	bPayBtnEnable = true;
    	            else if(myCouponInfo.nCouponDcType == DC_RATE_TYPE && nCouponDcRate == 100)
    	            	bPayBtnEnable = true;
                }
            }
            
            // The total is shown before checkTotalSellingPrice applies bPayBtnEnable to the rows
            // and the OK button.
            tvTotalVaule.setText(CharaterConvertEngine.getCostString(nTotalSellingPrice.floatValue()));
            checkTotalSellingPrice(nTotalSellingPrice);
        }
        
		if (Log.V_ENABLED) Log.v(DBG_STR, "nTotalSellingPrice : " + nTotalSellingPrice);
	}
	
    // 단품인 경우 데이터 처리
	private void setSingleData()
	{
		// Reads the title, id and price from the pricingTypeList entry at nChoiceIndex; the price
		// is always stored as a float here. For rent and subscription orders it also computes the
		// end date from the period and builds "start ~ end" in the local date format; purchase
		// order types leave strDurationInfo empty.
		if(this.pricingTypeListVO != null)
		{
			this.strProductTitle = 			pricingTypeListVO.product.pricingTypeList.get(this.nChoiceIndex).productTitle;
			this.nDiscountPrice = 			pricingTypeListVO.product.pricingTypeList.get(this.nChoiceIndex).discountPrice.floatValue();
			this.strProductIdList = 		pricingTypeListVO.product.pricingTypeList.get(this.nChoiceIndex).productId;
			this.nTotalSellingPrice = nDiscountPrice;
			
	        if (pricingTypeListVO.product.pricingTypeList.size() > 0) 
	        {
	        	// Both branches get the end date by adding periodValue units of periodType to the
	        	// start date, then reformat both dates for display.
	        	if(this.nOrderType == PopupPurchaseEngine.ORDER_TYPE_SINGLE_RENT)
	        	{
	        		strSubScriptionEndDate = DateFormatEngine.getInstance().getSubscriptionEndDate(strSubScriptionStartDate,
	        				pricingTypeListVO.product.pricingTypeList.get(this.nChoiceIndex).periodType, 
	        				pricingTypeListVO.product.pricingTypeList.get(this.nChoiceIndex).periodValue.intValue(),
	        				false);
	        		
	        		Date starDate 			= DateFormatEngine.getInstance().getDate(strSubScriptionStartDate, false);
	        		Date endDate 			= DateFormatEngine.getInstance().getDate(strSubScriptionEndDate, false);
	        		strSubScriptionStartDate = DateFormatEngine.getInstance().getStingByLocalDateFormat(context, starDate);
	        		strSubScriptionEndDate = DateFormatEngine.getInstance().getStingByLocalDateFormat(context, endDate);
	        		strDurationInfo = strSubScriptionStartDate + " ~ " + strSubScriptionEndDate;
	        	}
	        	else if(this.nOrderType == PopupPurchaseEngine.ORDER_TYPE_SUBCRIPTION_PURCHASE)
	        	{
	        		strSubScriptionEndDate = DateFormatEngine.getInstance().getSubscriptionEndDate(strSubScriptionStartDate,
	        				pricingTypeListVO.product.pricingTypeList.get(this.nChoiceIndex).periodType, 
	        				pricingTypeListVO.product.pricingTypeList.get(this.nChoiceIndex).periodValue.intValue(),
	        				false);
	        		
	        		Date starDate 			= DateFormatEngine.getInstance().getDate(strSubScriptionStartDate, false);
	        		Date endDate 			= DateFormatEngine.getInstance().getDate(strSubScriptionEndDate, false);
	        		strSubScriptionStartDate = DateFormatEngine.getInstance().getStingByLocalDateFormat(context, starDate);
	        		strSubScriptionEndDate = DateFormatEngine.getInstance().getStingByLocalDateFormat(context, endDate);
	        		strDurationInfo = strSubScriptionStartDate + " ~ " + strSubScriptionEndDate;
	        	}
	        }
		}
        if (Log.V_ENABLED) Log.v(DBG_STR, Print.i() + "strProductTitle = " + strProductTitle);
        if (Log.V_ENABLED) Log.v(DBG_STR, Print.i() + "nDiscountPrice = " + nDiscountPrice);
        if (Log.V_ENABLED) Log.v(DBG_STR, Print.i() + "strProductIdList = " + strProductIdList);
	}

    // 시리즈구매, 소장구매 인 경우 데이터 처리
	private void setMultiData()
	{
		// Sets only the title and the duration text; the price comes from the multi-product
		// constructor. Rent is handled as in setSingleData, while subscription shows the start
		// date followed by the period, because the caller supplies no end date to show.
		if(this.pricingTypeListVO != null)
		{
			this.strProductTitle = 			pricingTypeListVO.product.pricingTypeList.get(this.nChoiceIndex).productTitle;
	        if (Log.V_ENABLED) Log.v(DBG_STR, Print.i() + "strProductTitle = " + strProductTitle);
	        
	        if (pricingTypeListVO.product.pricingTypeList.size() > 0) 
	        {
	        	if(this.nOrderType == PopupPurchaseEngine.ORDER_TYPE_SINGLE_RENT)
	        	{
	        		strSubScriptionEndDate = DateFormatEngine.getInstance().getSubscriptionEndDate(strSubScriptionStartDate,
	        				pricingTypeListVO.product.pricingTypeList.get(this.nChoiceIndex).periodType, 
	        				pricingTypeListVO.product.pricingTypeList.get(this.nChoiceIndex).periodValue.intValue(),
	        				false);
	        		
	        		Date starDate 			= DateFormatEngine.getInstance().getDate(strSubScriptionStartDate, false);
	        		Date endDate 			= DateFormatEngine.getInstance().getDate(strSubScriptionEndDate, false);
	        		strSubScriptionStartDate = DateFormatEngine.getInstance().getStingByLocalDateFormat(context, starDate);
	        		strSubScriptionEndDate = DateFormatEngine.getInstance().getStingByLocalDateFormat(context, endDate);
	        		strDurationInfo = strSubScriptionStartDate + " ~ " + strSubScriptionEndDate;
	        	}
	        	else if(this.nOrderType == PopupPurchaseEngine.ORDER_TYPE_SUBCRIPTION_PURCHASE)
	        	{
	        		// The end date is computed here, but only the start date and the period reach
	        		// strDurationInfo.
	        		strSubScriptionEndDate = DateFormatEngine.getInstance().getSubscriptionEndDate(strSubScriptionStartDate,
	        				pricingTypeListVO.product.pricingTypeList.get(this.nChoiceIndex).periodType, 
	        				pricingTypeListVO.product.pricingTypeList.get(this.nChoiceIndex).periodValue.intValue(),
	        				false);
	        		
	        		Date starDate 			= DateFormatEngine.getInstance().getDate(strSubScriptionStartDate, false);
	        		strSubScriptionStartDate = DateFormatEngine.getInstance().getSting(starDate);
	        		// Produces "<start> <from text> " and then the period value joined directly to
	        		// its unit; for example a value of 3 with type "M" adds "3" followed by the
	        		// months string.
	        		strDurationInfo = strSubScriptionStartDate + " " + getResources().getString(R.string.from) + " ";
					// Only the codes H, D, W, M and Y add a value and unit; any other periodType
					// leaves the text ending after the "from" text.
					if( pricingTypeListVO.product.pricingTypeList.get(this.nChoiceIndex).periodType.equals("H") )	
					{
						strDurationInfo += pricingTypeListVO.product.pricingTypeList.get(this.nChoiceIndex).periodValue 
								+ getResources().getString(R.string.hour); 
					}
					else if( pricingTypeListVO.product.pricingTypeList.get(this.nChoiceIndex).periodType.equals("D") )
					{
						strDurationInfo += pricingTypeListVO.product.pricingTypeList.get(this.nChoiceIndex).periodValue 
								+ getResources().getString(R.string.day); 
					}
					else if( pricingTypeListVO.product.pricingTypeList.get(this.nChoiceIndex).periodType.equals("W") )
					{
						strDurationInfo += pricingTypeListVO.product.pricingTypeList.get(this.nChoiceIndex).periodValue 
								+ getResources().getString(R.string.weeks); 
					}
					else if( pricingTypeListVO.product.pricingTypeList.get(this.nChoiceIndex).periodType.equals("M") )	
					{
						strDurationInfo += pricingTypeListVO.product.pricingTypeList.get(this.nChoiceIndex).periodValue 
								+ getResources().getString(R.string.months); 
					}
					else if( pricingTypeListVO.product.pricingTypeList.get(this.nChoiceIndex).periodType.equals("Y") )
					{
						strDurationInfo += pricingTypeListVO.product.pricingTypeList.get(this.nChoiceIndex).periodValue 
								+ getResources().getString(R.string.year); 
					}
	        	}
	        }
		}
	}
	
    // 쿠폰 리스트 데이터 처리
	private void setCouponListData()
	{
		// Builds the coupon entries and their rows, then selects the first entry and runs
		// refreshData. It appends to myCouponListArray, purchaseItemType1Array and the layout, so
		// refreshCouponData clears all three before calling it again. curDate serves as the expiry
		// of the "no coupon" entry.
		Date curDate = dateFommatter.getCurDate();
		if (this.myCouponListArray != null)
		{
			if(this.orderPaymentMethodVO != null)
			{
				// Each server coupon is copied into a PaymentMyCoupon carrying the base price as
				// nTotalPrice.
				for(int i=0;i<orderPaymentMethodVO.couponList.size();i++)
				{
					PaymentMyCoupon coupon = new PaymentMyCoupon(orderPaymentMethodVO.couponList.get(i).couponId, orderPaymentMethodVO.couponList.get(i).couponCode, orderPaymentMethodVO.couponList.get(i).couponName, orderPaymentMethodVO.couponList.get(i).dcType, orderPaymentMethodVO.couponList.get(i).dcPrice, orderPaymentMethodVO.couponList.get(i).dcRate, orderPaymentMethodVO.couponList.get(i).expireDate);
					coupon.isDefaultType = false;
					coupon.nTotalPrice = nDiscountPrice;
					myCouponListArray.add(coupon);
				}
			}
			// The "no coupon" entry is appended after the server coupons, with a zero id, type,
			// amount and rate and an empty code, so refreshData charges the full base price for
			// it.
			PaymentMyCoupon coupon = new PaymentMyCoupon(0, "", context.getResources().getString(R.string.coupon_not_apply), 0, 0, 0, curDate);	// 쿠폰 적용안함 아이템 추가
			coupon.isDefaultType = true;
			coupon.nTotalPrice = nDiscountPrice;
			myCouponListArray.add(coupon);
			
			// A purchase of more than one product hides the coupon list and button and shows a
			// message in their place; the entries are still built and the first one is still
			// applied.
			if(ProductIdList.size() > 1)
			{
				// 쿠폰 비활성화
				ivCouponButton.setEnabled(false);
				llPaymentChoiceCouponListLayout.setVisibility(View.GONE);
				tvCouponInfo.setText(context.getResources().getString(R.string.multi_purchase_not_use_coupon_ment));
				ivCouponButton.setVisibility(View.GONE);
			}
			else
			{
				ivCouponButton.setEnabled(true);
				llPaymentChoiceCouponListLayout.setVisibility(View.VISIBLE);
				if(myCouponListArray.size() > 1)
				{
				}
			}
		}
		
		if(myCouponListArray != null && myCouponListArray.size() > 0)
		{
			for(int i=0;i<myCouponListArray.size();i++)
			{
				// Each row's tag is its index, which the click handler uses to find both the
				// coupon and its row.
				PhonePaymentCouponItemView item = new PhonePaymentCouponItemView(context, myCouponListArray.get(i));
				item.llCouponLayout.setTag(i);
				item.llCouponLayout.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// The tag was stored as an int and is read back as an Integer index.
						int tag = (Integer)v.getTag();
						curPaymentMyCoupon = myCouponListArray.get(tag);
						if (Log.V_ENABLED) Log.v(DBG_STR, Print.i() + "tag = " + tag);
						
						// Clears the checked state and the discount text on every row first, so
						// exactly one row ends up checked.
						for(int i=0;i<myCouponListArray.size();i++)
						{
							myCouponListArray.get(i).isChecked = false;
							purchaseItemType1Array.get(i).rbCouponButton.setChecked(false);
							purchaseItemType1Array.get(i).tvCouponDcPrice.setVisibility(View.GONE);
						}
						
						purchaseItemType1Array.get(tag).rbCouponButton.setChecked(true);
						// Only real coupons show their discount amount; the "no coupon" row never
						// does.
						if(myCouponListArray.get(tag).isDefaultType == false)
							purchaseItemType1Array.get(tag).tvCouponDcPrice.setVisibility(View.VISIBLE);
						
						refreshData(curPaymentMyCoupon);
					}
				});
				purchaseItemType1Array.add(item);
				llPaymentChoiceCouponListLayout.addView(item);
			}
		}
		
		// Selects the first entry, which is the first server coupon when there is one and
		// otherwise the "no coupon" entry, then computes the total for it.
		if(myCouponListArray != null && myCouponListArray.size() > 0)
		{
			myCouponListArray.get(0).isChecked = true;		// Default coupon select
			curPaymentMyCoupon = myCouponListArray.get(0);
			if(purchaseItemType1Array != null && purchaseItemType1Array.size() > 0)
			{
				purchaseItemType1Array.get(0).rbCouponButton.setChecked(true);
				if(myCouponListArray.get(0).isDefaultType == false)
					purchaseItemType1Array.get(0).tvCouponDcPrice.setVisibility(View.VISIBLE);
			}
			
			refreshData(curPaymentMyCoupon);
		}
	}
	
	/**
	 * Outside the Korean region it also starts a card-information request; that request finishes
	 * later, while the coupon total is recomputed right away with the card state already held.
	 */
	public void refreshData()
	{
		if(!CommonApplication.isDeviceRegionSimKor)
			refreshCreditCardData();
		refreshData(curPaymentMyCoupon);
	}
	    
	private void initLayout()
	{
	}
	
	public void setOnPopupClickListener(OnPopupClickListener l) {
		mPopupClickListener = l;
	}
	
	public void setCustomPopupInfo(CustomPopup customPopView, OnPopupClickListener l) {
		if (Log.V_ENABLED) Log.v(DBG_STR, "setCustomPopupInfo");
		popView = customPopView;
		mPopupClickListener = l;
	}
	
	/**
	 * Chooses what happens when the user goes to pay. For a paid order with a registered card, or
	 * for a free order, it asks for account password confirmation with request code 10003; for a
	 * paid order without a registered card it shows an error popup whose register button leads
	 * through a disclaimer to confirmation with 10004. Without an existing account nothing is
	 * started.
	 */
	public void callCardErrorCheck()
	{
		// A total of 0 skips the card check altogether.
		if(nTotalSellingPrice.floatValue() > 0)
		{
			if(cardRegistYn.equals("Y"))
			{
				if (rhOperationEngine.isExistSamsungAccount(context)) {
					Intent intent = rhOperationEngine.getConfrimSamsungAccountPasswordIntent();
					((Activity)context).startActivityForResult(intent, 10003);
				}
			}
			else
			{
				Resources resource = context.getResources();
				PopupPurchaseCardErrorView popupPurchaseCardErrorView = new PopupPurchaseCardErrorView( context );
				// The button labels are passed in array order, and that order is the mPos value
				// received by the listener: 0 is cancel, 1 is register.
				CustomPopupWinset.showAlertMessage(context, 2, resource.getString(R.string.error),
						popupPurchaseCardErrorView,
						new String[] { resource.getString(R.string.cancel), resource.getString(R.string.register) }, new OnPopupClickListenerWinset() {
							public void onClick(CustomPopupWinset popup, int mPos) {
								switch (mPos) {
								case 0: // 취소 버튼
									break;
								case 1: // 카드 등록 버튼
									Resources resource = context.getResources();
									PopupDisclaimerView popupDisclaimerView = new PopupDisclaimerView( context );
									CustomPopupWinset.showAlertMessage(context, 2, resource.getString(R.string.disclaimer),
											popupDisclaimerView,
											new String[] { resource.getString(R.string.btn_ok) }, new OnPopupClickListenerWinset() {
												public void onClick(CustomPopupWinset popup, int mPos) {
													switch (mPos) {
													case 0: // 카드 등록 버튼
														// The disclaimer has a single OK button at position
														// 0; it starts confirmation with request code 10004,
														// which the host Activity receives in its result
														// callback.
														confirmPassword(10004);
														break;
													}
												}
											});
									break;
								}
							}
						});}
		}
		else
		{
			if (rhOperationEngine.isExistSamsungAccount(context)) {
				Intent intent = rhOperationEngine.getConfrimSamsungAccountPasswordIntent();
				((Activity)context).startActivityForResult(intent, 10003);
			}
		}
	}
	
	/**
	 * In the Korean region the argument selects the allowed payment types: below 100 both are
	 * disabled; from 100 to 999 only phone billing is allowed and it is selected; 1000 and above
	 * enables both without changing the selection. For example 4250 enables both. Elsewhere the
	 * argument is only logged and bPayBtnEnable decides, which also switches the OK button.
	 */
	public void checkTotalSellingPrice(Number totalSellingPrice)
	{
		if(CommonApplication.isDeviceRegionSimKor)
		{
			if(totalSellingPrice.intValue() < 100)
			{
				llPaymentCard.setClickable(false);
				llPaymentPhone.setClickable(false);
				rbPaymentType[0].setEnabled(false);
				rbPaymentType[1].setEnabled(false);
			}
			else if(totalSellingPrice.intValue() >= 100  && totalSellingPrice.intValue() < 1000)
			{
				llPaymentCard.setClickable(false);
				llPaymentPhone.setClickable(true);
				rbPaymentType[0].setEnabled(true);
				rbPaymentType[1].setEnabled(false);
				rbPaymentType[0].setChecked(true);
				rbPaymentType[1].setChecked(false);
				strPaymentType = "phoneBill";
			}
			else
			{
				llPaymentCard.setClickable(true);
				llPaymentPhone.setClickable(true);
				rbPaymentType[0].setEnabled(true);
				rbPaymentType[1].setEnabled(true);
			}
			if (Log.V_ENABLED) Log.v(DBG_STR, Print.i() + "nDiscountPrice = " + nDiscountPrice.intValue());
			if (Log.V_ENABLED) Log.v(DBG_STR, Print.i() + "nCouponDcPrice = " + nCouponDcPrice.intValue());
			if (Log.V_ENABLED) Log.v(DBG_STR, Print.i() + "totalSellingPrice = " + totalSellingPrice.intValue());
			
		}
		else
		{
			if(bPayBtnEnable == false)
			{
				llPaymentCard.setClickable(false);
				llPaymentPhone.setClickable(false);
				rbPaymentType[0].setEnabled(false);
				rbPaymentType[1].setEnabled(false);
				btnOk.setClickable(false);
				btnOk.setEnabled(false);
				// A disabled OK button is dimmed to an alpha of 121/255.
				btnOk.setAlpha(121/255f);
			}
			else
			{
				llPaymentCard.setClickable(true);
				llPaymentPhone.setClickable(true);
				rbPaymentType[0].setEnabled(true);
				rbPaymentType[1].setEnabled(true);
				btnOk.setClickable(true);
				btnOk.setEnabled(true);
				btnOk.setAlpha(255);
			}
			
			if (Log.V_ENABLED) Log.v(DBG_STR, Print.i() + "nDiscountPrice = " + nDiscountPrice.floatValue());
			if (Log.V_ENABLED) Log.v(DBG_STR, Print.i() + "nCouponDcPrice = " + nCouponDcPrice.floatValue());
			if (Log.V_ENABLED) Log.v(DBG_STR, Print.i() + "totalSellingPrice = " + totalSellingPrice.floatValue());
		}
	}
	
	/**
	 * Builds "title subtitle" and colours the two parts differently depending on the theme; then
	 * it fills in the price and total texts. Afterwards strProductTitle holds title and subtitle
	 * joined without the space.
	 */
	public void setProductTitle()
	{
		String strTitle1 = strProductTitle +" ";
		String strTitle2 = strProductSubTitle;
        SpannableString ssTitle = new SpannableString(strTitle1+strTitle2);

        try 
        {
        	if(RHConfig.black_theme)
        	{
        		// The title span ends one character early so that it excludes the space added
        		// after the title; the subtitle span is added only when there is a subtitle.
        		ssTitle.setSpan(new ForegroundColorSpan(0xffC8C8C8), 0, strTitle1.length()-1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        		if(strTitle2.length() > 0)
        			ssTitle.setSpan(new ForegroundColorSpan(0xff969696), strTitle1.length(), strTitle1.length()+strTitle2.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        	}
        	else
        	{
        		ssTitle.setSpan(new ForegroundColorSpan(0xff333333), 0, strTitle1.length()-1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        		if(strTitle2.length() > 0)
        			ssTitle.setSpan(new ForegroundColorSpan(0xff808080), strTitle1.length(), strTitle1.length()+strTitle2.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        	}
        } catch (Exception e) {
        	if (Log.V_ENABLED) Log.v(DBG_STR, Print.i() + "setSpan Exception");
        }
        spsProductTitle.append(ssTitle);
        tvProductTitle.setText(spsProductTitle);
        
        // Joined without the space that the displayed text uses.
        strProductTitle = strProductTitle + strProductSubTitle;
        
        // The price rows are filled only when pricing data exists; a base price of 0 shows the
        // free string in both rows instead of a cost.
        if(this.pricingTypeListVO != null)
        {
	        tvPriceTitle.setVisibility(View.GONE);
	        tvPrice.setVisibility(View.GONE);
	        if(CommonApplication.isDeviceRegionSimKor)
	        {
		        if (nDiscountPrice.intValue() == 0) 
		        {
		        	tvPriceInfo.setText(context.getResources().getString(R.string.free));
		        	tvPriceValue.setText(context.getResources().getString(R.string.free));
		        } 
		        else 
		        {
		        	tvPriceInfo.setText(CharaterConvertEngine.getCostString(nDiscountPrice.intValue()));
		        	tvPriceValue.setText(CharaterConvertEngine.getCostString(nDiscountPrice.intValue()));
		        }
	        }
	        else
	        {
		        if (nDiscountPrice.floatValue() == 0) 
		        {
		        	tvPriceInfo.setText(context.getResources().getString(R.string.free));
		        	tvPriceValue.setText(context.getResources().getString(R.string.free));
		        } 
		        else 
		        {
		        	tvPriceInfo.setText(CharaterConvertEngine.getCostString(nDiscountPrice.floatValue()));
		        	tvPriceValue.setText(CharaterConvertEngine.getCostString(nDiscountPrice.floatValue()));
		        }
	        }
        }
        
        if(CommonApplication.isDeviceRegionSimKor)
        	tvTotalVaule.setText(CharaterConvertEngine.getCostString(nTotalSellingPrice.intValue()));
        else
        	tvTotalVaule.setText(CharaterConvertEngine.getCostString(nTotalSellingPrice.floatValue()));
	}
	
	/**
	 * Shows the first sub-info row for single purchase, rent and subscription, shows the second
	 * only for rent and subscription, and hides both for series purchase; any other order type
	 * leaves visibility unchanged.
	 */
	public void setSubInfo()
	{
    	if(this.nOrderType == PopupPurchaseEngine.ORDER_TYPE_SINGLE_PURCHASE)
    	{
    		llPaymentChoiceSubInfo.setVisibility(View.VISIBLE);
    		llPaymentChoiceSubInfo2.setVisibility(View.GONE);
    	}
    	else if(this.nOrderType == PopupPurchaseEngine.ORDER_TYPE_SERIES_PURCHASE)
    	{
    		llPaymentChoiceSubInfo.setVisibility(View.GONE);
    		llPaymentChoiceSubInfo2.setVisibility(View.GONE);
    	}
    	else if(this.nOrderType == PopupPurchaseEngine.ORDER_TYPE_SINGLE_RENT)
    	{
    		llPaymentChoiceSubInfo.setVisibility(View.VISIBLE);
    		llPaymentChoiceSubInfo2.setVisibility(View.VISIBLE);
    	}
    	else if(this.nOrderType == PopupPurchaseEngine.ORDER_TYPE_SUBCRIPTION_PURCHASE)
    	{
    		llPaymentChoiceSubInfo.setVisibility(View.VISIBLE);
    		llPaymentChoiceSubInfo2.setVisibility(View.VISIBLE);
    	}
	}
	
	/**
	 * Shows the card type label, the expiry and either the change-card or the register-card
	 * layout, all based on the card fields held by the view.
	 */
	public void setCreditCardInfo()
	{
		// Two card type codes map to their labels; any other code leaves the label blank.
		if(cardTypeCode.equals("001"))
			tvCreditCardType.setText(context.getResources().getString(R.string.card_type_visa));
		else if(cardTypeCode.equals("002"))
			tvCreditCardType.setText(context.getResources().getString(R.string.card_type_master));
		else
			tvCreditCardType.setText("");

		// A registered card's year is shortened to its last two characters, so "2027" is shown as
		// "27"; otherwise the year is shown as stored.
		if(cardRegistYn.equals("Y"))
			tvCreditCardValidity.setText(String.format("%s : %s/%s", context.getString(R.string.validity), expireMonth, expireYear.substring(2)));						// 만료일자
		else
			tvCreditCardValidity.setText(String.format("%s : %s/%s", context.getString(R.string.validity), expireMonth, expireYear));						// 만료일자
		
		if(cardRegistYn.equals("Y"))
		{
			rlCreditCardRegisterLayout.setVisibility(View.GONE);
			rlCreditCardChangeLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			rlCreditCardRegisterLayout.setVisibility(View.VISIBLE);
			rlCreditCardChangeLayout.setVisibility(View.GONE);
		}
	}
	
	// 쿠폰 등록 클릭
	public void addCoupon()
	{ 
		// Sets a handler on the shared PopupHandlerDelegator and then opens the coupon popup. A
		// message with what 0 triggers refreshCouponData to reload coupons from the server; any
		// other value is only logged.
		PopupHandlerDelegator delegator = PopupHandlerDelegator.getInstance();
		delegator.setHandler(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if( msg != null )
				{
					switch( msg.what )
					{
					case 0:
						if (Log.V_ENABLED) Log.v(DBG_STR, "addCoupon success");
						refreshCouponData();
						break;
					default:
						if (Log.V_ENABLED) Log.v(DBG_STR, "addCoupon fail");
						break;
					}
				}
			}
		}); 
		PopupCouponActivity.showPopup(context);
	}
	
	// 카드 등록 클릭
	public void registerCreditCard()
	{
		// bNew tells the card popup whether to register a new card (no card on file) or change the
		// existing one.
		boolean bNew = false;
		if(cardRegistYn.equals("Y"))
			bNew = false;
		else
			bNew = true;
		
		PopupHandlerDelegator delegator = PopupHandlerDelegator.getInstance();
		delegator.setHandler(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if( msg != null )
				{
					switch( msg.what )
					{
					case 0:
						if (Log.V_ENABLED) Log.v(DBG_STR, "register credit card success");
						// On success "N" becomes "Y"; a value of "" is left as it is. Success or
						// failure, the handler then reloads card information.
						if(cardRegistYn.equals("N"))
							cardRegistYn = "Y";
						break;
					default:
						if (Log.V_ENABLED) Log.v(DBG_STR, "register credit card fail");
						if(cardRegistYn.equals("N"))
							cardRegistYn = "N";
						break;
					}
					// Runs for every non-null message, so the card display is refreshed even after
					// a failure.
					refreshCreditCardData();
				}
			}
		}); 
		PopupCardActivity.showPopup(context, bNew);
	}
	
	/**
	 * Fetches the payment methods again after a coupon is added, sending the device, user, product
	 * ids and order type, and on success rebuilds the coupon list from the new response.
	 */
	private void refreshCouponData()
	{
		String address = "/order/paymentMethod";
		OrderPaymentMethodVOEngine.ContentsList response = new OrderPaymentMethodVOEngine.ContentsList();
		Map<String, Object> param =   new HashMap<String, Object>();
		
		RHBaseDataContainer instance = RHBaseDataContainer.getInstance();
		param.put("deviceId", 				instance.getDeviceInfo().deviceId);
		param.put("userId", 				instance.getUserInfo().userId);
		param.put("productIdList", 			strProductIdList);				// product Id
		param.put("productIdCount", 		"1");									// product count
		param.put("orderType", 				this.nOrderType);		
		
		if (Log.V_ENABLED) Log.v(DBG_STR, "addCoupon");
		final ProgressView pd = ProgressView.show(context);
		
		// A progress view stays on screen until the response handler runs.
		NetworkEngine.request( (byte) 1, address, param, response, new Handler(){
			@Override
			public void handleMessage( Message msg )
			{
				// The progress view is dismissed before the result is checked, so it also closes
				// on failure.
				if( pd != null && pd.isShown() )
					pd.dismiss();

				// A null result or a non-zero result code leaves the current coupons and
				// payment-method object in place.
				if( msg.obj == null )
				{
					Log.e(DBG_STR, "JSON result is null");
				}
				else
				{
					if( msg.arg1 == 0 )
					{
						if( Log.V_ENABLED ) Log.v(DBG_STR, "result code : " + msg.arg1);
						// Vo Data 정리하기
						orderPaymentMethodVO = (OrderPaymentMethodVO)msg.obj;
						
						// 쿠폰 재설정
						myCouponListArray.clear();
						// All three collections are cleared because setCouponListData appends to
						// them and relies on their indexes matching.
						purchaseItemType1Array.clear();
						llPaymentChoiceCouponListLayout.removeAllViews();
						
						// Rebuilding selects the first entry again and recomputes the total
						// through refreshData.
						setCouponListData();
					}
					else
						Log.e(DBG_STR, "/order/paymentMethod result code : " + msg.arg1);
				}
			}
		});
	}
	
	/**
	 * Requests the stored card information. On success only the expiry and card type are updated,
	 * not cardRegistYn; on a null result or an error code the old values are kept.
	 * setCreditCardInfo runs in every case.
	 */
	private void refreshCreditCardData()
	{
		
		if (Log.V_ENABLED) Log.v(DBG_STR, "refreshCreditCardData");
		
		
		CardVOEngine.InformationCard response = new CardVOEngine.InformationCard();

		response.request( new Handler(){
			@Override
			public void handleMessage( Message msg )
			{

				if( msg.obj == null )
				{
					Log.e( DBG_STR, "JSON result is null" );
					setCreditCardInfo();
				}
				else
				{
					int resultCode = msg.arg1;

					if( resultCode == 0 )
					{
						CardVO cardData = (CardVO)msg.obj;
						
						expireMonth 							= cardData.expireMonth;
						expireYear 								= cardData.expireYear;
						cardTypeCode 							= cardData.cardTypeCode;
						
						if( Log.V_ENABLED ) Log.v( DBG_STR, "card data information request done" );
					}
					else
					{
						// failed to receive card information
						if( Log.V_ENABLED ) Log.v( DBG_STR, "card data information request failed" );
					}
					
					setCreditCardInfo();
				}
			}
		});

	}
	
	public void finishWork()
	{
		// Logs at error level whether or not verbose logging is enabled.
		Log.e(DBG_STR, "finishWork");
		// 메인뷰 갱신 요청
		Activity activity = (Activity)context;
		// Posted to the UI thread, so finishWork may be called from another thread; the context
		// must be an Activity and mPopupClickListener must be set.
		activity.runOnUiThread(new Runnable(){
			public void run(){
				// Position 1 is passed along with popView as set by setCustomPopupInfo.
				mPopupClickListener.onClick(popView, 1);
			}
		});
	}
	
	public void confirmPassword(int nType)
	{
		// nType is the request code passed back to the host Activity's result callback; nothing
		// starts when there is no account.
		if (rhOperationEngine.isExistSamsungAccount(context)) {
			Intent intent = rhOperationEngine.getConfrimSamsungAccountPasswordIntent();
			((Activity)context).startActivityForResult(intent, nType);
		}
	}
	
	/**
	 * Enables or disables both payment rows, both radio buttons and the OK button together, and
	 * stores the same state in bPayBtnEnable for the non-Korean branch of checkTotalSellingPrice.
	 */
	public void payBtnToggle(boolean bPayBtnToggle)
	{
		if(bPayBtnToggle)
		{
			llPaymentCard.setClickable(true);
			llPaymentPhone.setClickable(true);
			rbPaymentType[0].setEnabled(true);
			rbPaymentType[1].setEnabled(true);
			btnOk.setClickable(true);
			btnOk.setEnabled(true);
			btnOk.setAlpha(255);
			bPayBtnEnable = true;
		}
		else
		{
			llPaymentCard.setClickable(false);
			llPaymentPhone.setClickable(false);
			rbPaymentType[0].setEnabled(false);
			rbPaymentType[1].setEnabled(false);
			btnOk.setClickable(false);
			btnOk.setEnabled(false);
			btnOk.setAlpha(121/255f);
			bPayBtnEnable = false;
		}
	}
	
	public void paymentRemovePopup()
	{
		// Requires setCustomPopupInfo to have been called first.
		popView.removeThisPopup();
	}
	
	public void payBtncbPaymentAgree(boolean bBtncbPaymentAgree)
	{
		// Affects only the OK button; turning the flag off also clears bPayBtnEnable, but turning
		// it on does not set it again.
		if(bBtncbPaymentAgree)
		{
			btnOk.setClickable(true);
			btnOk.setEnabled(true);
			btnOk.setAlpha(255);
		}
		else
		{
			btnOk.setClickable(false);
			btnOk.setEnabled(false);
			btnOk.setAlpha(121/255f);
			bPayBtnEnable = false;
		}
	}
}
