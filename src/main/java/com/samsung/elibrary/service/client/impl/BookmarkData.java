/*
 * Plain mutable holder for a bookmark's location, chapter name and page text.
 */
package com.samsung.elibrary.service.client.impl;

public class BookmarkData {
    public String location;
    public String chapterName;
    public String pageContent;
}
