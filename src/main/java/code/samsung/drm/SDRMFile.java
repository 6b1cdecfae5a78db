/*
 * Presents a protected file as a read-only RandomAccessFile by sending every read, seek and
 * position query to a handle from SDRMCoreModule instead of the parent's own descriptor. The
 * constructor opens the path through the superclass only so a missing file throws
 * FileNotFoundException, closes that at once, sets up the module and stores the handle from
 * SDRM_Open in m_nFD. Most methods check m_nFD before using it, and close sets it back to -1 so
 * later calls throw or return an error value. All instances share one static module and one static
 * 10240-byte scratch buffer. Writes and setLength always throw.
 */
package code.samsung.drm;

import android.content.Context;

import com.samsung.common.debug.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class SDRMFile extends RandomAccessFile
{

	private static final int BUFFER_SIZE = 10240;
	
	/**
	 * Shared by every instance; _read holds its lock for each module read, so chunked reads on
	 * different files run one at a time.
	 */
	private static byte[] mBuffer = new byte[BUFFER_SIZE];
	
	/**
	 * Static, so each constructor call re-runs the module setup on the same object used by
	 * instances that are already open.
	 */
	public static SDRMCoreModule sdrm_module = new SDRMCoreModule();

	public SDRMFile(Context context, String path_config, String device_id, String user_id, String customdata,
			String filename, boolean bIsForOfflineActive, String server_url, String appVersion) throws FileNotFoundException
	{
		// Mode "r" makes a missing or unreadable path fail here; the parent descriptor is then
		// closed because all later I/O goes through m_nFD.
		super(filename, "r");
		try
		{
			super.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		sdrm_module.SDRM_Module_Init(context, path_config);
		sdrm_module.SDRM_SetDeviceID(device_id);
		sdrm_module.SDRM_SetUserID(user_id);
		sdrm_module.SDRM_SetServerUrl(bIsForOfflineActive, server_url);
		sdrm_module.SDRM_SetAppVersion(appVersion);
		sdrm_module.SDRM_SetPath(SDRMUtil.GetDBDir().getAbsolutePath(), SDRMUtil.GetCertDir().getAbsolutePath());

		Log.e("SDRMFile.java","SDRM_Open file name : " + filename);
		// A negative handle makes the checked read and position methods throw IOException.
		m_nFD = sdrm_module.SDRM_Open(customdata, filename, true);
	}

	public boolean IsSdrmFile()
	{
		boolean bFound = sdrm_module.SDRM_IsSdrmFile(m_nFD, "");
		return bFound;
	}

	@Override
	public void close() throws IOException
	{
		// Only the module handle is released, because the parent was closed in the constructor;
		// the -1 reset makes a second close do nothing.
		if (m_nFD != -1)
		{
			sdrm_module.SDRM_Close(m_nFD);
			m_nFD = -1;
		}
	}

	protected int read(byte pBuff[], int nRead) throws IOException
	{
		if (m_nFD < 0)
			throw new IOException("m_nFD < 0");

		int ret = sdrm_module.SDRM_Read(m_nFD, pBuff, nRead);

		return ret;
	}

	protected int seek(int position, int startpoint)
	{
		// When not open, returns the negative handle itself instead of throwing.
		int ret = m_nFD;
		if (m_nFD < 0)
		{
			ret = m_nFD;
		}
		else
			ret = sdrm_module.SDRM_Seek(m_nFD, position, startpoint);

		return ret;
	}

	public final int getLastError()
	{
		int ret = -1;
		// When closed, returns the fixed code 10207 without asking the module.
		if (m_nFD == -1)
			ret = 10207;
		else
			ret = sdrm_module.SDRM_GetLastError(m_nFD);

		return ret;
	}

	public long getFilePointer() throws IOException
	{
		if (m_nFD < 0)
			throw new IOException("m_nFD < 0");

		long ret = sdrm_module.SDRM_Tell(m_nFD);
		return ret;
	}

	public long length() throws IOException
	{
		if (m_nFD < 0) {
			throw new IOException();
		}
		
		// Saves the position, seeks to the end, reads that position as the length, then seeks
		// back. Example: at 500 in 2000 bytes, it returns 2000 and leaves the position at 500.
		final long cur_pos = sdrm_module.SDRM_Tell(m_nFD);
		Log.i("SDRM","-----SDRMFile::length cur_pos"+cur_pos);
		sdrm_module.SDRM_Seek(m_nFD, 0, SEEK_END);
		final long length = sdrm_module.SDRM_Tell(m_nFD);
		Log.i("SDRM","-----SDRMFile::length length"+length);
		sdrm_module.SDRM_Seek(m_nFD, cur_pos, SEEK_SET);
		
		return length;
	}

	public int read() throws IOException
	{
		if (m_nFD < 0)
			throw new IOException("m_nFD < 0");

		byte oneByte[] = new byte[1];
		// Zero or negative from the module both become -1 (end of data); otherwise the byte is
		// returned as 0 to 255.
		if (sdrm_module.SDRM_Read(m_nFD, oneByte, oneByte.length) <= 0)
			return -1;
		return oneByte[0] & 0xFF;
	}

	public int _read(byte buffer[], int offset, int count)
	{
		
		synchronized (mBuffer) {
			// Reads into the start of mBuffer and copies len bytes to buffer at offset, so count
			// must not exceed BUFFER_SIZE; m_nFD is not checked here.
			int	len = sdrm_module.SDRM_Read(m_nFD, mBuffer, count);
			
			if(len >= 0) {
				System.arraycopy(mBuffer, offset-offset, buffer, offset, (offset+len)-offset);
			}
			
			return len;
		}
	}
	
	public int read(byte buffer[], int offset, int count) throws IOException
	{
		if (m_nFD < 0)
			throw new IOException("m_nFD < 0");

		long timestamp = System.currentTimeMillis(); 
		int len;
		int	total_len = 0;
		// Splits the request into chunks of at most BUFFER_SIZE. Example: count 25000 reads 10240,
		// 10240, then 4520 bytes at offset, offset+10240 and offset+20480.
		for(int i=0;i<count;i += BUFFER_SIZE) {
			if((i+BUFFER_SIZE) < count) {
				len = this._read(buffer, offset+i, BUFFER_SIZE);
			}else {
				len = this._read(buffer, offset+i, count-i);
			}
			
			if(len <= 0) {
				// A failure on the first chunk returns the module's negative code, or -1 for zero
				// bytes; a failure later returns the bytes already read.
				if(total_len == 0) total_len = (len < 0) ? len : -1;
				break;
			}
			total_len += len;
			// A short chunk means the module has no more data, so the loop stops.
			if(len < Math.min(BUFFER_SIZE, count-i)) break;
		}
		long delta = System.currentTimeMillis()-timestamp;
		if(count > 100000) Log.i("SDRM","-----SDRMFile::read("+count+") Elapsed Time : "+delta+"ms");
		
		return total_len;
	}

	public int read(byte buffer[]) throws IOException
	{
		if (m_nFD < 0)
			throw new IOException("m_nFD < 0");

		int ret = sdrm_module.SDRM_Read(m_nFD, buffer, buffer.length);
		// Zero bytes into a non-empty buffer means end of data (-1); an empty buffer returns 0.
		if (ret == 0 && buffer.length > 0)
			return -1;
		return ret;
	}

	public void seek(long offset) throws IOException
	{
		if (m_nFD < 0)
			throw new IOException("m_nFD < 0");

		sdrm_module.SDRM_Seek(m_nFD, offset, SEEK_SET);
	}

	public void setLength(long length) throws IOException
	{
		throw new IOException("not supported");
	}

	public int skipBytes(int count) throws IOException
	{
		if (m_nFD < 0)
			throw new IOException("m_nFD < 0");

		// Returns count as given, whatever the seek actually moved.
		sdrm_module.SDRM_Seek(m_nFD, (long) count, SEEK_CUR);
		return count;
	}

	public void write(byte buffer[], int offset, int count) throws IOException
	{
		throw new IOException("not supported");
	}

	public void write(byte buffer[]) throws IOException
	{
		throw new IOException("not supported");
	}

	public void write(int oneByte) throws IOException
	{
		throw new IOException("not supported");
	}

	/**
	 * Origins for the startpoint argument of SDRM_Seek: 0 from the start, 1 from the current
	 * position, 2 from the end.
	 */
	protected final int SEEK_CUR = 1;
	protected final int SEEK_END = 2;
	protected final int SEEK_SET = 0;
	private int m_nFD = -1;
}
