/*
 * Shows the subcategories passed in the launching intent as a list that fills its parent, and
 * opens a new CategoryActivity for the tapped one. onCreate reads the sort type, seller and
 * partner from the arguments and builds the view. It then fills the list, sets up the action bar
 * and binds the adapter, in that order, because the adapter needs both the filtered list and the
 * view's list widget. onCreateView returns the layout already built in onCreate instead of
 * inflating one. The click handler reads the same list object the adapter was given, so a row
 * position maps straight to an entry.
 */
package com.sec.readershub2.store.category.engine;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.sec.readershub2.store.R;
import com.sec.readershub2.store.category.model.CategoryMenuListVO;
import com.sec.readershub2.store.category.view.CategorySubTitleListView;
import com.sec.readershub2.store.category.view.CategorySubTitleView;
import com.sec.readershub2.store.category.view.activity.CategoryActivity;
import com.sec.readershub2.store.common.engine.product.INetworkManager;
import com.sec.readershub2.store.component.actionbar.CommonActionBarNew;

import java.util.ArrayList;

/**
 * 카테고리 SubTitle
 */
public class CategorySubTitleFragment extends Fragment {
	
	private Context              mContext;
	private String               categoryTitle;
	private FrameLayout          mGalleryParentLayout;
	private ActionBar            actionBar;
	private CommonActionBarNew       commonActionBar;
	
	private CategorySubTitleAdapter adapter;
	
	/**
	 * The filtered copy of the intent list; the adapter and the click handler share this one
	 * instance.
	 */
	private ArrayList<CategoryMenuListVO.SubCategoryList> subCategoryList;
	
	/**
	 * The first click where this is an empty string rewrites it to "bestselling", so every later
	 * launch from this fragment sends that value too.
	 */
	private String categorySortType;
	private String sellerId;
	private String partnerCode;
	
	public CategorySubTitleView view;
	
	public CategorySubTitleFragment() {
	}
	
	/**
	 * The values are kept in the arguments Bundle, which the platform hands back when it
	 * recreates the fragment through the no-arg constructor; onCreate reads them from there.
	 */
	public CategorySubTitleFragment(String sortType, String sellerId, String partnerCode){
		Bundle args = new Bundle();
		args.putString("sortType", sortType);
		args.putString("sellerId", sellerId);
		args.putString("partnerCode", partnerCode);
		setArguments(args);
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);       
        
        this.mContext = getActivity();
        if (getArguments() != null) {
            this.categorySortType = getArguments().getString("sortType");
            this.sellerId = getArguments().getString("sellerId");
            this.partnerCode = getArguments().getString("partnerCode");
        }
        // The launching intent must carry extras, because getExtras() is dereferenced with no
        // check.
        this.categoryTitle = getActivity().getIntent().getExtras().getString("categoryTitle");
        view = new CategorySubTitleView(mContext);
        
