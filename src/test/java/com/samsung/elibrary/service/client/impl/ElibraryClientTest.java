/*
 * Runs a fake library service on its own HandlerThread and registers it with Robolectric as the
 * binder for the service component. The fake records each request code and answers it from a
 * switch. connect() binds the client and idles the main looper, and during that bind the client
 * asks for the version (27) and then the save config (38). The tests cover accounts, a version
 * mismatch, a request left without an answer, a stray reply to an earlier request, a cover sent in
 * parts, and loading on after a login prompt. The fields are read by the service thread on every
 * request, so a test changes them to shape the service's later answers.
 */
package com.samsung.elibrary.service.client.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;


import com.samsung.elibrary.service.client.interfaces.ClientListener;
import com.samsung.elibrary.service.client.interfaces.ElibraryClient;
import com.samsung.elibrary.service.client.interfaces.ElibraryHelper;
import com.samsung.elibrary.service.client.interfaces.IAccount;
import com.samsung.elibrary.service.common.data.ViewerAccount;
import com.samsung.elibrary.service.common.data.builders.SdcardSaveConfigBuilder;
import com.samsung.elibrary.service.common.utils.SerializeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * The client against a Messenger that answers as the common viewer's library service does.
 */
@RunWith(RobolectricTestRunner.class)
public class ElibraryClientTest {

    /**
     * ClientListener callbacks in the order they happened.
     */
    private final List<String> events = new ArrayList<String>();
    /**
     * Request codes in the order the service received them.
     */
    private final List<Integer> requests = new ArrayList<Integer>();
    /**
     * Reported for request 27; the mismatch test shows the client runs version 93 and needs it in
     * this list.
     */
    private int[] serviceVersions = {90, 93};
    /**
     * When false, requests are still recorded but never answered.
     */
    private boolean answer = true;
    /** An answer of an earlier request comes first. */
    private boolean lateAnswer = false;
    /** The cover the service sends, three bytes a part. */
    private final byte[] cover = {1, 2, 3, 4, 5, 6, 7};

    private ElibraryClient connect() {
        // Its own thread lets replies arrive while the test thread waits inside a blocking call
        // such as getAccounts.
        HandlerThread serviceThread = new HandlerThread("service");
        serviceThread.start();
        Messenger service = new Messenger(new Handler(serviceThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                requests.add(msg.what);
                // Every request must name the calling application.
                assertEquals("com.sec.readershub", msg.getData().getString("application"));
                if (!answer) {
                    return;
                }
                Bundle data = new Bundle();
                switch (msg.what) {
                    case 27:
                        // Version query.
                        data.putIntArray("version", serviceVersions);
                        break;
                    case 38:
                        // Save configuration, sent as a serialized builder.
                        data.putByteArray("sdcard.save.config", new SerializeHelper<SdcardSaveConfigBuilder>()
                                .serialize(new SdcardSaveConfigBuilder().setFolder("covers")));
                        break;
                    case 16:
                        // Parallel arrays: account "local" has id 7.
                        data.putStringArray("name", new String[] {"adobe", "local"});
                        data.putIntArray("id", new int[] {4, 7});
                        break;
                    case 18:
                        // Account creation returns id 9 with the requested name; the reply goes
                        // out as code 26, not 18.
                        data.putSerializable("account", new ViewerAccount(9, msg.getData().getString("name")));
                        break;
                    case 32:
                        // Each request gets up to three bytes from start_position: 0 gives 1,2,3,
                        // then 3 gives 4,5,6, and 6 gives only 7, so three requests fetch the
                        // seven bytes.
                        int start = msg.getData().getInt("start_position");
                        data.putByteArray("bitmap", Arrays.copyOfRange(cover, start, Math.min(start + 3, cover.length)));
                        data.putInt("cover_size", cover.length);
                        break;
                }
                Message reply = Message.obtain(null, msg.what == 18 ? 26 : msg.what);
                reply.setData(data);
                try {
                    // Sends a stray version reply first, which the client must ignore while
                    // waiting for the real one.
                    if (lateAnswer) {
                        msg.replyTo.send(Message.obtain(null, 27));
                    }
                    msg.replyTo.send(reply);
                } catch (RemoteException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        // Binding to this component name now connects to the fake service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.samsung.ebook.reader", "com.samsung.elibrary.service.ElibraryService"),
                service.getBinder());
        ElibraryClient client = ElibraryHelper.getElibraryClient(app, new ClientListener() {
            public void onServiceConnected() {
                events.add("connected");
            }

            public void onServiceDisconnected() {
                events.add("disconnected");
            }

            public void onServiceNotFound() {
                events.add("notFound");
            }

            public void onMissmatchVersions(int[] supportedVersions, int runningVersion) {
                events.add("mismatch " + runningVersion);
            }
        });
        client.bindToService();
        // Runs the connection callback and the messages sent while binding.
        shadowOf(Looper.getMainLooper()).idle();
        return client;
    }

    @Test
    public void bindsChecksVersionAndListsAndCreatesAccounts() {
        ElibraryClient client = connect();
        assertEquals("[connected]", events.toString());
        assertTrue(client.isBinded());

        List<IAccount> accounts = client.getAccounts();
        assertEquals(2, accounts.size());
        assertEquals("local", accounts.get(1).getName());
        assertEquals(7, accounts.get(1).getId());

        IAccount created = client.createAccount("shelf");
        assertEquals("shelf", created.getName());
        assertEquals(9, created.getId());
        // 27 and 38 come from connecting, 16 from listing, 18 from creating.
        assertEquals("[27, 38, 16, 18]", requests.toString());
    }

    @Test
    public void serviceWithoutVersion93IsAMismatch() {
        serviceVersions = new int[] {91, 92};
        connect();
        // The client reports its own version, 93, and stops after the version request without
        // asking for the config.
        assertEquals("[mismatch 93]", events.toString());
        assertEquals("[27]", requests.toString());
    }

    @Test
    public void unansweredRequestTimesOutWithAnError() {
        ElibraryClient client = connect();
        // Turned off only after connect, so binding still succeeds.
        answer = false;
        try {
            client.getAccounts();
            fail();
        } catch (IllegalStateException e) {
            // The timeout sits two causes deep under the IllegalStateException.
            assertTrue(e.getCause().getCause() instanceof TimeoutException);
        }
        // its answer, come after the timeout, waits for no task and is dropped
        ((ElibraryClientImpl) client).handle(Message.obtain(null, 16));
        // the next request is not refused as "already running"
        answer = true;
        assertEquals(2, client.getAccounts().size());
    }

    @Test
    public void lateAnswerOfAnEarlierRequestIsSkipped() {
        ElibraryClient client = connect();
        lateAnswer = true;
        assertEquals(2, client.getAccounts().size());
    }

    @Test
    public void coverSentInPartsIsSavedWhole() throws Exception {
        ElibraryClient client = connect();
        String path = ((ElibraryClientImpl) client).getCover(0, 5).getPath();
        assertArrayEquals(cover, Files.readAllBytes(new File(path).toPath()));
        // One config request after connecting, then three cover parts.
        assertEquals("[27, 38, 32, 32, 32]", requests.toString());
    }

    @Test
    public void loginPromptAnsweredWithoutLoginIsSent() {
        ElibraryClient client = connect();
        // LoginProcessor.enter(null): the load goes on without a login
        ((ElibraryClientImpl) client).securedActionComplete();
        assertEquals(2, client.getAccounts().size());
        // Request 31 goes out before the accounts request 16.
        assertEquals("[27, 38, 31, 16]", requests.toString());
    }
}
