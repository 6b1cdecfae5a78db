/*
 * Drives the library client against its bound service from start to finish: bind, import a book
 * onto the first shelf of the first account, catch a repeated import, refuse open before load,
 * then load and open; other tests export and re-import user content and try device activation.
 * Every listener is a dynamic proxy from recorder that appends the called method's name to the
 * shared events list and keeps its first argument in last. Each step waits with awaitEvents until
 * the list reaches a given length, then checks the newest entry, so every index assumes each
 * earlier callback arrived exactly once. Hosts.install is called on the application before each
 * client is created.
 */
package com.samsung.elibrary.service.client.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.samsung.elibrary.service.client.interfaces.ActivationListener;
import com.samsung.elibrary.service.client.interfaces.ClientListener;
import com.samsung.elibrary.service.client.interfaces.ContentAllModificationListener;
import com.samsung.elibrary.service.client.interfaces.ElibraryClient;
import com.samsung.elibrary.service.client.interfaces.ElibraryHelper;
import com.samsung.elibrary.service.client.interfaces.IPublication;
import com.samsung.elibrary.service.client.interfaces.IStillage;
import com.samsung.elibrary.service.client.interfaces.ImportListener;
import com.samsung.elibrary.service.client.interfaces.LoadListener;
import com.samsung.elibrary.service.client.interfaces.OpenResultListener;
import com.sec.readershub.host.Hosts;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The library calls the app makes on the viewer app's service: import a book onto the shelf, load
 * and open it in the viewer, device activation (which the DRM-less service refuses).
 */
@RunWith(RobolectricTestRunner.class)
public class ElibraryServiceJobsTest {

    /**
     * Names of the listener calls from all recorders of one test, in arrival order; JUnit builds a
     * new instance per test, so the list starts empty each time.
     */
    private final List<String> events = new ArrayList<String>();
    /**
     * First argument of the most recent recorded call, or null when the method had none; tests
     * cast it to the payload they expect, such as the imported publication.
     */
    private Object last;

