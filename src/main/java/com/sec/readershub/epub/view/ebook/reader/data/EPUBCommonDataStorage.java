package com.sec.readershub.epub.view.ebook.reader.data;

import android.content.Context;

import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.samsung.common.messagebus.MessageBusCallback;
import com.samsung.surc.opengl.surface.EffectsView;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.ReadersHubMessages;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.BookContent;
import com.sec.readershub.db.library.BookContext;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.view.ebook.reader.BookWalker;
import com.sec.readershub.epub.view.ebook.reader.ScreenDimension;
import com.sec.readershub.epub.view.ebook.reader.jsinterfaces.EPUBViewerJSInterface;
import com.sec.readershub.epub.view.ebook.reader.pageanimator.snapshotcreators.SnapshotCreator;
import com.sec.readershub.epub.view.ebook.reader.panels.navigation.comparators.HighlightListElementComparator;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.epub.view.ebook.reader.snapshots.RelativePageNumber;
import com.sec.readershub.navigation.listelements.BookmarkListElement;
import com.sec.readershub.navigation.listelements.HighlightListElement;
import com.sec.readershub.navigation.listelements.TocListElement;
import com.sec.readershub.sound.BookSoundPlayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Holds reader state shared across the EPUB viewer: cached highlight, bookmark and TOC lists,
 * rendering helpers, sound playback, and rotation and media-player state. It is registered on the
 * MessageBus from construction until onDestroy.
 */
public class EPUBCommonDataStorage implements Serializable, ReadersHubMessages
{
  public static final String                             BUNDLE_KEY                    = "EPUBCommonDataStorage";

  private static final String                            TAG                           = EPUBCommonDataStorage.class.getSimpleName();

  private static final long                              serialVersionUID              = 71353706873698790L;

  private List<HighlightListElement>                     highlightItems                = null;

  private List<BookmarkListElement>                      bookmarkItems                 = null;

  private List<TocListElement>                           tocListItemsPortrait          = null;

  private List<TocListElement>                           tocListItemsLandscape         = null;

  private Library                                        library                       = null;

  /**
   * Receives one single-entry map per labelled nav point each time the nav tree is walked. The key
   * is the absolute page number as a string.
   */
  private List<Map<String, BookContent.NavPoint>>        list                          = new ArrayList<Map<String, BookContent.NavPoint>>();

  private Context                                        context                       = null;

  private ScreenDimension                                screenDimension               = null;

  private SnapshotCreator                                snapshotCreator               = null;

  private EffectsView                                    gl2view                       = null;

  private BookWalker                                     bookWalker                    = null;

  private BookSoundPlayer                                bookSoundPlayer               = null;

  private RelativePageNumber                             currentPageNumber             = null;

  private boolean                                        pageHadDrawing                = false;

  public boolean                                         rotateAndGoToDrawings         = false;

  public int                                             drawingSpineNumberToGo        = 0;

  public int                                             drawingPageNumberToGo         = 0;

  public boolean                                         bookLaunched                  = false;

  private EPUBViewerJSInterface                          mEPUBViewerJSInterface;

  /**
   * Two independent media-player slots, each with an id, a position and a started flag.
   */
  private String                                         mediaPlayerId                 ;

  private int                                            mediaPlayerPosition;

  private String                                         mediaPlayerId2;

  private int                                            mediaPlayerPosition2;

  private boolean                                        mediaPlayerIsStart;

  private boolean                                        mediaPlayerIsStart2;

  private boolean                                        restoreSearcher;

  /**
   * Initializes an instance of EPUBCommonDataStorage.
   */
  public EPUBCommonDataStorage(Context context) {
    library = Library.getInstance();
    this.context = context;
    // Without a library instance nothing is initialised, and the list getters fall back to empty
    // results.
    if(library != null){
    	library.init(context);
    }
    // These run after library.init so the current book can be read. The highlight call stores its
    // result in highlightItems itself, and the assignment here stores the same instance again.
    highlightItems = getHighlightsListItems(false);
    bookmarkItems = getBookmarksListItems(false);
    // Stays registered for HIGHLIGHTS_CHANGES_EVENT until onDestroy detaches it.
    MessageBus.attach(this);
    bookSoundPlayer = new BookSoundPlayer(context);
  }

