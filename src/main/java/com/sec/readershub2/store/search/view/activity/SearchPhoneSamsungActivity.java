/*
 * Runs a store search screen whose search box sits in the action bar and whose content swaps
 * between an autocomplete view (suggestions and recent keywords) and a search result view.
 * initLayout reads the launch intent and either starts a search at once, shows the keyboard after
 * a delay, or, for a URI launch with no country code yet, asks another activity and finishes the
 * search in onActivityResult. hideKeyboardAndGoSearchView is the common entry for running a
 * search, and the TextWatcher switches back to the autocomplete view as the user edits. The
 * isAutoSearchView flag, the static InputMethod tag and the search box field are shared across
 * these paths. initActionBar must run before any search, because the search code writes to the box
 * it creates.
 */
package com.sec.readershub2.store.search.view.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.everglades.datastructure.HubStoreDataInfo;
import com.sec.everglades.datastructure.InstalledPackageInfo;
import com.sec.everglades.supportlibrary.AES;
import com.sec.everglades.supportlibrary.IntentMaker;
import com.sec.everglades.supportlibrary.SupportUtil;
import com.sec.readershub.CommonApplication;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.category.model.DataLoadCheck;
import com.sec.readershub2.store.common.engine.CommonOptionItemMenuEngine;
import com.sec.readershub2.store.common.engine.IResultCodeManager;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.main.RHInitializeEngine;
import com.sec.readershub2.store.common.engine.main.RHOperationEngine;
import com.sec.readershub2.store.common.engine.main.StoreDataContainer;
import com.sec.readershub2.store.common.engine.os.SystemStatusChecker;
import com.sec.readershub2.store.common.engine.product.INetworkManager;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.common.model.StoreDataVO;
import com.sec.readershub2.store.common.view.StatusSupportActivity;
import com.sec.readershub2.store.search.model.SearchProductVO;
import com.sec.readershub2.store.search.model.SearchVO;
import com.sec.readershub2.store.search.view.AutoCompleteSearchPhoneView;
import com.sec.readershub2.store.search.view.CustomActionBarInSearchView;
import com.sec.readershub2.store.search.view.SearchResultHeadView;
import com.sec.readershub2.store.search.view.SearchResultMainView;
import com.sec.readershub2.store.signin.engine.CommonXXXEngine;
import com.sec.readershub2.store.signin.model.EvergladesVO;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Several views and flags are public fields, so any object holding this activity can reach the two
 * content views, the search box and the launch flags directly.
 */
public class SearchPhoneSamsungActivity extends StatusSupportActivity
{
    private final String TAG = "SearchPhoneSamsungActivity";
    private Context context;
    /**
     * Both content views are built once in initLayout and swapped with setContentView rather than
     * rebuilt, so their state survives each switch, such as the recent keyword list and loaded
     * results.
     */
    public AutoCompleteSearchPhoneView searchAutoView;
    public SearchResultMainView searchResultView;
    public boolean isNoSearchResult = false;

    // search var
    private SearchVO searchVO;
    /**
     * Records which of the two views is the current content view. It is set true in initLayout,
     * false when a search runs, and true again when editing returns to suggestions. The
     * TextWatcher branches on it.
     */
    private boolean isAutoSearchView = false;

    private SearchProductVO searchProductVO;
    private SearchResultHeadView mHeadView;

    private DataLoadCheck dataLoadCheck;
    private ArrayList<SearchProductVO.SearchList> arrSearchItem;

    /** actionBar */
    private ActionBar actionBar;
    private CustomActionBarInSearchView customActionBar;
    private FrameLayout search_layout;

    /**
     * Stays null until initActionBar finds it in the custom action bar view. onCreate tests it for
     * null to tell whether a launch branch has already built the action bar.
     */
    public EditText etSearchBox;
    private InputMethodManager imm;

    public boolean isFromMain = false;
    public boolean from_qr = false;
    /**
     * Tags how the current search was started: "jump" for the external launch action, "qr" for a
     * URI, "tag" for an extras keyword and "iqry" for the Enter key. It is static, so every
     * instance shares it and the last write wins.
     */
    public static String InputMethod = "";

    private MenuItem puchasedItem;
    private MenuItem paymentMethodItem;
    private MenuItem wishlistItem;
    private MenuItem signMenu;
    private MenuItem gotoDetailMenu;
    private MenuItem eventMenu;


    public boolean hasCategory = false;
    /**
     * With a value of 0, checks written as "> MIN_STRING_LENGTH" mean at least one character, and
     * "== MIN_STRING_LENGTH" in the watcher means the box was emptied.
     */
    public final int MIN_STRING_LENGTH = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The theme is set before super.onCreate so that it applies before the window and any
        // views are created.
        this.setTheme(R.style.Theme_ActionBarCustomTheme);

