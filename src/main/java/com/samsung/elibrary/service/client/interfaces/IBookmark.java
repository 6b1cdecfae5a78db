/*
 * Adds the page's content and its chapter name to the common user-content fields.
 */
package com.samsung.elibrary.service.client.interfaces;

public interface IBookmark extends IBookUserContent {

    String getPageContent();
    String getChapterName();
}
