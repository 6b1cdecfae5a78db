/*
 * Collects a cover image's bytes, writes them to a PNG file, and decodes that file into a Bitmap
 * on request. The file path is built from a directory, a name and a cover index, and any unknown
 * index is mapped to the base index. The four-argument constructor buffers a single chunk and
 * saves it at once. The five-argument one allocates the full length and expects callers to add
 * more chunks with bufferAppend, check isFullCover, and then call save.
 */
package com.samsung.elibrary.service.client.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.samsung.elibrary.service.client.interfaces.ICover;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Cover implements ICover {

	public static final String COVER_EXT = ".png";
	public static final int COVER_KEY_BASE=0;
	public static final int COVER_KEY_OBE=1;
	public static final int COVER_KEY_LISTVIEW=2;
	
	private String path;

	private byte[] buffer;

	private int currentLength = 0,coverIndex;
    private final int OFFSET=1;

	public Cover(int index,String name, byte[] byteChunk, String path) {
        // coverIndex must be set before createPath runs, because the path includes it.
        coverIndex=index;
		createPath(name, path);
		buffer = new byte[byteChunk.length];
		bufferAppend(byteChunk);
		save();

	}

	public Cover(int index,String name, byte[] byteChunk, int fullLen, String path) {
        coverIndex=index;
		createPath(name, path);
		buffer = new byte[fullLen];
		bufferAppend(byteChunk);
	}

	public void bufferAppend(byte[] byteChunk) {

		int len = byteChunk.length;
		int offset = currentLength;

		// A chunk must fit in the buffer. With a 100-byte buffer holding 60 bytes, a 50-byte chunk
		// copies 40 bytes and then throws ArrayIndexOutOfBoundsException at the 41st byte.
		for (int i = 0; i < len; i++) {

			buffer[i + offset] = byteChunk[i];

		}

		currentLength += len;

	}

	public int getCurrentLength() {

		return this.currentLength;

	}

	public boolean isFullCover() {

		return buffer.length == currentLength;

	}

	public void save() {

		save(buffer);

		// The buffer is dropped once written, so afterwards only getPath and the obtain methods
		// remain usable, since isFullCover and bufferAppend read the buffer.
		buffer = null;
		currentLength = 0;

	}

	private void createPath(String name, String path) {

		if (name == null)
			throw new NullPointerException();

		StringBuilder builder = new StringBuilder(path);
		builder.append('/').append(name);

		// Unknown indexes fall back to the base cover
		int index = coverIndex;
        switch(index) {

            case COVER_KEY_OBE: break;
            case COVER_KEY_LISTVIEW:break;
            default:index=COVER_KEY_BASE;break;

        }

		// Example: path /covers, name book and index 1 give /covers/book1.png, while index 7
		// becomes 0 and gives /covers/book0.png.
		this.path =  builder.toString()+index+ COVER_EXT;

	}

	@Override
	public Bitmap obtain(Context context) {

		return obtain(context, Bitmap.Config.ARGB_8888);

	}
	

	@Override
	public String getPath() {
		
		return path;
		
	}
	

	@Override
	public Bitmap obtain(Context context, Bitmap.Config preferredConfig) {

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = preferredConfig;
		return obtain(context, opts);

	}

	@Override
	public Bitmap obtain(Context context, BitmapFactory.Options options) {

		if (context == null)
			throw new NullPointerException();

		Bitmap result = null;

		// An empty path, or a file that BitmapFactory cannot decode, makes this return null rather
		// than throw.
		if (path != null && path.length() != 0) {

			Bitmap bitmap = BitmapFactory.decodeFile(path, options);

			if (bitmap != null) {

				result = bitmap;

			}
		}

		return result;
	}

	private boolean save(byte[] byteArray) {

		boolean result = false;
		FileOutputStream outputStream = null;
		try {

			outputStream = new FileOutputStream(path);

			outputStream.write(byteArray);

			result = true;

		} catch (FileNotFoundException e) {

		} catch (IOException e) {

			e.printStackTrace();

		} finally {

			if (outputStream != null)
				try {

					outputStream.close();

				} catch (IOException e) {

					e.printStackTrace();

				}
		}

		return result;

	}
}
