/*
 * Copies each entry of a zip archive into a target directory through one 8 KB buffer, creating
 * directories as needed, and reports the outcome as a boolean instead of throwing.
 */
package com.sec.readershub2.store.common.engine.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks downloaded zip packages.
 */
public class ZipUtil {

	/**
	 * Extracts every entry of zipPath under extractPath. Entries that would land outside
	 * extractPath are skipped. Returns false when the file cannot be read.
	 */
	public static boolean extractFile(String zipPath, String extractPath) {
		File dest = new File(extractPath);
		ZipFile zip = null;
		try {
			// The trailing separator makes the prefix test below reject a sibling such as "out2"
			// for target "out"; an entry resolving to the target directory itself also fails it
			// and is skipped.
			String destRoot = dest.getCanonicalPath() + File.separator;
			zip = new ZipFile(zipPath);
			Enumeration<? extends ZipEntry> entries = zip.entries();
			byte[] buf = new byte[8192];
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File out = new File(dest, entry.getName());
				if (!out.getCanonicalPath().startsWith(destRoot)) {
					continue;
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				out.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entry);
				FileOutputStream os = new FileOutputStream(out);
				try {
					int n;
					while ((n = in.read(buf)) > 0) {
						os.write(buf, 0, n);
					}
				} finally {
					os.close();
					in.close();
				}
			}
			return true;
		} catch (IOException e) {
			// An IOException part way through returns false but leaves the entries already written
			// on disk.
			return false;
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
