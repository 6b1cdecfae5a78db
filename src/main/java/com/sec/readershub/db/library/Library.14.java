package com.sec.readershub.db.library;

import android.annotation.SuppressLint;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Pair;

import com.samsung.common.debug.Log;
import com.samsung.elibrary.service.client.interfaces.ElibraryHelper;
import com.samsung.elibrary.service.client.interfaces.IImportInfoBuilder;
import com.samsung.elibrary.service.client.interfaces.ISdrmCoreInfoBuilder;
import com.samsung.elibrary.service.common.data.DownloadCompleteInfo;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.commonviewer.CommonViewerManager;
import com.sec.readershub.common.engine.commonviewer.OnImportFinishedHandler;
import com.sec.readershub.common.engine.exceptionutil.BadDrmException;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.common.engine.note.INotesInfo;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.common.model.drmmanager.DrmEnums;
import com.sec.readershub.commonviewer.SdrmInfoBuilder;
import com.sec.readershub.epub.view.ebook.format.EPubFormatReader;
import com.sec.readershub.epub.view.ebook.format.FormatReaderFactory;
import com.sec.readershub.epub.view.ebook.format.IFormatReader;
import com.sec.readershub.reader.view.format.FormatChecker;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

@SuppressLint("SdCardPath")
public abstract class Library implements OnImportFinishedHandler.IAdobeContentManager {
    private static final String TAG = Library.class.getSimpleName();
    static Library library;

    private Set<Book> uniqueBooks;

    private ImportTransactionState importState = ImportTransactionState.TRANSACTION_INACTIVE;

    /**
     * This overload holds the instance lock for the whole import, so two calls on the same Library
     * never run at once. The isPreview overload below is not synchronized.
     */
    public synchronized Book importBookFromFile(String path, ContentsEnums.Genre genre)
    throws RemoteException, BookAlreadyImportedException, BookPathCouldNotBeResolved,BadDrmException, Exception {
        // prevent from importing same books simultaneously.
        ContentProviderClient client = getClient();
        long startTime = System.currentTimeMillis();

        if (Log.V_ENABLED)
            Log.v(TAG, "Import book from " + path);
        Book book = new Book();

        IFormatReader reader; 
        try {
            reader = FormatReaderFactory.createReader(getContext(), path, genre);
            reader.read(book, genre);
        } catch (FormatReaderFactory.FormatReaderFactoryException e2) {
            e2.printStackTrace();
            throw new Exception("FormatReaderFactoryException");
        } catch (IFormatReader.FormatReaderException e3) {
            e3.printStackTrace();
            throw new Exception("FormatReaderException");
        }
        catch (BadDrmException e) {
            e.printStackTrace();
            throw new BadDrmException(e.getMessage());
        }
       
        book.setPath(path);
        book.setBookContent(reader.getBookContent());
        
        Map<String, Object> book_metadata = reader.getMetadata();
        Log.w(TAG,"book_metadata == null "+ (book_metadata == null) );
        
        int ispreview = 0;
        
        // A book counts as a preview only when its file name starts with "SMPREVIEW_".
        if(path != null && FileManager.getFileName(path).startsWith("SMPREVIEW_")){
        	ispreview = 1;
        	}
        
        if(book_metadata != null){
            // The preview flag goes into the metadata map before setMetadata so it is stored with
            // the rest of the metadata.
            book_metadata.put("isPreview", ispreview);
            book.setMetadata(book_metadata, null);
        }
        
        book.setCategory(getDefaultCategory(getContext().getString(R.string.no_need_to_translate_st_name_default)));
        
        BookContent content = book.getBookContent();
        try {
            // Begin, approve and end form one provider transaction. Approve is reached only when
            // every import step returns without throwing. End always runs in the finally,
            // including after the early return below.
            client.query(LibraryImpl.CONTENT_URI_BEGIN_TRANSACTION, null, null,
                        null, null);
        if(book_metadata != null){
            addBookPosition(book_metadata, genre, 0);
            if ( importBookMetadata(book, book_metadata) ) {
                // A true result stops the import here and returns null, skipping the spine,
                // contents and TOC steps. The transaction is still ended by the finally.
                return null;
            }
        }
        importBookSpine(book, content);
        importBookContentsTable(
            book.getBookID(),
            content.getRootPoint(),
            null
        );
        
        // The TOC table is filled only for PDF files whose reader returned TOC data. Other formats
        // rely on the contents table alone.
        if ( book_metadata != null && ContentsEnums.Extension.PDF.toString().equals(book_metadata.get("filetype")) ) {
            final TreeMap<Double, Pair<String, String>> tocdata = reader.getTocData();
            if (tocdata != null) {
                importTocTable(
                    book.getBookID(),
                    tocdata,
                    genre
                );
            }
        }
        client.query(LibraryImpl.CONTENT_URI_APPROVE_TRANSACTION, null, null,
                    null, null);
        } finally {
        client.query(LibraryImpl.CONTENT_URI_END_TRANSACTION, null, null,
                    null, null);
        }
        // The parsed content is dropped once it is written to the database, so the returned Book
        // never carries it.
        book.setBookContent(null);
        long endTime = System.currentTimeMillis();
        if (Log.V_ENABLED)
            Log.v(TAG, "Import time (secs): " + (endTime - startTime) / 1000);
        
        // Purchase fields are read from the reader after the transaction has ended. They are not
        // part of what the transaction writes.
        book.setOrderId((String) reader.getMetadata().get("orderId"));
        book.setUserId((String) reader.getMetadata().get("userId"));
        book.setDrmType((String) reader.getMetadata().get("drmType"));
        book.setProductId((String) reader.getMetadata().get("productId"));
        
        // Clears the delete flag for this order and product, so re-importing a purchase marks it
        // as present again.
        updatePurchaseDeleteFlag(book.getOrderId(), book.getProductId(), false);
        
        // The extension check is case-insensitive here, so ".ACSM" also triggers the hand-off.
        if (CommonViewerManager.isCommonViewerOnlyMode() || path.toLowerCase().contains(".acsm")) {
        	importBookToCommonViewer(book);
		}
        
        return book;
    }

