/*
 * Stands in for the hub app (com.sec.everglades). It answers the app's sign-in and country-code requests
 * for the account app's fixed test user: the activities com.sec.everglades.main.signin.request and
 * main.countrycode.request return their result, and the background request (service
 * main.countrycode.request.background) is answered with the broadcast book.countrycode.response.background,
 * from a sender holding the permission the app requires of it (RESPONSE_PERMISSION).
 * The extras are encrypted with the shared AES library under a key index of the hub's own choosing, sent as
 * "intent_result_indexer". The store's address (hubShopUrl) is this machine: system property hub.shopUrl,
 * default localhost (the port is the store client's HTTPCLIENTPOOL_PORT). Also the hub's settings provider
 * content://samsunghub/... (auto update, notifications). Its push screen (main.push.request) switches push
 * notifications to the state asked in "intent_result_push" and finishes without setting a result (the caller takes
 * RESULT_CANCELED as the switch made). The country is the device's region (ro.csc.countryiso_code as ISO3, KR gives
 * KOR; none: GBR), the CSC its ro.csc.sales_code.
 */
package com.sec.readershub.host;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.SystemProperties;

import com.sec.everglades.datastructure.HubStoreDataInfo;
import com.sec.everglades.supportlibrary.AES;
import com.sec.everglades.supportlibrary.SupportUtil;

import java.util.List;
import java.util.Locale;

public class HubHost {
    public static final String PACKAGE = "com.sec.everglades";
    public static final String SIGNIN_REQUEST = "com.sec.everglades.main.signin.request";
    public static final String COUNTRYCODE_REQUEST = "com.sec.everglades.main.countrycode.request";
    public static final String COUNTRYCODE_REQUEST_BACKGROUND = "com.sec.everglades.main.countrycode.request.background";
    public static final String COUNTRYCODE_RESPONSE_BACKGROUND = "com.sec.everglades.book.countrycode.response.background";
    public static final String PUSH_REQUEST = "com.sec.everglades.main.push.request";
    /** The permission the app requires of the sender of COUNTRYCODE_RESPONSE_BACKGROUND; the hub holds it. */
    public static final String RESPONSE_PERMISSION = "com.sec.readershub.permission.COUNTRYCODE_RESPONSE";
    public static final String UNIQUE_DEVICE_ID = "HOSTDEVICE0001";

    /** The result of an activity request to the hub, or null when the request is not one the hub answers. */
    public static Intent answer(Intent request) {
        String action = request.getAction();
        if (SIGNIN_REQUEST.equals(action) || COUNTRYCODE_REQUEST.equals(action)) {
            return putSignIn(new Intent());
        }
        if (PUSH_REQUEST.equals(action)) {
            notify = request.getBooleanExtra("intent_result_push", true) ? "notify_enabled" : "notify_disabled";
            return new Intent();
        }
        return null;
    }

    /** The result code the hub's activity finishes with: its push screen sets none. */
    public static int resultCode(Intent request) {
        return PUSH_REQUEST.equals(request.getAction()) ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
    }

    /** The push notification setting, as the settings provider reports it (enabled when the hub is set up). */
    static String notify;

    /** The hub's country, ISO3, from the device's region. */
    static String country() {
        String iso = SystemProperties.get("ro.csc.countryiso_code");
        return iso.isEmpty() ? "GBR" : new Locale("", iso).getISO3Country();
    }

    /** Handles a started service of the hub; false when it is not one. */
    public static boolean onStartService(Context context, Intent service) {
        if (!COUNTRYCODE_REQUEST_BACKGROUND.equals(service.getAction())) {
            return false;
        }
        Intent response = putSignIn(new Intent(COUNTRYCODE_RESPONSE_BACKGROUND));
        response.putExtra("intent_result_code", AES.EC(Activity.RESULT_OK));
        context.sendBroadcast(response);
        return true;
    }

    /** The signed-in user, the country and the store data, encrypted. */
    static Intent putSignIn(Intent result) {
        AES.setIndexValue();
        HubStoreDataInfo store = new HubStoreDataInfo();
        store.hubType = 1;
        store.hubShopUrl = System.getProperty("hub.shopUrl", "localhost");
        store.hubShopId = "1";
        store.hubChannelId = "1";
        store.hubCurrency = "GBP";
        store.hubCurrencyCode = "GBP";
        store.hubCurrencyDecimalPointYn = "Y";
        store.hubCurrencySignPositionCode = "L";
        store.hubCurrencySeparatorCode = ",";
        store.hubLanguageCode = "en";
        store.hubShopLangCode = "en";
        result.putExtra("intent_result_indexer", AES.getIndexValue());
        result.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(store)));
        result.putExtra("intent_result_userid", AES.EC(AccountHost.USER_ID));
        result.putExtra("intent_result_emailid", AES.EC(AccountHost.USER_EMAIL));
        result.putExtra("intent_result_accesstoken", AES.EC(AccountHost.ACCESS_TOKEN));
        result.putExtra("intent_result_countrycode", AES.EC(country()));
        result.putExtra("intent_result_uniquedeviceid", AES.EC(UNIQUE_DEVICE_ID));
        result.putExtra("intent_result_everglades_serverurl", AES.EC(store.hubShopUrl));
        result.putExtra("intent_result_everglades_shopid", AES.EC(store.hubShopId));
        result.putExtra("intent_result_appid", AES.EC("hostapp0001"));
        result.putExtra("intent_result_registered_device", AES.EC(true));
        result.putExtra("intent_result_cahced_device", AES.EC(false));
        result.putExtra("intent_result_update_essential", AES.EC(false));
        result.putExtra("intent_result_mcc", AES.EC("234"));
        result.putExtra("intent_result_mnc", AES.EC("10"));
        result.putExtra("intent_result_csc", AES.EC(SystemProperties.get("ro.csc.sales_code", "BTU")));
        result.putExtra("intent_result_modelname", AES.EC(Build.MODEL));
        return result;
    }

    /** The hub's settings, content://samsunghub/...: insert get<name>/ answers get<name>/<value>; update update<name>/<value> sets it. */
    public static class Provider extends ContentProvider {
        public static final String AUTHORITY = "samsunghub";
        private String auto = "autoupdate_disable";

        @Override
        public boolean onCreate() {
            notify = "notify_enabled";
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            String name = uri.getPathSegments().get(0);
            String value = "getauto".equals(name) ? auto : "getnotify".equals(name) ? notify : null;
            return value == null ? null : Uri.parse("content://" + AUTHORITY + "/" + name + "/" + value);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            List<String> path = uri.getPathSegments();
            if (path.size() == 2 && "updateauto".equals(path.get(0))) {
                auto = path.get(1);
                return 1;
            }
            return 0;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
