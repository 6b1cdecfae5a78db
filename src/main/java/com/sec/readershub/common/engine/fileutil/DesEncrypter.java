/*
 * Offers two separate transforms: a DES/CBC stream cipher whose key is kept in a file on external
 * storage, and a keyless scrambler that alters only the first ten bytes of a buffer. readKey
 * creates the key file through writeKey on first use and supplies the key the constructor needs.
 * The image helpers turn a scrambled file back into plain bytes and read its bitmap size from the
 * header alone.
 */
package com.sec.readershub.common.engine.fileutil;

import android.graphics.BitmapFactory;

import com.samsung.common.debug.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.commons.io.IOUtils;

public class DesEncrypter {
	private static final String TAG = "DesEncrypter";
	/**
	 * Both ciphers are static and shared by all instances, so each constructor call replaces the
	 * ciphers that every instance uses.
	 */
	static Cipher ecipher;
	static Cipher dcipher;
	public static final String DEC_FILE_NAME = DirectoryManager.EXTERNAL_DIR + "/ReadersHub.key";
	public static boolean ENCRYPTER = false;
	/**
	 * Count of leading bytes changed by the static encrypt and restored by decryptFileToByte; both
	 * loops index up to it without a length check, so buffers need at least ten bytes.
	 */
	private static final int encLength = 10;
	// 8-byte IV
	byte[] salt = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
	byte[] buf = new byte[1024];

