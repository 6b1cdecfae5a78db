/*
 * Adds a PagePreview to a plain activity, previews a solid red page and advances the main looper
 * clock by three seconds so the fade can finish. It then reads the bitmap the preview's image view
 * holds and expects it to be red.
 */
package com.sec.readershub.common.view.toolbar.bottomtoolbar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sec.readershub.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The page preview fades the page's picture in over the earlier one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PagePreviewTest {

    @Test
    public void previewedPageEndsFullyOpaque() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        PagePreview preview = new PagePreview(activity);
        // The preview is attached and the looper idled before previewPage, so layout has run.
        activity.setContentView(preview);
        shadowOf(Looper.getMainLooper()).idle();
        // A 30 by 40 bitmap filled red; the pixel at (10, 10) lies well inside it.
        Bitmap page = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.RED);

        preview.previewPage(page, "Orchard Notes");
        // idleFor moves the looper clock forward by three seconds, so delayed animation steps run
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        ImageView image = (ImageView) preview.findViewById(R.id.preview_image);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Hex strings show the alpha byte in a failure message, so a fade that has not ended reads
        // as a different leading pair.
        assertEquals(Integer.toHexString(Color.RED), Integer.toHexString(shown.getPixel(10, 10)));
    }
}
