/*
 * Wraps one stored newspaper issue, looked up by ID in the news database, and serves its
 * paper-view pages: PDF paths, page navigation, mapping taps to article objects, and background
 * PDF downloading. initData, run once by the constructor, loads the issue, subscription and
 * page-layout metadata into fields; later calls read those fields and the shared mCurPage cursor.
 * There are two layouts: a per-page layout where each start item names its own PDF under "pdf/",
 * and another where every page resolves to the single PDF named in the page info. downloadAllPdf
 * runs a Timer that keeps starting downloads for the first missing page, and
 * onBookshelfBookUpdateEvent, received over MessageBus, raises the error or cancel flags that stop
 * it. Static helpers check connectivity and fetch, crop and save default cover images.
 */
package com.sec.readershub.news.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.samsung.common.bitmap.BitmapUtils;
import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.samsung.common.messagebus.MessageBusCallback;
import com.sec.readershub.ReadersHubMessages;
import com.sec.readershub.common.engine.dbmanager.DbNewsEngine;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.common.model.ContentsEnums.Genre;
import com.sec.readershub.common.model.dbmanager.NewsVO;
import com.sec.readershub.common.model.dbmanager.NewspaperListVO;
import com.sec.readershub.common.model.dbmanager.SubscriptionVO;
import com.sec.readershub.news.engine.NewsPageInfo.StartItem;
import com.sec.readershub.news.engine.NewsPageInfo.StartMap;
import com.sec.readershub.news.model.NewsListInfo;
import com.sec.readershub.notification.event.BookshelfBookUpdateEvent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.FilenameUtils;

public class NewsUtil implements ReadersHubMessages {
	private Context mContext;
	private String mNewsID;
	private NewsPageInfo mNewsPageInfo = null;
	private NewsListInfo mNewsListInfo = null;

	private ArrayList<StartItem> mStartItems = null;

	private String mNewsUnzipPath;
	private String mZipFile = null;
	private String mPaperViewXmlFile = null;

	private NewsVO mNewsVo = null;
	/**
	 * True selects the per-page layout; it stays true when the issue record can't be loaded.
	 */
	private boolean mIsChosunType = true;

	private String mCpCode = null;
	private int mCurPage = 0;
	private String mUserId = null;
	private String mNewsDate = null;
	private static final float CH_PDF_WIDTH = 550;
	private static final float CH_PDF_HEIGHT = 758;

	/**
	 * Not final: initData replaces these shared statics with the page-info size, so the size from
	 * the most recently loaded issue applies to every instance.
	 */
	private static float JA_PDF_WIDTH = 910;
	private static float JA_PDF_HEIGHT = 1350;

	private String mBreakNewsUrl = null;
	private String mInternetNewsUrl = null;
	private Timer mTimer = null;
	private boolean mWaitBookshelfBookUpdateEvent;
	private boolean mIsDownloadAllProcessing = false;
	/**
	 * Number of start items; stays 0 when page info failed to load, which makes downloadAllPdf
	 * return at once.
	 */
	private int maxPages = 0;
	private float dpiFactor = 1;
	/**
	 * Index of the page the download loop is working on; advanced by getFirstNotExistPdfFilePath,
	 * passed to NewspaperDownloader, and used to match error events to the current download.
	 */
	private int mDownCount = 0;
	/**
	 * Starts true so that a failed load blocks both download methods.
	 */
	private boolean mIsInValidSubscription = true;
	private boolean misPdfDownloadError;
	private boolean misPdfDownloadCancel = false;
	public static final int COVER_WIDTH = 255;
	public static final int COVER_HEIGHT = 191;
	/**
	 * Reference size in bytes that getCoverFromFile divides the file size by to pick a decode
	 * sample size.
	 */
	public static final Long COVER_IMAGE_DEFAULT_SIZE = 100010l;

	public NewsUtil(String newsID, Context ctx) {
		// Attached before loading so onBookshelfBookUpdateEvent can receive bus events for this
		// instance.
		MessageBus.attach(this);

		mContext = ctx;
		mNewsID = newsID;

		initData();
	}

	@Override
	protected void finalize() throws Throwable {
		MessageBus.detach(this);
		super.finalize();
	}

