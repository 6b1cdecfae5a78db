/*
 * Builds a zip with one ordinary entry and one whose name climbs out with ../, then extracts it
 * with ZipUtil.extractFile. It checks that the ordinary entry lands under the target directory and
 * that nothing is written beside that directory. It also checks that a missing archive makes
 * extractFile return false.
 */
package com.sec.readershub2.store.common.engine.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void packageIsExtractedButNothingOutsideTheTarget() throws Exception {
        File zip = tmp.newFile("news.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("pages/1.pdf"));
            out.write("page one".getBytes("UTF-8"));
            out.putNextEntry(new ZipEntry("../escape.txt"));
            out.write("no".getBytes("UTF-8"));
        }
        File dest = new File(tmp.getRoot(), "out");

        // extractFile still reports true even though one entry names a path outside the target.
        assertTrue(ZipUtil.extractFile(zip.getAbsolutePath(), dest.getAbsolutePath()));
        assertEquals("page one", new String(Files.readAllBytes(new File(dest, "pages/1.pdf").toPath()), "UTF-8"));
        // Seen from out/, ../escape.txt resolves to the temporary root, which is exactly the place
        // checked here.
        assertFalse(new File(tmp.getRoot(), "escape.txt").exists());
        assertFalse(ZipUtil.extractFile(new File(tmp.getRoot(), "missing.zip").getPath(), dest.getPath()));
    }
}
