/*
 * Keeps one shared Handler in a lazily created singleton, so one component can register it and
 * another can post a single message to it. Because sendMessage clears the handler after
 * delivering, each registration serves one message.
 */
package com.sec.readershub2.store.common.engine;

import android.os.Handler;
import android.os.Message;

public class PopupHandlerDelegator {
	public static PopupHandlerDelegator instance = null;
	
	private Handler delegator = null;
	
	private PopupHandlerDelegator(){}

	public static PopupHandlerDelegator getInstance(){
		if(instance==null){
			instance = new PopupHandlerDelegator();
		}
		return instance;
	}
	
	public void setHandler(Handler handler){
		delegator = handler;
	}
	
	public Handler getHandler(){
		return delegator;
	}
	
	// Delivers the message once, then releases the handler
	public boolean sendMessage(Message msg){
		// Returns false when no handler is registered, which includes the case where an earlier
		// send has already consumed it.
		boolean rtn = false;
		if(delegator!=null){
			rtn = true;
			delegator.sendMessage(msg);
			delegator = null;
		}
		return rtn;
	}
}
