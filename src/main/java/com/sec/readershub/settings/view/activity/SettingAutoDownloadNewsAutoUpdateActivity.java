/*
 * Shows the automatic news update setting as a checkbox backed by the SettingsManager flag, above
 * a list of subscriptions read from DbNewsEngine. onCreate loads the list, attaches to MessageBus
 * and registers mReceiver for the CHECK_LOGIN local broadcast, and onDestroy undoes those
 * registrations. Each onResume rebuilds the checkbox and action bar, then calls
 * requestLibraryPurchase when checkSignIn passes. requestLibraryPurchase either reloads the list
 * after a LibraryPurchaseEngine request or, when the stored login id cannot be decrypted, starts a
 * sign-in request. onActivityResult turns that request's result into a CHECK_LOGIN broadcast.
 */
package com.sec.readershub.settings.view.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.common.messagebus.MessageBus;
import com.samsung.common.messagebus.MessageBusCallback;
import com.sec.everglades.supportlibrary.AES;
import com.sec.readershub.BaseActivity;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.dbmanager.DbNewsEngine;
import com.sec.readershub.common.engine.drmmanager.DrmUtil;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.common.model.dbmanager.DefaultSettingSubscriptonVO;
import com.sec.readershub.common.view.AnimatedCheckBox;
import com.sec.readershub.common.view.CustomActionLayout;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.main.engine.ReadersHubUserInfoReceiver;
import com.sec.readershub.main.library.engine.LibraryPurchaseEngine;
import com.sec.readershub.settings.view.SettingAutoDownloadNewsAutoUpdateAdapter;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.util.ApiAuth.AESUtil;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.common.model.UserInfo;
import com.sec.readershub2.store.signin.model.EvergladesVO;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Settings library > auto-update engine setting
 */
