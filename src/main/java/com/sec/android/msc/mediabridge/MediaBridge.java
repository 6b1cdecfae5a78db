/*
 * Runs a small HTTP listener on the loopback interface that takes GET requests naming a local file
 * and hands each accepted connection, with its start offset, to a Streamer. The constructor only
 * checks that the port can be bound and then closes it. start() launches a background thread whose
 * waitRequest loop binds the port again and accepts connections one at a time. parseURL and
 * parseURLArgument split each request's query into a table whose "path" entry picks the file, and
 * a "Range" header sets the offset. Streamers are kept in a shared list guarded by this object's
 * lock, pruned on each new connection and stopped by close() or interruptRunningStreamers().
 */
package com.sec.android.msc.mediabridge;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.samsung.common.debug.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TimeZone;

public class MediaBridge {
    private static final String TAG = MediaBridge.class.getSimpleName();

    //specify port here
    private Integer nLocalPort = 9999;                              // port to listen for connections

    private Context context;

    /**
     * Bound in the constructor only to test the port and closed at once, then bound again by
     * waitRequest; close() closes it so a blocked accept() throws and the loop ends.
     */
    private ServerSocket serverSocket = null;
    /**
     * Thread running waitRequest; it is set to null on each exit path of the loop, and isRunning()
     * tests it together with isAlive().
     */
    private Thread loopWait = null;
    /**
     * Advanced on every pass of the accept loop, so ids also advance for rejected requests.
     */
    private int streamerCounter = 0;
    /**
     * Only touched under this object's lock, in waitRequest and interruptRunningStreamers.
     */
    private LinkedList<Streamer> streamers = new LinkedList<Streamer>();

    /**
     * The package versionName, handed to each Streamer; it stays null if the lookup fails.
     */
    private String rh_version;
    /** The app's own folder (its databases, settings and keys), ending in a separator; nothing in it is served. */
    private String privateDir;

