/*
 * Renders, handles clicks for and loads pages of the purchased items that belong to one root
 * purchase, held in rootVO. setContentData fills a history row's tag icons, its three text lines
 * and its control buttons. The listeners returned by getViewClickListener and getCtrlClickListener
 * send a row tap to the detail screen and a button tap to download, stop or launch. loadData asks
 * for 24 items at a time, using the shared container's paging state, and passes the response to
 * the inherited LoadHandler together with that same container.
 */
package com.sec.readershub2.store.myhub.engine;

import android.content.Context;
import android.view.View;

import com.samsung.common.debug.Log;
import com.sec.readershub.CommonApplication;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.IDataLoadedManager;
import com.sec.readershub2.store.common.engine.PurchaseVOEngine;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.util.CharaterConvertEngine;
import com.sec.readershub2.store.common.engine.util.ContentsTypeUtil;
import com.sec.readershub2.store.common.engine.util.ViewControlUtil;
import com.sec.readershub2.store.common.model.INetworkParams;
import com.sec.readershub2.store.common.model.PurchaseVO;
import com.sec.readershub2.store.common.model.VOContainer;
import com.sec.readershub2.store.detail.main.DetailGateSingleTone;
import com.sec.readershub2.store.myhub.view.MyPagePurchaseHistoryItemView;
import com.sec.readershub2.store.signin.engine.DateFormatEngine;

import java.util.HashMap;
import java.util.Map;