    /**
     * This variant replaces any stored book with the same canonical path and takes the preview
     * flag from the caller instead of the file name.
     */
    public Book importBookFromFile(String path, ContentsEnums.Genre genre, int isPreview)
            throws RemoteException, BookAlreadyImportedException, BookPathCouldNotBeResolved, Exception {
        ContentProviderClient client = getClient();
        long startTime = System.currentTimeMillis();

        String importBookCanonicalPath;
        try {
            // Canonical paths make different spellings of one file compare equal, for example
            // "/a/../b.epub" and "/b.epub".
            importBookCanonicalPath = new File(path).getCanonicalPath();
        } catch (IOException e1) {
            throw new BookPathCouldNotBeResolved(path);
        }

        // an already imported book with the same path is replaced
        loadUniqueBooks(false);
        for (Book b : uniqueBooks) {
            File f = new File(b.getPath());
            String bookCanonicalPath;
            try {
                bookCanonicalPath = f.getCanonicalPath();
            } catch (IOException e) {
                // The exception carries the path being imported, even when it was a stored book's
                // path that failed to resolve.
                throw new BookPathCouldNotBeResolved(path);
            }

            if (importBookCanonicalPath.equals(bookCanonicalPath)) {
                // Only the first match is deleted, because the loop stops there.
                deleteBook(b);
                break;
            }
        }

        if (Log.V_ENABLED)
            Log.v(TAG, "Import book from " + path);
        
        Book book = new Book();

        IFormatReader reader;
        try {
            reader = FormatReaderFactory.createReader(getContext(), path, genre);
            reader.read(book, genre);
        } catch (FormatReaderFactory.FormatReaderFactoryException e2) {
            e2.printStackTrace();
            throw new Exception("FormatReaderFactoryException");
        } catch (IFormatReader.FormatReaderException e3) {
            e3.printStackTrace();
            throw new Exception("FormatReaderException");
        }
        catch (BadDrmException e) {
            e.printStackTrace();
            throw new BadDrmException(e.getMessage());
        }
        book.setPath(path);
        book.setBookContent(reader.getBookContent());
        Map<String, Object> book_metadata = reader.getMetadata();

        Log.w(TAG,"book_metadata == null "+ (book_metadata == null) );
        if (book_metadata != null) {
            book_metadata.put("isPreview", isPreview);
            book.setMetadata(book_metadata, null);
        }

        book.setCategory(getDefaultCategory(getContext().getString(R.string.no_need_to_translate_st_name_default)));
        
        BookContent content = book.getBookContent();
        // Listeners see IN_PROGRESS before the transaction begins and INACTIVE after it ends,
        // whether the import succeeds, returns early or throws.
        setImportTransactionState(ImportTransactionState.TRANSACTION_IN_PROGRESS);
        try {
            client.query(LibraryImpl.CONTENT_URI_BEGIN_TRANSACTION, null, null, null, null);
            if (book_metadata != null) {
                addBookPosition(book_metadata, genre,isPreview);
                if (importBookMetadata(book, book_metadata)) {
                    return null;
                }
            }
            importBookSpine(book, content);
            importBookContentsTable(book.getBookID(), content.getRootPoint(),null);

            if (book_metadata != null && ContentsEnums.Extension.PDF.toString().equals(book_metadata.get("filetype")) ) {
                final TreeMap<Double, Pair<String, String>> tocdata = reader.getTocData();
                if (tocdata != null) {
                    importTocTable(book.getBookID(), tocdata, genre);
                }
            }
            client.query(LibraryImpl.CONTENT_URI_APPROVE_TRANSACTION, null, null, null, null);
        } finally {
            client.query(LibraryImpl.CONTENT_URI_END_TRANSACTION, null, null, null, null);
            setImportTransactionState(ImportTransactionState.TRANSACTION_INACTIVE);
        }

        book.setBookContent(null);
        long endTime = System.currentTimeMillis();
        if (Log.V_ENABLED)
            Log.v(TAG, "Import time (secs): " + (endTime - startTime) / 1000);
        
        book.setOrderId((String) reader.getMetadata().get("orderId"));
        book.setUserId((String) reader.getMetadata().get("userId"));
        book.setDrmType((String) reader.getMetadata().get("drmType"));
        book.setProductId((String) reader.getMetadata().get("productId"));
        
        updatePurchaseDeleteFlag(book.getOrderId(), book.getProductId(), false);
        
        if (CommonViewerManager.isCommonViewerOnlyMode() || path.toLowerCase().contains(".acsm")) {
        	importBookToCommonViewer(book);
		}
        
        return book;
    }
    
