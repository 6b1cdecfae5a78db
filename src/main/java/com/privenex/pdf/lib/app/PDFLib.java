package com.privenex.pdf.lib.app;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import com.privenex.pdf.lib.pdf.BadCatalogException;
import com.privenex.pdf.lib.pdf.BadPageNumException;
import com.privenex.pdf.lib.pdf.DamagedException;
import com.privenex.pdf.lib.pdf.EncryptedException;
import com.privenex.pdf.lib.pdf.OpenFileException;
import com.privenex.pdf.lib.render.XYPoint;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Vector;

/**
 * PDF Render Engine Library
 */
public class PDFLib {
	private RenderView m_view;
	private RandomAccessFile m_raf;
	/**
	 * These statics are shared by every PDFLib instance. A second instance overwrites the canvas,
	 * the native bitmap and the indicators of the first.
	 */
	private static Canvas m_canvas = null;
	private static Bitmap leftIndicatorBitmap = null;
	private static Bitmap rightIndicatorBitmap = null;
	int nLCDWidth, nLCDHeight;
	/**
	 * -1 means no background colour was set, so nothing is re-applied on open.
	 */
	private int m_nBgColor = -1;
	private Drawable m_oDrawable = null;
	private static Bitmap m_bitmap = null;
	private boolean bThumbDone = false;
	private Handler mUIHandler = null;
	IPDFLibThumbListener mThumbnailListener;
	protected final HandlerTask mHandler = new HandlerTask();
	private boolean mbSuspend = false;
	private Callback callback = null;
	/**
	 * Tracks whether the indicator bitmaps have reached the engine for the current document.
	 */
	private boolean bSetIndicator = false;
	private boolean mbAutoOrientationPageFitting = false;
	private boolean mbsetAutoPaging = true;
	private boolean mbAutoResizePageFitting = true;
	private Bitmap thumBmp = null;

	// Low-level callback
	public interface Callback {
		static final int PAGE_EVENT_LOADING = 1;
		static final int PAGE_EVENT_LOADED = 2;
		static final int PAGE_EVENT_FLING_START = 3;
		static final int PAGE_EVENT_FLING_END = 4;
		static final int PAGE_EVENT_FLING_PREV = 5;
		static final int PAGE_EVENT_FLING_NEXT = 6;
		static final int PAGE_EVENT_FLING_CURRENT = 7;

		/**
		 * Callback when open document completes
		 * 
		 * @param nRet
		 *            result of open document
		 */
		public void onOpenDocument(int nRet);

		/**
		 * Callback when rendered page completes
		 * 
		 * @param nPage
		 *            rendered page number
		 */
		public void onRenderedPage(int nPage);

		/**
		 * Callback when type of selection is available
		 *
		 * @param nPage
		 * @param pageRects
		 * @param strText
		 */
		public void onTextSelected(int nPage, Vector<Rect> pageRects,
				String strText);
		/**
		 * Callback when a annotation object has just had a operation.
		 *
		 * @param nType
		 *            type
		 * @param obj
		 *            the objects related to the annotation
		 * @param strStatus
		 *            status
		 */
		public void onPenCompleted(int nType, Object obj, String strStatus);

		public void onTextSelected(Vector<SelectedTextInfo> SelInfoArray);
		
		public void onTextUnselected();

		/**
		 * Callback when any annotations or free type objects are updated
		 *
		 * @param annotation
		 */
		public void onUpdatedAnnotation(Annotation annotation);

		/**
		 * Callback when search completes
		 */
		public void onSearchCompleted();

		/**
		 * Callback when an annotation is clicked by the user
		 *
		 * @param ArAnnotation
		 *            Array of <b>Annotation</b> objects
		 */
		public void onAnnotationClicked(Vector<Annotation> ArAnnotation);
		/**
		 * Callback when an annotation is long clicked by the user
		 *
		 * @param ArAnnotation
		 *            Array of <b>Annotation</b> objects
		 */
		public void onAnnotationLongClicked(Vector<Annotation> ArAnnotation);

		/**
		 * Callback when a page event occurs
		 *
		 * @param nEventType
		 *            type of page event
		 * @param nParam
		 *            page number
		 */
		public void onPageEvent(int nEventType, int nParam);

		/**
		 * Callback when any touch event related in URI occurs
		 *
		 * @param strURI
		 * 			  URI
		 */
		public void onGotoURI(String strURI);

		public Vector<Annotation> getAnnotations(int nPageNum);

		public boolean onDrawAnnotation(Annotation annotation, Canvas canvas);

		public boolean onDrawTextDecoration(Annotation annotation,
				Canvas canvas, Rect rcPageSize);

		public Bitmap getDecodedBitmap(byte data[], int dataLen, byte mask[],
				int maskLen, int width, int height, int nBitsPerPixel,
				int nColorComp);

	}

	/**
	 * Thumbnail listener
	 */
	public interface IPDFLibThumbListener {
		public void OnDrawThumbnail(int page, Bitmap thumbnail);
	}

	public interface IPDFLibTimer {
		public void resumeTimer();

		public void suspendTimer();
	}

	public void setThumbnailListener(IPDFLibThumbListener tl) {
		mThumbnailListener = tl;
	}

	// Mouse action
	public static final int NONE = 0;
	public static final int DOWN = 1;
	public static final int UP = 2;
	public static final int CLICKED = 3;
	public static final int DB_CLICKED = 4;

	// Text selection type
	public static final int SELECT_NONE = 0;
	public static final int SELECT_IMAGE = 1;
	public static final int SELECT_TEXT = 2;

	// Message type
	public static final int MSG_PIVOT = 9;
	public static final int MSG_MOUSEDOWN = 14; // Mouse message
	public static final int MSG_MOUSEUP = 15;
	public static final int MSG_MOUSEMOVE = 16;
	public static final int MSG_MOUSEDBCLICK = 17;
	public static final int MSG_LONGDOWN = 18;
	public static final int MSG_RESUME = 20;

	public static final int MSG_MTOUCH_DOWN = 31;
	public static final int MSG_MTOUCH_MOVE = 32;
	public static final int MSG_MTOUCH_UP = 33;

	public static final int MSG_SINGLETAP_CONFIRMED = 35;
	public static final int MSG_SINGLETAP_UP = 36;

	public static final int MSG_SCROLL = 37;
	public static final int MSG_SHOWPRESS = 38;
	public static final int MSG_FLING = 39;

	// postString type
	public static final int POST_PAGETEXT = 1;
	// postBitmap type
	public static final int POST_PAGEBITMAP = 2;

	// PDF page mode
	public static final int VIEW_MODE_PAGE = 1;
	public static final int VIEW_MODE_REFLOW = 2;

	// PDF view level
	public static final int VIEW_LEVEL_FIT_PAGE = 1;
	public static final int VIEW_LEVEL_FIT_WIDTH = 2;
	public static final int VIEW_LEVEL_FIT_HEIGHT = 3;
	public static final int VIEW_LEVEL_FIT_PORTRAIT = 4;

