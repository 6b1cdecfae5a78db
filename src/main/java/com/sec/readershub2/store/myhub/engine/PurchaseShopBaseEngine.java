/*
 * Base engine for purchase history rows. It binds each PurchaseVO into a
 * MyPagePurchaseHistoryItemView, merges loaded pages into the shared container through
 * LoadHandler, and checks whether each product's file is already downloaded or queued. It also
 * opens a downloaded product in the external book launcher activity. setData computes
 * purchaseType, downloadState and remainTime into fields, then calls the abstract setContentData.
 * Those fields are therefore per-bind state, and each bind has to finish before the next one
 * starts.
 */
package com.sec.readershub2.store.myhub.engine;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.IDataLoadedManager;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.util.DateCalcEngine;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.common.engine.util.ExternalActivityControlUtil;
import com.sec.readershub2.store.common.engine.util.ViewControlUtil;
import com.sec.readershub2.store.common.model.FileFormat;
import com.sec.readershub2.store.common.model.PurchaseVO;
import com.sec.readershub2.store.common.model.VOContainer;
import com.sec.readershub2.store.download.model.DownloadDataInfo;
import com.sec.readershub2.store.downloadmanager.DownloadService;
import com.sec.readershub2.store.downloadmanager.DownloadUtil;
import com.sec.readershub2.store.myhub.view.MyPagePurchaseHistoryDownloadView;
import com.sec.readershub2.store.myhub.view.MyPagePurchaseHistoryItemView;

import java.util.Vector;

public abstract class PurchaseShopBaseEngine implements IMyHubConstantsManager {

    public interface INotifyDataChangedListener {
        public void onNotifyDataChanged();
    }

    protected Context context;
    /**
     * Optional; stays null until set, and notifyDataChanged then does nothing.
     */
    protected INotifyDataChangedListener notify;
    protected VOContainer<PurchaseVO> container;

    /**
     * Recomputed on every setData call before setContentData runs, so subclasses see the values
     * for the row being bound.
     */
    protected int purchaseType, downloadState;
    protected long remainTime;

    public PurchaseShopBaseEngine(Context context,
            VOContainer<PurchaseVO> container) {
        super();
        this.context = context;
        this.container = container;
        this.notify = null;
    }

    public void setNotifyDataChangedListener(INotifyDataChangedListener l) {
        this.notify = l;
    }

    protected void notifyDataChanged() {
        if (notify != null)
            notify.onNotifyDataChanged();
    }

