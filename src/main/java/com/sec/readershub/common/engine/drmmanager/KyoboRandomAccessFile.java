/*
 * Presents a PDF protected by the SecAndroidPdfCipher library as a plain file whose content starts
 * right after a 172-byte DRM header. The constructor reads that header and runs the cipher's
 * time-bomb check with the current local time. Only when the check succeeds does it extract the
 * 264-byte random-access key into originkeyBB. Reads go through a second RandomAccessFile, mRaf,
 * in chunks of at most 100 KB. Each chunk is decrypted using the logical offset mOffset, so seek,
 * skipBytes and getFilePointer keep mOffset and mRaf's physical position exactly 172 bytes apart.
 */
package com.sec.readershub.common.engine.drmmanager;

import android.content.Context;

import com.samsung.common.debug.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;

import udk.dkyobo.cipher.SecAndroidPdfCipher;

/*
 * 교보 DRM 파일을 읽어 들이기 위해 사용함.
 */
public class KyoboRandomAccessFile extends RandomAccessFile{
    private static final String TAG = "KyoboRandomAccessFile";
    /**
     * Separate handle on the same file that serves all reads, seeks and lengths; the superclass
     * handle is used only by write, setLength and close.
     */
    private RandomAccessFile mRaf = null;
    private SecAndroidPdfCipher mPdfCipher = null;
    /**
     * Bytes before the content; every logical offset maps to physical offset plus this value.
     */
    public static final int KYOBO_PDF_DRM_HEADER_SIZE = 172;
    public static final int KYOBO_PDF_OPEN_KEY_SIZE = 264;
    
    /**
     * Largest block that _read can handle, because the four scratch buffers below are this size;
     * read() splits larger requests to match.
     */
    private static final int BUF_SIZE = 100*1024;    // 100KB
    
    /**
     * Logical (post-header) position of the next byte, passed to the cipher so each block decrypts
     * against its place in the content.
     */
    private long mOffset = 0;
    private long mLength = -1;
    
    private byte[] encBytes = new byte[BUF_SIZE];
    private byte[] decBytes = new byte[BUF_SIZE];
    private ByteBuffer cBB = ByteBuffer.allocateDirect(BUF_SIZE);    // 파일에서 읽은 암호화 된 바이트 배열
    private ByteBuffer decBB = ByteBuffer.allocateDirect(BUF_SIZE);    // 복호화된 바이트 배열

    // 랜덤 엑세스 키
    private ByteBuffer originkeyBB = ByteBuffer.allocateDirect(KYOBO_PDF_OPEN_KEY_SIZE);
    
    /**
     * Result codes returned by checkTimeBomb; only KYOBO_TIMEBOM_SUCCEED leads to key extraction.
     */
    public static final int KYOBO_DRM_NOT_ASSIGNED = 0;
    
    // TIMEBOM 체크 결과 값
    public static final int KYOBO_TIMEBOM_SUCCEED = 0;
    public static final int KYOBO_TIMEBOM_EXPIRED = 3;
    public static final int KYOBO_TIMEBOM_INVALID_TIME = 4;
    
    // 배열으로 초기화
    public static ByteBuffer toByteBuf(byte[] bytes) {
        // Copies the array into a direct buffer, leaving its position at the end after put; it
        // returns null if allocation or copy throws.
        ByteBuffer encBuffer = null;
        try {
            encBuffer = ByteBuffer.allocateDirect(bytes.length);
            encBuffer.put(bytes);
        }
        catch(Exception e) {
            Log.e(TAG, "toByteBuf() " + e);
        }
        return encBuffer;
    }
    
    // 주어진 경로에 해당하는 파일에서 읽고 쓰기
    public KyoboRandomAccessFile(String path, String mode, Context ctx) throws FileNotFoundException, NullPointerException {
        this(new File(path), mode, ctx);
    }
    
