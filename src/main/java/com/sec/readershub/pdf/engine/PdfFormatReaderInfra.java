/*
 * Builds the metadata map and table of contents that the reader interface exposes for a PDF file
 * at a fixed path. The constructor stores the path and application context, and either read method
 * must run before the getters return anything useful. read(Book) takes title, author and cover
 * from PdfMetaParserInfra. read(Book, Genre) first opens a StoreMetaParser and takes descriptive
 * fields from the store meta file when there is one, otherwise from the PDF. Both methods write a
 * JPEG bookshelf cover next to the book when needed and record its path. The getters return the
 * live fields, and nothing is cleared between reads except on a bad file path.
 */
package com.sec.readershub.pdf.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;

import com.samsung.common.bitmap.BitmapUtils;
import com.samsung.common.debug.Log;
import com.sec.readershub.common.engine.docmanager.StoreMetaParser;
import com.sec.readershub.common.engine.drmmanager.DrmUtil;
import com.sec.readershub.common.engine.exceptionutil.BadDrmException;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.common.model.dbmanager.NewsVO;
import com.sec.readershub.common.model.drmmanager.DrmEnums;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.BookContent;
import com.sec.readershub.epub.view.ebook.format.IFormatReader;
import com.sec.readershub.pdf.model.BadFilePathException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keys written by an earlier read stay in mMetadata unless a later read overwrites them, and
 * mTocMap only ever grows, so reusing one instance merges results.
 */
@SuppressWarnings("ConstantConditions")
public class PdfFormatReaderInfra implements IFormatReader {

    private static final String TAG = "PdfFormatReaderInfra";
    private final String mFileNameFull;
    private BookContent mBookContent;
    /**
     * Sorted ascending by its Double key. Only read(Book, Genre) fills it, through putAll, so an
     * entry with an existing key is replaced and all other entries accumulate.
     */
    private TreeMap<Double, Pair<String, String>> mTocMap = new TreeMap<Double, Pair<String, String>>();
    /**
     * Values are Object because they mix strings from the parsers with whatever the page count,
     * file size and DRM getters return.
     */
    private final Map<String, Object> mMetadata = new HashMap<String, Object>();
    private Context mContext;

    public PdfFormatReaderInfra(Context context, final String filepath) {

        // The application context is kept instead of the caller's, so a long-lived reader holds no
        // Activity. It is passed to the PDF parser and to DrmUtil.
        mContext = context.getApplicationContext();
        mFileNameFull = filepath;
    }

    @Override
    public BookContent getBookContent() {
        // Both read methods set this field to null.
        return mBookContent;
    }

    @Override
    public Map<String, Object> getMetadata() {
        // The map itself is returned, so changes made by a caller or by a later read are visible
        // through the same reference.
        return mMetadata;
    }

    @Override
    public TreeMap<Double, Pair<String, String>> getTocData() {
        return mTocMap;
    }

    /**
     * The book argument is not consulted. If the parser cannot be opened, the method returns
     * quietly and leaves only format and location in the map.
     */
    @Override
    public void read(final Book book) throws FormatReaderException {

        FileOutputStream out = null;
        PdfMetaParserInfra parser = null;
        String coverpath = null;
        mBookContent = null;

        mMetadata.put("format", "pdf");
        mMetadata.put("location", mFileNameFull);

        // use pdf parser
        try {
            // Every exception from the parser constructor, DRM or not, ends the read without
            // rethrowing.
            parser = new PdfMetaParserInfra(mFileNameFull, mContext);
        } catch (BadDrmException e) {
            Log.w(TAG, "[BadDrmException] read(Book book) > PdfMetaParserInfra()");
            return;
        } catch (BadFilePathException e) {
            Log.w(TAG, "[BadFilePathException] read(Book book) > PdfMetaParserInfra()");
            return;
        } catch (Exception e) {
            Log.w(TAG, "[Exception] read(Book book) > PdfMetaParserInfra()");
            return;
        }

        // get cover
        coverpath = mFileNameFull + "_bookshelf.cover";
        Bitmap bitmap = parser.getCover();
        if (bitmap != null) {
            File file = new File(coverpath);
            try {
                // createNewFile does nothing if the file already exists, and the stream then
                // truncates and overwrites it, so the cover is regenerated on every call.
                file.createNewFile();
                out = new FileOutputStream(file);
                // The image is saved as JPEG at quality 100 even though the file name has no .jpg
                // suffix. A write failure is logged, the file removed and no cover reported.
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    throw new IOException("compress failed");
                }
            } catch (Exception e) {
                Log.w(TAG, " read(Book book) : [Exception]");
                file.delete();
                // An empty string, not null, marks a failed write, and the partially written file
                // is deleted first.
                coverpath = "";
            } finally {
                // flush and close sit in separate try blocks so that close still runs when flush
                // fails.
                if (out != null) {
                    try {
                        out.flush();
                    } catch (IOException e) { Log.w(TAG, " read(Book book) : [IOException]"); }
                    try {
                        out.close();
                    } catch (IOException e) { Log.w(TAG, " read(Book book) : [IOException]"); }
                }
            }
        } else {
            coverpath = "";
        }

