/*
 * Shows the paged results of a product search in a list, sending requests only to three known
 * server hosts for pages of up to 24 rows. The results, the paging bookmark and the last response
 * are stored in the hosting search activity, so a rebuilt view can show them again. initLayout
 * builds the list, its footer and the scroll listener, and setData either redraws from the stored
 * response or starts a first query through GetSearchResultBySpType. Each reply arrives on
 * LoadHandler, which updates the title count, the empty-state text and the list, and moves the
 * DataLoadCheck bookmark that the next request reads. The bLoading flag is set before a request is
 * sent and cleared when the handler runs, so requests made in between return early.
 */
package com.sec.readershub2.store.search.view;

import android.content.Context;
import android.content.res.Configuration;
import android.filterfw.geometry.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.category.model.DataLoadCheck;
import com.sec.readershub2.store.common.engine.CommonOptionItemMenuEngine;
import com.sec.readershub2.store.common.engine.WebtrendsManagerImpl;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.product.INetworkManager;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.engine.util.ApiAuth.AESUtil;
import com.sec.readershub2.store.common.engine.util.GetSystemProperties;
import com.sec.readershub2.store.common.engine.util.Print;
import com.sec.readershub2.store.common.model.DeviceInfo;
import com.sec.readershub2.store.search.engine.SearchProductVOEngine;
import com.sec.readershub2.store.search.model.SearchProductVO;
import com.sec.readershub2.store.search.model.SearchProductVO.SearchList;
import com.sec.readershub2.store.search.model.SearchVO;
import com.sec.readershub2.store.search.view.activity.SearchPhoneSamsungActivity;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * Must be built with a SearchPhoneSamsungActivity as its context, because initLayout and most
 * methods cast context to that class. With any other context, construction throws
 * ClassCastException.
 */
public class SearchResultDetailView extends LinearLayout {

    private final String DBG_STR = "SearchDetailView";

    private LayoutInflater inflater;

    public ListView m_detailList;
    public SearchResultDetailAdapter_new searchDetailAdapter;

    private InputMethodManager imm;

    /**
     * Holds every row loaded so far. The same list object goes to the adapter and back to the
     * activity through setArrSearchItem, so clearing it empties what both see.
     */
    ArrayList<SearchList> arrSearchItem;

    private SearchVO searchVO;
    private SearchProductVO searchProductVO;

    public LinearLayout llSearchProgres;

    /**
     * Read and written only through the synchronized setLoading and isLoading.
     */
    private boolean bLoading;
    /**
     * Only assigned false, so paging is driven by the scroll listener and onClickMoreSearch is
     * never attached to the footer.
     */
    private boolean isMorebutton_mode = false;

    public static int ERROR_TYPE_LOADING_FAIL = 0;
    public static int ERROR_TYPE_NO_SUPPORT = 1;
    /**
     * First row number of the latest request, with -1 meaning none. LoadHandler treats 1 as a
     * first page to scroll to the top and then resets it. Values of 25 or more mark the request as
     * a "more" load.
     */
    private int request_startNum = -1; 

    private TextView tvSearchResultState;
    public TextView tvNoResult;

    /**
     * Position of the last ACTION_DOWN, kept between touch events so that ACTION_UP can measure
     * how far the finger travelled.
     */
    private float downPosX;
    private float downPosY;

    public RelativeLayout rl;
    public LinearLayout ll_more;

    public LinearLayout ft_more_ll;
    public TextView ft_more_tv;
    public RelativeLayout rl_no_more_item;
    public TextView tv_no_more;

    /**
     * Paging bookmark holding the total row count and the last row number received. It is null
     * until the first page is loaded, and GetSearchResultBySpType uses that null to choose between
     * a first load and a next-page load.
     */
    private DataLoadCheck dataLoadCheck;
    public TextView ft_tv;

    /**
     * Set when scrolling stops with the list end in view and reset by every response. While it is
     * set, a long vertical drag rewrites the footer text with the total count.
     */
    private boolean isnoMoreItem = false;
    /**
     * Copied on each onScroll, because onScrollStateChanged receives no row positions but needs
     * them to test where the list stopped.
     */
    private int firstVisibleItemNum = 0;
    private int visibleItemNum = 0;
    private Context context;

