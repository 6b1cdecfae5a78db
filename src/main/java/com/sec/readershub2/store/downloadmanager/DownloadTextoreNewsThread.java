package com.sec.readershub2.store.downloadmanager;

import android.os.Handler;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.util.ZipUtil;
import com.sec.readershub2.store.download.model.DownloadDataVO;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Downloads one news package, stored as a .tmp file with the DRM header removed, and extracts it
 * into a hidden per-user folder. If PDFs are supported, it then fetches each PDF listed in the
 * package XML. The .tmp file is renamed to .zip and the check file is written only when every
 * listed PDF is present.
 */
public class DownloadTextoreNewsThread extends DownloadThread {

    private String mExtractPath;
    private String mUserEmail;
    private String mZipFileName;
    private ArrayList<String> mPdfFilenameList;

    public DownloadTextoreNewsThread(String userEmail, DownloadDataVO downloadvo, Handler handler, int id) {
        super(downloadvo, handler, id);
        mUserEmail = userEmail;
    }

    private static final int NOT_EXIST_ZIP_FILE = 0;
    private static final int EXIST_ZIP_FILE = 1;
    private static final int EXIST_UNZIP_FOLDER = 2;

    /**
     * Returns the stage to resume from. For example, "paper.zip" gives "paper.tmp"; every ".zip"
     * in the name is replaced. mRecvParam.key must not be null.
     */
    private int initDownload() {
        int ret = NOT_EXIST_ZIP_FILE;
        String tmpFilename = mRecvParam.fileName.replace(".zip", ".tmp");

        mDownloadFile = new File(DownloadUtil.DEFAULT_NEWS_DOWNLOAD_PATH + tmpFilename);
        // file path with extension
        mZipFileName = mDownloadFile.getAbsolutePath();

        // hidden folder per user and product: .<userEmail>_<productId>/
        mExtractPath = mDownloadFile.getParent() + "/." + mUserEmail + "_" + mRecvParam.productId + "/";

        if (mRecvParam.key.trim().equals("") || mRecvParam.key.isEmpty()) {
            mRecvParam.key = UUID.randomUUID().toString();
        }

        // An existing temp file means the download finished earlier; the extract folder's
        // existence decides whether extraction is also done.
        if (mDownloadFile.exists() == true) {
            // an existing temp file counts towards the received bytes
            mRecvParam.receivedByte += mDownloadFile.length();

            File file = new File(mExtractPath);
            if (file.exists() == true) {
                ret = EXIST_UNZIP_FOLDER;
            } else {
                ret = EXIST_ZIP_FILE;
            }
        }

        return ret;
    }

