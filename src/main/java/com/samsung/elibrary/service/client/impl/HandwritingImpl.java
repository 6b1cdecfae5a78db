/*
 * Wraps a handwriting record received from the service as client-side user content, keeping its
 * orientation, font size and thumbnail path alongside the fields handled by BookUserContentImpl.
 * Thumbnail bytes are reached through a lazily created ThumbnailConnection, which asks the
 * elibrary client for a ParcelFileDescriptor keyed by the publication id and this item's id.
 * Callers must call open() before getInputStream() or getFileDescriptor(); otherwise those return
 * null. Closing either the connection or the returned stream clears the opened flag, so the next
 * open() fetches a fresh descriptor.
 */
package com.samsung.elibrary.service.client.impl;

import android.os.ParcelFileDescriptor;

import com.samsung.elibrary.service.client.interfaces.IHandwriting;
import com.samsung.elibrary.service.client.interfaces.IThumbnailPathConnection;
import com.samsung.elibrary.service.common.data.usercontent.ServiceHandwriting;
import com.samsung.elibrary.service.common.enums.OrientationType;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;

public class HandwritingImpl extends BookUserContentImpl implements IHandwriting {
    private final OrientationType mOrientationType;
    private final String mThumbnailPath;
    private final int mFontSize;

    private ThumbnailConnection mThumbnailConnection;

    public HandwritingImpl(ServiceHandwriting serviceHandwriting, int publicationId, ElibraryClientImpl elibraryClient) {
        // 49 is the handwriting user content type
        super(serviceHandwriting.userContent, 49, publicationId, elibraryClient);
        mThumbnailPath = serviceHandwriting.thumbnailPath;
        // Converts the service-side orientation value into the client OrientationType enum once,
        // at construction.
        mOrientationType = OrientationType.valueOf(serviceHandwriting.orientationType);
        mFontSize = serviceHandwriting.fontSize;
    }

    @Override
    public OrientationType getOrientationType() {
        return mOrientationType;
    }

    @Override
    public String getThumbnailPath() {
        return mThumbnailPath;
    }

    @Override
    public IThumbnailPathConnection getThumbnailConnection() {
        // Created on first request and then reused, so every caller shares one open or closed
        // state for this handwriting's thumbnail.
        if (mThumbnailConnection == null) {
            mThumbnailConnection = new ThumbnailConnection();
        }
        return mThumbnailConnection;
    }

    @Override
    public int getFontSize() {
        return mFontSize;
    }

    private final class ThumbnailConnection implements IThumbnailPathConnection {
        private ParcelFileDescriptor mParcelFileDescriptor;
        private InputStream mInputStream;
        private boolean mIsOpened;

        @Override
        public boolean isOpened() {
            return mIsOpened;
        }

        @Override
        public void open() {
            if (mIsOpened) {
                return;
            }
            // The descriptor comes from the client using the owning publication id and this item's
            // id; repeated open() calls while already opened keep the first descriptor.
            mParcelFileDescriptor = mElibraryClient.openThumbnailPathConnection(mPublicationId, getId());
            mIsOpened = true;
        }

        @Override
        public void close() {
            if (mIsOpened) {
                try {
                    // The flag is cleared only after a successful close; an IOException leaves it
                    // set and is rethrown unchecked.
                    mParcelFileDescriptor.close();
                    mIsOpened = false;
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        @Override
        public InputStream getInputStream() {
            if (!mIsOpened) {
                return null;
            } else {
                // Each call wraps the same descriptor in a new stream, and closing that stream
                // closes the descriptor as well, so the override also marks the connection as
                // closed.
                mInputStream = new ParcelFileDescriptor.AutoCloseInputStream(mParcelFileDescriptor) {
                    @Override
                    public void close() throws IOException {
                        super.close();
                        mIsOpened = false;
                    }
                };
                return mInputStream;
            }
        }

        @Override
        public FileDescriptor getFileDescriptor() {
            if (!mIsOpened) {
                return null;
            } else {
                return mParcelFileDescriptor.getFileDescriptor();
            }
        }
    }
}
