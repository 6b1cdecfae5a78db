/*
 * Builds and posts status-bar notifications that follow a download through start, progress,
 * completion or failure, and shows a matching toast when it ends. createProgressNoti builds the
 * progress notification and stores its builder, its manager and the total size in fields. The
 * four-argument update then reuses those fields to redraw the bar and byte counts under the same
 * id, so it must come after createProgressNoti. The three-argument update picks a toast text for
 * the final status and then hands off to createCompleteNoti. createCompleteNoti either replaces
 * the notification with a tappable result or cancels it.
 */
package com.sec.readershub2.store.downloadmanager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.everglades.supportlibrary.AES;
import com.sec.readershub.CommonApplication;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.main.RHOperationEngine;
import com.sec.readershub2.store.common.engine.os.SystemStatusChecker;
import com.sec.readershub2.store.download.model.DownloadDataVO;

import java.lang.reflect.Method;
import java.util.Date;

/**
 * Holds one context plus the builder and manager of the most recent progress notification, so one
 * instance tracks one download at a time.
 */
public class DownloadNotification
{
    private static final int DOWNLOAD_COMPLETE = 1;
    private static final int DOWNLOAD_PROGRESS = 2;
    /**
     * Set only by createProgressNoti; update and getNotification dereference it, so both fail with
     * a NullPointerException until that method has run.
     */
    private Notification.Builder mBuilder;
    /**
     * Byte count remembered from the last createProgressNoti call, because the four-argument
     * update is not passed a total.
     */
    private int totalSize = 0;
    /**
     * Bytes per megabyte, 1,048,576. Sizes shown are divided by this, so 5,242,880 bytes display
     * as 5.00MB.
     */
    private final int CONVERT_TO_MB = 1024 * 1024;
    /**
     * 1,073,741,824 bytes, which still fits in an int.
     */
    private final int CONVERT_TO_GB = CONVERT_TO_MB * 1024;
    /**
     * Assigned in createProgressNoti and in the status-10 branch of createCompleteNoti; cancel
     * relies on one of them having run first.
     */
    public NotificationManager mNotiManager;
    private Context mContext;

    public DownloadNotification( Context context )
    {
        // Wrapping the caller's context applies the device-default light theme to every resource
        // lookup and notification builder that uses mContext.
        mContext = new ContextThemeWrapper( context, android.R.style.Theme_DeviceDefault_Light );
    }

    /**
     * Builds a notification from the stored progress builder, so each call reflects the latest
     * content and ongoing flag that update set.
     */
    public Notification getNotification()
    {
        return mBuilder.getNotification();
    }

    /**
     * Maps a notification kind to a layout by screen density. Only DENSITY_XHIGH (320 dpi) gets
     * the _hd layouts; DENSITY_HIGH (240 dpi) and every other density share the standard ones.
     */
    private int getResource( int index )
    {
        int res = 0;
        int densityDpi = mContext.getResources().getDisplayMetrics().densityDpi;

        switch ( densityDpi )
        {
            case DisplayMetrics.DENSITY_HIGH:
                if ( index == DOWNLOAD_COMPLETE )
                {
                    res = R.layout.download_complete;
                }
                else
                {
                    res = R.layout.download_progress;
                }
                break;
            // For example, a 320 dpi screen with index DOWNLOAD_PROGRESS resolves to
            // download_progress_hd.
            case DisplayMetrics.DENSITY_XHIGH:
                if ( index == DOWNLOAD_COMPLETE )
                {
                    res = R.layout.download_complete_hd;
                }
                else
                {
                    res = R.layout.download_progress_hd;
                }
                break;
            default:
                if ( index == DOWNLOAD_COMPLETE )
                {
                    res = R.layout.download_complete;
                }
                else
                {
                    res = R.layout.download_progress;
                }
                break;
        }
        return res;
    }

    /**
     * Posts a zero-progress notification before any bytes arrive. It keeps its builder and manager
     * in locals, so it leaves mBuilder, mNotiManager and totalSize untouched.
     */
    public void startDownloadNoti( int notificationId, String title )
    {
        String ticker_text = mContext.getResources().getString( R.string.dw_start );
        RemoteViews notiView = new RemoteViews( mContext.getPackageName(), getResource( DOWNLOAD_PROGRESS ) );

        notiView.setTextViewText( R.id.file_name, title );
        // The bar spans 0 to 100 and starts empty; false makes it determinate.
        notiView.setProgressBar( R.id.status_progress, 100, 0, false );
        new Notification.Builder( mContext );

        Notification.Builder builder = new Notification.Builder( mContext );
        builder.setContent( notiView );

        builder.setAutoCancel( true );
        // Ongoing stops the user from swiping the entry away, and auto-cancel still clears it when
        // tapped.
        builder.setOngoing( true );
        builder.setSmallIcon( android.R.drawable.stat_sys_download );
        builder.setWhen( System.currentTimeMillis() );
        // The ticker puts the title and the start message on separate lines.
        builder.setTicker( title + "\n" + ticker_text );
        builder.setOnlyAlertOnce( true );
        NotificationManager notiManager = (NotificationManager) mContext.getSystemService( Context.NOTIFICATION_SERVICE );
        notiManager.notify( notificationId, builder.getNotification() );
    }

