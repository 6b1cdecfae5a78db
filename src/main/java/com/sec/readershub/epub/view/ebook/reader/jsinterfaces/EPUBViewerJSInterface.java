/*
 * Receives callbacks from the page's script and passes most of them straight to an
 * EPUBViewerInterface controller. It keeps a little state of its own: the preview text, the
 * search-highlight flag, and media player states written into the shared EPUBCommonDataStorage.
 * The constructor registers this object with that storage and initializes the DbCommonEngine
 * singleton with the controller's context. Touch coordinates are translated from script space to
 * screen space before they reach the controller. After destroy, the controller is a
 * FakeEpubViewer, so callbacks that arrive afterwards reach empty methods.
 */
package com.sec.readershub.epub.view.ebook.reader.jsinterfaces;

import android.text.TextUtils;
import android.webkit.WebView;

import com.samsung.common.debug.Log;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.dbmanager.DbCommonEngine;
import com.sec.readershub.epub.view.ebook.reader.EPUBViewerInterface;
import com.sec.readershub.epub.view.ebook.reader.data.EPUBCommonDataStorage;

public class EPUBViewerJSInterface extends JSInterface {
  private static final Log log = Log.getLog(EPUBViewerJSInterface.class, 6);
  private final static boolean DEBUG = false;
  private EPUBViewerInterface mController;
  private EPUBCommonDataStorage epubCommonData = null;
  private WebView webView;
  private String previewString;
  private boolean searchResulthighlighted;

  public EPUBViewerJSInterface(EPUBViewerInterface controller,
      EPUBCommonDataStorage epubCostomData, WebView webView) {
    mController = controller;
    epubCommonData = epubCostomData;
    epubCommonData.setEPUBViewerJSInterface(this);
    this.webView = webView;

    DbCommonEngine mDbCommonEngine = DbCommonEngine.getInstance();
    mDbCommonEngine.initialize(mController.getContext());
  }

  public void setPrevieString(String newStr) {
    if (newStr != null) {
      // Collapses every run of whitespace to one space and trims. A result shorter than 10
      // characters is dropped: "  a   b " becomes "a b" (3 characters) and is stored as null, so
      // getPreviewString falls back to its resource string.
      this.previewString = newStr.replaceAll("\\s+", " ").trim();
      if (this.previewString.length() < 10) {
        this.previewString = null;
      }
    } else {
      this.previewString = null;
    }
  }

  public void onResetPageStyleFinished() {
    mController.onResetPageStyleFinished();
  }

  public void onResizeWebViewColumnsFinished() {
    mController.onResizeWebViewColumnsFinished();
  }

  public void onResetPageStylePreload(int page) {
    mController.onResetPageStylePreload(page);
  }

  public void onMediaContentClick() {
    mController.onMediaContentClick();
  }

  public void setPageText(String text, long ID, String textForLangDetect) {
    this.mController.setPageText(text, ID, textForLangDetect);
  }

  public void saveMediaState(String id, int position, boolean isStart) {
    // Fills the first media player slot in the shared storage; saveMediaState2 writes a second,
    // separate slot with its own id, position and start flag.
    epubCommonData.setMediaPlayerId(id);
    epubCommonData.setMediaPlayerPosition(position);
    epubCommonData.setMediaPlayerIsStart(isStart);
  }

  public void saveMediaState2(String id, int position, boolean isStart) {
    epubCommonData.setMediaPlayerId2(id);
    epubCommonData.setMediaPlayerPosition2(position);
    epubCommonData.setMediaPlayerIsStart2(isStart);
  }

  public void isVideoPresent(boolean val) {
    this.mController.isVideoPresent(val);
  }

  public void playVideo(int videoViewCount) {
    mController.onPlayVideo(videoViewCount);
  }

  public void stopFixdLayoutAudio(int videoViewCount) {
    mController.onStopFixdLayoutAudio(videoViewCount);
  }

  public void playFixdLayoutAudio(int videoViewCount) {
    mController.onPlayFixdLayoutAudio(videoViewCount);
  }

  public void stopVideo(int videoViewCount) {
    mController.onStopVideo(videoViewCount);
  }

