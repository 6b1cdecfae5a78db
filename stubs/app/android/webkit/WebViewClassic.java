// Stand-in for android.webkit.WebViewClassic (the WebView provider of Android 4.2-4.3, with the
// device maker's text-selection controls). Compile-time only: later WebViews, this host's included,
// have no classic provider, so fromWebView gives null as on those systems.
package android.webkit;

public class WebViewClassic {

    private WebTextSelectionControls mControls;

    public static WebViewClassic fromWebView(WebView webView) {
        return null;
    }

    public WebTextSelectionControls getWebTextSelectionControls() {
        return mControls;
    }
}
