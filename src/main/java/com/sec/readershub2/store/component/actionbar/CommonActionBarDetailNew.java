/*
 * A store action bar view that inflates its own layout and sends its logo, home and search buttons
 * to one shared click listener, which starts other screens through intents. Which labels show, the
 * search long-press hint and the hover popup type are chosen once, from the orientation read while
 * the layout is built. A TextWatcher holds the text-driven search panel logic: it keeps the last
 * non-blank query in searchText and feeds it to a CommonSearch autocomplete list. Two private
 * helpers run a delegator transaction and open a follow-up screen only when the result code is 0.
 */
package com.sec.readershub2.store.component.actionbar;

import com.samsung.common.reflect.ReflectHelper;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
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

public class CommonActionBarDetailNew extends RelativeLayout {
    public TextView actionBarTitle;
    private LinearLayout btnLogo, btnMainSearch, btnhomePage;
    private ImageView ivMainSearch, ivhomePage;
    private TextView tvMainSearch, tvhomePage;
    private RelativeLayout titleLayout;
    private String searchText = "";
    /**
     * Length at which a typed query triggers the overflow toast; the text itself is not cut, so
     * every change at 50 or more characters shows the toast again.
     */
    private final int EDIT_TEXT_LENGTH = 50;
    private CommonSearch cs;
    private ResolutionUtil mResUtil;
    private Context context;

    /**
     * The listener fields are set by field initializers, which run before this body, so initLayout
     * can attach them. initTalkback must follow initLayout because it reads the inflated views.
     * mResUtil is only used later, inside the long-press handler.
     */
    public CommonActionBarDetailNew(Context context){
        super(context);
        this.context = context;
        cs = new CommonSearch(context);
        initLayout();
        initTalkback();
        mResUtil = new ResolutionUtil(context);
    }

    private void initLayout(){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_action_bar_view_new, this, true);

        btnLogo = (LinearLayout)findViewById(R.id.btn_logo);
        actionBarTitle = (TextView)findViewById(R.id.tv_action_bar_title);
        btnMainSearch = (LinearLayout)findViewById(R.id.btn_main_search);
        titleLayout = (RelativeLayout)findViewById(R.id.rl_title_layout);
        tvMainSearch = (TextView)findViewById(R.id.tv_main_search);
        ivMainSearch = (ImageView)findViewById(R.id.iv_main_search);

        btnhomePage = (LinearLayout)findViewById(R.id.btn_main_homepage);
        ivhomePage = (ImageView)findViewById(R.id.iv_homepage);
        tvhomePage = (TextView)findViewById(R.id.tv_homepage);

        // TextView 에 변화한것이 있을때 작동되는 리스너

