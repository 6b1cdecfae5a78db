/*
 * Opens a book passed as the intent's data path. On the first real launch it starts ImportService
 * with that path, learns which path to open from import broadcasts, and, once the import ends,
 * makes that book the library's current book and launches the viewer. Four ImportServiceBR
 * receivers are registered in onResume and removed in onPause. The shared state is bookToOpenPath,
 * written by the callbacks, and firstLaunchFlag, which lets startEPUBViewer act only once.
 */
package com.sec.readershub.epub.view.ebook.reader;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.readershub.R;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.db.library.LibraryException;
import com.sec.readershub.epub.EpubOpener;
import com.sec.readershub.epub.view.ebook.format.ImportService;
import com.sec.readershub.epub.view.ebook.format.ImportServiceBR;
import com.sec.readershub.reader.view.format.FormatChecker;

public class PreStarterNoTranslucent extends PreStarter implements ImportTaskListener {

    /**
     * Four receivers for one action, each built with a different one of the four boolean flags
     * set; initBroadcastReceiveres registers them with distinct priorities.
     */
    private ImportServiceBR mImpServBR_Started = new ImportServiceBR(this, true, false,
                                                                     false, false);
    private ImportServiceBR mImpServBR_AlreadyEx = new ImportServiceBR(this, false, true,
                                                                       false, false);
    private ImportServiceBR mImpServBR_Update = new ImportServiceBR(this, false, false,
                                                                    true, false);
    private ImportServiceBR mImpServBR_Ended = new ImportServiceBR(this, false, false,
                                                                   false, true);

    /**
     * Written by importAlreadyExistBook and importUpdate and read by startEPUBViewer; it stays
     * null if no broadcast supplied a path, and then the activity only finishes.
     */
    private String bookToOpenPath;
    /**
     * Cleared after the first startEPUBViewer run, so later import-end callbacks finish instead of
     * opening the book again.
     */
    private boolean firstLaunchFlag = true;
    private Dialog importDialog;
    public boolean startEpub;
    public static PreStarterNoTranslucent preStarterNoTranslucent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("pre", "PreStarterNoTranslucent.onCreate begin");
        preStarterNoTranslucent = this;

        // Read from the "isRestarted" key that onSaveInstanceState always writes, so a recreated
        // activity does not start a second import.
        boolean isRestarted = false; // isRestarted = true means the activity was recreated
        // from a saved instance state.
        if (savedInstanceState != null && savedInstanceState.containsKey("isRestarted")) {
            isRestarted = true;
        }

        if (getIntent() != null) {
            startEpub = getIntent().getBooleanExtra("StartEpub", false);
        }

        // The import branch runs only on a fresh launch whose intent carries a data URI with a
        // path; otherwise the superclass handles creation unchanged.
        if (firstLaunchFlag && !isRestarted && getIntent() != null && getIntent().getData()
            != null
            && getIntent().getData().getPath() != null) {
            Library.getInstance().init(this);

            // Starts as a NONE request; startEPUBViewer replaces it with START or FINISH once the
            // import ends.
            request = new Request(Request.Action.NONE, null);
            boolean isFakeOnCreate = false; // set when another import is already running

            // While another import runs, no service is started and PreStarter.onCreate receives
            // IsFakeOnCreate = true in the bundle, which is created here if none was saved.
            if (ImportService.getsIsImportRunning()) {
                Toast.makeText(getApplicationContext(),
                               getString(R.string.for_dev_import_already_running),
                               Toast.LENGTH_SHORT).show();
                isFakeOnCreate = true;
            }

            if (savedInstanceState == null) {
                savedInstanceState = new Bundle();
            }

            savedInstanceState.putBoolean("IsFakeOnCreate", isFakeOnCreate);
            super.onCreate(savedInstanceState);

            if (!isFakeOnCreate) {
                Intent impInt = new Intent(this, ImportService.class);

                impInt.putExtra("files", new String[] { getIntent().getData().getPath() });
                startService(impInt);
                showImportProgress();
            }
        } else {
            super.onCreate(savedInstanceState);
        }

