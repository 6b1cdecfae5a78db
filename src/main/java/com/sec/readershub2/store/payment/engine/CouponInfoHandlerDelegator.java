/*
 * Keeps one Handler in a lazily created shared instance and forwards one Message to it. After a
 * successful send the handler is cleared, so each setHandler call serves at most one sendMessage.
 */
package com.sec.readershub2.store.payment.engine;

import android.os.Handler;
import android.os.Message;

public class CouponInfoHandlerDelegator{
	
	public static CouponInfoHandlerDelegator instance = null;
	private Handler delegator = null;
	
	private CouponInfoHandlerDelegator(){
	}
	
	public static CouponInfoHandlerDelegator getInstance(){
		// The instance is created on the first call and reused after that.
		if(instance == null) instance = new CouponInfoHandlerDelegator();
		return instance;
	}
	
	public void setHandler(Handler handler){
		this.delegator = handler;
	}
	
	public Handler getHandler(){
		return this.delegator;
	}
	
	/**
	 * Returns true only when a handler was set; otherwise the message is dropped and false is
	 * returned.
	 */
	public boolean sendMessage(Message msg){
		boolean rtn = false;
		
		if(this.delegator != null){
			rtn = true;
			this.delegator.sendMessage(msg);
			// Clearing makes the handler one-shot, so a second sendMessage without a new
			// setHandler returns false.
			this.delegator = null;
		}
		
		return rtn;
	}

}
