/*
 * Wraps one library book as a display item and gives it two view helpers that are created with the
 * item and read the book through getBook. The list helper builds or rebinds TabViewListItem rows
 * and relays their click, long-click and delete-mark events to the ListViewDisplayItemListener
 * that was set, passing this item rather than the book. The gallery helper picks fixed pixel sizes
 * by orientation and draws the book's cover bitmap scaled into the content rectangle.
 */
package com.sec.readershub.epub.view.ebook.reader.views.displayitem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.samsung.common.bitmap.BitmapUtils;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.epub.view.ebook.reader.views.TabViewListItem;
import com.sec.readershub.epub.view.ebook.reader.views.TabViewListItemListener;
import com.sec.readershub.epub.view.ebook.reader.views.displayitem.helpers.GLHorizontalGalleryViewDisplayItemHelper;
import com.sec.readershub.epub.view.ebook.reader.views.displayitem.helpers.ListViewDisplayItemHelper;

import java.util.LinkedList;
import java.util.List;

public class DisplayBookItem extends DisplayItem {
	
	private Book book;

	public DisplayBookItem(Book book) {
		this.book = book;
	}
	
	public Book getBook() {
		return book;
	}
	
	@Override
	public long getId() {
		// A null book gives -1, the same id a DisplaySeriesItem holds before any book is added, so
		// such items are equal under DisplayItem.equals.
		return (book != null) ? book.getBookID() : -1;
	}
	
	@Override
	public List<Book> getBooks() {
		// A fresh one-element list on each call; a null book gives a list holding null.
		List<Book> list = new LinkedList<Book>();
		list.add(book);
		
		return list;
	}

	private ListViewDisplayItemHelper DEFAULT_LIST_VIEW_HELPER = new ListViewDisplayItemHelper() {
		// Hash of the runtime class, so the helpers of all items of the same class report the same
		// type, while a subclass reports another.
		private int type = DisplayBookItem.this.getClass().hashCode();
		// Rows call back with a Book; this bridge drops it and hands the listener this
		// DisplayBookItem instead. The listener field is read when the event fires, so a
		// setListener after the row is built still takes effect, and while it is null, events are
		// dropped.
		private TabViewListItemListener LISTENERS_BRIDGE = new TabViewListItemListener() {

			@Override
			public void onLongClick(Book book) {
				if (listener != null) {
					listener.onLongClickInListView(DisplayBookItem.this);
				}
			}
			
			@Override
			public void onClick(Book book) {
				if (listener != null) {
					listener.onClickInListView(DisplayBookItem.this);
				}
			}

			@Override
			public void notifyBookMarkedToDelete(Book book) {
				if (listener != null) {
					listener.notifyItemMarkedToDeleteInListView(DisplayBookItem.this);
				}
			}
		};
		private ListViewDisplayItemListener listener;
		
		@Override
		public int getType() {
			return type;
		}

		@Override
		public void setListener(ListViewDisplayItemListener listener) {
			this.listener = listener;
		}

		@Override
		public ListViewDisplayItemListener getListener() {
			return listener;
		}
		
		@Override
		public View createListView(Context context) {
			return new TabViewListItem(context, getBook(), LISTENERS_BRIDGE).setupAsItem();
		}

		// A recycled row may belong to another item: the bridge is swapped first so later events
		// report this item, then the row is rebound to this book. The view must be a
		// TabViewListItem or the cast throws ClassCastException.
		@Override
		public View convertView(View convertView) {
			((TabViewListItem) convertView).setListener(LISTENERS_BRIDGE);
			return ((TabViewListItem) convertView).initConvertView(getBook()).setupAsItem();
		}
	};
	@Override
	public ListViewDisplayItemHelper getListViewHelper() {
		return DEFAULT_LIST_VIEW_HELPER;
	}
	
	/**
	 * Portrait sizes in pixels; the rectangles below work out to content (0, 50, 296, 474) and
	 * minus icon (266, 20, 326, 80) as left, top, right, bottom.
	 */
	private static final int ITEM_WIDTH_PORT = 321;
	private static final int ITEM_HEIGHT_PORT = 499;
	private static final int CONTENT_WIDTH_PORT = 296;
	private static final int CONTENT_HEIGHT_PORT = 424;
	private static final int CONTENT_PADDING_LEFT_PORT = 0;
	private static final int CONTENT_PADDING_TOP_PORT = 50;
	
	private static final int MINUS_ICON_WIDTH_PORT = 60;
	private static final int MINUS_ICON_HEIGHT_PORT = 60;
	private static final int MINUS_ICON_PADDING_LEFT_PORT = 266;
	private static final int MINUS_ICON_PADDING_TOP_PORT = 20;
	
