/*
 * Shows one store product's detail page, built and owned by a DetailView_v12 that this activity
 * creates, redraws and restarts. onCreate reads the product id from a plain launch extra, an
 * AES-encoded extra, a URI path or later an NFC NDEF payload. If no country code is stored, it
 * starts a background service and waits for a permission-guarded broadcast that fills the shared
 * session data before anything is drawn. drawDetailView, called from onResume, configuration
 * changes and the sign-in paths, uses a set of one-shot flags to choose between skipping, drawing
 * fresh and redrawing from cached DetailDataVO. Purchases go through a unified payment checkout
 * whose result comes back in onActivityResult and is submitted to the server. Results are reported
 * to mPaymenthandler, which restarts the view.
 */
package com.sec.readershub2.store.detail.main;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.belvolio.billingup.client.UnifiedPayment;
import com.belvolio.billingup.client.requestparam.UnifiedPaymentData;
import com.belvolio.billingup.client.util.UnifiedPaymentException;
import com.sec.everglades.datastructure.HubStoreDataInfo;
import com.sec.everglades.datastructure.InstalledPackageInfo;
import com.sec.everglades.supportlibrary.AES;
import com.sec.everglades.supportlibrary.IntentMaker;
import com.sec.everglades.supportlibrary.SupportUtil;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.common.engine.commonviewer.ClientListenerImpl;
import com.sec.readershub.common.engine.commonviewer.CommonViewerManager;
import com.sec.readershub.common.view.CustomFontTextView;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.CommonOptionItemMenuEngine;
import com.sec.readershub2.store.common.engine.IDataLoadedManager;
import com.sec.readershub2.store.common.engine.SuicideReceiver;
import com.sec.readershub2.store.common.engine.WebtrendsManagerImpl;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.main.RHInitializeEngine;
import com.sec.readershub2.store.common.engine.main.RHOperationEngine;
import com.sec.readershub2.store.common.engine.main.StoreDataContainer;
import com.sec.readershub2.store.common.engine.product.INetworkManager;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.engine.util.ConvertSystemTime;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.common.engine.util.OspPackageEngine;
import com.sec.readershub2.store.common.model.DeviceInfo;
import com.sec.readershub2.store.common.model.UserInfo;
import com.sec.readershub2.store.common.view.popup.CustomPopup;
import com.sec.readershub2.store.common.view.popup.CustomPopupWinset;
import com.sec.readershub2.store.common.view.progress.CustomProgressDialog;
import com.sec.readershub2.store.component.actionbar.CommonActionBarNew;
import com.sec.readershub2.store.detail.model.DetailDataVO;
import com.sec.readershub2.store.detail.view.TabBookView_v12;
import com.sec.readershub2.store.main.model.LuckyBoxProductVO;
import com.sec.readershub2.store.payment.engine.PopupPurchaseEngine;
import com.sec.readershub2.store.payment.engine.UnifiedPaymentSubmitEngine;
import com.sec.readershub2.store.search.engine.SearchAutoCompleteVOEngine;
import com.sec.readershub2.store.search.model.SearchAutoCompleteVO;
import com.sec.readershub2.store.search.view.AutoCompleteSearchPhoneViewAdapter;
import com.sec.readershub2.store.search.view.activity.SearchPhoneSamsungActivity;
import com.sec.readershub2.store.signin.engine.CommonXXXEngine;
import com.sec.readershub2.store.signin.model.CommonTimeVO;
import com.sec.readershub2.store.signin.model.EvergladesVO;
import com.sec.readershub2.store.update.engine.PackageUpdateEngine;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 상세벙보 화면 Activity
 */
public class DetailActivity_v12 extends AbstractDetailActivity implements ClientListenerImpl.IElibraryServiceListener {

    /**
     * Package name that isSamsungSFinder looks for among installed packages; if it is installed, a
     * long press of the menu key does not open the in-app search activity.
     */
    public static final String PKG_SAMSUNGSFINDER = "com.samsung.android.app.galaxyfinder";
    public FrameLayout mSearchFrame;
    public ListView mSearchListView;
    public AutoCompleteSearchPhoneViewAdapter mSearchSingleAdapter;
    /**
     * Request code handed to RHInitializeEngine when the country-code broadcast carries a user id
     * and a login is started.
     */
    public final int REQUEST_SIGNIN = 10000;
    /**
     * Static, so it is shared by every instance of this activity; onResume sets it back to false
     * whenever it redraws the view.
     */
    public static boolean seriesIsAllChecked = false;
    public static String bookId = null;
    public boolean isSrsProduct = false;
    public ArrayList<String> needSeriesAutoDownloadProductId = new ArrayList<String>();
    /**
     * While true, onResume skips its redraw and onSignIn runs the adult check or the no-adult
     * popup instead of a plain restart.
     */
    public boolean isAdultCheck = false;


    /**
     * "Y" or "N", taken from the launch extras; "Y" switches the action bar title and is passed to
     * every DetailView_v12 constructor.
     */
    private String luckyBoxPrdYn = "N";
    private FrameLayout.LayoutParams searchparam;
    private CommonActionBarNew commonActionBar;
    private CommonActionBarNew customActionBar;
    private TextView actionBarTitle;
    private MenuItem signMenu;
    private MenuItem wishlistItem;
    private MenuItem puchasedItem;
    private MenuItem paymentMethodItem;
    private MenuItem registItem;
    private MenuItem loginItem;
    private MenuItem logoutItem;
    private ActionBar actionBar;
    private Context context;
    private String productId;
    private DetailView_v12 detailView;
    private Menu menu;
    private TextView mEmptyView;
    private WebtrendsManagerImpl webtrends;
    private NfcAdapter mNfcAdapter;
    private PendingIntent mNfcPendingIntent;
    private IntentFilter[] mNdefExFilters;
    private IntentFilter[] mWriteTagFilters;
    /**
     * Copy of the launch extra intent_result_detailpage_action; isNeedForceDownload treats only 1
     * as true.
     */
    private int mStartDownload;

    private PackageUpdateEngine packageUpdate = null;
    private PopupPurchaseEngine purchaseEngine = null;
    /**
     * Product id list from the launch extras; when present with more than one entry,
     * drawDetailView uses the list constructor of DetailView_v12.
     */
    ArrayList<String> list = null;
    /**
     * Holds the checkout intent from purchaseWeb until a payment result arrives; while it is
     * non-null drawDetailView returns without rebuilding, so a resume after checkout leaves the
     * current view in place.
     */
    Intent pIntent = null;
    /**
     * Set by request 546465 in onActivityResult so that the next drawDetailView call does nothing
     * and clears the flag, consuming exactly one redraw.
     */
    private boolean isFromViewStil = false;
    /**
     * True while a country-code answer is pending or a URI country code was missing;
     * drawDetailView then only records an NFC launch and draws nothing.
     */
    private boolean isCountryCodeNotMach = false;
    private boolean actionbarback = false;
    /**
     * True from the moment onCreate asks for the country code until the broadcast receiver handles
     * the answer; while set, the country checks and the NFC draw are skipped.
     */
    private boolean isRequestCountryCode = false;
    /**
     * Stays true once an NDEF launch is seen, so the NFC branch of drawDetailView also runs after
     * the intent action has been replaced.
     */
    private boolean isCalledFromNFC;
    /**
     * Set by ReceiverScreen when the screen turns off while this activity is on top; the next
     * drawDetailView clears it and returns without rebuilding.
     */
    private boolean screenReOpen = false;
    /**
     * True while the unified payment checkout is open; ReceiverScreen ignores screen-off events
     * during that time.
     */
    private boolean isUniPurchaseView = false;
    /**
     * Set in onConfigurationChanged so that drawDetailView restarts the view with
     * onRestartFromSavedData instead of onRestart, then cleared.
     */
    private boolean isFromConfigChange = false;
    /**
     * Set in onPause and cleared in onDestroy; drawDetailView uses it to restart the lucky box
     * countdown after a pause.
     */
    private boolean isPaused = false;
    private CustomProgressDialog mProgressView;
    private SearchAutoCompleteVO resultData;
    private String mCountryCode;
    private String mExtraCountryCode;
    private ReceiverScreen receiver;
    /**
     * Session values decoded from the country-code broadcast; also decides whether the logo button
     * adds the FROM extra.
     */
    private EvergladesVO vo = null;
    private BroadcastReceiver signin_Receiver = null;
    private LuckyBoxProductVO mLuckyBoxProductVO;
    /**
     * Cached detail data from the view or from getLastNonConfigurationInstance; when non-null,
     * drawDetailView redraws the existing view from it instead of constructing a new one.
     */
    private DetailDataVO detailDataVO;
    private SuicideReceiver suicide_Receiver = null;