    /**
     * Null books are logged and ignored. A book is handed on only when the viewer storage exists,
     * the format is recognized and the file is not sample content.
     */
    public void importBookToCommonViewer(Book book) {
        if (book == null) {
            Log.e("CommonViewer", "Failed to import book to adobe viewer, because the book is null");
            return;
        }

        Log.v("CommonViewer", "importBookToCommonViewer RefCount : " + OnImportFinishedHandler.getImportRef());
        String szPath = book.getPath();
        FormatChecker formatchecker = new FormatChecker();
        if (CommonViewerManager.getInstance().getStillage() != null
                && formatchecker.check(szPath) != FormatChecker.SupportedFormats.UNKNOWN
                && !EPubFormatReader.isSampleContent(szPath)) {
            IImportInfoBuilder iib = ElibraryHelper.createImportInfoBuilder();

            iib.setPath(book.getPath());
            // For ACSM files the path and product id travel in a bundle alongside the import path.
            if (szPath.contains(".acsm")) {
                Bundle acsmBundle = new Bundle();
                acsmBundle.putString("acsm_path", book.getPath());
                acsmBundle.putString("acsm_product_id", book.getProductId());

                iib.setContentInfo(acsmBundle);
            }

            if (book.getDrmType() != null && book.getDrmType().equals(DrmEnums.Type.SAMSUNG)) {
                Log.d("CommonViewer", "SDRM type book. Set sdrm info to be used in common viewer");
                iib.setSdrmCoreInfo(SdrmInfoBuilder.prepareSdrmCoreInfo(getContext(), book));
                iib.setSdrmInfo(SdrmInfoBuilder.prepareSdrmInfo(getContext(), book));
            }

            Log.v("CommonViewer", "acsm is passed to Adobe Viewer. path : " + book.getPath());
            Log.v("CommonViewer", "acsm is passed to Adobe Viewer. acsm id : " + book.getPath());
            CommonViewerManager.getInstance().importAcsmToCommonViewer(iib.build(), book.getProductId());
        }
    }

