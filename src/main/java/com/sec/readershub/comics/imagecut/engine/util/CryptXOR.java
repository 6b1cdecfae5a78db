package com.sec.readershub.comics.imagecut.engine.util;

public class CryptXOR {
	static final int ver = 2;
	static final int[][][] keys = {
		{
		 {0x0000, 0x0000, 0x0000, 0x0000},
		 {0x0000, 0x0000, 0x0000, 0x0000}
		}
	};
	
	/*
	 * 설명 : engine 라이브러리 내에서 암호화 변수에 사용
	 */
	private static int codeXOR(int src, int key)
	{
		return src ^ key;
	}
	
	private static int getKey(int ver, int xory, int idx)
	{
		// ver must be 2, the only row in keys. A negative xory or idx yields a negative index and
		// throws.
		int kid0 = xory%2;
		int kid1 = idx%4;
		return keys[ver-2][kid0][kid1];
	}
	
	private static int getAdd(int cut, int xory, int idx)
	{
		return cut + xory + idx;
	}
	
	/*
	 * public static int enc(int n, int cut, int ver, int xory, int idx)
	 * 설명 : engine 라이브러리 내에서 변수를 암호화할 때 사용
	 */
	public static int enc(int n, int cut, int ver, int xory, int idx)
	{
		// Key and offset depend only on ver, xory and idx, so dec must receive the same values
		// that enc did.
		int key = getKey(ver, xory, idx);
		int add = getAdd(cut, xory, idx);
		return codeXOR(add+n, key);
	}
	
	/*
	 * public static int dec(int v, int cut, int ver, int xory, int idx)
	 * 설명 : engine 라이브러리 내에서 암호화된 변수를 복호화할 때 사용
	 * 비고 : 암호화가 되어있던 변수 - v에 대해서만 사용한다
	 */
	public static int dec(int v, int cut, int ver, int xory, int idx)
	{
		int key = getKey(ver, xory, idx);
		// This undoes enc in reverse order: XOR first, then subtract. Int overflow wraps both
		// ways, so the value round-trips.
		v = codeXOR(v, key);
		int add = getAdd(cut, xory, idx);
		return v-add;
	}
	
	public static void test(int n, int cut, int ver, int xory, int idx)
	{
		int v = enc(n, cut, ver, xory, idx);
		int vn = dec(v, cut, ver, xory, idx);
		System.out.println("n="+n+", v="+v+", vn="+vn);
	}
}
