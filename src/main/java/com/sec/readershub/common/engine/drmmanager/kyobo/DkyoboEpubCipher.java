/*
 * Encrypts and decrypts EPUB bytes with a key built from a DRM key and a 120-character device key,
 * and adds file and string helpers. Both directions join characters 0–3 and 20–23 of the DRM key
 * with the device key. The raw bytes of that joined key drive XOR, and a nibble-swapped copy from
 * GenNewKeyBa gives per-byte rotation counts. decryptEpub rotates with doLeftShift and then XORs;
 * encryptEpub XORs and then rotates with doRightShift, so the two invert each other when they
 * derive the same key. All members are static and share no state.
 */
package com.sec.readershub.common.engine.drmmanager.kyobo;

import com.samsung.common.debug.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DkyoboEpubCipher {

	private static final String TAG = "DkyoboEpubCipher";

	/********************************************************************************
	' 기능 : 실제 디코딩 처리
	' 인자 : deviceKey - 단말 키  , drmKey - 콘텐츠 복호화 키 , arrSrcBytes - encrypted data
	' 리턴 : decrypted data, null if input or keys are invalid.
	'********************************************************************************/
	public static byte[] decryptEpub(String deviceKey, String drmKey, byte[] arrSrcBytes) throws IOException {
		byte[] arrResBytes;

		// A null source returns null without logging; a missing device or DRM key returns null
		// after logging an error.
		if(arrSrcBytes == null) {
			arrResBytes = null;
		} else {
			if(Log.V_ENABLED) Log.v(TAG, "[START] byte[] decryptEpub(deviceKey:" + (deviceKey == null? "null" : "****") + ", drmKey:" + (drmKey == null? "null" : "****") + ", arrSrcBytes:" + arrSrcBytes.toString() + ")");
			arrResBytes = new byte[arrSrcBytes.length];

			if (!isAssigned(deviceKey)) {
				Log.e(TAG, "First device Key value is not transmission." );
				arrResBytes = null;
			} else if (!isAssigned(drmKey)){
				Log.e(TAG, "Second device Key value is not transmission." );
				arrResBytes = null;
			} else {
				try {
					String decDrmKey;
					// Any device key that is not 120 characters is rejected, so the joined key is
					// always 4 + 4 + 120 = 128 characters.
					if (deviceKey.length() != 120) return null;

					decDrmKey = new String(Base64Coder.decode(drmKey));
					if(Log.V_ENABLED) Log.v(TAG, "decDrmKey length: " + decDrmKey.length());
					// If the decoded DRM key is shorter than 24 characters, substring throws and
					// the catch returns null.
					final String part1st = decDrmKey.substring(0, 4);
					if(Log.V_ENABLED) Log.v(TAG, "part1st length: " + part1st.length());
					final String part2nd = decDrmKey.substring(20, 24);
					if(Log.V_ENABLED) Log.v(TAG, "part2nd length: " + part2nd.length());
					final String newKey = part1st + part2nd + deviceKey;
					if(Log.V_ENABLED) Log.v(TAG, "newKey length: " + newKey.length());
					byte[] arrOrgKey = newKey.getBytes();
					byte[] arrNewKey = GenNewKeyBa(newKey.getBytes());

					if (arrNewKey == null || arrNewKey.length < 1) {
						Log.e(TAG, "arrNewKey is NULL!!");
						return null;
					}

					// Encryption XORs and then rotates, so decryption must undo the rotation first
					// and XOR last; swapping these steps would not restore the plaintext.
					byte[] arrTmp = doLeftShift(arrSrcBytes, arrNewKey);
					arrResBytes = XOR(arrTmp, arrOrgKey);
				} catch(Exception e) {
					Log.e(TAG, "decryptEpub() " + e);
					return null;
				}
				if(Log.V_ENABLED) Log.v(TAG, "[END] byte[] decryptEpub() - " + arrResBytes.toString());
			}
		}
		return arrResBytes;
	}

	public static byte[] encryptEpub(String deviceKey, String drmKey, byte[] arrSrcBytes) throws IOException {

		byte[] arrResBytes = new byte[arrSrcBytes.length];

		if (!isAssigned(deviceKey)) {
			Log.e(TAG, "First device Key value is not transmission." );
			return null;
		} else if (!isAssigned(drmKey)){
			Log.e(TAG, "Second device Key value is not transmission." );
			return null;
		} else {
			try {
				if (deviceKey.length() != 120) return null;

				// Unlike decryptEpub, drmKey is sliced as given and is not Base64-decoded first.
				final String part1st = drmKey.substring(0, 4);
				final String part2nd = drmKey.substring(20, 24);
				final String newKey = part1st + part2nd + deviceKey;
				byte[] arrOrgKey = newKey.getBytes();
				byte[] arrNewKey = GenNewKeyBa(newKey.getBytes());

				if (arrNewKey == null || arrNewKey.length < 1) {
					return null;
				}

				byte[] arrTmp = XOR(arrSrcBytes, arrOrgKey);
				arrResBytes = doRightShift(arrTmp, arrNewKey);
			} catch(Exception e) {
				Log.e(TAG, "encryptEpub() " + e);
				return null;
			}
		}
		return arrResBytes;
	}

	public static byte[] getNewKeyByDecode(String deviceKey, String drmKey)
	{
		byte[] arrNewKey = null;
		try{
			String decDrmKey;

			decDrmKey = new String(Base64Coder.decode(drmKey));
			// Only 24 characters are read, but a decoded key under 40 characters yields null. The
			// device key's length is not checked here.
			if(isAssigned(decDrmKey) && decDrmKey.length() >= 40) {
				String part1st = decDrmKey.substring(0, 4);
				String part2nd = decDrmKey.substring(20, 24);
				String newKey = part1st + part2nd + deviceKey;
				arrNewKey = GenNewKeyBa(newKey.getBytes());
			}	
		}catch(Exception e)
		{
			Log.e(TAG, "getNewKeyByDecode() " + e);
		}
		return arrNewKey;
	}
	

	public static byte[] getNewKey(String deviceKey, String decDrmKey)
	{
		byte[] arrNewKey = null;
		try{
			String newKey;
			String part1st ;
			String part2nd ;
			// decDrmKey must already be decoded. A null or shorter-than-24 decDrmKey throws inside
			// the try, and null is returned.
			part1st = decDrmKey.substring(0, 4);
			part2nd = decDrmKey.substring(20, 24);
			newKey =  part1st + part2nd + deviceKey;
			arrNewKey = GenNewKeyBa(newKey.getBytes());
			return arrNewKey;
		}catch(Exception e)
		{
			Log.e(TAG, "getNewKey() " + e);
		}
		return arrNewKey;
	}

	// Returns 0 when a non-empty file was written, -1 otherwise.
	public static int writeFile(String file_path, byte[] buf) {
		File file = null;
		FileOutputStream fos = null;
		ByteArrayInputStream  bais = null;
		
		try{
			file = new File(file_path);
			fos = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
		    int read;

		    bais = new ByteArrayInputStream(buf);
		    // Copies buf to the file in chunks of up to 4096 bytes.
		    while((read = bais.read(buffer)) != -1) {
				fos.write(buffer, 0, read);
		    }

		     // An empty buf still creates or truncates the file but returns -1 because the file
		     // length is 0. A null buf throws inside the try and also gives -1.
		     if(file.exists()) {
		    	 if(file.length() <= 0) {
		    		 return -1;
		    	 }
		     }else {
		    	 return -1;
		     }
		    
		} catch(Exception e) {
			Log.e(TAG, "writeFile() " + e);
			return -1;
		}finally {
			if(bais != null) {
				try {
					bais.close();
				} catch (IOException e) {
					Log.e(TAG, "writeFile() " + e);
				}
			}
			if(fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					Log.e(TAG, "writeFile() " + e);
				}
			}
		}
		return 0;
	}
	
	public static byte[] getFileBytes(String filePath) throws FileNotFoundException, IOException {

		byte[] arrSrcBytes = null;
		if (filePath != null) {
			File srcFile = new File(filePath);
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(srcFile);
				// The array is sized from the file length when the file is opened, and bytes are
				// then read one at a time into it.
				arrSrcBytes = new byte[(int) srcFile.length()];
				int read_byte;
				int position = 0;
				while ((read_byte = fis.read()) != -1) {
					arrSrcBytes[position] = (byte)(read_byte);
					position++;
				}
			} finally {
				if (fis != null)
					fis.close();
			}
		}

		return arrSrcBytes;
	}

	// 처리호출
	public static byte[] XOR(byte[] src, byte[] bkey) {
		
		byte[] bresult = new byte[src.length];
		
		int itemp = 0;
		int ikey = 0;
		int keyval = 0;
		int i = 0;
		int keylength = bkey.length;
		
		// Key bytes cycle forward from index 0: with a 3-byte key, source bytes 0 to 4 use key
		// bytes 0, 1, 2, 0, 1. An empty key returns null. XOR undoes itself, so this one method
		// serves both directions.
		if (keylength > 0) {
			for(i = 0 ; i < src.length ; i++) {
				if(ikey == keylength) {
					ikey = 0;
				}
				
				itemp = src[i]&0xFF;
				if(itemp < 0) {
					itemp = itemp + 256;
				}
				
				keyval = bkey[ikey]&0xFF;
				if(keyval < 0) {
					keyval = keyval + 256;
				}
				
				itemp = itemp^keyval;
				bresult[i] = (byte)itemp;
				ikey = ikey + 1;
			}
		} else {
			bresult = null;
		}
		
		return bresult;
	}
	
	/**
	 * 기능 : 복호화를 위한 key 획득 binary형태 return
	 */
	public static byte[] GenNewKeyBa(byte[] bstr1) throws Exception {
		int keylength = bstr1.length;
		byte[] bstr2 = new byte[keylength];
		for (int i = 0; i < bstr1.length; i++) {
			int i1;
			if (bstr1[i] < 0) {
				i1 = bstr1[i] + 256;
			} else {
				i1 = bstr1[i];
			}
			// Swaps the two nibbles: 0x41 gives 0x410 | 0x04 = 0x414, and the byte cast keeps
			// 0x14. Applying the swap twice restores the input.
			int buf = (i1 << 4 | i1 >> 4);
			bstr2[i] = (byte) buf;
		}

		return bstr2;
	}

	public static byte[] doRightShift(byte[] arrSrcBytes, byte[] arrNewKey) {

		byte[] bresult = new byte[arrSrcBytes.length];
		int idata = 0;
		int ikey = 0;
		int i = 0;
		int itemp = 0;
		// Key bytes are walked backwards from the last one and wrap back to the end, the reverse
		// of XOR's order.
		ikey = arrNewKey.length - 1;

		for (i = 0; i < arrSrcBytes.length; i++) {
			if (ikey < 0) {
				ikey = arrNewKey.length - 1;
			}
                    
			if (arrSrcBytes[i] < 0) {
				idata = arrSrcBytes[i] + 256;
			} else {
				idata = arrSrcBytes[i];
			}

			itemp = arrNewKey[ikey]&0xFF;

			int nCount = itemp % 8;

			// Each pass moves bit 0 into bit 7, so nCount passes rotate the byte right by key % 8
			// bits. For example, 0x03 with a count of 1 becomes (0x03 >> 1) + 128 = 0x81. A count
			// of 0 leaves the byte unchanged.
			for (int j = 0; j < nCount; j++) {
				if (idata % 2 != 0) {
					idata = (idata >> 1) + 128;
				} else {
					idata = idata >> 1;
				}
			}

			bresult[i] = (byte) idata;
			ikey = ikey - 1;
		}
		return bresult;
	}

	public static byte[] doLeftShift(byte[] arrSrcBytes, byte[] arrNewKey) throws Exception {
		int cdata = 0;
		int tempintkey = 0;
		int i = 0;
		int ikey = 0;

		byte[] arrResBytes = new byte[arrSrcBytes.length];

		ikey = arrNewKey.length - 1;

		for (i = 0; i < arrSrcBytes.length; i++) {
			if (ikey < 0) {
				ikey = arrNewKey.length - 1;
			}

			if (arrSrcBytes[i] < 0) {
				cdata = arrSrcBytes[i] + 256;
			} else {
				cdata = arrSrcBytes[i];
			}

			tempintkey = arrNewKey[ikey]&0xFF;

			// Rotating right by 8 - k % 8 equals rotating left by k % 8, which undoes doRightShift
			// with the same key byte. For example, 0x81 with k % 8 = 1 gets 7 right rotations and
			// becomes 0x03 again. When k % 8 is 0, the byte turns a full 8 bits and is unchanged.
			int nCount = 8 - tempintkey % 8;

			for (int j = 0; j < nCount; j++) {
				if (cdata % 2 != 0) {
					cdata = (cdata >> 1) + 128;
				} else {
					cdata = cdata >> 1;
				}
			}

			arrResBytes[i] = (byte) cdata;
			ikey = ikey - 1;
		}
		return arrResBytes;
	}
	
	/**
	 * Null이면 공백으로 반환
	 * @param strInput 입력값
	 * @return Null이면 공백으로 반환
	 */
	public static String getEmptyIfNull(String strInput) {
		String strReturn = "";
		
		// Whitespace-only input also counts as empty, but any other input is returned untrimmed.
		if( strInput != null && strInput.trim().length()>0 ) {
			strReturn = strInput;
		}
		
		return strReturn;
	}
	
	/**
	 * (문장) Null이면 정해준 문장으로 반환
	 * @param strInput 입력값
	 * @param strDefault 기본값
	 * @return Null이면 정해준 문장으로 반환
	 */
	public static String getEmptyIfNull(String strInput, String strDefault) {
		String str = getEmptyIfNull(strInput);
		if( str.length()==0 ) {
			// strDefault is trimmed, so it must be non-null whenever the input is null or blank.
			str = strDefault.trim();
		}
		
		return str;
	}
	
	/**
	 * Null / "" Check
	 * @param value
	 */
	public static boolean isAssigned(String value) {
		// Whitespace-only strings count as unassigned, the same as null or "".
		return ((value!=null) && (value.trim().length()!=0));
	}
	
	public static int toInt(String s) {
		return toInt(s, 0);
	}
	
	public static int toInt(String s, int defaultValue) {
		if (s == null) {
			return defaultValue;
		}
		
		StringBuffer sb = new StringBuffer();
		// Keeps every digit up to the first '.' and drops all other characters, including a minus
		// sign. So "-12.7" gives 12 and "a1b2" gives 12.
		for (int i=0; i<s.length(); i++) {
			char c = s.charAt(i);
			if (Character.isDigit(c)) {
				sb.append(c);
			}
			if (c == '.') {
				break;
			}
		}
		
		try {
			// If no digits were kept, or the value exceeds the int range, parseInt throws and the
			// default is returned.
			return Integer.parseInt(sb.toString());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
