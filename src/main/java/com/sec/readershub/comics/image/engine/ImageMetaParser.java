/*
 * Reads a comic stored as a zip archive or as a directory of images and derives its metadata:
 * title, page count, cover path, DRM type and dates, and a content type chosen from marker XML
 * files. Both constructors run getMetaParser, which uses setContentsPath to pick a dot-prefixed
 * extraction folder next to the archive, extracts into it, then scans it. Image names are ordered
 * by the digits they contain (sortByName with extractNumbers), and DRM is read from the first
 * image or from main.xml. Decrypted cover bytes left in mImgBytes are used up by the first
 * getCover call; after that, getCover decodes and downsamples the cover file. Tiny placeholder
 * files recognized by isSampleContent end parsing early with a fixed title instead of an
 * exception.
 */
package com.sec.readershub.comics.image.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.samsung.common.bitmap.BitmapUtils;
import com.samsung.common.debug.Log;
import com.sec.readershub.common.engine.docmanager.ExtensionChecker;
import com.sec.readershub.common.engine.drmmanager.DrmUtil;
import com.sec.readershub.common.engine.exceptionutil.BadDrmException;
import com.sec.readershub.common.engine.exceptionutil.EbookException;
import com.sec.readershub.common.engine.fileutil.ArchiveUtil;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.common.model.drmmanager.DrmEnums;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class ImageMetaParser {
    /* package */final private String TAG = "ImageMetaParser";
    /**
     * Reference size in bytes for cover downsampling: getCover divides the cover file size by it
     * to pick inSampleSize.
     */
    public final Long COVER_IMAGE_DEFAULT_SIZE = 105648L;

    /**
     * Target cover bitmap size; getCover scales to exactly 264 by 350, ignoring the source aspect
     * ratio.
     */
    public final int COVER_WIDTH = 264;
    public final int COVER_HEIGHT = 350;

    /**
     * Empty until setContentsPath runs; an unsupported extension leaves name and root empty.
     */
    private String mSrcPath = "";
    private String mContentName = "";
    private String mContentRoot = "";
    private String mTitle;
    private String mAuthor;
    private String mDescription;
    private String mDate;
    private int mTotalPage;
    private String mPublisher;
    private String mIidentifier;
    private String mRights;
    private String mCoverImagePath;
    private String mStartDrmDate;
    private String mEndDrmDate;
    private DrmEnums.Type mDrmType;
    private String mZipType;
    /**
     * Decrypted cover bytes, set only for KYOBO, SAMSUNG or CHOSUN covers; getCover decodes them
     * once and then clears the field.
     */
    private byte[] mImgBytes;

    /**
     * Constructor
     * 
     * @param filePath
     * @param cxt
     * @param format
     *
     * @throws BadDrmException, Exception
     */
    public ImageMetaParser(final String filePath, Context cxt,
            ContentsEnums.Extension format) throws BadDrmException, Exception {

        getMetaParser(filePath, cxt, format);
    }

    /**
     * Constructor
     * 
     * @param filePath
     * @param cxt
     * @param format
     * @param formatCode
     *
     * @throws BadDrmException, Exception
     */
    public ImageMetaParser(final String filePath, Context cxt,
            ContentsEnums.Extension format, final String formatCode) throws BadDrmException, Exception {
        // Format code "12" marks IMS content, but getMetaParser overwrites mZipType at its scan
        // step, so this value remains only when getMetaParser returns before that step, as for
        // sample content.
        if (formatCode != null) {
            if (formatCode.equals("12")) {
                mZipType = ContentsEnums.ZipType.IMS.toString();
            }
        }
        getMetaParser(filePath, cxt, format);
    }

    /**
    * getMetaParser
    * @param filePath
    * @param cxt
    * @param format
    * @throws BadDrmException, Exception
    */
    private void getMetaParser(final String filePath, Context cxt, ContentsEnums.Extension format) throws BadDrmException, Exception {
        // setContentsPath must run before DrmUtil and the unzip steps, because they read
        // mContentRoot.
        mSrcPath = filePath;
        // Extract content name and content root
        setContentsPath(filePath);
        String[] extention;
        DrmUtil drmUtil = new DrmUtil(mSrcPath, null, cxt);
        // This first DRM type is taken from the whole archive and chooses the extraction routine;
        // the cover or main.xml check later replaces it.
        mDrmType = drmUtil.getDrmType();

        mImgBytes = null;
        boolean unZipErrorFlag = false;

        // Directories are scanned in place. For archives, checkUnzipFlag 1 means extract now and 2
        // means an error; any other value skips extraction and scans mContentRoot as it stands.
        if (ContentsEnums.Extension.DIR != format) {
            int checkFlag = ArchiveUtil.checkUnzipFlag(new File(mContentRoot));
            if (checkFlag == 1) {
                try {
                    if (mDrmType == DrmEnums.Type.CHOSUN) {
                        // CHOSUN and TEXTORE archives are extracted through DrmUtil and limited to
                        // .jpg and .jpeg entries; every other archive is fully extracted by
                        // ArchiveUtil.
                        extention = new String[] { ".jpg", ".jpeg" };
                        drmUtil.unzipChosunDrmFile(mContentRoot, extention);
                    } else if (mDrmType == DrmEnums.Type.TEXTORE) {
                        extention = new String[] { ".jpg", ".jpeg" };
                        drmUtil.unzipTextoreDrmFile(mContentRoot, extention);
                    } else {
                        ArchiveUtil.unzipAll(new File(mSrcPath), new File(
                                mContentRoot));
                    }
                } catch (EbookException e) {
                    Log.w(
                            TAG,
                            "[EbookException] : ImageMetaParser(final String filePath, Context cxt, ContentsEnums.Extension format) > ArchiveUtil.unzipAll");
                    unZipErrorFlag = true;
                } catch (Exception e) {
                    Log.w(
                            TAG,
                            "[Exception] : ImageMetaParser(final String filePath, Context cxt, ContentsEnums.Extension format) > ArchiveUtil.unzipAll");
                    unZipErrorFlag = true;
                } finally {
                    // Any extraction failure becomes either an early return for a sample
                    // placeholder, with only mTitle set, or a generic Exception, so callers never
                    // see the original cause.
                    if(true == unZipErrorFlag) {
                        if(true == isSampleContent(filePath)) {
                            mTitle = "It's sample content";
                            return;
                        } else {
                            Log.w(TAG, "[Exception] : ArchiveUtil.unzipAll -> Zip file is broken!!!");
                            throw new Exception("unzip failed");
                        }
                    }
                }
            } else if (checkFlag == 2) {
                if (Log.V_ENABLED)
                    Log.v(
                            TAG,
                            "ERROR: checkFlag: " + checkFlag);
                if(true == isSampleContent(filePath)) {
                    mTitle = "It's sample content";
                    return;
                } else {
                    Log.w(TAG, "[Exception] : ArchiveUtil.unzipAll(ArchiveUtil.CHECK_FLAG_ERROR) -> Zip file is broken!!!");
                    throw new Exception("unzip failed");                    
                }
            }
        }

        // IMAGE is the default type; the xml names found during the scan below can replace it.
        mZipType = ContentsEnums.ZipType.IMAGE.toString();
        
        File contentRootDir = new File(mContentRoot);

        // listFiles returns null when mContentRoot is not a readable directory; the scan is then
        // skipped, so mCoverImagePath stays null and mTotalPage stays 0.
        if (contentRootDir.listFiles() != null) {
            String[] sortedFiles;

            File[] listFiles = contentRootDir.listFiles();

            String fileName; // original file name
            String extension; // file extension

            ArrayList<String> imgFileNameList = new ArrayList<String>();

            for (int i = 0; i < listFiles.length; i++) {
                fileName = new File(listFiles[i].getAbsolutePath()).getName();
                // A name with no dot gives lastIndexOf -1, so the whole lowercased name is used as
                // the extension.
                extension = fileName.substring(fileName.lastIndexOf(".") + 1)
                        .toLowerCase();
                if (isSupportFormat(extension)) {
                    imgFileNameList.add(fileName);
                }
                else if(extension.equals("xml")) {
                	if(Log.V_ENABLED) Log.v(TAG, "contain content.xml(" + fileName + ")");
                	
                	// When several marker files exist, the one listed last wins, and listFiles
                	// gives no fixed order.
                	if("content.xml".equals(fileName)) {
                        mZipType = ContentsEnums.ZipType.IMAGECUT.toString();
                	}
                	else if("main_content.xml".equals(fileName) || "main.xml".equals(fileName)) {
                        mZipType = ContentsEnums.ZipType.IMS.toString();
                	}
                	else if("readersHubPage.xml".equals(fileName)) {
                        mZipType = ContentsEnums.ZipType.JOONGANG.toString();
                	}
                	else if("news_list_info.xml".equals(fileName)) {
                        mZipType = ContentsEnums.ZipType.CHOSUN.toString();
                	}
                }
            }
            
            // IMS content takes DRM from main.xml and has no cover; all other types use the first
            // sorted image as cover and page source.
            if(!mZipType.equals(ContentsEnums.ZipType.IMS.toString()))
            {
                // Only files with supported image extensions are sorted; xml and other files never
                // count as pages.
                sortedFiles = sortByName(imgFileNameList.toArray(new String[]{}));
                if (sortedFiles.length == 0) {
                    throw new Exception("Zip file does not contain any image files.");
                }
                String coverImgFileName = sortedFiles[0];
                if(Log.V_ENABLED) Log.v(TAG, "sortedFiles: " + sortedFiles.toString());
                if(Log.V_ENABLED) Log.v(TAG, "coverImgFileName: " + coverImgFileName);
                
                // A thumbnail that sorts first is swapped for its full image, e.g. "001.thumb.jpg"
                // becomes "001.jpg".
                if (coverImgFileName.contains(".thumb.")) {
                    coverImgFileName = coverImgFileName.replace(".thumb.", ".");
                }

                String coverImageFullPath = mContentRoot + "/" + coverImgFileName;
    
                DrmUtil coverDrmUtil = null;
                boolean coverErrorFlag = false;
                try {
                    coverDrmUtil = new DrmUtil(coverImageFullPath, null, cxt);
                    if(coverDrmUtil == null) {
                        return;
                    }
                } catch(Exception e) {
                    if(Log.V_ENABLED) e.printStackTrace();
                    coverErrorFlag = true;
                } finally {
                    if(true == coverErrorFlag) {
                        // A cover whose DRM cannot be read aborts parsing, unlike the IMS branch,
                        // which returns quietly.
                        throw new Exception("cover image could not be opened");
                    }
                }
                DrmEnums.Type drmType = coverDrmUtil.getDrmType();
                // The cover's DRM type replaces the archive type read at the start, so getDrmType
                // reports the cover's DRM.
                mDrmType = drmType;

                switch (drmType) {
                case KYOBO:
                case SAMSUNG:
                case CHOSUN:
                    try {
                        // Errors other than BadDrmException are only logged, so mImgBytes stays
                        // null and getCover decodes the file from disk instead.
                        mImgBytes = coverDrmUtil.getDrmFreeBytes(drmType);
                    } catch ( BadDrmException e ) {
                        Log.w(TAG, "[BadDrmException] ImageMetaParser::getMetaParser Not IMS drmUtil.getDrmFreeBytes() : " + e);
                        throw new BadDrmException(mDrmType.toString());
                    } catch ( Exception e ) {
                        Log.w(TAG, "[Exception] ImageMetaParser::getMetaParser drmUtil.getDrmFreeBytes() : " + e);
                    }
                    break;
                case FREE:
                default:
                    break;
                }

                // Element 0 is stored as the start date and element 1 as the end date.
                String[] drmDate = coverDrmUtil.getDrmDate(drmType, false);
                mStartDrmDate = drmDate[0];
                mEndDrmDate = drmDate[1];

                // The page count is the number of supported image files, thumbnails included.
                mCoverImagePath = coverImageFullPath;
                // Counts the sorted image files.
                mTotalPage = sortedFiles.length;
            }
            else {
                // Check IMS DRM
                String mainFullPath = mContentRoot + "/main.xml";
    
                DrmUtil mainDrmUtil = null;
                boolean mainErrorFlag =  false;
    
                try {
                    mainDrmUtil = new DrmUtil(mainFullPath, null, cxt);
                    if(mainDrmUtil == null) {
                        return;
                    }
                } catch(Exception e) {
                    if(Log.V_ENABLED) e.printStackTrace();
                    mainErrorFlag = true;
                } finally {
                    if(true == mainErrorFlag) {
                        // If main.xml cannot be opened, parsing returns here with mTitle and the
                        // other text fields still unset.
                        return;
                    }
                }
    
                mDrmType = mainDrmUtil.getDrmType();
    
                switch (mDrmType) {
                case KYOBO:
                case SAMSUNG:
                case CHOSUN:
                    try {
                        // The decrypted bytes are discarded; the call only checks that main.xml
                        // can be decrypted, so a BadDrmException still propagates.
                        mainDrmUtil.getDrmFreeBytes(mDrmType);
                    } catch ( BadDrmException e ) {
                        Log.w(TAG, "[BadDrmException] ImageMetaParser::getMetaParser IMS drmUtil.getDrmFreeBytes() : " + e);
                        throw new BadDrmException(mDrmType.toString());
                    } catch ( Exception e ) {
                        Log.w(TAG, "[Exception] ImageMetaParser::getMetaParser drmUtil.getDrmFreeBytes() : " + e);                
                    }
                    break;
                case FREE:
                default:
                    break;
                }
    
                String[] drmDate = mainDrmUtil.getDrmDate(mDrmType, false);
                mStartDrmDate = drmDate[0];
                mEndDrmDate = drmDate[1];
    
                // IMS content has no cover image, so an empty path is stored.
                mCoverImagePath = "";
            }
        }
        
        // Title is the archive or folder name; the other text fields become empty strings because
        // no metadata file is read.
        mTitle = mContentName;
        mAuthor = "";
        mDescription = "";
        mPublisher = "";
        mIidentifier = "";
        mRights = "";
        mDate = "";

    }

    public String getSrcPath() {
        return mSrcPath;
    }
    public void setSrcPath(final String srcpath) {
        mSrcPath = srcpath;
    }
    public String getContentName() {
        return mContentName;
    }
    public void setContentName(final String contentname) {
        mContentName = contentname;
    }
    public String getContentRoot() {
        return mContentRoot;
    }
    public void setContentRoot(final String contentroot) {
        mContentRoot = contentroot;
    }
    public String getTitle() {
        return mTitle;
    }
    public void setTitle(final String title) {
        mTitle = title;
    }
    public String getAuthor() {
        return mAuthor;
    }
    public void setAuthor(final String author) {
        mAuthor = author;
    }
    public String getDescription() {
        return mDescription;
    }
    public void setmDescription(final String description) {
        mDescription = description;
    }
    public String getPublisher() {
        return mPublisher;
    }
    public void setmPublisher(final String publisher) {
        mPublisher = publisher;
    }
    public String getIidentifier() {
        return mIidentifier;
    }
    public void setIidentifier(final String iidentifier) {
        mIidentifier = iidentifier;
    }
    public String getRights() {
        return mRights;
    }
    public void setmRights(final String rights) {
        mRights = rights;
    }
    public String getCoverImagePath() {
        return mCoverImagePath;
    }
    public void setCoverImagePath(final String coverimagepath) {
        mCoverImagePath = coverimagepath;
    }
    public int getTotalPage() {
        return mTotalPage;
    }
    public void setTotalPage(final int totalpage) {
        mTotalPage = totalpage;
    }
    public String getDate() {
        return mDate;
    }
    public void setDate(final String date) {
        mDate = date;
    }
    public String getDrmType() {
        // Throws if mDrmType is null, but getMetaParser always sets it before the constructor
        // returns.
        return mDrmType.toString();
    }
    public void setDrmType(final String drmtype) {
        // Any string that matches no known type, null included, maps to FREE.
        if(DrmEnums.Type.CHOSUN.toString().equals(drmtype)) { mDrmType = DrmEnums.Type.CHOSUN; }
        else if(DrmEnums.Type.KYOBO.toString().equals(drmtype)) { mDrmType = DrmEnums.Type.KYOBO; }
        else if(DrmEnums.Type.SAMSUNG.toString().equals(drmtype)) { mDrmType = DrmEnums.Type.SAMSUNG; }
        else if(DrmEnums.Type.TEXTORE.toString().equals(drmtype)) { mDrmType = DrmEnums.Type.TEXTORE; }
        else { mDrmType = DrmEnums.Type.FREE; }
    }
    public String getStartDrmDate() {
        return mStartDrmDate;
    }
    public String getEndDrmDate() {
        return mEndDrmDate;
    }
    public void setEndDrmDate(final String enddrmdate) {
        mEndDrmDate = enddrmdate;
    }

    public String getZipType() {
        return mZipType;
    }
    public void setZipType(final String ziptype) {
        mZipType = ziptype;
    }

    /**
     * loadImageToBitmap
     * @param String imgPath
     * @return Bitmap
     */
    public static Bitmap loadImageToBitmap(String imgPath) {
        // Decodes at full size with no sampling; BitmapFactory returns null when the file cannot
        // be decoded.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        return BitmapFactory.decodeFile(imgPath, options);
    }

    /**
     * getCover
     * @return Bitmap
     */
    public Bitmap getCover(String imagepath) {

        Bitmap resized = null;
        try {

            Bitmap src = null;
            BitmapFactory.Options resampleOptions = new BitmapFactory.Options();

            // Decrypted bytes are decoded at full resolution, because their size is not compared
            // with the reference size.
            if (mImgBytes != null) {
                resampleOptions.inSampleSize = 1;
                src = BitmapFactory.decodeByteArray(mImgBytes, 0, mImgBytes.length, resampleOptions);
            }
            else {
                Long coverImagefilesize = FileManager.getFileSize(imagepath);
                // Long division then square root, e.g. 500000 / 105648 = 4 and sqrt 4 = 2, so
                // every second pixel is kept; files under 105648 bytes give 0, which BitmapFactory
                // treats as 1.
                int nSampleSize = (int)Math.sqrt(coverImagefilesize / COVER_IMAGE_DEFAULT_SIZE);

                resampleOptions.inSampleSize = nSampleSize;
                src = BitmapFactory.decodeFile(imagepath, resampleOptions);
            }
            
            // The scaled bitmap is a new object, so the decoded source can be recycled right
            // after.
            resized = Bitmap.createScaledBitmap(src, COVER_WIDTH, COVER_HEIGHT, true);
            if(src != null) {
                BitmapUtils.recycle(src);
            }
            
            // Clearing the bytes makes any later call decode from imagepath instead.
            if(mImgBytes != null) {
                mImgBytes = null;
            }
            
        } catch(Exception e) {
            // Any failure is logged and null is returned, so callers must handle a missing cover.
            Log.w(TAG, "[Exception]Error getCover! : " + e);
        }

        return resized;
    }

    /**
     *
     * @param filePath
     */
    private void setContentsPath(final String filePath) {
        ExtensionChecker extChecker = new ExtensionChecker();
        ContentsEnums.Extension type = extChecker.check(filePath, ContentsEnums.Genre.COMIC);
        String contentPath;
        switch (type) {
            case ZIP:
                if(Log.V_ENABLED) Log.v(TAG, "This is ZIP!");
    
                // For "/sdcard/books/Vol1.zip" the name is "Vol1", the parent path
                // "/sdcard/books/", and the root "/sdcard/books/.Vol1".
                mContentName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf(".zip"));
                contentPath = filePath.substring(0, filePath.lastIndexOf(mContentName));
                mContentRoot = contentPath + "." + mContentName;
    
                break;
    
            case DIR:
                if(Log.V_ENABLED) Log.v(TAG, "This is directory!");
                mContentName = filePath.substring(filePath.lastIndexOf("/") + 1);
                // A directory is its own content root, so nothing is extracted.
                mContentRoot = filePath;
    
                break;
    
            // Unsupported types leave mContentName and mContentRoot at their empty initial values.
            default:
                if(Log.V_ENABLED) Log.v(TAG, "This is not supported type");
            break;
        }
    }

    /**
     * Orders names by the number formed from all their digits, e.g. "p2.jpg" (2) before "p10.jpg"
     * (10), instead of plain string order.
     */
    private String[] sortByName(String[] fileList) {
        if(Log.V_ENABLED) Log.v(TAG, "[METHOD] String[] sortByName(fileList:" + fileList.toString() + ")");
        String fileName = "";
        TreeMap<Long, String> sortedMap = new TreeMap<Long, String>();

        for (int i = 0; i < fileList.length; i++) {
            fileName = fileList[i];
            int key;
            try {
                key = extractNumbers(fileName);
            } catch (NumberFormatException e) {
                Log.w(TAG, "[NumberFormatException] : " + e);
                // Fallback key from the first character, e.g. a name starting with 'c' (99) at
                // index 3 gets 990003.
                key = (fileName.charAt(0) * 10000) + i;
            }

            // Names with equal keys are all kept, ordered by their position in the input list.
            sortedMap.put(((long) key << 32) + i, fileName);
            if(Log.V_ENABLED) Log.v(TAG, "sortedMap.put(" + key + ", " + fileName + ")");
        }

        int idx = 0;
        String[] result = new String[sortedMap.size()];

        Iterator<Map.Entry<Long, String>> iter = sortedMap.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry<Long, String> entry = iter.next();
            result[idx] = entry.getValue();
            idx++;
        }

        if(Log.V_ENABLED) Log.v(TAG, "result: " + result.toString());
        return result;
    }

    /**
     * Joins every digit in order, extension included, so "a1b2.jpg" yields 12; a name with no
     * digits, or with more digits than an int holds, makes Integer.valueOf throw
     * NumberFormatException.
     */
    private Integer extractNumbers(String expression) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < expression.length(); i++) {
            char letter = expression.charAt(i);
            if (Character.isDigit(letter)) {
                result.append(letter);
            }
        }
        return Integer.valueOf(result.toString());
    }

    /**
     * isSupportFormat
     * @param String extension
     * @return boolean result
     */
    public static boolean isSupportFormat(final String extension) {
        boolean result = false;
        // Null or empty extensions are rejected before the enum loop.
        if ((extension == null) || (extension.length() == 0))   return result;

        for (ContentsEnums.SupportType sf : ContentsEnums.SupportType.values()) {
            // Case-insensitive comparison with each SupportType name, so "JPG" and "jpg" both
            // match when that type exists.
            if ( extension.equalsIgnoreCase(sf.toString()) )
                return true;
        }
        return result;
    }

    private boolean isSampleContent(String path) {
        boolean isSample = false;
        if(path != null) {
            long filesize = FileManager.getFileSize(path);
            // Only files between 1 and 199 bytes are read, which keeps real archives from being
            // loaded into memory.
            if((200 > filesize) && (0 < filesize)) {
                byte[] data = null;
                try {
                    // Read errors leave data null, and the file is then treated as not a sample.
                    data = FileManager.getFileBytes(path);
                } catch (FileNotFoundException e) {
                if(Log.V_ENABLED) e.printStackTrace();
                } catch (IOException e) {
                if(Log.V_ENABLED) e.printStackTrace();
                }
                if(data != null) {
                    // A sample needs three things: the exact text "dummy file" in the default
                    // charset, plus sibling files named path + ".json" and path + ".cover".
                    if(new String(data).equals("dummy file")) {
                        if(FileManager.isExistFile(path + ".json") && FileManager.isExistFile(path + ".cover")) {
                            isSample = true;
                        }
                    }
                }
            }
        }                                
        
        return isSample;
    }
}
