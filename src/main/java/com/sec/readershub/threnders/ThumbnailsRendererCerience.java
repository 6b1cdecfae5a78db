/*
 * Renders PDF page thumbnails through the PDF library wrapper, scaling each page to fit a 364 by
 * 472 box while keeping its aspect ratio; any exception yields a null bitmap.
 */
package com.sec.readershub.threnders;

import android.graphics.Bitmap;
import android.graphics.Picture;

import com.sec.readershub.common.engine.thumbnailmanager.IThumbnailsRenderer;
import com.sec.readershub.pdf.view.PdfBookActivity;

public class ThumbnailsRendererCerience implements IThumbnailsRenderer {

	private PdfBookActivity.PDFLibWrapper mPdfLib;

	public ThumbnailsRendererCerience(PdfBookActivity.PDFLibWrapper _mPdfLib) {
		this.mPdfLib = _mPdfLib;
	}

	/**
	 * Equals 364 / 472, the width-to-height ratio of the default box.
	 */
	private static final double DEFAULT_PAGE_RATIO = 0.7711864406779662;
	
	private static final int DEFAULT_PAGE_WIDTH = 364;
	private static final int DEFAULT_PAGE_HEIGHT = 472;
	
	@Override
	public Bitmap RenderThumbnail(int index) {
		Bitmap bm = null;
		try {
			int w = mPdfLib.getPageWidth(index);
			int h = mPdfLib.getPageHeight(index);
			
			double r = (double)w  / (double)h;
			
			int ww = DEFAULT_PAGE_WIDTH;
			int hh = DEFAULT_PAGE_HEIGHT;
			
			// Narrower pages keep the full height and wider ones the full width; e.g. a 600 x 1000
			// page (r 0.6) gets 283 x 472, and a 1000 x 500 page (r 2) gets 364 x 182.
			if(r < DEFAULT_PAGE_RATIO)
				ww = (int)(hh * r);
			else 
				hh = (int)(ww / r);
			

			bm = mPdfLib.requestThumbnail(index, ww, hh);
			
		} catch (Exception e) {
		}

		return bm;
	}

	@Override
	public int GetPagesCount() {
		return mPdfLib == null ? 0 : mPdfLib.getTotalPages();
	}

	@Override
	public Bitmap RenderThumbnailFromPicture(Picture pic) {
		return null;
	}

}
