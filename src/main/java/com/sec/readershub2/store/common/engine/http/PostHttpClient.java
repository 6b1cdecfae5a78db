/*
 * Sends HTTP POST requests, either through a pooled Apache HttpClient or by writing raw HTTP over
 * a socket. execute() posts the stored uri, headers and entity. It uses the caller's
 * ResponseHandlerPlus or, if none was given, a default string handler, then hands the result and
 * status code to runOnParent; an IOException goes to throwOnParent. Every static post, postRetry
 * and postContent overload ends in the private post, which builds the HttpPost, chooses headers
 * and turns client RuntimeExceptions into IOException. putFile and postMultiPart open their own
 * sockets and stream a file in buffers while sending progress messages to an Android Handler. They
 * read the raw reply with readResponse, and gethttpResponse and getStatusCode parse that text.
 */
package com.sec.readershub2.store.common.engine.http;

import android.content.Context;
import android.net.Proxy;
import android.os.Handler;
import android.os.Message;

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
	private static final String rn = "\r\n";
	private static final String twoDash = "--";
	private static final String disposition = "Content-Disposition: form-data; name=";
	private static final String quot = "\"";

	/**
	 * Request body used by execute(); when null the HttpPost is sent with no entity.
	 */
	private HttpEntity entity;

	public PostHttpClient(String uri, HttpEntity entity) {
		this(URI.create(uri), entity);
	}

	public PostHttpClient(URI uri, HttpEntity entity) {
		this(uri, entity, null);
	}

	public PostHttpClient(URI uri, HttpEntity entity,
			ResponseHandlerPlus<T> responseHandler) {
		this(uri, null, entity, responseHandler);
	}

	/**
	 * A null header group means the pool's default header group is used when the request is sent,
	 * not an empty header set.
	 */
	public PostHttpClient(URI uri, HeaderGroup header, HttpEntity entity,
			ResponseHandlerPlus<T> responseHandler) {
		this.uri = uri;
		this.headers = header;
		this.entity = entity;
		this.responseHandler = responseHandler;
	}

	@Override
	public void throwError(Exception e) {
	}

	@Override
	public void execute() {
		// Without a caller handler the reply is read as a String, so T is treated as String in
		// this branch.
		if (responseHandler == null) {
			String content = null;
			DefaultHttpResponseHandler rhandler = new DefaultHttpResponseHandler();

			try {
				content = post(uri, headers, entity, rhandler);

			} catch (IOException e) {
				// After throwOnParent the method still continues, so runOnParent is also called
				// with null and code 0.
				throwOnParent(e);
			}

			if (content != null)
				runOnParent((T) content, rhandler.getResponseCode());
			else {
				runOnParent(null, 0);
			}
		} else {
			T o = null;
			try {
				o = post(uri, headers, entity, responseHandler);
			} catch (IOException e) {
				throwOnParent(e);
			}

			// On failure o is null and the code is whatever the handler last recorded, -1 if it
			// never set one.
			runOnParent(o, responseHandler.getResponseCode());
		}
	}

	public static <T> T post(URI uri, HeaderGroup headers, HttpEntity entity,
			ResponseHandler<? extends T> handler) throws IOException {
		HttpClient client = HttpClientPoolManager.getInstance().getHttpClient(0);
		return post(client, uri, headers, entity, handler);
	}

	private static <T> T post(HttpClient client, URI uri, HeaderGroup headers, HttpEntity entity,
			ResponseHandler<? extends T> handler) throws IOException {
		HttpPost request = new HttpPost(uri);
		if (entity != null) {
			request.setEntity(entity);
		}
		if (headers != null) {
			// Given headers replace all headers on the request; the pool defaults are not merged
			// in.
			request.setHeaders(headers.getAllHeaders());
		} else {
			request.setHeaders(HttpClientPoolManager.getInstance().getDefaultHeaderGroup().getAllHeaders());
		}

		// A new context per call keeps attributes set during one execution out of the next.
		HttpContext httpContext = new BasicHttpContext();

		try {
			// The handler consumes the response inside execute, and its return value becomes the
			// result.
			return client.execute(request, handler, httpContext);
		} catch (RuntimeException e) {
			// runtime failures of the client are reported as IOException
			throw new IOException("HttpClient RuntimeException..");
		}
	}

	public static <T> T post(URL url, HeaderGroup headers, HttpEntity entity,
			ResponseHandler<? extends T> handler) throws IOException, URISyntaxException {
		return post(url.toURI(), headers, entity, handler);
	}

	public static <T> T post(URL url, HeaderGroup headers, HttpParams hParam, HttpEntity entity,
			ResponseHandler<? extends T> handler) throws IOException, URISyntaxException {
		HttpClient client = HttpClientPoolManager.getInstance().getHttpClient(hParam, 0);
		return post(client, url.toURI(), headers, entity, handler);
	}

	public static <T> T postRetry(URL url, HeaderGroup headers, HttpEntity entity,
			ResponseHandler<? extends T> handler) throws IOException, URISyntaxException {
		HttpClient client = HttpClientPoolManager.getInstance().getHttpClient();
		return post(client, url.toURI(), headers, entity, handler);
	}

	public static <T> T postRetry(URL url, HeaderGroup headers, HttpEntity entity,
			ResponseHandler<? extends T> handler, int retryCount) throws IOException, URISyntaxException {
		HttpClient client = HttpClientPoolManager.getInstance().getHttpClient(retryCount);
		return post(client, url.toURI(), headers, entity, handler);
	}

	public static <T> T post(URI uri, HttpEntity entity, ResponseHandler<? extends T> handler)
			throws IOException {
		return post(uri, null, entity, handler);
	}

	public static String postContent(URI uri, HeaderGroup headers, HttpEntity entity)
			throws IOException {
		return post(uri, headers, entity, new DefaultHttpResponseHandler());
	}

	public static String postContent(URI uri, HttpEntity entity) throws IOException {
		return post(uri, entity, new DefaultHttpResponseHandler());
	}

	public static String postContent(URL url, HttpEntity entity) throws IOException,
			URISyntaxException {
		return post(url.toURI(), entity, new DefaultHttpResponseHandler());
	}

	public static String postContent(URL url, HeaderGroup headers, HttpParams params,
			HttpEntity entity) throws IOException, URISyntaxException {
		return post(url, headers, params, entity, new DefaultHttpResponseHandler());
	}

	/**
	 * header must be the complete raw request head, including request line, headers and blank
	 * line, because only the file bytes follow it. Returns null on interruption or any exception.
	 */
	public static HttpResponse putFile(Context context, final URL url, String header,
			final File uploadfile, final Handler handler) {
		if (Thread.currentThread().isInterrupted())
			return null;

		final int BUFFER_SIZE = 8 * 1024;
		HttpResponse response = null;
		InputStream is = null;
		Socket socket = null;
		DataOutputStream wr = null;
		StringBuilder sResult = new StringBuilder();

		FileInputStream fStream = null;
		// The total is read once before sending; progress values are byte counts, not percentages.
		final double nTotalLength = uploadfile.length();
		double nCurrent = 0;

		try {
			final int port = url.getPort();
			final InetAddress addr = InetAddress.getByName(url.getHost());

			socket = new Socket();
			// When Android reports a system proxy the socket connects to it instead of the URL
			// host; both connects time out after 60 seconds.
			if (Proxy.getHost(context) != null) {
				socket.connect(new InetSocketAddress(Proxy.getHost(context), Proxy.getPort(context)), 60000);
			} else {
				socket.connect(new InetSocketAddress(addr, port), 60000);
			}
			wr = new DataOutputStream(socket.getOutputStream());

			wr.write(header.getBytes("UTF-8"));

			// read file from Stream
			fStream = new FileInputStream(uploadfile.getPath());
			byte[] buffer = new byte[BUFFER_SIZE];

			// progress is capped at 99% until the upload has finished
			int length;
			// Caps progress at the total minus one percent, e.g. a 1000-byte file reports at most
			// 990 until the finally block sends 1000.
			int ninetyNinePercent = (int) (nTotalLength - nTotalLength / 100.0d);

			// Returning here still runs the finally block, so the handler gets the full-length
			// message and the streams are closed.
			if (Thread.currentThread().isInterrupted()) {
				response = null;
				return response;
			}

			while ((length = fStream.read(buffer)) != -1) {
				if (Thread.currentThread().isInterrupted()) {
					response = null;
					return response;
				}

				wr.write(buffer, 0, length);
				nCurrent += length;
				// Message what is 0 and arg1 carries the capped byte count.
				handler.sendMessage(Message.obtain(handler, 0, Math
						.min(ninetyNinePercent, (int) nCurrent), 0, null));
			}
			wr.flush();

			is = socket.getInputStream();
			sResult.append(readResponse(is, BUFFER_SIZE));

			response = gethttpResponse(sResult.toString());

		} catch (Exception ex) {
			response = null;
		} finally {
			// Sent on every exit path, so a listener always sees the total length last, even after
			// failure.
			handler.sendMessage(Message.obtain(handler, 0, (int) nTotalLength, 0, null));
			try {

				if (fStream != null) {
					fStream.close();
				}
				if (wr != null) {
					wr.close();
				}
				if (is != null) {
					is.close();
				}
				if (socket != null) {
					socket.close();
				}
			} catch (IOException ex) {
			}
		}

		return response;
	}

	/**
	 * Expects a status line such as "HTTP/1.1 200 OK\r\n". That gives protocol "HTTP/1.1", code
	 * 200 and reason "OK"; the headers are discarded. Text without CRLF or with fewer than three
	 * space-separated parts makes the indexing throw out of this method.
	 */
	public static HttpResponse gethttpResponse(String responseString) {
		HttpResponse httpResponse = null;
		if (responseString == null || responseString.length() == 0)
			return httpResponse;
		try {
			int nProtocolCode = responseString.indexOf("\r\n");
			String sTmp = responseString.substring(0, nProtocolCode);
			String[] sTmpHeader = sTmp.split(" ");

			String sProtocol = sTmpHeader[0];
			String sCode = sTmpHeader[1];
			// The reason starts at the first occurrence of the third token's text and runs to the
			// end of the status line, so multi-word reasons such as "Not Found" stay whole.
			String sReason = sTmp.substring(sTmp.indexOf(sTmpHeader[2]), sTmp.length());

			// The body starts at the first "<?xml". Without one, the body is empty.
			int nBodyStart = responseString.indexOf("<?xml");
			String sResponseBody = nBodyStart >= 0 ? responseString.substring(nBodyStart) : "";

			// Any protocol string not matched below keeps HTTP/1.1.
			HttpVersion httpVersion = HttpVersion.HTTP_1_1;
			if (sProtocol.compareToIgnoreCase("HTTP/0.9") == 0) {
				httpVersion = HttpVersion.HTTP_0_9;
			} else if (sProtocol.compareToIgnoreCase("HTTP/1.0") == 0) {
				httpVersion = HttpVersion.HTTP_1_0;
			} else if (sProtocol.compareToIgnoreCase("HTTP/1.0") == 0) {
				httpVersion = HttpVersion.HTTP_1_1;
			}

			httpResponse = new BasicHttpResponse(httpVersion, Integer.valueOf(sCode), sReason);
			httpResponse.setEntity(new StringEntity(sResponseBody));

		} catch (UnsupportedEncodingException e) {
			httpResponse = null;
		}
		return httpResponse;
	}

	/**
	 * The boundary depends only on the URL's hash, so the same URL always gives the same boundary:
	 * a row of dashes followed by eight hex digits.
	 */
	private static String getBoundary(String url) {
		final int c = url.hashCode();
		final StringBuilder str = new StringBuilder(8);
		appendAsHex(c, str);
		return "---------------------------" + str.toString();
	}

	/**
	 * Left-pads the hex form to eight digits, e.g. 0x1a2b becomes "00001a2b" and 0 becomes
	 * "00000000". Negative values already have eight digits and take no padding.
	 */
	private static void appendAsHex(final int i, final StringBuilder sb) {
		final String str = Integer.toHexString(i);
		switch (str.length()) {
		case 1:
			sb.append("0000000");
			break;
		case 2:
			sb.append("000000");
			break;
		case 3:
			sb.append("00000");
			break;
		case 4:
			sb.append("0000");
			break;
		case 5:
			sb.append("000");
			break;
		case 6:
			sb.append("00");
			break;
		case 7:
			sb.append("0");
			break;
		}
		sb.append(str);
	}

	/**
	 * Writes one form-data part per entry in HashMap iteration order, with each value written
	 * as-is followed by CRLF.
	 */
	private static String getFormDispostion(final HashMap<String, String> param, final String boundary) {
		final StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> key : param.entrySet()) {
			form.append(twoDash).append(boundary).append(rn);
			form.append(disposition).append(quot).append(key.getKey()).append(quot).append(rn);
			form.append(rn);
			form.append(key.getValue());
			form.append(rn);
		}
		return form.toString();
	}

	/**
	 * Part header for the file; it ends with the blank line, so the raw file bytes follow
	 * directly. The filename sent is the full path passed in.
	 */
	private static String getFileDispostion(final String fileFormName, final String filepath, final String boundary) {
		final StringBuilder form = new StringBuilder();

		form.append(twoDash).append(boundary).append(rn);
		form.append(disposition).append(quot).append(fileFormName).append(quot).append("; filename=").append(quot)
				.append(filepath).append(quot).append(rn);
		form.append("Content-Type: application/octet-stream").append(rn);
		form.append(rn);
		return form.toString();
	}

	/**
	 * The caller passes an unconnected socket, which this method connects. Returns the raw reply
	 * text, status line and headers included; closing the socket's output stream in finally also
	 * closes the socket.
	 */
	public static String postMultiPart(Socket socket, URL url, HashMap<String, String> param,
			String fileFormName, final File file, Handler handler) throws IOException {

		final int BUFFER_SIZE = 2048;
		StringBuilder sResult = new StringBuilder();

		String boundary = getBoundary(url.toString());
		String formData = getFormDispostion(param, boundary);
		long fileSize = 0;
		String filepath = "";
		if (file != null) {
			filepath = file.getAbsolutePath();
			fileSize = file.length();
		}
		// With a null file a file part is still written, with an empty filename and no bytes.
		String fileData = getFileDispostion(fileFormName, filepath, boundary);

		String end = "\r\n--" + boundary + "--" + "\r\n";

		// Content-Length is the sum of the form parts, the file part header, the file size and the
		// closing boundary.
		long bodylength = formData.getBytes().length + fileData.getBytes().length + fileSize
				+ end.getBytes().length;

		StringBuilder httpHeader = new StringBuilder();
		httpHeader.append("POST " + url.getFile() + " " + "HTTP/1.1" + rn);
		httpHeader.append("Content-Type: multipart/form-data; boundary=").append(boundary).append(rn);
		httpHeader.append("User-Agent: Samsung Android ").append(rn);
		httpHeader.append("Connection: Keep-Alive ").append(rn);
		httpHeader.append("Accept-Encoding: gzip, deflate").append(rn);
		httpHeader.append("Host: ").append(url.getHost()).append(rn);
		httpHeader.append("Content-Length: ").append(bodylength).append(rn);
		httpHeader.append(rn);

		FileInputStream fStream = null;

		BufferedOutputStream wr = null;
		OutputStream os = null;

		InputStream is = null;

		try {
			// A URL without an explicit port uses the scheme default, e.g. 80 for http.
			final int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
			final InetAddress addr = InetAddress.getByName(url.getHost());
			socket.connect(new InetSocketAddress(addr, port), 60000);

			os = socket.getOutputStream();
			wr = new BufferedOutputStream(os, BUFFER_SIZE);

			wr.write(httpHeader.toString().getBytes("UTF-8"));
			wr.write(formData.getBytes("UTF-8"));
			wr.write(fileData.getBytes("UTF-8"));

			if (file != null) {
				fStream = new FileInputStream(file.getPath());
				byte[] buffer = new byte[BUFFER_SIZE];
				int lenth;
				fStream.available();
				double nCurrent = 0;

				while ((lenth = fStream.read(buffer)) != -1) {
					wr.write(buffer, 0, lenth);
					nCurrent += lenth;
					// Here arg1 is the uncapped running byte count, and no final message is sent
					// after the loop.
					handler.sendMessage(Message.obtain(handler, 0, (int) (nCurrent), 0, null));
				}
			}
			wr.write(end.getBytes("UTF-8"));
			wr.flush();

			is = socket.getInputStream();
			sResult.append(readResponse(is, BUFFER_SIZE));
		} catch (IOException i) {
			// Rethrown to the caller once the finally block has closed the streams.
			throw i;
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
			} catch (IOException ex) {
			}
		}
		return sResult.toString();
	}

	/**
	 * Reads until the reply is complete. That is Content-Length bytes past the blank line after
	 * the headers, the chunked terminator, or end of stream if neither header appears.
	 */
	private static String readResponse(InputStream is, int bufferSize) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] data = new byte[bufferSize];
		long expected = -1;
		boolean chunked = false;
		int leng;
		while ((leng = is.read(data)) > 0) {
			out.write(data, 0, leng);
			// ISO-8859-1 maps each byte to one char, so headerEnd is also a byte offset comparable
			// with out.size().
			String text = out.toString("ISO-8859-1");
			int headerEnd = text.indexOf("\r\n\r\n");
			if (headerEnd < 0)
				continue;
			// Headers are scanned only until a length or chunked marker is found.
			if (expected < 0 && !chunked) {
				for (String h : text.substring(0, headerEnd).split("\r\n")) {
					String lower = h.toLowerCase(Locale.US);
					if (lower.startsWith("content-length:")) {
						try {
							// substring(15) skips "content-length:". For example headerEnd 100 and
							// length 50 give expected 154, that is 100 + 4 for the CRLFCRLF + 50.
							expected = headerEnd + 4 + Long.parseLong(h.substring(15).trim());
						} catch (NumberFormatException e) {
						}
					} else if (lower.startsWith("transfer-encoding:") && lower.contains("chunked")) {
						chunked = true;
					}
				}
			}
			if (expected >= 0 && out.size() >= expected)
				break;
			if (chunked && text.endsWith("0\r\n\r\n"))
				break;
		}
		// The bytes are decoded as UTF-8 only once, after reading ends.
		return out.toString("UTF-8");
	}

	/**
	 * Returns the second space-separated token of the first line, e.g. "404" from "HTTP/1.1 404
	 * Not Found"; the text must contain CRLF.
	 */
	public static String getStatusCode(String response) {
		int nProtocolCode = response.indexOf("\r\n");
		String sTmp = response.substring(0, nProtocolCode);
		String[] sTmpHeader = sTmp.split(" ");

		return sTmpHeader[1];
	}

}