	// PDF view align
	public static final int VIEW_ALIGN_LEFT = 0x0001;
	public static final int VIEW_ALIGN_HCENTER = 0x0002;
	public static final int VIEW_ALIGN_RIGHT = 0x0004;

	// page layout mode
	public static final int SINGLE_LAYOUT = 0x0002;
	public static final int CONTINUOS_LAYOUT = 0x0001;
	public static final int VERTICAL_LAYOUT = 0x20000;
	public static final int HORIZONTAL_LAYOUT = 0x10000;
	public static final int DOUBLE_LAYOUT = 0x0004;
	public static final int DOUBLE_CONTINUOUS_LAYOUT = 0x0008;

	public static final int REFLOW_NEXT = 1;
	public static final int REFLOW_PREV = 2;

	// Pen mode
	public static final int GEOMETRY_MODE_NONE = 0x00; // None
	public static final int GEOMETRY_MODE_PENCIL = 0x01; // Free-hand
	public static final int GEOMETRY_MODE_ARROW = 0x02; // Arrow type
	public static final int GEOMETRY_MODE_LINE = 0x03; // Line type
	public static final int GEOMETRY_MODE_RECTANGLE = 0x04; // Rectangle type
	public static final int GEOMETRY_MODE_OVAL = 0x05; // Oval type
	public static final int GEOMETRY_MODE_POLYGON = 0x06; // Polygon type
	public static final int GEOMETRY_MODE_POLYLINE = 0x07; // Polyline type
	public static final int GEOMETRY_MODE_CLOUD = 0x08; // Cloud type
	public static final int GEOMETRY_MODE_ERASE = 0x09; // Erase type
	public static final int GEOMETRY_MODE_TOUCH_SELECT = 0x0A; // Select type
	public static final int GEOMETRY_MODE_DRAG_SELECT = 0x0B; // Drag select type
	public static final int GEOMETRY_MODE_LASSO_SELECT = 0x0C; //Lasso select type

	// PDF info attribute
	public final static String PROP_TITLE = "Title";
	public final static String PROP_AUTHOR = "Author";
	public final static String PROP_KEYWORDS = "Keywords";
	public final static String PROP_CREATOR = "Creator";
	public final static String PROP_PRODUCER = "Producer";
	public final static String PROP_CREATIONDATE = "CreationDate";
	public final static String PROP_MODDATE = "ModDate";
	public final static String PROP_SUBJECT = "Subject";

	// Text property object
	public static class SelectedTextInfo {
		public int m_pageNum;
		public Vector<Rect> m_pageRects;
		public String m_text;

		public SelectedTextInfo(int nPageNum, Vector<Rect> pageRects,
				String strText) {
			this.m_pageNum = nPageNum;
			this.m_pageRects = pageRects;
			this.m_text = strText;

		}
	}

	// Search property object
	public static class SearchResult {
		private int m_pageNum;
		private int m_index;
		private int m_offset;
		private String m_keyword;
		private String m_text;

		public void setPageNum(int pageNum) {
			m_pageNum = pageNum;
		}

		public int getPageNum() {
			return m_pageNum;
		}

		public void setIndex(int index) {
			m_index = index;
		}

		public int getIndex() {
			return m_index;
		}

		public void setOffset(int offset) {
			m_offset = offset;
		}

		public int getOffset() {
			return m_offset;
		}

		public void setKeyword(String keyword) {
			m_keyword = keyword;
		}

		public String getKeyword() {
			return m_keyword;
		}

		public void setText(String text) {
			m_text = text;
		}

		public String getText() {
			return m_text;
		}
	}

	// Annotation object
	@SuppressWarnings("unchecked")
	public class Annotation {
		public static final int STYLE_UNKNOWN = 0;
		public static final int STYLE_CROSSOUT = 1;
		public static final int STYLE_HIGHLIGHT = 2;
		public static final int STYLE_UNDERLINE = 3;
		public static final int STYLE_BRUSH = 4;
		public static final int STYLE_PEN = 5;
		public static final int STYLE_PENCIL = 6;
		public static final int STYLE_POLYGON = 7;
		public static final int STYLE_POLYLINE = 8;
		public static final int STYLE_SCREEN = 21;
		public static final int STYLE_TEXT = 26;
		public static final int STYLE_LINE = 27;
		public static final int STYLE_SQUARE = 28;
		public static final int STYLE_CIRCLE = 29;
		public static final int STYLE_STRIKEOUT = 12;
		public static final int STYLE_INK = 15;
		public static final int TYPE_TEXT = 1;
		public static final int TYPE_IMAGE = 2;
		public static final int TYPE_PAGE = 3;
		public static final int ARROW_TYPE_DEFAULT = 0x10100;

		private int m_pageNum;
		private Vector<Rect> m_pageRects;
		private Vector<float[]> m_points;
		private long m_time;
		private int m_type;
		private int m_style;
		private int m_color;
		private String m_text;
		private int m_gen, m_num;
		private String m_subject;
		private String m_contents;
		private String m_author;
		private int m_thickness;
		private float m_opacity;
		private int m_subType;
		private int m_lineStyle;
		private int m_fillColor;

		/**
		 * -1 marks fields as unset. Unlike the other constructors, opacity, line style and fill
		 * colour stay 0 here, and rects and paths stay null.
		 */
		public Annotation() {
			m_pageNum = -1;
			m_time = -1;
			m_type = -1;
			m_style = -1;
			m_color = -1;
			m_thickness = -1;
			m_text = "";
		}

		/**
		 * Paths are left null; only the rects are kept, and opacity starts at 1.
		 */
		public Annotation(int nPageNum, Vector<Rect> pageRects, long time,
				int type, int style, int color, String text) {
			m_pageNum = nPageNum;
			m_pageRects = pageRects;
			m_time = time;
			m_type = type;
			m_style = style;
			m_color = color;
			m_text = text;
			m_lineStyle = 0;
			m_fillColor = 0;
			m_opacity = 1.0f;
			m_thickness = 1;
		}
		
		public Annotation(int nPageNum, Vector items, long time,
				int type, int style, int color, int thickness, String text) {
			m_pageNum = nPageNum;
			// The first element decides the kind. Rects produce corner paths, and int[] elements
			// are stored as float[] paths with rects derived from them. An empty vector leaves both
			// null, and for rects Vector.clone copies only the list, not its elements.
			if( items.size() > 0 ) {
				Object o = items.firstElement();
				if(o instanceof Rect) {
					m_pageRects = (Vector<Rect>)items.clone();
					m_points = calculatePaths(m_pageRects);
				} else if(o instanceof int[]) {
					m_points = new Vector<float[]>();
					for (Iterator itr = items.iterator(); itr.hasNext();) {
						int[] path = (int[])itr.next();
						float[] points = new float[path.length];
						for (int i = 0; i < path.length; i++) points[i] = path[i];
						m_points.addElement(points);
					}
					m_pageRects = calculatePageRects(items);
				}
			}
			m_time = time;
			m_type = type;
			m_style = style;
			m_color = color;
			m_thickness = thickness;
			m_text = text;
		}

