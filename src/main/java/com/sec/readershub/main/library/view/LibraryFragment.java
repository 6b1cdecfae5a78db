/*
 * Shows the user's library as an expandable list in which series are groups and single titles are
 * leaf groups, with a header strip of up to five recently added titles, category tabs, a sort
 * dialog and a multi-select delete mode. refreshBookList starts or restarts a loader.
 * onLoadFinished copies its result into mAllList and mRecentlyAddList, sortingCategory filters
 * mAllList by the current tab into the adapter, and initRecentlyAdd binds the header slots.
 * Download events arrive through MessageBus callbacks, change row states and post view updates
 * through mHandler. An update download first moves the book's files to "_tmp" names, then either
 * moves them back on failure or cancel, or deletes them and opens the book when it finishes.
 * onCreateView must run before onActivityCreated, because the adapter is bound to the list view
 * that onCreateView creates; MessageBus is attached in onActivityCreated and detached in
 * onDestroy.
 */
package com.sec.readershub.main.library.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.LoaderManager;
import android.app.LoaderManager.LoaderCallbacks;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SoundEffectConstants;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.common.reflect.ReflectHelper;
import com.samsung.common.bitmap.BitmapUtils;
import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.samsung.common.messagebus.MessageBusCallback;
import com.sec.everglades.supportlibrary.AES;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.bookshelf.common.activity.ShortcutActivity;
import com.sec.readershub.bookshelf.common.engine.BookLauncher;
import com.sec.readershub.bookshelf.common.view.webimageview.WebImageView;
import com.sec.readershub.bookshelf.engine.library.LibraryMemoryRecycle;
import com.sec.readershub.bookshelf.model.library.LibraryConst;
import com.sec.readershub.common.engine.commonviewer.CommonViewerManager;
import com.sec.readershub.common.engine.dbmanager.DbNewsEngine;
import com.sec.readershub.common.engine.download.SubscriptionDownManager;
import com.sec.readershub.common.engine.drmmanager.DrmUtil;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.common.engine.themesetting.ModelUtil;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.common.engine.themesetting.ThemeSettingUtil;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.common.model.dbmanager.NewsVO;
import com.sec.readershub.common.model.download.NewsUpdateVO;
import com.sec.readershub.common.view.ActionMenuManager;
import com.sec.readershub.common.view.AnimatedCheckBox;
import com.sec.readershub.common.view.CustomFontButton;
import com.sec.readershub.common.view.CustomFontTextView;
import com.sec.readershub.common.view.allnote.activity.AllNoteActivity;
import com.sec.readershub.common.view.docmanager.DocManagerDevActivity;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.db.library.LibraryException;
import com.sec.readershub.main.library.engine.CheckProductUpdateEngine;
import com.sec.readershub.main.library.engine.DoubleTabEngine;
import com.sec.readershub.main.library.engine.DoubleTabEngine.OnClickTabListener;
import com.sec.readershub.main.library.engine.LibraryBookListLoader;
import com.sec.readershub.main.library.engine.LibraryPurchaseEngine;
import com.sec.readershub.main.library.engine.SplashEngine;
import com.sec.readershub.main.library.model.LibraryListVO;
import com.sec.readershub.main.library.model.LibraryRowVO;
import com.sec.readershub.main.library.view.LibraryExpandableAdapter.ViewHolder;
import com.sec.readershub.main.model.IMainActivity;
import com.sec.readershub.notification.event.BookshelfBookUpdateEvent;
import com.sec.readershub.settings.view.activity.SettingMainListActivity;
import com.sec.readershub2.store.common.engine.NSupportModule;
import com.sec.readershub2.store.common.engine.WebtrendsManagerImpl;
import com.sec.readershub2.store.common.engine.util.ApiAuth.AESUtil;
import com.sec.readershub2.store.common.engine.util.DebugUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the loader's callback target, as the tab engine's click listener and as the adapter's
 * checkbox callback, so all three route their events back into this fragment's shared list and
 * delete-mode state.
 */
