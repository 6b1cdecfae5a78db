/*
 * Identifies a page by the index of its spine element and its page within that element, and
 * converts between that pair and a book-wide page number. The constructors derive the pair from an
 * absolute page, or from a spine id plus a fraction. incPage and decPage step across spine
 * boundaries using each SpineElement's page count, and they return new objects because both fields
 * are final. compare orders by spine and then by page, and equals, hashCode and turnDirection
 * build on it.
 */
package com.sec.readershub.epub.view.ebook.reader.snapshots;

import com.samsung.common.debug.Log;
import com.sec.readershub.db.library.BookContent;
import com.sec.readershub.epub.view.ebook.reader.TurnDirection;

import java.io.Serializable;
import java.util.List;

public final class RelativePageNumber implements Serializable {
	protected static final boolean DEBUG = true;
	protected static final Log log = Log.getLog(RelativePageNumber.class, 6);	
	private static final long serialVersionUID = 3090885721136820382L;
	
	/**
	 * ZERO uses page -1, the same value the absolute-page constructor leaves when no spine element
	 * contains the page.
	 */
	public static final RelativePageNumber ZERO = new RelativePageNumber(0, -1);
	public static final RelativePageNumber FIRST = new RelativePageNumber(0, 0);
	
	private final int spineNumber;
	private final int pageNumber;
	
	public RelativePageNumber(int spineNumber, int pageNumber) {
		super();
		this.spineNumber = spineNumber;
		this.pageNumber = pageNumber;
	}

	/**
	 * Scans for the element whose first-to-last range holds the page; for example, ranges 0-9 and
	 * 10-19 with page 12 give [1,2]. With no match the result is [0,-1], which equals ZERO.
	 */
	public RelativePageNumber(List<BookContent.SpineElement> spineNumbers, int absolutePageNumber) {
		int elementCount = spineNumbers.size();
		int elementIndex = 0;
		int currentSpineNumber = 0;
		int currentPageNumber = -1;
		for (; elementIndex < elementCount; elementIndex++) {
			BookContent.SpineElement element = spineNumbers.get(elementIndex); 
			if (element.getFirstPage() <= absolutePageNumber 
					&& element.getLastPage() >= absolutePageNumber) {
				currentSpineNumber = elementIndex;
				currentPageNumber = absolutePageNumber - element.getFirstPage();
				break;
			}
		}
		spineNumber = currentSpineNumber;
		pageNumber = currentPageNumber;
	}

	public RelativePageNumber(List<BookContent.SpineElement> spineList, long spineId, float percent) {
		int i = 0, relativePage = 0, tempPage = 0;
		for (BookContent.SpineElement spine : spineList) {	
			if (spine.id == spineId) {
				relativePage = i;
				int pageCount = spine.getPageCount();
				// percent scales the page count: 10 pages at 0.35 round to 4, and minus 1 gives
				// page 3. The result is clamped into 0 to pageCount-1, and an unknown spineId
				// leaves [0,0].
				tempPage = Math.round(pageCount * percent) - 1;
				if (tempPage >= pageCount) {
					tempPage = pageCount - 1;
				}
				if (tempPage < 0) {
					tempPage = 0;
				}
				break;
			}
			i++;
		}
		spineNumber = relativePage;
		pageNumber = tempPage;
	}
	
	public int spineNumber() {
		return spineNumber;
	}
	
	public int pageNumber() {
		return pageNumber;
	}
	
	public RelativePageNumber incPage(List<BookContent.SpineElement> spineNumbers, boolean autoAddPage) {
		int newPage = pageNumber;
		int newSpine = spineNumber;
		
		RelativePageNumber result;
		int pageCount = spineNumbers.get(newSpine).getPageCount();
		// An element with a page count of zero stays in the same spine and moves forward only when
		// autoAddPage is false.
		if (pageCount == 0) {
			if (!autoAddPage) {
				++newPage;
			}
			result = new RelativePageNumber(newSpine, newPage);
		} else {
			if (newPage < pageCount - 1) {
				++newPage;
			} else {
				if (newSpine < spineNumbers.size() - 1) {
					++newSpine;
					newPage = 0;
				} else {
					// At the last page of the last spine element, autoAddPage false lets the page
					// number run past the count.
					if (!autoAddPage) {
						++newPage;
					}
				}
			}
			result = new RelativePageNumber(newSpine, newPage);
		}
		
		return result;
	}

