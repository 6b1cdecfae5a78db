/*
 * Maps a page index to a file URI inside the current book's unpacked content. The constructor
 * reads the current book, its context and its spine from the shared Library once. getPageUrl then
 * picks a spine entry, shifting it in landscape for books set to both orientations, and builds the
 * URI with FsProvider.
 */
package com.sec.readershub.epub.view.ebook.reader.fixedlayout;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.RemoteException;

import com.samsung.common.debug.Log;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.BookContent;
import com.sec.readershub.db.library.BookContext;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.view.ebook.vfs.FsProvider;

import java.util.List;

public class BookInfoHelper {

	private List<BookContent.SpineElement> spineList = null;
	
	private BookContext bookContext = null;
	private Book currentBook = null;
	private Context mContext = null;

	private static final String TAG = "BookInfoHelper";

	public BookInfoHelper(Context c){
        mContext = c;
		try {
			currentBook = Library.getInstance().getCurrentBook();
			bookContext = currentBook.getBookContext();
			spineList = Library.getInstance().getBookContent(currentBook).getSpine();
		} catch (RemoteException e) {
			Log.d(TAG, e.getMessage());
		}
	}

	public String getPageUrl(int page) {
		
		int curPage = page;
		if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			
			if (Book.Orientation.BOTH == currentBook.getOrientation()) {
            	
            	// In landscape the second half of the spine holds the spread pages
            	int maxSize = (spineList.size()/2);
            	// With 10 spine entries maxSize is 5, so landscape page 2 reads entry 7. For page
            	// 5, 5 + 5 = 10 is not below 10, so entry 5 itself is used. With 11 entries
            	// maxSize is still 5, so page 3 reads entry 8.
            	if ((page + maxSize) < spineList.size()) {
            		curPage = page + maxSize;
            	}
			}
        }
		final BookContent.SpineElement cuttentSpineElement = spineList.get(curPage);
		
		Uri uri = FsProvider.createFileUri(bookContext.getUID(), currentBook.getUnzipPath(),
				cuttentSpineElement.uri);
		
		return uri.toString();
	}
	
}
