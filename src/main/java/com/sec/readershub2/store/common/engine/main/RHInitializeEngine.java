/*
 * Drives the store's start-up chain: it gets a country and credentials, resolves the store server
 * address, loads per-country store data and, in most runs, signs in, then hands a single result
 * code to the caller's Handler. The three public entry points each start the chain differently.
 * processInitialize goes through auth-code, access-token and account-info. processHasNotAccout
 * takes the SIM region or a country dialog and ends without sign-in. evergladesLogin uses values
 * passed in, then server time and a locally built store record. Steps are asynchronous and start
 * the next from their response Handlers, sharing mCountryCode, mode, the token fields and
 * retryCount on the instance. Outcomes reach the caller through responseResult.
 */
package com.sec.readershub2.store.common.engine.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.readershub.CommonApplication;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.CheckSignInformation;
import com.sec.readershub2.store.common.engine.IDataLoadedManager;
import com.sec.readershub2.store.common.engine.IResultCodeManager;
import com.sec.readershub2.store.common.engine.cache.KeyAndFiles;
import com.sec.readershub2.store.common.engine.cache.SyncCacheProcessor;
import com.sec.readershub2.store.common.engine.product.INetworkManager;
import com.sec.readershub2.store.common.engine.util.ApiAuth.AESUtil;
import com.sec.readershub2.store.common.engine.util.ConvertSystemTime;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.common.engine.util.RHAlertBuilder;
import com.sec.readershub2.store.common.model.AccessTokenVO;
import com.sec.readershub2.store.common.model.AccountInfoVO;
import com.sec.readershub2.store.common.model.DeviceInfo;
import com.sec.readershub2.store.common.model.StoreDataVO;
import com.sec.readershub2.store.common.model.UserInfo;
import com.sec.readershub2.store.signin.engine.CommonXXXEngine;
import com.sec.readershub2.store.signin.engine.CommonXXXEngineManager;
import com.sec.readershub2.store.signin.engine.DateFormatEngine;
import com.sec.readershub2.store.signin.model.CommonAvailableCountriesVO;
import com.sec.readershub2.store.signin.model.CommonStoreVO;
import com.sec.readershub2.store.signin.model.CommonTimeVO;
import com.sec.readershub2.store.signin.model.EvergladesVO;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implementing IResultCodeManager is what supplies the unqualified RH_RESULT_* and REQUEST_*
 * constants used throughout. The entry points overwrite responseHandler, retryCount and mode, so
 * starting a second chain on the same instance redirects any pending results of the first to the
 * new callback.
 */
public class RHInitializeEngine implements IResultCodeManager {
    // 상수 선언 부
    private final String LOG_TAG = "RHInitializeEngine";
    private final String LOG_LOGIN_TAG = "RHS_LOGIN";

    /**
     * Checked after the increment in requestSignIn, so with 2 only the first call in a chain
     * reaches the server: retryCount goes 0 to 1 (1 < 2, request sent), and a second call makes it
     * 2 and reports RH_RESULT_FAIL. Entry points and a successful auto sign-up reset the count to
     * 0.
     */
    private final int SIGNIN_RETRY_COUNT_LIMIT = 2;
    /**
     * Milliseconds for the Timer in requestAuthCode: 60 * 1000 = 60000, one minute, after which
     * RH_RESULT_REQUEST_AUTHCODE_TIMEOUT is reported.
     */
    private final int AUTHCODE_REQEUST_TIMEOUT = 60 * 1000; // 60 sec
    /**
     * Mode decides how the store-data step finishes: MODE_INIT goes on to requestSignIn,
     * MODE_NOT_ACCOUNT reports RH_RESULT_OK without signing in, and any other value reports
     * RH_RESULT_SUICIDE.
     */
    private final int MODE_INIT = 0;
    private final int MODE_NOT_ACCOUNT = 1;

    // 변수 선업 부
    public static String ever_userId;
    /**
     * The ever_ fields declared static here are shared by every instance and outlive it;
     * evergladesLogin writes them, and requestSignIn and the CHECK_LOGIN broadcast read them.
     */
    public static String ever_EmailId;

    /**
     * Holds AESUtil.makeHash of ever_EmailId, or the four-letter text "null" (not a null
     * reference) when the e-mail id is null or empty.
     */
    public static String ever_EmailIdMD5 = "null";

    public static String ever_uniqueId;
    public static String ever_EG_Url;

    public static String ever_ShopId;
    public static String ever_AppId;
    /**
     * Store URL passed to evergladesLogin; requestCommonStore_EV uses it as the store address
     * unless the debug injection URL replaces it.
     */
    private String ever_URL;
    /**
     * Access token used by requestSignIn when isEverglades is set; written by evergladesLogin or
     * by the requestEvergladesLogin response.
     */
    private String ever_accessToken;

    /**
     * Filled from Boolean arguments by auto-unboxing, so evergladesLogin needs those arguments
     * non-null or it throws NullPointerException.
     */
    public static boolean ever_RegisteredDevice;
    public static boolean ever_CachedDevice;

    /**
     * When type is REQUEST_INIT or REQUEST_SIGNIN the context is also cast to CheckSignInformation
     * to show progress text, so in those cases it must implement that interface.
     */
    private Context context;
    private int retryCount;

    /**
     * Set only by a non-empty auth-code response; requestAccessToken refuses to run while it is
     * null or empty.
     */
    private String authCode;
    /**
     * Set only when the access-token response carries a non-null token; while it is non-null,
     * requestSignIn takes the token from it and the country from mAccountInfo.
     */
    private AccessTokenVO accessTokenVO;
    private AccountInfoVO mAccountInfo;
    /**
     * While null, responseResult drops every result without notice.
     */
    private Handler responseHandler;
    private int mode;
    /**
     * Country code that drives the store steps. Depending on the entry point it comes from the
     * container, the account info, the SIM region, the country dialog or the Everglades values;
     * null makes the store steps report RH_RESULT_SUICIDE.
     */
    private String mCountryCode;
    /**
     * REQUEST_* value from the constructor; it controls whether progress text is shown and, for
     * REQUEST_SIGNIN, whether a changed country opens the notice dialog instead of loading the
     * store.
     */
    private int type;
    /**
     * As a field it survives between dialogs, so a reopened country dialog starts with the last
     * checked row; it starts at 0, the first row.
     */
    private int countryWhich = 0;
    /**
     * Filled by the available-countries response before makeSelectCountryDialog builds its list
     * from it.
     */
    private CommonAvailableCountriesVO countries;

