/*
 * Shows up to ten books related to the current detail item as a grid of thumbnails, with a
 * placeholder when there are none. The constructor either starts a SmartChoiceVOEngine request or,
 * when the DetailDataVO already holds a SmartChoiceDataVO, passes that result straight to the same
 * handler. On result code 0 the handler stores the data back in the DetailDataVO, re-inflates the
 * layout and calls initData. initData copies the first items into mSmartChoiceDataList, and
 * setGridViewLayout fills the matching image slots, attaches click handlers that open the chosen
 * book's detail screen, and hides the unused slots. Each construction also reports a related-tab
 * browse event to Webtrends.
 */
package com.sec.readershub2.store.detail.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.readershub.CommonApplication;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.IResultCodeManager;
import com.sec.readershub2.store.common.engine.WebtrendsManagerImpl;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.main.RHInitializeEngine;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.common.engine.util.ImageUrlConverter;
import com.sec.readershub2.store.detail.engine.SmartChoiceVOEngine;
import com.sec.readershub2.store.detail.main.AbstractDetailview;
import com.sec.readershub2.store.detail.main.DetailGateSingleTone;
import com.sec.readershub2.store.detail.model.DetailDataVO;
import com.sec.readershub2.store.detail.model.SmartChoiceDataVO;
import com.sec.readershub2.store.detail.model.SmartChoiceDataVO.SmartChoice;
import com.sec.widget.WebImageView.WebImageView;

import java.util.ArrayList;

public class TabRelatedListView extends LinearLayout {

	private DetailDataVO mDetailDataVO;
	private RelativeLayout mListLayout; 
	private LinearLayout mNoitemLayout;

	private SmartChoiceDataVO mSmartChoiceDataVO;
	private ArrayList<SmartChoice> mSmartChoiceDataList;
	private TabRelatedItemAdapter mSmartChoceListAdapter;
    
    private AbstractDetailview mainView;
    private Context context;
    
    /**
     * Cap on shown items; it matches the ten image slots and ten layout slots bound in
     * initImageViews.
     */
    private final int MAX_RELATED_ITEM = 10;
    /**
     * Height of one thumbnail row in dip; setGridViewLayout turns it into pixels.
     */
    private final int HEIGHT_OF_PIC_DIP = 163;
    /**
     * Baseline density: pixels = dip * densityDpi / 160, so at 240 dpi one row is 163 * 1.5 = 244
     * px after the int cast.
     */
    private final float CONVERT_CONSTANT_NUM = 160;

    private WebImageView mRelatedImage_1;
    private WebImageView mRelatedImage_2;
    private WebImageView mRelatedImage_3;
        
    private WebImageView mRelatedImage_4;
    private WebImageView mRelatedImage_5;
    private WebImageView mRelatedImage_6;
    
    private WebImageView mRelatedImage_7;
    private WebImageView mRelatedImage_8;
    private WebImageView mRelatedImage_9;
    
    private WebImageView mRelatedImage_10;
    /**
     * Holds the image views filled by the last setGridViewLayout call; it is cleared on each call.
     */
    private ArrayList<View> mViewList = new ArrayList<View>();
    
    private RelativeLayout mRelatedLayout_1;
    private RelativeLayout mRelatedLayout_2;
    private RelativeLayout mRelatedLayout_3;
        
    private RelativeLayout mRelatedLayout_4;
    private RelativeLayout mRelatedLayout_5;
    private RelativeLayout mRelatedLayout_6;
    
    private RelativeLayout mRelatedLayout_7;
    private RelativeLayout mRelatedLayout_8;
    private RelativeLayout mRelatedLayout_9;
    
    private RelativeLayout mRelatedLayout_10;
    
    /**
     * Index-aligned with mRelatedLayoutList: slot i holds the image in related_book(i+1), and list
     * position i is drawn into slot i.
     */
    private WebImageView[] mRelatedList = new WebImageView[MAX_RELATED_ITEM];
    private RelativeLayout[] mRelatedLayoutList = new RelativeLayout[MAX_RELATED_ITEM];

    public TabRelatedListView(Context context, DetailDataVO dData, AbstractDetailview view) {
    	this(context, null, dData, view);
    }

