/*
 * Downloads one book file over HTTP into a temp file, checking and stripping a DRM header in front
 * of the content. run() prepares the temp path and key, reports the start status, then calls
 * downloadDrmHeaderFile(). That method reads the first 1024-byte block and passes it to
 * checkDRMHeader(), which parses an XML RESULT element. It finds the header's end with
 * getOffsetOfTheEndOfDRMHeader() and streams the rest through PolledInputStream. The shared fields
 * mStatus, mIsQuit and mRecvParam.receivedByte decide whether the file is kept and moved or
 * deleted.
 */
package com.sec.readershub2.store.downloadmanager;

import android.os.Handler;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.util.Print;
import com.sec.readershub2.store.download.model.DownloadDataVO;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class DownloadTextoreBookThread extends DownloadThread {
    
    private static final int EXIST_UNZIP_FOLDER = 2;
    private static final int EXIST_ZIP_FILE = 1;
    private static final int NOT_EXIST_ZIP_FILE = 0;
    private ArrayList<String> mPdfFilenameList;
    private String mExtractPath;
    private String mZipFileName;

    public DownloadTextoreBookThread(DownloadDataVO recvParam, Handler handler, int id) {
        super(recvParam, handler, id);
    }
    
    /**
     * Sends the status twice: STATUS_START before the transfer and, after it, whatever final
     * status downloadDrmHeaderFile() left in mStatus.
     */
    @Override
    public void run() {

        if (Log.V_ENABLED)
            Log.v("DownloadManager", "[" + getId() + "] Thread start [" + mId + "]");

        initDownload();
        
        mStatus = DownloadUtil.STATUS_START;
        sendStatus(mStatus);
        downloadDrmHeaderFile();

        sendStatus(mStatus);
    }
    
    /**
     * Always returns 0, and the caller ignores the result. An empty or blank key is replaced by a
     * random UUID string so that later steps always have a key.
     */
    private int initDownload() {
        String tmpFile = DownloadUtil.DEFAULT_TEMP_PATH + mRecvParam.fileName;
        mDownloadFile = new File(tmpFile);
        // receivedByte starts at 0, because any existing temp file is written again from the start.
        mRecvParam.receivedByte = 0;
        if (mRecvParam.key.trim().equals("") || mRecvParam.key.isEmpty())
            mRecvParam.key = UUID.randomUUID().toString();

        return 0;
    }

    private boolean downloadDrmHeaderFile() {

        String urlStr = mRecvParam.downloadUrl;
        InputStream is = null;
        RandomAccessFile outputFile = null;
        String mOutputFileName = null;
        int contentLength = 0;

        try {
            URL url = new URL(urlStr);
            Log.d("DownloadManager", "DownloadTextoreBookThread() > downloadUrl = "+urlStr);

            // Any exception from here to the end of the try block, including one thrown by
            // checkDRMHeader(), lands in the outer catch and sets STATUS_INCOMPLETE_END.
            conn = (HttpURLConnection) url.openConnection();
            if (conn == null) {
                Log.e("DownloadManager", Print.i() + ": http connection fail.");
                return false;
            } else {
                // The range starts at 0, since the temp file is written again from the start.
                conn.setRequestProperty("Range", "bytes=" + mRecvParam.receivedByte + "-");
                conn.connect();

                // Integer division accepts any 2xx code, so both 200 and the 206 partial-content
                // reply to the Range header pass.
                if (conn.getResponseCode() / 100 != 2) {
                    String errorLog = " connection filed...invaild response code("
                            + new Integer(conn.getResponseCode()).toString() + ")";
                    mStatus = DownloadUtil.STATUS_ERROR_NETWORK;
                    return false;
                }
                contentLength = conn.getContentLength();
                if (contentLength < 1) {
                    String errorLog = " connection filed...invaild content length("
                            + new Integer(contentLength).toString() + ")";
                    mStatus = DownloadUtil.STATUS_ERROR_NETWORK;
                    return false;
                } else {
                    
                    mStatus = DownloadUtil.STATUS_DOWNLOADING;
                    mOutputFileName = mDownloadFile.getAbsolutePath();
                    File outputTmpFile = new File(mOutputFileName);
                    // A leftover temp file is removed first, so the new content never mixes with
                    // old bytes.
                    if(outputTmpFile.exists()) {
                        outputTmpFile.delete();
                    }
                    
                    outputFile = new RandomAccessFile(mOutputFileName, "rw");

                    outputFile.seek(0);
                    is = conn.getInputStream();
                    
                    final int MAX_BUFFER_SIZE = 1024;
                    byte[] buffer = new byte[MAX_BUFFER_SIZE];
                    // A single read may return fewer bytes than asked, so the loop keeps reading
                    // until the block holds 1024 bytes or the stream ends. If the first read
                    // returns -1, the loop is skipped.
                    int length = is.read(buffer);
                    while (length >= 0 && length < buffer.length) {
                        int n = is.read(buffer, length, buffer.length - length);
                        if (n == -1) {
                            break;
                        }
                        length += n;
                    }
                    checkDRMHeader(new ByteArrayInputStream(buffer));
                    // strip the DRM header and the zero bytes that follow it from the first block
                    int dest_idx = getOffsetOfTheEndOfDRMHeader(buffer) + 1;
                    byte[] nb = new byte[buffer.length - dest_idx];
                    int j=0;
                    boolean isOk = false;
                    // Copies the bytes after the header up to the number actually read, skipping
                    // zero bytes only until the first non-zero one. For example, with length 1024,
                    // dest_idx 43 and bytes 43 to 49 all zero, copying starts at byte 50 and j
                    // ends at 974.
                    for(int i=0; i<nb.length && i < length - dest_idx; i++) {
                    	if(buffer[i+dest_idx] == 0  && isOk == false) {
                    		continue;
                    	}
                    	isOk = true;
                    	nb[j] = buffer[i+dest_idx];
                    	j++;
                    }
                    outputFile.write(nb, 0, j);
                    // After this, contentLength holds only what is left after the first block, for
                    // example 50000 - 1024 = 48976. PolledInputStream stops after that many bytes,
                    // and the completion check below compares it with receivedByte.
                    contentLength -= length;
                    final long READ_TIMEOUT = 5000;
                    PolledInputStream pi = new PolledInputStream(is, contentLength, READ_TIMEOUT);
                    while (mStatus == DownloadUtil.STATUS_DOWNLOADING && !mIsQuit) {
                        try {
                            // A read that times out in PolledInputStream throws an IOException,
                            // which is turned into STATUS_ERROR_NETWORK here and not into the
                            // outer catch.
                            if ( (length = pi.read(buffer)) == -1 || length == 0) {
                                break;
                            }
                        } catch (IOException e) {
                            if (Log.V_ENABLED) {
                                e.printStackTrace();
                            }
                            mStatus = DownloadUtil.STATUS_ERROR_NETWORK;
                            break;
                        }
                        outputFile.write(buffer, 0, length);
                        // receivedByte counts only bytes from this loop and not the first block,
                        // so it matches the reduced contentLength.
                        mRecvParam.receivedByte += length;
                    }
                    // A cancel overrides whatever status the loop left, so the finally block
                    // deletes the partial file.
                    if (mIsQuit) {
                        mStatus = DownloadUtil.STATUS_USER_CANCEL;
                    }
                }
            }
        } catch (Exception e) {
            mStatus = DownloadUtil.STATUS_INCOMPLETE_END;
            if (Log.V_ENABLED) {
                e.printStackTrace();
            }
            return false;
        } finally {
            if (outputFile != null) {
                try {
                    outputFile.close();
                    if ((mStatus != DownloadUtil.STATUS_DOWNLOADING)
                            && (mOutputFileName != null)) {
                        // on case the process is killed by user or network
                        // error( the file cannot completely written in file
                        // ) it should be removed.
                        File f = new File(mOutputFileName);
                        f.delete();
                    }
                } catch (Exception e) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
        
        // The two values are equal only when the loop ran to its full count. Otherwise a status
        // still at DOWNLOADING or START becomes a cancel or an incomplete end, and any error
        // status set earlier is kept.
        if (mRecvParam.receivedByte == contentLength) {
            Log.d("DownloadManager", "moveFiles");
            // Complete.
            moveFiles();
            mStatus = DownloadUtil.STATUS_COMPLETE_END;
        } else if (mStatus == DownloadUtil.STATUS_DOWNLOADING
                    || mStatus == DownloadUtil.STATUS_START) {
            // Some problem occurred
            if (mIsQuit) {
                mStatus = DownloadUtil.STATUS_USER_CANCEL;
            } else {
                mStatus = DownloadUtil.STATUS_INCOMPLETE_END;
            }
        }

        return true;
    }
    
    /**
     * Only the first block is parsed, so XML parse and I/O errors are logged and ignored. The
     * method throws only when RESULT holds a non-zero number, or when parseInt rejects its text. A
     * missing RESULT element counts as success.
     */
    void checkDRMHeader(InputStream is) throws Exception {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance(
                    System.getProperty(XmlPullParserFactory.PROPERTY_NAME), null);
            factory.setNamespaceAware(false);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(is, null);

            int eventType = xpp.getEventType();
            while (true) {
                if (eventType == XmlPullParser.START_TAG) {
                    if ("RESULT".equalsIgnoreCase(xpp.getName())) {
                        String text = xpp.nextText();
                        if (text != null && text.length() != 0) {
                            int result = Integer.parseInt(text);
                            if (result == 0) {
                                // OK.
                                return;
                            }
                            // The element after a failing RESULT is read, but its DESCRIPTION
                            // content is not used. The exception message carries only the number.
                            if (xpp.next() == XmlPullParser.START_TAG) {
                                if ("DESCRIPTION".equalsIgnoreCase(xpp.getName())) {

                                }
                            }
                            throw new Exception("DRM header result " + result);
                        }
                    }
                }
                eventType = xpp.next();
                if (eventType == XmlPullParser.END_DOCUMENT)
                    break;
            }
        } catch (XmlPullParserException xpe) {
            if (Log.V_ENABLED) {
                xpe.printStackTrace();
            }
        } catch (IOException ioe) {
            if (Log.V_ENABLED) {
                ioe.printStackTrace();
            }
        }

        return;
    }
    
    /**
     * Returns the index of the '\n' in a ">\r\n" sequence found within the first 50 bytes. For
     * example, with '>' at 40 it returns 42, so the content starts at 43. When nothing is found it
     * returns 0, and the caller then drops only byte 0.
     */
    int getOffsetOfTheEndOfDRMHeader(byte[] buffer) {
        int upper_limit = 50; // the header end is searched only within the first 50 bytes
        if (buffer.length <= 50)
            upper_limit = buffer.length;

        for (int i = 0; i < upper_limit; i++) {
            // The check i < upper_limit - 2 keeps both lookahead bytes inside the buffer. When the
            // sequence does not match, the loop carries on from the advanced index.
            if (buffer[i] == '>' && (i < upper_limit - 2)) {
                ++i;
                if (buffer[i] == '\r') {
                    ++i;
                    if (buffer[i] == '\n') {
                        return i;
                    }
                }
            }
        }

        return 0; // failure
    }
    
    /**
     * Wraps a stream so that reads wait, up to a timeout in milliseconds, for data to become
     * available, and end after a set number of bytes.
     */
    public static class PolledInputStream extends InputStream {
        private long timeout;
        private int readLength;
        private InputStream input;
        /**
         * With the two-argument constructor this stays -1. Since readLength starts at 0, the array
         * read then returns -1 at once.
         */
        private int contentLength = -1;
        
        public PolledInputStream(InputStream input, long timeout) {
            this(input, -1, timeout);
        }
        
        public PolledInputStream(InputStream input, int contentLength, long timeout) {
            this.input = input;
            this.timeout = timeout;
            this.contentLength = contentLength;
        }
        
        public int available() throws IOException {
            return input.available();
        }
        
        public void close() throws IOException {
            input.close();
        }
        
        public void mark(int readlimit) {
            input.mark(readlimit);
        }
        
        public boolean markSupported() {
            return input.markSupported();
        }
        
        public int read() throws IOException {
            waitForAvailable();
            return input.read();
        }

        public int read(byte[] b) throws IOException {
            return read(b, 0, b.length);
        }
        
        /**
         * Reads at most as many bytes as available() reports, so a call may return fewer than len.
         * readLength adds up each result, and once it reaches contentLength every later call
         * returns -1 without touching the stream.
         */
        public int read(byte[] b, int off, int len) throws IOException {
            if (readLength < contentLength) {
                waitForAvailable();
                int n = available();
                n = Math.min(len, n);
                int res = input.read(b, off, n);
                readLength += res;
                return res;
            } else {
                return -1;
            }
        }
        
        public void reset() throws IOException {
            input.reset();
        }
        
        public long skip(long n) throws IOException {
            return input.skip(n);
        }
        
        /**
         * Spins in a loop with no sleep, polling available() until it is non-zero. It throws once
         * more than timeout milliseconds pass with nothing to read, for example after 5000 ms in
         * the download loop.
         */
        private void waitForAvailable() throws IOException {
            long now = System.currentTimeMillis();
            while (available() == 0) {
                if (System.currentTimeMillis() > now + timeout) {
                    throw new IOException("input timed out");
                }
            }
        }
    }
}
