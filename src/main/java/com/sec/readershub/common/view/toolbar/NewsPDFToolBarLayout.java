/*
 * Builds the toolbar for the newspaper page viewer, with a search button that appears only when
 * the issue has article data to search. The constructors inflate toolbar_news and call init, which
 * binds the button, decides its visibility and routes clicks inside toolbar_container to onClick.
 * Visibility comes from the articles that DbNewsEngine loads for this toolbar's content id.
 * Clicking search opens NewsSearchPopupActivity for a result with news type "NewsPaper". The
 * categoryName field is set only after init, and onClick is the only method that reads it.
 */
package com.sec.readershub.common.view.toolbar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.sec.readershub.R;
import com.sec.readershub.common.engine.dbmanager.DbNewsEngine;
import com.sec.readershub.common.model.dbmanager.ArticleVO;
import com.sec.readershub.common.view.toolbar.activity.NewsSearchPopupActivity;

import java.util.List;

/**
 * @Desc News Paper Viewer의 ToolBar Layout 
 */
public class NewsPDFToolBarLayout
	extends	
		AbstractToolbarLayout
	implements
		View.OnClickListener,
		IToolbar
{
	
	// Local Objects.
	Activity mActivity;
	Context context;
	View view;							// 그래픽 뷰
	
	// widgets.
	private ImageButton search;
	String categoryName;
	
	public NewsPDFToolBarLayout(Context context, String categoryName) {
		super(context);
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.toolbar_news, this);
		init(context, categoryName);
		this.categoryName = categoryName;
	}
	
	/**
	 * Use this constructor when search must find the issue's articles: visibleInit loads them by
	 * getBookId, which returns the contentId given to the superclass here.
	 */
	public NewsPDFToolBarLayout(Context context, String categoryName, long contentId) {
		super(context, null, null, contentId);
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.toolbar_news, this);
		init(context, categoryName);
		this.categoryName = categoryName;
	}
	
	/**
	 * @param context
	 * @param categoryName
	 */
	public void init(Context context, String categoryName) {
		// The context must be an Activity. visibleInit passes it to DbNewsEngine.initialize, so it
		// has to be assigned before visibleInit runs.
		mActivity = (Activity)context;
		this.context = context;
		search = (ImageButton)view.findViewById(R.id.ebook_btn_search);
		visibleInit(categoryName);
		changeToolbarIconByThema();
		setOnClickEventToButtons(R.id.toolbar_container);
		
	}
	
	private void visibleInit(String categoryName) {
		// Each toolbar creation initializes the shared engine with this activity and queries the
		// database synchronously on the calling thread.
		DbNewsEngine newsEngine = DbNewsEngine.getInstance();
		newsEngine.initialize(mActivity);
		// loadArticle takes an int, so the long content id is narrowed before the lookup. The
		// returned list must be non-null for the loop below.
		List<ArticleVO> newsArticleList = newsEngine.loadArticle((int)this.getBookId());
		
		//articlevo 중에 하나라도 이미지가 있으면 visible 처리 한다.
		boolean isImageExist = false;
		for(ArticleVO article : newsArticleList) {
			if (article.getFilePath() != null) {
				isImageExist = true;
				break;
			}
		}
		
		// An empty article list, or one where every file path is null, hides search with GONE,
		// which also frees its space in the layout.
		if (!isImageExist) {
			search.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		// Any clicked view is marked selected; only the search button launches anything.
		v.setSelected(true);
		
		if(v.getId() == R.id.ebook_btn_search) {
			Intent intent = new Intent(context, NewsSearchPopupActivity.class);
			intent.putExtra("SharedPreferencesType", "NewsSharedPreferences");
			intent.putExtra("CATEGRYNAME", categoryName);
			intent.putExtra("NewsType", "NewsPaper");
			intent.putExtra("ContentID", this.getBookId());
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// The host activity receives request code 106 in onActivityResult, the same code the
			// IReader news toolbar uses.
			mActivity.startActivityForResult(intent, 106);
		}
		
		invalidate();
	}
	
	@Override
	public void changeToolbarIconByThema() {
		// setButton is empty, so a theme change leaves this toolbar unchanged.
		setButton();
	}
	
	private void setButton() {
	}
	
	@Override
    public void release() {
        super.release();
    }

	/**
	 * No drawing or bookmark state is kept here, so these callbacks do nothing.
	 */
	@Override
	public void checkDrawings() {
	}

	@Override
	public void setBookmarkIcon(boolean isBookmarkExist) {
	}

}
