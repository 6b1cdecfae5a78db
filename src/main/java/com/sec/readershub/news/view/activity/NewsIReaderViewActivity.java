/*
 * Shows one stored news issue as a list of sections, with a section picker and a network "breaking
 * news" section. onCreate looks up the intent's ContentID in the news database, and the result's
 * zip path leads loadData to a directory holding news_list_info.xml, which is parsed into
 * categories. Position 0 of mCategoryNames is the breaking news label and positions 1 and up map
 * to categoryList, so selectCategory either starts a background download or builds article rows
 * from local files. Worker threads hand results to the UI thread through the two Handler fields.
 * Article clicks start NewsArticleViewActivity with parallel filename, title and summary lists.
 */
package com.sec.readershub.news.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.common.bitmap.BitmapUtils;
import com.samsung.common.debug.Log;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.dbmanager.DbNewsEngine;
import com.sec.readershub.common.engine.exceptionutil.EbookException;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.common.engine.fileutil.StringUtil;
import com.sec.readershub.common.engine.themesetting.ThemeSettingUtil;
import com.sec.readershub.common.model.dbmanager.NewsVO;
import com.sec.readershub.common.view.CaptureBlockerActivity;
import com.sec.readershub.common.view.toolbar.IFontSettingView;
import com.sec.readershub.common.view.toolbar.IScrapBookView;
import com.sec.readershub.common.view.toolbar.NewsIReaderToolBarLayout;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.news.engine.ArticleHandler;
import com.sec.readershub.news.engine.CategoryHandler;
import com.sec.readershub.news.engine.NewsUtil;
import com.sec.readershub.news.engine.RealNewsHandler;
import com.sec.readershub.news.engine.XmlHelper;
import com.sec.readershub.news.model.ArticleDataSet;
import com.sec.readershub.news.model.AuthorDataSet;
import com.sec.readershub.news.model.CategoryDataSet;
import com.sec.readershub.news.model.ImageDataSet;
import com.sec.readershub.news.view.CustomLinearLayout;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

/**
 * Serves as the font-setting and scrapbook target for the toolbar it adds in onCreate; most
 * scrapbook getters return fixed values.
 */
public class NewsIReaderViewActivity extends CaptureBlockerActivity implements IFontSettingView, IScrapBookView {

	private static final String TAG = "NewsIReaderViewActivity";

	/**
	 * Passed with NewsIssueListViewActivity and matched in onActivityResult to switch to another
	 * issue.
	 */
	private static final int REQUEST_CODE_DAILYLIST = 2;

	/**
	 * Passed with NewsIreaderSectionActivity; its result carries the chosen "sectionIndex".
	 */
	private static final int REQUEST_CODE_SECTION = 3;

	/**
	 * Static, so it outlives this instance; set from the database zip path just before loadData.
	 */
	private static String mCurrentNewsPath;

	/**
	 * Parsed from news_list_info.xml; selector position p maps to index p - 1 because position 0
	 * is breaking news.
	 */
	protected List<CategoryDataSet> categoryList = null;

	/**
	 * Written by the download thread in createRealNewsThread and read on the UI thread in
	 * refreshRealNews only after the handler message arrives.
	 */
	List<ArticleDataSet> articleList;

	/**
	 * This list and the next two are parallel, one entry per article at the same index, and are
	 * rebuilt by getArticleList before each article launch.
	 */
	private ArrayList<String> articleFilenames = null;

	private ArrayList<String> articleTitles = null;

	private ArrayList<String> articleSummarys = null;

	/**
	 * Assigned in getParagraphLayout; setBackground and selectCategory use it, so loadData must
	 * have run first.
	 */
	private CustomLinearLayout articleLayout;

	private Button mCategoryButton;

	/**
	 * Starts at 1 so the first parsed category opens by default, not the breaking news download.
	 */
	private int mCategorySelectedPosition = 1;

	/**
	 * Read only for logging in getParagraphLayout.
	 */
	private boolean isPortrait = false;

	/**
	 * The category now on screen; null while breaking news is shown or after a failed selection.
	 */
	private CategoryDataSet categoryDataSet = null;

	/**
	 * Decimal text of the ContentID long extra, or "-1" when the extra is missing.
	 */
	private String mNewsID;

	/**
	 * Recreated from the current font setting each time an article row is built.
	 */
	private Typeface tf = null;

	private LinearLayout realNewsLayout = null;

	private NewsInfo mNewsInfo;
	private String mNewsDate;

	public SettingsManager sm = null;
	/**
	 * Keeps the main image views and their scaled bitmaps so clearMainImageList can detach and
	 * recycle them when the section changes.
	 */
	private ArrayList<ImageView> mainImageViewList = new ArrayList<ImageView>();
	private ArrayList<Bitmap> mainImageBitmapList = new ArrayList<Bitmap>();
	/**
	 * Both maps are keyed by the row's index in articleList and are filled on the UI thread by
	 * ThumbRunnable posts.
	 */
	private HashMap<Integer, ImageView> realArticleImageViewList = new HashMap<Integer, ImageView>();
	private HashMap<Integer, Bitmap> realArticleImageBitmapList = new HashMap<Integer, Bitmap>();

	/**
	 * Entry 0 is the localized breaking news label; entries 1 and up are category names in parse
	 * order.
	 */
	private ArrayList<CharSequence> mCategoryNames;
	/**
	 * Directory that relative image paths in the parsed data resolve against.
	 */
	public static String BaseDirectory;
	private NewsUtil mNewsUtil;

	/**
	 * Created during field initialization, so it runs on the thread that builds the activity.
	 * ThumbRunnable posts the map updates before sending this message to the same handler, and the
	 * queue runs them in that order, so both maps hold the index by now. If
	 * clearRealArticleImageList emptied them in between, a lookup returns null and the method
	 * returns without showing anything.
	 */
	private Handler thumbHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final int idx = msg.getData().getInt("INDEX");
			final ImageView imageView = realArticleImageViewList.get(idx);
			Bitmap resized = realArticleImageBitmapList.get(idx);
			if (imageView == null || resized == null) {
				return;
			}
			imageView.setImageBitmap(resized);
			imageView.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Issue details copied from the database record in getCategoriesInfo: provider name, issue
	 * date, zip path and provider code.
	 */
	private static class NewsInfo {

