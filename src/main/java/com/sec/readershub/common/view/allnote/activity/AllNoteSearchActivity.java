/*
 * Lets the user search notes across books and open the chosen note's book at the note's position.
 * Each query starts a SearchThread that posts a SearchVO back through mHandler. The handler stores
 * the keyword and result list, and searchDisPlay gives them to the adapter and attaches a click
 * listener. A click stops the running search and passes the clicked item to goToPage. goToPage
 * opens EPUB books through an intent that carries the note's ids, and opens other books through
 * BookLauncher after saving the target page.
 */
package com.sec.readershub.common.view.allnote.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.sec.readershub.BaseActivity;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.bookshelf.common.engine.BookLauncher;
import com.sec.readershub.common.engine.allnote.NoteSearchAdapter;
import com.sec.readershub.common.engine.themesetting.ModelUtil;
import com.sec.readershub.common.model.allnote.SearchVO;
import com.sec.readershub.common.model.mypage.NoteListViewItem;
import com.sec.readershub.common.view.allnote.SearchThread;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.EpubOpener;
import com.sec.readershub.epub.view.ebook.reader.PageNumberItemType;
import com.sec.readershub.main.model.IMainSearchBar;
import com.sec.readershub.main.view.MainSearchView;

import java.util.ArrayList;

public class AllNoteSearchActivity extends BaseActivity implements IMainSearchBar {

	private ListView mListView;
	private NoteSearchAdapter mSearchAdapter;
	/**
	 * Replaced by each search result message; item clicks index into it by list position, so it
	 * has to line up with the adapter's rows.
	 */
	public ArrayList<NoteListViewItem> searchList;
	private String keyward;
	/**
	 * Holds the latest search thread; it is killed before a new query starts, when the search view
	 * closes, on an item click and in onDestroy.
	 */
	private SearchThread mSearchThread;
	private MainSearchView mSearchView;
	/**
	 * The message what value for search results; handleMessage ignores other values and onDestroy
	 * removes pending messages with it.
	 */
	public static final int SEARCH_THREAD_MESSAGE = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        // Toggle private window flag 0x800
        lp.privateFlags ^= 0x800;

        getWindow().setAttributes(lp);
		setContentView(R.layout.layout_allnote_search);
		mListView = (ListView) findViewById(R.id.note_search_result_list);
		mSearchView = (MainSearchView) findViewById(R.id.note_search_layout_searchview);

		LinearLayout actionbar = (LinearLayout) findViewById(R.id.actionbar_icon);
		actionbar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		mListView.setDivider(null);
		mSearchView.setSearchViewInterface(this);
		mSearchView.showSearchView();