  /**
   * Sets the screen dimension.
   * 
   * @param screenDimension The screen dimension to set.
   */
  public void setScreenDimension(ScreenDimension screenDimension) {
    this.screenDimension = screenDimension;
  }

  /**
   * Gets the screen dimension.
   * 
   * @return The screen dimension.
   */
  public ScreenDimension getScreenDimension() {
    return screenDimension;
  }

  /**
   * Sets the Snapshot creator.
   * 
   * @param snapshotCreator The Snapshot creator to set.
   */
  public void setSnapshotCreator(SnapshotCreator snapshotCreator) {
    this.snapshotCreator = snapshotCreator;
  }

  /**
   * Gets the SnapshotCreator object.
   * 
   * @return The SnapshotCreator object.
   */
  public SnapshotCreator getSnapshotCreator() {
    return snapshotCreator;
  }

  /**
   * Sets the GL2 view object.
   * 
   * @param gl2view The GL2 view object to set.
   */
  public void setGLView(EffectsView gl2view) {
    this.gl2view = gl2view;
  }

  /**
   * Gets the GL2 view.
   * 
   * @return The GL2 view.
   */
  public EffectsView getGLView() {
    return gl2view;
  }

  /**
   * Sets the book walker.
   * 
   * @param bookWalker The book walker to set.
   */
  public void setBookWalker(BookWalker bookWalker) {
    this.bookWalker = bookWalker;
  }

  /**
   * Gets the book walker.
   * 
   * @return The book walker.
   */
  public BookWalker getBookWalker() {
    return bookWalker;
  }

  /**
   * Gets the book sound player.
   * 
   * @return The book sound player.
   */
  public BookSoundPlayer getBookSoundPlayer() {
    return bookSoundPlayer;
  }

  /**
   * Initializes TOC storage.
   */
  public synchronized void initTOC() {
    // Same as getTOCListItems(false), with the result discarded.
    if (OrientationManager.isPortrait(context)) {
      tocListItemsPortrait = getTOCListItems(false);
    }
    else {
      tocListItemsLandscape = getTOCListItems(false);
    }
  }

  /**
   * Gets the list of bookmark items.
   * 
   * @param allowFromCache flag to get list from cache.
   * @return The list of bookmark items.
   */
  public synchronized List<BookmarkListElement> getBookmarksListItems(boolean allowFromCache) {
    List<BookmarkListElement> bookmark = new LinkedList<BookmarkListElement>();
    // No library or no book gives a fresh empty LinkedList. Bookmarks are not cached here: each
    // call goes back to the book.
    if (library == null) {
      Log.e(TAG, "getBookmarksListItems() failed: library is null!");
      return bookmark;
    }
    Book book = library.getCurrentBook();
    if (book != null) {
      Log.e(TAG, "getBookmarksListItems() from current book!");
      return book.getBookmarks(book.getBookID(), allowFromCache);
    }
    else {
      Log.e(TAG, "getBookmarksListItems() failed: Current book is null!");
    }
    return bookmark;
  }

  /**
   * Gets a synchronized list of highlight items.
   * 
   * @param allowFromCache flag to get list from cache.
   * @return The synchronized list of Highlight items.
   */
  public synchronized List<HighlightListElement> getHighlightsListItems(boolean allowFromCache) {
    Book book = null;
    if (library != null) {
      book = library.getCurrentBook();
    }
    if (book != null) {
      // The list is loaded from the book only once. Later calls return the same instance whatever
      // allowFromCache says, so edits made to it are seen by every caller. It is wrapped as a
      // synchronized list so sortHighlights can lock on it.
      if (this.highlightItems == null) {
        this.highlightItems = Collections.synchronizedList(new ArrayList<HighlightListElement>(book.getHighlights(allowFromCache)));
      }
      return this.highlightItems;
    }
    else {
      Log.e(TAG, "getHighlightsListItems() failed: Current book is null!");
    }
    // With no book, the result is an immutable empty list that is not cached, so a later call can
    // still load the real list.
    return Collections.emptyList();
  }

