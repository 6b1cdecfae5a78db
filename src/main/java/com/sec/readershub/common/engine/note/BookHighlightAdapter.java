/*
 * Displays a book's highlights in an expandable list, grouped under header strings, and runs the
 * select-and-delete flow for them. Callers add groups with addGroup. getChildView binds each row:
 * it splits the highlight text into up to three coloured lines and shows either the page number or
 * a loading state. A row click either toggles the row's check (in select mode) or jumps to the
 * page and finishes the activity. Checked items collect in a shared remove list, and
 * setBookNoteDataChangedType later either deletes them or discards them.
 */
package com.sec.readershub.common.engine.note;

import android.app.Activity;
import android.content.Context;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.common.messagebus.MessageBus;
import com.samsung.common.reflect.ReflectHelper;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.bookshelf.engine.main.HoverPopupManager;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.common.engine.fileutil.StringUtil;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.common.engine.timesetting.DateFormatUtil;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.common.model.note.BookHighlightItems;
import com.sec.readershub.common.view.AnimatedCheckBox;
import com.sec.readershub.common.view.CustomFontTextView;
import com.sec.readershub.common.view.note.MyNoteActivity;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.view.ebook.reader.fixedlayout.EPUBViewerSamsungFixedLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BookHighlightAdapter extends BaseExpandableListAdapter {
		private final Context context;
    	BookHighlightAdapterWrapper wrapper;
    	ArrayList<SubHighlightItem> dates = new ArrayList<SubHighlightItem>();
    	LayoutInflater inflater;
    	/**
    	 * Select-mode flag read through getSelectedId; while true, rows show their checkbox and
    	 * clicks toggle checks instead of navigating.
    	 */
    	Boolean modeSelect = false;
    	private Book book;
    	/**
    	 * Size of the deleteCheckes ring; count wraps back to 0 when it reaches this value.
    	 */
    	private int maxCount = 10;
    	/**
    	 * Holds the checkboxes bound most recently by getChildView, filled round-robin, so
    	 * notifyAllDeletChanged can update the visible ones.
    	 */
    	private AnimatedCheckBox[] deleteCheckes;
        /**
         * Items the user has marked for deletion; deleteConfirmation consumes and clears it, and
         * CANCEL clears it.
         */
        private List<BookHighlightItems> bookHighlightRemoveList;
		/**
		 * Pending action read by notifyDataSetChanged; both DELETE and CANCEL reset it to NONE.
		 */
		private BookNoteDataChangedType bookNoteDataChangedType;
		private int count = 0;
		/**
		 * Read only when a new row view is inflated, so changing it does not alter margins on rows
		 * that are already created and recycled.
		 */
		private boolean deleteMode = false;
		/**
		 * Created only on hovering devices and used only behind the same check.
		 */
		private HoverPopupManager m_hover;
		
		public BookHighlightAdapter(Context context, Book book) {
    	      this.context = context;
    	      this.book = book;
    	      inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	      bookNoteDataChangedType = BookNoteDataChangedType.NONE;
    	      bookHighlightRemoveList = new ArrayList<BookHighlightItems>();
    	      deleteCheckes = new AnimatedCheckBox[maxCount];

    	      if (CommonApplication.isHoveringDevice) {
    	          m_hover = new HoverPopupManager(context);
    	      }
		}
		
		public void setDeleteMode(boolean value) {
			deleteMode = value;
		}
    	
		/**
		 * Groups keep insertion order. The notifyDataSetChanged call goes through the override
		 * below, so it only acts when a delete or cancel is pending.
		 */
		public boolean addGroup(String date, ArrayList<BookHighlightItems> bookList) {
    	    if (dates != null) {
				SubHighlightItem item = new SubHighlightItem(date, bookList);
    	        dates.add(item);
    	        notifyDataSetChanged();
    	        return true;
    	    } else {
    	 		return false;
    	 	}
    	}
    	
    	@Override
 		public Object getChild(int groupPosition, int childPosition) {
    		Object child = null;

    	 	// Out-of-range positions yield null instead of throwing, so callers must handle a null
    	 	// child.
    	 	if (dates != null && dates.size() > groupPosition && 
					dates.get(groupPosition).getHighlightItems().size() > childPosition) {
				child = dates.get(groupPosition).getHighlightItems().get(childPosition);
    	 	}
    	 	return child;
 		}

    	@Override
    	public long getChildId(int groupPosition, int childPosition) {
    	 	// Ids are positions within a group, so they repeat across groups; hasStableIds reports
    	 	// false to match.
    	 	return childPosition;
    	}

    	public void setSelectedId(Boolean id) {
    		modeSelect = id;
    	}

    	public Boolean getSelectedId() {
    		return modeSelect;
    	}

    	public void addPageNumberMargin(View container, float padding) {
    		// The container's layout params must be LinearLayout.LayoutParams, or this cast fails;
    		// only the right margin is set.
    		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) container.getLayoutParams();
    		p.setMargins(0, 0, (int)padding, 0);
    		container.setLayoutParams(p);
    	}

		@Override
		public View getChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			if (dates == null) {
				return null;
			}

			// A new row is inflated once and its wrapper is cached in the tag; recycled rows take
			// the wrapper back from the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.adapter_note, parent, false);

				// This view is never attached here; the wrapper reads its TextView for text
				// measurement and hover handling.
				LinearLayout linear = (LinearLayout) inflater.inflate(R.layout.inflate_highlight, null);
				CustomFontTextView tv = (CustomFontTextView)convertView.findViewById(R.id.tv_note_page_number);

				if (deleteMode) {
					float margin = context.getResources().getDimension(R.dimen.bookmark_and_higlight_adapter_margin);
					addPageNumberMargin(tv, margin);
				}

				wrapper = new BookHighlightAdapterWrapper(convertView, linear);

				convertView.setTag(wrapper);
			} else {
				wrapper = (BookHighlightAdapterWrapper)convertView.getTag();
			}

			final LinearLayout linearIcon = (LinearLayout)convertView.findViewById(R.id.ll_icon);
			final RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) linearIcon.getLayoutParams();

			final AnimatedCheckBox highlightDelete = (AnimatedCheckBox)convertView.findViewById(R.id.cb_note_delete);
			final BookHighlightItems hItems = (BookHighlightItems)getChild(groupPosition, childPosition);
			highlightDelete.setClickable(false);
			highlightDelete.setFocusable(false);
			int tempPage = 0;
			String contentsText = "";
			String tempColor = "";
			boolean onRender = false;

			// Wrapping keeps only the last ten bound checkboxes: the eleventh bound row overwrites
			// slot 0.
			if (count==maxCount) {
				count = 0;
			}

			// The bottom-alignment rule is set or cleared on every bind because recycled rows keep
			// the params from their previous item.
			if (getSelectedId()) {
				highlightDelete.setVisibility(View.VISIBLE);
				param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				linearIcon.setLayoutParams(param);
			} else {
				highlightDelete.setVisibility(View.GONE);
				param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
				linearIcon.setLayoutParams(param);
			}

			if (hItems != null) {
				// The page string must be numeric or parseInt throws; when the item is null the
				// page stays 0.
				tempPage = Integer.parseInt(hItems.getPage());
				contentsText=hItems.getTitle();
				tempColor=hItems.getColor();
				onRender = hItems.isRender();
				boolean isCheck = hItems.ischeck();
				deleteCheckes[count++] = highlightDelete;
				highlightDelete.setChecked(isCheck);
			}

			// Groups thousands by the default locale, for example 12345 becomes "12,345" in an
			// English locale.
			String formatPage = String.format("%,d", tempPage);

			setBackgroudHighlight(convertView, wrapper.getBaseContent(), contentsText, tempColor);

			// An EPUB page of 0, or one still rendering, shows loading text. The toast is shown
			// once per adapter because its flag is never reset here.
			if (book.getFiletype() == ContentsEnums.Extension.EPUB && (tempPage == 0 || onRender)) {
				wrapper.getStringPage().setText("");
				wrapper.getPage().setText(R.string.st_name_loading_dot);
				if (!isToastCalculatingShow) {
					Toast.makeText(context, R.string.wait_loading_pages, Toast.LENGTH_LONG).show();
					isToastCalculatingShow = true;
				}
			} else {
				wrapper.getPage().setText(formatPage);
				wrapper.getStringPage().setText(R.string.st_name_page);
			}

			BookHighlightItems item = (BookHighlightItems)getChild(groupPosition, childPosition);

			if (item != null) {
				String editDate = item.getDate();

				if (editDate != null) {
					// If reformatting returns null, the stored date string is shown unchanged.
					String changedDate = DateFormatUtil.changeCurrentDateFormat(editDate, "yyyy-MM-dd");

					if (changedDate != null) {
						editDate = changedDate;
					}

					wrapper.getDate().setText(editDate);
				}
			}

			// The listener is replaced on every bind so that it captures this row's current
			// positions and item, not those of a recycled row.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (getSelectedId()) {
						hItems.setIscheck(!hItems.ischeck());

						boolean stateCheckBox = hItems.ischeck();
						highlightDelete.setChecked(stateCheckBox);
						deleteHighlight(groupPosition, childPosition, stateCheckBox);
					} else {
						goToHighlight(groupPosition, childPosition);
					}
				}
			});

			// Assumes the root of adapter_note is a LinearLayout; its direct children lose
			// focusability so focus lands on the row itself.
			for (int i = 0; i < ((LinearLayout) convertView).getChildCount(); i++) {
				((LinearLayout) convertView).getChildAt(i).setFocusable(false);
			}

			// Clears the previous hover listener so a recycled row does not keep the popup
			// behaviour of an earlier item.
			if (CommonApplication.isHoveringDevice) {
				convertView.setOnHoverListener(null);
				ReflectHelper.invokeIfPresent(wrapper.getBaseContent(), "setHoverPopupType", 0);
			}
			// The hover popup is added only when the text would take more than three lines at a
			// width of 198dp.
			if (CommonApplication.isHoveringDevice && StringUtil.isOverLine(contentsText,
					wrapper.getBaseContent().getPaint(), 3, ResolutionSettingUtil.DpToPixel(198)) && 
					wrapper.getBaseContent().getVisibility() == View.VISIBLE) {
				m_hover.setHoverListenerAtToast(wrapper.getBaseContent(), contentsText);
				convertView.setOnHoverListener(new View.OnHoverListener() {
					@Override
					public boolean onHover(View v, MotionEvent event) {
						switch (event.getAction()) {
							case MotionEvent.ACTION_HOVER_EXIT:
								v.setBackgroundResource(R.drawable.mynote_list_background_selector);
								break;
							case MotionEvent.ACTION_HOVER_ENTER:
							case MotionEvent.ACTION_HOVER_MOVE:
								v.setBackgroundResource(R.drawable.list_press_publishing);
								break;
							default:
								break;
						}
						// Returning true consumes every hover event, including the ones that leave
						// the background unchanged.
						return true;
					}
				});
			}

			// For non-EPUB books only the first child shows the top divider, and up-focus from it
			// moves to the select button.
			if (book.getFiletype() != ContentsEnums.Extension.EPUB) {
				if (childPosition == 0) {
					convertView.findViewById(R.id.iv_adapter_note_top_line).setVisibility(View.VISIBLE);
					convertView.setNextFocusUpId(R.id.bt_select_highlight);
				} else {
					convertView.findViewById(R.id.iv_adapter_note_top_line).setVisibility(View.GONE);
					convertView.setNextFocusUpId(View.NO_ID);
				}
			}

			return convertView;
		}

		/**
		 * Splits the text into width-sized chunks and renders up to three of them as separate
		 * inflated TextViews, each with the colour background.
		 */
		private void setBackgroudHighlight(View convertView, TextView tv, 
				String contentsText, String tempColor) {
			ArrayList<String> subString = new ArrayList<String>();
			String temp;
			LinearLayout linear;
			TextView addText;
			int nStringWidth, nLimitText;

			int lineWidth = (int)context.getResources().getDimension(R.dimen.reader_note_line_width);
			
			// Available width is the screen width minus 123dp.
			nStringWidth = OrientationManager.getWidth(context) - ResolutionSettingUtil.DpToPixel(123); 
			// The character count is measured once, from the start of the text, and reused for
			// every chunk: with a limit of 10, 25 characters split into 10, 10 and 5.
			nLimitText = tv.getPaint().breakText(contentsText, true, nStringWidth, null);

			// Removes the chunk views left in the recycled row before adding new ones.
			wrapper.getInsert().removeAllViews();
			
			// Empty text skips the loop, so no lines are added.
			while(contentsText.length() > 0) {
				if (nLimitText < contentsText.length()) {
					subString.add(contentsText.substring(0, nLimitText));
					contentsText = contentsText.substring(nLimitText, contentsText.length());
				} else {
					subString.add(contentsText);
					contentsText = "";
				}
			}
			
			// Only the third line is shortened, and only when it has at least two characters:
			// "abcdefghij" becomes "abcdefgh...", even if no text follows it.
			for(int lineIndex = 0; lineIndex < subString.size() && lineIndex < 3; lineIndex++) {
				temp = subString.get(lineIndex);
				if (lineIndex >= 2 && temp.length() >= 2) {
					temp = temp.substring(0,temp.length() - 2);
					temp += "...";
				}
				linear = (LinearLayout) inflater.inflate(R.layout.inflate_highlight, null);
				addText = (TextView)linear.findViewById(R.id.tv_note_base_content);
				getBackgroudText(addText, tempColor);
				addText.setText(temp);
				wrapper.getInsert().addView(linear);
			}
		}
		
		private final int GREEN = 1;
		private final int YELLOW = 2;
		private final int ORANGE = 3;
		private final int BLUE = 4;
		private final int PURPLE = 5;
		
		/**
		 * Accepts either a colour name or a hex string, matched exactly and case-sensitively. An
		 * unmatched value leaves the background unchanged, and the result is always 0.
		 */
		private int getBackgroudText(TextView addText, String tempColor) {
			int nColor = -1;
			
			if (tempColor.equals("green") || tempColor.equals("#00b050")) {
				nColor = GREEN;
			} else if (tempColor.equals("yellow") || tempColor.equals("#ffff00")) {
				nColor = YELLOW;
			} else if (tempColor.equals("orange") || tempColor.equals("#ffc0cb")) {
				nColor = ORANGE;
			} else if (tempColor.equals("blue") || tempColor.equals("#006eaa")) {
				nColor = BLUE;
			} else if (tempColor.equals("purple") || tempColor.equals("#7030a0")) {
				nColor = PURPLE;
			}

			switch(nColor) {
				case GREEN : 
					addText.setBackgroundResource(R.drawable.ebook_pen_highlight_green);
					break;
				case YELLOW : 
					addText.setBackgroundResource(R.drawable.ebook_pen_highlight_yellow);
					break;
				case ORANGE : 
					addText.setBackgroundResource(R.drawable.ebook_pen_highlight_orange);
					break;
				case BLUE : 
					addText.setBackgroundResource(R.drawable.ebook_pen_highlight_blue);
					break;
				case PURPLE : 
					addText.setBackgroundResource(R.drawable.ebook_pen_highlight_purple);
					break;
			}
			return 0;
		}

		/**
		 * Set by getChildView after the first loading toast so the toast is not repeated on every
		 * bind.
		 */
		private boolean isToastCalculatingShow = false;
		private void goToHighlight(int groupPosition, int childPosition) {
			BookHighlightItems hItems = (BookHighlightItems)getChild(groupPosition, childPosition);

			if (hItems != null) {	
				String page = hItems.getPage();
				int iPage = Integer.parseInt(page);

				// A page that is still rendering, or page 0, does nothing and the activity stays
				// open.
				if (hItems.isRender() || iPage == 0) {
					return;
				}

				String bookType = hItems.getBookType();
				String layoutType = hItems.getFixedLayout();

				// Both EPUB layout values send the same page event.
				if ("EPUB".equals(bookType)) {
					if ("FLOAT".equals(layoutType)) {
						MessageBus.send("ReadersHubMessages.GO_TO_PAGE_EVENT", iPage, 0, "");
					} else if ("SAMSUNG_FIX".equals(layoutType)) {
						MessageBus.send("ReadersHubMessages.GO_TO_PAGE_EVENT", iPage, 0, "");
					}
				}

				// For any other book type no message is sent, but the activity is still finished,
				// which requires the context to be an Activity.
				if ("PDF".equals(bookType)) {
					MessageBus.send("ReadersHubMessages.OPEN_PAGE", iPage, false);
				}

				((Activity)context).finish();
			}
		}

		// Applies a pending delete or cancel instead of refreshing the views.
		@Override
		public void notifyDataSetChanged() {
			// NONE does nothing, so calls from addGroup have no effect unless an action is
			// pending.
			switch (bookNoteDataChangedType) {
			case DELETE : 
				deleteConfirmation(bookHighlightRemoveList);
				break;
			case CANCEL : 
				bookNoteDataChangedType = BookNoteDataChangedType.NONE;
				bookHighlightRemoveList.clear();
				break;
			}
		}
		
		/**
		 * Only touches the checkboxes held in the ring; the items' own check flags are updated by
		 * addAllPosition.
		 */
		public void notifyAllDeletChanged(boolean isChecked) {
			for (int i = 0; i < maxCount; i++) {
				if (deleteCheckes[i] != null) {
					deleteCheckes[i].setChecked(isChecked);
				}
			}
		}
		
		/**
		 * The action is applied immediately through notifyDataSetChanged.
		 */
		public void setBookNoteDataChangedType(BookNoteDataChangedType bookNoteDataChangedType) {
			this.bookNoteDataChangedType = bookNoteDataChangedType;
			notifyDataSetChanged();
		}
		
		public void deleteConfirmation(List<BookHighlightItems> bookHighlightRemoveList){
			// Reset first so a later notifyDataSetChanged does not repeat the delete.
			bookNoteDataChangedType = BookNoteDataChangedType.NONE;

			if (bookHighlightRemoveList.isEmpty()) {
				return;
			} else {
				Library library = Library.getInstance();

				for (BookHighlightItems highlightItem : bookHighlightRemoveList) {
					int hiId = highlightItem.getId();

					String bookType = highlightItem.getBookType();

					// The capture path is looked up before its record is deleted, because
					// afterwards it can no longer be resolved.
					String captureFilePath = library.getCapturePath(0, hiId);
					FileManager.deleteFile(captureFilePath);
					library.deleteCaptureData(0, hiId);


					// EPUB and PDF highlights are removed through the viewer. Any other type is
					// removed from the database, and a RemoteException skips that item, so it
					// stays in the list.
					if ("EPUB".equals(bookType)) {

						String fixedLayout = highlightItem.getFixedLayout();
						if ("FLOAT".equals(fixedLayout)) {
							MessageBus.send("ReadersHubMessages.EPUB_VIEWER_DELETE_HIGHLIGHT", hiId);
						} else if ("SAMSUNG_FIX".equals(fixedLayout)) {
							 EPUBViewerSamsungFixedLayout.ePUBViewerSamsungFixedLayout.deleteHighlight(hiId);
						}
					} else if (bookType.equals("PDF")) {
						MessageBus.send("ReadersHubMessages.DELETE_HIGHLIHT", hiId);
					} else {
						try {
							library.deleteHighlightsFromDB(Collections.singletonList(hiId));
						} catch (RemoteException e) {
							e.printStackTrace();
							continue;
						}
					}

					// Each inner and outer loop stops right after removing an element, which
					// avoids a ConcurrentModificationException. If the group is not emptied, the
					// remaining groups are still scanned.
					for (SubHighlightItem subFocus : dates) {

						for (BookHighlightItems re : subFocus.getHighlightItems()) {

							if (re.getId() == hiId) {
								subFocus.getHighlightItems().remove(re);
								break;
							}
						}

						if (subFocus.getHighlightItems().size() == 0) {
							dates.remove(subFocus);
							break;
						}
					}
				}

				bookHighlightRemoveList.clear();
				// Invalidation makes the list rebuild from the updated groups.
				notifyDataSetInvalidated();
			}
		}

		protected void deleteHighlight(int groupPosition, int childPosition, boolean deleteCheck) {
			// The caller supplies the new check state; the context must be a MyNoteActivity,
			// because it is cast to one to update the select-all controls and the counter.
			final BookHighlightItems highlightItem = (BookHighlightItems)getChild(groupPosition, childPosition);
			if(highlightItem != null){

				if(deleteCheck) {
					bookHighlightRemoveList.add(highlightItem);
				} else {
					bookHighlightRemoveList.remove(highlightItem);
				}

				// totalHighlight comes from setTotalHighlight; for example, with 5 highlights and
				// 5 marked, select-all becomes checked.
				if(totalHighlight==bookHighlightRemoveList.size()) {
					((MyNoteActivity)context).setmHighlightSelectAllCheck(true);
				} else {
					((MyNoteActivity)context).setmHighlightSelectAllCheck(false);
				}

				((MyNoteActivity)context).setCheckedHighlightSelectAll(
						(totalHighlight == bookHighlightRemoveList.size()) ? true : false);

				((MyNoteActivity)context).checkCounter();
			}
		}

		/**
		 * When checking, only items not yet checked are added, so the remove list gets no
		 * duplicates; unchecking removes every item. Checkboxes and activity controls are not
		 * updated here.
		 */
		public void addAllPosition(boolean deleteCheck) {
			for (SubHighlightItem subFocus : dates) {
				for (BookHighlightItems re : subFocus.getHighlightItems()) {
					if (re != null) {
						if (deleteCheck && !re.ischeck()) {
							bookHighlightRemoveList.add(re);
						} else if(!deleteCheck) {
							bookHighlightRemoveList.remove(re);
						}
						re.setIscheck(deleteCheck);
					}
				}
			}
		}

		@Override
		public int getChildrenCount(int groupPosition) { 
			// dates.get throws for a position outside the group list.
			return dates != null ? dates.get(groupPosition).getHighlightItems().size() : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return dates != null ? dates.get(groupPosition).getHighlightItems() : null;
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
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			View row = convertView;
			// Non-EPUB groups are drawn as a new, empty, non-interactive FrameLayout, so only the
			// children appear and convertView is ignored.
			if (book.getFiletype() != ContentsEnums.Extension.EPUB) {
				row = new FrameLayout(context);
				row.setFocusable(false);
				row.setClickable(false);
				row.setFocusableInTouchMode(false);
			} else {
				if (row == null) {
					row = inflater.inflate(R.layout.view_note_list_custom_row, parent, false);
				}
				TextView planDate = (TextView) row.findViewById(R.id.tv_note_date);
				String header = dates.get(groupPosition).header;
				// An empty header is shown as the "unknown" label.
				if (header.equals("")) {
					header = context.getString(R.string.st_name_unknown);
				}
				planDate.setText(header);
				row.setOnClickListener(null);
			}
			return row;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}


		/**
		 * Stays 0 until setTotalHighlight is called, and is compared against the remove list size.
		 */
		private int totalHighlight;
		public void setTotalHighlight(int totalHighlight){
			this.totalHighlight = totalHighlight;
		}


		public int getCountRemoveBookhighlight(){
			return bookHighlightRemoveList.size();
		}
}
