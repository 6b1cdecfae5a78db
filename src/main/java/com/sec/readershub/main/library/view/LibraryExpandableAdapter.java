/*
 * Backs an expandable library list in which each top-level row is a LibraryRowVO and that row's
 * seriesList supplies its child rows. All rows are inflated from one layout and bound through a
 * ViewHolder. Binding runs the same chain of setting* helpers for groups and children, choosing
 * widget visibility and text from the row's state code, and the checkbox step runs last so edit
 * mode can override the state step. Download progress reaches the same row objects from a
 * registered broadcast receiver and from a MessageBus callback; both find the row by product id,
 * change its state and sizes, and post a refresh through mHandler. Row buttons and covers climb to
 * the tagged ViewHolder to find their row, then start downloads, cancels or dialogs, and the owner
 * must call unregistACSMReceiver before recycle, which drops the context and clears rows, bitmaps
 * and drawables.
 */
package com.sec.readershub.main.library.view;

import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.common.reflect.ReflectHelper;
import com.samsung.common.bitmap.BitmapUtils;
import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.samsung.common.messagebus.MessageBusCallback;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.bookshelf.common.view.webimageview.WebImageView;
import com.sec.readershub.bookshelf.engine.library.LibraryMemoryRecycle;
import com.sec.readershub.common.engine.commonviewer.CommonViewerManager;
import com.sec.readershub.common.engine.dbmanager.DbNewsEngine;
import com.sec.readershub.common.engine.docmanager.ExtensionChecker;
import com.sec.readershub.common.engine.fileutil.StringUtil;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.common.model.dbmanager.NewsVO;
import com.sec.readershub.common.view.AnimatedCheckBox;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.main.library.engine.CheckProductUpdateEngine;
import com.sec.readershub.main.library.engine.LibraryListSortEngine;
import com.sec.readershub.main.library.model.LibraryRowVO;
import com.sec.readershub.notification.event.BookshelfBookUpdateEvent;
import com.sec.readershub2.store.common.engine.WebtrendsManagerImpl;
import com.sec.readershub2.store.signin.engine.DateFormatEngine;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class LibraryExpandableAdapter extends BaseExpandableListAdapter {
    private static final String TAG = LibraryExpandableAdapter.class.getSimpleName();

    /**
     * Row state codes stored in LibraryRowVO.state; settingOnState switches on them to pick which
     * status widgets a row shows, and any other value falls to its default branch, which hides
     * them all.
     */
    public static final int STATE_READ = 1;
    public static final int STATE_SERIES = 2;
    public static final int STATE_DOWNLOAD = 3;
    public static final int STATE_DOWNLOADING = 4;
    public static final int STATE_WAITING = 5;
    public static final int STATE_UPDATE = 6;
    public static final int STATE_SUBSCRIPTION = 10;
    public static final int STATE_SUBSCRIPTION_UPDATE = 11;
    public static final int STATE_MAGAZINE_SUBSCRIPTION = 12;

    /**
     * Edit-mode flag read by settingCheckBox; it changes only through showAllCheckBox and
     * hideAllCheckBox, each of which triggers a rebind.
     */
    private boolean isShowCheckBox = false;

    /**
     * Weak references to the views handed out by getGroupView and getChildView, kept so recycle
     * can free their images; an entry is appended on every bind, so one reused view can appear
     * many times, and entries whose view was collected are skipped.
     */
    private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();
    /**
     * Message code for mHandler; as a final int with a constant value it can serve as a case label
     * in handleMessage.
     */
    public final int MSG_NOTIFY_DATASET_CHANGED = 0;

    private ExpandableListView mExpandableListView;

    private Context mContext;
    /**
     * Last expanded group, read by onGroupExpanded to collapse the previous group when another
     * opens; it starts at the int default 0.
     */
    private int mExpanedGroupPosition;
    private LayoutInflater mInflater;
    /**
     * Live group list shared by setData, sort, both download callbacks and the checkbox helpers;
     * getData returns this same object rather than a copy.
     */
    public ArrayList<LibraryRowVO> mList;
    private LibraryListSortEngine mSortEngine;

    /**
     * Drawables loaded once in the constructor and shared by every row; recycle nulls most of
     * these fields, so no row may be bound after it.
     */
    private Drawable mNoCoverDrawable;
    private Drawable mNoReadDrawable;
    private Drawable mReading1Drawable;
    private Drawable mReading2Drawable;
    private Drawable mReading3Drawable;
    private Drawable mReading4Drawable;
    private Drawable mReading5Drawable;
    private Drawable mReadedDrawable;
    private Drawable mSeriesCloseDrawable;
    private Drawable mSeriesOpenDrawable;
    private Drawable mDownloadStopDrawable;
    private Drawable mTagNowReadingDrawable;
    private Drawable mTagNewDrawable;
    private Drawable mTagPreviewDrawable;

    /**
     * Set only by the four-argument constructor; the update and rental dialogs are shown through
     * it, and the cover click skips its dialog when it is null.
     */
    private FragmentManager mFragmentManager;
    private CheckBoxChangeInterface mCheckBoxChangeInterface;
    /**
     * Set by onBookshelfBookUpdateEvent when the event path is an ACSM file, whose progress is
     * reported through acsmDownloadReceiver instead.
     */
    private boolean isACSMContents = false;

    /**
     * Built and registered in the constructor; unregistACSMReceiver needs mContext, so it must run
     * before recycle clears it.
     */
    private BroadcastReceiver acsmDownloadReceiver;

    /**
     * Callback for checkbox toggles on rows that have series entries; settingCheckBox attaches it
     * with the row's holder and value object.
     */
    public interface CheckBoxChangeInterface {
        public void onCheckBoxListener(ViewHolder holder, LibraryRowVO vo);
    }

    /**
     * Delegates to the three-argument constructor, so the receiver and MessageBus registration are
     * done before the fragment manager is stored.
     */
    public LibraryExpandableAdapter(Context context, ExpandableListView expandableListView, CheckBoxChangeInterface listener,
            FragmentManager fragmentManager) {
        this(context, expandableListView, listener);
        this.mFragmentManager = fragmentManager;
    }

    @Override
    protected void finalize() throws Throwable {
        // Pairs with the MessageBus.attach at the end of the constructor.
        MessageBus.detach(this);
        super.finalize();
    }

    /**
     * Loads every row drawable up front, builds and registers the ACSM progress receiver, then
     * attaches to MessageBus so onBookshelfBookUpdateEvent starts receiving events.
     */
    public LibraryExpandableAdapter(Context context, ExpandableListView expandableListView, CheckBoxChangeInterface listener) {

        this.mContext = context;
        this.mExpandableListView = expandableListView;
        this.mInflater = LayoutInflater.from(context);

        // Starts empty; setData fills it and getGroupCount reads its size.
        this.mList = new ArrayList<LibraryRowVO>();
        this.mSortEngine = new LibraryListSortEngine(context);
        Resources res = context.getResources();
        this.mNoCoverDrawable = res.getDrawable(R.drawable.thumbnail_nocontents_192);
        this.mNoReadDrawable = res.getDrawable(R.drawable.icon_no_read_n);
        this.mReading1Drawable = res.getDrawable(R.drawable.icon_reading_01_n);
        this.mReading2Drawable = res.getDrawable(R.drawable.icon_reading_02_n);
        this.mReading3Drawable = res.getDrawable(R.drawable.icon_reading_05_n);
        this.mReading4Drawable = res.getDrawable(R.drawable.icon_reading_03_n);
        this.mReading5Drawable = res.getDrawable(R.drawable.icon_reading_04_n);
        this.mReadedDrawable = res.getDrawable(R.drawable.icon_read_n);
        this.mSeriesCloseDrawable = res.getDrawable(R.drawable.btn_arrow_up_normal_light);
        this.mSeriesOpenDrawable = res.getDrawable(R.drawable.btn_arrow_down_normal_light);
        this.mDownloadStopDrawable = res.getDrawable(R.drawable.list_progress_stop_btn_selector);
        this.mTagNowReadingDrawable = res.getDrawable(R.drawable.icon_thumbnail_nowreading);
        this.mTagNewDrawable = res.getDrawable(R.drawable.icon_thumbnail_new);
        this.mTagPreviewDrawable = res.getDrawable(R.drawable.icon_thumbnail_preview);

        this.mCheckBoxChangeInterface = listener;
        acsmDownloadReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context arg0, Intent intent) {

                // Reads the download path, status and optional content bundle; a null path throws
                // IllegalArgumentException before any row is looked at.
                String path = intent.getExtras().getString("com.samsung.elibrary.service.contract.INTENT.DOWNLOAD_PATH");
                String status = intent.getExtras().getString("com.samsung.elibrary.service.contract.INTENT.STATUS");
                Bundle contentInfo = intent.getExtras().getBundle("com.samsung.elibrary.service.contract.INTENT.DOWNLOAD_CONTENT_INFO");

                if (path == null) {
                    throw new IllegalArgumentException("acsm path can`t be null");
                }

                Log.i(TAG, "receiver: path is " + path);
                Log.i(TAG, "receiver: status is " + status);

                if (contentInfo != null) {
                    Log.i(TAG, "acsm file path : " + contentInfo.getString("acsm_path"));
                    Log.i(TAG, "acsm file id : " + contentInfo.getString("acsm_product_id"));
                }

                // The probe row carries only productId, taken from the bundle's acsm_product_id
                // when present and otherwise parsed from the file name below.
                boolean isExist = false;
                LibraryRowVO vo = new LibraryRowVO();
                if (contentInfo != null && contentInfo.getString("acsm_product_id") != null) {
                    vo.productId = contentInfo.getString("acsm_product_id");

                } else {
                    /*
                     * Get the PRODUCT ID from the path set at the time of download
                     * e.g. SampleTitle_140113_14.epub
                     */

                    String[] temp = path.split("_");

                    // With the path shown above, splitting on underscores gives SampleTitle,
                    // 140113 and 14.epub, and index 1 is used; a path with no underscore yields
                    // one piece, so the method returns without updating any row.
                    if (temp.length <= 1) {
                        Log.e(TAG, "Adobe contents 'PRODUCT ID' not found. Can't display download progress");
                        return;
                    }

                    // Keeps the text before the first dot: 140113 has no dot and stays whole,
                    // while a piece like 14.epub would give 14. An empty first piece leaves
                    // productId unset on the probe.
                    String[] temp2 = temp[1].split("\\.");
                    if (temp2[0] != null && !temp2[0].equals("")) {
                        vo.productId = temp2[0];
                    }

                }

                // indexOf compares by LibraryRowVO equality against a probe that holds only
                // productId; a match among groups wins, otherwise the first series list containing
                // it supplies the child, and vo is replaced by the stored row so the updates below
                // change what the list shows.
                int groupIndex = mList.indexOf(vo);
                if (groupIndex == -1) {
                    // look inside the series lists
                    int size = mList.size();
                    for (int i = 0; i < size; i++) {
                        int childIndex = mList.get(i).seriesList.indexOf(vo);
                        if (childIndex != -1) {
                            vo = mList.get(i).seriesList.get(childIndex);
                            isExist = true;
                            break;
                        }
                    }
                } else {
                    vo = mList.get(groupIndex);
                    isExist = true;

                }

                // A product found nowhere in the list is ignored, and no refresh is posted.
                if (isExist) {
                    if (status.equals("com.samsung.elibrary.service.contract.STATUS.DOWNLOADING")) {

                        // The progress extra is used as a multiplier of the row's fileSize and
                        // truncated to int: a fileSize of 2000000 and a value of 0.25 give
                        // downloadedSize 500000.
                        double receivePer = getDownloadingProgress(intent);
                        int receiveSize = (int) (vo.fileSize * receivePer);

                        vo.state = STATE_DOWNLOADING;
                        vo.downloadedSize = receiveSize;

                    } else if (status.equals("com.samsung.elibrary.service.contract.STATUS.DOWNLOADING_ERROR")
                            || status.equals("com.samsung.elibrary.service.contract.STATUS.DOWNLOADING_CANCEL")) {

                        // On error or cancel the product leaves the viewer's download list and the
                        // row falls back to a state that shows a button: news rows to subscription
                        // update, products on the update list to update, all others to download.
                        CommonViewerManager.getInstance().removeDownloadList(vo.productId);

                        if (vo.genre.equals(ContentsEnums.Genre.NEWS.toString())) {

                            vo.state = STATE_SUBSCRIPTION_UPDATE;
                        } else if (CheckProductUpdateEngine.containsProductUpdateList(vo.productId)) {

                            vo.state = STATE_UPDATE;
                        } else {

                            vo.state = STATE_DOWNLOAD;
                        }

                        vo.downloadedSize = 0;

                    } else if (status.equals("com.samsung.elibrary.service.contract.STATUS.IMPORTING_COMPLETE")) {
                        // After import the row is looked up in the database by the bundle's
                        // acsm_path, or by the broadcast path when no bundle came; a hit makes it
                        // readable and stores its database id, a miss puts the download button
                        // back.
                        vo.downloadedSize = 0;

                        if (vo.genre.equals(ContentsEnums.Genre.NEWS.toString())) {
                            DbNewsEngine dbNewsEngine = DbNewsEngine.getInstance();
                            dbNewsEngine.initialize(mContext);

                            NewsVO newsVo = dbNewsEngine.loadNewsByPath(contentInfo != null ? contentInfo.getString("acsm_path") : path);

                            /* Set a subscription (newspaper, magazine) is downloaded, is not downloaded */
                            if (newsVo != null) {
                                // Subscription rows take the stored issue date and drop their
                                // author, so settingIssueDate shows the date on line1 and hides
                                // line2.
                                vo.state = STATE_SUBSCRIPTION;
                                vo.issueDate = newsVo.getIssueDate();
                                vo.author = null;
                                vo._id = newsVo.getId();
                            } else {
                                vo.state = STATE_SUBSCRIPTION_UPDATE;
                            }

                        } else {
                            Library library = Library.getInstance();
                            Book book = library.loadBookByPath(contentInfo != null ? contentInfo.getString("acsm_path") : path);

                            /* Set a book (book) is downloaded, is not downloaded */
                            if (book != null) {
                                vo.state = STATE_READ;
                                vo._id = book.getBookID();
                            } else {
                                vo.state = STATE_DOWNLOAD;
                            }

                        }

                    }
                    // Posted through mHandler instead of calling notifyDataSetChanged directly, so
                    // the refresh runs on the handler's looper.
                    mHandler.sendEmptyMessage(MSG_NOTIFY_DATASET_CHANGED);
                }
            }
        };

        // Only the e-book service and this app, holding this permission, can send the progress
        context.registerReceiver(acsmDownloadReceiver, new IntentFilter(
                "com.samsung.elibrary.service.contract.DOWNLOAD_PROGRESS"), "com.sec.readershub.permission.DOWNLOAD_PROGRESS", null);

        // Attached last, once the receiver is registered; finalize detaches.
        MessageBus.attach(this);
    }

    /**
     * Copies the given references into the adapter's own list, so later changes to the caller's
     * list are not seen; null simply empties the list.
     */
    public void setData(ArrayList<LibraryRowVO> groups) {
        this.mList.clear();
        if (groups != null) {
            this.mList.addAll(groups);
        }
        notifyDataSetChanged();
    }

    /**
     * Sorts the live list in place by the tab's rule in LibraryListSortEngine, then refreshes.
     */
    public void sort(int selectTabIndex) {
        this.mSortEngine.sort(this.mList, selectTabIndex);
        notifyDataSetChanged();
    }

    public ArrayList<LibraryRowVO> getData() {
        return this.mList;
    }

    // //////////////////////////////////////////////////////////////
    // Parent View
    // //////////////////////////////////////////////////////////////
    @Override
    public LibraryRowVO getGroup(int groupPosition) {
        return this.mList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.mList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions double as ids for groups and children; hasStableIds returns false to match.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row and its ViewHolder are built only when no view is offered for reuse; a reused
        // view already carries its holder as its tag.
        if (convertView == null) {
            convertView = this.mInflater.inflate(R.layout.layout_library_list_row, parent, false);
            holder = getViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // childPosition -1 marks a group row; the click listeners use it to choose getGroup over
        // getChild.
        holder.groupPosition = groupPosition;
        holder.childPosition = -1;

        LibraryRowVO vo = getGroup(groupPosition);
        // Order matters: line1 is made visible before settingOnState, which may hide or reuse it,
        // and settingCheckBox runs after the state step so edit mode can hide the button and
        // progress it showed.
        settingHeader(holder, vo);
        settingCover(holder, vo);
        holder.line1.setVisibility(View.VISIBLE);
        settingTextView(holder.title, vo.title);
        settingTextView(holder.line1, vo.author);
        settingOnState(holder, vo, isExpanded, false);
        settingCheckBox(holder, vo);
        settingTag(holder, vo);

        // Recorded so recycle can later free this row's images.
        this.mRecycleList.add(new WeakReference<View>(convertView));

        return convertView;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        // Collapses the previously expanded group when a different one opens, keeping a single
        // series open; expanding the same group again leaves it alone.
        if (this.mExpanedGroupPosition != -1 && this.mExpanedGroupPosition != groupPosition) {
            this.mExpandableListView.collapseGroup(this.mExpanedGroupPosition);
        }
        this.mExpanedGroupPosition = groupPosition;
    }

    // //////////////////////////////////////////////////////////////
    // Child View
    // //////////////////////////////////////////////////////////////
    @Override
    public LibraryRowVO getChild(int groupPosition, int childPosition) {
        // Child rows come from the group's seriesList, so a group with an empty list reports zero
        // children.
        return this.mList.get(groupPosition).seriesList.get(childPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.mList.get(groupPosition).seriesList.size();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Binds a series entry with the same helpers as a group row, but always shows the series
     * arrow, never reports the row as expanded, and passes isSeries true so the download labels
     * shrink.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = this.mInflater.inflate(R.layout.layout_library_list_row, parent, false);
            holder = getViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.groupPosition = groupPosition;
        holder.childPosition = childPosition;

        LibraryRowVO vo = getChild(groupPosition, childPosition);
        holder.seriesArrow.setVisibility(View.VISIBLE);

        View coverLayout = convertView.findViewById(R.id.library_list_row_cover_layout);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) coverLayout.getLayoutParams();
        // Sets the cover's left margin to zero on the existing layout params object.
        params.leftMargin = 0;

        settingHeader(holder, vo);
        settingCover(holder, vo);
        holder.line1.setVisibility(View.VISIBLE);
        settingTextView(holder.title, vo.title);
        settingTextView(holder.line1, vo.author);
        settingOnState(holder, vo, false, true);
        settingCheckBox(holder, vo);
        settingTag(holder, vo);

        this.mRecycleList.add(new WeakReference<View>(convertView));

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    // //////////////////////////////////////////////////////////////
    // Other methods
    // //////////////////////////////////////////////////////////////
    private void settingHeader(ViewHolder holder, LibraryRowVO vo) {
        // Date-group header: outside Chinese-language locales each hyphen becomes a slash, so a
        // header A-B shows as A/B, while Chinese keeps the hyphens.
        if (vo.isShowHeader) {
            holder.headerLayout.setVisibility(View.VISIBLE);
            String hearder = vo.header;

            Locale locale = this.mContext.getResources().getConfiguration().locale;
            if (!locale.getLanguage().equals(Locale.CHINA.getLanguage())) {
                hearder = hearder.replace("-", "/");

            }

            holder.header.setText(hearder);
        } else {
            holder.headerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each branch sets the status widgets' visibility, then fills them through a helper; the read
     * branch leaves bookmark and line2 to settingReadedImage and settingRentDate.
     */
    private void settingOnState(ViewHolder holder, LibraryRowVO vo, boolean isExpanded, boolean isSeries) {
        switch (vo.state) {
        case STATE_READ:
            holder.readedPageLayout.setVisibility(View.VISIBLE);
            holder.seriesLayout.setVisibility(View.GONE);
            holder.downloadingLayout.setVisibility(View.GONE);
            holder.button.setVisibility(View.GONE);
            holder.seriesExpandableArrow.setVisibility(View.GONE);

            // A non-empty readDate means the book has been opened and selects the progress
            // display; otherwise the unread icon is shown.
            if (vo.readDate != null && !vo.readDate.isEmpty()) {
                settingReadedImage(holder, vo, true);
            } else {
                settingReadedImage(holder, vo, false);
            }
            settingRentDate(holder, vo);
            break;

        // Series rows show the child count and expand arrow in place of progress or a button.
        case STATE_SERIES:
            holder.line2.setVisibility(View.GONE);
            holder.readedPageLayout.setVisibility(View.GONE);
            holder.seriesLayout.setVisibility(View.VISIBLE);
            holder.downloadingLayout.setVisibility(View.GONE);
            holder.bookmark.setVisibility(View.GONE);
            holder.button.setVisibility(View.GONE);
            holder.seriesExpandableArrow.setVisibility(View.VISIBLE);

            settingSeries(holder, vo, isExpanded);
            break;

        case STATE_DOWNLOAD:
            holder.line2.setVisibility(View.GONE);
            holder.readedPageLayout.setVisibility(View.GONE);
            holder.seriesLayout.setVisibility(View.GONE);
            holder.downloadingLayout.setVisibility(View.GONE);
            holder.bookmark.setVisibility(View.GONE);
            holder.button.setVisibility(View.VISIBLE);
            holder.seriesExpandableArrow.setVisibility(View.GONE);

            holder.button.setText(R.string.st_name_download);

            // Rentals can change the row here: an expired rental hides the download button again.
            settingRentDate(holder, vo);
            break;

        case STATE_DOWNLOADING:
            holder.readedPageLayout.setVisibility(View.GONE);
            holder.seriesLayout.setVisibility(View.GONE);
            holder.downloadingLayout.setVisibility(View.VISIBLE);
            holder.bookmark.setVisibility(View.GONE);
            holder.seriesExpandableArrow.setVisibility(View.GONE);
            holder.button.setVisibility(View.GONE);
            settingDownloading(holder, vo, isSeries);
            // News rows also show issue date and author while downloading or waiting.
            if (vo.genre.equals(ContentsEnums.Genre.NEWS.toString())) {
                settingIssueDate(holder, vo);
            }
            break;

        case STATE_WAITING:
            holder.readedPageLayout.setVisibility(View.GONE);
            holder.seriesLayout.setVisibility(View.GONE);
            holder.downloadingLayout.setVisibility(View.VISIBLE);
            holder.bookmark.setVisibility(View.GONE);
            holder.button.setVisibility(View.GONE);
            holder.seriesExpandableArrow.setVisibility(View.GONE);
            settingWaiting(holder, vo);
            if (vo.genre.equals(ContentsEnums.Genre.NEWS.toString())) {
                settingIssueDate(holder, vo);
            }
            break;

        case STATE_UPDATE:
            holder.line2.setVisibility(View.GONE);
            holder.readedPageLayout.setVisibility(View.GONE);
            holder.seriesLayout.setVisibility(View.GONE);
            holder.downloadingLayout.setVisibility(View.GONE);
            holder.bookmark.setVisibility(View.GONE);
            holder.button.setVisibility(View.VISIBLE);
            holder.seriesExpandableArrow.setVisibility(View.GONE);
            holder.button.setText(R.string.st_name_update);
            break;

        // The button stays visible, labelled as an update, beside the issue date.
        case STATE_SUBSCRIPTION_UPDATE:
            holder.readedPageLayout.setVisibility(View.GONE);
            holder.seriesLayout.setVisibility(View.GONE);
            holder.downloadingLayout.setVisibility(View.GONE);
            holder.bookmark.setVisibility(View.GONE);
            holder.seriesExpandableArrow.setVisibility(View.GONE);
            holder.button.setVisibility(View.VISIBLE);
            holder.button.setText(R.string.st_name_update);
            settingIssueDate(holder, vo);
            break;

        case STATE_SUBSCRIPTION:
            holder.readedPageLayout.setVisibility(View.GONE);
            holder.seriesLayout.setVisibility(View.GONE);
            holder.downloadingLayout.setVisibility(View.GONE);
            holder.bookmark.setVisibility(View.GONE);
            holder.button.setVisibility(View.GONE);
            holder.seriesExpandableArrow.setVisibility(View.GONE);
            settingIssueDate(holder, vo);
            break;

        // Magazine subscription groups reuse the series layout but show issues left rather than an
        // update icon.
        case STATE_MAGAZINE_SUBSCRIPTION:
            holder.readedPageLayout.setVisibility(View.GONE);
            holder.seriesLayout.setVisibility(View.VISIBLE);
            holder.downloadingLayout.setVisibility(View.GONE);
            holder.bookmark.setVisibility(View.GONE);
            holder.seriesExpandableArrow.setVisibility(View.VISIBLE);
            holder.button.setVisibility(View.GONE);
            settingSubscriptionMagazine(holder, vo, isExpanded);
            break;

        // Any other state code hides every status widget.
        default:
            holder.line2.setVisibility(View.GONE);
            holder.readedPageLayout.setVisibility(View.GONE);
            holder.seriesLayout.setVisibility(View.GONE);
            holder.downloadingLayout.setVisibility(View.GONE);
            holder.bookmark.setVisibility(View.GONE);
            holder.button.setVisibility(View.GONE);
            holder.seriesExpandableArrow.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the entry count, e.g. three children give 3 followed by the books unit string, shows
     * the close arrow while expanded and the open arrow otherwise, and shows the update icon when
     * any child is in STATE_UPDATE.
     */
    private void settingSeries(ViewHolder holder, LibraryRowVO vo, boolean isExpanded) {
        TextView seriesCount = (TextView) holder.seriesLayout.findViewById(R.id.library_list_row_series_count);
        seriesCount.setText(vo.seriesList.size() + " " + this.mContext.getString(R.string.st_name_book_unit_books));

        if (isExpanded) {
            holder.seriesExpandableArrow.setImageDrawable(this.mSeriesCloseDrawable);
        } else {
            holder.seriesExpandableArrow.setImageDrawable(this.mSeriesOpenDrawable);
        }

        TextView updateIcon = (TextView) holder.seriesLayout.findViewById(R.id.library_list_row_icon_update);
        boolean isUpdate = false;

        // The break statements leave the switch, not the loop, so every child is visited; one
        // update child is enough to set the flag.
        for (LibraryRowVO seriesVo : vo.seriesList) {
            switch (seriesVo.state) {
            case STATE_UPDATE:
                isUpdate = true;
                break;
            default:
                break;
            }
        }

        if (isUpdate) {
            updateIcon.setVisibility(View.VISIBLE);
        } else {
            updateIcon.setVisibility(View.GONE);
        }
    }

    private void settingSubscriptionMagazine(ViewHolder holder, LibraryRowVO vo, boolean isExpanded) {

        TextView updateIcon = (TextView) holder.seriesLayout.findViewById(R.id.library_list_row_icon_update);

        updateIcon.setVisibility(View.GONE);

        TextView seriesCount = (TextView) holder.seriesLayout.findViewById(R.id.library_list_row_series_count);
        seriesCount.setText(vo.seriesList.size() + " " + this.mContext.getString(R.string.st_name_book_unit_books));

        if (isExpanded) {
            holder.seriesExpandableArrow.setImageDrawable(this.mSeriesCloseDrawable);
        } else {
            holder.seriesExpandableArrow.setImageDrawable(this.mSeriesOpenDrawable);
        }

        // A positive remainCount replaces the author line with issues-left text: 1 uses the
        // singular string, 4 is formatted into the plural string; zero or less hides line2 and
        // leaves line1 as bound.
        if (vo.remainCount > 0) {
            holder.line1.setVisibility(View.GONE);
            holder.line2.setVisibility(View.VISIBLE);
            String str;
            if (vo.remainCount == 1) {
                str = this.mContext.getString(R.string.st_name_1_issue_left);
            } else {
                str = this.mContext.getString(R.string.str_name_issues_left, vo.remainCount);
            }
            holder.line2.setText(str);
        } else {
            holder.line2.setVisibility(View.GONE);
        }

    }

    /**
     * Reads page counts for the current orientation, maps the integer percentage to one of five
     * reading icons or the finished icon, and places the bookmark along the row; rows never opened
     * get the unread icon instead.
     */
    private void settingReadedImage(ViewHolder holder, LibraryRowVO vo, boolean isReaded) {
        TextView readedPage = (TextView) holder.readedPageLayout.findViewById(R.id.library_list_row_readed_page);
        ImageView readedPageImage = (ImageView) holder.readedPageLayout.findViewById(R.id.library_list_row_readed_page_image);
        ViewGroup.LayoutParams imageParams = readedPageImage.getLayoutParams();

        if (isReaded) {

            holder.bookmark.setVisibility(View.VISIBLE);
            int totalPage, readPage;
            if (OrientationManager.isPortrait(this.mContext)) {
                totalPage = vo.totalPage;
            } else {
                totalPage = vo.totalPageLand;
            }

            if (OrientationManager.isPortrait(this.mContext)) {
                readPage = vo.readPage;
            } else {
                readPage = vo.readPageLand;
            }
            int percentage = 0;

            imageParams.width = ResolutionSettingUtil.DpToPixel(50);
            if (totalPage != 0) {
                // Integer math truncates: 45 of 200 pages gives 4500 / 200 = 22, which picks the
                // second reading icon and a left bookmark. A zero totalPage skips the division and
                // leaves percentage at 0.
                percentage = (readPage * 100) / totalPage;
            }

            // Page text uses dashes unless both counts are non-zero.
            if ((readPage != 0) && (totalPage != 0)) {
                readedPage.setText(String.format(this.mContext.getString(R.string.st_name_book_reading), String.valueOf(readPage),
                        String.valueOf(totalPage)));
            } else {
                readedPage.setText(String.format(this.mContext.getString(R.string.st_name_book_reading), "-", "-"));
            }
            readedPage.setTextColor(0xFF4A4A4A);

            // Thresholds step every 20 percent; at 100 or more, e.g. readPage equal to totalPage,
            // the narrower finished icon is used and the page text becomes readDate in the local
            // date format.
            if (totalPage == 0) {
                readedPageImage.setImageDrawable(this.mReading1Drawable);
                readedPage.setText(String.format(this.mContext.getString(R.string.st_name_book_reading), "-", "-"));
            } else if (percentage < 20) {
                readedPageImage.setImageDrawable(this.mReading1Drawable);
            } else if (percentage < 40) {
                readedPageImage.setImageDrawable(this.mReading2Drawable);
            } else if (percentage < 60) {
                readedPageImage.setImageDrawable(this.mReading3Drawable);
            } else if (percentage < 80) {
                readedPageImage.setImageDrawable(this.mReading4Drawable);
            } else if (percentage < 100) {
                readedPageImage.setImageDrawable(this.mReading5Drawable);
            } else {
                imageParams.width = ResolutionSettingUtil.DpToPixel(26);
                readedPageImage.setImageDrawable(this.mReadedDrawable);

                Date tmpDate = DateFormatEngine.getInstance().getDateSystemMode(vo.readDate);
                String changedDate = DateFormatEngine.getInstance().getStingByLocalDateFormat(this.mContext, tmpDate);
                readedPage.setText(changedDate);
            }

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.bookmark.getLayoutParams();
            // The bookmark sits left below 33, centred below 66 and right otherwise: the 22 from
            // the example gives left, 70 gives right.
            if (percentage < 33) {
                params.gravity = Gravity.LEFT;
            } else if (percentage < 66) {
                params.gravity = Gravity.CENTER_HORIZONTAL;
            } else {
                params.gravity = Gravity.RIGHT;
            }
            holder.bookmark.setLayoutParams(params);

        } else {
            // Unread rows get the narrow unread icon, the null_str text in a lighter colour, and
            // no bookmark.
            imageParams.width = ResolutionSettingUtil.DpToPixel(26);
            readedPageImage.setImageDrawable(this.mNoReadDrawable);
            readedPage.setText(this.mContext.getString(R.string.null_str));
            readedPage.setTextColor(0xFF646464);
            holder.bookmark.setVisibility(View.GONE);
        }

        readedPageImage.setLayoutParams(imageParams);
    }

    /**
     * For rentals, rentLeftMinute picks the line2 text: negative means expired and also hides the
     * series, progress and button widgets; under one day shows hours and minutes, e.g. 125 gives 2
     * : 5; otherwise whole days, e.g. 3000 / 1440 = 2.
     */
    private void settingRentDate(ViewHolder holder, LibraryRowVO vo) {
        if (vo.isRented) {
            holder.line2.setVisibility(View.VISIBLE);

            if (vo.rentLeftMinute < 0) {
                holder.line2.setText(R.string.st_name_library_expired);
                holder.seriesLayout.setVisibility(View.GONE);
                holder.readedPageLayout.setVisibility(View.GONE);
                holder.button.setVisibility(View.GONE);

            } else if (vo.rentLeftMinute < 60 * 24) {
                holder.line2.setText((vo.rentLeftMinute / 60) + " : " + (vo.rentLeftMinute % 60) + " "
                        + this.mContext.getResources().getString(R.string.st_name_rent_left));
            } else {
                int date = (int) (vo.rentLeftMinute / 1440);
                holder.line2.setText(String.format(this.mContext.getResources().getString(R.string.st_name_remaining_day), date));
            }
        } else {
            holder.line2.setVisibility(View.GONE);

        }
    }

    /**
     * Cover source is chosen in order: a decoded bitmap, then the web URL with the no-contents
     * image as fallback, then the shared placeholder.
     */
    private void settingCover(ViewHolder holder, LibraryRowVO vo) {
        if (vo.coverBitmap != null) {
            holder.cover.setImageBitmap(vo.coverBitmap);
        } else if (vo.webCoverUrl != null) {
            holder.cover.setWebImage(vo.webCoverUrl, R.drawable.thumbnail_nocontents_192);
        } else {
            holder.cover.setImageDrawable(this.mNoCoverDrawable);
        }

        // Only rented covers are clickable, which is what lets mCoverClickListener open the rental
        // dialog.
        if (vo.isRented) {

            holder.cover.setClickable(true);
        } else {
            holder.cover.setClickable(false);
        }
    }

    private void settingDownloading(ViewHolder holder, LibraryRowVO vo, boolean isSeries) {
        ImageView image = (ImageView) holder.downloadingLayout.findViewById(R.id.library_list_row_download_image);
        // A reused view may still hold the running animation set by settingWaiting, so it is
        // stopped before the stop button image replaces it.
        Drawable d = image.getDrawable();

        if (d instanceof AnimationDrawable) {
            ((AnimationDrawable) d).stop();
        }

        image.setImageDrawable(this.mDownloadStopDrawable);

        ProgressBar progress = (ProgressBar) holder.downloadingLayout.findViewById(R.id.library_list_row_progress);
        // The bar's max is the file size and its progress the downloaded amount, both from the
        // row; the same values feed the downloaded / total label below.
        progress.setMax(vo.fileSize);
        progress.setProgress(vo.downloadedSize);

        TextView tv = (TextView) holder.downloadingLayout.findViewById(R.id.download_text);
        // Series children shrink both labels to 10dip.
        if (isSeries) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        }
        tv.setText(R.string.st_name_downloading_dot);

        TextView tv1 = (TextView) holder.downloadingLayout.findViewById(R.id.download_num);
        if (isSeries) {
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        }
        tv1.setText(StringUtil.getStandardMemorySize(this.mContext, vo.downloadedSize)
                + " / " + StringUtil.getStandardMemorySize(this.mContext, vo.fileSize));
    }

    /**
     * Loads the circular progress resource and starts it; the cast expects that resource to
     * inflate to an AnimationDrawable. The bar resets to zero and the label shows only the total
     * size.
     */
    private void settingWaiting(ViewHolder holder, LibraryRowVO vo) {
        ImageView image = (ImageView) holder.downloadingLayout.findViewById(R.id.library_list_row_download_image);

        image.setImageResource(R.drawable.eg_library_circular_progress);

        AnimationDrawable d = (AnimationDrawable) image.getDrawable();
        d.start();

        ProgressBar progress = (ProgressBar) holder.downloadingLayout.findViewById(R.id.library_list_row_progress);
        progress.setProgress(0);

        TextView tv = (TextView) holder.downloadingLayout.findViewById(R.id.download_text);
        tv.setText(R.string.st_name_waiting_dot);

        TextView tv1 = (TextView) holder.downloadingLayout.findViewById(R.id.download_num);
        tv1.setText(StringUtil.getStandardMemorySize(this.mContext, vo.fileSize));
    }

    /**
     * Shows at most one tag, by priority now reading, then preview, then new; a row with none
     * hides the tag background.
     */
    private void settingTag(ViewHolder holder, LibraryRowVO vo) {
        TextView tag = (TextView) holder.tagLayout.findViewById(R.id.library_list_row_tag);

        if (vo.isNowReading) {
            holder.tagLayout.setVisibility(View.VISIBLE);
            // Workaround for ICS
            if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                // setBackground was added in API 16, so below Jelly Bean the older
                // setBackgroundDrawable is used; the same split repeats for each tag.
                holder.tagLayout.setBackgroundDrawable(this.mTagNowReadingDrawable);
            } else {
                holder.tagLayout.setBackground(this.mTagNowReadingDrawable);
            }

            tag.setText(R.string.st_name_tag_nowreading);
        } else if (vo.isPreview) {
            holder.tagLayout.setVisibility(View.VISIBLE);
            // Workaround for ICS
            if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                holder.tagLayout.setBackgroundDrawable(this.mTagPreviewDrawable);
            } else {
                holder.tagLayout.setBackground(this.mTagPreviewDrawable);
            }
            tag.setText(R.string.st_name_tag_preview);
        } else if (vo.isNew) {
            holder.tagLayout.setVisibility(View.VISIBLE);
            // Workaround for ICS
            if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                holder.tagLayout.setBackgroundDrawable(this.mTagNewDrawable);
            } else {
                holder.tagLayout.setBackground(this.mTagNewDrawable);
            }
            tag.setText(R.string.st_name_tag_new);
        } else {
            holder.tagLayout.setVisibility(View.GONE);
        }
    }

    /**
     * line1 gets the issue date, parsed by DateFormatEngine and reformatted for the local date
     * format, and line2 gets the author; each line hides when its value is null or empty.
     */
    private void settingIssueDate(ViewHolder holder, LibraryRowVO vo) {
        if (vo.issueDate != null && !vo.issueDate.isEmpty()) {
            holder.line1.setVisibility(View.VISIBLE);

            Date tmpDate = DateFormatEngine.getInstance().getDateSystemMode(vo.issueDate);
            String changedDate = DateFormatEngine.getInstance().getStingByLocalDateFormat(this.mContext, tmpDate);
            System.out.println("Dateeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeee:" + changedDate);
            holder.line1.setText(changedDate);
        } else {
            holder.line1.setVisibility(View.GONE);
        }
        if (vo.author != null && !vo.author.isEmpty()) {
            holder.line2.setVisibility(View.VISIBLE);
            holder.line2.setText(vo.author);
        } else {
            holder.line2.setVisibility(View.GONE);
        }
    }

    /**
     * Null or empty text shows the unknown placeholder, so the title and line1 are never blank.
     */
    private void settingTextView(TextView tv, String str) {
        if (str != null && !str.isEmpty()) {
            tv.setText(str);
        } else {
            tv.setText(R.string.st_name_unknown);
        }
    }

    // //////////////////////////////////////////////////////////////
    // MessageBus
    // //////////////////////////////////////////////////////////////
    @MessageBusCallback("ReadersHubMessages.BOOKSHELF_BOOK_UPDATE_EVENT")
    public void onBookshelfBookUpdateEvent(BookshelfBookUpdateEvent event) {
        String action = event.getAction();
        String productId = event.getProductId();

        if (action == null || productId == null) {
            return;
        }

        if (this.mList == null) {
            return;
        }

        ExtensionChecker checker = new ExtensionChecker();
        if (event.getPath() != null) {
            // ACSM paths only set the flag and return, because acsmDownloadReceiver tracks those
            // downloads.
            if (checker.check(event.getPath(), event.getGenre()).equals(ContentsEnums.Extension.ACSM)) {
                isACSMContents = true;
                return;
            } else {
                isACSMContents = false;
            }
        }

        boolean isExist = false;
        // Same lookup as the receiver: a productId-only probe checked against groups first, then
        // series children, with vo swapped for the stored row.
        LibraryRowVO vo = new LibraryRowVO();
        vo.productId = productId;

        int groupIndex = this.mList.indexOf(vo);
        if (groupIndex == -1) {
            // look inside the series lists
            int size = this.mList.size();
            for (int i = 0; i < size; i++) {
                int childIndex = this.mList.get(i).seriesList.indexOf(vo);
                if (childIndex != -1) {
                    vo = this.mList.get(i).seriesList.get(childIndex);
                    isExist = true;
                    break;
                }
            }
        } else {
            vo = this.mList.get(groupIndex);
            isExist = true;
        }

        if (isExist) {
            if (Log.V_ENABLED)
                Log.v(TAG, "onBookshelfBookUpdateEvent() action - " + action + ", vo - " + vo.title);
            // The start event records only the total size; progress events set both sizes, so the
            // bar's max follows any change in the total.
            if (action.equals("com.sec.readershub.ACTION.START_DOWNLOAD.Viewer")) {
                vo.state = STATE_DOWNLOADING;
                vo.fileSize = event.getTotal();
            } else if (action.equals("com.sec.readershub.ACTION.DOWNLOADING.Viewer")) {
                vo.state = STATE_DOWNLOADING;
                vo.downloadedSize = event.getCurrent();
                vo.fileSize = event.getTotal();

            } else if (action.equals("com.sec.readershub.ACTION.DOWNLOAD_FAIL") || action.equals("com.sec.readershub.ACTION.DOWNLOAD_CANCEL")
                    || action.equals("com.sec.readershub.ACTION.DOWNLOADING_ERROR.Viewer")) {
                // Fail, cancel and viewer error fall back as in the receiver: news to subscription
                // update, products on the update list to update, others to download, with progress
                // cleared.
                if (vo.genre.equals(ContentsEnums.Genre.NEWS.toString())) {

                    vo.state = STATE_SUBSCRIPTION_UPDATE;
                } else if (CheckProductUpdateEngine.containsProductUpdateList(vo.productId)) {

                    vo.state = STATE_UPDATE;
                } else {

                    vo.state = STATE_DOWNLOAD;
                }

                vo.downloadedSize = 0;
            } else if (action.equals("com.sec.readershub.ACTION.FINISH_DOWNLOAD.Viewer")) {
                vo.downloadedSize = 0;

                if (vo.genre.equals(ContentsEnums.Genre.NEWS.toString())) {
                    DbNewsEngine dbNewsEngine = DbNewsEngine.getInstance();
                    dbNewsEngine.initialize(this.mContext);

                    NewsVO newsVo = dbNewsEngine.loadNewsByPath(event.getPath());

                    /* Set a subscription (newspaper, magazine) is downloaded, is not downloaded */
                    if (newsVo != null) {
                        vo.state = STATE_SUBSCRIPTION;
                        vo.issueDate = newsVo.getIssueDate();
                        vo.author = null;
                        vo._id = newsVo.getId();
                    } else {
                        vo.state = STATE_SUBSCRIPTION_UPDATE;
                    }

                } else {
                    Library library = Library.getInstance();
                    Book book = library.loadBookByPath(event.getPath());

                    /* Set a book (book) is downloaded, is not downloaded */
                    if (book != null) {
                        vo.state = STATE_READ;
                        vo._id = book.getBookID();
                    } else {
                        vo.state = STATE_DOWNLOAD;
                    }

                }
            }

            this.mHandler.sendEmptyMessage(MSG_NOTIFY_DATASET_CHANGED);
        }
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the adapter, and every posted refresh runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_NOTIFY_DATASET_CHANGED:
                notifyDataSetChanged();
                break;
            default:
                break;
            }
        }
    };

    /**
     * Shared by the row button and the download stop image. It climbs the parent chain to the
     * first view tagged with a ViewHolder, the row root set up by getViewHolder, then acts on that
     * row's state.
     */
    private View.OnClickListener mDownloadBtnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            View parent = v;

            while (true) {
                parent = (View) parent.getParent();
                Object tag = parent.getTag();

                if (tag != null && tag instanceof ViewHolder) {
                    ViewHolder holder = (ViewHolder) tag;

                    LibraryRowVO vo;

                    // A negative childPosition means a group row, as set in getGroupView.
                    if (holder.childPosition < 0) {
                        vo = getGroup(holder.groupPosition);
                    } else {
                        vo = getChild(holder.groupPosition, holder.childPosition);
                    }

                    switch (vo.state) {
                    // Stop during a download moves the row to waiting, cancels the viewer's
                    // download if the product is on its list, and broadcasts a cancel request with
                    // the product id.
                    case STATE_DOWNLOADING:
                        vo.state = STATE_WAITING;

                        if (CommonViewerManager.getInstance().isDownloadList(vo.productId)) {
                            CommonViewerManager.getInstance().cancelDownloadPublication();
                        }

                        // store download cancel
                        Intent downloadStopIntent = new Intent();
                        downloadStopIntent.setAction("com.sec.readershub2.store.ACTION.REQUEST_DOWNLOAD_CANCEL");
                        downloadStopIntent.putExtra("PRODUCT_ID", vo.productId);
                        mContext.sendBroadcast(downloadStopIntent);

                        break;
                    // Download and subscription update both move to waiting and broadcast a
                    // request carrying product id, order id and title; bonus products use the
                    // appendix action, others the store download action plus an analytics call.
                    case STATE_DOWNLOAD:
                    case STATE_SUBSCRIPTION_UPDATE:
                        vo.state = STATE_WAITING;
                        Intent intent = new Intent();

                        if (vo.isBonusProduct) {
                            intent.setAction("com.sec.readershub.ACTION.GET_APPENDIX");
                        } else {
                            intent.setAction("com.sec.readershub2.store.ACTION.REQUEST_DOWNLOAD");
                            WebtrendsManagerImpl.getInstance(mContext).myBooksActions("Contents_Download");
                        }

                        intent.putExtra("PRODUCT_ID", vo.productId);
                        intent.putExtra("ORDER_ID", vo.orderId);
                        intent.putExtra("TITLE", vo.title);
                        mContext.sendBroadcast(intent);
                        break;
                    // Update asks for confirmation first; either answer is sent over MessageBus
                    // with the row and true or false, and the dialog is shown through
                    // mFragmentManager.
                    case STATE_UPDATE:

                        // Copied to a final local so the anonymous listeners can capture it.
                        final LibraryRowVO finalVO = vo;
                        UpdateProductDialogFragment dialog = UpdateProductDialogFragment.newInstance();

                        dialog.setPositiveClickListener(new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                MessageBus.send("ReadersHubMessages.RESPONSE_UPDATE_POPUP", finalVO, true);
                            }
                        });
                        dialog.setNegativeClickListener(new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                MessageBus.send("ReadersHubMessages.RESPONSE_UPDATE_POPUP", finalVO, false);
                            }
                        });
                        dialog.show(mFragmentManager, UpdateProductDialogFragment.class.getSimpleName());

                        break;
                    // Other states, such as waiting, change nothing, though a refresh is still
                    // posted.
                    default:
                        break;
                    }
                    // Ends the climb at the first ViewHolder found.
                    break;
                }
            }
            // Posts a refresh so the changed state, usually waiting, is rebound.
            mHandler.sendEmptyMessage(MSG_NOTIFY_DATASET_CHANGED);
        }
    };
    /**
     * Finds the row the same way as the download listener and, for rentals, shows the title and
     * rental end date in a dialog when a fragment manager is present.
     */
    private View.OnClickListener mCoverClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            View parent = v;

            while (true) {
                parent = (View) parent.getParent();
                Object tag = parent.getTag();

                if (tag != null && tag instanceof ViewHolder) {
                    LibraryRowVO vo;
                    ViewHolder holder = (ViewHolder) tag;

                    if (holder.childPosition < 0) {
                        vo = getGroup(holder.groupPosition);
                    } else {
                        vo = getChild(holder.groupPosition, holder.childPosition);
                    }

                    if (vo.isRented) {
                        if (mFragmentManager != null) {
                            RentInformationDialogFragment dialog = RentInformationDialogFragment.newInstance(vo.title, vo.rentEndDate);
                            dialog.show(mFragmentManager, RentInformationDialogFragment.class.getSimpleName());
                        }
                    }

                    break;
                }
            }

        }
    };

    /**
     * Looks up each row widget once, wires the click listeners, turns on cover caching and stores
     * the holder as the row's tag, which both view reuse and the listeners' parent search depend
     * on.
     */
    private ViewHolder getViewHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.header = (TextView) convertView.findViewById(R.id.library_list_row_header);
        holder.seriesArrow = (ImageView) convertView.findViewById(R.id.library_list_row_series_icon);
        holder.cover = (WebImageView) convertView.findViewById(R.id.library_list_row_cover);
        holder.title = (TextView) convertView.findViewById(R.id.library_list_row_title);
        holder.line1 = (TextView) convertView.findViewById(R.id.library_list_row_line_1);
        holder.line2 = (TextView) convertView.findViewById(R.id.library_list_row_line_2);
        holder.headerLayout = (LinearLayout) convertView.findViewById(R.id.library_list_row_header_layout);
        holder.seriesLayout = (LinearLayout) convertView.findViewById(R.id.library_list_row_series_count_layout);
        holder.readedPageLayout = (LinearLayout) convertView.findViewById(R.id.library_list_row_readed_page_layout);
        holder.downloadingLayout = (FrameLayout) convertView.findViewById(R.id.library_list_row_download_progress_layout);
        holder.bookmark = (ImageView) convertView.findViewById(R.id.library_list_row_bookmark);
        holder.button = (Button) convertView.findViewById(R.id.library_list_row_button);
        holder.tagLayout = (FrameLayout) convertView.findViewById(R.id.library_list_row_tag_background);
        holder.checkBox = (AnimatedCheckBox) convertView.findViewById(R.id.library_list_row_checkbox);
        holder.listItemLayout = (LinearLayout) convertView.findViewById(R.id.library_list_item_layout);
        holder.listItemLayoutUnderLine = (ImageView) convertView.findViewById(R.id.library_list_item_layout_under_line);

        holder.seriesExpandableArrow = (ImageView) convertView.findViewById(R.id.library_list_row_series_expanded);

        // Applied only when CommonApplication reports the hover popup class; invokeIfPresent calls
        // the method by reflection.
        if (CommonApplication.isHoverPopupWindowClass) {
            // hover popup type 2: popup window
            ReflectHelper.invokeIfPresent(holder.title, "setHoverPopupType", 2);
            ReflectHelper.invokeIfPresent(holder.listItemLayout, "setHoverPopupType", 2);
        }

        // The button and the stop image share one listener, which branches on the row's state
        // rather than on which view was tapped.
        holder.button.setOnClickListener(this.mDownloadBtnClickListener);
        ImageView downloadStop = (ImageView) convertView.findViewById(R.id.library_list_row_download_image);
        downloadStop.setOnClickListener(this.mDownloadBtnClickListener);

        holder.cover.setOnClickListener(this.mCoverClickListener);
        holder.cover.setCache(true);
        convertView.setTag(holder);

        return holder;
    }

    /**
     * Releases resources in three passes: images held by each still-live bound view, then each
     * group row's cover bitmap, string fields and series list, then most shared drawables and
     * references. Afterward the adapter holds no context, so unregistACSMReceiver must be called
     * first and no row may be bound again.
     */
    public void recycle() {
        Iterator<WeakReference<View>> iterator = this.mRecycleList.iterator();
        WeakReference<View> ref;
        ViewHolder holder;
        while (iterator.hasNext()) {
            ref = iterator.next();
            // Views already collected, or never tagged, are skipped.
            if (ref.get() == null || ref.get().getTag() == null) {
                continue;
            }

            holder = (ViewHolder) ref.get().getTag();

            if (holder != null) {
                LibraryMemoryRecycle.recursiveRecycle(holder.seriesArrow);
                LibraryMemoryRecycle.recursiveRecycle(holder.cover);
                LibraryMemoryRecycle.recursiveRecycle(holder.headerLayout);
                LibraryMemoryRecycle.recursiveRecycle(holder.seriesLayout);
                LibraryMemoryRecycle.recursiveRecycle(holder.readedPageLayout);
                LibraryMemoryRecycle.recursiveRecycle(holder.downloadingLayout);
                LibraryMemoryRecycle.recursiveRecycle(holder.listItemLayout);
                LibraryMemoryRecycle.recursiveRecycle(holder.listItemLayoutUnderLine);
                LibraryMemoryRecycle.recursiveRecycle(holder.tagLayout);

                LibraryMemoryRecycle.recursiveRecycle(holder.bookmark);
            }
        }

        // Only group rows are cleared field by field; their series children are just removed from
        // seriesList.
        Iterator<LibraryRowVO> iterator2 = this.mList.iterator();
        LibraryRowVO vo;
        while (iterator2.hasNext()) {
            vo = iterator2.next();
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
            vo.seriesList.clear();
        }

        // Clearing the callbacks stops these shared drawables from referring back to the views
        // that last drew them.
        this.mNoCoverDrawable.setCallback(null);
        this.mNoReadDrawable.setCallback(null);
        this.mReading1Drawable.setCallback(null);
        this.mReading2Drawable.setCallback(null);
        this.mReading3Drawable.setCallback(null);
        this.mReading4Drawable.setCallback(null);
        this.mReading5Drawable.setCallback(null);
        this.mReadedDrawable.setCallback(null);
        this.mTagNowReadingDrawable.setCallback(null);
        this.mTagNewDrawable.setCallback(null);
        this.mTagPreviewDrawable.setCallback(null);

        this.mNoCoverDrawable = null;
        this.mNoReadDrawable = null;
        this.mReading1Drawable = null;
        this.mReading2Drawable = null;
        this.mReading3Drawable = null;
        this.mReading4Drawable = null;
        this.mReading5Drawable = null;
        this.mReadedDrawable = null;
        this.mTagNowReadingDrawable = null;
        this.mTagNewDrawable = null;
        this.mTagPreviewDrawable = null;

        this.mContext = null;
        this.mExpandableListView = null;
        this.mInflater = null;
        this.mFragmentManager = null;
        this.mSortEngine = null;

        // Both lists are emptied last, so getGroupCount reports 0 afterward.
        this.mRecycleList.clear();
        this.mList.clear();
    }

    /**
     * Widgets of one row plus the positions it was last bound to; both positions are rewritten on
     * every bind, so they describe the current row of a reused view.
     */
    public class ViewHolder {
        public AnimatedCheckBox checkBox;

        public ImageView seriesArrow;
        public WebImageView cover;
        public TextView header;
        public TextView title;
        public TextView line1;
        public TextView line2;
        public LinearLayout headerLayout;
        public LinearLayout seriesLayout;
        public LinearLayout readedPageLayout;
        public ImageView bookmark;
        public Button button;
        public FrameLayout downloadingLayout;
        public FrameLayout tagLayout;
        public LinearLayout listItemLayout;
        public ImageView listItemLayoutUnderLine;

        public ImageView seriesExpandableArrow;

        /**
         * Both start at -1; a group row keeps childPosition at -1.
         */
        public int groupPosition = -1;
        public int childPosition = -1;
    }

    /**
     * Enters edit mode; the rebind shows checkboxes and hides headers through settingCheckBox.
     */
    public void showAllCheckBox() {
        this.isShowCheckBox = true;
        this.notifyDataSetChanged();
    }

    /**
     * Leaves edit mode, clearing every check through allCheck before the refresh.
     */
    public void hideAllCheckBox() {
        this.isShowCheckBox = false;

        allCheck(false);
        this.notifyDataSetChanged();
    }

    /**
     * Sets isChecked on every group and on every series child of each group, then refreshes.
     */
    public void allCheck(boolean isChecked) {
        int size = this.mList.size();

        for (int i = 0; i < size; i++) {
            this.mList.get(i).isChecked = isChecked;
            setAllSeriesCheck(this.mList.get(i), isChecked);
        }

        this.notifyDataSetChanged();

    }

    private void setAllSeriesCheck(LibraryRowVO libraryRowVO, boolean isChecked) {
        int size = libraryRowVO.seriesList.size();
        for (int i = 0; i < size; i++) {
            libraryRowVO.seriesList.get(i).isChecked = isChecked;
        }

    }

    /**
     * Runs last in each bind. In edit mode it hides the header, shows the stored check state and
     * hides the box for rows that are downloading or waiting; outside edit mode it hides the box
     * and restores the button or progress that edit mode hid.
     */
    private void settingCheckBox(final ViewHolder holder, final LibraryRowVO vo) {

        if (this.isShowCheckBox) {
            holder.headerLayout.setVisibility(View.GONE);

            // The old listener is removed before setChecked so restoring a reused view's state
            // does not report a toggle for another row; the box itself is made non-clickable.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setClickable(false);
            holder.checkBox.setChecked(vo.isChecked);

            // Only rows with series entries get the listener, which hands the holder and row to
            // mCheckBoxChangeInterface.
            if (vo.seriesList.size() > 0) {

                holder.checkBox.setOnCheckedChangeListener(new AnimatedCheckBox.OnCheckedChanagedListener() {

                    @Override
                    public void onCheckedChanged(View buttonView, boolean isChecked) {

                        LibraryExpandableAdapter.this.mCheckBoxChangeInterface.onCheckBoxListener(holder, vo);

                    }
                });

            }
            // In edit mode, rows other than series and read lose their button and progress area.
            if (vo.state != LibraryExpandableAdapter.STATE_SERIES && vo.state != LibraryExpandableAdapter.STATE_READ) {

                holder.button.setVisibility(View.GONE);
                holder.downloadingLayout.setVisibility(View.GONE);

            }
            if (vo.state == LibraryExpandableAdapter.STATE_DOWNLOADING || vo.state == LibraryExpandableAdapter.STATE_WAITING) {
                holder.checkBox.setVisibility(View.GONE);
            } else if (vo.state == LibraryExpandableAdapter.STATE_SERIES) {
                boolean isVisible = true;

                // A series group gets no checkbox while any child is downloading or waiting.
                for (LibraryRowVO seriesVO : vo.seriesList) {
                    if (seriesVO.state == LibraryExpandableAdapter.STATE_DOWNLOADING || seriesVO.state == LibraryExpandableAdapter.STATE_WAITING) {
                        isVisible = false;
                        break;
                    }
                }
                holder.checkBox.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            } else {
                holder.checkBox.setVisibility(View.VISIBLE);
            }
        } else {
            // Outside edit mode the box is reset to unchecked, hidden and enabled, so a reused
            // view starts from a known state.
            holder.checkBox.setChecked(false);
            holder.checkBox.setVisibility(View.GONE);
            holder.checkBox.setEnabled(true);

            // Restores what the edit-mode branch may have hidden: progress for downloading rows,
            // and the button for download or subscription update rows unless the rental has
            // expired (rentLeftMinute below 0), in line with settingRentDate hiding it.
            if (vo.state != LibraryExpandableAdapter.STATE_SERIES && vo.state != LibraryExpandableAdapter.STATE_READ) {

                if (vo.state == LibraryExpandableAdapter.STATE_DOWNLOADING) {

                    holder.downloadingLayout.setVisibility(View.VISIBLE);

                } else if (vo.state == LibraryExpandableAdapter.STATE_DOWNLOAD || vo.state == LibraryExpandableAdapter.STATE_SUBSCRIPTION_UPDATE) {
                    if (!vo.isRented || vo.rentLeftMinute >= 0) {

                        holder.button.setVisibility(View.VISIBLE);

                    }
                }
            }

        }
    }

    private double getDownloadingProgress(Intent intent) {

        // getDouble returns 0.0 when the key is absent, which leaves downloadedSize at 0.
        return intent.getExtras().getDouble("com.samsung.elibrary.service.contract.INTENT.DOWNLOAD_PROGRESS");
    }

    public void unregistACSMReceiver() {
        // Unregisters the receiver from the constructor using mContext, so it must run before
        // recycle; a second call would make unregisterReceiver throw, since the receiver is no
        // longer registered.
        mContext.unregisterReceiver(acsmDownloadReceiver);
    }

}
