/*
 * Shows the signed-in user's payment coupons. onCreate sets the theme and action bar, then either
 * asks for sign-in (when the stored userId is empty) and loads from its callback, or loads right
 * away. initNetwork shows a progress dialog and starts a PaymentCouponVOEngine request whose reply
 * arrives on mHandler. The handler dismisses the dialog, stores the result and calls initLayout,
 * which shows an expandable coupon list or a no-items layout. progressView and progressStarted are
 * static, so every instance shares them and getProgressStatus reads them without an activity.
 */
package com.sec.readershub2.store.main.view.activity;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.IDataLoadedManager;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.main.RHOperationEngine;
import com.sec.readershub2.store.common.view.StatusSupportActivity;
import com.sec.readershub2.store.common.view.progress.CustomProgressDialog;
import com.sec.readershub2.store.component.actionbar.CommonActionBarNew;
import com.sec.readershub2.store.detail.engine.PaymentCouponVOEngine;
import com.sec.readershub2.store.detail.model.PaymentCouponVO;

public class PaymentCouponListActivity extends StatusSupportActivity {
    private PaymentCouponVO paymentCouponVO = null;
    private Context mContext;
    private ActionBar actionBar;
    private CommonActionBarNew commonActionBar;
    private PaymentCouponExpandableListView couponListView;
    private static CustomProgressDialog progressView;
    private static boolean progressStarted;
    private View LogoBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mContext is set first because initActionBar, setSignInApp and initNetwork all read it.
        mContext = this;
        // setTheme has to run before super.onCreate so the window and action bar are created with
        // this theme.
        setTheme(R.style.Theme_ActionBarCustomTheme);
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.privateFlags |= 0x800;
        getWindow().setAttributes(lp);
        setContentView(R.layout.payment_coupon_main_view);
        initActionBar();
        RHBaseDataContainer container = RHBaseDataContainer.getInstance();
        // An empty userId counts as not signed in. In that case initNetwork is not called here but
        // from the sign-in callback.
        if (container.getUserInfo().userId.isEmpty()) {
            setSignInApp(mContext);
        } else {
            initNetwork();
        }

    }

    /**
     * Rebuilds the content from paymentCouponVO and is called by mHandler after a successful load.
     * The old list's children are removed and the reference dropped first, so a repeated call
     * starts from an empty state.
     */
    public void initLayout() {
        if (couponListView != null) {
            couponListView.removeAllViews();
        }
        couponListView = null;
        // Null data and an empty couponList both end in the no-items layout, for example a reply
        // holding 0 coupons.
        if (paymentCouponVO != null && paymentCouponVO.couponList.size() > 0) {
            couponListView = new PaymentCouponExpandableListView(mContext, paymentCouponVO);
            setContentView(couponListView);
        } else {
            setContentView(R.layout.payment_coupon_noitems_view);
        }
    }


    /**
     * Receives the load result: arg1 is the result code and, on success, obj is the
     * PaymentCouponVO.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int resultCode = Integer.valueOf(msg.arg1);
            if (progressView != null) {
                progressView.dismiss();
            }
            // Any nonzero code shows the same no-items layout as an empty list, and no coupon data
            // is kept.
            if (resultCode == 0) {
                paymentCouponVO = (PaymentCouponVO) msg.obj;
                PaymentCouponListActivity.this.initLayout();
            } else {
                setContentView(R.layout.payment_coupon_noitems_view);
            }
        }
    };


    /**
     * Turns on up-navigation and a custom view, hides the title, paints a solid background and
     * then installs the common action bar.
     */
    private void initActionBar() {

        actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        ColorDrawable cd = new ColorDrawable();
        cd.setColor(Color.parseColor("#e5e1dc"));
        actionBar.setBackgroundDrawable(cd);

        setCustomActionBar(null);
    }

    /**
     * With null it builds CommonActionBarNew with search hidden and the coupon title, otherwise it
     * installs the given view. In both cases the logo button is looked up in commonActionBar and
     * acts like the back key.
     */
    public void setCustomActionBar(View view) {

        if (view == null) {
            commonActionBar = new CommonActionBarNew(this);
            commonActionBar.btnMainSearch.setVisibility(View.GONE);
            actionBar.setCustomView(commonActionBar);
            commonActionBar.actionBarTitle.setText(mContext.getString(R.string.books_coupons));
        } else {
            actionBar.setCustomView(view);
        }

        LogoBtn = commonActionBar.findViewById(R.id.btn_logo);
        LogoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }

    public void initNetwork() {
        // progressView is released when the activity is destroyed, but getProgressStatus stays
        // true once any load has started.
        progressView = CustomProgressDialog.show(mContext, "", "", true, true, null);
        progressStarted = true;

        // The engine posts its reply to mHandler. "01" is passed through unchanged.
        new PaymentCouponVOEngine(mContext, mHandler).initNetwork("01");
    }

    /**
     * Returns true while a dialog is held, or after any load has started in this process.
     */
    public static boolean getProgressStatus() {
        if (progressView != null || progressStarted) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Dismissing and clearing the static dialog here keeps it from outliving this activity's
        // window.
        if (progressView != null) {
            progressView.dismiss();
            progressView = null;
        }
        super.onDestroy();
    }

    /**
     * Asks the operation engine for account sign-in without a registration popup. The callback
     * calls initNetwork whatever result code it receives.
     */
    private void setSignInApp(Context context) {
        RHOperationEngine engine = RHOperationEngine.getInstance();
        engine.requireSamsungAccountNoRegistPopup(context, new IDataLoadedManager() {
            @Override
            public void onDataLoaded(int nResultCode) {
                PaymentCouponListActivity.this.initNetwork();

            }
        });
    }
}
