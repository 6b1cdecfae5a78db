/*
 * Backs an expandable list of one book's saved drawings, grouped under header strings that are
 * shown as dates, and builds one row per drawing with its thumbnail, date, page and font size. In
 * select mode a row tap toggles the drawing's check and adds it to or drops it from a pending
 * removal list, then reports the result to the hosting MyNoteActivity. Outside select mode a tap
 * sends a go-to-drawing message and finishes the activity. notifyDataSetChanged acts as a
 * dispatcher on bookNoteDataChangedType rather than a plain refresh. DELETE removes the pending
 * drawings from the library database and the handwriting store, prunes them from the groups and
 * invalidates the list, and CANCEL clears the pending list.
 */
package com.sec.readershub.common.engine.note;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.common.messagebus.MessageBus;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.ReadersHubMessages;
import com.sec.readershub.bookshelf.common.engine.BookLauncher;
import com.sec.readershub.bookshelf.engine.main.HoverPopupManager;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.common.engine.timesetting.DateFormatUtil;
import com.sec.readershub.common.handwriting.Handwriting;
import com.sec.readershub.common.handwriting.HandwritingController;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.common.model.note.BookDrawingItems;
import com.sec.readershub.common.view.AnimatedCheckBox;
import com.sec.readershub.common.view.note.MyNoteActivity;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.BookContent;
import com.sec.readershub.db.library.Library;

import java.util.ArrayList;
import java.util.List;

public class BookDrawingAdapter extends BaseExpandableListAdapter implements ReadersHubMessages {

	
	/**
	 * Each SubDrawingItem pairs a header string with its drawings, and group and child positions
	 * index straight into this list.
	 */
	ArrayList<SubDrawingItem> dates = new ArrayList<SubDrawingItem>();
	private LayoutInflater inflater;
	/**
	 * True while the list is in select-for-delete mode, and it decides both checkbox visibility
	 * and what a row tap does.
	 */
	Boolean modeSelect = false;

	/**
	 * Holds the last maxCount checkboxes bound in getChildView, written at index count, which
	 * wraps to 0 at maxCount, so notifyAllDeletChanged can set them all at once.
	 */
	private AnimatedCheckBox[] deleteCheckes;
	private int maxCount = 10;
	private int count = 0;

	private BookNoteDataChangedType bookNoteDataChangedType;
	/**
	 * Created only by the two-argument constructor, so deleteDrawing, addAllPosition, the delete
	 * and cancel paths and getCountRemoveBookDrawing need that constructor.
	 */
	private ArrayList<BookDrawingItems> bookDrawingRemoveList;

	private HoverPopupManager m_hover = null;
	private Context context;
	private Book book;
	/**
	 * Supplied through setTotalDrawing and compared with the pending list size to decide whether
	 * select-all appears checked.
	 */
	private int totalDrawing;

	public BookDrawingAdapter(Context c) {
		this.context = c;
		inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bookNoteDataChangedType = BookNoteDataChangedType.NONE;
		deleteCheckes = new AnimatedCheckBox[maxCount];
		if (CommonApplication.isHoveringDevice) {
			m_hover = new HoverPopupManager(context);
		}

	}

	public BookDrawingAdapter(Context c, Book book) {
		this(c);
		this.book = book;

		this.bookDrawingRemoveList = new ArrayList<>();
		if (CommonApplication.isHoveringDevice) {
			// this(c) has already built the hover manager on hovering devices, so the null check
			// keeps a second one from being made.
			if (m_hover == null) {
				m_hover = new HoverPopupManager(context);
			}
		}
	}

