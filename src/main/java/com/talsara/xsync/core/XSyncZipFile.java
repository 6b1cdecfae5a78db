/*
 * Reads a ZIP archive held inside DRM content, using XSyncContent's decrypted random-access view
 * for the directory and a separate decrypted stream from it for entry data. The central directory
 * is found by scanning backwards for the end-of-central-directory record and parsed lazily on
 * first use, into a name-keyed map plus a list that keeps archive order. getInputStream checks the
 * entry's local header to find where its data begins, then wraps a partial stream over that range,
 * inflating raw deflate data when needed. Directory and header access synchronizes on the shared
 * reader; after close, every call that needs the directory throws IllegalStateException.
 */
package com.talsara.xsync.core;

import android.content.Context;

import com.talsara.xsync.PartialInputStream;
import com.talsara.xsync.XSyncException;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.zip.Inflater;
import java.util.zip.ZipException;

public class XSyncZipFile implements ZipConstants {

	public static final int OPEN_READ = 0x1;
	public static final int OPEN_DELETE = 0x4;

	private final XSyncRandomAccess raf;
	/**
	 * Null until the directory is first read, and again after close.
	 */
	private HashMap<String, ZipEntry> entries;
	/**
	 * Names in central directory order; the map alone would lose that order.
	 */
	private ArrayList<String> entriesName = null;
	private boolean closed = false;
	private final String name;
	private XSyncContent xSyncContent = null;
	/**
	 * Charset for entry names and comments; changing it after the directory is read does not
	 * re-decode names, but it does change the name lengths checkLocalHeader compares.
	 */
	private String encoding = "euc-kr";
	/**
	 * Shared buffer for the 30-byte local header, only touched while holding the reader's lock.
	 */
	private byte[] locBuf = new byte[30];

	/**
	 * Only opens the decrypted reader; the directory is read on first use.
	 */
	public XSyncZipFile(XSyncContent xSyncContent, Context ctx) throws XSyncException {
		if (xSyncContent == null)
			throw new NullPointerException("xsync content is null");

		this.xSyncContent = xSyncContent;
		this.raf = xSyncContent.getRandomAccessFile(ctx);
		this.name = xSyncContent.getDrmFile().getName();
	}
	public XSyncZipFile(XSyncContent xSyncContent, Date nowTime, Context ctx) throws XSyncException {
		if (xSyncContent == null)
			throw new NullPointerException("xsync content is null");

		this.xSyncContent = xSyncContent;
		this.raf = xSyncContent.getRandomAccessFile(nowTime, ctx);
		this.name = xSyncContent.getDrmFile().getName();
	}

	/**
	 * Reads two bytes through the reader and decodes them little-endian, so bytes 0x34 0x12 give
	 * 0x1234.
	 */
	private final int readLeShort(XSyncRandomAccess di, byte b[]) throws XSyncException {
		di.read(b, 0, 2);
		return (b[0] & 0xff) | (b[1] & 0xff) << 8;
	}

	private final int readLeInt(XSyncRandomAccess di, byte b[]) throws XSyncException {
		di.read(b, 0, 4);
		return ((b[0] & 0xff) | (b[1] & 0xff) << 8) | ((b[2] & 0xff) | (b[3] & 0xff) << 8) << 16;
	}

	private final int readLeShort(byte b[], int off) {
		return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8;
	}

	private final int readLeInt(byte b[], int off) {
		return ((b[off] & 0xff) | (b[off + 1] & 0xff) << 8) | ((b[off + 2] & 0xff) | (b[off + 3] & 0xff) << 8) << 16;
	}

