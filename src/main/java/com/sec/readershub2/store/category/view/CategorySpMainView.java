/*
 * Builds the category screen: it inflates category_main_view, places a CategorySpDetailView in it,
 * and sets up the header's sort spinner and language picker. Both controls write into the
 * CategoryVO shared with the CategoryActivity and then ask the detail view to reload with
 * getCategoryProductData. InitLayout must run before InitValue, because InitValue looks up the
 * header inside the inflated layout; the constructor calls them in that order. The context must be
 * a CategoryActivity.
 */
package com.sec.readershub2.store.category.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.category.model.CategoryVO;
import com.sec.readershub2.store.category.view.activity.CategoryActivity;
import com.sec.readershub2.store.common.engine.main.StoreDataContainer;
import com.sec.readershub2.store.common.model.StoreDataVO;
import com.sec.readershub2.store.common.view.spinner.CategorySpinnerAdapter;
import com.sec.readershub2.store.common.view.spinner.CustomSpinnerAdapter;

import java.util.ArrayList;

public class CategorySpMainView extends LinearLayout {
    private Context mContext;
    private CategoryActivity activity;
    private CategorySpHeadView mHeadView;
    private Spinner spinnerSortBy;
    private Spinner spinnerLanguage;

    private RelativeLayout btnLanguage;
    private TextView btnLanguageText;


    public CategorySpDetailView detailView;
    private ArrayList<StoreDataVO.ContentLanguageList> contentLanguageList = null;

    private ArrayList<String> arrLangCode = null;
    private ArrayList<String> arrLangName = null;
    private ArrayList<String> sort = null;
    private CustomSpinnerAdapter spinnerSortByAdapter;
    /**
     * While true, the next language click is ignored once; it starts false.
     */
    private boolean isCreateLanguage = false;
    /**
     * Starts true so the first onItemSelected, raised when the spinner is laid out with its
     * initial selection, does not reload the list.
     */
    private boolean isCreateSortBy = true;
    private CustomSpinnerAdapter spinnerLanguageAdapter;

    private AlertDialog alert;
    private CategoryVO categoryVO;


    private AdapterView.OnItemSelectedListener mSortBySelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // skip the selection event fired when the spinner is first laid out
            if (isCreateSortBy == true) {
                isCreateSortBy = false;
                return;
            }

            // Positions follow the order of the sort list built in InitValue; positions 3 and 4
            // exist only when price sorting was added.
            switch (position) {
                case 0:
                    categoryVO.strSortType = "bestselling";
                    break;
                case 1:
                    categoryVO.strSortType = "arrivalDate";
                    break;
                case 2:
                    categoryVO.strSortType = "date";
                    break;
                case 3:
                    categoryVO.strSortType = "lowPrice";
                    break;
                case 4:
                    categoryVO.strSortType = "highPrice";
                    break;
            }

            // Progress is shown first and is hidden by the detail view's result handler.
            detailView.showLoadingProgress(true);
            detailView.getCategoryProductData();

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Handles taps in the language dialog list. position indexes both arrLangName and arrLangCode,
     * which are filled together.
     */
    private AdapterView.OnItemClickListener mLanguageSelectedListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            if (isCreateLanguage == true) {
                isCreateLanguage = false;
                return;
            }

