/*
 * Wraps a native key routine from the xsync-keygen library: generateKey(seed) calls the native
 * method with size 256, then returns the key field on return code 0 or throws for any other code.
 */
package com.talsara.xsync.core;

import com.talsara.xsync.XSyncException;

public class KeyGenerator {
	/** SUCCESS: 키생성 성공, 1: 키생성 실패 */
	private static final int SUCCESS = 0;
	
	/** 1: 키생성 실패 */
	private static final int INVALID_KEY_SIZE = 1;
	
	/** 라이센스 키 생성에 사용하는 키 크기 */
	private static final int LICENSE_KEY_SIZE = 256;
	
	private byte[] key = null;
	
	static {
		System.loadLibrary("xsync-keygen");
	}
	
	protected native int generateKey(byte[] seed, int size);

	protected byte[] generateKey(byte[] seed) throws XSyncException {
		int retCode = generateKey(seed, LICENSE_KEY_SIZE);

		if(retCode == SUCCESS) {
			return getKey();
		} else if(retCode == INVALID_KEY_SIZE){
			throw new XSyncException(2147500037L, "invalid key size.");
		} else {
			throw new XSyncException(2147500037L, "xsync api expired.");
		}
	}
	
	protected byte[] getKey() {
		return key;
	}

	protected void setKey(byte[] key) {
		this.key = key;
	}
	
	public static final int getTime() {
        // Truncates the current time to 100-second units; 250,000 ms gives 2.
        return (int) (System.currentTimeMillis() / 100000L);
    }
}
