/*
 * Carries the product fields the purchase screen needs for one selected item, built from either a
 * wish-list entry or a series entry. Both constructors copy the same five fields and differ only
 * in their source type.
 */
package com.sec.readershub2.store.payment.model;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.util.Print;
import com.sec.readershub2.store.common.model.Writer;
import com.sec.readershub2.store.detail.model.SeriesDataVO;
import com.sec.readershub2.store.wishlist.model.WishListVO;

import java.util.ArrayList;

public class SelectPurchaseVO {

	public String productId;
	public String productTitle; 
	public String thumbnailImageUrl;
	public String publisher;
	public ArrayList<Writer> writerList;
	
		/**
		 * Builds the item from a wish-list entry by copying its product id, title, thumbnail URL,
		 * publisher and writer list.
		 */
		public SelectPurchaseVO(WishListVO wishListItem) {
		   productId = wishListItem.productId;
		   productTitle = wishListItem.productTitle;
		   thumbnailImageUrl = wishListItem.thumbnailImageUrl;
		   publisher = wishListItem.publisher;
		   // This assigns a reference, so the writer list here is the same list object the source
		   // entry holds.
		   writerList = wishListItem.writerList;
		   // These log lines run only when verbose logging is enabled, and the writer list is not
		   // logged.
		   if( Log.V_ENABLED ){ Log.e("LLL", Print.i()+"productId : "+productId );} 
		   if( Log.V_ENABLED ){ Log.e("LLL", Print.i()+"productTitle : "+productTitle );} 
		   if( Log.V_ENABLED ){ Log.e("LLL", Print.i()+"thumbnailImageUrl : "+thumbnailImageUrl );} 
		   if( Log.V_ENABLED ){ Log.e("LLL", Print.i()+"publisher : "+publisher );} 
	   }
	   
	   /**
	    * Builds the item from a series entry, copying the same five fields as the wish-list
	    * constructor.
	    */
	   public SelectPurchaseVO(SeriesDataVO.Series selectedItem) {
		   productId = selectedItem.productId;
		   productTitle = selectedItem.productTitle;
		   thumbnailImageUrl = selectedItem.thumbnailImageUrl;
		   publisher = selectedItem.publisher;
		   writerList = selectedItem.writerList;
		   if( Log.V_ENABLED ){ Log.e("LLL", Print.i()+"productId : "+productId );} 
		   if( Log.V_ENABLED ){ Log.e("LLL", Print.i()+"productTitle : "+productTitle );} 
		   if( Log.V_ENABLED ){ Log.e("LLL", Print.i()+"thumbnailImageUrl : "+thumbnailImageUrl );} 
		   if( Log.V_ENABLED ){ Log.e("LLL", Print.i()+"publisher : "+publisher );}   
	   }
}