  /**
   * Gets the list of Toc items for the current orientation.
   * 
   * @param allowFromCache flag to get list from cache.
   * @return The list of Toc items.
   */
  public synchronized List<TocListElement> getTOCListItems(boolean allowFromCache) {
    // Without cache, the TOC is always rebuilt, and the slot for the current orientation is
    // overwritten. Portrait and landscape keep separate lists, and the slot for the other
    // orientation is left untouched.
    if (!allowFromCache) {
      List<TocListElement> list = getTOCListItems();
      if (OrientationManager.isPortrait(context)) {
        tocListItemsPortrait = list;
      }
      else {
        tocListItemsLandscape = list;
      }
      return list;
    }
    else {
      List<TocListElement> list = null;
      if (OrientationManager.isPortrait(context)) {
        // With cache, a list is built only when this orientation's slot is still empty.
        if (tocListItemsPortrait == null) {
          tocListItemsPortrait = getTOCListItems();
        }
        list = tocListItemsPortrait;
      }
      else {
        if (tocListItemsLandscape == null) {
          tocListItemsLandscape = getTOCListItems();
        }
        list = tocListItemsLandscape;
      }
      return list;
    }
  }

  /**
   * Gets TOC list items.
   * 
   * @return The TOC list items.
   */
  private List<TocListElement> getTOCListItems() {
    Book book = library != null ? library.getCurrentBook() : null;
    List<TocListElement> tableOfContentsListItems = new ArrayList<TocListElement>();
    if (book != null) {
      // The root starts at level -1, so its direct children are walked at level 0.
      walkNavTree(-1, book.getBookContent().getRootPoint(), tableOfContentsListItems);
    }

    return tableOfContentsListItems;
  }

  /**
   * Walks the nav tree.
   * 
   * @param level The depth of nav tree.
   * @param nPoint The current nav point.
   * @param array The list to store nav points.
   */
  private void walkNavTree(final int level, final BookContent.NavPoint nPoint, final List<TocListElement> array) {
    // Unlabelled points, such as a bare root, add no TOC entry, but their children are still
    // walked below.
    if (nPoint.label != null) {
      Book curBook = library.getCurrentBook();
      if (curBook != null) {
        final List<BookContent.SpineElement> spine = curBook.getBookContent().getSpine();
        // Each labelled nav point adds its own single-entry map to the list. The anonymous HashMap
        // subclass declares its own serialVersionUID because it lands in this Serializable
        // object's list field.
        list.add(new HashMap<String, BookContent.NavPoint>() {
          private static final long serialVersionUID = 6568948669131298813L;

          {
            // The key is the absolute page as a string: the spine element's page offset plus the
            // nav point's offset within it. For example, a spine offset of 10 and a nav point
            // offset of 3 give "13".
            put(Integer.toString(spine.get(nPoint.spineIndex).getPageOffset() + nPoint.getPageOffset()), nPoint);
            // Prints "-" instead of the absolute page when the nav point's own offset is zero.
            Log.e(TAG, "walkNavTree() cupPage=" + (nPoint.getPageOffset() != 0 ? Integer.toString(spine.get(nPoint.spineIndex).getPageOffset() + nPoint.getPageOffset())
                : "-") + " nPoint.pageOffset=" + nPoint.getPageOffset());

            int navPointPageOffset = nPoint.getDisplayablePageNumber();
            array.add(new TocListElement(nPoint, navPointPageOffset));
          }
        });
      }
    }
    for (BookContent.NavPoint p : nPoint.children) {
      walkNavTree(level + 1, p, array);
    }
  }

