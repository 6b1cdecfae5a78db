/*
 * Mutable value object for one change to a bookshelf book. It carries identifying strings, a
 * genre, a progress pair, a date, an error message and deletion data, each written and read
 * through its own accessor. It does no checking or conversion, so unset fields stay null, 0 or
 * false.
 */
package com.sec.readershub.notification.event;

import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.db.library.Book;

/**
 * A value holder for one download state change of a bookshelf book, sent on the MessageBus as
 * "ReadersHubMessages.BOOKSHELF_BOOK_UPDATE_EVENT". Fields that are never set keep Java defaults:
 * null or 0.
 */
public class BookshelfBookUpdateEvent {

    private String action;
    private String key;
    private String path;
    private String cpcode;
    private ContentsEnums.Genre genre;
    private String productId;
    /**
     * Forms a progress pair with current; nothing here keeps current within total, and a ratio
     * built from these divides by zero while total is still 0.
     */
    private int total;
    private int current;
    private String date;
    private String errorMsg;
    /**
     * Written by the setDeleteBook(Book) overload.
     */
    private Book deleteBook;
    /**
     * Written by the setDeleteBook(boolean) overload, not by a setter of its own name.
     */
    private boolean deleteExistBook;

    public void setAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return this.action;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return this.key;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return this.path;
    }

    public void setCpcode(String cpcode) {
        this.cpcode = cpcode;
    }

    public String getCpcode() {
        return this.cpcode;
    }

    public void setGenre(ContentsEnums.Genre genre) {
        this.genre = genre;
    }

    public ContentsEnums.Genre getGenre() {
        return this.genre;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return this.productId;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotal() {
        return this.total;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getCurrent() {
        return this.current;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return this.date;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return this.errorMsg;
    }

    public void setDeleteBook(Book deleteBook) {
        this.deleteBook = deleteBook;
    }

    /**
     * The overload is chosen by argument type: a boolean argument lands in deleteExistBook and
     * leaves deleteBook as it was.
     */
    public void setDeleteBook(boolean deleteExistBook) {
        this.deleteExistBook = deleteExistBook;
    }
}
