/*
 * Shows system-status alerts for one context, which must be an Activity for the paths that call
 * finish or moveTaskToBack. Each alert field is non-null while its dialog is up and blocks a
 * duplicate; the field is cleared when its done button is pressed. Some handlers choose a dialog
 * or a toast by the context's simple class name, and some dialogs end the activity or kill the
 * package's background processes. callPopup routes error codes and redirects them to the offline
 * path whenever SystemStatusChecker reports no network.
 */
package com.sec.readershub2.store.common.engine.os;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.util.RHAlertBuilder;
import com.sec.readershub2.store.common.view.PopupCommonMessageView;

public class SystemStatusCheckerEngine{


    private Context context = null;
    /**
     * A non-null field means its dialog was shown and not yet confirmed with done; only the
     * network dialog also clears its field on cancel.
     */
    private AlertDialog adCheckBattery = null;
    private AlertDialog adCheckNetwork = null;
    private AlertDialog adCheckServerError = null;
    private AlertDialog adDisconnectServer = null;
    private AlertDialog adNotSupportDevice = null;
    private AlertDialog adServerAPIError = null;
    private AlertDialog adNetworkTimeout = null;
    
    public SystemStatusCheckerEngine(Context context) {
        this.context = context;
        adCheckBattery = null;
        adCheckNetwork = null;
        adCheckServerError = null;
        adDisconnectServer = null;
        adNotSupportDevice = null;
        adServerAPIError = null;
        adNetworkTimeout = null;
    }
    
    /**
     * Dismisses any dialog still showing but does not null the fields, so later checks on this
     * instance will not show those dialogs again.
     */
    public void finalizeObject() {
        if (adCheckBattery != null) adCheckBattery.dismiss();
        if (adCheckNetwork != null) adCheckNetwork.dismiss();    
        if (adCheckServerError != null) adCheckServerError.dismiss();
        if (adDisconnectServer != null) adDisconnectServer.dismiss();
        if (adNotSupportDevice != null) adNotSupportDevice.dismiss();
        if (adServerAPIError != null) adServerAPIError.dismiss();
        if (adNetworkTimeout != null) adNetworkTimeout.dismiss();
    }
    
