// Stand-in for the device maker's pen SDK (com.samsung.android.sdk.pen.document.SpenNoteDoc): a
// note document of pages of a given size, saved to and loaded from a file. The file format is this
// replacement's own: a header ("SPND", version, size) and the pages with their objects.
package com.samsung.android.sdk.pen.document;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SpenNoteDoc {

    public static final int MODE_WRITABLE = 0;
    public static final int MODE_READ_ONLY = 1;

    private static final int MAGIC = 0x53504e44; // "SPND"
    private static final int VERSION = 1;

    private int mWidth;
    private int mHeight;
    private final ArrayList<SpenPageDoc> mPages = new ArrayList<SpenPageDoc>();
    private boolean mClosed;

    public SpenNoteDoc(Context context, int width, int height) throws IOException {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("size " + width + "x" + height);
        }
        mWidth = width;
        mHeight = height;
    }

    /**
     * Loads the document saved at filePath, scaled so that it is width wide (its height and its
     * objects scale by the same factor).
     */
    public SpenNoteDoc(Context context, String filePath, int width, int mode) throws IOException,
            SpenUnsupportedTypeException, SpenInvalidPasswordException, SpenUnsupportedVersionException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(filePath)));
        try {
            if (in.readInt() != MAGIC) {
                throw new SpenUnsupportedTypeException(filePath + " is not a note document");
            }
            int version = in.readInt();
            if (version > VERSION) {
                throw new SpenUnsupportedVersionException(filePath + ": version " + version);
            }
            mWidth = in.readInt();
            mHeight = in.readInt();
            int pages = in.readInt();
            for (int i = 0; i < pages; i++) {
                mPages.add(SpenPageDoc.read(in));
            }
        } catch (EOFException e) {
            throw new SpenUnsupportedTypeException(filePath + " is truncated");
        } finally {
            in.close();
        }
        if (width > 0 && width != mWidth) {
            float factor = width / (float) mWidth;
            mWidth = width;
            mHeight = Math.round(mHeight * factor);
            for (SpenPageDoc page : mPages) {
                page.scale(factor);
            }
        }
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public SpenPageDoc appendPage() {
        checkOpen();
        SpenPageDoc page = new SpenPageDoc(mWidth, mHeight);
        mPages.add(page);
        return page;
    }

    public int getPageCount() {
        checkOpen();
        return mPages.size();
    }

    public SpenPageDoc getPage(int index) {
        checkOpen();
        return mPages.get(index);
    }

    public void save(String filePath) throws IOException {
        checkOpen();
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(filePath)));
        try {
            out.writeInt(MAGIC);
            out.writeInt(VERSION);
            out.writeInt(mWidth);
            out.writeInt(mHeight);
            out.writeInt(mPages.size());
            for (SpenPageDoc page : mPages) {
                page.write(out);
            }
        } finally {
            out.close();
        }
    }

    public void close() throws IOException {
        mPages.clear();
        mClosed = true;
    }

    private void checkOpen() {
        if (mClosed) {
            throw new IllegalStateException("note document is closed");
        }
    }
}
