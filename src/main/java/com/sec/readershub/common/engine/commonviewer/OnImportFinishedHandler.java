/*
 * Tracks Adobe-content imports in progress with one process-wide count, and moves downloaded ACSM
 * books into the library. Callers raise the count through startImport. It drops once per import on
 * a success, failure, duplicate or skip callback, or on an error or cancel status broadcast. When
 * a decrement brings it to zero, an empty message goes to the registered callback Handler. When
 * the book behind an ACSM file finishes downloading, onDownloadBookComplete moves the book and its
 * sidecar files, passes the new path to the IAdobeContentManager from CommonViewerManager, and
 * broadcasts an importing-complete status that this class's own receiver picks up.
 */
package com.sec.readershub.common.engine.commonviewer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;

import com.samsung.common.debug.Log;
import com.samsung.elibrary.service.client.interfaces.IPublication;
import com.samsung.elibrary.service.client.interfaces.ImportListener;
import com.samsung.elibrary.service.client.interfaces.JoinAccountProcessor;
import com.samsung.elibrary.service.client.interfaces.LoginProcessor;
import com.samsung.elibrary.service.common.callback.ImportPublicationCallbackDetails;
import com.samsung.elibrary.service.common.data.DownloadCompleteInfo;
import com.samsung.elibrary.service.common.data.DownloadProgressInfo;
import com.samsung.elibrary.service.common.data.JoinAccountInfo;
import com.sec.readershub.common.engine.fileutil.FileManager;

import java.io.File;
import java.util.concurrent.CountDownLatch;

public class OnImportFinishedHandler implements ImportListener {

	/**
	 * Counts imports started but not yet reported finished, shared by every instance; it is
	 * changed only inside the class-locked static methods.
	 */
	private static long sRefCount = 0;
	/**
	 * Receives sendEmptyMessage(0) each time decreaseRefCnt leaves the count at zero; while it is
	 * null, reaching zero sends nothing.
	 */
	public static Handler mCallBackHandler = null;
	public static Handler mThreadRock = new Handler();

	private static CountDownLatch doneSignal = new CountDownLatch(1);
	private  String newContentPath = null;
	/**
	 * Set by the first constructor so the progress receiver is registered only once per process;
	 * it is private and never set back to false.
	 */
	private static boolean sReceiverRegistered = false;
	/**
	 * Used to build the pattern "/Books/Books" that onDownloadBookComplete swaps for the target
	 * folder.
	 */
	private final String DEFAULT_PATH = "/Books/";
    /**
     * Obtained from CommonViewerManager.getAdobeContentManager(). onDownloadBookComplete calls
     * getAcsmTargetFolder, updateACSMBookPath and importAdobeContentToCommonViewer in that order,
     * and onImportSuccess calls saveAdobeContentId.
     */
    public interface IAdobeContentManager{
    	public void importAdobeContentToCommonViewer(DownloadCompleteInfo acsmDownloadCompleteInfo, String newContentPath);
    	public String updateACSMBookPath(String oldAcsmPath, String newFilePath) throws RemoteException;
    	public String getAcsmTargetFolder(String acsmPath);
    	public int saveAdobeContentId(String oldAcsmPath, int productPath);
    }
    /**
     * Application context taken in the constructor; used to send the importing-complete broadcast.
     */
    private Context context;

	/**
	 * Registers on the application context so the receiver is not tied to the caller's lifetime.
	 * Only the first instance registers its receiver, so each DOWNLOAD_PROGRESS broadcast is
	 * heard once per process.
	 */
	public OnImportFinishedHandler(Context context) {
		this.context = context.getApplicationContext();
		// The check and the set happen under the class lock, so two constructors running together
		// cannot both register; later instances keep their context but add no receiver.
		synchronized (OnImportFinishedHandler.class) {
			if (sReceiverRegistered) return;
			sReceiverRegistered = true;
		}
       	// Only the e-book service and this app, holding this permission, can send the progress
       	this.context.registerReceiver(acsmDownloadReceiver , new IntentFilter("com.samsung.elibrary.service.contract.DOWNLOAD_PROGRESS"),
       			"com.sec.readershub.permission.DOWNLOAD_PROGRESS", null);
	}

	public synchronized static void increaseRefCnt() {
		sRefCount++;
	}

	/**
	 * Call once per import handed to the service, so that the matching terminal callback or
	 * error/cancel broadcast can bring the count back to zero.
	 */
	public static void startImport() {
		Log.v("CommonViewer", "startImport");
		OnImportFinishedHandler.increaseRefCnt();
	}

