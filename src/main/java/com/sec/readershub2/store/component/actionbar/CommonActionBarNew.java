/*
 * A custom action bar view that inflates one of two layouts, chosen by the constructor used. One
 * is a standard bar with logo, home, search and wishlist buttons; the other is a wishlist-edit bar
 * whose cancel button follows a remove-mode flag. Clicks on every wired button go through one
 * shared listener that branches on view id and launches activities by intent. Long clicks show
 * toasts placed at the top right that name the button. The orientation state from
 * OrientationEngine decides which text labels stay visible and which buttons get long-click
 * handlers.
 */
package com.sec.readershub2.store.component.actionbar;

import com.samsung.common.reflect.ReflectHelper;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.everglades.supportlibrary.AES;
import com.sec.readershub.CommonApplication;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.IDataLoadedManager;
import com.sec.readershub2.store.common.engine.main.BaseActionDelegator;
import com.sec.readershub2.store.common.engine.util.AccessibilityUtil;
import com.sec.readershub2.store.common.engine.util.OrientationEngine;
import com.sec.readershub2.store.common.engine.util.ResolutionUtil;
import com.sec.readershub2.store.myhub.view.activity.MyPagePurchaseHistoryActivity;
import com.sec.readershub2.store.search.view.activity.SearchPhoneSamsungActivity;
import com.sec.readershub2.store.wishlist.view.activity.WishListActivity;

public class CommonActionBarNew extends RelativeLayout {
    private Context context;
    public TextView actionBarTitle;
    public LinearLayout btnMainSearch;
    private LinearLayout btnhomePage;
    private LinearLayout addWishListLayout;
    private RelativeLayout titleLayout;
    private ImageView btnAddWishList;

    /**
     * Created only by the two standard constructors; it stays null in a bar built for wishlist
     * editing.
     */
    private CommonSearch cs;
    private TextView tvCancel;
    private TextView tvDelete;
    private int wishListFlag;
    /**
     * Starts empty rather than null, so getSearchText returns "" until setSearchText is called.
     */
    private String searchText = "";
    /**
     * Length threshold for the overflow toast: input of 50 or more characters shows the message
     * formatted with this value.
     */
    private final int EDIT_TEXT_LENGTH = 50;
    private LinearLayout btnCancel;
    private LinearLayout btnDelete;

    /**
     * In the wishlist layout, the cancel button and its label are visible exactly when this is
     * true; btnCancelClick and btnDeleteClick keep them in step.
     */
    public boolean isRemoveMode = false;
    private ImageView ivMainSearch;
    private ImageView ivhomePage;
    private TextView tvhomePage;
    private TextView tvMainSearch;

    /**
     * Assigned last in each constructor, but only read inside the long-click handler, which cannot
     * run before construction finishes.
     */
    private ResolutionUtil mResUtil;
    private LinearLayout btnLogo;

    /**
     * Field initializers for both listeners run before this body, so initLayout can attach them.
     * initLayout must also precede initTalkback, which reads the views it finds.
     */
    public CommonActionBarNew(Context context) {
        super(context);
        this.context = context;
        cs = new CommonSearch(this.context);
        initLayout();
        initTalkback();
        mResUtil = new ResolutionUtil(context);
    }

