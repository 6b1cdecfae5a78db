/*
 * Streams one media file to a socket as a minimal HTTP/1.0 response, reading it either through the
 * Samsung DRM library or as a plain file. start() runs streamData() on a new worker thread.
 * streamData() settles the DRM format, opens and sizes the source, starts a DirectBuffer that
 * reads ahead from startOffset, writes the response header, and then copies buffered chunks to the
 * socket until the last one is sent, the peer closes, or the thread is interrupted. Every exit
 * path goes through cleanUp(), which nulls the thread field so that isRunning() reports false. The
 * static SDRMLock serializes the DRM license and file calls made here across all Streamer
 * instances.
 */
package com.sec.android.msc.mediabridge;

import android.content.Context;

import code.samsung.drm.SDRMFile;
import code.samsung.drm.SDRMLicenseMng;

import com.samsung.common.debug.Log;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;

/**
 * Class for streaming media file directly over socket from SDRM and non SDRM sources.
 */
public class Streamer {
    private static final String TAG = Streamer.class.getSimpleName();

    /**
     * Byte offset in the file where isSdrmFile() reads its ten-byte marker.
     */
    private static final int SDRM_HEADER_START = 256;
    private static final int SDRM_HEADER_SIZE = 464;
    private static final int SDRM_HEADER_END = SDRM_HEADER_START + SDRM_HEADER_SIZE;

    private int id;
    private String sourcePath;
    private String drmFormat;
    /**
     * Byte position the client asked to start from; it is used as the range start in the response
     * header and passed to DirectBuffer.
     */
    private Long startOffset;
    private Socket socket = null;
    /**
     * Set by start() and cleared by cleanUp(); a non-null value is the only running flag that
     * isRunning() checks.
     */
    private Thread thread = null;
    private DirectBuffer buffer = null;
    private DataOutputStream dataStream;

    /**
     * Stays null for plain files, so cleanUp() and the buffer choice in streamData() can tell the
     * two source kinds apart.
     */
    private SDRMFile sdrmFile = null;

    /**
     * Static, so one lock is shared by all streamers; DRM manager and file calls in streamData()
     * and the close in cleanUp() are made under it.
     */
    public static Object SDRMLock = new Object();

    /**
     * Constructor.
     *
     * @param id unique identifier.
     * @param parameters parsed parameter map.
     * @param socket socket obtained from server.
     * @param startOffset start streaming offset position.
     */
    public Streamer(int id, Hashtable<String, String> parameters, Socket socket, long startOffset) {
        // The parameter map supplies the "path" and "drm" keys; a missing "drm" leaves drmFormat
        // null, and streamData() then detects the format from the file header.
        this.socket = socket;
        this.id = id;
        this.sourcePath = parameters.get("path");
        this.drmFormat = parameters.get("drm");
        this.startOffset = startOffset;
    }

