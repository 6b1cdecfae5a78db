/*
 * Presents the deciphered body of an XSync file as an InputStream. init opens the file, skips the
 * header and license bytes, and splits the skip offset into a count of leading blocks left as they
 * are and a start index inside each block. makeBuffer reads 512-byte blocks and, once the leading
 * blocks are used up, deciphers cipherSize bytes of each from cek's state, resetting it
 * afterwards. The read methods serve bytes from the block buffer, refilling whenever dataIdx
 * returns to 0, while pos caps reads and skips at totalCipherSize.
 */
package com.talsara.xsync.core;

import com.talsara.xsync.SimpleLogger;
import com.talsara.xsync.XSyncException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** 
 * 복호화된 데이터의 바이트 스트림을 읽는 클래스.
 * 복호화 및 Skip 되는 데이터 연산 로직을 통해 복호화 작업을 수행한다.
 * 
 * @see InputStream
 * @see XSyncContent
 */
public class XSyncInputStream extends InputStream {
	private final int CIPHER_BLOCK_SIZE = 512;

	private int cipherSkipBlock = 0;
	private int cipherStartPosition = 0;
	private int readNum = 0;
	private byte[] data = new byte[CIPHER_BLOCK_SIZE];
	private int dataIdx = 0;
	private FileInputStream fis = null;
	private BufferedInputStream bis = null;
	private XSyncCipherState rc4sd = null;
	private long pos = 0;
	private long totalCipherSize = 0;
	private int cipherSize = 64;
	private int cipherRunningMode = 0;
	private long decryptionTime = 0;
	private long readTime = 0;
	private long beginTime = 0;	//디버깅용
	private long readBeginTime = 0;	//디버깅용
	
	XSyncInputStream(File drmFile, byte[] cek, int cipherOffset, int cipherSkipOffset, byte cipherMode, int cipherRunningMode)
			throws XSyncException {
		init(drmFile, cek, cipherOffset, cipherSkipOffset, cipherMode, cipherRunningMode);
	}
	
	public long getDecryptionTime() {
		return decryptionTime - readTime;
	}

	public long getReadTime() {
		return readTime;
	}

	private void init(File drmFile, byte[] cek, int cipherOffset, int cipherSkipOffset, byte cipherMode, int cipherRunningMode)
			throws XSyncException {
		this.rc4sd = new XSyncCipherState(cek);
		// A skip offset of 1300 gives 2 blocks passed through untouched and deciphering from index
		// 276 of each later block.
		this.cipherSkipBlock = cipherSkipOffset / CIPHER_BLOCK_SIZE;
		this.cipherStartPosition = cipherSkipOffset % CIPHER_BLOCK_SIZE;
		this.totalCipherSize = drmFile.length() - cipherOffset;
		this.cipherRunningMode = cipherRunningMode;

		setCipherMode(cipherMode);

		try {
			fis = new FileInputStream(drmFile);
			bis = new BufferedInputStream(fis);

			bis.skip(cipherOffset);
		} catch (Exception e) {
			throw new XSyncException(2147795969L, "xsync content decryption initialize error.", e);
		}
	}

	private void makeBuffer() throws XSyncException {
		try {
			readBeginTime = System.currentTimeMillis();
			readNum = bis.read(data);
			readTime = readTime + (System.currentTimeMillis() - readBeginTime);

			// Post-decrement: with cipherSkipBlock 2 the first two blocks are not deciphered and
			// the third is; the counter may go below zero.
			if (this.cipherSkipBlock-- <= 0) {
				XSyncCipher.cipher(rc4sd.getState(), cipherSize, cipherStartPosition, data, cipherRunningMode);
				rc4sd.reset();
			}
		} catch (Exception e) {
			throw new XSyncException(2147795969L, "xsync content decryption error.", e);
		}

	}

	@Override
	public int read() throws IOException {
		int i = -1;

		// dataIdx 0 means the buffer is empty or fully handed out, so the next block is loaded.
		if (dataIdx == 0) {
			try {
				this.makeBuffer();
			} catch (XSyncException e) {
				throw new IOException(e.getMessage());
			}
		}

		if (readNum != -1) {
			// On the last byte of the block dataIdx goes back to 0 so the next call loads a new
			// block.
			if (dataIdx == readNum - 1) {
				dataIdx = 0;
				pos = pos + 1L;
				i = data[readNum - 1] & 0xFF;
			} else {
				pos = pos + 1L;
				i = data[dataIdx++] & 0xFF;
			}
		}

		return i;
	}