        TextWatcher CSautoTextWatcher = new TextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the suggestion frame first, then hides it again in the blank-input branch,
                // so it stays visible only for non-blank text.
                String sTmp;
                try{
                    cs.mSearchFrame.setVisibility(View.VISIBLE);

                    // 해당 검색키워드 이력을 검색한다.
                    if(s != null){

                        String sCheck = s.toString ();
                        if (sCheck != null){
                            sTmp = sCheck.trim ();

                        } else {
                            sTmp = new String();
                        }
                        int editLength = s.length ();

                        // Both checks are needed: for "   " the raw length is 3 but the trimmed
                        // length is 0, so whitespace-only input clears and hides the list rather
                        // than querying autocomplete.
                        if ((editLength > 0) && (sTmp.length() > 0))
                        {
                            // edittext의 검색 내용을 객체변수에 저장
                            setSearchText(s.toString());
                            cs.InitAutoComplete(s.toString()); // set autocomplete
                            if(editLength >= EDIT_TEXT_LENGTH){
                                String format = (String)context.getText(R.string.comment_overflow);
                                // The format string receives the limit, so the message is built
                                // with 50.
                                String strOverflow = String.format(format.toString(), EDIT_TEXT_LENGTH);
                                Toast.makeText(context, strOverflow, Toast.LENGTH_SHORT).show();
                            }
                        }
                        else  // 입력된 Edit Text 의 내용이 없을 때는
                        {
                            // The emptied adapter is set on the list again before the frame is
                            // hidden.
                            cs.mSearchSingleAdapter.clear();
                            cs.mSearchListView.setAdapter(cs.mSearchSingleAdapter);
                            cs.mSearchFrame.setVisibility(View.GONE);
                        }

                    }

                }catch(Exception e){

                }
            }


        };

        btnLogo.setOnClickListener(mOnClickListener);
        btnhomePage.setOnClickListener(mOnClickListener);
        btnMainSearch.setOnClickListener(mOnClickListener);

        // Only portrait and landscape are handled; any other state leaves the label visibility and
        // listeners as the layout defines them.
        switch (OrientationEngine.getOrientationState(context)) {
            case Configuration.ORIENTATION_PORTRAIT:

                // Portrait shows the search and home icons without labels, so the long-press toast
                // below stands in for the search label.
                tvMainSearch.setVisibility(View.GONE);
                tvhomePage.setVisibility(View.GONE);

                btnMainSearch.setOnLongClickListener(mOnLongClickListener);

                if(CommonApplication.isHoveringDevice && CommonApplication.isHoverPopupWindowClass){
                    // Called by reflection only where the method exists; portrait passes 1 and
                    // landscape passes 0.
                    ReflectHelper.invokeIfPresent(ivMainSearch, "setHoverPopupType", 1);
                }

                break;

            case Configuration.ORIENTATION_LANDSCAPE:

                tvMainSearch.setVisibility(View.VISIBLE);
                tvhomePage.setVisibility(View.VISIBLE);

                // Clears any long-press handler, because the label is already visible in
                // landscape.
                btnMainSearch.setOnLongClickListener(null);

                if(CommonApplication.isHoveringDevice && CommonApplication.isHoverPopupWindowClass){
                    ReflectHelper.invokeIfPresent(ivMainSearch, "setHoverPopupType", 0);
                }

                break;
        }

    }

    private void initTalkback(){
        // Uses the title and search label text as they stand at construction, before any setText
        // call on the title.
        AccessibilityUtil.set(btnLogo, false, actionBarTitle.getText().toString(), 6);
        AccessibilityUtil.set(btnMainSearch, false, tvMainSearch.getText().toString(), 2);
    }

    public void setText(String title){
        actionBarTitle.setText(title);
    }

    public void setText(CharSequence title){
        actionBarTitle.setText(title);
    }

    public void setText(int resourceId){
        actionBarTitle.setText(resourceId);
    }

    public void setSearchText(String text){
        searchText = text;
    }

    public String getSearchText(){
        return searchText;
    }

    private OnLongClickListener mOnLongClickListener = new OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {

            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

            // The cast requires the pressed view's parent to be a LinearLayout, or it throws
            // ClassCastException.
            LinearLayout.LayoutParams imageParam = (LinearLayout.LayoutParams)v.getLayoutParams();

            // The margin and the measured height are already in pixels; only the 50 dp offset
            // goes through DpToPixel. For example, at a scale of 2, a height of 96 and 50 dp
            // (100) give a y of 196.
            int x = imageParam.leftMargin;
            int y = v.getHeight()+mResUtil.DpToPixel(50);
            LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view;

            view = inf.inflate(R.layout.actionbar_menu_message_layout, null);

            TextView messageView = (TextView)view.findViewById(R.id.tv_message);
            String message = context.getString(R.string.search_all_result);
            messageView.setText(message);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            LinearLayout.LayoutParams textParam = (LinearLayout.LayoutParams)messageView.getLayoutParams();
            textParam.setMargins(0, 0, 0, 0);

            // The toast is created with no text; setView below replaces its content with the
            // inflated message layout.
            Toast toast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
            // With RIGHT gravity the x offset counts from the right screen edge, yet it is taken
            // from the button's left margin.
            toast.setGravity(Gravity.RIGHT|Gravity.TOP, x, y);
            toast.setView(view);
            toast.show();


            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    };

    private OnClickListener mOnClickListener = new OnClickListener(){
        @Override
        public void onClick(View v) {
            // All three buttons share this listener, so each branch is chosen by view id; any
            // other id only runs AES.setIndexValue.
            final int id = v.getId();

            Intent intent = new Intent();
            // Runs before any branch, so the logo branch's getIndexValue extra reads the value set
            // here.
            AES.setIndexValue();

            if (id == R.id.btn_logo) {
                intent.setAction("com.sec.everglades.readers.launch");
                intent.putExtra("launch_page", AES.EC(10));
                intent.putExtra("intent_result_indexer", AES.getIndexValue());
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ((Activity)context).startActivityForResult(intent, 0);
                ((Activity)context).finish();
            } else if (id == R.id.btn_main_homepage) {
                Intent allStoreIntent = new Intent();
                allStoreIntent.setAction("com.sec.everglades.main.allstore.request");
                // setFlags replaces all flags on this intent with this single one, unlike the
                // addFlags calls in the logo branch.
                allStoreIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                ((Activity)context).startActivityForResult(allStoreIntent, 0);
            } else if (id == R.id.btn_main_search) {
                Intent searchIntent = new Intent(context, SearchPhoneSamsungActivity.class);
                // Uses startActivity, so unlike the other two branches no result is requested.
                context.startActivity(searchIntent);
            }

        }
    };

    /**
     * Opens the wish list only after the delegator's transaction reports 0. startTransaction,
     * addAction and commit run in that order, and the callback starts the screen. Any other code
     * is only logged.
     */
    private void openWishlistActivity(){
        BaseActionDelegator baseDelegator = new BaseActionDelegator(context);
        baseDelegator.startTransaction();
        baseDelegator.addAction(1);
        baseDelegator.commit(new IDataLoadedManager() {

            @Override
            public void onDataLoaded(int nResultCode) {
                switch (nResultCode) {
                    case 0:
                        Intent intent = new Intent(context,
                                WishListActivity.class);
                        context.startActivity(intent);
                        break;
                    default:
                        Log.e("Wishlist", "signInRHProcess failed. resultCode : " +  nResultCode);
                        break;
                }
            }
        });
    }

    /**
     * Only makes the title area visible again; nothing in this class hides it.
     */
    public void deleteSearchLayout(){
        titleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Same transaction flow as openWishlistActivity, but on result 0 it opens purchase history.
     * Failures are logged under the "Wishlist" tag.
     */
    private void openPurchasehisActivity() {
        BaseActionDelegator baseDelegator = new BaseActionDelegator(context);
        baseDelegator.startTransaction();
        baseDelegator.addAction(1);
        baseDelegator.commit(new IDataLoadedManager() {

            @Override
            public void onDataLoaded(int nResultCode) {
                switch (nResultCode) {
                    case 0:
                        Intent intent = new Intent(context, MyPagePurchaseHistoryActivity.class);
                        context.startActivity(intent);
                        break;
                    default:
                        Log.e("Wishlist", "signInRHProcess failed. resultCode : " + nResultCode);
                        break;
                }
            }
        });

    }

}