		String mCP_Name;

		String mDate;

		String mPATH;

		String mCP_Code;

		ArrayList<String> mCategoryNames;

		public NewsInfo() {
			mCategoryNames = new ArrayList<String>();
		}
	}

	/**
	 * The order matters: getNewsInfo fills mNewsInfo, which setTitle and loadData read, and sm
	 * must exist before loadData builds article rows.
	 */
	@Override
	public void onCreate(Bundle icicle) {

		super.onCreate(icicle);
		setContentView(R.layout.news_main_ireader);
		Intent intent = getIntent();


		// On failure the dialog's button finishes the activity and the early return leaves
		// toolbarLayout unassigned here, which is why onResume checks it for null.
		try {
			if (getNewsInfo(intent) == false) {
				alertDialog(getString(R.string.st_name_can_not_find_article));
				return;
			}
		} catch (EbookException e) {
			// Error Dialog
			alertDialog(e.getMessage());
			return;
		}

		setTitle();


		// Remember the current orientation.
		if (OrientationManager.isPortrait(getApplicationContext()) == true) {
			isPortrait = true;
		} else {
			isPortrait = false;
		}


		// Font name, sizes and line-spacing indices used by every article row come from this
		// manager.
		sm = SettingsManager.init(getApplicationContext());

		mCategoryButton = (Button) findViewById(R.id.ireader_section_btn);
		// Sends the current section names; the chosen index comes back through
		// REQUEST_CODE_SECTION.
		mCategoryButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						getApplicationContext(),
						NewsIreaderSectionActivity.class);
				intent.putCharSequenceArrayListExtra(
				        "section",
						mCategoryNames);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivityForResult(intent, REQUEST_CODE_SECTION);
			}
		});

		// Builds the sections from the issue's zip path; otherwise the list and scroll views are
		// hidden and the blank page is shown.
		if (mNewsID != null && !"-1".equals(mNewsID)) {
			mCurrentNewsPath = mNewsInfo.mPATH;
			loadData(mCurrentNewsPath);
		} else {
			//Right now there is no Category Article
			// So Show NoArticleAvailableMessage.
			findViewById(R.id.list).setVisibility(View.INVISIBLE);
			findViewById(R.id.ireader_scrollview).setVisibility(View.INVISIBLE);
			findViewById(R.id.LLBlankPage).setVisibility(View.VISIBLE);
		}
		// Parses the decimal id into an int for the toolbar; an id outside int range makes this
		// throw NumberFormatException.
		int id = new Integer(mNewsID);
		toolbarLayout = new NewsIReaderToolBarLayout(NewsIReaderViewActivity.this, "NEWS", id);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		addContentView((LinearLayout)toolbarLayout, params);
		toolbarLayout.show();

		// Created after loadData. That order works because the default position 1 skips the
		// breaking news branch of selectCategory, which is the branch that needs mNewsUtil.
		mNewsUtil = new NewsUtil(mNewsID, this);
	}

	@Override
    protected void onPause() {
        super.onPause();
    }

	/**
	 * Reapplies the night mode colours on each resume, so a change made in another screen shows on
	 * return.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (toolbarLayout == null) {
			return;
		}
		toolbarLayout.show();

		setBackground();
	}


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

	/**
	 * Night mode comes from the "NightMode" flag in NewsSharedPreferences, LTGRAY when set and
	 * WHITE otherwise; the local realNewsLayout hides the field of the same name.
	 */
	@SuppressWarnings("deprecation")
	private void setBackground() {
		// set background according to night mode option.
		LinearLayout realNewsLayout = (LinearLayout) findViewById(R.id.realNewsList);
		if (getSharedPreferences("NewsSharedPreferences", Activity.MODE_PRIVATE)
				.getBoolean("NightMode", false) == true) {
			articleLayout.setBackgroundColor(Color.LTGRAY);
			realNewsLayout.setBackgroundColor(Color.LTGRAY);
		} else {
			articleLayout.setBackgroundColor(Color.WHITE);
			realNewsLayout.setBackgroundColor(Color.WHITE);
		}
	}

	/**
	 * Example: "/sdcard/news/issue.zip" gives BaseDirectory "/sdcard/news/.issue/", a dot-prefixed
	 * directory named after the zip's base name.
	 */
	private void loadData(String newspath) {
		if (newspath == null || newspath.isEmpty() == true) {
			return;
		}
		BaseDirectory = FilenameUtils.getFullPath(newspath)
				+ "." + FilenameUtils.getBaseName(newspath) + "/";
		articleFilenames = new ArrayList<String>();
		articleTitles = new ArrayList<String>();
		articleSummarys = new ArrayList<String>();
		CategoryHandler categoryHandler = new CategoryHandler();
		// Any parse failure leaves an empty category list, so only the breaking news label is
		// added below and the check 1 < 1 then skips selecting a section.
		try {
			XmlHelper.parseSAX(BaseDirectory + "news_list_info.xml", categoryHandler);
			categoryList = categoryHandler.getParsedCategoryData();
		} catch (Exception e) {
			categoryList = new ArrayList<CategoryDataSet>();
			Toast.makeText(this, getString(
					R.string.st_name_can_not_find_article), Toast.LENGTH_SHORT).show();
		}
		mCategoryNames = new ArrayList<CharSequence>();
		mCategoryNames.add(
				getResources().getString(R.string.st_name_breaking_news));
		for (int i = 0; i < categoryList.size(); i++) {
			mCategoryNames.add(categoryList.get(i).getName());
			if (Log.V_ENABLED) {
				Log.v(TAG, "categoryList " + i + "name " +
					categoryList.get(i).getName());
			}
		}
		if (mCategoryNames != null) {
			// Presets the first category; selectCategory recomputes it from the position anyway.
			if (getCategoryList().size() > 0) {
				categoryDataSet = getCategoryList().get(0);
			}
			// Must run before selectCategory so articleLayout is assigned.
			getParagraphLayout();
			realNewsLayout = (LinearLayout) findViewById(R.id.realNewsList);
			if (mCategorySelectedPosition < mCategoryNames.size()) {
				selectCategory(mCategorySelectedPosition);
			}
		}
	}

	/**
	 * Shows the section at the given selector position, replacing every image and row from the
	 * previous section.
	 */
	private void selectCategory(int categorySelectedPosition) {
		mCategorySelectedPosition = categorySelectedPosition;

		final CharSequence name = mCategoryNames.get(categorySelectedPosition);
		if (name != null) {
			mCategoryButton.setText(name);
		}

		// With no breaking news URL the method returns before clearing anything, so the previous
		// section stays on screen and mCategorySelectedPosition already reads 0.
		if (categorySelectedPosition == 0) {
			String breakNews = mNewsUtil.getBreakNewsUrl();

			if (breakNews == null || breakNews.isEmpty() == true) {
				Toast.makeText(this,
						getString(R.string.st_exception_news_not_support_nownews),
						Toast.LENGTH_SHORT).show();
				return;
			}
		}

		// Clearing happens before the new views are built so recycled bitmaps are never left
		// attached to a visible view.
		categoryDataSet = null;
		clearMainImageList();
		clearRealArticleImageList();
		LinearLayout imageLayout = (LinearLayout) findViewById(R.id.imageLayout);
		imageLayout.removeAllViews();
		articleLayout.removeAllViews();

		// remove all the child views.
		realNewsLayout.removeAllViews();

		// Position 0 shows the network list and starts the download; rows appear later in
		// refreshRealNews.
		if (categorySelectedPosition == 0) {
			findViewById(R.id.list).setVisibility(View.VISIBLE);
			findViewById(R.id.ireader_scrollview).setVisibility(View.INVISIBLE);
			findViewById(R.id.LLBlankPage).setVisibility(View.INVISIBLE);
			findViewById(R.id.realNewsListScroll).setFocusable(true);
			createRealNewsThread();
		} else {
			// Example: position 2 selects categoryList.get(1), the second parsed category.
			categoryDataSet = getCategoryList().get(
					categorySelectedPosition - 1);

			try {
				findViewById(R.id.list).setVisibility(View.INVISIBLE);
				findViewById(R.id.ireader_scrollview).setVisibility(View.VISIBLE);
				findViewById(R.id.LLBlankPage).setVisibility(View.INVISIBLE);
				findViewById(R.id.realNewsListScroll).setFocusable(false);
				// Re-adds the longImageLayout child that removeAllViews dropped above;
				// createMainImageView places tall images in it.
				getParagraphLayout();
				ArrangeView();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Hides the change-mode item unless both NewsUtil checks pass, and the real-time item when no
	 * internet news URL exists.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		if (mNewsUtil.isChosunType() == false || mNewsUtil.isSupportPaperview() == false) {
			MenuItem menuChangeMode = menu
					.findItem(R.id.menu_news_change_mode);
			menuChangeMode.setVisible(false);
		}

		String internetNews = mNewsUtil.getInternetNewsUrl();
		if (internetNews == null || internetNews.isEmpty() == true) {
			MenuItem menuRealNews = menu.findItem(R.id.menu_news_real_time);
			menuRealNews.setVisible(false);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {

		// Request code 401 and the 411, 412 and 422 selections are the news option menu codes
		// named by the comments below.
		switch (requestCode) {

		case REQUEST_CODE_DAILYLIST:
			// A new issue restarts NewsStartActivity with its ContentID; the check below also
			// finishes when the current issue's zip file no longer exists.
			if (resultCode == RESULT_OK) {
				long iNewID = intent.getLongExtra("ContentID",
						-1);
				setPassDisconnectMB(true);
				setPassUnblockCapture(true);
				Intent i = new Intent(this, NewsStartActivity.class);
				i.putExtra("ContentID", iNewID);
				i.putExtra("contentType", "News");
				startActivity(i);
				finish();
			}

			if(checkCurrentFile() == false) {
				finish();
			}

			break;

		case REQUEST_CODE_SECTION:
			if (resultCode == RESULT_OK) {
				int index = intent.getIntExtra("sectionIndex", 1);
				selectCategory(index);
			}
			break;

		// news option menu
		case 401:
			if (resultCode == RESULT_OK) {

				final int id = intent.getIntExtra("selected_menu",-1);
				switch (id){
				// paper view
				case 411:
					setPassDisconnectMB(true);
					setPassUnblockCapture(true);
					// Reopens the current issue in page mode through openPage, then closes this
					// view.
					openPage(mNewsUtil.getNewsVO(), mNewsUtil.getCurrentPage(), 0);
					finish();
					break;

				// calendar view
				case 412:
					Intent intentNewsDailyList = new Intent(this,
							NewsIssueListViewActivity.class);
					intentNewsDailyList.putExtra("cpname", mNewsInfo.mCP_Name);
					intentNewsDailyList.putExtra("cpcode", mNewsInfo.mCP_Code);

					startActivityForResult(intentNewsDailyList,
							REQUEST_CODE_DAILYLIST);
					break;

				// real-time view
				case 422:
					String url = mNewsUtil.getInternetNewsUrl();
					if(url != null && url.isEmpty() == false){
						try {
							startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse(url)));
						}
						catch (Exception e1) {
							Log.d(TAG, "onActivityResult() - MENU_ID_REALTIME_VIEW exception");
						}
					}
					break;
				}

				// Only results tagged as news preferences are passed on to the base class.
				final String result = intent.getStringExtra("SharedPreferencesType");
				if (result != null && result.equals("NewsSharedPreferences")
						&& intent.getStringExtra("CATEGRYNAME").equals("NEWS")) {
					super.onActivityResult(requestCode, resultCode, intent);
				}
			}
			break;

		default:
			super.onActivityResult(requestCode, resultCode, intent);
			break;
		}
	}

	/**
	 * Copies every article in list order, including those with a null file, so the indexes sent in
	 * extras match positions in getArticleList.
	 */
	private void getArticleList(List<ArticleDataSet> categoryDataSet) {
		this.articleFilenames = null;
		this.articleTitles = null;
		this.articleSummarys = null;
		this.articleFilenames = new ArrayList<String>();
		this.articleTitles = new ArrayList<String>();
		this.articleSummarys = new ArrayList<String>();

		ArticleDataSet tmpADS = null;
		for (int i = 0; i < categoryDataSet.size(); i++) {
			tmpADS = categoryDataSet.get(i);
			this.articleFilenames.add(tmpADS.getFile());
			this.articleTitles.add(tmpADS.getTitle());
			this.articleSummarys.add(tmpADS.getSummary());
		}
	}

	public List<CategoryDataSet> getCategoryList() {
		return categoryList;
	}

	/**
	 * Builds the main image and one row per article for categoryDataSet; an empty or missing
	 * category adds nothing.
	 */
	private void ArrangeView() {

		if (categoryDataSet == null
				|| categoryDataSet.getArticleList().size() == 0) {
			return;
		}
		LayoutInflater inflater = getLayoutInflater();
		// create MainImageView
		View view = createMainImageView(inflater);

		// A null view means the main image failed to decode, so no click handler is attached.
		if (view != null) {
			view.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View view) {
					if (Log.V_ENABLED) {
						Log.v(TAG, "Section Image`s Article Click");
					}

					if (categoryDataSet.getMainArticle() != null) {
						getArticleList(categoryDataSet.getArticleList());
						Intent intent = new Intent(NewsIReaderViewActivity.this,
								NewsArticleViewActivity.class);
						List<ArticleDataSet> tmpArticleList = categoryDataSet
								.getArticleList();

						// Example: if the main article's file matches the third article, num is 2;
						// with no match num stays 0 and the first article opens.
						int num = 0;
						for (int i = 0; i < tmpArticleList.size(); i++) {
							if (tmpArticleList.get(i).getFile()
									.equals(categoryDataSet.getMainArticle())) {
								num = i;
								break;
							}
						}

						intent.putExtra("ContentID",
								(long) Long.valueOf(mNewsID));
						intent.putExtra("NEWS_ARTICLE_LIST",
								articleFilenames);
						intent.putExtra("NEWS_ARTICLE_TITLE_LIST",
								articleTitles);
						intent.putExtra("NEWS_ARTICLE_SUMMARY_LIST",
								articleSummarys);
						intent.putExtra("NEWS_ARTICLE_INDEX", num);
						intent.putExtra("new_date", mNewsDate);
						intent.putExtra("news_cp_name",
								mNewsInfo.mCP_Name);
						setPassDisconnectMB(true);
						setPassUnblockCapture(true);
						startActivity(intent);
					} else {
						Toast.makeText(NewsIReaderViewActivity.this,
								R.string.st_name_can_not_find_article,
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		}

		// Create ArticleView
		for (int cnt = 0; cnt < categoryDataSet.getArticleList().size(); cnt++) {
			// Articles with a null file get no row, but articleNum stays cnt, the index into the
			// full list that getArticleList copies.
			if (categoryDataSet.getArticleList().get(cnt).getFile() != null) {
				View articleView = createArticleView(categoryDataSet
						.getArticleList().get(cnt), inflater);

				if (articleView != null) {
					articleLayout.addView(articleView);
					final int articleNum = cnt;

					articleView.setOnClickListener(new Button.OnClickListener() {
						public void onClick(View view) {
							if (Log.V_ENABLED) {
								Log.v(TAG, "articleView`s Article Click");
							}
							getArticleList(categoryDataSet.getArticleList());

							Intent intent = new Intent(
									NewsIReaderViewActivity.this,
									NewsArticleViewActivity.class);
							intent.putExtra(
							        "ContentID",
									(long) Long.valueOf(mNewsID));
							intent.putExtra(
							        "NEWS_ARTICLE_LIST",
									articleFilenames);
							intent.putExtra(
							        "NEWS_ARTICLE_TITLE_LIST",
									articleTitles);
							intent.putExtra(
							        "NEWS_ARTICLE_SUMMARY_LIST",
									articleSummarys);
							intent.putExtra(
							        "NEWS_ARTICLE_INDEX",
									articleNum);
							intent.putExtra(
							        "new_date",
									mNewsDate);
							intent.putExtra(
							        "news_cp_name",
									mNewsInfo.mCP_Name);
							setPassDisconnectMB(true);
							setPassUnblockCapture(true);
							startActivity(intent);
						}
					});
				}
			}
		}
	}

	/**
	 * Assigns articleLayout and appends a vertical child with id longImageLayout; each call adds
	 * one more such child.
	 */
	private void getParagraphLayout() {
		if (Log.V_ENABLED) {
			Log.v(TAG, "isPortrait = " + isPortrait);
		}

		articleLayout = (CustomLinearLayout) findViewById(R.id.paragraphLayout1);

		LinearLayout layout = new LinearLayout(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(params);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setId(R.id.longImageLayout);
		articleLayout.addView(layout);
	}

	/**
	 * A 1-pixel gray rule under the main image, with 5-pixel margins above and below and weight 0.
	 */
	private LinearLayout createSeparationLayout(int w, int h) {
		LinearLayout separationLayout = new LinearLayout(this);
		separationLayout.setBackgroundColor(Color.GRAY);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h,
				0);
		params.setMargins(0, 5, 0, 5);
		separationLayout.setLayoutParams(params);

		return separationLayout;
	}

	/**
	 * Returns the inflated row even when a later step throws; it returns null only when inflation
	 * fails, and ArrangeView skips a null row.
	 */
	private View createArticleView(ArticleDataSet articleDataSet,
			LayoutInflater inflater) {
		View row = null;

		try {
			// Load Current Font File path
			tf = Typeface.createFromFile("/system/fonts/"
							 + SettingsManager.getFontFileName(sm.getFontName()));

			row = inflater.inflate(R.layout.news_section_article, null);

			TextView label = null;
			TextView label1 = null;

			label = (TextView) row.findViewById(R.id.maintitle);
			label.setTypeface(tf);
			label.setText(Html.fromHtml(articleDataSet.getTitle()).toString());
			label.setLineSpacing(0.0f,
					SettingsManager.getLineSpaceNewsIReaderTitle(sm
							.getLineSpaceIndex()));
			label.setTextSize(sm.getNewsTitleFontSize());
			
			// With a thumbnail the summary moves to content_image1 and the plain content view is
			// hidden; without one the summary goes to content.
			if (articleDataSet.getThumbImg() != null) {
				ImageView icon = (ImageView) row.findViewById(R.id.mainthumb);
				icon.setImageURI(Uri.parse(BaseDirectory
						+ articleDataSet.getThumbImg()));
				icon.setVisibility(View.VISIBLE);
				label = (TextView) row.findViewById(R.id.content);
				label.setVisibility(View.GONE);
				label1 = (TextView) row.findViewById(R.id.content_image1);
				label1.setTypeface(tf);
				if (articleDataSet.getSummary() != null) {
					label1.setText(Html.fromHtml(articleDataSet.getSummary())
							.toString());
					label1.setLineSpacing(0.0f, SettingsManager
							.getLineSpaceNewsIReaderBody(sm
									.getNewsContentLineSpaceIndex()));
					label1.setTextSize(sm.getNewsContentFontSize());
				}
				// content_image2 gets font, spacing and size here but no text.
				label1 = (TextView) row.findViewById(R.id.content_image2);
				label1.setTypeface(tf);
				label1.setLineSpacing(0.0f, SettingsManager
						.getLineSpaceNewsIReaderBody(sm
								.getNewsContentLineSpaceIndex()));
				label1.setTextSize(sm.getNewsContentFontSize());
			}

			else {

				label1 = (TextView) row.findViewById(R.id.content);
				label1.setTypeface(tf);
				if (articleDataSet.getSummary() != null) {
					label1.setText(Html.fromHtml(articleDataSet.getSummary())
							.toString());
					label1.setLineSpacing(0.0f, SettingsManager
							.getLineSpaceNewsIReaderBody(sm
									.getNewsContentLineSpaceIndex()));
					label1.setTextSize(sm.getNewsContentFontSize());
				}
			}

		} catch (Exception e) {
			Toast.makeText(this,
			        getString(R.string.st_name_can_not_find_article),
					Toast.LENGTH_SHORT).show();
		}

		return row;
	}

	/**
	 * Views are detached from their bitmaps before the bitmaps are recycled, so no view is left
	 * holding a recycled bitmap.
	 */
	private void clearMainImageList() {
		if (mainImageViewList != null && mainImageViewList.size() > 0) {
			Iterator<ImageView> ite = mainImageViewList.iterator();
			while (ite.hasNext()) {
				ImageView imageView = ite.next();
				imageView.setImageBitmap(null);
			}
			mainImageViewList.clear();
		}

		if (mainImageBitmapList != null && mainImageBitmapList.size() > 0) {
			Iterator<Bitmap> ite = mainImageBitmapList.iterator();
			while (ite.hasNext()) {
				Bitmap bitmap = ite.next();
				BitmapUtils.recycle(bitmap);
			}
			mainImageBitmapList.clear();
		}
	}

	/**
	 * Clears imageLayout, then places the category's main image scaled to screen width. It returns
	 * null when decoding fails and returns the unattached row when there is no main image.
	 */
	private View createMainImageView(LayoutInflater inflater) {
		View row = inflater.inflate(R.layout.news_section_image, null);

		LinearLayout imageLayout = (LinearLayout) findViewById(R.id.imageLayout);
		imageLayout.removeAllViews();

		try {
			if (categoryDataSet.getMainImage() != null) {
				// Main Image
				ImageView img = (ImageView) row.findViewById(R.id.mainimagesrc);

				// Original
				Bitmap original = BitmapFactory.decodeFile(BaseDirectory + categoryDataSet.getMainImage());
				if (original == null) {
					return null;
				}

				// Resized
				Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

				DisplayMetrics metrics = new DisplayMetrics();
				display.getMetrics(metrics);

				Bitmap resized;
				// Example: 800x600 has ratio 1.33, stays in imageLayout and scales to 1080x810 on
				// a 1080-pixel-wide screen; 600x800 has ratio 0.75 and goes to longImageLayout.
				// Both branches use the same scaling, height * width / original width.
				if ((float)original.getWidth() / (float)original.getHeight() < 1.2f) {
					imageLayout = (LinearLayout) findViewById(R.id.longImageLayout);

					final int width = metrics.widthPixels;
					final int height = original.getHeight() * width / original.getWidth();
					resized = Bitmap.createScaledBitmap(original, width, height, true);
					img.setImageBitmap(resized);
				}
				else {
					final int width = metrics.widthPixels;
					final int height = original.getHeight() * width / original.getWidth();
					resized = Bitmap.createScaledBitmap(original, width, height, true);
					img.setImageBitmap(resized);
				}

				// Registered so clearMainImageList can release them on the next section change.
				mainImageViewList.add(img);
				mainImageBitmapList.add(resized);

				img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				imageLayout.addView(row);

				imageLayout.addView(createSeparationLayout(
							LinearLayout.LayoutParams.MATCH_PARENT, 1));

				// The full-size decode is released once the scaled copy is in the view.
				BitmapUtils.recycle(original);
			}
		} catch (Exception e) {
		    Toast.makeText(this,
		            getString(R.string.st_name_can_not_find_article),
		            Toast.LENGTH_SHORT).show();
			// Any exception while placing the main image closes the activity after the toast.
			finish();
		}

		return row;
	}

	private String getCpURL() {
		return mNewsUtil.getBreakNewsUrl();
	}

	private String createArticleBody(ArticleDataSet articleDataSet) {
		StringBuilder sb = null;

		try {
			sb = new StringBuilder(
					"<html>\n<body><meta http-equiv='Content-Type' content='text/html; charset=utf-8' />");

			float mCurrLineSpace = SettingsManager
					.getLineSpaceNewsIReaderBody(sm
							.getNewsContentLineSpaceIndex());

			// Title
			if (articleDataSet.getTitle() != null) {
				sb.append("<div style='font-size: " + sm.getNewsTitleFontSize()
						+ "px;font-weight:bold'>");
				sb.append(articleDataSet.getTitle());
				sb.append("</div><hr>");
			}

			// Content Body
			sb.append("<div style='font-size:" + sm.getNewsContentFontSize()
					+ "px;line-height:" + mCurrLineSpace + "em;"
					+ "text-align:justify'>");

			// Date
			String tmp = articleDataSet.getDate();
			// The date text is read as digits: 0-3 year, 4-5 month, 6-7 day, 8-9 hour, 10-11
			// minute, each followed by a localized unit. Fewer than 12 characters throws, and the
			// catch below returns the page built so far.
			if (tmp != null) {
				sb.append("<div align=right>");
				sb.append(tmp.substring(0, 4));
				sb.append(getString(R.string.st_name_year));
				sb.append(tmp.substring(4, 6));
				sb.append(getString(R.string.st_name_month));
				sb.append(tmp.substring(6, 8));
				sb.append(getString(R.string.st_name_day));

				sb.append(tmp.substring(8, 10));
				sb.append(getString(R.string.st_name_hour));
				sb.append(tmp.substring(10, 12));
				sb.append(getString(R.string.st_name_minute));
				sb.append("</div><br>");

			}

			// Only the first image of the list is shown, at full width on a gray background.
			if (articleDataSet.getImageList() != null && articleDataSet.getImageList().size() != 0) {
				ImageDataSet image = articleDataSet.getImageList().get(0);
				if (image != null && image.getSrc() != null) {
					sb.append("<div style='background-color:#BBBBBB;'>" +
						"<img width='100%' src=" + image.getSrc() + "></img>");
					if (image.getText() != null) {
						sb.append(image.getText());
					}
					sb.append("</div><br>");
				}
			}
			// Content
			if (articleDataSet.getContent() != null) {
				// Plain newlines in the content become HTML line breaks.
				sb.append(articleDataSet.getContent().replaceAll("\n", "<br>"));
			}

			// Author List
			if (articleDataSet.getAuthorList() != null) {
				sb.append("<br>");
				AuthorDataSet author = null;

				for (int authorCnt = 0; authorCnt < articleDataSet
						.getAuthorList().size(); authorCnt++) {
					author = articleDataSet.getAuthorList()
							.get(authorCnt);
					sb.append("<div align=right>");
					if (author.getName() != null) {
						sb.append(author.getName());
					}

					if (author.getEmail() != null) {
						sb.append(" ");
						sb.append(author.getEmail());
					}
					sb.append("</div>");
				}
				sb.append("<br>");
			}

			// CopyRight
			if (articleDataSet.getCopyRight() != null) {
				sb.append(articleDataSet.getCopyRight());
			}
			sb.append("</div>");

			// getTextPage calls setMessage on an object named Article, which the hosting view must
			// expose for the call to work.
			sb.append("\n<script type=\"text/javascript\">\n");
			sb.append("function getTextPage(){\n");
			sb.append(" Article.setMessage(document.body.innerText);\n");
			sb.append("}\n</script>");

		} catch (Exception e) {

		}
		return sb.toString();
	}

	/**
	 * Runs on the UI thread through handler after the download; a null or empty articleList only
	 * shows the failure toast.
	 */
	private void refreshRealNews() {
		if (Log.V_ENABLED) {
			Log.v(TAG, "refreshRealNews()");
		}

		if (articleList == null || articleList.size() == 0) {
		    Toast.makeText(this,
		            getResources().getString(R.string.st_exception_unable_to_download_breaking_news),
					Toast.LENGTH_LONG).show();
		} else {
			LayoutInflater inflater = getLayoutInflater();
			LinearLayout realNewsLayout = (LinearLayout) findViewById(R.id.realNewsList);
			realNewsLayout.removeAllViews();

			if (getSharedPreferences("NewsSharedPreferences", Activity.MODE_PRIVATE)
					.getBoolean("NightMode", false) == true) {
				realNewsLayout.setBackgroundColor(Color.LTGRAY);
			} else {
				realNewsLayout.setBackgroundColor(Color.WHITE);
			}

			for (int cnt = 0; cnt < articleList.size(); cnt++) {
				View articleView = createRealArticleView(cnt,
						articleList.get(cnt), inflater);
				// The tag carries the article's file URL, which articleViewThread reads on click.
				articleView.setTag(articleList.get(cnt).getFile());
				realNewsLayout.addView(articleView);

				articleView.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View view) {
						if (Log.V_ENABLED) {
							Log.v(TAG, "refreshRealNews(articleView)'s Article Click");
						}

						try {
							articleViewThread(view);
						} catch (Exception e) {

						}
					}
				});
			}
		}
	}

	/**
	 * Downloads and parses the clicked article on a new thread, then opens it as prebuilt HTML
	 * with ContentID 0 in place of the filename lists that local sections send.
	 */
	private void articleViewThread(final View view) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					ArticleHandler articleHandler = new ArticleHandler();
					String url = (String) view.getTag();
					XmlHelper.parseSAX(new URL(url), articleHandler);
					ArticleDataSet tmpADS = articleHandler
							.getParsedArticleData();

					if (tmpADS != null) {
						Intent intent = new Intent(
								NewsIReaderViewActivity.this,
								NewsArticleViewActivity.class);
						intent.putExtra("ContentID",
								(long) 0);
						intent.putExtra("NEWS_ARTICLE_HTML",
								createArticleBody(tmpADS));
						intent.putExtra("NEWS_ARTICLE_INDEX", 0);
						intent.putExtra("new_date", mNewsDate);
						intent.putExtra("news_cp_name",
								mNewsInfo.mCP_Name);

						startActivity(intent);
					}

				} catch (MalformedURLException e) {
				}
			}
		});
		thread.start();
	}

	/**
	 * Same detach-then-recycle order as clearMainImageList, for the breaking news thumbnails.
	 */
	private void clearRealArticleImageList() {
		if (realArticleImageViewList != null
				&& realArticleImageViewList.size() > 0) {
			Iterator<ImageView> ite = realArticleImageViewList.values()
					.iterator();
			while (ite.hasNext()) {
				ImageView imageView = ite.next();
				imageView.setImageBitmap(null);
			}
			realArticleImageViewList.clear();
		}

		if (realArticleImageBitmapList != null
				&& realArticleImageBitmapList.size() > 0) {
			Iterator<Bitmap> ite = realArticleImageBitmapList.values()
					.iterator();
			while (ite.hasNext()) {
				Bitmap bitmap = ite.next();
				BitmapUtils.recycle(bitmap);
			}
			realArticleImageBitmapList.clear();
		}
	}

	/**
	 * idx is the row's position in articleList and becomes the key ThumbRunnable uses for its
	 * thumbnail.
	 */
	private View createRealArticleView(int idx, ArticleDataSet articleDataSet,
			LayoutInflater inflater) {
		View row = null;

		try {

			row = inflater.inflate(R.layout.ireader_real_news_article, null);

			// Load Current Font File path
			tf = Typeface
					.createFromFile("/system/fonts/"
							+ SettingsManager.getFontFileName(sm.getFontName()));

			TextView mainTitle = (TextView) row
					.findViewById(R.id.real_maintitle);
			mainTitle.setTypeface(tf);
			mainTitle.setText(articleDataSet.getTitle());
			mainTitle.setTextSize(sm.getNewsTitleFontSize());
			mainTitle.setLineSpacing(0.0f,
					SettingsManager.getLineSpaceNewsIReaderTitle(sm
							.getLineSpaceIndex()));

			// Each non-empty thumbnail URL is fetched on its own thread; the image view is filled
			// later through thumbHandler.
			if (articleDataSet.getThumbImg() != null && articleDataSet.getThumbImg().length() != 0) {
				ImageView imageView = (ImageView) row.findViewById(R.id.real_mainthumb);
				URL imageURL = new URL(articleDataSet.getThumbImg());

				Thread thread = new Thread(new ThumbRunnable(idx, imageView, imageURL));
				thread.start();
			}

			TextView summary = (TextView) row.findViewById(R.id.real_maincontent);
			summary.setTypeface(tf);
			if (articleDataSet.getSummary() != null) {
				summary.setText(articleDataSet.getSummary());
			}
			summary.setTextSize(sm.getNewsContentFontSize());
			summary.setLineSpacing(0.0f,
					SettingsManager.getLineSpaceNewsArticleBody(sm
							.getNewsContentLineSpaceIndex()));

		} catch (Exception e) {
		}

		return row;
	}

	/**
	 * Besides showing progress, a non-null dialog blocks a second download until handler clears
	 * it.
	 */
	ProgressDialog mDialog;

	/**
	 * With no URL the parse is skipped and articleList gets the handler's data without parsing; on
	 * any exception it becomes null. The empty message is sent in both cases, so the dialog is
	 * always dismissed.
	 */
	void createRealNewsThread() {
		if (mDialog == null) {
			mDialog = ProgressDialog.show(new ContextThemeWrapper(this, ThemeSettingUtil.getDialogTheme()), null,
					getString(R.string.st_name_downloading_breaking_news), true,
					false);

			Thread thread = new Thread(new Runnable() {
				public void run() {
					try {

						RealNewsHandler realNewsHandler = new RealNewsHandler();
						final String url = getCpURL();
						if (url != null && url.isEmpty() == false) {
							XmlHelper.parseSAX(new URL(url), realNewsHandler);
						}

						articleList = realNewsHandler.getParsedData();

					} catch (Exception e) {
						articleList = null;
					}
					handler.sendEmptyMessage(0);
				}
			});
			thread.start();
		}
	}

	/**
	 * Modal error dialog whose single confirm button finishes the activity.
	 */
	private void alertDialog(String str) {
		new AlertDialog.Builder(new ContextThemeWrapper(this, ThemeSettingUtil.getDialogTheme()))
				.setTitle(getString(R.string.st_name_error))
				.setMessage(str)
				.setNeutralButton(getString(R.string.st_name_confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dlg, int sumthin) {
								finish();
							}
						}).show();
	}

	/**
	 * Created during field initialization, so refreshRealNews runs on the thread that built the
	 * activity, not on the download thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
				mDialog = null;
			}

			refreshRealNews();
		}
	};

	/**
	 * Returns false when the intent has no ContentID (the -1 default) or the database has no
	 * record for it.
	 */
	private boolean getNewsInfo(Intent intent) throws EbookException {

		boolean bSuccessful = true;
		long iNewID = intent.getLongExtra("ContentID", -1);
		mNewsID = String.valueOf(iNewID);

		if (mNewsID == null || mNewsID.equals("-1")) {
			bSuccessful = false;
		} else {

			mNewsInfo = getCategoriesInfo(mNewsID);

			if (mNewsInfo == null) {
				bSuccessful = false;
			}

		}

		return bSuccessful;
	}

	/**
	 * Reads the issue record by id; a missing record yields null, which getNewsInfo treats as
	 * failure.
	 */
	private NewsInfo getCategoriesInfo(String newsID) throws EbookException {
		NewsInfo newsInfo = null;

		DbNewsEngine dbEngine = DbNewsEngine.getInstance();
		dbEngine.initialize(getApplicationContext());

		final NewsVO newsvo = dbEngine.loadNewsByID(newsID);

		if (newsvo != null) {
			newsInfo = new NewsInfo();
			newsInfo.mCP_Name = newsvo.getCopyright();
			newsInfo.mDate = newsvo.getIssueDate();
			newsInfo.mPATH = newsvo.getZipPath();
			newsInfo.mCP_Code = newsvo.getCpCode();
			newsInfo.mCategoryNames.add("");
		}

		return newsInfo;
	}

	/**
	 * Also copies the issue date into mNewsDate, which article launches send as "new_date".
	 */
	private void setTitle() {
		try {
			if (mNewsInfo != null) {
				mNewsDate = mNewsInfo.mDate;
				TextView date = (TextView) findViewById(R.id.news_date);
				TextView cpName = (TextView) findViewById(R.id.news_cp_name);

				if (date != null) {
					date.setText(StringUtil.getNewsDateFormatter(this,
							mNewsDate));
				}

				if (cpName != null) {
					cpName.setText(mNewsInfo.mCP_Name);
				}
			}
		} catch (NullPointerException ne) {
			Log.e(TAG, "NullPointerException is occured");
		}
	}

	@Override
	public void setFont(int fontsizeIndex, int lineSpaceIndex, String fontname,
			boolean overrideCpStyle) {
	}

	/**
	 * Saves the new font, size and spacing, then rebuilds the current section so every row picks
	 * them up.
	 */
	@Override
	public void setFontPreload(int fontsizeIndex, int lineSpaceIndex,
			String fontFilename, boolean overrideCpStyle) {

		sm.setNewsContentFontSizeIndex(fontsizeIndex);
		sm.setFontFileName(fontFilename);
		sm.setNewsContentLineSpaceIndex(lineSpaceIndex);
		sm.saveSettings();

		refreshIReaderView();
	}

	@Override
	public View getScrapTargetView() {
		return findViewById(R.id.rootview);
	}

	@Override
	public String getScrapContentTitle() {
		if (mNewsInfo != null && mNewsInfo.mCP_Name != null) {
			return mNewsInfo.mCP_Name;
		}

		return null;
	}

	/**
	 * Parses the stored decimal id; it is "-1" when the intent had no ContentID.
	 */
	@Override
	public long getScrapContentId() {
		return Long.parseLong(mNewsID);
	}

	/**
	 * Re-selecting the current position rebuilds its views; at position 0 this starts a fresh
	 * breaking news download.
	 */
	private void refreshIReaderView() {
		if (mCategorySelectedPosition < mCategoryNames.size()) {
			selectCategory(mCategorySelectedPosition);
		}
	}

	@Override
	public String getPreviewString() {
		return null;
	}

	@Override
	public float getScrapContentPage() {
		return 0;
	}

	@Override
	public Bitmap getSnapshot() {
		return null;
	}

	/**
	 * Checks that the issue's zip file still exists at the stored path.
	 */
	private boolean checkCurrentFile() {
		final String imgFileName = mNewsInfo.mPATH;
		return FileManager.isExistFile(imgFileName);
	}

	/**
	 * Starts NewsStartActivity for the record's id with the given shiftWay; the page argument is
	 * not added to the intent.
	 */
	private void openPage(NewsVO newsVo, int page, int shiftWay) {
		Intent i = new Intent(this, NewsStartActivity.class);
		i.putExtra("ContentID", newsVo.getId());
		i.putExtra("contentType", "News");
		i.putExtra("shiftWay", shiftWay);
		startActivity(i);
	}

	@Override
	public String getSharedPrefName() {
		return "NewsSharedPreferences";
	}

	@Override
	public void onPhoneCall() {

	}

	/**
	 * Fetches one breaking news thumbnail off the UI thread and hands it to thumbHandler under the
	 * row index.
	 */
	class ThumbRunnable implements Runnable {

		private int index;
		private ImageView imageView;
		private URL imageURL;

		public ThumbRunnable(int index, ImageView imageView, URL imageURL) {
			this.index = index;
			this.imageView = imageView;
			this.imageURL = imageURL;
		}

		@Override
		public void run() {
			try {
				HttpURLConnection connection = (HttpURLConnection) imageURL.openConnection();

				Bitmap bm;
				try {
					// Reads through a 10240-byte buffer; the stream and connection are closed in
					// finally blocks even when decoding throws.
					BufferedInputStream in = new BufferedInputStream(connection.getInputStream(), 10240);
					try {
						bm = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} finally {
					connection.disconnect();
				}

				if (bm != null) {
					// Scales to 90 pixels high, keeping the aspect ratio: a 200x150 image becomes
					// round(90 * 200 / 150) = 120 pixels wide.
					final Bitmap resized = Bitmap.createScaledBitmap(bm, Math.round(90.0f * bm.getWidth() / bm.getHeight()), 90, true);
					// The maps are touched only on the handler's thread, and this post is queued
					// ahead of the message below so the entries exist when it is handled.
					thumbHandler.post(new Runnable() {
						@Override
						public void run() {
							realArticleImageViewList.put(index, imageView);
							realArticleImageBitmapList.put(index, resized);
						}
					});
					// The downloaded full-size bitmap is released once the scaled copy exists.
					BitmapUtils.recycle(bm);

					// Notify the UI thread that the thumbnail is ready
					final Bundle data = new Bundle();
					// Any exception is swallowed, so a failed download leaves the image view
					// without a bitmap, and this method never makes it visible.
					data.putInt("INDEX", this.index);
					final Message msg = thumbHandler.obtainMessage();
					msg.setData(data);
					thumbHandler.sendMessage(msg);
				}
			} catch (Exception e) {

			}
		}
	}

    @Override
    public Bitmap getSnapshot(View dummy) {
        return null;
    }

    @Override
    public long getScrapContentSpineId() {
        return -1;
    }

}
