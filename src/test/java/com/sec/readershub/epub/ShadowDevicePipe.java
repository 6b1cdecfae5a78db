package com.sec.readershub.epub;

import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowParcelFileDescriptor;

/**
 * A pipe as the device makes it: a read waits for the writer's data and the stream ends once the
 * writer has closed. Robolectric's own pipe is a plain file, whose reader finds it empty when it
 * reads before the writer's thread has run.
 */
@Implements(ParcelFileDescriptor.class)
public class ShadowDevicePipe extends ShadowParcelFileDescriptor {

    @Implementation
    protected static ParcelFileDescriptor[] createPipe() throws IOException {
        File fifo = new File(RuntimeEnvironment.getTempDirectory().createIfNotExists("pipes").toFile(), UUID.randomUUID().toString());
        try {
            new ProcessBuilder("mkfifo", fifo.getPath()).start().waitFor();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        // the write end first: opened for reading and writing, it doesn't wait for a reader
        ParcelFileDescriptor write = ParcelFileDescriptor.open(fifo, ParcelFileDescriptor.MODE_READ_WRITE);
        return new ParcelFileDescriptor[] {ParcelFileDescriptor.open(fifo, ParcelFileDescriptor.MODE_READ_ONLY), write};
    }
}
