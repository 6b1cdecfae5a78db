/*
 * Receives connection changes that DictionaryManager forwards after its current wrapper has
 * handled them.
 */
package com.sec.readershub.epub.view.ebook.reader.dictionary;

import android.content.ComponentName;
import android.os.IBinder;

public interface ServiceConnectionListener {
	void onServiceConnected(ComponentName name, IBinder service);
	void onServiceDisconnected(ComponentName name);
}
