/*
 * Builds the search-results header for the hosting search activity and keeps its filters in step
 * with the shared SearchVO. InitValue must run once after construction: it inflates the
 * orientation's layout through InitLayout, fetches the SearchVO, product summary and head view,
 * then fills the sort spinner, the language spinner and the category dialog. Each filter change
 * writes a sort, language or content-type code into searchVO, then calls mDetailView.setDataInit()
 * and setData(false) to reload results. The isCreate flags swallow each spinner's first selection
 * callback so that setting up does not reload. Tapping the unified-search area closes this
 * activity and hands the keyword to another search screen.
 */
package com.sec.readershub2.store.search.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.everglades.supportlibrary.AES;
import com.sec.readershub.common.engine.FontUtil;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.category.engine.CategorySpinnerAdapter;
import com.sec.readershub2.store.category.model.CategoryMenuListVO;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.main.StoreDataContainer;
import com.sec.readershub2.store.common.engine.os.SystemStatusChecker;
import com.sec.readershub2.store.common.engine.util.OrientationEngine;
import com.sec.readershub2.store.common.model.StoreDataVO;
import com.sec.readershub2.store.main.engine.StoreViewEngine;
import com.sec.readershub2.store.search.model.SearchProductVO;
import com.sec.readershub2.store.search.model.SearchVO;
import com.sec.readershub2.store.search.view.activity.SearchPhoneSamsungActivity;
import com.sec.readershub2.store.signin.engine.TelephonyEngine;
import com.sec.readershub2.store.signin.model.TelephonyDataVO;

import java.util.ArrayList;

public class SearchResultMainView extends LinearLayout
{
    /**
     * Result summary taken from the hosting activity; only its totalCount is read, to build the
     * title count.
     */
    private SearchProductVO searchProductVO;

    /**
     * Sort labels in the order 0 to 5 that the sort listener and InitValue both map to sort keys,
     * so the order here must match those mappings.
     */
    private ArrayList<String> sort;

    private ArrayList<StoreDataVO.ContentLanguageList> contentLanguageList = null;

    /**
     * Filled in step with arrLangName, so a language spinner position is also the index of that
     * language's code here.
     */
    private ArrayList<String> arrLangCode;

    private Context context;

    public SearchResultDetailView mDetailView;

    public SearchVO searchVO;

    private Spinner spinnerSortBy;

    public Spinner spinnerLanguage;

    public RelativeLayout ll_unified_search;

    public StoreViewEngine mStoreViewDataEngine = null;

    /**
     * Stays true until the first onItemSelected after InitLayout; that callback comes from setting
     * up the adapter and selection and is swallowed so that no reload happens. InitLayout sets it
     * back to true.
     */
    private boolean isCreateSortBy = true;

    private boolean isCreateLanguage = true;

    private boolean isCreateCateBy = true;

    public ArrayList<String> categories;

    /**
     * Category names shown in the category dialog; filled later by getCategoryData's handler, and
     * the dialog's adapter holds this same list, so names added later still appear.
     */
    private ArrayList<String> cate;

    private CategoryMenuListVO mCategoryMenuListVO;

    public RelativeLayout rlCateBy;

    private AlertDialog alert;

    private ArrayList<String> arrLangName;

