/*
 * A table-of-contents entry built from a ServiceToc. It copies the entry's title, uid and rank,
 * and passes the entry's user content to BookUserContentImpl with -1 as the second argument.
 * Reading progress is fetched from the client lazily.
 */
package com.samsung.elibrary.service.client.impl;

import android.util.Log;

import com.samsung.elibrary.service.client.interfaces.IProgress;
import com.samsung.elibrary.service.client.interfaces.IToc;
import com.samsung.elibrary.service.common.data.usercontent.ServiceToc;

import java.util.List;

public class TocImpl extends BookUserContentImpl implements  IToc{
    private static final String LOG_TAG = TocImpl.class.getSimpleName();
    String mTitle;
    String mUID;
    int mRank;
    private ElibraryClientImpl mElibraryClient;
    private int mPublicationId;
    /**
     * Null until the first getProgress call fills it.
     */
    List<IProgress> progress;

    public TocImpl(ServiceToc toc, int publicationId, ElibraryClientImpl elibraryClient) {
        super(toc.userContent, -1, publicationId, elibraryClient);
        mTitle = toc.title;
        mUID = toc.uid;
        mRank = toc.rank;
        this.mElibraryClient = elibraryClient;
        mPublicationId = publicationId;
    }


    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getUID() {
        return mUID;
    }

    @Override
    public int getRank() {
        return mRank;
    }

    @Override
    public List<IProgress> getProgress() {
        // Asks the client once, keyed by this entry's location, title and publication id, and
        // later calls return the kept list; a null result is not kept, so the next call asks
        // again.
        if (progress == null) {
            progress = mElibraryClient.getProgress(getLocation(), mTitle, mPublicationId);
        }
        return progress;
    }

    @Override
    public void removeItemFromDB() {
        // A TOC entry cannot be removed; the call only logs a warning and returns.
        Log.w(LOG_TAG, "This operation not supported for book's Table of Content");
    }
}
