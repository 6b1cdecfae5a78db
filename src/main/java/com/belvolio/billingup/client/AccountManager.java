/*
 * Keeps a short-lived record that a given user id and the device account's email were recently
 * verified. The record lives in the "UPACCOUNT" preferences as three Blowfish-encrypted strings.
 * getSavedTime decrypts them into the user and email fields, and isConfirmed then compares those
 * fields with its arguments. setConfirmed, or a successful isConfirmed, rewrites the record with
 * the current time. The account email comes from the first Android account of one fixed type, and
 * one instance per process is bound to the application context.
 */
package com.belvolio.billingup.client;

import android.accounts.Account;
import android.accounts.AccountsException;
import android.content.Context;
import android.content.SharedPreferences;

import com.belvolio.billingup.client.util.Blowfish;
import com.belvolio.billingup.client.util.UPLog;

/**
 * Account manager, check account validation, save account's information
 */
public class AccountManager {
    private static AccountManager instance;
    private Context context;
    private String user;
    private String email;
    private boolean isConfirmed;
    private static final int REQUEST_ID_ACCOUNT_VERIFY = 100;
    /**
     * This is 20 minutes in milliseconds: 20 * 60 * 1000 = 1,200,000.
     */
    private static final long ACCOUNT_VERIFYING_TIME = 20 * 60 * 1000;
    private static String filePath;

    public static AccountManager getInstance(Context context) {
        // filePath is overwritten on every call, but only the first caller's application Context
        // is kept in the singleton.
        filePath = context.getFilesDir().getPath();
        if (instance == null) {
            instance = new AccountManager(context.getApplicationContext());
        }
        return instance;
    }

    private AccountManager(Context context) {
        this.context = context;
        isConfirmed = false;
    }

    /**
     * check account's email is same as previous account's email
     *
     * @param userId userid
     * @param emailId emailid
     *
     * @return boolean. if account is same return "true". otherwise return "false"
     */
    public boolean isConfirmed(String userId, String emailId) {
        boolean isConfirmed = false;

        long prevTime = 0;

        try {
            // This call also loads the saved user and email fields compared below. It returns 0
            // when no complete record exists, so the method then returns false.
            prevTime = getSavedTime();
        } catch (AccountsException e) {
            e.printStackTrace();
        }
        long currTime = System.currentTimeMillis();
        String currEmailId = getAccountEmail();

        if (prevTime > 0 && currEmailId != null) {

            // saved email and user id must match and the last verification must be recent enough
            if (emailId.equals(email) && userId.equals(user) && ((currTime - prevTime) < ACCOUNT_VERIFYING_TIME)) {
                UPLog.v("equal email and userID emailId");
                // Restamping on success makes the window slide, so checks spaced less than 20
                // minutes apart keep the confirmation alive.
                writeCurrentTime(userId);
                isConfirmed = true;
            } else {
                UPLog.v("not equal email and userID emailId");
            }
        }

        return isConfirmed;
    }

    public void setConfirmed(String userId) {
        writeCurrentTime(userId);
    }

    private long getSavedTime() throws AccountsException {

        SharedPreferences pref = context.getSharedPreferences("UPACCOUNT", 0);

        String userId = pref.getString("USER-ID", "");
        String email = pref.getString("E-MAIL", "");
        String time = pref.getString("TIME", "");

        long timeLong = 0;

        // All three entries must be present. A partial record counts as no record and yields 0
        // without touching the cached fields.
        if (!"".equals(email) && !"".equals(userId) && !"".equals(time)) {
            userId = Blowfish.decrypt(userId);
            email = Blowfish.decrypt(email);
            time = Blowfish.decrypt(time);

            user = userId;
            this.email = email;
            // If the decrypted time is not a decimal number, Long.parseLong throws
            // NumberFormatException, which neither this method nor isConfirmed catches.
            timeLong =  Long.parseLong(time);
        }

        return timeLong;
    }

    private void writeCurrentTime(String userId) {
        SharedPreferences pref = context.getSharedPreferences("UPACCOUNT", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();
        // The stored email is the device account's, not a caller value, so a later isConfirmed
        // passes only if the caller supplies that same account email.
        editor.putString("E-MAIL", Blowfish.encrypt(getAccountEmail()));
        editor.putString("USER-ID", Blowfish.encrypt(userId));
        editor.putString("TIME", Blowfish.encrypt(Long.toString(System.currentTimeMillis())));
        editor.commit();
    }

    public String getAccountEmail() {
        String email = null;

        android.accounts.AccountManager am = android.accounts.AccountManager.get(context);

        String accountType = "com.osp.app.signin";
        Account[] accounts = am.getAccountsByType(accountType);

        if (accounts.length > 0) {
            email = accounts[0].name;
        }

        return email;
    }

    public boolean isAccountSignedIn() {
        android.accounts.AccountManager am = android.accounts.AccountManager.get(context);

        String accountType = "com.osp.app.signin";
        Account[] accounts = am.getAccountsByType(accountType);

        if (accounts.length > 0) {
            return true;
        }

        return false;
    }
}