    /**
     * Requests the whole content, strips the DRM header and leading zero bytes
     * from the first block, and writes the rest to mDownloadFile. Returns true only if mStatus is
     * still 2 at the end.
     */
    private boolean downloadDrmHeaderFile() {

        final int MAX_BUFFER_SIZE = 1024;
        byte[] buffer;
        boolean result = false;
        int offsetEndOfDrmHeader;

        InputStream input = null;
        RandomAccessFile outfile = null;
        String drmFilePath = null;

        try {
            URL url = new URL(mRecvParam.downloadUrl);
            Log.d("DownloadManager", "downloadUrl = " + mRecvParam.downloadUrl);
            conn = (HttpURLConnection) url.openConnection();

            Log.d("DownloadManager", "set properties: " + new Integer(mRecvParam.receivedByte).toString());
            // the output file is written again from offset 0, so the whole content is requested
            conn.setRequestProperty("Range", "bytes=0-");

            conn.connect();

            if ((conn.getResponseCode() / 100) != 2) {
                Log.d("DownloadManager", " connection filed...invaild response code(" + new Integer(conn.getResponseCode()).toString() + ")");
            }

            int queriedLength = conn.getContentLength();
            Log.d("DownloadManager", "contentLength = " + queriedLength);

            // A length of -1 (unknown) or 0 fails here with status 6; outfile is still null, so
            // the finally block deletes nothing.
            if (queriedLength < 1) {
                Log.d("DownloadManager", " connection filed...invaild content length(" + new Integer(queriedLength).toString() + ")");
                mStatus = DownloadUtil.STATUS_ERROR_NETWORK;
                return false;
            }

            mStatus = DownloadUtil.STATUS_DOWNLOADING;

            int readLength;
            int startPos = 0;
            drmFilePath = mDownloadFile.getAbsolutePath();
            Log.e("DownloadManager", "fileName = " + drmFilePath);

            // The output always restarts as an empty file at offset 0.
            File f = new File(drmFilePath);
            if (f.exists()) {
                f.delete();
                Log.e("DownloadManager", "fileName exists  so delete " + drmFilePath);
            }

            outfile = new RandomAccessFile(drmFilePath, "rw");

            outfile.seek(startPos);
            input = conn.getInputStream();

            buffer = new byte[MAX_BUFFER_SIZE];
            readLength = input.read(buffer);
            while (readLength >= 0 && readLength < buffer.length) {
                int n = input.read(buffer, readLength, buffer.length - readLength);
                if (n == -1) {
                    break;
                }
                readLength += n;
            }
            Log.d("DownloadManager", "buffer = " + new String(buffer, 0, readLength));

            if (readLength == -1 || readLength == 0) {
                Log.d("DownloadManager", " Error occured while checking a DRM header.");
            }
            // check drm header
            checkDRMHeader(new ByteArrayInputStream(buffer));

            // The returned index points at the '\n' of ">\r\n", so +1 is the first content byte.
            // With '>' at 20 it returns 22 and content starts at 23. If no pattern is found it
            // returns 0, so byte 0 is skipped.
            offsetEndOfDrmHeader = getOffsetOfTheEndOfDRMHeader(buffer);
            offsetEndOfDrmHeader = offsetEndOfDrmHeader + 1;
            Log.d("DownloadManager", "startOfRealContent = " + offsetEndOfDrmHeader);

            // write bytes except junk characters followed by DRM header
            byte[] temp = new byte[readLength - offsetEndOfDrmHeader];
            int index = 0;
            boolean bNoJunkData = false;
            // Zero bytes right after the header are dropped. Once a non-zero byte is seen, every
            // following byte is copied, zeros included.
            for (int idx = 0; idx < temp.length; idx++) {
                if (buffer[idx + offsetEndOfDrmHeader] != 0 || bNoJunkData) { // 0 means a junk character..
                    bNoJunkData = true;
                    temp[index] = buffer[idx + offsetEndOfDrmHeader];
                    index++;
                }
            }
            outfile.write(temp, 0, index); // write the content following the DRM header
            startPos += readLength;

            InputStream stream;
            // Limits the stream to the rest of the reported length. With a length of 10000 and a
            // first read of 1024, it ends after 8976 more bytes. Each wait for data times out
            // after 5000 ms.
            stream = new PolledInputStream(input, queriedLength - readLength, 5000);

            while (mStatus == DownloadUtil.STATUS_DOWNLOADING && mIsQuit == false) {
                try {
                    readLength = stream.read(buffer);
                    if (readLength == -1 || readLength == 0) {
                        break;
                    }
                } catch (IOException e) {
                    if (Log.V_ENABLED) {
                        e.printStackTrace();
                    }
                    mStatus = DownloadUtil.STATUS_ERROR_NETWORK;
                    break;
                }

                outfile.write(buffer, 0, readLength); // write a file
                startPos += readLength;
                // The first block is not added to receivedByte; only the bytes read in this loop
                // are.
                mRecvParam.receivedByte += readLength;
            }

            // Quitting sets status 10, so the result is false and the finally block deletes the
            // partial file.
            if (mIsQuit) {
                mStatus = DownloadUtil.STATUS_USER_CANCEL;
            }

        } catch (Exception e) {
            mStatus = DownloadUtil.STATUS_INCOMPLETE_END;
            if (Log.V_ENABLED) {
                e.printStackTrace();
            }
        } finally {
            if (outfile != null) {
                try {
                    outfile.close();
                    // Any status other than 2 deletes the file, so a failed or cancelled download
                    // leaves no temp file to resume from.
                    if (mStatus != DownloadUtil.STATUS_DOWNLOADING && drmFilePath != null) {
                        File file = new File(drmFilePath);
                        file.delete();
                    }
                } catch (Exception e) {
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                }
            }
        }

        result = (mStatus == DownloadUtil.STATUS_DOWNLOADING);
        return result;
    }


    /**
     * Reads <fullXmlPath><newdpaperDate>.xml and collects the text of each IMG_URL element.
     * Returns null, never an empty list, when nothing is found or parsing fails.
     */
    private ArrayList<String> getPdfFileList(String fullXmlPath, String newdpaperDate) {
        File file = new File(fullXmlPath + newdpaperDate + ".xml");

        NodeList nodeList;
        DocumentBuilder builder;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            // refuse DOCTYPE declarations so that no external entity gets resolved
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // the parser doesn't know this feature
        }
        ArrayList<String> pdfFileList = new ArrayList<String>();

