/*
 * Reads a PDF's DRM type and dates, title, metadata and page count, all inside the constructor.
 * The constructor first gets the DRM details from DrmUtil, then gets a RandomAccessFile from
 * DrmUtil and opens it with PDFLib. It then fills the fields that the getters return. Both the
 * PDFLib and the file stay open after construction so that getCover can render a page; closeParser
 * releases them. When opening fails, the constructor throws BadFilePathException, or
 * BadDrmException for a damaged file, unless that file is a sample placeholder.
 */
package com.sec.readershub.pdf.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Pair;

import com.privenex.pdf.lib.app.PDFLib;
import com.privenex.pdf.lib.pdf.BadCatalogException;
import com.privenex.pdf.lib.pdf.DamagedException;
import com.privenex.pdf.lib.pdf.EncryptedException;
import com.privenex.pdf.lib.pdf.OpenFileException;
import com.samsung.common.debug.Log;
import com.sec.readershub.common.engine.drmmanager.DrmUtil;
import com.sec.readershub.common.engine.exceptionutil.BadDrmException;
import com.sec.readershub.common.engine.exceptionutil.EbookException;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.common.model.drmmanager.DrmEnums;
import com.sec.readershub.pdf.model.BadFilePathException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.TreeMap;

/**
 * PDF Meta Parser
 * - reads DRM info, meta data and page count of a PDF file
 */
public class PdfMetaParserInfra {
	
	private String TAG = "PdfMetaParserInfra";
	/**
	 * Size passed to PDFLib.getBitmap when getCover renders page 1.
	 */
	public final int COVER_WIDTH = 264;
	public final int COVER_HEIGHT = 350;
	
	private DrmEnums.Type mDrmType = DrmEnums.Type.FREE;
	private String[]	  mDrmDate = null;
	private PDFLib		  mPdfLib = null;
	private RandomAccessFile raf = null;
	
	private String    mTitle = "";
	private String    mAauthor = "";
	private String    mDescription = "";
	private String    mPublisher = "";
	private String    mIdentifier = "";
	private String    mRights = "";
	/**
	 * Stays -1 if the file does not exist or PDFLib cannot be created; set to 1 for a sample
	 * placeholder.
	 */
	private int		  mCount = -1;
	private TreeMap<Double, Pair<String, String>>	mTocMap = null;
	
	private String fullFilePath = "";
	
	/**
	 * If the path does not exist, nothing is opened, no exception is thrown and every field keeps
	 * its default.
	 */
	public PdfMetaParserInfra(final String filePath, Context context) throws BadFilePathException, BadDrmException {	
		Boolean	result = true;
		Boolean drmerrorflag = false;
		if( Log.V_ENABLED ) Log.v(TAG, "PdfMetaParserInfra(final String filePath, Context context)");
		if ( FileManager.isExistFile( filePath ) ) {
			
			// set file path contain pdf
			fullFilePath = filePath;
			
			// check drm type
			final DrmUtil drmUtil = new DrmUtil( fullFilePath , null , context );
			mDrmType = drmUtil.getDrmType();
			
			// get drm date info
		    mDrmDate = drmUtil.getDrmDate(mDrmType, false);
			
		    // get random access file from Drm Util
			try {
				raf = DrmUtil.getDRMRandomAccessFile(fullFilePath , null , context);
				if(raf == null){
					Log.w(TAG, "PdsMetaParserInfra() : [RandomAccessFile NULL]");
					result = false;
				}
			} catch (FileNotFoundException e) {
				Log.w(TAG, "PdsMetaParserInfra() : [FileNotFoundException]");
				result = false;
			} catch (IOException e) {
				Log.w(TAG, "PdsMetaParserInfra() : [IOException]");
				result = false;
			} catch (EbookException e) {
				Log.w(TAG, "PdsMetaParserInfra() : [EbookException]");
				result = false;
			} finally{
				// This runs after any of the catches above; it closes a partly opened file and
				// turns every failure into BadFilePathException.
				if(!result){
					try {
						if(raf != null)
							raf.close();
					} catch (IOException e) {
						Log.w(TAG, "[EXCEPTION] raf IOException()");
					}
			    	Log.w(TAG, "[EXCEPTION] getDRMRandomAccessFile()");
					throw new BadFilePathException("RandomAccessFile Exception");
				}
			}			
			
			// Open Pdf Document
			try{
				// Looper.prepare throws if the thread already has a Looper, so it is called only
				// when none exists. If this fails, the constructor returns with mPdfLib null, so
				// getCover returns null and the page count stays -1.
				if( Looper.myLooper() == null ) {
					Looper.prepare();
				}
				mPdfLib = new PDFLib();
			}catch( Exception e ) {
				Log.e(TAG, "PDF Parser Looper ERROR !!");
				return;
			}
			
			// Only DamagedException sets drmerrorflag, which sends the failure to the DRM or
			// sample handling below instead of BadFilePathException.
			try{
				mPdfLib.openDocument( raf, null );
			} catch(BadCatalogException e) {
				if( Log.V_ENABLED ) 
					e.printStackTrace();
				result = false;
			} catch(DamagedException e) {
				if( Log.V_ENABLED ) 
					e.printStackTrace();
				result = false;
				drmerrorflag = true;
			} catch(EncryptedException e) {
				if( Log.V_ENABLED ) 
					e.printStackTrace();
				result = false;
			} catch(OpenFileException e) {
				Log.w(TAG, "[OpenFileException] : PdfMetaParserInfra() ");
				result = false;
			} catch(OutOfMemoryError e) {
				if( Log.V_ENABLED ) 
					e.printStackTrace();
				result = false;
			} catch(Exception e) {
				Log.w(TAG, "[Exception] : PdfMetaParserInfra() ");
				result = false;
			} finally{
				if(!result) {
					Log.w(TAG, "[EXCEPTION] PDFLib openDocument()");
					// Every failure except a damaged file closes the parser and throws. A damaged
					// file is accepted only when isSampleContent passes; otherwise BadDrmException
					// carries the DRM type name.
					if(true != drmerrorflag) {
						closeParser();
						throw new BadFilePathException("RandomAccessFile Exception");
					} else {
						if(true == isSampleContent(filePath)) {
							mTitle = "It's sample content";
							mCount = 1;
						} else {
							closeParser();
							throw new BadDrmException(mDrmType.toString());
						}
					}
				} else {				
					// get Title
					int titleStart = filePath.lastIndexOf("/")+1;
					int titleEnd = filePath.lastIndexOf(".");
					mTitle = filePath.substring(titleStart, titleEnd >= titleStart ? titleEnd : filePath.length());
					// get meta data from pdf & clean data
					mAauthor      = notNullTrimmedString(mPdfLib.getPropString("Author"));
					mDescription  = notNullTrimmedString(mPdfLib.getPropString("Keywords"));
					mPublisher    = notNullTrimmedString(mPdfLib.getPropString("Producer"));
					mIdentifier   = notNullTrimmedString(mPdfLib.getPropString("Producer"));
					mPublisher    = notNullTrimmedString(mPdfLib.getPropString("Creator"));
					mRights       = notNullTrimmedString(mPdfLib.getPropString("Subject"));
					
					// get page count.
					mCount = mPdfLib.getTotalPages();						
				}				
			}
		}
	}
	
