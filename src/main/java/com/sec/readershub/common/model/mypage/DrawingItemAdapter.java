/*
 * Exposes a handwriting record as a DRAWING note item, translating the service library's
 * orientation enum into the note interface's own and loading the drawing thumbnail as a Bitmap.
 * The thumbnail path, font size and location pass straight through from the wrapped record, and
 * id, dates, page and removal come from the shared adapter base.
 */
package com.sec.readershub.common.model.mypage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.samsung.elibrary.service.client.interfaces.IHandwriting;
import com.samsung.elibrary.service.client.interfaces.IThumbnailPathConnection;

import java.io.FileDescriptor;

public class DrawingItemAdapter extends INoteItemAdapter<IHandwriting> implements INoteDrawingItem {

	public DrawingItemAdapter(IHandwriting bookUserContent) {
		super(bookUserContent);
	}

	@Override
	public INoteType getNoteType() {
		return INoteType.DRAWING;
	}

	public String getDrawingThumbnailPath() {
		return mBookUserContent.getThumbnailPath();
	}

	public int getFontSize() {
		return mBookUserContent.getFontSize();
	}

	public OrientationType getDrawingOrientationType() {
		OrientationType orientationType;
		com.samsung.elibrary.service.common.enums.OrientationType inputType = mBookUserContent.getOrientationType();
		// Maps the library orientation onto INoteDrawingItem.OrientationType; any value other than
		// LANDSCAPE or PORTRAIT becomes UNKNOWN, so added library values still yield a result.
		switch (inputType) {
			case LANDSCAPE:
				orientationType = OrientationType.LANDSCAPE;
				break;
			case PORTRAIT:
				orientationType = OrientationType.PORTRAIT;
				break;
			default:
				orientationType = OrientationType.UNKNOWN;
				break;
		}
		return orientationType;
	}

	/**
	 * Loads the drawing thumbnail as a bitmap
	 */
	public Bitmap getDrawingImage() {
		IThumbnailPathConnection thumbnailPathConnection = mBookUserContent.getThumbnailConnection();

		// The connection must be open before its descriptor is read, and the finally block closes
		// it even if decoding throws; the bitmap is fully decoded before close runs, and
		// BitmapFactory returns null when the data cannot be decoded.
		thumbnailPathConnection.open();
		try {
			FileDescriptor xFd = thumbnailPathConnection.getFileDescriptor();
			return BitmapFactory.decodeFileDescriptor(xFd);
		} finally {
			thumbnailPathConnection.close();
		}
	}

	@Override
	public String getLocation() {
		return mBookUserContent.getLocation();
	}
}
