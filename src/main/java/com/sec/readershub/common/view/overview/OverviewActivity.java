/*
 * Shows the details page of one library book, looked up from the Library by the BOOK_ID extra: the
 * cover, the title, author, genre, file type and size, a description split into lines that are
 * always shown and a rest that folds out on tap, and rows for the rental, subscription, issue and
 * download dates. onCreate loads the book, and initView then finds every view, fills it through
 * setText and setChangedFormatDate, and wires the share, store and back controls. Those helpers
 * read the views initView stores in fields, so they must run after it. MessageBus callbacks close
 * the page when the viewer finishes and redraw the dates when the date format changes. A
 * configuration change either requests the orientation OrientationManager reports or rebuilds the
 * whole layout.
 */
package com.sec.readershub.common.view.overview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.format.Time;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.samsung.common.messagebus.MessageBusCallback;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.BaseActivity;
import com.sec.readershub.R;
import com.sec.readershub.ReadersHubMessages;
import com.sec.readershub.common.engine.fileutil.StringUtil;
import com.sec.readershub.common.engine.sharingmanager.SharingManager;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.common.engine.timesetting.DateFormatUtil;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import com.samsung.common.reflect.ReflectHelper;

public class OverviewActivity extends BaseActivity implements View.OnClickListener, ReadersHubMessages
{
    private final String TAG = getClass().getSimpleName();

    /**
     * Bundle key under which onSaveInstanceState stores whether the share dialog was showing.
     */
    private static final String SHOW_SHARE_DIALOG = "show share dialog";

    String mMode;
    long mBookId;
    boolean mIsLibrary = false;

    Library mLibrary;
    Book mBook;

    TextView mTvDescriptionUp;
    TextView mTvDescriptionDown;
    TextView mTvRental;
    TextView mTvSubscription;
    LinearLayout mLlOverviewDescription;
    LinearLayout mLlBoookInfoLayout;

    /**
     * Set in onCreate when the book's preview flag is non-zero; only then does initView show the
     * store menu and the fold arrow check.
     */
    boolean mIsPreview = false;
    /**
     * True while the folded part of the description is visible; onClick flips it, and setText
     * resets it to false each time it runs.
     */
    boolean mIsExpandDescription = false;
    boolean mIsShareOpen = false;