	private static final int ITEM_PADDING_TOP = 50;
	private static final Rect CONTENT_RECT_PORT = new Rect(
			CONTENT_PADDING_LEFT_PORT,
			CONTENT_PADDING_TOP_PORT,
			CONTENT_PADDING_LEFT_PORT + CONTENT_WIDTH_PORT,
			CONTENT_PADDING_TOP_PORT + CONTENT_HEIGHT_PORT);
	private static final Rect MINUS_ICON_RECT_PORT = new Rect(
			MINUS_ICON_PADDING_LEFT_PORT,
			MINUS_ICON_PADDING_TOP_PORT,
			MINUS_ICON_PADDING_LEFT_PORT + MINUS_ICON_WIDTH_PORT,
			MINUS_ICON_PADDING_TOP_PORT + MINUS_ICON_HEIGHT_PORT);
	
	/**
	 * Landscape sizes; content works out to (0, 50, 209, 348) and minus icon to (179, 20, 239,
	 * 80).
	 */
	private static final int ITEM_WIDTH_LAND = 228;
	private static final int ITEM_HEIGHT_LAND = 368;
	private static final int CONTENT_WIDTH_LAND = 209;
	private static final int CONTENT_HEIGHT_LAND = 298;
	private static final int CONTENT_PADDING_LEFT_LAND = 0;
	private static final int CONTENT_PADDING_TOP_LAND = 50;
	
	private static final int MINUS_ICON_WIDTH_LAND = 60;
	private static final int MINUS_ICON_HEIGHT_LAND = 60;
	private static final int MINUS_ICON_PADDING_LEFT_LAND = 179;
	private static final int MINUS_ICON_PADDING_TOP_LAND = 20;
	
	private static final Rect CONTENT_RECT_LAND = new Rect(
			CONTENT_PADDING_LEFT_LAND, CONTENT_PADDING_TOP_LAND,
			CONTENT_PADDING_LEFT_LAND + CONTENT_WIDTH_LAND,
			CONTENT_PADDING_TOP_LAND + CONTENT_HEIGHT_LAND);
	private static final Rect MINUS_ICON_RECT_LAND = new Rect(
			MINUS_ICON_PADDING_LEFT_LAND,
			MINUS_ICON_PADDING_TOP_LAND,
			MINUS_ICON_PADDING_LEFT_LAND + MINUS_ICON_WIDTH_LAND,
			MINUS_ICON_PADDING_TOP_LAND + MINUS_ICON_HEIGHT_LAND);
			
	/**
	 * Each getter chooses by isPortraitOriented alone, so any state that is not portrait gets the
	 * landscape values.
	 */
	private final GLHorizontalGalleryViewDisplayItemHelper DEFAULT_GL_HORIZONTAL_GALLERY_VIEW_HELPER = new GLHorizontalGalleryViewDisplayItemHelper() {

		@Override
		public int getItemWidth(DrawingParameters parameters) {
			return parameters.getGlobalDrawingParameters().isPortraitOriented() ? ITEM_WIDTH_PORT : ITEM_WIDTH_LAND;
		}

		@Override
		public int getItemHeight(DrawingParameters parameters) {
			return parameters.getGlobalDrawingParameters().isPortraitOriented() ? ITEM_HEIGHT_PORT : ITEM_HEIGHT_LAND;
		}

		@Override
		public Rect getContentRect(DrawingParameters parameters) {
			// Returns the shared static Rect, so changing the returned object changes it for every
			// item.
			return parameters.getGlobalDrawingParameters().isPortraitOriented() ? CONTENT_RECT_PORT : CONTENT_RECT_LAND;
		}

		@Override
		public Rect getMinusIconPosition(DrawingParameters parameters) {
			return parameters.getGlobalDrawingParameters().isPortraitOriented() ? MINUS_ICON_RECT_PORT : MINUS_ICON_RECT_LAND;
		}
		
		@Override
		public void draw(Canvas canvas, DrawingParameters parameters) {
			
			// Invisible items draw nothing.
			if (!parameters.getLocalDrawingParameters().isVisible()) {
				return;
			}

			// The whole cover bitmap is the source rectangle and is scaled into the content
			// rectangle, with no paint.
			Bitmap bitmap = getBook().getCovers().getCoverForObe(parameters.getGlobalDrawingParameters().getContext());
			canvas.drawBitmap(bitmap, new Rect(0,0,bitmap.getWidth(),bitmap.getHeight()), getContentRect(parameters), null);
			
			// For a book now being read, the bitmap reference is cleared, so the touched branch
			// returns before drawing again.
			if (getBook().isNowReading()) {
				bitmap = null;
			}
			// When touched, the same cover is drawn again over the content rectangle and then
			// passed to BitmapUtils.recycle.
			if (parameters.getLocalDrawingParameters().isTouched()) {
				
				if (bitmap == null) {
					return;
				}
				canvas.drawBitmap(bitmap, new Rect(0,0,bitmap.getWidth(),bitmap.getHeight()), getContentRect(parameters), null);
				
				BitmapUtils.recycle(bitmap);
			}
			
			if (!parameters.getGlobalDrawingParameters().isDeleteMode()) {
				return;
			}
		}
	};
	
	@Override
	public GLHorizontalGalleryViewDisplayItemHelper getGLGalleryHelper() {
		return DEFAULT_GL_HORIZONTAL_GALLERY_VIEW_HELPER;
	}
}
