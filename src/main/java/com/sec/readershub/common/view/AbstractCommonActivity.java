/*
 * Base class for the reader activities (EPUB, fixed layout, PDF, comic and news viewers) that
 * holds the shared toolbar, options menu and popup-result handling. onCreate picks the TTS,
 * scrapbook and font views by testing which interfaces the subclass implements. Menu items start
 * popup activities under fixed request codes, and onActivityResult reacts to each code by clearing
 * the toolbar button and applying the result through those views. Across the lifecycle, onPause
 * sends a recent-book broadcast after a short delay and closes the AlwaysManager viewer record,
 * onResume reopens it, onStop logs a book-read analytics event, and onDestroy releases the
 * toolbar.
 */
package com.sec.readershub.common.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.samsung.common.messagebus.MessageBusCallback;
import com.sec.everglades.supportlibrary.IntentMaker;
import com.sec.readershub.BaseActivity;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.ReadersHubMessages;
import com.sec.readershub.always.AlwaysManager;
import com.sec.readershub.comics.imagecut.view.ComicViewActivity;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.common.model.dbmanager.NewsVO;
import com.sec.readershub.common.view.note.MyNoteActivity;
import com.sec.readershub.common.view.overview.OverviewActivity;
import com.sec.readershub.common.view.toolbar.AbstractToolbarLayout;
import com.sec.readershub.common.view.toolbar.FixedToolbarLayout;
import com.sec.readershub.common.view.toolbar.IAutoPageTurn;
import com.sec.readershub.common.view.toolbar.IFontSettingView;
import com.sec.readershub.common.view.toolbar.IMediaOverlayView;
import com.sec.readershub.common.view.toolbar.IScrapBookView;
import com.sec.readershub.common.view.toolbar.IToolbar;
import com.sec.readershub.common.view.toolbar.ITtsSettingView;
import com.sec.readershub.common.view.toolbar.ImageCutToolBarLayout;
import com.sec.readershub.common.view.toolbar.ImageToolBarLayout;
import com.sec.readershub.common.view.toolbar.NewsArticleToolBarLayout;
import com.sec.readershub.common.view.toolbar.NewsIReaderToolBarLayout;
import com.sec.readershub.common.view.toolbar.NewsPDFToolBarLayout;
import com.sec.readershub.common.view.toolbar.NoTtsSettingView;
import com.sec.readershub.common.view.toolbar.PdfToolBarLayout;
import com.sec.readershub.common.view.toolbar.activity.AudioSettingPopupActivity;
import com.sec.readershub.common.view.toolbar.activity.SearchPopupActivity;
import com.sec.readershub.common.view.toolbar.activity.TTSSettingPopupActivity;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.core.EPUBController;
import com.sec.readershub.epub.view.ebook.reader.EPUBViewer;
import com.sec.readershub.epub.view.ebook.reader.fixedlayout.EPUBViewerSamsungFixedLayout;
import com.sec.readershub.epub.view.ebook.reader.settings.Font;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.news.engine.NewsUtil;
import com.sec.readershub.news.view.activity.NewsIReaderViewActivity;
import com.sec.readershub.news.view.activity.NewsPDFViewActivity;
import com.sec.readershub.pdf.view.PdfBookActivity;
import com.sec.readershub.settings.view.activity.SettingViewerActivity;
import com.sec.readershub2.store.common.engine.WebtrendsManagerImpl;

public abstract class AbstractCommonActivity extends BaseActivity implements ICommonView, ReadersHubMessages {

    private static final String TAG = "AbstractCommonActivity";

    /**
     * Index into Font.DEFAULT_FONTS of the font that fontPreExecute falls back to when publisher
     * styles are not overridden.
     */
    private static final int DEFAULT_FONT_NAME_INDEX = 0;
    /**
     * Set by subclasses; may be null, so most uses here check it first, and its concrete class
     * picks the branches taken in onPause and onStop.
     */
    protected IToolbar toolbarLayout;

    /**
     * Never null after onCreate: either the activity itself or a NoTtsSettingView, so stopTts can
     * be called on it without a check.
     */
    protected ITtsSettingView ttsSettingView;
    protected IScrapBookView scrapBookView;
    protected IFontSettingView fontSettingView;
    /**
     * Sent as the "SharedPreferencesType" extra to the TTS and search popups so they read the
     * settings group that matches this content.
     */
    protected String mContentType;
    Context context;

