/*
 * Shared registry, set by init and cleared by destroy, that maps pager positions to PageFragments;
 * getInstance returns null before init and after destroy. Fragments are created on request and
 * stay in the map after their views are destroyed, so getActivePageFragments filters those out.
 */
package com.sec.readershub.epub.view.slider;

import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class PageFragmentManager {
  private HashMap<Integer, PageFragment> pageFragments = new HashMap<Integer, PageFragment>();
  private SliderControllerListener listener;
  private static PageFragmentManager instance;

  private PageFragmentManager(SliderControllerListener listener) {
    this.listener = listener;
  }

  /**
   * Each call replaces the shared instance, dropping the previous one and its fragments.
   */
  public static PageFragmentManager init(SliderControllerListener listener) {
    instance = new PageFragmentManager(listener);
    return instance;
  }

  public static PageFragmentManager getInstance() {
    return instance;
  }

  public PageFragment getPageFragment(int position) {
    // Returns null for a position that has no fragment yet.
    return getPageFragment(position, false);
  }
  public SliderControllerListener getListener() {
    return listener;
  }

  public PageFragment getPageFragment(int position, boolean createIfDoesNotExist) {
    PageFragment pageFragment = pageFragments.get(position);
    if(pageFragment == null && createIfDoesNotExist) {
      // New fragments get their position and web view model here, before onCreateView reads the
      // position.
      pageFragment = (PageFragment) Fragment.instantiate(listener.getContext(), PageFragment.class.getName());
      pageFragments.put(position, pageFragment);
      pageFragment.setPosition(position);
      pageFragment.setWebView(listener.getWebViewModel(), listener.getBookWalker());
    }

    return pageFragment;
  }

  public List<PageFragment> getActivePageFragments() {
    LinkedList<PageFragment> list = new LinkedList<PageFragment>();
    for(Integer key : pageFragments.keySet()) {
      PageFragment f =  pageFragments.get(key);
      if(!f.isDestroyed())
        list.push(f);
    }
    return list;
  }

  public void destroy() {
    instance = null;
  }


}
