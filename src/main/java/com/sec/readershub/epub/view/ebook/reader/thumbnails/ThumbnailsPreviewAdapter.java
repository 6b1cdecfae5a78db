/*
 * Supplies one thumbnail cell per book page to the thumbnail grid. It takes the page count from
 * the book walker of the hosting ThManagerActivity and asks the ThumbnailsManager for each page's
 * bitmap, which is null until that page is rendered. ThManagerActivity then pushes finished
 * bitmaps straight into visible cells. Cell size and padding depend on whether the current book is
 * LANDSCAPE.
 */
package com.sec.readershub.epub.view.ebook.reader.thumbnails;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.common.engine.thumbnailmanager.ThumbnailsManager;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.view.ebook.reader.fixedlayout.SamsungFixedLayoutBookWalker;
import com.sec.readershub.reader.thumbnails.ThumbnailsImageView;

public class ThumbnailsPreviewAdapter extends BaseAdapter {
    private Context mContext;
    private ThumbnailsManager _manager;
    private SamsungFixedLayoutBookWalker bookWalker=null;

    public ThumbnailsPreviewAdapter(Context context, ThumbnailsManager manager) {
        mContext = context;
        _manager = manager;
        // The context must be a ThManagerActivity whose walker is already set; any other context
        // throws ClassCastException here.
        bookWalker=((ThManagerActivity)mContext).GetBookWalker();
    }

    @Override
    public int getCount() {
        // Zero cells when no manager was given, otherwise one cell per page.
        return _manager != null ? bookWalker.getPageCount() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Cells are identified by position alone; the click handler treats the position as a page
        // index.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThumbnailsImageView convertImageView;

        // Size and padding are set only when a cell is created; recycled cells keep the ones they
        // were created with.
        if (convertView == null) {
            convertImageView = new ThumbnailsImageView(mContext);
            convertImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            convertImageView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            if(Library.getInstance().getCurrentBook().getOrientation() == Book.Orientation.LANDSCAPE) {
                // Landscape cells use fixed pixel sizes and reserve a text strip under the image,
                // while all other books convert dp values so the cell scales with screen density.
                convertImageView.setSizeOfTextRectangleUnderThumbnail(35); // 35 = 35 pixels
                convertImageView.setPaddingForTextUnderThumbnail(11); // 11 = 11 pixels
                convertImageView.setLayoutParams(new AbsListView.LayoutParams(250,
                        223));

                convertImageView.setPadding(8, 8, 8, 38);

            }
            else {
                convertImageView.setLayoutParams(new AbsListView.LayoutParams(ResolutionSettingUtil.DpToPixel(132),
                        ResolutionSettingUtil.DpToPixel(186)));
                convertImageView.setSizeOfTextRectangleUnderThumbnail(ResolutionSettingUtil.DpToPixel(0));
                convertImageView.setPaddingForTextUnderThumbnail(ResolutionSettingUtil.DpToPixel(1));
                convertImageView.setPadding(ResolutionSettingUtil.DpToPixel(4), ResolutionSettingUtil.DpToPixel(4), ResolutionSettingUtil.DpToPixel(6)
                        , ResolutionSettingUtil.DpToPixel(24));
            }
        } else {
            convertImageView = (ThumbnailsImageView) convertView;
        }

        Bitmap bm = null;

        if (_manager != null) {
            // Null when the page is not rendered yet, which leaves the cell empty until
            // OnThumbnailsUpdate sets the bitmap.
            bm = _manager.GetThumbnail(position);
        }
        // Labels are one-based: position 0 shows page 1.
        convertImageView.setPageNumber(position + 1);
        convertImageView.setImageBitmap(bm);
        return convertImageView;
    }
}
