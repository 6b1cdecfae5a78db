package com.sec.readershub.epub.view.ebook.format;

import android.util.Pair;

import com.sec.readershub.common.engine.exceptionutil.BadDrmException;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.common.model.dbmanager.NewsVO;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.BookContent;

import java.util.Map;
import java.util.TreeMap;

/**
 * Interface for reading Formats that is supported by our Application.
 *
 */
public interface IFormatReader {

    /**
     * Every instance wraps a cause. Exception(Throwable) takes its message from cause.toString(),
     * so the message is the cause's string rather than only the text passed in.
     */
    public static class FormatReaderException extends Exception {
        private static final long serialVersionUID = 4791309995670148928L;

        FormatReaderException(Throwable t) {
            super(t);
        }

        /**
         * For example, "bad file" produces the message "java.lang.Throwable: bad file".
         */
        public FormatReaderException(String msg) {
            this(new Throwable(msg));
        }
    }

    /**
     * 
     * @param book
     * @throws FormatReaderException
     */
    void read(final Book book) throws FormatReaderException;

    /**
     * 
     * @param book
     * @param genre
     * @throws FormatReaderException
     */
    void read(final Book book, ContentsEnums.Genre genre) throws FormatReaderException, BadDrmException;

    /**
     * News variant of read. It takes a NewsVO instead of a Book and can also throw
     * BadDrmException.
     */
    void read(final NewsVO news, ContentsEnums.Genre genre) throws FormatReaderException, BadDrmException;

    BookContent getBookContent();

    /**
     * Gets the TOC data that this reader collects.
     * 
     * @return TOC data loaded from the supported format used to implement this
     *         reader.
     */
    TreeMap<Double, Pair<String, String>> getTocData();

    /**
     * Gets the meta data that this reader collects.
     * 
     * @return Meta data loaded from the supported format used to implement this
     *         reader.
     */
    Map<String, Object> getMetadata();
}