	@SuppressLint("UseValueOf")
	private void initData() {
		try {
			DbNewsEngine _dbNewsEngine = DbNewsEngine.getInstance();
			_dbNewsEngine.initialize(mContext.getApplicationContext());

			mNewsVo = _dbNewsEngine.loadNewsByID(mNewsID);
			if (mNewsVo != null) {
				mCpCode = mNewsVo.getCpCode();
				mCurPage = mNewsVo.getCurrentPage();

				SubscriptionVO _subscriptionVo = _dbNewsEngine
						.loadSubscriptionbyCpCode(mCpCode);
				// A subscription with no start date counts as invalid, which blocks downloadPdf
				// and downloadAllPdf.
				if (null == _subscriptionVo.getStartDate()
						|| _subscriptionVo.getStartDate().isEmpty())
					mIsInValidSubscription = true;
				else
					mIsInValidSubscription = false;

				mUserId = _subscriptionVo.getUserId();
				mNewsDate = mNewsVo.getIssueDate().replace("-", "");

				mZipFile = mNewsVo.getZipPath();
				// The unzip folder is a hidden sibling of the zip: for /a/b/issue.zip it becomes
				// /a/b/.issue/.
				mNewsUnzipPath = FilenameUtils.getFullPath(mZipFile) + "."
						+ FilenameUtils.getBaseName(mZipFile) + "/";

				// Zip type picks the layout and the XML name: the per-page layout uses the
				// dash-free issue date plus ".xml", the other a fixed name.
				if (mNewsVo.getZipType().equalsIgnoreCase("CHOSUN")) {
					String newsDate = mNewsVo.getIssueDate();
					newsDate = newsDate.replaceAll("-", "");
					mPaperViewXmlFile = newsDate + ".xml";
					mIsChosunType = true;
				} else {
					mPaperViewXmlFile = "readersHubPage.xml";
					mIsChosunType = false;
				}

				// A parse failure is swallowed and leaves mStartItems null, so maxPages stays 0
				// and the per-page layout reports no paper view.
				try {
					mNewsPageInfo = NewsEngine.getNewsPageInfo(
							mContext.getApplicationContext(), mZipFile,
							mPaperViewXmlFile);
					if (mNewsPageInfo != null) {
						mStartItems = mNewsPageInfo.getStartPrdList();
						if (!isChosunType()) {
							float newsPageWidth = new Float(
									mNewsPageInfo.getJoongangWidth());
							float newsPageHeight = new Float(
									mNewsPageInfo.getJoongangHeight());
							// Only a positive width and height replace the current page size.
							if (newsPageWidth > 0 && newsPageHeight > 0) {
								NewsUtil.JA_PDF_WIDTH = newsPageWidth;
								NewsUtil.JA_PDF_HEIGHT = newsPageHeight;
							}
						}

					} else {
						mStartItems = null;
					}
				} catch (Exception e) {

				}

				if (mStartItems != null)
					maxPages = mStartItems.size();

				// The per-page layout takes both URLs from the news list info; the other layout
				// has no break-news URL and takes the internet URL from the page info.
				if (true == mIsChosunType) {
					mNewsListInfo = NewsEngine.getNewsListInfo(
							mContext.getApplicationContext(), mZipFile);
					mBreakNewsUrl = mNewsListInfo.getBreakNewsUrl();
					mInternetNewsUrl = mNewsListInfo.getInternetNewsUrl();
				} else {
					mBreakNewsUrl = null;
					if (mNewsPageInfo == null)
						mInternetNewsUrl = null;
					else {
						mInternetNewsUrl = mNewsPageInfo.getInternetNewsUrl();
					}
				}

				// With neither URL found, falls back to the first newspaper list entry whose cp
				// code matches case-insensitively.
				if (null == mBreakNewsUrl && null == mInternetNewsUrl) {
					List<NewspaperListVO> list = _dbNewsEngine
							.loadNewspaperList();
					NewspaperListVO listItem = null;

					for (NewspaperListVO item : list) {
						if (item.getCpCode().equalsIgnoreCase(mCpCode)) {
							listItem = item;
							break;
						}
					}

					if (listItem != null) {
						mBreakNewsUrl = listItem.getBreakingNewsUrl();
						mInternetNewsUrl = listItem.getInternetNewsUrl();
					}
				}
			}
		} catch (Exception e) {
			// Any failure leaves the fields set so far and defaults for the rest.
			if (Log.V_ENABLED)
				e.printStackTrace();
		}
	}