		// Each rectangle becomes a closed path of its four corners
		private Vector calculatePaths(Vector<Rect> rect) {
			// Each rect becomes four corners in order: top-left, top-right, bottom-right,
			// bottom-left. For example, Rect(10,20,30,40) gives {10,20,30,20,30,40,10,40}. An
			// empty input gives an empty vector.
			Vector<float[]> path_array = new Vector<float[]>();
			if (!rect.isEmpty()) {
				for (Iterator<Rect> itr = rect.iterator(); itr.hasNext();) {
					Rect r = itr.next();
					float[] points = new float[] { r.left, r.top, r.right, r.top,
							r.right, r.bottom, r.left, r.bottom };
					path_array.addElement(points);
				}
			}
			return path_array;
		}
		
		// Bounding rectangles of the paths, given as int[] x/y pairs
		private Vector<Rect> calculatePageRects(Vector paths) {
			Vector<Rect> rects = new Vector<Rect>();
			if( !paths.isEmpty() ) {
				for( Iterator itr = paths.iterator(); itr.hasNext();  ) {
					int [] path = (int[])itr.next();
					// Sentinels are Integer.MAX_VALUE and Integer.MIN_VALUE, so any real coordinate
					// of this path replaces them.
					int minX = 0x7FFFFFFF;
					int minY = 0x7FFFFFFF;
					int maxX = 0x80000000;
					int maxY = 0x80000000;
					// Paths are read as x,y pairs. An odd-length array throws
					// ArrayIndexOutOfBoundsException on the last x.
					for( int i = 0 ; i < path.length; i+=2 ) {
						int x = path[i];
						int y = path[i+1];
						if( minX > x ) minX = x;
						if( minY > y ) minY = y;
						if( maxX < x ) maxX = x;
						if( maxY < y ) maxY = y;
					}
					rects.addElement(new Rect(minX, minY, maxX, maxY));
				}
			}
			return rects; 
		}

		public void setPageNum(int pageNum) {
			m_pageNum = pageNum;
		}

		public int getPageNum() {
			return m_pageNum;
		}

		public void setPageRects(Vector<Rect> pageRects) {
			m_pageRects = pageRects;
		}

		public Vector<Rect> getPageRects() {
			return m_pageRects;
		}

		public void setPaths(Vector<float[]> vector) {
			m_points = vector;
		}

		public Vector<float[]> getPaths() {
			return m_points;
		}

		public void setTime(long time) {
			m_time = time;
		}

		public long getTime() {
			return m_time;
		}

		public void setType(int type) {
			m_type = type;
		}

		public int getType() {
			return m_type;
		}

		public void setStyle(int style) {
			m_style = style;
		}

		public int getStyle() {
			return m_style;
		}

		public void setColor(int color) {
			m_color = color;
		}

		public int getColor() {
			return m_color;
		}

		public void setText(String text) {
			m_text = text;
		}

		public String getText() {
			return m_text;
		}

		public void setRef(int gen, int num) {
			m_gen = gen;
			m_num = num;
		}

		/**
		 * 0 selects the generation number. Any other value returns the object number.
		 */
		public int getRef(int which) {
			return which == 0 ? m_gen : m_num;
		}

		public void setSubject(String subject) {
			m_subject = subject;
		}

		public String getSubject() {
			return m_subject;
		}

		public void setAuthor(String author) {
			m_author = author;
		}

		public String getAuthor() {
			return m_author;
		}

		public void setContents(String contents) {
			m_contents = contents;
		}

		public String getContents() {
			return m_contents;
		}

		public void setOpacity(float opacity) {
			m_opacity = opacity;
		}

		public float getOpacity() {
			return m_opacity;
		}

		public void setStrokeWidth(int thickness) {
			m_thickness = thickness;
		}

		public int getStrokeWidth() {
			return m_thickness;
		}
		
		public void setSubType(int subType) {
			m_subType = subType;
		}
		
		public int getSubType() {
			return m_subType;
		}
		
		public void setFillColor(int fillColor) {
			m_fillColor = fillColor;
		}
		
		public int getFillColor() {
			return m_fillColor;
		}
		
		public void setLineStyle(int lineStyle) {
			m_lineStyle = lineStyle;
		}
		
		public int getLineStyle() {
			return m_lineStyle;
		}
		
	}

	// Character property object
	public static class Character {
		private int m_pageNum;
		private int m_index;
		private char m_val;
		private Rect m_viewRect;

		public void setPageNum(int pageNum) {
			m_pageNum = pageNum;
		}

		public int getPageNum() {
			return m_pageNum;
		}

		public void setIndex(int index) {
			m_index = index;
		}

		public int getIndex() {
			return m_index;
		}

		public void setValue(char val) {
			m_val = val;
		}

		public char getValue() {
			return m_val;
		}

		public void setViewRect(Rect viewRect) {
			m_viewRect = viewRect;
		}

		public Rect getViewRect() {
			return m_viewRect;
		}
	}

	// Bookmark property object
	public static class BookmarkItem {
		public int font_style;
		public int nURLLen; // URL string length, when URL field has value
		public String szURL; // URL, when URL field has value
		public int BookmarkType; // Bookmark type
		public int nTitleLen; // Bookmark title length
		public String szTitle; // Bookmark title
		public long item; // Bookmark item number
		public boolean HasKids; // Bookmark has child or not
		public float[] color; // Bookmark color, r : 0, g : 1, b : 2
		
		// Constructor
		public BookmarkItem() {
			this.font_style = 0;
			this.nURLLen = 0;
			this.BookmarkType = 0;
			this.nTitleLen = 0;	
			this.item = 0;
			this.HasKids = false;			
			this.color = new float[3];
		}
	}

	public static class Image {
		private int m_pageNum;
		private int m_index;
		private Bitmap m_bitmap;
		private Rect m_viewRect;

		public void setPageNum(int pageNum) {
			m_pageNum = pageNum;
		}

		public int getPageNum() {
			return m_pageNum;
		}

		public void setIndex(int index) {
			m_index = index;
		}

		public int getIndex() {
			return m_index;
		}

		public void setBitmap(Bitmap bitmap) {
			m_bitmap = bitmap;
		}

		public Bitmap getBitmap() {
			return m_bitmap;
		}

		public void setViewRect(Rect viewRect) {
			m_viewRect = viewRect;
		}

		public Rect getViewRect() {
			return m_viewRect;
		}
	}

	// Sticky note position object
	public static class StickyNoteInfo {
		public int m_pageNum;
		public XYPoint m_point;

		public StickyNoteInfo(int nPageNum, XYPoint point) {
			this.m_pageNum = nPageNum;
			this.m_point = point;

		}
		public int getPageNum()
		{
			return m_pageNum;
		}
		public int getX() {
			return m_point.x;
		}
		public int getY() {
			return m_point.y;
		}
	}
	
