/*
 * Builds the genre search screen. It inflates the category layout, embeds a GenreSPDetailView that
 * loads and lists products, and wires a sort spinner and a language picker into the
 * CategorySpHeadView header. Both controls write the user's choice into the CategoryVO held by the
 * host GenreSearchActivity. They then make the detail view show its progress bar and fetch again,
 * so categoryVO is the state shared by the header and the list. The constructor calls InitLayout,
 * which calls InitValue, so all wiring is done during construction.
 */
package com.sec.readershub2.store.detail.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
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
import com.sec.readershub2.store.category.view.CategorySpHeadView;
import com.sec.readershub2.store.common.engine.main.StoreDataContainer;
import com.sec.readershub2.store.common.model.StoreDataVO;
import com.sec.readershub2.store.common.view.spinner.CustomSpinnerAdapter;
import com.sec.readershub2.store.detail.view.activity.GenreSearchActivity;

import java.util.ArrayList;

public class GenreSpMainView extends LinearLayout
{
	/**
	 * Product list view added to search_sub_layout. Both listeners ask it to reload after changing
	 * categoryVO.
	 */
	public GenreSPDetailView detailView;

	private GenreSearchActivity activity;
	private Context mContext;
	private CategorySpHeadView mHeadView;
	private Spinner spinnerLanguage;
	private CustomSpinnerAdapter spinnerLanguageAdapter;
	private Spinner spinnerSortBy;
	private CustomSpinnerAdapter spinnerSortByAdapter;

	private TextView btnLanguageText;// Language Button
	private ArrayList<String> sort;
	/**
	 * Parallel lists: index i of arrLangName is the label shown for the code at index i of
	 * arrLangCode.
	 */
	private ArrayList<String> arrLangCode, arrLangName;// Language Data
	private ArrayList<StoreDataVO.ContentLanguageList> contentLanguageList = null;

	private CategoryVO categoryVO;

	/**
	 * Skip flags: when true, the next callback of that listener is swallowed and the flag cleared.
	 * Only isCreateSortBy starts true.
	 */
	private boolean isCreateLanguage = false;
	private boolean isCreateSortBy = true;

	/**
	 * Dialog from the last language-button click, kept so the list click listener can dismiss it.
	 */
	private AlertDialog alert;

	private RelativeLayout btnLanguage;// Language Button

	public GenreSpMainView(Context context) {
		super(context);

		mContext = context;

		// The context must be a GenreSearchActivity; any other context makes this cast throw
		// ClassCastException.
		activity = (GenreSearchActivity) context;
		categoryVO = activity.getCategoryVO();

		InitLayout();

	}

