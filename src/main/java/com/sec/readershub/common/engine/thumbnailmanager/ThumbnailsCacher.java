/*
 * Caches page thumbnails in two tiers: PNG files in the directory given to setPath, and an
 * in-memory map from page to an entry whose bitmap is held softly. Put writes the bitmap to disk
 * and, if asked, to memory. Get tries memory first and otherwise decodes the file, pinning
 * whatever bitmap it finds. Pinned entries sit in a page-ordered queue capped at
 * MAX_MEM_CACHE_SIZE, and the remove policy decides whether the lowest or the highest page loses
 * its pin when that queue is full. Note info is attached only to a page already held in memory.
 * All map and queue access runs under the instance lock.
 */
package com.sec.readershub.common.engine.thumbnailmanager;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.samsung.common.debug.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.ListIterator;

public class ThumbnailsCacher {

	public static enum RemovePolicy {
		REMOVE_AT_BEGINNING,
		REMOVE_AT_END
	}
	
	public static class NoteInfo {
		
		private boolean hasHighlight = false;
		private boolean hasMemo = false;
		private boolean hasVoice = false;
		private boolean hasBookmark = false;
		
		public NoteInfo(boolean hasHighlight, boolean hasMemo, boolean hasVoice, boolean hasBookmark) {
			this.hasHighlight = hasHighlight;
			this.hasMemo = hasMemo;
			this.hasVoice = hasVoice;
			this.hasBookmark = hasBookmark;
		}
		
		public boolean hasNote() {
			return (hasHighlight || hasMemo || hasVoice || hasBookmark);
		}
		
		public boolean hasHighlight() { return hasHighlight; }
		public boolean hasMemo() { return hasMemo; }
		public boolean hasVoice() { return hasVoice; }
		public boolean hasBookmark() { return hasBookmark; }
		
		public String toString() {
			return "highlight: " + hasHighlight + ", memo: " + hasMemo + ", voice: " + hasVoice + ", bookmark: " + hasBookmark;
		}
	}
	
	/**
	 * One page's memory entry: the soft reference lets the garbage collector reclaim the bitmap,
	 * while a non-null hardRef keeps it alive as long as the entry is queued.
	 */
	private static class Thumbnail {
		protected NoteInfo  noteInfo = null;
		private SoftReference<Bitmap> softRef = null;
		private Bitmap hardRef = null;
		protected boolean bitmapContainsNoteInfo = false;
		protected boolean bitmapExistsOnStorage = false;
		protected int page;
		
		public Thumbnail(int page) {
			this.page = page;
		}
		
		/**
		 * A null bitmap is ignored, so the previous one stays; if the entry is already pinned, the
		 * pin moves to the new bitmap so the old one can be reclaimed.
		 */
		public void setBitmap(Bitmap bitmap) {
			if (bitmap != null) {
				softRef = new SoftReference<Bitmap>(bitmap);
				if (hasHardRef())
					hardRef = bitmap;
			}
		}
		
		/**
		 * Pins whatever the soft reference still holds, so callers check getBitmap first.
		 */
		public Thumbnail addHardRef() {
			hardRef = softRef.get();
			return this; 
		}

		public Thumbnail deleteHardRef() {
			hardRef = null;
			return this;
		}

		public boolean hasHardRef() { return hardRef != null; }
		
		public Bitmap getBitmap() {
			return softRef.get();
		}
	}
	
	/**
	 * Caps only the pinned entries in memCacheQueue; memCache itself is unbounded, and entries
	 * beyond the cap keep just their soft reference.
	 */
	public final static int MAX_MEM_CACHE_SIZE = 160;
	
	private File  mDir;
	
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Thumbnail> memCache = new HashMap<Integer, Thumbnail>(); 
	private LinkedList<Thumbnail> memCacheQueue = new LinkedList<Thumbnail>();
	private volatile RemovePolicy removePolicy = RemovePolicy.REMOVE_AT_BEGINNING;
	
	public void setPath(String cachePath) {
		// A null or empty path keeps the previous directory, which is still created if missing.
		if (cachePath != null && !cachePath.isEmpty()) 
			mDir = new File(cachePath);
		createDirectory(mDir);
	}
	
	public String getPath() {
		return mDir != null ? mDir.getAbsolutePath() : "";
	}
	
	public void setCacheRemovePolicy(RemovePolicy removePolicy) {
		this.removePolicy = removePolicy;
	}
	
