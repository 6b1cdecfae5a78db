// Stand-in for android.webkit.WebViewClassic (the WebView provider of Android 4.2-4.3, with the
// device maker's text-selection controls). This host's WebView has no classic provider, so the
// stand-in keeps one per WebView, whose selection controls report no selection.
package android.webkit;

import java.util.Map;
import java.util.WeakHashMap;

public class WebViewClassic {

    private static final Map<WebView, WebViewClassic> sInstances = new WeakHashMap<WebView, WebViewClassic>();

    private final WebTextSelectionControls mControls = new WebTextSelectionControls();

    public static WebViewClassic fromWebView(WebView webView) {
        if (webView == null) {
            return null;
        }
        synchronized (sInstances) {
            WebViewClassic classic = sInstances.get(webView);
            if (classic == null) {
                classic = new WebViewClassic();
                sInstances.put(webView, classic);
            }
            return classic;
        }
    }

    public WebTextSelectionControls getWebTextSelectionControls() {
        return mControls;
    }
}
