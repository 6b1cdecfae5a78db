/*
 * GET client: execute() passes the instance's uri, headers, params and response handler to the
 * static get, then reports the result or error through AbstractHttpClient's posted callbacks. The
 * static get takes a client from HttpClientPoolManager, falls back to the pool's default headers
 * when none are given, and wraps runtime exceptions in IOException. The remaining static overloads
 * only fill defaults and delegate to that one method.
 */
package com.sec.readershub2.store.common.engine.http;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.HeaderGroup;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * GetHttpClient Abstract Class
 * 
 *
 * @param <T>
 */
public abstract class GetHttpClient<T> extends AbstractHttpClient<T> {
    private HttpParams hParam;

    public GetHttpClient(String uri) {
        // URI.create throws IllegalArgumentException for a malformed string, before any request is
        // made.
        this(URI.create(uri));
    }

    public GetHttpClient(URI uri) {
        // Leaves the response handler null, so execute() falls back to DefaultHttpResponseHandler
        // and delivers the body String as T.
        this(uri, null, null);
    }

    public GetHttpClient(URI uri, HttpParams hParam, ResponseHandlerPlus<T> responseHandler) {
        this(uri, null, hParam, responseHandler);
    }

    public GetHttpClient(URI uri, HeaderGroup headers, HttpParams hParam, ResponseHandlerPlus<T> responseHandler) {
        this.uri = uri;
        this.headers = headers;
        this.hParam = hParam;
        this.responseHandler = responseHandler;
    }

    public void sethParam(HttpParams httpParam) {
        this.hParam = httpParam;
    }

    /**
     * Errors are ignored by default.
     */
    @Override
    public void throwError(Exception ex) {
    }

    public void execute() {
        // Without a response handler, the body String is delivered as T, which fits subclasses
        // whose T is String.
        if (this.responseHandler == null) {
            String str = null;
            DefaultHttpResponseHandler rhandler = new DefaultHttpResponseHandler();
            try {
                str = get(uri, headers, hParam, rhandler);
            } catch (IOException e) {
                // An I/O failure is posted to throwError and done is not called.
                throwOnParent(e);
                return;
            }

            if (str != null) {
                // The status code recorded by the default handler travels with the result; both
                // branches deliver the same way, and str is null only when the response was null.
                runOnParent((T) str, rhandler.getResponseCode());
            } else {
                runOnParent(null, rhandler.getResponseCode());
            }
        } else {
            Object obj = null;
            try {
                obj = get(uri, headers, hParam, responseHandler);
            } catch (IOException e) {
                throwOnParent(e);
                return;
            }
            // The result and status code come from the caller-supplied handler, which must record
            // the code itself.
            runOnParent((T) obj, responseHandler.getResponseCode());
        }
    }

    /**
     * Uses a pooled client, the default one or one built from hParam, and a fresh HttpContext for
     * each call, so no context state carries over between requests.
     */
    public static <T> T get(URI uri, HeaderGroup headers, HttpParams hParam, ResponseHandler<? extends T> handler) throws IOException {
        // HttpParam 이 null 이면 기본 HttpClient 를 사용한다.
        HttpClient httpclient = null;

        if (hParam == null) {
            httpclient = HttpClientPoolManager.getInstance().getHttpClient();
        } else {
            httpclient = HttpClientPoolManager.getInstance().getHttpClient(hParam);
        }

        HttpGet httpGet = new HttpGet(uri);

        if (headers != null) {
            // Given headers fully replace the pool's default header group; they are not merged
            // with it.
            httpGet.setHeaders(headers.getAllHeaders());
        } else {
            httpGet.setHeaders(HttpClientPoolManager.getInstance().getDefaultHeaderGroup().getAllHeaders());
        }

        HttpContext localContext = new BasicHttpContext();

        try {
            return httpclient.execute(httpGet, handler, localContext);
        } catch (RuntimeException ex) {
            // Turns unchecked failures from the client into IOException, so callers that handle
            // IOException also see these.
            throw new IOException("HttpClient RuntimeException..");
        }
    }

    public static <T> T get(URL url, HeaderGroup headers, HttpParams hParam, ResponseHandler<? extends T> handler)
        throws IOException, URISyntaxException {

        // url.toURI throws URISyntaxException when the URL is not a valid URI, before any request
        // is made.
        return get(url.toURI(), headers, hParam, handler);
    }

    public static <T> T get(URI uri, HttpParams hParam, ResponseHandler<? extends T> handler) throws IOException {
        return get(uri, null, hParam, handler);
    }

    public static <T> T get(URI uri, ResponseHandler<? extends T> handler) throws IOException {
        return get(uri, null, null, handler);
    }

    public static String getContent(URI uri, HeaderGroup headers, HttpParams hParam) throws IOException {
        // Convenience forms return the body as a String, using DefaultHttpResponseHandler; omitted
        // headers or params fall back to the pool defaults.
        return get(uri, headers, hParam, new DefaultHttpResponseHandler());
    }

    public static String getContent(URI uri, HttpParams hParam) throws IOException {
        return get(uri, hParam, new DefaultHttpResponseHandler());
    }

    public static String getContent(URI uri) throws IOException {
        return get(uri, new DefaultHttpResponseHandler());
    }
}
