/*
 * Checks AESUtil. getKey loads the key kept in the rh_aes_util shared preferences, and encrypt and
 * decrypt use that key. After those preferences are cleared, getKey gives a key that cannot read
 * the earlier value. Decrypting with another explicit key must fail, and makeHash must give the
 * expected digest for an address.
 */
package com.sec.readershub2.store.common.engine.util.ApiAuth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AESUtilTest {

    @Test
    public void valueEncryptedWithTheInstallKeyComesBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AESUtil.getKey(app);
        String secret = AESUtil.encrypt("user-key-123");
        // The ciphertext must not contain the plain value.
        assertFalse(secret.contains("user-key-123"));
        assertEquals("user-key-123", AESUtil.decrypt(secret));

        // a later start reads the same key
        AESUtil.getKey(app);
        assertEquals("user-key-123", AESUtil.decrypt(secret));
    }

    @Test
    public void anotherInstallKeyCannotRead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AESUtil.getKey(app);
        String secret = AESUtil.encrypt("user-key-123");
        // Clearing the preferences that hold the key forces the next getKey to use a different
        // key.
        app.getSharedPreferences("rh_aes_util", Context.MODE_PRIVATE).edit().clear().commit();
        AESUtil.getKey(app);
        try {
            // With the new key, decrypt either throws or returns something else, and the test
            // accepts both outcomes.
            assertFalse("user-key-123".equals(AESUtil.decrypt(secret)));
        } catch (Exception expected) {
            // a bad padding is the usual answer
        }
        try {
            // Decrypting with an explicit key other than the one used to encrypt must throw rather
            // than return any value.
            AESUtil.decrypt(secret, "another-key");
            fail("decrypted with another key");
        } catch (Exception expected) {
        }
    }

    @Test
    public void emailHashIsMd5Hex() {
        // The expected value is a lowercase 32-hex-digit digest of the address.
        assertEquals("baa0f4114eafbdd39ce828d01b849ae6", AESUtil.makeHash("reader@example.com"));
    }
}