    public void setData(MyPagePurchaseHistoryItemView vi, int position,
            PurchaseVO vo) {
        vi.vo = vo;
        // Rows are reused, so the panel is emptied before the item's own download view is added.
        vi.holder.llDataPanel.removeAllViews();

        if (vo.vDownloadView == null) {
            Log.d("Myhub", "vDownloadView is null");
        } else {
            // An Android view can have only one parent, so the download view is detached from
            // whichever row showed it before being added here.
            ViewGroup pView = (ViewGroup) vo.vDownloadView.getParent();
            if (pView != null) {
                pView.removeView(vo.vDownloadView);
            }
            vo.vDownloadView.setDownloadProgressData(vo);
            vi.holder.llDataPanel.addView(vo.vDownloadView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
            // Tags the download view with the row now showing it, so progress handling can reach
            // that row.
            vo.vDownloadView.setTag(vi);
            ViewControlUtil.setViewVisibility(vi.holder.llDataPanel, false);
        }

        purchaseType = PurchaseDataHelper.getPurchaseType(vo);
        downloadState = PurchaseDataHelper.getDownloadState(vo);
        // Remaining rental time is measured from now to the item's rentEndDate.
        remainTime = DateCalcEngine.getRemainTimeFromCurrentTime(vo.rentEndDate);

        // Only purchase type 1 is adjusted. For example, a non-appendix item with orderType 3 maps
        // to type 1, and if its remainTime is 0 or less its state is forced to 4 whatever the file
        // state.
        switch (purchaseType) {
            case 1:
                // rental whose period has run out
                if (remainTime <= 0) {
                    downloadState = 4;
                }
                break;
        }

        setMainImage(vi, position, vo);
        setContentData(vi, vo);
        setCtrlListener(vi);
    }

    /**
     * Set the main image
     *
     * @param vi
     * @param position
     * @param vo
     */
    private void setMainImage(MyPagePurchaseHistoryItemView vi, int position, PurchaseVO vo) {
        MyPagePurchaseHistoryItemView.MyPagePurchaseHistoryItemHolder h = vi.holder;

        h.civImage.wivProduct.setFadeInAnimation(vo.bAnimation);
        // Cleared after use, so binding the same item again does not replay the fade-in.
        vo.bAnimation = false;
    }

    /**
     * Set the control panel's event listener
     *
     * @param vi
     */
    private void setCtrlListener(MyPagePurchaseHistoryItemView vi) {
        MyPagePurchaseHistoryItemView.MyPagePurchaseHistoryItemHolder h = vi.holder;

        vi.setOnClickListener(getViewClickListener());

        // All five controls share one listener and carry the row as their tag, so the listener can
        // find the row and its vo from the clicked view.
        View.OnClickListener clickControlListener = getCtrlClickListener();
        h.cbtnPanelDownload.setTag(vi);
        h.cbtnPanelDownload.setOnClickListener(clickControlListener);
        h.cbtnPanelStop.setTag(vi);
        h.cbtnPanelStop.setOnClickListener(clickControlListener);
        h.cbtnPanelRefresh.setTag(vi);
        h.cbtnPanelRefresh.setOnClickListener(clickControlListener);
        h.cbtnPanelRead.setTag(vi);
        h.cbtnPanelRead.setOnClickListener(clickControlListener);
        h.ivMoreInto.setTag(vi);
        h.ivMoreInto.setOnClickListener(clickControlListener);

    }

    protected abstract View.OnClickListener getCtrlClickListener();

    public abstract boolean isSignIn();

    public abstract void loadData(String key, IDataLoadedManager listener);

    public abstract void getDownloadPurchaseVO(Vector<PurchaseVO> vec,
            DownloadDataInfo info);

    protected abstract View.OnClickListener getViewClickListener();

    protected abstract void setContentData(MyPagePurchaseHistoryItemView vi,
            PurchaseVO vo);

    /**
     * Handles load results: arg1 is the result code, where 0 means success, and obj carries the
     * loaded VOContainer page.
     */
    protected class LoadHandler extends Handler {

        protected VOContainer<PurchaseVO> container;
        protected IDataLoadedManager listener;

        public LoadHandler(VOContainer<PurchaseVO> container,
                IDataLoadedManager loadListener) {
            this.container = container;
            this.listener = loadListener;
        }

        @Override
        public void handleMessage(Message msg) {
            int code = msg.arg1;
            if (code == 0) {
                if (msg.obj != null) {
                    VOContainer<PurchaseVO> vCotainer = (VOContainer<PurchaseVO>) msg.obj;
                    vCotainer = presetContainData(vCotainer);
                    if (vCotainer != null) {
                        if (container != null) {
                            // A page is appended only if it reaches past what is already held.
                            // With endNum 20 stored, an incoming endNum of 20 is skipped, while 40
                            // appends its items and updates totalCount and endNum.
                            if (vCotainer.endNum > container.endNum) {
                                container.totalCount = vCotainer.totalCount;
                                container.endNum = vCotainer.endNum;
                                container.objs.addAll(vCotainer.objs);
                            }
                        } else {
                            Log.d("Myhub", "container is null");
                        }
                    } else {
                        Log.d("Myhub", "return data is null");
                    }
                } else {
                    Log.d("Myhub", "JSON result is null");
                }
            } else {
                if (Log.V_ENABLED)
                    Log.v("Myhub", "result code : " + code);
            }
            // Runs for every message, whether it succeeded, failed or was skipped, so the listener
            // must not be null.
            listener.onDataLoaded(code);
        }
    }

    /**
     * Changes the incoming page in place: each item gets its own download view if it has none, and
     * its file and waiting flags are refreshed. It then returns the same container.
     */
    protected VOContainer<PurchaseVO> presetContainData(
            VOContainer<PurchaseVO> vContainer) {
        for (PurchaseVO obj : vContainer.objs) {
            if (obj.vDownloadView == null) {
                obj.vDownloadView = new MyPagePurchaseHistoryDownloadView(
                        context);
            }
            checkPurchaseData(obj);
        }

        return vContainer;
    }

    /**
     * Appendix items are looked up under the key from makeAppendixProductId, and only the first
     * file format is checked. An empty format list leaves both flags untouched. If the lookup
     * throws, isExistFile keeps its previous value.
     */
    public void checkPurchaseData(PurchaseVO vo) {
        String downloadProductKey = null;

        if (vo.fileFormat.isEmpty()) {
            Log.d("Myhub", "fileFormat is empty");
        } else {
            try {
                if (vo.isAppendix) {
                    downloadProductKey = DownloadUtil
                            .makeAppendixProductId(vo.productId);
                } else {
                    downloadProductKey = vo.productId;
                }

                if (Log.V_ENABLED)
                    Log.d("Myhub", "checkPurchaseData : " + vo.fileFormat.get(0).formatCode);

                RHBaseDataContainer container = RHBaseDataContainer.getInstance();
                vo.isExistFile = DownloadUtil.isDownloadedFile(
                        container.getUserInfo().userId,
                        downloadProductKey,
                        vo.contentType,
                        vo.fileFormat.get(0).formatCode);
            } catch (Exception e) {
                Log.d("Myhub", "format code Exception : " + vo.fileFormat.get(0).formatCode);
            }
            if (!vo.isExistFile) {
                // Only checked when the file is absent: a queued product is waiting unless
                // isWaitDownload with 3 also holds for its key, and a product that is not queued
                // is never waiting.
                if (DownloadService.isWaitDownload(downloadProductKey)) {
                    vo.isWaiting = !DownloadService.isWaitDownload(
                            downloadProductKey,
                            3);
                } else {
                    vo.isWaiting = false;
                }
            }
        }
    }

    /**
     * The path passed on is the download root, the content-type folder, a slash, the productId, a
     * dot and the extension for the first format code. The raw productId is used here, even for
     * appendix items.
     */
    protected void launchProduct(PurchaseVO vo) {
        if (vo == null) {
            Log.d("Myhub", "launch product vo is null");
        } else {
            if (Log.V_ENABLED)
                Log.v("Myhub", "launch product : " + vo.productTitle);

            if (vo.fileFormat.isEmpty()) {
                Log.d("Myhub", String.format("product %s has not file format.", vo.productId));
            } else {
                FileFormat fileformat = vo.fileFormat.get(0);
                String prodId = vo.productId;

                try {
                    Intent intent = new Intent();
                    intent.putExtra("productId", prodId);
                    intent.putExtra(
                            "path",
                            DownloadUtil.DEFAULT_DOWNLOAD_PATH
                                    + DownloadUtil.convertContentList(vo.contentType)
                                    + "/"
                                    + prodId
                                    + "."
                                    + DownloadUtil.convertFormatCode(fileformat.formatCode));
                    intent.putExtra("contentType",
                            DownloadUtil.convertContentList(vo.contentType));
                    ExternalActivityControlUtil.gotoActivitySaveCurrentState(
                            "com.sec.readershub.bookshelf.common.activity.BookLauncherActivity", intent, context);
                } catch (ActivityNotFoundException e) {
                    // The user sees a toast when the launcher activity cannot be found. Other
                    // exceptions are only printed, and only when verbose logging is on.
                    DebugUtil.showDebugToast(context, context.getResources()
                            .getString(R.string.require_install_readershub_app),
                            Toast.LENGTH_LONG);
                } catch (Exception e) {
                    if (Log.V_ENABLED) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
