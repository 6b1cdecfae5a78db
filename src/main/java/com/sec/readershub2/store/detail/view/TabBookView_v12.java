/*
 * Builds the book-information tab of a store product detail screen from one DetailDataVO. It
 * inflates a fixed layout, fills the metadata rows, the long-text sections, the screenshot gallery
 * and the bonus-product and promotion areas, and hides rows whose data is blank or does not apply
 * to the detail type. Each full constructor runs initLayout, initTalkback and initData in that
 * order, because the later two use the views the first looks up. Long texts start collapsed to
 * five lines with a 'more' control; their expansion state lives in static flags shared by every
 * instance and is re-applied whenever the view becomes visible. Links open genre search, keyword
 * search or the event screen, and a contact form result is submitted through a network engine that
 * replies on a Handler.
 */
package com.sec.readershub2.store.detail.view;

import com.samsung.common.reflect.ReflectHelper;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.common.engine.FontUtil;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.WebtrendsManagerImpl;
import com.sec.readershub2.store.common.engine.util.AccessibilityUtil;
import com.sec.readershub2.store.common.engine.util.CharaterConvertEngine;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.common.engine.util.OrientationEngine;
import com.sec.readershub2.store.detail.engine.ContactSubmitEngine;
import com.sec.readershub2.store.detail.main.AbstractDetailActivity;
import com.sec.readershub2.store.detail.main.AbstractDetailview;
import com.sec.readershub2.store.detail.model.DetailDataVO;
import com.sec.readershub2.store.detail.view.activity.EventActivity;
import com.sec.readershub2.store.detail.view.activity.GenreSearchActivity;
import com.sec.readershub2.store.downloadmanager.DownloadUtil;
import com.sec.readershub2.store.search.view.activity.SearchPhoneSamsungActivity;
import com.sec.readershub2.store.signin.engine.DateFormatEngine;
import com.sec.widget.WebImageView.WebImageView;

import java.util.ArrayList;
import java.util.Date;

/**
 * A LinearLayout that inflates its content into itself, so it can be added to any parent with the
 * product data already bound.
 */
public class TabBookView_v12 extends LinearLayout {

	private static final boolean FLAG_HIDE_GALLERY = false;
	
	private Context context;
	/**
	 * Detail type code: 1 enables the language row, 2 and 6 enable the style row, 4 hides the
	 * genre row and the screenshot preview, and 3 or 4 hide the index on devices with a
	 * Korean-region SIM.
	 */
	private int mType;// detail type
	private DetailDataVO detailDataVO;
	private boolean isChild;
	/**
	 * The same object as context, cast once in the constructor; the contact-result listener is
	 * later registered on it.
	 */
	private AbstractDetailActivity activity;
	private AbstractDetailview mainView;
	private boolean bShowPopup;
	
	/**
	 * These flags are static, so the expansion state of the four long-text sections is shared by
	 * all instances and survives this view being recreated or hidden. Each click flips its flag,
	 * and setInfoTextLine and initMoreButtons read the flags back.
	 */
	public static boolean bDescriptionClicked = false;
	public static boolean bReviewClicked = false;
	public static boolean bWriterInfoClicked= false;
	public static boolean bIndexClicked = false;
	
	private ProgressView progressView;
	
	
	private RelativeLayout rlMoreSynopsis;
	private RelativeLayout rlMoreAuther;
	private RelativeLayout rlMoreEditorial;
	private RelativeLayout rlMoreIndex;
	
	private LinearLayout indexLayout;
	
	/**
	 * Guard for mClickListener: it is set on entry and cleared on exit, and a click delivered
	 * while it is true is dropped.
	 */
	protected boolean doConsumeListener;
	private LinearLayout eventLayout;
	
	private TableRow mPublishDateRow;
	private TableRow mGenreRow;
	private TableRow mStyleRow;
	private TableRow mPublisherRow;
	private TableRow mLanguageRow;
	private TableRow mFormatRow;
	private TableRow mFileSizeRow;
	private TableRow mISBNRow;
	
	private LinearLayout bonusProductLayout;
	
    private LinearLayout mTableRowInfoEvent;
    private TextView promotionTitle;
	
	private TextView tvReleaseDate;
	private TextView tvPublisher;
	private TextView tvLanguage;
	private TextView tvFormat;
	private TextView tvFileSize;
	private TextView tvISBN;
	private TextView tvGenre;
	
    private TextView bonusProductTitle;
    private TextView bonusProductPageCnt;
    private TextView bonusProductFileSize;
	
	/**
	 * Four page-indicator dots under the screenshot gallery. initData hides the dots beyond the
	 * screenshot count, and mOnItemSelectedListener lights the selected one.
	 */
	private ImageView[] ivNavi;
	private Button btnEvent;
	private TabBookGalleryView tabBookGallery;
	private TabBookGalleryAdapter tabBookGalleryAdapter;
	
	private ImageView btnMoreDescription;
	private ImageView btnMoreReview;
	private ImageView btnMoreWriterInfo;
	private ImageView btnMoreIndex;
	
	private TextView description;
	private TextView review;
	private TextView writerInfo;
	private TextView tvStyle;
	private TextView tv_writer;
	private TextView tvIndex;
	
	private LinearLayout descriptionLayout;
	private LinearLayout reviewLayout;
	private LinearLayout writerInfoLayout;
	private LinearLayout comicPreviewLayout;
	private LinearLayout comicPreviewNavi;
	private LinearLayout multiGenreLayout;
	
	private LinearLayout comicPreviewLayoutLand;
	private LinearLayout comicPreviewNaviLand;
	
	
	
	/**
	 * True only when screenShotImgUrl is non-null and non-empty.
	 */
	private boolean bHasScreenShot = false;
	
	private boolean isEnterFromDetailMainActivity=false;
	
