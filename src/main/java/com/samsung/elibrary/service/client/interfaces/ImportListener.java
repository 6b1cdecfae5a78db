/*
 * Callback interface for the outcome of a publication import: success with the resulting
 * IPublication, error, skip, duplicate or failure, plus download progress and completion. Every
 * callback except onDownloadProgress also receives ImportPublicationCallbackDetails.
 */
package com.samsung.elibrary.service.client.interfaces;

import com.samsung.elibrary.service.common.callback.ImportPublicationCallbackDetails;
import com.samsung.elibrary.service.common.data.DownloadCompleteInfo;
import com.samsung.elibrary.service.common.data.DownloadProgressInfo;
import com.samsung.elibrary.service.common.data.JoinAccountInfo;

public interface ImportListener {

    void onImportSuccess(IPublication publication, ImportPublicationCallbackDetails details);

    void onShowError(ImportPublicationCallbackDetails details);

    void onDownloadBookComplete(DownloadCompleteInfo info, ImportPublicationCallbackDetails details);

    void onImportSkipped(ImportPublicationCallbackDetails details);

    void onImportDuplicate(ImportPublicationCallbackDetails details);

    void onImportFailed(ImportPublicationCallbackDetails details);

    void onDownloadProgress(DownloadProgressInfo info);

    /**
     * The login, password and join callbacks give the listener a processor to call back with a
     * LoginInfo or an account string.
     */
    void onRequestLogin(LoginProcessor processor, ImportPublicationCallbackDetails details);
    void onRequestPassword(LoginProcessor processor, ImportPublicationCallbackDetails details);
    void onJoinAccount(JoinAccountProcessor processor, JoinAccountInfo info, ImportPublicationCallbackDetails details);


}