	@Override
	public long skip(long n) throws IOException {

		long realSkipSize = n;

		if (n > totalCipherSize - pos) {
			realSkipSize = (totalCipherSize - pos);
		}

		if (realSkipSize == 0L) {
			realSkipSize = 0L;
		} else {
			// Bytes left before the next block boundary: pos 700 is 188 into its block, so 324 are
			// read through, then with n 2000 three whole blocks (1536 bytes) are skipped on the
			// file stream and the last 140 are read.
			int beforeAvailableByte = (int) (pos % CIPHER_BLOCK_SIZE);
			if (beforeAvailableByte != 0)
				beforeAvailableByte = CIPHER_BLOCK_SIZE - beforeAvailableByte;
			if (beforeAvailableByte > realSkipSize)
				beforeAvailableByte = (int) realSkipSize;

			int beforeSkipByte;
			if (beforeAvailableByte <= n) {
				beforeSkipByte = beforeAvailableByte;
			} else {
				beforeSkipByte = (int) n;
			}

			long skipBlock = (realSkipSize - beforeSkipByte) / CIPHER_BLOCK_SIZE;
			int afterReadByte = (int) (realSkipSize - beforeSkipByte - (skipBlock * CIPHER_BLOCK_SIZE));

			read(new byte[beforeSkipByte], 0, beforeSkipByte);
			// Whole blocks are skipped without reading since makeBuffer deciphers each block
			// separately; lowering cipherSkipBlock keeps the count of untouched leading blocks in
			// step.
			skipInputStream(bis, skipBlock * CIPHER_BLOCK_SIZE);
			pos += (skipBlock * CIPHER_BLOCK_SIZE);
			this.cipherSkipBlock = (int) (this.cipherSkipBlock - skipBlock);
			read(new byte[afterReadByte], 0, afterReadByte);
		}

		return realSkipSize;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		beginTime = System.currentTimeMillis();
		int byteOffset = 0;
		
		if (b == null) {
			throw new NullPointerException();
		}
		if (off < 0 || len < 0 || len > b.length - off) {
			throw new IndexOutOfBoundsException();
		}
		if (len == 0) {
			return 0;
		}
		byteOffset = off;

		// Requests are capped to the body left; once pos reaches totalCipherSize the stream
		// reports end with -1.
		if (len > totalCipherSize - pos) {
			len = (int) (totalCipherSize - pos);
		}
		if (len == 0) {
			return -1;
		}
		while (len != 0) {
			if (dataIdx == 0) {
				try {
					this.makeBuffer();
				} catch (XSyncException e) {
					throw new IOException(e.getMessage());
				}
			}
			if (readNum == -1) {
				return -1;
			}
			if (dataIdx == readNum - 1) {
				dataIdx = 0;
				pos = pos + 1L;
				len--;
				b[byteOffset++] = data[readNum - 1];
			} else {
				int onetimeReadLength = 0;
				// Copies the smaller of what is left in the block and what is still wanted;
				// reaching readNum forces a refill.
				if (readNum - dataIdx < len) {
					onetimeReadLength = (readNum - dataIdx);
				} else {
					onetimeReadLength = len;
				}

				System.arraycopy(data, dataIdx, b, byteOffset, onetimeReadLength);

				pos += onetimeReadLength;
				byteOffset += onetimeReadLength;
				len = len - onetimeReadLength;
				dataIdx += onetimeReadLength;
				dataIdx = (dataIdx == readNum) ? 0 : dataIdx;
			}
		} // while end
		
		decryptionTime = decryptionTime + (System.currentTimeMillis() - beginTime);	//디버깅
		return byteOffset - off;
	}

	@Override
	public int available() throws IOException {
		// Counts bytes left in the buffered file stream, not the bytes waiting in data.
		return bis.available();
	}

	private long skipInputStream(InputStream is, long skip) throws IOException {

		long remainSkip = skip, skipByte;

		// skip may move less than asked, so it loops; a 0 result stops the loop at end of file.
		while (remainSkip != 0) {
			skipByte = is.skip(remainSkip);

			if (skipByte == 0)
				break;

			remainSkip -= skipByte;
		}

		return skip - remainSkip;
	}

	void setCipherMode(byte cipherMode) throws XSyncException {
		if (cipherMode == XSyncHeader.CIHPER_RC4_64) {
			cipherSize = 64;
		} else if (cipherMode == XSyncHeader.CIHPER_RC4_512) {
			cipherSize = 512;
		} else {
			throw new XSyncException(2147795969L, "invalid cipher mode");
		}
	}

	@Override
	public void close() throws IOException {
		// Each close failure is only logged so the second stream is still closed.
		if (this.bis != null) {
			try {
				bis.close();
			} catch (IOException e) {
				SimpleLogger log = SimpleLogger.getInstance();
				log.error(this, "cannot close inputstream. " + e.getMessage());
			}
		}

		if (this.fis != null) {
			try {
				fis.close();
			} catch (IOException e) {
				SimpleLogger log = SimpleLogger.getInstance();
				log.error(this, "cannot close inputstream. " + e.getMessage());
			}
		}
	}
}