public class SettingAutoDownloadNewsAutoUpdateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled by initData; a null result is treated like an empty list, which shows the no-contents
     * layout. Cleared in onDestroy.
     */
    private ArrayList<DefaultSettingSubscriptonVO> subscriptionList = null;

    DbNewsEngine mNewsDBManager = null;

    /**
     * Copy of the SettingsManager flag, re-read in initLayout on every resume and inverted by
     * onClick.
     */
    boolean isAutoUpdate = false;

    SettingsManager mSettingsManager = null;
    SettingAutoDownloadNewsAutoUpdateAdapter mAdapter = null;

    private LocalBroadcastManager mLbrManager;

    /**
     * Display name of the locale in effect when the activity was created, so
     * onConfigurationChanged can tell whether the language changed.
     */
    String mLanguage = null;

    /**
     * The same instance is registered in onCreate and unregistered in onDestroy.
     */
    ReadersHubUserInfoReceiver mReceiver = new ReadersHubUserInfoReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_auto_download_news_auto_update_activity_layout);

        mLanguage = Locale.getDefault().getDisplayLanguage();

        mLbrManager = LocalBroadcastManager.getInstance(this);

        // local broadcast receiver for login check results
        IntentFilter filter = new IntentFilter();
        // onActivityResult sends this action, so this activity's own receiver also gets the
        // sign-in result.
        filter.addAction("com.sec.readershub.ACTION.CHECK_LOGIN");
        // Must follow setContentView, because initData looks up the list and the no-contents
        // views.
        initData();

        // Attaching makes requestLibraryPurchase reachable as a MessageBus callback until the
        // detach in onDestroy.
        MessageBus.attach(this);
        mLbrManager.registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // init layout
        initLayout();
        // sign-in check
        if (checkSignIn()) {
            requestLibraryPurchase();
        }
    }

    private void initLayout() {

        // Runs on every resume, so a flag changed on another screen is shown when this one
        // returns.
        mSettingsManager = SettingsManager.init(getApplicationContext());
        isAutoUpdate = mSettingsManager.getAutomaticNewsUpdateFlag();
        LinearLayout autoUpdateUse = (LinearLayout) findViewById(R.id.auto_update_use);
        AnimatedCheckBox autoUpdateCheckbox = (AnimatedCheckBox) autoUpdateUse.findViewById(R.id.auto_update_checkbox);
        autoUpdateCheckbox.setChecked(isAutoUpdate);

        autoUpdateUse.setOnClickListener(this);

        // Copies the row's current width and height, adds a 53 dp top margin converted to pixels,
        // and applies the result as LinearLayout params.
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(autoUpdateUse.getLayoutParams());
        margin.setMargins(0, ResolutionSettingUtil.DpToPixel(53), 0, 0);
        LinearLayout.LayoutParams autoDownParams = new LinearLayout.LayoutParams(margin);
        autoUpdateUse.setLayoutParams(autoDownParams);
        String actionBarStr = getString(R.string.st_name_auto_update_upper);
        // A new custom action bar view is built and installed on each resume, replacing the
        // previous one.
        CustomActionLayout mCustomActionBar = new CustomActionLayout(this);
        mCustomActionBar.setActionTitle(actionBarStr);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setCustomView(mCustomActionBar);
    }

    /**
     * The list view is set up only on the first call, while mAdapter is still null.
     * Later calls reload subscriptionList, hand it to a new adapter and recheck it for emptiness.
     */
    private void initData() {
        // The engine is initialized with the application context before the subscription query
        // runs.
        mNewsDBManager = DbNewsEngine.getInstance();
        mNewsDBManager.initialize(getApplicationContext());
        subscriptionList = mNewsDBManager.getSubscriptionNameAndCode();

        ListView mainList = (ListView) findViewById(R.id.main_setting_list);
        if (mAdapter == null) {
            mainList.setTextFilterEnabled(true);
            mainList.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        }
        // Each call builds a fresh adapter from the reloaded list, so rows reflect the latest
        // database read.
        mAdapter = new SettingAutoDownloadNewsAutoUpdateAdapter(subscriptionList, this);
        mainList.setAdapter(mAdapter);
        mainList.setOnItemClickListener(mAdapter);
        // Null and empty both lead to openDefaultImage. The else branch shows the list again and
        // hides the placeholder, because an earlier call may have swapped them.
        if (subscriptionList == null || subscriptionList.size() == 0) {
            openDefaultImage();
        } else {
            mainList.setVisibility(View.VISIBLE);
            View defaultImage = findViewById(R.id.no_contents_layout);
            if (defaultImage != null) {
                defaultImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLbrManager.unregisterReceiver(mReceiver);
        if (subscriptionList != null) {
            subscriptionList.clear();
        }
        MessageBus.detach(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Locale locale = newConfig.locale;
        // Display names are compared case-insensitively. For example, going from English to French
        // resets the three labels below from resources, while the same language with a different
        // country leaves them as they are.
        if (!mLanguage.equalsIgnoreCase(locale.getDisplayLanguage())) {
            mLanguage = locale.getDisplayLanguage();

            TextView useAutoUpdate = (TextView) findViewById(R.id.auto_update_use_text);
            useAutoUpdate.setText(getString(R.string.st_name_use_auto_update));
            TextView autoUpdateUse = (TextView) findViewById(R.id.auto_update_use_text2);
            autoUpdateUse.setText(getString(R.string.st_name_explane_use_auto_update));
            TextView autoUpateTitle = (TextView) findViewById(R.id.auto_update_title);
            autoUpateTitle.setText(getString(R.string.st_name_auto_download_newspaper));
        }
    }

    @Override
    public void onClick(View view) {
        // The only view with this listener is the auto_update_use row, so the checkbox is found
        // inside the clicked row.
        AnimatedCheckBox autoUpdateBtn = (AnimatedCheckBox) view.findViewById(R.id.auto_update_checkbox);

        // The new value goes to the field, the adapter, the checkbox and persisted settings, and
        // notifyDataSetChanged then redraws the rows with it.
        isAutoUpdate = !isAutoUpdate;

        mAdapter.setAutoUpdate(isAutoUpdate);
        autoUpdateBtn.setChecked(isAutoUpdate);

        mSettingsManager.setAutomaticNewsUpdateFlag(isAutoUpdate);

        mAdapter.notifyDataSetChanged();
    }


    /**
     * Shows the default screen when there is no news to update.
     */
    public void openDefaultImage() {
        // If the layout has no no_contents_layout, nothing changes and the list stays visible.
        LinearLayout defaultImage = (LinearLayout) findViewById(R.id.no_contents_layout);

        if (defaultImage != null) {
            ListView mainList = (ListView) findViewById(R.id.main_setting_list);
            mainList.setVisibility(View.GONE);
            defaultImage.setVisibility(View.VISIBLE);

            TextView noDataText = (TextView) defaultImage.findViewById(R.id.no_contents_text);
            if (noDataText != null) {
                noDataText.setText(getString(R.string.st_name_no_news_to_update));
            }
        }
    }

    /**
     * Runs from onResume after checkSignIn passes, and whenever MessageBus delivers
     * SETTING_LOGIN_SUCCESS.
     */
    @MessageBusCallback("ReadersHubMessages.SETTING_LOGIN_SUCCESS")
    public void requestLibraryPurchase() {
        String userId;
        String email;
        try {
            // Any exception while reading the login values falls into the catch, which asks for
            // sign-in instead of reading purchases.
            userId = AESUtil.decrypt(DrmUtil.mLoginId);
            email = DrmUtil.mLoginEmail;
        } catch (Exception e) {
            // require Signin
            AES.setIndexValue();
            Intent i = new Intent();
            i.setAction("com.sec.everglades.main.countrycode.request");
            i.putExtra("from_where", AES.EC(1116));
            i.putExtra("intent_result_indexer", AES.getIndexValue());
            startActivityForResult(i, 2212);
            return;
        }
        // A blank or null id or email skips the purchase request and only reloads the local list.
        if (userId == null || userId.isEmpty() || email == null || email.isEmpty()) {
            initData();
        } else {
            LibraryPurchaseEngine purchaseEngine = new LibraryPurchaseEngine(this);
            // A Handler built with no arguments runs on the looper of the thread that calls this
            // method. Only what == 99 reloads the list, and all other messages are ignored.
            purchaseEngine.request(userId, email, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 99) {
                        initData();
                    }
                }
            });
        }
    }

    /**
     * Callback when an activity returns to run
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the sign-in result is handled, and a null data intent is ignored.
        if (requestCode == 2212) {
            if (data != null) {
                // Falls back to 0 when the extra is missing.
                int AESKeyIndex = data.getIntExtra("intent_result_indexer", 0);
                AES.getKey(this, AESKeyIndex);
                // Without DebugUtil.isEvergladesLogin, the key is still loaded but no broadcast is
                // sent.
                if (DebugUtil.isEvergladesLogin) {
                    EvergladesVO vo = new EvergladesVO();
                    vo.UserId = AES.DC(data.getStringExtra("intent_result_userid"));
                    vo.EmailId = AES.DC(data.getStringExtra("intent_result_emailid"));
                    boolean isLogin = false;
                    // Login counts as successful only on a non-empty decoded user id; the email is
                    // not checked.
                    if (vo.UserId != null && !vo.UserId.equals("")) {
                        isLogin = true;
                    }
                    // 위에서 로그인 한 결과를 메모리에 저장안하고 내부 로컬브로드켑스트를 이용하여 사방으로 뿌리고 있음.
                    Intent i = new Intent();
                    i.setAction("com.sec.readershub.ACTION.CHECK_LOGIN");
                    i.putExtra("LOGIN_RESULT", isLogin);
                    i.putExtra("USERID", vo.UserId);
                    i.putExtra("EMAIL", vo.EmailId);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(i);
                }
            }
        }
    }

    /**
     * Signed in means signinState is 0, or an EvergladesVO with a non-empty UserId exists. A null
     * egVo with any other state yields false.
     */
    private boolean checkSignIn() {
        RHBaseDataContainer instance = RHBaseDataContainer.getInstance();
        UserInfo userInfo = instance.getUserInfo();
        EvergladesVO egVo = instance.getEvergladesVO();
        boolean isSignin = false;
        if (userInfo.signinState == 0) {
            isSignin = true;
        } else if (egVo != null && egVo.UserId != null && !egVo.UserId.equals("")) {
            isSignin = true;
        }
        return isSignin;
    }
}
