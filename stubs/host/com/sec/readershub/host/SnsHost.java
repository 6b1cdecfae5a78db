/*
 * Stands in for the SNS app (com.sec.android.app.sns3): a plain sign-in stand-in. Its Facebook and Twitter
 * accounts are on the device and its two token services (ISnsFacebookForAuthToken,
 * ISnsTwitterForAuthToken, bound by their action) hand out fixed test tokens.
 */
package com.sec.readershub.host;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.sec.android.app.sns3.svc.sp.facebook.auth.api.ISnsFacebookForAuthToken;
import com.sec.android.app.sns3.svc.sp.twitter.auth.api.ISnsTwitterForAuthToken;

import java.util.HashMap;
import java.util.Map;

/**
 * install adds two accounts under the AccountHost.USER_EMAIL name, one per account type, and binds
 * each token interface's action to a component whose binder returns fixed strings; Facebook's
 * expires is the current time plus an hour, in milliseconds.
 */
public class SnsHost {
    public static final String PACKAGE = "com.sec.android.app.sns3";
    public static final int VERSION_CODE = 21;

    static void install(Application app) {
        AccountManager am = AccountManager.get(app);
        shadowOf(am).addAccount(new Account(AccountHost.USER_EMAIL, PACKAGE + ".facebook"));
        shadowOf(am).addAccount(new Account(AccountHost.USER_EMAIL, PACKAGE + ".twitter"));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ISnsFacebookForAuthToken.class.getName()),
                new ComponentName(PACKAGE, PACKAGE + ".svc.sp.facebook.auth.SnsFbForAuthToken"),
                new ISnsFacebookForAuthToken.Stub() {
                    @Override
                    public Map<String, String> getAuthTokenNExpires() {
                        Map<String, String> token = new HashMap<String, String>();
                        token.put("app_id", "host-fb-app");
                        token.put("secret_key", "host-fb-secret");
                        token.put("access_token", "host-fb-token");
                        token.put("expires", String.valueOf(System.currentTimeMillis() + 3600000L));
                        return token;
                    }
                });
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ISnsTwitterForAuthToken.class.getName()),
                new ComponentName(PACKAGE, PACKAGE + ".svc.sp.twitter.auth.SnsTwForAuthToken"),
                new ISnsTwitterForAuthToken.Stub() {
                    @Override
                    public Map<String, String> getAuthTokenInfo() {
                        Map<String, String> token = new HashMap<String, String>();
                        token.put("consumer_key", "host-tw-consumer");
                        token.put("consumer_secret", "host-tw-consumer-secret");
                        token.put("access_token", "host-tw-token");
                        token.put("access_token_secret", "host-tw-token-secret");
                        return token;
                    }
                });
    }
}
