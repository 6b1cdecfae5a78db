/*
 * A tab strip with a content area below it for the product detail screen. Callers add titles and
 * optional content views with addTab, then call setArrangeTabHeader to build the buttons. After
 * that, setSelectTap shows the chosen button and body and hides the rest, both on button clicks
 * and when the view is attached to a window. Tab bodies are matched to tabs by an Integer tag, not
 * by child position. With exactly four tabs, the strip scrolls so the selected end tab stays in
 * view.
 */
package com.sec.readershub2.store.detail.main;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.common.debug.Log;
import com.sec.readershub.common.engine.themesetting.ModelUtil;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.util.AccessibilityUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class DetailTabView extends LinearLayout{
	
	/**
	 * Alignment modes accepted by setTabsAlignment; the values serve only as switch cases.
	 */
	public static final int ALIGN_FILL = 0x77;
	public static final int ALIGN_SINGLE = 0x70;
	public static final int ALIGN_GONE = 0x3;
	public static final int ALIGN_VISIBLE = 0x6;
	
    /**
     * Number of tabs added through addTab, counted even when a tab has no content view;
     * setSelectTap loops over this many buttons.
     */
    public int totalTabIndex = 0;
    /**
     * Whether the strip was last shown from its left end. Tab 0 sets it to true and tab 3 to
     * false, and checkButtonPosition scrolls only when the requested end is not the one shown.
     */
    private boolean leftWard = true;
	private int mNowSelectedTab;

    public ArrayList<String> array_tab;

    private Context context;
    
    private LinearLayout custom_tabs;
    private RelativeLayout custom_tabs_layout;
    
    private RelativeLayout custom_contents;
    private OnDetailTabClickListener mTabClickListener;

    
    /**
     * Invoked to create a new DetailTabView.
     * @param context
     */
    public DetailTabView(Context context){
    	this(context, null);
    }
    public DetailTabView(Context context,AttributeSet attrs){
		super(context, attrs);
		this.context = context;
        initLayout();
        initData();
	}
    
    private void initLayout() {
    	LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	inflater.inflate(R.layout.detail_tab_view, DetailTabView.this, true);
        custom_tabs_layout = (RelativeLayout)findViewById(R.id.custom_tabs_layout);
        custom_tabs = new LinearLayout(context);
        custom_contents = (RelativeLayout)findViewById(R.id.custom_contents);
    }

    private void initData() {
        array_tab = new ArrayList<String>();
    }

    /**
     * The cast holds only after setArrangeTabHeader has put custom_tabs inside a
     * HorizontalScrollView, which it does for one tab or more than three.
     */
    public void slideToShowButton(int x) {
        ((HorizontalScrollView) custom_tabs.getParent()).scrollBy(x, 0);
    }

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Re-applies the remembered selection. A button must already exist for every added tab at
		// this point, because getTabBtnAt is used without a null check.
		setSelectTap(this.mNowSelectedTab);
	}

	/**
	 * The tab index is the current totalTabIndex. Content starts hidden and is tagged with that
	 * index so findTabBody can find it later. For example, if tab 0 has no content, tab 1's body
	 * is child 0 of custom_contents but still carries tag 1.
	 */
	public void addTab(String title, View contents, int destTabIndex) {
		Log.e("samohao", "total count = "+totalTabIndex);
		array_tab.add(title);
		if(contents!=null){
			contents.setVisibility(View.GONE);
			contents.setTag(totalTabIndex);
			LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    	param.weight = 1.0f;
	    	custom_contents.addView(contents, param);
		}
		totalTabIndex ++;
    }

    /**
     * Builds one button per title in array_tab as it stands, so it is expected to run after the
     * last addTab call.
     */
    public void setArrangeTabHeader(){
    	Log.e("samohao", "total count = "+totalTabIndex);
    	// With one tab or more than three, the buttons get fixed widths inside a horizontal scroll
    	// view. With two or three tabs they are added directly and share the width by weight.
    	if(totalTabIndex == 1 || totalTabIndex > 3)
    	{
    		LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        	this.custom_tabs.setLayoutParams(param);
        	LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            HorizontalScrollView hs = new HorizontalScrollView(context);
            hs.setLayoutParams(params);
            hs.setHorizontalScrollBarEnabled(false);
            hs.addView(this.custom_tabs);
            custom_tabs_layout.addView(hs);
    	}
    	else{
    		LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        	this.custom_tabs.setLayoutParams(param);
        	custom_tabs_layout.addView(this.custom_tabs);
    	}
        
        int tabCount = 0;
        String tabName = null;
        Iterator<String> iter = array_tab.iterator();
        while (iter.hasNext()) {
            tabName = iter.next();
            Log.e("samohao", "setArrangeTabHeader tabName ="+tabName);
            Log.e("samohao", "setArrangeTabHeader tabCount ="+tabCount);
            DetailTabButton newTabBtn = new DetailTabButton(context,tabCount);
            newTabBtn.setTag(tabCount);
            newTabBtn.getTextView().setText(tabName);
            // for accessibility
    		AccessibilityUtil.set(newTabBtn, false, tabName, 3);
            newTabBtn.setListener(mClickListener);
            if(tabCount == array_tab.size()-1){
            	Log.e("samohao", "setArrangeTabHeader array_tab ="+array_tab.size()+"tabCount = "+tabCount);
            }
            
            if(totalTabIndex == 1 || totalTabIndex > 3)
            {
            	WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                // Orientation 1 is Configuration.ORIENTATION_PORTRAIT. Widths are dp values scaled
                // by density: on an HD model at density 2.0, a portrait tab is 139 * 2.0 = 278 px
                // and a landscape tab is 207 * 2.0 = 414 px.
                if (1 == getResources().getConfiguration().orientation) {
					custom_tabs.addView(newTabBtn, new LinearLayout.LayoutParams(
							(int)((ModelUtil.isHd() ? 139 : 104) * dm.density),LayoutParams.WRAP_CONTENT, 0));
                } else {
					custom_tabs.addView(newTabBtn, new LinearLayout.LayoutParams(
							(int)((ModelUtil.isHd() ? 207 : 154) * dm.density),LayoutParams.WRAP_CONTENT, 0));
                }
            }
            else{
            	custom_tabs.addView(newTabBtn, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));
            }
            // Hides the separator line on the last button when there are two, three or four tabs.
            if(totalTabIndex == 2 && tabCount == 1)
                newTabBtn.setHideTabLine();
            else if(totalTabIndex == 3 && tabCount == 2)
                newTabBtn.setHideTabLine();
            else if(totalTabIndex == 4 && tabCount == 3)
                newTabBtn.setHideTabLine();
            tabCount++;
            AccessibilityUtil.set(newTabBtn.getTextView(), false, tabName, 3);
        }
        // The first tab starts out selected.
        this.setSelectTap(0);
    }

    public DetailTabButton getTabBtnAt(int position){
    	return (DetailTabButton)custom_tabs.getChildAt(position);
    }
    /**
     * Indexes by child position, which differs from the tab index once any tab was added without
     * content; findTabBody looks up by tag instead.
     */
    public ViewGroup getTabBodyAt(int position){
    	return (ViewGroup)custom_contents.getChildAt(position);
    }
    private View findTabBody(int tabIndex){
    	for (int j = 0; j < custom_contents.getChildCount(); j++) {
    		View child = custom_contents.getChildAt(j);
    		Object tag = child.getTag();
    		if (tag instanceof Integer && ((Integer) tag).intValue() == tabIndex) {
    			return child;
    		}
    	}
    	return null;
    }
    public int getTabCount(){
    	return this.custom_tabs.getChildCount();
    }
    
    public void setOnTabClickListener(OnDetailTabClickListener l){
    	this.mTabClickListener = l;
    }
    
    private OnClickListener mClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The Integer tag is the position that DetailTabButton set on the clicked view just
			// before calling this listener.
			int pos = (Integer)v.getTag();
			 Log.e("samohao", "mClickListener pos = "+pos);
			setSelectTap(pos);
			if(mTabClickListener!=null){
				mTabClickListener.onClick(DetailTabView.this, pos);
			}
		}
	};

	/**
	 * r is this view's visible rectangle on screen. Example: the view is visible from 0 to 720 and
	 * the strip is 1112 px wide. Selecting tab 3 while the left end is shown scrolls by 1112 - 720
	 * = 392. Selecting tab 0 after that scrolls by 720 - 1112 = -392, back to the start.
	 */
	public void checkButtonPosition(int pos) {
		Rect r = new Rect();
		getGlobalVisibleRect(r);
		if (pos == 0 && !leftWard) {
			this.slideToShowButton(r.right - this.custom_tabs.getWidth());
		} else if (pos == 3 && leftWard) {
			this.slideToShowButton(this.custom_tabs.getWidth() - (r.right - r.left));
		}
	}
	
	public void setSelectTap(int pos){
		Log.e("samohao", "setSelectTap pos = "+pos);
		Log.e("samohao", "setSelectTap total count = "+totalTabIndex);
		// A position past the end falls back to the first tab. A negative position matches no
		// button, so every tab is deselected and every body hidden.
		if(pos >= totalTabIndex){
			pos = 0;
		}
		mNowSelectedTab = pos;
		for(int i = 0 ; i < totalTabIndex ; i++){
			
			if(i == pos){
				Log.e("samohao", "pos = "+pos);
				getTabBtnAt(i).setDetailButtonStatus(true);
				View body = findTabBody(i);
				if(body != null){
					body.setVisibility(View.VISIBLE);
				}
			}else{
				Log.e("samohao", "pos = "+pos);
				getTabBtnAt(i).setDetailButtonStatus(false);
				View body = findTabBody(i);
				if(body != null){
					body.setVisibility(View.GONE);
				}
			}
		}
		//탭이 4개일 때에는 선택한 탭이 보이도록 스크롤한다
		if(totalTabIndex == 4){
	        // Scrolling runs before leftWard is updated, because checkButtonPosition compares the
	        // requested end with the end shown before this selection.
	        checkButtonPosition(pos);

	        if (pos == 0) {
	            leftWard = true;
	        } else if (pos == 3) {
	            leftWard = false;
	        }
		}
		
		this.custom_contents.invalidate();
	}
	
	/**
	 * Values other than the four ALIGN constants leave the tabs unchanged.
	 */
	public void setTabsAlignment(int alignment) {
		switch (alignment) {
		case ALIGN_FILL:
			LayoutParams params = new LayoutParams(0,LayoutParams.WRAP_CONTENT,1.0f);
			for (int i = 0; i < this.getTabCount(); i++) {
				 Log.e("samohao", "setTabsAlignment = "+i);
				DetailTabButton customTabBtn = getTabBtnAt(i);
				customTabBtn.setLayoutParams(params);
			}
			custom_tabs_layout.setVisibility(View.VISIBLE);
			custom_tabs.invalidate();
			break;
		case ALIGN_GONE:
			custom_tabs_layout.setVisibility(View.GONE);
			break;
		case ALIGN_VISIBLE:
			custom_tabs_layout.setVisibility(View.VISIBLE);
			break;
		// This case needs at least three buttons, since getTabBtnAt(0) to getTabBtnAt(2) are used
		// unchecked. The first button keeps its state, the second is shown but disabled and not
		// clickable, and the third is hidden.
		case ALIGN_SINGLE:
			LayoutParams paramSingle = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, 1.0f);
			for (int i = 0; i < 3; i++) {
				if (i == 0) {
					DetailTabButton customTabBtn = getTabBtnAt(i);
					customTabBtn.setLayoutParams(paramSingle);
				}else if(i == 1){
					DetailTabButton customTabBtn = getTabBtnAt(i);
					customTabBtn.setLayoutParams(paramSingle);
					customTabBtn.setVisibility(View.VISIBLE);
					customTabBtn.setEnabled(false);
					customTabBtn.setClickable(false);
				}else {
					DetailTabButton customTabBtn = getTabBtnAt(i);
					customTabBtn.setLayoutParams(paramSingle);
					customTabBtn.setVisibility(View.GONE);
				}
			}
			custom_tabs.invalidate();
			break;
		}
	}
	
	public void setChangeCommnetCount(int tabIndexForCommnet, int count){
		// Resets the label of the button at the given index to the comment string resource.
		DetailTabButton button = getTabBtnAt(tabIndexForCommnet);
		button.setText(getResources().getString(R.string.comment));
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	/**
	 * Returns the position after setSelectTap clamped it, so it is 0 when an out-of-range position
	 * was requested.
	 */
	public int getCurrentSelectedIndex(){
		return this.mNowSelectedTab;
	}
}