	/**
	 * Fields are set to null after release, so later calls and getCover do nothing on what was
	 * already closed.
	 */
	public void closeParser(){
		if(mPdfLib != null){
			mPdfLib.closeDocument();
			mPdfLib = null;
		}
		if(raf != null){
			try {
				raf.close();
				raf = null;
			} catch (IOException e) {
				if( Log.V_ENABLED ) e.printStackTrace();
			}
		}
	}
	
	public Bitmap getCover(){
		Bitmap cover = null;
		if(mPdfLib != null){
			cover = mPdfLib.getBitmap(1, COVER_WIDTH, COVER_HEIGHT);
		}
		return cover;
	}
	
	/**
	 * Check meta data
	 * @param in input data
	 * @return clean trimmed data
	 */
	private String notNullTrimmedString(String in){
		String out = "";
		
		// first check null
		if( in != null )
			out = in.trim();					
		
		// second check empty space
		if( out.isEmpty() )
			out = "";
		
		return out;
	}
		
	public String getDrmType() {
		return mDrmType.toString();
	}
	
	public String getStartDrmDate(){
		// Expects getDrmDate to return at least two entries when it returns non-null: index 0 is
		// the start and index 1 is the end.
		return mDrmDate == null ? null : mDrmDate[0];
	}
	
	public String getEndDrmDate(){
		return mDrmDate == null ? null : mDrmDate[1];
	}
	
	public String getTitle() {
		return mTitle;
	}

	public String getAuthor(){
		return mAauthor;
	}

	public String getDescription(){
		return mDescription;
	}

	public String getPublisher(){
		return mPublisher;
	}

	public String getIdentifier(){
		return mIdentifier;
	}

	public String getRights(){
		return mRights;
	}
	
	public int getPageCount() {
		return mCount;
	}
	
	public TreeMap<Double, Pair<String, String>> getTocData() {
		return mTocMap;
	}
	
	/**
	 * A sample placeholder is a file of 1 to 199 bytes whose bytes, decoded with the default
	 * charset, equal "dummy file" exactly. Sibling files named path + ".json" and path + ".cover"
	 * must also exist.
	 */
	private boolean isSampleContent(String filePath) {
		boolean ret = false;
	
		if(null != filePath) {
			long fileSize = FileManager.getFileSize(filePath);
		
			// Both bounds are exclusive, so an empty file or one of 200 bytes or more is never a
			// sample.
			if(200 > fileSize && 0 < fileSize) {
				byte[] fileData = null;
		
				try {
					fileData = FileManager.getFileBytes(filePath);				
				} catch (FileNotFoundException e) {
					if( Log.V_ENABLED ) e.printStackTrace();
				} catch (IOException e) {
					if( Log.V_ENABLED ) e.printStackTrace();
				}
		
				if(null != fileData) {
					if((new String(fileData)).equals("dummy file")) {
						if(FileManager.isExistFile(filePath + ".json")
							&& FileManager.isExistFile(filePath + ".cover")) {
							ret = true;
						}
					}
				}
			}
		}
		
		return ret;
	}
}
