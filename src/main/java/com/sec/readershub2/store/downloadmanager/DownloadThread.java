/*
 * Runs one download described by a DownloadDataVO on its own thread and reports progress to a
 * Handler. run() first binds the temp file and its current length through initDownload. It then
 * either writes a JSON metadata file (fileType 2) or fetches the URL over HTTP, resuming from the
 * bytes already on disk. download() updates mStatus as it goes, and its finally block settles the
 * final status; for fileType 1 a finished file is moved from the temp directory into the download
 * directory. onStop may be called from another thread: it sets the volatile quit flag that the
 * read loop checks and can disconnect the shared connection field.
 */
package com.sec.readershub2.store.downloadmanager;

import android.os.Handler;
import android.os.Message;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.product.INetworkManager;
import com.sec.readershub2.store.common.engine.util.ApiAuth.AESUtil;
import com.sec.readershub2.store.common.engine.util.Print;
import com.sec.readershub2.store.common.model.UserInfo;
import com.sec.readershub2.store.download.model.DownloadDataVO;
import com.sec.readershub2.store.download.model.ProductBriefInfoVO;
import com.sec.readershub2.store.signin.model.EvergladesVO;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.UUID;

public class DownloadThread extends Thread {

	private String						TAG				= "DownloadThread";

	/**
	 * 5 * 1024 * 1024 = 5,242,880 bytes; free storage is checked each time the received count
	 * crosses a multiple of this.
	 */
	protected static final int			STORAGE_CHECK_SIZE	= 1024 * 1024 * 5;
	protected Handler					mSvcHandler;
	public DownloadDataVO				mRecvParam;
	/**
	 * Volatile so that a stop requested from another thread is seen by the read loop without
	 * locking.
	 */
	protected volatile boolean			mIsQuit;
	protected File						mDownloadFile;
	public int							mStatus;
	public int							mId;
	/**
	 * Kept as a field rather than a local so that onStop can disconnect it from another thread.
	 */
	protected HttpURLConnection			conn;
	/**
	 * Static, so every DownloadThread instance shares one timeout-retry counter.
	 */
	protected static int				downloadStatusCount = 0;

	public DownloadThread(DownloadDataVO param, Handler handler, int threadId) {
		mRecvParam = param;
		mIsQuit = false;
		mSvcHandler = handler;
		mId = threadId;
		mStatus = DownloadUtil.STATUS_START;
	}

	/**
	 * Checks the final download path, not the temp path; any name containing "acsm" goes under
	 * "Books/" whatever the contentType. When the file is found, a STATUS_START message is sent as
	 * a side effect, but only for the file types that sendDownloadStatus passes.
	 */
	public boolean isFileExist() {
		boolean rtn;
		String fullPath;

		fullPath = DownloadUtil.DEFAULT_DOWNLOAD_PATH + mRecvParam.contentType + "/" + mRecvParam.fileName;
		
		if(mRecvParam.fileName.contains("acsm")){
			fullPath = DownloadUtil.DEFAULT_DOWNLOAD_PATH + "Books/" + mRecvParam.fileName;
		}

		File downloadFile = new File(fullPath);
		rtn = downloadFile.exists();

		if (rtn == true) {
			sendDownloadStatus(DownloadUtil.STATUS_START);
		}

		return rtn;
	}

	public void sendStatus(int status) {
		Message msg;

		if (mSvcHandler != null) {

			// what is the status code, arg1 is this thread's mId, arg2 is 0 and obj is mRecvParam,
			// so the handler sees the same VO object this thread keeps updating.
			msg = Message.obtain(mSvcHandler, status, mId, 0, mRecvParam);
			mSvcHandler.sendMessage(msg);
		}
	}

	/**
	 * The quit flag is always set; the connection is disconnected only when NetworkThread is true,
	 * which can make a blocked read end early.
	 */
	public void onStop(boolean NetworkThread) {
		mIsQuit = true;
		if(conn != null && NetworkThread == true)
		{
	
			conn.disconnect();
		}
	}

