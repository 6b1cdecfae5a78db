/*
 * Reflection helpers that reach into a WebView's private fields. Below API 16 those fields sit on
 * the WebView itself; from API 16 on they sit on the object in its mProvider field, so each method
 * first picks that provider. clean() points every mContext it reaches at the application context
 * and tears down the core object. cancelLoadUrl() drops queued load requests, and isAlive()
 * reports whether the core and its parts are still present.
 */
package com.samsung.common.reflect;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.samsung.common.debug.Log;

public class WebViewUtilities {

    private static final Log LOG = Log.getLog(WebViewUtilities.class, 6);

    protected static final boolean DEBUG = true;

    /**
     * Cleans up a WebView to prevent memory leaks.
     */
    public static void clean(WebView webView) {
        if (DEBUG) {
            LOG.debug("clean(..) entered. webView  =" + webView);
        }
        if (webView != null) {
            // ok gathers each replacement result with &=, which does not short-circuit, so every
            // replacement is still tried after one fails; the final log reports whether all
            // succeeded.
            boolean ok = true;
            Object provider;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                provider = webView;
            } else {
                provider = ReflectHelper.getFieldValue(webView, "mProvider");
            }
            Context context = webView.getContext()
                    .getApplicationContext();
            ok &= replaceContext(webView, context);
            // Below API 16 the || short-circuits to true, so replaceWebViewContext is only called
            // when a provider field exists.
            ok &= Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN
                    || replaceWebViewContext(webView, context);
            Object core = ReflectHelper.getFieldValue(provider, "mWebViewCore");
            ok &= replaceContext(core, context);
            Object callbackProxy = ReflectHelper.getFieldValue(core, "mCallbackProxy");
            ok &= replaceContext(callbackProxy, context);
            Object settings = ReflectHelper.getFieldValue(core, "mSettings");
            ok &= replaceContext(settings, context);
            Object frame = ReflectHelper.getFieldValue(core, "mBrowserFrame");
            ok &= replaceContext(frame, context);

            // On a second clean() the core field is already null from the line below, so
            // freeMemory() is skipped.
            if (ReflectHelper.getFieldValue(provider, "mWebViewCore") != null) {
                webView.freeMemory();
            }
            // Once the core is destroyed and its field cleared, isAlive() reports false for this
            // WebView.
            ReflectHelper.invokeMethod(core, "destroy");
            ReflectHelper.setFieldValue(provider, "mWebViewCore", null);
            
            if (DEBUG) {
                LOG.debug("clean(..) finished.");
            }
            if (ok) {
                LOG.info("Fixed memory leak in " + webView);
            } else {
                LOG.error("Can not fix memory leak in " + webView);
            }
        }
    }

    private static boolean replaceContext(Object object, Context context) {
        return ReflectHelper.setFieldValue(object, "mContext", context);
    }

    /**
     * Removes pending LOAD_URL messages from the WebViewCore event hub.
     */
    public static void cancelLoadUrl(WebView webView) {
        Object provider = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN ? webView
                : ReflectHelper.getFieldValue(webView, "mProvider");
        Object evHub = ReflectHelper.getFieldValue(provider, "mWebViewCore", "mEventHub");
        // LOAD_URL is read from the event hub rather than hard-coded, then passed as the single
        // int argument of removeMessages(int).
        Object LOAD_URL = ReflectHelper.getFieldValue(evHub, "LOAD_URL");
        ReflectHelper.invokeMethod(evHub, "removeMessages", new Class<?>[] {
                Integer.TYPE
        }, new Object[] {
                LOAD_URL
        });
    }

    public static boolean isAlive(WebView webView) {
        boolean alive = false;
        if (webView != null) {
            boolean ok = true;
            Object provider = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN ? webView
                    : ReflectHelper.getFieldValue(webView, "mProvider");
            // Alive means the core and its callback proxy, settings and browser frame are all
            // non-null; a null webView counts as not alive.
            Object core = ReflectHelper.getFieldValue(provider, "mWebViewCore");
            ok &= core != null;
            ok &= ReflectHelper.getFieldValue(core, "mCallbackProxy") != null;
            ok &= ReflectHelper.getFieldValue(core, "mSettings") != null;
            ok &= ReflectHelper.getFieldValue(core, "mBrowserFrame") != null;
            alive = ok;
            LOG.info("WebView Object: " + webView + " isAlive:" + alive);
        }
        return alive;
    }

    // Replaces the context held by the WebView provider; returns false before API 16
	public static boolean replaceWebViewContext(WebView webView, Context targetContext) {
		boolean result = false;
		Object mWebViewProvider;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mWebViewProvider = ReflectHelper.getFieldValue(webView, "mProvider");
			result = replaceContext(mWebViewProvider, targetContext);
		}
		return result;
	}
}
