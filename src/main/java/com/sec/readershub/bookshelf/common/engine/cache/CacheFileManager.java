/*
 * Stores cached HTTP bodies as one file per key inside a single directory. Each file holds the
 * source URL, an expiry value and then the raw bytes, written through an ObjectOutputStream.
 * saveFile writes that layout, loadUrl reads back only the URL and expiry into an HttpFileInfo
 * named by the key, and loadFile skips those two header fields to return the body. remove, list
 * and removeAllCache work on the directory's entries directly.
 */
package com.sec.readershub.bookshelf.common.engine.cache;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.http.HttpFileInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class CacheFileManager {
    private File mCacheDir;

    public CacheFileManager(File dir) {
        mCacheDir = dir;
    }
    
    /**
     * Uses mkdir, so only the last path element is created; if its parent is missing this returns
     * false and saveFile returns without writing.
     */
    public boolean checkCacheDir() {
        if (!mCacheDir.exists()) {
            return mCacheDir.mkdir();
        }
        return true;
    }

    /**
     * Any earlier file under the same key is deleted first, so a save replaces the entry instead
     * of appending to it. A false result from createNewFile is not checked; only an IOException
     * stops the save, and it is rethrown after logging.
     */
    public void saveFile(String key, String url, long expire, byte[] obj) throws IOException {
        if (!checkCacheDir()) {
            Log.i("ReadersHubClient", "Cache Directory not exist or failed to make dir.");
            return;
        }

        File file = new File(mCacheDir, key);
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            Log.i("ReadersHubClient", "Failed to create File", e);
            throw e;
        }

        FileOutputStream fos = null;
        ObjectOutputStream oo = null;
        try {
            fos = new FileOutputStream(file);
            oo = new ObjectOutputStream(fos);

            // This order defines the layout that loadUrl and loadFile read back: a UTF url, then
            // an 8-byte long expire, then the body bytes.
            oo.writeUTF(url);
            oo.writeLong(expire);
            oo.write(obj);

        } catch (IOException e) {
            Log.i("ReadersHubClient", "Failed to store File", e);
            throw e;
        } finally {
            // The object stream is closed before the file stream so its buffered data reaches fos
            // first; close failures are only logged.
            if (oo != null) {
                try {
                    oo.close();
                } catch (IOException e) {
                    Log.i("ReadersHubClient", "Failed to close ObjectOutputStream", e);
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.i("ReadersHubClient", "Failed to close FileOutputStream", e);
                }

            }
        }
    }

    /**
     * Returns null when no file exists for the key; otherwise only the header is read, and expire
     * is returned as stored without being compared to the current time.
     */
    public HttpFileInfo loadUrl(String key) throws IOException {
        File file = new File(mCacheDir, key);
        if (!file.exists()) {
            return null;
        }

        HttpFileInfo obj = new HttpFileInfo();
        obj.filename = key;
        FileInputStream fis = null;
        ObjectInputStream oi = null;
        try {
            fis = new FileInputStream(file);
            oi = new ObjectInputStream(fis);

            obj.url = oi.readUTF();
            obj.expire = oi.readLong();
        } catch (IOException e) {
            Log.i("ReadersHubClient", "Failed to load File", e);
            throw e;
        } finally {
            if (oi != null) {
                try {
                    oi.close();
                } catch (IOException e) {
                    Log.i("ReadersHubClient", "Failed to close ObjectInputStream", e);
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    Log.i("ReadersHubClient", "Failed to close FileInputStream", e);
                }
            }
        }
        return obj;
    }

    public byte[] loadFile(String key) throws IOException {
        File file = new File(mCacheDir, key);
        if (!file.exists()) {
            return null;
        }
        byte[] obj = null;

        FileInputStream fis = null;
        ObjectInputStream oi = null;
        ByteArrayOutputStream bos = null;
        try {
            fis = new FileInputStream(file);
            oi = new ObjectInputStream(fis);
            bos = new ByteArrayOutputStream(1024);
            
            // skip the stored url and expire time
            oi.readUTF();
            oi.readLong();
            byte[] data = new byte[1024];
            int len;
            // read returns -1 only at end of stream, so chunks of up to 1024 bytes are copied
            // until then; an empty stored body gives a zero-length array, not null.
            while (-1 < (len = oi.read(data))) {
                bos.write(data, 0, len);
            }
            obj = bos.toByteArray();
        } catch (IOException e) {
            Log.i("ReadersHubClient", "Failed to load File", e);
            throw e;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    Log.i("ReadersHubClient", "Failed to close ByteArrayOutputStream", e);
                }
            }
            if (oi != null) {
                try {
                    oi.close();
                } catch (IOException e) {
                    Log.i("ReadersHubClient", "Failed to close ObjectInputStream", e);
                }
            }

            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    Log.i("ReadersHubClient", "Failed to close FileInputStream", e);
                }
            }
        }
        return obj;
    }

    /**
     * Returns false when no file exists for the key or it cannot be deleted.
     */
    public boolean remove(String key) {
        File file = new File(mCacheDir, key);

        return file.delete();
    }

    /**
     * An empty array stands for a missing directory; File.list itself can still return null on an
     * I/O error.
     */
    public String[] list() {
        if (mCacheDir.exists()) {
            return mCacheDir.list();
        }
        return new String[]{};
    }

    public void removeAllCache() {
        // listFiles gives null when the directory is missing or unreadable, so that case does
        // nothing; delete results are ignored, so entries that cannot be deleted stay.
        File[] files = mCacheDir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }
}