	/**
	 * Starts 22 bytes from the end, the size of an end record with no comment, and steps back one
	 * byte at a time until the signature matches, which also finds the record when an archive
	 * comment follows it.
	 */
	private void readEntries() throws ZipException, IOException, XSyncException {
		// end of central directory record is 22 bytes
		long off = raf.length() - 22;

		// central directory file header is 46 bytes
		byte[] ebs = new byte[46];

		for (; off >= 0; off--) {
			raf.seek(off);
			// end of central directory signature
			if (readLeInt(raf, ebs) != 0x06054b50) {
				continue;
			}
			// skip to the total entry count
			if (raf.skipBytes(6) != 6) {
				throw new EOFException(name);
			}
			int count = readLeShort(raf, ebs);
			// skip the central directory size
			if (raf.skipBytes(4) != 4) {
				throw new EOFException(name);
			}
			int centralOffset = readLeInt(raf, ebs);

			// Sizing at count * 1.5 keeps the map below the default 0.75 load factor, so filling
			// it needs no rehash.
			entries = new HashMap<String, ZipEntry>(count + count / 2);
			entriesName = new ArrayList<String>();
			raf.seek(centralOffset);

			// Grows to fit the longest name or comment seen so far and is reused across entries.
			byte[] buffer = new byte[16];
			for (int i = 0; i < count; i++) {
				raf.read(ebs);

				// central directory file header signature
				if (readLeInt(ebs, 0) != 0x02014b50) {
					throw new ZipException("Wrong Central Directory signature: " + name);
				}

				int method = readLeShort(ebs, 10);
				int dostime = readLeInt(ebs, 12);
				int crc = readLeInt(ebs, 16);
				int csize = readLeInt(ebs, 20);
				int size = readLeInt(ebs, 24);
				int nameLen = readLeShort(ebs, 28);
				int extraLen = readLeShort(ebs, 30);
				int commentLen = readLeShort(ebs, 32);

				// Offset of the entry's local file header, used later by checkLocalHeader.
				int offset = readLeInt(ebs, 42);

				int needBuffer = Math.max(nameLen, commentLen);
				if (buffer.length < needBuffer) {
					buffer = new byte[needBuffer];
				}

				raf.read(buffer, 0, nameLen);

				String name = new String(buffer, 0, nameLen, encoding);
				ZipEntry entry = new ZipEntry(name);
				entry.setMethod(method);
				// Masks the signed 32-bit values so sizes and CRCs above 2^31 stay positive.
				entry.setCrc(crc & 0xffffffffL);
				entry.setSize(size & 0xffffffffL);
				entry.setCompressedSize(csize & 0xffffffffL);
				entry.setDOSTime(dostime);

				if (extraLen > 0) {
					byte[] extra = new byte[extraLen];
					raf.read(extra);
					entry.setExtra(extra);
				}

				if (commentLen > 0) {
					raf.read(buffer, 0, commentLen);
					entry.setComment(new String(buffer, 0, commentLen, encoding));
				}

				entry.offset = offset;
				entries.put(name, entry);
				entriesName.add(name);
			}

			return;
		}
		// Reached only when no byte offset in the file holds the end-of-directory signature.
		throw new ZipException("central directory not found, probably not a zip file: " + name);
	}

	public void close() throws XSyncException {
		synchronized (raf) {
			closed = true;
			entries = null;
			raf.close();
		}
	}

	/**
	 * Closes only if close has not already run.
	 */
	protected void finalize() throws XSyncException {
		if (!closed && raf != null)
			close();
	}

	/**
	 * Checked exceptions become IllegalStateException; the enumeration yields clones in directory
	 * order.
	 */
	public Enumeration<ZipEntry> entries() {
		ZipEntryEnumeration enumeration = null;
		try {
			getEntries();
			enumeration = new ZipEntryEnumeration(entries, entriesName);
		} catch (XSyncException e1) {
			throw new IllegalStateException("cannot read entries: " + name, e1);
		} catch (ZipException e) {
			throw new IllegalStateException("cannot read entries: " + name, e);
		} catch (IOException e) {
			throw new IllegalStateException("cannot read entries: " + name, e);
		}
		return enumeration;
	}

	/**
	 * Returns the cached map itself, reading the directory on the first call.
	 */
	public HashMap<String, ZipEntry> getEntries() throws XSyncException, IOException {
		synchronized (raf) {
			if (closed) {
				throw new IllegalStateException("ZipFile has closed: " + name);
			}
			if (entries == null) {
				readEntries();
			}
			return entries;
		}
	}

	/**
	 * Returns a clone, so caller changes cannot alter the cached entry; null when the name is
	 * absent.
	 */
	public ZipEntry getEntry(String name) {
		ZipEntry entry = null;

		try {
			HashMap<String, ZipEntry> entries = getEntries();

			ZipEntry entry1 = entries.get(name);
			entry = entry1 != null ? entry1.clone() : null;
		} catch (XSyncException e1) {
			throw new IllegalStateException("cannot read entries: " + this.name, e1);
		} catch (ZipException e) {
			throw new IllegalStateException("cannot read entries: " + this.name, e);
		} catch (IOException e) {
			throw new IllegalStateException("cannot read entries: " + this.name, e);
		}
		return entry;
	}

