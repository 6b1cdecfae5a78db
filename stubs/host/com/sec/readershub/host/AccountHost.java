/*
 * Stands in for the account app (com.osp.app.signin): a plain sign-in stand-in for one fixed test user.
 * The user's account is on the device (AccountManager, type com.osp.app.signin); the app's auth-code
 * request broadcast (com.msc.action.samsungaccount.REQUEST_AUTHCODE) is answered with the
 * RESPONSE_AUTHCODE broadcast carrying the user's authorization code (no "resultCode": success), from a
 * sender holding the permission the app requires of it (RESPONSE_PERMISSION); the access token is the one the
 * hub app hands on with the sign-in.
 */
package com.sec.readershub.host;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class AccountHost {
    public static final String PACKAGE = "com.osp.app.signin";
    public static final int VERSION_CODE = 12005;
    public static final String ACCOUNT_TYPE = "com.osp.app.signin";
    public static final String REQUEST_AUTHCODE = "com.msc.action.samsungaccount.REQUEST_AUTHCODE";
    public static final String RESPONSE_AUTHCODE = "com.msc.action.samsungaccount.RESPONSE_AUTHCODE";
    /** The permission the app requires of the sender of RESPONSE_AUTHCODE; the account app holds it. */
    public static final String RESPONSE_PERMISSION = "com.sec.readershub.permission.RESPONSE_AUTHCODE";

    /** The fixed test user. */
    public static final String USER_EMAIL = "reader@example.com";
    public static final String USER_ID = "hostuser0001";
    public static final String AUTH_CODE = "authcode-hostuser0001";
    public static final String ACCESS_TOKEN = "token-hostuser0001";

    static void install(Application app) {
        shadowOf(AccountManager.get(app)).addAccount(new Account(USER_EMAIL, ACCOUNT_TYPE));
        // The answer is sent from this process (Robolectric's one package), so that package holds the permission.
        shadowOf(app).grantPermissions(RESPONSE_PERMISSION);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent request) {
                Intent response = new Intent(RESPONSE_AUTHCODE);
                response.putExtra("authcode", AUTH_CODE);
                response.putExtra("client_id", request.getStringExtra("client_id"));
                context.sendBroadcast(response);
            }
        }, new IntentFilter(REQUEST_AUTHCODE), Context.RECEIVER_EXPORTED);
    }
}
