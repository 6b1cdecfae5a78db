package com.sec.readershub.common.model;

/**
 * A bookmark record handed to an IBookmarkManager.
 */
public class BookmarkVO {
}
