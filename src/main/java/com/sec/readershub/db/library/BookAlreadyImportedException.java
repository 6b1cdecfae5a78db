package com.sec.readershub.db.library;

/**
 * Indicates that the given book cannot be imported into the library
 * because it is already in the library.
 */
public class BookAlreadyImportedException extends Exception {

    /**
     * Fixed serialization id; keep it unchanged so serialized forms stay compatible.
     */
    private static final long serialVersionUID = 8199082705830232029L;

    /** Book that was already in the library. */
    private final Book book;

    /**
     * Constructor.
     * @param book Book that was already in the library
     */
    public BookAlreadyImportedException(final Book book) {
        this.book = book;
    }

    /**
     * Returns the existing book from the library.
     * @return Book that was already in the library.
     */
    public final Book getBook() {
        return book;
    }

}