        try {
            builder = factory.newDocumentBuilder();
            Document document = builder.parse(new InputSource(new FileReader(file)));
            nodeList = document.getElementsByTagName("IMG_URL");

            for (int loop = 0; loop < nodeList.getLength(); loop++) {
                String imageUrlFileName = nodeList.item(loop).getFirstChild().getNodeValue();
                pdfFileList.add(imageUrlFileName);
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (pdfFileList.size() == 0) {
            pdfFileList = null;
        }

        return pdfFileList;
    }

    public void run() {
        if (Log.V_ENABLED) {
            Log.v("DownloadManager", "[" + (this.getId()) + "] Thread start [" + mId + "]");
        }

        int contentsDownloadStatus = initDownload();

        // Status 1 is sent before any work starts, whatever stage initDownload picked.
        mStatus = DownloadUtil.STATUS_START;
        sendStatus(mStatus);

        switch (contentsDownloadStatus) {
            case NOT_EXIST_ZIP_FILE:
                // On success the package is extracted and the PDF phase follows. On failure the
                // status (5, or 10 when quitting) is sent and run ends.
                downloadDrmHeaderFile();
                if (mIsQuit == false) {
                    if (mStatus == DownloadUtil.STATUS_DOWNLOADING) {
                        ZipUtil.extractFile(mDownloadFile.getAbsolutePath(), mExtractPath);
                        break;
                    } else {
                        mStatus = DownloadUtil.STATUS_INCOMPLETE_END;
                        sendStatus(mStatus);
                        return;
                    }
                }
                sendStatus(mStatus);
                return;
            case EXIST_ZIP_FILE:
                // Extracts and falls through, so both cases continue to the PDF phase.
                ZipUtil.extractFile(mDownloadFile.getAbsolutePath(), mExtractPath);
                // no break;
            case EXIST_UNZIP_FOLDER:
                break;
            // initDownload only returns the three values above, so this branch is never taken.
            default:
                sendStatus(mStatus);
                return;
        }

        // When PDFs are unsupported or none are listed, both counts stay 0 and the package is
        // treated as complete.
        int pdfFileTotalCount = 0;
        int pdfFileDownloadCount = 0;

        if (mRecvParam.isSupportPdf == true) {
            mPdfFilenameList = getPdfFileList(mExtractPath, mRecvParam.newspaperDate);


            if (mPdfFilenameList != null) {
                File pdfPath = new File(mExtractPath + "pdf/");
                pdfPath.mkdirs();

                // The package URL is kept because mRecvParam.downloadUrl is overwritten for each
                // PDF.
                String origDownloadUrl = mRecvParam.downloadUrl;
                pdfFileTotalCount = mPdfFilenameList.size();
                for (int loop = 0; loop < pdfFileTotalCount; loop++) {

                    if (Log.V_ENABLED) {
                        Log.v("DownloadManager", "textore pdf download: " + pdfFileDownloadCount + "/" + pdfFileTotalCount);
                    }

                    if (mIsQuit == true) {
                        mStatus = DownloadUtil.STATUS_USER_CANCEL;
                        break;
                    }
                    File pdfFile = new File(mExtractPath + "pdf/" + mPdfFilenameList.get(loop));
                    // A name that resolves outside pdf/, such as "../x", is skipped without being
                    // counted, so the counts differ and the run ends with status 5.
                    if (!isInsideFolder(pdfPath, pdfFile)) {
                        continue;
                    }
                    // downloadDrmHeaderFile writes to mDownloadFile, so it is repointed here.
                    // After this point the temp package is only reachable through mZipFileName.
                    mDownloadFile = pdfFile;
                    // Only files already in pdf/ are checked, by exact match of the name.
                    boolean isExist = isExistPdfFile(pdfPath, mPdfFilenameList.get(loop));
                    if (isExist == true) {
                        mRecvParam.receivedByte += mDownloadFile.length(); // for calc total progress percent
                        pdfFileDownloadCount++;
                        continue;
                    }

                    mRecvParam.downloadUrl = makePdfDownloadUrl(origDownloadUrl, mRecvParam.newspaperDate, mPdfFilenameList.get(loop));
                    if (downloadDrmHeaderFile() == true) {
                        pdfFileDownloadCount++;
                    }
                }
            }
        }

        // Every listed PDF must be present or downloaded; one failure leaves the .tmp name in
        // place.
        if (pdfFileTotalCount == pdfFileDownloadCount) {
            File tmpFile = new File(mZipFileName);

            mZipFileName = mZipFileName.replace(".tmp", ".zip");
            tmpFile.renameTo(new File(mZipFileName));

            // make a check file marking the finished download
            File checkFile = new File(mExtractPath + ".RH_Check");
            FileWriter fw = null;
            try {
                fw = new FileWriter(checkFile);
                fw.write("0");
            } catch (IOException e) {
                // the check file's existence is tested below
            } finally {
                if (fw != null) {
                    try {
                        fw.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Status 4 is set only if the check file exists, even if writing to it failed.
            if (checkFile.exists() == true) {
                mStatus = DownloadUtil.STATUS_COMPLETE_END;
            } else {
                mStatus = DownloadUtil.STATUS_INCOMPLETE_END;
            }
        } else {
            if (mIsQuit == true) {
                mStatus = DownloadUtil.STATUS_USER_CANCEL;
            } else {
                mStatus = DownloadUtil.STATUS_INCOMPLETE_END;
            }
        }
        sendStatus(mStatus);
    }

    /**
     * Compares canonical paths with a trailing separator, so a sibling such as "pdfX/" or the
     * folder itself does not count as inside. An IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * path must be an existing directory, otherwise list() returns null and the loop throws. The
     * match is by exact name: "a.pdf" does not match "xa.pdf".
     */
    private boolean isExistPdfFile(File path, String pdfFilename) {
        boolean isExist = false;
        String pdfFilenameArray[] = path.list();

        for (String fileName : pdfFilenameArray) {
            if (fileName.equals(pdfFilename)) {
                isExist = true;
                break;
            }
        }

        return isExist;
    }

    private static final String CTYPE_27_STR = "CType=27";
    private static final String CTYPE_28_STR = "CType=28";

    /**
     * Switches CType=27 to CType=28 and replaces any two characters plus "<date>.zip" with the PDF
     * name. For a URL ending in "/p_N.zip" with date N, the result ends in "/" + pdfFileName. The
     * date is used as a regex and the name as a regex replacement, so '$' or '\' in the name are
     * treated as special.
     */
    private String makePdfDownloadUrl(String originDownloadUrl, String newsPaperDate, String pdfFileName) {
        String newPdfDownloadUrl = originDownloadUrl.replace(CTYPE_27_STR, CTYPE_28_STR);
        newPdfDownloadUrl = newPdfDownloadUrl.replaceAll(".." + newsPaperDate + "[.]zip", pdfFileName);
        return newPdfDownloadUrl;
    }

    /**
     * Check the DRM header and its result supplied from the DRM server
     *
     * @param is DRM header... a stream to be parsed
     */
    void checkDRMHeader(InputStream is) throws Exception {

        int resultCode = -1;
        XmlPullParser pullParser;

        try {
            // Parser errors are only logged; they never reach the caller.
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance(System.getProperty(XmlPullParserFactory.PROPERTY_NAME), null);
            factory.setNamespaceAware(false);
            pullParser = factory.newPullParser();

            pullParser.setInput(is, null);
            int eventType = pullParser.getEventType();

            do {
                if (eventType == XmlPullParser.START_TAG) {
                    if ("RESULT".equalsIgnoreCase(pullParser.getName())) {
                        String tmpStr = pullParser.nextText();
                        if (tmpStr != null && tmpStr.length() != 0) {
                            resultCode = Integer.parseInt(tmpStr);
                            // RESULT 0 stops the scan; the rest of the header is not read.
                            if (resultCode == 0) //means THERE IS NO ERROR.
                            {
                                break;
                            }
                            eventType = pullParser.next();
                            if (eventType == XmlPullParser.START_TAG) {
                                if ("DESCRIPTION".equalsIgnoreCase(pullParser.getName())) {
                                    //description = their comments
                                }
                            }
                        }
                    }
                }
                eventType = pullParser.next();
            }
            while (eventType != XmlPullParser.END_DOCUMENT);

        } catch (XmlPullParserException e) {
            if (Log.V_ENABLED) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            if (Log.V_ENABLED) {
                e.printStackTrace();
            }
        }

        if (resultCode != -1 && resultCode != 0) {
            throw new Exception("DRM header result " + resultCode);
        }
    }

    /**
     * Searches the first 50 bytes, or the whole buffer if it is shorter, for ">\r\n" and returns
     * the index of '\n', or 0 if not found. The check index < loops - 2 keeps both following reads
     * in range.
     */
    int getOffsetOfTheEndOfDRMHeader(byte[] buffer) {
        final int DRM_CHECK_SCOPE = 50;
        int size = 0;
        int loops = (buffer.length <= DRM_CHECK_SCOPE) ? (buffer.length) : DRM_CHECK_SCOPE;
        for (int index = 0; index < loops; index++) {
            // find a pattern : '>', '\r', '\n'
            if (buffer[index] == '>' && index < loops - 2) {
                index++;
                if (buffer[index] == '\r') {
                    index++;
                    if (buffer[index] == '\n') {
                        size = index;
                        break;
                    }
                }
            }
        }
        return size;
    }


    /**
     * An InputStream that fails instead of blocking: each read waits for available() data up to
     * the timeout, and read(byte[], int, int) stops at contentLength.
     */
    public static class PolledInputStream extends InputStream {

        private InputStream input;
        private long timeout;

        // bytes read so far and the number expected; reading stops once reached
        private int readLength;
        private int contentLength;

        /**
         * wrap an input stream with a polling counter that will report failure if
         * the given number of milliseconds elapse without receiving any data and
         * the caller will otherwise block indefinitely
         */
        public PolledInputStream(InputStream input, long timeout) {
            // With contentLength -1, read(byte[], int, int) returns -1 at once; the single-byte
            // read() has no limit.
            this(input, -1, timeout);
        }

        /**
         * wrap an input stream with a polling counter that will report failure if
         * the given number of milliseconds elapse without receiving any data and
         * the caller will otherwise block indefinitely
         */
        public PolledInputStream(InputStream input, int contentLength, long timeout) {
            this.input = input;
            this.timeout = timeout;
            this.contentLength = contentLength;
        }

        /**
         * Just wraps the underlying input stream.
         */
        public int available() throws IOException {
            return this.input.available();
        }

        /**
         * Just wraps the underlying input stream.
         */
        public void close() throws IOException {
            this.input.close();
        }

        /**
         * Just wraps the underlying input stream.
         */
        public void mark(int readlimit) {
            this.input.mark(readlimit);
        }

        /**
         * Just wraps the underlying input stream.
         */
        public boolean markSupported() {
            return this.input.markSupported();
        }

        /**
         * Waits for up to the timeout specified in the constructor for underlying data
         * to become available before returning the result of reading from the underlying
         * input stream.
         *
         * @throws IOException if the timeout is reached before any input is available
         */
        public int read() throws IOException {
            waitForAvailable();
            return this.input.read();
        }

        /**
         * Waits for up to the timeout specified in the constructor for underlying data
         * to become available before returning the result of reading from the underlying
         * input stream.
         *
         * @throws IOException if the timeout is reached before any input is available
         */
        public int read(byte[] b) throws IOException {
            return read(b, 0, b.length);
        }

        /**
         * Waits for up to the timeout specified in the constructor for underlying data
         * to become available before returning the result of reading from the underlying
         * input stream. Returns -1 once the expected content length has been read.
         *
         * @throws IOException if the timeout is reached before any input is available
         */
        public int read(byte[] b, int off, int len) throws IOException {
            // The limit is checked before each read only. A read is not capped to the bytes
            // remaining, so the total may pass contentLength by one read.
            if (readLength >= contentLength) {
                return -1;
            }
            waitForAvailable();

            // Capping the read to available() means the underlying read never has to wait.
            int read, maxRead = available();
            read = this.input.read(b, off, Math.min(len, maxRead));
            readLength += read;
            return read;
        }

        /**
         * Just wraps the underlying input stream.
         */
        public void reset() throws IOException {
            this.input.reset();
        }

        /**
         * Just wraps the underlying input stream.
         */
        public long skip(long n) throws IOException {
            return this.input.skip(n);
        }

        /**
         * Waits in a busy loop for input to become available on the underlying
         * stream until the timeout is exceeded.
         *
         * @throws IOException if no input became available on the underlying
         *                     stream before the timeout elapsed.
         */
        private void waitForAvailable() throws IOException {
            // Checks continuously without sleeping. A stream at its end that reports 0 available
            // bytes times out here instead of returning -1.
            long timeoutTime = System.currentTimeMillis() + this.timeout;
            while (available() == 0) {
                if (System.currentTimeMillis() > timeoutTime) {
                    throw new IOException("input timed out");
                }
            }
        }
    }
}
