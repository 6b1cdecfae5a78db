/*
 * Feeds an expandable list of bookmarks grouped under date headers. It binds each bookmark row and
 * treats a tap either as navigation or as a delete selection. Groups added through addGroup live
 * in dates, and getChildView reads them through getChild. In select mode each tap toggles the
 * item's check flag and adds it to or drops it from bookmarkRemoveList. Deletion runs only when
 * setBookNoteDataChangedType is given DELETE, which routes through notifyDataSetChanged into
 * deleteConfirmation; CANCEL drops the pending list instead.
 */
package com.sec.readershub.common.engine.note;

import android.app.Activity;
import android.content.Context;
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
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.ReadersHubMessages;
import com.sec.readershub.bookshelf.common.engine.BookLauncher;
import com.sec.readershub.bookshelf.engine.main.HoverPopupManager;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.common.engine.fileutil.StringUtil;
import com.sec.readershub.common.engine.scraputil.ScrapUtil;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.common.engine.timesetting.DateFormatUtil;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.common.model.note.BookmarkItem;
import com.sec.readershub.common.view.AnimatedCheckBox;
import com.sec.readershub.common.view.CustomFontTextView;
import com.sec.readershub.common.view.note.MyNoteActivity;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.view.ebook.reader.EPUBViewer;
import com.sec.readershub.epub.view.ebook.reader.fixedlayout.EPUBViewerSamsungFixedLayout;

import java.util.ArrayList;
import java.util.List;