  /**
   * Checks playing sound is allowed or not.
   * 
   * @return True if playing sound is allowed otherwise False.
   */
  private boolean isAllowedToPlaySound() {
    // Precedence makes this (player allows && context != null) ? flag : false. Sound needs all
    // three: the player allows it, a context exists, and the page-turning setting is on. After
    // onDestroy clears the context this always returns false.
    return bookSoundPlayer.isAllowedToPlaySound() && context != null ? SettingsManager.init(context.getApplicationContext()).getPageTurningSoundFlag() : false;
  }

  /**
   * Plays page turning sound from next whole page to current page .
   */
  public void playSoundWhole2NextPageTurning() {
    if (isAllowedToPlaySound()) {
      bookSoundPlayer.playSoundWhole2NextPageTurning();
    }
  }

  /**
   * Plays page turning sound from previous whole page to current page .
   */
  public void playSoundWhole2PreviousPageTurning() {
    if (isAllowedToPlaySound()) {
      bookSoundPlayer.playSoundWhole2PreviousPageTurning();
    }
  }

  /**
   * Plays page turning sound.
   */
  public void playSoundSeperateTurning() {
    if (isAllowedToPlaySound()) {
      bookSoundPlayer.playSoundSeperateTurning();
    }
  }

  /**
   * Plays page pick up sound.
   */
  public void playSoundSeperatePickup() {
    if (isAllowedToPlaySound()) {
      bookSoundPlayer.playSoundSeperatePickup();
    }
  }

  boolean sortHighlights() {
    List<HighlightListElement> highlights = getHighlightsListItems(true);
    // Locks the synchronized list's own monitor so no other user of the wrapper can touch it for
    // the whole sort.
    synchronized (highlights) {
      Collections.sort(highlights, new HighlightListElementComparator());
      return true;
    }
  }

  @MessageBusCallback("ReadersHubMessages.HIGHLIGHTS_CHANGES_EVENT")
  public void onHighlightsChangesEvent(String selectedText, int highlightType) {
    Book book = library.getCurrentBook();
    if (book != null) {
      BookContext bc = book.getBookContext();
      if (bc != null) {
        // The cached highlights are sorted by the comparator before the book context's highlights
        // are saved.
        sortHighlights();
        Library currentLibrary = Library.getInstance();
        currentLibrary.saveContextHighlights(bc, book);
      }
    }
  }

  /**
   * Should be called when store is no longer needed.
   */
  public void onDestroy() {
    // Detach first so no highlight event can reach onHighlightsChangesEvent after the library
    // reference is cleared below.
    MessageBus.detach(this);
    bookSoundPlayer.releaseSoundService();
    // Once these are cleared, sound playback is refused. The list getters return empty results
    // when the library or book is missing.
    this.context = null;
    this.library = null;
  }

  /**
   * Gets the context.
   * 
   * @return The context.
   */
  public Context getContext() {
    return context;
  }

  /**
   * Gets the current page number.
   * 
   * @return The RelativePageNumber object of the current page.
   */
  public RelativePageNumber retrieveCurrentPageNumber() {
    return currentPageNumber;
  }

  /**
   * Saves current page number.
   * 
   * @param currentPageNumber The current page number to save.
   */
  public void saveCurrentPageNumber(RelativePageNumber currentPageNumber) {
    this.currentPageNumber = currentPageNumber;
  }

  /**
   * Sets have drawing in page before page rotating starts.
   * 
   * @param pageHadDrawing The page has drawing or not.
   */
  public void setPageHadDrawingBeforeRotationStarted(boolean pageHadDrawing) {
    this.pageHadDrawing = pageHadDrawing;
  }

  /**
   * Gets have drawing in page before page rotating starts.
   * 
   * @return True if has drawing.
   */
  public boolean getPageHadDrawingBeforeRotationStarted() {
    return pageHadDrawing;
  }

  /**
   * Sets rotate and go to drawing page.
   * 
   * @param rotateAndGoToDrawings True if drawing page comes after rotate page.
   */
  public void setRotateAndGoToDrawingPage(boolean rotateAndGoToDrawings) {
    this.rotateAndGoToDrawings = rotateAndGoToDrawings;
  }

