/*
 * Builds the list rows for the note search screen from a list of note items and a search keyword
 * that setData supplies. For each row, getView shows the book cover, a note-type icon, a page
 * label and the note text with the first match of the keyword in bold and colored. For EPUB books
 * the page number is filled in lazily through PageNumTextView, using pageNumCacheMap keyed by note
 * key. That cache is emptied whenever the data changes. On hover-capable devices, rows whose text
 * runs past three lines also get a hover toast with the full text and a hover background.
 */
package com.sec.readershub.common.engine.allnote;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.common.debug.Log;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.bookshelf.engine.main.HoverPopupManager;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.common.engine.fileutil.StringUtil;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.common.model.allnote.NoteListviewHolderItem;
import com.sec.readershub.common.model.mypage.NoteListViewItem;
import com.sec.readershub.common.view.allnote.PageNumTextView;
import com.sec.readershub.common.view.allnote.activity.AllNoteSearchActivity;
import com.sec.readershub.db.library.Book;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import com.samsung.common.reflect.ReflectHelper;

public class NoteSearchAdapter extends BaseAdapter{
	private ArrayList<NoteListViewItem> mSearchList = new ArrayList<NoteListViewItem>();
	private LayoutInflater mInflater;
	private String mKeyword;
	private Context mContext;
	/**
	 * Shared with every PageNumTextView row through setLazyText so a page number found for one
	 * note key is reused; cleared in notifyDataSetChanged so numbers from an old result set are
	 * not shown.
	 */
	private ConcurrentHashMap<String, Integer> pageNumCacheMap = null;
	
	public  NoteSearchAdapter(Context context) {
		this.mContext = context;
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		pageNumCacheMap = new ConcurrentHashMap<String, Integer>();
		
		if (CommonApplication.isHoveringDevice) {
	        m_hover = new HoverPopupManager(mContext);
		}
	}

	@Override
	public int getCount() {
		return mSearchList.size();
	}

