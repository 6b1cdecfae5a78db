package com.belvolio.billingup.client.util;

import android.accounts.AccountsException;
import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Blowfish encryption of the values the billing library keeps in its preferences. The key is made at random once
 * per process, so a value written by an earlier process no longer decrypts and counts as not saved.
 */
public class Blowfish {
    private static SecretKeySpec key;

    private static synchronized SecretKeySpec getKey() {
        if (key == null) {
            byte[] raw = new byte[16];
            new SecureRandom().nextBytes(raw);
            key = new SecretKeySpec(raw, "Blowfish");
        }
        return key;
    }

    /** Returns the Base64 text of the encrypted value; null gives an empty string. */
    public static String encrypt(String value) {
        if (value == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, getKey());
            return Base64.encodeToString(cipher.doFinal(value.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            UPLog.e("Blowfish encrypt failed : " + e);
            return "";
        }
    }

    public static String decrypt(String value) throws AccountsException {
        try {
            Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, getKey());
            return new String(cipher.doFinal(Base64.decode(value, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            throw new AccountsException("saved value does not decrypt", e);
        }
    }
}
