/*
 * Backs a list of table-of-contents entries for the reader. Each row shows an entry's title,
 * indented by depth, its page range, and bookmark and current-chapter marks; tapping a row jumps
 * to that page and finishes the hosting Activity. At construction the entries are grouped into
 * per-depth buckets sorted by page, and each entry's end page is derived from the next top-level
 * entry, so ranges are filled in before any row renders. getView reads the shared item list and
 * the computed maximum depth, and gotoToc routes navigation by book type and layout through the
 * message bus or the fixed-layout viewer.
 */
package com.sec.readershub.common.engine.note;

import android.app.Activity;
import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.fileutil.StringUtil;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.common.model.note.BookTocListItems;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.view.ebook.reader.fixedlayout.EPUBViewerSamsungFixedLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class BookTocAdapter extends BaseAdapter {
    // Variable
    private Context context;
    /**
     * The caller's list; end pages are written into these same item objects, and rows read them by
     * position.
     */
    private ArrayList<BookTocListItems> arSrc;
    /**
     * Buckets indexed by depth, each holding the same item objects as arSrc sorted by ascending
     * page; built only in the constructor.
     */
    private ArrayList<ArrayList<BookTocListItems>> mapListSrc;
    /**
     * Largest depth seen, starting from 0; rows at this depth get extra indent unless it stays 0.
     */
    private int maxDepthOfToc;

    private LayoutInflater Inflater;
    private int layout;
    /**
     * Kept for callers through setSelectedId and getSelectedId; starts at -1 and is not read
     * inside the adapter.
     */
    private int modeSelect = -1;

    /**
     * Makes the "loading pages" toast appear at most once per adapter; it is never cleared.
     */
    private boolean isToastCalculatingShow = false;

    public BookTocAdapter() {
    }

    /**
     * Page ranges are computed here, once, so Library's current book must already be set for the
     * top-level end-page fallback.
     */
    public BookTocAdapter(Context context, int layout, ArrayList<BookTocListItems> arSrc, int theme) {
        this.context = context;
        this.Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.arSrc = arSrc;
        this.layout = layout;

        // Set navPoint's last pages from first to last index.
        setLastPagesForEachNavPoint(arSrc);
    }

    private void setLastPagesForEachNavPoint(ArrayList<BookTocListItems> arList) {
        mapListSrc = new ArrayList<ArrayList<BookTocListItems>>();

        Iterator<BookTocListItems> iter = arList.iterator();
        while (iter.hasNext()) {
            BookTocListItems listItem= iter.next();

            int depth = listItem.getDepth();
            if (maxDepthOfToc < depth) {
                maxDepthOfToc = depth;
            }

            // Make to per depth.
            if (mapListSrc.size() <= depth) {
                // ArrayList.add(index, e) accepts indexes only up to size, so the first item at
                // each new depth must have a depth equal to the bucket count so far, as with
                // depths first arriving 0, then 1, then 2.
                mapListSrc.add(depth, new ArrayList<BookTocListItems>());
            }

            mapListSrc.get(depth).add(listItem);
        }

        // Sort - increasing order by page.
        for (int depthIdx=0; depthIdx < mapListSrc.size(); ++depthIdx) {
            Collections.sort(mapListSrc.get(depthIdx), new TOCComparator());
        }

        // traverse.
        traverseNavPoints(0);
    }

    // Recursive call.
    private void traverseNavPoints(int depthIdx) {
        // An entry's end page is one before the first entry in the bucket whose start page is
        // strictly greater, so an entry on the same page does not end it. Example: top-level
        // entries at pages 1, 10 and 25 give an entry starting on page 12 the range 12-24.
        Iterator<BookTocListItems> iter = arSrc.iterator();
        while (iter.hasNext()) {
            BookTocListItems listItem= iter.next();
            int lastPageNumber = listItem.getPage();

            Iterator<BookTocListItems> it = mapListSrc.get(depthIdx).iterator();
            while (it.hasNext()) {
                BookTocListItems mapItem= it.next();

                int pageNumber = mapItem.getPage();
                if (pageNumber > lastPageNumber) {
                    listItem.setLastPage(pageNumber-1);
                    break;
                }
            }

            // With no later entry in the bucket, a top-level pass runs the range to the book's
            // page count, using the landscape count when not portrait. The constructor starts at
            // depth 0, so it takes this branch; a deeper call would rescan the whole list against
            // the next shallower bucket.
            if (listItem.getLastPage() == -1) {
                if (depthIdx == 0) {
                    // Set last page number.
                    if (OrientationManager.isPortrait(context)) {
                        listItem.setLastPage(Library.getInstance().getCurrentBook().getPageCount());
                    } else {
                        listItem.setLastPage(Library.getInstance().getCurrentBook().getPageCountLand());
                    }
                }
                else {
                    // Recursive call
                    traverseNavPoints(depthIdx-1);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return arSrc.size();
    }

    @Override
    public String getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSelectedId(int modeSelect) {
        this.modeSelect = modeSelect;
    }

    public int getSelectedId() {
        return this.modeSelect;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every widget below is reset explicitly rather than relying on its
        // inflated state.
        if(convertView == null) {
            convertView = Inflater.inflate(layout, parent, false);
        }

        // bookmark marking
        ImageView ivBookmark = (ImageView) convertView.findViewById(R.id.iv_toc_image);
        ivBookmark.setFocusable(false);

        // Hidden first so a recycled row doesn't keep an earlier row's mark; rows with page 0
        // never show it.
        ivBookmark.setVisibility(View.GONE);

        if(arSrc.get(position).getPage() != 0 && arSrc.get(position).getBookmark()){
            ivBookmark.setVisibility(View.VISIBLE);
        }

        // chapter marking
        ImageView ivCurPageChapter = (ImageView) convertView.findViewById(R.id.iv_cur_chapter_image);
        ivCurPageChapter.setFocusable(false);

        ivCurPageChapter.setVisibility(View.GONE);

        if(arSrc.get(position).getPage() != 0 && arSrc.get(position).isCurrentChapter()){
            ivCurPageChapter.setVisibility(View.VISIBLE);

        }

        // button title
        TextView tvTitle = ((TextView) convertView.findViewById(R.id.tv_toc_title));
        tvTitle.setFocusable(false);
        tvTitle.setText(arSrc.get(position).getList());

        String titleSting = arSrc.get(position).getList();
        int offset = 0;
        // Example: with chapter_label_offset of 16px, rows at the deepest level get a left margin
        // of 32 and all others 16; a flat list with maximum depth 0 indents every row 16.
        if (maxDepthOfToc != 0 && arSrc.get(position).getDepth() == maxDepthOfToc) {
            offset = (int) (context.getResources().getDimension(R.dimen.chapter_label_offset));
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
        params.leftMargin = (int) (context.getResources().getDimension(R.dimen.chapter_label_offset) + offset);

        tvTitle.setText(titleSting);
        tvTitle.setText(arSrc.get(position).getList());

        String pageNumberString = null;
        TextView tvPage = ((TextView) convertView.findViewById(R.id.tv_toc_page_num));
        tvPage.setFocusable(false);
        // Built for every row but shown only when page > 0, e.g. "12-24" with the page label; -1
        // shows a dash, and 0 or any other value counts as still being calculated and shows a
        // loading text.
        pageNumberString = Integer.toString(arSrc.get(position).getPage()) + "-"
                + Integer.toString(arSrc.get(position).getLastPage());

        TextView stringPage = ((TextView) convertView.findViewById(R.id.tv_toc_string_page));
        stringPage.setFocusable(false);
        if(arSrc.get(position).getPage() > 0) {
            tvPage.setText(pageNumberString);
            stringPage.setText(R.string.st_name_page);
        }else if (arSrc.get(position).getPage() == -1) {
            tvPage.setText("-");
            stringPage.setText("");
        }else {
            tvPage.setText(R.string.st_name_loading_dot);

            stringPage.setText("");

            // The first row still being calculated shows the toast; later rows and later redraws
            // do not repeat it.
            if (!isToastCalculatingShow) {
                Toast.makeText(context, R.string.wait_loading_pages, Toast.LENGTH_LONG).show();
                isToastCalculatingShow = true;
            }
        }

        convertView.setFocusable(true);

        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Log.d("js", "onClick > " + v.getId());
                gotoToc(position);
            }
        });

        // The hover highlight is attached only when the title overflows one line at 20sp within
        // 186dp; otherwise the listener is cleared so a recycled row drops one set for an earlier,
        // longer title.
        if(CommonApplication.isHoveringDevice){
            TextPaint tp = new TextPaint();
            tp.setTextSize(ResolutionSettingUtil.SpToPixel(20));
            if(StringUtil.isOverLine(titleSting, tp, 1, ResolutionSettingUtil.DpToPixel(186))){
                convertView.setOnHoverListener(new View.OnHoverListener() {
                    @Override
                    public boolean onHover(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_HOVER_EXIT:
                                v.setBackgroundResource(R.drawable.mynote_list_background_selector);
                                break;
                            case MotionEvent.ACTION_HOVER_ENTER:
                            case MotionEvent.ACTION_HOVER_MOVE:
                                v.setBackgroundResource(R.drawable.list_press_publishing);
                                break;
                        }
                        return true;
                    }
                });
            }else{
                convertView.setOnHoverListener(null);
            }
        }

        return convertView;
    }

    private void gotoToc(final int position) {
        int iPage = arSrc.get(position).getPage();

        // Pages 0 and -1 mean the page is not known, so the tap does nothing and the screen stays
        // open.
        if (iPage != 0 && iPage != -1) {
            if(arSrc.get(position).getBookType().equals("EPUB")){
                // Reflowing EPUBs go through the message bus, while the Samsung fixed layout is
                // driven directly through the viewer's static instance; other layout values send
                // nothing.
                if(arSrc.get(position).getFixedLayout().equals("FLOAT")){
                    MessageBus.send("ReadersHubMessages.GO_TO_PAGE_EVENT", iPage, 0, "");
                }else if(arSrc.get(position).getFixedLayout().equals("SAMSUNG_FIX")) {
                    EPUBViewerSamsungFixedLayout.ePUBViewerSamsungFixedLayout.gotoPage(iPage, 0, "");
                }
            }
            if ("PDF".equals(arSrc.get(position).getBookType())) {
                // PDF receives one less than the listed page, unlike the EPUB paths, which pass it
                // unchanged.
                MessageBus.send("ReadersHubMessages.GO_TO_PAGE_EVENT", iPage-1, 0, "");
            }

            ((Activity) context).finish();
        }
    }

    /**
     * Orders by start page ascending; equal pages compare as 0, and because Collections.sort is
     * stable they keep their list order within a bucket.
     */
    private static class TOCComparator implements Comparator<BookTocListItems> {
        public TOCComparator() {
        }

        @Override
        public int compare(BookTocListItems o1, BookTocListItems o2) {
            if (o1.getPage() < o2.getPage())
                return -1;
            else if (o1.getPage() > o2.getPage())
                return 1;
            else
                return 0;
        }

    }
}
