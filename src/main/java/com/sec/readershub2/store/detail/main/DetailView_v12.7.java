package com.sec.readershub2.store.detail.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.gesture.GestureOverlayView;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.samsung.common.debug.Log;
import com.sec.readershub.CommonApplication;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.util.CharaterConvertEngine;
import com.sec.readershub2.store.common.view.imagebutton.CustomImageButton;
import com.sec.readershub2.store.common.view.imagebutton.CustomProgressButton;
import com.sec.readershub2.store.detail.model.DetailDataVO;

@SuppressLint("ResourceAsColor")
public class DetailView_v12 extends AbstractDetailview implements GestureOverlayView.OnGesturingListener{

    private DetailDataVO detailDataVO;

    private Context context;

    private int mType;

    private LinearLayout llPriceLayout;

    private boolean isSubscribe;

    /**
     * Discounted price of the last buy entry, or of the last non-lucky-box rental or subscription
     * entry, processed by initButtons.
     */
    private float totalAmount;

    private boolean isPossibleBuy;
    private boolean isPossibleRent;
    private boolean isPossibleSubs;
    private boolean isBuyFree;
    private boolean isRentFree;
    private boolean isSubsFree;
    /**
     * Cleared by any buy or rental entry. It gates the subscription-only pricing block at the end
     * of initButtons.
     */
    private boolean isOnlyRegularProduct;
    private String luckyBoxPrdYn;
    
    // Progress Bar Button
    private CustomProgressButton btnDownProgress;
    private CustomImageButton btnViewCover;
    private CustomImageButton btnPreviewViewer;
    private CustomImageButton btnViewNow;

    private CustomImageButton btnRegistring;
    private CustomImageButton btnDownload;
    private Button btnPurchase;
    private Button btnRental;
    private Button btnRentalDownload;
    private Button btnSubscribe;

    private TextView tvPriceGlobal;
    private TextView tvDcPriceGlobal;
    private TextView tvDcRateGlobal;
    private TextView tvRentalPeriod;
    private TextView tvOrderType;
    private TextView tvOrderTypeSubscribe;
    private TextView tvOrderTypeRent;
    private TextView tvSubscribePrice;
    private TableRow mTableRowInfoPriceBuy;
    private TableRow mTableRowInfoPriceSubscribe;
    private TableRow mTableRowInfoPriceRent;
    private LinearLayout mButtonsLayout;
    private LinearLayout mShadowButtonsLayout;
    private LinearLayout llRentalInfo;
    private TextView tvSubscribePeriod;
    private TextView tvRetailSale;
    private TextView mSurpriseDiscount;

    // download, view Main button
    private Button btnMainDownload;
    private Button btnMainView;
    private Button mShadowButtonMainDownload;
    private Button mShadowButtonMainView;
    private TextView tvRentalPrice;
    private TextView tvRentalDcPrice;
    private TextView tvRentalDcRate;
    
    //shadow button
    private Button mShadowButtonPurchase;
    private Button mShadowButtonRentDown;
    private Button mShadowButtonRent;
    private Button mShadowButtonSubscribe;
  
    /**
     * Hides every download-state button at once.
     */
    private void setGoneDownloadButtons() {
        btnPreviewViewer.setVisibility(View.GONE);
        btnDownProgress.setVisibility(View.GONE);
        btnRegistring.setVisibility(View.GONE);
        btnViewCover.setVisibility(View.GONE);
        btnDownload.setVisibility(View.GONE);
        btnViewNow.setVisibility(View.GONE);
    }    