    public void checkBattery(int level) {
        // BATTERY_LEVEL is 2, so the alert shows only for level 0 or 1; level 2 or more, or an
        // alert already up, does nothing.
        if(level < SystemStatusChecker.BATTERY_LEVEL && adCheckBattery == null) {

            PopupCommonMessageView v = new PopupCommonMessageView(context);
            v.setMessage(R.string.no_battery_popup);
          
            adCheckBattery = new RHAlertBuilder(context).setTitle(R.string.no_battery_popup_title)
            .setView(v).setPositiveButton(R.string.btn_done, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    adCheckBattery = null;
                    // Confirming the low-battery alert sends the task to the back and kills
                    // background processes.
                    killCurrentProcess();
                }
            }).show();            
        }
    }
    
    public void checkNetwork(int stat) {
		Log.i("RH20","checkNetwork:"+stat);
		// Only the off state (0) shows anything; on (1) just gets recorded below.
		if (stat == SystemStatusChecker.STAT_OFF_NETWORK) {
			String className = context.getClass().getSimpleName();
			// Only these three screens get a dialog; any other context gets a short toast instead.
			if (className.equalsIgnoreCase("MainActivity")
					|| className.equalsIgnoreCase("DetailActivity")
					|| className.equalsIgnoreCase("InitActivity")) {

				if (adCheckNetwork == null) {

					PopupCommonMessageView v = new PopupCommonMessageView(
							context);
					v.setMessage(R.string.network_off_error_msg);

					adCheckNetwork = new RHAlertBuilder(context)
							.setTitle(R.string.error)
							.setView(v)
							.setPositiveButton(R.string.btn_done,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											adCheckNetwork = null;
										}
									}).show();
					// Clearing the field on cancel as well lets a back-press dismissal still allow
					// the next offline dialog.
					adCheckNetwork.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							adCheckNetwork = null;
						}
					});
					
				}
			} else {
				Toast.makeText(context,
						R.string.network_off_error_msg,
						Toast.LENGTH_SHORT).show();
			}
		}

        // Records the status for any stat, even when no popup was shown.
        SystemStatusChecker.NetworkStatus = stat;
    }
    
    /**
     * Shown once until confirmed; confirming finishes the activity.
     */
    public void checkServerError() {
        Log.i("RH20","checkServerError:");
        
        if (adCheckServerError == null) {

            PopupCommonMessageView v = new PopupCommonMessageView(context);
            v.setMessage(R.string.service_error_msg);

            adCheckServerError = new RHAlertBuilder(context).setTitle(R.string.error)
            .setView(v).setPositiveButton(R.string.btn_done, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    adCheckServerError = null;
                    ((Activity)context).finish();
                }
            }).show();
            
        }
    }
    
    /**
     * Same message and flow as checkServerError, but its own field lets both dialogs be open
     * together.
     */
    public void disconnectServer() {
        Log.i("RH20","disconnectServer:");
        
        if (adDisconnectServer == null) {

            PopupCommonMessageView v = new PopupCommonMessageView(context);
            v.setMessage(R.string.service_error_msg);

            adDisconnectServer = new RHAlertBuilder(context).setTitle(R.string.error)
            .setView(v).setPositiveButton(R.string.btn_done, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    adDisconnectServer = null;
                    ((Activity)context).finish();
                }
            }).show();
            
        }
    }
    
    public void callPopup(int errorCode) {
    	String className;
		Log.i("RH20", "callPopup:" + errorCode);
		className = context.getClass().getSimpleName();
		Log.i("RH20", "className:" + className);

		// Offline overrides any code; e.g. 1002 arriving while checkNetworkStatus returns 0
		// becomes 0 and goes to checkNetwork. With no callback registered that status is on, so
		// codes pass through unchanged.
		if (SystemStatusChecker.checkNetworkStatus() == SystemStatusChecker.STAT_OFF_NETWORK) {
			errorCode = SystemStatusChecker.STAT_OFF_NETWORK;
		}
        
        // Codes with no case here, such as POP_NOT_SUPPORT_COUNTRY (2001), show nothing.
        switch(errorCode) {
            case SystemStatusChecker.STAT_OFF_NETWORK: {//0
				checkNetwork(SystemStatusChecker.STAT_OFF_NETWORK);		
			}
                break;

            case SystemStatusChecker.POP_INVALID_API://1001
            case SystemStatusChecker.POP_NONE_PARAM://1101
            case SystemStatusChecker.POP_INVALID_PARAM://1102
            case SystemStatusChecker.POP_SERVER_ERROR://2000
			{
				Toast.makeText(context, R.string.service_error_msg,
						Toast.LENGTH_SHORT).show();
			}
                break;
                
            case SystemStatusChecker.POP_TIMEOUT_API:{
            		// A timeout gets a dismiss-only dialog on InitActivity and a toast on any
            		// other screen.
            		if (className.equalsIgnoreCase("InitActivity")){
	                    if(adServerAPIError == null) {
	                        PopupCommonMessageView v = new PopupCommonMessageView(context);
	                        v.setMessage(R.string.service_error_msg);
	                        adServerAPIError = new RHAlertBuilder(context).setTitle(R.string.error)
	                        .setView(v).setPositiveButton(R.string.btn_done, new DialogInterface.OnClickListener() {
	                            @Override
	                            public void onClick(DialogInterface dialog, int which) {
	                                dialog.dismiss();
	                                adServerAPIError = null;
	                            }
	                        }).show();
	                    }
	                    // This break leaves the switch after the dialog branch, so the else toast
	                    // never runs for InitActivity.
	                    break;
                    }else{
                    	Toast.makeText(context, R.string.service_error_msg,
        						Toast.LENGTH_SHORT).show();
                    }
                }
                break;
                
            // Shown on any screen, with no title; confirming it kills background processes.
            case SystemStatusChecker.POP_NOT_SUPPORT_DEVICE:{
                if(adNotSupportDevice == null) {

                    PopupCommonMessageView v = new PopupCommonMessageView(context);
                    v.setMessage(R.string.error_not_support_device_pop);

                    adNotSupportDevice = new RHAlertBuilder(context).setTitle(null)
                    .setView(v).setPositiveButton(R.string.btn_done, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            adNotSupportDevice = null;
                            killCurrentProcess();
                        }
                    }).show();
                }
                }
                break;
                
            // On InitActivity the network-timeout dialog kills background processes when
            // confirmed; other screens get a toast and keep running.
            case SystemStatusChecker.POP_NETWORK_TIMEOUT:{
                if (className.equalsIgnoreCase("InitActivity")){
                    if(adNetworkTimeout == null) {

	                    PopupCommonMessageView v = new PopupCommonMessageView(context);
	                    v.setMessage(R.string.network_connection_fail_msg);
	
	                    adNetworkTimeout = new RHAlertBuilder(context).setTitle(R.string.error)
	                    .setView(v).setPositiveButton(R.string.btn_done, new DialogInterface.OnClickListener() {
	                        @Override
                        public void onClick(DialogInterface dialog, int which) {
	                            dialog.dismiss();
	                            adNetworkTimeout = null;
	                            killCurrentProcess();
	                        }
                    }).show();

                
                }
                    break;
                }else{                	
                	Toast.makeText(context, R.string.network_connection_fail_msg,
     						Toast.LENGTH_SHORT).show();
                }
                
            }
        }
    }
    
    // Sends the task to the background and kills this package's background processes
    private void killCurrentProcess() {
        ((Activity)context).moveTaskToBack(true);
        ActivityManager am=(ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        am.killBackgroundProcesses(context.getPackageName());
    }
}