	public RelativePageNumber incPage(List<BookContent.SpineElement> spineNumbers, boolean autoAddPage, int incCount) {
		RelativePageNumber result = this;
		for (int i = 0; i < incCount; i++) {
			result = result.incPage(spineNumbers, autoAddPage);
		}
		return result;
	}

	public RelativePageNumber decPage(List<BookContent.SpineElement> spineList, boolean autoAddPage) {
		int newPage = pageNumber;
		int newSpine = spineNumber;
		
		if (newPage > 0) {
			--newPage;
		} else {
			// At page 0, the previous element's count gives its last page. If that count is 0, the
			// step stays in the current element, and with autoAddPage false the page number drops
			// by one.
			if (newSpine > 0) {
				int pageCount = spineList.get(newSpine - 1).getPageCount();
				if (pageCount == 0) {
					if (!autoAddPage) {
						--newPage;
					}
					return new RelativePageNumber(newSpine, newPage);
				}
				
				--newSpine;
				newPage = pageCount - 1;
			} else {
				if (!autoAddPage) {
					--newPage;
				}
			}
		}
		return new RelativePageNumber(newSpine, newPage);
	}

	public RelativePageNumber decPage(List<BookContent.SpineElement> spineNumbers, boolean autoAddPage, int decCount) {
		RelativePageNumber result = this;
		for (int i = 0; i < decCount; i++) {
			result = result.decPage(spineNumbers, autoAddPage);
		}
		return result;
	}
	
	public int compare(RelativePageNumber page) {
		int result;
		if (spineNumber < page.spineNumber) {
			result = -1;
		} else if (spineNumber > page.spineNumber) {
			result = 1;
		} else {
			if (pageNumber < page.pageNumber) {
				result = -1;
			} else if (pageNumber > page.pageNumber) {
				result = 1;
			} else {
				result = 0;
			}
		}
		return result;
	}
	
	@Override
	public boolean equals(Object object) {
		boolean equal = false;
		if (this == object) {
			equal = true;
		} else if (object == null) {
			equal = false;
		} else if (!(object instanceof RelativePageNumber)) {
			equal = false;
		} else if (compare((RelativePageNumber) object) == 0) {
			equal = true;
		}
		return equal;
	}
	
	/**
	 * Adds the page to the element's first page; a spine index outside the list is logged and
	 * gives -1.
	 */
	public int getAbsolutePageNumber(List<BookContent.SpineElement> spineList) {
		int abslolutePageNumber;
		try {
			BookContent.SpineElement element = spineList.get(spineNumber);
			abslolutePageNumber = element.getFirstPage() + pageNumber;
		} catch (IndexOutOfBoundsException e) {
			Log.e(RelativePageNumber.class.getSimpleName(), e.getMessage(), e);
			abslolutePageNumber = -1;
		}
		return abslolutePageNumber;
	}
	
	@Override
	public String toString() {
		return RelativePageNumber.class.getSimpleName() 
				+ "[" + spineNumber + "," + pageNumber + "]";
	}

	@Override
	public int hashCode() {
		return 31 * spineNumber + pageNumber;
	}

	/**
	 * Returns PREVIOUS when newPage comes before this one, NEXT when it comes after, and NONE when
	 * they are equal.
	 */
	public TurnDirection turnDirection(RelativePageNumber newPage) {
		int comparison = this.compare(newPage);
		if (comparison > 0) {
			return TurnDirection.PREVIOUS;
		} else if (comparison < 0) {
			return TurnDirection.NEXT;
		}
		return TurnDirection.NONE;
	}


}
