/*
 * A gallery-based horizontal tab strip. setContent appends an item with a title, an optional
 * subtitle and an action, and the inner adapter builds a fixed-size MenuItemView for each item.
 * Selecting an item runs its action by type: a tab-click listener gets the position, a click
 * listener gets this strip, a View is shown as is, and an Intent is started as an embedded
 * activity whose decor view is shown. A shown view replaces the parent's child with id
 * android.R.id.list. Layout sets bounds for the background and the previous and next arrows, with
 * defaults filled in for a missing arrow, background or selected drawable. Each arrow is drawn
 * only when haveLeftHideView or haveRightHideView is true for its side.
 */
package com.sec.readershub.news.view;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.readershub.R;
import com.sec.readershub.common.engine.themesetting.ModelUtil;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;

import java.util.ArrayList;

public class SubMenu extends MSGallery implements MSAdapterView.OnItemSelectedListener{
	public static final int TYPE_ONE = 0;
	public static final int TYPE_TWO = 1;
	public static final int MENU_ITEM_INNER_TOP_PADDING = 2;
	//************* Instance Member *******************************
	private Rect mNextBtnBound;
	private Rect mPreBtBound;
	private Drawable mNextBtnDrawable;
	private Drawable mPreBtnDrawable;
	private Drawable mBackGroundDrawable;
	private Drawable mSelectedDrawable;
	private Drawable mUnSelectedDrawable;

	private Rect mBackGroundBound;

	/**
	 * When ModelUtil.isTvDpi() is true these numbers are used unchanged as pixels; otherwise
	 * ResolutionSettingUtil.DpToPixel converts them from dp.
	 */
	private int mMenuItemWidth = ModelUtil.isTvDpi()?98:ResolutionSettingUtil.DpToPixel(98);
	private int mMenuItemHight = ModelUtil.isTvDpi()?49:ResolutionSettingUtil.DpToPixel(49);
	private int mBtnTopBottomPadding = ModelUtil.isTvDpi()?4:ResolutionSettingUtil.DpToPixel(4);
	
	private int mSelectedTextColor = Color.WHITE;
	private int mUnSelectedTextColor = Color.BLACK;
	
	/**
	 * Text sizes are later applied with COMPLEX_UNIT_PX, so they must hold pixel values.
	 */
	private int mTextSize = ModelUtil.isTvDpi()?24:ResolutionSettingUtil.DpToPixel(24);
	private int mSubTextSize = ModelUtil.isTvDpi()?12:ResolutionSettingUtil.DpToPixel(12);
	/**
	 * Backs the adapter; its indexes are the gallery positions used by getView and onItemSelected.
	 */
	private ArrayList<MenuItem> mMenuItems;
	// define some flag
	public String LOG_FLAG = SubMenu.class.getSimpleName() ;
	public SubMenu(Context context) {
		this(context, (AttributeSet) null);
	}

	public SubMenu(Context context,AttributeSet attribute) {

		this(context, attribute, 0);
	}

