/*
 * Queues product downloads, runs at most DOWNLOAD_LIMIT of them at once, and reports their
 * progress as broadcasts. onStartCommand turns each start intent into a DownloadDataVO. A package
 * is first expanded page by page through PackageProductEngine into requestDataHandler, which
 * queues each member that is not yet on disk. Queued DownloadFileList entries live in a static map
 * keyed by product id; each start, end, cancel or stop calls startDownload to fill a free slot.
 * downloadStatusHandler turns item status into broadcasts, controlHandler (given to DownloadUtil)
 * handles install end and stop or remote commands, and PackageProductQueue tracks member state to
 * decide when a whole package finished or failed.
 */
package com.sec.readershub2.store.downloadmanager;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.readershub.CommonApplication;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.BroadcastReceiveManager;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.util.Print;
import com.sec.readershub2.store.download.engine.PackageProductEngine;
import com.sec.readershub2.store.download.model.DownloadDataInfo;
import com.sec.readershub2.store.download.model.DownloadDataVO;
import com.sec.readershub2.store.download.model.PackageProductVO;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DownloadService extends Service
{
	/**
	 * Message codes handled by controlHandler: SERVICE_STOP carries a product id or "all" in obj,
	 * and REMOTE_START and REMOTE_STOP carry a product id.
	 */
	public static final int SERVICE_STOP = 100;
	public static final int REMOTE_START = 110;
	public static final int REMOTE_STOP = 120;
	
	/**
	 * startDownload compares threadRunningNum against this cap before starting another waiting
	 * entry.
	 */
	public static final int DOWNLOAD_LIMIT = 3;	// 동시에 다운로드 되는 제한 수
	
	// 패키지 내 상품별 다운로드 상태 (downloadStat)
	private static final int STAT_DOWNLOADING = 0;
	/**
	 * Values held in each package member's downloadStat; checkPackageDownloadComplete counts
	 * members by them.
	 */
	private static final int STAT_COMPLETE = 1;
	private static final int STAT_INCOMPLETE = 2;
	
	/**
	 * Incremented in startDownload and decremented in removeDownloadQueue for entries that had
	 * left status 0. It is clamped at 0 and reset in onDestroy. Like both maps it is static, so it
	 * is shared by every instance of the service.
	 */
	private static int threadRunningNum = 0;	// 현재 다운로드 되고 있는 Thread 수
	
	/**
	 * Every waiting or running download, keyed by df.getProductId(). All access to it synchronizes
	 * on the map itself. One entry per key is what lets isWaitDownload block duplicate queuing.
	 */
	private static HashMap<String, DownloadFileList> DownloadList = new HashMap<String, DownloadFileList>();
	/**
	 * Packages whose member list is being fetched or downloaded, keyed by package product id.
	 * Added in requestPackageData; removed when the list request fails or when install end reports
	 * every member done.
	 */
	private static HashMap<String, PackageProductVO> PackageProductQueue = new HashMap<String, PackageProductVO>();
	
	/**
	 * Context for toasts: the application's activeContext when set, otherwise the application
	 * context. Assigned in requestPackageData and sendFinishDownloadBroadcast.
	 */
	private Context mContext;
	/**
	 * Created with the service, so the delayed toasts from sendPackageDownloadFail run on the
	 * service's thread.
	 */
	private Handler m_handlerDelayToast = new Handler();
	
	@Override	
	public void onCreate()
	{
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		// A null intent, which Android passes when it restarts a sticky service, queues nothing
		// and returns this mode.
		int mStartMode = START_STICKY_COMPATIBILITY;
		
		if(intent != null)
		{
			// Set again on every start so that DownloadUtil posts install-end and stop messages to
			// this instance's handler.
			DownloadUtil.setServiceControlHandler(controlHandler);
			
			DownloadDataVO downloadDataVO = new DownloadDataVO();
			downloadDataVO.productId = intent.getStringExtra("PRODUCT_ID");
			downloadDataVO.orderId = intent.getStringExtra("ORDER_ID");
			downloadDataVO.imgUrl = intent.getStringExtra("IMG_URL");
			downloadDataVO.title = intent.getStringExtra("TITLE");
			// A missing DOWNLOAD_TYPE extra defaults to type 1.
			downloadDataVO.productType = intent.getIntExtra("DOWNLOAD_TYPE", 1);
			downloadDataVO.isAutoDownload = intent.getBooleanExtra("AUTO_DOWNLOAD", false);
			
			if(Log.V_ENABLED) Log.v("DownloadManager", Print.i() + " productId : " + downloadDataVO.productId);
			if(Log.V_ENABLED) Log.v("DownloadManager", Print.i() + " orderId : " + downloadDataVO.orderId);
			if(Log.V_ENABLED) Log.v("DownloadManager", Print.i() + " productType : " + downloadDataVO.productType);
			if(Log.V_ENABLED) Log.v("DownloadManager", Print.i() + " isAutoDownload : " + downloadDataVO.isAutoDownload);
			
			// Only appendix and preview titles get a suffix, and a null title is left null.
			if(downloadDataVO.title != null)
			{
				if(downloadDataVO.productType == DownloadDataVO.ProductType.APPENDIX)	// 부록
				{
					downloadDataVO.title = downloadDataVO.title + "[부록]";
				}
				else if(downloadDataVO.productType == DownloadDataVO.ProductType.PREVIEW)	// 미리보기
				{
					downloadDataVO.title = downloadDataVO.title + "[미리보기]";
				}
			}
			
			// A package is not queued as one item: its member list is requested first, and each
			// member is queued as a PRODUCT in requestDataHandler.
			if(downloadDataVO.productType == DownloadDataVO.ProductType.PACKAGE)	// 패키지
			{
				requestPackageData(downloadDataVO);
			}
			else
			{
				// An id already in DownloadList, waiting or running, is ignored, so repeated start
				// intents never queue the same product twice.
				if(isWaitDownload(downloadDataVO.productId) == false)	// 중복 다운로드 방지
				{
					DownloadFileList df = new DownloadFileList(getApplicationContext(), downloadDataVO, downloadStatusHandler);
					
					setDownloadQueue(df);
					// Starts at most one waiting entry, and only below the limit; otherwise the
					// new entry waits until a finishing download calls startDownload again.
					startDownload();
				}
			}
			
			mStartMode = START_STICKY;
		}

		return mStartMode;
	}

	@Override	
	public void onDestroy()
	{
		// Every entry is stopped before the map is cleared. Resetting the counter and the package
		// queue as well means a later instance starts from empty static state.
		if(DownloadList != null)
		{
			synchronized (DownloadList)
			{
				for(Iterator<DownloadFileList> iter = DownloadList.values().iterator(); iter.hasNext();)
				{
					iter.next().forceStop();
				}
				DownloadList.clear();
			}	
		}
		
		threadRunningNum = 0;
		
		PackageProductQueue.clear();

		if(Log.V_ENABLED) Log.v("DownloadManager", "Service destroy");
	}
	
	@Override
	public IBinder onBind(Intent intent) 
	{
		return null;
	}

	/**
	 * Receives one page of a package's member list per message: arg1 is the page number, arg2 the
	 * total page count and obj the PackageProductVO. Before handling the members it requests the
	 * next page, so pages chain until pageNum equals totalPage. For example, with totalPage 3
	 * pages 1, 2 and 3 arrive in turn, and only page 3 writes the package info.
	 */
	Handler requestDataHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			int pageNum = msg.arg1;
			int totalPage = msg.arg2;
			
			PackageProductVO packageProductVO = (PackageProductVO)msg.obj;
			
			// A page number of 0 or less marks a failed request. A VO carrying the package id is
			// built, the package is dropped from the queue and package failure is broadcast.
			// pageNum is passed on as errorType, so 0 gives the delayed "incomplete" toast and a
			// negative value the "fail" toast.
			if(pageNum <= 0)
			{
				DownloadDataVO downloadDataVO = new DownloadDataVO();
				downloadDataVO.productId = packageProductVO.packageProductId;
				downloadDataVO.packageProductId = packageProductVO.packageProductId;
				downloadDataVO.productType = DownloadDataVO.ProductType.PRODUCT;
				downloadDataVO.title = packageProductVO.title;
				
				PackageProductQueue.remove(packageProductVO.packageProductId);
				
				sendPackageDownloadFail(downloadDataVO, pageNum);
			}
			else
			{			
				// The next page is requested before this page's members are queued, so the fetch
				// goes on while these downloads start.
				if(pageNum != totalPage)
				{
					PackageProductEngine packageProductEngine = new PackageProductEngine(requestDataHandler);
					packageProductEngine.request(packageProductVO.packageProductId, packageProductVO.packageOrderId, packageProductVO.title, pageNum + 1, totalPage);
				}
			
				PackageProductVO tempPackageProductVO = null;
				
				// If the package is no longer in PackageProductQueue (onDestroy clears it),
				// members are still queued but not recorded for the package.
				if(PackageProductQueue.containsKey(packageProductVO.packageProductId))
				{
					tempPackageProductVO = PackageProductQueue.get(packageProductVO.packageProductId);
				}
				
				RHBaseDataContainer baseContianer = RHBaseDataContainer.getInstance();
				
				String userId = baseContianer.getUserInfo().userId;
				
				for(int i = 0; i < packageProductVO.productIds.size(); i++)
				{
					DownloadDataVO downloadDataVO = new DownloadDataVO();
					downloadDataVO.productType = DownloadDataVO.ProductType.PRODUCT;
					downloadDataVO.productId = packageProductVO.productIds.get(i).toString();
					downloadDataVO.orderId = packageProductVO.packageOrderId;
					downloadDataVO.title = packageProductVO.title;
					downloadDataVO.packageProductId = packageProductVO.packageProductId;
					downloadDataVO.packageYn = true;
					
					// Members already downloaded for this user are marked complete and recorded,
					// but they are not queued again.
					boolean isDownloadComplete = DownloadUtil.isDownloadedFile(userId, downloadDataVO.productId, packageProductVO.contentType, packageProductVO.formatCode);
					
					if(isDownloadComplete)
					{
						downloadDataVO.downloadStat = STAT_COMPLETE;
					}
					
					if(tempPackageProductVO != null)
					{
						// Every member, downloaded or not, is recorded so that
						// checkPackageDownloadComplete counts the whole package.
						tempPackageProductVO.products.put(downloadDataVO.productId, downloadDataVO);
					}
					
					if(isDownloadComplete == false)
						{
						if(isWaitDownload(downloadDataVO.productId) == false)	// 중복 다운로드 방지
						{
							DownloadFileList df = new DownloadFileList(getApplicationContext(), downloadDataVO, downloadStatusHandler);
							setDownloadQueue(df);
							startDownload();
						}
					}
				}
				
				// Package info is written once, after the last page, and only while the package is
				// still tracked.
				if(pageNum == totalPage && tempPackageProductVO != null)
				{
					DownloadUtil.makePackageProductInfo(tempPackageProductVO);
				}
			}
		}
	};
	
	/**
	 * Handles messages that DownloadUtil posts through the handler registered in onStartCommand.
	 */
	Handler controlHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			
			switch (msg.what)
			{
				// Install end for one item. When arg1 is 0, both the error code and the thread
				// status are set to failure before update(), so the entry records the failed
				// install.
				case DownloadUtil.STATUS_COMPLETE_END :
					DownloadDataInfo downloadDataInfo = (DownloadDataInfo)msg.obj;
					
					/**
					 * 일단 다운로드 리스트를 가져온다.
					 */
					DownloadFileList df = getDownloadItem(downloadDataInfo.productId);
					
					/**
					 * 설치 실패 시 arg1에 0값이 넘어온다.
					 */
					if(df != null)
					{
						if(msg.arg1 == 0)
						{
							if(df.mDownloadParam != null)
							{
								df.mDownloadParam.errorCode = DownloadUtil.STATUS_INCOMPLETE_END;
							}
							
							if(df.mThread != null)
							{
								df.mThread.mStatus = DownloadUtil.STATUS_ERROR_INSTALL;
							}
						}
						
						df.update();
					
						// A package member's install end triggers a check of the whole package;
						// only result 1 (nothing downloading, nothing failed) reports the package
						// and drops it from the queue. Results 0 and 2 report nothing here.
						if(df.mDownloadParam.packageYn)
						{
							int checkPkDownloadComplete = checkPackageDownloadComplete(df.mDownloadParam);
							
							if(checkPkDownloadComplete == 1)	// Package 내 모든 상품 다운로드 완료.
							{
								DownloadDataInfo dataInfo = new DownloadDataInfo();
								dataInfo.productId = df.mDownloadParam.packageProductId;
								// The package-level result carries a fixed store name and the
								// PACKAGE type under the package's id.
								dataInfo.store = "Samsung";
								dataInfo.type = downloadDataInfo.type;
								dataInfo.fileName = downloadDataInfo.fileName;
								dataInfo.productType = DownloadDataVO.ProductType.PACKAGE;
								
								// Any arg1 other than 1 is reported as a failed install.
								boolean isSuccess = (msg.arg1 == 1) ? true : false;
								
								BroadcastReceiveManager.onInstallFinish(isSuccess, dataInfo);
								
								PackageProductQueue.remove(df.mDownloadParam.packageProductId);
							}
						}
					}
					
					// Removal runs even when no entry was found. The id first goes through
					// DownloadUtil.getProductId, and the freed slot is refilled right after.
					removeDownloadQueue(DownloadUtil.getProductId(downloadDataInfo.productId));
					
					startDownload();
				break;
					// A null key is ignored; "all" stops every entry (see stopDownload).
					case SERVICE_STOP :
						String key = (String)msg.obj;
						
						if(key != null)
						{
							stopDownload(key);
						}
					break;
					// Remote start and stop act only on entries already in DownloadList; unknown
					// ids are ignored.
					case REMOTE_START:
						String productId = (String)msg.obj;
						
						DownloadFileList dfObject = getDownloadItem(productId);
						
						if(dfObject != null)
						{
							dfObject.remoteStart();
						}
					break;
					case REMOTE_STOP :
						String pid = (String)msg.obj;
						
						DownloadFileList downloadFileList = getDownloadItem(pid);
						
						if(downloadFileList != null)
						{
							downloadFileList.remoteStop();
						}
					break;
				}
		}
	};
	
	/**
	 * Status messages from DownloadFileList: what is the status code and obj the item's VO. The
	 * code is copied into errorCode before dispatch, so the broadcasts and the check below read
	 * it.
	 */
	Handler downloadStatusHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			DownloadDataVO factor = (DownloadDataVO)msg.obj;
			factor.errorCode = msg.what;
			switch (msg.what)
			{
				case DownloadUtil.STATUS_START:
					sendStartBroadcast(factor);
					break;
				case DownloadUtil.STATUS_DOWNLOADING:
					sendDownloadingBroadcast(factor);					
					break;
				case DownloadUtil.STATUS_COMPLETE_END:
					sendFinishDownloadBroadcast(factor);
					break;
				case DownloadUtil.STATUS_USER_CANCEL:
					sendDownloadCancel(factor);
					break;

				// Any status not listed above is reported as a failure.
				default:
					sendDownloadFail(factor);
					break;
			}
			
			// 시작, 다운로드 중, 완료가 아니면 큐에서 제거한다.
			if(factor.errorCode != DownloadUtil.STATUS_START && factor.errorCode != DownloadUtil.STATUS_COMPLETE_END && factor.errorCode != DownloadUtil.STATUS_DOWNLOADING)
			{
				// Only cancel and failure statuses reach this block. The entry is updated, then
				// removed (which frees its slot if it had started), and the next waiting entry
				// starts. A completed download stays queued until controlHandler receives its
				// install end.
				DownloadFileList df = getDownloadItem(factor.productId);
				
				if(df != null)
				{
					df.update();
				}
				
				removeDownloadQueue(DownloadUtil.getProductId(factor.productId));
				
				startDownload();
			}
		}
	};
	
	/**
	 * Starts one waiting entry per call. With threadRunningNum at 2, one more starts and the count
	 * becomes 3; at 3 nothing starts until a removal brings it back to 2.
	 */
	private void startDownload()
	{
		if(threadRunningNum < DOWNLOAD_LIMIT)
		{
			DownloadFileList df = getDownloadWaitItem();
			
			if(df != null)
			{
				df.start();
				threadRunningNum++;
			}
		}
		
		if(Log.V_ENABLED) Log.v("DownloadManager", Print.i() + " threadRunningNum : " + threadRunningNum);
	}
	
	/**
	 * The package is registered before the request, so isWaitPackageDownload returns true at once
	 * and requestDataHandler finds the package to record members into. The request starts at page
	 * 1 with a total of 0.
	 */
	private void requestPackageData(DownloadDataVO downloadDataVO)
	{
		PackageProductVO packageProductVO = new PackageProductVO();
		packageProductVO.packageProductId = downloadDataVO.productId;
		packageProductVO.packageOrderId = downloadDataVO.orderId;
		packageProductVO.title = downloadDataVO.title;
		
		PackageProductQueue.put(packageProductVO.packageProductId, packageProductVO);
		
		/**
		 * Toast에 나오기 위함임.
		 */
		CommonApplication application = (CommonApplication)getApplicationContext();
		// Set here because the package failure toasts posted later show on mContext.
		mContext = (application.activeContext != null) ? application.activeContext : getApplicationContext();
		
		PackageProductEngine packageProductEngine = new PackageProductEngine(requestDataHandler);
		packageProductEngine.request(downloadDataVO.productId, downloadDataVO.orderId, downloadDataVO.title, 1, 0);
	}
	
	private static void setDownloadQueue(DownloadFileList df)
	{
		synchronized (DownloadList)
		{
			DownloadList.put(df.getProductId(), df);
		}
	}
	
	/**
	 * Returns the first status-0 entry in HashMap iteration order, so waiting downloads need not
	 * start in the order they were queued.
	 */
	private static DownloadFileList getDownloadWaitItem()
	{
		synchronized (DownloadList)
		{
			for(Iterator<DownloadFileList> iter = DownloadList.values().iterator(); iter.hasNext();)
			{
				DownloadFileList df = iter.next();	
				if(df.getStatus() == 0)	// 대기 중
					return df;
			}
		
			return null;
		}
	}
	
	/**
	 * An entry still at status 0 never started and holds no slot, so only started entries
	 * decrement the counter. The clamp keeps an extra removal from taking it below 0. Returns the
	 * removed entry, or null.
	 */
	private static DownloadFileList removeDownloadQueue(String productId)
	{
		synchronized (DownloadList)
		{
			DownloadFileList df = getDownloadItem(productId);
			
			if(df != null)
			{
				if(df.getStatus() != 0)
				{
					threadRunningNum--;
					
					if(Log.V_ENABLED) Log.v("DownloadManager", Print.i() + " threadRunningNum : " + threadRunningNum);
					
					if(threadRunningNum < 0)
					{
						threadRunningNum = 0;
					}
				}
			}
			
			return DownloadList.remove(productId);
		}
	}
	
	private static DownloadFileList getDownloadItem(String productId)
	{
		synchronized (DownloadList)
		{
			return DownloadList.get(productId);
		}
	}
	
	/**
	 * True for waiting and running downloads alike.
	 */
	public static boolean isWaitDownload(String productId)
	{
		synchronized (DownloadList)
		{
			return DownloadList.containsKey(productId);
		}
	}
	
	/**
	 * Also requires the queued entry's product type to match, so the same id queued under another
	 * type returns false.
	 */
	public static boolean isWaitDownload(String productId, int productType)
	{
		DownloadFileList df = getDownloadItem(productId);
		
		if(df != null)
		{
			if(df.mDownloadParam.productType == productType)
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * True from requestPackageData until the package fails to load or its install end reports
	 * every member done.
	 */
	public static boolean isWaitPackageDownload(String packageProductId)
	{
		return PackageProductQueue.containsKey(packageProductId);
	}
	
	/**
	 * pid "all" acts on every entry; any other value on that one entry. Entries with status 0, 1
	 * or 2 are cancelled: marked as user cancel, stopped, updated, reported and removed. Entries
	 * with any other status are only stopped and stay in the map.
	 */
	private void stopDownload(String pid)
	{
		if(Log.V_ENABLED) Log.v("DownloadManager", "[DownloadService] call stopDownload() pid: " + pid);
		boolean forceStop = false;
		
		if(pid.equals("all"))
		{
			forceStop = true;
		}
		
		if(forceStop)
		{
			// Ids are collected and removed after the loop, because removing from the map while
			// iterating its values would throw ConcurrentModificationException.
			ArrayList<String> removeIds = new ArrayList<String>();
			
			synchronized (DownloadList)
			{
				for(Iterator<DownloadFileList> iter = DownloadList.values().iterator(); iter.hasNext();)
				{
					DownloadFileList df = iter.next();
					
					if(df.getStatus() != 0 && df.getStatus() != 1 && df.getStatus() != 2)
					{
						df.stop(forceStop);
					}
					else
					{
						df.mDownloadParam.errorCode = DownloadUtil.STATUS_USER_CANCEL;
						df.stop(forceStop);
						
						df.update();
						
						removeIds.add(df.getProductId());
						
						// In the "all" case a cancelled entry is reported through the failure
						// broadcast, not the cancel one, and no new download is started
						// afterwards.
						sendDownloadFail(df.mDownloadParam);
					}
				}
			}
			
			for(Iterator<String> iter = removeIds.iterator(); iter.hasNext();)
			{
				removeDownloadQueue(iter.next());
			}
		}
		else
		{
			DownloadFileList df = getDownloadItem(pid);
			
			if(df != null)
			{
				if(Log.V_ENABLED) Log.v("DownloadManager", "[DownloadService] stopDownload() list.getStatus(): " + df.getStatus());
				if(df.getStatus() != 0 && df.getStatus() != 1 && df.getStatus() != 2)
				{
					df.stop(forceStop);
				}
				else
				{
					df.mDownloadParam.errorCode = DownloadUtil.STATUS_USER_CANCEL;
					df.stop(forceStop);
					
					df.update();
					
					// A single stop reports a cancel, frees the slot and starts the next waiting
					// entry.
					sendDownloadCancel(df.mDownloadParam);
					
					removeDownloadQueue(DownloadUtil.getProductId(pid));
					
					startDownload();
				}
			}
		}
	}
	
	/**
	 * Previews use their own start action; every other type uses the general one. FILE_NAME is the
	 * default path, content type and file name joined: content type "X" and file "a.b" give
	 * DEFAULT_DOWNLOAD_PATH + "X/a.b". Appendix ids get the "SMAPPENDIX_" prefix.
	 */
	private void sendStartBroadcast(DownloadDataVO factor)
	{
		Intent intent = new Intent();
		
		switch(factor.productType)
		{
			case DownloadDataVO.ProductType.PREVIEW :
				intent.setAction("com.sec.readershub.ACTION.START_PREVIEW_DOWNLOAD");
			break;
			default :
				intent.setAction("com.sec.readershub.ACTION.START_DOWNLOAD");
			break;
		}
		
		intent.putExtra("KEY", factor.key);
		intent.putExtra("TITLE", factor.title);
		intent.putExtra("TYPE", factor.contentType);
		intent.putExtra("FILE_SIZE", factor.totalSize);
		String filename = DownloadUtil.DEFAULT_DOWNLOAD_PATH + factor.contentType + "/" + factor.fileName;
		intent.putExtra("FILE_NAME", filename);
		intent.putExtra("STORE", factor.store);
		intent.putExtra("COVER_IMG", factor.imgBitmap);
		
		if(factor.productType == DownloadDataVO.ProductType.APPENDIX) // 추가 상품
		{
			intent.putExtra("PRODUCTID", "SMAPPENDIX_" + factor.productId); // 추가 상품
		}
		else
		{
			intent.putExtra("PRODUCTID", factor.productId);
		}
		
		sendBroadcast(intent);
		
		// Each member start of a package also sends a package-level start under the package id,
		// with KEY fixed at "0".
		if(factor.packageYn == true)
		{
			Intent packageIntent = new Intent();
			packageIntent.setAction("com.sec.readershub.ACTION.START_PACKAGE_DOWNLOAD");
			packageIntent.putExtra("KEY", "0");
			packageIntent.putExtra("PRODUCTID", factor.packageProductId);
			sendBroadcast(packageIntent);
			
			if(Log.V_ENABLED) Log.v("DownloadManager", "[DownloadService] send START_PACKAGE_DOWNLOAD " + factor.packageProductId);
		}
	}
	
	/**
	 * Progress broadcast with bytes received and total size; appendix ids get the same prefix as
	 * on start.
	 */
	private void sendDownloadingBroadcast(DownloadDataVO factor)
	{
		Intent intent = new Intent();
		
		switch(factor.productType)
		{
			case DownloadDataVO.ProductType.PREVIEW :
				intent.setAction("com.sec.readershub.ACTION.PREVIEW_DOWNLOADING");
			break;
			default :
				intent.setAction("com.sec.readershub.ACTION.DOWNLOADING");
			break;
		}
		
		intent.putExtra("KEY", factor.key);
		intent.putExtra("DOWNLOADED_BYTE", factor.receivedByte);
		
		if(factor.productType == DownloadDataVO.ProductType.APPENDIX) // 추가 상품
		{
			intent.putExtra("PRODUCTID", "SMAPPENDIX_" + factor.productId); // 추가 상품
		}
		else
		{
			intent.putExtra("PRODUCTID", factor.productId);
		}	

		intent.putExtra("TYPE", factor.contentType);
		intent.putExtra("FILE_SIZE", factor.totalSize);
		
		sendBroadcast(intent);
		
		// Package members also send a package-level progress broadcast on every update.
		if(factor.packageYn == true)
		{
			Intent packageIntent = new Intent();
			packageIntent.setAction("com.sec.readershub.ACTION.PACKAGE_DOWNLOADING");
			packageIntent.putExtra("KEY", "0");
			packageIntent.putExtra("PRODUCTID", factor.packageProductId);
			sendBroadcast(packageIntent);
			
			if(Log.V_ENABLED) Log.v("DownloadManager", "[DownloadService] send PACKAGE_DOWNLOADING " + factor.packageProductId);
		}
	}
	
	/**
	 * This is the only broadcast limited to this app's package by setPackage. For files ending in
	 * ".acsm" the full path is shown in a toast. For package members, result 1 of the package
	 * check sends package finish, result 2 sends package failure with errorType 0, and result 0
	 * sends nothing.
	 */
	private void sendFinishDownloadBroadcast(DownloadDataVO factor)
	{
		Intent intent = new Intent();
		
		switch(factor.productType)
		{
			case DownloadDataVO.ProductType.PREVIEW :
				intent.setAction("com.sec.readershub.ACTION.FINISH_PREVIEW_DOWNLOAD");
			break;
			default :
				intent.setAction("com.sec.readershub.ACTION.FINISH_DOWNLOAD");
			break;
		}
		
		RHBaseDataContainer baseDataContainer = RHBaseDataContainer.getInstance();
		
		intent.putExtra("KEY", factor.key);
		
		if(factor.productType == DownloadDataVO.ProductType.APPENDIX) // 추가 상품
		{
			intent.putExtra("PRODUCTID", "SMAPPENDIX_" + factor.productId); // 추가 상품
		}
		else
		{
			intent.putExtra("PRODUCTID", factor.productId);
		}
		
		intent.putExtra("DEVICE_ID", baseDataContainer.getDeviceInfo().deviceId);
		intent.putExtra("UNIQUE_ID", baseDataContainer.getDeviceInfo().uniqueId);
		intent.putExtra("USER_ID", baseDataContainer.getUserInfo().userId);
		intent.putExtra("TYPE", factor.contentType);
		String path = DownloadUtil.DEFAULT_DOWNLOAD_PATH + factor.contentType + "/" + factor.fileName;
		intent.putExtra("FILE_NAME", path);
		intent.setPackage(getPackageName());
		
		if(factor.fileName != null && factor.fileName.endsWith(".acsm"))
		{
			CommonApplication application = (CommonApplication)getApplicationContext();
			mContext = (application.activeContext != null) ? application.activeContext : getApplicationContext();
			
			Toast.makeText(mContext, path, Toast.LENGTH_LONG).show();
		}
		
		sendBroadcast(intent);
		
		if(factor.packageYn == true)
		{
			int checkPkDownloadComplete = checkPackageDownloadComplete(factor);
			
			if(checkPkDownloadComplete == 1)
			{
				sendPackageDownloadFinish(factor);
			}
			else if(checkPkDownloadComplete == 2)
			{
				sendPackageDownloadFail(factor, 0);
			}
		}
	}
	
	/**
	 * 
	 * @param factor
	 * @return 0 : 아직 다운로드 중, 다운로드 되고 있는 파일이 있음.
	 * 		   1 : Package에 속한 모든 상품 다운로드 완료.
	 * 		   2 : 다운로드 중인 상품은 없으나 실패한 상품이 있음. DownloadFail 
	 */
	private int checkPackageDownloadComplete(DownloadDataVO factor)
	{
		// If the package or this product is not tracked, both counts stay 0 and the result is 1.
		// Otherwise this product is marked complete unless already incomplete, and members still
		// downloading are rechecked: a file on disk means complete, not queued means incomplete,
		// otherwise still downloading. Example: one member complete, one failed, one queued gives
		// ing 1 and result 0; once the queued one finishes, ing 0 and incomplete 1 give 2.
		int ingDownload = 0;
		int incompleteDownload = 0;
		
		if(PackageProductQueue.containsKey(factor.packageProductId))
		{
			PackageProductVO pkvo = PackageProductQueue.get(factor.packageProductId);
			
			if(pkvo.products.containsKey(factor.productId))
			{
				DownloadDataVO dv = pkvo.products.get(factor.productId);
				if(dv.downloadStat != STAT_INCOMPLETE)
				{
					dv.downloadStat = STAT_COMPLETE;
				}
								
				for(Iterator<DownloadDataVO> iter = pkvo.products.values().iterator(); iter.hasNext();)
				{
					DownloadDataVO gdv = iter.next();
				
					switch(gdv.downloadStat)
					{
					case STAT_DOWNLOADING:
						String filePath = DownloadUtil.DEFAULT_DOWNLOAD_PATH + gdv.contentType + "/" + gdv.fileName;
						
						if((new File(filePath).exists()) == true)
						{
							gdv.downloadStat = STAT_COMPLETE;
						}
						else
						{
							if(isWaitDownload(gdv.productId) == false)
							{
								gdv.downloadStat = STAT_INCOMPLETE;
								incompleteDownload++;
							}
							else
							{
								gdv.downloadStat = STAT_DOWNLOADING;

								ingDownload++;
							}
						}	
					break;
					case STAT_COMPLETE :	// do nothing.
					break;
					case STAT_INCOMPLETE :
						incompleteDownload++;	
					break;
					}
				}
			}
		}
		
		if(Log.V_ENABLED) Log.v("DownloadManager", "ing : " + ingDownload);
		if(Log.V_ENABLED) Log.v("DownloadManager", "incomplete : " + incompleteDownload);
		
		int result = 0;
		
		if(ingDownload == 0)
		{
			if(incompleteDownload == 0)
			{
				result = 1;
			}
			else
			{
				result = 2;
			}
		}
		
		return result;
	}
	
	private void sendPackageDownloadFinish(DownloadDataVO factor)
	{
		Intent packageIntent = new Intent();
		packageIntent.setAction("com.sec.readershub.ACTION.FINISH_PACKAGE_DOWNLOAD");
		packageIntent.putExtra("KEY", "0");
		packageIntent.putExtra("PRODUCTID", factor.packageProductId);		
		sendBroadcast(packageIntent);
		
		if(Log.V_ENABLED) Log.v("DownloadManager", "[DownloadService] send FINISH_PACKAGE_DOWNLOAD " + factor.packageProductId);
	}
	
	/**
	 * The broadcast carries a fixed store name and DOWNLOAD_TYPE 2. errorType 0 shows the
	 * "incomplete" message after 5000 ms; any other value shows the "fail" message after 1000 ms.
	 */
	private void sendPackageDownloadFail(DownloadDataVO factor, int errorType)
	{
		Intent intent = new Intent();
		intent.setAction("com.sec.readershub.ACTION.PACKAGE_DOWNLOAD_FAIL");
		intent.putExtra("KEY", "0");
		intent.putExtra("PRODUCTID", factor.packageProductId);
		factor.store = "Samsung";
		intent.putExtra("STORE", factor.store);
		intent.putExtra("DOWNLOAD_TYPE", 2);
		intent.putExtra("FILE_NAME", factor.fileName);
		intent.putExtra("TYPE", factor.contentType);
		
		sendBroadcast(intent);
		
		if(errorType == 0)
		{
			m_handlerDelayToast.postDelayed(new Runnable()
			{
				
				@Override
				public void run()
				{
					Toast.makeText(mContext, getResources().getString(R.string.dw_incomplete_msg), Toast.LENGTH_LONG).show();			
				}
			}, 5000); 
		}
		else
		{
			m_handlerDelayToast.postDelayed(new Runnable()
			{
				
				@Override
				public void run()
				{
					Toast.makeText(mContext, getResources().getString(R.string.dw_fail_msg), Toast.LENGTH_LONG).show();			
				}
			}, 1000); 
		}
		
		if(Log.V_ENABLED) Log.v("DownloadManager", "[DownloadService] send PACKAGE_DOWNLOAD_FAIL " + factor.productId);
	}
	
	/**
	 * Broadcasts the item failure. For a package member it also marks the member incomplete, then
	 * sends package failure when the package check is nonzero, that is, when nothing in the
	 * package is still downloading.
	 */
	private void sendDownloadFail(DownloadDataVO factor)
	{
		if(Log.V_ENABLED) Log.v("DownloadManager", "[DownloadService] send DOWNLOAD_FAIL " + factor.productId);
		
		Intent intent = new Intent();
		String action;
		
		if(factor.productType == DownloadDataVO.ProductType.PREVIEW)
		{
			action = "com.sec.readershub.ACTION.PREVIEW_DOWNLOAD_FAIL";
		}
		else
		{
			action = "com.sec.readershub.ACTION.DOWNLOAD_FAIL";
		}
		
		intent.setAction(action);
		
		intent.putExtra("KEY", factor.key);
		
		if(factor.productType == DownloadDataVO.ProductType.APPENDIX)
		{
			intent.putExtra("PRODUCTID", "SMAPPENDIX_" + factor.productId); 
		}
		else
		{
			intent.putExtra("PRODUCTID", factor.productId);
		}
								
		// The fixed store name is written into the VO itself, so it keeps that value after this
		// broadcast.
		factor.store = "Samsung";
		intent.putExtra("STORE", factor.store);
		intent.putExtra("DOWNLOAD_TYPE", factor.productType);
		intent.putExtra("FILE_NAME", factor.fileName);
		intent.putExtra("TYPE", factor.contentType);
		
		sendBroadcast(intent);
		
		if(factor.packageProductId != null)
		{
			if(isWaitPackageDownload(factor.packageProductId))
			{
				if(PackageProductQueue.containsKey(factor.packageProductId))
				{
					PackageProductVO pkvo = PackageProductQueue.get(factor.packageProductId);
					
					if(pkvo.products.containsKey(factor.productId))
					{
						DownloadDataVO dv = pkvo.products.get(factor.productId);
						dv.downloadStat = STAT_INCOMPLETE;
					}
				}
									
				if(checkPackageDownloadComplete(factor) != 0) // 다운 받아야 할 다른 상품이 없음.
				{
					sendPackageDownloadFail(factor, 0);
				}
			}
		}
	}
	
	/**
	 * Cancel uses one action for every product type and, unlike failure, sends no package-level
	 * broadcast.
	 */
	private void sendDownloadCancel(DownloadDataVO factor)
	{
		if(Log.V_ENABLED) Log.v("DownloadManager", "[DownloadService] send DOWNLOAD_CANCEL " + factor.productId);
		
		Intent intent = new Intent();
		intent.setAction("com.sec.readershub.ACTION.DOWNLOAD_CANCEL");
		intent.putExtra("KEY", factor.key);
		if(factor.productType == DownloadDataVO.ProductType.APPENDIX)
		{
			intent.putExtra("PRODUCTID", "SMAPPENDIX_" + factor.productId); 
		}
		else
		{
			intent.putExtra("PRODUCTID", factor.productId);
		}
		
		factor.store = "Samsung";
		intent.putExtra("STORE", factor.store);
		intent.putExtra("DOWNLOAD_TYPE", factor.productType);
		intent.putExtra("TYPE", factor.contentType);
		
		sendBroadcast(intent);
	}
}
