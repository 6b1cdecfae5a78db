package com.sec.readershub.epub.view.ebook.vfs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.samsung.common.debug.Log;
import com.sec.readershub.common.engine.drmmanager.DrmUtil;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.view.ebook.format.EPubFormatReader;
import com.sec.readershub.reader.PerformanceCheckHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FsProvider extends ContentProvider {

    public static final String AUTHORITY = "zipfs_rh2.0";
    private static Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    /**
     * Set only by setApplicationContext and passed to the OPF and DRM helpers in openFile; it
     * stays null until that call.
     */
    private static Context mContext;

    private static final String TAG = "FsProvider";
    private static final boolean DEBUG = false;


    /**
     * Hook that rewrites a resource's bytes on their way to the caller; it also holds the
     * fixed-layout flag that the static setFixedLayout and getFixedLayout forward to.
     */
    public interface ProviderFileFilter
    {
        public interface ProvideFileFilterHelper {
            public String getJavaScriptCode();
            public String getCssCode();
            public String getHtmlCode();
        }

        /**
         * 리소스를 읽어 결과를 출력 스트림에 쓴다.
         * @param context : 컨테이너 컨텍스트 (없으면 null)
         * @param resPath : 리소스의 상대 경로
         * @param instream : 리소스를 읽기 위한 스트림
         * @param outstream : 결과를 쓸 스트림
         * @return 정상처리 여부 boolean
         * @throws IOException
         */
        public boolean processFile(String context,String resPath,InputStream instream, OutputStream outstream)
            throws IOException;
        public void setFixedLayout(boolean fixedLayout);
        public boolean getFixedLayout();
    };

    /**
     * Filter set by registerFileFilter; while it is null, openFile uses defaultFilter for every
     * file and the fixed-layout flag reads as false.
     */
    private static ProviderFileFilter ffilter = null;

    /**
     * Copies the input to the output unchanged in 1024-byte chunks until read returns -1, ignoring
     * the container and path; it keeps no layout flag, so setFixedLayout does nothing and
     * getFixedLayout is always false.
     */
    private static ProviderFileFilter defaultFilter = new ProviderFileFilter() {
        @Override
        public boolean processFile(String context, String resPath, InputStream instream,
                OutputStream outstream) throws IOException {
            byte[] b = new byte[1024];
            while (true) {
                int l = instream.read(b, 0, b.length);
                if (l == -1) {
                    break;
                }
                outstream.write(b, 0, l);
            }
            return true;
        }

        @Override
        public void setFixedLayout(boolean islayout) {
        }

        @Override
        public boolean getFixedLayout() {
            return false;
        }
    };

    public FsProvider() {
    }

    public static void setApplicationContext(Context context)
    {
    	mContext = context;
    }

    /**
     * 필터의 fixedlayout 여부를 설정
     * @param b : 선택할 레이아웃 여부.
     */
    public static void setFixedLayout(boolean b) {
        // With no registered filter the value is dropped, not kept for a filter registered later.
        if(ffilter != null)
            ffilter.setFixedLayout(b);
    }

    /**
     * 필터의 fixedlayout 여부
     * @return : true 는 fixedlayout, false 는 reflowout
     */
    public static boolean getFixedLayout() {
        if(ffilter != null)
            return ffilter.getFixedLayout();
        else
            return false;
    }

    /**
     * Written into the URI in place of a null container so the path keeps its three-part shape;
     * openFile turns it back into null for processFile.
     */
    private static final String NULL_CONTEXT = "none";
    public static Uri createFileUri(String containerFileName, String file, String basePath) {
        if (containerFileName == null) {
            containerFileName = NULL_CONTEXT;
        }

        Uri ret = Uri.withAppendedPath(CONTENT_URI, containerFileName);
        ret = Uri.withAppendedPath(ret, Uri.encode(file));
        ret = Uri.withAppendedPath(ret, basePath);
        return ret;
    }

    /**
     * 새 필터를 등록하고 이전 필터를 반환
     */
    public static ProviderFileFilter registerFileFilter(ProviderFileFilter ff) {
        // Callers can keep the returned filter to restore it later; passing null makes openFile
        // fall back to defaultFilter for every file.
        ProviderFileFilter oldfilter = ffilter;
        ffilter = ff;
        return oldfilter;
    }

    @Override
    public int delete(Uri arg0, String arg1, String[] arg2) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        if (Log.V_ENABLED) {
            Log.v(TAG, uri.toString());
        }
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (Log.V_ENABLED) {
            Log.v(TAG, uri.toString());
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        if (Log.V_ENABLED) {
            Log.v(TAG, "zipfs_rh2.0 content provider query");
        }
        if (Log.V_ENABLED) {
            Log.v(TAG, uri.toString());
        }
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (Log.V_ENABLED) {
            Log.v(TAG, uri.toString());
        }
        return 0;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (Log.V_ENABLED) {
            Log.v(TAG, uri.toString());
        }
        int off;
        if (Log.V_ENABLED) {
            Log.v(TAG, "path: " + uri.getPath());
        }
        if (Log.V_ENABLED) {
            Log.v(TAG, "fragment: " + uri.getFragment());
        }

        String path = uri.getPath();
        // A path of /null/null gets no lookup and no descriptor.
        if (path.equalsIgnoreCase("/null/null")) {
            return null;
        }

        // path: /<container>/<file>/<path>
        ParcelFileDescriptor fd = null;
        // The container is the text between the leading slash and the next one; the path must hold
        // that second slash, as off would be -1 and substring would throw.
        off = path.indexOf(File.separator, 1);
        String container = path.substring(1, off);
        path = path.substring(off + 1);
        if (container.equals(NULL_CONTEXT)) {
            container = null;
        } else if (container.equals("system")) {
            path = uri.getPath();
        } else {
            // Otherwise the file name is what follows the first slash after the last "/." in the
            // path, e.g. "b/data/.book/OEBPS/ch1.html" yields "OEBPS/ch1.html"; with no "/." or no
            // slash after it, null is returned.
            String delim = File.separator + ".";
            off = path.lastIndexOf(delim);
            if (off == -1) {
                return null;
            }
            off = off + delim.length();
            off = path.indexOf(File.separator, off);
            if (off == -1) {
                return null;
            }
            off += File.separator.length();
        }
        String file = path.substring(off);
        if (Log.V_ENABLED) {
            Log.v(TAG, "file: " + file);
        }
        if (Log.V_ENABLED) {
            Log.v(TAG, "file: " + path);
        }

        // The extension keeps its dot and is lowercased, so "ch1.MP3" gives ".mp3"; the file part
        // needs a dot for this substring to succeed.
        String ext = file.substring(file.lastIndexOf("."));
        if (Log.V_ENABLED)     Log.v(TAG, "file ext:" + ext);
        if (ext != null) {
            ext = ext.toLowerCase();
            // These media types go straight to a read-only descriptor on the file, skipping the
            // filter, the buffer and any DRM decryption.
            if (ext.equals(".mp3") || ext.equals(".ogg") || ext.equals(".3ga")
                    || ext.equals(".3gp") || ext.equals(".m4a") || ext.equals(".wav")
                    || ext.equals(".mp4") || ext.equals(".mkv") || ext.equals(".m4v")) {
                // open file
                return ParcelFileDescriptor.open(new File(path),
                        ParcelFileDescriptor.MODE_READ_ONLY);
            }
        }
        File f = new File(path);
        // A missing path, a directory or an unreadable file skips to the final null return.
        if (f.exists() && !f.isDirectory() && f.canRead()) {
            // handle file
            boolean isDRMActive = false;
            boolean isDRMKyobo = false;
            // The first case falls through into the shared ones, so it sets both flags; the other
            // three set only isDRMActive, and any other type is read as is.
            switch(Library.getInstance().getCurrentBook().getDrmType()){
                case KYOBO:
                    isDRMKyobo = true;
                case CHOSUN:
                case TEXTORE:
                case SAMSUNG:
                    isDRMActive = true;
                    break;
                default :
                    break;
            }
            FileInputStream instream = new FileInputStream(f);
            InputStream decrypted = null;

            if(isDRMActive){
                String drmPath = null;

                Book curBook = Library.getInstance().getCurrentBook();
                String tempUnzipPath = curBook.getUnzipPath() + File.separator;

                // reuse the cached OPF path while the same book stays open
                if (mUnzipPath.equals(tempUnzipPath)) {
                    drmPath = mRootPath;
                    if (Log.V_ENABLED) Log.v(TAG, "Buffered Root Path :" + drmPath);
                    if (Log.V_ENABLED) Log.v(TAG, "Buffered global Root Path :" + mRootPath);
                    if (Log.V_ENABLED) Log.v(TAG, "Buffered UnzipPath :" + mUnzipPath);
                } else {
                    // For a different unzip path the OPF location is read from
                    // META-INF/container.xml, and both cache fields are updated together so they
                    // always describe the same book.
                    String containerFilePath = tempUnzipPath + "META-INF/container.xml";
                    drmPath = EPubFormatReader.getOpfFileName(containerFilePath, mContext);
                    mRootPath = drmPath;
                    mUnzipPath = tempUnzipPath;
                }

                String key = "";
                // Only the first DRM type in the switch gets a key, derived from the cached OPF
                // path under the unzip directory; the decrypting stream is opened from the file
                // path, separately from instream.
                if(isDRMKyobo) key = DrmUtil.getKyoboDrmKey(tempUnzipPath + mRootPath);
                decrypted = DrmUtil.getDrmInputStream(path, key, mContext);
            }

            try {
                ProviderFileFilter ff = defaultFilter;

                if (ffilter != null) {
                    // This is a substring test over the whole path, so any path containing .htm
                    // (which already covers .html and .xhtml) or .xml goes through the registered
                    // filter, and everything else is copied unchanged.
                    if(path.contains(".html") || path.contains(".xhtml") || path.contains(".htm") ||path.contains(".xml") ) {
                        ff = ffilter;
                    }
                }

                // The file size only presizes the buffer; ByteArrayOutputStream grows if the
                // filter writes more, and decrypted or filtered output can differ in size.
                int length = (int) f.length();
                ByteArrayOutputStream baos = new ByteArrayOutputStream(length);
                // processFile receives the container (null for the placeholder) and the relative
                // file name. It reads the decrypting stream when DRM is active, or the raw file
                // stream otherwise.
                ff.processFile(container, file, (isDRMActive) ? decrypted : instream, baos);

                if (Log.V_ENABLED) {
                    Log.v(TAG, "Bufferd file: "+ f.getName() + "\n, length: "+ length+ ", buffer size: "+ baos.size());
                }

                // The whole result is already in baos; a separate thread gives it and both pipe
                // ends to AsyncPipeWriter. The read end is returned at once, so openFile does not
                // wait while the pipe is written.
                ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
                AsyncPipeWriter writer = new AsyncPipeWriter(pipe, baos);
                new Thread(writer).start();
                fd = pipe[0];
                return fd;

            } catch (IOException ex) {
                // A read failure is only logged, and control falls through to the final null
                // return.
                Log.wtf(TAG, "Can't read file", ex);
            } finally {
                // Both streams are closed on every path out of the try; by then the content sits
                // in baos, so closing them does not affect what the pipe delivers.
                if (instream != null) {
                    try {
                        instream.close();
                    } catch (IOException ex) {
                        Log.wtf(TAG, ex);
                    }
                }
                if (decrypted != null) {
                    try {
                        decrypted.close();
                    } catch (IOException ex) {
                        Log.wtf(TAG, ex);
                    }
                }
            }
        }
        if (Log.V_ENABLED) {
            Log.v(TAG, PerformanceCheckHelper.getTiming() + "left openFile");
        }
        return null;
    }

    /**
     * Unzip directory, with trailing separator, of the book whose OPF path sits in mRootPath. It
     * starts empty, so the first DRM read always loads container.xml, because tempUnzipPath always
     * ends in a separator.
     */
    private static String mUnzipPath = "";
    /**
     * OPF path from getOpfFileName, reused while mUnzipPath matches the current book's unzip
     * directory.
     */
    private static String mRootPath = "";
}
