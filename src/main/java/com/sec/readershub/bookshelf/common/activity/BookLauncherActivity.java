/*
 * Opens a content file named by an incoming intent, either in a book viewer through BookLauncher
 * or on the news screen, and registers files the library does not know yet. Control runs from
 * onCreate, or from onActivityResult once the device id and login email are fetched, through
 * prepareLaunch, then launch(Intent), then launch(Intent, boolean), and finally runBookLauncher. A
 * file outside the books directory may first be copied into it. Worker threads never touch the UI;
 * they post messages to mThumbHandler, which owns the single dialog slot mProgressDlg. The shared
 * flag mIsFinish decides whether onResume finishes the activity, and it is kept across recreation
 * through the saved state bundle.
 */
package com.sec.readershub.bookshelf.common.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.sec.everglades.supportlibrary.AES;
import com.sec.readershub.BaseActivity;
import com.sec.readershub.R;
import com.sec.readershub.ReadersHubMessages;
import com.sec.readershub.bookshelf.common.engine.BookLauncher;
import com.sec.readershub.comics.imagecut.view.ComicViewActivity;
import com.sec.readershub.common.engine.commonviewer.ClientListenerImpl;
import com.sec.readershub.common.engine.commonviewer.CommonViewerManager;
import com.sec.readershub.common.engine.dbmanager.DbEngine;
import com.sec.readershub.common.engine.dbmanager.DbNewsEngine;
import com.sec.readershub.common.engine.download.ContentsDownloadQueue;
import com.sec.readershub.common.engine.drmmanager.DrmUtil;
import com.sec.readershub.common.engine.fileutil.DirectoryManager;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.common.engine.themesetting.ThemeSettingUtil;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.common.model.ContentsEnums.Genre;
import com.sec.readershub.common.model.dbmanager.NewsVO;
import com.sec.readershub.common.view.overview.OverviewActivity;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.view.ebook.reader.EPUBViewer;
import com.sec.readershub.news.view.activity.NewsStartActivity;
import com.sec.readershub.pdf.view.PdfBookActivity;
import com.sec.readershub2.store.common.engine.util.ApiAuth.AESUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Registers itself as the eLibrary client in onResume, but its service callback is empty;
 * runBookLauncher polls the binding state instead.
 */
