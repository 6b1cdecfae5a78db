package com.sec.readershub.epub.view.ebook.reader;

import com.samsung.elibreader.format.drm.controls.pte.PageUpdatingListener;

/**
 * Static factory only; register the returned weak wrapper instead of the listener itself.
 */
public class PageUpdatingListenerImpl
{
  
  /**
   * This method returns a weak referenced wrapper of the actual listener to
   * avoid memory leaks due to delayed or missing deregistration.
   * 
   * @param listener
   *            the listener to wrap
   * @return the wrapped listener
   */
  public static PageUpdatingListener create(final PageUpdatingListener listener) {
    return new WeakPageUpdateHandler(listener);
  }
  
}
