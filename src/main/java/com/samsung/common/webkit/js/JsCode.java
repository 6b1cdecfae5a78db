/*
 * Runs a piece of JavaScript in a WebView and is told when it fails or ends. execute registers
 * this object with the shared JsCodeInterface under a new key, fills the template with that key
 * and the code, and loads the result as a javascript: URL. Script calls back through the name
 * jsi() returns, so the WebView has to expose the object from getJsInterface under that name; the
 * interface then invokes onError and onFinished here. Subclasses shape the run through the
 * protected hooks, and per-class timing is kept only when DEBUG is true.
 */
package com.samsung.common.webkit.js;

import android.webkit.WebView;

import com.samsung.common.debug.Log;
import com.samsung.common.debug.StopWatch;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class JsCode {

    private static final String TAG = JsCode.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * The slots in order are the __verify definition, the code in try, the error report in catch
     * and the finish report in finally; key 7 ends the script with JsCodeInterface.finished(7);.
     */
    private static final String JAVASCRIPT_TEMPLATE =
            "javascript:{ %s try { %s } catch (err) { %s } finally { %s } }";

    /**
     * One stopwatch per subclass, shared by all its instances; the map is null when DEBUG is
     * false, and the helpers then never read it.
     */
    private static final Map<Class<? extends JsCode>, StopWatch> STOP_WATCHES = DEBUG
        ? new HashMap<Class<? extends JsCode>, StopWatch>() : null;
        
    public static Object getJsInterface() {
        return JsCodeInterface.getInstance();
    }

    private final long creationTime = System.currentTimeMillis();
    private final String code;
    
    /**
     * Only named subclasses can be built. JsCode itself and anonymous subclasses throw
     * IllegalStateException, and null code throws NullPointerException.
     */
    public JsCode(String code) {
        if (getClass() == JsCode.class) {
            throw new IllegalStateException("Custom JsCode should inherit this class. Why do you use it directly?");
        }

        if (getClass().isAnonymousClass()) {
            throw new IllegalStateException("Custom JsCode should inherit this class. Why do you use anonymouse class?");
        }
        
        if (code == null) {
            throw new NullPointerException();
        }
        this.code = code;
    }

    public final long creationTime() {
        return creationTime;
    }

    /**
     * Returns false without registering when the view is null or onPreLoad declines. True means
     * the URL was handed to the view, not that the script ended. onPostLoad runs in finally, even
     * when registration or loading throws.
     */
    public final boolean execute(final WebView webView) {
        if (webView == null) {
            Log.d(TAG, "execute() webView is null");
            return false ;
        }

        boolean ready = onPreLoad(webView);
        if (!ready) {
            Log.i(TAG, "Skipped script: " + this);
            return false;
        }

        try {
            int key = JsCodeInterface.getInstance().start(this);
            String script = String.format(Locale.ENGLISH, JAVASCRIPT_TEMPLATE, 
                breakFunction(key),
                code + getExecutionTimeAppendedCode(),
                onCatch(key),
                onFinally(key));
            debugStart();
            webView.loadUrl(script);
        } finally {
            onPostLoad(webView);
        }
        return true;
    }

    /**
     * Only defines __verify; nothing in the template calls it, so the code itself must call
     * __verify() where it may stop. The thrown string lands in the catch, so error and then
     * finished still report.
     */
    private String breakFunction(int key) {
        return  "function __verify() { "
                + "if (" + jsi() + ".isBreaking(" + key + ")) "
                + "throw 'Script interrupted: [" + key + "]'; "
                + "}";
    }

    public String jsi() {
        return JsCodeInterface.getInstance().toString();
    }

    private String onCatch(int key) {
        return jsi() + ".error(" + key + ", err);";
    }

    private String onFinally(int key) {
        return jsi() + ".finished(" + key + ");";
    }

    protected String getExecutionTimeAppendedCode() { return ""; }
    protected boolean onPreLoad(WebView webView) {
        if (Log.V_ENABLED) {
            Log.v(TAG, "onPreload() " + this);
        }
        return true ;
    }

    protected void onPostLoad(WebView webView) {
        if (Log.V_ENABLED) {
            Log.v(TAG, "onPostLoad() " + this);
        }
    }

    protected void onError(String error) {
        if (Log.V_ENABLED) {
            Log.v(TAG, "onError() " + this);
        }
        Log.w(TAG, "Error when loading code: " + code);
        Log.w(TAG, "Error: " + error);
    }

    protected void onFinished() {
        debugStop();
        if (Log.V_ENABLED) {
            Log.v(TAG, "onFinished() " + this);
        }
    }

    private void debugStart() {
        if (DEBUG) {
            debugWatch().start();
        }
    }

    private void debugStop() {
        if (DEBUG) {
            debugWatch().stop();
        }
    }

    private StopWatch debugWatch() {
        Class<? extends JsCode> klass = getClass();
        StopWatch watch = STOP_WATCHES.get(klass);
        if (watch == null) {
            watch = new StopWatch();
            STOP_WATCHES.put(klass, watch);
        }
        return watch;
    }

    /**
     * With DEBUG false, these three return -1.
     */
    public final long debugTime() {
        return DEBUG ? debugWatch().result() : -1;
    }

    public final long debugCount() {
        return DEBUG ? debugWatch().count() : -1;
    }

    public final long debugAverage() {
        return DEBUG ? debugTime() / debugCount() : -1;
    }  
}
