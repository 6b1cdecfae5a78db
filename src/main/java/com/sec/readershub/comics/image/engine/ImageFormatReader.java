/*
 * Reads the metadata of an image book, held either as a folder or as a zip file, into a
 * string-keyed map that callers fetch with getMetadata after calling read(Book, Genre). The
 * constructor fixes the path and chooses DIR or ZIP from whether that path is a directory. read
 * records the path and format first, then uses StoreMetaParser for size and download date. If a
 * store meta file exists, it also supplies the descriptive fields; otherwise ImageMetaParser
 * supplies them. In both branches ImageMetaParser is built, its zip type is checked against the
 * requested genre, a bookshelf cover JPEG is written when missing, and the DRM and unzip keys come
 * from that parser.
 */
package com.sec.readershub.comics.image.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;

import com.samsung.common.bitmap.BitmapUtils;
import com.sec.readershub.common.engine.docmanager.StoreMetaParser;
import com.sec.readershub.common.engine.drmmanager.DrmUtil;
import com.sec.readershub.common.engine.exceptionutil.BadDrmException;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.common.model.ContentsEnums.Extension;
import com.sec.readershub.common.model.ContentsEnums.Genre;
import com.sec.readershub.common.model.ContentsEnums.ZipType;
import com.sec.readershub.common.model.dbmanager.NewsVO;
import com.sec.readershub.common.model.drmmanager.DrmEnums;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.BookContent;
import com.sec.readershub.epub.view.ebook.format.IFormatReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/*
* ImageFormatReader Class
*/

public class ImageFormatReader implements IFormatReader {
	/**
	 * Path given to the constructor; it is passed to both parsers, stored as "location", and used
	 * as the prefix of the default bookshelf cover path.
	 */
	private final String mFileNameFull;
	/**
	 * Set once in the constructor and never rechecked, so a path that later changes from file to
	 * folder keeps its first format.
	 */
	ContentsEnums.Extension mFormat;

	/**
	 * Filled only by read(Book, Genre) through put calls and never cleared, so a later read
	 * overwrites keys rather than starting from an empty map.
	 */
	private final Map<String, Object> mMetadata = new HashMap<String, Object>();
	/**
	 * No code here assigns anything but null to this field, so getBookContent returns null both
	 * before and after read.
	 */
	private BookContent mBookContent;
    private Context mContext = null;

	public ImageFormatReader(Context context, String filePath) {
		// Note: should always need the Application Context
		mContext = context.getApplicationContext();

		mFileNameFull = filePath;
		// A folder such as ".../comics/vol1" becomes DIR; anything else, including a path that
		// does not exist, becomes ZIP.
		if (new File(filePath).isDirectory()) {
			mFormat = ContentsEnums.Extension.DIR;
		} else {
			mFormat = ContentsEnums.Extension.ZIP;
		}
	}

	/**
	 * Returns the book content
	 */
	@Override
	public BookContent getBookContent() {
		return mBookContent;
	}

	@Override
	public Map<String, Object> getMetadata() {
		// Hands out the live map, not a copy, so callers see values written by any later read and
		// can change its entries.
		return mMetadata;
	}

	@Override
	public void read(Book book) throws FormatReaderException {
		// Not used
	}

	@Override
	public void read(NewsVO data, ContentsEnums.Genre detectedGenre) throws FormatReaderException {
		// Not used
	}

