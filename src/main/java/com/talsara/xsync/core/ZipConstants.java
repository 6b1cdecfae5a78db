package com.talsara.xsync.core;

/**
 * Signatures and header sizes of the zip format.
 */
public interface ZipConstants {
	long LOCSIG = 0x04034b50L;
	long EXTSIG = 0x08074b50L;
	long CENSIG = 0x02014b50L;
	long ENDSIG = 0x06054b50L;
	int LOCHDR = 30;
	int EXTHDR = 16;
	int CENHDR = 46;
	int ENDHDR = 22;
}