    /** A listener of the given type that records the names of the calls it gets. */
    private <T> T recorder(Class<T> type) {
        // The proxy implements only the given interface and returns null from every recorded call,
        // which suits listener methods returning void or an object; a method with a primitive
        // return would throw on unboxing.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                // Object methods are answered here and not recorded: equals is identity, hashCode
                // is fixed at 1 and toString gives a fixed label, so a listener put in a set or
                // logged adds no events.
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 1 : "recorder";
                }
                // Locked because callbacks can arrive on a client thread while the test thread
                // reads the list.
                synchronized (events) {
                    events.add(method.getName());
                    // Only the first argument is kept; for onImportSuccess that is the
                    // publication, for the activation failure it is the error whose text the test
                    // compares.
                    last = args == null ? null : args[0];
                }
                return null;
            }
        }));
    }

    /** Callbacks come through the client's reply thread and then the main looper. */
    private void awaitEvents(int count) throws InterruptedException {
        // Polls up to 200 times at 10 ms, about two seconds, draining the paused main looper each
        // round so posted callbacks run; on timeout it returns without failing and the following
        // assertion reports the missing event.
        for (int i = 0; i < 200 && events.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last drain so callbacks posted after the count was reached still run before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void importedBookLoadsAndOpensInTheViewer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Hosts.install(app);
        ElibraryClient client = ElibraryHelper.getElibraryClient(app, recorder(ClientListener.class));
        client.bindToService();
        awaitEvents(1);
        // Binding is asynchronous; onServiceConnected must be the first and only event before any
        // account or shelf is touched.
        assertEquals("[onServiceConnected]", events.toString());

        // the shelf the app imports to (CommonViewerManager.getStillage)
        IStillage stillage = client.getAccounts().get(0).getStillages().get(0);
        // An empty file is enough for import; the title later comes from the file name without its
        // extension, alice.epub giving alice.
        File book = new File(app.getFilesDir(), "alice.epub");
        new FileOutputStream(book).close();
        stillage.importPublication(book.getPath(), recorder(ImportListener.class));
        awaitEvents(2);
        assertEquals("onImportSuccess", events.get(1));
        // last holds the argument of onImportSuccess, the publication used for the load and open
        // steps.
        IPublication publication = (IPublication) last;
        assertEquals(1, stillage.getPublications().size());
        assertEquals("alice", stillage.getPublications().get(0).getTitle());
        // The cover is produced during import, so a non-empty image file must exist at its path.
        assertTrue(new File(publication.getBookshelfCover().getPath()).length() > 0);

        // the same file again
        stillage.importPublication(book.getPath(), recorder(ImportListener.class));
        awaitEvents(3);
        // Importing the same path again is reported as a duplicate rather than as a second
        // success.
        assertEquals("onImportDuplicate", events.get(2));

        // opening before loading is refused
        assertEquals("OPEN_CALLED_BEFORE_LOAD", publication.open(recorder(OpenResultListener.class)).getErrorCode().name());
        // The refused open answers synchronously through its return value and adds no event, which
        // is why the load's callback is expected at index 3.
        publication.load(ElibraryHelper.createLoadInfoBuilder().build(), recorder(LoadListener.class));
        awaitEvents(4);
        assertEquals("onLoadDocumentSuccess", events.get(3));
        // After a successful load, open returns null and starts the viewer asynchronously.
        assertNull(publication.open(recorder(OpenResultListener.class)));
        Intent viewer = null;
        // The same two-second poll as awaitEvents, but waiting for a started activity instead of a
        // listener call.
        for (int i = 0; i < 200 && viewer == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            viewer = shadowOf(app).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // The viewer gets an ACTION_VIEW intent whose data path is the imported file's own path.
        assertEquals(book.getPath(), viewer.getData().getPath());
    }

    @Test
    public void notesBackupIsWrittenAndReadBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Hosts.install(app);
        ElibraryClient client = ElibraryHelper.getElibraryClient(app, recorder(ClientListener.class));
        client.bindToService();
        awaitEvents(1);
        IStillage stillage = client.getAccounts().get(0).getStillages().get(0);
        File book = new File(app.getFilesDir(), "notes.pdf");
        new FileOutputStream(book).close();
        stillage.importPublication(book.getPath(), recorder(ImportListener.class));
        awaitEvents(2);
        // A freshly imported publication has no bookmarks.
        assertEquals(0, ((IPublication) last).getBookmarks().size());

        // the note sync: export before the upload, import after the download
        File backup = new File(app.getFilesDir(), "adobe_sync");
        // Export writes the shelf's user content to the given file and reports onSuccess; the file
        // must be non-empty even with no bookmarks.
        stillage.exportAllUserContent(backup.getPath(), recorder(ContentAllModificationListener.class));
        awaitEvents(3);
        assertEquals("onSuccess", events.get(2));
        assertTrue(backup.length() > 0);
        stillage.importAllUserContent(backup.getPath(), recorder(ContentAllModificationListener.class));
        awaitEvents(4);
        assertEquals("onSuccess", events.get(3));
        // A path that does not exist makes the import report onFail through the listener rather
        // than throw.
        stillage.importAllUserContent(backup.getPath() + ".missing", recorder(ContentAllModificationListener.class));
        awaitEvents(5);
        assertEquals("onFail", events.get(4));
    }

    @Test
    public void deviceActivationIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Hosts.install(app);
        ElibraryClient client = ElibraryHelper.getElibraryClient(app, recorder(ClientListener.class));
        client.bindToService();
        awaitEvents(1);
        // These credentials are not accepted: the listener gets onFail with an error whose String
        // form is ACTIVATION_AUTH_FAILED, and the client stays bound afterwards.
        client.activateDevice(ElibraryHelper.createLoginInfoBuilder().setLogin("reader@example.com")
                .setPassword("secret").setVendorId("Samsung").build(), recorder(ActivationListener.class));
        awaitEvents(2);
        assertEquals("onFail", events.get(1));
        assertEquals("ACTIVATION_AUTH_FAILED", String.valueOf(last));
        assertTrue(client.isBinded());
    }
}
