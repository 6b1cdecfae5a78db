/*
 * Access to a handwriting thumbnail that is opened and closed explicitly and read as a
 * FileDescriptor or an InputStream.
 */
package com.samsung.elibrary.service.client.interfaces;

import java.io.FileDescriptor;
import java.io.InputStream;

public interface IThumbnailPathConnection {

    boolean isOpened();
    void open();
    void close();
    FileDescriptor getFileDescriptor();
    InputStream getInputStream();

}
