/*
 * The publication model, with metadata getters, opening and loading through listeners, and
 * release. It lists and deletes per-book highlights, comments, bookmarks and handwritings, and
 * exports user content to a file. It also provides three covers, the owning stillage and category,
 * the current uid and location range, the TOC and progress.
 */
package com.samsung.elibrary.service.client.interfaces;

import com.samsung.elibrary.service.common.data.LoadInfo;
import com.samsung.elibrary.service.common.data.OpenPublicationErrorDetails;
import com.samsung.elibrary.service.common.enums.PublicationFormat;
import com.samsung.elibrary.service.common.enums.PublicationType;

import java.util.List;

/**
 *  Model of publication.
 *
 */
public interface IPublication {

    int getId();

    String getTitle();

    String getAuthor();

    String getPublisher();

    PublicationType getType();

    PublicationFormat getFormat();

    String getIdentifier();

    String getFulfillmentID();

    String getDescription();

    String getPermissions();

    String getRights();

    /**
     * A boxed Long, so the value can be null.
     */
    Long getOpeningTime();

    boolean isReturnable();

    String getFileName();

    boolean isNowReading();

    OpenPublicationErrorDetails open(OpenResultListener listener);

    void load(LoadInfo info, LoadListener loadListener);

    boolean release();

    /**
     * Exports this one book's user content; the result arrives through the listener instead of a
     * return value.
     */
    void exportUserContent(String filePath, ContentModificationListener listener);

    List<IHighlight> getHighlights();

    List<IComment> getComments();

    List<IBookmark> getBookmarks();

    List<IHandwriting> getHandwritings();

    void deleteHighlights(List<IHighlight> highlights);

    void deleteComments(List<IComment> comments);

    void deleteBookmarks(List<IBookmark> bookmarks);

    void deleteHandwritings(List<IHandwriting> handwritings);

    ICover getListViewCover();

    ICover getBookshelfCover();

    ICover getOBECover();

    /**
     * StillageImpl compares this stillage's id with its own before saving an order or deleting.
     */
    IStillage getStillage();

    ICategory getCategory();

    String getCurrentUID();

    String getCurrentBeginLocation();

    String getCurrentEndLocation();

    List<IToc> getToc();

    List<IProgress> getProgress();
}
