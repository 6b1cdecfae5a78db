/*
 * Base layout for detail views that listen for download broadcasts. It implements every download
 * and install callback with an empty body, so a subclass overrides only the events it reacts to. A
 * subclass must also supply the abstract hooks that refresh download state, rating, download
 * buttons and restart handling.
 */
package com.sec.readershub2.store.detail.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sec.readershub2.store.common.engine.BroadcastReceiveManager;
import com.sec.readershub2.store.detail.model.SeriesDataVO;
import com.sec.readershub2.store.download.model.DownloadDataInfo;

public abstract class AbstractDetailview extends LinearLayout implements BroadcastReceiveManager.IBroadcastReceiveCallback {

	private RelativeLayout parentView;

	public AbstractDetailview(Context context) {
		super(context);
	}

	public AbstractDetailview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbstractDetailview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Empty default, like the five callbacks below, so an event a subclass does not override is
	 * ignored.
	 */
	@Override
	public void onStartDownload(String productId, DownloadDataInfo downloadDataInfo) {

	}

	@Override
	public void onDownloading(String productId, DownloadDataInfo downloadDataInfo) {

	}

	@Override
	public void onFinishDownload(String productId, DownloadDataInfo downloadDataInfo) {

	}

	@Override
	public void onFailDownload(DownloadDataInfo downloadDataInfo) {

	}

	@Override
	public void onCancelDownload(DownloadDataInfo downloadDataInfo) {

	}

	@Override
	public void onInstallFinish(boolean isSuccess, DownloadDataInfo downloadDataInfo) {

	}

	public ViewGroup getParentView() {
		return parentView;
	}

	public abstract void setIsDownload();

	public abstract void onRestart();

	public abstract void setRating(Number ratingValue);

	public abstract void setDownloadButtons(SeriesDataVO serieseDataVO);
}
