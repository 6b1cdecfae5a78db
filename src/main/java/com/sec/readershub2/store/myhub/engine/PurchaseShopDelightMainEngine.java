/*
 * Fills one row of the purchase history list and handles taps on it, building on the shared
 * purchase-list engine that supplies the context, container and per-row state. setContentData
 * reads a PurchaseVO together with the purchaseType, remainTime and downloadState values to set
 * the cover tags, up to three text lines and the row's action controls. The two click listeners,
 * handed out through getCtrlClickListener and getViewClickListener, send a tap to download, stop,
 * refresh, launch or a sub-fragment. loadData asks the network for the next 24-item page, and
 * presetContainData flags unsubscribed subscription orders so that the refresh control appears.
 */
package com.sec.readershub2.store.myhub.engine;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import com.samsung.common.debug.Log;
import com.sec.readershub.CommonApplication;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.BroadcastSubcriptionEngine;
import com.sec.readershub2.store.common.engine.IDataLoadedManager;
import com.sec.readershub2.store.common.engine.PurchaseVOEngine;
import com.sec.readershub2.store.common.engine.contentprovider.CPSubscriptionEngine;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.util.CharaterConvertEngine;
import com.sec.readershub2.store.common.engine.util.ContentsTypeUtil;
import com.sec.readershub2.store.common.engine.util.TextViewSetUtil;
import com.sec.readershub2.store.common.engine.util.ViewControlUtil;
import com.sec.readershub2.store.common.model.INetworkParams;
import com.sec.readershub2.store.common.model.PurchaseVO;
import com.sec.readershub2.store.common.model.VOContainer;
import com.sec.readershub2.store.component.fragment.CommonFragmentUtil;
import com.sec.readershub2.store.detail.main.DetailGateSingleTone;
import com.sec.readershub2.store.myhub.view.MyPagePurchaseHistoryItemView;
import com.sec.readershub2.store.signin.engine.DateFormatEngine;

import java.util.HashMap;
import java.util.Map;

/**
 * The container passed to the constructor may be null, and loadData reports that case as -1
 * instead of sending a request.
 */
public class PurchaseShopDelightMainEngine extends PurchaseShopDelightEngine implements INetworkParams {

    public PurchaseShopDelightMainEngine(Context context, VOContainer<PurchaseVO> container) {
        super(context, container);
    }

