/*
 * Layout that shows a PaymentCouponVO's coupons as an expandable list, falling back to a "no
 * items" layout when the coupon list is empty. The constructor stores the value object, casts the
 * context to PaymentCouponListActivity and inflates one of the two layouts. For a non-empty list,
 * initData copies totalCount into the static TOTAL and attaches ExpAdapter. ExpAdapter gives each
 * coupon one group row, showing the name plus a discount and expiry line, and exactly one child
 * row, showing code, issue date, conditions and description, each hidden when empty. Both row
 * kinds share one hover listener that swaps their background.
 */
package com.sec.readershub2.store.main.view.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.util.CharaterConvertEngine;
import com.sec.readershub2.store.detail.model.PaymentCouponVO;
import com.sec.readershub2.store.signin.engine.DateFormatEngine;

import java.util.ArrayList;

public class PaymentCouponExpandableListView extends LinearLayout {

	/**
	 * Values of a coupon's dcType: 1 means the discount is a percentage (dcRate) and 2 means a
	 * fixed amount (dcPrice).
	 */
	private static int dcTypePercent = 1;
	private static int dcTypePrice = 2;
	
	/**
	 * Static, so it is shared by every instance and holds the totalCount of the last non-empty
	 * coupon list laid out.
	 */
	public static int TOTAL = 0;
	
	private ExpandableListView expList;
	private Context context;
	private PaymentCouponVO paymentCouponVO;

	@SuppressWarnings("unused")
	private PaymentCouponListActivity activity;
	/**
	 * Stays null when the empty-list layout is used, so getParentView then returns null.
	 */
	private RelativeLayout parentView;

	private DisplayMetrics metrics;
	@SuppressWarnings("unused")
	private int width;

	public PaymentCouponExpandableListView(Context context,
			PaymentCouponVO paymentCouponVO) {
		this(context, null, paymentCouponVO);
	}

	public PaymentCouponExpandableListView(Context context, AttributeSet attr,
			PaymentCouponVO paymentCouponVO) {
		super(context, attr);
		this.context = context;
		this.paymentCouponVO = paymentCouponVO;
		// The cast requires this view to be created with a PaymentCouponListActivity as its
		// context; any other Context throws ClassCastException here.
		this.activity = (PaymentCouponListActivity) context;

		initLayout();
	}

	private void initLayout() {
		LayoutInflater vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// couponList must be non-null; size 0 selects the no-items layout, and then expList,
		// parentView and TOTAL are not touched.
		if (paymentCouponVO.couponList.size() != 0) {

			vi.inflate(R.layout.payment_coupon_expandable_list_view, this, true);
			expList = (ExpandableListView) findViewById(R.id.couponlist);

			parentView = (RelativeLayout) findViewById(R.id.parent_coupon_view);

			initData();
		} else {

			vi.inflate(R.layout.payment_coupon_noitems_view, this, true);
		}
	}

	public ViewGroup getParentView() {
		return this.parentView;
	}

	private void initData() {

		// Unboxing needs totalCount to be non-null.
		TOTAL = paymentCouponVO.totalCount.intValue();
		ExpAdapter adapter = new ExpAdapter(this.context,
				paymentCouponVO.couponList);
		expList.setAdapter(adapter);

	}

	public static class ExpAdapter extends BaseExpandableListAdapter {
		private Context myContext;
		private ArrayList<PaymentCouponVO.Coupon> couponList;

		public ExpAdapter(Context context,
				ArrayList<PaymentCouponVO.Coupon> couponList) {
			myContext = context;
			this.couponList = couponList;
		}

		public Object getChild(int groupPosition, int childPosition) {
			// Each group has exactly one child, so the child is the coupon itself and
			// childPosition is ignored.
			return this.couponList.get(groupPosition);
		}

		public long getChildId(int groupPosition, int childPosition) {
			return groupPosition;
		}

