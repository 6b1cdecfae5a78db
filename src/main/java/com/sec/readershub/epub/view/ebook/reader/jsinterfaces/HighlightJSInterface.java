/*
 * Receives highlight and memo callbacks from the page's script, records new highlights in the
 * current Book and the shared highlight list, and forwards display and menu requests to a
 * HighlightListener. addHighlight is the main path: it normalizes the text, parses the numeric
 * strings, adds the highlight while holding the list's lock, folds in any merged highlights, and
 * sends HIGHLIGHTS_CHANGES_EVENT on the MessageBus. addHighlight sets isAddHighlight and
 * cancelMerge sets isMergeHighlight. When onHLWasRendered later arrives with either flag set, a
 * message to HighlightHandler makes the controller capture and clears both flags. showMemoPopup
 * and showPenHighlightPopup share showPopup, which turns a JSON id list and a rectangle into a
 * context menu call.
 */
package com.sec.readershub.epub.view.ebook.reader.jsinterfaces;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.ColorSettingManager;
import com.sec.readershub.common.engine.dbmanager.DbCommonEngine;
import com.sec.readershub.common.engine.fileutil.StringUtil;
import com.sec.readershub.common.engine.messageutil.MessageUtils;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.BookContent;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.engine.common.helpers.QueueAsyncTask;
import com.sec.readershub.epub.highlight.render.HighlightView;
import com.sec.readershub.epub.view.ebook.reader.EPUBViewerInterface;
import com.sec.readershub.epub.view.ebook.reader.HighlightListener;
import com.sec.readershub.epub.view.ebook.reader.data.EPUBCommonDataStorage;
import com.sec.readershub.navigation.listelements.HighlightListElement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HighlightJSInterface {
  private static final Log log = Log.getLog(HighlightJSInterface.class, 6);
  private final static boolean DEBUG = false;
  public static final String NAME = "HlJSInterface";
  private String mHighlightId;
  private String mIsComment;

  /**
   * On MSG_DATA_HIGHLIGHT it captures only if a highlight was just added or merged, then clears
   * both flags so a later render without an add does not capture again. The message's string array
   * payload is not read.
   */
  protected class HighlightHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case MSG_DATA_HIGHLIGHT:
          if (isAddHighlight || isMergeHighlight) {
            mController.capture();
          }
          isAddHighlight = false;
          isMergeHighlight = false;
          break;

        default:
          super.handleMessage(msg);
      }
    }
  };

  /**
   * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
   * that builds this object; posts from onHLColorChanged and onHLWasRendered run there.
   */
  protected Handler mHandler = new HighlightHandler();
  private static final int MSG_DATA_HIGHLIGHT = 0;

  private EPUBViewerInterface mController;
  private HighlightListener mListener;
  private EPUBCommonDataStorage epubCommonData = null;
  private boolean isAddHighlight;
  private boolean isMergeHighlight;

  public HighlightJSInterface(EPUBViewerInterface controller, HighlightListener listener,
      EPUBCommonDataStorage epubCostomData) {
    mController = controller;
    mListener = listener;
    epubCommonData = epubCostomData;
    DbCommonEngine mDbCommonEngine = DbCommonEngine.getInstance();
    mDbCommonEngine.initialize(mController.getContext());
  }

  public void addHighlight(String startNode, String endNode, String text, String color,
      String highlightId, String isComment, long pdf_percent, String memo, String recordingFilePath,
      String recordingTime) {
    addHighlight(startNode, endNode, text, color, highlightId, isComment, pdf_percent, memo,
        recordingFilePath, recordingTime, null);
  }

  /**
   * @param mergedList comma-separated ids of the highlights merged into the new one, or null
   */
  public void addHighlight(String startNode, String endNode, String text, String color,
      String highlightId, String isComment, long pdf_percent, String memo, String recordingFilePath,
      String recordingTime, String mergedList) {
    String highlightedText = StringUtil.getNormalizedText(text);

    // Text that is blank after normalization is replaced by a string resource, so the stored
    // highlight never has empty text.
    if (highlightedText.trim().length() == 0) {
      highlightedText = this.mController.getContext().getResources()
          .getString(R.string.st_name_space);
    }

    // isComment and highlightId are parsed with no fallback, so a non-numeric value throws
    // NumberFormatException out of this callback. An unparsable recordingTime becomes 0 instead.
    int IsComment = Integer.parseInt(isComment);

    int TempRecordingTime = 0;
    try {
      TempRecordingTime = Integer.parseInt(recordingTime);
    } catch (Exception e) {
      TempRecordingTime = 0;
    }
    int RecordingTime = TempRecordingTime;

    // Timestamp formatted with a date pattern taken from a string resource.
    String mDate = StringUtil.toFormatedDate(new Date(),
        this.mController.getContext().getString(R.string.st_name_format_date_kor));

    BookContent.SpineElement se = this.mController.getBookWalkerObject().getCurrentSpineElement();
    Book curBook = this.mController.getCurrentBook();
    String title = "";
    // The chapter title stays empty when the walker has no current navigation point.
    if (this.mController.getBookWalkerObject().getCurrentNavPoint() != null) {
      title = this.mController.getBookWalkerObject().getCurrentNavPoint().getLabel();
    }
    List<HighlightListElement> highlightsList = epubCommonData.getHighlightsListItems(true);
    // Holding the list's monitor across the Book update, the merge and the append means code that
    // also locks this list cannot see the new highlight in one place and not the other.
    synchronized (highlightsList) {

      HighlightListElement highlightListElement = curBook.addHighlight(highlightedText, startNode,
          endNode, title, ColorSettingManager.getInstance().hexToColorName(color), IsComment, memo,
          recordingFilePath, RecordingTime, mDate, se.id, Integer.parseInt(highlightId),
          pdf_percent);

      // Example: mergedList "4,7" looks up ids 4 and 7. Each one found is attached to the new
      // highlight and queued for removal from the database; an id the Book doesn't know is
      // skipped.
      if (mergedList != null && !mergedList.isEmpty()) {
        String[] mergedIds = mergedList.split(",");
        List<HighlightListElement> mergedHighlightList = new ArrayList<HighlightListElement>(
            mergedIds.length);
        for (final String hlId : mergedIds) {
          final HighlightListElement overlappedListElement = curBook
              .getHighlightById(Integer.parseInt(hlId));
          if (overlappedListElement != null) {
            mergedHighlightList.add(overlappedListElement);
            this.removeHighlightFromDB(hlId);
          }
        }
        highlightListElement.setOverlappedHighlightList(mergedHighlightList);
      }
      this.mListener.onHighlightAdded(highlightListElement);
      highlightsList.add(highlightListElement);
    }

    // Read by onHLWasRendered and cleared by HighlightHandler once the capture is requested.
    this.isAddHighlight = true;

    MessageBus.send("ReadersHubMessages.HIGHLIGHTS_CHANGES_EVENT", "", 0);

    // Kept for onHLWasRendered, which packs them into the message it sends.
    mHighlightId = highlightId;
    mIsComment = isComment;

    this.mListener.setHighlightWasAdded(true);
  }

  public void onHighlightMerged(String startNode, String endNode, String text, String color,
      String highlightId, String isComment, long pdf_percent, String comment,
      String recordingFilePath, String recordingTime, String overlappedId) {
    /**
     * Because this suit is almost the same as the addHighlight method, is
     * invoked another addHighlight with overlaped Id here.
     */
    addHighlight(startNode, endNode, text, color, highlightId, isComment, pdf_percent, comment,
        recordingFilePath, recordingTime, overlappedId);
  }

  /**
   * @param mergedIds JSON array of elements with "type" and "id"; only elements of the given
   *          type are used
   * @param rectJson JSON object with left, top, right, bottom
   */
  private void showPopup(String mergedIds, String rectJson, HighlightView.Type type) {
    // While text-to-speech runs, a toast is shown in place of any popup.
    if (mController.isTtsRunning()) {
      MessageUtils.toast(mController.getContext(),
          mController.getContext().getString(R.string.st_name_no_popup_when_tts), Toast.LENGTH_SHORT);
      return;
    }

    JSONArray elements;
    JSONObject rectObj;
    Rect rect;
    ArrayList<String> ids;
    try {
      // Malformed JSON or a missing key prints the stack trace and shows no popup.
      elements = new JSONArray(mergedIds);
      rectObj = new JSONObject(rectJson);

      ids = new ArrayList<String>();
      for (int i = 0; i < elements.length(); ++i) {
        if (HighlightView.Type.fromString(elements.getJSONObject(i).getString("type")) == type) {
          ids.add(Integer.toString(elements.getJSONObject(i).getInt("id")));
        }
      }

      // Translating to webView Rect
      rect = new Rect(rectObj.getInt("left"), rectObj.getInt("top"), rectObj.getInt("right"),
          rectObj.getInt("bottom"));

    } catch (JSONException e) {
      e.printStackTrace();
      return;
    }

    // Several matching memo ids open the multi-comment menu, and one opens the single-comment menu
    // with "1" as the second argument. With no match, nothing opens.
    if (type == HighlightView.Type.MEMO) {
      if (ids.size() > 1) {
        String[] arr = new String[ids.size()];
        for (int i = 0; i < ids.size(); ++i)
          arr[i] = ids.get(i);

        mListener.showMultyCommentsContextMenu(arr, rect.left, rect.top, rect.width(),
            rect.height());
      } else if (ids.size() == 1) {
        mListener.showCommentContextMenu(ids.get(0), "1", rect.left, rect.top, rect.width(),
            rect.height());
      }
    } else if (type == HighlightView.Type.PEN_HIGHLIGHT && !ids.isEmpty()) {
      // Only the last matching pen-highlight id is used; ids [3, 8] open the menu for 8.
      mListener.showHighlightContextMenu(ids.get(ids.size() - 1), rect.left, rect.top, rect.width(),
          rect.height());
    }
  }

  /**
   * @param mergedIds JSON array of elements with "type" and "id", filtered by
   *          {@link HighlightView.Type#MEMO}
   * @param rect JSON object with left, top, right, bottom
   */
  public void showMemoPopup(String mergedIds, String rect) {
    showPopup(mergedIds, rect, HighlightView.Type.MEMO);
  }

  /**
   * @param mergedIds JSON array of elements with "type" and "id", filtered by
   *          {@link HighlightView.Type#PEN_HIGHLIGHT}
   * @param rectJson JSON object with left, top, right, bottom
   */
  public void showPenHighlightPopup(String mergedIds, String rectJson) {
    showPopup(mergedIds, rectJson, HighlightView.Type.PEN_HIGHLIGHT);
  }

  public void memoMerge(int left, int top, int width, int height) {
    mListener.showPopupMenu(left, top, width, height);
  }

  public void cancelMerge() {
    // Shows the merged toast and sets isMergeHighlight, so the next onHLWasRendered requests a
    // capture.
    MessageUtils.toast(mController.getContext(), R.string.highlights_merged, Toast.LENGTH_SHORT);
    isMergeHighlight = true;
    mListener.overlapHighlight(false);
  }

  public void removeHighlightFromDB(final String highlightId) {
    // Removal is handed to QueueAsyncTask rather than run inline, and highlightId is parsed inside
    // the task.
    QueueAsyncTask.requestAsyncTask(new QueueAsyncTask.AsyncTaskRunnable() {
      public void run() {
        mListener.removeHighlightFromDB(Integer.parseInt(highlightId));
      }
    });
  }

  public void onRemoveHighlight() {
    mListener.onRemoveHighlight();
  }

  public void onClickHandled() {
    mListener.onWebViewClickHandled();
  }

  public void onHLColorChanged(final int minPage, final int maxPage) {
    log.debug("onHLColorChanged minPage = " + minPage + " maxPage = " + maxPage);
    mHandler.post(new Runnable() {
      public void run() {
        // Page numbers from the script are lowered by one before reaching the listener (3..5
        // becomes 2..4), and the call runs through mHandler.
        mListener.onHLColorChanged(minPage - 1, maxPage - 1);
      }
    });
  }

  public void onHLWasRendered() {
    mListener.setHLRendered(true);
    String[] strs = new String[2];
    strs[0] = String.valueOf(mHighlightId);
    strs[1] = String.valueOf(mIsComment);
    // A render not preceded by an add or a merge sends no message, so nothing is captured.
    if (isAddHighlight || isMergeHighlight) {
      mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_HIGHLIGHT, strs));
    }
  }

  public void snapshotHighlightWasRendered() {
    this.mListener.snapshotHighlightWasRendered();
  }

  public void pageNumber(String pageNumber, String parity, String ifOversized, String id) {
    // Only highlights flagged as oversized (flag value 1) are updated. The page number is parsed
    // as a double and truncated, so "4.7" gives page 4.
    if (1 == Integer.parseInt(ifOversized)) {
      final double pageNumInSpineRaw = Double.parseDouble(pageNumber);
      final boolean parityVal = Boolean.parseBoolean(parity);
      int pageNumInSpine = (int) pageNumInSpineRaw;
      final int ind = Integer.parseInt(id);

      // The book comes from the Library singleton, not from the controller.
      Book curBook = Library.getInstance().getCurrentBook();
      if (curBook != null) {
        HighlightListElement item = curBook.getHighlightById(ind);
        if (item != null) {
          item.setPageOffset(curBook.getBookContext(), pageNumInSpine);
          item.setParity(curBook.getBookContext(), parityVal);

          MessageBus.send("ReadersHubMessages.HIGHLIGHTS_CHANGES_EVENT", "", 0);
        }
      }
    }
  }

  public void log(String str) {
  }

  public void logError(String str) {
  }

  public void destroy() {
    // Only the listener is replaced; mController still refers to the original viewer, so
    // addHighlight and deleteHighlight keep using it.
    this.mListener = new FakeEpubViewer();
  }

  public void deleteHighlight(int arg) {
    this.mController.deleteHighlight(arg);
  }

}
