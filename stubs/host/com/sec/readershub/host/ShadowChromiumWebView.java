/*
 * Stands in for the engine of android.webkit.WebView where the app shows its own content (content:// pages, as the
 * EPUB viewer and its page counter load them), when the system property host.chromium is true (the start command
 * sets it): such a WebView runs its page in the machine's Chromium (Chromium.java). The page's requests are served
 * from the app's content providers (content://A/B travels as http://android.content/A/B), "javascript:" URLs run in
 * the page, JavaScript interfaces are reachable from the page's script (calls go to the Java object on one bridge
 * thread; they return nothing), the end of a load is reported on the main thread (progress 100, onPageFinished), and
 * capturePicture records the page's whole content as Chromium draws it; a finger's selection (the start command's
 * select:) selects the text in the page and ends with the page's selection. Otherwise, and for other pages,
 * Robolectric's WebView shadow as it is.
 */
package com.sec.readershub.host;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class ShadowChromiumWebView extends ShadowWebView {

    private static final String CONTENT = "content://", SERVED = "http://android.content/";
    /** Android calls JavaScript interfaces on a thread of their own. */
    private static final ExecutorService BRIDGE = Executors.newSingleThreadExecutor(r -> daemon(r, "JavaBridge"));
    private static final ExecutorService NETWORK = Executors.newCachedThreadPool(r -> daemon(r, "ChromiumNetwork"));

    @RealObject
    private WebView real;
    private final Map<String, Object> interfaces = new ConcurrentHashMap<>();
    private final Map<String, String> documents = new ConcurrentHashMap<>();
    private String[] page;
    private volatile int progress;
    private volatile Runnable selectionEnded;

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    @Implementation
    protected void loadUrl(String url) {
        if (page != null && url.startsWith("javascript:")) {
            // runs in the page, which stays the WebView's URL
            send("Runtime.evaluate", json("expression", url.substring("javascript:".length())));
            return;
        }
        super.loadUrl(url);
        if (url.startsWith(CONTENT) && Boolean.getBoolean("host.chromium")) {
            navigate(url, null);
        }
    }

    @Implementation
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        if (baseUrl != null && baseUrl.startsWith(CONTENT) && Boolean.getBoolean("host.chromium")) {
            navigate(baseUrl, data);
        }
    }

    @Implementation
    protected void addJavascriptInterface(Object object, String name) {
        super.addJavascriptInterface(object, name);
        interfaces.put(name, object);
        if (page != null) {
            try {
                bind(name, object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Implementation
    protected void removeJavascriptInterface(String name) {
        super.removeJavascriptInterface(name);
        interfaces.remove(name);
    }

    /** Robolectric's WebView reports 0; a page in Chromium its load (0 until it has loaded, then 100). */
    @Implementation
    protected int getProgress() {
        return progress;
    }

    /** Robolectric's WebView gives none; a page in Chromium, once loaded, its whole content as Chromium draws it. */
    @Implementation
    protected Picture capturePicture() {
        if (page == null || progress < 100) {
            return null;
        }
        try {
            JSONArray size = Chromium.get().call(page[1], "Runtime.evaluate", json("expression",
                    "[document.documentElement.scrollWidth, document.documentElement.scrollHeight]").put("returnByValue", true))
                    .getJSONObject("result").getJSONArray("value");
            JSONObject clip = json("x", 0).put("y", 0).put("width", size.getInt(0)).put("height", size.getInt(1)).put("scale", 1);
            byte[] png = Base64.decode(Chromium.get().call(page[1], "Page.captureScreenshot",
                    json("format", "png").put("captureBeyondViewport", true).put("clip", clip)).getString("data"), Base64.DEFAULT);
            Bitmap drawn = BitmapFactory.decodeByteArray(png, 0, png.length);
            Picture picture = new Picture();
            Canvas canvas = picture.beginRecording(drawn.getWidth(), drawn.getHeight());
            canvas.drawBitmap(drawn, 0, 0, null);
            picture.endRecording();
            return picture;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A finger's selection on the page, as the device's WebView makes it: the first TEXT of the page selected
     * (window.getSelection()); its box in the view, or null without a page in Chromium or such text. Once the page's
     * script clears that selection, ended runs on the main thread (the device's WebView ends its selection mode).
     */
    android.graphics.Rect select(String text, Runnable ended) throws Exception {
        if (page == null) {
            return null;
        }
        selectionEnded = ended;
        send("Runtime.addBinding", json("name", "__host_selection"));
        JSONArray box = Chromium.get().call(page[1], "Runtime.evaluate", json("expression", "(function (t) {"
                + " var w = document.createTreeWalker(document.body, NodeFilter.SHOW_TEXT, null, false), n, s = getSelection();"
                + " while ((n = w.nextNode()) && n.data.indexOf(t) < 0) {}"
                + " if (!n) return null;"
                + " var r = document.createRange(), b;"
                + " r.setStart(n, n.data.indexOf(t)); r.setEnd(n, n.data.indexOf(t) + t.length);"
                + " s.removeAllRanges(); s.addRange(r); b = r.getBoundingClientRect();"
                + " document.addEventListener('selectionchange', function ended() {"
                + "  if (s.rangeCount && !s.isCollapsed) return;"
                + "  document.removeEventListener('selectionchange', ended); window.__host_selection('');"
                + " });"
                + " return [b.left, b.top, b.right, b.bottom].map(Math.round);"
                + "})(" + JSONObject.quote(text) + ")").put("returnByValue", true)).getJSONObject("result").optJSONArray("value");
        return box == null ? null : new android.graphics.Rect(box.getInt(0), box.getInt(1), box.getInt(2), box.getInt(3));
    }

    @Implementation
    protected void destroy() {
        super.destroy();
        if (page != null) {
            try {
                Chromium.get().close(page);
            } catch (Exception e) {
                e.printStackTrace();
            }
            page = null;
        }
    }

    private void navigate(String url, String data) {
        try {
            if (page == null) {
                page = Chromium.get().open(this::onEvent);
                // the page's setup is answered before it navigates: a new page (under load) takes what is still
                // unanswered only after its first document has come, which then lacks the JavaScript interfaces
                Chromium.get().call(page[1], "Page.enable", new JSONObject());
                Chromium.get().call(page[1], "Runtime.enable", new JSONObject());
                Chromium.get().call(page[1], "Fetch.enable", json("patterns", new JSONArray().put(json("urlPattern", SERVED + "*/*"))));
                for (Map.Entry<String, Object> e : interfaces.entrySet()) {
                    bind(e.getKey(), e.getValue());
                }
            }
            // the page lays out at the view's size (the screen's, while the view has none)
            android.util.DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
            send("Emulation.setDeviceMetricsOverride", json("width", real.getWidth() > 0 ? real.getWidth() : screen.widthPixels)
                    .put("height", real.getHeight() > 0 ? real.getHeight() : screen.heightPixels)
                    .put("deviceScaleFactor", 1).put("mobile", false));
            String served = SERVED + url.substring(CONTENT.length());
            if (data != null) {
                documents.put(served, data);
            }
            progress = 0;
            send("Page.navigate", json("url", served));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The page's script sees an object with the interface's public methods; a call goes to the Java object. */
    private void bind(String name, Object object) throws Exception {
        StringBuilder wrapper = new StringBuilder("window['" + name + "'] = {");
        for (Method m : object.getClass().getMethods()) {
            if (m.getDeclaringClass() != Object.class) {
                wrapper.append("'").append(m.getName()).append("': function () { window['__java_").append(name)
                        .append("'](JSON.stringify(['").append(m.getName())
                        .append("'].concat(Array.prototype.slice.call(arguments)))); },");
            }
        }
        String script = wrapper.append("};").toString();
        Chromium.get().call(page[1], "Runtime.addBinding", json("name", "__java_" + name));
        Chromium.get().call(page[1], "Page.addScriptToEvaluateOnNewDocument", json("source", script));
        Chromium.get().call(page[1], "Runtime.evaluate", json("expression", script));
    }

    private void onEvent(JSONObject event) {
        try {
            String method = event.getString("method");
            JSONObject params = event.getJSONObject("params");
            if (method.equals("Runtime.bindingCalled") && params.getString("name").equals("__host_selection")) {
                new Handler(Looper.getMainLooper()).post(selectionEnded);
            } else if (method.equals("Runtime.bindingCalled")) {
                String name = params.getString("name").substring("__java_".length());
                JSONArray call = new JSONArray(params.getString("payload"));
                BRIDGE.execute(() -> invoke(interfaces.get(name), call));
            } else if (method.equals("Fetch.requestPaused")) {
                NETWORK.execute(() -> serve(params));
            } else if (method.equals("Page.loadEventFired")) {
                new Handler(Looper.getMainLooper()).post(this::loaded);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loaded() {
        progress = 100;
        WebChromeClient chrome = getWebChromeClient();
        if (chrome != null) {
            chrome.onProgressChanged(real, 100);
        }
        WebViewClient client = getWebViewClient();
        if (client != null) {
            client.onPageFinished(real, real.getUrl());
        }
    }

    private static void invoke(Object object, JSONArray call) {
        try {
            for (Method m : object == null ? new Method[0] : object.getClass().getMethods()) {
                Class<?>[] types = m.getParameterTypes();
                if (m.getName().equals(call.getString(0)) && types.length == call.length() - 1) {
                    Object[] args = new Object[types.length];
                    for (int i = 0; i < types.length; i++) {
                        Object v = call.isNull(i + 1) ? null : call.get(i + 1);
                        args[i] = types[i] == String.class ? (v == null ? null : v.toString())
                                : types[i] == int.class ? call.optInt(i + 1) : types[i] == long.class ? call.optLong(i + 1)
                                : types[i] == boolean.class ? call.optBoolean(i + 1) : types[i] == float.class
                                ? (float) call.optDouble(i + 1) : types[i] == double.class ? call.optDouble(i + 1) : v;
                    }
                    m.setAccessible(true);
                    m.invoke(object, args);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A request of the page: the document handed to loadDataWithBaseURL, or what the content provider serves. */
    private void serve(JSONObject params) {
        try {
            String url = params.getJSONObject("request").getString("url");
            String document = "Document".equals(params.optString("resourceType")) ? documents.get(url) : null;
            byte[] body;
            if (document != null) {
                body = document.getBytes("UTF-8");
            } else {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver()
                        .openInputStream(Uri.parse(CONTENT + url.substring(SERVED.length())))) {
                    // the provider's pipe is a file here: its writer's bytes count as written once none came for 50 ms
                    byte[] buffer = new byte[8192];
                    long last = System.currentTimeMillis(), end = last + 2000;
                    while (System.currentTimeMillis() < end && (out.size() == 0 || System.currentTimeMillis() - last < 50)) {
                        int n = in.read(buffer);
                        if (n > 0) {
                            out.write(buffer, 0, n);
                            last = System.currentTimeMillis();
                        } else {
                            Thread.sleep(10);
                        }
                    }
                }
                body = out.toByteArray();
            }
            String path = Uri.parse(url).getPath();
            String type = document != null || path.endsWith(".xhtml") ? "application/xhtml+xml" : path.endsWith("htm")
                    || path.endsWith(".html") ? "text/html" : path.endsWith(".css") ? "text/css" : path.endsWith(".js")
                    ? "text/javascript" : "application/octet-stream";
            send("Fetch.fulfillRequest", json("requestId", params.getString("requestId")).put("responseCode", 200)
                    .put("responseHeaders", new JSONArray().put(json("name", "Content-Type").put("value", type + "; charset=utf-8")))
                    .put("body", Base64.encodeToString(body, Base64.NO_WRAP)));
        } catch (Exception e) {
            System.out.println("[not served: " + params.optJSONObject("request") + ": " + e + "]");
            try {
                send("Fetch.failRequest", json("requestId", params.getString("requestId")).put("errorReason", "FileNotFound"));
            } catch (Exception ignored) {
                // the page is gone
            }
        }
    }

    private void send(String method, JSONObject params) {
        try {
            Chromium.get().send(page[1], method, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static JSONObject json(String key, Object value) {
        try {
            return new JSONObject().put(key, value);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