    // parameter의 파일을 읽고 쓰기 위해
    public KyoboRandomAccessFile(File file, String mode, Context ctx) throws FileNotFoundException {
        // The superclass opens the file first, so a missing file throws FileNotFoundException
        // before any DRM work starts.
        super(file, mode);
        if(Log.V_ENABLED) Log.v(TAG, "[START] KyoboRandomAccessFile(file:" + file + ", mode:" + mode + ", ctx:" + ctx + ")");
        
        String deviceKey = DrmUtil.getKyoboBaseKeyFromIMEI(ctx);
        
        if(Log.V_ENABLED && deviceKey != null) Log.v(TAG, "deviceKey: loaded");
        
        
        try {
            mPdfCipher = new SecAndroidPdfCipher();
            byte [] headerBytes = new byte[KYOBO_PDF_DRM_HEADER_SIZE];
            
            // Opened with the same mode; after reading the header its position is 172, which
            // matches logical offset 0.
            mRaf = new RandomAccessFile(file, mode);
            
            // An empty file skips the time-bomb check and key extraction.
            if( mRaf.read(headerBytes) > 0){
            	
                // 첫 172bytes 헤더로 현재 시간 기준 Time Bomb 체크
                int[] setBinary = new int[6];
                Calendar mCalendar = Calendar.getInstance();
                setBinary[0] = mCalendar.get(Calendar.YEAR);
                setBinary[1] = mCalendar.get(Calendar.MONTH)+1;
                setBinary[2] = mCalendar.get(Calendar.DAY_OF_MONTH);
                setBinary[3] = mCalendar.get(Calendar.HOUR);
                setBinary[4] = mCalendar.get(Calendar.MINUTE);
                setBinary[5] = mCalendar.get(Calendar.SECOND);
                
                // The header, the time fields (with the month converted to 1-based) and the device
                // key go to the cipher, which decides whether the license period is valid.
                int checkTime = mPdfCipher.checkTimeBomb(toByteBuf(headerBytes), setBinary, deviceKey);

                if(Log.V_ENABLED) Log.v(TAG, "checkTime: " + checkTime);

                if(checkTime == KYOBO_TIMEBOM_EXPIRED){
                    if(Log.V_ENABLED) Log.v(TAG, "Unidocs DRM is Expried.");
                } else if(checkTime == KYOBO_TIMEBOM_INVALID_TIME){
                    if(Log.V_ENABLED) Log.v(TAG, "Unidocs DRM is invaild.");
                } else if(checkTime == KYOBO_TIMEBOM_SUCCEED){
                    // originkeyBB is filled only on success; on expiry or invalid time the
                    // constructor still returns, and later reads decrypt with whatever originkeyBB
                    // holds.
                    originkeyBB.rewind();
                    mPdfCipher.getKey(toByteBuf(headerBytes), deviceKey, originkeyBB);
                }
            }
        }
        catch (IOException e) {
            // An I/O failure while opening or reading the header is logged and not rethrown.
            Log.e(TAG, "KyoboRandomAccessFile() " + e);
        }
        if(Log.V_ENABLED) Log.v(TAG, "[END] KyoboRandomAccessFile()");
    }
    
    
    
    @Override
    public void close() throws IOException {
        // Closes both handles on the file: the superclass one first, then mRaf.
        super.close();
        mRaf.close();
    }
    
    @Override
    public long getFilePointer() throws IOException {
        // Recomputes mOffset from mRaf, so this call also resynchronises the logical position.
        mOffset = mRaf.getFilePointer() - KYOBO_PDF_DRM_HEADER_SIZE;
        return mOffset;
    }

    @Override
    public long length() throws IOException {
        // Reports content size without the header; for a 1,000-byte file this is 828.
        mLength = mRaf.length() - KYOBO_PDF_DRM_HEADER_SIZE;
        return mLength;
    }

    @Override
    public int read() throws IOException {
        byte [] b = new byte[1];
        // Single-byte reads go through the same decrypting path; a 0 or -1 result is reported as
        // end of file.
        if (read(b, 0, 1) <= 0) return -1;
        return (int)ByteArrayToInt(b);
    }
    
