/*
 * Reads ZIP containers such as EPUB files in three ways: finding the folder of the first entry
 * whose name contains an extension, loading one such entry into memory, or extracting the whole
 * archive into a directory. Full extraction is tracked by a one-digit marker file in the target
 * directory: createCheckFile writes CHECK_FLAG_FAILED before any entry is written, markCheckFile
 * overwrites it with COMPLETE on success or ERROR on failure, and checkUnzipFlag reads it back
 * later. A marker still reading FAILED therefore means an extraction never finished. The two
 * lookup methods swallow I/O errors and return null, while unzipAll turns them into
 * EbookException.
 */
package com.sec.readershub.common.engine.fileutil;

import com.talsara.xsync.core.ZipEntry;
import com.talsara.xsync.core.ZipInputStream;
import com.samsung.common.debug.Log;
import com.sec.readershub.common.engine.exceptionutil.EbookException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * ZIP, EPUB 파일의 압축풀기를 관리한다.
 *
 */
public class ArchiveUtil {

	private static final String TAG = "ArchiveUtil";

	//설정값
	private static final int BUFFER_SIZE = 8192;
	/**
	 * Name of the marker placed at the root of each extraction directory; checkUnzipFlag looks for
	 * it at the same spot.
	 */
	public static final String UNZIP_CHECK_FILE = ".RH_Check";
	
