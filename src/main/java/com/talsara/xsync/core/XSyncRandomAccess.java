/*
 * Presents the region of a DRM file from a start offset to its end as a decrypted random-access
 * byte source. Data is handled in 512-byte blocks: read maps the logical position onto the blocks
 * the request spans, makeBuffer seeks to each block, reads it and runs the cipher over it, and the
 * requested slice is copied out. Seeking and skipping only move the logical position, so the file
 * is touched only inside read. The cipher state is reset after every block, so each block is
 * processed from the same starting state.
 */
package com.talsara.xsync.core;

import com.talsara.xsync.XSyncException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class XSyncRandomAccess {

	/**
	 * Absolute file offset where logical position 0 begins.
	 */
	private int cipherOffset = 0; // cipher offset
	/**
	 * Blocks whose index is below cipherSkipOffset / 512 are returned without running the cipher.
	 */
	private int cipherSkipOffset = 0; // cipher skip offset

	/**
	 * Logical position, from 0 up to totalCipherSize.
	 */
	private long pos = 0; // stream pos

	private long totalCipherSize = 0; // image data total length - cipherStartPosition

	private RandomAccessFile raf = null;
	private XSyncCipherState rc4sd = null;

	/**
	 * Reused by every read call to gather the blocks it needs.
	 */
	private ByteArrayOutputStream baos = new ByteArrayOutputStream();

	/**
	 * Byte count passed to the cipher per block: 64 for mode 0, 512 for mode 1.
	 */
	private int cipherSize = 64;
	
	private final int CIPHER_BLOCK_SIZE = 512;
	
	private int cipherRunningMode = 0;
	
	/**
	 * Timing of the most recent block's cipher run only, not a running total.
	 */
	private long decryptionTime = 0;
	private long beginTime = 0;
	
	public long getDecryptionTime() {
		return decryptionTime;
	}

	// 생성자
	XSyncRandomAccess(File drmFile, byte[] cek, int cipherStartPosition, int cipherSkipOffset, byte cipherMode, int cipherRunningMode)
			throws XSyncException {
		init(drmFile, cek, cipherStartPosition, cipherSkipOffset, cipherMode, cipherRunningMode);
	}

	// 초기화
	private void init(File drmFile, byte[] cek, int cipherStartPosition, int cipherSkipOffset, byte cipherMode, int cipherRunningMode)
			throws XSyncException {
		this.cipherOffset = cipherStartPosition;
		this.cipherSkipOffset = cipherSkipOffset;
		this.cipherRunningMode = cipherRunningMode;

		// For a 10000-byte file starting at offset 100 this gives 9900 logical bytes.
		totalCipherSize = drmFile.length() - cipherStartPosition;
		setCipherSize(cipherMode);

		if (drmFile == null || !drmFile.exists()) {
			throw new XSyncException(2147500037L, "drm file is null.");
		}

		if (cek == null) {
			throw new XSyncException(2147500037L, "content cek is null.");
		}

		// encryption object setting
		rc4sd = new XSyncCipherState(cek);

		try {
			raf = new RandomAccessFile(drmFile, "r");
		} catch (FileNotFoundException e) {
			throw new XSyncException(2147680258L, "drm file is null.");
		}
	}

	// read buffer
	private int makeBuffer(byte[] buf, long blockPos) throws XSyncException {

		// With cipherSkipOffset 1300, blocks 0 and 1 are left as read and every block from 2 on is
		// passed start position 276.
		long cipherSkipBlock = cipherSkipOffset / CIPHER_BLOCK_SIZE;
		int cipherStartPosition = cipherSkipOffset % CIPHER_BLOCK_SIZE;

		int readNum = 0;
		try {
			// Blocks are laid out contiguously from cipherOffset, so block n starts 512 * n bytes
			// in.
			raf.seek(cipherOffset + CIPHER_BLOCK_SIZE * blockPos);
			readNum = raf.read(buf);

			if (cipherSkipBlock - blockPos <= 0) {
				beginTime = System.currentTimeMillis();
				XSyncCipher.cipher(rc4sd.getState(), cipherSize, cipherStartPosition, buf, cipherRunningMode);	// real cipher				
				rc4sd.reset();
				decryptionTime = System.currentTimeMillis() - beginTime;
			}

		} catch (Exception e) {
			throw new XSyncException(2147795969L, "xsync content decryption error.", e);
		}

		return readNum;
	}

	void setCipherSize(byte cipherMode) throws XSyncException {
		if (cipherMode == 0) {
			this.cipherSize = 64;	
		} else if (cipherMode == 1) {
			this.cipherSize = 512;	
		} else {
			throw new XSyncException(2147795969L, "invalid cipher mode");
		}
	}

	// 현재의 file point 위치 잡음
	public long getFilePointer() throws XSyncException {
		return pos;
	}

	public long length() throws XSyncException {
		return totalCipherSize;
	}

	/**
	 * Masks to 0..255 so a data byte 0xFF is never confused with the -1 end marker.
	 */
	public int read() throws XSyncException {
		byte[] b = new byte[1];
		if (read(b, 0, 1) < 0) {
			return -1;
		}
		return b[0] & 0xFF;
	}

	public int read(byte[] b) throws XSyncException {
		return read(b, 0, b.length);
	}

	/**
	 * Returns -1 only when the position is already at the end; otherwise reads are clamped to the
	 * bytes left.
	 */
	public int read(byte[] b, int off, int len) throws XSyncException {
		int readCount = 0;
		if (pos == totalCipherSize) {
			readCount = -1;
		} else {
			readCount = (int) (totalCipherSize - pos) < len ? (int) (totalCipherSize - pos) : len;

			byte[] buf = new byte[CIPHER_BLOCK_SIZE];

			// For pos 500 and 30 bytes, the blocks are 0 and 1 and the copy starts at index 500 of
			// the joined buffer; for pos 0 and 512 bytes the exact block-end decrement leaves
			// block 0 alone.
			long beginBlock = pos / CIPHER_BLOCK_SIZE;
			long endBlock = (pos + readCount) / CIPHER_BLOCK_SIZE;
			if (((pos + readCount) % CIPHER_BLOCK_SIZE) == 0) {
				endBlock--;
			}

			try {
				int decBlockSize = (int) (1 + endBlock - beginBlock);

				baos.reset();
				for (int i = 0; i < decBlockSize; i++) {
					makeBuffer(buf, i + beginBlock);
					baos.write(buf);
				}

			} catch (IOException e) {
				throw new XSyncException(2147795969L, "can not write byte array outputstream.", e);
			}

			// Index into the first decrypted block, since the joined buffer begins at that block's
			// start.
			int copyStartIdx = (int) (pos % CIPHER_BLOCK_SIZE);

			byte[] decByteArray = baos.toByteArray();
			for (int i = 0; i < readCount; i++) {
				b[off + i] = decByteArray[copyStartIdx++];
			}

			pos += readCount;
		}
		return readCount;
	}

	// close (random access file 만)
	public void close() throws XSyncException {

		if (raf != null) {
			try {
				raf.close();

			} catch (IOException e) {
				throw new XSyncException(2147500037L, "can not close random access file", e);
			}
		}
	}

	/**
	 * Positions past the end are clamped to the logical length, which makes the next read return
	 * -1.
	 */
	public void seek(long pos) {
		this.pos = pos > totalCipherSize ? totalCipherSize : pos;
	}

	/**
	 * Clamps to the bytes remaining and returns the count actually skipped, which readEntries
	 * compares against what it asked for.
	 */
	public int skipBytes(int n) {
		long remainByte = totalCipherSize - pos;
		n = remainByte < n ? (int) remainByte : n;
		pos += n;
		return n;
	}

}
