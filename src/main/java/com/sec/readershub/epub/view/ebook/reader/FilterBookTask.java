/*
 * Searches the library's unique books on a background thread for a case-insensitive match of the
 * query in the title, the author or either, and sends the matches to a FilterBooksListener in
 * batches. Each batch goes through onBookFiltered, which uses a one-permit semaphore so the worker
 * blocks until onProgressUpdate has delivered the batch on the UI thread and released the permit.
 * pause and resume, synchronized on the task, hold the worker before its next book, and
 * cancellation ends the loop.
 */
package com.sec.readershub.epub.view.ebook.reader;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.samsung.common.debug.Log;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;

import java.util.ArrayList;
import java.util.concurrent.Semaphore;

public class FilterBookTask extends AsyncTask<Void, Book, Boolean> {

	/**
	 * One permit: onBookFiltered takes it before publishing and onProgressUpdate gives it back, so
	 * at most one batch is in flight.
	 */
	final private Semaphore progressUpdate = new Semaphore(1);

	private FilterBooksListener listener;

	private boolean isPause = false;

	private String query;

	private int filter_type;

	public static final int TITLE_FILTER = 0;
	public static final int AUTHOR_FILTER = 1;
	/**
	 * CATEGORY_FILTER and ALL_FILTER have no case of their own; both reach the default branch,
	 * which matches the title or the author.
	 */
	public static final int CATEGORY_FILTER = 2;
	public static final int ALL_FILTER = 3;

	public FilterBookTask(String query, FilterBooksListener listener,
			int filter_type) {
		this.query = query;
		this.listener = listener;
		this.filter_type = filter_type;
	}

	public void setUpdateListener(FilterBooksListener listener) {

		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(Void... arg) {

		Book[] arrBooks = Library.getInstance().getUnqueArrayBooks();
		// An empty query or no books returns false without calling onBookFiltered, so the listener
		// gets startFilter but no update.
		if (TextUtils.isEmpty(query) || arrBooks == null
				|| arrBooks.length == 0) {
			return false;
		}

		ArrayList<Book> filtered_books = new ArrayList<Book>();
		// i starts at 1 and grows by one per match, so the first batch is flushed at the 10th
		// match (i = 11) and later ones every 11 matches (i = 22, 33, ...).
		int i = 1;
		for (Book b : arrBooks) {

			// Checked before each book, so pause() takes effect at the next book and resume()
			// wakes this wait through notifyAll.
			synchronized (this) {
				if (isPause) {

					try {
						wait();
					} catch (InterruptedException e) {
						if (Log.V_ENABLED) {
							e.printStackTrace();
						}
					}
				}
			}

			if (this.isCancelled()) {
				break;
			}

			Object objTitle = b.getMetadata().get("title");
			Object objAuthor = b.getMetadata().get("author");

			switch (filter_type) {
			case TITLE_FILTER:
				if (objTitle == null) {
					Log.w("LibrarySearch",
							"handleSearch. objTitle == null. skip book");
					break;
				}
				String title = objTitle.toString().toLowerCase();

				if (title.contains(query.toLowerCase())) {
					filtered_books.add(b);
					i++;
				}
				if (i % 11 == 0) {
					Book[] bks = new Book[filtered_books.size()];
					bks = filtered_books.toArray(bks);
					onBookFiltered(bks);
					filtered_books.clear();
				}
				break;
			case AUTHOR_FILTER:

				if (objAuthor == null) {
					Log.w("LibrarySearch",
							"handleSearch. objAuthor == null. skip book");
					break;
				}
				String author = objAuthor.toString().toLowerCase();

				if (author.contains(query.toLowerCase())) {
					filtered_books.add(b);
					i++;
				}
				if (i % 11 == 0) {
					Book[] bks = new Book[filtered_books.size()];
					bks = filtered_books.toArray(bks);
					onBookFiltered(bks);
					filtered_books.clear();
				}
				break;
			default:

				if (objAuthor == null && objTitle == null) {
					Log.w("LibrarySearch",
							"handleSearch. objTitle == null, objAuthor == null. skip book");
					break;
				}
				String title_ = "";
				if (objTitle != null) {
					title_ = objTitle.toString().toLowerCase();
				}
				String author_ = "";
				if (objAuthor != null) {
					author_ = objAuthor.toString().toLowerCase();
				}
				if (title_.contains(query.toLowerCase())
						|| author_.contains(query.toLowerCase())) {
					filtered_books.add(b);
					i++;
				}
				if (i % 11 == 0) {
					Book[] bks = new Book[filtered_books.size()];
					bks = filtered_books.toArray(bks);
					onBookFiltered(bks);
					filtered_books.clear();
				}
				break;
			}

		}

		// Flushes the remaining matches, possibly none, so the listener gets a last batch unless
		// the task was cancelled.
		Book[] bks = new Book[filtered_books.size()];
		bks = filtered_books.toArray(bks);
		onBookFiltered(bks);
		return true;
	}

	/**
	 * Runs on the UI thread before doInBackground starts.
	 */
	protected void onPreExecute() {
		if (listener != null) {
			listener.startFilter();
		}
		super.onPreExecute();
	};

	/**
	 * The result is not passed on to the listener.
	 */
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);

	};

	protected void onCancelled() {
		super.onCancelled();

	};

	// Performing UI update while execution after
	// some interval of time
	protected void onProgressUpdate(Book... values) {
		super.onProgressUpdate(values);
		if (listener != null) {
			listener.updateFilter(values);
		}
		progressUpdate.release();
	}

	public synchronized void pause() {
		isPause = true;

	}

	public synchronized void resume() {
		isPause = false;
		this.notifyAll();

	}

	/**
	 * Must run on the worker thread because it calls publishProgress. The second acquire blocks
	 * until onProgressUpdate releases the permit, and the permit is then returned at once for the
	 * next batch.
	 */
	public void onBookFiltered(Book... values) {

		try {
			progressUpdate.acquire();

		} catch (InterruptedException ex) {
			Log.d(ImportTask.class.getSimpleName(), ex.getMessage());
		}

		// A cancelled task never runs onProgressUpdate, so the permit is given back here instead.
		if (this.isCancelled()) {
			progressUpdate.release();
			return;
		}

		this.publishProgress(values);

		// Wait until the UI thread has handled this progress update
		try {
			progressUpdate.acquire();
			progressUpdate.release();

		} catch (InterruptedException ex) {
			Log.d(ImportTask.class.getSimpleName(), ex.getMessage());
		}

	}

}
