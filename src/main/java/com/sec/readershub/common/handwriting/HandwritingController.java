/*
 * Keeps one book content's drawings in step across three stores: the in-memory list from
 * bookContent.getHandwritings(), image and scrap files on external storage, and library database
 * entries. It also holds the pen note document for the current drawing. The current
 * HandwritingContext selects the drawing. Lookups find its list index by building a Handwriting
 * from a context and relying on Handwriting.equals through indexOf. Saving replaces the current
 * drawing, writes new files, registers them, then saves the note document under an .spd name
 * beside the image. The note document comes from loadNoteDoc or onCreatedNoteDoc and must be set
 * before saveNoteDoc runs.
 */
package com.sec.readershub.common.handwriting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.RemoteException;
import android.util.Log;

import com.samsung.android.sdk.pen.document.SpenInvalidPasswordException;
import com.samsung.android.sdk.pen.document.SpenNoteDoc;
import com.samsung.android.sdk.pen.document.SpenUnsupportedTypeException;
import com.samsung.android.sdk.pen.document.SpenUnsupportedVersionException;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.comics.imagecut.engine.util.FileUtil;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.BookContent;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.engine.common.utils.FileHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class HandwritingController implements NoteDocLoader
{
	final int HARD_HANDWRITING_LIMIT = 500;
	final int HARD_ERASING_LIMIT = 500;

	/**
	 * Serves both as the storage directory name and as the image file extension. The .spd path is
	 * cut at the last occurrence of this text.
	 */
	final String SAVED_DRAWING_FILE_EXT = "drawing";
	final String SAVED_DRAWING_SCRAP_FILE_EXT = "scrap";
	private static final String LOG = "HandwritingController";
	private BookContent bookContent;
	/**
	 * Volatile, so a context set on one thread is seen by threads that later resolve the drawing
	 * index.
	 */
	private volatile Handwriting.HandwritingContext mContext;
	/**
	 * Set by loadNoteDoc or onCreatedNoteDoc, and written out by saveNoteDoc.
	 */
	private SpenNoteDoc noteDoc;

	public HandwritingController(BookContent bookContent)
	{
		this.bookContent = bookContent;
	}

	public Handwriting.HandwritingContext getCurrentHandwritingContext()
	{
		return mContext;
	}

	public void setCurrentHandwritingContext(Handwriting.HandwritingContext mContext)
	{
		this.mContext = mContext;
	}

	private int getDrawingIndex()
	{
		return getDrawingIndex(mContext);
	}

	/**
	 * Returns -1 for a null context or when no list entry matches. contentId is first taken from
	 * the current book (0 without one), but fill then replaces it with the context's contentId.
	 */
	private int getDrawingIndex(Handwriting.HandwritingContext context)
	{
		int indexOfHandwriting = -1;
		if (context == null)
		{
			return -1;
		}
		Handwriting newHandwriting = new Handwriting();
		Book book = Library.getInstance().getCurrentBook();
		if (book != null)
		{
			newHandwriting.contentId = book.getBookID();
		}
		else
		{
			newHandwriting.contentId = 0;
		}
		newHandwriting.fill(context);
		indexOfHandwriting = bookContent.getHandwritings().indexOf(newHandwriting);
		return indexOfHandwriting;
	}

	public void removeExistingDrawing()
	{

		removeDrawing(mContext);

	}

	/**
	 * The .spd path comes from the removed drawing's image path. The files and the list entry
	 * go first, then the database entry. A RemoteException is only printed, after the list entry
	 * is already gone.
	 */
	public void removeDrawing(Handwriting.HandwritingContext context)
	{
		int index = getDrawingIndex(context);
		if (index != -1)
		{
			String removedImagePath = bookContent.getHandwritings().get(index).getImagePath();
			// Turns an image path ending in image_1.drawing into image_1.spd in the same folder,
			// then deletes it.
			FileManager.deleteFile(removedImagePath.substring(0, removedImagePath.lastIndexOf(SAVED_DRAWING_FILE_EXT)) + "spd");
			FileManager.deleteFile(bookContent.getHandwritings().get(index).getImagePath());
			FileManager.deleteFile(bookContent.getHandwritings().get(index).getScrapPath());
			bookContent.getHandwritings().remove(index);

			try
			{
				Library.getInstance().deleteHandwritingsItem(context);
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns "" when the current context has no entry. Otherwise it returns the .spd path derived
	 * from the entry's image path, as removeDrawing does.
	 */
	public String getSpenFilePath()
	{
		String path = "";
		int index = getDrawingIndex();
		if (index == -1)
		{
			return path;
		}
		else
		{
			path = bookContent.getHandwritings().get(index).getImagePath();
			path = path.substring(0, path.lastIndexOf(SAVED_DRAWING_FILE_EXT)) + "spd";
			return path;
		}
	}

	/**
	 * Decodes the image at full size as RGB_565, which uses two bytes per pixel and no alpha. The
	 * result is null when there is no entry or the file cannot be opened.
	 */
	public Bitmap loadDrawing()
	{
		Bitmap retrieveImage = null;
		int index = getDrawingIndex();
		if (index != -1)
		{
			String mImagePath = bookContent.getHandwritings().get(index).getImagePath();
			FileInputStream fileInputStream = null;
			BitmapFactory.Options optionsR = new BitmapFactory.Options();
			optionsR.inSampleSize = 1;
			optionsR.inPreferredConfig = Bitmap.Config.RGB_565;

			try
			{
				fileInputStream = new FileInputStream(new File(mImagePath));

				retrieveImage = BitmapFactory.decodeStream(fileInputStream, null, optionsR);
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			finally
			{
				try
				{
					if (fileInputStream != null)
						fileInputStream.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		return retrieveImage;
	}


	public Bitmap loadDrawingBitmap(boolean lowRes)
	{
		Bitmap retrieveImage = null;
		int index = getDrawingIndex();
		if (index == -1) {
			Log.e(this.getClass().getSimpleName(), "Drawing can't be loaded because it's index is -1");
			return null;
		}
		BitmapFactory.Options optionsR = new BitmapFactory.Options();
		// Low resolution decodes every fourth pixel per side, so 1200x1600 becomes 300x400, and
		// the bitmap stays immutable. Full resolution is decoded mutable so it can be drawn on.
		optionsR.inSampleSize = lowRes ? 4 : 1;
		optionsR.inMutable = lowRes ? false : true;
		String mImagePath = bookContent.getHandwritings().get(index).getImagePath();
		FileInputStream fileInputStream = null;
		try
		{
			fileInputStream = new FileInputStream(new File(mImagePath));
			retrieveImage = BitmapFactory.decodeStream(fileInputStream, null, optionsR);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (fileInputStream != null) fileInputStream.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return retrieveImage;
	}

	public void saveDrawing(Bitmap drawBitmap, Bitmap scrapBitmap, Handwriting.HandwritingContext handWritingContext)
	{

		// The drawing removed first is the one for the current context mContext, which need not be
		// handWritingContext.
		removeExistingDrawing();
		Handwriting handwriting = new Handwriting();
		handwriting.contentId = Library.getInstance().getCurrentBook().getBookID();
		File storagePath = FileHelper.getExternalFilesPath(SAVED_DRAWING_FILE_EXT);
		String drawFilePath = storagePath.getPath() + "/" + FileUtil.getUniqueFilename(storagePath, "image", SAVED_DRAWING_FILE_EXT);
		String scrFilePath = storagePath.getPath() + "/" + FileUtil.getUniqueFilename(storagePath, SAVED_DRAWING_SCRAP_FILE_EXT, "jpg");
		// The image is written before registration, so the failure branch below has a file to
		// delete.
		FileManager.makeBitmapToPngFile(drawFilePath, drawBitmap, false);
		Bitmap mCropedBitmap = null;
		// The new paths are stored into the caller's context object itself.
		handWritingContext.imagePath = drawFilePath;
		handWritingContext.scrapPath = scrFilePath;
		handwriting.fill(handWritingContext);
		bookContent.addHandwriting(handwriting);

		try
		{
			// On failure the list entry and image file are dropped and the scrap bitmap is
			// recycled. The scrap file has not been written yet, and drawBitmap is left to the
			// caller.
			Library.getInstance().addHandwritingsItem(handWritingContext);
		}
		catch (RemoteException e)
		{
			Log.e(this.getClass().getSimpleName(), "Drawing save error!");
			bookContent.getHandwritings().remove(handwriting);
			FileManager.deleteFile(drawFilePath);
			scrapBitmap.recycle();
			return;
		}
		int bitmap_width = (int) CommonApplication.getApplicaitonContext().getResources().getDimension(R.dimen.scrap_bitmap_width);
		int bitmap_height = (int) CommonApplication.getApplicaitonContext().getResources().getDimension(R.dimen.scrap_bitmap_height);
		// With scrap resources of 200x150, a landscape scrap becomes 200x150 and a portrait one
		// 300x400.
		if (scrapBitmap.getWidth() > scrapBitmap.getHeight()) {
			mCropedBitmap = Bitmap.createScaledBitmap(scrapBitmap, bitmap_width, bitmap_height, true);
		}
		else
		{ // Portrait scrap: swapped and doubled dimensions
			mCropedBitmap = Bitmap.createScaledBitmap(scrapBitmap, bitmap_height * 2, bitmap_width * 2, true);
		}
		// The source bitmap is recycled once the scaled copy exists, and only the copy is written.
		scrapBitmap.recycle();
		FileManager.makeBitmapFile(scrFilePath, mCropedBitmap);
		// Runs after the new entry is listed, so getSpenFilePath finds it when handWritingContext
		// is the current context. Its return value is ignored.
		saveNoteDoc();

	}


	@Override
	public boolean saveNoteDoc() {
		Log.i(LOG, "saveNoteDoc()\tstart");
		try {
			noteDoc.save(getSpenFilePath());
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		Log.i(LOG, "saveNoteDoc()\tend");
		return true;
	}

	@Override
	public SpenNoteDoc loadNoteDoc(Context context, int canvasWidthL, int canvasWidthP) {
		Log.i(LOG, "loadNoteDoc()\tstart");
		try {
			if(OrientationManager.isLandscape(context)){
				noteDoc = new SpenNoteDoc(context, getSpenFilePath(), canvasWidthL, 1);
			} else {
				noteDoc = new SpenNoteDoc(context, getSpenFilePath(), canvasWidthP, 1);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (SpenInvalidPasswordException e) {
			e.printStackTrace();
			return null;
		} catch (SpenUnsupportedTypeException e) {
			e.printStackTrace();
			return null;
		} catch (SpenUnsupportedVersionException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		Log.i(LOG, "loadNoteDoc()\tend");
		return noteDoc;
	}

	@Override
	public void onCreatedNoteDoc(SpenNoteDoc noteDoc) {
		Log.i(LOG, "onCreatedNoteDoc()");
		this.noteDoc = noteDoc;
	}

	/**
	 * Saves against the current context, so the removed and the added drawing are the same entry.
	 */
	public void saveDrawing(Bitmap drawBitmap, Bitmap scrapBitmap)
	{
		saveDrawing(drawBitmap, scrapBitmap, mContext);
	}

	/**
	 * A RemoteException from the library reload is only printed.
	 */
	public void loadListOfDrawings()
	{
		try
		{
			Library.getInstance().loadHandwritingsFromDB();
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}
}
