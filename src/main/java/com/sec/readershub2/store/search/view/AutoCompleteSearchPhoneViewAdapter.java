/*
 * Fills a phone search auto-complete dropdown with suggestion rows and highlights the typed
 * keyword inside each row. changeKeywordAndItems must be called before the list is drawn, because
 * getView reads the items list and keyword from the fields that method sets, not from the list
 * handed to the constructor. Each row stores its suggestion in a tag map. A tap reads that
 * suggestion back and hands it to the hosting SearchPhoneSamsungActivity, which the context must
 * be.
 */
package com.sec.readershub2.store.search.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.search.view.activity.SearchPhoneSamsungActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AutoCompleteSearchPhoneViewAdapter extends ArrayAdapter{

	private Context context;
	private String keyword;
	private ArrayList<String> items;
	private LayoutInflater Inflater;
	private String DGB_TAG = "AutoCompleteSearchPhoneViewAdapter";
	private int nSearchMode =0;
	/**
	 * Shared across getView calls, so when a recycled row carries no holder under the first tag,
	 * the holder left by the previous call is used.
	 */
	ViewHolder holder;
			
	public AutoCompleteSearchPhoneViewAdapter(Context context, ArrayList<String> items, int mode) 
	{
		super(context, R.layout.actionbar_phone_list_item, items);
		
		this.context = context;	
		nSearchMode = mode;
	}
	static class ViewHolder
	{		 
		
        TextView tvSearchItem;
        LinearLayout llSearchLayout;
    }
	
	public View getView(int position, View convertView, ViewGroup parent) 
	{		
		Inflater = ((Activity)context).getLayoutInflater();	
		
		// New rows are inflated and get a holder stored under the first tag; recycled rows recover
		// their holder from that tag instead of calling findViewById again.
		if(convertView == null)
		{
			holder = new ViewHolder();
            convertView = (ViewGroup)Inflater.inflate(R.layout.actionbar_phone_list_item, null);
            holder.llSearchLayout = (LinearLayout) convertView.findViewById(R.id.ll_auto_complete_layout);
            holder.tvSearchItem = (TextView) convertView.findViewById(R.id.tv_auto_complte_text_view);
            convertView.setTag(R.integer.search_auto_complete_first_tag, holder);	
		}
		else
		{
			if(convertView.getTag(R.integer.search_auto_complete_first_tag) != null)
			{
				holder = (ViewHolder) convertView.getTag(R.integer.search_auto_complete_first_tag);
			}
		}
		
		holder.tvSearchItem.setText(items.get(position));
		
		// Highlighting has to run after setText because setParticularColor reads the text back
		// from the view; the keyword must be non-null since it is trimmed there.
		setParticularColor(holder.tvSearchItem, keyword, Color.rgb(0x4F, 0x8D, 0xE8)); 
		
		// The suggestion reaches the click handler through the second tag, so the handler does not
		// need the row position.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("keyword", items.get(position));
		convertView.setTag(R.integer.search_auto_complete_second_tag, map);
		convertView.setOnClickListener(mClickListener);
		
		return convertView;
	}
	
	public void changeKeywordAndItems(String keyword, ArrayList<String> items)
	{
		this.keyword = keyword;
		this.items = items;
	}
		
	/**
	 * Colors every case-insensitive match of findText in the view's text. If the text lacks the
	 * keyword but has a space before the keyword's length, spaces are dropped for matching and the
	 * span grows by one. Example: for text "harry potter" and keyword "harrypotter", the first
	 * space is at 5, which is below 11, so matching runs on "harrypotter". The length becomes 12,
	 * and the span from 0 to 12 covers all of "harry potter" in the original text.
	 */
	public void setParticularColor(TextView tv, String findText, int color) 
	{
		String fullText = tv.getText().toString();
		
		findText = findText.trim();
		int length = findText.length();
		
		if(fullText.toLowerCase().contains(findText.toLowerCase()) == false)
		{
			int index = fullText.indexOf(' ');
			
			if(index < findText.length())
			{
				fullText = fullText.replaceAll("\\s", ""); // Remove all space.
				length++;
			}
		}
		
		int index = 0;
		
		// An empty trimmed keyword skips the loop, because with a length of 0 the index would
		// never advance.
		if(length > 0)
		{
			SpannableStringBuilder builder = new SpannableStringBuilder(tv.getText().toString());
			boolean bFindText = false;
			
			while(index >= 0)
			{
				index = fullText.toLowerCase().indexOf(findText.toLowerCase(), index);
	            
	            if(index >= 0)
	            {
	            	builder.setSpan(new ForegroundColorSpan(color), index, index + length , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		            // Moving past each match means overlapping matches are not colored twice.
		            index += length;
		            bFindText = true;
	            }
			}
			
			if(bFindText == true)
			{
				tv.setText(builder);
			}
		}
	}
	
	private View.OnClickListener mClickListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			hideKeyboardAndGoSearchView(v);
		}
	};
	
	private void hideKeyboardAndGoSearchView(View v)
	{
		if(Log.V_ENABLED)
		{
			Log.v(DGB_TAG, "hideKeyboardAndGoSearchActivity");
		}
		
		if(v.getTag(R.integer.search_auto_complete_second_tag) != null)
		{
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (HashMap<String, Object>)v.getTag(R.integer.search_auto_complete_second_tag);
			
			if(map != null)
			{
			    String keyword = (String) map.get("keyword");
			    
			    if(Log.V_ENABLED)
			    {
			    	Log.v(DGB_TAG, "keyword: " + keyword);
			    }
			
		    	// Marks the search as coming from auto-complete before the activity starts it.
		    	SearchPhoneSamsungActivity.InputMethod = "ac";
				((SearchPhoneSamsungActivity)context).hideKeyboardAndGoSearchView(keyword);
			}
		}
		else
		{
			Log.e("SamsungStore", "Tag is null");
		}
	}
}
