/*
 * Base activity that registers with ShutdownReceiver from onCreate until onDestroy, loads the
 * SettingsManager and reads its ActivityType from the activity's manifest meta-data. It records
 * the dialog last prepared, stores that dialog in the saved instance state and shows it again on
 * restore. Touches that reach the activity are consumed. Subclasses supply the abstract hooks that
 * build the components, look up the views and subscribe to and unsubscribe from events.
 */
package com.sec.readershub.epub.engine.common.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MotionEvent;

import com.samsung.common.debug.Log;
import com.sec.readershub.common.view.CaptureBlockerActivity;
import com.sec.readershub.epub.engine.common.NotImplementedException;
import com.sec.readershub.epub.engine.common.activity.activitytype.ActivityType;
import com.sec.readershub.epub.engine.common.activity.activitytype.ReCreateActivityType;
import com.sec.readershub.epub.engine.common.activity.activitytype.WithHoldActivityType;
import com.sec.readershub.epub.engine.common.activity.strategies.ActivityLifecycleStrategy;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.reader.ShutdownReceiver;

public abstract class ProxyActivity extends CaptureBlockerActivity {
	/**
	 * Saved-state key for the id of the dialog that was showing.
	 */
	private static final String BUNDLE_DIALOG_KEY        = "Dialog";
	private static final String BUNDLE_DIALOG_BUNDLE    = null;

	/**
	 * Id of the dialog last prepared. It is set in onPrepareDialog and reset to null by
	 * onDestroyDialog, and null means there is no dialog to save or restore.
	 */
	private Integer             mVisibleDialogId         = null;
	private Bundle              mVisibleDialogBundle;

	/**
	 * Default type, kept when the meta-data is missing, the lookup fails, or the ID matches
	 * neither known type.
	 */
	private ActivityType        activityType             = new ReCreateActivityType();
	protected SettingsManager sm = null;


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Counterpart to the addActivity call in onCreate.
		ShutdownReceiver.removeActivity(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShutdownReceiver.addActivity(this);
		// Uses the application context, and sm is available to subclasses once super.onCreate
		// returns.
		sm = SettingsManager.init(getApplicationContext());
		// After this call, getActivityType reflects the manifest meta-data under
		// ActivityType.MANIFEST_KEY.
		resolveActivityType();
	}

	private void resolveActivityType() {	
		try {
			// Without the GET_META_DATA flag, Android leaves activityInfo.metaData null.
			ActivityInfo activityInfo = this.getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
			if (activityInfo != null && activityInfo.metaData != null) {
				String activityTypeID = activityInfo.metaData.getString(ActivityType.MANIFEST_KEY);				
				if (activityTypeID != null) {					
					// Example: meta-data activityType="Withhold" selects WithHoldActivityType,
					// while any other string keeps ReCreateActivityType.
					if (activityTypeID.equals(ReCreateActivityType.TYPE_ID)) {					
						activityType = new ReCreateActivityType();
					} else if (activityTypeID.equals(WithHoldActivityType.TYPE_ID)) {
						activityType = new WithHoldActivityType();
					}
				}

			}
		} catch (PackageManager.NameNotFoundException e) {
			// The failure is only logged, so the default type stays in place.
			Log.d(ProxyActivity.class.getSimpleName(), e.getMessage());			
		}
	}

	public ActivityType getActivityType() {
		return activityType;
	}

	/**
	 * No-op hook, which subclasses override to switch activities using the given lifecycle
	 * strategy.
	 */
	public void changeActivity(Intent intent, ActivityLifecycleStrategy proxyLifecycleStrategy) {
		// Don't do anything by default
	}

	//Manage dialogs
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		mVisibleDialogId = id;
		mVisibleDialogBundle = args;
		// Hit the parent's method.
		super.onPrepareDialog(id, dialog, args);
	}

	/**
	 * Clearing both fields stops onSaveInstanceState from storing the dialog, so it is not shown
	 * again after a restore.
	 */
	protected void onDestroyDialog() {
		mVisibleDialogId = null;
		mVisibleDialogBundle = null;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Dialog state is written only while a prepared dialog has not been cleared by
		// onDestroyDialog.
		if (mVisibleDialogId != null) {
			// put the dialog ID and associated bundle
			// within the instance state (in other words, proxy the state of
			// the dialog)
			outState.putInt(BUNDLE_DIALOG_KEY, mVisibleDialogId.intValue());
			outState.putBundle(BUNDLE_DIALOG_BUNDLE, mVisibleDialogBundle);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// This key exists only if onSaveInstanceState saw a visible dialog. showDialog then runs
		// onPrepareDialog again, which sets both fields once more.
		if (savedInstanceState.containsKey(BUNDLE_DIALOG_KEY)) {
			mVisibleDialogId = Integer.valueOf(savedInstanceState.getInt(BUNDLE_DIALOG_KEY));
			mVisibleDialogBundle = savedInstanceState.getBundle(BUNDLE_DIALOG_BUNDLE);
			// re-create the dialog at its previous state
			showDialog(mVisibleDialogId.intValue(), mVisibleDialogBundle);
		}
	}


	protected void onRotate() {

	}

	@Override
	/**
	 * Consumes all touch events.
	 */
	public boolean onTouchEvent(MotionEvent newEvent){

		// Returning true marks every touch that reaches the activity as handled.
		return true;
	}

	@Override
	public Object getLastNonConfigurationInstance() {
		return super.getLastNonConfigurationInstance();
	}


	/**
	 * Throws a {@link NotImplementedException}.
	 * @param exceptionDetails detailed message of the exception.
	 */
	protected void throwNotImplementedException(String exceptionDetails){
		// Unchecked, so callers need no throws clause.
		throw new NotImplementedException(exceptionDetails);
	}

	/**
	 * Creates the components inside the activity.
	 */
	protected abstract void initialize(Bundle savedInstanceState);

	/**
	 * Gets the view instances belonging to this activity.
	 */
	protected abstract void obtainViewsInstances();

	/**
	 * Subscribes for messages the activity is interested in.
	 */
	protected abstract void subscribeForEvents();

	/**
	 * Unsubscribes from events the activity was subscribed.
	 */
	protected abstract void unsubscribeFromEvents();
	
	/**
	 * Returns the intent currently held by the activity.
	 */
	public Intent getExternalIntent(){
		return getIntent();
		
	}
}