	/**
	 * Only the per-page layout is checked; the other layout always reports true. The per-page
	 * layout needs page info, at least one start item, and a current-page path with a "pdf"
	 * extension; an out-of-range mCurPage yields a null path and so also disables paper view.
	 */
	public boolean isSupportPaperview() {
		boolean isSupport = true;

		if (mIsChosunType == true) {
			String pdfPath = getCurPdfFilePath();
			if (mNewsPageInfo == null || mStartItems == null) {
				isSupport = false;
			} else if (mStartItems.size() <= 0) {
				isSupport = false;
			} else if (pdfPath == null) {
				isSupport = false;
			} else {
				String ext = FileManager.getFileExt(pdfPath);
				if (ext == null || !ext.equalsIgnoreCase("pdf"))
					isSupport = false;
			}
		}

		return isSupport;
	}

	public boolean isChosunType() {
		return mIsChosunType;
	}

	public String getBreakNewsUrl() {
		return mBreakNewsUrl;
	}

	public String getInternetNewsUrl() {
		return mInternetNewsUrl;
	}

	public String getZipFilePath() {
		return mZipFile;
	}

	public NewsVO getNewsVO() {
		return mNewsVo;
	}

	/**
	 * Returns null without paper view; index i holds page i's path, and in the single-PDF layout
	 * every entry is the same path.
	 */
	public String[] getAllPdfFilePath() {
		String[] pdfArray = null;
		if (isSupportPaperview() == false)
			return pdfArray;

		pdfArray = new String[mStartItems.size()];
		for (int i = 0; i < pdfArray.length; i++) {
			StartItem startItem = mStartItems.get(i);
			pdfArray[i] = getPdfFilePath(startItem);
		}

		return pdfArray;
	}

	/**
	 * Keyed by path, so pages sharing a path collapse into one entry holding the last such page's
	 * type.
	 */
	public HashMap<String, String> getAllPdfFileInfo() {
		HashMap<String, String> pdfInfo = null;
		if (isSupportPaperview() == false)
			return pdfInfo;

		pdfInfo = new HashMap<String, String>();
		for (int i = 0; i < mStartItems.size(); i++) {
			StartItem startItem = mStartItems.get(i);
			String path = getPdfFilePath(startItem);
			String pageType = mStartItems.get(i).getPageType();
			pdfInfo.put(path, pageType);
		}

		return pdfInfo;
	}

	public String getCurPdfFilePath() {
		return getPdfFilePath(mCurPage);
	}

	/**
	 * In the per-page layout a page outside 0 to size-1 gives null; the other layout ignores the
	 * page number.
	 */
	public String getPdfFilePath(int page) {
		String path = null;

		if (mIsChosunType == false) {
			if (mNewsPageInfo != null) {
				path = mNewsUnzipPath + mNewsPageInfo.getJoongangPdfUrl();
			}
		} else if (mStartItems != null) {
			int maxPage = mStartItems.size();
			if (page >= 0 && maxPage > page) {
				path = getPdfFilePath(mStartItems.get(page));
			}
		}

		return path;
	}

	private String getPdfFilePath(StartItem startItem) {
		String path = null;

		if (mIsChosunType == false) {
			if (mNewsPageInfo != null) {
				path = mNewsUnzipPath + mNewsPageInfo.getJoongangPdfUrl();
			}
		} else if (startItem != null) {
			String imgFileName = startItem.getImgUrl();
			// Per-page PDFs live in the "pdf/" folder of the unzip path under the item's image URL
			// name.
			path = mNewsUnzipPath + "pdf/" + imgFileName;
		}

		return path;
	}