	public synchronized static void decreaseRefCnt() {
		sRefCount--;
		// Checked after the decrement: with two imports, the first finish leaves 1 and sends
		// nothing, and the second leaves 0 and sends message 0.
		if (!isImporting() && mCallBackHandler != null) {
			mCallBackHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * getImportRef takes the same class lock already held here, which Java allows because the lock
	 * is reentrant.
	 */
	public synchronized static boolean isImporting() {
		Log.v("CommonViewer", "isImporting Ref :" + getImportRef());
		return (sRefCount != 0);
	}

	public synchronized static long getImportRef() {
		return sRefCount;
	}

	/**
	 * Not synchronized; decreaseRefCnt reads the handler while holding the class lock.
	 */
	public static void setCallbackHandler(Handler handler) {
		mCallBackHandler = handler;
	}

	@Override
	public void onImportSuccess(IPublication book,ImportPublicationCallbackDetails detail) {
		// The count is lowered before the content-id lookup, so it stays balanced even if the
		// lines below throw.
		OnImportFinishedHandler.decreaseRefCnt();
		String path = detail.getPath();
		CommonViewerManager cvManager = CommonViewerManager.getInstance();
		IAdobeContentManager adobeContentManager = cvManager.getAdobeContentManager();
		// The service's path goes through checkBookFilePath before being saved against the
		// publication id.
		adobeContentManager.saveAdobeContentId(cvManager.checkBookFilePath(path), book.getId());
		Log.v("CommonViewer", "onImportSuccess :" + path + " ref : " + sRefCount);
	}

	@Override
	public void onImportFailed(ImportPublicationCallbackDetails detail) {
		OnImportFinishedHandler.decreaseRefCnt();
		String path = detail.getPath();
		Log.v("CommonViewer", "onImportFailed :" + path + " ref : " + sRefCount);
	}

	@Override
	public void onImportDuplicate(ImportPublicationCallbackDetails detail) {
		OnImportFinishedHandler.decreaseRefCnt();
		String path = detail.getPath();
		Log.v("CommonViewer", "onImportDuplicate :" + path + " ref : " + sRefCount);
	}

	@Override
	public void onImportSkipped(ImportPublicationCallbackDetails detail) {
		OnImportFinishedHandler.decreaseRefCnt();
		String path = detail.getPath();
		Log.v("CommonViewer", "onImportSkipped :" + path + "ref : " + sRefCount);
	}

	/**
	 * The login, password, join-account, error and progress callbacks only log; they leave the
	 * count alone, so the import stays counted until a terminal callback or broadcast arrives.
	 */
	@Override    	
	public void onRequestLogin(LoginProcessor processor,ImportPublicationCallbackDetails detail) {
		String path = detail.getPath();
		Log.v("CommonViewer", "onRequestLogin :" + path + "ref : " + sRefCount);
	}

	@Override
	public void onRequestPassword(LoginProcessor processor,ImportPublicationCallbackDetails detail) {
		String path = detail.getPath();
		Log.v("CommonViewer", "onRequestPassword :" + path + "ref : " + sRefCount);
	}

	/**
	 * Leaves the import count unchanged; it moves files, updates the Adobe content manager and
	 * reports completion.
	 */
	@Override
	public void onDownloadBookComplete(DownloadCompleteInfo acsmDownloadCompleteInfo,ImportPublicationCallbackDetails detail) {
		String path = detail.getPath();
		Log.v("CommonViewer", "onDownloadBookComplete :" + path + "ref : " + sRefCount);
		Log.v("CommonViewer", "DownloadCompleteInfo :" + acsmDownloadCompleteInfo.getDownloadedBook());
		
		CommonViewerManager cvManager = CommonViewerManager.getInstance();
		IAdobeContentManager adobeContentManager = cvManager.getAdobeContentManager();
		
		// Example: with path "/x/Books/Books/t.acsm" and target folder F, the result is
		// "/x/Books/F/t.acsm"; a path without "/Books/Books" is left as it is.
		final String newPathForACSM = path.replace(DEFAULT_PATH+"Books" , DEFAULT_PATH+adobeContentManager.getAcsmTargetFolder(path));
		// The text after the last dot of the downloaded book is its extension, e.g. "epub" from
		// "/d/b.epub". It replaces each "acsm" substring in the target names below, giving
		// "/x/Books/F/t.epub".
		String[] temp = acsmDownloadCompleteInfo.getDownloadedBook().split("\\.");
		// Sidecar files named after the ACSM path, such as "t.acsm.cover", are renamed to match
		// the book, e.g. "t.epub.cover"; sidecars that do not exist are skipped.
		File srcFileCover = new File(path + ".cover");	
		File srcFileCoverBook = new File(path + "_bookshelf.cover");	
		File srcFileInfo = new File(path + ".json");	

		if (srcFileCover.exists()) srcFileCover.renameTo(new File(newPathForACSM.replace("acsm" , temp[temp.length-1])+".cover"));	
		if (srcFileCoverBook.exists()) srcFileCoverBook.renameTo(new File(newPathForACSM.replace("acsm" , temp[temp.length-1])+"_bookshelf.cover"));	
		if (srcFileInfo.exists()) srcFileInfo.renameTo(new File(newPathForACSM.replace("acsm" , temp[temp.length-1])+".json"));	
		
		File oldPath = new File(acsmDownloadCompleteInfo.getDownloadedBook());
	    File newPath = new File(newPathForACSM.replace("acsm" , temp[temp.length-1]));  
	    // Stored in a field so the log line, the manager calls and the broadcast all use the same
	    // new path.
	    newContentPath = newPath.getPath();
	    oldPath.renameTo(newPath);		
		
		// deleteFile(path) removes the ACSM only when move does not throw; failures are printed
		// and the method carries on.
		try{
			FileManager.move(oldPath, newPath);
			FileManager.deleteFile(path);
		}catch(Exception e){
			e.printStackTrace();
		}
	
		Log.d("CommonViewer", "adobe content download complete. New content path : "+newContentPath);	

		
		// Stays null when updateACSMBookPath throws, and the broadcast then carries a null id.
		String productId = null;
		
		try {
			// updateACSMBookPath runs before importAdobeContentToCommonViewer, both with the new
			// path; an exception from either is logged, not rethrown.
			productId = adobeContentManager.updateACSMBookPath(path, newContentPath);
			adobeContentManager.importAdobeContentToCommonViewer(acsmDownloadCompleteInfo, newContentPath);
			
		} catch (Exception e) {
			Log.e("CommonViewer" , Log.getStackTraceString(e));
		
		}
		
		
		// The bundle carries the new path and the product id, while the original ACSM path goes in
		// the DOWNLOAD_PATH extra with progress 1.0; this class's receiver only logs it.
		Bundle b = new Bundle();
		b.putString("acsm_path", newContentPath);
		b.putString("acsm_product_id", productId);
		
		Intent i = new Intent("com.samsung.elibrary.service.contract.DOWNLOAD_PROGRESS");
		i.putExtra("com.samsung.elibrary.service.contract.INTENT.DOWNLOAD_PATH", path);
		i.putExtra("com.samsung.elibrary.service.contract.INTENT.STATUS", "com.samsung.elibrary.service.contract.STATUS.IMPORTING_COMPLETE");
		i.putExtra("com.samsung.elibrary.service.contract.INTENT.DOWNLOAD_CONTENT_INFO", b);
		i.putExtra("com.samsung.elibrary.service.contract.INTENT.DOWNLOAD_PROGRESS", 1.0);
		context.sendBroadcast(i);
		
		
	}

	@Override
	public void onDownloadProgress(DownloadProgressInfo acsmDownloadProgress) {
		String title = acsmDownloadProgress.getTitle();
		Log.v("CommonViewer", "onDownloadProgress :" + title + "ref : " + sRefCount);
	}

	@Override    	
	public void onJoinAccount(JoinAccountProcessor joinAccountProcessor,JoinAccountInfo info,ImportPublicationCallbackDetails detail) {
		String path = detail.getPath();
		Log.v("CommonViewer", "onJoinAccount :" + path + "ref : " + sRefCount);
	}

	@Override
	public void onShowError(ImportPublicationCallbackDetails detail) {
		String path = detail.getPath();
		Log.v("CommonViewer", "onShowError :" + path + "ref : " + sRefCount);
	}
	
	/**
	 * Handles DOWNLOAD_PROGRESS broadcasts, including the one sent by onDownloadBookComplete. Only
	 * the error and cancel statuses lower the import count; the other statuses only log.
	 */
	private BroadcastReceiver acsmDownloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String path = intent.getExtras().getString("com.samsung.elibrary.service.contract.INTENT.DOWNLOAD_PATH");
			String status = intent.getExtras().getString("com.samsung.elibrary.service.contract.INTENT.STATUS");
			Bundle b = intent.getExtras().getBundle("com.samsung.elibrary.service.contract.INTENT.DOWNLOAD_CONTENT_INFO");

			// A broadcast without a path throws out of onReceive instead of being ignored.
			if(path == null) throw new IllegalArgumentException("acsm path can`t be null");

			String productId = null;
			String productPath = null;
			// The content bundle is optional; without it, the id and path that get logged are
			// null.
			if(b != null) {
				productPath = b.getString("acsm_path");
				productId = b.getString("acsm_product_id");			
			}

			if(status.equals("com.samsung.elibrary.service.contract.STATUS.DOWNLOADING")){				
				Log.d("CommonViewer", "adobe content downloading...");
			}else if(status.equals("com.samsung.elibrary.service.contract.STATUS.FINISH_DOWNLOAD")){	
				Log.d("CommonViewer", "adobe content downloading finished. id : "+ productId +", acsm path : "+productPath);
			}else if(status.equals("com.samsung.elibrary.service.contract.STATUS.DOWNLOADING_ERROR")){	
				Log.d("CommonViewer", "adobe content downloading ERROR! id : "+ productId +", acsm path : "+productPath);
				OnImportFinishedHandler.decreaseRefCnt();
			}else if(status.equals("com.samsung.elibrary.service.contract.STATUS.DOWNLOADING_CANCEL")){	
				Log.d("CommonViewer", "adobe content downloading CANCEL! id : "+ productId +", acsm path : "+productPath);
				OnImportFinishedHandler.decreaseRefCnt();
			}else if(status.equals("com.samsung.elibrary.service.contract.STATUS.IMPORTING_COMPLETE")){	
				Log.d("CommonViewer", "adobe content importing completed");		
				if(b != null) {
					Log.d("CommonViewer", "acsm file path : "+productPath);
					Log.d("CommonViewer", "acsm file id : "+productId);			
				}
			}
		}
	};
}
