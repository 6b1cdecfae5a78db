/*
 * Holds the wish list log tag and three integer mode codes, which implementing classes use without
 * qualification.
 */
package com.sec.readershub2.store.wishlist.engine;

public interface IWishListConstantsManager {
    public static final String LOG_TAG						= "Wishlist";

    public static final int NORMAL_MODE						= 0;
    public static final int EDIT_MODE						= 1;
    public static final int PURCHASE_MODE 					= 2;
}
