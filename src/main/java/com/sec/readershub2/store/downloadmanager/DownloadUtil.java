/*
 * Static helpers for a store download manager: fixed folders under external storage, status codes
 * and broadcast action names, two-digit code lookups, on-disk checks for downloaded, preview and
 * package files, and free-space queries. Downloaded files sit in a per-type folder as
 * "<user>_<productId>.<ext>", and ids are read back from the text between the last underscore and
 * the next dot. Package completeness relies on makePackageProductInfo writing one empty marker
 * file per product, which isDownloadedPackageFile later matches against the content folder. Apart
 * from export, which copies one entry out of a zip, every method is static, and the shared state
 * is a public handler and flag.
 */
package com.sec.readershub2.store.downloadmanager;

import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.download.model.DownloadDataVO;
import com.sec.readershub2.store.download.model.PackageProductVO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DownloadUtil {
    // product의 다운로드 상태
    public static final int STATUS_START = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_FILE_MOVE = 3;
    public static final int STATUS_COMPLETE_END = 4;      //완료되었음을 알리기 위해.
    public static final int STATUS_INCOMPLETE_END = 5;    //완료되지 못했음을 알리기 위해.
    public static final int STATUS_ERROR_NETWORK = 6;
    public static final int STATUS_ERROR_SERVER = 7;
    public static final int STATUS_ERROR_URLEXCEPTION = 8;
    public static final int STATUS_ERROR_STORAGE = 9;            //공간 부족으로 에러

    public static final int STATUS_USER_CANCEL = 10;
    public static final int STATUS_ERROR_INSTALL = 11;
    public static final int STATUS_COMPLETE_TEXTORE_ZIP = 12;
    public static final int STATUS_START_TEXTORE_PDF = 13;        //TexTore Product 다운로드 시작
    public static final int STATUS_DOWNLOADING_TEXTORE_PDF = 14;    //TexTore Product 다운로드 중
    public static final int STATUS_ERROR_TEXTORE_NOT_EXIST = 15;    //TexTore App not Exist Error.
    public static final int STATUS_ERROR_TEXTORE_NOT_RELEASE = 16;
    public static final int STATUS_ERROR_EG_REGISTDEVICE = 17;
    /**
     * Returned by the size queries below when external storage is not mounted, so callers must
     * treat -1 as unknown rather than as a size.
     */
    public static final int DOWNLOAD_UNKNOWN_TOTAL_SIZE = -1;
    /**
     * Number of blocks getAvailExteranlSize holds back from the free count; with 4096-byte blocks
     * this is 25600 * 4096 = 104,857,600 bytes, or 100 MiB.
     */
    public static final int STORAGE_LIMIT_BLOCK = 25600;

    public static final String STR_SAMSUNG = "Samsung";
    public static final String STR_KYOBO = "Kyobo";
    public static final String STR_TEXTORE = "Textore";

    /**
     * These codes equal the array indexes used in convertServiceProvider, so "03" parses to 3 and
     * yields STR_SAMSUNG; they do not match the TYPE_ constants below.
     */
    public static final String STR_SAMSUNG_CODE = "03";
    public static final String STR_KYOBO_CODE = "01";
    public static final String STR_TEXTORE_CODE = "02";


    public static final int TYPE_SAMSUNG = 0;
    public static final int TYPE_KYOBO = 1;
    public static final int TYPE_TEXTORE = 2;

    /**
     * Read once when the class loads, so every path below is fixed to the storage directory
     * reported at that moment.
     */
    public final static String DEFAULT_SDCARD = Environment.getExternalStorageDirectory().getPath();
    public final static String DEFAULT_DOWNLOAD_PATH = DEFAULT_SDCARD + "/SamsungHub/Books/";
    public final static String DEFAULT_TEMP_PATH = DEFAULT_SDCARD + "/SamsungHub/Books/.Download/";
    public final static String DEFAULT_PREVIEW_PATH = DEFAULT_SDCARD + "/SamsungHub/Books/.Preview/";
    public final static String DEFAULT_SRSINFO_PATH = DEFAULT_SDCARD + "/SamsungHub/Books/.srsinfo/";
    public final static String DEFAULT_NEWS_DOWNLOAD_PATH = DEFAULT_SDCARD + "/SamsungHub/Books/News/";

    public final static int DOWNLOAD_CONTENTS = 1;
    public final static int DOWNLOAD_JSON = 2;
    public final static int DOWNLOAD_IMAGE = 3;
    public final static int DOWNLOAD_TEXTORE_NEWS = 4;
    public final static int DOWNLOAD_TEXTORE_BOOKS = 5;

    public static final String PREVIEW_PREFIX = "SMPREVIEW_";
    public static final String APPENDIX_PREFIX = "SMAPPENDIX_";
    public static final String START_DOWNLOAD = "com.sec.readershub.ACTION.START_DOWNLOAD";
    public static final String FINISH_DOWNLOAD = "com.sec.readershub.ACTION.FINISH_DOWNLOAD";
    public static final String DOWNLOAD_FAIL = "com.sec.readershub.ACTION.DOWNLOAD_FAIL";
    public static final String DOWNLOAD_CANCEL = "com.sec.readershub.ACTION.DOWNLOAD_CANCEL";
    public static final String CONTENT_INSTALL_FINISH = "com.sec.readershub.ACTION.CONTENT_INSTALL_FINISH";
    public static final String DOWNLOADING = "com.sec.readershub.ACTION.DOWNLOADING";

    public static final String START_PREVIEW_DOWNLOAD = "com.sec.readershub.ACTION.START_PREVIEW_DOWNLOAD";
    public static final String PREVIEW_DOWNLOADING = "com.sec.readershub.ACTION.PREVIEW_DOWNLOADING";
    public static final String FINISH_PREVIEW_DOWNLOAD = "com.sec.readershub.ACTION.FINISH_PREVIEW_DOWNLOAD";
    public static final String PREVIEW_DOWNLOAD_FAIL = "com.sec.readershub.ACTION.PREVIEW_DOWNLOAD_FAIL";

    public static final String START_PACKAGE_DOWNLOAD = "com.sec.readershub.ACTION.START_PACKAGE_DOWNLOAD";
    public static final String PACKAGE_DOWNLOADING = "com.sec.readershub.ACTION.PACKAGE_DOWNLOADING";
    public static final String PACKAGE_DOWNLOAD_FAIL  = "com.sec.readershub.ACTION.PACKAGE_DOWNLOAD_FAIL";
    public static final String FINISH_PACKAGE_DOWNLOAD  = "com.sec.readershub.ACTION.FINISH_PACKAGE_DOWNLOAD";

    public static final String JSON_DOWNLOAD_FAIL = "com.sec.readershub.ACTION.JSON_DOWNLOAD_FAIL";

    public static final String REQUEST_DOWNLOAD = "com.sec.readershub2.store.ACTION.REQUEST_DOWNLOAD";
    public static final String REQUEST_DOWNLOAD_CANCEL = "com.sec.readershub2.store.ACTION.REQUEST_DOWNLOAD_CANCEL";
    public static final String REQUEST_DOWNLOAD_CANCEL_REMOVE_FILE = "com.sec.readershub2.store.ACTION.REQUEST_DOWNLOAD_CANCEL_REMOVE_FILE";
    public static final String REQUEST_SAMPLE_DOWNLOAD = "com.sec.readershub2.store.ACTION.REQUEST_SAMPLE_DOWNLOAD";
    public static final String REQUEST_JSON_DOWNLOAD = "com.sec.readershub2.store.ACTION.REQUEST_JSON_DOWNLOAD";

    /**
     * Indexed by the two-digit API type code; index 0 is the temporary download folder, which
     * getDownloadedProductId skips by starting at 1.
     */
    public final static String[] CONTENTS_LIST = {".Download", "Books", "Comics", "Magazine", "News", "Expertise", "Comics"};
    /**
     * Indexed by the two-digit format code, so "01" is pdf and "12" is zip; codes "05" to "11" map
     * to an empty extension.
     */
    public final static String[] FORMAT_CODE = {"tmp", "pdf", "epub", "folio", "zip", "", "", "", "", "", "", "", "zip"};
    public static boolean bCTWAP = false;    //CTWAP 여부.

    /**
     * Shared across the process and null until setServiceControlHandler is called, so readers must
     * handle null.
     */
    public static Handler serviceControlHandler = null;

    public static Handler getServiceControlHandler() {
        return serviceControlHandler;
    }

    public static void setServiceControlHandler(Handler serviceControlHandler) {
        DownloadUtil.serviceControlHandler = serviceControlHandler;
    }

    /**
     * A code is accepted only when it has exactly two characters and parses below the array
     * length, e.g. "02" gives 2 < 7 for CONTENTS_LIST, while "2" fails the length test; a
     * two-character non-numeric string makes parseInt throw NumberFormatException, which is not
     * caught here.
     */
    private static boolean isValidType(String type, String[] types) {
        return type != null && type.length() == 2 && !type.isEmpty() && Integer.parseInt(type) < types.length;
    }

    /**
     * Builds the full-book path from both codes, e.g. type "01" and format "02" check
     * DEFAULT_DOWNLOAD_PATH + "Books/<userId>_<fileProductId>.epub"; any invalid code returns
     * false without touching the file system.
     */
    public static boolean isDownloadedFile(String userId, String fileProductId, String type, String format) {
        boolean retVal = false;

        if (isValidType(type, CONTENTS_LIST) && isValidType(format, FORMAT_CODE)) {
            String folder = DEFAULT_DOWNLOAD_PATH + CONTENTS_LIST[Integer.parseInt(type)] + "/";
            String file = userId + "_" + fileProductId + "." + FORMAT_CODE[Integer.parseInt(format)];

            if (new File(folder + file).exists()) {
                retVal = true;
            }
        }

        return retVal;
    }

    /**
     * Same lookup as isDownloadedFile, but the name is PREVIEW_PREFIX plus the product id with no
     * user part.
     */
    public static boolean isDownloadedPreViewFile(String productId, String type, String format) {
        boolean retVal = false;

        if (isValidType(type, CONTENTS_LIST) && isValidType(format, FORMAT_CODE)) {
            String folder = DEFAULT_DOWNLOAD_PATH + CONTENTS_LIST[Integer.parseInt(type)] + "/";
            String file = PREVIEW_PREFIX + productId + "." + FORMAT_CODE[Integer.parseInt(format)];

            Log.i("DownloadManager", "[isDownloadedPreViewFile] file : " + folder + file);

            if (new File(folder + file).exists()) {
                retVal = true;
            }
        }

        return retVal;
    }

    /**
     * Variant whose file name carries an extra prefix segment:
     * "SMPREVIEW_<prefix>_<fileProductId>.<ext>".
     */
    public static boolean isDownloadedPreViewFile(String prefix, String fileProductId, String type, String format) {
        boolean retVal = false;

        if (isValidType(type, CONTENTS_LIST) && isValidType(format, FORMAT_CODE)) {
            String folder = DEFAULT_DOWNLOAD_PATH + CONTENTS_LIST[Integer.parseInt(type)] + "/";
            String file = PREVIEW_PREFIX + prefix + "_" + fileProductId + "." + FORMAT_CODE[Integer.parseInt(format)];

            Log.i("DownloadManager", "[isDownloadedPreViewFile] file : " + folder + file);

            if (new File(folder + file).exists()) {
                retVal = true;
            }
        }

        return retVal;
    }

    /**
     * filename으로부터 productId를 추출함.
     */
    public static String getProductIdFromFile(String source) {
        String productId = "";

        if (null == source) {
            return "";
        } else {
            //마지막 '_' 다음 위치 값을 받아오라.
            int leftpos = source.lastIndexOf("_") + 1;

            if (leftpos < 0) {
                return "";
            }

            String targetFile = source.substring(leftpos, source.length());
            if (targetFile.indexOf(".") < 0) {
                return "";
            }
            // The dot is searched only after the last underscore, e.g. "user_123.json" gives
            // leftpos 5, targetFile "123.json", rightpos 5 + 3 = 8, and the id "123"; a name with
            // no dot after that point returns "".
            int rightpos = leftpos + targetFile.indexOf(".");

            productId = source.substring(leftpos, rightpos);
        }

        return productId;
    }

    /**
     * Appends to pids the id of every entry whose name contains ".json" and returns false only
     * when sourceDir is null or cannot be listed, which callers read as a missing folder.
     * Duplicates are not filtered.
     */
    private static boolean getProductIdFromDir(String sourceDir, Vector<String> pids) {
        boolean bRet = false;

        if (null != sourceDir) {
            // STEP 1. list all the files in a directory
            File[] flist = new File(sourceDir).listFiles();
            String fileName;

            // STEP 2. collect the product ids of the json files
            if (flist != null) {
                for (int i = 0; i < flist.length; i++) {
                    fileName = flist[i].getName();

                    if (fileName.contains(".json")) {
                        pids.add(getProductIdFromFile(fileName));
                    }
                }

                bRet = true;
            }
        }

        return bRet;
    }

    public static Vector<String> getDownloadedProductId() {
        Vector<String> pids = new Vector<String>();

        //다운로드 폴더 만들기.
        for (int i = 1; i < CONTENTS_LIST.length; i++) {
            String targetDir = new String(DEFAULT_DOWNLOAD_PATH + CONTENTS_LIST[i]);

            // A folder that cannot be listed is created, so after one call every content folder
            // exists; it contributes no ids on this pass.
            if (!getProductIdFromDir(targetDir, pids)) {
                new File(targetDir).mkdirs();
            }
        }

        return pids;
    }

    /**
     * Scans only the temporary folder, so the ids come from .json files left there by downloads
     * still in progress; a missing folder just gives an empty result.
     */
    public static Vector<String> getDownloadingProductId() {
        Vector<String> pids = new Vector<String>();

        getProductIdFromDir(DEFAULT_TEMP_PATH, pids);

        return pids;
    }

    // 임시 다운로드 폴더에 파일이 남아 있는지 확인함.
    public static boolean isUnfinishedDownload() {
        boolean retValue = false;

        File[] flist = new File(DEFAULT_TEMP_PATH).listFiles();

        if (flist != null) {
            if (flist.length > 0) {
                retValue = true;
            }
        }

        return retValue;
    }

    /**
     * product type을 변환함, Api에서 반환되는 type으로 folder안에서 쓰이는 type을 생성함.
     *
     * @param type(Api Type)
     * @return folderType
     */
    public static String convertContentList(String type) {
        // Returns "" for null or invalid codes, so callers that append it to DEFAULT_DOWNLOAD_PATH
        // end up in the base download folder itself.
        String retStr = "";

        if (null != type && isValidType(type, CONTENTS_LIST) && !type.isEmpty()) {
            retStr = CONTENTS_LIST[Integer.parseInt(type)];
        }

        return retStr;
    }

    /**
     * Returns "" for null or invalid codes, and also for the valid codes "05" to "11", whose table
     * entries are empty.
     */
    public static String convertFormatCode(String format) {
        String retCode = "";

        if (null != format) {
            if (isValidType(format, FORMAT_CODE)) {
                retCode = FORMAT_CODE[Integer.parseInt(format)];
            }
        }

        return retCode;
    }

    /**
     * Maps a provider code to a name by index: "1" Kyobo, "2" Textore, "3" or null Samsung, "0"
     * the literal "none". The code is parsed without the two-character check, so "03" works, any
     * value of 4 or more returns null, and non-numeric input throws NumberFormatException.
     */
    public static String convertServiceProvider(String source) {
        String[] splist = new String[4];
        String returnString = null;
        splist[0] = "none";
        splist[1] = STR_KYOBO;
        splist[2] = STR_TEXTORE;
        splist[3] = STR_SAMSUNG;

        if (source == null) {
            returnString = STR_SAMSUNG;
        } else {
            int target = Integer.parseInt(source);

            if (target + 1 > splist.length) {
                returnString = null;
            } else {
                returnString = splist[target];
            }
        }

        return returnString;
    }

    public static void makeDownloadDirectory() {
        File tmpdir = new File(DEFAULT_TEMP_PATH);
        if (!tmpdir.exists())
            tmpdir.mkdirs();
    }

    /**
     * Creates the News folder if needed and returns its path with a trailing slash.
     */
    public static String makeNewsDownloadDirectory() {
        String returnFilePath = null;
        returnFilePath = new String(DEFAULT_DOWNLOAD_PATH + "News/");
        File fileDir = new File(returnFilePath);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        return returnFilePath;
    }

    /**
     * Returns "News/.<productId>/pdf/" after creating it; the extra call also makes sure the
     * parent working folder exists.
     */
    public static String makeNewsPdfDownloadDirectory(String productId) {
        String returnFilePath = null;
        returnFilePath = new String(DEFAULT_DOWNLOAD_PATH + "News/." + productId + "/pdf/");
        File fileDir = new File(returnFilePath);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        makeNewsPdfWorkingDirectory(productId);
        return returnFilePath;
    }

    public static String makeNewsPdfWorkingDirectory(String productId) {
        String returnFilePath = null;
        returnFilePath = new String(DEFAULT_DOWNLOAD_PATH + "News/." + productId + "/");
        File fileDir = new File(returnFilePath);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        return returnFilePath;
    }

    /**
     * Opens src as a zip and writes dst before scanning, so dst is created or truncated even when
     * no entry matches and is then left empty. I/O errors are printed and not rethrown, so callers
     * cannot tell success from failure.
     */
    public void export(String src, String dst) {
        FileInputStream fis = null;
        ZipInputStream zis = null;
        FileOutputStream fos = null;
        ByteArrayOutputStream os = null;
        ByteArrayInputStream is = null;

        byte[] buffer = new byte[1024];
        int len;
        try {
            fis = new FileInputStream(src);
            zis = new ZipInputStream(fis);
            fos = new FileOutputStream(dst);
            ZipEntry ze = zis.getNextEntry();
            while (ze != null) {
                String fileName = ze.getName();
                // An entry matches when its file name equals the file name of dst.
                // Only the first matching entry is copied.
                if (new File(fileName).getName().equals(new File(dst).getName())) {
                    os = new ByteArrayOutputStream();
                    // Copies the rest of the current entry; ZipInputStream returns -1 at the
                    // entry's end, which ends the loop.
                    while ((len = zis.read(buffer)) > -1) {
                        fos.write(buffer, 0, len);
                        os.write(buffer, 0, len);
                    }
                    byte[] mp3File = os.toByteArray();
                    is = new ByteArrayInputStream(mp3File);
                    zis.closeEntry();
                    break;
                }
                ze = zis.getNextEntry();
            }
            zis.close();
            fos.close();
            if (is != null) {
                is.close();
            }
            if (os != null) {
                os.close();
            }
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs after the normal closes as well, so each stream may be closed twice, and still
            // releases them when an exception skipped the closes in the try block.
            if (zis != null)
                try {
                    zis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (is != null)
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (os != null)
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

    }

    public static boolean isAvailExternal() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static long getAvailExteranlSize() {
        long returnAvailSize = DOWNLOAD_UNKNOWN_TOTAL_SIZE;

        // Only a mounted state counts; any other state leaves the -1 sentinel.
        if (isAvailExternal() == true) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long block = stat.getBlockSize();
            long availableBlock = stat.getAvailableBlocks();

            // Free bytes after the reserve, e.g. 4096-byte blocks with 30000 available give 4096 *
            // (30000 - 25600) = 18,022,400; fewer than 25600 free blocks yield a negative value.
            returnAvailSize = block * (availableBlock - STORAGE_LIMIT_BLOCK);
        }

        return returnAvailSize;
    }

    public static long getTotalExternalSize() {
        long total = DOWNLOAD_UNKNOWN_TOTAL_SIZE;
        if (isAvailExternal() == true) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long block = stat.getBlockSize();
            long totalBlock = stat.getBlockCount();

            if (Log.V_ENABLED)
                Log.v("DeviceInfo", "blockSize: " + block);
            total = block * totalBlock;
        }

        return total;
    }

    /**
     * True only when free space exceeds the 25600-block reserve; an unmounted card gives -1 and so
     * false.
     */
    public static boolean isAvailStorage() {
        return (getAvailExteranlSize() > 0) ? true : false;
    }

    /**
     * A null id becomes "0" with no prefix, matching the "0" that getProductId and
     * getPreviewProductId return for null.
     */
    public static String makeAppendixProductId(String productId) {
        if (productId == null)
            return "0";

        return APPENDIX_PREFIX + productId;
    }

    /**
     * The prefix may appear anywhere in the id, not only at its start.
     */
    public static boolean isAppendixProduct(String productId) {
        boolean bRet = false;

        if (productId != null && productId.indexOf(APPENDIX_PREFIX) != -1) {
            bRet = true;
        }

        return bRet;
    }

    /**
     * Removes the first APPENDIX_PREFIX.length() characters, which assumes the prefix leads the
     * id, e.g. "SMAPPENDIX_123" gives "123"; an id without the prefix is returned as is.
     */
    public static String getProductId(String productId) {
        String realId = null;
        if (isAppendixProduct(productId)) {
            realId = productId.substring(APPENDIX_PREFIX.length(), productId.length());
        } else {
            if (productId == null)
                realId = "0";
            else
                realId = productId;
        }

        return realId;
    }

    public static boolean isPreviewProduct(String productId) {
        boolean bRet = false;

        if (productId != null && productId.indexOf(PREVIEW_PREFIX) != -1) {
            bRet = true;
        }

        return bRet;
    }

    /**
     * Keeps everything after the first underscore, which ends PREVIEW_PREFIX, so "SMPREVIEW_123"
     * gives "123" and "SMPREVIEW_a_123" gives "a_123"; an id with no underscore is returned whole
     * because indexOf gives -1 and the start becomes 0.
     */
    public static String getPreviewProductId(String productId) {
        String realId = null;

        if (productId == null)
            realId = "0";
        else
            realId = productId.substring(productId.indexOf("_") + 1, productId.length());

        return realId;
    }

    /**
     * productId에 해당하는 download된 시리즈에 대한 file을 return함.
     */
    public static String getSeriesFile(String productId, String type) {
        String result = null;

        // No trailing slash here, which is why the result below adds "/" itself.
        String folder = DEFAULT_DOWNLOAD_PATH + convertContentList(type);
        File[] fileseries = new File(folder).listFiles();

        if (null != fileseries) {
            for (int inc = 0; inc < fileseries.length; inc++) {
                String filename = fileseries[inc].getName();

                if (filename != null) {
                    String fileProductId = getProductIdFromFile(filename);

                    if (null != fileProductId && fileProductId.equals(productId)) {
                        if ((!filename.contains(".json"))
                                && (!filename.contains(".cover"))
                                && (!filename.contains(".fail"))) {

                            result = folder + "/" + filename;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Records the package's member products as empty files named by product id inside
     * ".srsinfo/.<packageProductId>". Markers are written only when that folder is first created,
     * so a later call for the same package changes nothing even if its product list differs.
     */
    public static void makePackageProductInfo(PackageProductVO packageProduct) {
        String infoDir = DEFAULT_SRSINFO_PATH + "." + packageProduct.packageProductId;
        File srsInfoDir = new File(infoDir);

        if (!srsInfoDir.exists()) {
            srsInfoDir.mkdirs();

            Iterator<DownloadDataVO> iter = packageProduct.products.values().iterator();
            while (iter.hasNext()) {
                DownloadDataVO vo = iter.next();
                File srsFile = new File(infoDir + "/" + vo.productId);
                Log.i("DownloadManager", "infoDir : " + srsFile.toString());

                try {
                    // A failed creation is logged and the loop moves on, so a package can end up
                    // with fewer markers than products.
                    srsFile.createNewFile();
                } catch (IOException e) {
                    Log.e("DownloadManager", "[DownloadUtil] " + e.toString());
                    if (Log.V_ENABLED)
                        e.printStackTrace();
                }
            }
        }
    }

    /**
     * True only when the package's marker folder exists, the type's content folder can be listed,
     * and every marker name appears among the ids parsed from that folder's file names, e.g.
     * marker "123" is met by "user_123.epub". An empty marker folder also returns true, because
     * the check loop never runs.
     */
    public static boolean isDownloadedPackageFile(String packageProductId, String type) {
        boolean retVal = false;

        if (isValidType(type, CONTENTS_LIST)) {
            String infoDir = DEFAULT_SRSINFO_PATH + "." + packageProductId;
            File srsInfoDir = new File(infoDir);

            if (!srsInfoDir.exists()) {
                return retVal;
            } else {
                String folder = DEFAULT_DOWNLOAD_PATH + convertContentList(type) + "/";
                ArrayList<String> fileNameList = new ArrayList<String>();
                File[] pids = new File(folder).listFiles();
                if (pids != null) {
                    // Ids come from getProductIdFromFile, so names without a dot after their last
                    // underscore add "" to the list.
                    for (int inc = 0; inc < pids.length; inc++) {
                        fileNameList.add(getProductIdFromFile(pids[inc].getName()));
                    }

                    File[] files = srsInfoDir.listFiles();

                    if (files != null) {
                        for (int inc = 0; inc < files.length; inc++) {
                            if (!fileNameList.contains(files[inc].getName())) {
                                return retVal;
                            }
                        }
                    } else {
                        return retVal;
                    }

                    retVal = true;
                }
            }
        }
        return retVal;
    }
}
