/*
 * Callbacks through which the slider classes reach the reading screen for its loading flag, web
 * view model, book walker, context, highlight elements and page bitmaps.
 */
package com.sec.readershub.epub.view.slider;

import android.content.Context;
import android.graphics.Bitmap;

import com.sec.readershub.epub.highlight.render.HighlightRenderElement;
import com.sec.readershub.epub.view.ebook.reader.BookWalker;
import com.sec.readershub.webviewmodel.WebViewModel;

import java.util.LinkedList;

public interface SliderControllerListener {
  public boolean getLoadingState();

  WebViewModel getWebViewModel();

  BookWalker getBookWalker();

  Context getContext();

  LinkedList<HighlightRenderElement> getHighlightRenderElements();

  /**
   * PageFragment passes the absolute page number, the spine item's page offset plus the page
   * within it.
   */
  public Bitmap getDrawingBitmapForSlider(int i);

}