	/**
	 * Image-load listener handed to the gallery adapter; it stays null when the view is built
	 * through constructors that omit it.
	 */
	private WebImageView.IWebImageListener webListener;

	/**
	 * The context must be an AbstractDetailActivity, since it is cast to one here; any other
	 * Context throws ClassCastException before any view is inflated.
	 */
	public TabBookView_v12(Context context, AttributeSet attrs, int type, AbstractDetailview mainView, DetailDataVO detailDataVO, boolean isChild) {
        super(context, attrs);
        this.context = context;
        this.mType = type;
        this.mainView = mainView;
        this.detailDataVO = detailDataVO;
        this.isChild = isChild;
        bShowPopup = false; 
        activity = (AbstractDetailActivity) context;

		this.doConsumeListener = false;
		
		initLayout();
		initTalkback();
		initData();
	}
	
	/**
	 * Same as the constructor above, but it stores the image listener before the init calls run,
	 * because initData passes it to the gallery adapter.
	 */
	public TabBookView_v12(Context context, AttributeSet attrs,int type, AbstractDetailview mainView, DetailDataVO detailDataVO, boolean isChild, WebImageView.IWebImageListener webListener) {
		super(context, attrs);
		this.context = context;
		this.mType = type;
		this.mainView = mainView;
		this.detailDataVO = detailDataVO;
		this.isChild = isChild;
		bShowPopup = false;
		activity = (AbstractDetailActivity) context;
		
		this.doConsumeListener = false;
		this.webListener = webListener;
		
		initLayout();
		initTalkback();
		initData();
	}    

	/**
	 * Delegates with null attributes and isChild false; no image listener is set.
	 */
	public TabBookView_v12(Context context, int type, AbstractDetailview mainView, DetailDataVO detailDataVO) {
		this(context, null, type, mainView, detailDataVO, false);
	}
	
	public TabBookView_v12(Context context, int type, AbstractDetailview mainView, DetailDataVO detailDataVO, boolean isChild) {
    	this(context, null, type, mainView, detailDataVO, isChild);
    }
	
	/**
	 * Inflates tab_book_view_v12 with this view as root and attachToRoot true, so every
	 * findViewById below searches the inflated children. All later methods depend on these fields
	 * being set.
	 */
	private void initLayout(){
		LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		infalInflater.inflate(R.layout.tab_book_view_v12,this,true);
		comicPreviewLayout = (LinearLayout) findViewById(R.id.ll_comic_preview_layout);
		mTableRowInfoEvent = (LinearLayout) findViewById(R.id.detail_info_tablerow_event);
		eventLayout = (LinearLayout) findViewById(R.id.ll_event_layout);
		bonusProductLayout = (LinearLayout) findViewById(R.id.ll_bonus_product_layout);
		multiGenreLayout = (LinearLayout) findViewById(R.id.detail_info_genre_layout);
		
		reviewLayout = (LinearLayout) findViewById(R.id.ll_review_layout);
		writerInfoLayout = (LinearLayout) findViewById(R.id.ll_writer_info_layout);
		descriptionLayout = (LinearLayout) findViewById(R.id.ll_description_layout);
		indexLayout = (LinearLayout) findViewById(R.id.ll_index_layout);
		
		rlMoreSynopsis = (RelativeLayout) findViewById(R.id.rl_more_description);
		rlMoreAuther = (RelativeLayout) findViewById(R.id.rl_more_writer_info);
		rlMoreEditorial = (RelativeLayout) findViewById(R.id.rl_more_review);
		rlMoreIndex = (RelativeLayout) findViewById(R.id.rl_more_index);
		
		tabBookGallery = (TabBookGalleryView) findViewById(R.id.image_gallery);
		// Exactly four indicator slots, which is why initData caps the dot count at 4 and the
		// selection listener loops over these four.
		ivNavi = new ImageView[4];
		ivNavi[0] = (ImageView) findViewById(R.id.iv_navi_01);
		ivNavi[1] = (ImageView) findViewById(R.id.iv_navi_02);
		ivNavi[2] = (ImageView) findViewById(R.id.iv_navi_03);
		ivNavi[3] = (ImageView) findViewById(R.id.iv_navi_04);
		
		btnEvent = (Button)findViewById(R.id.btn_event);
		btnMoreDescription = (ImageView) findViewById(R.id.btn_more_description);
		btnMoreReview = (ImageView) findViewById(R.id.btn_more_review);
		btnMoreWriterInfo = (ImageView) findViewById(R.id.btn_more_writer_info);
		btnMoreIndex = (ImageView)findViewById(R.id.btn_more_index);
		
		mPublishDateRow = (TableRow) findViewById(R.id.detail_tabbookview_release_date_row); 
		mGenreRow = (TableRow) findViewById(R.id.detail_tabbookview_genre_row  ); 
		mPublisherRow = (TableRow) findViewById(R.id.detail_tabbookview_publisher_row ); 
		mLanguageRow = (TableRow) findViewById(R.id.detail_tabbookview_language_row  ); 
		mFormatRow = (TableRow) findViewById(R.id.detail_tabbookview_format_row ); 
		mFileSizeRow = (TableRow) findViewById(R.id.detail_tabbookview_file_size_row ); 
		mISBNRow = (TableRow) findViewById(R.id.detail_tabbookview_isbn_row  ); 
		mStyleRow = (TableRow) findViewById(R.id.detail_tabbookview_style_row  ); 
		
		tvReleaseDate = (TextView) findViewById(R.id.tv_release_date);
		tvPublisher = (TextView) findViewById(R.id.tv_publisher);
		tvLanguage = (TextView) findViewById(R.id.tv_language);
		tvFormat = (TextView) findViewById(R.id.tv_format);
		tvFileSize  = (TextView) findViewById(R.id.tv_file_size);
		tvISBN = (TextView) findViewById(R.id.tv_isbn);
		tvStyle = (TextView) findViewById(R.id.tv_style);
		tvGenre = (TextView) findViewById(R.id.tv_genre);
		
		bonusProductTitle = (TextView) findViewById(R.id.tv_bonus_product_title);
		bonusProductPageCnt = (TextView) findViewById(R.id.tv_bonus_product_page_cnt);
		bonusProductFileSize= (TextView) findViewById(R.id.tv_bonus_product_file_size);
		
		promotionTitle = (TextView) findViewById(R.id.tv_promotion_title);
		
		description = (TextView) findViewById(R.id.tv_description);
		review = (TextView) findViewById(R.id.tv_review);
		writerInfo = (TextView) findViewById(R.id.tv_writer_info);
		tv_writer =  (TextView) findViewById(R.id.tv_book_writer);
		tvIndex = (TextView)findViewById(R.id.tv_index);
		
		// Each 'more' control starts with the 'more' label; the click handler swaps it for the
		// 'less' label while its section is expanded.
		btnMoreDescription.setContentDescription(getResources().getString(R.string.st_name_more));
        btnMoreReview.setContentDescription(getResources().getString(R.string.st_name_more));
        btnMoreWriterInfo.setContentDescription(getResources().getString(R.string.st_name_more));
        btnMoreIndex.setContentDescription(getResources().getString(R.string.st_name_more));
        
        // setHoverPopupType is called by name through ReflectHelper, and only when the application
        // reports both hover support and the hover popup window class.
        if(CommonApplication.isHoveringDevice && CommonApplication.isHoverPopupWindowClass) {
            ReflectHelper.invokeMethod(btnMoreDescription, "setHoverPopupType", new Class<?>[] { int.class }, 1);
            ReflectHelper.invokeMethod(btnMoreReview, "setHoverPopupType", new Class<?>[] { int.class }, 1);
            ReflectHelper.invokeMethod(btnMoreWriterInfo, "setHoverPopupType", new Class<?>[] { int.class }, 1);
            ReflectHelper.invokeMethod(btnMoreIndex, "setHoverPopupType", new Class<?>[] { int.class }, 1);
        }
	}
       
	
	