	@Override
	public void read(Book book, ContentsEnums.Genre detectedGenre) throws FormatReaderException, BadDrmException {

	   // ----------- Receive content path, format and selected category from engine -------
	    mBookContent = null;

		//--------------- Set initial attributes ---------------------------
	    mMetadata.put("format", mFormat.toString().toLowerCase());

		// "format" holds the lower-cased form of the same enum string that "filetype" keeps
		// unchanged.
		mMetadata.put("location", mFileNameFull);
	    mMetadata.put("filetype", mFormat.toString());

	    // Get the detailed category
	    // --------------- Set content type and drm type ---------------------------
	    mMetadata.put("detailGenre", detectedGenre.toString());
		// IMAGE is only a starting value; both branches below overwrite "zipType" with the value
		// ImageMetaParser reports.
		mMetadata.put("zipType", ZipType.IMAGE.toString()); // Parser will update correctly
		//----------------------------------------------------------------------
	    StoreMetaParser cStoreMetaParser = null;
	    try {
	    	cStoreMetaParser = new StoreMetaParser(mFileNameFull);
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	// A store-meta failure ends the read with a FormatReaderException. The map keeps only
	    	// the initial keys, and mBookContent stays null.
	    	throw new FormatReaderException(e.toString());
	    }
	    
	    // Size and download date come from the store parser even when no meta file exists; for a
	    // folder the size is replaced later by the page count.
	    mMetadata.put("filesize", cStoreMetaParser.getFileSize());
	    mMetadata.put("downDate", cStoreMetaParser.getDownDate());
	    // FREE is a default that stays only if a parser step fails before the DRM keys are
	    // replaced near the end of either branch.
	    mMetadata.put("drmType", DrmEnums.Type.FREE.toString());
	    
	    ImageMetaParser cImageMetaParser = null;
	    // The literal "nofile" picks the branch: any other result means a store meta file exists
	    // and its fields are used.
	    String metafilepath = cStoreMetaParser.getMetaFilePath(mFileNameFull);
	    /* exist metafile */
	    if(!"nofile".equals(metafilepath)) {
	    	
			mMetadata.put("title", cStoreMetaParser.getProductTitle());
	    	mMetadata.put("publisher", cStoreMetaParser.getPublisher());
	    	mMetadata.put("date", cStoreMetaParser.getDate());
	    	mMetadata.put("author", cStoreMetaParser.getAuthor());
	    	mMetadata.put("store", cStoreMetaParser.getStore());
	    	mMetadata.put("productId", cStoreMetaParser.getProductId());
            mMetadata.put("summary", cStoreMetaParser.getSummary());
            // The summary text fills both "summary" and "description".
            mMetadata.put("description", cStoreMetaParser.getSummary());

	    	/* SRS 정보 */
	    	mMetadata.put("srsYn", cStoreMetaParser.getSrsYn());
	    	mMetadata.put("srsId", cStoreMetaParser.getSrsId());
	    	mMetadata.put("srsTitle", cStoreMetaParser.getSrsTitle());
	    	mMetadata.put("srsImagePath", cStoreMetaParser.getSrsImagePath());
	    	mMetadata.put("srsTotal", cStoreMetaParser.getSrsTotal());
	    	mMetadata.put("srsCurrent", cStoreMetaParser.getSrsCurrent());

	    	mMetadata.put("direction", cStoreMetaParser.getDirection());
	        mMetadata.put("genreCategory", cStoreMetaParser.getGenreCategory());
			mMetadata.put("preProductId", cStoreMetaParser.getPreProductId());
			mMetadata.put("postProductId", cStoreMetaParser.getPostProductId());
	        mMetadata.put("orderId", cStoreMetaParser.getOrderId());
	        mMetadata.put("version", cStoreMetaParser.getVersion());
	        mMetadata.put("userId", cStoreMetaParser.getLoginId());
	        mMetadata.put("countryCode", cStoreMetaParser.getCountryCode());
	        mMetadata.put("storeUrl", cStoreMetaParser.getStoreUrl());
	        mMetadata.put("language", cStoreMetaParser.getLanguage());
	        
	        // Store "03": register the login id for DRM
	    	if(cStoreMetaParser.getStore().equals("03")){
	    		DrmUtil.setUserId(cStoreMetaParser.getLoginId(), mContext);
	    	}

	    	// Only this branch passes the store's format code to ImageMetaParser.
	    	try {
	    		cImageMetaParser = new ImageMetaParser(mFileNameFull, mContext, mFormat, cStoreMetaParser.getFormatCode());
	    	} catch (BadDrmException e) {
	    		// A DRM failure is re-thrown as BadDrmException so callers can tell it apart;
	    		// every other constructor failure becomes a FormatReaderException.
	    		throw new BadDrmException(e.getMessage());
	    	} catch (Exception e) {
	    		throw new FormatReaderException(e.toString());
	    	} finally{
	    		// Prevent to lanuch IMS Type (eBook, Magazine) contents in Comics Category
	    		if (cImageMetaParser != null) {
		    		// The finally block runs after a failed constructor too, but the variable is
		    		// still null then, so the genre check runs only on success. BOOK and MAGAZINE
		    		// accept only IMS, and a null zip type fails that test.
		    		if (Genre.BOOK == detectedGenre || Genre.MAGAZINE == detectedGenre) {
			    		if (!ZipType.IMS.toString().equals(cImageMetaParser.getZipType())) {
			    			throw new FormatReaderException("Only support IMS contents in BOOKS & MAGAZINE category!");
			    		}
		    		} else if (Genre.COMIC == detectedGenre) {
		    			String zipType = cImageMetaParser.getZipType();
						// In the COMIC check a null zip type is compared as "" and so is accepted;
						// genres other than BOOK, MAGAZINE and COMIC skip the check.
						if (null ==  zipType) {
							zipType = "";
						}
		    			if ( ZipType.IMS.toString().equals(zipType)
								|| ZipType.JOONGANG.toString().equals(zipType)
								|| ZipType.CHOSUN.toString().equals(zipType)) {
		    				throw new FormatReaderException("Does not support IMS & NEEWSPAPER contents in "
		    						+ "COMICS category!");
		    			}
		    		}
	    		}
	    	}
	    	
	    	// The store meta cover path wins; "nofile" falls back to the cover path found by
	    	// ImageMetaParser.
	    	String srsImagePath = cStoreMetaParser.getCoverImageFilePath(mFileNameFull);
	    	String bookShelfPath =  cStoreMetaParser.getCoverBookshelfPath();
	    	
	    	/* cover 이미지 경로 */
	    	if(true == "nofile".equals(srsImagePath)) {
	    		//cover image path
	    		srsImagePath = cImageMetaParser.getCoverImagePath();
	    	}
	    	
	    	/* bookshelf 이미지 경로 */
	    	if(bookShelfPath == null) {
	    		// For example, "/books/a.zip" gives "/books/a.zip_bookshelf.cover".
	    		bookShelfPath = mFileNameFull + "_bookshelf" + ".cover";
	    	}
	    	
	    	// An existing bookshelf file is reused as is; a cover bitmap is decoded and written
	    	// only when the file is missing.
	    	if(false == FileManager.isExistFile(bookShelfPath)) {
		    	//cover bitmap
		    	Bitmap cover = cImageMetaParser.getCover(srsImagePath);

				if (cover != null) {
					File f = new File(bookShelfPath);
					FileOutputStream out = null;

					try {
						f.createNewFile();
						out = new FileOutputStream(f);
						// Written as JPEG at quality 100. Write errors are only printed, and the
						// path is still stored under "cover_bookshelf".
						cover.compress(Bitmap.CompressFormat.JPEG, 100, out);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Flush and close sit in separate try blocks, so a failed flush does not
						// skip the close.
						try {
							if (out != null) {
								out.flush();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
						try {
							if (out != null) {
								out.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} else {
					// With no cover bitmap, "cover_bookshelf" is stored as an empty string rather
					// than the path.
					bookShelfPath = "";
				}

	    	    if (cover != null) {
	    		   // The bitmap is released only after the JPEG has been written from it.
	    		   BitmapUtils.recycle(cover);
	    	    }

	    	}
	    	
	    	mMetadata.put("cover", srsImagePath);
	    	mMetadata.put("cover_bookshelf", bookShelfPath);

	    	// From here on, the DRM, zip type and content root values from ImageMetaParser replace
	    	// the defaults set at the start.
	    	mMetadata.put("drmType", cImageMetaParser.getDrmType());  // Parser will update correctly
	    	mMetadata.put("startDrmDate", cImageMetaParser.getStartDrmDate());  // Parser will update correctly
	    	mMetadata.put("endDrmDate", cImageMetaParser.getEndDrmDate());  // Parser will update correctly
	    	mMetadata.put("zipType", cImageMetaParser.getZipType()); 
	    	mMetadata.put("unzipPath", cImageMetaParser.getContentRoot());
	    	
	    } else {
		    try {
		    	// Without a meta file the parser is built without a format code; the same genre
		    	// check follows.
		    	cImageMetaParser = new ImageMetaParser(mFileNameFull, mContext, mFormat);
		    } catch (BadDrmException e) {
		    	throw new BadDrmException(e.getMessage());
		    } catch (Exception e) {
		    	throw new FormatReaderException(e.toString());
		    } finally {
		    	// Prevent to lanuch IMS Type (eBook, Magazine) contents in Comics Category
		    	if (cImageMetaParser != null) {
			    	if (Genre.BOOK == detectedGenre || Genre.MAGAZINE == detectedGenre) {
			    		if (!ZipType.IMS.toString().equals(cImageMetaParser.getZipType())) {
			    			throw new FormatReaderException("Only support IMS contents in BOOKS & MAGAZINE category!");
			    		}
			    	} else if (Genre.COMIC == detectedGenre) {
			    		String zipType = cImageMetaParser.getZipType();
			    		if (null ==  zipType) {
			    			zipType = "";
			    		}
			    		if ( ZipType.IMS.toString().equals(zipType)
			    				|| ZipType.JOONGANG.toString().equals(zipType)
			    				|| ZipType.CHOSUN.toString().equals(zipType)) {
			    			throw new FormatReaderException("Does not support IMS & NEEWSPAPER contents in "
			    					+ "COMICS category!");
			    		}
			    	}
		    	}
		    }

		    // Same cover and bookshelf logic as the meta-file branch, but the descriptive fields
		    // below come from ImageMetaParser.
		    String srsImagePath = cStoreMetaParser.getCoverImageFilePath(mFileNameFull);	//srs cover image
	    	String bookShelfPath =  cStoreMetaParser.getCoverBookshelfPath();

	    	/* cover 이미지 경로 */
	    	if (true == "nofile".equals(srsImagePath)) {
	    		//cover image path
	    		srsImagePath = cImageMetaParser.getCoverImagePath();
	    	}

	    	/* bookshelf 이미지 경로 */
	    	if (bookShelfPath == null) {
	    		bookShelfPath = mFileNameFull + "_bookshelf" + ".cover";
	    	}

	    	if (false == FileManager.isExistFile(bookShelfPath)) {
		    	//cover bitmap
		    	Bitmap cover = cImageMetaParser.getCover(srsImagePath);

			    // Save cover-image to bookshelf-path
				if (cover != null) {
					File f = new File(bookShelfPath);
					FileOutputStream out = null;

					try {
						f.createNewFile();
						out = new FileOutputStream(f);
						cover.compress(Bitmap.CompressFormat.JPEG, 100, out);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							if (out != null) {
								out.flush();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
						try {
							if (out != null) {
								out.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} else {
					bookShelfPath = "";
				}

		    	if (cover != null) {
		    		BitmapUtils.recycle(cover);
		    	}
	    	}

			mMetadata.put("cover", srsImagePath);
			mMetadata.put("cover_bookshelf", bookShelfPath);
			// In this branch no store, series, order or language keys are written, and
			// "description" comes from the parser rather than the summary.
			mMetadata.put("title", cImageMetaParser.getTitle());
			mMetadata.put("publisher", cImageMetaParser.getPublisher());  // Parser will update correctly
			mMetadata.put("description", cImageMetaParser.getDescription());  // Parser will update correctly
			mMetadata.put("author", cImageMetaParser.getAuthor());  // Parser will update correctly
			mMetadata.put("date", cImageMetaParser.getDate());  // Parser will update correctly

			// For a folder, "filesize" is overwritten with the parser's page count instead of the
			// store parser's size.
			if (Extension.DIR == mFormat) {
				// Total page for folder as file size
				mMetadata.put("filesize", cImageMetaParser.getTotalPage());
			}

			mMetadata.put("drmType", cImageMetaParser.getDrmType());  // Parser will update correctly
			mMetadata.put("startDrmDate", cImageMetaParser.getStartDrmDate());  // Parser will update correctly
			mMetadata.put("endDrmDate", cImageMetaParser.getEndDrmDate());  // Parser will update correctly
			mMetadata.put("zipType", cImageMetaParser.getZipType());
			mMetadata.put("unzipPath", cImageMetaParser.getContentRoot());
		}

	}

	@Override
	public TreeMap<Double, Pair<String, String>> getTocData() {
		// No table of contents is built for image books; callers get null.
		return null;
	}

	
	
} // End of ImageFormatReader implements IFormatReader