	public void sendDownloadStatus(int status) {
		// Only fileTypes 1, 4 and 5 produce messages here; other types send nothing through this
		// method.
		if (mRecvParam.fileType == 1 || mRecvParam.fileType == 4
				|| mRecvParam.fileType == 5) {
			sendStatus(status);
		}
	}

	private int initDownload() {
		String fullPath;

		fullPath = DownloadUtil.DEFAULT_TEMP_PATH + mRecvParam.fileName;
		mDownloadFile = new File(fullPath);
		// Starting receivedByte at the temp file's current length, or 0 when it is absent, is what
		// later lets download() send a Range request and append.
		mRecvParam.receivedByte = (int) mDownloadFile.length();

		// A blank key is replaced by a random UUID string.
		if (mRecvParam.key.trim().equals("") || mRecvParam.key.isEmpty()) {
			mRecvParam.key = UUID.randomUUID().toString();
		}

		return 0;
	}

	/**
	 * Compares canonical paths, so ".." segments are resolved before the prefix test. The appended
	 * separator stops "/x/tmp" from matching "/x/tmp2/f". For example, base /x/tmp and file
	 * /x/tmp/../f resolve to /x/f, which is outside. Any IOException counts as outside.
	 */
	private static boolean isInsideDir(String baseDir, File file) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String path = file.getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return path.startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	private void makeDir(String pDirPath) throws SecurityException {
		// The mkdirs result is only logged, so callers continue even when the directory could not
		// be made.
		if (new File(pDirPath).exists() == false) {
			new File(pDirPath).mkdirs();
			if (new File(pDirPath).exists() == true) {
				if (Log.V_ENABLED)
					Log.v(TAG, "[" + pDirPath + "] was created.");
			} else {
				if (Log.V_ENABLED)
					Log.v(TAG, "[" + pDirPath + "] was not created.");
			}
		}
	}

	protected void moveFiles() {
		File dir = new File(DownloadUtil.DEFAULT_TEMP_PATH);
		// Every file in the temp directory is examined, not just this thread's file; any file
		// whose product id matches mRecvParam.productId is moved.
		File[] flist = dir.listFiles();
		String orgPath;
		String movePath;
		String pid;
		String pathDir;

		if (flist == null) {
			return;
		}

		for (int i = 0; i < flist.length; i++) {
			orgPath = flist[i].getName();
			Log.d("SEO", "filename = " + orgPath);

			// For preview products, the id parsed from the file name is mapped through
			// getPreviewProductId before the comparison.
			if (mRecvParam.productType == DownloadDataVO.ProductType.PREVIEW) {
				pid = DownloadUtil.getPreviewProductId(DownloadUtil.getProductIdFromFile(orgPath));				
			} else {
				pid = DownloadUtil.getProductIdFromFile(orgPath);
			}

			if (pid.equals(mRecvParam.productId)) {
				
				if(orgPath.contains("acsm")){
					movePath = DownloadUtil.DEFAULT_DOWNLOAD_PATH + "Books/" + orgPath;
					pathDir = DownloadUtil.DEFAULT_DOWNLOAD_PATH + "Books";
				}else{				
					movePath = DownloadUtil.DEFAULT_DOWNLOAD_PATH + mRecvParam.contentType + "/" + orgPath;
					pathDir = DownloadUtil.DEFAULT_DOWNLOAD_PATH + mRecvParam.contentType;
				}

				// The target must resolve inside the download root; a name that escapes it is
				// logged and skipped.
				if (!isInsideDir(DownloadUtil.DEFAULT_DOWNLOAD_PATH, new File(movePath))) {
					Log.e("moveFiles", "invalid target path: " + movePath);
					continue;
				}

				if (Log.V_ENABLED)
					Log.v("DownloadManager", Print.i() + ": move file " + flist[i].getName() + " ==> " + movePath);

				// An existing target is deleted first, and the rename is tried only if that delete
				// succeeds; the renameTo result is not checked.
				if (new File(movePath).exists()) {
					try {
						if (new File(movePath).delete()) {
							flist[i].renameTo(new File(movePath));
						}
					} catch (Exception e) {
						Log.e("moveFiles", "Exception !!!!!! ");
						e.printStackTrace();
					}
				} else {
					makeDir(pathDir);
					flist[i].renameTo(new File(movePath));
				}

			}
		}
	}