	/**
	 * Flag values must stay single digits because checkUnzipFlag reads only one character of the
	 * marker file.
	 */
	public static final int CHECK_FLAG_COMPLETE = 0;
	public static final int CHECK_FLAG_FAILED = 1;
	public static final int CHECK_FLAG_ERROR = 2;

	
	/**
	 * ZIP 파일 내에서 특정 확장자의 경로만 반환한다.
	 * @param zipFile	zip 파일
	 * @param ext 확장자
	 * @return 해당 확장자 파일이 들어있는 디렉터리 경로
	 */
	public static final String getExtFilePath(File zipFile, String ext) {
		ZipInputStream zipIn = null;
		FileInputStream fileIn = null;
		String retStr = null;
		
		try {
	       
	    	fileIn = new FileInputStream(zipFile);
	        zipIn = new ZipInputStream(fileIn);
	    	
	        ZipEntry zentry = null;
	        String fileNameToUnzip = null;
	        String fpath = "";
	        
	        // Stops at the first entry whose name contains ext after position 0, so a name that
	        // starts with ext is skipped.
	        while ((zentry = zipIn.getNextEntry()) != null) {
	        	fileNameToUnzip = zentry.getName();
	        	
	        	//확장자명이 포함되어있는지 검색한다.
	        	if (fileNameToUnzip.lastIndexOf(ext) > 0) {
	        		// Keeps everything up to and including the last slash and prefixes '/', e.g.
	        		// 'OEBPS/content.opf' with ext '.opf' gives '/OEBPS/', and a root-level
	        		// 'book.opf' gives '/'.
	        		fpath = fileNameToUnzip.substring(0, (fileNameToUnzip.lastIndexOf("/")+1) );
	        		retStr = '/' + fpath;
	        		
	        		break;
	        	}
	        }
	        
	    } catch (FileNotFoundException e) {
	    	e.printStackTrace();
	    } catch (IOException e) {
	    	e.printStackTrace();
	    } finally {
	    	if (zipIn != null) {
	    		try {
	    			zipIn.close();
	    		} catch (IOException e) {
	    			e.printStackTrace();
	    		}		    		
	    	}
	    	if (fileIn != null) {
	    		try {
	    			fileIn.close();
	    		} catch (IOException e) {
	    			e.printStackTrace();
	    		}	    			
	    	}
	    }
		
		// Null when no entry matches or the archive could not be opened or read.
		return retStr;
		
	}
	
	
	/**
	 * ZIP 파일에서 특정 확장자 파일 하나만 추출하여 반환한다.
	 * @param zipFile	zip 파일(컨테이너 파일 :.epub)
	 * @param ext		특정 확장자
	 * @return			추출한 파일의 내용, 없으면 null
	 */
	public static final byte[] unzipOneFile(File zipFile, String ext) {
		ZipInputStream zipIn = null;
		FileInputStream fileIn = null;
		byte[] fileContent = null;
		
		try {
	       
	    	fileIn = new FileInputStream(zipFile);
	        zipIn = new ZipInputStream(fileIn);
	    	
	        ZipEntry zentry = null;
	        String fileNameToUnzip = null;
	        
	        // Unlike getExtFilePath, a match at position 0 is accepted; the first matching entry
	        // wins and the rest are not read.
	        while ((zentry = zipIn.getNextEntry()) != null) {
	        	fileNameToUnzip = zentry.getName();
	        	
	        	//확장자명이 포함되어 있으면
	        	if (fileNameToUnzip.lastIndexOf(ext) >= 0) {	        		
	        		ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
	        		// Reads from the stream positioned at this entry into a byte array, so the
	        		// entry is held entirely in memory.
	        		IOUtils.copy(zipIn, byteOutputStream);
	        		fileContent = byteOutputStream.toByteArray();
	        		break;
	        	}
	        }
	        
	    } catch (FileNotFoundException e) {
	    	e.printStackTrace();
	    } catch (IOException e) {
	    	e.printStackTrace();
	    } finally {
	    	if (zipIn != null) {
	    		try {
	    			zipIn.close();
	    		} catch (IOException e) {
	    			e.printStackTrace();
	    		}		    		
	    	}
	    	if (fileIn != null) {
	    		try {
	    			fileIn.close();
	    		} catch (IOException e) {
	    			e.printStackTrace();
	    		}	    			
	    	}
	    }
		
		return fileContent;
	}
	
	
	/**
	 * ZIP 파일을 전체 압축풀기 한다.
	 * @param zipFile		Zip 파일
	 * @param targetDir	압축풀기할 대상 Directory
	 * @throws EbookException 
	 */
	public static final void unzipAll(File zipFile, File targetDir) throws EbookException {
		
		if (Log.V_ENABLED) {
			Log.v(TAG, "[METHOD] void unzipAll(zipFile:" + zipFile + ", targetDir:" + targetDir + ")");
		}
		
		ZipInputStream zipIn = null;
		FileInputStream fileIn = null;
	
		//압축해제 완료여부 파일
		String checkFileName = "";
		try {
			// Previous contents are deleted first, so no stale files remain and createCheckFile,
			// finding no marker, always starts it at FAILED.
			if (targetDir.exists()) {
				FileUtils.deleteDirectory(targetDir);
				targetDir.mkdirs();
			} else {
				targetDir.mkdirs();
			}
			
			//압축해제 완료여부를 알려주기 위한 파일생성
			checkFileName = createCheckFile(targetDir.getPath());	    				    
		    
			if (Log.V_ENABLED) {
				Log.v(TAG, "checkFileName: " + checkFileName);
			}
			
			fileIn = new FileInputStream(zipFile);
	        zipIn = new ZipInputStream(fileIn);
	    	
	        ZipEntry zentry = null;
	        String fileNameToUnzip = null;    
	        // Resolved once so every entry is compared against the same canonical root.
	        String canonicalTargetDir = targetDir.getCanonicalPath();
	        
	        while ((zentry = zipIn.getNextEntry()) != null) {
	        	fileNameToUnzip = zentry.getName();

	        	File targetFile = new File(targetDir, fileNameToUnzip);
	        	
	        	// An entry name such as '../x' resolves outside targetDir; the IOException aborts
	        	// the whole extraction and the handler marks the directory ERROR.
	        	if (!isInsideDir(canonicalTargetDir, targetFile)) {
	        		throw new IOException("Zip entry is outside of the target directory: " + fileNameToUnzip);
	        	}
	        	        	
	        	// Directory entries only create folders; file entries create their parent first
	        	// because an archive need not list a directory before the files in it.
	        	if (zentry.isDirectory()) {
	        		new File(targetFile.getAbsolutePath()).mkdirs();	        		        	
	        	} else {
	        		new File(targetFile.getParent()).mkdirs();
	        		// A false result becomes an IOException so the same ERROR marking and
	        		// EbookException apply.
	        		if (!unzipEntry(zipIn, targetFile)) {
	        			throw new IOException("Failed to unzip entry: " + fileNameToUnzip);
	        		}
	        		if (Log.V_ENABLED) {
	        			Log.v(TAG, "Unzip file: " + targetFile);
	        		}
	        	}
	        }
	        
	        //압축해제 완료 플래그 설정
	        markCheckFile(checkFileName, CHECK_FLAG_COMPLETE);
	        
	    } catch (FileNotFoundException e) {
	    	// Each failure path overwrites the marker with ERROR, logs but ignores a failure to do
	    	// so, then rethrows as EbookException carrying the original message.
	    	Log.w(TAG, "unzipAll() [FileNotFoundException] e");
	    	
	    	//압축 풀기 오류 플래그 설정
	    	try {
				markCheckFile(checkFileName, CHECK_FLAG_ERROR);
			} catch (IOException e1) {
				Log.w(TAG, "unzipAll() [IOException] e1");
			}
	    	
	    	throw new EbookException(e.getMessage());
	    	
	    } catch (IOException e) {
	    	Log.w(TAG, "unzipAll() [IOException] e");
	    	
	    	//압축 풀기 오류 플래그 설정
	    	try {
				markCheckFile(checkFileName, CHECK_FLAG_ERROR);
			} catch (IOException e1) {
				Log.w(TAG, "unzipAll() [IOException] e1");
			}
	    	
	    	throw new EbookException(e.getMessage());

	    } catch (NullPointerException e) {
	    	// A NullPointerException, for example from a null zipFile or targetDir, gets the same
	    	// handling.
	    	Log.w(TAG, "unzipAll() [NullPointerException] e");
	    	
	    	//압축 풀기 오류 플래그 설정
	    	try {
				markCheckFile(checkFileName, CHECK_FLAG_ERROR);
			} catch (IOException e1) {
				Log.w(TAG, "unzipAll() [NullPointerException] e1");
			}
	    	
	    	throw new EbookException(e.getMessage());

	    } finally {
	    	if (fileIn != null) {
	    		try {
	    			fileIn.close();
	    		} catch (IOException e) {
	    			if (Log.V_ENABLED) {
	    				e.printStackTrace();
	    			}
		    	}	    			
	    	}
	    	if (zipIn != null) {
	    		try {
	    			zipIn.close();
	    		} catch (IOException e) {
	    			if (Log.V_ENABLED) {
	    				e.printStackTrace();
	    			}
		    	}	    			
	    	}
	    }

	}
	
