/*
 * Records which spine elements the page counter has finished and forwards each counter callback to
 * an optional listener. From the page counts of earlier spines it works out a spine's page offset.
 * The isCalculating and isCalculationFinished flags are driven by those callbacks and by
 * setCalculating. applyBookWalker must run before evalOffset or isPreviousSpinesFinished, since
 * both read the walker and its cached spine list.
 */
package com.sec.readershub.epub.view.ebook.reader.searcher;

import com.samsung.common.debug.Log;
import com.sec.readershub.db.library.BookContent;
import com.sec.readershub.epub.view.ebook.reader.BookWalker;
import com.sec.readershub.epub.view.ebook.reader.OnSpineCountingFinishedListener;

import java.util.ArrayList;
import java.util.List;

public class SearchHelper implements OnSpineCountingFinishedListener {
	protected static final boolean DEBUG = true;
	private static final Log log = Log.getLog(SearchHelper.class, 6);

	/**
	 * Spines reported finished, matched by id; its own monitor guards every read and write.
	 */
	private ArrayList<BookContent.SpineElement> calculatedSpines = new ArrayList<BookContent.SpineElement>();
	private List<BookContent.SpineElement> spines;
	private boolean isCalculationFinished = true;
	private boolean isCalculating = false;
	
	private OnSpineCountingFinishedListener onSpineCountingFinishedListener;

	@Override
	public synchronized void onSpineFinished(
			BookContent.SpineElement spineElement) {
		synchronized (calculatedSpines) {
			log.debug("[onSpineFinished] spineElement: " + spineElement.uri);
			// Any reported spine marks counting as in progress until onCalculationFinished clears
			// it.
			isCalculating = true;
			isCalculationFinished = false;
			calculatedSpines.add(spineElement);
			if (onSpineCountingFinishedListener != null){
				onSpineCountingFinishedListener.onSpineFinished(spineElement);
			}
		}
	}

	@Override
	public void onCalculationFinished() {
		log.debug("[onCalculationFinished]. Page counter has finished calculation.");
		isCalculationFinished = true;
		isCalculating = false;
		
		if (onSpineCountingFinishedListener != null){
			onSpineCountingFinishedListener.onCalculationFinished();
		}
	}
	
	public boolean isCalculationFinished() {
		return isCalculationFinished;
	}
	
	public boolean isCalculating() {
		return isCalculating;
	}
	
	public void setCalculating(boolean isCalculating) {
		this.isCalculating = isCalculating;
		// Turning calculation on also clears the finished flag; turning it off leaves that flag as
		// it was.
		if (isCalculating) {
			this.isCalculationFinished = false;
		}
	}
	
	public void applySearcher(Searcher searcher)
	{
		if (searcher != null){ 
			this.searcher = searcher;
			this.searcher.setSearchHelper(this);
		}
	}
	
	private Searcher searcher;
	
	/**
	 * During counting, walks the book's spines in order and fails at the first one not yet
	 * counted. On reaching relSpine, it stores the summed page counts of spines with smaller ids
	 * as its offset; e.g. counts 10 and 7 before id 3 give 17. When no counting runs, it answers
	 * true without walking.
	 */
	public boolean isPreviousSpinesFinished(BookContent.SpineElement relSpine){
		
		if (relSpine == null) {
            return false;
        }
		long relId = relSpine.id;
		if (isCalculating) {
			if (bookWalker == null) {
				log.error("[isPreviousSpinesFinished] bookWalker == null");
				return false;
			}
			if (bookWalker.getCurrentBook() == null) {
				log.error("[isPreviousSpinesFinished] bookWalker.getCurrentBook() == null");
				return false;
			}
			
			int offset = 0;
			List<BookContent.SpineElement> spines = bookWalker
					.getCurrentBook().getBookContent().getSpine();

			BookContent.SpineElement sel;
			for (int i = 0; i < spines.size(); i++) {
				sel = spines.get(i);
				synchronized (calculatedSpines) {
					if (!isSpineCalculated(sel)) {
						log.debug("[isPreviousSpinesFinished] spine Id: "
								+ sel.id + " is not calculated yet");
						return false;
					} else {
						if (sel.id == relId) {
							relSpine.setPageOffset(
									bookWalker.getCurrentContext(), offset);
							return true;
						} else {
							if (sel.id < relId) {
								offset += sel.getPageCount();
							}
						}
					}
				}
			}
		}
		// Reaching here while calculating means relSpine's id was not in the spine list.
		return isCalculating ? false : true;
		
	}
	
	
	/**
	 * Returns a stored non-zero offset, or else derives one recursively as the previous spine's
	 * offset plus its page count, storing each result. For example, with counts 10 and 7, index 1
	 * gives 10 and index 2 gives 10 + 7 = 17. Zero doubles as "unknown", so uncounted spines yield
	 * 0.
	 */
	public int evalOffset(BookContent.SpineElement curSel) {
		int pageOffset = 0;
		if (bookWalker == null) {
			log.error("[evalOffset] bookWalker == null");
		} else if (isSpineCalculated(curSel)) {
			if (curSel.getPageOffset() != 0) {
				pageOffset = curSel.getPageOffset();
			} else {
				int curIndex = bookWalker.getSpineOrdinal(curSel.id);
				if (curIndex == 0) {
					// since first element spine always have page offset as zero
				} else {
					BookContent.SpineElement prevSel = spines.get(curIndex - 1);
					// Index 1 is special because index 0's offset is genuinely 0, which the
					// general branch below would read as unknown.
					if (curIndex == 1 && isSpineCalculated(prevSel)) {
						pageOffset = prevSel.getPageCount();
						curSel.setPageOffset(bookWalker.getCurrentContext(),
								pageOffset);
					} else {
						pageOffset = evalOffset(prevSel);
						// A zero from the predecessor means unknown, so nothing is stored and 0 is
						// returned.
						if (pageOffset != 0){
							pageOffset += prevSel.getPageCount();
							curSel.setPageOffset(bookWalker.getCurrentContext(),
									pageOffset);
						}
					}
				}
			}
		}
		return pageOffset;
	}
	
	private boolean isSpineCalculated(BookContent.SpineElement sel) {
		synchronized (calculatedSpines) {
			for (BookContent.SpineElement spine : calculatedSpines) {
				if (spine.id == sel.id) {
					return true;
				}
			}
			return false;
		}
	}
	
	BookWalker bookWalker;

	/**
	 * A null walker is ignored; otherwise the walker must already have a current book, whose spine
	 * list evalOffset indexes.
	 */
	public void applyBookWalker(BookWalker bookWalker) {

		if (bookWalker != null) {
			this.bookWalker = bookWalker;
			this.spines = this.bookWalker.getCurrentBook()
					.getBookContent().getSpine();
		}
	}

	public void setOnSpineCountingFinishedListener(
			OnSpineCountingFinishedListener onSpineCountingFinishedListener) {
		this.onSpineCountingFinishedListener = onSpineCountingFinishedListener;
	}

}