	/**
	 * The notifyDataSetChanged here runs the override, so if DELETE is still pending, adding a
	 * group triggers the deletion. dates is set at construction and never reassigned in this
	 * class, so this returns true.
	 */
	public boolean addGroup(String date, ArrayList<BookDrawingItems> items) {
		if (dates != null) {
			dates.add(new SubDrawingItem(date, items));
			notifyDataSetChanged();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Gets the data associated with the given child within the given group.
	 * 
	 * @param groupPosition
	 *            the position of the group that the child resides in
	 * @param childPosition
	 *            the position of the child with respect to other children
	 *            within the group
	 * @return the drawing item, or null if the positions are out of range
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if (dates == null || dates.size() <= groupPosition || dates.get(groupPosition).getDrawingItems().size() <= childPosition) {
			return null;
		}
		return dates.get(groupPosition).getDrawingItems().get(childPosition);
	}

	/**
	 * The child id is just the position, so ids repeat across groups, which agrees with
	 * hasStableIds returning false.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public void setSelectedId(Boolean itemValue) {
		modeSelect = itemValue;
	}

	public Boolean getSelectedId() {
		return modeSelect;
	}

	/**
	 * Only the cached checkbox views change here, and the items' check flags are set by
	 * addAllPosition.
	 */
	public void notifyAllDeletChanged(boolean itemValue) {
		for (int i = 0; i < maxCount; i++) {
			if (deleteCheckes[i] != null)
				deleteCheckes[i].setChecked(itemValue);
		}
	}

	public void setBookNoteDataChangedType(BookNoteDataChangedType bookNoteDataChangedType) {
		this.bookNoteDataChangedType = bookNoteDataChangedType;
		this.notifyDataSetChanged();
	}

	/**
	 * With NONE or any other value nothing happens, and with DELETE, deleteConfirmation resets the
	 * type before doing any work.
	 */
	@Override
	public void notifyDataSetChanged() {
		switch (bookNoteDataChangedType) {
		case DELETE:
			deleteConfirmation();
			break;
		case CANCEL:
			bookNoteDataChangedType = BookNoteDataChangedType.NONE;
			bookDrawingRemoveList.clear();
			break;
		default:
			break;
		}
	}

	public void deleteConfirmation() {
		// Resetting first means a later notifyDataSetChanged call, for example from addGroup, does
		// not repeat the deletion.
		bookNoteDataChangedType = BookNoteDataChangedType.NONE;
		BookContent bookContent;

		Library DBLibrary = Library.getInstance();
		DBLibrary.init(context);

		// If either call throws RemoteException, the method returns with the pending list, groups
		// and type-reset as they stand.
		try {
			DBLibrary.deleteDrawingFromDB(bookDrawingRemoveList);
			bookContent = book.getBookContent();
		} catch (RemoteException e) {
			e.printStackTrace();
			return;
		}

		HandwritingController mHandwritingController = new HandwritingController(bookContent);
		// Each pending item is rebuilt into a HandwritingContext from its stored fields, so the
		// controller can find and remove the matching stored drawing.
		List<Handwriting.HandwritingContext> delList = new ArrayList<Handwriting.HandwritingContext>(bookDrawingRemoveList.size());
		for (BookDrawingItems item : bookDrawingRemoveList) {
			Handwriting.HandwritingContext hc = new Handwriting.HandwritingContext(
					item.getContentType(),
					item.getContentId(), 
					item.getPageNumber(), 
					item.getOrientationType(), 
					item.getFontType(), 
					item.getFontSize(), 
					item.getThemeType(), 
					item.getDate(),
					item.getContextId(),
					item.getContentsId(),
					item.getLabel());
			delList.add(hc);
			
			mHandwritingController.setCurrentHandwritingContext(hc);
			
			mHandwritingController.removeExistingDrawing();
			// Both removals are followed at once by break, so no for-each loop goes on over a list
			// it just changed. For example, a group holding one drawing loses that child, becomes
			// empty, is removed, and the scan for this item stops.
			for (SubDrawingItem date : dates) {
				for (BookDrawingItems childItem : date.getDrawingItems()) {
					if (childItem.getId() == item.getId()) {
						date.getDrawingItems().remove(childItem);
						break;
					}
				}

				if (date.getDrawingItems().size() == 0) {
					dates.remove(date);
					break;
				}
			}
		}
	
		// Only FLOAT-layout books get the message carrying every deleted context.
		if(book.getLayoutType() == Book.LayoutType.FLOAT) {
			MessageBus.send("ReadersHubMessages.EPUB_VIEWER_DELETE_DRAWING", delList);
		}
		
		// The list is cleared before invalidating, so the redraw uses the pruned groups and a
		// later delete starts empty.
		bookDrawingRemoveList.clear();
		notifyDataSetInvalidated();
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		if (dates == null)
			return null;

		// A recycled row reuses the holder kept in its tag, but the checkbox is looked up every
		// time because the holder has no field for it.
		View row = convertView;
		BookDrawingHolderItem holder;

		if (row == null) {
			row = inflater.inflate(R.layout.adapter_drawing, null);
			holder = new BookDrawingHolderItem();
			holder.noteEventBody = (RelativeLayout) row.findViewById(R.id.rl_drawing_event);
			holder.mImgCover = (ImageView) row.findViewById(R.id.iv_drawing_view);
			holder.mDate = (TextView) row.findViewById(R.id.tv_drawing_date);
			holder.mPageStr = (TextView) row.findViewById(R.id.string_page);
			holder.mPageNumber = (TextView) row.findViewById(R.id.tv_drawing_page_number);
			holder.mFont = (TextView) row.findViewById(R.id.tv_drawing_font);
			row.setTag(holder);
		} else {
			holder = (BookDrawingHolderItem) row.getTag();
		}

		final AnimatedCheckBox drawingDelete = (AnimatedCheckBox) row.findViewById(R.id.cb_note_delete);
		drawingDelete.setClickable(false);
		drawingDelete.setFocusable(false);

		if (count == maxCount) {
			count = 0;
		}

		final BookDrawingItems hd = (BookDrawingItems) getChild(groupPosition, childPosition);

		if (hd == null)
			return null;

		// The scrap image is decoded from its file path, and a failed decode gives a null bitmap
		// and an empty thumbnail.
		Bitmap bit = BitmapFactory.decodeFile(hd.getScrapPath());
		holder.mPageNumber.setText("" + hd.getPageNumber());
		String date = hd.getDate();
		// The stored date is reformatted, and the raw string is kept when the utility returns
		// null.
		String changedDate = DateFormatUtil.changeCurrentDateFormat(date, "yyyy-MM-dd");
		if (changedDate != null)
			date = changedDate;

		final boolean isCheck = hd.ischeck();

		// Registering the checkbox lets notifyAllDeletChanged reach it while it is one of the last
		// maxCount bound.
		deleteCheckes[count++] = drawingDelete;

		drawingDelete.setChecked(isCheck);

		holder.mDate.setText(date);

		holder.mImgCover.setImageBitmap(bit);

		ResolutionSettingUtil.init(context);

		// Orientation 1 gets a 54×72 dp thumbnail and every other value gets 72×54 dp.
		if (hd.getOrientationType() == 1) {
			holder.mImgCover.getLayoutParams().width = ResolutionSettingUtil.DpToPixel(54);
			holder.mImgCover.getLayoutParams().height = ResolutionSettingUtil.DpToPixel(72);
		} else {
			holder.mImgCover.getLayoutParams().width = ResolutionSettingUtil.DpToPixel(72);
			holder.mImgCover.getLayoutParams().height = ResolutionSettingUtil.DpToPixel(54);
		}

		if (CommonApplication.isHoveringDevice) {

			Book bookInfo = null;

			// The hover zoom popup receives the decoded bitmap with null book info.
			m_hover.setHoverListenerForZoomIn(holder.mImgCover, context, bookInfo, bit);
		}

		if (getSelectedId()) {
			drawingDelete.setVisibility(View.VISIBLE);
		} else {
			drawingDelete.setVisibility(View.GONE);
		}
		
		holder.mFont.setText(""+hd.getFontSize());
		// In select mode the item's flag and checkbox flip together before deleteDrawing updates
		// the pending list. Otherwise content type 0 goes through gotoEPUB, and type 3 sends the
		// page number only for IMAGE or IMAGECUT zip books. The activity then finishes even when
		// nothing was sent.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getSelectedId()) {
					hd.setIscheck(!hd.ischeck());
					boolean stateCheckBox = hd.ischeck();
					drawingDelete.setChecked(stateCheckBox);
					deleteDrawing(groupPosition, childPosition, stateCheckBox);
				} else {
					switch (hd.getContentType()) {
					case 0:
						gotoEPUB(hd.getContextId(), hd.getPageNumber(), hd.getOrientationType());
						break;
					case 3:
						if (book.getZipType() == ContentsEnums.ZipType.IMAGE) {
							MessageBus.send("ReadersHubMessages.GOTO_DRAWING", hd.getPageNumber());
						}
						if (book.getZipType() == ContentsEnums.ZipType.IMAGECUT) {
							MessageBus.send("ReadersHubMessages.GOTO_DRAWING", hd.getPageNumber());
						}
						break;
					default:
						break;
					}
					((Activity) context).finish();
				}
			}
		});
		// For non-EPUB books the first child shows the top divider and sends focus up to the
		// select button. EPUB rows keep whatever state the inflated or recycled view had.
		if (!(book.getFiletype() == ContentsEnums.Extension.EPUB)) {
			if (childPosition == 0) {
				row.findViewById(R.id.iv_adapter_note_top_line).setVisibility(View.VISIBLE);
				row.setNextFocusUpId(R.id.bt_select_drawing);
			} else {
				row.findViewById(R.id.iv_adapter_note_top_line).setVisibility(View.GONE);
				row.setNextFocusUpId(View.NO_ID);
			}
		}

		// The font row is hidden for every non-EPUB book.
		if (!(book.getFiletype() == ContentsEnums.Extension.EPUB)) {
			row.findViewById(R.id.ll_font).setVisibility(View.GONE);
		}
		return row;
	}

	/**
	 * context must be a MyNoteActivity because of the casts. For example, with totalDrawing 5 and
	 * five drawings pending, select-all is shown checked, and unchecking one drops the count to 4
	 * and clears it.
	 */
	protected void deleteDrawing(int groupPosition, int childPosition, boolean itemValue) {
		BookDrawingItems df = (BookDrawingItems) getChild(groupPosition, childPosition);
		if (df != null) {
			if (itemValue) {
				bookDrawingRemoveList.add(df);
			} else {
				bookDrawingRemoveList.remove(df);
			}
			
			if(totalDrawing == bookDrawingRemoveList.size()){
				((MyNoteActivity) context).setmDrawingSelectAllCheck(true);
			}else{
				((MyNoteActivity) context).setmDrawingSelectAllCheck(false);
			}
			
			((MyNoteActivity) context).setCheckedDrawingSelectAll((totalDrawing == bookDrawingRemoveList.size()) ? true : false);
			((MyNoteActivity) context).checkCounter();
		}
	}
	
	/**
	 * The go-to message goes out only when the rental has not expired and book launching is not
	 * blocked.
	 */
	private void gotoEPUB(int contexId, int iPage, int orientation) {
		if (BookLauncher.isExpiredRental(context, book) == false && BookLauncher.isBlockBookLaunch() == false) {
			MessageBus.send("ReadersHubMessages.GOTO_DRAWING", contexId, iPage, orientation);
		}
	}

	/**
	 * Selecting all adds only items not already checked, so no drawing is listed twice.
	 * Deselecting removes every item. Only the model flags change here.
	 */
	public void addAllPosition(boolean itemValue) {
		for (SubDrawingItem dList : dates) {
			for (BookDrawingItems data : dList.getDrawingItems()) {
				if (data != null) {
					if (itemValue && !data.ischeck()) {
						bookDrawingRemoveList.add(data);
					} else if (!itemValue) {
						bookDrawingRemoveList.remove(data);
					}
					data.setIscheck(itemValue);
				}
			}
		}
	}

	/**
	 * How many children are in a given group?
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		return dates != null ? dates.get(groupPosition).getDrawingItems().size() : 0;
	}

	/**
	 * Gets the data associated with the given group.
	 */
	@Override
	public Object getGroup(int groupPosition) {
		return dates != null ? dates.get(groupPosition).getDrawingItems() : null;
	}

	/**
	 * How many groups are in the data set
	 */
	@Override
	public int getGroupCount() {
		return dates.size();
	}

	/**
	 * Gets the id of the group, which is its position.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Gets a View for a given group.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View row = convertView;
		View groupView;

		// Non-EPUB books get an empty, non-focusable FrameLayout as each group header, so their
		// drawings appear as one flat list. EPUB groups show the header text, with an empty header
		// replaced by the unknown-name string.
		if (book.getFiletype() != ContentsEnums.Extension.EPUB) {
			groupView = new FrameLayout(context);
			groupView.setFocusable(false);
			groupView.setClickable(false);
			groupView.setFocusableInTouchMode(false);
		} else {
			if (row == null) {
				row = inflater.inflate(R.layout.view_note_list_custom_row, parent, false);
			}

			TextView titlePickerBookname = (TextView) row.findViewById(R.id.tv_note_date);

			String date = dates.get(groupPosition).header;
			if (date.equals("")) {
				date = context.getString(R.string.st_name_unknown);
			}

			titlePickerBookname.setText(date);

			groupView = row;

			row.setOnClickListener(null);

		}
		return groupView;
	}

	/**
	 * Indicates whether the child and group IDs are stable across changes to
	 * the underlying data.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Whether the child at the specified position is selectable.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public void setTotalDrawing(int totalDrawing) {
		this.totalDrawing = totalDrawing;
	}

	/**
	 * Reports how many drawings are pending removal.
	 */
	public int getCountRemoveBookDrawing() {
		return bookDrawingRemoveList.size();
	}

}
