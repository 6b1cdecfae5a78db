/*
 * Process-wide singleton that runs the store's sign-in flow. Signed-in state comes from the
 * UserInfo in RHBaseDataContainer, where signinState 0 means signed in, and init loads the saved
 * user or an empty one. requireSignIn starts SignInActivity at most once at a time and keeps one
 * listener, which doAction later calls with the activity's result. The account steps report
 * through handler messages: an auth code from a one-shot broadcast receiver, then the access
 * token, the account info and the server sign-in. The server sign-in writes the signed-in user to
 * the container and to device storage.
 */
package com.sec.readershub2.store.common.engine.main;

import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.AccessTokenVOEngine;
import com.sec.readershub2.store.common.engine.AccountInfoVOEngine;
import com.sec.readershub2.store.common.engine.IBundleKeyManager;
import com.sec.readershub2.store.common.engine.IDataLoadedManager;
import com.sec.readershub2.store.common.engine.IResultCodeManager;
import com.sec.readershub2.store.common.engine.util.OspPackageEngine;
import com.sec.readershub2.store.common.model.AccessTokenVO;
import com.sec.readershub2.store.common.model.DeviceInfo;
import com.sec.readershub2.store.common.model.UserInfo;
import com.sec.readershub2.store.sign.view.activity.SignInActivity;
import com.sec.readershub2.store.signin.engine.UserInfoVOEngine;
import com.sec.readershub2.store.signin.model.EvergladesVO;

import java.util.HashMap;
import java.util.Map;

/**
 * Sign-in state hub of the store. The state itself lives in RHBaseDataContainer (signinState 0 =
 * signed in); this engine answers the state, runs the account steps of RHInitializeEngine and
 * starts SignInActivity for callers that need a signed-in user. SignInActivity hands its result
 * back through doAction.
 */
public class RHOperationEngine implements IRHOperationManager, IResultCodeManager {
    private static final String LOG_TAG = "RHOperationEngine";

    /** Account type of the account app (the package that owns the accounts). */
    public static final String ACCOUNT_TYPE = OspPackageEngine.OSP_PACKAGE;
    /** Auth-code request to the account app, and its answer (extras "authcode", "resultCode"). */
    public static final String ACTION_REQUEST_AUTHCODE = "com.msc.action.samsungaccount.REQUEST_AUTHCODE";
    public static final String ACTION_RESPONSE_AUTHCODE = "com.msc.action.samsungaccount.RESPONSE_AUTHCODE";
    public static final String ACTION_CONFIRM_PASSWORD = "com.msc.action.samsungaccount.CONFIRM_PASSWORD";
    /** Held by the account app; the auth-code answer is taken only from a sender that holds it. */
    public static final String PERMISSION_RESPONSE_AUTHCODE = "com.sec.readershub.permission.RESPONSE_AUTHCODE";

    /**
     * Created on the first getInstance call and kept for the life of the process; call init before
     * the methods that rely on the stored context.
     */
    private static RHOperationEngine instance = null;

    private Context context;
    /**
     * Only the latest caller of requireSignIn is kept; an earlier waiting listener is replaced and
     * never called.
     */
    private IDataLoadedManager signInListener;
    /**
     * True from the moment SignInActivity is started until doAction runs; it prevents a second
     * launch.
     */
    private boolean enableSignin;
    private BroadcastReceiver authCodeReceiver;

    public static RHOperationEngine getInstance() {
        if (instance == null) {
            instance = new RHOperationEngine();
        }
        return instance;
    }

    private RHOperationEngine() {
    }

    /** Loads the user saved on this device, or starts signed out when there is none. */
    public void init(Context context) {
        // Keeps the application context so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
        // Clears any waiting listener and launch flag left over from earlier use.
        initCheckAccountValue();
        RHBaseDataContainer container = RHBaseDataContainer.getInstance();
        UserInfo saved = new RHAccountEngine().readUserInfo(this.context);
        // With no saved user, a user with an empty id and key is stored, so later code finds a
        // UserInfo instead of null.
        if (saved == null) {
            saved = new UserInfo();
            saved.userId = "";
            saved.userKey = "";
        }
        container.setUserInfo(saved);
    }

    public void initCheckAccountValue() {
        signInListener = null;
        enableSignin = false;
    }

    public boolean isSignIn(Context context) {
        UserInfo info = RHBaseDataContainer.getInstance().getUserInfo();
        // Only a signinState of 0 counts as signed in; a null UserInfo counts as signed out.
        return info != null && info.signinState == 0;
    }

