/*
 * Reads files and streams into strings or bytes, and measures, copies, moves and deletes files and
 * folder trees. It also reports free and total space on external storage and the SD card, and
 * writes bitmaps to JPEG or PNG files. The methods keep no state of their own; they read paths and
 * availability flags held by DirectoryManager, and RECORD_FILE_DIR_PATH captures
 * DirectoryManager.mReadersHubDir once, when the class loads. Book cleanup derives sibling paths
 * from a content file's path: a hidden unzip folder, a .json metadata file and .cover images.
 * handleExceptionFile combines a rename with that cleanup. Several methods report failure as -1,
 * null, false or an empty string instead of throwing, while copy, move and the string readers log
 * and rethrow.
 */
package com.sec.readershub.common.engine.fileutil;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.samsung.common.debug.Log;
import com.sec.readershub.common.model.ContentsEnums;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public class FileManager {

    private final static String TAG = "FileManager";

    /**
     * Chunk size for each read in getFileBytes.
     */
    private static final int BUFSIZE = 8192;
    // 100MB
    public static final long MIN_AVAILABLE_EXTERNAL_MEMORY = 104857600L;
    /**
     * Evaluated once at class load from DirectoryManager.mReadersHubDir, so later changes to that
     * field are not seen here; sanitizeRecordPath prefixes every record path with it.
     */
    private static final String RECORD_FILE_DIR_PATH = DirectoryManager.mReadersHubDir + "/.record";

    /**
     * Returns the byte length of a regular file, or -1 when the path is missing or is a directory,
     * so callers can tell an empty file (0) from no file.
     */
    public static long getFileSize(final String fileName) {
        File file = new File(fileName);

        if(!file.exists() || !file.isFile()) {
            return -1;
        }

        return file.length();
    }


    public static String getStringFromFile(File file) throws FileNotFoundException, IOException {
        FileReader fr = null;
        StringBuffer sb = new StringBuffer();
        BufferedReader br = null;

        try {
            fr = new FileReader(file);
            br = new BufferedReader(fr);

            String temp = "";

            // Each line gets a \n again, so \r\n endings become \n and a trailing newline is added
            // even when the file lacks one; an empty file yields an empty string.
            while((temp = br.readLine()) != null) {
                sb.append(temp).append("\n");
            }
        } catch (FileNotFoundException e) {
            if (Log.V_ENABLED) {
                e.printStackTrace();
            }
            // Errors are printed only when Log.V_ENABLED is set and are then rethrown, so the
            // caller still gets the original exception while finally closes the readers.
            throw e;
        } catch (IOException e) {
            if (Log.V_ENABLED) {
                e.printStackTrace();
            }
            throw e;
        } finally {
            closeStreamsFromGetStringFromFile(fr, br);
        }

        return sb.toString();
    }

    /**
     * Closes the buffered reader first, then the file reader, and swallows close errors so they
     * cannot replace the read result or an exception already in flight.
     */
    private static void closeStreamsFromGetStringFromFile(FileReader fr,
            BufferedReader br) {
        if (br != null) {
            try {
                br.close();
            } catch (IOException e) {
                if (Log.V_ENABLED) {
                    e.printStackTrace();
                }
            }
        }

        if (fr != null) {
            try {
                fr.close();
            } catch (IOException e) {
                if (Log.V_ENABLED) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Decodes the stream as UTF-8 with the same line handling as getStringFromFile; closing the
     * reader at the end also closes the caller's stream, so it cannot be read again.
     */
    public static String getStringFromInputStream(InputStream is)
            throws FileNotFoundException, IOException {
        StringBuffer sb = new StringBuffer();
        BufferedInputStream bis = new BufferedInputStream(is);
        BufferedReader br = new BufferedReader(new InputStreamReader(bis, "UTF-8"));

        String temp = "";

        while ((temp = br.readLine()) != null) {
            sb.append(temp).append("\n");
        }

        br.close();

        return sb.toString();
    }

    /**
     * 주어진 디렉토리의 속한 파일 사이즈를 반환
     *
     * @param dir 파일 또는 디렉토리
     * @return 파일 사이즈, 입력받은 File이 파일이 아닐 경우 파일안의 모든 파일들의 size 합
     */
    public static long getSize(final File dir) {
        // Sums regular file lengths recursively: a folder with a 10-byte file and a subfolder
        // holding a 5-byte file gives 15, a missing path gives -1 and a folder whose listing
        // returns null gives 0.
        long size = 0;

        if(!dir.exists()) {
            size = -1;
        } else if(dir.isFile()) {
            size = dir.length();
        } else if(dir.listFiles() != null) {
            File[] list = dir.listFiles();
            for (int i = 0; i < list.length; i++) {
                size += getSize(list[i]);
            }
        }

        return size;
    }

    /**
     * 주어진 파일 또는 디렉토리를 삭제
     *
     * @param file 삭제할 파일 또는 디렉토리
     */
    public static void removeAll(final File file) {
        // Children go first because File.delete fails on a non-empty directory; every delete
        // result is ignored, and nothing reports whether entries remained.
        if (file.exists()) {
            // To delete nested directories recursively
            if (file.isDirectory() && file.listFiles() != null) {
                File[] list = file.listFiles();
                for (int i = 0; i < list.length; i++) {
                    removeAll(list[i]);
                }
            }

            file.delete();
        }
    }

    /**
     * 디렉토리와 하위 디렉토리 및 모든 데이터를 삭제
     *
     * @param dirPath 삭제할 디렉토리의 path
     * @return
     */
    public static boolean rmdir(final String dirPath) {
        // Stops at the first child that cannot be deleted and returns false, so children already
        // removed stay gone and later ones stay in place.
        File folder = new File(dirPath);
        if (folder.exists() == true && folder.isDirectory() == true) {
            File[] files = folder.listFiles();
            if (files != null) {
                for (File file : files) {
                    // Short-circuit order matters: delete is attempted only for regular files, and
                    // a failed delete aborts the whole removal.
                    if (file.isFile() == true && (true != file.delete())) {
                        // 파일일때 지울수 있는지 검사
                        return false;
                    } else if (file.isDirectory()) {
                        if (rmdir(file.getAbsolutePath()) != true) {
                            // 폴더는 재귀지만 파폴안의 모든 파일과 폴더를 삭제
                            return false;
                        }
                    }
                }
            }

            // The folder itself is deleted only after all its children, since a non-empty
            // directory cannot be deleted.
            return folder.delete();
        } else {
            // A path that is not a directory, such as a plain file, is deleted directly; a missing
            // path makes delete return false.
            return folder.delete();
        }
    }

    /**
     * Get the file's byte data from the file path.
     * @param filePath The target file path.
     * @return The file's byte data.
     * @throws FileNotFoundException
     * @throws IOException
     */
    public static byte[] getFileBytes(final String filePath) throws FileNotFoundException, IOException {
        // A null or empty path returns null without touching the file system.
        if(filePath == null || filePath.length() == 0) {
            return null;
        }

        if(Log.V_ENABLED) {
            Log.v(TAG, "[METHOD] byte[] getFileBytes(" + filePath + ")");
        }

        byte[] bytes = null;
        FileInputStream fn = null;
        ByteArrayOutputStream baos = null;

        try {
            fn = new FileInputStream(new File(filePath));
            baos = new ByteArrayOutputStream();

            byte[] buf = new byte[BUFSIZE];
            int readNum = 0;

            // Reads up to BUFSIZE bytes per pass and appends only readNum of them, so a
            // 20,000-byte file takes reads of 8192, 8192 and 3616 before -1 ends the loop.
            while (true) {
                readNum = fn.read(buf);

                if (readNum == -1)
                    break;

                baos.write(buf, 0, readNum);
            }

            bytes = baos.toByteArray();

            if(Log.V_ENABLED) {
                Log.v(TAG, "bytes: " + bytes.toString());
            }
        } catch (Exception e) {
            // Any exception while opening or reading is caught here, so a missing or unreadable
            // file returns null rather than throwing, despite the declared exceptions.
            if(Log.V_ENABLED) {
                e.printStackTrace();
            }
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    if(Log.V_ENABLED) {
                        e.printStackTrace();
                    }
                }
            }

          if (fn != null) {
                try {
                    fn.close();
                } catch (IOException e) {
                    if(Log.V_ENABLED) {
                        e.printStackTrace();
                    }
                }
           }
        }

        return bytes;
    }

    /**
     * 파일 이동
     *
     * @param srcFile 원본 파일
     * @param targetFile 이동할 파일
     */
    public static void move(final File srcFile, final File targetFile) throws Exception {
        // 이름 변경이 실패하면 copy 후 원본 파일 삭제
        if (!srcFile.renameTo(targetFile)) {
            copy(srcFile, targetFile);
            // If copy throws, this line is never reached and the source is kept; the result of
            // delete is not checked.
            srcFile.delete();
        }
    }

    /**
     * 파일 이동
     *
     * @param srcFilePath 원본 파일 path
     * @param targetFilePath 이동할 파일 path
     */
    public static void move(final String srcFilePath, final String targetFilePath) throws Exception {
        File srcFile = new File(srcFilePath);
        File targetFile = new File(targetFilePath);

        move(srcFile, targetFile);
    }


    /**
     * FileOutputStream creates or truncates file2 before any byte is read, so a copy that fails
     * midway leaves a partial target.
     */
    public static void copy(final File file1, final File file2) throws Exception {
        FileInputStream fis = null;
        BufferedInputStream in = null;
        FileOutputStream fos = null;
        BufferedOutputStream out = null;

        try {
            fis = new FileInputStream(file1);
            in = new BufferedInputStream(fis);
            fos = new FileOutputStream(file2);
            out = new BufferedOutputStream(fos);
            int c;
            // Bytes move one at a time here, but the buffered wrappers batch the real reads and
            // writes.
            while ((c = in.read()) != -1) {
                out.write(c);
            }
            // flush pushes out the last buffered bytes; finally then closes every stream even when
            // an exception was thrown.
            out.flush();
        } catch (Exception e) {
            if(Log.V_ENABLED) {
                e.printStackTrace();
            }
            throw e;
        } finally {
            closeStreamsFromCopy(fis, in, fos, out);
        }
    }

    /**
     * The finally block closes the buffered wrappers, which also closes the caller's in and out,
     * so neither can be used afterwards.
     */
    public static void copy(final InputStream in, final OutputStream out) throws Exception {
        BufferedInputStream bin = null;
        BufferedOutputStream bout = null;

        try {
            bin = new BufferedInputStream(in);
            bout = new BufferedOutputStream(out);
            int c;
            while ((c = bin.read()) != -1) {
                bout.write(c);
            }
            bout.flush();
        } catch (Exception e) {
            if(Log.V_ENABLED) {
                e.printStackTrace();
            }
            throw e;
        } finally {
            closeStreamsFromCopy(bin, bout);
        }
    }

    /**
     * Closes the output side first, wrapper before file stream, then the input side; each close
     * error is swallowed so the remaining streams are still closed.
     */
    private static void closeStreamsFromCopy(FileInputStream fis,
            BufferedInputStream in, FileOutputStream fos,
            BufferedOutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                if(Log.V_ENABLED) {
                    e.printStackTrace();
                }
            }
        }

        if (fos != null) {
            try {
                fos.close();
            } catch (IOException e) {
                if(Log.V_ENABLED) {
                    e.printStackTrace();
                }
            }
        }

        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                if(Log.V_ENABLED) {
                    e.printStackTrace();
                }
            }
        }

        if (fis != null) {
            try {
                fis.close();
            } catch (IOException e) {
                if(Log.V_ENABLED) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Closes output before input and swallows close errors; closing each wrapper also closes the
     * stream it wraps.
     */
    private static void closeStreamsFromCopy(BufferedInputStream in, BufferedOutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                if(Log.V_ENABLED) {
                    e.printStackTrace();
                }
            }
        }
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                if(Log.V_ENABLED) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Returned by the size getters when the storage they measure is not available.
     */
    static final int ERROR = -1;

    /**
     * @return any externalMemoryAvailable
     */
    public static boolean externalMemoryAvailable() {
        // True only for MEDIA_MOUNTED, which means mounted with read and write access; a read-only
        // mount counts as unavailable.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * @return any externalSdMemoryAvailable
     */
    public static boolean externalSdMemoryAvailable() {

        // Depends entirely on static flags kept by DirectoryManager; they must be current before
        // the SD size getters below are called.
        return DirectoryManager.IS_SUPPORT_MICRO_SD && DirectoryManager.mExternalStorageAvailable &&
                DirectoryManager.mExternalStorageWriteable;

    }

    /**
     * @return External Memory Available Size if sdcard is available. otherwise return -1
     */
    public static long getAvailableExternalMemorySize() {

        long size = ERROR;

        if (externalMemoryAvailable()) {

            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // The block values are stored as long before multiplying, so 1,000,000 blocks of 4096
            // bytes give 4,096,000,000 without int overflow.
            size = availableBlocks * blockSize;
        }

        return size;
    }

    public static long getAvailableExternalSDMemorySize() {

        long size = ERROR;

        if (externalSdMemoryAvailable()) {

            // Measures the folder in DirectoryManager.mSDDir rather than the primary external
            // storage, and only when externalSdMemoryAvailable is true.
            String path = DirectoryManager.mSDDir;
            StatFs stat = new StatFs(path);
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            size = availableBlocks * blockSize;
        }

        return size;
    }

    /**
     * @return Total External Memory Size if sdcard is available. otherwise return -1
     */
    public static long getTotalExternalMemorySize() {

        long size = ERROR;

        if (externalMemoryAvailable()) {

            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            // getBlockCount counts every block on the volume, used or free, so this is capacity
            // rather than free space.
            long totalBlocks = stat.getBlockCount();
            size = totalBlocks * blockSize;
        }

        return size;
    }

    public static long getTotalExternalSDMemorySize() {

        long size = ERROR;

        if (externalSdMemoryAvailable()) {

            // Same capacity calculation as above, applied to DirectoryManager.mSDDir.
            File path = new File(DirectoryManager.mSDDir);
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            size = totalBlocks * blockSize;
        }

        return size;
    }

    /**
     * Get file's type from file name.
     * @param fileName A target file name
     * @return the file type
     */
     public static String getFileExt(String fileName) {
        String fileExtension = "";

        // "book.epub" gives "epub", "a.tar.gz" gives "gz", and both "name." and a name without a
        // dot give "". A dot in a parent folder does not count: "/v1.2/book" gives "".
        int posistion = fileName.lastIndexOf(".");

        // 확장자 위치 체크
        if (posistion != -1 && posistion < fileName.length() && posistion > fileName.lastIndexOf("/")) {

            // The substring starts after the dot, so the result never includes it.
            fileExtension = fileName.substring(posistion + 1);
        }

        return fileExtension;
    }


     /**
      * Works like the String overload on just the name: "archive.tar.gz" gives "gz", "notes."
      * gives an empty string and a hidden name such as ".nomedia" gives "nomedia".
      */
     public static String getFileExt(File file) {
         // Only the file name is searched, so a dot in a parent folder does not count:
         // "/v1.2/book" gives "".
         String fileName = file.getName();

         String fileExtension = "";

         int posistion = fileName.lastIndexOf(".");

         // 확장자 위치 체크
         if (posistion != -1 && posistion < fileName.length()) {

             fileExtension = fileName.substring(posistion + 1);
         }

         return fileExtension;
     }

     public static void handleExceptionFile(final String fileFullPath) {
         if (TextUtils.isEmpty(fileFullPath)) {
             return;
         }

         // For "/books/novel.epub" this gives the hidden unzip folder "/books/.novel" and the fail
         // path "/books/novel.epub.fail".
         String unZipPath = FilenameUtils.getFullPath(fileFullPath) + "." + FilenameUtils.getBaseName(fileFullPath);
         String failPath = fileFullPath + ".fail";
         try {
             File fFrom = new File(fileFullPath);
             File fTo = new File(failPath);
             File unzipDir = new File(unZipPath);

             // The rename result is not checked, so the cleanup below runs whether or not the file
             // was moved.
             fFrom.renameTo(fTo);
             FileUtils.deleteDirectory(unzipDir);
             // Sidecar paths are built from the original name, so this removes novel.epub.json and
             // the .cover files, not files named after the .fail file.
             deleteRelationFile(fileFullPath);

             if (Log.V_ENABLED) {
                Log.v(TAG, "ExceptionFile is handled : " + fileFullPath, new Exception("StackTrace"));
             }

         } catch (Exception ex) {
             // Every exception is logged as an error and swallowed, so this method never throws to
             // its caller.
             Log.e(TAG, "Exception is Occured in handleExceptionedFile : " + fileFullPath, ex);
         }
     }

     /**
      * Unlike the one-argument overload, this one also deletes the content file or folder itself,
      * and it decides on unzip-folder removal from the extension argument rather than the file
      * name.
      */
     public static boolean deleteRelationFile(final String filePath, ContentsEnums.Extension extension) {
         boolean result = false;
         if (filePath == null) {
             if (Log.V_ENABLED) {
                 Log.v(TAG, "filePath is null");
             }

             return result;
         }

         String folderpath = FilenameUtils.getFullPath(filePath);
         String filename = FilenameUtils.getName(filePath);
         String filenameWithoutExt;

         // Only the last dot splits the name: "a.tar.gz" gives "a.tar", so the unzip folder
         // becomes ".a.tar".
         if (filename.contains(".")) {
             filenameWithoutExt = filename.substring(0, filename.lastIndexOf("."));
         } else {
             filenameWithoutExt = filename;
         }

         // For "/books/novel.epub": unzip folder "/books/.novel", metadata
         // "/books/novel.epub.json", covers "/books/novel.epub.cover" and
         // "/books/novel.epub_bookshelf.cover".
         String unzipfolderpath = folderpath + "." + filenameWithoutExt;
         String storeMetaFilePath = folderpath + filename +".json";
         String storeCoverImageFilePath = folderpath + filename +".cover";
         String bookshelfCoverImageFilePath = folderpath + filename +"_bookshelf.cover";

         // Only ZIP and EPUB have an unzip folder; other values skip to the sidecar deletions, and
         // a null extension throws NullPointerException in the switch.
         switch (extension) {
             case ZIP:
             case EPUB:
                 if(true == isExistFile(unzipfolderpath)){
                     removeAll(new File(unzipfolderpath));
                 }
                 break;

         }

         if( true == isExistFile(storeMetaFilePath)){
             File json = new File(storeMetaFilePath);
             json.delete();
         }

         if( true == isExistFile(storeCoverImageFilePath)){
             File cover = new File(storeCoverImageFilePath);
             cover.delete();
         }

         if( true == isExistFile(bookshelfCoverImageFilePath)){
             File bookshelfCover = new File(bookshelfCoverImageFilePath);
             bookshelfCover.delete();
         }


         // Runs last, after the sidecars, and uses removeAll when the content path is a folder.
         if( true == isExistFile(folderpath + filename)){
             File file = new File(folderpath + filename);
             if(true == file.isDirectory()){
                 removeAll(file);
             }else{
                 file.delete();
             }
         }

         // True whenever filePath is non-null; a delete that fails is not reported.
         result = true;

         return result;
     }

     /**
      * .zip / .epub 에 대한 압축 해제 폴더와 MetaFile, CoverImg 등을 삭제한다.
      * 원래 파일은 삭제하지 않는다.
      * @param filePath
      */
     public static boolean deleteRelationFile(final String filePath) {
         // Returns false only for a null path; otherwise true, even if some delete failed.
         boolean result = false;
         if (filePath == null) {
             if (Log.V_ENABLED) {
                 Log.v(TAG, "filePath is null");
             }

             return result;
         }

         String folderpath = FilenameUtils.getFullPath(filePath);
         String filename = FilenameUtils.getName(filePath);
         String filenameWithoutExt;
         String fileExt;

         if (filename.contains(".")) {
             filenameWithoutExt = filename.substring(0, filename.lastIndexOf("."));
             // replace strips the base name and leaves the extension with its dot, so "novel.ePub"
             // gives ".ePub"; without a dot fileExt is the whole name and matches neither check
             // below.
             fileExt = filename.replace(filenameWithoutExt, "");
         } else {
             filenameWithoutExt = filename;
             fileExt = filename;
         }

         String unzipfolderpath = folderpath + "." + filenameWithoutExt;
         String storeMetaFilePath = folderpath + filename +".json";
         String storeCoverImageFilePath = folderpath + filename +".cover";
         String bookshelfCoverImageFilePath = folderpath + filename +"_bookshelf.cover";

         // equalsIgnoreCase accepts ".epub", ".EPUB" and ".Zip" alike; only these two types get
         // their unzip folder removed.
         if(true == ".ePub".equalsIgnoreCase(fileExt) || true == ".zip".equalsIgnoreCase(fileExt)){
             if(true == isExistFile(unzipfolderpath)){
                 removeAll(new File(unzipfolderpath));
             }
         }

         if( true == isExistFile(storeMetaFilePath)){
             File json = new File(storeMetaFilePath);
             json.delete();
         }

         if( true == isExistFile(storeCoverImageFilePath)){
             File cover = new File(storeCoverImageFilePath);
             cover.delete();
         }

         if( true == isExistFile(bookshelfCoverImageFilePath)){
             File bookshelfCover = new File(bookshelfCoverImageFilePath);
             bookshelfCover.delete();
         }

         result = true;

         return result;
     }

     public static boolean isExistFile(final String filepath) {
         boolean isExist = false;

         // Null or empty input returns false before new File, which would throw
         // NullPointerException on null.
         if (filepath == null || filepath.length() == 0) {
             return isExist;
         }

         File file = null;

         try {
             file = new File(filepath);
         } catch (Exception e) {
             if(Log.V_ENABLED){
                 e.printStackTrace();
             }

             return isExist;
         }

         if (file.exists()) {
             isExist = true;
         }

         return isExist;
     }

    /**
     * 단말에 해당 어플리케이션의 설치 여부를 판단하여 return한다.
     *
     * @param packageName : 설치 여부를 확인할 어플리케이션을 나타내는 패키지명
     * @param mContext : context
     * @return 설치됐으면 true, 설치되지 않았으면 false
     */
    public static boolean isAppInstalled(String packageName, Context mContext) {
        // Scans every installed package, fetched with flags 0, comparing names exactly; a null
        // packageName never matches, so it returns false.
        boolean result = false;
        PackageManager pm = mContext.getPackageManager();
        List<PackageInfo> packageList = pm.getInstalledPackages(0);
        for (PackageInfo info : packageList) {
            if (info.packageName.equals(packageName)) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * ".record" 경로에 ".3ga" 확장자를 붙여 sanitize한다.
     *
     * @param path
     * @return ".record" 경로에 ".3ga" 확장자를 붙인 것.
     */
    public static String sanitizeRecordPath(final String path) {
        // "memo" becomes "/memo", then "/memo.3ga", then RECORD_FILE_DIR_PATH + "/memo.3ga";
        // "clip.amr" keeps its own extension.
        String str = path;

        // slash is mandatory
        if (!str.startsWith("/")) {
            str = "/" + str;
        }

        // if the path do not have extension, append ".3ga" as default.
        if (!str.contains(".")) {
            // contains checks the whole string, so a dot in a folder name, as in "v1.2/memo", also
            // counts and no .3ga is added.
            str += ".3ga";
        }

        // Append .record dir path
        str = RECORD_FILE_DIR_PATH + str;

        // ensure parent path is exists
        if (!validPath(str)) {
            // An empty string tells the caller that the parent folder could not be created.
            str = "";
        }

        return str;
    }

    /**
     * 경로가 정상인지 체크
     *
     * @param path
     * @return
     */
    public static boolean validPath(final String path) {

        // Creates missing parent folders as a side effect and returns false only when they are
        // missing and mkdirs fails; a path with no parent, such as a bare name, counts as valid.
        boolean result = true;

        File file = new File(path);
        File f = file.getParentFile();
        if (f != null && !f.exists() && !f.mkdirs()) {
            try {
                // Thrown and caught at once, only to print a stack trace when Log.V_ENABLED is
                // set; it never leaves this method.
                throw new IOException("Path to file could not be created.");
            } catch (IOException e) {
                if(Log.V_ENABLED){
                    e.printStackTrace();
                }
                result = false;
            }
        }

        return result;
    }

    /**
     * 파일 삭제
     *
     * @param filepath
     * @return
     */
    public static boolean deleteFile(final String filepath){
        // Returns true when the path existed, even if delete then failed; a missing path returns
        // false.
        boolean isDelete = false;

        File file = new File(filepath);
        if(true == file.exists()){
            file.delete();
            isDelete = true;
        }

        return isDelete;
    }

    /**
     * 파일 경로에서 파일이름을 얻기
     * @param path file path
     * @return filename
     */
    public static String getFileName(final String path) {
        // With no separator, lastIndexOf gives -1 and the substring starts at 0: "/a/b.txt" gives
        // "b.txt", "b.txt" stays "b.txt" and "/a/" gives an empty string.
        return path.substring(path.lastIndexOf(File.separator) + 1,
                path.length());
    }

    public static ArrayList<String> getFileListWithLastString(final String dirpath, final String lastString) {
        // Null means bad arguments or a path that is not a directory, while an empty list means a
        // directory with no match, so callers must handle both.
        ArrayList<String> result = null;

        if (dirpath == null || dirpath.length() == 0) {
            Log.i(TAG, "Error: It's wrong path");
            return result;
        }

        if (lastString == null || lastString.length() == 0) {
            Log.i(TAG, "Error: It's wrong extension");
            return result;
        }

        File rootDir = new File(dirpath);

        if (!rootDir.isDirectory()) {
            Log.i(TAG, "Error: It's file, not directory");
            return result;
        }

        result = new ArrayList<String>();

        if(rootDir.listFiles() != null){
            File[] files = rootDir.listFiles();

            // Only direct children are checked, files and folders alike.
            for (int i = 0; i < files.length; i++) {

                String filePath = files[i].getAbsolutePath();

                if (Log.V_ENABLED) {
                    Log.v(TAG, "filePath : " + filePath);
                }

                // The suffix is matched as plain text against the full absolute path, so ".json"
                // matches "/books/novel.epub.json" and "epub" without a dot also matches a name
                // ending in "xepub".
                if (filePath.endsWith(lastString)) {

                    result.add(filePath);
                }
            }
        }

        return result;
    }

    /**
     * Get bitmap to file.
     * @param path The target storage path.
     * @param bitmap The target bitmap.
     */
    public static void makeBitmapFile(final String path, final Bitmap bitmap) {
        // The old file is removed first, even when bitmap is null, so a null bitmap leaves no file
        // at path.
        deleteFile(path);

        if (bitmap == null) {
            return;
        }

        FileOutputStream fos = null;
        ByteArrayOutputStream baos = null;

        try {
            // validPath creates any missing parent folders before the stream is opened.
            if (!validPath(path)) {
                return;
            }

            fos = new FileOutputStream(path);

            // With DesEncrypter.ENCRYPTER set, the JPEG is first compressed into memory and the
            // bytes go to DesEncrypter.encrypt along with the file stream; otherwise the JPEG is
            // written straight to the file at quality 100.
            if (DesEncrypter.ENCRYPTER) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] b = baos.toByteArray();
                DesEncrypter.encrypt(b, fos);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }

            // The bitmap is recycled after writing, so the caller must not draw or reuse it
            // afterwards.
            bitmap.recycle();
        } catch (FileNotFoundException e) {
            Log.e(TAG, "makeBitmapFile(String path ,final Bitmap bitmap)"
                    + e);
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 비트맵을 png 파일로 저장
     *
     * @param path
     * @param bitmap
     */
    public static void makeBitmapToPngFile(final String path, final Bitmap bitmap) {
        // Recycles the bitmap after saving by default.
        makeBitmapToPngFile(path, bitmap, true);
    }

    /**
     * 비트맵을 png 파일로 저장.
     *
     * @param path
     * @param bitmap
     * @param recycle 비트맵 recycle여부
     */
    public static void makeBitmapToPngFile(final String path, final Bitmap bitmap, final boolean recycle) {
        // The old file is removed and the stream opened before the bitmap is checked, so the file
        // at path already exists when the recycled check runs.
        deleteFile(path);

        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(path);

            // A recycled bitmap cannot be compressed; the method returns early and leaves an empty
            // file at path.
            if (bitmap.isRecycled()) {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ex) {

                    }
                }

                return;
            }

            // PNG is lossless, so the encoder ignores the quality value 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            // Pass recycle as false to keep using the bitmap after saving.
            if (recycle) {
                bitmap.recycle();
            }

        } catch (FileNotFoundException e) {
            Log.e("ReadersHubClient", "makeBitmapToPngFile", e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ex) {

                }
            }
        }
    }
}
