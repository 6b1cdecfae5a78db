/*
 * A checked exception that pairs a message with a numeric error code, which callers read back
 * through getErrorCode. The public constants are the codes to compare against. Both constructors
 * log the message through SimpleLogger as soon as the object is created.
 */
package com.talsara.xsync;

public class XSyncException extends Exception {
	private static final long serialVersionUID = -8024808106501824567L;

	/**
	 * The L suffix keeps these hex values positive longs; as int literals they would be negative.
	 */
	public final static long XDRM_ERR_LIC_INVALIDRIGHT 	= 0x8004C601L;
	public final static long XDRM_ERR_LIC_EXPIRED 		= 0x8004C602L;
	public final static long XDRM_ERR_LIC_ROLLBACK 		= 0x8004C605L;
	public final static long XDRM_ERR_LIC_NOT_YET_VALID = 0x8004C702L;
	
	public final static long XDRM_INVALID_DEVICEKEY = 0x8004C701L;
	public final static long XDRM_ERR_PACKAGING = 0x8004C703L;
	public final static long XDRM_E_DST_DSSEEKERROR = 0x8004C707L;
	
	public final static long XDRM_ERR_NOTPROTECTED = 0x8004C301L;
	public final static long XDRM_ERR_NOTSUPPORTED = 0x8004C302L;
	public final static long XDRM_E_CNT_CANNOTSETKEY = 0x8004C401L;
	public final static long XDRM_E_INVALIDARG = 0x80070057L;
	public final static long XDRM_E_FAIL = 0x80004005L;
	public final static long XDRM_E_FILENOTFOUND = 0x80030002L;
	/**
	 * Both constructors overwrite this initial -1.
	 */
	private long errorCode = -1;

	public XSyncException(long errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
		
		// Logging happens at construction, before and regardless of whether the exception is
		// thrown or caught.
		SimpleLogger logger = SimpleLogger.getInstance();
		logger.error(this, message);
	}

	public XSyncException(long errorCode, String message, Exception superException) {
		super(message, superException);
		this.errorCode = errorCode;
		
		SimpleLogger logger = SimpleLogger.getInstance();
		// Appends the cause's message, e.g. "read failed : disk full"; a null cause logs the
		// message alone.
		logger.error(this, superException != null ? message+ " : "+ superException.getMessage() : message);
	}

	public long getErrorCode() {
		return this.errorCode;
	}
}
