/*
 * Keeps a window of loaded Page objects around the reader's position, along with preview bitmaps
 * keyed by page sequence and short sounds loaded into a SoundPool. The constructor rounds the
 * requested slot count through getProperSlots. getPageRange and getMinRange then place a window of
 * that many pages around a page number, and the list methods let callers insert pages in page
 * order and drop them from either end. Methods over the page list are synchronized; preview and
 * sound methods are not. clear recycles every bitmap and page, releases the sound pool and leaves
 * the fields null.
 */
package com.sec.readershub.comics.imagecut.engine;

import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;

import com.samsung.common.bitmap.BitmapUtils;
import com.samsung.common.debug.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ContentCache {
	private int slots = DEFAULT_SLOTS;
	private static final int DEFAULT_SLOTS = 10;
	private static final int DEFAULT_SLOT_UNIT = 2;
	private int slotUnit = DEFAULT_SLOT_UNIT;
	
	/**
	 * Pages in ascending page order with the lowest at index 0; getAddIndex and the cached min/max
	 * getters rely on that order.
	 */
	private ArrayList<Page> pages = null;
	private HashMap<Integer, Bitmap> previews = null;
	/**
	 * Maps a sound name to the sound ID that SoundPool.load returned for it.
	 */
	private HashMap<String, Integer> sounds = null;
	private SoundPool soundPool = null;
	
	public ContentCache(int slots, int slotUnit) {
		this.slots = getProperSlots( slots, slotUnit );
		
		previews = new HashMap<Integer, Bitmap>();
		pages = new ArrayList<Page>( this.slots );
		sounds = new HashMap<String, Integer>();
        // The pool plays at most five streams at once on the music stream.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
	}
	
	public ContentCache(int slots) {
		this(slots, DEFAULT_SLOT_UNIT);
	}
	
	public ContentCache() {
		this(DEFAULT_SLOTS, DEFAULT_SLOT_UNIT);
	}
	
	/**
	 * For the default unit of 2, the count becomes 2 plus the smallest multiple of 4 that covers
	 * the request: 10 stays 10 (2 + 2×4), 11 becomes 14, and anything up to 2 becomes 2. Any other
	 * unit only forces an odd count, so 10 becomes 11 and 9 stays 9.
	 */
	private int getProperSlots(int slots, int slotUnit) {
		int retSlots = 0;
		if( slotUnit == DEFAULT_SLOT_UNIT ) {
			int n = slots - slotUnit;
			if( n < 0 ) 
				n = 0;
			int cnt = n / (slotUnit*2);
			if( n % (slotUnit*2) != 0 )
				cnt += 1;
			retSlots = slotUnit + (cnt * (slotUnit * 2));
		}
		else {
			if ( slots % 2 == 0 ) {
				retSlots = slots + 1;
			}
			else {
				retSlots = slots;
			}
		}
		return retSlots;
	}
	
	public int getSlots() {
		return slots;
	}
	
	public int getUsingSlots() {
		return pages.size();
	}
	
	public boolean isFullSlot() {
		if( getUsingSlots() == getSlots() ) 
			return true;
		else
			return false;
	}
	
	/**
	 * Pages kept on each side of the current one; 10 slots with unit 2 give 4.
	 */
	private int getHalfSlot() {
		return (this.slots - slotUnit) / 2;
	}
	
	/**
	 * Pages up to this number get the window that starts at page 1, and the same margin at the end
	 * selects the last window; 10 slots give 6.
	 */
	private int getEdgeSlot() {
		return (this.slots / 2) + 1;
	}
	
	/**
	 * With 10 slots, unit 2 and 50 pages: page 6 gives 1–10, and page 45 is past 50−6 so it gives
	 * 41–50. Page 21 gives 17–26, while even page 20 starts one lower and gives 15–24 rather than
	 * 16–25.
	 */
	public PageRange getPageRange( int pageNo, int maxPage ) {
		PageRange pageRange = new PageRange();
		int halfSlot = getHalfSlot();
		int edgeSlot = getEdgeSlot();
		
		if( pageNo <= edgeSlot ) {
			pageRange.setMin(1);
			pageRange.setMax(maxPage >= slots ? slots : maxPage);
		}
		else if( pageNo > (maxPage - edgeSlot) ) {
			pageRange.setMin(maxPage - slots + 1);
			pageRange.setMax(maxPage);
		}
		else {
			int n = pageNo - halfSlot;
			if( slotUnit == DEFAULT_SLOT_UNIT && pageNo % 2 == 0 )
				n = pageNo - halfSlot - 1;
			pageRange.setMin(n);
			pageRange.setMax(n+slots-1);
		}
		
		return pageRange;
	}
	
	/**
	 * Computes the same lower bound as getPageRange without building a PageRange.
	 */
	public int getMinRange( int pageNo, int maxPage ) {
		int halfSlot = getHalfSlot();
		int edgeSlot = getEdgeSlot();
		int min = 0;
		
		if( pageNo <= edgeSlot ) {
			min = 1;
		}
		else if( pageNo > (maxPage - edgeSlot) ) {
			min = maxPage - slots + 1;
		}
		else {
			min = pageNo - halfSlot;
			if( slotUnit == DEFAULT_SLOT_UNIT && pageNo % 2 == 0 )
				min = pageNo - halfSlot - 1;
		}
		
		return min;
	}
	
	/**
	 * Returns -1 when the index is outside the list, so getCachedMaxPageNo on an empty cache gives
	 * -1.
	 */
	public synchronized int getCachedPageNo( int index ) {
		int page = -1;
		Page cachePage = getPage( index );
		if( cachePage != null ) {
			page = cachePage.getPageSeq();
		}
		return page;
	}
	
	public synchronized int getCachedMinPageNo() {
		return getCachedPageNo(0);
	}
	
	public synchronized int getCachedMaxPageNo() {
		return getCachedPageNo(pages.size()-1);
	}
	
	public synchronized PageRange getCachedPageRange() {
		PageRange pageRange = new PageRange();
		pageRange.setMin(getCachedMinPageNo());
		pageRange.setMax(getCachedMaxPageNo());
		return pageRange;
	}
	
	public synchronized Page contain( int pageNo ) {
		for( int i=0; i<pages.size(); i++ ) {
			Page page = pages.get(i);
			if( page != null ) {
				if( pageNo == page.getPageSeq() ) 
					return page;
			}
		}
		return null;
	}
	
	public synchronized int indexOf( int pageNo ) {
		for( int i=0; i<pages.size(); i++ ) {
			Page page = pages.get(i);
			if( page != null ) {
				if( pageNo == page.getPageSeq() ) 
					return i;
			}
		}
		return -1;
	}
	
	/**
	 * Walks in from both ends at once. It returns the first front index whose page is above
	 * pageNo, or the slot just after a page below pageNo counted from the back. With pages 3, 4,
	 * 5, pageNo 2 gives 0 and pageNo 6 gives 3; an empty list gives -1.
	 */
	public synchronized int getAddIndex( int pageNo ) {
		int min = 0;
		int max = pages.size()-1;
		
		for( int i=min; i<pages.size(); i++ ) {
			Page minPage = getPage(min+i);
			Page maxPage = getPage(max-i);
			if( minPage != null ) {
				if( pageNo < minPage.getPageSeq() ) {
					return min+i;
				}
			}
			if( maxPage != null ) {
				if(pageNo > maxPage.getPageSeq() ) {
					return max-i+1;
				}
			}
		}
		
		return -1;
	}
	
	public synchronized Page getPage(int index) {
		Page slot = null;
		if( index >= 0 && index < pages.size() ) {
			slot = pages.get(index);
		}
		return slot;
	}
	
	/**
	 * Recycles the page before removing it; out-of-range slots and null entries are ignored.
	 */
	public synchronized void removePage(int slotNo) {
		if( slotNo >= 0 && slotNo < pages.size() ) {
			Page slot = getPage(slotNo);
			if( slot != null ) {
				Log.d("ContentCache","removePage [slotNo="+slotNo+", pageNo="+slot.getPageSeq()+"]");
				slot.recycle();
				pages.remove(slotNo);
			}
		}
	}
	
	public synchronized void removePageAtLastSlot() {
		removePage(pages.size()-1);
	}
	
	public synchronized void removePageAtFirstSlot() {
		removePage(0);
	}
	
	public synchronized void addPage(Page addSlot) {
		pages.add(addSlot);
	}
	
	public synchronized void addPage(int index, Page addSlot) {
		pages.add(index, addSlot);
	}
	
	public String getPageString() {
		StringBuilder sb = new StringBuilder();
		for( int i = 0; i < pages.size(); i++ ) {
			Page slot = pages.get(i);
			if( slot != null ) {
				sb.append( "slot["+i+"],page["+slot.getPageSeq()+"]\n");
			}
		}
		return sb.toString();
	}
	
	
	public Bitmap getPreview(int pageSeq) {
		return previews.get(pageSeq);
	}
	
	public void addPreview(int pageSeq, Bitmap preview) {
		previews.put(pageSeq, preview);
	}
	
	public void addSound(String sound, String soundFile) {
		// Loads the file at priority 1; a second load under the same name replaces the stored ID.
		sounds.put(sound, soundPool.load( soundFile,1));
	}
	
	public void playSound(String id) {
		int sound = sounds.get(id);
		// Plays at full left and right volume with priority 0, no loop and normal rate.
		soundPool.play(sound, 1, 1, 0, 0, 1);
	}

	/**
	 * Afterwards the fields are null and slots is 0, so any later call that touches them needs a
	 * new instance.
	 */
	public void clear() {
		// for sound pool
		if( sounds != null ) {
			Iterator<Map.Entry<String, Integer>> iter = sounds.entrySet().iterator();
			while(iter.hasNext()) {
				Map.Entry<String, Integer> entry = iter.next();
				int val = entry.getValue();
				soundPool.unload(val);
			}
			// Each loaded sound is unloaded before the pool itself is released.
			soundPool.release();
			soundPool = null;
			sounds.clear();
			sounds = null;
		}
		
		if( previews != null ) {
			Iterator<Map.Entry<Integer, Bitmap>> iter = previews.entrySet().iterator();
			while(iter.hasNext()) {
				Map.Entry<Integer, Bitmap> entry = iter.next();
				Bitmap val = entry.getValue();
				BitmapUtils.recycle(val);
			}
			previews.clear();
			previews = null;
		}
		
		if( pages != null ) {
			// for pages
			for( int i=0; i<pages.size(); i++ ) {
				Page page = pages.get(i);
				page.recycle();
			}
			pages.clear();
			pages = null;
		}

		slots = 0;
	}
}
