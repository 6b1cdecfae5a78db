/*
 * Static file helpers for external storage that share no state. They resolve and create a content
 * folder, delete a path by running a shell command, and decode Bitmaps from plain, down-sampled or
 * DRM-protected files. They also sanitize names, pick an unused numbered filename, and read or
 * write whole files as byte arrays. Failures are printed and reported as null or false rather than
 * thrown.
 */
package com.sec.readershub.comics.imagecut.engine.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.sec.readershub.comics.imagecut.engine.EngineConstant;
import com.sec.readershub.common.engine.drmmanager.DrmUtil;
import com.sec.readershub.common.engine.exceptionutil.BadDrmException;
import com.sec.readershub.common.engine.exceptionutil.EbookException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil
{
	/**
	 * The path is taken relative to the external storage root. mkdir creates only the last path
	 * level and its result is ignored, so the File is returned either way.
	 */
	public static File getContentHome(String pathName)
	{
		File home = new File(Environment.getExternalStorageDirectory(), pathName);
		if (!home.isDirectory()) home.mkdir();
		return home;
	}
	public static File getContentHome()
	{
		return getContentHome(EngineConstant.CONTENT_HOME);
	}
	/**
	 * A null or nonexistent path does nothing. exec starts the process without waiting for it, so
	 * deletion may still be running after this returns, and an IOException from starting it is
	 * swallowed.
	 */
	public static void deleteFiles(String pathName)
	{
		if(pathName != null)
		{
			File root = new File(pathName);
			if(root.exists())
			{
				// path is passed as a single argument so spaces in it are not split
				String[] cmd = { "rm", "-r", pathName };
				Runtime run = Runtime.getRuntime();
				try {
					run.exec(cmd);			
				} catch (IOException e) {
				}
			}
		}			
	}
	
	/**
	 * Decodes at full size and returns null if the file cannot be opened or decodeStream cannot
	 * decode it.
	 */
	public static Bitmap loadImage(String img_file_path){

		InputStream fis = null;
		Bitmap bmp = null;
		
			try {
				fis = new FileInputStream(img_file_path);
				bmp = BitmapFactory.decodeStream(fis);
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				try{
					if(fis != null){
						fis.close();
					}
				}catch (Exception e){ }
			}
		
		return bmp;
	}
	
	public static Bitmap loadCoverImage(String img_file_path){

		InputStream fis = null;
		Bitmap bmp = null;
		
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The decoder uses powers of two, so 5 is rounded down to 4 and a 2000x1600 image decodes
		// as 500x400.
		options.inSampleSize = 5;
		
			try {
				fis = new FileInputStream(img_file_path);
				bmp = BitmapFactory.decodeStream(fis,null,options);
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				try{
					if(fis != null){
						fis.close();
					}
				}catch (Exception e){ }
			}
		
		return bmp;
	}
	
	
	/**
	 * Each of the nine listed characters becomes '_', so "a:b?c" gives "a_b_c" with the length
	 * unchanged.
	 */
	public static String stringCheck(String strSrc) {
		StringBuilder strbuilder = new StringBuilder();
		int size = strSrc.length();
		for(int i = 0;i<size;i++) {
		char curChar = strSrc.charAt(i);
			if(curChar == '\\' ||
					curChar == '/' ||
					curChar == ':' ||
					curChar == '*' ||
					curChar == '?' ||
					curChar == '"' ||
					curChar == '<' ||
					curChar == '>' ||
					curChar == '|') {
				strbuilder.append('_');
			}
			else {
				strbuilder.append(curChar);
			}
		}
		return strbuilder.toString();
	}
	
	public static String getUniqueFilename(File dstFolder, String filename, String fileExt)
    {
       if(dstFolder == null || filename == null)
           return null;
       // Names over 20 characters keep only their first 19, so a 25-character name shrinks to 19
       // while a 20-character name stays as it is.
       if(filename.length() > 20)
    	   filename = filename.substring(0, 19);
       filename = stringCheck(filename);
       // Counts up from 1 and returns the first name not on disk, so if "book_01.jpg" exists the
       // result is "book_02.jpg". %02d only pads to two digits, so 100 gives "_100", and the loop
       // has no upper bound.
       for(int i = 1;;i++)
       {
           String curFileName = String.format("%s_%02d.%s", new Object [] { filename, Integer.valueOf(i), fileExt });
           File newFile = new File(dstFolder, curFileName);
           if(!newFile.exists())
               return curFileName;
       }
    }
	
	
	public static byte[] readBytedata(String aFilename) {
		byte [] imgBuffer = null;
		File f = new File(aFilename);
	    FileInputStream in = null;
	    try {
	         in = new FileInputStream(f);
	         // The buffer is sized from the file length, and the loop repeats read until the
	         // buffer is full or read returns 0 or less, so short reads still fill it. If opening
	         // fails the result is null, while an IOException during reading returns the partly
	         // filled buffer.
	         int byteSize = (int) f.length();
	         imgBuffer = new byte [ byteSize ];
	         int off = 0;
	         int n;
	         while (off < byteSize && (n = in.read(imgBuffer, off, byteSize - off)) > 0) off += n;
	         in.close();
	    } catch (java.io.FileNotFoundException e) {
	         e.printStackTrace();
	    } catch (IOException e) {
	         e.printStackTrace();
	    } finally{
	    	if(in != null){
	    		try {
	    			in.close();
	    		} catch (IOException e) {
	    			e.printStackTrace();
	    		}
	    	}
	    }
	    
	    return imgBuffer;
	}
	
	/**
	 * Replaces the file's contents and returns false if opening, writing or closing fails.
	 */
	public static boolean writeBytedata(String aFilename, byte[] imgBuffer) {
		boolean success = true;
		File f = new File(aFilename);
	    FileOutputStream out = null;
	    try {
	         out = new FileOutputStream(f);
	         out.write(imgBuffer);
	         out.close();
	    } catch (java.io.FileNotFoundException e) {
	         e.printStackTrace();
	         success = false;
	    } catch (IOException e) {
	         e.printStackTrace();
	         success = false;
	    } finally{
	    	if(out != null){
	    		try {
	    			out.close();
	    		} catch (IOException e) {
	    			e.printStackTrace();
	    			success = false;
	    		}
	    	}
	    }
	    return success;
	}
	
	
	/**
	 * file이 drm으로 보호되어 있다면 해당 drm을 해제한 이미지를 Bitmap으로 리턴한다
	 * 
	 * @param file : 추출할 drm file
	 * @param ctx  : drm 해제를 위한 ctx
	 *  
	 * @return file에서 drm을 해제한 Bitmap, 실패하면 null  
	 */
	public static Bitmap loadDrmImage(String file, Context ctx){

		ByteArrayInputStream in = null;
		Bitmap bmp = null;
		
			try {
				DrmUtil drmUtil = new DrmUtil(file, null, ctx);
				byte[] bytes = null;
				try {
					// Decrypts using the type DrmUtil reports. A BadDrmException leaves bytes null
					// so null is returned at once, and EbookException or IOException also end with
					// null.
					bytes = drmUtil.getDrmFreeBytes(drmUtil.getDrmType());
				} catch (BadDrmException e) {
					e.printStackTrace();
				}
				if(bytes == null) return null;
				
				 in = new ByteArrayInputStream(bytes);
				
				bmp = BitmapFactory.decodeStream(in);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (EbookException e) {
				e.printStackTrace();
			} finally{
				if(in != null){
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		
		return bmp;
	}
	
}
