/*
 * Covers the reader with a still image while the page underneath reloads, then uncovers it after a
 * delay. prepareBitmap allocates the buffer that showFakeSnapshot passes to the snapshot creator
 * with the layout's view; for a blank cover, the theme background is shown instead. The image goes
 * into the layout's fake-snapshot ImageView, and that view's visibility is the only record of
 * whether the cover is showing. hideFakeSnapshotWithDelay schedules the hide on a Handler and then
 * tells the listener. Timing constants are read from integer resources when the object is built.
 */
package com.sec.readershub.core.layout;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.epub.view.ebook.reader.settings.EPUBViewerTheme;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;

public class FakeSnapshot {
  /**
   * new Handler() uses the constructing thread's looper and throws if that thread has none. The
   * delayed hide runs on that thread and changes view visibility, so construct this on the UI
   * thread.
   */
  private final Handler mUiHandler = new Handler();
  private FakeSnapshotListener listener = null;
  private final int TIME_OFF_LOADING_PAGE = CommonApplication.getApplicaitonContext().getResources().getInteger(R.integer.time_off_loading_page);
  private final int EXTRA_TIME_TO_DELAY_WEB_VIEW = CommonApplication.getApplicaitonContext().getResources().getInteger(R.integer.extra_time_to_delay_web_view);
  private final int ROTATION_CONSTANT = CommonApplication.getApplicaitonContext().getResources().getInteger(R.integer.rotation_constant);
  
  FakeSnapshotVisitor mFakeSnapshotVisitor;
  ImageView mFakeImageView;
  
  protected Bitmap fakeSnapshot = null;
  
  /**
   * The layout must already exist, because its fake-snapshot view is fetched once here and reused
   * for the object's life.
   */
  public FakeSnapshot(FakeSnapshotVisitor fakeSnapshotVisitor) {
    mFakeSnapshotVisitor = fakeSnapshotVisitor;
    mFakeImageView = fakeSnapshotVisitor.getEpubControllerLayout().getFakeSnapshotView();
  }
  
  /**
   * Recycles the previous buffer before allocating, so only one bitmap is held at a time.
   * ARGB_8888 uses four bytes per pixel, so 1080 by 1920 takes about 8 MB. Must be called before a
   * non-blank showFakeSnapshot or destroy.
   */
  public void prepareBitmap(int width, int height) {
    if (null != fakeSnapshot && !fakeSnapshot.isRecycled()) {
      fakeSnapshot.recycle();
    }
    fakeSnapshot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
  }

  public void destroy() {
    fakeSnapshot.recycle();
  }
  
  /**
   * Returns early when the cover is already visible, so an image already on screen is not
   * replaced.
   */
  public void showFakeSnapshot(boolean blankFakeSnapshot) {
    
    if(isFakeSnapshotShown()){
      return;
    }
    
    if (blankFakeSnapshot) {
      setFakeSnapshotBitmap(EPUBViewerTheme.getCurrentTheme(SettingsManager.getInstance()).getBackgroundResourceBitmap(mFakeSnapshotVisitor.getContext()));
    } else {
      mFakeSnapshotVisitor.getSnapshotCreator().makeSnapshot(mFakeSnapshotVisitor.getEpubControllerLayout().getView(), fakeSnapshot, 0, 0);
      setFakeSnapshotBitmap(fakeSnapshot);
    }
  }
  
  public void hideFakeSnapshot() {
    if (mFakeSnapshotVisitor.getEpubControllerLayout() == null) {
      return;
    }
    
    if (!isFakeSnapshotShown()) {
      return;
    }
    
    mFakeImageView.setVisibility(View.GONE);
  }

  /**
   * setBackground exists only from API 16, so older devices use setBackgroundDrawable. The
   * BitmapDrawable constructor that takes Resources gives the bitmap the display's density.
   * bringToFront keeps the cover above its siblings.
   */
  private void setFakeSnapshotBitmap(Bitmap fakeBitmap) {
    if (android.os.Build.VERSION.SDK_INT < 16) {
      mFakeImageView.setBackgroundDrawable(new BitmapDrawable(fakeBitmap));
    } else {
      mFakeImageView.setBackground(new BitmapDrawable(mFakeSnapshotVisitor.getContext().getResources(), fakeBitmap));
    }
    mFakeImageView.setVisibility(View.VISIBLE);
    mFakeImageView.bringToFront();
  }
  
  public boolean isFakeSnapshotShown() {
    return mFakeImageView.getVisibility() == View.VISIBLE;
  }
  
  /**
   * The listener is called after the delay even when hideFakeSnapshot returned early, whether
   * because nothing was shown or because the layout was gone.
   */
  public void hideFakeSnapshotWithDelay(int chapterPageNumber) {
    
    mUiHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        hideFakeSnapshot();
        if (listener != null) {
          listener.onHideFakeSnaphot();
        }
      }
    }, getDelayToHideFakeSnapshot(chapterPageNumber));
  }
  
  /**
   * Page 0 waits EXTRA times ROTATION. Other pages wait one EXTRA plus one more per full ROTATION
   * pages, using integer division. With sample values EXTRA 100, ROTATION 5 and TIME_OFF 300: page
   * 0 gives 300+500=800, page 3 gives 300+100+0=400, and page 12 gives 300+100+200=600.
   */
  public int getDelayToHideFakeSnapshot(int chapterPageNumber) {
    int timeNeededInRotate;
    if (chapterPageNumber == 0) {
      timeNeededInRotate = EXTRA_TIME_TO_DELAY_WEB_VIEW * ROTATION_CONSTANT;
    } else {
      timeNeededInRotate = EXTRA_TIME_TO_DELAY_WEB_VIEW + (EXTRA_TIME_TO_DELAY_WEB_VIEW * (chapterPageNumber / ROTATION_CONSTANT));
    }
    return TIME_OFF_LOADING_PAGE + timeNeededInRotate;
  }
  
  public void setFakeSnapshotListener(FakeSnapshotListener fakeSnapshotListener) {
    this.listener = fakeSnapshotListener;
  }
  
}
