/*
 * Builds and posts the status-bar notifications for one or more ACSM downloads, each keyed by an
 * int notification id. The flow starts with startDownloadNoti, then createProgressNoti, which
 * stores the builder per id and sets the shared mNotiManager. Repeated update calls then edit that
 * builder's view, and createCompleteNoti or cancel ends the sequence. mNotiManager is assigned
 * only in createProgressNoti and in the cancel branch of createCompleteNoti, so update and cancel
 * need one of those to have run first. Byte counts are shown in megabytes with two decimals.
 */
package com.sec.readershub2.store.downloadmanager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.widget.RemoteViews;

import com.sec.everglades.supportlibrary.AES;
import com.sec.readershub2.store.R;

import java.util.Date;

public class AcsmDownloadNotification {
	private static final int DOWNLOAD_COMPLETE = 1;
	private static final int DOWNLOAD_PROGRESS = 2;
	
	/**
	 * Themed wrapper around the given context, used for resources, layouts and the notification
	 * service.
	 */
	private Context mContext;
	/**
	 * Builder from the most recent createProgressNoti call; update falls back to it when an id has
	 * no stored builder.
	 */
	private Notification.Builder mBuilder;
	/**
	 * Progress builders by notification id, filled by createProgressNoti and emptied by cancel.
	 */
	private final SparseArray<Notification.Builder> mBuilders = new SparseArray<Notification.Builder>();
	public NotificationManager mNotiManager;
	
	private int totalSize = 0;
	private final int CONVERT_TO_MB = 1024 * 1024;
	private final int CONVERT_TO_GB = 1024 * 1024 * 1024;
	
	/**
	 * Wraps the context in the light device-default theme so the inflated notification layouts use
	 * that theme.
	 */
	public AcsmDownloadNotification(Context context){
		mContext = new ContextThemeWrapper(context, android.R.style.Theme_DeviceDefault_Light);
	}
	
	/**
	 * Returns the notification from the last createProgressNoti builder; before that call the
	 * field is still null.
	 */
	public Notification getNotification() {
		return mBuilder.getNotification();
	}
	
	/**
	 * Picks a layout id, not a drawable: XHIGH screens get the _hd layouts, while HIGH and every
	 * other density get the plain ones.
	 */
	private int getResource(int type) {
		int draw = 0;
		int densityDpi = mContext.getResources().getDisplayMetrics().densityDpi;
		switch (densityDpi) {
		case DisplayMetrics.DENSITY_HIGH:
			if (type == DOWNLOAD_COMPLETE)
				draw = R.layout.download_complete;
			else
				draw = R.layout.download_progress;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			if (type == DOWNLOAD_COMPLETE)
				draw = R.layout.download_complete_hd;
			else
				draw = R.layout.download_progress_hd;
			break;
		default:
			if (type == DOWNLOAD_COMPLETE)
				draw = R.layout.download_complete;
			else
				draw = R.layout.download_progress;
			break;
		}
		return draw;
	}

	/**
	 * Posts an initial progress notification at 0 of 100, with a ticker made of the title and the
	 * start text. The builder here is local, so it is not stored in mBuilders or mBuilder and
	 * later update calls never see it.
	 */
	public void startDownloadNoti(int notificationId, String title) {
		String ticker_text = mContext.getResources().getString(R.string.dw_start);
		
		RemoteViews notiView = new RemoteViews(mContext.getPackageName(),
				getResource(DOWNLOAD_PROGRESS));
		
		notiView.setTextViewText(R.id.file_name, title);
		notiView.setProgressBar(R.id.status_progress, 100, 0, false);
		
		Notification.Builder mBuilder = null;
		mBuilder = new Notification.Builder(mContext);
		
		mBuilder = new Notification.Builder(mContext);
		mBuilder.setContent(notiView);
		mBuilder.setAutoCancel(true);
		mBuilder.setOngoing(true);
		mBuilder.setSmallIcon(android.R.drawable.stat_sys_download);
		mBuilder.setWhen(System.currentTimeMillis());
		mBuilder.setTicker(title + "\n" + ticker_text);
		mBuilder.setOnlyAlertOnce(true);
		
		// Local manager; the mNotiManager field is left unchanged here.
		NotificationManager mNotiManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotiManager.notify(notificationId, mBuilder.getNotification());
	}
	
