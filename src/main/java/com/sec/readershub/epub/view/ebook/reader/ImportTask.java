/*
 * Imports a batch of book file paths on a background thread and reports to an ImportTaskListener
 * on the UI thread. doInBackground asks the Library to import each path, adds each resulting book
 * and calls onBookImported. onBookImported publishes the book's path and then blocks on a
 * one-permit semaphore until onProgressUpdate has handed the path to the listener and released the
 * permit. Already-imported books are reported separately and skipped. A path that yields no book,
 * or a RemoteException, makes the overall result false, and onPostExecute turns that result into
 * one of two status codes. A static helper copies raw resources into a folder.
 */
package com.sec.readershub.epub.view.ebook.reader;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.RemoteException;

import com.samsung.common.debug.Log;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.BookAlreadyImportedException;
import com.sec.readershub.db.library.BookPathCouldNotBeResolved;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.view.ebook.format.EPubFormatReader;
import com.sec.readershub.reader.PerformanceCheckHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Semaphore;

public class ImportTask extends AsyncTask<String, String, Boolean> {
	/**
	 * Works as a handshake between threads: onBookImported takes the permit before publishing and
	 * takes it again to wait, and onProgressUpdate gives it back once the listener has seen the
	 * update.
	 */
	private final Semaphore progressUpdate = new Semaphore(1);

    private static final String TAG = ImportTask.class.getSimpleName();
    private ImportTaskListener importTaskListener;
    /**
     * Status codes passed to importEnded: 0 when the result stayed true, 1 otherwise.
     */
    public static final int EVERYTHINGIMPORTED = 0;
    public static final int NOTEVERYTHINGIMPORTED = 1;

    private ImportTaskListener getImportTaskListener() {
        return importTaskListener;
    }

    private void setImportTaskListener(ImportTaskListener importTaskListener) {
        this.importTaskListener = importTaskListener;
    }

    public ImportTask(ImportTaskListener importTaskListener) {
        this.setImportTaskListener(importTaskListener);
    }

    @Override
    protected Boolean doInBackground(String... params) {
    	Log.i("impbr", "ImportTask.doInBackground");
        // Stays true only if every path yields a book or is already imported. With three paths
        // where the second is already imported the result stays true, but if the second path
        // cannot be resolved it becomes false.
        boolean result = true;
        if (getImportTaskListener() != null)
            getImportTaskListener().importStarted();
        Book b = null;
        try {
            for (int i = 0; i < params.length; i++) {
                // Cleared for each path so that when importBookFromFile throws
                // BookPathCouldNotBeResolved, the previous path's book is not added again and the
                // failure is counted.
                b = null;
                try {
                    b = Library.getInstance().importBookFromFile(params[i]);
                } catch (BookAlreadyImportedException ex) {
                    Log.i(TAG, "Book " + params[i] + " is already imported!");
                    getImportTaskListener().importAlreadyExistBook(ex.getBook().getPath());
                    continue;
                } catch (BookPathCouldNotBeResolved ex) {
                    // Only logged; b stays null, so the path is counted below as not imported.
                    Log.i(TAG, "Boook with path " + ex.getPath() + "could not be checked as already imported.");
                }
                if (b != null) {
                    Library.getInstance().addUniqueBook(b);
                    // Blocks this background thread until the listener has handled this book's
                    // progress update.
                    onBookImported(b);
                } else {
                	result = false;
                }
                Log.i("pause_imp", "Book imported: " + params[i]);
            }
            // Runs once after the whole list is processed, and is skipped when a RemoteException
            // ends the loop.
            EPubFormatReader.deInitShadow();
        } catch (RemoteException e) {
            // A RemoteException stops the remaining paths, so the import is reported as not
            // complete.
            result = false;
            if (Log.V_ENABLED) e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        if (getImportTaskListener() != null)
            getImportTaskListener().importUpdate(values);
        // Gives back the permit that onBookImported waits for, letting the background loop move on
        // to the next path.
        progressUpdate.release();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Boolean result) {
    	Log.i("gs", "ImportTask.onPostExecute - " + PerformanceCheckHelper.getTiming());
        if (getImportTaskListener() != null) {
        	// Runs on the UI thread; both branches pass true as the second argument, and only the
        	// status code differs.
        	if (!result)
                getImportTaskListener().importEnded(NOTEVERYTHINGIMPORTED, true);
        	else
                getImportTaskListener().importEnded(EVERYTHINGIMPORTED, true);
        }
        super.onPostExecute(result);
    }

    public void onBookImported(Book b) {
        try {
            // Takes the single permit; an interruption is only logged and the method carries on.
            progressUpdate.acquire();
        } catch (InterruptedException e) {
            Log.d(TAG,e.getMessage());
        }
        // Delivers the path to onProgressUpdate on the UI thread.
        publishProgress(b.getPath());
        try {
            // Waits until onProgressUpdate releases the permit, then releases it again at once so
            // that the next book starts with one permit available.
            progressUpdate.acquire();
            progressUpdate.release();
        } catch (InterruptedException e) {
            Log.d(TAG,e.getMessage());
        }
    }
    
    /**
     * Copies the raw resource books listed in inBooks into the folder at the given path,
     * skipping files that already exist there.
     */
    public static void moveBooksFromResources (Activity ctxt, String path)
    {
        // Maps each target file name to the raw resource id whose bytes are copied into it.
        Map<String, Integer> inBooks = new HashMap<String, Integer>();
        
        File importDir = new File(path);
        int maxBufferSize = 1024;
        byte[] byteRead = new byte[maxBufferSize];
        
        if (!importDir.exists()) {
            // A failure is only logged; if the folder still does not exist, opening each file then
            // fails with FileNotFoundException, which is also only logged.
            if (!importDir.mkdirs())
                Log.w("ImportTask", "Folder already exist, or can not be created");
        }
        
        Iterator<Map.Entry<String, Integer>> iter = inBooks.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Integer> pair = iter.next();
            String fileName = pair.getKey();
            int resourceID = pair.getValue();
            File bookfile = new File(importDir + File.separator + fileName);
            
            // Existing files are left untouched, so repeated calls copy only what is missing.
            if (!bookfile.exists()) {
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(bookfile);
                    InputStream fais = null;
                    try {
                        int count = 0;
                        fais = ctxt.getResources().openRawResource(resourceID);
                        // Copies in chunks of up to 1024 bytes and writes only the count actually
                        // read. A 2500-byte resource is written as 1024, 1024 and 452 bytes before
                        // read returns -1.
                        while ((count = fais.read(byteRead, 0, maxBufferSize)) != -1) {
                            fos.write(byteRead, 0, count);
                        }
                        fais.close();
                    }
                    catch (IOException e) {
                        Log.e("IMPORT", e.getMessage());
                    }
                    finally {
                        // Closes the input again if the copy failed before the close above; errors
                        // are only logged and the loop goes on to the next file.
                        if (fais != null) {
                            try {
                                fais.close();
                            }
                            catch (IOException e) {
                                Log.e("IMPORT", e.getMessage());
                            }
                        }
                    }
                }
                catch (FileNotFoundException e) {
                    Log.e("IMPORT", e.getMessage());
                }
                finally {
                    // Closes the output whether or not the copy succeeded.
                    if (fos != null) {
                        try {
                            fos.close();
                        }
                        catch (IOException e) {
                            Log.e("IMPORT", e.getMessage());
                        }
                    }
                }
            }
        }
    }
}
