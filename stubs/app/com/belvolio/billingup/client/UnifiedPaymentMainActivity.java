/*
 * Stand-in for the billing service's checkout screen of the billing client library (UnifiedPaymentMainActivity,
 * missing from the tree). It takes no payment: every request started through UnifiedPayment.checkout,
 * makeCreditCardIntent or makeGiftCardIntent is answered RESULT_CANCELD (unpaid, nothing registered). Only a test
 * may make the next answer a paid one, through answerNextPaid.
 */
package com.belvolio.billingup.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UnifiedPaymentMainActivity extends Activity {

    public static final int RESULT_OK = 1;
    public static final int RESULT_CANCELD = 2;
    public static final int RESULT_FAILURE = 3;

    private static String nextReceipt;
    private static String nextSignature;

    /** For tests only: the next checkout answers paid with this receipt and signature. */
    public static void answerNextPaid(String receipt, String signature) {
        nextReceipt = receipt;
        nextSignature = signature;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        if ("PAYMENT".equals(getIntent().getAction()) && nextReceipt != null
                && getIntent().getSerializableExtra("UNIFIED_PAYMENT_REQUEST") != null) {
            data.putExtra("PAYMENT_RECEITE", nextReceipt);
            data.putExtra("SIGNATURE", nextSignature);
            nextReceipt = null;
            nextSignature = null;
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELD, data);
        }
        finish();
    }
}
