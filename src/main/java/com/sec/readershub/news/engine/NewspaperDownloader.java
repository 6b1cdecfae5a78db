package com.sec.readershub.news.engine;

import android.content.Context;

import com.sec.readershub.common.engine.fileutil.DirectoryManager;
import com.sec.readershub.news.model.Download;
import com.sec.readershub2.store.common.engine.product.INetworkManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Downloads one page PDF of a newspaper issue from the store server into the "pdf" folder
 * (the folder NewsUtil reads page PDFs from), through Download in its PDF mode, on a thread of its
 * own. Download reports start, progress, end and errors with the page count and index it is given.
 */
public class NewspaperDownloader {

	static final String ADDRESS_FORMAT = "/library/newspaper/page";

	public NewspaperDownloader(Context context, String userId, String date, String cpCode,
			String pdfFileName, int maxPages, int downCount) throws MalformedURLException {
		String query = "userId=" + encode(userId) + "&newspaperCode=" + encode(cpCode)
				+ "&releaseDate=" + encode(date) + "&fileName=" + encode(pdfFileName);
		URL url = new URL("http", INetworkManager.SAMSUNG_SERVER_ADDRESS, ADDRESS_FORMAT + "?" + query);
		// The issue archive is named cpCode + date + ".zip" and unzips into "." + that name.
		String pdfDir = DirectoryManager.mNewsDir + "/." + cpCode + date + "/pdf";
		final Download download = new Download(context, url, pdfDir, date, cpCode, pdfFileName,
				true, maxPages, downCount);
		new Thread(new Runnable() {
			@Override
			public void run() {
				download.download();
			}
		}).start();
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			return "";
		}
	}
}
