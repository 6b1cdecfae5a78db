/*
 * Wraps an XSync-protected file so callers can read its decrypted content through the standard
 * RandomAccessFile API. The constructor opens the plain file, builds an XSyncContent keyed from
 * DrmUtil and asks it for a decrypting random-access reader checked against the current date.
 * Pointer, length, read, seek and skip calls go to that reader, and XSync failures are rethrown as
 * IOException. Write and setLength calls still go to the underlying plain file. close() releases
 * both handles.
 */
package com.sec.readershub.common.engine.drmmanager;

import android.content.Context;

import com.talsara.xsync.XSyncException;
import com.talsara.xsync.core.XSyncContent;
import com.talsara.xsync.core.XSyncRandomAccess;
import com.samsung.common.debug.Log;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.exceptionutil.EbookException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;

public class ChosunRandomAccessFile extends RandomAccessFile {
    private static final String TAG = "ChosunRandomAccessFile";
    /**
     * Decrypting reader behind every read, length, pointer, seek and skip call; it is non-null
     * only after the constructor returns normally.
     */
    private XSyncRandomAccess mRandomAccess = null;
    
    // 주어진 경로에 해당하는 파일에서 읽고 쓰기
    public ChosunRandomAccessFile(String fileName, String mode, Context ctx) throws FileNotFoundException, EbookException, NullPointerException {
        this(new File(fileName), mode, ctx);
    }
    
    // parameter의 파일을 읽고 쓰기 위해
    public ChosunRandomAccessFile(File file, String mode, Context ctx) throws FileNotFoundException, EbookException {
        // The superclass opens the raw file first, so a missing file fails with
        // FileNotFoundException before any key work; this raw handle is used only by write,
        // setLength and close.
        super(file, mode);
        if(Log.V_ENABLED) Log.v(TAG, "[START] ChosunRandomAccessFile(file:" + file + ", mode:" + mode + ", ctx:" + ctx + ")");
        try {
            // The 32-byte key comes from DrmUtil using the context; the current Date lets XSync
            // judge the license period when it creates the reader.
            XSyncContent xSyncContent = new XSyncContent(file, DrmUtil.getChosunBaseKey32FromIMEI(ctx));
            mRandomAccess = xSyncContent.getRandomAccessFile(new Date(), ctx);
        } catch (XSyncException e) {
            Log.e(TAG, "ChosunRandomAccessFile() " + e);
            // Releases the raw handle before throwing, so a failed construction does not leave the
            // file open.
            try {
                super.close();
            } catch (IOException ioe) {
                Log.e(TAG, "ChosunRandomAccessFile() " + ioe);
            }
            // Starting from an empty string lets a null exception message fall through to the
            // generic XSync error instead of failing on startsWith.
            String msg = "";
            if(e.getMessage() != null) msg = e.getMessage();
            // Only a message beginning with "license expired" maps to the expired-DRM string
            // resource; every other XSync failure maps to the generic XSync message.
            if( msg.startsWith("license expired") ){
            	throw new EbookException(ctx.getString(R.string.st_exception_drm_expired));
            }else{
            	throw new EbookException(ctx.getString(R.string.st_exception_xsync));
            }
        }
        if(Log.V_ENABLED) Log.v(TAG, "[END] ChosunRandomAccessFile()");
    }

    @Override
    public void close() {
        // Each close is wrapped separately, so a failure closing the reader is logged and the raw
        // handle is still closed; no exception leaves this method.
        try {
            mRandomAccess.close();
        } catch (XSyncException e) {
            Log.e(TAG, "close() " + e);
        }
        try {
            super.close();
        } catch (IOException e) {
            Log.e(TAG, "close() " + e);
        }
    }

    @Override
    public long getFilePointer() throws IOException {
        long filePointer = 0;        
        try {
            filePointer = mRandomAccess.getFilePointer();
        } catch (XSyncException e) {
            Log.e(TAG, "getFilePointer() " + e);
            // Callers see XSync failures as an ordinary IOException whose message is the original
            // exception's toString.
            throw new IOException(e.toString());
        }
        return filePointer;
    }

    @Override
    public long length() throws IOException {
        long length = 0;
        try {
            length = mRandomAccess.length();
        } catch (XSyncException e) {
            Log.e(TAG, "length() " + e);
            throw new IOException(e.toString());
        }
        return length;
    }

    @Override
    public int read() throws IOException {
        int p = 0;
        try {
            p = mRandomAccess.read();
        } catch (XSyncException e) {
            Log.e(TAG, "read() " + e);
            throw new IOException(e.toString());
        }
        return p;
    }
    
    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        int length = 0;
        try {
            length =  mRandomAccess.read(buffer, offset, count);
        } catch (XSyncException e) {
            Log.e(TAG, "read(byte[] buffer, int offset, int count) " + e);
            throw new IOException(e.toString());
        }
        return length;
    }    
    @Override
    public int read(byte[] buffer) throws IOException {
        int length = 0;
        try {
            length =  mRandomAccess.read(buffer);
        } catch (XSyncException e) {
            Log.e(TAG, "read(byte[] buffer, int offset, int count)" + e);
            throw new IOException(e.toString());
        }
        return length;
    }
    
    @Override
    public void seek(long pos) throws IOException {
        // Positions are passed through unchanged, so they are offsets in the content as the XSync
        // reader defines them, not raw file offsets.
        mRandomAccess.seek(pos);
    }

    @Override
    @Deprecated
    public void setLength(long newLength) throws IOException {
        // Bypasses the decrypting reader and changes the raw file directly.
        super.setLength(newLength);
    }

    @Override
    public int skipBytes(int n) throws IOException {
        return mRandomAccess.skipBytes(n);
    }

    @Override
    @Deprecated
    public void write(byte[] buffer, int offset, int count) throws IOException {
        // Writes go to the raw file through the superclass handle, not through the XSync reader.
        super.write(buffer, offset, count);
    }

    @Override
    @Deprecated
    public void write(byte[] buffer) throws IOException {
        super.write(buffer);
    }

    @Override
    @Deprecated
    public void write(int oneByte) throws IOException {
        super.write(oneByte);
    }

}