		// The adapter is created once and shows nothing of a search until searchDisPlay calls
		// setData.
		if (mSearchAdapter == null) {
			mSearchAdapter = new NoteSearchAdapter(this);
			mListView.setAdapter(mSearchAdapter);
		}
		mListView.setDivider(null);

	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);		
		// Notifying the adapter and invalidating the views makes the rows redraw for the new
		// configuration.
		if(mSearchAdapter != null && mListView != null)
		{ 
			mSearchAdapter.notifyDataSetChanged();
			mListView.invalidateViews();
		}
	}
	
	@Override
	public void OnOpenSearchView() {
		mListView.setVisibility(View.VISIBLE);
	}

	@Override
	public void OnCloseSearchView(boolean isAll) {

		// Stops a running search, then clears the typed text and hides the cancel icon.
		if(mSearchThread != null){
			mSearchThread.kill();
		}
		mSearchView.clearSearchText();
		mSearchView.visibleCancelIcon(false);
	}

	@Override
	public void onHomeClicked() {
		onBackPressed();
	}

	@Override
	protected void onDestroy() {
		if(mSearchThread != null){
			mSearchThread.kill();
		}
		// Dropping queued result messages keeps handleMessage from touching the list after the
		// activity is destroyed.
		mHandler.removeMessages(SEARCH_THREAD_MESSAGE);
		super.onDestroy();
	}

	/**
	 * Created with no Looper argument while the activity is built, so it runs handleMessage on
	 * that thread's looper, where the views may be updated.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SEARCH_THREAD_MESSAGE) {
				SearchVO searchVo = (SearchVO) msg.obj;
				keyward = searchVo.keyword;
				searchList = searchVo.searchList;
				searchDisPlay(keyward);
			}
		}

	};

	@Override
	public void startSearch(CharSequence s) {
		// Each query kills the previous thread, then starts a new thread and replaces the reference.
		if(mSearchThread != null){
			mSearchThread.kill();
		}
		mSearchThread = new SearchThread(this, s.toString(), mHandler);
		// setDaemon has to come before start, since Thread.setDaemon throws
		// IllegalThreadStateException on a started thread.
		mSearchThread.setDaemon(true);
		mSearchThread.start();
		mListView.invalidate();
	}


	@Override
	public void cancelSearch(int state) {
		// Both branches hide the result list, so any state value gives the same result.
		if(state == 1){
			mListView.setVisibility(View.GONE);
		}else{
			mListView.setVisibility(View.GONE);
		}
	}

	@Override
	public void removeListView() {
		mListView.setVisibility(View.GONE);
	}

	/*
	 * @function searchDispaly
	 * 
	 * @brief search display
	 */
	private void searchDisPlay(String keyword) {
		if (mSearchAdapter != null) {
			mSearchAdapter.setData(keyword, searchList);
		}

		if (mListView != null) {
			mListView.setVisibility(View.VISIBLE);

			// A new listener replaces the old one on every result and reads searchList only when
			// clicked, so a click uses the latest results.
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v,
										int position, long id) {
					// Clicks on rows whose view has no tag are ignored.
					if (v.getTag() != null) {
						if(mSearchThread != null) {
							mSearchThread.kill();
						}
						goToPage(searchList.get(position));
					}
				}
			});

		}
	}

	/**
	 * Opens the book of a note item, unless the USB check blocks it or the item is null.
	 */
	public void goToPage(NoteListViewItem noteListViewItem) {
		boolean isUSBCheck = ModelUtil.isUSBCheck();
		// When ModelUtil.isUSBCheck() is true and USB is connected, a long toast is shown and
		// nothing is opened.
		if (isUSBCheck) {
			if (CommonApplication.isUSBConnect()) {
				Toast.makeText(
						this,
						getString(R.string.st_name_capture_blocker_usb)
								+ "\n"
								+ getString(R.string.st_name_capture_blocker_message),
						Toast.LENGTH_LONG).show();
				return;
			}
		}

		if (noteListViewItem != null) {
			long bookId = noteListViewItem.getBook().getBookID();
			int itemType = noteListViewItem.getNoteType();
			int itemId = noteListViewItem.getNoteId();
			int tempPage = noteListViewItem.getNotePage();
			// Defaults used when the item has no drawing item with a nonzero id: context id 0 and
			// orientation -1.
			int contexId = 0;
			int orientation = -1;

			// A drawing item overrides the note's values; for example, note page 12 with a drawing
			// item of id 7 on page 15 gives tempPage 15.
			if (noteListViewItem.getBookDrawingItems() != null
					&& noteListViewItem.getBookDrawingItems().getId() != 0) {
				tempPage = noteListViewItem.getBookDrawingItems()
						.getPageNumber();
				contexId = noteListViewItem.getBookDrawingItems()
						.getContextId();
				orientation = noteListViewItem.getBookDrawingItems()
						.getOrientationType();
			}

			Book book = noteListViewItem.getBook();
			switch (book.getFiletype()) {
			case EPUB:
				PageNumberItemType idType = null;

				// Note types 0 to 4 map to highlight, memo, memo, bookmark and drawing; any other
				// type leaves idType null.
				switch (itemType) {
				case 3:
					idType = PageNumberItemType.PNIT_BOOKMARK;
					break;
				case 1:
					idType = PageNumberItemType.PNIT_MEMO;
					break;
				case 4:
					idType = PageNumberItemType.PNIT_DRAWING;
					break;
				case 0:
					idType = PageNumberItemType.PNIT_HIGHLIGHT;
					break;
				case 2:
					idType = PageNumberItemType.PNIT_MEMO;
					break;
				default:
					break;
				}

				// The book opens only if the rental has not expired and launching is not blocked;
				// otherwise the click does nothing.
				if (!BookLauncher.isExpiredRental(this, book)) {
					// Rental checking processing
					if (!BookLauncher.isBlockBookLaunch()) {
						EpubOpener eo = new EpubOpener(this);
						Intent intent = eo.createOpenIntent(Library
								.getInstance().getBookById(bookId), orientation);
						// The long book id is narrowed to int for the extra.
						intent.putExtra("book_id", (int) bookId);

						// id_type is added only when idType is set, but id_value and context_id
						// are always added.
						if (idType != null) {
							intent.putExtra("id_type",
									idType.ordinal());
						}

						intent.putExtra("id_value", itemId);
						intent.putExtra("context_id", contexId);

						startActivity(intent);
					}
				}
				break;
			default:
				Library DBLibrary = Library.getInstance();
				DBLibrary.init(this);
				/*
				 * Floating-layout EPUBs are not opened from here.
				 */
				if (book.getFiletype().toString().equals("EPUB")
						&& book.getLayoutType().toString().equals("FLOAT")) {
					return;
				}

				// The target page is saved for the book before launching.
				DBLibrary.saveGoToPage(book, tempPage);

				if (itemType == 4
						&& book.getFiletype().toString().equals("ZIP")
						&& (book.getZipType().toString().equals("IMAGE") || book
								.getZipType().toString().equals("IMAGECUT"))) {
					// These static BookLauncher fields are set before launch is called, for
					// drawing notes in image or image-cut ZIP books.
					BookLauncher.isFromDrawingNote = true;
					BookLauncher.orientationFromNote = noteListViewItem
							.getBookDrawingItems().getOrientationType();
				}

				BookLauncher.launch(this, book, null, null, null, false);

				break;
			}
		}
	}

}