	/**
	 * 파일이 지정한 디렉터리 안에 있는지 확인한다.
	 */
	private static boolean isInsideDir(String canonicalDir, File file) throws IOException {
		// Canonical paths have '..' and symbolic links resolved, so a plain string comparison is
		// enough.
		String canonicalFile = file.getCanonicalPath();
		// The trailing separator keeps a sibling such as '/data/books2/x' from passing as inside
		// '/data/books'.
		String dirPrefix = canonicalDir.endsWith(File.separator) ? canonicalDir : canonicalDir + File.separator;
		// The directory itself also counts as inside.
		return canonicalFile.equals(canonicalDir) || canonicalFile.startsWith(dirPrefix);
	}
	
	/**
	 * 개별 파일 압축풀기한다.
	 * @param zis
	 * @param targetFile
	 * @return 성공 여부
	 */
	private static final boolean unzipEntry(ZipInputStream zis, File targetFile) {
		// Writes the current entry to targetFile, replacing any existing file; errors are logged
		// and reported as false rather than thrown.
		FileOutputStream fileOut = null;
		try {
			fileOut = new FileOutputStream(targetFile);
			byte[] buffer = new byte[BUFFER_SIZE];
	        int len;
			
			// Copies BUFFER_SIZE bytes at a time until read returns -1.
			while ( (len = zis.read(buffer)) != -1 ) {
				fileOut.write(buffer, 0, len);
			}
			
		} catch (FileNotFoundException e) {
			Log.w(TAG, "unzipAll() [FileNotFoundException]");
			return false;
		} catch (IOException e) {
			Log.w(TAG, "unzipAll() [IOException] e");
			return false;
		} finally {
	    	try {
	    		if (fileOut != null) {
	    			fileOut.close();
	    		}
	    	} catch (IOException e) {
	        	Log.w(TAG, "unzipAll() [IOException] e");
	        }
		}	   
		
		return true;
    }
	
			
	/**
	 * 압축해제 완료여부를 알려주기 위해서 파일을 생성하고 생성된 파일의 경로를 반환한다.
	 */
	public static final String createCheckFile(String path) throws IOException {
		// The path is joined with '/'; an existing marker keeps its current flag, and only a newly
		// created one is written with FAILED.
		String checkFile = path + "/" + UNZIP_CHECK_FILE;
		File file = new File(checkFile);
				
		if (!file.exists()) {		
			FileWriter fw = null;
			try {
				fw = new FileWriter(file);
				fw.write(String.valueOf(CHECK_FLAG_FAILED));
			} finally {
				if (fw != null) {
					fw.close();
				}
			}
		}
			
		// Returns the marker path whether or not it was just created.
		return checkFile;
	}
	
	/**
	 * 압축해제 체크파일 내의 플래그를 설정한다.
	 * @param checkFile
	 * @param checkFlag
	 * @throws IOException
	 */
	public static final void markCheckFile(String checkFile, int checkFlag) throws IOException {
		FileWriter fw = null;
		try {
			File file = new File(checkFile);
			// FileWriter truncates the file, so only the new flag remains after this write.
			fw = new FileWriter(file);
			fw.write(String.valueOf(checkFlag));
			
		} finally {
			if (fw != null) {
				fw.close();
			}
		}
	}
	
		
	/**
	 * 압축해제 여부를 체크하기 위해서 파일에서 플래그를 추출한다.
	 * @param unzipDir	압축해제 폴더 경로
	 * @return			압축해제 완료 여부
	 */
	public static final int checkUnzipFlag(File unzipDir) {		
		if (Log.V_ENABLED) {
			Log.v(TAG, "[METHOD] int isUnzipExist(unzipDir:" + unzipDir + ")");
		}
		
		// Overwritten on every path below; FAILED is the fallback for any read problem.
		int retFlag = CHECK_FLAG_COMPLETE;
		FileReader reader = null;
		
		try {
			char[] flag = new char[1];
			String retCharFlag = null;
							
			reader = new FileReader(new File(unzipDir + "/" + UNZIP_CHECK_FILE));			
			reader.read(flag);
			retCharFlag = String.valueOf(flag);
			retFlag = Integer.parseInt(retCharFlag);
		} catch (Exception e) {
			Log.w(TAG, "checkUnzipFlag() "+ " [Exception]");
			retFlag = CHECK_FLAG_FAILED;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					Log.w(TAG, "checkUnzipFlag() [IOException]");
				}
			}
		}
		
		return retFlag;
			
	}
	


}