    @Override
    public String getAcsmTargetFolder(String acsmPath) {
        String target;
        final Book book = loadBookByPath(acsmPath);
        // EXPERTISE and any unlisted genre share the "Books" folder with BOOK.
        if (book.getDetailGenre().equals(ContentsEnums.Genre.BOOK)) {
            target = "Books";
        } else if (book.getDetailGenre().equals(ContentsEnums.Genre.COMIC)) {
            target = "Comics";
        } else if (book.getDetailGenre().equals(ContentsEnums.Genre.MAGAZINE)) {
            target = "Magazine";
        } else if (book.getDetailGenre().equals(ContentsEnums.Genre.NEWS)) {
            target = "News";
        } else if (book.getDetailGenre().equals(ContentsEnums.Genre.EXPERTISE)) {
            target = "Books";
        } else {
            target = "Books";
        }

        Log.v("CommonViewer", "ACSM Contents("+book.getDetailGenre()+") moved folder : " + target);

        return target;
    }

    @Override
    public String updateACSMBookPath(String acsmPath, String realPath) throws RemoteException {
        final Book book = loadBookByPath(acsmPath);
        final long id = book.getBookID();
        String ret = null;
        // Nothing is written unless the stored id is positive and realPath is non-empty. The
        // method then returns null instead of the product id.
        if (0 < id && realPath != null && realPath.length() > 0) {
            final ContentProviderClient client = getClient();
            final ContentValues cv = new ContentValues();
            cv.put("unzipPath", realPath);
            cv.put("location", realPath);
            // File.length() returns 0 when realPath does not exist, so a missing file is stored
            // with size 0.
            cv.put("filesize", Long.valueOf(new File(realPath).length()));
            // Cover paths are derived from realPath. For example, "/x/a.epub" gives
            // "/x/a.epub_bookshelf.cover" and "/x/a.epub.cover".
            cv.put("cover_bookshelf", realPath + "_bookshelf.cover");
            cv.put("cover", realPath + ".cover");

            client.update(LibraryImpl.CONTENT_URI_BOOKS, cv, "_id = " + id, null);
            ret = book.getProductId();
        }
        return ret;
    }

    @Override
    public void importAdobeContentToCommonViewer(DownloadCompleteInfo info, String newPath) {
        Log.v("CommonViewer", "importBookToCommonViewer RefCount : " + OnImportFinishedHandler.getImportRef());
        // This does nothing unless both the viewer storage and info are present. The SDRM core
        // info passed on is built with no fields set.
        if (CommonViewerManager.getInstance().getStillage() != null && info != null) {
            IImportInfoBuilder iib = ElibraryHelper.createImportInfoBuilder();
            ISdrmCoreInfoBuilder sb = ElibraryHelper.createSdrmCoreBuilder();

            iib.setPath(newPath)
                    .setParams(info.getAcsm())
                    .setSdrmCoreInfo(sb.build());

            CommonViewerManager.getInstance().importPublicationToCommonViewer(iib.build());
        }
    }
   
