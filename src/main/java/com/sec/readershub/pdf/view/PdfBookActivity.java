/*
 * Shows a PDF book in a full-screen reader: mPdfLib renders pages into the render view and reports
 * back through pdfCallback, whose onPageEvent keeps mCurPage, the page label, the bookmark ribbon,
 * the progress animation and text-to-speech in step with each page load. Page jumps from keys, the
 * seekbar, timers and message-bus events go through openPage to PDFLibWrapper, whose worker thread
 * hands the latest requested page back to the UI thread. Highlights and memos are held both in
 * mAnnots and in the library database, and the two are matched by creation time; bookmarks are
 * held in per-page arrays indexed by page minus one. Thumbnails are produced by mThHandler on the
 * UI thread, readyImageHandler with its render threads, and a writer thread, which share
 * mThumbnailInfo and the mCurrentCount/mMaxCount counters. Lifecycle methods save the reading
 * position, pause auto page turning and release the document, the file and the screen receiver.
 */
package com.sec.readershub.pdf.view;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.ContextThemeWrapper;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.privenex.pdf.lib.app.PDFLib;
import com.privenex.pdf.lib.app.RenderView;
import com.privenex.pdf.lib.pdf.BadPageNumException;
import com.samsung.common.bitmap.BitmapUtils;
import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.samsung.common.messagebus.MessageBusCallback;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.ReadersHubMessages;
import com.sec.readershub.common.engine.TTSAllowedActivities;
import com.sec.readershub.common.engine.TTSManager;
import com.sec.readershub.common.engine.drmmanager.DrmUtil;
import com.sec.readershub.common.engine.exceptionutil.EbookException;
import com.sec.readershub.common.engine.fileutil.DirectoryManager;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.common.engine.lastpagemanager.LastpageManager;
import com.sec.readershub.common.engine.note.INotesInfo;
import com.sec.readershub.common.engine.scraputil.ScrapUtil;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.common.engine.themesetting.ThemeSettingUtil;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.common.model.DataStorage;
import com.sec.readershub.common.view.CaptureBlockerActivity;
import com.sec.readershub.common.view.ICommonView;
import com.sec.readershub.common.view.actionbar.HighlightColorPopupMenu;
import com.sec.readershub.common.view.actionbar.IActionBarOptionsForDrmViewer;
import com.sec.readershub.common.view.actionbar.ICopyView;
import com.sec.readershub.common.view.actionbar.IHighlightView;
import com.sec.readershub.common.view.actionbar.MemoPopupMenu;
import com.sec.readershub.common.view.actionbar.MergeHighlightAndMemosPopupMenu;
import com.sec.readershub.common.view.actionbar.SelectedPopupActionBar;
import com.sec.readershub.common.view.toolbar.IAutoPageTurn;
import com.sec.readershub.common.view.toolbar.IBookmarkView;
import com.sec.readershub.common.view.toolbar.IPdfModeView;
import com.sec.readershub.common.view.toolbar.IScrapBookView;
import com.sec.readershub.common.view.toolbar.ISearchView;
import com.sec.readershub.common.view.toolbar.ITtsSettingView;
import com.sec.readershub.common.view.toolbar.PdfToolBarLayout;
import com.sec.readershub.common.view.toolbar.activity.SearchPopupActivity;
import com.sec.readershub.common.view.toolbar.bottomtoolbar.AbstractBottomToolBar;
import com.sec.readershub.common.view.toolbar.bottomtoolbar.BaseBottomToolbar;
import com.sec.readershub.common.view.toolbar.bottomtoolbar.IDocumentInfo;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.db.library.LibraryException;
import com.sec.readershub.epub.view.ebook.reader.WeakOnAudioFocusChangeHandler;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.epub.view.ebook.search.ISearcher;
import com.sec.readershub.navigation.listelements.BookmarkListElement;
import com.sec.readershub.navigation.listelements.HighlightListElement;
import com.sec.readershub.pdf.engine.PDFSearchEngine;
import com.sec.readershub.pdf.engine.PdfOpener;
import com.sec.readershub.pdf.model.Selection;
import com.sec.readershub.reader.PerformanceCheckHelper;
import com.sec.readershub.sound.BookSoundPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Serves as the callback target for the toolbars, popups and search popup through the implemented
 * interfaces, so many public methods here are entered from those components rather than from this
 * class.
 */