    /** 자동 sign-up 결과에 따라 access-token, auth-code 요청 또는 sign-in 단계로 진행한다. */
    private Handler responseAutoSignup = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The result is read from arg1, not from what as in the auth-code, account-info and
            // Everglades responses.
            int nResultCode = msg.arg1;
            switch (nResultCode) {
                // On 0 the operation engine is initialised and retryCount reset, then the first
                // missing credential is requested: with a token it signs in, with only an auth
                // code it asks for the token, and otherwise it starts over with a fresh auth code.
                case 0: {
                    RHOperationEngine opEngine = RHOperationEngine.getInstance();
                    opEngine.init(context);
                    retryCount = 0;
                    if (accessTokenVO == null) {
                        if (authCode != null && !authCode.isEmpty()) {
                            if(Log.V_ENABLED) Log.e(LOG_LOGIN_TAG, "[responseAutoSignup] is successed, but access-token is needed");
                            requestAccessToken();
                            break;
                        }
                        if(Log.V_ENABLED) Log.e(LOG_LOGIN_TAG, "[responseAutoSignup] is successed, but auth-code is needed");
                        requestAuthCode();
                        break;
                    }
                    if(Log.V_ENABLED) Log.e(LOG_LOGIN_TAG, "[responseAutoSignup] is successed, try to request sign-in");
                    requestSignIn();
                    break;
                }
                default:
                    if(Log.V_ENABLED) Log.e(LOG_TAG, "[responseAutoSignup] is failed, result code : " + nResultCode);
                    responseResult(nResultCode);
                    break;
            }
        }
    };

    // 생성자 부
    public RHInitializeEngine(Context context, int type) {
        // Only stores the context and type and clears credentials; nothing runs until an entry
        // point is called.
        this.context = context;
        this.responseHandler = null;
        this.authCode = null;
        this.accessTokenVO = null;
        this.mAccountInfo = null;
        this.type = type;
    }

    // 사용자 액션이 종료된 시점에 결과를 콜백함수로 전달하는 함수
    private void responseResult(int nResultCode) {
        // Calls handleMessage directly instead of sending the Message, so the caller's code runs
        // at once on the current thread (the thread that delivered the response, or the UI thread
        // for dialog buttons) and finds the code in msg.what.
        if(responseHandler != null) {
            Message msg = new Message();
            msg.what = nResultCode;
            responseHandler.handleMessage(msg);
        }
    }

    /**
     * Starts the Everglades chain from values handed in by the caller instead of from account
     * requests: it stores them, writes the unique id and user id onto the container's DeviceInfo
     * and UserInfo, then fetches server time and continues in requestCommonStore_EV. retryCount
     * and mode are reset first, so the chain ends in requestSignIn.
     */
    public void evergladesLogin(Handler responseHandler,  //콜백함수 영약
                                String AccessToken,
                                String UserId,
                                String Country,
                                String UniqueId,
                                String Url,
                                String EG_Url,
                                String ShopId,
                                String AppId,
                                Boolean RegisteredDevice,
                                Boolean CachedDevice,
                                String EmailId) {

        if(Log.V_ENABLED) Log.v(LOG_TAG, "Everglades Login start");
        this.responseHandler = responseHandler;
        /** 재시도 회수를 0으로 초기화한다. */
        this.retryCount = 0;
        /** mode를 MODE_INIT으로 설정한다. */
        this.mode = MODE_INIT;

        /** Container 객체와 Operation Engine 객체의 참조를 가져온다. */
        RHBaseDataContainer instance = RHBaseDataContainer.getInstance();
        RHOperationEngine opEngine = RHOperationEngine.getInstance();
        opEngine.isSignIn(context);

        DeviceInfo deviceInfo = instance.getDeviceInfo();
        UserInfo userInfo = instance.getUserInfo();

        /** 전달받은 값을 set한다. */
        ever_accessToken = AccessToken;
        ever_userId = UserId;
        mCountryCode = Country;
        ever_uniqueId = UniqueId;
        ever_URL = Url;

        deviceInfo.uniqueId = ever_uniqueId;
        userInfo.userId = ever_userId;
        ever_EG_Url = EG_Url;
        ever_ShopId = ShopId;
        ever_AppId = AppId;
        ever_RegisteredDevice = RegisteredDevice;
        ever_CachedDevice = CachedDevice;

        ever_EmailId = EmailId;  // 이메일 ID
        // Example: an EmailId of "" or null leaves ever_EmailIdMD5 as the text "null"; any other
        // value is stored as its hash, and the plain id stays only in ever_EmailId.
        if (ever_EmailId == null || ever_EmailId.equals("")) {
            ever_EmailIdMD5 = "null";
        } else {
            ever_EmailIdMD5 = AESUtil.makeHash(ever_EmailId); // 해쉬함수
        }

        /** Server Time을 입력한다. */
        CommonXXXEngine.CommonTimeEngine engine = new CommonXXXEngine.CommonTimeEngine();
        // requestCommonStore_EV is started from this response, so it never runs before the
        // server-time request answers.
        engine.request(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // If the time response has no object, the chain stops here with 34.
                if(msg.obj != null) {
                    CommonTimeVO commonTime = (CommonTimeVO) msg.obj;
                    ConvertSystemTime.setServerTime(commonTime.curTime);
                    requestCommonStore_EV();
                } else {
                    responseResult(RH_RESULT_LOAD_TIME_FAIL);
                }
            }
        });
    }


    /**
     * Entry point of the account chain in MODE_INIT. A stored sign-in skips every credential
     * request and goes straight to the store step with the container's country; otherwise it needs
     * an active network and starts with the auth-code request.
     */
    public void processInitialize(Handler responseHandler) {
        if(Log.V_ENABLED) Log.v(LOG_TAG, "processInitialize");

        this.responseHandler = responseHandler;
        /** 재시도 회수를 0으로 초기화한다. */
        this.retryCount = 0;
        /** mode를 MODE_INIT으로 설정한다. */
        this.mode = MODE_INIT;

        /** Operation Engine 객체의 참조를 가져온다. */
        RHOperationEngine opEngine = RHOperationEngine.getInstance();

        /** 이미 사인인한 상태면 저장된 국가 코드로 다음 단계를 진행한다. */
        boolean isSignin = opEngine.isSignIn(context);
        if (isSignin == true) {
            if(Log.V_ENABLED) Log.e(LOG_LOGIN_TAG, "[processInitialize] Already sign-in, go next step");
            RHBaseDataContainer instance = RHBaseDataContainer.getInstance();
            this.mCountryCode = instance.getCountryCode();
            // Step 3
            requestCommonStore();
        }
        /** 첫 사인인 상태라면 authcode 요청부터 한다. */
        else {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is connected, and the chain then
            // ends at once with RH_RESULT_FAIL before any request is made.
            if(cm.getActiveNetworkInfo() == null) {
                responseResult(RH_RESULT_FAIL);
            } else {
                // Step 1
                requestAuthCode();
            }
        }
    }

    /**
     * Entry point without an account, in MODE_NOT_ACCOUNT: no credentials are requested, and once
     * store data loads the chain ends with RH_RESULT_OK instead of signing in.
     */
    public void processHasNotAccout(Handler responseHandler) {
        if(Log.V_ENABLED) Log.v(LOG_TAG, "processHasNotAccout");

        this.responseHandler = responseHandler;
        /** 재시도 회수를 0으로 초기화한다. */
        this.retryCount = 0;
        /** mode를 MODE_NOT_ACCOUNT로 설정한다. */
        this.mode = MODE_NOT_ACCOUNT;

        /** 한국 SIM 단말이면 단말 지역 코드로 바로 스토어 정보를 요청하고, 아니면 국가 선택 목록을 요청한다. */
        if (CommonApplication.isDeviceRegionSimKor) {
            // Korean-SIM devices skip the country dialog and use deviceRegionCode as the country.
            mCountryCode = CommonApplication.deviceRegionCode;
            requestCommonStore();
        } else {
            requestCommonAvailableCountries();
        }
    }

    /**
     * Asks the operation engine for Everglades credentials, then, like evergladesLogin, takes the
     * country, token and user id from the response, sets server time and continues in
     * requestCommonStore_EV.
     */
    private void requestEvergladesLogin() {
        if(Log.V_ENABLED) Log.e(LOG_LOGIN_TAG, "[requestEvergladesLogin] request to Everglades");
        RHOperationEngine opEngine = RHOperationEngine.getInstance();
        // enableRequest is the same flag the auth-code timeout clears; if that timeout fires while
        // this request is pending, this response is ignored when it arrives.
        enableRequest = true;
        opEngine.requestEvergladesLogin(context, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if(!enableRequest) {
                    return;
                }
                int nResultCode = msg.what;
                if (nResultCode == RH_RESULT_OK) {
                    // Only the OK branch casts msg.obj; any other result code is forwarded
                    // unchanged.
                    EvergladesVO authcode = (EvergladesVO) msg.obj;

                    if(Log.V_ENABLED) Log.e(LOG_LOGIN_TAG, "[requestEverglades/response] UserId : " + authcode.UserId);

                    if(Log.V_ENABLED) Log.e(LOG_LOGIN_TAG, "[requestEverglades/response] Country : " + authcode.Country );

                    if(Log.V_ENABLED) Log.e(LOG_LOGIN_TAG, "[requestEverglades/response] AccessToken received");

                    if(Log.V_ENABLED) Log.e(LOG_LOGIN_TAG, "[requestEvergladesLogin/response] is successful");

                    mCountryCode = authcode.Country;
                    ever_accessToken = authcode.AccessToken;
                    ever_userId = authcode.UserId;

                    /** Server Time을 입력한다. */
                    CommonXXXEngine.CommonTimeEngine engine = new CommonXXXEngine.CommonTimeEngine();
                    // Same time-then-store order as evergladesLogin, now using the values just
                    // received.
                    engine.request(new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            if(msg.obj != null) {
                                CommonTimeVO commonTime = (CommonTimeVO) msg.obj;
                                ConvertSystemTime.setServerTime(commonTime.curTime);
                                requestCommonStore_EV();
                            } else {
                                responseResult(RH_RESULT_LOAD_TIME_FAIL);
                            }
                        }
                    });
                } else {
                    if(Log.V_ENABLED) Log.e(LOG_LOGIN_TAG, "[requestEvergladesLogin/response] is failed, result code : " + nResultCode);
                    responseResult(nResultCode);
                }
            }
        });
    }

    /**
     * Gate for the auth-code and Everglades responses: set true when a request starts and cleared
     * by the auth-code timeout, so late responses are dropped. It is volatile because the
     * TimerTask writes it from the Timer's own thread.
     */
    private volatile boolean enableRequest;
    /**
     * Timer of the pending auth-code request, or null; checked and cleared under the instance
     * lock, so each timeout acts only on its own request.
     */
    private Timer requestAuthCodeTimer;
    /**
     * First step of the account chain: cancels any earlier timeout, arms a one-minute timeout when
     * opEngine.isExistSamsungAccount is true, shows progress text and requests the auth code. A
     * non-empty code is stored and leads on to requestAccessToken.
     */
    private void requestAuthCode() {
        if(Log.V_ENABLED) Log.e(LOG_LOGIN_TAG, "[requestAuthCode] request auth-code");
        RHOperationEngine opEngine = RHOperationEngine.getInstance();
        synchronized (this) {
            // Cancelling the previous timer first keeps an earlier call's timeout from ending this
            // new request.
            if (requestAuthCodeTimer != null) {
                requestAuthCodeTimer.cancel();
                requestAuthCodeTimer = null;
            }
        }
        enableRequest = true;
        /** Samsung Account가 있으면 auth-code 응답이 제한 시간 안에 오지 않을 때 요청을 취소한다. */
        if (opEngine.isExistSamsungAccount(context)) {
            // The Handler is created on the calling thread, so the posted runnable brings the
            // timeout back from the Timer thread to that thread before it touches the receiver and
            // the callback.
            final Handler timeoutHandler = new Handler();
            final Timer timer = new Timer();
            requestAuthCodeTimer = timer;
            requestAuthCodeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Cancelling ends the Timer's background thread; the one-shot task has nothing
                    // more to run.
                    timer.cancel();
                    synchronized (RHInitializeEngine.this) {
                        // If another requestAuthCode call or an accepted response has replaced or
                        // cleared the field, this timer is stale and does nothing, so a response
                        // that already arrived is never followed by a timeout result.
                        if (requestAuthCodeTimer != timer) {
                            return;
                        }
                        requestAuthCodeTimer = null;
                        // Clearing the flag under the same lock the response handler takes makes
                        // any later response return early.
                        enableRequest = false;
                    }
                    if(Log.V_ENABLED) Log.e(LOG_LOGIN_TAG, "[requestAuthCodeTimer.schedule] time out to request auth-code: " + AUTHCODE_REQEUST_TIMEOUT);

                    Runnable runnable = new Runnable() {
                        public void run() {
                            // The auth-code receiver is unregistered before the timeout code is
                            // reported.
                            opEngine.unregisterAuthCodeReceiver(context);
                            responseResult(RH_RESULT_REQUEST_AUTHCODE_TIMEOUT);
                        }
                    };
                    timeoutHandler.post(runnable);

                }
            }, AUTHCODE_REQEUST_TIMEOUT);
        } else {
            // Without an account no timeout is armed, so the chain waits on the engine's answer
            // alone.
            requestAuthCodeTimer = null;
        }

        // Progress text appears only on the first sign-in of REQUEST_INIT or REQUEST_SIGNIN runs;
        // the same check guards the messages in requestAccountInfo and requestCommonStore.
        if ((type == REQUEST_INIT || type == REQUEST_SIGNIN)
                && ((CheckSignInformation) context).getIsFirstSignIn()) {
            ((CheckSignInformation) context).setMessage(context.getString(R.string.st_ss_account_checking_msg));
        }
        opEngine.requestAuthCode(context, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Responses that arrive after the timeout has cleared enableRequest are dropped
                // here.
                // Cancelling the timer on the first accepted response keeps the timeout from
                // firing later and sending a second result of 42.
                synchronized (RHInitializeEngine.this) {
                    if(!enableRequest) {
                        return;
                    }
                    if (requestAuthCodeTimer != null) {
                        requestAuthCodeTimer.cancel();
                        requestAuthCodeTimer = null;
                    }
                }
                // An OK result with a null or empty code becomes RH_RESULT_NULL_AUTHCODE; other
                // result codes pass through unchanged.
                int nResultCode = msg.what;
                if (nResultCode == RH_RESULT_OK) {
                    String authcode = (String) msg.obj;
                    if (authcode != null && !authcode.isEmpty()) {
                        if(Log.V_ENABLED) Log.e(LOG_LOGIN_TAG, "[requestAuthCode/response] auth-code received");
                        /** authcode를 저장하고 access-token 요청단계로 넘어간다. */
                        authCode = authcode;
                        // Step 1-1
                        requestAccessToken();
                    } else {
                        if(Log.V_ENABLED) Log.e(LOG_LOGIN_TAG, "[requestAuthCode/response] auth-code is null");
                        responseResult(RH_RESULT_NULL_AUTHCODE);
                    }
                } else {
                    if(Log.V_ENABLED) Log.e(LOG_LOGIN_TAG, "[requestAuthCode/response] is failed, result code : " + nResultCode);
                    responseResult(nResultCode);
                }
            }
        });
    }

    /**
     * Trades authCode for an access token. A response without an object, or one whose token is
     * null, both end with RH_RESULT_NULL_ACCESSTOKEN; only a non-null token is stored and leads to
     * requestAccountInfo.
     */
    private void requestAccessToken() {
        if(Log.V_ENABLED) Log.e(LOG_LOGIN_TAG, "[requestAccessToken] request access-token");
        // Also reached from the auto sign-up handler, so the code is checked again here; null or
        // empty gives RH_RESULT_NULL_AUTHCODE.
        if (authCode != null && !authCode.isEmpty()) {
            RHOperationEngine opEngine = RHOperationEngine.getInstance();
            opEngine.requestAccessToken(context, authCode, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if(msg.obj != null) {
                        AccessTokenVO vo = (AccessTokenVO) msg.obj;
                        if (vo.accessToken != null) {
                            if(Log.V_ENABLED) Log.e(LOG_LOGIN_TAG, "[requestAccessToken/response] access-token received");
                            /**  accessToken을 저장하고 account-info 확인 단계로 넘어간다. */
                            accessTokenVO = vo;
                            // Step 1-1-1
                            requestAccountInfo();
                        } else {
                            if(Log.V_ENABLED) Log.e(LOG_LOGIN_TAG, "[requestAccessToken/response] access-token is null");
                            responseResult(RH_RESULT_NULL_ACCESSTOKEN);
                        }
                    } else {
                        if(Log.V_ENABLED) Log.e(LOG_LOGIN_TAG, "[requestAccessToken/response] is failed");
                        responseResult(RH_RESULT_NULL_ACCESSTOKEN);
                    }
                }
            });
        } else {
            if(Log.V_ENABLED) Log.e(LOG_LOGIN_TAG, "[requestAccessToken] auth-code is null");
            responseResult(RH_RESULT_NULL_AUTHCODE);
        }
    }

    /**
     * Uses the stored token to fetch account info, whose countryCode becomes mCountryCode before
     * requestCommonStore runs. A missing token before the request reports RH_RESULT_NULL_USERID,
     * and after the response RH_RESULT_NULL_ACCESSTOKEN.
     */
    private void requestAccountInfo() {
        if (accessTokenVO == null) {
            if(Log.V_ENABLED) Log.e(LOG_LOGIN_TAG, "[responseAccountInfo] requst account-info");
            responseResult(RH_RESULT_NULL_USERID);
        } else {
            RHOperationEngine opEngine = RHOperationEngine.getInstance();
            if ((type == REQUEST_INIT || type == REQUEST_SIGNIN)
                    && ((CheckSignInformation) context).getIsFirstSignIn()) {
                ((CheckSignInformation) context).setMessage(context.getString(R.string.st_account_info_msg));
            }
            opEngine.requestAccountInfo(context, accessTokenVO, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    int nResultCode = msg.what;
                    if (nResultCode == RH_RESULT_OK) {
                        AccountInfoVO obj = (AccountInfoVO) msg.obj;
                        if (obj == null) {
                            if(Log.V_ENABLED) Log.e(LOG_LOGIN_TAG, "[responseAccountInfo/response] account-info is null");
                            responseResult(RH_RESULT_NULL_ACCOUNTINFO);
                        } else {
                            // Kept because requestSignIn reads its countryCode whenever
                            // accessTokenVO is set.
                            mAccountInfo = obj;
                            if(Log.V_ENABLED) Log.e(LOG_LOGIN_TAG, "[responseAccountInfo/response] is successed, country code : " + obj.countryCode);
                            mCountryCode = obj.countryCode;
                            if (accessTokenVO == null) {
                                if(Log.V_ENABLED) Log.e(LOG_LOGIN_TAG, "[responseAccountInfo/response] is successed, but access token is null");
                                responseResult(RH_RESULT_NULL_ACCESSTOKEN);
                            } else {
                                // Step 2
                                requestCommonStore();
                            }
                        }
                    } else {
                        if(Log.V_ENABLED) Log.e(LOG_LOGIN_TAG, "[responseAccountInfo/response] is failed, result code : " + nResultCode);
                        responseResult(nResultCode);
                    }
                }
            });
        }
    }

    /**
     * Shows the loaded countries as a single-choice list. OK puts the country code at the checked
     * index into mCountryCode and continues with requestCommonStore, while Cancel or the cancel
     * listener reports RH_RESULT_SUICIDE; countries must be loaded before this runs.
     */
    protected void makeSelectCountryDialog() {
        ArrayList<String> countryName = new ArrayList<String>();
        for (int i = 0; i < countries.list.size(); i++) {
            countryName.add(countries.list.get(i).countryName);
        }
        // Rows keep the order of countries.list, so the checked index maps straight back to the
        // same entry. Example: checking the third row sets countryWhich to 2, and OK reads
        // countries.list.get(2).countryCode.
        CharSequence[] items = countryName.toArray(new CharSequence[countryName.size()]);

        new RHAlertBuilder(context)
                .setTitle(R.string.select_country)
                .setSingleChoiceItems(items, countryWhich,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Only records the choice; nothing is requested until OK is
                                // pressed.
                                countryWhich = which;

                            }
                        })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Log.e(LOG_LOGIN_TAG, "makeSelectCountryDialog() cancel button clicked");
                                responseResult(RH_RESULT_SUICIDE);
                            }
                        })
                .setPositiveButton(R.string.btn_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Created empty when the chain had no account-info step, as in
                                // processHasNotAccout.
                                if (mAccountInfo == null) {
                                    mAccountInfo = new AccountInfoVO();
                                }

                                /** SA의 국가 정보는 변경하지 않고 선택한 국가 코드만 사용한다. */
                                mCountryCode = countries.list.get(countryWhich).countryCode;

                                // Step 2
                                requestCommonStore();
                                dialog.dismiss();
                            }
                        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Log.e(LOG_LOGIN_TAG, "makeSelectCountryDialog() onCancelListener");
                        responseResult(RH_RESULT_SUICIDE);
                    }
                }).show();
    }


    /**
     * Loads the country list for deviceRegionCode and opens the chooser on success. On failure, an
     * arg1 of 2001 or 1004 maps to RH_RESULT_LOAD_STORE_DATA_FAIL_NOT_FINISH and any other value
     * to RH_RESULT_LOAD_AVAILABLE_COUNTRIES_FAIL; the store and store-data steps map those two
     * values the same way.
     */
    private void requestCommonAvailableCountries() {
        if(Log.V_ENABLED) Log.e(LOG_LOGIN_TAG, "[requestCommonAvailableCountries] request /common/availableCountries");
        /** 단말 지역 코드를 기준으로 조회한다. */
        CommonXXXEngine.CommonAvailableCountriesEngine engine = new CommonXXXEngine.CommonAvailableCountriesEngine();
        String countryCode = CommonApplication.deviceRegionCode;

        engine.request(countryCode, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj != null) {
                    if(Log.V_ENABLED) Log.e(LOG_LOGIN_TAG, "[requestCommonAvailableCountries/response] is successed");
                    countries = (CommonAvailableCountriesVO) msg.obj;
                    makeSelectCountryDialog();
                } else {
                    if(Log.V_ENABLED) Log.e(LOG_LOGIN_TAG, "[requestCommonAvailableCountries/response] is failed : " + msg.arg1);
                    if ((msg.arg1 == 2001) || (msg.arg1) == 1004) {
                        responseResult(RH_RESULT_LOAD_STORE_DATA_FAIL_NOT_FINISH);
                    } else {
                        responseResult(RH_RESULT_LOAD_AVAILABLE_COUNTRIES_FAIL);
                    }
                }
            }
        });
    }


    /**
     * Everglades store step: builds the store record locally from mCountryCode and ever_URL, with
     * time zone +00:00, instead of asking /common/store. It then saves the server address and
     * server info, records whether the country matches, and loads store data. A null mCountryCode
     * ends the chain with RH_RESULT_SUICIDE.
     */
    private void requestCommonStore_EV() {
        if(mCountryCode == null){
            Log.e(LOG_LOGIN_TAG, "requestCommonStore_EV() mCountryCode == null");
            responseResult(RH_RESULT_SUICIDE);
        }
        else
        {

            DateFormatEngine.getInstance();
            CommonStoreVO commomStore = new CommonStoreVO();
            commomStore.countryCode = mCountryCode;
            commomStore.storeUrl = ever_URL;
            commomStore.timeZone = "+00:00";
            if(Log.V_ENABLED) Log.v(LOG_TAG, "commomStore curTime : " + commomStore.curTime);
            if(Log.V_ENABLED) Log.v(LOG_TAG, "commomStore countryCode : " + commomStore.countryCode);
            if(Log.V_ENABLED) Log.v(LOG_TAG, "commomStore storeUrl : " + commomStore.storeUrl);
            if(Log.V_ENABLED) Log.v(LOG_TAG, "commomStore timeZone : " + commomStore.timeZone);
            // Mode_injectionUrl
            {
                // When the debug JSON file exists and injectionUrl is set, DebugUtil.testServerUrl
                // replaces the store URL before the isNull check.
                if (DebugUtil.ExistJsonfile) {
                    if (DebugUtil.injectionUrl) {
                        commomStore.storeUrl = DebugUtil.testServerUrl;
                        if(Log.V_ENABLED) Log.v(LOG_TAG, "[injectionURL_mode] URL should connact to : " + commomStore.storeUrl);
                    }
                }
            }
            // When isNull reports the record empty, the chain ends with RH_RESULT_LOAD_STORE_FAIL
            // and nothing is saved.
            if (commomStore.isNull()) {
                if(Log.V_ENABLED) Log.e(LOG_LOGIN_TAG, "[requestCommonStore_EV/response] store info is null");
                responseResult(RH_RESULT_LOAD_STORE_FAIL);
            } else {
                if(Log.V_ENABLED) Log.e(LOG_LOGIN_TAG, "[requestCommonStore_EV/response] is successed : " + commomStore.storeUrl);
                // Mode_injectionUrl
                {
                    int start = new String("http://").length();
                    if (commomStore.storeUrl.contains("http://")) {
                        INetworkManager.setServerAddress(context, commomStore.storeUrl.substring(start));
                    } else {
                        INetworkManager.setServerAddress(context, commomStore.storeUrl.toString());
                    }
                }

                ConvertSystemTime.setServerTime(commomStore.curTime);

                // On a real server the address, time gap and country are saved through
                // setServerInfo; on a test server only CountryCode is written to the
                // RH_SERVEER_INFO preferences, and commit writes it synchronously.
                if (DebugUtil.isTestServer == false) {
                    CommonXXXEngineManager.setServerInfo(context,
                            INetworkManager.getServerAddress(context),
                            ConvertSystemTime.getTimeGap(),
                            mCountryCode);
                } else {
                    SharedPreferences pref = context.getSharedPreferences("RH_SERVEER_INFO", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = pref.edit();
                    edit.putString("CountryCode", mCountryCode);
                    edit.commit();
                }

                // Saved info is read back before checkCountryInfo, whose result selects
                // store-country state 1 when true and 2 when false.
                CommonXXXEngineManager.getServerInfo(context);

                if (CommonXXXEngineManager.checkCountryInfo(mCountryCode)) {
                    StoreDataContainer.setStoreCountryState(1);
                } else {
                    StoreDataContainer.setStoreCountryState(2);
                }

                requestCommonStoreData();

            }
        }
    }

    /**
     * Store step of the account and no-account chains. It reloads saved server info and records
     * state 1 or 2 from checkCountryInfo. Then, if checkServerInfo passes, it reuses the cached
     * server info and goes to store data; otherwise it either asks a REQUEST_SIGNIN caller to
     * accept a country change or requests /common/store.
     */
    private void requestCommonStore() {
        if (mCountryCode == null) {
            Log.e(LOG_LOGIN_TAG, "requestCommonStore() mCountryCode == null");
            responseResult(RH_RESULT_SUICIDE);
        } else {
            /** 저장된 서버 정보를 읽어 현재 국가와 같은 국가인지 판단한다. */
            CommonXXXEngineManager.getServerInfo(context);

            if (CommonXXXEngineManager.checkCountryInfo(mCountryCode)) {
                StoreDataContainer.setStoreCountryState(1);
            } else {
                StoreDataContainer.setStoreCountryState(2);
            }

            if ((type == REQUEST_INIT || type == REQUEST_SIGNIN)
                    && ((CheckSignInformation) context).getIsFirstSignIn()) {
                ((CheckSignInformation) context).setMessage(context.getString(R.string.st_signing_msg));
            }

            /** 저장된 서버 정보가 요청한 국가와 맞으면 캐시를 사용해 다음 단계를 이어서 진행한다. */
            if (CommonXXXEngineManager.checkServerInfo(mCountryCode)) {
                if(Log.V_ENABLED) Log.e(LOG_LOGIN_TAG, "[requestCommonStore] using store info cache, go next step!");

                requestCommonStoreData();

            } else {
                // Only REQUEST_SIGNIN with a country that fails checkCountryInfo gets the notice;
                // other types fetch the new store directly.
                if(type == REQUEST_SIGNIN && !CommonXXXEngineManager.checkCountryInfo(mCountryCode)) {
                    if(Log.V_ENABLED) Log.e(LOG_LOGIN_TAG, "[requestCommonStore] show popup to change country");
                    checkChangeCountryPopup();
                } else {
                    requestCommonStoreNext();
                }
            }
        }
    }

    /**
     * Built with setCancelable(false) and a single button; OK ends the chain with
     * RH_RESULT_REQUEST_SIGNIN_COUNTRIES_CHANGED without loading the store.
     */
    private void checkChangeCountryPopup() {
        new RHAlertBuilder(context).setTitle(R.string.notice).setMessage(R.string.change_country_msg).setCancelable(false)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        responseResult(RH_RESULT_REQUEST_SIGNIN_COUNTRIES_CHANGED);
                    }
                }).show();
    }

    /**
     * Requests /common/store for mCountryCode and applies the debug or test-server URL overrides.
     * It then saves the address and server time the same way requestCommonStore_EV does before
     * loading store data.
     */
    private void requestCommonStoreNext() {
        if(Log.V_ENABLED) Log.e(LOG_LOGIN_TAG, "[requestCommonStoreNext] request /common/store :" + mCountryCode);
        /** 국가 코드를 인자로 해서 서버에 요청한다. */
        CommonXXXEngine.CommonStoreEngine engine = new CommonXXXEngine.CommonStoreEngine();
        engine.request(context, mCountryCode, null, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj != null) {
                    CommonStoreVO commomStore = (CommonStoreVO) msg.obj;
                    if(Log.V_ENABLED) Log.v(LOG_TAG, "commomStore curTime : " + commomStore.curTime);
                    if(Log.V_ENABLED) Log.v(LOG_TAG, "commomStore countryCode : " + commomStore.countryCode);
                    if(Log.V_ENABLED) Log.v(LOG_TAG, "commomStore storeUrl : " + commomStore.storeUrl);
                    if(Log.V_ENABLED) Log.v(LOG_TAG, "commomStore timeZone : " + commomStore.timeZone);

                    // Mode_injectionUrl
                    {
                        if (DebugUtil.ExistJsonfile) {
                            if (DebugUtil.injectionUrl) {
                                commomStore.storeUrl = DebugUtil.testServerUrl;
                            }
                        } else if (DebugUtil.isTestServer) {
                            // Without the debug JSON file, on a test server the storeUrl returned
                            // by the server is replaced by one of the two INetworkManager
                            // constants, chosen by isDeviceRegionSimEur.
                            commomStore.storeUrl =
                                    CommonApplication.isDeviceRegionSimEur ?
                                            INetworkManager.REQUEST_SERVER_ADDRESS_MCTEST_EUR
                                            : INetworkManager.REQUEST_SERVER_ADDRESS_MCTEST_KOR;
                        }
                        if(Log.V_ENABLED) Log.v(LOG_TAG, "[injectionURL_mode] URL should connact to : " + commomStore.storeUrl);
                    }


                    if (commomStore.isNull()) {
                        if(Log.V_ENABLED) Log.e(LOG_LOGIN_TAG, "[requestCommonStoreNext/response] store info is null");
                        responseResult(RH_RESULT_LOAD_STORE_FAIL);
                    } else {
                        if(Log.V_ENABLED) Log.e(LOG_LOGIN_TAG, "[requestCommonStoreNext/response] is successed : " + commomStore.storeUrl);
                        // Mode_injectionUrl
                        {
                            int start = new String("http://").length();
                            if (commomStore.storeUrl.contains("http://")) {
                                INetworkManager.setServerAddress(context, commomStore.storeUrl.substring(start));
                            } else {
                                INetworkManager.setServerAddress(context, commomStore.storeUrl.toString());
                            }
                        }
                        /** Server Time을 입력한다. */
                        ConvertSystemTime.setServerTime(commomStore.curTime);

                        if (DebugUtil.isTestServer == false) {
                            CommonXXXEngineManager.setServerInfo(context,
                                    INetworkManager.getServerAddress(context),
                                    ConvertSystemTime.getTimeGap(),
                                    mCountryCode);
                        } else {
                            SharedPreferences pref = context.getSharedPreferences("RH_SERVEER_INFO", Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = pref.edit();
                            edit.putString("CountryCode", mCountryCode);
                            edit.commit();
                        }

                        /** 서버 주소를 획득한 다음 단계는 국가 별 데이터 정보를 가져오는 단계로 넘어간다. */
                        requestCommonStoreData();
                    }
                } else {
                    if(Log.V_ENABLED) Log.e(LOG_LOGIN_TAG, "[requestCommonStoreNext/response] is failed : " + msg.arg1);
                    // Same arg1 mapping: 2001 or 1004 gives
                    // RH_RESULT_LOAD_STORE_DATA_FAIL_NOT_FINISH, anything else
                    // RH_RESULT_LOAD_STORE_FAIL.
                    if ((msg.arg1 == 2001) || (msg.arg1) == 1004) {
                        responseResult(RH_RESULT_LOAD_STORE_DATA_FAIL_NOT_FINISH);
                    } else {
                        responseResult(RH_RESULT_LOAD_STORE_FAIL);
                    }
                }
            }
        });
    }

    /**
     * Uses a synced store-data cache entry while it is recent, parsing it with the same engine as
     * the network path and finishing by mode the same way; an older entry falls back to
     * requestCommonStoreData_network.
     */
    private void requestCommonStoreData_cache(KeyAndFiles filedata){

        long currentTime = System.currentTimeMillis();
        long fileCurTime = filedata.currentTimeMillis;
        // Age in whole minutes, truncated by integer division: an entry saved 5 min 59 s ago gives
        // 359000 / 60000 = 5 and is used, while one saved 6 min ago gives 6 and the network is
        // asked. A timestamp later than now gives a negative age, which also passes the test.
        long timeGap = (currentTime - fileCurTime) / 60000;


        // 캐시가 5분 이내에 저장된 경우에만 사용한다.
        if( timeGap <= 5 ){

            if(Log.V_ENABLED) Log.e(LOG_LOGIN_TAG, "[requestCommonStoreData_cache_mode] load storedata from cache");

            CommonXXXEngine.CommonStoreDataEngine engine = new CommonXXXEngine.CommonStoreDataEngine();
            Message msg = new Message();
            // The Message only carries the parsed result and is never sent; the cast below expects
            // parseData to return a StoreDataVO.
            msg.obj = engine.parseData(filedata.data);

            StoreDataContainer.setStoreData(context, (StoreDataVO) msg.obj);
            StoreDataContainer.loadCurrencyCacheData(context);

            switch (mode) {
                case MODE_INIT:
                    requestSignIn();
                    break;
                case MODE_NOT_ACCOUNT:
                    responseResult(RH_RESULT_OK);
                    break;
                default:
                    Log.e(LOG_LOGIN_TAG, "requestCommonStoreData_cache(KeyAndFiles filedata) switch (mode) = default");
                    responseResult(RH_RESULT_SUICIDE);
                    break;
            }

        }else {

            requestCommonStoreData_network();

        }

    }

    /**
     * Fetches /common/storeData and, on success, stores it and loads the currency cache; MODE_INIT
     * then signs in and MODE_NOT_ACCOUNT reports RH_RESULT_OK. On failure, arg1 2001 or 1004 maps
     * to RH_RESULT_LOAD_STORE_DATA_FAIL_NOT_FINISH and anything else to
     * RH_RESULT_LOAD_STORE_DATA_FAIL.
     */
    private void requestCommonStoreData_network() {
        if(Log.V_ENABLED) Log.e(LOG_LOGIN_TAG, "[requestCommonStoreData] request /common/storeData");

        CommonXXXEngine.CommonStoreDataEngine engine = new CommonXXXEngine.CommonStoreDataEngine();
        engine.request(new Handler() {
            @Override
            public void handleMessage(Message msg) {

                if (msg.obj != null) {
                    if(Log.V_ENABLED) Log.e(LOG_LOGIN_TAG, "[requestCommonStoreData/response] is successed");

                    StoreDataContainer.setStoreData(context, (StoreDataVO) msg.obj);
                    StoreDataContainer.loadCurrencyCacheData(context);

                    switch (mode) {
                        case MODE_INIT:
                            requestSignIn();
                            break;
                        case MODE_NOT_ACCOUNT:
                            responseResult(RH_RESULT_OK);
                            break;
                        default:
                            Log.e(LOG_LOGIN_TAG, "requestCommonStoreData_network() switch (mode) = default");
                            responseResult(RH_RESULT_SUICIDE);
                            break;
                    }
                } else {
                    if(Log.V_ENABLED) Log.e(LOG_LOGIN_TAG, "[requestCommonStoreData/response] is failed : " + msg.arg1);
                    if ((msg.arg1 == 2001) || (msg.arg1) == 1004) {
                        responseResult(RH_RESULT_LOAD_STORE_DATA_FAIL_NOT_FINISH);
                    } else {
                        responseResult(RH_RESULT_LOAD_STORE_DATA_FAIL);
                    }
                }
            }

        });
    }

    /**
     * Chooses the cached or the network store-data path; the ".store_data" cache entry is tried
     * only when isEverglades is set and SyncCacheProcessor holds a map with that key.
     */
    private void requestCommonStoreData(){
        KeyAndFiles filedata = null;

        if(SyncCacheProcessor.mMapData != null){
            filedata = SyncCacheProcessor.mMapData.get(".store_data");
        }


        if( ( CommonApplication.isEverglades ) && (filedata != null) ) {
            requestCommonStoreData_cache(filedata);
        }else {

            requestCommonStoreData_network();

        }

    }

    /**
     * Last step: it picks the credentials, enforces the attempt limit and calls the engine's
     * sign-in. On result 0 it broadcasts CHECK_LOGIN with the ids and country before forwarding 0;
     * any other code is forwarded, and codes outside 3012 and 3022 also show a failure toast.
     */
    private void requestSignIn() {
        if(Log.V_ENABLED) Log.e(LOG_LOGIN_TAG, "[requestSignIn] request /memeber/method/signIn");

        RHOperationEngine opEngine = RHOperationEngine.getInstance();
        String ac = null;
        String cc = null;
        String ui = null;
        String ev_u = null;
        String egURL = null;

        opEngine.isSignIn(context);
        // Account path: the token comes from accessTokenVO and the country from mAccountInfo.
        if (accessTokenVO != null) {
            ac = accessTokenVO.accessToken;
            cc = mAccountInfo.countryCode;
        }

        // isEverglades overrides every value chosen above with the ever_ fields and mCountryCode;
        // on the account path ev_u, ui and egURL stay null.
        if (CommonApplication.isEverglades) {
            ac = ever_accessToken;
            ev_u = ever_userId;
            cc = mCountryCode;
            ui = ever_uniqueId;
            egURL = ever_EG_Url;
        }

        // A missing token is reported before retryCount changes, so it does not use up an attempt.
        if (ac == null || ac.isEmpty()) {
            if(Log.V_ENABLED) Log.e(LOG_LOGIN_TAG, "[requestSignIn] accessToken is null");
            responseResult(RH_RESULT_NULL_ACCESSTOKEN);
        } else {
            /** signIn을 시도할 때마다 retry count를 증가시키고 retry count가 허용 회수(SIGNIN_RETRY_COUNT_LIMIT) 
             에 도달하면 error를 리턴한다. */
            retryCount += 1;
            if (retryCount >= SIGNIN_RETRY_COUNT_LIMIT) {
                if(Log.V_ENABLED) Log.e(LOG_LOGIN_TAG, "[requestSignIn] request-count is over :" + SIGNIN_RETRY_COUNT_LIMIT);
                responseResult(RH_RESULT_FAIL);
            } else {
                opEngine.requestSignIn(context, ev_u, ac, cc, ui, egURL, new IDataLoadedManager() {
                    @Override
                    public void onDataLoaded(int nResultCode) {

                        switch (nResultCode) {
                            case 0: {
                                if(Log.V_ENABLED) Log.e(LOG_LOGIN_TAG, "[requestSignIn/response] is successed");

                                if (!CommonApplication.isEverglades) {
                                    RHBaseDataContainer instance = RHBaseDataContainer.getInstance();
                                    instance.getUserInfo();
                                }

                                // LocalBroadcastManager delivers CHECK_LOGIN only to receivers
                                // registered in this process. The USERID, EMAIL and UNIQUEID
                                // extras come from the static ever_ fields, so they carry whatever
                                // the last evergladesLogin or Everglades response stored.
                                Intent i = new Intent();
                                i.setAction("com.sec.readershub.ACTION.CHECK_LOGIN");
                                i.putExtra("LOGIN_RESULT", true);
                                i.putExtra("USERID", ever_userId);
                                i.putExtra("EMAIL", ever_EmailId);
                                i.putExtra("UNIQUEID", ever_uniqueId);
                                i.putExtra("COUNTRYCODE", mCountryCode);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(i);

                                responseResult(nResultCode);
                                break;
                            }
                            // Results 3012 and 3022 are logged and reported to responseHandler
                            // without the toast.
                            case 3012: {
                                if(Log.V_ENABLED) Log.e(LOG_LOGIN_TAG, "[requestSignIn/response] accessToken expired : " + nResultCode);
                                responseResult(nResultCode);
                                break;
                            }
                            case 3022: {
                                if(Log.V_ENABLED) Log.e(LOG_LOGIN_TAG, "[requestSignIn/response] sign-up is needed : " + nResultCode);
                                responseResult(nResultCode);
                                break;
                            }
                            default: {
                                if(Log.V_ENABLED) Log.e(LOG_LOGIN_TAG, "[requestSignIn/response] is failed : " + nResultCode);

                                Toast.makeText(context, context.getString(R.string.fail_signin), Toast.LENGTH_SHORT).show();

                                responseResult(nResultCode);
                                break;
                            }
                        }

                    }


                });
            }
        }
    }


}
