/*
 * Describes one product in a purchase list, either as an order check result with its date or as a
 * priced item with its discount price.
 */
package com.sec.readershub2.store.payment.model;

import java.util.Date;

public class PurchaseProductInfo {

	public String productId = "";
	public String productTitle = "";
	public Number orderCheckCode = 0;
	public Date orderDate = null;
	public String thumbnailImageUrl = "";
	public String strWriter = "";
	public int discountPrice = 0;
	
	/**
	 * Each constructor sets only its own fields; the rest keep their defaults of empty strings, 0
	 * and null.
	 */
	public PurchaseProductInfo() {
		
	}

	public PurchaseProductInfo(String strProductId, String strProductTitle, Number orderCode, Date date) {
		productId = strProductId;
		productTitle = strProductTitle;
		orderCheckCode = orderCode;
		orderDate = date;
	}
	
	public PurchaseProductInfo(String strProductId, String strProductTitle, int nDiscountPrice)
	{
		productId = strProductId;
		productTitle = strProductTitle;
		discountPrice = nDiscountPrice;
	}

}