	/**
	 * Setup exceptions are only printed under verbose logging, so a failed call leaves the shared
	 * ciphers unusable or unchanged without telling the caller.
	 */
	public DesEncrypter(SecretKey key) {
		AlgorithmParameterSpec paramSpec = new IvParameterSpec(salt);

		try {
			ecipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			dcipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

			ecipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);
			dcipher.init(Cipher.DECRYPT_MODE, key, paramSpec);

		} catch (NoSuchPaddingException e) {
			if (Log.V_ENABLED) {
				e.printStackTrace();
			}
		} catch (InvalidAlgorithmParameterException e) {
			if (Log.V_ENABLED) {
				e.printStackTrace();
			}
		} catch (InvalidKeyException e) {
			if (Log.V_ENABLED) {
				e.printStackTrace();
			}
		} catch (NoSuchAlgorithmException e) {
			if (Log.V_ENABLED) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Closing the cipher stream emits the final padded block and also closes out; in stays open.
	 * On IOException the copy stops, out stays open and the error is only printed.
	 */
	public void encrypt(InputStream in, OutputStream out) {
		try {
			// Bytes written to out will be encrypted
			out = new CipherOutputStream(out, ecipher);

			// Read in the cleartext bytes and write to out to encrypt
			int numRead = 0;
			while ((numRead = in.read(buf)) >= 0) {
				out.write(buf, 0, numRead);
			}
			out.close();
		} catch (java.io.IOException e) {
			if (Log.V_ENABLED) {
				e.printStackTrace();
			}
		}
	}

	// Scrambles the first bytes by a one-bit right rotation and writes the whole array
	public static void encrypt(byte[] inDatas, OutputStream out) {
		try {
			for (int i = 0; i < encLength; i++) {
				int data = 0;

				// % 2 is nonzero for odd values of either sign. Example: 3 shifts to 1, plus 128
				// gives 129, which is stored as the byte -127.
				if (inDatas[i] % 2 != 0) {
					data = ((inDatas[i] >> 1) + 128);
				} else {
					data = ((inDatas[i] >> 1));
				}
				inDatas[i] = (byte) (data);
			}
			// The caller's array is changed in place and then written in full, including the bytes
			// past the tenth.
			out.write(inDatas);
		} catch (java.io.IOException e) {
			if (Log.V_ENABLED) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Closes out at end of stream but leaves in open; an IOException stops the copy, skips the
	 * close and is only printed.
	 */
	public void decrypt(InputStream in, OutputStream out) {
		InputStream cipherIn;
		try {
			// Bytes read from in will be decrypted
			cipherIn = new CipherInputStream(in, dcipher);

			// Read in the decrypted bytes and write the cleartext to out
			int numRead = 0;
			while ((numRead = cipherIn.read(buf)) >= 0) {
				out.write(buf, 0, numRead);
			}
			out.close();
		} catch (java.io.IOException e) {
			if (Log.V_ENABLED) {
				e.printStackTrace();
			}
		}
	}


	// Reverses encrypt(byte[], OutputStream): one-bit left rotation of the first bytes
	public static byte[] decryptFileToByte(InputStream in) throws IOException {
		byte[] buf = IOUtils.toByteArray(in);

		for (int i = 0; i < encLength; i++) {

			int data = 0;
			boolean minusFlag = false;
			// 1 is added when the shifted byte's sign differs from the original's. Example: -127
			// shifts to -254, which casts to 2, a sign change, so the result is (byte)-253 = 3,
			// undoing the example in the static encrypt.
			data = (buf[i] << 1);

			if (buf[i] > 0) {
				if ((byte) data < 0) {
					minusFlag = true;
				}
			} else if (buf[i] < 0) {
				if ((byte) data >= 0) {
					minusFlag = true;
				}
			}
			if (minusFlag) {
				buf[i] = (byte) (data + 1);
			} else {
				buf[i] = (byte) (data);
			}

		}

		return buf;
	}


	/**
	 * The whole file is read with available() as its size; DESKeySpec takes the first eight bytes
	 * and throws if there are fewer.
	 */
	public static SecretKey readKey() throws Exception {
		File f = new File(DEC_FILE_NAME);
		FileInputStream fis = null;
		if (!f.exists()) {
			DesEncrypter.writeKey();
		}
		byte[] raw;

		try {
			fis = new FileInputStream(DEC_FILE_NAME);
			int intSize = fis.available();
			raw = new byte[intSize];
			fis.read(raw);

		} finally {
			if (fis != null) {
				fis.close();
			}
		}

		final KeySpec ks1 = new DESKeySpec(raw);
		return SecretKeyFactory.getInstance("DES").generateSecret(ks1);
	}

	static void writeKey() throws Exception {
		FileOutputStream fos = null;
		KeyGenerator kg = KeyGenerator.getInstance("DES");
		kg.init(56);
		SecretKey sk = kg.generateKey();
		try {
			fos = new FileOutputStream(DEC_FILE_NAME);
			final byte[] raw = sk.getEncoded();
			fos.write(raw);
		} finally {
			if (fos != null) {
				fos.close();
			}

		}
	}
	
	/**
	 * inJustDecodeBounds makes the decode read only the header without allocating pixels;
	 * undecodable bytes give -1, and a null array gives 0 through the catch.
	 */
	public static int getBitmapOfWidth(byte[] decImageByte) {
		try
		{
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(decImageByte, 0, decImageByte.length, option);
		return option.outWidth;
		}catch (Exception e)
		{
			return 0;
		}
	}

	public static int getBitmapOfHeight(byte[] decImageByte) {
		try
		{
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(decImageByte, 0, decImageByte.length, option);
		return option.outHeight;
		}catch (Exception e)
		{
			return 0;
		}
	}

	/**
	 * Reads the file at the given path and returns it with the first ten bytes restored by
	 * decryptFileToByte; returns null when the file is missing or reading fails.
	 */
	public static byte[] encryptImageByte(String sample2) {
		byte[] imageByte = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(sample2);
			imageByte = DesEncrypter.decryptFileToByte(fis);
		} catch (FileNotFoundException e) {
			if (Log.V_ENABLED) {
				Log.v(TAG, "encryptImageByte() " + e);
			}
		} catch (IOException e) {
			if (Log.V_ENABLED) {
				e.printStackTrace();
			}
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					if (Log.V_ENABLED) {
						e.printStackTrace();
					}
				}
			}
		}

		return imageByte;
	}

}