	/**
	 * Maps a touch point on the page image to the article object whose rectangle holds it. The
	 * point is normalized by the image size, doubled horizontally when the image is wider than
	 * tall, then scaled to PDF units. Example for the per-page layout: x=275 on a 1100x800 image
	 * gives 0.25, doubled to 0.5, times 550 is 275. The first rectangle containing the point wins,
	 * edges inclusive; null if none.
	 */
	public String getArticlePath(float x, float y, float splitImageWidth,
			float splitImageHeigh) {
		String article = null;

		if (mCurPage >= mStartItems.size())
			return article;

		StartItem startItem = mStartItems.get(mCurPage);
		if (startItem == null)
			return article;

		x = x / (dpiFactor * splitImageWidth);
		y = y / (dpiFactor * splitImageHeigh);
		if (splitImageWidth > splitImageHeigh)
			x = x * 2;

		if (isChosunType()) {
			x = x * CH_PDF_WIDTH;
			y = y * CH_PDF_HEIGHT;
		} else {
			x = x * JA_PDF_WIDTH;
			y = y * JA_PDF_HEIGHT;
		}

		ArrayList<StartMap> startMaps = startItem.getStartMap();

		for (int i = 0; i < startMaps.size(); i++) {
			StartMap startMap = startMaps.get(i);

			if (x >= startMap.getLeftX() && x <= startMap.getRightX()
					&& y >= startMap.getLeftY() && y <= startMap.getRightY()) {
				return startMap.getObject();
			}
		}

		return article;
	}

	public void downloadPdf(String pdfPath) {
		// Returns without doing anything unless the subscription is valid, paper view is supported
		// and every identifier is present.
		if (mIsInValidSubscription || isSupportPaperview() == false
				|| mUserId == null || mNewsDate == null || mNewsVo == null
				|| mCpCode == null || pdfPath == null) {
			return; // cannot download
		}

		String pdfFileName = FileManager.getFileName(pdfPath);
		try {
			// The downloader gets only the file name plus the page count and current index; the
			// instance isn't kept.
			new NewspaperDownloader(
					mContext, mUserId, mNewsDate, mCpCode, pdfFileName,
					maxPages, mDownCount);
		} catch (Exception e) {
			if (Log.V_ENABLED)
				e.printStackTrace();
		}
	}

	public void saveCurPage() {
		DbNewsEngine _dbNewsEngine = DbNewsEngine.getInstance();
		_dbNewsEngine.initialize(mContext);
		// Persists mCurPage for this issue so it can be restored by initData on the next load.
		_dbNewsEngine.updateCurPage(mNewsID, mCurPage);
	}

	public int getCurrentPage() {
		return mCurPage;
	}

	/**
	 * Ignores out-of-range pages, unlike setCurPage, which stores any value.
	 */
	public void setCurrentPage(int page) {
		if (page < 0)
			return;

		if (mStartItems == null)
			return;

		if (page < mStartItems.size())
			mCurPage = page;
	}

	public String getXmlPath() {
		return mNewsUnzipPath + mPaperViewXmlFile;
	}

	public int getMaxPages() {
		return maxPages;
	}

	public boolean existsCurPagePdf() {
		String pdfPath = getCurPdfFilePath();
		return FileManager.isExistFile(pdfPath);
	}

	public boolean existsNextPdf() {
		// Checks only the page right after the current one.
		if ((mCurPage + 1) < mStartItems.size()) {
			StartItem item = mStartItems.get(mCurPage + 1);
			String pdfPath = getPdfFilePath(item);
			return FileManager.isExistFile(pdfPath);
		}
		return false;
	}

	public void setCurPage(int i) {
		mCurPage = i;
	}

