/*
 * An abstract list adapter that turns each entry of a CommonDataListVO into a CommonListItemView
 * row: title, buy, rent and subscribe prices with discount rates, a thumbnail gated by age, a
 * publisher or writer line and status icons. getView fills the shared parts and then hands the row
 * to the subclass through implementGetView, which may return the view that is finally shown. While
 * binding, getView also stores the row's price, period and sub-line text in instance fields, which
 * getHoveringPopupView later copies into a hover popup. Those fields, the three displayed flags
 * and pricingTypeList are shared by all rows, so they only ever describe the most recently bound
 * row.
 */
package com.sec.readershub2.store.component;

import com.samsung.common.reflect.ReflectHelper;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.readershub.CommonApplication;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.main.RHOperationEngine;
import com.sec.readershub2.store.common.engine.util.CharaterConvertEngine;
import com.sec.readershub2.store.common.model.CommonDataListVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public abstract class CommonListAdapter extends BaseAdapter 
{
	/**
	 * The context is used for string resources, inflating layouts and account checks; mListData is
	 * the backing data, and getCount, getItem and getView read its commonDataList directly.
	 */
	protected Context  	        		mContext;
	protected CommonDataListVO			mListData;
	/**
	 * Order-type codes matched against each PricingType's orderType by comparing their
	 * String.valueOf forms, so numeric and string orderType fields both match; getView also treats
	 * code 2 as a buy entry.
	 */
	private static final int ORDER_TYPE_BUY = 1;
	private static final int ORDER_TYPE_RENT = 3;
	private static final int ORDER_TYPE_SUBSCRIBE = 4;
	/**
	 * Text of the most recently bound row, set as a side effect of getView and read only by
	 * getHoveringPopupView; an empty string means that part is hidden in the popup.
	 */
	private String buy_original_price = "";
	private String buy_discount_price = "";
	private String buy_discount_rate = "";
	private String rent_original_price = "";
	private String rent_discount_price = "";
	private String rent_discount_rate = "";
	private String rent_period = "";
	private String subscribe_original_price = "";
	private String subscribe_discount_price = "";
	private String subscribe_discount_rate = "";
	private boolean icon_visible = false;
	private String subData = "";
	/**
	 * The density that DPFromPixel treats as its baseline (hdpi); pixel values are divided by it
	 * before scaling to the device density.
	 */
	private final float DEFAULT_HDIP_DENSITY_SCALE = 1.5f;
	/**
	 * Set while scanning a row's pricing entries and reset at the end of getView, so each row
	 * starts false and hides the layouts of order types it lacks.
	 */
	private boolean buy_displayed = false;
	private boolean rent_displayed = false;
	private boolean subscribe_displayed = false;
	/**
	 * Product content-type codes compared against contentType and productTypeEx; "51" marks a
	 * series representative product, whose free price is shown with a trailing "~".
	 */
	private final String CONTENT_TYPE_EBOOK = "01";
	private final String CONTENT_TYPE_COMIC = "02";
	private final String CONTENT_TYPE_MAGAZINE = "03";
	private final String CONTENT_TYPE_NEWSPAPER = "04";
	private final String CONTENT_TYPE_REFERENCE = "05";
	private final String CONTENT_TYPE_COMIC_MAGAZIN = "06";
	private final String SERIES_REPRESENTATIVE_GOODS = "51";
	/**
	 * A new LayoutParams instance is made for each series row. setMargins sets it just before the
	 * setLayoutParams call.
	 */
	private LinearLayout.LayoutParams lp ;
	/**
	 * Scratch list of subscribe prices for the row being bound; getView adds to it, sorts it and
	 * clears it before returning, so it is empty between calls.
	 */
	public ArrayList<CommonDataListVO.PricingType> pricingTypeList = new ArrayList<CommonDataListVO.PricingType>();

	public CommonListAdapter(Context context, CommonDataListVO listData)
	{
		mContext = context;
		mListData = listData;
		// Initial layout params; getView replaces them with a fresh instance for each series row.
		lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
	}
	
	public int getCount() 
	{
		// Requires mListData and its commonDataList to be non-null; a null list throws here.
		return mListData.commonDataList.size() ;
	}
	
	public Object getItem(int position) 
	{
		return mListData.commonDataList.get(position) ;
	}
	
	/**
	 * Only swaps the reference; the ListView shows the new data only after the caller calls
	 * notifyDataSetChanged.
	 */
	public void setItem(CommonDataListVO listData)
	{
		mListData = listData;
	}
	
	public long getItemId(int position)
	{
		// The position doubles as the id, so ids are not stable when the data changes.
		return position;
	}

	/**
	 * Orders PricingType entries by ascending price; equal prices compare as 0, so
	 * Collections.sort keeps their insertion order. Serializable is there so the comparator can be
	 * serialized if a holder of it is.
	 */
	private static class NoAscCompare implements Comparator<CommonDataListVO.PricingType>, Serializable
	{
		@Override
		public int compare(CommonDataListVO.PricingType lhs, CommonDataListVO.PricingType rhs) 
		{
			return lhs.price < rhs.price ? -1 : lhs.price > rhs.price ? 1 : 0;
		}
	}

	/**
	 * Builds a period label from a one-letter unit code and a count, for example ("W", 2) gives
	 * "2" followed by the weeks string resource. An unknown code returns "", and a null periodType
	 * throws, so callers check for null first.
	 */
	public String getPeriodTypeValue(String periodType , int periodValue)
	{
		String period = "";
		if(periodType.equals("H"))
			period = String.valueOf(periodValue)+mContext.getString(R.string.hour);
		else if(periodType.equals("W"))
			period = String.valueOf(periodValue)+mContext.getString(R.string.weeks);
		else if(periodType.equals("D"))
			period = String.valueOf(periodValue)+mContext.getString(R.string.day);
		else if(periodType.equals("M"))
			period = String.valueOf(periodValue)+mContext.getString(R.string.months);
		else if(periodType.equals("Y"))
			period = String.valueOf(periodValue)+mContext.getString(R.string.year);
		
		return period;
	}
	
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Recycled views must be CommonListItemView instances, since the cast runs before the null
		// check; a null convertView casts fine and is then replaced.
		CommonListItemView itemView =  (CommonListItemView) convertView;

		if(convertView == null)
		{
		    itemView = new CommonListItemView(mContext);
		}

		// The title is set on every bind so a recycled row never keeps the previous product's
		// title.
		if(mListData.commonDataList.get(position).productTitle != null|| String.valueOf(mListData.commonDataList.get(position).productTitle).length() > 0)
		{
			itemView.setBookTitle(mListData.commonDataList.get(position).productTitle);
		}


		// Each pricing entry makes its own layout visible and fills its text; layouts for order
		// types not seen are hidden later using the displayed flags.
		if (mListData.commonDataList.get(position).pricingTypeList.size() > 0)
		{
			for (int i = 0; i < mListData.commonDataList.get(position).pricingTypeList.size(); i++)
			{
				if (String.valueOf(mListData.commonDataList.get(position).pricingTypeList.get(i).orderType).equals(String.valueOf(ORDER_TYPE_BUY)) ||
					String.valueOf(mListData.commonDataList.get(position).pricingTypeList.get(i).orderType).equals(String.valueOf(2)))
				{
					itemView.getBuyLayout().setVisibility(View.VISIBLE);
					buy_displayed = true;
					// Shows the list price through CharaterConvertEngine.getCostString and keeps
					// the same text for the hover popup.
					if (mListData.commonDataList.get(position).pricingTypeList.get(i).price != 0 || String.valueOf(mListData.commonDataList.get(position).pricingTypeList.get(i).price).length() > 0)
					{
						itemView.setOriginalPrice(String.valueOf(CharaterConvertEngine.getCostString(mListData.commonDataList.get(position).pricingTypeList.get(i).price)));
						buy_original_price = String.valueOf(CharaterConvertEngine.getCostString(mListData.commonDataList.get(position).pricingTypeList.get(i).price));
					}

					if (mListData.commonDataList.get(position).pricingTypeList.get(i).discountPrice != 0 || String.valueOf(mListData.commonDataList.get(position).pricingTypeList.get(i).discountPrice).length() > 0)
					{
						itemView.setDiscountPrice(String.valueOf(CharaterConvertEngine.getCostString(mListData.commonDataList.get(position).pricingTypeList.get(i).discountPrice)));
						buy_discount_price = String.valueOf(CharaterConvertEngine.getCostString(mListData.commonDataList.get(position).pricingTypeList.get(i).discountPrice));
						// Discount percentage rounded to an int, for example price 10000 and
						// discountPrice 8000 give (2000 / 10000) * 100 = 20, shown as "(20" +
						// discount mark + ")". A zero price with a zero discount gives NaN in
						// float math, which Math.round turns into 0.
						int dcRateValue = Math.round((mListData.commonDataList.get(position).pricingTypeList.get(i).price - mListData.commonDataList.get(position).pricingTypeList.get(i).discountPrice) / mListData.commonDataList.get(position).pricingTypeList.get(i).price * 100);
						itemView.setDiscountRate("(" + dcRateValue + mContext.getResources().getString(R.string.discount_mark) + ")");
						buy_discount_rate = "(" + dcRateValue + mContext.getResources().getString(R.string.discount_mark) + ")";

						// With no discount only the discounted price label stays visible; it holds
						// the same amount as the list price, so the original price and rate are
						// hidden and blanked for the popup.
						if(dcRateValue == 0)
						{
							itemView.getDiscountPrice().setVisibility(View.VISIBLE);
							buy_discount_price = "";
							itemView.getDiscountRate().setVisibility(View.GONE);
							buy_discount_rate = "";
							itemView.getTvOriginalPrice().setVisibility(View.GONE);
						}

						else
						{
							itemView.getTvOriginalPrice().setVisibility(View.VISIBLE);
							itemView.getDiscountPrice().setVisibility(View.VISIBLE);
							itemView.getDiscountRate().setVisibility(View.VISIBLE);
						}

						// A zero discounted price means the item is free: the free string goes
						// into the discount price slot, and series representative products ("51")
						// get a trailing "~" to read as "from free".
						if (mListData.commonDataList.get(position).pricingTypeList.get(i).discountPrice == 0.0f)
						{
							itemView.getDiscountRate().setVisibility(View.GONE);
							buy_discount_rate = "";
							buy_discount_price = "";
							itemView.getTvOriginalPrice().setVisibility(View.GONE);
							String productTypeEx = mListData.commonDataList.get(position).productTypeEx;

							if (productTypeEx!=null && productTypeEx.equals(SERIES_REPRESENTATIVE_GOODS))
							{
								buy_original_price = mContext.getResources().getString(R.string.free)+"~";
								itemView.setDiscountPrice(buy_original_price);
							}
							else
							{
								buy_original_price = mContext.getResources().getString(R.string.free);
								itemView.setDiscountPrice(mContext.getResources().getString(R.string.free));
							}
						}

						// With a real discount, the list price is wrapped in parentheses and
						// struck through so it reads as the old price next to the discounted one.
						if(dcRateValue != 0)
						{
							String temp = "(" + itemView.getTvOriginalPrice().getText().toString() + ")";
							itemView.setOriginalPrice(temp);        //취소선을 넣은 가격으로 세팅
							itemView.getTvOriginalPrice().setPaintFlags(itemView.getTvOriginalPrice().getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);        //취소선 넣기
							itemView.getTvOriginalPrice().setVisibility(View.VISIBLE);
							itemView.getDiscountPrice().setVisibility(View.VISIBLE);
						}
					}
				}

				else if (String.valueOf(mListData.commonDataList.get(position).pricingTypeList.get(i).orderType).equals(String.valueOf(ORDER_TYPE_RENT)))
				{
					// Rent mirrors the buy branch, using the rent views and fields, with the same
					// rounding and free rules.
					itemView.getRentLayout().setVisibility(View.VISIBLE);
					rent_displayed = true;
					if (mListData.commonDataList.get(position).pricingTypeList.get(i).price != 0 || String.valueOf(mListData.commonDataList.get(position).pricingTypeList.get(i).price).length() > 0)
					{
						itemView.setRentOriginalPrice(String.valueOf(CharaterConvertEngine.getCostString(mListData.commonDataList.get(position).pricingTypeList.get(i).price)));
						rent_original_price = String.valueOf(CharaterConvertEngine.getCostString(mListData.commonDataList.get(position).pricingTypeList.get(i).price));
					}

					if (mListData.commonDataList.get(position).pricingTypeList.get(i).discountPrice != 0 || String.valueOf(mListData.commonDataList.get(position).pricingTypeList.get(i).discountPrice).length() > 0)
					{
						itemView.setRentDiscountPrice(String.valueOf(CharaterConvertEngine.getCostString(mListData.commonDataList.get(position).pricingTypeList.get(i).discountPrice)));
						rent_discount_price = String.valueOf(CharaterConvertEngine.getCostString(mListData.commonDataList.get(position).pricingTypeList.get(i).discountPrice));
						// Same rate formula as buy, for example price 3000 and discountPrice 2400
						// give 20.
						int dcRateValue = Math.round((mListData.commonDataList.get(position).pricingTypeList.get(i).price - mListData.commonDataList.get(position).pricingTypeList.get(i).discountPrice) / mListData.commonDataList.get(position).pricingTypeList.get(i).price * 100);
						itemView.setRentDiscountRate("(" + dcRateValue + mContext.getResources().getString(R.string.discount_mark) + ")");
						rent_discount_rate = "(" + dcRateValue + mContext.getResources().getString(R.string.discount_mark) + ")";

						if(dcRateValue == 0)
						{
							itemView.getRentOriginalPrice().setVisibility(View.GONE);
							rent_discount_price = "";
							itemView.getRentDiscountRate().setVisibility(View.GONE);
							rent_discount_rate = "";
						}
						else
						{
							itemView.getRentDiscountRate().setVisibility(View.VISIBLE);
						}

						if (mListData.commonDataList.get(position).pricingTypeList.get(i).discountPrice == 0.0f)
						{
							itemView.getRentDiscountRate().setVisibility(View.GONE);
							rent_discount_rate = "";
							rent_discount_price = "";
							itemView.getRentOriginalPrice().setVisibility(View.GONE);
							String productTypeEx = mListData.commonDataList.get(position).productTypeEx;

							if(productTypeEx != null && productTypeEx.equals(SERIES_REPRESENTATIVE_GOODS))
							{
								rent_original_price = mContext.getResources().getString(R.string.free)+"~";
								itemView.setRentDiscountPrice(rent_original_price);
							}
							else 
							{
								rent_original_price = mContext.getResources().getString(R.string.free);
								itemView.setRentDiscountPrice(mContext.getResources().getString(R.string.free));
							}
						}

						// Strike-through uses the paint flags read from the buy original-price
						// view, OR-ed with STRIKE_THRU_TEXT_FLAG.
						if(dcRateValue != 0)
						{
							String temp = "(" + itemView.getRentOriginalPrice().getText().toString() + ")";
							itemView.setRentOriginalPrice(temp);
							itemView.getRentOriginalPrice().setPaintFlags(itemView.getTvOriginalPrice().getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
							itemView.getRentOriginalPrice().setVisibility(View.VISIBLE);
							itemView.getRentDiscountPrice().setVisibility(View.VISIBLE);
						}
					}

					// The row label gets a "/ " prefix, while the popup field keeps the plain
					// period text. With no period type both are cleared.
					if (mListData.commonDataList.get(position).pricingTypeList.get(i).periodType != null)
					{
						String periodType = mListData.commonDataList.get(position).pricingTypeList.get(i).periodType;
						int periodValue = mListData.commonDataList.get(position).pricingTypeList.get(i).periodValue;
						itemView.setRentPeriod("/ "+getPeriodTypeValue(periodType,periodValue));
						rent_period = getPeriodTypeValue(periodType,periodValue);
					}
					else
					{
						itemView.setRentPeriod("");
						rent_period = "";
					}
				}

				else if (String.valueOf(mListData.commonDataList.get(position).pricingTypeList.get(i).orderType).equals(String.valueOf(ORDER_TYPE_SUBSCRIBE)))
				{
					// The subscribe mark and layout are shown first; the mark is hidden again
					// below if the displayed price is the free string.
					itemView.getSubScribeMark().setVisibility(View.VISIBLE);
					itemView.getSubScribeLayout().setVisibility(View.VISIBLE);
					subscribe_displayed = true;
					// A separate PricingType holding just this entry's price and discountPrice,
					// built through an inner-class instance on a throwaway CommonDataListVO, so
					// the sort below does not touch the row's own pricing entries.
					CommonDataListVO commonDataListVO = new CommonDataListVO();
					CommonDataListVO.PricingType pricingType = commonDataListVO.new PricingType();

					// Hidden by default and shown only when a struck-through original price
					// applies below.
					itemView.getSubscribeOriginalPrice().setVisibility(View.GONE);
					if (mListData.commonDataList.get(position).pricingTypeList.get(i).price != 0 || String.valueOf(mListData.commonDataList.get(position).pricingTypeList.get(i).price).length() > 0) 
					{
						subscribe_original_price = String.valueOf(CharaterConvertEngine.getCostString(mListData.commonDataList.get(position).pricingTypeList.get(i).price));
						pricingType.price = Float.valueOf(mListData.commonDataList.get(position).pricingTypeList.get(i).price);
					}
					// Declared outside the branch because the strike-through check after the sort
					// needs it; it stays 0 when the branch is skipped.
					int dcRateValue = 0;
					if (mListData.commonDataList.get(position).pricingTypeList.get(i).discountPrice != 0 || String.valueOf(mListData.commonDataList.get(position).pricingTypeList.get(i).discountPrice).length() > 0) 
					{
						subscribe_discount_price = String.valueOf(CharaterConvertEngine.getCostString(mListData.commonDataList.get(position).pricingTypeList.get(i).discountPrice));
						pricingType.discountPrice = Float.valueOf(mListData.commonDataList.get(position).pricingTypeList.get(i).discountPrice);
						dcRateValue = Math.round((mListData.commonDataList.get(position).pricingTypeList.get(i).price - mListData.commonDataList.get(position).pricingTypeList.get(i).discountPrice) / mListData.commonDataList.get(position).pricingTypeList.get(i).price * 100);
						itemView.setSubScribeDiscountRate("(" + dcRateValue + mContext.getResources().getString(R.string.discount_mark) + ")");
						subscribe_discount_rate = "(" + dcRateValue + mContext.getResources().getString(R.string.discount_mark) + ")";

						if(dcRateValue == 0)
						{
							subscribe_discount_price = "";
							itemView.getSubScribeDiscountRate().setVisibility(View.GONE);
							subscribe_discount_rate = "";
						}
						else
						{
							itemView.getSubScribeDiscountRate().setVisibility(View.VISIBLE);
						}

						// For a free subscription the free string is set on the view and in the
						// popup field, and the rate and discount text are cleared.
						if(mListData.commonDataList.get(position).pricingTypeList.get(i).discountPrice == 0.0f)
						{ 
							itemView.getSubScribeDiscountRate().setVisibility(View.GONE);
							subscribe_discount_rate = "";
							subscribe_discount_price = "";
							itemView.setSubScribeDiscountPrice(mContext.getResources().getString(R.string.free));
							subscribe_original_price = mContext.getResources().getString(R.string.free);
						}
					}

					// Adding and sorting on every subscribe entry keeps the cheapest subscription
					// seen so far for this row at index 0, so with several subscribe entries the
					// row shows the lowest price, for example 5000 and 3000 show 3000.
					pricingTypeList.add(pricingType);
					Collections.sort(pricingTypeList , new NoAscCompare());


					if(pricingTypeList.size() > 0)
					{
						// A zero cheapest price leaves the free text set above in place; otherwise
						// the discounted price is shown if non-zero, else the list price.
						if(pricingTypeList.get(0).price != 0.0f )
						{
							if(pricingTypeList.get(0).discountPrice != 0.0f )
							{
								itemView.setSubScribeDiscountPrice(String.valueOf(CharaterConvertEngine.getCostString(pricingTypeList.get(0).discountPrice)));
							}
							else 
							{
								itemView.setSubScribeDiscountPrice(String.valueOf(CharaterConvertEngine.getCostString(pricingTypeList.get(0).price)));
							}
						}


						// The struck-through original uses the cheapest entry's price, while
						// dcRateValue is the rate of the entry just processed.
						if(pricingTypeList.get(0).price != 0.0f && dcRateValue != 0)
						{
							itemView.setSubscribeOriginalPrice("("+String.valueOf(CharaterConvertEngine.getCostString(pricingTypeList.get(0).price))+")");
							itemView.getSubscribeOriginalPrice().setPaintFlags(itemView.getTvOriginalPrice().getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
							itemView.getSubscribeOriginalPrice().setVisibility(View.VISIBLE);
						}
					}

					// Compares the label text with the free string, so the subscribe mark is
					// hidden for free subscriptions.
					if(itemView.getSubScribeDiscountPrice().getText().equals(mContext.getResources().getString(R.string.free)))
					{
						itemView.getSubScribeMark().setVisibility(View.GONE);
					}
				}
			}
		}

		// Layouts may still be VISIBLE from a recycled row, so any order type absent from this row
		// is hidden; both branches reset the flag so the next getView starts clean.
		if(buy_displayed == false)
		{
			itemView.getBuyLayout().setVisibility(View.GONE);
			buy_displayed = false;
		}
		else
		{
			buy_displayed = false;
		}
		
		if(rent_displayed == false)
		{
			itemView.getRentLayout().setVisibility(View.GONE);
			rent_displayed = false;
		}
		else
		{
			rent_displayed = false;
		}

		if(subscribe_displayed == false)
		{
			itemView.getSubScribeLayout().setVisibility(View.GONE);
			subscribe_displayed = false;
		}
		else
		{
			subscribe_displayed = false;
		}
		
		// Empties the subscribe scratch list so the next row's cheapest-price sort starts from
		// nothing.
		pricingTypeList.clear();

		if(mListData.commonDataList.get(position).thumbnailImageUrl != null || String.valueOf(mListData.commonDataList.get(position).thumbnailImageUrl).length() > 0)
		{
			// Adult titles ("19") show their image only when an account exists, the user is signed
			// in and the stored user age is at least 19; otherwise null is passed to
			// setAdultWebImageView.
			if("19".equals(mListData.commonDataList.get(position).ageLimit))
			{
				if(checkSingIn())
				{
					RHBaseDataContainer instance = RHBaseDataContainer.getInstance();
					if(instance.getUserInfo().userAge >= 19)
					{
						itemView.setAdultWebImageView(mListData.commonDataList.get(position).thumbnailImageUrl);
					}
					else
					{
						itemView.setAdultWebImageView(null);
					}
				}
				else
				{
					itemView.setAdultWebImageView(null);
				}
			}
			else
			{
				itemView.setWebImageView(mListData.commonDataList.get(position).thumbnailImageUrl);
			}
		}
		// Magazines ("03") and newspapers ("04") show the publisher; other items join writer names
		// with "/", for example writers A and B give "A/B". contentType must be non-null here.
		if (mListData.commonDataList.get(position).contentType.equals(CONTENT_TYPE_MAGAZINE)||mListData.commonDataList.get(position).contentType.equals(CONTENT_TYPE_NEWSPAPER))
		{
			subData = mListData.commonDataList.get(position).publisher;
			itemView.setSubData(subData);
		}
		else if(mListData.commonDataList.get(position).writerList.size() > 0)
		{
			StringBuilder sb = new StringBuilder();
			String writerStr;
			for(int i=0;i<mListData.commonDataList.get(position).writerList.size();i++)
			{
				sb.append(mListData.commonDataList.get(position).writerList.get(i).name);

				if (i != mListData.commonDataList.get(position).writerList.size() - 1)
				{
					sb.append("/");
				}
			}

			writerStr = sb.toString() ;
			try{
				// A contentType that parses to 3 also shows the publisher, while a non-numeric
				// contentType throws NumberFormatException, which is caught and leaves the writer
				// string.
				int contentType = Integer.parseInt(mListData.commonDataList.get(position).contentType);
				if (contentType == 3 ) { writerStr = mListData.commonDataList.get(position).publisher ;}
			} catch(Exception e) {
				e.getMessage();
			} 

			// The trimmed line is also stored in subData for the hover popup.
			subData = writerStr.trim();
			itemView.setSubData(subData);
		}
		else
		{
			// No writers and no publisher case: the sub line is cleared so a recycled row does not
			// keep old text.
			subData = "";
			itemView.setSubData(subData);
		}

		// Icon visibility changes only when the flag is non-null and non-empty; otherwise the icon
		// keeps whatever visibility the recycled view had.
		if(mListData.commonDataList.get(position).eventYn != null && String.valueOf(mListData.commonDataList.get(position).eventYn).length() > 0)
		{
			if(mListData.commonDataList.get(position).eventYn.equals("Y"))
			{
				itemView.getIvBookEvent().setVisibility(View.VISIBLE);
			}
			else
			{
				itemView.getIvBookEvent().setVisibility(View.GONE);
			}
		}

		if(mListData.commonDataList.get(position).packageYn != null && String.valueOf(mListData.commonDataList.get(position).packageYn).length() > 0)
		{
			if(mListData.commonDataList.get(position).packageYn.equals("Y"))
			{
				itemView.getIvBookPackage().setVisibility(View.VISIBLE);
			}
			else
			{
				itemView.getIvBookPackage().setVisibility(View.GONE);
			}
		}
		if(mListData.commonDataList.get(position).seriesYn != null && String.valueOf(mListData.commonDataList.get(position).seriesYn).length() > 0)
		{
			if(mListData.commonDataList.get(position).seriesYn.equals("Y"))
			{
				// A fresh LayoutParams per series row, so margins set for one row are not carried
				// into another.
				lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
				// leave a gap next to the event icon when it is shown
				if(itemView.getIvBookEvent().getVisibility() == View.VISIBLE)
				{
					lp.setMargins(4, 0, 0, 0);
					itemView.getBookSeries().setLayoutParams(lp);
				}
				else
				{
					lp.setMargins(0, 0, 0, 0);
					itemView.getBookSeries().setLayoutParams(lp);
				}
				itemView.getBookSeries().setVisibility(View.VISIBLE);
			}
			else
			{
				itemView.getBookSeries().setVisibility(View.GONE);
			}
		}
		
		if(mListData.commonDataList.get(position).ageLimit != null && String.valueOf(mListData.commonDataList.get(position).ageLimit).length() > 0)
		{
			if(mListData.commonDataList.get(position).ageLimit.equals("19"))
			{
				itemView.getBookAdult().setVisibility(View.VISIBLE);
			}
			else
			{
				itemView.getBookAdult().setVisibility(View.GONE);
			}
		}

		// The icon strip is shown if any of its four icons is visible, and hidden when none are,
		// so an empty strip takes no space.
		if(itemView.getBookSeries().getVisibility() == View.VISIBLE || itemView.getIvBookEvent().getVisibility() == View.VISIBLE || itemView.getIvBookPackage().getVisibility() == View.VISIBLE
				||itemView.getBookAdult().getVisibility() == View.VISIBLE)
		{
			itemView.getIconLayout().setVisibility(View.VISIBLE);
		}
		else
		{
			itemView.getIconLayout().setVisibility(View.GONE);
		}

		// The subclass adds its own bindings and may return a different view; the background below
		// is applied to whatever it returns.
		itemView = implementGetView(itemView, position);

		// Set after the subclass hook so the list selector drawable is always the row background.
		itemView.getItemView().setBackgroundResource(R.drawable.ics_main_list_selector);
		
		return itemView ;
	}
	
	/**
	 * Inflates a fresh hover layout and fills it from the fields cached by the last getView call,
	 * so it shows that row's prices rather than anything computed for the given position, apart
	 * from the title.
	 */
	private void getHoveringPopupView(CommonListItemView v,int position)
	{
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.common_contents_hovering_layout, null);		
		
		
		TextView booktitle = (TextView) contentView.findViewById(R.id.common_contents_book_hovering_title);
		booktitle.setText(mListData.commonDataList.get(position).productTitle);
		
		TextView bookSubTitle = (TextView) contentView.findViewById(R.id.common_contents_hovering_sub_data);
		bookSubTitle.setText(subData);


		TextView Buy_ori_price = (TextView)contentView.findViewById(R.id.tv_common_contents_hovering_original_price);
		TextView Buy_disPrice = (TextView)contentView.findViewById(R.id.tv_common_contents_hovering_discount_price);
		TextView Buy_disRate = (TextView)contentView.findViewById(R.id.tv_common_contents_hovering_discount_rate);

		Buy_ori_price.setText(buy_original_price);
		Buy_disPrice.setText(buy_discount_price);
		Buy_disRate.setText(buy_discount_rate);

		TextView Rent_ori_price = (TextView)contentView.findViewById(R.id.tv_common_contents_hovering_rent_original_price);
		TextView Rent_disPrice = (TextView)contentView.findViewById(R.id.tv_common_contents_hovering_rent_discount_price);
		TextView Rent_disRate = (TextView)contentView.findViewById(R.id.tv_common_contents_hovering_rent_discount_rate);
		TextView Rent_period = (TextView)contentView.findViewById(R.id.tv_common_contents_hovering_rent_period);

		Rent_ori_price.setText(rent_original_price);
		Rent_disPrice.setText(rent_discount_price);
		Rent_disRate.setText(rent_discount_rate);
		Rent_period.setText(rent_period);

		TextView Subscribe_ori_price = (TextView)contentView.findViewById(R.id.tv_common_contents_hovering_subscribe_original_price);
		TextView Subscribe_disPrice = (TextView)contentView.findViewById(R.id.tv_common_contents_hovering_subscribe_discount_price);
		TextView Subscribe_disRate = (TextView)contentView.findViewById(R.id.tv_common_contents_hovering_subscribe_discount_rate);

		Subscribe_ori_price.setText(subscribe_original_price);
		Subscribe_disPrice.setText(subscribe_discount_price);
		Subscribe_disRate.setText(subscribe_discount_rate);


		// The hover popup type is set only when CommonApplication.isHoverPopupWindowClass is true.
		if (CommonApplication.isHoverPopupWindowClass)
		{
			ReflectHelper.invokeIfPresent(v, "setHoverPopupType", 3);
		}
		
		// Each hover popup call goes through ReflectHelper.invokeIfPresent by method name, so the
		// calls have an effect only where the view has those methods; getHoverPopupWindow is
		// looked up again for each setter.
		ReflectHelper.invokeIfPresent(ReflectHelper.invokeIfPresent(v, "getHoverPopupWindow"), "setContent", contentView);
		ReflectHelper.invokeIfPresent(ReflectHelper.invokeIfPresent(v, "getHoverPopupWindow"), "setGuideLineEnabled", true);
		ReflectHelper.invokeIfPresent(ReflectHelper.invokeIfPresent(v, "getHoverPopupWindow"), "setGuideLineFadeOffset", 2);
		ReflectHelper.invokeIfPresent(ReflectHelper.invokeIfPresent(v, "getHoverPopupWindow"), "setPopupPosOffset", 0, -50);
		ReflectHelper.invokeIfPresent(ReflectHelper.invokeIfPresent(v, "getHoverPopupWindow"), "setPopupGravity", 12597);
	}

	/**
	 * Scales a value given for the hdpi baseline to the current density, for example 30 on a
	 * density of 3.0 gives (30 / 1.5) * 3 = 60; the int cast truncates any fraction.
	 */
	public int DPFromPixel(int pixel) {
		float scale  = mContext.getResources().getDisplayMetrics().density;
		return (int) ((pixel / DEFAULT_HDIP_DENSITY_SCALE)*scale);
	}
	
	/**
	 * Reports signed in only when an account exists on the device and the engine says the user is
	 * signed in; a missing account overrides a true isSignIn.
	 */
	private boolean checkSingIn()
	{
	    RHOperationEngine engine = RHOperationEngine.getInstance();
	    boolean isExistAccount = engine.isExistSamsungAccount(mContext);
	    boolean isSingIn = engine.isSignIn(mContext);
	    
	    if(!isExistAccount)
	        isSingIn = false;
	    
	    return isSingIn;
	}
	
	/**
	 * Subclass hook called at the end of getView with the partly bound row and its position; its
	 * return value is the view getView returns.
	 */
	public abstract CommonListItemView implementGetView(CommonListItemView itemView, int position);
}
