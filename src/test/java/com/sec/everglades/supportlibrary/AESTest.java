/*
 * Exercises AES as a static, switchable cipher for intent extras: EC encrypts strings and ints, DC
 * turns them back, setIndexValue picks a key index that the sender ships as an extra, and getKey
 * makes a given index the active key on the receiving side. Enabling is global state, so the After
 * hook turns it off after every test.
 */
package com.sec.everglades.supportlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sec.everglades.datastructure.HubStoreDataInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Extras to and from the hub app: encrypted under a key index that travels as
 * "intent_result_indexer".
 */
@RunWith(RobolectricTestRunner.class)
public class AESTest {

    @After
    public void disable() {
        // Resets the static switch so later tests start with encryption off.
        AES.setAESEnable(false);
    }

    @Test
    public void extrasRoundTripThroughTheKeyIndexHandshake() {
        AES.setAESEnable(true);
        // sender
        AES.setIndexValue();
        // The sender fixes its key index before encrypting anything, and that same index is put on
        // the intent for the receiver.
        Intent intent = new Intent("com.sec.everglades.main.countrycode.request");
        intent.putExtra("from_where", AES.EC(1116));
        intent.putExtra("intent_result_countrycode", AES.EC("KOR"));
        intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(store())));
        intent.putExtra("intent_result_indexer", AES.getIndexValue());
        // The stored extra differs from the plain text, so the value was encrypted before being
        // put.
        assertNotEquals("KOR", intent.getStringExtra("intent_result_countrycode"));

        // receiver: another key in use until it selects the sender's index
        AES.getKey(RuntimeEnvironment.getApplication(), intent.getIntExtra("intent_result_indexer", 0) + 1);
        // Decrypting under the neighbouring index, one higher, does not recover KOR, so the
        // receiver must select exactly the sender's index first.
        assertNotEquals("KOR", AES.DC(intent.getStringExtra("intent_result_countrycode")));
        AES.getKey(RuntimeEnvironment.getApplication(), intent.getIntExtra("intent_result_indexer", 0));
        assertEquals(1116, AES.DC(intent.getIntExtra("from_where", 0)));
        assertEquals("KOR", AES.DC(intent.getStringExtra("intent_result_countrycode")));
        // Structured data travels as JSON text encrypted as one string and is parsed back after
        // decryption.
        HubStoreDataInfo info = SupportUtil.getHubDataFromJson(AES.DC(intent.getStringExtra("intent_result_storeinfo")));
        assertEquals(3, info.hubType);
        assertEquals("http://shop", info.hubShopUrl);
        assertEquals("KRW", info.hubCurrency);
    }

    @Test
    public void sameTextEncryptsDifferentlyEachTimeAndDisabledPassesThrough() {
        AES.setAESEnable(true);
        // Two encryptions of the same text differ yet both decrypt to it, so comparing ciphertexts
        // cannot tell whether plain values are equal.
        String a = AES.EC("token"), b = AES.EC("token");
        assertNotEquals(a, b);
        assertEquals("token", AES.DC(a));
        assertEquals("token", AES.DC(b));
        // A boolean passed to DC comes back unchanged.
        assertTrue(AES.DC(true));
        AES.setAESEnable(false);
        // With the switch off, EC returns strings and ints unchanged.
        assertEquals("token", AES.EC("token"));
        assertEquals(5, AES.EC(5));
    }

    private static HubStoreDataInfo store() {
        HubStoreDataInfo info = new HubStoreDataInfo();
        info.hubType = 3;
        info.hubShopUrl = "http://shop";
        info.hubCurrency = "KRW";
        return info;
    }
}
