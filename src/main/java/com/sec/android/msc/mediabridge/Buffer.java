package com.sec.android.msc.mediabridge;

/**
 * Base for stream buffers. nBufferCurrentCnt is the chunk being written and becomes -1 once
 * buffering ends.
 */
public class Buffer {
    /** Id of this buffer */
    protected int id;
    /** Start offset of this buffer */
    protected Long startOffset;

    /** Buffer thread */
    protected Thread thread = null;

    /** Buffer counter, contains the active buffer we are streaming for now */
    protected Integer nBufferCurrentCnt = 0;

    public Buffer(int id, long startOffset) {
        this.id = id;
        this.startOffset = startOffset;
    }

    protected void start() {

    }
}