    /**
     * Maps a sort position to a sort key, e.g. position 4 gives "lowPrice". The key is stored
     * before the network check, so with no network searchVO already holds the new sort but results
     * are not reloaded, only a toast is shown.
     */
    private AdapterView.OnItemSelectedListener mSortBySelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (isCreateSortBy) {
                isCreateSortBy = false;
            } else {
                switch (position) {
                case 0:
                    searchVO.strSortType = "accuracy";
                    break;
                case 1:
                    searchVO.strSortType = "popular";
                    break;
                case 2:
                    searchVO.strSortType = "arrivalDate";
                    break;
                case 3:
                    searchVO.strSortType = "date";
                    break;
                case 4:
                    searchVO.strSortType = "lowPrice";
                    break;
                case 5:
                    searchVO.strSortType = "highPrice";
                    break;
                default:
                    break;
                }
                if (!SystemStatusChecker.isNetWorkAvailable(context)) {
                    Toast.makeText(context,
                            getResources().getString(R.string.str_pop_check_your_network), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    mDetailView.setDataInit();
                    mDetailView.setData(false);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

    };

    /**
     * Positions 1 to 5 map to content types "00" to "04", one higher than the category dialog's
     * indexes; position 0 or any other leaves strContentType unchanged but still reloads when the
     * network is up.
     */
    public AdapterView.OnItemSelectedListener mCateBySelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (isCreateCateBy) {
                isCreateCateBy = false;
            } else {
                switch (position) {
                case 1:
                    searchVO.strContentType = "00";
                    break;
                case 2:
                    searchVO.strContentType = "01";
                    break;
                case 3:
                    searchVO.strContentType = "02";
                    break;
                case 4:
                    searchVO.strContentType = "03";
                    break;
                case 5:
                    searchVO.strContentType = "04";
                    break;
                default:
                    break;
                }
                if (!SystemStatusChecker.isNetWorkAvailable(context)) {
                    Toast.makeText(context,
                            getResources().getString(R.string.str_pop_check_your_network), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    mDetailView.setDataInit();
                    mDetailView.setData(false);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

    };

    /**
     * Takes the language code at the same position in arrLangCode; the code is set only when store
     * data exists, and results reload with no network check.
     */
    public AdapterView.OnItemSelectedListener mLanguageSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (isCreateLanguage) {
                isCreateLanguage = false;
            } else {
                if (StoreDataContainer.getStoreData() != null) {
                    searchVO.strLangCode = arrLangCode.get(position);
                }
                mDetailView.setDataInit();
                mDetailView.setData(false);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

    };

    /**
     * With no network only a toast appears; otherwise the origin and the keyword go through AES.EC
     * into the intent, this activity is finished, and the intent is started for a result.
     */
    private View.OnClickListener onClickUnifiedSearch = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (!SystemStatusChecker.isNetWorkAvailable(context)) {
                Toast.makeText(context,
                        getResources().getString(R.string.str_pop_check_your_network), Toast.LENGTH_SHORT)
                        .show();
            }
            else {
                // Sets the index that AES.getIndexValue() reads back below for the
                // "intent_result_indexer" extra, so it must run before the intent is built.
                AES.setIndexValue();
                RHBaseDataContainer dataContainer = RHBaseDataContainer.getInstance();
                dataContainer.getAccessToken();
                dataContainer.getUserInfo();
                dataContainer.getDeviceInfo();

                TelephonyEngine teleEng = new TelephonyEngine();
                TelephonyDataVO telephonyDataVo = teleEng.getTelephonyData(context);

                String mcc = telephonyDataVo.mcc;

                ((Activity)context).finish();

                Intent intent = new Intent();
                intent.setAction("com.sec.everglades.main.search.request");
                // Lets intent resolution include components of packages that are in the stopped
                // state.
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                intent.putExtra("from_where", AES.EC(1116));
                intent.putExtra("search_keyword", AES.EC(searchVO.strSearchKeyword));
                intent.putExtra("intent_result_indexer",AES.getIndexValue());
                if (Log.V_ENABLED) {
                    Log.v("","move to EG_main Search");
                    Log.v("","SearchKeyword : "+searchVO.strSearchKeyword);
                }
                ((Activity)context).startActivityForResult(intent,0);

            }
        }
    };

    /**
     * Inflates nothing yet; InitValue must be called before use. The context must be the hosting
     * search activity, since InitValue and the listeners cast it to that type and to Activity.
     */
    public SearchResultMainView(Context context ) {
        super(context);
        this.context = context;
        mStoreViewDataEngine = new StoreViewEngine(this.context);
    }

    /**
     * Resets all three first-callback flags because the spinners in the newly inflated layout will
     * fire their first selection again. The layout is inflated into this view, and the
     * unified-search tap is wired here.
     */
    public void InitLayout() {
        isCreateSortBy = true;
        isCreateLanguage = true;
        isCreateCateBy = true;

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        switch (OrientationEngine.getOrientationState(context)) {
        case Configuration.ORIENTATION_PORTRAIT:
            layoutInflater.inflate(R.layout.search_main_view_port, this, true);
            break;
        case Configuration.ORIENTATION_LANDSCAPE:
            layoutInflater.inflate(R.layout.search_main_view_land, this, true);
            break;

        default:
            break;
        }

        ll_unified_search=(RelativeLayout)findViewById(R.id.ll_unified_search);
        ll_unified_search.setOnClickListener(onClickUnifiedSearch);

    }

    /**
     * InitLayout runs first because every findViewById below depends on the inflated layout.
     */
    public void InitValue() {
        InitLayout();
        searchVO = ((SearchPhoneSamsungActivity) context).getSearchVO();

        mDetailView = (SearchResultDetailView) findViewById(R.id.search_detail_view);
        searchProductVO = ((SearchPhoneSamsungActivity) context).getSearchProductVO();
        mDetailView.m_detailList.setSelection(0);

        sort = new ArrayList<String>();
        sort.add(context.getResources().getString(R.string.search_sort_by_accuracy));
        sort.add(context.getResources().getString(R.string.search_sort_by_popular));
        sort.add(context.getResources().getString(R.string.st_arrival_date));
        sort.add(context.getResources().getString(R.string.st_publication_date));
        sort.add(context.getResources().getString(R.string.search_sort_by_lowprice));
        sort.add(context.getResources().getString(R.string.search_sort_by_highprice));

        // The head view holds the spinners and the category area; it is also handed to the
        // activity, and its spinner area is hidden when the activity reports no search result.
        mHeadView = (SearchResultHeadView) findViewById(R.id.search_detail_section);

        ((SearchPhoneSamsungActivity) context).setHeadView(mHeadView);
        if (((SearchPhoneSamsungActivity) context).isNoSearchResult) {
            Log.e("","SearchResultMainView setVisibilitySpinnerLayout(View.GONE)");
            mHeadView.setVisibilitySpinnerLayout(View.GONE);
        }

        spinnerSortBy = mHeadView.getSpinnerSortBy();
        spinnerSortBy.setPadding(0, 0, 0, 0);

        SpinnerAdapter spinnerSortByAdapter = new SpinnerAdapter(context,
                R.layout.simple_spinner_item_customfont, sort);
        spinnerSortByAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSortBy.setAdapter(spinnerSortByAdapter);

        // Position 0 (accuracy) is the default; the chain below overrides it from
        // searchVO.strSortType. Both "arrival" and "arrivalDate" select 2, and an unknown type
        // keeps 0.
        spinnerSortBy.setSelection(0);

        if (searchVO != null) {

            if (searchVO.strSortType.equals("accuracy")) {
                spinnerSortBy.setSelection(0);
            } else if (searchVO.strSortType.equals("popular")) {
                spinnerSortBy.setSelection(1);
            } else if (searchVO.strSortType.equals("arrival") || searchVO.strSortType.equals("arrivalDate")) {
                spinnerSortBy.setSelection(2);
            } else if (searchVO.strSortType.equals("date")) {
                spinnerSortBy.setSelection(3);
            } else if (searchVO.strSortType.equals("lowPrice")) {
                spinnerSortBy.setSelection(4);
            } else if (searchVO.strSortType.equals("highPrice")) {
                spinnerSortBy.setSelection(5);
            }
        }

        // Attached after the selection is set, but the first callback that still follows is
        // swallowed by isCreateSortBy.
        spinnerSortBy.setOnItemSelectedListener(mSortBySelectedListener);

        arrLangName = new ArrayList<String>();
        arrLangCode = new ArrayList<String>();

        // The language lists are filled only when store data and its contentLanguageList both
        // exist; otherwise the language spinner gets an empty adapter.
        boolean isExistLanguageList = false;
        if (StoreDataContainer.getStoreData() != null
                && StoreDataContainer.getStoreData().contentLanguageList != null) {
            isExistLanguageList = true;
        }

        if (isExistLanguageList) {
            contentLanguageList = new ArrayList<StoreDataVO.ContentLanguageList>();
            // The list allocated on the line above is replaced by the store's own list, so this
            // view reads the shared store list.
            contentLanguageList = StoreDataContainer.getStoreData().contentLanguageList;

            for (int i = 0; i < contentLanguageList.size(); i++) {
                arrLangName.add(contentLanguageList.get(i).langName);
                arrLangCode.add(contentLanguageList.get(i).langCode);
            }
        }
        spinnerLanguage = mHeadView.getSpinnerLanguage();

        CategorySpinnerAdapter spinnerLanguageAdapter = new CategorySpinnerAdapter(context,
                R.layout.simple_spinner_item_customfont, arrLangName);
        spinnerLanguageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerLanguage.setAdapter(spinnerLanguageAdapter);
        // Always starts on the first language rather than on searchVO.strLangCode.
        spinnerLanguage.setSelection(0);

        cate = new ArrayList<String>();

        categories = new ArrayList<String>();
        // Loads categories asynchronously, so cate may still be empty when the dialog adapter
        // below is built over it.
        getCategoryData();

        final ArrayAdapter<String> spinnerCateByAdapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_list_item_single_choice, cate);

        rlCateBy = mHeadView.getLayoutCateBy();
        // The dialog preselects the item at Integer.parseInt(searchVO.strContentType), e.g. "03"
        // selects 3. Picking index 0 to 4 stores "00" to "04", reloads the results and dismisses
        // the dialog. Cancel has an empty handler, so it only closes the dialog.
        rlCateBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert = new AlertDialog.Builder(context)
                        .setTitle(getResources().getString(R.string.select_category))
                        .setSingleChoiceItems(spinnerCateByAdapter,
                                Integer.parseInt(searchVO.strContentType),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                            int whichButton) {
                                        switch (whichButton) {
                                        case 0:
                                            searchVO.strContentType = "00";
                                            break;
                                        case 1:
                                            searchVO.strContentType = "01";
                                            break;
                                        case 2:
                                            searchVO.strContentType = "02";
                                            break;
                                        case 3:
                                            searchVO.strContentType = "03";
                                            break;
                                        case 4:
                                            searchVO.strContentType = "04";
                                            break;
                                        default:
                                            break;
                                        }

                                        mDetailView.setDataInit();
                                        mDetailView.setData(false);
                                        alert.dismiss();
                                    }
                                })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
            }

        });
        // Title count: totalCount 7 gives " (07)", 0 gives " (0)" rather than "00", and 125 gives
        // " (125)". With no product summary the title gets an empty string.
        String count = "";
        if (searchProductVO != null) {
            count = searchProductVO.totalCount.toString();

            if (searchProductVO.totalCount.intValue() == 0) {
                count = "0";
            } else if (count.length() == 1) {
                    count = "0" + count;
            }

            count = " (" + count+")";
        }

        mHeadView.setDetailTitle(count);

        setKeyword();

    }

    /**
     * The handler receives a CategoryMenuListVO in msg.obj. It fills categories and cate only
     * while cate is still empty, so a repeated message adds no duplicates. hasCategory on the
     * activity becomes true at three or more names, e.g. 2 names gives false.
     */
    private void getCategoryData() {

        mStoreViewDataEngine.getCategoryListData(new Handler() {

            @Override
            public void handleMessage(Message msg) {

                mCategoryMenuListVO = (CategoryMenuListVO) msg.obj;

                if (cate.size() == 0 && mCategoryMenuListVO != null
                        && mCategoryMenuListVO.categoryList != null) {
                    for(int i = 0; i<mCategoryMenuListVO.categoryList.size(); i++){
                        categories.add(mCategoryMenuListVO.categoryList.get(i).categoryName);
                        cate.add(categories.get(i));
                    }

                    if (Log.V_ENABLED)
                        Log.d("", "category size: " + cate.size());

                    if (cate.size() >= 3)
                        ((SearchPhoneSamsungActivity)context).hasCategory = true;
                    else
                        ((SearchPhoneSamsungActivity)context).hasCategory = false;
                }
            }
        });
    }

    /**
     * Draws each label by position from the list it was given, which is the same list object.
     * Drop-down rows get black text, and both closed and drop-down rows get the custom font. When
     * a new row is needed it is inflated from a platform layout.
     */
    public class SpinnerAdapter extends ArrayAdapter<String> {
        ArrayList<String> items = new ArrayList<String>();
        Context context;

        public SpinnerAdapter(Context context, int textViewResourceId,
                ArrayList<String> objects) {
            super(context, textViewResourceId, objects);
            items = objects;
            this.context = context;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            }

            TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
            tv.setText(items.get(position));
            tv.setTextColor(Color.rgb(0, 0, 0));

            FontUtil.setCustomFont(convertView, "Roboto-Regular.ttf");

            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
            }

            TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
            tv.setText(items.get(position));

            FontUtil.setCustomFont(convertView, "Roboto-Regular.ttf");

            return convertView;
        }

    }

    /**
     * Puts the fixed "results from all store" text into the detail view and passes the current
     * keyword to the detail adapter when searchVO exists.
     */
    private void setKeyword() {
        String mText = getResources().
                getString(R.string.st_results_from_all_store);

        mDetailView.ft_tv.setText(mText);
        if (searchVO != null) {
            mDetailView.searchDetailAdapter.setSearchKeyword(searchVO.strSearchKeyword);
        }
    }

    /**
     * Set in InitValue; null before InitValue runs.
     */
    private SearchResultHeadView mHeadView;
}
