package com.sec.readershub.bookshelf.common.engine.http;

import com.samsung.common.debug.Log;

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

/*!
    @brief Http Get method request를 수행하는 객채
    
    AbstractHttpClient 을 상속 받으며, 비동기로 request가 수행 되며, 
    액티비티의 handler 를 이용하여 main UI thread에서 done() , throwError() 메소드가 호출된다.
    
    Get method 요청을 요청하는 간단한 api method 를 제공한다.
*/
public abstract class GetHttpClient<T> extends AbstractHttpClient<T> {

    /**
     * When null, get uses the pool's default client instead of one built from these params.
     */
    private HttpParams hParam;


    /*!
        @brief Http request 요청 url 와 필수적인 값을 초기화 한다.

        @param url Http 요청할 url;
    */
    public GetHttpClient(String url) {
        // URI.create throws IllegalArgumentException for a malformed url instead of a checked
        // exception.
        this(URI.create(url));
    }

    /*!
        @brief Http request 요청 url 와 필수적인 값을 초기화 한다.

        @param uri Http 요청할 url의 URI 객체 
    */
    public GetHttpClient(URI uri) {
        this(uri, null, null);
    }

    /*!
        @brief Http request 요청 url 와 필수적인 값을 초기화 한다.

        @param uri Http 요청할 url의 URI 객체 
        @param hParam Http connection의 옵션값을 가진 HttpParam 객체
        @param responseHandler Http Response 를 처리하는 ResponseHandlerPlus 객체
    */
    public GetHttpClient(URI uri, HttpParams hParam, ResponseHandlerPlus<T> responseHandler) {
        this(uri, null, hParam, responseHandler);
    }

    /*!
        @brief Http request 요청 url 와 필수적인 값을 초기화 한다.

        @param uri Http 요청할 url의 URI 객체 
        @param headers Http Request 에 포함될 Http Headers 
        @param hParam Http connection의 옵션값을 가진 HttpParam 객체
        @param responseHandler Http Response 를 처리하는 ResponseHandlerPlus 객체
    */
    public GetHttpClient(URI uri, HeaderGroup headers, HttpParams hParam, 
            ResponseHandlerPlus<T> responseHandler) {
        this.uri = uri;
        this.headers = headers;
        this.hParam = hParam;
        this.responseHandler = responseHandler;
    }

    /*!
        @brief Http connection의 옵션값을 가진 HttpParam 객체를 설정한다.

        @param hParam Http connection의 옵션값을 가진 HttpParam 객체
    */
    public void sethParam(HttpParams hParam) {
        this.hParam = hParam;
    }

    /**
     * Errors are dropped unless a subclass overrides this method.
     */
    public void throwError(Exception e) {

    }

    /*!
        @brief Http request를 실행하고 handler를 사용하여 main UI thread에서 done(), throwError()
        메소드를 호출한다. 
        
        responseHandler 가 없는 경우 DefaultHttpResponseHandler 를 사용하여 get 함수를 호출한다.
        responseHandler가 있는 경우, responseHandler를 get 함수에 제공한다.
        response 처리후 done()를 호출하도록 runOnParent 메소드를 호출한다.
    */
    @Override
    public void execute() {
        // Without a responseHandler, the body String is passed to done as T through an unchecked
        // cast, so T must be String here.
        if (responseHandler == null) {
            DefaultHttpResponseHandler handler = new DefaultHttpResponseHandler();
            String content = null;

            try {
                content = get(uri, headers, hParam, handler);
            } catch (IOException e) {
                // Execution continues after a failure: throwError is posted first, and done(null)
                // is posted after it with whatever response code the handler holds.
                throwOnParent(e);
            }

            if (content != null) {
                runOnParent((T)content, handler.getResponseCode());
            } else {
                runOnParent(null, handler.getResponseCode());
            }
        } else {
            T t = null;
            try {
                t = get(uri, headers, hParam, responseHandler);
            } catch (IOException e) {
                throwOnParent(e);
            }
            // The same ordering applies here: after an IOException, done still runs with a null
            // result.
            runOnParent(t, responseHandler.getResponseCode());
        }
    }

    /*!
        @brief Http Client Pool 에서 객체를 얻어서 Http Get Method request를 사용하여 request
        주어진 param 으로 response를 처리하는 객체를 생성하고 response 처리 결과를 저장하여
        반환한다. 각 함수의 다른 인자를 가진 변형
    */    
    public static <T> T get(URI uri, HeaderGroup headers, HttpParams hParam, 
            ResponseHandler<? extends T> responseHandler) throws IOException {
        HttpClient httpclient;

        if (hParam == null) {
            httpclient = HttpClientPoolManager.getInstance().getHttpClient();
        } else {
            httpclient = HttpClientPoolManager.getInstance().getHttpClient(hParam);
        }

        HttpGet http;

        http = new HttpGet(uri);

        // Caller headers replace the pool's default headers entirely rather than being added to
        // them.
        if (headers != null) {
            http.setHeaders(headers.getAllHeaders());
        } else {
            http.setHeaders(HttpClientPoolManager.getInstance().getDefaultHeaderGroup()
                    .getAllHeaders());
        }

        // A fresh context for each request keeps cookies and auth state from carrying over between
        // calls.
        HttpContext bContext = new BasicHttpContext();

        try {
            return (T)httpclient.execute(http, responseHandler, bContext);

        } catch (RuntimeException ex) {
            if (Log.V_ENABLED) {
                Log.v("ReadersHubClient", "HttpClient RuntimeException.." + ex);
            }
            throw new IOException("HttpClient RuntimeException..");
        }
    }
    
    /**
     * Also throws URISyntaxException when the URL cannot be expressed as a URI.
     */
    public static <T> T get(URL url, HeaderGroup headers, HttpParams hParam, 
            ResponseHandler<? extends T> responseHandler) throws IOException, URISyntaxException {
        return get(url.toURI(), headers, hParam, responseHandler);
    }

    public static <T> T get(URI uri, HttpParams hParam, 
            ResponseHandler<? extends T> responseHandler) throws IOException {
        return get(uri, null, hParam, responseHandler);
    }

    public static <T> T get(URI uri, ResponseHandler<? extends T> responseHandler) 
        throws IOException {
        return get(uri, null, null, responseHandler);
    }

    /**
     * Returns the body as a String, or null when the response is null.
     */
    public static String getContent(URI uri, HeaderGroup headers, HttpParams hParam) 
        throws IOException {
        return get(uri, headers, hParam, new DefaultHttpResponseHandler());
    }

    public static String getContent(URI uri, HttpParams hParam) throws IOException {
        return get(uri, hParam, new DefaultHttpResponseHandler());
    }

    public static String getContent(URI uri) throws IOException {
        return get(uri, new DefaultHttpResponseHandler());
    }
}
