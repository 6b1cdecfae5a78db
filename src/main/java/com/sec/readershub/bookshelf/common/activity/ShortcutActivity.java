/*
 * Turns the extras of its launching intent into a launcher shortcut broadcast and closes straight
 * away. It reads the content type, title, path and cover bitmap, and scales the cover into the
 * icon. It builds an intent that reopens the book through BookLauncherActivity, then sends an
 * install or an uninstall shortcut broadcast depending on the isCreateShortCut extra.
 */
package com.sec.readershub.bookshelf.common.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.sec.readershub.BaseActivity;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;

public class ShortcutActivity extends BaseActivity {

	String genre;
	String title;
	String path;
	Bitmap shortcut;

	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();

		genre = intent.getStringExtra("contentType");
		title = intent.getStringExtra("title");
		path = intent.getStringExtra("path");
		Bitmap coverImg = (Bitmap)intent.getParcelableExtra("coverImg");
		// The icon is 40 by 48 dp converted to pixels with filtering; a missing coverImg extra
		// makes this call fail before anything is broadcast.
		shortcut = Bitmap.createScaledBitmap(coverImg, ResolutionSettingUtil.DpToPixel(40), ResolutionSettingUtil.DpToPixel(48), true);
		// Defaults to false, so an intent without this extra removes the shortcut rather than
		// adding it.
		boolean isCreateShortCut = intent.getBooleanExtra("isCreateShortCut", false);

		Intent shortcutIntent = new Intent(this, BookLauncherActivity.class);
		shortcutIntent.putExtra("isShortCut", true);
		shortcutIntent.putExtra("path", path);
		shortcutIntent.putExtra("contentType", genre);
		// The shortcut opens the book in its own new task, which may sit beside other tasks for
		// the same activity.
		shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		shortcutIntent.setAction(Intent.ACTION_MAIN);

		Intent installIntent = new Intent();
		if (isCreateShortCut)
			installIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		else
			installIntent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");

		installIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		installIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
		installIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, shortcut);
		// Asks the launcher not to add a second shortcut with the same name.
		installIntent.putExtra("duplicate", false);

		sendBroadcast(installIntent);
		// The activity has no screen of its own and ends as soon as the broadcast is sent.
		finish();
	}
}
