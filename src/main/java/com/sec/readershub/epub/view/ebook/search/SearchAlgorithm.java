package com.sec.readershub.epub.view.ebook.search;

import java.util.List;

/**
 * Custom search algorithms should implement this interface.
 * 
 */
public interface SearchAlgorithm {
	
	/**
	 * Perform any action to convert target query to the 
	 * query relevant to the appropriate search algorithm.
	 * E.g. escaping of sensible characters are performed
	 * in that method.
	 * 
	 * @param target
	 * @return
	 */
	public String getRelevantQuery(String target) throws NothingToSearchException;


	/**
	 * Pick relevant items from the <code>theList</code>
	 * and copy found items to the <code>list</code> with
	 * respect to the <code>maxNumOfElements</code> parameter.
	 * 
	 * @param list
	 * @param theList
	 * @param maxNumOfElements
	 * @return
	 * the actual number of filled elements
	 */
	int fillRelevantResults(List<SearchResultElement> list, List<SearchResultElement> theList, int maxNumOfElements);
	
	/** 
	 * Look up {@link #fillRelevantResults(List, List, int) fillRelevantResults(List<SearchResultElement>). } 
	 * 
	 * @param list
	 * @param theList
	 * @param maxNumOfElements
	 * @return
	 * the actual number of filled elements
	 */
	int fillRelevantResultsTOC(List<SearchResultElement> list, List<SearchResultElement> theList, int maxNumOfElements, int startSearchPage, int finishSearchPage);
	
	/**
	 * Chapter-filtered variant. Only elements whose chapterName equals ChapterName, ignoring case,
	 * are kept. SimpleSearchAlgorithm caps them at maxNumOfElements and lowers out-of-order pages
	 * as the other fill methods do.
	 */
	int fillRelevantResultsTOC(List<SearchResultElement> list, List<SearchResultElement> theList, int maxNumOfElements, String ChapterName);

}