	public void InitLayout() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.category_main_view, this, true);

		// Detail_View add
		LinearLayout ll = (LinearLayout) findViewById(R.id.search_sub_layout);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		detailView = new GenreSPDetailView(mContext, 5);// 레이아웃생성

		if (categoryVO != null) {
			detailView.showLoadingProgress(true);
		}

		// The list starts hidden, and the progress bar is shown only when there is a category to
		// load.
		detailView.mDetailListView.setVisibility(View.INVISIBLE);

		ll.addView(detailView, lp);

		InitValue();
	}

	public void InitValue() {
		// The order of these entries fixes the spinner positions used by the strSortType mapping
		// below and in mSortBySelectedListener (0 popular, 1 arrival, 2 publication, 3 low price,
		// 4 high price).
		sort = new ArrayList<String>();
		sort.add(mContext.getResources().getString(
				R.string.search_sort_by_popular));
		sort.add(mContext.getResources().getString(R.string.st_arrival_date));
		sort.add(mContext.getResources().getString(
				R.string.st_publication_date));
		// Price sorting is not offered for three-character category ids ending in "2"
		if (categoryVO != null) {
			// Example: id "012" has length 3 and its third character is "2", so the list keeps 3
			// entries. Id "011" or "0122" gets all 5.
			if (!(categoryVO.nCategoryId.length() == 3 && categoryVO.nCategoryId
					.substring(2).equals("2"))) {
				sort.add(mContext.getResources().getString(
						R.string.search_sort_by_lowprice));
				sort.add(mContext.getResources().getString(
						R.string.search_sort_by_highprice));

			}

		}

		mHeadView = (CategorySpHeadView) findViewById(R.id.search_detail_section);

		// Hidden first. It is shown again only by the strLangFilterYn check at the end of this
		// method.
		mHeadView.getbtnLanguage().setVisibility(View.GONE);

		activity.setHeadView(mHeadView);

		spinnerSortBy = mHeadView.getSpinnerSortBy();
		spinnerSortBy.setPadding(0, 0, 0, 0);
		ArrayAdapter<String> sortAdapter = new ArrayAdapter<String>(mContext,
				R.layout.simple_spinner_item_customfont, sort);
		sortAdapter
				.setDropDownViewResource(R.layout.category_spinner_item);
		spinnerSortBy.setAdapter(sortAdapter);
		spinnerSortBy.setSelection(0);

		// Maps the stored sort type to a spinner position. An unmatched value keeps position 0.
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
		spinnerSortBy.setOnItemSelectedListener(mSortBySelectedListener);

		arrLangName = new ArrayList<String>();
		arrLangCode = new ArrayList<String>();
		
		boolean isExistLanguageList = false;
		
		if (StoreDataContainer.getStoreData()!=null)
		{
			if(StoreDataContainer.getStoreData().contentLanguageList != null)
				isExistLanguageList = true;
		}

		if (isExistLanguageList) {
			contentLanguageList = new ArrayList<StoreDataVO.ContentLanguageList>();
			contentLanguageList = StoreDataContainer.getStoreData().contentLanguageList;

			StoreDataVO storeDataVO = StoreDataContainer.getStoreData();

			// Skip the store's default language unless no default is set
			for (int i = 0; i < contentLanguageList.size(); i++) {
				Log.d("SEO", "storeDataVO.defaultLangCode="
						+ storeDataVO.defaultLangCode + " contentLanguageList.get(i).langCode");
				// Example: default "en" with languages en and fr leaves only fr. A default of ""
				// keeps both.
				if (storeDataVO.defaultLangCode.equals("")
						|| !storeDataVO.defaultLangCode
								.equals(contentLanguageList.get(i).langCode)) {

					arrLangName.add(contentLanguageList.get(i).langName);
					arrLangCode.add(contentLanguageList.get(i).langCode);
				}
			}
		}
		spinnerLanguage = mHeadView.getSpinnerLanguage();
		ArrayAdapter<String> spinneralangByAdapter = new ArrayAdapter<String>(
				mContext, R.layout.simple_spinner_item, arrLangName);
		spinneralangByAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerLanguage.setAdapter(spinneralangByAdapter);
		spinnerLanguage.setSelection(0);

		Log.d("SEO", "CategorySpMainView contentLanguageList.size()= "
				+ (contentLanguageList != null ? contentLanguageList.size() : 0) + " arrLangCode.size="
				+ arrLangCode.size());

		if (isExistLanguageList) {
			// Preselects the entry whose code equals the category's current language. With no
			// match the selection stays 0.
			for (int i = 0; i < arrLangCode.size(); i++) {
				if ((categoryVO != null)
						&& (categoryVO.strLangCode
								.equals((arrLangCode.get(i))))) {
					spinnerLanguage.setSelection(i);
					break;
				}
			}
		}
		// Language
		btnLanguage = mHeadView.getbtnLanguage();
		// Each click builds a new list view and dialog. The reference is stored in alert for the
		// list click listener.
		btnLanguage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alert = new AlertDialog.Builder(mContext)
						.setTitle(
								getResources().getString(R.string.language))
						.setView(languagePopupView())
						.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).show();

			}
		});
		RelativeLayout languageLayout = mHeadView.getbtnLanguage();

		btnLanguageText = mHeadView.getbtnLanguageText();

		// "1" shows the language button, while null or any other number hides it. A non-numeric
		// value makes parseInt throw NumberFormatException.
		if (categoryVO != null) {
			if (categoryVO.strLangFilterYn == null) {
				languageLayout.setVisibility(View.GONE);
			} else if (Integer.parseInt(categoryVO.strLangFilterYn) == 1) {
				languageLayout.setVisibility(View.VISIBLE);
			} else {
				languageLayout.setVisibility(View.GONE);
			}
		}
	}

	// Sort By SelectedListener
	private AdapterView.OnItemSelectedListener mSortBySelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

			if (categoryVO != null) {
				// Ignores the first selection callback, so the initial setSelection does not start
				// a second fetch on top of the load already shown as in progress.
				if (isCreateSortBy) {
					isCreateSortBy = false;
				} else {
					// Reverse of the mapping in InitValue: the position becomes the sort key sent
					// with the next getCategoryProductData call. A position outside 0 to 4 keeps
					// the old key but still reloads.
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

					default:
						break;
					}
					detailView.showLoadingProgress(true);// 검색을 위한 프로그래스바
					detailView.getCategoryProductData();
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	// Language SelectedListener

	private AdapterView.OnItemClickListener mLanguageSelectedListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			if (isCreateLanguage) {
				isCreateLanguage = false;

			} else {
				if (StoreDataContainer.getStoreData() != null) {
					// The position indexes arrLangCode, which is valid because the popup adapter
					// is built on arrLangName, the list filled in step with arrLangCode.
					categoryVO.strLangCode = arrLangCode.get(position);
					btnLanguageText.setText(arrLangName.get(position));
				}

				detailView.showLoadingProgress(true);// 검색을 위한 프로그래스바
				detailView.getCategoryProductData();

				// Closes the dialog opened by the btnLanguage click.
				alert.dismiss();
			}
		}

	};

	/**
	 * Builds a plain ListView over the language names, used as the content of the language dialog,
	 * with clicks routed to mLanguageSelectedListener.
	 */
	private View languagePopupView() {

		ArrayAdapter<String> spinneralangByAdapter = new ArrayAdapter<String>(
				mContext, R.layout.simple_spinner_item, arrLangName);

		spinneralangByAdapter
				.setDropDownViewResource(R.drawable.spinner_list_selector);

		ListView list = new ListView(mContext);

		list.setBackgroundColor(Color.parseColor("#FFE5E1DC"));
		list.setDivider(mContext.getResources().getDrawable(
				R.color.COLOR_8e8e8e));
		// Divider height is in pixels.
		list.setDividerHeight(2);
		list.setAdapter(spinneralangByAdapter);

		list.setOnItemClickListener(mLanguageSelectedListener);

		return list;

	}

}
