/*
 * Runs a payment page inside a WebView and reports its progress to an owning Handler with the
 * PAGE_STARTED, PAGE_FINISHED, PAGE_ERROR and PAGE_ISP codes. URL schemes other than web ones are
 * handed to other apps through ACTION_VIEW intents, and a prompt appears when no app handles an
 * ispmobile URL. An SSL error either goes to the base WebViewClient or is queued behind one shared
 * dialog, and the dialog's answer proceeds or cancels every queued request. In proxy
 * direct-connect mode, the constructor exempts a billing host pattern from the proxy properties.
 * Static resources are then fetched over a proxy-less HttpURLConnection and served to the WebView
 * from memory.
 */
package com.belvolio.billingup.client;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.belvolio.billingup.client.util.UPLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;

class UnifiedPaymentWebViewClient extends WebViewClient {

    /**
     * Message codes sent to the handler, whose owner decides what each one means.
     */
    public static final int PAGE_STARTED = 1;
    public static final int PAGE_FINISHED = 2;
    public static final int PAGE_ERROR = 3;
    public static final int PAGE_ISP = 4;

    /**
     * SSL error handlers waiting on the current dialog. The list is created on the first error and
     * set back to null once the dialog is answered, so each dialog resolves one batch.
     */
    private ArrayList<SslErrorHandler> mSslErrorHandlerList;
    /**
     * The SSL dialog built most recently. A new one is built only when this is null or no longer
     * showing, so errors that arrive while it is up only join the list.
     */
    private AlertDialog mAlertDialog;
    private Handler handler;
    private boolean isProxyDirectConnectMode;
    /**
     * Set through setSslProceed. When true, SSL errors skip the dialog and go to the base class
     * handling.
     */
    private boolean isProceed;

    public UnifiedPaymentWebViewClient(Handler handler, boolean isProxyDirectConnectMode) {
        this.handler = handler;
        this.isProxyDirectConnectMode = isProxyDirectConnectMode;
        UPLog.v("http.proxyHosts : " + System.getProperty("http.proxyHosts"));
        UPLog.v("https.proxyHosts : " + System.getProperty("https.proxyHosts"));

        // These system properties apply to the whole process, not just this WebView, and stay set
        // after this object is gone.
        if(isProxyDirectConnectMode) {
            System.setProperty("http.nonProxyHosts", "*billing.example");
            System.setProperty("https.nonProxyHosts", "*billing.example");
        }
    }

    public void setSslProceed(boolean isProceed) {
		this.isProceed = isProceed;
	}

	@Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        UPLog.v("shouldoverride : " + url);

