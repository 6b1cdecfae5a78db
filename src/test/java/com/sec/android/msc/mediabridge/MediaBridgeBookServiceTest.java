/*
 * Starts MediaBridgeBookService, asks it through its AIDL binder for the port of the HTTP server
 * it runs on loopback, and sends raw HTTP/1.0 requests over a socket to check range handling and
 * which files may be served. Each test writes a ten-byte file, builds and starts the service, and
 * destroys it in finally so the server does not outlive the test.
 */
package com.sec.android.msc.mediabridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;

/**
 * The local HTTP bridge the EPUB media overlays play audio through.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaBridgeBookServiceTest {

    @Test
    public void servesAPlainFileFromTheRequestedOffset() throws Exception {
        // Ten ASCII digits, so each byte's offset equals its digit and the served slice can be
        // read straight off the body.
        File audio = new File(Environment.getExternalStorageDirectory(), "clip.mp3");
        FileOutputStream fos = new FileOutputStream(audio);
        fos.write("0123456789".getBytes("US-ASCII"));
        fos.close();

        ServiceController<MediaBridgeBookService> controller =
                Robolectric.buildService(MediaBridgeBookService.class).create().startCommand(0, 1);
        // The binder returned by onBind is wrapped as the AIDL interface; getPortNumber answers
        // from the running service.
        IMediaBridgeCall call = IMediaBridgeCall.Stub.asInterface(controller.get().onBind(new Intent()));
        int port = call.getPortNumber();
        // The server's port lies between 9999 and 10020 inclusive.
        assertTrue(port >= 9999 && port <= 10020);
        try {
            // bytes=4- asks from offset 4 to the end: of ten bytes that is offsets 4 to 9, six
            // bytes 456789, with total length 10 in Content-Range; the body follows the blank line
            // that ends the headers.
            String response = get(port, "GET /mediabridge?path=" + audio.getAbsolutePath()
                    + "&drm=none HTTP/1.0\nRange: bytes=4-\n\n");
            assertTrue(response, response.startsWith("HTTP/1.0 206 Partial Content"));
            assertTrue(response, response.contains("Content-Range: bytes 4-9/10"));
            assertTrue(response, response.endsWith("\n\n456789"));
        } finally {
            controller.destroy();
        }
    }

    @Test
    public void servesARangeThatNamesItsEnd() throws Exception {
        File audio = new File(Environment.getExternalStorageDirectory(), "clip.mp3");
        FileOutputStream fos = new FileOutputStream(audio);
        fos.write("0123456789".getBytes("US-ASCII"));
        fos.close();

        ServiceController<MediaBridgeBookService> controller =
                Robolectric.buildService(MediaBridgeBookService.class).create().startCommand(0, 1);
        IMediaBridgeCall call = IMediaBridgeCall.Stub.asInterface(controller.get().onBind(new Intent()));
        int port = call.getPortNumber();
        try {
            String response = get(port, "GET /mediabridge?path=" + audio.getAbsolutePath()
                    + "&drm=none HTTP/1.0\nRange: bytes=4-7\n\n");
            assertTrue(response, response.startsWith("HTTP/1.0 206 Partial Content"));
            // The explicit end 7 is not honoured: the reply still covers 4 to 9 of 10, sending
            // from the start offset to the end of the file.
            assertTrue(response, response.contains("Content-Range: bytes 4-9/10"));
        } finally {
            controller.destroy();
        }
    }

    @Test
    public void servesNoFileOfTheAppsOwnFolder() throws Exception {
        // A file in the app's private files directory gets 404 even though it exists, unlike the
        // same bytes on external storage.
        File own = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp3");
        FileOutputStream fos = new FileOutputStream(own);
        fos.write("0123456789".getBytes("US-ASCII"));
        fos.close();

        ServiceController<MediaBridgeBookService> controller =
                Robolectric.buildService(MediaBridgeBookService.class).create().startCommand(0, 1);
        IMediaBridgeCall call = IMediaBridgeCall.Stub.asInterface(controller.get().onBind(new Intent()));
        try {
            String response = get(call.getPortNumber(), "GET /mediabridge?path=" + own.getAbsolutePath()
                    + "&drm=none HTTP/1.0\n\n");
            assertTrue(response, response.startsWith("HTTP/1.0 404 Not Found"));
        } finally {
            controller.destroy();
        }
    }

    /**
     * Sends one raw request and reads until the server closes the connection, relying on HTTP/1.0
     * closing after each response.
     */
    private static String get(int port, String request) throws Exception {
        Socket socket = null;
        // Connecting is tried up to 52 times with 100 ms pauses, about five seconds, before the
        // ConnectException is rethrown.
        for (int i = 0; socket == null; i++) {
            try {
                socket = new Socket("127.0.0.1", port);
            } catch (ConnectException e) {
                if (i > 50) throw e;
                Thread.sleep(100); // the server socket opens on its own thread
            }
        }
        try {
            OutputStream out = socket.getOutputStream();
            out.write(request.getBytes("US-ASCII"));
            out.flush();
            // A 10-second read timeout makes a server that never closes fail the test with a
            // SocketTimeoutException instead of hanging.
            socket.setSoTimeout(10000);
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream got = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                got.write(buf, 0, n);
            }
            // US-ASCII decoding maps bytes one to one onto characters, so the body comparison
            // checks exact bytes.
            return got.toString("US-ASCII");
        } finally {
            socket.close();
        }
    }
}
