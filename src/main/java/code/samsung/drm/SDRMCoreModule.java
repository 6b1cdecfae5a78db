/*
 * Bridges an app to native DRM libraries and collects app, package and device facts for them. The
 * static block loads the native libraries for the CPU ABI when the class loads. SDRM_Module_Init
 * then stores the Context that the package, manifest and app-name helpers read, and starts the
 * native engine with log flags and the rooting-check flag. The static OnDetectOurProtective posts
 * a type code to a Handler owned by DetectThread's looper, and that handler passes the code to the
 * one static MediaPlayer error listener. The native file and license calls take an int descriptor
 * named fd.
 */
package code.samsung.drm;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.samsung.common.debug.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class SDRMCoreModule 
{
	static
	{
		// Loaded first, before either core library, on every ABI.
		System.loadLibrary("gnustl_shared");
		
		// Matches any ABI string containing "x86", so both "x86" and "x86_64" take the
		// single-library branch.
		if(!Build.CPU_ABI.contains("x86"))
		{
			System.loadLibrary("SDRMInvRH");
			System.loadLibrary("SDRMCoreRH");			
		}
		else
		{
			System.loadLibrary("SDRMCoreRHx86");
		}
	}
	
	/**
	 * As a long, -0x80000000L has every bit from 31 up to 63 set, not just one bit.
	 */
	public final static long LOG_TAG_ERROR = -0x80000000L;	///< Log flag for errors
	public final static long LOG_TAG_CORE = 0x00000001L;	///< Log flag for core
	public final static long LOG_TAG_RO = 0x00000002L;	///< Log flag for RO Manager
	public final static long LOG_TAG_DB = 0x00000004L;		///< Log flag for database
	public final static long LOG_TAG_RES_MSG = 0x00000008L;///< Log flag for Response Message
	public final static long LOG_TAG_REQ_MSG = 0x00000010L;	///< Log flag for Request message
	public final static long LOG_TAG_HTTP = 0x00000020L;	///< Log flag for HTTP communication
	public final static long LOG_TAG_ENT = 0x00000040L;		///< Log flag for information for 'Entitlement'
	public final static long LOG_TAG_CTT = 0x00000080L;		///< Log flag for Content Time
	public final static long LOG_TAG_CTN = 0x00000100L;		///< Log flag for Control module

	public final static long LOG_TAG_SIG = 0x200L;		///< Log flag for signature operation
	public final static long LOG_TAG_HMAC = 0x400L;		///< Log flag for HMAC operation
	public final static long LOG_TAG_CYT = 0x800L;		///< Log flag for crypto
	public final static long LOG_TAG_UTL = 0x1000L;		///< Log flag for Utility
	public final static long LOG_TAG_FCT_TRA = 0x2000L;	///< Log flag for function-tracing
	public final static long LOG_TAG_TST = 0x4000L;		///< Log flag for Test Only
	public final static long LOG_TAG_JNI = 0x8000L;		///< Log flag for android JNI

	/**
	 * All 64 bits are set, so this covers every flag above; SDRM_Module_Init passes it to turn
	 * logging fully on or off.
	 */
	public final static long LOG_TAG_ALL = -1L;	///< Log flag for all tags

	/**
	 * Static, so it is shared by every instance, and the last setOnErrorListener call wins;
	 * DetectThread's handler reads it.
	 */
	private static MediaPlayer.OnErrorListener errorListener = null;	
	
	// 루팅 체크를 enable/disable 한다.(엔진에서 사용하는 값)
	private boolean bEnableCheckRooting = true;
	private boolean bEnableCheckPromiscuous = true;
	// 세션수를 제한한다.
	private boolean bEnableLimitSession = true;

	/**
	 * Stays null until SDRM_Module_Init runs; getAttribute, getPackagePath, getPackageInfo and
	 * GetAppName dereference it.
	 */
	private Context m_Context = null;
	PackageInfo m_packageInfo = null;
	String m_ApplicationName = null;
	
	private final String TAG = "ReadersHub";
		
	public Context getContext()
	{
		return m_Context;
	}
	
	/**
	 * Opens the installed package file at sourceDir as a jar and returns the per-entry manifest
	 * section for "AndroidManifest.xml". This is null when no such section exists. Open or read
	 * failures are rethrown as IOException with only the path or jar name.
	 */
	public Attributes getAttribute() throws IOException
	{		
		ApplicationInfo ai = m_Context.getApplicationInfo();
	    String source = ai.sourceDir;
		JarFile jar;		
		try
		{
			jar = new JarFile(source);
		}
		catch(IOException e)
		{
			throw new IOException("source path: "+source);
		}
		Manifest mf;
		try
		{
			mf = jar.getManifest();
		}
		catch(IOException e)
		{
			throw new IOException("jarname: "+jar.getName());
		}
		finally
		{
			// Runs on success and failure alike, so the jar is closed before the manifest is used;
			// the Manifest object is already read into memory.
			try
			{
				jar.close();
			}
			catch(IOException e)
			{
			}
		}
		if ( mf == null )
		{
			throw new IOException("Manifest is null");
		}
		Attributes attributes = mf.getEntries().get("AndroidManifest.xml");
		return attributes;
	}
	
	public String getPackagePath()
	{
		ApplicationInfo ai = m_Context.getApplicationInfo();
		String source = ai.sourceDir;
		return source;
	}
	
	public PackageInfo getPackageInfo()
	{
		PackageInfo pi = null;
		try
		{
			PackageManager pm = m_Context.getPackageManager();
			// Caches the result in m_packageInfo; on failure the old cached value is kept and null
			// is returned.
			m_packageInfo = pm.getPackageInfo(m_Context.getPackageName(), 0);
			pi = m_packageInfo;
		}
		catch ( PackageManager.NameNotFoundException e)
		{

		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		return pi;
	}
	
	/**
	 * Get Application name from ApplicationInfo
	 */
	public String GetAppName()
	{
		PackageManager pm = null;
		ApplicationInfo ai = null;
		try
		{
			pm = m_Context.getPackageManager();
			ai = pm.getApplicationInfo(m_Context.getPackageName(), 0);
		}
		catch(PackageManager.NameNotFoundException e)
		{
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			ai = null;
		}
		// Falls back to "(unknown)" when the lookup failed. The label is cast to String and cached
		// in m_ApplicationName.
		m_ApplicationName = (String)(ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
		return m_ApplicationName;
	}
	
	/**
	 * Logs the package and version names under TAG. Returns the package name, or null when no
	 * Context is set or the lookup fails.
	 */
	public String tempfunc()
	{
		String packageName = null;
		
		try
		{
			if(m_Context != null)
			{
				PackageManager pkgManager = m_Context.getPackageManager();
				PackageInfo packageInfo = pkgManager.getPackageInfo(m_Context.getPackageName(), 0);

				packageName = packageInfo.packageName;
				String version = packageInfo.versionName;
				Log.d(TAG, "packageName: " + packageName);
				Log.d(TAG, "versionName: " + version);
			}
		}
		catch(PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		
		return packageName;
	}
	/**
	 * Returns true only when sdrm.sys exists under oldDBPath and sdrm.db does not exist under
	 * newDBPath. For example, "/data/x" and "/data/x/" both resolve to "/data/x/sdrm.sys". An
	 * empty path makes substring(-1, 0) throw StringIndexOutOfBoundsException.
	 */
	public boolean CheckDBMigraton(String oldDBPath, String newDBPath)
	{
		String filePath;
		if (oldDBPath.substring(oldDBPath.length()-1, oldDBPath.length()).equals("/"))
		{
			filePath = oldDBPath + "sdrm.sys";
		}
		else 
		{
			filePath = oldDBPath + "/sdrm.sys";
		}
	    File olddb = new File(filePath);
	    
	    boolean oldFileExsit = olddb.exists();
	    
		if (newDBPath.substring(newDBPath.length()-1, newDBPath.length()).equals("/"))
		{
			filePath = newDBPath + "sdrm.db";
		}
		else 
		{
			filePath = newDBPath + "/sdrm.db";
		}
		File newdb = new File(filePath);
		
		boolean newFileExsit = newdb.exists();
		
		if ((oldFileExsit == true) && (newFileExsit == false))
		{
			return true;
		}
		return false;
	}
	
	static class DetectThread extends Thread
	{
		/**
		 * Static and set only once run() has executed on the thread, so OnDetectOurProtective
		 * depends on the thread having been started first.
		 */
		public static Handler detectOurProtective_handler;
		public void run()
		{
			// Must come before the Handler is created, because a Handler binds to the current
			// thread's Looper.
			Looper.prepare();
			detectOurProtective_handler = new Handler() 
			{
	            public void handleMessage(Message msg) 
	            {
	            	Log.d("SDRM", String.format("Detected number %d", msg.what));
	            	if (errorListener != null)
	            	{
	            		// Runs on the detect thread, not the UI thread. It passes a null
	            		// MediaPlayer, the detection type as what, and 0 as extra.
	            		errorListener.onError(null, msg.what, 0);
	            	}
	            }
	        };
			Looper.loop();
		}
	}
	
	public SDRMCoreModule()
	{
		
	}
	
	/**
	 * Order matters here. The context is stored first, then the native engine is started with the
	 * directory from SDRMUtil.GetVSCDir and dbPath, then all log flags are set by engineering
	 * mode, and finally the rooting-check flag (true by default) is sent.
	 */
	public void SDRM_Module_Init(Context app, String dbPath)
	{
		m_Context = app;
		
		SDRM_Init( SDRMUtil.GetVSCDir().getAbsolutePath(), dbPath);
		if(SDRMUtil.isEngMode())
		{
			SDRM_SetLogFlag(LOG_TAG_ALL, true);
		}
		else
		{
			SDRM_SetLogFlag(LOG_TAG_ALL, false);
		}
		
		SDRM_EnableCheckRooting(bEnableCheckRooting);
	}
	
	public void setOnErrorListener (MediaPlayer.OnErrorListener listener)
	{
		errorListener = listener;
	}
	
	public static void OnDetectOurProtective(int _nType)
	{
		// The message carries only what = _nType, with no object or argument.
		DetectThread.detectOurProtective_handler.sendEmptyMessage(_nType);
	}
	
	
	@Deprecated
	private String getFilePath(Context ctx)
	{
		return ctx.getFilesDir().getAbsolutePath();
	}
	
	@Deprecated
	private String getExternalPath()
	{
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	
	@Deprecated
	private String getNetworkTime()
	{
		// Connects to the daytime service on port 13 and reads a single line of text.
		String TIME_SERVER = "time.nuri.net";
		String timestamp = "";

		Socket so = null;
		BufferedReader br = null;
		
		try
		{
			so = new Socket(TIME_SERVER, 13);
			br = new BufferedReader(new InputStreamReader(so.getInputStream()));
			timestamp = br.readLine();
		}
		catch (UnknownHostException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (so != null)
				{
					so.close();
				}
				if (br != null)
				{
					br.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		// Stays "" when the connection or the read fails.
		return timestamp;
	}
	@Deprecated
	private String getLocalTime()
	{
		// Builds a UTC timestamp in which the T and Z are literal characters, not zone codes.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		format.setTimeZone(TimeZone.getTimeZone("Greenwich"));
		return format.format(new Date());
	}
	
	/**
	 * Prefers Wi-Fi over mobile when both are connected or connecting. Returns -1 when neither is,
	 * or when no ConnectivityManager is available.
	 */
	private int getConnectedNetwork(Context ctx)
	{
		int networkType = -1;
		ConnectivityManager manager = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		if(manager != null)
		{
			if(manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting())
			{
				networkType = ConnectivityManager.TYPE_WIFI;
			}
			else if(manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting())
			{
				networkType = ConnectivityManager.TYPE_MOBILE;
			}
		}
				
		return networkType;
	}
	@Deprecated
	private boolean isConnectedNetwork(Context ctx)
	{
		return getConnectedNetwork(ctx) == -1 ? false : true;
	}

	@Deprecated
	private String getDeviceID(Context ctx)
	{
		final String NO_IMEI_OR_MACADDRESS = "NO_IMEI_OR_MACADDRESS";
		final String NO_MACADDRESS = "NO_MACADDRESS";

		String strDeviceID = NO_IMEI_OR_MACADDRESS; 

		try {

			// A null WifiManager throws NullPointerException here, which the catch below swallows,
			// so NO_IMEI_OR_MACADDRESS is returned.
			WifiManager wifiMan = (WifiManager)(ctx.getSystemService(Context.WIFI_SERVICE)); 

			WifiInfo wifiInf = wifiMan.getConnectionInfo();


			if ( wifiInf == null )
			{
				strDeviceID = NO_IMEI_OR_MACADDRESS;
			}
			else
			{
				StringBuilder strMacAddress = new StringBuilder();
				strMacAddress.append(wifiInf.getMacAddress());
				// Each removal shifts the rest left by one, so indices 2, 4, 6, 8 and 10 each hit
				// the next colon. For example, "01:23:45:67:89:ab" becomes "0123456789ab". A
				// shorter string, including the "null" that append writes for a null address,
				// throws StringIndexOutOfBoundsException, which yields NO_MACADDRESS.
				strMacAddress.deleteCharAt(2);
				strMacAddress.deleteCharAt(4);
				strMacAddress.deleteCharAt(6);
				strMacAddress.deleteCharAt(8);
				strMacAddress.deleteCharAt(10);

				strDeviceID = strMacAddress.toString();
			}
		} 
		catch ( NullPointerException e )
		{    
		} 
		catch ( StringIndexOutOfBoundsException e)
		{
			strDeviceID = NO_MACADDRESS;
		}
		return strDeviceID;
	}
	@Deprecated
	public long getSystemTick()
	{
		// Milliseconds since boot, counting deep sleep, so it is unaffected by wall-clock changes.
		return SystemClock.elapsedRealtime();
	}	


	
	// native functions
	
	public native int SDRM_Init(String voucherPath, String sdrmPath);
	public native int SDRM_Release();
	
	public native int SDRM_SetPath(String voucher, String sdrm);

	public native int SDRM_SetUserID(String userId);
	public native int SDRM_SetDeviceID(String deviceId);
	
	public native int SDRM_SetAppVersion(String appVersion);
	public native int SDRM_SetServerUrl(boolean raServer, String serverUrl);
	public native void SDRM_SetLicenseServerUrl(String url);
	/**
	 * SDRM_Module_Init calls this with bEnableCheckRooting.
	 */
	public native boolean SDRM_EnableCheckRooting(boolean flag);
	
	public native void SDRM_RequestSecureTime();	
	public native String SDRM_GetSecureTime();
	public native void SDRM_SetSecureTimeServerUrl(String url);
	
	public native boolean SDRM_IsAuthenticated();

	/*! DRM Content file을 여는 함수
		\param filePath
		\param contentId
		\param bHttpPE
	*/
	public native int SDRM_Open(String filePath, String contentId, boolean bHttpPE);
	
	/**
	 * Takes the int descriptor, like Tell, Seek, Close and the license calls below.
	 */
	public native int SDRM_Read(int fd, byte buffer[], int size);
	public native long SDRM_Tell(int fd);
	public native int SDRM_Seek(int fd, long offset, int pos);
	public native void SDRM_Close(int fd);
	
	public native String[] SDRM_AcquireLicense(int fd, String contentID, String userId, String deviceId);
	public native String[] SDRM_ReadLicenseInfo(int fd, String userId, String deviceId);
	
	/**
	 * tag is a bitmask built from the LOG_TAG constants; flag turns those bits on or off.
	 */
	public native void SDRM_SetLogFlag(long tag, boolean flag);
	public native boolean SDRM_IsRooting();
	public native int SDRM_MigrateDB(String strOldDBPath, String strNewDBPath, String strContentsFolderName);	
	public native boolean SDRM_IsSdrmFile(int fd, String strFileName);
	public native int SDRM_SetSecureTime(String strJoinTime);
	public native int SDRM_GetLastError(int nErrorCode);
	public native int SDRM_DeleteLicense(int fd, String strContentName, String strUserID, String strDeviceID);
	public native int SDRM_TrimLicense(int fd);
}