    /**
     * Rebuilds the price rows and purchase buttons from detailDataVO.pricingTypeList.
     * detailDataVO, its list, luckyBoxPrdYn and context must be non-null, because equals and
     * getString are called on them directly. Later entries of the same order type overwrite the
     * shared labels and totalAmount, so the last one wins. Subscription entries accumulate
     * instead.
     */
    private void initButtons() {
        // These flags are reset on every call so that only the current list decides which order
        // types are offered.
        isPossibleBuy = false;
        isPossibleRent = false;
        isPossibleSubs = false;
        boolean bFreeContent = false;
        boolean bEnableRental = false;
        float regularPriceValue = 0;
        float regularDcPriceValue = 0;

        // Shown again at the start because a free entry from an earlier call may have hidden both
        // bars.
        mButtonsLayout.setVisibility(View.VISIBLE);
        mShadowButtonsLayout.setVisibility(View.VISIBLE);
        tvSubscribePrice.setText("");
        tvSubscribePeriod.setText("");
        // orderType is unboxed, so each entry must carry a non-null orderType. Types other than 1
        // to 4 are ignored.
        for (int i = 0; i < detailDataVO.pricingTypeList.size(); i++) {
            switch (detailDataVO.pricingTypeList.get(i).orderType.intValue()) {
                case 1:
                case 2:
                    isPossibleBuy = true;
                    isBuyFree = false;
                    btnPurchase.setVisibility(View.VISIBLE);
                    // Every visibility change on a button is mirrored on its shadow copy. Keep the
                    // pairs in step.
                    mShadowButtonPurchase.setVisibility(View.VISIBLE);
                    setPurchaseButton(false);
                    mTableRowInfoPriceBuy.setVisibility(View.VISIBLE);                                 
                    isOnlyRegularProduct = false;
                    
                    // Only lucky-box products fill the surprise-deal label with the discount
                    // percent.
                    if(luckyBoxPrdYn.equals("Y")) {
                        Log.e("LUCKYBOX", "surprise deal layout visible");
                        // Rounded discount percent, from the raw prices rather than the displayed
                        // text. For example, price 10000 and discountPrice 7000 give (3000 /
                        // 10000) * 100 = 30. When both prices are 0, float 0/0 is NaN and
                        // Math.round turns it into 0.
                        int discount = Math.round((detailDataVO.pricingTypeList.get(i).price - detailDataVO.pricingTypeList.get(i).discountPrice) / detailDataVO.pricingTypeList.get(i).price * 100);
                        String discountString = String.format(context.getString(R.string.st_surprise_deal_discount), discount);
                        mSurpriseDiscount.setText(discountString);
                    }
                    tvOrderType.setText(getResources().getString(R.string.buy));
                    mTableRowInfoPriceBuy.setVisibility(View.VISIBLE);

                    final float regularPrice = detailDataVO.pricingTypeList.get(i).price;
                    final float regularDcPrice = detailDataVO.pricingTypeList.get(i).discountPrice;

                    tvPriceGlobal.setText(CharaterConvertEngine.getCostString(regularPrice));
                    tvOrderType.setText(this.getResources().getString(R.string.buy));
                    tvDcPriceGlobal.setText(CharaterConvertEngine.getCostString(regularDcPrice));
                    totalAmount = detailDataVO.pricingTypeList.get(i).discountPrice;
                    
                    // This compares the formatted strings, not the floats, so two prices that
                    // format the same are treated as undiscounted.
                    if(!tvPriceGlobal.getText().equals(tvDcPriceGlobal.getText())) {
                        tvDcRateGlobal.setVisibility(View.GONE);
                        // On a Korean-SIM device, for mType 1 or 2, two labelled lines (retail,
                        // then sale) replace the struck-through price pair.
                        if(CommonApplication.isDeviceRegionSimKor && (mType == 1 || mType == 2)) {
                            tvDcPriceGlobal.setVisibility(View.GONE);
                            tvPriceGlobal.setVisibility(View.GONE);
                            tvRetailSale.setVisibility(View.VISIBLE);
                            tvRetailSale.setText(this.getResources().getString(R.string.st_retail_price)   + " " + CharaterConvertEngine.getCostString(regularPrice) + "\n" +
                                                 this.getResources().getString(R.string.st_sale_price) + " " + CharaterConvertEngine.getCostString(regularDcPrice));
                        } else {
                            // Shows the undiscounted price in parentheses and struck through, next
                            // to the discounted price.
                            String temp =   "(" + tvPriceGlobal.getText().toString() + ")";
                            tvPriceGlobal.setText(temp);
                            tvPriceGlobal.setPaintFlags(tvPriceGlobal.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        }                         
                    }  else {
                        tvPriceGlobal.setVisibility(View.GONE);
                    }
                    // A zero price or a zero discount price makes the buy entry free. The whole
                    // button bar is hidden in favour of the main download button, tagged 1.
                    if ((detailDataVO.pricingTypeList.get(i).price == 0) || (detailDataVO.pricingTypeList.get(i).discountPrice == 0)) {
                        bFreeContent = true;
                        isBuyFree = true;
                        btnPurchase.setVisibility(View.GONE);
                        mShadowButtonPurchase.setVisibility(View.GONE);
                        mButtonsLayout.setVisibility(View.GONE);
                        mShadowButtonsLayout.setVisibility(View.GONE);
                        btnMainDownload.setVisibility(View.VISIBLE);
                        mShadowButtonMainDownload.setVisibility(View.VISIBLE);
                        btnMainDownload.setTag(1);
                        mShadowButtonMainDownload.setTag(1);
                        tvDcPriceGlobal.setText(getResources().getString(R.string.free));

                    }
                    // Same formula as above. With price 0 and discountPrice 0 the result is 0, so
                    // the rate label is hidden.
                    int discount = Math.round((detailDataVO.pricingTypeList.get(i).price - detailDataVO.pricingTypeList.get(i).discountPrice) / detailDataVO.pricingTypeList.get(i).price * 100);
                    tvDcRateGlobal.setText("(" + discount + getResources().getString(R.string.discount_mark) + ")");
                    if(discount == 0){
                        tvDcRateGlobal.setVisibility(View.GONE);
                    }
                    break;
                case 3:
                    isPossibleRent = true;
                    isRentFree = false;
                    bEnableRental = true;
                    isOnlyRegularProduct = false;
                    // For a lucky-box product, rental stays hidden and none of its prices are
                    // read, so totalAmount and the regular price values keep earlier values.
                    if (luckyBoxPrdYn.equals("Y")) {
                        btnRental.setVisibility(View.GONE);
                        mShadowButtonRent.setVisibility(View.GONE);
                        mTableRowInfoPriceRent.setVisibility(View.GONE);
                    } else {
                        btnRental.setVisibility(View.VISIBLE);
                        mShadowButtonRent.setVisibility(View.VISIBLE);
                        mTableRowInfoPriceRent.setVisibility(View.VISIBLE);
                        if(detailDataVO.packageYn.equals("Y")){
                          
                        }
                        regularPriceValue = detailDataVO.pricingTypeList.get(i).price;
                        regularDcPriceValue = detailDataVO.pricingTypeList.get(i).discountPrice;
                        totalAmount = detailDataVO.pricingTypeList.get(i).discountPrice;
                        
                        tvRentalPrice.setText(CharaterConvertEngine.getCostString(regularPriceValue));
                        tvRentalPrice.setPaintFlags(tvPriceGlobal.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        tvRentalDcPrice.setText(CharaterConvertEngine.getCostString(detailDataVO.pricingTypeList.get(i).discountPrice));
                        if(!tvRentalPrice.getText().equals(tvRentalDcPrice.getText())) {
                            tvRentalDcRate.setVisibility(View.GONE);
                            String temp =   "(" + tvRentalPrice.getText().toString() + ")";
                            tvRentalPrice.setText(temp);
                            tvRentalPrice.setPaintFlags(tvRentalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        } else {
                            tvRentalPrice.setVisibility(View.GONE);
                        }
                        // A free rental swaps the rent button for the rental download button, and
                        // the price shows the free label.
                        if ((detailDataVO.pricingTypeList.get(i).price == 0) ||
                                (detailDataVO.pricingTypeList.get(i).discountPrice == 0)) {
                            isRentFree = true;
                            btnRental.setVisibility(View.GONE);
                            mShadowButtonRent.setVisibility(View.GONE);
                            btnRentalDownload.setVisibility(View.VISIBLE);
                            mShadowButtonRentDown.setVisibility(View.VISIBLE);
                           
                            tvRentalDcPrice.setText(getResources().getString(R.string.free));

                        }
                        int rentalDiscount = Math.round((detailDataVO.pricingTypeList.get(i).price -
                                detailDataVO.pricingTypeList.get(i).discountPrice) /
                                detailDataVO.pricingTypeList.get(i).price * 100);
                        tvRentalDcRate.setText("(" + rentalDiscount + getResources().getString(R.string.discount_mark) + ")");
                        if(rentalDiscount == 0){
                            tvRentalDcRate.setVisibility(View.GONE);
                        }
                        // A period type other than H, D, W, M or Y leaves tvRentalPeriod as it
                        // was.
                        if(detailDataVO.pricingTypeList.get(i).periodType!= null && !detailDataVO.pricingTypeList.get(i).periodType.isEmpty()){
                            if (detailDataVO.pricingTypeList.get(i).periodType.equals("H")) {
                                tvRentalPeriod.setText("/ " + detailDataVO.pricingTypeList.get(i).periodValue + getResources().getString
                                        (R.string.hour));
                            } else if (detailDataVO.pricingTypeList.get(i).periodType.equals("D")) {
                                tvRentalPeriod.setText("/ " + detailDataVO.pricingTypeList.get(i).periodValue + getResources().getString
                                        (R.string.day));
                            } else if (detailDataVO.pricingTypeList.get(i).periodType.equals("W")) {
                                tvRentalPeriod.setText("/ " + detailDataVO.pricingTypeList.get(i).periodValue + getResources().getString
                                        (R.string.weeks));
                            } else if (detailDataVO.pricingTypeList.get(i).periodType.equals("M")) {
                                tvRentalPeriod.setText("/ " + detailDataVO.pricingTypeList.get(i).periodValue + getResources().getString
                                        (R.string.months));
                            } else if (detailDataVO.pricingTypeList.get(i).periodType.equals("Y")) {
                                tvRentalPeriod.setText("/ " + detailDataVO.pricingTypeList.get(i).periodValue + getResources().getString
                                        (R.string.year));
                            }
                        }
                    }
                    break;

                case 4:
                    isPossibleSubs = true;
                    isSubsFree = false;

                    isSubscribe = true;
                    // For a lucky-box product, subscription stays hidden and no subscription row
                    // is added to llPriceLayout.
                    if (luckyBoxPrdYn.equals("Y")) {
                        btnSubscribe.setVisibility(View.GONE);
                        mShadowButtonSubscribe.setVisibility(View.GONE);
                    } else {
                        btnSubscribe.setVisibility(View.VISIBLE);
                        mShadowButtonSubscribe.setVisibility(View.VISIBLE);
                        regularPriceValue = detailDataVO.pricingTypeList.get(i).price;
                        regularDcPriceValue = detailDataVO.pricingTypeList.get(i).discountPrice;
                        totalAmount = detailDataVO.pricingTypeList.get(i).discountPrice;
                        LayoutInflater vi;
                        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // Each subscription entry inflates one more row and adds it to
                        // llPriceLayout.
                        LinearLayout ll = (LinearLayout) vi.inflate(R.layout.detail_subscribe_text, null);
                        TextView tv = (TextView) ll.findViewById(R.id.tv_sub_subject);
                        TextView tv_p = (TextView) ll.findViewById(R.id.tv_sub_price);
                        TextView tv_i = (TextView) ll.findViewById(R.id.tv_sub_info);
                        // i counts positions in the whole pricing list, not among subscription
                        // entries. Only a subscription at position 0 gets the dark subject colour;
                        // 0x0 is a fully transparent ARGB colour.
                        if (i == 0) {
                          tv.setTextColor(0xff303030);
                        } else {
                          tv.setTextColor(0x0);
                        }
                        tvOrderTypeSubscribe.setVisibility(View.VISIBLE);
                        tvSubscribePrice.setVisibility(View.VISIBLE);
                        tvSubscribePeriod.setVisibility(View.VISIBLE);
                        mTableRowInfoPriceSubscribe.setVisibility(View.VISIBLE);

                        // Both text views are cleared at the start of initButtons. So the first
                        // subscription entry sets the text, and each later one appends on a new
                        // line, keeping prices and periods aligned row by row.
                        if (tvSubscribePrice.getText().toString() != null && tvSubscribePrice.getText().toString().equals("")) {
                            tvSubscribePrice.setText(getPriceString(regularDcPriceValue));
                            // isSubsFree is set by matching the formatted price against the free
                            // label, not by testing the number.
                            if (getPriceString(regularDcPriceValue).equals(getResources().getString(R.string.free))) {
                                isSubsFree = true;
                            }
                        } else {
                            tvSubscribePrice.append("\n" + getPriceString(regularDcPriceValue));
                            if (getPriceString(regularDcPriceValue).equals(getResources().getString(R.string.free))) {
                                isSubsFree = true;
                            }
                        }

                        // An unknown period type still shows periodValue, just with no unit.
                        if (detailDataVO.pricingTypeList.get(i).periodType != null && !detailDataVO.pricingTypeList.get(i).periodType.isEmpty()) {
                            String displayPeriodType = "";
                            if (detailDataVO.pricingTypeList.get(i).periodType.equals("H")) {
                                displayPeriodType = getResources().getString(R.string.hour);
                            } else if (detailDataVO.pricingTypeList.get(i).periodType.equals("D")) {
                                displayPeriodType = getResources().getString(R.string.day);
                            } else if (detailDataVO.pricingTypeList.get(i).periodType.equals("W")) {
                                displayPeriodType = getResources().getString(R.string.weeks);
                            } else if (detailDataVO.pricingTypeList.get(i).periodType.equals("M")) {
                                displayPeriodType = getResources().getString(R.string.months);
                            } else if (detailDataVO.pricingTypeList.get(i).periodType.equals("Y")) {
                                displayPeriodType = getResources().getString(R.string.year);
                            }
                            if (tvSubscribePeriod.getText().toString() != null && tvSubscribePeriod.getText().toString().equals("")) {
                                tvSubscribePeriod.setText(detailDataVO.pricingTypeList.get(i).periodValue + displayPeriodType);
                            } else {
                                tvSubscribePeriod.append("\n" + detailDataVO.pricingTypeList.get(i).periodValue + displayPeriodType);
                            }
                        }
                      llPriceLayout.addView(ll);
                    }
                    break;

                default:
                    break;
            }
        }



        // A free buy entry overrides rental display, because the download button replaces the
        // purchase options.
        if ((!bFreeContent)) {
            if (bEnableRental) {
                if (isRentFree) {
                    // A lucky-box product never shows rental, even when the rental is free.
                    if (luckyBoxPrdYn.equals("Y")) {
                        llRentalInfo.setVisibility(View.GONE);
                        tvOrderTypeRent.setVisibility(View.GONE);
                        mTableRowInfoPriceRent.setVisibility(View.GONE); 
                    }
                    else {
                        llRentalInfo.setVisibility(View.VISIBLE);
                        tvOrderTypeRent.setVisibility(View.VISIBLE);
                        mTableRowInfoPriceRent.setVisibility(View.VISIBLE);
                    }
                }  else {
                    if (luckyBoxPrdYn.equals("Y")) {
                        llRentalInfo.setVisibility(View.GONE);
                        btnRental.setVisibility(View.GONE);
                        mShadowButtonRent.setVisibility(View.GONE);
                        tvOrderTypeRent.setVisibility(View.GONE);
                        mTableRowInfoPriceRent.setVisibility(View.GONE);
                    } else {
                        llRentalInfo.setVisibility(View.VISIBLE);
                        btnRental.setVisibility(View.VISIBLE);
                        mShadowButtonRent.setVisibility(View.VISIBLE);
                        tvOrderTypeRent.setVisibility(View.VISIBLE);
                        mTableRowInfoPriceRent.setVisibility(View.VISIBLE);
                    }
                }
            }  else {
                llRentalInfo.setVisibility(View.GONE);
                btnRental.setVisibility(View.GONE);
                mShadowButtonRent.setVisibility(View.GONE);
            }
        }  else {
            llRentalInfo.setVisibility(View.GONE);
            btnRental.setVisibility(View.GONE);
            mShadowButtonRent.setVisibility(View.GONE);
        }

        // Cases 1, 2 and 3 all clear this flag. This block therefore runs only when no buy or
        // rental entry was seen, and then regularPriceValue and regularDcPriceValue hold the last
        // subscription entry's values, or 0 if none was read.
        if (isOnlyRegularProduct) {
  
                tvPriceGlobal.setText(CharaterConvertEngine.getCostString(regularPriceValue));
                tvPriceGlobal.setPaintFlags(tvPriceGlobal.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tvPriceGlobal.setVisibility(View.GONE);

                // A zero value, including the 0 default when no price was read, takes the free
                // path. The main download button is tagged 2 to tell it apart from a free buy
                // entry, which uses tag 1.
                if((regularPriceValue == 0) || (regularDcPriceValue == 0)) {
                    tvDcPriceGlobal.setText(getResources().getString(R.string.free));
                    tvOrderType.setText(getResources().getString(R.string.free));
                    btnSubscribe.setVisibility(View.GONE);
                    mShadowButtonSubscribe.setVisibility(View.GONE);
                    mButtonsLayout.setVisibility(View.GONE);
                    mShadowButtonsLayout.setVisibility(View.GONE);
                    btnMainDownload.setVisibility(View.VISIBLE);
                    mShadowButtonMainDownload.setVisibility(View.VISIBLE);
                    btnMainView.setVisibility(View.GONE);
                    mShadowButtonMainView.setVisibility(View.GONE);
                   
                    btnMainDownload.setTag(2);
                    mShadowButtonMainDownload.setTag(2);
                } else {
                    tvOrderType.setText(getResources().getString(R.string.buy));
                    tvDcPriceGlobal.setText(CharaterConvertEngine.getCostString(regularDcPriceValue));
                    mButtonsLayout.setVisibility(View.VISIBLE);
                    mShadowButtonsLayout.setVisibility(View.VISIBLE);
                    btnSubscribe.setVisibility(View.VISIBLE);
                    mShadowButtonSubscribe.setVisibility(View.VISIBLE);
                    btnMainDownload.setVisibility(View.GONE);
                    mShadowButtonMainDownload.setVisibility(View.GONE);
                    btnMainView.setVisibility(View.GONE);
                    mShadowButtonMainView.setVisibility(View.GONE);
                }

                // Same rounding as the buy rate. For example, 5000 and 4000 give 20. 0 and 0 give
                // NaN, which rounds to 0 and hides both labels.
                int discount = Math.round((regularPriceValue - regularDcPriceValue) / regularPriceValue * 100);
                tvDcRateGlobal.setText("(" + discount + getResources().getString(R.string.discount_mark) + ")");
                if(discount == 0){
                  tvPriceGlobal.setVisibility(View.GONE);
                  tvDcRateGlobal.setVisibility(View.GONE);
                }
        } 
    }

  
}