public class LibraryFragment extends Fragment
        implements LoaderCallbacks<LibraryListVO>,
        OnClickTabListener,
        LibraryExpandableAdapter.CheckBoxChangeInterface {
    private static final String TAG = LibraryFragment.class.getSimpleName();

    /**
     * The single loader id. refreshBookList uses it to choose between initLoader and
     * restartLoader, and onConfigChange uses it to fetch the live loader and read its category
     * set.
     */
    private static final int LOADER_BOOK_LIST = 100;

    /**
     * What-codes handled by mHandler. For MSG_REFRESH_RECENTLY_ADD, arg1 is the index in
     * mRecentlyAddList. For MSG_REFRESH_UPDATE_POPUP, arg1 and arg2 are the total and current
     * sizes. For MSG_LAUNCH_UPDATE_BOOK, obj is the downloaded book path.
     */
    private static final int MSG_REFRESH_RECENTLY_ADD = 1;
    private static final int MSG_REFRESH_BOOK_LIST = 2;
    private static final int MSG_REFRESH_UPDATE_POPUP = 3;
    private static final int MSG_LAUNCH_UPDATE_BOOK = 4;

    /**
     * Action names passed to WebtrendsManagerImpl.myBooksActions. The sort names are chosen in the
     * sort dialog's OK handler from the selected option index.
     */
    public static final String WEBTREND_ENTER_ALLNOTE = "Enter_AllNote";
    public static final String WEBTREND_VIEWER_OPEN = "Viewer_Open";
    public static final String WEBTREND_SORTBY_PURCHASE = "SortBy_Purchase";
    public static final String WEBTREND_SORTBY_TITLE = "SortBy_Title";
    public static final String WEBTREND_SORTBY_AUTHOR = "SortBy_Author";
    public static final String WEBTREND_SORTBY_VIEW = "SortBy_View";
    public static final String WEBTREND_CONTENTS_DELETE = "Contents_Delete";
    public static final String WEBTREND_CONTENTS_DOWNLOAD = "Contents_Download";

    /**
     * Positions in mRecentlyAddList that map one-to-one onto the header views recently_book01 to
     * recently_book05. The same values serve as switch cases in initRecentlyAdd and
     * refreshRecentlyAddView.
     */
    private static final int INDEX_RECENTLY_LEFT = 0;
    private static final int INDEX_RECENTLY_MIDDLE_1 = 1;
    private static final int INDEX_RECENTLY_MIDDLE_2 = 2;
    private static final int INDEX_RECENTLY_MIDDLE_3 = 3;
    private static final int INDEX_RECENTLY_RIGHT = 4;

    private LibraryExpandableListView mExpandableListView;
    private MenuItem mSignInMenu = null;
    private MenuItem mSortByMenu = null;
    private MenuItem mDocManagerMenu = null;
    private MenuItem mDeleteBookMenu = null;
    private MenuItem mInformationMenu = null;

    private View mEmptyView = null;
    private View headerView_delete = null;
    private View recently_headerView = null;

    private LibraryExpandableAdapter mAdapter;

    /**
     * Email for which a SubscriptionDownManager was last created. While it is null, the next login
     * callback always creates one.
     */
    private String mBeforeEmail = null;

    /**
     * Armed by checkUpdateBooks and consumed by the next onLoadFinished that has update-check
     * parameters. This makes the product-update check run at most once per arming.
     */
    private boolean isCheckProductUpdate = false;
    /**
     * Allows a single analytics summary of purchased and downloaded counts per load. It starts
     * true, is cleared after the send in onLoadFinished and is re-armed by checkUpdateBooks.
     */
    private boolean isWebTrendSend = true;
    private DoubleTabEngine mTabEngine = null;

    private LinearLayout mHomeSearchLayout = null;
    private LinearLayout mCancelDeleteLayout = null;

    private TextView mCancelMenu = null;
    private TextView mDeleteMenu = null;
    private ImageView mSearchMenu = null;
    private LinearLayout mHomeIcon = null;
    private TextView mActionTitle = null;
    View mActionBar = null;

    /**
     * mCheckedBoxCount counts checked deletable rows and mDownloadedBooksCount counts all
     * deletable rows in the current tab. The select-all checkbox is ticked exactly when the two
     * are equal.
     */
    private boolean mIsDeleteMode = false;
    private int mCheckedBoxCount = 0;
    private int mDownloadedBooksCount = 0;

    /**
     * Titles of the rows that were checked when the fragment paused in delete mode. Rows are
     * matched by title, not id, when the selection is restored after the next load, so rows
     * sharing a title are re-checked together.
     */
    private ArrayList<String> mDeleteList = null;

    /**
     * Full list from the loader. The adapter holds either this list or a per-genre copy built from
     * it in sortingCategory, so both share the same LibraryRowVO objects and their isChecked
     * flags.
     */
    private ArrayList<LibraryRowVO> mAllList;
    /**
     * Recently added rows in header-slot order. It can hold fewer entries than there are visible
     * slots, and every lookup by slot index has to allow for that.
     */
    private ArrayList<LibraryRowVO> mRecentlyAddList;

    /**
     * Placeholder cover decoded once in onActivityCreated. It is used for missing covers and for
     * empty slots, and it is recycled in onDestroy.
     */
    private Bitmap mNoCoverBitmap;

    private RecentlyHolder recently_book_left;
    private RecentlyHolder recently_book_middle_1;
    private RecentlyHolder recently_book_middle_2;
    private RecentlyHolder recently_book_middle_3;
    private RecentlyHolder recently_book_right;

    private TextView recently_book_text;

    /**
     * Select-all state saved by reSettingDelete on pause and reapplied to the header checkbox
     * after reload.
     */
    private boolean isDeleteAll = false;

    private Dialog mDeleteCheckDialog = null;

    /**
     * Non-null only while an update download that began in onResponseUpdatePopup is running.
     * Download events are matched against it by product id, and the field is cleared on fail,
     * cancel or finish.
     */
    private UpdateProgressDialogFragment mUpdateProgressDialog = null;
    /**
     * The last dialog shown, together with the list row that opened it, kept so that
     * onConfigurationChanged can dismiss the dialog and rebuild it.
     */
    private AlertDialog mLastDialog = null;
    private View mLastView = null;

    /**
     * Records which dialog mLastDialog is. True means it came from a list long press, which is
     * rebuilt by calling mLongClickListener again; false means it came from showSortByDialog.
     */
    private boolean isSoryDialog = false;

    private View btnCancel;
    private View btnDelete;
    private ImageView cancelActionImage;
    private ImageView deleteActionImage;

    /**
     * Created lazily by requestLibraryPurchase, and recycled and cleared in onDestroy.
     */
    private LibraryPurchaseEngine purchaseEngine = null;

    /**
     * Handles taps on the select-all row. Instead of recounting, it sets the checked count
     * straight to mDownloadedBooksCount or 0, so it relies on haveDowloadBooks having counted the
     * rows for the current tab. The adapter then updates every row flag.
     */
    private OnClickListener mDeleteClickListenr = new OnClickListener() {
        @Override
        public void onClick(View v) {
            AnimatedCheckBox ACB = (AnimatedCheckBox) headerView_delete.findViewById(R.id.library_list_delete_checkbox);
            if (ACB.isChecked() == false) {
                ACB.setChecked(true);
                mCheckedBoxCount = mDownloadedBooksCount;
            } else {
                ACB.setChecked(false);
                mCheckedBoxCount = 0;
            }
            mAdapter.allCheck(ACB.isChecked());
            setActionBarDeleteMenu();
        }
    };
    /**
     * Returning true consumes the click. Series groups, whose seriesList is non-empty, always
     * return false, so the list expands or collapses them. Leaf groups either toggle their check
     * in delete mode or try to open the content.
     */
    private OnGroupClickListener mListGroupClickListener = new OnGroupClickListener() {
        @Override
        public boolean onGroupClick( ExpandableListView parent, View v, int groupPosition, long id) {
            boolean result = false;
            final LibraryRowVO vo = mAdapter.getGroup(groupPosition);
            if (mIsDeleteMode) {//Delete mode
                if (vo.seriesList.size() == 0) {
                    // Rows in state 4 or 5 cannot be checked. These are the states set while a
                    // download or cancel request is pending, and deleteCheckedItem skips the same
                    // two states.
                    if (vo.state != 4 && vo.state != 5) {
                    vo.isChecked = !vo.isChecked;
                    setCheckBox(vo.isChecked);
                    result = true;
                    }
                }
            } else {
                if (vo.seriesList.size() == 0) {
                    // A rented row with a negative rentLeftMinute is treated as expired. The click
                    // is consumed and only a toast is shown, so nothing is launched or downloaded.
                    if (vo.isRented && vo.rentLeftMinute < 0) {
                    	result = true;
                        Toast.makeText(getActivity(), R.string.st_bookshelf_library_rental_end, Toast.LENGTH_SHORT).show();
                        return result;
                    } else {
                        if (vo.genre.equals(ContentsEnums.Genre.NEWS.toString())) {
                            // A news row that exists locally and is in state 11 offers a choice.
                            // The positive button broadcasts a fresh download and marks the row 5,
                            // and the negative button opens the issue already stored.
                            if (vo._id > 0 && vo.state == 11) {
                                result = true;
                                NewsUpateDialogFragment dialog = NewsUpateDialogFragment.newInstance();
                                dialog.setPositiveClickListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The state is set before the broadcast and the redraw, so
                                        // the row shows as pending right away, before any download
                                        // event comes back.
                                        vo.state = 5;
                                        Intent intent = new Intent();
                                        intent.setAction("com.sec.readershub2.store.ACTION.REQUEST_DOWNLOAD");
                                        intent.putExtra("PRODUCT_ID", vo.productId);
                                        intent.putExtra("ORDER_ID", vo.orderId);
                                        intent.putExtra("TITLE", vo.title);

                                        getActivity().sendBroadcast(intent);
                                        mAdapter.notifyDataSetChanged();
                                        WebtrendsManagerImpl.getInstance(getActivity()).myBooksActions(WEBTREND_CONTENTS_DOWNLOAD);
                                    }
                                });
                                dialog.setNegativeClickListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        launchNewsById(vo._id);
                                    }
                                });
                                dialog.show(getFragmentManager(), NewsUpateDialogFragment.class.getSimpleName());
                            } else {
                                // launchNewsById returns true for every positive id, so for news
                                // the fallback download below is reached only when _id is zero or
                                // negative.
                                result = launchNewsById(vo._id);
                            }
                        } else {
                            // launchBookById returns false for a non-positive id, a missing
                            // external viewer, an ACSM file without its reader, or a launch
                            // failure. In each case control drops to the download fallback below.
                            result = launchBookById(vo._id);
                        }
                        // When nothing was opened, rows in state 3 or 11 start a download. Bonus
                        // products use the GET_APPENDIX action and others use REQUEST_DOWNLOAD
                        // with an analytics event. result stays false, so no click sound plays.
                        if (!result) {
                            switch(vo.state) {
                                case 3:
                                case 11:
                                    vo.state = 5;
                                    Intent intent = new Intent();
                                    if(vo.isBonusProduct){
                                        intent.setAction("com.sec.readershub.ACTION.GET_APPENDIX");
                                    } else {
                                        intent.setAction("com.sec.readershub2.store.ACTION.REQUEST_DOWNLOAD");
                                        WebtrendsManagerImpl.getInstance(getActivity()).myBooksActions(WEBTREND_CONTENTS_DOWNLOAD);
                                    }
                                    intent.putExtra("PRODUCT_ID", vo.productId);
                                    intent.putExtra("ORDER_ID", vo.orderId);
                                    intent.putExtra("TITLE", vo.title);

                                    getActivity().sendBroadcast(intent);
                                    break;
                            }
                        }
                    }
                }
            }

            // The click sound is played by hand only for clicks handled here, because returning
            // true stops the list's own handling.
            if (result) {
                v.playSoundEffect(SoundEffectConstants.CLICK);
            }
            return result;
        }
    };


    /**
     * Child rows are members of a series. In delete mode a tap toggles the child, recomputes the
     * parent group's checked flag from all its siblings and updates the counters. Unlike leaf
     * groups, there is no check on the child's state here.
     */
    private OnChildClickListener mListChildClickListener = new OnChildClickListener() {
        @Override
        public boolean onChildClick( ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            boolean result = false;
            LibraryRowVO vo = mAdapter.getChild(groupPosition, childPosition);
            if (mIsDeleteMode) {//Delete mode
                vo.isChecked = !vo.isChecked;

                LibraryRowVO parantVo = mAdapter.getGroup(groupPosition);
                setSeriesGroupCheck(parantVo);
                setCheckBox(vo.isChecked);
                result = true;
            } else {
                if (vo.genre.equals(ContentsEnums.Genre.NEWS.toString())) {
                    result = launchNewsById(vo._id);
                } else if (vo.isRented && vo.rentLeftMinute < 0) {
                	result = true;
                    Toast.makeText(getActivity(), R.string.st_bookshelf_library_rental_end, Toast.LENGTH_SHORT).show();
                } else {
                    result = launchBookById(vo._id);
                }

                // If nothing was opened and the child is in state 3 or 11, the tap is forwarded to
                // the row's own download button, so the adapter's button handler starts the
                // download. The click counts as handled even if that button is missing.
                if (!result) {
                    switch(vo.state) {
                        case 3:
                        case 11:
                            Button button = (Button) v.findViewById(R.id.library_list_row_button);
                            if (button != null) {
                                button.performClick();
                            }
                            result = true;
                            break;
                    }
                }
            }
            return result;
        }
    };
    /**
     * Maps the tapped header slot to its row. With fewer rows than slots, get throws
     * IndexOutOfBoundsException and the finally block returns quietly. For example, tapping slot 4
     * with three rows does nothing.
     */
    private OnClickListener mRecentlyAddClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            LibraryRowVO vo = null;
            boolean exception = false;
            try {
                int viewId = v.getId();
                if (viewId == R.id.recently_book01) {
                    vo = mRecentlyAddList.get(INDEX_RECENTLY_LEFT);
                } else if (viewId == R.id.recently_book02) {
                    vo = mRecentlyAddList.get(INDEX_RECENTLY_MIDDLE_1);
                } else if (viewId == R.id.recently_book03) {
                    vo = mRecentlyAddList.get(INDEX_RECENTLY_MIDDLE_2);
                } else if (viewId == R.id.recently_book04) {
                    vo = mRecentlyAddList.get(INDEX_RECENTLY_MIDDLE_3);
                } else if (viewId == R.id.recently_book05) {
                    vo = mRecentlyAddList.get(INDEX_RECENTLY_RIGHT);
                }
            } catch (IndexOutOfBoundsException e) {
                exception = true;
            } finally {
                if (exception) {
                    return;
                }
            }

            if (vo == null) {
                return;
            }

            // A positive _id means the content is stored locally and can be opened. Otherwise the
            // tap tries to download it, unless the rental is over or a download is already running
            // (state 4).
            if (vo._id > 0) {
                if (vo.genre.equals(ContentsEnums.Genre.NEWS.toString())) {
                    launchNewsById(vo._id);
                } else {
                    launchBookById(vo._id);
                }
            } else {
                if (vo.isRented && vo.rentLeftMinute < 0) {
                    Toast.makeText(getActivity(), R.string.st_msg_rental_is_over, Toast.LENGTH_SHORT).show();
                } else {
                    if (vo.state != 4) {
                        if (vo.genre.equals(ContentsEnums.Genre.NEWS.toString())) {
                            NewsUpdateVO updateVo = new NewsUpdateVO();
                            updateVo.setNewspaperCode(vo.newspaperCode);
                            // The probe object carries only the newspaper code, so indexOf finds a
                            // pending update only if NewsUpdateVO.equals matches on that code. If
                            // nothing is found, the probe keeps a null product id and the method
                            // returns without downloading.
                            int index =  SubscriptionDownManager.getNewsUpdateList().indexOf(updateVo);
                            if (index > -1) {
                                updateVo = SubscriptionDownManager.getNewsUpdateList().get(index);
                            }
                            if (updateVo == null || updateVo.getNewsProductId() == null) {
                                Log.v(TAG, "There's no new subscriptions");
                                return;
                            }
                        }

                        // Bonus products are fetched with GET_APPENDIX and everything else with
                        // REQUEST_DOWNLOAD. Only the second path records the download analytics
                        // event.
                        Intent intent = new Intent();
                        if(vo.isBonusProduct){
                            intent.setAction("com.sec.readershub.ACTION.GET_APPENDIX");
                        } else {
                            intent.setAction("com.sec.readershub2.store.ACTION.REQUEST_DOWNLOAD");
                            WebtrendsManagerImpl.getInstance(getActivity()).myBooksActions(WEBTREND_CONTENTS_DOWNLOAD);
                        }
                        intent.putExtra("PRODUCT_ID", vo.productId);
                        intent.putExtra("ORDER_ID", vo.orderId);
                        intent.putExtra("TITLE", vo.title);

                        getActivity().sendBroadcast(intent);
                    }
                }
            }
        }
    };
    /**
     * A long press on a header slot offers a cancel dialog only while its row is in state 4 or 5.
     * Confirming sends REQUEST_DOWNLOAD_CANCEL_REMOVE_FILE and marks the row 5. A missing slot row
     * returns true, which still consumes the press.
     */
    private OnLongClickListener mRecentlyAddLongClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            LibraryRowVO temp = null;
            boolean exception = false;
            try {
                int viewId = v.getId();
                if (viewId == R.id.recently_book01) {
                    temp = mRecentlyAddList.get(INDEX_RECENTLY_LEFT);
                } else if (viewId == R.id.recently_book02) {
                    temp = mRecentlyAddList.get(INDEX_RECENTLY_MIDDLE_1);
                } else if (viewId == R.id.recently_book03) {
                    temp = mRecentlyAddList.get(INDEX_RECENTLY_MIDDLE_2);
                } else if (viewId == R.id.recently_book04) {
                    temp = mRecentlyAddList.get(INDEX_RECENTLY_MIDDLE_3);
                } else if (viewId == R.id.recently_book05) {
                    temp = mRecentlyAddList.get(INDEX_RECENTLY_RIGHT);
                }
            } catch (IndexOutOfBoundsException e) {
                exception = true;
            } finally {
                if (exception) {
                    return true;
                }
            }

            if (temp == null) {
                return true;
            }

            final LibraryRowVO vo = temp;
            if (vo.state == 4 || vo.state == 5) {
                final String strCancel = getString(R.string.st_name_cancel);
                final ContextualDialogFragment dialog = ContextualDialogFragment.newInstance(getString(R.string.st_name_downloading), new CharSequence[] {strCancel});
                dialog.isShowCancelButton(false);
                dialog.setListClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        vo.state = 5;
                       Intent intent = new Intent();
                        intent.setAction("com.sec.readershub2.store.ACTION.REQUEST_DOWNLOAD_CANCEL_REMOVE_FILE");
                        intent.putExtra("PRODUCT_ID", vo.productId);
                        getActivity().sendBroadcast(intent);
                    }
                });
                dialog.show(getFragmentManager(), ContextualDialogFragment.class.getSimpleName());
            } else {
                return false; //Block the long click if it is not cancellable status
            }

            return true;
        }
    };

    /**
     * Handles the small button over a header slot. There is no bounds check here, because
     * initRecentlyAdd shows the buttons only for slots that have a row in state 4. The button
     * sends REQUEST_DOWNLOAD_CANCEL, which is the variant without REMOVE_FILE.
     */
    private OnClickListener mRecentlyAddBtnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            LibraryRowVO vo = null;
            int viewId = v.getId();
            if (viewId == R.id.recently_book_button_01) {
                vo = mRecentlyAddList.get(INDEX_RECENTLY_LEFT);
            } else if (viewId == R.id.recently_book_button_02) {
                vo = mRecentlyAddList.get(INDEX_RECENTLY_MIDDLE_1);
            } else if (viewId == R.id.recently_book_button_03) {
                vo = mRecentlyAddList.get(INDEX_RECENTLY_MIDDLE_2);
            } else if (viewId == R.id.recently_book_button_04) {
                vo = mRecentlyAddList.get(INDEX_RECENTLY_MIDDLE_3);
            } else if (viewId == R.id.recently_book_button_05) {
                vo = mRecentlyAddList.get(INDEX_RECENTLY_RIGHT);
            } else {
                return;
            }
            vo.state = 5;
            Intent intent = new Intent();
            intent.setAction("com.sec.readershub2.store.ACTION.REQUEST_DOWNLOAD_CANCEL");
            intent.putExtra("PRODUCT_ID", vo.productId);

            getActivity().sendBroadcast(intent);
        }
    };

    /**
     * Builds a context dialog for a long-pressed list row and returns true only when a dialog is
     * shown. The row and the flag are stored first so that onConfigurationChanged can rebuild the
     * dialog by calling this method again with a null parent.
     */
    private OnItemLongClickListener mLongClickListener = new OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick( AdapterView<?> parent, View view, int position, long id) {
            boolean isShowDialog = false;
            if (view != null) {
                mLastView = view;
                isSoryDialog = true;
                if (!mIsDeleteMode) {
                    ViewHolder holder = (ViewHolder) view.getTag();
                    if (holder == null) {
                        return isShowDialog;
                    }

                    final LibraryRowVO vo;
                    // The adapter's ViewHolder tag marks group rows with childPosition -1. Any
                    // other value means a series child of groupPosition.
                    if (holder.childPosition == -1) {
                        vo = mAdapter.getGroup(holder.groupPosition);
                    } else {
                        vo = mAdapter.getChild(holder.groupPosition, holder.childPosition);
                    }

                    // News rows get no long-press menu.
                    if(vo.genre.equals(ContentsEnums.Genre.NEWS.toString())){
                        return isShowDialog;
                    }

                    AlertDialog.Builder builder;
                    mLastDialog = null;

                    final String strShortCut  = getString(R.string.st_name_msg_shortcut);
                    final String strDelete = getString(R.string.st_name_delete);

                    builder =  new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), ThemeSettingUtil.getDialogTheme()));
                    // The branches work as follows. Pending downloads (state 4 or 5) get a cancel
                    // dialog. A leaf with _id greater than 0 gets shortcut and delete options. A
                    // leaf with _id equal to 0 gets nothing and returns false. Series groups and
                    // leaves with a negative _id get a delete-only option.
                    if (vo.state == 4 || vo.state == 5) {
                        isShowDialog = true;
                        final String strCancel = getString(R.string.st_name_cancel);
                        mLastDialog = builder
                        .setTitle(getString(R.string.st_name_downloading))
                        .setItems(new CharSequence[] {strCancel}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick( DialogInterface dialog, int which) {
                                vo.state = 5;
                               Intent intent = new Intent();
                                intent.setAction("com.sec.readershub2.store.ACTION.REQUEST_DOWNLOAD_CANCEL_REMOVE_FILE");
                                intent.putExtra("PRODUCT_ID", vo.productId);
                                getActivity().sendBroadcast(intent);
                            }
                        })
                        .create();
                    } else if (vo.seriesList.size() == 0 && vo._id >= 0) {
                    		if (vo._id > 0) {
                    		    final LibraryRowVO vo1 = vo;
                    			isShowDialog = true;
                                mLastDialog = builder
                                .setTitle(vo.title)
                                .setItems(new CharSequence[] {strShortCut, strDelete}, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick( DialogInterface dialog, int which) {
                                        switch(which) {
                                            // The shortcut option loads the stored Book to get its
                                            // path and bookshelf cover, then asks ShortcutActivity
                                            // to create the shortcut (isCreateShortCut is true).
                                            case 0: {
                                                Library engine = Library.getInstance();
                                                engine.init(getActivity());
                                                Book book = engine.getBookById(vo1._id);
                                                Intent intent;
                                                intent = new Intent(getActivity(), ShortcutActivity.class);
                    
                                                intent.putExtra("contentType", vo1.genre);
                                                intent.putExtra("title", vo1.title);
                                                intent.putExtra("path", book.getPath());
                                                intent.putExtra("coverImg",
                                                                book.getCovers().getCoverForBookshelfView(getActivity()));
                                                intent.putExtra("isCreateShortCut", true);
                                                startActivity(intent);
                                                break;
                                            }
                                            // The delete option shows the single-item
                                            // confirmation. For a series group, that dialog checks
                                            // every child before asking.
                                            case 1: {
                                                mDeleteCheckDialog = getDeleteDialog(vo1, true);
                                                mDeleteCheckDialog.show();
                                                break;
                                            }
                                        }
                                    }
                                })
                                .create();
                    		}
                    } else {
                    		final LibraryRowVO vo1 = vo;
                            isShowDialog = true;
                            mLastDialog = builder.setTitle(vo1.title)
                            .setItems(new CharSequence[] {strDelete}, new DialogInterface.OnClickListener() {
                            	public void onClick(DialogInterface dialog, int which) {
                                    mDeleteCheckDialog = getDeleteDialog(vo1, true);
                                    mDeleteCheckDialog.show();
                                }
                            })
                            .create();
                    }

                    if(isShowDialog) {
                        // parent is null only when the dialog is being rebuilt after a
                        // configuration change, so the rebuild shows the dialog without a click
                        // sound.
                        if (parent != null) {
                            view.playSoundEffect(SoundEffectConstants.CLICK);
                        }
                        mLastDialog.show();
                    }
                }
            }
            return isShowDialog;
        }
    };

    /**
     * Consumes DPAD_RIGHT on the list so that right-key presses cannot move focus out of it. Every
     * other key goes through.
     */
    private OnKeyListener mOnListKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean returnValue = false;

            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    returnValue = true;
                    break;
            }
            return returnValue;
        }
    };

    /**
     * Handles D-pad focus between the cancel button, the delete or search button and the first
     * header slot. Before moving, each move makes the source unfocusable, so only the target can
     * hold focus. LEFT from cancel switches the main activity to page 0, and UP is not handled.
     */
    private OnKeyListener mOnActionItemKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean returnValue = false;
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (v.getId() == btnCancel.getId()) {
                    v.playSoundEffect(SoundEffectConstants.NAVIGATION_DOWN);
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            v.setFocusable(false);
                            recently_book_left.background.requestFocus();
                            returnValue = true;
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            v.setFocusable(false);
                            if (isDeleteMode()) {
                                btnDelete.setFocusable(true);
                                btnDelete.requestFocus();
                            } else {
                                mSearchMenu.setFocusable(true);
                                mSearchMenu.requestFocus();
                            }
                            returnValue = true;
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            v.setFocusable(false);
                            if (getActivity() instanceof IMainActivity) {
                                ((IMainActivity) getActivity()).setFragmentPage(0);
                            }
                            returnValue = true;
                            break;
                    }
                } else if (v.getId() == mSearchMenu.getId() || v.getId() == btnDelete.getId()) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            v.playSoundEffect(SoundEffectConstants.NAVIGATION_DOWN);
                            v.setFocusable(false);
                            recently_book_left.background.requestFocus();
                            returnValue = true;
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            v.playSoundEffect(SoundEffectConstants.NAVIGATION_DOWN);
                            v.setFocusable(false);
                            btnCancel.setFocusable(true);
                            btnCancel.requestFocus();
                            returnValue = true;
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            break;
                    }
                }
            }
            return returnValue;
        }
    };
    /**
     * Adds side effects to D-pad keys on header slots but always returns false, so default focus
     * movement still happens, except for LEFT on the leftmost slot, which switches to page 0. UP
     * moves to the delete button from the middle slot in delete mode, and to cancel or search
     * otherwise.
     */
    private OnKeyListener mRecentlyKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                v.playSoundEffect(SoundEffectConstants.NAVIGATION_LEFT);
                if (v.equals(recently_book_left.background) && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)) {
                    if (getActivity() instanceof IMainActivity) {
                        ((IMainActivity) getActivity()).setFragmentPage(0);
                    }
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    if (mIsDeleteMode) {
                        if (v.equals(recently_book_middle_2.background)) {
                            btnDelete.setFocusable(true);
                            btnDelete.requestFocus();
                        } else {
                            btnCancel.setFocusable(true);
                            btnCancel.requestFocus();
                        }
                    } else {
                        mSearchMenu.setFocusable(true);
                        mSearchMenu.requestFocus();
                    }
                }
            }
            return false;
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.v(TAG, "onActivityCreated()");
        mAllList = new ArrayList<LibraryRowVO>();
        mRecentlyAddList = new ArrayList<LibraryRowVO>();
        mAdapter = new LibraryExpandableAdapter( getActivity(), mExpandableListView, this, getFragmentManager());
        mExpandableListView.setAdapter(mAdapter);
        mNoCoverBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.thumbnail_nocontents_357);
        setHasOptionsMenu(true);
        MessageBus.attach(this);
    }

    /**
     * Each resume reloads the list, starts a purchase sync if the user is logged in, and runs the
     * update check if the main activity is on page 1.
     */
    @Override
    public void onResume() {
        Log.v(TAG, "onResume()");
        refreshBookList();
        requestLibraryPurchase();
        checkUpdateBooks();
        super.onResume();
    }

    /**
     * Saves the delete-mode selection by title before pausing. The reload started on resume
     * replaces the row objects, and onLoadFinished restores the selection from the saved titles.
     */
    @Override
    public void onPause() {
        reSettingDelete(true);
        super.onPause();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        Log.v(TAG, "onCreateView()");

        View view = inflater.inflate(R.layout.layout_fragment_library, null);

        FrameLayout listLayout = (FrameLayout) view.findViewById(R.id.library_list_layout);
        mExpandableListView = new LibraryExpandableListView(getActivity());

        mExpandableListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mExpandableListView.setItemsCanFocus(true);
        mExpandableListView.setDivider(null);
        mExpandableListView.setGroupIndicator(null);
        mExpandableListView.setHeaderDividersEnabled(false);
        mExpandableListView.setSelector(R.drawable.transparent);
        listLayout.addView(mExpandableListView);

        // init header recently book laout start -----------------------------------------------------------------
        recently_headerView = inflater.inflate(R.layout.layout_library_header_01, null);
        recently_book_left = new RecentlyHolder();
        recently_book_left.background = (FrameLayout) recently_headerView.findViewById(R.id.recently_book01);
        // Slot parts are found by child index, not by id. Each slot layout must keep the cover at
        // child 0, the progress bar at child 2 and the cancel button at child 3, or these casts
        // fail.
        recently_book_left.cover = (WebImageView) recently_book_left.background.getChildAt(0);
        recently_book_left.progress = (ProgressBar) recently_book_left.background.getChildAt(2);
        recently_book_left.button = (ImageButton) recently_book_left.background.getChildAt(3);
        recently_book_middle_1 = new RecentlyHolder();
        recently_book_middle_1.background = (FrameLayout) recently_headerView.findViewById(R.id.recently_book02);
        recently_book_middle_1.cover = (WebImageView) recently_book_middle_1.background.getChildAt(0);
        recently_book_middle_1.progress = (ProgressBar) recently_book_middle_1.background.getChildAt(2);
        recently_book_middle_1.button = (ImageButton) recently_book_middle_1.background.getChildAt(3);
        recently_book_middle_2 = new RecentlyHolder();
        recently_book_middle_2.background = (FrameLayout) recently_headerView.findViewById(R.id.recently_book03);
        recently_book_middle_2.cover = (WebImageView) recently_book_middle_2.background.getChildAt(0);
        recently_book_middle_2.progress = (ProgressBar) recently_book_middle_2.background.getChildAt(2);
        recently_book_middle_2.button = (ImageButton) recently_book_middle_2.background.getChildAt(3);
        recently_book_middle_3 = new RecentlyHolder();
        recently_book_middle_3.background = (FrameLayout) recently_headerView.findViewById(R.id.recently_book04);
        recently_book_middle_3.cover = (WebImageView) recently_book_middle_3.background.getChildAt(0);
        recently_book_middle_3.progress = (ProgressBar) recently_book_middle_3.background.getChildAt(2);
        recently_book_middle_3.button = (ImageButton) recently_book_middle_3.background.getChildAt(3);
        recently_book_right = new RecentlyHolder();
        recently_book_right.background = (FrameLayout) recently_headerView.findViewById(R.id.recently_book05);
        recently_book_right.cover = (WebImageView) recently_book_right.background.getChildAt(0);
        recently_book_right.progress = (ProgressBar) recently_book_right.background.getChildAt(2);
        recently_book_right.button = (ImageButton) recently_book_right.background.getChildAt(3);

        // HD models show a fourth slot. changeOrientation below still sets slots 4 and 5 for the
        // current orientation and hides slot 4 in portrait.
        if(ModelUtil.isHd()){
       	 recently_book_middle_3.background.setVisibility(View.VISIBLE);
        }
        recently_book_text = (TextView) recently_headerView.findViewById(R.id.recently_book_text); 
        recently_book_text.setVisibility(View.GONE);

        recently_book_left.cover.setCache(true);
        recently_book_middle_1.cover.setCache(true);
        recently_book_middle_2.cover.setCache(true);
        recently_book_middle_3.cover.setCache(true);
        recently_book_right.cover.setCache(true);
        // Set Tap Menu Start -------------------------------------------------------------------------------------------

        mTabEngine = new DoubleTabEngine( getActivity(), mExpandableListView, (LinearLayout) view.findViewById(R.id.fixed_tab), this);
        // The delete header is inflated once but is added to the list only by deleteBookModeStart
        // or haveDowloadBooks. setListener needs it and the slot holders to exist, so it must come
        // after both.
        headerView_delete = inflater.inflate(R.layout.layout_library_header_delete_all, null);// Delete all row
        setListener();
        mEmptyView = view.findViewById(R.id.empty_layout);
        mEmptyView.findViewById(R.id.go_to_store_button).setOnClickListener(mGoToStoreClickListener);
        // The recently added header is the first header. The delete header is added after it, so
        // in delete mode the list has one more header.
        mExpandableListView.addHeaderView(recently_headerView);

        mActionBar = view.findViewById(R.id.actionbar_frame);
        setActionbar(view);

        // Change orientation immediately, if orientation change detected during
        // creating this fragment
        if(isLandscape()) {
            changeOrientation(true);
        } else {
            changeOrientation(false);
        }

        if (CommonApplication.isHoveringDevice) {
            setHover(view);
        }

        // The empty view starts hidden. onLoadFinished shows it when the loader returns no books.
        setEmptyView(false);
        return view;
    }

    // To handle rotation during the onCreateView of this fragment, check Display.getRotation value instead
    private boolean isLandscape() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int nRotation = display.getRotation();
        return(nRotation == Surface.ROTATION_90 || nRotation == Surface.ROTATION_270);
    }

    /**
     * Reapplies the orientation layout and rebuilds the category tabs from the live loader's
     * category set, then rebinds the header slots, because the number of slots depends on
     * orientation.
     */
    public void onConfigChange() {
        Log.d(TAG, "onConfigChange()");
        if(isLandscape()) {
            changeOrientation(true);
        } else {
            changeOrientation(false);
        }
        Loader<LibraryListVO> loader = getLoaderManager().getLoader(LOADER_BOOK_LIST);
        if (loader != null) {
            HashSet<String> categorySet = ((LibraryBookListLoader) loader).getCategorySet();
            Log.d(TAG, "categorySet : " + categorySet);
            mTabEngine.showCategoryTab(categorySet, mIsDeleteMode);
        }
        initRecentlyAdd();
    }

    @Override
    public void onConfigurationChanged( Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        checkForOrientation();
        setRefreshPageNumbers();

        final Configuration configuration = new Configuration();

        if (configuration.locale != newConfig.locale) {
            if (mLastDialog != null && mLastDialog.isShowing()) {
                mLastDialog.dismiss();
                if (isSoryDialog ) {
                    mLongClickListener.onItemLongClick(null, mLastView, 0, 0);
                } else {
                    showSortByDialog();
                }
            }
            setActionbarMenu(!isDeleteMode());
            mTabEngine.refreshTabText();
        }
    }

    /**
     * Sets header height, action-bar height, slot-button height and margins for the given
     * orientation. Landscape shows all five slots and portrait hides slots 4 and 5. The sizes are
     * in dp and are converted to pixels separately.
     */
    private void changeOrientation(boolean bLandScape) {
        int nHeight;
        int nMargin;

        if(bLandScape) {
            /* Landscape Layout */
            LinearLayout llHeader = (LinearLayout) recently_headerView.findViewById(R.id.header_recently);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) llHeader.getLayoutParams();
            params.height = ResolutionSettingUtil.DpToPixel(192);
            llHeader.setLayoutParams(params);
            RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) mActionBar.getLayoutParams();
            rlParams.height = ResolutionSettingUtil.DpToPixel(40);
            mActionBar.setLayoutParams(rlParams);
            nHeight = ResolutionSettingUtil.DpToPixel(44);
            nMargin = ResolutionSettingUtil.DpToPixel(5);

            recently_book_middle_3.background.setVisibility(View.VISIBLE);
            recently_book_right.background.setVisibility(View.VISIBLE);
        } else {
            /* Portrait Layout */
            LinearLayout llHeader = (LinearLayout) recently_headerView.findViewById(R.id.header_recently);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) llHeader.getLayoutParams();
            params.height = ResolutionSettingUtil.DpToPixel(179);
            llHeader.setLayoutParams(params);
            RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) mActionBar.getLayoutParams();
            rlParams.height = ResolutionSettingUtil.DpToPixel(48);
            mActionBar.setLayoutParams(rlParams);

            nHeight = ResolutionSettingUtil.DpToPixel(36);
            nMargin = ResolutionSettingUtil.DpToPixel(4);
            // Portrait hides slot 4 even on HD models, while initRecentlyAdd still binds four
            // slots there, which affects only hidden views.
            recently_book_middle_3.background.setVisibility(View.GONE);
            recently_book_right.background.setVisibility(View.GONE);
        }
        // Modify X position and Y position of button on recently book
        FrameLayout.LayoutParams params;

        params = (FrameLayout.LayoutParams) recently_book_left.button.getLayoutParams();
        params.height = nHeight;
        params.setMargins(nMargin, 0, nMargin, nMargin);
        recently_book_left.button.setLayoutParams(params);

        params = (FrameLayout.LayoutParams) recently_book_middle_1.button.getLayoutParams();
        params.height = nHeight;
        params.setMargins(nMargin, 0, nMargin, nMargin);
        recently_book_middle_1.button.setLayoutParams(params);

        params = (FrameLayout.LayoutParams) recently_book_middle_2.button.getLayoutParams();
        params.height = nHeight;
        params.setMargins(nMargin, 0, nMargin, nMargin);
        recently_book_middle_2.button.setLayoutParams(params);

        params = (FrameLayout.LayoutParams) recently_book_middle_3.button.getLayoutParams();
        params.height = nHeight;
        params.setMargins(nMargin, 0, nMargin, nMargin);
        recently_book_middle_3.button.setLayoutParams(params);

        params = (FrameLayout.LayoutParams) recently_book_right.button.getLayoutParams();
        params.height = nHeight;
        params.setMargins(nMargin, 0, nMargin, nMargin);
        recently_book_right.button.setLayoutParams(params);

        // Modify X position and Y position of progress on recently book
        params = (FrameLayout.LayoutParams) recently_book_left.progress.getLayoutParams();
        // The progress bar's bottom margin is the button height plus the margin, so the bar sits
        // just above the button. In landscape that is 5 dp plus 44 dp in pixels, and in portrait 4
        // dp plus 36 dp.
        params.setMargins(nMargin, 0, nMargin, (nMargin + nHeight));
        recently_book_left.progress.setLayoutParams(params);

        params = (FrameLayout.LayoutParams) recently_book_middle_1.progress.getLayoutParams();
        params.setMargins(nMargin, 0, nMargin, (nMargin + nHeight));
        recently_book_middle_1.progress.setLayoutParams(params);

        params = (FrameLayout.LayoutParams) recently_book_middle_2.progress.getLayoutParams();
        params.setMargins(nMargin, 0, nMargin, (nMargin + nHeight));
        recently_book_middle_2.progress.setLayoutParams(params);

        params = (FrameLayout.LayoutParams) recently_book_middle_3.progress.getLayoutParams();
        params.setMargins(nMargin, 0, nMargin, (nMargin + nHeight));
        recently_book_middle_3.progress.setLayoutParams(params);

        params = (FrameLayout.LayoutParams) recently_book_right.progress.getLayoutParams();
        params.setMargins(nMargin, 0, nMargin, (nMargin + nHeight));
        recently_book_right.progress.setLayoutParams(params);

    }

    /**
     * Calls setHoverPopupType(1) by reflection on the search icon and each slot, and only where
     * the method is present. The call is skipped entirely unless the device reports the hover
     * popup class.
     */
    private void setHover( View view) {

        if (CommonApplication.isHoverPopupWindowClass) {
            ReflectHelper.invokeIfPresent(mSearchMenu, "setHoverPopupType", 1);
            ReflectHelper.invokeIfPresent(recently_book_left.background, "setHoverPopupType", 1);
            ReflectHelper.invokeIfPresent(recently_book_middle_1.background, "setHoverPopupType", 1);
            ReflectHelper.invokeIfPresent(recently_book_middle_2.background, "setHoverPopupType", 1);
            ReflectHelper.invokeIfPresent(recently_book_middle_3.background, "setHoverPopupType", 1);
            ReflectHelper.invokeIfPresent(recently_book_right.background, "setHoverPopupType", 1);
        }
    }

    /**
     * Recycles the slot's view tree and drops every reference, so nothing held by the holder
     * outlives the fragment.
     */
    private void recycleRecentlyHolder( RecentlyHolder holder) {
        LibraryMemoryRecycle.recursiveRecycle(holder.background);
        holder.background = null;
        holder.button = null;
        holder.cover = null;
        holder.progress = null;
    }

    @Override
    public void onDestroy() {
        MessageBus.detach(this);
        LibraryMemoryRecycle.recursiveRecycle(getActivity().getWindow().getDecorView());

        LibraryMemoryRecycle.recursiveRecycle(mExpandableListView);
        mExpandableListView = null;

        recycleRecentlyHolder(recently_book_left);
        recycleRecentlyHolder(recently_book_middle_1);
        recycleRecentlyHolder(recently_book_middle_2);
        recycleRecentlyHolder(recently_book_middle_3);
        recycleRecentlyHolder(recently_book_right);

        mSignInMenu = null;
        mSortByMenu = null;
        mDocManagerMenu = null;
        mDeleteBookMenu = null;
        mInformationMenu = null;

        LibraryMemoryRecycle.recursiveRecycle(mEmptyView);
        LibraryMemoryRecycle.recursiveRecycle(headerView_delete);
        LibraryMemoryRecycle.recursiveRecycle(recently_headerView);
        mEmptyView = null;
        headerView_delete = null;
        recently_headerView = null;

        if (mTabEngine != null) {
            mTabEngine.recycle();
            mTabEngine = null;
        }
        if (purchaseEngine != null) {
            purchaseEngine.recycle();
            purchaseEngine = null;
        }

        if (mAdapter != null) {
        	mAdapter.unregistACSMReceiver();
            mAdapter.recycle();
            mAdapter = null;
        }

        // Clears each row's bitmap and reference fields, so memory held by rows still referenced
        // elsewhere is released. seriesList is nulled as well, so these rows are unusable
        // afterwards.
        Iterator<LibraryRowVO> iterator = mAllList.iterator();
        while (iterator.hasNext()) {
            LibraryRowVO vo = iterator.next();

            if (vo.coverBitmap != null) {
                BitmapUtils.recycle(vo.coverBitmap);
                vo.coverBitmap = null;
            }

            vo.productId = null;
            vo.orderId = null;
            vo.title = null;
            vo.author = null;
            vo.issueDate = null;
            vo.genre = null;
            vo.header = null;
            vo.readDate = null;
            vo.purchaseDate = null;
            vo.downDate = null;
            vo.webCoverUrl = null;
            vo.rentEndDate = null;
            vo.newspaperCode = null;
            vo.seriesList = null;
        }
        mAllList = null;

        iterator = mRecentlyAddList.iterator();
        while (iterator.hasNext()) {
            LibraryRowVO vo = iterator.next();

            if (vo.coverBitmap != null) {
                BitmapUtils.recycle(vo.coverBitmap);
                vo.coverBitmap = null;
            }
        }
        mRecentlyAddList = null;

        if (mNoCoverBitmap != null) {
            BitmapUtils.recycle(mNoCoverBitmap);
            mNoCoverBitmap = null;
        }

        System.gc();
        super.onDestroy();
    }


    /**
     * Wires the list, slot and delete-header listeners. The same listener instance serves all five
     * slots and tells them apart by view id.
     */
    private void setListener() {
        mExpandableListView.setOnGroupClickListener(mListGroupClickListener);
        mExpandableListView.setOnChildClickListener(mListChildClickListener);
        mExpandableListView.setOnItemLongClickListener(mLongClickListener);
        mExpandableListView.setOnKeyListener(mOnListKeyListener);

        recently_book_left.background.setOnClickListener(mRecentlyAddClickListener);
        recently_book_middle_1.background.setOnClickListener(mRecentlyAddClickListener);
        recently_book_middle_2.background.setOnClickListener(mRecentlyAddClickListener);
        recently_book_middle_3.background.setOnClickListener(mRecentlyAddClickListener);
        recently_book_right.background.setOnClickListener(mRecentlyAddClickListener);

        recently_book_left.background.setOnLongClickListener(mRecentlyAddLongClickListener);
        recently_book_middle_1.background.setOnLongClickListener(mRecentlyAddLongClickListener);
        recently_book_middle_2.background.setOnLongClickListener(mRecentlyAddLongClickListener);
        recently_book_middle_3.background.setOnLongClickListener(mRecentlyAddLongClickListener);
        recently_book_right.background.setOnLongClickListener(mRecentlyAddLongClickListener);

        recently_book_left.button.setOnClickListener(mRecentlyAddBtnClickListener);
        recently_book_middle_1.button.setOnClickListener(mRecentlyAddBtnClickListener);
        recently_book_middle_2.button.setOnClickListener(mRecentlyAddBtnClickListener);
        recently_book_middle_3.button.setOnClickListener(mRecentlyAddBtnClickListener);
        recently_book_right.button.setOnClickListener(mRecentlyAddBtnClickListener);

        recently_book_left.background.setOnKeyListener(mRecentlyKeyListener);
        recently_book_middle_1.background.setOnKeyListener(mRecentlyKeyListener);
        recently_book_middle_2.background.setOnKeyListener(mRecentlyKeyListener);
        recently_book_middle_3.background.setOnKeyListener(mRecentlyKeyListener);
        recently_book_right.background.setOnKeyListener(mRecentlyKeyListener);

        headerView_delete.setOnClickListener(mDeleteClickListenr);
        // While onCreateView is still running, getView() has not been set yet, so this key
        // listener is attached only if setListener is called again later.
        View view = getView();

        if (view != null) {
            view.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        refreshBookList();
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Shows either the list header or the empty view. The empty view's icon, text and button
     * depend on whether a login email is set: with one it points to the store, and without one it
     * asks the user to sign in.
     */
    private void setEmptyView(boolean isVisible) {
        if (isVisible) {
            Log.v(TAG, "---------------ADD EMPTY VIEW");
            recently_headerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);

            ImageView icon = (ImageView) mEmptyView.findViewById(R.id.empty_bottom_icon);
            CustomFontTextView text = (CustomFontTextView) mEmptyView.findViewById(R.id.empty_bottom_text);
            CustomFontButton button = (CustomFontButton) mEmptyView.findViewById(R.id.go_to_store_button);
            if (DrmUtil.mLoginEmail != null && !DrmUtil.mLoginEmail.isEmpty()) {
                icon.setImageResource(R.drawable.book_buy_item);
                text.setText(R.string.st_after_you_download_via_book_store);
                button.setText(R.string.bage_popup_info_btn_type8_text);
            } else {
                icon.setImageResource(R.drawable.game_library_sign_in);
                text.setText(R.string.st_name_lead_to_sign_in);
                button.setText(R.string.bage_popup_info_btn_sign_in);
            }
        } else {
            Log.v(TAG, "---------------REMOVE EMPTY VIEW");
            recently_headerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the store page (page 0) when the user is logged in or when the recently-empty layout
     * was tapped. Otherwise it requests a login with request code 10, which onActivityResult does
     * not handle. Login here is judged by mLoginId, while setEmptyView uses the email.
     */
    OnClickListener mGoToStoreClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean isLogin = false;
            if (DrmUtil.mLoginId != null && !DrmUtil.mLoginId.isEmpty()) {
                isLogin = true;
            }

            if (v.getId() == R.id.recently_empty_layout || isLogin) {
                ((IMainActivity) getActivity()).setFragmentPage(0);
            } else {
                Intent intent = new Intent();
		intent.setAction("com.sec.readershub2.store.bookshelfRecevier.requestLogin");
		startActivityForResult(intent, 10);
            }
        }
    };

    /**
     * Returns true only when BookLauncher.launch succeeds. Non-positive ids return false without
     * side effects, and the viewer-open event is logged before the viewer checks.
     */
    private boolean launchBookById(long id) {
        if (id > 0) {
            // launch book activity

            Context context = getActivity();
            WebtrendsManagerImpl.getInstance(context).myBooksActions(WEBTREND_VIEWER_OPEN);

            Library engine = Library.getInstance();
            engine.init(context);

            Book book = engine.getBookById(id);

            // IMS-packaged books need an external viewer. If it is missing, a dialog offers to
            // open the app store page for it, and the method returns false so callers can fall
            // back.
            if (ContentsEnums.ZipType.IMS.equals(book.getZipType()) && (BookLauncher.isIMSViewerInstalled(context) == false)) {
                IMSViewerDialogFragment dialog = IMSViewerDialogFragment.newInstance();
                dialog.setPositiveClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.setClassName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main");
                                intent.putExtra("directcall", true);
                                intent.putExtra("GUID", "com.mstory.spsviewer");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                startActivity(intent);
                                dialog.dismiss();
                            }
                        });
                dialog.show(getFragmentManager(), IMSViewerDialogFragment.class.getSimpleName());

                return false;
            } else if (book.getFiletype().equals(ContentsEnums.Extension.ACSM)) {
                if (CommonViewerManager.getInstance().isEbookInstalled(getActivity()) == false) {
                    CommonViewerManager.getInstance().checkEbookInstalledIfnotDownload(getActivity());
                    return false;
                }
            }

            // Sets the current book in the Library singleton before launching. A LibraryException
            // is printed and the method returns false.
            try {
            	engine.setCurrentBook(book);
                return BookLauncher.launch(context, book, null, null, null, false);
            } catch (LibraryException e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * Returns true for every positive id, whether or not the launch worked, so callers never start
     * a download fallback for a stored issue. A failed launch shows a toast instead.
     */
    private boolean launchNewsById(long id) {
        if (id > 0) {
            Context context = getActivity();

            WebtrendsManagerImpl.getInstance(context).myBooksActions(WEBTREND_VIEWER_OPEN);

            boolean result = BookLauncher.launchNews(context, id);

            if (!result) {
                Toast.makeText(context, "!!!", Toast.LENGTH_SHORT).show();
                return true;
            }
            return true;
        }
        return false;
    }

    /**
     * Tab 0 shows the whole list. Tabs 2, 3 and 4 filter by COMIC, MAGAZINE and NEWS genre, and
     * tab 1 or any other index filters by BOOK. An empty category leaves delete mode, clears the
     * adapter and switches to tab 0. For example, tab 3 with no magazines returns to tab 0.
     */
    protected void sortingCategory(int tabIndex) {
        String genre = null;
        if (tabIndex == 0) {
            if (mAllList.isEmpty()) {
                if (mIsDeleteMode) {
                    deleteBookModeEnd(false);
                }
                mAdapter.setData(null);
            } else {
                mAdapter.setData(mAllList);
                mAdapter.sort(mTabEngine.getCurrentTabIndex());
                // Recounts deletable and checked rows for the list now shown, so the select-all
                // logic matches what is visible.
                haveDowloadBooks(mAllList);
            }
            return;
        } else if (tabIndex == 2) {
            genre = ContentsEnums.Genre.COMIC.toString();
        } else if (tabIndex == 3) {
            genre = ContentsEnums.Genre.MAGAZINE.toString();
        } else if (tabIndex == 4) {
            genre = ContentsEnums.Genre.NEWS.toString();
        } else { //BOOK
            genre = ContentsEnums.Genre.BOOK.toString();
        }

        Iterator< LibraryRowVO> iter = mAllList.iterator();
        ArrayList< LibraryRowVO> categoryList = new ArrayList< LibraryRowVO>();

        while (iter.hasNext()) {
            LibraryRowVO vo = iter.next();
            if (genre.equals(vo.genre)) {
                categoryList.add(vo);
            }
        }
        if (categoryList.size() != 0) {
            mAdapter.setData(categoryList);
            mAdapter.sort(mTabEngine.getCurrentTabIndex());
        } else {
            if (mIsDeleteMode) {
                deleteBookModeEnd(false);
            }
            mAdapter.setData(null);
            mTabEngine.setTab(0);
        }
        // Runs after the adapter is set in both branches. An empty category list makes
        // haveDowloadBooks reset both counters to zero.
        haveDowloadBooks(categoryList);
    }
    // ######################################
    // Loader & Option Menu Event
    // #######################################
    @Override
    public Loader<LibraryListVO> onCreateLoader(int id, Bundle args) {
        Log.v(TAG, "onCreateLoader()");
        Loader<LibraryListVO> loader = null;
        switch (id) {
            case LOADER_BOOK_LIST: {
                // The loader is built with the adapter's current data.
                loader = new LibraryBookListLoader(getActivity(), getCurrentData());
                break;
            }
        }
        return loader;
    }

    @Override
    public void onLoadFinished( Loader<LibraryListVO> loader, LibraryListVO data) {
        Log.d(TAG, "onLoadFinished()");
        switch (loader.getId()) {
            case LOADER_BOOK_LIST: {
                mAllList.clear();
                mRecentlyAddList.clear();
                if (data == null || data.sizeOfBookList() == 0) {
                    setEmptyView(true);
                } else {
                    Log.v(TAG, "onLoadFinished() - size : " + data.sizeOfBookList());
                    mAllList.addAll(data.getBookList());
                    setEmptyView(false);
                }

                if (data != null && data.sizeOfRecentlyAddList() != 0) {
                    mRecentlyAddList.addAll(data.getRecentlyAddList());
                }

                HashSet<String> categorySet = ((LibraryBookListLoader) loader).getCategorySet();
                Log.d(TAG, "categorySet : " + categorySet);
                mTabEngine.showCategoryTab(categorySet, mIsDeleteMode);

                // Filtering must follow showCategoryTab, because the current tab index can change
                // when the set of available categories changes.
                sortingCategory(mTabEngine.getCurrentTabIndex());

                initRecentlyAdd();
                // The saved delete selection is restored only after the adapter holds the new row
                // objects, since it matches rows by title.
                reSettingDelete(false);

                if (isCheckProductUpdate && data != null && !data.isUpdateCheckParamEmpty()) {
                    isCheckProductUpdate = false;
                    new CheckProductUpdateEngine(data.getUpdateCheckParam());
                }

                if (isWebTrendSend && data != null && DrmUtil.mLoginId != null && !DrmUtil.mLoginId.isEmpty()) {
                    isWebTrendSend = false;

                    int numPurchased = data.getPurchaseCount();
                    int numDownloaded = data.getDownloadedCount();
                    int numDownloadable = numPurchased - numDownloaded;

                    WebtrendsManagerImpl mWebtrendsMgr = WebtrendsManagerImpl.getInstance(getActivity());
                    mWebtrendsMgr.myBooks(String.valueOf(numPurchased),
                                            String.valueOf(numDownloaded),
                                            String.valueOf(numDownloadable), "");
                }
                break;
            }
        }
    }
    /**
     * Nothing to release. The lists belong to the fragment and are refilled on the next load.
     */
    @Override
    public void onLoaderReset(Loader<LibraryListVO> loader) {

    }

    /*
     * Receiver & Callbacks
     */

    // Receives download state changes of books
    @MessageBusCallback("ReadersHubMessages.BOOKSHELF_BOOK_UPDATE_EVENT")
    public void onBookshelfBookUpdateEvent( final BookshelfBookUpdateEvent event) {

        // Handles download events in two independent steps. First it drives the update progress
        // dialog if the product matches. Then it updates the matching recently added row and posts
        // a redraw of that slot through mHandler.
        final String action = event.getAction();
        final String productId = event.getProductId();
        if (action == null || productId == null) {
            return;
        }

        if (Log.V_ENABLED) {
            Log.v(TAG, "onBookshelfBookUpdateEvent() action - " + action);
        }

        // Only an update download started from onResponseUpdatePopup matches here. Progress goes
        // to the dialog as total and current. Failure dismisses it and moves the "_tmp" files
        // back. Cancel only clears the field, because the dialog's own cancel button already
        // restored the files. Finish posts the launch.
        if (mUpdateProgressDialog != null && mUpdateProgressDialog.equalProductId(productId)) {
            if (action.equals("com.sec.readershub.ACTION.DOWNLOADING.Viewer")) {
                final Message msg = Message.obtain(mHandler, MSG_REFRESH_UPDATE_POPUP, event.getTotal(), event.getCurrent());
                mHandler.sendMessage(msg);
            } else if (action.equals("com.sec.readershub.ACTION.DOWNLOAD_FAIL") || action.equals("com.sec.readershub.ACTION.DOWNLOADING_ERROR.Viewer")) {
                mUpdateProgressDialog.dismiss();
                renameUpdateFiles(mUpdateProgressDialog.getPath(), false);
                mUpdateProgressDialog = null;
            } else if (action.equals("com.sec.readershub.ACTION.DOWNLOAD_CANCEL")) {
                mUpdateProgressDialog = null;
            } else if (action.equals("com.sec.readershub.ACTION.FINISH_DOWNLOAD.Viewer")) {
                // Launch book by overwriting downloaded files
                mUpdateProgressDialog.dismiss();
                mUpdateProgressDialog = null;
                final Message msg = Message.obtain(mHandler, MSG_LAUNCH_UPDATE_BOOK, event.getPath());
                mHandler.sendMessage(msg);
            }
        }

        // The probe carries only the product id, so the row is found only if LibraryRowVO.equals
        // matches on that field. Products that are not in the recently added strip are ignored.
        LibraryRowVO vo = new LibraryRowVO();
        vo.productId = productId;
        int index = mRecentlyAddList.indexOf(vo);
        if (index >= 0) {
            vo = mRecentlyAddList.get(index);
            Log.v(TAG, "action : " + action.toString());
            // State changes on the row: start and progress set 4 and record the sizes; fail,
            // cancel and error set 3 and reset progress. Finish looks the content up by its path:
            // news becomes 10 with its issue date and id, or 11 if not found; books become 1 with
            // their id, or 3 if not found.
            if (action.equals("com.sec.readershub.ACTION.START_DOWNLOAD.Viewer")) {
                vo.state = 4;
                vo.fileSize = event.getTotal();
            } else if (action.equals("com.sec.readershub.ACTION.DOWNLOADING.Viewer")) {
                vo.state = 4;
                vo.fileSize = event.getTotal();
                vo.downloadedSize = event.getCurrent();
            } else if (action.equals("com.sec.readershub.ACTION.DOWNLOAD_FAIL")
                    || action.equals("com.sec.readershub.ACTION.DOWNLOAD_CANCEL")
                    || action.equals("com.sec.readershub.ACTION.DOWNLOADING_ERROR.Viewer")) {
                vo.state = 3;
                vo.downloadedSize = 0;
            } else if (action.equals("com.sec.readershub.ACTION.FINISH_DOWNLOAD.Viewer")) {
                vo.downloadedSize = 0;
                if (vo.genre.equals(ContentsEnums.Genre.NEWS.toString())) {
                    DbNewsEngine dbNewsEngine = DbNewsEngine.getInstance();
                    dbNewsEngine.initialize(getActivity());
                    final NewsVO newsVo = dbNewsEngine.loadNewsByPath(event.getPath());
                    if (newsVo != null) {
                        vo.state = 10;
                        vo.issueDate = newsVo.getIssueDate();
                        vo.author = null;
                        vo._id = newsVo.getId();
                    } else {
                        vo.state = 11;
                    }
                } else {
                    Library library = Library.getInstance();
                    final Book book = library.loadBookByPath(event.getPath());
                    if (book != null) {
                        vo.state = 1;
                        vo._id = book.getBookID();
                    } else {
                        vo.state = 3;
                    }
                }
            }
            // arg1 carries the slot index. refreshRecentlyAddView ignores indexes above 4, so rows
            // past the fifth are updated in memory only.
            final Message msg = Message.obtain(mHandler, MSG_REFRESH_RECENTLY_ADD);
            msg.arg1 = index;
            mHandler.sendMessage(msg);
        }
    }

    @MessageBusCallback("ReadersHubMessage.STORE_LOGIN_SUCCESS")
    public void onStoreLoginSuccess(boolean isLogin) {
        // Subscription setting
        String email = DrmUtil.mLoginEmail;
        if (mBeforeEmail == null || !mBeforeEmail.equals(email)) {
            mBeforeEmail = email;
            new SubscriptionDownManager(getActivity());
        }

        refreshBookList();
        if (isLogin) {
            requestLibraryPurchase();
        }
    }

    @MessageBusCallback("ReadersHubMessages.CHANGE_DATE_FORMAT_EVENT")
    public void onDateChangeEvent() {
    	Log.v(TAG, "onDateChangeEvent()");
        refreshBookList();
    }

    @MessageBusCallback("ReadersHubMessages.RESPONSE_UPDATE_POPUP")
    public void onResponseUpdatePopup( final LibraryRowVO vo, boolean isOK) {
        Log.v(TAG, "showUpdatePopup()");


        if (isOK) {
            Library engine = Library.getInstance();
            engine.init(getActivity());
            final Book book = engine.getBookById(vo._id);
            final String path = book.getPath();
            renameUpdateFiles(path, true);

           Intent intent = new Intent();
            intent.setAction("com.sec.readershub2.store.ACTION.REQUEST_DOWNLOAD");
            intent.putExtra("PRODUCT_ID", vo.productId);
            intent.putExtra("ORDER_ID", vo.orderId);
            intent.putExtra("TITLE", vo.title);

            getActivity().sendBroadcast(intent);

            
            // The dialog keeps the product id, path and id. Download events are matched against
            // this product id, and the path is used to restore the files.
            mUpdateProgressDialog = UpdateProgressDialogFragment.newInstance(vo.productId, path, vo._id);
            mUpdateProgressDialog.setNegativeClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    renameUpdateFiles(mUpdateProgressDialog.getPath(), false);
                    Intent intent = new Intent();
                    intent.setAction("com.sec.readershub2.store.ACTION.REQUEST_DOWNLOAD_CANCEL");
                    intent.putExtra("PRODUCT_ID", vo.productId);
                    getActivity().sendBroadcast(intent);
                }
            });
            mUpdateProgressDialog.show(getFragmentManager(), UpdateProgressDialogFragment.class.getSimpleName());
        } else {
            launchBookById(vo._id);
        }
    }

    @MessageBusCallback("ReadersHubMessage.RELOAD_MY_BOOKS_LIST")
    public void refreshBookList() {
        Log.v(TAG, "refreshBookList()");
        Log.v(TAG, "isAdded() ? " + isAdded());
        Log.v(TAG, "isDetached() ? " + isDetached());
        Log.v(TAG, "isHidden() ? " + isHidden());
        Log.v(TAG, "isRemoving() ? " + isRemoving());
        Log.v(TAG, "isVisible() ? " + isVisible());

        if(getActivity() == null){
        	Log.v(TAG, "void return on getActivity() == null");
        }else{ 
	        LoaderManager manager = getLoaderManager();
	        if (manager.getLoader(LOADER_BOOK_LIST) == null) {
	            manager.initLoader(LOADER_BOOK_LIST, null, this);
	        } else {
	            manager.restartLoader(LOADER_BOOK_LIST, null, this);
	        }
        }
    }


    /**
     * Runs the view updates posted by the download callbacks on the thread that owns this handler.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case MSG_REFRESH_RECENTLY_ADD:
                    final int index = msg.arg1;
                    refreshRecentlyAddView(index);
                    break;
                case MSG_REFRESH_BOOK_LIST:
                    Log.v(TAG, "reload book list on download finish!");
                    refreshBookList();
                    break;
                case MSG_REFRESH_UPDATE_POPUP:
                    if (mUpdateProgressDialog != null) {
                        mUpdateProgressDialog.setDownloadingProgress(msg.arg1, msg.arg2);
                    }
                    break;
                case MSG_LAUNCH_UPDATE_BOOK:
                    final String path = (String) msg.obj;
                    // The new download has finished, so the old copies saved by
                    // renameUpdateFiles(path, true) are deleted. The book is then reloaded from
                    // its path, its pending update entry is removed and it is opened.
                    FileManager.deleteFile(path + "_tmp");
                    FileManager.deleteFile(path + ".json_tmp");
                    FileManager.deleteFile(path + ".cover_tmp");
                    FileManager.deleteFile(path + "_bookshelf.cover_tmp");

                    Library library = Library.getInstance();
                    final Book book = library.loadBookByPath(path);
                    if (book != null) {
                        CheckProductUpdateEngine.removeProductUpdateItem(book.getProductId());
                        launchBookById(book.getBookID());
                    }
                    break;
            }
        }
    };
    /**
     * Renames the four files of one book (the content file, .json, .cover and _bookshelf.cover) to
     * or from the same names with "_tmp" appended. For example, "a.epub.json" becomes
     * "a.epub.json_tmp". The renameTo results are not checked, so a missing file is skipped
     * quietly.
     */
    public void renameUpdateFiles(String path, boolean renameToTemp) {
        String fileName, fileNameTmp;
        for (int i = 0; i < 4; i++) {
            switch (i) {
                case 0:
                    fileName = path;
                    fileNameTmp = path + "_tmp";
                    break;
                case 1:
                    fileName = path + ".json";
                    fileNameTmp = path + ".json_tmp";
                    break;
                case 2:
                    fileName = path + ".cover";
                    fileNameTmp = path + ".cover_tmp";
                    break;
                default: {
                    fileName = path + "_bookshelf.cover";
                    fileNameTmp = path + "_bookshelf.cover_tmp";
                    break;
                }
            }
            File oldFile, newFile;
            if (renameToTemp) {
                oldFile = new File(fileName);
                newFile = new File(fileNameTmp);
            } else {
                oldFile = new File(fileNameTmp);
                newFile = new File(fileName);
            }
            oldFile.renameTo(newFile);
        }
    }
    /**
     * Binds 3 slots, 4 on HD models and 5 in landscape. For example, an HD device in portrait
     * binds slots 0 to 3. Slots with no row get the placeholder and are disabled, so taps on them
     * do nothing.
     */
    private void initRecentlyAdd() {
        int size = 3;
        if(ModelUtil.isHd()){
        	size = 4;
        }

        if(isLandscape()) {
            size = 5;
        }

        RecentlyHolder holder;
        for (int nIdx = 0 ; nIdx < size ; nIdx++) {
            switch (nIdx) {
                case INDEX_RECENTLY_LEFT: holder = recently_book_left; break;
                case INDEX_RECENTLY_MIDDLE_1: holder = recently_book_middle_1; break;
                case INDEX_RECENTLY_MIDDLE_2: holder = recently_book_middle_2; break;
                case INDEX_RECENTLY_MIDDLE_3: holder = recently_book_middle_3; break;
                case INDEX_RECENTLY_RIGHT: holder = recently_book_right; break;
                default: continue;
            }
            if (nIdx < mRecentlyAddList.size()) {
                LibraryRowVO vo = mRecentlyAddList.get(nIdx);

                // Cover priority is the decoded bitmap, then the web URL with the placeholder
                // resource as fallback, then the placeholder bitmap.
                if (vo.coverBitmap != null) {
                    holder.cover.setImageBitmap(vo.coverBitmap);
                } else if (vo.webCoverUrl != null) {
                    holder.cover.setWebImage(vo.webCoverUrl, R.drawable.thumbnail_nocontents_357);
                } else {
                    holder.cover.setImageBitmap(mNoCoverBitmap);
                }

                holder.background.setContentDescription(vo.title);
                holder.background.setEnabled(true);
                // Only state 4 shows the cancel button and a progress bar sized by fileSize and
                // downloadedSize. Every other state hides both.
                switch(vo.state) {
                    case 4:
                        holder.button.setVisibility(View.VISIBLE);
                        holder.progress.setVisibility(View.VISIBLE);
                        holder.progress.setMax(vo.fileSize);
                        holder.progress.setProgress(vo.downloadedSize);
                        break;
                    default:
                        holder.button.setVisibility(View.GONE);
                        holder.progress.setVisibility(View.GONE);
                        break;
                }
            } else {
                holder.cover.setImageBitmap(mNoCoverBitmap);
                holder.background.setContentDescription(getString(R.string.st_name_unknown));
                holder.background.setEnabled(false);
                holder.button.setVisibility(View.GONE);
                holder.progress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Redraws only the progress bar and cancel button of one slot, leaving the cover alone. It
     * needs the index to be valid in mRecentlyAddList and returns at once for indexes outside 0 to
     * 4.
     */
    private void refreshRecentlyAddView(int index) {
        RecentlyHolder holder;

        switch (index) {
            case INDEX_RECENTLY_LEFT: holder = recently_book_left; break;
            case INDEX_RECENTLY_MIDDLE_1: holder = recently_book_middle_1; break;
            case INDEX_RECENTLY_MIDDLE_2: holder = recently_book_middle_2; break;
            case INDEX_RECENTLY_MIDDLE_3: holder = recently_book_middle_3; break;
            case INDEX_RECENTLY_RIGHT: holder = recently_book_right; break;
            default: return;
        }
        LibraryRowVO vo = mRecentlyAddList.get(index);
        switch(vo.state) {
            case 4:
                holder.button.setVisibility(View.VISIBLE);
                holder.progress.setVisibility(View.VISIBLE);
                holder.progress.setMax(vo.fileSize);
                holder.progress.setProgress(vo.downloadedSize);
                break;
            default:
                holder.button.setVisibility(View.GONE);
                holder.progress.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The stored login id is decrypted and the email is read inside one try block. If decryption
     * throws, both stay null and the method returns. The result handler reloads the list whatever
     * the result code.
     */
    private void requestLibraryPurchase() {
        String userId = null;
		String email = null;
        try {
            userId = AESUtil.decrypt(DrmUtil.mLoginId);
            email = DrmUtil.mLoginEmail;
        } catch(Exception e) {

        }
        if (Log.V_ENABLED) {
            if (userId != null) {
                Log.v(TAG, "requestLibraryPurchase() - userId " + userId);
            }
            if (email != null) {
                Log.v(TAG, "requestLibraryPurchase() - email " + email);
            }
        }

        if (userId == null || userId.isEmpty() || email == null || email.isEmpty()) {
            return;
        }

        if (purchaseEngine == null) {
            purchaseEngine = new LibraryPurchaseEngine(getActivity());
        }

        purchaseEngine.request(userId, email,
                new Handler() {
                    @Override
                    public void handleMessage( Message msg) {
                        Log.v(TAG, "LibraryPurchaseEngine resultCode = "
                                + msg.arg1 + ", insert : " + msg.obj);
                        refreshBookList();
                    }
                });
    }

    /**
     * Has effect only in delete mode. On pause it collects the titles of every checked group and
     * child and stores the select-all state. After a load it re-checks the rows whose titles were
     * saved; it never unchecks, and it does not change mCheckedBoxCount.
     */
    private void reSettingDelete(boolean isOnPause) {
        if (mIsDeleteMode && mAdapter != null) {
            if (isOnPause) {
                if (mDeleteList != null) {
                    mDeleteList.clear();
                } else {
                    mDeleteList = new ArrayList<String>();
                }

                int size = mAdapter.getGroupCount();

                for (int i = 0; i < size; i++) {
                     LibraryRowVO vo = mAdapter.getGroup(i);
                    if (vo.isChecked) {
                        mDeleteList.add(vo.title);
                    }
                    int childSize = vo.seriesList.size();
                    if (childSize > 0) {
                        for (int j = 0; j < childSize; j++) {
                             LibraryRowVO childVo = vo.seriesList.get(j);
                            if (childVo.isChecked) {
                                mDeleteList.add(childVo.title);
                            }
                        }
                    }
                }

                AnimatedCheckBox checkBox = (AnimatedCheckBox) headerView_delete.findViewById(R.id.library_list_delete_checkbox);
                isDeleteAll = checkBox.isChecked();
            } else if(mDeleteList != null && !mDeleteList.isEmpty()) {
                int size = mAdapter.getGroupCount();
                for (int i = 0; i < size; i++) {
                    LibraryRowVO vo = mAdapter.getGroup(i);
                    int k = 0;
                    for (k = 0; k < mDeleteList.size(); k++) {
                        if (vo.title.equals(mDeleteList.get(k))) {
                            vo.isChecked = true;
                            break;
                        }
                    }

                    int childSize = vo.seriesList.size();
                    if (childSize > 0) {
                        for (int j = 0; j < childSize; j++) {
                             LibraryRowVO childVo = vo.seriesList.get(j);
                            for (k = 0; k < mDeleteList.size(); k++) {
                                if (childVo.title.equals(mDeleteList.get(k))) {
                                    childVo.isChecked = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                ((AnimatedCheckBox) headerView_delete.findViewById(R.id.library_list_delete_checkbox)).setChecked(isDeleteAll);
            }
        }
    }

    /**
     * Adjusts the checked count by one and sets the select-all box to whether every deletable row
     * is now checked. For example, with 5 rows and 4 checked, checking one more makes 5, which
     * ticks select-all.
     */
    private void setCheckBox(boolean checked) {
        if (checked) {
            mCheckedBoxCount++;
        } else {
            mCheckedBoxCount--;
        }

        if (mDownloadedBooksCount == mCheckedBoxCount) {
            ((AnimatedCheckBox)headerView_delete.findViewById(R.id.library_list_delete_checkbox)).setChecked(true);
        } else {
            ((AnimatedCheckBox)headerView_delete.findViewById(R.id.library_list_delete_checkbox)).setChecked(false);
        }
        setActionBarDeleteMenu();
        mAdapter.notifyDataSetChanged(); 
    }

    /**
     * Copies the parent's checked state to each child and calls setCheckBox once per child that
     * actually changed. For example, checking a group with 3 children where 1 is already checked
     * adds 2 to the count.
     */
    private void setSeriesCheck( LibraryRowVO vo) {
        int size = vo.seriesList.size();
        for (int i = 0; i < size; i++) {
             LibraryRowVO childVo = vo.seriesList.get(i);
            if(childVo.isChecked != vo.isChecked) {
                childVo.isChecked = vo.isChecked;
                setCheckBox(childVo.isChecked);
            }
        }
    }

    /**
     * The parent is checked only when every child is checked. It is called only from child clicks,
     * so the series is never empty there.
     */
    private void setSeriesGroupCheck( LibraryRowVO parantVo) {
        int size = parantVo.seriesList.size();
        int checkedSize = 0;
        for (int i = 0; i < size; i++) {
            if (parantVo.seriesList.get(i).isChecked) {
                checkedSize++;
            }
        }

        if (size == checkedSize) {
            parantVo.isChecked = true;
        } else {
            parantVo.isChecked = false;
        }
    }

    @Override
    public void onCheckBoxListener( ViewHolder holder,  LibraryRowVO vo) {
        holder.checkBox.playSoundEffect(SoundEffectConstants.CLICK);
        vo.isChecked = holder.checkBox.isChecked();

        setSeriesCheck(vo);
    }

    // ##################################
    // OPTION MENU & ACTION MENU EVENT
    // ##################################
    @Override
    public void onCreateOptionsMenu( Menu menu,  MenuInflater inflater) {
        inflater.inflate(R.menu.eg_library_menu, menu);
        mSignInMenu = menu.findItem(R.id.menu_library_login);
        mSortByMenu = menu.findItem(R.id.menu_library_sort_by);
        mDeleteBookMenu = menu.findItem(R.id.menu_library_delete);
        mInformationMenu = menu.findItem(R.id.menu_library_informaion);
        mDocManagerMenu = menu.findItem(R.id.menu_docmanager);

        if (DebugUtil.isDebugEnable) {
            mDocManagerMenu.setVisible(true);
        }

        if (CommonApplication.isWhiteIcons()) {
            menu.findItem(R.id.menu_library_login).setIcon(R.drawable.icon_sign_in_selector_jb);
            menu.findItem(R.id.menu_library_sort_by).setIcon(R.drawable.icon_sortby_selector_jb);
            menu.findItem(R.id.menu_library_delete).setIcon(R.drawable.icon_delete_selector_jb);
            menu.findItem(R.id.menu_all_note).setIcon(R.drawable.icon_allnotes_selector_jb);
            menu.findItem(R.id.menu_library_announcement).setIcon(R.drawable.icon_announcement_selector_jb);
            menu.findItem(R.id.menu_library_informaion).setIcon(R.drawable.icon_information_selector_jb);
            menu.findItem(R.id.menu_library_setting).setIcon(R.drawable.icon_settings_selector_jb);
            menu.findItem(R.id.menu_library_help).setIcon(R.drawable.icon_help_selector_jb);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu( Menu menu) {
        final boolean isLogin = DrmUtil.mLoginId != null && !DrmUtil.mLoginId.isEmpty();

        if (isLogin == false && isNetworkConnected()) {
            mSignInMenu.setVisible(true);
        } else {
            mSignInMenu.setVisible(false);
        }

        if (isLogin == false || mAllList.size() == 0) {
            mSortByMenu.setEnabled(false);
        } else {
            mSortByMenu.setEnabled(true);
        }
        mInformationMenu.setVisible(true);

        setListDeleteMenu();
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Returns true only when an active network exists and its detailed state is CONNECTED. A
     * missing active network returns false.
     */
    private boolean isNetworkConnected() {
        final ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            final NetworkInfo.DetailedState state = networkInfo.getDetailedState();
            if (state == NetworkInfo.DetailedState.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reapplies the tab filter, which also recounts rows, then enables the delete item only
     * outside delete mode and only when the full list is not empty.
     */
    private void setListDeleteMenu() {
        sortingCategory(mTabEngine.getCurrentTabIndex());
        if (!mIsDeleteMode && mAllList.isEmpty() == false) {
            mDeleteBookMenu.setEnabled(true);
        } else {
            mDeleteBookMenu.setEnabled(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item) {
        if (mIsDeleteMode) {
            deleteBookModeEnd(false);
        }

        if (item.getItemId() == R.id.menu_library_login) {
            Intent intent = new Intent();
            intent.setAction("com.sec.readershub2.store.bookshelfRecevier.requestLogin");
            startActivityForResult(intent, 10);
        } else if (item.getItemId() == R.id.menu_all_note) {

            if (DrmUtil.mLoginId != null && !DrmUtil.mLoginId.isEmpty()) {
                Intent mynote = new Intent();
                mynote.setClass(getActivity(), AllNoteActivity.class);
                startActivity(mynote);

                WebtrendsManagerImpl.getInstance(getActivity()).myBooksActions(WEBTREND_ENTER_ALLNOTE);
            } else {
                LeadSignInDialogFragment signInDialog = LeadSignInDialogFragment.newInstance();
                signInDialog.setPositiveClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction("com.sec.readershub2.store.bookshelfRecevier.requestLogin");
                        startActivityForResult(intent, 12);
                    }
                });
                signInDialog.show(getFragmentManager(), LeadSignInDialogFragment.class.getSimpleName());
            }
        } else if (item.getItemId() == R.id.menu_library_delete) {
            deleteBookModeStart();
        } else if (item.getItemId() == R.id.menu_library_setting) {
            Intent setting = new Intent();
            setting.setClass(getActivity(), SettingMainListActivity.class);
            startActivity(setting);
        } else if (item.getItemId() == R.id.menu_library_sort_by) {
            showSortByDialog();
        } else if (item.getItemId() == R.id.menu_library_help) {
            NSupportModule.movetoNSupport(getActivity(), 7);
        } else if (item.getItemId() == R.id.menu_docmanager) {
            Intent docmanager = new Intent();
            docmanager.setClass(getActivity(), DocManagerDevActivity.class);
            startActivity(docmanager);
        } else if (item.getItemId() == R.id.menu_library_informaion) {
            Intent intent = new Intent();
            intent.setAction("com.sec.everglades.main.information.request");
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            startActivityForResult(intent, 0);

        } else if (item.getItemId() == R.id.menu_library_announcement) {
        	// Same extras pattern as the home icon: the AES helper supplies both the source value
        	// and the result indexer for the request.
        	AES.setIndexValue();
        	Intent intent = new Intent();
        	intent.setAction("com.sec.everglades.main.alert.request");
            intent.putExtra("from_where", AES.EC(1116));
            intent.putExtra("intent_result_indexer", AES.getIndexValue());
            startActivityForResult(intent, 7537);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The choice pending in the sort dialog, committed only by OK.
     */
    private int mCurruntSelected = 0;

    /**
     * Tabs 1 and 2 offer four sort options including author, and the other tabs offer three. If a
     * three-option tab has a stored option of 3, index 0 is preselected while mCurruntSelected
     * still holds 3, so pressing OK without choosing leaves the sort unchanged.
     */
    private void showSortByDialog() {

        isSoryDialog = false;

        AlertDialog.Builder builder =  new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), ThemeSettingUtil.getDialogTheme()));

        final int currentTabIndex = mTabEngine.getCurrentTabIndex();

        final String strViewed = getString(R.string.st_name_recently_viewed);
        final String strPurchased = getString(R.string.st_name_recently_purchased);
        final String strTitle = getString(R.string.st_name_title);
        final String strAuthor = getString(R.string.st_name_writer);

        DialogInterface.OnClickListener listSelectListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick( DialogInterface dialog, int which) {
                mCurruntSelected = which;
            }
        };

        mCurruntSelected = LibraryConst.getSortOption(currentTabIndex);

        if (currentTabIndex == 1 || currentTabIndex == 2) {
            builder.setSingleChoiceItems(new CharSequence[] {strViewed, strPurchased, strTitle, strAuthor}, LibraryConst.getSortOption(currentTabIndex),listSelectListener);
        } else {
            int defaultIndex = 0;
            if (LibraryConst.getSortOption(currentTabIndex) != 3) {
                defaultIndex = LibraryConst.getSortOption(currentTabIndex);
            }
            builder.setSingleChoiceItems(new CharSequence[] {strViewed, strPurchased, strTitle}, defaultIndex, listSelectListener);
        }

        mLastDialog = builder
        .setTitle(getString(R.string.st_name_alignment))
        .setPositiveButton(R.string.st_name_ok,
                new DialogInterface.OnClickListener() {
                    public void onClick( DialogInterface dialog, int which) {
                        // The sort and the analytics event change only if the choice differs from
                        // the option stored for the current tab. Option 1 logs purchase, 2 title,
                        // 3 author, and any other value logs viewed.
                        if (mCurruntSelected != LibraryConst.getSortOption(mTabEngine.getCurrentTabIndex())) {
                            LibraryConst.setSortOption(mTabEngine.getCurrentTabIndex(), mCurruntSelected);
                            mAdapter.sort(mTabEngine.getCurrentTabIndex());

                            String action;
                            switch (mCurruntSelected) {
                                case 1: action = WEBTREND_SORTBY_PURCHASE; break;
                                case 2: action = WEBTREND_SORTBY_TITLE; break;
                                case 3: action = WEBTREND_SORTBY_AUTHOR; break;
                                default: action = WEBTREND_SORTBY_VIEW; break;
                            }

                            WebtrendsManagerImpl.getInstance(getActivity()).myBooksActions(action);
                        }
                     }
                })
                .setNegativeButton(R.string.st_name_cancel, null)
                .create();
        mLastDialog.show();
    }

    /* Action Bar Settings*/
    private void setActionbar( View view) {
        mHomeIcon = (LinearLayout) view.findViewById(R.id.actionbar_icon);
        mHomeSearchLayout = (LinearLayout) view.findViewById(R.id.home_search_menu_layout);

        mCancelDeleteLayout = (LinearLayout) view.findViewById(R.id.cancel_delete_menu_layout);
        mCancelMenu = (TextView) view.findViewById(R.id.cancel_menu);
        mDeleteMenu = (TextView) view.findViewById(R.id.delete_menu);
        btnCancel = (LinearLayout) view.findViewById(R.id.btn_cancel_wish_setting);
        btnDelete = (LinearLayout) view.findViewById(R.id.btn_delete_wish_setting);
        deleteActionImage = (ImageView) view.findViewById(R.id.btn_delete_wish_img);
        cancelActionImage = (ImageView) view.findViewById(R.id.btn_cancel_wish_img);
        mSearchMenu = (ImageView) view.findViewById(R.id.search_menu);
        mActionTitle = (TextView) view.findViewById(R.id.title_text);

        mHomeIcon.setOnClickListener(mOnSelectedOptionMenuListener);
        btnDelete.setEnabled(false);
        btnCancel.setOnClickListener(mOnSelectedOptionMenuListener);
        btnDelete.setOnClickListener(mOnSelectedOptionMenuListener);
        mSearchMenu.setOnClickListener(mOnSelectedOptionMenuListener);

        ActionMenuManager actionMenuManager = new ActionMenuManager(getActivity());
        actionMenuManager.setLongClickLisetner(mSearchMenu);

        mSearchMenu.setOnKeyListener(mOnActionItemKeyListener);

        btnCancel.setOnKeyListener(mOnActionItemKeyListener);
        btnDelete.setOnKeyListener(mOnActionItemKeyListener);

        checkForOrientation();
    }

    /**
     * Uses the resource configuration, unlike isLandscape, which reads the display rotation. The
     * two can disagree briefly during a rotation.
     */
    private void checkForOrientation() {
		int orientation = getResources().getConfiguration().orientation;
		if(orientation == Configuration.ORIENTATION_LANDSCAPE){
			deleteActionImage.setVisibility(View.VISIBLE);
			cancelActionImage.setVisibility(View.VISIBLE);
		}
		else{
			deleteActionImage.setVisibility(View.GONE);
			cancelActionImage.setVisibility(View.GONE);
		}
    }

	/**
	 * True shows the normal title and search bar and disables the delete button. False clears the
	 * title and shows the cancel and delete bar.
	 */
	private void setActionbarMenu(boolean isActionbar) {
        if (isActionbar) {
            mActionTitle.setText(R.string.st_name_readers_library);
            mHomeSearchLayout.setVisibility(View.VISIBLE);

            mCancelDeleteLayout.setVisibility(View.GONE);

            btnDelete.setEnabled(false);
        } else {
            mActionTitle.setText("");
            mHomeSearchLayout.setVisibility(View.GONE);

            mCancelDeleteLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cancel leaves delete mode. Delete only opens the confirmation, and the mode ends when the
     * deletion runs. Search passes the current tab. The home icon reloads the list, opens the
     * store and finishes the hosting activity.
     */
    OnClickListener mOnSelectedOptionMenuListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.btn_cancel_wish_setting) {
                setActionbarMenu(true);
                deleteBookModeEnd(false);
            } else if (viewId == R.id.btn_delete_wish_setting) {
                deleteBookModeEnd(true);
            } else if (viewId == R.id.search_menu) {
                Intent intent = new Intent(getActivity(), LibrarySearchActivity.class);
                intent.putExtra("category_index", mTabEngine.getCurrentTabIndex());
                startActivity(intent);
            } else if (viewId == R.id.actionbar_icon) {
                refreshBookList();

                AES.setIndexValue();
                Intent intent = new Intent();
                intent.setAction("com.sec.everglades.main.allstore.request");
                intent.putExtra("from_where", AES.EC(1116));
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("intent_result_indexer", AES.getIndexValue());
                getActivity().startActivityForResult(intent, 5653);

                getActivity().finish();
            }
        }
    };

    // ############################
    // Delete mode
    // ############################
    public void deleteBookModeStart() {
        if (mAdapter != null && mAdapter.isEmpty() == false) {
        	mIsDeleteMode = true;
	        mExpandableListView.addHeaderView(headerView_delete);
	        mAdapter.showAllCheckBox();
	        setActionbarMenu(false);
        }
    }

    /**
     * With true, it only shows the confirmation for the checked rows; the mode is left later by
     * deleteCheckedItem. With false, it resets the select-all box, removes the header, hides the
     * checkboxes, zeroes the count and restores the normal bar.
     */
    public void deleteBookModeEnd(boolean isDelete) {
        //Delete.
        if (isDelete) {
            getDeleteDialog(mAllList).show();
        } else if (mIsDeleteMode) {
            mIsDeleteMode = false;
            ((AnimatedCheckBox)headerView_delete.findViewById(R.id.library_list_delete_checkbox)).setChecked(false);
            mExpandableListView.removeHeaderView(headerView_delete);
            mAdapter.hideAllCheckBox();
            mCheckedBoxCount = 0;
            setActionbarMenu(true);
        }
    }

    /**
     * Leaf rows count as 1 each and series groups count their children, and checked rows are
     * counted the same way. For example, a checked single plus a 3-book series with 1 checked
     * gives 4 rows and 2 checked, so select-all is off. In delete mode with no rows, the header is
     * removed and false is returned.
     */
    private boolean haveDowloadBooks(ArrayList<LibraryRowVO> list) {
        boolean returnValue = false;
        mDownloadedBooksCount = 0;
        mCheckedBoxCount = 0;

        if (list == null || list.isEmpty()) {
            returnValue = false;
        } else {
            Iterator<LibraryRowVO> iter = list.iterator();
            while (iter.hasNext()) {
                LibraryRowVO vo = iter.next();

                if (vo.seriesList.isEmpty()) {
                    mDownloadedBooksCount += 1;
                    if (vo.isChecked) {
                         mCheckedBoxCount += 1;
                    }
                    returnValue = true;
                } else if (vo.seriesList.size() > 0) {
                    mDownloadedBooksCount += vo.seriesList.size();

                    for (int i = 0; i < vo.seriesList.size(); i++) {
                        if (vo.seriesList.get(i).isChecked) {
                            mCheckedBoxCount += 1;
                        }
                    }
                    returnValue = true;
                }
            }
            if (mIsDeleteMode) {
                if (mDownloadedBooksCount == 0) {
                    if (headerView_delete.getParent() != null) {
                        mExpandableListView.removeHeaderView(headerView_delete);
                    }
                    returnValue = false;
                } else {
                    // Adds the select-all header again only when more than one tab exists and the
                    // list reports exactly two header views.
                    if (mTabEngine.getTabCount() > 1 && mExpandableListView.getHeaderViewsCount() == 2) {
                        mExpandableListView.addHeaderView(headerView_delete);
                    }
                    if (mDownloadedBooksCount == mCheckedBoxCount) {
                        ((AnimatedCheckBox) headerView_delete.findViewById(R.id.library_list_delete_checkbox)).setChecked(true);
                    } else {
                        ((AnimatedCheckBox) headerView_delete.findViewById(R.id.library_list_delete_checkbox)).setChecked(false);
                    }
                }
            }
        }
        return returnValue;
    }

    /**
     * The adapter's current data, which may be a per-genre subset. It is passed to the loader in
     * onCreateLoader.
     */
    public  ArrayList< LibraryRowVO> getCurrentData() {
        return mAdapter.getData();
    }

    /**
     * Enabled when the counter is positive or when any row in the full list is checked. The second
     * test covers rows checked outside setCheckBox, such as by the select-all row's allCheck.
     */
    private void setActionBarDeleteMenu() {
        if (mCheckedBoxCount == 0 && !isCheckedData(mAllList)) {
            btnDelete.setEnabled(false);
        } else {
            btnDelete.setEnabled(true);
        }
    }

    /**
     * Looks at leaf rows and series children only, so a group's own flag is ignored when it has
     * children. It scans the whole list without stopping early.
     */
    private boolean isCheckedData(ArrayList<LibraryRowVO> list) {
        Iterator<LibraryRowVO> iterator = list.iterator();
        boolean isValue = false;
        while (iterator.hasNext()) {
            LibraryRowVO vo = iterator.next();
            if (vo.seriesList.isEmpty()) {
                if (vo.isChecked) {
                    isValue = true;
                }
            } else if (vo.seriesList.size() > 0) {
                for (int i = 0; i < vo.seriesList.size(); i++) {
                    if (vo.seriesList.get(i).isChecked) {
                        isValue = true;
                    }
                }
            }
        }
        return isValue;
    }

    /**
     * Walks backwards, so remove(i) never shifts rows that are still to be visited. Checked
     * children of a series are deleted through checkDeleteSeries, but a group is removed from
     * mAllList only when its own flag is checked. Rows in state 4 or 5 are skipped.
     */
    public void deleteCheckedItem() {
        Library lib = Library.getInstance();
        for (int i = mAllList.size() - 1; i >= 0; i--) {
             LibraryRowVO libraryRowVO = mAllList.get(i);
            if (libraryRowVO.seriesList.size() > 0) {
                checkDeleteSeries(lib, libraryRowVO);
            }

            if (libraryRowVO.isChecked && libraryRowVO.state != 4 && libraryRowVO.state != 5) {
                // News rows are flagged as deleted by order id alone, and every stored issue of
                // that newspaper is removed. Book rows are flagged by order and product id, and
                // local data is deleted only when _id is positive.
                if (libraryRowVO.genre.equals(ContentsEnums.Genre.NEWS.toString())) {
                    lib.updatePurchaseDeleteFlag( libraryRowVO.orderId, null, true);
                    deleteNewsFromDB( libraryRowVO.newspaperCode);
                } else {
                    lib.updatePurchaseDeleteFlag( libraryRowVO.orderId,  libraryRowVO.productId, true);
                    if ( libraryRowVO._id > 0) {
                        deleteBooksFromDB(lib,  libraryRowVO._id);
                    }
                }

                mAllList.remove(i);
            }
        }

        // Reloads the list so that it comes from the database, then leaves delete mode and
        // redraws.
        refreshBookList();
        deleteBookModeEnd(false);
        mAdapter.notifyDataSetChanged();

        WebtrendsManagerImpl.getInstance(getActivity()).myBooksActions(WEBTREND_CONTENTS_DELETE);
    }

    /**
     * Deletes each checked child of a series that is not in state 4 or 5: it flags the purchase
     * and removes the local book when one exists.
     */
    private void checkDeleteSeries( Library lib,  LibraryRowVO libraryRowVO) {
        int size =  libraryRowVO.seriesList.size();

        for (int j = 0; j < size; j++) {
             LibraryRowVO vo =  libraryRowVO.seriesList.get(j);
            if (vo.isChecked == true && vo.state != 4 && vo.state != 5) {
                lib.updatePurchaseDeleteFlag(vo.orderId, vo.productId, true);
                if (vo._id > 0) {
                    deleteBooksFromDB(lib, vo._id);
                }
            }
        }
    }

    /**
     * Loads every stored issue for the logged-in id and newspaper code, then deletes each record,
     * its zip-related files and its articles.
     */
    private void deleteNewsFromDB(String cpCode) {
        DbNewsEngine dbEngine = DbNewsEngine.getInstance();
        dbEngine.initialize(getActivity());

        List<NewsVO> newsVoList = dbEngine.loadNews(DrmUtil.mLoginId, cpCode);
        int count = newsVoList.size();
        for (int i = 0; i < count; i++) {
            final NewsVO vo = newsVoList.get(i);
            dbEngine.deleteNews((int) vo.getId());
            FileManager.deleteRelationFile(vo.getZipPath(), ContentsEnums.Extension.ZIP);
            dbEngine.deleteArticlebyNewID(vo.getId());
        }
    }

    /**
     * The shortcut is removed first, while the Book's title, path and cover can still be read.
     * Then the database row and the book's files are deleted. An id of -1 is skipped.
     */
    private void deleteBooksFromDB(Library lib, long id) {
        if (id != -1) {
             Book book = lib.getBookById(id);
            removeShortCut(book);
            lib.deleteBook(book);
            FileManager.deleteRelationFile(book.getPath(), book.getFiletype());
        }
    }

    /**
     * Sends the same extras used to create the shortcut, but with isCreateShortCut false. The
     * content type here comes from the book's detail genre.
     */
    private void removeShortCut( Book book) {
        Intent intent = new Intent(getActivity(), ShortcutActivity.class);

        intent.putExtra("contentType", book.getDetailGenre().toString());
        intent.putExtra("title", book.getTitle());
        intent.putExtra("path", book.getPath());
        intent.putExtra("coverImg", book.getCovers().getCoverForBookshelfView(getActivity()));
        intent.putExtra("isCreateShortCut", false);
        startActivity(intent);
    }
    public boolean isDeleteMode() {
        return mIsDeleteMode;
    }

    /**
     * Runs only while the main activity is on page 1. It starts SplashEngine with mUpdateHandler
     * and arms both one-shot flags, which the next onLoadFinished consumes.
     */
    public void checkUpdateBooks() {
        if (((IMainActivity)getActivity()).getFragmentPage() == 1) {
            SplashEngine engine = new SplashEngine(getActivity(), mUpdateHandler);
            engine.startSplash();
            isCheckProductUpdate = true;
            isWebTrendSend = true;
        }
    }

    /**
     * Only what-code 0 triggers a reload. Other codes from SplashEngine are ignored.
     */
    public Handler mUpdateHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);

    		if (msg.what == 0) {
    			refreshBookList();
    		}
    	}
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        if (Log.V_ENABLED) {
            Log.v(TAG, "LibraryFragment onActivityResult");
        }

        // received after login requested for opening the all note activity
	if (requestCode == 12
	&& DrmUtil.mLoginId != null && !DrmUtil.mLoginId.isEmpty()){
            Intent intent = new Intent();
            intent.setClass(getActivity(), AllNoteActivity.class);
            startActivity(intent);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The local mAllList is the adapter's data, not the field. For each cursor row, the method
     * finds the row with the same _id and copies the portrait and landscape page values. It also
     * calls getBookById once per match, so the cost grows with cursor rows times list length.
     */
    private void setRefreshPageNumbers() {
        ArrayList< LibraryRowVO> mAllList= mAdapter.getData();
        Cursor c = Library.getInstance().getBooksPageNumber();
        final int _idIndex = c.getColumnIndex("_id");
        final int pageCountIndex = c.getColumnIndex("page_count");
        final int currentPageIndex = c.getColumnIndex("current_page");
        final int pageCountLandIndex = c.getColumnIndex("page_count_land");
        final int currentPageLandIndex = c.getColumnIndex("current_page_land");

        while (c.moveToNext()) {
            long _id = c.getLong(_idIndex);
            int pageCount = c.getInt(pageCountIndex);
            int currentPage = c.getInt(currentPageIndex);
            int pageCountLand = c.getInt(pageCountLandIndex);
            int currentPageLand = c.getInt(currentPageLandIndex);
            for ( LibraryRowVO vo : mAllList) {
                if (vo._id == _id) {
                    vo.totalPage = pageCount;
                    vo.readPage = currentPage;
                    vo.totalPageLand = pageCountLand;
                    vo.readPageLand = currentPageLand;

                    // ims content's page starts at 0
                    final Book book = Library.getInstance().getBookById(vo._id);
                    if (book != null && book.getZipType() == ContentsEnums.ZipType.IMS) {
                        // For example, an IMS book whose stored current page is 0 is shown as page
                        // 1.
                        vo.readPage += 1;
                        vo.readPageLand += 1;
                    }

                    break;
                }
            }
        }
        c.close();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void OnTabClick(int tabIndex) {
        sortingCategory(tabIndex);
    }

    /**
     * Views of one header slot. onCreateView fills them from the slot layout's children, and
     * recycleRecentlyHolder clears them.
     */
    private class RecentlyHolder {
        FrameLayout background;
        WebImageView cover;
        ProgressBar progress;
        ImageButton button;
    }
    
    /**
     * Sets the engine's stop flag. It does nothing if no purchase sync was ever requested.
     */
    public void stopReceiveData() {
        if (purchaseEngine != null) {
            purchaseEngine.isStoped = true;
        }
    }

    /**
     * For a series group, every child is checked and the count becomes the number of children. For
     * a leaf, the count is 1. OK checks the row and deletes all checked rows. Cancel unchecks the
     * children and leaves the row's own flag as it was.
     */
    private AlertDialog getDeleteDialog( final LibraryRowVO vo, boolean isLongClick) { //longClick
        int count = 1;
        boolean isSeries = false;
        if (vo.seriesList.size() > 0) {
            count = 0;
            isSeries = true;
            for (int i = 0; i < vo.seriesList.size(); i++) {
                count++;
                vo.seriesList.get(i).isChecked = true;
            }
        }

        AlertDialog deleteConfirmDialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), ThemeSettingUtil.getDialogTheme()))
        .setTitle(R.string.st_name_delete)
        .setMessage(getDeleteString(count, isSeries))
        .setPositiveButton(R.string.st_name_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick( DialogInterface dialog, int which) {
                vo.isChecked = true;
                deleteCheckedItem();
                dialog.dismiss();
                mDeleteCheckDialog = null;
            }
        })
        .setNegativeButton(R.string.st_name_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick( DialogInterface dialog, int which) {
                dialog.dismiss();
                for (int i = 0; i < vo.seriesList.size(); i++) {
                    vo.seriesList.get(i).isChecked = false; //cancel, reset series
                }
                mDeleteCheckDialog = null;
            }
        })
        .create();
        return deleteConfirmDialog;
    }

    /**
     * Counts checked rows for the message. isSeries stays true only while every contribution comes
     * from fully checked series, or when nothing is checked. For example, one series with all 3
     * children checked gives a count of 3 and the series message.
     */
    private AlertDialog getDeleteDialog( ArrayList<LibraryRowVO> list) {
        boolean isSeries = true;
    	
        int size = list.size();
        int fileSize = 0;
        int deleteCount = 0;

         LibraryRowVO deleteVo = null;
        for (int i = 0; i < size; i++) {
             LibraryRowVO vo = list.get(i);

            if (vo.isChecked && vo._id != -1) {
                fileSize += vo.fileSize;
                deleteVo = vo;
                deleteCount++;
                isSeries = false;
            } else if (vo._id == -1 && vo.seriesList.size() > 0) {
                int seriesDeleteCount = 0;

                for (int j = 0; j < vo.seriesList.size(); j++) {
                     LibraryRowVO childVo = vo.seriesList.get(j);
                    if (childVo.isChecked) {
                        deleteVo = childVo;
                        fileSize += deleteVo.fileSize;
                        deleteCount++;
                        seriesDeleteCount++;
                    }
                }

                if (vo.seriesList.size() != seriesDeleteCount) {
                    isSeries = false;
                }
            } else if (vo.isChecked && vo._id == -1) {
                deleteCount++;
                deleteVo = vo;
            }
        }
        //Delete, there is only one book.
        if (deleteCount == 1 && deleteVo != null && !isSeries) {
           return getDeleteDialog(deleteVo, false);
        }

        return new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), ThemeSettingUtil.getDialogTheme()))
        .setTitle(R.string.st_name_delete)
        .setMessage(getDeleteString(deleteCount, isSeries))
        .setPositiveButton(R.string.st_name_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick( DialogInterface dialog, int which) {
                deleteCheckedItem();
                dialog.dismiss();
            }
        })
        .setNegativeButton(R.string.st_name_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick( DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
        .create();
    }

    /**
     * A ticked select-all box takes precedence, then the series message, then the one-book text,
     * then the plural text formatted with the count. A count of 0 with isSeries false returns an
     * empty string.
     */
    private CharSequence getDeleteString(int count, boolean isSeries) {
        Resources res = getResources();

        String string1 = new String();

        if (((AnimatedCheckBox)headerView_delete.findViewById(R.id.library_list_delete_checkbox)).isChecked()) {
            string1 = res.getString(R.string.st_name_library_delete_all_books);
        } else if (isSeries) {
            string1 = res.getString(R.string.st_name_library_delete_series_books);
        } else if (count == 1) {
            string1 = res.getString(R.string.st_name_library_delete_book);
        }  else if (count >= 2) {
            string1 = String.format(res.getString(R.string.st_name_library_delete_books),count);
        }
        return string1;
    }
}
