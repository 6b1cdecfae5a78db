/*
 * Sends HTTP requests through WorkCallable workers and reports each outcome to the caller's
 * Handler as a Message. The general request path first adds an access token for the default
 * server. It then builds a form body for POST or a query string for GET, picks the scheme and
 * host, fetches the response and caches it. When the work is done, it parses the response through
 * ParseEngine and turns the result code into the Message. Other methods post an authorization code
 * for an access token, fetch an account profile with a bearer token, and post a JSON payment
 * notification over HttpURLConnection. makeParam uses one static flag across calls and sets it
 * back to true before returning.
 */
package com.sec.readershub2.store.common.engine.product;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.samsung.common.debug.Log;
import com.sec.readershub.CommonApplication;
import com.sec.readershub2.store.common.engine.WebtrendsManagerImpl;
import com.sec.readershub2.store.common.engine.cache.SyncCacheProcessor;
import com.sec.readershub2.store.common.engine.http.DefaultHttpResponseHandler;
import com.sec.readershub2.store.common.engine.http.GetHttpClient;
import com.sec.readershub2.store.common.engine.http.PostHttpClient;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.os.CancelWorkException;
import com.sec.readershub2.store.common.engine.os.SystemStatusCheckerForCommon;
import com.sec.readershub2.store.common.engine.os.WorkCallable;
import com.sec.readershub2.store.common.engine.util.ApiAuth.AESUtil;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.common.model.AccessTokenVO;
import com.sec.readershub2.store.common.model.AppInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.message.HeaderGroup;

public class NetworkEngine {
	/**
	 * Request type selectors: GET puts params in the URL query, while POST sends them as the form
	 * body built by makeEntity.
	 */
	public static final byte GET = 0;
	public static final byte POST = 1;

	private static final boolean WRITE2DISK = false;

	/**
	 * Returns true as soon as apiUrl contains any entry of INetworkManager.apiUrlforHTTPSMap, and
	 * false if none match or the array is empty; it is called only when choosing https for the
	 * default server outside staging.
	 */
	private static boolean checkHTTPS(String apiUrl){
    	boolean ret = false;
    	for(int i = 0; i < INetworkManager.apiUrlforHTTPSMap.length; i++){
    		if(apiUrl.contains(INetworkManager.apiUrlforHTTPSMap[i])){
    			ret = true;
    			break;
    		}
    	}
    	return ret;
    }

	/**
	 * Tells makeParam whether the next pair is the first, so that pair gets '?' instead of '&'; it
	 * is static, so every call shares it, and makeParam sets it back to true at the end.
	 */
	private static boolean isFirst = true;
	/**
	 * Appends each entry with a non-null value to addr as key=value, without URL encoding, in the
	 * map's iteration order; e.g. addr '/a' with {x:1, y:null, z:2} gives '/a?x=1&z=2'. An empty
	 * map, or one with only null values, returns addr unchanged.
	 */
	private static String makeParam(String addr, Map<String, Object> params) {
		String param = addr;
		Iterator<Map.Entry<String, Object>> iter = params.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Object> entry = iter.next();
			String key = entry.getKey();
			Object data = entry.getValue();
			if(data != null){
				String value = data.toString();
				if(isFirst){
					param += "?" + key + "=" + value;
					isFirst = false;
				}else{
					param += "&" + key + "=" + value;
				}
			}
		}
		// Reset so the next call starts its query with '?' again.
		isFirst = true;