    /**
     * Replaces the notification for this id with a full progress view and stores the builder,
     * manager and total in fields for later update calls. The bar uses the caller's rate, not a
     * value computed here.
     */
    public void createProgressNoti( int notificationId, String title, int rate, int receiveByte,
            int totalSize )
    {
        AES.setIndexValue();

        double receD = receiveByte;
        double totalD = totalSize;
        // Both byte counts become megabytes as doubles, so the %.2f formatting below keeps two
        // decimals, with the separator taken from the default locale.
        receD = receD / CONVERT_TO_MB;
        totalD = totalD / CONVERT_TO_MB;
        int percent = (int) (((float) receiveByte / (float) totalSize) * 100f);
        // Saved because the four-argument update shows this total again without receiving it.
        this.totalSize = totalSize;

        RemoteViews notiView = new RemoteViews( mContext.getPackageName(), getResource( DOWNLOAD_PROGRESS ) );

        notiView.setTextViewText( R.id.file_name, title );
        // rate is taken as a percentage on the 0 to 100 scale of the bar and also shown as text,
        // for example 42 gives 42%.
        notiView.setProgressBar( R.id.status_progress, 100, rate, false );
        notiView.setTextViewText( R.id.file_rate, rate + "%" );
        notiView.setTextViewText( R.id.receive_file_size, String.format( "%.2f", receD ) + "MB" );
        notiView.setTextViewText( R.id.total_file_size, String.format( "%.2f", totalD ) + "MB" );

        Intent intent = new Intent();
        // Tapping the entry opens the reader launch action with launch_page 20. REORDER_TO_FRONT
        // brings an already running instance of the target forward instead of stacking a new one.
        intent.setFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
        intent.setAction( "com.sec.everglades.readers.launch" );
        intent.putExtra( "launch_page", 20 );
        // Request code 0 means every progress notification shares one PendingIntent identity.
        PendingIntent pendingIntent = PendingIntent.getActivity( mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE );

        // A fresh builder each call means earlier content is discarded rather than merged.
        mBuilder = new Notification.Builder( mContext );
        mBuilder.setContent( notiView );

        mBuilder.setAutoCancel( true );
        mBuilder.setOngoing( true );
        mBuilder.setSmallIcon( android.R.drawable.stat_sys_download );
        mBuilder.setContentIntent( pendingIntent );
        mBuilder.setWhen( System.currentTimeMillis() );

        mNotiManager = (NotificationManager) mContext.getSystemService( Context.NOTIFICATION_SERVICE );
        mNotiManager.notify( notificationId, mBuilder.getNotification() );
    }