public class PurchaseShopDelightSubEngine extends PurchaseShopDelightEngine implements INetworkParams{
    /**
     * Handles taps on the buttons inside a row. Each button's tag must be its owning
     * MyPagePurchaseHistoryItemView, and the tapped view is compared by identity with the holder's
     * buttons to pick an action. Refresh and more-into taps are only logged.
     */
    private View.OnClickListener ctrlClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Log.V_ENABLED) {
                Log.v("Myhub", "PurchaseShopDelightSubEngine ctrlClickListener.");
            }
            Object obj = v.getTag();
            if (obj instanceof MyPagePurchaseHistoryItemView) {
                MyPagePurchaseHistoryItemView itemView = (MyPagePurchaseHistoryItemView) obj;
                PurchaseVO vo = itemView.vo;
                if (itemView.holder.cbtnPanelDownload == v) {
                    // A download starts only when the item supports this device; otherwise the
                    // unsupported-device notice is shown.
                    if (vo.isSupportDevice) {
                        downloadProduct(vo);
                    } else {
                        showUnsupportedDevice();
                    }
                } else if (itemView.holder.cbtnPanelStop == v) {
                    stopDownloadProduct(vo);
                } else if (itemView.holder.cbtnPanelRefresh == v) {
                    Log.d("Myhub", "not support refresh button");
                } else if (itemView.holder.cbtnPanelRead == v) {
                    launchProduct(vo);
                } else if (itemView.holder.ivMoreInto == v) {
                    Log.d("Myhub", "not support more into button");
                }
            } else {
                Log.d("Myhub", "ctrlClickListener. v is not MyPagePurchaseHistoryItemView");
            }
        }
    };

    /**
     * The purchase whose child items are listed. Its orderId and productId go into every loadData
     * request, so it must be non-null by then.
     */
    private PurchaseVO rootVO;

    public PurchaseShopDelightSubEngine(Context context, PurchaseVO vo, VOContainer<PurchaseVO> container) {
        super(context, container);
		rootVO = vo;
    }

    /**
     * Handles a tap on a whole row. Here the tapped view itself must be the item view, unlike
     * ctrlClickListener, which reads the view's tag.
     */
    private View.OnClickListener viewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof MyPagePurchaseHistoryItemView) {
                MyPagePurchaseHistoryItemView itemView = (MyPagePurchaseHistoryItemView) v;
                PurchaseVO vo = itemView.vo;
                if (vo.isSupportDevice) {
                    // The entry point code is set to "Purchased" before the detail screen is
                    // opened for vo.productId.
                    CommonApplication.setEntryPointCode("Purchased");
                    DetailGateSingleTone.getInstance().gotoDetailActivity(context, vo.productId, null);
                } else {
                    showUnsupportedDevice();
                }
            } else {
                Log.d("Myhub", "viewClickListener. v is not MyPagePurchaseHistoryItemView");
            }
        }
    };

    @Override
    protected void setContentData(MyPagePurchaseHistoryItemView itemView, PurchaseVO vo) {
        MyPagePurchaseHistoryItemView.MyPagePurchaseHistoryItemHolder holder = itemView.holder;
        DateFormatEngine dateFommatter = DateFormatEngine.getInstance();
        // Maps the item's content type string to a ContentsTypeUtil constant, which the newspaper
        // checks below use.
        int contentType = ContentsTypeUtil.getContentType(vo.contentType);

        // rank icon
        boolean bShow = false;
        // bestRank is 1-based, so rank 3 uses arRankImages.get(2). A rank past the end of the list
        // throws; the exception is caught and the tag is hidden instead of the row failing to
        // bind.
        if (vo.bestRank > 0) {
            bShow = true;
            try {
                int rankIconId = arRankImages.get(vo.bestRank - 1);
                holder.civImage.ivRankTag.setBackgroundResource(rankIconId);
            } catch (Exception e) {
                Log.d("Myhub", "rank range error");
                bShow = false;
            }
        }
        ViewControlUtil.setViewVisibility(holder.civImage.ivRankTag, bShow);
        ViewControlUtil.setViewVisibility(holder.civImage.ivNewspaperFrame, contentType == ContentsTypeUtil.TYPE_NEWSPAPER);
        ViewControlUtil.setViewVisibility(holder.civImage.ivSeriesTag, vo.isPackage);
        ViewControlUtil.setViewVisibility(holder.civImage.ivPremiumTag, vo.isPremium);

        // first line
        String line1;
        // A non-empty subtitle is appended in parentheses, giving "Title (Sub)". A null or empty
        // subtitle leaves the title alone.
        if (vo.subTitle != null && !vo.subTitle.isEmpty()) {
            line1 = String.format("%s (%s)", vo.productTitle, vo.subTitle);
        } else {
            line1 = vo.productTitle;
        }
        // Newspapers also get their subscription period in parentheses. It is built from the
        // subscription_period format string, with the rent start and end dates in the local date
        // format.
        if (contentType == ContentsTypeUtil.TYPE_NEWSPAPER) {
            line1 += " (";
            line1 += String.format(context.getString(R.string.subscription_period),
                    dateFommatter.getStingByLocalDateFormat(context, vo.rentStartDate),
                    dateFommatter.getStingByLocalDateFormat(context, vo.rentEndDate));
            line1 += ")";
        }
        holder.tvLine1.setText(line1);

        // second line
        String line2;
        // The second line shows only the purchase date.
        line2 = dateFommatter.getStingByLocalDateFormat(context, vo.purchaseDate);
        holder.tvLine2.setText(line2);

        // third line
        bShow = false;
        // Only the first file format's size is shown. fileFormat is used without a null check; an
        // empty list hides the line.
        if (!vo.fileFormat.isEmpty()) {
			holder.tvLine3.setText(CharaterConvertEngine.getFileSizeString(context, vo.fileFormat.get(0).fileSize));
            bShow = true;
        }
        ViewControlUtil.setViewVisibility(holder.tvLine3, bShow);

        // control panel
        ViewControlUtil.setViewVisibility(holder.llDefaultDataPanel, true);
        ViewControlUtil.setViewVisibility(holder.llDataPanel, false);

        // downloadState and purchaseType are inherited fields, not taken from vo, so they set the
        // buttons the same way for every row bound while they hold the same values. Each branch
        // sets all seven controls. A downloadState outside 0 to 5 matches no case and changes no
        // control's visibility.
        switch (downloadState) {
            case 0 :
                // Purchase types 0 to 3 show only Download; any other type hides every control.
                switch (purchaseType) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        ViewControlUtil.setViewVisibility(holder.cbtnPanelRead, false);
                        ViewControlUtil.setViewVisibility(holder.cbtnPanelStop, false);
                        ViewControlUtil.setViewVisibility(holder.cbtnPanelDownload, true);
                        ViewControlUtil.setViewVisibility(holder.cbtnPanelRefresh, false);
                        ViewControlUtil.setViewVisibility(holder.cbtnPanelWait, false);
                        ViewControlUtil.setViewVisibility(holder.ivMoreInto, false);
                        ViewControlUtil.setViewVisibility(holder.vNowInstall, false);
                        break;
                    default:
                        ViewControlUtil.setViewVisibility(holder.cbtnPanelRead, false);
                        ViewControlUtil.setViewVisibility(holder.cbtnPanelStop, false);
                        ViewControlUtil.setViewVisibility(holder.cbtnPanelDownload, false);
                        ViewControlUtil.setViewVisibility(holder.cbtnPanelRefresh, false);
                        ViewControlUtil.setViewVisibility(holder.cbtnPanelWait, false);
                        ViewControlUtil.setViewVisibility(holder.ivMoreInto, false);
                        ViewControlUtil.setViewVisibility(holder.vNowInstall, false);
                        break;
                }
                break;
            // Shows the data panel in place of the default panel, with only Stop visible.
            case 1:
                ViewControlUtil.setViewVisibility(holder.llDefaultDataPanel, false);
                ViewControlUtil.setViewVisibility(holder.llDataPanel, true);
                ViewControlUtil.setViewVisibility(holder.cbtnPanelRead, false);
                ViewControlUtil.setViewVisibility(holder.cbtnPanelStop, true);
                ViewControlUtil.setViewVisibility(holder.cbtnPanelDownload, false);
                ViewControlUtil.setViewVisibility(holder.cbtnPanelRefresh, false);
                ViewControlUtil.setViewVisibility(holder.cbtnPanelWait, false);
                ViewControlUtil.setViewVisibility(holder.ivMoreInto, false);
                ViewControlUtil.setViewVisibility(holder.vNowInstall, false);
                break;
            // Shows only the Wait control.
            case 2:
                ViewControlUtil.setViewVisibility(holder.cbtnPanelRead, false);
                ViewControlUtil.setViewVisibility(holder.cbtnPanelStop, false);
                ViewControlUtil.setViewVisibility(holder.cbtnPanelDownload, false);
                ViewControlUtil.setViewVisibility(holder.cbtnPanelRefresh, false);
                ViewControlUtil.setViewVisibility(holder.cbtnPanelWait, true);
                ViewControlUtil.setViewVisibility(holder.ivMoreInto, false);
                ViewControlUtil.setViewVisibility(holder.vNowInstall, false);
                break;
            // Shows only Read, which launchProduct handles through ctrlClickListener.
            case 3:
                ViewControlUtil.setViewVisibility(holder.cbtnPanelRead, true);
                ViewControlUtil.setViewVisibility(holder.cbtnPanelStop, false);
                ViewControlUtil.setViewVisibility(holder.cbtnPanelDownload, false);
                ViewControlUtil.setViewVisibility(holder.cbtnPanelRefresh, false);
                ViewControlUtil.setViewVisibility(holder.cbtnPanelWait, false);
                ViewControlUtil.setViewVisibility(holder.ivMoreInto, false);
                ViewControlUtil.setViewVisibility(holder.vNowInstall, false);
                break;
            // Hides every control.
            case 4:
                ViewControlUtil.setViewVisibility(holder.cbtnPanelRead, false);
                ViewControlUtil.setViewVisibility(holder.cbtnPanelStop, false);
                ViewControlUtil.setViewVisibility(holder.cbtnPanelDownload, false);
                ViewControlUtil.setViewVisibility(holder.cbtnPanelRefresh, false);
                ViewControlUtil.setViewVisibility(holder.cbtnPanelWait, false);
                ViewControlUtil.setViewVisibility(holder.ivMoreInto, false);
                ViewControlUtil.setViewVisibility(holder.vNowInstall, false);
                break;
            // Shows only the now-install view.
            case 5:
                ViewControlUtil.setViewVisibility(holder.cbtnPanelRead, false);
                ViewControlUtil.setViewVisibility(holder.cbtnPanelStop, false);
                ViewControlUtil.setViewVisibility(holder.cbtnPanelDownload, false);
                ViewControlUtil.setViewVisibility(holder.cbtnPanelRefresh, false);
                ViewControlUtil.setViewVisibility(holder.cbtnPanelWait, false);
                ViewControlUtil.setViewVisibility(holder.ivMoreInto, false);
                ViewControlUtil.setViewVisibility(holder.vNowInstall, true);
                break;
        }
    }

    @Override
    protected View.OnClickListener getViewClickListener() {
        return viewClickListener;
    }

    @Override
    protected View.OnClickListener getCtrlClickListener() {
        return ctrlClickListener;
    }

    @Override
    public void loadData(String sort, IDataLoadedManager loadedManager) {
        // With no container, -1 is reported to loadedManager at once and no request is sent.
        if (null == container) {
            Log.w("Myhub", "loadData container is null");
            loadedManager.onDataLoaded(-1);
        } else {
            // Device and user ids come from the shared RHBaseDataContainer singleton.
            RHBaseDataContainer mainEngine = RHBaseDataContainer.getInstance();
            Map<String, Object> params = new HashMap<>();
            params.put("deviceId", mainEngine.getDeviceInfo().deviceId);
            params.put("userId", mainEngine.getUserInfo().userId);
            params.put("sort", sort);
            // The first page asks for items 1 to 24. Later pages continue after container.endNum,
            // so an endNum of 24 asks for 25 to 48. The bounds are sent as strings.
            if (container.objs.isEmpty()) {
                params.put("startNum", "1");
                params.put("endNum", String.valueOf(24));
            } else {
                params.put("startNum", String.valueOf(container.endNum + 1));
                params.put("endNum", String.valueOf(container.endNum + 24));
            }
            // Scoping the request by the root purchase's orderId and productId restricts the
            // listing to that purchase's items.
            params.put("orderId", rootVO.orderId);
            params.put("productId", rootVO.productId);

            PurchaseVOEngine.ContentsList engine = new PurchaseVOEngine.ContentsList();
            // The shared LoadHandler gets the same container and manager, so the loaded items and
            // the callback go back to the caller's list.
            engine.request("SamsungStore", params, new PurchaseShopBaseEngine.LoadHandler(container, loadedManager));
        }
    }
}