		return param;
	}

	/**
	 * For POST, builds a UTF-8 form-encoded body from the entries whose key and value are both
	 * non-null; for any other type it returns null, and it also returns null if the encoding is
	 * rejected.
	 */
	private static HttpEntity makeEntity(final byte type, final Map<String, Object> params){
		HttpEntity result = null;
		if(type == POST){
			Vector<NameValuePair> nameValue = new Vector<NameValuePair>();
			Iterator<Map.Entry<String, Object>> iter = params.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, Object> entry = iter.next();
				if(entry.getKey() == null || entry.getValue() == null) continue;

				final String value = entry.getValue().toString();
				if(value == null) continue;
				nameValue.add(new BasicNameValuePair(entry.getKey(), value));
			}
			result = null;
			try { result = new UrlEncodedFormEntity(nameValue, "UTF-8"); } catch (UnsupportedEncodingException e) {}
		}

		return result;
	}

	/**
	 * Shorthand that sends the request to the default server address.
	 */
	public static void request(final byte netType, final String addr, final Map<String, Object> params, final IParseManager parseManager, final Handler mHandler) {
		request(netType, INetworkManager.SAMSUNG_SERVER_ADDRESS, addr, params, parseManager, mHandler);
	}
	/**
	 * Result Messages: arg1 is -1 when the token fails, the response is null or the work is
	 * cancelled; arg1 is 0 with the parsed object on success; otherwise arg1 holds the server
	 * result code. params is changed here, so a map that rejects put ends in the -1 path.
	 */
	public static void request(final byte netType, final String server, final String addr, final Map<String, Object> params, final IParseManager parseManager, final Handler mHandler) {
		// access token set.
		if(server.equals(INetworkManager.SAMSUNG_SERVER_ADDRESS)){
			try{
				// The time endpoint is requested without a token; every other path on the default
				// server gets access_token added to params, so it reaches the query for GET or the
				// form body for POST.
				if(!addr.equals("/common/time")){
					params.put("access_token", AESUtil.getApiAccessToken());
				}
			}catch (Exception e){
				// If the token cannot be obtained, failure is reported with arg1 -1 and no request
				// is sent.
				final Message msg = new Message();
				msg.arg1 = -1;
				msg.obj = null;
				mHandler.sendMessage(msg);
				return;

			}
		}

		// Both come from the same params; entity is null for GET, and param is also kept as
		// paramLog for logging, error tracking and the debug message.
		final HttpEntity entity = makeEntity(netType, params);
		final String param = makeParam(addr, params);
		final String paramLog = param;

		String apiUrl = null;
		//If api url has query and GET method.
		if(CommonApplication.bStaging && CommonApplication.isDeviceRegionSimChn){
			if(netType == GET){
				apiUrl = "cn"+param;
			}else{
				apiUrl = "cn"+addr;
			}
		}else{
			if(netType == GET){
				apiUrl = param;
			}else{
				apiUrl = addr;
			}
		}

		final String finalApiUrl = apiUrl;

		// The worker returns null when the network is off or the request throws, an empty string
		// when no URL could be built, and otherwise the response body.
		WorkCallable<Void, String> worker = new WorkCallable<Void, String>() {
			@Override
			public String work(Void v) throws CancelWorkException {
				String data = null;
				if(SystemStatusCheckerForCommon.checkNetworkStatus() != SystemStatusCheckerForCommon.STAT_OFF_NETWORK){
					URL url = null;
					try {
						// https is chosen only for the default server outside staging when the
						// path matches the HTTPS list; every other case stays http.
						String http = "http";
						if(server.equals(INetworkManager.SAMSUNG_SERVER_ADDRESS)){
							if(!CommonApplication.bStaging){
								if(checkHTTPS(finalApiUrl)){								
									http = "https";
								}
							}						
						}

						/* stage for cn */
						if(CommonApplication.bStaging && CommonApplication.isDeviceRegionSimChn) {
							String host = "catalog-test.example";
							int port = 15184;
							http="http";
							url = new URL(http, host, port, finalApiUrl , null);
						}else{
							url = new URL(http, server, finalApiUrl);
						}
					}catch(MalformedURLException e){}

					if(url == null){
						data = "";
					}else{
						data = null;
						try{

							//If Force Test is Enabled
							if(DebugUtil.isforceTest){
								Log.d("ForceTest", "Network Engine: Going to check if this exists in the url file map:"+addr);
								HashMap<String, String> URLFileMap = DebugUtil.URLFileMap();
								if(URLFileMap.containsKey(addr)){
									data = DebugUtil.readFile(URLFileMap.get(addr));
									return data;
								}
							}

							String debugStr;
							if (netType == GET) {
								debugStr = "GET:"+url.toURI();
								// The access_token value is masked before the request is logged.
								Log.v("NetworkEngine", "NetworkEngine Request String : " + debugStr.replaceAll("access_token=[^&]*", "access_token=***"));
								data = GetHttpClient.getContent(url.toURI());
							} else {
								if(CommonApplication.bStaging && CommonApplication.isDeviceRegionSimChn){
									// Removes the path from paramLog so that only the query is
									// appended to the log; substring(2) drops the 'cn' prefix so
									// the path still matches.
									debugStr = "POST:" + url.toURI()+paramLog.replace(finalApiUrl.substring(2), "");
								}else{
									debugStr = "POST:" + url.toURI()+paramLog.replace(finalApiUrl, "");
								}
								Log.v("NetworkEngine", "NetworkEngine Request String : " + debugStr.replaceAll("access_token=[^&]*", "access_token=***"));
								data = PostHttpClient.postContent(url.toURI(), entity);
							}
						} catch (IOException e) { } catch (URISyntaxException e) { }

						if(data != null){
							Log.v("NetworkEngine", "NetworkEngine request() Response : "+data);
							// Only non-null responses are passed to SyncCacheProcessor, together
							// with server, addr and params.
							SyncCacheProcessor.saveToInternalStorage(server,addr, params, data);
						}else{
							Log.v("NetworkEngine", "NetworkEngine request() Response : return Data is null");
						}
					}
				}
				return data;
			}
		};

		worker.execute();

		worker.setDoneListener(new WorkCallable.IWorkDoneListener<String>() {
			@Override
			public void onWorkDone(String result) {
				// A null result is reported as arg1 -1; an empty string from an unbuildable URL is
				// not null, so it is parsed and comes out as result code 2000.
				if(result != null){
					final Object obj = ParseEngine.parse(result, parseManager);
					// ParseEngine returns its own ResultClass for any code other than 0 or 4001;
					// obj is attached only for 4001, so e.g. code 1001 sends arg1 1001 with a null
					// obj.
					if (obj instanceof ResultClass) {
						final Message msg = new Message();
						msg.arg1 = ((ResultClass)obj).resultCode;
						if (msg.arg1 == 4001) {
							msg.obj = obj;
							mHandler.sendMessage(msg);}
						else {
							msg.obj = null;
							mHandler.sendMessage(msg);}

						// When paramLog has a query, the API name is the text from its second
						// character up to '?', e.g. '/book/list?x=1' gives 'book/list'; a paramLog
						// without '?' is not tracked.
						if (paramLog.indexOf("?") > 0) {
							final String apiString = paramLog.substring(1, paramLog.indexOf("?"));
							final WebtrendsManagerImpl webtrends = WebtrendsManagerImpl.getInstance(CommonApplication.getApplicaitonContext());
							webtrends.errorTracking(apiString, Integer.toString(msg.arg1));
						}

						// These codes raise a popup through SystemStatusCheckerForCommon; any
						// other code goes to onNetworkResult only when debugging is off.
						switch (msg.arg1) {
						case 100:
						case 1001:
						case 1002:
						case 1004:
						case 1101:
						case 1102:
						case 2000:
						case 2001:
							SystemStatusCheckerForCommon.callPopup(msg.arg1);
							break;
						default:
							if(!DebugUtil.isDebugEnable){
								SystemStatusCheckerForCommon.onNetworkResult(msg.arg1+"");
							}
							break;
						}

						if(DebugUtil.isDebugEnable){
							String dstr = server+paramLog+"\n\nresultCode: "+msg.arg1;
							SystemStatusCheckerForCommon.debugToastMsg(dstr);
						}
					}else{
						// Any result that is not a ResultClass, including a null from the parser,
						// is sent as success with arg1 0.
						final Message msg = new Message();
						msg.arg1 = 0;
						msg.obj = obj;
						mHandler.sendMessage(msg);
					}
				}else{
					final Message msg = new Message();
					msg.arg1 = -1;
					msg.obj = null;
					mHandler.sendMessage(msg);
				}
			}
		});

		// Cancellation reports the same -1 failure as a null result.
		worker.setCancelListener(new WorkCallable.IWorkCancelListener() {

			@Override
			public void onCanceled(CancelWorkException ex) {
				final Message msg = new Message();
				msg.arg1 = -1;
				msg.obj = null;
				mHandler.sendMessage(msg);
			}
		});
	}

 /**
  * Writes data, using the platform default charset, to filename under a Responses folder on
  * external storage and replaces any existing file; IO errors are only printed.
  */
 static void createFileWithData(String filename,String data){
	 Log.d("ForceTest", "about to write to file: "+filename);
	 File sdCard = Environment.getExternalStorageDirectory();
	 File dir = new File (sdCard.getAbsolutePath() + "/Responses");
	 if(!dir.exists()){
		 dir.mkdir();
	 }
	 File file = new File(dir, filename);
	 FileOutputStream fos = null;
	 if(file.exists()){
		 file.delete();
	 }
	 try{
		 file.createNewFile();
		 file.setWritable(true);
		 fos = new FileOutputStream(file);
		 fos.write(data.getBytes());
		 fos.flush();
		 Log.d("ForceTest", "wrote to file: "+file.getAbsolutePath());
	 }catch(IOException e){
		 e.printStackTrace();
	 }finally{
		 if(fos != null){
			 try {
				 fos.close();
			 } catch (IOException e) {
				 e.printStackTrace();
			 }
		 }
	 }
 }

	/**
	 * Exchanges authCode for a token by posting grant_type, client id, secret and code as a form
	 * body. The raw response, possibly null or empty, goes straight to parseManager.parseData, and
	 * whatever that returns is sent as msg.obj, with arg1 and what left at 0.
	 */
	public static void requestOspAccessToken(final String authCode, final IParseManager parseManager, final Handler mHandler) {
		final String server = INetworkManager.getOSPServerAddress();
		final RHBaseDataContainer instance = RHBaseDataContainer.getInstance();
		final AppInfo appInfo = instance.getAppInfo();

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("grant_type", "authorization_code");
		params.put("client_id", appInfo.getAppId());
		params.put("client_secret", appInfo.getAppSecurityKey());
		params.put("code", authCode);
		makeParam("auth/oauth2/token", params);

		final HttpEntity entity = makeEntity(POST, params);


		WorkCallable<Void, String> worker = new WorkCallable<Void, String>() {
			@Override
			public String work(Void v) throws CancelWorkException {
				String data = null;
				URL url = null;
				try{
					/* OPER */
					if(server.equals(INetworkManager.OSP_SERVER_ADDRESS_OPER)){
						url = new URL("https", server, 443, "/auth/oauth2/token", null);
					}
					/* Dev/Stage */
					else{
						url = new URL("http", server, "/auth/oauth2/token");
					}
				}catch(MalformedURLException e){}

				if(url == null){
					data = "";
				}else{
					data = null;
					try {
						data = PostHttpClient.postContent(url.toURI(), entity);
					} catch (IOException e) {
					} catch (URISyntaxException e) {
					}
				}
				return data;
			}
		};

		worker.execute();

		worker.setDoneListener(new WorkCallable.IWorkDoneListener<String>() {
			@Override
			public void onWorkDone(String result) {
				Object obj = parseManager.parseData(result);
				final Message msg = new Message();
				msg.obj = obj;
				mHandler.sendMessage(msg);
			}
		});

		worker.setCancelListener(new WorkCallable.IWorkCancelListener() {
			@Override
			public void onCanceled(CancelWorkException e) {
			}
		});
	}

	/**
	 * Fetches the profile for accessTokenVO.userId over https with a Bearer header; msg.what is 0
	 * when parsing yields an object and 7 when it yields null.
	 */
	public static void requestOspAccountInfo(final AccessTokenVO accessTokenVO, final IParseManager parseManager, final Handler mHandler) {
		final String server = INetworkManager.getospApiServerAddress();
		final String addr = String.format("/v2/profile/user/user/%s", accessTokenVO.userId);
		WorkCallable<Void, String> worker = new WorkCallable<Void, String>() {
			@Override
			public String work(Void v) throws CancelWorkException {
				String data = null;
				URL url = null;
				try {
					url = new URL("https", server, 443, addr, null);
				} catch(MalformedURLException e) {
				}
				if(url == null){
					data = "";
				}else{
					data = null;
					try {
						HeaderGroup group = new HeaderGroup();
						group.addHeader(new BasicHeader("User-Agent", "SAMSUNG-Android"));
						group.addHeader(new BasicHeader("Accept", "*, */*"));
						group.addHeader(new BasicHeader("Content-Type","text/xml"));
						group.addHeader(new BasicHeader("Content-Encoding", "UTF-8"));
						group.addHeader(new BasicHeader("Authorization","Bearer "+accessTokenVO.accessToken));

						data = GetHttpClient.get(url.toURI(), group, null, new DefaultHttpResponseHandler());
					} catch (IOException e) {
					} catch (URISyntaxException e) {
					}
				}
				return data;
			}
		};
		worker.execute();
		worker.setDoneListener(new WorkCallable.IWorkDoneListener<String>() {
			@Override
			public void onWorkDone(String result) {
				Object obj = parseManager.parseData(result);
				final Message msg = new Message();
				if(obj != null){
					msg.what = 0;
				}else{
					msg.what = 7;
				}
				msg.obj = obj;
				mHandler.sendMessage(msg);
			}
		});
		worker.setCancelListener(new WorkCallable.IWorkCancelListener() {
			@Override
			public void onCanceled(CancelWorkException e) {
			}
		});
	}

	/**
	 * Posts the JSON string paymentRequestVO to the payment notification path with the given key
	 * and signature headers, using 10-second connect and read timeouts.
	 */
	public static void requestUnifiedPayment(final IParseManager parseManager,final String paymentRequestVO,final Handler mHandler,final String apiKey,final String signature,
			final Context context) {
		WorkCallable<Void, String> worker = new WorkCallable<Void, String>() {
			@Override
			public String work(Void v) throws CancelWorkException {
				// Starts empty, so a non-200 response or any caught exception yields an empty
				// string rather than null.
				String data = "";

				// API URL
				final String server = INetworkManager.getServerAddress(context);
				// Staging uses http; every other build uses https.
				final String scheme = CommonApplication.bStaging ? "http" : "https";
				final String unified_payment_url = scheme + "://" + server +"/order/method/paymentResultNotification";

				// URL New Instance
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(unified_payment_url).openConnection();

					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);

					conn.setRequestMethod("POST");
					conn.setRequestProperty("Accept", "application/json");
					conn.setRequestProperty("Content-Type", "application/json");
					conn.setRequestProperty("Content-Encoding", "UTF-8");

					conn.setRequestProperty("x-ups-apikey", apiKey);
					conn.setRequestProperty("x-ups-signature", signature);

					conn.setDoOutput(true);
					conn.setDoInput(true);

					OutputStream os = conn.getOutputStream();
					try {
						os.write(paymentRequestVO.getBytes("UTF-8"));
						os.flush();
					} finally {
						os.close();
					}

					int responseCode = conn.getResponseCode();
					String response = "";

					if(responseCode == HttpURLConnection.HTTP_OK)
					{
						InputStream is = conn.getInputStream();
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						byte[] byteBuffer = new byte[1024];
						int nLength = 0;
						try {
							while((nLength = is.read(byteBuffer, 0, byteBuffer.length)) != -1)
							{
								baos.write(byteBuffer, 0, nLength);
							}
						} finally {
							is.close();
						}

						byte[] byteData = null;
						byteData = baos.toByteArray();

						// Decoded with the platform default charset.
						response = new String(byteData);
					}
					conn.disconnect();
					data = response;
				} catch (ProtocolException e) {
					e.printStackTrace();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if(conn != null) conn.disconnect();
				}
				return data;
			}
		};

		worker.execute();

		worker.setDoneListener(new WorkCallable.IWorkDoneListener<String>() {
			@Override
			public void onWorkDone(String result) {
				// The raw response string, possibly empty, is sent as msg.obj, with arg1 and what
				// left at 0.
				final Message msg = new Message();
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		});
		worker.setCancelListener(new WorkCallable.IWorkCancelListener() {
			@Override
			public void onCanceled(CancelWorkException e) {
				Log.e("Network", "onCanceled");
			}
		});
	}
}
