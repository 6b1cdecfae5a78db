/*
 * Shows a grid of page thumbnails for the current fixed-layout book and moves the book walker to
 * the page the user taps. It locks or requests the screen orientation that matches the book, picks
 * the matching layout, and tells the shared ThumbnailsManager singleton which orientation to
 * render. initializeUI stops the manager, binds it to a renderer sized for the screen and a notes
 * helper, restarts it, and attaches a ThumbnailsPreviewAdapter to the grid. While resumed, the
 * activity receives rendered bitmaps and repaints the matching visible cell. onPause unregisters
 * it, restores the saved queue size, switches to on-request rendering and stops the manager.
 */
package com.sec.readershub.epub.view.ebook.reader.thumbnails;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.BaseActivity;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.thumbnailmanager.IThumbnailsUpdateListener;
import com.sec.readershub.common.engine.thumbnailmanager.ThumbnailsManager;
import com.sec.readershub.common.model.DataStorage;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.Render.RendererWebView;
import com.sec.readershub.epub.view.ebook.reader.fixedlayout.FixedLayoutNotesInfo;
import com.sec.readershub.epub.view.ebook.reader.fixedlayout.SamsungFixedLayoutBookWalker;
import com.sec.readershub.threnders.ThumbnailsRendererWebView;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ThManagerActivity extends BaseActivity implements IThumbnailsUpdateListener {

    protected final static String TAG = ThManagerActivity.class.getSimpleName();
    private ThumbnailsPreviewAdapter mAdapter;
    private GridView mGridView;
    /**
     * Same object as ThumbnailsManager.getInstance(); cached on the first initializeUI call and
     * used by onStop to clear memory.
     */
    private ThumbnailsManager mManager;
    private SamsungFixedLayoutBookWalker bookWalker;
    private OrientationManager orientationManager = null;
    /**
     * Queue size the manager had before this activity set it to -1; onPause writes it back.
     */
    private int mOldThumbnailsQueueSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The book's declared orientation drives the rotation handling below: if the screen
        // already matches, rotation is locked, otherwise a change is requested; a BOTH book falls
        // through both branches and keeps free rotation.
        Book.Orientation orientation = Library.getInstance().getCurrentBook().getOrientation();
        orientationManager = new OrientationManager(this);
        if (Book.Orientation.PORTRAIT == orientation) {
            if (!OrientationManager.isPortrait(this)) {
                orientationManager.setOrientation(1);
            } else {
                orientationManager.lockRotation(true);
            }
        } else if (Book.Orientation.LANDSCAPE == orientation) {
            if (!OrientationManager.isLandscape(this)) {
                orientationManager.setOrientation(0);
            } else {
                orientationManager.lockRotation(true);
            }
        }
        // Every book that is not LANDSCAPE, including BOTH, gets the portrait layout here.
        if (Library.getInstance().getCurrentBook().getOrientation() == Book.Orientation.LANDSCAPE) {
            setContentView(R.layout.fiedlayout_landscape_th_manager_main_view);

            ThumbnailsManager.getInstance().setOrientation(ThumbnailsManager.ThMgrOrientation.ORIENTATION_LANDSCAPE); // updates orientation
        }
        else {
            setContentView(R.layout.th_manager_main_view);
            ThumbnailsManager.getInstance().setOrientation(ThumbnailsManager.ThMgrOrientation.ORIENTATION_PORTRAIT); // updates orientation
        }

        // Non-null only when a retained object was handed over across a recreation; then the
        // existing adapter and walker are reused, otherwise the walker is taken from DataStorage.
        ThManagerActivityConfiguration config = (ThManagerActivityConfiguration) getLastNonConfigurationInstance();
        if (config != null) {
            mAdapter = config.getAdapter();
            bookWalker = config.getBookWalker();
        } else {
            bookWalker=(SamsungFixedLayoutBookWalker) DataStorage.getInstance().acquireData("GetWalkerBook");
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The orientation enforcement from onCreate is repeated because the activity handles this
        // change itself instead of being recreated, and setContentView below replaces the whole
        // view tree.
        Book.Orientation orientation = Library.getInstance().getCurrentBook().getOrientation();
        orientationManager = new OrientationManager(this);
        if (Book.Orientation.PORTRAIT == orientation) {
            if (!OrientationManager.isPortrait(this)) {
                orientationManager.setOrientation(1);
            } else {
                orientationManager.lockRotation(true);
            }
        } else if (Book.Orientation.LANDSCAPE == orientation) {
            if (!OrientationManager.isLandscape(this)) {
                orientationManager.setOrientation(0);
            } else {
                orientationManager.lockRotation(true);
            }
        }
        // Only BOTH books follow the current screen orientation; LANDSCAPE books always get the
        // landscape layout and all others the portrait one.
        if (Library.getInstance().getCurrentBook().getOrientation() == Book.Orientation.BOTH) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setContentView(R.layout.fiedlayout_landscape_th_manager_main_view);
                ThumbnailsManager.getInstance().setOrientation(ThumbnailsManager.ThMgrOrientation.ORIENTATION_LANDSCAPE); // updates orientation
            }
            else {
                setContentView(R.layout.th_manager_main_view);
                ThumbnailsManager.getInstance().setOrientation(ThumbnailsManager.ThMgrOrientation.ORIENTATION_PORTRAIT); // updates orientation
            }
        }
        else if (Library.getInstance().getCurrentBook().getOrientation() == Book.Orientation.LANDSCAPE) {
            setContentView(R.layout.fiedlayout_landscape_th_manager_main_view);
            ThumbnailsManager.getInstance().setOrientation(ThumbnailsManager.ThMgrOrientation.ORIENTATION_LANDSCAPE); // updates orientation
        }
        else {
            setContentView(R.layout.th_manager_main_view);
            ThumbnailsManager.getInstance().setOrientation(ThumbnailsManager.ThMgrOrientation.ORIENTATION_PORTRAIT); // updates orientation
        }

        ThManagerActivityConfiguration config = (ThManagerActivityConfiguration) getLastNonConfigurationInstance();
        if (config != null) {
            mAdapter = config.getAdapter();
            bookWalker = config.getBookWalker();
        } else {
            bookWalker=(SamsungFixedLayoutBookWalker) DataStorage.getInstance().acquireData("GetWalkerBook", bookWalker);
        }
        // initializeUI overwrites mOldThumbnailsQueueSize with the manager's current size, which
        // is already -1 while this screen is active, so the earlier value is kept here and put
        // back so onPause restores the real size.
        int oldQueueSize = mOldThumbnailsQueueSize;
        initializeUI();
        mOldThumbnailsQueueSize = oldQueueSize;
    }

    public void initializeUI() {
        // Looked up on every call because setContentView may have replaced the view tree.
        mGridView = (GridView) findViewById(R.id.th_manager_gridview);

        // Initializes thumbmanager queue and binds book walker to it.
        if (mManager == null) {
            mManager = ThumbnailsManager.getInstance();
        }
        // The manager is stopped before its book, orientation and helper are swapped, and is
        // started again only after all of them are set.
        mManager.Stop();

        // Read before setBook so the same orientation can be reapplied afterwards, both to the
        // manager and to the notes helper.
        ThumbnailsManager.ThMgrOrientation currentOrientation = mManager.getOrientation();
        Book currentBook= bookWalker.getCurrentBook();
        int width, height;
        int displayWidth=OrientationManager.getWidth(this);
        int displayHeight=OrientationManager.getHeight(this);
       // On a portrait screen the book's first fixed-layout size is used, on a landscape screen
       // the second one.
       if (Book.Orientation.BOTH == currentBook.getOrientation()) {
           if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
               width = currentBook.getFixedLayoutWidth();
               height = currentBook.getFixedLayoutHeight();
           } else {
               width = currentBook.getFixedLayoutWidthSecond();
               height = currentBook.getFixedLayoutHeightSecond();
           }
       } else {
           if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
               width = currentBook.getFixedLayoutWidth();
               height = currentBook.getFixedLayoutHeight();
           } else {
               width = currentBook.getFixedLayoutWidthSecond();
               height = currentBook.getFixedLayoutHeightSecond();
           }
       }
        // The page is fitted inside the display: if the page is relatively wider than the screen,
        // width limits the zoom, otherwise height does; a 768x1024 page on a 1080x1920 display
        // gives ratios 0.75 and 0.5625, so the zoom is 1080/768 = 1.40625.
        float positionRatio = (float)width / (float)height;
        float displayRatio = (float)displayWidth / (float)displayHeight;
        double newZoom;
        if (positionRatio > displayRatio) {
            newZoom = (double)displayWidth / (double)width;
        } else {
            newZoom = (double)displayHeight / (double)height;
        }
        // Rounding up to two decimals keeps the zoom at or above the fit value; 1.40625 becomes
        // 1.41 and the renderer receives 141 as a percentage.
        BigDecimal bigZoom = new BigDecimal(newZoom);
        bigZoom = bigZoom.setScale(2, RoundingMode.UP);
        newZoom = bigZoom.doubleValue();
        RendererWebView mRender= new RendererWebView(getApplicationContext(), (RelativeLayout)findViewById(R.id.render_layout), displayWidth,
                displayHeight, width, height, (int)(newZoom * 100));
        // The manager renders through the wrapped RendererWebView and gets the current book's
        // title and the app resources.
        mManager.setBook(new ThumbnailsRendererWebView(mRender), Library.getInstance().getCurrentBook().getTitle(), getResources());
        mManager.setOrientation(currentOrientation);
        FixedLayoutNotesInfo HlHelper = new FixedLayoutNotesInfo(bookWalker.getCurrentBook());
        HlHelper.setOrientation(currentOrientation);
        mManager.setHlHelper(HlHelper);
        // Every page is rendered, but the range reported through setVisiblePages goes first.
        mManager.setRenderQueuePolicy(ThumbnailsManager.RenderQueuePolicy.RENDER_ALL_PRIORITIZE_VISIBLE_PAGES);
        mManager.Start();

        // Initializes adapter.
        if (mAdapter == null) {
            mAdapter = new ThumbnailsPreviewAdapter(this, mManager);
        }

        ThumbnailsManager.getInstance().addThumbnailsUpdateListener(this);
        // Captured before the size is set to -1 so onPause can restore it.
        mOldThumbnailsQueueSize = ThumbnailsManager.getInstance().getQueueSize();
        ThumbnailsManager.getInstance().setQueueSize(-1);

        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(mItemClickListener);
    }
    /**
     * Has the single View argument that layout onClick attributes use; the isFinishing check
     * avoids calling finish() twice.
     */
    public void closeThumbnailActivity(View v) {
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * Grid positions are zero-based page indexes, so the walker jumps to that page before the
     * activity closes.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            bookWalker.goToPage(position);
            finish();
        }
    };

    @Override
    public void OnThumbnailsUpdate(int page, Bitmap bitmap) {
        if (bitmap != null) {
            int firstVisible=mGridView.getFirstVisiblePosition();
            int lastVisible=mGridView.getLastVisiblePosition();
            ThumbnailsManager.getInstance().setVisiblePages(firstVisible, lastVisible);
            // Only on-screen cells are repainted; with positions 12 to 23 visible, page 14 maps to
            // child 2, while off-screen pages get their bitmap when getView later asks the
            // manager.
            if(page>=firstVisible&&page<=lastVisible) {
                // Grid children are indexed relative to the first visible position.
                ImageView v = (ImageView) mGridView.getChildAt(page - firstVisible);
                if (v != null) {
                    v.setImageBitmap(bitmap);
                    Rect r = new Rect();
                    v.getDrawingRect(r);
                    mGridView.invalidateChild(v, r);
                } else {
                    // When no child exists at that index, a view built by the adapter is
                    // invalidated instead; invalidateViews then redraws all visible cells either
                    // way.
                    View mView = mAdapter.getView(page, null, null);
                    Rect r = new Rect();
                    mView.getDrawingRect(r);
                    mGridView.invalidateChild(mView, r);
                }
                mGridView.invalidateViews();
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the renderer and registers with the manager again, since onPause stops the
        // manager and removes the listener.
        initializeUI();
        ThumbnailsManager.getInstance().addThumbnailsUpdateListener(this);
        ThumbnailsManager.getInstance().setQueueSize(-1);
        ThumbnailsManager.getInstance().setRenderQueuePolicy(ThumbnailsManager.RenderQueuePolicy.RENDER_ALL_PRIORITIZE_VISIBLE_PAGES);
        ThumbnailsManager.getInstance().Start();

    }

    @Override
    public void onPause() {
        // Reverses what onResume set up: the listener goes, the queue size saved before -1 comes
        // back, and rendering returns to on request.
        ThumbnailsManager.getInstance().removeThumbnailsUpdateListener(this);
        ThumbnailsManager.getInstance().setQueueSize(mOldThumbnailsQueueSize);
        ThumbnailsManager.getInstance().setRenderQueuePolicy(ThumbnailsManager.RenderQueuePolicy.RENDER_AT_REQUEST);
        ThumbnailsManager.getInstance().Stop();
        super.onPause();
    }
    @Override
    public void onStop() {
        // Frees thumbnails held by the manager once the grid is hidden; onResume starts rendering
        // again.
        mManager.ClearMemory();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * The adapter reads this in its constructor, so the walker must be set before the adapter is
     * built.
     */
    public SamsungFixedLayoutBookWalker GetBookWalker()
    {
        return bookWalker;
    }
}
