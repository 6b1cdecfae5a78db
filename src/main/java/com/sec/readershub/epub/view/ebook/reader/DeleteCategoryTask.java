/*
 * Deletes categories through the Library singleton on an AsyncTask background thread and reports
 * to a listener on the UI thread. The listener gets deleteStart before the work, deleteUpdate
 * after each deletion or on cancellation, and deleteEnd then hideDeleteCategoryDialog when done. A
 * one-permit semaphore makes the worker wait after each deletion until the UI thread has handled
 * that progress update.
 */
package com.sec.readershub.epub.view.ebook.reader;

import android.os.AsyncTask;

import com.samsung.common.debug.Log;
import com.sec.readershub.db.library.Category;
import com.sec.readershub.db.library.Library;

import java.util.concurrent.Semaphore;

public class DeleteCategoryTask extends AsyncTask<Category, Integer, Boolean> {

	private DeleteCategoryTaskListener deleteCategoryTaskListener;

	private final Semaphore progressUpdate = new Semaphore(1);

	public DeleteCategoryTask(final DeleteCategoryTaskListener listener) {
		setDeleteCategoryTaskListener(listener);
	}

	private DeleteCategoryTaskListener getDeleteCategoryTaskListener() {
		return deleteCategoryTaskListener;
	}

	private void setDeleteCategoryTaskListener(final DeleteCategoryTaskListener listener) {
		this.deleteCategoryTaskListener = listener;
	}

	@Override
	protected Boolean doInBackground(Category... params) {
		boolean everythingImported = true;

		for (int i = 0; i < params.length; i++) {
			// The delete call comes first so && never skips it; the result stays true only if
			// every deletion returned true.
			everythingImported = Library.getInstance().deleteCategory(params[i]) && everythingImported;

			// Cancellation is checked after a deletion, so the current category is still deleted,
			// but no progress is published for it.
			if (isCancelled()) {
				break;
			}

			onCategoryDeleted(i);
		}

		return everythingImported;
	}

	@Override
	protected void onPreExecute() {
		getDeleteCategoryTaskListener().deleteStart();

		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Boolean everythingImported) {
		getDeleteCategoryTaskListener().deleteEnd();

		getDeleteCategoryTaskListener().hideDeleteCategoryDialog();
		super.onPostExecute(everythingImported);
	}

	@Override
	protected void onCancelled() {
		// AsyncTask calls this instead of onPostExecute after cancellation, so deleteEnd and
		// hideDeleteCategoryDialog are not called.
		super.onCancelled();

		getDeleteCategoryTaskListener().deleteUpdate();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);

		getDeleteCategoryTaskListener().deleteUpdate();

		// Frees the background thread blocked in onCategoryDeleted's second acquire.
		progressUpdate.release();
	}

	/**
	 * Takes the permit, publishes, then blocks on a second acquire until onProgressUpdate releases
	 * it. The final release restores the single permit for the next deletion.
	 */
	public void onCategoryDeleted(Integer count) {
		try {
			progressUpdate.acquire();
		} catch (InterruptedException e) {
			Log.d(ImportTask.class.getSimpleName(), e.getMessage());
		}

		publishProgress(count);

		try {
			progressUpdate.acquire();
			progressUpdate.release();
		} catch (InterruptedException e) {
			Log.d(ImportTask.class.getSimpleName(), e.getMessage());
		}
	}
}
