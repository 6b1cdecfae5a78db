package com.samsung.common.android;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * A PrintStream over {@link AndroidLogStream}: each printed line becomes one log line.
 */
public class AndroidLogPrintStream extends PrintStream {

    public AndroidLogPrintStream(String tag) {
        super(new FilterOutputStream(new AndroidLogStream(tag)) {
            @Override
            public void write(int oneByte) throws IOException {
                // AndroidLogStream ends a line on '\r'
                out.write('\n' == (byte) oneByte ? '\r' : oneByte);
            }
        }, true);
    }
}
