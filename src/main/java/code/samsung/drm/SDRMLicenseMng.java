/*
 * Front end for license queries over its own SDRMCoreModule, separate from the static one in
 * SDRMFile. The constructor sets up the module in this order: init, server URL if one is given,
 * app version, device and user IDs, a database migration check, then the DB and cert paths.
 * Methods that take a handle pass -1, so they work by file path or content ID rather than an open
 * file. License results come back as string arrays, are parsed into SDRMLicenseInfo lists, and are
 * null when there are none. release frees the module.
 */
package code.samsung.drm;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;

public class SDRMLicenseMng
{
		public SDRMLicenseMng(Context context, String path_config, 
				String tmp_deviceID, String tmp_userID, boolean bIsForOfflineActive,
				String str_servermode, String appVersion)
		{
			// Null IDs become empty strings so the module always gets a non-null value.
			if (tmp_userID == null) {
				tmp_userID = "";
			}
			String deviceID = tmp_deviceID;
			if (tmp_deviceID == null) {
				deviceID = "";
			}
			String userID = tmp_userID;
			this.secure_time = Calendar.getInstance();
			
			sdrm_module = new SDRMCoreModule();
			
			// init
			sdrm_module.SDRM_Module_Init(context, path_config);
			
			// set mod
			if (str_servermode != null)
				sdrm_module.SDRM_SetServerUrl(bIsForOfflineActive, str_servermode);
			
			sdrm_module.SDRM_SetAppVersion(appVersion);
			// set deviceID/userId
			sdrm_module.SDRM_SetDeviceID(deviceID);
			sdrm_module.SDRM_SetUserID(userID);

			// Runs before SDRM_SetPath; the DB directory serves as both the source and the target
			// argument.
			MigrateDB();

			sdrm_module.SDRM_SetPath(SDRMUtil.GetDBDir().getAbsolutePath(),SDRMUtil.GetCertDir().getAbsolutePath());
		}

	    private void MigrateDB() {
	        boolean bNeedMigration = sdrm_module.CheckDBMigraton(SDRMUtil.GetDBDir().toString(),SDRMUtil.GetDBDir().toString());
	        if (bNeedMigration) {
	        	sdrm_module.SDRM_MigrateDB(SDRMUtil.GetCertDir().toString(), SDRMUtil.GetDBDir().toString(), SDRMUtil.GetDBDir().toString());
	        }
	    }
		
		public boolean getMigrationResult() {
			// mMigration is set only in its initializer, so this always returns true.
			return mMigration;
		}

		public final void setLicenseServerUrl(String str_licurl)
		{
			// A null URL is ignored and the module keeps its earlier setting; the same holds for
			// the time server URL below.
			if(str_licurl != null) sdrm_module.SDRM_SetLicenseServerUrl(str_licurl);
		}
		
		public final void setSecureTimeServerUrl(String str_timeurl)
		{
			if(str_timeurl != null) sdrm_module.SDRM_SetSecureTimeServerUrl(str_timeurl);
		}

		public final void setUserID(String str_uid)
		{
			// Null is mapped to an empty string rather than skipped, unlike the URL setters.
			if (str_uid == null) {
				str_uid = "";
			}
			sdrm_module.SDRM_SetUserID(str_uid);
		}
		
		public final void setDeviceID(String str_did)
		{
			if (str_did == null) {
				str_did = "";
			}
			sdrm_module.SDRM_SetDeviceID(str_did);
		}

		public final boolean isSdrmFile(String strFilePath)
		{
			boolean ret = false;
			
			if(strFilePath == null) return false;
			
			// Handle -1 makes the module check the path instead of an open file.
			ret = sdrm_module.SDRM_IsSdrmFile(-1, strFilePath);

			return ret;
		}

		public final ArrayList<SDRMLicenseInfo> readLicenseInfo(String filename, String cid)
		{
			return sdrmReadLicenseInfo(-1, filename, cid);
		}

		private ArrayList<SDRMLicenseInfo> sdrmReadLicenseInfo(int fd, String filename, String cid)
		{
			// Returns null, not an empty list, when the module gives null or an empty array. A
			// string with fewer than seven tokens still becomes a record with default fields.
			ArrayList<SDRMLicenseInfo> ret = null;

			String[] result = sdrm_module.SDRM_ReadLicenseInfo(-1, filename, cid);
			if (result != null)
			{
				int len = result.length;
				if(len > 0) {
				    ret = new ArrayList<SDRMLicenseInfo>();

					for (int i = 0; i < len; i++)
					{
						SDRMLicenseInfo li = new SDRMLicenseInfo(result[i]);
						ret.add(li);
					}
				}
			}
			
			return ret;
		}

		public final ArrayList<SDRMLicenseInfo> acquireLicense(String customdata, String filename, String cid)
		{
			return sdrmAcquireLicense(-1, customdata, filename, cid);
		}

		private ArrayList<SDRMLicenseInfo> sdrmAcquireLicense(int fd, String customdata, String filename, String cid)
		{
			ArrayList<SDRMLicenseInfo> ret = null;

			// Same shape as sdrmReadLicenseInfo: one SDRMLicenseInfo per returned string, or null
			// when none.
			String[] result = sdrm_module.SDRM_AcquireLicense(fd, customdata, filename, cid);
			if (result != null)
			{
				int len = result.length;
				if(len > 0) {
				    ret = new ArrayList<SDRMLicenseInfo>();

					for (int i = 0; i < len; i++)
					{
						SDRMLicenseInfo li = new SDRMLicenseInfo(result[i]);
						ret.add(li);
					}
				}
			}
			
			return ret;
		}

		@Deprecated
		public final int deleteLicense(String filename, String cid, String uid)
		{
			return sdrmDeleteLicense(-1, filename, cid, uid);
		}
		
		private int sdrmDeleteLicense(int fd, String filename, String cid, String uid)
		{
			return sdrm_module.SDRM_DeleteLicense(fd, filename, cid, uid);
		}

		@Deprecated
		public final int trimLicense(int dueDay)
		{
			return sdrm_module.SDRM_TrimLicense(dueDay);
		}

		public final int getLastError()
		{
			// Handle -1 asks for the module's error not tied to any open file.
			return sdrm_module.SDRM_GetLastError(-1);
		}
		
		public final Calendar getSecureTime()
		{
			// The request must come before the read, so SDRM_GetSecureTime has a value to return.
			sdrm_module.SDRM_RequestSecureTime();
			String ret = sdrm_module.SDRM_GetSecureTime();
		    String[] token = ret.split(":");
		    if(token.length == 6) {
				int nYear = Integer.valueOf(token[0]);
				int nMon = Integer.valueOf(token[1]);
				int nDay = Integer.valueOf(token[2]);
				int nHour = Integer.valueOf(token[3]);
				int nMin = Integer.valueOf(token[4]);
				int nSec = Integer.valueOf(token[5]);
				// Writes into the one shared secure_time, so each call returns the same Calendar
				// object, and an earlier result changes with it. A string without six parts
				// returns null.
				secure_time.set(nYear, nMon-1, nDay, nHour, nMin, nSec);
				return secure_time;			       	
		    }
		    return null;
		}

		public boolean IsAuthenticated(){
			return sdrm_module.SDRM_IsAuthenticated();
		}

		public boolean IsRooting(){
			return sdrm_module.SDRM_IsRooting();
		}
		
		public void release(){
			// The null check lets release be called safely at any time.
			if(sdrm_module != null) sdrm_module.SDRM_Release();
		}
		
		private SDRMCoreModule	sdrm_module = null;
		private Calendar secure_time = null;
		private boolean mMigration = true;
}
