/*
 * Client-side handle for one publication, identified by an int id, that forwards each operation to
 * ElibraryClientImpl. Descriptive fields come from a PublicationData that is either supplied at
 * construction or fetched on first use by loadData() and then kept; covers are fetched per type
 * and cached the same way. Operations tied to the owner first run checkAccount(), which looks up
 * and keeps the account. User content queries also resolve the stillage for that account, so the
 * client receives publication, account and stillage ids together. Progress is derived from the
 * stored current and max values.
 */
package com.samsung.elibrary.service.client.impl;

import com.samsung.elibrary.service.client.interfaces.ContentModificationListener;
import com.samsung.elibrary.service.client.interfaces.IAccount;
import com.samsung.elibrary.service.client.interfaces.IBookmark;
import com.samsung.elibrary.service.client.interfaces.ICategory;
import com.samsung.elibrary.service.client.interfaces.IComment;
import com.samsung.elibrary.service.client.interfaces.ICover;
import com.samsung.elibrary.service.client.interfaces.IHandwriting;
import com.samsung.elibrary.service.client.interfaces.IHighlight;
import com.samsung.elibrary.service.client.interfaces.IProgress;
import com.samsung.elibrary.service.client.interfaces.IPublication;
import com.samsung.elibrary.service.client.interfaces.IStillage;
import com.samsung.elibrary.service.client.interfaces.IToc;
import com.samsung.elibrary.service.client.interfaces.LoadListener;
import com.samsung.elibrary.service.client.interfaces.OpenResultListener;
import com.samsung.elibrary.service.common.data.LoadInfo;
import com.samsung.elibrary.service.common.data.OpenPublicationErrorDetails;
import com.samsung.elibrary.service.common.data.PublicationData;
import com.samsung.elibrary.service.common.enums.ProgressType;
import com.samsung.elibrary.service.common.enums.PublicationFormat;
import com.samsung.elibrary.service.common.enums.PublicationType;

import java.util.ArrayList;
import java.util.List;

public class PublicationImpl implements IPublication {
    private int id;
    private ElibraryClientImpl mElibraryClient;
    private PublicationData mData;
    /**
     * Account owning this publication, resolved lazily by checkAccount() and reused afterwards.
     */
    private IAccount mAccount;
    // Indexed by cover type: 0 bookshelf, 1 OBE, 2 list view
    private ICover[] covers;

    /**
     * Without data, the first metadata getter fetches it through loadData().
     */
    public PublicationImpl(ElibraryClientImpl elibraryClient, int id) {
        covers = new ICover[]{null, null, null};
        this.id = id;
        mElibraryClient = elibraryClient;
    }

    /**
     * With non-null data, loadData() skips the client fetch.
     */
    public PublicationImpl(ElibraryClientImpl elibraryClient, int id, PublicationData data) {
        covers = new ICover[]{null, null, null};
        this.id = id;
        mElibraryClient = elibraryClient;
        mData = data;
    }

    @Override
    public OpenPublicationErrorDetails open(OpenResultListener listener) {
        // The account is resolved and cached before the client opens the publication by id; the
        // returned details come straight from the client.
        checkAccount();
        return mElibraryClient.openPublication(id, listener);
    }

    @Override
    public void load(LoadInfo info, final LoadListener listener) {
        checkAccount();
        mElibraryClient.loadPublication(id, info, listener);
    }

    @Override
    public boolean release() {
        checkAccount();
        return mElibraryClient.releasePublication(id);
    }

    @Override
    public int getId() {
        return id;
    }

    /**
     * Asks the client only while mAccount is still null, so a null result leads to a new lookup on
     * the next call.
     */
    private void checkAccount() {
        if (mAccount == null)
            mAccount = mElibraryClient.getAccountForPublication(this);
    }

    /**
     * Fetches PublicationData once; afterwards every getter reads the same cached object, and
     * nothing in this class reloads it.
     */
    private void loadData() {
        if (mData == null)
            mData = mElibraryClient.getPublicationData(id);
    }

    @Override
    public String getAuthor() {
        loadData();
        return mData.author;
    }

    @Override
    public String getTitle() {
        loadData();
        return mData.title;
    }

    @Override
    public String getDescription() {
        loadData();
        return mData.description;
    }

    @Override
    public String getPublisher() {
        loadData();
        return mData.publisher;
    }

    @Override
    public PublicationFormat getFormat() {
        loadData();
        return mData.format;
    }

    @Override
    public PublicationType getType() {
        loadData();
        return mData.type;
    }

    @Override
    public String getFileName() {
        loadData();
        return mData.fileName;
    }

    @Override
    public List<IHighlight> getHighlights() {
        checkAccount();
        // User content is looked up by three ids: this publication's, the cached account's, and
        // the id of the stillage the client resolves for this publication under that account.
        // checkAccount() must run first so that mAccount is set.
        return mElibraryClient.getHighlights(id, mAccount.getId(), mElibraryClient.getStillageForPublication(this, mAccount).getId());
    }

    @Override
    public void deleteHighlights(List<IHighlight> highlights) {
        checkAccount();
        // The typed list is copied into a raw ArrayList so it can be passed to the client's
        // generic delete together with a content type code; 50 matches the type HighlightImpl
        // uses.
        ArrayList userContents = new ArrayList<>(highlights);
        mElibraryClient.deleteUserContent(id, userContents, 50);
    }