        Log.i("pre", "PreStarterNoTranslucent.onCreate end");
    }

    @Override
    protected void onResume() {
        Log.i("pre", "PreStarterNoTranslucent.onResume begin");
        super.onResume();
        // Import broadcasts reach this activity only while it is resumed; this registration must
        // stay paired with the unregistration in onPause.
        initBroadcastReceiveres();
        Log.i("pre", "PreStarterNoTranslucent.onResume end");
    }

    @Override
    protected void onPause() {
        Log.i("pre", "PreStarterNoTranslucent.onPause begin");
        super.onPause();
        deInitBroadcastReceiveres();
        Log.i("pre", "PreStarterNoTranslucent.onPause end");
    }

    @Override
    protected void onDestroy() {
        Log.i("pre", "PreStarterNoTranslucent.onDestroy begin");
        hideImportProgress();
        super.onDestroy();
        Log.i("pre", "PreStarterNoTranslucent.onDestroy end");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("isRestarted", true);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void importAlreadyExistBook(String bookPath) {
        // Records the path of an already-imported book so startEPUBViewer opens it.
        bookToOpenPath = bookPath;
    }

    @Override
    public void importEnded(int endState, final boolean isEndService) {
        Log.i("pre", "PreStarterNoTranslucent.imprtEnded begin");
        // Marks the import ended, then posts the dialog hiding and viewer start to the UI thread
        // whatever thread delivers the callback.
        ImportService.setIsImportEnded(true);
        if (isEndService) {
            stopService(new Intent(this, ImportService.class));
        }

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Log.i("impbr", "PreStarterNoTranslucent.importEnded");
                if (isEndService) {
                    stopService(new Intent(PreStarterNoTranslucent.this, ImportService.class));
                }

                hideImportProgress();
                startEPUBViewer();
            }
        });
        Log.i("pre", "PreStarterNoTranslucent.imprtEnded end");
    }

    @Override
    public void importStarted() {
        Log.i("pre", "PreStarterNoTranslucent.imprtStarted begin");
        Log.i("pre", "PreStarterNoTranslucent.imprtStarted end");
    }

    @Override
    public void importUpdate(String[] booksPathes) {
        Log.i("pre", "PreStarterNoTranslucent.imprtUpdate begin. called:\n" + Log.getCallStack(10));

        // Only the first path is kept; an empty array leaves the earlier path unchanged.
        if (booksPathes.length >= 1) {
            bookToOpenPath = booksPathes[0];
        }

        Log.i("pre", "PreStarterNoTranslucent.imprtUpdate end");
    }

    public void showImportProgress() {
    }

    /**
     * Hides dialog with progress text
     */
    public void hideImportProgress() {
        Log.i("impbr", "LibraryActivity.hideImportProgress");

        if (importDialog != null && importDialog.isShowing()) {
            importDialog.cancel();
        }
    }

    @Override
    protected void startRequestActivity() {
        // Launches EPUBViewer in a new task only for an EPUB current book; in every case this
        // activity finishes with no transition animation.
        Book b = Library.getInstance().getCurrentBook();
        if (b != null) {
            FormatChecker.SupportedFormats format = b.getFormat();
            if (format == FormatChecker.SupportedFormats.EPUB) {
                Intent nextIntent = new Intent(this, EPUBViewer.class);
                nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(nextIntent);
                EpubOpener.setStartedEpubViewer(true);
            }
        }
        finish();
        overridePendingTransition(0, 0);
    }

    public void startEPUBViewer() {
        boolean currentBookWasSet = false;
        // Acts only on the first call that has a path; any other call just finishes the activity.
        if (firstLaunchFlag && bookToOpenPath != null) {
            try {
                Book[] books = Library.getInstance().getUnqueArrayBooks();

                if (books != null) {
                    // Every matching entry is made current, so with duplicate paths the last match
                    // wins.
                    for (Book thatBook : books) {
                        if (thatBook.getPath().equals(bookToOpenPath)) {
                            Library.getInstance().setCurrentBook(thatBook);
                            currentBookWasSet = true;
                        }
                    }
                }

                // Falls back to loading the book from the database by path when no in-memory entry
                // matched.
                if (!currentBookWasSet) {
                    Book b = Library.getInstance().loadBookFromDbByPath(bookToOpenPath);
                    if (b != null) {
                        Library.getInstance().setCurrentBook(b);
                    }
                }
            } catch (LibraryException e) {
            }

            // The action depends only on whether an in-memory entry matched: START if so, FINISH
            // otherwise, including when the book came from the database.
            if (currentBookWasSet) {
                request = new Request(Request.Action.START, EpubOpener.getViewerClass());
            } else {
                request = new Request(Request.Action.FINISH, EpubOpener.getViewerClass());
            }

            // Hands the request to PreStarter, then clears firstLaunchFlag so later calls take the
            // finish branch.
            doActionWithRequest();
            firstLaunchFlag = false;
        } else {
            finish();
        }
    }

    void initBroadcastReceiveres() {
        // All four receivers listen for "import_service"; for ordered broadcasts, higher priority
        // is delivered first: Started (3), Ended (2), then AlreadyEx and Update (1).
        IntentFilter filter = new IntentFilter();
        filter.addAction("import_service");

        filter.setPriority(3);
        registerReceiver(mImpServBR_Started, filter);
        filter.setPriority(1);
        registerReceiver(mImpServBR_AlreadyEx, filter);
        filter.setPriority(1);
        registerReceiver(mImpServBR_Update, filter);
        filter.setPriority(2);
        registerReceiver(mImpServBR_Ended, filter);
    }

    void deInitBroadcastReceiveres() {
        unregisterReceiver(mImpServBR_Started);
        unregisterReceiver(mImpServBR_AlreadyEx);
        unregisterReceiver(mImpServBR_Update);
        unregisterReceiver(mImpServBR_Ended);
    }
}
