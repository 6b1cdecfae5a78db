/*
 * Lists each subscribed news provider with the first entry of its contents info, and opens the
 * delete screen for a provider when its row is tapped. initData builds NewsContentsData so that
 * entry i belongs to subscriptionList entry i, and onItemClick relies on that alignment to pass
 * the provider's code to SettingMemoryNewsDeleteActivity. The context must be a
 * SettingMemoryNewsSelectingActivity, for the empty-state callback and for starting that screen.
 */
package com.sec.readershub.settings.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sec.readershub.R;
import com.sec.readershub.common.engine.dbmanager.DbNewsEngine;
import com.sec.readershub.common.engine.fileutil.StringUtil;
import com.sec.readershub.common.model.dbmanager.DefaultSettingNewsVO;
import com.sec.readershub.common.model.dbmanager.DefaultSettingSubscriptonVO;
import com.sec.readershub.settings.view.activity.SettingMemoryNewsDeleteActivity;
import com.sec.readershub.settings.view.activity.SettingMemoryNewsSelectingActivity;

import java.util.ArrayList;

public class SettingMemoryNewsSelectingAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{

	Context mContext = null;
	DbNewsEngine mNewsDB = null;
	ArrayList<DefaultSettingNewsVO> NewsContentsData = null;	// News Volume
	ArrayList<DefaultSettingSubscriptonVO> subscriptionList = null;	// CpName & CpCode Array
	LayoutInflater mInflater = null;
	
	public SettingMemoryNewsSelectingAdapter(Context _context) {
		mContext = _context;
		mNewsDB = DbNewsEngine.getInstance();
		mNewsDB.initialize(mContext);
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initData();
	}
	
	/**
	 * Returns true only when at least one subscription exists. Each call replaces NewsContentsData
	 * with a new list, so a second call rebuilds it instead of appending.
	 */
	public boolean initData(){		// For checking
		boolean result = false;
		subscriptionList = mNewsDB.getContentsNum();
		NewsContentsData = new ArrayList<DefaultSettingNewsVO>();
		if (subscriptionList != null && subscriptionList.size() != 0)
		{
			for (int i = 0; i < subscriptionList.size(); i++) {
				String[][] tempArray = mNewsDB.getContentsInfo(subscriptionList.get(i).getCPcode());
				// A provider with no contents info gets a placeholder: its name as the title, size
				// "0" and id "0", which getView shows as 0 with the singular issue unit.
				if (tempArray == null)
				{
					DefaultSettingNewsVO tempVO = new DefaultSettingNewsVO();
					tempVO.setIssueDate(subscriptionList.get(i).getName());
					tempVO.setFileSize("0");
					tempVO.setId("0");
					NewsContentsData.add(i, tempVO);
				}else
				{
					// Otherwise the title, size and id come from the first column of rows 0, 1 and
					// 2.
					DefaultSettingNewsVO tempVO = new DefaultSettingNewsVO();
					tempVO.setIssueDate(tempArray[0][0]);
					tempVO.setFileSize(tempArray[1][0]);
					tempVO.setId(tempArray[2][0]);
					NewsContentsData.add(i, tempVO);
				}				
			}
			result = true;
		}
		return result;
	}
	
	@Override
	public int getCount() {
		int nReturn = 0;
		// An empty list asks the activity to show its empty-state image and reports zero rows.
		if (NewsContentsData == null || NewsContentsData.size() == 0){
			((SettingMemoryNewsSelectingActivity)mContext).openDefaultImage();
		}
		else
		{
			nReturn = NewsContentsData.size();
		}
		return nReturn;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		// Rows are recycled: a passed-in view is reused and only its texts are replaced.
		if(view == null){
			view = mInflater.inflate(R.layout.setting_list_default_row_text_single_arrow, null);
		}
		
		DefaultSettingNewsVO tempNewsVO = NewsContentsData.get(position);
		TextView upText = (TextView) view.findViewById(R.id.setting_default_ui_text1);
		TextView secondary = (TextView) view.findViewById(R.id.setting_default_ui_text2);
		
		String temp = "";
		String ID = "";
		float tempSize = 0;
		if (tempNewsVO == null)
		{
			temp = mContext.getApplicationContext().getResources().getString(R.string.st_name_empty_string);
		}
		else
		{
			temp = tempNewsVO.getIssueDate();
			ID = tempNewsVO.getId();
			tempSize  = Long.parseLong(tempNewsVO.getFileSize());
		}
		upText.setText(temp);
		
		String sizeText = StringUtil.getStandardMemorySize(mContext, tempSize);
		
		// The id value is printed as the issue count, and a value below 2 takes the singular unit.
		// For example, id "3" gives "3", the plural unit, and the size in brackets.
		if (Integer.parseInt(ID) < 2)
		{
			temp = ID + " " + mContext.getApplicationContext().getString(R.string.st_name_issue) + " ("+ sizeText +")";
		}else
		{
			temp = ID+ " " + mContext.getApplicationContext().getString(R.string.st_name_issues) + " ("+ sizeText +")";
		}
		secondary.setText(temp);
		
		return view;
	}
	
	/**
	 *  Methods for process of click event from users.
	 */
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		Intent intent = new Intent(mContext, SettingMemoryNewsDeleteActivity.class);
		// The provider code is sent under the key "cpCode". The tapped position indexes
		// subscriptionList directly, matching the order initData used.
		intent.putExtra("cpCode", subscriptionList.get(position).getCPcode());
		((SettingMemoryNewsSelectingActivity) mContext).startActivity(intent);
		
	}

}
