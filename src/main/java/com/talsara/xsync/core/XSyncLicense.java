/*
 * Reads a length-prefixed encrypted license block from a stream, decrypts it with a key derived
 * from the device key, and parses the result as XML. The first four bytes give the little-endian
 * body length; the body is kept as read and also decrypted in place, then given an euc-kr XML
 * declaration before parsing. The PACKKEY element becomes the content key, and the parsed document
 * feeds the permission data that the validity check and permission copies read. All parsing
 * happens in the constructor, so accessors only ever see a fully built license.
 */
package com.talsara.xsync.core;

import com.talsara.xsync.SimpleLogger;
import com.talsara.xsync.Util;
import com.talsara.xsync.XMLUtil;
import com.talsara.xsync.XSyncException;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Document;

public class XSyncLicense {
	/**
	 * Decrypted license text with the XML declaration prepended.
	 */
	private String license = null;
	/**
	 * Length of the encrypted body, not counting the four-byte length prefix.
	 */
	private int licenseSize = 0;
	private byte[] cek = null;

	private  LicenseInfo licenseInfo = null;
	
	/**
	 * Copy of the body taken before decryption, because the decryption step overwrites licenseByte
	 * in place.
	 */
	private byte[] rawEncLicense = null; 

	/**
	 * Same as the three-argument constructor with cipher running mode 0.
	 */
	protected XSyncLicense(InputStream is, String deviceKey) throws XSyncException {
		parseLicense(is, deviceKey, 0);
	}
	protected XSyncLicense(InputStream is, String deviceKey, int cipherRunningMode) throws XSyncException {
		parseLicense(is, deviceKey, cipherRunningMode);
	}

	private void parseLicense(InputStream is, String deviceKey, int cipherRunningMode) throws XSyncException {
		byte[] buf4 = new byte[4];
		SimpleLogger log = SimpleLogger.getInstance();
		try {
			is.read(buf4);
			licenseSize = (int) Util.byteToLittleEndian(buf4);
			// Rejects a negative size before it is used as an array length.
			if (licenseSize < 0) {
				throw new XSyncException(2147500037L, "invalid license size.");
			}
			// readBytes returns exactly licenseSize bytes or throws EOFException, which the
			// IOException handler turns into a license read error.
			byte[] licenseByte = readBytes(is, licenseSize);

			rawEncLicense = new byte[licenseSize];
			for (int i = 0; i < rawEncLicense.length; i++) {
				rawEncLicense[i] = licenseByte[i];
			}

			KeyGenerator keyGenerator = new KeyGenerator();
			byte[] licenseKey = keyGenerator.generateKey(deviceKey.getBytes());

			XSyncCipherState state = new XSyncCipherState(licenseKey);

			XSyncCipher.cipher(state.getState(), licenseByte.length, 0, licenseByte, cipherRunningMode);

			// Decodes the decrypted bytes as euc-kr, re-encodes them with the platform default
			// charset and trims surrounding whitespace.
			license = new String(new String(licenseByte, "euc-kr").getBytes()).trim();
			// Quotes the bare TYPE=NORMAL value so it parses as a well-formed XML attribute.
			license = license.replaceAll("TYPE=NORMAL", "TYPE=\"NORMAL\"");
			// The declaration makes the parser decode as euc-kr, matching the getBytes("euc-kr")
			// call that produces the parser input.
			license = "<?xml version=\"1.0\" encoding=\"euc-kr\" ?>" + "\n" + license;

			Document doc = XMLUtil.generateLicenseDoc(license.getBytes("euc-kr"));

			// A missing or blank PACKKEY aborts parsing, so a constructed license always has a
			// content key.
			String strCek = XMLUtil.getElementValue(doc.getDocumentElement(), "PACKKEY");
			if (null == strCek || strCek.trim().length() == 0) {
				throw new XSyncException(2147796481L, "not exists cek in license.");
			}

			cek = Util.parseHexaString(strCek);

			log.debug(this, "cek extract done.");

			licenseInfo = new LicenseInfo(doc);

			log.info(this, "***** XSYNC LICENSE PARSING DONE *****");
		} catch (IOException e) {
			throw new XSyncException(2147500037L, "license read error.", e);
		} catch (XSyncException e) {
			throw e;
		} catch (Exception e) {
			throw new XSyncException(2147500037L, "license parsing error.", e);
		}
	}

	/**
	 * Reads in chunks of at most 8192 bytes until size bytes are collected; for size 20000 the
	 * reads ask for 8192, 8192 and 3616 bytes, and a short read just loops again.
	 */
	private static byte[] readBytes(InputStream is, int size) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(size, 8192));
		byte[] chunk = new byte[8192];
		int remaining = size;
		while (remaining > 0) {
			int n = is.read(chunk, 0, Math.min(chunk.length, remaining));
			if (n < 0) {
				throw new EOFException("unexpected end of license data.");
			}
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	/**
	 * Counts the four-byte prefix too, so it equals the number of stream bytes the constructor
	 * consumed.
	 */
	protected int getLicenseBlockSize() {
		return licenseSize + 4;
	}

	/**
	 * Returns the stored array itself.
	 */
	byte[] getCek() {
		return cek;
	}
	

	/**
	 * A SUBSCRIPTION permission takes precedence: the date must not be before its begin date or
	 * after its end date, and a null bound is unchecked. Without one, only a COUNT permission
	 * whose count is -1 passes; every other case throws as expired.
	 */
	protected void usable(Date date) throws XSyncException {	
		// 일회용 라이선스일 경우 제외
		Permission count = licenseInfo.getPermission("COUNT");
		Permission subscription = licenseInfo.getPermission("SUBSCRIPTION");
		if (subscription != null) {
			Date beginDate = subscription.getBeginDate();
			Date endDate = subscription.getEndDate();
			if (beginDate != null && beginDate.getTime() > date.getTime()) {	// begindate not null, after date
				throw new XSyncException(2147796738L, "license not yet valid. begin date(" + beginDate + ")");
			}
			
			if (endDate != null && endDate.getTime() < date.getTime() ) {		// enddate not null, before date
				throw new XSyncException(2147796482L, "license expired. end date(" + endDate + ")");
			}
		}
		// 일회용 라이선스는 return
		else if (count != null && count.getCount() == -1) {
			return;
		}
		// subscription, count permission 둘다 없는경우 exception(expired)
		else {
			throw new XSyncException(2147796482L, "license expired. not exists subscription permission.");
		}
	}

	protected List<Permission> copyPermission() {
		return licenseInfo.copyPermission();
	}
	
	byte[] getRawEncLicense() {
		return rawEncLicense;
	}
	
}