public class BookLauncherActivity extends BaseActivity implements ReadersHubMessages,
        ClientListenerImpl.IElibraryServiceListener {

    private static final String TAG = BookLauncherActivity.class.getSimpleName();

    /**
     * Bundle key for mIsFinish, written in onSaveInstanceState and read back in onCreate.
     */
    private final String STR_ISFINISH = "isFinish";

    // Handler 에서 사용할 message 들

    private final int MSG_SHOW_DIALOG = 1;

    private final int MSG_PROGRESS_DLG = 2;

    private final int MSG_RUN_BOOK_LAUNCHER = 3;

    private final int MSG_DISMISS_DIALOG = 4;

    private final int MSG_DISMISS_TOAST = 5;

    private final int MSG_COPY_DIALOG = 6;

    private final int MSG_COPY_END = 7;

    private final int MSG_SHOW_WAIT_AND_VIEWER_FINISH_DIALOG = 8;

    private final int MSG_EXIT_WAIT_AND_VIEWER_FINISH_DIALOG = 9;

    private final int MSG_SHOW_IS_COPY_DIALOG = 10;

    /**
     * Single dialog slot shared by every handler case. It can hold a ProgressDialog or the plain
     * AlertDialog of the copy question, and it is set to null whenever a case or onPause drops it.
     */
    private AlertDialog mProgressDlg;

    /**
     * True means nothing is pending, so onResume finishes the activity. It starts true, so any
     * path that leaves work running, such as a wait, an update or a copy question, must set it
     * false first.
     */
    private boolean mIsFinish = true;

    private String mContentType = null;

    private String mFilePath = null;

    /**
     * Incoming intent. launch(Intent) overwrites its "path" and "contentType" extras with the
     * resolved values.
     */
    private Intent mReceiveIntent = null;

    /**
     * Set only by changePath when the target in the books directory needs a copy; launch(Intent)
     * then asks the user before opening.
     */
    private boolean mIsCopy = false;

    private boolean mIsShortcut = false;

    /**
     * Copy source, the path before changePath; mNewPath is the copy destination. Both are read by
     * copyContents.
     */
    private String mOldPath = null;

    private String mNewPath = null;

    /**
     * Intent held while the copy question and the copy run; MSG_COPY_END launches it.
     */
    private Intent mResultIntent = null;

    /**
     * Built without a Looper argument, so it is bound to the thread that creates the activity.
     * Worker threads send messages here so that all dialog work runs on that thread.
     */
    private final Handler mThumbHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Shows the update dialog and only then starts updateContents, so the worker's
                // progress messages find a dialog to update.
                case MSG_SHOW_DIALOG: {
                    mProgressDlg = new ProgressDialog(new ContextThemeWrapper(
                            BookLauncherActivity.this, ThemeSettingUtil.getDialogTheme()));
                    mProgressDlg.setTitle(mContentType);
                    ((ProgressDialog)mProgressDlg).setIndeterminate(true);
                    mProgressDlg.setCancelable(false);
                    mProgressDlg.show();
                    mProgressDlg.setMessage(mContentType
                            + getString(R.string.st_name_starting_updatemsg));
                    updateContents();
                    break;
                }

                // msg.obj carries a progress text such as "( 0 / 1)", which is appended to the
                // update message. If onPause has dropped the dialog, a new one is created.
                case MSG_PROGRESS_DLG: {
                    String message = "";
                    if (null != msg.obj) {
                        message = msg.obj.toString();
                    }

                    synchronized (BookLauncherActivity.this) {
                        if (mProgressDlg == null) {
                            mProgressDlg = new ProgressDialog(new ContextThemeWrapper(
                                    BookLauncherActivity.this, ThemeSettingUtil.getDialogTheme()));
                            mProgressDlg.setTitle(mContentType);
                            ((ProgressDialog)mProgressDlg).setIndeterminate(true);
                            mProgressDlg.setCancelable(false);
                            mProgressDlg.show();
                            mProgressDlg.setMessage(getString(R.string.st_name_update_progressmsg)
                                    + message);
                        } else {
                            mProgressDlg.setMessage(getString(R.string.st_name_update_progressmsg)
                                    + message);
                            if (Log.V_ENABLED) {
                                Log.v(TAG, " mProgressdlgThumbnail.setMessage(message) = "
                                        + message);
                            }
                        }
                    }
                    break;
                }

                // Queues the dismissal right after launching. When the launch came straight from a
                // known library book, no dialog exists, so the dismissal only sets mIsFinish; the
                // activity then finishes on its next onResume.
                case MSG_RUN_BOOK_LAUNCHER: {
                    runBookLauncher();
                    mThumbHandler.sendMessage(Message.obtain(mThumbHandler, MSG_DISMISS_DIALOG));
                    break;
                }

                // finish() runs only when a dialog was present. The finally block clears the slot
                // and finishes even when dismiss() throws.
                case MSG_DISMISS_DIALOG:
                    if (mProgressDlg != null) {
                        try {
                            mProgressDlg.dismiss();
                        } catch (Exception e) {
                            if (Log.V_ENABLED) {
                                Log.v(TAG, "MSG_DISMISS_DIALOG : " + e.toString());
                            }
                        } finally {
                            mProgressDlg = null;
                            finish(); // progress bar 없앤 후, activity 종료
                        }
                    }
                    mIsFinish = true;
                    break;

                // Sent by updateContents after a failed registration. It uses the application
                // context, so the toast still shows after the activity has finished.
                case MSG_DISMISS_TOAST:
                    String wrongContents = getResources().getString(
                            R.string.st_msg_is_not_a_vaild_content);
                    Toast.makeText(getApplicationContext(), wrongContents, Toast.LENGTH_SHORT)
                            .show();
                    break;
                // Sent by the positive button of the copy question. The progress dialog is shown
                // before the copy thread starts.
                case MSG_COPY_DIALOG: {
                    mProgressDlg = new ProgressDialog(new ContextThemeWrapper(
                            BookLauncherActivity.this, ThemeSettingUtil.getDialogTheme()));
                    mProgressDlg.setTitle(R.string.st_name_books);
                    ((ProgressDialog)mProgressDlg).setIndeterminate(true);
                    mProgressDlg.setCancelable(false);
                    mProgressDlg.show();
                    mProgressDlg.setMessage(getString(R.string.st_name_copy_and_load_contents));
                    copyContents();
                    break;
                }

                // Sent by the copy thread 500 ms after the copy returns or throws. mResultIntent
                // already carries the new path in its "path" extra.
                case MSG_COPY_END:
                    if (mProgressDlg != null) {
                        mProgressDlg.dismiss();
                    }
                    launch(mResultIntent, mIsShortcut);
                    break;

                // Wait dialog shown while an open viewer is told to close; an existing dialog is
                // reused and switched to the spinner style.
                case MSG_SHOW_WAIT_AND_VIEWER_FINISH_DIALOG:
                    if (mProgressDlg == null) {
                        mProgressDlg = new ProgressDialog(new ContextThemeWrapper(
                                BookLauncherActivity.this, ThemeSettingUtil.getDialogTheme()));
                        ((ProgressDialog)mProgressDlg)
                                .setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        mProgressDlg.show();
                        mProgressDlg.setMessage(getString(R.string.st_msg_please_wait_dot));
                    } else {
                        ((ProgressDialog)mProgressDlg).setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        mProgressDlg.setMessage(getString(R.string.st_msg_please_wait_dot));
                    }
                    break;

                // Sent from the delayed runnable in prepareLaunch just before
                // launch(mReceiveIntent).
                case MSG_EXIT_WAIT_AND_VIEWER_FINISH_DIALOG:
                    if (mProgressDlg != null) {
                        mProgressDlg.dismiss();
                        mProgressDlg = null;
                    }
                    break;
                // Copy question. Copy moves to MSG_COPY_DIALOG; Cancel finishes the activity
                // without launching.
                case MSG_SHOW_IS_COPY_DIALOG:

                    mProgressDlg = new AlertDialog.Builder(new ContextThemeWrapper(
                            BookLauncherActivity.this, ThemeSettingUtil.getDialogTheme())).create();
                    mProgressDlg.setTitle(R.string.st_name_copy);
                    mProgressDlg.setMessage(getString(R.string.st_name_question_folder_copy));
                    mProgressDlg.setButton(DialogInterface.BUTTON_POSITIVE,
                            getResources().getText(R.string.st_name_copy),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The message is only handled after this click returns, so the
                                    // progress dialog replaces the question in mProgressDlg after
                                    // the question is cancelled.
                                    mThumbHandler.sendMessage(Message.obtain(mThumbHandler,
                                            MSG_COPY_DIALOG));
                                    dialog.cancel();
                                }
                            });

                    mProgressDlg.setButton(DialogInterface.BUTTON_NEGATIVE,
                            getResources().getText(R.string.st_name_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    finish();
                                }
                            });
                    mProgressDlg.show();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Retry count for the eLibrary binding check in runBookLauncher; reset to 0 in every onResume.
     */
    private int connectionCheckNum;

    /**
     * Counts 0, 1 and 2 each schedule a retry 1000 ms later; at count 3 the book launches anyway,
     * after roughly 3 s of waiting at most.
     */
    private final long DELAY_FOR_ELIBRARY_CONNECTION_CHECK = 1000;

    private final int MAX_TRIAL_OF_ELIBRARY_CONNECTION_CHECK = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mReceiveIntent = getIntent();
        // A shortcut launch gets the translucent theme and always goes through the viewer-closing
        // step in prepareLaunch.
        mIsShortcut = mReceiveIntent.getBooleanExtra("isShortCut", false);

        if (mIsShortcut) {
            setTheme(R.style.Theme_ReaderHubTranslucent_NoActionBar);
        }

        // On recreation, a saved true flag means the work was already done, so the method returns
        // and onResume finishes. A missing key reads as false, and the launch flow runs again.
        if (savedInstanceState != null) {
            mIsFinish = savedInstanceState.getBoolean(STR_ISFINISH, false);
            if (mIsFinish) {
                return;
            }
        }

        // With both the device id and the login email known, the launch starts at once. Otherwise
        // they are requested from another activity, and mIsFinish is set false so onResume does
        // not finish while the answer is pending.
        if (DrmUtil.getEvergladesDeviceId() != null && DrmUtil.mLoginEmail != null) {
            prepareLaunch();
        } else {
            mIsFinish = false;

            // The index set here is sent with the request and comes back as
            // "intent_result_indexer"; onActivityResult passes it to AES.getKey before decrypting
            // the returned fields. Request code 2212 ties this call to onActivityResult.
            AES.setIndexValue();
            Intent intent = new Intent();
            intent.setAction("com.sec.everglades.main.countrycode.request");
            intent.putExtra("from_where", AES.EC(1116));
            intent.putExtra("intent_result_indexer", AES.getIndexValue());
            startActivityForResult(intent, 2212);
        }
    }

    private void prepareLaunch() {
        // For a shortcut, or when a viewer is in the recent tasks, the viewer is told to finish
        // over MessageBus. A wait dialog shows for 2000 ms before launching, which gives the
        // viewer time to close.
        if (mIsShortcut || (checkTopActivity())) {
            // viewer 종료 시키기 위한 절차
            mIsFinish = false;
            MessageBus.send("ReadersHubMessages.EPUB_VIEWER_FINISH", false);
            mThumbHandler.sendMessage(Message.obtain(mThumbHandler,
                    MSG_SHOW_WAIT_AND_VIEWER_FINISH_DIALOG));
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mThumbHandler.sendMessage(Message.obtain(mThumbHandler,
                            MSG_EXIT_WAIT_AND_VIEWER_FINISH_DIALOG));
                    launch(mReceiveIntent);
                }
            }, 2000);
        } else {
            launch(mReceiveIntent);
        }
    }

    /**
     * Resolves the path and content type, decides whether a copy is needed, and hands off to
     * launch(Intent, boolean) either directly or after the copy question.
     */
    private void launch(Intent receiveIntent) {
        // Intent 로부터 Uri 와 contentType 을 받는다.
        String path = receiveIntent.getStringExtra("path");
        // The "path" extra wins over the data URI. On SDK below 16 a path without "/mnt" gets it
        // prefixed, so "/storage/a.epub" becomes "/mnt/storage/a.epub".
        if (path != null && !path.equals("")) {
            // SDK 16 미만에서 /mnt 가 없으면 붙인다.
            if (Build.VERSION.SDK_INT < 16 && !path.contains("/mnt"))
                path = "/mnt" + path;
        } else if (receiveIntent.getData() != null && receiveIntent.getData().getPath() != null) {
            path = receiveIntent.getData().getPath();
        }

        // Neither source gave a path, so the activity shows the invalid-content toast and
        // finishes.
        if (path == null) {
            Toast.makeText(this, R.string.st_msg_is_not_a_vaild_content, Toast.LENGTH_SHORT).show();
            Log.e(TAG, "launch Path is null");
            finish();
        } else {
            // This tests the data URI, not where the path came from, so an extra path also goes
            // through changePath whenever a data URI is present. mOldPath keeps the pre-change
            // value.
            if (receiveIntent.getData() != null && receiveIntent.getData().getPath() != null) {
                mOldPath = path;
                path = changePath(path);
                if (null != path) {
                    mNewPath = path;
                }
            }
            String contentType = receiveIntent.getStringExtra("contentType");
            // Missing type is inferred from the first matching folder, in this order.
            // "/sdcard/Comics/a.cbz" gives COMIC. Because indexOf must be above 0, a path starting
            // with "/Books" matches nothing and the type stays null.
            if ((contentType == null) || (contentType.length() <= 0)) {
                if (path.indexOf("/Books") > 0)
                    contentType = Genre.BOOK.toString();
                else if (path.indexOf("/Comics") > 0)
                    contentType = Genre.COMIC.toString();
                else if (path.indexOf("/Magazine") > 0)
                    contentType = Genre.MAGAZINE.toString();
                else if (path.indexOf("/News") > 0)
                    contentType = Genre.NEWS.toString();
                else if (path.indexOf("/Expertise") > 0)
                    contentType = Genre.EXPERTISE.toString();
            }
            // Written back so that launch(Intent, boolean) and, after a copy, MSG_COPY_END read
            // the resolved values.
            receiveIntent.putExtra("path", path);
            receiveIntent.putExtra("contentType", contentType);

            // Launching waits until the user answers the copy question and the copy ends.
            if (mIsCopy) {
                mIsFinish = false;
                mResultIntent = receiveIntent;
                mThumbHandler.sendMessage(Message.obtain(mThumbHandler, MSG_SHOW_IS_COPY_DIALOG));
            } else {
                launch(receiveIntent, mIsShortcut);
            }
        }
    }

    /**
     * Opens content of a resolved path and type. News goes to NewsStartActivity. Library books go
     * through an ownership check. Unknown files that exist are registered first through the update
     * dialog.
     */
    private void launch(Intent receiveIntent, boolean isShortCut) {
        String path = receiveIntent.getStringExtra("path");
        String contentType = receiveIntent.getStringExtra("contentType");

        if (Log.V_ENABLED) {
            Log.v(TAG, "path :: " + path);
        }

        if (Log.V_ENABLED) {
            Log.v(TAG, "contentType :: " + contentType);
        }

        String wrongContents = getResources().getString(R.string.st_msg_is_not_a_vaild_content);
        String deleteContents = getResources().getString(R.string.st_name_already_deleted_content);
        // Looks up the news item by path after a fresh load and passes its id to the news screen.
        // On a miss the activity shows a toast and finishes.
        if ("News".equalsIgnoreCase(contentType)) {
            DbNewsEngine DBNews = DbNewsEngine.getInstance();
            DBNews.initialize(getApplicationContext());
            DBNews.loadNews();

            NewsVO selectNews = DBNews.loadNewsByPath(path);
            if (selectNews != null) {
                Intent i = new Intent(this, NewsStartActivity.class);
                i.putExtra("ContentID", selectNews.getId());
                i.putExtra("contentType", "News");
                startActivity(i);
            } else {
                Toast.makeText(this, wrongContents, Toast.LENGTH_SHORT).show();
                Log.e(TAG, "Select News is null");
                mIsFinish = true;
                finish();
            }
        } else {
            // Library lookup after a forced reload. A known book opens when it is a preview or has
            // no user id, or when the path contains the hash of the login email. Any other book is
            // rejected.
            Library DBLibrary = getDBLibraryRefresh();
            Book selectBook = DBLibrary.loadBookByPath(path);
            if (selectBook != null) {
                mFilePath = path;
                String loginEmail = null;
                if (DrmUtil.mLoginEmail != null) {
                    loginEmail = AESUtil.makeHash(DrmUtil.mLoginEmail);
                }

                // NonDRM와 User, path 조건 확인
                if (selectBook.getIsPreview() == 1 || selectBook.getUserId() == null) {
                    mThumbHandler.sendMessage(Message.obtain(mThumbHandler, MSG_RUN_BOOK_LAUNCHER));
                } else if (loginEmail != null && path != null && path.contains(loginEmail)) {
                    mThumbHandler.sendMessage(Message.obtain(mThumbHandler, MSG_RUN_BOOK_LAUNCHER));
                } else {
                    Toast.makeText(this, wrongContents, Toast.LENGTH_SHORT).show();
                    Log.e(TAG,
                            "Select Book is unknown, Path : " + path + ", email : "
                                    + (loginEmail == null ? "null" : loginEmail));
                    mIsFinish = true;
                    finish();
                }
            } else {
                // Unknown book whose file exists. When no update is running, folder-style names
                // such as "Books" become Genre strings and the update dialog registers the file.
                // When an update is running, nothing starts and mIsFinish keeps its earlier value.
                if (true == FileManager.isExistFile(path)) {
                    // Update 중이면 시작하지 않는다.
                    if (!ContentsDownloadQueue.isContentsUpdating()) {
                        if ("Books".equals(contentType)) {
                            contentType = Genre.BOOK.toString();
                        } else if ("Comics".equals(contentType)) {
                            contentType = Genre.COMIC.toString();
                        } else if ("Magazine".equals(contentType)) {
                            contentType = Genre.MAGAZINE.toString();
                        } else if ("News".equals(contentType)) {
                            contentType = Genre.NEWS.toString();
                        } else if ("Expertise".equals(contentType)) {
                            contentType = Genre.EXPERTISE.toString();
                        }

                        mFilePath = path;
                        mContentType = contentType;
                        mThumbHandler.sendMessage(Message.obtain(mThumbHandler, MSG_SHOW_DIALOG));
                        mIsFinish = false;
                    }
                } else {
                    mIsFinish = true;
                    // For a shortcut, a missing file shows the already-deleted message; otherwise
                    // it shows the invalid-content message.
                    if (isShortCut) {
                        Toast.makeText(this, deleteContents, Toast.LENGTH_SHORT).show();
                        Log.e(TAG, "Delete Contents");
                    } else {
                        Toast.makeText(this, wrongContents, Toast.LENGTH_SHORT).show();
                        Log.e(TAG, "Unknown Contents");
                    }
                }

                // Finishes unless the update dialog was started, because that path set mIsFinish
                // false.
                if (mIsFinish) {
                    finish();
                }
            }
        }
    }

    /**
     * Maps a path outside the books directory to a target inside it, and sets mIsCopy when a copy
     * is needed. Paths whose string already contains the books directory come back unchanged.
     */
    private String changePath(String path) {
        String newPath = path;

        if (!newPath.contains(DirectoryManager.mBooksDir)) {
            File oldFile = new File(path);
            File newFile = new File(DirectoryManager.mBooksDir, oldFile.getName());

            if (newFile.exists()) {
                // An existing target of equal length is taken as the same file and used without
                // copying.
                if (oldFile.length() == newFile.length()) {
                    try {
                        newPath = newFile.getCanonicalPath();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // The first free numbered name is chosen: "novel.epub" tries "novel_001.epub",
                    // then "novel_002.epub", and so on. A name without a dot gives "novel_001".
                    int i = 1;

                    int dot = oldFile.getName().lastIndexOf(".");
                    String oldName = dot < 0 ? oldFile.getName()
                            : oldFile.getName().substring(0, dot);
                    String oldExt = dot < 0 ? "" : oldFile.getName().substring(dot);

                    // 같은 이름의 다른 파일이 있으면 번호를 붙인 빈 이름을 찾는다.
                    while (true) {
                        String fileName = oldName + "_" + String.format("%03d", i) + oldExt;
                        File file = new File(DirectoryManager.mBooksDir, fileName);

                        if (file.exists()) {
                            i++;
                            continue;
                        }
                        try {
                            newPath = file.getCanonicalPath();
                            // mIsCopy is set only when getCanonicalPath succeeds. On IOException
                            // the original path is kept and no copy is asked.
                            mIsCopy = true;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            } else {
                try {
                    newPath = newFile.getCanonicalPath();
                    mIsCopy = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return newPath;
    }

    /**
     * Copies mOldPath to mNewPath on a worker thread. MSG_COPY_END is posted 500 ms after
     * FileManager.copy returns, whether or not it threw.
     */
    private void copyContents() {
        if (Log.V_ENABLED) {
            Log.v(TAG, "copyContents Start");
        }
        final File oldFile = new File(mOldPath);
        final File newFile = new File(mNewPath);

        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        FileManager.copy(oldFile, newFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mThumbHandler.sendMessageDelayed(Message.obtain(mThumbHandler, MSG_COPY_END),
                            500);
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initializes the singleton and forces a reload before each lookup, so a file that DbEngine
     * has just registered can be found by path.
     */
    private Library getDBLibraryRefresh() {

        Library DBLibrary = Library.getInstance();
        DBLibrary.init(this);
        DBLibrary.loadBooksForce();

        return DBLibrary;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The retry budget restarts on every resume.
        connectionCheckNum = 0;

        // True after runBookLauncher has handed off to a viewer, so coming back here ends the
        // activity.
        if (mIsFinish) {
            finish();
        } else {
            CommonViewerManager cvManager = CommonViewerManager.getInstance();
            cvManager.setElibraryClient(BookLauncherActivity.this);
        }
    }

    @Override
    public void finish() {
        Log.e(TAG, "BookLauncherActivity::finish()");
        super.finish();
    }

    /**
     * Registers mFilePath as mContentType through DbEngine on a worker thread. On success it
     * reports 1/1 and launches after 500 ms. On failure, or when either field is null, it queues
     * the dismissal, which finishes the activity, and then the invalid-content toast.
     */
    public void updateContents() {

        if (Log.V_ENABLED) {
            Log.v(TAG, "updateContents(String type, String path) : START!!!");
        }

        new Thread(new Runnable() {
            @Override
            public void run() {

                mThumbHandler.sendMessage(Message.obtain(mThumbHandler, MSG_PROGRESS_DLG,
                        "( 0 / 1)"));

                DbEngine dbEngine = new DbEngine();

                if (mContentType != null && mFilePath != null
                        && dbEngine.updateByOneFile(BookLauncherActivity.this, mContentType, mFilePath)) {
                    mThumbHandler.sendMessage(Message.obtain(mThumbHandler, MSG_PROGRESS_DLG,
                            "( 1 / 1)"));
                    mThumbHandler.sendMessageDelayed(Message.obtain(mThumbHandler,
                            MSG_RUN_BOOK_LAUNCHER), 500);
                } else {
                    mThumbHandler.sendMessage(Message.obtain(mThumbHandler, MSG_DISMISS_DIALOG));
                    mThumbHandler.sendMessage(Message.obtain(mThumbHandler, MSG_DISMISS_TOAST));
                }
            }
        }).start();
    }

    /**
     * Opens the registered book at mFilePath. A null path, or no matching book, does nothing.
     */
    void runBookLauncher() {
        if (mFilePath != null) {
            Log.d(TAG, "run BookLauncher with path : " + mFilePath);
            Library DBLibrary = getDBLibraryRefresh();
            Book book = DBLibrary.loadBookByPath(mFilePath);

            if (book != null) {
                // An ACSM file waits for the eLibrary service: while it is unbound and retries
                // remain, this method reschedules itself DELAY_FOR_ELIBRARY_CONNECTION_CHECK ms
                // later.
                if (book.getFiletype() == ContentsEnums.Extension.ACSM
                        && !CommonViewerManager.getInstance().isElibraryServiceBinded()
                        && connectionCheckNum < MAX_TRIAL_OF_ELIBRARY_CONNECTION_CHECK) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            Log.d("CommonViewer",
                                    "launch book after elibrary service connected. Trial #"
                                            + connectionCheckNum);
                            // Incremented before the recursive call, so the chain stops after
                            // MAX_TRIAL_OF_ELIBRARY_CONNECTION_CHECK retries.
                            connectionCheckNum++;

                            runBookLauncher();
                        }
                    }, DELAY_FOR_ELIBRARY_CONNECTION_CHECK);
                } else {
                    // Set before the viewer starts, so onResume finishes the activity on return.
                    // The genre ordinal goes out on MessageBus, and a false result from
                    // BookLauncher.launch finishes the activity at once.
                    mIsFinish = true;
                    Genre genre = book.getDetailGenre();
                    MessageBus.send("ReadersHubMessages.BOOKSHELF_BOOK_UPDATE_EVENT_FROM_STORE",
                            genre.ordinal());
                    if (!BookLauncher.launch(this, book, null, null, null, false)) {
                        finish();
                    }
                }
            }
        }
    }

    /**
     * Scans up to 3 running tasks and returns true when the top or base activity of any of them is
     * one of the four viewer classes.
     */
    private boolean checkTopActivity() {
        boolean isTopActivity = false;
        ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(3);
        for (ActivityManager.RunningTaskInfo task : list) {
            String topActivity = task.topActivity.getClassName();
            String baseActivity = task.baseActivity.getClassName();

            Log.v(TAG, "checkTopActivity.. topActivity : " + topActivity);
            Log.v(TAG, "checkTopActivity.. baseActivity : " + baseActivity);

            if (topActivity.equals(EPUBViewer.class.getName())
                    || topActivity.equals(OverviewActivity.class.getName())
                    || topActivity.equals(PdfBookActivity.class.getName())
                    || topActivity.equals(ComicViewActivity.class.getName())
                    || baseActivity.equals(EPUBViewer.class.getName())
                    || baseActivity.equals(OverviewActivity.class.getName())
                    || baseActivity.equals(PdfBookActivity.class.getName())
                    || baseActivity.equals(ComicViewActivity.class.getName())) {
                isTopActivity = true;
                break;
            }
        }
        return isTopActivity;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "resultCode : " + resultCode + ", requestCode : " + requestCode);
        // Both fields decrypt with the key picked by the returned index. The device id is stored
        // only when non-empty, the email only when non-null. prepareLaunch runs even when data is
        // null.
        if (requestCode == 2212) {
            if (data != null) {
                int AESKeyIndex = data.getIntExtra("intent_result_indexer", 0);
                AES.getKey(this, AESKeyIndex);
                String uniqueId = AES.DC(data.getStringExtra("intent_result_uniquedeviceid"));
                if (uniqueId != null && !uniqueId.isEmpty()) {
                    DrmUtil.setEvergladesDeviceId(uniqueId);
                }
                String email = AES.DC(data.getStringExtra("intent_result_emailid"));
                if (email != null) {
                    DrmUtil.mLoginEmail = email;
                }
            } 
            prepareLaunch();
        } else {
            // Any other request code ends the activity.
            mIsFinish = true;
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Drops the dialog when paused; a later MSG_PROGRESS_DLG or
        // MSG_SHOW_WAIT_AND_VIEWER_FINISH_DIALOG creates a new one if still needed.
        if (mProgressDlg != null) {
            mProgressDlg.dismiss();
            mProgressDlg = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved so that onCreate on recreation can tell whether the launch already ended.
        outState.putBoolean(STR_ISFINISH, mIsFinish);
        super.onSaveInstanceState(outState);
    }

    /**
     * Intentionally empty; runBookLauncher polls isElibraryServiceBinded instead of waiting for
     * this callback.
     */
    @Override
    public void onServiceConnected() {
    }
}
