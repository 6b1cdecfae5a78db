package com.sec.android.msc.mediabridge;

public class Constants {
    /** Frame size (in bytes) - how many bytes will be send via read()/write() */
    public static final int nFrameSize = 2048;
    /** Maximum number of buffers */
    public static final int maxBufferCnt = 10;
    /** Maximum number of frames per buffer */
    public static final int maxFramesPerBuffer = 245;
    /** Used for debugging */
    public static boolean debug = false;
}
