/*
 * Holds one slot of a ring of frame buffers: a writer stores up to 245 frames of 2048 bytes, with
 * their lengths, then hands the chunk over, and a reader takes the frames back in order. The
 * readyForStreaming flag is the hand-off: setNextFrame writes only while it is false, and
 * getNextFrameForStreaming reads only while it is true. Setting it back to false rewinds both
 * counters so the chunk can be refilled from slot 0. Frame arrays are allocated on first use and
 * reused on every refill.
 */
package com.sec.android.msc.mediabridge;

import com.samsung.common.debug.Log;

public class BufferDataChunk {
    private static final String TAG = BufferDataChunk.class.getSimpleName();

    // Id, for debugging only
    private int id;
    private int parentId;

    // Identifies whether the buffer is currently used for streaming
    private boolean readyForStreaming = false;

    // Identifies the counter of the frame we are currently writing
    private int currentFrameWriteCnt = -1;
    // Identifies the counter of the frame we are currently streaming
    private int currentFrameStreamCnt = -1;

    // Contains data frames
    private byte[][] dataFrames;
    // Contains frame lengths, required for streaming
    private int[] frameLengths;

    /**
     * The frame table is sized once; each row is created lazily by setNextFrame.
     */
    public BufferDataChunk(int parentId, int id) {
        dataFrames = new byte[Constants.maxFramesPerBuffer][];
        frameLengths = new int[Constants.maxFramesPerBuffer];
        this.id = id;
        this.parentId = parentId;

        if (Constants.debug) {
            Log.d(TAG, parentId + ": Created a new buffer data chunk " + id);
        }
    }

    /**
     * Stream one frame
     *
     * @return one frame from a buffer
     */
    public byte[] getNextFrameForStreaming() {
        byte[] frame = null;
        if (!readyForStreaming) {
            Log.w(TAG, parentId + ": Buffer[" + id + "] not ready for streaming, "
                    + currentFrameStreamCnt);
            return frame;
        }
        // Example: with three frames written (write counter 2), successive calls return frames 0,
        // 1 and 2, then null with the counter reset to -1; the next call starts again at frame 0.
        currentFrameStreamCnt++;
        if (currentFrameStreamCnt > currentFrameWriteCnt) {
            currentFrameStreamCnt = -1;
        } else {
            frame = dataFrames[currentFrameStreamCnt];
        }
        return frame;
    }

    /**
     * Set next frame data
     *
     * @param _data frame data
     */
    public byte[] setNextFrame(byte[] _data) {
        // Returns the stored frame, or null when the chunk is already handed to streaming or all
        // 245 slots are used; _data must not be longer than 2048 bytes.
        byte[] frame = null;
        if (!readyForStreaming) {
            currentFrameWriteCnt++;
            if (currentFrameWriteCnt >= Constants.maxFramesPerBuffer) {
                Log.e(TAG, "Attempting to write outside frame!!! This should never happen");
            } else {
                // Reused rows keep bytes from earlier fills beyond the copied data, so the stored
                // frame length, not the array size, tells how much is valid.
                if (null == dataFrames[currentFrameWriteCnt]) {
                    dataFrames[currentFrameWriteCnt] = new byte[Constants.nFrameSize];
                }
                for (int n = 0; n < _data.length; n++) {
                    dataFrames[currentFrameWriteCnt][n] = _data[n];
                }
                frame = dataFrames[currentFrameWriteCnt];
            }
        }
        return frame;
    }

    /**
     * Applies to the frame most recently stored by setNextFrame, so call it after that method.
     */
    public void setFrameLength(int _frameLength) {
        if (currentFrameWriteCnt >= 0 && currentFrameWriteCnt < Constants.maxFramesPerBuffer) {
            frameLengths[currentFrameWriteCnt] = _frameLength;
        } else {
            Log.e(TAG, "Buffer[" + id + "][" + currentFrameWriteCnt
                    + "] attempt to write frame length outside of array!");
        }
    }

    public int getFrameLength() {
        // Length of the frame most recently returned for streaming; -1 before the first read and
        // after the end is reached.
        return (currentFrameStreamCnt != -1) ? frameLengths[currentFrameStreamCnt] : -1;
    }

    public synchronized void setReadyForStreaming(boolean readyForStreaming) {
        if (!readyForStreaming) {
            if (Constants.debug) {
                Log.d(TAG, "Buffer[" + id + "] reset counter!");
            }
            currentFrameWriteCnt = -1;
            // Rewinding both counters here lets the writer start again at slot 0 and the reader
            // start from the beginning after the next hand-off.
            currentFrameStreamCnt = -1;
        }
        this.readyForStreaming = readyForStreaming;
    }

    public synchronized boolean isReadyForStreaming() {
        return readyForStreaming;
    }

    /**
     * After this the chunk must not be used again: every frame method indexes the nulled arrays.
     */
    public void clearMemory() {
        dataFrames = null;
        frameLengths = null;
    }
}
