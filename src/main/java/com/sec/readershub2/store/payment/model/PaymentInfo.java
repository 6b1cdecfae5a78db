/*
 * Bundles a chosen product list with its payment details (title, price, method, order and payment
 * ids, package flag, order type, return parameters and retry count) into a Parcelable, so it can
 * be passed between Android components. writeToParcel and readFromParcel must keep the same field
 * order, because a Parcel is read back in sequence and carries no field names.
 */
package com.sec.readershub2.store.payment.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.common.debug.Log;

import java.util.ArrayList;

public class PaymentInfo implements Parcelable {

	/**
	 * Log tag for the constructor's verbose output.
	 */
	private final String DBG_STR = "PaymentInfo";
	public ArrayList<String> productIdList;
	/**
	 * Only the main constructor sets this count, and it is not parceled, so an unparceled object
	 * keeps 0.
	 */
	public int nProductIdListCnt = 0;
	public String productTitle;
	public int price;
	public String thumbnailImageUrl;
	public String paymentMethod;
	public String orderId;
	public String paymentId;
	public String packageYn = "";
	public int orderType = 0;
	public String returnParam1;
	public String returnParam2;
	public int retryCount;


	/**
	 * Stores the caller's list reference, not a copy, so later changes to that list show up here;
	 * a null list throws at size().
	 */
	public PaymentInfo(ArrayList<String> productId, String strProductTitle, int nPrice, String strThumbnailImageURL,
			String strPaymentMethod, String strOrderId, String strPaymentId, String strPackageYn, int nOrderType, String strReturnParam1, String strReturnParam2, int nRetryCount) {
		productTitle = strProductTitle;
		price = nPrice;
		thumbnailImageUrl = strThumbnailImageURL;
		paymentMethod = strPaymentMethod;
		orderId = strOrderId;
		paymentId = strPaymentId;
		packageYn = strPackageYn;
		orderType = nOrderType;
		returnParam1 = strReturnParam1;
		returnParam2 = strReturnParam2;
		retryCount = nRetryCount;
		productIdList = productId;
		nProductIdListCnt = productIdList.size();
		for (int nIndex = 0; nIndex < productId.size(); nIndex++) {
			if (Log.V_ENABLED) Log.v(DBG_STR, "productId("+nIndex+") = " + productId.get(nIndex));
		}
	 	if (Log.V_ENABLED) Log.v(DBG_STR, "productTitle = " + productTitle);
	 	if (Log.V_ENABLED) Log.v(DBG_STR, "price = " + price);
	 	if (Log.V_ENABLED) Log.v(DBG_STR, "thumbnailImageUrl = " + thumbnailImageUrl);
	 	if (Log.V_ENABLED) Log.v(DBG_STR, "paymentMethod = " + paymentMethod);
	 	if (Log.V_ENABLED) Log.v(DBG_STR, "orderId = " + orderId);
	 	if (Log.V_ENABLED) Log.v(DBG_STR, "paymentId = " + paymentId);
	 	if (Log.V_ENABLED) Log.v(DBG_STR, "packageYn = " + packageYn);
	 	if (Log.V_ENABLED) Log.v(DBG_STR, "orderType = " + orderType);
	 	if (Log.V_ENABLED) Log.v(DBG_STR, "returnParam1 = " + returnParam1);
	 	if (Log.V_ENABLED) Log.v(DBG_STR, "returnParam2 = " + returnParam2);
	 	if (Log.V_ENABLED) Log.v(DBG_STR, "retryCount = " + retryCount);
	}

	public PaymentInfo(Parcel source) {
		readFromParcel(source);
	}


	@Override
	public int describeContents() {
		// No file descriptors are written, so the content flags are 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The list is written first, then the strings and ints in declaration order;
		// readFromParcel reads the same sequence, so reordering either side shifts every later
		// field.
		parcel.writeStringList(productIdList);
		parcel.writeString(productTitle);
		parcel.writeInt(price);
		parcel.writeString(thumbnailImageUrl);
		parcel.writeString(paymentMethod);
		parcel.writeString(orderId);
		parcel.writeString(paymentId);
		parcel.writeString(packageYn);
		parcel.writeInt(orderType);
		parcel.writeString(returnParam1);
		parcel.writeString(returnParam2);
		parcel.writeInt(retryCount);
	}

	/**
	 * Runs from the Parcel constructor while productIdList is still null. It creates an empty
	 * list, with capacity 0 from the count's default, and readStringList then fills it.
	 */
	private void readFromParcel(Parcel parcel) {
		if(productIdList == null)
			productIdList = new ArrayList<String>(nProductIdListCnt);
		parcel.readStringList(productIdList);
		productTitle = parcel.readString();
		price = parcel.readInt();
		thumbnailImageUrl = parcel.readString();
		paymentMethod = parcel.readString();
		orderId = parcel.readString();
		paymentId = parcel.readString();
		packageYn = parcel.readString();
		orderType = parcel.readInt();
		returnParam1 = parcel.readString();
		returnParam2 = parcel.readString();
		retryCount = parcel.readInt();
	}

	/**
	 * Android uses CREATOR to rebuild PaymentInfo objects and arrays from a Parcel; each object is
	 * built through the Parcel constructor.
	 */
	public static final Creator<PaymentInfo> CREATOR = new Creator<PaymentInfo>() {

		@Override
		public PaymentInfo createFromParcel(Parcel source) {
			return new PaymentInfo(source);
		}

		@Override
		public PaymentInfo[] newArray(int size) {
			return new PaymentInfo[size];
		}

	};
}