	/**
	 * The return in the finally block replaces every return inside the try, so once the try is
	 * entered the caller gets mRecvParam.receivedByte. The -1 from the path check above is
	 * returned as is.
	 */
	private long download() {
		URL url = null;
		
		InputStream input = null;
		RandomAccessFile output = null;

		if (mDownloadFile == null || !isInsideDir(DownloadUtil.DEFAULT_TEMP_PATH, mDownloadFile)) {
			mStatus = 8;
			Log.e("DownloadManager", Print.i() + ": invalid download file path.");
			return -1;
		}

		try {
			mStatus = DownloadUtil.STATUS_START;
			sendDownloadStatus(mStatus);

			url = new URL(mRecvParam.downloadUrl);
			// setFollowRedirects is static, so this changes redirect handling for all
			// HttpURLConnections in the process.
			HttpURLConnection.setFollowRedirects(true);
			// With bCTWAP set, the connection bypasses any configured proxy; the resume and
			// redirect connections below use the default openConnection.
			if (DownloadUtil.bCTWAP == true) {
				Log.d("DownloadManager", "CTWAP = true");
				conn = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);

			} else {
				Log.d("DownloadManager", "CTWAP = false");
				conn = (HttpURLConnection) url.openConnection();
			}

			if (conn == null) {
				Log.e("DownloadManager", Print.i() + ": http connection fail.");
				return -1;
			}
							
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
		
			
			if (Log.V_ENABLED)
				Log.v("DownloadManager", "==== [" + this.getId() + "] start getContentLength()");

			if (Log.V_ENABLED)
				Log.v("DownloadManager", "before mRecvParam.totalSize=" + mRecvParam.totalSize);

			// Reading the content length sends the first request; -1 means the server gave no
			// length, and the earlier totalSize is kept.
			if (conn.getContentLength() != -1) {
				mRecvParam.totalSize = conn.getContentLength();	
				
			}

			if (Log.V_ENABLED)
				Log.v("DownloadManager", "==== [" + this.getId() + "] end getContentLength() :" + mRecvParam.totalSize);
			
			// Example: 2,000,000 bytes already in the temp file and a length of 2,000,000 means
			// nothing is fetched, and the finally block marks it complete. A totalSize of 0 leaves
			// mStatus at STATUS_START, so the finally block ends with STATUS_INCOMPLETE_END.
			if (mRecvParam.totalSize != 0 && mRecvParam.receivedByte == mRecvParam.totalSize ) {
				if (Log.V_ENABLED)
					Log.v("DownloadManager", Print.i() + ": already completed");

				return mRecvParam.totalSize;
			} else if (mRecvParam.totalSize == 0) {
				Log.e("DownloadManager", Print.i() + ": received total size error.");
				return -1;
			}

			// Request headers cannot be set once the first request is sent, so a resume opens a
			// new connection. With 3000 bytes received, the header is "bytes=3000-".
			if (mRecvParam.receivedByte != 0) {
				conn.disconnect();
	
				conn = (HttpURLConnection) url.openConnection();
				if (conn == null) {
					Log.e("DownloadManager", Print.i() + ": http connection fail.");
					return -1;
				}

				conn.setConnectTimeout(10000);
				conn.setReadTimeout(30000);

				conn.setRequestProperty("Range", String.format("bytes=%s-", Long.toString(mRecvParam.receivedByte)));
			}

			if (Log.V_ENABLED)
				Log.v("DownloadManager", "==== [" + this.getId() + "] start getResponseCode()");
			int responseCode = conn.getResponseCode();			
			
			if (Log.V_ENABLED)
				Log.v("DownloadManager", "==== [" + this.getId() + "] end getResponseCode() :" + responseCode);

			if (responseCode == 200 || responseCode == 206) {
				// the body is read below
			} else if (responseCode == 302 || responseCode == 301) {
				// Follows a single Location redirect by hand and sends the Range again. A 206
				// length covers only the remainder, so receivedByte is added back: with 3000 bytes
				// received and a length of 7000, totalSize becomes 10000.
				String field = conn.getHeaderField("Location");
				url = new URL(field);

				conn.disconnect();
				conn = null;

				conn = (HttpURLConnection) url.openConnection();

				conn.setConnectTimeout(10000);
				conn.setReadTimeout(30000);

				conn.setRequestProperty("Range", String.format("bytes=%s-", Long.toString(mRecvParam.receivedByte)));

				responseCode = conn.getResponseCode();
				mRecvParam.totalSize = conn.getContentLength();
				if (responseCode == 206 && mRecvParam.totalSize != -1) {
					mRecvParam.totalSize += mRecvParam.receivedByte;
				}
			}

			else {
				mStatus = DownloadUtil.STATUS_ERROR_NETWORK;
				Log.e("DownloadManager", Print.i() + ": http response fail. [" + responseCode + "]");

				return -1;
			}

			// a full response restarts the file from the beginning
			if (responseCode == 200 && mRecvParam.receivedByte != 0) {
				// The seek below then starts writing at offset 0 instead of appending.
				mRecvParam.receivedByte = 0;
			}

			if (Log.V_ENABLED)
				Log.v("DownloadManager", "==== [" + this.getId() + "] start getInputStream()");		
			input = new BufferedInputStream(conn.getInputStream());	
			
			if (Log.V_ENABLED)
				Log.v("DownloadManager", "==== [" + this.getId() + "] end getInputStream()");		
			

			// Mode "rw" keeps the existing bytes, and the seek places new data right after the
			// part already received.
			output = new RandomAccessFile(mDownloadFile, "rw");
			byte data[] = new byte[4096];

			int count = 0;
			int check = 1;

			output.seek(mRecvParam.receivedByte);
			// check is the index of the next 5 MiB boundary. Example: resuming at 12,000,000 gives
			// check = 2, so the first chunk triggers a check (it is at least 10,485,760), and the
			// next check comes at 15,728,640.
			if (mRecvParam.receivedByte == 0) {
				check = 0;
			} else {
				check = mRecvParam.receivedByte / STORAGE_CHECK_SIZE;
			}

			do {

				count = input.read(data);
				if (count == -1) {
					break;
				}

				// Quit is tested after a read but before the write, so the chunk just read is
				// dropped; the finally block turns this into STATUS_USER_CANCEL.
				if (mIsQuit)
					break;

				mStatus = DownloadUtil.STATUS_DOWNLOADING;
				output.write(data, 0, count);
				mRecvParam.receivedByte += count;

				// check the free storage every STORAGE_CHECK_SIZE bytes
				if (mRecvParam.receivedByte >= (STORAGE_CHECK_SIZE * check)) {
					check += 1;
					if (!DownloadUtil.isAvailStorage()) {
						// STATUS_ERROR_STORAGE survives the finally block unless the byte count
						// already equals totalSize.
						mStatus = DownloadUtil.STATUS_ERROR_STORAGE;
						return mRecvParam.receivedByte;
					}
				}

			} while (true);

		} catch (MalformedURLException e) {
			downloadStatusCount = 0;
			mStatus = DownloadUtil.STATUS_ERROR_URLEXCEPTION;
			Log.e("DownloadManager", "MalformedURLException");
			if (Log.V_ENABLED)
				e.printStackTrace();
		} catch (SocketTimeoutException e) {
			try {
				// On a timeout, resources are closed and download() is called again while the
				// shared counter is below 4. That call reopens from the in-memory receivedByte,
				// which now includes the bytes already written.
				if(downloadStatusCount < 4)
				{
					if(conn != null)
						conn.disconnect();
					if (input != null)
						input.close();
					if(output != null)
						output.close();
					downloadStatusCount++;
					download();	
					
					Log.e("DownloadManager", "=================DownloadStatusCountStart=================");
					Log.e("DownloadManager", "downloadStatusCount: " + downloadStatusCount);
					Log.e("DownloadManager", "=================DownloadStatusCountEnd=================");
				} else {
					downloadStatusCount = 0;
					if(conn != null)
						conn.disconnect();
					if (input != null)
						input.close();
					if(output != null)
						output.close();
					mStatus = DownloadUtil.STATUS_ERROR_NETWORK;
					Log.e("DownloadManager", "SocketTimeoutException: " + e.toString());
					if (Log.V_ENABLED)
						e.printStackTrace();
				}
			} catch (IOException e1) {
				// a failed close skips the rest; the finally block still cleans up
			}
		} catch (IOException e) {
			try {
				downloadStatusCount = 0;
				if(conn != null)
					conn.disconnect();
				if (input != null)
					input.close();
				if(output != null)
					output.close();
				// The final status depends on free space: an IOException with storage still
				// available is reported as a network error, otherwise as a storage error.
				if (DownloadUtil.isAvailStorage()) {
					mStatus = DownloadUtil.STATUS_ERROR_NETWORK;
				} else {
					mStatus = DownloadUtil.STATUS_ERROR_STORAGE;
				}
				Log.e("DownloadManager", "IOException: " + e.toString());
				if (Log.V_ENABLED)
					e.printStackTrace();
			} catch (IOException e1) {
				// a failed close skips the rest; the finally block still cleans up
			}
		} finally {
			downloadStatusCount = 0;
			if (conn != null) {
				conn.disconnect();
			}

			try {
				if (input != null)
					input.close();
				if(output != null)
					output.close();
			} catch (IOException e) {
				if (Log.V_ENABLED)
					e.printStackTrace();
			}

			// Decides the final status. A byte count equal to a nonzero total means complete, and
			// fileType 1 files are moved. If the status is still START or DOWNLOADING: a requested
			// stop means cancel, an unknown length (-1) is treated as complete, and anything else
			// is incomplete. Error statuses set earlier are kept.
			if (mRecvParam.totalSize != 0 && mRecvParam.receivedByte == mRecvParam.totalSize) {
				if (mRecvParam.fileType == 1) {
					moveFiles();
				}
				mStatus = DownloadUtil.STATUS_COMPLETE_END;
			} else if (mStatus == DownloadUtil.STATUS_START || mStatus == DownloadUtil.STATUS_DOWNLOADING) {
				if(mIsQuit)	
					mStatus = DownloadUtil.STATUS_USER_CANCEL;

				else if(mRecvParam.totalSize == -1){
					if (mRecvParam.fileType == 1) {
						moveFiles();
					}
					mStatus = DownloadUtil.STATUS_COMPLETE_END;
				}else{
					mStatus = DownloadUtil.STATUS_INCOMPLETE_END;
					Log.e("DownloadManager", "Total File Size Error");
				}	

			}

			return mRecvParam.receivedByte;
		}

	}

	/**
	 * Returns 1 when the JSON was written and 0 otherwise, despite the long type; it is a success
	 * flag, not a byte count.
	 */
	private long saveJsonFile() {
		long bytes = 0;
		String jsonData;
		String jfile = DownloadUtil.DEFAULT_TEMP_PATH + "/" + mRecvParam.fileName;
		BufferedWriter bw = null;
		FileWriter fw = null;

		if (mRecvParam.jsonData == null) {
			Log.e("DownloadManager", "[saveJsonFile]: mRecvParam.jsonData is null");

			return bytes;
		}

		if (!isInsideDir(DownloadUtil.DEFAULT_TEMP_PATH, new File(jfile))) {
			Log.e("DownloadManager", "[saveJsonFile]: invalid file path");

			return bytes;
		}

		jsonData = makeJson(mRecvParam.jsonData);

		if (Log.V_ENABLED)
			Log.v("DownloadManager", jsonData);

		try {
			fw = new FileWriter(jfile);
			bw = new BufferedWriter(fw);
			bw.write(jsonData);

			// Closing the BufferedWriter flushes its buffer to the FileWriter.
			bw.close();
			fw.close();

			bytes = 1;
		} catch (IOException e) {
			Log.e("DownloadManager", "saveJsonFile: " + e.toString());
			try {
				if (bw != null) {
					bw.close();
				}
				if (fw != null) {
					fw.close();
				}
			} catch (IOException e2) {
				e2.printStackTrace();
			}

		}

		return bytes;
	}

	/**
	 * Backslashes are escaped first so the backslashes added for quotes are not doubled. Example:
	 * a"b\ becomes a\"b\\. A null input returns null, which concatenation writes as the text null.
	 */
	private static String jsonEscape(String s) {
		if (s == null) {
			return null;
		}
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	/**
	 * The JSON is built by concatenation. Description, title and publisher have their double
	 * quotes escaped; genre, series title and writer fields are escaped with jsonEscape; the
	 * other values go in as they are.
	 */
	private String makeJson(ProductBriefInfoVO pInfo) {
		String json = new String();
		String jsonHeader = "{\"resultCode\":0,\"product\":{";
		String jsonTail = "}}";
		String description;
		String title;
		String productId;
		ProductBriefInfoVO pInfo2 = pInfo;
		String publisher;
		// User id and country come from the shared RHBaseDataContainer instance.
		RHBaseDataContainer mDataContainer = RHBaseDataContainer.getInstance();
		UserInfo user = mDataContainer.getUserInfo();
		EvergladesVO evergladesVo = mDataContainer.getEvergladesVO();
		
		description = pInfo2.description.replace("\"", "\\\"");
		
		// An empty title falls back to productTitle, and the fallback is written back into
		// mRecvParam.
		if(mRecvParam.title == null || mRecvParam.title.isEmpty())
			mRecvParam.title = pInfo2.productTitle;
			
		title = mRecvParam.title.replace("\"", "\\\"");
		
		// Appendix products get the "SMAPPENDIX_" prefix in the JSON only; mRecvParam.productId is
		// left unchanged.
		if(mRecvParam.productType == DownloadDataVO.ProductType.APPENDIX)
			productId = 	"SMAPPENDIX_"+mRecvParam.productId;
		else
			productId = mRecvParam.productId;

		publisher = pInfo2.publisher.replace("\"", "\\\"");

		json += jsonHeader;

		json += "\"spName\":\"" + pInfo2.spName + "\",";
		json += "\"contentType\":\"" + pInfo2.contentType + "\",";
		json += "\"productId\":\"" + productId + "\",";
		json += "\"thumbnailImageUrl\":\"" + pInfo2.thumbnailImageUrl + "\",";
		json += "\"productTitle\":\"" + title + "\",";
		json += "\"publisher\":\"" + publisher + "\",";
		json += "\"genre\":\"" + jsonEscape(pInfo2.genre) + "\",";
		json += "\"releaseDate\":\"" + pInfo2.releaseDate + "\",";
		json += "\"ageLimit\":" + pInfo2.ageLimit + ",";
		json += "\"description\":\"" + description + "\",";
		json += "\"direction\":" + pInfo2.direction + ",";
		json += "\"srsYn\":\"" + pInfo2.srsYn + "\",";
		json += "\"srsId\":\"" + pInfo2.srsId + "\",";
		json += "\"srsTitle\":\"" + jsonEscape(pInfo2.srsTitle) + "\",";
		json += "\"srsImagePath\":\"" + pInfo2.srsImagePath + "\",";
		json += "\"srsTotal\":" + pInfo2.srsTotal + ",";
		json += "\"srsCurrent\":" + pInfo2.srsCurrent + ",";
		json += "\"preProductId\":\"" + pInfo2.preProductId + "\",";
		json += "\"postProductId\":\"" + pInfo2.postProductId + "\",";
		json += "\"orderId\":\"" + mRecvParam.orderId + "\",";
		json += "\"version\":\"" + mRecvParam.contentsVersion + "\",";
		json += "\"contentLanguage\":\"" + pInfo2.contentLanguage + "\",";
		json += "\"isbn\":\"" + pInfo2.isbn + "\",";
		json += "\"formatCode\":\"" + pInfo2.formatCode + "\",";
		String encodedId;
		try {
			// The user id is stored encrypted; if encryption throws, loginId is written as an
			// empty string.
			encodedId = AESUtil.encrypt(user.userId);
		} catch (Exception e) {
			encodedId = "";
			e.printStackTrace();
			Log.e("DownloadManager", "makeJson: " + e.toString());
		}
		if (Log.V_ENABLED) {
			Log.v("DownloadManager", "original userId ("
					+ user.userId + "), encrypt userId ("
					+ encodedId + ")");
		}
		json += "\"loginId\":\"" + encodedId + "\",";
		
		json += "\"CountryCode\":\"" + evergladesVo.Country + "\",";

		String storeUrl;
		try {
			// The server address is encrypted the same way, with the same empty-string fallback.
			storeUrl = AESUtil
					.encrypt(INetworkManager.SAMSUNG_SERVER_ADDRESS);
		} catch (Exception e) {
			e.printStackTrace();
			storeUrl = "";
			Log.e("DownloadManager", "makeJson: " + e.toString());
		}
		json += "\"storeUrl\":\"" + storeUrl + "\",";
		json += "\"writerList\":[";
		
		{
			// i only decides whether a comma comes before each object. Three writers give
			// [{..},{..},{..}], and an empty list gives [].
			int i = 0;
			for (ProductBriefInfoVO.Writer w : pInfo.writerList) {
				if (i == 0) {
					json += "{";
				} else {
					json += ",{";
				}

				json += "\"writerType\":" + w.writerType + ",";
				json += "\"title\":\"" + jsonEscape(w.title) + "\",";
				json += "\"name\":\"" + jsonEscape(w.name) + "\"";

				json += "}";

				i++;
			}
		}
		json += "]";

		json += jsonTail;

		return json;
	}

	@Override
	public void run() {
		if (Log.V_ENABLED)
			Log.v("DownloadManager", "[" + this.getId() + "] Thread start [" + mId + "]");
		initDownload();

		if (!isFileExist()) {
			if (mRecvParam.fileType == 2) {
				saveJsonFile();
			} else {
				download();
			}
		} else {
			if (Log.V_ENABLED)
				Log.v("DownloadManager", mRecvParam.fileName + " was already downloaded.");
			if (mRecvParam.fileType == 2) {
				saveJsonFile();
			} else {
				download();
			}
		}

		// For types other than 1, the fileType value itself is sent as the message code; type 1
		// sends the final mStatus instead, through sendDownloadStatus.
		if (mRecvParam.fileType != 1) {
			sendStatus(mRecvParam.fileType);
		} else {
			sendDownloadStatus(mStatus);
		}

		if (Log.V_ENABLED)
			Log.v("DownloadManager", "[" + this.getId() + "] Thread stop");
	}

}
