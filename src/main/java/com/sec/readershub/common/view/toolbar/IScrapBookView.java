/*
 * Supplies a scrap's content id, title, page, spine id and target view, plus bitmap snapshots of a
 * default or given view.
 */
package com.sec.readershub.common.view.toolbar;

import android.graphics.Bitmap;
import android.view.View;

public interface IScrapBookView {
	public long getScrapContentId();
	public String getScrapContentTitle();
	public float getScrapContentPage();
	public long getScrapContentSpineId();
	public View getScrapTargetView();
	public Bitmap getSnapshot();
	public Bitmap getSnapshot(View v);
}
