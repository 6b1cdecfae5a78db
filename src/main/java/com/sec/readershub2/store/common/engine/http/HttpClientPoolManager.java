/*
 * Keeps one shared, lazily built ThreadSafeClientConnManager pool and hands out AdvancedHttpClient
 * instances that all draw connections from it. Settings flow through JVM system properties:
 * setHttpClientProperties copies the platform proxy into them, initialize reads the port keys once
 * when the pool is built, and getHttpClient reads the proxy keys on every call. initialize(String,
 * String) stores version and language values that getDefaultHeaderGroup later turns into request
 * headers. shutdown discards the pool so the next getManager call builds a fresh one, and static
 * helpers report network and Wi-Fi state.
 */
package com.sec.readershub2.store.common.engine.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import com.sec.readershub.CommonApplication;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpHost;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnManagerPNames;
import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.HeaderGroup;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class HttpClientPoolManager {
    
    public static final String LOG_TAG = "HttpClientPoolManager";
    
    /**
     * Volatile so the unsynchronized read in closeIdleConnections sees the manager published by
     * the synchronized initialize.
     */
    private volatile ThreadSafeClientConnManager manager;
    
    /**
     * Used by the getHttpClient overloads that take no retry count.
     */
    private static final int DEFAULT_RETRY_COUNT = 5;
    private static final String DEFAULT_UA_STRING = "SAMSUNG-Android";
    
    public static final int DEFAULT_CON_TIMEOUT_MILLI = 20000;
    public static final int DEFAULT_SO_TIMEOUT_MILLI = 60000;
    
    /**
     * Created eagerly by the static initializer, so getInstance never returns null and needs no
     * locking.
     */
    private static final HttpClientPoolManager instance;
    /**
     * Stays null until initialize(String, String) gets a non-null version; while it is null,
     * getDefaultHeaderGroup leaves out the clientVer header.
     */
    private static String APP_VERSION_NAME = null;
    /**
     * Stays null until initialize(String, String) gets a non-null language code; while it is null,
     * the clientLangCode header is left out.
     */
    private static String LANGUAGE_CODE = null;
    static {
        instance = new HttpClientPoolManager();
    }
    
    /**
     * Get a instance of HttpClientPoolManager
     */
    public static HttpClientPoolManager getInstance() {
        return instance;
    }
    
    /**
     * Keys of JVM system properties: setHttpClientProperties writes the two proxy keys, while the
     * port and UA keys are only read in this class.
     */
    static public final String HTTPCLIENTPOOL_PROXY_HOST = "HTTPCLIENTPOOL_PROXY_HOST";
    static public final String HTTPCLIENTPOOL_PROXY_PORT = "HTTPCLIENTPOOL_PROXY_PORT";
    static public final String HTTPCLINETPOOL_PORT = "HTTPCLIENTPOOL_PORT"; 
    static public final String HTTPCLINETPOOL_USERAGENT = "HTTPCLIENTPOOL_UA"; 
    private static final int MAX_TOTAL_CONNECTIONS = 10;
    /**
     * Equal to the total limit, so a single route alone may take the whole pool of 10.
     */
    private static final int MAX_CONNECTIONS_PER_ROUTE = 10;
    
    /**
     * A null argument keeps the value stored by an earlier call instead of clearing it. The values
     * are stored even when the pool already exists, because they only feed headers and not the
     * pool.
     */
    public synchronized void initialize(String versionName, String languageCode) {
        if (versionName != null) {
            APP_VERSION_NAME = versionName;
        }
        if (languageCode != null) {
            LANGUAGE_CODE = languageCode;
        }
        initialize();
    }
    
    public synchronized void initialize() {
        // The pool is built only once, so later calls return without rereading any property until
        // shutdown clears manager.
        if (manager == null) {
            HttpParams hParam = new BasicHttpParams();
    
            // Set the maximum connection for the HTTP 'Keep-alive'.

            hParam.setIntParameter(ConnManagerPNames.MAX_TOTAL_CONNECTIONS, MAX_TOTAL_CONNECTIONS);
            hParam.setParameter(ConnManagerPNames.MAX_CONNECTIONS_PER_ROUTE, new ConnPerRoute() {
                public int getMaxForRoute(HttpRoute route) {
                    return MAX_CONNECTIONS_PER_ROUTE;
                }
            });
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            
            // Port choice: a proxy port other than "0" wins, then HTTPCLIENTPOOL_PORT, then 80.
            // For example, proxy port "0" with pool port "8080" gives 8080, and a parsed value of
            // 70000 is replaced by 80 just below.
            String ports = System.getProperty(HTTPCLIENTPOOL_PROXY_PORT);
            if (ports == null || ports.equals("0")) {
                ports = System.getProperty(HTTPCLINETPOOL_PORT);
            }
            
            int port = 80;
            if(ports != null) {
                port = Integer.parseInt(ports);
            }
            
            if (port <= 0 || port > 65535) {
                port = 80;
            }

            try {
                KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                trustStore.load(null, null);
    
                SSLSocketFactory ssf = new MySSLSocketFactory(trustStore);
                ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            } catch (Exception e) {
            }

            HttpProtocolParams.setVersion(hParam, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(hParam, HTTP.UTF_8);
            
            // The chosen port becomes the http scheme's default port, used for URLs that name
            // none; https keeps 443 with the library's default SSL socket factory.
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), port));
            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            // Assigned last, so threads reading the volatile field see either null or a fully
            // configured manager.
            manager = new ThreadSafeClientConnManager(hParam, schemeRegistry);
        }
    }
    
    /**
     * Synchronized with initialize and shutdown, so a caller never sees a half-built pool; after
     * shutdown the next call rebuilds it.
     */
    private synchronized ThreadSafeClientConnManager getManager() {
        if (manager == null) {
            initialize();
        }
        return manager;
    }
    
    /**
     * Create a default HeaderGroup
     */
    protected HeaderGroup getDefaultHeaderGroup() {
        
        // User-Agent and Accept are always sent; clientType, clientVer and clientLangCode are
        // added only when their flag or stored value is present.
        HeaderGroup headerGroup = new HeaderGroup();
        
        headerGroup.addHeader(new BasicHeader( "User-Agent", getUAString()));
        headerGroup.addHeader(new BasicHeader( "Accept", "*/*"));
        if (CommonApplication.isEverglades) {
            headerGroup.addHeader(new BasicHeader("clientType", "EG"));
        }
        if (APP_VERSION_NAME != null) {
            headerGroup.addHeader(new BasicHeader("clientVer", APP_VERSION_NAME));
        }
        if (LANGUAGE_CODE != null) {
            headerGroup.addHeader(new BasicHeader("clientLangCode", LANGUAGE_CODE));
        }
        return headerGroup;
    }
    
    /**
     * An unset or empty property falls back to the fixed default string.
     */
    public static String getUAString() {
        String ua = System.getProperty(HTTPCLINETPOOL_USERAGENT);
        if (ua == null || ua.length() <= 0) {
            ua = DEFAULT_UA_STRING;
        }
        return ua;
    }
    
    /**
     * Builds fresh params on each call, with a 20 second connect timeout and a 60 second socket
     * read timeout.
     */
    private HttpParams getDefaultParams() {
        HttpParams hParam = new BasicHttpParams();

        HttpConnectionParams.setConnectionTimeout(hParam, DEFAULT_CON_TIMEOUT_MILLI);
        HttpConnectionParams.setSoTimeout(hParam, DEFAULT_SO_TIMEOUT_MILLI);
        
        return hParam;
    }
    
    //Create a httpclient using the connection manager
    /**
     * 
     * @param hParam HTTP parameter
     * @param retryCount Retry count of http client
     */
    protected HttpClient getHttpClient(HttpParams hParam, int retryCount) {
        
        // A null argument gets empty params, so none of the getDefaultParams timeouts apply.
        if (hParam == null) {
            hParam = new BasicHttpParams();
        }
        
        // The proxy properties are read on every call, so a change made by setHttpClientProperties
        // affects clients created afterwards without rebuilding the pool.
        String proxyHost = System.getProperty(HTTPCLIENTPOOL_PROXY_HOST);
        String proxyPort = System.getProperty(HTTPCLIENTPOOL_PROXY_PORT);
        
        // An empty host, as written by setHttpClientProperties when there is no proxy, skips the
        // proxy setup.
        if (proxyHost != null && proxyHost.length() > 0) {
            int proxyPortValue = Integer.parseInt(proxyPort);
            HttpHost proxy = new HttpHost(proxyHost, proxyPortValue);

            hParam.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
            hParam.setParameter("http.default-host", proxy);        

        }
        
        // Each call returns a new client, but all of them share the one pooled manager, so closing
        // idle connections or shutting it down affects every client.
        ThreadSafeClientConnManager connManager = getManager();
        AdvancedHttpClient httpClient = new AdvancedHttpClient(connManager, hParam);
        
        httpClient.setRetryCount(retryCount);

        return httpClient;
    }
    
    /**
     * Uses the caller's params with the default retry count of 5.
     */
    protected HttpClient getHttpClient(HttpParams hParam) {
        return getHttpClient(hParam, DEFAULT_RETRY_COUNT);
    }
    
    /**
     * Uses the default timeouts with the caller's retry count.
     */
    protected HttpClient getHttpClient(int retryCount) {
        HttpParams hParam = getDefaultParams();
        return getHttpClient(hParam, retryCount);
    }
    /**
     * Uses both defaults: the getDefaultParams timeouts and 5 retries.
     */
    protected HttpClient getHttpClient() {

        HttpParams hParam = getDefaultParams();
        return getHttpClient(hParam);
    }
    
    /**
     * Closes every pooled connection and clears the field, so the next getManager call builds a
     * new pool from the current properties.
     */
    public synchronized void shutdown() {
        if(manager!=null) {
            manager.shutdown();
            manager = null;
        }
    }
    
    public void closeIdleConnections() {
        // Copied to a local so that a concurrent shutdown nulling the field cannot cause a null
        // dereference between the check and the call. An idle time of 0 closes every connection
        // that is idle at that moment.
        ThreadSafeClientConnManager manager = this.manager;
        if(manager!=null) {
            manager.closeIdleConnections(0, TimeUnit.SECONDS);
        }
    }
    
	/**
	 * SSL socket factory whose sockets come from its own TLS context, which checks certificates
	 * through the platform's default X509 trust manager.
	 */
	public static class MySSLSocketFactory extends SSLSocketFactory {
        /**
         * This field initializer runs after the super constructor and before the constructor body,
         * so the context exists when init is called below.
         */
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public MySSLSocketFactory(KeyStore truststore)
                throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            super(truststore);

            // Delegate certificate checks to the platform's default trust manager
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            X509TrustManager platformTm = null;
            // The first X509TrustManager found is used; if there is none, construction fails with
            // KeyStoreException.
            for (TrustManager candidate : tmf.getTrustManagers()) {
                if (candidate instanceof X509TrustManager) {
                    platformTm = (X509TrustManager) candidate;
                    break;
                }
            }
            if (platformTm == null) {
                throw new KeyStoreException("No X509TrustManager available");
            }
            final X509TrustManager defaultTm = platformTm;

            // Forwards all three calls unchanged, so trust decisions and accepted issuers are
            // exactly those of the platform.
            TrustManager tm = new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] chain, String authType)
                        throws CertificateException {
                    defaultTm.checkClientTrusted(chain, authType);
                }

                public void checkServerTrusted(X509Certificate[] chain, String authType)
                        throws CertificateException {
                    defaultTm.checkServerTrusted(chain, authType);
                }

                public X509Certificate[] getAcceptedIssuers() {
                    return defaultTm.getAcceptedIssuers();
                }
            };

            // With no key managers and the default source of randomness, the context verifies
            // servers but presents no client certificate.
            sslContext.init(null, new TrustManager[] { tm }, null);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
                throws IOException, UnknownHostException {
            // Layers TLS over an already connected socket, as is done for connections tunnelled
            // through a proxy.
            return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        }

        @Override
        public Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
        }

    }
    
    /**
     * A null platform proxy host is stored as an empty host and port "0". getHttpClient treats
     * that as no proxy, and initialize treats the "0" as a reason to fall back to
     * HTTPCLIENTPOOL_PORT.
     */
    public static void setHttpClientProperties(Context context) {
		String proxyHost = Proxy.getHost(context);
		int proxyPort = Proxy.getPort(context);
		if (proxyHost == null) {
			proxyHost = "";
			proxyPort = 0;
		}

		System.setProperty(HTTPCLIENTPOOL_PROXY_HOST, proxyHost);
		System.setProperty(HTTPCLIENTPOOL_PROXY_PORT, "" + proxyPort);
	}
    
    /**
     * True only when an active network both reports isConnected and has the detailed state
     * CONNECTED; no active network gives false.
     */
    public static boolean isNetWorkConnected(Context context) {
        boolean bRet = false;
        
        ConnectivityManager mConnectivityManager;
        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        
        if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
            
            NetworkInfo.DetailedState detailedState = mNetworkInfo.getDetailedState();
            
            if (detailedState == NetworkInfo.DetailedState.CONNECTED) {
                bRet = true;
            }
        }            

        return bRet;
    }
    
    /**
     * Check whether Wi-Fi is idle, scanning or connecting
     * 
     * @param context
     */
    public static boolean isWifiConnecting(Context context) {
        boolean bRet = false;
        ConnectivityManager mConnectivityManager;
        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Missing Wi-Fi info gives false. With a known state, the result is true for detailed
        // state IDLE or SCANNING or state CONNECTING, so a fully CONNECTED Wi-Fi gives false.
        if (mNetworkInfo != null) {
            NetworkInfo.DetailedState detailedState = mNetworkInfo.getDetailedState();
            NetworkInfo.State state = mNetworkInfo.getState();
            if (state != NetworkInfo.State.UNKNOWN
                    && ((detailedState == NetworkInfo.DetailedState.IDLE)
                            || (detailedState == NetworkInfo.DetailedState.SCANNING) 
                            || (state == NetworkInfo.State.CONNECTING))
                    ) {
                bRet = true;
            }
        }            
        return bRet;
    }

}