    LinearLayout mLlFoldingSelectLayout;
    /**
     * Created on the first share tap or on restore, so it stays null until then and
     * onSaveInstanceState saves nothing while it is null.
     */
    private SharingManager sharingManager;
    TextView mTvIssuedDate;
    TextView mTvDownloadDate;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_overview);
        // Attached before the early returns below, so the detach in onDestroy stays paired even
        // when the page is left empty.
        MessageBus.attach(this);
        Intent intent = getIntent();
        mMode = intent.getStringExtra("mode");
        mBookId = intent.getLongExtra("BOOK_ID", 0);

        // A missing BOOK_ID extra reads as 0, which leaves the bare layout with no views filled.
        if (mBookId == 0)
        {
            return;
        }

        mIsLibrary = intent.getBooleanExtra("LIBRARY", false);

        mLibrary = Library.getInstance();
        // The shared Library instance is initialised with the application context before any
        // lookup.
        mLibrary.init(getApplicationContext());
        // initView() dereferences mBook without a check, so a BOOK_ID missing from the library
        // leaves the empty layout instead.
        mBook = mLibrary.getBookById(mBookId);

        if (mBook == null)
        {
            return;
        }

        // The book's preview flag is an int; any non-zero value counts as a preview.
        if (mBook != null && mBook.getIsPreview() != 0)
        {
            mIsPreview = true;
        }

        initView();
    }

    /**
     * Finds every view, stores the ones later helpers need in fields, and fills them from mBook.
     * It also runs again after the layout is re-inflated in onConfigurationChanged, so it must not
     * rely on views from an earlier layout.
     */
    private void initView()
    {
        LinearLayout mLlRoot = (LinearLayout) findViewById(R.id.overview_root_view);
        TextView mTvBookTitle = (TextView) findViewById(R.id.moremenu_title);
        ImageView mIvBookCover = (ImageView) findViewById(R.id.overview_bookcover);
        mTvDescriptionUp = (TextView) findViewById(R.id.overview_descript_up);
        mTvDescriptionDown = (TextView) findViewById(R.id.overview_descript_down);
        TextView mTvBookAuthor = (TextView) findViewById(R.id.overview_text_author);
        TextView mTvBookGenre = (TextView) findViewById(R.id.overview_text_genre);
        mTvIssuedDate = (TextView) findViewById(R.id.overview_text_issued_date);
        mTvSubscription = (TextView) findViewById(R.id.overview_text_subscription);
        TextView mTvBookFileType = (TextView) findViewById(R.id.overview_text_file_type);
        TextView mTvBookFileSize = (TextView) findViewById(R.id.overview_text_file_size);
        mTvDownloadDate = (TextView) findViewById(R.id.overview_text_downloaded_date);
        mTvRental = (TextView) findViewById(R.id.overview_text_rental_period);

        mLlBoookInfoLayout = (LinearLayout) findViewById(R.id.overview_book_info);
        mLlOverviewDescription = (LinearLayout) findViewById(R.id.overview_description);

        // The layout is different by the book genre
        if (mBook.getDetailGenre() == ContentsEnums.Genre.MAGAZINE)
        {
            findViewById(R.id.overview_image_underline_books).setVisibility(View.GONE);
            findViewById(R.id.overview_linearlayout_author).setVisibility(View.GONE);
            findViewById(R.id.overview_linearlayout_subscription).setVisibility(View.VISIBLE);
        }
        else
        {
            findViewById(R.id.overview_image_underline_magazine).setVisibility(View.GONE);
            findViewById(R.id.overview_linearlayout_issued_date).setVisibility(View.GONE);
            findViewById(R.id.overview_linearlayout_subscription).setVisibility(View.GONE);
        }

        mTvBookTitle.setText(mBook.getTitle());

        String coverPath = mLibrary.GetBookCoverFilePath(mBookId);
        // A cover path that is missing or not a decodable image gives null here.
        Bitmap cover = BitmapFactory.decodeFile(coverPath);

        // If the cover file cannot be decoded, the default cover is shown
        if (null == cover)
        {
            cover = mBook.getDefaultCover(this);
        }

        // The chosen cover, decoded or default, is scaled to a fixed 100 by 130 dp box with
        // filtering.
        Bitmap cover_resize = Bitmap.createScaledBitmap(cover, ResolutionSettingUtil.DpToPixel(100), ResolutionSettingUtil.DpToPixel(130), true);
        mIvBookCover.setImageBitmap(cover_resize);

        // Must run before the preview block below, which reads the folded text that setText puts
        // into mTvDescriptionDown.
        setText();
        mTvBookAuthor.setText(mBook.getAuthor());
        mTvBookGenre.setText(mBook.getGenreCategory());

        mTvBookFileType.setText(mBook.getFiletype().toString());
        // The stored file size is a string; it is parsed as a float before StringUtil formats it
        // as a memory size.
        mTvBookFileSize.setText(StringUtil.getStandardMemorySize(this, Float.parseFloat(mBook.getFileSize())));

        // Fills or hides the rental and subscription rows and sets the issue and download dates.
        setChangedFormatDate();

        // clear focus of root view
        mLlRoot.clearFocus();

        if (mIsPreview)
        {
            ImageView frontBar = (ImageView) findViewById(R.id.iv_layout_overview_menu_store_front_bar);
            frontBar.setVisibility(View.VISIBLE);

            ImageView storeMenu = (ImageView) findViewById(R.id.iv_layout_overview_menu_store);
            storeMenu.setVisibility(View.VISIBLE);

            {
                storeMenu.setOnLongClickListener(this.listener);
            }

            // Opens the store detail page of this book
            storeMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent();
                    // The store detail page is started in a separate task, with the product id and
                    // a detail flag as extras.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    intent.putExtra("launch_detail_productid", mBook.getProductId());
                    intent.putExtra("detailCall", true);
                    intent.setAction("com.sec.everglades.books.launch.detail");
                    startActivity(intent);
                }
            });

            ImageView arrow_image = (ImageView) findViewById(R.id.image_fold);

            // The fold arrow is hidden in preview mode when the description has no folded part.
            if (mTvDescriptionDown.getText().equals(""))
            {
                arrow_image.setVisibility(View.GONE);
            }
            else
            {
                arrow_image.setVisibility(View.VISIBLE);
            }

        }

        //-------------------menu share-------------------------------
        if (OrientationManager.isPortrait(this))
        {
            ImageView iv_menuShare = (ImageView) findViewById(R.id.iv_layout_overview_menu_share);
            // Each orientation uses its own share control; if the current layout lacks it,
            // creation throws here instead of failing later.
            if (iv_menuShare == null)
            {
                throw new NullPointerException("<iv_layout_overview_menu_share> is not called");
            }
            iv_menuShare.setOnLongClickListener(this.listener);
            iv_menuShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    sharingManager = SharingManager.GetInstance(OverviewActivity.this);
                    // Sharing is started only while isAlterShow() reports false.
                    if (!sharingManager.isAlterShow())
                        sharingManager.StartSharing("", 3, mBookId);
                }
            });
        }
        else
        {
            LinearLayout lv_share = (LinearLayout) findViewById(R.id.layout_overview_share);
            if (lv_share == null)
            {
                throw new NullPointerException("<layout_overview_share> is not called");
            }
            lv_share.setOnLongClickListener(this.listener);
            lv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    sharingManager = SharingManager.GetInstance(OverviewActivity.this);
                    if (!sharingManager.isAlterShow())
                        sharingManager.StartSharing("", 3, mBookId);
                }
            });
        }

        findViewById(R.id.layout_overview_menu_fronticon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        ((TextView) findViewById(R.id.tv_layout_overview_title)).setText(getString(R.string.st_name_overview).toUpperCase());
    }

    /**
     * When OrientationManager's orientation differs from the new configuration, that orientation
     * is requested and the views are left as they are. Otherwise the layout is inflated again and
     * refilled, which also drops any expanded description state.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        final int orientation = OrientationManager.getOrientation(this);
        if (orientation != newConfig.orientation)
        {
            switch (orientation)
            {
                case Configuration.ORIENTATION_LANDSCAPE:
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                    break;

                case Configuration.ORIENTATION_PORTRAIT:
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    break;
            }
        }
        else
        {
            // Re-inflating replaces every view, so initView must find and wire them again before
            // anything touches the fields.
            this.setContentView(R.layout.layout_overview);
            if (mBook != null)
            {
                initView();
                setText();
            }
        }
    }

    /**
     * Fills the description area from mBook. An empty description hides the whole block and its
     * tap handler. Otherwise the text is split by seperateText; the first part always shows, and
     * the second part, if any, starts hidden behind a tappable fold.
     */
    private void setText()
    {
        String descript = mBook.getDescription();

        ImageView mIvUnderLineDescription = (ImageView) findViewById(R.id.overview_image_underline_description);

        FrameLayout folding = (FrameLayout) findViewById(R.id.fl_overview_folding);

        if (descript == null || 0 >= descript.length())
        {
            mLlOverviewDescription.setVisibility(LinearLayout.GONE);
            mLlOverviewDescription.setOnClickListener(null);
            folding.setVisibility(FrameLayout.GONE);
            mLlOverviewDescription.setBackground(null);
            mIvUnderLineDescription.setVisibility(ImageView.GONE);
            mIsExpandDescription = false;
        }
        else
        {
            String str;

            // Text with one of the tags that checkHtml knows is rendered through Html.fromHtml and
            // reduced to its plain characters before it is split.
            if (checkHtml(descript))
            {
                final Spanned htmlStr = Html.fromHtml(descript);
                str = htmlStr.toString().trim();
            }
            else
            {
                str = descript.trim();
            }

            String[] seperate = seperateText(str);

            // seperateText returns null only for an empty string, which can happen when the
            // description is all whitespace or all markup.
            if (seperate == null)
            {
                if (Log.V_ENABLED)
                {
                    Log.v(TAG, "Description is not null : " + descript + "\nBut seperateText() returns null");
                }

                mLlOverviewDescription.setVisibility(LinearLayout.GONE);
                mIvUnderLineDescription.setVisibility(ImageView.GONE);
            }
            else
            {
                mLlOverviewDescription.setVisibility(LinearLayout.VISIBLE);
                mTvDescriptionUp.setVisibility(TextView.VISIBLE);
                mIvUnderLineDescription.setVisibility(ImageView.VISIBLE);

                // The shown part gets a trailing newline.
                mTvDescriptionUp.setText(seperate[0] + "\n");

                if (seperate[1] != null && seperate[1].length() > 0)
                {
                    Log.v(TAG, "seperate[1] > " + seperate[1]);

                    // The tap handler and row selector are set only when there is folded text, so
                    // onClick never runs for a description that fits.
                    mLlOverviewDescription.setOnClickListener(this);
                    folding.setVisibility(FrameLayout.VISIBLE);
                    mLlOverviewDescription.setBackgroundResource(R.drawable.layout_library_list_row_selector);

                    mTvDescriptionDown.setText(seperate[1]);
                    mTvDescriptionDown.setVisibility(TextView.GONE);
                    mIsExpandDescription = false;
                }
                else
                {
                    Log.v(TAG, "seperate[1] is null");

                    mTvDescriptionDown.setVisibility(TextView.GONE);
                    mLlOverviewDescription.setOnClickListener(null);

                    folding.setVisibility(FrameLayout.GONE);
                    mLlOverviewDescription.setBackground(null);
                    mIsExpandDescription = false;
                }
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        // Detached before super.onDestroy to balance the attach in onCreate.
        MessageBus.detach(this);
        super.onDestroy();
    }

    /**
     * The viewer's finish event closes this page too; the boolean argument is ignored.
     */
    @MessageBusCallback(EPUB_VIEWER_FINISH)
    public void finish(boolean finishing)
    {
        super.finish();
    }

    /**
     * Redraws the date rows in the new format, but only once a book has been loaded.
     */
    @MessageBusCallback(CHANGE_DATE_FORMAT_EVENT)
    public void onBookshelfDateFormatChange()
    {
        if (mBook != null)
        {
            setChangedFormatDate();
        }
    }

    // Shows a tooltip toast below the long-pressed menu item
    View.OnLongClickListener listener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v)
        {
            // The share and store controls get named tooltips, and any other view falls back to
            // "Menu".
            String tooltip = "Menu";

            if (v.getId() == R.id.iv_layout_overview_menu_share)
            {
                tooltip = getString(R.string.st_name_share);
            }
            else if (v.getId() == R.id.iv_layout_overview_menu_store)
            {
                tooltip = getString(R.string.st_name_purchase);
            }

            else if (v.getId() == R.id.layout_overview_share)
            {
                tooltip = getString(R.string.st_name_share);
            }

            ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(10);

            final Rect frame = new Rect();
            v.getGlobalVisibleRect(frame);

            // The toast is placed from the view's on-screen rectangle: if the left edge is at 300,
            // the bottom at 120 and DpToPixel(24) returns 48, it appears at (252, 130).
            int mRelativeX = frame.left - ResolutionSettingUtil.DpToPixel(24);
            int mRelativeY = frame.bottom + 10;

            Toast toast = Toast.makeText(OverviewActivity.this, tooltip, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP | Gravity.LEFT, mRelativeX, mRelativeY);
            toast.show();
            return true;
        }
    };

    /**
     * Counts the lines the text takes in the upper description view, up to the reference line count.
     */
    private int seperateCommentText(String str)
    {
        // Before the view has been laid out, getWidth() returns 0, and breakText then fits no
        // characters, so the count is 0.
        int textViewWidth = mTvDescriptionUp.getWidth();
        int count = 0;
        int refLine = 3;
        if (OrientationManager.isLandscape(this))
        {
            refLine = 5;
        }

        Paint paint = mTvDescriptionUp.getPaint();
        int breakTextCount = 0;
        do
        {
            // breakText always measures from the start of the same string, so each pass sees the
            // same count.
            breakTextCount = paint.breakText(str, true, textViewWidth, null);
            if (breakTextCount > 0)
                count++;

            if (count == refLine)
                return count;

            Log.v(TAG, "current text = ");

        } while (breakTextCount > 0);

        // The result is used only in a log message in seperateText.
        return count;
    }

    /**
     * Splits the text into the lines always shown (index 0) and the folded rest (index 1).
     * Returns null for null or empty text.
     */
    private String[] seperateText(String str)
    {
        String strUp = "";
        String strDown = "";

        int start, end, lines, lastBlank;
        char beforeCh;
        start = 0;
        lines = 0;
        end = 1;
        lastBlank = 0;
        // The folded text starts after 5 lines in portrait and after 7 in landscape.
        int refLine = 5;
        if (OrientationManager.isLandscape(this))
        {
            refLine = 7;
        }
        Log.v(TAG, "return line = " + seperateCommentText(str));

        // Lines are measured with this standalone paint at 15 sp, not with the view's paint, so
        // the split depends only on the screen width and this size.
        TextPaint paint = new TextPaint();
        ReflectHelper.setFieldValue(paint, "hasShadow", false);
        paint.setTextSize(ResolutionSettingUtil.SpToPixel(15));
        // The line width is the screen width minus 144 dp; a 720 px screen with DpToPixel(144) at
        // 288 gives 432 px.
        int tvWidth = OrientationManager.getWidth(getApplicationContext()) - ResolutionSettingUtil.DpToPixel(144);
        if (Log.V_ENABLED)
        {
            Log.v(TAG, "Check Width = " + tvWidth + " contetxt width = " + OrientationManager.getWidth(getApplicationContext()));
        }

        int contentsLength;

        // Null or empty input returns null before the loop.
        if (str != null)
        {
            contentsLength = str.length();
        }
        else
        {
            return null;
        }

        if (contentsLength == 0)
        {
            return null;
        }

        // Greedy wrapping: the window from start to end grows by one character per pass until it
        // is too wide, and then the finished line is appended to strUp. lastBlank holds the index
        // just after the latest whitespace, which is where a line may break.
        do
        {
            beforeCh = str.charAt(end - 1);
            String word = str.substring(start, end);
            int wordLenth = (int) paint.measureText(word);
            // measureText is cast to int, so fractional pixel widths are truncated before the
            // comparison.
            if (wordLenth <= tvWidth)
            {
                int type = Character.getType(beforeCh);

                // Character.getType categories LINE_SEPARATOR (13) and CONTROL (15) include '\n',
                // so an explicit line break ends a line even when it still fits.
                if (type == 13 || type == 15)
                {
                    if (Log.V_ENABLED)
                    {
                        Log.v(TAG, "Now character get Type is 13 or 15");
                    }
                    strUp += word;
                    start = end;
                    end++;
                    lines++;
                }
                else if (Character.isWhitespace(beforeCh))
                {
                    if (Log.V_ENABLED)
                    {
                        Log.v(TAG, "Now character is Whitespace");
                    }
                    // Marks the break point after this blank and keeps growing the line.
                    lastBlank = end;
                    end++;
                }
                else
                {
                    end++;
                }
            }
            else
            {
                // The window no longer fits, so a line is committed according to its last
                // character.
                int type = Character.getType(beforeCh);

                if (type == 13 || type == 15)
                {
                    strUp += str.substring(start, end);
                    start = end;
                    end++;
                    lines++;
                    Log.v(TAG, ">>>>" + strUp);
                }
                else if (Character.isWhitespace(beforeCh))
                {
                    // A blank that overflows is dropped and replaced by '\n', and the next line
                    // starts after it.
                    strUp += str.substring(start, end - 1) + '\n';
                    start = end;
                    end++;
                    lines++;
                    Log.v(TAG, ">>>>" + strUp);
                }
                else if (lastBlank <= start)
                {
                    if (Log.V_ENABLED)
                    {
                        Log.v(TAG, "lastWhiteSpace = " + lastBlank + ", start =" + start);
                    }
                    // With no blank since start, the word is broken hard: the line ends before the
                    // overflowing character, which then begins the next line.
                    strUp += str.substring(start, end - 1);

                    start = end - 1;
                    end = start + 1;
                    lines++;
                    Log.v(TAG, ">>>>" + strUp);
                }
                else
                {
                    // Breaks at the last blank without adding '\n'. For "aaa bbb" with room for
                    // five characters, "aaa bb" overflows, so "aaa " is committed, lines becomes 1
                    // and the next line starts at "b".
                    strUp += str.substring(start, lastBlank);
                    start = lastBlank;
                    end = start + 1;
                    lines++;
                    Log.v(TAG, ">>>>" + strUp);
                }

            }

            if (Log.V_ENABLED)
            {
                Log.v(TAG, "check Line = " + lines);
            }

            // Once refLine lines are committed, everything from start onward becomes the folded
            // part.
            if (lines >= refLine)
            {
                strDown = str.substring(start, str.length());
                break;
            }

            // At the end of the text, the unfinished line is appended whole and strDown stays
            // empty.
            if (contentsLength <= end)
            {
                strUp += str.substring(start);
                break;
            }

        } while (true);

        if (Log.V_ENABLED)
        {
            Log.v(TAG, "check return String set" + "\n strUp = " + strUp + "\n strDown = " + strDown);
        }

        // Index 0 always has text here; index 1 is empty when the whole text fit within refLine
        // lines.
        return new String[] { strUp, strDown };
    }

    /**
     * Toggles the folded description; it is registered only on the description row by setText. The
     * arrow icon is swapped to match the new state.
     */
    @Override
    public void onClick(View v)
    {
        Log.v(TAG, "call OnClick");

        if (!mIsExpandDescription)
        {
            ImageView image_down = (ImageView) findViewById(R.id.image_fold);
            image_down.setImageDrawable(getResources().getDrawable(R.drawable.list_btn_arrow_folding2_publishing));
            image_down.setVisibility(ImageView.VISIBLE);
            mTvDescriptionUp.setVisibility(TextView.VISIBLE);
            mTvDescriptionDown.setVisibility(TextView.VISIBLE);
        }
        else
        {
            Log.v("overview activity", mTvDescriptionDown.getText().toString());
            ImageView image_up = (ImageView) findViewById(R.id.image_fold);
            image_up.setImageDrawable(getResources().getDrawable(R.drawable.list_btn_arrow_folding_publishing));
            image_up.setVisibility(ImageView.VISIBLE);
            mTvDescriptionUp.setVisibility(TextView.VISIBLE);
            mTvDescriptionDown.setVisibility(TextView.GONE);

        }
        // Flips the flag after the views have been updated to the new state.
        mIsExpandDescription = !mIsExpandDescription ? true : false;
    }

    /**
     * A case-sensitive search for a fixed list of tags. For example, "<b>x</b>" matches "</b>",
     * while "<em>x</em>" matches nothing, so its tags stay as literal text.
     */
    private boolean checkHtml(String str)
    {

        if (str == null || str.length() <= 0)
        {
            return false;
        }

        if (str.indexOf("</B>") > -1)
            return true;
        if (str.indexOf("</b>") > -1)
            return true;
        if (str.indexOf("</I>") > -1)
            return true;
        if (str.indexOf("</i>") > -1)
            return true;
        if (str.indexOf("<BR>") > -1)
            return true;
        if (str.indexOf("<br>") > -1)
            return true;
        if (str.indexOf("<br />") > -1)
            return true;
        if (str.indexOf("<br/>") > -1)
            return true;
        if (str.indexOf("</br>") > -1)
            return true;
        if (str.indexOf("</BR>") > -1)
            return true;
        if (str.indexOf("<BR/>") > -1)
            return true;
        if (str.indexOf("<BR />") > -1)
            return true;
        if (str.indexOf("</ br>") > -1)
            return true;
        if (str.indexOf("</ BR>") > -1)
            return true;
        if (str.indexOf("<big>") > -1)
            return true;
        if (str.indexOf("<P>") > -1)
            return true;
        if (str.indexOf("<p>") > -1)
            return true;
        if (str.indexOf("<I>") > -1)
            return true;
        if (str.indexOf("<i>") > -1)
            return true;

        if (str.indexOf("<DIV>") > -1)
            return true;
        if (str.indexOf("<div>") > -1)
            return true;
        if (str.indexOf("</DIV>") > -1)
            return true;
        if (str.indexOf("</div>") > -1)
            return true;

        return false;
    }

    /**
     * Builds the rental range from the book's DRM start and end strings. These are parsed as
     * "yyyy-MM-dd HH:mm" in UTC and shown in the device zone and the current date format. Any
     * parse failure, or a year of 3000 or later, returns null.
     */
    private String rentalPeriod()
    {
        String rental = null;
        SimpleDateFormat transFromat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Only parsing uses UTC, so a start of 00:00 shows as 09:00 on a device at UTC+9.
        transFromat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

        SimpleDateFormat rentalFormat;

        try
        {
            Calendar start = Calendar.getInstance();
            start.setTime(transFromat.parse(mBook.getStartDrmDate()));

            Calendar end = Calendar.getInstance();
            end.setTime(transFromat.parse(mBook.getEndDrmDate()));

            if (start.get(Calendar.YEAR) < 3000 && end.get(Calendar.YEAR) < 3000)
            {
                Locale locale = getResources().getConfiguration().locale;
                rentalFormat = new SimpleDateFormat(DateFormatUtil.getCurrentDateFormat() + " hh:mm a");

                // The Korean locale puts the AM/PM marker before the time.
                if (locale.equals(Locale.KOREA))
                    rentalFormat = new SimpleDateFormat(DateFormatUtil.getCurrentDateFormat() + " a hh:mm");

                rental = rentalFormat.format(start.getTime()) + " ~ " + rentalFormat.format(end.getTime());
            }
        }
        catch (Exception e)
        {
            if (Log.V_ENABLED)
                e.printStackTrace();
        }

        return rental;
    }

    /**
     * Looks up the magazine subscription period by the book's order id and rewrites it as
     * "yyyy-MM-dd ~ yyyy-MM-dd". It returns null when there is no order id or period, when either
     * entry fails to parse, or when either year is 3000 or later.
     */
    private String subscriptionPeriod()
    {
        String subscription = null;

        SimpleDateFormat transFromat = new SimpleDateFormat("yyyy-MM-dd");

        String period[] = null;

        String orderId = mBook.getOrderId();

        if (orderId != null)
        {
            // Index 0 is read as the start and index 1 as the end; an array with fewer entries
            // throws inside the try and gives null.
            period = mLibrary.getMagazineSubscription(orderId);
        }

        if (period != null)
        {
            try
            {
                Calendar start = Calendar.getInstance();
                start.setTime(transFromat.parse(period[0]));

                Calendar end = Calendar.getInstance();
                end.setTime(transFromat.parse(period[1]));

                if (start.get(Calendar.YEAR) < 3000 && end.get(Calendar.YEAR) < 3000)
                    subscription = transFromat.format(start.getTime()) + " ~ " + transFromat.format(end.getTime());
            }
            catch (Exception e)
            {
                if (Log.V_ENABLED)
                    e.printStackTrace();
            }
        }

        return subscription;
    }

    /**
     * Called from initView and from the date-format event. Rows hidden here are never made visible
     * again by this method; issue and download dates that fail to convert keep their earlier text.
     */
    private void setChangedFormatDate()
    {
        String stringDate;
        stringDate = rentalPeriod();

        if (stringDate != null)
        {
            mTvRental.setText(stringDate);
        }
        else
        {
            // No rental period, so the row is removed.
            findViewById(R.id.overview_linearlayout_rental_period).setVisibility(LinearLayout.GONE);
        }

        stringDate = subscriptionPeriod();

        if (stringDate != null)
        {
            mTvSubscription.setText(stringDate);
        }
        else
        {
            findViewById(R.id.overview_linearlayout_subscription).setVisibility(LinearLayout.GONE);
        }

        // The issue date is stored as "yyyy-MM-dd" and reformatted to the current date format.
        if (mBook.getDate() != null && mBook.getDate().length() > 0)
        {
            stringDate = DateFormatUtil.changeCurrentDateFormat(mBook.getDate(), "yyyy-MM-dd");

            if (stringDate != null)
            {
                mTvIssuedDate.setText(stringDate);
            }
        }

        if (mBook.getDownDate() != null && mBook.getDownDate().length() > 0)
        {
            stringDate = changeServerToLocalTime(mBook.getDownDate());

            if (stringDate != null)
            {
                mTvDownloadDate.setText(stringDate);
            }
        }
    }

    /**
     * Records whether the share dialog is up, so that onRestoreInstanceState can reopen it after
     * the activity is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(sharingManager!=null){
            outState.putBoolean(SHOW_SHARE_DIALOG,sharingManager.isAlterShow());
        }
    }

    /**
     * Runs after onCreate, so mBookId is already set when sharing is restarted.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        boolean showShareDialog = savedInstanceState.getBoolean(SHOW_SHARE_DIALOG, false);
        if(showShareDialog)
        {
            sharingManager = SharingManager.GetInstance(OverviewActivity.this);
            sharingManager.StartSharing("", 3, mBookId);
        }
    }

    /**
     * Parses the stored download time and shifts it by the device's zone offset before formatting
     * it in the current date format; it returns null on any failure.
     */
    private String changeServerToLocalTime(String stringDate)
    {
        if (stringDate == null)
            return null;

        String result = null;

        try
        {
            // The stored download date is expected as "yyyy-MM-dd HH:mm". Any exception leaves the
            // result null, so the caller keeps the old text.
            final SimpleDateFormat localFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = localFormat.parse(stringDate);

            // A new Time holds the epoch moment in the default zone, so normalize returns the zone
            // offset negated, in milliseconds.
            Time now = new Time();
            boolean isDst;

            if (now.isDst == 0)
                isDst = true;
            else
                isDst = false;

            // The offset is kept in whole minutes, so 19,800,000 ms becomes 330.
            Long offset = now.normalize(isDst) / 1000 / 60;

            // For UTC+5:30 the offset is -330, so 330 minutes are added; Date rolls overflowing
            // minutes into the hours and days.
            date.setMinutes(date.getMinutes() - offset.intValue());

            result = DateFormatUtil.changeCurrentDateFormat(date);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (result == null)
        {
            result = null;
        }

        return result;
    }
}