            // Without store data the language code and label stay unchanged, but the list still
            // reloads and the dialog closes.
            if (StoreDataContainer.getStoreData() != null) {
                categoryVO.strLangCode = arrLangCode.get(position);
                btnLanguageText.setText(arrLangName.get(position));
            }
            detailView.showLoadingProgress(true);
            detailView.getCategoryProductData();
            // alert is the dialog opened by the language button, and this list lives inside that
            // dialog.
            alert.dismiss();
        }
    };

    /**
     * Reads the CategoryVO from the activity before InitLayout, because InitValue uses it for the
     * sort list, the selections and the language button.
     */
    public CategorySpMainView(Context context) {
        super(context);
        mContext = context;
        activity = (CategoryActivity) context;
        categoryVO = activity.getCategoryVO();
        InitLayout();
    }

    public void InitLayout() {

        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.category_main_view, this, true);

        LinearLayout ll = (LinearLayout) findViewById(R.id.search_sub_layout);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // The detail view starts its first fetch in its constructor. Its list is hidden here, and
        // that fetch's result handler makes it visible again.
        detailView = new CategorySpDetailView(mContext, 5);
        detailView.showLoadingProgress(true);
        detailView.mDetailListView.setVisibility(View.INVISIBLE);

        ll.addView(detailView, lp);
        
        InitValue();
    
    }

    /**
     * Fills the sort spinner and language lists from string resources, the CategoryVO and
     * StoreDataContainer. It then restores the saved selections and decides whether the language
     * button is shown.
     */
    public void InitValue() {

        sort = new ArrayList<String>();
        sort.add(mContext.getResources().getString(R.string.search_sort_by_popular));
        sort.add(mContext.getResources().getString(R.string.st_arrival_date));
        sort.add(mContext.getResources().getString(R.string.st_publication_date));

        // a 3-character category id whose 3rd character is 2 gets no price sorting
        if (categoryVO != null
                && (categoryVO.nCategoryId.length() != 3 || !categoryVO.nCategoryId.substring(2).equals("2"))) {
            // Example: id "102" has length 3 and third character "2", so it gets only three
            // entries; "103" or "1024" get all five. A null categoryVO also gets three.
            sort.add(mContext.getResources().getString(R.string.search_sort_by_lowprice));
            sort.add(mContext.getResources().getString(R.string.search_sort_by_highprice));
        }

        mHeadView = (CategorySpHeadView) CategorySpMainView.this.findViewById(R.id.search_detail_section);
        activity.setHeadView(mHeadView);
        spinnerSortBy = mHeadView.getSpinnerSortBy();

        spinnerSortBy.setPadding(0, 0, 0, 0);

        CategorySpinnerAdapter spinnerAdapter = new CategorySpinnerAdapter(mContext, R.layout.category_spinner_item, sort);
        spinnerSortBy.setAdapter(spinnerAdapter);
        // Position 0 is the default. It is replaced below when strSortType matches one of the five
        // known values, and any other value keeps position 0.
        spinnerSortBy.setSelection(0);

        if (categoryVO != null) {
            Log.d("SEO", "categoryVO.strSortType=" + categoryVO.strSortType);
            if (categoryVO.strSortType.equals("bestselling")) {
                spinnerSortBy.setSelection(0);
            } else if (categoryVO.strSortType.equals("arrivalDate")) {
                spinnerSortBy.setSelection(1);
            } else if (categoryVO.strSortType.equals("date")) {
                spinnerSortBy.setSelection(2);
            } else if (categoryVO.strSortType.equals("lowPrice")) {
                spinnerSortBy.setSelection(3);
            } else if (categoryVO.strSortType.equals("highPrice")) {
                spinnerSortBy.setSelection(4);
            }
        }
        // The listener is attached after the initial selection is set, and isCreateSortBy drops
        // the first callback that selection produces.
        spinnerSortBy.setOnItemSelectedListener(mSortBySelectedListener);


        arrLangName = new ArrayList<String>();
        arrLangCode = new ArrayList<String>();

        boolean isExistLanguageList = false;

        if (StoreDataContainer.getStoreData() != null && StoreDataContainer.getStoreData().contentLanguageList != null) {
            isExistLanguageList = true;
        }

        if (isExistLanguageList) {
            contentLanguageList = new ArrayList<StoreDataVO.ContentLanguageList>();
            contentLanguageList = StoreDataContainer.getStoreData().contentLanguageList;

            StoreDataVO storeDataVO = StoreDataContainer.getStoreData();

            for (int i = 0; i < contentLanguageList.size(); i++) {
                Log.d("SEO", "storeDataVO.defaultLangCode=" + storeDataVO.defaultLangCode + " contentLanguageList.get(i).langCode");
                // The store's default language is left out of the choices unless defaultLangCode
                // is empty, in which case every language is kept. Example: default "en" with en,
                // fr and de gives fr and de.
                if (storeDataVO.defaultLangCode.equals("") || storeDataVO.defaultLangCode.equals(contentLanguageList.get(i).langCode) != true) {
                    arrLangName.add(contentLanguageList.get(i).langName);
                    arrLangCode.add(contentLanguageList.get(i).langCode);
                }
            }
        }

        spinnerLanguage = mHeadView.getSpinnerLanguage();
            // arrLangName stays empty when no language list exists, so the spinner has no entries.
            ArrayAdapter<String> spinneralangByAdapter = new ArrayAdapter<String>(mContext, R.layout.simple_spinner_item, arrLangName);
        spinneralangByAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerLanguage.setAdapter(spinneralangByAdapter);
        spinnerLanguage.setSelection(0);

        if (isExistLanguageList) {
            for (int i = 0; i < arrLangCode.size(); i++) {
                // Selects the entry whose code equals the saved strLangCode; if none matches,
                // position 0 stays selected.
                if ((categoryVO != null) && categoryVO.strLangCode.equals(arrLangCode.get(i))) {
                    spinnerLanguage.setSelection(i);
                    break;
                }
            }
        }

        btnLanguage = mHeadView.getbtnLanguage();
        btnLanguage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each click builds a new dialog and keeps it in alert so the language list
                // listener can dismiss it; Cancel only closes it.
                alert = new AlertDialog.Builder(mContext).setTitle(getResources().getString(R.string.language))
                        .setView(languagePopupView())
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();

            }
        });

        RelativeLayout languageLayout = mHeadView.getbtnLanguage();
        btnLanguageText = mHeadView.getbtnLanguageText();
        if (categoryVO != null) {
            // strLangFilterYn "1" shows the language button. Null or any other number hides it,
            // and a non-numeric value makes Integer.parseInt throw NumberFormatException.
            if (categoryVO.strLangFilterYn == null) {
                languageLayout.setVisibility(View.GONE);
            } else if (Integer.parseInt(categoryVO.strLangFilterYn) == 1) {
                languageLayout.setVisibility(View.VISIBLE);
            } else {
                languageLayout.setVisibility(View.GONE);
            }

        }


    }

    /**
     * Builds a new ListView over arrLangName each time the language dialog opens. Taps go to
     * mLanguageSelectedListener, which sets the code and label and reloads the list.
     */
    private View languagePopupView() {
        ArrayAdapter<String> spinneralangByAdapter = new ArrayAdapter<String>(mContext, R.layout.simple_spinner_item, arrLangName);
        spinneralangByAdapter.setDropDownViewResource(R.drawable.spinner_list_selector);

        ListView list = new ListView(mContext);
        list.setBackgroundColor(Color.parseColor("#FFE5E1DC"));
        Drawable drawable = mContext.getResources().getDrawable(R.color.COLOR_8e8e8e);
        list.setDivider(drawable);
        list.setDividerHeight(2);
        list.setAdapter(spinneralangByAdapter); 
        list.setOnItemClickListener(mLanguageSelectedListener);

        return list;
    }

}