    /**
     * Starts the streamer.
     *
     * @param context the owner service context.
     */
    public void start(final Context context, final String samsungDrmVer) {
        // Guards against starting a second worker while the thread field is still set by an
        // earlier start() that has not yet cleaned up.
        if (isRunning()) {
            Log.e(TAG, "Failed to start streamer, it is already running.");
            return;
        }

        // stop() interrupts this thread, and a sleep inside streamData() then throws
        // InterruptedException, which is caught here and ends in cleanUp(); IO failures close
        // resources the same way.
        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    streamData(context, samsungDrmVer);
                } catch (InterruptedException e) {
                    if (Constants.debug) Log.w(TAG, id + ": Interrupt exception...");
                    cleanUp();
                } catch (IOException e) {
                    Log.w(TAG, id + ": IO exception..." + e.getLocalizedMessage());
                    cleanUp();
                    e.printStackTrace();
                }
            }        
        };
        this.thread = new Thread(runnable);
        this.thread.start();
    }
    
    /**
     * Runs on the worker thread and always returns through cleanUp() or an exception that the
     * caller's catch cleans up; the order is format check, open and size, buffer start, header
     * write, chunk loop.
     */
    private void streamData(final Context context, final String samsungDrmVer) 
            throws InterruptedException, IOException {
        if (Constants.debug) Log.d(TAG, id + ": streamData() start, offset: " + startOffset + ", file: " + sourcePath);
        Integer chunkId = 0;
        // Tracks the absolute byte position sent so far, starting at startOffset; it is only
        // reported in the log when a write fails.
        Long writtenTillNow = startOffset;

        SDRMLicenseMng licenseMng = null;
        int sdrmLastError = 0;
        File file = null;
        // -1 marks "size not found yet"; any size that stays at or below zero aborts before a
        // response header is sent.
        Integer fileSize = -1;

        // If the DRM format is not given, detect it from the file header.
        if (drmFormat == null) {
            // A file whose marker at SDRM_HEADER_START matches is treated as "samsung"; everything
            // else, including unreadable files, becomes "none".
            drmFormat = (isSdrmFile(sourcePath) ? "samsung" : "none");
        }

        if (drmFormat.equals ("samsung")) {
            try {
                if(Constants.debug) Log.d(TAG, id + ": opening new SDRM file!");

                // Polls 60 times at 100 ms, so it waits about six seconds in total for the service
                // to finish DRM setup; a sleep here can also end the stream through an interrupt.
                if (!MediaBridgeBookService.sdrmIsInitialized()) {
                    for (int retry = 0; retry < 60; ++retry) {
                        Log.w(TAG, id + ": Waiting for SDRM to initialize, in progress: " + MediaBridgeBookService.sdrmIsInitializing());
                        Thread.sleep(100);
                        if (MediaBridgeBookService.sdrmIsInitialized()) {
                            Log.i(TAG, id + ": SDRM initialized");
                            break;
                        }
                    }
                    if (!MediaBridgeBookService.sdrmIsInitialized()) {
                        if (MediaBridgeBookService.sdrmIsInitializing()) {
                            Log.e(TAG, id + ": Timeout waiting for SDRM to initialize!");
                        } else {
                            Log.e(TAG, id + ": SDRM failed to initialize. Abort streaming!");
                        }
                        cleanUp();
                        return;
                    }
                }

                String workPath = MediaBridgeBookService.getSdrmWorkPath();
                String devUid = MediaBridgeBookService.getSdrmDeviceId();
                String usrId = MediaBridgeBookService.getSdrmUserId();

                String filePath = sourcePath;
                int sdrmError = 0;
                // The license manager is built under the shared lock because other streamers may
                // be calling the DRM library at the same time.
                synchronized (SDRMLock) {
                    licenseMng = new SDRMLicenseMng(context, workPath, devUid, usrId, false, null, samsungDrmVer);
                }
                SDRMFile openedFile;
                try {
                    synchronized (SDRMLock) {
                        // License info is read only when the manager itself recognizes the file as
                        // DRM protected; otherwise sdrmError stays 0 and the file is opened
                        // directly.
                        if (licenseMng.isSdrmFile(filePath)) {
                            licenseMng.readLicenseInfo(filePath, null);
                            sdrmError = licenseMng.getLastError();
                        }
                    }
                    if (sdrmError != 0) {
                        // The three grouped codes are the ones this code tries to recover from by
                        // acquiring a license; any other error ends the stream at once with a
                        // notice to the user.
                        switch (sdrmError) {
                            case 10000: // falls through.
                            case 10001: // falls through.
                            case 10002:
                                synchronized (SDRMLock) {
                                    licenseMng.acquireLicense(null, filePath, null);
                                    sdrmError = licenseMng.getLastError();
                                }
                                if (sdrmError != 0) {
                                    // After a failed acquire, the user notice depends on the code:
                                    // the no-valid-license case reports a DRM failure and the
                                    // others report a stream failure.
                                    switch (sdrmError) {
                                        case 10000:
                                            MediaBridgeBookService.NotifyUser(R.string.stream_failed);
                                            Log.e(TAG, id + ": SDRM: " + String.format("'%s' time set error", filePath));
                                            break;
                                        case 10001:
                                            MediaBridgeBookService.NotifyUser(R.string.stream_failed);
                                            Log.e(TAG, id + ": SDRM: " + String.format("'%s' expired license", filePath));
                                            break;
                                        case 10002:
                                            MediaBridgeBookService.NotifyUser(R.string.drm_failed);
                                            Log.e(TAG, id + ": SDRM: " + String.format("'%s' don't have valid license", filePath));
                                            break;
                                        default:
                                            MediaBridgeBookService.NotifyUser(R.string.stream_failed);
                                            break;
                                    }
                                    Log.e(TAG, id + ": file.open generated SDRM error: " + sdrmError);
                                    cleanUp();
                                    return;
                                }
                                break;
                            default:
                                MediaBridgeBookService.NotifyUser(R.string.stream_failed);
                                Log.e(TAG, id + ": " + String.format("'%s' can't read license [%d]", filePath, sdrmError));
                                cleanUp();
                                return;
                        }
                    }
                    // The DRM file is opened only after any license step has succeeded, and its
                    // error code is read under the same lock as the open.
                    synchronized (SDRMLock) {
                        openedFile = new SDRMFile (context, workPath, devUid, usrId, null, filePath, false, null, samsungDrmVer);
                        sdrmError = openedFile.getLastError();
                    }
                } catch (IOException e) {
                    MediaBridgeBookService.NotifyUser(R.string.stream_failed);
                    Log.d(TAG, id + ": IOException: " + e.getLocalizedMessage());
                    e.printStackTrace();
                    cleanUp();
                    return;
                }
                // Only a file that opened with error 0 is kept in the sdrmFile field; its length
                // becomes the size used for the buffer and for the HTTP header.
                if (sdrmError == 0) {
                    sdrmFile = openedFile;
                    synchronized (SDRMLock) {
                        fileSize = (int)sdrmFile.length();
                    }
                } else {
                    MediaBridgeBookService.NotifyUser(R.string.stream_failed);
                    Log.e(TAG, id + ": " + String.format("'%s' can't open file [%d]", filePath, sdrmError));
                    cleanUp();
                    return;
                }
                // Zip or EPUB content is refused after decryption setup; cleanUp() then closes the
                // already opened DRM file.
                if (isSDRMZipFile(sdrmFile, sourcePath)) {
                    cleanUp(); 
                    return;
                }
            } catch (Exception e) {
                Log.e(TAG, id + ": Failed to initialize SDRM file!" + e.getLocalizedMessage());
                cleanUp(); 
                return;
            }

            if (Constants.debug) Log.d(TAG, id + ": Got SDRM file size (last error: " + sdrmLastError + ")");
            if (Constants.debug) Log.d(TAG, id + ":  file size is " + fileSize);
        } else if (drmFormat.equals ("none")) {
            // Plain files are sized through File.length(); a file that is missing gives 0, which
            // the size check below rejects.
            file = new File(sourcePath);
            fileSize = (int)file.length();
        } else {
            Log.e(TAG, id + ": '" + drmFormat + "' DRM format is unknown! Do not attempt do stream media.");
            cleanUp();
            return;
        }

        // Exactly one of sdrmFile and file is non-null at this point, which decides whether
        // DirectBuffer reads through the DRM file or from the path.
        if (fileSize > 0) {
            if(sdrmFile != null) {
                buffer = new DirectBuffer(id, sdrmFile, fileSize, startOffset);
            }
            if (file != null) {
                buffer = new DirectBuffer (id, sourcePath, fileSize, startOffset);
            }
            buffer.start();
        } else {
            Log.e(TAG, "Failed initiate file, size is <= 0");
            if (sdrmLastError != 0) {
                MediaBridgeBookService.NotifyUser(R.string.drm_failed);
            } else {
                MediaBridgeBookService.NotifyUser(R.string.stream_failed);
            }
            cleanUp();
            return;
        }

        // Formats the Date header in GMT, for example "5 Mar 2021 14:07:09 GMT", with day and hour
        // fields as the pattern gives them.
        SimpleDateFormat formatter = new SimpleDateFormat("d MMM yyyy HH:mm:ss 'GMT'");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        // For a 1000 byte file with startOffset 200, rangeTo is 999 and rangeLength is 800, giving
        // "bytes 200-999/1000" and Content-Length 800.
        Integer rangeTo = fileSize - 1;
        Long rangeLength = fileSize - startOffset;
        String sResponse;
        // A non-zero offset gets 206 Partial Content; offset 0 gets 200 OK with the same headers,
        // so its range reads "bytes 0-999/1000" for the same file.
        if (startOffset > 0) {
            // Range requested
            sResponse = "HTTP/1.0 206 Partial Content\n"
                    + "Date: " + formatter.format(new Date()) + "\n"
                    + "Content-Range: bytes " + startOffset.toString() + "-" + rangeTo.toString() + "/" + fileSize.toString() + "\n"
                    + "Content-Length: " + rangeLength.toString() + "\n"
                    + "Content-Type: video/mp4\n"
                    + "\n";
        } else {
            sResponse = "HTTP/1.0 200 OK\n"
                    + "Date: " + formatter.format(new Date()) + "\n"
                    + "Content-Range: bytes " + startOffset.toString() + "-" + rangeTo.toString() + "/" + fileSize.toString() + "\n"
                    + "Content-Length: " + rangeLength.toString() + "\n"
                    + "Content-Type: video/mp4\n"
                    + "\n";
        }

        // The header is flushed before any body bytes, so the client sees the status line even
        // while the first chunk is still being buffered.
        dataStream = new DataOutputStream(socket.getOutputStream());
        if (Constants.debug) Log.d(TAG, id + ": write HTTP response");
        dataStream.writeBytes(sResponse);
        if (Constants.debug) Log.d(TAG, id + ": wrote HTTP response");
        dataStream.flush();

        Boolean printWaitingDebug = false;
        BufferDataChunk bufferedData = null; 
        // Chunks are consumed strictly in id order; the loop waits in 100 ms sleeps while the
        // current chunk is not buffered, and stops if the buffer stops while waiting.
        while (!thread.isInterrupted()) {
            if(!buffer.finishedBuffering(chunkId)) {
                if(!buffer.isRunning()) {
                    Log.e(TAG, "Buffer not running! No idea waiting so stop streaming.");
                    cleanUp();
                    return;
                }
                // Logs the wait only once per chunk; the flag is reset as soon as the chunk is
                // reported as buffered.
                if(!printWaitingDebug && Constants.debug) {
                    Log.w(TAG, id + ": waiting for buffer chunk " + chunkId);
                    printWaitingDebug = true;
                }

                Thread.sleep(100);
            } else {
                printWaitingDebug = false;
                if (socket.isBound() && socket.isConnected() && !socket.isClosed()) {
                    bufferedData = buffer.getBufferDataChunk(chunkId);
                    // A buffered but not ready chunk ends the stream only once the buffer has
                    // stopped running; while it still runs, the loop sleeps and checks the same
                    // chunk again.
                    if(bufferedData == null || !bufferedData.isReadyForStreaming()) {
                        if (Constants.debug) Log.w(TAG, id + ": chunk " + chunkId + " not ready for streaming, means EOF reached");
                        if(!buffer.isRunning()) {
                            if (Constants.debug) Log.i(TAG, id + ": Stopping streamer, buffered all chunks and buffer not running");
                            buffer.clearMemory();
                            cleanUp();
                            if (Constants.debug) Log.d(TAG, id + ": finished streaming");
                            return;
                        } 
                        Log.e(TAG, id + ": chunk " + chunkId + " not ready for streaming but should be! Fatal?");
                        Thread.sleep(100);
                    } else {
                        if(bufferedData != null) {
                            Integer totalLen = 0;
                            if(Constants.debug) Log.d(TAG, id + ": Streaming from  buffer chunk " + chunkId);
                            // Writes frames one by one and flushes after each, checking for
                            // interrupt and peer shutdown between frames; a frame length of zero
                            // or less ends the chunk.
                            while(true) {
                                if (thread.isInterrupted()) {
                                    if(Constants.debug) Log.w(TAG, id + ": streamData interrupted inside writing loop");
                                    cleanUp();
                                    return;
                                }
                                byte[] frame = bufferedData.getNextFrameForStreaming();
                                int frameLen = bufferedData.getFrameLength();
                                if (frame != null && frameLen > 0 && !socket.isOutputShutdown()) {
                                    try {
                                        dataStream.write(frame, 0, frameLen);
                                    } catch (Exception e) {
                                        if(Constants.debug) Log.w(TAG, id + ": Failed to write to data stream: " + e.getLocalizedMessage());
                                        if(Constants.debug) Log.w(TAG, id + ": wrote till: " + writtenTillNow);
                                        cleanUp();
                                        return;
                                    }
                                    totalLen += frameLen;
                                    dataStream.flush();
                                    writtenTillNow += frameLen;
                                    if (thread.isInterrupted()) {
                                        cleanUp();
                                        return;
                                    }
                                }
                                // Checked after every frame, including the final empty one, so a
                                // peer that closes mid-chunk ends the stream without waiting for
                                // the next chunk.
                                if(socket.isOutputShutdown() || !socket.isConnected() || socket.isClosed()) {
                                    if(Constants.debug) Log.w(TAG, id + ": streamData::socket output closed from peer");
                                    cleanUp();
                                    return;
                                }
                                if(frameLen <= 0) {
                                    break;
                                }
                            }
                            
                            // Clears the chunk's ready flag after its frames are sent, so when the
                            // ring comes back to this id it is only streamed again once the flag
                            // has been set anew.
                            if(bufferedData != null) {
                                bufferedData.setReadyForStreaming(false);
                            }
                            if(Constants.debug) Log.d(TAG, id + ": finished streaming chunk " + chunkId);
                        }
                        // Chunk ids wrap from 9 back to 0, so the streamer walks ten buffer slots
                        // in a ring.
                        if (++chunkId == 10) {
                            chunkId = 0;
                        }
                    }
                } else {
                    if(Constants.debug) Log.w(TAG, id + ": streamData::socket closed from peer");
                    cleanUp();
                    return;
                }
            }
        }
        if(Constants.debug) Log.w(TAG, id + ": streamData interrupted inside loop");
        cleanUp();
    }
    
    /**
     * Can run more than once, since the null and isClosed checks make later calls skip resources
     * already released; the DRM file close is done under SDRMLock.
     */
    private void cleanUp() {
        // Clearing the thread first makes isRunning() false even if one of the close calls below
        // fails.
        thread = null;
        if (dataStream != null) {
            try {
                dataStream.close();
                if (Constants.debug) Log.d(TAG, id + ": Data stream successfully closed");
            } catch (IOException e) {
                Log.w(TAG, id + ": Failed to close data stream: " + e.getLocalizedMessage());
            }
        }

        if (socket != null && !socket.isClosed()) {
            try {
                socket.close();
                if (Constants.debug) Log.d(TAG, id + ": Socket successfully closed");
            } catch (IOException e) {
                Log.w(TAG, id + ": Failed to close socket: " + e.getLocalizedMessage());
            }
        }

        // The buffer is stopped after the socket closes, so its reading ahead ends along with the
        // stream.
        if (buffer != null) {
            buffer.stop();
            if (Constants.debug) Log.d(TAG, id + ": buffer successfully stopped");
        }

        if (sdrmFile != null) {
            try {
                synchronized (SDRMLock) {
                    sdrmFile.close();
                }
            } catch (IOException e) {
                Log.w(TAG, id + ": Failed to close sdrm file: " + e.getLocalizedMessage());
            }
            // Nulling the field keeps a second cleanUp() call from closing the same DRM file
            // again.
            sdrmFile = null;
        }
    }

    /**
     * Returns the streamer's ID.
     *
     * @return unique identifier.
     */
    public int getId() {
        return id;
    }

    /**
     * Return <code>true</code> if the streamer is running.
     *
     * @return status of the streamer.
     */
    public boolean isRunning() {
        // True from start() until cleanUp() runs on any exit path of the worker.
        return this.thread != null;
    }

    /**
     * Stops the streamer.
     */
    public void stop() {
        // Copies the field first because the worker may null it in cleanUp() at the same moment;
        // interrupting only asks the worker to stop, which it does at its next check or sleep.
        Thread runningThread = this.thread;
        if (runningThread != null) {
            runningThread.interrupt();
        }
    }

    /**
     * Returns the current file path.
     *
     * @return current file path.
     */
    public String getCurrentFilePath() {
        return sourcePath;
    }

    /**
     * Reads ten bytes at SDRM_HEADER_START and compares them to "SAMSUNGDRM"; any exception is
     * logged and gives false, so detection falls back to a plain file.
     */
    private boolean isSdrmFile(String file) throws IOException {
        boolean isSdrm = false;
        int count;
        byte[] buffer = new byte[10];
        InputStream in = null;

        try {
            in = new BufferedInputStream(new FileInputStream(file));
            in.skip(SDRM_HEADER_START);
            count = in.read(buffer);
            in.close();
            // read() returns -1 at end of file; the buffer then stays all zeros and fails the
            // marker comparison, so the result is false either way.
            if(count == 0) return false;
            String marker = new String(buffer);
            if (Constants.debug) Log.d(TAG, "Read the follwing string at offset 100: '" + marker + "'");
            if (marker.equals("SAMSUNGDRM")) {
                isSdrm = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                in.close();
            }
        }
        return isSdrm;
    }
    
    /**
     * Detects zip content either by ".epub" or ".zip" file extension or by the "PK" bytes at the
     * start of the decrypted data; a read failure counts as not zip.
     */
    private boolean isSDRMZipFile(SDRMFile sdrmFile, String file) {
        boolean isZipFile = false;

        if(sdrmFile == null || file == null) {
            return false;
        }
        if (file.endsWith(".epub") || file.endsWith(".zip")) {
            if (Constants.debug) Log.e(TAG, "Tried to decrypt a zip file (identfied by extension)!");
            return true;
        }
        try {   
            byte[] bytesin = new byte[2048];
            // Seeks to 0 so the check always reads the first decrypted bytes, and at least two
            // must come back before the first two bytes are compared.
            sdrmFile.seek(0);
            int rd = sdrmFile.read(bytesin);
            if(rd >= 2) {
                if(bytesin[0] == 'P' && bytesin[1] == 'K') {
                    isZipFile = true;
                    if (Constants.debug) Log.e(TAG, "Tried to decrypt a zip file (identfied by header)!");
                }
            }
        } catch (Exception e) {
            if (Constants.debug) Log.w(TAG, "Failed to identify if SDRM zip file: " + e.getLocalizedMessage());
            return false;
        }

        if (Constants.debug && !isZipFile) Log.d(TAG, "Not a SDRM zip file");
        return isZipFile;
    }
}