  /**
   * Gets rotate and go to drawing page.
   * 
   * @return True if drawing page comes after rotate page.
   */
  public boolean getRotateAndGoToDrawingPage() {
    return rotateAndGoToDrawings;
  }

  /**
   * Sets drawing spine number to go after book rotation.
   * 
   * @param drawingSpineNumberToGo drawing spine number to go
   */
  public void setDrawingSpineNumberToGo(int drawingSpineNumberToGo) {
    this.drawingSpineNumberToGo = drawingSpineNumberToGo;
  }

  /**
   * Gets drawing spine number to go.
   * 
   * @return drawing spine number to go
   */
  public int getDrawingSpineNumberToGo() {
    return drawingSpineNumberToGo;
  }

  /**
   * Sets drawing page number to go after book rotation
   * 
   * @param drawingPageNumberToGo drawing page number to go
   */
  public void setDrawingPageNumberToGo(int drawingPageNumberToGo) {
    this.drawingPageNumberToGo = drawingPageNumberToGo;
  }

  /**
   * Gets drawing page number that needed to go after book rotation
   * 
   * @return drawing page number to go
   */
  public int getDrawingPageNumberToGo() {
    return drawingPageNumberToGo;
  }

  /**
   * Sets the book state for the processing of rotation.
   * 
   * @param rotateAndGoToDrawingPage specifies if drawing page comes after rotate page.
   * @param pageNumber to store.
   * @param spineNumber to store.
   */
  public void setDrawingRotationState(final boolean rotateAndGoToDrawingPage, final int pageNumber, final int spineNumber) {
    // Sets all three rotation fields in one call, so they always describe the same target.
    this.rotateAndGoToDrawings = rotateAndGoToDrawingPage;
    this.drawingPageNumberToGo = pageNumber;
    this.drawingSpineNumberToGo = spineNumber;
  }

  /**
   * Sets JS interface, which provides communication between native code and java code
   */
  public void setEPUBViewerJSInterface(EPUBViewerJSInterface ePUBViewerJSInterface) {
    mEPUBViewerJSInterface = ePUBViewerJSInterface;
  }
  
  /**
   * Gets JS interface, which provides communication between native code and java code
   */
  public EPUBViewerJSInterface getEPUBViewerJSInterface() {
    return mEPUBViewerJSInterface;
  }

public String getMediaPlayerId() {
	return mediaPlayerId;
}

public void setMediaPlayerId(String mediaPlayerId) {
	this.mediaPlayerId = mediaPlayerId;
}

public int getMediaPlayerPosition() {
	return mediaPlayerPosition;
}

public void setMediaPlayerPosition(int mediaPlayerPosition) {
	this.mediaPlayerPosition = mediaPlayerPosition;
}


public boolean isMediaPlayerIsStart() {
	return mediaPlayerIsStart;
}

public void setMediaPlayerIsStart(boolean mediaPlayerIsStart) {
	this.mediaPlayerIsStart = mediaPlayerIsStart;
}

public int getMediaPlayerPosition2() {
	return mediaPlayerPosition2;
}

public void setMediaPlayerPosition2(int mediaPlayerPosition2) {
	this.mediaPlayerPosition2 = mediaPlayerPosition2;
}

public String getMediaPlayerId2() {
	return mediaPlayerId2;
}

public void setMediaPlayerId2(String mediaPlayerId2) {
	this.mediaPlayerId2 = mediaPlayerId2;
}

public void setMediaPlayerIsStart2(boolean mediaPlayerIsStart) {
	this.mediaPlayerIsStart2 = mediaPlayerIsStart;
}

public boolean isMediaPlayerIsStart2() {
	return mediaPlayerIsStart2;
}

public boolean isNeedToRestoreSearcher() {
	return restoreSearcher;
}

public void setNeedToRestoreSearcher(boolean restoreSearcher) {
	this.restoreSearcher = restoreSearcher;
}
}
