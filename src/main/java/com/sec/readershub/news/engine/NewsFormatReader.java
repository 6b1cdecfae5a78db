/*
 * Reads a newspaper package file into a string-keyed metadata map and keeps its list and page info
 * for later getters. Only read(NewsVO, Genre) does real work: it records the path and takes the
 * login id from a store meta parser. It then builds a news meta parser, rejects anything but the
 * NEWS genre with a CHOSUN or JOONGANG zip type, writes the cover as a JPEG beside the package,
 * and copies the parsed fields into the map. The other read overloads only log, and the book
 * content and table of contents are null. Callers should use getMetadata, getNewsListInfo and
 * getNewsPageInfo only after that read returns without throwing.
 */
package com.sec.readershub.news.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;

import com.samsung.common.bitmap.BitmapUtils;
import com.samsung.common.debug.Log;
import com.sec.readershub.common.engine.docmanager.StoreMetaParser;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.common.model.dbmanager.NewsVO;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.BookContent;
import com.sec.readershub.epub.view.ebook.format.IFormatReader;
import com.sec.readershub.news.engine.parser.NewsMetaParser;
import com.sec.readershub.news.model.NewsListInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class NewsFormatReader implements IFormatReader {

    private static final String TAG = "NewsFormatReader";
    // Data members
    private final Map<String, Object> mMetadata;

    private NewsListInfo mNewsListInfo;
    private final String mFileNameFull;

    private NewsPageInfo mNewPageInfo;

    /**
     * The context is not kept; only the package path is stored.
     */
    public NewsFormatReader(Context context, String fileNameFull) {
        mMetadata = new HashMap<String, Object>();
        mFileNameFull = fileNameFull;
    }

    @Override
    public BookContent getBookContent() {
        return null;
    }

    @Override
    public Map<String, Object> getMetadata() {
        return mMetadata;
    }

    @Override
    public void read(Book book) throws FormatReaderException {
        // The exception is thrown and caught right here, so the call only logs and returns, leaves
        // the metadata empty and never raises FormatReaderException.
        try {
            Log.w(TAG, "Use wrong method : read(Book book) ");
            throw new Exception();
        } catch (Exception e) {
            Log.d(TAG, "read(Book book) Exception");
        }
    }

    @Override
    public void read(Book book, ContentsEnums.Genre genre) throws FormatReaderException {
        try {
            Log.w(TAG, "Use wrong method : read(Book book, Genre genre) ");
            throw new Exception();
        } catch (Exception e) {
            Log.d(TAG, "read(Book book, Genre genre) Exception");
        }
    }

    @Override
    public void read(NewsVO news, ContentsEnums.Genre genre) throws FormatReaderException {

        boolean errorFlag = false;

        // zipPath is put first, so it is the only key present when the store meta parser cannot be
        // built and the method returns early below.
        mMetadata.put("zipPath", mFileNameFull);

        StoreMetaParser storeparser = null;
        String login_id = null;


        try {
            storeparser = new StoreMetaParser(mFileNameFull);
        } catch (Exception e) {

            e.printStackTrace();
            // Returns without throwing, so the caller's only sign of this failure is a map that
            // holds just zipPath.
            return;
        }

        String login_file = storeparser.getMetaFilePath(mFileNameFull);

        // A missing store meta file yields an empty userId instead of a login id lookup.
        if ("nofile".equals(login_file)) {
            login_id = "";
            mMetadata.put("userId", login_id);
        } else {
            login_id = storeparser.getLoginId();
            mMetadata.put("userId", login_id);
        }


        NewsMetaParser parser = null;
        try {
            parser = new NewsMetaParser(mFileNameFull);
        } catch (Exception e) {
            Log.d(TAG, "read(NewsVO news, Genre genre) Exception");
            errorFlag = true;
            // With errorFlag set, the finally block skips its checks, so this exception is the one
            // that propagates.
            throw new FormatReaderException("Cannot parse news meta!");
        } finally {
            // Genre and zip type are only validated when the parser could be created
            if (!errorFlag) {
                // These checks run only after a successful parse. Throwing here stops the method
                // before any cover is written for a non-NEWS genre or another zip type.
                if (ContentsEnums.Genre.NEWS != genre) {
                    throw new FormatReaderException("Only support in NEWSPAPER category!");
                }

                String zipType = parser.getZipType();
                // A null zip type becomes empty so both comparisons fail and raise the
                // unsupported-content exception instead of a null pointer error.
                if (zipType == null) {
                    zipType = "";
                }

                if (!ContentsEnums.ZipType.CHOSUN.toString().equals(zipType) && !ContentsEnums.ZipType.JOONGANG.toString().equals(zipType)) {
                    throw new FormatReaderException("Support only newpaper contents(CHOSUN, JOONGANG)!");
                }
            }
        }

        // For a package at /x/a.zip the cover is written to /x/a.zip_bookshelf.cover.
        String coverbook = mFileNameFull + "_bookshelf" + ".cover";
        Bitmap cover = parser.getCover(parser.getImagePath());

        FileOutputStream out = null;
        if (cover != null) {
            File file = new File(coverbook);
            try {
                file.createNewFile();
                out = new FileOutputStream(file);
                cover.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (Exception e) {
                Log.d(TAG, "read(NewsVO news, Genre genre) : Exception");
                // An empty coverBookshelf value means no usable cover file, the same value used
                // when the parser returns no bitmap.
                coverbook = "";
            } finally {
                if (out != null) {
                    try {
                        // Flush and close are tried separately so the stream is still closed when
                        // flushing fails.
                        out.flush();
                    } catch (IOException e) {
                        Log.d(TAG, "read(NewsVO news, Genre genre) : IOException");
                    }
                    try {
                        out.close();
                    } catch (IOException e) {
                        Log.d(TAG, "read(NewsVO news, Genre genre) : IOException");
                    }
                }
            }
        } else {
            coverbook = "";
        }
        if (cover != null) {
            // The bitmap is recycled after the write attempt whether or not it succeeded, so it
            // must not be used past this point.
            BitmapUtils.recycle(cover);
        }

        mMetadata.put("title", parser.getTitle());
        mMetadata.put("imagePath", parser.getImagePath());
        mMetadata.put("coverBookshelf", coverbook);
        mMetadata.put("cpCode", parser.getCpCode());
        mMetadata.put("copyright", parser.getCopyright());
        mMetadata.put("downDate", parser.getDownDate());
        mMetadata.put("issueDate", parser.getIssueDate());
        mMetadata.put("fileSize", parser.getFileSize());
        // This stores the raw zip type, which may be null even though the check above compared an
        // empty fallback.
        mMetadata.put("zipType", parser.getZipType());
        mMetadata.put("issueOrder", parser.getIssueOrder());

        mNewsListInfo = parser.getNewsListInfo();
        mNewPageInfo = parser.getNewsPageInfo();


    }

    /**
     * Null until read(NewsVO, Genre) has completed.
     */
    public NewsListInfo getNewsListInfo() {
        return mNewsListInfo;
    }

    public NewsPageInfo getNewsPageInfo() {
        return mNewPageInfo;
    }

    @Override
    public TreeMap<Double, Pair<String, String>> getTocData() {
        return null;
    }



}
