/*
 * Shows a paged list of the user's purchases and the download state of each item, for subclasses
 * that supply the engine through getShopEngine. onCreate builds the list, adapter and footer
 * loading row, then initialize asks the engine for the first load in sortParam order. When the
 * engine calls back, TOTAL_CNT takes the container's total and the screen switches between
 * loading, no-data and content panes. Scrolling to the end requests the next 24 items, which
 * arrive on mMoreHandler and are appended to the same container the adapter reads. onResume
 * re-checks download state and registers the receiver that onPause unregisters.
 */
package com.sec.readershub2.store.myhub.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.IDataLoadedManager;
import com.sec.readershub2.store.common.engine.PurchaseVOEngine;
import com.sec.readershub2.store.common.engine.RHActivityUtil;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.main.RHOperationEngine;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.common.engine.util.ResolutionUtil;
import com.sec.readershub2.store.common.engine.util.ViewControlUtil;
import com.sec.readershub2.store.common.model.PurchaseVO;
import com.sec.readershub2.store.common.model.VOContainer;
import com.sec.readershub2.store.common.view.sort.PopupSortView;
import com.sec.readershub2.store.component.CommonMoreListContainView;
import com.sec.readershub2.store.component.moreitemlist.MoreItemListAdapter;
import com.sec.readershub2.store.download.model.DownloadDataInfo;
import com.sec.readershub2.store.downloadmanager.DownloadService;
import com.sec.readershub2.store.downloadmanager.DownloadUtil;
import com.sec.readershub2.store.myhub.view.MyPagePurchaseHistoryDownloadView;
import com.sec.readershub2.store.myhub.view.MypageLoadingView;
import com.sec.readershub2.store.myhub.view.activity.MyPagePurchaseHistoryActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public abstract class MyPagePurchaseHistoryShopFragment extends Fragment implements IMyHubConstantsManager, MoreItemListAdapter.INextItemsListener, PurchaseDownloadReceiver.IDownloadEventListener {

    /**
     * Total purchase count copied from the container after each load; while the adapter holds
     * fewer rows, reaching the end of the list requests another page. START_NUM and END_NUM form a
     * 1-based inclusive window that each request moves by 24.
     */
    private int TOTAL_CNT = 0;
    // sTart item Num
    private int START_NUM = 1;
    // END item Num
    private int END_NUM = 24;

    // Loading check
    private boolean loadingCheck = false;

    // Loading Message
    private Handler mMoreHandler = new Handler() {
        // Receives one page from PurchaseVOEngine.ContentsList, with the result code in arg1 and
        // the page container in obj. A non-null page is prepared, appended to the container the
        // adapter shares, and redrawn, and loadingCheck is cleared so the scroll listener may ask
        // for the next page.
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            int resultCode = Integer.valueOf(msg.arg1);

            DebugUtil.showDebugToast(context, "resultCode : " + resultCode, Toast.LENGTH_SHORT);

            VOContainer<PurchaseVO> result = null;
            if (msg.obj != null) {
                result = (VOContainer<PurchaseVO>) msg.obj;
                // presetContainData runs before addAll so that each appended item already has a
                // download view and its file and waiting flags set when the adapter draws it.
                presetContainData(result);
                container.objs.addAll(result.objs);
                adapter.notifyDataSetChanged();
                loadingCheck = false;

                // Once every item is loaded the footer loading row goes away; for example, with
                // totalCount 30, pages of 24 and then 6 items make the sizes equal.
                if (container.totalCount == container.objs.size()) {
                    mainView.contentHolder.lvContent.removeFooterView(LoadingView);
                }
            }
        }
    };

    /**
     * On long press, shows the sort-option label as a toast placed at top-right, offset by the
     * view's left margin and by its height plus 60 dp, so it appears below the pressed view.
     */
    private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            v.performHapticFeedback(1);

            LinearLayout.LayoutParams imageParam = (LinearLayout.LayoutParams) v.getLayoutParams();
            int x = imageParam.leftMargin;
            int y = v.getHeight() + mResUtil.DpToPixel(60);

            LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inf.inflate(R.layout.actionbar_menu_message_layout, null);

            TextView messageView = (TextView) view.findViewById(R.id.tv_message);

            String message = context.getString(R.string.st_sort_option);

            messageView.setText(message);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

            LinearLayout.LayoutParams tvParam = (LinearLayout.LayoutParams) messageView.getLayoutParams();
            // Zeroes the inflated message's margins so the toast view wraps the text.
            tvParam.setMargins(0, 0, 0, 0);

            // The toast is made with null text and then given the custom view, so only the
            // inflated layout is shown.
            Toast toast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP | Gravity.RIGHT, x, y);
            toast.setView(view);
            toast.show();

            return true;
        }
    };

    private MyPagePurchaseHistoryActivity activity;

    protected MyPagePurchaseHistoryAdapter adapter;

    /**
     * The adapter receives this same instance in onCreate, so it is cleared and filled in place
     * rather than replaced.
     */
    protected VOContainer<PurchaseVO> container;
    private ResolutionUtil mResUtil;

    private Context context;

    MypageLoadingView LoadingView;

    protected String sortParam;

    protected CommonMoreListContainView mainView;
    /**
     * True from the shopEngine.loadData request until its callback; while it is set, download
     * events and refreshView leave the list alone.
     */
    private boolean isLoading;

    protected PurchaseShopBaseEngine shopEngine;

    protected PurchaseDownloadReceiver downloadReceiver;

    private View btnSort;
    /**
     * Assigned when the sort dialog is shown; the popup's item handler dismisses it.
     */
    AlertDialog selectAlert = null;

    /**
     * Order matters: mainView, container and shopEngine must exist before the adapter is built
     * from them, and the footer is added before setAdapter, which older ListView versions require.
     * initialize runs last because it uses all of them.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Log.V_ENABLED) {
            Log.v("Myhub", "MyPagePurchaseHistoryShopFragment onCreate");
        }
        isLoading = false;

        initActionBar();

        mainView = new CommonMoreListContainView(getActivity());

        sortParam = "date";

        container = new VOContainer<PurchaseVO>();

        shopEngine = getShopEngine();

        shopEngine.setNotifyDataChangedListener(new PurchaseShopBaseEngine.INotifyDataChangedListener() {
            public void onNotifyDataChanged() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });

        downloadReceiver = new PurchaseDownloadReceiver(this);

        adapter = new MyPagePurchaseHistoryAdapter(getActivity(), container, shopEngine);
        adapter.setNextItemsListener(this);

        LoadingView = new MypageLoadingView(getActivity());

        mainView.contentHolder.lvContent.addFooterView(LoadingView);

        mainView.contentHolder.lvContent.setAdapter(adapter);
        ViewControlUtil.setViewVisibility(mainView.contentHolder.vTitleBar, false);

        setInformationText();

        mainView.contentHolder.lvContent.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // True only when the last row is on screen; while it is attached, that row is the
                // footer loading row.
                if (((firstVisibleItem + visibleItemCount) == totalItemCount)) {

                    // loadingCheck stops a second request from going out while one is pending,
                    // because onScroll fires many times during a single scroll.
                    if ((adapter.getCount() < TOTAL_CNT) && !loadingCheck) {

                        // Example with TOTAL_CNT 30: the window moves from 1–24 to 25–48, and
                        // END_NUM is then capped to 30.
                        START_NUM = START_NUM + 24;
                        END_NUM = END_NUM + 24;

                        if (END_NUM > TOTAL_CNT) {
                            END_NUM = TOTAL_CNT;
                        }

                        // Paging always asks for date order, and it sets sortParam back to date.
                        sortParam = "date";

                        PurchaseVOEngine.ContentsList engine = new PurchaseVOEngine.ContentsList();
                        RHBaseDataContainer instance = RHBaseDataContainer.getInstance();
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("deviceId", instance.getDeviceInfo().deviceId);
                        params.put("userId", instance.getUserInfo().userId);
                        params.put("sort", sortParam);
                        params.put("startNum", START_NUM);
                        params.put("endNum", END_NUM);
                        // The reply is delivered to mMoreHandler, which appends the page.
                        engine.request("SamsungStore", params, mMoreHandler);

                        loadingCheck = true;
                    }
                }
            }
        });

        // The host must be a MyPagePurchaseHistoryActivity, or this cast throws.
        activity = (MyPagePurchaseHistoryActivity) getActivity();
        initialize();
    }

    /**
     * For each incoming item, creates a download view if it has none, using the context set in
     * initialize, then sets its flags through checkPurchaseData. Returns the container it was
     * given.
     */
    protected VOContainer<PurchaseVO> presetContainData(VOContainer<PurchaseVO> container) {
        for (PurchaseVO vo : container.objs) {
            if (vo.vDownloadView == null) {
                vo.vDownloadView = new MyPagePurchaseHistoryDownloadView(context);
            }
            checkPurchaseData(vo);
        }
        return container;
    }

    /**
     * Items with no file format are left unchanged. Otherwise appendix items are checked under the
     * id from DownloadUtil.makeAppendixProductId, and isExistFile is set from the first format's
     * code. If the file is not found, isWaiting is true only when the id is in the wait queue and
     * isWaitDownload(productId, 3) returns false.
     */
    public void checkPurchaseData(PurchaseVO vo) {
        String productId = null;
        if(vo.fileFormat.isEmpty()){
            Log.d("Myhub", "fileFormat is empty");
            return;
        }
        try {
            if (vo.isAppendix){
                productId = DownloadUtil.makeAppendixProductId(vo.productId);
            }
            else {
                productId = vo.productId;
            }
            if (Log.V_ENABLED) {
                Log.d("Myhub", "checkPurchaseData : "+vo.fileFormat.get(0).formatCode);
            }
            // checking downloaded file
            RHBaseDataContainer instance = RHBaseDataContainer.getInstance();
            vo.isExistFile = DownloadUtil.isDownloadedFile(instance.getUserInfo().userId, productId, vo.contentType, vo.fileFormat.get(0).formatCode);

        } catch (Exception e) {
            // An exception during the lookup is only logged; isExistFile keeps its previous value
            // and the queue check below still runs.
            Log.d("Myhub", "format code Exception : "+ vo.fileFormat.get(0).formatCode);
        }

        // checking downloading file
        if (!vo.isExistFile) {
            if (DownloadService.isWaitDownload(productId)) {
                vo.isWaiting = !DownloadService.isWaitDownload(productId, 3);
            }
            else {
                vo.isWaiting = false;
            }
        }
    }

    /**
     * Returns the view built in onCreate, so every call hands back the same instance; with no
     * parent container it returns null.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (container == null) {
            Log.d("Myhub", "MyPagePurchaseHistoryShopFragment container is null");
            return null;
        }

        return mainView;
    }

    public void onResume() {
        super.onResume();

        if (Log.V_ENABLED) {
            Log.v("Myhub", "onResume");
        }

        // Downloads can finish or leave the queue while the fragment is paused, so item flags are
        // re-read before the list is redrawn.
        checkPurchaseData();

        downloadReceiver.registReceiver();

        refreshActionbarMenu();
        refreshView();
    }

    public void onPause() {
        super.onPause();

        if (Log.V_ENABLED) {
            Log.v("Myhub", "onPause");
        }

        downloadReceiver.unregistReceiver();
    }

    @Override
    public void onNotifyDownloadEvent(boolean bDownloading) {
        if (Log.V_ENABLED) {
            Log.v("Myhub", "MyPagePurchaseHistoryShopFragment onNotifyDownloadEvent");
        }

        if (bDownloading) {
            for (PurchaseVO vo : container.objs) {
                if (vo.isDownloading) {
                    if (vo.vDownloadView != null) {
                        if (isLoading == false) {
                            vo.vDownloadView.setDownloadProgressData(vo);
                        }
                    }
                    else {
                        if (Log.V_ENABLED) {
                            Log.v("Myhub", vo.productId + " download view is null");
                        }
                    }
                }
            }
        }
        else {
            if (isLoading == false) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void getDownloadPurchaseVO(Vector<PurchaseVO> downloadingList, DownloadDataInfo downloadDataInfo) {
        shopEngine.getDownloadPurchaseVO(downloadingList, downloadDataInfo);
    }

    /**
     * Called once in onCreate; the returned engine performs the loads started by initialize and
     * drives adapter redraws through its change listener.
     */
    abstract public PurchaseShopBaseEngine getShopEngine();

    /**
     * Shows the loading pane, clears the container and asks shopEngine for data in sortParam
     * order; a change of sort calls it again. The callback copies totalCount into TOTAL_CNT and
     * registers the download receiver if the activity is not finishing. If the activity is still
     * active, it removes the footer when all items are present, refreshes, and scrolls to the top.
     */
    protected void initialize() {
        setLoading();

        context = getActivity();
        RHOperationEngine.getInstance();

        mResUtil = new ResolutionUtil(context);

        container.init();

        isLoading = true;

        shopEngine.loadData(sortParam, new IDataLoadedManager() {

            @Override
            public void onDataLoaded(int nResultCode) {
                if (container == null) {
                    Log.d("Myhub", "container is null");
                }
                else {
                    presetInitializeData();
                    TOTAL_CNT = container.totalCount;
                }

                // Cleared before refreshView, which only switches panes when isLoading is false.
                isLoading = false;

                // The load can finish after the fragment has been detached, when getActivity
                // returns null, so the UI steps are skipped in that case.
                Activity activity = getActivity();
                if (activity != null) {

                    if (activity.isFinishing() == false) {
                        downloadReceiver.registReceiver();
                    }

                    if (RHActivityUtil.isActiveContext(activity)) {
                        if (container != null && container.totalCount == container.objs.size()) {
                            mainView.contentHolder.lvContent.removeFooterView(LoadingView);
                        }
                        refreshActionbarMenu();
                        refreshView();
                        mainView.contentHolder.lvContent.setSelection(0);
                    }
                }
            }

        });
    }

    public void refreshActionbarMenu() {

    }

    public void prepareActionbarMenu() {

    }

    /**
     * Empty hook run after each load, before totalCount is copied into TOTAL_CNT; subclasses can
     * override it to prepare the loaded items.
     */
    public void presetInitializeData() {

    }

    private void initActionBar() {

    }

    /**
     * Offers purchase-date or title order. Index 0 maps to date and 1 to alphabetical, matching
     * the order the labels are added. Choosing the current order only closes the dialog; a new
     * order is stored in sortParam and reloaded through initialize.
     */
    private void showSortPopup() {
        List<CharSequence> arSort = new ArrayList<CharSequence>();
        arSort.add(getString(R.string.sort_purchase));
        arSort.add(getString(R.string.sort_title));

        Context context = getActivity();

        PopupSortView view = new PopupSortView(context);
        view.setItemList(arSort);
        view.setItemClickListener(new PopupSortView.IItemClickListener() {
            @Override
            public void onItemClick(int which) {

                String sortValue = null;
                switch (which) {
                    case 0:
                        sortValue = "date";
                        selectAlert.dismiss();
                        break;

                    case 1:
                        sortValue = "alphabetical";
                        selectAlert.dismiss();
                        break;

                    default:
                        Log.d("Myhub", "showSortPopup select which :" + which);
                        selectAlert.dismiss();
                        break;
                }

                if (sortValue != null) {
                    if (sortParam.equals(sortValue)) {
                        return;
                    }
                    sortParam = sortValue;
                    initialize();
                }
            }
        });

        // The positive button carries the cancel label and only closes the dialog.
        selectAlert = new AlertDialog.Builder(context).setTitle(R.string.sort).setView(view).setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {

            }
        }).show();
    }

    /**
     * Paging is driven by the scroll listener set in onCreate, so this adapter callback does
     * nothing.
     */
    @Override
    public void onNextItemsRequested() {

    }

    /**
     * Shows only the loading pane; refreshView later picks content or no-data once loading ends.
     */
    protected void setLoading() {
        ViewControlUtil.setViewVisibility(mainView.contentHolder.vRootView, false);
        ViewControlUtil.setViewVisibility(mainView.nodataHolder.vRootView, false);
        ViewControlUtil.setViewVisibility(mainView.loadingHolder.vRootView, true);

    }

    public void setInformationText() {
        mainView.nodataHolder.tvMessage.setText(R.string.not_exist_purchase_history);
    }

    /**
     * Chooses one pane: none if container is null, no-data when it is empty, and content
     * otherwise. While isLoading is set it changes nothing, so the pane from setLoading stays up
     * until the load callback calls this again.
     */
    protected void refreshView() {

        if (container == null) {
            Log.d("Myhub", "MyPagePurchaseHistoryShopFragment refresh container is null");
            ViewControlUtil.setViewVisibility(mainView.contentHolder.vRootView, false);
            ViewControlUtil.setViewVisibility(mainView.nodataHolder.vRootView, false);
            ViewControlUtil.setViewVisibility(mainView.loadingHolder.vRootView, false);
        }
        else {
            if (isLoading == false) {
                if(adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                if (container.objs.isEmpty()) {
                    ViewControlUtil.setViewVisibility(mainView.contentHolder.vRootView, false);
                    ViewControlUtil.setViewVisibility(mainView.nodataHolder.vRootView, true);
                    ViewControlUtil.setViewVisibility(mainView.loadingHolder.vRootView, false);
                }
                else {
                    ViewControlUtil.setViewVisibility(mainView.contentHolder.vRootView, true);
                    ViewControlUtil.setViewVisibility(mainView.nodataHolder.vRootView, false);
                    ViewControlUtil.setViewVisibility(mainView.loadingHolder.vRootView, false);
                }
            }
        }

    }

    /**
     * Resyncs the flags of every loaded item that has a file format. If the file is on disk,
     * isWaiting and isDownloading are cleared. If not, a downloading item has isDownloading
     * cleared once its id appears in the current downloading list, and a waiting item has
     * isWaiting re-read from the wait queue. Unlike the single-item version, this checks the plain
     * productId.
     */
    private void checkPurchaseData() {
        if (Log.V_ENABLED) {
            Log.v("Myhub", "checkPurchaseData");
        }

        if (container != null) {
            boolean isRefresh = false;

            Vector<String> productIds = DownloadUtil.getDownloadingProductId();
            RHBaseDataContainer instance = RHBaseDataContainer.getInstance();
            String userId = instance.getUserInfo().userId;
            for (PurchaseVO purchaseVO : container.objs) {
                if (purchaseVO.fileFormat.isEmpty()){
                    continue;
                }

                // checking downloaded file
                boolean isExist = DownloadUtil.isDownloadedFile(userId, purchaseVO.productId,
                        purchaseVO.contentType, purchaseVO.fileFormat.get(0).formatCode);
                purchaseVO.isExistFile = isExist;
                // refresh to set isDownload icon
                if (isExist) {
                    isRefresh = true;
                    purchaseVO.isWaiting = false;
                    purchaseVO.isDownloading = false;
                }
                else {
                    // checking downloading file
                    if (purchaseVO.isDownloading) {
                        for (String pId : productIds) {
                            if (purchaseVO.productId.equals(pId)) {
                                isRefresh = true;
                                purchaseVO.isDownloading = false;
                                break;
                            }
                        }
                    }
                    else if (purchaseVO.isWaiting) {
                        // refresh to set isWait icon
                        purchaseVO.isWaiting = DownloadService.isWaitDownload(purchaseVO.productId);
                        if (!purchaseVO.isWaiting) {
                            isRefresh = true;
                        }
                    }
                }
            }

            // The list is redrawn only if an item was found on disk or changed state.
            if (isRefresh) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