    /**
     * Requests the next page when the last row, footer included, comes into view.
     */
    private AbsListView.OnScrollListener onScrollSearch = new AbsListView.OnScrollListener() {
        // Stays false until the first scroll-state change, so onScroll calls made before the user
        // scrolls cannot start a page load. Once set, it is never reset.
        private boolean bScrollChanged = false;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            bScrollChanged = true;
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // Example: with a total of 60, stopping at first visible row 50 with 12 rows shown
                // gives 62, which equals 60 + 2, so the end is flagged. dataLoadCheck must be
                // non-null by now.
                if (firstVisibleItemNum + visibleItemNum == dataLoadCheck.totalCount + 2) { 
                    isnoMoreItem = true;
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // totalItemCount includes the footer rows the list adds, so this is true once the
            // footer row is on screen.
            if (bScrollChanged && firstVisibleItem + visibleItemCount == totalItemCount) {
                if (dataLoadCheck != null) {
                    // Fewer rows loaded than the total means another page exists. A repeated call
                    // while that page is loading returns early inside GetSearchResultBySpType. At
                    // the real end, the spinner footer is hidden instead.
                    if (dataLoadCheck.totalCount > dataLoadCheck.endNum) {
                        GetSearchResultBySpType();
                    } else {
                        ft_more_ll.setVisibility(View.GONE);
                    }
                }
            }
            firstVisibleItemNum = firstVisibleItem;
            visibleItemNum = visibleItemCount;
        }
    };

