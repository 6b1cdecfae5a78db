/*
 * Fills a GridView with page thumbnails decoded from file paths, one cell per path. getView reuses
 * or builds a ThumbnailsImageView and shows a cached bitmap if its path is in the map. Otherwise
 * it clears the image and starts a background decode. When a decode finishes on the UI thread, its
 * bitmap is cached by path and thumbnailsUpdate redraws that cell only if it is still visible.
 */
package com.sec.readershub.pdf.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.sec.readershub.R;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.reader.thumbnails.ThumbnailsImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class ThumbnailsPreviewAdapter extends BaseAdapter{
    
    private Context mContext;
    private GridView mParent;
    
    /**
     * The constructor replaces this with the caller's list, keeping it by reference, so positions
     * map directly to its paths.
     */
    private ArrayList<String> mThumbnailStringList = new ArrayList<String>();
    /**
     * The bitmap cache keyed by path. Entries are only added, in onPostExecute.
     */
    private HashMap<String, Bitmap> mThumbnailMap = new HashMap<String, Bitmap>();
    
    public ThumbnailsPreviewAdapter(Context context, GridView gridView, ArrayList<String> tmpImagesList) {
        mContext = context;
        mParent = gridView;
        mThumbnailStringList = tmpImagesList;
        
        mParent.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            
            }
        });
        
    }

    public int getCount() {
        return mThumbnailStringList.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ThumbnailsImageView tmpImageView;
        
        if(convertView == null){
            
            tmpImageView = new ThumbnailsImageView(mContext);
            tmpImageView.setBackgroundColor(Color.TRANSPARENT);
            // Cell size and padding are given in dp and converted to pixels, so cells keep the
            // same physical size on any screen density.
            tmpImageView.setLayoutParams(new AbsListView.LayoutParams(ResolutionSettingUtil.DpToPixel(122) , ResolutionSettingUtil.DpToPixel(190)) );
            tmpImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            tmpImageView.setPadding(ResolutionSettingUtil.DpToPixel(4), ResolutionSettingUtil.DpToPixel(6), ResolutionSettingUtil.DpToPixel(4), ResolutionSettingUtil.DpToPixel(22));
            tmpImageView.setPaddingForTextUnderThumbnail(ResolutionSettingUtil.DpToPixel(4));
        }
        else{
            tmpImageView = (ThumbnailsImageView)convertView;
        }
        
        // Page numbers are one-based, so position 0 shows page 1.
        tmpImageView.setPageNumber(position+1);
        if(mThumbnailMap.containsKey(mThumbnailStringList.get(position)) == true){
            tmpImageView.setImageBitmap(mThumbnailMap.get(mThumbnailStringList.get(position)));
        } else {
            // Clearing the image stops a recycled view from showing another page's bitmap while
            // this one decodes.
            tmpImageView.setImageBitmap(null);
            // Each bind of an uncached position starts its own task. The position is passed along
            // so the result can be matched back to its path.
            new BitmapParsingTask().execute(new Integer[]{position});
        }
                
        // The content description is the page label string followed by the one-based page number.
        tmpImageView.setContentDescription(mContext.getResources().getString(R.string.st_name_page)+(position+1));
        
        return tmpImageView;
    }
    
    /**
     * Off-screen positions are skipped, because getView picks up the cached bitmap when they
     * scroll back into view.
     */
    public void thumbnailsUpdate(int invalidateIndex){
        int visibleFirst = mParent.getFirstVisiblePosition();
        int visibleLast = mParent.getLastVisiblePosition();
        
        if(invalidateIndex < visibleFirst || invalidateIndex > visibleLast){
            return;
        }
        
        // Child views are indexed relative to the first visible position
        ImageView target = (ImageView)mParent.getChildAt(invalidateIndex - visibleFirst);
        if(target != null){
            // This is null when the decode failed, which leaves the cell blank.
            target.setImageBitmap(mThumbnailMap.get(mThumbnailStringList.get(invalidateIndex)));
            
            Rect dirtyRect = new Rect();
            target.getDrawingRect(dirtyRect);
            mParent.invalidateChild(target, dirtyRect);
        }
        else{
            // Without the child view it falls back to redrawing every visible cell.
            mParent.invalidateViews();
        }
    }
    
    /**
     * Decodes on a worker thread. onPostExecute runs on the UI thread, so the cache and the views
     * are touched there only.
     */
    public class BitmapParsingTask extends AsyncTask<Integer, Integer, Integer> {

        private Bitmap mBitmap;

        @Override
        protected Integer doInBackground(Integer... params) {
            // decodeFile returns null for a file it cannot decode, so nothing is cached for that
            // path.
            mBitmap = BitmapFactory.decodeFile(mThumbnailStringList.get(params[0])); 
            return params[0];
        }

        @Override
        protected void onPostExecute(Integer result) {
            if(mBitmap != null){
                mThumbnailMap.put(mThumbnailStringList.get(result) , mBitmap);
            }
            thumbnailsUpdate(result);
        }
    }
}