	/**
	 * Replaces the notification under notificationId with a progress view and remembers its
	 * builder for update. Bytes become MB by dividing by 1024 * 1024: for example, 2,621,440
	 * received of 10,485,760 shows as 2.50MB of 10.00MB. rate is drawn directly as a percent out
	 * of 100.
	 */
	public void createProgressNoti(int notificationId, String title, int rate, double receiveByte, int totalSize) {
		AES.setIndexValue();

		receiveByte = receiveByte / (double) CONVERT_TO_MB;
		double totalMB = totalSize / (double) CONVERT_TO_MB;
		// Kept in the field, though update takes its own total on each call.
		this.totalSize = totalSize;
		
		RemoteViews notiView = new RemoteViews(mContext.getPackageName(),
				getResource(DOWNLOAD_PROGRESS));

		notiView.setTextViewText(R.id.file_name, title); 
		notiView.setProgressBar(R.id.status_progress, 100, rate, false);
		notiView.setTextViewText(R.id.file_rate, rate + "%");
		notiView.setTextViewText(R.id.receive_file_size,
				String.format("%.2f", receiveByte) + "MB");
		notiView.setTextViewText(R.id.total_file_size,
				String.format("%.2f", totalMB) + "MB");
		
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.setAction("com.sec.everglades.readers.launch");
		intent.putExtra("launch_page", 20);
		// Request code 0 with no update flag means progress notifications for every id share one
		// equivalent PendingIntent; FLAG_IMMUTABLE keeps its extras fixed.
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		
		mBuilder = new Notification.Builder(mContext);
		mBuilder.setContent(notiView);
		mBuilder.setAutoCancel(true);
		mBuilder.setOngoing(true);
		mBuilder.setSmallIcon(android.R.drawable.stat_sys_download);
		mBuilder.setContentIntent(pendingIntent);
		mBuilder.setWhen(System.currentTimeMillis());
		// Stored before posting so update can find this builder by id.
		mBuilders.put(notificationId, mBuilder);
		
		mNotiManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotiManager.notify(notificationId, mBuilder.getNotification());
		
	}
	
	/**
	 * Shows a tappable completion notice only when status is the IMPORTING_COMPLETE string; any
	 * other status, such as a download error, just cancels the notification with this id.
	 * productId must be a decimal integer because it is parsed as the PendingIntent request code.
	 */
	@SuppressWarnings("deprecation")
	public void createCompleteNoti(int notificationId, String status, String path, String productId,  String productTitle) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		
		if (mContext != null) {

			RemoteViews notiView = new RemoteViews(mContext.getPackageName(),
					getResource(DOWNLOAD_COMPLETE));

			notiView.setTextViewText(R.id.file_name, productTitle);
			// This exact status string decides between a completion notice and cancellation.
			if (status.equals("com.samsung.elibrary.service.contract" +
					".STATUS.IMPORTING_COMPLETE")) {
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				// Tapping opens the bookshelf launcher activity of another package, passing the
				// product id and file path as extras.
				intent.setClassName("com.sec.readershub", "com.sec.readershub.bookshelf.common.activity.BookLauncherActivity");
				intent.putExtra("productId", productId); 
				intent.putExtra("path", path);
				
				String download_text = mContext.getResources().getString(R.string.dw_complete);
				notiView.setImageViewResource(R.id.status_icon, R.drawable.stat_notify_samsung_books);
				
				// Using the product id as request code gives each product its own PendingIntent,
				// and FLAG_UPDATE_CURRENT refreshes the extras if the same product completes
				// again.
				PendingIntent pendingIntent = PendingIntent.getActivity(mContext, Integer.parseInt(productId),
						intent, PendingIntent.FLAG_UPDATE_CURRENT);

				notiView.setTextViewText(R.id.status_text, download_text);
				
				// A fresh builder without setOngoing, so unlike the progress notification this one
				// can be dismissed; auto-cancel removes it once tapped.
				Notification.Builder builder = new Notification.Builder(mContext);
				builder.setAutoCancel(true);
				builder.setContentIntent(pendingIntent);
				builder.setTicker(productTitle + "\n" + download_text);
				builder.setSmallIcon(R.drawable.stat_notify_samsung_books);
				builder.setWhen(new Date().getTime());
				builder.setContentTitle(productTitle);
				builder.setContentText(download_text);
				builder.setShowWhen(true);

				NotificationManager notiManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
				notiManager.notify(notificationId, builder.getNotification());
			} else {
				// Also assigns mNotiManager, which later update or cancel calls use.
				mNotiManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
				mNotiManager.cancel(notificationId);
			}
		}
	}
	
	/**
	 * Edits the stored notification's RemoteViews in place and reposts it under the same id, which
	 * replaces the shown notification. The builder comes from mBuilders, or from the last
	 * createProgressNoti call when the id has none. recv and total are bytes, converted to MB as
	 * in createProgressNoti.
	 */
	public void update(int notificationId,  int rate, double recv, int total) {
		recv = recv / (double) CONVERT_TO_MB;
		double totalMB = total / (double) CONVERT_TO_MB;
		Notification.Builder mBuilder = mBuilders.get(notificationId) != null
				? mBuilders.get(notificationId) : this.mBuilder;

    /* Update noti text
         * (PROGRESS, RECEIVEFILESIZE, TOTALFILESIZE)
         */
		mBuilder.getNotification().contentView.setProgressBar(
				R.id.status_progress, 100, rate, false);
		mBuilder.getNotification().contentView.setTextViewText(
				R.id.file_rate, rate + "%");
		mBuilder.getNotification().contentView.setTextViewText(
				R.id.receive_file_size, String.format("%.2f", recv) + "MB");
		mBuilder.getNotification().contentView.setTextViewText(
				R.id.total_file_size, String.format("%.2f", totalMB) + "MB");

		// Sets the edited view back on the builder so the rebuilt notification carries the new
		// progress.
		mBuilder.setContent(mBuilder.getNotification().contentView);
		mBuilder.setOngoing(true);

		mNotiManager.notify(notificationId, mBuilder.getNotification());
	}

	/**
	 * Removes the stored builder first, so a later update for this id falls back to the
	 * last-created builder.
	 */
	public void cancel(int id) {
		mBuilders.remove(id);
		mNotiManager.cancel(id);
	}
}
