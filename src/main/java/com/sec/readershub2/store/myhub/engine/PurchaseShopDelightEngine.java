/*
 * Adds the sign-in check, matching of download events to items, and starting and stopping
 * downloads to the base purchase engine. getPurchaseVO finds items in the shared container by
 * productId and appendix flag. It serves both download broadcasts, through getDownloadPurchaseVO,
 * and postDownloadProduct. downloadProduct runs a BaseActionDelegator transaction first and starts
 * the transfer only when that reports 0. Subclasses still supply the click listeners and content
 * binding.
 */
package com.sec.readershub2.store.myhub.engine;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.IDataLoadedManager;
import com.sec.readershub2.store.common.engine.main.BaseActionDelegator;
import com.sec.readershub2.store.common.engine.main.RHOperationEngine;
import com.sec.readershub2.store.common.model.PurchaseVO;
import com.sec.readershub2.store.common.model.VOContainer;
import com.sec.readershub2.store.common.view.PopupCommonMessageView;
import com.sec.readershub2.store.common.view.popup.CustomPopupWinset;
import com.sec.readershub2.store.common.view.popup.OnPopupClickListenerWinset;
import com.sec.readershub2.store.download.model.DownloadDataInfo;
import com.sec.readershub2.store.downloadmanager.DownloadManager;
import com.sec.readershub2.store.downloadmanager.DownloadService;
import com.sec.readershub2.store.downloadmanager.DownloadUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public abstract class PurchaseShopDelightEngine extends
        PurchaseShopBaseEngine {

    protected List<Integer> arRankImages = new ArrayList<Integer>();

    public PurchaseShopDelightEngine(Context context,
            VOContainer<PurchaseVO> container) {
        super(context, container);
    }

    @Override
    public boolean isSignIn() {
        return RHOperationEngine.getInstance().isSignIn(context);
    }

    @Override
    public void getDownloadPurchaseVO(Vector<PurchaseVO> vec,
            DownloadDataInfo info) {
        String productId = info.productId;
        // The appendix flag comes from the download's productId, and that productId is matched as
        // is against the items.
        boolean isAppendix = DownloadUtil.isAppendixProduct(info.productId);

        getPurchaseVO(vec, productId, isAppendix);
    }

    protected void getPurchaseVO(Vector<PurchaseVO> vec, String productId,
            boolean isAppendix) {

        // Every matching item is added, so when several rows show the same product they all
        // receive the update.
        for (PurchaseVO obj : container.objs) {
            // equals is called on each stored item's productId, so every item in the container
            // needs a non-null productId.
            if (obj.productId.equals(productId) && obj.isAppendix == isAppendix) {
                vec.add(obj);
            }
        }
    }

    protected void downloadProduct(final PurchaseVO vo) {
        if (vo == null) {
            Log.d("Myhub", "download product vo is null");
        } else {
            if (Log.V_ENABLED)
                Log.v("Myhub", "download product : " + vo.productTitle);

            BaseActionDelegator delegator = new BaseActionDelegator(context);
            // Actions 2 and 4 are queued between startTransaction and commit, and the callback
            // receives the transaction's result code.
            delegator.startTransaction();
            delegator.addAction(2);
            delegator.addAction(4);
            delegator.commit(new IDataLoadedManager() {

                @Override
                public void onDataLoaded(int nResultCode) {
                    // Only result 0 is handled; any other code leaves the item unchanged and
                    // starts nothing.
                    switch (nResultCode) {
                        case 0:
                            // When isWaitDownload with 3 holds for the raw productId, only the
                            // preview-download message is shown and no new download is started.
                            if (DownloadService.isWaitDownload(vo.productId, 3)) {
                                Toast.makeText(context, context.getText(R.string.msg_now_preview_download), Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                // Matching items are marked waiting and listeners are told before
                                // the transfer starts, so the rows show the queued state at once.
                                postDownloadProduct(vo);

                                DownloadManager dm = new DownloadManager(context);
                                dm.setProductTitle(vo.productTitle);

                                // Appendix downloads use the derived appendix id and pass no
                                // thumbnail; product downloads pass the thumbnail URL.
                                if (vo.isAppendix) {
                                    dm.startAppendixDownload(DownloadUtil.makeAppendixProductId(vo.productId),
                                            vo.orderId);
                                } else {
                                    dm.startProductDownload(vo.productId, vo.orderId,
                                            vo.thumbnailImageUrl);
                                }
                            }
                            break;
                    }
                }
            });
        }
    }

    private void postDownloadProduct(PurchaseVO vo) {
        if (vo == null) {
            Log.d("Myhub", "postDownloadProduct vo is null");
        } else {
            Vector<PurchaseVO> vec = new Vector<PurchaseVO>();

            getPurchaseVO(vec, vo.productId, vo.isAppendix);
            if (!vec.isEmpty()) {
                for (PurchaseVO obj : vec) {
                    obj.isWaiting = true;
                }
                notifyDataChanged();
            }
        }
    }

    /**
     * Derives the stop key the same way as checkPurchaseData. Only isDownloading is reset here:
     * isWaiting stays as it was and no change is notified.
     */
    protected void stopDownloadProduct(PurchaseVO vo) {
        String downloadProductKey;

        if (vo.isAppendix) {
            downloadProductKey = DownloadUtil.makeAppendixProductId(vo.productId);
        } else {
            downloadProductKey = vo.productId;
        }
        DownloadManager.stop(downloadProductKey);
        if (Log.V_ENABLED) {
            Log.v("Myhub", "stopDownloadProduct : " + downloadProductKey);
        }
        vo.isDownloading = false;
    }

    protected void showUnsupportedDevice() {
        PopupCommonMessageView view = new PopupCommonMessageView(context);
        view.setMessage(R.string.unsupported_device);

        // Shows an error alert with a single OK button, whose click handler does nothing.
        CustomPopupWinset.showAlertMessage(
                this.context,
                2,
                context.getString(R.string.error),
                view,
                new String[] { context.getString(R.string.btn_ok) },
                new OnPopupClickListenerWinset() {
                    @Override
                    public void onClick(CustomPopupWinset popup, int mPos) {
                    }
                });
    }

    @Override
    protected abstract View.OnClickListener getViewClickListener();
}
