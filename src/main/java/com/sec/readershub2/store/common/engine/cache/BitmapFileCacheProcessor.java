/*
 * Persists downloaded bitmaps as files in a cache directory and reads them back, keeping a
 * URL-to-file-name map in memory and a copy of it in SharedPreferences. initialize builds the
 * queue, map and CacheFileManager and starts a thread that rebuilds the map from unexpired files.
 * putBitmap and refreshCache enqueue work that one save thread at a time drains, scaling and
 * compressing each bitmap before handing it to CacheFileManager with a five-day expiry.
 * getBitmapBytes and the getBitmap overloads resolve a URL through the map, falling back to the
 * stored preferences, and decode the bytes. shutDown nulls the shared state, which the worker
 * threads check in order to stop.
 */
package com.sec.readershub2.store.common.engine.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Environment;
import android.os.StatFs;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.http.HttpFileInfo;
import com.sec.widget.WebImageView.WebImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class BitmapFileCacheProcessor {

	private static final String FILE_EXTENSION = ".cache_img";
	/**
	 * Minimum free space, in whole megabytes, on the data partition; below it the save thread
	 * wipes the whole cache before saving more.
	 */
	public static final long SAVE_MIN_SIZE = 10;
	/**
	 * Once the URL map holds more than this many entries, the save thread wipes both the cache and
	 * the map.
	 */
	private static final int FILE_MAX_COUNT = 2000;
	private static final long MBYTE_1 = 1024 * 1024;
	/**
	 * 432,000,000 ms, added to the save time to form each file's expiry; the value still fits in
	 * an int.
	 */
	private static final int EXPIRE_DATE = 60 * 60 * 24 * 1000 * 5; // 5 days
	private static final BitmapFileCacheProcessor instance = new BitmapFileCacheProcessor();
	/**
	 * Bounded to 20 entries by initialize; putBitmap reports false instead of blocking when it is
	 * full.
	 */
	private BlockingQueue<FileInfo> queueForSave;
	/**
	 * URL to cache file name for files found on disk and not expired; refreshExpiredFiles rebuilds
	 * it from the directory.
	 */
	private ConcurrentHashMap<String, String> fileUrlMap;
	/**
	 * Null means not initialized or shut down; when set, true means no save thread is running, and
	 * getAndSet(false) lets exactly one caller start one.
	 */
	private volatile AtomicBoolean toDoWorks;
	private Object lock = new Object();
	private File cacheDir;
	private CacheFileManager cache;

	private BitmapFileCacheProcessor() {
	}

	public static BitmapFileCacheProcessor getInstance() {
		return instance;
	}

	/**
	 * Double-checked under lock so concurrent callers build the state once; a null argument keeps
	 * the directory from an earlier call, which is how putBitmap and getBitmapBytes re-initialize
	 * after shutDown.
	 */
	public void initialize(File cacheDir) {
		if (toDoWorks == null) {
			synchronized (lock) {
				if (toDoWorks != null)
					return;
				if (cacheDir != null)
					this.cacheDir = cacheDir;
				Log.i("ReadersHubStore",
						"BitmapFileCacheIdleProcessor intialize.............");
				queueForSave = new ArrayBlockingQueue<FileInfo>(20);
				fileUrlMap = new ConcurrentHashMap<String, String>();
				cache = new CacheFileManager(this.cacheDir);
				// Written last: the field is volatile, so a thread that reads it as non-null also
				// sees the queue, map and manager assigned above.
				toDoWorks = new AtomicBoolean(true);
				invokeThreadForLoad();
			}
		}
	}

	/**
	 * Leaves cacheDir set, so a later putBitmap or getBitmapBytes can initialize again through
	 * initialize(null); files on disk are not touched.
	 */
	public void shutDown() {
		synchronized (lock) {
			Log.i("ReadersHubStore",
					"BitmapFileCacheIdleProcessor shutdown.............");
			toDoWorks = null;
			if (queueForSave != null)
				queueForSave.clear();
			queueForSave = null;
			if (fileUrlMap != null)
				fileUrlMap.clear();
			fileUrlMap = null;
			cache = null;
		}
	}

	public boolean putBitmap(String url, Bitmap bitmap, int maxWidth,
			int maxHeight) {
		// Re-initializes lazily only when a directory was given earlier; otherwise queueForSave
		// would still be null below.
		if (toDoWorks == null) {
			if (cacheDir == null) {
				Log.i("ReadersHubStore",
						"BitmapFileCacheProcessor is not initialized yet.");
				return false;
			}
			initialize(null);
		}

		FileInfo fileInfo = new FileInfo(url, bitmap, maxWidth, maxHeight);

		// offer never blocks the caller; when the queue is full, the bitmap is simply not saved.
		boolean result = queueForSave.offer(fileInfo);
		if (result) {
			invokeThreadForSave();
		} else {
			Log.i("ReadersHubStore",
					"Increase BitmapFileCacheProcessor queue size........");
		}

		return result;
	}

	public void refreshCache() {
		if (queueForSave != null) {
			// A FileInfo built with no arguments is a sentinel that makes the save thread rescan
			// the directory instead of saving.
			queueForSave.offer(new FileInfo());
			invokeThreadForSave();
		}
	}

	public boolean removeCache(String url) {
		if (url == null || fileUrlMap == null || cache == null)
			return false;

		String fileName = fileUrlMap.get(url);
		if (fileName == null || fileName.length() <= 0)
			return false;

		// The stored preferences entry is dropped only after the file delete succeeds.
		boolean result = cache.remove(fileName);
		if (result) {
			SharedPreferences configPrefs = WebImageView.getMXContext()
					.getSharedPreferences("RH_STORE_CACHE_IMAGE_INFO",
							Context.MODE_PRIVATE);
			if (configPrefs.contains(url)) {
				SharedPreferences.Editor configEditor = configPrefs.edit();
				configEditor.remove(url);
				configEditor.commit();
			}
			Log.i("ReadersHubStore", "remove cache, file : " + url);
		}
		return result;
	}

	private void invokeThreadForLoad() {
		Thread runThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					refreshExpiredFiles();
				} catch (RuntimeException re) {
					Log.i("ReadersHubStore",
							"invokeThreadForLoad Exception ........"
									+ re.toString());
				}
			}
		});
		runThread.start();
	}

	private void refreshExpiredFiles() {
		if (toDoWorks == null || cacheDir == null || cache == null
				|| fileUrlMap == null)
			return;

		String[] fileNames = cache.list();
		if (fileNames == null)
			return;

		HttpFileInfo httpFileInfo;
		// The map is cleared first so it ends up holding only files found and not expired; for two
		// files with the same URL, putIfAbsent keeps the first one listed.
		fileUrlMap.clear();

		for (String fileName : fileNames) {
			if (fileName == null || fileName.indexOf('.') < 0)
				continue;

			// Only names whose last dot begins the exact .cache_img suffix are processed, so
			// "a.cache_img.tmp" is skipped.
			String ext = fileName.substring(fileName.lastIndexOf('.'));
			if (ext != null && ext.equals(FILE_EXTENSION)) {
				try {
					httpFileInfo = cache.loadUrl(fileName);
					if (httpFileInfo == null)
						continue;

					// Expired files are deleted from disk rather than mapped.
					if (httpFileInfo.expire < System.currentTimeMillis())
						removeFile(httpFileInfo.filename);
					else
						fileUrlMap.putIfAbsent(httpFileInfo.url,
								httpFileInfo.filename);

				} catch (IOException e) {
					Log.i("ReadersHubStore",
							"refreshExpiredFiles" + e.toString());
				}
			} else {
				continue;
			}

		}
	}

	private void removeFile(String fileName) {
		if (fileName == null || cache == null)
			return;

		boolean result = cache.remove(fileName);
		if (result)
			Log.i("ReadersHubStore",
					"Cache File Delete:" + fileName);
	}

	private void invokeThreadForSave() {
		if (toDoWorks == null)
			return;

		// Only the caller that flips true to false starts a thread; the others rely on the running
		// thread to drain the queue.
		if (toDoWorks.getAndSet(false)) {
			Thread runThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						FileInfo fileInfo;
						boolean result = true;
						// Free space is measured on the data partition, not necessarily the one
						// holding cacheDir.
						File path = Environment.getDataDirectory();
						StatFs stat = new StatFs(path.getPath());
						long blockSize = stat.getBlockSize();
						long availableBlocks;
						long availSizeMByte;
						int readCount;

						while (result) {
							if (toDoWorks == null || queueForSave == null
									|| cacheDir == null)
								return;

							availableBlocks = stat.getAvailableBlocks();
							// Example: 2,000 free blocks of 4,096 bytes is 8,192,000 bytes, or 7
							// whole MB, which is under SAVE_MIN_SIZE, so the whole cache is wiped.
							availSizeMByte = (availableBlocks * blockSize)
									/ MBYTE_1;

							readCount = fileUrlMap.size();

							if (availSizeMByte < SAVE_MIN_SIZE
									|| readCount > FILE_MAX_COUNT) {
								if (cache != null)
									cache.removeAllCache();
								fileUrlMap.clear();
							}

							// Waits up to five seconds for work; an empty wait ends the loop and
							// the thread.
							fileInfo = queueForSave.poll(5L,
									TimeUnit.SECONDS);
							if (fileInfo == null) {
								result = false;
								break;
							}

							if (fileInfo.refresh)
								refreshExpiredFiles();
							else
								saveBitMap(fileInfo);

						}

					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					} catch (RuntimeException re) {
						Log.i("ReadersHubStore",
								"invokeThreadForSave Exception ........"
										+ re.toString());
					}

					// The flag is set to true before the queue is checked, so an item offered
					// while this thread was exiting is started either by its own offer or by this
					// restart.
					if (toDoWorks != null) {
						toDoWorks.set(true);
						BlockingQueue<FileInfo> queue = queueForSave;
						if (queue != null && !queue.isEmpty())
							invokeThreadForSave();
					}
				}
			});
			runThread.start();
		}
	}

	private void saveBitMap(FileInfo fileInfo) {

		if (toDoWorks == null)
			return ;
		
		String fileName = null;
		Bitmap bitmap;

		// With both limits positive, the bitmap is shrunk to fit before saving; otherwise it is
		// saved at its own size.
		if (fileInfo.width > 0 && fileInfo.height > 0) {
			bitmap = fileInfo.bitMap;
			Point pt = getScaledSize(bitmap.getWidth(), bitmap.getHeight(),
					fileInfo.width, fileInfo.height);
			// The source may have been recycled by its owner after being queued, so it is checked
			// again before it is read for scaling.
			if(fileInfo.bitMap.isRecycled())
				return;
			bitmap = Bitmap.createScaledBitmap(bitmap, pt.x, pt.y, true);
			if (bitmap != null) {
				fileName = saveFile(fileInfo.url, bitmap, fileInfo.width,
						fileInfo.height);
				// createScaledBitmap may return the source itself, which belongs to the caller and
				// must not be recycled here.
				if (bitmap != fileInfo.bitMap)
					bitmap.recycle();
			}

		} else {
			if(fileInfo.bitMap.isRecycled())
				return;
			bitmap = fileInfo.bitMap;
			fileName = saveFile(fileInfo.url, bitmap, fileInfo.width,
					fileInfo.height);
		}

		if (fileName != null && fileUrlMap != null) {
			// A concurrent save may already have mapped this URL; the newer file is then deleted
			// so each URL maps to one file.
			if (fileUrlMap.get(fileInfo.url) == null) {
				fileUrlMap.putIfAbsent(fileInfo.url, fileName);
				setStoreCacheImageInfo(WebImageView.getMXContext(),fileInfo.url,fileName);
			} else {
				removeFile(fileName);
			}
		}
	}
	
	/**
	 * commit writes synchronously, so the mapping survives a restart and lets getBitmapBytes find
	 * files not yet in fileUrlMap.
	 */
	public static void setStoreCacheImageInfo(Context context, String key, String value) {
		SharedPreferences configPrefs = context.getSharedPreferences("RH_STORE_CACHE_IMAGE_INFO",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor configEditor = configPrefs.edit();
		configEditor.putString(key, value);
		configEditor.commit();
	}
	
	/**
	 * Returns an empty string when no file was recorded for the key.
	 */
	public static String getStoreCacheImageInfo(Context context, String key) {
		SharedPreferences configPrefs = context.getSharedPreferences("RH_STORE_CACHE_IMAGE_INFO",
				Context.MODE_PRIVATE);

		return configPrefs.getString(key, "");
	}

	/**
	 * Returns an empty name when the input is unusable, null when the URL is already mapped or the
	 * write fails, and otherwise the new file name.
	 */
	private String saveFile(String url, Bitmap bitmap, int width, int height) {
		String filename = "";
		ByteArrayOutputStream out = null;

		if (url == null || bitmap == null || bitmap.isRecycled()
				|| toDoWorks == null)
			return filename;

		filename = getFilename(cacheDir, url);

		try {
			out = new ByteArrayOutputStream();

			if(bitmap.isRecycled())
				return null;

			// The format follows the URL suffix: "x/cover.jpg" gives JPEG, and anything else gives
			// PNG, including a URL with no dot, whose whole text becomes the suffix; both use
			// quality 100.
			String type = url.substring(url.lastIndexOf('.') + 1);
			if (type.equals("jpg") || type.equals("JPG"))
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			else
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

			// Checked again just before writing, so a URL already saved by another pass is not
			// written twice.
			if (fileUrlMap.get(url) == null) {
				if (cache != null)
					cache.saveFile(filename, url, System.currentTimeMillis()
							+ EXPIRE_DATE, out.toByteArray());
			} else {
				filename = null;
			}

		} catch (FileNotFoundException e) {
			Log.i("ReadersHubStore", "saveBitmap" + e.toString());
			filename = null;
		} catch (IOException e) {
			Log.i("ReadersHubStore", "saveBitmap" + e.toString());
			filename = null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.i("ReadersHubStore",
							"saveBitmap" + e.toString());
				}
			}
		}
		return filename;
	}

	private Point getScaledSize(int srcWidth, int srcHeight, int maxWidth,
			int maxHeight) {
		// Fits the longer side to its limit and scales the other side by integer division, keeping
		// the aspect ratio: 800x600 into 200x200 gives 200x150, and 300x600 gives 100x200.
		Point point = new Point(maxWidth, maxHeight);
		float newX;
		float newY;

		if (srcWidth >= srcHeight) {
			point.x = maxWidth;
			newY = (srcHeight * maxWidth) / srcWidth;
			point.y = (int) newY;
		} else {
			point.y = maxHeight;
			newX = (srcWidth * maxHeight) / srcHeight;
			point.x = (int) newX;
		}
		return point;
	}

	public byte[] getBitmapBytes(String url) {
		if (toDoWorks == null) {
			if (cacheDir == null) {
				Log.i("ReadersHubStore",
						"BitmapFileCacheProcessor is not initialized yet.");
				return null;
			}
			initialize(null);
		}

		if (url == null) {
			return null;
		}
		byte[] bytes = null;
		String fileName = fileUrlMap.get(url);
		// On a map miss the persisted preferences are consulted, which covers files saved in an
		// earlier run or after the map was rebuilt.
		if (fileName == null) {
			SharedPreferences configPrefs = WebImageView.getMXContext()
					.getSharedPreferences("RH_STORE_CACHE_IMAGE_INFO",
							Context.MODE_PRIVATE);
			if (configPrefs.contains(url)) {
				fileName = configPrefs.getString(url, "");
			} else {
				fileUrlMap.remove(url);
				return null;
			}
		}

		try {
			bytes = cache.loadFile(fileName);
		} catch (IOException e) {
			Log.i("ReadersHubStore",
					"cache load" + e.toString());
		}

		// A failed load drops the URL from the map, so the next call goes back to the preferences.
		if (bytes == null) {
			fileUrlMap.remove(url);
		}

		return bytes;
	}

	public Bitmap getBitmap(String url) {
		byte[] bytes = getBitmapBytes(url);
		if (bytes == null) {
			return null;
		}

		Bitmap bitMap = null;
		try {
			bitMap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (OutOfMemoryError e) {
			if (Log.V_ENABLED) {
				e.printStackTrace();
			}
		}
		return bitMap;
	}

	public Bitmap getBitmap(String url, int width, int height) {
		Bitmap bitMap = null;
		if (width <= 0 || height <= 0) {
			bitMap = getBitmap(url);
		} else {
			byte[] bytes = getBitmapBytes(url);
			if (bytes == null)
				return null;
			BitmapFactory.Options options;
			options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// This first pass only reads the header into outWidth and outHeight, without
			// allocating pixels.
			BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
			// The smaller ratio keeps the decoded image at least as large as the target on both
			// sides: 1200x800 into 300x400 gives ratios 4 and 2, so inSampleSize 2 decodes
			// 600x400; a ratio of 0 for a smaller image decodes at full size.
			int widthRatio = options.outWidth / width;
			int heightRatio = options.outHeight / height;
			int SampleSize;
			if (widthRatio < heightRatio)
				SampleSize = widthRatio;
			else
				SampleSize = heightRatio;

			options = new BitmapFactory.Options();
			options.inSampleSize = SampleSize;

			try {
				bitMap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
						options);
				if (bitMap != null)
					bitMap = Bitmap.createScaledBitmap(bitMap, width, height, false);
			} catch (OutOfMemoryError e) {
				if (Log.V_ENABLED) {
					e.printStackTrace();
				}
			}
		}
		return bitMap;
	}

	/*
	 * Builds a cache file name from the URL hash, moving on to the next hash
	 * value while the name is already taken in the cache directory.
	 */
	private static String getFilename(File cacheDir, String url) {

		String result;

		int hashCode = url.hashCode();

		StringBuilder sb = new StringBuilder(8);
		// Hash 0x1a2b becomes "00001a2b.cache_img"; if that file exists, the next value,
		// "00001a2c", is tried.
		BitmapFileCacheProcessor.appendAsHex(hashCode, sb);
		sb.append(FILE_EXTENSION);

		result = sb.toString();

		File file = new File(cacheDir, result);

		while (file.exists()) {
			sb = new StringBuilder(8);
			// Incrementing past Integer.MAX_VALUE wraps to a negative value, whose hex form is
			// already eight digits.
			hashCode++;
			BitmapFileCacheProcessor.appendAsHex(hashCode, sb);
			sb.append(FILE_EXTENSION);

			result = sb.toString();

			file = new File(cacheDir, result);
		}

		return result;
	}

	/**
	 * Left-pads the hex form to eight digits; negative values already have eight digits and get no
	 * padding.
	 */
	private static void appendAsHex(int value, StringBuilder sb) {
		String hex = Integer.toHexString(value);
		switch (hex.length()) {
		case 1:
			sb.append("0000000");
			break;
		case 2:
			sb.append("000000");
			break;
		case 3:
			sb.append("00000");
			break;
		case 4:
			sb.append("0000");
			break;
		case 5:
			sb.append("000");
			break;
		case 6:
			sb.append("00");
			break;
		case 7:
			sb.append("0");
			break;
		}
		sb.append(hex);
	}

	/**
	 * Handle file info that needs to store
	 * 
	 */
	private static class FileInfo {
		private String url;
		private Bitmap bitMap;
		private int width;
		private int height;
		/**
		 * True only for the no-argument sentinel queued by refreshCache; such an entry carries no
		 * url or bitmap.
		 */
		private boolean refresh;

		FileInfo(String url, Bitmap bitMap, int width, int height) {
			this.url = url;
			this.bitMap = bitMap;
			this.refresh = false;
			this.width = width;
			this.height = height;
		}

		FileInfo() {
			this.refresh = true;
		}
	}
}
