/*
 * Gathers descriptive, store and DRM metadata for one ACSM file into a string-keyed map, and
 * collects its table of contents into a map ordered by Double keys. The reader framework reads
 * both maps through the getters after a read call. The genre-aware read prefers the store sidecar
 * parsed by StoreMetaParser and falls back to AcsmMetaParser values when that parser reports no
 * meta file. Both maps are fields reused across calls, and no method here clears them, so entries
 * from an earlier read remain unless a later read overwrites them.
 */
package com.sec.readershub.acsm.engine;

import android.content.Context;
import android.util.Pair;

import com.samsung.common.debug.Log;
import com.sec.readershub.common.engine.docmanager.StoreMetaParser;
import com.sec.readershub.common.engine.drmmanager.DrmUtil;
import com.sec.readershub.common.engine.exceptionutil.BadDrmException;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.common.model.dbmanager.NewsVO;
import com.sec.readershub.common.model.drmmanager.DrmEnums;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.BookContent;
import com.sec.readershub.epub.view.ebook.format.IFormatReader;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class AcsmFormatReader implements IFormatReader {
    private static final String TAG = "AcsmFormatReader";
    Context mContext;
    private BookContent mBookContent;
    String mFileFullName;
    /**
     * Ordered by its Double key, so getTocData hands back entries sorted ascending; putAll from a
     * parser replaces any existing pair under an equal key.
     */
    private TreeMap<Double, Pair<String, String>> mTocMap = new TreeMap<Double, Pair<String, String>>();
    /**
     * Final and created once, so a caller holding the map from getMetadata sees every later read
     * keep writing into that same instance.
     */
    private final Map<String, Object> mMetadata = new HashMap<String, Object>();

    /**
     * Only stores the context and path; nothing is parsed until one of the read overloads runs.
     */
    public AcsmFormatReader(Context context, String FileNameFull) {
        mContext = context;
        mFileFullName = FileNameFull;
    }

    @Override
    public BookContent getBookContent() {
        return mBookContent;
    }

    @Override
    public Map<String, Object> getMetadata() {
        return mMetadata;
    }

    @Override
    public TreeMap<Double, Pair<String, String>> getTocData() {
        return mTocMap;
    }

    @Override
    public void read(Book book) throws FormatReaderException {
        String bookshelfCoverPath;

        // Reset at the start of every read, and no shown path assigns it again, so getBookContent
        // returns null after a read here.
        mBookContent = null;

        // Written before any parsing so that even an early return leaves the format and location
        // entries in place.
        mMetadata.put("format", "acsm");
        mMetadata.put("location", mFileFullName);

        AcsmMetaParser parser = null;

        try {
            parser = new AcsmMetaParser(mFileFullName, mContext);
        } catch (Exception e) {
            Log.w(TAG, "[Exception] read(Book book) > AcsmMetaParser()");
            // Returns without throwing, so a parser failure leaves only format and location in the
            // map, and callers get no exception to tell it apart from success.
            return;
        }

        // Derived by suffix, e.g. /books/x.acsm gives /books/x.acsm_bookshelf.cover.
        bookshelfCoverPath = mFileFullName + "_bookshelf.cover";

        mMetadata.put("cover_bookshelf", bookshelfCoverPath);

        mMetadata.put("author", parser.getAuthor());
        mMetadata.put("title", parser.getTitle());
        mMetadata.put("description", parser.getDescription());
        mMetadata.put("publisher", parser.getPublisher());
        mMetadata.put("identifier", parser.getIdentifier());
        mMetadata.put("rights", parser.getRights());
    }

    @Override
    public void read(Book book, ContentsEnums.Genre genre) throws FormatReaderException, BadDrmException {
        String coverPath;
        String bookshelfCoverPath;

        mBookContent = null;

        // all files have format, mFileFullName and filetype values
        mMetadata.put("format", "acsm");
        mMetadata.put("location", mFileFullName);

        // filetype and detailGenre come from enum toString and are set before store parsing, so
        // they survive a StoreMetaParser failure.
        mMetadata.put("filetype", ContentsEnums.Extension.ACSM.toString());

        // all files should support detailGenre
        mMetadata.put("detailGenre", genre.toString());

        StoreMetaParser storeparser = null;

        try {
            storeparser = new StoreMetaParser(mFileFullName);
        } catch (Exception e) {
            Log.w(TAG, "[EXCEPTION] : read(Book book, ContentsEnums.Genre genre) > StoreMetaParser()");
            // This early return leaves only format, location, filetype and detailGenre, and no
            // exception reaches the caller.
            return;
        }

        mMetadata.put("filesize", storeparser.getFileSize());
        mMetadata.put("downDate", storeparser.getDownDate());
        // FREE is the default; both branches below replace it with the ACSM parser's DRM type.
        mMetadata.put("drmType", DrmEnums.Type.FREE.toString());

        // "nofile" is the value getMetaFilePath returns when no store meta file exists; any other
        // value means the store sidecar supplies the descriptive fields.
        if (!"nofile".equals(storeparser.getMetaFilePath(mFileFullName))) {
            mMetadata.put("title", storeparser.getProductTitle());
            mMetadata.put("publisher", storeparser.getPublisher());
            mMetadata.put("date", storeparser.getDate());
            mMetadata.put("author", storeparser.getAuthor());
            mMetadata.put("store", storeparser.getStore());
            mMetadata.put("productId", storeparser.getProductId());
            mMetadata.put("summary", storeparser.getSummary());
            // The store summary fills both summary and description, so in this branch description
            // never comes from the ACSM parser.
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

            // Only when the store code equals "03" is the login id handed to DrmUtil together with
            // the context; no other store triggers that call here.
            if (storeparser.getStore().equals("03")) {
                DrmUtil.setUserId(storeparser.getLoginId(), mContext);
            }

            // In this branch the ACSM parser contributes only the DRM type, the DRM dates and the
            // TOC; the descriptive fields stay as the store gave them.
            AcsmMetaParser parser = new AcsmMetaParser(mFileFullName, mContext);

            {
                coverPath = storeparser.getCoverImageFilePath(mFileFullName);
                bookshelfCoverPath = storeparser.getCoverBookshelfPath();
                // A "nofile" cover path is stored under cover as null, not as the sentinel string.
                if (true == "nofile".equals(coverPath)) {
                    coverPath = null;
                }

                // Without a stored bookshelf path, the same suffix rule as read(Book) applies.
                if (bookshelfCoverPath == null) {
                    bookshelfCoverPath = mFileFullName + "_bookshelf.cover";
                }

                mMetadata.put("cover", coverPath);
                mMetadata.put("cover_bookshelf", bookshelfCoverPath);
            }

            if (parser != null) {
                mMetadata.put("drmType", parser.getDrmType());
                mMetadata.put("startDrmDate", parser.getStartDrmDate());
                mMetadata.put("endDrmDate", parser.getEndDrmDate());

                if (parser.getTocData() != null) {
                    mTocMap.putAll(parser.getTocData());
                }
            }


        } else { // no store meta file

            // Without store meta, every descriptive field plus identifier and rights comes from
            // the ACSM parser, while filesize and downDate still come from the store parser above.
            AcsmMetaParser parser = new AcsmMetaParser(mFileFullName, mContext);

            {
                coverPath = storeparser.getCoverImageFilePath(mFileFullName);
                bookshelfCoverPath = storeparser.getCoverBookshelfPath();
                if (true == "nofile".equals(coverPath)) {
                    coverPath = null;
                }

                if (bookshelfCoverPath == null) {
                    bookshelfCoverPath = mFileFullName + "_bookshelf.cover";
                }

                mMetadata.put("cover", coverPath);
                mMetadata.put("cover_bookshelf", bookshelfCoverPath);
            }

            if (parser != null) {
                mMetadata.put("title", parser.getTitle());
                mMetadata.put("publisher", parser.getPublisher());
                mMetadata.put("description", parser.getDescription());
                mMetadata.put("author", parser.getAuthor());

                mMetadata.put("identifier", parser.getIdentifier());
                mMetadata.put("rights", parser.getRights());
                mMetadata.put("drmType", parser.getDrmType());
                mMetadata.put("startDrmDate", parser.getStartDrmDate());
                mMetadata.put("endDrmDate", parser.getEndDrmDate());

                // The null check is needed because AcsmMetaParser starts its TOC map as null.
                if (parser.getTocData() != null) {
                    mTocMap.putAll(parser.getTocData());
                }
            }
        }
    }

    @Override
    public void read(NewsVO news, ContentsEnums.Genre genre) throws FormatReaderException ,BadDrmException {
    }
}
