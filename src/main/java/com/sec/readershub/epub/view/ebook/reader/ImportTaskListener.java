/*
 * Callbacks through which ImportTask reports its start, each imported path, already-imported paths
 * and the final status code.
 */
package com.sec.readershub.epub.view.ebook.reader;

public interface ImportTaskListener {
    public void importStarted();
    public void importEnded(int noteverythingimported, boolean parse);
    public void importAlreadyExistBook(String bookPath);
    public void importUpdate(String[] params);
}