	@Override
	public Object getItem(int position) {
		return mSearchList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private HoverPopupManager m_hover;
	
	@Override
	public View getView(final int position, View convertViewNormal, ViewGroup parent) {
		final NoteListviewHolderItem holder;
		// A new row is inflated and its child views are cached in the holder only when there is no
		// view to recycle; recycled rows reuse the holder from their tag.
		if (convertViewNormal == null) {
			convertViewNormal = mInflater.inflate(R.layout.allnote_layout_list_item, null);
			holder = new NoteListviewHolderItem();
			holder.mRecord = (TextView) convertViewNormal.findViewById(R.id.tv_list_record);
			holder.mImgCover = (ImageView) convertViewNormal.findViewById(R.id.iv_list_main_image);
			holder.mRightContents = (PageNumTextView) convertViewNormal.findViewById(R.id.tv_right_contents);
			holder.mSort = (ImageView) convertViewNormal.findViewById(R.id.iv_list_sorting);
			holder.mRoot_sub = (LinearLayout) convertViewNormal.findViewById(R.id.ll_list_main);
			convertViewNormal.setTag(holder);
			convertViewNormal.setSelected(false);
			convertViewNormal.setFocusable(false);
		}else {
			holder = (NoteListviewHolderItem)convertViewNormal.getTag();
		}
		// Set on every bind so a recycled row opens its current item
		holder.mRoot_sub.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				((AllNoteSearchActivity)mContext).goToPage(((AllNoteSearchActivity)mContext).searchList.get(position));
			}
		});
		NoteListViewItem item = mSearchList.get(position);
		String searchText = item.getNoteRecord();
		Book bookInfo = item.getBook();
		Bitmap cover;
		// When the book file is missing, the cover is decoded straight from the stored cover path.
		// If that gives no bitmap, it falls back to the bookshelf cover from the book's covers
		// object.
		if (!FileManager.isExistFile(bookInfo.getPath())) {
			cover = loadDefaultCover(bookInfo.getCoverPath());  
		}else{ 
			cover = bookInfo.getCovers().getCoverForBookshelfView(mContext);
		}
		if (cover == null) { 
			cover = bookInfo.getCovers().getCoverForBookshelfView(mContext);
		}
		holder.mImgCover.setImageBitmap(cover);
		
		String strPage;
		
		int nPage = mSearchList.get(position).getNotePage();
		ContentsEnums.Extension fileType = bookInfo.getFiletype();
		// The loading label is chosen for an EPUB note whose page is still -1, or for any note
		// with drawing items; otherwise the label is the page prefix plus the number, e.g. page 12
		// gives the prefix followed by "12". The label is only displayed for non-EPUB books, since
		// EPUB rows use setLazyText.
		if ((nPage == -1 && fileType == ContentsEnums.Extension.EPUB) || item.getBookDrawingItems() != null) {
			strPage = convertViewNormal.getResources().getString(R.string.st_name_loading_dot);
		} else {
			strPage = convertViewNormal.getResources().getString(R.string.st_name_page) + nPage;
		}
		
		if (fileType == ContentsEnums.Extension.EPUB) {
			// Note type 3 (the bookmark icon below) passes its bookmark element to the lazy page
			// lookup; every other type passes its highlight element.
			if(mSearchList.get(position).getNoteType() == 3){
				holder.mRightContents.setLazyText(pageNumCacheMap, item.getNoteKey(), item.getBookmarkListElement());
			} else {
				holder.mRightContents.setLazyText(pageNumCacheMap, item.getNoteKey(), item.getHighlightListElement());
			}
		} else {
			holder.mRightContents.setText(strPage);
		}
		// 0 is highlight, 1 memo, 2 voice memo and 3 bookmark, judging by the icon each one sets.
		switch (item.getNoteType()){
		case 0:
			holder.mSort.setImageResource(R.drawable.note_icon_highlight);
			break;
		case 1:
			holder.mSort.setImageResource(R.drawable.ebook_view_icon_memo);
			break;
		case 2:
			holder.mSort.setImageResource(R.drawable.ebook_view_icon_voice_memo);
			break;
		case 3:
			holder.mSort.setImageResource(R.drawable.note_icon_bookmark);
			break;
		}
		
		// The match is case-insensitive and only its first occurrence is marked. For the keyword
		// "cat" in "The Cat sat", the index is 4, giving "The " + bold "Cat" + " sat". Each piece
		// is HTML-encoded before the tags are added, so characters such as < in a note stay text
		// instead of becoming markup for Html.fromHtml.
		int idxKeyword = searchText.toLowerCase().indexOf(mKeyword.toLowerCase());
		if (idxKeyword >= 0) {
			searchText = TextUtils.htmlEncode(searchText.substring(0, idxKeyword))
					+ "<b><font color='#007ad2'>"
					+ TextUtils.htmlEncode(searchText.substring(idxKeyword, mKeyword.length() + idxKeyword))
					+ "</font></b>"
					+ TextUtils.htmlEncode(searchText.substring(mKeyword.length() + idxKeyword));
		} else {
			searchText = TextUtils.htmlEncode(searchText);
		}
		holder.mRecord.setText(Html.fromHtml(searchText));
		
		if (CommonApplication.isHoveringDevice) {
			String record = Html.fromHtml(searchText).toString();
			TextPaint tp = new TextPaint();
			tp.setTextSize(ResolutionSettingUtil.SpToPixel(19));
			
			// The overflow test measures the plain text at 19sp against a 226dp width and checks
			// whether it needs more than three lines.
			int recordWidth = 226;
			if (StringUtil.isOverLine(record, tp, 3, ResolutionSettingUtil.DpToPixel(recordWidth))) {
		        m_hover.setHoverListenerAtToast(holder.mRecord, record);
		        
				convertViewNormal.setOnHoverListener(new View.OnHoverListener() {
					public boolean onHover(View v, MotionEvent event) {
						switch(event.getAction()) {
						case MotionEvent.ACTION_HOVER_ENTER:
						case MotionEvent.ACTION_HOVER_MOVE:
							v.setBackgroundResource(R.drawable.list_press_publishing);
							break;

						case MotionEvent.ACTION_HOVER_EXIT:
							v.setBackgroundResource(R.drawable.layout_library_list_row_selector);
							break;
						}
						return true;
					}
				});
			} else {
				// Both branches reset hover state because a recycled row may still carry the
				// listener or popup type set for a long note it showed earlier.
				convertViewNormal.setOnHoverListener(null);
				if (CommonApplication.isHoverPopupWindowClass) {
					ReflectHelper.invokeMethod(holder.mRecord, "setHoverPopupType", new Class<?>[] { int.class }, 0);
				}
			}
		}
		
		return convertViewNormal;
	}
	
	/**
	 * Returns null when the file does not exist or decoding throws; the caller handles null by
	 * using the bookshelf cover.
	 */
	private Bitmap loadDefaultCover(String imagepath) {
		Bitmap resized = null;

		if (true == FileManager.isExistFile(imagepath)) {
			try {
				resized = BitmapFactory.decodeFile(imagepath);
			} catch (Exception e) {
				if (Log.V_ENABLED) {
					e.printStackTrace();
				}
			}
		}
		return resized;
	}
	
	/**
	 * Copies the items into the adapter's own list, so later changes to the caller's list object
	 * do not change the rows. The keyword is stored before notifyDataSetChanged so the redrawn
	 * rows highlight the new term.
	 */
	public void setData(String keyword, ArrayList<NoteListViewItem> searchlist){
		this.mSearchList.clear();
		this.mSearchList.addAll(searchlist);
		this.mKeyword = keyword;
		notifyDataSetChanged();
	}
	
    /**
     * After this call mSearchList is null, and getCount and getView dereference it, so no adapter
     * call may follow.
     */
    public void recycle() {
        mContext = null;
        mSearchList.clear();
        mSearchList = null;
    }
    
    @Override
    public void notifyDataSetChanged() {
    	super.notifyDataSetChanged();
    	
    	if (pageNumCacheMap != null) {
    		pageNumCacheMap.clear();
    	}
    }
}
