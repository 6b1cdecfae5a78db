/*
 * Runs one WorkCallable per entry of the given list. Each work only logs "work" and returns null,
 * and a done listener logs "workdone".
 */
package com.sec.readershub2.store.downloadmanager;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.os.CancelWorkException;
import com.sec.readershub2.store.common.engine.os.WorkCallable;

import java.util.List;

public class PDFDownloader {
	String pid;
	List<String> urlList;
	
	public PDFDownloader(String pid, List<String> pdfFilenameList) {
		this.pid = pid;
		this.urlList = pdfFilenameList;
	}
	
	/**
	 * Calls downloadStart(String) once for each list entry, in list order.
	 */
	public void downloadStart(){
		for (String url : urlList) {
			downloadStart(url);
		}
	}
	
	/**
	 * Always returns true, whatever the work does; the done listener is attached only after
	 * execute() has been called.
	 */
	public boolean downloadStart(String url){
		WorkCallable<Void, String> beginDownLoad = new WorkCallable<Void, String>() {
			@Override
			public String work(Void parameter) throws CancelWorkException {
				Log.e("DownloadManager", "work");
				return null;
			}
		};
		beginDownLoad.execute(); 
		
		
		beginDownLoad.setDoneListener(new WorkCallable.IWorkDoneListener<String>() {
			@Override
			public void onWorkDone(String errorMsg) {
				Log.e("DownloadManager", "workdone");
			}
		});
		
		return true;
	}
  
}
