/*
 * Checks the app's own info record, a file named after the package with ".bin", by reading one
 * copy from inside the installed APK and another from the directory passed to Open. The directory
 * copy is parsed into header values and length-prefixed fields, which are stored in the instance
 * fields. Open returns true only when a 20-byte field matches the bytes at the same offset in the
 * APK copy. byteToInt decodes every two-byte length.
 */
package code.samsung.drm;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AppInfoHandler {
	
	private Context m_Context=null;
	
	/**
	 * Filled by Open with copies of the fields parsed from the directory copy; they stay null
	 * until Open reaches them.
	 */
	byte[] m_btaPackageName=null;
	byte[] m_btaVersionName=null;
	byte[] m_btaVersionCode=null;
	
	byte[] m_btaDexSignID=null;
	byte[] m_btaResourceSignID=null;
	byte[] m_btaValidFrom=null;
	byte[] m_btaValidUntil=null;
	byte[] m_btaPublicKey=null;
	byte[] m_btaPrivateKey=null;
	byte[] m_btaSignature=null;

	byte[] publicKeyArray=null;
	byte[] privateKeyArray=null;
	/**
	 * Header values and field lengths from the last Open call; a field is left at its earlier
	 * value when parsing stops before it.
	 */
	int m_iVersion;
	int m_iMode;
	int bodyLen;
	int packageNameLen;
	int versionNameLen;
	int versionCodeLen;
	int dexSignLen;
	int resSignLen;
	int validFromLen;
	int validUntilLen;
	int publicKeyLen;
	int privateKeyLen;
	int m_iAlgInfo;
	int	signatureLen;
	
	boolean verifyResult;
	
	public boolean Open(String filePath, Context context) throws Exception
	{
		boolean fResult=false;
		//Context의 Member 설정
		m_Context=context;
		
		// Failures up to the zip scan, such as getPackageInfo, are not caught here and reach the
		// caller.
		PackageManager packageManager=m_Context.getPackageManager();
		PackageInfo packageInfo=packageManager.getPackageInfo(m_Context.getPackageName(),0);
		String packageName=packageInfo.packageName;
		ApplicationInfo applicationInfo= m_Context.getApplicationInfo();
		String appInstallPath = applicationInfo.sourceDir;

		Log.i("appinfo", "App name: "+appInstallPath);
				
		ZipInputStream zipIn = new ZipInputStream(new FileInputStream(appInstallPath));
				
		ZipEntry entry=null;
			
		byte[] buffer=null;
		byte[] zipBuffer=null;

		boolean isAppinfoFound=false;
		int offset=0;
		int len=0;
				
		try 
		{
			// An entry matches on its last path segment only, so "assets/com.example.app.bin"
			// matches package com.example.app; the loop stops at the first match.
			while((entry=zipIn.getNextEntry()) != null)
			{
				String[] tmp=entry.getName().split("/");
				String appInfoFileName=packageName+".bin";
				isAppinfoFound= tmp[tmp.length-1].equals(appInfoFileName);				
				if(isAppinfoFound) 
				{
					buffer=new byte[1024];
					zipBuffer=new byte[1024*4];
					
					// read returns at most the rest of the current entry and -1 at its end, so
					// this gathers the whole entry into zipBuffer, which holds 4096 bytes.
					while((len=zipIn.read(buffer))>0){

						System.arraycopy(buffer, 0, zipBuffer, offset, len);
						offset+=len;
					}
					//패키지명.bin 파일의 zip내부 entry 뽑아내서 넣기
					break;
				}
			}
		} catch (IOException e2) 
		{
			e2.printStackTrace();	
		}finally {
			zipIn.close();
		}
				
		RandomAccessFile randomAccessFile = null;

		try 
		{
			String path=filePath+File.separator+packageName+".bin";
			File file = new File(path);
			randomAccessFile = new RandomAccessFile(file, "r");

			// The whole file is read at once, and cursor walks the buffer from index 0.
			buffer = new byte[(int) randomAccessFile.length()];
			int contentLen = (int) randomAccessFile.length();
			int cursor=0;
			if(randomAccessFile.read(buffer) >= 0) 
			{
				int realContentSize=contentLen;

				//m_iVersion
				m_iVersion=buffer[cursor++];
				// Version is the sum of bytes 0 and 1 as signed bytes, e.g. 0x01 and 0x02 give 3.
				m_iVersion+=buffer[cursor++];
				
				m_iMode=buffer[cursor++];
					
				// Reads bytes 3 and 4; the second index is fixed, so the extra increment below
				// moves cursor to 5.
				bodyLen=byteToInt(buffer[cursor++],buffer[4]);
				cursor++;

				// With a 200-byte file, a bodyLen of 199 passes and 200 throws.
				if((realContentSize-1)<bodyLen) 
				{
				
					throw new IllegalArgumentException("Message(bodyLength) is too short");
				}
							
				packageNameLen = byteToInt(buffer[cursor++], buffer[cursor++]);

				m_btaPackageName = new byte[packageNameLen];

				System.arraycopy(buffer, cursor, m_btaPackageName, 0,packageNameLen);

				int nextIndex=packageNameLen+cursor;
						
				// Requires nextIndex+1 < contentLen so the next two-byte length fits: with
				// contentLen 100, nextIndex 98 passes and 99 throws.
				if(nextIndex+1<=0||nextIndex+1>=contentLen) 
				{

					throw new IllegalStateException("packageNameLen is invalid: " + packageNameLen + " nextOffset: " + (nextIndex + 1));
				}
				cursor=nextIndex;
				versionNameLen = byteToInt(buffer[cursor++], buffer[cursor++]);
				
				m_btaVersionName = new byte[versionNameLen];

				System.arraycopy(buffer, cursor, m_btaVersionName, 0,versionNameLen);
				
				nextIndex=cursor+versionNameLen;
							
				if(nextIndex+1<=0||nextIndex+1>=contentLen) 
				{
								
					throw new IllegalStateException("versionNameLen is invalid: " + versionNameLen + " nextOffset: "+ (nextIndex + 1));
				}
				cursor=nextIndex;
				versionCodeLen = byteToInt(buffer[cursor++], buffer[cursor++]);

				m_btaVersionCode = new byte[versionCodeLen];
				System.arraycopy(buffer, cursor, m_btaVersionCode, 0,versionCodeLen);
				
				nextIndex=cursor+versionCodeLen;

				if(nextIndex + 1 <= 0 || nextIndex + 1 >= contentLen) 
				{
					throw new IllegalStateException("versionCodeLen is invalid: " + versionCodeLen + " nextOffset: "+ (nextIndex + 1));
				}	
				cursor=nextIndex;
				dexSignLen=byteToInt(buffer[cursor++], buffer[cursor++]);

				m_btaDexSignID = new byte[dexSignLen];
				System.arraycopy(buffer, cursor, m_btaDexSignID, 0, dexSignLen);
				
				nextIndex=cursor+dexSignLen;
							
				if(nextIndex + 1 <= 0 || nextIndex + 1 >= contentLen) 
				{
					throw new IllegalStateException("dexSignLen is invalid: " + dexSignLen + " nextOffset: "+ (nextIndex + 1));
				}
				cursor=nextIndex;
				resSignLen=byteToInt(buffer[cursor++], buffer[cursor++]);
		
				m_btaResourceSignID = new byte[resSignLen];
				System.arraycopy(buffer, cursor, m_btaResourceSignID, 0,resSignLen);
				
				nextIndex=cursor+resSignLen;
							
				if(nextIndex+1<=0 ||nextIndex+1>=contentLen) 
				{
					throw new IllegalStateException("resSignLen is invalid: " + resSignLen + " nextOffset: "	+ (nextIndex + 1));
				}
				cursor=nextIndex;
								
				byte[] fHashCode=new byte[20];
				byte[] uHashCode=new byte[20];
				m_btaValidFrom=new byte[20];

				System.arraycopy(buffer, cursor,m_btaValidFrom, 0, 20);
				// Reads the APK copy at the same offset, so both copies must share the layout up
				// to here; if no entry matched, zipBuffer is null and the exception is caught,
				// leaving false.
				System.arraycopy(zipBuffer, cursor,fHashCode, 0, 20);
				cursor+=20;
				m_btaValidUntil=new byte[20];
				System.arraycopy(buffer, cursor, m_btaValidUntil, 0, 20);
				System.arraycopy(zipBuffer, cursor,uHashCode, 0, 20);
				cursor+=20;
								
				byte[] verifyMessage=new byte[cursor];
				System.arraycopy(buffer, 0, verifyMessage, 0, cursor);
				
				nextIndex=cursor+1;
				if(nextIndex<=0||nextIndex>=contentLen) 
				{
					throw new IllegalStateException("publicKeyLen is invalid: "+ publicKeyLen + " nextOffset: "+ (nextIndex));
				}
								
				publicKeyLen=byteToInt(buffer[cursor++], buffer[cursor++]);

				m_btaPublicKey=new byte[publicKeyLen];
				System.arraycopy(buffer,cursor, m_btaPublicKey, 0, publicKeyLen);

				publicKeyLen=m_btaPublicKey.length;
				publicKeyArray=new byte[m_btaPublicKey.length];
				System.arraycopy(m_btaPublicKey, 0, publicKeyArray, 0, m_btaPublicKey.length);
								
				cursor += publicKeyLen;
				// A single byte widened from signed, so 0x80 and above become negative.
				m_iAlgInfo=buffer[cursor++];
				
				nextIndex=cursor+1;
				if(nextIndex<=0||nextIndex>=contentLen) 
				{
					throw new IllegalStateException(	"signatureLen is invalid: " + signatureLen + " nextOffset: "+ (nextIndex));
				}
				signatureLen=byteToInt(buffer[cursor++], buffer[cursor++]);

				m_btaSignature=new byte[signatureLen];
				System.arraycopy(buffer,cursor, m_btaSignature, 0, signatureLen);
				
				// The result depends only on this comparison; the key, signature and other fields
				// are only stored.
				if(Arrays.equals(m_btaValidFrom, fHashCode)){
					
					fResult=true;
				}
			}
			else
			{
				throw new IllegalArgumentException("File read error");
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(randomAccessFile!=null) randomAccessFile.close(); 
		}
		
		return fResult;
	}
	//byte 를 bit로 연산해서 int로 리턴
	public static int byteToInt(byte hiorder, byte loorder)
	{
		// Big-endian unsigned 16-bit value from 0 to 65535; masking stops sign extension, so 0x01
		// and 0xF4 give 256 + 244 = 500, and 0xFF counts as 255, not -1.
		return ((hiorder & 0xFF) << 8) + (loorder & 0xFF);
	}
	
	public AppInfoHandler(){}
}