        // The bitmap is recycled whether or not writing it succeeded.
        if (null != bitmap) {
            BitmapUtils.recycle(bitmap);
        }

        // For a book at /books/a.pdf the value is /books/a.pdf_bookshelf.cover, or "" when the PDF
        // had no cover or the write failed.
        mMetadata.put("cover_bookshelf", coverpath);
        mMetadata.put("author", parser.getAuthor());
        mMetadata.put("title", parser.getTitle());
        mMetadata.put("description", parser.getDescription());
        mMetadata.put("publisher", parser.getPublisher());
        mMetadata.put("identifier", parser.getIdentifier());
        mMetadata.put("rights", parser.getRights());

        // Closing is only reached on the success path, after every getter call on the parser.
        parser.closeParser();

    }

    /**
     * Intentionally empty: news content is not read by this reader and no metadata is set.
     */
    @Override
    public void read(final NewsVO news, ContentsEnums.Genre genre) throws FormatReaderException, BadDrmException {

        //not support

    }

    /**
     * Unlike read(Book), this method rethrows DRM failures as BadDrmException. genre must be
     * non-null because toString is called on it.
     */
    @Override
    public void read(final Book book, ContentsEnums.Genre genre) throws FormatReaderException, BadDrmException {

        FileOutputStream out = null;
        PdfMetaParserInfra parser = null;
        String coverpath = null;
        mBookContent = null;

        mMetadata.put("format", "pdf");
        mMetadata.put("location", mFileNameFull);
        mMetadata.put("filetype", ContentsEnums.Extension.PDF.toString());
        mMetadata.put("detailGenre", genre.toString());

        // If the store parser cannot be created, the method returns with only the format,
        // location, filetype and detailGenre keys.
        StoreMetaParser storeparser = null;
        try {
            storeparser = new StoreMetaParser(mFileNameFull);
        } catch(Exception e) {
            Log.w(TAG, "[EXCEPTION] : read(Book book, ContentsEnums.Genre genre) > StoreMetaParser()");
            return;
        }
        mMetadata.put("filesize", storeparser.getFileSize());
        mMetadata.put("downDate", storeparser.getDownDate());
        // FREE is a default. Both branches overwrite it with parser.getDrmType once the PDF parser
        // opens.
        mMetadata.put("drmType", DrmEnums.Type.FREE.toString());

        // The string "nofile" is the parser's sentinel for a missing store meta file. It selects
        // between store-supplied and PDF-supplied descriptive fields.
        if (!"nofile".equals(storeparser.getMetaFilePath(mFileNameFull))) {
            mMetadata.put("title", storeparser.getProductTitle());
            mMetadata.put("publisher", storeparser.getPublisher());
            mMetadata.put("date", storeparser.getDate());
            mMetadata.put("author", storeparser.getAuthor());
            mMetadata.put("store", storeparser.getStore());
            mMetadata.put("productId", storeparser.getProductId());
            mMetadata.put("summary", storeparser.getSummary());
            // Description is filled from the same summary value, so both keys hold identical text.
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

            // For store code "03" the login id is given to DrmUtil before the DRM-aware PDF parser
            // is constructed below.
            if (storeparser.getStore().equals("03")) {
                DrmUtil.setUserId(storeparser.getLoginId(), mContext);
            }

            // use pdf parser
            try {
                // Only these two exceptions are caught. A bad path clears the whole map, including
                // file size and store fields, and other exceptions propagate to the caller.
                parser = new PdfMetaParserInfra(mFileNameFull, mContext);
            } catch (BadFilePathException e) {
                Log.w(TAG, "[BadFilePathException] : read(Book book, ContentsEnums.Genre genre) > PdfMetaParserInfra()");
                mMetadata.clear();
                return;
            } catch (BadDrmException e) {
                Log.w(TAG, "[BadDrmException] : read(Book book, ContentsEnums.Genre genre) > PdfMetaParserInfra()");
                throw new BadDrmException(e.getMessage());
            }

            // "nofile" becomes null for the cover key, whereas a missing bookshelf cover is
            // recorded as "".
            coverpath = storeparser.getCoverImageFilePath(mFileNameFull);
            String bookshelfCoverPath = storeparser.getCoverBookshelfPath();

            if (true == "nofile".equals(coverpath)) {
                coverpath = null;
            }

            // With no bookshelf path from the store, the same default name used by read(Book) is
            // used.
            if (bookshelfCoverPath == null) {
                bookshelfCoverPath = mFileNameFull + "_bookshelf.cover";
            }
            // An existing bookshelf file is reused as is, so the PDF cover is decoded only when
            // the file is missing.
            if (!FileManager.isExistFile(bookshelfCoverPath)) {

                Bitmap bitmap = parser.getCover();

                if (bitmap != null) {
                    File file = new File(bookshelfCoverPath);
                    try {
                        file.createNewFile();
                        out = new FileOutputStream(file);
                        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                            throw new IOException("compress failed");
                        }
                    } catch (Exception e) {
                        Log.w(TAG, "[Exception] : read(Book book, ContentsEnums.Genre genre) > FileOutputStream()");
                        file.delete();
                        // The path is blanked so the map never points at the deleted file.
                        bookshelfCoverPath = "";
                    } finally {
                        if (out != null) {
                            try {
                                out.flush();
                            } catch (IOException e) {
                                Log.w(TAG, "[IOException] : read(Book book, ContentsEnums.Genre genre) > out.flush()");
                            }
                            try {
                                out.close();
                            } catch (IOException e) {
                                Log.w(TAG, "[IOException] : read(Book book, ContentsEnums.Genre genre) > out.close()");
                            }
                        }
                    }
                } else {
                    bookshelfCoverPath = "";
                }
                if (bitmap != null)
                    BitmapUtils.recycle(bitmap);
            }

            mMetadata.put("cover", coverpath);
            mMetadata.put("cover_bookshelf", bookshelfCoverPath);

            // By this point parser is set, because its constructor either succeeded or this method
            // already returned or threw.
            if (parser != null) {
                mMetadata.put("drmType", parser.getDrmType());
                mMetadata.put("startDrmDate", parser.getStartDrmDate());
                mMetadata.put("endDrmDate", parser.getEndDrmDate());

                if (null != parser.getTocData()) {
                    // Merges into the existing map rather than replacing it, so TOC entries from
                    // earlier reads remain.
                    mTocMap.putAll(parser.getTocData());
                }

                // Page count comes from the PDF in both branches. It is the only structural value
                // stored besides the TOC.
                mMetadata.put("page_count", parser.getPageCount());
            }
        } else   // no store meta file
        {
            // use pdf parser
            try {
                // The catch order differs from the store branch, but the outcome is the same: DRM
                // errors are rethrown and a bad path clears the map and returns.
                parser = new PdfMetaParserInfra(mFileNameFull, mContext);
            } catch (BadDrmException e) {
                Log.w(TAG, "[BadDrmException] : read(Book book, ContentsEnums.Genre genre) > PdfMetaParserInfra()");
                throw new BadDrmException(e.getMessage());
            } catch (BadFilePathException e) {
                Log.w(TAG, "[BadFilePathException] : read(Book book, ContentsEnums.Genre genre) > PdfMetaParserInfra()");
                mMetadata.clear();
                return;
            }

            // The cover paths are still requested from the store parser even though no meta file
            // exists. Its answers decide whether "nofile" or a default path is used.
            coverpath = storeparser.getCoverImageFilePath(mFileNameFull);
            String bookshelfCoverPath = storeparser.getCoverBookshelfPath();

            if (true == "nofile".equals(coverpath)) {
                coverpath = null;
            }
            if (bookshelfCoverPath == null) {
                bookshelfCoverPath = mFileNameFull + "_bookshelf.cover";
            }

            if (!FileManager.isExistFile(bookshelfCoverPath)) {
                // get cover
                Bitmap bitmap = parser.getCover();

                if (bitmap != null) {
                    File file = new File(bookshelfCoverPath);
                    try {
                        file.createNewFile();
                        out = new FileOutputStream(file);
                        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                            throw new IOException("compress failed");
                        }
                    } catch (Exception e) {
                        Log.w(TAG, "[EXCEPTION] : read(Book book, ContentsEnums.Genre genre) > FileOutputStream()");
                        file.delete();
                        bookshelfCoverPath = "";
                    } finally {
                        if (out != null) {
                            try {
                                out.flush();
                            } catch (IOException e) {
                                Log.w(TAG, "[IOException] : read(Book book, ContentsEnums.Genre genre) > out.flush()");
                            }
                            try {
                                out.close();
                            } catch (IOException e) {
                                Log.w(TAG, "[IOException] : read(Book book, ContentsEnums.Genre genre) > out.close()");
                            }
                        }
                    }
                } else {
                    bookshelfCoverPath = "";
                }

                if (bitmap != null)
                    BitmapUtils.recycle(bitmap);
            }

            mMetadata.put("cover", coverpath);
            mMetadata.put("cover_bookshelf", bookshelfCoverPath);

            if (parser != null) {
                // Without store metadata, the descriptive fields come from the PDF itself, plus
                // identifier and rights, which the store branch does not set.
                mMetadata.put("title", parser.getTitle());
                mMetadata.put("publisher", parser.getPublisher());
                mMetadata.put("description", parser.getDescription());
                mMetadata.put("author", parser.getAuthor());
                mMetadata.put("identifier", parser.getIdentifier());
                mMetadata.put("rights", parser.getRights());
                mMetadata.put("drmType", parser.getDrmType());
                mMetadata.put("startDrmDate", parser.getStartDrmDate());
                mMetadata.put("endDrmDate", parser.getEndDrmDate());

                if (null != parser.getTocData()) {
                    mTocMap.putAll(parser.getTocData());
                }

                mMetadata.put("page_count", parser.getPageCount());
            }
        }

        // The parser is closed once, after whichever branch ran, and only when the method reaches
        // its end.
        if (parser != null) {
            parser.closeParser();
        }
    }
}