    /**
     * Turns a finished download into a final tappable notification, or removes it when status is
     * 10. productId must parse as an int because it becomes the request code; a non-numeric id
     * throws NumberFormatException.
     */
    public void createCompleteNoti( int notificationId, int status, DownloadDataVO vo )
    {
        String download_text;
        Intent intent = new Intent( Intent.ACTION_MAIN );
        PendingIntent pendingIntent;
        if ( mContext != null )
        {
            RemoteViews notiView = new RemoteViews( mContext.getPackageName(), getResource( DOWNLOAD_COMPLETE ) );
            notiView.setTextViewText( R.id.file_name, vo.title );
            // Status 4 is the success path; every other status is handled as a failure or cancel
            // below.
            if ( status == 4 )
            {
                intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );

                intent.setClassName( "com.sec.readershub",
                        "com.sec.readershub.bookshelf.common.activity.BookLauncherActivity" );
                intent.putExtra( "productId", vo.productId );
                // The path given to the launcher is the default download folder, then the content
                // type as a subfolder, then the file name.
                intent.putExtra( "path", DownloadUtil.DEFAULT_DOWNLOAD_PATH + vo.contentType + "/"
                        + vo.fileName );
                intent.putExtra( "contentType", vo.contentType );
                if ( Log.V_ENABLED )
                {
                    Log.v( "DownloadManager", "[DownloadNotification] productId: " + vo.productId );
                    Log.v( "DownloadManager", "[DownloadNotification] fileName: " + vo.fileName );
                    Log.v( "DownloadManager", "[DownloadNotification] contentType: " + vo.contentType );
                }
                download_text = mContext.getResources().getString( R.string.dw_complete );
                notiView.setImageViewResource( R.id.status_icon, R.drawable.stat_notify_samsung_books );
                // Using the product id as request code keeps one pending intent per product, and
                // FLAG_UPDATE_CURRENT refreshes its extras when the same product finishes again.
                pendingIntent = PendingIntent.getActivity( mContext, Integer.parseInt( vo.productId ),
                        intent, PendingIntent.FLAG_UPDATE_CURRENT );
            }
            else
            {
                Intent intentPurchase = new Intent();

                CommonApplication.isNoResponse = false;

                // Offline, the tap target is the reader launch page and the shared no-response
                // flag is raised; online, it opens the product's detail screen.
                if ( !SystemStatusChecker.isNetWorkAvailable( mContext ) )
                {
                    CommonApplication.isNoResponse = true;

                    intentPurchase.setAction( "com.sec.everglades.readers.launch" );
                    intentPurchase.putExtra( "launch_page", AES.EC( 10 ) );
                    intentPurchase.putExtra( "intent_result_indexer", AES.getIndexValue() );
                    intentPurchase.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP );
                }
                else
                {
                    intentPurchase.putExtra( "launch_detail_productid", vo.productId );
                    intentPurchase.putExtra( "detailCall", true );
                    intentPurchase.setAction( "com.sec.everglades.books.launch.detail" );
                }

                notiView.setImageViewResource( R.id.status_icon, R.drawable.stat_notify_samsung_books );
                // Status 10 only cancels the existing notification and returns, so no result
                // notification is posted and download_text stays unassigned on this path.
                if ( status == 10 )
                {
                    mContext.getResources().getString( R.string.dw_cancel );
                    mNotiManager = (NotificationManager) mContext.getSystemService( Context.NOTIFICATION_SERVICE );
                    mNotiManager.cancel( notificationId );
                    return;
                }
                else if ( status == 9 )
                {
                    download_text = mContext.getResources().getString( R.string.dw_fail_storage_not_enough );
                }
                else if ( status == 11 )
                {
                    download_text = mContext.getResources().getString( R.string.dw_install_fail );
                }
                else
                {
                    download_text = mContext.getResources().getString( R.string.dw_fail );
                }

                // Failure notifications reuse the product id as request code, so each product's
                // success and failure share one slot.
                pendingIntent = PendingIntent.getActivity( mContext, Integer.parseInt( vo.productId ),
                        intentPurchase, PendingIntent.FLAG_UPDATE_CURRENT );
            }

            notiView.setTextViewText( R.id.status_text, download_text );

            Notification.Builder builder = new Notification.Builder( mContext );

            builder.setAutoCancel( true );
            builder.setContentIntent( pendingIntent );
            builder.setTicker( vo.title + "\n" + download_text );
            builder.setSmallIcon( R.drawable.stat_notify_samsung_books );
            builder.setWhen( new Date().getTime() );
            builder.setContentTitle( vo.title );
            builder.setContentText( download_text );
            // Reflection checks that the runtime builder class exposes setShowWhen before it is
            // called. getMethods lists public methods, inherited ones included.
            Method[] methods = Notification.Builder.class.getMethods();

