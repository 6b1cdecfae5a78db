/*
 * Runs the screenshot gallery activity against the loopback store server and checks both ends of a
 * three-image set. The first test opens at index 0 and polls the main looper until the gallery's
 * selected item is an ImageView holding a bitmap. It then lays the window out at 480 by 800 and
 * checks the image height and the next button. The second test opens at index 2 and checks that
 * the previous button shows and the next button is gone. Both tests pass the count, URL and index
 * as intent extras before setup, so the activity has them from its first creation.
 */
package com.sec.readershub2.store.detail.view.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

import com.sec.readershub2.store.R;
import com.sec.readershub.host.server.StoreServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screenshot gallery shows the first screenshot from its address, across the screen. */
@RunWith(RobolectricTestRunner.class)
public class ImageGalleryActivityTest {

    @Test
    public void firstScreenshotLoadsAndFillsTheScreen() throws Exception {
        // The base address comes from pointing StoreServer at the application, and the image path
        // is appended to it.
        String url = StoreServer.point(RuntimeEnvironment.getApplication()).base() + "/img/shot200001_001.png";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageGalleryActivity.class)
                .putExtra("screenShotImgCnt", 3).putExtra("screenShotImgUrl", url).putExtra("index", 0);
        ImageGalleryActivity activity = Robolectric.buildActivity(ImageGalleryActivity.class, intent).setup().visible().get();
        Gallery gallery = (Gallery) activity.findViewById(R.id.image_gallery);
        View root = activity.getWindow().getDecorView();

        View shown = null;
        // Polls up to 100 times with a 50 ms sleep after each miss, which gives the image load
        // about five seconds. Idling the main looper first runs any posted callbacks that set the
        // decoded bitmap.
        for (int i = 0; i < 100 && shown == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            View item = gallery.getSelectedView();
            if (item instanceof ImageView
                    && ((ImageView) item).getDrawable() instanceof BitmapDrawable) {
                shown = item;
            } else {
                Thread.sleep(50);
            }
        }
        // The decor view is measured and laid out at an exact 480 by 800 so the item gets a real
        // size. The height check then means the image takes more than half of the 800-pixel
        // height.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        assertTrue(shown.getHeight() > 400);
        assertTrue(activity.findViewById(R.id.btn_next).getVisibility() == View.VISIBLE);
    }

    @Test
    public void lastScreenshotOffersNoNext() throws Exception {
        String url = StoreServer.point(RuntimeEnvironment.getApplication()).base() + "/img/shot200001_001.png";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageGalleryActivity.class)
                .putExtra("screenShotImgCnt", 3).putExtra("screenShotImgUrl", url).putExtra("index", 2);
        ImageGalleryActivity activity = Robolectric.buildActivity(ImageGalleryActivity.class, intent).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // Idles after layout so that any work the activity posted runs before the button
        // visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.btn_prev).getVisibility() == View.VISIBLE);
        assertTrue(activity.findViewById(R.id.btn_next).getVisibility() == View.GONE);
    }
}
