/*
 * Synchronizes the user's reading notes (bookmarks, highlights with memos, and current-page
 * positions) with a server in both directions. syncNote asks for a download URL, and ParseURL
 * starts a download thread. The downloaded archive is extracted and merged into the local Library,
 * the Adobe viewer content is optionally imported and exported, and local notes are written to
 * JSON, zipped and handed to an upload thread. Each step runs as a message on mHandler, which also
 * drives the progress dialog and the final toast. The shared isRun flag is checked between steps
 * so the Cancel button can stop the chain, and isDownload decides where an Adobe listener callback
 * resumes.
 */
package com.sec.readershub.settings.engine;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.JsonWriter;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.samsung.elibrary.service.client.interfaces.ContentAllModificationListener;
import com.samsung.elibrary.service.common.enums.ContentErrorCode;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.commonviewer.CommonViewerManager;
import com.sec.readershub.common.engine.fileutil.DirectoryManager;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.common.engine.fileutil.StringUtil;
import com.sec.readershub.common.engine.note.INotesInfo;
import com.sec.readershub.common.engine.themesetting.ThemeSettingUtil;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.navigation.listelements.BookmarkListElement;
import com.sec.readershub.navigation.listelements.HighlightListElement;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.engine.product.ParseEngine;
import com.sec.readershub2.store.common.engine.util.ApiAuth.AESUtil;
import com.sec.readershub2.store.common.model.DeviceInfo;
import com.sec.readershub2.store.common.model.UserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteSyncEngine{
	//handler message
	public static final int MSG_POPUP_START_PROGRESS = 100;
	public static final int MSG_POPUP_UPDATE_PROGRESS = 101;
	public static final int MSG_POPUP_EXIT_PROGRESS = 102;
	
	/**
	 * Outcomes of the note download, handled by mHandler to either merge the archive or end the
	 * sync as failed.
	 */
	public static final int MSG_DOWNLOAD_NORMAL_FINISH = 200;
	public static final int MSG_DOWNLOAD_ABNORMAL_FINISH = 201;
	
	/**
	 * Sent as arg1 of MSG_POPUP_EXIT_PROGRESS to choose which toast is shown when the sync ends.
	 */
	public static final int MSG_SYNCED_SUCCESS = 1000;
	public static final int MSG_SYNCED_CANCEL = 1001;
	public static final int MSG_SYNCED_FAILED = 1002;
	
	public static final int MSG_POINT_UPLOAD = 2000;
	public static final int MSG_POINT_DOWNLOAD = 3000;

	private UserInfo mUserInfo;
	private DeviceInfo mDeviceInfo;

	NoteDownloadThread downloadThread;
	NoteUploadThread uploadThread;

	private Context mContext;
	private ProgressDialog mDialog;
	private final String TAG = this.getClass().getSimpleName();
	/**
	 * isRun is the cancel flag: syncNote sets it, and the Cancel button or any failure clears it.
	 * isDownload starts true and is cleared after the first Adobe listener callback, so later
	 * callbacks take the upload branch of onAdobeContentsResult.
	 */
	private boolean isRun, isDownload;
	/**
	 * Fixed working names inside strResultDirectory. The three JSON names are written for upload
	 * and are also the names mergeDownloadNote looks for after extracting the downloaded archive,
	 * so both sides must agree on them.
	 */
	private final String strResultZip = "/test.zip";
	private final String strResultBookmark = "/test01.json";
	private final String strResultHighlight = "/test02.json";
	private final String strResultCurrentPage = "/test03.json";
	/**
	 * Local path the download thread writes the server archive to; it is deleted by removeFile.
	 */
	private final String strRetriveZip = "/Note.zip";
	/**
	 * Hidden working directory for every temporary file in this class.
	 */
	private final String strResultDirectory = DirectoryManager.mReadersHubDir
			+ "/.Download";
	private final String strAdobeSyncContents = "/adobe.xml";
	
	private CommonViewerManager cvManager = null;
	
	public NoteSyncEngine(final Context context) {
		mContext = context;
		cvManager = CommonViewerManager.getInstance();
		
		isDownload = true;
		
		init();
	}

	/**
	 * Fetches the user and device info from the shared container once; the request parameters and
	 * the upload thread read them from these fields.
	 */
	private void init() {
		if (Log.V_ENABLED) Log.v(TAG, "init()");

		RHBaseDataContainer rhDataContainer = RHBaseDataContainer.getInstance();
		mUserInfo = rhDataContainer.getUserInfo();
		mDeviceInfo = rhDataContainer.getDeviceInfo();
	}

	/**
	 * Entry point of a sync run; the rest of the chain continues asynchronously through callbacks
	 * and handler messages.
	 */
	public void syncNote() {
		if (Log.V_ENABLED) Log.v(TAG, "syncNote()");

		isRun = true;

		getDownloadURL();
	}

	/**
	 * Does nothing unless isRun is set. The server's reply goes to ParseURL and error result codes
	 * go to errorHandler. orderId and productId are sent as 0 and backupYn as "Y" on every call.
	 */
	public void getDownloadURL() {
		if (isRun) {
			if (Log.V_ENABLED) Log.v(TAG, "getDownloadURL()");
			mHandler.sendMessage(Message.obtain(mHandler, MSG_POPUP_START_PROGRESS, mContext.getResources().getText(R.string.st_name_save_and_retrieve_sync_btn)));

			String address = "/order/method/downloadUrl";
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("deviceId", mDeviceInfo.deviceId);
			param.put("uniqueId", mDeviceInfo.uniqueId);
			param.put("orderId", 0);
			param.put("productId", 0);
			param.put("userId", mUserInfo.userId);
			param.put("backupYn", "Y");
			ParseURL parse = new ParseURL();
			mHandler.sendMessage(Message.obtain(mHandler, MSG_POPUP_UPDATE_PROGRESS, 10 , 0));
			NetworkEngine.request((byte) 1, address, param, parse, errorHandler);
		}
	}

	/**
	 * Receives the download-URL response body and either starts the download thread or ends the
	 * sync; it always returns null.
	 */
	private class ParseURL implements IParseManager {

		@Override
		public Object parseData(String data) {
			String downloadURL;
			try {
				// Checking the flag here lets a Cancel pressed during the network request end the
				// run before any file is downloaded.
				if (!isRun) {
					mHandler.sendMessage(Message.obtain(mHandler, MSG_POPUP_EXIT_PROGRESS, MSG_SYNCED_CANCEL, 0));
				} else {
					if(Log.V_ENABLED) Log.v(TAG, "ParseURL parseData()");	
					downloadURL = new JSONObject(data).getString("downloadURL");
					if (Log.V_ENABLED) Log.v(TAG, "downloadURL : " + downloadURL );
					
					// The thread writes to strRetriveZip and is given mHandler, whose
					// MSG_DOWNLOAD_* cases continue the sync after it.
					downloadThread = new NoteDownloadThread(downloadURL, strResultDirectory+strRetriveZip, mHandler);
					mHandler.sendMessage(Message.obtain(mHandler, MSG_POPUP_UPDATE_PROGRESS, 20 , 0));
					downloadThread.start();	
				}
			} catch (JSONException e) {
				Log.i(TAG,"[NoteSyncEngine parseData(data)] : JSONException");
				e.printStackTrace();
				// A response without a readable downloadURL ends the sync as failed and clears the
				// flag so no later step runs.
				isRun = false;
				mHandler.sendMessage(Message.obtain(mHandler, MSG_POPUP_EXIT_PROGRESS, MSG_SYNCED_FAILED, 0));
			}
			return null;
		}

	}

	/**
	 * Receives result codes from NetworkEngine in arg1. 5050 continues with uploadNote, 0 is
	 * ignored, and any other value ends the sync as failed.
	 */
	Handler errorHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (Log.V_ENABLED) Log.v(TAG, "ResultCode msg.arg1 : "+msg.arg1);
			if (Log.V_ENABLED) if (msg.arg2 != 0) Log.v(TAG, "ResultCode msg.arg2 : "+msg.arg2);

			// get upload URL after request deleteSyncItem
			if (msg.arg1 == 5050) {
				uploadNote();
			} else if (msg.arg1 != 0) {
				isRun = false;
				mHandler.sendMessage(Message.obtain(mHandler, MSG_POPUP_EXIT_PROGRESS, MSG_SYNCED_FAILED, 0));
			}
		}

	};

	/**
	 * Unpacks each entry into targetDir, creating directories and copying file bytes through an 8
	 * KB buffer. Any IOException from opening or reading the archive stops the loop and leaves the
	 * entries extracted so far in place.
	 */
	private void extractZipFile(File zipFile, File targetDir){
		ZipInputStream in = null;      

		try{            
			byte[] buf = new byte[8192];
			in = new ZipInputStream(new FileInputStream(zipFile));
			for(ZipEntry ze = null; (ze = in.getNextEntry()) != null;){
				File entryFile = new File(targetDir, ze.getName());
				// Entries whose canonical path lands outside targetDir, such as a name starting
				// with "../", are skipped so extraction cannot overwrite files elsewhere.
				if(!isInsideDirectory(targetDir, entryFile)){
					Log.i(TAG,"[NoteSyncEngine extractZipFile()] : entry outside target directory skipped");
					continue;
				}
				if(ze.isDirectory()){
					entryFile.mkdirs();                    
				} else{ 
					// Each file entry is copied until the stream reports the end of that entry;
					// the inner finally closes the output even after a write error.
					OutputStream out = new FileOutputStream(entryFile);
					try{
						for(int len = -1; (len = in.read(buf)) > 0;){
							out.write(buf, 0, len);
						}
					} catch(IOException e) {
						Log.i(TAG,"[NoteSyncEngine extractZipFile()] : IOException");
					} finally{
						if(out != null){
							try {
								out.close();
							} catch (final IOException e) {
								Log.i(TAG,"[NoteSyncEngine extractZipFile()] : out.close IOException");
							}
						}
					}                     
				}
			}
		} catch(final FileNotFoundException e){
			Log.i(TAG,"[NoteSyncEngine extractZipFile()] : FileNotFoundException");
		} catch(final IOException e){
			Log.i(TAG,"[NoteSyncEngine extractZipFile()] : IOException");
		} finally {
			if(in != null){
				try {
					in.close();
				} catch (final IOException e) {
					Log.i(TAG,"[NoteSyncEngine extractZipFile() finally] : in.close IOException");
				}
			}
		}
	}

	/**
	 * Compares canonical paths, so "." and ".." segments and links are resolved first. With base
	 * "/r/.Download", "/r/.Download/test01.json" passes, while "/r/.Download2/x" fails because the
	 * prefix check includes the trailing separator.
	 */
	private boolean isInsideDirectory(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String path = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.equals(base) || path.startsWith(prefix);
	}

	/**
	 * Runs on the looper of the thread that built this engine. Dialog and Toast calls need a UI
	 * thread, so the engine must be constructed on one.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// For START messages built with Message.obtain(handler, what, obj), arg1 is 0, so the
			// dialog opens at 0%.
			int progress = msg.arg1;
			switch (msg.what) {
			case MSG_POPUP_START_PROGRESS:
				// A second START only updates the progress of the dialog already shown.
				if (mDialog == null) {
					if (mContext != null) {
						mDialog = new ProgressDialog(new ContextThemeWrapper(mContext, ThemeSettingUtil.getDialogTheme()));

						mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						mDialog.setIndeterminate(false);
						// Not cancelable by back or outside touch, so the negative button is the
						// only way for the user to stop a run.
						mDialog.setCancelable(false);

						mDialog.setTitle(R.string.st_name_save_and_retrieve_sync_btn);
						mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mContext.getResources().getText(R.string.st_name_cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								// Interrupting stops the worker threads. Clearing isRun makes the
								// next checkpoint post MSG_SYNCED_CANCEL, which dismisses the
								// dialog.
								if (downloadThread != null) downloadThread.interrupt();
								if (uploadThread != null) uploadThread.interrupt();
								
								isRun = false;
							}
						});
						mDialog.setProgress(progress);
						mDialog.show();
						// The maximum is set to 100 so the percentages 10 through 80 posted by the
						// steps map directly onto the bar.
						mDialog.setMax(100);
					}
				} else {
					mDialog.setProgress(progress);
				}
				break;
			case MSG_POPUP_UPDATE_PROGRESS:
				if (mDialog == null) {
					Log.v(TAG,"MSG_POPUP_UPDATE_PROGRESS");
				} else {
					mDialog.setProgress(progress);	
				}
				break;
			case MSG_POPUP_EXIT_PROGRESS:
				
				// Temporary files are deleted on every ending, whether success, cancel or failure,
				// before the toast and the dismissal.
				removeFile();

				// isUpdate is always true here, so the dialog is dismissed and released on every
				// exit message.
				boolean isUpdate = true;
				switch (progress) {
				case MSG_SYNCED_SUCCESS:
					Toast.makeText(mContext, mContext.getResources().getText(R.string.st_name_sync_complete), Toast.LENGTH_SHORT).show();
					break;
				case MSG_SYNCED_CANCEL:
					Toast.makeText(mContext, mContext.getResources().getText(R.string.st_name_sync_cancel), Toast.LENGTH_SHORT).show();
					break;
				case MSG_SYNCED_FAILED:
					Toast.makeText(mContext, mContext.getResources().getText(R.string.st_name_sync_fail), Toast.LENGTH_SHORT).show();
					break;
				}

				try {
					if (isUpdate && mDialog != null) {
						mDialog.dismiss();
						mDialog = null;
					}
				} catch (Exception ex){
					ex.printStackTrace();
					// The reference is dropped even if dismiss throws, so the next run creates a
					// fresh dialog.
					mDialog = null;
				}
				break;

			case MSG_DOWNLOAD_NORMAL_FINISH:
				if (isRun) {
					mergeDownloadNote();
				}

				// Ends the run as cancelled when the flag is already false, for example after
				// Cancel was pressed before this message was handled.
				if (!isRun) {
					mHandler.sendMessage(Message.obtain(mHandler, MSG_POPUP_EXIT_PROGRESS, MSG_SYNCED_CANCEL, 0));
				}
				break;

			case MSG_DOWNLOAD_ABNORMAL_FINISH:
				// Clearing the flag keeps any queued step from continuing after a failed download.
				isRun = false;
				sendMessage(Message.obtain(mHandler, MSG_POPUP_EXIT_PROGRESS, MSG_SYNCED_FAILED, 0));
				break;
			}
		}
	};
	
	/**
	 * Merges the downloaded archive in a fixed order: extract, then bookmarks, highlights and
	 * current pages, then Adobe content. After that it clears temporary files, finalizes sync
	 * states and starts the upload.
	 */
	private void mergeDownloadNote() {
		if (!isRun) {
			mHandler.sendMessage(Message.obtain(mHandler, MSG_POPUP_EXIT_PROGRESS, MSG_SYNCED_CANCEL, 0));
		} else {
			if (Log.V_ENABLED) Log.v(TAG,"mergeDownloadNote()");
		
			mHandler.sendMessage(Message.obtain(mHandler, MSG_POPUP_UPDATE_PROGRESS, 30, 0));
	
			File retriveZip = new File(strResultDirectory+strRetriveZip); 
			File targetDir = new File(strResultDirectory); 
			// Extraction overwrites same-named files in the working directory, so stale JSON from
			// an earlier upload is replaced by the server's copies.
			extractZipFile(retriveZip, targetDir);
	
			mHandler.sendMessage(Message.obtain(mHandler, MSG_POPUP_UPDATE_PROGRESS, 40, 0));
	
			// Each kind of note is merged only if the archive contained its file; a missing file
			// simply skips that merge.
			File saveBookmark = new File(strResultDirectory+strResultBookmark);
			if (saveBookmark.exists()) {
				mergeBookmarkDB(saveBookmark);
			}
			File saveHighlightMemo = new File(strResultDirectory+strResultHighlight);
			if (saveHighlightMemo.exists()) {
				mergeHighlightDB(saveHighlightMemo);
			}
			File saveCurrentPage = new File(strResultDirectory+strResultCurrentPage);
			if (saveCurrentPage.exists()) {
				mergeCurrentPageDB(saveCurrentPage);
			}
		
			// Adobe contents import; the listener continues the sync when it is done
			File adobeContents = new File(strResultDirectory + strAdobeSyncContents);
			// When the viewer service is bound and the archive had Adobe content, the import runs
			// asynchronously. The method returns here, and mAdobeContentsListener later resumes
			// through onAdobeContentsResult with isDownload still true.
			if (cvManager.isElibraryServiceBinded()) {
				Log.d("CommonViewer", "Adobe note sync file importing...");
				if (adobeContents.exists()) {
					Log.d("CommonViewer", "Adobe note sync file is exist");
					cvManager.importAllUserContent(strResultDirectory + strAdobeSyncContents, mAdobeContentsListener);
					return;
				} else {
					Log.e("CommonViewer", "Adobe note sync file is not exist");
				}
			} else {
				Log.e("CommonViewer", "Elibrary service has not been binded");
			}
	
			// 마지막에 업데이트된 경우
			// 1. 동기화를 위해 DELETE된 ITEM 삭제
			// 2. SYNCSTATE가 SAVE인 ITEM을 SYNC로 변환
			removeFile();
			// Runs only after all merges, so items kept in DELETE state by the merge rules are
			// handled together with the local SAVE items.
			removeSyncStateDelete();
		
			mHandler.sendMessage(Message.obtain(mHandler, MSG_POPUP_UPDATE_PROGRESS, 50, 0));
			
			// The flag is checked again because the merge steps above run before any cancel takes
			// effect.
			if (isRun) {
				uploadNote();	
			}
		}
	}

	/**
	 * Adds server bookmarks that are missing locally and updates existing ones matched by
	 * messageId. Any exception in the loop ends the merge for all remaining entries in the file.
	 */
	private void mergeBookmarkDB(File filename){

		try {
			String allString = FileManager.getStringFromFile(filename);
			JSONArray jason_array = new JSONArray(allString);
			Library mLibMgr = Library.getInstance();
			for(int i=0;i<jason_array.length();i++){
				JSONObject jobj = jason_array.getJSONObject(i);
				String strProductId = ParseEngine.toString(jobj, "productId", "");
				// Entries for books that are not in the library, or are only samples, are skipped,
				// as are entries whose version differs from the local book's version.
				Book mGroupbook = mLibMgr.loadBookByProductIdNotSample(strProductId); 
				if (mGroupbook == null) continue;
				
				String strVersion = ParseEngine.toString(jobj, "version", "");
				if (!strVersion.equals(mGroupbook.getVersion())) continue;
				
				// messageId is the key shared with the server that identifies the same bookmark on
				// both sides.
				long messageId = Long.parseLong(ParseEngine.toString(jobj, "messageId"));				
				BookmarkListElement bookmarkListElement = mLibMgr.searchBookmarkForMessageId(messageId);				 
				long timeStamp = ParseEngine.toLong(jobj, "timeStamp");
				int syncstate = INotesInfo.NoteSyncState.SYNCED.ordinal(); 
				if(bookmarkListElement == null){
					//not bookmarked ITEM
					String strText = ParseEngine.toString(jobj, "text"); 	 			
					float nBookmarkMarker = (float)ParseEngine.toDouble(jobj,"percent")  ;
					String nBookmarkTime = ParseEngine.toString(jobj,"date");
					long nBookmarkPage =  ParseEngine.toLong(jobj,"pdf_pagenumber");
					String strPageText = ParseEngine.toString(jobj, "pageText");
					long mBookmarkPlayInfo = -1;
					
				 	// For EPUB books the server's playOrder is turned into a local spine index;
				 	// other formats store -1.
				 	if ( mGroupbook.getFiletype() == ContentsEnums.Extension.EPUB ) {
				 		 mBookmarkPlayInfo = mLibMgr.getSpineIndex(mGroupbook.getBookID(),ParseEngine.toInteger(jobj, "playOrder"));
				 	} else {
				 		mBookmarkPlayInfo = -1;
			 		}
					mLibMgr.addBookmark(mGroupbook.getBookID(), strText, nBookmarkMarker, nBookmarkTime, mBookmarkPlayInfo, nBookmarkPage, strPageText,syncstate,timeStamp,messageId);
				} else {
					//already bookmarked ITEM
					ContentValues mBookmarkColum = new ContentValues();
					// A newer or equal server timeStamp wins and marks the item SYNCED with that
					// time. For example, a local 100 against a server 150 updates both fields. An
					// older server copy only changes the state, and never for an item marked
					// DELETE locally, so a local deletion is not undone.
					if(timeStamp >= bookmarkListElement.getTimeStamp()){
						//update
						mBookmarkColum.put("syncState", syncstate);
						mBookmarkColum.put("timeStamp", timeStamp);
					} else if(INotesInfo.NoteSyncState.DELETE != bookmarkListElement.getSyncState()) {
						mBookmarkColum.put("syncState", syncstate);
					}
					// Nothing is written when neither branch above put a column.
					if(mBookmarkColum.size() > 0) mLibMgr.updateBookmarkForMessageId(messageId, mBookmarkColum);
				}
			}
		} catch(final FileNotFoundException e){
			Log.i(TAG,"[NoteSyncEngine MergeJSONforDB()] : FileNotFoundException");
		} catch(final IOException e){
			Log.i(TAG,"[NoteSyncEngine MergeJSONforDB()] : IOException");
		} catch (JSONException e) {
			Log.i(TAG,"[NoteSyncEngine MergeJSONforDB()] : JSONException");
		} catch (RemoteException e) {
			Log.i(TAG,"[NoteSyncEngine MergeJSONforDB()] : RemoteException");
		} 
	}
	
	/**
	 * Applies the same skip rules, matching by messageId and timestamp precedence as
	 * mergeBookmarkDB, to highlights and memos.
	 */
	private void mergeHighlightDB(File filename){

		try {
			String allString = FileManager.getStringFromFile(filename);
			JSONArray jason_array = new JSONArray(allString);
			Library mLibMgr = Library.getInstance();
			for(int i=0;i<jason_array.length();i++){
				JSONObject jobj = jason_array.getJSONObject(i);
				String strProductId = ParseEngine.toString(jobj, "productId", "");
				Book mGroupbook = mLibMgr.loadBookByProductIdNotSample(strProductId); 
				if (mGroupbook == null) continue;
				
				String strVersion = ParseEngine.toString(jobj, "version", "");
				if (!strVersion.equals(mGroupbook.getVersion())) continue;
				
				long messageId = Long.parseLong(ParseEngine.toString(jobj, "messageId"));				
				HighlightListElement highlightListElement = mLibMgr.searchHighlightForMessageId(messageId);				 
				long timeStamp = ParseEngine.toLong(jobj, "timeStamp");
				int syncstate = INotesInfo.NoteSyncState.SYNCED.ordinal(); 
				if(highlightListElement == null){
					//not highlited ITEM
					long create_time = ParseEngine.toLong(jobj, "create_time");
				 	String title = ParseEngine.toString(jobj, "title");
				 	String text = ParseEngine.toString(jobj, "text");
				 	String startNode = ParseEngine.toString(jobj, "startNode");
				 	String endNode = ParseEngine.toString(jobj, "endNode");
				 	String color = ParseEngine.toString(jobj, "color");
				 	int isComment = ParseEngine.toInteger(jobj, "isComment");
				 	String comment = ParseEngine.toString(jobj, "comment");
				 	String date = ParseEngine.toString(jobj, "date");
				 	double percentageProgression = ParseEngine.toDouble(jobj, "pdf_percent");
				 	long mHighlightPlayInfo = -1;
				 	if (mGroupbook.getFiletype() == ContentsEnums.Extension.EPUB) {
				 		mHighlightPlayInfo = mLibMgr.getSpineIndex(mGroupbook.getBookID(),ParseEngine.toInteger(jobj, "playOrder"));
				 	} else {
				 		mHighlightPlayInfo = -1;
			 		}
					// New highlights are built with id 0 and state SYNCED before being handed to
					// Library.addHighlight.
					HighlightListElement msh = new HighlightListElement(0, mGroupbook, create_time, title, text, startNode, endNode, color, isComment, comment, date, false, mHighlightPlayInfo,percentageProgression,INotesInfo.NoteSyncState.SYNCED,timeStamp,messageId);
					mLibMgr.addHighlight(msh);
				} else {
					//already highlight ITEM
					ContentValues mHighlightColum = new ContentValues();
					// Same rule as for bookmarks: a newer or equal server time wins, and an older
					// one never revives a locally deleted highlight.
					if(timeStamp >= highlightListElement.getTimeStamp()){
						//update
						mHighlightColum.put("syncState", syncstate);
						mHighlightColum.put("timeStamp", timeStamp);
					} else if(INotesInfo.NoteSyncState.DELETE != highlightListElement.getSyncstate()){
						mHighlightColum.put("syncState", syncstate);
					}
					if(mHighlightColum.size() > 0) mLibMgr.updateHighlightForMessageId(messageId, mHighlightColum);
				}
			}
		} catch(final FileNotFoundException e){
				Log.i(TAG,"[NoteSyncEngine MergeJSONforDB()] : FileNotFoundException");
		} catch(final IOException e){
					Log.i(TAG,"[NoteSyncEngine MergeJSONforDB()] : IOException");
		} catch (JSONException e) {
			Log.i(TAG,"[NoteSyncEngine MergeJSONforDB()] : JSONException");
		} catch (RemoteException e) {
			Log.i(TAG,"[NoteSyncEngine MergeJSONforDB()] : RemoteException");
		} 
	}
	
	/**
	 * 날짜가 최신이거나 page수정과 관련되어 비율이 달라진 경우에만 업데이트하도록 처리.
	 */
	private void mergeCurrentPageDB(File filename){
		// A date that fails to parse raises ParseException, which ends the merge for every
		// remaining book in the file.
		try {
			String allString = FileManager.getStringFromFile(filename);
			JSONArray jason_array = new JSONArray(allString);
			Library mLibMgr = Library.getInstance();
			for(int i=0;i<jason_array.length();i++){
				JSONObject jobj = jason_array.getJSONObject(i);
				String strProductId = ParseEngine.toString(jobj, "productId", "");
				Book mGroupbook  = mLibMgr.loadBookByProductIdNotSample(strProductId); 
				if (mGroupbook == null) continue;

				// Local values are the defaults, replaced only when the server's readDate is
				// newer.
				int current_page = mGroupbook.getCurrentPage();
				int current_page_max = mGroupbook.getPageCount();
				int current_page_land = mGroupbook.getCurrentPageLand();
				int current_page_land_max = mGroupbook.getPageCountLand();
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date rededDate = new Date();
				Date pcCurrentDate = new Date();
				
				String currentReadDate = ParseEngine.toString(jobj, "readDate");
				String updateReadDate = null; 
				// If the server gives no readDate, the local pages are kept, along with the local
				// date if there is one; if both dates are null the saved date stays null.
				if( currentReadDate != null){
					pcCurrentDate = df.parse(currentReadDate);	
					// The server copy wins when the book was never read locally or the server's
					// date is strictly later; equal dates keep the local pages.
					if(mGroupbook.getReadDate() == null || pcCurrentDate.after(df.parse(mGroupbook.getReadDate()))){
							//newset date or first reading
						current_page = ParseEngine.toInteger(jobj, "current_page");
						current_page_max = ParseEngine.toInteger(jobj, "page_count");
						current_page_land = ParseEngine.toInteger(jobj, "current_page_land");
						current_page_land_max = ParseEngine.toInteger(jobj, "page_count_land");
						updateReadDate = StringUtil.toFormatedDate(pcCurrentDate, "yyyy-MM-dd HH:mm:ss");
					} else {
							//current date is older than new data
						rededDate = df.parse(mGroupbook.getReadDate());
						updateReadDate = StringUtil.toFormatedDate(rededDate, "yyyy-MM-dd HH:mm:ss");
					}	
				} else {
					if(mGroupbook.getReadDate() != null){
							//new data is null when this is not first reading
						rededDate = df.parse(mGroupbook.getReadDate());
						updateReadDate = StringUtil.toFormatedDate(rededDate, "yyyy-MM-dd HH:mm:ss");
					}	 
				}
				// Queries the page counts the library currently holds for the book; the first
				// element is compared with the portrait count and the second with the landscape
				// count.
				int book_pagecount_type[] = mLibMgr.getPageCount(mGroupbook.getBookID());
				//Page count가 현재 식구 정보와 다르고, 전체 페이지에 대한 계산 가능 할때만.
				if( book_pagecount_type[0] != current_page_max && book_pagecount_type[0] > 0){
					// Rescales the chosen page by reading ratio when the stored page count
					// differs. For example, page 50 of 200 with a stored count of 300 gives 300 *
					// 0.25 = 75 of 300.
					current_page  = (int)(book_pagecount_type[0] * ((double) current_page / current_page_max));
					current_page_max = book_pagecount_type[0];
				} else if ( mGroupbook.getCurrentPage() >= current_page){
					current_page = mGroupbook.getCurrentPage();
				}
				
				if( book_pagecount_type[1] != current_page_land_max && book_pagecount_type[1] > 0){
					// The landscape page is scaled from the portrait ratio computed above. For
					// example, 75 of 300 with a landscape count of 150 gives 37.
					current_page_land  = (int)(book_pagecount_type[1] * ((double) current_page / current_page_max));
					current_page_land_max = book_pagecount_type[1];
				} else if ( mGroupbook.getCurrentPageLand() >= current_page_land){
					current_page_land = mGroupbook.getCurrentPageLand();
				}
				
				// Saves the pages, counts and date for each book in the file, including when
				// nothing changed.
				mLibMgr.saveAlreadyReadRatio(mGroupbook,current_page,current_page_max,current_page_land,current_page_land_max,updateReadDate);
			}
		} catch(final FileNotFoundException e){
			Log.i(TAG,"[NoteSyncEngine MergeJSONforDB()] : FileNotFoundException");
		} catch(final IOException e){
			Log.i(TAG,"[NoteSyncEngine MergeJSONforDB()] : IOException");
		} catch (JSONException e) {
			Log.i(TAG,"[NoteSyncEngine MergeJSONforDB()] : JSONException");
		} catch (ParseException e) {
			e.printStackTrace();
		} 
	}
	/**
	 * 동기화 처리가 끝난 이후에 삭제를 처리하기 위해 구함.
	 */
	private void removeSyncStateDelete(){
			// A RemoteException from the first call skips the second, so SAVE items are not
			// converted when the delete pass fails.
			Library mLibMgr = Library.getInstance();
			try {
				 mLibMgr.removeSyncDeleteItem();
				 mLibMgr.changeSyncStateSaveItem();
			 } catch (RemoteException e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * If the viewer service is bound, the Adobe export starts and the upload continues from the
	 * listener. Otherwise the JSON archive is built and uploaded directly here.
	 */
	public void uploadNote() {
		if (!isRun) {
			mHandler.sendMessage(Message.obtain(mHandler, MSG_POPUP_EXIT_PROGRESS, MSG_SYNCED_CANCEL, 0));
		} else {
			if(!makeAdobeFile()) {
				makeFile();
			
				if (!isRun) {
					mHandler.sendMessage(Message.obtain(mHandler, MSG_POPUP_EXIT_PROGRESS, MSG_SYNCED_CANCEL, 0));
				} else {
					// The upload thread gets both handlers, so its progress and result codes flow
					// back through mHandler and errorHandler.
					uploadThread = new NoteUploadThread(strResultDirectory+strResultZip, mUserInfo.userId, mHandler, errorHandler);
					uploadThread.start();	
				}
			}
		}
	}
	
	/**
	 * Returns true when an asynchronous export was started, telling the caller that
	 * onAdobeContentsResult will finish the upload; it returns false when the service is not
	 * bound.
	 */
	private boolean makeAdobeFile() {
		boolean isAdobeContents = true;
		
		if (cvManager.isElibraryServiceBinded()) {
			Log.d("CommonViewer", "Adobe note sync file exporting...");
			cvManager.exportAllUserContent(strResultDirectory + strAdobeSyncContents, mAdobeContentsListener);
		} else {
			isAdobeContents = false;
			Log.e("CommonViewer", "Elibrary service has not been binded");
		}
		
		return isAdobeContents;
	}
	
	/**
	 * Builds test.zip from whichever note files could be written, along with adobe.xml if the
	 * export produced it. Any exception is only logged, so the upload can start with an incomplete
	 * archive.
	 */
	private void makeFile() {
		mHandler.sendMessage(Message.obtain(mHandler, MSG_POPUP_UPDATE_PROGRESS, 50, 0));
		
		// Save Note (SAVE or DELETE)
		Library mLibMgr  = Library.getInstance();

		ArrayList<String> inputFileList = new ArrayList<String>();		//storing file path for zip

		String bookmarkFile = strResultDirectory+strResultBookmark;
		String highlightFile = strResultDirectory+strResultHighlight;
		String currentpageFile = strResultDirectory+strResultCurrentPage;
		String adobeFile = strResultDirectory+strAdobeSyncContents;
		
		try {
			// The encrypted user id is what the three library queries filter on.
			String encUserId = AESUtil.encrypt(mUserInfo.userId);
			boolean isJSonBookmarkList = makeJSONFile(mLibMgr.getSaveBookmarkList(encUserId),bookmarkFile);
			boolean isJSonHighlightList = makeJSONFile(mLibMgr.getSaveHighlightMemoList(encUserId),highlightFile);
			boolean isJSonCurrentPageList = makeJSONFile(mLibMgr.getSaveCurrentpageList(encUserId),currentpageFile);
			// adobe.xml is included only if the export left it on disk; it is not produced by this
			// method.
			boolean isJSonAdobeContents = new File(adobeFile).exists();

			if(isJSonBookmarkList) inputFileList.add(bookmarkFile);
			if(isJSonHighlightList) inputFileList.add(highlightFile);
			if(isJSonCurrentPageList) inputFileList.add(currentpageFile);
			if(isJSonAdobeContents) inputFileList.add(adobeFile);

			mHandler.sendMessage(Message.obtain(mHandler, MSG_POPUP_UPDATE_PROGRESS, 65, 0));
			makeZipFile(inputFileList);
			mHandler.sendMessage(Message.obtain(mHandler, MSG_POPUP_UPDATE_PROGRESS, 80, 0));
		} catch (final Exception e) {
			Log.i(TAG,"[NoteSyncEngine makeFile()] : Exception");
		} 
	}
	
	/**
	 * Writes every cursor row as a JSON object keyed by column name, with all values as strings,
	 * and returns whether the file was written. A null or empty cursor writes no file and returns
	 * false, which leaves that file out of the zip.
	 */
	private boolean makeJSONFile(Cursor c,String fileName){
		boolean result = false;
		FileOutputStream fos = null;
		JsonWriter writer = null;
		try {
			if(c != null ){
				// The output file is opened only after the first row is confirmed, so an empty
				// result leaves any old file untouched.
				if ( c.moveToFirst()) {
						fos = new FileOutputStream(new File(fileName));
						writer = new JsonWriter(new OutputStreamWriter(fos,"UTF-8"));
						writer.beginArray();
						do { 
							writer.beginObject();
							for (int i = 0; i < c.getColumnCount(); i++) {
								writer.name(c.getColumnName(i)).value(c.getString(i));
							}
							writer.endObject();
						} while (c.moveToNext());
						writer.endArray();
						// Closing the cursor here means the finally block skips it; the finally
						// still closes it on error paths.
						c.close();
			     		result = true;
				 }
			 }
		} catch(final FileNotFoundException e){
			Log.i(TAG,"[NoteSyncEngine makeJSONFile(Cursor, String)] : FileNotFoundException");
		} catch ( final UnsupportedEncodingException e ) {
			Log.i(TAG,"[NoteSyncEngine makeJSONFile(Cursor, String)] : UnsupportedEncodingException");
		} catch(final IOException e){
			Log.i(TAG,"[NoteSyncEngine makeJSONFile(Cursor, String)] : IOException");
		} catch (final Exception e) {
			Log.i(TAG,"[NoteSyncEngine makeJSONFile(Cursor, String)] : Exception");
		} finally {
			if(c != null && !c.isClosed()){
				c.close();
			}
			if(writer !=null){
				try {
					writer.close();
				} catch (final IOException e) {
					// A failed close may leave a truncated file, so the result is turned back to
					// false.
					result = false;
					Log.i(TAG,"[NoteSyncEngine makeJSONFile(Cursor, String) finally] : writer close. IOException");
				}
				 }
			if(fos !=null){
					try {
						fos.close();
					} catch (final IOException e) {
						result = false;
						Log.i(TAG,"[NoteSyncEngine makeJSONFile(Cursor, String) finally] : fos close. IOException");
					}
				 }
		}    
		return result;
	}
	
	/**
	 * Writes each listed file as a top-level entry of test.zip at compression level 5. Because
	 * putNextEntry closes the previous entry, only the last one needs the closeEntry call after
	 * the loop.
	 */
	private void makeZipFile(ArrayList<String> alFileList){
		byte[] buf = new byte[8192];
		String fileName = strResultDirectory+strResultZip;
		
		FileOutputStream fos  = null;
		ZipOutputStream zos = null;
		
		try {
			fos = new FileOutputStream(new File(fileName));
			zos = new ZipOutputStream(fos);
			zos.setLevel(5);

			for ( String mFileName : alFileList ) {
				File inputFile = new File(mFileName);
				// Only the base name is stored, such as "test01.json", which is the flat layout
				// mergeDownloadNote expects after extraction.
				ZipEntry ze = new ZipEntry(inputFile.getName());
				zos.putNextEntry(ze);
				FileInputStream fis = new FileInputStream(inputFile);					
				try {
						int nRead;
						while ((nRead = fis.read(buf)) != -1) {
							zos.write(buf, 0, nRead);
						}
					} catch (final IOException e) {
						Log.i(TAG,"[NoteSyncEngine makeZipFile() finally] IOException");
					} finally {
						if(fis != null) {
							fis.close();
						}
					}				
			}
			zos.closeEntry();
		} catch (final FileNotFoundException e) {
			Log.i(TAG,"[NoteSyncEngine makeZipFile() finally] FileNotFoundException");
		} catch (final IOException e) {
			Log.i(TAG,"[NoteSyncEngine makeZipFile() finally] IOException");
		} finally {
			if(zos != null){
				try {
					zos.close();
				} catch ( final Exception e ) {
					Log.i(TAG,"[NoteSyncEngine makeZipFile() finally] zos.close Exception");
				}
			}
			if(fos != null){
				try {
					fos.close();
				} catch ( final Exception e ) {
					Log.i(TAG,"[NoteSyncEngine makeZipFile() finally] fos.close Exception");
				}
			}
		}
	}

	/**
	 * Deletes every temporary file this class creates, including adobe.xml, so each run starts
	 * from an empty working set.
	 */
	private void removeFile() {
		if (Log.V_ENABLED) Log.v(TAG, "removeFile()");
		
		File fResultZip = new File(strResultDirectory+strResultZip);
		if (fResultZip.exists()) fResultZip.delete();

		File fResultBookmark = new File(strResultDirectory+strResultBookmark);
		if (fResultBookmark.exists()) fResultBookmark.delete();

		File fResultHighlight = new File(strResultDirectory+strResultHighlight);
		if (fResultHighlight.exists()) fResultHighlight.delete();

		File fResultCurrentPage = new File(strResultDirectory+strResultCurrentPage);
		if (fResultCurrentPage.exists()) fResultCurrentPage.delete();

		File fRestriveZip = new File(strResultDirectory+strRetriveZip);
		if (fRestriveZip.exists()) fRestriveZip.delete();

		File fAdobeContents = new File(strResultDirectory+strAdobeSyncContents);
		if (fAdobeContents.exists()) fAdobeContents.delete();
	}

	/**
	 * Receives both import and export results; success and failure are handled the same way, so a
	 * failed Adobe step never stops the note sync.
	 */
	private ContentAllModificationListener mAdobeContentsListener = new ContentAllModificationListener() {
		@Override
		public void onSuccess(String path) {
			Log.d("CommonViewer", "succeeded to import/export all user content of adobe viewer");
			Log.d("CommonViewer", "File path : " + path);
			onAdobeContentsResult();
		}

		@Override
		public void onFail(String path, ContentErrorCode errorCode) {
			Log.e("CommonViewer", "failed to import/export all user content of adobe viewer! error code : " + errorCode.toString());
			onAdobeContentsResult();
		}		
	};
	
	/**
	 * Continues the chain after an Adobe import or export, choosing the branch by isDownload.
	 */
	private void onAdobeContentsResult() {
		Log.d("CommonViewer", "is Adobe contents download result : " + isDownload);
		
		// Download branch: this finishes what mergeDownloadNote skipped when it returned early,
		// then starts the upload phase.
		if (isDownload) {
			removeFile();
			removeSyncStateDelete();
		
			mHandler.sendMessage(Message.obtain(mHandler, MSG_POPUP_UPDATE_PROGRESS, 50, 0));
		
			// Cleared before uploadNote so the export callback that follows takes the upload
			// branch.
			isDownload = false;
			
			if (isRun) {
				uploadNote();
			}
		} else {
			// Upload branch: builds the archive now that the export has written adobe.xml, then
			// starts the upload unless the run was cancelled.
			makeFile();
			
			if (!isRun) {
				mHandler.sendMessage(Message.obtain(mHandler, MSG_POPUP_EXIT_PROGRESS, MSG_SYNCED_CANCEL, 0));
			} else {
				uploadThread = new NoteUploadThread(strResultDirectory+strResultZip, mUserInfo.userId, mHandler, errorHandler);
				uploadThread.start();	
			}
		}
	}
	
}
