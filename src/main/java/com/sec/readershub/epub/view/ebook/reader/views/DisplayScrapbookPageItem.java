/*
 * Wraps a scrapbook page as a gallery display item that is identified by the page id. Its size
 * comes from the caller or, failing that, from the image file's header. The gallery helper shrinks
 * that size for the current orientation. When the item is visible, the helper decodes the page
 * image from disk on every draw, stretches it over the canvas and recycles it.
 */
package com.sec.readershub.epub.view.ebook.reader.views;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.samsung.common.bitmap.BitmapUtils;
import com.sec.readershub.db.library.ScrapbookPage;
import com.sec.readershub.epub.view.ebook.reader.views.displayitem.DisplayItem;
import com.sec.readershub.epub.view.ebook.reader.views.displayitem.helpers.GLHorizontalGalleryViewDisplayItemHelper;

public class DisplayScrapbookPageItem extends DisplayItem {

    private ScrapbookPage mSBPage;
    
    private int width;
    
    private int height;
    
    /**
     * Both dimensions must be positive to be used; otherwise the image file's bounds are read, and
     * an undecodable file leaves BitmapFactory's -1 in both.
     */
    public DisplayScrapbookPageItem(ScrapbookPage sp, int width, int height) {
        mSBPage = sp;
        if (width > 0 && height > 0) {
            this.width = width;
            this.height = height;
        } else {
            // read only the image bounds
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Reads only the header, so no pixel memory is allocated and decodeFile returns null
            // here.
            options.inJustDecodeBounds = true;
            // Must come after mSBPage is assigned, since getPage reads that field.
            BitmapFactory.decodeFile(getPage().getImagePath(), options);
            this.height = options.outHeight;
            this.width = options.outWidth;
        }
    }
    
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
    
    public ScrapbookPage getPage() {
        return mSBPage;
    }
    
    @Override
    public long getId() {
        // -1 stands for an item without a page.
        return mSBPage != null ? mSBPage.getId() : -1;
    }
    
    @Override
    public boolean equals(Object obj) {
        // Any DisplayItem with the same id counts as equal, even one of another subclass.
        return obj instanceof DisplayItem ? getId() == ((DisplayItem)obj).getId() : super.equals(obj);
    }
    
    @Override
    public GLHorizontalGalleryViewDisplayItemHelper getGLGalleryHelper() {
        return DEFAULT_GL_HORIZONTAL_GALLERY_VIEW_HELPER;
    }
    
    private final GLHorizontalGalleryViewDisplayItemHelper DEFAULT_GL_HORIZONTAL_GALLERY_VIEW_HELPER = new GLHorizontalGalleryViewDisplayItemHelper() {
        @Override
        public int getItemWidth(DrawingParameters dp) {
            int result = 0;
            if (dp.getGlobalDrawingParameters().isLandscapeOriented()) {
                // Landscape divides by 3.1 and portrait by 1.64, truncating: a width of 620 gives
                // 200 or 378.
                result = (int)(DisplayScrapbookPageItem.this.width / 3.1);
            } else {
                result = (int)(DisplayScrapbookPageItem.this.width / 1.64);
            }
            return result;
        }
    
        @Override
        public int getItemHeight(DrawingParameters dp) {
            int result = 0;
            if (dp.getGlobalDrawingParameters().isLandscapeOriented()) {
                result =  (int)(DisplayScrapbookPageItem.this.height / 3.1);
            } else {
                result =  (int)(DisplayScrapbookPageItem.this.height / 1.64);
            }
            return result;
        }
    
        @Override
        public Rect getContentRect(DrawingParameters dp) {
            // Anchored at the origin and sized to the scaled item.
            return new Rect(0, 0, getItemWidth(dp), getItemHeight(dp));
        }
    
        @Override
        public Rect getMinusIconPosition(DrawingParameters dp) {
            // An empty rect: this item has no minus-icon area.
            return new Rect(0,0,0,0);
        }
    
        @Override
        public void draw(Canvas canvas, DrawingParameters dp) {
            if (dp.getLocalDrawingParameters().isVisible()) {
                // Decoded afresh on each draw; an unreadable file returns null and nothing is
                // drawn.
                Bitmap bitmap = BitmapFactory.decodeFile(DisplayScrapbookPageItem.this.getPage().getImagePath());
                if (bitmap == null) {
                    return;
                }
                // The whole bitmap is mapped onto the whole canvas, so the drawn aspect ratio
                // follows the canvas, not the image.
                canvas.drawBitmap(bitmap,
                        new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                        new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
                BitmapUtils.recycle(bitmap);
            }
        }
    };
}
