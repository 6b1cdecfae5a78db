/*
 * Holds one process-wide pooled connection manager and hands out HTTP clients that share it, along
 * with default headers, timeouts, proxy settings and retry counts. setHttpClientProperties copies
 * the device proxy into system properties. initialize reads the port property once, when the pool
 * is built, while every getHttpClient call reads the proxy host and port again. So proxy changes
 * reach new clients, but the pool's http port changes only after shutdown lets the pool be
 * rebuilt. initialize(String, String) records the version and language that getDefaultHeaderGroup
 * later adds as headers.
 */
package com.sec.readershub.bookshelf.common.engine.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import com.samsung.common.debug.Log;

import java.util.concurrent.TimeUnit;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.ClientPNames;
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

public class HttpClientPoolManager {
    public static final String TAG = "HttpClientPoolManager";
    /**
     * Caps the pool at five open connections overall; since the per-route limit is also five, a
     * single host can take the whole pool.
     */
    private static final int MAX_TOTAL_CONNECTIONS = 5;
    private static final int MAX_CONNECTIONS_PER_ROUTE = 5;
    /**
     * Retry count given to clients built by the overloads that take no count.
     */
    private static final int DEFAULT_RETRY_COUNT = 5;

    /**
     * Connection and socket read timeouts in milliseconds (20 s and 60 s), applied by
     * getDefaultParams.
     */
    public static final int DEFAULT_CON_TIMEOUT_MILLI = 20000;
    public static final int DEFAULT_SO_TIMEOUT_MILLI = 60000;

    /**
     * System property keys written by setHttpClientProperties and read by initialize and
     * getHttpClient.
     */
    public static final String HTTPCLIENTPOOL_PROXY_HOST = "HTTPCLIENTPOOL_PROXY_HOST";
    public static final String HTTPCLIENTPOOL_PROXY_PORT = "HTTPCLIENTPOOL_PROXY_PORT";
    public static final String HTTPCLINETPOOL_PORT = "HTTPCLIENTPOOL_PORT";
    public static final String HTTPCLINETPOOL_USERAGENT = "HTTPCLIENTPOOL_UA";

    private static final HttpClientPoolManager instance = new HttpClientPoolManager();
    /**
     * Set only through initialize(String, String); while still null, getDefaultHeaderGroup leaves
     * out the matching header.
     */
    private static String APP_VERSION_NAME = null;
    private static String LANGUAGE_CODE = null;
    /**
     * Volatile so that closeIdleConnections, which takes no lock, sees the latest value written by
     * the synchronized initialize and shutdown.
     */
    private volatile ThreadSafeClientConnManager manager;

    public static HttpClientPoolManager getInstance() {
        return instance;
    }

    /**
     * A null argument keeps the value already stored rather than clearing it. The values update
     * even when the pool already exists, because the inner initialize builds the pool only once.
     */
    public synchronized void initialize(String versionName, String language) {
        if (versionName != null)
            APP_VERSION_NAME = versionName;
        if (language != null)
            LANGUAGE_CODE = language;
        initialize();
    }

