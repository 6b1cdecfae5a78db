/*
 * One page of the slider. When its view is made, it borrows a PageRenderElement sized to the
 * display from the shared pool. Unless the listener reports loading, it works out the absolute
 * page and chapter label for its position and draws the snapshot. onDestroyView returns the
 * element, after which the forwarding methods do nothing and isDestroyed is true.
 * PageFragmentManager sets the position before the view is created.
 */
package com.sec.readershub.epub.view.slider;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.sec.readershub.db.library.BookContent;
import com.sec.readershub.epub.highlight.render.HighlightView;
import com.sec.readershub.epub.view.ebook.reader.BookWalker;
import com.sec.readershub.epub.view.ebook.reader.snapshots.RelativePageNumber;
import com.sec.readershub.epub.view.slider.pages.PageRenderElement;
import com.sec.readershub.epub.view.slider.pages.PageRenderElementPool;
import com.sec.readershub.webviewmodel.WebViewModel;

public class PageFragment extends Fragment {
  private int position;
  private BookWalker bw;
  private Display display;
  private WebViewModel webView;
  PageRenderElement  pageRenderElement;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // With no parent the fragment is not placed in a pager, so no view is built and nothing is
    // borrowed from the pool.
    if(container == null)
      return null;

    WindowManager windowManager = (WindowManager) getActivity().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    display = windowManager.getDefaultDisplay();

    // onDestroyView clears the element, so a recreated view borrows a fresh one, while a repeated
    // onCreateView without a destroy keeps the current one.
    if(this.pageRenderElement==null) {
      pageRenderElement = PageRenderElementPool.getInstance().getFreeElement(inflater, container, display.getWidth(), display.getHeight());
    }
    SliderControllerListener listener = PageFragmentManager.getInstance().getListener();
    bw = listener.getBookWalker();
    this.webView = listener.getWebViewModel();
    if( !listener.getLoadingState()) {
      RelativePageNumber rp = this.bw.getRelativePageNumber(position);
      // curPage adds the page within the spine item to that item's page offset, e.g. offset 12
      // plus page 3 gives 15; the chapter is then looked up for curPage - 1.
      int curPage = bw.getPagePosition(rp.spineNumber())+rp.pageNumber();

      BookContent.NavPoint navigationPoint = bw.getNavPointFromPage(bw.getRelativePageNumber(curPage -1));
      String chapter ="";
      // A missing nav point or label gives an empty chapter name, which updateSnapshot needs
      // because it calls replaceAll on the name.
      if(navigationPoint == null || navigationPoint.getLabel() == null) {
        chapter = "";
      } else
        chapter = navigationPoint.getLabel();

      // Pages outside the walker's current spine item get content page -1 and no bitmap; pages
      // inside it get their page within the item and the listener's bitmap for curPage.
      if(bw.getCurrentSpineIndex() != rp.spineNumber()) {
        updateSnapshot(-1, curPage, bw.getMaxPageNumber(),chapter,null);
      } else {
        updateSnapshot(rp.pageNumber(), curPage, bw.getMaxPageNumber(),chapter,
            listener.getDrawingBitmapForSlider(curPage));
      }
    }

    return pageRenderElement.getRootView();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Returning the element and clearing the field is what isDestroyed and getActivePageFragments
    // rely on.
    PageRenderElementPool.getInstance().freeElement(pageRenderElement);
    pageRenderElement=null;
  }

  public void addWebView(WebView webView2, View[] footerPanel, HighlightView mHighlightView, ImageView imageview) {
    if(pageRenderElement!=null) {
      pageRenderElement.addWebView(webView2, footerPanel, mHighlightView, imageview);
    }
  }

  public void showWebView(boolean visibility) {
    if(pageRenderElement!=null)
      pageRenderElement.showWebView(visibility);

  }

  public void repaintViews(){
    if(pageRenderElement!=null)
      pageRenderElement.repaintViews();
  }

  public void updateSnapshot(int contentPage, int curPage, int maxPageNumber,String chapterName, Bitmap draw) {
    if(pageRenderElement!=null) {
      // Only the &gt; and &lt; entities are decoded, e.g. "Part 1 &gt; Intro" becomes "Part 1 >
      // Intro"; display is set whenever the element is, so the null check also covers it.
      chapterName = chapterName.replaceAll("&gt;", ">").replaceAll("&lt;", "<");
      pageRenderElement.updateSnapshot(webView,contentPage,curPage,maxPageNumber,chapterName, display.getWidth(), display.getHeight(), draw);
    }
  }


  public boolean hasWebView() {
    return pageRenderElement==null?false:pageRenderElement.hasWebView();
  }

  public void setPosition(int position) {
    this.position = position;
  }

  public int getPosition() {
    return position;
  }

  public void setWebView(WebViewModel webView, BookWalker bw) {
    // Only the web view model is kept, and onCreateView replaces it with the listener's model and
    // reads the walker from the listener.
    this.webView = webView;
  }

  public boolean isDestroyed() {
    return pageRenderElement==null;
  }

    public PageRenderElement getPageRender() {
        return pageRenderElement;
    }
}