	public void downloadAllPdf() {
		if (mIsInValidSubscription || isSupportPaperview() == false
				|| maxPages == 0 || mUserId == null || mNewsDate == null
				|| mNewsVo == null || mCpCode == null) {
			return; // cannot download
		}

		// Only one download-all timer runs per instance at a time.
		if (mIsDownloadAllProcessing == true)
			return;

		// Resets per-run state so flags from an earlier run don't stop this one.
		mDownCount = 0;
		mIsDownloadAllProcessing = true;
		misPdfDownloadError = false;
		misPdfDownloadCancel = false;
		mTimer = new Timer();

		mWaitBookshelfBookUpdateEvent = true;

		// Offline: clears the run state and timer and returns without scheduling.
		if (!isNetworkConnected(mContext)) {
			mIsDownloadAllProcessing = false;
			mTimer.cancel();
			mWaitBookshelfBookUpdateEvent = false;

			if (misPdfDownloadError) {
				BookshelfBookUpdateEvent bookupdatevent = new BookshelfBookUpdateEvent();
				bookupdatevent.setGenre(Genre.NEWS);
				bookupdatevent.setPath(null);
				bookupdatevent.setCpcode(mCpCode);
				bookupdatevent.setErrorMsg("PDF Download Error!");
				bookupdatevent.setAction("com.sec.readershub.ACTION.DOWNLOADING_ERROR.Viewer");
				MessageBus.send("ReadersHubMessages.BOOKSHELF_BOOK_UPDATE_EVENT", bookupdatevent);
			} else if (misPdfDownloadCancel) {
				mContext.sendBroadcast(new Intent(
						"com.sec.readershub.ACTION.DOWNLOAD_CANCEL")
						.putExtra("CPCODE", mCpCode)
						.putExtra("DATE", mNewsDate));
			}
			
			return;
		}

		// First tick after 1 s, then every 3.6 s. Each tick looks for the first missing page from
		// mDownCount on and stops everything on an error or cancel flag, lost network, or no page
		// missing. mSaveDownCount makes each page index start only one download: with pages 0 and
		// 1 present and 2 missing, a tick sets mDownCount to 2 and downloads; later ticks skip
		// while page 2 is still missing, until it exists and the search moves to 3.
		mTimer.schedule(new TimerTask() {
			private int mSaveDownCount = -1;

			@Override
			public void run() {
				String pdfPath = getFirstNotExistPdfFilePath();

				if (misPdfDownloadError == true || misPdfDownloadCancel == true
						|| isNetworkConnected(mContext) == false
						|| pdfPath == null) {
					mIsDownloadAllProcessing = false;
					mTimer.cancel();
					mWaitBookshelfBookUpdateEvent = false;
					// check the event is Download Cancel or Download Error?
					if (misPdfDownloadError == true) {
						BookshelfBookUpdateEvent bookupdatevent = new BookshelfBookUpdateEvent();
						bookupdatevent.setGenre(Genre.NEWS);
						bookupdatevent.setPath(pdfPath);
						bookupdatevent.setCpcode(mCpCode);
						bookupdatevent.setErrorMsg("PDF Download Error!");
						bookupdatevent.setAction("com.sec.readershub.ACTION.DOWNLOADING_ERROR.Viewer");
						MessageBus.send("ReadersHubMessages.BOOKSHELF_BOOK_UPDATE_EVENT",
								bookupdatevent);
					} else if (misPdfDownloadCancel == true) {
						mContext.sendBroadcast(new Intent(
								"com.sec.readershub.ACTION.DOWNLOAD_CANCEL").putExtra(
								"CPCODE", mCpCode).putExtra("DATE", mNewsDate));
					}
				} else if (pdfPath != null
						&& FileManager.isExistFile(pdfPath) != true
						&& mDownCount != mSaveDownCount) {
					mSaveDownCount = mDownCount;
					downloadPdf(pdfPath);
				}
			}
		}, 1000, 3600);
	}

	/**
	 * Starts at mDownCount so earlier finished pages aren't rechecked, and moves mDownCount to the
	 * page found; null when nothing is missing or paper view is unsupported.
	 */
	private String getFirstNotExistPdfFilePath() {
		String path = null;

		if (isSupportPaperview() == false)
			return path;

		for (int i = mDownCount; i < maxPages; i++) {
			StartItem startItem = mStartItems.get(i);
			String pdfPath = getPdfFilePath(startItem);
			if (pdfPath != null && FileManager.isExistFile(pdfPath) != true) {
				mDownCount = i;
				path = pdfPath;
				break;
			}
		}

		return path;
	}

	public boolean isAllPdfDownloaded() {
		String pdfPath;

		// Without paper view, reports everything as downloaded.
		if (isSupportPaperview() == false)
			return true;

		Iterator<StartItem> it = mStartItems.iterator();
		while (it.hasNext()) {
			StartItem startItem = it.next();
			pdfPath = getPdfFilePath(startItem);
			if (FileManager.isExistFile(pdfPath) == false)
				return false;
		}

		return true;
	}

	public boolean isLastPage() {
		boolean isLastPage = false;

		// Null start items make the issue count as both first and last page.
		if (mStartItems == null || mCurPage == mStartItems.size() - 1)
			isLastPage = true;

		return isLastPage;
	}