	@Deprecated
	public static class Bookmark {
		private int m_index;
		private String m_title;

		public void setIndex(int index) {
			m_index = index;
		}

		public int getIndex() {
			return m_index;
		}

		public void setTitle(String title) {
			m_title = title;
		}

		public String getTitle() {
			return m_title;
		}

		public boolean hasKids(Bookmark bookmark) {
			return false;
		}
	}

	static {
		// No native method can be used until libpdf loads. If loading fails, class initialisation
		// fails with UnsatisfiedLinkError.
		System.loadLibrary("pdf");
	}

	/**
	 * initialize PDFLib
	 *
	 * @param oView
	 *            RenderView
	 * @param nWidth
	 *            Width LCD
	 * @param nHeight
	 *            Height of LCD
	 * @param handler
	 *            UI handler
	 * @return 0
	 */
	public int Init(RenderView oView, int nWidth, int nHeight, Handler handler) {

		m_view = oView;
		nLCDWidth = nWidth;
		nLCDHeight = nHeight;
		mUIHandler = handler;
		// Begin runs even with a null view, so the engine always receives the given size,
		// including 0x0.
		Begin(nWidth, nHeight);
		if (m_view != null) {
			Context oContext = m_view.getContext();
			ResourceHelper.initPackageName(oContext);
			Resources resources = oContext.getResources();

			int nLeftId = ResourceHelper
					.getDrawableId("pdflib_text_select_left");
			int nRightId = ResourceHelper
					.getDrawableId("pdflib_text_select_right");

			// Both indicator drawables must resolve, or neither is loaded. inScaled=false keeps
			// their pixel size rather than scaling them by screen density.
			if (nLeftId != -1 && nRightId != -1) {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inScaled = false;
				leftIndicatorBitmap = BitmapFactory.decodeResource(resources,
						nLeftId, opt);
				rightIndicatorBitmap = BitmapFactory.decodeResource(resources,
						nRightId, opt);
			}
		}
		return 0;
	}

	private synchronized native int Begin(int nWidth, int nHeight);

	/**
	 * set the Run timer handler. This will call the TimerCallBack(). It is only
	 * called inside the internal handler.
	 * 
	 * @param a_nTimerID
	 *            Timer ID
	 * @param a_nElapse
	 *            Timer period
	 * @return 0
	 * 
	 * @see void TimerCallBack()
	 */
	public int SetTimer(int a_nTimerID, int a_nElapse) {
		// a_nTimerID and a_nElapse are ignored. Any call starts the one shared tick loop, and a
		// second call while it runs only queues another immediate tick.
		if (mHandler != null) {
			mHandler.setOperationTimer(true);
		}
		return 0;
	}

	/**
	 * cancel the Runing timer handler.
	 * 
	 * @param a_nID
	 *            Timer ID
	 * @return 0
	 */
	public int CancelTimer(int a_nID) {
		// The ID is ignored, so cancelling any timer stops the shared loop, exactly as
		// ClearAllTimer does.
		if (mHandler != null) {
			mHandler.setOperationTimer(false);
		}
		return 0;
	}

	/**
	 * cancel all time Handler. this will cancel all the time handler for the
	 * pdf lib.
	 */
	public int ClearAllTimer() {
		if (mHandler != null) {
			mHandler.setOperationTimer(false);
		}
		return 0;
	}

	/**
	 * Posts an input event to the engine.
	 *
	 * @param nMsg
	 *            message type
	 * @param lParam
	 * @param wParam
	 * @return engine result
	 */
	public synchronized native int PostEvent(int nMsg, long lParam,
			long wParam);

	/**
	 * Called on each timer tick.
	 *
	 * @return
	 */
	public synchronized native int TimerCallBack();

	/**
	 * Set the Bitmap to be used in drag information drawing.
	 */
	private synchronized native void setIndicatorBitmap(
			Bitmap leftIndicatorBitmap, Bitmap rightIndicatorBitmap);

	/**
	 * Lock Canvas 1 : Lock, otherwise : Unlock and post
	 *
	 * @param nLock
	 * @return
	 */
	public int lockCanvas(int nLock) {
		// 1 locks the view and keeps the canvas in the shared m_canvas field. Any other value
		// posts that canvas and clears the field, so calls must be paired.
		if (m_view != null) {
			if (nLock == 1) {
				m_canvas = m_view.LockCanvas();
			} else {
				m_view.UnlockCanvasAndPost(m_canvas);
				m_canvas = null;
			}
		}
		return 0;
	}

	// *****************************************************************************************************************************************
	// Load
	/**
	 * the open Document by filename. this will automatically open the password
	 * protected document by inputing the right password.
	 *
	 * @param strFileName
	 * @param password
	 * @param raf
	 * @param nZoomLevel
	 * @param nOpenMode
	 * @throws BadCatalogException
	 * @throws DamagedException
	 */
	private void openDocument2(String strFileName, String password,
			RandomAccessFile raf, int nZoomLevel, int nOpenMode)
			throws BadCatalogException, DamagedException {
		// The RAF helpers below work only through m_raf. When opening by Uri this is null, and
		// they become no-ops that return 0.
		m_raf = raf;
		// Settings stored by the public setters are pushed to the engine again before each open.
		// This keeps choices made before a document was loaded.
		setEngineAutoOrientationPageFittingEnabled(mbAutoOrientationPageFitting);
		setEngineAutoPagingEnabled(mbsetAutoPaging);
		setEngineAutoResizePageFittingEnabled(mbAutoResizePageFitting);
		int nRet = openDocument(strFileName, password, raf, nZoomLevel,
				nOpenMode);
		// Only -1 and 4 raise DamagedException. 0, 1 and every other code return normally, so none
		// of the other declared exceptions are thrown from here.
		switch (nRet) {
		case 0:
		case 1:
			break;
		case -1:
		case 4:
			throw new DamagedException();
		default:
			break;
		}
		// The background is re-applied after the open. A colour of -1 (opaque white) matches the
		// "unset" marker, so it is not re-applied.
		if (m_oDrawable != null) {
			setEngineBackgroundDrawable(m_oDrawable);
		}
		if (m_nBgColor != -1) {
			setEngineBackgroundColor(m_nBgColor);
		}
	}

