/*
 * Shows download progress for one purchase as a received size, a total size and a progress bar.
 * initLayout inflates the layout and looks up the three child views once; setDownloadProgressData
 * then reads the byte counts from a PurchaseVO, formats both through CharaterConvertEngine, and
 * turns their ratio into a percentage for the bar.
 */
package com.sec.readershub2.store.myhub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.util.CharaterConvertEngine;
import com.sec.readershub2.store.common.model.PurchaseVO;

public class MyPagePurchaseHistoryDownloadView extends LinearLayout {

    private Context context;
    private LayoutInflater inflater;

    private TextView tvReceivedSize;
    private TextView tvTotalSize;
    private ProgressBar pbDownload;

    public MyPagePurchaseHistoryDownloadView(Context context) {
        super(context);
        initLayout();
    }

    public MyPagePurchaseHistoryDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    private void initLayout() {
        context = getContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.mypage_purchase_history_download_view, this);

        tvReceivedSize = (TextView) findViewById(R.id.tv_purchase_history_download_received_size);
        tvTotalSize = (TextView) findViewById(R.id.tv_purchase_history_download_total_size);
        pbDownload = (ProgressBar) findViewById(R.id.pb_purchase_history_download_size);
    }

    /**
     * Can be called again as a download advances; each call overwrites both labels and the bar
     * position.
     */
    public void setDownloadProgressData(PurchaseVO downloadOrderVO) {
        tvReceivedSize.setText(CharaterConvertEngine.getFileSizeString(context,
                downloadOrderVO.fileReceiveSize));
        tvTotalSize.setText(CharaterConvertEngine.getFileSizeString(context,
                downloadOrderVO.fileTotalSize));

        int progress = 0;
        // A zero or negative total leaves progress at 0 and avoids dividing by zero. The float
        // cast keeps the fraction, so 512 received of 2048 gives 0.25 * 100 = 25, where integer
        // division would give 0.
        if (downloadOrderVO.fileTotalSize > 0) {
            progress = Math.round((float) downloadOrderVO.fileReceiveSize
                    / downloadOrderVO.fileTotalSize * 100);
        }
        pbDownload.setProgress(progress);
    }

}
