/*
 * Background thread that searches the library database for bookmarks, IMS bookmarks and highlights
 * matching a keyword. It pairs each match with its book as a NoteListViewItem and posts the
 * keyword and list in a SearchVO to the handler, under SEARCH_THREAD_MESSAGE. kill() sets a flag
 * that is checked between steps, and once it is set the thread returns without posting anything. A
 * null or empty keyword posts an empty list at once without touching the database.
 */
package com.sec.readershub.common.view.allnote;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.sec.readershub.common.model.allnote.SearchVO;
import com.sec.readershub.common.model.mypage.NoteListViewItem;
import com.sec.readershub.common.view.allnote.activity.AllNoteSearchActivity;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.navigation.listelements.BookmarkListElement;
import com.sec.readershub.navigation.listelements.HighlightListElement;

import java.util.ArrayList;
import java.util.List;

public class SearchThread extends Thread {

    /**
     * Volatile so that a kill() call from another thread is seen by the running search loop.
     */
    private volatile boolean kill = false;
    private Context mContext;
    private Handler mHandler;
    private String keyward;
    /**
     * This same list object is handed to the handler inside the SearchVO, not a copy.
     */
    private ArrayList<NoteListViewItem> searchList = new ArrayList<NoteListViewItem>();
    
    public SearchThread(Context mContex,String keyward,Handler mHandler){
        this.mHandler = mHandler;
        this.mContext = mContex;
        this.keyward = keyward;
        
    }

    public void kill() {
        kill = true;
    }
    
    @Override
    public void run() {
        super.run();
        searchNote(keyward);
    }
    
    private void searchNote(final String keyward) {
        // A null or empty keyword still posts a message, so the receiver gets an empty result
        // instead of no reply.
        if (keyward == null || keyward.length() == 0) {
            searchList.clear();
            SearchVO searchVO = new SearchVO();
            searchVO.keyword = keyward;
            searchVO.searchList = searchList;
            Message msg = mHandler.obtainMessage();
            msg.what = AllNoteSearchActivity.SEARCH_THREAD_MESSAGE;
            msg.obj = searchVO;
            mHandler.sendMessage(msg);
            return;
        }

        if(kill) return ;
        Library DBLibrary = Library.getInstance();
        // The library is initialised with the context before any search query runs on it.
        DBLibrary.init(mContext);

        if(kill) return ;
        // Search Bookmark List
        final List<BookmarkListElement> searchBookmarks = DBLibrary
                .searchBookmark(keyward);

        final List<BookmarkListElement> searchIMSBookmarks = DBLibrary
                .searchIMSBookmark(keyward);

        // Search Highlight List
        final List<HighlightListElement> searchHighlights = DBLibrary
                .searchHighlgiht(keyward);

        if (searchList.size() != 0) {
            searchList.clear();
        }
        
        if(kill) return ;
        // Books are loaded before the loops below look each one up by id.
        DBLibrary.loadBooks();
        
        if(kill) return ;

        for (BookmarkListElement markElement : searchBookmarks) {
            Long bookId = markElement.getBookId();
            if(kill) return ;
            Book book = DBLibrary.getBookById(bookId);
            if(kill) return ;
            NoteListViewItem item = new NoteListViewItem(book,
                    markElement, null, null, false);

            searchList.add(item);
        }

        // The IMS bookmark result is skipped when it is null.
        if (searchIMSBookmarks != null) {
            for (BookmarkListElement markElement : searchIMSBookmarks) {
                Long bookId = markElement.getBookId();
                if(kill) return ;
                Book book = DBLibrary.getBookById(bookId);
                if(kill) return ;
                NoteListViewItem item = new NoteListViewItem(book,
                        markElement, null, null, false);

                searchList.add(item);
            }
        }
        
        // Items end up ordered as bookmarks, then IMS bookmarks, then highlights, each group in
        // the order the database returned it.
        for (HighlightListElement highlightElement : searchHighlights) {
            Long bookId = highlightElement.getBookId();
            if(kill) return ;
            Book book = DBLibrary.getBookById(bookId);
            if(kill) return ;
            NoteListViewItem item = new NoteListViewItem(book, null,
                    highlightElement, null, false);

            searchList.add(item);
        }
        // This point is reached only when no kill check fired, so a killed search never posts a
        // result.
        SearchVO searchVO = new SearchVO();
        searchVO.keyword = keyward;
        searchVO.searchList = searchList;
        Message msg = mHandler.obtainMessage();
        msg.what = AllNoteSearchActivity.SEARCH_THREAD_MESSAGE;
        msg.obj = searchVO;
        mHandler.sendMessage(msg);
    }

}
