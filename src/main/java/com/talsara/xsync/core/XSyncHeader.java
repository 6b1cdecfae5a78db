/*
 * Reads and checks the leading header of an XSync file from a stream. The 32 fixed bytes are split
 * into prefix, version, cipher mode and meta size. Only when the prefix matches and the version is
 * supported are the meta bytes read, deciphered with a key built from the device key, checked for
 * the expected tag and parsed as XML for the skip id, skip offset and domain name. XSyncContent
 * builds this first and then reads the license from the same stream, so parsing must leave the
 * stream just past the meta data.
 */
package com.talsara.xsync.core;

import com.talsara.xsync.SimpleLogger;
import com.talsara.xsync.Util;
import com.talsara.xsync.XMLUtil;
import com.talsara.xsync.XSyncException;

import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Document;

/** 
 * DRM 헤더 정보(메타,버전) 관리하는 클래스
 * 
 * 
 * XSYNC 콘텐츠의 기본구조<br>
 * <table border="1">
 *  <tr>
 *   <td align="center" width="100">prefix<br>(8 byte)</td>
 *    <td align="center" width="100">version<br>(11 byte)</td>
 *    <td align="center" width="100">cipher mode<br>(9 byte)</td>
 *    <td align="center" width="100">meta size<br>(4 byte)</td>
 *    <td align="center" width="100">meta data<br>(n byte)</td>
 *  </tr>
 * </table><br>
 * prefix : XsYnCdRm는 XSYNC 파일임을 나타낸다.<br>
 * version : xsync 버전<br>
 * cipher mode : 첫 바이트만 사용, 0(64 byte cipher), 1(512 byte cipher) <br>
 * meta size : meta data의 사이즈(원본)<br>
 * meta data : 메타데이터 명세 <br>
 * 
 */
public class XSyncHeader {
	/**
	 * Values of the first cipher-mode byte; XSyncInputStream maps 0 to 64 deciphered bytes per
	 * block and 1 to 512.
	 */
	protected static final byte CIHPER_RC4_64 = 0x00;
	protected static final byte CIHPER_RC4_512 = 0x01;
	
	public static final String CURRENT_VERSION = "02.00.01.00";
	public static final String XSYNC_PREFIX = "XsYnCdRm";
	public static final String META_PREFIX_TAG = "<MADRMCONTENT>";	
	
	private String prefix = null;
	private String version = null;
	private String meta = null;
	private String skipId = null;
	private String domainName = null;
	private int skipOffset = 0;
	private int headerSize = 0;
	private boolean xsyncFile = false;
	private boolean supportedVersion = false;
	private byte cipherMode = 0;

	protected XSyncHeader(InputStream is, String deviceKey) throws XSyncException {
		parseHeader(is, deviceKey, 0);
	}
	
	protected XSyncHeader(InputStream is, String deviceKey, int cipherRunningMode) throws XSyncException {
		parseHeader(is, deviceKey, cipherRunningMode);
	}

