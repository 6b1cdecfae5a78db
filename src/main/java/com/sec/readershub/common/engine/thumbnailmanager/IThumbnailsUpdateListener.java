/*
 * Callback that receives a page number together with its newly produced thumbnail bitmap.
 */
package com.sec.readershub.common.engine.thumbnailmanager;

import android.graphics.Bitmap;

public interface IThumbnailsUpdateListener 
{
	public void OnThumbnailsUpdate(int page, Bitmap thumbnail);
}