	/**
	 * Open Document by RandomAccessFile. this will automatically call
	 * openDocument2.
	 * 
	 * @param callback
	 * @param oRAF
	 *            RandomAccessFile
	 * @param strPassword
	 * @param view
	 * @param nPageNum
	 * @param nOpenPagesSize
	 * @throws BadCatalogException
	 * @throws DamagedException
	 * @throws EncryptedException
	 * @throws OpenFileException
	 * @throws Exception
	 * @throws OutOfMemoryError
	 */
	public void openDocument(Callback callback, RandomAccessFile oRAF,
			String strPassword, RenderView view, int nPageNum,
			int nOpenPagesSize) throws BadCatalogException, DamagedException,
			EncryptedException, OpenFileException, Exception, OutOfMemoryError
	{
		this.callback = callback;
		view.SetInterfaceHandle(this, callback);
		DisplayMetrics metrics = view.getContext().getResources()
				.getDisplayMetrics();

		int nScreenCX = metrics.widthPixels;
		int nScreenCY = metrics.heightPixels;

		// The view's display size in pixels is used as the engine screen size. No UI handler is
		// passed.
		Init(view, nScreenCX, nScreenCY, null);
		// nPageNum travels through openDocument2's nZoomLevel argument into the native nPageNum
		// slot. nOpenPagesSize is not used, and the open mode is always 1.
		openDocument2(null, strPassword, oRAF, nPageNum, 1);
		// Clearing the flag makes onOpenDocument hand the indicator bitmaps to the engine again
		// for this document.
		bSetIndicator = false;

	}

	/**
	 * Open Document by Uri. this will automatically call openDocument2.
	 * 
	 * @param callback
	 * @param oUri
	 *            Uri
	 * @param strPassword
	 * @param view
	 * @param nPageNum
	 * @param nOpenPagesSize
	 * @throws BadCatalogException
	 * @throws DamagedException
	 * @throws EncryptedException
	 * @throws OpenFileException
	 * @throws Exception
	 * @throws OutOfMemoryError
	 */
	public void openDocument(Callback callback, Uri oUri, String strPassword,
			RenderView view, int nPageNum, int nOpenPagesSize)
			throws BadCatalogException, DamagedException, EncryptedException,
			OpenFileException, Exception, OutOfMemoryError
	{
		this.callback = callback;
		view.SetInterfaceHandle(this, callback);
		DisplayMetrics metrics = view.getContext().getResources()
				.getDisplayMetrics();

		int nScreenCX = metrics.widthPixels;
		int nScreenCY = metrics.heightPixels;

		Init(view, nScreenCX, nScreenCY, null);
		// Only the path part of the Uri reaches the engine, and no RandomAccessFile is kept.
		openDocument2(oUri.getPath(), strPassword, null, nPageNum, 1);
		bSetIndicator = false;
	}

	/**
	 * Open Document by RandomAccessFile. this will automatically call
	 * openDocument2.
	 * 
	 * @param oRAF
	 *            RandomAccessFile
	 * @param strPassword
	 * @throws BadCatalogException
	 * @throws DamagedException
	 * @throws EncryptedException
	 * @throws OpenFileException
	 * @throws Exception
	 * @throws OutOfMemoryError
	 */
	public void openDocument(RandomAccessFile oRAF, String strPassword)
			throws BadCatalogException, DamagedException, EncryptedException,
			OpenFileException, Exception, OutOfMemoryError
	{

		// With no view, Init gets a 0x0 screen, no indicator bitmaps are loaded, and the document
		// opens with 1 in the page argument.
		int nScreenCX = 0;
		int nScreenCY = 0;
		Init(null, nScreenCX, nScreenCY, null);
		openDocument2(null, strPassword, oRAF, 1, 1);
		bSetIndicator = false;
	}

	/**
	 * Open Document by Uri. this will automatically call openDocument2.
	 *
	 * @param oUri
	 *            Uri
	 * @param strPassword
	 * @throws BadCatalogException
	 * @throws DamagedException
	 * @throws EncryptedException
	 * @throws OpenFileException
	 * @throws Exception
	 * @throws OutOfMemoryError
	 */
	public void openDocument(Uri oUri, String strPassword)
			throws BadCatalogException, DamagedException, EncryptedException,
			OpenFileException, Exception, OutOfMemoryError
	{
		int nScreenCX = 0;
		int nScreenCY = 0;
		Init(null, nScreenCX, nScreenCY, null);
		openDocument2(oUri.getPath(), strPassword, null, 1, 1);
		bSetIndicator = false;

	}

	public synchronized native int openDocument(String strFileName,
			String strPassword, RandomAccessFile oRAF, int nPageNum,
			int nOpenMode);

	@Deprecated
	private native void resumeThread();

	@Deprecated
	private native void suspendThread();

	// Load Save

	/**
	 * save a page images to a pdf file that is named path strFileName
	 * parameter. This function saves multi selected PDF Page into a new PDF
	 * file. To save a single selected PDF Page, add the page number to pageList
	 * parameter.
	 *
	 * @param strFileName
	 * @param nRectNum
	 * @param pageList
	 */
	public synchronized native void SavePages(String strFileName, int nRectNum,
			int pageList[]);

	/**
	 * save a File (random access file) to a pdf file that is named path
	 * strFileName parameter.
	 *
	 * @param oRAF
	 */
	public synchronized native void saveRandomAccessFile(RandomAccessFile oRAF);

	/**
	 * add Sticky Notes to a pdf that is made from strFilename file and will be
	 * mede to strOutput parameter
	 *
	 * @param strFileName
	 *            input file name
	 * @param strOutput
	 *            out file name
	 * @param oStickyNoteInfoArray
	 *            Sticky Note Information
	 */
	public synchronized native void saveStickyNotes(String strFileName,
			String strOutput, Vector<StickyNoteInfo> oStickyNoteInfoArray);

	/**
	 * check the PDF file has a Right of SO file.
	 *
	 */
	public synchronized native boolean hasRightSOFile();

	// CharMap
	public synchronized native void getImages();

	public synchronized native void getCharacters();

	// Low-level
	public synchronized native void cancelProcess();

	public synchronized native void enableLongTap(boolean bEnable);

	public synchronized native int getScreenShot(int nColors, int pixels[]);

	public synchronized native int getPageLayoutMode();

	public synchronized native boolean setPageLayoutMode(int nLayoutMode);

	// *****************************************************************************************************************************************
	// Page move
	public synchronized native boolean isFirstPageRendered();

	public synchronized native int getCurPage();

	public synchronized native void goToPage(int a_nPageNum);

	public synchronized native int getTotalPages();

	public synchronized native int getPageWidthFromEngine(int nPageNum);

	public synchronized native int getPageHeightFromEngine(int nPageNum);

	// *****************************************************************************************************************************************
	// Zoom
	public synchronized native void zoom(Rect region);

	public synchronized native void setZoomToPoint(int nZoomLevel, int x,
			int y, int nOption);

	public synchronized native void setDoubleTapZoomLevel(int nZoomLevel);

	public synchronized native int getDoubleTapZoomLevel();

	public synchronized native void setPortraitZoomLevel(int nZoomLevel);

	public synchronized native int getPortraitZoomLevel();

	public synchronized native void setLandscapeZoomLevel(int nZoomLevel);

	public synchronized native int getLandscapeZoomLevel();

	public synchronized native void setMinZoomLevel(int nZoomLevel);

	public synchronized native int getMinZoomLevel();

	public synchronized native void setMaxZoomLevel(int nZoomLevel);

	public synchronized native int getMaxZoomLevel();

	public synchronized native boolean canGoToReflow(int rev_index);

	public synchronized native void goToReflow(int nDirection);

