/*
 * Fills a ring of up to 10 BufferDataChunks on a background thread, reading 2048-byte frames from
 * an SDRMFile or a plain file stream from startOffset onward. The writer fills the chunk at index
 * nBufferCurrentCnt, marks it ready and moves to the next slot, and waits in 100 ms steps while
 * that slot is still ready, that is until the reader has streamed it and reset it. At end of input
 * it marks the last chunk ready and sets nBufferCurrentCnt to -1. Readers follow progress with
 * finishedBuffering and fetch chunks by index with getBufferDataChunk. stop interrupts the thread,
 * which then closes the sources and frees the chunks itself.
 */
package com.sec.android.msc.mediabridge;

import code.samsung.drm.SDRMFile;

import com.samsung.common.debug.Log;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class DirectBuffer extends Buffer {
    private static final String TAG = DirectBuffer.class.getSimpleName();

    /** Encrypted file */
    protected SDRMFile encryptedFile = null;
    /** In case we are not buffering a SDRM file */
    protected InputStream inputStream = null;
    /** Actual user-file size */
    protected int sourceFileSize = -1;
    /** Buffer data chunks */
    private BufferDataChunk[] bufferDataChunks = new BufferDataChunk[Constants.maxBufferCnt];

    /**
     * Buffers from an SDRM file; _sourceFileSize is the decrypted size and must not be negative or
     * buffering aborts at once.
     */
    public DirectBuffer(int id, SDRMFile _eFile, int _sourceFileSize, long _startOffset) {
        super(id, _startOffset);
        encryptedFile = _eFile;
        sourceFileSize = _sourceFileSize;
        inputStream = null;
    }

    /**
     * Buffers from a plain file path; if it cannot be opened, inputStream stays null and
     * initiateDirectBuffering logs and returns without buffering.
     */
    public DirectBuffer(int id, String _sURL, int _sourceFileSize, long _startOffset) {
        super(id, _startOffset);
        try {
            inputStream = new BufferedInputStream(new FileInputStream(_sURL));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        encryptedFile = null;
        sourceFileSize = _sourceFileSize;
    }

    @Override
    public void start() {
        super.start();

        // This should never happen
        if (null != thread) {
            Log.e(TAG, id + ": Buffer has already been started! Don't start it again.");
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    initiateDirectBuffering();
                } catch (InterruptedException e) {
                    if (Constants.debug)
                        Log.w(TAG, "Interrupt exception...");
                    cleanUp();
                    clearMemory();
                } catch (IOException e) {
                    // An I/O error closes the sources but, unlike an interrupt, leaves the filled
                    // chunks allocated.
                    cleanUp();
                    e.printStackTrace();
                }

            }
        };
        thread = new Thread(runnable);
        thread.start();

    }

    private void initiateDirectBuffering() throws IOException, InterruptedException {
        if (Constants.debug)
            Log.d(TAG, id + ":  starting direct buffering, offset: " + startOffset);

        // && binds tighter than ||, so this fails when both sources are null or when the size is
        // negative.
        if (null == encryptedFile && null == inputStream || sourceFileSize < 0) {
            Log.e(TAG,
                    "Fatal! Failed to start buffering, file could not be opened or it's (decrypted) size is < 0");
            cleanUp();
            return;
        }
        if (null != inputStream && startOffset > 0) {
            inputStream.skip(startOffset);
        }
        // SDRM file access is serialized through Streamer.SDRMLock, so seeks and reads here take
        // the same lock as other users of that lock.
        synchronized (Streamer.SDRMLock) {
            if (null != encryptedFile) {
                encryptedFile.seek(startOffset);
            }
            if (startOffset == 0L) {
                if (null != encryptedFile) {
                    encryptedFile.seek(0);
                }
            }
        }

        // One scratch array is reused for every read; setNextFrame copies its bytes into the
        // chunk.
        byte[] frame = new byte[Constants.nFrameSize];
        int numread = 0;

        int nCurBuf = 0;
        long nCurOffset = startOffset;
        int numFramesWritten = 0;
        boolean waitDebugPrinted = false;
        // Count the buffer we are currently writing to, start with buffer 0
        Integer nCounter = 0;
        // Slot 0 is filled first, matching nBufferCurrentCnt's initial value of 0.
        bufferDataChunks[nCounter] = new BufferDataChunk(id, nCounter);

        while (!thread.isInterrupted()) {
            // Repeat until the current buffer has been filled up with frames
            while (numFramesWritten < Constants.maxFramesPerBuffer) {
                /* Reset buffer */
                numread = 0;

                // Read from encrypted file / inputstream and (if necessary) decrypt
                if (null != inputStream) {
                    // Each constructor sets only one of the two sources, so only one of these
                    // reads fills frame and sets numread.
                    numread = inputStream.read(frame);
                }
                synchronized (Streamer.SDRMLock) {
                    if (null != encryptedFile) {
                        numread = encryptedFile.read(frame);
                    }
                }
                try {
                    /* After the whole file has been buffered, don't stay in loop */
                    if (numread <= 0) {
                        // Set the current buffer ready for streaming, set the
                        // active buffer stream counter to -1, indicating no
                        // more buffering is done
                        bufferDataChunks[nBufferCurrentCnt].setReadyForStreaming(true);
                        nBufferCurrentCnt = -1;
                        if (nBufferCurrentCnt == -1 && Constants.debug)
                            Log.d(TAG, "Buffering finished!");
                        cleanUp();

                        if (Constants.debug)
                            Log.d(TAG, id + ": finished direct buffering");
                        return;
                    }
                    /* Buffer one frame: fill up dataFrames */
                    bufferDataChunks[nBufferCurrentCnt].setNextFrame(frame);

                    bufferDataChunks[nBufferCurrentCnt].setFrameLength(numread);

                    numFramesWritten++;
                    nCurOffset += numread;
                    nCurBuf += numread;

                    if (thread.isInterrupted())
                        break;
                } catch (OutOfMemoryError e) {
                    Log.e(TAG, id + ": Fatal, out of memory exception! " + e.getLocalizedMessage());
                    e.printStackTrace();
                    cleanUp();
                    return;
                }
            }

            if (thread.isInterrupted())
                break;

            // The next buffer follows the one currently written to
            nCounter = nBufferCurrentCnt + 1;
            if (nCounter >= Constants.maxBufferCnt)
                nCounter = 0;

            // If we come back to current buffer we are streaming, wait until
            // this buffer gets streamed, then start buffering again
            if (null != bufferDataChunks[nCounter]
                    && bufferDataChunks[nCounter].isReadyForStreaming()) {
                if (thread.isInterrupted()) {
                    if (Constants.debug)
                        Log.w(TAG, id + ":  interrupted inside writing loop!");
                    cleanUp();
                    clearMemory();
                    return;
                }
                if (!waitDebugPrinted && Constants.debug) {
                    Log.w(TAG, id + ": Waiting till buffer chunk " + nCounter + " has been streamed");
                    waitDebugPrinted = true;
                }
                Thread.sleep(100);
                continue;
            }
            waitDebugPrinted = false;

            // Create a new buffer, if it wasn't created already
            if (null == bufferDataChunks[nCounter]) {
                bufferDataChunks[nCounter] = new BufferDataChunk(id, nCounter);
            }

            if (Constants.debug)
                Log.d(TAG, id + ": Now buffer to bufferDataChunks[" + nCounter + "],  "
                        + numFramesWritten + " frames was written to bufferDataChunks["
                        + nBufferCurrentCnt + "]");
            // The previous buffer has been filled, now this buffer needs
            // to wait until it is streamed
            numFramesWritten = 0;
            bufferDataChunks[nBufferCurrentCnt].setReadyForStreaming(true);
            nBufferCurrentCnt = nCounter;
            nCurBuf = 0;
        }
        if (Constants.debug)
            Log.w(TAG, id + ":  interrupted inside buffer loop!");
        cleanUp();
        clearMemory();
    }

    /**
     * Closes whichever source was opened and nulls thread, so isRunning reports false afterwards.
     */
    private void cleanUp() {
        /* Close input stream if a file was processed */
        if (null != inputStream) {
            try {
                inputStream.close();
                if (Constants.debug)
                    Log.d(TAG, id + ": Input stream successfully closed");
            } catch (IOException e) {
                Log.w(TAG, id + ": Failed to close input stream: " + e.getLocalizedMessage());
            }
        }

        /* Close the SDRM encrypted file */
        synchronized (Streamer.SDRMLock) {
            if (null != encryptedFile) {
                try {
                    encryptedFile.close();
                    if (Constants.debug)
                        Log.d(TAG, id + ": Encrypted file successfully closed");
                } catch (IOException e) {
                    Log.w(TAG, id + ": Failed to close encrypted file: " + e.getLocalizedMessage());
                }
            }
        }

        thread = null;
        if (Constants.debug)
            Log.d(TAG, id + ": Finished cleanup!");
    }

    /**
     * True once the writer has moved off slot cnt or has finished; example: while slot 3 is being
     * written, finishedBuffering(3) is false and finishedBuffering(2) is true. The Integer values
     * are compared with equals, by value.
     */
    public boolean finishedBuffering(Integer cnt) {
        if (!nBufferCurrentCnt.equals(cnt))
            return true;

        return false;
    }

    public boolean isRunning() {
        if (null != thread && thread.isAlive())
            return true;

        return false;
    }

    public void stop() {
        // Read into a local because the buffering thread's cleanUp may null the field between the
        // check and the interrupt.
        Thread t = thread;
        if (null != t && t.isAlive()) {
            // The thread notices the interrupt at its checks or in sleep, then closes its sources
            // and frees the chunks itself.
            t.interrupt();
            if (Constants.debug)
                Log.w(TAG, id + ": interrupted by streamer...");
        } else {
            // With no live thread, memory is freed and the plain stream closed here directly.
            clearMemory();
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.w(TAG, id + ": Failed to close input stream: " + e.getLocalizedMessage());
                }
            }
            if (Constants.debug)
                Log.w(TAG, id + ": attempt to interrupt but not running");
        }
    }

    /**
     * Returns null for a slot not yet used; after clearMemory the array itself is null and this
     * throws.
     */
    public BufferDataChunk getBufferDataChunk(int counter) {
        return bufferDataChunks[counter];
    }

    /**
     * Frees every chunk and drops the array; a second call does nothing.
     */
    public void clearMemory() {
        if (null != bufferDataChunks) {
            for (int n = 0; n < bufferDataChunks.length; n++) {
                if (null != bufferDataChunks[n]) {
                    bufferDataChunks[n].clearMemory();
                }
            }

            if (Constants.debug)
                Log.d(TAG, id + ": Memory cleared");
            bufferDataChunks = null;
        }
    }
}
