/*
 * Turns an EPUB file into a metadata map and a BookContent. readFromFolder unpacks the archive (or
 * lets DrmUtil unpack two protected types) into a hidden folder beside the book, reads store
 * metadata, finds the OPF through META-INF/container.xml, then runs extractMetadata, extractGuide,
 * extractSpine, the layout readers, a TOC parser and finally loadCover, which copies and scales
 * the cover into a cache folder. The order matters because the steps share instance state:
 * rootPath must be set before any href is resolved, the DRM key read from the OPF is passed to
 * later stream opens, and the guide's cover href must be known before the manifest is scanned.
 * Store-supplied values are written first, and many OPF values only fill keys that are still
 * empty.
 */
package com.sec.readershub.epub.view.ebook.format;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Pair;

import com.samsung.common.bitmap.BitmapUtils;
import com.samsung.common.debug.Log;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.docmanager.StoreMetaParser;
import com.sec.readershub.common.engine.drmmanager.DrmUtil;
import com.sec.readershub.common.engine.exceptionutil.BadDrmException;
import com.sec.readershub.common.engine.exceptionutil.EbookException;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.common.model.dbmanager.NewsVO;
import com.sec.readershub.common.model.drmmanager.DrmEnums;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.BookContent;
import com.sec.readershub.epub.engine.common.utils.FileHelper;
import com.sec.readershub.reader.PerformanceCheckHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.CharacterData;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Holds per-book state that accumulates over one read: the metadata map, rootPath, the DRM key,
 * TOC paths and the shared TOC root. readFromFolder replaces mBookContent but never clears
 * mMetadata or rootTOC, so a second read on the same instance starts with the earlier values, and
 * the many first-wins puts keep them.
 */
public class EPubFormatReader implements IFormatReader {

	private static final String TAG = "EPubFormatReader";

	/**
	 * Href of the manifest item whose properties value equals "nav" (EPUB 3 navigation document),
	 * set by extractSpine; when non-null, readFromFolder parses it in preference to the NCX path.
	 */
	private String mTOC30Path = null;
	/**
	 * Href of the manifest item whose id equals the toc id in the orientation-navi landscape map;
	 * it is parsed as a LANDSCAPE tree only inside the nav-document branch of readFromFolder.
	 */
	private String mTOCPathV24 = null;
	/**
	 * Root NavPoint shared by every parseTOC30 call at iteration 0: the first call stores its root
	 * here and later calls reuse it, so the portrait and landscape nav documents add their entries
	 * to one tree.
	 */
	private BookContent.NavPoint rootTOC = null;
	/**
	 * Folder the book is unpacked into, derived in the constructor; it stays null when the path
	 * has no separator or no ".epub" suffix, and every later file path is built by appending to
	 * it.
	 */
	private String mUnzipFolder;
	private final String mFileNameFull;
	/**
	 * Text of the OPF drm element, null until extractMetadata runs; it is passed to
	 * DrmUtil.getDrmInputStream for every content file opened afterwards, and when non-null
	 * readFromFolder also changes the reported DRM type.
	 */
	private String mKyoboDrmKey = null;
	/**
	 * True only when the fixed-ToC helper's parseOrientationNavi returned true in extractSpine; it
	 * makes the nav TOC PORTRAIT and enables matching the landscape toc id.
	 */
	private boolean isSamsungePub24Orintation = false;
	private SamsungFixedToC24 samsungToCParamsV24;
	public static final String CONTAINER_PATH = "META-INF/container.xml";
	public static final String ENCRYPTION_PATH = "META-INF/encryption.xml";
	/**
	 * Compared case-insensitively with the Algorithm attribute read from encryption.xml; a match
	 * switches the DRM type before container-based detection.
	 */
	public static final String SAMSUNNG_DRM_INFO = "http://www.samsung.com/xmlenc#aes128-ctr";
	/**
	 * Guide cover href already prefixed by resolvePath; extractSpine compares each manifest href
	 * with it to pick up the cover's media type.
	 */
	private String coverHrefV20 = null;

	private Context mContext;

	/**
	 * Does no I/O; it only stores the arguments and derives the hidden unzip folder name from the
	 * book path.
	 */
	public EPubFormatReader(Context context, String fileNameFull) {
		mContext = context;
		mFileNameFull = fileNameFull;
		int lastSlash = fileNameFull.lastIndexOf(File.separator);
		// The suffix is searched on a lower-cased copy so ".EPUB" or ".Epub" is also recognised.
		int dotEpub = fileNameFull.toLowerCase().lastIndexOf(".epub");
		if (lastSlash != -1 && dotEpub != -1) {
			// Worked example: "/sdcard/Books/Novel.epub" gives lastSlash at the slash before
			// "Novel", and the folder becomes "/sdcard/Books/.Novel", a dot-prefixed sibling of
			// the book file.
			mUnzipFolder = fileNameFull.substring(0, lastSlash)+
					File.separator + "." + fileNameFull.substring(
					lastSlash + File.separator.length(), dotEpub);
			if (Log.V_ENABLED) {
				Log.v(TAG, "EPubFormatReader TF: " + mUnzipFolder);
			}
		} else {
			// Without a separator or the suffix no folder name is derived, so mUnzipFolder stays
			// null for this instance.
			Log.d(TAG,PerformanceCheckHelper.getTiming() + "left unpackBook");
		}
	}

	/**
	 * Tunables shared by all instances: sListMaxDim bounds the list thumbnail, sCompressRat is the
	 * quality for OBE and list covers, sChunkSize is the text read buffer, sBufSize the cover copy
	 * buffer.
	 */
	private static String sSep = File.separator;
	private static int sListMaxDim = 100;
	private static int sCompressRat = 20;
	private static int sChunkSize = 4096;
	private static int sBufSize = 512;

	/**
	 * Directory of the OPF relative to the unpacked folder, always ending with a separator
	 * ("OEBPS/", or "/" when the OPF sits at the top); set in readFromFolder before any manifest,
	 * guide or TOC href is resolved.
	 */
	private String rootPath;
	/**
	 * Metadata keys written by readFixedLayoutParams.
	 */
	public static final String FIXED_LAYOUT = "fixedLayout";
	public static final String OPEN_TO_SPREAD = "openToSpread";
	public static final String ORIENTATION_LOCK = "orientationLock";

	/**
	 * Optional layout descriptors under META-INF; readFixedLayoutParams reads the display-options
	 * file with its platform/option layout and the opm.property file with its value-attribute
	 * layout.
	 */
	private static final String SAMSUNG_LAYOUT_PATH = "META-INF/samsung.display-options.xml";
	private static final String SAMSUNG_LAYOUT_PATH24 = "META-INF/samsung.opm.property.xml";

	/**
	 * Thrown when the container has no full-path attribute or an OPF section lookup returns null;
	 * readFromFolder wraps it in FormatReaderException, and loadCover's callers treat it as a
	 * missing cover.
	 */
	public static class BadFormatException extends Exception {
		public BadFormatException(String message) {
			super(message);
		}

		public BadFormatException() {
			super();
		}
	}

	private static final int EXTRACT_BUFFER_SIZE = 8192;

	/**
	 * Returns true only when every entry was processed without an IOException; entries whose
	 * canonical path falls outside the target folder are skipped silently and do not fail the
	 * unpack. An existing folder is emptied first so stale files from an earlier unpack do not
	 * survive.
	 */
	public boolean unpackBook(String fileName, String unzipFolder) {

		boolean result = false;
		File tempDir = new File(unzipFolder);
		if (Log.V_ENABLED) {
			Log.v(TAG, "fileName: " + fileName);
		}

		if (Log.V_ENABLED) {
			Log.v(TAG, "unpackFolder: " + unzipFolder);
		}

		if (tempDir.exists()) {
			// Deletes only the folder's contents; the folder itself is kept, so no mkdirs is
			// needed in this branch.
			clear(tempDir, false);
		} else {
			if (!tempDir.mkdirs()) {
				if (Log.V_ENABLED) {
					Log.v(TAG,
							"Can't create temporary directory: \""
									+ tempDir.getAbsolutePath() + "\".");
				}
				// Returns false when the folder can neither be found nor created, before the
				// archive is opened.
				return result;
			}
		}

		ZipFile arch = null;

		try {
			arch = new ZipFile(fileName);

			for (Enumeration<? extends ZipEntry> en = arch.entries(); en
					.hasMoreElements();) {
				ZipEntry entry = en.nextElement();

				if (entry.isDirectory()) {
					File zDir = new File(tempDir, entry.getName());
					// Directory entries are created only when they resolve inside the book folder,
					// so a name with ".." segments cannot create folders elsewhere.
					if (isInsideFolder(tempDir, zDir)) {
						zDir.mkdirs();
					} else if (Log.V_ENABLED) {
						Log.v(TAG, "Skipped entry outside of book folder: \"" + entry.getName() + "\".");
					}
				} else {
					// An IOException from extract leaves the loop at once; files already written
					// stay on disk and the method returns false.
					extract(tempDir, arch, entry);
				}
			}

			result = true;
		} catch (ZipException e) {
			if (Log.V_ENABLED) {
				Log.v(TAG, "Can't open eBook file : \"" + fileName + "\".", e);
			}
		} catch (IOException e) {
			if (Log.V_ENABLED) {
				Log.v(TAG, "Can't open eBook file : \"" + fileName + "\".", e);
			}
		} finally {
			// The archive is closed whether the loop finished or failed; a close failure is only
			// logged and does not change the result.
			if (arch != null) {
				try {
					arch.close();
				} catch (IOException e) {
					if (Log.V_ENABLED) {
						Log.v(TAG, "Can't close eBook file : \"" + fileName + "\".", e);
					}
				}
			}
		}

		return result;

	}

	/**
	 * Deletes depth-first; children are always deleted, while the starting folder is deleted only
	 * when isDeleteDir is true. Failed deletes are ignored.
	 */
	private void clear(File f, boolean isDeleteDir) {

		if (f.isDirectory()) {
			File[] childs = f.listFiles();

			if (childs != null) {
				for (File fchild : childs) {
					clear(fchild, true);
				}
			}
			if (isDeleteDir) {
				f.delete();
			}
		} else {
			f.delete();
		}
	}

	/**
	 * Compares canonical paths, which resolve "..", "." and symbolic links, so "book/../../x" is
	 * judged by where it really points. Can throw IOException from getCanonicalPath.
	 */
	private static boolean isInsideFolder(File folder, File target) throws IOException {
		String base = folder.getCanonicalPath();
		String path = target.getCanonicalPath();
		// Appending the separator stops a sibling with a longer name from matching: base "/s/.B"
		// must not accept "/s/.Book/x", which "startsWith(base)" alone would.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.equals(base) || path.startsWith(prefix);
	}

