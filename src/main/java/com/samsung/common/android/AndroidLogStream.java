/*
 * Collects written bytes in memory and hands each completed chunk to Log.println with a fixed
 * priority and tag. A carriage return ends a chunk: that byte is dropped, the buffered bytes
 * become one message, and the buffer is cleared. A writer such as a PrintStream should therefore
 * end each record with '\r'.
 */
package com.samsung.common.android;

import com.samsung.common.debug.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class AndroidLogStream extends OutputStream {
    private final int priority;
    private final String tag;

    /**
     * Each write locks this buffer, so a flush and reset can't race with an append from another
     * thread.
     */
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    
    /**
     * A null tag throws NullPointerException and an unlisted priority throws
     * IllegalArgumentException, both before any field is set.
     */
    public AndroidLogStream(int priority, String tag) {
        validate(priority, tag);
        this.priority = priority;
        this.tag = tag;
    }
    
    public AndroidLogStream(String tag) {
        // verbose priority
        this(2, tag);
    }
    
    private void validate(int priority, String tag) {
        if(tag == null) {
            throw new NullPointerException();
        }
        if(!isValidPriotity(priority)) {
            throw new IllegalArgumentException();
        }
    }
    
    // Accepts the android.util.Log priority levels (assert, debug, error, info, verbose, warn)
    private boolean isValidPriotity(int priority) {
        return 7 == priority
                || 3 == priority
                || 6 == priority 
                || 4 == priority
                || 2 == priority
                || 5 == priority;
    }
    
    @Override
    public void write(int oneByte) throws IOException {
        synchronized (buffer) {
            // Only the low eight bits are compared, as OutputStream.write(int) defines. Every
            // other byte, newline included, stays in the message.
            if('\r' == (byte)oneByte) {
                // Decoded with the platform default charset; a '\r' with an empty buffer yields an
                // empty message.
                String result = new String(buffer.toByteArray());
                buffer.reset();
                Log.println(priority, tag, result);
            } else {
                buffer.write(oneByte);
            }
        }
    }
}
