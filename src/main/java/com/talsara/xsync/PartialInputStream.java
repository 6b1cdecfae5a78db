/*
 * Limits an InputStream to length bytes from offset start; the skip to start waits until the first
 * read or available call, and remaining then caps every read so that -1 follows the window.
 */
package com.talsara.xsync;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads length bytes of the underlying stream, starting at offset start.
 */
public class PartialInputStream extends InputStream {
	private final InputStream in;
	private final long start;
	private long remaining;
	private boolean positioned = false;

	public PartialInputStream(InputStream in, long start, long length) {
		this.in = in;
		this.start = start;
		this.remaining = length;
	}

	private void position() throws IOException {
		if (!positioned) {
			positioned = true;
			long toSkip = start;
			while (toSkip > 0) {
				long n = in.skip(toSkip);
				// skip may return 0 before the end of the stream, so one byte is read instead; a
				// real end stops the loop, and reads then return -1 from the underlying stream.
				if (n <= 0) {
					if (in.read() < 0) {
						break;
					}
					n = 1;
				}
				toSkip -= n;
			}
		}
	}

	@Override
	public int read() throws IOException {
		position();
		if (remaining <= 0) {
			return -1;
		}
		int b = in.read();
		if (b >= 0) {
			remaining--;
		}
		return b;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		position();
		if (remaining <= 0) {
			return -1;
		}
		// Example: start 10, length 5 and len 8 ask the underlying stream for 5 bytes; once
		// remaining reaches 0 the next call returns -1.
		int n = in.read(b, off, (int) Math.min(len, remaining));
		if (n > 0) {
			remaining -= n;
		}
		return n;
	}

	@Override
	public int available() throws IOException {
		position();
		return (int) Math.min(in.available(), remaining);
	}

	@Override
	public void close() throws IOException {
		in.close();
	}
}
