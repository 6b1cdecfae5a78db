/*
 * Builds the news toolbar, whose only control is a search button that opens the news search popup.
 * Each constructor inflates toolbar_news into this layout and then calls init. init binds the
 * search button, sets its visibility from the category and routes clicks inside toolbar_container
 * to onClick. The categoryName field is assigned only after init returns, so init reads the
 * category from its parameter, while onClick reads it from the field. A click starts
 * NewsSearchPopupActivity for a result, passing the category and the content id.
 */
package com.sec.readershub.common.view.toolbar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.samsung.common.debug.Log;
import com.sec.readershub.R;
import com.sec.readershub.common.view.toolbar.activity.NewsSearchPopupActivity;

/**
 * @Desc news 카테고리의 IReader용 툴바
 */
public class NewsIReaderToolBarLayout
    extends AbstractToolbarLayout
    implements
        View.OnClickListener,
        IToolbar
{

    private static final String TAG = NewsIReaderToolBarLayout.class.getSimpleName();
                              
    // Local Objects.
    Activity mActivity;
    Context context;
    View view;                          // 그래픽 뷰

    // widgets.
    private ImageButton search;
    String categoryName;

    /**
     * context must be an Activity, because init casts it, and categoryName must be non-null,
     * because visibleInit calls equalsIgnoreCase on it.
     */
    public NewsIReaderToolBarLayout(Context context, String categoryName) {
        super(context);
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = layoutInflater.inflate(R.layout.toolbar_news, this);
        init(context, categoryName);
        this.categoryName = categoryName;
    }
    /**
     * contentId is handed to the superclass and read back through getBookId when the search popup
     * is launched.
     */
    public NewsIReaderToolBarLayout(Context context, String categoryName, long contentId) {
        super(context, null, null, contentId);
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = layoutInflater.inflate(R.layout.toolbar_news, this);
        init(context, categoryName);
        this.categoryName = categoryName;
    }

    /**
     * @desc 본 view 와 자식 view 들을 초기화한다.
     * @param context
     * @param categoryName
     */
    public void init(Context context, String categoryName) {
        // The cast throws ClassCastException when the context is not an Activity;
        // startActivityForResult needs the Activity reference.
        mActivity = (Activity)context;
        this.context = context;
        search = (ImageButton)view.findViewById(R.id.ebook_btn_search);
        search.setContentDescription(context.getString(R.string.st_name_article_search));
        visibleInit(categoryName);
        changeToolbarIconByThema();
        setOnClickEventToButtons(R.id.toolbar_container);
    }

    /**
     * @desc 툴바 각 버튼들의 시각화 상태를 초기화한다.
     * @param categoryName
     * @return void
     */
    private void visibleInit(String categoryName) {
        // Only "NEWS", in any letter case, makes search visible. Any other category leaves the
        // visibility from the layout XML unchanged and only logs the name.
        if (categoryName.equalsIgnoreCase("NEWS"))
            search.setVisibility(View.VISIBLE);
        else
        	Log.d(TAG, categoryName + " is not supported");
    }

    @Override
    public void onClick(View v) {
    	// Every clicked view is marked selected, including views that match no branch below.
    	v.setSelected(true);
    	if (v.getId() == R.id.ebook_btn_search) {
            // The extras tell the shared popup which preference set and news type to use.
            // "CATEGRYNAME" is the key the popup reads, spelling included.
            Intent intent = new Intent(context, NewsSearchPopupActivity.class);
            intent.putExtra("SharedPreferencesType", "NewsSharedPreferences");
            intent.putExtra("NewsType", "NewsIReader");
            intent.putExtra("CATEGRYNAME", categoryName);
            intent.putExtra("ContentID", this.getBookId());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The host activity receives request code 106 in onActivityResult when the popup
            // finishes.
            mActivity.startActivityForResult(intent, 106);
    	}
        invalidate();
    }

    @Override
    public void changeToolbarIconByThema() {
        // setButton has an empty body, so a theme change does not alter any icon in this toolbar.
        setButton();
    }

    private void setButton() {
    }

    @Override
    public void release() {
        super.release();
    }

	/**
	 * The news toolbar has no drawing or bookmark state, so these IToolbar callbacks are empty.
	 */
	@Override
	public void checkDrawings() {
	}

	@Override
	public void setBookmarkIcon(boolean isBookmarkExist) {
	}


}
