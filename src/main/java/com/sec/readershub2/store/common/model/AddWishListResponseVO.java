/*
 * Holds a result code and a wish list id, both -1 until assigned.
 */
package com.sec.readershub2.store.common.model;

public class AddWishListResponseVO {
    public int resultCode = -1;
    public int wishListId = -1;

    /**
     * An unset id yields the string "-1".
     */
    public String getWishListId() {
        return Integer.toString(wishListId);
    }
}