		/**
		 * Every section sets its visibility on both branches because convertView may be recycled
		 * from a row that showed another coupon's values.
		 */
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater infalInflater = (LayoutInflater) myContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = infalInflater.inflate(
						R.layout.payment_coupon_detail, null);
			}

			RelativeLayout couponcodeLayout = (RelativeLayout) convertView
					.findViewById(R.id.couponcodelayout);
			RelativeLayout issuedateLayout = (RelativeLayout) convertView
					.findViewById(R.id.issuedatelayout);
			RelativeLayout conditionsofuseLayout = (RelativeLayout) convertView
					.findViewById(R.id.conditionsofuselayout);
			RelativeLayout descriptionsLayout = (RelativeLayout) convertView
					.findViewById(R.id.descriptionslayout);

			TextView couponcodetitle = (TextView) convertView
					.findViewById(R.id.couponcodetitle);
			TextView couponcode = (TextView) convertView
					.findViewById(R.id.couponcode);

			TextView issuedatetitle = (TextView) convertView
					.findViewById(R.id.issuedatetitle);
			TextView issuedate = (TextView) convertView
					.findViewById(R.id.issuedate);

			TextView conditionsofusetitle = (TextView) convertView
					.findViewById(R.id.conditionsofusetitle);
			TextView conditionsofuse = (TextView) convertView
					.findViewById(R.id.conditionsofuse);

			TextView descriptionstitle = (TextView) convertView
					.findViewById(R.id.descriptionstitle);
			TextView descriptions = (TextView) convertView
					.findViewById(R.id.descriptions);

			if (couponList.get(groupPosition).couponCode == null
					|| couponList.get(groupPosition).couponCode.length() == 0) {
				couponcodeLayout.setVisibility(View.GONE);
			} else {
				couponcodeLayout.setVisibility(View.VISIBLE);
				couponcodetitle.setText(myContext.getResources().getString(
						R.string.st_coupon_code)
						+ " : ");
				String couponCode = couponList.get(groupPosition).couponCode;
				// Shows the code in four dash-separated groups of four, e.g. "ABCD1234EFGH5678"
				// becomes "ABCD-1234-EFGH-5678"; the code needs at least 16 characters or
				// substring throws, and characters past 16 are not shown.
				couponcode.setText(couponCode.substring(0, 4) + "-"
						+ couponCode.substring(4, 8) + "-"
						+ couponCode.substring(8, 12) + "-"
						+ couponCode.substring(12, 16));
			}

			// The date is tested through toString(), so a value whose text is empty counts as
			// missing.
			if (couponList.get(groupPosition).registDate == null
					|| couponList.get(groupPosition).registDate
							.toString().length() == 0) {
				issuedateLayout.setVisibility(View.GONE);
			} else {
				issuedateLayout.setVisibility(View.VISIBLE);
				issuedatetitle.setText(myContext.getResources().getString(
						R.string.st_issue_date)
						+ " : ");
				
				String issueDate = DateFormatEngine.getInstance().getStingByLocalDateFormat(myContext, couponList.get(groupPosition).registDate); 
				issuedate.setText(issueDate);
				
			}

			if (couponList.get(groupPosition).couponUsableCode == null
					|| couponList.get(groupPosition).couponUsableCode
							.length() == 0) {
				conditionsofuseLayout.setVisibility(View.GONE);
			} else {
				conditionsofuseLayout.setVisibility(View.VISIBLE);
				String conditionsOfUse = couponList.get(groupPosition).couponUsableCode;
				conditionsofuse.setText(conditionsOfUse);
			}

			if (couponList.get(groupPosition).description == null
					|| couponList.get(groupPosition).description
							.length() == 0) {
				descriptionsLayout.setVisibility(View.GONE);
			} else {
				descriptionsLayout.setVisibility(View.VISIBLE);
				String description = couponList.get(groupPosition).description;
				descriptions.setText(description);
			}

			// Hover and background are set again on every call so recycled views get the same
			// behaviour.
			convertView.setOnHoverListener(mHoverBackgroundListener);
			convertView.setBackgroundResource(R.drawable.ics_main_list_selector);