    public boolean isExistSamsungAccount(Context context) {
        if (context == null) {
            // Falls back to the context kept by init; with a null argument before init, the answer
            // is false.
            context = this.context;
        }
        if (context == null) {
            return false;
        }
        // True when the device has at least one account of the account app's type.
        return AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE).length > 0;
    }

    /** true when the account app is installed. */
    public boolean checkSamsungAoountApp(Context context) {
        // Any version other than OSP_NONE counts as installed.
        return OspPackageEngine.getOspVersion(context) != OspPackageEngine.OSP_NONE;
    }

    public void requireSamsungAccount(Context context, IDataLoadedManager listener) {
        requireSignIn(context, listener, true);
    }

    public void requireSamsungAccountNoRegistPopup(Context context, IDataLoadedManager listener) {
        requireSignIn(context, listener, false);
    }

    private void requireSignIn(Context context, IDataLoadedManager listener, boolean popup) {
        // Already signed in: the listener gets RH_RESULT_OK at once and nothing is launched.
        if (isSignIn(context)) {
            if (listener != null) {
                listener.onDataLoaded(RH_RESULT_OK);
            }
            return;
        }
        // Stored before the launch check, so a second caller during an open sign-in replaces the
        // first listener and receives the final result.
        signInListener = listener;
        if (enableSignin) {
            return;
        }
        enableSignin = true;
        Intent intent = new Intent(context, SignInActivity.class);
        intent.putExtra(IBundleKeyManager.MODE, "normal");
        intent.putExtra(IBundleKeyManager.POPUP, popup);
        intent.putExtra(IBundleKeyManager.INTERNAL, true);
        // The platform needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity
        // context and throws without it.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void setEnableSigninFlag(boolean enable) {
        enableSignin = enable;
    }

    /** Result of SignInActivity, handed to the caller that required the sign-in. */
    public void doAction(int resultCode) {
        // Clears the flag first so a later requireSignIn can launch again; the listener is taken
        // and cleared before it is called, so a listener that asks for sign-in again is not wiped
        // out.
        enableSignin = false;
        IDataLoadedManager listener = signInListener;
        signInListener = null;
        if (listener != null) {
            listener.onDataLoaded(resultCode);
        }
    }

    /** Asks the account app for an auth code: what = result code, obj = the code. */
    public void requestAuthCode(Context context, final Handler handler) {
        // Without an account the handler gets RH_RESULT_NOT_EXIST_SAMSUNG_ACCOUNT and nothing is
        // broadcast.
        if (!isExistSamsungAccount(context)) {
            Message msg = Message.obtain();
            msg.what = RH_RESULT_NOT_EXIST_SAMSUNG_ACCOUNT;
            handler.sendMessage(msg);
            return;
        }
        // Drops any receiver left from an earlier request, so only one receiver waits for an
        // answer.
        unregisterAuthCodeReceiver(context);
        final Context appContext = context.getApplicationContext();
        authCodeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // One-shot: the receiver unregisters itself on the first answer, before posting
                // it.
                unregisterAuthCodeReceiver(c);
                Message msg = Message.obtain();
                // A missing result code extra counts as RH_RESULT_OK; obj is the auth code string,
                // or null when the extra is missing.
                msg.what = intent.getIntExtra(IBundleKeyManager.RESULTCODE, RH_RESULT_OK);
                msg.obj = intent.getStringExtra(IBundleKeyManager.AUTHCODE);
                handler.sendMessage(msg);
            }
        };
        // Registered on the application context and exported so the account app can reach it; it
        // takes broadcasts only from senders that hold PERMISSION_RESPONSE_AUTHCODE.
        appContext.registerReceiver(authCodeReceiver, new IntentFilter(ACTION_RESPONSE_AUTHCODE), PERMISSION_RESPONSE_AUTHCODE, null,
                Context.RECEIVER_EXPORTED);
        // Sent after the receiver is registered, so an answer cannot arrive while nothing is
        // listening.
        Intent request = new Intent(ACTION_REQUEST_AUTHCODE);
        request.putExtra("client_id", RHBaseDataContainer.getInstance().getAppInfo().getAppId());
        request.putExtra("package", appContext.getPackageName());
        appContext.sendBroadcast(request);
    }

    public void unregisterAuthCodeReceiver(Context context) {
        if (authCodeReceiver != null) {
            try {
                // Uses the application context, the same context the receiver was registered on.
                context.getApplicationContext().unregisterReceiver(authCodeReceiver);
            } catch (IllegalArgumentException e) {
                if (Log.V_ENABLED) Log.v(LOG_TAG, "auth-code receiver not registered");
            }
            authCodeReceiver = null;
        }
    }

    /**
     * Variant that uses the context kept by init; it does nothing before init.
     */
    public void UnregisterAuthCodeReceiver() {
        if (context != null) {
            unregisterAuthCodeReceiver(context);
        }
    }

    /** Exchanges the auth code at the account server: obj = AccessTokenVO. */
    public void requestAccessToken(Context context, String authCode, Handler handler) {
        // The exchange runs in AccessTokenVOEngine, which reports straight to the given handler.
        new AccessTokenVOEngine().request(context, authCode, handler);
    }

    /** Loads the account profile: what = result code, obj = AccountInfoVO. */
    public void requestAccountInfo(Context context, AccessTokenVO accessTokenVO, Handler handler) {
        // The context argument is not passed on; only the token and the handler go to
        // AccountInfoVOEngine.
        new AccountInfoVOEngine().request(accessTokenVO, handler);
    }

    /** Hands on the account the hub app gave (kept in the container): obj = EvergladesVO. */
    public void requestEvergladesLogin(Context context, Handler handler) {
        EvergladesVO vo = RHBaseDataContainer.getInstance().getEvergladesVO();
        Message msg = Message.obtain();
        // Accepted only when both a user id and an access token are present; otherwise the handler
        // gets RH_RESULT_NULL_USERID and no obj.
        if (vo != null && vo.UserId != null && vo.AccessToken != null) {
            msg.what = RH_RESULT_OK;
            msg.obj = vo;
        } else {
            msg.what = RH_RESULT_NULL_USERID;
        }
        handler.sendMessage(msg);
    }

    /** /member/method/signIn; on success the user is kept as signed in and saved on the device. */
    public void requestSignIn(final Context context, String egUserId, final String accessToken, final String countryCode,
            String uniqueId, String egUrl, final IDataLoadedManager listener) {
        final RHBaseDataContainer container = RHBaseDataContainer.getInstance();
        DeviceInfo deviceInfo = container.getDeviceInfo();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("deviceId", deviceInfo.deviceId);
        params.put("accessToken", accessToken);
        // Null arguments fall back to the device's unique id and an empty egUserId; egUrl is sent
        // only when it is given.
        params.put("uniqueId", uniqueId != null ? uniqueId : deviceInfo.uniqueId);
        params.put("egUserId", egUserId != null ? egUserId : "");
        if (egUrl != null) {
            params.put("egUrl", egUrl);
        }
        // The handler is bound to the main looper, so the result handling and the listener call
        // run on the main thread.
        new UserInfoVOEngine.SignIn().request(params, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                int resultCode = msg.arg1;
                UserInfo userInfo = container.getUserInfo();
                // Success needs result 0 and a UserInfo in obj; only then is the container's
                // UserInfo updated in place and saved.
                if (resultCode == 0 && msg.obj != null) {
                    UserInfo result = (UserInfo) msg.obj;
                    userInfo.userId = result.userId;
                    // The stored key is the access token passed in, not a value taken from the
                    // server's answer.
                    userInfo.userKey = accessToken;
                    userInfo.countryCode = countryCode;
                    userInfo.adultAuth = result.adultAuth;
                    userInfo.blacklist = result.blacklist;
                    userInfo.deviceRegist = result.deviceRegist;
                    userInfo.userAge = result.userAge;
                    // Marks the user as signed in for isSignIn; savedtime records when, in epoch
                    // milliseconds.
                    userInfo.signinState = 0;
                    userInfo.savedtime = System.currentTimeMillis();
                    new RHAccountEngine().writeUserInfo(context, userInfo);
                } else if (resultCode == 0) {
                    // A 0 result without a user object is reported as RH_RESULT_NULL_USERID; other
                    // codes pass through unchanged.
                    resultCode = RH_RESULT_NULL_USERID;
                }
                if (listener != null) {
                    listener.onDataLoaded(resultCode);
                }
            }
        });
    }

    /** Signs the user out here: drops the saved user and the cached files. */
    public void clearUserForLogIn(Context context) {
        // Removes the access data saved on the device, then replaces the container's user with one
        // that has an empty id and key.
        new RHAccountEngine().deleteAccess(context);
        UserInfo info = new UserInfo();
        info.userId = "";
        info.userKey = "";
        RHBaseDataContainer.getInstance().setUserInfo(info);
    }

    /** Account app screen that asks the user for the account password again. */
    public Intent getConfrimSamsungAccountPasswordIntent() {
        Intent intent = new Intent(ACTION_CONFIRM_PASSWORD);
        // client_id is the app id from the container's app info, the same value the auth-code
        // request sends.
        intent.putExtra("client_id", RHBaseDataContainer.getInstance().getAppInfo().getAppId());
        return intent;
    }
}