    private OnTouchListener onTouchSearch = new OnTouchListener() {

        // Returns false for every event so the list keeps its own scrolling. It only records the
        // drag for chkPosition.
        @Override
        public boolean onTouch(View arg0, MotionEvent event) {
            Point point = new Point();
            point.x = event.getX();
            point.y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downPosX = event.getX();
                    downPosY = event.getY();
                    break;

                case MotionEvent.ACTION_UP:
                    float afterX = point.x;
                    float afterY = point.y;
                    chkPosition(downPosX, downPosY, afterX, afterY); 
                    break;
            }
            return false;
        }
    };
	private OnClickListener noOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			m_detailList.setSelection(0);
		}
	};

    /**
     * Swaps the footer's label for its spinner and asks for the next page.
     */
    private OnClickListener onClickMoreSearch = new OnClickListener() {
        @Override
        public void onClick(View arg0) {
            ft_more_tv.setVisibility(View.GONE);
            ft_more_ll.setVisibility(View.VISIBLE);
            GetSearchResultBySpType();
        }
    };

    public SearchResultDetailView(Context context) {
        this(context, null);
    }

    public SearchResultDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here. The view inflates and wires itself at once, so the activity must
     * already hold its search state.
     */
    public SearchResultDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initLayout();
    }

    public void initLayout() {
        inflater = (LayoutInflater)((SearchPhoneSamsungActivity)context).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's views become children of this view and
        // findViewById on this can find them.
        inflater.inflate(R.layout.search_detail_view, this, true);

        ((SearchPhoneSamsungActivity)context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

        initValue();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Reuses the activity's stored rows when present, so a rebuilt view shows the rows already
     * loaded instead of starting empty.
     */
    public void initValue() {
        searchVO = ((SearchPhoneSamsungActivity)context).getSearchVO();

        if (((SearchPhoneSamsungActivity)context).getArrSearchItem() != null) {
            arrSearchItem = ((SearchPhoneSamsungActivity)context).getArrSearchItem();
            Log.i(DBG_STR, Print.i() + "arrSearchItem.size()" + arrSearchItem.size());
        } else {
            arrSearchItem = new ArrayList<SearchList>();
        }
        setLoading(false);

        llSearchProgres = (LinearLayout)findViewById(R.id.ll_search_progress);
        tvSearchResultState = (TextView)findViewById(R.id.tv_search_result_state);
        tvNoResult = (TextView)findViewById(R.id.tv_search_list_section_empty);

        m_detailList = (ListView)findViewById(R.id.lv_search_detail_list);
        // Must follow the findViewById above, because changeOrientaion reads the list's layout
        // params.
        changeOrientaion();

        searchDetailAdapter = new SearchResultDetailAdapter_new(context, arrSearchItem);
        
        m_detailList.requestFocus();
        m_detailList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        m_detailList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.performClick();
            }
        });

        // Drops a footer left by an earlier initValue call before a new one is inflated, so
        // repeated calls do not stack footers.
        m_detailList.removeFooterView(ll_more);
        ll_more = (LinearLayout)inflater.inflate(R.layout.search_list_more_footer, null);
        rl = (RelativeLayout)inflater.inflate(R.layout.search_list_item_footer, null);
        ft_tv = (TextView)rl.findViewById(R.id.tv_search_final_item);
        if (isMorebutton_mode) {
            ll_more.setOnClickListener(onClickMoreSearch);
        }

        ft_more_tv = (TextView)ll_more.findViewById(R.id.tv_search_more);
        ft_more_ll = (LinearLayout)ll_more.findViewById(R.id.ll_search_progress);
        rl_no_more_item = (RelativeLayout)ll_more.findViewById(R.id.rl_no_more_item);
        tv_no_more = (TextView)rl_no_more_item.findViewById(R.id.no_more_item);

        Log.e("", "***********arrSearchItem.size = " + arrSearchItem.size());
              // The footer is added before setAdapter, which older Android versions require for
              // footer views.
              m_detailList.addFooterView(ll_more);

        // The footer starts in spinner mode: label hidden, progress shown and end-of-list message
        // hidden.
        ft_more_tv.setVisibility(View.GONE);
        ft_more_ll.setVisibility(View.VISIBLE);
        rl_no_more_item.setVisibility(View.GONE);

        if (!isMorebutton_mode)
            m_detailList.setOnScrollListener(onScrollSearch);

        m_detailList.setAdapter(searchDetailAdapter);

        searchDetailAdapter.notifyDataSetChanged();

    }

    public void showNoResult() {
    	// The keyword fills the placeholder in the no-results string.
    	tvNoResult.setText(String.format(this.getResources().getString(R.string.st_no_results), searchVO.strSearchKeyword));
        tvNoResult.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the bookmark and the response both here and in the activity, so the next setData
     * finds no response and loads again from row 1.
     */
    public void setDataInit() {

        if (dataLoadCheck != null) {
            dataLoadCheck = null;
            ((SearchPhoneSamsungActivity)context).setDataLoadCheck(null);
        }
        if (searchProductVO != null) {
            Log.i(DBG_STR, Print.i() + "searchProductVO is not null");
            searchProductVO = null;
            ((SearchPhoneSamsungActivity)context).setSearchProductVO(null);
        } else {
            Log.i(DBG_STR, Print.i() + "searchProductVO is null");
        }

    }

    /**
     * Reloads the search state from the activity. With no stored response, it hides the
     * unified-search and spinner layouts and sends a first-page request. With a stored response,
     * it redraws from arrSearchItem without calling the network.
     */
    public void setData(boolean firstSearch) {
        searchVO = ((SearchPhoneSamsungActivity)context).getSearchVO();
        dataLoadCheck = ((SearchPhoneSamsungActivity)context).getDataLoadCheck();
        searchProductVO = ((SearchPhoneSamsungActivity)context).getSearchProductVO();

        if (searchProductVO == null) {
            Log.i(DBG_STR, Print.i() + "searchProductVO is null");
            m_detailList.setSelection(0);
            if (((SearchPhoneSamsungActivity)context).getSearchProductVO() == null) {

                ((SearchPhoneSamsungActivity)context).searchResultView.ll_unified_search
                        .setVisibility(View.GONE);
                ((SearchPhoneSamsungActivity)context).getHeadView().setVisibilitySpinnerLayout(
                        View.GONE);
                // Clearing the flag first keeps a request still marked as loading from an earlier
                // search from making this one return early.
                setLoading(false);
                GetSearchResultBySpType();

            }

        } else {
            Log.d(DBG_STR, Print.i() + "searchProductVO is not null");
            searchDetailAdapter.setSearchKeyword(searchVO.strSearchKeyword);
            searchDetailAdapter.setData(arrSearchItem);
            searchDetailAdapter.notifyDataSetChanged();

            m_detailList.setSelection(0);

        }

    }

    /**
     * Hides the category spinner on every call, whatever the results.
     */
    private void checkCategories() {
            ((SearchPhoneSamsungActivity)context).getHeadView().setVisibilityCateSpinner(View.GONE);
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order, skipping IPv6
     * addresses. It returns an empty string when none is found or the enumeration throws.
     */
    private String getIP() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                    .hasMoreElements();) {
                NetworkInterface interf = en.nextElement();
                for (Enumeration<InetAddress> ips = interf.getInetAddresses(); ips.hasMoreElements();) {
                    InetAddress inetAddress = ips.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException e) {
            Log.e("Error", e.toString());
        }

        return "";
    }

    /**
     * A SIM operator code starts with the three-digit mobile country code, so the first three
     * characters are kept. It returns empty when the SIM is absent or the operator code is empty.
     */
    private String getMCC() {
        String mcc = "";

        TelephonyManager telephonyManager = (TelephonyManager)context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT) {
            String operator = telephonyManager.getSimOperator();
            if (operator.length() != 0) {
                mcc = operator.substring(0, 3);
            }
        }

        return mcc;
    }

    /**
     * Takes the telephony device id and falls back to the system serial number when the id is
     * null, empty or one of the two values listed below. The result is encrypted with AESUtil; a
     * null id or a failed encryption gives an empty string.
     */
    private String getUniqueId() {
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String uniqueId = tm.getDeviceId();

        if (uniqueId == null || uniqueId.equals("")) {
            uniqueId = GetSystemProperties.getSerialNumber();
        } else {
            if (uniqueId.equals("000000000000000") || uniqueId.equals("0")) {
                uniqueId = GetSystemProperties.getSerialNumber();
            }
        }

        if (uniqueId != null) {
            try {
                uniqueId = AESUtil.encrypt(uniqueId);
                uniqueId = new String(uniqueId);
            } catch (Exception e) {
                uniqueId = new String();
            }
        } else {
            uniqueId = "";
        }
        return uniqueId;
    }

    /**
     * Builds and sends one page request. It returns early when there is no search state or a
     * request is in flight. Otherwise it marks loading and asks for the page after
     * dataLoadCheck.endNum, or, with no bookmark, resets the screen and asks for rows 1 to 24.
     */
    public void GetSearchResultBySpType() {
        if (searchVO == null) {
            Log.e(DBG_STR, "data is null");
            return;
        }

        if (isLoading()) {
            Log.e(DBG_STR, "data is loading");
            return;
        }

        // Handler() binds to the calling thread's looper, so this method must run on a thread with
        // a looper. The 10 ms post hides the soft keyboard after the current event has been
        // handled.
        Handler handler = new Handler();
        final Context mContext = this.context;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager mInputMethodManager = (InputMethodManager)mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                mInputMethodManager.hideSoftInputFromWindow(
                        ((SearchPhoneSamsungActivity)mContext).etSearchBox.getWindowToken(), 0);
            }
        }, 10);

        // Set before any parameter is built, so a second call during this one sees a request in
        // flight.
        setLoading(true);

        String address = "/products/method/search";
        String serverAddress = searchVO.strServerAddress;

        RHBaseDataContainer instance = RHBaseDataContainer.getInstance();
        DeviceInfo deviceInfo = instance.getDeviceInfo();

        Map<String, Object> param = new HashMap<String, Object>();
        param.put("deviceId", deviceInfo.deviceId);
        param.put("keyword", searchVO.strSearchKeyword);
        param.put("sort", searchVO.strSortType);
        param.put("contentType", searchVO.strContentType );

        // ip and did carry values only for a signed-in user. Otherwise both keys are still sent,
        // with empty values.
        if(CommonOptionItemMenuEngine.checkSingIn(this.context)){
        	param.put("ip",getIP());
         	param.put("did", getUniqueId());
        }
        else{
        	param.put("ip","");
         	param.put("did", "");
        }
        param.put("dos", Integer.toString(Build.VERSION.SDK_INT));
        param.put("shop", getMCC());

        // langCode is sent only when it differs from the app's own language string resource.
        if (!searchVO.strLangCode
                .equals(this.context.getResources().getString(R.string.language))) {
            param.put("langCode", searchVO.strLangCode);
        }

        if (dataLoadCheck != null) {
            if(Log.V_ENABLED) Log.v(DBG_STR, "More Data Load");

            // Example: after rows 1 to 24 with a total of 60, this asks for 25 to 48. From endNum
            // 48, 48 + 24 = 72 is not below 60, so endNum is capped at 60.
            param.put("startNum", dataLoadCheck.endNum + 1);
            if (dataLoadCheck.endNum + 24 < dataLoadCheck.totalCount) {
                param.put("endNum", dataLoadCheck.endNum + 24);
            } else {
                param.put("endNum", dataLoadCheck.totalCount);
            }

            if(Log.V_ENABLED) Log.v(DBG_STR, "ji_startNum: " + (dataLoadCheck.endNum + 1));
            // Logs endNum + 24 even when the request was capped at the total.
            if(Log.V_ENABLED) Log.v(DBG_STR, "ji_endNum: " + (dataLoadCheck.endNum + 24));
            if(Log.V_ENABLED) Log.v(DBG_STR, "ji_totalNum: " + dataLoadCheck.totalCount);

            // endNum stays at the last loaded row until LoadHandler takes the endNum of the
            // response, so a failed page is asked for again from the same row.
            request_startNum = dataLoadCheck.endNum + 1;

        } else {
            Log.e(DBG_STR, "First Data Load");
            // A first load hides the state text, the list and the header spinner, and shows only
            // the progress layout.
            tvSearchResultState.setVisibility(View.GONE);
            tvNoResult.setVisibility(View.GONE);
            m_detailList.setVisibility(View.GONE);
            ((SearchPhoneSamsungActivity)context).getHeadView().setVisibilitySpinnerLayout(
                    View.GONE);
            llSearchProgres.setVisibility(View.VISIBLE);
            ((SearchPhoneSamsungActivity)context).searchResultView.ll_unified_search
                    .setVisibility(View.GONE);
            // Emptied here as well, so old results vanish while the new first page loads.
            arrSearchItem.clear();
            searchDetailAdapter.setData(arrSearchItem);
            searchDetailAdapter.notifyDataSetChanged();
            m_detailList.setSelection(0);

            // Rows are numbered from 1, and each page spans 24 rows.
            param.put("startNum", 1);
            param.put("endNum", 24);
            request_startNum = 1;
        }
        
        // InputMethod becomes "more" only for requests starting at row 25 or later. The im key is
        // added on every request with whatever value the activity holds.
        if(request_startNum >= 25 )
        	((SearchPhoneSamsungActivity)context).InputMethod = "more";
        	param.put("im", ((SearchPhoneSamsungActivity)context).InputMethod);
        
        
        SearchProductVOEngine.ContentsList params = new SearchProductVOEngine.ContentsList();
        // A request goes out only for one of the three known hosts and a content type code that
        // host allows. Otherwise nothing is sent.
        if (serverAddress.equals(INetworkManager.SAMSUNG_SERVER_ADDRESS)) {
            if (!searchVO.strContentType.equals("05")) {
                if(Log.V_ENABLED) Log.v(DBG_STR, "SAMSUNG_SERVER_ADDRESS");
                NetworkEngine.request((byte) 1, serverAddress, address, param, params,
                        new LoadHandler());
            }
        } else if (serverAddress.equals("m.kyobobook.co.kr")) {
            if (!searchVO.strContentType.equals("03") && !searchVO.strContentType.equals("04")
                    && !searchVO.strContentType.equals("05")) {
            	Log.e(DBG_STR,"KYOBO_SERVER_ADDRESS");
                // This host is served under a longer path prefix than the other two.
                address = "/api/readershub/products/method/search";
                NetworkEngine.request((byte) 1, serverAddress, address, param, params,
                        new LoadHandler());
            }
        } else if (serverAddress.equals("www.textore.com")) {
            if(Log.V_ENABLED) Log.v(DBG_STR, "TEXTORE_SERVER_ADDRESS");
            if (!searchVO.strContentType.equals("05")) {
                NetworkEngine.request((byte) 1, serverAddress, address, param, params,
                        new LoadHandler());
            }
        }

 
    }

    /**
     * Receives the parsed response in msg.obj on the looper of the thread that created it, which
     * is the caller of GetSearchResultBySpType. A null obj means the request gave no result.
     */
    private class LoadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            ((SearchPhoneSamsungActivity)context).from_qr = false;
            // Every response clears the end-of-list flag and restores the default footer message.
            isnoMoreItem = false;
            tv_no_more.setText(context.getText(R.string.no_more_item_for_you));
            // On a null result, only the list, the progress layout and the header layouts are
            // hidden. dataLoadCheck and arrSearchItem are left unchanged.
            if (msg.obj == null) {
                Log.e(DBG_STR, "JSON result is null");
                m_detailList.setVisibility(View.GONE);
                setLoading(false);
                llSearchProgres.setVisibility(View.GONE);

                ((SearchPhoneSamsungActivity)context).searchResultView.ll_unified_search
                        .setVisibility(View.GONE);

                    ((SearchPhoneSamsungActivity)context).getHeadView().setVisibilitySpinnerLayout(
                            View.GONE);
            } else {
            	Log.e(DBG_STR, "JSON result is not null");
                ((SearchPhoneSamsungActivity)context).setSearchProductVO((SearchProductVO)msg.obj);

                searchProductVO = (SearchProductVO)msg.obj;

				// Reports the search to the analytics singleton with its keyword, total count,
				// sort type and input method.
				WebtrendsManagerImpl.getInstance(mContext).Search(
						searchVO.strSearchKeyword,
						searchProductVO.totalCount.toString(),
						searchVO.strSortType,
						((SearchPhoneSamsungActivity) context).InputMethod);

                if(Log.V_ENABLED) Log.v(DBG_STR, Print.i() + "nLoadIndex and nCategoryId are same.");

                String totalCount = "";

                if (searchProductVO != null) {
                    totalCount = searchProductVO.totalCount.toString();


                    
                    // Example: a total of 0 shows " (0)", 7 is padded to " (07)", and 123 stays "
                    // (123)".
                    if(searchProductVO.totalCount.floatValue()==0){
                    	totalCount = "0"; 	
                    }
                    else if (totalCount.length() == 1) {
                        totalCount = "0" + totalCount;
                    }

                    totalCount = " (" + totalCount + ")";
                }

                ((SearchPhoneSamsungActivity)context).getHeadView().setDetailTitle(totalCount);

                // An empty page shows the no-results text and hides the list. The header spinner
                // layout returns only when the activity reports categories.
                if (searchProductVO.searchList.size() == 0) {
                    tvSearchResultState.setVisibility(View.VISIBLE);
                    Log.e("","********searchProductVO.searchList.size()**********"+searchProductVO.searchList.size());
                    showNoResult();
                    m_detailList.setVisibility(View.GONE);

                    ((SearchPhoneSamsungActivity)context).searchResultView.ll_unified_search
                            .setVisibility(View.GONE);

                    checkCategories();
                    if (((SearchPhoneSamsungActivity)context).hasCategory) {
                        ((SearchPhoneSamsungActivity)context).getHeadView().setVisibilitySpinnerLayout(
                                View.VISIBLE);
                    }

                    llSearchProgres.setVisibility(View.GONE);
                    // The search box becomes touch-focusable again only when it holds text.
                    if (((SearchPhoneSamsungActivity)context).etSearchBox.getText().length() > 0)
                        ((SearchPhoneSamsungActivity)context).etSearchBox
                                .setFocusableInTouchMode(true);

                } else if (searchProductVO.searchList.size() > 0) {
                    tvSearchResultState.setVisibility(View.GONE);
                    tvNoResult.setVisibility(View.GONE);
                    ((SearchPhoneSamsungActivity)context).searchResultView.ll_unified_search
                            .setVisibility(View.VISIBLE);
                    m_detailList.setVisibility(View.VISIBLE);
                    ((SearchPhoneSamsungActivity)context).getHeadView().setVisibilitySpinnerLayout(
                            View.VISIBLE);
                    checkCategories();

                    if (((SearchPhoneSamsungActivity)context).etSearchBox.getText().length() > 0) {
                        ((SearchPhoneSamsungActivity)context).etSearchBox.setFocusable(false);
                        ((SearchPhoneSamsungActivity)context).etSearchBox.setFocusableInTouchMode(true);
                    }

                    // The first non-empty response creates the bookmark and empties the list, so
                    // the first page is not appended to stale rows.
                    if (dataLoadCheck == null) {
                        if(Log.V_ENABLED) Log.v(DBG_STR, Print.i() + "dataLoadCheck is null");
                        dataLoadCheck = new DataLoadCheck();
                        arrSearchItem.clear();
                    } else {
                        if(Log.V_ENABLED) Log.v(DBG_STR, Print.i() + "dataLoadCheck is not null");
                    }

                    // A page starting at row 1 always replaces the list rather than appending to
                    // it, even when a bookmark already exists.
                    if (searchProductVO.startNum.floatValue() == 1) {
                        arrSearchItem.clear();
                        llSearchProgres.setVisibility(View.GONE);
                        ((SearchPhoneSamsungActivity)context).searchResultView.ll_unified_search
                                .setVisibility(View.VISIBLE);
                        ((SearchPhoneSamsungActivity)context).getHeadView().setVisibilitySpinnerLayout(
                                View.VISIBLE);
                    }

                    // The bookmark is taken from the response's numbers, not from the request, so
                    // the next request follows whatever range the server returned.
                    dataLoadCheck.totalCount = searchProductVO.totalCount.intValue();
                    dataLoadCheck.endNum = searchProductVO.endNum.intValue();

                    ((SearchPhoneSamsungActivity)context).setDataLoadCheck(dataLoadCheck);
                    // Later pages are appended in arrival order, and the activity is handed the
                    // grown list.
                    arrSearchItem.addAll(searchProductVO.searchList);
                    ((SearchPhoneSamsungActivity)context).setArrSearchItem(arrSearchItem);

                    searchDetailAdapter.setData(arrSearchItem);
                    searchDetailAdapter.notifyDataSetChanged();

                }

                // A total above 24 means more than one page, so the footer spinner stays visible
                // until the scroll listener finds the end and hides it.
                if (searchProductVO.totalCount.intValue() > 24) {
                    ft_more_tv.setVisibility(View.GONE);
                    ft_more_ll.setVisibility(View.VISIBLE);
                } else {
                    ft_more_ll.setVisibility(View.GONE);
                }

                rl_no_more_item.setVisibility(View.GONE);

                // After a first page, the list scrolls to the top and the marker is reset to -1,
                // so later pages keep the scroll position.
                if (request_startNum == 1) {
                    m_detailList.setSelection(0);
                    request_startNum = -1;
                }

                // In more-button mode, the footer shows its tappable label instead of the spinner.
                if (isMorebutton_mode) {
                    ft_more_tv.setVisibility(View.VISIBLE);
                    ft_more_ll.setVisibility(View.GONE);
                }

                // Cleared last, so the next page request cannot start until this response has been
                // fully applied.
                setLoading(false);
            }

        }
    }

    /**
     * Both accessors lock on this view, so a flag change made on one thread is seen by the others.
     */
    private synchronized void setLoading(boolean enable) {
        bLoading = enable;
    }

    private synchronized boolean isLoading() {
        return bLoading;
    }

    /**
     * Only the vertical travel counts. Example: down at y 300 and up at y 220 gives a gap of -80,
     * whose size 80 exceeds 50, so the footer text is updated if the end was reached.
     */
    private void chkPosition(float posFromX, float posFromY, float posToX, float posToY) {
        float gap = posToY - posFromY;

        if (Math.abs(gap) > (float)50) {
            if (isnoMoreItem == true) {
                CharSequence temp_txt = context.getText(R.string.st_number_of_content);
                // The total count fills the placeholder in the content-count string resource.
                CharSequence tmp_str = String.format(temp_txt.toString(), dataLoadCheck.totalCount);
                tv_no_more.setText(tmp_str.toString());
            }
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Called when the configuration changes without the view being rebuilt, and resizes the
        // list for the new orientation.
        changeOrientaion();
    }

    /**
     * Sets the list height from a separate dimension resource for each orientation.
     */
    private void changeOrientaion() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)m_detailList.getLayoutParams();

        if (isLandscape()) {
            params.height = (int)getResources().getDimension(R.dimen.lv_search_detail_list_land);
        } else {
            params.height = (int)getResources().getDimension(R.dimen.lv_search_detail_list);
        }
        m_detailList.setLayoutParams(params);
    }
    /**
     * Rotation is measured from the display's natural orientation, so 90 and 270 mean a quarter
     * turn away from it.
     */
    private boolean isLandscape() {
        Display display = ((SearchPhoneSamsungActivity)context).getWindowManager().getDefaultDisplay();
        int nRotation = display.getRotation();
        
        return (nRotation == Surface.ROTATION_90 || nRotation == Surface.ROTATION_270);
    }
}
