/*
 * Writes each entry of a decrypted zip stream under outDir, refusing any entry whose canonical
 * path lies outside it. Entries with a listed extension are rewritten as xsync files: the DRM
 * file's raw header bytes, a four-byte little-endian licence length, the raw encrypted licence,
 * then the entry's bytes run through the block cipher in 512-byte blocks. All other entries are
 * copied as they are. setOverWrite and setOnError must be called before extract() to take effect;
 * they decide whether existing files are replaced and whether a failing entry stops the run.
 */
package com.talsara.xsync.core;

import com.talsara.xsync.Util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Unpacks the decrypted zip stream of an xsync content into a directory. Entries whose extension
 * is listed stay protected: each is written as an xsync file of its own, with the content's
 * header and licence and the same block encryption, so it opens with the same device key.
 */
public class XSyncZipExtractor {
	/**
	 * Fixed block size of the file layout, used both to split the entry into blocks and to turn
	 * the header's skip offset into whole blocks, whatever cipher size the header selects.
	 */
	private static final int CIPHER_BLOCK_SIZE = 512;

	private final XSyncContent content;
	private final InputStream in;
	private final String[] exts;
	private final File outDir;
	private boolean overWrite = false;
	private boolean onError = false;

	public XSyncZipExtractor(XSyncContent content, InputStream in, String[] exts, File outDir) {
		this.content = content;
		this.in = in;
		this.exts = exts;
		this.outDir = outDir;
	}

	/** Whether existing files are replaced (otherwise they are kept). */
	public void setOverWrite(boolean overWrite) {
		this.overWrite = overWrite;
	}

	/** Whether a failing entry stops the extraction (otherwise it is skipped). */
	public void setOnError(boolean onError) {
		this.onError = onError;
	}

	public void extract() throws XSyncZipExtractException {
		ZipInputStream zis = new ZipInputStream(in);
		try {
			ZipEntry entry;
			while ((entry = nextEntry(zis)) != null) {
				File target = new File(outDir, entry.getName());
				try {
					// Canonical paths resolve "..", so an entry named "../x" lands beside outDir
					// and is refused; appending the separator stops a sibling such as "/out2" from
					// passing as inside "/out".
					String base = outDir.getCanonicalPath();
					String path = target.getCanonicalPath();
					if (!path.equals(base) && !path.startsWith(base + File.separator)) {
						throw new IOException("entry outside output directory: " + entry.getName());
					}
					// Directory entries are always created, even when overWrite is off; only files
					// are kept when they already exist.
					if (entry.isDirectory()) {
						target.mkdirs();
					} else if (overWrite || !target.exists()) {
						// target is inside outDir here, so it always has a parent to create.
						target.getParentFile().mkdirs();
						if (isProtected(entry.getName())) {
							writeProtected(zis, target);
						} else {
							copy(zis, target);
						}
					}
				} catch (Exception e) {
					// With onError off the failure is dropped and the loop moves on to the next
					// entry; a read error from nextEntry is outside this try and always ends
					// extraction.
					if (onError) {
						throw new XSyncZipExtractException("cannot extract " + entry.getName(), e);
					}
				}
			}
		} finally {
			Util.close(zis);
		}
	}

	private static ZipEntry nextEntry(ZipInputStream zis) throws XSyncZipExtractException {
		try {
			return zis.getNextEntry();
		} catch (IOException e) {
			throw new XSyncZipExtractException("zip read error.", e);
		}
	}

	private boolean isProtected(String name) {
		if (exts != null) {
			String lower = name.toLowerCase();
			for (String ext : exts) {
				if (ext != null && lower.endsWith("." + ext.toLowerCase())) {
					return true;
				}
			}
		}
		return false;
	}

	private static void copy(InputStream from, File target) throws IOException {
		OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = from.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			out.close();
		}
	}

	private void writeProtected(InputStream from, File target) throws Exception {
		XSyncHeader header;
		byte[] headerBytes;
		// The header is parsed only to learn its size and cipher mode; parsing consumes the
		// stream, so the file is opened again to copy the header bytes unchanged.
		FileInputStream src = new FileInputStream(content.getDrmFile());
		try {
			header = new XSyncHeader(src, content.getDeviceKey(), content.getCipherRunningMode());
		} finally {
			src.close();
		}
		src = new FileInputStream(content.getDrmFile());
		try {
			headerBytes = new byte[header.getHeaderSize()];
			if (readBlock(src, headerBytes) != headerBytes.length) {
				throw new IOException("short xsync header");
			}
		} finally {
			src.close();
		}
		byte[] license = content.getRawEncLicense();
		// 512 for the RC4_512 mode and 64 for any other mode; the value is passed on to
		// XSyncCipher.
		int cipherSize = header.getCipherMode() == XSyncHeader.CIHPER_RC4_512 ? 512 : 64;
		// Example: a skip offset of 1100 gives skipBlock 2 and startPosition 76, so the first two
		// blocks are written plain and ciphering begins at position 76 of each later block.
		int skipBlock = header.getSkipOffset() / CIPHER_BLOCK_SIZE;
		int startPosition = header.getSkipOffset() % CIPHER_BLOCK_SIZE;
		XSyncCipherState state = new XSyncCipherState(content.getCek());

		OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
		try {
			out.write(headerBytes);
			int size = license.length;
			// Little-endian length; a 300-byte licence is written as 2C 01 00 00.
			out.write(new byte[] { (byte) size, (byte) (size >> 8), (byte) (size >> 16), (byte) (size >> 24) });
			out.write(license);
			byte[] block = new byte[CIPHER_BLOCK_SIZE];
			int n;
			while ((n = readBlock(from, block)) > 0) {
				// Post-decrement: with skipBlock 2 the first and second blocks see 2 and 1 and
				// stay plain, the third sees 0 and is ciphered, as is every block after it.
				if (skipBlock-- <= 0) {
					// RC4 is its own inverse: the reader's decryption of this block restores it
					XSyncCipher.cipher(state.getState(), cipherSize, startPosition, block, content.getCipherRunningMode());
					// Each block starts again from the state right after the key schedule, so the
					// blocks are ciphered independently rather than as one keystream.
					state.reset();
				}
				// Only n bytes are written, so a short final block keeps the entry's exact length.
				out.write(block, 0, n);
			}
		} finally {
			out.close();
		}
	}

	/**
	 * Loops because read may return fewer bytes than asked; a total below the block length means
	 * the stream ended, and 0 ends the caller's loop.
	 */
	private static int readBlock(InputStream from, byte[] block) throws IOException {
		int total = 0;
		while (total < block.length) {
			int n = from.read(block, total, block.length - total);
			if (n < 0) {
				break;
			}
			total += n;
		}
		return total;
	}
}