	public boolean isFirstPage() {
		boolean isFirstPage = false;

		if (mStartItems == null || mCurPage == 0)
			isFirstPage = true;

		return isFirstPage;
	}

	/**
	 * Counts the device as connected whenever the system reports an active network.
	 */
	public static boolean isNetworkConnected(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();

		return ni != null;
	}

	/**
	 * Writes a JPEG at quality 100, then recycles the bitmap even if saving failed, so callers
	 * must not use it afterwards; a null bitmap does nothing.
	 */
	public static void saveBitmap(Bitmap _nailBitmap, String _filepath) {
		if (_nailBitmap != null) {
			File _nailfile = new File(_filepath);
			_nailfile.setWritable(true);

			FileOutputStream out = null;

			try {
				_nailfile.createNewFile();

				out = new FileOutputStream(_nailfile);
				_nailBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} catch (Exception e) {
				if (Log.V_ENABLED)
					e.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.flush();
					} catch (IOException e) {
						if (Log.V_ENABLED)
							e.printStackTrace();
					}
					try {
						out.close();
					} catch (IOException e) {
						if (Log.V_ENABLED)
							e.printStackTrace();
					}
				}
			}
		}

		if (_nailBitmap != null)
			BitmapUtils.recycle(_nailBitmap);
	}

	@SuppressLint("SdCardPath")
	public static String getDefaultCover(final String code,
			boolean isForceDownload) {
		// Covers are cached per code as <code>_frontview.jpg in one fixed folder.
		String outFilePathRoot = "/sdcard/ReadersHub/News/.defaultcover/";
		File f = new File(outFilePathRoot);
		f.mkdir();
		String outFilePath = outFilePathRoot + code + "_frontview.jpg";

		if (isForceDownload == true
				|| FileManager.isExistFile(outFilePath) == false) {
			String imgaeUrlString = "http://covers.example/web/product/images/imgnewslogo/"
					+ code + "/frontview.jpg";
			downloadDefaultCover(imgaeUrlString, outFilePath);
		}

		// Returned at once, before the background download ends, so the file may not exist yet.
		return outFilePath;
	}

	@SuppressLint("SdCardPath")
	public static String getDefaultCover(final String code,
			final String imgaeUrlString) {
		String outFilePathRoot = "/sdcard/ReadersHub/News/.defaultcover/";
		File f = new File(outFilePathRoot);
		f.mkdir();
		String outFilePath = outFilePathRoot + code + "_frontview.jpg";

		// Unlike the overload above, always downloads, even over an existing file.
		downloadDefaultCover(imgaeUrlString, outFilePath);

		return outFilePath;
	}

	private static void downloadDefaultCover(final String imageUrl,
			final String outFilePath) {
		// On a new thread: decodes the image, saves it as .tmp, reloads it through
		// getCoverFromFile to crop and resize, saves the result, then deletes the .tmp. Failures
		// are only logged.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL imageurl = new URL(imageUrl);
					HttpURLConnection conn = (HttpURLConnection) imageurl
							.openConnection();

					if (conn != null) {
						conn.setConnectTimeout(6 * 1000);
						conn.setReadTimeout(12 * 1000);
						conn.connect();

						Bitmap bm;
						try {
							// read buffer of 512*1024 = 512KB for decoding the Bitmap
							BufferedInputStream bis = new BufferedInputStream(
									conn.getInputStream(), 512 * 1024);
							try {
								bm = BitmapFactory.decodeStream(bis);
							} finally {
								bis.close();
							}
						} finally {
							conn.disconnect();
						}
						saveBitmap(bm, outFilePath + ".tmp");
						Bitmap coverImage = getCoverFromFile(outFilePath
								+ ".tmp");
						saveBitmap(coverImage, outFilePath);
						FileManager.deleteFile(outFilePath + ".tmp");
					}
				} catch (Exception e) {
					if (Log.V_ENABLED)
						e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	/**
	 * shiftWay zero or below scans forward from the current page, above zero scans backward from
	 * it (clamped to the last page). The first page whose PDF exists becomes the current page and
	 * its path is returned; if none exists, null is returned and mCurPage is unchanged.
	 */
	public String getExistingNextOrLastPdfPath(int shiftWay) {
		String pdfPath = null;

		if (shiftWay <= 0) {
			for (int i = mCurPage; mStartItems != null
					&& i < mStartItems.size(); i++) {
				StartItem item = mStartItems.get(i);
				pdfPath = getPdfFilePath(item);
				if (FileManager.isExistFile(pdfPath)) {
					mCurPage = i;
					break;
				} else {
					pdfPath = null;
				}
			}

		} else {
			for (int i = mStartItems == null ? -1 : Math.min(mCurPage,
					mStartItems.size() - 1); i >= 0 && mStartItems != null; i--) {
				StartItem item = mStartItems.get(i);
				pdfPath = getPdfFilePath(item);
				if (FileManager.isExistFile(pdfPath)) {
					mCurPage = i;
					break;
				} else {
					pdfPath = null;
				}
			}
		}

		return pdfPath;
	}

	@MessageBusCallback("ReadersHubMessages.BOOKSHELF_BOOK_UPDATE_EVENT")
	public void onBookshelfBookUpdateEvent(BookshelfBookUpdateEvent event) {
		// Ignored unless a download-all run is waiting; the flags set here are read on the next
		// timer tick.
		if (mWaitBookshelfBookUpdateEvent == false)
			return;

		String eventAction = event.getAction();
		if (eventAction != null) {
			if ( eventAction.equalsIgnoreCase(
					"com.sec.readershub.ACTION.DOWNLOADING_ERROR.Viewer") ) {
				String path = event.getPath();
				// An error counts only when its path matches the page now being downloaded.
				if (path != null && path.equalsIgnoreCase(getPdfFilePath(mDownCount))) {
					misPdfDownloadError = true;
				}
			} else if (eventAction.equalsIgnoreCase("com.sec.readershub.ACTION.DOWNLOAD_CANCEL")) {
				Genre genre = event.getGenre();
				String cpcode = event.getCpcode();
				String date = event.getDate();
				if (genre == null || cpcode == null || date == null)
					return;
				
				if (genre.equals(Genre.NEWS)) {
					if (eventAction
							.equals("com.sec.readershub.ACTION.DOWNLOAD_CANCEL")) {
						// A cancel counts only for a news event with this issue's cp code and
						// date.
						if (cpcode.equals(mCpCode) && date.equals(mNewsDate)) {
							mIsDownloadAllProcessing = false;
							misPdfDownloadCancel = true;
						}
					}
				}
			}
		}
	}

	public boolean isInValidSubscription() {
		return mIsInValidSubscription;
	}

	public static Bitmap getCoverFromFile(String imagepath) {
		Bitmap resized = null;

		if (true == FileManager.isExistFile(imagepath)) {
			try {
				Long coverImagefilesize = FileManager.getFileSize(imagepath);
				// Integer division of Longs, then square root: a 400040-byte file gives 4, so
				// sample size 2 and a half-size decode; files under 100010 bytes give 0, which the
				// decoder treats as 1.
				int nSampleSize = (int) Math.sqrt(coverImagefilesize
						/ COVER_IMAGE_DEFAULT_SIZE);

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = nSampleSize;
				Bitmap org_src = BitmapFactory.decodeFile(imagepath, options);

				if (org_src != null) {
					// Keeps the top half of the image and scales it to the fixed cover size.
					Bitmap hlaf_src = Bitmap.createBitmap(org_src, 0, 0,
							org_src.getWidth(), org_src.getHeight() / 2);
					if (hlaf_src != null) {
						resized = Bitmap.createScaledBitmap(hlaf_src,
								COVER_WIDTH, COVER_HEIGHT, true);
						BitmapUtils.recycle(hlaf_src);
					}
					BitmapUtils.recycle(org_src);
				}
			} catch (Exception ex) {
				if (Log.V_ENABLED)
					ex.printStackTrace();
			}
		}

		return resized;
	}

	public String getPageName(int progress) {
		if (mStartItems != null && mStartItems.size() > progress
				&& mStartItems.get(progress) != null)
			return mStartItems.get(progress).getPageName();
		// Returns an empty string when progress is out of range or the entry is null.
		return "";
	}

	public String getUnzipPath() {
		return mNewsUnzipPath;
	}

	public String getXmlFilename() {
		return mPaperViewXmlFile;
	}

}
