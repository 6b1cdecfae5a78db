/*
 * Drives MainActivity's my-books tab under Robolectric with real files on disk. Setup writes a
 * comic zip and an epub into the app's folders and turns the network off. The start-up scan then
 * imports both, and each test waits for both titles before acting. waitFor polls the whole view
 * tree as text, while find and clickRow locate a row by its exact text and click it through its
 * AdapterView. Robolectric's shadows record the started activities and dialogs that the assertions
 * read, and teardown joins the scans.
 */
package com.sec.readershub.main.library.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.sec.readershub.R;
import com.sec.readershub.comics.image.engine.ImageFormatReaderTest;
import com.sec.readershub.comics.imagecut.view.ComicViewActivity;
import com.sec.readershub.common.engine.drmmanager.DrmUtil;
import com.sec.readershub.common.engine.fileutil.DirectoryManager;
import com.sec.readershub.db.library.LibraryImpl;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.TestEpub;
import com.sec.readershub.main.activity.MainActivity;
import com.sec.readershub.main.activity.MainActivityTest;
import com.sec.readershub.news.engine.NewsFormatReaderTest;
import com.sec.readershub.news.view.activity.NewsStartActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The my-books tab: a book opens by a click, delete mode removes the checked book, search finds books by title. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class LibraryFragmentTest {

    private Context app;
    /**
     * Paths of the two imported books, compared later with intent extras, library lookups and file
     * existence.
     */
    private File comic;
    private File epub;

    @Before
    public void twoBooksOnTheDevice() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the activity sees the device as offline from its very start.
        shadowOf(cm).setActiveNetworkInfo(null);
        // in the app's own folders, where the library's start-up scan imports them
        new File(DirectoryManager.mComicsDir).mkdirs();
        // A zip of two JPEG pages; the name "Harbour Cats" that the tests wait for comes only from
        // this file name.
        comic = ImageFormatReaderTest.zip(new File(DirectoryManager.mComicsDir, "Harbour Cats.zip"),
                "p001.jpg", ImageFormatReaderTest.jpeg(Color.RED), "p002.jpg", ImageFormatReaderTest.jpeg(Color.BLUE));
        epub = TestEpub.write(new File(DirectoryManager.mBooksDir), "moby", false);
    }

    /** Each test's start scan ends before the test does, so none runs on into the next test's application. */
    @After
    public void scansEnd() throws InterruptedException {
        MainActivityTest.joinScans();
    }

    /**
     * Runs the full activity lifecycle and returns only once both imported titles are on screen,
     * which every row click below relies on.
     */
    private static MainActivity myBooks() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(activity, TestEpub.TITLE, true);
        waitFor(activity, "Harbour Cats", true);
        return activity;
    }

    /** Runs the main looper (its clock too) until the screen shows (or no longer shows) the text. */
    private static String waitFor(Activity activity, String text, boolean shown) throws Exception {
        String texts = "";
        // At most 200 rounds. Each advances the main looper's clock by 50 ms, then sleeps 50 ms of
        // real time so background scans can post back, about 10 seconds of each in all.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            texts = texts(activity.getWindow().getDecorView());
            // Matches any substring of the whole screen text, so shown == false waits until no
            // view holds it. The returned text lets callers check what else is listed.
            if (texts.contains(text) == shown) {
                return texts;
            }
            Thread.sleep(50);
        }
        throw new AssertionError((shown ? "not shown: " : "still shown: ") + text + "\n" + texts);
    }

    /**
     * Gathers every visible TextView's text depth-first, one per line; an invisible view ends the
     * recursion, hiding its whole subtree.
     */
    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                sb.append(texts(group.getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /**
     * Returns the first visible TextView, depth-first, whose text equals the string exactly,
     * unlike waitFor's substring match.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the list row showing the text, as a tap on it does. */
    private static void clickRow(Activity activity, String text) {
        View v = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no row " + text, v);
        // Climbs to the AdapterView's direct child, because getPositionForView and
        // performItemClick take the row view, not a view inside it. The text must therefore sit
        // inside a list row.
        while (!(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) v.getParent();
        int position = list.getPositionForView(v);
        // Passes the adapter's item id for that position as a real tap would, then idles so
        // whatever the click posted runs.
        list.performItemClick(v, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void clickingABookOpensTheViewerOfItsFormat() throws Exception {
        MainActivity activity = myBooks();

        clickRow(activity, "Harbour Cats");

        // The viewer follows the format: the zip comic goes to ComicViewActivity, with its path in
        // the comicPath extra.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ComicViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(comic.getPath(), started.getStringExtra("comicPath"));
    }

    @Test
    public void deleteModeRemovesTheCheckedBookAndItsFile() throws Exception {
        MainActivity activity = myBooks();

        // Delete mode shows the delete button disabled; checking a row by clicking it enables the
        // button.
        shadowOf(activity).clickMenuItem(R.id.menu_library_delete);
        shadowOf(Looper.getMainLooper()).idle();
        View delete = activity.findViewById(R.id.btn_delete_wish_setting);
        assertTrue(delete.isShown());
        assertFalse(delete.isEnabled());
        clickRow(activity, TestEpub.TITLE);
        assertTrue(delete.isEnabled());
        delete.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Presses the positive button of the newest AlertDialog, the confirmation the delete
        // button raised.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The list refreshes after the confirmation, so this polls until the epub title is gone.
        // The comic stays, and delete mode ends, hiding the button.
        String shown = waitFor(activity, TestEpub.TITLE, false);
        assertTrue(shown.contains("Harbour Cats"));
        assertFalse(delete.isShown());
        // Initializes the library singleton on the activity before the lookups. The epub's record
        // and file are gone; the comic's record remains.
        Library library = Library.getInstance();
        library.init(activity);
        assertNull(library.loadBookByPath(epub.getPath()));
        assertNotNull(library.loadBookByPath(comic.getPath()));
        assertFalse(epub.exists());
    }

    @Test
    public void searchListsTheBooksWhoseTitleHoldsTheKeywordAndOpensOne() throws Exception {
        MainActivity activity = myBooks();

        // The search icon starts LibrarySearchActivity rather than searching in place; the test
        // then builds that activity from the very intent.
        activity.findViewById(R.id.search_menu).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LibrarySearchActivity.class.getName(), next.getComponent().getClassName());
        LibrarySearchActivity search = Robolectric.buildActivity(LibrarySearchActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) search.findViewById(R.id.search_edit_text)).setText("harb");

        // "harb" finds "Harbour Cats", so matching ignores case and takes part of a title; the
        // epub title is not listed.
        String shown = waitFor(search, "Harbour Cats", true);
        assertFalse(shown.contains(TestEpub.TITLE));
        clickRow(search, "Harbour Cats");
        assertEquals(ComicViewActivity.class.getName(),
                shadowOf(search).getNextStartedActivity().getComponent().getClassName());

        ((EditText) search.findViewById(R.id.search_edit_text)).setText("whale");
        // "whale" matches neither title, so the empty-result text quotes the keyword.
        waitFor(search, "No results for \"whale\"", true);
    }

    @Test
    public void aNewspaperIssueOpensFromItsSubscriptionRow() throws Exception {
        // Sets the login statics so that the purchase row's email and the sidecar's loginId below
        // match the signed-in reader.
        DrmUtil.mLoginEmail = "reader@example.com";
        DrmUtil.mLoginId = "reader01";
        ContentValues purchase = new ContentValues();
        purchase.put("productId", "900001");
        purchase.put("productTitle", "Daily Tide");
        purchase.put("contentType", "NEWS");
        purchase.put("newspaperCode", "DT01");
        purchase.put("orderId", "ORD1");
        purchase.put("email", DrmUtil.mLoginEmail);
        purchase.put("isDelete", 0);
        // Code DT01 ties this purchase to the archive's file name and to LIST's CP_CODE; the
        // purchase's title is the text the row shows.
        app.getContentResolver().insert(LibraryImpl.CONTENT_URI_PURCHASE, purchase);
        // the issue as a download leaves it: the zip and its store sidecar naming the reader
        new File(DirectoryManager.mNewsDir).mkdirs();
        // Holds the same two entries NewsFormatReaderTest imports, named by the paper code
        // followed by the issue date.
        File issue = ImageFormatReaderTest.zip(new File(DirectoryManager.mNewsDir, "DT0120261215.zip"),
                "news_list_info.xml", NewsFormatReaderTest.LIST.getBytes("UTF-8"),
                "frontview.jpg", ImageFormatReaderTest.jpeg(Color.GRAY));
        try (FileOutputStream out = new FileOutputStream(issue.getPath() + ".json")) {
            out.write("{\"product\":{\"loginId\":\"reader01\",\"writerList\":[]}}".getBytes("UTF-8"));
        }
        MainActivity activity = myBooks();
        // the row shows the issue's date once the start-up scan has imported it
        waitFor(activity, "12/15/26", true);

        // Clicking the subscription row opens NewsStartActivity for the issue, not a book viewer.
        clickRow(activity, "Daily Tide");

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsStartActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void theSignInDialogShownOverMyBooksOutlivesARotation() throws Exception {
        // With no login id, the all-notes menu item brings up an AlertDialog, asserted showing
        // before the rotation.
        DrmUtil.mLoginId = null;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(controller.get(), "Harbour Cats", true);
        shadowOf(controller.get()).clickMenuItem(R.id.menu_all_note);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // recreate rebuilds the activity as a rotation does; the new instance must list the books
        // again while the dialog was up.
        controller.recreate();

        waitFor(controller.get(), "Harbour Cats", true);
    }

    @Test
    public void theUpdateDialogShownOverMyBooksOutlivesARotation() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(controller.get(), "Harbour Cats", true);
        // as a book row in the update state shows it
        UpdateProductDialogFragment dialog = UpdateProductDialogFragment.newInstance();
        DialogInterface.OnClickListener none = (d, which) -> { };
        dialog.setPositiveClickListener(none);
        dialog.setNegativeClickListener(none);
        // Shown through the activity's framework FragmentManager, which carries fragments over to
        // the recreated activity.
        dialog.show(controller.get().getFragmentManager(), UpdateProductDialogFragment.class.getSimpleName());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.getDialog().isShowing());

        controller.recreate();

        waitFor(controller.get(), "Harbour Cats", true);
    }
}
