/*
 * Shows the books of one genre as a checklist for deletion, with selection kept in deleteCheckMap
 * keyed by book id and mNumOfDel tracking how many rows are checked. The context must be a
 * SettingMemoryBookDeleteActivity, because the adapter casts it to call back for the empty image,
 * the select-all image, the delete menu and the post-delete refresh. Item clicks toggle flags;
 * deleteSelectedBook opens a confirmation dialog whose positive button, handled by onClick,
 * removes the files, marks the purchases and deletes the checked books together.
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

import com.samsung.common.messagebus.MessageBus;
import com.sec.readershub.R;
import com.sec.readershub.ReadersHubMessages;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.common.engine.fileutil.StringUtil;
import com.sec.readershub.common.engine.themesetting.ThemeSettingUtil;
import com.sec.readershub.common.model.dbmanager.DefaultSettingBookVO;
import com.sec.readershub.common.view.AnimatedCheckBox;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.settings.view.activity.SettingMemoryBookDeleteActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class SettingMemoryBookDeleteAdapter extends BaseAdapter implements android.content.DialogInterface.OnClickListener,AdapterView.OnItemClickListener, ReadersHubMessages {

	private Context mContext = null;
	private String mGenre = null;
	/**
	 * Must hold an entry for every listed id, since getView and the loops unbox the value and a
	 * missing key would throw.
	 */
	HashMap< String, Boolean> deleteCheckMap = null;
	ArrayList<DefaultSettingBookVO> BookContentsData = null;
	Library mLibrary = null;
	LayoutInflater mInflater = null;	
	private int mNumOfDel = 0;
	private float mDeleteMemorySize = 0;
	AlertDialog mMemoryDeleteDialog = null;
	AlertDialog.Builder deleteBuilde = null;

	/**
	 * Loads the genre's books in sort order 0 with every row unchecked.
	 */
	public SettingMemoryBookDeleteAdapter(Context _context, String _genre) {
		mContext = _context;
		mGenre = _genre;		
		deleteCheckMap = new HashMap<String, Boolean>();
		mLibrary = Library.getInstance();
		mLibrary.init(mContext);
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		getContentDataFromDBByCategory(0, false);
		
	}		
	
	public int getNumOfListCount() {
		return (BookContentsData == null || BookContentsData.size() == 0) ? 0 : BookContentsData.size();
	}
	
	/**
	 * An empty or null list also makes the activity show its default image, so this call has a
	 * side effect each time the list asks for its count.
	 */
	@Override
	public int getCount() {		
		int count = 0;
		if (BookContentsData != null && BookContentsData.size() != 0) {
			count = BookContentsData.size();
		} else {
			((SettingMemoryBookDeleteActivity)mContext).openDefaultImage();
		}
		return count;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null){
			convertView = mInflater.inflate(R.layout.setting_list_default_row_check, null);
		}
		
		DefaultSettingBookVO tempBookVO = BookContentsData.get(position);
		
		TextView temp1 = (TextView) convertView.findViewById(R.id.setting_default_ui_text1_1);
		temp1.setText(tempBookVO.getTitle());
		
		TextView temp2 = (TextView) convertView.findViewById(R.id.setting_default_ui_text2_1);
		// The stored size is a numeric string; it is parsed as a long and passed as a float to the
		// formatter.
		float bookSize = (float)Long.parseLong(tempBookVO.getSize());
		temp2.setText(StringUtil.getStandardMemorySize(mContext, bookSize));
		
		AnimatedCheckBox checkBox = (AnimatedCheckBox) convertView.findViewById(R.id.setting_default_ui_checkbox_1);
		checkBox.setChecked(deleteCheckMap.get(BookContentsData.get(position).getId()));	
		
		return convertView;
	}
	
	/**
	 * With isResolt false, the count and every flag are reset to unchecked; with true, existing
	 * flags are kept, so a re-sort keeps the selection as long as the same ids come back.
	 */
	public void getContentDataFromDBByCategory(int sortOrder, boolean isResolt){
		BookContentsData = mLibrary.getContentsInfo(mGenre, sortOrder);
		if(isResolt == false){
			mNumOfDel = 0;
		}
		if(BookContentsData != null){
			for(int i=0 ; i< BookContentsData.size(); i++) {	
				if(isResolt == false){
					deleteCheckMap.put(BookContentsData.get(i).getId(), false);
				}							
			}	
		}
	}
	public void deleteSelectedBook(boolean isConfigChaned) {
		if (!(mNumOfDel == 0)) {
			// After a configuration change, the dialog is rebuilt only if it was showing; when it
			// was null or hidden, nothing happens.
			if ((isConfigChaned && mMemoryDeleteDialog == null) || (isConfigChaned && mMemoryDeleteDialog != null && !mMemoryDeleteDialog.isShowing()) ) {
				//none-operation
			} else {	
				for(int i=0 ; i< BookContentsData.size(); i++) {
					if(deleteCheckMap.get(BookContentsData.get(i).getId())){
						DefaultSettingBookVO tempVO = BookContentsData.get(i);
						// This total is reset to 0 before the dialog opens and is not used in the
						// message.
						mDeleteMemorySize += (float)Long.parseLong(tempVO.getSize());
					}
				}
				
				if (mMemoryDeleteDialog != null) {
					mMemoryDeleteDialog.dismiss();
				}
				
				String msg;
				// The single-book text takes precedence: with 1 of 1 books checked this branch
				// wins over "all books", while 3 of 3 gives the all-books text.
				if (this.getNumOfDel() == 1) {
					msg = mContext.getApplicationContext().getString(R.string.st_name_library_delete_book);
				} else if (this.getNumOfDel() == BookContentsData.size()) {
					msg = mContext.getApplicationContext().getString(R.string.st_name_library_delete_all_books);
				} else {
					msg = mContext.getApplicationContext().getString(R.string.st_name_library_delete_books);
				}
				deleteBuilde = new AlertDialog.Builder(new ContextThemeWrapper(mContext, ThemeSettingUtil.getDialogTheme()));
				deleteBuilde.setTitle(mContext.getApplicationContext().getString(R.string.st_name_delete))
							 .setMessage(msg)
							 .setPositiveButton(mContext.getApplicationContext().getString(R.string.st_name_ok),this)
							 .setNegativeButton(mContext.getApplicationContext().getString(R.string.st_name_cancel), this);		
				mDeleteMemorySize = 0;
				
				// The adapter itself handles both buttons through onClick.
				mMemoryDeleteDialog = deleteBuilde.show();
			}
				
		}
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch(which){
			case DialogInterface.BUTTON_POSITIVE: {
				List<Book> booksToDelte = new LinkedList<Book>();
                for(int i=0 ; i< BookContentsData.size(); i++) {
                	if(deleteCheckMap.get(BookContentsData.get(i).getId())){
                		DefaultSettingBookVO tempVO = BookContentsData.get(i);
                		// Book ids are stored as strings in the list and parsed to int for the
                		// library lookup.
                		int delId = Integer.parseInt(tempVO.getId());
                		Library mLibrary = Library.getInstance();
                		mLibrary.init(mContext);
                		mLibrary.init(mContext.getApplicationContext());
                		Book toDelBook = mLibrary.getBookById(delId);
                		// Related files are removed and the purchase flag is set per book, while
                		// the library rows are deleted in one batch after the loop.
                		FileManager.deleteRelationFile(toDelBook.getPath(), toDelBook.getFiletype());
                		
                		// update purchase table deleteInLibrary flag
                		mLibrary.updatePurchaseDeleteFlag(toDelBook.getOrderId(), toDelBook.getProductId(),true);
                		booksToDelte.add(toDelBook);
                	}
                }
                mLibrary.deleteBooks(booksToDelte);
               
                dialog.dismiss();
				
				((SettingMemoryBookDeleteActivity)mContext).onContentsdeleted();

				// Sends 0 as the payload to announce a bookshelf change to subscribers.
				MessageBus.send("ReadersHubMessages.BOOKSHELF_BOOK_UPDATE_EVENT_FROM_STORE", (Object)0);
				
			} 
				break;
			case DialogInterface.BUTTON_NEGATIVE: {
				mDeleteMemorySize = 0;
				dialog.dismiss();			
			}
				break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Toggles the row's flag and keeps mNumOfDel in step. Example: with 5 books all checked,
		// unchecking one leaves 4, which equals 5 - 1, so the select-all image is cleared;
		// checking the fifth again sets it.
		if(deleteCheckMap.get(BookContentsData.get(position).getId())){
			deleteCheckMap.put(BookContentsData.get(position).getId(), false);
			mNumOfDel--;
			if(mNumOfDel == (BookContentsData.size() - 1)){
				((SettingMemoryBookDeleteActivity)mContext).checkImage(false);
			}
		}else {
			deleteCheckMap.put(BookContentsData.get(position).getId(), true);
			mNumOfDel++;
			if(mNumOfDel == BookContentsData.size()){
				((SettingMemoryBookDeleteActivity)mContext).checkImage(true);
			}
		}
		
		((SettingMemoryBookDeleteActivity)mContext).setDeleteMenuEnabled();
		this.notifyDataSetChanged();
	}
	
	public int getNumOfDel() {
		return mNumOfDel;
	}
	
	/**
	 * Sets the count to the full list size or 0 and writes the same flag for every id, keeping
	 * count and flags consistent.
	 */
	public void checkAllSelected(boolean isCheck) {
		if (isCheck) {
			mNumOfDel = BookContentsData.size();
		} else {
			mNumOfDel = 0;
		}
        for(int i=0 ; i< BookContentsData.size(); i++) {
        	deleteCheckMap.put(BookContentsData.get(i).getId(), isCheck);
        }
        this.notifyDataSetChanged();
	}

}
