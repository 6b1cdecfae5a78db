/*
 * Generic page holder: a list of items plus an end index and a total count.
 */
package com.sec.readershub2.store.common.model;

import java.util.ArrayList;

public class VOContainer<T> {
	public ArrayList<T> objs = new ArrayList<T>();
	public int endNum = 0;
	public int totalCount = 0;
	
	/**
	 * Clears the list in place, so existing references to objs see it empty.
	 */
	public void init() {
		objs.clear();
		endNum = 0;
		totalCount = 0;
	}
}
