/*
 * Copies search hits from a source list into an output list, up to a maximum count, with an
 * optional filter by chapter name. It then scans backwards so that no hit keeps a page larger than
 * any later hit; such a hit is replaced by a copy that takes the later hit's page and chapter. It
 * also prepares query text before a search.
 */
package com.sec.readershub.epub.view.ebook.search.impl;

import com.sec.readershub.epub.view.ebook.search.NothingToSearchException;
import com.sec.readershub.epub.view.ebook.search.SearchAlgorithm;
import com.sec.readershub.epub.view.ebook.search.SearchResultElement;

import java.util.ArrayList;
import java.util.List;

public class SimpleSearchAlgorithm implements SearchAlgorithm {

	@Override
	public int fillRelevantResults(
			List<SearchResultElement> outList, 
			List<SearchResultElement> theList, 
			int maxNumOfElements) 
	{
		List<SearchResultElement> sreList = new ArrayList<SearchResultElement>();
		int retValue = 0, sreSize = 0;

		sreSize = theList.size();

		if (sreSize == 1) {
			outList.add(theList.get(0));
			++retValue;
		} else if (sreSize > 1) {
			sreList.clear();
			for (SearchResultElement curResElem : theList) {
				sreList.add(curResElem);
				// The count grows before the check, so a maximum of 0 or less still copies one
				// hit; a maximum of 2 over five hits copies two.
				if (++retValue >= maxNumOfElements) {
					break;
				}
			}

			sreSize = sreList.size();

			if (sreSize > 1) {
				// Going from the end lets a small page carry backwards: pages [5,7,3] become
				// [5,3,3] at i=2, then [3,3,3] at i=1.
				for (int i = sreSize - 1; i > 0; --i) {
					final SearchResultElement next = sreList.get(i); 
					final SearchResultElement prev = sreList.get(i - 1);

					if (next.page() < prev.page()) {
						sreList.remove(i - 1);
						sreList.add(i - 1, 
								new SearchResultElement(
										prev.wrappedWord(), 
										next.page(), 
										next.chapterName(),
										prev.index(),
										prev.word()
										)
								);
					}
				}
			}
			outList.addAll(sreList);
			return retValue;
		}

		return retValue;

	}

	@Override
	public int fillRelevantResultsTOC(List<SearchResultElement> outList, List<SearchResultElement> theList, int maxNumOfElements, int startPage, int finishPage) {
		List<SearchResultElement> sreList = new ArrayList<SearchResultElement>();
		int retValue = 0, sreSize = 0;

		sreSize = theList.size();

		if (sreSize == 1) {
			outList.add(theList.get(0));
			++retValue;
		} else if (sreSize > 1) {
			sreList.clear();
			for (SearchResultElement curResElem : theList) {
				sreList.add(curResElem);
				if (++retValue >= maxNumOfElements) {
					break;
				}
			}

			if (sreList.size() > 1) {
				for (int i = sreList.size() - 1; i > 0; --i) {
					final SearchResultElement next = sreList.get(i); 
					final SearchResultElement prev = sreList.get(i - 1);

					if (next.page() < prev.page()) {
						sreList.remove(i - 1);
						sreList.add(i - 1, 
								new SearchResultElement(
										prev.wrappedWord(), 
										next.page(), 
										next.chapterName(),
										prev.index(),
										prev.word()
										)
								);
					}
				}
			}
			outList.addAll(sreList);
			return retValue;
		}


		return retValue;

	}
	
	@Override
	public int fillRelevantResultsTOC(List<SearchResultElement> outList, List<SearchResultElement> theList, int maxNumOfElements, String chapterName) {
		List<SearchResultElement> sreList = new ArrayList<SearchResultElement>();
		int retValue = 0, sreSize = 0;

		sreSize = theList.size();

		if (sreSize == 1) {
			if(chapterName.compareToIgnoreCase(theList.get(0).chapterName()) == 0) {
				outList.add(theList.get(0));
				++retValue;
			}
		} else if (sreSize > 1) {
			sreList.clear();
			
			// Get only the search results from the current chapter
			for (SearchResultElement curResElem : theList) {
				if(chapterName.compareToIgnoreCase(curResElem.chapterName()) != 0)
					continue;
				sreList.add(curResElem);
				if (++retValue >= maxNumOfElements) {
					break;
				}
			}
			
			final int sreSizeLocal = sreList.size();

			// Runs after filtering, so pages are compared only among hits from the same chapter.
			if (sreSizeLocal > 1) {
				for (int i = sreSizeLocal - 1; i > 0; --i) {
					final SearchResultElement next = sreList.get(i); 
					final SearchResultElement prev = sreList.get(i - 1);

					if (next.page() < prev.page()) {
						sreList.remove(i - 1); // remove the previous item of given index
						sreList.add(i - 1, 		// replace the previous item w/ updated item 
								new SearchResultElement(
										prev.wrappedWord(), 
										next.page(), 
										next.chapterName(),
										prev.index(),
										prev.word()
										)
								);
					}
				}
			}
			outList.addAll(sreList); // add whole list instead of one itm
			return retValue;
		}

		return retValue;

	}

	@Override
	public String getRelevantQuery(String target) throws NothingToSearchException {
		
		// Whitespace runs collapse to one space and apostrophes become &apos;, e.g. "  don't
		// stop " gives "don&apos;t stop". A blank query throws NothingToSearchException; a null
		// one throws NullPointerException.
		target = target.trim().replaceAll("\\s+", " ");
		String clean = target.trim().replaceAll("'", "&apos;");
		
		if (clean.length() == 0) {
			throw new NothingToSearchException(
					"Query is too short: " + clean);
		}
		
		return clean;
	}

}
