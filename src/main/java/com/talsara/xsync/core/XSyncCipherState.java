package com.talsara.xsync.core;

/**
 * The RC4 state after the key schedule of a key. {@link XSyncCipher} advances the array that
 * getState() returns; reset() goes back to the state right after the key schedule.
 */
public class XSyncCipherState {
	private final byte[] initial = new byte[256];
	private byte[] state;

	public XSyncCipherState(byte[] key) {
		for (int i = 0; i < 256; i++) {
			initial[i] = (byte) i;
		}
		int j = 0;
		for (int i = 0; i < 256; i++) {
			j = (j + initial[i] + key[i % key.length]) & 0xFF;
			byte t = initial[i];
			initial[i] = initial[j];
			initial[j] = t;
		}
		reset();
	}

	public byte[] getState() {
		return state;
	}

	public void reset() {
		state = initial.clone();
	}
}
