/*
 * Writes five small JPEG thumbnails named thumb_1.cover to thumb_5.cover into a preview folder and
 * opens ThManagerActivity on them. It then checks that the grid lists all five, and that a tap
 * stores the tapped position as the current location in DataStorage and finishes the screen.
 */
package com.sec.readershub.pdf.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.GridView;

import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.common.model.DataStorage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The PDF thumbnail grid shows the book's page thumbnails; tapping one hands its page back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = CommonApplication.class)
public class ThManagerActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void gridShowsThumbnailsAndTappingOneChoosesItsPage() throws Exception {
        // Creates book/preview inside the temporary folder; the activity is given the book folder,
        // not preview itself.
        File preview = tmp.newFolder("book", "preview");
        for (int i = 1; i <= 5; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(preview, "thumb_" + i + ".cover"))) {
                // Any decodable image will do; only the number of grid items is checked.
                Bitmap.createBitmap(30, 40, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThManagerActivity.class)
                .putExtra("UnzipDir", preview.getParent()).putExtra("thumbnailCount", 5);
        ActivityController<ThManagerActivity> controller = Robolectric.buildActivity(ThManagerActivity.class, intent).setup();
        ThManagerActivity activity = controller.get();

        GridView grid = (GridView) activity.findViewById(R.id.th_manager_gridview);
        assertEquals(5, grid.getAdapter().getCount());

        // Position 2 is the third thumbnail, thumb_3, yet the stored location is expected to be 2,
        // the position itself.
        grid.performItemClick(null, 2, 2);

        assertEquals(2, DataStorage.getInstance().acquireData("CurrentLocation", 0));
        assertTrue(activity.isFinishing());
    }
}
