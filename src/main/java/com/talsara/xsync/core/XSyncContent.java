package com.talsara.xsync.core;

import android.content.Context;

import com.talsara.xsync.SimpleLogger;
import com.talsara.xsync.Util;
import com.talsara.xsync.XSyncException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.List;

/**
 * 파일의 XSYNC 컨텐츠 및 라이센스 헤더 정보를 관리하는 클래스
 * 
 * @see XSyncHeader
 * @see XSyncLicense
 */
public class XSyncContent {
	
	/** 디바이스키 값 최대값 */
	public final static int MAX_DEVICE_KEY_SIZE = 32;
	
	private File drmFile = null;
	private String deviceKey = null;
	private XSyncHeader xSyncHeader = null;
	private XSyncLicense xSyncLicense = null;
	private SimpleLogger log = SimpleLogger.getInstance();
	private int cipherOffset = 0;
	private int cipherRunningMode = 0;
	private boolean antiRollbackTime = true;

	/**
	 * 생성자
	 * 
	 * @param drmFile
	 * @param deviceKey
	 * @throws XSyncException
	 */
	public XSyncContent(File drmFile, String deviceKey) throws XSyncException {

		log.debug(this, "DRM FILE :: [" + drmFile.getAbsolutePath() + "]");
		this.drmFile = drmFile;
		this.deviceKey = deviceKey;
		initialize();

	}
	
	/**
	 * 생성자
	 * 
	 * @param drmFile
	 * @param deviceKey
	 * @throws XSyncException
	 */
	public XSyncContent(File drmFile, String deviceKey, int cipherRunningMode) throws XSyncException {

		log.debug(this, "DRM FILE :: [" + drmFile.getAbsolutePath() + "]");
		this.drmFile = drmFile;
		this.deviceKey = deviceKey;
		this.cipherRunningMode = cipherRunningMode;
		initialize();

	}

	private void initialize() throws XSyncException {
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		long startTime = System.currentTimeMillis();
		long endTime = 0;

		try {
			if (drmFile == null)
				throw new XSyncException(2147942487L, "drmFile is null.");

			if (!drmFile.exists() || drmFile.length() == 0) {
				throw new XSyncException(2147942487L, "not exists drm file.");
			}
			
			if(deviceKey == null || deviceKey.length() == 0) {
				throw new XSyncException(2147942487L, "device key is null.");
			}
			
			if(deviceKey.length() > MAX_DEVICE_KEY_SIZE) {
				throw new XSyncException(2147942487L, "too long device key.");
			}

			log.debug(this, "START INITIALIZE DRM FILE :: [" + drmFile.getAbsolutePath() + "]");

			fis = new FileInputStream(drmFile);
			bis = new BufferedInputStream(fis);

			xSyncHeader = new XSyncHeader(bis, deviceKey, cipherRunningMode);

			if (xSyncHeader.isXsyncFile() && xSyncHeader.isSupportedVersion()) {
				xSyncLicense = new XSyncLicense(bis, deviceKey, cipherRunningMode);
				cipherOffset = xSyncHeader.getHeaderSize() + xSyncLicense.getLicenseBlockSize();
			}

			endTime = System.currentTimeMillis();
			log.debug(this, "START INITIALIZE DRM FILE :: [" + drmFile.getAbsolutePath() + "]   ......  DONE ("
					+ (endTime - startTime) + ")");
		} catch (XSyncException e) {
			throw e;
		} catch (Exception e) {
			throw new XSyncException(2147500037L, "xsync initialize error.", e);
		} finally {
			Util.close(bis);
			Util.close(fis);
		}
	}

	/**
	 * 해독된 컨텐츠를 위한 InputStream을 리턴한다. 
	 * @param ctx android.content.Context
	 * @return 해독된 컨텐츠를 위한 InputStream
	 * @throws XSyncException
	 */
	public InputStream getInputStream(Context ctx) throws XSyncException {

		return getInputStream(new Date(), ctx);
	}

