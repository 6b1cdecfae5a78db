/*
 * Plays the host side of the hub app: a test activity sends an encrypted country-code request as a
 * background service intent and a sign-in request for a result, Hosts.answer delivers the replies,
 * and each reply is decrypted after selecting the key index it carries. Requester records every
 * onActivityResult intent with the request and result codes added as extras, so one list holds all
 * it checks.
 */
package com.sec.everglades.supportlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.sec.everglades.datastructure.HubStoreDataInfo;
import com.sec.readershub.host.Hosts;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The country-code and sign-in requests to the hub app, answered with extras that only the key index
 * the hub sends ("intent_result_indexer") decrypts.
 */
@RunWith(RobolectricTestRunner.class)
public class HubRequestTest {

    public static class Requester extends Activity {
        /**
         * Filled on the main thread by onActivityResult and read after Hosts.answer returns.
         */
        final List<Intent> results = new ArrayList<Intent>();

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            results.add(data.putExtra("requestCode", requestCode).putExtra("resultCode", resultCode));
        }
    }

    @After
    public void disable() {
        // Resets the static switch so later tests start with encryption off.
        AES.setAESEnable(false);
    }

    @Test
    public void countryCodeRequestIsAnsweredWithTheSignedInUserAndStore() {
        AES.setAESEnable(true);
        Requester activity = Robolectric.buildActivity(Requester.class).setup().get();
        // Installs the host's answers on this activity's application before any request is sent.
        Hosts.install(activity.getApplication());
        final List<Intent> responses = new ArrayList<Intent>();
        // The reply comes back as a broadcast on the response action, not as a return value;
        // RECEIVER_EXPORTED is passed because newer platform levels demand an explicit export flag
        // when a receiver is registered.
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                responses.add(intent);
            }
        }, new IntentFilter("com.sec.everglades.book.countrycode.response.background"), Context.RECEIVER_EXPORTED);

        // The key index is fixed before the int extra is encrypted and is sent alongside it.
        AES.setIndexValue();
        Intent request = new Intent("com.sec.everglades.main.countrycode.request.background").setPackage("com.sec.everglades");
        request.putExtra("from_where", AES.EC(1116));
        request.putExtra("intent_result_indexer", AES.getIndexValue());
        activity.startService(request);
        // Hosts.answer returns true when it handled the pending request; by then the broadcast has
        // been delivered, as the size check that follows expects exactly one response.
        assertTrue(Hosts.answer(activity));

        assertEquals(1, responses.size());
        Intent response = responses.get(0);
        // As on the sender's side, the neighbouring index does not yield GBR; only the index the
        // reply carries does.
        AES.getKey(activity, response.getIntExtra("intent_result_indexer", 0) + 1);
        assertNotEquals("GBR", AES.DC(response.getStringExtra("intent_result_countrycode")));
        AES.getKey(activity, response.getIntExtra("intent_result_indexer", 0));
        // Even the result code travels encrypted and must be decrypted before comparing.
        assertEquals(Activity.RESULT_OK, AES.DC(response.getIntExtra("intent_result_code", 0)));
        assertEquals("GBR", AES.DC(response.getStringExtra("intent_result_countrycode")));
        assertEquals("reader@example.com", AES.DC(response.getStringExtra("intent_result_emailid")));
        HubStoreDataInfo store = SupportUtil.getHubDataFromJson(AES.DC(response.getStringExtra("intent_result_storeinfo")));
        assertEquals("localhost", store.hubShopUrl);

        // the sign-in activity of the hub answers the request for a result
        activity.startActivityForResult(new Intent("com.sec.everglades.main.signin.request")
                .putExtra("intent_result_indexer", AES.getIndexValue()), 4089);
        // The sign-in reply reaches onActivityResult with request code 4089 and RESULT_OK; its
        // user id is decrypted under the index that the result carries.
        assertTrue(Hosts.answer(activity));
        Intent result = activity.results.get(0);
        assertEquals(4089, result.getIntExtra("requestCode", 0));
        assertEquals(Activity.RESULT_OK, result.getIntExtra("resultCode", 0));
        AES.getKey(activity, result.getIntExtra("intent_result_indexer", 0));
        assertEquals("hostuser0001", AES.DC(result.getStringExtra("intent_result_userid")));
    }
}