    /**
     * Each section below works out its text and a show flag, then sets visibility once at the end,
     * so a purchaseType outside the handled cases hides that line rather than leaving old text
     * showing.
     */
    @Override
    protected void setContentData(MyPagePurchaseHistoryItemView view, PurchaseVO vo) {
        MyPagePurchaseHistoryItemView.MyPagePurchaseHistoryItemHolder holder = view.holder;
        DateFormatEngine dateFormat = DateFormatEngine.getInstance();

        int contentsType = ContentsTypeUtil.getContentType(vo.contentType);

        // Default Icon Item
        boolean showRankTag = false;
        // bestRank counts from 1, so rank 1 reads index 0 of arRankImages; for example bestRank 3
        // uses arRankImages.get(2), and a rank of zero or less shows no tag.
        if (vo.bestRank > 0) {
            showRankTag = true;

            // Best Rank Icon
            try {
                int rankId = arRankImages.get(vo.bestRank - 1);
                holder.civImage.ivRankTag.setBackgroundResource(rankId);
            } catch (Exception e) {
                Log.d("Myhub", "rank range error");
                showRankTag = false;
            }
        }
        // The newspaper frame shows only for the newspaper content type, the series tag follows
        // isPackage and the premium tag follows isPremium.
        ViewControlUtil.setViewVisibility(holder.civImage.ivNewspaperFrame, (contentsType == ContentsTypeUtil.TYPE_NEWSPAPER));
        ViewControlUtil.setViewVisibility(holder.civImage.ivRankTag, showRankTag);
        ViewControlUtil.setViewVisibility(holder.civImage.ivSeriesTag, vo.isPackage);
        ViewControlUtil.setViewVisibility(holder.civImage.ivPremiumTag, vo.isPremium);

        // Title
        boolean isDisplatTitle = true;
        CharSequence title = "";
        // Types 0 to 2 add a non-empty subtitle in parentheses, so productTitle "Book" with
        // subTitle "Vol 2" gives "Book (Vol 2)"; types 3 and 4 show the bare product title.
        switch (purchaseType) {
        case 0:
        case 1:
        case 2:
            if ((vo.subTitle == null) || vo.subTitle.isEmpty()) {
                title = vo.productTitle;
            } else {
                title = String.format("%s (%s)", vo.productTitle, vo.subTitle);
            }
            holder.tvLine1.setText(title);
            break;
        case 3:
        case 4:
            title = vo.productTitle;
            holder.tvLine1.setText(title);
            break;
        default:
            isDisplatTitle = false;
            break;
        }
        ViewControlUtil.setViewVisibility(holder.tvLine1, isDisplatTitle);

        // Remain Time, Expire
        CharSequence remainTimeString = "";
        boolean isDisplayRemainTime = true;
        switch (purchaseType) {
        case 0:
        case 2:
        case 4:
            // Types 0, 2 and 4 show the purchase date, formatted for the device locale.
            String strDate = dateFormat.getStingByLocalDateFormat(context, vo.purchaseDate);
            remainTimeString = strDate;
            holder.tvLine2.setText(remainTimeString);
            break;
        case 1:
            // For type 1, any positive remainTime becomes a remaining-time string, while zero or
            // below shows the rent expiration text.
            if (remainTime > 0) {
                remainTimeString = CharaterConvertEngine.getRemainTimeString(context, remainTime);
            } else {
                remainTimeString = context.getString(R.string.rent_expiration);
            }
            holder.tvLine2.setText(remainTimeString);
            break;
        case 3:
            if (remainTime > 0) {
                // Content type 4 shows the subscription period from rentStartDate to rentEndDate;
                // other content shows used over available counts, so availCount 10 and remainCount
                // 3 give "7" plus the gwon string, a slash, then "10" plus the gwon string.
                if (contentsType == 4) {
                    remainTimeString = String.format(context.getString(R.string.subscription_period),
                            dateFormat.getStingByLocalDateFormat(context, vo.rentStartDate),
                            dateFormat.getStingByLocalDateFormat(context, vo.rentEndDate));
                } else {
                    remainTimeString = String.format("%d%s/%d%s", vo.availCount - vo.remainCount,
                            context.getString(R.string.gwon), vo.availCount, context.getString(R.string.gwon));
                }
            } else {
                // When remainTime is zero or less, type 3 shows the expiration text instead of a
                // period or count.
                remainTimeString = context.getString(R.string.expiration);
            }
            holder.tvLine2.setText(remainTimeString);
            break;
        default:
            isDisplayRemainTime = false;
            break;
        }
        ViewControlUtil.setViewVisibility(holder.tvLine2, isDisplayRemainTime);

        // Size, Price
        CharSequence sizeString = "";
        boolean isDisplaySize = true;
        switch (purchaseType) {
        case 0:
        case 1:
        case 2:
            if (vo.fileFormat.isEmpty()) {
                isDisplaySize = false;
            } else {
                sizeString = CharaterConvertEngine.getFileSizeString(context, vo.fileFormat.get(0).fileSize);
                holder.tvLine3.setText(sizeString);
            }
            break;
        case 3:
        case 4:
            float discountRate = 0;
            // The price check keeps the rate at zero for a zero price, so there is no division by
            // zero; for example price 10000 and discountPrice 7500 give a rate of 0.25, shown as
            // 25 with the discount mark.
            if (vo.priceInfo.price.floatValue() > 0f) {
                discountRate = 1.0f - (vo.priceInfo.discountPrice.floatValue() / vo.priceInfo.price.floatValue());
            }
            String strCost = CharaterConvertEngine.getCostString(vo.priceInfo.price.floatValue());
            String strDiscountCost = "";
            // Only a positive rate shows both prices, with the original price struck through and
            // the discounted price in orange; a discount price above the price gives a negative
            // rate and falls to the plain branch.
            if (discountRate > 0) {
                strDiscountCost = CharaterConvertEngine.getCostString(vo.priceInfo.discountPrice.floatValue());
                sizeString = String.format("%s -> %s (%s%s)", strCost, strDiscountCost, String.valueOf(Math.round(discountRate * 100)),
                        context.getString(R.string.discount_mark));
                holder.tvLine3.setText(sizeString);
                TextViewSetUtil.setParticularStrikethrough(holder.tvLine3, strCost);
                TextViewSetUtil.setParticularColor(holder.tvLine3, strDiscountCost, 0xFFFF7E00);
            } else {
                // Without a discount, a non-zero price shows the formatted cost and a zero price
                // shows the free text.
                if (vo.priceInfo.price.floatValue() != 0f) {
                    sizeString = String.format("%s", strCost);
                } else {
                    sizeString = context.getString(R.string.free);
                }
            }
            holder.tvLine3.setText(sizeString);
            break;
        default:
            isDisplaySize = false;
            break;
        }
        ViewControlUtil.setViewVisibility(holder.tvLine3, isDisplaySize);

        // Each call starts from the default panel shown and the data panel hidden; only
        // downloadState 1 swaps them.
        ViewControlUtil.setViewVisibility(holder.llDefaultDataPanel, true);
        ViewControlUtil.setViewVisibility(holder.llDataPanel, false);
        // downloadState 1 shows only stop, 2 only wait, 3 only read, 4 hides every control and 5
        // shows only vNowInstall; any other value leaves the controls as they were.
        switch (downloadState) {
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
        case 2:
            ViewControlUtil.setViewVisibility(holder.cbtnPanelRead, false);
            ViewControlUtil.setViewVisibility(holder.cbtnPanelStop, false);
            ViewControlUtil.setViewVisibility(holder.cbtnPanelDownload, false);
            ViewControlUtil.setViewVisibility(holder.cbtnPanelRefresh, false);
            ViewControlUtil.setViewVisibility(holder.cbtnPanelWait, true);
            ViewControlUtil.setViewVisibility(holder.ivMoreInto, false);
            ViewControlUtil.setViewVisibility(holder.vNowInstall, false);
            break;
        case 3:
            ViewControlUtil.setViewVisibility(holder.cbtnPanelRead, true);
            ViewControlUtil.setViewVisibility(holder.cbtnPanelStop, false);
            ViewControlUtil.setViewVisibility(holder.cbtnPanelDownload, false);
            ViewControlUtil.setViewVisibility(holder.cbtnPanelRefresh, false);
            ViewControlUtil.setViewVisibility(holder.cbtnPanelWait, false);
            ViewControlUtil.setViewVisibility(holder.ivMoreInto, false);
            ViewControlUtil.setViewVisibility(holder.vNowInstall, false);
            break;
        case 0:
            // When downloadState is 0, types 0 to 2 offer download, type 3 shows refresh while
            // needUpdate is set and the more-info arrow otherwise, type 4 always shows the arrow,
            // and other types hide every control.
            switch (purchaseType) {
            case 0:
            case 1:
            case 2:
                ViewControlUtil.setViewVisibility(holder.cbtnPanelRead, false);
                ViewControlUtil.setViewVisibility(holder.cbtnPanelStop, false);
                ViewControlUtil.setViewVisibility(holder.cbtnPanelDownload, true);
                ViewControlUtil.setViewVisibility(holder.cbtnPanelRefresh, false);
                ViewControlUtil.setViewVisibility(holder.cbtnPanelWait, false);
                ViewControlUtil.setViewVisibility(holder.ivMoreInto, false);
                ViewControlUtil.setViewVisibility(holder.vNowInstall, false);
                break;
            case 3:
                ViewControlUtil.setViewVisibility(holder.cbtnPanelRead, false);
                ViewControlUtil.setViewVisibility(holder.cbtnPanelStop, false);
                ViewControlUtil.setViewVisibility(holder.cbtnPanelDownload, false);
                ViewControlUtil.setViewVisibility(holder.cbtnPanelRefresh, vo.needUpdate);
                ViewControlUtil.setViewVisibility(holder.cbtnPanelWait, false);
                ViewControlUtil.setViewVisibility(holder.ivMoreInto, (vo.needUpdate) ? false : true);
                ViewControlUtil.setViewVisibility(holder.vNowInstall, false);
                break;
            case 4:
                ViewControlUtil.setViewVisibility(holder.cbtnPanelRead, false);
                ViewControlUtil.setViewVisibility(holder.cbtnPanelStop, false);
                ViewControlUtil.setViewVisibility(holder.cbtnPanelDownload, false);
                ViewControlUtil.setViewVisibility(holder.cbtnPanelRefresh, false);
                ViewControlUtil.setViewVisibility(holder.cbtnPanelWait, false);
                ViewControlUtil.setViewVisibility(holder.ivMoreInto, true);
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
        case 4:
            ViewControlUtil.setViewVisibility(holder.cbtnPanelRead, false);
            ViewControlUtil.setViewVisibility(holder.cbtnPanelStop, false);
            ViewControlUtil.setViewVisibility(holder.cbtnPanelDownload, false);
            ViewControlUtil.setViewVisibility(holder.cbtnPanelRefresh, false);
            ViewControlUtil.setViewVisibility(holder.cbtnPanelWait, false);
            ViewControlUtil.setViewVisibility(holder.ivMoreInto, false);
            ViewControlUtil.setViewVisibility(holder.vNowInstall, false);
            break;
        case 5:
            ViewControlUtil.setViewVisibility(holder.cbtnPanelRead, false);
            ViewControlUtil.setViewVisibility(holder.cbtnPanelStop, false);
            ViewControlUtil.setViewVisibility(holder.cbtnPanelDownload, false);
            ViewControlUtil.setViewVisibility(holder.cbtnPanelRefresh, false);
            ViewControlUtil.setViewVisibility(holder.cbtnPanelWait, false);
            ViewControlUtil.setViewVisibility(holder.ivMoreInto, false);
            ViewControlUtil.setViewVisibility(holder.vNowInstall, true);
            break;
        default:
            break;
        }
    }

    /**
     * Each control is expected to carry its row view as its tag; the tapped control is then found
     * by comparing references with the holder's buttons.
     */
    private View.OnClickListener ctrlClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Log.V_ENABLED) Log.v("Myhub", "PurchaseShopDelightMainEngine ctrlClickListener.");

