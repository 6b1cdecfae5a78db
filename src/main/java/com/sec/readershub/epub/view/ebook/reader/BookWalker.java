/*
 * Tracks a reader's position in a book as a chapter index into the spine plus a 1-based page
 * within that chapter. It translates between that pair, absolute book pages and navigation points,
 * using page counts and offsets stored per BookContext. openBook must come first, and a BookView
 * must already be registered, because restoring state calls its goToPage. Navigation methods
 * update the shared position fields, then either call the empty updateView hook on a chapter
 * switch or tell the view to turn the page, and record BOOKWALKER_UPDATESTATE,
 * BOOKWALKER_KEEPSTATE or BOOKWALKER_NOACTION for getLastResult. Reading progress is kept as a
 * fraction of the chapter and is saved to and restored from the Book.
 */
package com.sec.readershub.epub.view.ebook.reader;

import android.content.Context;
import android.net.Uri;

import com.samsung.common.debug.Log;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.BookContent;
import com.sec.readershub.db.library.BookContent.NavPoint;
import com.sec.readershub.db.library.BookContent.SpineElement;
import com.sec.readershub.db.library.BookContext;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.epub.view.ebook.reader.snapshots.RelativePageNumber;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class BookWalker implements Serializable {
	private static final long serialVersionUID = 6383829219825433442L;

	public static final String TAG = BookWalker.class.getSimpleName();
	protected static final Log log = Log.getLog(BookWalker.class, 6);
	protected static final boolean DEBUG = true;

	public static final int BOOKWALKER_NOACTION = 0;
	public static final int BOOKWALKER_KEEPSTATE = 1;
	public static final int BOOKWALKER_UPDATESTATE = 2;

	/**
	 * Receives page turns within the current chapter; restoreState and updateState call it without
	 * a null check, so it must be set before openBook.
	 */
	protected BookView bvlistiner = null;

	/**
	 * Result of the last navigation, read through getLastResult; the goToPage overloads can return
	 * NOACTION without updating it.
	 */
	protected int lastStatus = BOOKWALKER_NOACTION;

	/**
	 * 1-based page within the current chapter; getCurrentPageIndexInSpine gives the 0-based form.
	 */
	protected int currentLocalPage = 1;
	/**
	 * Assigned by openBook and used by the RelativePageNumber-based nav point lookup, while most
	 * other methods re-read the spine from the book.
	 */
	List<SpineElement> currentSpine = null;
	protected SpineElement currentSpineElement = null;
	protected int currentSpineIndex = 0;
	/**
	 * Key for the per-context page counts and offsets of chapters and nav points.
	 */
	protected BookContext currentContext = null;

	protected Book currentBook = null;

	public SpineElement getCurrentSpineElement() {
		return currentSpineElement;
	}

	public List<SpineElement> getCurrentSpine() {
		return currentSpine;
	}

	public int getCurrentSpineIndex() {
		return currentSpineIndex;
	}

	public int getCurrentPageIndexInSpine() {
		return currentLocalPage - 1;
	}

	/**
	 * Throws IllegalArgumentException for a null book and IllegalAccessException for missing
	 * content or an empty spine. It then binds the content map and restores the saved position,
	 * which needs currentBook already set.
	 */
	public void openBook(Book book, BookContext context) throws IllegalAccessException {
		log.debug("openBook() started");
		if (book == null) {
			throw new IllegalArgumentException("Expecting valid book, but null is received.");
		}
		BookContent content = book.getBookContent();

		// currentSpine is assigned inside the condition, so it is already set even when an empty
		// spine then throws.
		if (content == null || (currentSpine = content.getSpine()) == null || currentSpine.isEmpty()) {
			throw new IllegalAccessException("Book's content not found. Book name: " + book.getName());
		}
		currentContext = context;
		currentBook = book;
		content.bindMap();
		restoreState();
		log.debug("openBook() finished");
	}

	public int getLastResult() {
		return lastStatus;
	}

	public void registerBookView(BookView bv) {
		bvlistiner = bv;
	}

	/**
	 * Stores the chapter's page count and first-page offset under the current context; uri is only
	 * logged, and the call does nothing when no chapter is current.
	 */
	public void updateChapterInfo(String uri, int pageCount, int pageOffset) {
		if (currentSpineElement != null) {
			currentSpineElement.setPageCount(currentContext, pageCount);
			currentSpineElement.setPageOffset(currentContext, pageOffset);
			if (Log.V_ENABLED) {
				Log.v(TAG, "updateChapterInfo() uri : " + uri + " pageCount : " + pageCount);
			}
		}
	}

	/**
	 * Takes the first chapter whose offset plus page count reaches pageNum. With offset 10 and
	 * count 5, pageNum 13 gives local page 3. Returns NOACTION when pageNum lies past every
	 * chapter.
	 */
	public int goToPage(int pageNum) {
		log.debug("goToPage() started pageNum : " + pageNum + " getMaxPageNumber() : " + getMaxPageNumber());
		List<SpineElement> spine = currentBook.getBookContent().getSpine();

		ListIterator<SpineElement> spineIt = spine.listIterator();
		while (spineIt.hasNext()) {
			SpineElement sel = spineIt.next();

			int first = sel.getPageOffset(currentContext);
			if (sel.getPageCount(currentContext) + first - pageNum < 0) {
				continue;
			}
			SpineElement oldSpineElement = currentSpineElement;
			currentSpineElement = sel;

			currentLocalPage = pageNum - sel.getPageOffset(currentContext);
			// After next(), previousIndex() is the index of the element just returned.
			currentSpineIndex = spineIt.previousIndex();

			// Load uri only if there has been a next chapter loaded
			if (!currentSpineElement.equals(oldSpineElement)) {
				// By the equals contract a null previous chapter compares unequal, so the first
				// navigation always takes this branch.
				updateView();

				lastStatus = BOOKWALKER_UPDATESTATE;
				return lastStatus;
			} else {
				bvlistiner.goToPage(currentLocalPage);
				lastStatus = BOOKWALKER_KEEPSTATE;
				return lastStatus;
			}
		}
		return BOOKWALKER_NOACTION;
	}

	/**
	 * Linear search by id that returns the spine index, or -1 if no element matches.
	 */
	public int getSpineOrdinal(long spineId) {
		List<SpineElement> spines = currentBook.getBookContent().getSpine();

		ListIterator<SpineElement> spineIterator = spines.listIterator();
		while (spineIterator.hasNext()) {
			SpineElement spine = spineIterator.next();

			if (spine.id == spineId) {
				return spineIterator.previousIndex();
			}
		}
		return -1;
	}

	/**
	 * pageIndex is 0-based. Within the current chapter it is checked against the page count. On a
	 * chapter switch it is used unchecked, and List.get rejects an out-of-range spineIndex.
	 * Returns NOACTION when no chapter is current.
	 */
	public int goToPage(int spineIndex, int pageIndex) {
		if (currentSpineElement != null) {
			log.debug("goToPage() started spineIndex : " + spineIndex + " pageIndex : " + pageIndex);

			if (currentSpineIndex == spineIndex) {
				if (pageIndex < currentSpineElement.getPageCount(currentContext)) {
					currentLocalPage = pageIndex + 1;
					bvlistiner.goToPage(currentLocalPage);
					lastStatus = BOOKWALKER_KEEPSTATE;
					return lastStatus;
				} else {
					lastStatus = BOOKWALKER_NOACTION;
					return lastStatus;
				}
			}

			currentSpineIndex = spineIndex;
			currentSpineElement = currentBook.getBookContent().getSpine().get(spineIndex);
			currentLocalPage = pageIndex + 1;
			updateView();

			lastStatus = BOOKWALKER_UPDATESTATE;
			return lastStatus;
		}
		return BOOKWALKER_NOACTION;
	}

	public Book getCurrentBook() {
		return currentBook;
	}

	/**
	 * Returns the first chapter whose first..last page range includes page, or null when none does
	 * or the book has no content.
	 */
	public SpineElement getSpine(int page) {
		SpineElement retSpine = null;

		log.debug("getSpine() started");
		BookContent bookContent = currentBook.getBookContent();
		if (bookContent != null) {
			List<SpineElement> spine = bookContent.getSpine();
			Iterator<SpineElement> spineIt = spine.iterator();

			while ((retSpine == null) && spineIt.hasNext()) {
				SpineElement sel = spineIt.next();

				int first = sel.getFirstPage(currentContext);
				int last = sel.getLastPage(currentContext);

				if ((first <= page) && (last >= page)) {
					retSpine = sel;
				}
			}
		}

		return retSpine;
	}

	/**
	 * Maps a 0-based absolute page to a spine index and a 0-based page in that spine, using
	 * context-free page counts. With counts 5 and 3 and page 6: 4 < 6 advances to spine 1 with
	 * counter 5, and 2+5 is not below 6, so the result is (1, 1). A page past the end yields
	 * (spine count, 0).
	 */
	public RelativePageNumber getRelativePageNumber(long absolutePageNumber) {
		int spineNumber = 0;
		int pageNumberInSpine = 0;
		long pageCounter = 0;
		BookContent bookContent = currentBook.getBookContent();
		if (bookContent != null) {
			List<SpineElement> spines = bookContent.getSpine();
			for (SpineElement spine : spines) {
				if (spine.getPageCount() - 1 + pageCounter < absolutePageNumber) {
					pageCounter += spine.getPageCount();
					++spineNumber;
				} else {
					pageNumberInSpine = (int) (absolutePageNumber - pageCounter);
					break;
				}
			}
		}
		return new RelativePageNumber(spineNumber, pageNumberInSpine);
	}

	/**
	 * Adds up the page counts of the chapters before spineNumber and adds 1, giving that chapter's
	 * 1-based first page; with counts 5 and 3, spineNumber 1 gives 6.
	 */
	public int getPagePosition(int spineNumber) {
		int page = 0;
		int spinePosition = 0;
		BookContent bookContent = currentBook.getBookContent();
		if (bookContent != null) {
			List<SpineElement> spines = bookContent.getSpine();
			for (SpineElement spine : spines) {
				if (spineNumber != spinePosition) {
					page += spine.getPageCount();
					++spinePosition;
				} else {
					break;
				}
			}
		}

		return page + 1;
	}

	/**
	 * Subclass hook run after a chapter switch; does nothing here.
	 */
	protected void updateView() {
	}

	protected void updateView(boolean loadUriNeeded) {
	}

	/**
	 * Jumps to the nav point's chapter at its page offset, using page 1 when the offset is 0.
	 * lastStatus reads KEEPSTATE while updateView runs and UPDATESTATE afterwards.
	 */
	public void loadNavPoint(NavPoint np) {
		log.debug("loadNavPoint() started");
		lastStatus = BOOKWALKER_KEEPSTATE;
		currentSpineIndex = np.spineIndex;
		currentSpineElement = currentBook.getBookContent().getSpine().get(np.spineIndex);
		currentLocalPage = np.getPageOffset(currentContext);
		currentLocalPage = currentLocalPage != 0 ? currentLocalPage : 1;
		updateView();

		lastStatus = BOOKWALKER_UPDATESTATE;
	}

	/**
	 * Absolute page is the chapter's context-free offset plus the nav point's per-context offset.
	 */
	public int getPageByNavPoint(NavPoint np) {
		log.debug("getPageByNavPoint() started");

		int index = np.spineIndex;
		SpineElement spineEl;

		spineEl = currentBook.getBookContent().getSpine().get(index);
		int result = spineEl.getPageOffset() + np.getPageOffset(currentContext);

		return result;
	}

	/**
	 * indexOf matches by equals, so an element not in the spine leaves the position and lastStatus
	 * unchanged; otherwise the chapter opens at page 1.
	 */
	public void loadSpineElement(SpineElement spineElement) {
		log.debug("loadSpineElement() started");
		int index = currentBook.getBookContent().getSpine().indexOf(spineElement);

		if (index != -1) {
			currentSpineIndex = index;
			currentSpineElement = spineElement;
			currentLocalPage = 1;
			updateView();

			lastStatus = BOOKWALKER_UPDATESTATE;
		}
	}

	public long getCurrentChapterPage() {
		log.debug("getCurrentChapterPage() started  currentLocalPage : " + currentLocalPage);
		return currentLocalPage;
	}

	/**
	 * Adds the chapter offset to the local page, so offset 10 and local page 3 give 13. Returns 0
	 * when no chapter is current or it has no pages yet.
	 */
	public int getCurrentPage() {
		log.debug("getCurrentPage() started");
		int currentPage = 0;
		if (currentSpineElement != null) {
			int pageOffset = currentSpineElement.getPageOffset(currentContext);

			if (currentSpineElement.getPageCount(currentContext) > 0) {
				currentPage = pageOffset + currentLocalPage;
			}
		}

		log.debug("getCurrentPage() finished currentPage : " + currentPage);
		return currentPage;
	}

	/**
	 * Multiplies by the column count of the current preference set, so page 13 with 2 columns
	 * gives 26.
	 */
	public int getRealCurrentPage(Context mContext) {
		SettingsManager sm = SettingsManager.init(mContext);
		return (getCurrentPage() * sm.getCurrentPreferenceSet().getColumnCount());
	}

	/**
	 * Prefers the walker's context and falls back to the book's. Returns 0 when neither exists,
	 * and the availability checks read 0 as no whole-book count.
	 */
	public int getMaxPageNumber() {
		log.debug("getMaxPageNumber() started");
		BookContext context = currentContext;
		if (context == null && currentBook != null) {
			context = currentBook.getBookContext();
		}
		return (context == null) ? 0 : context.getPageCount();
	}

	public int getChapterPageCount() {
		log.debug("getChapterPageCount() started");
		return (currentSpineElement != null) ? currentSpineElement.getPageCount(currentContext) : 0;
	}

	/**
	 * With no whole-book count it decides from the current chapter: false if the chapter has no
	 * pages, true if pages remain, and otherwise true only when another chapter follows. With a
	 * count, it is true while the current page is below that count.
	 */
	public boolean isNextPageAvailable() {
		log.debug("isNextPageAvailable() started");
		boolean res = false;

		int maxPageNumber = getMaxPageNumber();
		if ((maxPageNumber == 0) && (currentSpineElement != null)) {
			int localMaxPage = currentSpineElement.getPageCount(currentContext);
			if (localMaxPage != 0) {
				if (localMaxPage <= currentLocalPage) {
					res = (currentBook.getBookContent().getSpine().size() > currentSpineIndex + 1) ? true : false;
				} else {
					res = true;
				}
			}
		} else if (getCurrentPage() < maxPageNumber) {
			res = true;
		} else {
			res = false;
		}
		return res;
	}

	/**
	 * With no whole-book count: true past the chapter's first page, false in the first chapter,
	 * and true if the preceding chapter has pages. Otherwise it falls through to the last line,
	 * where a count of 0 always gives false. With a count, it is true only for 1 < current page <=
	 * max.
	 */
	public boolean isPreviousPageAvailable() {
		log.debug("isPreviousPageAvailable() started");
		int maxPageNumber = getMaxPageNumber();
		if (maxPageNumber == 0) {
			if (currentLocalPage > 1) {
				return true;
			} else if (currentSpineIndex < 1) {
				return false;
			}
			SpineElement nextSpineElement = currentBook.getBookContent().getSpine().get(currentSpineIndex - 1);
			if (nextSpineElement.getPageCount(currentContext) > 0) {
				return true;
			}
		}
		return (getCurrentPage() <= 1 || getCurrentPage() > maxPageNumber) ? false : true;
	}

	public NavPoint getCurrentNavPoint() {
		log.debug("getCurrentNavPoint() started");
		return getNavPointFromPage(getCurrentPage());
	}

	/**
	 * Finds the chapter holding pageNumber and converts the page to a 0-based page in it; a
	 * chapter at index 0 is looked up as index 1. Returns null when no chapter holds the page.
	 */
	public NavPoint getNavPointFromPage(int pageNumber) {
		log.debug("getNavPointFromPage() started pageNumber : " + pageNumber);
		NavPoint ret = null;

		SpineElement spineElement = getSpine(pageNumber);

		if (spineElement != null) {
			int index = currentBook.getBookContent().getSpine().indexOf(spineElement);
			if (index == 0) {
				++index;
			}
			ret = getNavPointFromPage(new RelativePageNumber(index, pageNumber - spineElement.getPageOffset() - 1));
		}
		return ret;
	}

	/**
	 * Saves nothing unless the current chapter has pages; otherwise it stores the spine index and
	 * the chapter progress fraction in the given book.
	 */
	public void saveState(Book book) {
		log.debug("saveState() started");
		if (currentSpineElement == null || (currentSpineElement.getPageCount(currentContext) == 0)) {
			return;
		}

		book.setCurrentSpineIndex(currentSpineIndex);
		if (currentSpineElement.getPageCount(currentContext) != 0)
			book.setCurrentPosition(getSpineProgress());
	}

	public void restoreState() {
		restoreState(true);
	}

	/**
	 * Reads the saved spine index, falling back to 0 when out of range, and reads the saved
	 * position as a chapter fraction. RelativePageNumber turns that fraction into a page, clamped
	 * to at least 1. The view is always sent to that page, while updateView runs only if
	 * loadUriNeeded.
	 */
	public void restoreState(boolean loadUriNeeded) {
		log.debug("restoreState() started");
		int newSpineIndex = currentBook.getCurrentSpineIndex();
		List<SpineElement> spine = currentBook.getBookContent().getSpine();

		if (newSpineIndex < 0 || newSpineIndex >= spine.size()) {
			newSpineIndex = 0;
		}
		SpineElement newSpineElement = spine.get(newSpineIndex);

		mSpineProgress = (float) currentBook.getCurrentPosition();

		final RelativePageNumber newPage = new RelativePageNumber(spine, newSpineElement.id, mSpineProgress);

		currentSpineIndex = newSpineIndex;
		currentSpineElement = newSpineElement;
		currentLocalPage = newPage.pageNumber() + 1;

		if (currentLocalPage < 1) {
			currentLocalPage = 1;
		}

		lastStatus = BOOKWALKER_UPDATESTATE;

		if (loadUriNeeded)
			updateView();
		bvlistiner.goToPage(currentLocalPage);
		log.debug("restoreState() finished");
	}

	/**
	 * Fraction of the current chapter already read, set by updateSpineProgress or loaded from the
	 * book.
	 */
	private float mSpineProgress = 0f;

	/**
	 * A value of exactly 0 counts as unset and is reloaded from the book's stored position.
	 */
	private float getSpineProgress() {
		if (mSpineProgress == 0)
			mSpineProgress = (float) currentBook.getCurrentPosition();
		log.debug("getSpineProgress()  mSpineProgress = " + mSpineProgress);
		return mSpineProgress;
	}

	/**
	 * Acts only when the book's saved chapter is the current one and has pages. It then recomputes
	 * the local page from the book's stored position and moves the view, leaving lastStatus
	 * unchanged.
	 */
	public boolean updateState() {
		log.debug("updateState() started");
		if (currentBook != null && currentBook.getCurrentSpineIndex() == currentSpineIndex && currentSpineElement != null && currentSpineElement.getPageCount(currentContext) != 0) {

			float currentPosition = (float) currentBook.getCurrentPosition();

			final RelativePageNumber newPage = new RelativePageNumber(getCurrentSpine(), getCurrentSpineElement().id, currentPosition);

			currentLocalPage = newPage.pageNumber() + 1;
			bvlistiner.goToPage(currentLocalPage);

			return true;
		}

		return false;
	}

	/**
	 * Needs a current chapter with pages; page 3 of 12 gives 0.25.
	 */
	public void updateSpineProgress() {
		mSpineProgress = ((float) currentLocalPage) / ((float) currentSpineElement.getPageCount(currentContext));
		log.debug("updateSpineProgress " + mSpineProgress);
	}

	public BookContext getCurrentContext() {
		return currentContext;
	}

	/**
	 * Returns null for a spine number past the end, and also for a negative page. It starts at the
	 * target chapter and walks backwards, picking the nav point with the highest per-context
	 * offset not above pageNumber + 1. It moves to an earlier chapter only when none is found, and
	 * stops at a chapter without pages.
	 */
	public NavPoint getNavPointFromPage(RelativePageNumber relPageNumber) {
		log.debug("getNavPointFromPage() started relPageNumber : " + relPageNumber.toString() + " spines size : " + currentSpine.size());
		NavPoint ret = null;

		if (relPageNumber.spineNumber() >= currentSpine.size()) {
			return null;
		}

		final ListIterator<SpineElement> spineIt;
		spineIt = currentSpine.listIterator(relPageNumber.spineNumber() + 1);

		if (relPageNumber.pageNumber() >= 0) {
			int minPage = 0;
			int pageOffset = relPageNumber.pageNumber() + 1;

			while (spineIt.hasPrevious() && ret == null) {
				final SpineElement spineElement = spineIt.previous();

				// After previous(), previousIndex() + 1 is spineElement's index, so only chapters
				// before the target add their page count to the bound.
				if (spineIt.previousIndex() + 1 < relPageNumber.spineNumber()) {
					pageOffset += spineElement.getPageCount();
				}
				if (spineElement.getPageCount() == 0) {
					break;
				}
				final ListIterator<NavPoint> npIterator = spineElement.navPoints.listIterator();
				while (npIterator.hasNext()) {
					final NavPoint np = npIterator.next();

					final int page = np.getPageOffset(currentContext);

					// minPage carries over between chapters, so only offsets above the best found
					// so far are accepted.
					if (page <= pageOffset && page > minPage) {
						minPage = page;
						ret = np;
					}
				}
			}

		}
		log.debug("getNavPointFromPage() finished return :" + (ret != null ? ret.getLabel() : "null"));
		return ret;
	}

	/**
	 * Counts pages from the current local page up to the nearest nav point in this chapter whose
	 * offset exceeds navPoint's context-free offset. With none, or a null navPoint, it counts to
	 * the chapter's page count + 1. With 20 pages, local page 5 and the next nav point at 12 the
	 * result is 7; a null navPoint gives 16. Returns 0 when there is no current chapter or it has
	 * no pages.
	 */
	public int getNavPointRemainedPages(NavPoint navPoint) {
		SpineElement spineElement = currentSpineElement;
		int pageCount = 0;
		if (spineElement != null && (spineElement.getPageCount() != 0)) {
			int maxPage = spineElement.getPageCount() + 1;
			if (navPoint != null) {
				final ListIterator<NavPoint> npIterator = spineElement.navPoints.listIterator();
				while (npIterator.hasNext()) {
					final NavPoint np = npIterator.next();

					final int page = np.getPageOffset(currentContext);

					// Each hit lowers or keeps maxPage, so the loop ends with the smallest offset
					// above navPoint's.
					if (page <= maxPage && page > navPoint.getPageOffset()) {
						maxPage = page;
					}
				}

			}
			pageCount = maxPage - currentLocalPage;
		}
		return pageCount;
	}

	public int getPageCount() {
		return 0;
	}

	/**
	 * Delegates to the spine/page overload and drops its status.
	 */
	public void goToPage(RelativePageNumber page) {
		goToPage(page.spineNumber(), page.pageNumber());
	}

	/**
	 * Current position as a spine index and a 0-based page in the spine, the form
	 * goToPage(RelativePageNumber) accepts.
	 */
	public RelativePageNumber createCurrentPage() {
		return new RelativePageNumber(getCurrentSpineIndex(), getCurrentPageIndexInSpine());
	}

	/**
	 * Built from the current spine index and the 0-based page in that spine.
	 */
	public Comparator<RelativePageNumber> getComparatorForSortingBeforeRequestRender() {
		return new NearCurrentPageComparator(getCurrentSpineIndex(), getCurrentPageIndexInSpine());
	}

	/**
	 * Within this class only goToPage is invoked, always with the 1-based local page.
	 */
	public interface BookView {
		public void goToPage(long page);

		public void loadURI(long spineId, Uri uri);

		public void endBook(long currentSpineId);
	}
}
