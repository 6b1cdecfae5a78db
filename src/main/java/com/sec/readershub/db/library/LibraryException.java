/*
 * Checked exception for library failures that carries only a message string.
 */
package com.sec.readershub.db.library;

public class LibraryException extends Exception {
    private static final long serialVersionUID = 798122124779540056L;

    public LibraryException( String msg )
    {
        super( msg );
    }
}