    @Override
    public List<IComment> getComments() {
        checkAccount();
        return mElibraryClient.getComments(id, mAccount.getId(), mElibraryClient.getStillageForPublication(this, mAccount).getId());
    }

    @Override
    public void deleteComments(List<IComment> comments) {
        checkAccount();
        // Same copy-and-delete path as deleteHighlights, with type code 48.
        ArrayList userContents = new ArrayList<>(comments);
        mElibraryClient.deleteUserContent(id, userContents, 48);
    }

    @Override
    public List<IBookmark> getBookmarks() {
        checkAccount();
        return mElibraryClient.getBookmarks(id, mAccount.getId(), mElibraryClient.getStillageForPublication(this, mAccount).getId());
    }

    @Override
    public void deleteBookmarks(List<IBookmark> bookmarks) {
        checkAccount();
        ArrayList userContents = new ArrayList<>(bookmarks);
        // Same path, with type code 47.
        mElibraryClient.deleteUserContent(id, userContents, 47);
    }

    @Override
    public List<IHandwriting> getHandwritings() {
        checkAccount();
        return mElibraryClient.getHandwritings(id, mAccount.getId(), mElibraryClient.getStillageForPublication(this, mAccount).getId());
    }

    @Override
    public void deleteHandwritings(List<IHandwriting> handwritings) {
        checkAccount();
        ArrayList userContents = new ArrayList<>(handwritings);
        // Type code 49 matches the one HandwritingImpl passes to its base class.
        mElibraryClient.deleteUserContent(id, userContents, 49);
    }

    @Override
    public List<IToc> getToc() {
        checkAccount();
        return mElibraryClient.getToc(id, mAccount.getId(), mElibraryClient.getStillageForPublication(this, mAccount).getId());
    }

    @Override
    public String getIdentifier() {
        loadData();
        return mData.identifier;
    }

    @Override
    public String getRights() {
        loadData();
        return mData.rights;
    }

    @Override
    public Long getOpeningTime() {
        loadData();
        return mData.openingTime;
    }

    @Override
    public IStillage getStillage() {
        checkAccount();
        return mElibraryClient.getStillageForPublication(this, mAccount);
    }

    @Override
    public ICategory getCategory() {
        // Unlike the other lookups, the category is requested without resolving the account first.
        return mElibraryClient.getCategoryForPublication(this);
    }

    @Override
    public boolean isReturnable() {
        loadData();
        return mData.returnable;
    }

    @Override
    public String getFulfillmentID() {
        loadData();
        return mData.fulfillmentID;
    }

    @Override
    public String getPermissions() {
        loadData();
        return mData.permissions;
    }

    @Override
    public boolean isNowReading() {
        // True when the stillage's last opened publication id equals this id; the check goes
        // through getStillage(), so it also resolves the account.
        return getStillage().getLastOpenedPublicationId() == id;
    }

    @Override
    public ICover getBookshelfCover() {
        loadData();
        // Cover slot 0 is filled from the client on first request and cached, so later calls
        // return the same ICover.
        if (covers[0] == null)
            covers[0] = mElibraryClient.getCover(0, id);
        return covers[0];
    }

    @Override
    public ICover getListViewCover() {
        loadData();
        // Slot 2 holds the list view cover, cached the same way.
        if (covers[2] == null)
            covers[2] = mElibraryClient.getCover(2, id);
        return covers[2];
    }

    @Override
    public ICover getOBECover() {
        loadData();
        // Slot 1 holds the OBE cover, cached the same way.
        if (covers[1] == null)
            covers[1] = mElibraryClient.getCover(1, id);
        return covers[1];
    }

    @Override
    public String getCurrentBeginLocation() {
        loadData();
        return mData.currentBeginLocation;
    }

    @Override
    public String getCurrentEndLocation() {
        loadData();
        return mData.currentEndLocation;
    }

    @Override
    public String getCurrentUID() {
        loadData();
        return mData.currentUID;
    }

    @Override
    public List<IProgress> getProgress() {
        loadData();
        // Always returns two entries: page progress first and percent progress second.
        List<IProgress> progresses = new ArrayList<IProgress>();
        progresses.add(getPageProgress());
        progresses.add(getPercentProgress());
        return progresses;
    }

    private IProgress getPageProgress() {
        ProgressBuilder builder = new ProgressBuilder(ProgressType.PAGE);
        builder.setMinProgress(0);
        // Page progress reports the raw stored current and max values with a fixed minimum of 0.
        builder.setCurrentProgress(mData.progressCurent);
        builder.setMaxProgress(mData.progressMax);
        return builder.build();
    }

    private IProgress getPercentProgress() {
        ProgressBuilder builder = new ProgressBuilder(ProgressType.PERCENT);
        builder.setMinProgress(0);

        // A zero maximum would divide by zero, so percent progress is reported as 0 in that case.
        if (mData.progressMax == 0)
            builder.setCurrentProgress(0);
        else
            builder.setCurrentProgress(mData.progressCurent * 100 / mData.progressMax);
        builder.setMaxProgress(100);
        return builder.build();
    }

    @Override
    public void exportUserContent(String annotationFilename, ContentModificationListener listener) {
        // Export is delegated to the client with this publication, and the listener is passed
        // through unchanged.
        mElibraryClient.exportContent(this, annotationFilename, listener);
    }
}