public class PdfBookActivity extends CaptureBlockerActivity implements ICommonView, ISearchView, ICopyView,
		IPdfModeView, IActionBarOptionsForDrmViewer, IHighlightView, IScrapBookView,
		IAutoPageTurn,ITtsSettingView,IBookmarkView,ReadersHubMessages {

	private final static String TAG = PdfBookActivity.class.getSimpleName();
	/**
	 * Static, so it is shared by every instance; startProgress sets it and stopProgress clears it,
	 * which lets other code see whether the page-loading animation is running.
	 */
	public static boolean onProgress = false;

	/**
	 * Message codes for readyImageHandler: SEND renders one page thumbnail on a new thread, END
	 * rescans the preview folder to decide whether generation succeeded.
	 */
	private static final int REQUEST_MSG_SEND = 1;
	private static final int REQUEST_MSG_END = 2;

	/**
	 * Page numbers in this class are 1-based; openPage rejects anything below this value or above
	 * mCountPages.
	 */
	private static final int MIN_PAGE = 1;
	/**
	 * Dialog id handled by onCreateDialog, which builds a spinner dialog for body-text search.
	 */
	private static final int BODY_SEARCH = 0;

	private Book mBook;
	private PDFLib mPdfLib = new PDFLib();
	private RandomAccessFile raf = null;
	/**
	 * Highlights and memos for every page of the open book; getAnnotations filters it per page for
	 * the renderer, and getAnnotationId maps an entry to its database row through its creation
	 * time.
	 */
	private Vector<PDFLib.Annotation> mAnnots = new Vector<PDFLib.Annotation>();
	private BookmarkView mBookmark = null;
	/**
	 * Stays 1 until the document is opened, after which it holds mPdfLib.getTotalPages(); several
	 * bounds checks compare against it.
	 */
	private int mCountPages = 1;
	private int mCurPage = MIN_PAGE;
	/**
	 * Last page seen by a PAGE_EVENT_LOADING event; comparing it with the new page decides whether
	 * a page-turn sound plays.
	 */
	private int mPrevPage = MIN_PAGE;

	private int mScreenHeight;
	private int mScreenWidth;

	private PageView mPageView;

	////////////// TTS PDF //////////////
	public int Tone;
	public boolean ManVoice;
	public float nSpeed;
	///////////////////////////////////

	private boolean isReflowMode = false;
	private boolean isTTS = false;
	/**
	 * True between a PAGE_EVENT_LOADING and the matching PAGE_EVENT_LOADED event.
	 */
	private boolean isPageLoading = false;

	boolean mIsDicBinded = false;
	private String mPdfPath = "";
	private String mSelectedText = null;
	
	/**
	 * DataStorage key for toolbar visibility; the gesture listener writes the same literal string
	 * directly, so both places must change together.
	 */
	private final String IS_TOOLS_PANEL_VISIBLE = "isTollbarShow";

	/**
	 * Set true in onCreate so the first page-loading event after entering plays no page-turn
	 * sound; that event clears it.
	 */
	boolean mPTESoundMuteAtEnter = false;

	private boolean mIsFinished;
	/**
	 * Rectangles of the current text selection or of the tapped annotation, in page coordinates;
	 * insertHighlightColor, insertMemo and getSelection read them.
	 */
	private Vector<Rect> mPageRects;
	private AnimationDrawable progressDrawable = null;
	private RenderView rvPdfView;
	private ImageView pbProgress;
	private AudioManager mAudioManager;

	private PDFLibWrapper mPDFlibWrapper;
	private PDFSearchEngine mSearchEngine;
	private Object mSearchLocker;
	private TTSManager mTTSMgr;
	private HighlightColorPopupMenu highlightPopup = null;
	private MemoPopupMenu memoPopup = null;
	private BroadcastReceiver mLcdOffReceiver;
	private BaseBottomToolbar mBottomToolbar;
	private SettingsManager sm;
	private SelectedPopupActionBar actionBar;
	private GestureDetector mGestureDetector;
	private RelativeLayout flScrap;
	MergeHighlightAndMemosPopupMenu hlAndMemoPopup;
	InputMethodManager mInputMethod;
	private LastpageManager mLastpageManager = null;

	/**
	 * Number of thumbnails rendered so far in the current run; written by render threads and read
	 * by the writer thread, hence volatile.
	 */
	private volatile int mCurrentCount = 0;
	/**
	 * Number of thumbnails missing when scanThumbnail last ran; generation is finished when
	 * mCurrentCount reaches it.
	 */
	private int mMaxCount = 0;
	/**
	 * Stop flag for thumbnail generation, set by onPause and by the Back key on the progress
	 * dialog; OnDrawThumbnail and the writer loop both check it.
	 */
	private boolean mUnzipExit = false;
	/**
	 * Hidden folder next to the book file that holds the preview thumbnails; stays null when the
	 * book path has no separator or no ".pdf" suffix.
	 */
	private String mUnzipDir = null;
	private ProgressDialog mProgressdlgThumbnail;
	private boolean mIsExistThumbnailFiles = false;
	/**
	 * Parallel lists built by scanThumbnail: index k holds the k-th missing page number and its
	 * thumbnail path, and mCurrentCount walks them in order.
	 */
	private ArrayList<Integer> mThumbnailPageList = new ArrayList<Integer>();
	private ArrayList<String> mThumbnailPathList = new ArrayList<String>();
	/**
	 * Queue from render threads to the writer thread; every access that changes it is synchronized
	 * on the list itself.
	 */
	private ArrayList<thumbnailInfo> mThumbnailInfo = new ArrayList<PdfBookActivity.thumbnailInfo>();
	/**
	 * Message codes for mThHandler, which runs the thumbnail dialog and its outcome on the UI
	 * thread.
	 */
	private final int MSG_SHOW_THUMBNAIL_DIALOG = 1;
	private final int MSG_PROGRESS_DLG = 2;
	private final int MSG_MAKE_THUMBNAIL_COMPLETED = 3;
	private final int MSG_MAKE_THUMBNAIL_FAILED = 4;
	private final int MSG_DISMISS_THUMBNAIL_DIALOG = 5;
	/**
	 * Bookmark flag per page at index page minus one; created only for BOOK, COMIC, EXPERTISE and
	 * MAGAZINE genres, and left null otherwise, which makes the bookmark code skip its work.
	 */
	private boolean[] isPageBookmark;
	/**
	 * Database id of the bookmark on each page, same indexing as isPageBookmark.
	 */
	private int[] mBookmarkIdArray;
	private ArrayAdapter<PDFLib.SearchResult> mSearchResultAdapter = null;
	private AutoPageCountDownTimer mAutoPageTimer = null;
	/**
	 * Auto page turn interval in milliseconds; autoPageTurn receives seconds and multiplies by
	 * 1000.
	 */
	private int delayTime = 0;
	private boolean isInAutoPage = false;
	private BookSoundPlayer bookSoundPlayer = null;
	/**
	 * Set by onPause when auto paging was running, so onResume can start it again with the same
	 * interval.
	 */
	private boolean isAutoPagingOnPause = false;
    /**
     * True when rotation was already locked before the thumbnail dialog opened; the thumbnail code
     * then leaves the lock in place when it finishes instead of unlocking.
     */
    protected boolean isLockedByButton = false;

	@Override
	public int getViewerType() {
		return 0;
	}

	@Override
	public String getSharedPrefName() {
		return null;
	}

	/**
	 * Left/Right step one page: with the toolbar shown they only move the seekbar, otherwise they
	 * jump the engine directly, bounded by page 1 and the last page. Both return true without
	 * passing the key on; Enter and Search are handled and then still passed to super.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean retVal = true;
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT)
			{
				if(toolbarLayout.isShow()) {
					// The seekbar position is 0-based; it is committed as a page only when Enter
					// is pressed while the toolbar is shown.
					mBottomToolbar.changeSeekbarState(mBottomToolbar.getCurrentPage() - 1);
				} else {
					final int currentPage = mPdfLib.getCurPage();

					if (currentPage > 1) {
						mPdfLib.goToPage(currentPage - 1);
					}
				}

				return retVal;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
				if(toolbarLayout.isShow()) {
					mBottomToolbar.changeSeekbarState(mBottomToolbar.getCurrentPage() + 1);
				} else {

					final int currentPage = mPdfLib.getCurPage();
					final int maxPage = mPdfLib.getTotalPages();
					if (maxPage > currentPage) {
						mPdfLib.goToPage(currentPage + 1);
					}
				}

				return retVal;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				if (!toolbarLayout.isShow()) {
					showToolbars();
				} else {
					// Converts the 0-based seekbar position to a 1-based page, e.g. seekbar 9
					// opens page 10, then hides the toolbars.
					openPage(mBottomToolbar.getCurrentPage() + 1, false);
					hideToolbars();
				}

			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				showToolbars();
				Intent i = new Intent(getBaseContext(), SearchPopupActivity.class);
				i.putExtra("SharedPreferencesType", "PDFSharedPreferences");
				i.putExtra("CATEGRYNAME" , mBook.getDetailGenre().name());
				startActivityForResult(i, 106);
			}
		}
		retVal = super.dispatchKeyEvent(event);
		return retVal;
	}

	/**
	 * Does nothing until mBookmark exists; the toolbar icon is always given the opposite of the
	 * ribbon state.
	 */
	private void showBookmark(boolean show) {
		if (mBookmark != null) {
			if (show) {
				mBookmark.show();
			} else {
				mBookmark.hide();
			}
			toolbarLayout.setBookmarkIcon(!show);
		}
	}

	/**
	 * Shows the ribbon first, then records a bookmark only if the current page has none yet.
	 * Example: mCurPage 5 uses index 4, so a book of 4 pages or a genre without bookmark arrays
	 * returns after only showing the ribbon.
	 */
	@Override
	public void setBookmark() {
		showBookmark(true);

		int page = mCurPage - 1;
		if (page < 0 || isPageBookmark == null || isPageBookmark.length <= page) {
			return;
		}

		if (!isPageBookmark[page]) {
            isPageBookmark[page] = true;
			try {
                // Insert New One
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date();
                String curDate = dateFormat.format(date);

                int id = addBookmarkToDb(page, curDate);
                // The new row id is kept per page so that tapping the ribbon can delete exactly
                // this row later; 3 is the bookmark type, as in AnnotationType.BOOKMARK.
                if (null != mBookmarkIdArray) {
	                mBookmarkIdArray[page] = id;
					capture(id,3);
                }
            } catch (RemoteException exp) {
				exp.printStackTrace();
            }
		}
	}

	/**
	 * Tapping the ribbon removes the bookmark: the ribbon is hidden in every case, and the flag,
	 * database row and scrap file of type 3 are cleared only when the page was marked and its id
	 * is known.
	 */
	View.OnClickListener bookmarkListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			showBookmark(false);
			int page = mCurPage - 1;
			if (page >= 0 && isPageBookmark != null && isPageBookmark.length > page && isPageBookmark[page]) {
				isPageBookmark[page] = false;
				if (mBookmarkIdArray != null && mBookmarkIdArray.length > page) {
					int id = mBookmarkIdArray[page];
					try {
						removeBookmarkFromDb(id);
						ScrapUtil.deleteScrapFile(3, id);
					} catch (RemoteException e) {
						if (Log.V_ENABLED) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	};

	/**
	 * Fills the per-page arrays from the database; page numbers are stored 0-based
	 * (addBookmarkToDb receives mCurPage - 1), so they index the arrays directly and entries
	 * outside the arrays are skipped. Afterwards the ribbon is shown if the current page is
	 * marked.
	 */
	private void loadBookmarksFromDB() {
		try {
			long bookId = mBook.getBookID();
			List<BookmarkListElement> bookmarks = Library.getInstance().getBookmarks(bookId);
			for (BookmarkListElement bookmark : bookmarks) {
				int page = bookmark.getPageNumber();
				int id = bookmark.getId();

				if (page >= 0 && isPageBookmark != null && isPageBookmark.length > page && mBookmarkIdArray != null && mBookmarkIdArray.length > page) {
					isPageBookmark[page] = true;
					mBookmarkIdArray[page] = id;
				}

			}
		} catch (RemoteException e) {
			if (Log.V_ENABLED) {
				e.printStackTrace();
			}
		}

		int page = mCurPage - 1;
		if (page >= 0 && isPageBookmark != null && isPageBookmark.length > page && isPageBookmark[page]) {
			showBookmark(true);
		}
	}

	/**
	 * Library deletes bookmarks in bulk, so the single id is wrapped in a list.
	 */
	private void removeBookmarkFromDb(int id) throws RemoteException {
		List<Integer> deleteList = new ArrayList<Integer>();
		deleteList.add(id);
		Library.getInstance().deleteBookmarks(deleteList);
	}

	/**
	 * pageNumber is the 0-based page index; the returned value is the new bookmark id that
	 * setBookmark stores for the page.
	 */
	private int addBookmarkToDb(int pageNumber, String currentDate) throws RemoteException {
		return Library.getInstance().addBookmark(mBook.getBookID(), "unused", 0, currentDate, 0, pageNumber, null);
	}

	/**
	 * Stops speech before leaving the page, then rescans the preview folder. When thumbnails are
	 * missing and the folder is known, generation starts through the dialog message; otherwise the
	 * existing thumbnails are shown at once.
	 */
	@MessageBusCallback("ReadersHubMessages.COMMON_TH_MANAGER_CLICK")
	public void onCommonThManagerClick() {
		if(isTTS) {
			isTTS = false;
			stopTts();
		}
		
        mIsExistThumbnailFiles = scanThumbnail();
        if (!mIsExistThumbnailFiles && mUnzipDir != null) {
        	mUnzipExit = false;
        	mThHandler.sendMessage(Message.obtain(mThHandler, MSG_SHOW_THUMBNAIL_DIALOG));          
        } else {
			// Asks mPdfLib to raise a loaded event for the current page before the thumbnail
			// screen opens.
			mPdfLib.onPageEvent(PDFLib.Callback.PAGE_EVENT_LOADED, mPdfLib.getCurPage());
            showThumbnail();
        }
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * "CurrentLocation" holds a 0-based page, as stored by showThumbnail, so 1 is added back; e.g.
	 * a stored 9 reopens page 10. Negative or absent values leave the page unchanged.
	 */
	private void restorePagePosition() {
		Object data = DataStorage.getInstance().acquireData("CurrentLocation");
		if (data != null) {
			int curpos = (Integer) data;
			if (curpos >= 0) {
				// Restore
				openPage(curpos + 1, false);
			}
		}
	}

	private boolean isPortretMode() {
		return OrientationManager.isPortrait(this);
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        // Width and height are read again because the ribbon position and the tap zones in the
        // gesture listener depend on mScreenWidth.
        mScreenWidth = OrientationManager.getWidth(this);
		mScreenHeight = OrientationManager.getHeight(this);
		
		// Left padding puts the ribbon 74 dp from the right edge; e.g. a 1080 px width with 74 dp
		// equal to 222 px gives a padding of 858 px.
		mBookmark.setPadding(mScreenWidth - ResolutionSettingUtil.DpToPixel(74), 0, 0, 0);
        
        // Open selection and annotation popups are closed on rotation, and the sharing and merged
        // popups are dismissed below.
        onConfigChange();
        mBottomToolbar.getProgressBar().setBackgroundWidth();
        
        // Change Layout
        MessageBus.send("ReadersHubMessages.SHARING_MANAGER_DISMISS_EVENT"); 
        if(hlAndMemoPopup != null)
        	hlAndMemoPopup.dismiss();
    }

	@Override
    public void onStop() {
        super.onStop();
		// Thumbnail generation does not survive the activity being stopped: the dialog is
		// dismissed and orientation is unlocked unless the lock was the user's own.
		if (mProgressdlgThumbnail != null) {
			Log.e(TAG, " null != mProgressdlgThumbnail -> mProgressdlgThumbnail.dismiss(); ");
			if (!isLockedByButton) {
				OrientationManager.unlock(this);
			}

			try {
				mProgressdlgThumbnail.dismiss();
			} catch (Exception e) {

			} finally {
				mProgressdlgThumbnail = null;
			}
        }
		
		// Speech keeps running in the background only when TTSAllowedActivities allows it.
		TTSAllowedActivities acts = new TTSAllowedActivities(this);
		if(!acts.isAllowed() && isTTS) {
			stopTts();
		}
    }

	@Override
	public void onPause() {
		// The timer is cancelled here and isAutoPagingOnPause makes onResume restart it.
		if (isInAutoPage) {
			stopAutoPageTurn();
			isAutoPagingOnPause = true;
		}
		PdfOpener.setOpening(false);
		// Position and bookmark percentage are written on every pause, so the library reflects the
		// page even if the process is killed later.
		saveLastPosition();
		saveLastBookmarkPercent();
		// Stops any running thumbnail generation: the writer loop exits and the next
		// OnDrawThumbnail call dismisses the dialog.
		mUnzipExit = true;
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Set before anything is released so PDFLibWrapper.getBitmap stops calling the engine from
		// other threads.
		mIsFinished = true;
		destroyBackground();
		if (bookSoundPlayer != null) {
			bookSoundPlayer.releaseSoundService();
			bookSoundPlayer = null;
		}
		if (mPdfLib != null) {
			// The document is closed before the wrapper's worker thread is told to stop.
			mPdfLib.closeDocument();
		}
		if (mPDFlibWrapper != null) {
			mPDFlibWrapper.stop();
		}

		// Removes the copy named by getTempFilePath for this book, then closes the file handle the
		// engine was reading.
		deleteTmpFile();
		
		if (raf != null) {
			try {
				raf.close();
			} catch (IOException e) {
				if (Log.V_ENABLED) {
					e.printStackTrace();
				}
			}
		}
		mAudioManager.abandonAudioFocus(mAudioFocusListener);
		if (mLastpageManager != null) {
			mLastpageManager.clear();
			mLastpageManager = null;
		}
		dismissActionBarPopups();
		unregisterReceiver();
		super.onDestroy();
	}

	/**
	 * Only the first open item is closed, checked in the order action bar, memo popup, highlight
	 * popup.
	 */
	private void dismissActionBarPopups() {
		if(actionBar != null && actionBar.isOpen()) {
			actionBar.dismissPopup();
			actionBar.close();
			actionBar = null;
		}
		else if(memoPopup != null && memoPopup.isShowing()) {
			memoPopup.cancel();
			memoPopup = null;
		}
		else if(highlightPopup != null && highlightPopup.isShowing()) {
			highlightPopup.dismiss();
			highlightPopup = null;
		}
	}

	private void deleteTmpFile() {
		FileManager.deleteFile(getTempFilePath(mPdfPath));
	}

	/**
	 * Receives events from mPdfLib: text selection, annotation taps, page loading and loaded
	 * events, and the end of document opening.
	 */
	PDFLib.Callback pdfCallback = new PDFLib.Callback() {

		@Override
		public void onTextSelected(int pageNum, Vector<Rect> pageRects, String text) {
			Log.i(TAG, "[CALLBACK_RV] void onTextSelected(pageNum:" + pageNum + ", pageRects:" + pageRects + ", text:" + text + ")");
			// A selection hides the toolbars and stops speech, then opens the selection action
			// mode once and keeps text and rectangles for a later highlight or memo.
			hideToolbars();
				if (isTTS) {
					stopTts();
				}

				showActionbar();
				if (actionBar != null && !actionBar.isOpen()) {
					startActionMode(actionBar);
				}

				mSelectedText = text;
				mPageRects = pageRects;

		}

		@Override
		public boolean onDrawAnnotation(PDFLib.Annotation annotation, Canvas canvas) {
			return false;
		}

		@Override
		public boolean onDrawTextDecoration(PDFLib.Annotation annotation, Canvas canvas, Rect screenRect) {
			return false;
		}

		@Override
		public void onAnnotationLongClicked(Vector<PDFLib.Annotation> annotations) {
		}
		
		@Override
		public void onPenCompleted(int pageNumber, Object obj, String type) {
		}

		// Returns a new vector with the mAnnots entries on pageNum, so the caller may change it
		// without touching mAnnots.
		@Override
		public Vector<PDFLib.Annotation> getAnnotations(int pageNum) {
			Vector<PDFLib.Annotation> pageAnnots = new Vector<PDFLib.Annotation>();
			Library.getInstance().getHighlights(mBook);
			Enumeration<PDFLib.Annotation> en = mAnnots.elements();
			while (en.hasMoreElements()) {
				PDFLib.Annotation annot = en.nextElement();
				if (annot.getPageNum() == pageNum) {
					pageAnnots.add(annot);
				}
			}
			return pageAnnots;
		}
		
		@Override
		public void onAnnotationClicked(Vector<PDFLib.Annotation> annotations) {
			// Ignored in reflow mode and while speech runs. One annotation opens its own popup by
			// style (2 highlight, 3 memo). For several, annot ends as the last non-memo: e.g.
			// [memo, highlight, memo] gives countMemos 2, which is not 3, so the combined menu
			// opens; all memos open the multi-memo menu.
			if (!isReflowMode() && annotations.size() > 0) {
				if (isTTS) {
					Toast.makeText(PdfBookActivity.this, getString(R.string.st_name_no_popup_when_tts), Toast.LENGTH_SHORT).show();
				} else {
					mPageRects = annotations.firstElement().getPageRects();
					if (annotations.size() == 1) {
						PDFLib.Annotation annot = annotations.get(0);
						switch (annot.getStyle()) {
						case 2: // highlight
							showHighlightContextMenu(annot);
							break;
						case 3: // memo
							showMemoContextMenu(annot);
							break;
						}
					} else {
						int countMemos = 0;
						PDFLib.Annotation annot = null;
						for (PDFLib.Annotation annotation : annotations) {
							if (annotation.getStyle() == 3) {
								countMemos++;
							} else {
								annot = annotation;
							}
						}
						if (countMemos == 0) {
							showHighlightContextMenu(annot);
						} else if (countMemos != annotations.size()) {
							showCombinedContextMenu(annot, annotations);
						} else {
							showMultyMemosContextMenu(annotations);
						}
					}
				}
			}
		}

		@Override
		public void onPageEvent(int event, int page) {
			// mCurPage follows every event, including the no-more-page codes 3 and 4.
			mCurPage = page;
			Log.i(TAG, "[CALLBACK_RV] void onPageEvent(event:" + event + ", page:" + page + ")");
			switch (event) {
				
			case PAGE_EVENT_LOADING: // page loading
				Log.d(TAG, "PAGE_EVENT_LOADING");
				// Marks a jump in progress in the wrapper so bitmap requests wait for the loaded
				// event.
				if (mPDFlibWrapper != null) {
					mPDFlibWrapper.onPageLoading();
				}
				isPageLoading = true;
				
				// Clearing the chunks makes startTts read the new page's text instead of
				// continuing the old page.
				if(textForTts != null) {
					textForTts.clear();
				}
				
				if(isTTS) {
					pauseTts();
					startTts(nSpeed, ManVoice, Tone);
				}
				
				// The spinner is shown only for pages mPdfLib has not cached.
				if (!mPdfLib.isPageCached(mCurPage)) {
					startProgress();
				}
				// A sound plays when the page changes in either direction, except moving to page 0
				// or away from a previous page 0; e.g. 5 to 4 plays, 0 to 3 does not, and the
				// first event after onCreate only clears the mute flag.
				if (!mPTESoundMuteAtEnter) {
					if (page < mPrevPage && page!=0) {
						if (SettingsManager.init(getApplicationContext()).getPageTurningSoundFlag()) {
							bookSoundPlayer.playSoundSeperatePickup();
						}
					} else if (page > mPrevPage) {
						if ((mPrevPage != 0) && SettingsManager.init(getApplicationContext()).getPageTurningSoundFlag()) {
							bookSoundPlayer.playSoundSeperatePickup();
						}
					}
				} else {
					mPTESoundMuteAtEnter = false;
				}
				mPrevPage = page;

				// The ribbon follows the new page: page 5 needs an array length of at least 5 and
				// reads index 4; without arrays the ribbon is hidden.
				if (isPageBookmark != null && page - 1 >= 0 && isPageBookmark.length >= page) {
					int b = page - 1;
					boolean bookmark = isPageBookmark[Math.max(b, 0)];
					showBookmark(bookmark);
				} else {
					showBookmark(false);
				}

				if (mPageView != null) {
					mPageView.setText(mCurPage, mPdfLib.getTotalPages());
				}
				break;
			case PAGE_EVENT_LOADED: // page loaded
				// Page loaded: the opening flag is cleared, any selection bar is closed and
				// toolbar visibility is restored from DataStorage, defaulting to hidden when the
				// key was never stored.
				PdfOpener.setOpening(false);
				boolean wasToolsPanelVisible = false;
				if(actionBar != null) {
					actionBar.close();
				}
		
				if(DataStorage.getInstance().contains(IS_TOOLS_PANEL_VISIBLE)) {
					wasToolsPanelVisible = (Boolean)DataStorage.getInstance().acquireData(IS_TOOLS_PANEL_VISIBLE);
					DataStorage.getInstance().storeData(IS_TOOLS_PANEL_VISIBLE, wasToolsPanelVisible);
				}
		
				if(wasToolsPanelVisible) {
					showToolbars();
					Log.d("PDFTTS", "showToolbars");
				} else {
					hideToolbars();
				}
		
				// Reaching the last page ends auto page turning.
				if (mCurPage >= mCountPages) {
					if (isInAutoPage) {
						stopAutoPageTurn();
					}
				}
				Log.d(TAG, "PAGE_EVENT_LOADED");
				isPageLoading = false;
				Log.d(TAG, "mCurPage: " + mCurPage);
				stopProgress();
				// Releases threads waiting in PDFLibWrapper.getBitmap or requestThumbnail.
				if (mPDFlibWrapper != null) {
					mPDFlibWrapper.onPageLoaded();
				}
				break;
			case 3: // no more previous page
		        Toast.makeText(PdfBookActivity.this, R.string.st_name_no_more_prev, 1000).show();
				break;
			case 4: // no more next page
				// At the end of the book a recommended book closes the viewer, any other book
				// shows the last-page dialog.
				if(mIsRecommendedBook) {
					finish();
				} else {
					showLastPageActivity();
				}

				break;
			default:
				break;
			}
		}

		@Override
		public void onTextUnselected() {
			if (actionBar != null) {
				if (actionBar.isOpen())
					actionBar.close();
			}
		}

		@Override
		public void onRenderedPage(int bookmark) {

		}

		@Override
		public void onOpenDocument(int nRet) {
			if (nRet != 0) {
				Log.d(TAG, "Open Fail");
			}

			try {
				mCountPages = mPdfLib.getTotalPages();

				ContentsEnums.Genre genre = mBook.getDetailGenre();
				switch (genre) {
					case BOOK:
					case COMIC:
					case EXPERTISE:
					case MAGAZINE:
						// Arrays are recreated with the real page count, so bookmarks are reloaded
						// into them.
						isPageBookmark = new boolean[mCountPages];
						mBookmarkIdArray = new int[mCountPages];
						loadBookmarksFromDB();
						break;
					default:
						break;
				}

				if(genre == ContentsEnums.Genre.COMIC) {
					// Long tap, which starts text selection, is turned off for comics only.
					mPdfLib.enableLongTap(false);
				} else {
					mPdfLib.enableLongTap(true);
				}

				initThumbnailManager();
				
				initBottomToolbar();
		
					loadAnnotationsFromDB();
		
				if (mPageView != null) {
					mPageView.setText(mCurPage, mPdfLib.getTotalPages());
				}

				// Double-tap zoom is set 50 above the current level when that level lies strictly
				// between 50 and 350; e.g. 100 gives 150, while 50 or 350 leave it unchanged.
				if(mPdfLib.getViewLevel() > 50 && mPdfLib.getViewLevel() < 350){
					mPdfLib.setDoubleTapZoomLevel( mPdfLib.getViewLevel() + 50 );
				}
				if (Log.V_ENABLED) {
					Log.v(TAG, "PDF View Level = " + mPdfLib.getViewLevel());
				}
			} catch (Exception e) {
				if (Log.V_ENABLED) {
					e.printStackTrace();
				}
				return;
			}

			if (isReflowMode) {
				setReflowMode();
			} else {
				prepareBackground();
				setPageViewMode();
				// bFirst is true, so openPage only records the page and does not queue a jump; the
				// document was opened at this page already.
				openPage(mCurPage, true);
			}

    		
    		// Builds a hidden folder name beside the book: "/sdcard/Books/novel.pdf" gives
    		// "/sdcard/Books/.novel.pdf". The suffix is matched in lower case and always written
    		// as ".pdf", so "A.PDF" gives ".A.pdf".
    		int index = mBook.getPath().lastIndexOf( File.separator );
    		int index1 = mBook.getPath().toLowerCase().lastIndexOf(".pdf");
    		if( index != -1 && index1 != -1 ) {
    			mUnzipDir = mBook.getPath().substring(0, index) + File.separator + "." + mBook.getPath().substring(index + File.separator.length(), index1) + ".pdf";
    		} else {
    			Log.d(TAG, PerformanceCheckHelper.getTiming() + "left unpackBook");
    		}
		}

		@Override
		public void onSearchCompleted() {
			
		}

		public void onImageSelected(int pageNum, Vector<Rect> pageRects, Bitmap bitmap) {
			Log.i(TAG, "[CALLBACK_RV] void onImageSelected(pageNum:" + pageNum + ", pageRects:" + pageRects + ", bitmap:" + bitmap + ")");
		}

		@Override
		public void onUpdatedAnnotation(PDFLib.Annotation annotation) {
		}

		@Override
		public void onTextSelected(Vector<PDFLib.SelectedTextInfo> selectedTextInfo) {
			
		}

		@Override
		public void onGotoURI(String bookmark) {
			
		}
		
		@Override
		public Bitmap getDecodedBitmap(byte[] imgBuf, int imgWidth, byte[] maskBuf, int maskWidth, int maskHeight,
				int imgColorSpace, int imgType, int drawWidth) {
			return null;
		}

		public void onPopupBarButtonClicked(int id) {
			Log.i(TAG, "[CALLBACK_RV] onPopupBarButtonClicked(id:" + id + ")");
		}
	};

	/**
	 * Rebuilds the list of thumbnails to make: for each page i from 1 to mCountPages it checks
	 * mUnzipDir/preview/thumb_i.cover, deleting empty files and queueing them with the missing
	 * ones. Example: 10 pages with thumb_3 missing and thumb_7 empty give pages [3, 7], mMaxCount
	 * 2 and a false result; true means nothing is missing.
	 */
	private boolean scanThumbnail() {

        mThumbnailPageList.clear();
        mThumbnailPathList.clear();
        mThumbnailInfo.clear();
        // Counters are reset so a new run walks the lists from index 0.
        mCurrentCount = 0;
        mMaxCount = 0;

        // Make File Path List For Creating Thumbnails
        for( int i = 1 ; i < mCountPages + 1 ; i++ ) {
        	String strFilePathFile = mUnzipDir + "/preview/thumb_" + i + ".cover";
			File file = new File(strFilePathFile);
			if (!file.exists()) {
				mThumbnailPageList.add(i);
                mThumbnailPathList.add(strFilePathFile);
                mMaxCount++;
			} else if (file.length() == 0) {
				if (Log.V_ENABLED) {
					Log.v(TAG, "delete thumbnail image : page " + i);
				}
				file.delete();
				mThumbnailPageList.add(i);
                mThumbnailPathList.add(strFilePathFile);
                mMaxCount++;
			}
    	}
        
        if( mMaxCount <= 0 ) {
        	return true;
        }
        
        return false;
    }
	
	/**
	 * Drives rendering one page at a time: each SEND starts a thread for one page, and
	 * OnDrawThumbnail sends the next SEND only after that page is queued.
	 */
	Handler readyImageHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_MSG_SEND : // render the next thumbnail
			final int resPageN = msg.arg1;
			Thread thumbnailThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Renders at 300 by 400 straight through mPdfLib; a null bitmap is passed on
					// and results in no file for that page.
					Bitmap bp = mPdfLib.getBitmap(resPageN, 300, 400);
					OnDrawThumbnail( resPageN , bp);
				}});
			thumbnailThread.start();
			break;

			case REQUEST_MSG_END : // all thumbnails written
				// Success is decided by a fresh scan, so a page whose file was not written counts
				// as failure; the dialog is dismissed 100 ms after the result message is posted.
				mIsExistThumbnailFiles = scanThumbnail();
				if (Log.V_ENABLED) {
					Log.v(TAG, "Make thumbnail images : END!!!");
				}
	        	if( mIsExistThumbnailFiles ) {
	        		mThHandler.sendMessage(Message.obtain(mThHandler, MSG_MAKE_THUMBNAIL_COMPLETED));
	        	} else {
	        		mThHandler.sendMessage(Message.obtain(mThHandler, MSG_MAKE_THUMBNAIL_FAILED));
	        	}
				mThHandler.sendMessageDelayed(Message.obtain(mThHandler, MSG_DISMISS_THUMBNAIL_DIALOG), 100);
			break;
			}

		}
	};

	/**
	 * Runs on a render thread. When generation was stopped it closes the dialog, unlocks
	 * orientation unless the user locked it, and ends the chain. Otherwise it queues the bitmap
	 * with the path at index mCurrentCount and asks for the next page; e.g. with mMaxCount 2 the
	 * first call raises the count to 1 and requests list entry 1, the second raises it to 2 and
	 * requests nothing.
	 */
	public void OnDrawThumbnail( int page , Bitmap bitmap) {	
    	if( mUnzipExit ) {
    		try {
    			if (null != mProgressdlgThumbnail) {
    				mProgressdlgThumbnail.dismiss();
    			}
    			
    			if (!isLockedByButton) {
    			    OrientationManager.unlock(PdfBookActivity.this);
    			}
    		} catch( Exception e ) {
    			return;
    		} finally {
    			mProgressdlgThumbnail = null;
    		}
    		return;
    	}
    	
    	synchronized (mThumbnailInfo) {
    		mThumbnailInfo.add(new thumbnailInfo(page, mThumbnailPathList.get(mCurrentCount), bitmap ) );
    		mCurrentCount++;
    	}
    	
    	if(mMaxCount > mCurrentCount) {
    		Message message = readyImageHandler.obtainMessage(REQUEST_MSG_SEND);
    		message.arg1 = mThumbnailPageList.get(mCurrentCount);
    		readyImageHandler.sendMessage(message);
    	}

    }
	
	 /**
	  * Carries one rendered page from a render thread to the writer thread together with the file
	  * it must be saved to.
	  */
	 public class thumbnailInfo {
        public int    page;
        public String path;
        public Bitmap thumbnail;
            
        public thumbnailInfo( int pg, String pt, Bitmap th ) {
            page = pg;
            path = pt;
            thumbnail = th;
        }
    }
	
	/**
	 * Requires a preceding scanThumbnail that found at least one missing page, since the first
	 * list entry is read at once. It shows the first progress text, creates the preview folder,
	 * renders the first page and starts the writer thread.
	 */
	public void makeThumbnail() {

		if (Log.V_ENABLED) {
			Log.v(TAG, "make thumbnail images : START!!!");
		}

		mThHandler.sendMessage(Message.obtain(mThHandler, MSG_PROGRESS_DLG, getApplicationContext().getResources().getString(R.string.st_name_thumbnail_update) + " ( " + String.valueOf(mThumbnailPageList.get(mCurrentCount)) + " / " + mCountPages + " ) "));
		
		String strDir = mUnzipDir + "/preview/";
		DirectoryManager.makeDir(strDir);

		Message message = readyImageHandler.obtainMessage(REQUEST_MSG_SEND);
		message.arg1 = mThumbnailPageList.get(mCurrentCount);
		readyImageHandler.sendMessage(message);
		new Thread(new Runnable() {
			@Override
			public void run() {

				// The loop keeps going while pages remain to be rendered or to be written, and
				// ends early once mUnzipExit is set.
				while ((mMaxCount > mCurrentCount || mThumbnailInfo.size() > 0) && !mUnzipExit) {
					// 쓰레드 충분히 쉬어줘야 다른 쓰레드 처리 가능함
					if (mThumbnailInfo.size() == 0) {
						  try {  
                            Thread.sleep(100); // 0.1sec
						  } catch( InterruptedException e ) { 
							Log.e(TAG, "Thread Sleep Error !! ");
                            e.printStackTrace();
                          }
                          continue;
	                } 

				    thumbnailInfo thiInfo;
				    // Removal from the head under the same lock that OnDrawThumbnail adds under
				    // keeps files written in render order.
				    synchronized (mThumbnailInfo) {
				    	thiInfo = mThumbnailInfo.remove(0);
				    }
				    String s_message = getApplicationContext().getResources().getString(R.string.st_name_thumbnail_update) 
				    		+ " ( " + thiInfo.page + " / " + mCountPages + " ) ";

	
	                	mThHandler.sendMessage(Message.obtain(mThHandler, MSG_PROGRESS_DLG, s_message));
	        			if (Log.V_ENABLED) {
	        				Log.v(TAG, "mmHandler.sendMessage(Message.obtain(mmHandler, MSG_PROGRESS_DLG, msg)); = " + s_message);
						}

	                		FileOutputStream fOut = null;
							try {
								File file = new File(thiInfo.path);
								boolean bSuccess = false;
	                			// Thumbnails are written as JPEG at quality 100 despite the
	                			// ".cover" name; a null bitmap writes nothing, leaving the page
	                			// missing for the final rescan.
	                			if (thiInfo.thumbnail != null) {
									fOut = new FileOutputStream(file);
									thiInfo.thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
									bSuccess = true;
	                			}
		                		if (Log.V_ENABLED) {
									Log.v(TAG, "make thumbnail images : page " + thiInfo.page + " " + bSuccess);
								}
							} catch( Exception e ) {
								e.printStackTrace();
								} finally {
							    try {
							    	if (null != fOut) {
							    		fOut.flush();
							    		fOut.close();
							    	}
								} catch( IOException e ) {
									e.printStackTrace();
								}
							}

	                		// Sends the end message once every listed page has been rendered and
	                		// written. The rescan in message 2 decides between success and failure.
	                		boolean bEnd;
	                		synchronized (mThumbnailInfo) {
	                			bEnd = mMaxCount == mCurrentCount && mThumbnailInfo.size() == 0;
	                		}
	                		if( bEnd ) {
	                     	   Message message = readyImageHandler.obtainMessage(REQUEST_MSG_END);
						   	readyImageHandler.sendMessage(message);
	                  }
			}
			}
		}).start();

	}

	public void showThumbnail() {
		// Opens ThManagerActivity on the hidden folder with the page count; the current page is
		// stored 0-based for restorePagePosition to read when this activity resumes.
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(getBaseContext().getPackageName(), 
                ThManagerActivity.class.getName()));
		intent.putExtra("UnzipDir", mUnzipDir); // path
		intent.putExtra("thumbnailCount", mCountPages);
		DataStorage.getInstance().storeData("CurrentLocation", mCurPage - 1);
		DataStorage.getInstance().storeData("BookTitle", Library.getInstance().getCurrentBook().getTitle());
		this.startActivity(intent);
	}

	@Override
	protected void onResume() {
		// The stored location is applied before super.onResume so a page picked on the thumbnail
		// screen is opened on return.
		restorePagePosition();
		super.onResume();
		mIsFinished = false;
		if (isAutoPagingOnPause) {
			// delayTime is in milliseconds while autoPageTurn takes seconds, e.g. 5000 restarts
			// with 5.
			autoPageTurn(delayTime / 1000);
			isAutoPagingOnPause = false;
		}
		if (memoPopup != null && memoPopup.isShowing()) {
			memoPopup.onResume();
		}
	}

	private boolean initBroadcastReceiver(Context context) {
		
		// On screen-on the current page is requested again so it is redrawn, except while the
		// thumbnail dialog is showing or after mPdfLib was released.
		mLcdOffReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (Intent.ACTION_SCREEN_ON.equalsIgnoreCase(action)) {
					if( mProgressdlgThumbnail == null && null != mPdfLib) {
						mPdfLib.goToPage(mPdfLib.getCurPage());
					}
				}
			}
		};

		return true;
	}

	private boolean registerReceiver() {
		
		IntentFilter LcdOffFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		// Requires initBroadcastReceiver to have run, since the receiver field is registered as it
		// stands.
		registerReceiver(mLcdOffReceiver, LcdOffFilter);

		return true;
	}

	private boolean unregisterReceiver() {
		// The field is cleared afterwards, so a second call does nothing.
		if (mLcdOffReceiver != null)
			unregisterReceiver(mLcdOffReceiver);

		mLcdOffReceiver = null;

		return true;
	}

	private void initDisplayDimensions() {
		mScreenWidth = OrientationManager.getWidth(this);
		mScreenHeight = OrientationManager.getHeight(this);

		// Landscape is width greater than height; equal sides are treated as portrait.
		if (mScreenWidth <= mScreenHeight) {
			Log.d(TAG, "This is portrait!");
		} else {
			Log.d(TAG, "This is landscape!");
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	private void initPDFLibWrapper() {
		// The wrapper shares this activity's mPdfLib, and its worker thread starts before any
		// document is opened.
		mPDFlibWrapper = new PDFLibWrapper(mPdfLib);
		mPDFlibWrapper.start();
	}

	/**
	 * Path of the book's working copy: the shared temp folder plus the PDF's file name, so two
	 * books with the same file name share one path.
	 */
	public static String getTempFilePath(String pdfPath) {
		return DirectoryManager.mTempDir + File.separator + FileManager.getFileName(pdfPath);
	}

	/**
	 * Copies the whole input to outFile in 1 KB blocks after deleting any old outFile, then
	 * rewinds the copy so the caller reads from its start. The input is closed in every case; on
	 * an error the partly written copy is returned, or null if it could not be created.
	 */
	public static RandomAccessFile writeDecyptFile(RandomAccessFile raf, String outFile) {

		RandomAccessFile out = null;
		try {
			FileManager.deleteFile(outFile);
			out = new RandomAccessFile(outFile, "rw");
			byte[] byteBuff = new byte[1024];
			int nRead;

			while (true) {
				nRead = raf.read(byteBuff, 0, 1024);
				if (nRead <= 0)
					break;

				out.write(byteBuff, 0, nRead);
			}
			out.seek(0);
		} catch (Exception e) {
			if (Log.V_ENABLED) {
				e.printStackTrace();
			}
		} finally {
			try {
				raf.close();
			} catch (IOException e) {
				if (Log.V_ENABLED) {
					e.printStackTrace();
				}
			}
		}

		return out;
	}

	private void initThumbnailManager() {

		if (mPDFlibWrapper != null) {
		}

	}

	private void initBottomToolbar() {
		// DocumentInfoImpl gives the bottom toolbar a 0-based current page and turns a released
		// seekbar position back into a 1-based page.
		mBottomToolbar = new BaseBottomToolbar(this, findViewById(R.id.bottom_side_panel), flScrap, getApplicationContext(),new ToolbarListenerImpl(), new DocumentInfoImpl());

	}

	@Override
	public void onBackPressed() {
		// The document is closed and mPdfLib set to null before super, so later callbacks that
		// check mPdfLib for null skip their work.
		mIsFinished = true;
		stopTts();
		if(DataStorage.getInstance().contains(IS_TOOLS_PANEL_VISIBLE)) {
			DataStorage.getInstance().acquireData(IS_TOOLS_PANEL_VISIBLE);
		}
		if (null != mPdfLib) {
			mPdfLib.closeDocument();
			mPdfLib = null;
		}
		super.onBackPressed();
	}


	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "[CALLBACK] void onCreate(savedInstanceState:" + savedInstanceState + ")");
		
		// Layout inflation failure is treated as lack of memory, and manageOutOfMemory ends the
		// process.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		sm = SettingsManager.init(getApplicationContext());
		initPDFLibWrapper();

		try {
			// View initialization
			overridePendingTransition(0, 0);

			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.viewermain_pdf_book);
		} catch (Exception e) {
			if (Log.V_ENABLED) {
				e.printStackTrace();
			}
			manageOutOfMemory();
			return;
		} catch (Throwable t) {
			t.printStackTrace();
			manageOutOfMemory();
			return;
		}
		// Silences the page-turn sound for the first page event after entering.
		mPTESoundMuteAtEnter = true;

		initDisplayDimensions();

        final Intent intent = getIntent();
        mIsRecommendedBook = intent.getBooleanExtra("isRecommendedBook", false);

		Library lib = Library.getInstance();
		lib.init(getApplicationContext());
		// -1 is used when the intent carries no book id.
		long bookId = intent.getLongExtra("currentBookId", -1);
		mBook = lib.getBookById(bookId);
		// Reading resumes at the page saved with the book.
		mCurPage = mBook.getCurrentPage();

		mPdfPath = intent.getStringExtra("PDF_PATH");

		if (mTTSMgr == null) {
			mTTSMgr = TTSManager.getManager(this.getApplicationContext());
			// Speech completion is reported through mTTSHandler and mTTSStopHandler, which advance
			// the chunk list.
			mTTSMgr.setHandler(mTTSHandler,mTTSStopHandler);
		}

		// Views come before listeners because initListener attaches to rvPdfView, and
		// initDisplayDimensions must run before initViews since the ribbon padding uses
		// mScreenWidth.
		initViews();
		initListener();
		mAudioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
				
		actionBar = new SelectedPopupActionBar(this, this, this, this, 1);
		
		bookSoundPlayer = new BookSoundPlayer(getApplicationContext());

		mPdfLib.setAutoOrientationPageFittingEnabled(false);
		mPdfLib.setLandscapeZoomLevel(4);
		mPdfLib.setPortraitZoomLevel(4);

		saveLastPosition();

		mSearchResultAdapter = new ArrayAdapter<PDFLib.SearchResult>(getApplicationContext(),
				R.layout.viewer_epub_search_row, new ArrayList<PDFLib.SearchResult>());
		try {
			// The book file is opened through DrmUtil and handed to the engine as a random-access
			// file; the handle is closed in onDestroy or when onNewIntent opens another book.
			raf = DrmUtil.getDRMRandomAccessFile(mPdfPath, null, this);
			// Polls every 350 ms on the UI thread until mPdfLib reports that no document is open.
			while (mPdfLib.isOpened()) { // wait for close
				Thread.sleep(350);
			}
			mPdfLib.openDocument(pdfCallback, raf, null, rvPdfView, mCurPage, 10);
			mCountPages = mPdfLib.getTotalPages();

			// The same genre setup runs again in onOpenDocument, which recreates the arrays once
			// the engine reports the open.
			ContentsEnums.Genre genre = mBook.getDetailGenre();
			switch (genre) {
				case BOOK:
				case COMIC:
				case EXPERTISE:
				case MAGAZINE:
					isPageBookmark = new boolean[mCountPages];
					mBookmarkIdArray = new int[mCountPages];
					loadBookmarksFromDB();
					break;
				default:
					break;
			}

			
			initThumbnailManager();
			initBottomToolbar();
			
			setTitle("");

			if (mPageView != null) {
				mPageView.setText(mCurPage, mPdfLib.getTotalPages());
			}
		} catch (Exception e) {
			if (Log.V_ENABLED) {
				e.printStackTrace();
			}
			// Any failure while opening returns before the last-page manager, view mode and
			// receiver are set up.
			return;
		}
		
		mLastpageManager = new LastpageManager(getApplicationContext());
		
		if (isReflowMode) {
			setReflowMode();
		} else {
			prepareBackground();
			setPageViewMode();
			// A loading event for the start page is raised here so the page label, ribbon and
			// spinner are set up; no sound plays because of the mute flag.
			pdfCallback.onPageEvent(PDFLib.Callback.PAGE_EVENT_LOADING, mCurPage);
		}

		// Same folder derivation as in onOpenDocument, e.g. "/books/a.pdf" gives "/books/.a.pdf".
		int index = mBook.getPath().lastIndexOf(File.separator);
		int index1 = mBook.getPath().toLowerCase().lastIndexOf(".pdf");
		if (index != -1 && index1 != -1) {
			mUnzipDir = mBook.getPath().substring(0, index) + File.separator + "." + mBook.getPath().substring(index + File.separator.length(), index1) + ".pdf";
		} else {
			Log.e(TAG, PerformanceCheckHelper.getTiming() + "left unpackBook");
		}


		initBroadcastReceiver(this);
		registerReceiver();
		
		super.insertAlwaysDBViewerOpen(mBook);
	}

	private void initViews() {

		Log.i(TAG, "[METHOD] void initViews()");
		// Every new set of views starts in page mode.
		isReflowMode = false;
		toolbarLayout = new PdfToolBarLayout(this, this, mBook.getDetailGenre().name(), mBook.getBookID());
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		addContentView((LinearLayout)toolbarLayout, layoutParams);


		rvPdfView = (RenderView)findViewById(R.id.RVPdfView);
		
		flScrap = (RelativeLayout)findViewById(R.id.FLScrap);

		pbProgress = (ImageView)findViewById(R.id.pbProgress);

		mBookmark = new BookmarkView(this,bookmarkListener);

		mBookmark.setPadding(mScreenWidth - ResolutionSettingUtil.DpToPixel(74), 0, 0, 0);
		mBookmark.hide();
		// The ribbon and toolbars start hidden; the first loaded event decides whether the
		// toolbars come back.
		hideToolbars();

		FrameLayout.LayoutParams layParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		addContentView(mBookmark, layParams);
		/////////////////////////////////////////////////////////////////////////////////
		mPageView = new PageView(this);
		FrameLayout.LayoutParams pageViewParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// The page label sits at the bottom with 26 dp right and bottom margins.
		int pageViewMargine = ResolutionSettingUtil.DpToPixel(26);
		pageViewParams.setMargins(0,0,pageViewMargine,pageViewMargine);
		pageViewParams.gravity = Gravity.BOTTOM;
		addContentView(mPageView, pageViewParams);
	}

	/*
	 * Touch events on the render view are passed to the gesture detector;
	 * the listener returns false so the render view still gets them.
	 */
	private void initListener() {
		
		Log.i(TAG, "[METHOD] void initListener()");
		
		mGestureDetector = new GestureDetector(this, mGestureListener);
		
		// The same listener handles double taps; only onSingleTapConfirmed is overridden.
		mGestureDetector.setOnDoubleTapListener(mGestureListener);
		rvPdfView.setOnTouchListener(
			new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent e) {
					mGestureDetector.onTouchEvent(e);
					return false;
				}
			}
		);

	}

	/**
	 * A confirmed single tap closes the selection bar and toggles the toolbars when it lands
	 * between 100 px from the left and 100 px from the right edge, or in the top 70 px. Example:
	 * width 1080 accepts x from 100 to 980; a tap at x 50, y 300 changes nothing and returns
	 * false.
	 */
	private final GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (actionBar != null) {
				actionBar.close();
			}
			float posX = e.getX();
			float posY = e.getY();
			int leftTouchArea = 100;
			int rightTouchArea = mScreenWidth - 100;
			int topArea = 70;

			if ((posX >= leftTouchArea && posX <= rightTouchArea) || posY < topArea) {
				if (!toolbarLayout.isShow()) {
					Log.d(TAG, "Show Control OSD");		
					
					// Visibility is recorded in DataStorage so the next loaded event restores the
					// same toolbar state.
					DataStorage.getInstance().storeData("isTollbarShow", (Boolean)true);
					
					showToolbars();
				} else {
					Log.d(TAG, "Hide Control OSD");
					
					// Hiding also tells open popups to close through the message bus.
					MessageBus.send("ReadersHubMessages.POPUP_DESTROY_EVENT",(Object)true);
					DataStorage.getInstance().storeData("isTollbarShow",(Boolean) false);

					hideToolbars();
				}
				return super.onSingleTapConfirmed(e);
			} else {
				Log.w(TAG, "[EVENT] ASSERT HERE!");
			}
			return false;
		}
	};

	public void prepareBackground() {
	}

	public void destroyBackground() {
	}

	@SuppressWarnings("deprecation")
	public void startProgress() {
		Log.i(TAG, "[METHOD] startProgress()");
		
		onProgress = true;

		pbProgress.setVisibility(View.VISIBLE);

		// The animation is taken from the ImageView background once and reused.
		if (null == progressDrawable) {
			progressDrawable = (AnimationDrawable) pbProgress.getBackground();
		}

		if (null != progressDrawable) {
			progressDrawable.start();
		}
	}

	public void stopProgress() {
		Log.i(TAG, "[METHOD] stopProgress");
		onProgress = false;

		if (null != progressDrawable) {
			progressDrawable.stop();
		}
		// The view is hidden even when no animation was found.
		pbProgress.setVisibility(View.GONE);
	}

	private void setBackground() {
		if (null != mPdfLib) {
			// Page-mode background colour; switchReflowModeOn sets its own.
			mPdfLib.setBackgroundColor(0xffe6e6e6);
		}
	}

	/**
	 * Looks the memo up by the id derived from its creation time; without a row it builds a
	 * stand-alone element from the annotation itself. The popup opens in update mode with delete
	 * state and a colour index from getAnnotationIdByColorInMemo.
	 */
	private void showMemoContextMenu(PDFLib.Annotation memo) {
		HighlightListElement memoListElement = Library.getInstance().getHighlight(mBook, getAnnotationId(memo));
		if (memoListElement == null) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date editDate = new Date(memo.getTime());
			memoListElement = new HighlightListElement(getAnnotationId(memo), mBook, memo.getTime(), memo.getText(), "start", "end", getAnnotationColorString(memo.getColor()),
					0, memo.getText(), format.format(editDate), true, 0, memo.getPageNum(), INotesInfo.NoteSyncState.SYNCEXCLUED);
		}
		memoPopup = new MemoPopupMenu(this, this, this, getAnnotationIdByColorInMemo(memoListElement.getColor()), true);
		memoPopup.setMemo(memoListElement);

		memoPopup.setUpdateMode(true);
		memoPopup.setState(MemoPopupMenu.MemoState.DELETE);

		memoPopup.show(1);
	}

	private void showHighlightContextMenu(PDFLib.Annotation highlight) {
		if (highlight == null) {
			if (Log.V_ENABLED) {
				Log.v(TAG, "highlight is null");
			}
			return;
		}
		// The colour goes from the annotation int to its name and then to the highlight colour
		// index, e.g. an orange highlight gives index 0.
		highlightPopup = new HighlightColorPopupMenu(this, this, this,
				getAnnotationIdByColorInHighlight(getAnnotationColorString((highlight.getColor()))));
		highlightPopup.setId(getAnnotationId(highlight));
		highlightPopup.setBookId(mBook.getBookID());
		highlightPopup.setSelectedText(highlight.getText());

		highlightPopup.setOnChangeColor(new HighlightColorPopupMenu.OnChangeColor() {

			@Override
			public void changeColor(String color) {
				// Choosing a colour in the popup also makes it the default highlight colour.
				sm.setHighlightsColorIndex(sm.getHighlightsColorIndexByString(color));
			}
		});

		// Dismissing before showing keeps one instance on screen when the same popup is shown
		// again.
		highlightPopup.dismiss();
		highlightPopup.show(1);

	}

	private void showCombinedContextMenu(final PDFLib.Annotation highlight, final Vector<PDFLib.Annotation> annotations) {

		// Item 0 leads to the highlight menu for the given highlight, item 1 to the menu for all
		// memos in the group.
		MergeHighlightAndMemosPopupMenu hlAndMemoPopup = new MergeHighlightAndMemosPopupMenu(this, this);
		hlAndMemoPopup.setOnSelectedItem(new MergeHighlightAndMemosPopupMenu.OnSelectedItem() {
			@Override
			public void selectedItem(int itemIndex) {
				switch (itemIndex) {
				case 0:
					showHighlightContextMenu(highlight);
					break;
				case 1:
					showMultyMemosContextMenu(annotations);
					break;
				}
			}
		});
		hlAndMemoPopup.dismiss();
		hlAndMemoPopup.show(1);
	}

	/**
	 * Callers pass at least one memo, since the last collected id is read at once; both calls from
	 * onAnnotationClicked do so only when a memo is present. The popup colour is taken from the
	 * last memo's row, or "green" without one.
	 */
	public void showMultyMemosContextMenu(Vector<PDFLib.Annotation> annotations) {
		ArrayList<String> listIds = new ArrayList<String>();
		for (PDFLib.Annotation annotation : annotations) {
			if (annotation.getStyle() == 3) {
				listIds.add(String.valueOf(getAnnotationId(annotation)));
			}
		}
		String[] memoIds = new String[listIds.size()];
		listIds.toArray(memoIds);

		int lastMemoId = Integer.parseInt(memoIds[memoIds.length - 1]);
		HighlightListElement highlight = Library.getInstance().getHighlight(mBook, lastMemoId);
		String s;
		if (highlight != null) {
			s = highlight.getColor();
		} else {
			s = "green";
		}

		int color = sm.getMemosColorIndexByString(s);
		memoPopup = new MemoPopupMenu(this, this, this, color, true);

		memoPopup.setBookId(mBook.getBookID());
		memoPopup.setMemoIds(memoIds);

		memoPopup.setUpdateMode(true);
		memoPopup.setState(MemoPopupMenu.MemoState.DELETE);

		memoPopup.show(1);
	}

	private void capture(int hiId, int isComment) {
	}

	/**
	 * Reflow mode asks the engine for the next reflow page and reads the page number back; page
	 * mode opens the next page until the last. At the last page in page mode, speech is flagged
	 * off with a notice.
	 */
	private void nextPage() {
		if (isReflowMode) {
			mPdfLib.goToReflow(1);
			if (SettingsManager.init(getApplicationContext()).getPageTurningSoundFlag()) {
				bookSoundPlayer.playSoundNextPageSliding();
			}
			mCurPage = mPdfLib.getCurPage();
			Log.d(TAG, "mCurPage: " + mCurPage);
		} else {
			if (mCurPage < mCountPages) {
				openPage(++mCurPage, false);
				if (SettingsManager.init(getApplicationContext()).getPageTurningSoundFlag()) {
					bookSoundPlayer.playSoundNextPageSliding();
				}
			} else if (isTTS) {
				isTTS = false; 
				Toast.makeText(this, R.string.st_name_no_more_next, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@MessageBusCallback("ReadersHubMessages.OPEN_PAGE")
	public void openPage(int page, boolean bFirst) {
		Log.d(TAG, "openPage " + page + " : 1-" + mCountPages);
		if (isFinishing()) {
			Log.d(TAG, "openPage() - isFinishing return;");
			return;
		}
		if (MIN_PAGE <= page && page <= mCountPages) {
			mCurPage = page;
			if (!bFirst) {
				mPDFlibWrapper.goToPage(page);
			}
			try {
				// Page size is read only for the log; a bad page number is logged and ignored.
				final float w = mPdfLib.getPageWidth(mCurPage);
				final float h = mPdfLib.getPageHeight(mCurPage);
				Log.d(TAG, "\n\t w:" + w + " , h" + h + " \n");
			} catch (BadPageNumException e) {
				if (Log.V_ENABLED) {
					e.printStackTrace();
				}
			}
		}
	}


	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	private void setPageViewMode() {
		isReflowMode = false;
		int viewLevel = 4;
		mPdfLib.setView(1, viewLevel, 2);
		setBackground();
	}

	private void switchReflowModeOn() {
		mPdfLib.setBackgroundColor(0xffffffff);
		mPdfLib.setBackgroundDrawable(null);
		// Any selection is cleared before the view switches to reflow.
		mPdfLib.select(0);
		mPdfLib.setView(2, 100, 2);
	}

	private void switchReflowModeOff() {
		int viewLevel = 4;
		mPdfLib.setView(1, viewLevel, 2);
		setBackground();
		// Returning to page mode shows mCurPage again without queueing a jump.
		openPage(mCurPage, true);
	}

	/**
	 * Toggles the mode: on when currently off, off when currently on. Turning on is refused while
	 * speech runs. setPageView(isReflowMode) then inverts the flag, e.g. false becomes true after
	 * switching on.
	 */
	private void setReflowMode() {
		if (isReflowMode) {
			switchReflowModeOff();
		} else {
			if (isTTS) {
				Toast.makeText(this, R.string.st_name_tts_reflow_mode_not_allowed, Toast.LENGTH_SHORT).show();
				return;
			}
			switchReflowModeOn();
		}

		setPageView(isReflowMode);
		toolbarLayout.changeToolbarIconByThema();

		// The ribbon is recomputed for the current page, as in the loading event, and the engine
		// is sent to its own current page to redraw.
		int page = mCurPage;
		if (isPageBookmark != null && page - 1 >= 0 && isPageBookmark.length >= page) {
			boolean bookmark = isPageBookmark[Math.max(page - 1, 0)];
			showBookmark(bookmark);
		} else {
			showBookmark(false);
		}
		mPdfLib.goToPage(mPdfLib.getCurPage());
	}

	private void showToolbars() {
		// Toolbars stay hidden while the selection bar is open.
		if (actionBar == null || !actionBar.isOpen()) {
			if (toolbarLayout != null) {
				toolbarLayout.show();
			}

			if (null != mBottomToolbar) {
				mBottomToolbar.showToolBar();
			}
		}
	}

	private void hideToolbars() {
		if (toolbarLayout != null) {
			toolbarLayout.hide();
		}
		if (null != mBottomToolbar) {
			mBottomToolbar.hideToolBar();
		}
	}

	private void manageOutOfMemory() {
		// Kills the app package's background processes, then the current process.
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.killBackgroundProcesses("com.sec.readershub");
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	private void showActionbar() {
		// Do nothing :)
	}

	@Override
	public String getText() {
		return mSelectedText;
	}

	@Override
	public void processReflowModeChange() {
		setReflowMode();
	}

	public void setPageView(boolean isPageView) {
		isReflowMode = !isPageView;
	}

	@Override
	public boolean isPageView() {
		return !isReflowMode;
	}

	@Override
	public View getView() {
		return flScrap;
	}

	@Override
	public Selection getSelection() {
		// Returns the first selection rectangle in view coordinates as left, top, right, bottom,
		// or the box 0, 0, 1, 1 when nothing is selected.
		Selection selection = new Selection();
		double[] rect;
		if ((mPageRects != null) && (mPageRects.size() > 0)) {
			Vector<Rect> mapRects = mPdfLib.mapRectsToView(mPdfLib.getCurPage(), mPageRects, 0);
			Rect viewCoords = mapRects.firstElement();
			rect = new double[] { viewCoords.left, viewCoords.top, viewCoords.right, viewCoords.bottom };
		} else {
			rect = new double[] { 0, 0, 1, 1 };
		}
		selection.setSelectionRects(rect);
		return selection;
	}

	@Override
	public void onActionbarChange(boolean isOpen) {

	}

	@Override
	public void insertHighlightColor(String color) {
		// createHighlight merges the new highlight with overlapping ones on the page before
		// saving; only a positive row id is treated as success, after which the selection is
		// cleared and the colour becomes the default.
		PDFLib.Annotation annot = createHighlight(mPdfLib.getCurPage(), mSelectedText, getAnnotationColorInt(color),
				System.currentTimeMillis(), mPageRects);
		int hiId = insertAnnotationIntoDB(annot);
		if (hiId > 0) {
			// isComment 0 marks a plain highlight, so the selected text is saved with an empty
			// comment.
			updateAnnotationInDB(annot, hiId, 0, "", 0);
			registerAnnotation(annot);
			actionBar.close();
			mPdfLib.select(0);
			rvPdfView.invalidate();
			int index = sm.getHighlightsColorIndexByString(color);
			sm.setHighlightsColorIndex(index);
			capture(hiId, 0);
		}
	}

	@Override
	public void updateHighlightColor(int highlightId, String color) {
		Log.d("KMS", "Color: "+ color);
		HighlightListElement hiElement = Library.getInstance().getHighlight(mBook, highlightId);
		if (hiElement != null) {
			hiElement.setColor(color);
			try {
				Library.getInstance().updateHighlight(hiElement);
			} catch (RemoteException e) {
				if (Log.V_ENABLED) {
					e.printStackTrace();
				}
			}
			for (PDFLib.Annotation annotation : mAnnots) {
				if (annotation.getTime() == hiElement.getCreationTime()) {
					annotation.setColor(getAnnotationColorInt(color));
				}
			}
			ScrapUtil.deleteScrapFile(0, highlightId);
			mPdfLib.select(0);
			rvPdfView.invalidate();
			int index = sm.getHighlightsColorIndexByString(color);
			sm.setHighlightsColorIndex(index);
			
			int isComment = hiElement.isComment();
			if(isComment == 0) {
				capture(highlightId, 0);
			} else if (isComment == 1) {
				capture(highlightId, 1);
			} else {
				capture(highlightId, 2);
			}
		}
	}

	@Override
	public void insertMemo(int isComment, String comment, String recordFilePath, int recordingTime) {
		// Memo colour comes from the current memo colour index in settings; isComment is 1 for a
		// text memo and 2 for a voice memo, as loadAnnotationsFromDB reads them.
		PDFLib.Annotation annot = createMemo(mPdfLib.getCurPage(), comment, getMemoColorById(sm.getCurrentMemosColorIndex()),
				System.currentTimeMillis(), mPageRects);
		int hiId = insertAnnotationIntoDB(annot);
		if (hiId > 0) {
			updateAnnotationInDB(annot, hiId, isComment, recordFilePath, recordingTime);
			registerAnnotation(annot);
			actionBar.close();
			mPdfLib.select(0);
			rvPdfView.invalidate();

			capture(hiId, isComment);
		}
	}

	@Override
	@MessageBusCallback("ReadersHubMessages.UPDATE_MEMO")
	public void updateMemo(int memoId, int isComment, String comment, String recordFilePath, int recordingTime) {
		// Updates the comment and recording of a stored memo, then the displayed text of the
		// in-memory annotation with the same creation time, and removes the scrap file of the
		// given type.
		HighlightListElement hiElement = Library.getInstance().getHighlight(mBook, memoId);
		if (hiElement != null) {
			hiElement.setIsComment(isComment);
			hiElement.setComment(comment);
			hiElement.setRecordFilePath(recordFilePath);
			hiElement.setRecordingTime(recordingTime);
			try {
				Library.getInstance().updateHighlight(hiElement);
			} catch (RemoteException e) {
				if (Log.V_ENABLED) {
					e.printStackTrace();
				}
			}
			for (PDFLib.Annotation annotation : mAnnots) {
				if (annotation.getTime() == hiElement.getCreationTime()) {
					annotation.setText(comment);
				}
			}
			ScrapUtil.deleteScrapFile(isComment, memoId);
			actionBar.close();
			mPdfLib.select(0);
			rvPdfView.invalidate();

			capture(memoId, isComment);
		}
	}

	@Override
	@MessageBusCallback("ReadersHubMessages.DELETE_HIGHLIHT")
	public void deleteHighlight(int highlightId) {

		for (int i = 0; i < mAnnots.size(); i++) {
			if (mAnnots.get(i) == null) {
				continue;
			}

			if (getAnnotationId(mAnnots.get(i)) == highlightId) {
				HighlightListElement element = Library.getInstance().getHighlight(mBook, highlightId);
				if (element != null) {
					ScrapUtil.deleteScrapFile(element.isComment(), highlightId);
				}
				mAnnots.remove(i);
				deleteAnnotationFromDB(highlightId);
				mPdfLib.select(0);
				rvPdfView.invalidate();
				break;
			}
		}
	}

	@Override
	public void deleteHighlightFromDB(int hiId) {
		List<HighlightListElement> list = new ArrayList<HighlightListElement>();
		HighlightListElement elem = new HighlightListElement();
		elem.setId(hiId);
		list.add(elem);
		try {
			Library.getInstance().deleteHighlights(list);
		} catch (RemoteException e) {
			if (Log.V_ENABLED) {
				e.printStackTrace();
			}
		} catch (NullPointerException e) {
			if (Log.V_ENABLED) {
				e.printStackTrace();
			}
		}
	}


	@Override
	public void deleteHighlights(List<HighlightListElement> highlightsToDelete) {
		// For each element the first matching annotation is removed with its type-0 scrap file;
		// the view is redrawn before the database rows are deleted in one call.
		for (HighlightListElement hl : highlightsToDelete) {
			for (int i = 0; i < mAnnots.size(); i++) {
				if (mAnnots.get(i) == null) {
					continue;
				}

				if (getAnnotationId(mAnnots.get(i)) == hl.getId()) {
					mAnnots.remove(i);
					ScrapUtil.deleteScrapFile(0, hl.getId());
					break;
				}
			}
		}
		rvPdfView.invalidate();

		try {
			Library.getInstance().deleteHighlights(highlightsToDelete);
		} catch (RemoteException e) {
			if (Log.V_ENABLED) {
				e.printStackTrace();
			}
		} catch (NullPointerException e) {
			if (Log.V_ENABLED) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Style 3 is the memo style that onAnnotationClicked and insertAnnotationIntoDB test for.
	 */
	private PDFLib.Annotation createMemo(int pageNum, String text, int color, long creationTime, Vector<Rect> rects) {
		// style 3: memo
		return mPdfLib.new Annotation(pageNum, rects, creationTime, 1, 3, color, 0, text);
	}

	/**
	 * Creates an empty highlight row, then stores the rectangles tagged "MEMO" or "MARK" by style;
	 * loadAnnotationsFromDB reads them back with the same tags. A null annotation gives -1.
	 */
	private int insertAnnotationIntoDB(PDFLib.Annotation annotation) {
		int hiId = -1;
		if (annotation == null) {
			return hiId;
		}
		hiId = Library.getInstance().createHighlight(mBook.getBookID());
		if (annotation.getStyle() == 3) {
			Library.getInstance().insertRect(hiId, annotation.getPageRects(), "MEMO");
		} else if (annotation.getStyle() == 2) {
			Library.getInstance().insertRect(hiId, annotation.getPageRects(), "MARK");
		}
		return hiId;
	}

	private void updateAnnotationInDB(PDFLib.Annotation annotation, int hiId, int isComment, String recordFilePath, int recordingTime) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date editDate = new Date(annotation.getTime());
		// For a highlight the annotation text is the highlighted text and the comment is empty;
		// for a memo the current selection becomes the text and the memo text the comment, e.g.
		// memo "check" on selection "foo" stores text "foo", comment "check".
		String text = (isComment == 0) ? annotation.getText() : mSelectedText;
		String comment = (isComment == 0) ? "" : annotation.getText();
		HighlightListElement element = new HighlightListElement(hiId, mBook, annotation.getTime(), text, "start",
				"end", getAnnotationColorString(annotation.getColor()), isComment, comment, format.format(editDate),
				true, 0, annotation.getPageNum(), INotesInfo.NoteSyncState.SYNCEXCLUED);
		element.setRecordFilePath(recordFilePath);
		element.setRecordingTime(recordingTime);
		try {
			Library.getInstance().updateHighlight(element);
		} catch (RemoteException e) {
			if (Log.V_ENABLED) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Ids of 0 or less are ignored; the row, its type-0 capture file and capture data are removed
	 * together.
	 */
	private void deleteAnnotationFromDB(int annotId) {
		if (annotId > 0) {
			List<HighlightListElement> list = new ArrayList<HighlightListElement>();
			HighlightListElement elem = Library.getInstance().getHighlight(annotId);
			list.add(elem);
			try {
				Library.getInstance().deleteHighlights(list);
				String filePath = Library.getInstance().getCapturePath(0, list.get(0).getId());
				FileManager.deleteFile(filePath);
				Library.getInstance().deleteCaptureData(0, list.get(0).getId());
			} catch (RemoteException e) {
				if (Log.V_ENABLED) {
					e.printStackTrace();
				}
			}

		}
	}
	
	/**
	 * Maps a colour name to the int stored on annotations; any other name gets the green value.
	 * getAnnotationColorString reverses it for all six names.
	 */
	private int getAnnotationColorInt(String color) {
		int column;
		if (color.equals("green")) {
			column = 0x5f00b050;
		} else if (color.equals("blue")) {
			column = 0x5f006eaa;
		} else if (color.equals("pink")) {
			column = 0x5fffadc2;
		} else if (color.equals("orange")) {
			column = 0x5fffa500;
		} else if (color.equals("yellow")) {
			column = 0x5fffff00;
		} else if (color.equals("purple")) {
			column = 0x5f7030a0;
		} else {
			column = 0x5f00b050;
		}
		return column;
	}

	/**
	 * Memo colour index for a name: green 0, yellow 1, orange 2, blue 3, purple 4, matching
	 * getMemoColorById in reverse; "pink" and unknown names give 0.
	 */
	private int getAnnotationIdByColorInMemo(String color) {
		int id;
		if (color.equals("green")) {
			id = 0;
		} else if (color.equals("blue")) {
			id = 3;
		} else if (color.equals("orange")) {
			id = 2;
		} else if (color.equals("yellow")) {
			id = 1;
		} else if (color.equals("purple")) {
			id = 4;
		} else {
			id = 0;
		}
		return id;
	}
	
	/**
	 * Highlight colour index uses another order: orange 0, yellow 1, green 2, blue 3, purple 4;
	 * "pink" and unknown names give 0, the same as orange.
	 */
	private int getAnnotationIdByColorInHighlight(String color) {
		int id;
		if (color.equals("green")) {
			id = 2;
		} else if (color.equals("blue")) {
			id = 3;
		} else if (color.equals("orange")) {
			id = 0;
		} else if (color.equals("yellow")) {
			id = 1;
		} else if (color.equals("purple")) {
			id = 4;
		} else {
			id = 0;
		}
		return id;
	}

	private int getMemoColorById(int id) {
		switch (id) {
		// The default label sits on case 0, so any id outside 0 to 4 gives the green value.
		default:
		case 0:
			return 0x5f00b050;
		case 1:
			return 0x5fffff00;
		case 2:
			return 0x5fffa500;
		case 3:
			return 0x5f006eaa;
		case 4:
			return 0x5f7030a0;
		}
	}

	private String getAnnotationColorString(int color) {
		String colorString;
		// Unknown ints are named "green", so a colour outside the six values is saved as green.
		switch (color) {
		case 0x5f00b050:
			colorString = "green";
			break;
		case 0x5f006eaa:
			colorString = "blue";
			break;
		case 0x5fffadc2:
			colorString = "pink";
			break;
		case 0x5fffff00:
			colorString = "yellow";
			break;
		case 0x5fffa500:
			colorString = "orange";
			break;
		case 0x5f7030a0:
			colorString = "purple";
			break;
		default:
			colorString = "green";
		}
		return colorString;
	}

	private PDFLib.Annotation createHighlight(int pageNum, String text, int colorValue, long creationTime,
			Vector<Rect> rects) {
		// style 2: highlight
		PDFLib.Annotation annot = mPdfLib.new Annotation(pageNum, rects, creationTime, 1,
				2, colorValue, 0, text);
		// Each overlapping old highlight has the new rectangles appended to its own list, which
		// then becomes the new highlight's list, and the old one is deleted from the database and
		// memory. Example: old A [a] and B [b] both overlapping new N [n] give N [a, n] after A,
		// then [b, a, n] after B, since B is tested against N's grown list.
		Vector<PDFLib.Annotation> forRemove = new Vector<PDFLib.Annotation>();
		for (PDFLib.Annotation annotEl : mAnnots) {
			if ((annot.getPageRects().size() > 0) && (annotEl.getPageRects().size() > 0)) {
				if (areAnnotationsOverlapped(annot, annotEl)) {
					Vector<Rect> rectsEl = annotEl.getPageRects();
					rectsEl.addAll(annot.getPageRects());
					annot.setPageRects(rectsEl);
					mPageRects = rectsEl;

					forRemove.add(annotEl);
					deleteAnnotationFromDB(getAnnotationId(annotEl));
				}
			}
		}
		// Removal happens after the loop because mAnnots is being iterated above; highlights
		// loaded from the database go through the same merge.
		mAnnots.removeAll(forRemove);
		return annot;
	}

	private void registerAnnotation(PDFLib.Annotation annot) {
		mAnnots.add(annot);
	}

	/**
	 * Only highlights (style 2) on the same page can overlap; any rectangle pair with
	 * Rect.intersects true is enough. Rect.intersects needs a shared area, so [0,0,10,10] and
	 * [10,0,20,10] touching at an edge do not count. Both lists must be non-empty, which
	 * createHighlight checks.
	 */
	private boolean areAnnotationsOverlapped(PDFLib.Annotation annotNew, PDFLib.Annotation annotOld) {
		boolean isOverlapped = false;
		if ((annotNew.getPageNum() == annotOld.getPageNum()) && (annotNew.getStyle() == 2)
				&& (annotOld.getStyle() == 2)) {
			Rect a = annotNew.getPageRects().firstElement();
			Rect b = annotNew.getPageRects().lastElement();
			Log.d("KMS", "new rect: ["+a.left+";"+a.top+";"+b.right+";"+b.bottom);
			Rect a1 = annotOld.getPageRects().firstElement();
			Rect b1 = annotOld.getPageRects().lastElement();
			Log.d("KMS", "old rect: ["+a1.left+";"+a1.top+";"+b1.right+";"+b1.bottom);
			
			for (Rect newRect : annotNew.getPageRects()) {
				for (Rect oldRect : annotOld.getPageRects()) {
					if ((Rect.intersects(newRect, oldRect))) {						
						isOverlapped = true;
						break;
					}
				}
				if (isOverlapped) {
					break;
				}
			}
		}
		return isOverlapped;
	}
	

	/**
	 * Annotations are matched to database rows only through creation time in milliseconds, so two
	 * annotations created in the same millisecond resolve to the same id.
	 */
	private int getAnnotationId(PDFLib.Annotation annotation) {
		return  Library.getInstance().getHighlightIdByCreationTime(annotation.getTime());
	}

	private void loadAnnotationsFromDB() {
		// isComment 0 becomes a highlight with its "MARK" rectangles, 1 and 2 become memos with
		// "MEMO" rectangles, and other values are skipped. The page is the stored pdf percent
		// value cast to int, which updateAnnotationInDB fills with the page number.
		List<HighlightListElement> list = Library.getInstance().getHighlights(mBook);
		for (HighlightListElement li : list) {
			final int isComment = li.isComment();
			switch (isComment) {
				case 0: // highlight
					PDFLib.Annotation highlight = createHighlight((int) li.getPdfPercent(), li.getHighlightedText(),
							getAnnotationColorInt(li.getColor()), li.getCreationTime(),
							Library.getInstance().getRect(li.getId(), "MARK"));
					registerAnnotation(highlight);
					break;

				case 1: // text memo
				case 2: // voice memo
					PDFLib.Annotation memo = createMemo((int) li.getPdfPercent(), li.getComment(),
							getAnnotationColorInt(li.getColor()), li.getCreationTime(),
							Library.getInstance().getRect(li.getId(), "MEMO"));
					registerAnnotation(memo);
					break;
			}
		}
		mPdfLib.select(0);
		rvPdfView.invalidate();
	}

	@Override
	public void stopTts() {
		Log.d("TTS+","Stoping TTS in PDF");
		// The notice is shown only when speech was actually running and the region flag is set;
		// the flag and audio focus are reset in every case.
		if(isTtsRunning() && CommonApplication.isDeviceRegionKor)
			Toast.makeText(this, R.string.st_name_tts_stopby_text_selection, Toast.LENGTH_SHORT).show();
		mAudioManager.abandonAudioFocus(mAudioFocusListener);
		if(mTTSMgr!=null) {
			mTTSMgr.ttsStopMode();
			toolbarLayout.rotationLockInitForTts();
		}
		isTTS = false;
	}

	/**
	 * Pending speech chunks of the current page; the head is the chunk being spoken and the
	 * handlers remove it when it finishes.
	 */
	private List<String> textForTts = null;
	private boolean isTextSplit = false;

	/**
	 * Stops the speech engine but keeps isTTS and the chunk list, so startTts can continue from
	 * the head chunk.
	 */
	public void pauseTts() {
		if(mTTSMgr!=null) {
			mTTSMgr.ttsStopMode();
		}
	}

	/**
	 * Inserts a newline about every 148 characters, at the next space at or after each step.
	 * Example: 300 characters with a space at 152 give the first 152 characters, a newline, then
	 * the rest starting at that space; text shorter than 148 is returned unchanged. splitTtsText
	 * then splits on these newlines.
	 */
	private String clearStrFromUnRead(String str) {	
		StringBuilder res = new StringBuilder();
        
		int N = 148;
        int i = N;	
        for (; i < str.length(); i += N)
        {	
			int last = i - N;
            while(i < str.length() && !(str.charAt(i) == ' ' || str.charAt(i) == ' '))
                i++;
            
            res.append(str.substring(last, i)+"\n");
		}
	    res.append(str.substring(i - N));
        return res.toString();
	}

	/**
	 * Used as an emptiness test: text made only of newlines, spaces and tabs gives "", e.g. "\n
	 * \t"; anything else is returned trimmed.
	 */
	private String clearStr(String str) {
		for (int i = 0; i < str.length(); i++) {
			if(!(str.charAt(i) == '\n' || str.charAt(i) == ' ' || str.charAt(i) == '\t')) {
				return str.trim();
			}
		}
		return "";
	}

	@Override
	public void startTts(float speed, boolean manOrWoman, int tone) {
		Log.d("TTS+","start TTS:"+manOrWoman);
		// A new start interrupts current speech first.
		if(isTTS) {
			pauseTts();
		}

		isTTS = true;
		// Focus is requested before speaking, so another app taking it triggers onAudioFocusChange
		// and stops speech.
		mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		ManVoice = manOrWoman;
		Tone = tone;
		nSpeed = speed;

		if (textForTts == null || textForTts.size() < 1)
			isTextSplit = false;
		
		// The page text is read and split only when no chunks are pending; later calls speak the
		// head of the existing list.
		if (!isTextSplit) {

			String docText = mPdfLib.getText(mCurPage);
			// A page without readable text is skipped: after 2 s the handler moves to the next
			// page or stops at the end.
			if (docText == null || docText.isEmpty() || clearStr(docText).isEmpty()) {
				mTTSHandler.sendEmptyMessageDelayed(TTS_NO_TEXT_PAGE, 2000);
				Toast.makeText(this, R.string.st_name_tts_no_text, Toast.LENGTH_SHORT).show();
				return;
			}
			docText = docText.replaceAll("[^\\s\\.,!\\?%&~@$\\(\\)\"a-zA-Z0-9\uac00-\ud7a3\\-\\:\\/]", "");
			docText = clearStrFromUnRead(docText);

			textForTts = splitTtsText(docText);
			isTextSplit = true;
		}

		// Only the head chunk is spoken; the completion handlers drop it and call startTts again
		// for the next one.
		mTTSMgr.setPageText(textForTts.get(0));
		try {
			mTTSMgr.setManVoice(manOrWoman);
			mTTSMgr.runTTS(textForTts.get(0), TTSManager.containsHangul(textForTts.get(0)), manOrWoman, tone, nSpeed);
		} catch (EbookException e) {
			if (Log.V_ENABLED) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Message code for a page without text; every other message reaching mTTSHandler counts as a
	 * finished chunk.
	 */
	public final int TTS_NO_TEXT_PAGE = 3;
	
	final Handler mTTSHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch(msg.what) {
			case TTS_NO_TEXT_PAGE:
				// While speech is on and pages remain, the next page is opened and the chunk list
				// cleared; its loading event restarts speech there. Otherwise speech stops, with
				// the last-page dialog only at the last page.
				if (mPdfLib.getCurPage() < mCountPages && isTTS) {
					openPage(mPdfLib.getCurPage()+1, false);
					if(actionBar != null) {
						actionBar.close();
						actionBar.dismissPopup();
					}

					if(highlightPopup != null) {
						highlightPopup.dismiss();
					}

					if(null != textForTts) {
						textForTts.clear();
					}
				} else {
					stopTts();
					if (mPdfLib.getCurPage() == mCountPages ) {
						showLastPageActivity();
					} 
				}
				break;
				
			default:
				// A finished chunk is dropped; an empty list either ends the book or opens the
				// next page, whose loading event restarts speech; otherwise the next chunk is
				// spoken.
				if(null != textForTts && isTTS) {
					textForTts.remove(0);
					
					if (textForTts.size()<1) {
						if (mCurPage == mCountPages) {
							stopTts();
							showLastPageActivity();
						} else {
							openPage(mPdfLib.getCurPage()+1, false);
						}
					} else {
						startTts(nSpeed, ManVoice, Tone);
					}
				}
				break;
			}
		}
	};
	
	/**
	 * Handles speech stop events the same way as a finished chunk in mTTSHandler.
	 */
	final Handler mTTSStopHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (null != textForTts && isTTS) {
				textForTts.remove(0);
				
				if (textForTts.size()<1) {
					if (mCurPage == mCountPages) {
						stopTts();
						showLastPageActivity();
					} else {
						openPage(mPdfLib.getCurPage()+1, false);
					}
				} else {
					startTts(nSpeed, ManVoice, Tone);
				}
			}
		}
	};

	/**
	 * Splits on newlines and keeps each run of newlines on the chunk before it. Example:
	 * "ab\ncd\n\nef" gives ["ab\n", "cd\n\n", "ef"]. Leading newlines end up after the first chunk
	 * ("\nab" gives ["ab\n"]), and empty text gives one empty chunk.
	 */
	public List<String> splitTtsText(String text) {
		
		StringBuffer data = new StringBuffer();
		StringBuffer delimiters = new StringBuffer();
		String TTS_SPLIT_DATA = "\n";
		StringTokenizer stok = new StringTokenizer(text, TTS_SPLIT_DATA, true);
		List<String> list = new ArrayList<String>();

		while (stok.hasMoreTokens()) {    
			String temp = stok.nextToken();
			if (TTS_SPLIT_DATA.contains(temp))
				delimiters.append(temp);
			else
				if (data.length()==0)
					data = new StringBuffer(temp);
				else {
					data.append(delimiters);
					list.add(data.toString());
					data = new StringBuffer(temp);
					delimiters = new StringBuffer();
				}
		}
		data.append(delimiters);
		list.add(data.toString());

		return list;
	}


	@MessageBusCallback("ReadersHubMessages.TTS_GET_REQUEST_EVENT")
	public void onTtsGetRequestEvent() {
		createTTSEvent();
	}

	@Override
	public View getScrapTargetView() {
		return rvPdfView;
	}

	@Override
	public long getScrapContentId() {
		return mBook.getBookID();
	}

	@Override
	public String getScrapContentTitle() {
		return mBook.getBookTitle();
	}

	@Override
	public float getScrapContentPage() {
		return mCurPage;
	}
	
	@Override
	public Bitmap getSnapshot() {
		return null;
	}

	@Override
	public Bitmap getSnapshot(View targetView) {
		return makeScrapSnapshot(targetView);
	}

	@Override
	public void autoPageTurn(int autoPageTurnDelayTime) {

		// Nothing starts on the last page; rotation is locked while auto paging runs.
		if (mCurPage < mCountPages) {
			toolbarLayout.rotationLockForTts();
			
			isInAutoPage = true;
			delayTime = autoPageTurnDelayTime * 1000;
			// The timer spans delay times (pages left + 2) and ticks once per delay; e.g. 5 s at
			// page 3 of 10 gives 5000 ms ticks over 45000 ms. The first tick fires at start and is
			// skipped, so the first turn comes after one interval.
			mAutoPageTimer = new AutoPageCountDownTimer(delayTime*(mCountPages - mCurPage + 2), delayTime);
			mAutoPageTimer.start();
			Toast.makeText(PdfBookActivity.this, R.string.st_auto_turn_on, Toast.LENGTH_SHORT).show();

			MessageBus.send("ReadersHubMessages.AUTO_PAGE_TURN_EVENT", Boolean.TRUE);
		}
	}

	@Override
	public void stopAutoPageTurn() {
		// Always clears the state and cancels the timer if present, and reports the change on the
		// message bus.
		if (toolbarLayout != null) {
			toolbarLayout.rotationLockInitForTts();
		}
		
		isInAutoPage = false;
		if (null != mAutoPageTimer) {
			mAutoPageTimer.cancel();
		}

		MessageBus.send("ReadersHubMessages.AUTO_PAGE_TURN_EVENT", Boolean.FALSE);
	}

	@Override
	public boolean isAutoPage() {
		return false;
	}

	// ICommonView
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog tmpDialog = null;
		// Only BODY_SEARCH builds a dialog; any other id returns null.
		switch (id) {
			case BODY_SEARCH:
				final ProgressDialog bodySearch = new ProgressDialog(new ContextThemeWrapper(this, ThemeSettingUtil
						.getDialogTheme()));
				bodySearch.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				bodySearch.setMessage(getString(R.string.st_name_searching_ing));
				tmpDialog = bodySearch;
				break;
		}

		return tmpDialog;
	}

	@Override
	public void createTTSEvent() {
		MessageBus.send("ReadersHubMessages.TTS_EVENT",toolbarLayout.isTts());
	}

	protected void saveLastPosition() {
		// Save the book as a last book.
		if (mBook.getBookID() > 0) {
			Library lib = Library.getInstance();
			lib.init(getApplicationContext());
			Book book = lib.getBookById(mBook.getBookID());
			lib.saveBook(book, mCurPage, mCountPages);
			mBook.setCurrentPage(mCurPage);
			mBook.setPageCount(mCountPages);
			try {
				lib.setCurrentBook(lib.getBookById(mBook.getBookID()));
			} catch (LibraryException e) {
				if (Log.V_ENABLED) {
					e.printStackTrace();
				}
			}
		}
	}

	public Bitmap makeScrapSnapshot(View v) {
		// Draws on the bitmap mPdfLib returns for the current page and adds the ribbon image at 90
		// % of its width when the page is bookmarked; null from the engine gives null.
		Bitmap bitmap = mPdfLib.getBitmap();

		if(bitmap == null) {
			return null;
		}

		Canvas canvas = new Canvas(bitmap);

		int page = mCurPage - 1;
		if (!(page < 0 || isPageBookmark == null || isPageBookmark.length <= page || !isPageBookmark[page])) {
			Bitmap bkBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.ebook_viewer_bookmark);
			float left = bitmap.getWidth() * 0.90f;
			float top = 0;
			canvas.drawBitmap(bkBitmap, left, top, null);
			BitmapUtils.recycle(bkBitmap);
		}
		return bitmap;
	}
	
    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		hideToolbars();
		
		// Reuses this activity for another book: the old document is closed and its annotations
		// dropped before the new book is read from the intent.
		mPdfLib.closeDocument();
		mAnnots.removeAllElements();
		isReflowMode = false;
		Library lib = Library.getInstance();
		lib.init(getApplicationContext());
		long bookId = intent.getLongExtra("currentBookId", -1);
		mBook = lib.getBookById(bookId);


        mIsRecommendedBook = intent.getBooleanExtra("isRecommendedBook", false);
		mCurPage = mBook.getCurrentPage();

		mPdfPath = intent.getStringExtra("PDF_PATH");
		// The old toolbar is released and removed from its parent before a new one is added for
		// the new book's genre and id.
		if (toolbarLayout != null) {
			toolbarLayout.release();
			if (((LinearLayout)toolbarLayout).getParent() instanceof ViewGroup) {
				((ViewGroup)((LinearLayout)toolbarLayout).getParent()).removeView((LinearLayout)toolbarLayout);
			}
		}
		if (bookSoundPlayer != null) {
			bookSoundPlayer.releaseSoundService();
		}
		toolbarLayout = new PdfToolBarLayout(this, this, mBook.getDetailGenre().name(), mBook.getBookID());
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		addContentView((LinearLayout)toolbarLayout, layoutParams);

		
		bookSoundPlayer = new BookSoundPlayer(getApplicationContext());

		mPdfLib.setAutoOrientationPageFittingEnabled(false);
		mPdfLib.setLandscapeZoomLevel(4);
		mPdfLib.setPortraitZoomLevel(4);

		saveLastPosition();

		mSearchResultAdapter = new ArrayAdapter<PDFLib.SearchResult>(getApplicationContext(),
				R.layout.viewer_epub_search_row, new ArrayList<PDFLib.SearchResult>());
		try {
			// The old file handle is closed before the new book is opened; bookmarks and
			// annotations are rebuilt in onOpenDocument once the engine reports the open.
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					if (Log.V_ENABLED) {
						e.printStackTrace();
					}
				}
			}
			raf = DrmUtil.getDRMRandomAccessFile(mPdfPath, null, this);
			mPdfLib.openDocument(pdfCallback, raf, null, rvPdfView, mCurPage, 10);
			
		} catch (Exception e) {
			if (Log.V_ENABLED) {
				e.printStackTrace();
			}
			return;
		}
		if (isReflowMode) {
			setReflowMode();
		} else {
			prepareBackground();
			setPageViewMode();
		}
		
		hideToolbars();
    }

	private void showLastPageActivity() {
		
		Library.getInstance().init(getApplicationContext());
		
		// The dialog is shown only when the book allows it or mBook is null.
		if (mBook == null || mBook.isShowLastPageDialog()) {
			mLastpageManager.initBookData(mBook);
			mLastpageManager.showLastpageDialog(this, mBook);
		}
	}

	public boolean isTtsRunning() {
		return mTTSMgr == null ? false : mTTSMgr.isSpeaking();
	}

	public void onConfigChange() {
		// Selection bar, highlight popup and memo popup are closed, and both popup references
		// cleared so new ones are built next time.
		if (null != actionBar) {
			actionBar.dismissPopup();
			if (actionBar.isOpen()) {
				actionBar.close();
			}
		}

		if (null != highlightPopup) {
			highlightPopup.dismiss();
			highlightPopup = null;
		}

		if (null != memoPopup) {
			memoPopup.dismiss();
			memoPopup = null;
		}
	}

	@MessageBusCallback("ReadersHubMessages.CLEAR_SELECTION")
	public void clearSelection() {
		mPdfLib.select(0);
	}

	@Override
	@MessageBusCallback("ReadersHubMessages.GO_TO_PAGE_EVENT")
	public void gotoPage(int page, int position, String searchText) {
		
		// Tells the search engine a result was clicked; getSearcher must have run first, since it
		// creates mSearchLocker.
		if (mSearchEngine != null) {
			mSearchEngine.setClickedResultFlag(true);
		}
		
		// Locked on the object shared with PDFSearchEngine so reading the result at position does
		// not interleave with the engine filling mSearchResultAdapter.
		synchronized (mSearchLocker) {
			Log.d("SEARCH_ERROR", "Search Pos = " + position);
			mPdfLib.goToSearchResult(mSearchResultAdapter.getItem(position), Color.YELLOW);
			if(actionBar != null) {
				actionBar.close();
				}
			}
	}
	
    /**
     * Connects the bottom toolbar to this reader; it reports 0 pages and page 0 once mPdfLib is
     * released.
     */
    private final class DocumentInfoImpl implements IDocumentInfo {

		@Override
		public void switchOffHandwritingSettingsBtn() {

		}

		@Override
		public String getChapterNameForPage(double page) {

			return "";
		}

		@Override
		public int getPageCount() {
			return mPdfLib != null ? mPdfLib.getTotalPages() : 0;
		}

		@Override
		public long getBookId() {
			return mBook.getBookID();
		}

		@Override
		public int getCurrPage() {
			// The seekbar is 0-based, so page 1 is reported as 0.
			return mPdfLib != null ? (mPdfLib.getCurPage() - 1) : 0;
		}
		
		@Override
		public int isCurrentThemeChanged() {
			return 0;
		}

		@Override
		public void onStartTracking() {
				
		}

		@Override
		public void onStopTracking(int progress) {
			// Converts back to a 1-based page, e.g. position 0 opens page 1.
			openPage(progress+1, false);
		}

    }
    
    private static final class ToolbarListenerImpl implements AbstractBottomToolBar.ToolBarOnClickListener {

        @Override
        public void onToolBarClick() {
            // Do nothing
        }

    }
    
    /**
     * Type codes used with ScrapUtil and capture: 0 highlight, 1 text memo, 2 voice memo, 3
     * bookmark.
     */
    private static class AnnotationType {
		public static final int MEMO_TYPE_TEXT = 1;
		public static final int MEMO_TYPE_VOICE = 2;
		public static final int BOOKMARK = 3;
		public static final int HIGHLIGHT = 0;
	}

	@MessageBusCallback("ReadersHubMessages.UPDATE_BOOKMARK")
	public void updateBookmark(int page) {
		
		isPageBookmark[page - 1] = false;
	    //// Call 삭제 할때 처리
		if (mCurPage == page) {
			showBookmark(false);
		}
	}
	
	@Override
	public void onPhoneCall() {
		stopTts();
		stopAutoPageTurn();
	}

	private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new WeakOnAudioFocusChangeHandler(this);

	@Override
	public void onAudioFocusChange(int focusChange) {
		Log.d(TAG, "onAudioFocusChange() started focusChange :" + focusChange);
		// Temporary and permanent loss of audio focus both stop speech; gains and ducking are only
		// logged.
		switch (focusChange) {
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			stopTts();
			break;
		case AudioManager.AUDIOFOCUS_LOSS:
			stopTts();
			break;
		default:
			Log.d(TAG, "onAudioFocusChange() unknown audio focus ");
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	@MessageBusCallback("ReadersHubMessages.REQUEST_SEARCHER_FROM_VIEWER")
	public ISearcher getSearcher(int searchOrientation) {
		// Old results and engine highlights are cleared; a new lock object and engine cover pages
		// 1 to mCountPages and share mSearchResultAdapter, and gotoPage locks on this new object
		// afterwards.
		mSearchResultAdapter.clear();
		mPdfLib.clearSearch();
			mSearchLocker = new Object();
			mSearchEngine = new PDFSearchEngine(1, mCountPages, mPdfLib, mBook.getBookTitle(), this, mSearchResultAdapter, mSearchLocker);
		MessageBus.send ("ReadersHubMessages.SEND_SEARCHER_TO_POPUP", mSearchEngine);
		return mSearchEngine;
	}
	
	@MessageBusCallback("ReadersHubMessages.OPEN_WEBPAGE")
	public void openWebPage(Intent url) {
		startActivity(url);
	}
	
	@MessageBusCallback("ReadersHubMessages.EPUB_VIEWER_FINISH")
	public void finish(boolean obe) {
		// The document is closed and mPdfLib set to null before finishing, as in onBackPressed.
		if(null != mPdfLib) {
			mPdfLib.closeDocument();
			mPdfLib = null;
		}
		PdfOpener.setOpening(false);
        super.finish();
	}

	public void createMemoPopup() {
		if (sm != null) {
			// Opens a memo popup in new-memo mode with the current memo colour index.
			memoPopup = new MemoPopupMenu(this, this, this, sm.getCurrentMemosColorIndex(), false);
		}
		if (memoPopup != null) {
			memoPopup.show(1);
		}
	}

	@Override
	public long getScrapContentSpineId() {
		return -1L;
	}

	@Override
	public void isMemoOverlapped() {
	}

    /**
     * Serialises page jumps through one worker thread and holds bitmap and thumbnail reads back
     * while a jump is loading. mIsGotoPage is set when a jump is taken or a loading event arrives
     * and cleared by onPageLoaded, which wakes the waiting readers.
     */
    public class PDFLibWrapper {

        private final PDFLib mPDFlib;

        private volatile boolean mIsStopped;
        private volatile int mGotoPage = -1;
        private Thread mPdfLibThread = null;
        private Object mLibLocker = new Object();
        private Object mPageLocker = new Object();
        private volatile boolean mIsGotoPage = false;

        public PDFLibWrapper(PDFLib pdflib) {
            mPDFlib = pdflib;
        }

        /**
         * Starts the worker only once; later calls do nothing while the thread field is set.
         */
        public void start() {
            if( mPdfLibThread == null ) {
                mIsStopped = false;
                mPdfLibThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
	                	processGotoPage();
                    }
                });
                mPdfLibThread.setName("PdfLibThread");
                mPdfLibThread.start();
            }
        }

        public void stop() {
            // The notify wakes a worker waiting for a page so it sees the flag and leaves the
            // loop.
            mIsStopped = true;
            synchronized(mPageLocker) {
                mPageLocker.notify();
            }
        }
	
        public int getTotalPages() {
	        return mPDFlib.getTotalPages();
        } 

	public void goToPage(int page) {
	    // Show progress while the page is not cached yet
        	if (!mPdfLib.isPageCached(page)) {
            startProgress();
        }

        synchronized (mPageLocker) {
                mGotoPage = page;
      	        mPageLocker.notify();
      	    }
	    }

        public void onPageLoading() {
        	// Called from the loading event so readers wait even for jumps not made by the worker.
        	mIsGotoPage = true;
        }

        public void onPageLoaded() {
            mIsGotoPage = false;
            synchronized (mLibLocker) {
                    mLibLocker.notifyAll();
            }
        }

        public Bitmap getBitmap(int arg0, int arg1, int arg2) {
        	// Waits at most 1 s for the loaded event when a jump is in progress, then renders
        	// unless the activity has finished; returns null in that case.
        	Bitmap result = null;

        	synchronized (mLibLocker) {		
				if (mIsGotoPage) {
					try {
						mLibLocker.wait(1000);
					} catch (InterruptedException e) {
						// Do nothing
						// Just catch exception
					}
				}
	
				if (mPDFlib != null && mIsFinished == false) {
					result = mPDFlib.getBitmap(arg0, arg1, arg2);
				}
        	}
        	return result;
        }

         /**
          * Worker loop for page jumps. It sleeps on mPageLocker while no page is queued (mGotoPage
          * < 0) and wakes on goToPage or stop. Only the latest queued page is kept, so several
          * quick requests collapse into one jump. mGotoPage is taken and reset to -1 under
          * mPageLocker, and the jump itself is posted to the UI thread.
          */
         private void processGotoPage() {

             while(!mIsStopped) {

                synchronized( mPageLocker ) {

                    if( mGotoPage < 0 ) {
                        try {
                            mPageLocker.wait();
                        } catch( InterruptedException e ) {}
                    }
                }

                synchronized( mLibLocker ) {

                    if (mGotoPage >= 0) {

                        // Set before the jump is posted, so readers that take mLibLocker after
                        // this block wait for the loaded event.
                        mIsGotoPage = true;
                        final int page;
                        synchronized( mPageLocker ) {
                            page = mGotoPage;
                            mGotoPage = -1;
                        }
                        // The jump runs on the UI thread and only if mIsGotoPage is still true; a
                        // loaded event arriving before the runnable runs cancels it.
                        runOnUiThread(new Runnable() {
							@Override
							public void run() {
								PdfBookActivity.this.stopProgress();

								if  (mIsGotoPage) {
									mPDFlib.goToPage(page);
								}
							}

                        });
                    }
                }
             }
         }

	/**
	 * Returns -1 instead of throwing when the page number is rejected.
	 */
	public int getPageWidth(int page) {
		int result;

		try {
			result = mPdfLib.getPageWidth(page);
		} catch (BadPageNumException e) {
			if (Log.V_ENABLED) {
				e.printStackTrace();
			}
			result = -1;
		}

		return result;
	}

	/**
	 * Returns -1 instead of throwing when the page number is rejected.
	 */
	public int getPageHeight(int page) {
		int result;

		try {
			result = mPdfLib.getPageHeight(page);
		} catch (BadPageNumException e) {
			if (Log.V_ENABLED) {
				e.printStackTrace();
			}
			result = -1;
		}

		return result;
	}

	public Bitmap requestThumbnail(int pageNumber, int width, int height) {
		// Holds mLibLocker during the request, so the worker cannot take a new jump until it
		// returns; it waits at most 1 s for a pending jump.
		synchronized( mLibLocker) {
			if( mIsGotoPage) {
				try {
					mLibLocker.wait( 1000);
				} catch (InterruptedException e) {

				}
			}

			return mPDFlib.requestThumbnail(pageNumber, width, height);
		}
	}
    }
	
    /**
     * Read from the intent; when set, reaching the end of the book closes the viewer instead of
     * showing the last-page dialog.
     */
    private boolean mIsRecommendedBook = false;

    @Override
    public boolean isReflowMode() {
        return isReflowMode;
    }

    @Override
    public void setSearchResultsVisible(boolean visible) { 
    }

    @Override
    public void actionBarCreated(boolean isCreateFail) {

    }
	
    /**
     * Turns pages on each tick after the first; the flag is per instance, so each restarted timer
     * also skips its immediate tick.
     */
    private class AutoPageCountDownTimer extends CountDownTimer {
        private boolean firstTime = true;

        public AutoPageCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // A timer that runs out before the last page is replaced by a new one sized to the
            // pages left; at the last page auto paging stops.
            if (mCurPage < mCountPages ) {
                mAutoPageTimer = new AutoPageCountDownTimer(delayTime*(mCountPages - mCurPage + 2), delayTime);
                mAutoPageTimer.start();
            } else {
                stopAutoPageTurn();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (!firstTime)
                nextPage();
            firstTime = false;
        }

    }

    /**
     * Stores the last bookmark as a percentage of the book: bookmark page index 4 in a 50-page
     * book gives (4 + 1) / 50 x 100 = 10.0; no bookmark gives 0.
     */
    private void saveLastBookmarkPercent() {

    	Library library = Library.getInstance();
    	library.init(this);
    	
    	BookmarkListElement bookmarkElement;
		try {
			bookmarkElement = library.getLastBookmark(mBook);
			
			float result = 0;
	    	if(bookmarkElement != null) {
		    	result = (((float)bookmarkElement.getPageNumber() + 1) / (float)mBook.getPageCount()) * 100;
		    }
		
		    library.saveLastBookmark(mBook.getBookID(), result);
		    mBook.setTodayEndPage(result);
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
        

    }

    private final Handler mThHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
        	
        	switch (msg.what) {
        	// Locks rotation for the generation unless the toolbar already holds a lock, and
        	// records which case applied so that only its own lock is released later.
        	case MSG_SHOW_THUMBNAIL_DIALOG :
	        	
			if (!((PdfToolBarLayout)toolbarLayout).isRotationLocked()) {
				OrientationManager.lock(PdfBookActivity.this);
			    isLockedByButton = false;
			} else {
			    isLockedByButton = true;
			}

				// A dialog left from an earlier run is replaced, never stacked.
				if( null != mProgressdlgThumbnail ) {
					try {
						mProgressdlgThumbnail.dismiss();
					} catch ( Exception e ) {
						//
					} finally {
						mProgressdlgThumbnail = null;
					}
				}
	
				mProgressdlgThumbnail = new ProgressDialog(new ContextThemeWrapper(PdfBookActivity.this, ThemeSettingUtil.getDialogTheme()));
				mProgressdlgThumbnail.setTitle(R.string.st_name_preview);
				mProgressdlgThumbnail.setIndeterminate(true);
				mProgressdlgThumbnail.setCancelable(false);
				mProgressdlgThumbnail.show();
				mProgressdlgThumbnail.setMessage(getString(R.string.st_comic_thumbnail_generating));
				mProgressdlgThumbnail.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						boolean bRet = false;
						
						// Back does not close the dialog itself: it sets the stop flag and
						// releases rotation, and OnDrawThumbnail dismisses the dialog when it sees
						// the flag.
						if( keyCode == KeyEvent.KEYCODE_BACK ) { 
							if( Log.V_ENABLED ) Log.v(TAG, "mProgressdlgThumbnail back key event.. ");
							bRet = true;
							mUnzipExit = true;
			                if (!isLockedByButton) {
			                    OrientationManager.unlock(PdfBookActivity.this);
			                }
						}
						
						return bRet;
					}
				});
	        	makeThumbnail();
			break;

			case MSG_PROGRESS_DLG :
				String msg_message = "";
	    		// Progress text comes from the writer thread as the message object; it is dropped
	    		// when no dialog is open.
	    		if (msg.obj != null) {
	    			msg_message = msg.obj.toString();
	    		}
	    		if( null != mProgressdlgThumbnail ) {
		    		mProgressdlgThumbnail.setMessage(msg_message);
		    		if (Log.V_ENABLED) Log.v(TAG, " mProgressdlgThumbnail.setMessage(message) = " + msg_message);
	    		}
			break;
			
			case MSG_MAKE_THUMBNAIL_COMPLETED :
				Toast.makeText(PdfBookActivity.this, R.string.st_comic_thumbnail_making_completed, Toast.LENGTH_LONG).show();
				// Opens the thumbnail screen only after a rescan found every thumbnail file.
				showThumbnail();
			break;
			
			case MSG_MAKE_THUMBNAIL_FAILED :
				Toast.makeText(PdfBookActivity.this, R.string.st_comic_thumbnail_making_failed, Toast.LENGTH_LONG).show();
			break;
			
			case MSG_DISMISS_THUMBNAIL_DIALOG :
                // Releases rotation only when this run locked it, then closes the dialog.
                if (!isLockedByButton) {
                    OrientationManager.unlock(PdfBookActivity.this);
                }

				if( null != mProgressdlgThumbnail ) {
					try {
						mProgressdlgThumbnail.dismiss();
					} catch ( Exception e ) {
						//
					} finally {
						mProgressdlgThumbnail = null;
					}
				}
			break;
			
			}
		}
	};

}
