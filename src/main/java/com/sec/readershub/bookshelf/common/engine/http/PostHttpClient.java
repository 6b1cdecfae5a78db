/*
 * Sends HTTP POST requests through an Apache HttpClient taken from HttpClientPoolManager, and for
 * uploads writes raw HTTP requests straight onto a socket. A constructor stores the URI, headers,
 * entity and optional handler in inherited fields. execute() runs the static post chain and passes
 * the result and status code to runOnParent, or an IOException to throwOnParent. Every static post
 * overload ends in the private post(HttpClient, ...). putFile and postMultiPart write header and
 * file bytes, report byte progress to an Android Handler with what 0, and read until
 * isResponseComplete says the whole response has arrived.
 */
package com.sec.readershub.bookshelf.common.engine.http;

import android.content.Context;
import android.net.Proxy;
import android.os.Handler;
import android.os.Message;

import com.samsung.common.debug.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.UnsupportedCharsetException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.HeaderGroup;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public abstract class PostHttpClient<T> extends AbstractHttpClient<T> {
    /**
     * Pieces of multipart/form-data text: the delimiter prefix, the CRLF line break, the quote
     * around names and the start of each part's disposition header.
     */
    private static final String twoDash = "--";
    private static final String rn = "\r\n";
    private static final String quot = "\"";
    private static final String disposition = "Content-Disposition: form-data; name=";

    /**
     * Body sent by execute(); when null the request goes out with no entity.
     */
    private HttpEntity entity;

    public PostHttpClient(String url, HttpEntity entity) {
        // URI.create throws IllegalArgumentException for a string that is not a valid URI.
        this(URI.create(url), entity);
    }

    public PostHttpClient(URI uri, HttpEntity entity) {
        this(uri, entity, null);
    }

    public PostHttpClient(URI uri, HttpEntity entity, ResponseHandlerPlus<T> responseHandler) {
        this(uri, null, entity, responseHandler);
    }

    /**
     * Null headers mean the pool's default header group is applied when the request is built. A
     * null handler makes execute() read the body as a String.
     */
    public PostHttpClient(URI uri, HeaderGroup headers, HttpEntity entity, ResponseHandlerPlus<T> responseHandler) {
        this.uri = uri;
        this.headers = headers;
        this.entity = entity;
        this.responseHandler = responseHandler;
    }

    @Override
    public void throwError(Exception e) {
    }

    @Override
    public void execute() {
        // Without a handler, DefaultHttpResponseHandler reads the body as a String and the
        // unchecked cast hands it on as T.
        if (responseHandler == null) {
            String content = null;
            DefaultHttpResponseHandler rhandler = new DefaultHttpResponseHandler();
            try {
                content = post(uri, headers, entity, rhandler);
            } catch (IOException e) {
                throwOnParent(e);
            }
            // After an IOException content stays null, so throwOnParent is followed by
            // runOnParent(null, 0); a null body is also reported with status 0.
            if (content != null) {
                runOnParent((T) content, rhandler.getResponseCode());
            } else {
                runOnParent(null, 0);
            }
        } else {
            Object o = null;
            try {
                o = post(uri, headers, entity, responseHandler);
            } catch (IOException e) {
                throwOnParent(e);
            }
            // runOnParent is called even after a failure, with o null and whatever code the
            // handler holds.
            runOnParent((T) o, responseHandler.getResponseCode());
        }
    }

    public static <T> T post(URI uri, HeaderGroup headers, HttpEntity entity,
                             ResponseHandler<? extends T> handler) throws IOException {
        // Asks the pool for a client with argument 0, the same slot postRetry fills with its retry
        // count.
        HttpClient client = HttpClientPoolManager.getInstance().getHttpClient(0);
        return post(client, uri, headers, entity, handler);
    }

    /**
     * post실행
     *
     * @param client httpclient
     * @param uri    uri
     * @param headers  headers
     * @param entity   entity
     * @param handler  responsehandler
     * @param <T>
     * @return
     * @throws IOException
     */
    private static <T> T post(HttpClient client, URI uri, HeaderGroup headers, HttpEntity entity,
                              ResponseHandler<? extends T> handler)
            throws IOException {
        // Supplied headers replace the request's headers as a whole; with null headers the default
        // group's headers are used instead, so the two never mix.
        HttpPost request = new HttpPost(uri);
        if (entity != null) {
            request.setEntity(entity);
        }
        if (headers != null) {
            request.setHeaders(headers.getAllHeaders());
        } else {
            request.setHeaders(HttpClientPoolManager.getInstance().getDefaultHeaderGroup()
                    .getAllHeaders());
        }
        // A new context per call means no state is carried between requests through it.
        HttpContext bContext = new BasicHttpContext();
        T reponseBody = null;
        try {
            // A RuntimeException from the client becomes an IOException carrying only a fixed
            // message; the original is logged and not attached as the cause.
            reponseBody = client.execute(request, handler, bContext);
        } catch (RuntimeException e) {
            Log.i("ReadersHubClient", "HttpClient RuntimeException.. " + e);
            throw new IOException("HttpClient RuntimeException..");
        }
        return reponseBody;
    }

    public static <T> T post(URL url, HeaderGroup headers, HttpEntity entity,
                             ResponseHandler<? extends T> handler) throws IOException,
            URISyntaxException {
        // toURI throws URISyntaxException for a URL that is not a valid URI, for example one with
        // unescaped spaces.
        return post(url.toURI(), headers, entity, handler);
    }

    public static <T> T post(URL url,
                             HeaderGroup headers,
                             HttpParams hParam,
                             HttpEntity entity,
                             ResponseHandler<? extends T> handler) throws IOException,
            URISyntaxException {
        // Client built from the given HttpParams, with 0 in the retry slot.
        HttpClient client = HttpClientPoolManager.getInstance().getHttpClient(hParam, 0);
        return post(client, url.toURI(), headers, entity, handler);
    }

    public static <T> T postRetry(URL url,
                                  HeaderGroup headers,
                                  HttpEntity entity,
                                  ResponseHandler<? extends T> handler) throws IOException,
            URISyntaxException {
        // Takes the pool's client from the no-argument call, unlike post, which passes 0.
        HttpClient client = HttpClientPoolManager.getInstance().getHttpClient();
        return post(client, url.toURI(), headers, entity, handler);
    }

    public static <T> T postRetry(URL url,
                                  HeaderGroup headers,
                                  HttpEntity entity,
                                  ResponseHandler<? extends T> handler,
                                  int retryCount) throws IOException, URISyntaxException {
        // Same request path as post, with retryCount passed to the pool when it picks the client.
        HttpClient client = HttpClientPoolManager.getInstance().getHttpClient(retryCount);
        return post(client, url.toURI(), headers, entity, handler);
    }

    public static <T> T post(URI uri, HttpEntity entity,
                             ResponseHandler<? extends T> handler) throws IOException {
        // Null headers here make the private post fall back to the default header group.
        return post(uri, null, entity, handler);
    }

    public static String postContent(URI uri, HeaderGroup headers, HttpEntity entity)
            throws IOException {
        // Returns the response body as a String read by DefaultHttpResponseHandler.
        return post(uri, headers, entity, new DefaultHttpResponseHandler());
    }

    public static String postContent(URI uri, HttpEntity entity) throws IOException {
        return post(uri, entity, new DefaultHttpResponseHandler());
    }

    public static String postContent(URL url, HttpEntity entity) throws IOException,
            URISyntaxException {
        return post(url.toURI(), entity, new DefaultHttpResponseHandler());
    }


    /**
     * PUT로 파일을 업로드한다.
     *
     * @param url       url
     * @param sHeader   헤더
     * @param file      파읽정보
     * @param handler   핸들러
     * @return httpResponse
     */
    public static HttpResponse putFile(Context mContext, URL url, String sHeader, File file, Handler handler) {
        // Each block logs only when verbose logging is on; the header text is logged as given.
        if (Log.V_ENABLED) {
            Log.v("ReadersHubClient", "======= putFile =======");
        }

        if (Log.V_ENABLED) {
            Log.v("ReadersHubClient", "UP URL:" + url);
        }

        if (Log.V_ENABLED) {
            Log.v("ReadersHubClient", "UP FILE PATH:" + file.getPath());
        }

        if (Log.V_ENABLED) {
            Log.v("ReadersHubClient", "======= header ========");
        }

        if (Log.V_ENABLED) {
            Log.v("ReadersHubClient", sHeader);
        }

        if (Log.V_ENABLED) {
            Log.v("ReadersHubClient", "=======================");
        }
        // Stays null on interruption or on any failure, so callers get null rather than an
        // exception.
        HttpResponse httpResponse = null;

        // Checked here, before the file loop and on each chunk, so an interrupted thread stops
        // without writing further bytes.
        if(Thread.currentThread().isInterrupted()) {
            return httpResponse;
        }

        StringBuilder sResult = new StringBuilder();

        Socket socket = null;
        DataOutputStream wr = null;
        InputStream is = null;
        FileInputStream fStream = null;


        // file.length() is 0 for a missing file, which makes every progress value 0.
        double nTotalLength = file.length();
        int ninetyNinePercent = 0;
        boolean caughtIOException = false;
        try {
            // getPort() returns -1 when the URL names no port, so the scheme default is used, e.g.
            // 80 for http or 443 for https.
            int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
            InetAddress addr = InetAddress.getByName(url.getHost());

            // The two-argument Socket constructor connects to the proxy at once, so the connected
            // check below then skips connecting to the target host.
            if (Proxy.getHost(mContext) != null) {
                // proxy가 설정되있으면 그 설정된 proxy host와 port를 가져온다.
                socket = new Socket(Proxy.getHost(mContext), Proxy.getPort(mContext));
            } else {
                socket = new Socket();
            }
            if (!socket.isConnected()) {
                socket.connect(new InetSocketAddress(addr, port), 60000);
            }
            wr = new DataOutputStream(socket.getOutputStream());

            // sHeader is written unchanged in UTF-8 and the file bytes follow straight after, so
            // it must already hold the request line, all headers and the blank line ending them.
            wr.write(sHeader.getBytes("UTF-8"));
            // Read file
            fStream = new FileInputStream(file.getPath());
            byte[] buffer = new byte[8192];
            double nCurrent = 0;
            // Leaves one percent of headroom: for a 1000-byte file it is 1000 - 10 = 990, so loop
            // progress never exceeds 990 and only the finally block reports the full 1000.
            ninetyNinePercent = (int) (nTotalLength - (nTotalLength / 100d));
            if(Thread.currentThread().isInterrupted()) {
                return httpResponse;
            }
            int length;
            // Reads up to 8192 bytes per chunk; arg1 of each message is the byte count sent so
            // far, capped at ninetyNinePercent.
            while ((length = fStream.read(buffer)) != -1) {
                if(Thread.currentThread().isInterrupted()) {
                    return httpResponse;
                }
                wr.write(buffer, 0, length);
                nCurrent += length;
                Log.i("ReadersHubClient", "UPLOAD PROCESSING => " + nCurrent + "/" + nTotalLength);
                handler.sendMessage(Message.obtain(handler, 0, Math.min(ninetyNinePercent, (int) nCurrent), 0, null));
            }

            // Flushed before reading so the whole request has gone out before waiting for the
            // reply.
            wr.flush();

            is = socket.getInputStream();
            byte data[] = new byte[8192];
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            int leng;
            // A read shorter than the 8192-byte buffer is passed as the short-read hint for
            // responses without length framing.
            while ((leng = is.read(data)) > 0) {
                received.write(data, 0, leng);

                // The loop ends once the whole response has arrived.
                if (isResponseComplete(received.toByteArray(), 8192 > leng)) {
                    break;
                }
            }
            // The whole response, status line and headers included, is decoded as UTF-8 before
            // parsing.
            sResult.append(received.toString("UTF-8"));

            // Parsing errors thrown out of gethttpResponse are caught by the handler below and
            // leave the result null.
            httpResponse = gethttpResponse(sResult.toString());
        } catch (Exception ex) {
            Log.i("ReadersHubClient", "======= putFile Exception =======");
            Log.e("ReadersHubClient", "putFile() " + ex);
        } finally {
            // 종료 시에는 진행율 최대값을 알려준다.
            handler.sendMessage(Message.obtain(handler, 0, (int) nTotalLength, 0, null));
            // The finally block also runs on the early interrupt returns, so the handler gets the
            // full-length message then too; each stream is closed in its own try so one failure
            // does not skip the rest.
            try {
                if (fStream != null) {
                    fStream.close();
                }
            } catch (IOException e) {
                caughtIOException = true;
                Log.e("ReadersHubClient", "putFile() " + e);
            }
            try {
                if (wr != null) {
                    wr.close();
                }
            } catch (IOException e) {
                caughtIOException = true;
                Log.e("ReadersHubClient", "putFile() " + e);
            }
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                caughtIOException = true;
                Log.e("ReadersHubClient", "putFile() " + e);
            }
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                caughtIOException = true;
                Log.e("ReadersHubClient", "putFile() " + e);
            }
            // Close failures are only logged; they do not change the returned response.
            if (caughtIOException) {
                Log.i("ReadersHubClient", "======= IO Exception when closing socket =======");
            }

        }
        return httpResponse;
    }

    /**
     * FIXME parsing이 임시이므로 정석으로 사용하기엔 적합하지 않음.
     *
     * @param gethttpResponse
     * @return
     */
    public static HttpResponse gethttpResponse(String gethttpResponse) {
        // Null or empty input returns null before any parsing.
        HttpResponse httpResponse = null;

        if (gethttpResponse == null || gethttpResponse.length() == 0) {
            return null;
        }
        try {

            // 제일앞에 \r\n 이 없을경우 실패해야함.
            int nProtocolCode = gethttpResponse.indexOf(rn);
            // Only the encoding exception is caught here. A response with no CRLF or a status line
            // of fewer than three words throws a runtime exception out of this method.
            String sTmp = gethttpResponse.substring(0, nProtocolCode);

            // For "HTTP/1.1 404 Not Found" the split gives protocol "HTTP/1.1" and code "404"; the
            // reason runs from the first place the third word occurs to the end, "Not Found".
            String[] sTmpHeader = sTmp.split(" ");
            String sProtocol = sTmpHeader[0];
            String sCode = sTmpHeader[1];
            String sReason = sTmp.substring(sTmp.indexOf(sTmpHeader[2]), sTmp.length());

            // All headers are dropped. The entity holds only the text from the XML declaration
            // onward, and is empty without one.
            int nBodyStart = gethttpResponse.indexOf("<?xml");
            String sResponseBody = nBodyStart >= 0 ? gethttpResponse.substring(nBodyStart) : "";

            // HTTP/1.1 is the default; matching below ignores case, so "http/1.0" still selects
            // HTTP/1.0.
            HttpVersion httpversion = HttpVersion.HTTP_1_1;

            if (sProtocol.compareToIgnoreCase("HTTP/0.9") == 0) {
                httpversion = HttpVersion.HTTP_0_9;
            } else if (sProtocol.compareToIgnoreCase("HTTP/1.0") == 0) {
                httpversion = HttpVersion.HTTP_1_0;
            } else if (sProtocol.compareToIgnoreCase("HTTP/1.0") == 0) {
                httpversion = HttpVersion.HTTP_1_1;
            }

            // Integer.valueOf throws NumberFormatException for a non-numeric code, and that is not
            // caught here.
            httpResponse = new BasicHttpResponse(httpversion, Integer.valueOf(sCode), sReason);
            // The body text, possibly empty, becomes a UTF-8 StringEntity.
            httpResponse.setEntity(new StringEntity(sResponseBody, "UTF-8"));

        } catch (UnsupportedCharsetException e) {
            Log.e("ReadersHubClient", "gethttpResponse() " + e);
        }
        return httpResponse;
    }


    // Tells whether the bytes hold a whole HTTP response. Without a length or chunked framing a
    // short read is taken as the end.
    private static boolean isResponseComplete(byte[] bytes, boolean shortRead)
            throws UnsupportedEncodingException {
        // ISO-8859-1 maps each byte to one char, so string offsets below equal byte offsets into
        // the array.
        String s = new String(bytes, "ISO-8859-1");
        // No blank line yet means the headers are still incomplete, whatever the hint says.
        int headerEnd = s.indexOf(rn + rn);
        if (headerEnd < 0) {
            return false;
        }
        // Headers are lowercased so the content-length and chunked checks match any letter case.
        String head = s.substring(0, headerEnd).toLowerCase(Locale.US);
        // Searching for CRLF before the name skips the status line and matches only a header at a
        // line start.
        int idx = head.indexOf(rn + "content-length:");
        if (idx >= 0) {
            int start = idx + rn.length() + "content-length:".length();
            int end = head.indexOf(rn, start);
            try {
                long length = Long.parseLong(head.substring(start, end < 0 ? head.length() : end).trim());
                // The body starts four bytes past headerEnd: with headerEnd 100 and Content-Length
                // 50 the response is whole once 154 bytes are held.
                return bytes.length - (headerEnd + 4) >= length;
            } catch (NumberFormatException e) {
                // An unreadable length value falls back to the short-read hint.
                return shortRead;
            }
        }
        // Any occurrence of "chunked" in the headers counts; the body is then whole once it ends
        // with the zero-size last chunk and its blank line.
        if (head.contains("chunked")) {
            return s.endsWith("0" + rn + rn);
        }
        return shortRead;
    }

    /**
     * 멀티파트에 boundary를 만들어줌
     *
     * @param url
     * @return
     */
    private static String getBoundary(String url) {
        // Built from the URL's hash, so the same URL always gives the same boundary.
        int hash = url.hashCode();
        StringBuilder sb = new StringBuilder(8);
        appendAsHex(hash, sb);
        // A URL hash of 0x1a2b gives a suffix of "00001a2b" after the dashes.
        return "---------------------------" + sb.toString();
    }

    // 8자리가 되도록 앞을 0으로 채운 16진수를 붙인다.
    private static void appendAsHex(int value, StringBuilder buffer) {
        // A negative int prints as eight hex digits in two's complement, matching no case, so
        // nothing is padded; 255 gives "ff" and becomes "000000ff".
        String s = Integer.toHexString(value);
        switch (s.length()) {
            case 7: {
                buffer.append("0");
                break;
            }
            case 6: {
                buffer.append("00");
                break;
            }
            case 5: {
                buffer.append("000");
                break;
            }
            case 4: {
                buffer.append("0000");
                break;
            }
            case 3: {
                buffer.append("00000");
                break;
            }
            case 2: {
                buffer.append("000000");
                break;
            }
            case 1: {
                buffer.append("0000000");
                break;
            }
        }

        buffer.append(s);
    }

    /**
     * 멀티파트에 붙을 Disposition을 생성
     *
     * @param param
     * @param boundary
     * @return
     */
    private static String getFormDispostion(HashMap<String, String> param, String boundary) {
        StringBuilder form = new StringBuilder();

        // HashMap order is unspecified, so field order in the body can differ from insertion
        // order; an empty map gives an empty string.
        for (Map.Entry<String, String> entry : param.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            // delimit
            form.append(twoDash).append(boundary).append(rn);

            // disposition
            form.append(disposition).append(quot).append(key).append(quot).append(rn);

            // header를 제외하고 body
            form.append(rn);
            // Each part reads "--boundary", the disposition line with the quoted key, a blank
            // line, then the value and CRLF; keys and values are written as given, without
            // escaping.
            form.append(value);
            form.append(rn);
        }
        return form.toString();
    }

    /**
     * 멀티파트에 붙을 File Disposition을 생성
     *
     * @param fileFormName
     * @param filepath
     * @param boundary
     * @return
     */
    private static String getFileDispostion(String fileFormName, String filepath, String boundary) {
        // Ends with a blank line so the file bytes written next form this part's body; the
        // filename is the full path passed in, empty when there is no file.
        StringBuilder form = new StringBuilder();

        // delimit
        form.append(twoDash).append(boundary).append(rn);

        // disposition
        form.append(disposition).append(quot).append(fileFormName).append(quot)
                .append("; filename=").append(quot).append(filepath).append(quot).append(rn);
        form.append("Content-Type: application/octet-stream").append(rn);
        form.append(rn);

        return form.toString();
    }

    /**
     * 파일을 업로드
     *
     * @param socket
     * @param url
     * @param param
     * @param fileFormName
     * @param file
     * @param handler
     * @return
     * @throws IOException
     */
    public static String postMultiPart(Socket socket, URL url, HashMap<String, String> param,
                                       String fileFormName, File file, Handler handler)
            throws IOException {

        StringBuilder sResult = new StringBuilder();

        // Same URL gives the same boundary on every upload.
        String boundary = getBoundary(url.toString());

        Log.i("ReadersHubClient", "======= postMultipart =======" + boundary);

        String formData = getFormDispostion(param, boundary);

        // With no file the part still goes out, with an empty filename and zero body bytes.
        long fileSize = 0;
        String filepath = "";
        if (file != null) {
            filepath = file.getAbsolutePath();
            fileSize = file.length();
        }
        String fileData = getFileDispostion(fileFormName, filepath, boundary);

        // The leading CRLF ends the file part's body before the closing "--boundary--" line.
        String end = rn + twoDash + boundary + twoDash + rn;

        // Sum of every body piece, e.g. 120 + 150 + 1000 + 40 = 1310; getBytes() here uses the
        // default charset while writes use UTF-8, so the count matches what is sent when both
        // agree on the text, as for ASCII.
        long bodylength = formData.getBytes().length
                + fileData.getBytes().length + fileSize
                + end.getBytes().length;

        StringBuilder httpHeader = new StringBuilder();
        // getFile() gives the path plus any query string, so both are part of the request line.
        httpHeader.append("POST " + (url).getFile() + " HTTP/1.1" + rn);
        // 멀티파트 multipart/form-data
        httpHeader
                .append("Content-Type: multipart/form-data; boundary=")
                .append(boundary).append(rn);
        httpHeader.append("User-Agent: Samsung Android " + rn);
        httpHeader.append("Connection: Keep-Alive " + rn);
        httpHeader
                .append("Accept-Encoding: gzip, deflate" + rn);
        httpHeader
                .append("Host: ")
                .append(url.getHost())
                .append(rn);

        // 본문 길이
        httpHeader.append("Content-Length: " + bodylength + rn);

        // 구분자 추가
        httpHeader.append(rn);

        if (Log.V_ENABLED) {
            Log.v("ReadersHubClient", "header : " + httpHeader.toString());
        }

        if (Log.V_ENABLED) {
            Log.v("ReadersHubClient", "body : " + formData);
        }

        BufferedOutputStream wr = null;

        InputStream is = null;
        FileInputStream fStream = null;
        OutputStream os = null;

        try {
            int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
            InetAddress addr = InetAddress.getByName(url.getHost());
            // The socket passed in must not be connected yet; connect throws SocketException
            // otherwise, and waits at most 60 seconds.
            socket.connect(new InetSocketAddress(addr, port), 60000);

            os = socket.getOutputStream();

            // 2 KiB serves as both the write buffer size and the read chunk size.
            int bufSize = 1024 * 2;

            // Header, form fields and file part header go out in that order ahead of the file
            // bytes, matching the Content-Length sum.
            wr = new BufferedOutputStream(os, bufSize);
            wr.write(httpHeader.toString().getBytes("UTF-8"));
            wr.write(formData.getBytes("UTF-8"));
            wr.write(fileData.getBytes("UTF-8"));

            if (file != null) {
                fStream = new FileInputStream(file.getPath());
                byte[] buffer = new byte[bufSize];

                int length;

                final double nTotalLength = fStream.available();

                double nCurrent = 0;

                while ((length = fStream.read(buffer)) != -1) {
                    wr.write(buffer, 0, length);

                    nCurrent = nCurrent + length;
                    Log.i("ReadersHubClient", "UPLOAD PROCESSING => " + nCurrent + "/" + nTotalLength);

                    // arg1 is the running byte count with no cap, unlike putFile's 99 percent
                    // limit.
                    handler.sendMessage(Message.obtain(handler, 0, (int) nCurrent, 0, null));
                }

            }

            // Closing delimiter comes last, after the file bytes or directly after the file part
            // header.
            wr.write(end.getBytes("UTF-8"));


            wr.flush();

            is = socket.getInputStream();
            byte data[] = new byte[bufSize];
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            int cnt;
            // Same read loop as putFile, with the 2 KiB buffer as the short-read limit.
            while ((cnt = is.read(data)) > 0) {
                received.write(data, 0, cnt);
                if (isResponseComplete(received.toByteArray(), bufSize > cnt)) {
                    break;
                }
            }
            sResult.append(received.toString("UTF-8"));
        } catch (IOException ex) {
            Log.i("ReadersHubClient", "======= postMultiPart Exception =======");
            Log.e("ReadersHubClient", "postMultiPart() " + ex);
            throw ex;
        } finally {
            try {
                if (fStream != null) {
                    fStream.close();
                }
                if (os != null) {
                    os.close();
                }
                if (wr != null) {
                    wr.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                Log.i("ReadersHubClient", "======= IO Exception when closing socket =======");
                Log.e("ReadersHubClient", "postMultiPart() " + e);
            }
        }

        // Returns the raw response text, status line included, which getStatusCode can read.
        return sResult.toString();
    }

    /**
     * 응답의 상태코드를 반환
     * @param response
     * @return
     */
    public static String getStatusCode(String response) {
        // Returns the second word of the first line, e.g. "201" from "HTTP/1.1 201 Created"; text
        // without CRLF makes substring throw.
        int nProtocolCode = response.indexOf(rn);
        String sTmp = response.substring(0, nProtocolCode);
        String[] sTmpHeader = sTmp.split(" ");
        return sTmpHeader[1];
    }
}
