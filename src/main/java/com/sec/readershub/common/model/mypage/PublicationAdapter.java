/*
 * Wraps a publication from the elibrary service client for note lists. The four list getters read
 * the bookmarks, highlights, comments and handwritings from the publication again on each call and
 * wrap each one in an item adapter. The four delete methods take such items back, match them by id
 * against a fresh read of the publication's own objects, and pass the matches to the publication's
 * delete call. Every other public method forwards straight to the wrapped publication.
 */
package com.sec.readershub.common.model.mypage;

import com.samsung.elibrary.service.client.interfaces.ContentModificationListener;
import com.samsung.elibrary.service.client.interfaces.IBookUserContent;
import com.samsung.elibrary.service.client.interfaces.IBookmark;
import com.samsung.elibrary.service.client.interfaces.ICategory;
import com.samsung.elibrary.service.client.interfaces.IComment;
import com.samsung.elibrary.service.client.interfaces.ICover;
import com.samsung.elibrary.service.client.interfaces.IHandwriting;
import com.samsung.elibrary.service.client.interfaces.IHighlight;
import com.samsung.elibrary.service.client.interfaces.IProgress;
import com.samsung.elibrary.service.client.interfaces.IPublication;
import com.samsung.elibrary.service.client.interfaces.IStillage;
import com.samsung.elibrary.service.client.interfaces.LoadListener;
import com.samsung.elibrary.service.client.interfaces.OpenResultListener;
import com.samsung.elibrary.service.common.data.LoadInfo;
import com.samsung.elibrary.service.common.data.OpenPublicationErrorDetails;
import com.samsung.elibrary.service.common.enums.PublicationFormat;
import com.samsung.elibrary.service.common.enums.PublicationType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PublicationAdapter {
    /**
     * Set once in the constructor and dereferenced by every method, so it must not be null.
     */
    private IPublication mPublication;

    public PublicationAdapter(IPublication publication) {
        mPublication = publication;
    }

    /**
     * Returns a new list in the publication's order with one BookmarkItemAdapter per bookmark; an
     * empty source gives an empty list.
     */
    @SuppressWarnings("unchecked")
    public List<INoteBookmarkItem> getBookmarks() {
        final List<IBookmark> bookmarksList = mPublication.getBookmarks();
        List<INoteBookmarkItem> bookmarks = new ArrayList<INoteBookmarkItem>(1);

        for (final IBookmark bookmarkItem : bookmarksList) {
            bookmarks.add(new BookmarkItemAdapter(bookmarkItem));
        }
        return bookmarks;
    }

    /**
     * Same wrapping as getBookmarks, one HighlightItemAdapter per highlight.
     */
    @SuppressWarnings("unchecked")
    public List<INoteHighlightItem> getHighlights() {
        final List<IHighlight> highLightLists = mPublication.getHighlights();
        List<INoteHighlightItem> highlightList = new ArrayList<INoteHighlightItem>(1);

        for (final IHighlight noteItem : highLightLists) {
            highlightList.add(new HighlightItemAdapter(noteItem));
        }
        return highlightList;
    }

    /**
     * Memos are the publication's comments, each wrapped in a MemoItemAdapter.
     */
    @SuppressWarnings("unchecked")
    public List<INoteMemoItem> getMemos() {
        final List<IComment> commentsList = mPublication.getComments();
        List<INoteMemoItem> cmList = new ArrayList<INoteMemoItem>(1);

        for (final IComment commentItem : commentsList) {
            cmList.add(new MemoItemAdapter(commentItem));
        }
        return cmList;
    }

    /**
     * Drawings are the publication's handwritings, each wrapped in a DrawingItemAdapter.
     */
    @SuppressWarnings("unchecked")
    public List<INoteDrawingItem> getDrawings() {
        final List<IHandwriting> drawingList = mPublication.getHandwritings();

        List<INoteDrawingItem> dnList = new ArrayList<INoteDrawingItem>(1);

        for (final IHandwriting dndItem : drawingList) {
            dnList.add(new DrawingItemAdapter(dndItem));
        }
        return dnList;
    }

    /**
     * Picks every entry of bookUserContents whose id appears among the ids of nbil, keeping the
     * publication's order. E.g. requested ids 7 and 3 sort to [3, 7], and content ids 1, 3, 5, 7
     * yield the entries with ids 3 and 7. Requested ids with no match are ignored, a repeated id
     * still adds each entry only once, and an empty nbil gives an empty list.
     */
    @SuppressWarnings("unchecked")
    private <Source extends INoteItem, Result extends IBookUserContent>
        List<Result> getBookUserContentForDelete(List<Source> nbil, List<Result> bookUserContents) {
        List<Result> listForDelete = new ArrayList<Result>(1);

        int[] idsForDelete = new int[nbil.size()];
        for (int i = 0; i < nbil.size(); i++) {
            idsForDelete[i] = nbil.get(i).getId();
        }
        // binarySearch gives defined results only on a sorted array.
        Arrays.sort(idsForDelete);

        for (final Result contentItem : bookUserContents) {
            // The content id is cast to int so it can be searched among the int ids.
            final int index = Arrays.binarySearch(idsForDelete, (int) contentItem.getId());
            if (index >= 0) {
                listForDelete.add(contentItem);
            }
        }
        return listForDelete;
    }

    /**
     * The publication's delete calls take its own IBookmark objects rather than the adapters, so
     * the current list is read again and filtered down to the requested ids.
     */
    public void deleteBookmarks(List<INoteBookmarkItem> nbil) {
        final List<IBookmark> bookmarksList = mPublication.getBookmarks();
        List<IBookmark> bookmarkListForDelete = getBookUserContentForDelete(nbil, bookmarksList);
        mPublication.deleteBookmarks(bookmarkListForDelete);
    }

    /**
     * Same id lookup as deleteBookmarks, applied to highlights.
     */
    public void deleteHighlights(List<INoteHighlightItem> nbil) {
        final List<IHighlight> hilightList = mPublication.getHighlights();
        List<IHighlight> highlightListForDelete = getBookUserContentForDelete(nbil, hilightList);
        mPublication.deleteHighlights(highlightListForDelete);
    }

    /**
     * Same id lookup, applied to the publication's comments.
     */
    public void deleteMemos(List<INoteMemoItem> nbil) {
        final List<IComment> commentsList = mPublication.getComments();
        List<IComment> commentListForDelete = getBookUserContentForDelete(nbil, commentsList);
        mPublication.deleteComments(commentListForDelete);
    }

    /**
     * Same id lookup, applied to the publication's handwritings.
     */
    public void deleteDrawings(List<INoteDrawingItem> nbil) {
        final List<IHandwriting> drawingList = mPublication.getHandwritings();
        List<IHandwriting> drawingListForDelete = getBookUserContentForDelete(nbil, drawingList);
        mPublication.deleteHandwritings(drawingListForDelete);
    }

    /**
     * From here on, each method passes its arguments to the wrapped publication and returns its
     * result unchanged.
     */
    public OpenPublicationErrorDetails open(OpenResultListener listener) {
        return mPublication.open(listener);
    }

    public void load(LoadInfo params, final LoadListener loadListener) {
        mPublication.load(params, loadListener);
    }

    public boolean release() {
        return mPublication.release();
    }

    public int getId() {
        return mPublication.getId();
    }

    public String getAuthor() {
        return mPublication.getAuthor();
    }

    public String getTitle() {
        return mPublication.getTitle();
    }

    public String getDescription() {
        return mPublication.getDescription();
    }

    public String getPublisher() {
        return mPublication.getPublisher();
    }

    public PublicationFormat getFormat() {
        return mPublication.getFormat();
    }

    public PublicationType getType() {
        return mPublication.getType();
    }

    public List<IProgress> getProgress() {
        return mPublication.getProgress();
    }

    public ICover getBookshelfCover() {
        return mPublication.getBookshelfCover();
    }

    public ICover getListViewCover() {
        return mPublication.getListViewCover();
    }

    public ICover getOBECover() {
        return mPublication.getOBECover();
    }

    public String getFileName() {
        return mPublication.getFileName();
    }

    public String getIdentifier() {
        return mPublication.getIdentifier();
    }

    public String getRights() {
        return mPublication.getRights();
    }

    public Long getOpeningTime() {
        return mPublication.getOpeningTime();
    }

    public String getCurrentBeginLocation() {
        return mPublication.getCurrentBeginLocation();
    }

    public String getCurrentEndLocation() {
        return mPublication.getCurrentEndLocation();
    }

    public String getCurrentUID() {
        return mPublication.getCurrentUID();
    }

    public boolean isReturnable() {
        return mPublication.isReturnable();
    }

    public String getFulfillmentID() {
        return mPublication.getFulfillmentID();
    }

    public String getPermissions() {
        return mPublication.getPermissions();
    }

    public boolean isNowReading() {
        return mPublication.isNowReading();
    }

    public IStillage getStillage() {
        return mPublication.getStillage();
    }

    public ICategory getCategory() {
        return mPublication.getCategory();
    }

    public void exportUserContent(String path, ContentModificationListener contentModificationListener) {
        mPublication.exportUserContent(path, contentModificationListener);
    }
}
