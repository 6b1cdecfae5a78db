/*
 * Pairs building a request Message with turning the reply Message into a result of type T.
 */
package com.samsung.elibrary.service.client.communication;

import android.os.Message;

public interface IComunication<T> {
	Message createRequest();
	T deserializeResponse(Message msg);
}