	/**
	 * The return value is the new row id, parsed from the last segment of the URI returned by
	 * insert.
	 */
	public int addBookmark(long bookID, String text, float percent,
			String date, long spineIndex, long pdfPagenumber,
			String pageText) throws RemoteException {
		ContentProviderClient client = getClient();

		ContentValues cv = new ContentValues();
		cv.put("bookId", bookID);
		cv.put("text", text);
		cv.put("percent", percent);
		cv.put("date", date);
		cv.put("spineIndex", spineIndex);
		cv.put("pdf_pagenumber", pdfPagenumber);
		cv.put("pageText", pageText);

		String currentTime = Long.toString(System.currentTimeMillis());
		cv.put("timeStamp", currentTime);
		// When the book is not found, neither messageId nor syncstate is written, and the row
		// relies on the provider's defaults.
		if(getBookById(bookID) != null) {
			Book item = getBookById(bookID);
			
			if(item.getProductId() != null) 
				cv.put("messageId", currentTime);//new timestamp
			String userId = item.getUserId();
			// Books with a non-empty user id start unsynced. Books without one are excluded from
			// sync.
			if (userId != null && userId.length() > 0) {
				cv.put("syncstate",
						INotesInfo.NoteSyncState.NOSYCN.ordinal());
			} else {
				cv.put("syncstate",
						INotesInfo.NoteSyncState.SYNCEXCLUED.ordinal());
			}
		}
		
		return Integer.valueOf(client.insert(LibraryImpl.CONTENT_URI_BOOKMARKS, cv)
				.getLastPathSegment());
	}
	 /**
	  * Same as above, but the caller chooses syncstate regardless of the book's user id.
	  */
	 public int addBookmark(long bookID, String text, float percent, String date, long spineIndex, long pdfPagenumber, String pageText,
             int syncstate) throws RemoteException {
 		ContentProviderClient client = getClient();

 		ContentValues cv = new ContentValues();
 		cv.put("bookId", bookID);
 		cv.put("text", text);
 		cv.put("percent", percent);
 		cv.put("date", date);
 		cv.put("spineIndex", spineIndex);
 		cv.put("pdf_pagenumber", pdfPagenumber);
 		cv.put("pageText", pageText);
 		cv.put("syncstate",syncstate);
 		String currentTime = Long.toString(System.currentTimeMillis());
 		cv.put("timeStamp", currentTime);
 		if(getBookById(bookID) != null) {
			Book item = getBookById(bookID);       		
        	if(item.getProductId() != null) 
        		cv.put("messageId", currentTime);//new timestamp
 		}
 		return Integer.valueOf(client.insert(LibraryImpl.CONTENT_URI_BOOKMARKS, cv)
 				.getLastPathSegment());
 	}
	 
	 /**
	  * To insert Bookmarks with old timestamp and messageid.
	  */
	 public int addBookmark(long bookID, String text, float percent, String date, long spineIndex, long pdfPagenumber,
	             String pageText, int syncstate, long timeStamp, long messageId) throws RemoteException {
		 ContentProviderClient client = getClient();
		 ContentValues cv = new ContentValues();
		 cv.put("bookId", bookID);
		 cv.put("text", text);
		 cv.put("percent", percent);
		 cv.put("date", date);
		 cv.put("spineIndex", spineIndex);
		 cv.put("pdf_pagenumber", pdfPagenumber);
		 cv.put("pageText", pageText);
		 cv.put("syncstate",syncstate);
		 // Timestamp and messageId are stored exactly as given, so restored bookmarks keep their
		 // original identity.
		 cv.put("timeStamp", timeStamp);
		 cv.put("messageId",messageId );
		 return Integer.valueOf(client.insert(LibraryImpl.CONTENT_URI_BOOKMARKS, cv)
 				.getLastPathSegment());
	 }

	 
	public void deleteBookmarks(List<Integer> deleteList)
			throws RemoteException {
		final ContentProviderClient client = getClient();

		// Each id is deleted through its own row URI, one provider call per id. An empty list
		// makes no calls.
		for (Integer i : deleteList) {
		    final Uri deleteUri = Uri.parse(new StringBuffer(LibraryImpl.CONTENT_URI_BOOKMARKS.toString())
			    .append('/').append(i).toString());

		    final int count = client.delete(deleteUri, "", null);
		    if (Log.V_ENABLED)
			Log.v(TAG, "Library.deleteBookmarks() "
				+ new StringBuffer(" count: ").append(count).toString());

		}
	}

	public boolean setCheckPopup(long bookId, String strCheckAvgs) {
		// Non-positive ids return false without touching the database. Any positive id returns
		// true, even when the update throws, because the RemoteException is swallowed.
		if (0 >= bookId)
			return false;

		ContentProviderClient client = getClient();
		ContentValues addParams = new ContentValues();
		addParams.put("checkPopup", strCheckAvgs);

		try {
			client.update(LibraryImpl.CONTENT_URI_BOOKS, addParams, "_id= "
				+ bookId, null);
		} catch (RemoteException e) {
		}

		return true;
	}

