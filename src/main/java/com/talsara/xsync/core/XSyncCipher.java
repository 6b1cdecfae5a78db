package com.talsara.xsync.core;

import com.talsara.xsync.XSyncException;

/**
 * RC4 로직을 수행하는 클래스
 * 
 * @see XSyncInputStream
 */
public class XSyncCipher {
	public final static int RUNNING_NATIVE = 0;
	public final static int RUNNING_JAVA = 1;

	static {
		System.loadLibrary("xsync-keygen");
	}
	
	/**
	 * 콘텐츠를 RC4 알고리즘으로 해독한다. 
	 * @param rc4Status	rc4 상태 배열
	 * @param encSize	암호화 사이즈
	 * @param encStartPosition 암호화 시작 포지션
	 * @param buff 		해독필요한 데이터
	 * @param runningMode	0: NATIVE, 1: JAVA
	 */
	protected static void cipher(byte[] rc4Status, int encSize, int encStartPosition, byte[] buff, int runningMode) throws XSyncException {
		if(runningMode == RUNNING_NATIVE) {
			cipherNative(rc4Status, encSize, encStartPosition, buff);
		} else if(runningMode == RUNNING_JAVA) {
			cipherJava(rc4Status, encSize, encStartPosition, buff);			
		} else {
			throw new XSyncException(2147500037L, "invalid cipher mode", null);
		}
	}
	
	/**
	 * 콘텐츠를 RC4 알고리즘으로 해독한다.(JAVA로직 수행) 
	 * @param rc4Status	rc4 상태 배열
	 * @param encSize	암호화 사이즈
	 * @param encStartPosition 암호화 시작 포지션
	 * @param buff 		해독필요한 데이터
	 */
	protected static void cipherJava(byte[] rc4Status, int encSize, int encStartPosition, byte[] buff) throws XSyncException {
		int stateIdx = 0;
		int moveStateIdx = 0;
		byte stateValue;
		byte encData;

		for (int i = encStartPosition; i < encStartPosition + encSize; i++) {
			stateIdx = (stateIdx + 1) & 0xFF;

			try {
				stateValue = rc4Status[stateIdx];
				moveStateIdx = (moveStateIdx + stateValue) & 0xFF;

				rc4Status[stateIdx] = rc4Status[moveStateIdx];
				rc4Status[moveStateIdx] = stateValue;

				encData = buff[i];
				encData = (byte) (rc4Status[(rc4Status[stateIdx] + stateValue) & 0xFF] ^ encData);
				buff[i] = encData;

			} catch (Exception e) {
				throw new XSyncException(2147795969L, "decryption error!", e);
			}

		}

	}
	
	/**
	 * 콘텐츠를 RC4 알고리즘으로 해독한다.(NATIVE로직 수행) 
	 * @param rc4Status	rc4 상태 배열
	 * @param encSize	암호화 사이즈
	 * @param encStartPosition 암호화 시작 포지션
	 * @param buff 		해독필요한 데이터
	 */
	protected native static void cipherNative(byte[] rc4Status, int encSize, int encStartPosition, byte[] buff);
	
}
