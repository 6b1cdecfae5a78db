package com.sec.everglades.supportlibrary;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of the extras exchanged with the hub app. Both sides derive the same key from a key
 * index: the sender picks one ({@link #setIndexValue()}) and sends it as "intent_result_indexer"
 * next to the encrypted extras; the receiver selects it with {@link #getKey(Context, int)} before
 * decrypting. Strings are AES/CBC with a random IV, Base64 encoded; ints are masked with the key;
 * booleans travel as they are, so that an absent extra keeps its default. While disabled
 * ({@link #setAESEnable(boolean)}), EC and DC pass values unchanged.
 */
public class AES {
    private static final int KEY_COUNT = 16;
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final SecureRandom RANDOM = new SecureRandom();

    private static boolean enabled = false;
    private static int index = 0;
    private static byte[] key = deriveKey(0);

    public static synchronized void setAESEnable(boolean enable) {
        enabled = enable;
    }

    /** Picks a new key index for outgoing extras. */
    public static synchronized void setIndexValue() {
        select(RANDOM.nextInt(KEY_COUNT));
    }

    /** The index of the key in use, to send as "intent_result_indexer". */
    public static synchronized int getIndexValue() {
        return index;
    }

    /** Selects the key of the index received with incoming extras. */
    public static synchronized void getKey(Context context, int keyIndex) {
        select(keyIndex);
    }

    public static synchronized String EC(String plain) {
        if (!enabled || plain == null) {
            return plain;
        }
        try {
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE, iv);
            byte[] body = cipher.doFinal(plain.getBytes(UTF8));
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** @return the plain text, or the value itself when it is not an encrypted one */
    public static synchronized String DC(String encrypted) {
        if (!enabled || encrypted == null) {
            return encrypted;
        }
        try {
            byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
            if (in.length < 32 || in.length % 16 != 0) {
                return encrypted;
            }
            byte[] iv = new byte[16];
            System.arraycopy(in, 0, iv, 0, 16);
            return new String(cipher(Cipher.DECRYPT_MODE, iv).doFinal(in, 16, in.length - 16), UTF8);
        } catch (Exception e) {
            return encrypted;
        }
    }

    public static synchronized int EC(int plain) {
        return enabled ? plain ^ mask() : plain;
    }

    public static synchronized int DC(int encrypted) {
        return enabled ? encrypted ^ mask() : encrypted;
    }

    public static boolean EC(boolean plain) {
        return plain;
    }

    public static boolean DC(boolean encrypted) {
        return encrypted;
    }

    private static void select(int keyIndex) {
        index = keyIndex;
        key = deriveKey(keyIndex);
    }

    private static int mask() {
        return ((key[16] & 0xff) << 24) | ((key[17] & 0xff) << 16) | ((key[18] & 0xff) << 8) | (key[19] & 0xff);
    }

    private static Cipher cipher(int mode, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    private static byte[] deriveKey(int keyIndex) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(
                    ("com.sec.everglades.supportlibrary.AES#" + keyIndex).getBytes(UTF8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
