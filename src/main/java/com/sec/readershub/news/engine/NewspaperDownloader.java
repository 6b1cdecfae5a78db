package com.sec.readershub.news.engine;

import android.content.Context;

import com.samsung.common.debug.Log;
import com.sec.readershub.common.engine.fileutil.DirectoryManager;
import com.sec.readershub.news.model.Download;
import com.sec.readershub2.store.common.engine.product.INetworkManager;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads one page PDF of a newspaper issue for the signed-in user: the store server's
 * newspaper PDF address for (userId, cpCode, date, pdfName) goes to a Download in PDF mode,
 * which saves the file in the pdf folder and reports the count (downCount of maxPages).
 */
public class NewspaperDownloader {

    private static final String TAG = "NewspaperDownloader";

    public NewspaperDownloader(Context context, String userId, String date, String cpCode, String pdfName,
            int maxPages, int downCount) throws MalformedURLException {
        URL url = new URL("http://" + INetworkManager.getServerAddress(context) + "/library/newspaperPdf?userId="
                + userId + "&newspaperCode=" + cpCode + "&issueDate=" + date + "&fileName=" + pdfName);
        if (Log.V_ENABLED) {
            Log.v(TAG, "download " + url);
        }
        String pdfDir = DirectoryManager.mNewsDir + "/." + cpCode + date + "/pdf";
        final Download download = new Download(context, url, pdfDir, date, cpCode, pdfName, true, maxPages, downCount);
        new Thread(new Runnable() {
            @Override
            public void run() {
                download.download();
            }
        }).start();
    }
}