    /**
     * Only set by insertAlwaysDBViewerOpen; while it stays null the resume and pause hooks do
     * nothing with it.
     */
    private AlwaysManager alwaysManager = null;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views are wired right after super.onCreate so that later callbacks and menu handlers
        // can already call them.
        super.onCreate(savedInstanceState);

        // A subclass that does not implement TTS gets a NoTtsSettingView, so onActivityResult and
        // the menu handlers can still call startTts and stopTts.
        if (this instanceof ITtsSettingView) {
            setTtsSettingView((ITtsSettingView) this);
        } else {
            setTtsSettingView(new NoTtsSettingView());
        }

        // The scrapbook and font views have no fallback and stay null when the subclass does not
        // implement them, so code that uses them relies on the subclass type.
        if (this instanceof IScrapBookView) {
            setScrapBookView((IScrapBookView) this);
        }

        if (this instanceof IFontSettingView) {
            setFontSettingView((IFontSettingView) this);
        }
    }

    @Override
    protected void onResume() {
        // Reopens the viewer record that onPause closed, but only once insertAlwaysDBViewerOpen
        // has created the manager.
        if (alwaysManager != null) {
            alwaysManager.openViewer();
        }
        super.onResume();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPause() {
        // The recent-book broadcast is built inside a runnable that runs after the activity has
        // already paused, using whatever book state is current at that moment.
        Runnable run = new Runnable() {
            @Override
            public void run() {

                AbstractToolbarLayout toolbar = (AbstractToolbarLayout) toolbarLayout;

                // News toolbars report progress through NewsUtil, while every other toolbar,
                // including a null one, falls through to the library's current book.
                if (toolbarLayout instanceof NewsArticleToolBarLayout
                        || toolbarLayout instanceof NewsIReaderToolBarLayout
                        || toolbarLayout instanceof NewsPDFToolBarLayout) {
                    if (toolbarLayout instanceof NewsArticleToolBarLayout) {
                        if (Log.V_ENABLED) {
                            Log.v(TAG, "NewsArticleToolBarLayout is not supported.");
                        }
                    } else {
                        // The cast toolbar is non-null here, because the instanceof test just
                        // passed, so getBookId is safe to call.
                        NewsUtil mNewsUtil = new NewsUtil(String.valueOf(toolbar.getBookId()),
                                getApplicationContext());
                        NewsVO newsVO = mNewsUtil.getNewsVO();
                        if (newsVO != null) {
                            String imagepath;
                            // For the "JOONGANG" zip type the cover is a file beside the zip path
                            // with the "_bookshelf.cover" suffix; other news items use their
                            // stored image path.
                            if (newsVO.getZipType().equals("JOONGANG")) {
                                imagepath = newsVO.getZipPath() + "_bookshelf.cover";
                            } else {
                                imagepath = newsVO.getImagePath();
                            }

                            // Progress goes out as strings, so page 3 of 20 is sent as "3" and
                            // "20", with the NEWS genre name as the detail genre.
                            Intent intent = IntentMaker.getRecentIntentBook(imagepath, newsVO.getTitle(),
                                    String.valueOf(mNewsUtil.getCurrentPage()),
                                    String.valueOf(mNewsUtil.getMaxPages()),
                                    newsVO.getPath(), ContentsEnums.Genre.NEWS.toString());
                            if (intent != null) {
                                // The broadcast carries a permission argument, so only receivers
                                // holding that permission get it.
                                sendBroadcast(intent, "com.sec.everglades.permission.ACCESS");
                                if (Log.V_ENABLED) {
                                    Log.v(TAG, "News sendBroadcast getRecentIntentBook !!");
                                }
                            }
                            if (Log.V_ENABLED) {
                                Log.v(TAG, "thumbnailUrl : " + imagepath);
                                Log.v(TAG, "title : " + mNewsUtil.getNewsVO().getTitle());
                                Log.v(TAG, "currentProgress : " + String.valueOf(mNewsUtil.getCurrentPage()));
                                Log.v(TAG, "totalProgress : " + String.valueOf(mNewsUtil.getMaxPages()));
                                Log.v(TAG, "location : " + mNewsUtil.getNewsVO().getPath());
                                Log.v(TAG, "detailGenre : " + ContentsEnums.Genre.NEWS.toString());
                            }
                        }
                    }

                } else {
                    // The library is initialised here again before use, so the runnable does not
                    // depend on a subclass having done it.
                    Library library = Library.getInstance();
                    library.init(getApplicationContext());

                    // With no current book there is nothing to report, so the runnable returns
                    // without sending anything.
                    Book book = library.getCurrentBook();
                    if (book == null) {
                        return;
                    }

                    String currentPage = String.valueOf(book.getCurrentPage());
                    String totalPage = String.valueOf(book.getPageCount());

                    // The cover path is always the book path plus "_bookshelf.cover", and the
                    // genre comes from the book's detail genre.
                    Intent intent = IntentMaker.getRecentIntentBook(book.getPath() + "_bookshelf.cover",
                            book.getTitle(),
                            currentPage,
                            totalPage,
                            book.getPath(),
                            book.getDetailGenre().toString());
                    if (intent != null) {
                        sendBroadcast(intent, "com.sec.everglades.permission.ACCESS");
                        if (Log.V_ENABLED) {
                            Log.v(TAG, "Book sendBroadcast getRecentIntentBook !!");
                        }
                    }

                    if (Log.V_ENABLED) {
                        Log.v(TAG, "thumbnailUrl : " + book.getPath() + "_bookshelf.cover");
                        Log.v(TAG, "title : " + book.getTitle());
                        Log.v(TAG, "currentProgress : " + book.getCurrentPage());
                        Log.v(TAG, "totalProgress : " + book.getPageCount());
                        Log.v(TAG, "location : " + book.getPath());
                        Log.v(TAG, "detailGenre : " + book.getDetailGenre().toString());
                    }
                }
            }
        };
        // new Handler() binds to the looper of the thread calling onPause, so the runnable runs on
        // that thread about 100 ms later, after super.onPause has returned.
        new Handler().postDelayed(run, 100);
        // Unlike the broadcast, the viewer close is recorded right away, before super.onPause.
        insertAlwaysDBViewerClose();
        super.onPause();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onStop() {
        // Analytics are recorded only for EPUB viewers and for PDF, image or image-cut toolbars;
        // news and other viewers skip them.
        if (this instanceof EPUBViewer
                || (toolbarLayout != null
                && (toolbarLayout instanceof PdfToolBarLayout
                || toolbarLayout instanceof ImageToolBarLayout
                || toolbarLayout instanceof ImageCutToolBarLayout))) {
            Library library = Library.getInstance();
            library.init(getApplicationContext());

            Book book = library.getCurrentBook();

            // Books without a product id are not reported.
            if (book != null && book.getProductId() != null) {
                int numPages = book.getPageCount();
                int fontSize = sm.getFontSize();
                // Screen brightness falls back to 100 when the system setting cannot be read.
                int brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);

                WebtrendsManagerImpl webtrends = WebtrendsManagerImpl.getInstance(this);
                // The font size field is filled only for EPUB viewers and is an empty string for
                // the PDF and image viewers.
                webtrends.BookRead(book.getProductId(), book.getTitle(), book.getGenreCategory(),
                        String.valueOf(numPages), (this instanceof EPUBViewer ? String.valueOf(fontSize) : ""), String.valueOf(brightness));
            }
        }

        super.onStop();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        // The toolbar is released before super.onDestroy while the activity still exists.
        if (toolbarLayout != null) {
            toolbarLayout.release();
        }
        super.onDestroy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        ImageButton toolbarIcon;

        // Each case matches the request code a popup was started with; a popup's button is cleared
        // on return so it no longer shows as selected.
        switch (requestCode) {
            // brightness popup
            case 101:
                final ImageButton brightnessToolIcon = (ImageButton) findViewById(R.id.ebook_btn_brightness);
                if (brightnessToolIcon != null) {
                    brightnessToolIcon.setSelected(false);
                }
                break;

            // font settings popup
            case 102:
                toolbarIcon = (ImageButton) findViewById(R.id.ebook_btn_text);
                if (toolbarIcon != null) {
                    toolbarIcon.setSelected(false);
                }

                // A changed font first stops any TTS: an EPUBController always stops it, while
                // other views stop it only when the toolbar reports that TTS is running.
                if (resultCode == RESULT_OK) {
                    if (ttsSettingView instanceof EPUBController) {
                        ttsSettingView.stopTts();
                    } else if (toolbarLayout.isTts()) {
                        ttsSettingView.stopTts();
                    }
                    // When the popup returns no data, only the TTS stop happens and the font stays
                    // as it was.
                    if (data != null) {
                        int indexOfFont = Integer.valueOf(data.getExtras().getInt("FontSizeIndex"));
                        boolean overrideCpStyle = data.getExtras().getBoolean("OverrideCpStyle");
                        // Without publisher style override, the font and line spacing come from
                        // saved settings, not from the result, and the "SharedPreferencesType"
                        // extra decides whether EPUB or news line spacing is read.
                        if (!overrideCpStyle) {
                            SettingsManager sm = SettingsManager.init(getApplicationContext());
                            String fontFamily = data.getExtras().getString("SharedPreferencesType");
                            int lineSpaceTag = 0;
                            if (fontFamily.equalsIgnoreCase("EpubSharedPreferences")) {
                                lineSpaceTag = sm.getLineSpaceIndex();
                            } else {
                                lineSpaceTag = sm.getNewsContentLineSpaceIndex();
                            }
                            // fontFamily is reused: it held the preferences type for the check
                            // above and now holds the saved font's file name.
                            fontFamily = SettingsManager.getFontFileName(sm.getFontName());
                            fontSettingView.setFont(indexOfFont, lineSpaceTag, fontFamily, overrideCpStyle);
                        } else {
                            // With the override on, the popup's own font type and line spacing
                            // extras are applied as given.
                            String fontFamily = data.getExtras().getString("FontType");
                            int lineSpaceTag = Integer.valueOf(data.getExtras().getInt("LineSpaceIndex"));
                            fontSettingView.setFont(indexOfFont, lineSpaceTag, fontFamily, overrideCpStyle);
                        }
                    }
                }
                break;

            // eraser settings
            case 111:
                // The eraser button is cleared only on cancel; on success it stays selected.
                if (resultCode == RESULT_CANCELED) {
                    toolbarIcon = (ImageButton) findViewById(R.id.eraser);
                    if (toolbarIcon != null) {
                        toolbarIcon.setSelected(false);
                    }
                }
                break;

            // TTS settings popup
            case 104:
                // A result with RESULT_OK but no data leaves through the break below and skips
                // clearing the TTS button at the end of this case.
                if (resultCode == RESULT_OK) {
                    if (data == null) {
                        break;
                    }

                    if (data.getExtras().getBoolean("start")) {
                        final float speed = data.getExtras().getFloat("speed");
                        final boolean manOrWoman = data.getExtras().getBoolean("manOrWoman");
                        int tone = data.getExtras().getInt("tone");

                        // Rotation is locked before TTS starts, and the toast tells the user about
                        // the lock.
                        if (toolbarLayout != null) {
                            toolbarLayout.rotationLockForTts();
                        }

                        Toast.makeText(this, R.string.st_name_tts_rotation_lock, Toast.LENGTH_SHORT).show();
                        ttsSettingView.startTts(speed, manOrWoman, tone);
                    } else if (!data.getExtras().getBoolean("start")) {
                        ttsSettingView.stopTts();
                    }
                }

                // Reached for every result except RESULT_OK with no data, so the TTS button is
                // cleared after both start and stop.
                toolbarIcon = (ImageButton) findViewById(R.id.ebook_btn_tts);
                if (toolbarIcon != null) {
                    toolbarIcon.setSelected(false);
                }
                break;

            // audio (media overlay) settings popup
            case 501:
                // The "start" flag chooses between starting media overlay with the returned mode
                // and auto-turn flag, or stopping it.
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        if (data.getExtras().getBoolean("start")) {
                            final int mode = data.getExtras().getInt("mode");
                            final boolean autoPageTurn = data.getExtras().getBoolean("autoPageTurn");
                            ((IMediaOverlayView) this).startMediaOverlay(mode, autoPageTurn);
                        } else if (!data.getExtras().getBoolean("start")) {
                            ((IMediaOverlayView) this).stopMediaOverlay();
                        }
                    }
                }
                break;

            // search popup
            case 106:
                toolbarIcon = (ImageButton) findViewById(R.id.ebook_btn_search);
                if (toolbarIcon != null) {
                    toolbarIcon.setSelected(false);
                }
                break;

            // bookmark popup
            case 107:
                toolbarIcon = (ImageButton) findViewById(R.id.ebook_btn_bookmark);
                if (toolbarIcon != null) {
                    toolbarIcon.setSelected(false);
                }
                break;

            // auto page turn settings popup
            case 301:
                toolbarIcon = (ImageButton) findViewById(R.id.ebook_btn_auto_page_turn);
                toolbarIcon.setSelected(false);

                // The chosen delay index is saved before auto page turn starts, so the next popup
                // opens with it.
                if (resultCode == RESULT_OK && data != null) {
                    if (data.getExtras().getBoolean("start")) {
                        int dalayIndex = data.getExtras().getInt("autoPageTurnDelayIndex");
                        sm.setAutoPageTurnIndex(dalayIndex);
                        // Delay grows in steps of five from index zero: index 0 gives 5, index 2
                        // gives (2 + 1) * 5 = 15.
                        final int delay = (dalayIndex + 1) * 5;
                        ((IAutoPageTurn) this).autoPageTurn(delay);
                    } else if (!data.getExtras().getBoolean("start")) {
                        ((IAutoPageTurn) this).stopAutoPageTurn();
                    }
                }
                break;
        }
    }

    /**
     * Empty hook that subclasses may override.
     */
    protected void onActivityResultMenuMynote() {
    }

    /**
     * Empty here; subclasses that support scrapping override it.
     */
    public void startScrap() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getViewerType() {
        // Returns 0 unless a subclass overrides it.
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onSearchRequested() {
        // The search key goes through the same path as tapping the toolbar's search button.
        View button = findViewById(R.id.ebook_btn_search);
        Rect rect = new Rect();
        // EPUB viewers take the search through their controller with an empty rect, and TTS is
        // stopped after the search opens.
        if (this instanceof EPUBViewer) {
            EPUBController mEPUBController = ((EPUBViewer) this).getEPUBController();
            mEPUBController.showToolsPanel();
            mEPUBController.onSearchBtnClick(rect);
            mEPUBController.stopTts();
            return true;

        } else if (toolbarLayout != null && button != null) {
            // Other viewers need both a toolbar and a search button; the button is then passed to
            // the toolbar's click listener as if it had been tapped, and the key counts as
            // handled.
            button.getGlobalVisibleRect(rect);
            toolbarLayout.show();
            ((View.OnClickListener) toolbarLayout).onClick(button);
            return true;
        }
        return super.onSearchRequested();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared menu and then turns on only the items that match the concrete viewer
        // type.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.common_menu, menu);

        if (this instanceof EPUBViewer) {
            menu.findItem(R.id.menu_my_note).setVisible(true);
            menu.findItem(R.id.menu_info).setVisible(true);
            menu.findItem(R.id.menu_tts).setVisible(true);

            // TTS is shown only when the device region flag for Korean is set; otherwise it is
            // hidden again right after being shown.
            if (!CommonApplication.isDeviceRegionKor)
                menu.findItem(R.id.menu_tts).setVisible(false);

            menu.findItem(R.id.menu_setting).setVisible(true);

        } else if (this instanceof EPUBViewerSamsungFixedLayout) {
            menu.findItem(R.id.menu_my_note).setVisible(true);
            menu.findItem(R.id.menu_info).setVisible(true);
            menu.findItem(R.id.menu_search_book).setVisible(true);

            // Fixed-layout books show either the audio item, when the toolbar reports audio, or
            // the TTS item, never both, and never the settings item.
            if (((FixedToolbarLayout) toolbarLayout).getHasAudio()) {
                menu.findItem(R.id.menu_audio).setVisible(true);

            } else {
                menu.findItem(R.id.menu_tts).setVisible(true);
                if (!CommonApplication.isDeviceRegionKor)
                    menu.findItem(R.id.menu_tts).setVisible(false);
            }
            // Settings is hidden for fixed layout, though onOptionsItemSelected still has a branch
            // for it.
            menu.findItem(R.id.menu_setting).setVisible(false);

        } else if (this instanceof PdfBookActivity) {
            menu.findItem(R.id.menu_my_note).setVisible(true);
            menu.findItem(R.id.menu_info).setVisible(true);
            menu.findItem(R.id.menu_setting).setVisible(true);

        } else if (this instanceof ComicViewActivity) {
            menu.findItem(R.id.menu_my_note).setVisible(true);
            menu.findItem(R.id.menu_info).setVisible(true);
            menu.findItem(R.id.menu_setting).setVisible(true);

        } else if (this instanceof NewsIReaderViewActivity) {
            MenuItem item;
            item = menu.findItem(R.id.menu_news_change_mode);
            item.setVisible(true);
            item.setTitle(R.string.view_news_list_menu_0);
            item.setIcon(R.drawable.icon_viewnewspaper_selector);

            menu.findItem(R.id.menu_news_archive).setVisible(true);
            menu.findItem(R.id.menu_news_real_time).setVisible(true);
            menu.findItem(R.id.menu_setting).setVisible(true);

        } else if (this instanceof NewsPDFViewActivity) {
            MenuItem item;

            item = menu.findItem(R.id.menu_news_change_mode);
            item.setVisible(true);
            item.setTitle(R.string.view_news_list_menu_0_1);
            item.setIcon(R.drawable.icon_ireader_selector);

            menu.findItem(R.id.menu_news_archive).setVisible(true);
            menu.findItem(R.id.menu_news_real_time).setVisible(true);
            menu.findItem(R.id.menu_setting).setVisible(true);
        }

        // The white icon set replaces the icons of the shared items whether or not they are
        // visible for this viewer.
        if(CommonApplication.isWhiteIcons()){
            //all whiteIcons
            menu.findItem(R.id.menu_my_note).setIcon(R.drawable.icon_mynote_selector_jb);
            menu.findItem(R.id.menu_info).setIcon(R.drawable.icon_information_selector_jb);
            menu.findItem(R.id.menu_setting).setIcon(R.drawable.icon_settings_selector_jb);
            menu.findItem(R.id.menu_tts).setIcon(R.drawable.icon_tts_selector_jb);

            //news viewer only
            menu.findItem(R.id.menu_news_archive).setIcon(R.drawable.icon_weekday_selector_jb);
            menu.findItem(R.id.menu_news_real_time).setIcon(R.drawable.icon_realtime_selector_jb);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for the early returns when TTS or audio is blocked; other paths replace it
        // with the result of super.
        boolean result = true;
        Intent intent;
        // Runs before any item is handled, on every menu selection.
        unlockToolbarButtons();

        // Stays -1 when the library has no current book, and that value is what goes into the
        // BOOK_ID extras.
        long bookID = -1;
        Book currentBook = Library.getInstance().getCurrentBook();

        if (currentBook != null){
            bookID = Library.getInstance().getCurrentBook().getBookID();
        }

        if (item.getItemId() == R.id.menu_my_note) {
            // My note, info and search stop TTS the same way the font popup result does before
            // leaving the reader.
            if (ttsSettingView instanceof EPUBController) {
                ttsSettingView.stopTts();
            } else if (toolbarLayout.isTts()) {
                ttsSettingView.stopTts();
            }
            MessageBus.send("ReadersHubMessages.CHECK_HANDWRITING_STATE");
            intent = new Intent(this, MyNoteActivity.class);
            intent.putExtra("BOOK_ID", bookID);
            intent.putExtra("mode", "myNoteMode");
            intent.putExtra("requestedOrientation", getRequestedOrientation());
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 403);

        } else if (item.getItemId() == R.id.menu_info) {
            if (ttsSettingView instanceof EPUBController) {
                ttsSettingView.stopTts();
            } else if (toolbarLayout.isTts()) {
                ttsSettingView.stopTts();
            }
            MessageBus.send("ReadersHubMessages.CHECK_HANDWRITING_STATE");
            intent = new Intent(this, OverviewActivity.class);
            intent.putExtra("BOOK_ID", bookID);
            intent.putExtra("mode", "startMode");
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 105);

        } else if (item.getItemId() == R.id.menu_tts) {
            // TTS is refused during a ringing or active call, and while a TalkBack accessibility
            // service is enabled, with a toast for each case.
            if (isOnCall()) {
                Toast.makeText(this, R.string.st_name_not_use_tts_because_on_call, Toast.LENGTH_SHORT).show();
                return result;
            }

            if (isOnTalkBackService()) {
                Toast.makeText(this, R.string.st_name_not_use_because_on_talkback, Toast.LENGTH_SHORT).show();
                return result;
            }

            MessageBus.send("ReadersHubMessages.CHECK_HANDWRITING_STATE");
            // The TTS and audio popups send false here, while search sends true.
            MessageBus.send("ReadersHubMessages.SET_OTHER_ACTIVITY_ENTERED", false);
            intent = new Intent(this, TTSSettingPopupActivity.class);
            intent.putExtra("SharedPreferencesType", mContentType);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 104);

        } else if (item.getItemId() == R.id.menu_audio) {
            if (isOnCall()) {
                Toast.makeText(this, R.string.st_name_not_use_because_on_call, Toast.LENGTH_SHORT).show();
                return result;
            }

            MessageBus.send("ReadersHubMessages.SET_OTHER_ACTIVITY_ENTERED", false);
            intent = new Intent(this, AudioSettingPopupActivity.class);
            // The audio popup always reads the fixed-layout preferences group with a "BOOK"
            // category, whatever mContentType holds.
            intent.putExtra("SharedPreferencesType", "FlxedSharedPreferences");
            intent.putExtra("CATEGRYNAME", "BOOK");
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 501);

        } else if (item.getItemId() == R.id.menu_search_book) {
            if (ttsSettingView instanceof EPUBController) {
                ttsSettingView.stopTts();
            } else if (toolbarLayout.isTts()) {
                ttsSettingView.stopTts();
            }
            MessageBus.send("ReadersHubMessages.CHECK_HANDWRITING_STATE");
            MessageBus.send("ReadersHubMessages.SET_OTHER_ACTIVITY_ENTERED", true);
            intent = new Intent(this, SearchPopupActivity.class);
            intent.putExtra("SharedPreferencesType", mContentType);
            intent.putExtra("CATEGRYNAME", "BOOK");
            intent.putExtra("mode", "searchBookMode");
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 106);

        } else if (item.getItemId() == R.id.menu_news_change_mode) {
            // The news items start no activity; each passes its selected_menu code to
            // onActivityResult under request code 401, which the switch here has no case for, so
            // only an override acts on it.
            intent = new Intent();
            intent.putExtra("selected_menu", 411);
            onActivityResult(401, RESULT_OK, intent);

        } else if (item.getItemId() == R.id.menu_news_archive) {
            intent = new Intent();
            intent.putExtra("selected_menu", 412);
            onActivityResult(401, RESULT_OK, intent);

        } else if (item.getItemId() == R.id.menu_news_real_time) {
            intent = new Intent();
            intent.putExtra("selected_menu", 422);
            onActivityResult(401, RESULT_OK, intent);

        } else if (item.getItemId() == R.id.menu_setting) {
            // Each viewer type opens the settings screen with its own type number: EPUB 0, fixed
            // layout 1, comic 2, PDF 3, news PDF 4, news iReader 5.
            if (this instanceof EPUBViewer) {
                ttsSettingView.stopTts();
                Intent epubintent = new Intent(this, SettingViewerActivity.class);
                epubintent.putExtra("isViewer", true);
                epubintent.putExtra("type", 0);
                startActivity(epubintent);

            } else if (this instanceof EPUBViewerSamsungFixedLayout) {
                Intent epubintent = new Intent(this, SettingViewerActivity.class);
                epubintent.putExtra("isViewer", true);
                epubintent.putExtra("type", 1);
                startActivity(epubintent);

            } else if (this instanceof PdfBookActivity) {
                Intent pdfintent = new Intent(this, SettingViewerActivity.class);
                pdfintent.putExtra("isViewer", true);
                pdfintent.putExtra("type", 3);
                startActivity(pdfintent);

            } else if (this instanceof ComicViewActivity) {
                // Comic books zipped as IMAGECUT tell the settings screen that cut view is
                // supported.
                boolean isCutViewSupport = false;
                Book book = Library.getInstance().getBookById(bookID);
                if(book.getZipType() == ContentsEnums.ZipType.IMAGECUT){
                    isCutViewSupport = true;
                }

                Intent imageintent = new Intent(this, SettingViewerActivity.class);
                imageintent.putExtra("isViewer", true);
                imageintent.putExtra("type", 2);
                imageintent.putExtra("isCutViewSupport", isCutViewSupport);

                startActivity(imageintent);

            } else if (this instanceof NewsIReaderViewActivity) {
                Intent newsIntent = new Intent(this, SettingViewerActivity.class);
                newsIntent.putExtra("isViewer", true);
                newsIntent.putExtra("type", 5);
                startActivity(newsIntent);

            } else if (this instanceof NewsPDFViewActivity) {
                Intent newsIntent = new Intent(this, SettingViewerActivity.class);
                newsIntent.putExtra("isViewer", true);
                newsIntent.putExtra("type", 4);
                startActivity(newsIntent);
            }
        }

        // Every handled item still reaches super.onOptionsItemSelected, and its result is what the
        // method returns.
        result = super.onOptionsItemSelected(item);
        return result;
    }

    /**
     * EPUB viewers ask their controller, other viewers ask the toolbar, and without a toolbar the
     * answer is false.
     */
    public boolean isRotationLocked() {
        if (this instanceof EPUBViewer) {
            return ((EPUBViewer) this).getEPUBController().isRotationLocked();
        }
        else if (toolbarLayout != null) {
            return toolbarLayout.isRotationLocked();
        }
        else {
            return false;
        }
    }

    /**
     * A ringing phone counts as being on a call, just like an active call; only the idle state
     * returns false.
     */
    public boolean isOnCall() {
        TelephonyManager telManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        int callState = telManager.getCallState();

        boolean state;
        if (callState == TelephonyManager.CALL_STATE_OFFHOOK || callState == TelephonyManager.CALL_STATE_RINGING) {
            state = true;
        } else {
            state = false;
        }

        return state;
    }

    /**
     * Reads the list of enabled accessibility services from the secure settings; if nothing is
     * enabled the value is null and the answer is false.
     */
    public boolean isOnTalkBackService() {
        String enabledService = android.provider.Settings.Secure
                .getString(getContentResolver(), android.provider.Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabledService == null) {
            return false;
        }

        // The match ignores case and looks for "talkback" anywhere in the list, so any enabled
        // service with that text in its name counts.
        if (enabledService.toLowerCase().contains("talkback")) {
            return true;
        }
        return false;
    }

    protected void unlockToolbarButtons(){
    }

    /**
     * Runs when the FONT_PRE_EXECUTE message arrives, letting the font view preload a font before
     * the settings are applied.
     */
    @MessageBusCallback("ReadersHubMessages.FONT_PRE_EXECUTE")
    public void fontPreExecute(String fontFamily, int fontSize, int lineSpace, String fontName,
                               boolean overrideCpStyle) {
        // For the EPUB preferences group a preload happens only when the request differs from the
        // saved settings; for example a size index of 3 against a saved 2 counts as a change.
        if (fontFamily.equalsIgnoreCase("EpubSharedPreferences")) {
            SettingsManager sm = SettingsManager.init(getApplicationContext());
            int currentFontSize = 0;
            if (fontFamily.equalsIgnoreCase("EpubSharedPreferences")) {
                currentFontSize = sm.getFontSizeIndex();
            } else {
                currentFontSize = sm.getNewsContentFontSizeIndex();
            }
            int currentLineSpace = 0;
            if (fontFamily.equalsIgnoreCase("EpubSharedPreferences")) {
                currentLineSpace = sm.getLineSpaceIndex();
            } else {
                currentLineSpace = sm.getNewsContentLineSpaceIndex();
            }
            String currentFontType = SettingsManager.getFontFileName(sm.getFontName());
            boolean currentOverrideCpStyle = sm.getOverrideCpStyle();

            // Font names are compared ignoring case, so a change in case alone does not count as a
            // change.
            boolean isEPUBChanged = ((currentFontSize != fontSize)
                    || (currentLineSpace != lineSpace)
                    || (!currentFontType.equalsIgnoreCase(fontName))
                    || (currentOverrideCpStyle != overrideCpStyle));

            if (isEPUBChanged) {
                // Without publisher style override the preload uses the first default font and the
                // saved line spacing, and ignores the requested name and spacing.
                if (!overrideCpStyle) {
                    fontName = SettingsManager.getFontFileName(Font.DEFAULT_FONTS.get(DEFAULT_FONT_NAME_INDEX).getName());
                    fontSettingView.setFontPreload(fontSize, currentLineSpace, fontName, overrideCpStyle);
                } else {
                    fontSettingView.setFontPreload(fontSize, lineSpace, fontName, overrideCpStyle);
                }
            }
        } else {
            // Other preference groups always preload without comparing, but only when a font view
            // was set in onCreate.
            if (fontSettingView != null) {
                fontSettingView.setFontPreload(fontSize, lineSpace, fontName, overrideCpStyle);
            }
        }
    }

    /**
     * Called from onCreate; subclasses can call it later to replace the view.
     */
    protected void setTtsSettingView(ITtsSettingView view) {
        ttsSettingView = view;
    }

    protected void setScrapBookView(IScrapBookView view) {
        scrapBookView = view;
    }

    protected void setFontSettingView(IFontSettingView view) {
        fontSettingView = view;
    }

    /**
     * Only when the Always component is installed; the stored manager is what onResume reopens and
     * onPause closes from then on.
     */
    public void insertAlwaysDBViewerOpen(Book currentBook) {

        // When the flag is false, alwaysManager stays as it was, so the lifecycle hooks keep doing
        // nothing if it was never set.
        if (CommonApplication.isAlwaysInstalled) {
            alwaysManager = AlwaysManager.getInstance(getApplicationContext(), currentBook);
            if (alwaysManager != null) {
                alwaysManager.openViewer();
            }
        }
    }

    /**
     * Called synchronously from onPause, before the delayed recent-book broadcast runs.
     */
    private void insertAlwaysDBViewerClose() {
        if (alwaysManager != null) {
            alwaysManager.closeViewer();
        }
    }
}
