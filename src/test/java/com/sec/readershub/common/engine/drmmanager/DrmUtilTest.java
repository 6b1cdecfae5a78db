/*
 * Writes small files into a temporary folder and checks how the DRM utility classifies them. Plain
 * bytes read as free and come back unchanged. A file with the CID and RIURL tags at offset 256
 * reads as the protected type and yields no content. A file the length of the PDF DRM header plus
 * ten bytes is opened through its random-access subclass, which must return exactly the ten bytes
 * past the header.
 */
package com.sec.readershub.common.engine.drmmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sec.readershub.ReadersHubApplication;
import com.sec.readershub.common.model.drmmanager.DrmEnums;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;

/** A plain file reads as it is; a Samsung DRM file is recognised by its header and gives nothing without a licence. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReadersHubApplication.class)
public class DrmUtilTest {

    /**
     * A fresh directory for each test, deleted afterwards, holds the generated files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The file is written in full and closed by try-with-resources before any DrmUtil opens it.
     */
    private File write(String name, byte[] bytes) throws Exception {
        File f = new File(tmp.getRoot(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        return f;
    }

    @Test
    public void plainFileIsFreeAndProtectedOneStaysLocked() throws Exception {
        // The bytes start with the zip signature "PK" and contain no DRM header.
        byte[] plain = "PK plain book bytes".getBytes("US-ASCII");
        File free = write("free.epub", plain);
        DrmUtil freeDrm = new DrmUtil(free.getAbsolutePath(), null, RuntimeEnvironment.getApplication());
        assertEquals(DrmEnums.Type.FREE, freeDrm.getDrmType());
        assertArrayEquals(plain, freeDrm.getDrmFreeBytes(DrmEnums.Type.FREE));

        // The 1024 bytes are spaces with the tag header copied in at offset 256. The header is far
        // shorter than the 768 bytes left, so it fits.
        byte[] locked = new byte[1024];
        Arrays.fill(locked, (byte) ' ');
        byte[] header = "<CID>book-1</CID><RIURL>127.0.0.1/drm</RIURL>".getBytes("US-ASCII");
        System.arraycopy(header, 0, locked, 256, header.length);
        File sdrm = write("locked.epub", locked);
        DrmUtil sdrmDrm = new DrmUtil(sdrm.getAbsolutePath(), null, RuntimeEnvironment.getApplication());
        assertEquals(DrmEnums.Type.SAMSUNG, sdrmDrm.getDrmType());
        // The test passes whether the call returns null or throws, and the return in the catch
        // ends the test there.
        try {
            assertNull(sdrmDrm.getDrmFreeBytes(DrmEnums.Type.SAMSUNG));
        } catch (Exception refused) {
            // no licence: the content is not handed out
            return;
        }
    }

    @Test
    public void kyoboPdfReadsByteByByteToItsEnd() throws Exception {
        // The file is exactly the header size plus 10 bytes, all 'K'.
        byte[] book = new byte[KyoboRandomAccessFile.KYOBO_PDF_DRM_HEADER_SIZE + 10];
        Arrays.fill(book, (byte) 'K');
        File pdf = write("kyobo.pdf", book);
        assertEquals(DrmEnums.Type.KYOBO,
                new DrmUtil(pdf.getAbsolutePath(), null, RuntimeEnvironment.getApplication()).getDrmType());

        RandomAccessFile raf = DrmUtil.getDRMRandomAccessFile(pdf.getAbsolutePath(), null, RuntimeEnvironment.getApplication());
        assertEquals(KyoboRandomAccessFile.class, raf.getClass());
        // The read <= 10 guard stops at 11 if the reader does not skip the header. A count of
        // exactly 10 shows that reading began right after the header and reached end of file.
        int read = 0;
        while (raf.read() != -1 && read <= 10) {
            read++;
        }
        raf.close();
        assertEquals(10, read);
    }
}