    public TabRelatedListView(Context context, AttributeSet attrs, DetailDataVO dData, AbstractDetailview view) {
        super(context, attrs);
        this.context = context;
        mDetailDataVO = dData;
        mainView = view;
        
        setVisibility(View.GONE);
     
        initLayout();
        
        // The placeholder stays visible until a successful result reaches the handler and initData
        // decides between it and the list.
        mNoitemLayout.setVisibility(View.VISIBLE);

        // A null cached result means a network fetch whose reply arrives later through
        // mSmartChoiceHandler.
        if (dData.smartChoiceDataVO == null) {
            SmartChoiceVOEngine smartChoiceVOEngine = new SmartChoiceVOEngine(context, dData.productId, mSmartChoiceHandler);
            smartChoiceVOEngine.initNetwork();
        } else {
            // The cached path calls handleMessage directly, so it runs at once on this thread
            // rather than through the message queue; arg1 = 0 is the success code that the handler
            // checks.
            this.removeAllViews();

            Message message = new Message();
            message.arg1 = 0;
            message.obj = dData.smartChoiceDataVO;
            mSmartChoiceHandler.handleMessage(message);
        }
        // Runs on both paths, whether or not the related data was cached.
        WebtrendsManagerImpl webtrendsManager = WebtrendsManagerImpl.getInstance(context);
        webtrendsManager.BookBrowseRelated(dData.productId, dData.productTitle, dData.genre, CommonApplication.GetEntryPointCode());
    }
    
