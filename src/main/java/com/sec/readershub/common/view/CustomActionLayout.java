/*
 * Builds a custom action bar from the layout_action resource, with a title, an up-navigation
 * button and a delete/cancel menu pair. Construction inflates the layout and caches its child
 * views. When a theme style resource is given, the up icon, the title color and size, and the up
 * button's look come from that style chain instead of the layout defaults. Clicking up routes to
 * the hosting Activity's onBackPressed, so the context passed in must be an Activity. Callers then
 * toggle the delete/cancel menu, fetch its containers and set the title.
 */
package com.sec.readershub.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.R;

public class CustomActionLayout extends RelativeLayout 
{
	private Context context;
	private ImageView mDelMenuIcon;
	private ImageView mCanMenuIcon;
	private ImageView mIvHomeAsUp;
	private LinearLayout mDelCanMenu;
	private LinearLayout mDelMenu;
	private LinearLayout mCanMenu;
	private TextView mTvTitle;
	/**
	 * Styled attributes read from the defStyle resource: index 0 holds actionBarStyle and index 1
	 * holds homeAsUpIndicator. It stays null with the one-argument constructor, and initLayout
	 * then skips all theme styling.
	 */
	private TypedArray mTaDefStyle;
	
	public CustomActionLayout(Context context) 
	{
		super(context);
		this.context = context;
		initLayout();
	}
	
	public CustomActionLayout(Context context, int defStyle)
	{
		super(context);
		this.context = context;
		// Must be assigned before initLayout runs, because initLayout applies theme styling only
		// when this array is non-null.
		mTaDefStyle = context.getTheme().obtainStyledAttributes(defStyle, new int[] {
				android.R.attr.actionBarStyle,
				android.R.attr.homeAsUpIndicator } );
		initLayout();
	}
	
	private void initLayout()
	{
		if (context != null) 
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.layout_action, this, true);
			
			mDelCanMenu = (LinearLayout) findViewById(R.id.cancel_delete_menu_layout);
			mDelMenu = (LinearLayout) findViewById(R.id.delete_menu);
			mCanMenu = (LinearLayout) findViewById(R.id.cancel_menu);
			mDelMenuIcon = (ImageView) findViewById(R.id.actionbar_icon_delete);
			mCanMenuIcon = (ImageView) findViewById(R.id.actionbar_icon_cancel);
			mTvTitle = (TextView) findViewById(R.id.tv_action_bar_title);
			// A TextView needs the selected state before a marquee ellipsize can scroll.
			mTvTitle.setSelected(true);
			mIvHomeAsUp = (ImageView) findViewById(R.id.iv_action_bar_up_navigation);
			if (mTaDefStyle != null)
			{
				// Falls back to the bundled back-arrow drawable when the style defines no
				// homeAsUpIndicator.
				int homeAsUpResId = mTaDefStyle.getResourceId(1, R.drawable.btn_back_1_normal_publishing);
				mIvHomeAsUp.setImageResource(homeAsUpResId);
				// Title text color and size are taken from the action bar's title text style
				int actionBarStyleId = mTaDefStyle.getResourceId(0, R.style.Widget_DeviceDefault_ReadersHubActionBarStyle);
				TypedArray taActionBar = context.getTheme().obtainStyledAttributes(actionBarStyleId, new int[]{
						android.R.attr.titleTextStyle });
				// Each lookup resolves one level: actionBarStyle to its titleTextStyle, then that
				// style to textColor and textSize. Every level has an app style as its fallback.
				int actionBarTextStyleId = taActionBar.getResourceId(0, R.style.Widget_EgDeviceDefault_Light_ReadersHubActionBarStyle_TitleTextStyle);
				TypedArray ta02 = context.getTheme().obtainStyledAttributes(actionBarTextStyleId, new int[]{
						android.R.attr.textColor,
						android.R.attr.textSize } );
				// The color is read as a raw integer with opaque black as the default, so a
				// missing textColor gives black text.
				mTvTitle.setTextColor((ta02.getInteger(0, 0xff000000)));
				// A size from the style is a dimension already in pixels. Otherwise
				// setTextSize(float) applies 19 in scaled sp units.
				if (ta02.hasValue(1))
					mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta02.getDimension(1, 0f));
				else
					mTvTitle.setTextSize(19f);
				LinearLayout ll = (LinearLayout) findViewById(R.id.btn_action_bar_up_navigation); 
				// Copying the existing params into RelativeLayout params keeps the width and
				// height while every margin is cleared.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ll.getLayoutParams());
				lp.setMargins(0, 0, 0, 0);
				ll.setLayoutParams(lp); 
				// INVISIBLE rather than GONE keeps the line's space in the layout.
				findViewById(R.id.layout_action_line).setVisibility(View.INVISIBLE);
				ll.setBackgroundResource(R.drawable.actionbar_icon_selector_dark);
			}
			
			// Wired for both constructors. The cast throws ClassCastException on click if the
			// context is not an Activity.
			findViewById(R.id.btn_action_bar_up_navigation).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					((Activity) context).onBackPressed();
				}
			});
		}
	}

	public boolean isVisibleDeleteCancelMenu()
	{
		return (mDelCanMenu.getVisibility() == View.VISIBLE);
	}
	
	/**
	 * Showing the pair shows the icons only in landscape. In portrait they are GONE and the rest
	 * of each container remains. Hiding removes the whole container and leaves the icons as they
	 * were last set, so the next show recomputes them.
	 */
	public void setVisibleDeleteCancelMenu(boolean visible)
	{
		if (visible)
		{
			mDelCanMenu.setVisibility(View.VISIBLE);
			if (OrientationManager.isLandscape(context)) 
			{
				mDelMenuIcon.setVisibility(View.VISIBLE);
				mCanMenuIcon.setVisibility(View.VISIBLE);
			} 
			else 
			{
				mDelMenuIcon.setVisibility(View.GONE);
				mCanMenuIcon.setVisibility(View.GONE);
			}
		}
		else
		{
			mDelCanMenu.setVisibility(View.GONE);
		}
	}
	
	public LinearLayout getDelMenu()
	{
		return mDelMenu;
	}
	
	public LinearLayout getCanMenu()
	{
		return mCanMenu;
	}
	
	public void setActionTitle(CharSequence text)
	{
		mTvTitle.setText(text);
	}
	
	public void setActionTitle(int id)
	{
		// Resolves the string through this view's resources, then delegates to the CharSequence
		// overload.
		setActionTitle(getResources().getString(id));
	}
}
