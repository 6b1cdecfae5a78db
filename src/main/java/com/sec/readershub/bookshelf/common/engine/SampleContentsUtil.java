/*
 * Finds the readable content files bundled as app assets and copies them into
 * DirectoryManager.mReadersHubDir. The list methods turn asset folder listings into relative paths
 * such as "Books/x.epub", and callers pass those paths to the copy methods. Copying is skipped
 * when the target or its ".fail" marker already exists. When a full or preview version of a sample
 * has been downloaded, the old sample's library record is dropped and the asset is written only
 * under the ".fail" name, so it is not offered again.
 */
package com.sec.readershub.bookshelf.common.engine;

import android.content.Context;
import android.content.res.AssetManager;

import com.samsung.common.debug.Log;
import com.sec.readershub.common.engine.fileutil.DirectoryManager;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class SampleContentsUtil {
	private static final String TAG = "SampleContentsUtil";

	/**
	 * Lists four asset folders in a fixed order: Books, Comics, Magazine, Expertise. Each folder
	 * has its own try, so an IOException skips only that folder and the others are still added.
	 */
	public List<String> getSampleContentsList(Context context){
		
		if (Log.V_ENABLED) { Log.v(TAG, "[METHOD] getSampleContentsList() START "); }
		
		AssetManager am = context.getAssets();
		
		String [] pathlist;
		
		List<String> result = new ArrayList<String>();
		
		try {
			
			//1. books 
			pathlist = am.list("Books");

			// A null or empty listing adds nothing, so the method can return an empty list.
			if(pathlist != null && pathlist.length != 0)
			{
				List<String> sampleList = getFileListInDirectory(pathlist, "Books/");
				
				result.addAll(sampleList);
			}
		} catch (IOException e) {
			if (Log.V_ENABLED) { e.printStackTrace(); }
			//An Input/Output error occurred
		}

		try {
			
			// 2. Comics 
			pathlist = am.list("Comics");

			if(pathlist != null && pathlist.length != 0)
			{
				List<String> sampleList = getFileListInDirectory(pathlist, "Comics/");
				
				result.addAll(sampleList);
			}			
			
		} catch (IOException e) {
			if (Log.V_ENABLED) { e.printStackTrace(); }
			//An Input/Output error occurred
		}
		
		try {
			
			// 3. Magazine 
			pathlist = am.list("Magazine");

			if(pathlist != null && pathlist.length != 0)
			{
				List<String> sampleList = getFileListInDirectory(pathlist, "Magazine/");
				
				result.addAll(sampleList);
			}
			
		} catch (IOException e) {
			if (Log.V_ENABLED) { e.printStackTrace(); }
			//An Input/Output error occurred
		}
		
		try {
			
			// 4. Expertise
			pathlist = am.list("Expertise");

			if(pathlist != null && pathlist.length != 0)
			{
				List<String> sampleList = getFileListInDirectory(pathlist, "Expertise/");
				
				result.addAll(sampleList);
			}
			
		} catch (IOException e) {
			if (Log.V_ENABLED) { e.printStackTrace(); }
			//An Input/Output error occurred
		}
		
		if(Log.V_ENABLED){ Log.v(TAG, "[METHOD] getSampleContentsList() END"); }
		
		return result;
		
	}
	
	/**
	 * Same as getSampleContentsList but lists only the Books folder.
	 */
	public List<String> getBookContentsList(Context context){
		
		if (Log.V_ENABLED) { Log.v(TAG, "[METHOD] getSampleContentsList() START "); }
		
		AssetManager am = context.getAssets();
		
		String [] pathlist;
		
		List<String> result = new ArrayList<String>();
		
		try {
			
			//1. books 
			pathlist = am.list("Books");

			if(pathlist != null && pathlist.length != 0)
			{
				List<String> sampleList = getFileListInDirectory(pathlist, "Books/");
				
				result.addAll(sampleList);
			}
		} catch (IOException e) {
			if (Log.V_ENABLED) { e.printStackTrace(); }
			//An Input/Output error occurred
		}


		
		return result;
		
	}

	/**
	 * Keeps only names that end in .pdf, .zip or .epub, ignoring case, and prefixes them with
	 * rootpath in listing order. For example, "Guide.EPUB" becomes "Books/Guide.EPUB", while
	 * "cover.jpg" is dropped.
	 */
	private List<String> getFileListInDirectory(String [] pathList, final String rootpath)
	{
		List<String> result = new ArrayList<String>();
		if(pathList != null && pathList.length != 0)
		{
			for(int i=0;i < pathList.length;i++)
			{
				// Each matching branch adds the name and continues, so a name that matches none of
				// the three suffixes falls through all of them and is not added.
				if(!(pathList[i].toLowerCase().endsWith(".pdf")))
				{
					// check the extension
				}
				else
				{	
					result.add(rootpath + pathList[i]);
					continue;
				}
				if(!(pathList[i].toLowerCase().endsWith(".zip")))
				{
					// check the extension
				}
				else
				{	
					result.add(rootpath + pathList[i]);
					continue;
				}
				
				if(!(pathList[i].toLowerCase().endsWith(".epub")))
				{
					// check the extension
				}
				else
				{	
					result.add(rootpath + pathList[i]);
					continue;
				}

			}
		}
		
		return result;
	}
	
	/**
	 * Handles three cases in order: a downloaded version exists, the sample is already copied or
	 * marked, or a fresh copy is needed. It returns true for the first and third cases and false
	 * for the second or on any exception.
	 */
	public boolean copyContentsPackageToSdcard(Context context, String srcfilename){
		
		if (Log.V_ENABLED) { Log.v(TAG, "[METHOD] copyContentsPackageToSdcard() START"); }
		
		AssetManager am = context.getAssets();
		
		boolean isSuccess;

		// This check comes first, so a sample whose full or preview book is on disk takes this
		// branch even if the sample copy also exists.
		if (isDownloadedFile(srcfilename)) {
			InputStream in = null;
			OutputStream out = null;
			try {
				String desFileName = DirectoryManager.mReadersHubDir + "/" + srcfilename;

				String desDeletedFileName = DirectoryManager.mReadersHubDir + "/" + srcfilename + ".fail";
				
				if(FileManager.isExistFile(desFileName)){
					Library DBLibrary = Library.getInstance();
					DBLibrary.init(context);
					// Example: "Books/SAMPLE_12345.epub" becomes "Books/12345.epub", then the text
					// between the first "/" and the first "." gives "12345". A name with no "."
					// makes substring throw, and the catch below returns false.
					String productId = srcfilename.replace("SAMPLE_", "");
					productId = productId.substring(productId.indexOf("/") + 1, productId.indexOf("."));
					
					Book existBook = DBLibrary.loadBookBySampleId(productId);
					
					if(existBook != null){
						DBLibrary.deleteBook(existBook);
						FileManager.handleExceptionFile(existBook.getPath());
					}
				}
				
				// Once the ".fail" file exists, later calls do nothing here but still return true.
				if (FileManager.isExistFile(desDeletedFileName)) {
					if (Log.V_ENABLED) { Log.v(TAG, "FileManager.isExistFile(desFileName) is true : *.*.*fail is exit!"); }
				} else {
					in = am.open(srcfilename);
					out = new FileOutputStream(desDeletedFileName);
					FileManager.copy(in, out);
					// Streams are closed on the normal path; finally closes them again in case an
					// exception left them open.
					in.close();

					out.flush();
					out.close();

				}

			} catch (Exception e) {
				if (Log.V_ENABLED) { e.printStackTrace(); }
				return false;
			} finally {
				closeQuietly(in);
				closeQuietly(out);
			}
			
			if (Log.V_ENABLED) { Log.v(TAG, "isDownloadedFile(srcfilename) is true"); }
			
			isSuccess = true;
			
		} else if (isExistedFile(srcfilename)) {
			
			// The sample or its ".fail" marker is already on disk, so nothing is copied.
			if (Log.V_ENABLED) { Log.v(TAG, "isExistedFile(srcfilename) is true"); }
			
			isSuccess = false;
			
		} else {
			
			InputStream in = null;
			OutputStream out = null;
			try {
				String desFileName = DirectoryManager.mReadersHubDir + "/"
						+ srcfilename;

				in = am.open(srcfilename);
				out = new FileOutputStream(desFileName);
				FileManager.copy(in, out);
				in.close();

				out.flush();
				out.close();
				
				// The book is written first, then its ".cover" and ".json" companion assets if
				// they are not on disk. If a companion asset is missing, am.open throws and false
				// is returned even though the book file has already been written.
				String srcCoverFileName = srcfilename + ".cover";
				
				String desCoverFileName = DirectoryManager.mReadersHubDir + "/" + srcfilename + ".cover";
				
				// in and out are reused for each pair; the earlier pair is already closed, so
				// finally only has to close the last one.
				if(!FileManager.isExistFile(desCoverFileName)){
					in = am.open(srcCoverFileName);
					out = new FileOutputStream(desCoverFileName);
					FileManager.copy(in, out);
					in.close();

					out.flush();
					out.close();
				}
				
				String srcJsonFileName = srcfilename + ".json";
				
				String desJsonFileName = DirectoryManager.mReadersHubDir + "/" + srcfilename + ".json";

				if(!FileManager.isExistFile(desJsonFileName))
				{
					in = am.open(srcJsonFileName);
					out = new FileOutputStream(desJsonFileName);
					FileManager.copy(in, out);
					in.close();

					out.flush();
					out.close();
				}

			} catch (Exception e) {
				if (Log.V_ENABLED) { e.printStackTrace(); }
				return false;
			} finally {
				closeQuietly(in);
				closeQuietly(out);
			}
			
			if (Log.V_ENABLED) { Log.v(TAG, "[METHOD] copyContentsPackageToSdcard() END"); }
			
			isSuccess = true;
		}
		
		return isSuccess;
	}
	
	/**
	 * Copies only assets under "Books" whose file name does not start with "SAMPLE_". It returns
	 * false when the asset is already present or marked, when the path falls outside those rules,
	 * or when copying fails.
	 */
	public boolean copyBookContentsPackageToSdcard(Context context, String srcfilename){
		
		boolean isSuccess = false;

		if (Log.V_ENABLED) {
			Log.v(TAG, "[METHOD] copyContentsPackageToSdcard() START");
		}

		AssetManager am = context.getAssets();

		// This branch is left empty, so isSuccess stays false for files already on disk.
		if (isExistedFile(srcfilename)) {
			
			
		} else {
			// Only "Books/" entries whose name does not start with "SAMPLE_" are copied.
			// Characters 6 to 12 follow "Books/"; a shorter srcfilename is not treated as a
			// SAMPLE_ name.
			if (srcfilename.startsWith("Books")){
				if(!srcfilename.startsWith("SAMPLE_", 6)){
					InputStream in = null;
					OutputStream out = null;
					try {
						String desFileName = DirectoryManager.mReadersHubDir + "/"
								+ srcfilename;

						in = am.open(srcfilename);
						out = new FileOutputStream(desFileName);
						FileManager.copy(in, out);
						in.close();

						out.flush();
						out.close();

					} catch (Exception e) {
						e.printStackTrace();
						return false;
					} finally {
						closeQuietly(in);
						closeQuietly(out);
					}

					isSuccess = true;
				}

			}
		}

		return isSuccess;
	}

	/**
	 * Accepts null and swallows close errors, so cleanup in finally never hides the method's own
	 * result.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				if (Log.V_ENABLED) { e.printStackTrace(); }
			}
		}
	}

	/**
	 * True when either the copied file or its ".fail" marker exists under mReadersHubDir.
	 */
	public boolean isExistedFile(String srcfilename){
		String desFileName = DirectoryManager.mReadersHubDir + "/" + srcfilename;
		
		String desDeletedFileName = DirectoryManager.mReadersHubDir + "/" + srcfilename + ".fail";
		
		if (FileManager.isExistFile(desFileName) || FileManager.isExistFile(desDeletedFileName))
		{	
			return true;
		}
		
		return false;
		
	}
	
	/**
	 * Example: "Books/SAMPLE_12345.epub" checks "<dir>/Books/SMPREVIEW_12345.epub" and
	 * "<dir>/Books/12345.epub". A name without "SAMPLE_" maps to its own target path, so this
	 * returns true once that file has been copied.
	 */
	public boolean isDownloadedFile(String srcfilename){

		String desDownPreviewPath = DirectoryManager.mReadersHubDir + "/"
				+ srcfilename.replace("SAMPLE_", "SMPREVIEW_");
		String desDownFullPath = DirectoryManager.mReadersHubDir + "/"
				+ srcfilename.replace("SAMPLE_", "");
		
		if (FileManager.isExistFile(desDownPreviewPath) || FileManager.isExistFile(desDownFullPath))
		{
			return true;
		}

		return false;
		
	}
	
}
