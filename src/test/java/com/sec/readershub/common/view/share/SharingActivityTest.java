/*
 * Drives the sharing screen in Robolectric against the StoreServer test host. Each share builds an
 * intent with the passage, the book data and a network mode, sets the reader's comment, presses
 * done, and then pumps the main looper until the activity finishes. The posts are read from the
 * server's social API, with mode 1 for Facebook and 0 for Twitter. A second case passes a folder
 * as the cover and expects no new post and a Facebook server-error toast.
 */
package com.sec.readershub.common.view.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.sec.readershub.R;
import com.sec.readershub.host.Hosts;
import com.sec.readershub.host.server.SocialApi;
import com.sec.readershub.host.server.StoreServer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A passage shared to each social network is posted with the reader's comment and the screen ends as uploaded. */
@RunWith(RobolectricTestRunner.class)
public class SharingActivityTest {

    /**
     * Gives each run a fresh cover file or folder.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void passageIsPostedToFacebookWithTheCoverAndToTwitter() throws Exception {
        // The test keeps this list and reads it again after each share, so it relies on the server
        // appending each post to this same list.
        List<SocialApi.Post> posts = StoreServer.point(RuntimeEnvironment.getApplication()).social.posts;
        // Installs the hosts after the server is pointed, before any sharing activity is built.
        Hosts.install(RuntimeEnvironment.getApplication());
        File cover = tmp.newFile("cover.jpg");
        // Seven bytes, so the Facebook post is expected to report photoBytes of 7, which is
        // cover.length().
        Files.write(cover.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});

        share(1, cover.getPath()); // Facebook: the cover goes as the photo of the post
        SocialApi.Post post = posts.get(posts.size() - 1);
        assertEquals("facebook", post.network);
        // The post text is expected to join the selected passage and the typed comment with one
        // space.
        assertTrue(post.text, post.text.contains("The whale sang at dawn Lovely line"));
        assertEquals(cover.length(), post.photoBytes);

        // With a null cover, the Twitter share is checked only for its network and text.
        share(0, null); // Twitter: a status update
        post = posts.get(posts.size() - 1);
        assertEquals("twitter", post.network);
        assertTrue(post.text, post.text.contains("The whale sang at dawn Lovely line"));
    }

    @Test
    public void facebookPostTheServerRefusesIsNotReportedAsUploaded() throws Exception {
        List<SocialApi.Post> posts = StoreServer.point(RuntimeEnvironment.getApplication()).social.posts;
        Hosts.install(RuntimeEnvironment.getApplication());
        // Counts the posts before the share, so the assert can check that the failed share added
        // none.
        int kept = posts.size();
        // a cover that cannot be read: the photo goes without its file and the server refuses the post
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharingActivity.class)
                .putExtra("sharingitem", 0).putExtra("mode", 1).putExtra("booktitle", "Sea Stories")
                .putExtra("writer", "Jane Writer").putExtra("selectedText", "The whale sang at dawn")
                .putExtra("coverfilepath", tmp.newFolder("cover.jpg").getPath());
        SharingActivity activity = Robolectric.buildActivity(SharingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.tv_layout_sharing_menu_done).performClick();
        // Polls for at most 500 rounds of 10 ms, about five seconds, and stops as soon as the
        // activity finishes.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(kept, posts.size());
        // Checked with startsWith because the toast may carry more after the server-error text.
        assertTrue(ShadowToast.getTextOfLatestToast(),
                ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.st_name_facebook_server_error)));
    }

    /**
     * Shares the fixed passage to the network given by the mode and asserts that the screen
     * finishes with the upload-complete toast.
     */
    private void share(int network, String cover) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharingActivity.class)
                .putExtra("sharingitem", 0).putExtra("mode", network).putExtra("booktitle", "Sea Stories")
                .putExtra("writer", "Jane Writer").putExtra("selectedText", "The whale sang at dawn")
                .putExtra("coverfilepath", cover);
        SharingActivity activity = Robolectric.buildActivity(SharingActivity.class, intent).setup().get();
        // The token answer arrives as a main-looper message, so idling runs it before the comment
        // is typed.
        shadowOf(Looper.getMainLooper()).idle(); // the SNS app's token service answers
        ((EditText) activity.findViewById(R.id.sharing_book_edit_text)).setText("Lovely line");
        activity.findViewById(R.id.tv_layout_sharing_menu_done).performClick();
        // the post goes out on the manager's own thread; its answer comes back through the main looper
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            // Sleeping gives the manager's thread time to post; idle then delivers its answer on
            // the main thread.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A timeout is caught here, since the loop above exits without failing.
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.st_name_upload_complete), ShadowToast.getTextOfLatestToast());
    }
}
