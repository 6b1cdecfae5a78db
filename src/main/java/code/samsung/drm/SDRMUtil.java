/*
 * Copies bundled asset files into fixed folders under external storage, and checks or compares
 * what is already installed there. Each install method first deletes a known list of files from
 * its target folder. When a legacy sdb.sys file exists, it migrates data from the older
 * external-storage layout. It then calls prepareCert for each asset under the x86/ or arm/ asset
 * folder, chosen from Build.CPU_ABI. The folder getters build on GetBaseContextDir and call mkdirs
 * each time, so callers write straight into the result.
 */
package code.samsung.drm;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Environment;

import com.samsung.common.debug.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SDRMUtil {
	private static final String TAG = "SDRMUtil";
	/**
	 * Tag values that choose the destination folder. prepareCert maps all three, while
	 * CompareVersion, CheckCert and DeleteFile send every tag other than TAG_VSC to the cert
	 * folder.
	 */
	public static final int TAG_VSC = 0;
	public static final int TAG_CERT = 1;
	public static final int TAG_APPINFO = 2;
	
	/**
	 * Returns true only when the installed version.txt for this CPU family exists and its number
	 * is not lower than the bundled one, so false means InstallVSC should run. Exceptions from
	 * CompareVersion propagate to the caller, including a missing asset and text that does not
	 * parse as a number.
	 */
	public static boolean CheckVersion(Context context) throws Exception {
		if (context == null) { 
			Log.d(TAG, "context == null"); 
			return false;
		}
		boolean ret = false;
		// Any ABI string containing x86 selects the x86/ asset folder, and every other ABI uses
		// arm/.
		if (Build.CPU_ABI.contains("x86")) {
			ret = CompareVersion(context, "x86/", "version.txt", SDRMUtil.TAG_VSC);
		} else {
			ret = CompareVersion(context, "arm/", "version.txt", SDRMUtil.TAG_VSC);
		}
		
		return ret;

	}

	/**
	 * Replaces the VSC folder files with the assets for this CPU family and returns true once the
	 * context is non-null. Results from prepareCert are not checked, so a problem shows only when
	 * it throws.
	 */
	public static boolean InstallVSC(Context context) throws Exception {
		if (context == null) { 
			Log.d(TAG, "context == null"); 
			return false;
		}

		File vscFile = null;
		// GetVSCDir runs mkdirs, so this folder normally exists by the time of the check below.
		vscFile = GetVSCDir();
		if(vscFile.exists()) {
		    // Only these six names are removed. The vdata folder is replaced separately by
		    // copyVdata.
		    File temp = null;
			temp = new File(vscFile.toString() + "/version.txt");
			// DeleteRecursive throws when a delete fails, which aborts the whole install with that
			// exception.
			if(temp.exists()) DeleteRecursive(temp);
			temp = new File(vscFile.toString() + "/sdrmVApp.plf");
			if(temp.exists()) DeleteRecursive(temp);
			temp = new File(vscFile.toString() + "/configfile.cfg");
			if(temp.exists()) DeleteRecursive(temp);
			temp = new File(vscFile.toString() + "/VSCCert.der");
			if(temp.exists()) DeleteRecursive(temp);
			temp = new File(vscFile.toString() + "/VSCe.plf");
			if(temp.exists()) DeleteRecursive(temp);
			temp = new File(vscFile.toString() + "/sdrmVAppx86.plf");
			if(temp.exists()) DeleteRecursive(temp);
		}

		String sdcardPathString = Environment.getExternalStorageDirectory().getAbsolutePath();
		File oldSdbFile = new File(sdcardPathString, "sdrm_ebook/sdrm/sdb.sys");
		// The legacy sdb.sys marker under sdrm_ebook triggers a copy of the old vdata folder. A
		// copy failure is only logged, so the asset install below still runs.
		if (oldSdbFile.exists()) {
			try {
				copyVdata();
				Log.d(TAG, "Device cert copy success in MigrateDB.");
			} catch (IOException e) {
				Log.e(TAG, "Device cert copy fail in MigrateDB.");
				
			}
		}

		// x86 installs two files and arm installs five, and the deletion list above covers both
		// sets.
		if (Build.CPU_ABI.contains("x86")) {
		    prepareCert(context, "x86/", "sdrmVAppx86.plf", SDRMUtil.TAG_VSC);
		    prepareCert(context, "x86/", "version.txt", SDRMUtil.TAG_VSC);
		} else {
		    prepareCert(context, "arm/", "version.txt", SDRMUtil.TAG_VSC);
		    prepareCert(context, "arm/", "sdrmVApp.plf", SDRMUtil.TAG_VSC);
		    prepareCert(context, "arm/", "configfile.cfg", SDRMUtil.TAG_VSC);
		    prepareCert(context, "arm/", "VSCCert.der", SDRMUtil.TAG_VSC);
		    prepareCert(context, "arm/", "VSCe.plf", SDRMUtil.TAG_VSC);
		}
		
		return true;
	}
	
	public static boolean InstallCert(Context context) throws Exception {
		if (context == null) { 
			Log.d(TAG, "context == null"); 
			return false;
		}

		File certFile = null;
		certFile = GetCertDir();
		if(certFile.exists()) {
		    File temp = null;
			temp = new File(certFile.toString() + "/rootca_cert.pem");
			if(temp.exists()) DeleteRecursive(temp);
			temp = new File(certFile.toString() + "/devca_cert.pem");
			if(temp.exists()) DeleteRecursive(temp);
			temp = new File(certFile.toString() + "/devca_dump.pem");
			if(temp.exists()) DeleteRecursive(temp);
			temp = new File(certFile.toString() + "/license_server_cert.der");
			if(temp.exists()) DeleteRecursive(temp);
			temp = new File(certFile.toString() + "/package_server_cert.der");
			if(temp.exists()) DeleteRecursive(temp);
			temp = new File(certFile.toString() + "/makecert.cfg");
			if(temp.exists()) DeleteRecursive(temp);
		}


		String sdcardPathString = Environment.getExternalStorageDirectory().getAbsolutePath();
		File oldSdbFile = new File(sdcardPathString, "sdrm_ebook/sdrm/sdb.sys");
		// Same migration trigger as InstallVSC, here moving the legacy dev00_cert.der into the
		// cert folder.
		if (oldSdbFile.exists()) {
			try {
				copyDeviceCert();
				Log.d(TAG, "vdata Directory copy success in MigrateDB.");
			} catch (IOException e) {
				Log.e(TAG, "vdata Directory copy fail in MigrateDB.");
				
			}
		}
		
		// Both CPU families install the same six file names, taken from different asset folders.
		if (Build.CPU_ABI.contains("x86")) {
		    prepareCert(context, "x86/", "rootca_cert.pem", SDRMUtil.TAG_CERT);
		    prepareCert(context, "x86/", "devca_cert.pem", SDRMUtil.TAG_CERT);
		    prepareCert(context, "x86/", "devca_dump.pem", SDRMUtil.TAG_CERT);
		    prepareCert(context, "x86/", "license_server_cert.der", SDRMUtil.TAG_CERT);
		    prepareCert(context, "x86/", "package_server_cert.der", SDRMUtil.TAG_CERT);
		    prepareCert(context, "x86/", "makecert.cfg", SDRMUtil.TAG_CERT);
		} else {
		    prepareCert(context, "arm/", "rootca_cert.pem", SDRMUtil.TAG_CERT);
		    prepareCert(context, "arm/", "devca_cert.pem", SDRMUtil.TAG_CERT);
		    prepareCert(context, "arm/", "devca_dump.pem", SDRMUtil.TAG_CERT);
		    prepareCert(context, "arm/", "license_server_cert.der", SDRMUtil.TAG_CERT);
		    prepareCert(context, "arm/", "package_server_cert.der", SDRMUtil.TAG_CERT);
		    prepareCert(context, "arm/", "makecert.cfg", SDRMUtil.TAG_CERT);
		} 

		return true;
	}

	/**
	 * The target is deleted before the legacy file is checked, so when the legacy file is absent
	 * the result is no dev00_cert.der at all. A failed delete is only logged, and copyFolder then
	 * overwrites the file in place.
	 */
	private static void copyDeviceCert() throws IOException {
		String sdcardPathString = Environment.getExternalStorageDirectory().getAbsolutePath();
		File oldDeviceKey = new File(sdcardPathString, "sdrm_ebook/sdrm/dev00_cert.der");
		File newDeviceKey = new File(GetCertDir(), "dev00_cert.der");

		if (newDeviceKey.exists()) {
			try {
				DeleteRecursive(newDeviceKey);
			} catch (Exception e) {
				Log.e(TAG, "[" + newDeviceKey.toString() + "] Delete Fail.");
			}
		}

		if (oldDeviceKey.exists()) {
			copyFolder(oldDeviceKey, newDeviceKey);
		}


	}
	
	private static void copyVdata() throws IOException {
		String sdcardPathString = Environment.getExternalStorageDirectory().getAbsolutePath();
		// Legacy vdata location on external storage.
		File oldDirectory = new File(sdcardPathString, "sdrm_ebook/files/vdata");
		// Current vdata location inside the VSC directory.
		File newDirectory = new File(GetVSCDir(), "vdata");

		// The existing copy is removed even when no legacy folder exists. A partial delete failure
		// is logged, and copyFolder then merges the old tree into whatever remains.
		if (newDirectory.exists()) {
			try {
				DeleteRecursive(newDirectory);
			} catch (Exception e) {
				Log.e(TAG, "[" + newDirectory.toString() + "] Delete Fail.");
			}
		}

		if (oldDirectory.exists()) {
			copyFolder(oldDirectory, newDirectory);
		}
	}

	/**
	 * Looks up this app's own package through PackageManager and returns its name, or null if the
	 * lookup throws. Callers build the file name <name>.bin from this value.
	 */
	private static String getPackageName(Context context) {
		String pkgName = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo mInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			pkgName = mInfo.packageName;
		} catch (NameNotFoundException e) {

		} catch (Exception e) {
			e.printStackTrace();
		}

		return pkgName;
	}

	/**
	 * Keeps this app's <package>.bin in the DB folder when AppInfoHandler.Open on that folder
	 * returns true. When Open returns false or anything in the block throws, the old file is
	 * deleted and the asset of the same name is copied in. An exception raised by that retry
	 * inside the catch propagates; otherwise the method returns true.
	 */
	public static boolean InstallAppInfo(Context context) throws Exception {
		if (context == null) { 
			Log.d(TAG, "context == null"); 
			return false;
		}

		AppInfoHandler appInfoHandler = new AppInfoHandler();
		try{
			String path = SDRMUtil.GetDBDir().toString();
			if (appInfoHandler.Open(path, context)) {
			    Log.i(TAG, "App auth file is same. Do not copy app auth file.");
			} else {
			    Log.i(TAG, "App auth file is different. Please copy app auth file to RO DB PATH.");
			    File appinfo = new File(SDRMUtil.GetDBDir(), getPackageName(context) + ".bin");
			    
			    if(appinfo.exists()) DeleteRecursive(appinfo);
			    // An empty asset path means the .bin is read from the asset root rather than from
			    // an x86/ or arm/ subfolder.
			    prepareCert(context, "", getPackageName(context) + ".bin", SDRMUtil.TAG_APPINFO);
			}
		} catch(Exception e) {
			Log.i(TAG, "File handling error. Please copy app auth file to RO DB PATH.");
			File appinfo = new File(SDRMUtil.GetDBDir(), getPackageName(context) + ".bin");
			if(appinfo.exists()) DeleteRecursive(appinfo);
			prepareCert(context, "", getPackageName(context) + ".bin", SDRMUtil.TAG_APPINFO);
		}
		
		
		return true;
		
	}

	/**
	 * Children are deleted before their directory because File.delete fails on a non-empty
	 * directory. The first failed delete throws and stops the walk, which can leave part of the
	 * tree in place.
	 */
	public static void DeleteRecursive(File fileOrDirectory) throws Exception {
		if (fileOrDirectory.isDirectory()) {
			for (File child : fileOrDirectory.listFiles()) {
				DeleteRecursive(child);
			}
		}
		if (fileOrDirectory.delete() == false)
			throw new Exception("coudn't delete " + fileOrDirectory);
	}

	/**
	 * Copies a file, or a directory tree by recursing over each name from src.list(), to dest. An
	 * existing destination directory is reused, so files in it are overwritten one by one and
	 * extra files stay. Streams are closed on the normal path and again in finally, where a repeat
	 * close or a close error is ignored.
	 */
	public static void copyFolder(File src, File dest) throws IOException {
		int BUFFER_SIZE = 1024;
		InputStream in = null;
		OutputStream out = null;

		try {

			if (src.isDirectory()) {

				// if directory not exists, create it
				if (!dest.exists()) {
					// mkdir creates a single level; a missing grandparent is not created here.
					dest.mkdir();
					System.out.println("Directory copied from " + src + "  to " + dest);
					Log.i(TAG, "Directory copied from " + src + "  to " + dest);
				}

				// list all the directory contents
				String files[] = src.list();

				for (String file : files) {
					// construct the src and dest file structure
					File srcFile = new File(src, file);
					File destFile = new File(dest, file);
					// recursive copy
					copyFolder(srcFile, destFile);
				}

			} else {
				File fileDestParent = dest.getParentFile();
				// A dest with no parent directory gives no place to put the file, so the copy
				// stops with an IOException.
				if (fileDestParent == null) throw new IOException("Parent file is NULL");
				if (!fileDestParent.exists()) {
					fileDestParent.mkdir();
				}
				in = new FileInputStream(src);
				out = new FileOutputStream(dest);
				byte[] buffer = new byte[BUFFER_SIZE];

				int length;
				// copy the file content in bytes
				while ((length = in.read(buffer)) > 0) {
					out.write(buffer, 0, length);
				}

				in.close();
				out.close();

				if (dest.exists()) {
					System.out.println("File copied from " + src + " to " + dest);
					Log.i(TAG, "File copied from " + src + " to " + dest);
				} else {
					System.out.println("File copied Fail from " + src + " to " + dest);
					Log.e(TAG, "File copied Fail from " + src + " to " + dest);
				}
			}

		} catch (IOException e) {
			throw e;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {

				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {

				}
			}
		}
	}

	/**
	 * Root for every installed file: a hidden .rh_sdrm folder directly under external storage. It
	 * is built by string concatenation.
	 */
	public static String GetBaseContextDir() {
		String sdcardPathString = Environment.getExternalStorageDirectory().getAbsolutePath();
		return sdcardPathString + "/.rh_sdrm";
	}

	/**
	 * The VSC folder is named sspm on x86 and vsc elsewhere. mkdirs runs on every call and does
	 * nothing when the folder already exists.
	 */
	public static File GetVSCDir() {
		File dir = null;
		if (Build.CPU_ABI.contains("x86")) {
			dir = new File(GetBaseContextDir(), "sspm");
		} else {
			dir = new File(GetBaseContextDir(), "vsc");
		}

		dir.mkdirs();
		return dir;
	}

	public static File GetCertDir() {
		File dir = new File(GetBaseContextDir(), "cert");
		dir.mkdirs();
		return dir;
	}

	public static File GetDBDir() {
		File dir = new File(GetBaseContextDir(), "db");
		dir.mkdirs();
		return dir;
	}

	/**
	 * Reads the bundled and installed copies of fileName, removes every 'v', parses both as
	 * doubles, and returns true when the installed value is at least the bundled one. Example:
	 * asset v1.2 and device v1.10 become 1.2 and 1.1, so 1.2 > 1.1 gives false and requests an
	 * update.
	 */
	private static boolean CompareVersion(Context context, String srcAsseetsPath, String fileName, int tag) throws IOException, NullPointerException {
		InputStream inAsset = null;
		InputStream inDevice = null;

		byte[] bufferAsset = null;
		byte[] bufferDevice = null;
		int lenAsset = 0;
		int lenDevice = 0;
		
		boolean ret = false;

		File dstFolder = null;

		// With no installed file there is nothing to compare, so the result is false and the
		// caller reinstalls.
		if (CheckCert(fileName, tag) == false) {
			Log.i(TAG, "Have no files");
			return ret;
		}

		if (tag == TAG_VSC) {
			dstFolder = GetVSCDir();
		} else {
			dstFolder = GetCertDir();
		}

		try {
			try {
				inAsset = context.getAssets().open(srcAsseetsPath + fileName);
				inDevice = new FileInputStream(new File(dstFolder, fileName));
			} catch (IOException e) {
				Log.i(TAG, "NOT Founded in assets : " + fileName);
				throw new IOException("NOT Founded in assets : " + fileName);
			} catch (NullPointerException e) {
				Log.i(TAG, "Exception occured");
				throw e;
			}

			try {
				// Each buffer is sized from available() and filled by a single read before
				// parsing.
				lenAsset = inAsset.available();
				bufferAsset = new byte[lenAsset];
				int result = inAsset.read(bufferAsset, 0, lenAsset);
				if(result < 0) throw new IOException("Asset File read error");
				
				lenDevice = inDevice.available();
				bufferDevice = new byte[lenDevice];
				result = inDevice.read(bufferDevice, 0, lenDevice);
				if(result < 0) throw new IOException("Device File read error");

				String versionAsset = new String(bufferAsset);
				String versionDevice = new String(bufferDevice);

				Log.i(TAG, "Installing version : " + versionAsset);
				Log.i(TAG, "Installed version : " + versionDevice);
				
				// The regex 'v' has no special meaning, so each lowercase v is dropped.
				// Double.parseDouble ignores surrounding whitespace and throws
				// NumberFormatException on any other text, which is not caught here.
				versionAsset = versionAsset.replaceAll("v", "");
				versionDevice = versionDevice.replaceAll("v", "");
				
				double resultAsset = Double.parseDouble(versionAsset);
				double resultDevice = Double.parseDouble(versionDevice);
				

				// Equal versions count as installed, so only a strictly newer asset triggers an
				// update.
				if (resultAsset > resultDevice) {
					Log.i(TAG, "Update version : " + versionDevice + " to " + resultAsset);
				} else {
					ret = true;
				}
			} catch (IOException e) {
				Log.i(TAG, "NOT Founded in assets : " + fileName);
				throw new IOException("NOT Founded in assets : " + fileName);
			} catch (NullPointerException e) {
				Log.i(TAG, "Exception occured");
				throw e;
			}

		} finally {
			if (inAsset != null) {
				try {
					inAsset.close();
				} catch (IOException e) {

				}
			}
			if (inDevice != null) {
				try {
					inDevice.close();
				} catch (IOException e) {

				}
			}
		}

		return ret;
	}

	// prepareCert();
	// param1 : context
	// param2 : path in assets folder
	// param3 : files name
	// param4 : Type 0 --> vsc
	// Type 1 --> cert
	// Type 2 --> db (app info)
	public static boolean prepareCert(Context context, String srcAsseetsPath, String fileName, int tag) throws IOException, NullPointerException {
		// Copies the asset srcAsseetsPath + fileName into the folder chosen by tag and returns
		// true once the stream is written and flushed. Null arguments or an unmatched tag return
		// false without touching disk. A missing asset or a write error throws IOException.
		InputStream in = null;
		FileOutputStream out = null;
		boolean ret = false;

		File dstFolder = null;

		if (context == null) {
			Log.d(TAG, "context == null");
			return ret;
		}

		if (srcAsseetsPath == null) {
			Log.d(TAG, "assets == null");
			return ret;
		}

		if (fileName == null) {
			Log.d(TAG, "fileName == null");
			return ret;
		}

		if (tag == TAG_VSC) {
			dstFolder = GetVSCDir();
		} else if (tag == TAG_CERT) {
			dstFolder = GetCertDir();
		} else if (tag == TAG_APPINFO) {
			dstFolder = GetDBDir();
		}

		// An unmatched tag leaves dstFolder null, and this check turns that into a false result.
		if (dstFolder == null) {
			Log.d(TAG, "dir == null");
			return ret;
		}

		try {
			try {
				in = context.getAssets().open( srcAsseetsPath + fileName );
			} catch (IOException e) {
				Log.i(TAG, "NOT Founded in assets : " + srcAsseetsPath + fileName);
				throw new IOException("NOT Founded in assets : " + srcAsseetsPath + fileName);
			}

			try {
				// FileOutputStream truncates an existing file, so each install replaces the file
				// rather than appending to it.
				out = new FileOutputStream(new File(dstFolder, fileName));
			} catch (IOException e) {
				String dirPath = null;
				if (dstFolder != null)
					dirPath = dstFolder.toString();

				if (dirPath != null) {
					Log.e(TAG, "File I/O Error dirPath: " + dirPath + "/" + fileName);
					throw new IOException("File I/O Error dirPath: " + dirPath + "/" + fileName);
				}
				return ret;
			} catch (NullPointerException e) {
				Log.e(TAG, "Null pointer Exception occured");

				throw e;
			}


			try {

				int len = in.available();
				// available() only sizes the buffer, to at least 1024 bytes. The loop reads until
				// end of stream, so a low estimate still copies the whole asset.
				byte[] buffer = new byte[Math.max(len, 1024)];
				int result = 0;
				int count;

				while ((count = in.read(buffer)) > 0) {
					out.write(buffer, 0, count);
					result += count;
				}
				out.flush();

				ret = true;
				Log.i(TAG, "[Write] " + dstFolder.toString() + "/" + fileName + " : " + result + "B");
			} catch (IOException e) {
				String dirPath = null;
				if (dstFolder != null)
					dirPath = dstFolder.toString();

				if (dirPath != null) {
					Log.e(TAG, "File I/O Error dirPath: " + dirPath + "/" + fileName);
					throw new IOException("File I/O Error dirPath: " + dirPath + "/" + fileName);
				}
				return false;
			} catch (NullPointerException e) {
				Log.e(TAG, "Null pointer Exception occured");

				throw e;
			}
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {

				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {

				}
			}
		}

		return ret;
	}

	/**
	 * Reports whether fileName exists in the VSC folder for TAG_VSC, or in the cert folder for any
	 * other tag. The call also creates that folder through its getter.
	 */
	private static boolean CheckCert(String fileName, int tag) {

		File dstFolder = null;
		if (tag == TAG_VSC) {
			dstFolder = GetVSCDir();
		} else {
			dstFolder = GetCertDir();
		}
		boolean isExist = true;
		File file = new File(dstFolder, fileName);
		if (file.exists() == false) {
			isExist = false;

		}

		return isExist;
	}

	/**
	 * Removes fileName from the folder chosen as in CheckCert. It returns true whether or not the
	 * file existed or the delete succeeded.
	 */
	public static boolean DeleteFile(String fileName, int tag) {
		File dstFolder = null;
		if (tag == TAG_VSC) {
			dstFolder = GetVSCDir();
		} else {
			dstFolder = GetCertDir();
		}

		File file = new File(dstFolder, fileName);
		if (file.exists()) {
			file.delete();
		}
		return true;
	}

	/**
	 * True when <package>.bin exists as a regular file in the DB folder. A null context or any
	 * exception gives false.
	 */
	public static boolean isAppInfo(Context context) {
		boolean result = false;
		
		if (context == null) {
			result = false;
		} else {
			try {
				File file = new File(GetDBDir(), getPackageName(context) + ".bin");
				result = file.isFile() ? true : false;
			} catch (Exception e){
				e.printStackTrace();
				Log.w(TAG, e.getMessage() + " ==> Exception occured");
				result = false;
			}
		}
		
		return result;
	}

	/**
	 * Returns true for a build tagged test-keys or when /system/app/Superuser.apk exists. Any
	 * Throwable from the file check is swallowed and counts as not found.
	 */
	public static boolean isEngMode() {
		String buildTags = android.os.Build.TAGS;
		if ((buildTags != null) && buildTags.contains("test-keys"))
			return true;
		try {
			File file = new File("/system/app/Superuser.apk");
			if (file.exists())
				return true;
		} catch (Throwable e) {
		}
		return false;
	}
}
