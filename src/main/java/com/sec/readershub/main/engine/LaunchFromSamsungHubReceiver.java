/*
 * Turns a launch-player broadcast into a book launch. It decrypts the content path and MIME type
 * extras with AES, and when both are non-null it starts BookLauncherActivity as a shortcut open of
 * that file.
 */
package com.sec.readershub.main.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.common.debug.Log;
import com.sec.everglades.supportlibrary.AES;
import com.sec.readershub.bookshelf.common.activity.BookLauncherActivity;

public class LaunchFromSamsungHubReceiver extends BroadcastReceiver{
	
	public static final String TAG = LaunchFromSamsungHubReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent){

		String action = intent.getAction();

		if (action.contentEquals("com.sec.everglades.books.launch.player")) {
			// decrypt the content extras with the key selected by the sender
			int keyIndex = intent.getIntExtra("intent_result_indexer", 0);
			// The returned value is discarded, so the call is made for its effect on AES before
			// the two DC decryptions; the index defaults to 0 when the extra is absent.
			AES.getKey(context, keyIndex);
			String contentPath = AES.DC(intent.getStringExtra("launch_player_contentpath"));
			String mimetype = AES.DC(intent.getStringExtra("launch_player_contenttype"));

			Log.v(TAG, "action : " + action);
			Log.v(TAG, mimetype + " : " + contentPath);

			if (contentPath != null && mimetype != null) {
				Intent i = new Intent(context, BookLauncherActivity.class);

				i.putExtra("isShortCut", true);
				i.putExtra("path", contentPath);
				i.putExtra("contentType", mimetype);
				// 0x18000000 is FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_MULTIPLE_TASK; NEW_TASK is
				// required because a receiver's context is not an Activity.
				i.setFlags(0x18000000);

				context.startActivity(i);
			}
		}
	}
}