	private void parseHeader(InputStream is, String deviceKey, int cipherRunningMode) throws XSyncException {
		byte[] buf4 = new byte[4];
		byte[] buf8 = new byte[8];
		byte[] buf11 = new byte[11];
		byte[] buf9 = new byte[9];

		SimpleLogger log = SimpleLogger.getInstance();

		try {

			is.read(buf8);
			is.read(buf11);
			is.read(buf9);
			is.read(buf4);

			prefix = new String(buf8);
			version = new String(buf11).trim();

			log.info(this, "FILE PREFIX :: [" + prefix + "]");
			log.info(this, "VERSION :: [" + version + "]");

			if (XSYNC_PREFIX.equals(prefix))
				xsyncFile = true;

			if (CURRENT_VERSION.compareTo(version) >= 0)
				supportedVersion = true;

			cipherMode = buf9[0];

			log.info(this, "CIPHER MODE :: [" + (cipherMode&0xff) + "]");

			if (xsyncFile && supportedVersion) {
				int metaSize = (int) Util.byteToLittleEndian(buf4);
				// The 32 is the fixed part: 8 + 11 + 9 + 4 bytes.
				headerSize = metaSize + 32;

				byte[] metaDataByte = new byte[metaSize];
				is.read(metaDataByte);

				KeyGenerator keyGenerator = new KeyGenerator();
				byte[] licenseKey = keyGenerator.generateKey(deviceKey.getBytes());

				// Deciphers the whole meta block in place from index 0 with the state built from
				// the license key.
				XSyncCipher.cipher(new XSyncCipherState(licenseKey).getState(), metaDataByte.length, 0, metaDataByte, cipherRunningMode);

				String metaData = new String(new String(metaDataByte, "euc-kr").getBytes()).trim();
				// A plaintext shorter than 14 characters makes substring throw, which the last
				// catch reports as a header parsing error.
				String metaPrefix = metaData.substring(0, 14);

				log.debug(this, "META DATA PREFIX:: [" + metaPrefix + "]");

				// A wrong device key yields a different keystream, so the tag check is how a bad
				// key is detected.
				if (!META_PREFIX_TAG.equals(metaPrefix)) {
					throw new XSyncException(2147796737L, "invalid device key!");
				} 
					
				// The declaration lets the parser read the bytes re-encoded as euc-kr below.
				metaData = "<?xml version=\"1.0\" encoding=\"euc-kr\" ?>\n" + metaData;

				int metaBeginIdx = metaData.indexOf("<META>");
				int metaEndIdx = metaData.lastIndexOf("</META>");

				boolean metaDataValid = !(metaBeginIdx == -1 || metaEndIdx == -1);

				if (metaBeginIdx >= metaEndIdx)
					metaDataValid = false;

				if (metaDataValid) {
					// The 7 adds the length of "</META>"; with the tags at 40 and 100 this keeps
					// characters 40 to 106.
					meta = metaData.substring(metaBeginIdx, metaEndIdx + 7);
				}

				Document doc = XMLUtil.generateMetaDataDoc(metaData.getBytes("euc-kr"));
				skipId = XMLUtil.getElementValue(doc.getDocumentElement(), "SKIPID");
				String strSkipOffset = XMLUtil.getElementValue(doc.getDocumentElement(), "SKIPOFFSET");
				domainName = XMLUtil.getChildElementValue(doc.getDocumentElement(), "DOMAINNAME");

				// skipOffset stays 0 when SKIPOFFSET is absent; a non-numeric value fails parsing.
				if (strSkipOffset != null) {
					try {
						skipOffset = Integer.parseInt(strSkipOffset);
					} catch (Exception e) {
						throw new XSyncException(2147500037L, "invalid skip offset.", e);
					}
				}

				log.info(this, "SKIP ID :: [" + skipId + "]");
				log.info(this, "SKIP OFFSET :: [" + skipOffset + "]");

			} else {
				log.info(this, "XSYNC FILE [" + xsyncFile + "]");
				log.info(this, "SUPPORTRF XSYNC FILE [" + supportedVersion + "]");
			}

			log.info(this, "***** XSYNC HEADER PARSING DONE *****");
		} catch (IOException e) {
			throw new XSyncException(2147500037L, "header data read error.", e);
		} catch (XSyncException e) {
			throw e;
		} catch (Exception e) {
			throw new XSyncException(2147500037L, "header parsing error.", e);
		}
	}

	protected String getPrefix() {
		return prefix;
	}

	protected String getVersion() {
		return version;
	}

	protected String getMeta() {
		return meta;
	}

	protected String getSkipId() {
		return skipId;
	}

	protected int getSkipOffset() {
		return skipOffset;
	}

	protected int getHeaderSize() {
		return headerSize;
	}

	protected boolean isXsyncFile() {
		return xsyncFile;
	}

	protected boolean isSupportedVersion() {
		return supportedVersion;
	}

	protected byte getCipherMode() {
		return cipherMode;
	}
	
	protected String getDomainName() {
		return domainName;
	}

}