	/**
	 * 해독된 컨텐츠를 위한  InputStream을 리턴한다.
	 * @param ctx android.content.Context
	 * @return 해독된 컨텐츠를 위한 InputStream
	 * @throws XSyncException
	 */
	public InputStream getInputStream(Date nowDate, Context ctx) throws XSyncException {

		if (nowDate == null) {
			throw new XSyncException(2147500037L, "now date value is null.");
		}

		checkXSyncVersion();

		xSyncLicense.usable(nowDate);
		return new XSyncInputStream(drmFile, xSyncLicense.getCek(), cipherOffset, xSyncHeader.getSkipOffset(),
				xSyncHeader.getCipherMode(), cipherRunningMode);
	}

	/**
	 * 해독된 컨텐츠를 위한 XsyncRandomAccess을 리턴한다. 
	 * @param ctx android.content.Context
	 * @return 해독된 컨텐츠를 위한 XsyncRandomAccesss
	 * @throws XSyncException
	 */
	public XSyncRandomAccess getRandomAccessFile(Context ctx) throws XSyncException {

		return getRandomAccessFile(new Date(), ctx);
	}

	/**
	 *  해독된 컨텐츠를 위한 XsyncRandomAccess을 리턴한다. 
	 * @param ctx android.content.Context
	 * @return 해독된 컨텐츠를 위한 XsyncRandomAccesss
	 * @throws XSyncException
	 */
	public XSyncRandomAccess getRandomAccessFile(Date nowDate, Context ctx) throws XSyncException {

		if (nowDate == null) {
			throw new XSyncException(2147500037L, "now date value is null.");
		}

		checkXSyncVersion();

		xSyncLicense.usable(nowDate);
		return new XSyncRandomAccess(drmFile, xSyncLicense.getCek(), cipherOffset, xSyncHeader.getSkipOffset(),
				xSyncHeader.getCipherMode(), cipherRunningMode);
	}

	private void checkXSyncVersion() throws XSyncException {
		if (!xSyncHeader.isXsyncFile()) {
			throw new XSyncException(2147795713L, "not xsync file");
		} else {
			if (!xSyncHeader.isSupportedVersion()) {
				throw new XSyncException(2147795714L, "not supported xsync version file. Xsync ["
						+ XSyncHeader.CURRENT_VERSION + "] Input XSync File [" + xSyncHeader.getVersion() + "]");
			}
		}
	}

	/**
	 * XSYNC 컨텐츠인지 검사한다.
	 */
	public boolean isXSyncFile() {
		return xSyncHeader.isXsyncFile();
	}

	/**
	 * XSYNC 버전이 지원되는지 검사한다.
	 */	
	public boolean isSupportedVersion() {
		return xSyncHeader.isSupportedVersion();
	}

	/**
	 * XSYNC 버전 정보를 리턴한다.
	 * @return XSYNC 버전	
	 * @throws XSyncException
	 */
	public String getVersion() throws XSyncException {

		if (!xSyncHeader.isXsyncFile()) {
			throw new XSyncException(2147795713L, "not xsync file");
		}

		return xSyncHeader.getVersion();
	}

	/**
	 * XSYNC META 데이터를 리턴한다.
	 * @return XSYNC META 데이터
	 * @throws XSyncException
	 */
	public String getMetaData() throws XSyncException {
		checkXSyncVersion();
		return xSyncHeader.getMeta();
	}

	/**
	 * XSYNC 권한 정보를 리턴한다.
	 * @return XSYNC 권한정보
	 * @throws XSyncException
	 */
	public List<Permission> copyPermission() throws XSyncException {

		checkXSyncVersion();
		return xSyncLicense.copyPermission();
	}

	public int getCipherRunningMode() {
		return cipherRunningMode;
	}

	public void setCipherRunningMode(int cipherRunningMode) {
		this.cipherRunningMode = cipherRunningMode;
	}

	public boolean isAntiRollbackTime() {
		return antiRollbackTime;
	}

	public void setAntiRollbackTime(boolean antiRollbackTime) {
		this.antiRollbackTime = antiRollbackTime;
	}
	
	public File getDrmFile() {
		return drmFile;
	}

	byte[] getRawEncLicense() {
		return this.xSyncLicense.getRawEncLicense();
	}
	
	String getDeviceKey() {
		return this.deviceKey;
	}
	
	byte[] getCek() {
		return this.xSyncLicense.getCek();
	}

	public String getDomainName() {
		return xSyncHeader.getDomainName();
	}
	
}
