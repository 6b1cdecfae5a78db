/*
 * Holds one wish-list entry, adding the wish-list id, registration date and per-row selection and
 * animation state to the inherited product fields.
 */
package com.sec.readershub2.store.wishlist.model;

import android.widget.CheckBox;

import com.sec.readershub2.store.common.model.BaseProduct;

import java.io.Serializable;
import java.util.Date;

public class WishListVO extends BaseProduct  implements Serializable {
    public long wishListId;
    public Date regDate;
    public int nSelectedMode = 0;

    /**
     * Being transient, the checkbox view is left out of Java serialization.
     */
    public transient   CheckBox chkSelect = null; // 파싱 제외

    public boolean bAnimation = true;

    public WishListVO(){

    }

}