        if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("javascript:") && !url.startsWith("mailto")) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            try {
                view.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // Only a missing ispmobile app gets a prompt. The page is blanked, both buttons
                // send PAGE_ERROR, and returning false leaves the URL to the WebView. A missing
                // app for any other scheme falls through and returns true without a prompt.
                if (url.startsWith("ispmobile://")) {
                    view.loadData("<html><body></body></html>", "text/html", "euc-kr");
                    AlertDialog alertIsp = new AlertDialog.Builder(view.getContext())
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle("알림")
                            .setMessage("모바일 ISP 어플리케이션이 설치되어 있지 않습니다. \n설치를 눌러 진행 해 주십시오.\n취소를 누르면 결제가 취소 됩니다.")
                            .setPositiveButton("설치", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    view.loadUrl("http://mobile.vpay.co.kr/jsp/MISP/andown.jsp");
                                    handler.sendEmptyMessage(PAGE_ERROR);
                                }
                            }).setNegativeButton("취소", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    handler.sendEmptyMessage(PAGE_ERROR);
                                }
                            }).create();
                    alertIsp.show();
                    return false;
                }
            }
            // Reached only when startActivity succeeded, or when it failed for a scheme other than
            // ispmobile, so PAGE_ISP follows a launch that did not throw.
            if (url.startsWith("ispmobile://")) {
                handler.sendEmptyMessage(PAGE_ISP);
            }
            return true;
        }
        else if (!url.startsWith("mailto")) {
            view.loadUrl(url);
        }
        return false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        UPLog.v("errorCode : " + errorCode + ", description : " + description);

        // Shows the error description briefly before the owner is sent PAGE_ERROR.
        Toast.makeText(view.getContext(), description, Toast.LENGTH_SHORT).show();

        handler.sendEmptyMessage(PAGE_ERROR);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        UPLog.v("pageFinished url : " + url);
        handler.sendEmptyMessage(PAGE_FINISHED);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        UPLog.v("url : " + url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        UPLog.v("pageStarted url : " + url);
        handler.sendEmptyMessage(PAGE_STARTED);
    }


    @SuppressLint("NewApi")
	@Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
        UPLog.v("onReceivedSslError error : " + error.toString());
        // The handler parameter hides the Handler field, so the field is captured here for the
        // dialog listeners.
        final Handler finalHandler = this.handler;
        final WebView finalWebView = view;

        if(isProceed) {
        	super.onReceivedSslError(view, handler, error);
        }
        else {
	        if(mSslErrorHandlerList == null) {
	            mSslErrorHandlerList = new ArrayList<SslErrorHandler>();
	        }
	
	        // Each error is queued even while a dialog is already up, so one answer resolves every
	        // request that failed in the meantime.
	        mSslErrorHandlerList.add(handler);
	
	        if (mAlertDialog == null || !mAlertDialog.isShowing()) {
	            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(view.getContext());
	
	            alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
	            alertDialogBuilder.setTitle(R.string.ids_ph_header_attention);
	            alertDialogBuilder.setMessage(R.string.ids_ph_pop_unauthorised_access_to_your_account_has_been_detected_this_payment_will_be_stopped_to_protect_your_information);
	            alertDialogBuilder.setPositiveButton(R.string.ids_ph_button_continue_abb, new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                    UPLog.v("SSLError AlertDialog Proceed click which : " + which);
	
	                    // Proceeds every queued request, then clears and nulls the list so the
	                    // next error starts a fresh batch.
	                    for(int i=0; i<mSslErrorHandlerList.size(); i++) {
	                        mSslErrorHandlerList.get(i).proceed();
	                    }
	
	                    mSslErrorHandlerList.clear();
	                    mSslErrorHandlerList = null;
	                }
	            });
	            alertDialogBuilder.setNegativeButton(R.string.ids_ph_button_stop, new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                    UPLog.v("SSLError AlertDialog cancel click which : " + which);
	                    // Stopping and destroying the view ends the page before the queued
	                    // requests are cancelled and the owner is sent PAGE_ERROR.
	                    finalWebView.stopLoading();
	                    finalWebView.destroy();
	
	                    for(int i=0; i<mSslErrorHandlerList.size(); i++) {
	                        mSslErrorHandlerList.get(i).cancel();
	                    }
	
	                    mSslErrorHandlerList.clear();
	                    mSslErrorHandlerList = null;
	                    finalHandler.sendEmptyMessage(PAGE_ERROR);
	                }
	            });
	
	            mAlertDialog = alertDialogBuilder.create();
	
	            // Dismissing the dialog with the back key is handled like Stop: the view is torn
	            // down and every queued request is cancelled.
	            mAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	                @Override
	                public void onCancel(DialogInterface dialog) {
	                    UPLog.v("SSLError AlertDialog HW back key press");
	
	                    finalWebView.stopLoading();
	                    finalWebView.destroy();
	
	                    for(int i=0; i<mSslErrorHandlerList.size(); i++) {
	                        mSslErrorHandlerList.get(i).cancel();
	                    }
	
	                    finalHandler.sendEmptyMessage(PAGE_ERROR);
	                    mSslErrorHandlerList.clear();
	                    mSslErrorHandlerList = null;
	                    finalHandler.sendEmptyMessage(PAGE_ERROR);
	                }
	            });
	            mAlertDialog.show();
	        }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        UPLog.v("shouldInterceptRequest, url : " + url);

        // In direct connect mode, static resources are fetched without going through the proxy
        if(isProxyDirectConnectMode && (url.contains(".css") || url.contains(".js") || url.contains(".png")|| url.contains(".jpg") || url.contains(".gif"))) {
            UPLog.v("shouldInterceptRequest, using HttpURLConnection");

            // Extensions are matched with contains anywhere in the URL, so a path such as
            // /lib/app.js?v=2 qualifies as well as a plain file.js.
            HttpURLConnection urlConnection = null;
            try {
                URL u = new URL(url);
                // NO_PROXY sends this request straight to the host, whatever the proxy system
                // properties say.
                urlConnection = (HttpURLConnection)u.openConnection(Proxy.NO_PROXY);
                urlConnection.setRequestMethod("GET");
                // Asking for identity encoding keeps the body uncompressed, because the bytes are
                // handed to the WebView as they arrive.
                urlConnection.setRequestProperty("Accept-Encoding", "identity");
                urlConnection.setUseCaches(true);
                urlConnection.setDefaultUseCaches(true);
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(false);
                urlConnection.setChunkedStreamingMode(0);

                int responseCode = urlConnection.getResponseCode();
                UPLog.v("Load [" + responseCode + "] : " + url);

                // Both 200 and 304 count as success and have their body read. Any other code falls
                // through to the failure log.
                if(responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                    UPLog.v("Load Success : " + url);
                    InputStream is = urlConnection.getInputStream();

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();

                    byte[] byteBuffer = new byte[1024];
                    byte[] byteData = null;
                    int nLength;
                    // Copies the whole body into memory in reads of up to 1024 bytes. For example,
                    // a 2500-byte file takes reads of 1024, 1024 and 452 bytes before read returns
                    // -1.
                    while ((nLength = is.read(byteBuffer, 0, byteBuffer.length)) != -1) {
                        baos.write(byteBuffer, 0, nLength);
                    }
                    byteData = baos.toByteArray();

                    // The response is backed by the in-memory copy, so the connection can be
                    // disconnected in finally before the WebView reads the data.
                    return new WebResourceResponse("", "", new ByteArrayInputStream(byteData));
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }
            finally {
                // Also runs on the success path, after the body has been copied, so disconnecting
                // does not cut off the returned bytes.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            UPLog.e("Load Fail : " + url);
        }

        // Reached for URLs that do not match, outside direct-connect mode, and after any failure.
        // The base class returns null, so the WebView loads the resource itself.
        return super.shouldInterceptRequest(view, url);
    }
}