    /**
     * Only result code 0 is handled; any other code changes nothing and leaves the placeholder
     * shown. The result is written into mDetailDataVO so that a later view built with the same
     * DetailDataVO takes the cached path. removeAllViews must come before initLayout, because
     * inflation appends a fresh copy of the layout and the fields are rebound to that copy.
     */
    private Handler mSmartChoiceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int resultCode = Integer.valueOf(msg.arg1);
            DebugUtil.showDebugToast(context,"resultCode : "+resultCode, Toast.LENGTH_SHORT);
            if(resultCode == 0) {
                mSmartChoiceDataVO = (SmartChoiceDataVO)msg.obj;
    	        mDetailDataVO.smartChoiceDataVO = mSmartChoiceDataVO;
    	        
    	        TabRelatedListView.this.removeAllViews();
    	        initLayout();
                initData();
            } 
        }
    };

    private AdapterView.OnItemClickListener mRelatedClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes mSmartChoiceDataList, which holds at most MAX_RELATED_ITEM entries
            // copied by initData.
            SmartChoice item = mSmartChoiceDataList.get(position);
            Log.e("my", "index : " + position);
            Log.e("my", "title : " + item.productTitle);
            Log.e("my", "id : " + item.productId);
            String productId = item.productId;
            // The entry point is set before navigation so it is already in place when the next
            // detail screen opens.
            CommonApplication.setEntryPointCode("Detail Related Tab");
            DetailGateSingleTone.getInstance().gotoDetailActivity(context, productId, null);
        }
    };
    
    /**
     * Inflates with attachToRoot true, so the children are added to this view; each call adds
     * another copy, which is why callers clear the views first. An existing mSmartChoiceDataList
     * is kept across re-inflation.
     */
    private void initLayout() {
        LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.tab_related_list_view, this, true);
        mListLayout = (RelativeLayout)findViewById(R.id.related_view_list_layout);
        mNoitemLayout = (LinearLayout)findViewById(R.id.related_view_noitem_layout);
        
        initImageViews();
                
        if (mSmartChoiceDataList == null) {
        	mSmartChoiceDataList = new ArrayList<SmartChoice>();
        }
        
        mListLayout.setFocusable(true);
    }
    
    /**
     * Looks up the ten image views and ten slot layouts by id and copies them into the arrays, so
     * later code can address slots by index.
     */
    private void initImageViews() {
    	mRelatedImage_1 = (WebImageView)findViewById(R.id.related_view_item_book_img_1);
    	mRelatedImage_2 = (WebImageView)findViewById(R.id.related_view_item_book_img_2);
    	mRelatedImage_3 = (WebImageView)findViewById(R.id.related_view_item_book_img_3);
    	mRelatedImage_4 = (WebImageView)findViewById(R.id.related_view_item_book_img_4);
    	mRelatedImage_5 = (WebImageView)findViewById(R.id.related_view_item_book_img_5);
    	mRelatedImage_6 = (WebImageView)findViewById(R.id.related_view_item_book_img_6);
    	mRelatedImage_7 = (WebImageView)findViewById(R.id.related_view_item_book_img_7);
    	mRelatedImage_8 = (WebImageView)findViewById(R.id.related_view_item_book_img_8);
    	mRelatedImage_9 = (WebImageView)findViewById(R.id.related_view_item_book_img_9);
    	mRelatedImage_10 = (WebImageView)findViewById(R.id.related_view_item_book_img_10);
    	
    	mRelatedList[0] = mRelatedImage_1; 
    	mRelatedList[1] = mRelatedImage_2; 
    	mRelatedList[2] = mRelatedImage_3; 
    	
    	mRelatedList[3] = mRelatedImage_4; 
    	mRelatedList[4] = mRelatedImage_5; 
    	mRelatedList[5] = mRelatedImage_6; 
    		        
    	mRelatedList[6] = mRelatedImage_7; 
    	mRelatedList[7] = mRelatedImage_8; 
    	mRelatedList[8] = mRelatedImage_9; 
    	        
    	mRelatedList[9] = mRelatedImage_10;
    	
    	// relative layout
    	mRelatedLayout_1 = (RelativeLayout)findViewById(R.id.related_book1);
    	mRelatedLayout_2 = (RelativeLayout)findViewById(R.id.related_book2);
    	mRelatedLayout_3 = (RelativeLayout)findViewById(R.id.related_book3);

    	mRelatedLayout_4 = (RelativeLayout)findViewById(R.id.related_book4);
    	mRelatedLayout_5 = (RelativeLayout)findViewById(R.id.related_book5);
    	mRelatedLayout_6 = (RelativeLayout)findViewById(R.id.related_book6);

    	mRelatedLayout_7 = (RelativeLayout)findViewById(R.id.related_book7);
    	mRelatedLayout_8 = (RelativeLayout)findViewById(R.id.related_book8);
    	mRelatedLayout_9 = (RelativeLayout)findViewById(R.id.related_book9);
    	mRelatedLayout_10 = (RelativeLayout)findViewById(R.id.related_book10);

    	mRelatedLayoutList[0] = mRelatedLayout_1;
    	mRelatedLayoutList[1] = mRelatedLayout_2;
    	mRelatedLayoutList[2] = mRelatedLayout_3;

    	mRelatedLayoutList[3] = mRelatedLayout_4;
    	mRelatedLayoutList[4] = mRelatedLayout_5;
    	mRelatedLayoutList[5] = mRelatedLayout_6;

    	mRelatedLayoutList[6] = mRelatedLayout_7;
    	mRelatedLayoutList[7] = mRelatedLayout_8;
    	mRelatedLayoutList[8] = mRelatedLayout_9;

    	mRelatedLayoutList[9] = mRelatedLayout_10;
    }
    
	/**
	 * Requires mDetailDataVO.smartChoiceDataVO to be non-null; the handler assigns it before
	 * calling this. A null or empty list shows the placeholder. Otherwise the first min(size, 10)
	 * items are copied, so a list of 14 yields 10 slots.
	 */
	private synchronized void initData() {
		if (mDetailDataVO.smartChoiceDataVO.smartChoiceList == null 
				|| mDetailDataVO.smartChoiceDataVO.smartChoiceList.size() == 0) {
			Log.e("my", "smartchoice item 0");
			mNoitemLayout.setVisibility(View.VISIBLE);
			mListLayout.setVisibility(View.GONE);

		} else {
			mNoitemLayout.setVisibility(View.GONE);
			mListLayout.setVisibility(View.VISIBLE);

			int size = mDetailDataVO.smartChoiceDataVO.smartChoiceList.size();
			size = (size > MAX_RELATED_ITEM) ? MAX_RELATED_ITEM : size;
			Log.e("my", "size : " + size);
			if (mSmartChoiceDataList == null) {
				mSmartChoiceDataList = new ArrayList<SmartChoiceDataVO.SmartChoice>();
			}
			mSmartChoiceDataList.clear();

			for (int i=0;i<size;i++) {
				SmartChoice item = mDetailDataVO.smartChoiceDataVO.smartChoiceList.get(i);
				mSmartChoiceDataList.add(item);
			}
			// The adapter is refreshed only when one exists.
			if (mSmartChoceListAdapter != null) {
				mSmartChoceListAdapter.setList(mSmartChoiceDataList);
				mSmartChoceListAdapter.notifyDataSetChanged();
			}

			setGridViewLayout(size);
		}
	}
    
    /**
     * Fills slots 0 to itemSize-1 from mSmartChoiceDataList, so itemSize must not exceed that
     * list's size or MAX_RELATED_ITEM.
     */
    private void setGridViewLayout(int itemSize) {
    	int size = itemSize;
    	int layout_height = 0;
    	// pixels per dip = densityDpi / 160
    	DisplayMetrics metrics = new DisplayMetrics();
    	((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	Log.e("my", "Density DPI : " + metrics.densityDpi);

    	// densityDpi is an int divided by a float constant, so the factor keeps its fraction, for
    	// example 320 / 160 = 2.0.
    	float convertNum = metrics.densityDpi / CONVERT_CONSTANT_NUM;
    	Log.e("my", "convertNum : " + convertNum);
    	// Heights follow rows of three thumbnails: with factor 2.0 and five items this gives 163 *
    	// 2.0 * 2 = 652. Ten items match no branch and leave layout_height at 0.
    	if (size <= 3) {
    		layout_height = (int)(HEIGHT_OF_PIC_DIP * convertNum);
    	} else if (size <= 6) {
    		layout_height = (int)(HEIGHT_OF_PIC_DIP * convertNum * 2);
    	} else if (size <= 9) {
    		layout_height = (int)(HEIGHT_OF_PIC_DIP * convertNum * 3);
    	}
    	
    	Log.e("my", "layout height : " + layout_height);

    	// Any exception inside the loop is printed and stops the fill, so later slots keep their
    	// previous state and the hiding step is skipped.
    	try {
    		if(mViewList == null)
    			mViewList = new ArrayList<View>();
    		mViewList.clear();
    		
    		for (int pos = 0; pos < size; pos++) {
    			final SmartChoice item = mSmartChoiceDataList.get(pos);

    			ViewGroup viewGroup = (ViewGroup)mRelatedList[pos].getParent();
    			// The parent is made neither focusable nor clickable and lets its children take
    			// focus first, so key focus and clicks go to the image itself.
    			viewGroup.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    			viewGroup.setFocusable(false);
    			viewGroup.setClickable(false);
    			mRelatedList[pos].addBorder();
    	        mRelatedList[pos].setHasEffectImage(false);
    	        mRelatedList[pos].setDetailHasEffectImage(true);
    	        // Items with age limit "19" show their real thumbnail only when a user id is
    	        // present and the stored user age is at least 19. In every other case the adult
    	        // default drawable is shown with a null URL. A null ageLimit would throw here and
    	        // end up in the catch.
    	        if(item.ageLimit.equals("19")) {
        	        if (getUserId()) {
        	        	RHBaseDataContainer baseData = RHBaseDataContainer.getInstance();
    		            if (baseData.getUserInfo().userAge >= 19) {
	    		            // adult book thumbnail, falling back to the adult default image
	        	        	mRelatedList[pos].setWebImage(ImageUrlConverter.ConverterUrlString(item.thumbnailImageUrl),
	                                    R.drawable.list_default_adultbooks_04, R.drawable.list_default_adultbooks_04,
	                                    0, mRelatedList[pos].getWidth(), mRelatedList[pos].getHeight());
    		            } else {
        		            // set default image
        	                mRelatedList[pos].setWebImage(null, R.drawable.list_default_adultbooks_04, 
        	                        R.drawable.list_default_adultbooks_04, 0, mRelatedList[pos].getWidth(), mRelatedList[pos].getHeight());
    		            }
    	            } else {
    		            // set default image
    	                mRelatedList[pos].setWebImage(null, R.drawable.list_default_adultbooks_04, 
    	                        R.drawable.list_default_adultbooks_04, 0, mRelatedList[pos].getWidth(), mRelatedList[pos].getHeight());
    	            }
    	        } else {
    	        	mRelatedList[pos].setWebImage(ImageUrlConverter.ConverterUrlString(item.thumbnailImageUrl),
                            R.drawable.list_default_books_04, R.drawable.list_default_books_04,
                            0, mRelatedList[pos].getWidth(), mRelatedList[pos].getHeight());
    	        }
                mRelatedList[pos].setVisibility(View.VISIBLE);
                mRelatedLayoutList[pos].setVisibility(View.VISIBLE);

                // item is the final local for this iteration, so each listener opens the book of
                // its own slot.
                mRelatedList[pos].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("my", "title : " + item.productTitle);
                        Log.e("my", "id : " + item.productId);
                        String productId = item.productId;
                        CommonApplication.setEntryPointCode("Detail Related Tab");
                        DetailGateSingleTone.getInstance().gotoDetailActivity(context, productId, null);
                    }
                });

                // use software layer type
                mRelatedList[pos].setLayerType(View.LAYER_TYPE_SOFTWARE,null);
                
                mViewList.add(mRelatedList[pos]);
    		}
			// hide the unnecessary view
    		if(size < MAX_RELATED_ITEM) {
    			// Counts down from 10 to size + 1 and hides layout i-1; with size 4 this hides
    			// indices 9 through 4, that is related_book10 down to related_book5.
    			for(int i = MAX_RELATED_ITEM ; i > size ; i--) {
    				Log.d("SEO", "itemSize = " + size + " i = " + i);
                    mRelatedLayoutList[i-1].setVisibility(View.GONE);
    			}
    		}
    		mListLayout.addFocusables(mViewList, 0);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }       
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Builds an RHInitializeEngine for the sign-in request, then reads the static ever_userId.
     * Returns true only when that id is non-null and not the empty string.
     */
    private boolean getUserId() {
        new RHInitializeEngine(context, IResultCodeManager.REQUEST_SIGNIN);
        if (RHInitializeEngine.ever_userId != null && !RHInitializeEngine.ever_userId.equals("")) {
            return true;
        } else {
            return false;
        }
    }
}