	/**
	 * Passes the event button and three 'more' buttons to AccessibilityUtil together with their
	 * spoken labels.
	 */
	private void initTalkback() {
        AccessibilityUtil.set(btnEvent, false, context.getString(R.string.description_book), 2);
        AccessibilityUtil.set(btnMoreDescription, false, context.getString(R.string.st_name_more).toString(), 2);
        AccessibilityUtil.set(btnMoreReview, false, context.getString(R.string.st_name_more), 2);
        AccessibilityUtil.set(btnMoreWriterInfo, false, context.getString(R.string.st_name_more), 2);
	}
	
	/**
	 * Binds every field of detailDataVO into the views and wires the listeners. Several rows have
	 * their visibility written more than once, and the last write wins: the type check decides the
	 * language row after its text is set, and package products hide language and file size at the
	 * very end.
	 */
	private void initData(){
		
			// Reports a browse of this product's overview to the analytics tracker with the
			// product id, title, genre and the application's entry point code.
			WebtrendsManagerImpl webtrends = WebtrendsManagerImpl.getInstance(context);
			webtrends.BookBrowseOverView(detailDataVO.productId, detailDataVO.productTitle, detailDataVO.genre, CommonApplication.GetEntryPointCode());
			
			// A blank release date hides its row. Otherwise DateFormatEngine parses the string in
			// the system date format and re-renders it in the device's local date format.
			if(detailDataVO.releaseDate.trim().equals("")) {
				mPublishDateRow.setVisibility(View.GONE);
			} else {
				Date tmpDate = DateFormatEngine.getInstance().getDateSystemMode(detailDataVO.releaseDate);	
				String releaseDate = DateFormatEngine.getInstance().getStingByLocalDateFormat(context, tmpDate);
				tvReleaseDate.setText(releaseDate);
			}
			// Type 4, or a null or blank genre, hides the genre row; otherwise the comma-separated
			// list is split into clickable entries.
			if (mType == 4 || detailDataVO.genre == null || detailDataVO.genre.trim().equals("")) {
				mGenreRow.setVisibility(View.GONE);
			} else {
				fillGenreView(multiGenreLayout, detailDataVO.genre.trim());
			}
			// The style row is shown only for types 2 and 6 that also have a non-blank style.
			if (mType == 2 || mType == 6) {
				if(detailDataVO.style.trim().equals("")) {
					mStyleRow.setVisibility(View.GONE);
				} else {
					tvStyle.setText(detailDataVO.style);
				}
			} else {
				mStyleRow.setVisibility(View.GONE);
			}
			
			//pub
			if(detailDataVO.publisher.trim().equals("")) {
				mPublisherRow.setVisibility(View.GONE);
			} else {
				// The publisher name is underlined over its whole length to look like a link.
				// applyBookPublisherView then reads back this text, so a tap searches for the
				// publisher name.
				String str = detailDataVO.publisher;
				final SpannableString writerSpan = new SpannableString(str); 
				writerSpan.setSpan(new UnderlineSpan(), 0, writerSpan.length(), 
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tvPublisher.setText(writerSpan);
				
				applyBookPublisherView(tvPublisher);
			}
			
			//language
			if(detailDataVO.contentLanguage.trim().equals("Undefined Language Code") 
								|| detailDataVO.contentLanguage.trim().equals("Undefined")) {
				mLanguageRow.setVisibility(View.GONE);
			} else {
				tvLanguage.setText(detailDataVO.contentLanguage);
			}
			
			// the language row is only shown for type 1
			if (mType == 1 && !(detailDataVO.contentLanguage.trim().equals("Undefined Language Code")
								|| detailDataVO.contentLanguage.trim().equals("Undefined"))) {
				mLanguageRow.setVisibility(View.VISIBLE);
			} else {
				mLanguageRow.setVisibility(View.GONE);
			}
			
			//format, file size
			if(detailDataVO.fileformatList == null || detailDataVO.fileformatList.size() == 0) {
			} else {
				// Only the first file format entry is shown. The converted format name gets its
				// first letter upper-cased, and for code "02" a hyphen is inserted after that
				// letter: a name "abc" becomes "A-bc" for "02" and "Abc" otherwise. With no
				// entries, format and file size keep the layout's text.
				String strFormat = DownloadUtil.convertFormatCode(detailDataVO.fileformatList.get(0).formatCode);
				if(detailDataVO.fileformatList.get(0).formatCode.equals("02") ){
					tvFormat.setText( strFormat.substring(0, 1).toUpperCase() + "-" +strFormat.substring(1, strFormat.length()));
				}
				else{
					tvFormat.setText( strFormat.substring(0, 1).toUpperCase() + strFormat.substring(1, strFormat.length()));
				}
				// fileSize is a decimal string parsed to an int before CharaterConvertEngine
				// formats it; a non-numeric value throws NumberFormatException.
				tvFileSize.setText(CharaterConvertEngine.getFileSizeString(context, Integer.parseInt(detailDataVO.fileformatList.get(0).fileSize)));
			}
			//ISBN
			if(detailDataVO.isbn.trim().equals("")) {
				mISBNRow.setVisibility(View.GONE);
			} else {
				tvISBN.setText(detailDataVO.isbn);
			}
			// Each long text goes through Html.fromHtml only when checkHtml finds one of its known
			// tags or entities. Otherwise it is shown verbatim, so unrecognised markup stays
			// visible as text.
			if(checkHtml(detailDataVO.description)) {
				description.setText(Html.fromHtml(detailDataVO.description));
			} else {
				description.setText(detailDataVO.description);
			}
			
			if(checkHtml(detailDataVO.bookReview)){
				review.setText(Html.fromHtml(detailDataVO.bookReview));
			}else{
				review.setText(detailDataVO.bookReview);
			}
			
			if (checkHtml(detailDataVO.writerInfo)) {
				String temp = detailDataVO.writerInfo;
				temp = temp.trim();
				// Case-insensitive match on the first four characters, so a leading <br> or <BR>
				// is dropped after trimming: "  <br>About" becomes "About", which avoids a blank
				// first line.
				if ( temp.regionMatches(true, 0, "<BR>", 0, 4) ) {
					temp = temp.substring(4);
				}
				
				writerInfo.setText(Html.fromHtml(temp));
			} else {
				String temp = detailDataVO.writerInfo;
				// Null text is passed to setText unchanged; other text is only trimmed.
				if ( temp != null ) {
					temp = temp.trim();
				}
				
				writerInfo.setText(temp);
			}
			
			if (checkHtml(detailDataVO.bookContentsInfo)) {
				tvIndex.setText(Html.fromHtml(detailDataVO.bookContentsInfo));
			} else {
				tvIndex.setText(detailDataVO.bookContentsInfo);
			}
			
			// An empty long text hides its whole section, including its title and 'more' row.
			if(detailDataVO.description.isEmpty()) descriptionLayout.setVisibility(View.GONE);
			if(detailDataVO.bookReview.isEmpty()) reviewLayout.setVisibility(View.GONE);
			if(detailDataVO.writerInfo.isEmpty()) writerInfoLayout.setVisibility(View.GONE);
			if(detailDataVO.bookContentsInfo.isEmpty()) indexLayout.setVisibility(View.GONE);
			
			if(detailDataVO.screenShotImgUrl != null) {
			}
			
			// A null URL and an empty URL both count as having no screenshot.
			if ( detailDataVO.screenShotImgUrl == null ) {
				bHasScreenShot = false;
			} else if ( detailDataVO.screenShotImgUrl.length() == 0 ) {
				bHasScreenShot = false;
			} else {
				bHasScreenShot = true;
			}
			
			// line counts are only known after layout, so the 'more' buttons are set up in posted runnables
			setInfoTextLine();
			
			//Bonus product
			Log.e("my", "detailDataVO.bonusProductYn : " + detailDataVO.bonusProductYn);
			// Only the exact value "Y" shows the bonus block. The page count gets the localised
			// page suffix, and the file size string is parsed and formatted the same way as the
			// main file size.
			if(detailDataVO.bonusProductYn.equals("Y")) {
				bonusProductLayout.setVisibility(View.VISIBLE);
				bonusProductTitle.setText(detailDataVO.bonusProductTitle);
				bonusProductPageCnt.setText(detailDataVO.bonusProductPageCnt.toString()
						+ getResources().getString(R.string.page_count_addon));
				int nFileSize = Integer.parseInt(detailDataVO.bonusProductFileSize);
				String strFileSize = CharaterConvertEngine.getFileSizeString(context, nFileSize);
				bonusProductFileSize.setText(strFileSize);
			}
			
			// In portrait and landscape alike, the screenshot preview is made visible only for
			// types other than 4 that have at least one screenshot. Any other orientation value
			// leaves the layout's default visibility.
			switch(OrientationEngine.getOrientationState(context)) {
			case Configuration.ORIENTATION_PORTRAIT: //portrait
				if(mType != 4) {
					if(detailDataVO.screenShotImgCnt.intValue() > 0) {
						comicPreviewLayout.setVisibility(View.VISIBLE);
					}
				}
				break;
				
			case Configuration.ORIENTATION_LANDSCAPE: //landscape
				if(mType != 4) {
					if(detailDataVO.screenShotImgCnt.intValue() > 0) {
						comicPreviewLayout.setVisibility(View.VISIBLE);
					}
				}
				break;
				
			default:
				break;
			}
			
			
			// The adapter receives the whole detail record plus the optional image listener.
			// Selection changes then drive the indicator dots and lazy page loading.
			tabBookGalleryAdapter = new TabBookGalleryAdapter(context, detailDataVO, webListener);
		    tabBookGallery.setAdapter(tabBookGalleryAdapter);
			
		    tabBookGallery.setOnItemSelectedListener(mOnItemSelectedListener);
		    
		    // Dots at index cnt and above are hidden, with cnt capped at 4. Two screenshots hide
		    // dots 2 and 3, zero hide all four, and six hide none.
		    int cnt = detailDataVO.screenShotImgCnt.intValue();
		    if(cnt > 4) cnt = 4;
		    
		    for(int i=cnt; i<4; i++) {
		    	ivNavi[i].setVisibility(View.GONE);
		    }
		    
			// show the promotion as an underlined link
			if(detailDataVO.promotionId != null ) {
				// A promotion replaces the event block with an underlined "label : title" row;
				// tapping it opens EventActivity with the promotion id and fromFlag 2.
				eventLayout.setVisibility(View.GONE);
				
				mTableRowInfoEvent.setVisibility(View.VISIBLE);
				String promotion = getResources().getString(R.string.st_name_promotion) + " : " + detailDataVO.promotionTitle;
				SpannableString spanString = new SpannableString(promotion);
				spanString.setSpan(new UnderlineSpan(), 0, promotion.length(), 0);
				promotionTitle.setText(spanString);
				promotionTitle.setBackgroundResource(R.drawable.actionbar_wishlist_btn_selector);
				promotionTitle.setFocusable(true);
				promotionTitle.setClickable(true);
				promotionTitle.setOnClickListener(new OnClickListener(){
					@Override
                    public void onClick(View v) {
                           Intent eventTitleIntent = new Intent(context, EventActivity.class);
                           eventTitleIntent.putExtra("promotionId", detailDataVO.promotionId.intValue());
                           eventTitleIntent.putExtra("fromFlag", 2);
                           context.startActivity(eventTitleIntent);
                    }
				});
				
			}
			
			// Package products hide language and file size last, overriding any earlier visibility
			// for those rows.
			if(detailDataVO.packageYn.equals("Y")){
				mLanguageRow.setVisibility(View.GONE);
				mFileSizeRow.setVisibility(View.GONE);
			}
		
		// The 'more' buttons and their surrounding rows share mClickListener, which tells them
		// apart by view id.
		eventLayout.setOnClickListener(mClickListener);
		btnEvent.setOnClickListener(mClickListener);
		
		rlMoreSynopsis.setOnClickListener(mClickListener);
		rlMoreAuther.setOnClickListener(mClickListener);
		rlMoreEditorial.setOnClickListener(mClickListener);
		rlMoreIndex.setOnClickListener(mClickListener);
		
		btnMoreDescription.setOnClickListener(mClickListener);
		btnMoreReview.setOnClickListener(mClickListener);
		btnMoreWriterInfo.setOnClickListener(mClickListener);
		btnMoreIndex.setOnClickListener(mClickListener);
		
		((AbstractDetailActivity)context).setOnPopContactActivityResultListener(new AbstractDetailActivity.OnPopContactActivityResultListener() {
			@Override
			public void onPopContactActivityResult(int resultCode, Intent i) {
				// On RESULT_OK from the activity's contact popup, the contact type, title and
				// content extras are submitted together with the product id. The progress view
				// shown first is dismissed by mRequestHandler when the engine replies. bShowPopup
				// is cleared for any result code.
				if (resultCode == Activity.RESULT_OK) {
					int type = i.getIntExtra("contact_type", 0);
					String title = i.getStringExtra("contact_title");
					String content = i.getStringExtra("contact_content");
					progressView = ProgressView.show(context);
					new ContactSubmitEngine(context, type, title, content, detailDataVO.productId, mRequestHandler).initNetwork();
				}
				bShowPopup = false;
			}
		});
		
		// On devices with a Korean-region SIM, types 3 and 4 never show the index section,
		// whatever its content.
		if(CommonApplication.isDeviceRegionSimKor) {
			switch (mType) {
			case 3:
			case 4:
				indexLayout.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
	}
	
	
	/**
	 * Splits a comma-separated genre string. The first entry goes into tvGenre from the layout,
	 * and each further entry is appended to genreView as a one-space spacer plus a new styled,
	 * clickable TextView. For "Fiction,Mystery,Poetry" that gives tvGenre "Fiction" followed by
	 * two spacer-and-genre pairs. A string that is a single comma returns at once and leaves
	 * tvGenre with its layout text.
	 */
	private void fillGenreView(final LinearLayout genreView, final String str) {
		if (str.length() == 1 && str.equals(",")) return;
		
		// String.split drops trailing empty pieces, so "Drama," yields only "Drama" and adds no
		// extra views.
		final String[] genres = str.split(",");
		SpannableString genreSpan = new SpannableString(genres[0]);
		genreSpan.setSpan(new UnderlineSpan(), 0, genreSpan.length(), 
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvGenre.setText(genreSpan);
		
		applyBookGenrerView(tvGenre);
		
		for(int i=1; i<genres.length; i++) {
			TextView space = new TextView(context);
			space.setText(" ");
			genreView.addView(space);
			
			final TextView genre = new TextView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			genre.setLayoutParams(params);
			
			SpannableString genreSpans = new SpannableString(genres[i]);
			genreSpans.setSpan(new UnderlineSpan(), 0, genreSpans.length(), 
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			genre.setText(genreSpans);
			// Added entries use a fixed dark grey, 15 dp, single-line text that ends in an
			// ellipsis when too long.
			genre.setTextColor(Color.parseColor("#FF4A4A4A"));
			genre.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
			genre.setSingleLine(true);
			genre.setEllipsize(TextUtils.TruncateAt.END);
			// The left padding is in raw pixels, unlike the text size, which is given in dp.
			genre.setPadding(15, 0, 0, 0);
			
			applyBookGenrerView(genre);
			
			// shrink the genre view to its visible width once laid out
			ViewTreeObserver vto = genre.getViewTreeObserver();
			// Runs once after the first layout pass, because the listener removes itself. If the
			// view's on-screen visible width is narrower than its laid-out width, the width is cut
			// to the visible part so the END ellipsis lands at the visible edge: a 300px view
			// showing only 180px becomes 180px wide.
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
					@TargetApi(16)
                    @Override
                    public void onGlobalLayout() {               
                    	// The removal method was renamed in API 16, so the older name is used
                    	// below that level.
                    	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    		genre.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    	} else {
                    		genre.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    	}
                    	
                        Rect bounds = new Rect();
                        genre.getGlobalVisibleRect(bounds);
    
                        if (bounds.width() < genre.getWidth()) {
                        	genre.setWidth(bounds.width());
                        }
                        
                    }
            });
			// Each added genre uses the Roboto Regular font from FontUtil; tvGenre keeps the
			// typeface from the layout.
			Typeface fontTemp = FontUtil.getFont("Roboto-Regular.ttf");
			genre.setTypeface(fontTemp);
			genreView.addView(genre);
		}
		
		
	}
	
	/**
	 * One listener for the event controls, the four expandable sections and the promotion title,
	 * dispatched by view id.
	 */
	private OnClickListener mClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			
			if(!doConsumeListener){
				doConsumeListener = true;
			} else{
				return;
			}
			
			int id = v.getId();
			if (id == R.id.btn_event || id == R.id.ll_event_layout) {
				Intent eventIntent = new Intent(context, EventActivity.class);
				eventIntent.putExtra("promotionId", detailDataVO.promotionId.intValue());
				eventIntent.putExtra("promotionTitle", detailDataVO.promotionTitle);
				eventIntent.putExtra("fromFlag", 2);
				context.startActivity(eventIntent);
			} else if (id == R.id.btn_more_description || id == R.id.rl_more_description
					|| id == R.id.tv_description) {
				// The static flag is flipped together with the view, so a later setInfoTextLine or
				// initMoreButtons restores the same state.
				bDescriptionClicked = !bDescriptionClicked;
				// The toggle reads the tag, not the flag. Tag 5 means collapsed, so the text
				// expands to 9999 lines with the folded-arrow icon and 'less' label; any other tag
				// collapses it back to 5. setInfoTextLine sets the tag, and it attaches this
				// listener to the text only when the text runs past five lines.
				if (Integer.parseInt(description.getTag().toString()) == 5) {
					description.setTag(9999);
					description.setMaxLines(9999);
					btnMoreDescription.setImageResource(R.drawable.list_btn_arrow_folding2_publishing_selector);
					btnMoreDescription.setContentDescription(getResources().getString(R.string.less_view));
				} else {
					description.setTag(5);
					description.setMaxLines(5);
					btnMoreDescription.setImageResource(R.drawable.list_btn_arrow_folding_publishing_selector);
					btnMoreDescription.setContentDescription(getResources().getString(R.string.st_name_more));
				}
			} else if (id == R.id.btn_more_review || id == R.id.rl_more_review || id == R.id.tv_review) {
				bReviewClicked = !bReviewClicked;
				if (Integer.parseInt(review.getTag().toString()) == 5) {
					review.setTag(9999);
					review.setMaxLines(9999);
					btnMoreReview.setImageResource(R.drawable.list_btn_arrow_folding2_publishing_selector);
					btnMoreReview.setContentDescription(getResources().getString(R.string.less_view));
				} else {
					review.setTag(5);
					review.setMaxLines(5);
					btnMoreReview.setImageResource(R.drawable.list_btn_arrow_folding_publishing_selector);
					btnMoreReview.setContentDescription(getResources().getString(R.string.st_name_more));
				}
			} else if (id == R.id.btn_more_writer_info || id == R.id.rl_more_writer_info
					|| id == R.id.tv_writer_info) {
				bWriterInfoClicked = !bWriterInfoClicked;
				if (Integer.parseInt(writerInfo.getTag().toString()) == 5) {
					writerInfo.setTag(9999);
					writerInfo.setMaxLines(9999);
					btnMoreWriterInfo.setImageResource(R.drawable.list_btn_arrow_folding2_publishing_selector);
					btnMoreWriterInfo.setContentDescription(getResources().getString(R.string.less_view));
				} else {
					writerInfo.setTag(5);
					writerInfo.setMaxLines(5);
					btnMoreWriterInfo.setImageResource(R.drawable.list_btn_arrow_folding_publishing_selector);
					btnMoreWriterInfo.setContentDescription(getResources().getString(R.string.st_name_more));
				}
			} else if (id == R.id.btn_more_index || id == R.id.rl_more_index || id == R.id.tv_index) {
				bIndexClicked = !bIndexClicked;
				if (Integer.parseInt(tvIndex.getTag().toString()) == 5) {
					tvIndex.setTag(9999);
					tvIndex.setMaxLines(9999);
					btnMoreIndex.setImageResource(R.drawable.list_btn_arrow_folding2_publishing_selector);
					btnMoreIndex.setContentDescription(getResources().getString(R.string.less_view));
				} else {
					tvIndex.setTag(5);
					tvIndex.setMaxLines(5);
					btnMoreIndex.setImageResource(R.drawable.list_btn_arrow_folding_publishing_selector);
					btnMoreIndex.setContentDescription(getResources().getString(R.string.st_name_more));
				}
			} else if (id == R.id.tv_promotion_title) {
				 Intent eventTitleIntent = new Intent(context, EventActivity.class);
				 eventTitleIntent.putExtra("promotionId", detailDataVO.promotionId.intValue());
				 eventTitleIntent.putExtra("fromFlag", 2);
                 context.startActivity(eventTitleIntent);
			}
			// Cleared last, so the next click is accepted.
			doConsumeListener = false;
		}    
	};
	
