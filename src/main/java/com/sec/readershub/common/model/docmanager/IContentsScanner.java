/*
 * Declares what a contents scanner offers: adding or updating one book file's database record,
 * which may throw EbookException, plus a network connectivity check and deletion of records by
 * format.
 */
package com.sec.readershub.common.model.docmanager;

import android.content.Context;

import com.sec.readershub.common.engine.exceptionutil.EbookException;

import java.io.File;

public interface IContentsScanner {
	public boolean updateByOneFile(Context context, File currentFile,int fileSize) throws EbookException;
	public boolean addToDBforThread(Context context, File currentFile) throws EbookException; 
	public boolean isNetWorkConnected(Context context);
	public void deleteFromDB(Context context, String formatFromSubName);
	
}
