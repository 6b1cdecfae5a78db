/*
 * Common getters for per-book user items such as bookmarks, highlights, handwritings and TOC
 * entries, plus removal from storage.
 */
package com.samsung.elibrary.service.client.interfaces;

public interface IBookUserContent {

    long getId();
    String getLocation();
    String getCreationDate();
    int getPageNumber();
    String getPublicationName();
    void removeItemFromDB();
    int getPublicationId();
}
