package com.sec.readershub.epub.view.ebook.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.samsung.common.debug.Log;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.BookContent;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.view.ebook.vfs.FsProvider;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utilities class for working with books.
 */
public class BookUtils {
	public static final String TAG = BookUtils.class.getSimpleName();

	/**
	 * Returns spine's content as plain text.
	 * 
	 * @param spine
	 *            Spine element.
	 * @param context
	 *            Application context.
	 * @return Content as plain text.
	 */
	public static String getSpineContentAsPlainText(BookContent.SpineElement spine, Context context) throws ContentLoadException {
		String content = BookUtils.getSpineContent(spine, context);
		// Remove html and xml tags.
		content = content.replaceAll("<[^>]*>", "");

		// Find symbols like '&#8212;'.
		Pattern thePattern = Pattern.compile("&#([0-9]{4});");
		Matcher theMatcher = thePattern.matcher(content);
		// Keyed by code, so each distinct reference is replaced once across the whole text.
		Map<Integer, Character> theHashMap = new HashMap<Integer, Character>();

		// Collect the characters corresponding to the found symbols.
		while (theMatcher.find()) {
			String string = theMatcher.group(1);
			int key = Integer.parseInt(string);
			Character value = (char) key;
			theHashMap.put(key, value);
		}
		Set<Map.Entry<Integer, Character>> theSet = theHashMap.entrySet();

		// Replace the symbols with corresponding characters.
		for (Iterator<Map.Entry<Integer, Character>> it = theSet.iterator(); it.hasNext();) {
			Map.Entry<Integer, Character> theMap = it.next();
			int key = (theMap.getKey()).intValue();
			String value = (theMap.getValue()).toString();
			String temp = new StringBuffer("&#").append(key).append(';').toString();
			content = content.replaceAll(temp, value);
		}
		// The last step strips every space, so "&nbsp;" ends up removed as well.
		content = content.replaceAll("&nbsp;", " ");
		content = content.replaceAll("&#160;", "");

		// Remove all new line characters and tabs.
		content = content.replaceAll("\\s+", " ");
		// Remove all spaces.
		content = content.replaceAll(" ", "");
		return content;
	}

	/**
	 * Returns specified spine's content.
	 * 
	 * @param spine
	 *            Spine element.
	 * @param context
	 *            Application context.
	 * @return Body content of the spine.
	 * @throws ContentLoadException
	 *             If a problem with access to file occurs.
	 */
	public static String getSpineContent(BookContent.SpineElement spine, Context context) throws ContentLoadException {
		ContentResolver resolver = context.getContentResolver();
		Book curBook = Library.getInstance().getCurrentBook();
		// Spine paths resolve against the current book, so one must be open.
		if (curBook == null) {
			throw new ContentLoadException("Cannot get spine location: current book is null");
		}
		Uri uri = FsProvider.createFileUri(curBook.getBookContext().getUID(), curBook.getUnzipPath(), spine.uri);
		InputStream inputStream;
		try {
			inputStream = resolver.openInputStream(uri);
		} catch (FileNotFoundException ex) {
			throw new ContentLoadException(ex);
		}
		if (inputStream == null) {
			throw new ContentLoadException("Spine not opened, uri: " + uri.toString());
		}

		StringBuilder out = new StringBuilder();
		Reader reader = null;
		try {
			try {
				// Decodes with the platform default charset.
				reader = new InputStreamReader(inputStream);
				char[] buffer = new char[1024];
				int readed;
				// read returns -1 only at end of stream; a zero-length read just loops again.
				do {
					readed = reader.read(buffer, 0, buffer.length);
					if (readed > 0) {
						out.append(buffer, 0, readed);
					}
				} while (readed >= 0);
			} catch (IOException ex) {
				throw new ContentLoadException(ex);
			}
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
				inputStream.close();
			} catch (IOException ex) {
				if (Log.V_ENABLED) {
					Log.v(BookUtils.class.getSimpleName(), "Closing input stream failed. Reason: " + ex);
				}
			}
		}
		// Whitespace is collapsed first because "." does not cross line breaks, so the body
		// patterns can match the whole file. Image tags become line breaks.
		String content = out.toString().replaceAll("\\s+", " ").replaceAll("^.*<body[^>]*>", "").replaceAll("</body>.*$", "")
				.replaceAll("<img[^>]*>", "\n");
		// Cut the content after the first tag end following 1024 characters.
		if (content.length() > 1024) {
			// The cut ends just after the first '>' at or after index 1024. If there is none,
			// exactly 1024 characters are kept.
			int offset = content.indexOf(">", 1024) + 1;
			if (offset == 0) {
				offset = 1024;
			}
			content = content.substring(0, offset);
		}
		return content;
	}

}