            boolean hasSetShowWhen = false;
            for ( Method m : methods )
            {
                if ( m.getName().equals( "setShowWhen" ) )
                {
                    hasSetShowWhen = true;
                    break;
                }
            }
            // When the method is present, the timestamp set above is shown on the final
            // notification.
            if ( hasSetShowWhen )
            {
                builder.setShowWhen( true );
            }
            NotificationManager notiManager = (NotificationManager) mContext.getSystemService( Context.NOTIFICATION_SERVICE );
            notiManager.notify( notificationId, builder.getNotification() );
        }
    }

    /**
     * Refreshes the stored progress view and reposts it under the same id, replacing the previous
     * entry. rate and recv come from the caller, while the total is the one saved by
     * createProgressNoti.
     */
    public void update( int notificationId, int rate, int recv, int curRecvByte )
    {
        double receD = recv;
        // For example, a saved total of 10,485,760 bytes shows as 10.00MB.
        double totalD = totalSize;
        receD = receD / CONVERT_TO_MB;
        totalD = totalD / CONVERT_TO_MB;

        // Each getNotification call builds from mBuilder, which is why the view is edited here and
        // then set back as the content before reposting.
        mBuilder.getNotification().contentView.setProgressBar( R.id.status_progress, 100, rate, false );
        mBuilder.getNotification().contentView.setTextViewText( R.id.file_rate, rate + "%" );
        mBuilder.getNotification().contentView.setTextViewText( R.id.receive_file_size,
                String.format( "%.2f", receD ) + "MB" );
        mBuilder.getNotification().contentView.setTextViewText( R.id.total_file_size,
                String.format( "%.2f", totalD ) + "MB" );

        mBuilder.setContent( mBuilder.getNotification().contentView );
        // Set again so the refreshed entry stays non-dismissible while the download continues.
        mBuilder.setOngoing( true );

        mNotiManager.notify( notificationId, mBuilder.getNotification() );
    }

    /**
     * Final step for a download: shows a toast for the status and, where the item qualifies, a
     * completion notification. vo and its fileName must be non-null, since both are dereferenced
     * without checks.
     */
    public void update( int id, int status, DownloadDataVO vo )
    {
        String toast_text;
        Log.e( "DownloadNotification", "status : " + status );
        if ( mContext != null )
        {
            // Each known status maps to its own message. Any status not listed here falls to the
            // network-error text.
            switch ( status )
            {
                case DownloadUtil.STATUS_COMPLETE_END:
                    toast_text = mContext.getResources().getString( R.string.billing_download_msg );
                    break;
                case DownloadUtil.STATUS_ERROR_TEXTORE_NOT_EXIST:
                    toast_text = mContext.getResources().getString( R.string.dw_fail_news_not_exist );
                    break;
                case DownloadUtil.STATUS_ERROR_TEXTORE_NOT_RELEASE:
                    toast_text = mContext.getResources().getString( R.string.dw_fail_news_not_release );
                    break;
                case DownloadUtil.STATUS_ERROR_EG_REGISTDEVICE:
                    toast_text = "There is no information on the server EG";
                    break;
                case DownloadUtil.STATUS_USER_CANCEL:
                    toast_text = mContext.getResources().getString( R.string.dw_cancel );
                    break;
                case DownloadUtil.STATUS_ERROR_STORAGE:
                    toast_text = mContext.getResources().getString(
                            R.string.dw_fail_storage_not_enough_msg );
                    break;
                case DownloadUtil.STATUS_ERROR_INSTALL:
                    toast_text = mContext.getResources().getString( R.string.dw_install_fail );
                    break;
                // Incomplete end and server error share the generic failure text.
                case DownloadUtil.STATUS_INCOMPLETE_END:
                case DownloadUtil.STATUS_ERROR_SERVER:
                    toast_text = mContext.getResources().getString( R.string.dw_fail );
                    break;
                default:
                    toast_text = mContext.getResources().getString( R.string.dw_fail_network_error_msg );
                    break;
            }

            // The sign-in check is made for every status, but it only decides whether a toast
            // appears.
            RHOperationEngine engine = RHOperationEngine.getInstance();
            boolean isSign = engine.isSignIn( mContext );

            if ( Log.V_ENABLED )
            {
                Log.v( "DownloadManager", "[DownloadNotification] vo.isAutoDownload: " + vo.isAutoDownload );
            }
            if ( Log.V_ENABLED )
            {
                Log.v( "DownloadManager", "[DownloadNotification] engine.isSignIn: " + isSign );
            }

            // Automatic downloads without a signed-in user show no toast
            if ( ( vo.isAutoDownload && !isSign ) == false )
            {
                // No toast for .acsm files
                int substringIndex = vo.fileName.lastIndexOf( '.' );
                // A name without a dot has no extension, so the toast still shows. The extension
                // check is case-sensitive, so book.ACSM gets a toast and book.acsm does not.
                if ( substringIndex < 0 )
                {
                    if ( status != 10 )
                    {
                        Toast.makeText( mContext, toast_text, Toast.LENGTH_LONG ).show();
                    }
                }
                else if ( !vo.fileName.substring( substringIndex ).equals( ".acsm" ) )
                {
                    // Status 10 never gets a toast, matching createCompleteNoti, which only
                    // cancels for that status.
                    if ( status != 10 )
                    {
                        Toast.makeText( mContext, toast_text, Toast.LENGTH_LONG ).show();
                    }
                }
            }
        }

        // Previews, items without a product id, and names containing .acsm anywhere get no final
        // notification. The non-empty id check runs before createCompleteNoti parses it.
        if ( vo.productType != DownloadDataVO.ProductType.PREVIEW && vo.productId != null && !vo.productId.isEmpty()
                && !vo.fileName.contains( ".acsm" ) )
        {
            createCompleteNoti( id, status, vo );
        }
    }

    /**
     * Needs mNotiManager, which only createProgressNoti or the status-10 branch of
     * createCompleteNoti assign.
     */
    public void cancel( int id )
    {
        mNotiManager.cancel( id );
    }
}