        mGalleryParentLayout = new FrameLayout(mContext);
        FrameLayout.LayoutParams galleryParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);        

        // The list view is wrapped in this frame so that onCreateView can hand back one container
        // that is already built.
        mGalleryParentLayout.addView(view, galleryParam);
        
        // Order matters: initAdapter reads subCategoryList from initData, and setCustomActionBar
        // relies on the actionBar field that initActionBar sets.
        initData();
        initActionBar();
        initAdapter();
    }
    
    
    @Override
    public void onDestroy() 
    {
        super.onDestroy();

    }
	
    private void initAdapter() {
    	adapter = new CategorySubTitleAdapter(mContext, subCategoryList);
    	view.ilvCategorySubTitle.setAdapter(adapter);
    	view.ilvCategorySubTitle.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView parent, View v, int position, long id) {
				// The position indexes subCategoryList directly, which holds because the adapter
				// was built over this same list.
				CategoryMenuListVO.SubCategoryList subList = subCategoryList.get(position);
				
				String subCategoryTitle = subList.categoryName;
				String subCategoryId = subList.categoryId;
				// Both Number fields are turned into strings with toString, so every subcategory
				// entry must have them set.
				String subCategoryLangFilterYn = subList.categoryLangFilterYn.toString();
				String subCategoryProductCnt = subList.categoryProductCnt.toString();

				// Only rows that are a CategorySubTitleListView with a name view start a new
				// screen; any other click does nothing.
				if ( v instanceof CategorySubTitleListView) {
					CategorySubTitleListView view = (CategorySubTitleListView) v;

					if (view.categorySubTitleName != null) {
						// Opens CategoryActivity one level down: the tapped subcategory becomes
						// the category, and its subtitle is the localized "all" string.
						Intent intent = new Intent(mContext, CategoryActivity.class);
						intent.putExtra("serverAddress", INetworkManager.SAMSUNG_SERVER_ADDRESS);
						intent.putExtra("brandshopName", "");
						intent.putExtra("sellerId", sellerId);
						intent.putExtra("partnerCode", partnerCode);
						intent.putExtra("selectDate", "");
						intent.putExtra("categoryId", subCategoryId);
						intent.putExtra("categoryTitle", subCategoryTitle);
						intent.putExtra("categorySubTitle", mContext.getResources().getString(R.string.all));
						intent.putExtra("categoryLangFilterYn", subCategoryLangFilterYn);
						intent.putExtra("categoryProductCnt", subCategoryProductCnt);
						
						// A null sort type is passed on as null; only an empty one becomes
						// bestselling.
						if( (categorySortType != null) &&
								categorySortType.equals(""))
							categorySortType = "bestselling";

						intent.putExtra("sortType", categorySortType);
						mContext.startActivity(intent);					
					}
				} 
			}
		});
    }
    
    
	/**
	 * setSubCategoryList
	 *
	 */
	private void initData() {
		// The extra must be a non-empty list, because remove(0) throws on an empty one. A copy is
		// filtered, so a recreated fragment reads the intent's list whole again.
		subCategoryList = new ArrayList<CategoryMenuListVO.SubCategoryList>((ArrayList<CategoryMenuListVO.SubCategoryList>) getActivity().getIntent().getSerializableExtra("subCategoryTitleList"));
		/*
		 * 첫 항목과 categoryId "01" ~ "04" 항목 제거
		 */
		
		subCategoryList.remove(0);
		
		// After a removal, i-- makes the loop look again at the element that shifted into slot i.
		// For example, in [01, 05] the 01 entry is removed, i goes back to -1 and then to 0, so 05
		// is still checked; without it, 05 would be skipped.
		for( int i = 0; i < subCategoryList.size(); i++ ) {
			if( subCategoryList.get(i).categoryId.equals("01") ||
				subCategoryList.get(i).categoryId.equals("02") ||
				subCategoryList.get(i).categoryId.equals("03") || 
				subCategoryList.get(i).categoryId.equals("04") ) {
				subCategoryList.remove(i);
				i--;
			}
		}
	}

	private void initActionBar() {
		actionBar = getActivity().getActionBar();
       	// setDisplayOptions with a single flag replaces every other option, so the next two calls
       	// turn the custom view on and the title off explicitly.
       	actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
       	actionBar.setDisplayShowCustomEnabled(true);
       	actionBar.setDisplayShowTitleEnabled(false);
       	
       	ColorDrawable cd = new ColorDrawable();
        cd.setColor(Color.parseColor("#e5e1dc"));
        
        actionBar.setBackgroundDrawable(cd);
		
		// Passing null selects the default custom bar built inside setCustomActionBar.
		setCustomActionBar(null);
	}
	
	
	/**
	 * Needs actionBar from initActionBar first. With null, it builds the default bar titled with
	 * the upper-cased select_category text; any other view is installed as is.
	 */
	public void setCustomActionBar( View view ){
        if( view == null ){
        	commonActionBar = new CommonActionBarNew(getActivity());
        	actionBar.setCustomView(commonActionBar);
        	
			commonActionBar.actionBarTitle.setText(getActivity().getResources().getString(R.string.select_category).toUpperCase());
        	
        }else{
        	actionBar.setCustomView(view);
        }	
	}
	
	
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // With no container, the fragment has no place in a layout, so no view is returned.
    if (container == null) {
      return null;
    }
    
    return mGalleryParentLayout;
  }
}
