package com.talsara.xsync.core;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the entries of a zip stream one after another as {@link ZipEntry}s.
 */
public class ZipInputStream extends java.util.zip.ZipInputStream {

	public ZipInputStream(InputStream in) {
		super(in);
	}

	@Override
	public ZipEntry getNextEntry() throws IOException {
		return (ZipEntry) super.getNextEntry();
	}

	@Override
	protected java.util.zip.ZipEntry createZipEntry(String name) {
		return new ZipEntry(name);
	}
}