    public synchronized void initialize() {
        // Builds the pool only once; later calls do nothing until shutdown sets manager back to
        // null.
        if (manager == null) {
            HttpParams hParam = new BasicHttpParams();
            hParam.setIntParameter(ConnManagerPNames.MAX_TOTAL_CONNECTIONS, MAX_TOTAL_CONNECTIONS);
            // Every route gets the same limit, so the per-route cap equals the total cap.
            hParam.setParameter(ConnManagerPNames.MAX_CONNECTIONS_PER_ROUTE, new ConnPerRoute() {
                @Override
                public int getMaxForRoute(HttpRoute route) {
                    return MAX_CONNECTIONS_PER_ROUTE;
                }
            });
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            // The plain http scheme's default port comes from the proxy port property, falling
            // back to HTTPCLIENTPOOL_PORT when that is missing or "0", the value
            // setHttpClientProperties stores when there is no proxy. Example: "8080" gives 8080,
            // and "0" with no fallback gives 80.
            String portString = System.getProperty(HTTPCLIENTPOOL_PROXY_PORT);
            if (portString == null || portString.equals("0"))
                portString = System.getProperty(HTTPCLINETPOOL_PORT);

            int port = 80;
            if (portString != null)
                port = Integer.parseInt(portString);

            // Out-of-range values such as 0, -1 or 70000 are replaced by 80.
            if (port <= 0 || port > 65535) {
                Log.i("ReadersHubClient", "Port exceeds min/max. " + port + " to 80............");
                port = 80;
            }
            Log.i("ReadersHubClient", "HttpClientPoolManager initialize Port :" + port + "............");
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), port));
            // https always uses 443, whatever the properties say.
            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

            // Create an HttpClient with the ThreadSafeClientConnManager.
            // This connection manager must be used if more than one thread will
            // be using the HttpClient.
            manager = new ThreadSafeClientConnManager(hParam, schemeRegistry);
        }
    }

    /**
     * Returns the shared connection manager, creating it on first use.
     *
     * @return the shared ThreadSafeClientConnManager
     */
    private synchronized ThreadSafeClientConnManager getManager() {
        // This also rebuilds the pool after shutdown, using the port property as it stands at that
        // moment.
        if (manager == null) {
            initialize();

        }
        return manager;
    }

    /**
     * Returns a new group on each call, so a caller can add headers without affecting other
     * callers.
     */
    protected org.apache.http.message.HeaderGroup getDefaultHeaderGroup() {
        HeaderGroup headerGroup = new HeaderGroup();

        headerGroup.addHeader(new BasicHeader("User-Agent", "SAMSUNG-Android"));
        headerGroup.addHeader(new BasicHeader("Accept", "*, */*"));
        headerGroup.addHeader(new BasicHeader("Content-Type", "application/x-www-form-urlencoded"));
        headerGroup.addHeader(new BasicHeader("Content-Encoding", "UTF-8"));

        // Add app version in the header
        if (APP_VERSION_NAME != null) {
            headerGroup.addHeader(new BasicHeader("clientVer", APP_VERSION_NAME));
        }

        // Add the language code in the header
        if (LANGUAGE_CODE != null) {
            headerGroup.addHeader(new BasicHeader("clientLangCode", LANGUAGE_CODE));
        }

        return headerGroup;
    }

    /**
     * Create http params with the default connection and socket timeouts.
     *
     * @return the default http params
     */
    private HttpParams getDefaultParams() {
        HttpParams hParam = new BasicHttpParams();

        HttpConnectionParams.setConnectionTimeout(hParam, DEFAULT_CON_TIMEOUT_MILLI);
        HttpConnectionParams.setSoTimeout(hParam, DEFAULT_SO_TIMEOUT_MILLI);

        return hParam;
    }

    /**
     * Returns a pooled http client using the given http params, the proxy
     * settings and the given retry count.
     *
     * @return the http client
     */
    protected HttpClient getHttpClient(HttpParams hParam, int retryCount) {
        // A null argument gets empty params, which skips the timeouts that getDefaultParams would
        // set.
        if (hParam == null) {
            hParam = new BasicHttpParams();
        }
        // Add the proxy and the proxy port
        String proxyHost = System.getProperty(HTTPCLIENTPOOL_PROXY_HOST);
        String proxyPort = System.getProperty(HTTPCLIENTPOOL_PROXY_PORT);
        // An empty host, as stored by setHttpClientProperties when the device has no proxy, leaves
        // the params without a proxy. A non-empty host needs a numeric port property, otherwise
        // parseInt throws NumberFormatException.
        if (proxyHost != null && proxyHost.length() > 0) {
            int proxyPortValue = Integer.parseInt(proxyPort);
            HttpHost proxy = new HttpHost(proxyHost, proxyPortValue);
            // The proxy is set both as the route proxy and as the default target host, and the
            // caller's params object is changed in place, so params reused across calls keep it.
            hParam.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
            hParam.setParameter(ClientPNames.DEFAULT_HOST, proxy);
            if (Log.V_ENABLED)
                Log.v("ReadersHubClient", "Proxy : " + proxyHost + ", " + proxyPort);
        }
        ThreadSafeClientConnManager connectionManager = getManager();
        // Each call returns a new client object, but all of them share the one pooled manager, so
        // the five-connection cap spans every client.
        AdvancedHttpClient client = new AdvancedHttpClient(connectionManager, hParam);
        client.setRetryCount(retryCount);
        return client;
    }

    protected HttpClient getHttpClient(HttpParams hParam) {
        return getHttpClient(hParam, DEFAULT_RETRY_COUNT);
    }

    protected HttpClient getHttpClient(int retryCount) {
        return getHttpClient(getDefaultParams(), retryCount);
    }

    protected HttpClient getHttpClient() {
        return getHttpClient(getDefaultParams());
    }

    /**
     * Closes all pooled connections and clears manager, so the next getManager or initialize call
     * builds a new pool.
     */
    public synchronized void shutdown() {
        if (manager != null) {
            Log.i("ReadersHubClient", "HttpClientPoolManager shutdown.............");
            manager.shutdown();
            manager = null;
        }
    }

    public void closeIdleConnections() {
        // Copied into a local because this method is not synchronized, and shutdown may null the
        // field between the check and the calls.
        ThreadSafeClientConnManager manager = this.manager;
        if (manager != null) {
            // An idle time of zero closes every connection that is idle in the pool right now;
            // leased connections stay open.
            manager.closeIdleConnections(0, TimeUnit.SECONDS);
            Log.i("ReadersHubClient", "HttpClientPoolManager closeIdleConnections............. : " + manager.getConnectionsInPool());
        }

    }

    public static void setHttpClientProperties(Context context) {
        // Check for the proxy value
        String host = Proxy.getHost(context);
        int port = Proxy.getPort(context);

        if (Log.V_ENABLED)
            Log.v("ReadersHubClient", "Context Proxy : " + host + ", " + port);

        // No proxy is stored as an empty host and port "0". getHttpClient reads that as no proxy,
        // and initialize reads it as no proxy port.
        if (host == null) {
            host = "";
            port = 0;
        }

        System.setProperty(HTTPCLIENTPOOL_PROXY_HOST, host);
        System.setProperty(HTTPCLIENTPOOL_PROXY_PORT, "" + port);
    }

    public static boolean isNetWorkConnected(Context context) {
        boolean isNetworkConnected = false;
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which gives false.
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            NetworkInfo.DetailedState ds = networkInfo.getDetailedState();
            // Both isConnected and the CONNECTED detailed state are required for true.
            if (ds == NetworkInfo.DetailedState.CONNECTED) {
                isNetworkConnected = true;
            }
        }
        return isNetworkConnected;
    }

    public static boolean isWifiConnecting(Context context) {
        boolean isAttemptingWifiConnection = false;
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo != null) {
            NetworkInfo.DetailedState ds = wifiInfo.getDetailedState();
            NetworkInfo.State st = wifiInfo.getState();
            if (Log.V_ENABLED) {
                Log.v("ReadersHubClient", "WIFI state is : " + st.name() + ", detailed state is " + ds.name() + ".............");
            }
            // True when the Wi-Fi state is known and either the detailed state is IDLE or SCANNING
            // or the state is CONNECTING. For example, DISCONNECTED with detailed state IDLE
            // counts as connecting, while CONNECTED with detailed state CONNECTED does not.
            if (st != NetworkInfo.State.UNKNOWN
                    && (ds == NetworkInfo.DetailedState.IDLE || ds == NetworkInfo.DetailedState.SCANNING
                            || st == NetworkInfo.State.CONNECTING)) {
                isAttemptingWifiConnection = true;
            }
        }
        return isAttemptingWifiConnection;
    }

}
