/*
 * Wraps an XSync-protected file so callers can read its decrypted content through the
 * RandomAccessFile API. It uses a key that DrmUtil derives for this content type. The constructor
 * opens the plain file, creates an XSync reader checked against the current date, and turns any
 * XSync failure into an EbookException after closing the file. Pointer, length, read, seek and
 * skip calls go to that reader, with XSync errors rethrown as IOException. Write and setLength
 * calls still reach the underlying plain file.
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

public class TextoreRandomAccessFile extends RandomAccessFile{
    private static final String TAG = "TextoreRandomAccessFile";
    /**
     * Decrypting reader used for all reads and positioning; it is set only when the constructor
     * completes without an exception.
     */
    private XSyncRandomAccess mRandomAccess = null;
    // 주어진 경로에 해당하는 파일에서 읽고 쓰기
    public TextoreRandomAccessFile(String name, String mode, Context ctx) throws FileNotFoundException, EbookException, NullPointerException{
        this(new File(name), mode, ctx);
    }
    
    // parameter의 파일을 읽고 쓰기 위해
    public TextoreRandomAccessFile(File file, String mode, Context ctx) throws FileNotFoundException, EbookException {
        // Opens the raw file first, so a missing path fails with FileNotFoundException before the
        // XSync key is requested.
        super(file, mode);
        if(Log.V_ENABLED) Log.v(TAG, "[START] TextoreRandomAccessFile(file:" + file + ", mode:" + mode + ", ctx:" + ctx + ")");
        try {
            // The 32-byte key comes from DrmUtil; passing the current Date lets XSync enforce the
            // license period when it creates the reader.
            XSyncContent xSyncContent = new XSyncContent(file, DrmUtil.getTextoreBaseKey32FromEverglades(ctx));
            mRandomAccess = xSyncContent.getRandomAccessFile(new Date(), ctx);
        } catch (XSyncException e) {
        	if(Log.V_ENABLED) e.printStackTrace();
        	Log.e(TAG, "TextoreRandomAccessFile() " + e);
            // Closes the raw handle before throwing, so a failed construction does not leave the
            // file open.
            try {
                super.close();
            } catch (IOException ioe) {
                Log.e(TAG, "TextoreRandomAccessFile() " + ioe);
            }
            // A null message skips the expiry test and falls through to the generic XSync error
            // below.
            String msg = e.getMessage();
            if( msg != null ){
	            // A message beginning with "license expired" throws the expired-DRM text; any
	            // other message reaches the generic throw after this block.
	            if( msg.startsWith("license expired") ){
	            	throw new EbookException(ctx.getString(R.string.st_exception_drm_expired));
	            }
            }
            throw new EbookException(ctx.getString(R.string.st_exception_xsync));
        }
        if(Log.V_ENABLED) Log.v(TAG, "[END] TextoreRandomAccessFile()");
    }

    @Override
    public void close() {
        // The raw handle is closed first, and its IOException is logged without stopping, so the
        // XSync reader is still closed afterwards; no exception escapes.
        try {
            try {
                super.close();
            } catch (IOException ioe) {
                Log.e(TAG, "close() " + ioe);
            }
            mRandomAccess.close();
        } catch (XSyncException e) {
        	if(Log.V_ENABLED) e.printStackTrace();
        	Log.e(TAG, "close() " + e);
        }
    }

    @Override
    public long getFilePointer() throws IOException {
        long filePointer = 0;        
        try {
            filePointer = mRandomAccess.getFilePointer();
        } catch (XSyncException e) {
        	if(Log.V_ENABLED) e.printStackTrace();
            Log.e(TAG, "getFilePointer() " + e);
            // Wraps the XSync failure in an IOException carrying its toString, so callers handle
            // only standard I/O exceptions.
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
        	if(Log.V_ENABLED) e.printStackTrace();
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
        	if(Log.V_ENABLED) e.printStackTrace();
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
        	if(Log.V_ENABLED) e.printStackTrace();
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
        	if(Log.V_ENABLED) e.printStackTrace();
            Log.e(TAG, "read(byte[] buffer, int offset, int count)" + e);
            throw new IOException(e.toString());
        }
        return length;
    }
    
    @Override
    public void seek(long p) throws IOException {
        // Positions go straight to the XSync reader, so they are offsets in the content as that
        // reader defines them.
        mRandomAccess.seek(p);
    }

    @Override
    @Deprecated
    public void setLength(long newLength) throws IOException {
        // Changes the raw file through the superclass handle, outside the XSync reader.
        super.setLength(newLength);
    }

    @Override
    public int skipBytes(int n) throws IOException {
        return mRandomAccess.skipBytes(n);
    }

    @Override
    @Deprecated
    public void write(byte[] buffer, int offset, int count) throws IOException {
        // Writes reach the raw file directly and are not encrypted by XSync.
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
