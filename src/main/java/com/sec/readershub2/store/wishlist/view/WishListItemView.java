/*
 * A LinearLayout for a wish-list row that only picks up the wish-list constants interface.
 */
package com.sec.readershub2.store.wishlist.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.sec.readershub2.store.wishlist.engine.IWishListConstantsManager;

public class WishListItemView extends LinearLayout implements IWishListConstantsManager {


    public WishListItemView(Context context) {
        super(context);
    }
}
