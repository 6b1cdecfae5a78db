/*
 * Renders page thumbnails by page index or from a recorded Picture, and reports the page count.
 */
package com.sec.readershub.common.engine.thumbnailmanager;

import android.graphics.Bitmap;
import android.graphics.Picture;

public interface IThumbnailsRenderer 
{		
	public int GetPagesCount(); 
	public Bitmap RenderThumbnail(int page);
	public Bitmap RenderThumbnailFromPicture(Picture page);
}
