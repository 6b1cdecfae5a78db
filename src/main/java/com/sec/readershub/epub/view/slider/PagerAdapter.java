/*
 * Feeds the pager its pages: the count is the walker's maximum page number, and each position's
 * fragment comes from PageFragmentManager, created on first request, so init must have run.
 */
package com.sec.readershub.epub.view.slider;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.sec.readershub.epub.view.ebook.reader.BookWalker;

public class PagerAdapter extends FragmentStatePagerAdapter {

  BookWalker bw;

  public PagerAdapter(FragmentManager fm, BookWalker bw) {
    super(fm);
    this.bw = bw;
  }

  @Override
  public Fragment getItem(int position) {
    return PageFragmentManager.getInstance().getPageFragment(position, true);
  }

  @Override
  public int getCount() {
    return bw.getMaxPageNumber();
  }

}