	public synchronized native void goToSearchResult(SearchResult dst, int nOrientation);

	/**
	 * The value is stored so that openDocument2 re-applies it to the engine on the next open.
	 */
	public void setAutoOrientationPageFittingEnabled(boolean bEnabled) {
		mbAutoOrientationPageFitting = bEnabled;
		setEngineAutoOrientationPageFittingEnabled(bEnabled);
	}

	private synchronized native void setEngineAutoOrientationPageFittingEnabled(
			boolean bEnabled);

	public synchronized native boolean isAutoOrientationPageFittingEnabled();

	/**
	 * The value is stored so that the next open re-applies it.
	 */
	public void setAutoPagingEnabled(boolean bEnabled) {
		mbsetAutoPaging = bEnabled;
		setEngineAutoPagingEnabled(bEnabled);
	}

	private synchronized native void setEngineAutoPagingEnabled(boolean bEnabled);

	public synchronized native boolean isAutoPagingEnabled();

	/**
	 * The value is stored so that the next open re-applies it.
	 */
	public void setAutoResizePageFittingEnabled(boolean bEnabled) {
		mbAutoResizePageFitting = bEnabled;
		setEngineAutoResizePageFittingEnabled(bEnabled);
	}

	private synchronized native void setEngineAutoResizePageFittingEnabled(
			boolean bEnabled);

	public synchronized native boolean isAutoResizePageFittingEnabled();

	public synchronized void enableIdleCache(boolean bEnabled) {
	}

	// *****************************************************************************************************************************************
	// Scroll View
	public synchronized native void setScroll(int x, int y, int nAlign);

	public synchronized native void setView(int x, int y, int align);

	public synchronized native void scrollByMoveThumb(int offset);

	public synchronized native int getVerticalScrollOffset();

	public synchronized native int getVerticalScrollRange();

	// *****************************************************************************************************************************************
	// Coordianation conversion
	public synchronized native Vector<Rect> mapRectsToView(int nPageNum,
			Vector<Rect> pageRects, int align);

	public synchronized native XYPoint mapViewToPoint(int x, int y,
			int nPageNum);

	// *****************************************************************************************************************************************
	// Text handling
	public synchronized native int getSelectType(int x, int y, int nPageNum);

	public synchronized native void onSelect(int selMode, boolean bStartEnd);

	public synchronized native String getText(int pageNum);

	public synchronized native int createPageRects(int x1, int y1, int x2,
			int y2, ArrayList<Rect> arRect);

	public synchronized native void setTextSelectPopupBarButtons(int buttons[]);

	// *****************************************************************************************************************************************
	// Search
	public synchronized native void search(String strSearchKey,
			boolean bForward, int nCurPage);

	public synchronized native void searchDirection(String strSearchKey,
			boolean bForward, boolean bOption1, boolean bOption2);

	public synchronized void cancelSearch() {
	}

	public synchronized native void clearSearch(); // *****************************************************************************************************************************************

	public synchronized native int search(String keyword, int pageNum,
			Vector<SearchResult> results);

	// Bookmark
	public synchronized native int getBookmarkCount(long item);
	
	public synchronized native int getBookmarks(long item, int nCnt, BookmarkItem bmItem);
	
	@Deprecated
	public synchronized native int getBookmarks(Bookmark bookmark,
			Vector<Bookmark> vt);

	public synchronized native void goToBookmark(long item);
	
	@Deprecated
	public synchronized native void goToBookmark(Bookmark item); // *****************************************************************************************************************************************

	public synchronized native void goToLocation(int x, int y);

	// *****************************************************************************************************************************************
	// Annotation (Edit)

	public synchronized native Vector<Annotation> getAnnotationList();

	public synchronized native void goToAnnotation(Annotation annotation);

	public synchronized native void addAnnotation(Annotation annotation);

	public synchronized native void updateAnnotation(Annotation annotation);

	public synchronized native void removeAnnotation(Annotation annotation);

	public synchronized native boolean isVisibleAnnotations();

	public synchronized native boolean isUpdatedAnnotations();

	public synchronized native void setVisibleAnnotations(boolean bFlag);

	public synchronized native void setFreeLineStyle(int nLineStyle);

	public synchronized native void setFreeFillColor(int nColor);

	public synchronized native void setFreeSubType(int nSubType);

	public synchronized native int getFreeSubType();

	public synchronized native int getFreeFillColor();

	public synchronized native int getFreeLineStyle();

	// *****************************************************************************************************************************************
	// Drawing
	public synchronized native void setPenMode(int nPenMode);

	public synchronized native int getPenMode();

	public synchronized native void setPenWidth(int nPenWidth);

	public synchronized native int getPenWidth();

	public synchronized native void setPenColor(int nPenColor);

	public synchronized native int getPenColor();

	public synchronized native void setPenOpacity(float fOpacity);

	public synchronized native float getPenOpacity();

	public synchronized native int getSelectedFreeCount();

	public synchronized native int getSelectedFreeAnnotationStyleKind();

	public synchronized native boolean getPropDate(String bstrName, int date[]);

	public synchronized native String getPropString(String bstrName);

	// *****************************************************************************************************************************************
	// PDF text editing

	public synchronized native void setFreeAnnotationProperties(boolean bFlag1,
			boolean bFlag2, boolean bFlag3, boolean bFlag4, boolean bFlag5,
			boolean bFlag6, int nValue1, float fValue, int nValue2,
			int nValue3, int nValue4, int nValue5);

	public synchronized native int getPenWidthOfSelectedFreeAnnotation();

	public synchronized native int getPenColorOfSelectedFreeAnnotation();

	public synchronized native float getPenOpacityOfSelectedFreeAnnotation();

	public synchronized native int getPenFillColorOfSelectedFreeAnnotation();

	public synchronized native int getPenLineStyleOfSelectedFreeAnnotation();

	public synchronized native int getPenSubTypeOfSelectedFreeAnnotation();

	// *****************************************************************************************************************************************
	// Permission handling
	/**
	 * set the PDF file permission.
	 * 
	 * @param bAllow
	 */
	public synchronized native boolean okToChange(boolean bAllow);

	public synchronized native boolean okToAccessibility(boolean bAllow);

	public synchronized native boolean okToCopy(
			boolean bAllow
	);

	public synchronized native boolean okToAddNotes(
			boolean bAllow
	);

	public synchronized native boolean okToPrint(boolean bAllow);

	public synchronized native boolean okToPrintHighRes(boolean bAllow);

	public synchronized native boolean okToAssemble(boolean bAllow);

	public synchronized native boolean okToFillFormSignature(boolean bAllow);

	// *****************************************************************************************************************************************
	// Update Screen
	public synchronized native boolean isOpened();

	public synchronized native void updateScreen();

	public synchronized native void setEngineBackgroundColor(int color);

	public synchronized native int getBackgroundColor();

	private synchronized native void setEngineBackgroundDrawable(Drawable d);

	public synchronized native int getBackgroundDrawable(Drawable d);

