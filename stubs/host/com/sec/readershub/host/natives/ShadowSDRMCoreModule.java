/*
 * Stands in for the device maker's native SDRM engine (libraries "gnustl_shared", "SDRMInvRH",
 * "SDRMCoreRH"/"SDRMCoreRHx86") behind code.samsung.drm.SDRMCoreModule, as a Robolectric shadow of
 * its native methods. It recognises SDRM files (a header naming <CID> or <RIURL> at offset 256) and
 * opens handles on them, but it holds no licence and acquires none: licence acquisition always
 * refuses (ERR_LIC_NOT_FOUND), reading protected content fails, and there is no secure time (the
 * callers then use the device's clock). No key is made.
 */
package com.sec.readershub.host.natives;

import code.samsung.drm.SDRMError;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

// Named by string, so that the test build does not hang on the project class compiling.
@Implements(className = "code.samsung.drm.SDRMCoreModule")
public class ShadowSDRMCoreModule {

    private static final int HEADER_START = 256;
    private static final int HEADER_SIZE = 464;
    private static int lastFd;

    private final Map<Integer, String> openFiles = new HashMap<Integer, String>();
    private int lastError = SDRMError.ERR_SUCCEED;
    private String userId;
    private String deviceId;

    /** Whether the file holds an SDRM header. */
    static boolean isSdrmFile(String path) {
        if (path == null) {
            return false;
        }
        try (RandomAccessFile raf = new RandomAccessFile(path, "r")) {
            if (raf.length() <= HEADER_START) {
                return false;
            }
            byte[] header = new byte[(int) Math.min(HEADER_SIZE, raf.length() - HEADER_START)];
            raf.seek(HEADER_START);
            raf.readFully(header);
            String text = new String(header, StandardCharsets.ISO_8859_1);
            return text.contains("<CID>") || text.contains("<RIURL>");
        } catch (IOException e) {
            return false;
        }
    }

    @Implementation
    protected int SDRM_SetUserID(String id) {
        userId = id;
        return 0;
    }

    @Implementation
    protected int SDRM_SetDeviceID(String id) {
        deviceId = id;
        return 0;
    }

    @Implementation
    protected boolean SDRM_IsSdrmFile(int fd, String fileName) {
        String path = fd == -1 ? fileName : openFiles.get(fd);
        boolean sdrm = isSdrmFile(path);
        lastError = sdrm ? SDRMError.ERR_SUCCEED : SDRMError.ERR_FILE_NOT_SDRM_FILE;
        return sdrm;
    }

    /** Opens a handle on whichever of the two names is an existing file; -1 when neither is. */
    @Implementation
    protected int SDRM_Open(String filePath, String contentId, boolean httpPE) {
        String path = new java.io.File(filePath == null ? "" : filePath).isFile() ? filePath : contentId;
        if (path == null || !new java.io.File(path).isFile()) {
            lastError = SDRMError.ERR_FILE_NOT_SDRM_FILE;
            return -1;
        }
        synchronized (ShadowSDRMCoreModule.class) {
            openFiles.put(++lastFd, path);
            return lastFd;
        }
    }

    /** No licence is held, so protected content cannot be read. */
    @Implementation
    protected int SDRM_Read(int fd, byte[] buffer, int size) {
        lastError = SDRMError.ERR_LIC_NOT_FOUND;
        return -1;
    }

    @Implementation
    protected int SDRM_Seek(int fd, long offset, int pos) {
        lastError = SDRMError.ERR_LIC_NOT_FOUND;
        return -1;
    }

    @Implementation
    protected void SDRM_Close(int fd) {
        openFiles.remove(fd);
    }

    /** Licence acquisition always refuses: no licence is made. */
    @Implementation
    protected String[] SDRM_AcquireLicense(int fd, String contentId, String user, String device) {
        lastError = SDRMError.ERR_LIC_NOT_FOUND;
        return null;
    }

    @Implementation
    protected String[] SDRM_ReadLicenseInfo(int fd, String user, String device) {
        lastError = SDRMError.ERR_LIC_NOT_FOUND;
        return null;
    }

    @Implementation
    protected int SDRM_GetLastError(int errorCode) {
        return lastError;
    }

    /** There is no secure time server; an empty answer makes the callers use the device's clock. */
    @Implementation
    protected String SDRM_GetSecureTime() {
        return "";
    }

    @Implementation
    protected boolean SDRM_IsAuthenticated() {
        return false;
    }

    @Implementation
    protected boolean SDRM_IsRooting() {
        return false;
    }
}