    /**
     * Opening a ServerSocket throws IOException when the port is taken, which lets the caller move
     * on to another port. The socket is closed at once so waitRequest can bind it later.
     * privateDir is canonical so it compares directly with canonical request paths.
     */
    public MediaBridge(Context context, Integer nPort) throws IOException {
        this.context = context;
        serverSocket = new ServerSocket(nPort);
        if (serverSocket == null)
            throw new IOException("Socket Not Ready...");
        nLocalPort = nPort;
        serverSocket.close();
        privateDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath() + File.separator;
        // A failed version lookup is only logged; construction still succeeds, with rh_version
        // null.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            rh_version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.e(TAG, "Failed to get ReadersHub versionName");
        } catch (NullPointerException e) {
            e.printStackTrace();
            Log.e(TAG, "Failed to get proper package manager or info");
        }
    }

    /**
     * After an IOException the listening socket is closed; after an InterruptedException only
     * loopWait is cleared. In both cases isRunning() becomes false.
     */
    public void start() throws IOException {
        Runnable runB = new Runnable() {
            public void run() {
                try {
                    waitRequest();
                } catch (IOException e) {
                    Log.e(TAG, "MediaBridge failure: " + e.getLocalizedMessage());
                    loopWait = null;
                    try {
                        if (null != serverSocket)
                            serverSocket.close();
                    } catch (IOException ignored) {
                    }
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    Log.w(TAG, "MediaBridge interrupted: " + e.getLocalizedMessage());
                    loopWait = null;
                    // we are about to shutdown. Just stay silent
                }

            }
        };
        loopWait = new Thread(runB);
        loopWait.start();

    }

    /**
     * Closing the socket first makes a blocked accept() throw SocketException. The interrupt
     * covers the gap after accept(), where loopWait.isInterrupted() is checked. Streamers are
     * stopped even when the loop is not running.
     */
    public void close() throws IOException {
        if (Constants.debug)
            Log.w(TAG, "MediaBridge close() called");
        Thread t = loopWait;
        if (null != t) {
            if (null != serverSocket)
                serverSocket.close();
            t.interrupt();
        }
        this.interruptRunningStreamers();
    }

    @SuppressWarnings("resource")
    private void waitRequest() throws IOException, InterruptedException {
        // getByName(null) gives the loopback address, so only connections from the same device are
        // accepted; backlog 0 means the default.
        serverSocket = new ServerSocket(nLocalPort, 0, InetAddress.getByName(null));
        while (true) {
            int id = streamerCounter++;
            if (Constants.debug)
                Log.d(TAG, "wait for connection on port " + nLocalPort + " (" + id + ")");
            Socket connectionSocket = null;
            try {
                // A SocketException here, such as the one raised when close() closes the socket,
                // ends the loop without an error.
                connectionSocket = serverSocket.accept();
            } catch (SocketException e) {
                if (Constants.debug)
                    Log.e(TAG, "failed to accept connection: " + e.getLocalizedMessage() + "   ");
                loopWait = null;
                return;
            }

            BufferedReader inFromClient = null;
            // Index 0 holds the request line and later slots the header lines; at most 1024 lines
            // are stored.
            String[] strLine = new String[1024];
            Long nOffset = 0L;
            DataOutputStream outToClient = null;

            inFromClient = new BufferedReader(new InputStreamReader(connectionSocket.getInputStream()));
            strLine[0] = inFromClient.readLine();

            if ((null != strLine[0]) && strLine[0].startsWith("GET ")) {
                if (Constants.debug)
                    Log.d(TAG, "accepted " + strLine[0] + " (" + id + ")");
                else
                    Log.d(TAG, "accepted connection");

                // Strips "GET " and the trailing protocol, so "GET /s?path=%2Fa HTTP/1.1" gives
                // "/s?path=%2Fa"; if " HTTP" is not found after the method, the rest of the line
                // is kept.
                String url = strLine[0].toString();
                int protoIndex = url.lastIndexOf(" HTTP");
                url = url.substring(4, protoIndex >= 4 ? protoIndex : url.length());
                if (Constants.debug)
                    Log.d(TAG, "requests:  '" + url + "'");

                // A request without a path argument is closed with no reply.
                Hashtable<String, String> args = parseURL(url);
                String sTargetPath = args.get("path");
                if (sTargetPath == null) {
                    Log.e(TAG, "MediaBridge called without giving file path!");
                    connectionSocket.close();
                    continue;
                }
                if (Constants.debug)
                    Log.d(TAG, "file:  '" + sTargetPath + "'");

                int n = 1;
                while (true) {
                    strLine[n] = inFromClient.readLine();
                    if (strLine[n] == null || strLine[n].length() == 0 || n == strLine.length - 1)
                        break;
                    n++;
                }

                for (int x = 1; x < n; x++) {
                    // The digits between "bytes=" and the next '-' become the start offset, so
                    // "Range: bytes=4096-" gives 4096; a later Range line overrides an earlier
                    // one.
                    if (strLine[x].startsWith("Range: bytes=")) {
                        if (Constants.debug)
                            Log.d(TAG, "Parse: " + strLine[x]);
                        char[] sOffset = new char[strLine[x].indexOf('-', 13) - 13];
                        strLine[x].getChars(13, strLine[x].indexOf('-', 13), sOffset, 0);
                        nOffset = Long.valueOf(String.valueOf(sOffset));
                    }
                }
                // Canonical: no "..", link or absolute path reaches a file in the app's own folder
                File file = new File(sTargetPath).getCanonicalFile();
                // A missing file and a file under privateDir get the same 404 reply and the same
                // user notice.
                if (!file.exists() || file.getPath().startsWith(privateDir)) {
                    Log.e(TAG, "file:  '" + sTargetPath + "' doesn't exist");

                    MediaBridgeBookService.NotifyUser(R.string.file_not_found);

                    // Builds an HTTP/1.0 404 reply that carries only a Date header in GMT, then
                    // closes the connection.
                    SimpleDateFormat dateFormatterGMT = new SimpleDateFormat("d MMM yyyy HH:mm:ss 'GMT'");
                    dateFormatterGMT.setTimeZone(TimeZone.getTimeZone("GMT"));
                    Date now = new Date();
                    String sResponse = "HTTP/1.0 404 Not Found\n" + "Date: " + dateFormatterGMT.format(now) + "\n\n";
                    outToClient = new DataOutputStream(connectionSocket.getOutputStream());
                    outToClient.writeBytes(sResponse);
                    outToClient.flush();
                    outToClient.close();
                    connectionSocket.close();
                    continue;
                }

                // Checked before a streamer is started, so a close() whose interrupt arrives after
                // accept() has returned starts no new stream.
                if (loopWait.isInterrupted()) {
                    // ignore request and close connection
                    loopWait = null;
                    serverSocket.close();
                    return;
                }

                // Create streamer
                args.put("path", file.getPath());
                // args now carries the canonical path checked above, so the streamer opens that
                // same file.
                Streamer streamer = new Streamer(id, args, connectionSocket, nOffset);
                streamer.start(context, rh_version);
                // Finished or null streamers are pruned before the new one is pushed to the head;
                // the lock keeps this from interleaving with interruptRunningStreamers.
                synchronized (this) {
                    Iterator<Streamer> it = streamers.iterator();
                    while (it.hasNext()) {
                        Streamer old = it.next();
                        if (old == null || !old.isRunning())
                            it.remove();
                    }
                    streamers.push(streamer);
                }
            } else {
                // Non-GET requests and streams that end at once get no reply; the socket is only
                // closed.
                if (null == strLine[0])
                    Log.e(TAG, "WARNING: first line is null when reading from socket input stream");
                connectionSocket.close();
            }
        }
    }

    /**
     * Stops each streamer that is still running and removes every entry, finished ones included,
     * leaving the list empty.
     */
    public synchronized void interruptRunningStreamers() {
        Iterator<Streamer> it = streamers.iterator();
        while (it.hasNext()) {
            Streamer streamer = it.next();
            if (streamer != null && streamer.isRunning()) {
                if (Constants.debug)
                    Log.d(TAG, "Streamer " + streamer.getId() + " is now interrupting...");
                streamer.stop();
            }
            it.remove();
        }
    }

    public boolean isRunning() {
        return loopWait != null && loopWait.isAlive();
    }

    /**
     * Without '?', the whole URL is taken as the path and is not decoded. Otherwise each
     * '&'-separated pair after '?' goes to parseURLArgument: "/s?path=%2Fa%20b&x=1" gives path "/a
     * b" and x "1".
     */
    private Hashtable<String, String> parseURL(String url) {
        Hashtable<String, String> args = new Hashtable<String, String>();
        if (!url.contains("?")) {
            MediaBridgeBookService.NotifyUser(R.string.old_url);
            Log.w(TAG, "Old URL format used, please change!!");
            args.put("path", url);
        } else {
            int curIndex = url.indexOf("?");
            int endIndex;
            while (curIndex < url.length()) {
                endIndex = url.indexOf("&", curIndex + 1);
                if (endIndex < 0)
                    endIndex = url.length();
                parseURLArgument(args, url.substring(curIndex + 1, endIndex));
                curIndex = endIndex;
            }
        }
        return args;
    }

    /**
     * Pieces without '=' are skipped. The value is URL-decoded as UTF-8, and a later piece with
     * the same name replaces an earlier one.
     */
    private void parseURLArgument(Hashtable<String, String> args, String argument) {
        int index = argument.indexOf("=");
        if (index < 0) {
            Log.w(TAG, "'" + argument + "' invalid URL argument");
            return;
        }
        String arg = argument.substring(index + 1, argument.length());
        try {
            args.put(argument.substring(0, index), URLDecoder.decode(arg, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "Unsupported encoding used in URL: " + arg);
        }
    }
}
