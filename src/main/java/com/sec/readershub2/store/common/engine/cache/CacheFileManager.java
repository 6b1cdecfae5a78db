/*
 * Stores downloaded data as files in one cache directory; each file holds a header with the source
 * URL and an expiry time, followed by the raw bytes. saveFile writes that layout through an
 * ObjectOutputStream. loadUrl reads back only the header into an HttpFileInfo, while loadFile
 * skips the header and returns the remaining bytes. Both readers therefore depend on the writer's
 * order: writeUTF, then writeLong, then the data. The other methods delete one file, list the file
 * names or empty the directory.
 */
package com.sec.readershub2.store.common.engine.cache;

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
	/**
	 * Directory that holds every cache file. It is set once and may not exist yet, so saveFile
	 * calls checkCacheDir before writing.
	 */
	private File cacheDir;
	
	public CacheFileManager(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	/**
	 * Uses mkdir, not mkdirs, so it returns false when a parent directory is missing; a directory
	 * that already exists gives true without further checks.
	 */
	public boolean checkCacheDir() {
        if (!cacheDir.exists()) {
            return cacheDir.mkdir();
        }
        return true;
    }

	public void saveFile(final String filename, final String url, final long expire, final byte[] data) throws IOException {
		if (checkCacheDir()) {

			File file = new File(cacheDir, filename);
			// An existing file of the same name is replaced, not appended to.
			if (file.exists()) {
				file.delete();
			}

			try {
				file.createNewFile();
			} catch (IOException e) {
				Log.i("ReadersHubStore", "Failed to create File" + e.toString());
				throw e;
			}

			FileOutputStream fos = null;
			ObjectOutputStream oos = null;

			try {
				fos = new FileOutputStream(file);
				oos = new ObjectOutputStream(fos);
				// This field order is the file format: readers must call readUTF, then readLong,
				// before reading any data bytes.
				oos.writeUTF(url);
				oos.writeLong(expire);
				// The data bytes go through the object stream's block-data mode, so loadFile reads
				// them back through an ObjectInputStream rather than from the raw file.
				oos.write(data);
			} catch (IOException e) {
				Log.i("ReadersHubStore", "Failed to store File" + e.toString());
				throw e;
			} finally {
				if (oos != null) {
					try {
						oos.close();
					} catch (IOException e) {
						Log.i("ReadersHubStore", "Failed to close ObjectOutputStream" + e.toString());
					}
				}

				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						Log.i("ReadersHubStore", "Failed to close FileOutputStream" + e.toString());
					}
				}
			}
		} else {
			// A directory that cannot be created is only logged; the caller gets no exception and
			// nothing is saved.
			Log.i("ReadersHubStore", "Cache Directory not exist or failed to make dir.");
		}
	}

	/**
	 * Returns null when the file does not exist; otherwise returns an HttpFileInfo with filename,
	 * url and expire taken from the header, without reading the data bytes.
	 */
	public HttpFileInfo loadUrl(final String filename) throws IOException {
		File file = new File(cacheDir, filename);
		if (file.exists()) {

			HttpFileInfo ret = new HttpFileInfo();
			ret.filename = filename;

			FileInputStream fis = null;
			ObjectInputStream ois = null;

			try {
				fis = new FileInputStream(file);
				ois = new ObjectInputStream(fis);
				ret.url = ois.readUTF();
				ret.expire = ois.readLong();
			} catch (IOException e) {
				Log.i("ReadersHubStore", "Failed to load File" + e.toString());
				throw e;
			} finally {
				if (ois != null) {
					try {
						ois.close();
					} catch (IOException e) {
						Log.i("ReadersHubStore", "Failed to close ObjectInputStream" + e.toString());
					}
				}

				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						Log.i("ReadersHubStore", "Failed to close FileInputStream" + e.toString());
					}
				}
			}

			return ret;
		}

		return null;
	}

	public byte[] loadFile(String filename) throws IOException {
		File file = new File(cacheDir, filename);
		if (file.exists()) {

			FileInputStream fis = null;
			ObjectInputStream ois = null;

			ByteArrayOutputStream baos = null;

			try {
				fis = new FileInputStream(file);
				ois = new ObjectInputStream(fis);
				ois.readUTF();
				ois.readLong();

				baos = new ByteArrayOutputStream(1024);
				byte[] buf = new byte[1024];
				int readByte = 0;
				// read returns -1 at the end of the block data, which ends the loop; an entry
				// saved with an empty array yields a zero-length result.
				while ((readByte = ois.read(buf)) >= 0) {
					baos.write(buf, 0, readByte);
				}

				return baos.toByteArray();
			} catch (IOException e) {
				Log.i("ReadersHubStore", "Failed to load File" + e.toString());
				throw e;
			} finally {
				if (baos != null) {
					try {
						baos.close();
					} catch (IOException e) {
						Log.i("ReadersHubStore", "Failed to close ByteArrayOutputStream" + e.toString());
					}
				}

				if (ois != null) {
					try {
						ois.close();
					} catch (IOException e) {
						Log.i("ReadersHubStore", "Failed to close ObjectInputStream" + e.toString());
					}
				}

				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						Log.i("ReadersHubStore", "Failed to close FileInputStream" + e.toString());
					}
				}
			}
		}

		// Reached only when the file is absent; read errors throw instead of returning null.
		return null;
	}

	/**
	 * Returns false when the file is absent or cannot be deleted.
	 */
	public boolean remove(final String filename) {
		File file = new File(cacheDir, filename);
		return file.delete();
	}

	public String[] list() {
		// A missing directory gives an empty array rather than null.
		return cacheDir.exists()? cacheDir.list() : new String[0];
	}

	public void removeAllCache() {
        // listFiles returns null when the directory is absent or is not a directory. Only direct
        // children are deleted, and a failure to delete a single file is ignored.
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
		}else {
            Log.e("ReadersHubStore", "removeAllCache fils is null");
        }
    }
}
