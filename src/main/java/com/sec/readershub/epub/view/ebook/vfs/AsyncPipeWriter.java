package com.sec.readershub.epub.view.ebook.vfs;

import android.os.ParcelFileDescriptor;

import com.samsung.common.debug.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes given data to file descriptor.
 */
public class AsyncPipeWriter implements Runnable {

	/**
	 * Takes a byte buffer and, when run, writes all of it to the write end fd[1] of a pipe
	 * descriptor pair. Then it closes the output stream, the buffer and fd[1]. Closing fd[1] lets
	 * whoever reads fd[0] see end of stream; fd[0] is never touched here and stays with the
	 * caller.
	 */
	private static final String TAG = AsyncPipeWriter.class.getSimpleName();
	private ParcelFileDescriptor[] fd = null;
	private ByteArrayOutputStream bos = null;
	
	/**
	 * Constructor.
	 * @param fd Pipe descriptors.
	 * @param bos Byte array containing data to transfer via pipe.
	 */
	public AsyncPipeWriter(ParcelFileDescriptor[] fd, ByteArrayOutputStream bos) {
		this.fd = fd;
		this.bos = bos;
	}
	
	@Override
	public void run() {
		// Returns without writing or closing anything when the inputs are missing.
		if (fd == null || bos == null || fd[1] == null) {
			return;
		}
		FileOutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(fd[1].getFileDescriptor());
			byte[] buffer = bos.toByteArray();
			if (buffer != null) {
				outputStream.write(buffer);
				Log.d(TAG, "Write buffer, length: " + buffer.length);
			}
			outputStream.flush();
		} catch (IOException ex) {
			// Any IOException from opening, writing or flushing is only logged and not rethrown,
			// so the caller cannot learn that the write failed.
			Log.e(TAG, "Can't open pipe output stream.", ex);
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException ex) {
					Log.e(TAG, "Can't close pipe output stream.", ex);
				}
			}
			try {
				bos.close();
			} catch (IOException ex) {
				Log.e(TAG, "Can't close byte input stream.", ex);
			}
			// fd[1] is closed even after a failed write, so the reading side still reaches end of
			// stream.
			try {
				fd[1].close();
			} catch (IOException ex) {
				Log.e(TAG, "Can't close pipe.", ex);
			}
		}
	}

}