  public void playFixdLayoutVideo(int videoViewCount) {
    mController.onPlayFixdLayoutVideo(videoViewCount);
  }

  public void stopFixdLayoutVideo(int videoViewCount) {
    mController.onStopFixdLayoutVideo(videoViewCount);
  }

  public void destroy() {
    // Replaces the controller rather than nulling it, so every forwarding method here keeps
    // working without null checks.
    this.mController = new FakeEpubViewer();
  }

  public void layoutWasLoaded(int scrollerWidth, int scrollerHeight) {
    mController.onWebViewLoaded(scrollerWidth, scrollerHeight);
  }

  public void onWebViewTouch(int x, int y, String elementNameMask, boolean inessentialElement) {
    int coord[] = new int[2];
    // coord is filled in place; translation returns without writing only for a null or too-short
    // array, which this two-element array never is.
    translateJSCoordinatesToScreenCordinates(x, y, coord);
    mController.onWebViewTouch(coord[0], coord[1], elementNameMask, inessentialElement);
  }

  public void showFootNote(String str, String footnoteContent, int screenX, int screenY, int id,
      int type) {
    mController.showFootNote(str, footnoteContent, screenX, screenY, id, type);
  }

  public void getLinkedPage(int sourceId, int targetId, String href) {
    mController.getLinkedPage(sourceId, targetId, href);
  }

  /**
   * @param x X JavaScript coordinate
   * @param y Y JavaScript coordinate
   * <p>
   *          works with webView scroller
   */
  private void translateJSCoordinatesToScreenCordinates(int x, int y, int[] screenCoordinates) {
    if (screenCoordinates == null || screenCoordinates.length < 2) {
      return;
    }

    // Without a WebView the script coordinates pass through unchanged.
    if (this.webView != null) {
      int[] screenLocation = new int[2];
      this.webView.getLocationOnScreen(screenLocation);
      // Adds the WebView's screen position and removes its scroll offset. For example, script
      // x=100, WebView at screen x=20 and scrolled 300 to the right gives 100+20-300 = -180.
      x = x + screenLocation[0];
      y = y + screenLocation[1];

      x = x - this.webView.getScrollX();
      y = y - this.webView.getScrollY();
    }

    screenCoordinates[0] = x;
    screenCoordinates[1] = y;
  }

  public String getPreviewString() {
    // setPrevieString guarantees any stored value is trimmed and at least 10 characters long, so
    // the fallback is used only when nothing usable was set.
    if (TextUtils.isEmpty(this.previewString)) {
      return CommonApplication.getApplicaitonContext().getResources()
          .getString(R.string.st_name_font_temp);
    } else {
      return this.previewString.trim();
    }

  }

  public void onProgressUpdated(double progress) {
    mController.onProgressUpdated(progress);
  }

  public void setProposeFullScr(boolean proposeFS) {
    mController.setProposeFullScr(proposeFS);
  }

  public void setApproveFullScr(boolean approveFS) {
    mController.setApproveFullScr(approveFS);
  }

  public void textOfCurrentPage(String pageText) {
    mController.textOfCurrentPage(pageText);
  }

  public boolean isSearchResultsHighlighted() {
    return searchResulthighlighted;
  }

  /**
   * Only records the flag for isSearchResultsHighlighted to read back; nothing on the page changes
   * here.
   */
  public void setSearchResultsVisible(boolean searchResulthighlighted) {
    this.searchResulthighlighted = searchResulthighlighted;
  }

  public void getVideoElementPosition(int left, int top, int width, int height) {
    this.mController.getVideoElementPosition(left, top, width, height);
  }

  @Override
  public void logJS(String msg) {
    // Overrides the base logJS to log at verbose level through this class's logger, with the
    // JAVASCRIPT_LOGGING prefix.
    log.verbose(JAVASCRIPT_LOGGING + msg);
  }

  public void parserError(String errorMessage) {
    mController.onWebViewParseError(errorMessage);
  }

  /**
   * Log callbacks from the script are accepted and ignored, as is logError below.
   */
  public void log(String str) {
  }

  public void logError(String str) {
  }

}
