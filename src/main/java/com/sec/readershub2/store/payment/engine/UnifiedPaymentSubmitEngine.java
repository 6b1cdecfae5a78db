/*
 * Sends a unified payment request: the constructor stores the context, the request body string,
 * the result Handler and the signature. initNetwork must then be called; it reads the access token
 * from RHBaseDataContainer and hands everything, with this object as parser, to
 * NetworkEngine.requestUnifiedPayment.
 */
package com.sec.readershub2.store.payment.engine;

import android.content.Context;
import android.os.Handler;
import android.os.StrictMode;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.main.RHOperationEngine;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;

public class UnifiedPaymentSubmitEngine implements IParseManager{

		private Context context = null;
		private String response = "";
		private Handler mHandler = null;
		private String paymentRequestVO ;
		private String signature;

		public UnifiedPaymentSubmitEngine(Context con, String paymentRequestVO, 
				Handler mHandler,String signature){
			super();
			this.context = con;
			this.paymentRequestVO  = paymentRequestVO;
			this.mHandler = mHandler;
			this.signature = signature;
			
			
		}
		
		public void initNetwork() {

			// Called only for its side effects; the returned instance is discarded.
			RHOperationEngine.getInstance();

			// Replaces the calling thread's StrictMode policy with permitAll, so the request
			// proceeds with no StrictMode checks on this thread, and the policy stays in place
			// after the method returns.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);

			RHBaseDataContainer infoContainer = RHBaseDataContainer
					.getInstance();
			String accessToken = infoContainer.getAccessToken();
			
			NetworkEngine.requestUnifiedPayment(
					this, paymentRequestVO, mHandler, accessToken,signature,this.context);
			

		}
		/**
		 * Logs and returns the stored response; the received data is not used.
		 */
		@Override
		public Object parseData(String resultCode) {

			Log.e("paymentResultNotification : " , ""+response);
			return response;
			
		}
	}
