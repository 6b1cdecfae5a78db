package com.sec.readershub2.store.payment.engine;

import com.samsung.common.debug.Log;

public class PopupPurchaseEngine {
    // Cuts the product title down to its first 100 characters.
    private String checkTitleSize(String productTitle) {
        // Titles of 100 characters or fewer, empty included, return unchanged; a null title throws
        // here.
        if (productTitle.length() > 100) {
            // Logs the length before shortening.
            Log.d("UNIPAYMENT", "ProductTitle length : " + productTitle.length() + "  ProductTitle : " + productTitle.substring(0, 100));
            productTitle = productTitle.substring(0, 100);
        }

        return productTitle;
    }

    public interface OnLaterListener {
        public void onLater();
    }

    public interface OnDownloadListener {
        public void onDownload();
    }
}
