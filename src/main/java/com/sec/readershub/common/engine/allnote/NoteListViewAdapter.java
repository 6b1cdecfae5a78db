/*
 * Backs the all-notes screen's expandable list: groups of highlight, memo, voice, bookmark and
 * drawing notes, each under a header, with a delete mode for removing notes. The owning
 * AllNoteActivity fills the adapter through clear() and AddGroup(), and getChildView() draws each
 * row in one of two layouts. Portrait shows one note per row; landscape packs two notes per row,
 * so child positions map to note indexes childPos*2 and childPos*2+1. Tapping a note opens the
 * book at that note through goToPage(). In delete mode a tap toggles the note's check flag
 * instead, and removeItem() later deletes every checked note from the Library database, grouped by
 * note kind.
 */
package com.sec.readershub.common.engine.allnote;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;
import android.text.TextPaint;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.bookshelf.common.engine.BookLauncher;
import com.sec.readershub.bookshelf.engine.main.HoverPopupManager;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.common.engine.fileutil.StringUtil;
import com.sec.readershub.common.engine.themesetting.ModelUtil;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.common.engine.themesetting.ThemeSettingUtil;
import com.sec.readershub.common.engine.timesetting.DateFormatUtil;
import com.sec.readershub.common.model.ContentsEnums.Extension;
import com.sec.readershub.common.model.allnote.NoteListviewHolderItem;
import com.sec.readershub.common.model.mypage.INoteItem;
import com.sec.readershub.common.model.mypage.NoteListViewItem;
import com.sec.readershub.common.model.note.BookDrawingItems;
import com.sec.readershub.common.view.AnimatedCheckBox;
import com.sec.readershub.common.view.allnote.PageNumTextView;
import com.sec.readershub.common.view.allnote.activity.AllNoteActivity;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.EpubOpener;
import com.sec.readershub.epub.view.ebook.reader.PageNumberItemType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import com.samsung.common.reflect.ReflectHelper;

public class NoteListViewAdapter extends BaseExpandableListAdapter {

	/**
	 * Log tag used by the error and verbose messages below.
	 */
	private String TAG = NoteListViewAdapter.class.getSimpleName();

	/**
	 * Size of the deleteCheckes ring and the wrap point for count; it matches the array length set
	 * in the constructor.
	 */
	private final int maxCount = 10;
	/**
	 * Next slot in deleteCheckes; portView and landView advance it and reset it to 0 once it
	 * reaches maxCount.
	 */
	private int count = 0;

	private final Context mContext;
	private LayoutInflater mInflater;

	/**
	 * Groups currently shown, in display order; each entry holds a header string and the mutable
	 * list of notes under it.
	 */
	private ArrayList<SubListViewItem> prev = new ArrayList<SubListViewItem>();
	
	/**
	 * View holder of the row bound most recently by initView; portView, landView and setHovering
	 * all read this shared field, so they rely on initView having run first for the same row.
	 */
	NoteListviewHolderItem holder;
	/**
	 * Checkboxes from recently bound rows, kept so notifyAllDeletChanged can tick or untick the
	 * on-screen boxes together.
	 */
	private AnimatedCheckBox[] deleteCheckes;

	private Dialog mDelCheckDlg, mSelectDelDlg;
	boolean isDeleteMode, isAllDeleteMode, isAllCheck;
	private AlertDialog alertDialog = null;

	/**
	 * Decode options asking for 1/8 of each dimension, so a 800x1200 image would decode at
	 * 100x150.
	 */
	BitmapFactory.Options bfo;
	
	private AllNoteActivity mAllNote;
	private View mContentView;
	private int selectedListMenu;
	private HoverPopupManager m_hover;
	private ExpandableListView listView;

	/**
	 * Page-number cache shared with PageNumTextView.setLazyText and keyed by note key;
	 * notifyDataSetChanged empties it.
	 */
	private ConcurrentHashMap<String, Integer> pageNumCacheMap;

	/**
	 * The context must be an AllNoteActivity, because it is cast to one. The content view must
	 * contain el_listview and the select-all background layout. checkedAllView runs before
	 * isDeleteMode has been set, so it starts with the select-all bar hidden.
	 */
	public NoteListViewAdapter(Context activity, View mContentView) {
		mContext = activity;
		mAllNote = (AllNoteActivity) activity;
		this.mContentView = mContentView;
		listView = (ExpandableListView) mContentView.findViewById(R.id.el_listview);
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bfo = new BitmapFactory.Options();
		bfo.inSampleSize = 8;
		checkedAllView();
		pageNumCacheMap = new ConcurrentHashMap<String, Integer>();
		deleteCheckes = new AnimatedCheckBox[10];
		// The hover popup manager exists only on hovering devices; setHovering checks the same
		// flag before it touches m_hover.
		if (CommonApplication.isHoveringDevice) {
			m_hover = new HoverPopupManager(mContext);
		}
	}

	/**
	 * Records which list menu is active; getGroupView treats value 1 as meaning that group headers
	 * are dates to be reformatted.
	 */
	public void selectedListMenu(int selectedListMenu) {
		this.selectedListMenu = selectedListMenu;
	}

	/**
	 * Shows the select-all bar only while in delete mode; notifyDeleteMode and notifyNormalMode
	 * call this after flipping the flag.
	 */
	private void checkedAllView() {
		RelativeLayout allSelectBackground = (RelativeLayout) mContentView.findViewById(R.id.relativelayout_mslist_background);
		if (isDeleteMode) {
			allSelectBackground.setVisibility(View.VISIBLE);
		} else {
			allSelectBackground.setVisibility(View.GONE);
		}
	}

	/**
	 * Starts the bulk-delete flow; the CHECK_REMOVE dialog counts the checked notes and asks for
	 * confirmation before removeItem runs.
	 */
	public void removeCheckedItem() {
		createDialog(CHECK_REMOVE, null);
	}

	/**
	 * Counts checked notes across every group by walking each group's note list, for example
	 * groups of 3 and 2 notes with one checked in each give 2.
	 */
	public int getRemoveItemCount() {
		int count = 0;

		if (prev != null) {
			Iterator<SubListViewItem> iterator = prev.iterator();
			while (iterator.hasNext()) {
				SubListViewItem item = iterator.next();
				ArrayList<NoteListViewItem> listItems = item.getListItems();

				for (NoteListViewItem noteList : listItems) {
					if (noteList.ischeck()) {
						count++;
					}
				}
			}
		}
		return count;
	}