public class BookmarkAdapter extends BaseExpandableListAdapter implements
		ReadersHubMessages {

	/**
	 * Created only on hover-capable devices; getChildView uses it only under the same check.
	 */
	private HoverPopupManager m_hover;

	LayoutInflater inflater;
	/**
	 * Checkboxes last bound in select mode, EPUB rows here and other rows in deleteComicCheckes,
	 * each written at index count; notifyAllDeletChanged sets every non-null slot.
	 */
	private AnimatedCheckBox[] deleteCheckes;
	private AnimatedCheckBox[] deleteComicCheckes;
	/**
	 * One entry per date group, in the order addGroup received them; group positions index
	 * straight into this list.
	 */
	ArrayList<SubBookmarkItem> dates = new ArrayList<SubBookmarkItem>();

	/**
	 * Holder of the row being bound; every getChildView call overwrites it, so it describes only
	 * the most recent row.
	 */
	BookmarkAdapterWrapper wrapper = null;
	/**
	 * True while the list is in selection mode, when taps toggle checks instead of opening the
	 * bookmark.
	 */
	Boolean modeSelect = false;
	/**
	 * Size of both checkbox arrays; count wraps back to 0 when it reaches this value.
	 */
	private int maxCount = 10;
	private int count = 0;

	private boolean deleteMode = false;
	boolean onRender = false;
	private final Context context;
	private Book book;
	/**
	 * Items checked for deletion, filled by row taps and addAllPosition, and emptied by
	 * deleteConfirmation or a CANCEL.
	 */
	private List<BookmarkItem> bookmarkRemoveList;
	private BookNoteDataChangedType bookNoteDataChangedType;

	public void setDeleteMode(boolean deleteMode) {
		this.deleteMode = deleteMode;
	}

	/**
	 * Once set, the loading toast is not shown again for the life of this adapter.
	 */
	private boolean isToastCalculatingShow = false;

	public BookmarkAdapter(Context context, Book book) {

		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.book = book;
		bookNoteDataChangedType = BookNoteDataChangedType.NONE;
		bookmarkRemoveList = new ArrayList<BookmarkItem>();
		deleteCheckes = new AnimatedCheckBox[maxCount];
		deleteComicCheckes = new AnimatedCheckBox[maxCount];
		if (CommonApplication.isHoveringDevice)
			m_hover = new HoverPopupManager(context);
	}

	/**
	 * Appends a group and calls the overridden notifyDataSetChanged, which acts only when a DELETE
	 * or CANCEL is pending; returns false only when dates is null.
	 */
	public boolean addGroup(String header, ArrayList<BookmarkItem> items) {
		boolean result = true;
		if (dates != null) {
			dates.add(new SubBookmarkItem(header, items));
			this.notifyDataSetChanged();
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * Returns null rather than throwing when either position is past the end, so callers must
	 * handle a null item.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		if ((dates != null) && (dates.size() > groupPosition)
				&& (dates.get(groupPosition).getBookmarkItems().size() > childPosition))
			return dates.get(groupPosition).getBookmarkItems()
					.get(childPosition);
		return null;
	}

	/**
	 * Child ids are plain positions, consistent with hasStableIds returning false.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public void setSelectedId(Boolean id) {
		this.modeSelect = id;
	}

	public Boolean getSelectedId() {
		return this.modeSelect;
	}

	/**
	 * The view's layout params must be LinearLayout.LayoutParams or the cast throws; only the
	 * right margin is set and the other three become zero.
	 */
	public void addPageNumberMargin(View view, float margin) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view
				.getLayoutParams();
		layoutParams.setMargins(0, 0, (int) margin, 0);
		view.setLayoutParams(layoutParams);
	}

	/**
	 * Binds one bookmark row: it recycles or inflates the row and its holder, shows the matching
	 * delete checkbox in select mode, fills page, text and date, and wires click and hover
	 * handling. Returns null only when dates is null.
	 */
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (dates != null) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.adapter_note, parent,
						false);
				LinearLayout linear = (LinearLayout) inflater.inflate(
						R.layout.inflate_note, null);
				CustomFontTextView page = (CustomFontTextView) convertView
						.findViewById(R.id.tv_note_page_number);
				// The margin is applied only when the row is first inflated, so a recycled row
				// keeps the margin from the mode it was created in.
				if (deleteMode) {
					addPageNumberMargin(
							page,
							context.getResources()
									.getDimension(
											R.dimen.bookmark_and_higlight_adapter_margin));
				}
				wrapper = new BookmarkAdapterWrapper(convertView, linear);
				// The content layout is inflated without a parent and then placed into the row's
				// insert container.
				wrapper.getInsert().addView(linear);
				convertView.setTag(wrapper);
			} else {
				wrapper = (BookmarkAdapterWrapper) convertView.getTag();
			}
			final AnimatedCheckBox bookmarkDelete = (AnimatedCheckBox) convertView
					.findViewById(R.id.cb_note_delete);
			final AnimatedCheckBox bookmarkComicDelete = (AnimatedCheckBox) convertView
					.findViewById(R.id.cb_comic_delete);

			// the check box arrays are reused as a ring buffer
			if (count == maxCount) {
				// Example: after ten select-mode binds count is 10, so it resets here and the
				// eleventh checkbox overwrites slot 0.
				count = 0;
			}
			// The checkboxes ignore touches and focus, so the row's own click listener receives
			// the tap and drives their state.
			bookmarkDelete.setClickable(false);
			bookmarkDelete.setFocusable(false);
			bookmarkComicDelete.setClickable(false);
			bookmarkComicDelete.setFocusable(false);

			LinearLayout linearIcon = (LinearLayout) convertView
					.findViewById(R.id.ll_icon);
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) linearIcon.getLayoutParams();

			// Defaults for a missing item, which also steer a null item down the non-EPUB display
			// branch below.
			String pageNum = "0";
			String pageTxt = "";
			String bookType = "";
			String fixedLayout = "";
			String date = "";
			final BookmarkItem bi = (BookmarkItem) getChild(groupPosition,
					childPosition);
			if (bi != null) {
				bookType = bi.getBookType();
				fixedLayout = bi.getFixedLayout();
				if (getSelectedId()) {
					boolean temp;
					if (!"EPUB".equals(bookType)) {
						bookmarkComicDelete.setVisibility(View.VISIBLE);
						deleteComicCheckes[count++] = bookmarkComicDelete;
						if (bi != null) {
							temp = bi.ischeck();
							bookmarkComicDelete.setChecked(temp);
						} else {
							bookmarkComicDelete.setChecked(false);
						}
					} else {
						deleteCheckes[count++] = bookmarkDelete;
						bookmarkDelete.setVisibility(View.VISIBLE);
						if (bi != null) {
							temp = bi.ischeck();
							bookmarkDelete.setChecked(temp);
						} else {
							bookmarkDelete.setChecked(false);
						}
					}
					// In select mode the icon block is pinned to the row's bottom; the else branch
					// removes that rule again.
					param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					linearIcon.setLayoutParams(param);

				} else {
					bookmarkDelete.setVisibility(View.GONE);
					bookmarkComicDelete.setVisibility(View.GONE);
					param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
					linearIcon.setLayoutParams(param);
				}
				// The page is stored as text, and a non-numeric value throws
				// NumberFormatException. The %,d format adds locale grouping, so 12345 becomes
				// 12,345 in an English locale.
				int p = Integer.parseInt(bi.getPage());
				pageNum = String.format("%,d", p);
				pageTxt = bi.getPageText();
				// This is a single field, so it holds the render flag of the last row bound;
				// goToBookmark reads the tapped item's own flag.
				onRender = bi.isRender();
				date = bi.getDate();
				// A null result from the reformat keeps the raw date string.
				String tmp = DateFormatUtil.changeCurrentDateFormat(date,
						"yyyy-MM-dd");
				if (tmp != null) {
					date = tmp;
				}
			}
			// Non-EPUB rows hide the body and the excerpt and show only the page and the date.
			if (!"EPUB".equals(bookType)) {
				wrapper.getPage().setText(pageNum);
				wrapper.getStringPage().setText(R.string.st_name_page);
				wrapper.getDate().setText(date);
				wrapper.getEpubBookmarkBody().setVisibility(View.GONE);
				wrapper.getBaseContent().setVisibility(View.GONE);
			} else {
				// Reflowable EPUB rows show a loading label in place of the page while pages are
				// being counted or the item is flagged for rendering; Samsung fixed-layout rows
				// always show the number.
				if (!"SAMSUNG_FIX".equals(fixedLayout)
						&& (EPUBViewer.isCalculatingBook() || onRender)) {
					wrapper.getStringPage().setText("");
					wrapper.getPage().setText(R.string.st_name_loading_dot);
					if (!isToastCalculatingShow) {
						Toast.makeText(context, R.string.wait_loading_pages,
								Toast.LENGTH_LONG).show();
						isToastCalculatingShow = true;
					}
					wrapper.getBaseContent().setText(pageTxt);
					wrapper.getDate().setText(date);
				} else {
					wrapper.getPage().setText(pageNum);
					wrapper.getStringPage().setText(R.string.st_name_page);
					wrapper.getBaseContent().setText(pageTxt);
					wrapper.getDate().setText(date);
				}

			}
			// The listener is set again on every bind because a recycled row must point at its
			// current positions and item.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// In select mode a tap flips the item's flag, mirrors it onto both checkboxes
					// and updates the pending delete list.
					if (getSelectedId()) {
						bi.setIscheck(!bi.ischeck());
						boolean stateCheckBox = bi.ischeck();
						bookmarkDelete.setChecked(stateCheckBox);
						bookmarkComicDelete.setChecked(stateCheckBox);
						deleteBookmark(groupPosition, childPosition,
								stateCheckBox);
					} else {
						goToBookmark(groupPosition, childPosition);
					}
				}
			});
			// For non-EPUB books the first row's up focus goes to the select button; other rows
			// clear any override left by recycling.
			if (book.getFiletype() != ContentsEnums.Extension.EPUB) {
				if (childPosition == 0) {
					convertView.setNextFocusUpId(R.id.bt_select_bookmark);
				} else {
					convertView.setNextFocusUpId(View.NO_ID);
				}
			}

			if (CommonApplication.isHoveringDevice) {
				// Clears any listener left from a previous bind before deciding whether this row
				// needs one.
				convertView.setOnHoverListener(null);
				// Invoked by reflection, and only if the method exists on this TextView.
				ReflectHelper.invokeIfPresent(wrapper.getBaseContent(), "setHoverPopupType", 0);
				// The hover popup and highlight are attached only when the excerpt would exceed
				// three lines at 198 dp wide and is visible.
				if (StringUtil.isOverLine(pageTxt, wrapper.getBaseContent()
						.getPaint(), 3, ResolutionSettingUtil.DpToPixel(198))
						&& wrapper.getBaseContent().getVisibility() == View.VISIBLE) {
					m_hover.setHoverListenerAtToast(wrapper.getBaseContent(),
							pageTxt);
					convertView.setOnHoverListener(new View.OnHoverListener() {
						// Override the OnHover method for your View.
						public boolean onHover(View v, MotionEvent event) {
							switch (event.getAction()) {
							case MotionEvent.ACTION_HOVER_ENTER:
							case MotionEvent.ACTION_HOVER_MOVE:
								v.setBackgroundResource(R.drawable.list_press_publishing);
								break;
							case MotionEvent.ACTION_HOVER_EXIT:
								v.setBackgroundResource(R.drawable.mynote_list_background_selector);
								break;
							}
							// Returning true consumes every hover event on the row.
							return true;
						}
					});
				}
			}
			return convertView;
		}
		return null;
	}

	/**
	 * Go to bookmark.
	 * 
	 * @param groupPos
	 *            the group pos
	 * @param childPos
	 *            the child pos
	 */
	private void goToBookmark(final int groupPos, final int childPos) {
		// EPUB taps are refused with a toast while pages are still being counted; a missing item
		// reads as page 0.
		final BookmarkItem bi = (BookmarkItem) getChild(groupPos, childPos);
		String bookType = "";
		if (bi != null) {
			bookType = bi.getBookType();
		}
		if ("EPUB".equals(bookType) && EPUBViewer.isCalculatingBook()) {
			Toast.makeText(context, R.string.wait_loading_pages,
					Toast.LENGTH_LONG).show();
			return;
		}
		String temp = "0";
		if (bi != null) {
			temp = bi.getPage();
		}

		int pos = Integer.parseInt(temp);

		// Page 0 returns without closing the activity.
		if (pos == 0)
			return;

		if ("EPUB".equals(bookType)) {
			// If the rental has expired, launching is blocked or the item is flagged for
			// rendering, control falls through and the activity just closes.
			if (!BookLauncher.isExpiredRental(context, book)
					&& !BookLauncher.isBlockBookLaunch() && !bi.isRender()) {
				gotoEPUB(pos);
				return;
			}
		} else if ("PDF".equals(bookType)) {
			// PDF and ZIP send the same message with different argument lists; other types send
			// nothing before the close below.
			MessageBus.send(
					"ReadersHubMessages.OPEN_PAGE", pos,
					false);
		} else if ("ZIP".equals(bookType)) {
			MessageBus.send(
					"ReadersHubMessages.OPEN_PAGE", pos);
		}
		((Activity) context).finish();
	}

	/**
	 * Sends the go-to-page event and closes the note screen; the context must be an Activity.
	 */
	private void gotoEPUB(int pos) {
		MessageBus.send("ReadersHubMessages.GO_TO_PAGE_EVENT", pos,
				0, "");
		((Activity) context).finish();
	}

	/**
	 * Acts on the pending change type instead of notifying observers: DELETE runs the deletion,
	 * while CANCEL drops the pending list and resets the type to NONE.
	 */
	@Override
	public void notifyDataSetChanged() {
		switch (bookNoteDataChangedType) {
		case NONE:
			// do nothing
			break;

		case DELETE:
			deleteConfirmation(bookmarkRemoveList);
			break;

		case CANCEL:
			bookNoteDataChangedType = BookNoteDataChangedType.NONE;
			bookmarkRemoveList.clear();
			break;
		}
	}

	/**
	 * Only checkboxes still held in the arrays change, so item flags must be set separately
	 * through addAllPosition.
	 */
	public void notifyAllDeletChanged(boolean checked) {

		for (int i = 0; i < maxCount; i++) {
			if (deleteCheckes[i] != null)
				deleteCheckes[i].setChecked(checked);
			if (deleteComicCheckes[i] != null)
				deleteComicCheckes[i].setChecked(checked);

		}

	}

	/**
	 * Storing the type and then notifying makes DELETE and CANCEL take effect at once.
	 */
	public void setBookNoteDataChangedType(
			BookNoteDataChangedType bookNoteDataChangedType) {
		this.bookNoteDataChangedType = bookNoteDataChangedType;
		notifyDataSetChanged();
	}

	public void deleteConfirmation(final List<BookmarkItem> bookmarkRemoveList) {
		// Reset first so that later notifyDataSetChanged calls do not run the deletion a second
		// time.
		this.bookNoteDataChangedType = BookNoteDataChangedType.NONE;

		if (bookmarkRemoveList.isEmpty())
			return;

		Library library = Library.getInstance();

		List<Integer> deleteIndex = new ArrayList<Integer>();

		// This cast requires the context to be a MyNoteActivity.
		deleteIndex.addAll(((MyNoteActivity) context)
				.getCopiesFromDB(bookmarkRemoveList));

		// For each item, the open viewer is told to drop its bookmark, and then the database rows,
		// scrap and capture files and the in-memory entry are removed.
		for (BookmarkItem bookmarkItem : bookmarkRemoveList) {
			int bookmarkId = bookmarkItem.getId();
			String bookmarkPage = bookmarkItem.getPage();
			String bookType = bookmarkItem.getBookType();
			if ("ZIP".equals(bookType)) {
				// ZIP bookmarks also add their page number to the id list.
				deleteIndex.add(Integer.parseInt(bookmarkPage));
				MessageBus
						.send("ReadersHubMessages.EPUB_VIEWER_DELETE_BOOKMARK",
								true, Integer.parseInt(bookmarkPage));
			} else if ("EPUB".equals(bookType)) {
				String fixedLayout = bookmarkItem.getFixedLayout();
				if ("FLOAT".equals(fixedLayout)) {
					MessageBus
							.send("ReadersHubMessages.EPUB_VIEWER_DELETE_BOOKMARK",
									true, Integer.parseInt(bookmarkPage));
				} else if ("SAMSUNG_FIX".equals(fixedLayout)) {
					EPUBViewerSamsungFixedLayout.ePUBViewerSamsungFixedLayout.deleteBookmark();
				}
			} else if ("PDF".equals(bookType)) {
				MessageBus.send(
						"ReadersHubMessages.UPDATE_BOOKMARK",
						Integer.parseInt(bookmarkPage));
			}
			// deleteIndex is never cleared inside the loop, so each deleteBookmarks call passes
			// every id gathered so far.
			deleteIndex.add(bookmarkId);
			book.deleteBookmarks(deleteIndex);
			ScrapUtil.deleteScrapFile(3, bookmarkId);

			book.clearBookmarksCache();
			String captureFilePath = library.getCapturePath(3,
					bookmarkId);
			FileManager.deleteFile(captureFilePath);
			Library.getInstance()
					.deleteCaptureData(3, bookmarkId);

			// Each break follows a removal at once, so neither for-each loop advances over a list
			// it has just changed.
			for (SubBookmarkItem subBookmarkItem : dates) {
				for (BookmarkItem j : subBookmarkItem.getBookmarkItems())
					if (j.getId() == bookmarkId) {
						subBookmarkItem.getBookmarkItems().remove(j);
						break;
					}
				if (subBookmarkItem.getBookmarkItems().size() == 0) {
					dates.remove(subBookmarkItem);
					break;
				}
			}
		}
		// Clears the list that was passed in, which is the field itself when called from
		// notifyDataSetChanged.
		bookmarkRemoveList.clear();

		// Observers learn of the deletion here, since the overridden notifyDataSetChanged does not
		// notify them.
		notifyDataSetInvalidated();
	}

	/**
	 * Keeps bookmarkRemoveList in step with one row's checkbox and tells the activity whether
	 * every bookmark is selected. With totalBookmark 5, the fifth check turns select-all on and
	 * unchecking any one turns it off; the context must be a MyNoteActivity.
	 */
	private void deleteBookmark(int groupPosition, int childPosition,
			boolean stateCheckBox) {
		final BookmarkItem bookmarkItem = (BookmarkItem) getChild(
				groupPosition, childPosition);
		if (bookmarkItem != null) {
			if (stateCheckBox) {
				bookmarkRemoveList.add(bookmarkItem);
			} else {
				bookmarkRemoveList.remove(bookmarkItem);
			}
			if (totalBookmark == bookmarkRemoveList.size()) {
				((MyNoteActivity) context).setmBookmarkSelectAllCheck(true);
			} else {
				((MyNoteActivity) context).setmBookmarkSelectAllCheck(false);
			}
			((MyNoteActivity) context)
					.setCheckedBookmarkSelectAll((totalBookmark != bookmarkRemoveList
							.size()) ? false : true);

			((MyNoteActivity) context).checkCounter();
		}
	}

	/**
	 * When checking, only items not yet flagged are added, so a repeated select-all adds no
	 * duplicates; when unchecking, every item is removed.
	 */
	public void addAllPosition(boolean checked) {
		for (SubBookmarkItem subBookmarkItem : dates) {
			for (BookmarkItem j : subBookmarkItem.getBookmarkItems())
				if (j != null) {
					if (checked && !j.ischeck()) {
						bookmarkRemoveList.add(j);
					} else if (!checked) {
						bookmarkRemoveList.remove(j);
					}
					j.setIscheck(checked);
				}
		}
	}

	/**
	 * Throws IndexOutOfBoundsException for a group position past the end of dates.
	 */
	public int getChildrenCount(int groupPosition) {
		return dates != null ? dates.get(groupPosition).getBookmarkItems()
				.size() : 0;
	}

	public Object getGroup(int groupPosition) {
		return dates != null ? dates.get(groupPosition).getBookmarkItems()
				: null;
	}

	public int getGroupCount() {
		return dates.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * EPUB books show the group's date header, with the unknown label when the header is empty;
	 * other books get an empty, non-focusable FrameLayout, so no header appears.
	 */
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view;
		if (book.getFiletype() != ContentsEnums.Extension.EPUB) {
			view = new FrameLayout(context);
			view.setFocusable(false);
			view.setClickable(false);
			view.setFocusableInTouchMode(false);
		} else {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.view_note_list_custom_row,
						parent, false);
			}
			TextView mtextView = (TextView) convertView
					.findViewById(R.id.tv_note_date);
			String planDate = dates.get(groupPosition).header;
			if (planDate.equals("")) {
				planDate = context.getString(R.string.st_name_unknown);
			}
			mtextView.setText(planDate);

			convertView.setOnClickListener(null);
			view = convertView;
		}
		return view;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Count of all bookmarks, set by the caller and compared with the pending list size to drive
	 * the select-all state.
	 */
	private int totalBookmark;

	public void setTotalBookmark(int totalBookmark) {
		this.totalBookmark = totalBookmark;
	}

	public int getCountRemoveBookmark() {
		return bookmarkRemoveList.size();
	}
}