	/**
	 * Reads the name and extra lengths from the local header because its extra field may differ in
	 * length from the central one; with offset 1000, an 8-byte name and 4 extra bytes, data starts
	 * at 1042.
	 */
	private long checkLocalHeader(ZipEntry entry) throws IOException, XSyncException {
		synchronized (raf) {
			raf.seek(entry.offset);
			raf.read(locBuf);

			// local file header signature
			if (readLeInt(locBuf, 0) != 0x04034b50) {
				throw new ZipException("Wrong Local header signature: " + name);
			}

			if (entry.getMethod() != readLeShort(locBuf, 8)) {
				throw new ZipException("Compression method mismatch: " + name);
			}
			if (entry.getName().getBytes(encoding).length != readLeShort(locBuf, 26)) {
				throw new ZipException("file name length mismatch: " + name);
			}

			int locExtraLen;
			locExtraLen = entry.getName().getBytes(encoding).length + readLeShort(locBuf, 28);
			// data follows the 30 byte local header, the name and the extra field
			return entry.offset + 30 + locExtraLen;
		}
	}

	/**
	 * Looks the entry up by name, so only the caller's entry name matters; the cached copy
	 * supplies offset, method and sizes.
	 */
	public InputStream getInputStream(ZipEntry entry, Date nowTime, Context ctx) throws IOException, XSyncException {
		HashMap<String, ZipEntry> entries = getEntries();
		String name = entry.getName();
		ZipEntry zipEntry = entries.get(name);

		if (zipEntry == null) {
			throw new NoSuchElementException(name);
		}

		long start = checkLocalHeader(zipEntry);

		FilterInputStream is;
		int method = zipEntry.getMethod();
		switch (method) {
		case 0: // stored
			is = new BufferedInputStream(new PartialInputStream(xSyncContent.getInputStream(nowTime, ctx), start, zipEntry.getCompressedSize()));
			break;
		// Raw deflate with no zlib wrapper, so the partial stream exposes four bytes beyond the
		// compressed size as trailing input for the inflater.
		case 8: // deflated
			InputStream deflatedIs = new BufferedInputStream( 
					new PartialInputStream(xSyncContent
							.getInputStream(nowTime, ctx), start, zipEntry
							.getCompressedSize() + 4));
			is = new java.util.zip.InflaterInputStream(deflatedIs, new Inflater(true));
			break;
		default:
			throw new ZipException("Unknown compression method " + method);
		}
		
		return is;
	}

	/**
	 * Uses the current time for the validity-dependent stream.
	 */
	public InputStream getInputStream(ZipEntry entry, Context ctx) throws IOException, XSyncException {
		return getInputStream(entry, new Date(), ctx);
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns 0 when the directory cannot be read because of an IO or content error.
	 */
	public int size() {
		int i = 0;

		try {
			HashMap<String, ZipEntry> entries = getEntries();
			i = entries.size();
		} catch (IOException e) {
		} catch (XSyncException e1) {
		}

		return i;
	}

	/**
	 * Captures the entry count when created and hands out clones, so callers cannot alter the
	 * cached entries.
	 */
	private static class ZipEntryEnumeration implements Enumeration<ZipEntry> {

		int pos = 0;
		int totalEntry = 0;
		private final HashMap<String, ZipEntry> elements;
		private final ArrayList<String> names;

		public ZipEntryEnumeration(HashMap<String, ZipEntry> elements, ArrayList<String> names) {
			this.elements = elements;
			this.names = names;
			this.totalEntry = names.size();
		}

		public boolean hasMoreElements() {
			return pos < totalEntry;
		}

		/**
		 * Past the last entry the list lookup throws IndexOutOfBoundsException rather than
		 * NoSuchElementException.
		 */
		public ZipEntry nextElement() {
			return elements.get(names.get(pos++)).clone();
		}
	}

	public String getEncoding() {
		return encoding;
	}
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

}
