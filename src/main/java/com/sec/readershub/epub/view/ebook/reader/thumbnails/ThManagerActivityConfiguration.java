/*
 * Holds the thumbnail manager, grid adapter and book walker so ThManagerActivity can pick them up
 * from getLastNonConfigurationInstance and reuse them instead of rebuilding them.
 */
package com.sec.readershub.epub.view.ebook.reader.thumbnails;

import com.sec.readershub.common.engine.thumbnailmanager.ThumbnailsManager;
import com.sec.readershub.epub.view.ebook.reader.fixedlayout.SamsungFixedLayoutBookWalker;

class ThManagerActivityConfiguration {

    private ThumbnailsManager mManager;
    private ThumbnailsPreviewAdapter mAdapter;
    private SamsungFixedLayoutBookWalker bookWalker;

    public ThManagerActivityConfiguration(ThumbnailsManager manager, ThumbnailsPreviewAdapter adapter,
            SamsungFixedLayoutBookWalker mbookWalker) {
        mManager = manager;
        mAdapter = adapter;
        bookWalker=mbookWalker;
    }

    /**
     * The activity's restore path reads only the adapter and walker, not this manager.
     */
    public ThumbnailsManager getManager() {
        return mManager;
    }

    public ThumbnailsPreviewAdapter getAdapter() {
        return mAdapter;
    }
    public SamsungFixedLayoutBookWalker getBookWalker() {
        return bookWalker;
    }
}
