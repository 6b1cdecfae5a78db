package com.sec.readershub.epub.view.ebook.reader;

import android.os.AsyncTask;

import com.samsung.common.debug.Log;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;

import java.util.concurrent.Semaphore;

/**
 * Async thread to perform delete operation in the background
 */
public class RemoveBooksTask extends AsyncTask<Book, Integer, Boolean> {

    /**
     * This one-permit semaphore holds the worker until the UI thread has handled each book's
     * progress.
     */
    private final Semaphore progressUpdate = new Semaphore(1);

    public RemoveBooksTask(DeleteBookTaskListener deleteBookTaskListener) {
        setDeleteBookTaskListener(deleteBookTaskListener);
    }

    private DeleteBookTaskListener deleteBookTaskListener;

    private DeleteBookTaskListener getDeleteBookTaskListener() {
        return this.deleteBookTaskListener;
    }

    private void setDeleteBookTaskListener(DeleteBookTaskListener activity) {
        this.deleteBookTaskListener = activity;
    }

    @Override
    protected Boolean doInBackground(Book... allBooksToRemove) {
        // Every book is passed to deleteBook; a failure only clears the overall result,
        // and the loop reports progress for each book.
        boolean is_deleted = true;
        for (int i = 0; i < allBooksToRemove.length; i++) {
            is_deleted = (Library.getInstance().deleteBook(allBooksToRemove[i]) && is_deleted);
            // Cancellation is checked only after a deletion has completed.
            if (isCancelled())
                return is_deleted;
            onBookDeleted(i);
        }
        return is_deleted;
    }

    @Override
    protected void onPreExecute() {
        getDeleteBookTaskListener().deleteStart();
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Boolean everythingImported) {
        getDeleteBookTaskListener().deleteEnd();
        getDeleteBookTaskListener().hideDeleteBookDialog();
        super.onPostExecute(everythingImported);
    }

    @Override
    protected void onCancelled() {
        // A cancel calls deleteUpdate, not deleteEnd, and does not hide the dialog.
        super.onCancelled();
        getDeleteBookTaskListener().deleteUpdate();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        getDeleteBookTaskListener().deleteUpdate();
        /*
         * Allowing worker thread to go on with the next book, release of semaphore starts the action
         * again
         */
        progressUpdate.release();
    }

    /**
     * Takes the permit, publishes, then blocks on a second acquire until onProgressUpdate releases
     * it. An interrupt skips that wait.
     */
    private void onBookDeleted(Integer index) {
        try {
            progressUpdate.acquire();
        } catch (InterruptedException ex) {
            Log.d(ImportTask.class.getSimpleName(), ex.getMessage());
        }

        publishProgress(index);

        /*
         * Acquire to ensure no more books are deleted until the progress of the current one is handled
         */
        try {
            progressUpdate.acquire();
            progressUpdate.release();
        } catch (InterruptedException ex) {
            Log.d(ImportTask.class.getSimpleName(), ex.getMessage());
        }
    }
}
