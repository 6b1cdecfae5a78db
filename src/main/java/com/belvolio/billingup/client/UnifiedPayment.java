package com.belvolio.billingup.client;

import android.content.Context;
import android.content.Intent;

import com.belvolio.billingup.client.requestparam.CreditCardData;
import com.belvolio.billingup.client.requestparam.GiftCardData;
import com.belvolio.billingup.client.requestparam.RequestParamValidator;
import com.belvolio.billingup.client.requestparam.UnifiedPaymentData;
import com.belvolio.billingup.client.util.UnifiedPaymentException;

/**
 * The Class UnifiedPayment.
 */
public class UnifiedPayment {

    private final static String VERSION = "1.01.02";
    /**
     * For example, this gives "[UP_VERSION : 1.01.02] ".
     */
    public static final String VERSION_LOG = "[UP_VERSION : " + VERSION + "] ";
    public static final String TAG = "UnifiedPayment";

    public static String getVersion() {
        return VERSION;
    }
	
	/**
	 * This method builds the intent that starts the {@link UnifiedPaymentMainActivity} class.
	 * 
	 * @param request {@link UnifiedPaymentData} is the class includes order information
	 * @param context {@link Context} of the application's current state.
	 * 
	 * @return {@link Intent} to start {@link UnifiedPaymentMainActivity}.
	 * 
	 * @throws UnifiedPaymentException If {@link UnifiedPaymentData}'s attributes are not valid.
	 */
    public static Intent checkout(UnifiedPaymentData request, Context context) throws UnifiedPaymentException {
        // Validation runs first, so an invalid request throws before any Intent is built.
        RequestParamValidator.check(request, context);
        Intent intent = new Intent(context, UnifiedPaymentMainActivity.class);
        intent.putExtra("UNIFIED_PAYMENT_REQUEST", request);
        // The same activity serves all three entry points, and the action ("PAYMENT",
        // "CREDIT_CARD", "GIFT_CARD") tells them apart.
        intent.setAction("PAYMENT");

        return intent;
    }

    public static Intent makeCreditCardIntent(CreditCardData request, Context context) throws UnifiedPaymentException {
        RequestParamValidator.check(request, context);
        Intent intent = new Intent(context, UnifiedPaymentMainActivity.class);
        // Each request type has its own extra key alongside its action, so keep each key paired
        // with its action.
        intent.putExtra("CREDIT_CARD_REQUEST", request);

        intent.setAction("CREDIT_CARD");
        return intent;
    }


    public static Intent makeGiftCardIntent(GiftCardData request, Context context) throws UnifiedPaymentException {
        RequestParamValidator.check(request, context);
        Intent intent = new Intent(context, UnifiedPaymentMainActivity.class);
        intent.putExtra("GIFT_CARD_REQUEST", request);

        intent.setAction("GIFT_CARD");
        return intent;
    }

}
