/*
 * Implements EPUBViewerInterface and HighlightListener with methods that do nothing, so the script
 * bridge classes can swap out their real viewer in destroy and still accept late callbacks. Every
 * void method is empty. getBookWalkerObject and getCurrentBook return null, isTtsRunning returns
 * false, and getContext returns the application context.
 */
package com.sec.readershub.epub.view.ebook.reader.jsinterfaces;

import android.content.Context;

import com.sec.readershub.CommonApplication;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.epub.view.ebook.reader.BookWalker;
import com.sec.readershub.epub.view.ebook.reader.EPUBViewerInterface;
import com.sec.readershub.epub.view.ebook.reader.HighlightListener;
import com.sec.readershub.navigation.listelements.HighlightListElement;

public class FakeEpubViewer implements EPUBViewerInterface, HighlightListener {

  /**
   * These highlight callbacks satisfy HighlightListener, which HighlightJSInterface.destroy needs
   * when it assigns a new instance to its listener field.
   */
  public void setHLRendered(boolean rendered) {
  }

  public void snapshotHighlightWasRendered() {
  }

  public void removeHighlight(int id) {
  }

  public void removeHighlightFromDB(int id) {
  }

  public void onWebViewParseError(String errorMessage) {

  }

  public void deleteHighlight(int id) {
  }

  public void capture() {
  }

  public BookWalker getBookWalkerObject() {
    return null;
  }

  public Book getCurrentBook() {
    return null;
  }

  public void setHighlightWasAdded(boolean highlightWasAdded) {
  }

  public void hideToolsPanel() {
  }

  public void overlapHighlight(boolean visible) {
  }

  public void setSearchJavaScriptAdded(boolean added) {
  }

  public void setPageText(String text, long ID, String textForLangDetect) {
  }

  public void showCommentContextMenu(String commentsID, String hl, long x, long y, long width,
      long height) {
  }

  public void showMultyCommentsContextMenu(String[] cmsID, long x, long y, long width, long height) {
  }

  @Override
  public void showMergedHighlightAndMemoContextMenu(String hlID, String[] cmsID, long x, long y,
      long width, long height) {
  }

  public void showHighlightContextMenu(String hlID, long x, long y, long width, long height) {
  }

  public void onResetPageStyleFinished() {
  }

  public void onResizeWebViewColumnsFinished() {
  }

  /**
   * The one member that returns a real object; both bridge constructors pass the controller's
   * context to DbCommonEngine.initialize.
   */
  public Context getContext() {
    return CommonApplication.getApplicaitonContext();
  }

  public void onHLColorChanged(int minPage, int maxPage) {
  }

  public void onRemoveHighlight() {
  }

  public void onHighlightAdded(HighlightListElement newHighlightElement) {
  }

  public void onMediaContentClick() {
  }

  public void onResetPageStylePreload(int page) {

  }

  public void showPopupMenu(int x, int y, int w, int h) {
  }

  public void onPlayVideo(int videoViewCount) {
  }

  public void onStopVideo(int videoViewCount) {
  }

  public void onWebViewLoaded(int scrollerWidth, int scrollerHeight) {
  }

  /**
   * Returning false lets HighlightJSInterface.showPopup get past its text-to-speech check.
   */
  public boolean isTtsRunning() {
    return false;
  }

  public void onWebViewClickHandled() {
  }

  public void onWebViewTouch(int x, int y, String elementNameMask, boolean inessentialElement) {
  }

  public void onProgressUpdated(double progress) {
  }

  public void onPlayFixdLayoutVideo(int videoViewCount) {
  }

  public void onStopFixdLayoutVideo(int videoViewCount) {
  }

  public void onPlayFixdLayoutAudio(int videoViewCount) {
  }

  public void onStopFixdLayoutAudio(int videoViewCount) {
  }

  public void isVideoPresent(boolean val) {
  }

  public void setProposeFullScr(boolean proposeFS) {
  }

  public void setApproveFullScr(boolean approveFS) {
  }

  public void textOfCurrentPage(String pageText) {
  }

  public void getVideoElementPosition(int left, int top, int width, int height) {
  }

  public void showFootNote(String baseUrl, String footnoteContent, int footNoteId, int screenX,
      int screenY, int type) {
  }

  public void getLinkedPage(int sourceId, int targetId, String href) {
  }

}
