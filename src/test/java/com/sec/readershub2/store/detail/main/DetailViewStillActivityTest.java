/*
 * Tests the full-screen cover activity and the WebImageView it uses, against the local store
 * server. The first test downloads the cover itself to learn its size and opens the activity with
 * the cover address as the bookuri extra. It polls until the shown bitmap has that width, then
 * clicks exit. The second test checks that an uncached WebImageView shows its default image at
 * once, and the fetched cover only after waiting and idling the main looper.
 */
package com.sec.readershub2.store.detail.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.sec.readershub2.store.R;
import com.sec.readershub.host.server.StoreServer;
import com.sec.widget.WebImageView.WebImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;


/** The cover opens full screen from its address and the exit button closes it. */
@RunWith(RobolectricTestRunner.class)
public class DetailViewStillActivityTest {
    private String coverUrl;

    @Before
    public void setUp() throws Exception {
        // base() is the local server's root, and the cover is served as an image under /img/ by
        // product id.
        coverUrl = StoreServer.point(RuntimeEnvironment.getApplication()).base() + "/img/100002.png";
    }

    @Test
    public void coverLoadsFromItsAddressAndExitCloses() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailViewStillActivity.class)
                .putExtra("bookuri", coverUrl);
        Bitmap served;
        // Decodes the served image directly so its width and height can be compared with what the
        // view ends up showing.
        try (InputStream in = new URL(coverUrl).openStream()) {
            served = BitmapFactory.decodeStream(in);
        }
        DetailViewStillActivity activity = Robolectric.buildActivity(DetailViewStillActivity.class, intent).setup().get();
        WebImageView cover = (WebImageView) activity.findViewById(R.id.detail_view_viewstill_book_cover);

        Bitmap shown = null;
        for (int i = 0; i < 100 && shown == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Drawable d = cover.getDrawable();
            // A bitmap of another width is still not the fetched cover, so matching the width
            // tells the two apart. Up to 100 rounds of 50 ms are allowed.
            if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == served.getWidth()) {
                shown = ((BitmapDrawable) d).getBitmap();
            } else {
                Thread.sleep(50);
            }
        }
        assertEquals(served.getHeight(), shown.getHeight());

        // Clicking the exit image must finish the activity.
        activity.findViewById(R.id.detail_view_viewstill_exit_image).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void uncachedImageIsFetchedOffTheMainThread() throws Exception {
        WebImageView view = new WebImageView(RuntimeEnvironment.getApplication());
        // With caching off, the image has to be fetched over the network, so the drawable shown
        // right after setWebImage is the default one.
        view.setCache(false);
        view.setWebImage(coverUrl, WebImageView.NO_IMAGE, 0);
        // The default image is 12 px wide, the served cover 120 px.
        assertEquals(12, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());

        // Sleeps before idling so the fetch, running off the main thread, can post its result to
        // the main looper, which idle then delivers. Up to 100 rounds are allowed.
        for (int i = 0; i < 100 && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 12; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(120, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }
}