	/**
	 * Resets all four dots, lights the one at the selected position, and for a page the adapter
	 * has not loaded yet, sets that position as current and refreshes so the page gets loaded.
	 */
	private AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
        	for(int i = 0; i < ivNavi.length;i++){
        		 ivNavi[i].setBackgroundResource(R.drawable.flicking_off);
        	}
        	  ivNavi[pos].setBackgroundResource(R.drawable.flicking_on);
        	  
        	  if(!tabBookGalleryAdapter.isLoadedItem(pos)) {
        	  tabBookGalleryAdapter.setCurPosition(pos);
              tabBookGalleryAdapter.notifyDataSetChanged();
        	  }
        }
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
    };
	
    /**
     * Makes a genre label act as a link: a tap opens GenreSearchActivity with the label's text,
     * read at click time, as GenreName. AccessibilityUtil receives the text as it is at this call,
     * so the text must be set before the call.
     */
    private void applyBookGenrerView(final TextView view) {
		view.setClickable(true);
		view.setFocusable(true);
		view.setBackgroundResource(R.drawable.actionbar_wishlist_btn_selector);
		view.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				 Intent intent = new Intent(context,GenreSearchActivity.class);
				 intent.putExtra("GenreName",view.getText().toString());
				 context.startActivity(intent);
			}
		});
		
		AccessibilityUtil.set(view, false, view.getText().toString(), 2);
	}
    
    /**
     * Like applyBookGenrerView, but a tap opens the keyword search activity with the label text as
     * searchKeyword.
     */
    private void applyBookPublisherView(final TextView view) {
		view.setClickable(true);
		view.setFocusable(true);
		view.setBackgroundResource(R.drawable.actionbar_wishlist_btn_selector);
		view.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				 Intent intent = new Intent(context,SearchPhoneSamsungActivity.class);
				 intent.putExtra("searchKeyword",view.getText().toString());
				 context.startActivity(intent);
			}
		});
		
		AccessibilityUtil.set(view, false, view.getText().toString(), 2);
	}
    
    /**
     * When writerList is non-empty, shows the first writer's name underlined in tv_writer, and a
     * tap opens the search activity with no extras. An empty name leaves the row visible with its
     * layout text.
     */
    private void setInfoAreaText(){
		// writer
		ArrayList<DetailDataVO.Writer> list = detailDataVO.writerList;
		if(list.size()>0){    
			tv_writer.setVisibility(View.VISIBLE);
			String writer = list.get(0).name;
			
			if(!writer.isEmpty()){					
				final SpannableString writerSpan = new SpannableString(writer); 
				writerSpan.setSpan(new UnderlineSpan(), 0, writerSpan.length(), 
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_writer.setText(writerSpan);		
				tv_writer.setFocusable(true);
				tv_writer.setClickable(true);
				tv_writer.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						 TextView view = (TextView)v;
						 Intent intent = new Intent(context,SearchPhoneSamsungActivity.class);
						 context.startActivity(intent);
						 
					}
				});
			}
		}
    }
    
    /**
     * Plain substring search over a fixed list of tag spellings and the &gt; and &lt; entities,
     * with each case variant listed separately. "<b>x</b>" matches through "</b>", while
     * "<u>x</u>" or an unlisted "<Br>" does not, so such text is shown as it is.
     */
    private boolean checkHtml(final String str) {
        	return  (str.indexOf("</B>") > -1) ||
        			(str.indexOf("</b>") > -1) ||
        			(str.indexOf("</I>") > -1) ||
        			(str.indexOf("</i>") > -1) ||
        			(str.indexOf("<BR>") > -1) ||
        			(str.indexOf("<br>") > -1) ||
        			(str.indexOf("<br />") > -1) ||
        			(str.indexOf("<br/>") > -1) ||
        			(str.indexOf("</br>") > -1) ||
        			(str.indexOf("</BR>") > -1) ||
        			(str.indexOf("<BR/>") > -1) ||
        			(str.indexOf("<BR />") > -1) ||
        			(str.indexOf("</ br>") > -1) ||
        			(str.indexOf("</ BR>") > -1) ||
        			(str.indexOf("<big>") > -1) ||
        			(str.indexOf("<P>") > -1) ||
        			(str.indexOf("<p>") > -1) ||
        			(str.indexOf("<I>") > -1) ||
        			(str.indexOf("<i>") > -1) ||
        			(str.indexOf("<DIV>") > -1) ||
        			(str.indexOf("<div>") > -1) ||
        			(str.indexOf("</DIV>") > -1) ||
        			(str.indexOf("</div>") > -1) ||
        			(str.indexOf("<strong>") > -1) ||
        			(str.indexOf("<STRONG>") > -1) ||
        			(str.indexOf("</strong>") > -1) ||
        			(str.indexOf("</STRONG>") > -1) ||
        			(str.indexOf("<em>") > -1) ||
        			(str.indexOf("</em>") > -1) ||
        			(str.indexOf("<EM>") > -1) ||
        			(str.indexOf("</EM>") > -1) ||
        			(str.indexOf("&gt;") > -1) ||
        			(str.indexOf("&lt;") > -1);
	}
    
    
    /**
     * Line counts are only valid after layout, so each section's check is posted to its own
     * TextView's queue. A section longer than five lines shows its 'more' button and row, becomes
     * clickable itself, and takes its max lines and tag from its static flag: 5 when collapsed,
     * 9999 when expanded. A section of five lines or fewer hides both controls.
     */
    public void setInfoTextLine(){
		description.post(new Runnable() {
    		@Override
    		public void run() {
	    	        if(description.getLineCount()> 5) {
						btnMoreDescription.setVisibility(View.VISIBLE);
						rlMoreSynopsis.setVisibility(View.VISIBLE);
						description.setOnClickListener(mClickListener);
						if(!bDescriptionClicked) {
							description.setMaxLines(5);
							description.setTag(5);
						} else {
							description.setMaxLines(9999);
							description.setTag(9999);
						}
	    	        }else{
	    	        	btnMoreDescription.setVisibility(View.GONE);
	    	        	rlMoreSynopsis.setVisibility(View.GONE);
	    	        }
	    	 }
	    });
		
		review.post(new Runnable() {
    		@Override
    		public void run() {
	    	        if(review.getLineCount()> 5) {
						btnMoreReview.setVisibility(View.VISIBLE);
	    	        	rlMoreEditorial.setVisibility(View.VISIBLE);
						review.setOnClickListener(mClickListener);
						if(!bReviewClicked) {
							review.setMaxLines(5);
							review.setTag(5);
						} else {
							review.setMaxLines(9999);
							review.setTag(9999);
						}
	    	        }else{
	    	        	btnMoreReview.setVisibility(View.GONE);
	    	        	rlMoreEditorial.setVisibility(View.GONE);
	    	        }
	    	 }
	    });
		
		writerInfo.post(new Runnable() {
    		@Override
    		public void run() {
	    	        if(writerInfo.getLineCount()> 5) {
						btnMoreWriterInfo.setVisibility(View.VISIBLE);
	    	        	rlMoreAuther.setVisibility(View.VISIBLE);
						writerInfo.setOnClickListener(mClickListener);
						if(!bWriterInfoClicked) {
							writerInfo.setMaxLines(5);
							writerInfo.setTag(5);
						} else {
							writerInfo.setMaxLines(9999);
							writerInfo.setTag(9999);
						}
	    	        }else{
	    	        	btnMoreWriterInfo.setVisibility(View.GONE);
	    	        	rlMoreAuther.setVisibility(View.GONE);
	    	        }
	    	 }
	    });
		
		tvIndex.post(new Runnable() {
    		@Override
    		public void run() {
	    	        if(tvIndex.getLineCount()> 5) {
						btnMoreIndex.setVisibility(View.VISIBLE);
	    	        	rlMoreIndex.setVisibility(View.VISIBLE);
						tvIndex.setOnClickListener(mClickListener);
						if(!bIndexClicked) {
							tvIndex.setMaxLines(5);
							tvIndex.setTag(5);
						} else {
							tvIndex.setMaxLines(9999);
							tvIndex.setTag(9999);
						}
	    	        }else{
	    	        	btnMoreIndex.setVisibility(View.GONE);
	    	        	rlMoreIndex.setVisibility(View.GONE);
	    	        }
	    	 }
	    });
    }
    
    /**
     * Sets each 'more' button's icon and spoken label from its static flag, matching the max lines
     * that setInfoTextLine applies from the same flags.
     */
    private void initMoreButtons() {
        if(!bDescriptionClicked) {
            btnMoreDescription.setImageResource(R.drawable.list_btn_arrow_folding_publishing_selector);
            btnMoreDescription.setContentDescription(getResources().getString(R.string.st_name_more));
        } else {
            btnMoreDescription.setImageResource(R.drawable.list_btn_arrow_folding2_publishing_selector);
            btnMoreDescription.setContentDescription(getResources().getString(R.string.less_view));
        }
        
        if(!bReviewClicked) {
            btnMoreReview.setImageResource(R.drawable.list_btn_arrow_folding_publishing_selector);
            btnMoreReview.setContentDescription(getResources().getString(R.string.st_name_more));
        } else {
            btnMoreReview.setImageResource(R.drawable.list_btn_arrow_folding2_publishing_selector);
            btnMoreReview.setContentDescription(getResources().getString(R.string.less_view));
        }
        
        if(!bWriterInfoClicked) {
            btnMoreWriterInfo.setImageResource(R.drawable.list_btn_arrow_folding_publishing_selector);
            btnMoreWriterInfo.setContentDescription(getResources().getString(R.string.st_name_more));
        } else {
            btnMoreWriterInfo.setImageResource(R.drawable.list_btn_arrow_folding2_publishing_selector);
            btnMoreWriterInfo.setContentDescription(getResources().getString(R.string.less_view));
        }
        if(!bIndexClicked) {
            btnMoreIndex.setImageResource(R.drawable.list_btn_arrow_folding_publishing_selector);
            btnMoreIndex.setContentDescription(getResources().getString(R.string.st_name_more));
        } else {
            btnMoreIndex.setImageResource(R.drawable.list_btn_arrow_folding2_publishing_selector);
            btnMoreIndex.setContentDescription(getResources().getString(R.string.less_view));
        }
    }
    
    /**
     * Receives the contact submit result code in arg1. It dismisses the progress view shown by the
     * contact listener, shows a debug toast with the code, and shows a success toast only when the
     * code is 0.
     */
    private Handler mRequestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressView.dismiss();
			int resultCode = Integer.valueOf(msg.arg1);
			DebugUtil.showDebugToast(context, "resultCode : " + resultCode, Toast.LENGTH_SHORT);
			if(resultCode == 0) {
				Toast.makeText(context, getResources().getString(R.string.toast_contact_success) , Toast.LENGTH_SHORT).show();
			}
		}
	};
	
    @Override
    protected void dispatchVisibilityChanged(View changedView, int visibility) {
        if (visibility == View.VISIBLE) {
            initMoreButtons();
            setInfoTextLine();
        }
        super.dispatchVisibilityChanged(changedView, visibility);
    }
}
