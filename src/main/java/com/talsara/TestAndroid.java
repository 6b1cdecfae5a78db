/*
 * An Android activity that exercises the XSync library on files under /mnt/sdcard/XSyncTest. Each
 * test method runs the same pattern: optionally check the file with XSyncDetector, build an
 * XSyncContent from the file and a device key, then copy decrypted bytes through a 4096- or
 * 1024-byte buffer into output files. XSyncException is caught separately from other exceptions so
 * its error code can be printed. onCreate runs only inputStreamTest; the zip tests take their
 * paths and key as parameters and report 0 for success or -1 for failure.
 */
package com.talsara;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.talsara.xsync.XSyncException;
import com.talsara.xsync.core.XSyncContent;
import com.talsara.xsync.core.XSyncDetector;
import com.talsara.xsync.core.XSyncRandomAccess;
import com.talsara.xsync.core.XSyncZipExtractor;
import com.talsara.xsync.core.XSyncZipFile;
import com.talsara.xsync.core.ZipEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class TestAndroid extends Activity {
	// log tag
	final String Tag = "XSync20 Test";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TextView tv = new TextView(this);
		setContentView(tv);

		// Runs synchronously on the main thread inside onCreate, so the whole decryption finishes
		// before onCreate returns.
		inputStreamTest();
	}

	/**
	 * Decrypts one file through a sequential stream, gated by the detector so XSyncContent is only
	 * built for a recognised, supported file.
	 */
	public void inputStreamTest() {
		String testFilePath = "/mnt/sdcard/XSyncTest/soo.jpg";
		String deviceKey = "cek012345";

		File drmFile = new File(testFilePath);

		try {
			XSyncDetector detector = new XSyncDetector(drmFile);

			if (detector.isXSyncFile()) {
				if (detector.isSupportedVersion()) {
					XSyncContent xSyncContent = new XSyncContent(drmFile, deviceKey);

					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					// Parsed in the device's default time zone; a ParseException falls through to
					// the generic Exception catch.
					Date date = sdf.parse("2010-04-20 12:12:30");

					InputStream is = xSyncContent.getInputStream(date, this);

					byte[] buf = new byte[4096];
					// File.toString plus the suffix gives a sibling path, e.g.
					// /mnt/sdcard/XSyncTest/soo.jpg becomes
					// /mnt/sdcard/XSyncTest/soo.jpg.decOut_IS.
					FileOutputStream fos = new FileOutputStream(drmFile.getAbsoluteFile() + ".decOut_IS");
					int readNum;
					// Writes only readNum bytes per pass, so a short final read never copies stale
					// buffer contents.
					while ((readNum = is.read(buf)) != -1)
						fos.write(buf, 0, readNum); // write 파일 생성
					fos.close();

					is.close();

				} else
					System.out.println("NOT Supported XSync Version");

			} else
				System.out.println("NOT XSync File");

		} catch (XSyncException xe) {
			// This catch must precede catch (Exception), because XSyncException is a subclass and
			// the later clause would otherwise make it unreachable.
			System.out.println("XSync ERROR CODE :: [" + xe.getErrorCode() + "]");
			System.out.println("XSync ERROR MESSAGE :: [" + xe.getMessage() + "]");
		} catch (Exception e) {
			System.out.println("IO ERROR CODE :: [" + e.getMessage() + "]");
		}

	}

	/**
	 * Same flow as inputStreamTest but through a seekable reader, using the current time instead
	 * of a fixed date and writing to a .decOut_RA file.
	 */
	public void randomAccessTest() {
		File drmFile = new File("/mnt/sdcard/XSyncTest/Textorefree00009.epub");

		try {
			String deviceKey = "DEVICE_KEY_PLACEHOLDER";

			XSyncDetector detector = new XSyncDetector(drmFile);

			if (detector.isXSyncFile()) {
				if (detector.isSupportedVersion()) {
					XSyncContent xSyncContent = new XSyncContent(drmFile, deviceKey);

					XSyncRandomAccess randomAccess = xSyncContent.getRandomAccessFile(new Date(), this);

					// Positions the reader at offset 0 so the copy loop produces the whole
					// decrypted content.
					randomAccess.seek(0);

					byte[] buf = new byte[4096];
					FileOutputStream fos = new FileOutputStream(drmFile.getAbsoluteFile() + ".decOut_RA");

					int readNum;
					while ((readNum = randomAccess.read(buf)) != -1)
						fos.write(buf, 0, readNum);
					fos.close();
					randomAccess.close();

				} else
					System.out.println("NOT Supported XSync Version");
			} else
				System.out.println("NOT XSync File");

		} catch (XSyncException xe) {
			System.out.println("XSync ERROR CODE :: [" + xe.getErrorCode() + "]");
			System.out.println("XSync ERROR MESSAGE :: [" + xe.getMessage() + "]");
		} catch (IOException ioE) {
			// Only IOException is handled here; any other unchecked exception propagates to the
			// caller.
			System.out.println("IO ERROR CODE :: [" + ioE.getMessage() + "]");
		}
	}

	/**
	 * Decrypts a zip-structured content and writes its entries under a directory named after
	 * decOutFileNamePath without its extension. Returns 0 on success and -1 after any exception.
	 */
	public int zipExtractTest(String srcContentPath, String decOutFileNamePath, String deviceKey) {
		int retval = 0;

		boolean specificEntryExtractTest = false;
		boolean fullDecompression = true;

		try {
			File drmFile = new File(srcContentPath);
			XSyncContent testContent = new XSyncContent(drmFile, deviceKey);

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = sdf.parse("2010-04-20 12:12:30");

			XSyncZipFile zipTestContent = new XSyncZipFile(testContent, this);

			// extractPath should be ended with extension removed name
			int endIdxOfDecOutPath = decOutFileNamePath.lastIndexOf('.', decOutFileNamePath.length() - 1);
			// Example: /a/b/book.epub gives /a/b/book. With no dot, lastIndexOf returns -1,
			// substring throws, and the method returns -1.
			String decOutDirPath = decOutFileNamePath.substring(0, endIdxOfDecOutPath);
			byte[] buf = new byte[1024];

			// Entries are keyed by name; the targeted lookups below depend on that.
			HashMap<String, ZipEntry> xsyncContentEntryMap = zipTestContent.getEntries();
			long entriesCount = xsyncContentEntryMap.size();
			Log.d(Tag, "EntryMap size: " + entriesCount);

			// Disabled by the flag above. The two blocks share totalBytes, so the second log line
			// shows the running sum for both entries, and a missing key makes get return null and
			// getName throw.
			if (specificEntryExtractTest) {
				int totalBytes = 0;
				ZipEntry crrEntry;
				{
					String crrEntryFileName;
					InputStream crrEntryStream;

					crrEntry = xsyncContentEntryMap.get("soo.jpg");
					crrEntryFileName = crrEntry.getName();
					Log.d(Tag, "file name of retrieved entry: " + crrEntryFileName);
					crrEntryStream = zipTestContent.getInputStream(crrEntry, this);

					FileOutputStream fos = new FileOutputStream(decOutDirPath + "/" + crrEntryFileName);
					int readBytes = 0;

					while (-1 != (readBytes = crrEntryStream.read(buf))) {
						fos.write(buf, 0, readBytes); // write 파일 생성
						totalBytes += readBytes;
					}
					Log.d(Tag, "totalByte written: " + totalBytes);
				}

				{
					String crrEntryFileName;
					InputStream crrEntryStream;

					crrEntry = xsyncContentEntryMap.get("seekTest");
					crrEntryFileName = crrEntry.getName();
					Log.d(Tag, "file name of retrieved entry: " + crrEntryFileName);
					crrEntryStream = zipTestContent.getInputStream(crrEntry, this);

					FileOutputStream fos = new FileOutputStream(decOutDirPath + "/" + crrEntryFileName);

					int readBytes = 0;
					while (-1 != (readBytes = crrEntryStream.read(buf))) {
						fos.write(buf, 0, readBytes); // write 파일 생성
						totalBytes += readBytes;
					}
					Log.d(Tag, "totalByte written: " + totalBytes);
				}
			}

			if (fullDecompression) {
				int totalBytes = 0;
				// HashMap gives no order, so directory entries may arrive after files inside them;
				// the parent-creation loop below covers that case.
				for (String crrKey : xsyncContentEntryMap.keySet()) {
					ZipEntry crrEntry = xsyncContentEntryMap.get(crrKey);
					InputStream crrEntryStream = zipTestContent.getInputStream(crrEntry, this);
					try {
						String crrEntryFileName = crrEntry.getName();

						File decOutFile = new File(decOutDirPath + "/" + crrEntryFileName);
						// The separator is appended so a sibling such as /a/b/bookX cannot pass
						// the prefix test for /a/b/book.
						String decOutDirCanonical = new File(decOutDirPath).getCanonicalPath() + File.separator;
						// An entry named ../x under /a/b/book resolves to /a/b/x and fails this
						// test. The IOException ends the whole loop and the method returns -1,
						// leaving files already written in place.
						if (!decOutFile.getCanonicalPath().startsWith(decOutDirCanonical))
							throw new IOException("Entry outside extraction directory: " + crrEntryFileName);

						File parentDir = decOutFile.getParentFile();
						// directory 생성
						while (parentDir != null && !parentDir.exists()) {
							// mkdirs creates every missing ancestor at once, so the next pass
							// finds an existing parent and the loop ends.
							parentDir.mkdirs();
							parentDir = parentDir.getParentFile();
						}

						if (crrEntry.isDirectory()) {
							decOutFile.mkdir();
							// The continue still runs the outer finally, so the entry stream is
							// closed for directory entries too.
							continue;
						} else {
							// Returns false if the file exists; the FileOutputStream below
							// truncates it either way.
							decOutFile.createNewFile();
						}

						FileOutputStream fos = new FileOutputStream(decOutFile);
						try {
							int readBytes = 0;
							while (-1 != (readBytes = crrEntryStream.read(buf))) {
								fos.write(buf, 0, readBytes); // write 파일 생성
								totalBytes += readBytes;
							}
						} finally {
							fos.close();
						}
					} finally {
						crrEntryStream.close();
					}

				}
				// int sum across all entries; it wraps past Integer.MAX_VALUE bytes.
				Log.d(Tag, "total written: " + totalBytes);
			}

		} catch (XSyncException xe) {
			xe.printStackTrace();

			Log.e(Tag, "XSync ERROR CODE :: [" + xe.getErrorCode() + "]");
			Log.e(Tag, "XSync ERROR MESSAGE :: [" + xe.getMessage() + "]");

			retval = -1;
		} catch (Exception e) {
			e.printStackTrace();

			retval = -1;
		}

		return retval;
	}

	/**
	 * Hands decryption and unpacking to XSyncZipExtractor. retval stays -1 unless extract returns
	 * normally, and exceptions are only printed.
	 */
	public int zipExtractorTest(String srcContentPath, String decOutPath, String deviceKey) {
		int retval = -1;
		
		Log.d(Tag, "zipExtractTest start " + decOutPath);

		try {
			File drmFile = new File(srcContentPath);
			File decOutPathFile = new File(decOutPath);

			XSyncContent testContent = new XSyncContent(drmFile, deviceKey);
			InputStream xIs = testContent.getInputStream(this);
			
			// Passed to the extractor unchanged, together with the stream and output directory.
			String[] exts = {"txt", "jpg"};
			XSyncZipExtractor zipExtractorTest = new XSyncZipExtractor(testContent, xIs, exts, decOutPathFile);

			zipExtractorTest.extract();
			retval = 0;
		
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return retval;
	}

	/**
	 * Constructs the content, opens streams and reads repeatedly to load the library. The
	 * construction loop runs 3000 times (1 through 3000 inclusive), and the stream and read loops
	 * run 2999 times because they use < instead of <=.
	 */
	public void stressTest() {
		String testFilePath = "/mnt/sdcard/XSyncTest/Textorefree00009.epub";
		String deviceKey = "DEVICE_KEY_PLACEHOLDER";

		File drmFile = new File(testFilePath);

		try {
			XSyncDetector detector = new XSyncDetector(drmFile);

			if (detector.isXSyncFile()) {
				if (detector.isSupportedVersion()) {

					int stressLimit = 3000;

					XSyncContent xSyncContent = null;
					for (int stress = 1; stress <= stressLimit; ++stress) {
						Log.d(Tag, "XSyncContent StressTest " + stress);
						xSyncContent = new XSyncContent(drmFile, deviceKey);
					}

					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date date = sdf.parse("2010-04-20 12:12:30");

					InputStream is = null;
					// Each pass replaces is, so only the last stream obtained is read and closed
					// below.
					for (int stress = 1; stress < stressLimit; ++stress) {
						Log.d(Tag, "XSyncContent getInputStream " + stress);
						is = xSyncContent.getInputStream(date, this);
					}

					byte[] buf = new byte[4096];
					FileOutputStream fos = new FileOutputStream(drmFile.getAbsoluteFile() + ".decOut_IS");
					for (int stress = 1; stress < stressLimit; ++stress) {
						Log.d(Tag, "XSyncContent read " + stress);
						// A single read per pass; after end of stream readNum is -1 and the loop
						// keeps logging it.
						int readNum = is.read(buf);
						Log.d(Tag, "XSyncContent readNum " + readNum);
					}
					fos.close();

					is.close();

				} else
					System.out.println("NOT Supported XSync Version");

			} else
				System.out.println("NOT XSync File");

		} catch (XSyncException xe) {
			System.out.println("XSync ERROR CODE :: [" + xe.getErrorCode() + "]");
			System.out.println("XSync ERROR MESSAGE :: [" + xe.getMessage() + "]");
		} catch (Exception e) {
			System.out.println("IO ERROR CODE :: [" + e.getMessage() + "]");
		}

	}
}