			return convertView;
		}

		public int getChildrenCount(int groupPosition) {
			// Fixed at one so that expanding a group always reveals its single detail row.
			return 1;
		}

		public Object getGroup(int groupPosition) {
			return couponList.get(groupPosition);

		}

		public int getGroupCount() {
			return couponList.size();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A new holder is tagged onto each freshly inflated row; recycled rows reuse their
				// tag instead of calling findViewById again.
				viewHolder = new ViewHolder();
				LayoutInflater infalInflater = (LayoutInflater) myContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = infalInflater.inflate(
						R.layout.payment_coupon_title, null);

				viewHolder.title = (TextView) convertView
						.findViewById(R.id.coupon_title);
				viewHolder.subtitle = (TextView) convertView
						.findViewById(R.id.coupon_subtitle);
				viewHolder.iv_image = (ImageView) convertView
						.findViewById(R.id.iv_image);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The arrow drawable follows the expanded state and is reset on every bind.
			if (isExpanded) {

				viewHolder.iv_image
						.setBackgroundResource(R.drawable.list_btn_arrow_folding2_publishing);
			} else {
				viewHolder.iv_image
						.setBackgroundResource(R.drawable.list_btn_arrow_folding_publishing);
			}

			String exDate = DateFormatEngine.getInstance().getStingByLocalDateFormat(myContext, couponList.get(groupPosition).expireDate); 
			viewHolder.title.setText(couponList.get(groupPosition).couponName);
			Log.d("SEO", "dcType = " + couponList.get(groupPosition).dcType);
			// Percent example: dcRate 10 gives "10%, " + validity_format + " " + exDate; the price
			// branch uses CharaterConvertEngine's cost string instead, and any other dcType leaves
			// the subtitle text unchanged.
			if (couponList.get(groupPosition).dcType.intValue() == dcTypePercent) {
				Log.d("SEO", "couponList.get(groupPosition).dcRate = " + couponList.get(groupPosition).dcRate);
				viewHolder.subtitle.setText(couponList.get(groupPosition).dcRate + "%, "
						                           + myContext.getResources().getString(R.string.validity_format)
						                           + " " + exDate);
			} else if (couponList.get(groupPosition).dcType.intValue() == dcTypePrice) {
				Log.d("SEO", "CharaterConvertEngine.getCostString(couponList.get(groupPosition).dcPrice) = " + CharaterConvertEngine.getCostString(couponList.get(groupPosition).dcPrice));
				viewHolder.subtitle.setText(CharaterConvertEngine.getCostString(couponList.get(groupPosition).dcPrice) 
						                          + ", "
						                          + myContext.getResources().getString(R.string.validity_format)
						                          + " "
						                          + exDate);
			}

			convertView.setOnHoverListener(mHoverBackgroundListener);
			convertView.setBackgroundResource(R.drawable.ics_main_list_selector);

			return convertView;
		}

		static class ViewHolder {
			public ImageView iv_image;
			public TextView subtitle;

			public TextView title;
		}

		/**
		 * Shared field reused by each getGroupView call; it only holds the holder of the row
		 * currently being bound.
		 */
		ViewHolder viewHolder = null;

		public boolean hasStableIds() {
			// Ids are group positions, so they are not stable when the coupon list changes.
			return false;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Detail rows cannot be selected.
			return false;
		}
		
		/**
		 * Enter and move show the focus background, exit restores the list selector; returning
		 * false leaves the event unconsumed for other handling.
		 */
		private View.OnHoverListener mHoverBackgroundListener = new View.OnHoverListener() {

			@Override
			public boolean onHover(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_HOVER_MOVE:
				case MotionEvent.ACTION_HOVER_ENTER:
					v.setBackgroundResource(R.drawable.focus_publishing);
					break;
				case MotionEvent.ACTION_HOVER_EXIT:
					v.setBackgroundResource(R.drawable.ics_main_list_selector);
					break;
				default:
					break;
				}

				return false;
			}
		};
	}

}
