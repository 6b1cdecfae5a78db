package com.sec.readershub2.store.detail.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.gesture.GestureOverlayView;
import android.os.Handler;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.IDataLoadedManager;
import com.sec.readershub2.store.common.engine.main.BaseActionDelegator;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.view.PopupCommonMessageView;
import com.sec.readershub2.store.common.view.progress.CustomProgressDialog;
import com.sec.readershub2.store.detail.engine.WishItemsSubmitEngine;
import com.sec.readershub2.store.detail.model.DetailDataVO;
import com.sec.readershub2.store.detail.model.SeriesDataVO;
import com.sec.readershub2.store.detail.view.TabSeriesListView;
import com.sec.readershub2.store.downloadmanager.DownloadManager;
import com.sec.readershub2.store.downloadmanager.DownloadUtil;
import com.sec.readershub2.store.payment.engine.PopupPurchaseEngine;
import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class DetailView_v12 extends AbstractDetailview implements GestureOverlayView.OnGesturingListener {

    private Context context;

    private TextView tvDcPriceGlobal;
    private TextView tvRentalDcPrice;
    private boolean isProgressView;
    private boolean isSeriesTabSelected;
    private CustomProgressDialog progressViewMain;
    private CustomProgressDialog progressPurchaseView;
    private CustomProgressDialog progressViewPurchaseOk;
    private String mLatelyProductId;
    private ArrayList<String> needSeriesAutoDownloadProductId;
    private boolean isClickedFreeRent;
    private boolean isBuyFree;
    private DetailDataVO detailDataVO;
    private Handler mAddWishRequestHandler;
    private Handler mRemoveWishRequestHandler;
    private PopupPurchaseEngine purchaseEngine;
    private ArrayList<SeriesDataVO.Series> mPackageDownloadIdList;
    private TextView mDownLoadRateText;
    private TextView mShadowDownLoadRateText;
    private int mDownloadedPackageFiles;
    private boolean isPackageItemEachDownload;
    private boolean isPossibleSubs;
    private boolean needSeriesAutoDownload;
    private TabSeriesListView tabSeriesList;
    private String mUserEmail;
    private boolean bHasDownloadAction;
    private boolean isSubscribe;
    public boolean detailViewInit;
    private boolean downloadcacel;
    private int orderIndex;

    private void downloadProduct(){
        isPackageItemEachDownload = false;
        // Nothing is downloaded without at least one purchase. Every branch below reads
        // purchaseList.get(0) or get(orderIndex).
        if(detailDataVO.purchaseList.size() != 0){
            setGoneDownloadButtons();
            if(detailDataVO.packageYn.equals("Y")){


                if(mPackageDownloadIdList == null) mPackageDownloadIdList = new ArrayList<SeriesDataVO.Series>();
                mPackageDownloadIdList.clear();

                if ( detailDataVO.seriesDataVO != null && detailDataVO.seriesDataVO.seriesList != null)
                {
                    int size = detailDataVO.seriesDataVO.seriesList.size();
                    for (int i = 0; i < size; i++)
                    {
                        SeriesDataVO.Series item = detailDataVO.seriesDataVO.seriesList.get(i);
                        // Only series items not yet on the device for mUserEmail are queued, so
                        // the queue size doubles as the download total.
                        if(!DownloadUtil.isDownloadedFile(mUserEmail, item.productId, item.contentType, item.formatCode)){
                            mPackageDownloadIdList.add(item);
                        }
                    }

                    setPackageDownButtonToPending(true);
                    if(mDownLoadRateText != null){
                        mDownLoadRateText.setText(mDownloadedPackageFiles + " / " + mPackageDownloadIdList.size());
                        // The shadow label is not null-checked on its own, so it must be set
                        // whenever mDownLoadRateText is.
                        mShadowDownLoadRateText.setText(mDownloadedPackageFiles + " / " + mPackageDownloadIdList.size());
                    }

                    // Nothing downloaded yet: fetch the whole package, otherwise fetch the missing items one by one
                    if(mPackageDownloadIdList.size() == detailDataVO.seriesDataVO.seriesList.size()){
                        Log.v("my", "package item all down load~~~!!!!!");
                        new DownloadManager(context)
                                .setProductTitle(detailDataVO.productTitle)
                                .startPackageDownload(detailDataVO.productId, detailDataVO.purchaseList.get(0).orderId);

                    }else{

                        int downListSize = mPackageDownloadIdList.size();
                        // This flag tells later download handling that progress is counted per
                        // item, not per package.
                        isPackageItemEachDownload = true;

                        // The counter restarts here, after the rate text above has already been
                        // written with its previous value.
                        mDownloadedPackageFiles = 0;
                        Log.v("my", "package item each down load, count : " + mPackageDownloadIdList.size());
                        for(int j = 0; j< downListSize; j++){
                            SeriesDataVO.Series item = mPackageDownloadIdList.get(j);
                            Log.v("my", "package item each down load, product id : " + item.productId);
                            new DownloadManager(context)
                                    .setProductTitle(detailDataVO.productTitle)
                                    .startProductDownload(item.productId, item.purchaseList.get(0).orderId, item.thumbnailImageUrl);
                        }
                    }
                }

            }else{
                // The most recent product is downloaded only when mLatelyProductId is set and
                // isPossibleSubs is true. Otherwise the detail product itself is downloaded.
                if(mLatelyProductId != null && isPossibleSubs){
                    if(detailDataVO.contentType.equals("04")){
                        downloadcacel = false;
                        new DownloadManager(context)
                                .setProductTitle(detailDataVO.productTitle)
                                .startProductDownload(mLatelyProductId, detailDataVO.purchaseList.get(orderIndex).orderId, detailDataVO.thumbnailImageUrl);
                    }else{
                        downloadcacel = false;
                        new DownloadManager(context)
                                .setProductTitle(detailDataVO.productTitle)
                                .startProductDownload(mLatelyProductId, detailDataVO.purchaseList.get(0).orderId, detailDataVO.thumbnailImageUrl);
                    }
                }else{
                    new DownloadManager(context)
                            .setProductTitle(detailDataVO.productTitle)
                            .startProductDownload(detailDataVO.productId, detailDataVO.purchaseList.get(0).orderId, detailDataVO.thumbnailImageUrl);
                }

            }
        }
    }

    /**
     * Starts a download for one series item. An item is added to mPackageDownloadIdList only when
     * it is not on the device yet. The list is never cleared here, so it grows across calls and
     * can hold the same item twice.
     */
    private void downloadProduct(SeriesDataVO.Series item) {

        if(item.purchaseList == null || item.purchaseList.size() == 0) return;

        if(mPackageDownloadIdList == null) mPackageDownloadIdList = new ArrayList<SeriesDataVO.Series>();
        if(!DownloadUtil.isDownloadedFile(mUserEmail, item.productId, item.contentType, item.formatCode)){
            mPackageDownloadIdList.add(item);
        }
        new DownloadManager(context)
                .setProductTitle(item.productTitle)
                .startProductDownload(item.productId, item.purchaseList.get(0).orderId, item.thumbnailImageUrl);
    }



    //----------------- Contents purchase methods
    private void doPurchase(int purchaseType) {

        // The free check compares the displayed price text with R.string.free, so what the price
        // views show decides the path. Type 0 reads the sale price and type 1 the rental price.
        if((purchaseType == 0 && !tvDcPriceGlobal.getText().equals(getResources().getString(R.string.free)))
                || (purchaseType == 1 && !tvRentalDcPrice.getText().equals(getResources().getString(R.string.free)))) {
            if(purchaseType == 1) {
                // A rental with a single zero-priced pricing type goes to the free package
                // download or the single-purchase popup. With two or more types, a zero price at
                // index 1 opens the popup. Any other rental goes through detailUniPurchase.
                if (detailDataVO.pricingTypeList.size() == 1 && detailDataVO.pricingTypeList.get(0).discountPrice == 0) {

                if(detailDataVO.packageYn.equalsIgnoreCase("Y")) {
                    // isBuyFree is set before packageDownload so the free purchase can be told
                    // apart later.
                    isBuyFree = true;
                    packageDownload(purchaseType);
                } else {

                    purchaseEngine = new PopupPurchaseEngine(context);
                    ((AbstractDetailActivity) context).setPurchaseEngine(purchaseEngine);

                    progressPurchaseView = CustomProgressDialog.show(context, "", "", true);
                    isProgressView = true;
                    if (progressPurchaseView != null) {
                        purchaseEngine.setProgressView(progressPurchaseView);
                    }
                    purchaseEngine.setOnLaterLisner(new PopupPurchaseEngine.OnLaterListener() {

                        @Override
                        public void onLater() {
                            progressbarShow();

                            onRestart();
                        }
                    });

                    Log.e("my", "doPurchase isSubscribe : " + isSubscribe);
                    purchaseEngine.showPopupSinglePurchaseDetail(detailDataVO, isSubscribe, purchaseType);
                }
                } else if(detailDataVO.pricingTypeList.size() > 1 && detailDataVO.pricingTypeList.get(1).discountPrice == 0) {
                    purchaseEngine = new PopupPurchaseEngine(context);
                    ((AbstractDetailActivity) context).setPurchaseEngine(purchaseEngine);

                    progressPurchaseView = CustomProgressDialog.show(context, "", "", true);
                    isProgressView = true;
                    if (progressPurchaseView != null) {
                        purchaseEngine.setProgressView(progressPurchaseView);
                    }
                    purchaseEngine.setOnLaterLisner(new PopupPurchaseEngine.OnLaterListener() {

                        @Override
                        public void onLater() {
                            progressbarShow();

                            onRestart();
                        }
                    });

                    Log.e("my", "doPurchase isSubscribe : " + isSubscribe);
                    purchaseEngine.showPopupSinglePurchaseDetail(detailDataVO, isSubscribe, purchaseType);
                } else {
                    PopupPurchaseEngine ppe = new PopupPurchaseEngine(context);
                    ppe.detailUniPurchase(detailDataVO, this, context, purchaseType);
                }
            }else {
                PopupPurchaseEngine ppe = new PopupPurchaseEngine(context);
                ppe.detailUniPurchase(detailDataVO, this, context, purchaseType);
            }

        }else{

            String WriterName;
            int nWriterCnt = 0;

            if (purchaseType == 0){
                // A free purchase records the intent to act afterwards: type 0 sets
                // bHasDownloadAction and type 1 sets isClickedFreeRent.
                bHasDownloadAction = true;
            }else if(purchaseType == 1){
                isClickedFreeRent = true;
            }

            if(detailDataVO.writerList.isEmpty()){
                WriterName = detailDataVO.publisher;
            } else {
                StringBuffer sbWriterName = new StringBuffer();
                for(int i=0; i < detailDataVO.writerList.size(); i++){
                    if(!detailDataVO.writerList.get(i).name.isEmpty()){
                        if(nWriterCnt == 0){
                            sbWriterName.append(detailDataVO.writerList.get(i).name);
                            WriterName = sbWriterName.toString();
                        }else {
                            sbWriterName.append("/" + detailDataVO.writerList.get(i).name);
                            WriterName = sbWriterName.toString();
                        }
                        nWriterCnt++;
                    }
                }
            }

            purchaseEngine = new PopupPurchaseEngine(context);

                ((AbstractDetailActivity)context).setPurchaseEngine(purchaseEngine);

                progressPurchaseView = CustomProgressDialog.show(context, "", "", true);
                isProgressView = true;
                if(progressPurchaseView != null){
                    purchaseEngine.setProgressView(progressPurchaseView);
                }
                purchaseEngine.setOnLaterLisner(new PopupPurchaseEngine.OnLaterListener() {

                    @Override
                    public void onLater() {
                        progressbarShow();

                        onRestart();
                    }
                });

                Log.e("my", "doPurchase isSubscribe : "+isSubscribe);
                purchaseEngine.showPopupSinglePurchaseDetail(detailDataVO, isSubscribe, purchaseType);
        }

    }

    /**
     * Always opens the popup with purchaseType 0. Here the context must be a DetailActivity_v12.
     */
    private void doPurchaseSubscribe() {

        String WriterName;
        int nWriterCnt = 0;


        if(detailDataVO.writerList.isEmpty()){
            WriterName = detailDataVO.publisher;
        } else {
            StringBuffer sbWriterName = new StringBuffer();
            for(int i=0; i < detailDataVO.writerList.size(); i++){
                if(!detailDataVO.writerList.get(i).name.isEmpty()){
                    if(nWriterCnt == 0){
                        sbWriterName.append(detailDataVO.writerList.get(i).name);
                        WriterName = sbWriterName.toString();
                    }else {
                        sbWriterName.append("/" + detailDataVO.writerList.get(i).name);
                        WriterName = sbWriterName.toString();
                    }
                    nWriterCnt++;
                }
            }
        }

        purchaseEngine = new PopupPurchaseEngine(context);

        ((DetailActivity_v12)context).setPurchaseEngine(purchaseEngine);

        progressPurchaseView = CustomProgressDialog.show(context, "", "", true);
        isProgressView = true;
        if(progressPurchaseView != null){
            purchaseEngine.setProgressView(progressPurchaseView);
        }
        purchaseEngine.setOnLaterLisner(new PopupPurchaseEngine.OnLaterListener() {

            @Override
            public void onLater() {
                progressViewPurchaseOk = CustomProgressDialog.show(context, "", "", true);
                onRestart();
            }
        });

        Log.e("my", "doPurchaseSubscribe isSubscribe : "+isSubscribe);
        purchaseEngine.showPopupSinglePurchaseDetail(detailDataVO, isSubscribe, 0);


    }

    private void doPurchase(SeriesDataVO.Series item, int purchaseType) {

        DetailDataVO detailItem = convertSeriesToDetail(item);

        // The purchase type doubles as the pricingTypeList index. A rental on an item with one
        // pricing type falls back to index 0. For example, size 1 and type 1 gives index 0.
        int orderIdx = purchaseType;

        if(item.pricingTypeList.size() == 1 && purchaseType == 1) {
            orderIdx = 0;
        }

        if ( item.pricingTypeList.get(orderIdx).discountPrice != 0.0)
        {
            if ( tabSeriesList != null)
            {
                // The item is queued for automatic download after a paid purchase only when
                // tabSeriesList reports a download for its productId.
                if (  tabSeriesList.isAnyItemDownloading(item.productId))
                {
                    needSeriesAutoDownload = true;
                    if ( needSeriesAutoDownloadProductId == null)
                        needSeriesAutoDownloadProductId = new ArrayList<String>();
                    // Only the latest item is kept in the auto-download queue. Earlier entries are
                    // dropped.
                    needSeriesAutoDownloadProductId.clear();
                    needSeriesAutoDownloadProductId.add(item.productId);
                }
            }
            PopupPurchaseEngine ppe = new PopupPurchaseEngine(context);
            ppe.detailUniPurchase(detailItem, this, context, purchaseType);

        }
        else
        {
            // A zero-priced series item is always queued for automatic download, and its popup is
            // opened with subscribe set to false.
            needSeriesAutoDownload = true;
            if ( needSeriesAutoDownloadProductId == null)
                needSeriesAutoDownloadProductId = new ArrayList<String>();
            needSeriesAutoDownloadProductId.clear();
            needSeriesAutoDownloadProductId.add(item.productId);
            String WriterName;
            int nWriterCnt = 0;

            if (item.writerList.isEmpty()) {
                WriterName = item.publisher;
            } else {
                StringBuffer sbWriterName = new StringBuffer();
                for (int i = 0; i < item.writerList.size(); i++) {
                    if (!item.writerList.get(i).name.isEmpty()) {
                        if (nWriterCnt == 0) {
                            sbWriterName.append(item.writerList.get(i).name);
                            WriterName = sbWriterName.toString();
                        } else {
                            sbWriterName.append("/" + item.writerList.get(i).name);
                            WriterName = sbWriterName.toString();
                        }
                        nWriterCnt++;
                    }
                }
            }

            purchaseEngine = new PopupPurchaseEngine(context);
            ((AbstractDetailActivity) context).setPurchaseEngine(purchaseEngine);

            progressPurchaseView = CustomProgressDialog.show(context, "", "", true);
            isProgressView = true;
            if (progressPurchaseView != null) {
                purchaseEngine.setProgressView(progressPurchaseView);
            }
            purchaseEngine.setOnLaterLisner(new PopupPurchaseEngine.OnLaterListener() {

                @Override
                public void onLater() {
                    progressbarShow();

                    onRestart();
                }
            });


            Log.e("my", "Series isSubscribe false");
            purchaseEngine.showPopupSinglePurchaseDetail(detailItem, false, purchaseType);
        }

    }

    /**
     * Replaces the auto-download queue with every id in the list. With the series tab selected the
     * list must not be empty, because its first item is used to build the detail data.
     */
    private void doPurchase(ArrayList<SeriesDataVO.Series> list, int purchaseType) {
        needSeriesAutoDownload = true;
        if ( needSeriesAutoDownloadProductId == null)
            needSeriesAutoDownloadProductId = new ArrayList<String>();
        needSeriesAutoDownloadProductId.clear();
        int size = list.size();
        for(int i=0;i<size;i++){
            needSeriesAutoDownloadProductId.add(list.get(i).productId);
        }

        PopupPurchaseEngine ppe = new PopupPurchaseEngine(context);
        if ( isSeriesTabSelected)
        {
            ppe.detailUniPurchase(list, convertSeriesToDetail(list.get(0)), purchaseType, this, context);
        }
        else
        {
            ppe.detailUniPurchase(list,  detailDataVO, purchaseType, this, context);
        }
    }

    /*
     * Purchase popup ProgressBar
     */
    public boolean isProgressPurchaseView(){

        // Returns the cached flag without checking the engine.
        return isProgressView;
    }
    /**
     * Recomputes the flag from the current engine. It is true only when an engine exists and holds
     * a progress view.
     */
    public boolean getProgressPurchaseView(){
        if(purchaseEngine == null){
            isProgressView = false;
        }else{
            if(purchaseEngine.getProgressView() != null){
                isProgressView = true;
            }else{
                isProgressView = false;
            }
        }
        return isProgressView;
    }
    /*
     * Purchase popup ProgressBar end
     */


    private void addWishList() {

        detailViewInit = false;
        progressbarDismiss();
        BaseActionDelegator delegator = new BaseActionDelegator(context);
        delegator.startTransaction();
        delegator.addAction(1);
        // Result code 0 continues. Any other code disables the wish-list control and stops.
        delegator.commit(new IDataLoadedManager() {

            @Override
            public void onDataLoaded(int nResultCode) {
                switch(nResultCode){
                    case 0:
                        // With no purchases at all, the item is added without the orderType check.
                        if(detailDataVO.purchaseList != null && detailDataVO.purchaseList.size() > 0){
                            boolean isAddWishOk = false;
                            // Adding is refused as soon as any purchase has orderType 1 or 2. A
                            // null orderType counts as allowed.
                            for (DetailDataVO.Purchase purchase : detailDataVO.purchaseList) {
                                if (purchase.orderType != null
                                        && (purchase.orderType == 1
                                        || purchase.orderType == 2)) {
                                    isAddWishOk = false;
                                    break;
                                }else{
                                    isAddWishOk = true;
                                }
                            }
                            if(isAddWishOk){
                                progressbarShow();
                                // The orientation stays locked while the wish request runs, and
                                // the result goes to mAddWishRequestHandler.
                                lockOrientaion();
                                WishItemsSubmitEngine wishSubmit = new WishItemsSubmitEngine(context, detailDataVO.productId, detailDataVO.productTitle, detailDataVO.genre, mAddWishRequestHandler);
                                wishSubmit.initNetwork();
                            }else{
                                Toast.makeText(context, getResources().getString(R.string.billing_already_purchase_msg), Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            progressbarShow();
                            lockOrientaion();
                            WishItemsSubmitEngine wishSubmit = new WishItemsSubmitEngine(context, detailDataVO.productId, detailDataVO.productTitle, detailDataVO.genre, mAddWishRequestHandler);
                            wishSubmit.initNetwork();
                        }

                        break;
                    default:
                        setWishlistEnable(false);
                        Log.e("Detailview_12", "signInRHProcess failed. resultCode : "+nResultCode);
                        break;
                }
            }
        });


    }

    /**
     * Removal uses regWishlistId and reports to mRemoveWishRequestHandler. If the prior action
     * fails, the control is set to enabled again.
     */
    private void removeWishList() {

        detailViewInit =false;
        progressbarDismiss();

        Log.e("my", "removeWishList called productID : "+detailDataVO.productId );
        Log.e("my", "removeWishList called wishlist id : "+detailDataVO.regWishlistId );
        BaseActionDelegator delegator = new BaseActionDelegator(context);
        delegator.startTransaction();
        delegator.addAction(1);
        delegator.commit(new IDataLoadedManager() {

            @Override
            public void onDataLoaded(int nResultCode) {
                switch(nResultCode){
                    case 0:
                        lockOrientaion();
                        progressbarShow();
                        WishItemsSubmitEngine wishSubmit = new WishItemsSubmitEngine(context, detailDataVO.productId, detailDataVO.productTitle,
                                detailDataVO.genre, mRemoveWishRequestHandler);
                        wishSubmit.removeWishListItem(detailDataVO.regWishlistId);
                        break;
                    default:
                        setWishlistEnable(true);
                        Log.e("Detailview_12", "signInRHProcess failed. resultCode : "+nResultCode);
                        break;
                }
            }
        });


    }

    public CustomProgressDialog getProgressView() {

        return progressViewMain;
    }

    /**
     * Users younger than 19 get the blocking popup. isAdultCheck is cleared in every case, so the
     * check is not repeated. The context must be a DetailActivity_v12.
     */
    public void adultCheck() {
        RHBaseDataContainer dc = RHBaseDataContainer.getInstance();
        if (dc.getUserInfo().userAge < 19) {
            noAdultUserPopup();
        }
        ((DetailActivity_v12) context).isAdultCheck = false;
    }

    /**
     * Both cancelling and pressing OK finish the activity, so an under-age user cannot stay on the
     * detail screen. The context must be an Activity.
     */
    public void noAdultUserPopup() {
        PopupCommonMessageView view = new PopupCommonMessageView(context);
        String strAge = String.format(context
                .getString(R.string.st_popuop_19_availabe), detailDataVO.ageLimit);
        view.setMessage(strAge);
        new AlertDialog.Builder(context)
                .setTitle(R.string.disclaimer)
                .setView(view)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface arg0) {
                        ((Activity) context).finish();
                    }
                })
                .setPositiveButton(R.string.btn_ok,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                ((Activity) context).finish();
                            }
                        }).show();
    }

}