            Object tag = v.getTag();
            if (tag instanceof MyPagePurchaseHistoryItemView) {
                MyPagePurchaseHistoryItemView view = (MyPagePurchaseHistoryItemView) tag;
                PurchaseVO vo = view.vo;
                if (view.holder.cbtnPanelDownload == v) {
                    // Download is offered only on a supported device; on an unsupported one the
                    // tap shows the unsupported-device notice instead.
                    if (vo.isSupportDevice) {
                        downloadProduct(vo);
                    } else {
                        showUnsupportedDevice();
                    }
                } else if (view.holder.cbtnPanelStop == v) {
                    stopDownloadProduct(vo);
                } else if (view.holder.cbtnPanelRefresh == v) {
                    refreshSubscription(vo);
                } else if (view.holder.cbtnPanelRead == v) {
                    launchProduct(vo);
                } else if (view.holder.ivMoreInto == v) {
                    moveMoreInto(vo);
                }
            } else {
                Log.d("Myhub", "ctrlClickListener. v is not MyPagePurchaseHistoryItemView");
            }
        }
    };

    /**
     * Broadcasts the subscription, then clears needUpdate and notifies the list, so that on the
     * next bind a type 3 row with downloadState 0 shows the more-info arrow instead of refresh.
     */
    private void refreshSubscription(PurchaseVO vo) {
        if (Log.V_ENABLED) {
            Log.v("Myhub", "refreshSubscription : " + vo.productId);
        }

        BroadcastSubcriptionEngine sce = new BroadcastSubcriptionEngine();
        sce.broadcastSubscription(context, vo);

        vo.needUpdate = false;
        notifyDataChanged();
    }

    /**
     * Opens the sub-fragment for this purchase; context must be an Activity, otherwise the cast
     * throws.
     */
    private void moveMoreInto(PurchaseVO vo) {
        Fragment nextFragment = new MyPagePurchaseHistoryDelightSubFragment(vo);
        CommonFragmentUtil.replace((Activity) context, nextFragment);
    }

    @Override
    protected View.OnClickListener getCtrlClickListener() {
        return ctrlClickListener;
    }

    /**
     * Tapping the row itself works out the type again from the VO through PurchaseDataHelper
     * rather than reading the purchaseType field.
     */
    private View.OnClickListener viewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof MyPagePurchaseHistoryItemView) {
                MyPagePurchaseHistoryItemView view = (MyPagePurchaseHistoryItemView) v;
                PurchaseVO vo = view.vo;

                switch (PurchaseDataHelper.getPurchaseType(vo)) {
                case 0:
                case 1:
                case 2:
                    // Types 0 to 2 open the detail screen with the "Purchased" entry point code,
                    // but only when the device is supported.
                    if (vo.isSupportDevice) {
                        CommonApplication.setEntryPointCode("Purchased");
                        DetailGateSingleTone.getInstance().gotoDetailActivity(context, vo.productId, null);
                    } else {
                        showUnsupportedDevice();
                    }
                    break;
                case 3:
                case 4:
                    // Types 3 and 4 open the same sub-fragment as the more-info control.
                    Fragment newFragment = new MyPagePurchaseHistoryDelightSubFragment(vo);
                    CommonFragmentUtil.replace((Activity) context, newFragment);
                    break;
                default:
                    break;
                }
            } else {
                Log.d("Myhub", "viewClickListener. v is not MyPagePurchaseHistoryItemView");
            }
        }
    };

    @Override
    public void loadData(String sort, IDataLoadedManager dataLoadedManager) {
        // With no container there is nothing to page into, so the manager gets -1 right away and
        // no request is sent.
        if (container == null) {
            Log.d("Myhub", "loadData container is null");
            dataLoadedManager.onDataLoaded(-1);
        } else {
            RHBaseDataContainer rhDataCtrl = RHBaseDataContainer.getInstance();
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("deviceId", rhDataCtrl.getDeviceInfo().deviceId);
            params.put("userId", rhDataCtrl.getUserInfo().userId);
            params.put("sort", sort);

            // Request the next page of 24 items
            if (container.objs.isEmpty()) {
                // Ranges are inclusive and start at 1, so the first page is 1 to 24, and after
                // container.endNum 24 the next request asks for 25 to 48; the bounds are sent as
                // strings.
                params.put("startNum", "1");
                params.put("endNum", String.valueOf(24));
            } else {
                params.put("startNum", String.valueOf(container.endNum + 1));
                params.put("endNum", String.valueOf(container.endNum + 24));
            }

            PurchaseVOEngine.ContentsList protocol = new PurchaseVOEngine.ContentsList();
            // The response goes to the base engine's LoadHandler along with the same container and
            // manager that were passed in.
            protocol.request("SamsungStore", params, new PurchaseShopBaseEngine.LoadHandler(container, dataLoadedManager));
        }
    }

    /**
     * Reads the subscription map from the content provider once, then checks each order of type 4
     * against it before the superclass does its own preset.
     */
    @Override
    protected VOContainer<PurchaseVO> presetContainData(VOContainer<PurchaseVO> container) {
        CPSubscriptionEngine cpSubEngine = new CPSubscriptionEngine(context);
        Map<String, Boolean> subcription = cpSubEngine.getSubcription();
        for (PurchaseVO vo : container.objs) {
            if (vo.orderType == 4) {
                // Only a product missing from the map gets needUpdate set; a present entry, true
                // or false, leaves the flag alone, and nothing here ever clears it, which only
                // refreshSubscription does.
                Boolean isAlready = subcription.get(vo.productId);
                if (isAlready == null) {
                    // Not yet subscribed.
                    vo.needUpdate = true;
                }
            }
        }

        return super.presetContainData(container);
    }

    @Override
    protected View.OnClickListener getViewClickListener() {
        return viewClickListener;
    }
}