    private int ByteArrayToInt(byte[] bArr){
        ByteBuffer byte_buf = ByteBuffer.allocate(4);
        byte[] change = new byte[4];
        for(int i = 0; i < 4 ; i++){
            change[i] = 0x00;
        }
        // Right-aligns the bytes into a zeroed 4-byte big-endian int, so one byte 0xFF yields 255
        // rather than -1.
        for( int i = 0 ; i < bArr.length ; i++){
            change[3-i] = bArr[bArr.length-1-i];
        }
    
        byte_buf = ByteBuffer.wrap(change);
        byte_buf.order(ByteOrder.BIG_ENDIAN);
        return byte_buf.getInt();
    }
    
    // 최대 BUF_SIZE 만큼 읽어 현재 오프셋 기준으로 복호화
    public int _read(byte[] buffer, int offset, int count) throws IOException {
        // count must not exceed BUF_SIZE, because encBytes, decBytes and both ByteBuffers have
        // only that much room.
        int len = mRaf.read(encBytes, 0, count);
        if(len >= 0) {
            cBB.rewind();
            cBB.put(encBytes, 0, len);
            
            decBB.rewind();
            
            // Decrypts len bytes starting at logical offset mOffset, using the key extracted in
            // the constructor.
            mPdfCipher.decryptRandomArea(cBB, decBB, len, len, originkeyBB, (int)mOffset);
            decBB.get(decBytes, 0, len);
            
            // Copies only indexes that fall inside the caller's array; bytes that would fall past
            // its end are dropped, but they are still counted in len and in mOffset.
            for (int i = offset; i < (offset + len); i++) {
                if(i - offset >= 0 && i < buffer.length)
                    buffer[i] = decBytes[i-offset];
            }
            // Advancing mOffset by the bytes read keeps it aligned with mRaf's position for the
            // next block.
            mOffset += len;
        }
        return len;
    }
    
    
    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        long startTime = System.currentTimeMillis();
        int len = 0;
        int totalLen = 0;

        // Splits the request into BUF_SIZE chunks. For example, count 250000 reads 102400, 102400
        // and then 45200 bytes.
        for (int i = 0; i < count; i = i+BUF_SIZE) {
            if (i + BUF_SIZE < count)  len = _read(buffer, offset + i, BUF_SIZE);
            else                       len = _read(buffer, offset + i, count - i);
            if (len < 0) {
                // End of file stops the loop and returns the bytes read so far, or -1 if no bytes
                // were read.
                if (totalLen == 0) totalLen = -1;
                break;
            }
            totalLen += len;
        }

        long endTime = System.currentTimeMillis();
            if (count > 100000 /* 100KB */&& Log.V_ENABLED)
                Log.v(TAG, "-----KyoboRandomAccessFile::read(" + count + ") Elapsed Time : " + (endTime - startTime));
        return totalLen;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        int length = read(buffer, 0, buffer.length);
        return length;
    }

    @Override
    public void seek(long p) throws IOException {
        // Sets the logical offset and moves mRaf to the matching physical position after the
        // header.
        mOffset = (int)p;
        mRaf.seek(p + KYOBO_PDF_DRM_HEADER_SIZE);
    }

    @Override
    @Deprecated
    public void setLength(long newLength) throws IOException {
        super.setLength(newLength);
    }

    @Override
    public int skipBytes(int n) throws IOException {
        // mOffset grows by n, whatever number of bytes mRaf actually skips.
        mOffset += n;
        return mRaf.skipBytes(n);
    }

    @Override
    @Deprecated
    public void write(byte[] buffer, int offset, int count) throws IOException {
        // Writes go to the raw file through the superclass handle without encryption.
        super.write(buffer, offset, count);
    }

    @Override
    @Deprecated
    public void write(byte[] buffer) throws IOException {
        super.write(buffer);
    }

    @Override
    @Deprecated
    public void write(int oneByte) throws IOException {
        super.write(oneByte);
    }

}
