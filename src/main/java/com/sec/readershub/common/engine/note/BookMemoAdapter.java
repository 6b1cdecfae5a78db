/*
 * Shows a book's memos as an expandable list of groups, each a SubMemoItem holding BookMemoItems,
 * and handles selecting and deleting them. getChildView binds each row through a
 * BookMemoAdapterWrapper kept in the row's tag. While select mode is on, a row click toggles the
 * memo's check and records it in bookMemoRemoveList; otherwise the click opens the memo. Deletion
 * is deferred: checks only fill the pending list, setBookNoteDataChangedType(DELETE) then runs the
 * removal through the overridden notifyDataSetChanged, and CANCEL discards the list. The context
 * is cast to Activity, and to MyNoteActivity when checks change, so it must be one.
 */
package com.sec.readershub.common.engine.note;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.common.messagebus.MessageBus;
import com.samsung.common.reflect.ReflectHelper;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.bookshelf.engine.main.HoverPopupManager;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.common.engine.fileutil.StringUtil;
import com.sec.readershub.common.engine.themesetting.ModelUtil;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.common.engine.timesetting.DateFormatUtil;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.common.model.note.BookMemoItems;
import com.sec.readershub.common.view.AnimatedCheckBox;
import com.sec.readershub.common.view.CustomFontTextView;
import com.sec.readershub.common.view.note.MemoPopupActivity;
import com.sec.readershub.common.view.note.MyNoteActivity;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.view.ebook.reader.fixedlayout.EPUBViewerSamsungFixedLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BookMemoAdapter extends BaseExpandableListAdapter {

	int color;
	private final int GREEN = 1;
	private final int YELLOW = 2;
	private final int ORANGE = 3;
	private final int BLUE = 4;
	private final int PURPLE = 5;
	public final String SCHEME = "content://";
	public final String AUTHORITY = "com.sec.android.widgetapp.q1_penmemo/";
	public final String PATH = "PenMemo/";
	public final String TYPE = "application/vnd.cylazo.penmemo";

	private final Context context;
	/**
	 * Groups in display order; group positions index straight into this list, and child positions
	 * into each group's memo list.
	 */
	ArrayList<SubMemoItem> dates = new ArrayList<SubMemoItem>(); 
	LayoutInflater inflater;
	/**
	 * Holder of the most recently bound row; it is reassigned on every getChildView call, so it
	 * only describes the row being bound.
	 */
	BookMemoAdapterWrapper wrapper = null;
	
	private Book book;
	
	/**
	 * Select mode: while true, rows show their check box and a click toggles the memo's deletion
	 * state instead of opening it.
	 */
	private Boolean modeSelect = false;

	/**
	 * Pending action consumed by notifyDataSetChanged and reset to NONE once handled.
	 */
	private BookNoteDataChangedType bookNoteDataChangedType;
	/**
	 * Memos checked for deletion; filled by deleteMemo and addAllPosition, and emptied when a
	 * DELETE or CANCEL is processed.
	 */
	private List<BookMemoItems> bookMemoRemoveList;
	/**
	 * Set through setTotalMemo; when the pending list reaches this size, the screen's select-all
	 * box is shown checked.
	 */
	private int totalMemo;
	/**
	 * Created only on hovering devices, so it is null elsewhere; it is used only under the same
	 * flag.
	 */
	private HoverPopupManager m_hover;

	private int maxCount =10;
	/**
	 * Ring of the last maxCount check boxes bound in getChildView at index count; with maxCount
	 * 10, the eleventh bound memo row overwrites slot 0.
	 */
	private AnimatedCheckBox[] deleteCheckes; 
	private int count =0;
	/**
	 * Chooses the page-number margin, which is applied only when a row is first inflated.
	 */
	private boolean deleteMode = false;

	public BookMemoAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		bookNoteDataChangedType = BookNoteDataChangedType.NONE;
		bookMemoRemoveList = new ArrayList<BookMemoItems>();
		
		deleteCheckes = new AnimatedCheckBox[maxCount];
		
		if(CommonApplication.isHoveringDevice)
		    m_hover = new HoverPopupManager(context);
	}
	
	public void setDeleteMode(boolean state){
	    this.deleteMode = state;
	}
	
	/**
	 * Sets the right margin and zeroes the other three; the view's layout params must be
	 * LinearLayout.LayoutParams or the cast throws.
	 */
	public void addPageNumberMargin(View view , float size) {
	    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)view.getLayoutParams();
	    
	    params.setMargins(0, 0, (int) size, 0);
	    view.setLayoutParams(params);
	}
	
	/**
	 * getChildView and getGroupView read book's file type, so views need this constructor; the
	 * one-argument form leaves book null.
	 */
	public BookMemoAdapter(Context context, Book book) {
		this(context);
		
		this.book = book;
	}
	
	/**
	 * Appends a group at the end and returns false only when dates is null; the notify call goes
	 * to this class's override, which acts on the pending change type.
	 */
	public boolean addGroup(String title, ArrayList<BookMemoItems> item) {
		boolean ret = false;
		if(dates != null) {
			dates.add(new SubMemoItem(title, item));
			notifyDataSetChanged();
			ret = true;
		}
		
		return ret;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns null instead of throwing when a position is past the end of its list; negative
		// positions are not checked.
		return (dates != null && dates.size() > groupPosition &&
				dates.get(groupPosition).getMemoItems().size() > childPosition)
				? dates.get(groupPosition).getMemoItems().get(childPosition) 
						: null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids repeat across groups; hasStableIds returns false, so the list does not rely on them.
		return childPosition;
	}
	public void setSelectedId(Boolean state) {
		this.modeSelect = state;
	}
	
	public Boolean getSelectedId() {
		return this.modeSelect;
    }
	@Override
	public View getChildView(final int groupPos, final int childPos, boolean isLastChild, View view,
			ViewGroup parent) {

		final BookMemoItems bmi = (BookMemoItems) getChild(groupPos, childPos);

		int nTempPage = 0;
		String tempDate = "";
		String tempColor = "";
		String tempRecordFilePath = "";
		boolean onRender = true;
		boolean isCheck = true;
		if(dates == null){
			return null;
		}
		if(view == null) {

			view = inflater.inflate(R.layout.adapter_note, parent, false);

			// The memo body is inflated once per new row and placed inside the row's insert
			// container; recycled rows keep theirs.
			LinearLayout insert = (LinearLayout) inflater.inflate(R.layout.inflate_note, null);

			CustomFontTextView tv_note_page_number = (CustomFontTextView)view.findViewById(R.id.tv_note_page_number);
			
			// Because this runs only for new rows, a recycled row keeps the margin chosen when it
			// was inflated.
			if(deleteMode){
			    addPageNumberMargin(tv_note_page_number , context.getResources().getDimension(R.dimen.bookmemo_deletemode_adapter_margin));
			}else{
			    addPageNumberMargin(tv_note_page_number , context.getResources().getDimension(R.dimen.bookmemo_adapter_margin));
			}
			wrapper = new BookMemoAdapterWrapper(view, insert);
			wrapper.getInsert().addView(insert);
			view.setTag(wrapper);
		} else {
			wrapper = (BookMemoAdapterWrapper)view.getTag();
		}


		final AnimatedCheckBox memoDelete = (AnimatedCheckBox)view.findViewById(R.id.cb_note_delete);
		// The row's own click listener does the toggling, so the box takes no clicks or focus.
		memoDelete.setClickable(false);
		memoDelete.setFocusable(false);
		
		// Wraps the ring index before the write below, so it stays within 0 to maxCount-1.
		if(count == maxCount){
			count = 0;
		}
		

		
		
		if(bmi != null) {
			// The page text is parsed as a decimal integer; non-numeric text throws
			// NumberFormatException.
			nTempPage = Integer.parseInt(bmi.getPage());
			tempDate = bmi.getDate();
			tempRecordFilePath = bmi.getRecordFilePath();
			tempColor = bmi.getColor();
			onRender = bmi.isRender();
			isCheck = bmi.ischeck();
			// Only rows with a memo enter the ring, and the box is set from the memo's own check
			// flag, because a recycled row may still show another memo's state.
			deleteCheckes[count++] = memoDelete;
			memoDelete.setChecked(isCheck);
			
		}

		wrapper.getDate().setText(tempDate);
		// Each color is accepted by name or hex value and recorded as 1 to 5 in color; every match
		// sets the same memo icon, and an unmatched color leaves both unchanged.
		if(tempColor.equals("green")|| tempColor.equals("#00b050")){
			color = 1;
			wrapper.getSign().setBackgroundResource(R.drawable.ebook_view_icon_memo);
		}else if(tempColor.equals("yellow")|| tempColor.equals("#ffff00")){
			color = 2;
			wrapper.getSign().setBackgroundResource(R.drawable.ebook_view_icon_memo);
		}else if(tempColor.equals("orange")|| tempColor.equals("#ff8200")){
			color = 3;
			wrapper.getSign().setBackgroundResource(R.drawable.ebook_view_icon_memo);
		}else if(tempColor.equals("blue")|| tempColor.equals("#006eaa")){
			color = 4;
			wrapper.getSign().setBackgroundResource(R.drawable.ebook_view_icon_memo);
		}else if(tempColor.equals("purple")|| tempColor.equals("#7030a0")){
			color = 5;
			wrapper.getSign().setBackgroundResource(R.drawable.ebook_view_icon_memo);
		}
		
		int tempVoice= 0;
		if(bmi != null){
			tempVoice = bmi.getIsComment();
		}
		// isComment 2: voice memo
		if(tempVoice == 2){
			// Applied after the color icon, so a voice memo shows the voice icon whatever its
			// color.
			wrapper.getSign().setBackgroundResource(R.drawable.ebook_view_icon_voice_memo);
		}
		if(getSelectedId()) {
			memoDelete.setVisibility(View.VISIBLE);
		} else {
			memoDelete.setVisibility(View.GONE);
		}
		String contentsText = "";
		if(bmi != null){
			contentsText = bmi.getTitle();
		}

		wrapper.getBaseContent().setText(contentsText);
		// EPUB rows show loading text with no page label while the page is 0 or the memo is still
		// rendering; otherwise page 12, for example, shows "12" with the page label.
		if(book.getFiletype() == ContentsEnums.Extension.EPUB && (nTempPage == 0 || onRender)){
			wrapper.getStringPage().setText("");
			wrapper.getPage().setText(R.string.st_name_loading_dot);
		} else {
			wrapper.getPage().setText(String.valueOf(nTempPage));
			wrapper.getStringPage().setText(R.string.st_name_page);
		}

		String currentDate;
		if(bmi != null){
			currentDate = bmi.getDate();
		}else{
			currentDate = "";
		}
		
		// Reformats the stored date to yyyy-MM-dd and keeps the raw text when conversion returns
		// null; this replaces the date set earlier in the method.
		String changedDate = DateFormatUtil.changeCurrentDateFormat(currentDate, "yyyy-MM-dd");
		if(changedDate != null) {
			currentDate = changedDate;
		}
		wrapper.getDate().setText(currentDate);

		// Cleared first because rows are recycled; only S-Memo models show a thumbnail, decoded
		// from the record file path, and a failed decode gives a null bitmap and an empty image.
		wrapper.getThumbnail().setVisibility(View.GONE);
		wrapper.getThumbnail().setBackgroundDrawable(null);			
		if(ModelUtil.isSMemo()){

			wrapper.getThumbnail().setVisibility(View.VISIBLE);
			Bitmap bf = BitmapFactory.decodeFile(tempRecordFilePath);

			wrapper.getThumbnail().setImageBitmap(bf);
		}

		// Non-EPUB lists have no visible group headers, so the first child draws the top divider
		// and sends focus up to the select-memo button; other children undo both for recycled
		// rows.
		if(book.getFiletype() != ContentsEnums.Extension.EPUB){
			if(childPos == 0){
				View top_line = view.findViewById(R.id.iv_adapter_note_top_line);
				top_line.setVisibility(View.VISIBLE); 
				view.setNextFocusUpId(R.id.bt_select_memo);
			} else {
				view.findViewById(R.id.iv_adapter_note_top_line).setVisibility(View.GONE);
				view.setNextFocusUpId(View.NO_ID);
			}
		}
		
		// Copied into finals so the click listener, created on every bind, acts on this row's memo
		// and position.
		final View row = view;
		
		final int nGroupPos = groupPos; 
		final int bChildPos = childPos; 
		
		view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
						// In select mode the memo's check is flipped, mirrored on the box and
						// passed to deleteMemo, which updates the pending list and the screen's
						// counters.
						if(getSelectedId()) {
							bmi.setIscheck(!bmi.ischeck());
							boolean stateCheckBox = bmi.ischeck();
							memoDelete.setChecked(stateCheckBox);
							deleteMemo(nGroupPos, bChildPos , stateCheckBox );
						} else {
						   // Outside select mode, S-Memo models jump to the memo's page, and other
						   // models open the memo popup placed from this row.
						   if(ModelUtil.isSMemo()) {
								if( null != bmi)
									gotoMemo(bmi);
							}else{
								openPopupMemo(nGroupPos, bChildPos, row);
							}
						}
					}
				});

		// hover area (for pop up text)
        if(CommonApplication.isHoveringDevice) {
    		// Cleared on every bind so a recycled row does not keep a hover listener from its
    		// earlier text.
    		view.setOnHoverListener(null);
    		ReflectHelper.invokeIfPresent(wrapper.getBaseContent(), "setHoverPopupType", 0);
    		// The hover popup and highlight are set up only when isOverLine reports the text
    		// against three lines at a 198 dp width and the text view is visible (0 is
    		// View.VISIBLE).
    		boolean bOverLine = StringUtil.isOverLine(contentsText, wrapper.getBaseContent().getPaint(), 3, ResolutionSettingUtil.DpToPixel(198));
            if(bOverLine && 0 == wrapper.getBaseContent().getVisibility()) {
            	m_hover.setHoverListenerAtToast(wrapper.getBaseContent(), contentsText);
                view.setOnHoverListener(new View.OnHoverListener() {
                
                @Override
                public boolean onHover(View v, MotionEvent event) {
			 	
                     int action = event.getAction();
                     // Enter and move show the pressed background, and exit restores the list
                     // selector; every event is consumed.
                     switch (action){
                     case MotionEvent.ACTION_HOVER_EXIT:
                                 v.setBackgroundResource(R.drawable.mynote_list_background_selector);
                     break;
                     case MotionEvent.ACTION_HOVER_ENTER:
                     case MotionEvent.ACTION_HOVER_MOVE:
 			            v.setBackgroundResource(R.drawable.list_press_publishing);
                     default: break;
                     }
                     return true;
                
                }
             });
           }
        }
		
			
			
			
		return view;
	}

	/**
	 * A null item is treated as page 0, and page 0 returns without closing the screen.
	 */
	private void gotoMemo(BookMemoItems bookMemoItems) {
		String page;
		if( null != bookMemoItems)
			page = bookMemoItems.getPage();
		else 
			page = "0";
		
		int nPage = Integer.parseInt(page);
		if(nPage == 0)
			return;
		
		if( null != bookMemoItems) {
			String BookType = bookMemoItems.getBookType();
			String layoutType = bookMemoItems.getFixedLayout();
			// Only EPUB memos in FLOAT or SAMSUNG_FIX layout send the go-to-page message, the same
			// one for both; every other nonzero page just closes the activity.
			if("EPUB".equals(BookType)) {
				if("FLOAT".equals(layoutType)){
					MessageBus.send("ReadersHubMessages.GO_TO_PAGE_EVENT",nPage,0,"");
				}else if("SAMSUNG_FIX".equals(layoutType)){
					MessageBus.send("ReadersHubMessages.GO_TO_PAGE_EVENT",nPage,0,"");
				}
		
			} 
		}
	
		((Activity)context).finish();
		
		
	}

	/**
	 * Shows a toast while the page still holds the loading text; otherwise starts
	 * MemoPopupActivity with the memo, its page, and the row's on-screen top and height, using
	 * request code 1000.
	 */
	private void openPopupMemo(int groupPositon, int childPosition, View v) {
		final BookMemoItems memoItem = (BookMemoItems) getChild(groupPositon,
				childPosition);
		// Nothing opens while the activity is finishing.
		if(!((Activity) context).isFinishing()){
			

			if(memoItem.getPage().equals(context.getResources().getText(R.string.st_name_loading_dot)))
			{
				Toast.makeText(context, R.string.wait_loading_pages, Toast.LENGTH_LONG).show();
			} else {
	
				Intent i = new Intent(context, MemoPopupActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				i.putExtra("BookMemoItems", (BookMemoItems) getChild(
							groupPositon, childPosition));
				Rect rect = new Rect();
				
				v.getGlobalVisibleRect(rect);
				
				i.putExtra("baseY", rect.top);
				i.putExtra("viewHeight", v.getHeight());
				int page = Integer.parseInt(memoItem.getPage());
				i.putExtra("page", page);
				((Activity) context).startActivityForResult(i, 1000);
				
			}
			
		}
	}
	

	
	@Override
	public int getChildrenCount(int groupPosition) {
		return (dates != null) ? dates.get(groupPosition).getMemoItems().size() : 0; 
	}

	@Override
	public Object getGroup(int groupPosition) {
		return (dates != null) ? dates.get(groupPosition).getMemoItems() : null; 
	}

	@Override
	public int getGroupCount() {
		return dates.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public void notifyDataSetChanged() {
		// Does not call the base implementation and acts only on the pending type: DELETE performs
		// the removal, CANCEL drops the pending list, and NONE does nothing.
		switch (bookNoteDataChangedType) {
		case DELETE:
			deleteConfirmation(bookMemoRemoveList);
			break;
		case CANCEL:
			bookNoteDataChangedType = BookNoteDataChangedType.NONE;
			bookMemoRemoveList.clear();
			break;
		case NONE:
		default:
			break;
		}
	}
	
	/**
	 * Touches only the boxes remembered in deleteCheckes, at most maxCount, and not the memos'
	 * check flags; addAllPosition updates the memos.
	 */
	public void notifyAllDeletChanged(boolean state){
		for(int i=0; i<maxCount; i++ ){
			if(deleteCheckes[i] != null){
				deleteCheckes[i].setChecked(state);
			}
		}
	}

	/**
	 * Setting the type applies it at once through notifyDataSetChanged.
	 */
	public void setBookNoteDataChangedType(
		BookNoteDataChangedType bookNoteDataChangedType) {
		this.bookNoteDataChangedType = bookNoteDataChangedType;

		notifyDataSetChanged();
	}

	private void deleteConfirmation(final List<BookMemoItems> bookMemoRemoveList) {
		// Reset first so the type is consumed even when the list is empty.
		bookNoteDataChangedType = BookNoteDataChangedType.NONE;

		if (bookMemoRemoveList.isEmpty() == false) {
			Library library = Library.getInstance();
			String path = null;
			
			for (BookMemoItems memoItem : bookMemoRemoveList) {
				int hiId = memoItem.getId();
				int isComment = memoItem.getIsComment();
				// isComment values 1 and 2 pick which kind of capture record is looked up and
				// deleted, and the stored file path is then deleted from storage.
				switch(isComment){
				case 1: path = library.getCapturePath(1, hiId);
						library.deleteCaptureData(1, hiId);
				        break;
				case 2: path = library.getCapturePath(2, hiId);
				        library.deleteCaptureData(2, hiId);
				        break;
				}
				FileManager.deleteFile(path);
				// The highlight is removed where it lives: floating EPUB and PDF through
				// message-bus events, Samsung fixed layout through the viewer's static instance,
				// and other types from the library database, where a RemoteException is only
				// logged.
				String bookType = memoItem.getBookType();

				if ("EPUB".equals(bookType)) {
					String fixedLayout = memoItem.getFixedLayout();
					if("FLOAT".equals(fixedLayout)){
						MessageBus.send( "ReadersHubMessages.EPUB_VIEWER_DELETE_HIGHLIGHT", hiId );
					}else  if("SAMSUNG_FIX".equals(fixedLayout)){
						EPUBViewerSamsungFixedLayout.ePUBViewerSamsungFixedLayout.deleteHighlight(hiId);
					}
				} else if ("PDF".equals(bookType)) {
					MessageBus.send( "ReadersHubMessages.DELETE_HIGHLIHT", hiId );
				} else {
					try {
						library.deleteHighlightsFromDB(Collections.singletonList(hiId));
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				// The inner loop stops right after removing the memo, so iteration does not
				// continue over the changed list. A group left empty is dropped and the group scan
				// stops; for example, groups A[1,2] and B[3] with memo 3 deleted leave only A.
				for (SubMemoItem subHighlightItem : dates) {
					for (BookMemoItems childBookHighlightItem : 
						subHighlightItem.getMemoItems()) {
						if (childBookHighlightItem.getId() == hiId) {
							subHighlightItem.getMemoItems().remove(childBookHighlightItem);
							break;
						}
					}
					if(subHighlightItem.getMemoItems().size() == 0){
						dates.remove(subHighlightItem);
						break;
					}
				}
			}
			// The pending list is emptied and views are invalidated only after every memo is
			// processed.
			bookMemoRemoveList.clear();
			notifyDataSetInvalidated();
		}
	}
	/**
	 * Adds or removes one memo from the pending list, then passes the select-all state and the
	 * counter to MyNoteActivity; for example, with totalMemo 3 and three memos pending, select-all
	 * shows checked.
	 */
	protected void deleteMemo(int groupPositon, int childPosition , boolean state) {
		BookMemoItems item = (BookMemoItems) getChild(groupPositon,	childPosition);
		
		if (item != null) {
			if (state){
				bookMemoRemoveList.add(item);
			}else {
				bookMemoRemoveList.remove(item);
			}
			if(totalMemo == bookMemoRemoveList.size()) {
				((MyNoteActivity) context).setmBookMemoSelectAllCheck(true);
			} else {
				((MyNoteActivity) context).setmBookMemoSelectAllCheck(false);
			}

			((MyNoteActivity) context).setCheckedBookMemoSelectAll(totalMemo == bookMemoRemoveList.size());
			((MyNoteActivity) context).checkCounter();
		}
		
	}
	/**
	 * Select-all adds only memos not yet checked, so none is listed twice, and deselect removes
	 * each memo; every memo's check flag is then set to state, and the screen is not notified
	 * here.
	 */
	public void addAllPosition(boolean state) {
		
		for (SubMemoItem memoItem : dates) {
			for (BookMemoItems item : memoItem.getMemoItems()) {
				if (item != null) {
					if (state && !item.ischeck()) {
						bookMemoRemoveList.add(item);
					} else if (!state) {	
						bookMemoRemoveList.remove(item);
					}
					item.setIscheck(state);
				}
			}
		}
    }
	
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View view,
			ViewGroup parent) {
		// Non-EPUB books get a new empty, non-focusable frame as each header, so groups show no
		// visible title.
		if(book.getFiletype() != ContentsEnums.Extension.EPUB) 
		{
			FrameLayout layout = new FrameLayout(context);
			layout.setFocusable(false);
			layout.setClickable(false);
			layout.setFocusableInTouchMode(false);
	
			return layout;
		}
		else
		{
			if(view == null) {
				view = inflater.inflate(R.layout.view_note_list_custom_row, parent, false);
			}
			TextView tv_date = (TextView)view.findViewById(R.id.tv_note_date);
			String headerItem = dates.get(groupPosition).header;
			// An empty header falls back to the unknown-name string.
			if(headerItem.equals("")) {
				headerItem = context.getString(R.string.st_name_unknown);
			}
			tv_date.setText(headerItem);
			// group header rows are not clickable
			view.setOnClickListener(null);
			return view;	
		}
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Compared with the pending count in deleteMemo to drive the select-all state.
	 */
	public void setTotalMemo(int data) {
	    this.totalMemo = data;
	}

	public int getCountRemoveBookmemo() {
		return bookMemoRemoveList.size();
	}
	
}