	/**
	 * The colour is stored for re-application after an open. -1 is the "unset" marker.
	 */
	public void setBackgroundColor(int color) {
		m_nBgColor = color;
		setEngineBackgroundColor(color);
	}

	/**
	 * The drawable is kept and handed to the engine again after each open.
	 */
	public void setBackgroundDrawable(Drawable d) {
		m_oDrawable = d;
		setEngineBackgroundDrawable(d);
	}

	public synchronized native Bitmap getBitmap(int nPageNum, int nWidth,
			int nHeight);

	public synchronized native int getViewLevel();

	public synchronized native int getViewMode();

	public synchronized native Bitmap requestThumbnail(int page, int width,
			int height);

	public synchronized native Bitmap getPrintPageImage(int nPageNum, int dpi);

	public synchronized native boolean isPageCached(int nPageNum);

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds PDFLib. That thread
	 * must have a Looper, and TimerCallBack runs on it.
	 */
	protected class HandlerTask extends Handler {
		private static final int RUNTIMER = 0;

		private boolean mbAlive = false;

		/**
		 * One loop serves every timer ID. Starting posts a tick at once rather than after any
		 * delay, and stopping removes whatever tick is queued.
		 */
		void setOperationTimer(boolean bStart) {
			mbAlive = bStart;
			if (mbAlive)
				sendEmptyMessage(RUNTIMER);
			else
				removeMessages(RUNTIMER);
		}

		@Override
		public void handleMessage(Message msg) {
			// Pending ticks are dropped first so at most one RUNTIMER message is ever queued,
			// however often SetTimer was called.
			removeMessages(RUNTIMER);

			switch (msg.what) {
			case RUNTIMER:
				if (mbAlive && !mbSuspend)
					TimerCallBack();

				// The flags are read again after TimerCallBack so that a stop or suspend requested
				// during the tick ends the loop; otherwise the tick re-posts itself and runs again
				// on the next pass of the message queue.
				if (mbAlive && !mbSuspend)
					sendEmptyMessage(RUNTIMER);

				break;
			default:
				break;
			}
		}
	}

	/**
	 * close the PDF document.
	 */
	public void closeDocument() {
		// Closes without waiting.
		closeDocument(false);
	}

	/**
	 * close Document that is not asychronized.
	 *
	 * @param bWait
	 */
	public synchronized native void closeDocument(boolean bWait);

	/**
	 * must not be used
	 *
	 */
	@Deprecated
	public void suspend() {
		// This only stops the loop at its next tick. resume() clears the flag but posts nothing,
		// so SetTimer must be called again to restart ticking.
		mbSuspend = true;
	}

	/**
	 * must not be used
	 *
	 */
	@Deprecated
	public void resume() {
		mbSuspend = false;
	}

	/**
	 * select the mode of PDF file
	 *
	 * @param selMode
	 */
	public void select(int selMode) {
		// Always passes true for bStartEnd.
		onSelect(selMode, true);
	}

	/**
	 * get the Bookmark of the PDF File.
	 *
	 * @param bookmark
	 * @return
	 */
	@Deprecated
	public Vector<Bookmark> getBookmarks(Bookmark bookmark) {
		Vector<Bookmark> vtBookmarks = new Vector<Bookmark>();
		// Only a native result of 1 counts as success. Any other value yields null, not an empty
		// vector.
		if (getBookmarks(bookmark, vtBookmarks) == 1)
			return vtBookmarks;
		else
			return null;
	}
	
	public BookmarkItem getBookmarks(long item, int nCnt) {
		BookmarkItem bmItem = new BookmarkItem();
		// A positive native result returns the filled item. Zero or a negative value returns null.
		if (getBookmarks(item, nCnt, bmItem) > 0)
			return bmItem;
		else
			return null;
	}

	/**
	 * get the width of the page. the width is units of the point
	 *
	 * @param pageno
	 *            Page number
	 */
	public int getPageWidth(int pageno) throws BadPageNumException {
		// The engine width is scaled by 100; for example, 612 becomes 61200. Zero or a negative
		// value is taken as a bad page number.
		int nWidth = getPageWidthFromEngine(pageno);
		if (nWidth <= 0)
			throw new BadPageNumException();
		else {
			return nWidth * 100;
		}
	}

	/**
	 * get the height of page The height is units of the point
	 *
	 * @param pageno
	 *            Page number
	 */
	public int getPageHeight(int pageno) throws BadPageNumException {
		// Same scaling as getPageWidth: 792 becomes 79200. A value of zero or below throws.
		int nHeight = getPageHeightFromEngine(pageno);
		if (nHeight <= 0)
			throw new BadPageNumException();
		else {
			return nHeight * 100;
		}
	}

	/**
	 * get the image (page) by Bitmap
	 *
	 * @param pageno
	 *            Page number
	 * @param dpi
	 *            The resolution of the page image
	 * @see int getTotalPages()
	 */
	public Bitmap getPrintBitmap(int pageno, int dpi) {
		Bitmap tempBmp = getPrintPageImage(pageno, dpi);
		return Bitmap.createBitmap(tempBmp, 0, 0, tempBmp.getWidth(),
				tempBmp.getHeight());
	}

	/**
	 * get the PropDate of the file.
	 *
	 * @param bstrName
	 */
	public GregorianCalendar getPropDate(String bstrName) {

		int[] date = new int[6];
		// null means the engine found no date for this property name.
		if (!getPropDate(bstrName, date)) {
			return null;
		} else {
			int year = date[0];
			int month = date[1];
			int day = date[2];
			int hour = date[3];
			int min = date[4];
			int sec = date[5];
			// Calendar months count from zero. For example, engine month 3 (March) becomes 2. The
			// array holds year, month, day, hour, minute, second in that order.
			return new GregorianCalendar(year, month - 1, day, hour, min, sec);
		}
	}

	/**
	 * get the bitmap of the current page at 200 dpi.
	 *
	 */
	public Bitmap getBitmap() {
		Bitmap map;
		int[] Colors = new int[nLCDWidth * nLCDHeight];
		map = Bitmap.createBitmap(nLCDWidth, nLCDHeight,
				Bitmap.Config.RGB_565);

		return getPrintBitmap(getCurPage(), 200);
	}

	/**
	 * find the keyword on a page and return Vector
	 *
	 * @param strKeyword
	 *            find keyword
	 * @param nPageNum
	 *            target page number
	 * @return Array of <b>SearchResult</b> objects
	 */
	public Vector<SearchResult> search(String strKeyword, int nPageNum) {
		// The native search fills the vector, and its int result is dropped. No match gives an
		// empty vector, never null.
		Vector<SearchResult> vtSearchResult = new Vector<SearchResult>();
		search(strKeyword, nPageNum, vtSearchResult);
		return vtSearchResult;
	}

