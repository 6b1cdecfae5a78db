/*
 * Checks the page window ContentCache gives for a 30-page book; in these cases it is the aligned
 * block of ten pages holding the asked page, clipped to the book's length.
 */
package com.sec.readershub.comics.imagecut.engine;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The window of pages the comic viewer keeps decoded around the page shown. */
@RunWith(RobolectricTestRunner.class)
public class ContentCacheTest {

    /**
     * Also checks that getPageRange and getMinRange agree on the lower bound, always with 30 as
     * the page count.
     */
    private static void assertRange(ContentCache cache, int page, int min, int max) {
        PageRange range = cache.getPageRange(page, 30);
        assertEquals("min for page " + page, min, range.getMin());
        assertEquals("max for page " + page, max, range.getMax());
        assertEquals("getMinRange for page " + page, min, cache.getMinRange(page, 30));
    }

    @Test
    public void windowFollowsThePageAndStopsAtTheEnds() {
        ContentCache cache = new ContentCache();
        assertRange(cache, 5, 1, 10);
        assertRange(cache, 26, 21, 30);
        // a two-page spread shares one window
        assertRange(cache, 15, 11, 20);
        // Pages 15 and 16 both lie in the block 11 to 20.
        assertRange(cache, 16, 11, 20);
    }

    @Test
    public void shortBookIsOneWindow() {
        // With only 4 pages the window is clipped to the whole book, 1 to 4.
        PageRange range = new ContentCache().getPageRange(3, 4);
        assertEquals(1, range.getMin());
        assertEquals(4, range.getMax());
    }
}