	/**
	 * Same count as getRemoveItemCount, used by the CHECK_REMOVE dialog to choose its message.
	 */
	private int removeItemCount() {
		int count = 0;

		if (prev != null) {
			Iterator<SubListViewItem> iterator = prev.iterator();
			while (iterator.hasNext()) {
				SubListViewItem item = iterator.next();
				ArrayList<NoteListViewItem> listItems = item.getListItems();

				for (NoteListViewItem noteList : listItems) {
					if (noteList.ischeck()) {
						count++;
					}
				}
			}
		}
		return count;
	}

	/**
	 * Removes every checked note from the in-memory groups and then from the database. Each note's
	 * id is sorted into a per-kind batch so that each Library delete call runs at most once.
	 */
	private void removeItem() {

		if (prev != null) {
			Iterator<SubListViewItem> iterator = prev.iterator();

			List<Integer> bookmarkIds = new ArrayList<Integer>();
			List<Integer> IMSBookmarkIds = new ArrayList<Integer>();
			List<Integer> highlightIds = new ArrayList<Integer>();
			List<BookDrawingItems> drawingIds = new ArrayList<BookDrawingItems>();
			List<INoteItem> elibraryNotes = new ArrayList<INoteItem>();

			while (iterator.hasNext()) {
				SubListViewItem item = iterator.next();
				ArrayList<NoteListViewItem> listItems = item.getListItems();

				Iterator<NoteListViewItem> innerIterator = listItems.iterator();
				while (innerIterator.hasNext()) {
					NoteListViewItem noteItem = innerIterator.next();

					if (noteItem.ischeck()) {
						// Removing through the iterator keeps the outer walk valid, and the shown
						// list stays in step with what is about to be deleted.
						innerIterator.remove();

						final int parentId = noteItem.getNoteId();
						final boolean isIMS = noteItem.isIMS();
						// ACSM books keep their notes as user-note objects rather than database
						// ids, so every note kind of such a book goes into elibraryNotes.
						final boolean isAdobe = noteItem.getBook().getFiletype().equals(Extension.ACSM);

						switch (noteItem.getNoteType()) {
						case 0: // highlight
							if (isAdobe) {
								elibraryNotes.add(noteItem.getNoteHighlightItem());
							} else {
								highlightIds.add(parentId);
							}
							break;

						// For other books, memo and voice notes share the highlight id batch and
						// are deleted through deleteHighlightsFromDB.
						case 1: // memo
							if (isAdobe) {
								elibraryNotes.add(noteItem.getNoteMemoItem());
							} else {
								highlightIds.add(parentId);
							}
							break;
						case 2: // voice
							if (isAdobe) {
								elibraryNotes.add(noteItem.getNoteMemoItem());
							} else {
								highlightIds.add(parentId);
							}
							break;
						case 3: // bookmark
							if (isAdobe) {
								elibraryNotes.add(noteItem.getNoteBookmarkItem());
							} else {
								// Bookmarks flagged as IMS are deleted separately from ordinary
								// bookmarks.
								if (isIMS) {
									IMSBookmarkIds.add(parentId);
								} else {
									bookmarkIds.add(parentId);
								}
							}
							break;
						case 4: // drawing
							if (isAdobe) {
								elibraryNotes.add(noteItem.getNoteDrawingItem());
							} else {
								// Drawings are deleted by their BookDrawingItems object, not by
								// note id.
								drawingIds.add(noteItem.getBookDrawingItems());
							}
							break;
						}
					}
				}

				// A group whose notes were all removed is dropped, so no empty header is left
				// behind.
				if (listItems.size() == 0) {
					iterator.remove();
				}
			}

			try {
				// init is called before the deletes, as in every other Library use in this class;
				// empty batches skip their delete call.
				Library DBLibrary = Library.getInstance();
				DBLibrary.init(mContext);

				if (bookmarkIds.size() > 0) {
					DBLibrary.deleteBookmarks(bookmarkIds);
				}

				if (IMSBookmarkIds.size() > 0) {
					DBLibrary.deleteIMSBookmarks(IMSBookmarkIds);
				}

				if (highlightIds.size() > 0) {
					DBLibrary.deleteHighlightsFromDB(highlightIds);
				}

				if (drawingIds.size() > 0) {
					DBLibrary.deleteDrawingFromDB(drawingIds);
				}

				if (elibraryNotes.size() > 0) {
					DBLibrary.deleteElibraryUserNotes(elibraryNotes);
				}

			} catch (RemoteException e) {
				Log.e(TAG, "removeItem RemoteException =" + e);
			}
		}
		// The activity rebuilds the adapter afterwards, even when prev is null.
		mAllNote.updateAdapterAll();
	}

	public void pause() {
	}

	/**
	 * Empties the groups; the caller is expected to refill them with AddGroup and then refresh the
	 * list.
	 */
	public void clear() {
		prev.clear();
	}

	/**
	 * Appends a group at the end of the list in call order; the list is stored as given, so later
	 * check and remove operations change the caller's list. It always returns true.
	 */
	public boolean AddGroup(String header, ArrayList<NoteListViewItem> list) {
		prev.add(new SubListViewItem(header, list));
		return true;
	}

	/**
	 * Returns the note at that index of the group; landView passes note indexes (childPos*2 and
	 * childPos*2+1), not row positions.
	 */
	@Override
	public Object getChild(int groupPos, int childPos) {
		return prev.get(groupPos).getListItems().get(childPos) != null ? prev.get(groupPos).getListItems()
				.get(childPos) : null;
	}

	@Override
	public long getChildId(int groupPos, int childPos) {
		return childPos;
	}

	/**
	 * Chooses the layout on every bind from the current orientation, which must agree with
	 * getChildrenCount's row count for the same orientation.
	 */
	@Override
	public View getChildView(int groupPos, int childPos, boolean isLastChild, View convertView, ViewGroup parent) {

		return OrientationManager.isLandscape(mContext) ? landView(groupPos, childPos, isLastChild, convertView, parent)
				: portView(groupPos, childPos, isLastChild, convertView, parent);
	}

	/**
	 * Decodes the stored cover image when that file exists; a missing file or a decode failure
	 * yields null, and the caller then falls back to the book's shelf cover.
	 */
	private Bitmap loadDefaultCover(String imagepath) {
		Bitmap returnValue = null;

		if (true == FileManager.isExistFile(imagepath)) {
			try {
				returnValue = BitmapFactory.decodeFile(imagepath);
			} catch (Exception e) {
				if (Log.V_ENABLED) {
					e.printStackTrace();
				}
			}
		}
		return returnValue;
	}

