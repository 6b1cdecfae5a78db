package com.sec.readershub2.store.common.engine.util.ApiAuth;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES helper of the store: keeps values (user key, user id, device id) encrypted with the key of
 * this installation, hashes e-mail ids and gives the access token the store APIs carry.
 * The text form is Base64 of the random IV followed by the AES/CBC cipher text.
 */
public class AESUtil {
    private static final String PREF_NAME = "rh_aes_util";
    private static final String PREF_KEY = "key";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static byte[] sKey;

    /** Loads the key of this installation, making it on the first start. */
    public static synchronized void getKey(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String stored = pref.getString(PREF_KEY, null);
        if (stored == null) {
            byte[] key = new byte[16];
            new SecureRandom().nextBytes(key);
            stored = Base64.encodeToString(key, Base64.NO_WRAP);
            pref.edit().putString(PREF_KEY, stored).commit();
        }
        sKey = Base64.decode(stored, Base64.NO_WRAP);
    }

    public static String encrypt(String text) throws Exception {
        return encrypt(text, installKey());
    }

    public static String decrypt(String text) throws Exception {
        return decrypt(text, installKey());
    }

    public static String decrypt(String text, String key) throws Exception {
        return decrypt(text, keyOf(key));
    }

    /** MD5 of the text as lower-case hex; null for null. */
    public static String makeHash(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** Token of the signed-in user, sent as access_token with the store requests. */
    public static String getApiAccessToken() throws Exception {
        String token = RHBaseDataContainer.getInstance().getAccessToken();
        return token != null ? token : "";
    }

    private static byte[] installKey() {
        if (sKey == null) {
            throw new IllegalStateException("AESUtil.getKey was not called");
        }
        return sKey;
    }

    private static byte[] keyOf(String key) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[16];
        System.arraycopy(digest, 0, out, 0, 16);
        return out;
    }

    private static String encrypt(String text, byte[] key) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] all = new byte[iv.length + body.length];
        System.arraycopy(iv, 0, all, 0, iv.length);
        System.arraycopy(body, 0, all, iv.length, body.length);
        return Base64.encodeToString(all, Base64.NO_WRAP);
    }

    private static String decrypt(String text, byte[] key) throws Exception {
        byte[] all = Base64.decode(text, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(all, 0, 16));
        return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
    }
}
