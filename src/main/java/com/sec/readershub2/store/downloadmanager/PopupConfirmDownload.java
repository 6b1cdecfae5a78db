/*
 * Shows a layout with OK and Cancel buttons for one product and passes the choice to
 * DownloadManager.remoteControl, using the product id from the PRODUCTID intent extra. OK sends
 * REMOTE_START; Cancel and Back send REMOTE_STOP.
 */
package com.sec.readershub2.store.downloadmanager;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.sec.readershub2.store.R;

public class PopupConfirmDownload extends Activity {
    String productId = null;

    private View.OnClickListener bClickListener = new View.OnClickListener() {

        public void onClick(View v) {

            // A missing PRODUCTID extra becomes "0" before either command is sent, and that value
            // stays in productId for later clicks.
            if (productId == null) {
                productId = "0";
            }

            int clickId = v.getId();
            if (clickId == R.id.bt_popup_ok) {
                DownloadManager.remoteControl(DownloadService.REMOTE_START, productId);
            } else if (clickId == R.id.bt_popup_cancel) {
                DownloadManager.remoteControl(DownloadService.REMOTE_STOP, productId);
            }
            // Runs after either button, so each click sends at most one command and closes the
            // popup.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // hidden window flag set through the non-public privateFlags field
        lp.privateFlags |= 0x800;
        getWindow().setAttributes(lp);
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.popup_dw_confirm_view);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            productId = bundle.getString("PRODUCTID");
        }

        // Both buttons share one listener, which tells them apart by view id.
        Button okBt = (Button) this.findViewById(R.id.bt_popup_ok);
        okBt.setOnClickListener(bClickListener);
        Button cancel = (Button) this.findViewById(R.id.bt_popup_cancel);
        cancel.setOnClickListener(bClickListener);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sends REMOTE_STOP after the default back handling; productId gets no "0" default here,
        // so it is null when the extra was missing and no button was clicked.
        DownloadManager.remoteControl(DownloadService.REMOTE_STOP, productId);
    }
}
