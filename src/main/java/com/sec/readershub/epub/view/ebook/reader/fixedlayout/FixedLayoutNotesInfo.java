/*
 * Tells whether a fixed-layout page has a bookmark or a highlight-based note of a given type. It
 * maps the page index to a spine element, then scans the book's bookmarks and highlights for
 * entries on that element. In landscape, for books that support both orientations, the orientation
 * set here shifts the index.
 */
package com.sec.readershub.epub.view.ebook.reader.fixedlayout;

import com.sec.readershub.common.engine.note.INotesInfo;
import com.sec.readershub.common.engine.thumbnailmanager.ThumbnailsManager;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.BookContent;
import com.sec.readershub.navigation.listelements.BookmarkListElement;
import com.sec.readershub.navigation.listelements.HighlightListElement;

import java.util.List;

public class FixedLayoutNotesInfo implements INotesInfo {

    /**
     * Starts as portrait; only landscape combined with a BOTH book changes the page lookup.
     */
    private ThumbnailsManager.ThMgrOrientation orientation;
    private Book             book;

    public FixedLayoutNotesInfo(Book book) {
        this.book = book;
        this.orientation = ThumbnailsManager.ThMgrOrientation.ORIENTATION_PORTRAIT;
    }

    /**
     * Example: with 20 spine elements, landscape and a BOTH book, page 3 maps to spine index 13;
     * negative pages, and pages that map to 20 or more, return false.
     */
    @Override
    public boolean hasNote(int page, NoteType type) {
        if(page < 0){
            return false;
        }
        BookContent bookContent = book.getBookContent();
        List<BookContent.SpineElement> bookSpine = bookContent.getSpine();
        if (orientation.equals(ThumbnailsManager.ThMgrOrientation.ORIENTATION_LANDSCAPE) && book.getOrientation().equals(Book.Orientation.BOTH)){
            page = page+bookSpine.size()/2;
        }
        
        if(page >= bookSpine.size()){
            return false;
        }
        
        BookContent.SpineElement currentElement = bookSpine.get(page);
        if (currentElement != null) {
            // A bookmark counts only when the requested type is BOOKMARK.
            List<BookmarkListElement> bookmarks = book.getBookmarks(book.getBookID(), false);
            for (BookmarkListElement bookmark : bookmarks) {
                BookContent.SpineElement spineElement = bookContent.getSpineElementByID(bookmark.getSpineElementId());
                if (currentElement.equals(spineElement) && NoteType.BOOKMARK.equals(type)) {
                    return true;
                }
            }

            // Each highlight's type comes from whether it is a comment. The first highlight on
            // this page whose type equals the requested one decides the result, which is true only
            // for HIGHLIGHT, MEMO or VOICE.
            List<HighlightListElement> highLights = book.getHighlights(true);
            for (HighlightListElement highLight : highLights) {
                BookContent.SpineElement hspineElement = bookContent.getSpineElementByID(highLight.getSpineElementId());
                if (currentElement.equals(hspineElement)) {
                    NoteType noteType = NoteType.findByComment(highLight.isComment());
                    if (noteType.equals(type)) {
                        switch (type) {
                            case HIGHLIGHT:
                            case MEMO:
                            case VOICE:
                                return true;
                            default:
                                return false;
                        }
                    }
                }
            }
            return false;

        } else {
            return false;
        }
    }

    public void setOrientation(ThumbnailsManager.ThMgrOrientation orientation) {
        this.orientation = orientation;
    }
}
