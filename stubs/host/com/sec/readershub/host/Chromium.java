/*
 * Stands in for the browser engine inside Android's WebView (see ShadowChromiumWebView): the machine's headless
 * /usr/bin/chromium, one per JVM, driven over its DevTools protocol on a loopback WebSocket. Each WebView gets a
 * page of its own (a target attached in flat mode); its events go to the handler the WebView gave.
 */
package com.sec.readershub.host;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.json.JSONObject;

final class Chromium implements WebSocket.Listener {

    private static Chromium instance;

    private final WebSocket socket;
    private final AtomicInteger ids = new AtomicInteger();
    private final Map<Integer, CompletableFuture<JSONObject>> answers = new ConcurrentHashMap<>();
    private final Map<String, Consumer<JSONObject>> pages = new ConcurrentHashMap<>();
    private final StringBuilder part = new StringBuilder();

    static synchronized Chromium get() throws Exception {
        if (instance == null) {
            instance = new Chromium();
        }
        return instance;
    }

    private Chromium() throws Exception {
        Path dir = Files.createTempDirectory("chromium");
        Process process = new ProcessBuilder("/usr/bin/chromium", "--headless", "--no-sandbox", "--disable-gpu",
                "--hide-scrollbars", "--remote-debugging-port=0", "--user-data-dir=" + dir, "about:blank")
                .redirectErrorStream(true).redirectOutput(dir.resolve("log").toFile()).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroyForcibly));
        // the browser writes its port and path once it listens (reached directly: the store server is the proxy)
        Path port = dir.resolve("DevToolsActivePort");
        List<String> lines = List.of();
        for (int i = 0; i < 400 && lines.size() < 2; i++) {
            Thread.sleep(50);
            lines = Files.exists(port) ? Files.readAllLines(port) : List.of();
        }
        socket = HttpClient.newBuilder().proxy(HttpClient.Builder.NO_PROXY).build().newWebSocketBuilder()
                .buildAsync(URI.create("ws://127.0.0.1:" + lines.get(0) + lines.get(1)), this).get(10, TimeUnit.SECONDS);
    }

    /**
     * A new page, in a window of its own (a page behind another one draws nothing); its events (with their
     * "method" and "params") go to the handler, on the socket's thread.
     */
    String[] open(Consumer<JSONObject> events) throws Exception {
        String target = call(null, "Target.createTarget", new JSONObject().put("url", "about:blank").put("newWindow", true))
                .getString("targetId");
        String session = call(null, "Target.attachToTarget", new JSONObject().put("targetId", target).put("flatten", true))
                .getString("sessionId");
        pages.put(session, events);
        return new String[] {target, session};
    }

    void close(String[] page) throws Exception {
        pages.remove(page[1]);
        send(null, "Target.closeTarget", new JSONObject().put("targetId", page[0]));
    }

    CompletableFuture<JSONObject> send(String session, String method, JSONObject params) throws Exception {
        int id = ids.incrementAndGet();
        CompletableFuture<JSONObject> answer = new CompletableFuture<>();
        answers.put(id, answer);
        JSONObject message = new JSONObject().put("id", id).put("method", method).put("params", params);
        if (session != null) {
            message.put("sessionId", session);
        }
        synchronized (socket) {
            socket.sendText(message.toString(), true).join();
        }
        return answer;
    }

    JSONObject call(String session, String method, JSONObject params) throws Exception {
        return send(session, method, params).get(10, TimeUnit.SECONDS);
    }

    @Override
    public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
        part.append(data);
        if (last) {
            try {
                JSONObject message = new JSONObject(part.toString());
                if (message.has("id")) {
                    CompletableFuture<JSONObject> answer = answers.remove(message.getInt("id"));
                    if (answer != null && message.has("error")) {
                        answer.completeExceptionally(new IllegalStateException(message.get("error").toString()));
                    } else if (answer != null) {
                        answer.complete(message.optJSONObject("result"));
                    }
                } else {
                    Consumer<JSONObject> page = pages.get(message.optString("sessionId"));
                    if (page != null) {
                        page.accept(message);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            part.setLength(0);
        }
        webSocket.request(1);
        return null;
    }
}
