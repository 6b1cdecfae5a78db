/*
 * Callback interface for loading a document: success, failure and error reports, plus passhash,
 * password and join-account requests that pass a processor back to the listener.
 */
package com.samsung.elibrary.service.client.interfaces;

import com.samsung.elibrary.service.common.callback.LoadPublicationCallbackDetails;
import com.samsung.elibrary.service.common.data.JoinAccountInfo;

public interface LoadListener {

    void onLoadDocumentSuccess();

    void onLoadDocumentFail(LoadPublicationCallbackDetails details);

    void onError(LoadPublicationCallbackDetails details);

    void onRequestPasshash(LoginProcessor processor);

    void onRequestPassword(LoginProcessor processor);

    void onJoinAccount(JoinAccountProcessor processor, JoinAccountInfo info);
}
