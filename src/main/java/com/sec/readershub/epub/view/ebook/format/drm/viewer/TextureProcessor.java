/*
 * Hooks around page texture rendering: one makes a bitmap for a page at a given size, and the
 * other processes an existing texture using its position and crop arrays.
 */
package com.sec.readershub.epub.view.ebook.format.drm.viewer;

import android.graphics.Bitmap;

import com.sec.readershub.reader.PageNumber;

public interface TextureProcessor {

	public Bitmap preProcessTexture(PageNumber number, int width, int height);

	public Bitmap postProcessTexture(PageNumber number, Bitmap texture,
			double[] texturePosition, double[] cropSize);

}
