/*
 * Contract for an object that receives a reply Message and acts on it through handle.
 */
package com.samsung.elibrary.service.client.communication;

import android.os.Message;

public interface ICommunicationTask {
		void handle(Message msg);
}