    public CommonActionBarNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        cs = new CommonSearch(this.context);
        initLayout();
        initTalkback();
        mResUtil = new ResolutionUtil(context);
    }

    /**
     * Builds the wishlist-edit bar. cs and the search, home and wishlist views are never found
     * here, so setAddWishlistEnable and setAddWishlistVisible suit only bars built by the other
     * constructors.
     */
    public CommonActionBarNew(Context context, boolean isRemoveMode) {
        super(context);
        this.context = context;
        // Set before inflation because initLayoutWishlist reads it to choose the cancel button's
        // starting visibility.
        this.isRemoveMode = isRemoveMode;
        initLayoutWishlist();
        initTalkback();
        mResUtil = new ResolutionUtil(context);
    }

    private void initLayoutWishlist() {
        LayoutInflater inflater;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_action_bar_view_wishlist, this, true);

        btnLogo = (LinearLayout) this.findViewById(R.id.btn_logo);
        actionBarTitle = (TextView) this.findViewById(R.id.tv_action_bar_title);
        titleLayout = (RelativeLayout) this.findViewById(R.id.rl_title_layout);

        btnCancel = (LinearLayout) this.findViewById(R.id.btn_cancel_wish);
        tvCancel = (TextView) this.findViewById(R.id.tv_cancel_wish);

        btnDelete = (LinearLayout) this.findViewById(R.id.btn_delete_wish);
        tvDelete = (TextView) this.findViewById(R.id.tv_delete_wish);

        // Delete starts disabled whatever the mode; the button is exposed through getDeleteBtn for
        // callers to change.
        btnDelete.setEnabled(false);
        if (!isRemoveMode) {
            btnCancel.setVisibility(View.GONE);
            tvCancel.setVisibility(View.GONE);
            isRemoveMode = false;
        } else {
            btnCancel.setVisibility(View.VISIBLE);
            tvCancel.setVisibility(View.VISIBLE);
            isRemoveMode = true;
        }
        // Only the logo gets the shared click listener here; cancel and delete get none in this
        // class.
        btnLogo.setOnClickListener(mOnClickListener);
    }

    /**
     * Returns null on a bar built by the standard constructors, since btnCancel is found only in
     * the wishlist layout.
     */
    public View getCancelBtn() {
        return btnCancel;
    }

    public View getDeleteBtn() {
        return btnDelete;
    }

    public boolean isRemove() {
        return isRemoveMode;
    }

    private void initLayout() {
        LayoutInflater inflater;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_action_bar_view_new, this, true);

        btnLogo = (LinearLayout) this.findViewById(R.id.btn_logo);
        actionBarTitle = (TextView) this.findViewById(R.id.tv_action_bar_title);
        btnMainSearch = (LinearLayout) this.findViewById(R.id.btn_main_search);
        titleLayout = (RelativeLayout) this.findViewById(R.id.rl_title_layout);
        addWishListLayout = (LinearLayout) this.findViewById(R.id.btn_main_wishList);
        btnAddWishList = (ImageView) this.findViewById(R.id.iv_main_wishList);

        tvMainSearch = (TextView) this.findViewById(R.id.tv_main_search);
        ivMainSearch = (ImageView) this.findViewById(R.id.iv_main_search);
        btnhomePage = (LinearLayout) this.findViewById(R.id.btn_main_homepage);
        ivhomePage = (ImageView) this.findViewById(R.id.iv_homepage);
        tvhomePage = (TextView) this.findViewById(R.id.tv_homepage);
        // Sets hover popup type 1 on the home icon through reflection, only when both application
        // flags are true.
        if (CommonApplication.isHoveringDevice && CommonApplication.isHoverPopupWindowClass) {
            ReflectHelper.invokeIfPresent(ivhomePage, "setHoverPopupType", 1);
        }
        // The watcher is created but never attached to a view
        TextWatcher txtWatcher = new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any exception inside this block is caught and dropped, so a failure leaves the
                // search frame in whatever state it reached.
                try {
                    cs.mSearchFrame.setVisibility(View.VISIBLE);
                    if (s != null) {
                        String sCheck = s.toString();
                        String sTmp = "";
                        if (sCheck != null) {
                            sTmp = sCheck.trim();
                        }
                        // Counts untrimmed characters, while sTmp checks for non-blank content.
                        // For example, "  " has length 2 but trims to empty, so it takes the else
                        // branch that clears the adapter and hides the frame.
                        int editLength = s.length();
                        if (editLength > 0 && sTmp.length() > 0) {
                            setSearchText(s.toString());
                            cs.InitAutoComplete(s.toString());
                            // For example, a 50-character query still updates the search text and
                            // autocomplete, and also shows the overflow toast.
                            if (editLength >= EDIT_TEXT_LENGTH) {
                                String format = (String) context.getText(R.string.comment_overflow);
                                String strOverflow = String.format(format.toString(), EDIT_TEXT_LENGTH);
                                Toast.makeText(context, strOverflow, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            cs.mSearchSingleAdapter.clear();
                            cs.mSearchListView.setAdapter(cs.mSearchSingleAdapter);
                            cs.mSearchFrame.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                }

            }
        };
        btnLogo.setOnClickListener(mOnClickListener);
        btnhomePage.setOnClickListener(mOnClickListener);
        btnMainSearch.setOnClickListener(mOnClickListener);
        // Hidden by default; setAddWishlistVisible is the only method here that can show it again.
        addWishListLayout.setVisibility(View.GONE);
        // State 1 hides both labels, so search, home and wishlist get long-click toasts to name
        // them. State 2 shows the home label and leaves home without a long-click handler. Any
        // other value keeps the layout's label defaults and attaches no long-click handlers.
        switch (OrientationEngine.getOrientationState(context)) {
            case 1:
                tvMainSearch.setVisibility(View.GONE);
                tvhomePage.setVisibility(View.GONE);

                //long click
                btnMainSearch.setOnLongClickListener(mOnLongClickListener);
                btnhomePage.setOnLongClickListener(mOnLongClickListener);
                addWishListLayout.setOnLongClickListener(mOnLongClickListener);

                break;
            case 2:
                tvMainSearch.setVisibility(View.GONE);
                tvhomePage.setVisibility(View.VISIBLE);

                //long click
                btnMainSearch.setOnLongClickListener(mOnLongClickListener);
                addWishListLayout.setOnLongClickListener(mOnLongClickListener);

                break;
        }

    }

    private void initTalkback() {
        // The logo is announced with the back string, matching its click action that returns to
        // the launch page.
        AccessibilityUtil.set(this.btnLogo, false, context.getString(R.string.st_back), 2);

        // These null checks let the method also run for the wishlist layout, where the search and
        // wishlist views are not found.
        if (this.tvMainSearch != null) {
            AccessibilityUtil.set(this.btnMainSearch, false, tvMainSearch.getText().toString(), 2);
        }

        if (this.addWishListLayout != null) {
            // A literal ", button" suffix is appended to the localized label.
            AccessibilityUtil.set(this.addWishListLayout, false, getResources().getString(R.string.st_add_to_basket) + ", button", 2);
        }
    }

    public void setText(String text) {
        actionBarTitle.setText(text);
    }

    public void setText(CharSequence text) {
        actionBarTitle.setText(text);
    }

    public void setText(int text) {
        actionBarTitle.setText(text);
    }

    /**
     * Also called by the text watcher with the raw, untrimmed text.
     */
    public void setSearchText(String text) {
        searchText = text;
    }

    public String getSearchText() {
        return searchText;
    }

    /**
     * Queues action 1 on a delegator and commits it; the wishlist screen opens only from the
     * callback, and only when resultCode is 0. Any other code is just logged.
     */
    private void openWishlistActivity() {
        BaseActionDelegator baseActionDelegator = new BaseActionDelegator(context);
        baseActionDelegator.startTransaction();
        baseActionDelegator.addAction(1);
        baseActionDelegator.commit(new IDataLoadedManager() {
            @Override
            public void onDataLoaded(int resultCode) {
                switch (resultCode) {
                    case 0: {
                        Intent intentWishListActivitiy = new Intent(context, WishListActivity.class);
                        context.startActivity(intentWishListActivitiy);
                        break;
                    }
                    default:
                        Log.e("Wishlist", "signInRHProcess failed. resultCode : " + resultCode);
                        break;
                }
            }
        });
    }

    /**
     * Handles three ids, anchoring each toast at the top right with dp offsets converted to
     * pixels. For search and wishlist, state 1 gives 30dp and 50dp, state 2 gives 30dp and 40dp,
     * and any other state leaves both at 0. Home always uses 50dp and 50dp. Returning true
     * consumes the event, so no click follows the long press.
     */
    private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {

            if (v.getId() == R.id.btn_main_search) {
                int x = 0;
                int y = 0;
                switch (OrientationEngine.getOrientationState(context)) {
                    case 1:
                        x = mResUtil.DpToPixel(30);
                        y = mResUtil.DpToPixel(50);
                        break;
                    case 2:
                        x = mResUtil.DpToPixel(30);
                        y = mResUtil.DpToPixel(40);
                        break;
                }
                Toast toast = Toast.makeText(context, R.string.search_all_result, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP | Gravity.RIGHT, x, y);
                toast.show();

            } else if (v.getId() == R.id.btn_main_homepage) {
                int x = mResUtil.DpToPixel(50);
                int y = mResUtil.DpToPixel(50);
                Toast toast = Toast.makeText(context, R.string.st_description_go_to_cento_store, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP | Gravity.RIGHT, x, y);
                toast.show();

            } else if (v.getId() == R.id.btn_main_wishList) {
                int x = 0;
                int y = 0;
                switch (OrientationEngine.getOrientationState(context)) {
                    case 1:
                        x = mResUtil.DpToPixel(30);
                        y = mResUtil.DpToPixel(50);
                        break;
                    case 2:
                        x = mResUtil.DpToPixel(30);
                        y = mResUtil.DpToPixel(40);
                        break;
                }
                Toast toast = Toast.makeText(context, R.string.wishlist, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP | Gravity.RIGHT, x, y);
                toast.show();

            }
            return true;
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // AES.setIndexValue runs for every click before branching; the logo branch then reads
            // the value back with getIndexValue. The logo and home branches cast context to
            // Activity, so these buttons require the bar to be built with an Activity context.
            final int current = v.getId();
            Intent store_intent = new Intent();
            AES.setIndexValue();
            if (current == R.id.btn_logo) {
                store_intent.setAction("com.sec.everglades.readers.launch");
                store_intent.putExtra("launch_page", AES.EC(10));
                store_intent.putExtra("intent_result_indexer", AES.getIndexValue());
                // Starts the launch action with clear-top and single-top flags, then finishes the
                // hosting activity.
                store_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                ((Activity) context).startActivityForResult(store_intent, 0);
                ((Activity) context).finish();
            } else if (current == R.id.btn_main_homepage) {
                // Replaces the intent, and setFlags overwrites all flags with just the
                // include-stopped-packages flag rather than adding to any.
                store_intent = new Intent();
                store_intent.setAction("com.sec.everglades.main.allstore.request");
                store_intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                ((Activity) context).startActivityForResult(store_intent, 0);
            } else if (current == R.id.btn_main_search) {
                // Opens search in-process, reusing an existing instance through clear-top and
                // single-top instead of stacking another.
                Intent intent = new Intent(context, SearchPhoneSamsungActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
            }
        }
    };

    /**
     * Always leaves remove mode, whatever its previous value.
     */
    public void btnCancelClick() {
        btnCancel.setVisibility(View.GONE);
        tvCancel.setVisibility(View.GONE);
        isRemoveMode = false;
    }

    /**
     * Toggles remove mode: off to on shows the cancel button and label, and on to off hides them.
     * The delete button's enabled state is not touched.
     */
    public void btnDeleteClick() {
        if (isRemoveMode) {
            btnCancel.setVisibility(View.GONE);
            tvCancel.setVisibility(View.GONE);
            isRemoveMode = false;
        } else {
            btnCancel.setVisibility(View.VISIBLE);
            tvCancel.setVisibility(View.VISIBLE);
            isRemoveMode = true;
        }
    }

    /**
     * Only makes the title layout visible again; nothing else is hidden or reset.
     */
    public void deleteSearchLayout() {
        titleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Same delegator flow as openWishlistActivity, but it opens purchase history on resultCode 0,
     * under the same log tag.
     */
    private void openPurchasehisActivity() {
        BaseActionDelegator baseActionDelegator = new BaseActionDelegator(context);
        baseActionDelegator.startTransaction();
        baseActionDelegator.addAction(1);
        baseActionDelegator.commit(new IDataLoadedManager() {
            @Override
            public void onDataLoaded(int resultCode) {
                switch (resultCode) {
                    case 0: {
                        Intent intentWishListActivitiy = new Intent(context, MyPagePurchaseHistoryActivity.class);
                        context.startActivity(intentWishListActivitiy);
                        break;
                    }
                    default:
                        Log.e("Wishlist", "signInRHProcess failed. resultCode : " + resultCode);
                        break;
                }
            }
        });
    }

    /**
     * Sets the selected state and swaps the background to match. API 16 and later use
     * setBackground; older levels use setBackgroundDrawable, which does the same thing there.
     */
    public void setAddWishlistEnable(boolean setEnable) {
        Log.e("tester", "=setEnable ===>>>>" + setEnable);
        btnAddWishList.setSelected(setEnable);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            if (setEnable) {
                btnAddWishList.setBackground(getResources().getDrawable(R.drawable.btn_wish_select_publishing));
            } else {
                btnAddWishList.setBackground(getResources().getDrawable(R.drawable.btn_wish_normal_publishing));
            }
        } else {
            if (setEnable) {
                btnAddWishList.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_wish_select_publishing));
            } else {
                btnAddWishList.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_wish_normal_publishing));
            }
        }
    }

    /**
     * Expects a View visibility constant such as View.VISIBLE or View.GONE, passed straight to the
     * wishlist layout.
     */
    public void setAddWishlistVisible(int setVisibility) {
        addWishListLayout.setVisibility(setVisibility);
    }

}