	/**
	 * Installs the adapter and registers this strip as its own selection listener, so selecting an
	 * item launches that item's action; callbacks are turned off during fling and scroll.
	 */
	public SubMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		setUnselectedAlpha(255);
		mMenuItems = new ArrayList<SubMenu.MenuItem>();
		setAdapter(new MenuItemAdapter(context));
		setCallbackDuringFling(false);
		setCallbackDuringScroll(false);
		setOnItemSelectedListener(this);
		setNeedToMoveChildToCenter(false);
		setStartXFromLeftInNoCenterAlign(60);

	}
    
    /**
     * Only MenuItemView objects built afterwards use the new size, because the size is read in the
     * MenuItemView constructor.
     */
    public void setMenuItemSize(int itemWidth,int itemHight){
        mMenuItemWidth = itemWidth;
        mMenuItemHight = itemHight;
    }
    public void setBtnTopBottomPadding(int btnTopBottomPadding){
        mBtnTopBottomPadding = btnTopBottomPadding;
    }
	/**
	 * An id of 0 or less leaves that arrow unchanged, so one arrow can be replaced alone; any
	 * arrow still unset gets a default in ensureDrawable at layout time.
	 */
	public void setBtnDrawable(int preBtnDrawableID, int nextBtnDrawableID) {
		if (preBtnDrawableID>0) {
			mPreBtnDrawable = this.getResources().getDrawable(preBtnDrawableID);

		}
		if (nextBtnDrawableID>0) {
			mNextBtnDrawable = this.getResources().getDrawable(nextBtnDrawableID) ;
		}

	}

	public void setBGDrawable(int BGDrawableID) {
		if (BGDrawableID>0) {
			mBackGroundDrawable = this.getResources().getDrawable(BGDrawableID);

		}

	}
	public void setSelectedDrawable(int selectedDrawableID,int unSelectedDrawableID) {
	    if (selectedDrawableID>0) {
            mSelectedDrawable = this.getResources().getDrawable(selectedDrawableID);

        }
        if (unSelectedDrawableID>0) {
            mUnSelectedDrawable = this.getResources().getDrawable(unSelectedDrawableID);

        }

    }
	/**
	 * Sizes are pixel values and are read only when a MenuItemView is constructed.
	 */
	public void setTextSize(int textSize,int subTextSize){
	    mTextSize = textSize;
	    mSubTextSize = subTextSize;
	}
	/**
	 * The colors take effect the next time an item's setSelected runs.
	 */
	public void setTextColor(int selectedColor,int unSelectedColor){
	    mSelectedTextColor = selectedColor;
	    mUnSelectedTextColor = unSelectedColor;
    }
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Defaults must be in place first, because every drawable below is dereferenced.
		ensureDrawable();
		Drawable btnDrawable = null;
		//Pre Button
		btnDrawable = this.mPreBtnDrawable;

		// The previous arrow starts at the left padding, is as wide as its intrinsic width and is
		// inset by mBtnTopBottomPadding; e.g. height 60 with no padding and inset 4 gives top 4
		// and bottom 56.
		mPreBtBound = new Rect(
				getPaddingLeft(),
				getPaddingTop()+mBtnTopBottomPadding,
				getPaddingLeft() + btnDrawable.getIntrinsicWidth(),
				getHeight()- getPaddingBottom()-mBtnTopBottomPadding);

		btnDrawable.setBounds(mPreBtBound);

		// Next button
		btnDrawable = this.mNextBtnDrawable;
		// The next arrow is right-aligned: its left edge is getWidth() minus its width and right
		// padding, so its right edge equals getWidth() minus the right padding.
		mNextBtnBound = new Rect(
				getWidth()-mNextBtnDrawable.getIntrinsicWidth()-getPaddingRight(),
				getPaddingTop()+mBtnTopBottomPadding,
				getWidth()-mNextBtnDrawable.getIntrinsicWidth()-getPaddingRight()
				+mNextBtnDrawable.getIntrinsicWidth(),
				getHeight()- getPaddingBottom()-mBtnTopBottomPadding);
		btnDrawable.setBounds(mNextBtnBound);

		//back ground bound
		mBackGroundBound = new Rect(
				getPaddingLeft(),
				getPaddingTop(),
				getRight()-getLeft()-getPaddingRight(),
				getBottom()-getTop()-getPaddingBottom());
		this.mBackGroundDrawable.setBounds(mBackGroundBound);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	// ***************** Method: onPreBtnDown() ***************************
	// Summary:
	//      this function is used to deal with pre button click event.
	private void onPreBtnDown() {

		playSoundEffect(android.view.SoundEffectConstants.CLICK) ;

		// get pre position
		int nOldPos = getSelectedItemPosition();

		// With no selection (-1), or when already at position 0, the selection does not move.
		if( nOldPos != -1 ) {
			if( nOldPos<=0 ) {
				return;
			}
			nOldPos-- ;
			setSelection(nOldPos);
		}
	}
	// ***************** Method: onNextBtnDown() ***************************
	// Summary:
	//     this function is used to deal with next button click event.
	private void onNextBtnDown() {

		playSoundEffect(android.view.SoundEffectConstants.CLICK) ;
		// get next position
		int nOldPos = getSelectedItemPosition();
		if( nOldPos != -1 ) {
			// Stops at the last item: with 5 items at position 4, 4+1 >= 5, so the selection
			// stays.
			if( nOldPos+1 >= getCount() ) {
				return;
			}
			nOldPos++ ;
			setSelection(nOldPos);
		}

	}


	private void drawPreBtn(Canvas canvas) {
		Drawable pressButton = this.mPreBtnDrawable;
		pressButton.draw(canvas);
	}
	//*****************Method:drawNextBtn(Canvas canvas)******
	//Summary:
	//this function is utilized to draw  next button of tab view.
	private void drawNextBtn(Canvas canvas) {
		Drawable pressButton = this.mNextBtnDrawable;
		pressButton.draw(canvas);
	}

	public void setContent(String Name,Object action) {
		setContent(Name, null, action);
	}
	/**
	 * Each call appends one item and notifies the adapter so the gallery rebuilds its views.
	 */
	public void setContent(String title,String subTitle,Object action) {
		MenuItem item = new MenuItem(title,subTitle,action);
		mMenuItems.add(item);
		((BaseAdapter)getAdapter()).notifyDataSetChanged();
	}
	/**
	 * The parent's child with id android.R.id.list is removed and view is added, unless that child
	 * is already view; no child with that id means view is simply added. The strip is then brought
	 * to the front so it draws above the added content. The parent must be a ViewGroup.
	 */
	private void changeContent(View view){
		ViewGroup parent = (ViewGroup)this.getParent();
		View preView = parent.findViewById(android.R.id.list);
		if(preView==null){
			parent.addView(view);
		}else if(!preView.equals(view)){
			parent.removeView(preView);
			parent.addView(view);
		}
		parent.bringChildToFront(this);
	}
	/**
	 * Works only when the context is an ActivityGroup. The intent is started in its
	 * LocalActivityManager under the one fixed id "MYACTIVITY", and the returned window's decor
	 * view is made visible and focusable in touch mode, with its descendants offered focus first.
	 * Any other context, or a missing manager or window, gives null.
	 */
	private View getContentView(Intent intent){
		View ret = null;
		final Context context = this.getContext();
		if (context instanceof ActivityGroup) {
			final ActivityGroup activityGroup = (ActivityGroup) context;
			final LocalActivityManager localActivityManager = activityGroup
					.getLocalActivityManager();
			if (localActivityManager != null) {
				final Window window = localActivityManager.startActivity(
						"MYACTIVITY", intent);
				if (window != null) {
					ret = window.getDecorView();
				}
			}
			if(ret!=null){
				ret.setVisibility(View.VISIBLE);
				ret.setFocusableInTouchMode(true);
				((ViewGroup) ret).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
			}
		}
		return ret;
	}
	/**
	 * Types are checked in a fixed order, so an object that is both an OnTabClickListener and a
	 * View is treated only as the listener. Only View and Intent actions yield a view to swap in,
	 * and any other type does nothing.
	 */
	private void launchContent(Object action){
		if(action!=null){
			View view = null;
			if(action instanceof OnTabClickListener ){
				((OnTabClickListener)action).onClick(this.getSelectedItemPosition());
			} else if(action instanceof View){
				view = (View)action;
			} else if(action instanceof View.OnClickListener){
				((View.OnClickListener)action).onClick(this);
			} else if(action instanceof Intent){
				view = getContentView((Intent)action);
			}
			if(view!=null){
				changeContent(view);
			}
		}
	}
	@Override
	protected void onDraw(Canvas canvas) {
		// The background is painted before the superclass draws, so everything else lies over it.
		this.mBackGroundDrawable.draw(canvas);
		super.onDraw(canvas);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {

		super.dispatchDraw(canvas);

		// The arrows are drawn after the children, so they cover any item beneath them.
		if( haveLeftHideView() ) {
			drawPreBtn(canvas);
		}
		if( haveRightHideView() ) {
			drawNextBtn(canvas);
		}
	}
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		return super.drawChild(canvas, child, drawingTime);

	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public void onItemSelected(MSAdapterView<?> parent, View view,
			int position, long id) {
		// position indexes mMenuItems directly, since the adapter's count is that list's size.
		MenuItem item = mMenuItems.get(position);
		if(item.mAction!=null){
			launchContent(item.mAction);
		}
	}
	@Override
	public void onNothingSelected(MSAdapterView<?> parent) {
		// nothing to do
	}
	private static class MenuItem {
		int type;
		private String mName;
		private String mSubName;
		private Object mAction;
		public MenuItem(String title,Object action){
			this(title,null,action);
		}
		public MenuItem(String title,String subTitle,Object action){
			mName = title;
			mSubName = subTitle;
			mAction = action;
			// Two lines need both title and subtitle; a subtitle with a null title still gives a
			// one-line item.
			type = title!=null &&subTitle!=null?TYPE_TWO:TYPE_ONE;
		}
	};
	private class MenuItemAdapter extends BaseAdapter{
		private Context mContext;

		/**
		 * Constructor to initialize Context
		 * @param context
		 */
		public MenuItemAdapter(Context context) {
			mContext = context.getApplicationContext() ;
		}

		/**
		 * Return the count of menu items
		 */
		public int getCount() {            
			return mMenuItems.size();
		}

		/**
		 * Return the Item of the specified Position
		 */
		public Object getItem(int position) {
			// Hands back the position itself, not the MenuItem.
			return  position;
		}

		/**
		 * Return the Id of the specified Position
		 */
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Return the MenuItemView of the specified Position
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuItem menuItem = mMenuItems.get(position);
			MenuItemView item = null;
			// A recycled view is reused; otherwise a new view of this item's type is built.
			if(convertView == null){
				item = new MenuItemView(mContext,menuItem.type);
			}else{
				item = (MenuItemView)convertView;
			}
			item.setText(menuItem.mName, menuItem.mSubName);
			
			// setSelected(true) also applies the selected text color and shadow.
			if( SubMenu.this.getSelectedItemPosition() == position){
				item.setSelected(true);
			}
			return item;
		} 
	};
	private class MenuItemView extends LinearLayout{
		private int mType = TYPE_ONE;
		public MenuItemView(Context context,int type) {
			super(context);
			mType  = type;
			setLayoutParams(new MSGallery.LayoutParams(mMenuItemWidth,mMenuItemHight));
			setPadding(0, MENU_ITEM_INNER_TOP_PADDING, 0, MENU_ITEM_INNER_TOP_PADDING);
			setGravity(Gravity.CENTER);
			setOrientation(VERTICAL);
			if(TYPE_TWO==type){
				TextView tv = new TextView(context);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSubTextSize);
				tv.setPadding(0, 0, 0, 0);
				tv.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
				// In a two-line item the inner height, which is the item height less the 2-pixel
				// inset at top and bottom, is split between subtitle and title by their text
				// sizes. E.g. height 49 with sizes 24 and 12 leaves 45 pixels, 15 for the subtitle
				// and 30 for the title.
				tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,(int)((mMenuItemHight-MENU_ITEM_INNER_TOP_PADDING*2)*((float)mSubTextSize/(mTextSize+mSubTextSize)))));
				addView(tv);
			}
			// The title view is added last, so it is child 1 in a two-line item and child 0
			// otherwise; setText, setTextColor and setShadowLayer find it by that index.
			TextView tv = new TextView(context);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			tv.setPadding(0, 0, 0, 0);
			tv.setGravity(TYPE_TWO==type?Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL:Gravity.CENTER);
			tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,TYPE_TWO==type?(int)((mMenuItemHight-MENU_ITEM_INNER_TOP_PADDING*2)*((float)mTextSize/(mTextSize+mSubTextSize))):LayoutParams.MATCH_PARENT));
			
			addView(tv);
		}

		public MenuItemView(Context context){
			this(context,TYPE_ONE);
		}
		public void setText(CharSequence text,CharSequence subText){
			// The title goes to the title view; the subtitle goes to child 0 only in a two-line
			// item.
			TextView tv = (TextView)getChildAt(mType==TYPE_TWO?1:0);
			if(tv!=null){
				tv.setText(text);
			}
			if(TYPE_TWO==mType){
				tv = (TextView)getChildAt(0);
				if(tv!=null){
					tv.setText(subText);
				}
			}
		}
		public void setTextColor(int color){
			TextView tv = (TextView)getChildAt(mType==TYPE_TWO?1:0);
			if(tv!=null){
				tv.setTextColor(color);
			}
			if(TYPE_TWO==mType){
				tv = (TextView)getChildAt(0);
				if(tv!=null){
					tv.setTextColor(color);
				}
			}
		}
		public void setShadowLayer(float radius, float dx, float dy, int color) {
			TextView tv = (TextView)getChildAt(mType==TYPE_TWO?1:0);
			if(tv!=null){
				tv.setShadowLayer(radius, dx, dy, color);
			}
			if(TYPE_TWO==mType){
				tv = (TextView)getChildAt(0);
				if(tv!=null){
					tv.setShadowLayer(radius, dx, dy, color);
				}
			}
		}
        @Override
        protected void dispatchDraw(Canvas canvas) {
            // When selected, the selected drawable fills the item before the texts draw; the
            // unselected drawable is optional and skipped when null.
            if(isSelected()){
                mSelectedDrawable.setBounds(new Rect(0, 0,
                        getRight()-getLeft(), getBottom()-getTop()));
                mSelectedDrawable.draw(canvas);
            } else if (mUnSelectedDrawable != null) {
                mUnSelectedDrawable.setBounds(new Rect(0, 0,
                        getRight()-getLeft(), getBottom()-getTop()));
                mUnSelectedDrawable.draw(canvas);
            }
            super.dispatchDraw(canvas);
        }
        @Override
        public void setSelected(boolean selected) {
        	// Selected items get the selected color and a black shadow of radius 2; unselected
        	// ones get the other color and radius 0, which clears the shadow.
        	if(selected){
            	setTextColor(mSelectedTextColor);
            	setShadowLayer(2, 0, 0, Color.BLACK);
            }else{
            	setTextColor(mUnSelectedTextColor);
            	setShadowLayer(0, 0, 0, Color.BLACK);
            }
        	super.setSelected(selected);            
        }
	}
	/**
	 * An action of this type receives the selected position when its item is selected.
	 */
	public interface OnTabClickListener{
		void onClick(int position);
	}
	//check the drawable is null or not , if drawable is null set default drawable
	private void ensureDrawable(){
		// Pre button
		if(mPreBtnDrawable == null){
			mPreBtnDrawable = getContext().getResources().getDrawable(
					R.drawable.reader_news_tab_pre_btn_02);
		}

		// Next button
		if(mNextBtnDrawable == null){
			mNextBtnDrawable = getContext().getResources().getDrawable(
					R.drawable.reader_news_tab_next_btn_02);
		}

		if(mBackGroundDrawable == null){
		    mBackGroundDrawable = getContext().getResources().getDrawable(
					R.drawable.news_title_01);
		}
		// No default is set for the unselected drawable, which MenuItemView treats as optional.
		if(mSelectedDrawable == null){
            mSelectedDrawable = getContext().getResources().getDrawable(
                    R.drawable.reader_news_tab_total_btn);
        }
	}
}
