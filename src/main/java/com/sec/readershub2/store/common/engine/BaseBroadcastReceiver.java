/*
 * Accepts download-related broadcasts and relays them to the download engine and to
 * BroadcastReceiveManager listeners. onReceive handles a few actions inline (store JSON requests,
 * subscriptions and appendix downloads). It then always hands the same intent to a receiveThread,
 * which handles the download lifecycle actions off the calling thread. Download progress is
 * tracked by a KEY extra: START_DOWNLOAD registers a DownloadDataInfo with
 * BroadcastReceiveManager, DOWNLOADING and FINISH_DOWNLOAD look it up, and finish, cancel or fail
 * remove it. Files are staged in DownloadUtil.DEFAULT_TEMP_PATH and, for stores other than
 * Samsung, moved under DEFAULT_DOWNLOAD_PATH when finished, with a path containment check before
 * each write.
 */
package com.sec.readershub2.store.common.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.util.ConvertSystemTime;
import com.sec.readershub2.store.common.engine.util.Print;
import com.sec.readershub2.store.common.model.PurchaseVO;
import com.sec.readershub2.store.download.model.DownloadDataInfo;
import com.sec.readershub2.store.download.model.DownloadDataVO;
import com.sec.readershub2.store.downloadmanager.DownloadDataCollector;
import com.sec.readershub2.store.downloadmanager.DownloadManager;
import com.sec.readershub2.store.downloadmanager.DownloadThread;
import com.sec.readershub2.store.downloadmanager.DownloadUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BaseBroadcastReceiver extends BroadcastReceiver {
	
	/**
	 * Log tag shared with the static receiveThread, which cannot reach instance members.
	 */
	public static final String DBG_STR = "BaseBroadcastReceiver";
	/**
	 * Holds the application context from the most recent onReceive; requestInfoHandler reads it
	 * when a result arrives, which can be after onReceive has returned.
	 */
	private Context context = null; 
	
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context.getApplicationContext();
		String action = intent.getAction();
		// START_DOWNLOAD is handled both here, to request product JSON for some stores, and in
		// receiveThread, which registers the download for tracking.
		if (action.equalsIgnoreCase("com.sec.readershub.ACTION.START_DOWNLOAD")) {			
			
			String store = intent.getStringExtra("STORE");
			if (store.equalsIgnoreCase("Samsung")) {
				if (action.equalsIgnoreCase("com.sec.readershub2.store.ACTION.REQUEST_JSON_DOWNLOAD")) {
					String filePath = intent.getStringExtra("FILE_NAME");
					Uri uri = Uri.parse(filePath);
					String fileName = uri.getLastPathSegment();
					String productId = DownloadUtil.getProductIdFromFile(fileName);
					DownloadDataCollector dataCollector = new DownloadDataCollector(context.getApplicationContext(), requestInfoHandler);
					if (Log.V_ENABLED) Log.v(DBG_STR, Print.i() + ": received REQUEST_JSON_DOWNLOAD");
					if (Log.V_ENABLED) Log.v(DBG_STR, "[onReceive] filePath: " + filePath);
					if (Log.V_ENABLED) Log.v(DBG_STR, "[onReceive] fileName: " + fileName);
					if (Log.V_ENABLED) Log.v(DBG_STR, "[onReceive] productId: " + productId);
					DownloadDataVO jsonData = new DownloadDataVO();
					jsonData.productId = productId;
					jsonData.fileName = fileName + ".json";
					dataCollector.start(jsonData, 2, 2);
				}

			} else if (!store.equalsIgnoreCase("Textore")) {
				// Stores other than Samsung and Textore: the product id is derived from the last
				// path segment of FILE_NAME, and the request targets '<fileName>.json'.
				String filePath = intent.getStringExtra("FILE_NAME");
				if (Log.V_ENABLED) Log.v(DBG_STR, "[onReceive] filePath: " + filePath);

				Uri uri = Uri.parse(filePath);
				String fileName = uri.getLastPathSegment();
				if (Log.V_ENABLED) Log.v(DBG_STR, "[onReceive] fileName: " + fileName);

				String productId = DownloadUtil.getProductIdFromFile(fileName);
				if (Log.V_ENABLED) Log.v(DBG_STR, "[onReceive] productId: " + productId);

				DownloadDataVO jsonData = new DownloadDataVO();
				DownloadDataCollector dataCollector = new DownloadDataCollector(context.getApplicationContext(), requestInfoHandler);
				jsonData.productId = productId;
				jsonData.fileName = fileName + ".json";

				// Only Kyobo starts the collector in this branch; the collector was constructed
				// with requestInfoHandler.
				if (store.equalsIgnoreCase("Kyobo")) {
					dataCollector.start(jsonData, 2, 1);
				}
			}
		} else if (action.equals("com.sec.readershub.ACTION.GET_SUBSCRIPTION")) {
			if (Log.V_ENABLED) Log.v(DBG_STR, Print.i() + ": received "+  "GET_SUBSCRIPTION");

			// Copies the subscription extras into a PurchaseVO, with AVAIL_COUNT falling back to
			// -1 when absent. Unlike the other branches, this one matches the action
			// case-sensitively.
			PurchaseVO subscriptionVo = new PurchaseVO();
			subscriptionVo.productId = intent.getStringExtra("PRODUCT_ID");
			subscriptionVo.contentType  = intent.getStringExtra("CONTENT_TYPE");
			subscriptionVo.newspaperCode  = intent.getStringExtra("PUBLISHER_CODE");
			subscriptionVo.productTitle  = intent.getStringExtra("PRODUCT_TITLE");
			subscriptionVo.thumbnailImageUrl  = intent.getStringExtra("COVER_IMG");
			subscriptionVo.availCount  = intent.getIntExtra("AVAIL_COUNT",-1);

			BroadcastSubcriptionEngine  subcriptionEngine = null;
			subcriptionEngine = new BroadcastSubcriptionEngine();
			subcriptionEngine.broadcastSubscription(context, subscriptionVo);
		} else if (action.equals("com.sec.readershub.ACTION.GET_APPENDIX")) {
			if (Log.V_ENABLED) Log.v(DBG_STR, Print.i() + ": received "+  "AppendixDownload");
			String productTitle = intent.getStringExtra("PRODUCT_TITLE");
			String productID = intent.getStringExtra("PRODUCT_ID");
			// The raw PRODUCT_ID extra is normalized through DownloadUtil.getProductId before the
			// appendix download starts.
			productID  = DownloadUtil.getProductId(productID);
			String orderid = intent.getStringExtra("ORDER_ID");
			DownloadManager downloadManager = new DownloadManager(context);
			downloadManager.setProductTitle(productTitle);
			downloadManager.startAppendixDownload(productID, orderid);
		}
		
		// Runs for every action, including those handled above, and does the remaining work on a
		// new thread. The thread gets the receiver's context argument, not the stored application
		// context.
		receiveThread receiver = new receiveThread(context, intent);
		receiver.start();

		return;
	}

	// Receives the result of the JSON info request and starts the download or reports the failure
	Handler requestInfoHandler = new Handler() {
		// Runs on the looper of the thread that constructed this receiver, because the handler was
		// created without an explicit looper. The failure broadcast goes out through the stored
		// application context. In the success path the DownloadThread gets fileType 2, a null
		// handler and 0.
		public void handleMessage(Message msg) {
			DownloadDataVO jsonData = (DownloadDataVO)(msg.obj);

			if (jsonData.error) {
				Intent intent = new Intent();
				intent.setAction("com.sec.readershub.ACTION.JSON_DOWNLOAD_FAIL");
				intent.putExtra("PRODUCTID", jsonData.productId);
				context.getApplicationContext().sendBroadcast(intent);
			} else {
				jsonData.fileType = 2;
				Handler jsonDownloadData = null;
				DownloadThread th = new DownloadThread(jsonData, jsonDownloadData, 0);
				th.start();
			}
		}
	};

	/**
	 * Processes one intent on its own thread; because the class is static, it keeps no reference
	 * to the receiver and uses only the context and intent it was given.
	 */
	private static class receiveThread extends Thread {
		private Context context;
		private Intent intent;
		
		public receiveThread(Context context, Intent intent) {
			this.context = context;
			this.intent = intent;
		}
		
		public void run() {
			String action = intent.getAction();
			if (Log.V_ENABLED) Log.v(DBG_STR, "receive msg: " + action);

			// Only this path checks for a null action; every branch below matches the action
			// case-insensitively.
			if (null == action) {
				Log.e(DBG_STR, "[BaseBroadcastReceiver] action is null");
			} else if (action.equalsIgnoreCase("com.sec.readershub.ACTION.START_DOWNLOAD")) {
				// Builds the tracking entry for a regular download (productType 1); FILE_SIZE
				// defaults to 0 when absent.
				String key = intent.getStringExtra("KEY");
				String store = intent.getStringExtra("STORE");
				String filePath = intent.getStringExtra("FILE_NAME");
				Uri uri = Uri.parse(filePath);
				String fileName = uri.getLastPathSegment();

				String productId = DownloadUtil.getProductIdFromFile(fileName);

				DownloadDataInfo info = new DownloadDataInfo();
				info.productId = productId;
				info.totalSize = intent.getIntExtra("FILE_SIZE", 0);
				info.type = intent.getStringExtra("TYPE");
				info.store = store;
				info.fileName = fileName;
				info.productType = 1;

				// Registered under KEY before listeners are told, so the DOWNLOADING and
				// FINISH_DOWNLOAD broadcasts that carry the same key can find it.
				BroadcastReceiveManager.addDownloadData(key, info);

				if (Log.V_ENABLED) Log.v(DBG_STR, "[onReceive] key: " + key);
				if (Log.V_ENABLED) Log.v(DBG_STR, "[onReceive] productId: " + info.productId);
				if (Log.V_ENABLED) Log.v(DBG_STR, "[onReceive] type: " + info.type);
				if (Log.V_ENABLED) Log.v(DBG_STR, "[onReceive] totalSize: " + info.totalSize);
				if (Log.V_ENABLED) Log.v(DBG_STR, "[onReceive] store: " + info.store);

				if (Log.V_ENABLED) Log.v(DBG_STR, Print.i() + ": received START_DOWNLOAD");

				if (Log.V_ENABLED) Log.v(DBG_STR, "[BaseBroadcastReceiver] store: " + store);

				BroadcastReceiveManager.onStartDownload(key, info);
				// Samsung needs nothing more here; for Kyobo, the COVER_IMG bitmap is saved into
				// the temp directory under the staged file's name.
				if (store.equalsIgnoreCase("Samsung")) {
				} else if (store.equalsIgnoreCase("Kyobo")) {
					Bitmap bitmap = intent.getParcelableExtra("COVER_IMG");
					saveImage(bitmap, fileName);
				}
			} else if (action.equalsIgnoreCase("com.sec.readershub.ACTION.DOWNLOADING")) {
				String key = intent.getStringExtra("KEY");

				// Progress for a key that START_DOWNLOAD never registered, or that was already
				// removed, is dropped. DOWNLOADED_BYTE overwrites receivedByte and defaults to 0.
				DownloadDataInfo info = BroadcastReceiveManager.getDownloadDataInfo(key);
				if (info != null) {
					info.receivedByte = intent.getIntExtra("DOWNLOADED_BYTE", 0);
					BroadcastReceiveManager.onDownloading(key, info);
					if (Log.V_ENABLED) Log.v(DBG_STR, Print.i() + ": received DOWNLOADING");
				}
			} else if (action.equalsIgnoreCase("com.sec.readershub.ACTION.FINISH_DOWNLOAD")) {
				String key = intent.getStringExtra("KEY");
				DownloadDataInfo info = BroadcastReceiveManager.getDownloadDataInfo(key);

				// Files for stores other than Samsung are moved out of the temp directory before
				// listeners get onFinishDownload, and the entry is deleted only after that call.
				if (info != null) {
					if (!info.store.equalsIgnoreCase("Samsung")) {
						Log.d(DBG_STR, "BaseBroadcastReceiver moveFiles");
						moveFiles(info.productId, info.type);
					}
					BroadcastReceiveManager.onFinishDownload(key, info);
					BroadcastReceiveManager.delDownloadData(key);
					if (Log.V_ENABLED) Log.v(DBG_STR, Print.i() + ": received FINISH_DOWNLOAD");
				}
			} else if (action.equalsIgnoreCase("com.sec.readershub2.store.ACTION.REQUEST_DOWNLOAD")) {
				String productId = intent.getStringExtra("PRODUCT_ID");
				String orderId = intent.getStringExtra("ORDER_ID");
				String productTitle = intent.getStringExtra("TITLE");
				boolean isAutoDownload = intent.getBooleanExtra("AUTO_DOWNLOAD", false);

				// A missing TITLE falls back to the product id; for example, PRODUCT_ID 'A1' with
				// no TITLE uses 'A1' as the title.
				if (null == productTitle) {
					productTitle = productId;
				}

				if (Log.V_ENABLED) Log.v("DownloadManager", "[BaseBroadcastReceiver] isAutoDownload : " + isAutoDownload);
				DownloadManager downloadManager;
				downloadManager = new DownloadManager(context.getApplicationContext());

				// setProductTitle returns the manager, so the calls chain; the third argument is
				// passed as null.
				downloadManager.setProductTitle(productTitle).startRemoteProductDownload(
					productId, orderId, null, isAutoDownload);
			} else if (action.equalsIgnoreCase("com.sec.readershub2.store.ACTION.REQUEST_DOWNLOAD_CANCEL")) {
				String productId = intent.getStringExtra("PRODUCT_ID");
				// Stops by product id through a static call; no tracking entry is touched here.
				DownloadManager.stop(productId);
			} else if (action.equalsIgnoreCase("com.sec.readershub2.store.ACTION.REQUEST_SAMPLE_DOWNLOAD")) {
				if (Log.V_ENABLED) Log.v(DBG_STR, Print.i() + ": received REQUEST_SAMPLE_DOWNLOAD");
				DownloadManager downloadManager;
				String productId = intent.getStringExtra("PRODUCT_ID");
				String productTitle = intent.getStringExtra("TITLE");
				if (null == productTitle) {
					productTitle = productId;
				}
				long timeGap = intent.getLongExtra("TIME_GAP", 0);
				if (Log.V_ENABLED) Log.v(DBG_STR, "store TimeGap : "+ConvertSystemTime.getTimeGap());
				if (Log.V_ENABLED) Log.v(DBG_STR, "client TimeGap : "+ timeGap);

				// The client's gap is adopted only while the stored gap is still 0, so the first
				// nonzero value sticks. A stored 0 with TIME_GAP 500 gives 500, and a later
				// TIME_GAP 900 leaves it at 500. A client gap of 0 leaves the stored gap open for
				// the next request.
				if (ConvertSystemTime.getTimeGap() == 0) {
					ConvertSystemTime.setTimeGap(timeGap);
					if (Log.V_ENABLED) Log.v(DBG_STR, "converted store TimeGap : "+ConvertSystemTime.getTimeGap());
				}

				downloadManager = new DownloadManager(context.getApplicationContext());

				downloadManager.setProductTitle(productTitle).startPreviewDownload(productId, null);
			} else if (action.equalsIgnoreCase("com.sec.readershub.ACTION.DOWNLOAD_CANCEL")) {
				// The tracked entry is removed by KEY, and listeners instead get a fresh
				// DownloadDataInfo built from extras. These extras use PRODUCTID, not PRODUCT_ID.
				String key = intent.getStringExtra("KEY");
				BroadcastReceiveManager.delDownloadData(key);
				if (Log.V_ENABLED) Log.v(DBG_STR, Print.i() + ": received DOWNLOAD_CANCEL");

				DownloadDataInfo info = new DownloadDataInfo();
				info.productId = intent.getStringExtra("PRODUCTID");
				info.type = intent.getStringExtra("TYPE");
				info.store = intent.getStringExtra("STORE");
				info.fileName = intent.getStringExtra("FILE_NAME");
				info.productType = 1;
				BroadcastReceiveManager.onCancelDownload(info);
			} else if (action.equalsIgnoreCase("com.sec.readershub.ACTION.DOWNLOAD_FAIL")) {
				// Same shape as the cancel branch, but reports through onFailDownload.
				String key = intent.getStringExtra("KEY");
				BroadcastReceiveManager.delDownloadData(key);
				if (Log.V_ENABLED) Log.v(DBG_STR, Print.i() + ": received DOWNLOAD_FAIL");

				DownloadDataInfo info = new DownloadDataInfo();
				info.productId = intent.getStringExtra("PRODUCTID");
				info.type = intent.getStringExtra("TYPE");
				info.store = intent.getStringExtra("STORE");
				info.fileName = intent.getStringExtra("FILE_NAME");
				info.productType = 1;
				BroadcastReceiveManager.onFailDownload(info);
			} else if (action.equalsIgnoreCase("com.sec.readershub.ACTION.START_PREVIEW_DOWNLOAD")) {
				// Preview progress is not tracked by key: each broadcast builds a new info with
				// only the product id and productType 3, and passes a null key.
				DownloadDataInfo info = new DownloadDataInfo();
				info.productId = intent.getStringExtra("PRODUCTID");
				info.productType = 3;
				BroadcastReceiveManager.onStartDownload(null, info);
			} else if (action.equalsIgnoreCase("com.sec.readershub.ACTION.PREVIEW_DOWNLOADING")) {
				DownloadDataInfo info = new DownloadDataInfo();
				info.productId = intent.getStringExtra("PRODUCTID");
				info.productType = 3;
				BroadcastReceiveManager.onDownloading(null, info);
			} else if (action.equalsIgnoreCase("com.sec.readershub.ACTION.FINISH_PREVIEW_DOWNLOAD")) {
				DownloadDataInfo info = new DownloadDataInfo();
				info.productId = intent.getStringExtra("PRODUCTID");
				info.productType = 3;
				BroadcastReceiveManager.onFinishDownload(null, info);
			} else if (action.equalsIgnoreCase("com.sec.readershub.ACTION.PREVIEW_DOWNLOAD_FAIL")) {
				// The fail variant also copies TYPE, STORE and FILE_NAME into the info it reports.
				DownloadDataInfo info = new DownloadDataInfo();
				info.productId = intent.getStringExtra("PRODUCTID");
				info.type = intent.getStringExtra("TYPE");
				info.store = intent.getStringExtra("STORE");
				info.fileName = intent.getStringExtra("FILE_NAME");
				info.productType = 3;
				BroadcastReceiveManager.onFailDownload(info);
			} else if (action.equalsIgnoreCase("com.sec.readershub.ACTION.START_PACKAGE_DOWNLOAD")) {
				// Package counterparts of the preview actions, using productType 2 and a null key.
				DownloadDataInfo info = new DownloadDataInfo();
				info.productId = intent.getStringExtra("PRODUCTID");
				info.productType = 2;
				BroadcastReceiveManager.onStartDownload(null, info);
			} else if (action.equalsIgnoreCase("com.sec.readershub.ACTION.PACKAGE_DOWNLOADING")) {
				DownloadDataInfo info = new DownloadDataInfo();
				info.productId = intent.getStringExtra("PRODUCTID");
				info.productType = 2;
				BroadcastReceiveManager.onDownloading(null, info);
			} else if (action.equalsIgnoreCase("com.sec.readershub.ACTION.FINISH_PACKAGE_DOWNLOAD")) {
				DownloadDataInfo info = new DownloadDataInfo();
				info.productId = intent.getStringExtra("PRODUCTID");
				info.productType = 2;
				BroadcastReceiveManager.onFinishDownload(null, info);
			} else if (action.equalsIgnoreCase("com.sec.readershub.ACTION.PACKAGE_DOWNLOAD_FAIL")) {
				DownloadDataInfo info = new DownloadDataInfo();
				info.productId = intent.getStringExtra("PRODUCTID");
				info.type = intent.getStringExtra("TYPE");
				info.store = intent.getStringExtra("STORE");
				info.fileName = intent.getStringExtra("FILE_NAME");
				info.productType = 2;
				BroadcastReceiveManager.onFailDownload(info);
			} else if (action.equalsIgnoreCase("com.sec.readershub.ACTION.JSON_DOWNLOAD_FAIL")) {
			} else if (action.equalsIgnoreCase("com.sec.readershub.ACTION.CONTENT_INSTALL_FINISH")) {
				// FLAG defaults to false, so an install-finish broadcast without it is reported as
				// a failure.
				DownloadDataInfo info = new DownloadDataInfo();
				boolean result = intent.getBooleanExtra("FLAG", false);
				info.productId = intent.getStringExtra("PRODUCTID");
				// STORE is passed through DownloadUtil.convertServiceProvider, and the type comes
				// from CONTENT_TYPE rather than TYPE.
				info.store = DownloadUtil.convertServiceProvider(intent.getStringExtra("STORE"));
				info.type = intent.getStringExtra("CONTENT_TYPE");
				info.fileName = intent.getStringExtra("FILE_NAME");
				if (Log.V_ENABLED) Log.v(DBG_STR, "[onReceive] fileName : "+info.fileName);

				// productType is chosen from the id parsed out of FILE_NAME: no id gives 1, a
				// preview id gives 3, an appendix id gives 4, and anything else gives 1. Only in
				// that last case does the parsed id replace a missing PRODUCTID extra; a PRODUCTID
				// present in the extras is always kept.
				String productId = DownloadUtil.getProductIdFromFile(info.fileName);
				if (null == productId) {
					info.productType = 1;
				} else if (DownloadUtil.isPreviewProduct(productId)) {
					info.productType = 3;
				} else if (DownloadUtil.isAppendixProduct(productId)) {
					info.productType = 4;
				} else {
					info.productType = 1;
					if (info.productId == null) {
						info.productId = productId;
					}
				}
				if (Log.V_ENABLED) Log.v(DBG_STR, "[onReceive] productId : "+info.productId);
				if (Log.V_ENABLED) Log.v(DBG_STR, "[onReceive] productType : "+info.productType);
				// These two logs are written even when Log.V_ENABLED is off.
				if (result) {
					Log.v(DBG_STR, "[onReceive] CONTENT_INSTALL_FINISH success");
				} else {
					Log.v(DBG_STR, "[onReceive] CONTENT_INSTALL_FINISH fail");
				}
				BroadcastReceiveManager.onInstallFinish(result, info);
			} else if (action.equalsIgnoreCase("com.sec.readershub2.store.ACTION.REQUEST_DOWNLOAD_CANCEL_REMOVE_FILE")) {
				// Stops the download, then deletes each temp-directory file whose name yields this
				// product id. If listFiles returns null, for example when the directory is
				// missing, the loop is skipped.
				String productId = intent.getStringExtra("PRODUCT_ID");
				DownloadManager.stop(productId);

				File tempDirectory = new File(DownloadUtil.DEFAULT_TEMP_PATH);
				File[] flist = tempDirectory.listFiles();

				if (flist != null) {
					for (int idx = 0; idx < flist.length; idx++) {
						String currentFile = flist[idx].getName();
						String currentProductId = DownloadUtil.getProductIdFromFile(currentFile);
						if (currentProductId.compareTo(productId) == 0) {
							flist[idx].delete();
						}
					}
				}
			}
		}

		/**
		 * Writes the cover as '<fileName>.cover' in the temp directory, as a JPEG at quality 100.
		 * makeDownloadDirectory runs before the null check, so it happens even when no bitmap
		 * arrives.
		 */
		private void saveImage(Bitmap bitmap, String fileName) {
			DownloadUtil.makeDownloadDirectory();
			if (bitmap == null) {
				Log.e(DBG_STR, Print.i() +  " : cover image is null") ;
				return;
			}

			FileOutputStream out = null;
			File img = new File(DownloadUtil.DEFAULT_TEMP_PATH + fileName + ".cover");
			// fileName comes from the broadcast's FILE_NAME, so the resolved path must stay inside
			// the temp directory or nothing is written.
			if (!isInsideDirectory(new File(DownloadUtil.DEFAULT_TEMP_PATH), img)) {
				Log.e(DBG_STR, Print.i() +  " : invalid cover image path") ;
				return;
			}
			// An existing cover file is kept, not overwritten.
			if (img.exists()) {
				if (Log.V_ENABLED) Log.v(DBG_STR, Print.i() +  " : already exist.") ;
			} else {
				try {
					out = new FileOutputStream(img);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				} catch (FileNotFoundException e) {
					if (Log.V_ENABLED) e.printStackTrace();
				} finally {
					// The stream is closed in finally whether or not the write succeeded.
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
							if (Log.V_ENABLED) e.printStackTrace();
						}
					}
				}
			}
		}

		/**
		 * Moves each temp file whose name yields productId into DEFAULT_DOWNLOAD_PATH/<fileType>/,
		 * keeping its file name.
		 */
		private void moveFiles(String productId, String fileType) {
			File tempDirectory = new File(DownloadUtil.DEFAULT_TEMP_PATH);
			File[] dirFiles = tempDirectory.listFiles();

			// Nothing is moved when the temp directory cannot be listed or the tracked entry has
			// no product id.
			if(dirFiles == null || productId ==null) {
				return;
			}
			Log.i(DBG_STR, "[MoveFiles] productId: " + productId);
			Log.i(DBG_STR, "[MoveFiles] type: " + fileType);
			File downloadDirectory = new File(DownloadUtil.DEFAULT_DOWNLOAD_PATH);
			for(int idx = 0; idx < dirFiles.length; idx++) {
				String currentFile = dirFiles[idx].getName();
				String currentProductId = DownloadUtil.getProductIdFromFile(currentFile);
				if(currentProductId.compareTo(productId) == 0) {
					String targetPath = DownloadUtil.DEFAULT_DOWNLOAD_PATH + fileType + "/";
					targetPath += currentFile;
					
					File targetFile = new File(targetPath);
					// Both fileType and the file name come from broadcasts. A target that resolves
					// outside the download directory is skipped, and the loop continues with the
					// next file. The check is against the download root, not the fileType
					// subdirectory.
					if (!isInsideDirectory(downloadDirectory, targetFile)) {
						Log.e(DBG_STR, "[MoveFiles] invalid target path");
						continue;
					}
					dirFiles[idx].renameTo(targetFile);
				}
			}
		}

		/**
		 * Canonical paths resolve '..' and symbolic links before the comparison. The trailing
		 * separator stops sibling prefixes from matching: base /data/temp becomes '/data/temp/',
		 * so /data/temp2/x fails. The base directory itself also fails, because '/data/temp' lacks
		 * the slash. Any IOException counts as outside.
		 */
		private static boolean isInsideDirectory(File baseDirectory, File target) {
			try {
				String basePath = baseDirectory.getCanonicalPath();
				if (!basePath.endsWith(File.separator)) {
					basePath += File.separator;
				}
				return target.getCanonicalPath().startsWith(basePath);
			} catch (IOException e) {
				if (Log.V_ENABLED) e.printStackTrace();
				return false;
			}
		}
	}
}
