/*
 * Checked exception whose constructor takes a file name; callers must catch or declare it.
 */
package com.sec.readershub.pdf.model;

public class BadFilePathException extends Exception {
    public BadFilePathException(String fileName) {
    }
}