	private static void createDirectory(File dir) {
		
		if (dir != null && !dir.exists()) {
			try {
				dir.mkdirs();
			}
			catch (Exception e) {				
			};			
		}
	}
	/**
	 * Deletes files and subdirectories depth-first, then the directory itself; the result reflects
	 * only that last delete.
	 */
	private static boolean deleteDirectory(File path) {
		if (path.exists()) {
			File[] files = path.listFiles();

			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					// 하부에도 디렉토리가 있을 수 있기 때문에...
					deleteDirectory(files[i]);
				} else {
					files[i].delete();
					// 해당 디렉토리에 있는 파일을 모두 삭제
				}
			}
		}
		return path.delete();
		// 해당 디렉토리 삭제
	}
	
	/**
	 * Empties and recreates the directory on disk; memory entries and their flags are left
	 * untouched.
	 */
	public void CleanCache() {
		ThumbnailsCacher.deleteDirectory(mDir);
		ThumbnailsCacher.createDirectory(mDir);
	}
	
	public synchronized void clearMemory() {
		memCacheQueue.clear();
		memCache.clear();
	}


	
	private String getFnameSuffix() {
		String fnameSuffix = ".png";
		
		// The suffix follows the current orientation, so page 5 is stored as 5l.png in landscape
		// and 5p.png in portrait, and each orientation has its own files.
		switch (ThumbnailsManager.getInstance().getOrientation()) {
			case ORIENTATION_LANDSCAPE:
				fnameSuffix = "l.png";
			break;
			case ORIENTATION_PORTRAIT:
				fnameSuffix = "p.png";
			break;
			default:
			break;
		}
		
		return fnameSuffix;
	}
	
	public void Put(int page, Bitmap b, boolean cacheInMemory) {
		
		if (mDir == null || b == null)
			return;
		
		ThumbnailsCacher.createDirectory(mDir);
		
		// The memory entry is marked as stored on disk and pinned before the file is actually
		// written.
		if (cacheInMemory) addToMemCache(page, b, false, true, true);
		
		File file = new File(mDir, Integer.toString(page) + getFnameSuffix());
		
		try 
		{
		       FileOutputStream fOut = new FileOutputStream(file);

		       b.compress(Bitmap.CompressFormat.PNG, 90, fOut);
		       
		       fOut.close();
		}
		catch(Exception e){
			if (Log.V_ENABLED) e.printStackTrace();
		}
	}
	
	/**
	 * Only updates a page already in memory; with a null bitmap, the existing bitmap is still
	 * flagged as containing the note info.
	 */
	public synchronized void PutNoteInfo(int page, NoteInfo noteInfo, Bitmap bitmap) {
		Thumbnail thumb = memCache.get(page);
		if (thumb != null && noteInfo != null) {
			thumb.noteInfo = noteInfo;
			if (bitmap != null)
				thumb.setBitmap(bitmap);
			thumb.bitmapContainsNoteInfo = true;
		}
	}
	
	/**
	 * Removes only the file for the current orientation, and unpins the entry before taking it out
	 * of the queue.
	 */
	public synchronized  void Remove(int page) {
		File f = new File(mDir, Integer.toString(page) + getFnameSuffix());
		if (f.exists()) f.delete();
		Thumbnail thumb = memCache.remove(page);
		if (thumb != null) memCacheQueue.remove(thumb.deleteHardRef());
	}
	
	public synchronized  Bitmap Get(int page) {
		Bitmap bitmap = null;
		
		if (mDir != null) {
			
			Thumbnail thumb = memCache.get(page);
			if (thumb != null) {
				bitmap = thumb.getBitmap();
			}

			// A missing entry, or one whose bitmap was reclaimed, falls through to disk;
			// decodeFile yields null for a missing file, and addToMemCache then adds nothing.
			if (bitmap != null) {
				assureHardRef(thumb);
			}
			else {
				File file = new File(mDir, Integer.toString(page) + getFnameSuffix());
				bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				// Reloading from disk resets bitmapContainsNoteInfo to false but keeps any stored
				// noteInfo.
				addToMemCache(page, bitmap, false, true, true);
			}
		}
		return bitmap;
	}
	
	public synchronized Bitmap GetBitmapWithNoteInfo(int page) {
		Bitmap bitmap = null;
		
		Thumbnail thumb = memCache.get(page);
		// Returns null unless PutNoteInfo stored note info and flagged the bitmap as containing
		// it.
		if (thumb != null && thumb.noteInfo != null && thumb.bitmapContainsNoteInfo) {
			assureHardRef(thumb);
			bitmap = thumb.getBitmap();
		}
		
		return bitmap;
	}
	
	public synchronized NoteInfo GetNoteInfo(int page) {
		
		Thumbnail thumb = memCache.get(page);
		
		return thumb == null ? null : thumb.noteInfo;
	}


	
	public synchronized boolean contains(int page) {
		boolean bitmapExistsOnStorage = false;
		
		if (mDir != null) {
						
			Thumbnail thumb = memCache.get(page);
			if (thumb != null) {
				// An entry in memory answers from its recorded flag without checking the disk.
				bitmapExistsOnStorage = thumb.bitmapExistsOnStorage;
			}
			else {
				File file = new File(mDir, Integer.toString(page) + getFnameSuffix());
				bitmapExistsOnStorage = file.exists();
				// With a null bitmap this adds nothing, so a page not yet in memory is checked on
				// disk on every call.
				addToMemCache(page, null, false, bitmapExistsOnStorage, false);
			}
		}
		
		return bitmapExistsOnStorage;
	}


	/**
	 * Creates or reuses the page's entry and overwrites both flags on every call with a non-null
	 * bitmap.
	 */
	private synchronized void addToMemCache(int page, Bitmap bitmap, boolean bitmapContainsNoteInfo, boolean bitmapExistsOnStorage, boolean addHardRef) {
		
		if (bitmap != null) {
			
			Thumbnail thumb = memCache.get(page);
			if (thumb == null) {
				thumb = new Thumbnail(page);
				memCache.put(page, thumb);
			}
			
			thumb.setBitmap(bitmap);
			thumb.bitmapContainsNoteInfo = bitmapContainsNoteInfo;
			thumb.bitmapExistsOnStorage = bitmapExistsOnStorage;
			if (addHardRef)
				assureHardRef(thumb);
		}
	}
	
	public synchronized int getMemoryCacheSize() {
		return memCacheQueue.size();
	}
	
	// Keeps a hard reference to the thumbnail in a queue sorted by page,
	// evicting from either end according to removePolicy when the queue is full.
	private synchronized void assureHardRef(Thumbnail thumb) {
		
		// A pinned entry is already in the queue, so skipping it keeps each entry queued at most
		// once.
		if ( !thumb.hasHardRef() && thumb.getBitmap() != null ) {
			// REMOVE_AT_BEGINNING unpins the lowest page and REMOVE_AT_END the highest; unpinned
			// entries stay in memCache with only a soft reference.
			while (memCacheQueue.size() >= MAX_MEM_CACHE_SIZE) {
				if (removePolicy == RemovePolicy.REMOVE_AT_BEGINNING) {
					Thumbnail firstThumbnail = memCacheQueue.pollFirst();
					if (firstThumbnail != null)
						firstThumbnail.deleteHardRef();
				}
				else if (removePolicy == RemovePolicy.REMOVE_AT_END) {
					Thumbnail lastThumbnail = memCacheQueue.pollLast();
					if (lastThumbnail != null)
						lastThumbnail.deleteHardRef();
				}
			}
			if (memCacheQueue.isEmpty())
				memCacheQueue.add(thumb.addHardRef());
			else if (memCacheQueue.getFirst().page > thumb.page) {
				memCacheQueue.addFirst(thumb.addHardRef());
			}
			else if (memCacheQueue.getLast().page < thumb.page) {
				memCacheQueue.addLast(thumb.addHardRef());
			}
			else {
				// Walks to the first higher page and inserts before it: for a queue of 3, 5, 9 and
				// page 7, the walk stops at 9, steps back, and gives 3, 5, 7, 9.
				ListIterator<Thumbnail> it = memCacheQueue.listIterator();
				while (it.hasNext()) {
					Thumbnail t = it.next();
					if (thumb.page < t.page) {
						it.previous();
						it.add(thumb.addHardRef());
						break;
					}
					else if ( !it.hasNext() ) {
						it.add(thumb.addHardRef());
						break;
					}
				}
			}		
		}
	}
	

	
	/**
	 * Returns 0 for an empty queue, the same value as a queue whose first page is 0.
	 */
	public synchronized int getFirstPageInCache() {
		return memCacheQueue.isEmpty() ? 0: memCacheQueue.getFirst().page;
	}
	
	public synchronized int getLastPageInCache() {
		return memCacheQueue.isEmpty() ? 0: memCacheQueue.getLast().page;
	}
}
