/*
 * Declares no methods; DisplayItem's default getter returns null for it.
 */
package com.sec.readershub.epub.view.ebook.reader.views.displayitem.helpers;

public interface BookshelfDisplayItemHelper {

}