	/**
	 * find the keyword on a page. The last parameter is not used.
	 *
	 * @param strKeyword
	 * @param nPageNum
	 * @param nMatchCase
	 * @return Vector Array of<b> SearchResult </b> Objects
	 */
	public Vector<SearchResult> search(String strKeyword, int nPageNum,
			int nMatchCase) {
		// nMatchCase is ignored, so this behaves exactly like search(keyword, page).
		Vector<SearchResult> vtSearchResult = new Vector<SearchResult>();
		search(strKeyword, nPageNum, vtSearchResult);
		return vtSearchResult;
	}

	public Bitmap createNativeBitmap(int width, int height) {

		// One RGB_565 bitmap, at 2 bytes per pixel, is reused while the size matches. For example,
		// 1080x1920 takes about 4.1 MB. A new size allocates a fresh bitmap; the old one is only
		// replaced, not recycled.
		if (m_bitmap == null) {
			m_bitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.RGB_565);
			return m_bitmap;
		} else {
			if (m_bitmap.getWidth() != width || m_bitmap.getHeight() != height) {
				m_bitmap = Bitmap.createBitmap(width, height,
						Bitmap.Config.RGB_565);
			} 
				return m_bitmap;
		}
	}

	public void OnDrawNativeBitmap() {
		if (m_view != null) {
			m_canvas = m_view.LockCanvas();
			if (m_canvas != null) {
				// This draws whatever createNativeBitmap last returned, so that method must have
				// run first.
				m_canvas.drawBitmap(m_bitmap, 0, 0, null);
				m_view.UnlockCanvasAndPost(m_canvas);
			}
		}
	}

	/**
	 * A thumbnail listener must be set before thumbnails are delivered, since the listener is
	 * called directly.
	 */
	public void OnDrawThumbnail(int page, Bitmap thumbnail) {
		mThumbnailListener.OnDrawThumbnail(page, thumbnail);
	}

	public void onTextSelected(int nPageNum, Vector<Rect> pageRects,
			String strText) {

		if (callback != null) {
			callback.onTextSelected(nPageNum, pageRects, strText);
		}
	}

	/**
	 * Returns null when no callback is registered.
	 */
	public Vector<Annotation> getAnnotations(int nPageNum) {
		if (callback != null)
			return callback.getAnnotations(nPageNum);
		else
			return null;
	}

	/**
	 * Returns null when no callback is registered, so the caller gets no decoded image.
	 */
	public Bitmap getDecodedBitmap(byte data[], int iDataLen, byte mask[],
			int iMaskLen, int iImageWidth, int iImageHeight, int bpc,
			int iColorChannels) {
		if (callback != null)
			return callback.getDecodedBitmap(data, iDataLen, mask, iMaskLen,
					iImageWidth, iImageHeight, bpc, iColorChannels);
		else
			return null;
	}

	public void onTextSelected(Vector<SelectedTextInfo> SelInfoArray) {

		if (callback != null) {
			callback.onTextSelected(SelInfoArray);
		}
	}

	public void onUpdatedAnnotation(Annotation annotation) {
		if (callback != null) {
			callback.onUpdatedAnnotation(annotation);
		}
	}

	public void onSearchCompleted() {
		if (callback != null) {
			callback.onSearchCompleted();
		}
	}

	public void onRenderedPage(int nPageNum) {
		if (callback != null) {
			callback.onRenderedPage(nPageNum);
		}
	}

	/**
	 * Forwards the same way as onRenderedPage.
	 */
	public void onRederedPageCallBack(int nPageNum) {
		if (callback != null) {
			callback.onRenderedPage(nPageNum);
		}
	}

	public void onPageEvent(int eventType, int nPageNum) {
		if (callback != null) {
			callback.onPageEvent(eventType, nPageNum);
		}
	}

	/**
	 * Forwards the same way as onPageEvent.
	 */
	public void onPageEventCallBack(int eventType, int nPageNum) {
		if (callback != null) {
			callback.onPageEvent(eventType, nPageNum);
		}
	}

	/**
	 * Callback when a annotation is clicked by the user
	 *
	 * @param ArAnnotation
	 *            Array of <b>Annotation</b> objects
	 */
	public void onAnnotationClicked(Vector<Annotation> ArAnnotation) {

		if (callback != null)
			callback.onAnnotationClicked(ArAnnotation);
	}

	public void onAnnotationLongClicked(Vector<Annotation> ArAnnotation) {

		if (callback != null)
			callback.onAnnotationLongClicked(ArAnnotation);
	}

	public void onGotoURI(String strURI) {

		if (callback != null) {
			callback.onGotoURI(strURI);
		}
	}

	public void onOpenDocument(int nRet) {
		if (callback != null) {
			callback.onOpenDocument(nRet);
			// The indicators are set once per open, and only after the callback has run. Without a
			// callback they are never passed, which is always the case for the overloads that take
			// no callback.
			if (bSetIndicator == false) {
				setIndicatorBitmap(leftIndicatorBitmap, rightIndicatorBitmap);
				bSetIndicator = true;
			}
		}
	}

	public int PostString(int nPos, String strVal, int nType) {
		int nRet = 1;
		// The switch is on nPos. Only POST_PAGETEXT returns 1, strVal and nType are not used, and
		// any other position returns 0.
		switch (nPos) {
		case POST_PAGETEXT:
			break;
		default:
			nRet = 0;
		}
		return nRet;
	}

	public int PostBitmap(int nType, Bitmap bitmap, int nOption) {
		int ret = 1;

		// Only POST_PAGEBITMAP returns 1. The bitmap and nOption are not used.
		switch (nType) {
		case POST_PAGEBITMAP:
			break;
		default:
			ret = 0;
			break;
		}
		return ret;
	}

	/**
	 * Every RAF helper prints and swallows IOException and does nothing when no file is held.
	 */
	private void RAFClose() {
		try {
			if (m_raf != null)
				m_raf.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void RAFSeek(long pos) {
		try {
			if (m_raf != null)
				m_raf.seek(pos);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 0 both with no file and on an error, which is indistinguishable from position 0.
	 */
	private long RAFTell() {
		long lSize = 0;
		try {
			if (m_raf != null)
				lSize = m_raf.getFilePointer();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return lSize;
	}

	/**
	 * Returns 0 both with no file and on an error, which reads the same as an empty file.
	 */
	private long RAFLength() {
		long lSize = 0;
		try {
			if (m_raf != null)
				lSize = m_raf.length();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return lSize;
	}

	/**
	 * Returns 0 with no file or on an error. At end of file, RandomAccessFile.read gives -1, which
	 * is passed through.
	 */
	private int RAFRead(byte[] buffer, int offset, int byteCount) {
		int nSize = 0;
		try {
			if (m_raf != null) {
				nSize = m_raf.read(buffer, offset, byteCount);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return nSize;
	}

	private void RAFWrite(byte[] buffer, int offset, int byteCount) {
		try {
			if (m_raf != null)
				m_raf.write(buffer, offset, byteCount);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void RAFWriteByte(int oneByte) {
		try {
			if (m_raf != null)
				m_raf.writeByte(oneByte);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