	/**
	 * Inflates a new row and caches its child views in a fresh holder, or reuses the holder tagged
	 * on a recycled row. Either way the field holder then points at this row's views.
	 */
	private View initView(View convertView) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.allnote_layout_list_item, null);
			holder = new NoteListviewHolderItem();

			holder.mRoot = (LinearLayout) convertView.findViewById(R.id.ll_list_main);
			holder.mRecord = (TextView) convertView.findViewById(R.id.tv_list_record);
			holder.mImgCover = (ImageView) convertView.findViewById(R.id.iv_list_main_image);
			holder.mRightContents = (PageNumTextView) convertView.findViewById(R.id.tv_right_contents);
			holder.mSort = (ImageView) convertView.findViewById(R.id.iv_list_sorting);
			holder.mSeperator = (ImageView) convertView.findViewById(R.id.iv_list_seperator);

			holder.mRoot_sub = (LinearLayout) convertView.findViewById(R.id.ll_list_main_sub);
			holder.mRecord_sub = (TextView) convertView.findViewById(R.id.tv_list_record_sub);
			holder.mImgCover_sub = (ImageView) convertView.findViewById(R.id.iv_list_main_image_sub);
			holder.mRightContents_sub = (PageNumTextView) convertView.findViewById(R.id.tv_right_contents_sub);
			holder.mSort_sub = (ImageView) convertView.findViewById(R.id.iv_list_sorting_sub);

			convertView.setTag(holder);

		} else {
			holder = (NoteListviewHolderItem) convertView.getTag();
		}
		return convertView;
	}

	/**
	 * Maps note kinds 0 to 4 to their icons; any other value leaves the recycled row's previous
	 * icon in place.
	 */
	private void setNoteIcon(ImageView imgSort, int noteType) {
		switch (noteType) {
		case 0: // highlight
			imgSort.setImageResource(R.drawable.note_icon_highlight);
			break;

		case 1: // memo
			imgSort.setImageResource(R.drawable.note_icon_memo);
			break;

		case 2: // voice
			imgSort.setImageResource(R.drawable.note_icon_memo_voice);
			break;

		case 3: // bookmark
			imgSort.setImageResource(R.drawable.note_icon_bookmark);
			break;

		case 4: // drawing
			imgSort.setImageResource(R.drawable.note_icon_pen);
			break;
		}
	}
	
	/**
	 * On hovering devices, attaches a hover toast and background changes only when the record text
	 * would need more than 3 lines at 19sp. The width is 172dp in delete mode, where the checkbox
	 * takes room, and 226dp otherwise. The "unused" placeholder record is skipped.
	 */
	private void setHovering(View hoverView, String record) {
		if (CommonApplication.isHoveringDevice && !"unused".equals(record)) {
			TextPaint tp = new TextPaint();
			tp.setTextSize(ResolutionSettingUtil.SpToPixel(19));
			int recordWidth = isDeleteMode?172:226;
			// Picks the text view of the half being bound by comparing against the shared holder,
			// so this must run right after initView for the same row.
			TextView recordView = hoverView == holder.mRoot_sub ? holder.mRecord_sub : holder.mRecord;
			if (StringUtil.isOverLine(record, tp, 3, ResolutionSettingUtil.DpToPixel(recordWidth))) {
				m_hover.setHoverListenerAtToast(recordView, record);
				hoverView.setOnHoverListener(new View.OnHoverListener() {
					@Override
					public boolean onHover(View v, MotionEvent pEvent) {
						switch (pEvent.getAction()) {
						case MotionEvent.ACTION_HOVER_ENTER:
							v.setBackgroundResource(R.drawable.list_press_publishing);
							break;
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
				// Short records clear any hover listener left on a recycled row. When the platform
				// class is present, the record view's hover popup type is reset to 0 by
				// reflection.
				hoverView.setOnHoverListener(null);
	    		if (CommonApplication.isHoverPopupWindowClass) {
	    			ReflectHelper.invokeMethod(recordView, "setHoverPopupType", new Class<?>[] { int.class }, 0);
				}
			}
		}
	}
	
	/**
	 * Installs the tap and long-press handlers for one note half of a row. groupPos and childPos
	 * here are note indexes, so in landscape they are already doubled.
	 */
	private void setEventListener(final View evnetView, final int groupPos, final int childPos, final AnimatedCheckBox viewCheckBox) {
		evnetView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In normal mode a tap opens the note. isGoToClicked blocks further taps for 1000
				// ms, so a double tap does not launch the reader twice.
				if (!isDeleteMode && !isGoToClicked) {
					isGoToClicked = true;
					NoteListViewItem goToItem = (NoteListViewItem) getChild(groupPos, childPos);
					goToPage(goToItem);
					evnetView.postDelayed(new Runnable() {

						@Override
						public void run() {
							isGoToClicked = false;
						}
					}, 1000);
				} else {
					// In delete mode a tap flips the note's check flag and mirrors it into the id
					// sets, the row checkbox, the options menu and the title.
					if (isDeleteMode) {
						NoteListViewItem ni = (NoteListViewItem) getChild(groupPos, childPos);
						if (ni != null) {
							boolean checkDelete = ni.ischeck();
							ni.setIscheck(checkDelete ? false : true);
							int noteId = ni.getNoteId();
							int noteType = ni.getNoteType();
							boolean isChecked = ni.ischeck();
							stateChecked(noteId, noteType, isChecked);
							viewCheckBox.setChecked(isChecked);
							mAllNote.invalidateOptionsMenu();
							getCheckItemCountTitle();
						}
					}
				}
			}
		});
		
		evnetView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Long-press in normal mode opens the single-note delete menu; in delete mode it
				// returns false and leaves the event unconsumed.
				if (!isDeleteMode) {
					NoteListViewItem item = (NoteListViewItem) getChild(groupPos, childPos);
					createDialog(SELECT_DELETE, item);
					return true;
				}
		    	return false;
			}
		});
	}
	
	/**
	 * Debounce flag shared by every row's tap handler; it is set on a tap and cleared 1000 ms
	 * later by a posted runnable.
	 */
	boolean isGoToClicked = false;

	/**
	 * Binds one note per row and hides the second half of the layout, which a recycled landscape
	 * row may have left visible.
	 */
	private View portView(int groupPos, int childPos, boolean isLastChild, View convertView, ViewGroup parent) {
		
		View subView = initView(convertView);
		holder.mRoot_sub.setVisibility(View.GONE);

		final AnimatedCheckBox viewCheckBox = (AnimatedCheckBox) subView.findViewById(R.id.cb_listview_delete);
		final AnimatedCheckBox viewCheckBox_sub = (AnimatedCheckBox) subView.findViewById(R.id.cb_listview_delete_sub);
		viewCheckBox_sub.setVisibility(View.GONE);

		// remember recently bound checkboxes so select-all can update them
		deleteCheckes[count == maxCount ? count = 0 : count++] = viewCheckBox;

		// The checkbox neither takes focus nor clicks, so taps reach the row's own listener, which
		// toggles it.
		viewCheckBox.setFocusable(false);
		viewCheckBox.setClickable(false);

		NoteListViewItem ni = (NoteListViewItem) getChild(groupPos, childPos);
		if (isDeleteMode) {
			viewCheckBox.setVisibility(View.VISIBLE);
			viewCheckBox.setChecked(ni != null ? ni.ischeck() : false);
		} else {
			// Leaving delete mode clears the check flag of each note as it is redrawn.
			viewCheckBox.setVisibility(View.GONE);
			if (ni != null) {
				ni.setIscheck(false);
			}
		}

		NoteListViewItem item = (NoteListViewItem) getChild(groupPos, childPos);
		if (item == null) {
			if (Log.V_ENABLED) {
				Log.v(TAG, "item is null");
			}
			return null;
		}

		Book book = item.getBook();
		String record = item.getNoteRecord();
		String date = item.getNoteDate();

		String changedDate = "";
		if (date != null) {
			changedDate = DateFormatUtil.changeCurrentDateFormat(date, "yyyy-MM-dd");
		}

		int nPage = item.getNotePage();
		String strPage;

		Extension fileType = book.getFiletype();

		// Page text shows a loading placeholder for EPUB notes with no page yet (-1) and for
		// drawing notes. IMS pages are zero-based, so a stored 4 shows as page 5.
		if (nPage == -1 && fileType == Extension.EPUB || item.getBookDrawingItems() != null) {
			strPage = subView.getResources().getString(R.string.st_name_loading_dot);
		} else if (item.isIMS()) {
			strPage = subView.getResources().getString(R.string.st_name_page) + " " + (nPage + 1);
		} else {
			strPage = subView.getResources().getString(R.string.st_name_page) + " " + nPage;
		}
		// EPUB rows fill the page number lazily through the shared cache from the note's bookmark
		// or highlight element, so strPage is not shown for them.
		if (fileType == Extension.EPUB) {
			if (item.getNoteType() == 3) {
				holder.mRightContents.setLazyText(pageNumCacheMap, item.getNoteKey(), item.getBookmarkListElement());
			} else {
				holder.mRightContents.setLazyText(pageNumCacheMap, item.getNoteKey(), item.getHighlightListElement());
			}
		} else {
			holder.mRightContents.setText(strPage);
		}

		// The "unused" record stands for a note with no table-of-contents entry and is shown as
		// the no-TOC string.
		if ("unused".equals(record)) {
			record = mContext.getString(R.string.st_name_no_toc);
		}
		holder.mRecord.setText(record);
		Bitmap noteImage;
		// Non-drawing notes show the book cover: the stored cover file when the book file itself
		// is missing, otherwise the shelf cover, which is also the fallback when decoding gives
		// null.
		if (item.getNoteType() != 4) {
			Book bookInfo = ((NoteListViewItem) getChild(groupPos, childPos)).getBook();
			if (bookInfo != null) {
				if (!FileManager.isExistFile(bookInfo.getPath())) {
					noteImage = loadDefaultCover(bookInfo.getCoverPath());
				} else {
					noteImage = bookInfo.getCovers().getCoverForBookshelfView(mContext);
				}
				if (noteImage == null) {
					noteImage = bookInfo.getCovers().getCoverForBookshelfView(mContext);
				}
				holder.mImgCover.setImageBitmap(noteImage);
			}
		} else {
			BookDrawingItems drawing = item.getBookDrawingItems();
			// For drawings, content type 4 uses the drawing's in-memory image; other types decode
			// the scrap file from disk.
			if (drawing.getContentType() == 4) {
				noteImage = drawing.getDrawingImage();
			} else {
				noteImage = BitmapFactory.decodeFile(drawing.getScrapPath());
			}
			holder.mImgCover.setImageBitmap(noteImage);

			// A drawing of orientation type 2 is stretched to fill when the device is in
			// landscape; otherwise it is center-cropped.
			if (OrientationManager.isLandscape(mContext) && drawing.getOrientationType() == 2) {
				holder.mImgCover.setScaleType(ImageView.ScaleType.FIT_XY);
			} else {
				holder.mImgCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			// Drawing rows replace any page text set above with the drawing's own page number.
			strPage = subView.getResources().getString(R.string.st_name_page) + " " + drawing.getPageNumber();
			holder.mRightContents.setText(strPage);
		}
		
		// The separator is hidden under the last row of each group except the final group, so a
		// middle group's last row has no line but the very last row does.
		holder.mSeperator.setVisibility(View.VISIBLE);
		if (isLastChild && (getGroupCount() != groupPos + 1)) {
			holder.mSeperator.setVisibility(View.GONE);
		}

		setHovering(holder.mRoot, record);
		setNoteIcon(holder.mSort, item.getNoteType());
		setEventListener(holder.mRoot, groupPos, childPos, viewCheckBox);

		// Forces the whole recycled row to measure again after its contents changed.
		requestLayout(subView);

		return subView;
	}

	/**
	 * Binds two notes per row: the left half shows note childPos*2 and the right half note
	 * childPos*2+1. With 5 notes in a group there are 3 rows, and row 2 shows note 4 on the left
	 * with the right half made invisible.
	 */
	private View landView(int groupPos, int childPos, boolean isLastChild, View convertView, ViewGroup parent) {
		
		View subView = initView(convertView);
		holder.mRoot_sub.setVisibility(View.VISIBLE);

		final AnimatedCheckBox viewCheckBox = (AnimatedCheckBox) subView.findViewById(R.id.cb_listview_delete);
		final AnimatedCheckBox viewCheckBox_sub = (AnimatedCheckBox) subView.findViewById(R.id.cb_listview_delete_sub);
		// Both checkboxes of the row enter the select-all ring, so a landscape row advances count
		// twice.
		deleteCheckes[count == maxCount ? count = 0 : count++] = viewCheckBox;
		deleteCheckes[count == maxCount ? count = 0 : count++] = viewCheckBox_sub;

		viewCheckBox.setFocusable(false);
		viewCheckBox.setClickable(false);

		NoteListViewItem ni = (NoteListViewItem) getChild(groupPos, childPos * 2);
		if (isDeleteMode) {
			viewCheckBox.setVisibility(View.VISIBLE);
			viewCheckBox.setChecked(ni != null ? ni.ischeck() : false);
		} else {
			viewCheckBox.setVisibility(View.GONE);
			if (ni != null)
				ni.setIscheck(false);
		}

		NoteListViewItem item = (NoteListViewItem) getChild(groupPos, childPos * 2);
		if (item == null) {
			if (Log.V_ENABLED) {
				Log.v(TAG, "item is null");
			}
			return null;
		}

		Book book = item.getBook();
		String record = item.getNoteRecord();
		String date = item.getNoteDate();

		String changedDate = "";
		if (date != null) {
			changedDate = DateFormatUtil.changeCurrentDateFormat(date, "yyyy-MM-dd");
		}

		int nPage = item.getNotePage();
		String strPage;

		Extension fileType = book.getFiletype();

		if (nPage == -1 && fileType == Extension.EPUB || item.getBookDrawingItems() != null) {
			strPage = subView.getResources().getString(R.string.st_name_loading_dot);
		} else if (item.isIMS()) {
			strPage = subView.getResources().getString(R.string.st_name_page) + " " + (nPage + 1);
		} else {
			strPage = subView.getResources().getString(R.string.st_name_page) + " " + nPage;
		}
		if (fileType == Extension.EPUB) {
			if (item.getNoteType() == 3) {
				holder.mRightContents.setLazyText(pageNumCacheMap, item.getNoteKey(), item.getBookmarkListElement());
			} else {
				holder.mRightContents.setLazyText(pageNumCacheMap, item.getNoteKey(), item.getHighlightListElement());
			}
		} else {
			holder.mRightContents.setText(strPage);
		}

		if ("unused".equals(record)) {
			record = mContext.getString(R.string.st_name_no_toc);
		}
		holder.mRecord.setText(record);
		Bitmap noteImage;
		if (item.getNoteType() != 4) {
			Book bookInfo = ((NoteListViewItem) getChild(groupPos, childPos * 2)).getBook();
			if (bookInfo != null) {
				if (!FileManager.isExistFile(bookInfo.getPath())) {
					noteImage = loadDefaultCover(bookInfo.getCoverPath());
				} else {
					noteImage = bookInfo.getCovers().getCoverForBookshelfView(mContext);
				}
				if (noteImage == null) {
					noteImage = bookInfo.getCovers().getCoverForBookshelfView(mContext);
				}
				holder.mImgCover.setImageBitmap(noteImage);
			}
		} else {
			BookDrawingItems drawing = item.getBookDrawingItems();
			if (drawing.getContentType() == 4) {
				noteImage = drawing.getDrawingImage();
			} else {
				noteImage = BitmapFactory.decodeFile(drawing.getScrapPath());
			}
			holder.mImgCover.setImageBitmap(noteImage);

			if (OrientationManager.isLandscape(mContext) && drawing.getOrientationType() == 2) {
				holder.mImgCover.setScaleType(ImageView.ScaleType.FIT_XY);
			} else {
				holder.mImgCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}

			strPage = subView.getResources().getString(R.string.st_name_page) + " " + drawing.getPageNumber();
			holder.mRightContents.setText(strPage);
		}
		
		holder.mSeperator.setVisibility(View.VISIBLE);
		if (isLastChild && (getGroupCount() != groupPos + 1)) {
			holder.mSeperator.setVisibility(View.GONE);
		}

		setHovering(holder.mRoot, record);
		setNoteIcon(holder.mSort, item.getNoteType());
		setEventListener(holder.mRoot, groupPos, childPos * 2, viewCheckBox);

		// The right half is filled only when the group has a note at index childPos*2+1.
		if (prev.get(groupPos).getListItems().size() > (childPos * 2 + 1)) {

			ni = (NoteListViewItem) getChild(groupPos, childPos * 2 + 1);
			if (isDeleteMode) {
				viewCheckBox_sub.setVisibility(View.VISIBLE);
				viewCheckBox_sub.setChecked(ni != null ? ni.ischeck() : false);
			} else {
				viewCheckBox_sub.setVisibility(View.GONE);
				if (ni != null)
					ni.setIscheck(false);
			}

			NoteListViewItem item_sub = (NoteListViewItem) getChild(groupPos, childPos * 2 + 1);
			if (item_sub == null) {
				if (Log.V_ENABLED) {
					Log.v(TAG, "item_sub is null");
				}
				return null;
			}
			Book book_sub = item_sub.getBook();
			String record_sub = item_sub.getNoteRecord();
			String date_sub = item_sub.getNoteDate();

			String changedDate_sub = "";
			if (date_sub != null) {
				changedDate_sub = DateFormatUtil.changeCurrentDateFormat(date_sub, "yyyy-MM-dd");
			}

			int nPage_sub = item_sub.getNotePage();
			String strPage_sub;

			Extension fileType_sub = book_sub.getFiletype();

			if (nPage_sub == -1 && fileType_sub == Extension.EPUB || item_sub.getBookDrawingItems() != null) {
				strPage_sub = subView.getResources().getString(R.string.st_name_loading_dot);
			} else if (item_sub.isIMS()) {
				strPage_sub = subView.getResources().getString(R.string.st_name_page) + " " + (nPage_sub + 1);
			} else {
				strPage_sub = subView.getResources().getString(R.string.st_name_page) + " " + nPage_sub;
			}
			if (fileType_sub == Extension.EPUB) {
				if (item_sub.getNoteType() == 3) {
					holder.mRightContents_sub.setLazyText(pageNumCacheMap, item_sub.getNoteKey(), item_sub.getBookmarkListElement());
				} else {
					holder.mRightContents_sub.setLazyText(pageNumCacheMap, item_sub.getNoteKey(), item_sub.getHighlightListElement());
				}
			} else {
				holder.mRightContents_sub.setText(strPage_sub);
			}

			if ("unused".equals(record_sub)) {
				record_sub = mContext.getString(R.string.st_name_no_toc);
			}
			holder.mRecord_sub.setText(record_sub);
			Bitmap noteImage_sub;
			if (item_sub.getNoteType() != 4) {
				Book bookInfo_sub = ((NoteListViewItem) getChild(groupPos, childPos * 2 + 1)).getBook();
				if (bookInfo_sub != null) {
					if (!FileManager.isExistFile(bookInfo_sub.getPath())) {
						noteImage_sub = loadDefaultCover(bookInfo_sub.getCoverPath());
					} else {
						noteImage_sub = bookInfo_sub.getCovers().getCoverForBookshelfView(mContext);
					}
					if (noteImage_sub == null) {
						noteImage_sub = bookInfo_sub.getCovers().getCoverForBookshelfView(mContext);
					}
					holder.mImgCover_sub.setImageBitmap(noteImage_sub);
				}
			} else {
				if (item_sub.getBookDrawingItems().getContentType() == 4) {
					noteImage_sub = item_sub.getBookDrawingItems().getDrawingImage();
				} else {
					noteImage_sub = BitmapFactory.decodeFile(item_sub.getBookDrawingItems().getScrapPath());
				}
				holder.mImgCover_sub.setImageBitmap(noteImage_sub);

				if (OrientationManager.isLandscape(mContext) && (item_sub.getBookDrawingItems().getOrientationType() == 2)) {
					holder.mImgCover_sub.setScaleType(ImageView.ScaleType.FIT_XY);
				} else {
					holder.mImgCover_sub.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}

				strPage_sub = subView.getResources().getString(R.string.st_name_page) + " " + item_sub.getBookDrawingItems().getPageNumber();
				holder.mRightContents_sub.setText(strPage_sub);
			}
			
			// Repeats the separator rule, since a pair shares the row's single separator.
			holder.mSeperator.setVisibility(View.VISIBLE);
			if (isLastChild && (getGroupCount() != groupPos + 1)) {
				holder.mSeperator.setVisibility(View.GONE);
			}

			setHovering(holder.mRoot_sub, record_sub);
			setNoteIcon(holder.mSort_sub, item_sub.getNoteType());
			setEventListener(holder.mRoot_sub, groupPos, childPos * 2 + 1, viewCheckBox_sub);

		} else {
			// INVISIBLE keeps the right half's space, so a lone left note stays the same width as
			// paired ones.
			holder.mRoot_sub.setVisibility(View.INVISIBLE);
		}

		requestLayout(subView);

		return subView;
	}

	/**
	 * Dialog kinds for createDialog: the long-press menu, the single-note confirmation, and the
	 * bulk-delete confirmation.
	 */
	final int SELECT_DELETE = 1000;
	final int DELETE_OK = 1001;
	final int CHECK_REMOVE = 1002;

	/**
	 * Builds and shows one of the three delete dialogs. It first dismisses any of them already
	 * showing, so at most one is open at a time. noteItem is needed by SELECT_DELETE and DELETE_OK
	 * and may be null for CHECK_REMOVE.
	 */
	private void createDialog(int stringId, final NoteListViewItem noteItem) {

		String noteType = null;
		if (mSelectDelDlg != null && mSelectDelDlg.isShowing()) {
			mSelectDelDlg.dismiss();
		}
		if (mDelCheckDlg != null && mDelCheckDlg.isShowing()) {
			mDelCheckDlg.dismiss();
		}
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}

		// Turns the note kind into a label, used as the menu title and inside the confirmation
		// message.
		if (noteItem != null) {
			switch (noteItem.getNoteType()) {
			case 0: // highlight
				noteType = mContext.getString(R.string.st_name_highlights);
				break;

			case 1: // memo
				noteType = mContext.getString(R.string.st_name_memo);
				break;

			case 2: // voice
				noteType = mContext.getString(R.string.st_voice_memo);
				break;

			case 3: // bookmark
				noteType = mContext.getString(R.string.st_name_bookmarks);
				break;

			case 4: // drawing
				noteType = mContext.getString(R.string.st_name_drawing);
				break;
			}
		} 

		switch (stringId) {
		case SELECT_DELETE:
				// The single Delete entry borrows a ListView's selector as its background so it
				// shows the list press highlight; tapping it opens the DELETE_OK confirmation and
				// closes this menu.
				final ListView mDialogListView = new ListView(mContext);
				final Drawable textBackground = mDialogListView.getSelector();
				TextView netWorkTV = (TextView) View.inflate(new ContextThemeWrapper(mContext, ThemeSettingUtil.getDialogTheme()), R.layout.custom_list_item_white, null);
				netWorkTV.setBackgroundDrawable(textBackground);
				netWorkTV.setText(R.string.st_name_delete);
				netWorkTV.setPadding(ResolutionSettingUtil.DpToPixel(17), 0, 0, 0);
				netWorkTV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						createDialog(DELETE_OK, noteItem);
						if (mSelectDelDlg != null && mSelectDelDlg.isShowing()) {
							mSelectDelDlg.dismiss();
						}
					}
				});

				mSelectDelDlg = new AlertDialog.Builder(new ContextThemeWrapper(mContext, ThemeSettingUtil.getDialogTheme())).setTitle(noteType).setView(netWorkTV)
						.setNegativeButton(R.string.st_name_cancel, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).setCancelable(true).show();
			break;

		case DELETE_OK:
			// With no note kind known, the confirmation text is formatted with an empty label
			// rather than null.
			final String noteType2 = noteType != null ? noteType : "";
			final String text = String.format(mContext.getResources().getString(R.string.st_note_remove_content), noteType2);
			if (mSelectDelDlg != null && mSelectDelDlg.isShowing()) {
				mSelectDelDlg.dismiss();
			}
			if (mDelCheckDlg != null && mDelCheckDlg.isShowing()) {
				mDelCheckDlg.dismiss();
			}
			mDelCheckDlg = new AlertDialog.Builder(new ContextThemeWrapper(mContext, ThemeSettingUtil.getDialogTheme())).setTitle(mContext.getString(R.string.st_name_delete))
					.setMessage(text).setPositiveButton(R.string.st_name_ok, new Dialog.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							List<Integer> bookmarkIds = new ArrayList<Integer>();
							List<Integer> IMSBookmarkIds = new ArrayList<Integer>();
							List<Integer> highlightIds = new ArrayList<Integer>();
							List<BookDrawingItems> drawingIds = new ArrayList<BookDrawingItems>();
							List<INoteItem> elibraryNotes = new ArrayList<INoteItem>();

							// Deletes just this note, using the same per-kind batches as
							// removeItem but with one entry at most.
							final int parentId = noteItem.getNoteId();
							final boolean isIMS = noteItem.isIMS();
							final boolean isAdobe = noteItem.getBook().getFiletype().equals(Extension.ACSM);

							Library DBLibrary = Library.getInstance();
							DBLibrary.init(mContext);

							switch (noteItem.getNoteType()) {
							// A highlight in an ACSM book breaks out here; for other books it
							// falls through to the memo branch, which puts its id in the highlight
							// batch.
							case 0: // highlight
								if (isAdobe) {
									elibraryNotes.add(noteItem.getNoteHighlightItem());
									break;
								}
							case 1: // memo
							case 2: // voice
								if (isAdobe) {
									elibraryNotes.add(noteItem.getNoteMemoItem());
								} else {
									highlightIds.add(parentId);
								}
								break;
							case 3: // bookmark
								if (isAdobe) {
									elibraryNotes.add(noteItem.getNoteBookmarkItem());
								} else if (isIMS) {
									IMSBookmarkIds.add(parentId);
								} else {
									bookmarkIds.add(parentId);
								}
								break;
							case 4: // drawing
								if (isAdobe) {
									elibraryNotes.add(noteItem.getNoteDrawingItem());
								} else {
									drawingIds.add(noteItem.getBookDrawingItems());
								}
								break;
							default:
								break;
							}

							try {
								if (bookmarkIds.size() > 0) {
									DBLibrary.deleteBookmarks(bookmarkIds);
								}

								if (IMSBookmarkIds.size() > 0) {
									DBLibrary.deleteIMSBookmarks(IMSBookmarkIds);
								}

								if (highlightIds.size() > 0) {
									DBLibrary.deleteHighlightsFromDB(highlightIds);
								}

								if (drawingIds.size() > 0) {
									DBLibrary.deleteDrawingFromDB(drawingIds);
								}

								if (elibraryNotes.size() > 0) {
									DBLibrary.deleteElibraryUserNotes(elibraryNotes);
								}

							} catch (RemoteException e) {
								Log.e(TAG, "removeItem RemoteException =" + e);
							}
							// The activity reloads its note data and the adapter refreshes, which
							// also clears the page-number cache.
							mAllNote.initData();
							notifyDataSetChanged();
						}
					}).setNegativeButton(R.string.st_name_cancel, new Dialog.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).setCancelable(true).show();
			break;

		case CHECK_REMOVE:
			// A count of 0 shows a warning toast and no dialog; a count of 1 uses the single-note
			// message; other counts are formatted into the plural message.
			int removeItemCount = removeItemCount();
			String message = String.format(mContext.getResources().getString(R.string.st_note_remove), removeItemCount);
			if (removeItemCount == 1) {
				message = mContext.getResources().getString(R.string.st_note_remove_single);
			}
			if (removeItemCount == 0) {
				Toast.makeText(mContext, R.string.st_name_warring_message1, Toast.LENGTH_SHORT).show();
				break;
			}
			alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(mContext, ThemeSettingUtil.getDialogTheme())).setTitle(R.string.st_name_delete).setMessage(message)
					.setPositiveButton(R.string.st_name_ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// On confirm, checked notes are deleted and the activity is switched
							// to mode 0.
							removeItem();
							mAllNote.setMode(0);
						}
					}).setNegativeButton(R.string.st_name_cancel, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).setCancelable(true).create();
			alertDialog.show();
			break;
		}
	}

	/**
	 * Opens the book at the given note. It is refused with a toast when the model needs a USB
	 * check and USB is connected, and a null note does nothing.
	 */
	public void goToPage(NoteListViewItem noteListViewItem) {
		boolean isUSBCheck = ModelUtil.isUSBCheck();
		if (isUSBCheck && CommonApplication.isUSBConnect()) {
			Toast.makeText(mContext, mContext.getString(R.string.st_name_capture_blocker_usb) + "\n" + mContext.getString(R.string.st_name_capture_blocker_message),
					Toast.LENGTH_LONG).show();
		} else {
			if (noteListViewItem == null) {
				return;
			}
			long bookId = noteListViewItem.getBook().getBookID();
			int itemType = noteListViewItem.getNoteType(); // 0 high, 1 memo, 2 voice,
															// 3 bookmark, 4
															// drawing
			int itemId = noteListViewItem.getNoteId();
			int tempPage = noteListViewItem.getNotePage();
			int contexId = 0;
			int orientation = -1;
			// A drawing with a nonzero id supplies its own page, context id and orientation; other
			// notes use the note page, context 0 and orientation -1.
			if (noteListViewItem.getBookDrawingItems() != null && noteListViewItem.getBookDrawingItems().getId() != 0) {
				tempPage = noteListViewItem.getBookDrawingItems().getPageNumber();
				contexId = noteListViewItem.getBookDrawingItems().getContextId();
				orientation = noteListViewItem.getBookDrawingItems().getOrientationType();
			}
			Book book = noteListViewItem.getBook();

			switch (book.getFiletype()) {
			// EPUB books are opened through an intent that names the note by kind ordinal and id,
			// unless the rental has expired or launching is blocked.
			case EPUB:
				PageNumberItemType idType = null;

				switch (itemType) {
				case 0: // highlight
					idType = PageNumberItemType.PNIT_HIGHLIGHT;
					break;
				case 1: // memo
				case 2: // voice
					idType = PageNumberItemType.PNIT_MEMO;
					break;
				case 3: // bookmark
					idType = PageNumberItemType.PNIT_BOOKMARK;
					break;
				case 4: // drawing
					idType = PageNumberItemType.PNIT_DRAWING;
					break;
				}
				if (!BookLauncher.isExpiredRental(mContext, book) && !BookLauncher.isBlockBookLaunch()) {
					EpubOpener eo = new EpubOpener(mContext);
					Intent intent = eo.createOpenIntent(Library.getInstance().getBookById(bookId), orientation);
					intent.putExtra("book_id", (int) bookId);
					if (idType != null) {
						intent.putExtra("id_type", idType.ordinal());
					}
					intent.putExtra("id_value", itemId);
					intent.putExtra("context_id", contexId);
					mContext.startActivity(intent);
				}
				break;
			// ACSM books open at the note's stored location. Other books store the go-to page in
			// the Library and launch normally, except when the type string is EPUB with a FLOAT
			// layout.
			case ACSM:
			default:
				Library DBLibrary = Library.getInstance();
				DBLibrary.init(mContext);
				if (book.getFiletype().equals(Extension.ACSM)) {
					BookLauncher.launchBookByAdobeViewer(mContext, book, null, noteListViewItem.getNoteLocation(), true);
				} else if (!(book.getFiletype().toString().equals("EPUB") && book.getLayoutType().toString().equals("FLOAT"))) {
					DBLibrary.saveGoToPage(book, tempPage);
					// Image ZIP books opened from a drawing or bookmark get the page set for both
					// orientations, and a drawing also passes its orientation through
					// BookLauncher's static fields.
					if ((itemType == 4 || itemType == 3) && book.getFiletype().toString().equals("ZIP")
							&& (book.getZipType().toString().equals("IMAGE") || book.getZipType().toString().equals("IMAGECUT"))) {
						if (itemType == 4) {
							BookLauncher.isFromDrawingNote = true;
							BookLauncher.orientationFromNote = noteListViewItem.getBookDrawingItems().getOrientationType();
						}
						book.setCurrentPage(tempPage);
						book.setCurrentPageLand(tempPage);
					}
					BookLauncher.launch(mContext, book, null, null, null, false);
				}
			}

		}
	}

	/**
	 * Keeps the per-kind id sets in step with one toggle. Highlight, memo and voice ids share one
	 * set, so an equal id in another kind is counted separately. The select-all state turns on
	 * only when the total checked matches the activity's item count, for example 4 of 4.
	 */
	private void stateChecked(int id, int type, boolean state) {
		switch (type) {
		case 0: // highlight
		case 1: // memo
		case 2: // voice
			if (state) {
				checkPositionHighlightId.add(id);
			} else {
				checkPositionHighlightId.remove(id);
			}
			break;
		case 3: // bookmark
			if (state) {
				checkPositionBookmarkId.add(id);
			} else {
				checkPositionBookmarkId.remove(id);
			}
			break;
		case 4: // drawing
			if (state) {
				checkPositionDrawingId.add(id);
			} else {
				checkPositionDrawingId.remove(id);
			}
			break;
		}
		if (mAllNote.getItemList() != null) {
			if (mAllNote.getItemList().size() == getCheckItemSize()) {
				mAllNote.checkedSelectAll();
			} else {
				mAllNote.unCheckedSelectAll();
			}
		}
	}

	/**
	 * Ids of checked bookmarks; sets ignore duplicates, so adding the same id twice counts once.
	 */
	HashSet<Integer> checkPositionBookmarkId = new HashSet<Integer>();

	HashSet<Integer> checkPositionHighlightId = new HashSet<Integer>();

	HashSet<Integer> checkPositionDrawingId = new HashSet<Integer>();

	/**
	 * Empties all three id sets and clears the check flag on every note in the activity's item
	 * list.
	 */
	public void initCheckPosition() {
		checkPositionBookmarkId.clear();
		checkPositionHighlightId.clear();
		checkPositionDrawingId.clear();

		for (NoteListViewItem item : mAllNote.getItemList()) {
			item.setIscheck(false);
		}
	}

	/**
	 * Puts every note's id into the set for its kind, so getCheckItemSize matches the full list;
	 * it does not change the notes' own check flags.
	 */
	public void addAllPosition() {

		if (mAllNote.getItemList() != null) {
			for (NoteListViewItem noteList : mAllNote.getItemList()) {
				if (noteList != null) {
					switch (noteList.getNoteType()) {
					case 0: // highlight
					case 1: // memo
					case 2: // voice
						checkPositionHighlightId.add(noteList.getNoteId());
						break;
					case 3: // bookmark
						checkPositionBookmarkId.add(noteList.getNoteId());
						break;
					case 4: // drawing
						checkPositionDrawingId.add(noteList.getNoteId());
						break;
					}
				}
			}
		}
	}

	/**
	 * Total checked entries across the three sets, compared against the item list size in
	 * stateChecked.
	 */
	private int getCheckItemSize() {
		int bookmarkCount = checkPositionBookmarkId.size();
		int highlightCount = checkPositionHighlightId.size();
		int drawingCount = checkPositionDrawingId.size();

		return bookmarkCount + highlightCount + drawingCount;
	}

	/**
	 * Sets the screen title to the fixed upper-case delete string.
	 */
	public void getCheckItemCountTitle() {
		mAllNote.setTitle(mContext.getString(R.string.st_name_delete_upper));
	}

	public void getDefalutTitle() {
		mAllNote.setDefaultTitle();
	}

	@Override
	public int getChildrenCount(int groupPos) {
		// Landscape rows hold two notes, so the count is the note count halved and rounded up by
		// Math.round, for example 5 notes give round(2.5) = 3 rows and 1 note gives 1 row.
		return prev != null ? OrientationManager.isLandscape(mContext) ? Math.round((float) prev.get(groupPos).getListItems().size() / 2) : prev.get(groupPos).getListItems().size()
				: 0;
	}

	@Override
	public Object getGroup(int groupPos) {
		return prev != null ? prev.get(groupPos) : null;
	}

	@Override
	public int getGroupCount() {
		return prev.size();
	}

	@Override
	public long getGroupId(int groupPos) {
		return groupPos;
	}

	@Override
	public View getGroupView(int groupPos, boolean isExpanded, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.allnote_layout_seperator, parent, false);
		}

		final TextView planDate = (TextView) convertView.findViewById(R.id.allnote_separator_textview);

		// When menu 1 is selected, the header is treated as a yyyy-MM-dd date and shown in the
		// current format; a null conversion keeps the raw header.
		String header = prev.get(groupPos).header;
		if (selectedListMenu == 1) {
			final String changedDate = DateFormatUtil.changeCurrentDateFormat(header, "yyyy-MM-dd");
			if (changedDate != null) {
				header = changedDate;
			}
		}
		planDate.setText(header);

		// Setting even a null click listener makes the header clickable, so the header view takes
		// the tap itself.
		convertView.setOnClickListener(null);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPos, int childPos) {
		return true;
	}

	/**
	 * Enters delete mode without the all-delete flag, shows the select-all bar and redraws every
	 * visible row so checkboxes appear.
	 */
	public void notifyDeleteMode() {
		isAllDeleteMode = false;
		isDeleteMode = true;
		checkedAllView();
		notifyDataSetChanged();
		listView.invalidateViews();
	}

	/**
	 * Leaves delete mode; the redraw hides the checkboxes, and rows being rebound clear their
	 * notes' check flags.
	 */
	public void notifyNormalMode() {
		isDeleteMode = false;
		checkedAllView();
		notifyDataSetChanged();
		listView.invalidateViews();
	}

	public void setAllDeleteMode(boolean isAll) {
		this.isAllDeleteMode = isAll;
	}

	public void setAllCheck(boolean isAllCheck) {
		this.isAllCheck = isAllCheck;
	}

	/**
	 * Walks the view tree depth-first and asks each leaf and group to lay out again, ending with
	 * the root itself.
	 */
	public void requestLayout(View layout) {
		if (layout instanceof ViewGroup) {
			final ViewGroup v = (ViewGroup) layout;
			for (int i = 0; i < v.getChildCount(); i++) {
				final View c = v.getChildAt(i);
				if (c instanceof ViewGroup) {
					requestLayout(c);
				} else {
					c.requestLayout();
				}
			}
		}
		layout.requestLayout();
	}

	/**
	 * Empties the lazy page-number cache on every data change, so EPUB rows compute their pages
	 * again for the new data.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (pageNumCacheMap != null) {
			pageNumCacheMap.clear();
		}
	}

	/**
	 * Ticks or unticks only the remembered on-screen checkboxes; the notes' own check flags are
	 * not changed here.
	 */
	public void notifyAllDeletChanged(boolean isChecked) {
		for (int i = 0; i < maxCount; i++) {
			if (deleteCheckes[i] != null) {
				deleteCheckes[i].setChecked(isChecked);
			}
		}
	}

	/**
	 * Returns whichever delete dialog is open, with the single-note confirmation taking priority
	 * over the long-press menu; the bulk-delete dialog is not included.
	 */
	public Dialog getDialog() {
		if (mDelCheckDlg != null && mDelCheckDlg.isShowing()) {
			return mDelCheckDlg;
		} else if (mSelectDelDlg != null && mSelectDelDlg.isShowing()) {
			return mSelectDelDlg;
		}
		return null;
	}
}
