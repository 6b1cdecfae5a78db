/*
 * Reconciles the content database for one genre with the files found on storage, on a worker
 * thread, and reports progress to a Handler. start() posts a START message and then starts the
 * thread. run() inserts a row for each listed file that has no database entry, deletes each
 * database entry whose file was not listed, and finally posts END. stop() interrupts the thread,
 * which both loops check between items. Every message is a '^'-separated string sent with what 0:
 * a type (START, PROGRESS, DBCLEAN or END), then a genre name or, for START, a dialog title, then
 * display text.
 */
package com.sec.readershub.common.engine.docmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.samsung.common.debug.Log;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.dbmanager.DbEngine;
import com.sec.readershub.common.model.ContentsEnums;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class ThreadDbScanner implements Runnable {

	private final String TAG = "ThreadDbScanner";
	private Context mContext;
	private ContentsEnums.Genre mGenre;
	private Thread mThread;
	private Handler mHandler;
	/**
	 * mWorkCount counts only successful inserts; mWorkTotalCount is the number of listed files.
	 */
	private int mWorkCount;
	private int mWorkTotalCount;
	
	private DbEngine mDbEngine = new DbEngine();
	
	private final String BOOKS_DIR = "ReadersHub/Books";
	private final String NNEWS_DIR = "ReadersHub/News";
	private final String COMICS_DIR = "ReadersHub/Comics";
	private final String EXPERTISE_DIR = "ReadersHub/Expertise";
	private final String MAGAZINE_DIR = "ReadersHub/Magazine";

	public ThreadDbScanner(Context context, ContentsEnums.Genre genre,
			Handler handler) {
		// The thread is named after the genre and runs this object's run().
		mThread = new Thread(this, genre.toString());
		mContext = context;
		mGenre = genre;
		mHandler = handler;
	}

	public void run() {
		// Map from stored path key to row id; keys matched below are removed, so what remains
		// after the first loop are rows with no listed file.
		Map<String, String> dbList = mDbEngine.getDBListCheckPathWithId(mContext, mGenre);
		List<String> fileList = mDbEngine.getFileListByContents(mGenre);
		
		
		mWorkTotalCount = fileList.size();
		mWorkCount = 0;
		ContentsEnums.Genre genregubun = ContentsEnums.Genre.BOOK;

		// Both loops stop at the next item once stop() interrupts; the END message is still sent.
		for(int i=0; i<mWorkTotalCount && !Thread.currentThread().isInterrupted(); i++) 
		{
			//Update popup messge add..
			StringBuffer progressPoint = new StringBuffer(".");
			// Dot count cycles 1 to 5 with i % 5: i = 7 gives 2 extra dots, three in all.
			for(int k=0; k< (i%5); k++){
				progressPoint.append(".");
			}
			
			// 전체화일 목록 중 현재 화일이 기존 DB명단에 이미 저장되어 있는지 여부 확인..
			if(dbList.containsKey(fileList.get(i))) {
				// 이미 등록된 화일이므로 다음 비교를 위해 목록에서 해당 항목을 삭제해 준다.
				dbList.remove(fileList.get(i));
			} 
			else // DB에 등록되어 있지 않은 파일이므로 DB에 하나의 ROW를 더 만들어 준다.
			{
				//DB에 하나의 Row Insert 
				String filepath = fileList.get(i).split("\\^")[0];

				// The map lookup uses the whole list entry, while the insert uses only the text
				// before the first '^'. The genre comes from the directory name found after the
				// path's first character; when none matches, genregubun keeps its previous value,
				// BOOK at first.
				if (filepath.indexOf( BOOKS_DIR ) > 0) {
					genregubun = ContentsEnums.Genre.BOOK;
				} else if (filepath.indexOf( NNEWS_DIR ) > 0) {
					genregubun = ContentsEnums.Genre.NEWS;
				} else if (filepath.indexOf( COMICS_DIR ) > 0) {
					genregubun = ContentsEnums.Genre.COMIC;
				} else if (filepath.indexOf( EXPERTISE_DIR ) > 0) {
					genregubun = ContentsEnums.Genre.EXPERTISE;
				} else if (filepath.indexOf( MAGAZINE_DIR ) > 0) {
					genregubun = ContentsEnums.Genre.MAGAZINE;
				}
				// A thrown exception skips this file's PROGRESS message through continue; a false
				// return is not counted but still reports progress.
				try{
					if (null != genregubun 
						&& true == mDbEngine.updateByOneFile(mContext, genregubun, filepath)) {
						// Book DB 화일 갯수 액션.
						mWorkCount++;
						if (Log.V_ENABLED) {
							Log.v(TAG,  " Success! [" 
									+ genregubun.toString() + "] File Path = " + filepath);
						}
					}
				}catch(Exception ex){
					Log.e(TAG, " Fail! [" + genregubun.toString() + "]" );
					continue;
				}
			}

			// Update popup message change...
			String progressStr = null;
			// Format is PROGRESS^genre^text plus dots ( inserted / total ); files already in the
			// database send one too.
			progressStr = "PROGRESS^"
					+ ((genregubun == null) ? (""):(genregubun.toString())) 	// Tab Divider
					+ "^"
					+ mContext.getResources().getString(
							R.string.st_name_update_progressmsg) + progressPoint.toString()	// Message
					+ " ( " + mWorkCount 
					+ " / " + mWorkTotalCount + " ) "; 						// Book DB List

			mHandler.sendMessage(Message.obtain(mHandler, 0, progressStr));
		}
		
		// 삭제해야 할 데이터가 남아 있다면...
		if((dbList.size() > 0) && !Thread.currentThread().isInterrupted()) {
			
			try {
				Set<Entry<String, String>> dbHashSet = dbList.entrySet();
				Entry<String, String> dbHashSetEntry;
				String filepathindb= "";
				String idindb ="";
				
				// Each remaining entry is a row whose path was not in the file list; it is passed
				// to deleteOneContentFromDbandFile by row id with the genre taken from its path.
				// An exception ends the whole cleanup and is printed only when verbose logging is
				// on.
				for (Iterator<Entry<String, String>> it = dbHashSet.iterator(); it.hasNext() && !Thread.currentThread().isInterrupted(); ) 
				{
					dbHashSetEntry = it.next();
					filepathindb = dbHashSetEntry.getKey();
					idindb = dbHashSetEntry.getValue();

					if (filepathindb.indexOf( BOOKS_DIR ) > 0) {
						genregubun = ContentsEnums.Genre.BOOK;
					} else if (filepathindb.indexOf( NNEWS_DIR ) > 0) {
						genregubun = ContentsEnums.Genre.NEWS;
					} else if (filepathindb.indexOf( COMICS_DIR ) > 0) {
						genregubun = ContentsEnums.Genre.COMIC;
					}
					else if (filepathindb.indexOf( EXPERTISE_DIR ) > 0) {
						genregubun = ContentsEnums.Genre.EXPERTISE;
					} else if (filepathindb.indexOf( MAGAZINE_DIR ) > 0) {
						genregubun = ContentsEnums.Genre.MAGAZINE;
					}
	
					//실제 파일 목록에 아이템이 없다면 DB에서 해당 아이템 삭제
					if (null != genregubun) {
						mDbEngine.deleteOneContentFromDbandFile(mContext, idindb, genregubun);
					}
					//Update popup message change...
					String progressStr = null;
					progressStr = "DBCLEAN^"
							+ ((genregubun == null) ? (""):(genregubun.toString())) 	// Tab Divider
							+ "^"
							+ mContext.getResources().getString(
									R.string.st_name_update_progressmsg);	// Message

					mHandler.sendMessage(Message.obtain(mHandler, 0, progressStr));
				}
			} catch (Exception e){
				if(Log.V_ENABLED) e.printStackTrace();
			}
		}
		
		// END
		String str=null;
		// END carries the total file count and the insert count, labelled with the genre of the
		// last processed item.
		str = "END^"
				+ ((genregubun == null) ? (""):(genregubun.toString())) 	// Tab Divider
				+ "^"
				+ mContext.getResources().getString(
						R.string.st_name_content_unit_total)
						+ mWorkTotalCount
						+ ", "
						+ mWorkCount 							// Content List New Update Count
						+ mContext.getResources().getString(R.string.st_name_update)
						+ ".";

		mHandler.sendMessage(Message.obtain(mHandler, 0, str));
	}

	public void stop() {
		// Only sets the interrupt flag; run() checks it between items.
		mThread.interrupt();
	}

	/**
	 * START is queued before the worker runs, so it arrives before any PROGRESS message.
	 */
	public void start() {
		String str = null;
		str = "START^"
				+ mContext.getResources().getString(
						R.string.update_alert_dialog_title)
						+ "^"
						+ mContext.getResources().getString(
								R.string.st_name_starting_updatemsg);  			// Message

		mHandler.sendMessage(Message.obtain(mHandler, 0, str));
		// Thread.start throws on a second call, so each instance can be started only once.
		mThread.start();
	}

}