	/**
	 * Writes one archive entry into tempDir, skipping names that resolve outside it; any
	 * IOException is logged and rethrown so unpackBook stops.
	 */
	private void extract(File tempDir, ZipFile arch, ZipEntry entryFile)
			throws IOException {
		FileOutputStream out = null;
		InputStream is = null;

		try {
			File f = new File(tempDir, entryFile.getName());
			if (!isInsideFolder(tempDir, f)) {
				if (Log.V_ENABLED) {
					Log.v(TAG, "Skipped entry outside of book folder: \"" + entryFile.getName() + "\".");
				}
				return;
			}
			// An existing file is deleted and recreated by the FileOutputStream below; otherwise
			// missing parent folders are made first, and createNewFile runs only when mkdirs
			// actually created them.
			if (f.exists()) {
				f.delete();
			} else {
				File parent = f.getParentFile();
            	if (parent != null && parent.mkdirs()) {
            		f.createNewFile();
            		f.setWritable(true);
            	}
			}
			out = new FileOutputStream(f);

			is = arch.getInputStream(entryFile);
			int count;
			byte[] buffer = new byte[EXTRACT_BUFFER_SIZE];

			// Copies in 8192-byte blocks until read returns -1.
			while ((count = is.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
		} catch (IOException e) {
			if (Log.V_ENABLED) {
				Log.v(TAG, "Can't extract file: \"" + entryFile.getName() + "\".");
			}
			// Rethrown after logging so the caller sees the failure and returns false.
			throw e;
		} finally {
			if (out != null) {
				out.close();
			}
			if (is != null) {
				is.close();
			}
		}
	}

	/**
	 * Frame overlay shared by all instances; decoded lazily by initShadow and drawn over OBE
	 * covers. deInitShadow recycles it and resets it to null so the next use decodes it again.
	 */
	private static Bitmap shadowBmp;

	public static void initShadow(Context cnt) {
		if (shadowBmp == null) {
			shadowBmp = BitmapFactory.decodeResource(cnt.getResources(),
					R.drawable.ebook_main_book_frame_press);
		}
	}

	public static void deInitShadow() {
		if (shadowBmp != null) {
			BitmapUtils.recycle(shadowBmp);
			shadowBmp = null;
		}
	}

	private BookContent mBookContent;

	@Override
	public BookContent getBookContent() {
		return mBookContent;
	}

	/**
	 * Live map returned by getMetadata; callers see later changes and can modify it.
	 */
	private final Map<String, Object> mMetadata = new HashMap<String, Object>();

	@Override
	public Map<String, Object> getMetadata() {
		return mMetadata;
	}

	/**
	 * Prefixes rootPath, or nothing when it is null. Example: rootPath "OEBPS/" and "images/c.jpg"
	 * give "OEBPS/images/c.jpg".
	 */
	private String resolvePath(String path) {
		if (Log.V_ENABLED) {
			if (rootPath != null) {
				Log.v(TAG, "rootPath = " + rootPath);
			}
		}
		return (rootPath != null ? rootPath:"") + path;
	}

	/**
	 * Reads as the BOOK genre; the private overload wraps a BadDrmException in
	 * FormatReaderException.
	 */
	@Override
	public void read(Book book) throws FormatReaderException {
		readFromFolder(book);
	}

	/**
	 * Rebuilds a minimal NCX from the XML declaration, the DOCTYPE, the ncx start tag and the
	 * navMap, inserting placeholder head and docTitle elements, so only the navMap needs to parse.
	 * A piece that is not found contributes an empty string.
	 */
	String getNavMapChunk(InputStream is) throws IOException {
		String navMapFull = getStrFromIs(is);
		String header  = getSubStr(navMapFull, "<?xml", "?>", true);
		String docType = getSubStr(navMapFull, "<!DOCTYPE ncx", ">", true);
		String ncxHeader = getSubStr(navMapFull, "<ncx", ">", true);
		String ncxFooter = "</ncx>";
		String navMap = getSubStr(navMapFull, "<navMap", "</navMap>", true);
		/* content doesn't especially matter here. These tags just need to be present */
		String head = "<head><meta name=\"\" content=\"\" /></head>";
		String docTitle = "<docTitle><text></text></docTitle>";
		return header + docType + ncxHeader + head + docTitle + navMap + ncxFooter;
	}

	/**
	 * Reads the stream to the end and decodes all bytes as UTF-8 whatever encoding the XML
	 * declares; the stream is not closed here.
	 */
	String getStrFromIs(InputStream is) throws IOException {
		String str = null;
		int n;
		byte[] b = new byte[sChunkSize];
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		while ((n = is.read(b)) != -1) {
			out.write(b, 0, n);
		}
		str = out.toString("UTF-8");
		return str;
	}

	/**
	 * Returns null only when encoding fails; UTF-8 must be supported on every Java platform, so
	 * the catch branches are not expected to run.
	 */
	InputStream getIsFromStr(String str) {
		InputStream is = null;
		byte[] chBytes = null;
		try {
			chBytes = str.getBytes("UTF-8");
			if (Log.V_ENABLED) {
				Log.v(TAG, "getIsFromStr str: " + str);
			}
			if (Log.V_ENABLED) {
				Log.v(TAG, "getIsFromStr bytes: " + chBytes);
			}
			is = new ByteArrayInputStream(chBytes);
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "UnsupportedEncodingException");
			if (Log.V_ENABLED) {
				e.printStackTrace();
			}
		} catch (UnsupportedCharsetException e) {
			Log.e(TAG, "UnsupportedCharsetException: " + e.getCharsetName());
			if (Log.V_ENABLED) {
				e.printStackTrace();
			}
		} catch (IllegalCharsetNameException e) {
			Log.e(TAG, "IllegalCharsetNameException: " + e.getCharsetName());
			if (Log.V_ENABLED) {
				e.printStackTrace();
			}
		}
		return is;
	}

	/**
	 * Tries the manifest cover first: an XHTML cover page is scanned for its image, an image is
	 * used directly, and "cover" is set only when scaling succeeded and no store cover is present.
	 * Otherwise an XHTML first spine item is scanned; if it names no image an IOException is
	 * thrown, which readFromFolder catches.
	 */
	public void loadCover(Book book) throws IOException, BadFormatException {
		String coverFromSpine = null;
		boolean isSearchInSpine = false;
		if (book.getCoverFromManifest() != null) {
			// A null or empty manifest cover skips straight to the first-spine fallback.
			if (book.getCoverFromManifest().length() != 0) {
				isSearchInSpine = true;
			}
		}
		/* if cover filename can be got from OPF-file, cover just put in meta map */
		if (isSearchInSpine) {
			if (Log.V_ENABLED) {
				Log.v(TAG, "can get cover from spine: eName = " + book.getCoverFromManifest());
			}
			// For epub3, XHTML code in cover section. So we need to check
			// cover section and get the actual <img> tag.
			if ("application/xhtml+xml".equals(book.getCoverFromManifestType())) {
				coverFromSpine = getSpineFileWithCover(book.getCoverFromManifest());
			} else {
				coverFromSpine = book.getCoverFromManifest();
			}
			if (coverFromSpine != null) {
				if (coverFromSpine.length() > 0) {
					if (Log.V_ENABLED) {
						Log.v(TAG, "will be putted to metadata: coverFromSpine = " +
								coverFromSpine + ", type = " + book.getCoverFromManifestType());
					}
					if (getScaledDownCovers(coverFromSpine)) {
						// readFromFolder may already have stored a store-provided cover, which
						// takes priority here.
						if (mMetadata.get("cover") == null) {
							mMetadata.put("cover", coverFromSpine);
						}
					}
				} else {
					if (Log.V_ENABLED) {
						Log.v(TAG, "cover image not exist in epub");
					}
				}
			} else {
				if (Log.V_ENABLED) {
					Log.v(TAG, "fail to get cover file name from some spine file");
				}
			}
		}
		/* default cover is that from first spine */
		if (!mMetadata.containsKey("cover") &&
				"application/xhtml+xml".equals(book.getFirstSpineType())) {
			coverFromSpine = getSpineFileWithCover(book.getFirstSpine());
			if (null == coverFromSpine) {
				if (Log.V_ENABLED) {
					Log.v(TAG, "null == coverFromSpine, while looking in first spine");
				}
				throw new IOException();
			} else {
				if (Log.V_ENABLED) {
					Log.v(TAG, "Will be in meta: " + coverFromSpine);
				}
				// Unlike the manifest path, the key is stored before scaling and kept even when
				// getScaledDownCovers returns false.
				mMetadata.put("cover", coverFromSpine);
				getScaledDownCovers(coverFromSpine);
			}
		}
	}

	/**
	 * Returns the first src attribute value in the file, or the first xlink:href when there is no
	 * src, with every "../" removed and rootPath prefixed. Example: <img src="../Images/c.jpg"/>
	 * with rootPath "OEBPS/" gives "OEBPS/Images/c.jpg". Returns null when the stream cannot be
	 * opened or neither attribute appears.
	 */
	private String getSpineFileWithCover(String zEntryNameFull) {
		String retVal = null;
		String coverFromSpine = null;
 		String coverFromSpineProcessed = null;
		InputStream is = DrmUtil.getDrmInputStream(mUnzipFolder + File.separator +
				zEntryNameFull, mKyoboDrmKey, mContext);
		if (is != null) {
			StringBuilder strBuilder = new StringBuilder();
			char buf[] = new char[sChunkSize];
			InputStreamReader isReader = null;
			try {
				// No charset is given, so the platform default is used; on Android that is UTF-8.
				isReader = new InputStreamReader(is);
				if (Log.V_ENABLED) {
					Log.v(TAG, "isReader.ready() = " + isReader.ready());
				}
				int count;
				while ((count = isReader.read(buf)) != -1) {
					strBuilder.append(buf, 0, count);
				}
			} catch (IOException e) {
				Log.e(TAG, "Error while reading spine: " + e);
			} finally {
				if (isReader != null) {
					try {
						isReader.close();
					} catch (IOException exc) {
						Log.e(TAG, "Error while closing zip stream: " + exc);
					}
				}
			}
			String spineWithCoverCnt = strBuilder.toString();
			// The first match anywhere in the file is taken, so an earlier script or other src
			// attribute would be picked before the image.
			coverFromSpine =  getSubStr(spineWithCoverCnt, "src=\"", "\"", false);
			/* alternative match to SVG format */
			if (coverFromSpine.length() == 0) {
				coverFromSpine = getSubStr(spineWithCoverCnt, "xlink:href=\"", "\"", false);
			}
			if (coverFromSpine.length() > 0) {
				if (Log.V_ENABLED) {
					Log.v(TAG, "coverFromSpine = " + coverFromSpine);
				}
				// For ePub3 format, some src path begins with "../". It make
	        	// problems for ImageLoader loader bitmap. So we remove it from
	        	// cover path.
	        	coverFromSpineProcessed = coverFromSpine.replace("../", "");
				retVal = coverFromSpineProcessed;
			}
		}
		retVal = (retVal == null) ? null : resolvePath(retVal);
		return retVal;
	}

	/**
	 * Returns "" when beg is missing or no end follows it; the end marker is searched only after
	 * beg. Example: "a<x>b</x>" with "<x>" and "</x>" gives "<x>b</x>" with bounds and "b"
	 * without.
	 */
	private String getSubStr(String str, String beg, String end, boolean isWithBounds) {
		String retVal;
		int begPos = str.indexOf(beg);
		if ( -1 == begPos) {
			retVal = "";
		} else {
			int endPos = str.indexOf(end, begPos + beg.length());
			if ( -1 == endPos) {
				retVal = "";
			} else {
				if (isWithBounds) {
					retVal = str.substring(begPos, endPos + end.length());
				} else {
					retVal = str.substring(begPos + beg.length(), endPos);
				}
			}
		}
		return retVal;
	}

	/**
	 * Copies the cover entry into a per-book cache folder and writes three derivatives: bookshelf
	 * at 142x186 with quality 100, OBE at 512x1024 with the shadow, and a subsampled list image.
	 * Returns false only when the entry cannot be opened or copied; a derivative that fails is
	 * stored as "".
	 */
	private boolean getScaledDownCovers(String zEntryNameFull) throws IOException, BadFormatException {
		if (Log.V_ENABLED) {
			Log.v(TAG, "EPubFormatReader.getScaledDownCovers: will be scaled: " + zEntryNameFull);
		}
		InputStream entryIs = null;
		int zEntryNameBeg = zEntryNameFull.lastIndexOf(sSep);
		// Keeps the part after the last separator: "OEBPS/Images/c.jpg" becomes "c.jpg"; with no
		// separator lastIndexOf gives -1 and the whole string is kept.
		String zEntryName = zEntryNameFull.substring(zEntryNameBeg + 1);
		File extCacheFld = FileHelper.getExternalFilesPath("covers" + mFileNameFull);
		FileOutputStream fos = null;
        BufferedOutputStream dest = null;
        BufferedInputStream is = null;
		try {
			// Create empty .nomedia file
                    String filePath = extCacheFld.getPath() + File.separator + ".nomedia";
                    try {
						new File(filePath).createNewFile();
						if (Log.V_ENABLED) {
                                Log.v(TAG,"Created " + filePath + " file successfully");
                            }
                    } catch (IOException ex) {
                        if (Log.V_ENABLED) {
							Log.v(TAG,"Cannot create " + filePath + " file. Reason: "+ ex);
						}
                    }

			entryIs = DrmUtil
					.getDrmInputStream(mUnzipFolder + File.separator + zEntryNameFull, mKyoboDrmKey,
							mContext);
			if (null == entryIs) {
				return false;
			} else {
				is = new BufferedInputStream(entryIs);
			}
			int count;
			byte data[] = new byte[sBufSize];

			File extCacheFile = new File(extCacheFld, zEntryName);
			// createNewFile returns false for an existing file, which is fine because the
			// FileOutputStream below truncates it.
			extCacheFile.createNewFile();

			try {
				fos = new FileOutputStream(extCacheFile);
				dest = new BufferedOutputStream(fos, sBufSize);
				while ((count = is.read(data, 0, sBufSize)) != -1) {
					dest.write(data, 0, count);
				}
				// Streams are closed here and again in the finally block and in closeStreams;
				// closing these streams twice has no effect.
				dest.flush();
				dest.close();
				fos.close();

			} catch(Exception e) {
				Log.w(TAG, "getScaledDownCovers(String zEntryNameFull) > FileOutputStream : [Exception] ");
				return false;

			} finally {
				try {

					if(fos != null){
						fos.close();
					}
					if(dest != null){
						dest.close();
					}
				} catch (IOException e) {
					Log.w(TAG, "getScaledDownCovers(String zEntryNameFull) > fos.close() : [IOException] ");
				}
			}

			is.close();
			entryIs.close();

			BitmapFactory.Options opts = new BitmapFactory.Options();
			// A bounds-only decode fills outHeight and outWidth without allocating pixels; the
			// list derivative needs them to choose its sample size.
			opts.inJustDecodeBounds = true; // Don't fully load bitmap
			BitmapFactory.decodeFile(extCacheFile.getAbsolutePath(), opts);
			int origH = opts.outHeight;
			int origW = opts.outWidth;
			if (Log.V_ENABLED) {
				Log.v(TAG, new StringBuffer("original heigth = ").append(
						origH).append("original width = ").append(origW)
						.toString());
			}
			// for bookshelf
			String bookshelfSc =
				sampleBitmap(extCacheFld, extCacheFile, zEntryName, "bookshelf", 142, 186, 100, false);

			// for OBE
			String obeSc =
				sampleBitmap(extCacheFld, extCacheFile, zEntryName, "obe", 512, 1024, sCompressRat, true);

			// for List
			String listSc =
				sampleBitmap(extCacheFld, extCacheFile, origH, origW, zEntryName, "list", sListMaxDim);

			// The bookshelf key may already hold a store-provided image and is then kept; the list
			// and OBE keys are always overwritten.
			if (mMetadata.get("cover_bookshelf") == null) {
				mMetadata.put("cover_bookshelf", bookshelfSc);
			}
			mMetadata.put("cover_list", listSc);
			mMetadata.put("cover_obe", obeSc);

		} finally {
			// Runs on every exit, including the false returns after the copy, so the input streams
			// are released.
			closeStreams(entryIs, is, fos, dest);
		}
		return true;
	}

	private void closeStreams(InputStream entryIs, BufferedInputStream is,
			FileOutputStream fos, BufferedOutputStream dest) {

		if (entryIs != null) {
			try {
				entryIs.close();
			} catch (IOException e) {
				if (Log.V_ENABLED) {
					e.printStackTrace();
				}
			}
		}
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				if (Log.V_ENABLED) {
					e.printStackTrace();
				}
			}
		}
		if (fos != null) {
			try {
				fos.close();
			} catch (IOException e) {
				if (Log.V_ENABLED) {
					e.printStackTrace();
				}
			}
		}
		if (dest != null) {
			try {
				dest.close();
			} catch (IOException e) {
				if (Log.V_ENABLED) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Decodes the cached cover with a sample size taken from its file size, retries once at double
	 * that size after OutOfMemoryError, stretches the result to exactly width x height, optionally
	 * overlays the shadow, and saves it as sampleName+zEntryName. Returns the written path, or ""
	 * when decoding or writing fails.
	 */
	private String sampleBitmap(File extCacheFld, File extCacheFile, String zEntryName,
				String sampleName, int width, int height, int sCompressRat,
				boolean addShadow) {
		String retStr	= "";

		Bitmap decBmp	= null;
		Bitmap targetBmp = null;
		FileOutputStream out	= null;

		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			Long imageFileSize = FileManager
					.getFileSize(extCacheFile.getAbsolutePath());
			Long maxImageSize = 105648L;
			// File size is integer-divided by the constant, then the square root is truncated.
			// Example: 422592 bytes gives 4 and a sample size of 2; any file smaller than the
			// constant gives 0, and sample sizes of 0 or 1 both decode at full size.
			int nSampleSize = (int) Math.sqrt(imageFileSize / maxImageSize);
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = nSampleSize;
			try {
				try {
					decBmp = BitmapFactory.decodeFile(extCacheFile
							.getAbsolutePath(), opts);

					if (null == decBmp) {
						return retStr;
					}

				} catch (OutOfMemoryError offError) {
					if (Log.V_ENABLED) {
						offError.printStackTrace();
					}
					Log.i(TAG, "[METHOD] sampleBitmap() : OutOfMemoryError");

					// The retry doubles the sample size: 2 becomes 4, while a sample size of 0
					// stays 0.
					opts.inSampleSize = nSampleSize * 2;
					decBmp = BitmapFactory.decodeFile(extCacheFile
							.getAbsolutePath(), opts);
					if (null == decBmp) {
						return retStr;
					}
				}
			} finally {
				// A return inside this finally block discards any throwable from the retry, such
				// as a second OutOfMemoryError, so the method returns "" instead of throwing.
				if (null == decBmp) {
					return retStr;
				}
			}
			// The aspect ratio is not kept; every source is stretched to the exact target size.
			targetBmp = Bitmap.createScaledBitmap(decBmp, width,
					height, true);

			if (null == targetBmp) {
				return retStr;
			} else if (addShadow) {
				if (null == shadowBmp) {
					initShadow(mContext);
				}
				if (null != shadowBmp) {
					Canvas canvas = new Canvas(targetBmp);
					// A null source rectangle takes the whole shadow bitmap, stretched over the
					// full target so it frames the cover.
					canvas.drawBitmap(shadowBmp, null, new Rect(0, 0, targetBmp.getWidth(), targetBmp.getHeight()), null);
				}
			}

			// The derivative sits next to the cached copy with the prefix glued to the file name:
			// folder X, "bookshelf" and "c.jpg" give "X/bookshelfc.jpg".
			retStr = extCacheFld + sSep + sampleName + zEntryName;

			try {
				out = new FileOutputStream(retStr);
				Bitmap.CompressFormat format =
						("image/jpeg".equalsIgnoreCase(opts.outMimeType)) ? Bitmap.CompressFormat.JPEG
						: Bitmap.CompressFormat.PNG;
				targetBmp.compress(format, sCompressRat, out);
			} catch (java.io.FileNotFoundException exc) {
				Log
						.i(TAG,
								"sampleBitmap: fail to create scaled cover, default will be used");
				retStr = "";
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						Log
								.i(TAG,
										"sampleBitmap: fail to write scaled cover down, default will be used");
						retStr = "";
					}
				}
			}

		} finally {

			// targetBmp is recycled once it has been written, because only its file path is
			// returned.
			if (null == targetBmp) {

			} else {
				BitmapUtils.recycle(targetBmp);
			}
		}
		return retStr;
	}

	/**
	 * Produces the list thumbnail by subsampling only, with no scaling step. The sample size is
	 * the larger of origH/sampleBiggerDim and origW/sampleBiggerDim using integer division, so
	 * 1200x1600 with 100 gives 16 and about 75x100, while images under 100 pixels on both sides
	 * give 0 and decode at full size.
	 */
	private String sampleBitmap(File extCacheFld, File extCacheFile, int origH,
			int origW, String zEntryName, String sampleName, int sampleBiggerDim) {
		String retStr	= "";

		Bitmap targetBmp	= null;
		FileOutputStream out	= null;

		try {
			int ratioH = origH / sampleBiggerDim;
			int ratioW = origW / sampleBiggerDim;
			int ratioTarget = (ratioH > ratioW) ? ratioH	: ratioW;

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = ratioTarget;
			targetBmp = BitmapFactory.decodeFile(extCacheFile
					.getAbsolutePath(), opts);

			if (null == targetBmp) {
				Log
						.i(TAG,
								"sampleBitmap: fail to decode scaled cover down, default will be used");
				retStr = "";
			} else {
				// After a real decode these fields hold the sampled dimensions, not the original
				// ones.
				int targetH = opts.outHeight;
				int targetW = opts.outWidth;
				if (Log.V_ENABLED) {
					Log.v(TAG, "target heigth = " + targetH + "target width = " + targetW);
				}

				retStr = extCacheFld + sSep + sampleName + zEntryName;

				try {
					out = new FileOutputStream(retStr);
					Bitmap.CompressFormat format =
							("image/jpeg".equalsIgnoreCase(opts.outMimeType))
							? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
					// No parameter of this name exists in this overload, so the static quality
					// value is used.
					targetBmp.compress(format, sCompressRat, out);
				} catch (java.io.FileNotFoundException exc) {
					Log.i(TAG, "sampleBitmap: fail to create scaled cover down, default will be used");
					retStr = "";
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
							Log
									.i(TAG,
											"sampleBitmap: fail to close cover file, default will be used");
							retStr = "";
						}
					}
				}
			}
		} finally {
			if (null == targetBmp) {

			} else {
				BitmapUtils.recycle(targetBmp);
			}
		}
		return retStr;
	}

	/**
	 * Reads the first metadata element's children by local name. Title, description, date,
	 * publisher and type (stored as genreCategory) are written only when absent, so store values
	 * written earlier win; rights is overwritten by each occurrence. Then it fills the fixed keys
	 * and makes sure author and title are non-null strings.
	 */
	private void extractMetadata(Document doc) throws BadFormatException {

		NodeList items = doc.getElementsByTagNameNS("*", "metadata");

		if (items == null) {
			throw new BadFormatException();
		}

		NodeList nodes = items.item(0).getChildNodes();

		for (int i = 0; i < nodes.getLength(); ++i) {

			Node n = nodes.item(i);
			String localName = n.getLocalName();

			// Text, whitespace and comment children have no local name and are skipped.
			if (localName == null)
				continue;

			if (localName.equalsIgnoreCase("title")) {
				if (mMetadata.get("title") == null) {
					mMetadata.put("title", parseNavText(n));
				}
			} else if (localName.equalsIgnoreCase("description")) {
				if (mMetadata.get("description") == null) {
					mMetadata.put("description", parseNavText(n));
				}
			} else if (localName.equalsIgnoreCase("date")) {
				if (mMetadata.get("date") == null) {
					mMetadata.put("date", parseNavText(n));
				}
			} else if (localName.equalsIgnoreCase("identifier")) {

				// An identifier whose opf:scheme is "isbn" in any case overwrites identifier and
				// sets isbn. Any other identifier fills identifier only when none is stored yet,
				// so an ISBN listed after another identifier still replaces it. The attribute is
				// looked up by its qualified name, so the prefix must be literally "opf".
				Node item = n.getAttributes().getNamedItem("opf:scheme");
				if (item != null
						&& item.getNodeValue().equalsIgnoreCase("isbn")) {
					mMetadata.put("identifier", parseNavText(n));
				}
				item = n.getAttributes().getNamedItem("opf:scheme");
				if (item != null
						&& item.getNodeValue().equalsIgnoreCase("isbn")) {
					mMetadata.put("isbn", parseNavText(n));
				}
				if (!mMetadata.containsKey("identifier")) {
					mMetadata.put("identifier", parseNavText(n));
				}

			} else if (localName.equalsIgnoreCase("rights")) {
				mMetadata.put("rights", parseNavText(n));
			} else if (localName.equalsIgnoreCase("publisher")) {
				if (mMetadata.get("publisher") == null) {
					mMetadata.put("publisher", parseNavText(n));
				}
			} else if (localName.equalsIgnoreCase("type")) {
				if (mMetadata.get("genreCategory") == null) {
					mMetadata.put("genreCategory", parseNavText(n));
				}
			} else if (localName.equalsIgnoreCase("creator")) {
				// Trace with creators [B with role edt, A with role aut]: B is not aut but author
				// is absent, so author becomes B; A is aut but author is already set, so it stays
				// B. In effect the first creator wins.
				Node item = n.getAttributes().getNamedItem("opf:role");
				if (item != null
						&& item.getNodeValue().equalsIgnoreCase("aut")) {
					if (mMetadata.get("author") == null) {
						mMetadata.put("author", parseNavText(n));
					}
				}
				if (!mMetadata.containsKey("author")) {
					if (mMetadata.get("author") == null) {
						if (mMetadata.get("author") == null) {
							mMetadata.put("author", parseNavText(n));
						}
					}
				}
            } else if (localName.equalsIgnoreCase("meta")) {
                // Only a meta named "audiobook" is read; its content value is stored as a string
                // without checking it.
                Node item = n.getAttributes().getNamedItem("name");
                    if (item != null
                            && item.getNodeValue().equalsIgnoreCase("audiobook")) {
                        item = n.getAttributes().getNamedItem("content");
                        if (item != null){
                            mMetadata.put("isMediaOverlayEnable", item.getNodeValue());
                        }
                    }
            } else if (localName.equalsIgnoreCase("drm")) {
				// A later drm element replaces an earlier one; the key is used by the manifest,
				// viewport and TOC reads that follow.
				mKyoboDrmKey = null;
				mKyoboDrmKey = parseNavText(n);
			}
		}
		String format = "epub";
		mMetadata.put("format", format);
		mMetadata.put("location", mFileNameFull);
		mMetadata.put("unzipPath", mUnzipFolder);
		// Guarantees non-null values so the String cast below cannot meet null.
		if (!mMetadata.containsKey("author") ||
				(mMetadata.containsKey("author") && mMetadata.get("author") == null)) {
			mMetadata.put("author", "");
		}
		if (!mMetadata.containsKey("title") ||
				(mMetadata.containsKey("title") && mMetadata.get("title") == null)) {
			mMetadata.put("title", "");
		}
		// An empty title falls back to the file name up to the first ".epub", matched
		// case-sensitively: "My.Book.epub" gives "My.Book", while "X.EPUB" keeps "X.EPUB".
		if (((String)mMetadata.get("title")).length() == 0) {
			String fileName = (new File(mFileNameFull)).getName();
					int begInd = 0;
					int lastInd = fileName.indexOf(".epub");
					if (lastInd != -1) {
						mMetadata.put("title", fileName.substring(begInd, lastInd));
					} else {
						mMetadata.put("title", fileName);
					}
		}
	}

	/**
	 * Reads the viewport meta of the first spine document into fixedWidth and fixedHeight and, for
	 * books with BOTH orientations, that of the middle spine document into the Second keys. Any
	 * exception, including an empty spine or a non-numeric value, sets all four keys to "0". The
	 * mBookContent parameter hides the field of the same name.
	 */
	private void readViewPortData(Book book, BookContent mBookContent, String path) {
		if (mBookContent == null)
			return;
		int fixedLayoutWidth = 0, fixedLayoutHeight = 0;
		InputStream is = null;

		// The width and height terms are always 0 at this point, so only a non-null zip root path
		// decides whether anything is read.
		if (book.getZipRootPath() != null && fixedLayoutWidth == 0
				&& fixedLayoutHeight == 0) {
			try {

				if (Log.V_ENABLED) {
					Log.v(
							TAG,
							new StringBuilder().append("path: ").append(path)
									.append(" pref:").append(
											book.getZipEntryPref()).toString());
				}

				if (Log.V_ENABLED) {
					Log.v(
							TAG,
							new StringBuilder()
									.append("Read layout from FIRST spine: ")
									.append(book.getZipEntryPref()).append(
											mBookContent.getSpine().get(0).uri)
									.toString());
				}

				// path ends with a separator and spine URIs are relative, giving a full file path
				// inside the unpacked folder.
				String firstPortion = new StringBuilder().append(path).append(
						mBookContent.getSpine().get(0).uri).toString();

				is = DrmUtil.getDrmInputStream(firstPortion, mKyoboDrmKey, mContext);
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setFeature("http://xml.org/sax/features/namespaces", true);
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document doc = builder.parse(is);

				Element root = doc.getDocumentElement();
				NodeList nl = root.getChildNodes();

				String contentValue = null;
				boolean isRun = true;
				// find viewport in head
				for (int i = 0; i < nl.getLength(); i++) {

					// Looks only at direct children of the root named head and takes the first
					// meta whose name is exactly "viewport"; isRun stops the outer loop once it is
					// found.
					if (isRun) {
						if ("head".equalsIgnoreCase(nl.item(i).getNodeName())) {
							NodeList meta = nl.item(i).getChildNodes();

							for (int j = 0; j < meta.getLength(); j++) {

								if ((meta.item(j) instanceof Element)) {
									Element eMeta = (Element) meta.item(j);
									String name = eMeta.getAttribute("name");

									if (name != null) {
										if ("viewport".equals(name)) {
											contentValue = eMeta
													.getAttribute("content");

											if (Log.V_ENABLED) {
												Log
														.v(
																TAG,
																new StringBuilder()
																		.append(
																				"Fixed layout viewport: ")
																		.append(
																				contentValue)
																		.toString());
											}

											isRun = false;
											break;
										}
									}
								}
							}
						}
					}
				}

				if (contentValue != null) {
					// Example: "width=600, height=800" splits on commas and then on "=", giving
					// "600" and "800". Other keys are ignored; a part without "=" or a value such
					// as "device-width" throws and ends in the all-zero branch.
					String[] params = contentValue.trim().split(",");

					for (int i = 0; i < params.length; i++) {
						String[] param = params[i].trim().split("=");

						if ("width".equalsIgnoreCase(param[0].trim())) {
							fixedLayoutWidth = Integer.parseInt(param[1]
									.trim());
							mMetadata.put("fixedWidth", new Integer(
									fixedLayoutWidth).toString());
						} else if ("height".equalsIgnoreCase(param[0].trim())) {
							fixedLayoutHeight = Integer.parseInt(param[1]
									.trim());
							mMetadata.put("fixedHeight", new Integer(
									fixedLayoutHeight).toString());
						}
					}
				} else {
					fixedLayoutWidth = 0;
					fixedLayoutHeight = 0;
					mMetadata.put("fixedWidth", "0");
					mMetadata.put("fixedHeight", "0");
				}
				if (is != null) {
					is.close();
					is = null;
				}
				if (book.getOrientation() == Book.Orientation.BOTH) {
					// Middle spine index: 5 items give 2, while a single item gives 0, the same
					// document as the first read.
					int itemNum = mBookContent.getSpine().size() / 2;

					String firstPortionNext = new StringBuilder().append(path)
							.append(mBookContent.getSpine().get(itemNum).uri)
							.toString();

					is = DrmUtil
							.getDrmInputStream(firstPortionNext, mKyoboDrmKey, mContext);

					DocumentBuilderFactory factoryNext = DocumentBuilderFactory.newInstance();
					factoryNext.setFeature(
							"http://xml.org/sax/features/namespaces", true);
					DocumentBuilder builderNext = factoryNext.newDocumentBuilder();
					Document docNext = builderNext.parse(is);
					root = docNext.getDocumentElement();
					nl = root.getChildNodes();
					contentValue = null;
					isRun = true;
					// find viewport in head
					for (int i = 0; i < nl.getLength(); i++) {

						if (isRun) {
							if ("head".equalsIgnoreCase(nl.item(i)
									.getNodeName())) {
								NodeList meta = nl.item(i).getChildNodes();

								for (int j = 0; j < meta.getLength(); j++) {

									if ((meta.item(j) instanceof Element)) {
										Element eMeta = (Element) meta.item(j);
										String name = eMeta
												.getAttribute("name");

										if (name != null) {

											if ("viewport".equals(name)) {
												contentValue = eMeta
														.getAttribute("content");
												if (Log.V_ENABLED) {
													Log
															.v(
																	TAG,
																	new StringBuilder()
																			.append(
																					"Fixed layout viewport: ")
																			.append(
																					contentValue)
																			.toString());
												}
												isRun = false;
												break;
											}
										}
									}
								}
							}
						}
					}
				}
				// When orientation is not BOTH, contentValue still holds the first document's
				// value, so the Second keys receive the first document's size.
				if (contentValue != null) {
					String[] params = contentValue.trim().split(",");

					for (int i = 0; i < params.length; i++) {
						String[] param = params[i].trim().split("=");

						if ("width".equalsIgnoreCase(param[0].trim())) {
							fixedLayoutWidth = Integer.parseInt(param[1]
									.trim());
							mMetadata.put("fixedWidthSecond", new Integer(
									fixedLayoutWidth).toString());
						} else if ("height".equalsIgnoreCase(param[0].trim())) {
							fixedLayoutHeight = Integer.parseInt(param[1]
									.trim());
							mMetadata.put("fixedHeightSecond", new Integer(
									fixedLayoutHeight).toString());
						}
					}
				} else {
					fixedLayoutWidth = 0;
					fixedLayoutHeight = 0;
					mMetadata.put("fixedWidthSecond", "0");
					mMetadata.put("fixedHeightSecond", "0");
				}

				if (Log.V_ENABLED) {
					Log.v(TAG,
							new StringBuilder()
									.append(
											"Fixed layout page size (width/height): ")
									.append(fixedLayoutWidth).append("/").append(
											fixedLayoutHeight).toString());
				}

			} catch (Exception ex) {

				if (Log.V_ENABLED) {
					Log.v(
							TAG,
							new StringBuilder()
									.append("Can't read book from: ")
									.append(book.getZipRootPath()).toString(),
							ex);
				}

				// Resets all four keys, including values already stored from the first document
				// when only the second read failed.
				mMetadata.put("fixedWidth", "0");
				mMetadata.put("fixedHeight", "0");
				mMetadata.put("fixedWidthSecond", "0");
				mMetadata.put("fixedHeightSecond", "0");
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						Log.w(TAG, "readViewPortData(Book book, BookContent mBookContent, String path)() : [IOException]");
					}
				}
			}

		}

	}

	/**
	 * Uses the first guide element and stops at the first reference whose type is exactly "cover";
	 * the href gets rootPath prefixed and is stored both here and on the book.
	 */
	private void extractGuide(Book book, Document doc) {
		NodeList nl = doc.getElementsByTagNameNS("*", "guide");

		if (nl.getLength() > 0) {
			// resolve the first guide element:
			NodeList items = nl.item(0).getChildNodes();

			for (int i = 0; i < items.getLength(); ++i) {
				Node node = items.item(i);

				if (node instanceof Element) {
					Element e = (Element) node;

					if ("cover".equals(e.getAttribute("type"))) {
						coverHrefV20 = resolvePath(e.getAttribute("href"));
						book.setCoverFromManifest(coverHrefV20);

						if (Log.V_ENABLED) {
							Log.v(TAG, "Cover href (ePub v2.0): " + coverHrefV20);
						}
						break;
					}
				}
			}
		}

	}

	/**
	 * Collects spine idrefs in order, maps manifest ids to (href, media-overlay id) for non-image
	 * items, records SMIL files, cover candidates, the nav document and the orientation-navi data,
	 * and then appends one SpineElement per resolvable idref. Returns the href of the item named
	 * by the spine toc attribute (the NCX), or null.
	 */
	private String extractSpine(
			final Book book, Document doc, String path
			)
					throws BadFormatException,
					IOException, ParserConfigurationException, SAXException {
		List<String> spine = new ArrayList<String>();
		NodeList items = doc.getElementsByTagNameNS("*", "spine");

		if (items == null) {
			throw new BadFormatException();
		}

		String firstSpineId = null;
		NodeList nodes = items.item(0).getChildNodes();
		NamedNodeMap spineAttrs = items.item(0).getAttributes();
		String toc = null;
		if (spineAttrs != null) {
			// The spine toc attribute holds the manifest id of the NCX, which is looked up in dict
			// at the end.
			if (spineAttrs.getNamedItem("toc") != null) {
				toc = spineAttrs.getNamedItem("toc").getNodeValue();
			}
		}
		for (int i = 0; i < nodes.getLength(); ++i) {
			Node n = nodes.item(i);

			// A contains test so prefixed names such as "opf:itemref" also match; whitespace and
			// other nodes are skipped.
			if (!n.getNodeName().contains("itemref")) {
				continue;
			}

			String idref = n.getAttributes().getNamedItem("idref").getNodeValue();
			spine.add(idref);
			if (firstSpineId == null) {
				firstSpineId = idref;
			}
		}

		items = doc.getElementsByTagNameNS("*", "manifest");
		if (items == null) {
			throw new BadFormatException();
		}
		if (Log.V_ENABLED) {
			Log.v(TAG, "file name: ");
		}
		nodes = items.item(0).getChildNodes();
		Map<String, Pair> dict = new Hashtable<String, Pair>();
		Map<String, String> smilDict = new Hashtable<String, String>();
		boolean isOrientationNaviParsed = false;
		Map<String, Integer> navMap = null;
		for (int i = 0; i < nodes.getLength(); ++i) {

			if (!nodes.item(i).getNodeName().contains("item")) {
				continue;
			}

			String href;
			String id;
			try {
				Node node = nodes.item(i);
				NamedNodeMap attrsOfItems = node.getAttributes();
				/*
				 * if ID attribute might not be presented. you can check
				 * that if attribute is present in this node
				 */
				id = attrsOfItems.getNamedItem("id").getNodeValue();

				// Resolving against a dummy base normalises "." and ".." segments and drops any
				// fragment, then percent escapes are decoded. Example: rootPath "OEBPS/" and
				// "Text/ch%201.xhtml" give "/OEBPS/Text/ch 1.xhtml", with a leading slash.
				URL url = new URL(new URL("file://nowhere"),
						resolvePath(attrsOfItems.getNamedItem("href")
								.getNodeValue()));

				href = Uri.decode(url.getPath());
			} catch (Exception e) {
				Log.e(TAG, "Failed to get id or href field from item in manifest");
				Log.e(TAG, Log.getStackTraceString(e));
				// An item without id or href is left out of every map, so spine entries pointing
				// at it are skipped.
				continue;
			}

			// Exact string comparison with the guide href; on a match the guide cover also gets
			// its media type.
			if (coverHrefV20 != null && coverHrefV20.equals(href)) {
				book.setCoverFromManifestType(OPFParserHelper.getMediaType(nodes.item(i)));
				book.setCoverFromManifest(href);
				if (Log.V_ENABLED) {
					Log.v(TAG, "Cover media-type (ePub v2.0): " + OPFParserHelper.getMediaType(nodes.item(i)));
				}
			}

			if (Log.V_ENABLED) {
				Log.v(TAG, new StringBuilder().append("item").append(href).toString());
			}

			/* add mediatype filter */
			String mediaType = OPFParserHelper.getMediaType(nodes.item(i));
			// XHTML items whose file is missing from the unpacked folder are not put in dict, so
			// their spine entries are dropped later.
			if (mediaType.equalsIgnoreCase("application/xhtml+xml")
					&& !validateFilePresence(href)) {
				if (Log.V_ENABLED) {
					Log.v(TAG,
							new StringBuilder().append(
									"Internal Book import error: [").append(
									href).append("] not found within book [")
									.append(book.getZipRootPath()).append("]")
									.toString());
				}
			} else {

				if (mediaType.equalsIgnoreCase("application/smil+xml")
						|| mediaType.equalsIgnoreCase("text/smil")) {
					String smilID = nodes.item(i).getAttributes().getNamedItem(
							"id").getNodeValue();
					// SMIL paths get rootPath but are neither URL-normalised nor decoded, unlike
					// manifest hrefs.
					String smilFileName = resolvePath(nodes.item(i).getAttributes().getNamedItem("href").getNodeValue());
					if (Log.V_ENABLED) {
						Log.v(TAG, new StringBuilder().append("file name: ")
								.append(smilFileName).toString());
					}
					smilDict.put(smilID, smilFileName);

				}
				/* BEGIN filling values for fixed layout reading */
				if (isOrientationNaviParsed == false) {
					mediaType = OPFParserHelper.getMediaType(nodes.item(i));
					String itemID = nodes.item(i).getAttributes().getNamedItem(
							"id").getNodeValue();
					if ("application/xhtml+xml".equalsIgnoreCase(mediaType)
							&& ("navi".equalsIgnoreCase(itemID)||"orientation-navi".equalsIgnoreCase(itemID))) {
						String orintationNaviFileName = resolvePath(nodes.item(i)
								.getAttributes().getNamedItem("href")
								.getNodeValue());
						navMap = readFixedLayoutOrientationNavi(path + orintationNaviFileName);
						isOrientationNaviParsed = true;
						/* orientation from 2.4 version */
						samsungToCParamsV24 = new SamsungFixedToC24(mContext, mKyoboDrmKey);
						isSamsungePub24Orintation =
							samsungToCParamsV24.parseOrientationNavi(path + orintationNaviFileName);
					}
				}
				String mediaOverlay = null;
				if (nodes.item(i).getAttributes().getNamedItem("media-overlay") != null) {
					mediaOverlay = nodes.item(i).getAttributes().getNamedItem(
							"media-overlay").getNodeValue();
				}

				String properties = null;
				Node propNode = nodes.item(i).getAttributes().getNamedItem(
						"properties");
				if (propNode != null) {
					properties = propNode.getNodeValue();
				}

				// A candidate replaces the current cover only when there is none yet or the
				// current one is XHTML, so an image found first is kept. Example: cover.xhtml with
				// id "cover" followed by cover.jpg marked cover-image ends with cover.jpg.
				if (properties != null && properties.equals("cover-image")) {
					if (book.getCoverFromManifestType() == null
							|| "application/xhtml+xml".equals(book.getCoverFromManifestType())) {
						book.setCoverFromManifestType(
								OPFParserHelper.getMediaType(nodes.item(i)));
						book.setCoverFromManifest(href);
						if (Log.V_ENABLED) {
							Log.v(TAG, "Epub3 mCoverFromManifestType = "
									+ book.getCoverFromManifestType()
									+ "; mCoverFromManifest: " + book.getCoverFromManifest()
									+ ";");
						}
					}
				} else if (id != null && id.contains("cover")) {
					if (book.getCoverFromManifestType() == null
							|| "application/xhtml+xml".equals(book.getCoverFromManifestType())) {
						book.setCoverFromManifestType(
								OPFParserHelper.getMediaType(nodes.item(i)));
						book.setCoverFromManifest(href);
						if (Log.V_ENABLED) {
							Log.v(TAG, "Epub2 mCoverFromManifestType = "
									+ book.getCoverFromManifestType()
									+ "; mCoverFromManifest: " + book.getCoverFromManifest()
									+ ";");
						}
					}
				}

				if (id != null) {
					if (id.equals(firstSpineId)) {
						book.setFirstSpine(href);
						book.setFirstSpineType(OPFParserHelper.getMediaType(nodes.item(i)));
					}
					// Matches only a properties value that is exactly "nav" in any case; a value
					// listing several properties does not match.
					if (properties != null&& properties.equalsIgnoreCase("nav")) {
						mTOC30Path = href;
					}
					if (isSamsungePub24Orintation) {
						/* samsung ePub 2.4: there can be toc id in orientation navigation file */
						if (id.equals(samsungToCParamsV24.getLandscapeNaviMap().toc)) {
							mTOCPathV24 = href;
						}
					}
				}

				// Images are kept out of dict, so a spine or toc reference to an image item
				// resolves to nothing.
				if (mediaType.equalsIgnoreCase("image/gif")
						|| mediaType.equalsIgnoreCase("image/jpeg")
						|| mediaType.equalsIgnoreCase("image/png")
						|| mediaType.equalsIgnoreCase("image/svg+xml")) {
				} else {
					Pair<String, String> pair = new Pair<String, String>(href, mediaOverlay);
					dict.put(id, pair);
				}
			}
		}

		// Builds SpineElements in spine order. idrefs missing from dict are skipped, orientation
		// comes from the navi map when one was read, smilUri is looked up through the
		// media-overlay id, and the leading slash is removed when the zip entry prefix is empty.
		for (int i = 0; i < spine.size(); i++) {
			BookContent.SpineElement sel = Objects.requireNonNull(book.getBookContent())
					.new SpineElement();
			if (dict.get(spine.get(i)) == null) {
				continue;
			}

			String rawUri = (String) dict.get(spine.get(i)).first;

			if (navMap != null) {
				sel.orientation = navMap.get(spine.get(i));
			}
			sel.uri = Uri.decode(rawUri);
			String smilID = (String) dict.get(spine.get(i)).second;
			if (smilID != null) {
				sel.smilUri = smilDict.get(smilID);
			} else {
				sel.smilUri = null;
			}
			if (book.getZipEntryPref().length() == 0 && sel.uri.length() > 0
					&& sel.uri.charAt(0) == '/') {
				sel.uri = sel.uri.substring(1);
			}
			mBookContent.getSpine().add(sel);
		}

		// Null when the spine has no toc attribute or that id is not in dict.
		if (toc == null) {
			return null;
		}

		if (dict.get(toc) == null) {
			return null;
		}

		return (String) dict.get(toc).first;
	}

	/**
	 * validateFilePresence just checks the there is available file
	 *
	 * @param zEntryNameFull
	 * @return true if the file exists in the unpacked book
	 */
	private boolean validateFilePresence(String zEntryNameFull) {
		// href from the manifest starts with a slash, so the joined path contains a doubled
		// separator, which the file system accepts.
		return FileManager.isExistFile(mUnzipFolder + File.separator + zEntryNameFull);
	}

	/**
	 * Concatenates text and CDATA content of the node and all descendants depth-first; other node
	 * types contribute nothing themselves. Example: <text>A<b>B</b><![CDATA[C]]></text> gives
	 * "ABC".
	 */
	private String parseNavText(Node navTextNode) {
		StringBuilder text = new StringBuilder();

		final int nodeType = navTextNode.getNodeType();
		if (nodeType == Node.TEXT_NODE) {
			// node will be nevermore non-ML node from here, so from this point we not using
			// naming such as "getFirstChild".
			text.append(navTextNode.getNodeValue());
		} else if (nodeType == Node.CDATA_SECTION_NODE) {
			if (navTextNode instanceof CharacterData) {
				text.append(((CharacterData) navTextNode).getData());
			}
		} else {
			final NodeList list = navTextNode.getChildNodes();
			final int count = list.getLength();

			for (int i = 0; i < count; ++i) {
				text.append(parseNavText(list.item(i)));
			}
		}

		return text.toString();
	}

	/**
	 * Builds one NCX navPoint: the label comes from navLabel/text (the last text child wins), src
	 * and fragment from content, and nested navPoints become children recursively. On a bad URL or
	 * attribute src_path stays unset and the point is still returned.
	 */
	private BookContent.NavPoint parseNavPoint(Book book, Node navPointNode) {
		BookContent.NavPoint np = book.getBookContent().new NavPoint();

		NodeList childList = navPointNode.getChildNodes();
		for (int j = 0; j < childList.getLength(); ++j) {
			Node node = childList.item(j);
			String nodeName = node.getNodeName();

			if (nodeName.equalsIgnoreCase("navLabel")) {
				NodeList labelList = node.getChildNodes();
				int count = labelList.getLength();

				for (int i = 0; i < count; ++i) {
					Node text = labelList.item(i);
					if (text.getNodeName().equalsIgnoreCase("text")) {
						np.label = parseNavText(text);
					}
				}
			} else if (nodeName.equalsIgnoreCase("content")) {
				try {
					URL url = new URL(new URL("file://nowhere"),
							resolvePath(node.getAttributes().getNamedItem("src")
									.getNodeValue()));
					// Same normalisation as manifest hrefs, so TOC paths compare equal to spine
					// URIs.
					np.src_path = Uri.decode(url.getPath());
					if (book.getZipEntryPref().length() == 0
							&& np.src_path.length() > 0
							&& np.src_path.charAt(0) == '/') {
						np.src_path = np.src_path.substring(1);
					}

					// "ch1.xhtml#sec2" gives "sec2"; without "#" the fragment is null.
					np.fragment_id = url.getRef();
				} catch (DOMException e) {
					if (Log.V_ENABLED) {
						e.printStackTrace();
					}
				} catch (MalformedURLException ex) {
					if (Log.V_ENABLED) {
						Log.v(TAG, "URL exception. - " + ex);
					}
				}

			} else if (nodeName.equalsIgnoreCase("navPoint")) {
				np.children.add(parseNavPoint(book, node));
			}

		}

		return np;
	}

	/**
	 * Walks an EPUB 3 nav list: at iteration 0 the ol node becomes or reuses the shared root, each
	 * li child becomes a child NavPoint, and a direct a child sets label, path, fragment and
	 * orientation. Only a and li children are examined, so an li inside a nested ol is not
	 * reached.
	 */
	private BookContent.NavPoint parseTOC30(Book book, Node navPointNode,
			BookContent.NavOrientation orientation, int iteration) {
		NodeList childList = navPointNode.getChildNodes();
		BookContent.NavPoint np = book.getBookContent().new NavPoint();

		if (iteration == 0) {
			if (rootTOC == null) {
				rootTOC = np;
			} else {
				np = rootTOC;
			}
		}

		for (int j = 0; j < childList.getLength(); ++j) {
			Node node = childList.item(j);
			String nodeName = node.getNodeName();

			if (nodeName.equalsIgnoreCase("a")) {
				if (Log.V_ENABLED) {
					Log.v(TAG, "nodeName = " + nodeName);
				}
				np.label = parseNavText(node);

				if (Log.V_ENABLED) {

					Log.v(TAG, "np.label = " + np.label);
				}

				try {

					URL url = new URL(new URL("file://nowhere"),
							resolvePath(node.getAttributes().getNamedItem("href")
									.getNodeValue()));

					np.src_path = Uri.decode(url.getPath());
					if (book.getZipEntryPref().length() == 0
							&& np.src_path.length() > 0
							&& np.src_path.charAt(0) == '/') {
						np.src_path = np.src_path.substring(1);
					}

					np.fragment_id = url.getRef();
					np.orientation = orientation;
					if (Log.V_ENABLED) {
						Log.v(TAG, "np.src_path = " + np.src_path
								+ " np.fragment_id = " + np.fragment_id);
					}

				} catch (DOMException e) {
					if (Log.V_ENABLED) {
						e.printStackTrace();
					}
				} catch (MalformedURLException ex) {
					if (Log.V_ENABLED) {
						Log.v(TAG, "URL exception. - " + ex);
					}
				}

			} else if (nodeName.equalsIgnoreCase("li")) {
				Log.i(TAG, "found li child");
				np.children.add(parseTOC30(book, node, orientation, iteration + 1));
			}

		}

		return np;
	}

	/**
	 * Fallback TOC with one entry per spine element in order, labelled "1", "2", and so on. The
	 * counter advances before the URL is parsed, so a skipped element leaves a gap in the
	 * numbering.
	 */
	private BookContent.NavPoint createNavPoint(Book book) {
		BookContent.NavPoint np;
		BookContent.NavPoint rootNp = book.getBookContent().new NavPoint();
		int i = 1;

		for (BookContent.SpineElement se : mBookContent.getSpine()) {
			np = mBookContent.new NavPoint();
			np.label = String.valueOf(i++);

			try {

				URL url = new URL(new URL("file://nowhere"), se.uri);

				np.src_path = Uri.decode(url.getPath());
				if (book.getZipEntryPref().length() == 0
						&& np.src_path.length() > 0
						&& np.src_path.charAt(0) == '/') {
					np.src_path = np.src_path.substring(1);
				}

			} catch (DOMException e) {
				if (Log.V_ENABLED) {
					e.printStackTrace();
				}
				continue;
			} catch (MalformedURLException ex) {
				if (Log.V_ENABLED) {
					Log.v(TAG, "URL exception. - " + ex);
				}
				continue;
			}

			rootNp.children.add(np);
		}
		return rootNp;
	}

	/**
	 * Returns null when the file cannot be opened; otherwise maps each idref under a root child of
	 * type portrait to 1 and under landscape to 2. An idref listed under both gets the later one.
	 */
	private Map<String, Integer> readFixedLayoutOrientationNavi(String path) throws IOException,
			ParserConfigurationException, SAXException {
		Map<String, Integer> oreintMap = null;
		InputStream is = null;
		Document doc = null;
		try {

			is = DrmUtil.getDrmInputStream(path, mKyoboDrmKey, mContext);
			if (is == null)
				return null;

			oreintMap = new HashMap<String, Integer>();

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/namespaces", true);

			DocumentBuilder builder = factory.newDocumentBuilder();
			doc = builder.parse(is);

		} finally {
			if (is != null) {
				is.close();
			}
		}

		Element root = doc.getDocumentElement();
		NodeList nodeList = root.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			if (!(nodeList.item(i) instanceof Element))
				continue;
			Element elem = (Element) nodeList.item(i);
			String navMapType = elem.getAttribute("type");
			if ("portrait".equalsIgnoreCase(navMapType) || "landscape".equalsIgnoreCase(navMapType)) {
				NodeList childNodeList = elem.getChildNodes();
				for (int j = 0; j < childNodeList.getLength(); j++) {
					if (!(childNodeList.item(j) instanceof Element))
						continue;

					Element el = (Element) childNodeList.item(j);
					int orientType = 0;
					if ("portrait".equalsIgnoreCase(navMapType))
						orientType = 1;
					else if ("landscape".equalsIgnoreCase(navMapType))
						orientType = 2;
					oreintMap.put(el.getAttribute("idref"), new Integer(orientType));
				}
			}
		}

		return oreintMap;
	}

	/**
	 * Reads layout options in one of two formats: in the opm.property file each root child names
	 * its option in a value attribute, otherwise each root child is a platform holding named
	 * option elements. Returns false only when the file cannot be opened; results overwrite the
	 * three layout keys.
	 */
	private boolean readFixedLayoutParams(String path, boolean isApple) throws IOException,
			ParserConfigurationException, SAXException {
		InputStream is = null;
		Document doc = null;
		try {
			is = DrmUtil.getDrmInputStream(path, mKyoboDrmKey, mContext);
			if (is == null) {
				return false;
			}

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/namespaces", true);

			DocumentBuilder builder = factory.newDocumentBuilder();
			doc = builder.parse(is);

		} finally {
			if (is != null) {
				is.close();
			}
		}

		String iPhoneFixedLayout = null, iPhoneOrientation = null, iPhoneOpenToSpread = null;
		String fixedLayout = null, orientation = null, openToSpread = null;

		Element root = doc.getDocumentElement();
		if (path.contains(SAMSUNG_LAYOUT_PATH24)) {
			NodeList child = root.getChildNodes();
			for (int i = 0; i < child.getLength(); i++) {
				if (!(child.item(i) instanceof Element)) {
					continue;
				}

				Element elem = (Element) child.item(i);
				String attr = elem.getAttribute("value");

				if ("orientation-lock".equalsIgnoreCase(attr)) {
					orientation = elem.getTextContent();
				} else if ("open-to-spread".equalsIgnoreCase(attr)) {
					openToSpread = elem.getTextContent();
				} else {
					continue;
				}
			}
		} else {
			NodeList nlPlatform = root.getChildNodes();
			for (int i = 0; i < nlPlatform.getLength(); i++) {
				if (!(nlPlatform.item(i) instanceof Element)) {
					continue;
				}

				Element ePlatform = (Element) nlPlatform.item(i);
				String platformName = ePlatform.getAttribute("name");
				boolean bigPlatform = false;
				// The wildcard and the two listed names count as the large platform; values from
				// any other platform go to the small-platform variables.
				if ("*".equals(platformName) || "ipad".equalsIgnoreCase(platformName)
						|| "samsung".equalsIgnoreCase(platformName)) {
					bigPlatform = true;
				}

				NodeList nlOption = ePlatform.getChildNodes();
				for (int k = 0; k < nlOption.getLength(); k++) {
					if (!(nlOption.item(k) instanceof Element)) {
						continue;
					}

					Element eOption = (Element) nlOption.item(k);
					String name = eOption.getAttribute("name");

					if ("fixed-layout".equalsIgnoreCase(name)) {
						if (bigPlatform) {
							fixedLayout = eOption.getTextContent();
						} else {
							iPhoneFixedLayout = eOption.getTextContent();
						}
					} else if ("orientation-lock".equalsIgnoreCase(name)) {
						if (bigPlatform) {
							orientation = eOption.getTextContent();
						} else {
							iPhoneOrientation = eOption.getTextContent();
						}
					} else if ("open-to-spread".equalsIgnoreCase(name)) {
						if (bigPlatform) {
							openToSpread = eOption.getTextContent();
						} else {
							iPhoneOpenToSpread = eOption.getTextContent();
						}
					} else if ("one-page".equalsIgnoreCase(name)) {
						// one-page is stored as the orientation for every platform, after or
						// before the regular orientation-lock value depending on document order.
						orientation = eOption.getTextContent();
					}
				}
			}
		}

		String keyFixed;
		// readFromFolder always passes false, so the second string is the value used there.
		if (isApple) {
			keyFixed = "apple";
		} else {
			keyFixed = "samsung";
		}

		// The opm.property file implies fixed layout when it gives no value.
		if (fixedLayout == null && path.contains(SAMSUNG_LAYOUT_PATH24)) {
			fixedLayout = "true";
		}
		if (fixedLayout != null && "true".equalsIgnoreCase(fixedLayout)) {
			fixedLayout = keyFixed;
		} else if (iPhoneFixedLayout != null && "true".equalsIgnoreCase(iPhoneFixedLayout)) {
			fixedLayout = keyFixed;
		} else {
			fixedLayout = "false";
		}

		mMetadata.put(FIXED_LAYOUT, fixedLayout);
		// The large-platform value wins, then the small one, and the defaults are "both" and
		// "false".
		mMetadata.put(ORIENTATION_LOCK, (orientation != null) ? orientation
				: (iPhoneOrientation != null) ? iPhoneOrientation : "both");
		mMetadata.put(OPEN_TO_SPREAD, (openToSpread != null) ? openToSpread
				: (iPhoneOpenToSpread != null) ? iPhoneOpenToSpread : "false");

		if (Log.V_ENABLED) {
			Log.v(TAG, new StringBuilder().append("FixedLayout (device big/small): ")
					.append(fixedLayout).append(" / ").append(iPhoneFixedLayout).toString());
		}
		if (Log.V_ENABLED) {
			Log.v(TAG, new StringBuilder().append("Orientation (device big/small): ")
					.append(orientation).append(" / ").append(iPhoneOrientation)
					.toString());
		}
		if (Log.V_ENABLED) {
			Log.v(TAG, new StringBuilder().append("OpenToSpread (device big/small): ")
					.append(openToSpread).append(" / ").append(iPhoneOpenToSpread).toString());
		}
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				if (Log.V_ENABLED) {
					e.printStackTrace();
				}
			}
		}

		return true;
	}

	/**
	 * A null document or an NCX without any navPoint falls back to the spine-generated TOC.
	 */
	private void readNavMap(Book book, Document doc) {
		if (doc == null) {
			//doc can be null in case of some exception during toc parsing
			mBookContent.setRootPoint(createNavPoint(book));
		} else {
			NodeList points = doc.getElementsByTagName("navPoint");

			if (points.getLength() > 0) {
				// The navMap element itself becomes the root, so its top-level navPoints are the
				// root's children and the root has no label.
				mBookContent.setRootPoint(parseNavPoint(book, doc.getElementsByTagName("navMap").item(0)));
			} else {
				mBookContent.setRootPoint(createNavPoint(book));
			}
		}
	}

	/**
	 * Falls back to the spine-generated TOC when there is no nav element with epub:type "toc" or
	 * it has no direct ol child; otherwise that first ol becomes the root.
	 */
	private void readTOC30(Book book, Document doc, BookContent.NavOrientation orientation) {
		BookContent.NavPoint navPt;
		Node navTOCNode = getFirstChildWithAttr(doc, "nav", "epub:type", "toc");
		int olChildrenNum = getChildNumber(navTOCNode, "ol");
		if (doc == null || navTOCNode == null || olChildrenNum <= 0) {
			Log.i(TAG, "no <nav> children found. Toc will be created");
			mBookContent.setRootPoint(createNavPoint(book));
		} else {
			Node olNode = getFirstChildNode(navTOCNode, "ol");
			if (olNode != null) {
				navPt = parseTOC30(book, olNode, orientation, 0);
				mBookContent.setRootPoint(navPt);
			}
		}
	}

	/**
	 * Searches the whole document in document order by qualified tag name, not only direct
	 * children, and compares the attribute value case-insensitively; returns null for a null
	 * document or no match.
	 */
	Node getFirstChildWithAttr(Document doc, String childrenTag, String childrenAttrName, String childrenAttrVal) {
		Node ret;
		if (doc == null) {
			ret = null;
		} else {
			NodeList children = doc.getElementsByTagName(childrenTag);
			for (int i = 0; i < children.getLength(); i++) {
				Node node = children.item(i);
				NamedNodeMap attrs = node.getAttributes();
				if (attrs != null) {
					Node attrNode = attrs.getNamedItem(childrenAttrName);
					if (attrNode != null) {
						String childAttrVal = attrNode.getNodeValue();
						if (childAttrVal.equalsIgnoreCase(childrenAttrVal)) {
							return node;
						}
					}
				}
			}
			if (Log.V_ENABLED) {
				Log.v(TAG, "getFirstChildWithAttr: child with tag " + childrenTag + " with attr " +
						childrenAttrName + " with value" + childrenAttrVal + " not found");
			}
			ret = null;
		}
		return ret;
	}

	/**
	 * Counts direct children whose name matches case-insensitively; 0 for a null node.
	 */
	int getChildNumber(Node node, String childName) {
		int ret = 0;
		if (node != null) {
			NodeList children = node.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);
				if (child.getNodeName().equalsIgnoreCase(childName)) {
					ret++;
				}
			}
		}
		return ret;
	}

	/**
	 * The search name is fixed to "ol"; the nodeName argument is used only in the log message.
	 */
	Node getFirstChildNode(Node parentNode, String nodeName) {
		/* search for <ol>*/
		Node node;
		NodeList navChildren = parentNode.getChildNodes();
		for (int k = 0; k <navChildren.getLength(); k++) {
			node = navChildren.item(k);
			if (node.getNodeName().equalsIgnoreCase("ol")) {
				return node;
			}
		}
		Log.i(TAG, "getFirstChildNode: found no children with name " + nodeName);
		node = null;
		return node;
	}

	private void readFromFolder(Book book) throws FormatReaderException {
		try {
			readFromFolder(book, ContentsEnums.Genre.BOOK);
		} catch (BadDrmException ex) {
			throw new FormatReaderException(ex);
		}
	}

	@Override
	public void read(Book book, ContentsEnums.Genre category) throws FormatReaderException,
			BadDrmException {
		readFromFolder(book, category);
	}

	/**
	 * News items are not read by this class; the call returns without changing state.
	 */
	@Override
	public void read(NewsVO newsVO, ContentsEnums.Genre category) throws FormatReaderException {
		// Nothing to do here.
	}

	/**
	 * Main read path. The order of the steps below matters: DRM detection and unpacking, store
	 * metadata, container, OPF metadata, guide, spine, layout, TOC, and finally the cover.
	 */
	private void readFromFolder(Book book, ContentsEnums.Genre category) throws FormatReaderException,
			BadDrmException {
		DrmUtil drmUtil;
		InputStream is = null;
		boolean isSampleContent = false;
		DrmEnums.Type drmtype = DrmEnums.Type.FREE;
		String bookPath = mUnzipFolder + "/";
		mBookContent = new BookContent(book);

		drmUtil = new DrmUtil(mFileNameFull, null, mContext);
		drmtype = drmUtil.getDrmType();
		// For two DRM types DrmUtil unpacks the book itself into the same folder with the listed
		// text extensions; unpackBook is not called for them.
		if (DrmEnums.Type.CHOSUN == drmtype) {
			try {
				String[] extention = {".ncx", ".html", ".htm", ".xhtml", ".xhtm"};
				drmUtil.unzipChosunDrmFile(mUnzipFolder, extention);
			} catch (EbookException e) {
				Log.e(TAG, "EbookException: " + e.getMessage());
			}
		}else if(DrmEnums.Type.TEXTORE == drmtype){
			try {
				String[] extention = {".ncx", ".html", ".htm", ".xhtml", ".xhtm"};
				drmUtil.unzipTextoreDrmFile(mUnzipFolder, extention);
			} catch (EbookException e) {
				Log.e(TAG, "EbookException: " + e.getMessage());
			}
		}else if (!unpackBook(this.mFileNameFull, this.mUnzipFolder) && true == isSampleContent(this.mFileNameFull)) {
			isSampleContent = true;
			Log.w(TAG, "readFromFolder() : isSampleContent is "+ isSampleContent);
		}

		mMetadata.put("format", "epub");
		mMetadata.put("location", mFileNameFull);
		mMetadata.put("unzipPath", mUnzipFolder);
		mMetadata.put("filetype", ContentsEnums.Extension.EPUB.toString());
		mMetadata.put("detailGenre", (category == null) ? "" : category.toString());

		StoreMetaParser storeparser = null;
		try {
			storeparser= new StoreMetaParser(mFileNameFull);
		} catch (Exception e) {
			Log.w(TAG, "readFromFolder() : [Exception]");
			return;
		}

		mMetadata.put("filesize", storeparser.getFileSize());
		mMetadata.put("downDate", storeparser.getDownDate());
		// "nofile" means no store metadata file; only otherwise are the store fields written,
		// before the OPF, so they take priority over the OPF's first-wins fields.
		if (!"nofile".equals(storeparser.getMetaFilePath(mFileNameFull))) {
			mMetadata.put("title", storeparser.getProductTitle());
			mMetadata.put("publisher", storeparser.getPublisher());
			mMetadata.put("date", storeparser.getDate());
			mMetadata.put("author", storeparser.getAuthor());
			mMetadata.put("store", storeparser.getStore());
			mMetadata.put("productId", storeparser.getProductId());
			mMetadata.put("summary", storeparser.getSummary());
			mMetadata.put("description", storeparser.getSummary());
			mMetadata.put("srsYn", storeparser.getSrsYn());
			mMetadata.put("srsId", storeparser.getSrsId());
			mMetadata.put("srsTitle", storeparser.getSrsTitle());
			mMetadata.put("srsImagePath", storeparser.getSrsImagePath());
			mMetadata.put("srsTotal", storeparser.getSrsTotal());
			mMetadata.put("srsCurrent", storeparser.getSrsCurrent());
			mMetadata.put("direction", storeparser.getDirection());
			mMetadata.put("genreCategory", storeparser.getGenreCategory());
			mMetadata.put("preProductId", storeparser.getPreProductId());
			mMetadata.put("postProductId", storeparser.getPostProductId());
			mMetadata.put("orderId", storeparser.getOrderId());
			mMetadata.put("version", storeparser.getVersion());
			mMetadata.put("userId", storeparser.getLoginId());
			mMetadata.put("countryCode", storeparser.getCountryCode());
			mMetadata.put("storeUrl", storeparser.getStoreUrl());
			mMetadata.put("language", storeparser.getLanguage());

			//set UserId to DRM
            if (storeparser.getStore().equals("03")) {
                DrmUtil.setUserId(storeparser.getLoginId(),mContext);
            }
		}

		String coverpath = storeparser.getCoverImageFilePath(mFileNameFull);
		// A store cover is stored first; loadCover later sets "cover" only when it is absent, so
		// the store image wins.
		if (true != "nofile".equals(coverpath)) {
			mMetadata.put("cover", coverpath);
		}

		String bookshelfCoverPath = storeparser.getCoverBookshelfPath();
		if (bookshelfCoverPath != null) {
			mMetadata.put("cover_bookshelf", bookshelfCoverPath);
		}


		// For a placeholder sample file the read ends after the store metadata, leaving the spine
		// and TOC empty.
		if (isSampleContent) {
			Log.w(TAG,"readFromFolder() -> return: isSampleContent is "+ isSampleContent);
			return;
		}

		// For the other types, an encryption.xml with the matching algorithm fixes the type;
		// otherwise the type is taken again from a DrmUtil built on the container path, and
		// drmUtil is replaced either way.
		if ( drmtype == DrmEnums.Type.KYOBO || drmtype == DrmEnums.Type.CHOSUN || drmtype == DrmEnums.Type.TEXTORE ) {
		} else {
			if (FileManager.isExistFile(bookPath + "META-INF/encryption.xml")) {
				String drmInfo = extractEncryption(bookPath + "META-INF/encryption.xml", mContext);
				if (drmInfo != null && SAMSUNNG_DRM_INFO.equalsIgnoreCase(drmInfo)) {
					drmtype = DrmEnums.Type.SAMSUNG;
				}
			}
			drmUtil = new DrmUtil(bookPath + "META-INF/container.xml", null, mContext);
			if (drmtype != DrmEnums.Type.SAMSUNG) {
				drmtype = drmUtil.getDrmType();
			}
		}

		// Element 0 is stored as the start date and element 1 as the end date.
		String[] drmdate = drmUtil.getDrmDate(drmtype, false);
		mMetadata.put("startDrmDate", drmdate[0]);
		mMetadata.put("endDrmDate", drmdate[1]);

		try {
			String rootFile = null;

			is = DrmUtil.getDrmInputStream(bookPath + CONTAINER_PATH, null, mContext);

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/namespaces", true);
			DocumentBuilder builder = factory.newDocumentBuilder();

			Document doc = null;
			try {
				doc = builder.parse(is);
			} catch (Exception e) {
				Log.w(TAG, "[BadDrmException] : builder.parse() > DrmUtil.getDrmInputStream() > drmUtil.getDrmFreeBytes()");
				throw new BadDrmException(drmtype.toString());
			}
			is.close();
			// Only the first rootfile is used; its full-path attribute names the OPF.
			NodeList items = doc.getElementsByTagNameNS("*", "rootfile");
			NamedNodeMap props = items.item(0).getAttributes();

			for (int i = 0; i < props.getLength(); ++i) {
				Node prop = props.item(i);
				String name = prop.getNodeName();

				if (name.equalsIgnoreCase("full-path")) {
					rootFile = prop.getNodeValue();
					break;
				}
			}

			if (rootFile == null) {
				throw new BadFormatException();
			} else {
				// Example: bookPath "/x/.B/" with "OEBPS/content.opf" gives "/x/.B/OEBPS/", then
				// "OEBPS/" after removing bookPath. With "content.opf" at the top the parent is
				// "/x/.B", giving "" and then "/" below.
				File parent = new File(bookPath + rootFile).getParentFile();

				rootPath = (parent != null) ? (parent.getPath() + File.separator) : null;
				rootPath = (null != rootPath) ? rootPath
						.substring(bookPath.length())
						: null;

				if (rootPath != null) {
					if (rootPath.length() == 0) {
						rootPath = rootPath + sSep;
					}
					if ((rootPath.length() > 0)
							&& !sSep
									.equals(rootPath.substring(rootPath.length() - 1))) {
						rootPath = rootPath + sSep;
					}
				}

				mMetadata.put("zipRootPath",
						(null != rootPath) ? rootPath : "");
				if (Log.V_ENABLED) {
					Log.v(TAG, mFileNameFull + ": rootfile" + " was found");
				}

				// Parse content.opf and fill metadata
				is = DrmUtil.getDrmInputStream(bookPath + rootFile, null, mContext);

				Document doc1 = builder.parse(is);
				is.close();
				extractMetadata(doc1);
				if (mKyoboDrmKey != null) {
					drmtype = DrmEnums.Type.KYOBO;
				}
				mMetadata.put("drmType", drmtype.toString());

				// The guide must come before the spine so coverHrefV20 is set, and the spine
				// before readViewPortData, which reads its first entry.
				extractGuide(book, doc1);
				String TOCpath = extractSpine(book, doc1, bookPath);

				if (Log.V_ENABLED) {
					Log.v(TAG, new StringBuilder().append("TOC: ").append(
							TOCpath).toString());
				}
				final String szFixedPath24 = bookPath + SAMSUNG_LAYOUT_PATH24;
				final String szFixedPath = bookPath + SAMSUNG_LAYOUT_PATH;
				final File file_SAMSUNG_LAYOUT_PATH24 = new File(szFixedPath24);
				final File file_SAMSUNG_LAYOUT_PATH =  new File(szFixedPath);

				// Both files may exist; the display-options file is read second and overwrites the
				// three layout keys.
				if (file_SAMSUNG_LAYOUT_PATH24.exists()) {
					readFixedLayoutParams(bookPath
									+ SAMSUNG_LAYOUT_PATH24, false);
				}
				if (file_SAMSUNG_LAYOUT_PATH.exists()) {
					readFixedLayoutParams(bookPath
									+ SAMSUNG_LAYOUT_PATH, false);
				}

				readViewPortData(book, mBookContent, bookPath);

				Log.i(TAG, "item");
				// The nav document is preferred over the NCX. A SAXException keeps doc1 null so
				// the spine fallback below runs; other exceptions reach the outer handlers.
				if (mTOC30Path != null) {
					if (Log.V_ENABLED) {
						Log.v(TAG, "TOC30Path found and will be used: " + mTOC30Path);
					}
					is = DrmUtil.getDrmInputStream(bookPath + mTOC30Path, mKyoboDrmKey, mContext);
					doc1 = null;
					try {
						doc1 = builder.parse(is);
						readTOC30(book, doc1, isSamsungePub24Orintation ?
								BookContent.NavOrientation.PORTRAIT : BookContent.NavOrientation.NONE);
					} catch (SAXException exc) {
						Log.i(TAG, "[SAXException] : problem parsin toc30 file, content will be generated from epub itself");
					} finally {
						if (is != null) {
							is.close();
						}
					}
					// The landscape TOC is read only here, after the portrait nav document, and
					// adds to the same root through rootTOC.
					if (mTOCPathV24 != null) {
						if (Log.V_ENABLED) {
							Log.v(TAG, "Extract and use landscape ToC. (Version 2.4)");
						}
						is = DrmUtil.getDrmInputStream(bookPath + mTOCPathV24, mKyoboDrmKey, mContext);
						try {
							doc1 = builder.parse(is);
							readTOC30(book, doc1, BookContent.NavOrientation.LANDSCAPE);
						} catch (SAXException exc) {
							Log.i(TAG, "[SAXException] : problem parsin toc30 file, content will be generated from epub itself");
						} finally {
							if (is != null) {
								is.close();
							}
						}
					}
				} else if (TOCpath != null) {
					if (Log.V_ENABLED) {
						Log.v(TAG, "TOC30Path not found, TOCPath found and will be used: " + TOCpath);
					}
					is = DrmUtil.getDrmInputStream(bookPath + TOCpath, mKyoboDrmKey, mContext);
					// The NCX is reduced to its navMap before parsing; the stream is closed right
					// after because the string is parsed instead.
					String navMapChunk = getNavMapChunk(is);
					is.close();
					doc1 = null;
					try {
						doc1 = builder.parse(getIsFromStr(navMapChunk));
						readNavMap(book, doc1);
					} catch (SAXException exc) {
						//no need in closing io here. navMapChunk used instead
						Log.i(TAG, "[SAXException] : problem parsin ncx file, content will be generated from epub itself");
					}
				} else { // TOCpath == null && mTOC30Path == null
					Log.i(TAG, "TOC30 not found, TOC not found");
				}

				//doc1 will be null if exceptions in parsing above
				boolean failToParse = (doc1 == null);
				boolean TOCsNotFound = (TOCpath == null && mTOC30Path == null);
				if (failToParse || TOCsNotFound) {
					Log.i(TAG, " toc will be generated on spine");
					readNavMap(book, null);
				}
				// Called only after the spine is filled and a root point is set.
				mBookContent.bindMap();
				try {
					loadCover(book);
				} catch (IOException exc) {
					Log.i(TAG, "loadCover exception, default cover will be used");
				} catch (BadFormatException exc) {
					Log.i(TAG, "loadCover exception, default cover will be used");
				}
			}
		} catch (IOException ex) {
			throw new FormatReaderException(ex);
		} catch (BadFormatException ex) {
			throw new FormatReaderException(ex);
		} catch (ParserConfigurationException ex) {
			throw new FormatReaderException(ex);
		} catch (SAXException ex) {
			throw new FormatReaderException(ex);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					if (Log.V_ENABLED) {
						e.printStackTrace();
					}
				}
			}
		}
	}


	/************************************************************************
	 * container 파일을 읽어서 OPF 파일이름을 가져오는 함수
	 *
	 * @access public
	 * @param containerFilePath
	 * @return opfFileName
	 ***********************************************************************/
	public static String getOpfFileName(String containerFilePath, Context ctx) {

		String opfFileName = null;
		InputStream is = null;

		try {
			is = DrmUtil.getDrmInputStream(containerFilePath, null, ctx);

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/namespaces", true);
			DocumentBuilder builder = factory.newDocumentBuilder();

			Document doc = builder.parse(is);
			NodeList items = doc.getElementsByTagNameNS("*", "rootfile");
			NamedNodeMap props = items.item(0).getAttributes();

			for (int i = 0; i < props.getLength(); ++i) {
				Node prop = props.item(i);
				String name = prop.getNodeName();

				if (name.equalsIgnoreCase("full-path")) {
					opfFileName = prop.getNodeValue();
					break;
				}
			}
		} catch (FileNotFoundException e) {
			Log.v(TAG, "[FileNotFoundException] : getOpfFileName()");
		} catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Log.e(TAG, "IOException: " + e.getMessage());
				}
			}
		}

		return opfFileName;

	}

	@Override
	public TreeMap<Double, Pair<String, String>> getTocData() {
		return null;
	}

	/**
	 * True only for a file of 1 to 199 bytes whose content, decoded with the default charset, is
	 * exactly "dummy file", and only when files named path+".json" and path+".cover" both exist.
	 */
	public static boolean isSampleContent(String path) {
		boolean isSampleContent = false;

		if(path != null){
			long filesize = FileManager.getFileSize(path);

			if((200 > filesize) && (0 < filesize)){
				byte[] data = null;
				try {
					data = FileManager.getFileBytes(path);
				} catch (FileNotFoundException e) {
					if (Log.V_ENABLED) {
						e.printStackTrace();
					}
				} catch (IOException e) {
					if (Log.V_ENABLED) {
						e.printStackTrace();
					}
				}
				if(null != data){
					String contentStr = new String(data);
					if (contentStr.equals("dummy file")) {
						if(FileManager.isExistFile(path + ".json")
							&& FileManager.isExistFile(path + ".cover")){
							isSampleContent = true;
						}
					}
				}
			}
		}
		return isSampleContent;
	}

	/**
	 * Returns the Algorithm attribute of the EncryptionMethod children of the first EncryptedData
	 * element, with the last match winning, or null when the file cannot be parsed or has no such
	 * element. Element names are matched as qualified names, so the prefix must be literally
	 * "enc".
	 */
	private String extractEncryption(String fileName, Context ctx) {

		String algorithmName = null;
		InputStream is = null;

		try {
			is = DrmUtil.getDrmInputStream(fileName, null, ctx);
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/namespaces", true);
			DocumentBuilder builder = factory.newDocumentBuilder();

			Document doc = builder.parse(is);
			NodeList items = doc.getElementsByTagName("enc:EncryptedData");
			NodeList encDataFirstChildList = items.item(0).getChildNodes();

			for (int i = 0; i < encDataFirstChildList.getLength(); i++) {
				Node node = encDataFirstChildList.item(i);
				String nodeName = node.getNodeName();
				if ("enc:EncryptionMethod".equalsIgnoreCase(nodeName)) {

					NamedNodeMap props = node.getAttributes();
					for (int j = 0; j < props.getLength(); ++j) {
						Node prop = props.item(j);
						String name = prop.getNodeName();
						if ("Algorithm".equalsIgnoreCase(name)) {
							algorithmName = prop.getNodeValue();
						}
					}
				}
			}

			if (Log.V_ENABLED) {
				Log.d(TAG, "[METHOD] extractEncryption() > algorithmName = " + algorithmName);
			}

		} catch (FileNotFoundException e) {
			Log.d(TAG, "[FileNotFoundException] : getOpfFileName()");
		} catch (Exception e) {
			Log.d(TAG, "Exception: " + e.getMessage());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Log.d(TAG, "IOException: " + e.getMessage());
				}
			}
		}

		return algorithmName;
	}
}
