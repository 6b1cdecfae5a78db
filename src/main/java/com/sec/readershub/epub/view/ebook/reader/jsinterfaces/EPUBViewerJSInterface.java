package com.sec.readershub.epub.view.ebook.reader.jsinterfaces;

import android.webkit.JavascriptInterface;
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

  @JavascriptInterface
  public void setPrevieString(String newStr) {
    if (newStr != null) {
      this.previewString = newStr.replaceAll("\\s+", " ").trim();
      if (this.previewString.length() < 10) {
        this.previewString = null;
      }
    } else {
      this.previewString = null;
    }
  }

  @JavascriptInterface
  public void onResetPageStyleFinished() {
    mController.onResetPageStyleFinished();
  }

  @JavascriptInterface
  public void onResizeWebViewColumnsFinished() {
    mController.onResizeWebViewColumnsFinished();
  }

  @JavascriptInterface
  public void onResetPageStylePreload(int page) {
    mController.onResetPageStylePreload(page);
  }

  @JavascriptInterface
  public void onMediaContentClick() {
    mController.onMediaContentClick();
  }

  @JavascriptInterface
  public void setPageText(String text, long ID, String textForLangDetect) {
    this.mController.setPageText(text, ID, textForLangDetect);
  }

  @JavascriptInterface
  public void saveMediaState(String id, int position, boolean isStart) {
    epubCommonData.setMediaPlayerId(id);
    epubCommonData.setMediaPlayerPosition(position);
    epubCommonData.setMediaPlayerIsStart(isStart);
  }

  @JavascriptInterface
  public void saveMediaState2(String id, int position, boolean isStart) {
    epubCommonData.setMediaPlayerId2(id);
    epubCommonData.setMediaPlayerPosition2(position);
    epubCommonData.setMediaPlayerIsStart2(isStart);
  }

  @JavascriptInterface
  public void isVideoPresent(boolean val) {
    this.mController.isVideoPresent(val);
  }

  @JavascriptInterface
  public void playVideo(int videoViewCount) {
    mController.onPlayVideo(videoViewCount);
  }

  @JavascriptInterface
  public void stopFixdLayoutAudio(int videoViewCount) {
    mController.onStopFixdLayoutAudio(videoViewCount);
  }

  @JavascriptInterface
  public void playFixdLayoutAudio(int videoViewCount) {
    mController.onPlayFixdLayoutAudio(videoViewCount);
  }

  @JavascriptInterface
  public void stopVideo(int videoViewCount) {
    mController.onStopVideo(videoViewCount);
  }

  @JavascriptInterface
  public void playFixdLayoutVideo(int videoViewCount) {
    mController.onPlayFixdLayoutVideo(videoViewCount);
  }

  @JavascriptInterface
  public void stopFixdLayoutVideo(int videoViewCount) {
    mController.onStopFixdLayoutVideo(videoViewCount);
  }

  @JavascriptInterface
  public void destroy() {
    this.mController = new FakeEpubViewer();
  }

  @JavascriptInterface
  public void layoutWasLoaded(int scrollerWidth, int scrollerHeight) {
    mController.onWebViewLoaded(scrollerWidth, scrollerHeight);
  }

  @JavascriptInterface
  public void onWebViewTouch(int x, int y, String elementNameMask, boolean inessentialElement) {
    int coord[] = new int[2];
    translateJSCoordinatesToScreenCordinates(x, y, coord);
    mController.onWebViewTouch(coord[0], coord[1], elementNameMask, inessentialElement);
  }

  @JavascriptInterface
  public void showFootNote(String str, String footnoteContent, int screenX, int screenY, int id,
      int type) {
    mController.showFootNote(str, footnoteContent, screenX, screenY, id, type);
  }

  @JavascriptInterface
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

    if (this.webView != null) {
      int[] screenLocation = new int[2];
      this.webView.getLocationOnScreen(screenLocation);
      x = x + screenLocation[0];
      y = y + screenLocation[1];

      x = x - this.webView.getScrollX();
      y = y - this.webView.getScrollY();
    }

    screenCoordinates[0] = x;
    screenCoordinates[1] = y;
  }

  @JavascriptInterface
  public String getPreviewString() {
    if (TextUtils.isEmpty(this.previewString)) {
      return CommonApplication.getApplicaitonContext().getResources()
          .getString(R.string.st_name_font_temp);
    } else {
      return this.previewString.trim();
    }

  }

  @JavascriptInterface
  public void onProgressUpdated(double progress) {
    mController.onProgressUpdated(progress);
  }

  @JavascriptInterface
  public void setProposeFullScr(boolean proposeFS) {
    mController.setProposeFullScr(proposeFS);
  }

  @JavascriptInterface
  public void setApproveFullScr(boolean approveFS) {
    mController.setApproveFullScr(approveFS);
  }

  @JavascriptInterface
  public void textOfCurrentPage(String pageText) {
    mController.textOfCurrentPage(pageText);
  }

  @JavascriptInterface
  public boolean isSearchResultsHighlighted() {
    return searchResulthighlighted;
  }

  @JavascriptInterface
  public void setSearchResultsVisible(boolean searchResulthighlighted) {
    this.searchResulthighlighted = searchResulthighlighted;
  }

  @JavascriptInterface
  public void getVideoElementPosition(int left, int top, int width, int height) {
    this.mController.getVideoElementPosition(left, top, width, height);
  }

  @Override
  @JavascriptInterface
  public void logJS(String msg) {
    log.verbose(JAVASCRIPT_LOGGING + msg);
  }

  @JavascriptInterface
  public void parserError(String errorMessage) {
    mController.onWebViewParseError(errorMessage);
  }

  @JavascriptInterface
  public void log(String str) {
  }

  @JavascriptInterface
  public void logError(String str) {
  }

}
