/*
 * Keeps a pool of PageRenderElement objects so their inflated layouts and bitmaps are reused.
 * getFreeElement hands out a freed element or builds a new one and tracks it as used; freeElement
 * cleans one up and makes it available again.
 */
package com.sec.readershub.epub.view.slider.pages;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.LinkedList;

public class PageRenderElementPool {
	private LinkedList<PageRenderElement> freeElements;
	private HashSet<PageRenderElement> usedElements;
	
	private static PageRenderElementPool instance = null;

	public PageRenderElementPool() {
		freeElements = new LinkedList<PageRenderElement>();
		usedElements = new HashSet<PageRenderElement>();
	}

	public static PageRenderElementPool getInstance() {
		if (instance == null) {
			instance = new PageRenderElementPool();
		}
		return instance;
	}
	
	/**
	 * inflater, container and the size are used only when a new element must be built; a reused
	 * element keeps its old bitmap until updateSnapshot resizes it.
	 */
	public PageRenderElement getFreeElement(LayoutInflater inflater, ViewGroup container,
			int destWidth, int destHeight) {
		PageRenderElement value;
		if (freeElements.size() > 0) {
			value = freeElements.pop();
			usedElements.add(value);
		} else {
			value = new PageRenderElement(inflater, container, destWidth, destHeight);
			usedElements.add(value);
		}
		return value;
	}

	public void freeElement(PageRenderElement element) {
		element.cleanUp();
		usedElements.remove(element);
		// push and pop both work at the list head, so the most recently freed element is handed
		// out first.
		freeElements.push(element);
	}
}