	public void setBookPageTurnDirection(final long bookId, final int direction) {

		final ContentProviderClient client = getClient();
		try {
			final ContentValues cv = new ContentValues();
			cv.put("direction", direction);
			// No id check is made here. A non-positive id matches no rows in the _id selection.
			client.update(LibraryImpl.CONTENT_URI_BOOKS, cv, "_id=" + bookId, null);
		} catch (RemoteException e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	public static boolean checkSDcard(Context cnt, boolean isWithToast) {


		// This depends on the static library instance having been assigned before the call.
		return library.checkSDcardState(cnt, isWithToast);
	}

	
	/**
	 * save the last page
	 * 
	 * @return boolean
	 */
	public boolean saveGoToPage(Book book, int totalPage, final int currentPage) {
		// Update the current page and page count in the database

		long bookId = book.getBookID();
		final ContentProviderClient client = getClient();
		final ContentValues cv = new ContentValues();
		cv.put("current_page", currentPage);
		cv.put("page_count", totalPage);

		try {
			client.update(LibraryImpl.CONTENT_URI_BOOKS, cv, "_id = " + bookId, null);
		} catch (RemoteException e) {
			if (Log.V_ENABLED)
				e.printStackTrace();
		}
		// Always returns true. A failed update is only printed when verbose logging is on.
		return true;
	}

    
    public void setImportTransactionListener(ImportListener l){
        importListener = l;
    }
    private ImportListener importListener = null;
    
    public ImportTransactionState getImportTransactionState() {
        return importState;
    }
    
    private void setImportTransactionState(ImportTransactionState st) {
        this.importState = st;
        // The listener is called on the thread that changes the state, including when the new
        // state equals the old one.
        if ( importListener!=null) {
            importListener.onChangedTransactionState(st);
        }
    }
   

	/**
	 * Check whether productId is in the purchase list
	 * @param productId product to look for
	 * @return boolean
	 */
	public boolean hasListProductId(String productId) {		
		ContentProviderClient client = getClient();
		Cursor u = null;
		try {
			 // Any exception, including a null cursor, yields false, as does an empty result.
			 u = client.query(LibraryImpl.CONTENT_URI_PURCHASE, null,
				"productId = ?",
				new String[] { productId }, null);
			 
			 if (u.getCount() > 0) {
     				return true;
     			}
		} catch (Exception e) {
			if (Log.V_ENABLED)
				e.printStackTrace();
		}
		finally {
			 if (u != null) {
		            u.close();
		        }

		}
		return false;
	}

	public boolean hasListProductIdNotRental(String productId) {		
        ContentProviderClient client = getClient();
        Cursor u = null;
        try {
            u = client.query(LibraryImpl.CONTENT_URI_PURCHASE, null,
                "productId = ? AND orderType = 1",
                new String[] { productId }, null);
            if (u.getCount() > 0) {
                return true;
            }
        } catch (Exception e) {
            if (Log.V_ENABLED)
                e.printStackTrace();
        }
        finally {
             if (u != null) {
                    u.close();
                }

        }
        return false;
    }

	/**
	 * A row must match both the product id and the order id.
	 */
	public boolean hasListProductOrderId(String productId, String OrderId) {		
        ContentProviderClient client = getClient();
        Cursor u = null;
        try {
             u = client.query(LibraryImpl.CONTENT_URI_PURCHASE, null,
                "productId = ? AND orderId = ?",
                new String[] { productId, OrderId }, null);
             if (u.getCount() > 0) {
                    return true;
                }
        } catch (Exception e) {
            if (Log.V_ENABLED)
                e.printStackTrace();
        }
        finally {
             if (u != null) {
                    u.close();
                }

        }
        return false;
    }

	public Book loadAnySamsungBookFromDb() {
		int _idIndex;
		Book book = null;
		ContentProviderClient client = getClient();
		Cursor c = null;
		try {
			// The DRM type is inlined as a quoted literal in the selection rather than passed as
			// an argument.
			c = client.query(LibraryImpl.CONTENT_URI_BOOKS, null, "drmType"
					+ " = '" + DrmEnums.Type.SAMSUNG.toString() + "'", null, null);
		} catch (Exception e) {
			Log.i(TAG, "Exception happens while NEWS DB loading");
			if (Log.V_ENABLED)
				e.printStackTrace();
		}
		// A failed query leaves c null and the method returns null. Only the first matching row is
		// loaded, so with several matches which one is returned depends on the provider's row
		// order.
		if (c != null) {
			_idIndex = c.getColumnIndex("_id");
			if (c.moveToFirst()) {
				book = getBookById(c.getInt(_idIndex));
			} else {
				Log.i(TAG, "No Information in the NEWS db table");
			}
			c.close();
		}
		return book;
	}
		
}