        super.onCreate(savedInstanceState);
        context = this;

        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

        initLayout();
        // Branches that search at once call initActionBar themselves, because
        // hideKeyboardAndGoSearchView writes to etSearchBox. The main-fragment and plain-launch
        // branches do not, so the action bar is built here. Skipping it when it already exists
        // avoids attaching a second text watcher to the box.
        if (etSearchBox == null)
            initActionBar();
    }

    public void initLayout()
    {
        searchAutoView = new AutoCompleteSearchPhoneView(context, 0);
        searchResultView = new SearchResultMainView(context);

        // The screen always starts on the autocomplete view. A search started below replaces it
        // with the result view.
        setContentView(searchAutoView);
        isAutoSearchView = true;

        RHOperationEngine engine = RHOperationEngine.getInstance();
        String action = getIntent().getAction();
        // An empty currency sign is taken to mean the common store data has not loaded yet, so it
        // is requested here. The external-launch branch below requests it again regardless.
        if ("".equals(StoreDataContainer.getCurrencySign()))
        {
            requestCommonStoreData();
        }

        if (action != null && action.length() > 0)
        {
            if (action.equals("com.sec.everglades.books.launch.search"))
            {
                // AES.getKey is called with the index sent in the intent before any AES.DC call,
                // so the extras that follow are decrypted with that key. A missing index defaults
                // to 0.
                int AESKeyIndex = getIntent().getIntExtra("intent_result_indexer", 0);
                AES.getKey(this, AESKeyIndex);
                HubStoreDataInfo storeInfo = SupportUtil.getHubDataFromJson(AES.DC(getIntent().getStringExtra("intent_result_storeinfo")));
                // The server address is taken from the decrypted store info only when parsing
                // succeeded. Otherwise the address is left unchanged, and it is still set before
                // the store-data request below.
                if (storeInfo != null)
                    INetworkManager.setServerAddress(context, storeInfo.hubShopUrl);
                requestCommonStoreData();
                if (engine.checkSamsungAoountApp(context))
                {
                    CommonOptionItemMenuEngine.setSignInApp(context);
                }

                String keyword = AES.DC(getIntent().getStringExtra("launch_search_keyword"));
                if (Log.V_ENABLED)
                {
                    Log.v(TAG, "action : " + action);
                    Log.v(TAG, "keyword : " + keyword);
                }
                // The action bar is built before the search call below, which needs etSearchBox to
                // exist.
                initActionBar();
                InputMethod = "jump";
                hideKeyboardAndGoSearchView(keyword);
            }
            else if (action.equals("REQUEST_FROM_MAIN_FRAGMENT"))
            {
                isFromMain = true;
                Handler handler = new Handler();
                // showSoftInput is posted 500 ms later rather than called now, because etSearchBox
                // is still null at this point. onCreate builds the action bar only after
                // initLayout returns, and the delayed runnable runs after that.
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        InputMethodManager mInputMethodManager = (InputMethodManager)
                                context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        mInputMethodManager.showSoftInput(etSearchBox, InputMethodManager.SHOW_IMPLICIT);
                    }
                }, 500);

            }
            else
            {
                qr_keyword = getIntent().getDataString();
                qr_keyword = qr_keyword.replace("readershub://storesearch/", "");
                initActionBar();
                InputMethod = "qr";
                if (Log.V_ENABLED)
                {
                    Log.v(TAG, "action : " + action);
                    Log.v(TAG, "keyword : " + qr_keyword);
                }
                // With a non-empty country code the search runs now. Otherwise from_qr is set and
                // the country code is requested, and onActivityResult completes the search with
                // qr_keyword. from_qr also stops onResume from replacing the focus listener.
                if (RHBaseDataContainer.getInstance().getCountryCode() != null && !RHBaseDataContainer.getInstance().getCountryCode().equals(""))
                    hideKeyboardAndGoSearchView(qr_keyword);
                else
                {
                    from_qr = true;
                    requestCountryCode();
                }
            }
        }
        else
        {
            // A launch with no action but with extras searches for the "searchKeyword" extra. A
            // launch with neither just opens the keyboard on the empty box, after the same 500 ms
            // delay used above.
            if(getIntent().getExtras() != null)
            {
                String keyword = getIntent().getExtras().getString("searchKeyword");
                initActionBar();
                InputMethod = "tag";
                hideKeyboardAndGoSearchView(keyword);
            }
            else{
                Handler handler = new Handler();
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Log.i("sy_log","showSoftInput");
                        InputMethodManager mInputMethodManager = (InputMethodManager)
                                context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        mInputMethodManager.showSoftInput(etSearchBox, InputMethodManager.SHOW_IMPLICIT);
                    }
                }, 500);
            }
        }
    }

    /**
     * Starts a country-code request through an implicit intent action. The result comes back to
     * onActivityResult under request code 2212, the only code that method acts on. The encrypted
     * from_where value is sent together with the current AES key index.
     */
    private void requestCountryCode()
    {
        Intent intent = new Intent();
        intent.setAction("com.sec.everglades.main.countrycode.request");
        intent.putExtra("from_where", AES.EC(1116));
        intent.putExtra("intent_result_indexer", AES.getIndexValue());
        startActivityForResult(intent, 2212);
    }

    /**
     * Acts only on request 2212 results that carry store info; every other result is ignored.
     * Three result codes relaunch through the returned intent and finish this activity. Code 5555
     * opens an update activity. Any other code sets the server address, runs the pending URI
     * search and, when a user id came back, signs in and broadcasts the login state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        EvergladesVO vo = new EvergladesVO();

        if (requestCode == 2212 && data != null && data.hasExtra("intent_result_storeinfo"))
        {
            int AESKeyIndex = data.getIntExtra("intent_result_indexer", 0);
            AES.getKey(context, AESKeyIndex);
            HubStoreDataInfo storeDataInfo = SupportUtil.getHubDataFromJson(AES.DC(data.getStringExtra("intent_result_storeinfo")));
            // isNoResponse is reset on every matching result and set true only for the three
            // relaunch codes below.
            CommonApplication.isNoResponse = false;
            if (resultCode == 130125 || resultCode == 130124 || resultCode == 130121)
            {
                CommonApplication.isNoResponse = true;
                // The returned intent itself is reused as the launch intent, so all of its extras
                // travel with it. Only the action, the launch page, the key index and the flags
                // are changed.
                data.setAction("com.sec.everglades.readers.launch");
                data.putExtra("launch_page", AES.EC(10));
                data.putExtra("intent_result_indexer", AES.getIndexValue());
                data.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                ((Activity) context).startActivityForResult(data, 0);
                ((Activity) context).finish();
                // Returning here keeps the search and sign-in steps below from running on an
                // activity that is already finishing.
                return;
            }
            // Every login field is decrypted from its own extra. Url comes from the parsed store
            // info and falls back to an empty string when parsing failed.
            vo.AccessToken = AES.DC(data.getStringExtra("intent_result_accesstoken"));
            vo.UserId = AES.DC(data.getStringExtra("intent_result_userid"));
            vo.Country = AES.DC(data.getStringExtra("intent_result_countrycode"));
            vo.UniqueId = AES.DC(data.getStringExtra("intent_result_uniquedeviceid"));
            if (storeDataInfo != null)
                vo.Url = storeDataInfo.hubShopUrl;
            else vo.Url = "";
            vo.EG_Url = AES.DC(data.getStringExtra("intent_result_everglades_serverurl"));
            vo.ShopId = AES.DC(data.getStringExtra("intent_result_everglades_shopid"));
            vo.AppId = AES.DC(data.getStringExtra("intent_result_appid"));
            vo.RegisteredDevice = AES.DC(data.getBooleanExtra("intent_result_registered_device", false));
            vo.CachedDevice = AES.DC(data.getBooleanExtra("intent_result_cahced_device", false));
            vo.EmailId = AES.DC(data.getStringExtra("intent_result_emailid"));

            if (storeDataInfo != null)
            {
                // For result code 5555 the device and install details are decrypted and passed to
                // IntentMaker to build an intent for the update activity. The search is not run on
                // this path.
                if (resultCode == 5555)
                {
                    String samsungAppsCountryUrl = AES.DC(data.getStringExtra("intent_result_countryurl"));
                    String mcc = AES.DC(data.getStringExtra("intent_result_mcc"));
                    String mnc = AES.DC(data.getStringExtra("intent_result_mnc"));
                    String csc = AES.DC(data.getStringExtra("intent_result_csc"));
                    String modelName = AES.DC(data.getStringExtra("intent_result_modelname"));
                    String uniqueDeviceId = AES.DC(data.getStringExtra("intent_result_uniquedeviceid"));
                    String deviceSerial = AES.DC(data.getStringExtra("intent_result_deviceserial"));
                    String sdkLevel = AES.DC(data.getStringExtra("intent_result_sdklevel"));
                    String samsungAppsPackageVersion = AES.DC(data.getStringExtra("intent_result_samsungappsversion"));
                    ArrayList<InstalledPackageInfo> installPackageInfoList = SupportUtil.getInsallPackageArrFromJson(AES.DC(data.getStringExtra("intent_result_installationinfo")));

                    Boolean updata_boolean = AES.DC(data.getBooleanExtra("intent_result_update_essential", false));
                    Intent i = IntentMaker.getIntentLaunchToUpdateActivity(
                            AES.EC(1116),
                            samsungAppsCountryUrl,
                            mcc,
                            mnc,
                            csc,
                            modelName,
                            uniqueDeviceId,
                            deviceSerial,
                            sdkLevel,
                            samsungAppsPackageVersion,
                            installPackageInfoList,
                            updata_boolean);

                    // When the essential-update flag is set, the update activity is started and
                    // this screen finishes. Otherwise it is started for a result under code 10238,
                    // which onActivityResult does not handle because it acts only on 2212.
                    if (updata_boolean)
                    {
                        startActivity(i);
                        finish();
                    }
                    else
                    {
                        startActivityForResult(i, 10238);
                    }
                }
                else
                {
                    INetworkManager.setServerAddress(context, storeDataInfo.hubShopUrl);
                    // This is where a URI launch that lacked a country code finally runs its
                    // search, using the keyword saved in initLayout.
                    hideKeyboardAndGoSearchView(qr_keyword);
                    if (AES.DC(data.getStringExtra("intent_result_userid")) != null && !AES.DC(data.getStringExtra("intent_result_userid")).equals(""))
                    {
                        Log.e("TAG","signin_Receiver INTENT_RESULT_USERID true");
                        RHInitializeEngine engine = new RHInitializeEngine(context, IResultCodeManager.REQUEST_SIGNIN);
                        // Sign-in goes through RHInitializeEngine with every field decrypted into
                        // vo, using a Handler bound to the current thread.
                        engine.evergladesLogin(new Handler(), vo.AccessToken, vo.UserId, vo.Country, vo.UniqueId, vo.Url, vo.EG_Url, vo.ShopId, vo.AppId, vo.RegisteredDevice, vo.CachedDevice, vo.EmailId);

                        boolean isLogin = false;

                        // isLogin is worked out again from vo.UserId, so the broadcast flag
                        // follows the same non-empty rule as the check above.
                        if (vo.UserId != null && !vo.UserId.equals(""))
                        {
                            isLogin = true;
                        }

                        Intent i = new Intent();
                        i.setAction("com.sec.readershub.ACTION.CHECK_LOGIN");
                        i.putExtra("LOGIN_RESULT", isLogin);
                        i.putExtra("USERID", vo.UserId);
                        i.putExtra("EMAIL", vo.EmailId);
                        i.putExtra("UNIQUEID", vo.UniqueId);
                        i.putExtra("COUNTRYCODE", vo.Country);

                        // LocalBroadcastManager delivers the login-state intent only to receivers
                        // registered in this process.
                        LocalBroadcastManager mLbrManager = LocalBroadcastManager.getInstance(context);
                        mLbrManager.sendBroadcast(i);
                    }
                }
            }
        }
    }

    /**
     * Requests the common store data asynchronously. The anonymous Handler is bound to the calling
     * thread's looper. A reply whose obj is null is dropped, so the stored data and currency sign
     * stay as they were.
     */
    private void requestCommonStoreData()
    {
        CommonXXXEngine.CommonStoreDataEngine engine = new CommonXXXEngine.CommonStoreDataEngine();
        engine.request(new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                if (msg.obj != null)
                {
                    if (Log.V_ENABLED)
                    {
                        Log.e("RHS_LOGIN", "[requestCommonStoreData/response] is successed");
                    }
                    // The store data is saved before the currency cache is loaded from it.
                    StoreDataContainer.setStoreData(context, (StoreDataVO) msg.obj);
                    StoreDataContainer.loadCurrencyCacheData(context);
                }
            }
        });
    }

    /**
     * Sets up the action bar with an up arrow and no title, installs a new custom view and wires
     * the search box inside it. Each call creates a new custom view and adds a text watcher, which
     * is why onCreate calls it only while etSearchBox is null.
     */
    private void initActionBar()
    {
        actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        ColorDrawable cd = new ColorDrawable();
        cd.setColor(Color.parseColor("#e5e1dc"));

        actionBar.setBackgroundDrawable(cd);

        // Passing null makes setCustomActionBar create a fresh CustomActionBarInSearchView. The
        // search box is then looked up inside that custom view.
        setCustomActionBar(null);

        search_layout = (FrameLayout) findViewById(R.id.search_layout);
        etSearchBox = (EditText) actionBar.getCustomView().findViewById(R.id.search_edit_text);
        etSearchBox.addTextChangedListener(mTextWatcher);
        // NO_EXTRACT_UI keeps the IME from opening a full-screen editor, and ACTION_SEARCH sets
        // the keyboard's action key to search.
        etSearchBox.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEARCH);
        search_layout.setBackgroundResource(R.drawable.field_focus_publishing);
        imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);


        // On focus the frame uses the focused background, the text turns black and the keyboard is
        // shown. On blur the frame and text are greyed and the keyboard is hidden. onResume
        // replaces this listener unless from_qr is set.
        etSearchBox.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {

            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    search_layout.setBackgroundResource(R.drawable.field_focus_publishing);
                    etSearchBox.setTextColor(android.graphics.Color.BLACK);
                    if (imm != null)
                        imm.showSoftInput(etSearchBox, InputMethodManager.SHOW_IMPLICIT);
                }
                else
                {
                    search_layout.setBackgroundResource(R.drawable.field_normal_publishing);
                    etSearchBox.setTextColor(android.graphics.Color.parseColor("#828282"));
                    if (imm != null)
                        imm.hideSoftInputFromWindow(etSearchBox.getWindowToken(), 0);
                }
            }
        });
        // Handles the Enter key. With blank text it shows a toast and consumes both the down and
        // the up events. With text, only ACTION_UP starts a search, so one key press runs one
        // search, and false lets the event continue.
        etSearchBox.setOnKeyListener(new View.OnKeyListener()
        {

            public boolean onKey(View v, int keyCode, KeyEvent event)
            {

                if (keyCode == KeyEvent.KEYCODE_ENTER)
                {
                    if (etSearchBox.getText().toString().trim().length() == 0)
                    {
                        Toast.makeText(context, R.string.search_no_keyword, Toast.LENGTH_SHORT).show();
                        return true;
                    }

                    if (event.getAction() == KeyEvent.ACTION_UP)
                    {
                        InputMethod = "iqry";
                        hideKeyboardAndGoSearchView(etSearchBox.getText().toString());
                        return false;
                    }
                }

                return false;
            }
        });

    }

    /**
     * Installs either a new default search action bar view (for null) or the given view. actionBar
     * must already be assigned, so this works only after initActionBar has fetched it.
     */
    public void setCustomActionBar(View view)
    {
        if (view == null)
        {
            customActionBar = new CustomActionBarInSearchView(context);
            actionBar.setCustomView(customActionBar);
        }
        else
        {
            actionBar.setCustomView(view);
        }
    }

    /**
     * Builds a new SearchVO for the keyword and resets the result view. It reads the last
     * character, so the string must be non-empty. hideKeyboardAndGoSearchView calls it only after
     * confirming that the trimmed text has at least one character. One trailing newline is
     * dropped, for example "poems\n" becomes "poems".
     */
    private void setSearchVO(String searchText)
    {
        searchVO = new SearchVO();
        String keyword = searchText;
        int keywordCount = keyword.length();
        if (keyword.charAt(keywordCount - 1) == '\n')
        {
            String strKeyword = keyword.substring(0, keywordCount - 1);
            keyword = strKeyword;
        }
        searchVO.strServerAddress = INetworkManager.SAMSUNG_SERVER_ADDRESS;

        // Every search uses accuracy sort, an empty language code and content type "00". Only the
        // keyword changes between searches.
        searchVO.strSortType = "accuracy";
        searchVO.strLangCode = "";
        searchVO.strContentType = "00";
        searchVO.strSearchKeyword = keyword;

        searchResultView.InitValue();
    }

    /**
     * Returns 2 when the text is non-empty and made only of ASCII letters and digits, and 1
     * otherwise. For example, "book12" gives 2, while "" and "two words" give 1.
     */
    private int checkLanguage(String text)
    {
        String pattern_regex = "^[a-zA-Z0-9]*$";

        boolean result = Pattern.matches(pattern_regex, text);

        if (text.length() > 0 && result) return 2;
        else return 1;
    }

    /**
     * Runs a search for the given text. Null or whitespace-only text does nothing. More than 100
     * trimmed characters shows the overflow toast. No network shows a network toast and stays on
     * the current view. Otherwise it hides the keyboard, records the keyword, puts the trimmed
     * text in the box and switches to the result view with a fresh SearchVO.
     */
    public void hideKeyboardAndGoSearchView(String inputText)
    {
        if (Log.V_ENABLED) Log.v(TAG, "hideKeyboardAndGoSearchView");

        String sTmp = "";
        // sTmp stays empty when the input is null, so the length check below rejects it.
        try
        {
            if (inputText != null)
                sTmp = inputText.trim();
        }
        catch (Exception e)
        {
        }
        if (Log.V_ENABLED && inputText != null)
            Log.v(TAG, "edittext.getText().length(): " + inputText.length());
        if ((inputText != null) &&
                (inputText.length() > MIN_STRING_LENGTH &&
                        (sTmp.length() > MIN_STRING_LENGTH)))
        {
            // The 100-character limit counts the trimmed text. For example, 100 letters padded
            // with spaces still pass.
            if (sTmp.length() <= 100)
            {
                if (!(SystemStatusChecker.isNetWorkAvailable(context)))
                {
                    Toast.makeText(context, getResources().getString(R.string.str_pop_check_your_network), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    InputMethodManager mInputMethodManager = (InputMethodManager)
                            context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    // etSearchBox must already exist here, which is why every branch that searches
                    // during launch calls initActionBar first.
                    mInputMethodManager.hideSoftInputFromWindow(etSearchBox.getWindowToken(), 0);

                    String keyword = sTmp;
                    int keywordCount = keyword.length();
                    if (keyword.charAt(keywordCount - 1) == '\n')
                    {
                        String strKeyword = keyword.substring(0, keywordCount - 1);
                        keyword = strKeyword;
                    }

                    // The keyword goes into the recent list before the view switches, so it shows
                    // among the recent keywords when the user returns to the autocomplete view.
                    searchAutoView.recentlyItem.addNewKeyword(keyword);
                    // setText fires the TextWatcher. isAutoSearchView is cleared only two steps
                    // later, so the watcher still sees the autocomplete view as current when this
                    // text is set.
                    etSearchBox.setText(sTmp);
                    etSearchBox.setTextColor(Color.BLACK);
                    etSearchBox.setSelection(sTmp.length());

                    isAutoSearchView = false;
                    setContentView(searchResultView);
                    // The SearchVO is rebuilt before the detail view is reset and asked to load.
                    setSearchVO(sTmp);
                    searchResultView.mDetailView.setDataInit();
                    searchResultView.mDetailView.setData(true);
                    searchResultView.ll_unified_search.setVisibility(View.GONE);
                    searchResultView.mDetailView.rl_no_more_item.setVisibility(View.GONE);
                }
            }
            else
            {
                // The overflow message is formatted with the limit, 100, as its argument.
                String format = (String) context.getText(R.string.comment_overflow);
                String strOverflow = String.format(format.toString(), 100);

                Toast.makeText(context, strOverflow, Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Only afterTextChanged does work. On the autocomplete view, non-blank text starts
     * autocomplete and blank text shows recent keywords. On the result view, an emptied box or new
     * non-blank text switches back to the autocomplete view. Whitespace-only text there changes
     * nothing.
     */
    private TextWatcher mTextWatcher = new TextWatcher()
    {
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        public void afterTextChanged(Editable s)
        {
            try
            {
                if (s != null)
                {
                    String sCheck = s.toString();
                    String sTmp = "";
                    if (sCheck != null)
                        sTmp = sCheck.trim();
                    if (Log.V_ENABLED)
                        Log.i(TAG, "isAutoSearchView : " + isAutoSearchView + " s.length() : " + s.length() + " sTmp.length() : " + sTmp.length());
                    if (isAutoSearchView)
                    {
                        if ((s.length() > MIN_STRING_LENGTH) && (sTmp.length() > MIN_STRING_LENGTH))
                        {
                            if (sTmp.length() <= 100)
                            {
                                searchAutoView.ll_search_progress.setVisibility(View.VISIBLE);
                                // Autocomplete receives the untrimmed text, while the emptiness
                                // and length checks above use the trimmed copy.
                                searchAutoView.InitAutoComplete(s.toString());

                            }
                            else
                            {
                                String format = (String) context.getText(R.string.comment_overflow);
                                String strOverflow = String.format(format.toString(), 100);
                                Toast.makeText(context, strOverflow, Toast.LENGTH_SHORT).show();

                                // Shortening the box re-enters this watcher at once. For example,
                                // 101 typed characters are cut to 100, and the nested call then
                                // starts autocomplete for those 100.
                                etSearchBox.setText(sTmp.subSequence(0, 100).toString());
                                etSearchBox.setSelection(etSearchBox.length());
                            }


                        }
                        else
                        {
                            if (Log.V_ENABLED)
                                Log.i(TAG, "search keyword is null or space.");
                            searchAutoView.ll_search_progress.setVisibility(View.GONE);
                            searchAutoView.setRecentlyLayout();
                        }

                    }
                    else
                    {
                        // A length of 0 means the box was emptied, so the screen goes back to the
                        // autocomplete view with the recent keyword list and the no-result text
                        // hidden.
                        if (s.length() == MIN_STRING_LENGTH)
                        {
                            searchAutoView.ll_search_progress.setVisibility(View.GONE);
                            setContentView(searchAutoView);
                            isAutoSearchView = true;
                            searchResultView.mDetailView.tvNoResult.setVisibility(View.GONE);
                            searchAutoView.setRecentlyLayout();
                        }
                        else if ((s.length() > MIN_STRING_LENGTH) && (sTmp.length() > MIN_STRING_LENGTH))
                        {
                            if (sTmp.length() <= 100)
                            {
                                searchAutoView.ll_search_progress.setVisibility(View.GONE);
                                setContentView(searchAutoView);
                                isAutoSearchView = true;
                                searchResultView.mDetailView.tvNoResult.setVisibility(View.GONE);
                                searchAutoView.InitAutoComplete(s.toString());
                            }
                            else
                            {
                                String format = (String) context.getText(R.string.comment_overflow);
                                String strOverflow = String.format(format.toString(), 100);
                                Toast.makeText(context, strOverflow, Toast.LENGTH_SHORT).show();

                                etSearchBox.setText(sTmp.subSequence(0, 100).toString());
                                etSearchBox.setSelection(etSearchBox.length());
                            }
                        }
                    }
                }
            }
            catch (Exception e)
            {
            }

        }
    };

    public SearchVO getSearchVO()
    {
        return searchVO;
    }

    /**
     * Unlike the private String overload, this replaces the search object directly and does not
     * reset the result view.
     */
    public void setSearchVO(SearchVO searchVO)
    {
        this.searchVO = searchVO;
    }

    public DataLoadCheck getDataLoadCheck()
    {
        return dataLoadCheck;
    }

    public void setDataLoadCheck(DataLoadCheck dataLoadCheck)
    {
        this.dataLoadCheck = dataLoadCheck;
    }

    public ArrayList<SearchProductVO.SearchList> getArrSearchItem()
    {
        return arrSearchItem;
    }

    public void setArrSearchItem(ArrayList<SearchProductVO.SearchList> arrSearchItem)
    {
        this.arrSearchItem = arrSearchItem;
    }

    public SearchProductVO getSearchProductVO()
    {
        return searchProductVO;
    }

    public void setSearchProductVO(SearchProductVO searchProductVO)
    {
        this.searchProductVO = searchProductVO;
    }

    public SearchResultHeadView getHeadView()
    {
        return mHeadView;
    }

    public void setHeadView(SearchResultHeadView headView)
    {
        this.mHeadView = headView;
    }

    /**
     * Set in initLayout from a URI launch and read in onActivityResult once the country code
     * arrives. It is empty for every other launch.
     */
    private String qr_keyword = "";

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    /**
     * Inflates the store menu and caches its items. A signed-in user sees wishlist, purchases and
     * payment methods without sign-in. A signed-out user sees only sign-in among these four. The
     * detail and event items appear only when DebugUtil.isDebugEnable is set.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.eg_cover_menu_store, menu);
        signMenu = menu.findItem(R.id.eg_cover_menu_sign);
        gotoDetailMenu = menu.findItem(R.id.eg_cover_menu_goto_detail);
        eventMenu = menu.findItem(R.id.eg_cover_menu_event);
        wishlistItem = menu.findItem(R.id.eg_cover_menu_wishlist);
        puchasedItem = menu.findItem(R.id.eg_cover_menu_purchasehistory);
        paymentMethodItem = menu.findItem(R.id.eg_cover_menu_paymentmethods);

        if(CommonOptionItemMenuEngine.checkSingIn(context)){
            signMenu.setVisible(false);
            wishlistItem.setVisible(true);
            puchasedItem.setVisible(true);
            paymentMethodItem.setVisible(true);
        }
        else{
            signMenu.setVisible(true);
            wishlistItem.setVisible(false);
            puchasedItem.setVisible(false);
            paymentMethodItem.setVisible(false);
        }
        gotoDetailMenu.setVisible(DebugUtil.isDebugEnable);
        eventMenu.setVisible(DebugUtil.isDebugEnable);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Clears and re-inflates the menu on every call and looks up the cached items again, so
     * visibility always follows the current sign-in state. When isWhiteIcons is set, the listed
     * items get their alternate icons.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu){
        menu.clear();
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.eg_cover_menu_store, menu);

        signMenu = menu.findItem(R.id.eg_cover_menu_sign);
        gotoDetailMenu = menu.findItem(R.id.eg_cover_menu_goto_detail);
        eventMenu = menu.findItem(R.id.eg_cover_menu_event);
        wishlistItem = menu.findItem(R.id.eg_cover_menu_wishlist);
        puchasedItem = menu.findItem(R.id.eg_cover_menu_purchasehistory);
        paymentMethodItem = menu.findItem(R.id.eg_cover_menu_paymentmethods);
        if (CommonApplication.isWhiteIcons()){
            MenuItem item = menu.findItem(R.id.eg_cover_menu_event);
            item.setIcon(com.sec.readershub2.store.R.drawable.icon_favorite_normal_jb);
            item = menu.findItem(R.id.eg_cover_menu_sign);
            item.setIcon(com.sec.readershub2.store.R.drawable.icon_sign_in_normal_jb);
            item = menu.findItem(R.id.eg_cover_menu_wishlist);
            item.setIcon(com.sec.readershub2.store.R.drawable.icon_wish_list_normal_jb);
            item = menu.findItem(R.id.eg_cover_menu_purchasehistory);
            item.setIcon(com.sec.readershub2.store.R.drawable.icon_purcahsed_normal_jb);
            item = menu.findItem(R.id.eg_cover_menu_paymentmethods);
            item.setIcon(com.sec.readershub2.store.R.drawable.icon_payment_methods_normal_jb);
            item = menu.findItem(R.id.eg_cover_menu_notice);
            item.setIcon(com.sec.readershub2.store.R.drawable.icon_notifications_normal_jb);
            item = menu.findItem(R.id.eg_cover_menu_information);
            item.setIcon(com.sec.readershub2.store.R.drawable.icon_information_normal_jb);
            item = menu.findItem(R.id.eg_cover_menu_settings);
            item.setIcon(com.sec.readershub2.store.R.drawable.icon_settings_normal_jb);
            item = menu.findItem(R.id.eg_cover_menu_support);
            item.setIcon(com.sec.readershub2.store.R.drawable.icon_help_normal_jb);
            item = menu.findItem(R.id.eg_cover_menu_goto_detail);
            item.setIcon(com.sec.readershub2.store.R.drawable.icon_settings_normal_jb);
        }

        if(CommonOptionItemMenuEngine.checkSingIn(context)){
            signMenu.setVisible(false);
            wishlistItem.setVisible(true);
            puchasedItem.setVisible(true);
            paymentMethodItem.setVisible(true);
        }
        else{
            signMenu.setVisible(true);
            wishlistItem.setVisible(false);
            puchasedItem.setVisible(false);
            paymentMethodItem.setVisible(false);
        }
        gotoDetailMenu.setVisible(DebugUtil.isDebugEnable);
        eventMenu.setVisible(DebugUtil.isDebugEnable);

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Every selection is passed to CommonOptionItemMenuEngine with this activity and the item id,
     * then to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        int itemId = item.getItemId();
        CommonOptionItemMenuEngine.onOptionsItemSelected(this, itemId);
        return super.onOptionsItemSelected(item);
    }

    /**
     * The new intent is not read for a keyword. Clearing the box fires the watcher: if results are
     * showing it returns to the autocomplete view, and otherwise it shows recent keywords.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        if (intent != null)
            etSearchBox.setText("");


    }

    @Override
    protected void onResume()
    {
      // Invalidating the menu makes onPrepareOptionsMenu run again, so the sign-in items reflect
      // any sign-in that happened while the screen was away.
      invalidateOptionsMenu();
        Log.i("sy_log", "resume()");
        // Replaces the focus listener from initActionBar with one that fetches the
        // InputMethodManager on each focus change. This is skipped while from_qr is set, that is,
        // after a country-code request was started.
        if ((etSearchBox != null) && !(from_qr))
            etSearchBox.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {

                public void onFocusChange(View v, boolean hasFocus)
                {
                    InputMethodManager mInputMethodManager = (InputMethodManager)
                            context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    if (hasFocus)
                    {
                        search_layout.setBackgroundResource(R.drawable.field_focus_publishing);
                        etSearchBox.setTextColor(android.graphics.Color.BLACK);
                        mInputMethodManager.showSoftInput(etSearchBox, InputMethodManager.SHOW_IMPLICIT);
                    }
                    else
                    {
                        etSearchBox.setTextColor(android.graphics.Color.parseColor("#828282"));
                        search_layout.setBackgroundResource(R.drawable.field_normal_publishing);
                        mInputMethodManager.hideSoftInputFromWindow(etSearchBox.getWindowToken(), 0);
                    }
                }
            });
        super.onResume();


    }
}