    private boolean isFromSstream = false;
    /**
     * Passed to evergladesLogin as the login callback. Drawing needs the currency sign, so when it
     * is still empty the server time is fetched first and the view is drawn only after that answer
     * arrives.
     */
    private Handler signHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (StoreDataContainer.getCurrencySign().equals("")) {
                // server time request
                CommonXXXEngine.CommonTimeEngine engine = new CommonXXXEngine.CommonTimeEngine();
                engine.request(new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // A response without a CommonTimeVO draws nothing, so the detail page
                        // stays blank on this path.
                        if (msg.obj != null) {
                            CommonTimeVO commonTime = (CommonTimeVO) msg.obj;
                            // server time save
                            ConvertSystemTime.setServerTime(commonTime.curTime);
                            drawDetailView();
                        }
                    }
                });
            } else {
                drawDetailView();
            }
        }
    };

    // PackageUpdate Handler
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1111) {
                packageUpdate.updatePopup();
            }
        }
    };

    /**
     * Runs on the AsyncTask background thread. A new engine replaces packageUpdate on each call,
     * and updateHandler, built with the activity on the main thread, is where the engine reports
     * back.
     */
    private void checkUpdate() {
        packageUpdate = new PackageUpdateEngine();
        packageUpdate.start(this, updateHandler);
    }

    public PopupPurchaseEngine getPurchaseEngine() {
        return purchaseEngine;
    }

    @Override
    public void setPurchaseEngine(PopupPurchaseEngine purchaseEngine) {
        this.purchaseEngine = purchaseEngine;
    }

    /**
     * Requires detailView to be non-null; each draw path assigns it right before this call.
     */
    private void initLayout() {
        setContentView(detailView);
    }

    /**
     * Shows the home-as-up arrow and a custom view with the system title hidden, paints the bar
     * with a fixed color, and installs a fresh CommonActionBarNew through
     * setCustomActionBar(null).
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
        actionBar.show();
    }

    @Override
    public void setActionBarText(String str) {
    }

    @Override
    public void setActionBarText(CharSequence str) {
    }

    @Override
    public void setActionBarText(int resId) {
    }

    // Actionbar의 Custom 설정
    @Override
    public void setCustomActionBar(View view) {
        if (view == null) {
            commonActionBar = new CommonActionBarNew(DetailActivity_v12.this);
            actionBar.setCustomView(commonActionBar);

            if (luckyBoxPrdYn.equals("Y")) {
                commonActionBar.actionBarTitle.setText(getResources().getString(R.string.st_surprise_deal));
            } else {
                if (DebugUtil.isDebugEnable) {
                    commonActionBar.actionBarTitle.setText(getResources().getString(R.string.description_book) + "(" + productId + ")");
                } else {
                    commonActionBar.actionBarTitle.setText(getResources().getString(R.string.description_book));
                }
            }
        } else {
            actionBar.setCustomView(view);
        }

        View LogoBtn = commonActionBar.findViewById(com.sec.readershub2.store.R.id.btn_logo);

        // Sets actionbarback, which makes later drawDetailView calls return early. Unless launched
        // from sstream, it starts the reader launch intent with the encoded launch page and AES
        // key index, clearing activities above it. In both cases this activity then finishes.
        LogoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionbarback = true;
                if (isFromSstream) {
                    Log.v("detailactivity", " isFromSstream will finish");
                } else {
                    Intent intent = new Intent();
                    intent.setAction("com.sec.everglades.readers.launch");
                    intent.putExtra("launch_page", AES.EC(10));
                    intent.putExtra("intent_result_indexer", AES.getIndexValue());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    if (vo != null) {
                        intent.putExtra("FROM", "BOOKS_DETAIL");
                    }
                    ((Activity) context).startActivityForResult(intent, 0);
                }
                if (Log.V_ENABLED) {
                    Log.v("detailactivity", " activity8 finished");
                }
                ((Activity) context).finish();
            }
        });
    }

    /**
     * Showing rebuilds the whole menu through onPrepareOptionsMenu; hiding walks every item of the
     * stored menu and hides it.
     */
    @Override
    public void setMenuVisibility(boolean visible) {
        if (visible) {
            onPrepareOptionsMenu(menu);
        } else {
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setVisible(false);
            }
        }
    }

    /**
     * Treats the user as signed in only when an account exists on the device and the engine
     * reports a sign-in; a sign-in without an account counts as signed out.
     */
    private boolean checkSingIn() {
        RHOperationEngine engine = RHOperationEngine.getInstance();
        boolean isExistAccount = engine.isExistSamsungAccount(context);
        boolean isSignin = engine.isSignIn(context);
        if (!isExistAccount) isSignin = false;
        return isSignin;
    }

    /**
     * Clears and reinflates the menu on every call so item visibility always matches the current
     * sign-in state. The event and goto-detail items appear only in debug. Signed-in users see
     * wishlist, purchase history and payment methods; signed-out users see only the sign-in item.
     * White-icon builds swap every icon.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu1) {
        menu1.clear();
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.eg_cover_menu_store, menu1);

        signMenu = menu1.findItem(R.id.eg_cover_menu_sign);
        wishlistItem = menu1.findItem(R.id.eg_cover_menu_wishlist);
        puchasedItem = menu1.findItem(R.id.eg_cover_menu_purchasehistory);
        paymentMethodItem = menu1.findItem(R.id.eg_cover_menu_paymentmethods);
        MenuItem eventMenu = menu1.findItem(R.id.eg_cover_menu_event);
        MenuItem gotoDetailMenu = menu1.findItem(R.id.eg_cover_menu_goto_detail);

        eventMenu.setVisible(DebugUtil.isDebugEnable);
        gotoDetailMenu.setVisible(DebugUtil.isDebugEnable);

        // sign 상태 처리
        if (checkSingIn()) {
            signMenu.setVisible(false);
            wishlistItem.setVisible(true);
            puchasedItem.setVisible(true);
            paymentMethodItem.setVisible(true);
        } else {
            signMenu.setVisible(true);
            wishlistItem.setVisible(false);
            puchasedItem.setVisible(false);
            paymentMethodItem.setVisible(false);
        }

        if (CommonApplication.isWhiteIcons()) {
            menu1.findItem(R.id.eg_cover_menu_event).setIcon(R.drawable.icon_favorite_normal_jb);
            menu1.findItem(R.id.eg_cover_menu_sign).setIcon(R.drawable.icon_sign_in_normal_jb);
            menu1.findItem(R.id.eg_cover_menu_wishlist).setIcon(R.drawable.icon_wish_list_normal_jb);
            menu1.findItem(R.id.eg_cover_menu_purchasehistory).setIcon(R.drawable.icon_purcahsed_normal_jb);
            menu1.findItem(R.id.eg_cover_menu_paymentmethods).setIcon(R.drawable.icon_payment_methods_normal_jb);
            menu1.findItem(R.id.eg_cover_menu_notice).setIcon(R.drawable.icon_notifications_normal_jb);
            menu1.findItem(R.id.eg_cover_menu_information).setIcon(R.drawable.icon_information_normal_jb);
            menu1.findItem(R.id.eg_cover_menu_settings).setIcon(R.drawable.icon_settings_normal_jb);
            menu1.findItem(R.id.eg_cover_menu_support).setIcon(R.drawable.icon_help_normal_jb);
            menu1.findItem(R.id.eg_cover_menu_goto_detail).setIcon(R.drawable.icon_settings_normal_jb);
        }

        return super.onPrepareOptionsMenu(menu1);
    }

    /**
     * After the shared engine handles the item, both the screen-off and suicide receivers are
     * unregistered. drawDetailView registers the screen-off receiver again if it runs later, while
     * the suicide receiver is registered only in onCreate.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        CommonOptionItemMenuEngine.onOptionsItemSelected(this, itemId);
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        if (suicide_Receiver != null) {
            unregisterReceiver(suicide_Receiver);
            suicide_Receiver = null;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing unless registItem, loginItem and logoutItem are all set. When checkSingIn is
     * true, isSignin is also true, so the login item ends up hidden and only the logout item can
     * show, for engine version 100 or 110.
     */
    private void setMenuState() {
        if (registItem == null || loginItem == null || logoutItem == null) {
            // If each menuitem of menu is not initialized, return
            return;
        }

        RHOperationEngine engine = RHOperationEngine.getInstance();
        boolean isExistAccount = engine.isExistSamsungAccount(context);
        boolean isSignin = engine.isSignIn(context);
        boolean isOSP10 = (OspPackageEngine.version == 100 || OspPackageEngine.version == 110) ? true : false;

        if (checkSingIn()) {
            // Login
            registItem.setVisible(false);
            logoutItem.setVisible(isOSP10);
            loginItem.setVisible(isSignin ? false : true);
        } else {
            // Logout
            registItem.setVisible(true);
            loginItem.setVisible(false);
            logoutItem.setVisible(false);
        }
    }

    /**
     * Asks the engine for an account without its registration popup; the result code is only
     * logged.
     */
    private void processLogin() {
        RHOperationEngine engine = RHOperationEngine.getInstance();
        engine.requireSamsungAccountNoRegistPopup(this, new IDataLoadedManager() {
            @Override
            public void onDataLoaded(int nResultCode) {
                if (Log.V_ENABLED) {
                    Log.v("SamsungStore", "processLogin onDataLoaded :" + nResultCode);
                }
            }
        });
    }

    /**
     * Result callbacks set by the detail views; onActivityResult forwards request codes 100, 200
     * and 300 to them, skipping any that are unset.
     */
    private OnPopContactActivityResultListener mOnPopContactActivityResultListener;
    private OnPopCommentActivityResultListener mOnPopCommentActivityResultListener;
    private OnPopCommentEditActivityResultListener mOnPopCommentEditActivityResultListener;

    @Override
    public void setOnPopContactActivityResultListener(OnPopContactActivityResultListener listener) {
        mOnPopContactActivityResultListener = listener;
    }

    @Override
    public void setOnPopCommentActivityResultListener(OnPopCommentActivityResultListener listener) {
        mOnPopCommentActivityResultListener = listener;
    }

    @Override
    public void setOnPopCommentEditActivityResultListener(OnPopCommentEditActivityResultListener listener) {
        mOnPopCommentEditActivityResultListener = listener;
    }

    /**
     * Result codes 4444 and 3018 finish the activity whatever the request was; everything else is
     * routed by request code, and super is called only on that path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("SEO","DetailActivity_v12 onActivityResult requestCode = "+requestCode+" resultCode = "+resultCode);
        if (resultCode == 4444 || resultCode == 3018) {
            Log.e("SEO","DetialActivity onActivityResult resultCode == Constant.INTENT_RESULT_DELETE_MYSELF");
            if (Log.V_ENABLED) {
                Log.v("detailactivity", " activity9 finished");
            }
            finish();
        } else {
            switch (requestCode) {
                case 100: // contact popup
                    if (mOnPopContactActivityResultListener != null) {
                        mOnPopContactActivityResultListener.onPopContactActivityResult(resultCode, data);
                    }
                    break;
                case 200: // comment write
                    if (mOnPopCommentActivityResultListener != null) {
                        mOnPopCommentActivityResultListener.onPopCommentActivityResult(resultCode, data);
                    }
                    break;
                case 300: // comment edit
                    if (mOnPopCommentEditActivityResultListener != null) {
                        mOnPopCommentEditActivityResultListener.onPopCommentEditActivityResult(resultCode, data);
                    }
                    break;
                case 10003:
                    // On success the current data is taken from the view for the purchase report.
                    // A free purchase is then confirmed through the engine, and a paid one closes
                    // the payment choice view. On failure only a paid purchase re-enables the pay
                    // button.
                    if (resultCode == RESULT_OK) {
                        detailDataVO = detailView.getDetailDataVO();
                        // WebTrends: send book purchase info
                        webtrends.BookPurchase(detailDataVO.productId, detailDataVO.productTitle, detailDataVO.genre, CommonApplication.GetEntryPointCode());
                        if (purchaseEngine.isFreePurchase()) {
                            purchaseEngine.isFreePurchaseConfirm();
                        } else {
                            if (purchaseEngine.paymentChoiceView != null) {
                                purchaseEngine.paymentChoiceView.finishWork();
                            }
                        }
                    } else {
                        if (!purchaseEngine.isFreePurchase()) {
                            if (purchaseEngine.paymentChoiceView != null) {
                                purchaseEngine.paymentChoiceView.payBtnToggle(true);
                            }
                        }
                    }
                    break;
                case 10004: // credit card added
                    // A new card is registered in the open payment choice view and its pay button
                    // is enabled again; a cancelled result changes nothing.
                    if (resultCode == RESULT_OK) {
                        if (purchaseEngine.paymentChoiceView != null) {
                            purchaseEngine.paymentChoiceView.registerCreditCard();
                            purchaseEngine.paymentChoiceView.payBtnToggle(true);
                        }
                    }
                    break;
                case 546465: // view still
                    isFromViewStil = true;
                    break;
                case 8888888:
                    // Clearing this lets ReceiverScreen react to screen-off again. Result 1
                    // submits the receipt through doAction, and result 3 with error id "1201"
                    // starts a sign-in request with cache clearing whose answer comes back as
                    // request 2212. Any other result only drops pIntent.
                    isUniPurchaseView = false;
                    if (resultCode == 1) {
                        doAction(data);
                    } else if (resultCode == 3) {
                        pIntent = null;
                        Log.e("UniPaymentResult", "ResultCode = " + resultCode);
                        Log.e("UniPaymentResult", "ErrorID = " + data.getStringExtra("ERROR_ID"));
                        Log.e("UniPaymentResult", "ErrorMessage = " + data.getStringExtra("ERROR_MESSAGE"));

                        if (data != null && data.getStringExtra("ERROR_ID") != null && data.getStringExtra("ERROR_ID").equals("1201")) {
                            pIntent = null;
                            AES.setIndexValue();
                            Intent intent = new Intent();
                            intent.setAction("com.sec.everglades.main.signin.request");
                            intent.putExtra("from_where", AES.EC(1116));
                            intent.putExtra("intent_result_cachedata_clear", AES.EC(true));
                            intent.putExtra("intent_result_indexer", AES.getIndexValue());
                            startActivityForResult(intent, 2212);
                        }

                    } else {
                        pIntent = null;
                        Log.e("UniPaymentResult", "resultCode : " + resultCode);
                    }
                    break;
                // Request code used by purchaseWeb; handled the same way as 8888888.
                case 9999999:
                    isUniPurchaseView = false;
                    Log.e("UniPaymentResult", "resultCode=" + resultCode);
                    if (resultCode == 1) {
                        doAction(data);
                    } else if (resultCode == 3) {
                        pIntent = null;
                        Log.e("UniPaymentResult", "ResultCode = " + resultCode);
                        Log.e("UniPaymentResult", "ErrorID = " + data.getStringExtra("ERROR_ID"));
                        Log.e("UniPaymentResult", "ErrorMessage = " + data.getStringExtra("ERROR_MESSAGE"));
                        if (data != null && data.getStringExtra("ERROR_ID") != null && data.getStringExtra("ERROR_ID").equals("1201")) {
                            AES.setIndexValue();
                            Intent intent = new Intent();
                            intent.setAction("com.sec.everglades.main.signin.request");
                            intent.putExtra("from_where", AES.EC(1116));
                            intent.putExtra("intent_result_cachedata_clear", AES.EC(true));
                            intent.putExtra("intent_result_indexer", AES.getIndexValue());
                            startActivityForResult(intent, 2212);
                        }

                    } else {
                        pIntent = null;
                        Log.e("UniPaymentResult", "resultCode : " + resultCode);
                    }
                    break;
                case 2212: // sign-in request from detail
                    // Loads the AES key named by the returned index before decoding; when store
                    // info is present, only the access token of the shared EvergladesVO is
                    // replaced.
                    if (data != null) {
                        int AESKeyIndex = data.getIntExtra("intent_result_indexer", 0);
                        AES.getKey(context, AESKeyIndex);
                        if (AES.DC(data.hasExtra("intent_result_storeinfo"))) {
                            RHBaseDataContainer instance = RHBaseDataContainer.getInstance();
                            EvergladesVO evergladesVO = instance.getEvergladesVO();
                            evergladesVO.AccessToken = AES.DC(data.getStringExtra("intent_result_accesstoken"));
                            Log.e("Detail", "New evergladesVO.AccessToken updated");
                        } else {
                            Log.e("Detail", "New evergladesVO.AccessToken======");
                        }
                    }
                    break;
                default:
                    break;
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Back closes the search overlay first. Otherwise, if a CustomPopup is the top child of the
     * decor view or a CustomPopupWinset is found among its children, that popup is removed; only
     * when none is found does the detail view get the back press. super.onBackPressed is not
     * called here.
     */
    @Override
    public void onBackPressed() {

        if (mSearchFrame != null && mSearchFrame.getVisibility() == View.VISIBLE) {
            clearSearchFrame();
        } else {
            if (customActionBar == null) {
                boolean isExistPopup = false;
                ViewGroup parentView = (ViewGroup) getWindow().getDecorView();
                // The last-child test is repeated on every pass, so a CustomPopup on top wins on
                // the first pass. For example, with decor children [content, CustomPopup] the
                // popup is removed at i = 0.
                for (int i = 0; i < parentView.getChildCount(); i++) {
                    if (parentView.getChildAt(parentView.getChildCount() - 1) instanceof CustomPopup) {
                        CustomPopup customPopup = (CustomPopup) parentView.getChildAt(parentView.getChildCount() - 1);
                        customPopup.removeThisPopup();
                        isExistPopup = true;
                        break;
                    }
                    if (parentView.getChildAt(i) instanceof CustomPopupWinset) {
                        CustomPopupWinset customPopup = (CustomPopupWinset) parentView.getChildAt(i);
                        customPopup.removeThisPopup();
                        isExistPopup = true;
                        break;
                    }
                }

                if (detailView != null) {
                    if (isExistPopup == false) {
                        detailView.onBackPressed();
                    }

                    // A finished purchase (complete view present) restarts the detail view and
                    // drops the engine; if an engine is still held afterwards, the view is told to
                    // release its own reference.
                    if (purchaseEngine != null && purchaseEngine.popupPurchaseCompleteView != null) {
                        detailView.onRestart();
                        purchaseEngine = null;
                    }

                    if (purchaseEngine != null) {
                        detailView.setNullPurchaseEngine();
                    }
                }
            } else {
                // Search mode: removes the search layout, hides the overlay and makes a hidden
                // action bar title visible again.
                customActionBar.deleteSearchLayout();
                clearSearchFrame();

                actionBarTitle = (TextView) findViewById(com.sec.readershub2.store.R.id.tv_action_bar_title);
                if (actionBarTitle != null && actionBarTitle.getVisibility() == View.GONE) {
                    actionBarTitle.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * If the update activity is running, it is brought forward, the progress dialog is dismissed
     * and this activity finishes.
     */
    @Override
    protected void onResume() {

        Log.e("my", "detail activity onResume");
        Intent intent = SupportUtil.checkUpdateActivityRunning(context, AES.EC(1116));
        if (intent != null) {
            startActivity(intent);
            if (Log.V_ENABLED) {
                Log.v("detailactivity", " activity finished");
            }
            dismissProgress();
            finish();
        }
        Log.d("SEO", "onResume isAdultCheck=" + isAdultCheck);
        // Skipped during an adult check so that onSignIn drives the restart. Otherwise the menu is
        // rebuilt, the page redrawn, the series select-all flag reset and the preview intent
        // cleared.
        if (!isAdultCheck) {
            checkSingIn();
            invalidateOptionsMenu();
            drawDetailView();
            if (detailView != null) {
                seriesIsAllChecked = false;
                detailView.resetPreviewIntent();
            }
        }
        super.onResume();

        // Registers this activity as the listener of the shared viewer manager on every resume.
        CommonViewerManager cvManager = CommonViewerManager.getInstance();
        cvManager.setElibraryClient(this);
    }

    /**
     * Chooses how to show the page. It may skip once after view still, wait for a pending country
     * code, or draw an NFC product after checking its country. It may return early after checkout,
     * a logo press or a screen-off, or build or redraw the view from the id list or single id.
     */
    private void drawDetailView() {
        Log.e("my", "detail activity drawDetailView");
        // The screen-off receiver is registered once and kept until onDestroy or an options-menu
        // selection unregisters it.
        if (receiver == null) {
            receiver = new ReceiverScreen();
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            registerReceiver(receiver, filter);
        }
        if (isFromViewStil) {
            isFromViewStil = false;
        } else {
            // While the country code is pending nothing is drawn; an NDEF launch is only
            // remembered so the NFC branch runs once the answer arrives.
            if (isCountryCodeNotMach) {
                if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(getIntent().getAction())) {
                    isCalledFromNFC = true;
                }
            } else {

                if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(getIntent().getAction())
                        || isCalledFromNFC) {
                    isCalledFromNFC = true;
                    // The payload of the first record of the first message is the query written by
                    // getProductIdNdef, so "P1" + divider + countrycode + equal + "KOR" gives
                    // productId "P1" and mCountryCode "KOR".
                    NdefMessage[] messages = getNdefMessages(getIntent());
                    if (messages != null) {
                        byte[] productIdArray = messages[0].getRecords()[0].getPayload();
                        String storeDetailQuery = new String(productIdArray);
                        parseNdefMessage(storeDetailQuery);
                    }
                    // A tag without a country code is refused. A tag code that differs, ignoring
                    // case, from the stored code is refused unless the extra code from the country
                    // broadcast equals it. For example, stored "USA", tag "kor", extra "KOR"
                    // passes, while the same with no extra code shows the alert.
                    if (!isRequestCountryCode) {
                        if (mCountryCode == null || mCountryCode.equals("")) {
                            showAlertDialogUnableCountry();
                            return;
                        }
                        if ((!mCountryCode.toUpperCase().equals(RHBaseDataContainer.getInstance().getCountryCode().toUpperCase()))
                                && (mExtraCountryCode == null || mExtraCountryCode.equals("") || (!mCountryCode.equalsIgnoreCase(mExtraCountryCode)))) {
                            showAlertDialogUnableCountry();
                            return;
                        }
                    }

                    if (!isRequestCountryCode && (productId != null && !productId.equals(""))) {

                        //Save Data Gone to BackGround && Back To Store
                        if (detailDataVO != null && this.detailView != null) {
                            // The existing view is reused when cached data is present; this branch
                            // runs only when detailView already exists.
                            this.detailView.detailViewInit = false;
                            this.detailView.drawDetailViewFromSavedData();
                        } else {
                            detailView = new DetailView_v12(context, productId, mProgressView, detailDataVO, luckyBoxPrdYn);
                        }
                        if (detailView.isDetailDataVO()) {
                            // The search overlay is built only once the view holds detail data,
                            // because settingSearchFrame attaches it to detailView.
                            setBackgroundLayout(false);
                        }
                        initLayout();
                        detailView.setCurrentTab();
                        if (!CommonApplication.isEverglades) {
                            new CheckUpdateAsync().execute();
                        }

                        setMenuState();

                        if (detailView.isDetailDataVO()) {
                            if (isFromConfigChange) {
                                isFromConfigChange = false;
                                detailView.onRestartFromSavedData();
                            } else
                                detailView.onRestart();

                            // purchaseEngine must be non-null here, since it is dereferenced
                            // without a check.
                            if (purchaseEngine.paymentChoiceView != null) {
                                purchaseEngine.paymentChoiceView.refreshData();
                            }
                        }
                        checkSingIn();
                        invalidateOptionsMenu();
                        // Replaces the launch intent with an empty one so its NDEF action and
                        // extras are no longer seen through getIntent().
                        setIntent(new Intent());
                        return;
                    }
                }


                // A pending checkout, a logo press or a screen-off keeps the current view as it
                // is. Only screenReOpen is cleared here. A paused lucky box page with no running
                // timer restarts its countdown from the shared start time.
                if (pIntent != null || actionbarback || screenReOpen) {
                    screenReOpen = false;
                    if (isPaused && DetailView_v12.timer == null) {
                        Log.e("LUCKYBOX", "startCountDownTimer call / isPaused is true");
                        try {
                            detailView.startCountDownTimer(CommonApplication.luckyBoxProductStartTime);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    return;
                }

                if (list != null) {
                    // A single-entry list is drawn like a single product; a longer list goes to
                    // the list constructor. In both cases cached data means a redraw of the
                    // existing view.
                    if (list.size() == 1) {
                        //Save Data Gone to BackGround && Back To Store
                        if (detailDataVO != null) {
                            this.detailView.detailViewInit = false;
                            this.detailView.drawDetailViewFromSavedData();
                        } else {
                            detailView = new DetailView_v12(context, productId, mProgressView, detailDataVO, luckyBoxPrdYn);
                        }
                    } else {
                        //Save Data Gone to BackGround && Back To Store
                        if (detailDataVO != null) {
                            this.detailView.detailViewInit = false;
                            this.detailView.drawDetailViewFromSavedData();
                        } else {
                            detailView = new DetailView_v12(context, productId, list, mProgressView, detailDataVO, luckyBoxPrdYn);
                        }
                    }
                } else {
                    //Save Data Gone to BackGround && Back To Store
                    if (detailDataVO != null) {
                        this.detailView.detailViewInit = false;
                        this.detailView.drawDetailViewFromSavedData();
                    } else {
                        detailView = new DetailView_v12(context, productId, mProgressView, detailDataVO, luckyBoxPrdYn);
                    }
                }

                if (detailView.isDetailDataVO()) {
                    setBackgroundLayout(false);
                }
                initLayout();
                detailView.setCurrentTab();
                // Send check update request each time the book is opened
                if (!CommonApplication.isEverglades) {
                    new CheckUpdateAsync().execute();
                }

                setMenuState();

                // A configuration change restores from saved data once, and onRestart covers every
                // other redraw.
                if (detailView.isDetailDataVO()) {
                    if (isFromConfigChange) {
                        isFromConfigChange = false;
                        detailView.onRestartFromSavedData();
                    } else
                        detailView.onRestart();

                    if (purchaseEngine.paymentChoiceView != null) {
                        purchaseEngine.paymentChoiceView.refreshData();
                    }
                }
                checkSingIn();
                invalidateOptionsMenu();
            }
        }
    }

    /**
     * Restarts the view only for a book that is not yet purchased and only when the application
     * reports that this product id needs a page update.
     */
    @Override
    protected void onRestart() {
        if (detailView != null && !detailView.isPurchasedBook() &&
                ((CommonApplication) this.getApplicationContext()).checkUpdatePage(productId)) {
            detailView.onRestart();
        }
        super.onRestart();
    }


    /**
     * A sign-in answer ends any pending country-code state. Signed in: runs the adult check if one
     * is pending, otherwise restarts the view. Signed out: only a pending adult check reacts, with
     * the no-adult popup.
     */
    @Override
    protected void onSignIn(boolean bSignin) {
        Log.e("RH20", "onSignIn() : " + bSignin);
        Log.e("my", "detail activity onSignIn : " + bSignin);
        isRequestCountryCode = false;
        isCountryCodeNotMach = false;
        if (bSignin) {
            if (detailView != null) {
                if (isAdultCheck)
                    detailView.adultCheck();
                else
                    detailView.onRestart();
            }
        } else {
            if (detailView != null && isAdultCheck) detailView.noAdultUserPopup();
        }
    }

    @Override
    public void finish() {
        if (Log.V_ENABLED) {
            Log.v("detailactivity", " activity finished");
        }
        super.finish();

    }


    /**
     * Closes an open purchase alert, then unregisters each receiver that is still held. The null
     * checks matter because the options menu and the sign-in receiver may have unregistered them
     * already.
     */
    @Override
    protected void onDestroy() {
        if (purchaseEngine != null) {
            if (purchaseEngine.rhAlertBulder != null && purchaseEngine.rhAlertBulder.isShowing()) {
                Log.e("RH20", "rhAlertBulder.isShowing()) : true");
                purchaseEngine.rhAlertBulder.dismiss();
            } else
                Log.e("RH20", "rhAlertBulder.isShowing()) : false");
        }
        if (suicide_Receiver != null) {
            unregisterReceiver(suicide_Receiver);
            suicide_Receiver = null;
        }

        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }

        if (signin_Receiver != null) {
            unregisterSignin_Receiver(this);
        }

        isPaused = false;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // A visible view still is hidden and the key handled without calling super; with no
            // detail view yet, the activity's back handling runs directly, bypassing this class's
            // onBackPressed.
            case KeyEvent.KEYCODE_BACK:
                //detailView <- ViewStill visibility control
                if (detailView != null) {
                    if (detailView.checkStatusViewStill()) {
                        detailView.hideViewStill();
                        return false;
                    }
                } else {
                    super.onBackPressed();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                //when contact add popup showing, menu key is ignored
                // when comment add popup shwing, menu key is ignored
                if (event.isLongPress()) {
                    // 롱클릭하여 SPactivity 실행.
                    if (!isSamsungSFinder()) {
                        Intent intent = new Intent(DetailActivity_v12.this, SearchPhoneSamsungActivity.class);
                        startActivity(intent);
                    }
                    break;
                }

                // With the payment choice view open, the key is consumed only when the decor view
                // has two or more children. Otherwise the key is dropped while a progress or
                // purchase-progress view or the single purchase popup is showing.
                if (purchaseEngine.paymentChoiceView != null) {
                    ViewGroup parentView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
                    if (parentView.getChildCount() >= 2) {
                        return true;
                    }
                    break;
                }
                if (detailView.getProgressView() != null
                        || detailView.isProgressPurchaseView() == true) {
                    return true;
                }
                if (purchaseEngine.pdShowPopupSingle != null || detailView.getProgressPurchaseView() == true) {
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends the keyword and device id to the auto-complete endpoint; the CustomHandler carries the
     * keyword so stale answers can be recognized.
     */
    @Override
    public void InitAutoComplete(String strSearchKeyword) {
        RHBaseDataContainer instance = RHBaseDataContainer.getInstance();
        DeviceInfo deviceInfo = instance.getDeviceInfo();

        SearchAutoCompleteVOEngine.ContentsList contentsList = new SearchAutoCompleteVOEngine.ContentsList();
        String address = "/products/method/autoComplete";
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("keyword", strSearchKeyword);
        param.put("deviceId", deviceInfo.deviceId);

        NetworkEngine.request((byte) 1, address, param, contentsList, new CustomHandler(strSearchKeyword));
    }

    /**
     * Replays the last auto-complete result against the current search text. When resultData is
     * null, the handler ignores the message.
     */
    public void InitAutoCompleteDefault() {
        //검색버튼 클릭시 기본 호출
        Message msg = new Message();
        msg.arg1 = 0;
        msg.obj = resultData;

        new DetailActivity_v12.CustomHandler(customActionBar.getSearchText()).sendMessage(msg);
    }

    // action bar search (목록에 존재하지 않는 경우)
    public void noResultString(String strKeyword) {
        if (getResources().getConfiguration().locale.getCountry().equals("KR")) {
            mEmptyView.setText("'" + strKeyword + "' " + getResources().getString(R.string.search_no_result));
        } else {
            mEmptyView.setText(getResources().getString(R.string.search_no_result) + " '" + strKeyword + "'");
        }
    }

    public boolean checkSearchView() {
        if (mSearchFrame != null && mSearchFrame.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    // action bar search
    public void setBackgroundLayout(boolean flag) {
        mSearchFrame = new FrameLayout(this);
        mSearchFrame.setBackgroundColor(Color.WHITE);

        // addView param
        searchparam = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // consume touch events
        mSearchFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        if (flag) {
            mSearchFrame.setVisibility(View.VISIBLE);
        } else {
            mSearchFrame.setVisibility(View.GONE);

            settingSearchFrame();
        }
    }

    /**
     * The list and its empty view share the search frame, and the empty view shows the no-result
     * text whenever the adapter has no items. The frame is then added to the detail view with the
     * full-screen params from setBackgroundLayout. Padding is in raw pixels.
     */
    public void settingSearchFrame() {
        mSearchListView = new ListView(this);
        mSearchListView.setPadding(14, 14, 14, 14);

        FrameLayout.LayoutParams searchlistparam = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // ListView 추가
        mSearchFrame.addView(mSearchListView, searchlistparam);
        mSearchFrame.setVisibility(View.GONE);


        // Empty View
        mEmptyView = new CustomFontTextView(this);
        mEmptyView.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mEmptyView.setText(com.sec.readershub2.store.R.string.search_no_result);
        mEmptyView.setGravity(Gravity.CENTER);
        mEmptyView.setTextColor(Color.BLACK);
        mEmptyView.setVisibility(View.GONE);
        ((ViewGroup) mSearchListView.getParent()).addView(mEmptyView);
        mSearchListView.setEmptyView(mEmptyView);

        mSearchSingleAdapter = new AutoCompleteSearchPhoneViewAdapter(context, new ArrayList<String>(), 1);
        detailView.addViewSearch(mSearchFrame, searchparam);
    }

    // action bar search clear
    public void clearSearchFrame() {
        if (mSearchFrame != null) {
            mSearchFrame.setVisibility(View.GONE);

            // resultData 초기화
            resultData = null;
        }
    }

    @Override
    public void clearSearchLayout() {
        if (customActionBar != null) {
        }
    }

    @Override
    public void hiddenKeyboard() {
        if (customActionBar != null) {
        }
    }

    public void changePressBtnState(boolean pressBtnState) {
        detailView.isPurchasePress = pressBtnState;
    }

    /**
     * Marks the view as in a unified purchase and builds the checkout intent. Request code 9999999
     * routes the result to the payment branch of onActivityResult. isUniPurchaseView keeps
     * screen-off events from marking a reopen while checkout is open.
     */
    public void purchaseWeb(UnifiedPaymentData req) {
        detailView.setUniPurchase();
        try {
            pIntent = UnifiedPayment.checkout(req, getBaseContext());

            setPossibleDownButton();
        } catch (UnifiedPaymentException e) {
            e.printStackTrace();
        }

        startActivityForResult(pIntent, 9999999);

        detailView.isPurchasePress = false;
        isUniPurchaseView = true;
    }

    /**
     * The purchase button is disabled before submission. A non-blank receipt locks the current
     * orientation and is submitted with its signature, and mPaymenthandler unlocks it when the
     * answer comes. A blank receipt only restarts the view.
     */
    public void doAction(Intent data) {
        if (data != null) {
            // 구매 확인 받은 후 dialog 처리 및 submit
            if (detailView != null) {
                detailView.purchaseBtnDisable();
            }
            String signature = data.getStringExtra("SIGNATURE");
            String resStr = data.getStringExtra("PAYMENT_RECEITE");
            if (resStr != null && !resStr.trim().equals("")) {
                lockOrientaion();
                new UnifiedPaymentSubmitEngine(this, resStr, mPaymenthandler, signature).initNetwork();
            } else {
                if (detailView != null)
                    detailView.onRestart();
            }
        }
    }

    /**
     * Unlocks orientation on every answer. arg1 0 means the submit call returned a body. Its JSON
     * resultCode "0000" restarts the view silently, and any other value, including unparsable
     * JSON, which leaves resultMessage empty, shows a toast first. Other arg1 values are only
     * logged.
     */
    private Handler mPaymenthandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int resultCode = Integer.valueOf(msg.arg1);
            DebugUtil.showDebugToast(context, "resultCode : " + resultCode, 0);
            unlockOrientation();
            Log.e("UnifiedPaymentSubmitEngine", "mPaymenthandler : " + resultCode);
            if (resultCode == 0) {
                pIntent = null;
                String resultStr = (String) msg.obj;
                // json parse
                JSONObject json = null;
                String resultMessage = "";
                try {
                    json = new JSONObject(resultStr);
                    resultMessage = json.getString("resultCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e("UnifiedPaymentSubmitEngine", " resultMessage : " + resultMessage);
                // 0000 성공이 아닌 경우 처리
                if (resultMessage.trim().equals("0000")) {
                    if (detailView != null && detailView.isDetailDataVO()) {
                        detailView.onRestart();
                    }
                } else {
                    Toast.makeText(context, "Server Error", Toast.LENGTH_SHORT).show();
                    if (detailView != null && detailView.isDetailDataVO()) {
                        detailView.onRestart();
                    }
                }
            }
        }
    };

    /**
     * Pins the current rotation during payment submission: 0 and 180 both map to portrait, 90 to
     * landscape and 270 to reverse landscape.
     */
    private void lockOrientaion() {
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        int cOrientation = display.getRotation();

        switch (cOrientation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;

            case Surface.ROTATION_90:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;

            case Surface.ROTATION_270:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            default:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                break;
        }
    }

    private void unlockOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    // lucky box
    public void detailRestart(boolean actionDownload) {
        if (detailView != null) {
            detailView.setHasDownloadAction(actionDownload);
            detailView.onRestart();
        }
    }

    public void detailRestart() {
        if (detailView != null) {
            detailView.onRestart();
        }
    }

    /**
     * Stored under "mPos" in the private "pref" file. onCreate writes 0 each launch, and
     * getPreferences also returns 0 when nothing is saved.
     */
    public void savePreferences(int m_pos) {
        // sharedPref에 m_pos 값을 저장함.
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("mPos", m_pos);
        editor.commit();
    }

    public int getPreferences() {
        // sharedPref에 저장된 m_pos 값을 가져옴.
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        return pref.getInt("mPos", 0);
    }

    public void saveSrsTitlePreferences(String srstitle) {
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("srsTitle", srstitle);
        editor.commit();
    }

    /**
     * Returns the literal "empty" when no series title was stored.
     */
    public String getSrsTitlePreferences() {
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        return pref.getString("srsTitle", "empty");
    }

    // sharedpref for select all status
    public void saveSelectallStatus(String productId, boolean isChecked) {
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("productID", isChecked);
        editor.commit();
    }

    public boolean getSavedSelectallStatus(String prodcutId) {
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        return pref.getBoolean("productID", false);
    }

    /**
     * Only 1 yields true; 0 and any other value yield false.
     */
    public boolean isNeedForceDownload() {
        boolean result = false;

        if (mStartDownload == 1) {
            result = true;
        } else if (mStartDownload == 0) {
            result = false;
        }

        return result;
    }

    public void dismissAllPopups() {
        if (detailView != null) {
            detailView.dismissAllPopupsInView();
        }
    }

    /**
     * Splits the URI query on the equal string resource, which split reads as a regular
     * expression; only an exact two-part result sets mCountryCode. For example, countrycode +
     * equal + "KOR" sets "KOR".
     */
    private void parseQuery(String query) {
        try {
            String[] countryCodeArr = query.split(getString(R.string.detail_nfc_equal));
            if (countryCodeArr != null && countryCodeArr.length == 2) {
                mCountryCode = countryCodeArr[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseNdefMessage(String message) {
        try {
            // The backslash makes split treat the divider resource literally instead of as a
            // regular expression. A payload without exactly one divider empties productId; a bad
            // country part leaves mCountryCode unchanged.
            String[] pidDividerArr = message.split("\\" + getString(R.string.detail_nfc_divider));
            if (pidDividerArr != null && pidDividerArr.length == 2) {
                productId = pidDividerArr[0];
                String[] countryCodeArr = pidDividerArr[1].split(getString(R.string.detail_nfc_equal));
                if (countryCodeArr != null && countryCodeArr.length == 2) {
                    mCountryCode = countryCodeArr[1];
                    Log.e("my", "aaaaaaaaaaaaaaaaaaaa productId : " + productId + ", country code : " + mCountryCode);
                }
            } else {
                productId = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tag or NDEF intents yield their NDEF messages, or one message holding a single empty unknown
     * record when none are attached. Any other action finishes the activity and returns null,
     * which drawDetailView checks.
     */
    private NdefMessage[] getNdefMessages(Intent intent) {
        NdefMessage[] msgs = null;
        String action = intent.getAction();
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action) || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
            Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            if (rawMsgs != null) {
                msgs = new NdefMessage[rawMsgs.length];
                for (int i = 0; i < rawMsgs.length; i++) {
                    msgs[i] = (NdefMessage) rawMsgs[i];
                }
            } else {
                // Unknown tag type
                byte[] empty = new byte[0];
                NdefRecord record = new NdefRecord(NdefRecord.TNF_UNKNOWN, empty, empty, empty);
                NdefMessage msg = new NdefMessage(new NdefRecord[]{record});
                msgs = new NdefMessage[]{msg};
            }
        } else {
            Log.d("my", "getNdefMessages Unknown intent.");
            if (Log.V_ENABLED) {
                Log.v("detailactivity", " activity2 finished");
            }
            finish();
        }
        return msgs;
    }

    /**
     * Writes to an NDEF tag only when it is writable; a message larger than the tag capacity is
     * logged and still written. A tag without NDEF is formatted with the message if it supports
     * formatting. The finally block closes the NDEF connection on every path.
     */
    private void writeTag(NdefMessage message, Tag tag) {
        int size = message.toByteArray().length;

        Ndef ndef = Ndef.get(tag);
        try {
            if (ndef != null) {
                ndef.connect();

                if (!ndef.isWritable()) {
                    Log.e("my", "Tag is read-only.");
                    return;
                }
                if (ndef.getMaxSize() < size) {
                    Log.e("my", "Tag capacity is " + ndef.getMaxSize() + " bytes, message is " + size + " bytes.");
                }
                ndef.writeNdefMessage(message);
                ndef.close();
                Log.e("my", "Wrote message to pre-formatted tag.");
            } else {
                NdefFormatable format = NdefFormatable.get(tag);
                if (format != null) {
                    try {
                        format.connect();
                        format.format(message);
                        Log.e("my", "Formatted tag and wrote message");
                    } catch (IOException e) {
                        Log.e("my", "Failed to format tag.");
                    } finally {
                        format.close();
                    }
                } else {
                    Log.e("my", "Tag doesn't support NDEF.");
                }
            }
        } catch (Exception e) {
            Log.e("my", "");
            e.printStackTrace();
        } finally {
            if (ndef != null) {
                try {
                    ndef.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds a single MIME record of type "readershub/storedetail" whose payload is productId,
     * divider, country-code name, equal and country code, the same query parseNdefMessage reads.
     * The stored code is used, else the extra code, else an empty code. A null productId gives an
     * empty payload.
     */
    private NdefMessage getProductIdNdef() {
        byte[] text = null;
        if (productId == null) {
            text = new byte[0];
        } else {
            String countryCode = "";
            if (RHBaseDataContainer.getInstance().getCountryCode() != null &&
                    !RHBaseDataContainer.getInstance().getCountryCode().equals("")) {
                countryCode = RHBaseDataContainer.getInstance().getCountryCode();
            } else {
                if (mExtraCountryCode != null && !mExtraCountryCode.equals("")) {
                    countryCode = mExtraCountryCode;
                }
            }
            String productIdStr = productId +
                    getString(R.string.detail_nfc_divider) +
                    getString(R.string.detail_nfc_countrycode) +
                    getString(R.string.detail_nfc_equal) +
                    countryCode;
            Log.e("my", "query : " + productIdStr);
            text = productIdStr.getBytes();
        }

        NdefRecord productIdRecord = new NdefRecord(NdefRecord.TNF_MIME_MEDIA,
                "readershub/storedetail".getBytes(),
                new byte[0], text);

        return new NdefMessage(new NdefRecord[]{productIdRecord});
    }

    private void refreshToNewItem(NdefMessage msg) {
        if (msg == null) {
            Log.e("my", "refreshToNewItem msg is null~!!!!! ");
        } else if (msg.getRecords() == null || msg.getRecords()[0] == null) {
            Log.e("my", "refreshToNewItem msg.getRecords() is null~!!!!! " + msg);
        } else {
            Log.e("my", "refreshToNewItem msg : " + msg);
            // Unlike drawDetailView, the whole payload becomes productId without splitting off the
            // country code.
            String tempId = new String(msg.getRecords()[0].getPayload());
            Log.e("my", "refreshToNewItem tempId : " + tempId);
            productId = tempId;

            //Save Data Gone to BackGround && Back To Store
            if (detailDataVO != null) {
                // This path sets detailViewInit to true before redrawing from saved data, where
                // the other draw paths set it to false.
                detailView.detailViewInit = true;
                detailView.drawDetailViewFromSavedData();
            } else {
                detailView = new DetailView_v12(context, productId, mProgressView, detailDataVO, luckyBoxPrdYn);
            }
            if (detailView.isDetailDataVO()) {
                setBackgroundLayout(false);
            }
            initLayout();
            initActionBar();

            detailView.setCurrentTab();

            if (!CommonApplication.isEverglades) {
                new CheckUpdateAsync().execute();
            }

            setMenuState();

            if (detailView.isDetailDataVO()) {
                detailView.onRestart();
                if (purchaseEngine.paymentChoiceView != null) {
                    purchaseEngine.paymentChoiceView.refreshData();
                }
            }
            checkSingIn();
            invalidateOptionsMenu();
        }
    }

    /**
     * Foreground dispatch uses the NDEF filter from makeNFCIntent and has to be turned off in
     * onPause; both disable methods make the same call.
     */
    private void enableNdefExchangeMode() {
        if (mNfcAdapter != null) {
            mNfcAdapter.enableForegroundDispatch(this, mNfcPendingIntent, mNdefExFilters, null);
        }
    }

    private void disableNdefExchangeMode() {
        if (mNfcAdapter != null) {
            mNfcAdapter.disableForegroundDispatch(this);
        }
    }

    /**
     * Rebuilds the tag filter before use because the tag-write mode dispatches on any discovered
     * tag.
     */
    private void enableTagWriteMode() {
        IntentFilter tagDetected = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
        mWriteTagFilters = new IntentFilter[]{tagDetected};
        if (mNfcAdapter != null) {
            mNfcAdapter.enableForegroundDispatch(this, mNfcPendingIntent, mWriteTagFilters, null);
        }
    }

    private void disableTagWriteMode() {
        if (mNfcAdapter != null) {
            mNfcAdapter.disableForegroundDispatch(this);
        }
    }

    /**
     * Stops the lucky box countdown and sets isPaused, so the next drawDetailView can restart the
     * timer. It also releases any NFC foreground dispatch.
     */
    @Override
    protected void onPause() {
        Log.e("LUCKYBOX", "detail activity onPause()");
        if (detailView != null) {
            detailView.killCountDownTimer();
        }
        isPaused = true;
        disableNdefExchangeMode();
        disableTagWriteMode();
        super.onPause();
    }

    /**
     * The pending intent reopens this same activity as single top. A fixed push message is set
     * first, and the callback then rebuilds the message on each push so a changed productId or
     * country code is used. Both need productId, which is why onCreate calls this after parsing
     * the intent.
     */
    private void makeNFCIntent() {
        mNfcPendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

        // Intent filter for text/plain NDEF dispatches
        IntentFilter ndefDetected = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        try {
            ndefDetected.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            e.printStackTrace();
        }
        mNdefExFilters = new IntentFilter[]{ndefDetected};

        IntentFilter tagDetected = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
        mWriteTagFilters = new IntentFilter[]{tagDetected};

        if (mNfcAdapter != null) {
            mNfcAdapter.setNdefPushMessage(getProductIdNdef(), this);

            mNfcAdapter.setNdefPushMessageCallback(new NfcAdapter.CreateNdefMessageCallback() {
                @Override
                public NdefMessage createNdefMessage(NfcEvent event) {
                    Log.e("my", "setNdefPushMessageCallback event : " + event + ", getProductIdNdef() : " + getProductIdNdef());
                    return getProductIdNdef();
                }
            }, this);
        }
    }

    /**
     * True when the query contains the country-code name resource anywhere.
     */
    private boolean hasCountryCode(String text) {
        boolean result = false;

        if (text.contains(getString(R.string.detail_nfc_countrycode))) {
            result = true;
        }

        return result;
    }

    private AlertDialog mAlertDialog;

    /**
     * Dismisses the progress dialog and shows the unsupported-country alert unless one is already
     * on screen. OK and cancel both finish the activity; a failure to show is only logged.
     */
    private void showAlertDialogUnableCountry() {
        dismissProgress();

        if (mAlertDialog == null || !mAlertDialog.isShowing()) {
            try {
                mAlertDialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.detail_nfc_alert_title)
                        .setMessage(R.string.detail_nfc_alert_text)
                        .setPositiveButton(R.string.btn_ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        if (Log.V_ENABLED) {
                                            Log.v("detailactivity", " activity3 finished");
                                        }
                                        finish();
                                    }
                                })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (Log.V_ENABLED) {
                                    Log.v("detailactivity", " activity4 finished");
                                }
                                finish();
                            }
                        })
                        .show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setPossibleDownButton() {
        if (detailView != null) {
            detailView.isPressedDownloadButton = false;
        }
    }

    /**
     * Returns true only when the top activity of the most recent task is this class, which
     * ReceiverScreen uses to decide whether a screen-off should mark a reopen.
     */
    private boolean getServiceTaskName(Context context) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> info = mActivityManager.getRunningTasks(1);
        Iterator<ActivityManager.RunningTaskInfo> iterator = info.iterator();
        while (iterator.hasNext()) {
            ActivityManager.RunningTaskInfo runningTaskInfo = iterator.next();
            Log.d("shkim", "[" + new Throwable().getStackTrace()[0].getFileName() + "][" + new Throwable().getStackTrace()[0].getMethodName() + "][" + new Throwable().getStackTrace()[0].getLineNumber() + "]" +
                    "Activity ClassName:" + runningTaskInfo.topActivity.getClassName());
            if (runningTaskInfo.topActivity.getClassName().equals("com.sec.readershub2.store.detail.main.DetailActivity_v12")) {
                Log.e("shkim", "Activity is running");
                return true;
            }
        }
        return false;
    }

    /**
     * Starts the account lookup without the registration popup and ignores its result.
     */
    private void setSignInApp(Context context) {
        //계정 검색 로그인 시도하기
        RHOperationEngine engine = RHOperationEngine.getInstance();
        engine.requireSamsungAccountNoRegistPopup(context, new IDataLoadedManager() {
            @Override
            public void onDataLoaded(int nResultCode) {
            }
        });
    }

    public boolean getIsFromConfigChange() {
        return isFromConfigChange;
    }

    /**
     * Scans the whole installed-package list for PKG_SAMSUNGSFINDER; any exception leaves the
     * result false.
     */
    private boolean isSamsungSFinder() {
        boolean result = false;

        try {
            if (getApplicationContext() != null) {
                List<PackageInfo> packageList = getApplicationContext().getPackageManager().getInstalledPackages(0);
                for (Iterator<PackageInfo> iterator = packageList.iterator(); iterator.hasNext(); ) {
                    PackageInfo packageInfo = iterator.next();

                    if (packageInfo.packageName.equals(PKG_SAMSUNGSFINDER)) {
                        result = true;
                        break;
                    }
                }
            }
        } catch (NullPointerException e) {
            Log.e("", "isSamsungSFinder Method is null");
        } catch (Exception e) {
            Log.e("", "isSamsungSFinder Method is Exception");
        }

        return result;
    }

    public CommonActionBarNew getCustomActionbar() {
        return commonActionBar;
    }


    /**
     * Creates the dialog only when none exists, so repeated calls keep one dialog. Cancelling it
     * with back closes the dialog and finishes the activity. dismissProgress clears the field so a
     * later call can show a new one.
     */
    private void showProgress() {
        if (mProgressView == null) {
            mProgressView = CustomProgressDialog.show(context, "", "", true);
            mProgressView.setCanceledOnTouchOutside(false);
            mProgressView.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    try {
                        Log.e("my", "back key pressed & progress bar showing");
                        dialog.dismiss();
                        if (Log.V_ENABLED) {
                            Log.v("detailactivity", " activity5 finished");
                        }
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void dismissProgress() {
        if (mProgressView != null) {
            mProgressView.dismiss();
            mProgressView = null;
        }
    }

    /**
     * Runs checkUpdate off the main thread; the result value is always null and is not used.
     */
    private class CheckUpdateAsync extends AsyncTask<String, Integer, Long> {
        @Override
        protected void onPreExecute() {
            if (Log.V_ENABLED) {
                Log.v("SamsungStore", "check store update");
            }
            super.onPreExecute();
        }

        @Override
        protected Long doInBackground(String... params) {
            checkUpdate();
            return null;
        }
    }

    /**
     * Saves the current data and marks the change, so drawDetailView redraws from saved data and
     * restarts with onRestartFromSavedData instead of fetching again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d("SEO", "DetailActivity_v12 oncofigurationChanged seriesIsAllChecked=" + seriesIsAllChecked);
        isFromConfigChange = true;
        detailDataVO = detailView.getDetailDataVO();
        detailView.detailViewInit = false;
        dismissProgress();
        drawDetailView();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The returned data comes back through getLastNonConfigurationInstance in the next onCreate
     * and seeds detailDataVO.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        detailDataVO = detailView.getDetailDataVO();
        return detailDataVO;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate to take effect. The tab click flags are
        // static and shared, so they are reset for every new detail page.
        setTheme(R.style.Theme_ActionBarCustomTheme);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.privateFlags |= 0x00000800;
        getWindow().setAttributes(lp);

        TabBookView_v12.bDescriptionClicked = false;
        TabBookView_v12.bReviewClicked = false;
        TabBookView_v12.bWriterInfoClicked = false;
        TabBookView_v12.bIndexClicked = false;
        super.onCreate(savedInstanceState);

        context = this;

        webtrends = WebtrendsManagerImpl.getInstance(context);

        // The progress dialog is shown before any data exists; it is dismissed by the country
        // alert, the update redirect and configuration changes.
        showProgress();

        detailDataVO = (DetailDataVO) getLastNonConfigurationInstance();

        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);

        //암호화 용 인덱스 값 셋팅
        AES.setIndexValue();

        RHOperationEngine.getInstance();
        isRequestCountryCode = false;

        suicide_Receiver = new SuicideReceiver();
        IntentFilter suicide_filter = new IntentFilter();
        suicide_filter.addAction("com.sec.everglades.main.suicide");
        context.registerReceiver(suicide_Receiver, suicide_filter);

        // Without a stored country code, the answer arrives by broadcast. Both flags are raised so
        // drawDetailView waits, and the receiver draws the page itself once the answer is handled.
        if (RHBaseDataContainer.getInstance().getCountryCode() == null
                || ((RHBaseDataContainer.getInstance().getCountryCode()).equals(""))) {
            Log.d("SEO", "RHBaseDataContainer.getInstance().getCountryCode() == null");
            // request the country code in the background and wait for the response
            initializeSignInReceiever();
            IntentFilter signin_filter = new IntentFilter();
            signin_filter.addAction("com.sec.everglades.book.countrycode.response.background");
            // Only the hub app, holding this permission, can send the answer
            context.registerReceiver(signin_Receiver, signin_filter, "com.sec.readershub.permission.COUNTRYCODE_RESPONSE", null);

            isRequestCountryCode = true;
            isCountryCodeNotMach = true;

            Intent intent2 = new Intent();
            intent2.setAction("com.sec.everglades.main.countrycode.request.background");
            intent2.putExtra("from_where", AES.EC(1116));
            intent2.putExtra("intent_result_indexer", AES.getIndexValue());
            startService(intent2);
        }

        // For a data URI the last path segment is the product id. A query naming a country code is
        // checked only when no request is pending: a missing code shows the alert, and a differing
        // stored code is refused only when an extra code is set and also differs. The return skips
        // the NFC setup and the action bar.
        if (getIntent().getData() != null) {
            getIntent().getData().getLastPathSegment();
            if ((getIntent().getData().getQuery() != null) && (hasCountryCode(getIntent().getData().getQuery()) == true)) {
                productId = getIntent().getData().getLastPathSegment();
                parseQuery(getIntent().getData().getQuery());

                if (!isRequestCountryCode) {
                    if (mCountryCode == null || mCountryCode.equals("")) {
                        showAlertDialogUnableCountry();
                        isCountryCodeNotMach = true;
                    } else if ((!mCountryCode.toUpperCase().equals(RHBaseDataContainer.getInstance().getCountryCode().toUpperCase()))
                            && (mExtraCountryCode != null && !mExtraCountryCode.equals("") && (!mCountryCode.equalsIgnoreCase(mExtraCountryCode)))) {
                        showAlertDialogUnableCountry();
                        super.onResume();
                        return;
                    }
                }
            } else {
                productId = getIntent().getData().getLastPathSegment();
            }
            // Sstream launch
            if (getIntent().getDataString().contains("sstream://storyitem/"))
                isFromSstream = true;
        } else {
            // Launches without an action use plain extras. The detail action uses plain extras
            // when detailCall is set, otherwise an AES-encoded id decoded with the key index sent
            // along.
            if (getIntent().getAction() == null) {
                productId = getIntent().getExtras().getString("launch_detail_productid");
                isSrsProduct = getIntent().getBooleanExtra("isSrsProduct", false);
                if (getIntent() != null && getIntent().getExtras().getString("luckyBoxPrdYn") != null)
                    luckyBoxPrdYn = getIntent().getExtras().getString("luckyBoxPrdYn");
                else luckyBoxPrdYn = "N";
            } else if (getIntent().getAction().equals("com.sec.everglades.books.launch.detail")) {
                if (getIntent().getBooleanExtra("detailCall", false)) {
                    productId = getIntent().getExtras().getString("launch_detail_productid");
                } else {
                    int AESKeyIndex = getIntent().getIntExtra("intent_result_indexer", 0);
                    AES.getKey(context, AESKeyIndex);
                    productId = AES.DC(getIntent().getExtras().getString("launch_detail_productid"));
                }
            }
            list = getIntent().getExtras().getStringArrayList("launch_detail_productid_list");
            Log.e("", "this.getIntent().getExtras().getInt(Constant.INTENT_RESULT_DETAILPAGE_ACTION : " + getIntent().getExtras().getInt("intent_result_detailpage_action", 0));
            // 0: 다운로드 강제 플래그 사용안함(기존처럼), 1: 다운로드 강제 플래그 사용함.
            mStartDownload = getIntent().getExtras().getInt("intent_result_detailpage_action", 0);
            if (mStartDownload == 1) {
                Log.e("my", "Constant.LAUNCH_DOWNLOAD_FORCED_TO_START");
            } else if (mStartDownload == 0) {
                Log.e("my", "Constant.LAUNCH_DOWNLOAD_NOT_FORCED_TO_START");
            }
        }

        // Runs after productId is known so the NFC push message carries it; the list position
        // preference is reset for every launch.
        makeNFCIntent();
        savePreferences(0);

        initActionBar();

        CommonApplication.isDetailSel = false;
    }

    /**
     * Clears the field only when unregistering succeeds; an exception, such as a receiver already
     * unregistered, is swallowed.
     */
    public void unregisterSignin_Receiver(Context context) {
        try {
            context.unregisterReceiver(signin_Receiver);
            signin_Receiver = null;
        } catch (Exception e) {
            if (Log.V_ENABLED) e.printStackTrace();
        }
    }

    /**
     * One-shot receiver for the country-code answer: it unregisters itself first, so a second
     * broadcast is not delivered to it. The AES key index in the broadcast must be loaded before
     * any extra is decoded.
     */
    private void initializeSignInReceiever() {
        signin_Receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                unregisterSignin_Receiver(context);
                Log.e("my", "detail activity signin_Receiver onReceive");
                int AESKeyIndex = intent.getIntExtra("intent_result_indexer", 0);
                AES.getKey(context, AESKeyIndex);
                if ((intent != null)
                        && ("com.sec.everglades.book.countrycode.response.background".equals(intent.getAction()))) {
                    Log.e("TAG", "ACTION_COUNTRYCODE_RESPONSE_TO_BOOK_BACKGROUND");
                    CommonApplication.isNoResponse = false;
                    int resultCodeToChecknetwork = AES.DC(intent.getIntExtra("intent_result_code", 0));
                    Log.e("SEO", "detail signinreceiver resultcodetochecknetwork = " + resultCodeToChecknetwork);
                    // Result codes 4444 and 3018, or 130125 and 130121 (which also set
                    // isNoResponse), send the received intent back out as the reader launch with
                    // KILLSTORE. Returning here leaves both country-code flags set.
                    if (resultCodeToChecknetwork == 4444 || resultCodeToChecknetwork == 3018) {
                        intent.setAction("com.sec.everglades.readers.launch");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("KILLSTORE", true);
                        startActivity(intent);
                        return;
                    } else if (resultCodeToChecknetwork == 130125 || resultCodeToChecknetwork == 130121) {
                        CommonApplication.isNoResponse = true;
                        intent.setAction("com.sec.everglades.readers.launch");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("KILLSTORE", true);
                        startActivity(intent);
                        return;
                    }

                    if (AES.DC(intent
                            .hasExtra("intent_result_storeinfo"))) {
                        Log.e("TAG", "signin_Receiver INTENT_RESULT_STOREINFO true");
                        mExtraCountryCode = AES.DC(intent.getStringExtra("intent_result_countrycode"));
                        HubStoreDataInfo storeDataInfo = SupportUtil
                                .getHubDataFromJson(AES.DC(intent.getStringExtra("intent_result_storeinfo")));
                        // The shop URL from the store info becomes the network server address, and
                        // the decoded session values are collected into vo, which is later stored
                        // in the shared container.
                        if (storeDataInfo != null) {
                            INetworkManager.setServerAddress(context, storeDataInfo.hubShopUrl);

                            // Session initialize and Cache Data Save 
                            vo = new EvergladesVO();
                            vo.AccessToken = AES.DC(intent
                                    .getStringExtra("intent_result_accesstoken"));
                            vo.UserId = AES.DC(intent
                                    .getStringExtra("intent_result_userid"));
                            vo.EmailId = AES.DC(intent
                                    .getStringExtra("intent_result_emailid"));
                            vo.Country = AES.DC(intent
                                    .getStringExtra("intent_result_countrycode"));
                            vo.UniqueId = AES.DC(intent
                                    .getStringExtra("intent_result_uniquedeviceid"));

                            CommonApplication.setUniqueId(vo.UniqueId);
                            vo.Url = storeDataInfo.hubShopUrl;
                            vo.EG_Url = AES
                                    .DC(intent
                                            .getStringExtra("intent_result_everglades_serverurl"));
                            vo.ShopId = AES.DC(intent
                                    .getStringExtra("intent_result_everglades_shopid"));
                            vo.AppId = AES.DC(intent
                                    .getStringExtra("intent_result_appid"));
                            vo.RegisteredDevice = AES
                                    .DC(intent
                                            .getBooleanExtra(
                                                    "intent_result_registered_device",
                                                    false));
                            vo.CachedDevice = AES
                                    .DC(intent
                                            .getBooleanExtra(
                                                    "intent_result_cahced_device",
                                                    false));
                            vo.Mcc = AES.DC(intent.getStringExtra("intent_result_mcc"));
                            vo.Mnc = AES.DC(intent.getStringExtra("intent_result_mnc"));
                            Log.e("TAG", "signin_Receiver vo.Country=" + vo.Country);

                            // OSP 업데이트 처리
                            Boolean updata_boolean = AES.DC(intent.getBooleanExtra("intent_result_update_essential", false));
                            // An essential update launches the update activity with the decoded
                            // device details and finishes this one without drawing.
                            if (updata_boolean) {
                                String strContryUrl = AES.DC(intent.getStringExtra("intent_result_countryurl"));
                                String strMobileCountryCode = AES.DC(intent.getStringExtra("intent_result_mcc"));
                                String strMobileNetworkCode = AES.DC(intent.getStringExtra("intent_result_mnc"));
                                String strSalesCode = AES.DC(intent.getStringExtra("intent_result_csc"));
                                String strModelName = AES.DC(intent.getStringExtra("intent_result_modelname"));
                                String uniqueDeviceID = AES.DC(intent.getStringExtra("intent_result_uniquedeviceid"));
                                String deviceSerialNumber = AES.DC(intent.getStringExtra("intent_result_deviceserial"));
                                String sdkLevel = AES.DC(intent.getStringExtra("intent_result_sdklevel"));
                                String ospVersion = AES.DC(intent.getStringExtra("intent_result_samsungappsversion"));

                                ArrayList<InstalledPackageInfo> installationInfoList = SupportUtil.getInsallPackageArrFromJson(AES.DC(intent.getStringExtra("intent_result_installationinfo")));

                                Intent i = IntentMaker.getIntentLaunchToUpdateActivity(AES.EC(1116),
                                        strContryUrl, strMobileCountryCode, strMobileNetworkCode, strSalesCode, strModelName,
                                        uniqueDeviceID, deviceSerialNumber, sdkLevel, ospVersion, installationInfoList, updata_boolean);
                                //intent를 보내면서 Activity 실행
                                startActivity(i);
                                dismissProgress();
                                if (Log.V_ENABLED) {
                                    Log.v("detailactivity", " activity7 finished");
                                }
                                finish();
                                return;
                            }

                            if (Log.V_ENABLED) {
                                Log.v("", "FromRH_Everglades_userId: "
                                        + vo.UserId);
                                Log.v("",
                                        "FromRH_Everglades_countryCode: "
                                                + vo.Country);
                                Log.v("",
                                        "FromRH_Everglades_uniqueDeviceId: "
                                                + vo.UniqueId);
                                Log.v("", "FromRH_Everglades_storeInfo_URL: "
                                        + vo.Url);
                                Log.v("",
                                        "FromRH_Everglades_EG_Url: "
                                                + vo.EG_Url);
                                Log.v("",
                                        "FromRH_Everglades_ShopId: "
                                                + vo.ShopId);
                                Log.v("", "FromRH_Everglades_AppId: "
                                        + vo.AppId);
                                Log.v("",
                                        "FromRH_Everglades_RegisteredDevice: "
                                                + vo.RegisteredDevice);
                                Log.v("",
                                        "FromRH_Everglades_CachedDevice: "
                                                + vo.CachedDevice);
                                Log.v("", "FromRH_Everglades_EmailId: "
                                        + vo.EmailId);
                            }
                            //everglaesVO 저장
                            RHBaseDataContainer dataContainer = RHBaseDataContainer
                                    .getInstance();
                            DeviceInfo deviceInfo = dataContainer.getDeviceInfo();
                            UserInfo userInfo = dataContainer.getUserInfo();

                            userInfo.userId = vo.UserId;
                            deviceInfo.uniqueId = vo.UniqueId;
                            dataContainer.setEvergladesVO(vo);
                        }
                        // The extra code picks the region flags: "KOR" sets only the Korea flag,
                        // "CHN" sets both the China and Europe flags, and any other value or null
                        // sets only Europe.
                        if (mExtraCountryCode != null && mExtraCountryCode.trim().equals("KOR")) {
                            CommonApplication.isDeviceRegionSimKor = true;
                            CommonApplication.isDeviceRegionSimEur = false;
                            CommonApplication.isDeviceRegionSimChn = false;
                        } else if (mExtraCountryCode != null && mExtraCountryCode.trim().equals("CHN")) {
                            CommonApplication.isDeviceRegionSimKor = false;
                            CommonApplication.isDeviceRegionSimEur = true;
                            CommonApplication.isDeviceRegionSimChn = true;
                        } else {
                            CommonApplication.isDeviceRegionSimKor = false;
                            CommonApplication.isDeviceRegionSimEur = true;
                            CommonApplication.isDeviceRegionSimChn = false;
                        }

                        // With a user id, drawing waits for the login started here, which reports
                        // to signHandler. A local CHECK_LOGIN broadcast passes the login state and
                        // user values on within the app.
                        if ((AES.DC(intent.getStringExtra("intent_result_userid")) != null)
                                && (!AES.DC(intent.getStringExtra("intent_result_userid")).equals(""))) {
                            Log.e("TAG", "signin_Receiver INTENT_RESULT_USERID true");
                            // To initialize RHBaseDataContainer with response
                            // from Everglades API.
                            RHInitializeEngine engine = new RHInitializeEngine(
                                    context, REQUEST_SIGNIN);
                            engine.evergladesLogin(signHandler, vo.AccessToken,
                                    vo.UserId, vo.Country, vo.UniqueId, vo.Url,
                                    vo.EG_Url, vo.ShopId, vo.AppId,
                                    vo.RegisteredDevice, vo.CachedDevice, vo.EmailId);

                            //RH에게 Everglades의 로그인값 전달 요청
                            boolean isLogin = false;
                            if(vo.UserId != null && !vo.UserId.equals("")) {
                            	isLogin = true;
                            }

                            Intent i = new Intent();
                            i.setAction("com.sec.readershub.ACTION.CHECK_LOGIN");
                            i.putExtra("LOGIN_RESULT", isLogin);
                            i.putExtra("USERID", vo.UserId);
                            i.putExtra("EMAIL", vo.EmailId);
                            i.putExtra("UNIQUEID", vo.UniqueId);
                            i.putExtra("COUNTRYCODE", vo.Country);

                            LocalBroadcastManager mLbrManager = LocalBroadcastManager.getInstance(context);
                            mLbrManager.sendBroadcast(i);

                        } else {
                            // Cleared before drawing so drawDetailView does not take the
                            // pending-country-code branch; without a user id the page is drawn
                            // directly, after a server time fetch when the currency sign is still
                            // empty.
                            isCountryCodeNotMach = false;
                            if (StoreDataContainer.getCurrencySign().equals("")) {
                                // server time request
                                CommonXXXEngine.CommonTimeEngine engine = new CommonXXXEngine.CommonTimeEngine();
                                engine.request(new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        if (msg.obj != null) {
                                            CommonTimeVO commonTime = (CommonTimeVO) msg.obj;
                                            // server time save
                                            ConvertSystemTime.setServerTime(commonTime.curTime);
                                            drawDetailView();
                                        }
                                    }
                                });
                            } else {
                                drawDetailView();
                            }
                        }
                    }
                }
                // Reached only when none of the early returns ran; both flags are cleared after
                // the requests above have been issued.
                isRequestCountryCode = false;
                isCountryCodeNotMach = false;
            }
        };
    }

    /**
     * Each auto-complete request gets its own handler tagged with the keyword it searched for. The
     * constructor immediately updates the empty-view text for that keyword.
     */
    public class CustomHandler extends Handler {
        public String strKeyword = "";

        public CustomHandler(String keyword) {
            strKeyword = keyword;

            noResultString(strKeyword);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                resultData = (SearchAutoCompleteVO) msg.obj;
                ArrayList<String> items = new ArrayList<String>();
                mSearchSingleAdapter = new AutoCompleteSearchPhoneViewAdapter(context, items, 1);
                // 검색바에 입력된 키워드와 서버에서 받은 키워드 유무에 따른 필터링
                if (strKeyword.equals(customActionBar.getSearchText())) {
                    if (resultData.searchAutoCompleteList.size() > 0) {
                        for (int i = 0; i < resultData.searchAutoCompleteList.size(); i++) {
                            SearchAutoCompleteVO.SearchAutoCompleteList searchAutoCompleteList = resultData.searchAutoCompleteList.get(i);
                            items.add(searchAutoCompleteList.productTitle);
                        }

                        mSearchSingleAdapter.changeKeywordAndItems(customActionBar.getSearchText(), items);

                        mSearchListView.setAdapter(mSearchSingleAdapter);

                        if (mSearchFrame != null) {
                            mSearchFrame.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // An empty result installs the empty adapter so the list shows its
                        // no-result view; the frame's visibility is not changed.
                        mSearchListView.setAdapter(mSearchSingleAdapter); // empty view
                    }
                }
            }
        }
    }

    @Override
    public void onServiceConnected() {
    }

    /**
     * Screen-off events are ignored while checkout is open. Otherwise screenReOpen becomes true
     * only when this activity is on top of the most recent task, so the next drawDetailView keeps
     * the current page instead of rebuilding it.
     */
    private class ReceiverScreen extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.e("jwh", "ReceiverScreen!!!!!!!!!!!!!!!");
            if (isUniPurchaseView)
                return;

            screenReOpen = true;

            if (getServiceTaskName(context)) {
                screenReOpen = true;
            } else {
                screenReOpen = false;
            }
        }
    }
}
