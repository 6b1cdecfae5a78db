/*
 * Lists one news provider's stored issues as checkable rows, using the provider code passed in,
 * and deletes the checked ones after a confirmation dialog. A map from issue id to checked state
 * and the counter mNumOfDel are kept in step by checkAllSelected and onItemClick.
 * deleteSelectedNews reads them to choose the dialog text. onClick, as the listener for the
 * dialog's buttons, removes the zip files and the database records. The context must be a
 * SettingMemoryNewsDeleteActivity, because the adapter casts it to call back for the empty image,
 * the select-all state, the delete menu and the refresh after deletion.
 */
package com.sec.readershub.settings.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sec.readershub.R;
import com.sec.readershub.common.engine.dbmanager.DbNewsEngine;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.common.engine.fileutil.StringUtil;
import com.sec.readershub.common.engine.themesetting.ThemeSettingUtil;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.common.model.dbmanager.DefaultSettingNewsVO;
import com.sec.readershub.common.model.dbmanager.NewsVO;
import com.sec.readershub.common.view.AnimatedCheckBox;
import com.sec.readershub.settings.view.activity.SettingMemoryNewsDeleteActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingMemoryNewsDeleteAdapter extends BaseAdapter implements DialogInterface.OnClickListener, AdapterView.OnItemClickListener{

	private Context mContext = null;
	private String mCPCode = null;
	private DbNewsEngine mNewsDB = null;
	private LayoutInflater mInflater = null;
	/**
	 * The map is keyed by issue id, so two entries with the same id share one checked state.
	 */
	private HashMap<String, Boolean> deleteCheckMap = null;			// News ID & check map
	private ArrayList<DefaultSettingNewsVO> NewsContentsData = null;
	/**
	 * Number of checked issues. It must match the true values in deleteCheckMap, because the
	 * select-all and dialog-text choices compare it with the list size.
	 */
	private int mNumOfDel = 0;
	private float mDeleteMemorySize = 0;
	
	AlertDialog mMemoryDeleteDialog = null;
	AlertDialog.Builder deleteBuilde = null;
	
	public SettingMemoryNewsDeleteAdapter(Context _context, String cpCode){
		mContext = _context;
		mCPCode = cpCode;
		mNewsDB = DbNewsEngine.getInstance();
		mNewsDB.initialize(mContext);
		deleteCheckMap = new HashMap<String, Boolean>();
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadData();
	}
	
	/**
	 * Every loaded issue starts unchecked. A null result leaves the map empty, and getCount then
	 * reports zero.
	 */
	private void loadData(){
		NewsContentsData = mNewsDB.GetEachNewsInfo(mCPCode);
		if (NewsContentsData != null){
			for (int i = 0; i < NewsContentsData.size(); i++) {
				deleteCheckMap.put(NewsContentsData.get(i).getId(), false);
			}
		}
	}

	@Override
	public int getCount() {
		int nReturn = 0;
		// A missing or empty list asks the activity to show its empty-state image each time the
		// count is read.
		if (NewsContentsData == null || NewsContentsData.size() == 0){
			((SettingMemoryNewsDeleteActivity)mContext).openDefaultImage();
		}else
		{
			nReturn = NewsContentsData.size();
		}
		return nReturn;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		if(view == null){
			view = mInflater.inflate(R.layout.setting_list_default_row_check, null);
		}
		
		DefaultSettingNewsVO tempNewsVO2 = NewsContentsData.get(position);
		
		TextView temp1 = (TextView)view.findViewById(R.id.setting_default_ui_text1_1);
		temp1.setText(tempNewsVO2.getIssueDate());
		
		TextView temp2 = (TextView)view.findViewById(R.id.setting_default_ui_text2_1);
		// The size string is parsed as a long and passed as a float to the formatter.
		float newsSize = Long.parseLong(tempNewsVO2.getFileSize());
		temp2.setText(StringUtil.getStandardMemorySize(mContext, newsSize));
		
		AnimatedCheckBox checkBox = (AnimatedCheckBox)view.findViewById(R.id.setting_default_ui_checkbox_1);
		// The checkbox state comes from the map, not from the view, because recycled rows move
		// between positions.
		checkBox.setChecked(deleteCheckMap.get(NewsContentsData.get(position).getId()));
		
		return view;
	}
	
	/**
	 * Checks or unchecks every news item.
	 * @param isCheck true to check all items, false to clear them
	 */
	public void checkAllSelected(boolean isCheck){
		if(isCheck == true){
			mNumOfDel = NewsContentsData.size();
		} else {
			mNumOfDel = 0;
		}
		
		for(int i=0; i < NewsContentsData.size(); i++) {
			deleteCheckMap.put(NewsContentsData.get(i).getId(), isCheck);
		}
		
		notifyDataSetChanged();
	}
	
	public int getNumOfDel(){
		return mNumOfDel;
	}
	
	/**
	 * Methods for process of click event from users.
	 */

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Toggles one issue. If unchecking leaves the count at size - 1, every issue was checked
		// before, so the select-all image is cleared; if checking brings the count to size, the
		// image is set. For example, with 4 issues all checked, one tap gives a count of 3, which
		// equals 4 - 1.
		if(deleteCheckMap.get(NewsContentsData.get(position).getId()) == true){
			deleteCheckMap.put(NewsContentsData.get(position).getId(), false);
			mNumOfDel--;
			if(mNumOfDel == (NewsContentsData.size()-1)){
				((SettingMemoryNewsDeleteActivity)mContext).checkImage(false);
			}
		} else {
			deleteCheckMap.put(NewsContentsData.get(position).getId(), true);
			mNumOfDel++;
			if(mNumOfDel == NewsContentsData.size()){
				((SettingMemoryNewsDeleteActivity)mContext).checkImage(true);
			}
		}
		((SettingMemoryNewsDeleteActivity)mContext).setDeleteMenuEnabled();
		notifyDataSetChanged();
	}
	
	
	/**
	 * delete processing selected news.
	 * @param isConfigChaned
	 */
	public void deleteSelectedNews(boolean isConfigChaned) {
		// Does nothing when no issue is checked. When the flag is true (a configuration change),
		// the dialog is rebuilt only if one is showing; when it is false, the dialog is always
		// built.
		if(mNumOfDel != 0){
			String message = null;
			if (!isConfigChaned || mMemoryDeleteDialog != null && mMemoryDeleteDialog.isShowing()) {
				if(NewsContentsData != null){
					// The file sizes of the checked issues are parsed as longs and summed into
					// mDeleteMemorySize.
					for(int i=0;i<NewsContentsData.size(); i++){
						if(deleteCheckMap.get(NewsContentsData.get(i).getId()) == true){
							DefaultSettingNewsVO tempVO = NewsContentsData.get(i);
							if(tempVO != null){
								mDeleteMemorySize += Long.parseLong(tempVO.getFileSize());
							}
						}
					}
				}
	
				// Any earlier dialog is dismissed first, so only one confirmation is open at a
				// time.
				if (mMemoryDeleteDialog != null) mMemoryDeleteDialog.dismiss();
				// Exactly one checked issue uses the single-item text. All checked, such as 3 of
				// 3, uses the delete-all text. Anything else, such as 2 of 3, uses the multi-item
				// text.
				if(getNumOfDel() == 1){
					message = mContext.getApplicationContext().getString(R.string.st_name_library_delete_book);
				} else {
					if(NewsContentsData != null && getNumOfDel() == NewsContentsData.size()){
						message = mContext.getApplicationContext().getString(R.string.st_name_library_delete_all_books);
					} else {
						message = mContext.getApplicationContext().getString(R.string.st_name_library_delete_books);
					}
				}
	
				// The dialog is themed through ContextThemeWrapper and uses this adapter as the
				// listener for both buttons, so a button press lands in onClick.
				deleteBuilde = new AlertDialog.Builder( new ContextThemeWrapper(mContext, ThemeSettingUtil.getDialogTheme()));
		
				deleteBuilde.setTitle(mContext.getApplicationContext().getString(R.string.st_name_delete))
							.setMessage(message)
							.setPositiveButton(mContext.getApplicationContext().getString(R.string.st_name_ok), SettingMemoryNewsDeleteAdapter.this)
							.setNegativeButton(mContext.getApplicationContext().getString(R.string.st_name_cancel), SettingMemoryNewsDeleteAdapter.this);
				mDeleteMemorySize = 0;	
				mMemoryDeleteDialog = deleteBuilde.show();
			}
		}
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		switch(which){
		case DialogInterface.BUTTON_POSITIVE:
			ArrayList<NewsVO> delNewsArray = new ArrayList<NewsVO>();		// News List, used for deleteing news.
			NewsVO tempNewsVO = null;
			
			// Each checked issue is looked up again by its id parsed as an int. Only records that
			// are found have their zip file removed and join the list deleted from the database in
			// one call after the loop; the activity then refreshes.
			for(int i=0; i < NewsContentsData.size() ; i++){
				if(deleteCheckMap.get(NewsContentsData.get(i).getId()) == true){
					DefaultSettingNewsVO tempNewsVo = NewsContentsData.get(i);
					int delId = Integer.parseInt(tempNewsVo.getId());
					tempNewsVO = mNewsDB.getBookById(delId);
					if(tempNewsVO != null){
						delNewsArray.add(tempNewsVO);
						FileManager.deleteRelationFile(tempNewsVO.getZipPath(),ContentsEnums.Extension.ZIP);
					}
				}
			}
				
			mNewsDB.delIssueListUsingNewsVO(delNewsArray);
			dialog.dismiss();
			((SettingMemoryNewsDeleteActivity)mContext).onContentsdeleted();
			break;
			
		case DialogInterface.BUTTON_NEGATIVE:
			mDeleteMemorySize = 0;
			dialog.dismiss();
			break;
		}
	}
}
